/*
 * Robolectric tests that log the demo retailer into the home screen and check what it shows and
 * where its taps lead. The tests cover the header, notice, banners and tile grids, and a DTH
 * recharge that appears in the last-ten list after a pull to refresh. They also cover the screens,
 * dialogs and SDK settings reached from tiles, refresh fetching a new token, moving DMT balance to
 * the main wallet, and logout. setUp starts a fresh backend, and the tests change the retailer's
 * profile before loginToHome so the home screen reads those settings. Tiles are tapped by numeric
 * id through HomeScreens.tap, and each start is read back through the activity shadow's
 * started-activity queue.
 */
package com.dravabex.home;

import static com.dravabex.home.HomeScreens.fragment;
import static com.dravabex.home.HomeScreens.loginToHome;
import static com.dravabex.home.HomeScreens.pullToRefresh;
import static com.dravabex.home.HomeScreens.tap;
import static com.dravabex.home.HomeScreens.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import banners.UrlBannerItem;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.dravabex.activity.CustomActivity;
import com.dravabex.activity.DthActivity;
import com.dravabex.activity.KycActivity;
import com.dravabex.activity.LoginActivity;
import com.dravabex.activity.OperatorsActivity;
import com.dravabex.ekodmr.eko.MoneyActivity;
import com.dravabex.ipaydmr.activity.MoneyIPayActivity;
import com.dravabex.micro.AepsReportActivity;
import com.dravabex.micro.CardUPIActivity;
import com.dravabex.micro.MicroAtmActivity;
import com.dravabex.paysprint.sprintsettlement.act.SprintSettlementActivity;
import com.dravabex.settlement.act.SettlementActivity;
import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.welsaro.android.sdk.ekyc.EKycActivity;
import com.welsaro.android.sdk.ekyc.EKycApp;
import config.AppConfig;
import java.time.Duration;
import java.util.Arrays;
import mv.MessageDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import sdk.AepsSdk;
import server.BackendServer;
import session.SessionManager;

