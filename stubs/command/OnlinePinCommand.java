/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import apdu.ApduCommand;
import protocol.CommandType;

/** Asks for the online PIN block and the card's P2PE-encrypted data (data: the tags to return). */
public class OnlinePinCommand extends ApduCommand {
    public OnlinePinCommand(String tags) {
        this.cla = "DE";
        this.ins = "D6";
        this.data = "E0" + lengthPrefix(tags) + tags;
    }

    @Override
    public CommandType transactionType() {
        return CommandType.P2PE_GET_ENCRYPTED_DATA;
    }
}
