package app.pos;

/**
 * The CRC of a QR payload (EMVCo merchant QR, tag 63): CRC-16/CCITT-FALSE over the payload text
 * including the "6304" tag and length, as four upper-case hex digits.
 */
public class CrcCalculator {

    public static String calculate(String payload) {
        int crc = 0xFFFF;
        for (byte b : (payload + "6304").getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return "6304" + String.format("%04X", crc & 0xFFFF);
    }
}
