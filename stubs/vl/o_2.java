package vl;

/* Stand-in for the MP63 Bluetooth card reader SDK (obfuscated vendor jar, not published). No MP63 reader can be
 * reached here: the SDK reports no connection, and its reader calls answer with a communication error. */

/** Transaction function codes. */
public enum o_2 {FUNC_SALE, FUNC_CASH_EP_LOAD, FUNC_REFUND, FUNC_BALANCE}
