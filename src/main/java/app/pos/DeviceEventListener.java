package app.pos;

/**
 * Events of the card reader connection: the session starting, a USB reader attached, and the
 * account chosen on the reader (savings, current).
 */
public interface DeviceEventListener {
    void onStart();

    void onUsbConnected();

    void onSavingsSelected();

    void onCurrentAccount();
}
