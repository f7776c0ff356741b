package com.welsaro.android.sdk.ekyc;

import android.content.Context;

import hr.p_2;

import okhttp3.OkHttpClient;
import okhttp3.logging.LoggingEventListener;

import uq.i_2;
import uq.j_2;

import yt.a1_2;
import yt.h0_2;

public final class Graph {


    public static final int $stable = 8;

    public static final Graph INSTANCE = new Graph();

    /**
     * CommonRepo is created lazily on the first getCommonRepo call.
     */
    private static final i_2 commonRepo$delegate = j_2.a(Graph$commonRepo$2.INSTANCE);

    public static OkHttpClient okHttpClient;

    private Graph() {
    }

    private final h0_2 getIoDispatcher() {
        return a1_2.b();
    }

    final h0_2 getMainDispatcher() {
        return a1_2.c();
    }

    public final CommonRepo getCommonRepo() {
        return (CommonRepo) commonRepo$delegate.getValue();
    }

    public final OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = Graph.okHttpClient;
        if (okHttpClient != null) {
            return okHttpClient;
        }
        p_2.u("okHttpClient");
        return null;
    }

    /**
     * Each call replaces the shared client. App calls this once at startup, and getOkHttpClient
     * depends on it having run first.
     */
    public final void provide(Context context) {
        p_2.g(context, "context");
        OkHttpClient.Builder hBuilder = new OkHttpClient.Builder();
        // Every call made through this client reports its events to the logging listener.
        hBuilder.eventListenerFactory(new LoggingEventListener.Factory(null, 1, null));
        setOkHttpClient(hBuilder.build());
    }

    public final void setOkHttpClient(OkHttpClient okHttpClient) {
        p_2.g(okHttpClient, "<set-?>");
        Graph.okHttpClient = okHttpClient;
    }
}
