package com.dravabex.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravabex.R;
import com.dravabex.model.RechargeBean;

import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import config.ConnectivityUtils;
import crash.CrashReporter;
import db.ActionListener;
import db.FileSearchCallback;
import mv.MessageDialog;
import session.SessionManager;
import za.RemitterSender;

/**
 * The DMT entry: looks up the remitter by mobile with the provider the session names (IPAY or
 * DMR6). The reply's remitter and form fields are stored (session, FieldRegistry) for the screens
 * it opens: a verified remitter goes to IPayTabsActivity, one with an OTP to verify to
 * IPayCreateSenderIsVerifiedActivity, and a remitter not found, not registered correctly or
 * waiting for KYC to IPayCreateSenderActCodeActivity. It stays underneath them as
 * AppConfig.cachedDbHelperC: once a remitter's KYC is done they send "REMITTER_DETAILS" and it
 * looks the remitter up again.
 */
public class MoneyIPayActivity extends AppCompatActivity implements View.OnClickListener, FileSearchCallback, ActionListener {
    public static final String TAG = MoneyIPayActivity.class.getSimpleName();
    public Context context;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public EditText mobileInput;
    public TextView mobileError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_ipay);
        context = this;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(session.getIpayDmtName());
        setSupportActionBar(toolbar);
        mobileInput = findViewById(R.id.input_mobile);
        mobileError = findViewById(R.id.errorinputmobile);
        findViewById(R.id.btn_search).setOnClickListener(this);
        AppConfig.cachedDbHelperC = this;
    }

    @Override
    public void onDestroy() {
        if (AppConfig.cachedDbHelperC == this) {
            AppConfig.cachedDbHelperC = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search) {
            String mobile = mobileInput.getText().toString().trim();
            if (mobile.length() <= 9) {
                mobileError.setText(getString(R.string.err_v_msg_usernamep));
                mobileError.setVisibility(View.VISIBLE);
                mobileInput.requestFocus();
            } else {
                mobileError.setVisibility(View.GONE);
                requestRemitter(mobile);
            }
        }
    }

    /**
     * Asks the provider's remitter details URL for the remitter of this mobile; the answer comes
     * back in onResult.
     */
    public final void requestRemitter(String mobile) {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                progressDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.apiTokenKey, session.getApiToken());
                map.put("mobile", mobile);
                map.put(AppConfig.outletIdKey, session.getOutlet().getIpayoutletid());
                map.put(AppConfig.formatKey, AppConfig.jsonKey);
                if (session.getDmtType().equals(AppConfig.ipayLabel)) {
                    RemitterSender.getInstance(context).send(this, AppConfig.ipayRemitterDetailsUrl, map);
                } else if (session.getDmtType().equals(AppConfig.dmr6Tag)) {
                    RemitterSender.getInstance(context).send(this, AppConfig.dmr6RemitterDetailsUrl, map);
                }
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(e.toString()).show();
        }
    }

    @Override
    public void onResult(String code, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Class<? extends Activity> next;
        if (code.equals("TXN")) {
            next = session.getOtpFlag().equals("0") ? IPayCreateSenderIsVerifiedActivity.class : IPayTabsActivity.class;
        } else if (code.equals("RNF") || code.equals("IRN") || code.equals("KYC")) {
            next = IPayCreateSenderActCodeActivity.class;
        } else {
            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            return;
        }
        startActivity(new Intent(context, next));
        overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
    }

    /**
     * "REMITTER_DETAILS": the remitter's KYC is done; the remitter is looked up again.
     */
    @Override
    public void onRechargeUpdate(SessionManager sessionManager, RechargeBean rechargeBean, String action, String msg) {
        if ("REMITTER_DETAILS".equals(action)) {
            requestRemitter(session.getMobile());
        }
    }
}
