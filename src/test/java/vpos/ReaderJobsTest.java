/*
 * Runs the card reader service (ConfigCallback) over its UART transport against a QposReader
 * plugged at a serial node. The listener records every callback as a short string in events. It
 * answers the reader's requests the way the app would: the amount, the application choice, a PIN
 * from the pins queue and the issuer's answer. Callbacks are posted through a main-looper handler,
 * so await idles that looper while it polls. Each test arranges the card, PINs and answers before
 * connecting, then checks the order of events, the captured data tables and the reader's log.
 */
package vpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import android_serialport_api.SerialPort;
import devices.QposReader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader jobs through the reader service (ConfigCallback) and its UART transport against the
 * reader stand-in plugged in at the serial node; the listener answers like the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
  private static final String NODE = "/dev/ttyS1";

  private QposReader reader;
  private ConfigCallback service;
  private final List<String> events = new ArrayList<>();
  /**
   * One entry is used per PIN request, in order; a null entry cancels the PIN instead.
   */
  private final List<String> pins = new ArrayList<>();
  /**
   * Sent back at the online step; one test swaps it to make the issuer decline.
   */
  private String issuerAnswer = "8A023030";
  /**
   * Index handed to selectEmvApp; 0 unless a test sets it.
   */
  private int appChoice;
  private Hashtable<String, String> tradeData;
  private Hashtable<String, String> cardData;
  private Hashtable<String, String> posInfo;
  /**
   * TLV strings captured from the online and batch callbacks.
   */
  private String onlineTlv, batchTlv;

  private final ConfigCallback.Listener app = new ConfigCallback.Listener() {
    @Override public void onRequestQposConnected() { events.add("connected"); }
    @Override public void onRequestNoQposDetected() { events.add("no reader"); }
    @Override public void onRequestSetAmount() {
      events.add("amount?");
      // The amount request is answered by starting the payment for 5000.
      service.startPayment("5000", "", "bank", ConfigCallback.TradeType.GOODS);
    }
    @Override public void onRequestSelectEmvApp(ArrayList<String> apps) {
      events.add("apps " + apps);
      service.selectEmvApp(appChoice);
    }
    @Override public void onRequestSetPin() {
      events.add("pin?");
      // A PIN request with an empty queue throws here, so tests queue one entry for each request
      // they expect.
      String pin = pins.remove(0);
      if (pin == null) service.cancelPin(); else service.sendPin(pin);
    }
    @Override public void onRequestOnlineProcess(String tlv) {
      events.add("online");
      onlineTlv = tlv;
      // The issuer's answer goes back to the reader as a TLV.
      service.sendTlv(issuerAnswer);
    }
    @Override public void onRequestBatchData(String tlv) { batchTlv = tlv; }
    @Override public void onRequestTransactionResult(ConfigCallback.EmvResult result) { events.add("result " + result); }
    @Override public void onDoTradeResult(ConfigCallback.ResultType result, Hashtable<String, String> data) {
      events.add("trade " + result);
      tradeData = data;
    }
    @Override public void onDataReceived(Hashtable<String, String> data) { cardData = data; }
    @Override public void onQposInfoResult(Hashtable<String, String> info) { posInfo = info; }
    @Override public void onError(ConfigCallback.ErrorCode error) { events.add("error " + error); }
  };

  @Before
  public void plugReader() {
    reader = new QposReader("QPOS-SIM", 2000);
    SerialPort.plug(NODE, reader);
    service = ConfigCallback.getInstance(ConfigCallback.CommunicationMode.UART);
    service.setContext(RuntimeEnvironment.getApplication());
    // Callbacks go through this main-looper handler, so they run only when the looper is idled, as
    // await does.
    service.initListener(new Handler(Looper.getMainLooper()), app);
    service.setDeviceAddress(NODE);
  }

  @After
  public void unplug() {
    // Closing the channel before unplugging leaves the next test's connect to open it again.
    PosUartChannel.getInstance().close2();
    SerialPort.unplug(NODE);
  }

  private void await(Callable<Boolean> done) throws Exception {
    // A 20-second deadline; the error lists the events seen so far.
    long end = System.currentTimeMillis() + 20000;
    while (!done.call()) {
      // Runs the callbacks posted to the main looper; without it the listener's fields would never
      // change.
      shadowOf(Looper.getMainLooper()).idle();
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out; events " + events);
      Thread.sleep(10);
    }
  }

  private void connect() throws Exception {
    service.openUart();
    await(() -> events.contains("connected"));
  }

  private void awaitEvent(String prefix) throws Exception {
    // Matches by prefix, since trade, result and error events carry a value after their word.
    await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
  }

  private static QposReader.Card card(String pin, String... apps) {
    return new QposReader.Card("4761739001010119", "3012", "201", "DOE/JOHN", pin, apps);
  }

  @Test
  public void connectsOverUartAndReadsTheReaderInfo() throws Exception {
    connect();
    service.getPosInfo();
    await(() -> posInfo != null);
    assertEquals("QPOS-SIM", posInfo.get("vendorId"));
    assertEquals("1", posInfo.get("keyIndex"));
    assertTrue(reader.log.contains("1150"));
  }

  @Test
  public void noReaderAtTheNodeIsReported() throws Exception {
    service.setDeviceAddress("/dev/ttyS9");
    service.openUart();
    await(() -> events.contains("no reader"));
  }

  @Test
  public void swipedCardTracksComeBackAfterTheAmount() throws Exception {
    reader.swipe(card("1234"));
    connect();
    service.doTrade(5);
    awaitEvent("trade");
    // The reader asks for the amount before it reports the swipe.
    assertEquals(List.of("connected", "amount?", "trade MCR"), events);
    assertEquals("4761739001010119=301220110000000000", tradeData.get("encTrack2"));
    assertTrue(tradeData.get("encTrack1").contains("^DOE/JOHN^"));
  }

  @Test
  public void insertedCardIsNoSwipe() throws Exception {
    reader.insert(card("1234"));
    connect();
    service.doTrade(5);
    awaitEvent("trade");
    // The third event, after the connection and the amount request.
    assertEquals("trade BAD_SWIPE", events.get(2));
  }

  @Test
  public void readingHonoursTheReaderOption() throws Exception {
    reader.swipe(card("1234"));
    connect();
    service.setReaderOption(ConfigCallback.ReaderOption.ONLY_SWIPE_CARD);
    service.startReading();
    // With swipe-only reading, the swiped card's tracks come back in cardData.
    await(() -> cardData != null);
    assertEquals("201", cardData.get("serviceCode"));
    assertTrue(cardData.get("trackblock").startsWith("23" + "34373631"));

    // Cleared so the next await waits for the second read, not the first.
    cardData = null;
    service.setReaderOption(ConfigCallback.ReaderOption.UNALLOWED_LOW_TRADE);
    service.startReading();
    await(() -> cardData != null);
    assertEquals("", cardData.get("serviceCode"));
    // Under the other option the same swipe gives empty fields.
    assertEquals("", cardData.get("trackblock"));
  }

  @Test
  public void chipPaymentWithPinIsApprovedOnline() throws Exception {
    reader.insert(card("1234"));
    pins.add("1234");
    connect();
    // The amount is given up front, so no amount request appears in the events.
    service.startPayment("5000", "", "bank", ConfigCallback.TradeType.GOODS);
    service.startEmv(ConfigCallback.StartMode.START);
    awaitEvent("result");
    // A single correct PIN, then the online step, then the result.
    assertEquals(List.of("connected", "pin?", "online", "result APPROVED"), events);
    assertTrue(onlineTlv.contains("5A084761739001010119"));
    assertTrue(onlineTlv.contains("9F270180"));
    assertTrue(batchTlv.contains("9F270140"));
    assertTrue(reader.log.contains("approved online 5000"));
  }

  @Test
  public void wrongPinIsAskedAgainAndIssuerDeclineEndsDeclined() throws Exception {
    reader.insert(card("1234"));
    pins.add("9999");
    pins.add("1234");
    // The changed issuer answer turns the online step into a decline.
    issuerAnswer = "8A023035";
    connect();
    service.startPayment("5000", "", "bank", ConfigCallback.TradeType.GOODS);
    service.startEmv(ConfigCallback.StartMode.START);
    awaitEvent("result");
    // The wrong PIN makes the reader ask once more before going online.
    assertEquals(List.of("connected", "pin?", "pin?", "online", "result DECLINED"), events);
    assertTrue(batchTlv.contains("9F270100"));
    assertTrue(reader.log.contains("declined online 5000"));
  }

  @Test
  public void threeWrongPinsBlockThePinAndDecline() throws Exception {
    QposReader.Card card = card("1234");
    reader.insert(card);
    pins.add("1111");
    pins.add("2222");
    pins.add("3333");
    connect();
    service.startPayment("5000", "", "bank", ConfigCallback.TradeType.GOODS);
    service.startEmv(ConfigCallback.StartMode.START);
    awaitEvent("result");
    // Three wrong PINs end the transaction with no online step and no tries left on the card.
    assertEquals(List.of("connected", "pin?", "pin?", "pin?", "result DECLINED"), events);
    assertEquals(0, card.pinTriesLeft);
  }

  @Test
  public void smallAmountIsApprovedOfflineAfterTheChosenApplication() throws Exception {
    reader.insert(card("1234", "VISA CREDIT", "VISA DEBIT"));
    pins.add("1234");
    // Picks the second of the two listed applications.
    appChoice = 1;
    connect();
    service.startPayment("1500", "", "bank", ConfigCallback.TradeType.GOODS);
    service.startEmv(ConfigCallback.StartMode.START);
    awaitEvent("result");
    // 1500 is decided without an online event, where 5000 in the other tests went online.
    assertEquals(List.of("connected", "apps [VISA CREDIT, VISA DEBIT]", "pin?", "result APPROVED"), events);
    assertTrue(reader.log.contains("approved offline 1500"));
    assertNotNull(batchTlv);
  }

  @Test
  public void cancelledPinDeclines() throws Exception {
    reader.insert(card("1234"));
    // Null makes the listener call cancelPin.
    pins.add(null);
    connect();
    service.startPayment("5000", "", "bank", ConfigCallback.TradeType.GOODS);
    service.startEmv(ConfigCallback.StartMode.START);
    awaitEvent("result");
    assertEquals("result DECLINED", events.get(events.size() - 1));
    assertTrue(reader.log.contains("pin cancelled"));
  }

  @Test
  public void silentReaderTimesOutAndNoisyReplyIsACrcError() throws Exception {
    reader.swipe(card("1234"));
    connect();
    // Noise corrupts the reply, which the service reports as a CRC error in the third event.
    reader.noise = true;
    service.doTrade(1);
    awaitEvent("error");
    assertEquals("error CRC_ERROR", events.get(2));
    // A powered-off reader sends nothing, so the next trade ends in a timeout.
    reader.poweredOff = true;
    service.doTrade(1);
    await(() -> events.contains("error TIMEOUT"));
  }
}
