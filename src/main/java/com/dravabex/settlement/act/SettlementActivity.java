/*
 * Every request goes through connected(), which shows the shared progress dialog, and its reply
 * returns to onResult. The provider field, flipped by the radio group, picks the Eko or InstantPay
 * URL for loading, adding and settling and hides delete on Eko rows, while delete always uses its
 * one URL. onResult tells a list reply (SETTLEMENT) from a done change (the success status), which
 * triggers a reload, and shows anything else as an error.
 */
package com.dravabex.settlement.act;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

import java.util.HashMap;
import java.util.Map;

import app.settlement.SettlementRequester;
import app.settlement.StatusPoster;
import app.settlement.StatusRequester;
import config.AppConfig;
import config.ConnectivityUtils;
import db.FileSearchCallback;
import mv.MessageDialog;
import pc.AppData;
import sa.Settlement;
import session.SessionManager;

/**
 * The retailer's AEPS settlement (home tile 1002, no extras): the unsettled AEPS amount and the bank
 * accounts it is settled to, of the InstantPay or the Eko AEPS wallet. An account is added with
 * bank, IFSC and account number; a row settles to its account or deletes it (InstantPay only, Eko
 * has no delete). A done change reloads the list.
 */
public class SettlementActivity extends AppCompatActivity implements FileSearchCallback, RadioGroup.OnCheckedChangeListener {
    public SessionManager session;
    /**
     * Starts as InstantPay, so the load in onCreate uses the InstantPay URL until the radio group
     * reports a change.
     */
    public String provider = AppConfig.instantPayTag;
    public TextView unsettledAmount, emptyText;
    public EditText bankInput, ifscInput, accountNoInput;
    public ListView settlementList;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_settlement);
        setTitle(AppConfig.settlementTag);
        session = new SessionManager(this);
        unsettledAmount = findViewById(R.id.unsettled_amount);
        emptyText = findViewById(R.id.settlement_empty);
        bankInput = findViewById(R.id.input_bank);
        ifscInput = findViewById(R.id.input_ifsc);
        accountNoInput = findViewById(R.id.input_accountno);
        settlementList = findViewById(R.id.settlement_list);
        // The list shows emptyText while it has no rows; onResult puts the response text there.
        settlementList.setEmptyView(emptyText);
        ((RadioGroup) findViewById(R.id.settlement_provider)).setOnCheckedChangeListener(this);
        findViewById(R.id.btn_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAccount();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.pleaseWaitText);
        progressDialog.setCancelable(false);
        loadAccounts();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the Eko button, including -1 when the group is cleared, falls
        // back to InstantPay, and every change reloads.
        provider = checkedId == R.id.settlement_eko ? AppConfig.ekoTag : AppConfig.instantPayTag;
        loadAccounts();
    }

    private boolean isEko() {
        return provider.equals(AppConfig.ekoTag);
    }

    /** Shows the progress dialog when a request can go out, else the no-network dialog. */
    private boolean connected() {
        // Showing the dialog here is the side effect each caller relies on, since onResult
        // dismisses it.
        if (ConnectivityUtils.Companion.isConnected(this)) {
            progressDialog.show();
            return true;
        }
        new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
        return false;
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.apiTokenKey, session.getApiToken());
        params.put(AppConfig.formatKey, AppConfig.jsonKey);
        return params;
    }

    private void loadAccounts() {
        if (connected()) {
            // The URL follows the current provider, and the reply is read in onResult.
            SettlementRequester.getInstance(this).sendRequest(this,
                    isEko() ? AppConfig.ekoGetSettlementAccountsUrl : AppConfig.getSettlementAccountsUrl, params());
        }
    }

    private void addAccount() {
        if (connected()) {
            Map<String, String> params = params();
            // The three fields go out as typed, with no trimming or empty check here; a reply
            // other than the success status is shown as an error.
            params.put(AppConfig.bankKey, bankInput.getText().toString());
            params.put(AppConfig.ifscSettlementKey, ifscInput.getText().toString());
            params.put(AppConfig.accountNoParamKey, accountNoInput.getText().toString());
            StatusPoster.getInstance(this).sendRequest(this,
                    isEko() ? AppConfig.ekoAddSettlementAccountUrl : AppConfig.addSettlementAccountUrl, params);
        }
    }

    private void settle(Settlement settlement) {
        if (connected()) {
            Map<String, String> params = params();
            // Settle and delete both name the account by its id under beneIdKey.
            params.put(AppConfig.beneIdKey, settlement.getId());
            StatusRequester.getInstance(this).sendRequest(this,
                    isEko() ? AppConfig.ekoDoSettlementUrl : AppConfig.doSettlementUrl, params);
        }
    }

    private void delete(Settlement settlement) {
        if (connected()) {
            Map<String, String> params = params();
            params.put(AppConfig.beneIdKey, settlement.getId());
            // This one URL is not chosen by provider; Eko rows never call it because their delete
            // button is hidden.
            StatusPoster.getInstance(this).sendRequest(this, AppConfig.deleteSettlementAccountUrl, params);
        }
    }

    @Override
    public void onResult(String action, String response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (action.equals("SETTLEMENT")) {
            // The unsettled amount comes from the session, not from the response.
            unsettledAmount.setText(session.getUnsettledAmountStr());
            emptyText.setText(response);
            // The adapter wraps the shared AppData.settlements list itself; rows are rebuilt only
            // when a new SETTLEMENT reply sets a new adapter.
            settlementList.setAdapter(new ArrayAdapter<Settlement>(this, R.layout.item_aeps_settlement, AppData.settlements) {
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    // A recycled row is reused, and its text, listeners and delete visibility are
                    // set anew so it never keeps the previous account's handlers.
                    View row = convertView != null ? convertView
                            : getLayoutInflater().inflate(R.layout.item_aeps_settlement, parent, false);
                    // Final so both click listeners act on this row's account.
                    final Settlement settlement = getItem(position);
                    ((TextView) row.findViewById(R.id.settlement_account)).setText(settlement.getBank() + "\n"
                            + settlement.getAccountNo() + "\n" + settlement.getIfsc());
                    row.findViewById(R.id.btn_settle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settle(settlement);
                        }
                    });
                    View delete = row.findViewById(R.id.btn_delete);
                    // isEko() is read as the row binds, so rows follow the provider whose accounts
                    // are listed.
                    delete.setVisibility(isEko() ? View.GONE : View.VISIBLE);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete(settlement);
                        }
                    });
                    return row;
                }
            });
        } else if (action.equals(AppConfig.statusSuccess)) {
            // A success from add, settle or delete reloads before showing its message, so the list
            // reflects the change.
            loadAccounts();
            new MessageDialog(this, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(response).show();
        } else {
            // Any other action, a failed status included, is shown as an error with the response
            // as its message.
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
        }
    }
}
