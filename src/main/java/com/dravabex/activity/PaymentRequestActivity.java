package com.dravabex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

/**
 * The retailer's payment request, opened from the home menu.
 */
public class PaymentRequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_payment_request);
    }
}
