package crash;

import android.util.Log;

/**
 * The app's crash reporter. Firebase Crashlytics is not available in this build, so nothing is
 * sent anywhere: messages and exceptions are written to the Android log through android.util.Log
 * under the tag "CrashReporter".
 */
public class CrashReporter {

    public static final String TAG = "CrashReporter";

    private static CrashReporter instance;

    private CrashReporter() {
    }

    /**
     * The one shared instance, created on first use.
     */
    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    /**
     * Logs a breadcrumb message at info level. A null message is logged as "null".
     */
    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Logs a caught exception at error level with its stack trace. A null throwable is ignored.
     */
    public void recordException(Throwable t) {
        if (t == null) {
            return;
        }
        Log.e(TAG, "Recorded exception: " + t, t);
    }
}
