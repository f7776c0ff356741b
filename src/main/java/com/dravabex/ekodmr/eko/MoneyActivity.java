/*
 * Sets up the Eko screen in onCreate and fires one bank list request at once. The request manager
 * reports back through onResult, which closes the wait dialog and shows an error dialog for any
 * action other than success. On success this screen does nothing further. The add-beneficiary
 * button is the only view wired to onClick.
 */
package com.dravabex.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import config.ConnectivityUtils;
import db.FileSearchCallback;
import mv.MessageDialog;
import request.BankListRequestManager;
import session.SessionManager;

/**
 * Eko money transfer entry, opened from the home screen's tile with no extras. The sender is the
 * logged-in retailer: the session's user id, which the add-beneficiary form sends as the sender.
 * The banks of the form's bank picker are loaded here into AppData.bankItems. Add Beneficiary
 * opens AddBeneMain.
 */
public class MoneyActivity extends AppCompatActivity implements View.OnClickListener, FileSearchCallback {
    public SessionManager session;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_money);
        setTitle(R.string.title_eko_money);
        session = new SessionManager(this);
        ((TextView) findViewById(R.id.eko_sender)).setText(getString(R.string.eko_sender, session.getUsername()));
        findViewById(R.id.btn_add_beneficiary).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.pleaseWaitText);
        progressDialog.setCancelable(false);
        // Called last because it shows the dialog and reads the session, both of which are set
        // just above.
        requestBankList();
    }

    /**
     * Offline it only shows the network dialog, with no retry. This screen calls it only from
     * onCreate, so the banks stay unloaded until the screen is created again.
     */
    public void requestBankList() {
        if (ConnectivityUtils.Companion.isConnected(this)) {
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.apiTokenKey, session.getApiToken());
            params.put(AppConfig.formatKey, AppConfig.jsonKey);
            BankListRequestManager.getInstance(this).send(this, AppConfig.ekoGetBankListUrl, params);
        } else {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
        }
    }

    @Override
    public void onResult(String action, String response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!action.equals(AppConfig.statusSuccess)) {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the add-beneficiary button registers this listener, so any click opens the form,
        // whether or not the bank list has loaded.
        startActivity(new Intent(this, AddBeneMain.class));
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
