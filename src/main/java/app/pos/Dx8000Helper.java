/*
 * Holds the DX8000 device service manager handed to create; close stops the shared Dx8000Manager
 * singleton.
 */
package app.pos;

import android.content.Context;
import android.os.RemoteException;

import com.mosambee.lib.dx8000.DeviceServiceManager;
import com.mosambee.lib.dx8000.Dx8000Manager;

/**
 * Ends the DX8000's card session: its device services are released.
 */
public class Dx8000Helper {
    public final DeviceServiceManager service;

    private Dx8000Helper(DeviceServiceManager service) {
        this.service = service;
    }

    /**
     * Only service is kept; context and app are not stored.
     */
    public static Dx8000Helper create(Context context, PosApplication app, DeviceServiceManager service) {
        return new Dx8000Helper(service);
    }

    public void close() throws RemoteException {
        // Stopping goes through the singleton, not the stored service.
        Dx8000Manager.getInstance().stop();
    }
}
