package com.vfi.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.vfi.smartpos.deviceservice.aidl.key_manager.ISecurityManager;

/**
 * Stand-in for the Verifone smart-POS device service AIDL (the service app "com.vfi.smartpos.deviceservice"
 * on X990 terminals, not published): the service's entry interface, handing out its device interfaces.
 * A binder from the same process is used as it is, as AIDL's asInterface does.
 */
public interface IDeviceService extends IInterface {
    IBeeper getBeeper() throws RemoteException;

    IMagCardReader getMagCardReader() throws RemoteException;

    IPinpad getPinpad(int kapId) throws RemoteException;

    ILed getLed() throws RemoteException;

    IEMV getEMV() throws RemoteException;

    ISecurityManager getSecurityManager() throws RemoteException;

    IPrinter getPrinter() throws RemoteException;

    IDeviceInfo getDeviceInfo() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceService {
        private static final String DESCRIPTOR = "com.vfi.smartpos.deviceservice.aidl.IDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDeviceService ? (IDeviceService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
