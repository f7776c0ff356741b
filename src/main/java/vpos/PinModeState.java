/*
 * Holds the one-shot PIN mode that EmvPinHandler.setPin reads and then resets to WAITING.
 */
package vpos;

public class PinModeState {
    public static EmvController.TradeState pinMode = EmvController.TradeState.WAITING;
}
