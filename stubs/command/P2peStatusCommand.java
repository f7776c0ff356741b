/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import apdu.ApduCommand;
import protocol.CommandType;

/** Asks the P2PE status (P1 the status items). */
public class P2peStatusCommand extends ApduCommand {
    public P2peStatusCommand(String statusMask) {
        this.cla = "EE";
        this.ins = "E0";
        this.p1 = statusMask;
    }

    @Override
    public CommandType transactionType() {
        return CommandType.P2PE_STATUS;
    }
}
