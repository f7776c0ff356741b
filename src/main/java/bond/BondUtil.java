package bond;

import android.bluetooth.BluetoothDevice;

/**
 * Pairing with the reader. removeBond is hidden in the SDK and is reached by reflection.
 */
public class BondUtil {
    public static boolean createBond(BluetoothDevice device) {
        return device.createBond();
    }

    public static boolean removeBond(BluetoothDevice device) {
        try {
            return (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            return false;
        }
    }
}
