/*
 * Covers the KYC screen's rules. PAN and Aadhaar are checked as they are typed. Upload is held
 * back until every field and image is present. A refused email OTP or voter check shows the
 * server's reason, and the eko flow stops before any OTP is issued. In the login flow, approval
 * restarts the screen. Each test gets a server from KycScreens.start, which also clears the KYC
 * request senders' singletons, and sets the retailer's status to REQUIRED before opening the
 * screen.
 */
package com.dravabex.activity;

import static com.dravabex.activity.KycScreens.awaitDialog;
import static com.dravabex.activity.KycScreens.awaitOtpDialog;
import static com.dravabex.activity.KycScreens.enterOtp;
import static com.dravabex.activity.KycScreens.pick;
import static com.dravabex.activity.KycScreens.summary;
import static com.dravabex.activity.KycScreens.type;
import static com.dravabex.activity.RechargeScreens.message;
import static com.dravabex.activity.RechargeScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.google.android.material.textfield.TextInputLayout;
import config.AppConfig;
import mv.MessageDialog;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;
import server.KycEndpoints;

@RunWith(RobolectricTestRunner.class)
public class KycRulesTest {
  private BackendServer server;
  /**
   * Account for user id 9876543210. Assertions read its profile, OTPs and issued tokens directly
   * instead of going through the app.
   */
  private BackendServer.Account retailer;

  @Before
  public void setUp() throws Exception {
    server = KycScreens.start();
    retailer = server.accounts.get("9876543210");
  }

  /**
   * Reads the server's record for one verification at profile.user.kyc.<field>. For example,
   * check("Voteridverify").getBoolean("Isverified") shows whether the server accepted the voter
   * ID.
   */
  private JSONObject check(String field) throws Exception {
    return retailer.profile.getJSONObject("user").getJSONObject("kyc").getJSONObject(field);
  }

  /**
   * A layout whose error display is off yields null, which is how a field with no complaint reads
   * in the assertions.
   */
  private static CharSequence error(KycActivity kyc, int layout) {
    TextInputLayout field = kyc.findViewById(layout);
    return field.isErrorEnabled() ? field.getError() : null;
  }

  @Test
  public void panAndAadhaarAreCheckedAsTheyAreTyped() throws Exception {
    // The status is set before the screen opens, so the details the screen fetches on start
    // already say REQUIRED.
    KycEndpoints.setStatus(retailer, "REQUIRED", "");
    KycActivity kyc = KycScreens.open("false");
    // Five characters, so the screen shows the general PAN message rather than the format one.
    type(kyc, R.id.input_pan, "ABCPK");
    assertEquals(kyc.getString(R.string.err_msg_kyc_pan), error(kyc, R.id.input_layout_pan));
    // Ten characters, but the last is a digit where the accepted ABCPK1234D has a letter, so the
    // format message replaces the length message.
    type(kyc, R.id.input_pan, "ABCPK12345");
    assertEquals(kyc.getString(R.string.err_msg_kyc_valid_pan), error(kyc, R.id.input_layout_pan));
    // An empty field clears the error while typing; only upload complains about empty input.
    type(kyc, R.id.input_pan, "");
    assertNull(error(kyc, R.id.input_layout_pan));
    // Thirteen digits, one more than the twelve-digit number accepted two lines below.
    type(kyc, R.id.input_aadhaarnumber, "1234123412345");
    assertEquals(kyc.getString(R.string.err_msg_kyc_valid_aadhaar), error(kyc, R.id.input_layout_aadhaar));
    type(kyc, R.id.input_aadhaarnumber, "123412341234");
    assertNull(error(kyc, R.id.input_layout_aadhaar));
  }

  @Test
  public void uploadIsHeldOnTheScreenUntilTheFormIsComplete() throws Exception {
    KycEndpoints.setStatus(retailer, "REQUIRED", "");
    KycActivity kyc = KycScreens.open("false");
    // Request count snapshot; the final comparison proves neither refused upload reached the
    // server.
    int requests = server.requestCount;
    type(kyc, R.id.input_aadhaarnumber, "123412341234");
    // Nine characters, so the upload tap is stopped at the PAN field with the length message.
    type(kyc, R.id.input_pan, "ABCPK1234");
    kyc.findViewById(R.id.btn_upload).performClick();
    assertEquals(kyc.getString(R.string.err_msg_kyc_pan), error(kyc, R.id.input_layout_pan));

    type(kyc, R.id.input_pan, "ABCPK1234D");
    // Only the front Aadhaar image is picked. With the fields valid, the next gap is the back
    // image, which the screen reports in a toast instead of a field error.
    pick(kyc, R.id.aadhaar_front_click, Color.RED);
    kyc.findViewById(R.id.btn_upload).performClick();
    assertEquals(kyc.getString(R.string.err_msg_kyc_aadhaar_back_img), ShadowToast.getTextOfLatestToast());
    assertEquals(requests, server.requestCount);
    assertEquals("REQUIRED", retailer.profile.getString("kycstatus"));
  }

