/*
 * Shows a remitter form whose up to fifteen extra fields are configured from FieldRegistry, checks
 * the mobile number, each shown field and an OTP, then sends the OTP to the validate URL picked by
 * the session's DMR type. onResult reacts to the reply by closing the screen, opening
 * IPayTabsActivity, or switching to a fingerprint e-KYC step. That step launches
 * ScanFingerprintDataActivity, and onActivityResult posts the capture with session data to the KYC
 * URL through ApiClient. A bound LocationUpdatesService, a permission request and a
 * location-settings check are used to request location updates. onStop unbinds the service and
 * onRestart binds it again.
 */
package com.dravabex.ipaydmr.activity;

import mv.MessageDialog;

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
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import config.AppConfig;
import config.AppUtils;
import config.ConnectivityUtils;

import crash.CrashReporter;

import db.ActionListener;
import db.FileSearchCallback;

import model.FieldConfig;

import network.ApiClient;

import popup.PopupButtonListener;
import popup.PopupDialog;
import popup.PopupIconVisibility;
import popup.PopupType;

import registry.FieldRegistry;

import scanconfig.ScanConfig;

import session.SessionManager;

import za.RemitterSender;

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

/**
 * Acts as its own click listener for the add and biometric buttons and as its own
 * FileSearchCallback. All state lives in instance fields that initViews fills, so every method
 * after onCreate expects initViews to have run at least once.
 */
