package com.dravabex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import fb.NetworkHelper;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import requests.TransactionListRequestSender;
import server.BackendServer;

/** Starts the backend stand-in once, points the app at it, and waits for replies. */
public final class TestBackend {
  private static BackendServer server;

  private TestBackend() {}

  /** The running stand-in, back at its seeded state, with the app's request singletons dropped. */
  public static synchronized BackendServer start() throws IOException {
    if (server == null) {
      server = new BackendServer(0).start();
      System.setProperty("site.url", server.url());
    }
    server.reset();
    NetworkHelper.instance = null;
    TransactionListRequestSender.instance = null;
    return server;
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
