package xl;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** The reader's public key. */
public class n_2 {
    private final byte[] key = new byte[0];

    public byte[] a() {
        return key;
    }

    public String b() {
        return "";
    }
}
