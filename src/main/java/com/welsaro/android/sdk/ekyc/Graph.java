/*
 * Service locator for networking. provide builds an OkHttpClient with a LoggingEventListener
 * factory and stores it in the static field, replacing any earlier client. getOkHttpClient throws
 * UninitializedPropertyAccessException until provide has run. getCommonRepo builds one CommonRepo
 * on first use, bound to the main dispatcher.
 */
package com.welsaro.android.sdk.ekyc;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import okhttp3.OkHttpClient;
import okhttp3.logging.LoggingEventListener;

public final class Graph {


    public static final int $stable = 8;

    public static final Graph INSTANCE = new Graph();

    private static final Lazy commonRepo$delegate = LazyKt.lazy(Graph$commonRepo$2.INSTANCE);

    public static OkHttpClient okHttpClient;

    private Graph() {
    }

    private final CoroutineDispatcher getIoDispatcher() {
        return Dispatchers.getIO();
    }

    final CoroutineDispatcher getMainDispatcher() {
        return Dispatchers.getMain();
    }

    /**
     * Works without provide having run; only the lazy initializer runs, once.
     */
    public final CommonRepo getCommonRepo() {
        return (CommonRepo) commonRepo$delegate.getValue();
    }

    public final OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = Graph.okHttpClient;
        if (okHttpClient != null) {
            return okHttpClient;
        }
        Intrinsics.throwUninitializedPropertyAccessException("okHttpClient");
        return null;
    }

    public final void provide(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        OkHttpClient.Builder hBuilder = new OkHttpClient.Builder();
        // The factory creates a new logging listener for each call, so each HTTP call logs its own
        // events.
        hBuilder.eventListenerFactory(new LoggingEventListener.Factory());
        setOkHttpClient(hBuilder.build());
    }

    public final void setOkHttpClient(OkHttpClient okHttpClient) {
        Intrinsics.checkNotNullParameter(okHttpClient, "<set-?>");
        Graph.okHttpClient = okHttpClient;
    }
}
