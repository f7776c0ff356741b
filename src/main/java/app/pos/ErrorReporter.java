package app.pos;

import android.content.Context;

import crash.CrashReporter;

/**
 * Reports an exception caught in the POS flow: logged with the place it was caught and recorded with
 * the crash reporter.
 */
public class ErrorReporter {

    public ErrorReporter(Exception e, String where, Context context) {
        AppLog.error("Exception in" + where + ": " + e);
        CrashReporter.getInstance().log("POS" + where);
        CrashReporter.getInstance().recordException(e);
    }
}
