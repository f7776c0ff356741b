/*
 * Checks HexUtils' hex conversions and bounded byte copies with small fixed inputs.
 */
package pinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexUtilsTest {
  @Test
  public void hexTextAndBytesConvertBothWays() {
    assertEquals("0AFF", HexUtils.bytesToHexString(new byte[] {0x0A, (byte) 0xFF}));
    assertEquals("", HexUtils.bytesToHexString(null));
    assertEquals("NULL", HexUtils.bytesToHexOrNull(new byte[0]));
    // With odd-length text the two parsers pad differently: hexStringToBytes puts the extra nibble
    // at the front, 0A BC, and asciiHexToBytes at the back, AB C0.
    assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, HexUtils.hexStringToBytes("ABC"));
    assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xC0}, HexUtils.asciiHexToBytes("ABC"));
    assertArrayEquals(new byte[] {0x12, 0x34}, HexUtils.hexStringToBytes("1234"));
  }

  @Test
  public void copyBytesStopsAtTheRoomLeft() {
    byte[] dest = new byte[8];
    // The returned count is the number of bytes actually copied: all 6 here, then 2 of the 3
    // asked, since offset 6 leaves 2 bytes of room.
    assertEquals(6, HexUtils.copyBytes(dest, 0, new byte[] {1, 2, 3, 4, 5, 6}, 0, 8));
    assertEquals(2, HexUtils.copyBytes(dest, 6, new byte[] {9, 9, 9}, 0, 3));
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 9, 9}, dest);
    // Length 2 taken from index 2.
    assertArrayEquals(new byte[] {3, 4}, HexUtils.subBytes(new byte[] {1, 2, 3, 4, 5}, 2, 2));
  }
}
