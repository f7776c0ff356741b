package xn;

import android.util.Log;

/**
 * Tagged logger of the printer and card-module code. Messages below logLevel (android.util.Log
 * priorities) are dropped.
 */
public class Logger {
    public static int logLevel = Log.WARN;

    public static void configure(int level) {
        logLevel = level;
    }

    public static void debug(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
