/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import apdu.ApduCommand;
import protocol.CommandType;

/** Aborts the running command. */
public class CancelCommand extends ApduCommand {
    public CancelCommand(boolean keepStatus) {
        this.cla = "D0";
        this.ins = "FF";
        this.p1 = keepStatus ? "01" : "00";
    }

    @Override
    public CommandType transactionType() {
        return CommandType.ABORT;
    }
}
