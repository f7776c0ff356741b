package app.pos;

import java.util.HashMap;

/**
 * Posts the stored offline transactions to the payment server on a worker thread and hands the
 * reply to the app with the transaction counter it posted.
 */
public class OfflinePostTask {
    public final HashMap<String, String> params;
    public final String url;
    public final String counter;
    public final PosApplication app;

    public OfflinePostTask(HashMap<String, String> params, String url, String counter, PosApplication app) {
        this.params = params;
        this.url = url;
        this.counter = counter;
        this.app = app;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = new HttpPostTask(params, url).post2();
                } catch (Exception e) {
                    AppLog.error(e);
                }
                final String reply = response;
                PosApplication.getMainHandler(app).post(new Runnable() {
                    @Override
                    public void run() {
                        app.onPostPerformed(reply, counter);
                    }
                });
            }
        }).start();
    }
}
