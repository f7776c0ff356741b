package com.vfi.smartpos.deviceservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Verifone device service's device information AIDL interface (see IDeviceService). */
public interface IDeviceInfo extends IInterface {
    String getSerialNo() throws RemoteException;

    String getModel() throws RemoteException;
}
