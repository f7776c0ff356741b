package vpos;

/**
 * The answer to a PIN list the reader asked the user to choose from: the waiting worker takes
 * tradePinResponse once tradePinReady is set.
 */
public class PosCommands {
    public static volatile boolean tradePinReady = false;
    public static volatile boolean tradePinMode = false;
    public static volatile FrameReader tradePinResponse = null;
}