  @Test
  public void failedVerificationsShowTheServersReasonAndLeaveTheFieldOpen() throws Exception {
    KycEndpoints.setStatus(retailer, "REQUIRED", "");
    KycActivity kyc = KycScreens.open("false");
    kyc.findViewById(R.id.verify_email).performClick();
    // Passing null accepts any showing dialog that has an OTP field.
    Dialog otpDialog = awaitOtpDialog(null);
    assertEquals("OTP sent to asha@example.com", summary(otpDialog));
    enterOtp(otpDialog, "7");
    assertTrue(otpDialog.isShowing()); // too short to send
    // Reads the code the server issued so the next line can send one that surely differs: if the
    // real code is 000000, 111111 is sent, otherwise 000000.
    String code = KycEndpoints.otp(retailer, "Emailidverify").code;
    enterOtp(otpDialog, code.equals("000000") ? "111111" : "000000");
    MessageDialog refused = awaitDialog(MessageDialog.class, null);
    assertEquals("FAILED", title(refused));
    assertEquals("Invalid OTP", message(refused));
    assertFalse(check("Emailidverify").getBoolean("Isverified"));
    // Dismissed so that the next awaitDialog, given this dialog as the previous one, waits for a
    // new dialog.
    refused.dismiss();

    // A voter ID the server does not know.
    type(kyc, R.id.input_voter, "XYZ1234567");
    kyc.findViewById(R.id.verify_voter).performClick();
    MessageDialog unknown = awaitDialog(MessageDialog.class, refused);
    assertEquals("Voter ID XYZ1234567 not found", message(unknown));
    assertFalse(check("Voteridverify").getBoolean("Isverified"));
    // Both verify buttons stay visible after a refusal, so the user can retry either field.
    assertEquals(View.VISIBLE, kyc.findViewById(R.id.verify_voter).getVisibility());
    assertEquals(View.VISIBLE, kyc.findViewById(R.id.verify_email).getVisibility());
  }

  @Test
  public void ekoKycWaitsForTheRetailersOwnKyc() throws Exception {
    KycEndpoints.setStatus(retailer, "REQUIRED", "");
    // The flow marker "true" starts the eko path instead of the retailer's own KYC.
    KycScreens.open("true");
    TestBackend.waitFor(() -> "Complete your KYC first".equals(ShadowToast.getTextOfLatestToast()));
    // No eko OTP exists on the server, so the screen stopped before asking for one.
    assertNull(KycEndpoints.otp(retailer, "eko"));
  }

  @Test
  public void loginFlowStaysOnKycUntilApprovedAndOnlyItOffersLogout() throws Exception {
    KycEndpoints.setStatus(retailer, "REQUIRED", "");
    // "JAI" is the marker the login screen passes when it sends a retailer to KYC.
    KycActivity kyc = KycScreens.open("JAI");
    type(kyc, R.id.input_aadhaarnumber, "123412341234");
    type(kyc, R.id.input_pan, "ABCPK1234D");
    pick(kyc, R.id.aadhaar_front_click, Color.RED);
    pick(kyc, R.id.aadhaar_back_click, Color.GREEN);
    pick(kyc, R.id.profile_click, Color.BLUE);
    pick(kyc, R.id.pan_click, Color.YELLOW);
    kyc.findViewById(R.id.btn_upload).performClick();
    // Three tokens are awaited below: one from the login, one from the screen's refresh on
    // opening, and one from fetching the details again after upload.
    MessageDialog done = awaitDialog(MessageDialog.class, null);
    TestBackend.waitFor(() -> retailer.tokens.size() == 3); // the details were fetched again
    // OK on the success dialog restarts KycActivity with the same JAI marker and finishes this
    // instance.
    done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    Intent again = shadowOf(kyc).getNextStartedActivity();
    assertEquals(KycActivity.class.getName(), again.getComponent().getClassName());
    assertEquals("JAI", again.getStringExtra(AppConfig.typeKeyAlt));
    assertTrue(kyc.isFinishing());

    // Reopened with "false" and without a new login, as the home screen would open it. In that
    // case the logout button stays hidden.
    KycActivity fromHome = KycScreens.reopen("false");
    assertEquals(View.GONE, fromHome.findViewById(R.id.logout).getVisibility());
  }
}
