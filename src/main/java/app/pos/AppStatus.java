package app.pos;

/**
 * The host's handler for reader commands the app does not handle itself.
 */
public interface AppStatus {
    void onCommand(String command);
}
