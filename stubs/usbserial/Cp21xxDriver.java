package usbserial;

import android.hardware.usb.UsbDevice;

/** Stand-in for usb-serial-for-android's Cp21xxDriver (see SerialDriver). */
public class Cp21xxDriver extends SerialDriver {
    public Cp21xxDriver(UsbDevice device) {
        super(device);
    }
}
