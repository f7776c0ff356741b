/*
 * Walks the SDK as a retailer would, against a local test backend. A host activity starts the
 * splash, which opens 2FA or the menu, and menu rows lead to the transaction, statement and eKYC
 * screens. Each screen is reached by taking the intent the previous one started and building that
 * activity. Each fingerprint step is answered by the RD service stub, an INFO request first and
 * then a CAPTURE. Assertions check both what the screens show and what the backend recorded.
 * transact and pickDeviceAndCapture are reused by the rules tests.
 */
package com.lordafen.aepssdk;

import static com.lordafen.aepssdk.AepsTesting.answerRd;
import static com.lordafen.aepssdk.AepsTesting.config;
import static com.lordafen.aepssdk.AepsTesting.messageDialog;
import static com.lordafen.aepssdk.AepsTesting.next;
import static com.lordafen.aepssdk.AepsTesting.rowTexts;
import static com.lordafen.aepssdk.AepsTesting.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dravabex.TestBackend;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.SettingResponse;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.action.BankSelectionBottomSheet;
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import common.LocalStorage;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sdk.AepsSdk;
import server.AepsEndpoints;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AepsJobTest {
  private BackendServer server;
  private Activity host;

  @Before
  public void setUp() throws Exception {
    // A fresh backend per test, so balances, 2FA records and transactions start from the same seed
    // each time.
    server = TestBackend.start();
    host = Robolectric.buildActivity(Activity.class).setup().get();
    // Must run before any splash: without the token the settings request is refused, and without
    // the RD packages a device tap opens a store page instead of the RD service.
    AepsTesting.loggedInWithRdApps(server, host);
  }

  private Activity startFromHost(AepsConfiguration configuration) {
    SplashActivity splash = AepsTesting.splash(host, configuration);
    // The splash finishes only after replies come back on network threads, so the test polls
    // instead of idling the looper once.
    TestBackend.waitFor(splash::isFinishing);
    return splash;
  }

  @Test
  public void hostStartLoadsTheProvidersSettingsAndShowsItsMenu() {
    Activity splash = startFromHost(config(Provider.INSTANTPAY, false, false));
    MainActivity main = next(splash, MainActivity.class);
    AepsTesting.banksLoaded(main);

    assertEquals("Welcome Asha Kumari. AEPS through INSTANTPAY.",
        ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());
    assertEquals(Arrays.asList("Cash Withdrawal", "Aadhaar Pay", "Balance Enquiry", "Mini Statement", "AEPS eKYC"),
        rowTexts(main.findViewById(R.id.menuRecyclerView)));
    // The SDK's store must hold every bank the server seeded.
    assertEquals(server.aeps.banks.size(), AepsSdk.Companion.getStore().getBanks().size());
    // Idling runs pending fragment transactions, so a loading dialog dismissed after the bank
    // reply is really gone before the lookup.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(main.getSupportFragmentManager().findFragmentByTag("loadingDialog"));
  }

  @Test
  public void daily2faCapturesTheAgentsFingerprintThenOpensTheMenu() {
    Activity splash = startFromHost(config(Provider.EKO, true, false));
    AuthenticateActivity authenticate = next(splash, AuthenticateActivity.class);
    assertEquals("Agent's 2 Factor Authentication",
        ((TextView) authenticate.findViewById(R.id.heading)).getText().toString());
    RecyclerView devices = authenticate.findViewById(R.id.deviceList);
    assertEquals(Arrays.asList("Mantra MFS100", "Startek FM220"), rowTexts(devices));

    ((CheckBox) authenticate.findViewById(R.id.checkbox)).setChecked(true);
    // Row 1 is the second device; the terms box is ticked first because a tap without it only
    // shows a snackbar.
    tapRow(devices, 1);
    assertEquals("in.gov.uidai.rdservice.fp.INFO", answerRd(authenticate).getAction());
    // The second RD request is the capture; its PID options must be the second device's 2FA
    // options from the stored settings.
    Intent capture = answerRd(authenticate);
    assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.getAction());
    assertEquals(AepsSdk.Companion.getStore().getSettingResponse().getAepsdevicelist().get(1).getRequest2fa(),
        capture.getStringExtra("PID_OPTIONS"));
    TestBackend.waitFor(() -> messageDialog(authenticate) != null);

    assertEquals("Daily authentication successful", messageDialog(authenticate).messageTextView.getText().toString());
    messageDialog(authenticate).okButton.performClick();
    assertEquals(MainActivity.class.getName(), shadowOf(authenticate).getNextStartedActivity().getComponent().getClassName());
    assertTrue(authenticate.isFinishing());
    AepsEndpoints.TwoFactor done = server.aeps.twoFactors.get(0);
    // The backend recorded the agent's number, the provider and type DAILY.
    assertEquals(Arrays.asList("9876543210", "EKO", "DAILY"), Arrays.asList(done.username, done.provider, done.type));
    // The last daily 2FA date is kept under that storage key as dd/MM/yyyy, which lets a later
    // start the same day skip it.
    assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
        LocalStorage.Companion.getInstance().get("LAST_2FA_ATEKOnull"));

    // the same day, a new start goes straight to the menu
    AepsTesting.banksLoaded(next(startFromHost(config(Provider.EKO, true, false)), MainActivity.class));
    // Still one record: the second start reached the menu without a new 2FA request.
    assertEquals(1, server.aeps.twoFactors.size());
  }

  /** The menu of a host start without daily 2FA, its banks loaded. */
  private MainActivity menu(boolean txn2fa) {
    // Daily 2FA is off, so the splash leads straight to the menu; txn2fa decides whether a
    // transaction first asks for the agent's fingerprint.
    MainActivity main = next(startFromHost(config(Provider.INSTANTPAY, false, txn2fa)), MainActivity.class);
    AepsTesting.banksLoaded(main);
    return main;
  }

  /** Fills the transaction form (bank by its place in the list), proceeds and answers the device sheet and the capture. */
  static void transact(ActionActivity action, String aadhaar, int bank, String amount) {
    ((TextView) action.findViewById(R.id.aadhaarNumber)).setText(aadhaar);
    ((TextView) action.findViewById(R.id.mobileNumber)).setText("9123456780");
    ((Spinner) action.findViewById(R.id.bankSpinner)).setSelection(bank);
    ((TextView) action.findViewById(R.id.amount)).setText(amount);
    action.findViewById(R.id.proceedButton).performClick();
    pickDeviceAndCapture(action);
  }

  static void pickDeviceAndCapture(ActionActivity action) {
    // The device sheet is added by a fragment transaction, so the looper must idle before the tag
    // lookup finds it.
    shadowOf(Looper.getMainLooper()).idle();
    BankSelectionBottomSheet sheet =
        (BankSelectionBottomSheet) action.getSupportFragmentManager().findFragmentByTag("deviceSelection");
    tapRow(sheet.bankRecyclerView, 0);
    // Only one RD request is answered here, unlike the two on the 2FA screen.
    answerRd(action);
    // A transaction ends either in a message dialog or, for a mini statement, with the screen
    // finishing; either one ends the wait.
    TestBackend.waitFor(() -> messageDialog(action) != null || action.isFinishing());
  }

  @Test
  public void cashWithdrawalMovesTheAmountFromTheCustomersBankToTheRetailer() {
    MainActivity main = menu(false);
    // Row 0 is Cash Withdrawal, in the order the configuration lists the menu.
    tapRow(main.findViewById(R.id.menuRecyclerView), 0);
    ActionActivity action = next(main, ActionActivity.class);
    assertEquals("Cash Withdrawal", ((TextView) action.findViewById(R.id.titleTextView)).getText().toString());

    // Bank position 0 with this Aadhaar is the account seeded at 12000.00, so 500 leaves 11500.00
    // and the retailer's 2500.00 becomes 3000.00.
    transact(action, "234123412346", 0, "500");

    assertEquals("Cash withdrawal of ₹500.00 successful\nBalance: ₹11500.00",
        messageDialog(action).messageTextView.getText().toString());
    assertEquals(11500.00, server.aeps.bankAccounts.get("234123412346@607094").balance, 0.001);
    assertEquals(3000.00, server.accounts.get("9876543210").balance, 0.001);
    assertEquals("AEPS100001", server.aeps.transactions.get(0).optString("id"));
    messageDialog(action).okButton.performClick();
    assertTrue(action.isFinishing());
  }

  @Test
  public void settingsWithNoTimeoutStillSendTheWithdrawal() {
    MainActivity main = menu(false);
    SettingResponse settings = AepsSdk.Companion.getStore().getSettingResponse();
    // The same settings with the last constructor argument null; the withdrawal must still reach
    // the server and move the money.
    AepsSdk.Companion.getStore().setSettingResponse(new SettingResponse(settings.getStatuscode(), settings.getAepsdevicelist(),
        settings.getAepshomescreennotes(), settings.getAepsscreennotes(), settings.getAepsefaterms(), settings.getEkycterms(), null));
    tapRow(main.findViewById(R.id.menuRecyclerView), 0);
    transact(next(main, ActionActivity.class), "234123412346", 0, "500");

    assertEquals(11500.00, server.aeps.bankAccounts.get("234123412346@607094").balance, 0.001);
  }

  @Test
  public void miniStatementShowsTheAccountsLastEntries() {
    MainActivity main = menu(false);
    // Row 3 is Mini Statement; the amount is left empty below.
    tapRow(main.findViewById(R.id.menuRecyclerView), 3);
    ActionActivity action = next(main, ActionActivity.class);

    // Bank position 1 with this Aadhaar is the account seeded at 850.50, which becomes the closing
    // amount.
    transact(action, "987698769876", 1, "");

    DisplayMiniStatementActivity statement = next(action, DisplayMiniStatementActivity.class);
    assertEquals("₹850.50", ((TextView) statement.findViewById(R.id.closing_amount_text_view)).getText().toString());
    // The statement has one row, today's date; its narration reads OPENING BALANCE.
    assertEquals(Arrays.asList(new SimpleDateFormat("dd/MM/yyyy").format(new Date())),
        rowTexts(statement.findViewById(R.id.statement_recycler_view)));
    assertEquals("OPENING BALANCE", ((TextView) ((RecyclerView) statement.findViewById(R.id.statement_recycler_view))
        .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.statementNarration)).getText().toString());
  }

  @Test
  public void txn2faAuthenticatesTheAgentBeforeTheCustomersFingerprint() {
    MainActivity main = menu(true);
    tapRow(main.findViewById(R.id.menuRecyclerView), 1);
    ActionActivity action = next(main, ActionActivity.class);
    ((TextView) action.findViewById(R.id.aadhaarNumber)).setText("234123412346");
    ((TextView) action.findViewById(R.id.mobileNumber)).setText("9123456780");
    ((TextView) action.findViewById(R.id.amount)).setText("250");
    // With txn2fa on, Proceed first starts the 2FA screen for a result instead of opening the
    // device sheet.
    action.findViewById(R.id.proceedButton).performClick();

    Intent txn = shadowOf(action).getNextStartedActivityForResult().intent;
    // The 2FA screen is built from the started intent, and its result is fed back to the action
    // screen as the system would on return.
    AuthenticateActivity authenticate = Robolectric.buildActivity(AuthenticateActivity.class, txn).setup().get();
    ((CheckBox) authenticate.findViewById(R.id.checkbox)).setChecked(true);
    tapRow(authenticate.findViewById(R.id.deviceList), 0);
    answerRd(authenticate);
    answerRd(authenticate);
    TestBackend.waitFor(() -> messageDialog(authenticate) != null);
    assertEquals("Proceed with customer's fingerprint", messageDialog(authenticate).okButton.getText().toString());
    messageDialog(authenticate).okButton.performClick();
    // Delivering the result makes the action screen open the device sheet, which
    // pickDeviceAndCapture answers.
    shadowOf(action).receiveResult(txn, shadowOf(authenticate).getResultCode(), shadowOf(authenticate).getResultIntent());

    pickDeviceAndCapture(action);
    // 12000.00 less 250 leaves 11750.00 on the customer's account.
    assertEquals("Aadhaar Pay of ₹250.00 successful\nBalance: ₹11750.00",
        messageDialog(action).messageTextView.getText().toString());
    AepsEndpoints.TwoFactor txn2fa = server.aeps.twoFactors.get(0);
    // The agent's 2FA is recorded as TXN, with the service key and bank IIN of the transaction it
    // guards.
    assertEquals(Arrays.asList("TXN", "WAPY", "607094"), Arrays.asList(txn2fa.type, txn2fa.spKey, txn2fa.bankIin));
  }

  @Test
  public void ekycFromTheMenuSendsTheDevicesEkycOptions() {
    MainActivity main = menu(false);
    // Row 4 is eKYC, which opens the authenticate screen instead of a transaction form.
    tapRow(main.findViewById(R.id.menuRecyclerView), 4);
    AuthenticateActivity authenticate = next(main, AuthenticateActivity.class);
    ((CheckBox) authenticate.findViewById(R.id.checkbox)).setChecked(true);
    tapRow(authenticate.findViewById(R.id.deviceList), 0);
    answerRd(authenticate);
    Intent capture = answerRd(authenticate);
    TestBackend.waitFor(() -> messageDialog(authenticate) != null);

    // For eKYC the capture sends the first device's eKYC options from the settings, not its 2FA
    // options.
    assertEquals(AepsSdk.Companion.getStore().getSettingResponse().getAepsdevicelist().get(0).getRequestekyc(),
        capture.getStringExtra("PID_OPTIONS"));
    assertEquals("AEPS eKYC completed", messageDialog(authenticate).messageTextView.getText().toString());
    assertEquals("EKYC", server.aeps.twoFactors.get(0).type);
    messageDialog(authenticate).okButton.performClick();
    assertTrue(authenticate.isFinishing());
  }
}
