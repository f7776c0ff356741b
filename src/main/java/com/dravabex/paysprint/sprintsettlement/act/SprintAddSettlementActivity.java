/*
 * A screen for adding a settlement bank account and then uploading identity and passbook images
 * for it, while a location service is kept bound. The user picks a bank from a searchable dialog
 * built from AppData.bankList and fills in the name, number and IFSC fields. submitAccount then
 * posts these with the session token and lat/long, and the reply comes back through the
 * FileSearchCallback interface to onResult. A "SUCCESS" reply stores the returned message as
 * documentId and swaps the add button for the document step, where the document type spinner
 * decides which images pickImage must collect and uploadDocuments sends them Base64-encoded.
 * Location permission and settings checks start from onCreate, and the bound
 * LocationUpdatesService is asked for updates once the settings check succeeds.
 */
package com.dravabex.paysprint.sprintsettlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dravabex.R;
import com.dravabex.service.LocationUpdatesService;
import com.github.dhaval2404.imagepicker.ImagePicker;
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
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import crash.CrashReporter;

import config.AppConfig;
import config.AppUtils;
import config.ConnectivityUtils;

import pc.AppData;

import db.FileSearchCallback;

import mv.MessageDialog;

import image.ImageUtils;

import network.AddSettlementAccountRequest;
import network.UploadDocumentRequest;

import popup.PopupButtonListener;
import popup.PopupDialog;
import popup.PopupIconVisibility;
import popup.PopupType;

import session.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the click listener for every button, routed in onClick by view id, and as the
 * FileSearchCallback that both the add-account and upload requests report to, so onResult must
 * tell the two replies apart by status.
 */
public class SprintAddSettlementActivity extends AppCompatActivity implements View.OnClickListener, FileSearchCallback {
    public static final String TAG = SprintAddSettlementActivity.class.getSimpleName();
    Toolbar toolbar;
    Context context;
    /**
     * Holds this activity as the callback passed to both request singletons, so each reply lands
     * in onResult.
     */
    FileSearchCallback callback;
    /**
     * One dialog is shared by both requests: shown before each request is sent and closed in
     * onResult, whatever the status.
     */
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    EditText accountNameField, accountNumberField, bankField, ifscField, searchField;
    TextView accountNameError, accountNumberError, bankError, ifscError, ifscSelectText;
    Spinner statusSpinner, docTypeSpinner;
    /**
     * holderType is sent as the account type and is "PRIMARY" until the status spinner selects
     * "Relative". docType picks which image validators apply and which bitmap uploadDocuments puts
     * in the first document field.
     */
    String holderType = "PRIMARY", docType = "PAN";
    /**
     * bankId is filled from the bank dialog's item click and sent under bankIdKey. documentId
     * starts as "0" and is replaced by the message of a "SUCCESS" reply, then sent as the id of
     * the upload.
     */
    String bankId = "", documentId = "0";
    ListView bankListView;
    ArrayAdapter<String> bankAdapter;
    /**
     * Always the list behind the bank dialog's current adapter; item clicks read
     * bankNames.get(position), so the search filter reassigns this field to the same list it hands
     * to the new adapter.
     */
    ArrayList<String> bankNames;
    AlertDialog.Builder bankSearchDialog;
    private Uri imageUri;
    ImageView aadhaarFrontImage, aadhaarBackImage, panImage, passbookImage;
    /**
     * Each bitmap stays null until onActivityResult captures the matching picked image; the image
     * validators treat null as not supplied, and encodeBitmap turns null into an empty string.
     */
    Bitmap aadhaarFrontBitmap = null, aadhaarBackBitmap = null, panBitmap = null, passbookBitmap = null;
    private LocationUpdatesService locationService = null;
    /**
     * True from onServiceConnected until onStop unbinds or the connection is lost; it guards both
     * the bind in onStart and the unbind in onStop.
     */
    private boolean serviceBound = false;

