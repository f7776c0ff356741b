package app.pos;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import org.json.JSONObject;

import printer.PrinterService;

/**
 * The MF919 smart POS: its card session (started, handed the host's answer, finished) and its
 * printer, through which receipts and reports go out with ReceiptBuilder. Messages for the
 * cardholder go to the app's status display.
 */
public class TransactionController {
    private static Context appContext;
    public final PosApplication app;
    public final Activity activity;
    public final TransactionListener listener;

    public interface TransactionListener {
        void showMessage(String message);
    }

    public TransactionController(PosApplication app, Activity activity) {
        this.app = app;
        this.activity = activity;
        appContext = app.getContext();
        this.listener = new TransactionListener() {
            @Override
            public void showMessage(String message) {
                TransactionController.this.app.displayCommand(message);
            }
        };
    }

    public static Context getAppContext() {
        return appContext;
    }

    // Prints the receipt (or report) data on the MF919's printer
    public void printReceipt(JSONObject data, PosApplication posApplication) throws RemoteException {
        new ReceiptBuilder().printReceipt(new PrinterService(), appContext, null, listener, data, posApplication);
    }

    public void startTransaction(JSONObject data, PosApplication posApplication) throws RemoteException {
        printReceipt(data, posApplication);
    }

    // The card session starts by asking for the card
    public void startEmvFlow() {
        app.setTransacting(true);
        listener.showMessage("Please insert/swipe/tap card now.");
    }

    // The host's answer ends the card session
    public void sendTlvData(JSONObject emvData) {
        finishTransaction();
    }

    public void finishTransaction() {
        app.setTransacting(false);
    }
}
