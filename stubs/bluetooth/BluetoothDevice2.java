package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/**
 * Stand-in for the IVT iBridge SDK's remote device (see BluetoothBridge): bond state comes from
 * android.bluetooth, link state from the bridge's RFCOMM socket.
 */
public class BluetoothDevice2 {
    public enum ConnectStatus {
        STATUS_DISCONNECTED,
        STATUS_CONNECTED,
        STATUS_CONNECTFAILED
    }

    public enum BondStatus {
        STATE_BONDNONE,
        STATE_BONDING,
        STATE_BONDED,
        STATE_BONDFAILED,
        STATE_BOND_OVERTIME
    }

    final BluetoothDevice device;
    volatile BluetoothSocket socket;
    volatile ConnectStatus connectStatus = ConnectStatus.STATUS_DISCONNECTED;
    volatile BondStatus bondResult;

    private BluetoothDevice2(BluetoothDevice device) {
        this.device = device;
    }

    public static BluetoothDevice2 fromAddress(String address) {
        return new BluetoothDevice2(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    public boolean isLinked() {
        return socket != null && socket.isConnected();
    }

    public ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    // a failed or timed-out pairing is reported until the next pair
    public BondStatus getBondStatus() {
        if (bondResult != null) {
            return bondResult;
        }
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDED:
                return BondStatus.STATE_BONDED;
            case BluetoothDevice.BOND_BONDING:
                return BondStatus.STATE_BONDING;
            default:
                return BondStatus.STATE_BONDNONE;
        }
    }
}
