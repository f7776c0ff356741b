package app.pos;

/**
 * The host's listener for the result of a POS operation.
 */
public interface TransactionStatusListener {
    void onResult(TransactionResult result);
}
