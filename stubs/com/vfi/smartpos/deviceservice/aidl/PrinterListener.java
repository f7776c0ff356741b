package com.vfi.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Verifone device service's printer callback AIDL interface (see IDeviceService). */
public interface PrinterListener extends IInterface {
    void onFinish() throws RemoteException;

    void onError(int error) throws RemoteException;

    abstract class Stub extends Binder implements PrinterListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
