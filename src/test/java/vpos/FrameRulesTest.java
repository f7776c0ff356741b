/*
 * Unit checks of ByteFrameBuffer's frame search and of DesUtil's single-block DES.
 */
package vpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FrameRulesTest {
  private static void feed(ByteFrameBuffer buffer, int... values) {
    // Each int is cast to a byte, so values such as 0xAB go in as their low eight bits.
    for (int v : values) buffer.appendByte((byte) v);
  }

  @Test
  public void frameIsFoundOnceWholeAndItsPayloadTaken() {
    ByteFrameBuffer buffer = new ByteFrameBuffer();
    feed(buffer, 0x55); // noise before the frame
    feed(buffer, 104, 104, 104, 5, 2, 0, 104, 81, 0xAB);
    assertEquals(0, buffer.findFrame(5, 81)); // not all there yet
    feed(buffer, 0xCD, 17, 22);
    assertEquals(0, buffer.findFrame(6, 81)); // other sequence
    assertEquals(1, buffer.findFrame(5, 81));
    // The payload is the two bytes fed after the header, 0xAB and 0xCD.
    assertArrayEquals(new int[] {0xAB, 0xCD}, buffer.takeFrame());
    // One byte remains buffered after the frame is taken.
    assertEquals(1, buffer.bytes.size());
  }

  @Test
  public void frameWithoutClosingMarkerIsRefused() {
    ByteFrameBuffer buffer = new ByteFrameBuffer();
    // The same shape as the frame in the first test, but the last byte is 23 instead of 22, and no
    // frame is found.
    feed(buffer, 104, 104, 104, 5, 2, 0, 104, 81, 1, 2, 17, 23);
    assertEquals(0, buffer.findFrame(5, 81));
  }

  @Test
  public void desEncryptsTheClassicVector() {
    byte[] key = {0x66, 0x20, 0x11, 0x6B, (byte) 0xAC, (byte) 0x86, (byte) 0xA0, (byte) 0xBC};
    byte[] plain = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
    byte[] expected = {(byte) 0x85, (byte) 0xE8, 0x13, 0x54, 0x0F, 0x0A, (byte) 0xB4, 0x05};
    // A single-block vector: key, plaintext and ciphertext of 8 bytes each.
    assertArrayEquals(expected, DesUtil.desEncrypt(key, plain));
  }
}
