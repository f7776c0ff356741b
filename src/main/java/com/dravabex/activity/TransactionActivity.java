/*
 * Shows the shared plain layout under the transaction search title; it sets up no views, listeners
 * or requests of its own.
 */
package com.dravabex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

/**
 * Transaction search, opened from the home menu.
 */
public class TransactionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_transaction_search);
    }
}
