package oc;

import java.util.regex.Pattern;

/**
 * Format checks for the KYC form's document numbers.
 */
public class Validators {
    /** PAN: five letters, four digits, one letter (e.g. ABCPK1234D). */
    public static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");

    public static boolean isValidPan(String pan) {
        return PAN.matcher(pan).matches();
    }
}
