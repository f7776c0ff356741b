package app.pos;

import android.util.Log;

/**
 * The app's log.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
