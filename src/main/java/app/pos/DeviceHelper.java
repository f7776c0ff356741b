package app.pos;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

/**
 * Run when the host has answered a card transaction on a smart POS: ends the card session there.
 */
public class DeviceHelper implements Runnable {
    public final Context context;
    public final PosApplication app;

    private DeviceHelper(Context context, PosApplication app) {
        this.context = context;
        this.app = app;
    }

    public static DeviceHelper start(Context context, PosApplication app, Activity activity) {
        return new DeviceHelper(context, app);
    }

    @Override
    public void run() {
        try {
            Dx8000Helper.create(context, app, app.getDeviceService()).close();
        } catch (RemoteException e) {
            AppLog.error(e);
        }
    }
}
