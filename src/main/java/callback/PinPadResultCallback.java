package callback;

/**
 * Result of a pin pad entry: the PIN block, or null when entry was cancelled or bypassed.
 */
public interface PinPadResultCallback {
    void onResult(byte[] pinBlock);
}
