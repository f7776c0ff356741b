package xl;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** EMV data read back from the reader (TLV bytes). */
public class e_2 {
    public byte[] b = new byte[0];
}
