/*
 * Asks the device for card data and waits up to 30 for the reply. If the terminal accepts the
 * frame, it reads two fields, each a short length followed by that many bytes. The first field is
 * only logged as hex; the second is decoded with the platform charset and passed to onCardNumber.
 */
package vpos;

public class CardNumberReader {
    public ConfigCallback terminal;

    public CardNumberReader(ConfigCallback terminal) {
        this.terminal = terminal;
    }

    public void readCardNumber(PosDevice device) {
        CommandFrame request = new CommandFrame(16, 64, 30);
        device.sendCommand(request);
        FrameReader response = device.receiveCommandWaitResult2(30);
        if (!terminal.checkFrame(response)) {
            return;
        }

        int cardNoLength = response.readShort();
        byte[] cardNoBytes = response.readBytes(0, cardNoLength);
        PosLogger.logDebug("cardNoStr : " + HexUtil.bytesToHex(cardNoBytes));

        int accountLength = response.readShort();
        String cardNumber = new String(response.readBytes(0, accountLength));
        terminal.onCardNumber(cardNumber);
    }
}
