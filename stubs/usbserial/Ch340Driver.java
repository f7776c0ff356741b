package usbserial;

import android.hardware.usb.UsbDevice;

/** Stand-in for usb-serial-for-android's Ch340Driver (see SerialDriver). */
public class Ch340Driver extends SerialDriver {
    public Ch340Driver(UsbDevice device) {
        super(device);
    }
}
