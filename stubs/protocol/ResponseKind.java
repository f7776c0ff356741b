/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package protocol;

/** What a solicited response of the reader says, by its template: E3 approved, E4 online authorisation, E5 declined, E6 P2PE data. */
public enum ResponseKind {
    COMMAND_RESPONSE, TRANSACTION_APPROVED, ONLINE_AUTHORISATION_REQUIRED, TRANSACTION_DECLINED, P2PE_DATA;

    public static ResponseKind of(String templateTag) {
        switch (templateTag == null ? "" : templateTag.toUpperCase()) {
            case "E3":
                return TRANSACTION_APPROVED;
            case "E4":
                return ONLINE_AUTHORISATION_REQUIRED;
            case "E5":
                return TRANSACTION_DECLINED;
            case "E6":
                return P2PE_DATA;
            default:
                return COMMAND_RESPONSE;
        }
    }
}
