package com.vfi.smartpos.deviceservice.aidl;

import android.os.IInterface;

/** Stand-in for the Verifone device service's IBeeper AIDL interface (see IDeviceService); the app only holds it. */
public interface IBeeper extends IInterface {
}
