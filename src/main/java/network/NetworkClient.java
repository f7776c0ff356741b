package network;

/**
 * Type of the network client cache slot in AppConfig.
 */
public interface NetworkClient {
}
