/*
 * Robolectric tests that feed data messages straight into
 * MyFirebaseMessagingService.onMessageReceived and onNewToken, then check each visible effect: the
 * balances saved in SessionManager, the open home screen's subtitle, the posted notification and
 * its channel, the ringer and speech output, and the screen a notification tap opens. Every test
 * starts from the backend and logged-in demo retailer prepared in setUp and builds the service
 * itself. Results are read through Robolectric shadows of the notification manager, media players
 * and TextToSpeech engine. The message's voice flag decides the channel and whether the push rings
 * and speaks.
 */
package com.dravabex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.dravabex.activity.CustomActivity;
import com.dravabex.activity.NotificationsActivity;
import com.google.firebase.messaging.RemoteMessage;
import config.AppConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
  /**
   * Both are fetched again in setUp for each test; the notification manager's shadow lists what
   * the service posted.
   */
  private Application app;
  private NotificationManager notifications;

  @Before
  public void setUp() throws Exception {
    // The backend must be running before login, because login goes through the login screen
    // against it and fills the session with the server's settings.
    PushScreens.start();
    PushScreens.login();
    app = RuntimeEnvironment.getApplication();
    notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @Test
  public void balancePushUpdatesHomeAndPostsOnTheNotificationsChannel() {
    // The home screen is already open when the push arrives, so the subtitle check shows that the
    // service updates a live screen.
    CustomActivity home = Robolectric.buildActivity(CustomActivity.class).setup().get();
    // ringer() must run before the service is built, because its create listener records only the
    // players created after it.
    List<ShadowMediaPlayer> players = PushScreens.ringer();
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    service.onMessageReceived(PushScreens.push("Wallet credited", "1750.5", "320", "false", ""));

    SessionManager session = new SessionManager(app);
    assertEquals("1750.5", session.getBalance());
    // Balances come back in decimal form: "320" is saved as "320.0", while "1750.5" already has
    // that form. In the voice test, "2000" becomes "2000.0".
    assertEquals("320.0", session.getDmrBalance());
    assertEquals(AppConfig.rupeePrefix + "1750.5", home.getSupportActionBar().getSubtitle().toString());
    // The push is posted under id 0. The next test relies on this, because a second push replaces
    // the first under the same id.
    Notification posted = shadowOf(notifications).getNotification(0);
    assertEquals("101010com.dravabex", posted.getChannelId());
    assertEquals("Wallet credited", shadowOf(posted).getContentTitle().toString());
    assertEquals("Your wallet was credited", shadowOf(posted).getContentText().toString());
    // The quiet channel is created with default importance; the voice channel below uses high
    // importance.
    assertEquals(NotificationManager.IMPORTANCE_DEFAULT,
        notifications.getNotificationChannel("101010com.dravabex").getImportance());
    // No player was created and nothing was spoken, because the message carries voice "false" and
    // an empty amount.
    assertTrue(players.isEmpty());
    assertNull(shadowOf(service.tts).getLastSpokenText());

    // The tap's saved intent starts the activity the way the system would when the notification is
    // tapped.
    Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
    NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, tap).setup().get();
    assertEquals("Notifications", screen.getSupportActionBar().getTitle().toString());
  }

  @Test
  public void eachNotificationsTapShowsItsOwnMessage() throws Exception {
    // The test writes a real 8x8 magenta PNG and passes its file URI as the background image, so
    // the loaded icon can be checked by a pixel's colour.
    File picture = File.createTempFile("offer", ".png");
    picture.deleteOnExit();
    Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.MAGENTA);
    try (FileOutputStream out = new FileOutputStream(picture)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    // The message is built by hand, not with PushScreens.push, so it can carry a real image URI
    // and leave out the amount key.
    service.onMessageReceived(new RemoteMessage.Builder(PushScreens.SENDER).addData(AppConfig.titleKeyAlt, "Diwali offer")
        .addData(AppConfig.bodyKey, "2% cash-back on DTH").addData(AppConfig.bgImageKey, picture.toURI().toString())
        .addData(AppConfig.balanceKey, "").addData(AppConfig.dmrBalanceKey, "").addData(AppConfig.enableVKey, "false").build());
    // Each pending intent is captured before the next push, because the second notification
    // replaces the first under id 0.
    PendingIntent first = shadowOf(notifications).getNotification(0).contentIntent;
    NotificationsActivity offer = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(first).getSavedIntent()).setup().get();
    service.onMessageReceived(PushScreens.push("Wallet credited", "1750.5", "320", "false", ""));
    PendingIntent second = shadowOf(notifications).getNotification(0).contentIntent;
    NotificationsActivity credit = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(second).getSavedIntent()).setup().get();

    // The first screen still shows the first push, so each tap's intent carries its own message
    // rather than the latest one.
    assertEquals("Diwali offer", text(offer, R.id.notification_title));
    assertEquals("2% cash-back on DTH", text(offer, R.id.notification_body));
    // The expected time format is a four-digit year, a two-digit month and day, two spaces, then
    // 12-hour time with AM or PM.
    assertTrue(text(offer, R.id.notification_time).matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d [AP]M"));
    ImageView icon = offer.findViewById(R.id.notification_icon);
    // The icon loads asynchronously, so the test polls until a drawable is set.
    TestBackend.waitFor(() -> icon.getDrawable() != null);
    // Pixel (4, 4) lies inside the 8x8 bitmap, so it must have the magenta fill.
    assertEquals(Color.MAGENTA, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(4, 4));
    assertEquals("Wallet credited", text(credit, R.id.notification_title));
    assertEquals("Your wallet was credited", text(credit, R.id.notification_body));
    // An empty image key hides the icon entirely.
    assertEquals(View.GONE, credit.findViewById(R.id.notification_icon).getVisibility());
  }

  /**
   * The helper casts the view to TextView, so the id must belong to a TextView on that screen.
   */
  private static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  @Test
  public void voicePushRingsSpeaksTheAmountAndPostsOnTheBeepChannel() {
    // Registering en-IN gives the engine a voice; PushRulesTest shows that a push rings but is not
    // spoken when no voice is registered.
    ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("en-IN"));
    List<ShadowMediaPlayer> players = PushScreens.ringer();
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    // The engine's init callback is fired by hand before the push, so speech is ready when the
    // message arrives.
    shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

    service.onMessageReceived(PushScreens.push("Payment received", "2000", "0", "true", "500"));

    assertEquals("2000.0", new SessionManager(app).getBalance());
    assertEquals(1, players.size());
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    assertEquals(PushScreens.cashRegister(), players.get(0).getSourceUri());
    // The spoken text is the title, a comma, the message's amount and "rupees".
    assertEquals("Payment received, 500 rupees", shadowOf(service.tts).getLastSpokenText());
    Notification posted = shadowOf(notifications).getNotification(0);
    // The voice push goes on the second channel, which is created with high importance.
    assertEquals("123456com.dravabex", posted.getChannelId());
    assertEquals("Payment received", shadowOf(posted).getContentTitle().toString());
    assertEquals(NotificationManager.IMPORTANCE_HIGH,
        notifications.getNotificationChannel("123456com.dravabex").getImportance());
  }

  @Test
  public void newTokenIsSavedAndBroadcast() {
    List<String> broadcast = new ArrayList<>();
    // The receiver is registered before onNewToken so it catches the broadcast.
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        broadcast.add(intent.getStringExtra("token"));
      }
    }, new IntentFilter("registrationComplete"));
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    service.onNewToken("fcm-token-42");
    // LocalBroadcastManager delivers broadcasts through the main looper, so the looper is idled
    // before the receiver's list is read.
    shadowOf(Looper.getMainLooper()).idle();

    // The token is stored twice: under "fcmtoken" in the session's preferences and under "regId"
    // in the "ah_firebase" preferences.
    assertEquals("fcm-token-42",
        app.getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE).getString("fcmtoken", null));
    assertEquals("fcm-token-42", app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
    assertEquals(List.of("fcm-token-42"), broadcast);
  }
}
