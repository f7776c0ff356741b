package app.pos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * A screen that knows the device's location and the kind of sale it runs.
 */
public class LocationActivity extends Activity {
    public SaleType session;

    // The last known location from any provider, or null when there is none or no permission
    @SuppressLint("MissingPermission")
    public Location fetchLocation() {
        Context context = AppContext.getInstance().getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public SaleType getSession() {
        return session;
    }
}
