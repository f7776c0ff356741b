/*
 * Checks the rules that stop or change a payment. The operator list is filtered by category. DTH
 * number length, amount limits and per-field mandatory flags are checked on the form. Insufficient
 * balance and a wrong or empty PIN are refused, and a category that needs no PIN skips the PIN
 * screen. Biller fields are checked before a bill is fetched, and a missing bill shows the
 * server's reason. DTH customer info, heavy refresh and mobile lookup are also exercised. Several
 * tests keep the latest dialog from before a tap; if it is still the latest afterwards, the screen
 * refused on the spot without confirming or sending anything.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.dravabex.secure.TransactionPinActivity;
import config.AppConfig;
import cp.ConfirmDialog;
import mv.MessageDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;
import server.RechargeEndpoints;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class RechargeRulesTest {
  private BackendServer server;
  private BackendServer.Account retailer;

  @Before
  public void setUp() throws Exception {
    server = RechargeScreens.start();
    retailer = server.accounts.get("9876543210");
  }

  private DthActivity tataPlay() {
    return open(DthActivity.class, pickOperator("DTH", AppConfig.categoryDth, "Tata Play"));
  }

  /**
   * The cast throws if the latest dialog is not a ConfirmDialog, so a form that failed validation
   * makes the test fail here.
   */
  private void confirm() {
    ((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_ok).performClick();
  }

  @Test
  public void operatorListShowsOnlyTheCategorysEnabledOperators() {
    RechargeScreens.login();
    // Opens the operator list directly with the title and category extras that pickOperator would
    // otherwise supply.
    Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OperatorsActivity.class)
        .putExtra(AppConfig.titleKey, "DTH").putExtra(AppConfig.typeKeyAlt, AppConfig.categoryDth);
    OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, intent).setup().get();
    ListView list = operators.findViewById(R.id.operator_list);
    TestBackend.waitFor(() -> list.getAdapter() != null);
    // Only the two DTH operators appear, in the order the server lists them.
    assertEquals(2, list.getAdapter().getCount());
    assertEquals("Tata Play", list.getAdapter().getItem(0));
    assertEquals("Airtel Digital TV", list.getAdapter().getItem(1));
    assertEquals("DTH", operators.getTitle().toString());
  }

  @Test
  public void dthFormChecksTheOperatorsNumberLengthAndAmountBoundsBeforeSending() {
    RechargeScreens.login();
    DthActivity dth = tataPlay();
    Dialog before = ShadowDialog.getLatestDialog();

    // Five digits is short for Tata Play's subscriber ID, so the number error shows.
    type(dth, R.id.input_number, "12345");
    type(dth, R.id.input_amount, "300");
    dth.findViewById(R.id.recharge).performClick();
    assertEquals(View.VISIBLE, dth.findViewById(R.id.errorNumber).getVisibility());
    assertEquals("invalid Subscriber ID", text(dth, R.id.errorNumber));

    type(dth, R.id.input_number, "1234567890");
    // 50 is under the minimum and 5001 over the maximum; 300 and 299 pass elsewhere, so the bounds
    // lie between these values.
    type(dth, R.id.input_amount, "50");
    dth.findViewById(R.id.recharge).performClick();
    assertEquals(View.GONE, dth.findViewById(R.id.errorNumber).getVisibility());
    assertEquals("invalid Amount", text(dth, R.id.errorinputAmount));
    type(dth, R.id.input_amount, "5001");
    dth.findViewById(R.id.recharge).performClick();
    assertEquals(View.VISIBLE, dth.findViewById(R.id.errorinputAmount).getVisibility());
    // An unchanged latest dialog shows that none of the three refused taps opened a confirm
    // dialog.
    assertEquals(before, ShadowDialog.getLatestDialog());
  }

  @Test
  public void dthExtraFieldsFollowTheirOwnMandatoryFlags() {
    RechargeScreens.login();
    // Airtel Digital TV adds two extra fields, and both are shown.
    DthActivity dth = open(DthActivity.class, pickOperator("DTH", AppConfig.categoryDth, "Airtel Digital TV"));
    assertEquals(View.VISIBLE, dth.findViewById(R.id.field1).getVisibility());
    assertEquals(View.VISIBLE, dth.findViewById(R.id.field2).getVisibility());
    type(dth, R.id.input_number, "3012345678");
    type(dth, R.id.input_amount, "299");

    // Field 1 is mandatory and still empty, so no confirm dialog opens.
    dth.findViewById(R.id.recharge).performClick();
    assertEquals("invalid Registered Mobile", text(dth, R.id.errorinputfield1));
    assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

    type(dth, R.id.input_field1, "9123456780");
    dth.findViewById(R.id.recharge).performClick();
    // Field 2 stays empty yet raises no error and the confirm dialog opens, so its flag marks it
    // optional.
    assertEquals(View.GONE, dth.findViewById(R.id.errorinputfield2).getVisibility());
    assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
  }

  @Test
  public void rechargeBeyondTheWalletIsRefusedAndTheBalanceKept() throws Exception {
    // 150 is less than the 300 charged, so the server refuses; pinrequired is off, so the refusal
    // comes straight after confirming.
    retailer.balance = 150;
    retailer.profile.put("pinrequired", "false");
    RechargeScreens.login();
    DthActivity dth = tataPlay();
    type(dth, R.id.input_number, "1234567890");
    type(dth, R.id.input_amount, "300");
    dth.findViewById(R.id.recharge).performClick();
    confirm();

    MessageDialog refused = awaitDialog(MessageDialog.class, null);
    assertEquals(dth.getString(R.string.oops), title(refused));
    assertEquals("Insufficient balance", message(refused));
    assertEquals(150.0, retailer.balance, 0.001);
    assertEquals("150.0", new SessionManager(dth).getBalance());
    // Unlike a success, a refusal keeps the subscriber number so the user can retry.
    assertEquals("1234567890", text(dth, R.id.input_number));
    assertTrue(RechargeEndpoints.transactions(retailer).isEmpty());
  }

  @Test
  public void wrongOrMissingPinIsRefusedAndThePinScreenStays() throws Exception {
    retailer.profile.put("pinrequired", "true");
    RechargeScreens.login();
    DthActivity dth = tataPlay();
    type(dth, R.id.input_number, "1234567890");
    type(dth, R.id.input_amount, "300");
    dth.findViewById(R.id.recharge).performClick();
    confirm();
    // pinrequired is on, so confirming queues the PIN screen, which the test then opens.
    TransactionPinActivity pin = open(TransactionPinActivity.class, shadowOf(dth).getNextStartedActivity());
    Dialog before = ShadowDialog.getLatestDialog();

    // An empty PIN is refused with a field error and no dialog.
    pin.findViewById(R.id.pin_submit).performClick();
    assertEquals(pin.getString(R.string.err_msg_pin), ((android.widget.EditText) pin.findViewById(R.id.input_pin)).getError().toString());
    assertEquals(before, ShadowDialog.getLatestDialog());

    // 1111 is not this account's PIN, so the server refuses and the wallet stays at 2500.
    type(pin, R.id.input_pin, "1111");
    pin.findViewById(R.id.pin_submit).performClick();
    MessageDialog refused = awaitDialog(MessageDialog.class, null);
    assertEquals("Invalid Transaction PIN", message(refused));
    assertFalse(pin.isFinishing());
    assertEquals(2500.0, retailer.balance, 0.001);
    assertTrue(RechargeEndpoints.transactions(retailer).isEmpty());
  }

  @Test
  public void pinScreenIsSkippedWhenTheCategoryNeedsNoPin() throws Exception {
    // The PIN is required for the account, yet this electricity payment goes through without the
    // PIN screen, as no activity is started.
    retailer.profile.put("pinrequired", "true");
    RechargeScreens.login();
    DyanmicActivity form = open(DyanmicActivity.class, pickOperator("Electricity", AppConfig.categoryElectricity, "North Bihar Power"));
    type(form, R.id.mnlabel, "102345678");
    type(form, R.id.mnno, "9123456780");
    form.findViewById(R.id.showfield1_dropdown_search).performClick();
    ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.banklist)).performItemClick(null, 1, 1);
    form.findViewById(R.id.view_bill).performClick();
    TestBackend.waitFor(() -> form.findViewById(R.id.recharge).getVisibility() == View.VISIBLE);
    form.findViewById(R.id.recharge).performClick();
    confirm();

    assertEquals("SUCCESS", title(awaitDialog(MessageDialog.class, null)));
    assertNull(shadowOf(form).getNextStartedActivity());
    assertEquals("DBR07", RechargeEndpoints.transactions(retailer).get(0).getString("field1"));
  }

  @Test
  public void billerFormChecksMandatoryFieldsAndTheCustomerNumberBeforeSending() {
    RechargeScreens.login();
    DyanmicActivity form = open(DyanmicActivity.class, pickOperator("Electricity", AppConfig.categoryElectricity, "North Bihar Power"));
    Dialog before = ShadowDialog.getLatestDialog();
    type(form, R.id.mnlabel, "102345678");

    // A five-digit customer mobile fails the number check before any bill request, and no dialog
    // opens.
    type(form, R.id.mnno, "91234");
    form.findViewById(R.id.view_bill).performClick();
    assertEquals(form.getString(R.string.err_msg_cust_numberp), text(form, R.id.errormnno));
    assertEquals(before, ShadowDialog.getLatestDialog());

    type(form, R.id.mnno, "9123456780");
    form.findViewById(R.id.view_bill).performClick();
    // With the numbers valid but no billing unit chosen, the screen shows a message at once, with
    // no wait.
    assertEquals("invalid Billing Unit", message(ShadowDialog.getLatestDialog()));
  }

  @Test
  public void viewBillShowsTheServersMessageWhenNoBillIsDue() {
    RechargeScreens.login();
    DyanmicActivity form = open(DyanmicActivity.class, pickOperator("Electricity", AppConfig.categoryElectricity, "North Bihar Power"));
    // A consumer number for which the server has no due bill.
    type(form, R.id.mnlabel, "987654321");
    type(form, R.id.mnno, "9123456780");
    form.findViewById(R.id.showfield1_dropdown_search).performClick();
    Dialog picker = ShadowDialog.getLatestDialog();
    ((ListView) picker.findViewById(R.id.banklist)).performItemClick(null, 0, 0);

    form.findViewById(R.id.view_bill).performClick();
    MessageDialog none = awaitDialog(MessageDialog.class, null);
    assertEquals("No due bill found for 987654321", message(none));
    // The bill block and the recharge button stay hidden, so nothing can be paid.
    assertEquals(View.GONE, form.findViewById(R.id.txt).getVisibility());
    assertEquals(View.GONE, form.findViewById(R.id.recharge).getVisibility());
  }

  @Test
  public void dthCustomerInfoHeavyRefreshAndMobileLookupUseTheSessionsTemplates() {
    RechargeScreens.login();
    DthActivity dth = tataPlay();
    type(dth, R.id.input_number, "1234567890");
    dth.findViewById(R.id.mdi_customerinfo).performClick();
    // The customer card shows once the info reply arrives.
    TestBackend.waitFor(() -> dth.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
    assertEquals("Name : Meena Devi", text(dth, R.id.CustomerName));
    assertEquals("=> Balance (\u20b9) : 35.50", text(dth, R.id.planbal));

    // The heavy refresh reply names the customer and the set-top box number.
    dth.findViewById(R.id.mdi_dthheavy).performClick();
    MessageDialog refreshed = awaitDialog(MessageDialog.class, null);
    assertEquals("Heavy refresh sent to Meena Devi's set-top box 1234567890", message(refreshed));

    // The tab switches to lookup by mobile and clears the subscriber number.
    dth.findViewById(R.id.menu_tab).performClick();
    assertEquals("", text(dth, R.id.input_number));
    type(dth, R.id.input_mobilenumber, "9123456780");
    // Typing the mobile number alone starts the lookup. The reply fills the subscriber number and
    // the customer line.
    TestBackend.waitFor(() -> dth.findViewById(R.id.customer).getVisibility() == View.VISIBLE);
    assertEquals("1234567890", text(dth, R.id.input_number));
    assertEquals("Name : Meena Devi", text(dth, R.id.customer));
  }
}
