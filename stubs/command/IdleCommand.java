/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import apdu.ApduCommand;
import protocol.CommandType;

/** Shows the reader's idle screen. */
public class IdleCommand extends ApduCommand {
    public IdleCommand() {
        this.cla = "D2";
        this.ins = "01";
        this.data = "DFA20201" + "00";
    }

    @Override
    public CommandType transactionType() {
        return CommandType.IDLE;
    }
}
