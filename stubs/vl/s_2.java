package vl;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

import java.util.List;

/** The reader controller: static calls to the connected MP63. */
public final class s_2 {
    /** Transaction events of the reader, as the app's controller receives them. */
    public interface c_2 {
        void c(int status, int progress);
    }

    public interface d_2 {
        void b(String message);

        void d(String message);
    }

    public interface e_2 {
        void a(android.bluetooth.BluetoothDevice device);
    }

    private s_2() {
    }

    // connected to a reader
    public static boolean K() {
        return mp63.Mp63Helper.isConnected();
    }

    // remote key injection envelope
    public static boolean J(byte[] envelope) {
        return K();
    }

    // start a card transaction
    public static xl.o_2 s(wl.a_2 request) {
        return new xl.o_2(K() ? b_2.NOERROR : b_2.COMMERR);
    }

    // EMV parameter update
    public static String x(String param) {
        return K() ? "00" : "FF";
    }

    public static xl.d_2 k(h_2 op, byte[] data) {
        return new xl.d_2(K() ? b_2.NOERROR : b_2.COMMERR, vl.e_2.FAIL);
    }

    public static xl.d_2 j(g_2 op, byte[] data) {
        return new xl.d_2(K() ? b_2.NOERROR : b_2.COMMERR, vl.e_2.FAIL);
    }

    public static xl.p_2 t() {
        return new xl.p_2();
    }

    public static xl.n_2 I(byte[] key) {
        return new xl.n_2();
    }

    public static xl.d_2 B(v_2 firmware) {
        return new xl.d_2(K() ? b_2.NOERROR : b_2.COMMERR, vl.e_2.FAIL);
    }

    // second generate-AC with the issuer's data
    public static xl.d_2 c(boolean online, byte[] data, int length) {
        return new xl.d_2(K() ? b_2.NOERROR : b_2.COMMERR, vl.e_2.FAIL);
    }

    public static xl.e_2 f(List<byte[]> tags, boolean encrypted) {
        return new xl.e_2();
    }
}
