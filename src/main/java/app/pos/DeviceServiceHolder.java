package app.pos;

import com.vfi.smartpos.deviceservice.aidl.IDeviceService;

/**
 * The Verifone device service the app is bound to, when it runs on an X990.
 */
public class DeviceServiceHolder {
    public static IDeviceService deviceService;
}
