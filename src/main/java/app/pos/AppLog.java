/*
 * Sends every log line to Android's Log under the single tag "AppLog". The short and long names
 * share levels: debug and d log at debug, trace at verbose, and info, i and log at info.
 */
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

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void trace(String message) {
        Log.v(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    // a message, or an exception with its stack trace
    public static void error(Object error) {
        // A null error fails instanceof and is logged as the text "null" with no trace.
        if (error instanceof Throwable) {
            Log.e(TAG, String.valueOf(error), (Throwable) error);
        } else {
            Log.e(TAG, String.valueOf(error));
        }
    }

    public static void logException(Throwable t) {
        error(t);
    }
}
