package db;

/**
 * Reply of a request sender: an action or status code and the server's message or body.
 */
public interface FileSearchCallback {
    void onResult(String action, String response);
}
