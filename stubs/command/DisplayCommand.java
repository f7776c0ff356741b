/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import apdu.ApduCommand;
import protocol.CommandType;

/** Shows text on the reader's display ("|" separates lines); P1 the font, P2 the backlight, optionally cleared after a pause. */
public class DisplayCommand extends ApduCommand {
    public DisplayCommand(String font, String backlight, String text) {
        this(font, backlight, text, false);
    }

    public DisplayCommand(String font, String backlight, String text, boolean timed) {
        this.cla = "D2";
        this.ins = "01";
        this.p1 = font;
        this.p2 = timed ? "81" : backlight;
        this.data = toHex(text.replace("|", "\n"));
    }

    @Override
    public CommandType transactionType() {
        return CommandType.DISPLAY_TEXT;
    }
}
