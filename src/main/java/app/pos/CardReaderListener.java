package app.pos;

/**
 * The buttons of the card reader dialog: abort, the power-on acknowledgement, a yes/no answer and the
 * account type chosen for the card.
 */
public interface CardReaderListener {
    default void onAbort() {
    }

    default void onPowerOnAcknowledged() {
    }

    default void onNo() {
    }

    default void onYes() {
    }

    void onSavingSelected();

    void onCheckingSelected();

    void onCurrentSelected();
}
