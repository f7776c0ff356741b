package com.dravabex.usingupi.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

/**
 * Adds money by the ICICI UPI gateway, opened from the home screen's money grid (tile 9020).
 */
public class UsingUPIActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_icici_upi);
    }
}
