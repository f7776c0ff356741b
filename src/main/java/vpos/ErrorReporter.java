package vpos;

/**
 * Collects transport read errors; the last one stays readable.
 */
public class ErrorReporter {
    public static ErrorReporter instance;
    public String lastError;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(String message) {
        lastError = message;
        PosLogger.logError(message);
    }
}
