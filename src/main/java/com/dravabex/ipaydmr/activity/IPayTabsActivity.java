/*
 * Reads the stored remitter from the session and fills the screen in onCreate. The toolbar, set as
 * the action bar, takes the DMT provider name. Two text lines show the remitter's mobile and id
 * through formatted string resources. Nothing is requested from the server here.
 */
package com.dravabex.ipaydmr.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravabex.R;

import session.SessionManager;

/**
 * The verified remitter's screen: the remitter the last remitter reply stored in the session.
 */
public class IPayTabsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_tabs);
        SessionManager session = new SessionManager(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(session.getIpayDmtName());
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.remitter_mobile)).setText(getString(R.string.remitter_mobile, session.getMobile()));
        ((TextView) findViewById(R.id.remitter_id)).setText(getString(R.string.remitter_id, session.getRemitterId()));
    }
}
