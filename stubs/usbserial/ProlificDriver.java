package usbserial;

import android.hardware.usb.UsbDevice;

/** Stand-in for usb-serial-for-android's ProlificDriver (see SerialDriver). */
public class ProlificDriver extends SerialDriver {
    public ProlificDriver(UsbDevice device) {
        super(device);
    }
}
