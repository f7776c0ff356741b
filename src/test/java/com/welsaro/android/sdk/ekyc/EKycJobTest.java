/*
 * Drives the eKYC screen end to end under Robolectric against a local test backend. setUp starts
 * the backend, rebuilds the SDK graph, seeds the account and stores a login session in a plain
 * host activity. launch then repeats the host's steps and builds the screen from the intent the
 * host started. Each test types and clicks through the ComposeScreen helpers, waits for a text or
 * a toast, and checks what the screen shows or returns. It also checks what the backend recorded
 * on the merchant record: the onboarding body, the OTP and its verified flag. Anything the backend
 * must answer differently is set on account or merchant before launch, since the screen loads its
 * data as it opens.
 */
package com.welsaro.android.sdk.ekyc;

import static com.welsaro.android.sdk.ekyc.ComposeScreen.click;
import static com.welsaro.android.sdk.ekyc.ComposeScreen.pressDone;
import static com.welsaro.android.sdk.ekyc.ComposeScreen.texts;
import static com.welsaro.android.sdk.ekyc.ComposeScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import androidx.core.content.FileProvider;
import com.dravabex.TestBackend;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import config.AppConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import server.BackendServer;
import server.EkycEndpoints;
import session.SessionManager;
import util.EKycConfigFactory;

@RunWith(RobolectricTestRunner.class)
public class EKycJobTest {
  /**
   * Started afresh by each setUp; tests read its accounts and its request count.
   */
  private BackendServer server;
  private BackendServer.Account account;
  /**
   * The backend's eKYC record for the test account: onboarding stays null until a submit is
   * accepted, and otp and otpVerified show the state of the OTP step.
   */
  private EkycEndpoints.Merchant merchant;
  private Activity host;
  /**
   * Kept so tearDown and the recreation test can drive its lifecycle; null until launch runs.
   */
  private ActivityController<EKycActivity> screen;

  @Before
  public void setUp() throws Exception {
    server = TestBackend.start();
    // Choreographer frame callbacks are then queued on the main looper's clock instead of running
    // at once, so screen frames advance only as that clock moves.
    ShadowChoreographer.setPaused(true);
    // the app's start (ekyc.App) built the SDK's HTTP client before this JVM trusted the
    // backend's test certificate: build it again, as the app's start does
    Graph.INSTANCE.provide(RuntimeEnvironment.getApplication());
    account = server.accounts.get("9876543210");
    // no Aadhaar copies asked for, unless a test turns them on
    account.profile.getJSONObject("settings").put("enablekycaadhaarcopy", false);
    merchant = EkycEndpoints.merchant(account);
    // The same token is given to the session below as its apitoken, so the screen's calls pass the
    // backend's token check; the expired-session test clears this list to make them fail.
    account.tokens.add("token-ekyc");
    host = Robolectric.buildActivity(Activity.class).setup().get();
    // The stored login that launch hands to the config factory: user id, password, token and
    // location.
    new SessionManager(host).createLoginSession("9876543210", "retail@123",
        new JSONObject().put("apitoken", "token-ekyc").put("latitude", "25.61").put("longitude", "85.14"));
  }

  /** The host's steps (HomeFragment.launchEKyc), then the screen it starts. */
  private EKycActivity launch() throws Exception {
    EKycConfig config = EKycConfigFactory.Companion.create(host, new SessionManager(host));
    EKycApp.Companion.init(host);
    EKycApp.getInstance().setEKycConfig(config);
    // Robolectric does not run the started activity, so its intent is taken from the host's shadow
    // and built separately with setup, which runs create, start and resume.
    host.startActivityForResult(new Intent(host, EKycActivity.class), 555);
    Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
    // Kept in the field so tearDown can destroy it.
    screen = Robolectric.buildActivity(EKycActivity.class, started).setup();
    return screen.get();
  }

  /**
   * Closes the screen and lets its last frames run: Compose's main dispatcher lives on across
   * tests, and a frame it waits for that the next test's fresh looper drops would stall it.
   */
  @After
  public void tearDown() {
    if (screen != null) screen.pause().stop().destroy();
    ComposeScreen.settle();
  }

  private static void waitForText(String text) {
    // texts() is a list, so the string must match one entry whole, not part of one.
    ComposeScreen.waitFor(() -> texts().contains(text));
  }

