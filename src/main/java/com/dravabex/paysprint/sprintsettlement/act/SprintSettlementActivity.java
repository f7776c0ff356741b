/*
 * Drives the paysprint settlement-account screen through callbacks: onCreate registers the
 * activity as the shared settings store and starts the account load, onResult rebuilds the list
 * and may fetch the bank list, and refresh reloads. Every request carries the same token and
 * format parameters and shows the one progress dialog, which onResult dismisses.
 */
package com.dravabex.paysprint.sprintsettlement.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settlement.SettlementRequester;
import bank.BankListRequestSender;
import config.AppConfig;
import config.ConnectivityUtils;
import db.FileSearchCallback;
import db.SettingsStore;
import mv.MessageDialog;
import pc.AppData;
import sa.Settlement;
import session.SessionManager;

/**
 * The retailer's paysprint settlement accounts (home tile 1003, no extras): lists them and opens
 * SprintAddSettlementActivity to add one with its documents. It is AppConfig.cachedSettingsStore,
 * so the add screen's refresh after an upload reloads the list. Loads the bank list the add screen
 * picks from once, when AppData.bankList is still empty.
 */
public class SprintSettlementActivity extends AppCompatActivity implements FileSearchCallback, SettingsStore {
    public SessionManager session;
    public TextView emptyText;
    public ListView accountList;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sprint_settlement);
        setTitle(AppConfig.settlementTag);
        session = new SessionManager(this);
        emptyText = findViewById(R.id.sprint_empty);
        accountList = findViewById(R.id.sprint_accounts);
        // With the empty view set, the list shows emptyText whenever it has no rows, so the
        // message put there in onResult appears for an empty account list.
        accountList.setEmptyView(emptyText);
        findViewById(R.id.btn_add_settlement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SprintSettlementActivity.this, SprintAddSettlementActivity.class));
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.pleaseWaitText);
        progressDialog.setCancelable(false);
        // Registered before the first load so another screen can reach this instance at once;
        // onDestroy removes it again.
        AppConfig.cachedSettingsStore = this;
        loadAccounts();
    }

    /** Shows the progress dialog when a request can go out, else the no-network dialog. */
    private boolean connected() {
        // Showing the dialog here is a side effect every caller relies on, since onResult
        // dismisses it.
        if (ConnectivityUtils.Companion.isConnected(this)) {
            progressDialog.show();
            return true;
        }
        new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
        return false;
    }

    private Map<String, String> params() {
        // A fresh map on each call lets requestBankList add its bank key without it leaking into
        // later account loads.
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.apiTokenKey, session.getApiToken());
        params.put(AppConfig.formatKey, AppConfig.jsonKey);
        return params;
    }

    private void loadAccounts() {
        if (connected()) {
            SettlementRequester.getInstance(this).sendRequest(this, AppConfig.paysprintGetSettlementAccountsUrl, params());
        }
    }

    private void requestBankList() {
        if (connected()) {
            Map<String, String> params = params();
            params.put(AppConfig.bankKey, "bank2");
            BankListRequestSender.getInstance(this).sendRequest(this, AppConfig.banksUrl, params);
        }
    }

    @Override
    public void refresh(String action, String message, String value) {
        // Every refresh reloads the accounts, whatever action, message or value the caller passes.
        loadAccounts();
    }

    @Override
    protected void onDestroy() {
        // Compared first so that a newer instance already registered is not cleared when an older
        // one is destroyed.
        if (AppConfig.cachedSettingsStore == this) {
            AppConfig.cachedSettingsStore = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResult(String action, String response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (action.equals("SETTLEMENT")) {
            // The response text is only seen through the empty view, that is when
            // AppData.settlements has no entries.
            emptyText.setText(response);
            List<String> rows = new ArrayList<>();
            for (Settlement settlement : AppData.settlements) {
                // Each row is the bank, the account number and the IFSC on three lines, read from
                // the shared list rather than from the response.
                rows.add(settlement.getBank() + "\n" + settlement.getAccountNo() + "\n" + settlement.getIfsc());
            }
            accountList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            // Checked after each account load, so the bank list is requested until it holds
            // entries; a failed bank request is retried on the next load.
            if (AppData.bankList.isEmpty()) {
                requestBankList();
            }
        } else if (!action.equals("BANK")) {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
        }
    }
}
