package vl;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** The address of the MP63 paired last. */
public final class PairedDeviceStore {
    private static String deviceAddress;

    private PairedDeviceStore() {
    }

    public static boolean hasDeviceAddress() {
        return deviceAddress != null;
    }

    public static void setDeviceAddress(String address) {
        deviceAddress = address;
    }
}
