/*
 * Sets up the SDK at process start: onCreate initialises SharedPref, builds the Graph HTTP client,
 * then stores this context through EKycApp.init.
 */
package com.welsaro.android.sdk.ekyc;

import android.app.Application;

public final class App extends  Application{

        public static final int $stable = 0;

        @Override
        public void onCreate() {
            super.onCreate();
            SharedPref.Companion.init(this);
            Graph.INSTANCE.provide(this);
            EKycApp.Companion.init(this);
        }
}
