/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import apdu.ApduCommand;
import protocol.CommandType;

/** Reads (P1 00) the reader's clock. */
public class ClockCommand extends ApduCommand {
    public ClockCommand(String mode) {
        this.cla = "D0";
        this.ins = "0A";
        this.p1 = mode;
    }

    @Override
    public CommandType transactionType() {
        return CommandType.SYSTEM_CLOCK;
    }
}
