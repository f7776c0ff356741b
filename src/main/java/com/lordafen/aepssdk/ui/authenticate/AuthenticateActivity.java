/*
 * Runs a biometric second-factor check for an agent or customer. A tap on a fingerprint device
 * from the stored settings list passes several guards, then asks that device's RD service package
 * for device info through one launcher. A good device-info result picks a PID options request by
 * 2FA type and starts capture through the second launcher. The capture result is parsed, and its
 * PID block is posted as JSON with Volley. The server's status shows in a dialog whose OK button
 * stores the daily date, returns a status code for TXN, or just closes. onCreate must fill spKey,
 * type2fa, aepsConfiguration and the views before any device tap, because every later step reads
 * those fields.
 */
package com.lordafen.aepssdk.ui.authenticate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.AepsDeviceList;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.SettingResponse;
import com.lordafen.aepssdk.ui.action.MessageDialogFragment;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.google.android.material.snackbar.Snackbar;

import common.ArgumentKeys;
import common.LocalStorage;

import com.lordafen.scandata.LoadingDialogFragment;

import kotlin.text.StringsKt;

import sdk.AepsSdk;

import xml.PidOptions;
import rdparser.SplitXML;

import rdservice.CaptureResponse;
import rdservice.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * device selection
 * if present, take user consent for 2fa
 * connect to rd service app for pid data capture
 * connect aeps server api
 */
