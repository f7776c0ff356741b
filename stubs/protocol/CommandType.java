/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package protocol;

/** The reader's commands. */
public enum CommandType {
    RESET_DEVICE, SYSTEM_CLOCK, DISPLAY_TEXT, DISPLAY_IMAGE, CONFIGURE_IMAGE, CARD_STATUS, BATTERY_STATUS, KEYBOARD_STATUS,
    GET_CONFIGURATION, GET_DATA, PUT_DATA, GET_NUMERIC_DATA, GET_SECURE_PAN, PRINT_TEXT, PRINT_IMAGE, READ_BINARY,
    SELECT_FILE, STREAM_BINARY, UPDATE_BINARY, START_TRANSACTION, CONTINUE_TRANSCTION, ABORT, ONLINE_PIN, PIN_ENTRY,
    P2PE_STATUS, P2PE_INITIALISE, P2PE_GET_ENCRYPTED_DATA, IDLE, STOP
}
