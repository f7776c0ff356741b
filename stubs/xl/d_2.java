package xl;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** Result of a reader call with an EMV outcome. */
public class d_2 {
    public vl.b_2 a;
    public vl.e_2 b;

    public d_2(vl.b_2 status, vl.e_2 outcome) {
        a = status;
        b = outcome;
    }

    public boolean b() {
        return a == vl.b_2.NOERROR && b == vl.e_2.SUCC;
    }
}
