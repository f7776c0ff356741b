package bond;

import android.os.Build;

/**
 * Whether the reader link should use an authenticated (secure) RFCOMM socket: insecure sockets
 * exist only from Android 2.3.3 (API 10) on.
 */
public class BluetoothSupport {
    public static boolean isSecure() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1;
    }
}
