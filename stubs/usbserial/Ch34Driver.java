package usbserial;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.io.IOException;

/**
 * Stand-in for WCH's CH34x UART driver (a vendor jar): opens the device through UsbManager and
 * moves bytes like the other drivers (see SerialPort2). Results below 0 mean failure.
 */
public class Ch34Driver {
    private final UsbManager usbManager;
    public UsbDeviceConnection usbConnection;
    private SerialPort2 port;

    public Ch34Driver(UsbManager usbManager, Context context, String packageName) {
        this.usbManager = usbManager;
    }

    public void openDevice(UsbDevice device) {
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return;
        }
        SerialPort2 p = new SerialDriver(device).getPorts().get(0);
        try {
            p.open(connection);
            port = p;
            usbConnection = connection;
        } catch (IOException e) {
            connection.close();
        }
    }

    public boolean initUart() {
        return port != null;
    }

    /**
     * flowControl is ignored in this stub, whereas the WCH driver applies the flow control it is
     * given.
     */
    public boolean setConfig(int baudRate, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        try {
            port.setParameters(baudRate, dataBits, stopBits, parity);
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    public int readData(byte[] data, int length) {
        try {
            return port.read(data, 200);
        } catch (IOException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * length is ignored in this stub and the whole array is written, unlike the WCH driver, which
     * writes only the first length bytes.
     */
    public int writeData(byte[] data, int length) {
        try {
            return port.write(data, 1000);
        } catch (IOException | NullPointerException e) {
            return -1;
        }
    }

    public void closeDevice() {
        try {
            port.close();
        } catch (IOException | NullPointerException ignored) {
        }
        port = null;
        usbConnection = null;
    }
}
