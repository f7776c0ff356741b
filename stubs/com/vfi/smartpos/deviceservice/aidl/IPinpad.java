package com.vfi.smartpos.deviceservice.aidl;

import android.os.IInterface;

/** Stand-in for the Verifone device service's IPinpad AIDL interface (see IDeviceService); the app only holds it. */
public interface IPinpad extends IInterface {
}
