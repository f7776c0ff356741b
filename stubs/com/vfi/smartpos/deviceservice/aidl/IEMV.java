package com.vfi.smartpos.deviceservice.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Verifone device service's EMV AIDL interface (see IDeviceService). */
public interface IEMV extends IInterface {
    // the issuer's answer (response code, field 55 with the issuer scripts) for the card in the reader
    void inputOnlineResult(Bundle onlineResult) throws RemoteException;

    // adds (1) or clears (0) an application id / a CA public key record, as TLV hex
    boolean updateAID(int operation, String aid) throws RemoteException;

    boolean updateRID(int operation, String rid) throws RemoteException;
}
