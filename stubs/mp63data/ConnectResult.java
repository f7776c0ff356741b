package mp63data;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

public class ConnectResult {
    public final boolean success;

    public ConnectResult(boolean success) {
        this.success = success;
    }
}
