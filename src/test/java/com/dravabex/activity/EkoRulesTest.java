/*
 * Covers the form's per-bank rules and its refusals: search in the bank picker, a bank that needs
 * no IFSC, a bank without validation, a closed bank, an unknown account, a wallet below the fee, a
 * duplicate recipient and an expired session. setUp resets everything through EkoScreens.start.
 * The local helpers fill and validate keep each test to the case it checks.
 */
package com.dravabex.activity;

import static com.dravabex.activity.EkoScreens.await;
import static com.dravabex.activity.EkoScreens.pickBank;
import static com.dravabex.activity.EkoScreens.text;
import static com.dravabex.activity.EkoScreens.type;
import static com.dravabex.activity.RechargeScreens.awaitDialog;
import static com.dravabex.activity.RechargeScreens.message;
import static com.dravabex.activity.RechargeScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.dravabex.R;
import com.google.android.material.textfield.TextInputLayout;
import java.util.List;
import mv.MessageDialog;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import pc.AppData;
import server.BackendServer;
import server.EkoEndpoints;
import welnovel.AddBeneficiaryFragment;

@RunWith(RobolectricTestRunner.class)
public class EkoRulesTest {
  /**
   * Kept for its requestCount and for reset in the session test.
   */
  private BackendServer server;
  private BackendServer.Account retailer;

  @Before
  public void setUp() throws Exception {
    server = EkoScreens.start();
    retailer = server.accounts.get("9876543210");
  }

  /**
   * All four fields are set on every call, so a second call overwrites the earlier entry, and
   * passing "" clears a field.
   */
  private static void fill(AddBeneficiaryFragment form, String name, String number, String ifsc, String mobile) {
    type(form, R.id.input_name, name);
    type(form, R.id.input_number, number);
    type(form, R.id.input_ifsc, ifsc);
    type(form, R.id.input_mobile, mobile);
  }

  /**
   * The confirmation must already be the latest dialog right after the click, before any request.
   * The helper accepts it and returns the reply dialog that follows.
   */
  private static MessageDialog validate(AddBeneficiaryFragment form) {
    form.rootView.findViewById(R.id.btn_validate).performClick();
    MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    return awaitDialog(MessageDialog.class, confirm);
  }

  @Test
  public void bankSearchNarrowsThePickerAndThePickFollowsTheShownList() {
    AddBeneficiaryFragment form = EkoScreens.openForm();
    form.rootView.findViewById(R.id.mdi_bank).performClick();
    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = picker.findViewById(R.id.banklist);
    // Before any search the picker lists every bank loaded into AppData.bankItems.
    assertEquals(AppData.bankItems.size(), list.getAdapter().getCount());

    ((TextView) picker.findViewById(R.id.search_field)).setText("NATIONAL");
    // "NATIONAL" matches "Punjab National Bank", so the filter ignores case, and only that bank
    // remains.
    assertEquals(1, list.getAdapter().getCount());
    // Position 0 refers to the filtered list, so the pick must resolve to Punjab National Bank and
    // not to the first bank of the full list.
    list.performItemClick(null, 0, 0);
    assertEquals("PUNB", ((TextView) picker.findViewById(R.id.ifsc_select)).getText().toString());
    assertEquals("Punjab National Bank", text(form, R.id.input_bank));
    // The form keeps the bank code and branch code of the item picked.
    assertEquals("PUNB", form.selectedBankCode);
    assertEquals("33", form.selectedBranchCode);
  }

  @Test
  public void bankThatNeedsNoIfscIsValidatedAndAddedByItsBankCode() throws Exception {
    AddBeneficiaryFragment form = EkoScreens.openForm();
    pickBank(form, "State Bank of India");
    // State Bank of India hides the IFSC field but still offers validation.
    assertEquals(View.GONE, form.rootView.findViewById(R.id.ifscshow).getVisibility());
    assertEquals(View.VISIBLE, form.rootView.findViewById(R.id.btn_validate).getVisibility());

    // The IFSC is left empty: validation fills in both the holder name and the full IFSC from the
    // reply.
    fill(form, "Rahul", "20012345678", "", "9988776655");
    MessageDialog validated = validate(form);
    assertEquals(form.getString(R.string.success), title(validated));
    assertEquals("RAHUL SINGH", text(form, R.id.input_name));
    assertEquals("SBIN0001234", text(form, R.id.input_ifsc));
    // Dismissed so that the add below waits for a new dialog.
    validated.dismiss();

    form.rootView.findViewById(R.id.btn_addbenef).performClick();
    MessageDialog added = awaitDialog(MessageDialog.class, validated);
    assertEquals(form.getString(R.string.success), title(added));
    JSONObject recipient = EkoEndpoints.recipients(retailer, "9876543210").get(0);
    // For this bank the id joins the account number with the bank code "SBIN" rather than the full
    // IFSC, and the bank's id is stored with it.
    assertEquals("20012345678_SBIN", recipient.getString("recipient_id"));
    assertEquals("108", recipient.getString("bank_id"));
  }

