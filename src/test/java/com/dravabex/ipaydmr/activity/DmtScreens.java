package com.dravabex.ipaydmr.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.dravabex.service.LocationUpdatesService;
import com.lordafen.aepssdk.AepsTesting;
import com.lordafen.scandata.ScanConstants;
import com.lordafen.scandata.ScanFingerprintDataActivity;
import config.AppConfig;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import popup.PopupDialog;
import registry.FieldRegistry;
import server.BackendServer;
import session.SessionManager;
import za.RemitterSender;

/**
 * Steps the DMT tests share: a fresh stand-in, the retailer logged in on a device with location
 * allowed and on and the Mantra RD service app installed, the DMT entry as the home screen opens
 * it, the screens it leads to and the fingerprint scan.
 */
final class DmtScreens {
  static final double LATITUDE = 25.5941, LONGITUDE = 85.1376;

  private DmtScreens() {}

  static BackendServer start() throws Exception {
    BackendServer server = TestBackend.start();
    RemitterSender.instance = null;
    FieldRegistry.fieldConfigs = new ArrayList<>();
    AppConfig.cachedDbHelperC = null;
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    // Robolectric binds no service by itself: the screens get the real service's binder
    LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
        service.onBind(new Intent(app, LocationUpdatesService.class)));
    PackageInfo mantra = new PackageInfo();
    mantra.packageName = "com.mantra.rdservice";
    mantra.applicationInfo = new ApplicationInfo();
    mantra.applicationInfo.packageName = mantra.packageName;
    shadowOf(app.getPackageManager()).installPackage(mantra);
    return server;
  }

  /** Logs the demo retailer in through the login screen. */
  static void login() {
    TestBackend.login();
  }

  /** The DMT entry as the home screen's money transfer tile opens it, for the provider. */
  static MoneyIPayActivity moneyTransfer(String dmtType) {
    new SessionManager(RuntimeEnvironment.getApplication()).setDmtType(dmtType);
    return Robolectric.buildActivity(MoneyIPayActivity.class).setup().get();
  }

  /** Looks the remitter up and opens the screen the entry starts. */
  static <T extends Activity> T search(MoneyIPayActivity money, String mobile, Class<T> next) {
    type(money, R.id.input_mobile, mobile);
    money.findViewById(R.id.btn_search).performClick();
    return awaitScreen(next);
  }

  /** Waits until the app starts the screen (screens started before it are passed over) and sets it up. */
  static <T extends Activity> T awaitScreen(Class<T> screen) {
    Intent[] found = new Intent[1];
    TestBackend.waitFor(() -> {
      for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
          found[0] = intent;
          return true;
        }
      }
      return false;
    });
    return Robolectric.buildActivity(screen, found[0]).setup().get();
  }

  /** The scan the screen launched, or null (other screens started before are passed over). */
  static ShadowActivity.IntentForResult scanRequest(Activity screen) {
    for (ShadowActivity.IntentForResult started; (started = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
      if (started.requestCode == ScanConstants.REQUEST_CODE) {
        return started;
      }
    }
    return null;
  }

  /** Answers the scan the screen launched: the first device, captured by the RD service app. */
  static void scan(Activity screen) {
    ShadowActivity.IntentForResult started = scanRequest(screen);
    ScanFingerprintDataActivity scan = Robolectric.buildActivity(ScanFingerprintDataActivity.class, started.intent).setup().get();
    AepsTesting.tapRow(scan.findViewById(rdservice.R.id.recyclerView), 0);
    AepsTesting.answerRd(scan);
    AepsTesting.answerRd(scan);
    shadowOf(screen).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
  }

  /** The device reports where it is. */
  static void locate() {
    Context app = RuntimeEnvironment.getApplication();
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(LATITUDE);
    location.setLongitude(LONGITUDE);
    location.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The popup on screen, waited for when it is to come. */
  static PopupDialog awaitPopup(Dialog before) {
    TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog && ShadowDialog.getLatestDialog() != before
        && ShadowDialog.getLatestDialog().isShowing());
    return (PopupDialog) ShadowDialog.getLatestDialog();
  }

  static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }
}