  private static String toast() {
    // Null when no toast has been shown in this test, which is why the unreachable-server test
    // checks for null before calling contains.
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void newMerchantSubmitsDetailsVerifiesTheOtpAndReachesTheRdServiceList() throws Exception {
    EKycActivity ekyc = launch();
    waitForText("Submit KYC Form");
    // prefilled from the server: the retailer's profile, the state matched by its id
    assertTrue(texts().containsAll(Arrays.asList("Dravabex", "Asha", "Kumari", "9876543210", "Patna", "800001", "Bihar")));

    // The three fields the server does not prefill; the rest of the form keeps the server's
    // values.
    type("Aadhaar Number", "123456789012");
    type("PAN Number", "ABCDE1234F");
    type("Login PIN", "4321");
    // Opens the state choice by its current value, then picks another state.
    click("Bihar");
    click("Jharkhand");
    click("Submit KYC Form");
    waitForText("Enter OTP");

    // The body the backend recorded for the submit, read straight from the merchant record.
    JSONObject sent = merchant.onboarding;
    // The state goes out as an id string, here 8 for the state picked, not as its name.
    assertEquals("8", sent.getJSONObject("merchantAddress").getString("merchantState"));
    assertEquals("123456789012", sent.getJSONObject("kyc").getString("aadhaarNumber"));
    assertEquals("ABCDE1234F", sent.getJSONObject("kyc").getString("userPan"));
    assertEquals("4321", sent.getString("merchantLoginPin"));
    assertEquals("Asha", sent.getString("firstname"));

    // The OTP is taken from the backend's record, where the submit stored the one it issued.
    type("OTP", merchant.otp);
    click("Verify");
    waitForText("Select RD Service");
    assertTrue(merchant.otpVerified);
    // the RD service apps offered, as many as the screen's height shows
    assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Morpho", "Mantra", "SecuGen")));
    // Verification moves to the next step in the same screen instead of returning to the host.
    assertFalse(ekyc.isFinishing());
  }

  @Test
  public void merchantWithEkycDoneGoesBackToTheHostWithSuccessAndItsMerchantIds() throws Exception {
    // An onboarding record already present plus a merchant user id make the backend report eKYC as
    // done, so the screen returns to the host without showing the form.
    merchant.onboarding = new JSONObject().put("firstname", "Asha").put("merchantPhoneNumber", "9876543210");
    merchant.merchantUserId = "FP9876543210";

    EKycActivity ekyc = launch();
    ComposeScreen.waitFor(ekyc::isFinishing);

    // Checks the result set for the host, then that the ids from the backend were kept in the
    // shared preferences.
    assertEquals(Activity.RESULT_OK, shadowOf(ekyc).getResultCode());
    Intent result = shadowOf(ekyc).getResultIntent();
    assertEquals("success", result.getStringExtra("intent_status"));
    assertEquals(ekyc.getString(R.string.fingpay_ekyc_message_kyc_done), result.getStringExtra("intent_result"));
    SharedPref prefs = SharedPref.Companion.getInstance();
    assertEquals("FP9876543210", prefs.getString(SharedPref.Key.MERCHANT_USERID));
    assertEquals(EkycEndpoints.SUPER_MERCHANT_ID, prefs.getString(SharedPref.Key.SUPER_MERCHANTID));
    assertEquals("9876543210", prefs.getString(SharedPref.Key.MOBILE_NUMBER));
  }

  @Test
  public void aadhaarCopiesComeFromTheCameraThroughTheCropperWithTheDetails() throws Exception {
    askForAadhaarCopiesWithACamera();

    EKycActivity ekyc = launch();
    waitForText("Submit KYC Form");
    type("Aadhaar Number", "123456789012");
    type("PAN Number", "ABCDE1234F");
    type("Login PIN", "4321");
    click("Submit KYC Form");
    // With copies required, the missing front is reported first, then the missing back once the
    // front is filled; the OTP step starts only after both are in.
    assertEquals(ekyc.getString(R.string.fingpay_ekyc_error_aadhar_front), toast());

    takePhoto(ekyc, "Select Aadhaar Front", Color.BLUE);
    click("Submit KYC Form");
    assertEquals(ekyc.getString(R.string.fingpay_ekyc_error_aadhar_back), toast());
    takePhoto(ekyc, "Select Aadhaar Back", Color.RED);
    click("Submit KYC Form");
    waitForText("Enter OTP");

    JSONObject kyc = merchant.onboarding.getJSONObject("kyc");
    // Different colours for the two photos prove each landed in its own field of the kyc body
    // instead of being swapped or reused.
    assertEquals(Color.BLUE, centre(kyc.getString("aadhaarcopyfront")));
    assertEquals(Color.RED, centre(kyc.getString("aadhaarcopyback")));
  }

  @Test
  public void aPhotoTakenWhileTheScreenIsRecreatedStillFillsItsSlot() throws Exception {
    askForAadhaarCopiesWithACamera();
    // the file provider keeps the paths of an earlier test's app directory
    ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    EKycActivity ekyc = launch();
    waitForText("Submit KYC Form");
    click("Select Aadhaar Front");
    // The capture request is kept from the first screen so its result can be delivered to the
    // recreated one, as the system would.
    Intent capture = shadowOf(ekyc).getNextStartedActivityForResult().intent;
    Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    photo.eraseColor(Color.BLUE);
    // The photo goes to the path the first screen chose; the recreated screen gets only the Bundle
    // saved below, so that path must travel through it for the slot to fill.
    try (OutputStream out = new FileOutputStream(ekyc.getCurrentPhotoPath())) {
      photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
    // the app is closed for memory while the camera app is open, and its screen made again
    Bundle saved = new Bundle();
    // Saved between stop and destroy, the order the platform uses before it drops a screen.
    screen.pause().stop().saveInstanceState(saved).destroy();
    screen = Robolectric.buildActivity(EKycActivity.class, ekyc.getIntent()).setup(saved);
    EKycActivity recreated = screen.get();
    waitForText("Submit KYC Form");

    // No result data: the camera writes to the file named in EXTRA_OUTPUT instead of returning the
    // image.
    shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
    Intent crop = shadowOf(recreated).getNextStartedActivityForResult().intent;
    // The crop screen is really built from the crop request and its own result is handed back, the
    // same two hand-offs takePhoto makes.
    Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
    shadowOf(recreated).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    ComposeScreen.settle();
    // Read from the view model directly, since this test does not submit.
    assertEquals(Color.BLUE, centre(recreated.getViewModel().getAadharFront().getValue()));
  }

  /** The KYC form asks for Aadhaar copies, and a camera app with its permissions is there to take them. */
  private void askForAadhaarCopiesWithACamera() throws Exception {
    // Undoes setUp's default so the form asks for the two copies.
    account.profile.getJSONObject("settings").put("enablekycaadhaarcopy", true);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // A package manager entry answering ACTION_IMAGE_CAPTURE in the default category, so a capture
    // intent resolves to an activity.
    ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
    shadowOf(host.getPackageManager()).addActivityIfNotPresent(camera);
    IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
    capture.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(host.getPackageManager()).addIntentFilterForActivity(camera, capture);
  }

  /** What the camera app and the crop screen do for the photo button's request. */
  private void takePhoto(EKycActivity ekyc, String button, int colour) throws Exception {
    click(button);
    Intent capture = shadowOf(ekyc).getNextStartedActivityForResult().intent;
    // The button's first request must be the camera capture.
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
    Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    photo.eraseColor(colour);
    // the camera writes the photo into the file the screen shared through its file provider
    File file = new File(ekyc.getCurrentPhotoPath());
    Uri shared = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // The URI handed to the camera names the screen's photo file under the file provider's cache
    // path, so the file written next is the one the screen reads back.
    assertEquals("content://com.dravabex.fileprovider/cache/" + file.getName(), shared.toString());
    try (OutputStream out = new FileOutputStream(file)) {
      photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
    // Result data is null because the image is already in the shared file.
    shadowOf(ekyc).receiveResult(capture, Activity.RESULT_OK, null);

    // A successful capture makes the screen start the cropper next.
    Intent crop = shadowOf(ekyc).getNextStartedActivityForResult().intent;
    Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
    shadowOf(ekyc).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    // Lets the screen take in the cropped image before the caller submits again.
    ComposeScreen.settle();
  }

  /** The colour at the centre of a Base64 JPEG. */
  private static int centre(String base64) {
    byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
    Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    // For the 64 by 48 photos this reads pixel (32, 24); a compressed blue pixel such as (1, 0,
    // 254) has red below blue and comes back as Color.BLUE, and equal channels also give BLUE.
    int pixel = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    // JPEG is lossy: the nearest of the two colours
    return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
  }

  @Test
  public void formRulesStopTheSubmitBeforeAnyRequest() throws Exception {
    EKycActivity ekyc = launch();
    waitForText("Submit KYC Form");
    // Taken once the form is loaded, so only requests made by the submits below count.
    int requests = server.requestCount;

    // Clearing a prefilled field while the first name is still set, so the city check is the one
    // that fails.
    type("City", "");
    click("Submit KYC Form");
    assertEquals(ekyc.getString(R.string.fingpay_ekyc_error_city), toast());
    // the checks run in order: a missing first name is reported before the city
    type("First Name", "");
    click("Submit KYC Form");
    assertEquals(ekyc.getString(R.string.fingpay_ekyc_error_first_name), toast());
    // names take letters and spaces only: a typed digit is dropped
    type("First Name", "Asha1");
    assertFalse(texts().contains("Asha1"));

    // Neither failed submit reached the backend, and nothing was recorded.
    assertEquals(requests, server.requestCount);
    assertNull(merchant.onboarding);
  }

  @Test
  public void detailsTheServerRefusesShowItsMessageOverTheFormKeepingTheEntries() throws Exception {
    launch();
    waitForText("Submit KYC Form");
    // Eleven digits, one short; the backend refuses it here and its own message is shown as a
    // toast.
    type("Aadhaar Number", "12345678901");
    type("PAN Number", "ABCDE1234F");
    type("Login PIN", "4321");
    click("Submit KYC Form");

    ComposeScreen.waitFor(() -> "Invalid Aadhaar number".equals(toast()));
    // The form is shown again after the error, with the typed number still in its field.
    waitForText("Submit KYC Form");
    assertTrue(texts().contains("12345678901"));
    assertNull(merchant.onboarding);
    assertNull(merchant.otp);
  }

  @Test
  public void wrongOtpIsRefusedAndTheRightOneKeyedWithDoneIsAccepted() throws Exception {
    launch();
    waitForText("Submit KYC Form");
    type("Aadhaar Number", "123456789012");
    type("PAN Number", "ABCDE1234F");
    type("Login PIN", "4321");
    click("Submit KYC Form");
    waitForText("Enter OTP");
    String otp = merchant.otp;

    // A wrong code that can never equal the issued one: 000000, unless that was issued, then
    // 111111.
    type("OTP", otp.equals("000000") ? "111111" : "000000");
    click("Verify");
    ComposeScreen.waitFor(() -> "Invalid OTP".equals(toast()));
    assertFalse(merchant.otpVerified);
    // A refused code leaves the issued OTP in place, so the backend did not issue a new one.
    assertEquals(otp, merchant.otp);

    // a new submit sends a new OTP; the keyboard's Done key verifies it
    click("Submit KYC Form");
    waitForText("Enter OTP");
    type("OTP", merchant.otp);
    // The same code, this time sent through the keyboard action instead of the button.
    pressDone("OTP");
    waitForText("Select RD Service");
    assertTrue(merchant.otpVerified);
  }

  @Test
  public void expiredSessionShowsTheServersMessage() throws Exception {
    // The token the session holds is no longer known to the backend, so the screen's first call is
    // refused with the backend's message.
    account.tokens.clear();
    launch();
    ComposeScreen.waitFor(() -> "Session expired, please login again".equals(toast()));
    assertNull(merchant.onboarding);
  }

  @Test
  public void unreachableServerShowsTheErrorInsteadOfCrashing() throws Exception {
    String site = AppConfig.siteUrl;
    // Port 0 binds a free port; once the socket closes at the end of this block nothing listens
    // there, so the screen's calls fail to connect.
    try (ServerSocket closed = new ServerSocket(0)) {
      AppConfig.siteUrl = "https://127.0.0.1:" + closed.getLocalPort();
    }
    try {
      EKycActivity ekyc = launch();
      // The error toast carries the failure text, which names the host, and the screen stays open.
      ComposeScreen.waitFor(() -> toast() != null && toast().contains("127.0.0.1"));
      assertFalse(ekyc.isFinishing());
    } finally {
      // siteUrl is a static shared by every test in the JVM, so it is restored even when an
      // assertion fails.
      AppConfig.siteUrl = site;
    }
  }
}
