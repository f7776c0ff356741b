package app.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;
import android.widget.ListView;

import android_serialport_api.SerialPort;
import com.dravabex.R;
import com.dravabex.TestBackend;
import devices.QposReader;
import devices.ThermalPrinter;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import printer.PrinterInstance;
import server.PosEndpoints;

/**
 * The card POS jobs as a host starts them (PosTransactionController.getInstance, initialize, configure,
 * processTransaction, as the micro-ATM SDK stand-in does; see MicroAtmJobTest for cash withdrawal and
 * balance enquiry) with a chip card on the built-in reader stand-in, against the payment server
 * stand-in, whose card account moves as each type says.
 */
@RunWith(RobolectricTestRunner.class)
public class PosJobsTest {
  private static final String NODE = "/dev/ttyMT0";
  private static final String PAN = "4761739001010119";
  /**
   * Kept for its request count, which shows that posting with nothing stored reaches the server
   * zero times.
   */
  private server.BackendServer backend;
  private QposReader reader;
  private Activity host;
  private PosTransactionController pos;
  /**
   * Written by the transaction listener and polled by the loop; volatile makes a write from
   * another thread visible to the poll.
   */
  private volatile TransactionResult result;

  @Before
  public void setUp() throws Exception {
    backend = TestBackend.start();
    reader = MicroAtmJobTest.resetPos();
    SerialPort.plug(NODE, reader);
    host = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout pad = new FrameLayout(host);
    host.setContentView(pad);
    pos = PosTransactionController.getInstance(host);
    pos.initialize("9876543210", "FP1001", command -> { });
    // Installed after initialize; it only stores each result in the field that run and until poll.
    PosTransactionController.app.transactionListener = r -> result = r;
    pos.bindActivity(host);
    // The frame set as content gets the signature view, drawn with the two colours given.
    pos.initializeSignatureView2(new WeakReference<FrameLayout>(pad), "#000000", "#FFFFFF");
  }

  @After
  public void tearDown() {
    // a card session still waiting for its issuer ends before the reader goes
    vpos.ConfigCallback device = PosTransactionController.app.posDevice;
    if (device != null && device.isResetNeeded()) {
      device.cancelTransaction();
      // Polling until no reset is needed means the UART is closed only after the cancelled session
      // has ended.
      TestBackend.waitFor(() -> !device.isResetNeeded());
    }
    vpos.PosUartChannel.getInstance().close2();
    SerialPort.unplug(NODE);
  }

  /** Starts the job with its own amount (and tip text) as the host would. */
  private void start(String type, double amount, String tip, boolean online) {
    // Cleared first so that until waits for this job's result and not the previous one.
    result = null;
    // "serial" is the link argument (ReaderLinkJobTest passes "usb" or "bluetooth"); online false
    // makes the job a stored offline sale.
    pos.configure(type, "remark", "", online, "9876543210", "retail@123", "serial", "16-12-2026", tip);
    // nanoTime gives each job its own order id, even when one test runs several.
    pos.processTransaction("ORD" + System.nanoTime(), "", amount, amount, "", CurrencyType.INR);
  }

  /** Runs the app until the condition holds, keying the card's PIN on the pin pad when asked. */
  private void until(BooleanSupplier done) {
    TestBackend.waitFor(() -> {
      vpos.ConfigCallback device = PosTransactionController.app.posDevice;
      if (device != null && device.isPinEntryActive()) {
        // The prompt is cleared first so the next loop turn, which checks isPinEntryActive again,
        // does not key the PIN a second time.
        device.clearPinPrompt();
        device.sendPin("1234");
      }
      return done.getAsBoolean();
    });
  }

  private JSONObject run(String type, double amount, String tip, boolean online) throws Exception {
    start(type, amount, tip, online);
    until(() -> result != null);
    return new JSONObject(result.getPayload());
  }

