package com.welsaro.android.sdk.ekyc

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.logging.LoggingEventListener

object Graph {

    /**
     * CommonRepo is created lazily on the first getCommonRepo call.
     */
    val commonRepo by lazy {
        // Passes the dispatcher from getMainDispatcher, not the one from getIoDispatcher.
        CommonRepo(mainDispatcher)
    }

    lateinit var okHttpClient: OkHttpClient

    private val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO

    internal val mainDispatcher: CoroutineDispatcher
        get() = Dispatchers.Main

    /**
     * Each call replaces the shared client. App calls this once at startup, and getOkHttpClient
     * depends on it having run first.
     */
    fun provide(context: Context) {
        val hBuilder = OkHttpClient.Builder()
        // Every call made through this client reports its events to the logging listener.
        hBuilder.eventListenerFactory(LoggingEventListener.Factory())
        okHttpClient = hBuilder.build()
    }
}