public class IPayCreateSenderIsVerifiedActivity extends AppCompatActivity implements
        View.OnClickListener, FileSearchCallback{

    Toolbar toolbar;
    /**
     * Used as the CrashReporter log tag and in debug logging, which only runs when
     * AppConfig.enabledFlag is set.
     */
    private static final String TAG = IPayCreateSenderIsVerifiedActivity.class.getSimpleName();
    /**
     * Created in initViews from the application context and read by most steps: the mobile number,
     * API token, outlet, reference key, e-KYC charge, scan config, DMR type and remitter status
     * all come from it.
     */
    private SessionManager session;
    /**
     * Created non-cancelable in initViews and shared by submitOtp, the KYC upload and onResult.
     * showProgress and hideProgress dereference it without a null check, so neither may run before
     * initViews.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds only the enabled registry entries after loadFieldConfigs. The lookup helpers scan it
     * by key on every call, so each attribute read in initViews is a full pass over the list.
     */
    private List<FieldConfig> fieldConfigs;
    /**
     * Field keys "field1" to "field15" must equal the keys in FieldRegistry. A name with no matching
     * key is never shown or validated.
     */
    private String
            errorMessagePrefix = "Please enter the ",
            titleKey = "title", defaultValueKey = "defaultvalue",
            typeKey = "type", parameterNameKey = "parametername",
            field1Key = "field1", field2Key = "field2",
            field3Key = "field3", field4Key = "field4",
            field5Key = "field5", field6Key = "field6",
            field7Key = "field7", field8Key = "field8",
            field9Key = "field9", field10Key = "field10",
            field11Key = "field11", field12Key = "field12",
            field13Key = "field13", field14Key = "field14",
            field15Key = "field15",
            maleValue = "MALE";
    /**
     * Inputs are tied to their config by number only: inputFieldN, errorFieldN, R.id.input_fieldN
     * and fieldNKey must share the same N for the hint, validation and error to land on one slot.
     */
    private EditText
            usernameInput, otpInput, inputField1, inputField2,
            inputField3, inputField4, inputField5, inputField6,
            inputField7, inputField8, inputField9, inputField10,
            inputField11, inputField12, inputField13, inputField14,
            inputField15;
    /**
     * Each error view is filled and shown by its validator on failure, hidden on success, and
     * hidden by FieldTextWatcher when its input is cleared to blank.
     */
    private TextView
            errorUsername, errorOtp, errorField1,errorField2,
            errorField3,errorField4,errorField5, errorField6,
            errorField7,errorField8,errorField9, errorField10,
            errorField11,errorField12,errorField13, errorField14,
            errorField15;
    /**
     * Shown unconditionally in initViews, and the KYC branch of onResult hides only the buttons,
     * so the OTP row stays on screen in that state too.
     */
    LinearLayout otpLayout;
    /**
     * Set to this activity in initViews. Several listeners call ((Activity) context).finish(),
     * which relies on it being the activity rather than an application context.
     */
    private Context context;
    /**
     * Also this activity; submitOtp passes it to RemitterSender.send as the FileSearchCallback,
     * the interface whose onResult this class implements.
     */
    private FileSearchCallback callback;
    CoordinatorLayout coordinatorLayout;

    /**
     * Non-null only between onServiceConnected and onStop or a lost connection. Binding completes
     * asynchronously, so it is still null during the first initViews call; most callers that
     * request updates check it first.
     */
    private LocationUpdatesService locationService = null;
    /**
     * Rebuilt, together with locationSettingsRequest, on every checkLocationSettings call; nothing
     * outside that method reads either field.
     */
    private SettingsClient locationClient;
    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Set true only inside onServiceConnected, not at bindService time. onStop unbinds only when
     * it is true, so a bind whose connection has not arrived yet is not unbound there.
     */
    private boolean serviceBound = false;
    /**
     * Connection for LocationUpdatesService, bound in initViews and onRestart and unbound in
     * onStop.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service){
            // The cast expects the binder LocationUpdatesService returns to be its LocalBinder;
            // getService then exposes the service object itself, so requestLocationUpdates is a
            // direct method call.
            LocationUpdatesService.LocalBinder binder =
                    (LocationUpdatesService.LocalBinder) service;

            locationService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName){
            // Android calls this when the connection to a bound service is lost, not after
            // unbindService. Clearing both fields makes every null-checked caller treat the
            // service as absent until onServiceConnected fires again.
            locationService = null;
            serviceBound = false;
        }
    };

    static {
        // Runs once when the class is loaded, before any instance exists, and lets AppCompat load
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry. The mode is not restored later: once
        // requestFocusAndShowKeyboard switches it to always visible, it stays that way for this
        // window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Setup lives in initViews rather than here because onResult calls it again after a
        // successful validation.
        initViews();
    }

    /**
     * Only fine location is checked. initViews uses it to decide whether to show the permission
     * dialog, and the dialog's button checks again before requesting.
     */
    private boolean hasLocationPermission(){
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only visible entries from FieldRegistry are copied. A field that is hidden or missing therefore
     * looks the same to every lookup below: not visible, not mandatory, limits 0 and attributes
     * "".
     */
    private List<FieldConfig> loadFieldConfigs() {
        List<FieldConfig> output;
        try {
            // Assigns the field as well as returning it. A rerun from onResult replaces the list
            // instead of appending, so entries cannot pile up across runs.
            fieldConfigs = new ArrayList<>();
            // A null or empty FieldRegistry gives an empty list, so every configurable field is
            // hidden.
            if (FieldRegistry.fieldConfigs != null && FieldRegistry.fieldConfigs.size() > 0) {
                // Registry order is kept. If only field3 and field7 are enabled, the list has two
                // entries and every lookup for the other thirteen keys falls back to false, 0 or
                // an empty string.
                for (int i = 0; i < FieldRegistry.fieldConfigs.size(); i++) {
                    if (FieldRegistry.fieldConfigs.get(i).isEnabled()) {
                        // A fresh FieldConfig per entry, so changes made to the activity's objects
                        // do not reach the registry's objects.
                        FieldConfig aepsViewModel = new FieldConfig();
                        aepsViewModel.setKey(FieldRegistry.fieldConfigs.get(i).getKey());
                        aepsViewModel.setTitle(FieldRegistry.fieldConfigs.get(i).getTitle());
                        aepsViewModel.setType(FieldRegistry.fieldConfigs.get(i).getType());
                        aepsViewModel.setMandatory(FieldRegistry.fieldConfigs.get(i).isMandatory());
                        aepsViewModel.setMin(FieldRegistry.fieldConfigs.get(i).getMin());
                        aepsViewModel.setMax(FieldRegistry.fieldConfigs.get(i).getMax());
                        aepsViewModel.setFormat(FieldRegistry.fieldConfigs.get(i).getFormat());
                        aepsViewModel.setDefaultValue(FieldRegistry.fieldConfigs.get(i).getDefaultValue());
                        // Receives the value the if just tested as true, which is why
                        // isFieldVisible can only find enabled entries.
                        aepsViewModel.setEnabled(FieldRegistry.fieldConfigs.get(i).isEnabled());
                        aepsViewModel.setParameterName(FieldRegistry.fieldConfigs.get(i).getParameterName());
                        aepsViewModel.setSequence(FieldRegistry.fieldConfigs.get(i).getSequence());
                        fieldConfigs.add(aepsViewModel);
                    }
                }
            }
            output = fieldConfigs;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            // If copying fails midway, the entries copied before the failure are returned, so
            // those fields still appear.
            output = fieldConfigs;
        }
        return output;
    }

    /**
     * The showing check lets every response path call this without tracking whether the dialog is
     * up, so it is never dismissed twice.
     */
    private void hideProgress(){
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Inflates the layout, applies the registry config to each of the fifteen slots, attaches
     * watchers, binds the location service and starts the permission or settings check. It runs
     * from onCreate and again from onResult; each run binds the service again and replaces all
     * view references.
     */
    private void initViews(){
        try{
            // On a rerun this replaces the whole view tree, so text already typed is discarded and
            // the finders below pick up the new views.
            setContentView(R.layout.activity_ipay_remitter);
            context = this;
            callback = this;
            progressDialog = new ProgressDialog(context);
            // Non-cancelable, so back presses do not dismiss the wait dialog; only hideProgress
            // closes it.
            progressDialog.setCancelable(false);
            toolbar = findViewById(R.id.toolbar);
            session = new SessionManager(getApplicationContext());
            toolbar.setTitle("Verified Remitter");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
            // The back arrow routes through onBackPressed, so it leaves the screen the same way
            // the system back button does.
            toolbar.setNavigationOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    onBackPressed();
                }
            });
            coordinatorLayout = findViewById(R.id.coordinator2);
            // Must come before the slot blocks: with fieldConfigs still null, isFieldVisible
            // returns false and every slot would be hidden.
            fieldConfigs = loadFieldConfigs();
            usernameInput = findViewById(R.id.input_username);
            // Prefilled from the session before any watcher is attached, so the prefill itself
            // triggers no validation; the same holds for the default values set in the slot
            // blocks.
            usernameInput.setText(session.getMobile());
            errorUsername = findViewById(R.id.errorinputUserName);
            inputField1 = findViewById(R.id.input_field1);
            errorField1 = findViewById(R.id.errorinputfield1);
            // Each configurable block below follows the same pattern. It is shown only when
            // FieldRegistry lists the field as visible, uses the title as hint, and fills in the
            // default value unless that value is empty or the literal "null". Type "text" or
            // "numeric" picks the keyboard, and any other type keeps the layout's input type.
            if(isFieldVisible(field1Key)){
                // Worked case: an entry field1 with title 'Account Number', type 'numeric' and
                // default '' shows this row, uses the title as hint, leaves the text empty because
                // the default's length is 0, and switches to the number keyboard. Each
                // getFieldAttribute call repeats a full scan of fieldConfigs.
                findViewById(R.id.field1).setVisibility(View.VISIBLE);
                inputField1.setHint(getFieldAttribute(field1Key, titleKey));
                if(getFieldAttribute(field1Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field1Key, defaultValueKey).equals("null"))
                    inputField1.setText(getFieldAttribute(field1Key, defaultValueKey));
                // Type matching is exact and case-sensitive: 'Numeric' or 'number' keeps the
                // layout's input type.
                if(getFieldAttribute(field1Key, typeKey).equals("text"))
                    inputField1.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field1Key, typeKey).equals("numeric"))
                    inputField1.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field1).setVisibility(View.GONE);
            inputField2 = findViewById(R.id.input_field2);
            errorField2 = findViewById(R.id.errorinputfield2);
            if(isFieldVisible(field2Key)){
                findViewById(R.id.field2).setVisibility(View.VISIBLE);
                inputField2.setHint(getFieldAttribute(field2Key, titleKey));
                if(getFieldAttribute(field2Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field2Key, defaultValueKey).equals("null"))
                    inputField2.setText(getFieldAttribute(field2Key, defaultValueKey));
                if(getFieldAttribute(field2Key, typeKey).equals("text"))
                    inputField2.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field2Key, typeKey).equals("numeric"))
                    inputField2.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field2).setVisibility(View.GONE);
            inputField3 = findViewById(R.id.input_field3);
            errorField3 = findViewById(R.id.errorinputfield3);
            if(isFieldVisible(field3Key)){
                findViewById(R.id.field3).setVisibility(View.VISIBLE);
                inputField3.setHint(getFieldAttribute(field3Key, titleKey));
                if(getFieldAttribute(field3Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field3Key, defaultValueKey).equals("null"))
                    inputField3.setText(getFieldAttribute(field3Key, defaultValueKey));
                if(getFieldAttribute(field3Key, typeKey).equals("text"))
                    inputField3.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field3Key, typeKey).equals("numeric"))
                    inputField3.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field3).setVisibility(View.GONE);
            // A hidden slot still has its input and error views looked up, because the watchers
            // and validators reference them even when the row is GONE.
            inputField4 = findViewById(R.id.input_field4);
            errorField4 = findViewById(R.id.errorinputfield4);
            if(isFieldVisible(field4Key)){
                findViewById(R.id.field4).setVisibility(View.VISIBLE);
                inputField4.setHint(getFieldAttribute(field4Key, titleKey));
                if(getFieldAttribute(field4Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field4Key, defaultValueKey).equals("null"))
                    inputField4.setText(getFieldAttribute(field4Key, defaultValueKey));
                if(getFieldAttribute(field4Key, typeKey).equals("text"))
                    inputField4.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field4Key, typeKey).equals("numeric"))
                    inputField4.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field4).setVisibility(View.GONE);
            inputField5 = findViewById(R.id.input_field5);
            errorField5 = findViewById(R.id.errorinputfield5);
            if(isFieldVisible(field5Key)){
                findViewById(R.id.field5).setVisibility(View.VISIBLE);
                inputField5.setHint(getFieldAttribute(field5Key, titleKey));
                if(getFieldAttribute(field5Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field5Key, defaultValueKey).equals("null"))
                    inputField5.setText(getFieldAttribute(field5Key, defaultValueKey));
                if(getFieldAttribute(field5Key, typeKey).equals("text"))
                    inputField5.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field5Key, typeKey).equals("numeric"))
                    inputField5.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field5).setVisibility(View.GONE);
            inputField6 = findViewById(R.id.input_field6);
            errorField6 = findViewById(R.id.errorinputfield6);
            if(isFieldVisible(field6Key)){
                findViewById(R.id.field6).setVisibility(View.VISIBLE);
                inputField6.setHint(getFieldAttribute(field6Key, titleKey));
                if(getFieldAttribute(field6Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field6Key, defaultValueKey).equals("null"))
                    inputField6.setText(getFieldAttribute(field6Key, defaultValueKey));
                if(getFieldAttribute(field6Key, typeKey).equals("text"))
                    inputField6.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field6Key, typeKey).equals("numeric"))
                    inputField6.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field6).setVisibility(View.GONE);
            inputField7 = findViewById(R.id.input_field7);
            errorField7 = findViewById(R.id.errorinputfield7);
            if(isFieldVisible(field7Key)){
                findViewById(R.id.field7).setVisibility(View.VISIBLE);
                inputField7.setHint(getFieldAttribute(field7Key, titleKey));
                if(getFieldAttribute(field7Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field7Key, defaultValueKey).equals("null"))
                    inputField7.setText(getFieldAttribute(field7Key, defaultValueKey));
                if(getFieldAttribute(field7Key, typeKey).equals("text"))
                    inputField7.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field7Key, typeKey).equals("numeric"))
                    inputField7.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field7).setVisibility(View.GONE);
            inputField8 = findViewById(R.id.input_field8);
            errorField8 = findViewById(R.id.errorinputfield8);
            if(isFieldVisible(field8Key)){
                findViewById(R.id.field8).setVisibility(View.VISIBLE);
                inputField8.setHint(getFieldAttribute(field8Key, titleKey));
                if(getFieldAttribute(field8Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field8Key, defaultValueKey).equals("null"))
                    inputField8.setText(getFieldAttribute(field8Key, defaultValueKey));
                if(getFieldAttribute(field8Key, typeKey).equals("text"))
                    inputField8.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field8Key, typeKey).equals("numeric"))
                    inputField8.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field8).setVisibility(View.GONE);
            inputField9 = findViewById(R.id.input_field9);
            errorField9 = findViewById(R.id.errorinputfield9);
            if(isFieldVisible(field9Key)){
                findViewById(R.id.field9).setVisibility(View.VISIBLE);
                inputField9.setHint(getFieldAttribute(field9Key, titleKey));
                if(getFieldAttribute(field9Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field9Key, defaultValueKey).equals("null"))
                    inputField9.setText(getFieldAttribute(field9Key, defaultValueKey));
                if(getFieldAttribute(field9Key, typeKey).equals("text"))
                    inputField9.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field9Key, typeKey).equals("numeric"))
                    inputField9.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field9).setVisibility(View.GONE);
            inputField10 = findViewById(R.id.input_field10);
            errorField10 = findViewById(R.id.errorinputfield10);
            if(isFieldVisible(field10Key)){
                findViewById(R.id.field10).setVisibility(View.VISIBLE);
                inputField10.setHint(getFieldAttribute(field10Key, titleKey));
                if(getFieldAttribute(field10Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field10Key, defaultValueKey).equals("null"))
                    inputField10.setText(getFieldAttribute(field10Key, defaultValueKey));
                if(getFieldAttribute(field10Key, typeKey).equals("text"))
                    inputField10.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field10Key, typeKey).equals("numeric"))
                    inputField10.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field10).setVisibility(View.GONE);
            inputField11 = findViewById(R.id.input_field11);
            errorField11 = findViewById(R.id.errorinputfield11);
            if(isFieldVisible(field11Key)){
                findViewById(R.id.field11).setVisibility(View.VISIBLE);
                inputField11.setHint(getFieldAttribute(field11Key, titleKey));
                if(getFieldAttribute(field11Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field11Key, defaultValueKey).equals("null"))
                    inputField11.setText(getFieldAttribute(field11Key, defaultValueKey));
                if(getFieldAttribute(field11Key, typeKey).equals("text"))
                    inputField11.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field11Key, typeKey).equals("numeric"))
                    inputField11.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field11).setVisibility(View.GONE);
            inputField12 = findViewById(R.id.input_field12);
            errorField12 = findViewById(R.id.errorinputfield12);
            if(isFieldVisible(field12Key)){
                findViewById(R.id.field12).setVisibility(View.VISIBLE);
                inputField12.setHint(getFieldAttribute(field12Key, titleKey));
                if(getFieldAttribute(field12Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field12Key, defaultValueKey).equals("null"))
                    inputField12.setText(getFieldAttribute(field12Key, defaultValueKey));
                if(getFieldAttribute(field12Key, typeKey).equals("text"))
                    inputField12.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field12Key, typeKey).equals("numeric"))
                    inputField12.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field12).setVisibility(View.GONE);
            inputField13 = findViewById(R.id.input_field13);
            errorField13 = findViewById(R.id.errorinputfield13);
            if(isFieldVisible(field13Key)){
                findViewById(R.id.field13).setVisibility(View.VISIBLE);
                inputField13.setHint(getFieldAttribute(field13Key, titleKey));
                if(getFieldAttribute(field13Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field13Key, defaultValueKey).equals("null"))
                    inputField13.setText(getFieldAttribute(field13Key, defaultValueKey));
                if(getFieldAttribute(field13Key, typeKey).equals("text"))
                    inputField13.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field13Key, typeKey).equals("numeric"))
                    inputField13.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field13).setVisibility(View.GONE);
            inputField14 = findViewById(R.id.input_field14);
            errorField14 = findViewById(R.id.errorinputfield14);
            if(isFieldVisible(field14Key)){
                findViewById(R.id.field14).setVisibility(View.VISIBLE);
                inputField14.setHint(getFieldAttribute(field14Key, titleKey));
                if(getFieldAttribute(field14Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field14Key, defaultValueKey).equals("null"))
                    inputField14.setText(getFieldAttribute(field14Key, defaultValueKey));
                if(getFieldAttribute(field14Key, typeKey).equals("text"))
                    inputField14.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field14Key, typeKey).equals("numeric"))
                    inputField14.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field14).setVisibility(View.GONE);
            // Fifteen is the highest slot with views, so a registry key such as field16 is loaded
            // into fieldConfigs but never displayed or validated.
            inputField15 = findViewById(R.id.input_field15);
            errorField15 = findViewById(R.id.errorinputfield15);
            if(isFieldVisible(field15Key)){
                findViewById(R.id.field15).setVisibility(View.VISIBLE);
                inputField15.setHint(getFieldAttribute(field15Key, titleKey));
                if(getFieldAttribute(field15Key, defaultValueKey).length() > 0 &&
                        !getFieldAttribute(field15Key, defaultValueKey).equals("null"))
                    inputField15.setText(getFieldAttribute(field15Key, defaultValueKey));
                if(getFieldAttribute(field15Key, typeKey).equals("text"))
                    inputField15.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(getFieldAttribute(field15Key, typeKey).equals("numeric"))
                    inputField15.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field15).setVisibility(View.GONE);
            // The OTP row is shown and the send-OTP button hidden on every run, so this screen
            // offers no way to request a new OTP; btn_add validates and submits.
            otpLayout = findViewById(R.id.otp);
            otpLayout.setVisibility(View.VISIBLE);
            otpInput = findViewById(R.id.input_otp);
            errorOtp = findViewById(R.id.errorinputotp);
            findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
            findViewById(R.id.btn_add).setOnClickListener(this);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_biometric).setOnClickListener(this);
            // The biometric button is wired here but stays hidden until onResult
            // receives a "KYC" status.
            findViewById(R.id.btn_biometric).setVisibility(View.GONE);
            // Watchers go on the username box and all fifteen slots, attached after every prefill.
            // The OTP box has none, so its error stays visible until the next press of btn_add.
            usernameInput.addTextChangedListener(new FieldTextWatcher(usernameInput));
            inputField1.addTextChangedListener(new FieldTextWatcher(inputField1));
            inputField2.addTextChangedListener(new FieldTextWatcher(inputField2));
            inputField3.addTextChangedListener(new FieldTextWatcher(inputField3));
            inputField4.addTextChangedListener(new FieldTextWatcher(inputField4));
            inputField5.addTextChangedListener(new FieldTextWatcher(inputField5));
            inputField6.addTextChangedListener(new FieldTextWatcher(inputField6));
            inputField7.addTextChangedListener(new FieldTextWatcher(inputField7));
            inputField8.addTextChangedListener(new FieldTextWatcher(inputField8));
            inputField9.addTextChangedListener(new FieldTextWatcher(inputField9));
            inputField10.addTextChangedListener(new FieldTextWatcher(inputField10));
            inputField11.addTextChangedListener(new FieldTextWatcher(inputField11));
            inputField12.addTextChangedListener(new FieldTextWatcher(inputField12));
            inputField13.addTextChangedListener(new FieldTextWatcher(inputField13));
            inputField14.addTextChangedListener(new FieldTextWatcher(inputField14));
            inputField15.addTextChangedListener(new FieldTextWatcher(inputField15));
            // BIND_AUTO_CREATE starts the service if it is not running. The connection arrives
            // later on the main thread, so locationService is still null when the checks below
            // run.
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // Missing permission shows an explanatory, non-cancelable dialog; with permission
            // granted but location off, checkLocationSettings asks Play services to resolve it;
            // otherwise nothing more happens here.
            if(!hasLocationPermission()){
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
                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.location), PopupIconVisibility.Visible)
                        .setPositiveListener(new PopupButtonListener(){
                            @Override
                            public void onClick(){
                                // Checks again at click time, so a permission granted meanwhile
                                // does not trigger a second request.
                                if(!hasLocationPermission())
                                    requestLocationPermission();
                            }
                        })
                        .setNegativeListener(new PopupButtonListener() {
                            // Cancel runs nothing further; the form stays usable, and the
                            // biometric button will still call checkLocationSettings if location
                            // is off.
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            } else if(!AppUtils.isLocationEnabled(context))
                checkLocationSettings();
        } catch(Exception e){
            // A failure at any step skips all later steps; views already configured keep their
            // state, while later ones stay as the layout defines them.
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Changes the window's soft input mode only if focus was taken. The new mode persists after
     * the call, replacing the hidden mode set in onCreate.
     */
    private void requestFocusAndShowKeyboard(View view){
        if(view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void requestLocationPermission(){
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // Request code 34 is the value onRequestPermissionsResult checks; the two must stay equal.
        ActivityCompat.requestPermissions(this, new String[]{permission}, 34);
    }

    /**
     * Guarded so repeated calls during one request don't show the dialog twice.
     */
    private void showProgress(){
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Starts the fingerprint capture for the e-KYC step, asking the user to confirm first when the
     * session holds a positive charge.
     */
    private void startFingerprintScan(){
        try {
            // A positive e-KYC charge is confirmed by the user before scanning
            if(Double.parseDouble("0.0") < Double.parseDouble(session.getEkycCharge())){
                new PopupDialog.PopupDialogBuilder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(context.getResources().getString(R.string.title))
                        .setMessage("E-KYC Charge : \u20B9 " + session.getEkycCharge())
                        .setNegativeButtonText(context.getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveButtonText(context.getResources().getString(R.string.Continue))
                        .setPositiveButtonColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(PopupType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .setPositiveListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                                // The scan options are read from the ScanConfig JSON held in the
                                // session at click time; the three booleans are passed unchanged.
                                // onActivityResult processes results that carry
                                // ScanConstants.REQUEST_CODE.
                                ScanFingerprintDataActivity.launcher.launch(IPayCreateSenderIsVerifiedActivity.this,
                                        new Gson().fromJson(session.getScanConfig(), ScanConfig.class).getScanOptions(),
                                        false, false, true);                            }
                        })
                        .setNegativeListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            } else
                ScanFingerprintDataActivity.launcher.launch(IPayCreateSenderIsVerifiedActivity.this,
                        new Gson().fromJson(session.getScanConfig(), ScanConfig.class).getScanOptions(),
                        false, false, true);
            // Runs right after the scanner is launched or the confirmation dialog is built, before
            // any user choice; without a bound service it is skipped.
            if(locationService != null)
                locationService.requestLocationUpdates();
        } catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Since fieldConfigs holds only enabled entries, a matching key yields true, so in effect this
     * tests whether the key is listed. The loop keeps going after a match, so for duplicate keys
     * the last entry decides. A null key in the list throws, and the catch returns whatever had
     * been found before it.
     */
    private boolean isFieldVisible(String displayFieldName){
        boolean output = false;
        try {
            if (fieldConfigs == null)
                return output;
            if (fieldConfigs.size() <= 0)
                return output;
            for (int i = 0; i < fieldConfigs.size(); i++)
                if (fieldConfigs.get(i).getKey().equals(displayFieldName))
                    output = fieldConfigs.get(i).isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Hidden and unlisted keys report false, so their validators pass without reading the text.
     * Duplicate keys are resolved by the last match, as in isFieldVisible.
     */
    private boolean isFieldMandatory(String displayFieldName){
        boolean output = false;
        try {
            if (fieldConfigs == null)
                return output;
            if (fieldConfigs.size() <= 0)
                return output;
            for (int i = 0; i < fieldConfigs.size(); i++)
                if (fieldConfigs.get(i).getKey().equals(displayFieldName))
                    output = fieldConfigs.get(i).isMandatory();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * fieldLimitKey must be exactly 'min' or 'max'; any other string, or a key not in the list,
     * leaves 0. Validators read min and max with separate calls, so each limit check scans the
     * list again.
     */
    private int getFieldLimit(String displayFieldName, String fieldLimitKey){
        int output = 0;
        try {
            if (fieldConfigs == null)
                return output;
            if (fieldConfigs.size() <= 0)
                return output;
            for (int i = 0; i < fieldConfigs.size(); i++)
                if (fieldConfigs.get(i).getKey().equals(displayFieldName)) {
                    if (fieldLimitKey.equals("min"))
                        output = fieldConfigs.get(i).getMin();
                    else if (fieldLimitKey.equals("max"))
                        output = fieldConfigs.get(i).getMax();
                }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Recognises only titleKey, typeKey, defaultValueKey and parameterNameKey; any other
     * attribute, or an unlisted field, gives ''. The value is passed through as the config holds
     * it, so if a type or default is null, the .length() or .equals calls in initViews throw and
     * its catch ends setup there.
     */
    private String getFieldAttribute(String displayFieldName, String fieldAttributeKey){
        String output = "";
        try {
            if (fieldConfigs != null && fieldConfigs.size() > 0) {
                for (int i = 0; i < fieldConfigs.size(); i++) {
                    if (fieldConfigs.get(i).getKey().equals(displayFieldName)) {
                        if (fieldAttributeKey.equals(titleKey))
                            output = fieldConfigs.get(i).getTitle();
                        else if (fieldAttributeKey.equals(typeKey))
                            output = fieldConfigs.get(i).getType();
                        else if (fieldAttributeKey.equals(defaultValueKey))
                            output = fieldConfigs.get(i).getDefaultValue();
                        else if (fieldAttributeKey.equals(parameterNameKey))
                            output = fieldConfigs.get(i).getParameterName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Rules for a slot: not mandatory returns true without reading the text; mandatory with min
     * and max both 0 also returns true; otherwise the trimmed length must lie within min..max.
     * Worked case: min 10, max 12, text '12345' has length 5 < 10, so the error reads the prefix
     * plus the title, the box takes focus and false is returned; '1234567890' passes and hides the
     * error.
     */
    @SuppressLint("SetTextI18n")
    private boolean isField1Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field1Key)) {
                if (getFieldLimit(field1Key, "min") == 0 && getFieldLimit(field1Key, "max") == 0)
                    return true;
                if (inputField1.getText().toString().trim().length() < getFieldLimit(field1Key, "min")) {
                    errorField1.setText(errorMessagePrefix + getFieldAttribute(field1Key, titleKey));
                    errorField1.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField1);
                    return output;
                } else if (inputField1.getText().toString().trim().length() > getFieldLimit(field1Key, "max")) {
                    errorField1.setText(errorMessagePrefix + getFieldAttribute(field1Key, titleKey));
                    errorField1.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField1);
                    return output;
                }
                errorField1.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * The too-long branch gives the same message as the too-short one. With min 2 and max 4,
     * 'abcdef' (length 6) passes the min test and fails the max test; the user sees 'Please enter
     * the ' plus the title either way.
     */
    private boolean isField10Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field10Key)) {
                if (getFieldLimit(field10Key, "min") == 0 && getFieldLimit(field10Key, "max") == 0)
                    return true;
                if (inputField10.getText().toString().trim().length() < getFieldLimit(field10Key, "min")) {
                    errorField10.setText(errorMessagePrefix + getFieldAttribute(field10Key, titleKey));
                    errorField10.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField10);
                    return output;
                } else if (inputField10.getText().toString().trim().length() > getFieldLimit(field10Key, "max")) {
                    errorField10.setText(errorMessagePrefix + getFieldAttribute(field10Key, titleKey));
                    errorField10.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField10);
                    return output;
                }
                errorField10.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Lengths are measured after trim, so with min 2 the input '  ab  ' counts as 2 and passes,
     * while '  a  ' counts as 1 and fails.
     */
    private boolean isField11Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field11Key)) {
                if (getFieldLimit(field11Key, "min") == 0 && getFieldLimit(field11Key, "max") == 0)
                    return true;
                if (inputField11.getText().toString().trim().length() < getFieldLimit(field11Key, "min")) {
                    errorField11.setText(errorMessagePrefix + getFieldAttribute(field11Key, titleKey));
                    errorField11.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField11);
                    return output;
                } else if (inputField11.getText().toString().trim().length() > getFieldLimit(field11Key, "max")) {
                    errorField11.setText(errorMessagePrefix + getFieldAttribute(field11Key, titleKey));
                    errorField11.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField11);
                    return output;
                }
                errorField11.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Limits must satisfy min <= max for any text to pass: with min 5 and max 3, a length below 5
     * fails the first test and any length of 5 or more fails the second.
     */
    private boolean isField12Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field12Key)) {
                if (getFieldLimit(field12Key, "min") == 0 && getFieldLimit(field12Key, "max") == 0)
                    return true;
                if (inputField12.getText().toString().trim().length() < getFieldLimit(field12Key, "min")) {
                    errorField12.setText(errorMessagePrefix + getFieldAttribute(field12Key, titleKey));
                    errorField12.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField12);
                    return output;
                } else if (inputField12.getText().toString().trim().length() > getFieldLimit(field12Key, "max")) {
                    errorField12.setText(errorMessagePrefix + getFieldAttribute(field12Key, titleKey));
                    errorField12.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField12);
                    return output;
                }
                errorField12.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * A mandatory slot with min 0 and a positive max accepts blank text: with min 0 and max 5,
     * length 0 is neither below 0 nor above 5, so an empty box passes.
     */
    private boolean isField13Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field13Key)) {
                if (getFieldLimit(field13Key, "min") == 0 && getFieldLimit(field13Key, "max") == 0)
                    return true;
                if (inputField13.getText().toString().trim().length() < getFieldLimit(field13Key, "min")) {
                    errorField13.setText(errorMessagePrefix + getFieldAttribute(field13Key, titleKey));
                    errorField13.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField13);
                    return output;
                } else if (inputField13.getText().toString().trim().length() > getFieldLimit(field13Key, "max")) {
                    errorField13.setText(errorMessagePrefix + getFieldAttribute(field13Key, titleKey));
                    errorField13.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField13);
                    return output;
                }
                errorField13.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Min and max are each fetched twice on the length path, once for the zero test and once for
     * the bound, so one call can cost several scans of fieldConfigs besides the mandatory check.
     */
    private boolean isField14Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field14Key)) {
                if (getFieldLimit(field14Key, "min") == 0 && getFieldLimit(field14Key, "max") == 0)
                    return true;
                if (inputField14.getText().toString().trim().length() < getFieldLimit(field14Key, "min")) {
                    errorField14.setText(errorMessagePrefix + getFieldAttribute(field14Key, titleKey));
                    errorField14.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField14);
                    return output;
                } else if (inputField14.getText().toString().trim().length() > getFieldLimit(field14Key, "max")) {
                    errorField14.setText(errorMessagePrefix + getFieldAttribute(field14Key, titleKey));
                    errorField14.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField14);
                    return output;
                }
                errorField14.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * An exception anywhere inside leaves output false, so a failure here blocks submission in
     * onClick rather than letting it through.
     */
    private boolean isField15Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field15Key)) {
                if (getFieldLimit(field15Key, "min") == 0 && getFieldLimit(field15Key, "max") == 0)
                    return true;
                if (inputField15.getText().toString().trim().length() < getFieldLimit(field15Key, "min")) {
                    errorField15.setText(errorMessagePrefix + getFieldAttribute(field15Key, titleKey));
                    errorField15.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField15);
                    return output;
                } else if (inputField15.getText().toString().trim().length() > getFieldLimit(field15Key, "max")) {
                    errorField15.setText(errorMessagePrefix + getFieldAttribute(field15Key, titleKey));
                    errorField15.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField15);
                    return output;
                }
                errorField15.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Also called by FieldTextWatcher after every edit of a non-blank box, so with min 6 the error
     * appears on each of the first five characters typed and disappears at the sixth.
     */
    @SuppressLint("SetTextI18n")
    private boolean isField2Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field2Key)) {
                if (getFieldLimit(field2Key, "min") == 0 && getFieldLimit(field2Key, "max") == 0)
                    return true;
                if (inputField2.getText().toString().trim().length() < getFieldLimit(field2Key, "min")) {
                    errorField2.setText(errorMessagePrefix + getFieldAttribute(field2Key, titleKey));
                    errorField2.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField2);
                    return output;
                } else if (inputField2.getText().toString().trim().length() > getFieldLimit(field2Key, "max")) {
                    errorField2.setText(errorMessagePrefix + getFieldAttribute(field2Key, titleKey));
                    errorField2.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField2);
                    return output;
                }
                errorField2.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Equal limits demand an exact length: min 10 and max 10 accept only a trimmed length of 10.
     */
    @SuppressLint("SetTextI18n")
    private boolean isField3Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field3Key)) {
                if (getFieldLimit(field3Key, "min") == 0 && getFieldLimit(field3Key, "max") == 0)
                    return true;
                if (inputField3.getText().toString().trim().length() < getFieldLimit(field3Key, "min")) {
                    errorField3.setText(errorMessagePrefix + getFieldAttribute(field3Key, titleKey));
                    errorField3.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField3);
                    return output;
                } else if (inputField3.getText().toString().trim().length() > getFieldLimit(field3Key, "max")) {
                    errorField3.setText(errorMessagePrefix + getFieldAttribute(field3Key, titleKey));
                    errorField3.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField3);
                    return output;
                }
                errorField3.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * The message is built from the title at failure time; an empty title leaves just 'Please
     * enter the '.
     */
    @SuppressLint("SetTextI18n")
    private boolean isField4Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field4Key)) {
                if (getFieldLimit(field4Key, "min") == 0 && getFieldLimit(field4Key, "max") == 0)
                    return true;
                if (inputField4.getText().toString().trim().length() < getFieldLimit(field4Key, "min")) {
                    errorField4.setText(errorMessagePrefix + getFieldAttribute(field4Key, titleKey));
                    errorField4.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField4);
                    return output;
                } else if (inputField4.getText().toString().trim().length() > getFieldLimit(field4Key, "max")) {
                    errorField4.setText(errorMessagePrefix + getFieldAttribute(field4Key, titleKey));
                    errorField4.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField4);
                    return output;
                }
                errorField4.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * The max test runs only after the min test has passed, so a single call reports at most one
     * failure and returns at the first one.
     */
    private boolean isField5Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field5Key)) {
                if (getFieldLimit(field5Key, "min") == 0 && getFieldLimit(field5Key, "max") == 0)
                    return true;
                if (inputField5.getText().toString().trim().length() < getFieldLimit(field5Key, "min")) {
                    errorField5.setText(errorMessagePrefix + getFieldAttribute(field5Key, titleKey));
                    errorField5.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField5);
                    return output;
                } else if (inputField5.getText().toString().trim().length() > getFieldLimit(field5Key, "max")) {
                    errorField5.setText(errorMessagePrefix + getFieldAttribute(field5Key, titleKey));
                    errorField5.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField5);
                    return output;
                }
                errorField5.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Focus moves to inputField6 on failure; when called from onClick this takes the user to the
     * first failing slot.
     */
    private boolean isField6Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field6Key)) {
                if (getFieldLimit(field6Key, "min") == 0 && getFieldLimit(field6Key, "max") == 0)
                    return true;
                if (inputField6.getText().toString().trim().length() < getFieldLimit(field6Key, "min")) {
                    errorField6.setText(errorMessagePrefix + getFieldAttribute(field6Key, titleKey));
                    errorField6.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField6);
                    return output;
                } else if (inputField6.getText().toString().trim().length() > getFieldLimit(field6Key, "max")) {
                    errorField6.setText(errorMessagePrefix + getFieldAttribute(field6Key, titleKey));
                    errorField6.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField6);
                    return output;
                }
                errorField6.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * A non-mandatory slot passes even if its row is visible and the box holds text of any length,
     * since limits are only read for mandatory slots.
     */
    private boolean isField7Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field7Key)) {
                if (getFieldLimit(field7Key, "min") == 0 && getFieldLimit(field7Key, "max") == 0)
                    return true;
                if (inputField7.getText().toString().trim().length() < getFieldLimit(field7Key, "min")) {
                    errorField7.setText(errorMessagePrefix + getFieldAttribute(field7Key, titleKey));
                    errorField7.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField7);
                    return output;
                } else if (inputField7.getText().toString().trim().length() > getFieldLimit(field7Key, "max")) {
                    errorField7.setText(errorMessagePrefix + getFieldAttribute(field7Key, titleKey));
                    errorField7.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField7);
                    return output;
                }
                errorField7.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Uses String.length on the trimmed text, which counts UTF-16 units, so a character outside
     * the Basic Multilingual Plane counts as two.
     */
    private boolean isField8Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field8Key)) {
                if (getFieldLimit(field8Key, "min") == 0 && getFieldLimit(field8Key, "max") == 0)
                    return true;
                if (inputField8.getText().toString().trim().length() < getFieldLimit(field8Key, "min")) {
                    errorField8.setText(errorMessagePrefix + getFieldAttribute(field8Key, titleKey));
                    errorField8.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField8);
                    return output;
                } else if (inputField8.getText().toString().trim().length() > getFieldLimit(field8Key, "max")) {
                    errorField8.setText(errorMessagePrefix + getFieldAttribute(field8Key, titleKey));
                    errorField8.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField8);
                    return output;
                }
                errorField8.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * A false result here stops onClick's chain, so slots 10 to 15 and the OTP are not checked on
     * that press and keep whatever error state they had.
     */
    private boolean isField9Valid(){
        boolean output = false;
        try {
            if (isFieldMandatory(field9Key)) {
                if (getFieldLimit(field9Key, "min") == 0 && getFieldLimit(field9Key, "max") == 0)
                    return true;
                if (inputField9.getText().toString().trim().length() < getFieldLimit(field9Key, "min")) {
                    errorField9.setText(errorMessagePrefix + getFieldAttribute(field9Key, titleKey));
                    errorField9.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField9);
                    return output;
                } else if (inputField9.getText().toString().trim().length() > getFieldLimit(field9Key, "max")) {
                    errorField9.setText(errorMessagePrefix + getFieldAttribute(field9Key, titleKey));
                    errorField9.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(inputField9);
                    return output;
                }
                errorField9.setVisibility(View.GONE);
            }
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Any non-blank OTP passes; there is no length or digit check. On blank input the error shows
     * R.string.err_msg_otp and the OTP box takes focus.
     */
    private boolean isOtpValid(){
        boolean output = false;
        try {
            if (otpInput.getText().toString().trim().length() < 1){
                errorOtp.setText(getString(R.string.err_msg_otp));
                errorOtp.setVisibility(View.VISIBLE);
                requestFocusAndShowKeyboard(otpInput);
                return output;
            }
            errorOtp.setVisibility(View.GONE);
            output = true;
        } catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Two lower bounds and no upper one: blank text gets R.string.err_msg_usernamep, lengths 1 to
     * 9 get R.string.err_v_msg_usernamep, and 10 or more passes. Worked case: '98765' has length
     * 5, so the second message shows; '9876543210' has length 10 and passes.
     */
    private boolean isUsernameValid(){
        boolean output = false;
        try {
            if (usernameInput.getText().toString().trim().length() < 1){
                errorUsername.setText(getString(R.string.err_msg_usernamep));
                errorUsername.setVisibility(View.VISIBLE);
                requestFocusAndShowKeyboard(usernameInput);
                return output;
            } else if (usernameInput.getText().toString().trim().length() <= 9){
                errorUsername.setText(getString(R.string.err_v_msg_usernamep));
                errorUsername.setVisibility(View.VISIBLE);
                requestFocusAndShowKeyboard(usernameInput);
                return output;
            }
            errorUsername.setVisibility(View.GONE);
            output = true;
        } catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return output;
    }

    /**
     * Handles two request codes: ScanConstants.REQUEST_CODE carries the fingerprint capture, and
     * 100 is the location-settings resolution started by checkLocationSettings. Other codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        try{
            // Defaults stand for a missing reply: with no data intent the status stays 'USER
            // CANCELLED' and the capture stays empty, which ends at the status toast below.
            String captureDataStatus = "USER CANCELLED";
            String captureData = "";
            if(requestCode == ScanConstants.REQUEST_CODE) {
                if (data != null) {
                    // Each extra is copied only when present, so a missing status keeps the
                    // default rather than becoming null.
                    if (data.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_STATUS) != null)
                        captureDataStatus = data.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_STATUS);
                    if (data.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_DATA) != null)
                        captureData = data.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_DATA);
                }
                // Only the exact status 'SUCCESS' uploads; any other value, including the default,
                // is shown in a toast as 'CAPTURE_DATA_STATUS == ' followed by the status.
                if (captureDataStatus != null)
                    if (captureDataStatus.equals("SUCCESS")) {
                        // Stored in the session before the request; the payload below reads the
                        // capture through session.getProfile() rather than from this local
                        // variable.
                        session.setCaptureData(captureData);
                        // Without connectivity no upload happens and an error dialog is shown; the
                        // capture stays saved in the session.
                        if (ConnectivityUtils.Companion.isConnected(context)) {
                            progressDialog.setMessage(AppConfig.pleaseWaitText);
                            showProgress();
                            // Builds the payload on a new thread; the request itself is queued
                            // with enqueue, so its callbacks run on OkHttp's threads, not this
                            // one.
                            new Thread(new Runnable() {
                                public void run() {
                                    // Keys sent: the session mobile, the outlet id, the capture,
                                    // the Aadhaar number, the reference key and the lat-long
                                    // string, under names taken from AppConfig where given.
                                    JSONObject map = new JSONObject();
                                    try {
                                        map.put("mobile", session.getMobile());
                                        map.put(AppConfig.outletIdKey, session.getOutlet().getIpayoutletid());
                                        map.put(AppConfig.captureDataKey, session.getProfile().captureData);
                                        map.put(AppConfig.aadhaarNumberAltKey, session.getAadhaarNumber());
                                        map.put(AppConfig.referenceKeyName, session.getReferenceKey());
                                        map.put(AppConfig.latLongKey, session.getLatLong());
                                    } catch (JSONException e) {
                                        // A JSONException is only printed; keys put before the
                                        // failing one are still sent.
                                        e.printStackTrace();
                                    }
                                    // Debug logging of the payload runs only when
                                    // AppConfig.enabledFlag is set.
                                    if (AppConfig.enabledFlag)
                                        Log.e("map : ", map.toString());
                                    // The API token and response format travel as query
                                    // parameters: the URL becomes the KYC URL, '?', the token key
                                    // '=' the token, '&', the format key '=' the JSON value. The
                                    // body is the payload's JSON text.
                                    ApiClient.getInstance().postJson(AppConfig.ipayRemitterKycUrl + "?" + AppConfig.apiTokenKey + "=" + session.getApiToken() +
                                            "&" + AppConfig.formatKey + "=" + AppConfig.jsonKey, map.toString()).enqueue(
                                            new Callback() {
                                                public void onFailure(Call call, final IOException e) {
                                                    // OkHttp runs this callback on its own worker
                                                    // thread, which has no Looper. The failure toast
                                                    // is posted to the UI thread.
                                                    IPayCreateSenderIsVerifiedActivity.this.runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            hideProgress();
                                                            // The toast text is 'onFailure.' followed by the
                                                            // exception's toString, so network errors show their
                                                            // raw message.
                                                            Toast.makeText(IPayCreateSenderIsVerifiedActivity.this, "onFailure." + e.toString(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }

                                                // Runs on an OkHttp thread, so every UI change below
                                                // goes through runOnUiThread. The body is read once
                                                // with string(), which consumes it.
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    String str = "";
                                                    String res;
                                                    // A missing body is treated like an empty one, which
                                                    // lands in the final else.
                                                    if(response.body() != null)
                                                        res = response.body().string();
                                                    else
                                                        res = str;
                                                    if(AppConfig.enabledFlag)
                                                        Log.e("success........", "success" + res);
                                                    // A body of "null", an empty string or "[]" counts
                                                    // as no result. The branches below are skipped for
                                                    // it, and the else branch only dismisses the dialog
                                                    // shown before the request.
                                                    if(!res.equals("null") && !res.isEmpty() && !res.equals("[]")){
                                                        try{
                                                            // statuscode picks the branch and status supplies
                                                            // the message; either key may be absent and then
                                                            // reads as ''.
                                                            JSONObject jsonObject = new JSONObject(res);
                                                            String statusCode = "";
                                                            if(jsonObject.has("statuscode"))
                                                                statusCode = jsonObject.getString("statuscode");
                                                            if(jsonObject.has("status"))
                                                                str = jsonObject.getString("status");
                                                            // Copied into final locals because the Runnables
                                                            // below may only capture effectively final
                                                            // variables.
                                                            final String finalStr = str;
                                                            final String finalStatusCode = statusCode;
                                                            // Only statuscode 'TXN' counts as success. Any other
                                                            // value, including an absent one, opens an error
                                                            // dialog titled with the code and showing the status
                                                            // text.
                                                            if(statusCode.equals("TXN")){
                                                                IPayCreateSenderIsVerifiedActivity.this.runOnUiThread(new Runnable(){
                                                                    public void run(){
                                                                        hideProgress();
                                                                        Toast.makeText(context, "KYC_UPDATE = " + finalStr, Toast.LENGTH_LONG).show();
                                                                        // The screen closes only when
                                                                        // AppConfig.cachedDbHelperC is set; with it null the
                                                                        // success toast shows and the activity stays open.
                                                                        ActionListener actionListener = AppConfig.cachedDbHelperC;
                                                                        if (actionListener != null) {
                                                                            // onRechargeUpdate receives the session and the tag
                                                                            // 'REMITTER_DETAILS', and the activity finishes
                                                                            // right after that call returns.
                                                                            actionListener.onRechargeUpdate(session, null, "REMITTER_DETAILS", "");
                                                                            ((Activity) context).finish();
                                                                        }
                                                                    }
                                                                });
                                                            } else
                                                                IPayCreateSenderIsVerifiedActivity.this.runOnUiThread(new Runnable(){
                                                                    public void run(){
                                                                        hideProgress();
                                                                        new MessageDialog(context, MessageDialog.ERROR_TYPE)
                                                                                .setTitle(finalStatusCode)
                                                                                .setMessage(finalStr).show();
                                                                    }
                                                                });
                                                        } catch (JSONException e) {
                                                            // Non-JSON or malformed text ends here with the
                                                            // generic oops toast after the wait dialog is
                                                            // dismissed.
                                                            e.printStackTrace();
                                                            IPayCreateSenderIsVerifiedActivity.this.runOnUiThread(new Runnable(){
                                                                public void run(){
                                                                    hideProgress();
                                                                    Toast.makeText(context, getString(R.string.oops), Toast.LENGTH_LONG).show();
                                                                }
                                                            });
                                                        }
                                                    } else
                                                        IPayCreateSenderIsVerifiedActivity.this.runOnUiThread(new Runnable(){
                                                            public void run(){
                                                                hideProgress();
                                                            }
                                                        });
                                                }});
                                }}).start();
                        } else
                            new MessageDialog(context, MessageDialog.ERROR_TYPE)
                                    .setTitle(getString(R.string.oops))
                                    .setMessage(getString(R.string.network_conn)).show();
                    } else
                        Toast.makeText(this, "CAPTURE_DATA_STATUS == " + captureDataStatus, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(this, "USER CANCELLED", Toast.LENGTH_LONG).show();
            } else if(requestCode == 100)
                switch(resultCode){
                    // The user accepted the settings change; updates start if the service is
                    // bound, else a toast reports that they could not.
                    case Activity.RESULT_OK:
                        if (locationService != null)
                            locationService.requestLocationUpdates();
                        else
                            Toast.makeText(this, "Could not updates location.", Toast.LENGTH_LONG).show();
                        break;
                    // The user declined; if location is still off the settings check runs again,
                    // so the prompt can reappear each time it is declined.
                    case Activity.RESULT_CANCELED:
                        if(!AppUtils.isLocationEnabled(context))
                            checkLocationSettings();
                        break;
                }
        } catch(Exception e){
            // Failures anywhere in the result handling are recorded and otherwise ignored.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks Play services whether the current settings satisfy a high-accuracy location request. If
     * they do, updates start; if a resolution is possible, the system dialog opens and its outcome
     * reaches onActivityResult with code 100.
     */
    private void checkLocationSettings(){
        locationClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        // Intervals are in milliseconds: updates are requested about every 10 s and accepted no
        // faster than every 5 s.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
        try {
            // Listeners registered with the activity are removed when it stops, so a result
            // arriving after onStop is not delivered here.
            locationClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Dereferences locationService directly, so it relies on the service
                    // connection having arrived before the settings check completes.
                    locationService.requestLocationUpdates();
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The cast assumes every failure handed to this listener is an ApiException.
                    // Only the status code picks the branch below, so the message and type of any
                    // other exception play no part.
                    int statusCode = ((ApiException) e).getStatusCode();

                    // Only RESOLUTION_REQUIRED is handled; any other status code ends here without
                    // a message or retry.
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Opens the system dialog for enabling location; code 100 routes
                                // its outcome to the matching branch of onActivityResult.
                                rae.startResolutionForResult(IPayCreateSenderIsVerifiedActivity.this, 100);
                            } catch (IntentSender.SendIntentException sie) {
                            }
                            break;
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * btn_add runs every check in order and submits the trimmed OTP only if all pass;
     * btn_biometric starts the fingerprint scan, or the settings check first when location is off.
     */
    @Override
    public void onClick(View view){
        try{
            boolean cancelled;
            if(view.getId() == R.id.btn_add)
                try{
                    // The || chain short-circuits: the first failing check sets cancelled and the
                    // rest are not called, so only that field shows an error and takes focus.
                    // Order is username, slots 1 to 15, then the OTP.
                    cancelled = !isUsernameValid() || !isField1Valid() ||
                            !isField2Valid() || !isField3Valid() || !isField4Valid() ||
                            !isField5Valid() || !isField6Valid() || !isField7Valid() ||
                            !isField8Valid() || !isField9Valid() || !isField10Valid() ||
                            !isField11Valid() || !isField12Valid() || !isField13Valid() ||
                            !isField14Valid() || !isField15Valid() || !isOtpValid();
                    if(!cancelled)
                        submitOtp(otpInput.getText().toString().trim());
                } catch(Exception e){
                    e.printStackTrace();
                }
            else if(view.getId() == R.id.btn_biometric)
                try{
                    // With location off, a press only runs the settings check; the scan needs a
                    // second press once location is on.
                    if(!AppUtils.isLocationEnabled(context))
                        checkLocationSettings();
                    else
                        startFingerprintScan();
                } catch(Exception e){
                    e.printStackTrace();
                }
        } catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Only forwards to the superclass; unbinding happens in onStop.
     */
    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(AppConfig.enabledFlag)
            Log.e(TAG, "onRequestPermissionResult");
        // Check if the only required permission has been granted
        if(requestCode == 34)
            if(grantResults.length <= 0){
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if(AppConfig.enabledFlag)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                if (!AppUtils.isLocationEnabled(context))
                    checkLocationSettings();
                else {
                    // Same null check as the settings-result branch: without a bound service a
                    // toast is the only outcome.
                    if (locationService != null)
                        locationService.requestLocationUpdates();
                    else
                        Toast.makeText(this, "Could not updates location.", Toast.LENGTH_LONG).show();
                }
            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                Snackbar bar = com.google.android.material.snackbar.Snackbar.make(findViewById(R.id.coordinator2),
                        R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            // The action opens the app's details screen in Settings; the Snackbar
                            // is indefinite, so it stays until acted on or replaced.
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.dravabex", null);
                                intent.setData(uri);
                                // FLAG_ACTIVITY_NEW_TASK starts Settings in its own task rather
                                // than on top of this activity's stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                // White action text over the Snackbar's default background.
                bar.setActionTextColor(Color.WHITE).show();
            }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        // Unbind if the service is bound.
        if(serviceBound) {
            // The service is unbound only when onServiceConnected has set serviceBound. Binding
            // happens in initViews, and onRestart binds it again after a stop and restart.
            unbindService(serviceConnection);
            serviceBound = false;
            locationService = null;
        }
        super.onStop();
    }

    @Override
    public void onRestart(){
        // onRestart runs only after onStop, never on first launch, so at startup the only bind is
        // the one in initViews.
        super.onRestart();
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Four outcomes by status: 'TXN0' with remitter status '0' shows a warning whose buttons both
     * close the screen; 'TXN0' with '1' reruns initViews and shows success whose buttons open
     * IPayTabsActivity and close this one; 'KYC' switches to the fingerprint step; anything else
     * shows a warning whose buttons do nothing.
     */
    @Override
    public void onResult(String transactionStatus, String transactionMessage){
        // hideProgress runs first so the dialog from submitOtp is gone whatever the branch.
        try {hideProgress();
            PopupDialog.PopupDialogBuilder popupDialog;
            // 'TXN0' with any remitter status other than '0' or '1' falls through to the generic
            // warning.
            if(transactionStatus.equals("TXN0") && session.getRemitterStatus().equals("0")){
                popupDialog = new PopupDialog.PopupDialogBuilder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(transactionMessage)
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok))
                        .setPositiveButtonColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(PopupType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .setPositiveListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        });
            } else if(transactionStatus.equals("TXN0") && session.getRemitterStatus().equals("1")){
                // Rerunning setup rebuilds the whole screen before the dialog; it also calls
                // bindService again and reloads field configs from the registry.
                initViews();
                popupDialog = new PopupDialog.PopupDialogBuilder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorGreen))
                        .setTitle(context.getResources().getString(R.string.success))
                        .setMessage(transactionMessage)
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok))
                        .setPositiveButtonColor(Color.parseColor(AppConfig.colorGreen))
                        .setAnimation(PopupType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.ic_success), PopupIconVisibility.Visible)
                        .setPositiveListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                                // Opens IPayTabsActivity with the given enter and exit animations
                                // and closes this screen; both buttons do the same.
                                context.startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }})
                        .setNegativeListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                                context.startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        });
            } else if(transactionStatus.equals("KYC")){
                // Switches the form into the fingerprint step: the submit button disappears, the
                // biometric button appears so the user can start another scan, and a scan starts
                // at once.
                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                findViewById(R.id.btn_biometric).setVisibility(View.VISIBLE);
                startFingerprintScan();
                // Returns before the shared build call, since this branch builds no dialog; that
                // also keeps popupDialog from being read unassigned.
                return;
            } else{
                popupDialog = new PopupDialog.PopupDialogBuilder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(transactionMessage)
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok))
                        .setPositiveButtonColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(PopupType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .setPositiveListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                            }
                        });
            }
            // One build call serves the three dialog branches.
            popupDialog.build();
        } catch (Exception e) {
            // A null transactionStatus throws at the first equals and ends here, with nothing
            // shown beyond the dismissed progress dialog.
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    // Sends the OTP to the validate endpoint of the active DMR provider.
    private void submitOtp(String otpValue) {
        try {
            // Offline, an error dialog replaces the request and no progress is shown.
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // Form values sent: the API token, the session mobile and remitter id, the OTP,
                // the outlet id, the reference key and the response format.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put("mobile", session.getMobile());
                params.put("remitter_id", session.getRemitterId());
                params.put("otp", otpValue);
                params.put(AppConfig.outletIdKey, session.getOutlet().getIpayoutletid());
                params.put(AppConfig.referenceKeyName, session.getReferenceKey());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Only the IPay and DMR6 types send anything, each to its own validate URL; both
                // pass callback, this activity as FileSearchCallback.
                if (session.getDmtType().equals(AppConfig.ipayLabel))
                    RemitterSender.getInstance(context).send(callback, AppConfig.ipayRemitterValidateUrl, params);
                else if (session.getDmtType().equals(AppConfig.dmr6Tag))
                    RemitterSender.getInstance(context).send(callback, AppConfig.dmr6RemitterValidateUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // A failure building or sending the request, such as a null session value, is recorded
            // here.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Live validation per input: one instance per box, told apart by the id of the view it was
     * created for.
     */
    class FieldTextWatcher implements TextWatcher {

        /**
         * The box this watcher serves; its id selects the switch case.
         */
        private View view;

        FieldTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Blank text hides the error instead of validating, so clearing a box removes its message;
         * non-blank text runs that slot's validator, whose result is ignored here. Worked case:
         * with min 4, typing 'ab' shows the error and deleting both characters hides it.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_field1:
                        if (inputField1.getText().toString().trim().isEmpty())
                            errorField1.setVisibility(View.GONE);
                        else
                            isField1Valid();
                        return;
                    case R.id.input_field10:
                        if (inputField10.getText().toString().trim().isEmpty())
                            errorField10.setVisibility(View.GONE);
                        else
                            isField10Valid();
                        return;
                    case R.id.input_field11:
                        if (inputField11.getText().toString().trim().isEmpty())
                            errorField11.setVisibility(View.GONE);
                        else
                            isField11Valid();
                        return;
                    case R.id.input_field12:
                        if (inputField12.getText().toString().trim().isEmpty())
                            errorField12.setVisibility(View.GONE);
                        else
                            isField12Valid();
                        return;
                    case R.id.input_field13:
                        if (inputField13.getText().toString().trim().isEmpty())
                            errorField13.setVisibility(View.GONE);
                        else
                            isField13Valid();
                        return;
                    case R.id.input_field14:
                        if (inputField14.getText().toString().trim().isEmpty())
                            errorField14.setVisibility(View.GONE);
                        else
                            isField14Valid();
                        return;
                    case R.id.input_field15:
                        if (inputField15.getText().toString().trim().isEmpty())
                            errorField15.setVisibility(View.GONE);
                        else
                            isField15Valid();
                        return;
                    case R.id.input_field2:
                        if (inputField2.getText().toString().trim().isEmpty())
                            errorField2.setVisibility(View.GONE);
                        else
                            isField2Valid();
                        return;
                    case R.id.input_field3:
                        if (inputField3.getText().toString().trim().isEmpty())
                            errorField3.setVisibility(View.GONE);
                        else
                            isField3Valid();
                        return;
                    case R.id.input_field4:
                        if (inputField4.getText().toString().trim().isEmpty())
                            errorField4.setVisibility(View.GONE);
                        else
                            isField4Valid();
                        return;
                    case R.id.input_field5:
                        if (inputField5.getText().toString().trim().isEmpty())
                            errorField5.setVisibility(View.GONE);
                        else
                            isField5Valid();
                        return;
                    case R.id.input_field6:
                        if (inputField6.getText().toString().trim().isEmpty())
                            errorField6.setVisibility(View.GONE);
                        else
                            isField6Valid();
                        return;
                    case R.id.input_field7:
                        if (inputField7.getText().toString().trim().isEmpty())
                            errorField7.setVisibility(View.GONE);
                        else
                            isField7Valid();
                        return;
                    case R.id.input_field8:
                        if (inputField8.getText().toString().trim().isEmpty())
                            errorField8.setVisibility(View.GONE);
                        else
                            isField8Valid();
                        return;
                    case R.id.input_field9:
                        if (inputField9.getText().toString().trim().isEmpty())
                            errorField9.setVisibility(View.GONE);
                        else
                            isField9Valid();
                        return;
                    // Each edit reapplies the username length rules, so a 10-digit number clears
                    // the error at the tenth character.
                    case R.id.input_username:
                        if (usernameInput.getText().toString().trim().isEmpty())
                            errorUsername.setVisibility(View.GONE);
                        else
                            isUsernameValid();
                        return;
                    // Ids without a case do nothing.
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }

        /**
         * Only afterTextChanged reacts; the other two callbacks are required by TextWatcher and
         * left empty.
         */
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }
    }
}
