package app.pos;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The USB devices attached, by name; the last listing is kept for lookups by name.
 */
public class UsbDeviceHelper {
    private static HashMap<String, UsbDevice> deviceMap = new HashMap<String, UsbDevice>();

    public ArrayList<String> getDeviceNames(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return null;
        }
        deviceMap = manager.getDeviceList();
        return new ArrayList<String>(deviceMap.keySet());
    }

    public static HashMap<String, UsbDevice> getDeviceMap() {
        return deviceMap;
    }
}
