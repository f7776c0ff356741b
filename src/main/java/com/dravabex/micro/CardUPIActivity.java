/*
 * Runs a micro ATM screen where the user chooses cash withdrawal (type 2) or balance enquiry (type
 * 4), hands the transaction to the external MicroAtmLoginScreen activity and shows what it
 * returns. A withdrawal first posts the amount through StatusFetcher; the reply arrives in
 * onResult, which launches the micro ATM screen with the server's TXN_ID. A balance enquiry
 * launches that screen at once with a locally built id. The outcome returns to onActivityResult
 * under request code 105 and fills the result views. Alongside this, the activity binds
 * LocationUpdatesService from onCreate/onStart until onStop, asks for fine-location permission,
 * and checks location settings so it can start updates once they are resolved.
 */
package com.dravabex.micro;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsaro.android.sdk.ekyc.SharedPref;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.dravabex.R;
import com.dravabex.service.LocationUpdatesService;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;

import app.report.transactions.StatusFetcher;

import db.FileSearchCallback;

import session.SessionManager;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;

import config.AppConfig;
import config.AppUtils;
import config.ConnectivityUtils;

import crash.CrashReporter;

import mv.MessageDialog;

import androidx.core.app.ActivityCompat;

import popup.PopupButtonListener;
import popup.PopupDialog;
import popup.PopupIconVisibility;
import popup.PopupType;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements FileSearchCallback so that the activity itself can be handed to StatusFetcher as
 * responseListener, with onResult receiving the server reply to the initiate request.
 */
public class CardUPIActivity extends AppCompatActivity implements View.OnClickListener, FileSearchCallback {
    public TextView transIdText, fpTransIdText, terminalIdText, cardTypeText, bankNameText, cardNameText;
    public TextView miniStatementText, typeText, transTypeText, rrnText, balanceAmountText, transAmountText, messageText, errorText;
    public Context context;
    public Toolbar toolbar;
    public SessionManager userSession;
    public AppUtils networkHelper;
    public EditText amountInput;
    public ProgressDialog progressDialog;
    public FileSearchCallback responseListener;
    public LinearLayout cashView;
    public Button cashWithdrawButton, balanceCheckButton;
    public static final String TAG = CardUPIActivity.class.getSimpleName();
    /**
     * Holds the selected mode: onClick sets it to 2 or 4, and launchMicroAtm sends it as the TYPE
     * extra. The default of 2 matches the withdrawal button highlighted in onCreate.
     */
    public int transactionType = 2;
    public String lastAmount = "", lastLatitude = "0", lastLongitude = "0", lastBalance = "0";

    /**
     * Stays null until onServiceConnected runs asynchronously after bindService, and is reset to
     * null on disconnect and in onStop, so callers must not assume it is set.
     */
    public LocationUpdatesService locationService = null;

    public SettingsClient locationClient;
    public LocationSettingsRequest locationSettingsRequest;

    // Tracks the bound state of the service.
    public boolean serviceBound = false;

    static {
        // Runs once when the class loads, so the compat vector setting is in place before any
        // instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    // Monitors the state of the connection to the service.
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is LocationUpdatesService's LocalBinder; any other
            // IBinder would throw ClassCastException here.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            serviceBound = true;
        }

