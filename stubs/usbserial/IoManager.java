package usbserial;

import java.io.IOException;

/**
 * Stand-in for usb-serial-for-android's SerialInputOutputManager: reads the port until stopped
 * and hands each chunk to the listener.
 */
public class IoManager implements Runnable {
    public interface IoListener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final SerialPort2 port;
    private final IoListener listener;
    private volatile boolean running = true;

    public IoManager(SerialPort2 port, IoListener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (running) {
                int n = port.read(buffer, 200);
                if (n > 0) {
                    byte[] data = new byte[n];
                    System.arraycopy(buffer, 0, data, 0, n);
                    listener.onNewData(data);
                }
            }
        } catch (IOException e) {
            if (running) {
                listener.onRunError(e);
            }
        }
    }
}
