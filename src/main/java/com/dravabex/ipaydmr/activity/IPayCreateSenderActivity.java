/*
 * Drives a form that registers a remitter. The form has up to fifteen configurable input rows, an
 * OTP step and a fingerprint KYC step. Each row's visibility, hint, input type and length limits
 * come from FieldRegistry, which is copied into fieldConfigs at setup and read back by key through
 * the lookup helpers. The send-OTP button validates every row, then requestOtp posts the values
 * through RemitterSender, whose reply lands in onResult; that callback swaps the buttons for the
 * next step, either OTP verification or fingerprint capture when the code is KYC. The fingerprint
 * result comes back through onActivityResult and is posted to the KYC URL with OkHttp, while a
 * bound location service and Play Services settings checks run alongside, gated by the
 * fine-location permission.
 */
package com.dravabex.ipaydmr.activity;

import model.FieldConfig;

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
import com.google.android.gms.common.api.ApiException;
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

import db.FileSearchCallback;

import session.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppConfig;
import config.AppUtils;
import config.ConnectivityUtils;
import crash.CrashReporter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import network.ApiClient;

import popup.PopupButtonListener;
import popup.PopupDialog;
import popup.PopupIconVisibility;
import popup.PopupType;

import registry.FieldRegistry;

import scanconfig.ScanConfig;

import za.RemitterSender;

/**
 * Class for create remitter
 */
public class IPayCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, FileSearchCallback {


    /**
     * Used as the tag for both CrashReporter logging and the debug Log calls, so crash reports and
     * logcat lines from this screen share one label.
     */
    public static final String TAG = IPayCreateSenderActivity.class.getSimpleName();
    /**
     * Holds copies of the enabled FieldRegistry entries and is rebuilt by loadFieldConfigs each
     * time initViews runs. Every lookup helper scans this list by key. Disabled entries are never
     * copied, so a disabled key reads here as not enabled and not mandatory, with limits of 0 and
     * an empty string for every attribute.
     */
    public List<FieldConfig> fieldConfigs;
    /**
     * Input N belongs to layout row N and to validateFieldN. otpInput matters only after a TXN11
     * reply has made the OTP row visible. initViews looks all of them up again, so references held
     * from before a re-run point at views that are no longer on screen.
     */
    public EditText usernameInput, field1Input, field2Input, field3Input, field4Input, field5Input, field6Input, field7Input, field8Input, field9Input,
            field10Input, field11Input, field12Input, field13Input, field14Input, field15Input, otpInput;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public LinearLayout otpLayout;
    /**
     * Each error view stays GONE while its input is valid. When a check fails it is shown with
     * errorPrefix plus the row's title, and the same text is used whether the entry is too short
     * or too long.
     */
    public TextView field1Error, field2Error, field3Error, field4Error, field5Error, field6Error, field7Error, field8Error, field9Error, field10Error,
            field11Error, field12Error, field13Error, field14Error, field15Error, usernameError, otpError;
    /**
     * Set to this activity in initViews. The dialogs use it as their context, and the reply
     * handlers cast it back to Activity to call finish.
     */
    public Context context;
    /**
     * Joined directly with the row title, with no separator added. For a row titled "City", the
     * error reads "Please enter the City".
     */
    public String errorPrefix = "Please enter the ";
    public Toolbar toolbar;
    /**
     * Session store for this screen. It supplies the mobile, API token, outlet, DMT type, remitter
     * id and status, reference key, scan config and e-KYC charge, and it receives the captured
     * fingerprint data before the KYC post.
     */
    public SessionManager remitterData;
    public FileSearchCallback callbackListener;
    /**
     * These four strings must equal the literals tested in getFieldAttribute. Any other key there
     * falls through every branch and returns an empty string.
     */
    public String keyTitle = "title";
    public String keyDefaultValue = "defaultvalue";
    public String keyType = "type";
    public String keyParameterName = "parametername";
    /**
     * These are matched against FieldConfig.getKey(), so they must equal the keys held in
     * FieldRegistry. Field N is tied to input_fieldN, errorinputfieldN and the layout row
     * fieldN.
     */
    public String fieldKey1 = "field1";
    public String fieldKey2 = "field2";
    public String fieldKey3 = "field3";
    public String fieldKey4 = "field4";
    public String fieldKey5 = "field5";
    public String fieldKey6 = "field6";
    public String fieldKey7 = "field7";
    public String fieldKey8 = "field8";
    public String fieldKey9 = "field9";
    public String fieldKey10 = "field10";
    public String fieldKey11 = "field11";
    public String fieldKey12 = "field12";
    public String fieldKey13 = "field13";
    public String fieldKey14 = "field14";
    public String fieldKey15 = "field15";
    public String genderMale = "MALE";
    /**
     * Rebuilt from context on every requestLocationUpdates call, together with
     * locationSettingsRequest, so each call checks the device settings afresh.
     */
    public SettingsClient locationClient;
    public LocationSettingsRequest locationSettingsRequest;
    /**
     * serviceConnection sets and clears this, and onStop clears it. It is null until the bind
     * finishes and again after a disconnect or a stop.
     */
    public LocationUpdatesService locationService = null;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or onStop. onStop
     * calls unbindService only while it is true, which keeps the unbind to one call per bind.
     */
    public boolean serviceBound = false;


