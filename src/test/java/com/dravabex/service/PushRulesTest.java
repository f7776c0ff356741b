/*
 * Robolectric tests for the conditions around a push. They cover speech requested before the
 * engine is ready, the retailer's language and voice-alert settings taken from the server profile
 * at login, a language with no voice, and empty balance or title fields. Each test edits the demo
 * account's profile before logging in, so the session holds the changed setting when the service
 * handles the message.
 */
package com.dravabex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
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
import server.BackendServer;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
  private BackendServer server;
  private Application app;
  private NotificationManager notifications;

  @Before
  public void setUp() throws Exception {
    // The server is kept so loginWith can change the demo account's profile.
    server = PushScreens.start();
    app = RuntimeEnvironment.getApplication();
    notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * The profile must change before login, since the session copies the server's settings at login.
   */
  private void loginWith(String setting, String value) throws Exception {
    server.accounts.get("9876543210").profile.put(setting, value);
    PushScreens.login();
  }

  @Test
  public void pushBeforeTheSpeechEngineStartsIsSpokenOnceItStartsInTheRetailersLanguage() throws Exception {
    loginWith("ttslanguage", "hi-IN");
    ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("hi-IN"));
    List<ShadowMediaPlayer> players = PushScreens.ringer();
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    // The push arrives before the engine reports init: the ringer starts and the high-importance
    // channel is used at once, but speech is held back.
    service.onMessageReceived(PushScreens.push("Payment received", "2000", "0", "true", "750"));
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    assertNull(shadowOf(service.tts).getLastSpokenText());
    assertEquals("123456com.dravabex", shadowOf(notifications).getNotification(0).getChannelId());

    // Once init succeeds, the engine switches to the profile's hi-IN language and speaks the held
    // message, amount 750 included, in Hindi.
    shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    assertEquals(Locale.forLanguageTag("hi-IN"), shadowOf(service.tts).getCurrentLanguage());
    assertEquals("भुगतान प्राप्त हुआ, 750 रुपये", shadowOf(service.tts).getLastSpokenText());
  }

  @Test
  public void voicePushStaysQuietOnTheNotificationsChannelWhenVoiceAlertsAreOff() throws Exception {
    // With voice alerts off in the profile, the message's voice "true" is ignored.
    loginWith("voicealertstatus", "false");
    ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("en-IN"));
    List<ShadowMediaPlayer> players = PushScreens.ringer();
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

    service.onMessageReceived(PushScreens.push("Payment received", "2000", "0", "true", "500"));

    assertTrue(players.isEmpty());
    assertNull(shadowOf(service.tts).getLastSpokenText());
    assertEquals("101010com.dravabex", shadowOf(notifications).getNotification(0).getChannelId());
    // The balance is still saved even though the push stays quiet.
    assertEquals("2000.0", new SessionManager(app).getBalance());
  }

  @Test
  public void withoutAVoiceForTheLanguageThePushRingsButIsNotSpoken() throws Exception {
    // No language is registered with the shadow engine, so there is no voice for the session's
    // language.
    PushScreens.login();
    List<ShadowMediaPlayer> players = PushScreens.ringer();
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

    service.onMessageReceived(PushScreens.push("Payment received", "2000", "0", "true", "500"));

    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    assertNull(shadowOf(service.tts).getLastSpokenText());
    assertEquals("123456com.dravabex", shadowOf(notifications).getNotification(0).getChannelId());
  }

  @Test
  public void emptyBalanceKeepsTheStoredOneAndAPushWithoutATitleIsNotShown() throws Exception {
    PushScreens.login();
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    SessionManager session = new SessionManager(app);

    // The empty balance keeps the 2500.0 saved at login, while the DMR balance is updated to
    // 410.0.
    service.onMessageReceived(PushScreens.push("Wallet credited", "", "410", "false", ""));
    assertEquals("2500.0", session.getBalance());
    assertEquals("410.0", session.getDmrBalance());
    assertEquals(1, shadowOf(notifications).size());

    // Clearing the notifications makes the final count reflect only the second push.
    notifications.cancelAll();
    // With no title key, the balance still updates to 900.0 and the empty DMR field keeps 410.0,
    // but no notification is posted.
    service.onMessageReceived(PushScreens.push(null, "900", "", "false", ""));
    assertEquals("900.0", session.getBalance());
    assertEquals("410.0", session.getDmrBalance());
    assertEquals(0, shadowOf(notifications).size());
  }
}
