/*
 * Opens with one request for the transaction list and waits in a non-cancelable dialog. The
 * fetcher answers through onResult. On an "ATM" or "ATM0" action it builds a TransactionAdapter
 * over AppData.packagesUrl; on any other action it shows the response as an error. The search
 * field's watcher passes each edit to whatever adapter the field holds, so search and list share
 * that one adapter reference.
 */
package com.dravabex.micro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.R;
import com.dravabex.model.RechargeBean;

import java.util.HashMap;
import java.util.Map;

import app.report.transactions.TransactionAdapter;
import app.report.transactions.TransactionFetcher;
import config.AppConfig;
import config.ConnectivityUtils;
import db.ActionListener;
import db.FileSearchCallback;
import mv.MessageDialog;
import pc.AppData;
import session.SessionManager;

/**
 * The retailer's micro-ATM transactions (home tile 1006, no extras): fetched with
 * TransactionFetcher from fingpayMatmTxnsUrl and shown with TransactionAdapter's rows; the search
 * field filters them.
 */
public class MicroAtmActivity extends AppCompatActivity implements FileSearchCallback, ActionListener {
    public SessionManager session;
    public RecyclerView transactionList;
    public TextView emptyText;
    /**
     * Null until onResult gets a successful action; it is replaced by a new adapter on each later
     * success.
     */
    public TransactionAdapter adapter;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_atm);
        setTitle(R.string.micro_atm_report);
        session = new SessionManager(this);
        emptyText = findViewById(R.id.matm_empty);
        transactionList = findViewById(R.id.matm_transactions);
        transactionList.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(R.id.input_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before any adapter exists is dropped here, not applied later.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.pleaseWaitText);
        progressDialog.setCancelable(false);
        if (ConnectivityUtils.Companion.isConnected(this)) {
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.apiTokenKey, session.getApiToken());
            params.put(AppConfig.formatKey, AppConfig.jsonKey);
            TransactionFetcher.getInstance(this).fetchTransactions(this, AppConfig.fingpayMatmTxnsUrl, params);
        } else {
            // Offline, no fetch is made, so the list and the empty view stay untouched.
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
        }
    }

    @Override
    public void onResult(String action, String response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Both "ATM" and "ATM0" count as success. Each builds a fresh adapter over the shared list
        // and passes this screen as both listeners.
        if (action.equals("ATM") || action.equals("ATM0")) {
            adapter = new TransactionAdapter(this, AppData.packagesUrl, this, this);
            transactionList.setAdapter(adapter);
            // The response text always goes into the empty view, but it is visible only when the
            // list has no rows. For example, an empty list with response R shows R, and a
            // non-empty list hides it.
            emptyText.setText(response);
            emptyText.setVisibility(AppData.packagesUrl.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
        }
    }

    // The adapter takes this screen as its date-time and button listener but calls neither.
    @Override
    public void onRechargeUpdate(SessionManager session, RechargeBean rechargeBean, String error, String msg) {
    }
}
