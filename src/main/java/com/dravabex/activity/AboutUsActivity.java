/*
 * Shows the shared plain layout under the about-us title; it has no behaviour beyond setting
 * content and title.
 */
package com.dravabex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

/**
 * The about-us screen, opened from the home menu.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_about_us);
    }
}
