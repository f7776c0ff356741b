package vl;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** EMV tags the reader is asked to return; the SDK's tag table is not known, so each is empty. */
public final class t_2 {
    public static final byte[] B = {};
    public static final byte[] D = {};
    public static final byte[] E0 = {};
    public static final byte[] F0 = {};
    public static final byte[] H0 = {};
    public static final byte[] J0 = {};
    public static final byte[] L0 = {};
    public static final byte[] M0 = {};
    public static final byte[] P0 = {};
    public static final byte[] P1 = {};
    public static final byte[] R0 = {};
    public static final byte[] S = {};
    public static final byte[] T = {};
    public static final byte[] U = {};
    public static final byte[] V = {};
    public static final byte[] V0 = {};
    public static final byte[] W0 = {};
    public static final byte[] X = {};
    public static final byte[] X0 = {};
    public static final byte[] Y0 = {};
    public static final byte[] Z0 = {};
    public static final byte[] a = {};
    public static final byte[] b1 = {};
    public static final byte[] d1 = {};
    public static final byte[] e = {};
    public static final byte[] e1 = {};
    public static final byte[] f = {};
    public static final byte[] g1 = {};
    public static final byte[] h = {};
    public static final byte[] i = {};
    public static final byte[] i1 = {};
    public static final byte[] j = {};
    public static final byte[] k = {};
    public static final byte[] l = {};
    public static final byte[] m = {};
    public static final byte[] m0 = {};
    public static final byte[] m1 = {};
    public static final byte[] n1 = {};
    public static final byte[] o1 = {};
    public static final byte[] p1 = {};
    public static final byte[] q1 = {};
    public static final byte[] r = {};
    public static final byte[] r0 = {};
    public static final byte[] r1 = {};
    public static final byte[] s = {};
    public static final byte[] t = {};
    public static final byte[] t0 = {};
    public static final byte[] x = {};
    public static final byte[] z = {};

    private t_2() {
    }
}
