package pinpad.dukpt;

import android.os.RemoteException;

/**
 * Stand-in for the smart-POS SDK's PIN entry listener (an AIDL interface).
 */
public interface PinPadInputListener {
    void onInputCompleted(int ret, byte[] pinBlock, String ksn) throws RemoteException;

    void onKeyPressed(byte keyCode) throws RemoteException;

    abstract class InputListenerStub implements PinPadInputListener {
    }
}
