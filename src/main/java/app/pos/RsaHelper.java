package app.pos;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;

/**
 * The terminal's RSA key for the key exchange with the payment server: a fresh 1024-bit pair per
 * instance, and the decryption of what the server encrypted with its public half.
 */
public class RsaHelper {
    public final BigInteger modulus;
    public final BigInteger publicExponent;
    public final BigInteger privateExponent;

    private RsaHelper(KeyPair pair) {
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        modulus = pub.getModulus();
        publicExponent = pub.getPublicExponent();
        privateExponent = ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent();
    }

    public static RsaHelper getInstance() throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return new RsaHelper(generator.generateKeyPair());
    }

    /**
     * Decrypts data (hex) with the terminal's private exponent and modulus (decimal): the text the
     * server encrypted with the terminal's public key. The server's own key numbers are not needed
     * for it.
     */
    public String decrypt(String data, String serverExponent, String serverModulus, String privateExponent, String modulus)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        BigInteger plain = new BigInteger(data, 16).modPow(new BigInteger(privateExponent), new BigInteger(modulus));
        return new String(plain.toByteArray(), java.nio.charset.StandardCharsets.UTF_8).trim();
    }
}
