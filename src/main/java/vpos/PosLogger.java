/*
 * Writes Android log lines under one tag; each level method is gated on debugEnabled and skips
 * null or empty text. logChunked is not gated and splits long messages into several lines.
 */
package vpos;

import android.text.TextUtils;
import android.util.Log;

public class PosLogger {
    public static Boolean debugEnabled = Boolean.valueOf(false);
    public static String logTag = "POS_SDK";

    public static Boolean debugDefault = Boolean.valueOf(false);

    static {
        // debugEnabled starts from debugDefault, so logging stays off until debugEnabled is set to
        // true.
        debugEnabled = debugDefault;
    }

    public static void logException(Exception exception) {
        if (debugEnabled && exception != null) {
            Log.e(logTag, exception.toString());
        }
    }

    public static void logInfo(String strContent) {
        if (debugEnabled && !TextUtils.isEmpty(strContent)) {
            Log.i(logTag, strContent);
        }
    }

    public static void logWarn(String strContent) {
        if (debugEnabled && !TextUtils.isEmpty(strContent)) {
            Log.w(logTag, strContent);
        }
    }

    public static void logDebug(String strContent) {
        if (debugEnabled && !TextUtils.isEmpty(strContent)) {
            Log.d(logTag, strContent);
        }
    }

    public static void logError(String strContent) {
        if (debugEnabled && !TextUtils.isEmpty(strContent)) {
            Log.e(logTag, strContent);
        }
    }

    /**
     * Logs one chunk and recurses on the rest while more than one chunk remains: 2500 characters
     * with size 1000 log as 1000, 1000 and 500. The size must be positive, or the recursion never
     * ends.
     */
    public static void logChunked(String tag, String msg, int defaultChunkSize) {
        if (msg.length() > defaultChunkSize) {
            Log.i(tag, "" + msg.substring(0, defaultChunkSize));
            if (msg.length() - defaultChunkSize > defaultChunkSize) {
                logChunked(tag, msg.substring(defaultChunkSize, msg.length()), defaultChunkSize);
            } else {
                Log.i(tag, "" + msg.substring(defaultChunkSize, msg.length()));
            }
        } else {
            Log.i(tag, "" + msg + "");
        }
    }
}
