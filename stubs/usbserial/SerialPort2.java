package usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

/**
 * Stand-in for usb-serial-for-android's serial port: claims the first interface with bulk IN and
 * OUT endpoints and moves bytes with bulk transfers. Line settings go out as a CDC SET_LINE_CODING
 * request.
 */
public class SerialPort2 {
    private final SerialDriver driver;
    private UsbDeviceConnection connection;
    private UsbEndpoint in;
    private UsbEndpoint out;

    SerialPort2(SerialDriver driver) {
        this.driver = driver;
    }

    public SerialDriver getDriver() {
        return driver;
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        for (int i = 0; i < driver.getDevice().getInterfaceCount(); i++) {
            UsbInterface intf = driver.getDevice().getInterface(i);
            UsbEndpoint bulkIn = null, bulkOut = null;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) bulkIn = ep;
                    else bulkOut = ep;
                }
            }
            if (bulkIn != null && bulkOut != null && connection.claimInterface(intf, true)) {
                this.connection = connection;
                this.in = bulkIn;
                this.out = bulkOut;
                return;
            }
        }
        throw new IOException("no bulk interface on " + driver.getDevice().getDeviceName());
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 1 ? 0 : 2), (byte) parity, (byte) dataBits};
        if (connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, 1000) < 0) {
            throw new IOException("line coding refused");
        }
    }

    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (connection == null) {
            throw new IOException("port closed");
        }
        return Math.max(0, connection.bulkTransfer(in, dest, dest.length, timeoutMillis));
    }

    public int write(byte[] src, int timeoutMillis) throws IOException {
        if (connection == null) {
            throw new IOException("port closed");
        }
        return connection.bulkTransfer(out, src, src.length, timeoutMillis);
    }

    public void close() throws IOException {
        if (connection == null) {
            throw new IOException("port not open");
        }
        connection.close();
        connection = null;
    }
}
