package app.pos;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    public static String sha256Hex(String text) throws NoSuchAlgorithmException{
        MessageDigest sha256;
        sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(text.getBytes());
        byte messageDigest[] = sha256.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i=0;i<messageDigest.length;i++) {
            hexString.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));
        }
        StringBuffer hexStringBuffer = new StringBuffer();

        for (int i = 0; i < messageDigest.length; i++){
            String hex = Integer.toHexString(0xff & messageDigest[i]);
            if(hex.length() == 1){
                hexStringBuffer.append('0');
            }
            hexStringBuffer.append(hex);
        }
        return hexStringBuffer.toString();
    }
}
