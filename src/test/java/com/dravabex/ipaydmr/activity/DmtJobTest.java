/*
 * End-to-end remitter flows through the DMT entry for the ipay and dmr6 provider tags. Each test
 * opens MoneyIPayActivity for a tag, searches a mobile, and follows the screen the search starts.
 * That screen may register a new remitter with OTP and biometric KYC, finish a pending
 * registration, verify an OTP, or go straight to IPayTabsActivity for a verified remitter. Each
 * screen is built from the intent the app started, and each result is checked both on screen and
 * in the DmtEndpoints remitter record. In the KYC flows the charge popup is accepted first, then
 * the device reports a location, then the scan is answered.
 */
package com.dravabex.ipaydmr.activity;

import static com.dravabex.ipaydmr.activity.DmtScreens.awaitPopup;
import static com.dravabex.ipaydmr.activity.DmtScreens.awaitScreen;
import static com.dravabex.ipaydmr.activity.DmtScreens.search;
import static com.dravabex.ipaydmr.activity.DmtScreens.text;
import static com.dravabex.ipaydmr.activity.DmtScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.dravabex.R;
import com.dravabex.TestBackend;
import config.AppConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import popup.PopupDialog;
import server.DmtEndpoints;

@RunWith(RobolectricTestRunner.class)
public class DmtJobTest {
  /**
   * start must run before login because it resets the backend and the cached sender and field
   * state that the login and entry screens use.
   */
  @Before
  public void setUp() throws Exception {
    DmtScreens.start();
    DmtScreens.login();
  }

  @Test
  public void anUnknownRemitterIsRegisteredWithOtpAndBiometricKyc() {
    MoneyIPayActivity money = DmtScreens.moneyTransfer(AppConfig.ipayLabel);
    // An unknown mobile opens the register form with the searched mobile filled in.
    IPayCreateSenderActCodeActivity register = search(money, "9000000001", IPayCreateSenderActCodeActivity.class);
    assertEquals("9000000001", text(register, R.id.input_username));
    assertEquals("First Name", ((android.widget.EditText) register.findViewById(R.id.input_field1)).getHint().toString());
    type(register, R.id.input_field1, "Meena");
    type(register, R.id.input_field2, "Kumari");
    type(register, R.id.input_field3, "800014");
    register.findViewById(R.id.btn_sendotp).performClick();

    // the registration waits for its OTP: the remitter is still not found, so the create form opens
    IPayCreateSenderActivity create = awaitScreen(IPayCreateSenderActivity.class);
    assertEquals("Meena", text(create, R.id.input_field1));
    assertEquals("800014", text(create, R.id.input_field3));
    create.findViewById(R.id.btn_sendotp).performClick();
    // The send-OTP reply arrives off the main thread, so the test waits for the OTP field to be
    // shown before typing into it.
    TestBackend.waitFor(() -> create.findViewById(R.id.otp).getVisibility() == View.VISIBLE);
    // The OTP is read from the server's record for this mobile, so it matches the one that was
    // sent.
    type(create, R.id.input_otp, DmtEndpoints.otp("9000000001"));
    create.findViewById(R.id.btn_add).performClick();

    // Passing null accepts any popup that is showing; here it is the charge popup for 10.
    PopupDialog charge = awaitPopup(null);
    assertEquals("E-KYC Charge : \u20b9 10", text(charge, R.id.popup_message));
    charge.findViewById(R.id.popup_positive).performClick();
    // The location is reported before the scan. The remitter's kycLatLong is then expected to be
    // the fixed coordinates joined by a comma.
    DmtScreens.locate();
    DmtScreens.scan(create);

    IPayTabsActivity tabs = awaitScreen(IPayTabsActivity.class);
    DmtEndpoints.Remitter remitter = DmtEndpoints.remitter("9000000001");
    assertTrue(remitter.verified && remitter.kyc);
    assertEquals("Meena", remitter.details.get("fname"));
    assertEquals(DmtScreens.LATITUDE + "," + DmtScreens.LONGITUDE, remitter.kycLatLong);
    assertTrue(create.isFinishing());
    assertEquals("Remitter ID: " + remitter.id, text(tabs, R.id.remitter_id));
  }