  private double balance() {
    PosEndpoints.CardAccount card = PosEndpoints.STATE.cards.get(PAN);
    // A pre-auth raises held and leaves balance alone, so subtracting held lets every job type be
    // checked against one figure.
    return card.balance - card.held;
  }

  @Test
  public void saleDebitsTheCardAccount() throws Exception {
    JSONObject sale = run("SALE", 700, "", true);
    assertTrue(result.getReason(), result.isSuccess());
    assertEquals("SALE", sale.getString("transactionType"));
    assertEquals("700.00", sale.getString("amount"));
    // 12500 - 700 = 11800.
    assertEquals("11800.00", sale.getString("balanceAmount"));
    assertEquals(6, sale.getString("approvalCode").length());
    assertEquals(11800.0, balance(), 0.001);
    // The approval code the host got must be the one the server stored under the same transaction
    // id.
    assertEquals(sale.getString("approvalCode"), PosEndpoints.STATE.transactions.get(sale.getString("transactionId")).getString("approvalCode"));
  }

  @Test
  public void secondSaleUsesTheLoadedReaderSet() throws Exception {
    run("SALE", 100, "", true);
    reader.log.clear();
    run("SALE", 200, "", true);
    assertTrue(result.getReason(), result.isSuccess());
    // 100 and then 200 taken from 12500 leave 12200.
    assertEquals(12200.0, balance(), 0.001);
    // The log was cleared after the first sale, so only the second sale's entries are counted, and
    // the 1150 entry must appear exactly once.
    assertEquals(reader.log.toString(), 1, Collections.frequency(reader.log, "1150"));
  }

  @Test
  public void saleWithTipTakesTheTip() throws Exception {
    JSONObject sale = run("SALE+TIP", 1000, "100", true);
    assertTrue(result.getReason(), result.isSuccess());
    assertEquals("1100.00", sale.getString("amount"));
    assertEquals("100.00", sale.getString("tipAmount"));
    // The tip text 100 adds to the 1000 amount, so 1100 is charged: 12500 - 1100 = 11400.
    assertEquals(11400.0, balance(), 0.001);
  }

  @Test
  public void refundCreditsTheCardAccount() throws Exception {
    JSONObject refund = run("REFUND", 250, "", true);
    assertTrue(result.getReason(), result.isSuccess());
    assertEquals("REFUND", refund.getString("transactionType"));
    // A refund of 250 is credited: 12500 + 250 = 12750.
    assertEquals(12750.0, balance(), 0.001);
  }

  @Test
  public void preAuthHoldsTheAmount() throws Exception {
    JSONObject preAuth = run("PREAUTH", 2000, "", true);
    assertTrue(result.getReason(), result.isSuccess());
    // balanceAmount is 12500 minus the 2000 held, while the account's own balance stays at 12500.
    assertEquals("10500.00", preAuth.getString("balanceAmount"));
    assertEquals(12500.0, PosEndpoints.STATE.cards.get(PAN).balance, 0.001);
    assertEquals(2000.0, PosEndpoints.STATE.cards.get(PAN).held, 0.001);
  }

