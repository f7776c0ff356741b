/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

/** What an unsolicited message of the reader reports, by its first tag. */
public enum UnsolicitedType {
    CARD_STATUS, BATTERY_STATUS, KEYBOARD_STATUS, PIN_ENTRY_STATUS, DEVICE_STATUS;

    public static UnsolicitedType of(String firstTag) {
        switch (firstTag == null ? "" : firstTag.toUpperCase()) {
            case "48":
                return CARD_STATUS;
            case "DFA20A":
                return BATTERY_STATUS;
            case "DFA205":
                return KEYBOARD_STATUS;
            case "DFA301":
                return PIN_ENTRY_STATUS;
            default:
                return DEVICE_STATUS;
        }
    }
}
