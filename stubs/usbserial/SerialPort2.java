package usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import android_serialport_api.SerialPort;

/**
 * Stand-in for usb-serial-for-android's serial port: claims the first interface with bulk IN and
 * OUT endpoints and moves bytes with bulk transfers. Line settings go out as a CDC SET_LINE_CODING
 * request. A device plugged in at the USB device's name (plug) gets the bytes through in-memory
 * lines instead of the bulk endpoints, as android_serialport_api.SerialPort does for a node.
 */
public class SerialPort2 {
    private final SerialDriver driver;
    private UsbDeviceConnection connection;
    private UsbEndpoint in;
    private UsbEndpoint out;
    private InputStream fromDevice;
    private OutputStream toDevice;

    private static final Map<String, SerialPort.Device> devices = new HashMap<String, SerialPort.Device>();

    public static synchronized void plug(String deviceName, SerialPort.Device device) {
        devices.put(deviceName, device);
    }

    public static synchronized void unplug(String deviceName) {
        devices.remove(deviceName);
    }

    private static synchronized SerialPort.Device deviceAt(String deviceName) {
        return devices.get(deviceName);
    }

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
                SerialPort.Device plugged = deviceAt(driver.getDevice().getDeviceName());
                if (plugged != null) {
                    SerialPort.Wire toDev = new SerialPort.Wire();
                    SerialPort.Wire toHost = new SerialPort.Wire();
                    plugged.attach(toDev.input, toHost.output);
                    fromDevice = toHost.input;
                    toDevice = toDev.output;
                }
                return;
            }
        }
        throw new IOException("no bulk interface on " + driver.getDevice().getDeviceName());
    }

    /**
     * Any stopBits other than 1 goes out as two stop bits in this stub, so 1.5 (the library's
     * value 3) also becomes two, unlike the library's CDC port, which sends 1.5.
     */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 1 ? 0 : 2), (byte) parity, (byte) dataBits};
        // Every chip gets this CDC request in this stub, whereas the library sets up FTDI, CP21xx,
        // CH34x and Prolific chips with their own vendor requests.
        if (connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, 1000) < 0) {
            throw new IOException("line coding refused");
        }
    }

    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (connection == null) {
            throw new IOException("port closed");
        }
        if (fromDevice != null) {
            long end = System.currentTimeMillis() + timeoutMillis;
            while (fromDevice.available() == 0 && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException();
                }
            }
            return fromDevice.available() == 0 ? 0 : fromDevice.read(dest, 0, dest.length);
        }
        return Math.max(0, connection.bulkTransfer(in, dest, dest.length, timeoutMillis));
    }

    public int write(byte[] src, int timeoutMillis) throws IOException {
        if (connection == null) {
            throw new IOException("port closed");
        }
        if (toDevice != null) {
            toDevice.write(src);
            return src.length;
        }
        return connection.bulkTransfer(out, src, src.length, timeoutMillis);
    }

    public void close() throws IOException {
        if (connection == null) {
            throw new IOException("port not open");
        }
        connection.close();
        connection = null;
        if (toDevice != null) {
            toDevice.close();
            fromDevice.close();
            toDevice = null;
            fromDevice = null;
        }
    }
}
