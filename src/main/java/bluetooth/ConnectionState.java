package bluetooth;

/**
 * State of the classic Bluetooth link to the reader, shared by the connect and read threads.
 */
public class ConnectionState {
    public enum State {
        NOCONNECT,
        CONNECTING,
        CONNECTED,
        CONNECTED_FAIL,
        DISCONNECTED
    }

    private static volatile State state = State.NOCONNECT;

    public static State getState() {
        return state;
    }

    public static void setState(State newState) {
        state = newState;
    }
}
