package config;

import android.content.Context;
import android.location.LocationManager;

import pc.AppData;

/**
 * Small checks shared by the screens.
 */
public class AppUtils {
    public Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * Whether GPS or network location is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The PIN flag ("true"/"false") of the provider type the server sent for this category; "false"
     * when the category is not among them.
     */
    public static String getPinRequired(String providerType) {
        String pinRequired = "false";
        for (int i = 0; i < AppData.providerTypes.size(); i++) {
            if (AppData.providerTypes.get(i).getProvidertype().equals(providerType)) {
                pinRequired = AppData.providerTypes.get(i).getPinrequired();
            }
        }
        return pinRequired;
    }
}
