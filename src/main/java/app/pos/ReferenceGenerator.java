/*
 * Builds transaction reference strings in one of two formats. generateReferenceId picks the
 * compact clock-and-random form when the status flag equals "YES" in any case. Any other value
 * uses a separator-free timestamp followed by the terminal id, right-padded with zeros to 25
 * characters. All methods are static and share no state.
 */
package app.pos;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Calendar;

public class ReferenceGenerator {
    public static String generateReferenceId(String terminalId, String uniqueReferenceIdStatus) {
        String referenceId = null;

        // uniqueReferenceIdStatus must be non-null, since equalsIgnoreCase is called on it.
        if (uniqueReferenceIdStatus.equalsIgnoreCase("YES")) {
            referenceId=generateTimestampReference();
        } else {
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            // Removing every non-alphanumeric character strips the separators from the timestamp
            // text, leaving its date and time digits with the terminal id appended.
            referenceId = ts.toString().replaceAll("[^a-zA-Z0-9]", "") + terminalId;
            AppLog.info("reference Id::: " + ts);
            referenceId = padReference(referenceId);
        }
        return referenceId;
    }

    // Pads the reference with zeros up to 25 characters
    public static String padReference(String referenceId) {

        // Pads on the right only. For example, a 22-character reference gains "000", while one of
        // 25 or more characters is returned unchanged, not truncated.
        if (referenceId.length() < 25) {
            int paddingRequired = 25 - (referenceId.length());

            StringBuilder zeroPaddingBuilder = new StringBuilder();
            for (int i = 0; i < paddingRequired; i++) {
                zeroPaddingBuilder.append("0");
            }
            String paddingString = zeroPaddingBuilder.toString();
            referenceId = referenceId + paddingString;
            AppLog.debug("Buld Reference number" + referenceId);
        } else {
            AppLog.debug("Reference number" + null);
        }
        return referenceId;
    }

    /**
     * Output is "MO" plus the last year digit, a 3-digit day of year, HHmmss, 3-digit milliseconds
     * and a 3-digit random number, 18 characters in all. Day 5 of a year ending in 4 at
     * 09:07:03.045 with random 512 gives "MO4005090703045512".
     */
    public static String generateTimestampReference() {

        SecureRandom random1 = new SecureRandom();
        // The clock is read once, so all fields come from the same instant.
        Calendar now = Calendar.getInstance();
        int julianDay = now.get(Calendar.DAY_OF_YEAR);
        int julianYear = now.get(Calendar.YEAR) % 10;
        // Calendar.HOUR_OF_DAY is the 24-hour field, from 0 to 23.
        int julianhour = now.get(Calendar.HOUR_OF_DAY);
        int julianMinute = now.get(Calendar.MINUTE);
        int julianSec = now.get(Calendar.SECOND);
        int julianMiliSec = now.get(Calendar.MILLISECOND);
        String strJulianDay = String.format("%03d", julianDay);
        // nextInt(900) gives 0 to 899, so the suffix always falls between 100 and 999 and has
        // exactly three digits.
        int random = 100 + random1.nextInt(900);

        AppLog.info("julianDay : " + String.format("%03d", julianDay));
        AppLog.info("julianYear : " + julianYear % 10);
        AppLog.info("julianhour " + String.format("%02d", julianhour));
        AppLog.info("julianMinute " + String.format("%02d", julianMinute));
        AppLog.info("julianSec " + String.format("%02d", julianSec));
        AppLog.info("julianMiliSec " + String.format("%03d", julianMiliSec));
        AppLog.info("Random " + random);
        AppLog.info("MO" + String.valueOf(julianYear) + strJulianDay+ String.format("%02d", julianhour)+ String.format("%02d", julianMinute)+String.format("%02d", julianSec)+ String.format("%03d", julianMiliSec)+ String.valueOf(random));
        String referenceId = "MO"+ julianYear + strJulianDay+ String.format("%02d", julianhour)+ String.format("%02d", julianMinute)+String.format("%02d", julianSec)+ String.format("%03d", julianMiliSec)+ random;
        AppLog.info(referenceId);
        return referenceId;
    }
}
