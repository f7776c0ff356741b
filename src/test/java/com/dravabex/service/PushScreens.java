package com.dravabex.service;


import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.google.firebase.messaging.RemoteMessage;
import config.AppConfig;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import server.BackendServer;

/**
 * Steps the push tests share: the demo retailer's login, the phone's ringer and media player, and
 * data messages built as FCM builds them.
 */
final class PushScreens {
  static final String SENDER = "1234567890@fcm.googleapis.com";

  private PushScreens() {}

  static BackendServer start() throws Exception {
    return TestBackend.start();
  }

  /** Logs the demo retailer in through the login screen, so the session holds the server's settings. */
  static void login() {
    TestBackend.login();
  }

  /**
   * Turns the ringer up and lets the media player open the cash-register sound; returns the players
   * the app creates from here on.
   */
  static List<ShadowMediaPlayer> ringer() {
    Application app = RuntimeEnvironment.getApplication();
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, cashRegister()), new ShadowMediaPlayer.MediaInfo(360, 0));
    List<ShadowMediaPlayer> players = new ArrayList<>();
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    return players;
  }

  static Uri cashRegister() {
    return Uri.parse("android.resource://com.dravabex/" + R.raw.cash_register_1);
  }

  /** A data message with the keys the backend sends. */
  static RemoteMessage push(String title, String balance, String dmrBalance, String voice, String amount) {
    RemoteMessage.Builder message = new RemoteMessage.Builder(SENDER)
        .addData(AppConfig.bodyKey, "Your wallet was credited")
        .addData(AppConfig.bgImageKey, "")
        .addData(AppConfig.balanceKey, balance)
        .addData(AppConfig.dmrBalanceKey, dmrBalance)
        .addData(AppConfig.enableVKey, voice)
        .addData(AppConfig.vAmountKey, amount);
    if (title != null) {
      message.addData(AppConfig.titleKeyAlt, title);
    }
    return message.build();
  }
}