  @Test
  public void aPendingRegistrationIsCompletedWithItsOtpOnTheRegisterForm() {
    MoneyIPayActivity money = DmtScreens.moneyTransfer(AppConfig.ipayLabel);
    IPayCreateSenderActCodeActivity first = search(money, "9000000001", IPayCreateSenderActCodeActivity.class);
    type(first, R.id.input_field1, "Meena");
    type(first, R.id.input_field2, "Kumari");
    type(first, R.id.input_field3, "800014");
    first.findViewById(R.id.btn_sendotp).performClick();
    // The create screen is closed without an OTP, which leaves the registration waiting for one on
    // the server.
    awaitScreen(IPayCreateSenderActivity.class).finish();

    // back at the entry later, with the OTP that was sent: the register form takes it
    IPayCreateSenderActCodeActivity register = search(money, "9000000001", IPayCreateSenderActCodeActivity.class);
    assertEquals(View.VISIBLE, register.findViewById(R.id.otp).getVisibility());
    assertEquals("Kumari", text(register, R.id.input_field2));
    type(register, R.id.input_otp, DmtEndpoints.otp("9000000001"));
    register.findViewById(R.id.btn_sendotp).performClick();

    // Accepting the charge popup swaps the send-OTP button for the biometric button, and the
    // checks below confirm this.
    awaitPopup(null).findViewById(R.id.popup_positive).performClick();
    assertEquals(View.VISIBLE, register.findViewById(R.id.btn_biometric).getVisibility());
    assertEquals(View.GONE, register.findViewById(R.id.btn_sendotp).getVisibility());
    DmtScreens.locate();
    DmtScreens.scan(register);

    awaitScreen(IPayTabsActivity.class);
    assertTrue(DmtEndpoints.remitter("9000000001").kyc);
    assertTrue(register.isFinishing());
  }

  @Test
  public void anUnverifiedRemitterVerifiesTheOtpWithDmr6() {
    // With the dmr6 tag, a known but unverified remitter opens the verify screen with the stored
    // name and an OTP field.
    MoneyIPayActivity money = DmtScreens.moneyTransfer(AppConfig.dmr6Tag);
    IPayCreateSenderIsVerifiedActivity verify = search(money, "9000000002", IPayCreateSenderIsVerifiedActivity.class);
    assertEquals(View.VISIBLE, verify.findViewById(R.id.otp).getVisibility());
    assertEquals("Ravi", text(verify, R.id.input_field1));
    type(verify, R.id.input_otp, DmtEndpoints.otp("9000000002"));
    verify.findViewById(R.id.btn_add).performClick();

    PopupDialog verified = awaitPopup(null);
    assertEquals("Remitter verified", text(verified, R.id.popup_message));
    verified.findViewById(R.id.popup_positive).performClick();
    IPayTabsActivity tabs = awaitScreen(IPayTabsActivity.class);
    assertTrue(DmtEndpoints.remitter("9000000002").verified);
    assertTrue(verify.isFinishing());
    assertEquals("Remitter: 9000000002", text(tabs, R.id.remitter_mobile));
  }

  @Test
  public void aVerifiedRemitterOpensTheRemitterScreenDirectly() {
    MoneyIPayActivity money = DmtScreens.moneyTransfer(AppConfig.ipayLabel);
    // A verified remitter skips every form, and the tabs screen shows its mobile and server id.
    IPayTabsActivity tabs = search(money, "9000000003", IPayTabsActivity.class);

    assertEquals("Remitter: 9000000003", text(tabs, R.id.remitter_mobile));
    assertEquals("Remitter ID: " + DmtEndpoints.remitter("9000000003").id, text(tabs, R.id.remitter_id));
  }
}
