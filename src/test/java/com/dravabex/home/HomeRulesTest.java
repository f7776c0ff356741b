/*
 * Robolectric tests of the home screen's rules. Each test gets a fresh backend from
 * HomeScreens.start and changes the retailer's profile, password or ledger on the server object.
 * It then drives the HomeFragment's grids, its swipe refresh or an activity result, and checks
 * dialogs, toasts, started screens and the server's own state. loginToHome returns only once the
 * banners and the last-ten strip have loaded, so each check runs after that first load. Where a
 * reply must not arrive, settle keeps the main looper running before counts are compared.
 */
package com.dravabex.home;

import static com.dravabex.home.HomeScreens.fragment;
import static com.dravabex.home.HomeScreens.loginToHome;
import static com.dravabex.home.HomeScreens.pullToRefresh;
import static com.dravabex.home.HomeScreens.tap;
import static com.dravabex.home.HomeScreens.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.dravabex.activity.CustomActivity;
import com.dravabex.activity.LoginActivity;
import com.dravabex.model.LastTenBean;
import com.paysprint.onboardinglib.activities.HostActivity;
import config.AppConfig;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import mv.MessageDialog;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import pc.AppData;
import popup.PopupDialog;
import server.BackendServer;
import server.RechargeEndpoints;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
  /**
   * The backend for this test. setUp replaces it before every test, so changes made in one test do
   * not reach the next.
   */
  private BackendServer server;
  /**
   * The account the tests edit. Changes made before loginToHome are the ones the login's replies
   * carry into the app.
   */
  private BackendServer.Account retailer;

  @Before
  public void setUp() throws Exception {
    server = HomeScreens.start();
    retailer = server.accounts.get("9876543210");
  }

  /**
   * Casts whatever the id finds to TextView, so an id that is missing or is not a text view fails
   * the test with an exception instead of an assertion message.
   */
  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** Runs the app a while longer, for replies that must not come. */
  private static void settle() {
    // Twenty-five rounds of idling the main looper with a 20 ms sleep each give background replies
    // about 500 ms to post their callbacks before a test checks that nothing changed.
    for (int i = 0; i < 25; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // Turns an interrupt into a test failure rather than letting the wait end early.
        throw new AssertionError(e);
      }
    }
  }

  @Test
  public void moveWalletTakesNoBlankAmountAndShowsTheServersRefusal() throws Exception {
    // The settings flag is set on the server before login, so the home screen built from the
    // login's profile includes the tile the test taps next.
    retailer.profile.getJSONObject("settings").put("enablemovewalletdmrtomain", true);
    HomeFragment fragment = fragment(loginToHome());
    tap(fragment.aepsGrid, 906);
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((TextView) dialog.findViewById(R.id.amt)).setText("  ");
    dialog.findViewById(R.id.btn_submit).performClick();
    assertTrue(dialog.isShowing());
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.erroramt).getVisibility());
    assertFalse(fragment.progressDialog.isShowing());

    ((TextView) dialog.findViewById(R.id.amt)).setText("900");
    dialog.findViewById(R.id.btn_submit).performClick();
    // The reply arrives off the main thread, so the test polls until the latest dialog is the
    // message dialog.
    TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
    Dialog refused = ShadowDialog.getLatestDialog();
    assertEquals("Insufficient DMT wallet balance", text(refused.getWindow().getDecorView(), android.R.id.message));
    assertEquals(2500.0, retailer.balance, 0.001);
    assertEquals(750.0, retailer.dmrBalance, 0.001);
  }

  @Test
  public void lastTransactionsShowEachStatusInItsOwnWay() throws Exception {
    // Rows are added to the server's ledger before login, so the first last-ten load returns them.
    List<JSONObject> ledger = RechargeEndpoints.transactions(retailer);
    // Each row pairs a status with a timestamp. "null" and "yesterday" cannot be parsed as dates,
    // and the expected rows show them unchanged.
    String[][] rows = {
        {"SUCCESS", "2024-05-01 14:30:00"}, {"PENDING", "2024-05-02 09:05:00"}, {"FAILED", "null"},
        {"REFUND", "yesterday"}, {"HOLD", "2024-05-03 18:00:00"}};
    for (String[] row : rows) {
      ledger.add(new JSONObject().put("mn", "9000000001").put("amt", 50).put("status", row[0])
          .put("providername", "Airtel").put("timestamp", row[1]));
    }
    HomeFragment fragment = fragment(loginToHome());
    RecyclerView strip = fragment.lastTenRecycler;
    // The count of 5 holds only if the ledger had no rows before these five were added.
    assertEquals(5, strip.getAdapter().getItemCount());
    // newest first
    String[][] shown = {
        {"HOLD", "03 May 2024, 06:00 PM"}, {"REFUND", "yesterday"}, {"FAILED", "null"},
        {"PENDING", "02 May 2024, 09:05 AM"}, {"SUCCESS", "01 May 2024, 02:30 PM"}};
    // The colours line up with the expected rows: HOLD black, REFUND purple, FAILED red, PENDING
    // blue, SUCCESS green. Parseable timestamps are expected as day, short month, year and a
    // 12-hour time with AM or PM.
    int[] colours = {Color.BLACK, Color.parseColor(AppConfig.colorPurple), Color.parseColor(AppConfig.colorRed),
        Color.parseColor(AppConfig.colorBlue), Color.parseColor(AppConfig.colorGreen)};
    for (int i = 0; i < shown.length; i++) {
      // Scrolling and then idling for 100 ms lays the row out. Without this,
      // findViewHolderForAdapterPosition returns null for rows off screen.
      strip.scrollToPosition(i);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      View row = strip.findViewHolderForAdapterPosition(i).itemView;
      assertEquals(shown[i][0], text(row, R.id.status_first));
      assertEquals(colours[i], ((TextView) row.findViewById(R.id.status_first)).getCurrentTextColor());
      assertEquals(shown[i][1], text(row, R.id.time));
      assertEquals("50.0", text(row, R.id.amt));
      // The loading indicator is expected only on the PENDING row.
      assertEquals(shown[i][0].equals("PENDING") ? View.VISIBLE : View.GONE, row.findViewById(R.id.loading).getVisibility());
    }
  }

  @Test
  public void refreshReturnsToLoginOnceThePasswordChangedAndNeedsALiveSession() throws Exception {
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    // The session is marked logged out on the device only. The refresh must show the generic toast
    // and stop refreshing, and after settle the server must hold the same number of tokens, so no
    // new login was made.
    new SessionManager(home).updateLoginStatus(AppConfig.logoutAction, AppConfig.successCode, AppConfig.successCode);
    int tokens = retailer.tokens.size();
    pullToRefresh(fragment.swipeRefresh);
    assertEquals(home.getString(R.string.something), ShadowToast.getTextOfLatestToast());
    assertFalse(fragment.swipeRefresh.isRefreshing());
    settle();
    assertEquals(tokens, retailer.tokens.size());

    // A second login gives a live session for the part of the test that checks the changed
    // password.
    home = loginToHome();
    HomeFragment second = fragment(home);
    // The server's threads read the account, so the password is changed while holding the same
    // lock. The refresh's stored credentials then no longer match.
    synchronized (server) {
      retailer.password = "changed@456";
    }
    pullToRefresh(second.swipeRefresh);
    // home is reassigned above, so the lambda needs this effectively final copy.
    CustomActivity current = home;
    // peekNextStartedActivity leaves the intent queued so that the next line can take it.
    TestBackend.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
    assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    assertTrue(home.isFinishing());
  }

  @Test
  public void bankListAfterThePaySprintScreenReloadsNothingElse() throws Exception {
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    // The bank list is emptied so that the wait further down can tell when it has been reloaded.
    AppData.bankList.clear();
    // A TXN reply must start HostActivity carrying the merchant code and the retailer's email from
    // the profile.
    fragment.handleSprintResponse(new JSONObject().put("statuscode", "TXN").put("partnerId", "PS001")
        .put("apiKey", "key").put("merchantCode", "M100").put("subMerchantId", "9876543210").toString());
    Intent toPaySprint = shadowOf(home).getNextStartedActivity();
    assertEquals(HostActivity.class.getName(), toPaySprint.getComponent().getClassName());
    assertEquals("M100", toPaySprint.getStringExtra("mCode"));
    assertEquals("asha@example.com", toPaySprint.getStringExtra("email"));
    // The host screen finishes as soon as it is set up, and its result code and intent are handed
    // back to home below.
    Activity paySprint = Robolectric.buildActivity(HostActivity.class, toPaySprint).setup().get();
    assertTrue(paySprint.isFinishing());

    // The token count and the last-ten list object are recorded here. After the result they must
    // be unchanged and the same object, so only the bank list was fetched again.
    int tokens = retailer.tokens.size();
    List<LastTenBean> lastTen = AppData.lastTenList;
    shadowOf(home).receiveResult(toPaySprint, shadowOf(paySprint).getResultCode(), shadowOf(paySprint).getResultIntent());
    // Waits until the bank list is filled and the progress dialog is gone, then settles to catch
    // any later requests.
    TestBackend.waitFor(() -> !AppData.bankList.isEmpty() && !fragment.progressDialog.isShowing());
    settle();
    assertSame(lastTen, AppData.lastTenList);
    assertEquals(tokens, retailer.tokens.size());
    assertFalse(ShadowDialog.getLatestDialog() instanceof MessageDialog);
  }

  @Test
  public void gridsFollowTheRoleAndTheServersSwitches() throws Exception {
    // The profile is edited under the server's lock before login: a Dealer role with some service
    // switches on and others off.
    synchronized (server) {
      retailer.profile.put("userrole", "Dealer").put("creditflag", "true").put("vendorlistflag", "true")
          .put("mobileflag", "false").put("dthflag", "false");
      retailer.profile.getJSONObject("user").put("isekokycapproved", true);
      retailer.profile.getJSONObject("settings").put("enablefingpayaepsekyc", true).put("enableaepssettlement", false);
      retailer.profile.put("aepsreportflag", "false");
    }
    HomeFragment fragment = fragment(loginToHome());
    View root = fragment.rootView;
    assertEquals(View.VISIBLE, root.findViewById(R.id.services_tab_panel).getVisibility());
    assertEquals("Dashboard", text(root, R.id.text_panel));
    // The expected recharge list has no mobile or DTH tile, which matches the two flags set to
    // false.
    assertEquals(Arrays.asList("Add Users", "Credit", "Retailers", "Downline History"), tiles(fragment.panelGrid));
    assertEquals(Arrays.asList("Postpaid", "Data Card", "FASTag", "Cable TV", "Wallet"), tiles(fragment.rechargeGrid));
    // tiles trims only the ends of a label, so the line break inside this label stays part of the
    // expected name.
    assertEquals(Arrays.asList("Money Transfer", "Eko Money Transfer", "AePS", "Micro ATM", "Micro ATM Report",
        "DMT Wallet to\nMain Wallet"), tiles(fragment.aepsGrid));
  }

  @Test
  public void aFailedEkycShowsItsReasonAndOpensNoCardScreen() throws Exception {
    // The eKYC settings flag is set before login so that tile 1005 exists in the grid.
    retailer.profile.getJSONObject("settings").put("enablefingpayaepsekyc", true);
    CustomActivity home = loginToHome();
    tap(fragment(home).aepsGrid, 1005);
    // Taking the started intent here removes it from the queue, so the null check at the end of
    // the test covers only screens started after the result.
    Intent toEkyc = shadowOf(home).getNextStartedActivity();
    // A RESULT_OK result whose status is "failed". The popup must show the result text, and no
    // further screen may start.
    shadowOf(home).receiveResult(toEkyc, Activity.RESULT_OK,
        new Intent().putExtra("intent_status", "failed").putExtra("intent_result", "Aadhaar OTP expired"));
    Dialog popup = ShadowDialog.getLatestDialog();
    assertTrue(popup instanceof PopupDialog);
    assertEquals("Aadhaar OTP expired", text(popup.getWindow().getDecorView(), R.id.popup_message));
    assertNull(shadowOf(home).getNextStartedActivity());
  }
}
