package vl;

import java.io.IOException;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** Firmware image source: size, block reads and progress. */
public interface v_2 {
    int a() throws IOException;

    int b(byte[] buffer, int index, int count) throws IOException;

    void c(int currentBlockIndex, int count);
}
