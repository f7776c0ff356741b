/*
 * Keeps one shared session that getInstance creates on first call and rebinds to the caller's
 * context, application and activity on every call. start then tags the application with the DX8000
 * vendor and initialises and starts the Dx8000Manager singleton.
 */
package app.pos;

import android.app.Activity;
import android.content.Context;

import com.mosambee.lib.dx8000.Dx8000Manager;

/**
 * A card session on the DX8000: brings up the terminal's device services for the sale.
 */
public class Dx8000Session {
    private static Dx8000Session instance;
    public Context context;
    public PosApplication app;
    public Activity activity;

    public static synchronized Dx8000Session getInstance(Context context, PosApplication app, Activity activity) {
        if (instance == null) {
            instance = new Dx8000Session();
        }
        // Every call overwrites these fields, so anyone holding the instance sees the last
        // caller's context and activity.
        instance.context = context;
        instance.app = app;
        instance.activity = activity;
        return instance;
    }

    public void start(String copies) {
        app.setDeviceVendor("DX8000");
        Dx8000Manager.getInstance().init(context.getApplicationContext());
        Dx8000Manager.getInstance().start();
    }
}
