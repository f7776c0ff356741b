package com.printer.sdk.serial;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import printer.PrinterPort;

/**
 * Stand-in for the printer SDK's serial port (a JNI tty port). It opens the node through
 * android_serialport_api.SerialPort, so a printer plugged in there answers it.
 */
public class SerialPort implements PrinterPort {
    private final File file;
    private final int baudrate;
    private final int flags;
    private android_serialport_api.SerialPort port;
    private InputStream input;
    private OutputStream output;

    public SerialPort(File file, int baudrate, int flags, int dataBits, Handler handler) {
        this.file = file;
        this.baudrate = baudrate;
        this.flags = flags;
    }

    @Override
    public boolean open() {
        try {
            port = new android_serialport_api.SerialPort(false, "/system/bin/su", file, baudrate, flags);
            input = port.getInputStream();
            output = port.getOutputStream();
            return true;
        } catch (SecurityException | IOException e) {
            return false;
        }
    }

    // Bytes waiting on the line, or 0; -1 when the port is not open
    @Override
    public int read(byte[] buffer) {
        if (input == null) {
            return -1;
        }
        try {
            int available = input.available();
            return available > 0 ? input.read(buffer, 0, Math.min(available, buffer.length)) : 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int write(byte[] srcData) {
        if (output == null) {
            return -1;
        }
        try {
            output.write(srcData);
            output.flush();
            return srcData.length;
        } catch (IOException e) {
            return -1;
        }
    }
}