public final class AuthenticateActivity extends AppCompatActivity
        implements DeviceListAdapter.DeviceClickListener {
    /**
     * Gives callers a single holder for the entry points that build the launch intent and start
     * this screen.
     */
    public static final Companion Companion = new Companion();

    /**
     * Read from the intent in onCreate, and in direct mode replaced by the radio buttons with WAP
     * or WAPY; it becomes the sp_key query value.
     */
    public String spKey;
    public String type2fa;
    public String bankIin;
    /**
     * When true, the WAP/WAPY radio group is shown and a device tap is refused until spKey is
     * non-empty.
     */
    public boolean directMode;
    /**
     * True only when the settings give non-empty terms text for the current 2FA type; only then
     * must the checkbox be ticked.
     */
    public boolean termsRequired;
    /**
     * Set true just before the 2FA request is queued. It is cleared only when the user taps OK on
     * the result dialog or on the network error path, and while true, device taps are refused.
     */
    public boolean requestPending;
    public AepsConfiguration aepsConfiguration;
    public ConstraintLayout rootLayout;
    /**
     * Set on every device tap, before the guards run, and later read by the launch and result
     * handlers for the RD service package name and PID options requests.
     */
    public AepsDeviceList selectedDevice;
    public DeviceInfo deviceInfo;
    /**
     * Its results go to handleCaptureResult; handleDeviceResult launches it with the PID_OPTIONS
     * extra.
     */
    public ActivityResultLauncher<Intent> captureLauncher;
    /**
     * startCaptureFingerPrint launches it with the capture action, and its results go to
     * handleDeviceResult, which reads the device-info extras.
     */
    public ActivityResultLauncher<Intent> deviceStatusLauncher;
    public CheckBox checkbox;

    /**
     * Both launchers are registered in the constructor because androidx requires
     * registerForActivityResult to be called before the activity reaches STARTED; the lambdas pass
     * this activity on to the handlers.
     */
    public AuthenticateActivity() {
        ActivityResultLauncher<Intent> deviceInfoLauncher =
                this.registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> this.handleDeviceResult(this, result));
        this.deviceStatusLauncher = deviceInfoLauncher;
        ActivityResultLauncher<Intent> captureResultLauncher =
                this.registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> this.handleCaptureResult(this, result));
        this.captureLauncher = captureResultLauncher;
    }

    /**
     * Puts the given text under the shared result key with RESULT_OK and closes. In the TXN flow
     * this hands the server status code, or CANCELLED from the close button, back to a caller that
     * used startAuthenticationForResult.
     */
    public final void finishWithResult(String result) {
        Intent intent = new Intent();
        intent.putExtra(ArgumentKeys.ArgumentKeyNames.instance.resultName(), result);
        this.setResult(AppCompatActivity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name. Only that
     * exception marks the package as missing; any normal return counts as installed.
     */
    public final boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        boolean installed = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException ex) {
            installed = false;
        }

        return installed;
    }

    /**
     * Builds and queues the 2FA POST for a capture whose pidData already holds the extracted PID
     * block. It shows a loading dialog at once and leaves all follow-up to the Volley callbacks.
     */
    public final void sendAepsRequest(CaptureResponse captureResponse) {
        try {
            // Stays empty when there is no provider or the switch has no matching case, so the
            // type query value is then empty.
            String providerName = "";
            Provider provider = aepsConfiguration.getProvider();
            if (provider != null) {
                switch (provider) {
                    case PAYSPRINT: {
                        providerName = "paysprint";
                        break;
                    }
                    case LORDAFEN: {
                        providerName = "lordafen";
                        break;
                    }
                    case EKO: {
                        providerName = "eko";
                        break;
                    }
                    case FINGPAY: {
                        providerName = "fingpay";
                        break;
                    }
                    case PAYTM: {
                        providerName = "paytm";
                        break;
                    }
                    case INSTANTPAY: {
                        providerName = "instantpay";
                        break;
                    }
                }
            }

            // Values are appended as they are. For example, spKey WAP, type2fa DAILY and an empty
            // bankIin end the URL with &sp_key=WAP&2fatype=DAILY&bankiin= after the provider type.
            String url = "https://" +
                    (aepsConfiguration.getSslPinningConfiguration() != null ? aepsConfiguration.getSslPinningConfiguration().getDomain() : null) +
                    "/" + "ws/mobile/v5/aeps2fa?format=json&type=" + providerName + "&sp_key=" + spKey + "&2fatype=" + type2fa + "&bankiin=" + bankIin;

            // A new queue is made for each request, and each callback stops it once the single
            // request has finished.
            final RequestQueue queue = Volley.newRequestQueue(this);
            // Body shape is {"apiToken": token, "request": {"latitude", "longitude", "raw": PID
            // block}}, with the fixed coordinates above sent every time.
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("apiToken", aepsConfiguration.getRetailerDetail() != null ? aepsConfiguration.getRetailerDetail().getApiToken() : null);
            JSONObject requestData = new JSONObject();
            requestData.put("latitude", "18.5204");
            requestData.put("longitude", "73.8567");
            requestData.put("raw", captureResponse.pidData);
            jsonBody.put("request", requestData);

            // Set before the loading dialog appears so that a second device tap during the network
            // call is refused in onDeviceSelected.
            this.requestPending = true;
            LoadingDialogFragment loadingDialog = LoadingDialogFragment.factory.newInstance(getString(R.string.aeps_2fa_loading));
            loadingDialog.show(this.getSupportFragmentManager(), "loadingDialog");

            SettingResponse settingResponse = AepsSdk.Companion.getStore().getSettingResponse();

            final AuthenticateActivity activity = AuthenticateActivity.this;

            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    (JSONObject response) -> {
                        queue.stop();
                        try {
                            // Only a SUCCESS statuscode changes the button label; any other code
                            // keeps OK.
                            String buttonText = "OK";
                            if ("SUCCESS".equals(response.getString("statuscode"))) {
                                buttonText = "Proceed with customer's fingerprint";
                            }

                            MessageDialogFragment dialog;
                            // Only TXN passes the custom button label; the other types use the
                            // defaults helper, which takes no label.
                            if ("TXN".equals(type2fa)) {
                                MessageDialogFragment.Companion companion = MessageDialogFragment.Companion;
                                String status = response.getString("status");
                                dialog = companion.newInstance(status, false, "", "", buttonText);
                            } else {
                                MessageDialogFragment.Companion companion = MessageDialogFragment.Companion;
                                String status = response.getString("status");
                                dialog = MessageDialogFragment.Companion.newInstanceDefaults(companion, status, false, null, null, null, 30, null);
                            }
                            // All follow-up waits for this tap, so the loading dialog and
                            // requestPending stay in place while the message is on screen.
                            dialog.setOkButtonListener(new MessageDialogFragment.OkButtonListener() {
                                @Override
                                @SuppressLint("SimpleDateFormat")
                                public void onOkButtonClicked() {
                                    try {
                                        activity.requestPending = false;
                                        loadingDialog.dismiss();
                                        // Only a successful DAILY check is recorded. The key is
                                        // LAST_2FA_AT, then the provider enum name, then the
                                        // retailer's Aadhaar number, and the value is today's date
                                        // as two-digit day, two-digit month and four-digit year
                                        // joined by slashes; MainActivity is then opened.
                                        if ("DAILY".equals(type2fa) && "SUCCESS".equals(response.getString("statuscode"))) {

                                            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                                            String date = formatter.format(new Date());
                                            LocalStorage.Companion.getInstance().putValue(
                                                    (
                                                            "LAST_2FA_AT" + activity.aepsConfiguration.getProvider() + (activity.aepsConfiguration.getRetailerDetail() != null ? activity.aepsConfiguration.getRetailerDetail().getAadharNumber() : null)
                                                    ).toString(),
                                                    date.toString()
                                            );
                                            Intent resultIntent = new Intent(activity, MainActivity.class);
                                            activity.startActivity(resultIntent);
                                        }
                                        // TXN hands statuscode back as the activity result
                                        // whatever its value; every other type just closes, which
                                        // for a successful DAILY leaves MainActivity on top.
                                        if ("TXN".equals(type2fa)) {
                                            String statusCode = response.getString("statuscode");
                                            activity.finishWithResult(statusCode);
                                        } else {
                                            activity.finish();
                                        }
                                    } catch (JSONException e) {
                                        // Rethrows the checked JSONException from a listener
                                        // method that cannot declare it.
                                        throw sneakyThrow(e);
                                    }
                                }
                            });
                            dialog.show(this.getSupportFragmentManager(), "displayMessageDialog");
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
                    },
                    (VolleyError error) -> {
                        queue.stop();
                        // Same cleanup as the OK handler. A null error message is shown as a
                        // generic failure text.
                        activity.requestPending = false;
                        loadingDialog.dismiss();
                        MessageDialogFragment dialog = MessageDialogFragment.Companion.newInstanceDefaults(MessageDialogFragment.Companion, error.getMessage() != null ? error.getMessage() : getString(R.string.aeps_something_went_wrong), false, null, null, null, 30, null);
                        dialog.setOkButtonListener(new ErrorDialogListener(activity));
                        dialog.show(this.getSupportFragmentManager(), "displayMessageDialog");
                    });
            // The timeout setting is in seconds and Volley takes milliseconds, so 45 becomes 45000
            // ms. Without the setting, Volley's default timeout stays.
            Integer apiTimeout = settingResponse.getAeps2faapitimeout();
            request.setRetryPolicy(new DefaultRetryPolicy(apiTimeout != null ? apiTimeout * 1000 : DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding the request to the queue sends it; the retry policy must be set first so the
            // timeout applies.
            queue.add(request);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onDeviceSelected(AepsDeviceList device) {
        this.selectedDevice = device;
        try {
            if (requestPending) {
                Snackbar mSnackbar = Snackbar.make(
                        rootLayout,
                        "Please wait till first 2fa request finish",
                        Snackbar.LENGTH_LONG
                );
                mSnackbar.show();
                return;
            }
            // In direct mode an empty spKey shows a prompt to pick the transaction type and
            // returns here.
            if (directMode) {
                if (spKey.length() == 0) {
                    Snackbar mSnackbar = Snackbar.make(
                            rootLayout,
                            "Please select type AEPS | Aadhar Pay",
                            Snackbar.LENGTH_LONG
                    );
                    mSnackbar.show();
                    return;
                }
            }
            // The tick is checked only when termsRequired is true, because the checkbox is hidden
            // otherwise.
            if (!checkbox.isChecked() && termsRequired) {
                Snackbar mSnackbar = Snackbar.make(
                        rootLayout,
                        "Please check terms",
                        Snackbar.LENGTH_LONG
                );
                mSnackbar.show();
                return;
            }
            // When the package is missing, checkRdServiceInstalled opens its store page and
            // returns false, so no capture starts.
            if (checkRdServiceInstalled()) {
                startCaptureFingerPrint();
            }
        } catch (ActivityNotFoundException ex) {
            Snackbar mSnackbar = Snackbar.make(
                    rootLayout,
                    String.valueOf(ex.getMessage()),
                    Snackbar.LENGTH_LONG
            );
            mSnackbar.show();
            try {
                checkRdServiceInstalled();
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Rejects null and text that is only whitespace, so "  " gives false and " a " gives true.
     */
    public final boolean isValidString(String value) {
        if (value == null) {
            return false;
        } else return value.trim().length() != 0;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = this.getIntent();
        ArgumentKeys.ArgumentKeyNames keys = ArgumentKeys.ArgumentKeyNames.instance;

        // String.valueOf turns a missing extra into the text "null" rather than a null reference,
        // so the string switch and concatenations below never meet null.
        spKey = String.valueOf(intent.getStringExtra(keys.spKeyName()));
        type2fa = String.valueOf(this.getIntent().getStringExtra(keys.type2faName()));
        bankIin = String.valueOf(this.getIntent().getStringExtra(keys.bankIinName()));

        AepsSdk.Companion companion = AepsSdk.Companion;

        SettingResponse settingResponse = companion.getStore().getSettingResponse();

        directMode = this.getIntent().getBooleanExtra(keys.directModeName(), false);

        this.setContentView(R.layout.activity_authenticate);

        aepsConfiguration = companion.getStore().getConfiguration();

        TextView aadharNumber = (TextView) findViewById(R.id.aadharNumber);
        // Shows only the last four digits of the retailer's Aadhaar number; for example,
        // 123456789012 is shown as xxxx xxxx 9012.
        aadharNumber.setText("xxxx xxxx " + (aepsConfiguration.getRetailerDetail() != null && aepsConfiguration.getRetailerDetail().getAadharNumber() != null ? StringsKt.takeLast(aepsConfiguration.getRetailerDetail().getAadharNumber(), 4) : null));

        View findViewById = findViewById(R.id.parent);
        this.rootLayout = (ConstraintLayout) findViewById;

        AepsConfiguration config = companion.getStore().getConfiguration();
        String aepsName = String.valueOf(config.getProvider());
        // Built only for the debug view, which is hidden straight away, so it has no effect on the
        // flow.
        String lastSavedDate = LocalStorage.Companion.getInstance().getValue(LocalStorage.StorageKey.LAST_2FA_AT);
        String keyName = "LAST_2FA_AT" + config.getProvider();
        TextView textView = (TextView) findViewById(R.id.debugInfo);
        textView.setText("Provider =  " + aepsName + " | last saved date = " + lastSavedDate + " | keyName = " + keyName);
        textView.setVisibility(View.GONE);

        View findViewById2 = findViewById(R.id.checkbox);

        this.checkbox = (CheckBox) findViewById2;

        TextView heading = (TextView) findViewById(R.id.heading);

        // The 2FA type picks the terms text and the heading. A type outside DAILY, EKYC and TXN
        // leaves termsRequired false and the heading unchanged.
        switch (type2fa) {
            case "DAILY":
                this.checkbox.setText(settingResponse.getAepsefaterms());
                termsRequired = (settingResponse.getAepsefaterms() != null) && (settingResponse.getAepsefaterms().length() > 0);
                heading.setText("Agent's 2 Factor Authentication");
                break;
            case "EKYC":
                this.checkbox.setText(settingResponse.getEkycterms());
                termsRequired = (settingResponse.getEkycterms() != null) && (settingResponse.getEkycterms().length() > 0);
                break;
            case "TXN":
                this.checkbox.setText(settingResponse.getAepsefaterms());
                termsRequired = (settingResponse.getAepsefaterms() != null) && (settingResponse.getAepsefaterms().length() > 0);
                heading.setText("Agent's 2 Factor Authentication");
                break;
        }
        // Hiding the checkbox matches the rule in onDeviceSelected, which ignores the tick when no
        // terms are required.
        if (!termsRequired) {
            this.checkbox.setVisibility(View.GONE);
        }
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The radio group is the only way to set spKey on this screen, so it is shown only in
        // direct mode.
        if (!directMode) {
            radioGroup.setVisibility(View.GONE);
        }

        TextView note = (TextView) findViewById(R.id.note);
        note.setText(String.valueOf(settingResponse.getAepsscreennotes()));
        ((ImageView) findViewById(R.id.close)).setOnClickListener(view -> {
            if ("TXN".equals(type2fa)) {
                this.finishWithResult("CANCELLED");
            } else {
                this.finish();
            }
        });
        // The device list comes from the stored settings, and this activity receives the taps
        // through onDeviceSelected.
        DeviceListAdapter mAdapter = new DeviceListAdapter(this, settingResponse.getAepsdevicelist(), this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.deviceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Sets spKey to WAP or WAPY when that button becomes checked; uncheck events and other views
     * leave spKey as it is.
     */
    public final void onRadioButtonClicked(View view) {
        if (view instanceof RadioButton) {
            boolean checked = ((RadioButton) view).isChecked();
            int id = view.getId();
            if (id == R.id.wap) {
                if (checked) {
                    this.spKey = "WAP";
                }
            } else if (id == R.id.wapy) {
                if (checked) {
                    this.spKey = "WAPY";
                }
            }
        }
    }

    /**
     * Handles the first RD service call. Any result other than RESULT_OK is ignored with no
     * message.
     */
    private final void handleDeviceResult(
            AuthenticateActivity activity,
            ActivityResult result
    ) {
        String pidOptionsRequest;
        if (result.getResultCode() == AppCompatActivity.RESULT_OK) {
            Intent intent = result.getData();

            String dnc = intent != null ? intent.getStringExtra("DNC") : null;
            String dnr = intent != null ? intent.getStringExtra("DNR") : null;
            String deviceInfo = intent != null ? intent.getStringExtra("DEVICE_INFO") : null;
            String rdDeviceInfo = intent != null ? intent.getStringExtra("RD_SERVICE_INFO") : null;


            Snackbar mSnackbar = null;
            // The checks run in order and the first match shows its message. A DNC or DNR extra
            // counts by its presence alone, whatever its value.
            if (dnc != null) {
                mSnackbar = Snackbar.make(
                        activity.rootLayout,
                        "Device not connected",
                        Snackbar.LENGTH_LONG
                );
            } else if (dnr != null) {
                mSnackbar = Snackbar.make(
                        activity.rootLayout,
                        "Device not registered",
                        Snackbar.LENGTH_LONG
                );
            } else if (rdDeviceInfo == null || rdDeviceInfo.length() == 0) {
                mSnackbar = Snackbar.make(
                        activity.rootLayout,
                        "RD Info empty",
                        Snackbar.LENGTH_LONG
                );
            } else if (new SplitXML().splitRdServiceInfo(rdDeviceInfo) == null) {
                mSnackbar = Snackbar.make(
                        activity.rootLayout,
                        "Device not connected! Please confirm",
                        Snackbar.LENGTH_LONG
                );
            } else if (!activity.isValidString(deviceInfo)) {
                mSnackbar = Snackbar.make(
                        activity.rootLayout,
                        "Device info not found",
                        Snackbar.LENGTH_LONG
                );
            } else {
                activity.deviceInfo = new SplitXML().splitDeviceInfo(deviceInfo);

                PidOptions pidOptions = new PidOptions();
                pidOptions.fingerCount = "1";
                pidOptions.fingerType = "0";
                pidOptions.irisCount = "0";
                pidOptions.format = "1";
                pidOptions.timeout = "15000";
                pidOptions.pidVersion = "";
                pidOptions.pidType = "P";
                pidOptionsRequest = "";
                // DAILY and TXN use the device's 2FA request and EKYC uses its eKYC request. A
                // missing request, or any other type, leaves the text empty.
                switch (activity.type2fa) {
                    case "DAILY":
                        pidOptionsRequest = activity.selectedDevice.getRequest2fa() != null ? String.valueOf(activity.selectedDevice.getRequest2fa()) : "";
                        break;
                    case "EKYC":
                        pidOptionsRequest = activity.selectedDevice.getRequestekyc() != null ? String.valueOf(activity.selectedDevice.getRequestekyc()) : "";
                        break;
                    case "TXN":
                        pidOptionsRequest = activity.selectedDevice.getRequest2fa() != null ? String.valueOf(activity.selectedDevice.getRequest2fa()) : "";
                        break;
                }
                // With an empty request no capture is launched and nothing is shown, so the screen
                // simply waits for another tap.
                if (pidOptionsRequest.length() > 0) {
                    Intent captureIntent = new Intent();
                    captureIntent.setAction(ArgumentKeys.instance.pidOptionsAction());
                    // The intent goes to the same RD service package the user picked, so only that
                    // package can answer with PID_OPTIONS.
                    captureIntent.setPackage(activity.selectedDevice.getRdservicepackage());
                    captureIntent.putExtra("PID_OPTIONS", pidOptionsRequest);
                    activity.captureLauncher.launch(captureIntent);
                }
                // Returns here because mSnackbar is still null on this branch, and showing it
                // would fail.
                return;
            }
            mSnackbar.show();
        }
    }

    /**
     * Handles the fingerprint capture. A good capture goes to sendAepsRequest; a non-OK result is
     * ignored.
     */
    private final void handleCaptureResult(
            AuthenticateActivity activity,
            ActivityResult result
    ) {
        if (result.getResultCode() == AuthenticateActivity.RESULT_OK) {
            Intent intent = result.getData();
            String pidData = intent != null ? intent.getStringExtra("PID_DATA") : null;

            // A null parse, including when no PID_DATA extra came back, ends in the generic retry
            // message.
            CaptureResponse captureResponse = new SplitXML().splitPidData(pidData);
            Snackbar mSnackbar;
            if (captureResponse != null) {
                String sessionKey = captureResponse.getSessionKey();
                String hmac = captureResponse.getHmac();
                String strPidData = captureResponse.getData();
                String rdErrInfo = captureResponse.errInfo;


                // A blank session key, hmac or data means the RD service reported a failure, so
                // its errInfo text is shown instead of sending anything.
                if (!activity.isValidString(sessionKey) ||
                        !activity.isValidString(hmac) ||
                        !activity.isValidString(strPidData)) {
                    mSnackbar = Snackbar.make(
                            activity.rootLayout,
                            rdErrInfo,
                            Snackbar.LENGTH_LONG
                    );
                } else {
                    // Replaces pidData with the block extracted from the raw XML, because
                    // sendAepsRequest sends exactly this field as raw.
                    captureResponse.pidData = SplitXML.extractPidData(pidData);
                    sendAepsRequest(captureResponse);
                    return;
                }
                mSnackbar.show();
                return;
            }

            mSnackbar = Snackbar.make(
                    activity.rootLayout,
                    "Retry! Capture Failed",
                    Snackbar.LENGTH_LONG
            );

            mSnackbar.show();
        }
    }


    /**
     * Needs selectedDevice to be set. Because this uses deviceStatusLauncher, the reply lands in
     * handleDeviceResult, which then starts the actual capture.
     */
    public final void startCaptureFingerPrint() {
        Intent intent = new Intent();
        intent.setAction(ArgumentKeys.instance.captureAction());
        intent.setPackage(selectedDevice.getRdservicepackage());
        this.deviceStatusLauncher.launch(intent);
    }


    public final boolean checkRdServiceInstalled() {
        if (this.isPackageInstalled(this, String.valueOf(selectedDevice.getRdservicepackage()))) {
            return true;
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(
                    Uri.parse("market://details?id=" + selectedDevice.getRdservicepackage()));
            this.startActivity(intent);
            return false;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception object is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Default-argument bridge: when bit 16 is set in mask, bankIin becomes the empty string.
         * Other bits and handler are ignored, and the rest is passed to startAuthentication.
         */
        public static void startAuthentication$default(
                Companion companion,
                Context context,
                String spKey,
                String type2fa,
                boolean directMode,
                String bankIin,
                final int mask,
                Object handler) {
            if ((mask & 16) != 0) {
                bankIin = "";
            }
            companion.startAuthentication(context, spKey, type2fa, directMode, bankIin);
        }

        /**
         * @param context calling context
         * @param spKey   WAP | WAPY
         * @param type2fa DAILY | TXN | EKYC
         */
        public final void startAuthentication(
                Context context,
                String spKey,
                String type2fa,
                boolean directMode,
                String bankIin
        ) {
            // Starts the screen without asking for a result. The four values go under the shared
            // key names that onCreate reads back.
            Intent intent =
                    new Intent(context, AuthenticateActivity.class)
                            .setAction("com.clareinfo.android.sdk.aeps.authenticate");
            ArgumentKeys.ArgumentKeyNames keys = ArgumentKeys.ArgumentKeyNames.instance;

            intent.putExtra(keys.spKeyName(), spKey);
            intent.putExtra(keys.type2faName(), type2fa);
            intent.putExtra(keys.bankIinName(), bankIin);
            intent.putExtra(keys.directModeName(), directMode);

            context.startActivity(intent);
        }

        /**
         * @param context calling context
         * @param spKey   WAP | WAPY
         * @param type2fa DAILY | TXN | EKYC
         */
        public final void startAuthenticationForResult(
                Activity context,
                String spKey,
                String type2fa,
                boolean directMode,
                String bankIin
        ) {
            // Same extras as startAuthentication, but started with the shared request code. The
            // calling activity's result callback then gets RESULT_OK with the status code or
            // CANCELLED when a TXN screen closes.
            Intent intent =
                    new Intent(context, AuthenticateActivity.class)
                            .setAction("com.clareinfo.android.sdk.aeps.authenticate");


            ArgumentKeys.ArgumentKeyNames keys = ArgumentKeys.ArgumentKeyNames.instance;

            intent.putExtra(keys.spKeyName(), spKey);
            intent.putExtra(keys.type2faName(), type2fa);
            intent.putExtra(keys.bankIinName(), bankIin);
            intent.putExtra(keys.directModeName(), directMode);

            context.startActivityForResult(intent, ArgumentKeys.instance.requestCode());
        }
    }
}
