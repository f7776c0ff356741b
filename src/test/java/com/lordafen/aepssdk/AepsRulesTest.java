/*
 * Checks the SDK's refusals: a certificate pin that does not match the server, a settings request
 * the server rejects, a device tap without the terms ticked or without its RD app, and
 * transactions the server turns down. Setup matches the job tests, and transactions reuse
 * AepsJobTest.transact, so each refusal follows the same path as a success with other inputs. The
 * closing balance checks show that no money moved.
 */
package com.lordafen.aepssdk;

import static com.lordafen.aepssdk.AepsTesting.TOKEN;
import static com.lordafen.aepssdk.AepsTesting.answerRd;
import static com.lordafen.aepssdk.AepsTesting.config;
import static com.lordafen.aepssdk.AepsTesting.messageDialog;
import static com.lordafen.aepssdk.AepsTesting.next;
import static com.lordafen.aepssdk.AepsTesting.snackbar;
import static com.lordafen.aepssdk.AepsTesting.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import com.dravabex.TestBackend;
import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.action.MessageDialogFragment;
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.ui.splash.SplashViewModel;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import config.AppConfig;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sdk.AepsSdk;
import server.BackendServer;
import state.LoadingState;

@RunWith(RobolectricTestRunner.class)
public class AepsRulesTest {
  private BackendServer server;
  private Activity host;

  @Before
  public void setUp() throws Exception {
    server = TestBackend.start();
    host = Robolectric.buildActivity(Activity.class).setup().get();
    AepsTesting.loggedInWithRdApps(server, host);
  }

  private SplashActivity splash(AepsConfiguration configuration) {
    return AepsTesting.splash(host, configuration);
  }

  /**
   * Pinning is on for the test server's host with a single pin; a one-item menu and the retailer
   * are enough for the splash to finish.
   */
  private AepsConfiguration pinned(String pin) {
    return new AepsConfiguration.Builder()
        .provider(Provider.FINGPAY)
        .sslPinning(new SslPinningConfiguration(true, AppConfig.siteHost, Collections.singletonList(pin)))
        .mainMenu(Collections.singletonList(MenuAction.BALANCE_ENQUIRY))
        .retailerDetail(new RetailerDetail(TOKEN, "Asha Kumari"))
        .build();
  }

  /** The pin of the test server's certificate key. */
  private static String serverPin() throws Exception {
    // Reads the test server's PKCS12 key store from the test resources and uses the certificate of
    // its first alias.
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = AepsRulesTest.class.getResourceAsStream("/tls/backend.p12")) {
      keys.load(in, "changeit".toCharArray());
    }
    byte[] key = keys.getCertificate(keys.aliases().nextElement()).getPublicKey().getEncoded();
    // SHA-256 of the encoded public key, in Base64, with the "sha256/" prefix the pin list uses.
    return "sha256/" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(key));
  }

  @Test
  public void pinningOnLetsOnlyTheServerWithThePinnedKeyThrough() throws Exception {
    // This pin is not made from the server's key, so the splash must refuse it.
    SplashActivity refused = splash(pinned("sha256/" + Base64.getEncoder().encodeToString(new byte[32])));
    // Idling lets the dialog's fragment transaction run so the tag lookup finds it.
    shadowOf(Looper.getMainLooper()).idle();
    MessageDialogFragment dialog =
        (MessageDialogFragment) refused.getSupportFragmentManager().findFragmentByTag("sslPinningDialog");
    assertEquals(refused.getString(R.string.aeps_something_went_wrong), dialog.messageTextView.getText().toString());
    // No request reached the server: the refusal comes before any data is sent.
    assertEquals(0, server.requestCount);
    dialog.okButton.performClick();
    assertTrue(refused.isFinishing());

    // With the server's own pin, the same configuration gets through to the menu.
    SplashActivity passed = splash(pinned(serverPin()));
    TestBackend.waitFor(() -> passed.isFinishing());
    assertEquals(MainActivity.class.getName(), shadowOf(passed).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void splashStaysWhenTheServerRefusesTheSettings() {
    // Removing the token makes the server refuse the settings request.
    server.accounts.get("9876543210").tokens.clear();
    SplashActivity splash = splash(config(Provider.INSTANTPAY, false, false));
    SplashViewModel model = new ViewModelProvider(splash).get(SplashViewModel.class);
    // Waits for loading to end rather than for finishing, since after a refusal the splash never
    // finishes.
    TestBackend.waitFor(() -> model.tranNetworkLoadingStateLiveData().getValue() == LoadingState.DISMISS);
    assertFalse(splash.isFinishing());
    assertNull(shadowOf(splash).getNextStartedActivity());
  }

  @Test
  public void deviceTapNeedsTheTermsAndAnInstalledRdApp() {
    SplashActivity splash = splash(config(Provider.INSTANTPAY, true, false));
    TestBackend.waitFor(splash::isFinishing);
    AuthenticateActivity authenticate = next(splash, AuthenticateActivity.class);

    // The terms box is not ticked, so the tap only shows a snackbar and starts nothing.
    tapRow(authenticate.findViewById(R.id.deviceList), 0);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Please check terms", snackbar(authenticate));
    assertNull(shadowOf(authenticate).getNextStartedActivity());

    // Removing this package leaves device row 1 without its RD app, so the tap opens its store
    // page instead.
    shadowOf(host.getPackageManager()).deletePackage("com.scl.rdservice");
    ((CheckBox) authenticate.findViewById(R.id.checkbox)).setChecked(true);
    tapRow(authenticate.findViewById(R.id.deviceList), 1);
    Intent store = shadowOf(authenticate).getNextStartedActivity();
    assertEquals("market://details?id=com.scl.rdservice", store.getDataString());
    // No RD request follows the store link.
    assertNull(shadowOf(authenticate).getNextStartedActivity());
  }

  @Test
  public void refusedTransactionsShowTheServersReasonAndMoveNoMoney() {
    SplashActivity splash = splash(config(Provider.INSTANTPAY, false, false));
    TestBackend.waitFor(splash::isFinishing);
    MainActivity main = next(splash, MainActivity.class);
    AepsTesting.banksLoaded(main);
    tapRow(main.findViewById(R.id.menuRecyclerView), 0);
    ActionActivity action = next(main, ActionActivity.class);

    // Each row holds the Aadhaar, bank position, amount and expected message: 10001 is one above
    // the range, the second pair has no linked account, and 900 exceeds the 850.50 that account
    // holds.
    String[][] refusals = {
        {"234123412346", "0", "10001", "Enter an amount from 1 to 10000"},
        {"234123412346", "1", "100", "Aadhaar is not linked to an account at Punjab National Bank"},
        {"987698769876", "1", "900", "Insufficient balance in the customer's account"},
    };
    for (String[] refusal : refusals) {
      AepsJobTest.transact(action, refusal[0], Integer.parseInt(refusal[1]), refusal[2]);
      assertEquals(refusal[3], messageDialog(action).messageTextView.getText().toString());
      // On a refusal the dialog hides its action buttons; OK only closes it and the form stays
      // open for the next try.
      assertEquals(TextView.GONE, messageDialog(action).layoutActionButton.getVisibility());
      messageDialog(action).okButton.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(action.isFinishing());
    }
    // The seed balances are unchanged and no transaction was recorded.
    assertEquals(12000.00, server.aeps.bankAccounts.get("234123412346@607094").balance, 0.001);
    assertEquals(850.50, server.aeps.bankAccounts.get("987698769876@607027").balance, 0.001);
    assertEquals(2500.00, server.accounts.get("9876543210").balance, 0.001);
    assertTrue(server.aeps.transactions.isEmpty());
  }
}
