package app.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.widget.FrameLayout;

import bluetooth.ConnectThread;
import devices.P2peReader;
import devices.QposReader;
import java.lang.ref.WeakReference;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.PosEndpoints;
import usbserial.SerialPort2;

/**
 * A sale started through PosTransactionController's public calls on each link the app opens to the
 * reader stand-in: attached over USB and paired over Bluetooth (the serial line is MicroAtmJobTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderLinkJobTest {
  /**
   * Device name that both SerialPort2 and the USB manager use for the reader; tearDown unplugs it.
   */
  private static final String USB_NAME = "/dev/bus/usb/001/002";
  private QposReader reader;

  @Before
  public void setUp() throws Exception {
    reader = MicroAtmJobTest.resetPos();
  }

  @After
  public void tearDown() {
    // The device exists only once a sale has started, hence the null checks before resetting the
    // link.
    if (PosTransactionController.app != null && PosTransactionController.app.posDevice != null) {
      PosTransactionController.app.posDevice.device.resetLink();
    }
    SerialPort2.unplug(USB_NAME);
  }

  /** A sale of 250.00 on the link; the result the host's listener gets. */
  static TransactionResult sale(String link) {
    // The default sale needs no cardholder action other than the PIN that keyPinUntil keys.
    return sale(link, 250.0, () -> { });
  }

  /** A sale of the amount, with what the cardholder does at the reader while the app runs. */
  static TransactionResult sale(String link, double amount, Runnable cardholder) {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout pad = new FrameLayout(host);
    host.setContentView(pad);
    // One-element array so the listener lambda can store the result.
    TransactionResult[] result = {null};
    PosTransactionController pos = PosTransactionController.getInstance(host);
    pos.initialize("9876543210", "FP1001", command -> { });
    PosTransactionController.app.transactionListener = r -> result[0] = r;
    pos.bindActivity(host);
    pos.initializeSignatureView2(new WeakReference<>(pad), "#000000", "#FFFFFF");
    // The link argument chooses how the app reaches the reader.
    pos.configure("SALE", "sale", "", true, "9876543210", "retail@123", link, "16-12-2026", String.format("%.2f", amount));
    pos.processTransaction("ORD7", "", amount, amount, "", CurrencyType.INR);
    // The cardholder action runs on every loop turn before the result check, so it acts at the
    // reader while the job is still running.
    MicroAtmJobTest.keyPinUntil(() -> {
      cardholder.run();
      return result[0] != null;
    });
    return result[0];
  }

  @Test
  public void saleRunsOnTheReaderAttachedOverUsb() {
    // the host attaches a CDC-ACM reader: a data interface with a bulk IN and OUT endpoint
    UsbInterface data = new UsbInterface(1, 0, "CDC Data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
    // Endpoint 0x81 has the direction bit set, so it is the bulk IN; 0x01 is the bulk OUT. Both
    // use 64-byte packets.
    data.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
        new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
    UsbConfiguration config = new UsbConfiguration(1, "", 0x80, 50);
    config.setInterfaces(new Parcelable[] {data});
    UsbDevice device = new UsbDevice.Builder(USB_NAME, 0x2C99, 1, 2, 0, 0, "QPOS", "QPOS mini", "1.0",
        new UsbConfiguration[] {config}, "SN1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    UsbManager usb = (UsbManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    // The device is added with permission already granted, so the app can open it without a
    // permission prompt.
    shadowOf(usb).addOrUpdateUsbDevice(device, true);
    SerialPort2.plug(USB_NAME, reader);

    TransactionResult result = sale("usb");
    assertTrue(result.getReason(), result.isSuccess());
    // The app's OTG connection must hold the very device registered above.
    assertSame(device, vpos.OtgConnection.obtainInstance().usbDevice);
    // 250 in hundredths is 25000.
    assertTrue(reader.log.toString(), reader.log.contains("approved online 25000"));
  }

  /** The host pairs the reader; the RFCOMM socket the app will open carries the reader's bytes. */
  static BluetoothSocket pair(String address, String name) throws Exception {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // The adapter is enabled and the device bonded, so it shows up among the bonded devices.
    shadowOf(adapter).setEnabled(true);
    BluetoothDevice device = adapter.getRemoteDevice(address);
    shadowOf(device).setName(name);
    shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
    shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    // The socket is made for the same SPP UUID that ConnectThread uses.
    return device.createRfcommSocketToServiceRecord(ConnectThread.SPP_UUID);
  }

  @Test
  public void saleRunsOnTheReaderPairedOverBluetooth() throws Exception {
    BluetoothSocket socket = pair("00:11:22:33:44:55", "QPOS-1234");
    // What the app writes to the socket reaches the reader, and the reader's replies are fed into
    // the socket's input.
    reader.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());

    TransactionResult result = sale("bluetooth");
    assertTrue(result.getReason(), result.isSuccess());
    // The app records the bonded device's address as its reader.
    assertEquals("00:11:22:33:44:55", PosTransactionController.app.getDeviceAddress());
    assertTrue(reader.log.toString(), reader.log.contains("approved online 25000"));
  }

  /** A sale on the P2PE reader "Mosambee 0042" paired over Bluetooth; the cardholder inserts the card when asked and keys 1234. */
  static TransactionResult p2peSale(P2peReader p2pe, double amount) throws Exception {
    BluetoothSocket socket = pair("00:11:22:33:44:66", "Mosambee 0042");
    p2pe.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    p2pe.keyedPin = "1234";
    return sale("bluetooth", amount, () -> {
      // The card goes in once only: while no card is present and after the reader has logged its
      // insert prompt.
      if (p2pe.card == null && p2pe.log.toString().contains("Insert/swipe card")) {
        try {
          p2pe.insert(new QposReader.Card(MicroAtmJobTest.PAN, "3012", "201", "DOE/JOHN", "1234"));
        } catch (java.io.IOException e) {
          // Runnable cannot throw checked exceptions, so an I/O failure is rethrown as an
          // AssertionError and fails the test.
          throw new AssertionError(e);
        }
      }
    });
  }

  @Test
  public void saleRunsOnTheP2peReaderPairedOverBluetooth() throws Exception {
    P2peReader p2pe = new P2peReader();
    TransactionResult result = p2peSale(p2pe, 312.75);
    assertTrue(result.getReason(), result.isSuccess());
    PosEndpoints.CardAccount card = PosEndpoints.STATE.cards.get(MicroAtmJobTest.PAN);
    // 12500 - 312.75 = 12187.25.
    assertEquals(12500.00 - 312.75, card.balance, 0.001);
    org.json.JSONObject txn = PosEndpoints.STATE.transactions.values().iterator().next();
    assertEquals("312.75", txn.getString("amount"));
    assertEquals(6, txn.getString("approvalCode").length());
    // 312.75 in hundredths is 31275.
    assertTrue(p2pe.log.toString(), p2pe.log.contains("approved online 31275"));
  }

  @Test
  public void saleOverTheBalanceIsDeclinedOnTheP2peReader() throws Exception {
    P2peReader p2pe = new P2peReader();
    TransactionResult result = p2peSale(p2pe, 20000.00);
    assertFalse(result.getReason(), result.isSuccess());
    // 20000.00 is more than 12500, so the issuer declines and the balance is untouched.
    assertEquals(12500.00, PosEndpoints.STATE.cards.get(MicroAtmJobTest.PAN).balance, 0.001);
  }
}
