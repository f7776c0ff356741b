package com.dravabex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

/**
 * The transaction history, opened from the home menu's settings button.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_history);
    }
}
