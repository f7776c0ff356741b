/*
 * Checks the DMT entry's refusals and guards. Field rules must stop a request before it is sent,
 * and server refusals must appear in message dialogs or popups. The KYC charge must be accepted
 * before a scan starts, a cancelled scan must send nothing, and the location permission prompt
 * must lead to location updates. setUp gives each test a fresh server, a logged-in retailer and
 * the entry screen for the ipay label. Whether a request went out is judged by comparing
 * server.requestCount before and after an action.
 */
package com.dravabex.ipaydmr.activity;

import static com.dravabex.ipaydmr.activity.DmtScreens.awaitPopup;
import static com.dravabex.ipaydmr.activity.DmtScreens.awaitScreen;
import static com.dravabex.ipaydmr.activity.DmtScreens.search;
import static com.dravabex.ipaydmr.activity.DmtScreens.text;
import static com.dravabex.ipaydmr.activity.DmtScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.lordafen.scandata.ScanFingerprintDataActivity;
import config.AppConfig;
import mv.MessageDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import popup.PopupDialog;
import server.BackendServer;
import server.DmtEndpoints;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class DmtRulesTest {
  private BackendServer server;
  private MoneyIPayActivity money;

  @Before
  public void setUp() throws Exception {
    server = DmtScreens.start();
    DmtScreens.login();
    money = DmtScreens.moneyTransfer(AppConfig.ipayLabel);
  }

  /**
   * Waits for a message dialog that is showing, so a dialog that was created but already dismissed
   * is not returned.
   */
  private static MessageDialog awaitMessage() {
    TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
    return (MessageDialog) ShadowDialog.getLatestDialog();
  }

  private static String message(Dialog dialog) {
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }

  @Test
  public void theEntryNeedsATenDigitMobileAndALiveSession() {
    // Five digits fail the ten-digit rule. The error must be shown and the request count must not
    // change.
    int requests = server.requestCount;
    type(money, R.id.input_mobile, "98765");
    money.findViewById(R.id.btn_search).performClick();
    assertEquals(View.VISIBLE, money.findViewById(R.id.errorinputmobile).getVisibility());
    assertEquals(money.getString(R.string.err_v_msg_usernamep), text(money, R.id.errorinputmobile));
    assertEquals(requests, server.requestCount);

    server.reset(); // the retailer's token is no longer live
    type(money, R.id.input_mobile, "9000000003");
    money.findViewById(R.id.btn_search).performClick();
    assertEquals("Session expired, please login again", message(awaitMessage()));
    assertNull(shadowOf(money).getNextStartedActivity());
  }

  @Test
  public void theRegisterFormSendsOnlyFieldsThatFitAndOffersItAgainWhenTheServerRefusesThem() {
    IPayCreateSenderActCodeActivity register = search(money, "9000000001", IPayCreateSenderActCodeActivity.class);
    type(register, R.id.input_field1, "Meena");
    type(register, R.id.input_field2, "Kumari");
    // A four-character pincode fails the form's check, so the request count must stay the same.
    type(register, R.id.input_field3, "8000");
    int requests = server.requestCount;
    register.findViewById(R.id.btn_sendotp).performClick();
    assertEquals("Please enter the Pincode", text(register, R.id.errorinputfield3));
    assertEquals(requests, server.requestCount);

    // six characters pass the form's length rule; the server wants digits
    type(register, R.id.input_field3, "80001A");
    register.findViewById(R.id.btn_sendotp).performClick();
    MessageDialog refused = awaitMessage();
    assertEquals("Remitter not registered correctly. Please submit registration data again.", message(refused));
    // After the refusal the server holds no OTP for this mobile.
    assertNull(DmtEndpoints.otp("9000000001"));
    // Confirming the refusal opens a fresh register form and finishes the old one.
    refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    awaitScreen(IPayCreateSenderActCodeActivity.class);
    assertTrue(register.isFinishing());
  }

  @Test
  public void aWrongOtpIsRefusedAndTheRemitterStaysUnverified() {
    IPayCreateSenderIsVerifiedActivity verify = search(money, "9000000002", IPayCreateSenderIsVerifiedActivity.class);
    String otp = DmtEndpoints.otp("9000000002");
    // The first five characters are kept and the sixth is changed: a 9 becomes 0 and any other
    // character becomes 9. The typed OTP therefore differs from the real one, for example by
    // ending in 0 when the real one ends in 9.
    type(verify, R.id.input_otp, otp.substring(0, 5) + (otp.charAt(5) == '9' ? '0' : '9'));
    verify.findViewById(R.id.btn_add).performClick();

    PopupDialog refused = awaitPopup(null);
    assertEquals("Invalid OTP", DmtScreens.text(refused, R.id.popup_message));
    refused.findViewById(R.id.popup_positive).performClick();
    // After a refused OTP the verify screen stays open and the remitter stays unverified.
    assertFalse(verify.isFinishing());
    assertFalse(DmtEndpoints.remitter("9000000002").verified);
  }

  @Test
  public void kycStartsOnlyAfterTheChargeIsAcceptedAndACancelledScanSendsNothing() {
    IPayCreateSenderActCodeActivity register = search(money, "9000000004", IPayCreateSenderActCodeActivity.class);
    // The send-OTP button here leads to the charge popup. Declining the popup must start no scan.
    register.findViewById(R.id.btn_sendotp).performClick();
    PopupDialog charge = awaitPopup(null);
    charge.findViewById(R.id.popup_negative).performClick();
    assertNull(DmtScreens.scanRequest(register));

    register.findViewById(R.id.btn_biometric).performClick();
    // Passing the declined popup makes the wait skip it and return only a new charge popup.
    awaitPopup(charge).findViewById(R.id.popup_positive).performClick();
    ShadowActivity.IntentForResult started = DmtScreens.scanRequest(register);
    ScanFingerprintDataActivity scan = Robolectric.buildActivity(ScanFingerprintDataActivity.class, started.intent).setup().get();
    // Closing the scan screen gives the cancelled result that is passed back below. The test
    // expects a toast, no request, no KYC, and the form left open.
    scan.findViewById(rdservice.R.id.closeImageView).performClick();
    int requests = server.requestCount;
    shadowOf(register).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

    assertEquals("CAPTURE_DATA_STATUS == CANCELLED", ShadowToast.getTextOfLatestToast());
    assertEquals(requests, server.requestCount);
    assertFalse(DmtEndpoints.remitter("9000000004").kyc);
    assertFalse(register.isFinishing());
  }

  @Test
  public void withoutLocationPermissionTheFormAsksForItAndStartsUpdatesOnceGranted() {
    // The permission is denied before the form opens, so the form shows its permission popup
    // instead of starting location updates.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    IPayCreateSenderActCodeActivity register = search(money, "9000000001", IPayCreateSenderActCodeActivity.class);
    PopupDialog ask = awaitPopup(null);
    assertEquals(register.getString(R.string.location_permission), DmtScreens.text(ask, R.id.popup_title));
    ask.findViewById(R.id.popup_positive).performClick();
    ShadowActivity.PermissionsRequest request = shadowOf(register).getLastRequestedPermission();
    // Accepting the popup asks for fine location with request code 34.
    assertEquals(34, request.requestCode);
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    // The grant is delivered straight to the form's callback. The reported location must then be
    // stored in the session as latitude and longitude joined by a comma.
    register.onRequestPermissionsResult(34, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    DmtScreens.locate();
    assertEquals(DmtScreens.LATITUDE + "," + DmtScreens.LONGITUDE, new SessionManager(register).getLatLong());
  }
}
