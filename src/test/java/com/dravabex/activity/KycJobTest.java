/*
 * Runs the KYC screen end to end against the backend: uploading details with four documents, OTP
 * verification of the Aadhaar number, PAN and bank account checks, the Eko KYC OTP with a wrong
 * first try, a login whose KYC is not done, and logout. Each test starts from KycScreens.start. It
 * often sets the retailer's status with KycEndpoints.setStatus before opening the screen, drives
 * the form, and checks both the dialogs and the retailer's profile JSON on the server side.
 */
package com.dravabex.activity;

import static com.dravabex.activity.KycScreens.awaitDialog;
import static com.dravabex.activity.KycScreens.awaitOtpDialog;
import static com.dravabex.activity.KycScreens.enterOtp;
import static com.dravabex.activity.KycScreens.pick;
import static com.dravabex.activity.KycScreens.summary;
import static com.dravabex.activity.KycScreens.text;
import static com.dravabex.activity.KycScreens.type;
import static com.dravabex.activity.RechargeScreens.message;
import static com.dravabex.activity.RechargeScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.dravabex.R;
import com.dravabex.TestBackend;
import config.AppConfig;
import mv.MessageDialog;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;
import server.KycEndpoints;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class KycJobTest {
  /**
   * Kept for the second seeded account and for waiting on server-side conditions.
   */
  private BackendServer server;
  private BackendServer.Account retailer;

  @Before
  public void setUp() throws Exception {
    server = KycScreens.start();
    retailer = server.accounts.get("9876543210");
  }

  /**
   * Reads profile.user.kyc.<field> from the server's copy of the account. A missing key throws
   * JSONException.
   */
  private JSONObject check(String field) throws Exception {
    return retailer.profile.getJSONObject("user").getJSONObject("kyc").getJSONObject(field);
  }

  /** Fills what the demo profile leaves empty and picks the four required documents. */
  private static void completeForm(KycActivity kyc) throws Exception {
    type(kyc, R.id.input_aadhaarnumber, "123412341234");
    type(kyc, R.id.input_pan, "ABCPK1234D");
    pick(kyc, R.id.aadhaar_front_click, Color.RED);
    pick(kyc, R.id.aadhaar_back_click, Color.GREEN);
    pick(kyc, R.id.profile_click, Color.BLUE);
    pick(kyc, R.id.pan_click, Color.YELLOW);
  }

  @Test
  public void uploadSendsTheDetailsAndDocumentsForScreening() throws Exception {
    // The status is set before the screen opens, so the screen loads it with its reason.
    KycEndpoints.setStatus(retailer, "REQUIRED", "Upload your KYC documents");
    KycActivity kyc = KycScreens.open("false");
    // The label is the your_kyc string, a space and the status.
    assertEquals(kyc.getString(R.string.your_kyc) + " REQUIRED", text(kyc, R.id.kyc_status));
    assertEquals("Asha", text(kyc, R.id.input_firstname));
    completeForm(kyc);
    assertEquals(View.GONE, kyc.findViewById(R.id.pan_hide).getVisibility());

    kyc.findViewById(R.id.btn_upload).performClick();
    MessageDialog done = awaitDialog(MessageDialog.class, null);
    assertEquals(kyc.getString(R.string.success), title(done));
    assertEquals("KYC submitted, it will be verified shortly", message(done));
    // The upload moves the server-side status to SCREENING.
    assertEquals("SCREENING", retailer.profile.getString("kycstatus"));
    assertEquals("123412341234", check("Aadhaarverify").getString("Value"));
    assertEquals(4, KycEndpoints.documents(retailer).size());
    // Documents are keyed by the path the profile records in pancopypath.
    byte[] panCopy = KycEndpoints.documents(retailer).get(retailer.profile.getString("pancopypath"));
    // Masking with 0xFF stops negative bytes from sign-extending: 0xFF and 0xD8 combine to (0xFF
    // << 8) | 0xD8 = 0xFFD8.
    assertEquals(0xFFD8, ((panCopy[0] & 0xFF) << 8) | (panCopy[1] & 0xFF)); // a JPEG

    // the details are fetched again: the screen shows the new status and locks the form
    TestBackend.waitFor(() -> text(kyc, R.id.kyc_status).endsWith("SCREENING"));
    // The refetch also writes the new status into the session.
    assertEquals("SCREENING", new SessionManager(kyc).getKycStatus());
    assertEquals("Your documents are under review", text(kyc, R.id.kyc_reason));
    // The upload button is hidden with INVISIBLE, not GONE.
    assertEquals(View.INVISIBLE, kyc.findViewById(R.id.btn_upload).getVisibility());
    assertFalse(kyc.findViewById(R.id.input_firstname).isEnabled());
  }

  @Test
  public void aadhaarIsVerifiedWithTheOtpTheServerSent() throws Exception {
    KycEndpoints.setStatus(retailer, "REQUIRED", "");
    KycActivity kyc = KycScreens.open("false");
    type(kyc, R.id.input_aadhaarnumber, "123412341234");
    kyc.findViewById(R.id.verify_aadhaar).performClick();

    Dialog otpDialog = awaitOtpDialog(null);
    assertEquals("OTP sent to 123412341234", summary(otpDialog));
    // The code is read from the OTP the backend stored for this field, as though taken from the
    // message sent.
    enterOtp(otpDialog, KycEndpoints.otp(retailer, "Aadhaarverify").code);

    MessageDialog result = awaitDialog(MessageDialog.class, null);
    assertEquals("SUCCESS", title(result));
    assertEquals("Aadhaar Number verified", message(result));
    assertTrue(check("Aadhaarverify").getBoolean("Isverified"));
    // The badge appears only after the details are fetched again, so it has to be waited for.
    TestBackend.waitFor(() -> kyc.findViewById(R.id.aadhaar_verify).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, kyc.findViewById(R.id.verify_aadhaar).getVisibility());
    assertFalse(kyc.findViewById(R.id.input_aadhaarnumber).isEnabled());
  }

  @Test
  public void panAndBankAccountAreCheckedWithTheIssuers() throws Exception {
    KycEndpoints.setStatus(retailer, "REQUIRED", "");
    KycActivity kyc = KycScreens.open("false");
    type(kyc, R.id.input_address, "7 Station Road");
    type(kyc, R.id.input_pan, "ABCPK1234D");
    kyc.findViewById(R.id.verify_pan).performClick();
    MessageDialog pan = awaitDialog(MessageDialog.class, null);
    assertEquals("PAN verified: ASHA KUMARI", message(pan));
    TestBackend.waitFor(() -> kyc.findViewById(R.id.pan_verify).getVisibility() == View.VISIBLE);
    // the refetch that shows the badge keeps what was typed and not yet submitted
    assertFalse(kyc.findViewById(R.id.input_pan).isEnabled());
    // The address was typed but never submitted, yet it survives the refetch.
    assertEquals("7 Station Road", text(kyc, R.id.input_address));
    pan.dismiss();

    type(kyc, R.id.input_bank, "123456789012");
    type(kyc, R.id.input_ifsc, "SBIN0000123");
    kyc.findViewById(R.id.verify_bank).performClick();
    MessageDialog bank = awaitDialog(MessageDialog.class, pan);
    assertEquals("SUCCESS", title(bank));
    assertEquals("Bank Account verified: ASHA KUMARI", message(bank));
    assertEquals("SBIN0000123", check("Bankacverify").getString("Ifsc"));
    // The PAN check recorded on the server is still true after the bank check.
    assertTrue(check("Pancardverify").getBoolean("Isverified"));
    TestBackend.waitFor(() -> kyc.findViewById(R.id.bank_verify).getVisibility() == View.VISIBLE);
    assertEquals("123456789012", text(kyc, R.id.input_bank));
  }

  @Test
  public void ekoKycOtpAsksAgainWhenWrongAndVerifiesTheRetailer() throws Exception {
    // In this mode the OTP prompt opens without any tap.
    KycActivity kyc = KycScreens.open("true");
    Dialog first = awaitOtpDialog(null);
    assertEquals("Enter the OTP sent to 9876543210 to verify your Eko KYC", summary(first));
    String code = KycEndpoints.otp(retailer, "eko").code;

    // Picks a code that always differs from the real one: "111111" when the real code is "000000",
    // otherwise "000000".
    enterOtp(first, code.equals("000000") ? "111111" : "000000");
    Dialog again = awaitOtpDialog(first);
    assertEquals("Wrong OTP, enter the OTP sent to your mobile again", summary(again));
    // A wrong OTP leaves the approval flag false and asks again in a new dialog.
    assertFalse(retailer.profile.getJSONObject("user").getBoolean("isekokycapproved"));

    enterOtp(again, code);
    // The backend drops the stored OTP once it has been used correctly.
    TestBackend.waitFor(() -> KycEndpoints.otp(retailer, "eko") == null);
    TestBackend.waitFor(() -> !kyc.progressDialog.isShowing());
    assertTrue(retailer.profile.getJSONObject("user").getBoolean("isekokycapproved"));
    assertFalse(again.isShowing());
    // The success path shows no MessageDialog at all, only closing the OTP dialog.
    assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MessageDialog));
  }

  @Test
  public void loginWithKycNotDoneOpensTheKycScreenAndGoesHomeOnceApproved() throws Exception {
    // A second seeded account, so the main retailer's state is not touched.
    BackendServer.Account pending = server.accounts.get("9876543211");
    KycEndpoints.setStatus(pending, "REJECTED", "Aadhaar image is not clear");
    // A rejected status makes the login open KycActivity instead of home.
    Intent toKyc = TestBackend.login("9876543211");
    assertEquals(KycActivity.class.getName(), toKyc.getComponent().getClassName());
    // The KYC screen is rebuilt with the type extra carried by the login's intent.
    KycActivity kyc = KycScreens.reopen(toKyc.getStringExtra(AppConfig.typeKeyAlt));
    assertEquals(View.VISIBLE, kyc.findViewById(R.id.logout).getVisibility());
    assertEquals("Aadhaar image is not clear", text(kyc, R.id.kyc_reason));
    completeForm(kyc);
    kyc.findViewById(R.id.btn_upload).performClick();

    // the back office approves while the upload's reply is on its way
    KycScreens.awaitServer(() -> KycEndpoints.documents(pending).size() == 4);
    // The approval lands after all four documents reached the server but before the app handles
    // the upload's reply.
    KycEndpoints.setStatus(pending, "APPROVED", "");
    MessageDialog done = awaitDialog(MessageDialog.class, null);
    // The session shows APPROVED only after the screen fetches the details again, and only then
    // does accepting the dialog lead home.
    TestBackend.waitFor(() -> new SessionManager(kyc).getKycStatus().equals("APPROVED"));
    done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    Intent next = shadowOf(kyc).getNextStartedActivity();
    assertEquals(CustomActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(kyc.isFinishing());
  }

  @Test
  public void logoutInTheLoginFlowEndsTheSession() throws Exception {
    KycActivity kyc = KycScreens.open("JAI");
    // Taken before logout, so the test can check the backend removed it.
    String token = new SessionManager(kyc).getApiToken();
    kyc.findViewById(R.id.logout).performClick();

    TestBackend.waitFor(() -> shadowOf(kyc).peekNextStartedActivity() != null);
    assertEquals(LoginActivity.class.getName(), shadowOf(kyc).getNextStartedActivity().getComponent().getClassName());
    assertTrue(kyc.isFinishing());
    assertFalse(retailer.tokens.contains(token));
    // The session's login status becomes "logout" as well as the server token being removed.
    assertEquals("logout", new SessionManager(kyc).getLoginStatus());
  }
}
