/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import apdu.ApduCommand;
import protocol.CommandType;

/** Asks the cardholder for the PIN of a swiped card: amount, account type, track 2 (hex) and currency. */
public class PinEntryCommand extends ApduCommand {
    public PinEntryCommand(String amount, String accountType, String track2Hex, String currency) {
        this.cla = "DE";
        this.ins = "D6";
        String amountDigits = padLeft(amount.replace(".", ""), 12);
        String body = "9F02" + lengthPrefix(amountDigits) + amountDigits
                + "5F2A" + lengthPrefix(currency) + currency
                + "DF8101" + lengthPrefix(accountType) + accountType
                + "57" + lengthPrefix(track2Hex) + track2Hex;
        this.data = "E0" + lengthPrefix(body) + body;
    }

    @Override
    public CommandType transactionType() {
        return CommandType.ONLINE_PIN;
    }
}
