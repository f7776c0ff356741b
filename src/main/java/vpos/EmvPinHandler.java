/*
 * Sends PIN-related commands to the device and waits for their replies. changePin packs hex PIN
 * data behind a two-byte length. setPin builds its request from the card number and the one-shot
 * mode in PinModeState. It stores the reply in the shared static pinResponse and raises
 * pinSetActive, both visible to other threads.
 */
package vpos;

import android.text.TextUtils;

import java.util.Hashtable;

public class EmvPinHandler {
    public ConfigCallback terminal;
    public volatile static boolean pinSetActive = false;
    public static Hashtable<String, String> pinConfig = null;
    public volatile static FrameReader pinResponse = null;

    public EmvPinHandler(ConfigCallback terminal) {
        this.terminal = terminal;
    }

    public FrameReader changePin(PosDevice posDevice, String PIN_DATA) {
        PosLogger.logInfo("EMVChangePin begin =  ");
        // PIN_DATA is hex text and must not be null; the request is a two-byte length, then the
        // data bytes, then a final byte 2.
        int lenTemp = HexUtil.hexToBytes(PIN_DATA.trim()).length;
        byte[] sendTemp = new byte[lenTemp + 2 + 1];

        byte[] tempPIN_DATA = HexUtil.hexToBytes(PIN_DATA.trim());
        byte[] tempPIN_DATA_LENGTH = HexUtil.lengthToBytes(lenTemp);
        PosLogger.logInfo("arrLen = " + tempPIN_DATA_LENGTH.length);
        // If lengthToBytes puts the value in the first byte and zero in the second, such as {5,
        // 0}, the pair is swapped to {0, 5} before it is copied.
        if (tempPIN_DATA_LENGTH[1] == 0) {
            tempPIN_DATA_LENGTH[1] = tempPIN_DATA_LENGTH[0];
            tempPIN_DATA_LENGTH[0] = 0;
        }
        System.arraycopy(tempPIN_DATA_LENGTH, 0, sendTemp, 0, 2);
        System.arraycopy(tempPIN_DATA, 0, sendTemp, 2, lenTemp);
        sendTemp[lenTemp + 2] = 2;
        PosLogger.logInfo("EMVChangePin = " + HexUtil.bytesToHex(sendTemp));
        CommandFrame frame = new CommandFrame(22, 241, 60, sendTemp);
        posDevice.sendCommand(frame);
        return posDevice.receiveCommandWaitResult2(60);
    }

    public void setPin(PosDevice posDevice, String cardNo, boolean isVerifyCard) {
        PosLogger.logDebug("EMVCvmSetPin");
        pinResponse = null;
        byte[] buffer = new byte[512];
        String pinMode = "";
        // SET selects mode "01"; CANCEL and any other state select "00".
        if (PinModeState.pinMode == EmvController.TradeState.CANCEL) {
            pinMode = "00";
        } else if (PinModeState.pinMode == EmvController.TradeState.SET) {
            pinMode = "01";
        } else {
            pinMode = "00";
        }

        PosLogger.logError("pinmode = " + pinMode);
        // The mode is reset to WAITING right after it is read, so a SET applies to one setPin call
        // only.
        PinModeState.pinMode = EmvController.TradeState.WAITING;
        buffer[0] = HexUtil.hexToBytes(pinMode)[0];
        // Without a card number the payload is exactly mode, 0, 1, 0.
        if (TextUtils.isEmpty(cardNo)) {
            buffer[1] = 0;
            buffer[2] = 1;
            buffer[3] = 0;
            byte[] payload = new byte[4];
            System.arraycopy(buffer, 0, payload, 0, 4);
            posDevice.sendCommand(new CommandFrame(22, 52, 60, payload));
        } else {

            // Payload layout: mode, PAN length, PAN bytes, 1, then a verify flag; cardNo "1234"
            // gives 8 bytes. The length is cast to a byte, and a PAN longer than 508 bytes
            // overruns the 512-byte scratch buffer.
            byte[] PAN = cardNo.getBytes();
            buffer[1] = (byte) PAN.length;
            System.arraycopy(PAN, 0, buffer, 2, PAN.length);
            int index = 2 + PAN.length;

            buffer[index++] = 1;
            int end;
            // The flag is 2 when verifying and the terminal already holds a card number, 1 when
            // verifying without one, and 0 when not verifying.
            if (isVerifyCard) {
                if (terminal.getCardNo() != null && !"".equals(terminal.getCardNo())) {
                    end = index + 1;
                    buffer[index] = 2;
                } else {
                    end = index + 1;
                    buffer[index] = (byte) 1;
                }
            } else {
                end = index + 1;
                buffer[index] = (byte) 0;
            }


            byte[] payload = new byte[end];
            System.arraycopy(buffer, 0, payload, 0, end);
            posDevice.sendCommand(new CommandFrame(22, 52, 60, payload));

        }
        // pinResponse was cleared on entry, so readers of the static field see null until this
        // reply arrives. pinSetActive is raised whether or not the frame passes checkFrame.
        pinResponse = posDevice.receiveCommandWaitResult2(60);
        boolean isValid = terminal.checkFrame(pinResponse);
        setPinSetActive(true);

        if (!isValid) {
            PosLogger.logDebug(">>>>>>>>>set emv pin failed");
        } else {
            PosLogger.logDebug("setChangePin_" + EmvPinHandler.pinSetActive);

            // A valid reply only has its length-prefixed data read and logged; nothing else is
            // taken from it.
            int pinLength = pinResponse.readShort();
            byte[] responseBytes = pinResponse.readBytes(0, pinLength);
            PosLogger.logDebug("---------" + HexUtil.bytesToHex(responseBytes));

        }
    }


    public void setPinSetActive(boolean b) {
        pinSetActive = b;
    }
}
