package vpos;

/**
 * Reports transport read errors to the POS log.
 */
public class ErrorReporter {
    public static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(String message) {
        PosLogger.logError(message);
    }
}
