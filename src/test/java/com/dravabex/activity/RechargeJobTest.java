/*
 * Walks complete payment journeys. A DTH recharge is paid from the wallet. A plan picked on the
 * plan screen fills the DTH amount. A biller form is built from the operator's fields, fetches the
 * bill and pays it. A PIN-protected recharge is finished on the PIN screen. Each test logs in with
 * RechargeScreens.login, reaches its form through pickOperator, and checks the screen, the session
 * and the server account's balance and ledger. The wallet starts at 2500 here, so a 300 recharge
 * leaves 2200 and a 1250 bill leaves 1250.
 */
package com.dravabex.activity;

import static com.dravabex.activity.RechargeScreens.awaitDialog;
import static com.dravabex.activity.RechargeScreens.message;
import static com.dravabex.activity.RechargeScreens.open;
import static com.dravabex.activity.RechargeScreens.pickOperator;
import static com.dravabex.activity.RechargeScreens.text;
import static com.dravabex.activity.RechargeScreens.title;
import static com.dravabex.activity.RechargeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.dravabex.plan.activity.PlanActivity;
import com.dravabex.secure.TransactionPinActivity;
import config.AppConfig;
import cp.ConfirmDialog;
import java.util.List;
import mv.MessageDialog;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;
import server.RechargeEndpoints;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class RechargeJobTest {
  private BackendServer server;
  private BackendServer.Account retailer;

  @Before
  public void setUp() throws Exception {
    server = RechargeScreens.start();
    retailer = server.accounts.get("9876543210");
  }

  /** Fills the DTH form for Tata Play and confirms it. */
  private DthActivity confirmDthRecharge(String amount) {
    // Fills the form, taps recharge and confirms. What follows depends on the account's
    // pinrequired setting: either payment starts at once, or the PIN screen is started instead.
    DthActivity dth = open(DthActivity.class, pickOperator("DTH", AppConfig.categoryDth, "Tata Play"));
    type(dth, R.id.input_number, "1234567890");
    type(dth, R.id.input_amount, amount);
    dth.findViewById(R.id.recharge).performClick();
    // The confirm dialog opens synchronously on the tap, so it is already the latest dialog with
    // no wait.
    ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
    // The confirm dialog shows the amount as typed, for example "₹300", while the server's reply
    // later formats it as 300.0.
    assertEquals(AppConfig.rupeePrefix + amount, dialogText(confirm, R.id.confirm_amount));
    confirm.findViewById(R.id.confirm_ok).performClick();
    return dth;
  }

  private static String dialogText(Dialog dialog, int id) {
    return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
  }

  @Test
  public void dthRechargePaysFromTheWalletAndShowsTheResult() throws Exception {
    // With pinrequired off, confirming pays directly without the PIN screen.
    retailer.profile.put("pinrequired", "false");
    RechargeScreens.login();
    DthActivity dth = confirmDthRecharge("300");

    MessageDialog result = awaitDialog(MessageDialog.class, null);
    assertEquals("SUCCESS", title(result));
    assertTrue(message(result).contains("Tata Play payment of 300.0 for 1234567890 is successful"));
    // The new balance must agree in three places: the server account, the session and the balance
    // view.
    assertEquals(2200.0, retailer.balance, 0.001);
    assertEquals("2200.0", new SessionManager(dth).getBalance());
    assertEquals(AppConfig.rupeePrefix + "2200.0", text(dth, R.id.balance));
    // A successful payment clears the subscriber number for the next recharge.
    assertEquals("", text(dth, R.id.input_number));
    List<JSONObject> ledger = RechargeEndpoints.transactions(retailer);
    assertEquals(1, ledger.size());
    // The ledger stores the operator code TTV, not the display name picked from the list.
    assertEquals("TTV", ledger.get(0).getString("op"));
    assertEquals("1234567890", ledger.get(0).getString("mn"));
  }

  @Test
  public void planPickedOnThePlanScreenFillsTheDthAmount() {
    RechargeScreens.login();
    DthActivity dth = open(DthActivity.class, pickOperator("DTH", AppConfig.categoryDth, "Tata Play"));
    type(dth, R.id.input_number, "1234567890");
    dth.findViewById(R.id.mdi_dthplan).performClick();

    // The plan icon starts PlanActivity; the test opens it from the intent the DTH screen queued.
    PlanActivity plans = open(PlanActivity.class, shadowOf(dth).getNextStartedActivity());
    ListView list = plans.findViewById(R.id.plan_list);
    // Plans load asynchronously, so the test waits for the adapter before counting the two
    // entries.
    TestBackend.waitFor(() -> list.getAdapter() != null);
    assertEquals(2, list.getAdapter().getCount());
    assertEquals(AppConfig.rupeePrefix + "499  Family Sports HD (30 days)", list.getAdapter().getItem(1));
    // Picking position 1, the 499 plan, finishes the plan screen and hands the amount back to the
    // DTH form.
    list.performItemClick(null, 1, 1);

    assertTrue(plans.isFinishing());
    assertEquals("499", text(dth, R.id.input_amount));
    // The recharge button's label gains the amount after two spaces.
    assertEquals(dth.getString(R.string.recharges) + "  " + AppConfig.rupeePrefix + "499", text(dth, R.id.recharge));
  }

  @Test
  public void billerFormShowsTheOperatorsFieldsFetchesTheBillAndPaysIt() throws Exception {
    RechargeScreens.login();
    DyanmicActivity form = open(DyanmicActivity.class, pickOperator("Electricity", AppConfig.categoryElectricity, "North Bihar Power"));
    // North Bihar Power's configuration shows field 1 as a dropdown and field 2 as a text box, and
    // hides field 3. Only View Bill is offered; recharge stays hidden until a bill is fetched.
    assertEquals(View.VISIBLE, form.findViewById(R.id.showfield1_1_dropdown).getVisibility());
    assertEquals("Billing Unit", ((android.widget.TextView) form.findViewById(R.id.showfield1_dropdown)).getHint().toString());
    assertEquals(View.VISIBLE, form.findViewById(R.id.showfield2_2_textbox).getVisibility());
    assertEquals("Consumer Mobile", ((android.widget.TextView) form.findViewById(R.id.showfield2_textbox)).getHint().toString());
    assertEquals(View.GONE, form.findViewById(R.id.showfield3_3_textbox).getVisibility());
    assertEquals(View.VISIBLE, form.findViewById(R.id.view_bill).getVisibility());
    assertEquals(View.GONE, form.findViewById(R.id.recharge).getVisibility());

    type(form, R.id.mnlabel, "102345678");
    type(form, R.id.mnno, "9123456780");
    // Opens the dropdown's search list and picks entry 0, then dismisses the picker so the form's
    // own dialogs come next.
    form.findViewById(R.id.showfield1_dropdown_search).performClick();
    Dialog picker = ShadowDialog.getLatestDialog();
    ((ListView) picker.findViewById(R.id.banklist)).performItemClick(null, 0, 0);
    picker.dismiss();
    assertEquals("Muzaffarpur Urban", text(form, R.id.showfield1_dropdown));

    form.findViewById(R.id.view_bill).performClick();
    // The bill details block becomes visible only when the bill reply arrives.
    TestBackend.waitFor(() -> form.findViewById(R.id.txt).getVisibility() == View.VISIBLE);
    assertEquals("Ravi Kumar", text(form, R.id.bill_cust_name));
    assertEquals("Bill Number : NB2026110045", text(form, R.id.bill_number));
    // The amount is taken from the fetched bill, 1250.00, rather than typed.
    assertEquals("1250.00", text(form, R.id.input_amount));
    assertEquals(View.VISIBLE, form.findViewById(R.id.recharge).getVisibility());

    form.findViewById(R.id.recharge).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
    MessageDialog result = awaitDialog(MessageDialog.class, null);
    assertEquals("SUCCESS", title(result));
    assertEquals(1250.0, retailer.balance, 0.001);
    assertEquals(AppConfig.rupeePrefix + "1250.0", text(form, R.id.balance));
    JSONObject paid = RechargeEndpoints.transactions(retailer).get(0);
    assertEquals("NBPDCL", paid.getString("op"));
    // The server receives the dropdown entry's code MZU01, not the name Muzaffarpur Urban shown in
    // the form.
    assertEquals("MZU01", paid.getString("field1"));
    assertEquals("9123456780", paid.getString("custmn"));
    assertEquals(1250.0, paid.getDouble("amt"), 0.001);
  }

  @Test
  public void pinProtectedRechargeIsPaidFromThePinScreen() throws Exception {
    RechargeScreens.login();
    // Without changing pinrequired, confirming starts the PIN screen. The DTH screen finishes and
    // nothing is charged yet, as the empty ledger shows.
    DthActivity dth = confirmDthRecharge("300");
    assertTrue(dth.isFinishing());
    assertEquals(0, RechargeEndpoints.transactions(retailer).size());

    Intent pinIntent = shadowOf(dth).getNextStartedActivity();
    TransactionPinActivity pin = open(TransactionPinActivity.class, pinIntent);
    // The PIN screen shows a summary of the operator, number and amount it was handed.
    assertEquals("Operator : Tata Play\nDTH Number : 1234567890\nAmount " + AppConfig.rupeePrefix + "300", text(pin, R.id.pin_summary));
    // 2468 is the PIN this account accepts; a wrong one is refused in RechargeRulesTest.
    type(pin, R.id.input_pin, "2468");
    pin.findViewById(R.id.pin_submit).performClick();

    MessageDialog result = awaitDialog(MessageDialog.class, null);
    assertEquals("SUCCESS", title(result));
    assertEquals(2200.0, retailer.balance, 0.001);
    assertEquals("2200.0", new SessionManager(pin).getBalance());
    assertEquals("TTV", RechargeEndpoints.transactions(retailer).get(0).getString("op"));
    // OK on the success dialog finishes the PIN screen.
    result.getButton(Dialog.BUTTON_POSITIVE).performClick();
    assertTrue(pin.isFinishing());
  }
}