    static {
        // Runs once when the class loads, before any instance exists. It lets vector drawables
        // referenced through resources, such as the toolbar icons, load on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Sends the OTP the user typed, together with the mobile, remitter id, outlet id and reference
     * key from the session, to the validate URL for the current DMT type. The reply returns to
     * onResult through callbackListener. It is reached only from the add button after every field
     * check and validateOtp have passed.
     */
    public final void verifyOtp(String otp) {
        try {
            // When the device is offline, a message dialog is shown and nothing is sent, so the
            // progress dialog never appears.
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgressDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, remitterData.getApiToken());
                params.put("mobile", remitterData.getMobile());
                params.put("remitter_id", remitterData.getRemitterId());
                params.put("otp", otp);
                params.put(AppConfig.outletIdKey, remitterData.getOutlet().getIpayoutletid());
                params.put(AppConfig.referenceKeyName, remitterData.getReferenceKey());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Only the ipay and dmr6 DMT types have a validate URL here. With any other type,
                // nothing is sent.
                if (remitterData.getDmtType().equals(AppConfig.ipayLabel)) {
                    RemitterSender.getInstance(context).send(callbackListener, AppConfig.ipayRemitterValidateUrl, params);
                } else if (remitterData.getDmtType().equals(AppConfig.dmr6Tag)) {
                    RemitterSender.getInstance(context).send(callbackListener, AppConfig.dmr6RemitterValidateUrl, params);
                }
            } else {
                new mv.MessageDialog(context, 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is logged under TAG and
            // recorded; the user sees no message.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks fine location only. A device that has granted only coarse location gets false, which
     * leads to the permission popup or request.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Rebuilds fieldConfigs from FieldRegistry, keeping only enabled entries in registry order and
     * copying each attribute into a new FieldConfig. A null or empty registry leaves the list
     * empty, which hides every row and makes every field validator pass. If an exception occurs
     * partway through, the entries copied so far are kept and returned.
     */
    public final List<FieldConfig> loadFieldConfigs() {
        fieldConfigs = new ArrayList<>();
        try {
            if (FieldRegistry.fieldConfigs != null && !FieldRegistry.fieldConfigs.isEmpty()) {
                for (int i = 0; i < FieldRegistry.fieldConfigs.size(); i++)
                    if (FieldRegistry.fieldConfigs.get(i).isEnabled()) {
                        FieldConfig config = new FieldConfig();
                        config.setKey(FieldRegistry.fieldConfigs.get(i).getKey());
                        config.setTitle(FieldRegistry.fieldConfigs.get(i).getTitle());
                        config.setType(FieldRegistry.fieldConfigs.get(i).getType());
                        config.setMandatory(FieldRegistry.fieldConfigs.get(i).isMandatory());
                        config.setMin(FieldRegistry.fieldConfigs.get(i).getMin());
                        config.setMax(FieldRegistry.fieldConfigs.get(i).getMax());
                        config.setHint(FieldRegistry.fieldConfigs.get(i).getHint());
                        config.setDefaultValue(FieldRegistry.fieldConfigs.get(i).getDefaultValue());
                        config.setEnabled(FieldRegistry.fieldConfigs.get(i).isEnabled());
                        config.setParameterName(FieldRegistry.fieldConfigs.get(i).getParameterName());
                        config.setFormat(FieldRegistry.fieldConfigs.get(i).getFormat());
                        fieldConfigs.add(config);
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
     * The isShowing guard makes this harmless to call from every reply path, including those where
     * the dialog was never shown.
     */
    public final void hideProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Inflates the layout and wires every view, so it can run more than once. onResult calls it
     * again, which re-inflates the screen, resets each row to its config default, hides the OTP
     * row, recreates the progress dialog and binds the location service again. loadFieldConfigs
     * has to run before the first isFieldEnabled call, because every lookup helper reads
     * fieldConfigs.
     */
    public final void initViews() {
        try {
            setContentView(R.layout.activity_ipay_remitter);
            context = IPayCreateSenderActivity.this;
            // RemitterSender reports back to onResult through this listener.
            callbackListener = this;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            toolbar = findViewById(R.id.toolbar);
            // Built on the application context rather than the activity, so the session object
            // does not hold this screen.
            remitterData = new SessionManager(getApplicationContext());
            toolbar.setTitle(getResources().getString(R.string.add_remitter));
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            coordinatorLayout = findViewById(R.id.coordinator2);
            loadFieldConfigs();
            usernameInput = findViewById(R.id.input_username);
            // Prefilled with the session mobile, so validateUsername usually passes without the
            // user typing anything here.
            usernameInput.setText(remitterData.getMobile());
            usernameError = findViewById(R.id.errorinputUserName);
            field1Input = findViewById(R.id.input_field1);
            field1Error = findViewById(R.id.errorinputfield1);
            // Every row follows the same pattern. An enabled row is shown with its title as the
            // hint, is prefilled with its default unless that default is empty or the text "null",
            // and gets a text or number keyboard for type "text" or "numeric"; any other type
            // keeps the layout's input type. For example, a config with title "City", default
            // "null" and type "text" shows an empty text box hinted "City". A disabled row is set
            // to GONE.
            if (isFieldEnabled(fieldKey1)) {
                findViewById(R.id.field1).setVisibility(View.VISIBLE);
                field1Input.setHint(getFieldAttribute(fieldKey1, keyTitle));
                // The default is fetched again for each test. A null default from FieldConfig
                // would throw here, and the outer catch would then skip the rest of the setup.
                if (getFieldAttribute(fieldKey1, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey1, keyDefaultValue).equals("null"))
                    field1Input.setText(getFieldAttribute(fieldKey1, keyDefaultValue));
                if (getFieldAttribute(fieldKey1, keyType).equals("text"))
                    field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey1, keyType).equals("numeric"))
                    field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field1).setVisibility(View.GONE);
            field2Input = findViewById(R.id.input_field2);
            field2Error = findViewById(R.id.errorinputfield2);
            if (isFieldEnabled(fieldKey2)) {
                findViewById(R.id.field2).setVisibility(View.VISIBLE);
                field2Input.setHint(getFieldAttribute(fieldKey2, keyTitle));
                if (getFieldAttribute(fieldKey2, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey2, keyDefaultValue).equals("null"))
                    field2Input.setText(getFieldAttribute(fieldKey2, keyDefaultValue));
                if (getFieldAttribute(fieldKey2, keyType).equals("text"))
                    field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey2, keyType).equals("numeric"))
                    field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field2).setVisibility(View.GONE);
            field3Input = findViewById(R.id.input_field3);
            field3Error = findViewById(R.id.errorinputfield3);
            if (isFieldEnabled(fieldKey3)) {
                findViewById(R.id.field3).setVisibility(View.VISIBLE);
                field3Input.setHint(getFieldAttribute(fieldKey3, keyTitle));
                if (getFieldAttribute(fieldKey3, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey3, keyDefaultValue).equals("null"))
                    field3Input.setText(getFieldAttribute(fieldKey3, keyDefaultValue));
                if (getFieldAttribute(fieldKey3, keyType).equals("text"))
                    field3Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey3, keyType).equals("numeric"))
                    field3Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field3).setVisibility(View.GONE);
            field4Input = findViewById(R.id.input_field4);
            field4Error = findViewById(R.id.errorinputfield4);
            if (isFieldEnabled(fieldKey4)) {
                findViewById(R.id.field4).setVisibility(View.VISIBLE);
                field4Input.setHint(getFieldAttribute(fieldKey4, keyTitle));
                if (getFieldAttribute(fieldKey4, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey4, keyDefaultValue).equals("null"))
                    field4Input.setText(getFieldAttribute(fieldKey4, keyDefaultValue));
                if (getFieldAttribute(fieldKey4, keyType).equals("text"))
                    field4Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey4, keyType).equals("numeric"))
                    field4Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field4).setVisibility(View.GONE);
            field5Input = findViewById(R.id.input_field5);
            field5Error = findViewById(R.id.errorinputfield5);
            if (isFieldEnabled(fieldKey5)) {
                findViewById(R.id.field5).setVisibility(View.VISIBLE);
                field5Input.setHint(getFieldAttribute(fieldKey5, keyTitle));
                if (getFieldAttribute(fieldKey5, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey5, keyDefaultValue).equals("null"))
                    field5Input.setText(getFieldAttribute(fieldKey5, keyDefaultValue));
                if (getFieldAttribute(fieldKey5, keyType).equals("text"))
                    field5Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey5, keyType).equals("numeric"))
                    field5Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field5).setVisibility(View.GONE);
            field6Input = findViewById(R.id.input_field6);
            field6Error = findViewById(R.id.errorinputfield6);
            if (isFieldEnabled(fieldKey6)) {
                findViewById(R.id.field6).setVisibility(View.VISIBLE);
                field6Input.setHint(getFieldAttribute(fieldKey6, keyTitle));
                if (getFieldAttribute(fieldKey6, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey6, keyDefaultValue).equals("null"))
                    field6Input.setText(getFieldAttribute(fieldKey6, keyDefaultValue));
                if (getFieldAttribute(fieldKey6, keyType).equals("text"))
                    field6Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey6, keyType).equals("numeric"))
                    field6Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field6).setVisibility(View.GONE);
            field7Input = findViewById(R.id.input_field7);
            field7Error = findViewById(R.id.errorinputfield7);
            if (isFieldEnabled(fieldKey7)) {
                findViewById(R.id.field7).setVisibility(View.VISIBLE);
                field7Input.setHint(getFieldAttribute(fieldKey7, keyTitle));
                if (getFieldAttribute(fieldKey7, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey7, keyDefaultValue).equals("null"))
                    field7Input.setText(getFieldAttribute(fieldKey7, keyDefaultValue));
                if (getFieldAttribute(fieldKey7, keyType).equals("text"))
                    field7Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey7, keyType).equals("numeric"))
                    field7Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field7).setVisibility(View.GONE);
            field8Input = findViewById(R.id.input_field8);
            field8Error = findViewById(R.id.errorinputfield8);
            if (isFieldEnabled(fieldKey8)) {
                findViewById(R.id.field8).setVisibility(View.VISIBLE);
                field8Input.setHint(getFieldAttribute(fieldKey8, keyTitle));
                if (getFieldAttribute(fieldKey8, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey8, keyDefaultValue).equals("null"))
                    field8Input.setText(getFieldAttribute(fieldKey8, keyDefaultValue));
                if (getFieldAttribute(fieldKey8, keyType).equals("text"))
                    field8Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey8, keyType).equals("numeric"))
                    field8Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field8).setVisibility(View.GONE);
            field9Input = findViewById(R.id.input_field9);
            field9Error = findViewById(R.id.errorinputfield9);
            if (isFieldEnabled(fieldKey9)) {
                findViewById(R.id.field9).setVisibility(View.VISIBLE);
                field9Input.setHint(getFieldAttribute(fieldKey9, keyTitle));
                if (getFieldAttribute(fieldKey9, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey9, keyDefaultValue).equals("null"))
                    field9Input.setText(getFieldAttribute(fieldKey9, keyDefaultValue));
                if (getFieldAttribute(fieldKey9, keyType).equals("text"))
                    field9Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey9, keyType).equals("numeric"))
                    field9Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field9).setVisibility(View.GONE);
            field10Input = findViewById(R.id.input_field10);
            field10Error = findViewById(R.id.errorinputfield10);
            if (isFieldEnabled(fieldKey10)) {
                findViewById(R.id.field10).setVisibility(View.VISIBLE);
                field10Input.setHint(getFieldAttribute(fieldKey10, keyTitle));
                if (getFieldAttribute(fieldKey10, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey10, keyDefaultValue).equals("null"))
                    field10Input.setText(getFieldAttribute(fieldKey10, keyDefaultValue));
                if (getFieldAttribute(fieldKey10, keyType).equals("text"))
                    field10Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey10, keyType).equals("numeric"))
                    field10Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field10).setVisibility(View.GONE);
            field11Input = findViewById(R.id.input_field11);
            field11Error = findViewById(R.id.errorinputfield11);
            if (isFieldEnabled(fieldKey11)) {
                findViewById(R.id.field11).setVisibility(View.VISIBLE);
                field11Input.setHint(getFieldAttribute(fieldKey11, keyTitle));
                if (getFieldAttribute(fieldKey11, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey11, keyDefaultValue).equals("null"))
                    field11Input.setText(getFieldAttribute(fieldKey11, keyDefaultValue));
                if (getFieldAttribute(fieldKey11, keyType).equals("text"))
                    field11Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey11, keyType).equals("numeric"))
                    field11Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field11).setVisibility(View.GONE);
            field12Input = findViewById(R.id.input_field12);
            field12Error = findViewById(R.id.errorinputfield12);
            if (isFieldEnabled(fieldKey12)) {
                findViewById(R.id.field12).setVisibility(View.VISIBLE);
                field12Input.setHint(getFieldAttribute(fieldKey12, keyTitle));
                if (getFieldAttribute(fieldKey12, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey12, keyDefaultValue).equals("null"))
                    field12Input.setText(getFieldAttribute(fieldKey12, keyDefaultValue));
                if (getFieldAttribute(fieldKey12, keyType).equals("text"))
                    field12Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey12, keyType).equals("numeric"))
                    field12Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field12).setVisibility(View.GONE);
            field13Input = findViewById(R.id.input_field13);
            field13Error = findViewById(R.id.errorinputfield13);
            if (isFieldEnabled(fieldKey13)) {
                findViewById(R.id.field13).setVisibility(View.VISIBLE);
                field13Input.setHint(getFieldAttribute(fieldKey13, keyTitle));
                if (getFieldAttribute(fieldKey13, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey13, keyDefaultValue).equals("null"))
                    field13Input.setText(getFieldAttribute(fieldKey13, keyDefaultValue));
                if (getFieldAttribute(fieldKey13, keyType).equals("text"))
                    field13Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey13, keyType).equals("numeric"))
                    field13Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field13).setVisibility(View.GONE);
            field14Input = findViewById(R.id.input_field14);
            field14Error = findViewById(R.id.errorinputfield14);
            if (isFieldEnabled(fieldKey14)) {
                findViewById(R.id.field14).setVisibility(View.VISIBLE);
                field14Input.setHint(getFieldAttribute(fieldKey14, keyTitle));
                if (getFieldAttribute(fieldKey14, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey14, keyDefaultValue).equals("null"))
                    field14Input.setText(getFieldAttribute(fieldKey14, keyDefaultValue));
                if (getFieldAttribute(fieldKey14, keyType).equals("text"))
                    field14Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey14, keyType).equals("numeric"))
                    field14Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field14).setVisibility(View.GONE);
            field15Input = findViewById(R.id.input_field15);
            field15Error = findViewById(R.id.errorinputfield15);
            if (isFieldEnabled(fieldKey15)) {
                findViewById(R.id.field15).setVisibility(View.VISIBLE);
                field15Input.setHint(getFieldAttribute(fieldKey15, keyTitle));
                if (getFieldAttribute(fieldKey15, keyDefaultValue).length() > 0 && !getFieldAttribute(fieldKey15, keyDefaultValue).equals("null"))
                    field15Input.setText(getFieldAttribute(fieldKey15, keyDefaultValue));
                if (getFieldAttribute(fieldKey15, keyType).equals("text"))
                    field15Input.setInputType(InputType.TYPE_CLASS_TEXT);
                else if (getFieldAttribute(fieldKey15, keyType).equals("numeric"))
                    field15Input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else findViewById(R.id.field15).setVisibility(View.GONE);
            otpLayout = findViewById(R.id.otp);
            // The OTP row starts hidden. Only a TXN11 reply in onResult makes it visible.
            otpLayout.setVisibility(View.GONE);
            otpInput = findViewById(R.id.input_otp);
            otpError = findViewById(R.id.errorinputotp);
            findViewById(R.id.btn_sendotp).setOnClickListener(this);
            // At the start only the send-OTP button is visible. The add button waits for TXN11 and
            // the biometric button waits for a KYC reply. All three buttons share onClick, which
            // tells them apart by view id.
            findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_add).setOnClickListener(this);
            findViewById(R.id.btn_add).setVisibility(View.GONE);
            findViewById(R.id.btn_biometric).setOnClickListener(this);
            findViewById(R.id.btn_biometric).setVisibility(View.GONE);
            // The watchers are attached after the defaults have been set with setText, so
            // prefilling a row does not trigger live validation while the screen is being set up.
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
            // The bind completes asynchronously through serviceConnection, and locationService
            // stays null until then. Location calls made straight after setup can therefore find
            // no service.
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // When permission is missing, the popup comes first. Its positive button checks the
            // permission again before requesting it, and its negative button does nothing, so
            // location stays unavailable until permission is granted some other way.
            if (!hasLocationPermission()) {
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
                                // Checked again because the permission may have been granted while
                                // the popup was open.
                                if (!hasLocationPermission()) {
                                    requestLocationPermission();
                                }
                            }
                        })
                        .setNegativeListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            } else if (!AppUtils.isLocationEnabled(context)) {
                // With permission held but location switched off, the settings check starts here.
                // When both permission and location are in place, nothing is requested during
                // setup.
                requestLocationUpdates();
            }
        } catch (Exception e) {
            // A failure anywhere in setup leaves later views unassigned. Code that runs afterwards
            // and touches those fields can then throw, and each method's own catch swallows the
            // exception.
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Forces the soft keyboard to show only when the view actually took focus, overriding the
     * hidden keyboard mode set in onCreate. Every failing validator calls it, so an error always
     * comes with the keyboard open on that input.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void requestLocationPermission() {

        // Request code 34 must match the check in onRequestPermissionsResult, or the grant is
        // never acted on.
        ActivityCompat.requestPermissions(IPayCreateSenderActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                34);

    }

    /**
     * Guarded so that repeated requests, such as a double tap before the reply arrives, do not
     * show the dialog twice.
     */
    public final void showProgressDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Asks Play Services whether the device settings meet a high-accuracy request at a 10000 ms
     * interval, at most one update every 5000 ms. If they do, the bound service starts its
     * updates. If they don't, only status code 6 is acted on, by showing a resolution prompt whose
     * answer arrives in onActivityResult under request code 100; every other code is dropped
     * without a message.
     */
    public final void requestLocationUpdates() {
        locationClient = LocationServices.getSettingsClient(context);
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);

        mLocationRequest.setFastestInterval(5000);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        locationSettingsRequest = builder.build();
        try {
            // The listeners are registered with this activity, so Play Services removes them when
            // the activity stops and a late answer does not reach a stopped screen.
            locationClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // Reads locationService when the callback runs, not when the check was
                            // started. Its value depends on whether serviceConnection has
                            // connected by then.
                            locationService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The failure is cast to ApiException to read its status code, and the
                            // switch branches on that code.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case 6:
                                    try {
                                        // Let the user resolve the location settings; the result
                                        // arrives in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Request code 100 must match the branch in
                                        // onActivityResult that restarts updates or asks again.
                                        rae.startResolutionForResult(IPayCreateSenderActivity.this, 100);
                                    } catch (IntentSender.SendIntentException sie) {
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
     * Checks length only for a mandatory row that has a nonzero min or max, so optional rows and
     * rows with both limits at 0 always pass. Length is counted after trimming and both bounds are
     * inclusive. With min 4 and max 6, "  ab " (length 2) fails as too short, "abcd" passes and
     * "abcdefg" fails as too long. An exception returns false, which stops the chain in onClick.
     */
    @SuppressLint("SetTextI18n")
    public final boolean validateField1() {
        try {
            if (isFieldMandatory(fieldKey1)) {
                if (getFieldLimit(fieldKey1, "min") != 0 || getFieldLimit(fieldKey1, "max") != 0) {
                    if (field1Input.getText().toString().trim().length() < getFieldLimit(fieldKey1, "min")) {
                        field1Error.setText(errorPrefix + getFieldAttribute(fieldKey1, keyTitle));
                        field1Error.setVisibility(View.VISIBLE);
                        focusView(field1Input);
                        return false;
                    } else if (field1Input.getText().toString().trim().length() > getFieldLimit(fieldKey1, "max")) {
                        field1Error.setText(errorPrefix + getFieldAttribute(fieldKey1, keyTitle));
                        field1Error.setVisibility(View.VISIBLE);
                        focusView(field1Input);
                        return false;
                    } else field1Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same rule as the other rows, applied to row 10. With min 1 and max 20, a single character
     * passes and twenty-one characters fail. A disabled row 10 has no entry in fieldConfigs, so
     * isFieldMandatory returns false and the method returns true without reading the input.
     */
    public final boolean validateField10() {
        try {
            if (isFieldMandatory(fieldKey10)) {
                if (getFieldLimit(fieldKey10, "min") != 0 || getFieldLimit(fieldKey10, "max") != 0) {
                    if (field10Input.getText().toString().trim().length() < getFieldLimit(fieldKey10, "min")) {
                        field10Error.setText(errorPrefix + getFieldAttribute(fieldKey10, keyTitle));
                        field10Error.setVisibility(View.VISIBLE);
                        focusView(field10Input);
                        return false;
                    } else if (field10Input.getText().toString().trim().length() > getFieldLimit(fieldKey10, "max")) {
                        field10Error.setText(errorPrefix + getFieldAttribute(fieldKey10, keyTitle));
                        field10Error.setVisibility(View.VISIBLE);
                        focusView(field10Input);
                        return false;
                    } else field10Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 11 check. The limits are read from fieldConfigs on every call, so after onResult re-runs
     * initViews the current registry values apply. With min 6 and max 6, only exactly six trimmed
     * characters pass.
     */
    public final boolean validateField11() {
        try {
            if (isFieldMandatory(fieldKey11)) {
                if (getFieldLimit(fieldKey11, "min") != 0 || getFieldLimit(fieldKey11, "max") != 0) {
                    if (field11Input.getText().toString().trim().length() < getFieldLimit(fieldKey11, "min")) {
                        field11Error.setText(errorPrefix + getFieldAttribute(fieldKey11, keyTitle));
                        field11Error.setVisibility(View.VISIBLE);
                        focusView(field11Input);
                        return false;
                    } else if (field11Input.getText().toString().trim().length() > getFieldLimit(fieldKey11, "max")) {
                        field11Error.setText(errorPrefix + getFieldAttribute(fieldKey11, keyTitle));
                        field11Error.setVisibility(View.VISIBLE);
                        focusView(field11Input);
                        return false;
                    } else field11Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 12 check, run both from its text watcher while typing and from the button chain. With
     * min 2 and max 50, " x " trims to one character and fails, and its error text reads
     * errorPrefix plus the row 12 title.
     */
    public final boolean validateField12() {
        try {
            if (isFieldMandatory(fieldKey12)) {
                if (getFieldLimit(fieldKey12, "min") != 0 || getFieldLimit(fieldKey12, "max") != 0) {
                    if (field12Input.getText().toString().trim().length() < getFieldLimit(fieldKey12, "min")) {
                        field12Error.setText(errorPrefix + getFieldAttribute(fieldKey12, keyTitle));
                        field12Error.setVisibility(View.VISIBLE);
                        focusView(field12Input);
                        return false;
                    } else if (field12Input.getText().toString().trim().length() > getFieldLimit(fieldKey12, "max")) {
                        field12Error.setText(errorPrefix + getFieldAttribute(fieldKey12, keyTitle));
                        field12Error.setVisibility(View.VISIBLE);
                        focusView(field12Input);
                        return false;
                    } else field12Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 13 check. The error view is hidden only in the branch that has limits, and it is shown
     * only by a failure in that same branch, so the view is never left visible once the entry
     * passes.
     */
    public final boolean validateField13() {
        try {
            if (isFieldMandatory(fieldKey13)) {
                if (getFieldLimit(fieldKey13, "min") != 0 || getFieldLimit(fieldKey13, "max") != 0) {
                    if (field13Input.getText().toString().trim().length() < getFieldLimit(fieldKey13, "min")) {
                        field13Error.setText(errorPrefix + getFieldAttribute(fieldKey13, keyTitle));
                        field13Error.setVisibility(View.VISIBLE);
                        focusView(field13Input);
                        return false;
                    } else if (field13Input.getText().toString().trim().length() > getFieldLimit(fieldKey13, "max")) {
                        field13Error.setText(errorPrefix + getFieldAttribute(fieldKey13, keyTitle));
                        field13Error.setVisibility(View.VISIBLE);
                        focusView(field13Input);
                        return false;
                    } else field13Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 14 check. Failing here focuses row 14 and raises the keyboard. When the button chain
     * fails on this row, rows 15 and the OTP are not checked in that pass.
     */
    public final boolean validateField14() {
        try {
            if (isFieldMandatory(fieldKey14)) {
                if (getFieldLimit(fieldKey14, "min") != 0 || getFieldLimit(fieldKey14, "max") != 0) {
                    if (field14Input.getText().toString().trim().length() < getFieldLimit(fieldKey14, "min")) {
                        field14Error.setText(errorPrefix + getFieldAttribute(fieldKey14, keyTitle));
                        field14Error.setVisibility(View.VISIBLE);
                        focusView(field14Input);
                        return false;
                    } else if (field14Input.getText().toString().trim().length() > getFieldLimit(fieldKey14, "max")) {
                        field14Error.setText(errorPrefix + getFieldAttribute(fieldKey14, keyTitle));
                        field14Error.setVisibility(View.VISIBLE);
                        focusView(field14Input);
                        return false;
                    } else field14Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 15 is the last row in the chain. In the send-OTP path, requestOtp runs only when this
     * returns true; in the add path, validateOtp is checked after it.
     */
    public final boolean validateField15() {
        try {
            if (isFieldMandatory(fieldKey15)) {
                if (getFieldLimit(fieldKey15, "min") != 0 || getFieldLimit(fieldKey15, "max") != 0) {
                    if (field15Input.getText().toString().trim().length() < getFieldLimit(fieldKey15, "min")) {
                        field15Error.setText(errorPrefix + getFieldAttribute(fieldKey15, keyTitle));
                        field15Error.setVisibility(View.VISIBLE);
                        focusView(field15Input);
                        return false;
                    } else if (field15Input.getText().toString().trim().length() > getFieldLimit(fieldKey15, "max")) {
                        field15Error.setText(errorPrefix + getFieldAttribute(fieldKey15, keyTitle));
                        field15Error.setVisibility(View.VISIBLE);
                        focusView(field15Input);
                        return false;
                    } else field15Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 2 check. With min 3 and max 0, the first test passes any entry of length 3 or more and
     * the second test then rejects any length above 0.
     */
    @SuppressLint("SetTextI18n")
    public final boolean validateField2() {
        try {
            if (isFieldMandatory(fieldKey2)) {
                if (getFieldLimit(fieldKey2, "min") != 0 || getFieldLimit(fieldKey2, "max") != 0) {
                    if (field2Input.getText().toString().trim().length() < getFieldLimit(fieldKey2, "min")) {
                        field2Error.setText(errorPrefix + getFieldAttribute(fieldKey2, keyTitle));
                        field2Error.setVisibility(View.VISIBLE);
                        focusView(field2Input);
                        return false;
                    } else if (field2Input.getText().toString().trim().length() > getFieldLimit(fieldKey2, "max")) {
                        field2Error.setText(errorPrefix + getFieldAttribute(fieldKey2, keyTitle));
                        field2Error.setVisibility(View.VISIBLE);
                        focusView(field2Input);
                        return false;
                    } else field2Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 3 check, same inclusive trimmed bounds. With min 10 and max 12, "1234567890" (length 10)
     * passes and "12345678901234" (length 14) fails.
     */
    @SuppressLint("SetTextI18n")
    public final boolean validateField3() {
        try {
            if (isFieldMandatory(fieldKey3)) {
                if (getFieldLimit(fieldKey3, "min") != 0 || getFieldLimit(fieldKey3, "max") != 0) {
                    if (field3Input.getText().toString().trim().length() < getFieldLimit(fieldKey3, "min")) {
                        field3Error.setText(errorPrefix + getFieldAttribute(fieldKey3, keyTitle));
                        field3Error.setVisibility(View.VISIBLE);
                        focusView(field3Input);
                        return false;
                    } else if (field3Input.getText().toString().trim().length() > getFieldLimit(fieldKey3, "max")) {
                        field3Error.setText(errorPrefix + getFieldAttribute(fieldKey3, keyTitle));
                        field3Error.setVisibility(View.VISIBLE);
                        focusView(field3Input);
                        return false;
                    } else field3Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 4 check. Only the length is tested: a row typed "numeric" still accepts any characters
     * its keyboard lets through, and no format check is applied here.
     */
    @SuppressLint("SetTextI18n")
    public final boolean validateField4() {
        try {
            if (isFieldMandatory(fieldKey4)) {
                if (getFieldLimit(fieldKey4, "min") != 0 || getFieldLimit(fieldKey4, "max") != 0) {
                    if (field4Input.getText().toString().trim().length() < getFieldLimit(fieldKey4, "min")) {
                        field4Error.setText(errorPrefix + getFieldAttribute(fieldKey4, keyTitle));
                        field4Error.setVisibility(View.VISIBLE);
                        focusView(field4Input);
                        return false;
                    } else if (field4Input.getText().toString().trim().length() > getFieldLimit(fieldKey4, "max")) {
                        field4Error.setText(errorPrefix + getFieldAttribute(fieldKey4, keyTitle));
                        field4Error.setVisibility(View.VISIBLE);
                        focusView(field4Input);
                        return false;
                    } else field4Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 5 check. With min 0 and max 8, an empty mandatory row passes the min test (0 is not
     * below 0). A row with only a max still accepts an empty entry.
     */
    public final boolean validateField5() {
        try {
            if (isFieldMandatory(fieldKey5)) {
                if (getFieldLimit(fieldKey5, "min") != 0 || getFieldLimit(fieldKey5, "max") != 0) {
                    if (field5Input.getText().toString().trim().length() < getFieldLimit(fieldKey5, "min")) {
                        field5Error.setText(errorPrefix + getFieldAttribute(fieldKey5, keyTitle));
                        field5Error.setVisibility(View.VISIBLE);
                        focusView(field5Input);
                        return false;
                    } else if (field5Input.getText().toString().trim().length() > getFieldLimit(fieldKey5, "max")) {
                        field5Error.setText(errorPrefix + getFieldAttribute(fieldKey5, keyTitle));
                        field5Error.setVisibility(View.VISIBLE);
                        focusView(field5Input);
                        return false;
                    } else field5Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 6 check, identical in shape to the others. It returns false on any exception, so a
     * config lookup failure blocks submission instead of letting the row through.
     */
    public final boolean validateField6() {
        try {
            if (isFieldMandatory(fieldKey6)) {
                if (getFieldLimit(fieldKey6, "min") != 0 || getFieldLimit(fieldKey6, "max") != 0) {
                    if (field6Input.getText().toString().trim().length() < getFieldLimit(fieldKey6, "min")) {
                        field6Error.setText(errorPrefix + getFieldAttribute(fieldKey6, keyTitle));
                        field6Error.setVisibility(View.VISIBLE);
                        focusView(field6Input);
                        return false;
                    } else if (field6Input.getText().toString().trim().length() > getFieldLimit(fieldKey6, "max")) {
                        field6Error.setText(errorPrefix + getFieldAttribute(fieldKey6, keyTitle));
                        field6Error.setVisibility(View.VISIBLE);
                        focusView(field6Input);
                        return false;
                    } else field6Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 7 check. With min 5 and max 10, "abcde" passes and "abcd" fails; the error shows
     * errorPrefix with row 7's title and moves focus to row 7.
     */
    public final boolean validateField7() {
        try {
            if (isFieldMandatory(fieldKey7)) {
                if (getFieldLimit(fieldKey7, "min") != 0 || getFieldLimit(fieldKey7, "max") != 0) {
                    if (field7Input.getText().toString().trim().length() < getFieldLimit(fieldKey7, "min")) {
                        field7Error.setText(errorPrefix + getFieldAttribute(fieldKey7, keyTitle));
                        field7Error.setVisibility(View.VISIBLE);
                        focusView(field7Input);
                        return false;
                    } else if (field7Input.getText().toString().trim().length() > getFieldLimit(fieldKey7, "max")) {
                        field7Error.setText(errorPrefix + getFieldAttribute(fieldKey7, keyTitle));
                        field7Error.setVisibility(View.VISIBLE);
                        focusView(field7Input);
                        return false;
                    } else field7Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 8 check. When row 8 is disabled but marked mandatory in the registry, it still passes,
     * because loadFieldConfigs never copied the disabled entry.
     */
    public final boolean validateField8() {
        try {
            if (isFieldMandatory(fieldKey8)) {
                if (getFieldLimit(fieldKey8, "min") != 0 || getFieldLimit(fieldKey8, "max") != 0) {
                    if (field8Input.getText().toString().trim().length() < getFieldLimit(fieldKey8, "min")) {
                        field8Error.setText(errorPrefix + getFieldAttribute(fieldKey8, keyTitle));
                        field8Error.setVisibility(View.VISIBLE);
                        focusView(field8Input);
                        return false;
                    } else if (field8Input.getText().toString().trim().length() > getFieldLimit(fieldKey8, "max")) {
                        field8Error.setText(errorPrefix + getFieldAttribute(fieldKey8, keyTitle));
                        field8Error.setVisibility(View.VISIBLE);
                        focusView(field8Input);
                        return false;
                    } else field8Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Row 9 check. With min 3 and max 3, "  abc  " trims to three characters and passes.
     */
    public final boolean validateField9() {
        try {
            if (isFieldMandatory(fieldKey9)) {
                if (getFieldLimit(fieldKey9, "min") != 0 || getFieldLimit(fieldKey9, "max") != 0) {
                    if (field9Input.getText().toString().trim().length() < getFieldLimit(fieldKey9, "min")) {
                        field9Error.setText(errorPrefix + getFieldAttribute(fieldKey9, keyTitle));
                        field9Error.setVisibility(View.VISIBLE);
                        focusView(field9Input);
                        return false;
                    } else if (field9Input.getText().toString().trim().length() > getFieldLimit(fieldKey9, "max")) {
                        field9Error.setText(errorPrefix + getFieldAttribute(fieldKey9, keyTitle));
                        field9Error.setVisibility(View.VISIBLE);
                        focusView(field9Input);
                        return false;
                    } else field9Error.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Requires only that the trimmed OTP is not empty. No length or digit check is made here, so
     * the server decides whether the code is valid.
     */
    public final boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().isEmpty()) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Requires at least 10 characters after trimming, counted as characters rather than digits.
     * "9876543210" passes, while "987654321" (nine characters) fails with the second message; an
     * empty box gets the first message. requestOtp sends the session mobile, not this box's text.
     */
    public final boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().isEmpty()) {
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
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Handles two kinds of result: the fingerprint capture under ScanConstants.REQUEST_CODE, and
     * the location settings prompt under request code 100. Any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // The status starts as "USER CANCELLED" and is replaced only by a non-null extra. A
            // null intent, or one without the status extra, therefore ends in the toast
            // "CAPTURE_DATA_STATUS == USER CANCELLED".
            String CAPTURE_DATA_STATUS = "USER CANCELLED";
            String CAPTURED_DATA = "";
            if (requestCode == ScanConstants.REQUEST_CODE) {
                if (intent != null) {
                    if (intent.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_STATUS) != null) {
                        CAPTURE_DATA_STATUS = intent.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_STATUS);
                    }
                    if (intent.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_DATA) != null) {
                        CAPTURED_DATA = intent.getStringExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_DATA);
                    }
                }
                if (CAPTURE_DATA_STATUS != null) {
                    // Only the exact status "SUCCESS" leads to the KYC post. Every other status is
                    // shown as a toast and nothing is sent.
                    if (CAPTURE_DATA_STATUS.equals("SUCCESS")) {

                        // The captured data is stored in the session first, and the JSON below
                        // reads captureData from the session profile.
                        remitterData.setCaptureData(CAPTURED_DATA);
                        if (ConnectivityUtils.Companion.isConnected(context)) {
                            progressDialog.setMessage(AppConfig.pleaseWaitText);
                            showProgressDialog();
                            // The JSON is built on a new thread, and enqueue makes the HTTP call
                            // asynchronous. Its callbacks run off the main thread, which is why
                            // each UI step inside them goes through runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = new JSONObject();
                                    try {

                                        // Every value comes from the session rather than the form,
                                        // so the KYC post sends the stored mobile, outlet, Aadhaar
                                        // number, reference key and lat-long.
                                        jsonObject.put("mobile", remitterData.getMobile());
                                        jsonObject.put(AppConfig.outletIdKey, remitterData.getOutlet().getIpayoutletid());
                                        jsonObject.put(AppConfig.captureDataKey, remitterData.getProfile().captureData);
                                        jsonObject.put(AppConfig.aadhaarNumberAltKey, remitterData.getAadhaarNumber());
                                        jsonObject.put(AppConfig.referenceKeyName, remitterData.getReferenceKey());
                                        jsonObject.put(AppConfig.latLongKey, remitterData.getLatLong());

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Request and response logging happens only when
                                    // AppConfig.enabledFlag is set.
                                    if (AppConfig.enabledFlag) {
                                        Log.e("map : ", jsonObject.toString());
                                    }
                                    // The API token and format go in the query string, while the
                                    // remitter data goes in the JSON body.
                                    ApiClient.getInstance().postJson(AppConfig.ipayRemitterKycUrl +
                                            "?" + AppConfig.apiTokenKey + "=" + remitterData.getApiToken() + "&" + AppConfig.formatKey + "=" + AppConfig.jsonKey, jsonObject.toString()).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, final IOException e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideProgressDialog();
                                                    // A transport failure shows the exception text in a
                                                    // short toast, and the user stays on the screen.
                                                    Toast.makeText(IPayCreateSenderActivity.this, "onFailure." + e.toString(), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // The body can be read only once, so it is read into a
                                            // string here. A missing body becomes "", which is
                                            // treated like an empty reply.
                                            String responseData = response.body() != null ? response.body().string() : "";
                                            if (AppConfig.enabledFlag)
                                                Log.e("success........", "success" + responseData);
                                            // A reply of "null", "" or "[]" only hides the
                                            // progress dialog, with no message to the user.
                                            if (!responseData.equals("null") && !responseData.isEmpty() && !responseData.equals("[]")) {
                                                try {
                                                    final JSONObject jsonObject = new JSONObject(responseData);

                                                    // A missing key reads as "". A reply without
                                                    // statuscode therefore takes the failure branch,
                                                    // with an empty dialog title.
                                                    final String statuscode = jsonObject.has("statuscode") ? jsonObject.getString("statuscode") : "";
                                                    final String status = jsonObject.has("status") ? jsonObject.getString("status") : "";

                                                    // Only the exact status code "TXN" counts as
                                                    // success. The screen closes only when
                                                    // AppConfig.cachedDbHelperC is set; otherwise it
                                                    // stays open after the toast.
                                                    if (statuscode.equals("TXN")) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgressDialog();
                                                                Toast.makeText(context, "KYC_UPDATE = " + status, Toast.LENGTH_LONG).show();
                                                                if (AppConfig.cachedDbHelperC != null) {
                                                                    // Passes the session with the "REMITTER_DETAILS" tag
                                                                    // before closing, so the listener is notified while
                                                                    // this activity still exists.
                                                                    AppConfig.cachedDbHelperC.onRechargeUpdate(remitterData, null,
                                                                            "REMITTER_DETAILS", "");
                                                                    ((Activity) context).finish();
                                                                }
                                                            }
                                                        });

                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgressDialog();
                                                                new mv.MessageDialog(context, 3)
                                                                        .setTitle(statuscode)
                                                                        .setMessage(status)
                                                                        .show();
                                                            }
                                                        });


                                                    }
                                                } catch (JSONException e) {
                                                    // A reply that is not valid JSON only hides the
                                                    // dialog, and the parse error goes to the stack
                                                    // trace.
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
                            new mv.MessageDialog(context, 3)
                                    .setTitle(getString(R.string.oops))
                                    .setMessage(getString(R.string.network_conn))
                                    .show();
                        }

                    } else {
                        Toast.makeText(this, "CAPTURE_DATA_STATUS == " + CAPTURE_DATA_STATUS, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "USER CANCELLED", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 100) {
                // This is the answer to the resolution prompt shown by requestLocationUpdates.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The service may be unbound at this point, for example after onStop, in
                        // which case the toast is shown instead of starting updates.
                        if (locationService != null) {
                            locationService.requestLocationUpdates();
                        } else {
                            Toast.makeText(this, "Lost location permission. Could not request updates.", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // On cancel, the prompt is shown again while location stays off, so a user
                        // who keeps cancelling keeps seeing it.
                        if (!AppUtils.isLocationEnabled(context))
                            requestLocationUpdates();
                        break;
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * A single handler serves the three buttons set up in initViews, telling them apart by view
     * id. Each branch has its own catch, so a failure in one branch is printed and the outer
     * handler does not record it.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_sendotp) {
                try {
                    // The && chain stops at the first failing check, so only that row shows its
                    // error and takes focus, and later rows are not checked in that pass. The OTP
                    // is requested only when the username and all fifteen row checks pass.
                    if (validateUsername() && validateField1() && validateField2() && validateField3() && validateField4() && validateField5() && validateField6() && validateField7() && validateField8() && validateField9() && validateField10() && validateField11() && validateField12() && validateField13() && validateField14() && validateField15()) {
                        requestOtp();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view.getId() == R.id.btn_add) {
                try {
                    // The same chain plus validateOtp guards verification, but verifyOtp sends
                    // only the OTP and session data. The rows are checked again here without being
                    // sent.
                    if (validateUsername() && validateField1() && validateField2() && validateField3() && validateField4() && validateField5() && validateField6() && validateField7() && validateField8() && validateField9() && validateField10() && validateField11() && validateField12() && validateField13() && validateField14() && validateField15() && validateOtp())
                        verifyOtp(otpInput.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view.getId() == R.id.btn_biometric) {
                try {
                    // With location off, the settings check runs in place of the scan, and the
                    // user has to tap again to start the capture.
                    if (!AppUtils.isLocationEnabled(context))
                        requestLocationUpdates();
                    else startFingerprintScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup the window
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only request code 34, sent by requestLocationPermission, is handled; results for any other
     * code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.enabledFlag)
            Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == 34) {
            // An empty result means the permission request was interrupted, not denied; it is
            // logged and nothing else happens.
            if (grantResults.length <= 0) {
                if (AppConfig.enabledFlag)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant, a device with location off gets the settings check, and one with
                // location on starts updates directly if the service is bound.
                if (!AppUtils.isLocationEnabled(context))
                    requestLocationUpdates();
                else if (locationService != null) {
                    locationService.requestLocationUpdates();
                } else
                    Toast.makeText(this, "Could not updates location.", Toast.LENGTH_LONG).show();
            } else {
                // A denial shows an indefinite snackbar whose action opens the app details
                // settings screen for the package name written in the Uri, so the user can grant
                // the permission there.
                Snackbar.make(findViewById(R.id.coordinator2), R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.WHITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unbind from the location service.
        if (serviceBound) {
            // Clearing locationService here means that location calls made while stopped, such as
            // the result branches in onActivityResult, find no service.
            unbindService(serviceConnection);
            serviceBound = false;
            locationService = null;
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        // serviceBound becomes true again only when onServiceConnected fires. Until then, onStop
        // would skip the unbind.
        super.onRestart();
        // onStop released the binding; bind again so locationService is set anew.
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Handle the response coming from server calls
     *
     * @param code   tells the relevant code
     * @param result is the message to show
     */
    @Override
    public void onResult(String code, String result) {
        try {
            // Called by RemitterSender through callbackListener for both the OTP request and the
            // OTP validation, so the progress dialog is hidden first on every code.
            hideProgressDialog();
            // TXN11 moves the form to the OTP step: the OTP row and the add button appear and
            // send-OTP is hidden. The entered rows are kept as they are.
            if (code.equals("TXN11")) {
                otpLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                new mv.MessageDialog(context, 2)
                        .setTitle(context.getResources().getString(R.string.success))
                        .setMessage(result)
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveListener(new mv.MessageDialog.DialogActionListener() {
                            @Override
                            public void onAction(mv.MessageDialog dialog) {
                                dialog.dismiss();

                            }
                        })
                        .show();


            } else if (code.equals("TXN0") && remitterData.getRemitterStatus().equals("0")) {
                // TXN0 with remitter status "0": the form is reset, and the screen closes once the
                // dialog's OK is pressed.
                otpLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                // initViews re-inflates the layout, which on its own resets the OTP row and the
                // buttons, so the visibility changes just above apply to views that are then
                // replaced.
                initViews();
                new mv.MessageDialog(context, 3)
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(result)
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveListener(new mv.MessageDialog.DialogActionListener() {
                            @Override
                            public void onAction(mv.MessageDialog dialog) {
                                dialog.dismiss();
                                ((Activity) context).finish();
                            }
                        })
                        .show();

            } else if (code.equals("TXN0") && remitterData.getRemitterStatus().equals("1")) {
                // TXN0 with remitter status "1": after OK, the tabs screen opens and this one closes.
                initViews();
                // Re-inflating before the dialog clears the form behind it. The screen is replaced
                // only when OK is pressed.
                new mv.MessageDialog(context, 2)
                        .setTitle(context.getResources().getString(R.string.success))
                        .setMessage(result)
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveListener(new mv.MessageDialog.DialogActionListener() {
                            @Override
                            public void onAction(mv.MessageDialog dialog) {
                                dialog.dismiss();
                                // IPayTabsActivity opens with the slide animation, and this screen
                                // finishes so that Back does not return to the form.
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        })
                        .show();

            } else if (code.equals("KYC")) {
                // KYC hides both form buttons and shows the biometric button, so a cancelled or
                // failed capture can be started again from it. The first capture starts at once.
                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                findViewById(R.id.btn_biometric).setVisibility(View.VISIBLE);
                startFingerprintScan();

            } else {
                // Any other code shows the result and leaves the screen as it is. This includes
                // TXN0 with any other remitter status.
                new mv.MessageDialog(context, 3)
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(result)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Launches fingerprint capture with the RD devices taken from the stored scan config. The
     * result returns to onActivityResult under ScanConstants.REQUEST_CODE. A charge above 0 is
     * confirmed first: "10" shows "E-KYC Charge : ₹ 10", while "0" or "0.00" launches directly. A
     * charge that is not a number throws, and nothing launches.
     */
    public final void startFingerprintScan() {
        try {
            if (Double.parseDouble("0.0") < Double.parseDouble(remitterData.getEkycCharge())) {

                new PopupDialog.PopupDialogBuilder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(context.getResources().getString(R.string.title))
                        .setMessage("E-KYC Charge : \u20b9 " + remitterData.getEkycCharge())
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
                                // The scan options are parsed from the session's scan config JSON
                                // each time a capture starts, so a scan config changed in the
                                // session applies to the next capture.
                                ScanFingerprintDataActivity.launcher.launch(IPayCreateSenderActivity.this, new Gson().fromJson(remitterData.getScanConfig(), ScanConfig.class).getScanOptions(), false, false, true);
                            }
                        })
                        .setNegativeListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            } else {

                // A zero charge skips the popup and launches with the same arguments as the
                // confirmed path.
                ScanFingerprintDataActivity.launcher.launch(IPayCreateSenderActivity.this, new Gson().fromJson(remitterData.getScanConfig(), ScanConfig.class).getScanOptions(), false, false, true);
            }
            // Runs right after the popup is built or the scan is launched, without waiting for
            // Continue or for the scan result. It is skipped while the service is unbound.
            if (locationService != null)
                locationService.requestLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Scans every entry without stopping, so with duplicate keys the last one wins. Because only
     * enabled entries are copied, any key found here returns true and any missing key returns
     * false.
     */
    public final boolean isFieldEnabled(String fieldName) {
        boolean isEnabled = false;
        try {
            if (fieldConfigs != null && fieldConfigs.size() > 0) {
                for (int i = 0; i < fieldConfigs.size(); i++) {
                    if (fieldConfigs.get(i).getKey().equals(fieldName))
                        isEnabled = fieldConfigs.get(i).isEnabled();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return isEnabled;
    }

    /**
     * A missing key returns false, so disabled rows, and all rows when the registry is empty,
     * never block submission.
     */
    public final boolean isFieldMandatory(String fieldName) {
        boolean isMandatory = false;
        try {
            if (fieldConfigs != null && !fieldConfigs.isEmpty()) {
                for (int i = 0; i < fieldConfigs.size(); i++) {
                    if (fieldConfigs.get(i).getKey().equals(fieldName))
                        isMandatory = fieldConfigs.get(i).isMandatory();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return isMandatory;
    }

    /**
     * Returns 0 when the key is missing or limitFor is neither "min" nor "max". The validators
     * treat 0 for both limits as no limit to check.
     */
    public final int getFieldLimit(String fieldName, String limitFor) {
        int fieldLimit = 0;
        try {
            if (fieldConfigs != null && !fieldConfigs.isEmpty()) {
                for (int i = 0; i < fieldConfigs.size(); i++) {
                    if (fieldConfigs.get(i).getKey().equals(fieldName)) {
                        if (limitFor.equals("min")) fieldLimit = fieldConfigs.get(i).getMin();
                        else if (limitFor.equals("max")) fieldLimit = fieldConfigs.get(i).getMax();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return fieldLimit;
    }

    /**
     * Returns "" when the key is missing or the attribute name is not one of the four it knows.
     * When a match is found, that entry's value is returned as stored, even if it is null.
     */
    public final String getFieldAttribute(String fieldName, String key) {
        String attrValue = "";
        try {
            if (fieldConfigs != null && fieldConfigs.size() > 0) {
                for (int i = 0; i < fieldConfigs.size(); i++) {
                    if (fieldConfigs.get(i).getKey().equals(fieldName)) {
                        if (key.equals("title")) {
                            attrValue = fieldConfigs.get(i).getTitle();
                        } else if (key.equals("type")) {
                            attrValue = fieldConfigs.get(i).getType();
                        } else if (key.equals("defaultvalue")) {
                            attrValue = fieldConfigs.get(i).getDefaultValue();
                        } else if (key.equals("parametername")) {
                            attrValue = fieldConfigs.get(i).getParameterName();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return attrValue;
    }

    /**
     * Sends the session mobile, token and reference key, plus each enabled row's trimmed text
     * under the parameter name from its config. For example, a row with parametername "pincode"
     * and text " 110001 " adds pincode=110001. The reply goes to onResult, where TXN11 opens the
     * OTP step.
     */
    public final void requestOtp() {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgressDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, remitterData.getApiToken());
                params.put("mobile", remitterData.getMobile());
                params.put(AppConfig.referenceKeyName, remitterData.getReferenceKey());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The params go into a HashMap, so two rows configured with the same parameter
                // name keep only the later row's value.
                if (isFieldEnabled(fieldKey1))
                    params.put(getFieldAttribute(fieldKey1, keyParameterName), field1Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey2))
                    params.put(getFieldAttribute(fieldKey2, keyParameterName), field2Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey3))
                    params.put(getFieldAttribute(fieldKey3, keyParameterName), field3Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey4))
                    params.put(getFieldAttribute(fieldKey4, keyParameterName), field4Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey5))
                    params.put(getFieldAttribute(fieldKey5, keyParameterName), field5Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey6))
                    params.put(getFieldAttribute(fieldKey6, keyParameterName), field6Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey7))
                    params.put(getFieldAttribute(fieldKey7, keyParameterName), field7Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey8))
                    params.put(getFieldAttribute(fieldKey8, keyParameterName), field8Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey9))
                    params.put(getFieldAttribute(fieldKey9, keyParameterName), field9Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey10))
                    params.put(getFieldAttribute(fieldKey10, keyParameterName), field10Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey11))
                    params.put(getFieldAttribute(fieldKey11, keyParameterName), field11Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey12))
                    params.put(getFieldAttribute(fieldKey12, keyParameterName), field12Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey13))
                    params.put(getFieldAttribute(fieldKey13, keyParameterName), field13Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey14))
                    params.put(getFieldAttribute(fieldKey14, keyParameterName), field14Input.getText().toString().trim());
                if (isFieldEnabled(fieldKey15))
                    params.put(getFieldAttribute(fieldKey15, keyParameterName), field15Input.getText().toString().trim());
                // The URL is chosen by DMT type, matching verifyOtp. Any other DMT type sends
                // nothing.
                if (remitterData.getDmtType().equals(AppConfig.ipayLabel)) {
                    RemitterSender.getInstance(context).send(callbackListener, AppConfig.ipayRemitterUrl, params);
                } else if (remitterData.getDmtType().equals(AppConfig.dmr6Tag)) {
                    RemitterSender.getInstance(context).send(callbackListener, AppConfig.dmr6RemitterUrl, params);
                }
            } else {
                new mv.MessageDialog(context, 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shared by every bindService call in initViews and onRestart, and by the unbind in onStop.
     * The binder is cast to the service's LocalBinder to reach the service instance directly.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LocationUpdatesService.LocalBinder ibinder = (LocationUpdatesService.LocalBinder) binder;
            locationService = ibinder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs only when the service process is lost unexpectedly, not on unbind. Clearing the
            // flag keeps onStop from unbinding a connection it no longer holds.
            locationService = null;
            serviceBound = false;
        }
    };

    /**
     * One instance is created per input, each storing its view so that afterTextChanged can tell
     * from the id which check to run.
     */
    public class FieldTextWatcher implements TextWatcher {

        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // Looks only at the id of the view it was built with. The OTP input has no watcher
                // and no case here.
                switch (view.getId()) {
                    case R.id.input_username:
                        // An emptied box hides its error instead of showing one, so typing never
                        // reports an empty mandatory row. That is reported only by the button
                        // chain.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else usernameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_field1:
                        if (!field1Input.getText().toString().trim().isEmpty()) {
                            validateField1();
                        } else field1Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field2:
                        if (!field2Input.getText().toString().trim().isEmpty()) {
                            validateField2();
                        } else field2Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field3:
                        if (!field3Input.getText().toString().trim().isEmpty()) {
                            validateField3();
                        } else field3Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field4:
                        if (!field4Input.getText().toString().trim().isEmpty()) {
                            validateField4();
                        } else field4Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field5:
                        if (!field5Input.getText().toString().trim().isEmpty()) {
                            validateField5();
                        } else field5Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field6:
                        if (!field6Input.getText().toString().trim().isEmpty()) {
                            validateField6();
                        } else field6Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field7:
                        if (!field7Input.getText().toString().trim().isEmpty()) {
                            validateField7();
                        } else field7Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field8:
                        if (!field8Input.getText().toString().trim().isEmpty()) {
                            validateField8();
                        } else field8Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field9:
                        if (!field9Input.getText().toString().trim().isEmpty()) {
                            validateField9();
                        } else field9Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field10:
                        if (!field10Input.getText().toString().trim().isEmpty()) {
                            validateField10();
                        } else field10Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field11:
                        if (!field11Input.getText().toString().trim().isEmpty()) {
                            validateField11();
                        } else field11Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field12:
                        if (!field12Input.getText().toString().trim().isEmpty()) {
                            validateField12();
                        } else field12Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field13:
                        if (!field13Input.getText().toString().trim().isEmpty()) {
                            validateField13();
                        } else field13Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field14:
                        if (!field14Input.getText().toString().trim().isEmpty()) {
                            validateField14();
                        } else field14Error.setVisibility(View.GONE);
                        break;
                    case R.id.input_field15:
                        if (!field15Input.getText().toString().trim().isEmpty()) {
                            validateField15();
                        } else field15Error.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

}
