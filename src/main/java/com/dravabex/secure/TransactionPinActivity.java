/*
 * Collects a PIN, merges it with the request fields the caller put in the intent extras and posts
 * the set to the recharge URL; onRechargeResult then stores the new balance, notifies the
 * registered listener and shows the outcome. The request map is a field, so the listener receives
 * the exact fields that were sent.
 */
package com.dravabex.secure;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;
import com.dravabex.model.RechargeBean;

import java.util.HashMap;
import java.util.Map;

import cc.EkoRequestManager;
import config.AppConfig;
import config.ConnectivityUtils;
import db.BeneficiaryResultListener;
import mv.MessageDialog;
import pc.ImageLoader;
import session.SessionManager;

/**
 * Asks for the transaction PIN of a recharge or bill payment that the DTH screen or the biller
 * form prepared (its request fields arrive as extras) and sends the payment with the PIN. The
 * result is shown as the forms show it; the screen that registered in AppConfig.cachedRequestCompleteListener
 * is told, so it refreshes its balance.
 */
public class TransactionPinActivity extends AppCompatActivity implements View.OnClickListener, BeneficiaryResultListener {
    /**
     * Each key is copied from the extras on submit; a key the caller did not put arrives as a null
     * value, since getStringExtra returns null for it.
     */
    public static final String[] REQUEST_KEYS = {AppConfig.mnKey, AppConfig.opKey, AppConfig.amountKey, AppConfig.custMnKey,
            AppConfig.field1Key, AppConfig.field2Key, AppConfig.field3Key, AppConfig.field4Key, AppConfig.field5Key,
            AppConfig.field6Key, AppConfig.field7Key, AppConfig.field8Key, AppConfig.field9Key, AppConfig.field10Key};
    public SessionManager session;
    public EditText pinInput;
    public ProgressDialog progressDialog;
    public Map<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_pin);
        session = new SessionManager(this);
        ImageLoader.load((ImageView) findViewById(R.id.pin_icon), getIntent().getStringExtra(AppConfig.opIconTag), null);
        ((TextView) findViewById(R.id.pin_summary)).setText(getIntent().getStringExtra(AppConfig.textKey));
        pinInput = findViewById(R.id.input_pin);
        findViewById(R.id.pin_submit).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.pleaseWaitText);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        String pin = pinInput.getText().toString().trim();
        // Trimmed first, so a PIN of only spaces counts as empty and nothing is sent.
        if (pin.isEmpty()) {
            pinInput.setError(getString(R.string.err_msg_pin));
            return;
        }
        if (!ConnectivityUtils.Companion.isConnected(this)) {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            return;
        }
        // Shown only after both checks pass, so a rejected tap never leaves the dialog up.
        progressDialog.show();
        // Re-put on every tap, so a retry after an error sends the same fields with the newly
        // typed PIN.
        for (String key : REQUEST_KEYS) {
            params.put(key, getIntent().getStringExtra(key));
        }
        params.put(AppConfig.apiTokenKey, session.getApiToken());
        params.put(AppConfig.pinKey, pin);
        params.put(AppConfig.formatKey, AppConfig.jsonKey);
        EkoRequestManager.getInstance(this).execute(this, AppConfig.rechargeUrl, params);
    }

    @Override
    public void onRechargeResult(String status, String message, RechargeBean rechargeBean) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only a RECHARGE status with a bean is a finished payment; any other status, or a null
        // bean, shows message as an error and leaves the screen open for another try.
        if (status.equals("RECHARGE") && rechargeBean != null) {
            String result = rechargeBean.getStatus();
            // The balance is saved for success, pending or failed only; any other status leaves
            // the stored balance as it was.
            if (result.equals(AppConfig.statusSuccess) || result.equals(AppConfig.statusPending) || result.equals(AppConfig.statusFailed)) {
                session.setBalance(rechargeBean.getBalance());
            }
            // Told before the dialog shows, so the caller's update does not wait on the user.
            if (AppConfig.cachedRequestCompleteListener != null) {
                AppConfig.cachedRequestCompleteListener.onRequestComplete(session, rechargeBean.getRemark(), result, params);
            }
            // Type 2 for success or pending, 1 otherwise; the title is the pending string for
            // pending and the raw status for the rest, so a failed payment is titled with its own
            // status text.
            new MessageDialog(this, result.equals(AppConfig.statusSuccess) || result.equals(AppConfig.statusPending) ? 2 : 1)
                    .setTitle(result.equals(AppConfig.statusPending) ? getString(R.string.pending) : result)
                    .setMessage(rechargeBean.getRemark())
                    .setPositiveListener(new MessageDialog.DialogActionListener() {
                        @Override
                        public void onAction(MessageDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        } else {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
        }
    }
}