        // Android calls this only when the service connection is lost unexpectedly, not on
        // unbindService. Clearing serviceBound here lets onStart bind again.
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
            serviceBound = false;
        }
    };

    /**
     * Hides the result panel and blanks the fields that onActivityResult fills, so switching
     * between withdrawal and balance enquiry leaves no earlier result on screen.
     */
    public final void resetResultViews() {
        findViewById(R.id.data_response).setVisibility(View.GONE);
        messageText.setText("");
        transAmountText.setText("");
        balanceAmountText.setText("");
        rrnText.setText("");
        transTypeText.setText("");
        typeText.setText("");
        cardNameText.setText("");
        bankNameText.setText("");
        cardTypeText.setText("");
        terminalIdText.setText("");
        fpTransIdText.setText("");
        transIdText.setText("");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // The two mode buttons only change state and styling; only btn_add starts a
            // transaction.
            switch (v.getId()) {
                case R.id.cashwith:
                    try {
                        resetResultViews();
                        // Withdrawal needs an amount, so the amount field is shown. The selected
                        // button gets white text on the highlight drawable, and the other button
                        // is set back to black on the plain drawable.
                        transactionType = 2;
                        findViewById(R.id.edit_amount).setVisibility(View.VISIBLE);
                        cashWithdrawButton.setTextColor(Color.WHITE);
                        findViewById(R.id.cashwith).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        balanceCheckButton.setTextColor(Color.BLACK);
                        findViewById(R.id.balcheck).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.balcheck:
                    try {
                        resetResultViews();
                        // Balance enquiry sends no amount (launchMicroAtm receives an empty
                        // string), so the amount field is hidden and the highlight moves to the
                        // balance button.
                        transactionType = 4;
                        findViewById(R.id.edit_amount).setVisibility(View.GONE);
                        cashWithdrawButton.setTextColor(Color.BLACK);
                        findViewById(R.id.cashwith).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        balanceCheckButton.setTextColor(Color.WHITE);
                        findViewById(R.id.balcheck).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.btn_add:
                    // A withdrawal goes to the server first. The micro ATM screen opens only
                    // later, from onResult, after a non-empty TXN_ID comes back.
                    if (transactionType == 2) {
                        if (validateAmount()) {
                            submitTransaction(amountInput.getText().toString().trim());
                        }
                    } else if (transactionType == 4) {
                        // A balance enquiry skips the server. Its id is the session prefix
                        // followed by the current epoch milliseconds; for example, prefix "TX" at
                        // 1234567 ms gives "TX1234567".
                        launchMicroAtm(userSession.getTransactionIdPrefix() + System.currentTimeMillis(), "");
                    }
                    break;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. requestInputFocus switches this to always visible when
        // amount validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_card);
        context = this;
        // Stored so that submitTransaction can pass this activity to StatusFetcher as the reply
        // callback.
        responseListener = this;

        userSession = new SessionManager(getApplicationContext());
        networkHelper = new AppUtils(getApplicationContext());

        // Made non-cancelable so the user cannot dismiss it while the initiate request is pending;
        // onResult hides it when the reply arrives.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.micro_atm));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        amountInput = (EditText) findViewById(R.id.input_amount);
        errorText = (TextView) findViewById(R.id.errorinputAmount);

        cashView = (LinearLayout) findViewById(R.id.cash_view);
        cashWithdrawButton = (Button) findViewById(R.id.cashwith);
        balanceCheckButton = (Button) findViewById(R.id.balcheck);
        // This initial styling mirrors the default transactionType of 2, with withdrawal shown as
        // selected.
        cashWithdrawButton.setTextColor(Color.WHITE);
        cashWithdrawButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        balanceCheckButton.setTextColor(Color.BLACK);
        balanceCheckButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        findViewById(R.id.cashwith).setOnClickListener(this);
        findViewById(R.id.balcheck).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

        // The result panel stays hidden until a request-code-105 result arrives with RESULT_OK.
        findViewById(R.id.data_response).setVisibility(View.GONE);
        messageText = (TextView) findViewById(R.id.MESSAGE);
        transAmountText = (TextView) findViewById(R.id.TRANS_AMOUNT);
        balanceAmountText = (TextView) findViewById(R.id.BALANCE_AMOUNT);
        rrnText = (TextView) findViewById(R.id.RRN);
        transTypeText = (TextView) findViewById(R.id.TRANS_TYPE);
        typeText = (TextView) findViewById(R.id.TYPE);
        cardNameText = (TextView) findViewById(R.id.CARD_NAME);
        bankNameText = (TextView) findViewById(R.id.BANK_NAME);
        cardTypeText = (TextView) findViewById(R.id.CARD_TYPE);
        terminalIdText = (TextView) findViewById(R.id.TERMINAL_ID);
        fpTransIdText = (TextView) findViewById(R.id.FP_TRANS_ID);
        transIdText = (TextView) findViewById(R.id.TRANS_ID);
        miniStatementText = (TextView) findViewById(R.id.MINI_STATEMENT);

        // Binding is asynchronous, so locationService stays null until onServiceConnected fires.
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // Check GPS and request permission if not granted
        if (!hasLocationPermission()) {
            // The user's answer arrives in onRequestPermissionsResult under request code 34, which
            // runs the same settings check if permission is granted.
            requestLocationPermission();
        } else {
            // Permission already granted, check location settings
            if (!AppUtils.isLocationEnabled(context)) {
                // The settings check runs only when location is currently off; with location
                // already on, nothing further is requested here.
                checkLocationSettings();
            }
        }
    }

    /**
     * Checks only ACCESS_FINE_LOCATION; coarse-only permission counts as not granted.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    public final void requestInputFocus(View inputView) {
        if (inputView.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void requestLocationPermission() {
        // This is true when the user denied the permission earlier without choosing not to be
        // asked again; in that case a rationale is shown before asking again.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user.
        if (shouldProvideRationale) {
            // The snackbar's OK action requests the permission with the same code 34 as the else
            // branch, so both paths reach the same result handler.
            Snackbar.make(findViewById(R.id.coordinator2),
                            R.string.permission_rationale,
                            -2)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(CardUPIActivity.this,
                                    new String[]{permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    })
                    .show();
        } else {
            // Request permission.
            ActivityCompat.requestPermissions(CardUPIActivity.this,
                    new String[]{permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless: they neither stack dialogs
     * nor dismiss one that is not open.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds after onStop released the binding.
        if (!serviceBound) {
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // The fields are cleared by hand because unbindService does not trigger
        // onServiceDisconnected. Leaving serviceBound true would stop onStart from binding again.
        if (serviceBound) {
            // Unbind from the service.
            unbindService(serviceConnection);
            serviceBound = false;
            locationService = null;
        }
        super.onStop();
    }

    // Check if current location settings are compatible for making the request
    public final void checkLocationSettings() {
        // Builds a location request with a 10 s interval and a 5 s fastest interval, and asks Play
        // services whether the device settings can satisfy it. On success nothing is done. A
        // failure with status 6 opens the system resolution dialog under request code 100, which
        // onActivityResult handles. Any other status code is silently ignored.
        locationClient = LocationServices.getSettingsClient(context);

        // Creates a LocationRequest and a settings request builder to check current settings
        // of device before making location request.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(100);

        LocationSettingsRequest.Builder locationSettingsRequestBuilder = new LocationSettingsRequest.Builder();
        locationSettingsRequestBuilder.addLocationRequest(locationRequest);
        locationSettingsRequest = locationSettingsRequestBuilder.build();

        try {
            locationClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Settings already compatible
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The cast assumes every failure from the settings check is an ApiException;
                    // any other exception type would throw ClassCastException inside this
                    // listener.
                    ApiException apiException = (ApiException) e;
                    switch (apiException.getStatusCode()) {
                        // Resolution required
                        case 6:
                            try {
                                // Show the resolution dialog; the result arrives in onActivityResult().
                                ResolvableApiException resolvable = (ResolvableApiException) apiException;
                                resolvable.startResolutionForResult(CardUPIActivity.this, 100);
                            } catch (IntentSender.SendIntentException sendEx) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (AppConfig.enabledFlag)
            Log.e(TAG, "onRequestPermissionResult");

        // Code 34 matches both permission requests made in requestLocationPermission.
        if (requestCode == 34) {
            // Empty results mean the request was cancelled; that case is only logged, and nothing
            // else happens.
            if (grantResults.length <= 0) {
                // Empty results mean the request was cancelled.
                if (AppConfig.enabledFlag)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, check location settings
                if (!AppUtils.isLocationEnabled(context)) {
                    checkLocationSettings();
                }
            } else {
                // Permission denied.
                Snackbar.make(findViewById(R.id.coordinator2), R.string.permission_denied_explanation,
                                -2)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                // Opens the system app-details page, where the user can grant the
                                // permission by hand. FLAG_ACTIVITY_NEW_TASK starts that page in
                                // its own task.
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.dravabex", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (AppConfig.enabledFlag)
                Log.e("ID : ", requestCode +
                        " resultCode = " + resultCode +
                        " data = " + (data != null ? data.getDataString() : null));

            // Code 105 matches the startActivityForResult call in launchMicroAtm.
            if (requestCode == 105) {
                if (resultCode == Activity.RESULT_OK) {
                    //Below code is for : Success Result Scenario
                    findViewById(R.id.data_response).setVisibility(View.VISIBLE);
                    // Missing extras fall back to defaults: status false, both amounts 0.0 and
                    // type 2. A missing type is therefore shown as CASH WITHDRAWAL.
                    Boolean transStatus = data.getBooleanExtra("TRANS_STATUS", false);
                    String message = data.getStringExtra("MESSAGE");
                    Double transAmount = data.getDoubleExtra("TRANS_AMOUNT", 0.0);
                    Double balanceAmount = data.getDoubleExtra("BALANCE_AMOUNT", 0.0);
                    String rrn = data.getStringExtra("RRN");
                    String transType = data.getStringExtra("TRANS_TYPE");
                    int type = data.getIntExtra("TYPE", 2);
                    String cardNumber = data.getStringExtra("CARD_NAME");
                    String bankName = data.getStringExtra("BANK_NAME");
                    String cardType = data.getStringExtra("CARD_TYPE");
                    String terminalId = data.getStringExtra("TERMINAL_ID");
                    String fpTransId = data.getStringExtra("FP_TRANS_ID");

                    String txnId = data.getStringExtra("TRANS_ID");

                    if (type == 7) {
                        data.getParcelableArrayListExtra("LIST");
                    }

                    messageText.setText(message);
                    // The message colour shows the outcome: green when TRANS_STATUS is true, red
                    // otherwise, whatever the message text says.
                    if (transStatus) {
                        messageText.setTextColor(Color.parseColor(AppConfig.colorGreen));
                    } else {
                        messageText.setTextColor(Color.parseColor(AppConfig.colorRed));
                    }
                    // The amount is shown as the rupee prefix followed by Double's string form;
                    // for example, 500 is displayed as prefix plus "500.0".
                    transAmountText.setText(AppConfig.rupeePrefix + transAmount);
                    balanceAmountText.setText(AppConfig.rupeePrefix + balanceAmount);
                    rrnText.setText(rrn);
                    transTypeText.setText(transType);
                    // Turns the numeric TYPE into its label through transactionTypeName; an
                    // unknown code leaves the field blank.
                    typeText.setText(transactionTypeName(type));
                    cardNameText.setText(cardNumber);
                    bankNameText.setText(bankName);
                    cardTypeText.setText(cardType);
                    terminalIdText.setText(terminalId);
                    fpTransIdText.setText(fpTransId);
                    transIdText.setText(txnId);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    //Code to handle the cancelled scenario
                    new PopupDialog.PopupDialogBuilder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                            .setTitle(context.getResources().getString(R.string.oops))
                            .setMessage("Cancelled")
                            .setNegativeButtonText(getResources().getString(R.string.cancel))
                            .setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey))
                            .setPositiveButtonText(getResources().getString(R.string.ok))
                            .setPositiveButtonColor(Color.parseColor(AppConfig.colorAmber))
                            .setAnimation(PopupType.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                            .setPositiveListener(new PopupButtonListener() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .setNegativeListener(new PopupButtonListener() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .build();
                }
            } else if (requestCode == 100) {
                // Code 100 is the location-settings resolution started in checkLocationSettings;
                // location updates start only if the user accepted.
                if (resultCode == Activity.RESULT_OK) {
                    // Location settings were resolved; start location updates.
                    locationService.requestLocationUpdates();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Builds the launch intent for the micro ATM screen. Merchant id, mobile number and
     * super-merchant id come from SharedPref; the password, latitude and longitude come from the
     * session. If the session latitude or longitude is not numeric, Double.parseDouble throws, the
     * catch below logs the error, and the screen is not launched.
     */
    public final void launchMicroAtm(String random, String enteredAmount) {
        try {
            String txnID = "" + random;
            Intent microATMIntent = new Intent(context, MicroAtmLoginScreen.class);

            microATMIntent.putExtra("MERCHANT_USERID", SharedPref.Companion.getInstance().getString(SharedPref.Key.MERCHANT_USERID).toString());
            microATMIntent.putExtra("MERCHANT_PASSWORD", userSession.getMerchantPassword());
            microATMIntent.putExtra("AMOUNT", enteredAmount);
            microATMIntent.putExtra("REMARKS", "remark testing transactions");
            microATMIntent.putExtra("MOBILE_NUMBER", SharedPref.Companion.getInstance().getString(SharedPref.Key.MOBILE_NUMBER).toString());
            microATMIntent.putExtra("AMOUNT_EDITABLE", true);
            microATMIntent.putExtra("TXN_ID", txnID);
            microATMIntent.putExtra("SUPER_MERCHANTID", SharedPref.Companion.getInstance().getString(SharedPref.Key.SUPER_MERCHANTID).toString());
            microATMIntent.putExtra("IMEI", "sampleImei");
            // Latitude and longitude are stored as strings in the session and converted to doubles
            // here, for example "12.97" becomes 12.97.
            microATMIntent.putExtra("LATITUDE", Double.parseDouble(userSession.getLatitude()));
            microATMIntent.putExtra("LONGITUDE", Double.parseDouble(userSession.getLongitude()));
            microATMIntent.putExtra("MICROATM_MANUFACTURER", 2);
            // Passes the currently selected mode (2 or 4), which the returned TYPE extra later
            // reports back.
            microATMIntent.putExtra("TYPE", transactionType);
            microATMIntent.putExtra("MICROATM_MANUFACTURER", 2);

            // When AppConfig.enabledFlag is set, every extra is logged as key and value, with the
            // MERCHANT_PASSWORD value replaced by "****".
            Bundle extras = new Bundle();
            extras = microATMIntent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (AppConfig.enabledFlag)
                        Log.e("SimpleTAG", key + " : " + ("MERCHANT_PASSWORD".equals(key) ? "****" : extras.get(key)));
                }
            }

            // The result is handled in onActivityResult under request code 105.
            startActivityForResult(microATMIntent, 105);
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Checks only that the trimmed amount is not empty, so "0" or non-numeric text passes. For
     * example, "   " trims to length 0: the error text is shown, the field takes focus with the
     * keyboard, and false is returned.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                requestInputFocus(amountInput);
                return false;
            }

            // Hides any error left from an earlier failed attempt once the input is non-empty.
            errorText.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onResult(String result, String message) {
        try {
            hideProgress();
            if (result.equals("0000")) {
                // The strings "null", "" and "[]" are treated as an empty reply, which gets a
                // generic retry toast instead of JSON parsing.
                if (message.equals("null") || message.equals("") || message.equals("[]")) {

                    Toast toast = Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // Malformed JSON throws here and jumps to the catch, so the amount field is
                    // not cleared in that case.
                    JSONObject obj = new JSONObject(message);
                    String rsp = "";
                    if (obj.has("response_code")) {
                        rsp = obj.getString("response_code");
                    }
                    String msg = "";
                    if (obj.has("response_msg")) {
                        msg = obj.getString("response_msg");
                    }
                    String txnID = "";
                    if (obj.has("TXN_ID")) {
                        txnID = obj.getString("TXN_ID");
                    }
                    // The micro ATM screen is launched only when TXN_ID is present and non-empty;
                    // otherwise response_msg is shown in a toast, and it may be blank.
                    if (obj.has("TXN_ID")) {

                        if (txnID.length() > 0) {
                            launchMicroAtm(txnID, amountInput.getText().toString().trim());
                        } else {
                            Toast toast = Toast.makeText(context, " " + msg, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(context, " " + msg, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            } else {
                // A result other than "0000" is shown with the result code as the title and the
                // message as the body; neither button does anything further.
                new PopupDialog.PopupDialogBuilder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(result)
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok))
                        .setPositiveButtonColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(PopupType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .setPositiveListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }

            // Clearing the field after the launch means a retry needs the amount typed again.
            amountInput.setText("");

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the amount with the session API token and format key to the configured initiate URL.
     * StatusFetcher delivers the answer to onResult, which also hides the progress dialog shown
     * here.
     */
    public final void submitTransaction(final String amount) {
        try {
            // Proceed only when a network connection is available
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(getString(R.string.please_wait));
                showProgress();

                // Send the amount and the session token to initiate the transaction
                Map<String, String> param = new HashMap<String, String>();
                param.put(AppConfig.apiTokenKey, userSession.getApiToken());
                param.put(AppConfig.amountKey, amount);
                param.put(AppConfig.formatKey, AppConfig.jsonKey);
                StatusFetcher.getInstance(context).fetchStatus(responseListener, AppConfig.initiateFingpayMatmUrl, param);
            } else {
                // When offline, no request is sent and no progress dialog is shown, only this
                // error dialog.
                MessageDialog dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Maps micro ATM type codes to display labels. Any code not listed, such as 5, returns an
     * empty string.
     */
    public final String transactionTypeName(int type) {
        String transType = "";
        if (type == 2) {
            transType = "CASH WITHDRAWAL";
        } else if (type == 3) {
            transType = "CASH DEPOSIT";
        } else if (type == 4) {
            transType = "BALANCE ENQUIRY";
        } else if (type == 7) {
            transType = "MINI STATEMENT";
        } else if (type == 8) {
            transType = "CHANGE PIN";
        } else if (type == 9) {
            transType = "CARD ACTIVATION";
        } else if (type == 10) {
            transType = "PIN RESET";
        }

        return transType;
    }

    @Override
    public void onBackPressed() {

        // Back simply finishes the activity, whether or not a request or the micro ATM flow is in
        // progress.
        finish();

    }
}
