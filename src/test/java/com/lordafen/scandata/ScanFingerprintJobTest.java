/*
 * Drives the fingerprint scan screen on its own. It is launched for a result from a bare host,
 * with one device whose RD app is installed in setUp. A device tap sends the RD service an INFO
 * request and then a CAPTURE, both answered by the RD stub. The tests then check the result the
 * screen hands back, or that it stays open after a failed capture.
 */
package com.lordafen.scandata;

import static com.lordafen.aepssdk.AepsTesting.answerRd;
import static com.lordafen.aepssdk.AepsTesting.snackbar;
import static com.lordafen.aepssdk.AepsTesting.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import rdservice.R;
import rdservice.RdDevice;

@RunWith(RobolectricTestRunner.class)
public class ScanFingerprintJobTest {
  private Activity host;

  @Before
  public void setUp() {
    host = Robolectric.buildActivity(Activity.class).setup().get();
    // The installed package matches the single device launch() offers, so the tap reaches the RD
    // service rather than a store page.
    PackageInfo mantra = new PackageInfo();
    mantra.packageName = "com.mantra.rdservice";
    mantra.applicationInfo = new ApplicationInfo();
    mantra.applicationInfo.packageName = mantra.packageName;
    shadowOf(host.getPackageManager()).installPackage(mantra);
  }

  /** The scan screen as the DMT screens launch it, for one Mantra device. */
  private ScanFingerprintDataActivity launch(String aepsPidOptions, boolean requestAeps, boolean requestEkyc) {
    ArrayList<RdDevice> devices = new ArrayList<>();
    // The third argument is the device's AEPS PID options; the fourth is left empty.
    devices.add(new RdDevice("Mantra MFS100", "com.mantra.rdservice", aepsPidOptions, ""));
    ScanFingerprintDataActivity.launcher.launch(host, devices, false, requestAeps, requestEkyc);
    // The launcher starts the screen for a result with ScanConstants.REQUEST_CODE, and the screen
    // is built from that intent.
    ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
    assertEquals(ScanConstants.REQUEST_CODE, started.requestCode);
    return Robolectric.buildActivity(ScanFingerprintDataActivity.class, started.intent).setup().get();
  }

  @Test
  public void ekycCaptureReturnsThePidDataToTheCaller() throws Exception {
    // Empty AEPS options with the eKYC flag set: the capture must still carry PID options with the
    // wadh attribute checked below.
    ScanFingerprintDataActivity scan = launch("", false, true);
    tapRow(scan.findViewById(R.id.recyclerView), 0);
    assertEquals(ScanConstants.ACTION_INFO, answerRd(scan).getAction());
    Intent capture = answerRd(scan);

    assertTrue(capture.getStringExtra("PID_OPTIONS").contains("wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\""));
    assertTrue(scan.isFinishing());
    Intent result = shadowOf(scan).getResultIntent();
    assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
    assertEquals("SUCCESS", result.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_STATUS));
    // The capture data comes back as a JSON string holding the PID XML, the session key and the
    // HMAC.
    JSONObject data = new JSONObject(result.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_DATA));
    assertTrue(data.getString("pidData").startsWith("<PidData><Resp errCode=\"0\""));
    assertFalse(data.getString("sessionKey").isEmpty());
    assertFalse(data.getString("hmac").isEmpty());
  }

  @Test
  public void aFailedCaptureKeepsTheScreenAndCloseCancels() {
    // The RD stub rejects these options, so the capture fails and shows its error.
    ScanFingerprintDataActivity scan = launch("not pid options", true, false);
    tapRow(scan.findViewById(R.id.recyclerView), 0);
    answerRd(scan);
    answerRd(scan);
    // Idling lets the snackbar posted on the failed result show.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("Invalid PidOptions input", snackbar(scan));
    assertFalse(scan.isFinishing());
    assertNull(shadowOf(scan).getResultIntent());
    // Closing ends the screen with status CANCELLED in its result.
    scan.findViewById(R.id.closeImageView).performClick();
    assertEquals("CANCELLED", shadowOf(scan).getResultIntent().getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_STATUS));
    assertTrue(scan.isFinishing());
  }
}