/**
 * The default graphics mode is enough here, because no test reads bitmap pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
  /**
   * The server is used for URLs and as a lock. The retailer account's balances, profile and tokens
   * are set or checked directly.
   */
  private BackendServer server;
  private BackendServer.Account retailer;

  @Before
  public void setUp() throws Exception {
    server = HomeScreens.start();
    retailer = server.accounts.get("9876543210");
  }

  /**
   * Reads a TextView's text under any root, such as a list row or a dialog's decor view.
   */
  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** The last-ten strip's rows, laid out. */
  private static RecyclerView laidOut(RecyclerView strip) {
    // This advances the main looper's clock by 100 ms and runs what it queued, so the RecyclerView
    // has laid out its rows before getChildAt is called.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    return strip;
  }

  @Test
  public void homeShowsTheNoticeBannersServiceGridsAndLastTransactions() {
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    View root = fragment.rootView;

    // The action bar title shows the logged-in retailer's name.
    assertEquals("Asha Kumari", home.getSupportActionBar().getTitle().toString());
    assertEquals(View.VISIBLE, root.findViewById(R.id.notice).getVisibility());
    assertEquals("Welcome! Recharge and bill payment services are live.", text(root, R.id.marqueetext));

    assertEquals(2, fragment.topBanner.banners.size());
    // The space in the banner file name must arrive URL-encoded as %20 in the image URL.
    assertEquals(server.url() + "/images/banners/recharge%20offer.png", ((UrlBannerItem) fragment.topBanner.banners.get(0)).url);
    assertEquals(server.url() + "/images/banners/money%20transfer.png", ((UrlBannerItem) fragment.bottomBanner.banners.get(0)).url);

    // Grid order is asserted, so adding, hiding or reordering a tile breaks these lists.
    assertEquals(Arrays.asList("Mobile", "DTH", "Postpaid", "Data Card", "FASTag", "Cable TV", "Wallet"), tiles(fragment.rechargeGrid));
    assertEquals(Arrays.asList("Landline", "Broadband", "Electricity", "Gas", "Water"), tiles(fragment.billGrid));
    assertEquals(Arrays.asList("Money Transfer", "AePS", "Settlement", "PaySprint Settlement", "Micro ATM", "Micro ATM Report",
        "AEPS Report", "DMT Wallet to\nMain Wallet"), tiles(fragment.aepsGrid));
    assertEquals(Arrays.asList("DTH Connection"), tiles(fragment.bookingGrid));
    assertEquals(View.GONE, root.findViewById(R.id.services_tab_dmt).getVisibility());
    assertEquals(View.GONE, root.findViewById(R.id.services_tab_panel).getVisibility());
    assertEquals(View.VISIBLE, root.findViewById(R.id.kyc_status).getVisibility());

    // No transaction has been made yet, so the last-ten strip is empty.
    assertEquals(0, fragment.lastTenRecycler.getAdapter().getItemCount());
  }

  @Test
  public void aRechargeThroughTheAppShowsInTheLastTransactionsAfterARefresh() throws Exception {
    retailer.profile.put("pinrequired", "false");
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    // The tile with id 102 must open the operator list in the DTH category with the title "DTH".
    tap(fragment.rechargeGrid, 102);
    Intent toOperators = shadowOf(home).getNextStartedActivity();
    assertEquals(OperatorsActivity.class.getName(), toOperators.getComponent().getClassName());
    assertEquals(AppConfig.categoryDth, toOperators.getStringExtra(AppConfig.typeKeyAlt));
    assertEquals("DTH", toOperators.getStringExtra(AppConfig.titleKey));

    OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, toOperators).setup().get();
    ListView list = operators.findViewById(R.id.operator_list);
    TestBackend.waitFor(() -> list.getAdapter() != null);
    // The first DTH operator is Tata Play; the later row check expects the same provider name.
    assertEquals("Tata Play", list.getAdapter().getItem(0));
    list.performItemClick(null, 0, 0);
    DthActivity dth = Robolectric.buildActivity(DthActivity.class, shadowOf(operators).getNextStartedActivity()).setup().get();
    ((TextView) dth.findViewById(R.id.input_number)).setText("1234567890");
    ((TextView) dth.findViewById(R.id.input_amount)).setText("300");
    dth.findViewById(R.id.recharge).performClick();
    // The recharge button only opens the confirmation; clicking confirm_ok sends the 300 payment.
    ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
    TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
    // Once the result dialog is showing, the account already holds the debited balance of 2200.
    assertEquals(2200.0, retailer.balance, 0.001);

    // The last-ten list is not refreshed by the payment itself, only by the pull to refresh.
    pullToRefresh(fragment.swipeRefresh);
    TestBackend.waitFor(() -> fragment.lastTenRecycler.getAdapter().getItemCount() == 1);
    View row = laidOut(fragment.lastTenRecycler).getChildAt(0);
    assertEquals("1234567890", text(row, R.id.mn));
    // The amount is shown as a double, so 300 appears as "300.0".
    assertEquals("300.0", text(row, R.id.amt));
    assertEquals("SUCCESS", text(row, R.id.status_first));
    assertEquals(Color.parseColor(AppConfig.colorGreen), ((TextView) row.findViewById(R.id.status_first)).getCurrentTextColor());
    assertEquals("Tata Play", text(row, R.id.provider));
    // The time must read as two-digit day, three-letter month, four-digit year, then a 12-hour
    // time with AM or PM.
    assertTrue(text(row, R.id.time).matches("\\d\\d [A-Z][a-z]{2} \\d{4}, \\d\\d:\\d\\d [AP]M"));
    // The refresh also updates the header subtitle to the new balance.
    assertEquals(AppConfig.rupeePrefix + "2200.0", home.getSupportActionBar().getSubtitle().toString());
  }

  @Test
  public void tilesAndTheKycRowOpenTheirScreens() {
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);

    // Tile 101 opens the prepaid operator list, and tile 204 the electricity list titled
    // "Electricity Bill".
    tap(fragment.rechargeGrid, 101);
    Intent mobile = shadowOf(home).getNextStartedActivity();
    assertEquals(OperatorsActivity.class.getName(), mobile.getComponent().getClassName());
    assertEquals(AppConfig.categoryPrepaid, mobile.getStringExtra(AppConfig.typeKeyAlt));
    tap(fragment.billGrid, 204);
    Intent electricity = shadowOf(home).getNextStartedActivity();
    assertEquals(AppConfig.categoryElectricity, electricity.getStringExtra(AppConfig.typeKeyAlt));
    assertEquals("Electricity Bill", electricity.getStringExtra(AppConfig.titleKey));

    fragment.rootView.findViewById(R.id.kyc).performClick();
    Intent kyc = shadowOf(home).getNextStartedActivity();
    assertEquals(KycActivity.class.getName(), kyc.getComponent().getClassName());
    // The KYC row passes "true" in the same extra key the tiles use for their category.
    assertEquals("true", kyc.getStringExtra(AppConfig.typeKeyAlt));

    tap(fragment.aepsGrid, 1101);
    assertEquals(MoneyIPayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    // Tapping the money transfer tile also records the ipay label as the session's DMT type before
    // MoneyIPayActivity opens.
    assertEquals(AppConfig.ipayLabel, new SessionManager(home).getDmtType());

    tap(fragment.aepsGrid, 1001);
    assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    // Tile 1001 sets up the AePS SDK with the INSTANTPAY provider, then opens the SDK's splash
    // screen.
    assertEquals(Provider.INSTANTPAY, AepsSdk.Companion.getStore().getConfiguration().getProvider());

    tap(fragment.aepsGrid, 1002);
    assertEquals(SettlementActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void demoRetailersSwitchesOpenTheWalletMoveMicroAtmAndAepsWithAadhaarPayAnd2fa() {
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    tap(fragment.aepsGrid, 906);
    // Tile 906 opens a dialog rather than an activity, so the dialog's title is checked.
    assertEquals("DMT Wallet to Main Wallet", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
    tap(fragment.aepsGrid, 1005);
    assertEquals(EKycActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    tap(fragment.aepsGrid, 1006);
    assertEquals(MicroAtmActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

    tap(fragment.aepsGrid, 1001);
    assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    // The AePS SDK configuration built for the demo retailer must include the Aadhaar Pay menu and
    // turn on both daily and per-transaction 2fa.
    AepsConfiguration aeps = AepsSdk.Companion.getStore().getConfiguration();
    assertTrue(aeps.getMenus().contains(MenuAction.AADHAR_PAY));
    assertEquals(Boolean.TRUE, aeps.getEnableDaily2fa());
    assertEquals(Boolean.TRUE, aeps.getEnableTxn2fa());
  }

  @Test
  public void pullToRefreshLogsInAgainAndUpdatesTheHeaderAndNotice() throws Exception {
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    // The token from the first login is kept so the test can check that refresh replaces it.
    String firstToken = new SessionManager(home).getApiToken();
    // The backend runs alongside the test, so the account is changed while holding the server
    // object's lock.
    synchronized (server) {
      retailer.balance = 3150.0;
      retailer.profile.put("notice", "Cash-back on DTH this week");
    }

    pullToRefresh(fragment.swipeRefresh);
    // Refresh must show the spinner at once, and clear it only once the new balance is in the
    // header.
    assertTrue(fragment.swipeRefresh.isRefreshing());
    TestBackend.waitFor(() -> home.getSupportActionBar().getSubtitle().toString().equals(AppConfig.rupeePrefix + "3150.0"));
    assertFalse(fragment.swipeRefresh.isRefreshing());
    assertEquals("Cash-back on DTH this week", text(fragment.rootView, R.id.marqueetext));
    String secondToken = new SessionManager(home).getApiToken();
    // The new token must differ from the first one and be one the server has issued to this
    // account.
    assertFalse(secondToken.equals(firstToken));
    assertTrue(retailer.tokens.contains(secondToken));
  }

  @Test
  public void moveWalletMovesTheDmtBalanceToTheMainWallet() throws Exception {
    // The move-wallet setting is switched on before login, so the home screen shows the tile.
    retailer.profile.getJSONObject("settings").put("enablemovewalletdmrtomain", true);
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    assertTrue(tiles(fragment.aepsGrid).contains("DMT Wallet to\nMain Wallet"));

    tap(fragment.aepsGrid, 906);
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("DMT Wallet to Main Wallet", text(dialog.getWindow().getDecorView(), R.id.title));
    ((TextView) dialog.findViewById(R.id.amt)).setText(" 500 ");
    // The amount was typed with surrounding spaces, and submitting must still move 500. The dialog
    // closes on submit, before the server answers.
    dialog.findViewById(R.id.btn_submit).performClick();
    assertFalse(dialog.isShowing());

    TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
    MessageDialog done = (MessageDialog) ShadowDialog.getLatestDialog();
    assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().startsWith("Moved 500.0 to the main wallet"));
    // The 500 leaves the DMT wallet and reaches the main wallet: the main wallet ends at 3000 and
    // the DMT wallet at 250.
    assertEquals(3000.0, retailer.balance, 0.001);
    assertEquals(250.0, retailer.dmrBalance, 0.001);
    TestBackend.waitFor(() -> home.getSupportActionBar().getSubtitle().toString().equals(AppConfig.rupeePrefix + "3000.0"));
    // The header and the session's DMT balance both pick up the new values after the move.
    assertEquals("250.0", new SessionManager(home).getDmrBalance());
  }

  @Test
  public void logoutFromTheMenuEndsTheSessionAndReturnsToLogin() {
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    String token = new SessionManager(home).getApiToken();
    View menu = fragment.rootView.findViewById(R.id.expand_container);
    // The menu stays collapsed until the up arrow is tapped, and logout collapses it again.
    assertEquals(View.GONE, menu.getVisibility());
    fragment.rootView.findViewById(R.id.up).performClick();
    assertEquals(View.VISIBLE, menu.getVisibility());

    fragment.rootView.findViewById(R.id.logout).performClick();
    assertEquals(View.GONE, menu.getVisibility());
    // Login opens only after the logout request finishes, so the test waits for a started
    // activity.
    TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    assertTrue(home.isFinishing());
    // Logout must remove the token from the server's list for this account.
    assertFalse(retailer.tokens.contains(token));
    SessionManager session = new SessionManager(home);
    assertEquals("logout", session.getLoginStatus());
    // Logout overwrites both the stored token and the stored password with AppConfig.successCode,
    // and marks the session as logged out.
    assertEquals(AppConfig.successCode, session.getApiToken());
    assertEquals(AppConfig.successCode, session.getPassword());
  }

  @Test
  public void tilesForEkoDmtPaySprintSettlementReportsAndMicroAtmOpenTheirScreens() throws Exception {
    // Eko KYC approval and FingPay eKYC are turned on before login; this adds the Eko tile as the
    // second entry in the list.
    retailer.profile.getJSONObject("user").put("isekokycapproved", true);
    retailer.profile.getJSONObject("settings").put("enablefingpayaepsekyc", true);
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    assertEquals(Arrays.asList("Money Transfer", "Eko Money Transfer", "AePS", "Settlement", "PaySprint Settlement",
        "Micro ATM", "Micro ATM Report", "AEPS Report", "DMT Wallet to\nMain Wallet"), tiles(fragment.aepsGrid));

    tap(fragment.aepsGrid, 1102);
    assertEquals(MoneyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    tap(fragment.aepsGrid, 1003);
    assertEquals(SprintSettlementActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    tap(fragment.aepsGrid, 1004);
    assertEquals(AepsReportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    tap(fragment.aepsGrid, 1006);
    assertEquals(MicroAtmActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

    tap(fragment.aepsGrid, 1005);
    Intent toEkyc = shadowOf(home).getNextStartedActivity();
    assertEquals(EKycActivity.class.getName(), toEkyc.getComponent().getClassName());
    // Before the eKYC screen opens, the eKYC SDK is set up with the session's current token.
    assertEquals(new SessionManager(home).getApiToken(), EKycApp.getInstance().getEKycConfig().getApiToken());
    // A RESULT_OK result whose intent_status is "success" must make home open CardUPIActivity
    // next.
    shadowOf(home).receiveResult(toEkyc, Activity.RESULT_OK, new Intent().putExtra("intent_status", "success"));
    assertEquals(CardUPIActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }
}
