package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for usb-serial-for-android's driver (the library is only on JitPack). Every chip here
 * is driven the same plain way: one port on the device's first bulk IN/OUT endpoint pair; the
 * subclasses only name the chip.
 */
public class SerialDriver {
    private final UsbDevice device;
    private final SerialPort2 port;

    public SerialDriver(UsbDevice device) {
        this.device = device;
        this.port = new SerialPort2(this);
    }

    public List<SerialPort2> getPorts() {
        return Collections.singletonList(port);
    }

    public UsbDevice getDevice() {
        return device;
    }
}
