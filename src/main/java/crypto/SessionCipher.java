package crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import vpos.HexUtil;

/**
 * Session key of the online PIN exchange: the terminal sends a random triple-DES key to the reader
 * under the reader's RSA key, and the reader answers encrypted with it.
 */
public class SessionCipher {

    // 24 random bytes as hex; the top bit of the first byte is clear, so the key followed by the
    // zero padding stays below a 1024-bit RSA modulus
    public static String randomKey() {
        byte[] key = new byte[24];
        new SecureRandom().nextBytes(key);
        key[0] &= 0x7F;
        return HexUtil.bytesToHex(key);
    }

    // Triple-DES ECB without padding; key and data are hex
    public static String decrypt(String keyHex, String dataHex) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexUtil.hexToBytes(keyHex), "DESede"));
        return HexUtil.bytesToHex(cipher.doFinal(HexUtil.hexToBytes(dataHex)));
    }
}
