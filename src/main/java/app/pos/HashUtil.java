/*
 * Produces hex strings from text in two ways: a plain SHA-256 digest in lowercase hex, and a
 * salted PBKDF2 value whose two parts are uppercase hex from CryptoUtil.toHex.
 */
package app.pos;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class HashUtil {

    public static String sha256Hex(String text) throws NoSuchAlgorithmException{
        MessageDigest sha256;
        sha256 = MessageDigest.getInstance("SHA-256");
        // getBytes() uses the platform default charset, so non-ASCII text can hash differently on
        // different devices.
        sha256.update(text.getBytes());
        byte messageDigest[] = sha256.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i=0;i<messageDigest.length;i++) {
            hexString.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));
        }
        StringBuffer hexStringBuffer = new StringBuffer();

        // The returned string comes from this loop: each of the 32 digest bytes is masked and
        // padded with a leading '0' when needed, giving 64 lowercase hex characters.
        for (int i = 0; i < messageDigest.length; i++){
            String hex = Integer.toHexString(0xff & messageDigest[i]);
            if(hex.length() == 1){
                hexStringBuffer.append('0');
            }
            hexStringBuffer.append(hex);
        }
        return hexStringBuffer.toString();
    }

    // A stored secret: PBKDF2 over a random salt, kept as "salt:hash" in hex
    public static String saltedHashHex(String text) throws GeneralSecurityException {
        // A fresh 16-byte salt is drawn on every call, so hashing the same text twice gives
        // different strings. The result is 32 salt characters, a colon, then 64 characters for the
        // 256-bit key produced with 10000 iterations.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(text.toCharArray(), salt, 10000, 256)).getEncoded();
        return CryptoUtil.toHex(salt) + ":" + CryptoUtil.toHex(hash);
    }
}
