package com.dravabex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.dravabex.ekodmr.eko.AddBeneMain;
import com.dravabex.ekodmr.eko.MoneyActivity;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import pc.AppData;
import server.BackendServer;
import welnovel.AddBeneficiaryFragment;

/**
 * Steps the Eko money transfer tests share: a fresh stand-in and senders, the entry screen as the
 * home tile opens it, the add-beneficiary form it leads to and the form's bank picker.
 */
final class EkoScreens {
  private EkoScreens() {}

  static BackendServer start() throws Exception {
    BackendServer server = RechargeScreens.start();
    request.RequestManager.instance = null;
    request.BankListRequestManager.instance = null;
    AppData.bankItems = new ArrayList<>();
    return server;
  }

  /** The money transfer entry as the home tile starts it (no extras). */
  static MoneyActivity openMoney() {
    return Robolectric.buildActivity(MoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoneyActivity.class))
        .setup().get();
  }

  /** Logs in, opens the entry, waits for its bank list and taps Add Beneficiary. */
  static AddBeneficiaryFragment openForm() {
    RechargeScreens.login();
    MoneyActivity money = openMoney();
    TestBackend.waitFor(() -> !AppData.bankItems.isEmpty());
    money.findViewById(R.id.btn_add_beneficiary).performClick();
    AddBeneMain host = RechargeScreens.open(AddBeneMain.class, shadowOf(money).getNextStartedActivity());
    return (AddBeneficiaryFragment) host.getSupportFragmentManager().findFragmentByTag(AddBeneficiaryFragment.TAG);
  }

  /** Picks the bank in the form's bank dialog, presses Done and waits for the bank's rule. */
  static void pickBank(AddBeneficiaryFragment form, String bankName) {
    form.rootView.findViewById(R.id.mdi_bank).performClick();
    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = picker.findViewById(R.id.banklist);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (list.getAdapter().getItem(i).equals(bankName)) {
        list.performItemClick(null, i, i);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> !picker.isShowing() && !form.progressDialog.isShowing());
        return;
      }
    }
    throw new AssertionError(bankName + " not listed");
  }

  /** Waits for the form's request to come back. */
  static void await(AddBeneficiaryFragment form) {
    TestBackend.waitFor(() -> !form.progressDialog.isShowing());
  }

  static void type(AddBeneficiaryFragment form, int id, String text) {
    ((android.widget.TextView) form.rootView.findViewById(id)).setText(text);
  }

  static String text(AddBeneficiaryFragment form, int id) {
    return ((android.widget.TextView) form.rootView.findViewById(id)).getText().toString();
  }
}
