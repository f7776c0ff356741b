package xl;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** Reader information: serial number, status, battery, part number, firmware and model. */
public class p_2 {
    public String b = "", c = "", e = "", f = "", h = "";
    public int d;
}
