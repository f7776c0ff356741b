/*
 * Runs PinPadUtils against a DeviceService holding a fixed IPEK and starting KSN. setUp allows
 * overlays, initialises PinpadService with the application, then builds the device. Each test
 * queues key presses with keyIn before showing a pad. The callbacks fill results and messages in
 * call order, so their indexes follow the order of the calls.
 */
package pinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import device.DeviceService;

import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Pin pad jobs through PinPadUtils against the smart-POS device service stand-in loaded with the
 * ANSI X9.24 sample IPEK and KSN.
 */
@RunWith(RobolectricTestRunner.class)
public class PinPadJobTest {
  private static final String IPEK = "6AC292FAA1315B4D858AB3A3D7D5933A";
  private DeviceService dev;
  private final List<String> messages = new ArrayList<>();
  private final List<byte[]> results = new ArrayList<>();

  @Before
  public void setUp() {
    // Reports overlay drawing as allowed to any code that checks for it.
    ShadowSettings.setCanDrawOverlays(true);
    PinpadService.getInstance().init(RuntimeEnvironment.getApplication());
    // The starting KSN, 20 hex digits.
    dev = new DeviceService(RuntimeEnvironment.getApplication(), IPEK, "FFFF9876543210E00000");
  }

  @Test
  public void dataIsEncryptedUnderANewDukptKeyEachTime() throws Exception {
    String first = PinPadUtils.encryptDukpt(dev, "4761739001010119");
    String second = PinPadUtils.encryptDukpt(dev, "4761739001010119");
    // 16 digits give 16 hex characters, 8 bytes, while 20 digits give 32, so the output grows in
    // 8-byte blocks.
    assertEquals(16, first.length());
    // The same input encrypts differently on each call, since each call takes a new key.
    assertTrue(!first.equals(second));
    assertEquals(32, PinPadUtils.encryptDukpt(dev, "47617390010101191234").length());
  }

  @Test
  public void onlinePinBlockMatchesThePublishedDukptVector() throws Exception {
    // Keys are queued before the pad opens, so the pad finds them when shown.
    dev.getPinPad().keyIn("1234");
    TlvUtils tlv = TlvUtils.getInstance();
    PinPadUtils.showOnlinePinPad(dev, results::add, "4012345678909", messages::add, tlv, true);
    // X9.24 sample: KSN FFFF9876543210E00001, PIN 1234, PAN 4012345678909
    assertEquals("1B9C1845EB993A7A", HexUtils.bytesToHexString(results.get(0)));
    // The same block is also left in the TLV helper's pinBlock.
    assertEquals("1B9C1845EB993A7A", tlv.pinBlock);
  }

  @Test
  public void panIsReadFromTheCardWhenNotGivenAndCancelGivesNull() throws Exception {
    dev.insertCard("5A0847617390010101195F24033012319F0206000000005000");
    dev.getPinPad().keyIn("CANCEL");
    // An empty PAN makes the pad take it from the inserted card's data.
    PinPadUtils.showOnlinePinPad(dev, results::add, "", messages::add, TlvUtils.getInstance(), false);
    assertEquals(1, results.size());
    assertNull(results.get(0));
    assertEquals(List.of("Pin Pad is cancel."), messages);
  }

  @Test
  public void bypassedPinGivesNullAndOfflinePinComesInTheClear() throws Exception {
    // An empty entry is a bypass and gives null, like a cancel.
    dev.getPinPad().keyIn("");
    PinPadUtils.showOnlinePinPad(dev, results::add, "4761739001010119", messages::add, TlvUtils.getInstance(), false);
    dev.getPinPad().keyIn("4321");
    PinPadUtils.showOfflinePinPad(dev, results::add, messages::add);
    assertNull(results.get(0));
    // The offline pad returns the digits as their ASCII bytes, not as a block.
    assertArrayEquals("4321".getBytes(), results.get(1));
  }
}
