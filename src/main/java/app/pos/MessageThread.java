package app.pos;

/**
 * Hands a QR payload to the app's main thread, which turns it into the QR image it dispatches.
 */
public class MessageThread extends Thread {
    public final PosApplication app;
    public final String message;

    public MessageThread(PosApplication app, String message) {
        this.app = app;
        this.message = message;
    }

    @Override
    public void run() {
        PosApplication.getMainHandler(app).post(new Runnable() {
            @Override
            public void run() {
                app.sendUpiQr(message);
            }
        });
    }
}
