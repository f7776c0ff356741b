package com.vfi.smartpos.deviceservice.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Verifone device service's printer AIDL interface (see IDeviceService): lines are
 * queued with their format bundle and printed as one job by startPrint.
 */
public interface IPrinter extends IInterface {
    void addText(Bundle format, String text) throws RemoteException;

    void addTextInLine(Bundle format, String left, String center, String right, int mode) throws RemoteException;

    void feedLine(int lines) throws RemoteException;

    void startPrint(PrinterListener listener) throws RemoteException;
}
