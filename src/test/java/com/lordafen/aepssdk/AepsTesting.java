package com.lordafen.aepssdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dravabex.TestBackend;
import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.action.MessageDialogFragment;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import config.AppConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import rd.RdServiceActivity;
import server.BackendServer;
import state.LoadingState;

/** How the tests join the AEPS SDK: the host's configuration, the RD service app, the screens' views. */
public final class AepsTesting {
  public static final String TOKEN = "aeps-test-token";

  private AepsTesting() {}

  /** The demo retailer logged in with TOKEN, and the RD service apps the device list names installed. */
  public static void loggedInWithRdApps(BackendServer server, Context context) {
    server.accounts.get("9876543210").tokens.add(TOKEN);
    for (String rdPackage : new String[] {"com.mantra.rdservice", "com.scl.rdservice", "com.acpl.registersdk"}) {
      PackageInfo info = new PackageInfo();
      info.packageName = rdPackage;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = rdPackage;
      shadowOf(context.getPackageManager()).installPackage(info);
    }
  }

  /** The configuration as HomeFragment builds it. */
  public static AepsConfiguration config(Provider provider, boolean daily2fa, boolean txn2fa) {
    return new AepsConfiguration.Builder()
        .doRootCheck(false)
        .doTestDeviceCheck(false)
        .doVersionCheck(false)
        .provider(provider)
        .enableDaily2fa(daily2fa)
        .enableTxn2fa(txn2fa)
        .sslPinning(new SslPinningConfiguration(false, AppConfig.siteHost, Collections.singletonList(AppConfig.emptyStringAlt)))
        .mainMenu(Arrays.asList(MenuAction.CASH_WITHDRAWAL, MenuAction.AADHAR_PAY, MenuAction.BALANCE_ENQUIRY,
            MenuAction.MINI_STATEMENT, MenuAction.EKYC))
        .retailerDetail(new RetailerDetail(TOKEN, "Asha Kumari"))
        .build();
  }

  /** The splash the host starts, as HomeFragment does (screens started before are dropped). */
  public static SplashActivity splash(Activity host, AepsConfiguration configuration) {
    while (shadowOf(host).getNextStartedActivity() != null) {
      // started activities are recorded app-wide
    }
    SplashActivity.Companion.start(host, configuration);
    return next(host, SplashActivity.class);
  }

  /** The next screen the activity started (past the RD service calls it made), set up. */
  public static <T extends Activity> T next(Activity from, Class<T> screen) {
    Intent intent;
    do {
      intent = shadowOf(from).getNextStartedActivity();
    } while (intent != null && intent.getComponent() == null);
    if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
      throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
    }
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  /** Waits until the menu's bank request is answered. */
  public static void banksLoaded(MainActivity main) {
    TestBackend.waitFor(() -> main.mainActivityViewModel.tranNetworkLoadingStateLiveData().getValue() == LoadingState.DISMISS);
  }

  /** Answers the RD service request the screen started with the RD service app; gives the request. */
  public static Intent answerRd(Activity screen) {
    Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
    ShadowActivity rd = shadowOf(Robolectric.buildActivity(RdServiceActivity.class, new Intent(request)).setup().get());
    shadowOf(screen).receiveResult(request, rd.getResultCode(), rd.getResultIntent());
    return request;
  }

  public static void tapRow(RecyclerView list, int position) {
    laidOut(list);
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
  }

  private static void laidOut(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
  }

  /** The texts of a RecyclerView's rows (their first TextView each). */
  public static List<String> rowTexts(RecyclerView list) {
    laidOut(list);
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      texts.add(firstText(list.findViewHolderForAdapterPosition(i).itemView));
    }
    return texts;
  }

  private static String firstText(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        String text = firstText(((ViewGroup) view).getChildAt(i));
        if (text != null) {
          return text;
        }
      }
    }
    return null;
  }

  /** The message dialog the screen shows, or null. */
  public static MessageDialogFragment messageDialog(AppCompatActivity screen) {
    return (MessageDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("displayMessageDialog");
  }

  /** The text of the snackbar the screen shows, or null. */
  public static String snackbar(Activity screen) {
    TextView text = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    return text == null ? null : text.getText().toString();
  }
}
