/*
 * Blocks a caller until another thread settles the amount prompt, using a shared volatile state
 * string. waitForAmount asks the device for an amount and polls every 20 ms, while confirmAmount
 * or cancelAmountWait, called from another thread, move the state out of WAITING_AMOUNT to end the
 * wait.
 */
package vpos;

public class AmountWaiter {
    public volatile String state = "WAITING_AMOUNT";
    public ConfigCallback device;

    public AmountWaiter(ConfigCallback d) {
        device = d;
    }

    public final void setState(String value){
        state = value;
    }

    public final String getState(){
        return state;
    }

    public boolean waitForAmount() {
        // An amount confirmed before this call is taken at once, and the state is rearmed for the
        // next wait.
        if (getState().equals("SET_AMOUNT")) {
            setState("WAITING_AMOUNT");
            return true;
        }

        setState("WAITING_AMOUNT");
        device.requestAmount();

        while (getState().trim().equals("WAITING_AMOUNT")) {
            try {
                Thread.sleep(20);

            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return false;
            }
        }

        if (getState().equals("CANCEL_AMOUNT")) {
            return false;
        }

        if (getState().equals("SET_AMOUNT")) {
            setState("WAITING_AMOUNT");

            return true;
        }

        return false;
    }

    //Cancel waiting for amount
    public void cancelAmountWait() {
        PosLogger.logDebug("cancelWaitSetAmount");
        setState("CANCEL_AMOUNT");
    }

    public void confirmAmount() {
        setState("SET_AMOUNT");
    }
}
