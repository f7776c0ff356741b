/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import apdu.ApduCommand;
import protocol.CommandType;

/** Resets the reader (P1 the reset type). */
public class ResetCommand extends ApduCommand {
    public ResetCommand(String type) {
        this.cla = "D0";
        this.ins = "00";
        this.p1 = type;
    }

    @Override
    public CommandType transactionType() {
        return CommandType.RESET_DEVICE;
    }
}
