package com.dspread.xpos;

/**
 * Stand-in for the dspread SDK's bridge to its native EMV level-2 kernel (a JNI library that
 * cannot be had). No kernel is loaded here: initialisation (aV, aW) reports -1 so callers leave
 * the native path, the kernel never requests anything (ba is 0) and the data calls give empty
 * results.
 */
public class a_2 {
    private static final a_2 kernel = new a_2();

    public static a_2 a() {
        return kernel;
    }

    // device id computed by the kernel; none without it
    public int aU() {
        return 0;
    }

    public int aV() {
        return -1;
    }

    public int aW() {
        return -1;
    }

    public void aX() {
    }

    public void aY() {
    }

    public void aZ() {
    }

    public int ba() {
        return 0;
    }

    public int bb() {
        return 0;
    }

    public byte[] bc() {
        return new byte[0];
    }

    public void c(byte[] data, int len) {
    }

    public void e(byte[] data, int len) {
    }

    public void f(byte[] data, int len) {
    }

    public void g(byte[] data, int len) {
    }

    public byte[] g(int type, byte mode) {
        return new byte[0];
    }

    public void h(byte[] data, int len) {
    }

    public void i(byte[] data, int len) {
    }

    public byte[] i(byte[] data) {
        return new byte[0];
    }

    public byte[] j(byte[] data) {
        return new byte[0];
    }

    public void l(int mode) {
    }

    public void m(byte timeout) {
    }

    public void n(int index) {
    }

    public void o(int state) {
    }
}
