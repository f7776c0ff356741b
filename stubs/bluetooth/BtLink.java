package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a vendor Bluetooth serial library (not published): it connects RFCOMM (serial port
 * profile) sockets through android.bluetooth on a worker thread and reports through the listeners.
 */
public class BtLink {
    public interface ConnectCallbacks {
        void onReady();

        void onConnected(BtDevice device);

        void onDisconnected(BtDevice device);

        void onConnectFailed(BtDevice device, String message);

        void onReadFailed(BtDevice device, String message);

        void onWriteFailed(BtDevice device, String message);
    }

    public interface DataCallbacks {
        void onDataReceived(BtDevice device, byte[] data, int len);
    }

    private final List<ConnectCallbacks> connectListeners = new CopyOnWriteArrayList<ConnectCallbacks>();
    private final List<DataCallbacks> dataListeners = new CopyOnWriteArrayList<DataCallbacks>();

    public BtLink(Context context) {
    }

    public void addConnectListener(ConnectCallbacks l) {
        connectListeners.add(l);
        l.onReady();
    }

    public void removeConnectListener(ConnectCallbacks l) {
        connectListeners.remove(l);
    }

    public void addDataListener(DataCallbacks l) {
        dataListeners.add(l);
    }

    public void removeDataListener(DataCallbacks l) {
        dataListeners.remove(l);
    }

    // false when Bluetooth is off or the address is not valid; the outcome comes through the listeners
    public boolean connect(final BtDevice device) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(device.address)) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = adapter.getRemoteDevice(device.address).createRfcommSocketToServiceRecord(ConnectThread.SPP_UUID);
                    socket.connect();
                    device.socket = socket;
                } catch (IOException | SecurityException e) {
                    for (ConnectCallbacks l : connectListeners) l.onConnectFailed(device, e.toString());
                    return;
                }
                for (ConnectCallbacks l : connectListeners) l.onConnected(device);
                read(device);
            }
        }).start();
        return true;
    }

    private void read(BtDevice device) {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = device.socket.getInputStream();
            int n;
            while ((n = in.read(buffer)) >= 0) {
                for (DataCallbacks l : dataListeners) l.onDataReceived(device, buffer, n);
            }
        } catch (IOException | NullPointerException e) {
            if (device.socket != null) {
                for (ConnectCallbacks l : connectListeners) l.onReadFailed(device, e.toString());
            }
        }
        for (ConnectCallbacks l : connectListeners) l.onDisconnected(device);
    }

    public void write(BtDevice device, byte[] data, int len) {
        try {
            device.socket.getOutputStream().write(data, 0, len);
        } catch (IOException | NullPointerException e) {
            for (ConnectCallbacks l : connectListeners) l.onWriteFailed(device, e.toString());
        }
    }

    public void disconnect(BtDevice device) {
        BluetoothSocket socket = device.socket;
        device.socket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void close() {
        connectListeners.clear();
        dataListeners.clear();
    }
}
