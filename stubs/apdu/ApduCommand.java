/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package apdu;

import protocol.CommandType;

/** A command APDU (CLA INS P1 P2, data as hex) and its frame. */
public abstract class ApduCommand {
    public String cla, ins, p1 = "00", p2 = "00", data = "";

    public abstract CommandType transactionType();

    public CommandType getType() {
        return transactionType();
    }

    // NAD 01, PCB 00, LEN, APDU (with Lc when there is data, Le 00), LRC: XOR of all bytes before it
    public byte[] getBytes() {
        String apdu = cla + ins + p1 + p2 + (data.isEmpty() ? "" : lengthPrefix(data) + data) + "00";
        String frame = "0100" + lengthPrefix(apdu) + apdu;
        byte[] bytes = new byte[frame.length() / 2 + 1];
        int lrc = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            bytes[i] = (byte) Integer.parseInt(frame.substring(2 * i, 2 * i + 2), 16);
            lrc ^= bytes[i];
        }
        bytes[bytes.length - 1] = (byte) lrc;
        return bytes;
    }

    public static String padLeft(String text, int length) {
        StringBuilder padded = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            padded.append('0');
        }
        return padded.append(text).toString();
    }

    // the length in bytes of hex text, as one hex byte
    public static String lengthPrefix(String hex) {
        return padLeft(Integer.toHexString(hex.length() / 2).toUpperCase(), 2);
    }

    public static String toHex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
