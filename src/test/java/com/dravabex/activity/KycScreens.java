package com.dravabex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;
import com.dravabex.R;
import com.dravabex.TestBackend;
import config.AppConfig;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;
import session.SessionManager;

/**
 * Steps the KYC tests share: a fresh stand-in and senders, the KYC screen as its starters open it,
 * picking a document image, the OTP dialog and the dialogs the screen shows.
 */
final class KycScreens {
  private KycScreens() {}

  static BackendServer start() throws Exception {
    BackendServer server = RechargeScreens.start();
    cc.KycVerifyRequestSender.instance = null;
    cc.UpdateKycRequestSender.instance = null;
    requests.LogoutRequestSender.instance = null;
    kyc.StatusRequestSender.instance = null;
    kyc.UserDetailsRequestSender.instance = null;
    return server;
  }

  /** Logs the demo retailer in and opens the KYC screen with the starter's flow marker. */
  static KycActivity open(String flow) {
    RechargeScreens.login();
    return reopen(flow);
  }

  /** Opens the KYC screen and waits until its login refresh came back (the session then holds a new token). */
  static KycActivity reopen(String flow) {
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
    String token = session.getApiToken();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), KycActivity.class).putExtra(AppConfig.typeKeyAlt, flow);
    KycActivity kyc = Robolectric.buildActivity(KycActivity.class, intent).setup().get();
    TestBackend.waitFor(() -> !session.getApiToken().equals(token));
    return kyc;
  }

  /** Taps a document slot and answers the picker with a small image. */
  static void pick(KycActivity kyc, int slot, int color) throws IOException {
    kyc.findViewById(slot).performClick();
    ShadowActivity.IntentForResult picker = shadowOf(kyc).getNextStartedActivityForResult();
    Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    Uri image = Uri.parse("content://com.android.providers.downloads.documents/document/" + picker.requestCode);
    shadowOf(kyc.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
    shadowOf(kyc).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
  }

  static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Waits for a new dialog of the screen and returns it. */
  static <T extends Dialog> T awaitDialog(Class<T> type, Dialog before) {
    return RechargeScreens.awaitDialog(type, before);
  }

  /** Waits for a new OTP dialog of the screen and returns it. */
  static Dialog awaitOtpDialog(Dialog before) {
    TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(R.id.input_otp) != null);
    return ShadowDialog.getLatestDialog();
  }

  /** Types the code into the showing OTP dialog and submits it. */
  static void enterOtp(Dialog otpDialog, String code) {
    ((TextView) otpDialog.findViewById(R.id.input_otp)).setText(code);
    otpDialog.findViewById(R.id.btn_submit).performClick();
  }

  static String summary(Dialog otpDialog) {
    return ((TextView) otpDialog.findViewById(R.id.summary)).getText().toString();
  }

  /**
   * Waits for the stand-in's state without running the app's main thread, so a reply already on its
   * way is not handled yet.
   */
  static void awaitServer(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for the stand-in");
      }
      Thread.sleep(20);
    }
  }
}
