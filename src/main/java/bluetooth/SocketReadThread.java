/*
 * Runs a blocking read loop on an already connected Bluetooth socket, passing each chunk to a
 * DataListener, and sends hex-encoded commands on the same socket. isOpen must be set true before
 * start, or run returns at once; cancel clears it and closes the socket, which ends the blocked
 * read. Read and write failures set ConnectionState to CONNECTED_FAIL and tell the listener.
 */
package bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import vpos.HexUtil;

/**
 * Reads the reader's bytes from the RFCOMM socket and hands them to the listener; writes go out
 * on the same socket. A read failure while open marks the link failed.
 */
public class SocketReadThread extends Thread {
    public interface DataListener {
        void onData(byte[] buffer, int size);

        void onStateChanged(ConnectionState.State state);
    }

    /**
     * Volatile because the caller's thread writes it while this thread reads it in the loop.
     */
    public volatile boolean isOpen;
    private final BluetoothSocket socket;
    private final DataListener listener;

    public SocketReadThread(BluetoothSocket socket, DataListener listener) {
        this.socket = socket;
        this.listener = listener;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        try {
            while (isOpen) {
                // The buffer is reused, so a listener must copy the first size bytes before
                // returning; the next read overwrites them.
                int n = socket.getInputStream().read(buffer);
                if (n < 0) {
                    throw new IOException("end of stream");
                }
                if (n > 0) {
                    listener.onData(buffer, n);
                }
            }
        } catch (IOException e) {
            // A close done by cancel also ends the read with an exception; checking isOpen keeps
            // that from being reported as a failure.
            if (isOpen) {
                ConnectionState.setState(ConnectionState.State.CONNECTED_FAIL);
                listener.onStateChanged(ConnectionState.State.CONNECTED_FAIL);
            }
        }
    }

    public void write(String hex) {
        try {
            // Runs on the caller's thread, not on the read thread.
            socket.getOutputStream().write(HexUtil.hexToBytes(hex));
            socket.getOutputStream().flush();
        } catch (IOException e) {
            ConnectionState.setState(ConnectionState.State.CONNECTED_FAIL);
            listener.onStateChanged(ConnectionState.State.CONNECTED_FAIL);
        }
    }

    public void cancel() {
        isOpen = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
