package bluetooth;

import android.bluetooth.BluetoothSocket;

/**
 * Stand-in for the Bluetooth library's remote device (see BtLink): an address and, once
 * connected, its RFCOMM socket.
 */
public class BtDevice {
    public final String address;
    volatile BluetoothSocket socket;

    private BtDevice(String address) {
        this.address = address;
    }

    public static BtDevice create(String address) {
        return new BtDevice(address);
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }
}
