package usbserial;

import android.hardware.usb.UsbDevice;

/** Stand-in for usb-serial-for-android's CdcAcmDriver (see SerialDriver). */
public class CdcAcmDriver extends SerialDriver {
    public CdcAcmDriver(UsbDevice device) {
        super(device);
    }
}
