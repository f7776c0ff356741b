package com.dravabex.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

/**
 * A policy page (terms, privacy, refund), opened from the home menu with its title (titleKey) and
 * its address (typeKey): shows the page.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView page = new WebView(this);
        setContentView(page);
        setTitle(getIntent().getStringExtra(AppConfig.titleKey));
        page.loadUrl(getIntent().getStringExtra(AppConfig.typeKey));
    }
}
