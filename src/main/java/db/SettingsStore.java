package db;

/**
 * Asked to reload its data after a change made on another screen.
 */
public interface SettingsStore {
    void refresh(String action, String message, String value);
}
