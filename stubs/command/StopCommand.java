/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import apdu.ApduCommand;
import protocol.CommandType;

/** Stops the running transaction (ABORT). */
public class StopCommand extends ApduCommand {
    public StopCommand() {
        this.cla = "D0";
        this.ins = "FF";
    }

    @Override
    public CommandType transactionType() {
        return CommandType.STOP;
    }
}
