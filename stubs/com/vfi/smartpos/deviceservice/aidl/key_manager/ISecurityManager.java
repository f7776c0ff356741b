package com.vfi.smartpos.deviceservice.aidl.key_manager;

import android.os.IInterface;

/** Stand-in for the Verifone device service's key manager AIDL interface (see IDeviceService); the app only holds it. */
public interface ISecurityManager extends IInterface {
}
