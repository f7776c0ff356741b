package app.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android_serialport_api.SerialPort;
import com.dravabex.TestBackend;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import devices.QposReader;
import devices.ThermalPrinter;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import printer.PrinterInstance;
import server.PosEndpoints;

/**
 * The micro-ATM jobs as CardUPIActivity starts them: the SDK screen stand-in runs them through the
 * app's card POS part (sign-in, then the card on the built-in reader stand-in on the UART, then the
 * payment server stand-in), and the receipt goes to the thermal printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroAtmJobTest {
  /**
   * Serial node that holds the reader, and later the printer; tearDown unplugs it so each test
   * starts with the node empty.
   */
  private static final String NODE = "/dev/ttyMT0";
  /**
   * The seeded card; its first six and last four digits are the ones kept in the masked CARD_NAME
   * and on the receipt.
   */
  static final String PAN = "4761739001010119";
  private QposReader reader;
  private MicroAtmLoginScreen screen;

  @Before
  public void setUp() throws Exception {
    reader = resetPos();
    SerialPort.plug(NODE, reader);
  }

  /** The payment server stand-in seeded, the POS part's singletons dropped; a reader with the card in. */
  static QposReader resetPos() throws Exception {
    TestBackend.start();
    PosEndpoints.STATE.seed();
    // Clearing these static instances stops objects left by an earlier test from being reused in
    // this one.
    PosTransactionController.instance = null;
    PosApplication.instance = null;
    PosTransactionListener.instance = null;
    OfflineDatabase.instance = null;
    // a reader that sends every card transaction online
    QposReader reader = new QposReader("QPOS-SIM", -1);
    // The card holds the same 1234 that keyPinUntil keys at the prompt, so PIN checks pass.
    reader.insert(new QposReader.Card(PAN, "3012", "201", "DOE/JOHN", "1234"));
    return reader;
  }

  /** Runs the app until done, keying the PIN on the reader when it asks. */
  static void keyPinUntil(BooleanSupplier done) {
    // One-element array so the lambda can change it; it keys the PIN at most once per call, even
    // if the prompt stays active over several loop turns.
    boolean[] keyed = {false};
    TestBackend.waitFor(() -> {
      PosApplication app = PosTransactionController.app;
      // posDevice can still be null on early turns, so it is checked before the prompt is queried.
      if (!keyed[0] && app.posDevice != null && app.posDevice.isPinEntryActive()) {
        keyed[0] = true;
        app.posDevice.sendPin("1234");
      }
      return done.getAsBoolean();
    });
  }

  @After
  public void tearDown() {
    // The shared UART channel is closed before the node is freed; PosJobsTest's tearDown uses the
    // same order.
    vpos.PosUartChannel.getInstance().close2();
    SerialPort.unplug(NODE);
  }

  /** Starts the SDK screen with CardUPIActivity's extras, keys the PIN on the reader when asked. */
  private Intent run(int type, String amount, String password) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroAtmLoginScreen.class);
    intent.putExtra("MERCHANT_USERID", "9876543210");
    intent.putExtra("MERCHANT_PASSWORD", password);
    intent.putExtra("AMOUNT", amount);
    intent.putExtra("REMARKS", "remark testing transactions");
    intent.putExtra("MOBILE_NUMBER", "9876543210");
    intent.putExtra("AMOUNT_EDITABLE", true);
    intent.putExtra("TXN_ID", "TXN42");
    intent.putExtra("SUPER_MERCHANTID", "FP1001");
    intent.putExtra("IMEI", "sampleImei");
    intent.putExtra("LATITUDE", 19.1);
    intent.putExtra("LONGITUDE", 72.8);
    intent.putExtra("MICROATM_MANUFACTURER", 2);
    // TYPE 2 is the cash withdrawal and 4 the balance enquiry in the tests below; the same value
    // comes back in the result's TYPE extra.
    intent.putExtra("TYPE", type);
    screen = Robolectric.buildActivity(MicroAtmLoginScreen.class, intent).setup().get();
    // The job is over once the screen is finishing; only then are its result code and intent read.
    keyPinUntil(screen::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    return shadowOf(screen).getResultIntent();
  }

  @Test
  public void cashWithdrawalIsApprovedAndDebitsTheCardAccount() {
    Intent result = run(2, "500", "retail@123");
    assertTrue(result.getBooleanExtra("TRANS_STATUS", false));
    assertEquals("Transaction approved", result.getStringExtra("MESSAGE"));
    assertEquals(500.0, result.getDoubleExtra("TRANS_AMOUNT", 0), 0.001);
    // 500 taken from the seeded 12500 leaves 12000; the reader logs the amount in hundredths,
    // 50000.
    assertEquals(12000.0, result.getDoubleExtra("BALANCE_AMOUNT", 0), 0.001);
    assertEquals("476173xxxxxx0119", result.getStringExtra("CARD_NAME"));
    assertEquals("TXN42", result.getStringExtra("TRANS_ID"));
    assertEquals(2, result.getIntExtra("TYPE", 0));
    assertEquals("Transaction approved", screen.status.getText().toString());
    assertEquals(12000.0, PosEndpoints.STATE.cards.get(PAN).balance, 0.001);
    assertTrue(reader.log.toString(), reader.log.contains("approved online 50000"));
  }

  @Test
  public void balanceEnquiryReportsTheBalanceWithoutADebit() {
    // The amount is empty because the enquiry moves no money; the balance stays at the seeded
    // 12500.
    Intent result = run(4, "", "retail@123");
    assertTrue(result.getBooleanExtra("TRANS_STATUS", false));
    assertEquals(12500.0, result.getDoubleExtra("BALANCE_AMOUNT", 0), 0.001);
    assertEquals("BALANCE ENQUIRY", result.getStringExtra("TRANS_TYPE"));
    assertEquals(12500.0, PosEndpoints.STATE.cards.get(PAN).balance, 0.001);
  }

  @Test
  public void wrongMerchantPasswordFailsTheSignInBeforeAnyCard() {
    Intent result = run(2, "500", "wrong");
    assertFalse(result.getBooleanExtra("TRANS_STATUS", true));
    assertEquals("Invalid username or password", result.getStringExtra("MESSAGE"));
    // The sign-in fails before the card is used: the server records no transaction and the reader
    // log gains no 1630.
    assertTrue(PosEndpoints.STATE.transactions.isEmpty());
    assertFalse(reader.log.contains("1630"));
  }

  @Test
  public void withdrawalAboveTheBalanceIsDeclinedByTheIssuer() {
    // 20000 is more than the 12500 balance, so the issuer declines; the reader logs 2000000, the
    // amount in hundredths, and the balance is unchanged.
    Intent result = run(2, "20000", "retail@123");
    assertFalse(result.getBooleanExtra("TRANS_STATUS", true));
    assertEquals(12500.0, PosEndpoints.STATE.cards.get(PAN).balance, 0.001);
    assertTrue(reader.log.contains("declined online 2000000"));
  }

  @Test
  public void receiptOfTheWithdrawalIsPrinted() throws Exception {
    Intent result = run(2, "500", "retail@123");
    // the terminal's UART goes over to its printer
    SerialPort.unplug(NODE);
    ThermalPrinter printer = new ThermalPrinter();
    SerialPort.plug(NODE, printer);
    PrinterInstance.instance = null;
    ShadowBuild.setModel("SPPF-3 G");
    // the receipt the payment server keeps for the transaction
    PosTransactionController.getInstance(screen).setReceiptId(result.getStringExtra("FP_TRANS_ID"));
    PosTransactionController.getInstance(screen).updateStatus(AppContext.TransactionType.PRINT_RECEIPT, "Generating receipt&#8230;");
    // Printing finishes later, so the test waits for the TXN ID line first and checks the other
    // lines after it.
    TestBackend.waitFor(() -> printer.lines.stream().anyMatch(l -> l.contains("TXN ID: " + result.getStringExtra("FP_TRANS_ID"))));
    assertTrue(printer.lines.stream().anyMatch(l -> l.contains("476173xxxxxx0119")));
    assertTrue(printer.lines.stream().anyMatch(l -> l.contains("TOTAL AMOUNT   : Rs.500.00")));
  }
}
