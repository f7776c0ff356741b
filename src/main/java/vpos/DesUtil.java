/*
 * Encrypts data with single DES in ECB mode without padding; whenever key setup or encryption
 * throws, it prints the error and returns null.
 */
package vpos;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
    public static byte[] desEncrypt(byte[] key, byte[] data) {
        byte[] encryData = null;
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKeyFactoryGenerateSecret = keyFactory.generateSecret(dks);
            // NoPadding requires data whose length is a multiple of 8 bytes, and DESKeySpec
            // requires a key of at least 8 bytes; breaking either rule ends in the null return.
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeyFactoryGenerateSecret, sr);
            encryData = cipher.doFinal(data);
        } catch (Exception e) {
            System.err.println("DES算法，加密数据出错!");
            e.printStackTrace();
        }
        return encryData;
    }
}
