/*
 * Hosts the home fragment and shows the retailer's name and wallet balance in the action bar, read
 * from SessionManager. It registers itself in all three AppConfig listener slots on create and
 * clears each slot on destroy only if that slot still holds this activity, so a newer instance's
 * registration survives. An onRechargeUpdate call refreshes the header from the session, except
 * for the logout action, which opens the login screen and finishes this one.
 */
package com.dravabex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;
import com.dravabex.home.HomeFragment;
import com.dravabex.model.RechargeBean;

import config.AppConfig;
import db.ActionListener;
import session.SessionManager;

/**
 * The home host: its container holds the home screen. It listens in AppConfig's main, push and
 * KYC listener slots: an update refreshes the header (retailer and balance), "logout" returns to
 * the login screen.
 */
public class CustomActivity extends AppCompatActivity implements ActionListener {
    public SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        session = new SessionManager(this);
        AppConfig.cachedListenerA = this;
        AppConfig.cachedListenerB = this;
        AppConfig.cachedListenerC = this;
        // replace, not add, so a second onCreate after recreation swaps the home fragment instead
        // of stacking another one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, HomeFragment.newInstance()).commit();
        showHeader();
    }

    @Override
    protected void onDestroy() {
        if (AppConfig.cachedListenerA == this) {
            AppConfig.cachedListenerA = null;
        }
        if (AppConfig.cachedListenerB == this) {
            AppConfig.cachedListenerB = null;
        }
        if (AppConfig.cachedListenerC == this) {
            AppConfig.cachedListenerC = null;
        }
        super.onDestroy();
    }

    public final void showHeader() {
        getSupportActionBar().setTitle(session.getRetailerName());
        // Example: a session balance "950.00" shows as the rupee prefix followed by 950.00.
        getSupportActionBar().setSubtitle(AppConfig.rupeePrefix + session.getBalance());
    }

    @Override
    public void onRechargeUpdate(SessionManager session, RechargeBean rechargeBean, String error, String msg) {
        // The listener may be invoked from any thread; posting to the UI thread keeps action bar
        // and activity changes on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.logoutAction.equals(msg)) {
                    startActivity(new Intent(CustomActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showHeader();
                }
            }
        });
    }
}
