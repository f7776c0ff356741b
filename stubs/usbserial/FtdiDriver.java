package usbserial;

import android.hardware.usb.UsbDevice;

/** Stand-in for usb-serial-for-android's FtdiDriver (see SerialDriver). */
public class FtdiDriver extends SerialDriver {
    public FtdiDriver(UsbDevice device) {
        super(device);
    }
}
