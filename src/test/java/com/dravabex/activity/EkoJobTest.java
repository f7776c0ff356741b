/*
 * Runs the add-beneficiary form end to end for one sender. One test adds a recipient after the
 * bank's IFSC rule is loaded, and the other validates an account for a fee. Each test gets fresh
 * backend, request and bank-list state from EkoScreens.start. It opens the form and picks a bank
 * through EkoScreens helpers, then checks the screen, the reply dialogs and what the backend
 * stored for the account.
 */
package com.dravabex.activity;

import static com.dravabex.activity.EkoScreens.pickBank;
import static com.dravabex.activity.EkoScreens.text;
import static com.dravabex.activity.EkoScreens.type;
import static com.dravabex.activity.RechargeScreens.awaitDialog;
import static com.dravabex.activity.RechargeScreens.message;
import static com.dravabex.activity.RechargeScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import com.dravabex.R;
import com.dravabex.ekodmr.eko.AddBeneMain;
import config.AppConfig;
import java.util.List;
import mv.MessageDialog;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;
import server.EkoEndpoints;
import session.SessionManager;
import welnovel.AddBeneficiaryFragment;

@RunWith(RobolectricTestRunner.class)
public class EkoJobTest {
  /**
   * Read back after the requests to see which balance and recipients the backend recorded for this
   * account.
   */
  private BackendServer.Account retailer;

  @Before
  public void setUp() throws Exception {
    retailer = EkoScreens.start().accounts.get("9876543210");
  }

  @Test
  public void beneficiaryAddedAfterTheBanksIfscRuleIsStoredForTheSenderAndTheFormReopens() throws Exception {
    AddBeneficiaryFragment form = EkoScreens.openForm();
    // The sender field holds the same number as the account looked up in setUp.
    assertEquals("9876543210", text(form, R.id.input_username));
    pickBank(form, "Punjab National Bank");
    assertEquals("Punjab National Bank", text(form, R.id.input_bank));
    // Punjab National Bank's rule shows both the IFSC field and the validate button.
    assertEquals(View.VISIBLE, form.rootView.findViewById(R.id.ifscshow).getVisibility());
    assertEquals(View.VISIBLE, form.rootView.findViewById(R.id.btn_validate).getVisibility());

    type(form, R.id.input_name, "Sunita Devi");
    type(form, R.id.input_number, "4012000100023456");
    type(form, R.id.input_ifsc, "PUNB0401200");
    type(form, R.id.input_mobile, "9123456789");
    form.rootView.findViewById(R.id.btn_addbenef).performClick();

    MessageDialog added = awaitDialog(MessageDialog.class, null);
    assertEquals(form.getString(R.string.success), title(added));
    assertEquals("Sunita Devi added as a recipient", message(added));
    // A successful add clears the name field.
    assertEquals("", text(form, R.id.input_name));
    List<JSONObject> recipients = EkoEndpoints.recipients(retailer, "9876543210");
    assertEquals(1, recipients.size());
    // The recipient id joins the account number and the full IFSC with an underscore:
    // "4012000100023456" + "_" + "PUNB0401200".
    assertEquals("4012000100023456_PUNB0401200", recipients.get(0).getString("recipient_id"));
    assertEquals("Sunita Devi", recipients.get(0).getString("recipient_name"));
    assertEquals("9123456789", recipients.get(0).getString("recipient_mobile"));
    assertEquals("Punjab National Bank", recipients.get(0).getString("bank"));

    // Confirming the success dialog starts a new AddBeneMain and finishes the current one, so the
    // form comes back empty.
    added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals(AddBeneMain.class.getName(), shadowOf(form.getActivity()).getNextStartedActivity().getComponent().getClassName());
    assertTrue(form.getActivity().isFinishing());
  }

  @Test
  public void accountValidationChargesThreeRupeesCreditsOneAndFillsTheHolder() {
    AddBeneficiaryFragment form = EkoScreens.openForm();
    pickBank(form, "Punjab National Bank");
    type(form, R.id.input_name, "Sunita");
    type(form, R.id.input_number, "4012000100023456");
    type(form, R.id.input_ifsc, "PUNB0401200");
    type(form, R.id.input_mobile, "9123456789");
    form.rootView.findViewById(R.id.btn_validate).performClick();

    // The validate tap first shows a confirmation carrying the charge text, and nothing is charged
    // until it is accepted.
    MessageDialog confirm = awaitDialog(MessageDialog.class, null);
    assertEquals(AppConfig.deduct3ValidationMessage, message(confirm));
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    MessageDialog result = awaitDialog(MessageDialog.class, confirm);
    assertEquals(form.getString(R.string.success), title(result));
    assertTrue(message(result).startsWith("Bank : Punjab National Bank <br/> Name : SUNITA DEVI"));
    // Validation replaces the typed "Sunita" with the holder name the bank returned, in upper
    // case.
    assertEquals("SUNITA DEVI", text(form, R.id.input_name));
    // The wallet drops by three, from 2500 (the balance the rules test finds untouched) to 2497,
    // and the session stores it as the string "2497.0".
    assertEquals(2497.0, retailer.balance, 0.001);
    assertEquals("2497.0", new SessionManager(form.getActivity()).getBalance());
    // One rupee reaches the validated account itself.
    assertEquals(1.0, EkoEndpoints.credited("4012000100023456"), 0.001);
  }
}
