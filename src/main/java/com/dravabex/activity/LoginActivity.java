/*
 * Login screen: checks that user id and password are non-empty, then sends the trimmed user id and
 * the password through TransactionListRequestSender to the login address while a progress dialog
 * is shown. The sender's reply comes back to onResult, which closes the dialog; on the success
 * code it reads the session to open either the KYC screen or the home host and finishes itself,
 * otherwise it shows the reply text in an error dialog. With no network, no request is sent and an
 * error dialog appears instead.
 */
package com.dravabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import config.ConnectivityUtils;
import crash.CrashReporter;
import db.FileSearchCallback;
import mv.MessageDialog;
import requests.TransactionListRequestSender;
import session.SessionManager;

/**
 * The app's start: user id and password are checked by the server, whose reply starts the session,
 * and the home screen opens (the KYC screen first while the retailer's KYC is not approved).
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, FileSearchCallback {
    public static final String TAG = "LoginActivity";
    public EditText userIdInput, passwordInput;
    public TextInputLayout userIdLayout, passwordLayout;
    public Button loginButton;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userIdLayout = findViewById(R.id.input_layout_userid);
        passwordLayout = findViewById(R.id.input_layout_password);
        userIdInput = findViewById(R.id.input_userid);
        passwordInput = findViewById(R.id.input_password);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.pleaseWaitText);
        // Back presses and outside taps cannot close the dialog; only onResult dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // The && chain checks the password only once the user id passes, so at most one field
        // shows an error.
        if (view.getId() == R.id.btn_login && validateUserId() && validatePassword()) {
            requestLogin();
        }
    }

    public final boolean validateUserId() {
        // Trimmed, so a user id of only spaces counts as empty.
        if (userIdInput.getText().toString().trim().length() < 1) {
            userIdLayout.setError(getString(R.string.err_msg_userid));
            userIdInput.requestFocus();
            return false;
        }
        userIdLayout.setErrorEnabled(false);
        return true;
    }

    public final boolean validatePassword() {
        // Not trimmed: a password of spaces passes and is sent exactly as typed.
        if (passwordInput.getText().toString().length() < 1) {
            passwordLayout.setError(getString(R.string.err_msg_password));
            passwordInput.requestFocus();
            return false;
        }
        passwordLayout.setErrorEnabled(false);
        return true;
    }

    public final void requestLogin() {
        try {
            if (ConnectivityUtils.Companion.isConnected(this)) {
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.uidKey, userIdInput.getText().toString().trim());
                // Only the user id goes into params; the password travels as its own argument to
                // the sender.
                TransactionListRequestSender.getInstance(this).sendRequest(this, passwordInput.getText().toString(),
                        "1", true, AppConfig.loginUrl, params);
            } else {
                new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // An exception here is only reported to the crash reporter; the user sees no message.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String action, String response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (action.equals(AppConfig.statusSuccess)) {
            // With the KYC switch on, a retailer whose KYC is not approved yet goes to the KYC
            // screen in its login flow ("JAI"); the rest go home.
            SessionManager session = new SessionManager(this);
            // Example: KYC flag "true" with status "PENDING" opens KycActivity; flag "false" opens
            // the home host whatever the status.
            if (session.getKycFlag().equals("true") && !session.getKycStatus().equals("APPROVED")) {
                startActivity(new Intent(this, KycActivity.class).putExtra(AppConfig.typeKeyAlt, "JAI"));
            } else {
                startActivity(new Intent(this, CustomActivity.class));
            }
            // Finishing removes the login screen from the back stack, so Back from the next screen
            // does not return here.
            finish();
        } else {
            // Any other action shows the response text as it came, whether a server message or the
            // sender's own error text.
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
        }
    }
}
