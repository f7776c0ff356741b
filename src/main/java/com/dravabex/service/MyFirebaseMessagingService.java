/*
 * Handles incoming Firebase data messages: it reads the payload fields, stores two numeric values
 * through SessionManager, notifies a cached listener, and then posts a notification. When both the
 * message and the user's voice setting are "true", it plays a bundled sound, may speak a phrase
 * and posts a high-priority notification; otherwise it posts a normal one. The TextToSpeech engine
 * started in onCreate is usable only once onInit runs. ttsEnabled, messageText and ttsReady,
 * guarded by the instance lock, hand a message that arrives earlier over to onInit so it is still
 * spoken. New tokens are saved to two stores and broadcast within the app.
 */
package com.dravabex.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.dravabex.R;
import com.dravabex.activity.NotificationsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import config.AppConfig;
import session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import crash.CrashReporter;

import org.json.JSONObject;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Implements OnInitListener so the TextToSpeech engine started in onCreate reports back to onInit,
 * which finishes any voice alert that arrived before the engine was ready.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService implements TextToSpeech.OnInitListener {

    /**
     * Counts notifications posted by this service instance and is shown as the notification
     * number; it starts at 0, so the first notification posted shows 1, and it starts over
     * whenever the system creates a new instance.
     */
    public int notificationCount = 0;
    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Used as the name of the high-priority channel; messagingChannelName is the description of
     * both channels.
     */
    public static final String beepChannelName =  "Beep Notifications " + AppConfig.appDisplayName;
    public static final String messagingChannelName =  "Beep Messaging " + AppConfig.appDisplayName;

    public SessionManager prefs;

    public Intent notificationIntent;

    /**
     * Set to true only by onInit after a successful start and an accepted language; while false,
     * onMessageReceived leaves speaking to onInit. Read and written under the instance lock.
     */
    public boolean ttsReady;
    public TextToSpeech tts;

    /**
     * ttsEnabled and messageText carry the latest message's voice flag and spoken value from
     * onMessageReceived to onInit; they change only under the instance lock, and the defaults
     * ("false", empty) make onInit say nothing when no message came first.
     */
    public String ttsEnabled = "false";
    public String messageText = "";
    /**
     * Filled from the payload's balanceKey and dmrBalanceKey values, not from any location.
     */
    public String latitude = "";
    public String longitude = "";

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            prefs = new SessionManager(getApplicationContext());
            // Engine start is asynchronous: the constructor returns at once and onInit is called
            // later with the result, so tts may not be ready when the first message arrives.
            tts = new TextToSpeech(getApplicationContext(), this, AppConfig.ttsPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (tts != null) {
                // stop drops queued and current speech before shutdown frees the engine;
                // super.onDestroy sits outside the try, so it runs even if these calls throw.
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            try {
                // The language tag comes from prefs; a missing-data or unsupported result leaves
                // ttsReady false, so this instance never speaks an alert.
                int result = tts.setLanguage(Locale.forLanguageTag(prefs.getTtsLanguage()));
                if (result == TextToSpeech.LANG_MISSING_DATA ||
                        result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    // Language unavailable: speech stays disabled.
                } else {
                    // Same lock as onMessageReceived: a voice message stored before this block is
                    // spoken here, and once ttsReady is set, later messages are spoken by the
                    // handler instead, so each alert is spoken by one side only.
                    synchronized (this) {
                        if((ttsEnabled.equals("true") && (prefs.getVoiceAlertStatus().equals("true")) && messageText.length() > 0)) {

                            String speechMessage = "";
                            // The phrase is the received prefix, then the value, then the suffix;
                            // en-IN and hi-IN pick their own strings and any other tag falls back
                            // to the English pair. The same text goes to setLastTtsMessage.
                            if (prefs.getTtsLanguage().equals(AppConfig.ttsLocaleEnIn)) {
                                speechMessage = getString(R.string.en_tts_notification_received) + messageText + getString(R.string.en_tts_notification_rs);
                                prefs.setLastTtsMessage(getString(R.string.en_tts_notification_received) + messageText + getString(R.string.en_tts_notification_rs));
                            } else if (prefs.getTtsLanguage().equals(AppConfig.ttsLocaleHiIn)) {

                                speechMessage = getString(R.string.hi_tts_notification_received) + messageText + getString(R.string.hi_tts_notification_rs);
                                prefs.setLastTtsMessage(getString(R.string.hi_tts_notification_received) + messageText + getString(R.string.hi_tts_notification_rs));
                            } else {
                                speechMessage = getString(R.string.en_tts_notification_received) + messageText + getString(R.string.en_tts_notification_rs);
                                prefs.setLastTtsMessage(getString(R.string.en_tts_notification_received) + messageText + getString(R.string.en_tts_notification_rs));
                            }
                            speak(speechMessage);
                        }
                        ttsReady = true;
                    }
                }
                // The listener is registered after any pending speech and even when the language
                // was rejected; its callbacks do nothing.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {

                    }

                    @Override
                    public void onDone(String s) {

                    }

                    @Override
                    public void onError(String s) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint({"ShortAlarm", "DefaultLocale"})
    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {

            DecimalFormat precision = new DecimalFormat("0.00");
            super.onMessageReceived(message);

            if (AppConfig.enabledFlag) {
                Log.e("From", " = " + message.getFrom());
            }

            if (AppConfig.enabledFlag) {
                Log.e("Data Payload: ", " = " + message.getData().toString());
            }

            // Only data messages are processed; a message with an empty data map is logged and
            // otherwise ignored.
            if (message.getData().size() > 0) {

                if (AppConfig.enabledFlag) {
                    Log.e("Data Payload: ", " = " + message.getData().toString());
                }

                try {

                    // A 12-hour clock with an AM/PM marker in the default locale, with two spaces
                    // between date and time; this becomes the timestamp passed to the notification
                    // screen.
                    SimpleDateFormat tDateFormat = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa");
                    Date tMyDate = Calendar.getInstance().getTime();
                    String tDate = tDateFormat.format(tMyDate);

                    String titleKey = message.getData().get(AppConfig.titleKeyAlt);
                    String bodyKey = message.getData().get(AppConfig.bodyKey);
                    String imageKey = message.getData().get(AppConfig.bgImageKey);
                    String notificationVariant = message.getData().get(AppConfig.enableVKey);
                    String alertMessage = message.getData().get(AppConfig.vAmountKey);

                    boolean speakNow;
                    // Storing the fields and reading ttsReady in one locked step closes the gap
                    // with onInit: if onInit has already run, speakNow is true and this method
                    // speaks; otherwise onInit finds these fields and speaks them.
                    synchronized (this) {
                        ttsEnabled = message.getData().get(AppConfig.enableVKey);
                        messageText = message.getData().get(AppConfig.vAmountKey);
                        speakNow = ttsReady;
                    }


                    latitude = message.getData().get(AppConfig.balanceKey);
                    longitude = message.getData().get(AppConfig.dmrBalanceKey);

                    // A missing key gives null and an exception here, as does a non-numeric value
                    // in Double.valueOf; either ends handling with no notification. Example: "150"
                    // is stored as "150.0", and an empty string skips the write.
                    if(latitude.length() > 0 ) {
                        Double lat = Double.valueOf(latitude);
                        prefs.setBalance(lat.toString());
                    }

                    if(longitude.length() > 0 ) {
                        Double lng = Double.valueOf(longitude);
                        prefs.setDmrBalance(lng.toString());
                    }

                    // Runs after both preference writes, and only when a listener has been cached.
                    if(AppConfig.cachedListenerB != null)
                        AppConfig.cachedListenerB.onRechargeUpdate(prefs, null, "NO", "");

                    // JSONObject.put with a null value removes the key, so a field missing from
                    // the payload makes getString throw in the notification methods and no
                    // notification is posted.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(AppConfig.titleKeyAlt, titleKey);
                    jsonObject.put(AppConfig.bodyKey, bodyKey);
                    jsonObject.put(AppConfig.bgImageKey, imageKey);
                    jsonObject.put(AppConfig.enableVKey, notificationVariant);
                    jsonObject.put(AppConfig.vAmountKey, alertMessage);
                    jsonObject.put("timestamp", tDate);

                    // A null enableVKey value throws here. On the voice path the bundled raw sound
                    // plays through Ringtone before any speech and the high-priority notification.
                    if((notificationVariant.equals("true") && (prefs.getVoiceAlertStatus().equals("true")))){
                        Uri notificationx = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.cash_register_1);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationx);
                        r.play();

                        // alertMessage and messageText come from the same key, so this phrase
                        // matches what onInit would have spoken.
                        if (speakNow) {
                            String speechMessage = "";
                            if (prefs.getTtsLanguage().equals(AppConfig.ttsLocaleEnIn)) {
                                speechMessage = getString(R.string.en_tts_notification_received) + alertMessage + getString(R.string.en_tts_notification_rs);
                                prefs.setLastTtsMessage(getString(R.string.en_tts_notification_received) + alertMessage + getString(R.string.en_tts_notification_rs));
                            } else if (prefs.getTtsLanguage().equals(AppConfig.ttsLocaleHiIn)) {

                                speechMessage = getString(R.string.hi_tts_notification_received) + alertMessage + getString(R.string.hi_tts_notification_rs);
                                prefs.setLastTtsMessage(getString(R.string.hi_tts_notification_received) + alertMessage + getString(R.string.hi_tts_notification_rs));
                            } else {
                                speechMessage = getString(R.string.en_tts_notification_received) + alertMessage + getString(R.string.en_tts_notification_rs);
                                prefs.setLastTtsMessage(getString(R.string.en_tts_notification_received) + alertMessage + getString(R.string.en_tts_notification_rs));
                            }
                            speak(speechMessage);
                        }

                        showHighPriorityNotification(jsonObject);
                    }else{
                        showNotification(jsonObject);
                    }

                } catch (Exception e) {
                    if (AppConfig.enabledFlag) {
                        Log.e("Exception: ", e.getMessage());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String fcmToken) {
        if (AppConfig.enabledFlag) {
            Log.e("TOKEN", fcmToken);
        }
        // The token is stored through prefs here and again inside saveToken; the broadcast follows
        // so receivers can read it.
        prefs.setFcmToken(fcmToken);
        String token = fcmToken;
        saveToken(token);
        ignoreToken(token);
        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        // LocalBroadcastManager delivers only within the app process, to receivers registered for
        // the "registrationComplete" action.
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(registrationComplete);

        ignoreToken(token);
    }

    public final void showNotification(JSONObject json) {

        try {
            // Works on a copy parsed from the string form, so the caller's object is untouched;
            // getString throws JSONException for a missing or null field, which ends in the crash
            // report below.
            JSONObject data = new JSONObject(json.toString());
            String title = data.getString(AppConfig.titleKeyAlt);
            String body = data.getString(AppConfig.bodyKey);
            String imageUrl = data.getString(AppConfig.bgImageKey);
            String timestamp = data.getString("timestamp");

            notificationIntent = new Intent(this, NotificationsActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", body);
            notificationIntent.putExtra("time", timestamp);
            notificationIntent.putExtra("icon",  imageUrl);
            // A request code of its own: with a shared one Android hands back the first
            // PendingIntent, and its extras, for every later notification.
            PendingIntent intent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            // Priority 2 is PRIORITY_MAX and defaults 2 is DEFAULT_VIBRATE; these, setLights and
            // setSound take effect only before Android O, where the channel settings below apply
            // instead.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "101010com.dravabex")
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSilent(false)
                    .setPriority(2)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(intent)
                    .setContentInfo(getString(R.string.app_name))
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                    .setColor(this.getColor(R.color.colorPrimary))
                    .setLights(Color.RED, 1000, 300)
                    .setDefaults(2)
                    .setNumber(++notificationCount)
                    .setChannelId("101010com.dravabex")
                    .setSmallIcon(R.mipmap.ic_launcher_round);

            try {
                // The image is downloaded synchronously on the calling thread before the
                // notification is posted, so a slow URL delays it; an IOException, including a
                // malformed URL, just leaves the plain style.
                if (!"".equals(imageUrl)) {
                    URL url = new URL(imageUrl);
                    Bitmap bitmap;
                    try (InputStream in = url.openConnection().getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(body);
                    notificationBuilder.setStyle(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O; creating one whose id already exists does not
            // fail, so this runs every time. Its importance, lights and vibration apply on those
            // versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                CharSequence channelName = "Notifications";
                String description = messagingChannelName;
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel("101010com.dravabex", channelName, importance);
                notificationChannel.setDescription(description);
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                // The first value is the delay before vibrating, then on and off lengths alternate
                // in milliseconds: wait 100, vibrate 200, pause 300, vibrate 400, pause 500.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Both notification methods post with id 0, so each new notification replaces the one
            // shown before, whichever method posted it.
            int notificationId = 0;
            notificationManager.notify(notificationId, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    public final void speak(String message) {
        try {
            if (tts != null && prefs.getVoiceAlertStatus().equals("true")) {
                // Pitch slightly above and rate slightly below the default of 1.0.
                tts.setPitch(1.05f);
                tts.setSpeechRate(0.95f);
                // QUEUE_FLUSH with a blank utterance drops anything still speaking or queued, then
                // the message is appended, so a new alert cuts off an older one instead of waiting
                // behind it.
                tts.speak(" ", TextToSpeech.QUEUE_FLUSH, null, "tts1");
                tts.speak(message, TextToSpeech.QUEUE_ADD, null, "tts2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void ignoreToken(String token) {
    }

    public final void saveToken(String token) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the token is stored before the
        // SessionManager copy is made.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(
                "ah_firebase", 0).edit();
        editor.putString("regId", token);
        editor.commit();
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.setFcmToken(token);
    }

    /**
     * Same flow as showNotification, but on its own channel with IMPORTANCE_HIGH and
     * setSilent(true); on this path the sound comes from the ringtone and speech played by
     * onMessageReceived. Unlike showNotification, the intent has no CLEAR_TOP flag.
     */
    public final void showHighPriorityNotification(JSONObject json) {

        try {
            JSONObject data = new JSONObject(json.toString());
            String title = data.getString(AppConfig.titleKeyAlt);
            String body = data.getString(AppConfig.bodyKey);
            String imageUrl = data.getString(AppConfig.bgImageKey);
            String timestamp = data.getString("timestamp");

            notificationIntent = new Intent(this, NotificationsActivity.class);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", body);
            notificationIntent.putExtra("time", timestamp);
            notificationIntent.putExtra("icon",  imageUrl);
            // The request code is the current time in milliseconds cut to an int, which differs
            // between notifications posted at different milliseconds.
            PendingIntent intent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "123456com.dravabex")
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSilent(true)
                    .setContentIntent(intent)
                    .setContentInfo(getString(R.string.app_name))
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                    .setColor(this.getColor(R.color.colorPrimary))
                    .setLights(Color.RED, 1000, 300)
                    .setDefaults(2)
                    .setNumber(++notificationCount)
                    .setPriority(2)
                    .setChannelId("123456com.dravabex")
                    .setSmallIcon(R.mipmap.ic_launcher_round);

            try {
                if (!"".equals(imageUrl)) {
                    URL url = new URL(imageUrl);
                    Bitmap bitmap;
                    try (InputStream in = url.openConnection().getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(body);
                    notificationBuilder.setStyle(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                // The channel id differs from showNotification's, so this higher-importance
                // channel is kept apart from the normal one.
                CharSequence channelName = beepChannelName;
                String description = messagingChannelName;
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("123456com.dravabex", channelName, importance);
                notificationChannel.setDescription(description);
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                notificationManager.createNotificationChannel(notificationChannel);
            }

            int notificationId = 0;
            notificationManager.notify(notificationId, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