  @Test
  public void bankWithoutVerificationHidesValidateAndAClosedBankIsRefused() {
    AddBeneficiaryFragment form = EkoScreens.openForm();
    pickBank(form, "Bihar Gramin Bank");
    assertEquals(View.VISIBLE, form.rootView.findViewById(R.id.ifscshow).getVisibility());
    // Bihar Gramin Bank requires an IFSC but offers no validation, so the validate button is gone.
    assertEquals(View.GONE, form.rootView.findViewById(R.id.btn_validate).getVisibility());
    assertTrue(form.ifscRequired);

    // Picking a closed bank after another one resets both flags, so the previous bank's rule does
    // not carry over.
    pickBank(form, "Yes Bank");
    MessageDialog refused = awaitDialog(MessageDialog.class, null);
    assertEquals(form.getString(R.string.oops), title(refused));
    assertEquals("Money transfer to Yes Bank is not available right now", message(refused));
    assertFalse(form.ifscRequired);
    assertFalse(form.validationEnabled);
  }

  @Test
  public void validationOfAnUnknownAccountOrBeyondTheWalletTakesNothing() {
    AddBeneficiaryFragment form = EkoScreens.openForm();
    pickBank(form, "Punjab National Bank");
    // The backend knows no account with this number.
    fill(form, "Sunita", "4012000100099999", "PUNB0401200", "9123456789");
    MessageDialog failed = validate(form);
    assertEquals("FAILED", title(failed));
    assertEquals("No account 4012000100099999 found at Punjab National Bank", message(failed));
    // A failed validation charges nothing: the balance stays at 2500 and nothing is credited.
    assertEquals(2500.0, retailer.balance, 0.001);
    assertEquals(0.0, EkoEndpoints.credited("4012000100099999"), 0.001);

    // Set directly on the account object, this puts the wallet below the three-rupee charge.
    retailer.balance = 2;
    failed.dismiss();
    fill(form, "Sunita", "4012000100023456", "PUNB0401200", "9123456789");
    MessageDialog refused = validate(form);
    assertEquals(form.getString(R.string.oops), title(refused));
    assertEquals("Insufficient balance", message(refused));
    assertEquals(2.0, retailer.balance, 0.001);
    assertEquals(0.0, EkoEndpoints.credited("4012000100023456"), 0.001);
  }

  @Test
  public void recipientNeedsTheIfscItsBankAsksForAndIsAddedOnlyOnce() {
    AddBeneficiaryFragment form = EkoScreens.openForm();
    pickBank(form, "Punjab National Bank");
    // Snapshot of the request count, so the next step can prove the IFSC check happens on the form
    // without a request.
    int requests = server.requestCount;
    fill(form, "Sunita Devi", "4012000100023456", "", "9123456789");
    form.rootView.findViewById(R.id.btn_addbenef).performClick();
    // With the bank's rule requiring an IFSC, an empty field stops the add with an error on its
    // layout.
    assertEquals(form.getString(R.string.err_msg_ifsc_code),
        ((TextInputLayout) form.rootView.findViewById(R.id.input_layout_ifsc)).getError().toString());
    assertEquals(requests, server.requestCount);

    fill(form, "Sunita Devi", "4012000100023456", "PUNB0401200", "9123456789");
    form.rootView.findViewById(R.id.btn_addbenef).performClick();
    MessageDialog added = awaitDialog(MessageDialog.class, null);
    added.dismiss();
    // Same account and IFSC under a different name: the backend refuses it, and the first
    // recipient keeps "Sunita Devi".
    fill(form, "Sunita D", "4012000100023456", "PUNB0401200", "9123456789");
    form.rootView.findViewById(R.id.btn_addbenef).performClick();
    MessageDialog refused = awaitDialog(MessageDialog.class, added);
    assertEquals(form.getString(R.string.oops), title(refused));
    assertEquals("Recipient already registered", message(refused));
    List<JSONObject> recipients = EkoEndpoints.recipients(retailer, "9876543210");
    assertEquals(1, recipients.size());
    assertEquals("Sunita Devi", recipients.get(0).optString("recipient_name"));
  }

  @Test
  public void entryWithAnExpiredSessionShowsTheServersMessageAndNoBanks() {
    RechargeScreens.login();
    // Resetting after login returns the backend to its seeded state, so the session the app just
    // got is no longer valid.
    server.reset();
    EkoScreens.openMoney();
    MessageDialog refused = awaitDialog(MessageDialog.class, null);
    assertEquals("Session expired, please login again", message(refused));
    // The list stays as the empty one EkoScreens.start installed, because the bank request was
    // refused.
    assertTrue(AppData.bankItems.isEmpty());
  }
}
