/*
 * Converts strings into uppercase hex AES ciphertext and into lowercase SHA-512 hex digests.
 * encryptAes first calls setKey, which writes the password's UTF-8 bytes into the static keyBytes
 * and secretKey fields, and then encrypts with that shared key. Every call therefore overwrites
 * the key that every other caller of this class sees. HashUtil reuses toHex for its own output.
 */
package app.pos;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    public static byte[] keyBytes;

    public static SecretKeySpec secretKey;

    /**
     * Each byte is masked to 0..255 and padded to two uppercase digits, so the output is always
     * twice as long as the input. For example, byte -1 gives "FF" and byte 10 gives "0A".
     */
    public static String toHex(byte[] bytes) {

        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {

            String hex = Integer.toHexString(0xFF & bytes[i]);

            if (hex.length() == 1) {

                hex = '0' + hex;
            }

            hexString.append(hex.toUpperCase());
        }

        return hexString.toString();

    }

    /**
     * Any failure returns null instead of throwing. This covers a null input and a password whose
     * UTF-8 length is not a valid AES key size (16, 24 or 32 bytes), which Cipher.init rejects.
     */
    public static String encryptAes(String strToEncrypt, String password) {

        try {
            setKey(password);

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            return toHex(cipher.doFinal(strToEncrypt.getBytes("UTF-8")));

        } catch (Exception e) {

            return null;

        }

    }

    public static String sha512Hex(String input) {

        try

        {

            MessageDigest md = MessageDigest.getInstance("SHA-512");

            // getBytes() with no argument uses the platform default charset, unlike the UTF-8
            // encoding in encryptAes.
            md.update(input.getBytes());

            byte[] digest = md.digest();

            // Signum 1 reads the digest as a positive number, so the hex text never starts with a
            // minus sign. Leading zero bytes are lost, which is why the loop below pads the result
            // back to 128 digits.
            BigInteger bigInt = new BigInteger(1, digest);

            String hashtext = bigInt.toString(16);

            // bind to a minimum 128 characters string

            while (hashtext.length() < 128)

            {

                hashtext = "0" + hashtext;

            }

            return hashtext;

        }

        catch (NoSuchAlgorithmException e)

        {

            throw new RuntimeException(e);

        }

    }

    public static void setKey(String str) {

        try {

            // If encoding fails, the exception is only printed, and the key from the previous call
            // stays in the static fields.
            keyBytes = str.getBytes("UTF-8");

            secretKey = new SecretKeySpec(keyBytes, "AES");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

    }

}
