package mp63;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** Connection to the MP63 reader over Bluetooth. */
public final class Mp63Helper {
    private static boolean connected;
    private static int formatId;

    private Mp63Helper() {
    }

    public static void init(android.content.Context context, ConnectMode mode, int format) {
        formatId = format;
    }

    public static void setFormatId(int format) {
        formatId = format;
    }

    public static boolean isConnected() {
        return connected;
    }

    // no MP63 answers at any address
    public static mp63data.ConnectResult connect(String address) {
        connected = false;
        return new mp63data.ConnectResult(false);
    }
}
