/*
 * Drives the login screen against the backend server. A correct login fills the session from the
 * server's reply and goes home. The kyc flag and KYC status choose between the KYC screen and
 * home. A wrong password or an empty field keeps the user on login, and logout returns to login
 * with the session reset. setUp starts a fresh server and builds a LoginActivity. A test that logs
 * in again builds a new one, because a successful login finishes the previous activity.
 */
package com.dravabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.google.android.material.textfield.TextInputLayout;
import config.AppConfig;
import mv.MessageDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;
import server.KycEndpoints;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
  private BackendServer server;
  private LoginActivity login;

  @Before
  public void setUp() throws Exception {
    server = TestBackend.start();
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
  }

  /**
   * Only fills and taps without waiting, so validation that refuses on the spot can be asserted
   * straight after the call.
   */
  private void submit(String userId, String password) {
    ((TextView) login.findViewById(R.id.input_userid)).setText(userId);
    ((TextView) login.findViewById(R.id.input_password)).setText(password);
    login.findViewById(R.id.btn_login).performClick();
  }

  /**
   * Polls with peek, which leaves the intent queued, and then takes it with get. A login that
   * never navigates makes waitFor time out.
   */
  private Intent loginAs(String userId, String password) {
    submit(userId, password);
    TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    return shadowOf(login).getNextStartedActivity();
  }

  @Test
  public void loginReachesHomeWithTheSessionFromTheServer() {
    Intent next = loginAs("9876543210", "retail@123");
    assertEquals(CustomActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(login.isFinishing());

    SessionManager session = new SessionManager(login);
    BackendServer.Account account = server.accounts.get("9876543210");
    // The stored token must be one the server issued to this account, not just any non-empty
    // value.
    assertTrue(account.tokens.contains(session.getApiToken()));
    assertEquals("9876543210", session.getUsername());
    assertEquals("Asha Kumari", session.getRetailerName());
    // The balance is kept as a string, so 2500 reads back as "2500.0".
    assertEquals("2500.0", session.getBalance());
    assertEquals("APPROVED", session.getUser().getKycstatus());
    assertTrue(session.getSettings().isEnableaepssettlement());
    assertEquals("OUT1001", session.getOutlet().getIpayoutletid());
    assertTrue(session.hasUpiGateway("native"));
    assertFalse(session.hasUpiGateway("paytm"));

    // Home is built from the same intent and reads the session that the login just stored, hence
    // the name in the title and the rupee-prefixed balance in the subtitle.
    CustomActivity home = Robolectric.buildActivity(CustomActivity.class, next).setup().get();
    assertEquals("Asha Kumari", home.getSupportActionBar().getTitle().toString());
    assertEquals(AppConfig.rupeePrefix + "2500.0", home.getSupportActionBar().getSubtitle().toString());
  }

  @Test
  public void kycSwitchAndStatusDecideBetweenTheKycScreenAndHome() throws Exception {
    BackendServer.Account pending = server.accounts.get("9876543211");
    // Account 9876543211 as the server starts it is sent to KYC with the JAI marker.
    Intent toKyc = loginAs("9876543211", "retail@123");
    assertEquals(KycActivity.class.getName(), toKyc.getComponent().getClassName());
    assertEquals("JAI", toKyc.getStringExtra(AppConfig.typeKeyAlt));

    // With the flag off, the same account goes straight home although its status is unchanged.
    pending.profile.put("kycflag", "false");
    // A fresh login screen, because the previous one finished when it navigated.
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    assertEquals(CustomActivity.class.getName(), loginAs("9876543211", "retail@123").getComponent().getClassName());

    pending.profile.put("kycflag", "true");
    // Flag on but status APPROVED also goes home, so in these three cases only flag on with an
    // unapproved status leads to KYC.
    KycEndpoints.setStatus(pending, "APPROVED", "");
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    assertEquals(CustomActivity.class.getName(), loginAs("9876543211", "retail@123").getComponent().getClassName());
  }

  @Test
  public void wrongPasswordStaysOnLoginWithTheServersMessage() {
    submit("9876543210", "wrong");
    // The refusal arrives asynchronously, so the test waits until the latest dialog is a
    // MessageDialog.
    TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Invalid User ID or Password",
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    assertFalse(login.isFinishing());
    assertNull(shadowOf(login).getNextStartedActivity());
    // An empty token list shows the server issued nothing for the failed attempt.
    assertTrue(server.accounts.get("9876543210").tokens.isEmpty());
  }

  @Test
  public void emptyFieldIsRefusedBeforeAnyRequest() {
    submit("9876543210", "");
    assertEquals(login.getString(R.string.err_msg_password),
        ((TextInputLayout) login.findViewById(R.id.input_layout_password)).getError().toString());
    submit("", "retail@123");
    assertEquals(login.getString(R.string.err_msg_userid),
        ((TextInputLayout) login.findViewById(R.id.input_layout_userid)).getError().toString());
    // A request count of zero proves that both empty-field checks happen before any call to the
    // server.
    assertEquals(0, server.requestCount);
  }

  @Test
  public void logoutFromHomeReturnsToLoginWithTheSessionCleared() {
    Intent next = loginAs("9876543210", "retail@123");
    CustomActivity home = Robolectric.buildActivity(CustomActivity.class, next).setup().get();

    // what the home screen does when the server confirms its logout
    SessionManager session = new SessionManager(home);
    // The next two lines act out the server confirming logout: the login status is updated first,
    // then the listener cached in AppConfig receives the logout action as if the reply had
    // arrived.
    session.updateLoginStatus(AppConfig.logoutAction, AppConfig.successCode, AppConfig.successCode);
    AppConfig.cachedListenerA.onRechargeUpdate(session, null, "", AppConfig.logoutAction);
    // Runs the main looper so the navigation the listener posted takes effect before the
    // assertions.
    shadowOf(android.os.Looper.getMainLooper()).idle();

    assertEquals(LoginActivity.class.getName(),
        shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    assertTrue(home.isFinishing());
    assertEquals("logout", session.getLoginStatus());
    // Logout leaves the status "logout" and resets the stored token to "00".
    assertEquals("00", session.getApiToken());
  }
}