  /** Starts an EMI and waits for the plan list the enquiry opens. */
  private ListView emiPlans(double amount) {
    start("EMI", amount, "", true);
    // The EMI enquiry starts the plan screen as an activity. Robolectric only queues it on the
    // host, so the loop waits for it and the test then builds it by hand.
    until(() -> shadowOf(host).peekNextStartedActivity() != null);
    Robolectric.buildActivity(EmiOptionsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    // The plan list sits in the dialog that EmiOptionsActivity shows, so it is looked up through
    // the latest dialog.
    return ShadowDialog.getLatestDialog().findViewById(R.id.emiList);
  }

  @Test
  public void emiSaleWithAPlanPicked() throws Exception {
    ListView plans = emiPlans(3000);
    assertEquals(4, plans.getCount());
    // 6 months at 14% a year: 3000 * r * (1 + r)^6 / ((1 + r)^6 - 1) with r = 14 / 1200
    assertEquals("6", ((EmiOption) plans.getItemAtPosition(1)).getMonths());
    // Item 1 is the 6-month plan; clicking it carries the job on with that tenure.
    plans.performItemClick(plans.getChildAt(1), 1, 1);
    until(() -> result != null && result.isSuccess());
    JSONObject emi = PosEndpoints.STATE.transactions.get(new JSONObject(result.getPayload()).getString("transactionId"));
    assertEquals("EMI", emi.getString("transactionType"));
    assertEquals("6", emi.getString("tenure"));
    // With r ≈ 0.011667 and (1 + r)^6 ≈ 1.07207, the instalment is 35 × 1.07207 / 0.07207 ≈
    // 520.61. The whole 3000 leaves the account: 12500 - 3000 = 9500.
    assertEquals("520.61", emi.getString("emiAmount"));
    assertEquals(9500.0, balance(), 0.001);
  }

  @Test
  public void emiWithNoPlanPickedChargesNothing() throws Exception {
    ListView plans = emiPlans(3000);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Cancelling the plan dialog ends the job after the enquiry, so the server holds one EMI
    // inquiry and no transaction.
    dialog.findViewById(R.id.cancelButton).performClick();
    until(() -> !dialog.isShowing());
    assertEquals(1, PosEndpoints.STATE.emiInquiries.size());
    assertTrue(PosEndpoints.STATE.transactions.isEmpty());
    assertEquals(12500.0, balance(), 0.001);
  }

  @Test
  public void unknownCardIsDeclined() throws Exception {
    reader.insert(new QposReader.Card("4111111111111111", "3012", "201", "ROE/JANE", "1234"));
    run("SALE", 700, "", true);
    assertFalse(result.isSuccess());
    JSONObject declined = PosEndpoints.STATE.transactions.values().iterator().next();
    assertEquals("declined", declined.getString("status"));
    assertEquals("14", declined.getString("responseCode"));
    // 700 in hundredths is 70000.
    assertTrue(reader.log.contains("declined online 70000"));
    assertEquals(12500.0, balance(), 0.001);
  }

  @Test
  public void receiptOfASaleIsPrinted() throws Exception {
    JSONObject sale = run("SALE", 700, "", true);
    String receipt = printReceipt(sale.getString("transactionId"));
    assertTrue(receipt, receipt.contains("Asha Mobile Point"));
    assertTrue(receipt, receipt.contains("Transaction Approved"));
    assertTrue(receipt, receipt.contains("APPR CODE: " + sale.getString("approvalCode")));
    assertTrue(receipt, receipt.contains("TXN ID: " + sale.getString("transactionId")));
    assertTrue(receipt, receipt.contains("476173xxxxxx0119"));
    // This line is on the approved receipt; the declined receipt below must not have it.
    assertTrue(receipt, receipt.contains("PIN VERIFIED OK"));
  }

  @Test
  public void receiptOfADeclinedSaleIsPrinted() throws Exception {
    // 20000 is more than the 12500 balance, so the sale is declined but still recorded, and its
    // record gives the id whose receipt is printed.
    run("SALE", 20000, "", true);
    assertFalse(result.isSuccess());
    String receipt = printReceipt(PosEndpoints.STATE.transactions.keySet().iterator().next());
    assertTrue(receipt, receipt.contains("Transaction Declined"));
    assertFalse(receipt, receipt.contains("PIN VERIFIED OK"));
  }

  /** The terminal's UART goes over to its printer, which prints the transaction's customer copy. */
  private String printReceipt(String transactionId) throws Exception {
    vpos.PosUartChannel.getInstance().close2();
    SerialPort.unplug(NODE);
    ThermalPrinter printer = new ThermalPrinter();
    SerialPort.plug(NODE, printer);
    PrinterInstance.instance = null;
    ShadowBuild.setModel("SPPF-3 G");
    pos.setReceiptId(transactionId);
    pos.updateStatus(AppContext.TransactionType.PRINT_RECEIPT, "Generating receipt&#8230;");
    // The wait ends once a CUSTOMER COPY line is printed; the lines printed up to then are
    // returned as one string.
    TestBackend.waitFor(() -> printer.lines.stream().anyMatch(l -> l.contains("CUSTOMER COPY")));
    return String.join("\n", printer.lines);
  }

  /** A sale online, the offline initialisation (offline sign-in, then the offline key and BINs), then the network goes. */
  private NetworkInfo goOfflineAfterSetUp() throws Exception {
    // External storage is marked mounted before the offline setup runs.
    ShadowEnvironment.setExternalStorageState("mounted");
    // The online sale of 700 runs first, which leaves 11800 on the account.
    run("SALE", 700, "", true);
    result = null;
    pos.updateStatus(AppContext.TransactionType.OFFLINE_SIGN_IN, "Fetching Offline Data");
    until(() -> result != null);
    assertEquals("INITIALIZATION SETUP COMPLETE", result.getMessage());
    ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    // With no active network the app sees no connection; the original NetworkInfo is returned so
    // the test can restore it.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    return network;
  }

  @Test
  public void offlineSaleIsStoredThenPosted() throws Exception {
    NetworkInfo network = goOfflineAfterSetUp();
    ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The offline sale of 800 is stored, not sent: the server still holds only the online sale,
    // and getNameCode reads 1.
    JSONObject stored = run("SALE", 800, "", false);
    assertEquals("Offline record saved successfully", result.getMessage());
    assertEquals(1, PosTransactionController.app.getNameCode());
    assertEquals(1, PosEndpoints.STATE.transactions.size());
    // back online, the posting service posts it
    shadowOf(connectivity).setActiveNetworkInfo(network);
    result = null;
    // With the network back, the posting service is started by hand. Its reply lists the posted
    // record under successTransactions, keyed by the uid the offline sale returned.
    Robolectric.buildService(PostingService.class).create().startCommand(0, 1);
    until(() -> result != null);
    JSONObject posted = new JSONObject(result.getPayload()).getJSONObject("transactions").getJSONArray("successTransactions")
        .getJSONObject(0).getJSONObject(stored.getString("uid"));
    JSONObject record = PosEndpoints.STATE.transactions.get(posted.getString("transactionId"));
    assertTrue(record.getBoolean("offline"));
    assertEquals("800.00", record.getString("amount"));
    // 11800 - 800 = 11000; the record's offline flag shows it arrived through posting.
    assertEquals(11000.0, balance(), 0.001);
    assertEquals(0, PosTransactionController.app.getNameCode());
  }

  @Test
  public void postingWithNoReplyKeepsTheStoredSale() throws Exception {
    NetworkInfo network = goOfflineAfterSetUp();
    ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
    run("SALE", 800, "", false);
    assertEquals(1, PosTransactionController.app.getNameCode());
    // back online, but the payment server can't be reached: the post gets no reply
    shadowOf(connectivity).setActiveNetworkInfo(network);
    // Every stored record's url is pointed at an address where nothing answers, so the post fails
    // to connect and gets no reply.
    PosTransactionController.app.helperState.db.execSQL("UPDATE OFFLINEDataTable SET url = ?", new Object[] {"https://127.0.0.1:1/pos"});
    Robolectric.buildService(PostingService.class).create().startCommand(0, 1);
    long end = System.currentTimeMillis() + 3000;
    // No result is expected, so the loop just runs for three seconds of wall-clock time; after
    // that the stored record must still be counted.
    until(() -> System.currentTimeMillis() > end);
    assertEquals(1, PosTransactionController.app.getNameCode());
  }

  @Test
  public void postingWithNothingStoredPostsNothing() throws Exception {
    Robolectric.buildService(PostingService.class).create().startCommand(0, 1);
    until(() -> result != null);
    assertEquals("No data found", new JSONObject(result.getPayload()).getString("message"));
    assertEquals(0, backend.requestCount);
  }
}
