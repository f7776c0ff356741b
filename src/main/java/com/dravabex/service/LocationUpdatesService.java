package com.dravabex.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import crash.CrashReporter;
import session.SessionManager;

/**
 * The device's location for the screens that send it with their requests (DMT remitter KYC,
 * micro-ATM, settlement). The screens bind it and call requestLocationUpdates once location is
 * allowed and switched on; every fix is written to the session as latitude, longitude and latlong
 * ("lat,lng"), which the screens read when they build a request.
 */
public class LocationUpdatesService extends Service {
    /** The callers ask for a fix every 10 s. */
    public static final long UPDATE_INTERVAL = 10000L;

    private final IBinder binder = new LocalBinder();
    private LocationManager locationManager;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            saveLocation(location);
        }
    };

    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Starts updates from the GPS and network providers that are switched on; the last fix they
     * know is saved at once. Without the location permission nothing starts.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0f, listener, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        saveLocation(last);
                    }
                }
            }
        } catch (SecurityException e) {
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void saveLocation(Location location) {
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        new SessionManager(this).saveLocation(latitude, longitude, latitude + "," + longitude);
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
    }
}
