/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import java.util.Map;

import apdu.ApduCommand;
import protocol.CommandType;

/** Continues the transaction with the issuer's answer (tag to hex value); the reply is the transaction's outcome, as a start transaction's. */
public class OnlineResultCommand extends ApduCommand {
    public OnlineResultCommand(Map<String, String> response) {
        this.cla = "DE";
        this.ins = "D2";
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> tag : response.entrySet()) {
            if (tag.getKey().matches("[0-9A-Fa-f]{2,6}") && tag.getValue().matches("([0-9A-Fa-f]{2})*")) {
                body.append(tag.getKey()).append(lengthPrefix(tag.getValue())).append(tag.getValue());
            }
        }
        this.data = "E0" + lengthPrefix(body.toString()) + body;
    }

    @Override
    public CommandType transactionType() {
        return CommandType.START_TRANSACTION;
    }
}
