package app.pos;

import android.content.Context;

/**
 * The smart-POS transaction controller, as far as the pin pad code uses it: the listener it shows
 * messages through and the application context.
 */
public class TransactionController {
    private static Context appContext;

    public interface TransactionListener {
        void showMessage(String message);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
