/*
 * Serial-port implementation of PosDevice, kept as a lazily created singleton. open only records
 * the port path; the first isOpen call actually opens the port at 115200 baud. Opening starts a
 * reader thread that pushes each chunk of received bytes to the DataListener. close2 and resetLink
 * stop the thread, close the port and streams, and clear the opened flag, so the next isOpen opens
 * the port again.
 */
package vpos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class SerialPortDevice extends PosDevice {
    public static SerialPortDevice instance = null;
    public android_serialport_api.SerialPort serialPort;
    public boolean opened = false;
    public boolean active = true;
    public String portPath = "/dev/ttyS3";
    /**
     * Sent with every chunk to the listener, so one listener can tell devices apart; it stays 0
     * unless set directly.
     */
    public int deviceIndex = 0;

    public interface DataListener {
        void onData(byte[] data, int dataLength, int deviceIndex);
    }

    public DataListener dataListener;
    public OutputStream outputStream;
    public InputStream inputStream;
    public ReadThread readThread;

    public class ReadThread extends Thread {
        public ReadThread() {
        }

        @Override
        public void run() {
            super.run();
            // Loops until the thread is interrupted, the input stream is null, or a read throws.
            // Each pass allocates a new 64-byte buffer, so a listener may keep the array it gets,
            // but only the first dataLength bytes are filled.
            while (!this.isInterrupted()) {
                try {
                    byte[] buffer = new byte[64];
                    if (getInputStreamOf(SerialPortDevice.this) == null) return;
                    int size = getInputStreamOf(SerialPortDevice.this).read(buffer);
                    if (size > 0 && dataListener != null) {
                        dataListener.onData(buffer, size, getDeviceIndexOf(SerialPortDevice.this));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    public static InputStream getInputStreamOf(SerialPortDevice serialPortDevice) {
        return serialPortDevice.inputStream;
    }

    public static int getDeviceIndexOf(SerialPortDevice serialPortDevice) {
        return serialPortDevice.deviceIndex;
    }

    public static SerialPortDevice getInstance() {
        if (null == instance) {
            instance = new SerialPortDevice();
        }
        return instance;
    }

    @Override
    public void open(String strContext) {
        this.portPath = strContext;
    }

    @Override
    public void close2() {
        setNeedQuit(true);
        active = true;
        closeStreams();
        opened = false;
    }

    @Override
    public void resetLink() {
        close2();
    }

    @Override
    public byte[] readBytes() {
        return null;
    }

    public void openPort(String portPath, int baudRate) {
        try {

            // A failure is printed and leaves serialPort as it was, null after a close, so isOpen
            // reports false and tries again on its next call.
            this.serialPort = PosApplication.openSerialPort(portPath, baudRate);
            this.outputStream = this.serialPort.getOutputStream();
            this.inputStream = this.serialPort.getInputStream();

            this.readThread = new ReadThread();
            this.readThread.start();
        } catch (SecurityException | IOException | InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String getAddress() {
        return null;
    }

    public void closeStreams() {
        // The reader is interrupted before the port and streams close; an IOException while
        // closing is ignored.
        if (this.readThread != null) {
            this.readThread.interrupt();
        }
        PosApplication.closeSerialPort();
        this.serialPort = null;
        try {
            if (this.outputStream != null) {
                this.outputStream.close();
            }
            if (this.inputStream != null) {
                this.inputStream.close();
            }
        } catch (IOException e) {
        }

    }

    @Override
    public boolean isOpen() {
        if (opened) {
            return opened;
        }
        // Only the first call, or the first after close2, opens the port; after that the cached
        // flag is returned without touching the port.
        openPort(portPath, 115200);
        opened = this.serialPort != null;
        return opened;
    }

    @Override
    public void writeBytes(byte[] byteArray) {
    }
}
