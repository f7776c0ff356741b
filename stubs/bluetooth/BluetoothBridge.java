package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IVT iBridge Bluetooth SDK (a vendor jar): pair bonds the device when pairing is
 * enabled and then opens an RFCOMM (serial port profile) socket through android.bluetooth; bytes
 * read from it go to the registered callbacks.
 */
public class BluetoothBridge {
    public interface BridgeCallback {
        void onDataReceived(BluetoothDevice2 device, byte[] data, int len);
    }

    private final List<BridgeCallback> callbacks = new CopyOnWriteArrayList<BridgeCallback>();
    private boolean pairingEnabled = true;
    private volatile boolean cancelled;

    public BluetoothBridge(Context context) {
    }

    public void registerCallback(BridgeCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(BridgeCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setPairingEnabled(boolean enabled) {
        pairingEnabled = enabled;
    }

    // Bonds (within timeoutSeconds) and connects on a worker thread; false if bonding cannot start
    public boolean pair(final BluetoothDevice2 device, final int timeoutSeconds) {
        cancelled = false;
        device.bondResult = null;
        if (pairingEnabled && device.device.getBondState() != BluetoothDevice.BOND_BONDED && !device.device.createBond()) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
                boolean bonding = false;
                while (pairingEnabled && device.device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (cancelled || System.currentTimeMillis() > end) {
                        device.bondResult = BluetoothDevice2.BondStatus.STATE_BOND_OVERTIME;
                        return;
                    }
                    if (device.device.getBondState() == BluetoothDevice.BOND_BONDING) {
                        bonding = true;
                    } else if (bonding) {
                        device.bondResult = BluetoothDevice2.BondStatus.STATE_BONDFAILED;
                        return;
                    }
                    sleep(50);
                }
                connect(device);
            }
        }).start();
        return true;
    }

    public void cancelPairing() {
        cancelled = true;
    }

    public void reconnect(final BluetoothDevice2 device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(device);
            }
        }).start();
    }

    private void connect(BluetoothDevice2 device) {
        try {
            BluetoothSocket socket = device.device.createRfcommSocketToServiceRecord(ConnectThread.SPP_UUID);
            socket.connect();
            device.socket = socket;
            device.connectStatus = BluetoothDevice2.ConnectStatus.STATUS_CONNECTED;
        } catch (IOException | SecurityException e) {
            device.connectStatus = BluetoothDevice2.ConnectStatus.STATUS_CONNECTFAILED;
            return;
        }
        byte[] buffer = new byte[1024];
        try {
            InputStream in = device.socket.getInputStream();
            int n;
            while ((n = in.read(buffer)) >= 0) {
                for (BridgeCallback c : callbacks) c.onDataReceived(device, buffer, n);
            }
        } catch (IOException | NullPointerException ignored) {
        }
        device.connectStatus = BluetoothDevice2.ConnectStatus.STATUS_DISCONNECTED;
    }

    public void sendData(BluetoothDevice2 device, byte[] data, int len) {
        try {
            device.socket.getOutputStream().write(data, 0, len);
        } catch (IOException | NullPointerException e) {
            device.connectStatus = BluetoothDevice2.ConnectStatus.STATUS_CONNECTFAILED;
        }
    }

    public void disconnect(BluetoothDevice2 device) {
        BluetoothSocket socket = device.socket;
        device.socket = null;
        device.connectStatus = BluetoothDevice2.ConnectStatus.STATUS_DISCONNECTED;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void release() {
        callbacks.clear();
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