    static {
        // Lets vector drawables be used from resources in compat widgets; being static, it runs
        // once when the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding again when coming back to the screen, because onStop unbinds and clears the
        // flag.
        if (!serviceBound) {
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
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
        // Unbinds only while bound, since unbindService throws IllegalArgumentException for a
        // connection that is not registered.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches the mode to always visible when a failed
        // validation moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_addsettlementac);

        context = SprintAddSettlementActivity.this;
        callback = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        sessionManager = new SessionManager(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.add_settlement_ac));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The toolbar back arrow simply finishes the activity, discarding anything entered.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountNameField = findViewById(R.id.input_acname);
        accountNameError = findViewById(R.id.errorinputacname);
        accountNumberField = findViewById(R.id.input_acno);
        accountNumberError = findViewById(R.id.errorinputacno);
        bankField = findViewById(R.id.input_bank);
        bankError = findViewById(R.id.errorinputbank);
        ifscField = findViewById(R.id.input_ifsc);
        ifscError = findViewById(R.id.errorinputIfsc);

        try {
            statusSpinner = findViewById(R.id.status);
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Maps the spinner label to the value the API expects, e.g. "Relative"
                        // gives "RELATIVE"; any other label leaves holderType unchanged.
                        String statusType = statusSpinner.getSelectedItem().toString();
                        if (statusType.equals("Self")) {
                            holderType = "PRIMARY";
                        } else if (statusType.equals("Relative")) {
                            holderType = "RELATIVE";
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            accountNameField.addTextChangedListener(new FieldTextWatcher(accountNameField));
            accountNumberField.addTextChangedListener(new FieldTextWatcher(accountNumberField));
            ifscField.addTextChangedListener(new FieldTextWatcher(ifscField));

            // Both the add button and the bank search field are routed to this class's onClick.
            findViewById(R.id.btn_add).setOnClickListener(this);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            findViewById(R.id.search).setOnClickListener(this);

            // The document step stays hidden until the account is added. onResult reveals it on
            // "SUCCESS".
            findViewById(R.id.doctype_onoff).setVisibility(View.GONE);
            findViewById(R.id.aadhaar_front_click).setVisibility(View.GONE);
            findViewById(R.id.aadhaar_back_click).setVisibility(View.GONE);
            findViewById(R.id.pan_click).setVisibility(View.GONE);
            findViewById(R.id.bankpassbook_click).setVisibility(View.GONE);
            findViewById(R.id.btn_upload).setVisibility(View.GONE);

            aadhaarFrontImage = findViewById(R.id.aadhaar_front_img);
            aadhaarBackImage = findViewById(R.id.aadhaar_back_img);
            panImage = findViewById(R.id.pan_img);
            passbookImage = findViewById(R.id.bankpassbook_img);
            findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
            findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
            findViewById(R.id.pan_click).setOnClickListener(this);
            findViewById(R.id.bankpassbook_click).setOnClickListener(this);
            // The four image pickers and the upload button share the same onClick, which chooses a
            // request code per picker.
            findViewById(R.id.btn_upload).setOnClickListener(this);

            /* Document type spinner */
            docTypeSpinner = findViewById(R.id.doctype);
            docTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // "Pancard" shows the PAN and passbook pickers and hides both Aadhaar
                        // pickers; "Aadhaar Card" shows front, back and passbook and hides PAN.
                        // Bitmaps already picked are not cleared when the type changes.
                        String statusType = docTypeSpinner.getSelectedItem().toString();
                        if (statusType.equals("Pancard")) {
                            docType = "PAN";
                            findViewById(R.id.pan_click).setVisibility(View.VISIBLE);
                            findViewById(R.id.bankpassbook_click).setVisibility(View.VISIBLE);
                            findViewById(R.id.aadhaar_front_click).setVisibility(View.GONE);
                            findViewById(R.id.aadhaar_back_click).setVisibility(View.GONE);
                        } else if (statusType.equals("Aadhaar Card")) {
                            docType = "AADHAAR";
                            findViewById(R.id.aadhaar_front_click).setVisibility(View.VISIBLE);
                            findViewById(R.id.aadhaar_back_click).setVisibility(View.VISIBLE);
                            findViewById(R.id.bankpassbook_click).setVisibility(View.VISIBLE);
                            findViewById(R.id.pan_click).setVisibility(View.GONE);
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Binding is asynchronous: locationService stays null until onServiceConnected runs,
            // and the settings-check success path below dereferences it.
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);

            // Without fine location permission a popup explains why and offers to request it; with
            // permission, the settings check runs only when location is switched off.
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
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.location),
                                PopupIconVisibility.Visible)
                        .setPositiveListener(new PopupButtonListener() {
                            @Override
                            public void onClick() {
                                // Permission is checked again on click because it may have been
                                // granted between showing the popup and the press.
                                if (!hasFineLocationPermission()) {
                                    requestLocationPermission();
                                } else {
                                    if (!AppUtils.isLocationEnabled(context)) {
                                        startLocationUpdates();
                                    }
                                }
                            }

                        }).setNegativeListener(new PopupButtonListener() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            } else if (!AppUtils.isLocationEnabled(context)) {
                startLocationUpdates();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both are rebuilt on each startLocationUpdates call; they are kept as fields but read nowhere
     * else in this class.
     */
    SettingsClient locationClient;
    LocationSettingsRequest locationSettingsRequest;

    /**
     * Asks Play services whether device location settings satisfy a high-accuracy request; on
     * success the bound service starts updates, and on a resolvable failure the system dialog is
     * shown with request code 100.
     */
    private void startLocationUpdates() {
        locationClient = LocationServices.getSettingsClient(context);

        // Asks for updates every 10 s, accepting them as often as every 5 s, at high accuracy; the
        // settings check tests the device against exactly this request.
        LocationRequest mLocationRequest = new LocationRequest()
                .setInterval(10000L)
                .setFastestInterval(5000L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        locationSettingsRequest = builder.build();

        try {
            Task<LocationSettingsResponse> locationResponse =
                    locationClient.checkLocationSettings(locationSettingsRequest);
            locationResponse.addOnSuccessListener(this,
                    new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // Requires the service connection to have completed, because
                            // locationService is set only in onServiceConnected.
                            locationService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Assumes the failure is an ApiException. Only RESOLUTION_REQUIRED is
                            // acted on; every other status code is ignored and no updates start.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Request code 100 brings the user's choice back to
                                        // onActivityResult, which starts updates on RESULT_OK or
                                        // checks the settings again on cancel.
                                        rae.startResolutionForResult(SprintAddSettlementActivity.this, 100);

                                    } catch (IntentSender.SendIntentException sie) {
                                        // the settings dialog could not be shown
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * True only when ACCESS_FINE_LOCATION is currently granted; coarse permission alone does not
     * count.
     */
    private boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a rationale snackbar first when the system says one is due, otherwise requests the
     * permission at once; either way request code 34 ties the answer to
     * onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            Snackbar.make(findViewById(R.id.coordinator),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The request is made only when the user taps the snackbar's action,
                            // so dismissing it leaves the permission unrequested.
                            ActivityCompat.requestPermissions(SprintAddSettlementActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.enabledFlag) Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == 34) {

            // An empty result array means the request was interrupted before the user answered, so
            // nothing is done.
            if (grantResults.length <= 0) {
                if (AppConfig.enabledFlag) Log.e(TAG, "User interaction was cancelled.");

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Same rule as in onCreate: with permission granted, the settings check runs only
                // when location is off.
                if (!AppUtils.isLocationEnabled(context)) {
                    startLocationUpdates();
                }
            } else {
                // On denial, an indefinite snackbar offers to open the app's details page in
                // system settings, where the permission can be granted by hand.
                Snackbar.make(findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.dravabex", null);
                                intent.setData(uri);
                                // NEW_TASK opens the settings page as its own task rather than on
                                // top of this activity's stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).show();
            }
        }
    }

    /**
     * Tracks the bound LocationUpdatesService; locationService is non-null only while this
     * connection is live.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Expects the binder to be LocationUpdatesService.LocalBinder; getService returns the
            // instance that the settings callbacks ask for location updates.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the connection drops unexpectedly, e.g. the service process dies, not on
            // unbindService; the flag is cleared so onStart binds again.
            locationService = null;
            serviceBound = false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Picker results carry the image Uri in data; the location-settings result may arrive
            // with no Intent at all.
            Uri selectedImage = data != null ? data.getData() : null;
            // Returns early for a missing Intent on the image codes, since they need its Uri, but
            // lets code 100 through because its outcome is read from resultCode alone.
            if (data == null && requestCode != 100) return;
            switch (requestCode) {
                case 100:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // The user accepted turning on location in the resolution dialog, so
                            // the bound service is asked to start updates.
                            locationService.requestLocationUpdates();
                            break;
                        case Activity.RESULT_CANCELED:
                            // On cancel the settings are checked again while location is still
                            // off, which shows the resolution dialog once more.
                            if (!AppUtils.isLocationEnabled(context)) {
                                startLocationUpdates();
                            }
                            break;
                    }
                    break;
                case 101:
                    imageUri = selectedImage;
                    // The bitmap is read from the ImageView right after setImageURI decodes the
                    // picked file, before ImageUtils.loadImage reloads the view. A
                    // non-BitmapDrawable would throw ClassCastException, caught below, leaving the
                    // earlier bitmap in place.
                    aadhaarFrontImage.setImageURI(selectedImage);
                    // Hides the placeholder view over the Aadhaar front slot once an image is set.
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    BitmapDrawable drawable = (BitmapDrawable) aadhaarFrontImage.getDrawable();
                    aadhaarFrontBitmap = drawable.getBitmap();
                    ImageUtils.loadImage(aadhaarFrontImage, selectedImage, false);
                    break;
                // Codes 102, 104 and 107 repeat the same steps for the Aadhaar back, PAN and
                // passbook slots, each matching the code passed to pickImage in onClick.
                case 102:
                    imageUri = selectedImage;
                    aadhaarBackImage.setImageURI(selectedImage);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    BitmapDrawable drawable1 = (BitmapDrawable) aadhaarBackImage.getDrawable();
                    aadhaarBackBitmap = drawable1.getBitmap();
                    ImageUtils.loadImage(aadhaarBackImage, selectedImage, false);
                    break;
                case 104:
                    imageUri = selectedImage;
                    panImage.setImageURI(selectedImage);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    BitmapDrawable drawable2 = (BitmapDrawable) panImage.getDrawable();
                    panBitmap = drawable2.getBitmap();
                    ImageUtils.loadImage(panImage, selectedImage, false);
                    break;
                case 107:
                    imageUri = selectedImage;
                    passbookImage.setImageURI(selectedImage);
                    findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                    BitmapDrawable drawable3 = (BitmapDrawable) passbookImage.getDrawable();
                    passbookBitmap = drawable3.getBitmap();
                    ImageUtils.loadImage(passbookImage, selectedImage, false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Inflates a dialog holding a search field, a bank list and a label. A tap on a bank fills
     * bankField, bankId and the label; typing filters the list by name.
     */
    public void showBankSearchDialog(Context activity) {
        try {
            View sheetview = View.inflate(activity, R.layout.abc_dialog, null);
            // Builds a fresh name list from AppData.bankList each time the dialog opens, so the
            // shown banks follow the current global list.
            loadBankNames();
            ifscSelectText = sheetview.findViewById(R.id.ifsc_select);
            bankListView = sheetview.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<>(activity,
                    android.R.layout.simple_list_item_1, bankNames);
            searchField = sheetview.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty query rebuilds the full list. Otherwise the full list is rebuilt
                    // and filtered case-insensitively: with "State Bank" and "Axis Bank", typing
                    // "axis" leaves only "Axis Bank" at position 0.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        loadBankNames();
                        // Each keystroke filters from the full list again, so deleting characters
                        // widens the results instead of narrowing an already filtered list.
                        ArrayList<String> list = new ArrayList<>(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String item = bankNames.get(i);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                list.add(item);
                            }
                        }
                        bankNames.clear();
                        // Reassigning bankNames keeps the click handler's bankNames.get(position)
                        // aligned with the filtered adapter; in the example above, position 0
                        // resolves to "Axis Bank".
                        bankNames = list;
                        bankListView.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppData.bankList != null && AppData.bankList.size() > 0) {
                        for (int i = 0; i < AppData.bankList.size(); i++) {
                            // Finds the bank by its display name and stops at the first match, so
                            // if two banks share a name the earlier entry's id is taken.
                            if (AppData.bankList.get(i).getName()
                                    .equals(bankNames.get(position))) {
                                bankField.setText(AppData.bankList.get(i).getName());
                                bankId = AppData.bankList.get(i).getId();
                                // The label under the list shows the selected bank's id, not an
                                // IFSC value from the data.
                                ifscSelectText.setText(AppData.bankList.get(i).getId());
                                break;
                            }
                        }
                    }
                }
            });
            // Both buttons close the dialog, as AlertDialog buttons dismiss by default; neither
            // undoes a selection already applied by an item click.
            bankSearchDialog = new AlertDialog.Builder(activity)
                    .setView(sheetview)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog dialog = bankSearchDialog.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Creates a new list on every call, so earlier references to bankNames are left untouched; the
     * result is empty when AppData.bankList is null or empty.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<>();
        if (AppData.bankList != null && AppData.bankList.size() > 0) {
            for (int i = 0; i < AppData.bankList.size(); i++) {
                // i always equals the current size here, so add(i, ...) appends in the same order
                // as AppData.bankList.
                bankNames.add(i, AppData.bankList.get(i).getName());
            }
        }
    }

    /**
     * Returns the bitmap as JPEG bytes in Base64, or an empty string when the bitmap is null or
     * compression fails.
     */
    public String encodeBitmap(Bitmap bitmap) {
        String encodedImage = "";
        if (bitmap != null) {
            try {
                ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                // Quality 80 trades file size against legibility of the document image; the picker
                // has already capped dimensions at 1080 x 1080.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayBitmapStream);
                byte[] b = byteArrayBitmapStream.toByteArray();
                // NO_WRAP yields one line with no newline characters, so the value can go straight
                // into a request parameter.
                encodedImage = Base64.encodeToString(b, Base64.NO_WRAP).toString();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
            }
        }
        // Unpicked images therefore travel as empty strings; for PAN uploads the second document
        // field is normally one of these.
        return encodedImage;
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.search) {
                try {
                    showBankSearchDialog(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (view.getId() == R.id.btn_add) {
                try {
                    // && stops at the first failure, so only one error shows at a time. With an
                    // empty name and empty IFSC, only the name error appears and gets focus; the
                    // IFSC error appears on the next press.
                    if (bankId != null && validateAccountName() &&
                            validateAccountNumber() && validateBankName() && validateIfsc()) {
                        // Values are trimmed before sending; the third argument is bankId, which
                        // submitAccount receives as its bankName parameter.
                        submitAccount(accountNameField.getText().toString().trim(),
                                accountNumberField.getText().toString().trim(), bankId,
                                ifscField.getText().toString().trim(), holderType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (view.getId() == R.id.aadhaar_front_click) {
                pickImage(101);

            } else if (view.getId() == R.id.aadhaar_back_click) {
                pickImage(102);

            } else if (view.getId() == R.id.pan_click) {
                pickImage(104);

            } else if (view.getId() == R.id.bankpassbook_click) {
                pickImage(107);

            } else if (view.getId() == R.id.btn_upload) {
                // The validators depend on docType. For PAN, panBitmap and passbookBitmap must be
                // set; for AADHAAR, the front, back and passbook bitmaps must be set.
                if (documentId != null && validateAadhaarFront() &&
                        validateAadhaarBack() && validatePanImage() && validatePassbook()) {
                    uploadDocuments(documentId, docType, aadhaarFrontBitmap,
                            aadhaarBackBitmap, panBitmap, passbookBitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Opens a gallery-only picker with cropping; the chosen image returns to onActivityResult
     * under the same flag used as the request code.
     */
    public void pickImage(int flag) {
        try {
            // Caps the result at 1024 KB and 1080 x 1080 pixels before it reaches
            // onActivityResult.
            ImagePicker.with(this)
                    .crop()
                    .galleryOnly()
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .saveDir(Objects.requireNonNull(getExternalFilesDir(null)))
                    .saveDir(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_DCIM)))
                    .saveDir(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)))
                    .saveDir(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES)))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            "ImagePicker"))
                    .saveDir(Objects.requireNonNull(getExternalFilesDir("ImagePicker")))
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                    .saveDir(new File(getCacheDir(), "ImagePicker"))
                    .saveDir(new File(getFilesDir(), "ImagePicker"))
                    .start(flag);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sends the account details with the API token and stored lat/long; the reply arrives later in
     * onResult, which also closes the progress dialog.
     */
    private void submitAccount(String name, String account, String bankName, String ifsc,
                               String type) {
        try {
            // When offline, an error dialog is shown and neither the progress dialog nor a request
            // is started.
            if (ConnectivityUtils.Companion.isConnected(context)) {
                // The progress dialog cannot be cancelled. It closes only when onResult calls
                // dismissProgress.
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.accountNameSettlementKey, name);
                params.put(AppConfig.accountNoParamKey, account);
                params.put(AppConfig.ifscDmtKey, ifsc);
                params.put(AppConfig.latLongKey, sessionManager.getLatLong());
                // bankName holds the bank id chosen in the search dialog, so it is sent under
                // bankIdKey.
                params.put(AppConfig.bankIdKey, bankName);
                params.put(AppConfig.accountTypeKey, type);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The request is asynchronous; this method returns right away and the result comes
                // back through callback.
                AddSettlementAccountRequest.getInstance(context).serverRequest(callback,
                        AppConfig.paysprintAddSettlementAccountUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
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
     * Encodes the required images and posts them against the account id from the earlier "SUCCESS"
     * reply; this reply comes back to onResult with status "UPLOAD".
     */
    private void uploadDocuments(String id, String type, Bitmap aadharf, Bitmap aadharb,
                                 Bitmap panb, Bitmap passbook) {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();
                String panDocument = "", aadharDcoument = "", passbookDocument = "";
                // The first document field holds the PAN image for "PAN" and the Aadhaar front for
                // any other type. The second always holds the Aadhaar back, e.g. a PAN upload
                // sends the PAN image, an empty second field and the passbook.
                if (type.equals("PAN")) {
                    panDocument = encodeBitmap(panb);
                } else {
                    panDocument = encodeBitmap(aadharf);
                }
                aadharDcoument = encodeBitmap(aadharb);
                passbookDocument = encodeBitmap(passbook);
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.beneIdUnderscoreKey, id);
                params.put(AppConfig.docTypeKey, type);
                params.put(AppConfig.doc1ImageKey, panDocument);
                params.put(AppConfig.doc2ImageKey, aadharDcoument);
                params.put(AppConfig.passbookImageKey, passbookDocument);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                UploadDocumentRequest.getInstance(context).serverRequest(callback,
                        AppConfig.paysprintUploadDocumentUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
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

    @Override
    public void onResult(String status, String message) {
        try {
            // The progress dialog is closed before the status is examined, so it goes away for
            // every reply, including unknown ones.
            dismissProgress();
            if (status.equals("SUCCESS")) {
                // A successful add returns the new account's id as the message; it becomes the id
                // for uploadDocuments.
                documentId = message;
                // Swapping the add button for the document step keeps the account from being
                // submitted again from this screen.
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                findViewById(R.id.doctype_onoff).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (status.equals("UPLOAD")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(getString(R.string.success))
                        .setMessage(message).show();
                // After a successful upload the shared settings cache, when one is set, is asked
                // to refresh.
                if (AppConfig.cachedSettingsStore != null) {
                    AppConfig.cachedSettingsStore.refresh("", "", "");
                }
            } else if (status.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message).show();
            } else if (status.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message).show();
            } else {
                // Any status other than the four handled ones shows a generic server error rather
                // than the reply's message.
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            // A null status throws here and is logged only, so no dialog appears for it.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Fails only when the trimmed number is empty; no length or digit rule is applied. On failure
     * it shows the error text and moves focus to the field.
     */
    private boolean validateAccountNumber() {
        try {
            if (accountNumberField.getText().toString().trim().length() < 1) {
                accountNumberError.setText(getString(R.string.ac_no));
                accountNumberError.setVisibility(View.VISIBLE);
                focusView(accountNumberField);
                return false;
            } else {
                accountNumberError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks the bank field's text, which is filled only by a tap in the bank search dialog.
     */
    private boolean validateBankName() {
        try {
            if (bankField.getText().toString().trim().length() < 1) {
                bankError.setText(getString(R.string.select_banks));
                bankError.setVisibility(View.VISIBLE);
                focusView(bankField);
                return false;
            } else {
                bankError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Like the other field checks, only emptiness is tested; the IFSC format is not validated
     * here.
     */
    private boolean validateIfsc() {
        try {
            if (ifscField.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.ifsc_code));
                ifscError.setVisibility(View.VISIBLE);
                focusView(ifscField);
                return false;
            } else {
                ifscError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * A name of only spaces counts as empty because of the trim.
     */
    private boolean validateAccountName() {
        try {
            if (accountNameField.getText().toString().trim().length() < 1) {
                accountNameError.setText(getString(R.string.ac_name));
                accountNameError.setVisibility(View.VISIBLE);
                focusView(accountNameField);
                return false;
            } else {
                accountNameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Applies only in AADHAAR mode; in PAN mode it passes whether or not a front image was picked.
     */
    private boolean validateAadhaarFront() {
        if (docType.equals("AADHAAR")) {
            if (aadhaarFrontBitmap == null) {
                Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_front_img),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    private boolean validateAadhaarBack() {
        if (docType.equals("AADHAAR")) {
            if (aadhaarBackBitmap == null) {
                Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_back_img),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Applies only in PAN mode; the Aadhaar checks cover the other mode.
     */
    private boolean validatePanImage() {
        if (docType.equals("PAN")) {
            if (panBitmap == null) {
                Toast.makeText(context, getString(R.string.err_msg_kyc_pancard_img),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Required for both document types, so no upload is sent without a passbook image.
     */
    private boolean validatePassbook() {
        if (passbookBitmap == null) {
            Toast.makeText(context, getString(R.string.passbook_text),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /* Helper methods */
    private void dismissProgress() {
        // The isShowing guards let either helper be called repeatedly without duplicate show or
        // dismiss calls.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Shows the keyboard only when the view actually takes focus, overriding the hidden mode set
     * in onCreate.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Watches one field, chosen by view id in afterTextChanged. With non-empty text it re-runs
     * that field's validator, which then passes and hides the error; with empty text it hides the
     * error. Typing can therefore clear an error but never raise one.
     */
    private class FieldTextWatcher implements TextWatcher {

        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * The bank field has no watcher, so its error stays visible until validateBankName passes
         * on the next add press.
         */
        public void afterTextChanged(Editable editable) {
            try {
                if (view.getId() == R.id.input_acname) {
                    if (!accountNameField.getText().toString().trim().isEmpty()) {
                        validateAccountName();
                    } else {
                        accountNameError.setVisibility(View.GONE);
                    }
                } else if (view.getId() == R.id.input_acno) {
                    if (!accountNumberField.getText().toString().trim().isEmpty()) {
                        validateAccountNumber();
                    } else {
                        accountNumberError.setVisibility(View.GONE);
                    }
                } else if (view.getId() == R.id.input_ifsc) {
                    if (!ifscField.getText().toString().trim().isEmpty()) {
                        validateIfsc();
                    } else {
                        ifscError.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }
}
