package wl;

import java.util.List;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** A card transaction request for the reader: amounts, prompts, timeouts, card interfaces and the listener. */
public class a_2 {
    /** Steps of the reader during a transaction (waiting for card, reading, PIN ...). */
    public interface b_2 {
        void a(byte step);
    }

    public boolean keepRunning, forceOnline;
    public byte cardTypes, pinMinLength, pinMaxLength, timeout, pinMode, transactionType, keyIndex;
    public long amount, stepTimeout;
    public String prompt, amountText;
    public vl.o_2 function;
    public int transactionCode;
    public List<byte[]> tags;
    public b_2 listener;

    public void w(boolean b) { keepRunning = b; }
    public void z(byte b) { cardTypes = b; }
    public void K(String s) { prompt = s; }
    public void H(long l) { stepTimeout = l; }
    public void O(vl.o_2 f) { function = f; }
    public void x(long l) { amount = l; }
    public void I(String s) { amountText = s; }
    public void F(byte b) { pinMinLength = b; }
    public void G(byte b) { pinMaxLength = b; }
    public void y(byte b) { timeout = b; }
    public void J(byte b) { pinMode = b; }
    public void A(byte b) { transactionType = b; }
    public void B(boolean b) { forceOnline = b; }
    public void N(int code) { transactionCode = code; }
    public void M(byte b) { keyIndex = b; }
    public void L(List<byte[]> l) { tags = l; }
    public void E(b_2 l) { listener = l; }
}
