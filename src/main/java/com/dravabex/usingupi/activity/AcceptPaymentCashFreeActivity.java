package com.dravabex.usingupi.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

/**
 * Accepts a payment through Cashfree, opened from the home screen's money grid (tile 903).
 */
public class AcceptPaymentCashFreeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_accept_payment);
    }
}
