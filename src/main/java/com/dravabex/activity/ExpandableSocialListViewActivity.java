package com.dravabex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

/**
 * The retailer's commission per operator, opened from the home menu.
 */
public class ExpandableSocialListViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_recharge_commission);
    }
}
