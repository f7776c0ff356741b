/*
 * Checks the Base64 codec, the card-brand detector and the hash and AES helpers against fixed
 * inputs, with no device or server involved. Each test stands alone and calls the helpers as
 * static methods.
 */
package app.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class CodecAndCardRulesTest {
  @Test
  public void base64EncodesWithPaddingAndDecodesBack() {
    // Three input bytes fill four characters exactly; two bytes leave one '=' of padding and one
    // byte leaves two.
    assertEquals("TWFu", Base64Codec.encodeToString("Man".getBytes(StandardCharsets.US_ASCII), false));
    assertEquals("TWE=", Base64Codec.encodeToString("Ma".getBytes(StandardCharsets.US_ASCII), false));
    assertEquals("TQ==", Base64Codec.encodeToString("M".getBytes(StandardCharsets.US_ASCII), false));
    assertArrayEquals("Ma".getBytes(StandardCharsets.US_ASCII), Base64Codec.decode("TWE="));
    // Empty input decodes to an empty array, not to null as a bad length does.
    assertArrayEquals(new byte[0], Base64Codec.decode(""));
  }

  @Test
  public void base64BreaksLinesEvery76CharsAndSkipsThemOnDecode() {
    // 60 bytes encode to 80 characters (60 / 3 * 4). With wrapping on, one CRLF goes in after
    // character 76, which gives 82.
    byte[] data = new byte[60];
    for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
    String wrapped = Base64Codec.encodeToString(data, true);
    assertEquals(80 + 2, wrapped.length());
    assertEquals("\r\n", wrapped.substring(76, 78));
    // With the break removed, the text must equal the JDK's standard encoding, so wrapping adds
    // nothing but the CRLF.
    assertEquals(java.util.Base64.getEncoder().encodeToString(data), wrapped.replace("\r\n", ""));
    assertArrayEquals(data, Base64Codec.decode(wrapped));
  }

  @Test
  public void base64RefusesInputWhoseLengthIsNotAMultipleOfFour() {
    // Five characters is not a multiple of four, so decode gives null rather than a partial
    // result.
    assertNull(Base64Codec.decode("TWFuT"));
  }

  @Test
  public void cardBrandFollowsPrefixAndLength() {
    assertEquals("VISA", CardBrands.getBrandName(CardBrands.detectCardBrand("4111111111111111")));
    assertEquals("MASTERCARD", CardBrands.getBrandName(CardBrands.detectCardBrand("5500000000000004")));
    assertEquals("AMEX", CardBrands.getBrandName(CardBrands.detectCardBrand("340000000000009")));
    assertEquals("MAESTRO", CardBrands.getBrandName(CardBrands.detectCardBrand("6759649826438453")));
    assertEquals("JCB", CardBrands.getBrandName(CardBrands.detectCardBrand("3530111333300000")));
    // a known prefix with the wrong length, and an unknown prefix
    assertEquals(-1, CardBrands.detectCardBrand("41111111111111"));
    assertEquals("", CardBrands.getBrandName(-1));
    // An unknown prefix still yields a code, 8, rather than -1; the name looked up from the string
    // "8" is empty as well.
    assertEquals(8, CardBrands.detectCardBrand("9999999999999999"));
    assertEquals("", CardBrands.getBrandNameFromString("8"));
  }

  @Test
  public void hashesAndCiphersMatchKnownVectors() throws Exception {
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtil.sha256Hex("abc"));
    assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
        + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", CryptoUtil.sha512Hex("abc"));
    // the empty text pads to one AES block: 16 bytes as upper-case hex; a 5-byte key is refused
    String hex = CryptoUtil.encryptAes("", "0123456789abcdef");
    assertEquals(32, hex.length());
    assertEquals(hex.toUpperCase(), hex);
    // A refused key makes encryptAes return null instead of throwing.
    assertNull(CryptoUtil.encryptAes("x", "short"));
  }
}
