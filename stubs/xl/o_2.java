package xl;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** Result of a card transaction: status, card type (1 stripe, 2 chip, 3 contactless) and the card's data. */
public class o_2 {
    public vl.b_2 a;
    public int d;
    public String e, f, g, j, k, o, r, s, t, x, y, A, C, D;

    public o_2(vl.b_2 status) {
        a = status;
    }
}
