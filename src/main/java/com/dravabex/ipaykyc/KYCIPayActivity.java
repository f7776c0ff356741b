package com.dravabex.ipaykyc;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

/**
 * The InstantPay KYC screen, opened from the home screen when AEPS or DMT needs it (tiles 1001 and 1101).
 */
public class KYCIPayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_ipay_kyc);
    }
}
