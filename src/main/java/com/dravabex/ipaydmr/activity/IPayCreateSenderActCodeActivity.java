/*
 * Runs a remitter registration screen that builds up to fifteen server-configured input fields,
 * validates them, and posts them with an optional OTP to a remitter endpoint chosen by the
 * session's DMT type. initViews first copies the enabled FieldRegistry entries into fieldConfigs.
 * Every later visibility, limit and attribute lookup reads that copy, so it must be loaded before
 * any field is set up. Server replies reach onResult, which moves to another screen, asks for
 * remitter details, or switches to a fingerprint KYC step. The scanner result for that step
 * returns through onActivityResult and is posted as JSON from a worker thread. Location support
 * binds LocationUpdatesService between onStart and onStop, requests permission with code 34 and
 * resolves disabled location settings with code 100.
 */
package com.dravabex.ipaydmr.activity;

import model.FieldConfig;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

import android.Manifest;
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
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lordafen.scandata.ScanConstants;
import com.lordafen.scandata.ScanFingerprintDataActivity;
import com.dravabex.R;
import com.dravabex.service.LocationUpdatesService;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import config.AppConfig;
import config.AppUtils;
import config.ConnectivityUtils;

import mv.MessageDialog;

import db.FileSearchCallback;
import db.ActionListener;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

import network.ApiClient;

import popup.PopupButtonListener;
import popup.PopupDialog;
import popup.PopupIconVisibility;
import popup.PopupType;

import registry.FieldRegistry;

import crash.CrashReporter;

import za.RemitterSender;

import session.SessionManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import scanconfig.ScanConfig;

/**
 * Acts as the click listener for the send and biometric buttons, and as the FileSearchCallback
 * handed to RemitterSender in sendRegistration and requestOtp; onResult is its implementation of
 * that interface.
 */
public class IPayCreateSenderActCodeActivity extends AppCompatActivity implements View.OnClickListener, FileSearchCallback {
    /**
     * Used as the log tag and as the breadcrumb passed to CrashReporter.log before exceptions are
     * recorded.
     */
    public static final String TAG = IPayCreateSenderActCodeActivity.class.getSimpleName();
    /**
     * OTP row, shown only while the session OTP flag is "0"; that is also the only case in which
     * validateOtp checks the OTP and sendRegistration sends it.
     */
    public LinearLayout otpLayout;
    public EditText otpInput;
    public TextView otpError;
    public Context context;
    /**
     * The fifteen field inputs map one-to-one to the keys field1Key to field15Key and to the
     * layout containers R.id.field1 to R.id.field15. usernameInput is prefilled from the session
     * and validated, but sendRegistration sends the session mobile rather than its text.
     */
    public EditText usernameInput, field1Input, field2Input, field3Input, field4Input, field5Input, field6Input, field7Input, field8Input,
            field9Input, field10Input, field11Input, field12Input, field13Input, field14Input, field15Input;
    /**
     * Error labels paired with the inputs above. The validators fill and show them, and the text
     * watcher hides them when an input is cleared.
     */
    public TextView usernameError, field1Error, field2Error, field3Error, field4Error, field5Error, field6Error, field7Error, field8Error,
            field9Error, field10Error, field11Error, field12Error, field13Error, field14Error, field15Error;
    /**
     * Shared by sendRegistration, requestOtp and the KYC post. showProgressDialog and
     * hideProgressDialog check isShowing, so repeated calls neither stack nor fail.
     */
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    /**
     * Set to this activity in initViews and passed to RemitterSender as the reply handler.
     */
    public FileSearchCallback callback;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Prefix for field errors: with a config title of "PAN" the label reads "Please enter the
     * PAN".
     */
    public String enterPrompt = "Please enter the ";
    /**
     * Copies of the enabled FieldRegistry entries. The field is null until initViews calls
     * loadFieldDefinitions, and every isField and getField helper returns its default while it is
     * null or empty.
     */
    public List<FieldConfig> fieldConfigs;
    /**
     * Option names for getFieldAttribute. Each must equal one of the literals compared there
     * (title, type, defaultvalue, parametername), or the call returns an empty string.
     */
    public String titleKey = "title";
    public String defaultValueKey = "defaultvalue";
    public String typeKey = "type";
    public String parameterNameKey = "parametername";
    /**
     * Keys compared with FieldConfig.getKey. The number in each key also picks the matching input,
     * error label, validator and layout container.
     */
    public String field1Key = "field1";
    public String field2Key = "field2";
    public String field3Key = "field3";
    public String field4Key = "field4";
    public String field5Key = "field5";
    public String field6Key = "field6";
    public String field7Key = "field7";
    public String field8Key = "field8";
    public String field9Key = "field9";
    public String field10Key = "field10";
    public String field11Key = "field11";
    public String field12Key = "field12";
    public String field13Key = "field13";
    public String field14Key = "field14";
    public String field15Key = "field15";
    /**
     * Assigned on each requestLocationSettings call and read only inside that method.
     */
    public SettingsClient locationClient;
    public LocationSettingsRequest locationSettingsRequest;
    public String maleValue = "MALE";
    /**
     * Callers null-check this because binding completes asynchronously after onStart, and onStop
     * or a disconnect clears it again.
     */
    public LocationUpdatesService locationService = null;
    /**
     * Set true as soon as bindService succeeds in onStart, which is before onServiceConnected
     * runs. onStart reads it to avoid binding twice, and onStop reads it to decide whether to
     * unbind.
     */
    public boolean serviceBound = false;
    public Toolbar toolbar;
    /**
     * Receives the bound LocationUpdatesService. The activity holds this binding from onStart to
     * onStop.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast only works for the in-process LocalBinder that LocationUpdatesService
            // returns from its binding.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process dies. Clearing both fields makes the later null
            // checks skip location requests and lets the next onStart bind again.
            locationService = null;
            serviceBound = false;
        }
    };

    static {
        // Being static, this runs once when the class loads and switches on compat vector loading
        // for the whole process before any layout of this screen is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry. focusView switches the mode to always visible when a
        // validation error focuses an input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // All view setup happens inside initViews, so anything it throws is recorded there and
        // onCreate still returns normally.
        initViews();
    }

    /**
     * Binds views and shapes the form from fieldConfigs, then starts the location permission or
     * settings flow. Everything runs in one try block, so an exception at any step skips every
     * later step, including the text watchers and button listeners, and is only recorded by
     * CrashReporter.
     */
    public final void initViews() {
        try {
            setContentView(R.layout.activity_ipay_remitter);
            context = this;
            // Stored so that sendRegistration and requestOtp can pass this activity as the reply
            // handler.
            callback = this;
            progressDialog = new ProgressDialog(context);
            // Not cancelable, so once a request starts only hideProgressDialog removes it; each
            // reply handler in this class calls it.
            progressDialog.setCancelable(false);
            toolbar = findViewById(R.id.toolbar);
            // Uses the application context, so the session object does not hold a reference to
            // this activity.
            sessionManager = new SessionManager(getApplicationContext());
            toolbar.setTitle("Register Remitter");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
            // The toolbar's back arrow behaves like the system back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Kept as a field; the permission-denied snackbar looks up the same coordinator by id
            // again.
            coordinatorLayout = findViewById(R.id.coordinator2);
            // Must run before the field blocks below, because isFieldVisible and getFieldAttribute
            // read fieldConfigs. The method also assigns fieldConfigs itself.
            fieldConfigs = loadFieldDefinitions();
            usernameInput = findViewById(R.id.input_username);
            usernameInput.setText(sessionManager.getMobile());
            usernameError = findViewById(R.id.errorinputUserName);
            field1Input = findViewById(R.id.input_field1);
            field1Error = findViewById(R.id.errorinputfield1);

            //defining field1
            if (isFieldVisible(field1Key)) {
                // A field is shown only when an enabled config with key field1 exists.
                // loadFieldDefinitions drops disabled configs, so a missing config and a disabled
                // one both end in the else branch with View.GONE.
                findViewById(R.id.field1).setVisibility(View.VISIBLE);
                field1Input.setHint(getFieldAttribute(field1Key, titleKey));
                // The default is applied only when it is non-empty and not the literal text
                // "null". A null default from the config would make length() throw and end
                // initViews through the outer catch.
                if (getFieldAttribute(field1Key, defaultValueKey).length() > 0 && !getFieldAttribute(field1Key, defaultValueKey).equals("null"))
                    field1Input.setText(getFieldAttribute(field1Key, defaultValueKey));
                // Only "text" and "numeric" change the input type; any other type keeps the one
                // set in the layout.
                if (getFieldAttribute(field1Key, typeKey).equals("text")) {
                    field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field1Key, typeKey).equals("numeric")) {
                    field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field1).setVisibility(View.GONE);
            }

            //defining field2
            field2Input = findViewById(R.id.input_field2);
            field2Error = findViewById(R.id.errorinputfield2);
            // Same rules as field1: visible only for an enabled field2 config, with the title as
            // hint, the default unless it is empty or "null", and the input type taken from "text"
            // or "numeric".
            if (isFieldVisible(field2Key)) {
                findViewById(R.id.field2).setVisibility(View.VISIBLE);
                field2Input.setHint(getFieldAttribute(field2Key, titleKey));
                if (getFieldAttribute(field2Key, defaultValueKey).length() > 0 && !getFieldAttribute(field2Key, defaultValueKey).equals("null"))
                    field2Input.setText(getFieldAttribute(field2Key, defaultValueKey));
                if (getFieldAttribute(field2Key, typeKey).equals("text")) {
                    field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field2Key, typeKey).equals("numeric")) {
                    field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field2).setVisibility(View.GONE);
            }

