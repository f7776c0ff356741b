package db;

/**
 * Type of the user-session cache slots in AppConfig.
 */
public interface UserSessionStore {
}
