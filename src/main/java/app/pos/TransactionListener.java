package app.pos;

/**
 * Told the status of a request when it completes or fails.
 */
public interface TransactionListener {
    void onComplete(String status);

    void onError(String status);
}
