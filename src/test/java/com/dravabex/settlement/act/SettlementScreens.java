package com.dravabex.settlement.act;


import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.dravabex.R;
import com.dravabex.TestBackend;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;

/**
 * Steps the settlement tests share: a fresh stand-in and senders, the demo retailer's login, the
 * settlement screen as the home tile opens it, its rows and the dialogs it shows.
 */
final class SettlementScreens {
  private SettlementScreens() {}

  static BackendServer start() throws Exception {
    BackendServer server = TestBackend.start();
    app.settlement.SettlementRequester.instance = null;
    app.settlement.StatusPoster.instance = null;
    app.settlement.StatusRequester.instance = null;
    return server;
  }

  /** Logs the demo retailer in through the login screen, then opens the settlement screen (no extras) and waits for its list. */
  static SettlementActivity open() {
    TestBackend.login();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementActivity.class);
    SettlementActivity settlement = Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
    awaitList(settlement, null);
    return settlement;
  }

  /** Waits until the screen shows a list newer than the given one and returns it. */
  static ListAdapter awaitList(SettlementActivity settlement, ListAdapter before) {
    ListView list = settlement.findViewById(R.id.settlement_list);
    TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter() != before
        && !settlement.progressDialog.isShowing());
    return list.getAdapter();
  }

  static ListAdapter list(SettlementActivity settlement) {
    return ((ListView) settlement.findViewById(R.id.settlement_list)).getAdapter();
  }

  /** The row the list shows for an account. */
  static View row(SettlementActivity settlement, int position) {
    ListView list = settlement.findViewById(R.id.settlement_list);
    return list.getAdapter().getView(position, null, list);
  }

  static String text(SettlementActivity settlement, int id) {
    return ((TextView) settlement.findViewById(id)).getText().toString();
  }

  static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /** Waits for a dialog newer than the one showing before the step, with the list reload (if any) done. */
  static Dialog awaitDialog(SettlementActivity settlement, Dialog before) {
    TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != settlement.progressDialog
        && ShadowDialog.getLatestDialog().isShowing() && !settlement.progressDialog.isShowing());
    return ShadowDialog.getLatestDialog();
  }

  static String title(Dialog dialog) {
    return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
  }

  static String message(Dialog dialog) {
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }
}
