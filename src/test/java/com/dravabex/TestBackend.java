package com.dravabex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.dravabex.activity.LoginActivity;
import fb.NetworkHelper;
import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.robolectric.Robolectric;
import requests.TransactionListRequestSender;
import server.BackendServer;

/**
 * Starts the backend stand-in once with the tests' TLS certificate (tls/backend.p12), makes this
 * JVM trust that certificate (tls/trust.p12, as the default trust store), points the app at the
 * stand-in, and waits for replies.
 */
public final class TestBackend {
  private static BackendServer server;

  private TestBackend() {}

  /** The running stand-in, back at its seeded state, with the app's request singletons dropped. */
  public static synchronized BackendServer start() throws Exception {
    if (server == null) {
      System.setProperty("javax.net.ssl.trustStore",
          new File(TestBackend.class.getResource("/tls/trust.p12").toURI()).getPath());
      System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
      System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
      KeyStore keys = KeyStore.getInstance("PKCS12");
      try (InputStream in = TestBackend.class.getResourceAsStream("/tls/backend.p12")) {
        keys.load(in, "changeit".toCharArray());
      }
      KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keyManagers.init(keys, "changeit".toCharArray());
      SSLContext tls = SSLContext.getInstance("TLS");
      tls.init(keyManagers.getKeyManagers(), null, null);
      server = new BackendServer(0, tls).start();
      System.setProperty("site.url", server.url());
    }
    server.reset();
    NetworkHelper.instance = null;
    TransactionListRequestSender.instance = null;
    return server;
  }

  /** Logs the demo retailer in through the login screen; the intent of the screen the login opens. */
  public static Intent login() {
    return login("9876543210");
  }

  /** Logs a seeded retailer (password retail@123) in through the login screen; the intent of the screen it opens. */
  public static Intent login(String user) {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    ((TextView) login.findViewById(R.id.input_userid)).setText(user);
    ((TextView) login.findViewById(R.id.input_password)).setText("retail@123");
    login.findViewById(R.id.btn_login).performClick();
    waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    return shadowOf(login).getNextStartedActivity();
  }

  /** Runs the main looper until the condition holds: replies come back on Volley's threads. */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for the app");
      }
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