            //defining field3
            field3Input = findViewById(R.id.input_field3);
            field3Error = findViewById(R.id.errorinputfield3);
            // Field3 follows the same rules. Its input and error label are bound even when the
            // container is hidden, because the text watcher added later is attached to every
            // input.
            if (isFieldVisible(field3Key)) {
                findViewById(R.id.field3).setVisibility(View.VISIBLE);
                field3Input.setHint(getFieldAttribute(field3Key, titleKey));
                if (getFieldAttribute(field3Key, defaultValueKey).length() > 0 && !getFieldAttribute(field3Key, defaultValueKey).equals("null"))
                    field3Input.setText(getFieldAttribute(field3Key, defaultValueKey));
                if (getFieldAttribute(field3Key, typeKey).equals("text")) {
                    field3Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field3Key, typeKey).equals("numeric")) {
                    field3Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field3).setVisibility(View.GONE);
            }

            //defining field4
            field4Input = findViewById(R.id.input_field4);
            field4Error = findViewById(R.id.errorinputfield4);
            // Hiding a container does not clear its text. sendRegistration leaves hidden fields
            // out by calling isFieldVisible again, not by checking the view state.
            if (isFieldVisible(field4Key)) {
                findViewById(R.id.field4).setVisibility(View.VISIBLE);
                field4Input.setHint(getFieldAttribute(field4Key, titleKey));
                if (getFieldAttribute(field4Key, defaultValueKey).length() > 0 && !getFieldAttribute(field4Key, defaultValueKey).equals("null"))
                    field4Input.setText(getFieldAttribute(field4Key, defaultValueKey));
                if (getFieldAttribute(field4Key, typeKey).equals("text")) {
                    field4Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field4Key, typeKey).equals("numeric")) {
                    field4Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field4).setVisibility(View.GONE);
            }

            //defining field5
            field5Input = findViewById(R.id.input_field5);
            field5Error = findViewById(R.id.errorinputfield5);
            // The hint and default come from the copy in fieldConfigs, so a change to
            // FieldRegistry after initViews does not reach this screen until it is recreated.
            if (isFieldVisible(field5Key)) {
                findViewById(R.id.field5).setVisibility(View.VISIBLE);
                field5Input.setHint(getFieldAttribute(field5Key, titleKey));
                if (getFieldAttribute(field5Key, defaultValueKey).length() > 0 && !getFieldAttribute(field5Key, defaultValueKey).equals("null"))
                    field5Input.setText(getFieldAttribute(field5Key, defaultValueKey));
                if (getFieldAttribute(field5Key, typeKey).equals("text")) {
                    field5Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field5Key, typeKey).equals("numeric")) {
                    field5Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field5).setVisibility(View.GONE);
            }

            //defining field6
            field6Input = findViewById(R.id.input_field6);
            field6Error = findViewById(R.id.errorinputfield6);
            // Each getFieldAttribute call scans fieldConfigs from the start, so this block walks
            // the list several times for one field.
            if (isFieldVisible(field6Key)) {
                findViewById(R.id.field6).setVisibility(View.VISIBLE);
                field6Input.setHint(getFieldAttribute(field6Key, titleKey));
                if (getFieldAttribute(field6Key, defaultValueKey).length() > 0 && !getFieldAttribute(field6Key, defaultValueKey).equals("null"))
                    field6Input.setText(getFieldAttribute(field6Key, defaultValueKey));
                if (getFieldAttribute(field6Key, typeKey).equals("text")) {
                    field6Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field6Key, typeKey).equals("numeric")) {
                    field6Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field6).setVisibility(View.GONE);
            }

            //defining field7
            field7Input = findViewById(R.id.input_field7);
            field7Error = findViewById(R.id.errorinputfield7);
            // When field7's config type is "numeric", the input switches to TYPE_CLASS_NUMBER and
            // accepts digits only.
            if (isFieldVisible(field7Key)) {
                findViewById(R.id.field7).setVisibility(View.VISIBLE);
                field7Input.setHint(getFieldAttribute(field7Key, titleKey));
                if (getFieldAttribute(field7Key, defaultValueKey).length() > 0 && !getFieldAttribute(field7Key, defaultValueKey).equals("null"))
                    field7Input.setText(getFieldAttribute(field7Key, defaultValueKey));
                if (getFieldAttribute(field7Key, typeKey).equals("text")) {
                    field7Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field7Key, typeKey).equals("numeric")) {
                    field7Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field7).setVisibility(View.GONE);
            }

            //defining field8
            field8Input = findViewById(R.id.input_field8);
            field8Error = findViewById(R.id.errorinputfield8);
            // Field8 uses the same visibility, hint, default and type rules as the blocks above.
            if (isFieldVisible(field8Key)) {
                findViewById(R.id.field8).setVisibility(View.VISIBLE);
                field8Input.setHint(getFieldAttribute(field8Key, titleKey));
                if (getFieldAttribute(field8Key, defaultValueKey).length() > 0 && !getFieldAttribute(field8Key, defaultValueKey).equals("null"))
                    field8Input.setText(getFieldAttribute(field8Key, defaultValueKey));
                if (getFieldAttribute(field8Key, typeKey).equals("text")) {
                    field8Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field8Key, typeKey).equals("numeric")) {
                    field8Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field8).setVisibility(View.GONE);
            }

            //defining field9
            field9Input = findViewById(R.id.input_field9);
            field9Error = findViewById(R.id.errorinputfield9);
            // If two configs share the key field9, isFieldVisible and getFieldAttribute both keep
            // the last match, so the later entry decides this block.
            if (isFieldVisible(field9Key)) {
                findViewById(R.id.field9).setVisibility(View.VISIBLE);
                field9Input.setHint(getFieldAttribute(field9Key, titleKey));
                if (getFieldAttribute(field9Key, defaultValueKey).length() > 0 && !getFieldAttribute(field9Key, defaultValueKey).equals("null"))
                    field9Input.setText(getFieldAttribute(field9Key, defaultValueKey));
                if (getFieldAttribute(field9Key, typeKey).equals("text")) {
                    field9Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field9Key, typeKey).equals("numeric")) {
                    field9Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field9).setVisibility(View.GONE);
            }

            //defining field10
            field10Input = findViewById(R.id.input_field10);
            field10Error = findViewById(R.id.errorinputfield10);
            // A config type such as "email" matches neither branch, which leaves the layout's
            // input type in place.
            if (isFieldVisible(field10Key)) {
                findViewById(R.id.field10).setVisibility(View.VISIBLE);
                field10Input.setHint(getFieldAttribute(field10Key, titleKey));
                if (getFieldAttribute(field10Key, defaultValueKey).length() > 0 && !getFieldAttribute(field10Key, defaultValueKey).equals("null"))
                    field10Input.setText(getFieldAttribute(field10Key, defaultValueKey));
                if (getFieldAttribute(field10Key, typeKey).equals("text")) {
                    field10Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field10Key, typeKey).equals("numeric")) {
                    field10Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field10).setVisibility(View.GONE);
            }

            //defining field11
            field11Input = findViewById(R.id.input_field11);
            field11Error = findViewById(R.id.errorinputfield11);
            // Field11 is set up exactly like field1, including the literal "null" check on its
            // default.
            if (isFieldVisible(field11Key)) {
                findViewById(R.id.field11).setVisibility(View.VISIBLE);
                field11Input.setHint(getFieldAttribute(field11Key, titleKey));
                if (getFieldAttribute(field11Key, defaultValueKey).length() > 0 && !getFieldAttribute(field11Key, defaultValueKey).equals("null"))
                    field11Input.setText(getFieldAttribute(field11Key, defaultValueKey));
                if (getFieldAttribute(field11Key, typeKey).equals("text")) {
                    field11Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getFieldAttribute(field11Key, typeKey).equals("numeric")) {
                    field11Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field11).setVisibility(View.GONE);
            }

            //defining field12
            field12Input = findViewById(R.id.input_field12);
            field12Error = findViewById(R.id.errorinputfield12);
            // The explicit this qualifiers in the field12 to field15 blocks change nothing; these
            // blocks behave like the ones above.
            if (this.isFieldVisible(this.field12Key)) {
                findViewById(R.id.field12).setVisibility(View.VISIBLE);
                this.field12Input.setHint(this.getFieldAttribute(this.field12Key, this.titleKey));
                if (this.getFieldAttribute(this.field12Key, this.defaultValueKey).length() > 0 && !this.getFieldAttribute(this.field12Key, this.defaultValueKey).equals("null"))
                    this.field12Input.setText(this.getFieldAttribute(this.field12Key, this.defaultValueKey));
                if (this.getFieldAttribute(this.field12Key, this.typeKey).equals("text")) {
                    this.field12Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (this.getFieldAttribute(this.field12Key, this.typeKey).equals("numeric")) {
                    this.field12Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field12).setVisibility(View.GONE);
            }

            //defining field13
            field13Input = findViewById(R.id.input_field13);
            field13Error = findViewById(R.id.errorinputfield13);
            if (this.isFieldVisible(this.field13Key)) {
                findViewById(R.id.field13).setVisibility(View.VISIBLE);
                this.field13Input.setHint(this.getFieldAttribute(this.field13Key, this.titleKey));
                if (this.getFieldAttribute(this.field13Key, this.defaultValueKey).length() > 0 && !this.getFieldAttribute(this.field13Key, this.defaultValueKey).equals("null"))
                    this.field13Input.setText(this.getFieldAttribute(this.field13Key, this.defaultValueKey));
                if (this.getFieldAttribute(this.field13Key, this.typeKey).equals("text")) {
                    this.field13Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (this.getFieldAttribute(this.field13Key, this.typeKey).equals("numeric")) {
                    this.field13Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field13).setVisibility(View.GONE);
            }

            //defining field14
            field14Input = findViewById(R.id.input_field14);
            field14Error = findViewById(R.id.errorinputfield14);
            if (this.isFieldVisible(this.field14Key)) {
                findViewById(R.id.field14).setVisibility(View.VISIBLE);
                this.field14Input.setHint(this.getFieldAttribute(this.field14Key, this.titleKey));
                if (this.getFieldAttribute(this.field14Key, this.defaultValueKey).length() > 0 && !this.getFieldAttribute(this.field14Key, this.defaultValueKey).equals("null"))
                    this.field14Input.setText(this.getFieldAttribute(this.field14Key, this.defaultValueKey));
                if (this.getFieldAttribute(this.field14Key, this.typeKey).equals("text")) {
                    this.field14Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (this.getFieldAttribute(this.field14Key, this.typeKey).equals("numeric")) {
                    this.field14Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field14).setVisibility(View.GONE);
            }

            //defining field15
            field15Input = findViewById(R.id.input_field15);
            field15Error = findViewById(R.id.errorinputfield15);
            // Field15 is the last configurable slot. A config with any other key, such as field16,
            // is loaded into fieldConfigs but never shown or sent.
            if (this.isFieldVisible(this.field15Key)) {
                findViewById(R.id.field15).setVisibility(View.VISIBLE);
                this.field15Input.setHint(this.getFieldAttribute(this.field15Key, this.titleKey));
                if (this.getFieldAttribute(this.field15Key, this.defaultValueKey).length() > 0 && !this.getFieldAttribute(this.field15Key, this.defaultValueKey).equals("null"))
                    this.field15Input.setText(this.getFieldAttribute(this.field15Key, this.defaultValueKey));
                if (this.getFieldAttribute(this.field15Key, this.typeKey).equals("text")) {
                    this.field15Input.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (this.getFieldAttribute(this.field15Key, this.typeKey).equals("numeric")) {
                    this.field15Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field15).setVisibility(View.GONE);
            }

            // The OTP row shows only when the session OTP flag is exactly "0"; any other value,
            // including "1", hides it.
            otpLayout = findViewById(R.id.otp);
            if (sessionManager.getOtpFlag().equals("0")) {
                otpLayout.setVisibility(View.VISIBLE);
            } else {
                otpLayout.setVisibility(View.GONE);
            }
            // Bound even when the row is hidden, because onClick reads otpInput's text on every
            // submit.
            otpInput = findViewById(R.id.input_otp);
            otpError = findViewById(R.id.errorinputotp);

            // The form opens in submit mode, with send visible and add and biometric hidden.
            // onResult swaps to the biometric button when the server answers KYC.
            findViewById(R.id.btn_sendotp).setOnClickListener(this);
            findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_add).setVisibility(View.GONE);

            // The biometric button gets its listener now but stays hidden until that KYC switch.
            findViewById(R.id.btn_biometric).setOnClickListener(this);
            findViewById(R.id.btn_biometric).setVisibility(View.GONE);

            // Every input gets its own watcher, including inputs in hidden containers, so typing
            // in any of them revalidates only that field.
            usernameInput.addTextChangedListener(new FieldTextWatcher(usernameInput));
            field1Input.addTextChangedListener(new FieldTextWatcher(field1Input));
            field2Input.addTextChangedListener(new FieldTextWatcher(field2Input));
            field3Input.addTextChangedListener(new FieldTextWatcher(field3Input));
            field4Input.addTextChangedListener(new FieldTextWatcher(field4Input));
            field5Input.addTextChangedListener(new FieldTextWatcher(field5Input));
            field6Input.addTextChangedListener(new FieldTextWatcher(field6Input));
            field7Input.addTextChangedListener(new FieldTextWatcher(field7Input));
            field8Input.addTextChangedListener(new FieldTextWatcher(field8Input));
            field9Input.addTextChangedListener(new FieldTextWatcher(field9Input));
            field10Input.addTextChangedListener(new FieldTextWatcher(field10Input));
            field11Input.addTextChangedListener(new FieldTextWatcher(field11Input));
            field12Input.addTextChangedListener(new FieldTextWatcher(field12Input));
            field13Input.addTextChangedListener(new FieldTextWatcher(field13Input));
            field14Input.addTextChangedListener(new FieldTextWatcher(field14Input));
            field15Input.addTextChangedListener(new FieldTextWatcher(field15Input));

            // When permission is missing, the dialog's positive button requests it with code 34
            // and the negative button does nothing. When permission is held but location is off,
            // the settings flow starts. When both are in place, nothing runs here; location
            // updates are requested later from other paths.
            if (!hasFineLocationPermission()) {
                new PopupDialog.PopupDialogBuilder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.grant_permission))
                        .setPositiveButtonColor(Color.parseColor(AppConfig.colorGreen))
                        .setAnimation(PopupType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.location), PopupIconVisibility.Visible)
                        .setPositiveListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                                // Checked again because the permission may have been granted
                                // between building the dialog and the tap.
                                if (!hasFineLocationPermission()) {
                                    requestLocationPermission();
                                }
                            }
                        }).setNegativeListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            } else if (!AppUtils.isLocationEnabled(context)) {
                // Request user to update the location settings
                requestLocationSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Only fine location counts, so a grant of coarse location alone still returns false.
     */
    public final boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Copies every enabled FieldRegistry entry into a new FieldConfig, returns the list and also
     * stores it in fieldConfigs. Disabled entries are left out, so later lookups treat them as
     * absent. A null or empty registry yields an empty list, and an exception partway through
     * keeps the copies made so far.
     */
    public final List<FieldConfig> loadFieldDefinitions() {
        fieldConfigs = new ArrayList<>();
        try {
            List<FieldConfig> configs = FieldRegistry.fieldConfigs;
            if (configs != null && !configs.isEmpty()) {
                // The loop reads FieldRegistry.fieldConfigs directly on each pass; the null and
                // empty check used the local alias of the same list.
                for (int i = 0; i < FieldRegistry.fieldConfigs.size(); i++) {
                    if (FieldRegistry.fieldConfigs.get(i).isEnabled()) {
                        // Each entry is copied property by property into a fresh object, so
                        // setters called on these copies do not touch the registry's objects.
                        FieldConfig config = new FieldConfig();
                        config.setKey(FieldRegistry.fieldConfigs.get(i).getKey());
                        config.setTitle(FieldRegistry.fieldConfigs.get(i).getTitle());
                        config.setType(FieldRegistry.fieldConfigs.get(i).getType());
                        config.setMandatory(FieldRegistry.fieldConfigs.get(i).isMandatory());
                        config.setMin(FieldRegistry.fieldConfigs.get(i).getMin());
                        config.setMax(FieldRegistry.fieldConfigs.get(i).getMax());
                        config.setFormat(FieldRegistry.fieldConfigs.get(i).getFormat());
                        config.setDefaultValue(FieldRegistry.fieldConfigs.get(i).getDefaultValue());
                        config.setEnabled(FieldRegistry.fieldConfigs.get(i).isEnabled());
                        config.setParameterName(FieldRegistry.fieldConfigs.get(i).getParameterName());
                        config.setLength(FieldRegistry.fieldConfigs.get(i).getLength());
                        fieldConfigs.add(config);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return fieldConfigs;
    }

    /**
     * Switches the soft keyboard to always visible only if the view actually took focus; a view
     * that cannot take focus leaves the mode unchanged.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Request code 34 must match the check in onRequestPermissionsResult.
     */
    public final void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                34);
    }

    /**
     * The isShowing guard lets several request starts share one visible dialog.
     */
    public final void showProgressDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Builds a high-accuracy settings request (10 s interval, 5 s fastest) and asks Play services
     * whether the device settings satisfy it. On success, updates are requested from the bound
     * service. On RESOLUTION_REQUIRED, a system dialog starts, and the user's answer returns to
     * onActivityResult with request code 100.
     */
    public final void requestLocationSettings() {
        locationClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
        try {
            // Both listeners are scoped to this activity, so the Tasks API removes them when the
            // activity stops.
            locationClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(IPayCreateSenderActCodeActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Relies on onServiceConnected having set locationService before this success
                    // callback arrives.
                    locationService.requestLocationUpdates();
                }
            }).addOnFailureListener(IPayCreateSenderActCodeActivity.this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The cast assumes every failure is an ApiException. Only
                    // RESOLUTION_REQUIRED opens a dialog, and every other status code is ignored.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the
                                // result in onActivityResult().
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Request code 100 must match the onActivityResult branch that
                                // handles the user's choice.
                                rae.startResolutionForResult(IPayCreateSenderActCodeActivity.this, 100);
                            } catch (IntentSender.SendIntentException sie) {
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

    @SuppressLint("SetTextI18n")
    public final boolean validateField1() {
        try {
            if (isFieldMandatory(field1Key)) {
                if (getFieldLimit(field1Key, "min") != 0 || getFieldLimit(field1Key, "max") != 0) {
                    if (field1Input.getText().toString().trim().length() < getFieldLimit(field1Key, "min")) {
                        field1Error.setText(enterPrompt + getFieldAttribute(field1Key, titleKey));
                        field1Error.setVisibility(View.VISIBLE);
                        focusView(field1Input);
                        return false;
                    } else if (field1Input.getText().toString().trim().length() > getFieldLimit(field1Key, "max")) {
                        field1Error.setText(enterPrompt + getFieldAttribute(field1Key, titleKey));
                        field1Error.setVisibility(View.VISIBLE);
                        focusView(field1Input);
                        return false;
                    } else {
                        field1Error.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    public final boolean validateField2() {
        try {
            if (isFieldMandatory(field2Key)) {
                if (getFieldLimit(field2Key, "min") != 0 || getFieldLimit(field2Key, "max") != 0) {
                    if (field2Input.getText().toString().trim().length() < getFieldLimit(field2Key, "min")) {
                        field2Error.setText(enterPrompt + getFieldAttribute(field2Key, titleKey));
                        field2Error.setVisibility(View.VISIBLE);
                        focusView(field2Input);
                        return false;
                    } else if (field2Input.getText().toString().trim().length() > getFieldLimit(field2Key, "max")) {
                        field2Error.setText(enterPrompt + getFieldAttribute(field2Key, titleKey));
                        field2Error.setVisibility(View.VISIBLE);
                        focusView(field2Input);
                        return false;
                    } else {
                        field2Error.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    public final boolean validateField3() {
        try {
            if (isFieldMandatory(field3Key)) {
                if (getFieldLimit(field3Key, "min") != 0 || getFieldLimit(field3Key, "max") != 0) {
                    if (field3Input.getText().toString().trim().length() < getFieldLimit(field3Key, "min")) {
                        field3Error.setText(enterPrompt + getFieldAttribute(field3Key, titleKey));
                        field3Error.setVisibility(View.VISIBLE);
                        focusView(field3Input);
                        return false;
                    } else if (field3Input.getText().toString().trim().length() > getFieldLimit(field3Key, "max")) {
                        field3Error.setText(enterPrompt + getFieldAttribute(field3Key, titleKey));
                        field3Error.setVisibility(View.VISIBLE);
                        focusView(field3Input);
                        return false;
                    } else {
                        field3Error.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    public final boolean validateField4() {
        try {
            if (isFieldMandatory(field4Key)) {
                if (getFieldLimit(field4Key, "min") != 0 || getFieldLimit(field4Key, "max") != 0) {
                    if (field4Input.getText().toString().trim().length() < getFieldLimit(field4Key, "min")) {
                        field4Error.setText(enterPrompt + getFieldAttribute(field4Key, titleKey));
                        field4Error.setVisibility(View.VISIBLE);
                        focusView(field4Input);
                        return false;
                    } else if (field4Input.getText().toString().trim().length() > getFieldLimit(field4Key, "max")) {
                        field4Error.setText(enterPrompt + getFieldAttribute(field4Key, titleKey));
                        field4Error.setVisibility(View.VISIBLE);
                        focusView(field4Input);
                        return false;
                    } else {
                        field4Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * A field disabled in FieldRegistry is not in fieldConfigs, so isFieldMandatory returns false
     * and this returns true whatever the input holds.
     */
    public final boolean validateField5() {
        try {
            if (isFieldMandatory(field5Key)) {
                if (getFieldLimit(field5Key, "min") != 0 || getFieldLimit(field5Key, "max") != 0) {
                    if (field5Input.getText().toString().trim().length() < getFieldLimit(field5Key, "min")) {
                        field5Error.setText(enterPrompt + getFieldAttribute(field5Key, titleKey));
                        field5Error.setVisibility(View.VISIBLE);
                        focusView(field5Input);
                        return false;
                    } else if (field5Input.getText().toString().trim().length() > getFieldLimit(field5Key, "max")) {
                        field5Error.setText(enterPrompt + getFieldAttribute(field5Key, titleKey));
                        field5Error.setVisibility(View.VISIBLE);
                        focusView(field5Input);
                        return false;
                    } else {
                        field5Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * With min 0 and max 6, an empty input passes the min test (0 < 0 is false) and is accepted;
     * only 7 or more characters fail.
     */
    public final boolean validateField6() {
        try {
            if (isFieldMandatory(field6Key)) {
                if (getFieldLimit(field6Key, "min") != 0 || getFieldLimit(field6Key, "max") != 0) {
                    if (field6Input.getText().toString().trim().length() < getFieldLimit(field6Key, "min")) {
                        field6Error.setText(enterPrompt + getFieldAttribute(field6Key, titleKey));
                        field6Error.setVisibility(View.VISIBLE);
                        focusView(field6Input);
                        return false;
                    } else if (field6Input.getText().toString().trim().length() > getFieldLimit(field6Key, "max")) {
                        field6Error.setText(enterPrompt + getFieldAttribute(field6Key, titleKey));
                        field6Error.setVisibility(View.VISIBLE);
                        focusView(field6Input);
                        return false;
                    } else {
                        field6Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Limits come from getFieldLimit, which returns 0 for a missing key or an unknown option.
     */
    public final boolean validateField7() {
        try {
            if (isFieldMandatory(field7Key)) {
                if (getFieldLimit(field7Key, "min") != 0 || getFieldLimit(field7Key, "max") != 0) {
                    if (field7Input.getText().toString().trim().length() < getFieldLimit(field7Key, "min")) {
                        field7Error.setText(enterPrompt + getFieldAttribute(field7Key, titleKey));
                        field7Error.setVisibility(View.VISIBLE);
                        focusView(field7Input);
                        return false;
                    } else if (field7Input.getText().toString().trim().length() > getFieldLimit(field7Key, "max")) {
                        field7Error.setText(enterPrompt + getFieldAttribute(field7Key, titleKey));
                        field7Error.setVisibility(View.VISIBLE);
                        focusView(field7Input);
                        return false;
                    } else {
                        field7Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only the trimmed length is compared; the format and length properties copied in
     * loadFieldDefinitions are not read here.
     */
    public final boolean validateField8() {
        try {
            if (isFieldMandatory(field8Key)) {
                if (getFieldLimit(field8Key, "min") != 0 || getFieldLimit(field8Key, "max") != 0) {
                    if (field8Input.getText().toString().trim().length() < getFieldLimit(field8Key, "min")) {
                        field8Error.setText(enterPrompt + getFieldAttribute(field8Key, titleKey));
                        field8Error.setVisibility(View.VISIBLE);
                        focusView(field8Input);
                        return false;
                    } else if (field8Input.getText().toString().trim().length() > getFieldLimit(field8Key, "max")) {
                        field8Error.setText(enterPrompt + getFieldAttribute(field8Key, titleKey));
                        field8Error.setVisibility(View.VISIBLE);
                        focusView(field8Input);
                        return false;
                    } else {
                        field8Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * The text watcher calls this after every edit while the input is non-empty, so errors appear
     * during typing. With min 4, typing "ab" shows the prompt, and the fourth character hides it
     * again.
     */
    public final boolean validateField9() {
        try {
            if (isFieldMandatory(field9Key)) {
                if (getFieldLimit(field9Key, "min") != 0 || getFieldLimit(field9Key, "max") != 0) {
                    if (field9Input.getText().toString().trim().length() < getFieldLimit(field9Key, "min")) {
                        field9Error.setText(enterPrompt + getFieldAttribute(field9Key, titleKey));
                        field9Error.setVisibility(View.VISIBLE);
                        focusView(field9Input);
                        return false;
                    } else if (field9Input.getText().toString().trim().length() > getFieldLimit(field9Key, "max")) {
                        field9Error.setText(enterPrompt + getFieldAttribute(field9Key, titleKey));
                        field9Error.setVisibility(View.VISIBLE);
                        focusView(field9Input);
                        return false;
                    } else {
                        field9Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Each limit is fetched again for every comparison, and each fetch scans fieldConfigs, so one
     * call walks the list several times.
     */
    public final boolean validateField10() {
        try {
            if (isFieldMandatory(field10Key)) {
                if (getFieldLimit(field10Key, "min") != 0 || getFieldLimit(field10Key, "max") != 0) {
                    if (field10Input.getText().toString().trim().length() < getFieldLimit(field10Key, "min")) {
                        field10Error.setText(enterPrompt + getFieldAttribute(field10Key, titleKey));
                        field10Error.setVisibility(View.VISIBLE);
                        focusView(field10Input);
                        return false;
                    } else if (field10Input.getText().toString().trim().length() > getFieldLimit(field10Key, "max")) {
                        field10Error.setText(enterPrompt + getFieldAttribute(field10Key, titleKey));
                        field10Error.setVisibility(View.VISIBLE);
                        focusView(field10Input);
                        return false;
                    } else {
                        field10Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * field11Error is hidden only on the in-range path. The optional path returns true and leaves
     * whatever the label showed before.
     */
    public final boolean validateField11() {
        try {
            if (isFieldMandatory(field11Key)) {
                if (getFieldLimit(field11Key, "min") != 0 || getFieldLimit(field11Key, "max") != 0) {
                    if (field11Input.getText().toString().trim().length() < getFieldLimit(field11Key, "min")) {
                        field11Error.setText(enterPrompt + getFieldAttribute(field11Key, titleKey));
                        field11Error.setVisibility(View.VISIBLE);
                        focusView(field11Input);
                        return false;
                    } else if (field11Input.getText().toString().trim().length() > getFieldLimit(field11Key, "max")) {
                        field11Error.setText(enterPrompt + getFieldAttribute(field11Key, titleKey));
                        field11Error.setVisibility(View.VISIBLE);
                        focusView(field11Input);
                        return false;
                    } else {
                        field11Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * With min 5 and max 8, "abcdefghi" has length 9, so it passes the min test, fails the max
     * test and shows the prompt.
     */
    public final boolean validateField12() {
        try {
            if (isFieldMandatory(field12Key)) {
                if (getFieldLimit(field12Key, "min") != 0 || getFieldLimit(field12Key, "max") != 0) {
                    if (field12Input.getText().toString().trim().length() < getFieldLimit(field12Key, "min")) {
                        field12Error.setText(enterPrompt + getFieldAttribute(field12Key, titleKey));
                        field12Error.setVisibility(View.VISIBLE);
                        focusView(field12Input);
                        return false;
                    } else if (field12Input.getText().toString().trim().length() > getFieldLimit(field12Key, "max")) {
                        field12Error.setText(enterPrompt + getFieldAttribute(field12Key, titleKey));
                        field12Error.setVisibility(View.VISIBLE);
                        focusView(field12Input);
                        return false;
                    } else {
                        field12Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Focusing the failing input raises the keyboard through focusView, which overrides the
     * hidden-keyboard mode set in onCreate.
     */
    public final boolean validateField13() {
        try {
            if (isFieldMandatory(field13Key)) {
                if (getFieldLimit(field13Key, "min") != 0 || getFieldLimit(field13Key, "max") != 0) {
                    if (field13Input.getText().toString().trim().length() < getFieldLimit(field13Key, "min")) {
                        field13Error.setText(enterPrompt + getFieldAttribute(field13Key, titleKey));
                        field13Error.setVisibility(View.VISIBLE);
                        focusView(field13Input);
                        return false;
                    } else if (field13Input.getText().toString().trim().length() > getFieldLimit(field13Key, "max")) {
                        field13Error.setText(enterPrompt + getFieldAttribute(field13Key, titleKey));
                        field13Error.setVisibility(View.VISIBLE);
                        focusView(field13Input);
                        return false;
                    } else {
                        field13Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Any exception is recorded and treated as invalid, which also ends the onClick chain before
     * validateOtp runs.
     */
    public final boolean validateField14() {
        try {
            if (isFieldMandatory(field14Key)) {
                if (getFieldLimit(field14Key, "min") != 0 || getFieldLimit(field14Key, "max") != 0) {
                    if (field14Input.getText().toString().trim().length() < getFieldLimit(field14Key, "min")) {
                        field14Error.setText(enterPrompt + getFieldAttribute(field14Key, titleKey));
                        field14Error.setVisibility(View.VISIBLE);
                        focusView(field14Input);
                        return false;
                    } else if (field14Input.getText().toString().trim().length() > getFieldLimit(field14Key, "max")) {
                        field14Error.setText(enterPrompt + getFieldAttribute(field14Key, titleKey));
                        field14Error.setVisibility(View.VISIBLE);
                        focusView(field14Input);
                        return false;
                    } else {
                        field14Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * The last field validator; after it, only validateOtp runs before sendRegistration.
     */
    public final boolean validateField15() {
        try {
            if (isFieldMandatory(field15Key)) {
                if (getFieldLimit(field15Key, "min") != 0 || getFieldLimit(field15Key, "max") != 0) {
                    if (field15Input.getText().toString().trim().length() < getFieldLimit(field15Key, "min")) {
                        field15Error.setText(enterPrompt + getFieldAttribute(field15Key, titleKey));
                        field15Error.setVisibility(View.VISIBLE);
                        focusView(field15Input);
                        return false;
                    } else if (field15Input.getText().toString().trim().length() > getFieldLimit(field15Key, "max")) {
                        field15Error.setText(enterPrompt + getFieldAttribute(field15Key, titleKey));
                        field15Error.setVisibility(View.VISIBLE);
                        focusView(field15Input);
                        return false;
                    } else {
                        field15Error.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * When the OTP flag is "0", at least one non-space character is required, so "   " fails; the
     * content is not checked further. With any other flag it hides the OTP row and passes.
     */
    public final boolean validateOtp() {
        try {
            if (sessionManager.getOtpFlag().equals("0")) {
                if (otpInput.getText().toString().trim().length() < 1) {
                    otpError.setText(getString(R.string.err_msg_otp));
                    otpError.setVisibility(View.VISIBLE);
                    focusView(otpInput);
                    return false;
                } else {
                    otpError.setVisibility(View.GONE);
                }
            } else {
                otpLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Rejects an empty trimmed value with one message and a value of 1 to 9 characters with
     * another; ten or more characters pass. So "98765" gets the second message and "9876543210"
     * passes. There is no digit check and no maximum length.
     */
    public final boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks isShowing first, so reply handlers can call it whether or not the dialog is up.
     */
    public final void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Both start empty. PID_DATA stays empty when the scanner returns a status but no
            // capture extra.
            String CAPTURE_DATA_STATUS = "", PID_DATA = "";
            Toast toast;
            // A null result Intent is treated the same as a cancelled scan.
            if (requestCode == ScanConstants.REQUEST_CODE) {
                if (data != null) {
                    if (data.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_STATUS) != null) {
                        CAPTURE_DATA_STATUS = data.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_STATUS);
                    } else {
                        // A missing status extra is treated like a cancellation.
                        CAPTURE_DATA_STATUS = "USER CANCELLED";
                    }

                    if (data.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_DATA) != null) {
                        PID_DATA = data.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_DATA);
                    }
                } else {
                    CAPTURE_DATA_STATUS = "USER CANCELLED";
                }
                if (CAPTURE_DATA_STATUS != null) {
                    if (CAPTURE_DATA_STATUS.equals("SUCCESS")) {
                        // Stored before the connectivity check, so the capture data is kept even
                        // when the device is offline.
                        sessionManager.setCaptureData(PID_DATA);

                        if (ConnectivityUtils.Companion.isConnected(context)) {
                            progressDialog.setMessage(AppConfig.pleaseWaitText);
                            showProgressDialog();
                            // The request starts on a worker thread, and its OkHttp callbacks run
                            // off the main thread. That is why every UI step below goes through
                            // runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Body fields come from the session: mobile, outlet id,
                                    // capture data read from the profile, Aadhaar number,
                                    // reference key and lat-long. A JSONException keeps the keys
                                    // already put, and the request is still sent.
                                    JSONObject map = new JSONObject();
                                    try {
                                        map.put("mobile", sessionManager.getMobile());
                                        map.put(AppConfig.outletIdKey, sessionManager.getOutlet().getIpayoutletid());
                                        map.put(AppConfig.captureDataKey, sessionManager.getProfile().captureData);
                                        map.put(AppConfig.aadhaarNumberAltKey, sessionManager.getAadhaarNumber());
                                        map.put(AppConfig.referenceKeyName, sessionManager.getReferenceKey());
                                        map.put(AppConfig.latLongKey, sessionManager.getLatLong());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Only the parameter names are logged, the values carry personal data
                                    if (AppConfig.enabledFlag)
                                        Log.e("map : ", String.valueOf(map.names()));

                                    // The token and format go in the query string, while the JSON
                                    // goes as the request body.
                                    ApiClient.getInstance().postJson(AppConfig.ipayRemitterKycUrl + "?"
                                            + AppConfig.apiTokenKey + "=" + sessionManager.getApiToken() + "&" + AppConfig.formatKey + "=" + AppConfig.jsonKey, map.toString()).
                                            enqueue(new Callback() {
                                                @Override
                                                public void onFailure(Call call, final IOException e) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            //Do your UI operations like dialog opening or Toast here
                                                            hideProgressDialog();
                                                            Toast.makeText(IPayCreateSenderActCodeActivity.this, "onFailure." + e.toString(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onResponse(Call call, final Response response) throws IOException {
                                                    String responseBody = "";
                                                    if (response.body() != null) {
                                                        // The body is read once into a string; OkHttp does
                                                        // not allow the stream to be read again.
                                                        responseBody = response.body().string();
                                                    }
                                                    if (AppConfig.enabledFlag)
                                                        Log.e("success........", "success" + responseBody);

                                                    // An empty body, the text "null" or "[]" only hides
                                                    // the progress dialog, with no message to the user.
                                                    if (!responseBody.equals("null") && !responseBody.isEmpty() && !responseBody.equals("[]")) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(responseBody);
                                                            final String status;
                                                            // Missing keys become empty strings, so a reply
                                                            // without statuscode falls into the error branch
                                                            // with a blank title.
                                                            if (jsonObject.has("statuscode")) {
                                                                status = jsonObject.getString("statuscode");
                                                            } else {
                                                                status = "";
                                                            }
                                                            final String message;
                                                            if (jsonObject.has("status")) {
                                                                message = jsonObject.getString("status");
                                                            } else {
                                                                message = "";
                                                            }
                                                            // Only statuscode "TXN" counts as success. For
                                                            // example, {"statuscode":"ERR","status":"Invalid"}
                                                            // shows an error dialog titled ERR with the message
                                                            // Invalid.
                                                            if (status.equals("TXN")) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        //Do your UI operations like dialog opening or Toast here
                                                                        hideProgressDialog();
                                                                        // The success toast shows the server's status text
                                                                        // after the KYC_UPDATE label.
                                                                        Toast.makeText(context, "KYC_UPDATE = " + message, Toast.LENGTH_LONG).show();
                                                                        ActionListener listener = AppConfig.cachedDbHelperC;
                                                                        // The screen closes only when a remitter listener is
                                                                        // registered. Otherwise the user sees the toast and
                                                                        // stays here.
                                                                        if (listener != null) {
                                                                            // Notifies the shared listener with the
                                                                            // "REMITTER_DETAILS" tag before this screen closes.
                                                                            listener.onRechargeUpdate(sessionManager, null, "REMITTER_DETAILS", "");
                                                                            ((Activity) context).finish();
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        //Do your UI operations like dialog opening or Toast here
                                                                        hideProgressDialog();
                                                                        // The server's statuscode is the dialog title and
                                                                        // its status text is the body.
                                                                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(status).setMessage(message).show();
                                                                    }
                                                                });
                                                            }
                                                        } catch (JSONException e) {
                                                            // A body that is not a JSON object only hides the
                                                            // dialog; the user gets no message.
                                                            e.printStackTrace();
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    hideProgressDialog();
                                                                }
                                                            });
                                                        }

                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgressDialog();
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                }
                            }).start();
                        } else {
                            // When offline, the capture data stays in the session but nothing is
                            // sent.
                            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
                        }
                    } else {
                        // A non-success scanner status is shown as-is in the toast.
                        toast = Toast.makeText(this, "CAPTURE_DATA_STATUS == " + CAPTURE_DATA_STATUS, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    toast = Toast.makeText(this, "USER CANCELLED", Toast.LENGTH_LONG);
                    toast.show();
                }
            } else if (requestCode == 100) {
                // RESULT_OK starts updates if the service is bound. RESULT_CANCELED re-runs the
                // settings check while location is still off, so declining brings the dialog back.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        if (locationService != null) {
                            locationService.requestLocationUpdates();
                        } else {
                            Toast.makeText(this, "Could not updates location.", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        if (!AppUtils.isLocationEnabled(context)) {
                            // Request user to update the location settings
                            requestLocationSettings();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bind to LocationUpdatesService
        if (!serviceBound) {
            // BIND_AUTO_CREATE creates the service if needed. bindService returns true as soon as
            // binding starts, so locationService can still be null until onServiceConnected runs.
            serviceBound = bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Validators run left to right and && stops at the first false, so the username is
            // checked first and the OTP last. Only when all pass is the trimmed OTP sent, and
            // sendRegistration ignores it unless the OTP flag is "0".
            if (view.getId() == R.id.btn_sendotp) {
                try {
                    if (validateUsername() && validateField1() && validateField2() && validateField3() && validateField4() && validateField5() &&
                            validateField6() && validateField7() && validateField8() && validateField9() && validateField10() && validateField11() && validateField12()
                            && validateField13() && validateField14() && validateField15() && validateOtp()) {
                        sendRegistration(otpInput.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if (view.getId() == R.id.btn_biometric) {
                try {
                    // With location off, the tap only opens the settings flow; the user must tap
                    // again after enabling location to start the scan.
                    if (!AppUtils.isLocationEnabled(context)) {
                        // Request user to update the location settings
                        requestLocationSettings();
                    } else {
                        startFingerprintScan();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.enabledFlag)
            Log.e(TAG, "onRequestPermissionResult");

        // 34 is the code used by requestLocationPermission; other request codes are ignored here.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.enabledFlag)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                if (!AppUtils.isLocationEnabled(context)) {
                    // Request user to update the location settings
                    requestLocationSettings();
                } else {
                    // With permission and location both on, updates start at once if the service
                    // is bound; otherwise a toast reports it.
                    if (locationService != null) {
                        locationService.requestLocationUpdates();
                    } else {
                        Toast.makeText(this, "Could not updates location.", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Permission denied: offer a shortcut to the app's settings page.
                Snackbar.make(
                        findViewById(R.id.coordinator2),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(-1)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens this app's system details page in a new task, where the
                                // user can grant the permission manually.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.dravabex", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Unbinds before super.onStop and resets both fields so the next onStart binds again.
        // Android does not call onServiceDisconnected after an explicit unbind, so the reset has
        // to happen here.
        if (serviceBound) {
            // Unbind from the location service.
            unbindService(serviceConnection);
            serviceBound = false;
            locationService = null;
        }
        super.onStop();
    }

    @Override
    public void onResult(String TXN, String message) {
        try {
            hideProgressDialog();
            if (TXN.equals("TXN11")) {
                // Uses the session mobile, not the username box. requestOtp passes the same
                // callback object as sendRegistration.
                requestOtp(sessionManager.getMobile());
            } else {
                if (TXN.equals("TXN")) {
                    // Flag "0" leads to IPayCreateSenderIsVerifiedActivity and any other value to
                    // IPayTabsActivity; both paths finish this screen with the same slide
                    // animation.
                    if (sessionManager.getOtpFlag().equals("0")) {
                        startActivity(new Intent(context, IPayCreateSenderIsVerifiedActivity.class));
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else {
                        startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                } else if (TXN.equals("IRN")) {
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(TXN).setMessage("Remitter not registered correctly. " +
                            "Please submit registration data again.").setPositiveText(context.getResources().getString(R.string.ok)).setPositiveListener(new MessageDialog.DialogActionListener() {
                        @Override
                        public void onAction(MessageDialog messageDialog) {
                            messageDialog.dismiss();
                            // OK starts a fresh copy of this activity and finishes the current
                            // one, so every entered value is lost and the form is rebuilt from
                            // FieldRegistry.
                            Intent reg = new Intent(context, IPayCreateSenderActCodeActivity.class);
                            ((Activity) context).startActivity(reg);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }).show();
                } else if (TXN.equals("RNF")) {
                    // Finishes this screen after starting IPayCreateSenderActivity, so back does
                    // not return here.
                    startActivity(new Intent(context, IPayCreateSenderActivity.class));
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else if (TXN.equals("KYC")) {
                    // Hides both submit buttons and shows the biometric one, so a cancelled scan
                    // can be retried through onClick.
                    findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                    findViewById(R.id.btn_add).setVisibility(View.GONE);
                    findViewById(R.id.btn_biometric).setVisibility(View.VISIBLE);
                    startFingerprintScan();
                } else {
                    // Any unrecognised code shows the server message under the generic oops title.
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * When the e-KYC charge is above 0.0, shows a confirmation popup with the charge in rupees and
     * launches the scanner on Continue; a charge of 0 or less launches the scanner directly. For
     * example, "5.00" gives 0.0 < 5.0 and the popup, while "0" goes straight to the scanner. A
     * charge string that does not parse throws NumberFormatException, so nothing is launched and
     * the location request below is skipped.
     */
    public final void startFingerprintScan() {
        try {
            if (Double.parseDouble("0.0") < Double.parseDouble(sessionManager.getEkycCharge())) {
                new PopupDialog.PopupDialogBuilder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(context.getResources().getString(R.string.title))
                        .setMessage("E-KYC Charge : \u20b9 " + sessionManager.getEkycCharge())
                        .setNegativeButtonText(context.getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveButtonText(context.getResources().getString(R.string.Continue))
                        .setPositiveButtonColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(PopupType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .setPositiveListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                                // The scan options are parsed from the session's scan-config JSON
                                // on every launch; onActivityResult handles scanner results under
                                // ScanConstants.REQUEST_CODE.
                                ScanFingerprintDataActivity.launcher.launch(IPayCreateSenderActCodeActivity.this, new Gson().fromJson(sessionManager.getScanConfig(), ScanConfig.class).getScanOptions(), false, false, true);
                            }
                        }).setNegativeListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
            } else {
                // Same launch as the popup's Continue button, used when there is no charge to
                // confirm.
                ScanFingerprintDataActivity.launcher.launch(this, new Gson().fromJson(sessionManager.getScanConfig(), ScanConfig.class).getScanOptions(), false, false, true);
            }
            // Runs right after the popup is shown or the scanner is launched, without waiting for
            // the user's choice or the scan result.
            if (locationService != null)
                locationService.requestLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Scans every entry and keeps the last one whose key matches, so duplicate keys resolve to the
     * later entry. Because fieldConfigs holds only enabled configs, the result is true exactly
     * when the key is present; for configs [field1, field3], field2 gives false. A config with a
     * null key throws, and the value found before it is returned.
     */
    public final boolean isFieldVisible(String key) {
        boolean flag = false;
        try {
            if (fieldConfigs == null) {
                return false;
            }
            if (fieldConfigs.isEmpty()) {
                return false;
            }
            for (int i = 0; i < fieldConfigs.size(); i++) {
                if (fieldConfigs.get(i).getKey().equals(key)) {
                    flag = fieldConfigs.get(i).isEnabled();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return flag;
    }

    /**
     * Same scan as isFieldVisible, but returns isMandatory of the last matching entry. A missing
     * key or an empty list gives false, and the validators then accept the field.
     */
    public final boolean isFieldMandatory(String key) {
        boolean flag = false;
        try {
            if (fieldConfigs == null) {
                return false;
            }
            if (fieldConfigs.size() <= 0) {
                return false;
            }
            for (int i = 0; i < fieldConfigs.size(); i++) {
                if (fieldConfigs.get(i).getKey().equals(key)) {
                    flag = fieldConfigs.get(i).isMandatory();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return flag;
    }

    /**
     * Returns min or max of the last matching config; any other option string or a missing key
     * gives 0. The validators treat both limits at 0 as no length rule.
     */
    public final int getFieldLimit(String key, String option) {
        int flag = 0;
        try {
            if (fieldConfigs == null) {
                return 0;
            }
            if (fieldConfigs.size() <= 0) {
                return 0;
            }
            for (int i = 0; i < fieldConfigs.size(); i++) {
                if (fieldConfigs.get(i).getKey().equals(key)) {
                    // Option strings are compared exactly, so "Min" or "MAX" leave the result at
                    // 0.
                    if (option.equals("min")) {
                        flag = fieldConfigs.get(i).getMin();
                    } else if (option.equals("max")) {
                        flag = fieldConfigs.get(i).getMax();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return flag;
    }

    /**
     * Maps the option to the title, type, default value or parameter name of the last matching
     * config. A missing key, an unknown option or an empty list gives an empty string, but a
     * config getter that returns null passes null through.
     */
    public final String getFieldAttribute(String key, String option) {
        String flag = "";
        try {
            if (fieldConfigs == null) {
                return "";
            }
            if (fieldConfigs.size() <= 0) {
                return "";
            }
            for (int i = 0; i < fieldConfigs.size(); i++) {
                if (fieldConfigs.get(i).getKey().equals(key)) {
                    if (option.equals("title")) {
                        flag = fieldConfigs.get(i).getTitle();
                    } else if (option.equals("type")) {
                        flag = fieldConfigs.get(i).getType();
                    } else if (option.equals("defaultvalue")) {
                        flag = fieldConfigs.get(i).getDefaultValue();
                    } else if (option.equals("parametername")) {
                        flag = fieldConfigs.get(i).getParameterName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return flag;
    }

    /**
     * Builds a form map of the token, session mobile, OTP (only when the flag is "0"), reference
     * key and format. It adds each visible field's trimmed text under its configured parameter
     * name, then sends the map to the iPay or DMR6 remitter URL chosen by the session's DMT type.
     * When offline, only an error dialog is shown.
     */
    public final void sendRegistration(String otp) {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgressDialog();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                map.put("mobile", sessionManager.getMobile());
                if (sessionManager.getOtpFlag().equals("0"))
                    map.put("otp", otp);
                map.put(AppConfig.referenceKeyName, sessionManager.getReferenceKey());
                map.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Hidden fields are left out even if their inputs hold text. Two configs with the
                // same parameter name share one map entry, and the later field overwrites the
                // earlier, so field15 would win over field1.
                if (isFieldVisible(field1Key))
                    map.put(getFieldAttribute(field1Key, parameterNameKey), field1Input.getText().toString().trim());
                if (isFieldVisible(field2Key))
                    map.put(getFieldAttribute(field2Key, parameterNameKey), field2Input.getText().toString().trim());
                if (isFieldVisible(field3Key))
                    map.put(getFieldAttribute(field3Key, parameterNameKey), field3Input.getText().toString().trim());
                if (isFieldVisible(field4Key))
                    map.put(getFieldAttribute(field4Key, parameterNameKey), field4Input.getText().toString().trim());
                if (isFieldVisible(field5Key))
                    map.put(getFieldAttribute(field5Key, parameterNameKey), field5Input.getText().toString().trim());
                if (isFieldVisible(field6Key))
                    map.put(getFieldAttribute(field6Key, parameterNameKey), field6Input.getText().toString().trim());
                if (isFieldVisible(field7Key))
                    map.put(getFieldAttribute(field7Key, parameterNameKey), field7Input.getText().toString().trim());
                if (isFieldVisible(field8Key))
                    map.put(getFieldAttribute(field8Key, parameterNameKey), field8Input.getText().toString().trim());
                if (isFieldVisible(field9Key))
                    map.put(getFieldAttribute(field9Key, parameterNameKey), field9Input.getText().toString().trim());
                if (isFieldVisible(field10Key))
                    map.put(getFieldAttribute(field10Key, parameterNameKey), field10Input.getText().toString().trim());
                if (isFieldVisible(field11Key))
                    map.put(getFieldAttribute(field11Key, parameterNameKey), field11Input.getText().toString().trim());
                if (isFieldVisible(field12Key))
                    map.put(getFieldAttribute(field12Key, parameterNameKey), field12Input.getText().toString().trim());
                if (isFieldVisible(field13Key))
                    map.put(getFieldAttribute(field13Key, parameterNameKey), field13Input.getText().toString().trim());
                if (isFieldVisible(field14Key))
                    map.put(getFieldAttribute(field14Key, parameterNameKey), field14Input.getText().toString().trim());
                if (isFieldVisible(field15Key))
                    map.put(getFieldAttribute(field15Key, parameterNameKey), field15Input.getText().toString().trim());
                // The DMT type is compared with each label exactly; a type matching neither sends
                // no request.
                if (sessionManager.getDmtType().equals(AppConfig.ipayLabel)) {
                    RemitterSender.getInstance(context).send(callback, AppConfig.ipayRemitterUrl, map);
                } else if (sessionManager.getDmtType().equals(AppConfig.dmr6Tag)) {
                    RemitterSender.getInstance(context).send(callback, AppConfig.dmr6RemitterUrl, map);
                }
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the token, the given mobile, the session outlet id and the format to the remitter
     * details URL for the session's DMT type, using the same callback as sendRegistration.
     * onResult calls it when the server answers TXN11.
     */
    public final void requestOtp(String mobile) {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgressDialog();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                map.put("mobile", mobile);
                map.put(AppConfig.outletIdKey, sessionManager.getOutlet().getIpayoutletid());
                map.put(AppConfig.formatKey, AppConfig.jsonKey);
                if (sessionManager.getDmtType().equals(AppConfig.ipayLabel)) {
                    RemitterSender.getInstance(context).send(callback, AppConfig.ipayRemitterDetailsUrl, map);
                } else if (sessionManager.getDmtType().equals(AppConfig.dmr6Tag)) {
                    RemitterSender.getInstance(context).send(callback, AppConfig.dmr6RemitterDetailsUrl, map);
                }

            } else {
                // Same offline dialog as sendRegistration; no request is queued for later.
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Watches one input and revalidates it after each edit; one class serves all sixteen inputs by
     * switching on the watched view's id.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        // The username check runs its two-message rule while typing, so the
                        // short-number message shows until the tenth character.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field1:
                        if (!field1Input.getText().toString().trim().isEmpty()) {
                            validateField1();
                        } else {
                            field1Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field2:
                        if (!field2Input.getText().toString().trim().isEmpty()) {
                            validateField2();
                        } else {
                            field2Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field3:
                        if (!field3Input.getText().toString().trim().isEmpty()) {
                            validateField3();
                        } else {
                            field3Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field4:
                        if (!field4Input.getText().toString().trim().isEmpty()) {
                            validateField4();
                        } else {
                            field4Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field5:
                        if (!field5Input.getText().toString().trim().isEmpty()) {
                            validateField5();
                        } else {
                            field5Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field6:
                        if (!field6Input.getText().toString().trim().isEmpty()) {
                            validateField6();
                        } else {
                            field6Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field7:
                        if (!field7Input.getText().toString().trim().isEmpty()) {
                            validateField7();
                        } else {
                            field7Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field8:
                        if (!field8Input.getText().toString().trim().isEmpty()) {
                            validateField8();
                        } else {
                            field8Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field9:
                        if (!field9Input.getText().toString().trim().isEmpty()) {
                            validateField9();
                        } else {
                            field9Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field10:
                        if (!field10Input.getText().toString().trim().isEmpty()) {
                            validateField10();
                        } else {
                            field10Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field11:
                        if (!field11Input.getText().toString().trim().isEmpty()) {
                            validateField11();
                        } else {
                            field11Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field12:
                        if (!field12Input.getText().toString().trim().isEmpty()) {
                            validateField12();
                        } else {
                            field12Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field13:
                        if (!field13Input.getText().toString().trim().isEmpty()) {
                            validateField13();
                        } else {
                            field13Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field14:
                        if (!field14Input.getText().toString().trim().isEmpty()) {
                            validateField14();
                        } else {
                            field14Error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field15:
                        if (!field15Input.getText().toString().trim().isEmpty()) {
                            validateField15();
                        } else {
                            field15Error.setVisibility(View.GONE);
                        }
                        // An id outside these cases, such as the OTP input, has no watcher
                        // attached and never reaches this switch.
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

}
