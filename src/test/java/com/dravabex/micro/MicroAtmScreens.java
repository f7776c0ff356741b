package com.dravabex.micro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;
import android_serialport_api.SerialPort;
import app.pos.OfflineDatabase;
import app.pos.PosApplication;
import app.pos.PosTransactionController;
import app.pos.PosTransactionListener;
import app.report.transactions.StatusFetcher;
import app.report.transactions.TransactionFetcher;
import com.dravabex.TestBackend;
import com.dravabex.service.LocationUpdatesService;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.welsaro.android.sdk.ekyc.SharedPref;
import devices.QposReader;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import server.BackendServer;
import server.EkycEndpoints;
import server.PosEndpoints;

/**
 * Steps the micro-ATM tests share: a fresh stand-in with the seeded card in the terminal's built-in
 * reader, the retailer logged in with location allowed, the Fingpay eKYC done (on the backend and in
 * the ids the eKYC SDK stores), the card screen as the home screen opens it after the eKYC, and the
 * SDK screen it starts run to its end.
 */
final class MicroAtmScreens {
  static final String NODE = "/dev/ttyMT0";
  static final String PAN = "4761739001010119";

  static BackendServer server;

  private MicroAtmScreens() {}

  static QposReader start() throws Exception {
    server = TestBackend.start();
    PosEndpoints.STATE.seed();
    StatusFetcher.instance = null;
    TransactionFetcher.instance = null;
    PosTransactionController.instance = null;
    PosApplication.instance = null;
    PosTransactionListener.instance = null;
    OfflineDatabase.instance = null;
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
        service.onBind(new Intent(app, LocationUpdatesService.class)));
    // a reader that sends every card transaction online, the customer's card in it
    QposReader reader = new QposReader("QPOS-SIM", -1);
    SerialPort.plug(NODE, reader);
    reader.insert(new QposReader.Card(PAN, "3012", "201", "DOE/JOHN", "1234"));

    TestBackend.login();
    return reader;
  }

  static void stop() {
    vpos.PosUartChannel.getInstance().close2();
    SerialPort.unplug(NODE);
  }

  /** The Fingpay eKYC completed: the merchant on the backend, its ids where the eKYC SDK keeps them. */
  static void ekycDone() throws Exception {
    BackendServer.Account account = server.accounts.get("9876543210");
    EkycEndpoints.Merchant merchant = EkycEndpoints.merchant(account);
    merchant.onboarding = new JSONObject().put("firstname", "Asha").put("merchantPhoneNumber", "9876543210");
    merchant.merchantUserId = "FP9876543210";
    SharedPref.Companion.getInstance().put(SharedPref.Key.MERCHANT_USERID, "FP9876543210");
    SharedPref.Companion.getInstance().put(SharedPref.Key.SUPER_MERCHANTID, EkycEndpoints.SUPER_MERCHANT_ID);
    SharedPref.Companion.getInstance().put(SharedPref.Key.MOBILE_NUMBER, "9876543210");
  }

  /** The card screen, as HomeFragment opens it on the eKYC's success. */
  static CardUPIActivity cardScreen() {
    return Robolectric.buildActivity(CardUPIActivity.class).setup().get();
  }

  /** The SDK screen the card screen started (request 105), or null; screens started before are passed over. */
  static ShadowActivity.IntentForResult sdkRequest(CardUPIActivity card) {
    for (ShadowActivity.IntentForResult started; (started = shadowOf(card).getNextStartedActivityForResult()) != null; ) {
      if (started.requestCode == 105) {
        return started;
      }
    }
    return null;
  }

  /** Runs the SDK screen the card screen started, keying the PIN on the reader when asked, and hands its result back. */
  static void runSdk(CardUPIActivity card, String pin) {
    ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
    TestBackend.waitFor(() -> (found[0] = sdkRequest(card)) != null);
    ShadowActivity.IntentForResult started = found[0];
    MicroAtmLoginScreen sdk = Robolectric.buildActivity(MicroAtmLoginScreen.class, started.intent).setup().get();
    boolean[] keyed = {false};
    TestBackend.waitFor(() -> {
      PosApplication pos = PosTransactionController.app;
      if (!keyed[0] && pos.posDevice != null && pos.posDevice.isPinEntryActive()) {
        keyed[0] = true;
        pos.posDevice.sendPin(pin);
      }
      return sdk.isFinishing();
    });
    shadowOf(card).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
  }

  static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }
}
