package com.lordafen.aepssdk;

import static com.lordafen.aepssdk.AepsTesting.answerRd;
import static com.lordafen.aepssdk.AepsTesting.config;
import static com.lordafen.aepssdk.AepsTesting.messageDialog;
import static com.lordafen.aepssdk.AepsTesting.next;
import static com.lordafen.aepssdk.AepsTesting.rowTexts;
import static com.lordafen.aepssdk.AepsTesting.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dravabex.TestBackend;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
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
    server = TestBackend.start();
    host = Robolectric.buildActivity(Activity.class).setup().get();
    AepsTesting.loggedInWithRdApps(server, host);
  }

  private Activity startFromHost(AepsConfiguration configuration) {
    SplashActivity.Companion.start(host, configuration);
    SplashActivity splash = next(host, SplashActivity.class);
    TestBackend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    assertTrue(splash.isFinishing());
    return splash;
  }

  @Test
  public void hostStartLoadsTheProvidersSettingsAndShowsItsMenu() {
    Activity splash = startFromHost(config(Provider.INSTANTPAY, false, false));
    MainActivity main = next(splash, MainActivity.class);
    TestBackend.waitFor(() -> !AepsSdk.Companion.getStore().getBanks().isEmpty());

    assertEquals("Welcome Asha Kumari. AEPS through INSTANTPAY.",
        ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());
    assertEquals(Arrays.asList("Cash Withdrawal", "Aadhaar Pay", "Balance Enquiry", "Mini Statement", "AEPS eKYC"),
        rowTexts(main.findViewById(R.id.menuRecyclerView)));
    assertEquals(Arrays.asList("Mantra MFS100", "Morpho MSO 1300"),
        Arrays.asList(AepsSdk.Companion.getStore().getSettingResponse().getAepsdevicelist().get(0).getName(),
            AepsSdk.Companion.getStore().getSettingResponse().getAepsdevicelist().get(1).getName()));
    assertEquals(server.aeps.banks.size(), AepsSdk.Companion.getStore().getBanks().size());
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
    tapRow(devices, 1);
    assertEquals("in.gov.uidai.rdservice.fp.INFO", answerRd(authenticate).getAction());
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
    assertEquals(Arrays.asList("9876543210", "EKO", "DAILY"), Arrays.asList(done.username, done.provider, done.type));
    assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
        LocalStorage.Companion.getInstance().get("LAST_2FA_ATEKOnull"));
  }
}
