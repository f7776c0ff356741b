/*
 * Holds one process-wide serial port in a static field: openSerialPort creates it on the first
 * call and returns that same instance afterwards, ignoring later path and baud rate, until
 * closeSerialPort closes it and clears the field.
 */
package vpos;

import android.app.Application;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;

public class PosApplication extends Application {

    public static SerialPort serialPort = null;

    public static SerialPort openSerialPort(String path,int baudrate) throws IOException {
        if (serialPort == null) {
            File device = new File(path);
            /* Open the serial port */
            serialPort = new SerialPort(true,device.getAbsolutePath(), device,baudrate, 0);
        }

        return serialPort;
    }

    public static void closeSerialPort() {
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }

}
