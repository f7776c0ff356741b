/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package command;

import java.util.Map;

import protocol.ResponseKind;

/** Receives the reader's responses with their tags. */
public interface ResponseListener {
    void onSolicitedResponse(ResponseKind responseKind, Map<String, String> responseMap);

    void onUnsolicitedResponse(UnsolicitedType unsolicitedType, Map<String, String> responseMap);
}
