/*
 * Connects to a given Bluetooth device on a background thread over an RFCOMM socket for the serial
 * port service, secure or insecure as chosen at construction. On success the socket is published
 * in the static socket field and ConnectionState becomes CONNECTED; on an IO or permission failure
 * the half-made socket is closed and the state becomes CONNECTED_FAIL. Callers learn the outcome
 * only by reading ConnectionState.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens an RFCOMM (serial port profile) socket to the reader and reports the outcome through
 * ConnectionState; the open socket is left in socket.
 */
public class ConnectThread extends Thread {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Static so other code can pick up the link; it is assigned only after connect succeeds.
     */
    public static BluetoothSocket socket;

    private final BluetoothDevice device;
    private final boolean secure;

    public ConnectThread(BluetoothDevice device, boolean secure) {
        this.device = device;
        this.secure = secure;
    }

    @Override
    public void run() {
        BluetoothSocket s = null;
        try {
            // Discovery is stopped first because an ongoing scan slows or disturbs the connect.
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            s = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                    : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
            socket = s;
            ConnectionState.setState(ConnectionState.State.CONNECTED);
        } catch (IOException | SecurityException e) {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            ConnectionState.setState(ConnectionState.State.CONNECTED_FAIL);
        }
    }
}
