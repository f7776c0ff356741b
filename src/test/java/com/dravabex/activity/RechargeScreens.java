package com.dravabex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.dravabex.R;
import com.dravabex.TestBackend;
import config.AppConfig;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;

/**
 * Steps the recharge tests share: a fresh stand-in and senders, the demo retailer's login, the
 * operator list as the home screen opens it, and reading the dialogs the screens show.
 */
final class RechargeScreens {
  private RechargeScreens() {}

  static BackendServer start() throws Exception {
    BackendServer server = TestBackend.start();
    cc.EkoRequestManager.instance = null;
    cc.RequestManager.instance = null;
    sb.OperatorsRequest.instance = null;
    sb.CustomerInfoRequest.instance = null;
    sb.HeavyInfoRequest.instance = null;
    sb.RofferRequest.instance = null;
    sb.PlansRequest.instance = null;
    return server;
  }

  /** Logs the demo retailer in through the login screen, so the session holds a live token. */
  static void login() {
    TestBackend.login();
  }

  /** Opens the operator list with a home tile's extras and taps the named operator. */
  static Intent pickOperator(String title, String category, String operatorName) {
    Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OperatorsActivity.class)
        .putExtra(AppConfig.titleKey, title)
        .putExtra(AppConfig.typeKeyAlt, category);
    OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, intent).setup().get();
    ListView list = operators.findViewById(R.id.operator_list);
    TestBackend.waitFor(() -> list.getAdapter() != null);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (list.getAdapter().getItem(i).equals(operatorName)) {
        list.performItemClick(null, i, i);
        return shadowOf(operators).getNextStartedActivity();
      }
    }
    throw new AssertionError(operatorName + " not listed");
  }

  static <T extends Activity> T open(Class<T> type, Intent intent) {
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Waits for a dialog of the given type newer than the one showing before the step. */
  static <T extends Dialog> T awaitDialog(Class<T> type, Dialog before) {
    TestBackend.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != before
        && ShadowDialog.getLatestDialog().isShowing());
    return type.cast(ShadowDialog.getLatestDialog());
  }

  static String title(Dialog dialog) {
    return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
  }

  static String message(Dialog dialog) {
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }
}
