/*
 * Builds a KYC screen whose look depends on the KYC status stored in the session. REQUIRED and
 * REJECTED leave the text fields editable and show the upload button; SCREENING and APPROVED lock
 * the fields, show saved documents and make the button invisible. Per-field checks go through
 * submitVerification with a string type code, and OTP steps chain from onResult into
 * showVerificationOtp and then a second submitVerification call. Picked images land in per-slot
 * Bitmap fields through onActivityResult, and submitKyc sends them as Base64 JPEG text with the
 * form. Every sender gets callbackListener, so all replies meet in onResult, which shows a dialog,
 * opens an OTP prompt, or refetches the details and redraws the form.
 */
package com.dravabex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cc.KycVerifyRequestSender;
import requests.LogoutRequestSender;
import requests.TransactionListRequestSender;
import cc.UpdateKycRequestSender;

import com.dravabex.R;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.textfield.TextInputLayout;

import db.ActionListener;
import db.FileSearchCallback;

import session.SessionManager;

import pc.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import config.AppUtils;
import config.ConnectivityUtils;

import crash.CrashReporter;

import image.ImageUtils;

import mv.MessageDialog;

import oc.Validators;

import org.json.JSONObject;

import kyc.StatusRequestSender;
import kyc.UserDetailsRequestSender;

/**
 * KYC form screen: fills the user's details and document slots from the session, runs per-field
 * verification requests and uploads the full form. It is its own FileSearchCallback, so all server
 * replies arrive in onResult.
 */
public class KycActivity extends AppCompatActivity implements View.OnClickListener, FileSearchCallback {
    /**
     * Tag passed to CrashReporter.log before each recorded exception, so crash reports from this
     * screen can be grouped by the simple class name.
     */
    public static final String logTag = KycActivity.class.getSimpleName();
    static {
        // Runs once when the class is loaded, before any instance inflates its layout, so vector
        // drawables referenced from resources can be used on this screen through AppCompat.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Holds this activity itself once onCreate has run. It is the Context handed to senders,
     * dialogs and intents, and onResult casts it back to Activity to call finish and
     * overridePendingTransition.
     */
    public Context context;
    /**
     * Read from AppConfig.cachedListenerC in onCreate. In this file it is used only in the
     * "SUCCESS" branch of onResult, where onRechargeUpdate is called with the session, and only
     * when the field is not null.
     */
    public ActionListener kycHelper;

    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Always this activity. Each request sender gets this value, which is how every server reply
     * ends up in onResult.
     */
    public FileSearchCallback callbackListener;

    /**
     * One shared, non-cancelable dialog. showProgress and dismissProgress check isShowing first,
     * so repeated calls from several requests neither stack dialogs nor fail when nothing is
     * showing.
     */
    public ProgressDialog progressDialog;
    public SessionManager session;
    public AppUtils appPrefs;

    /**
     * Icons for the eight document slots, numbered in the order aadhaar front, aadhaar back,
     * profile, PAN, shop, GST, bank passbook, passport. populateForm replaces an icon with the PDF
     * drawable when the saved file for that slot ends in "pdf".
     */
    public ImageView cameraIcon1, cameraIcon2, cameraIcon3, cameraIcon4, cameraIcon5, cameraIcon6, cameraIcon7, cameraIcon8;
    /**
     * Caption under each document slot in the same order as the camera icons. The first two take
     * names from settings; any slot whose saved file is a PDF gets the "view PDF" string instead.
     */
    public TextView aadhaarFrontLabel, aadhaarBackLabel, profileLabel, panLabel, shopLabel, gstLabel, bankLabel, passportLabel;
    public TextView kycStatusText, kycReasonText;
    public ImageView thumbImg;


    public TextInputLayout firstNameLayout, middleNameLayout, lastNameLayout, outletNameLayout, dobLayout, pincodeLayout, addressLayout, districtLayout, cityLayout, stateLayout, mobileLayout, emailLayout;
    public EditText firstNameInput, middleNameInput, lastNameInput, outletNameInput, dobInput, pincodeInput, addressInput, districtInput, cityInput, stateInput, mobileInput, emailInput;
    public TextInputLayout aadhaarLayout;
    public EditText aadhaarInput;
    public TextInputLayout panLayout;
    public EditText panInput;
    public TextInputLayout gstLayout;
    public EditText gstInput;
    public TextInputLayout voterLayout;
    public EditText voterInput;

    public TextInputLayout bankLayout;
    public EditText bankInput;
    public TextInputLayout ifscLayout;
    public EditText ifscInput;


    /**
     * Preview views for the eight slots. onActivityResult draws a fresh pick into them, and
     * populateForm loads saved server files into them through ImageLoader.
     */
    public ImageView aadhaarFrontImg, aadhaarBackImg, profileImg, panImg, shopImg, gstImg, bankPassbookImg, passportImg;
    /**
     * Overwritten by every successful pick in onActivityResult, whatever the slot, so it holds the
     * most recent picked URI.
     */
    public Uri selectedImageUri;
    /**
     * The images that will be uploaded, one per slot. Each stays null until a pick for that slot
     * succeeds. submitKyc turns a null into an empty string, and four of them (aadhaar front and
     * back, profile, PAN) must be non-null before upload is allowed.
     */
    public Bitmap aadhaarFrontBitmap = null, aadhaarBackBitmap = null,
            panBitmap = null, profileBitmap = null, shopBitmap = null,
            gstBitmap = null, bankBitmap = null, passportBitmap = null;

    public Calendar calendar;
    public DatePickerDialog datePickerDialog;
    /**
     * Initial date shown by the picker. populateForm overwrites these with today's date from
     * Calendar, where the month is zero-based, and each date the user sets is written back so
     * reopening the picker starts on the last chosen date.
     */
    public int pickerDay = 1, pickerMonth = 1, pickerYear = 2022;
    /**
     * Read from the intent extra under AppConfig.typeKeyAlt. "true" allows the eKYC status fetch
     * in onCreate; "JAI" shows the logout button and, after an upload, sends the user on to
     * another screen. Any other value leaves both off.
     */
    public String flowMode = "false";
    /** Set when a verification result refetches the details, so the redraw keeps the typed fields. */
    public boolean keepTypedInput = false;

    /**
     * Single click handler for every button populateForm registers. Slot clicks open the picker
     * with request codes 101 to 108, which onActivityResult maps back to the same slots. Verify
     * buttons run the field's validator and then submitVerification with that field's type code.
     * Any exception in a branch is logged and the click is dropped.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.logout:
                    logout(true);
                    break;
                case R.id.aadhaar_front_click:
                    pickImage(101);
                    break;
                case R.id.aadhaar_back_click:
                    pickImage(102);
                    break;
                case R.id.profile_click:
                    pickImage(103);
                    break;
                case R.id.pan_click:
                    pickImage(104);
                    break;
                case R.id.shop_click:
                    pickImage(105);
                    break;
                case R.id.gst_click:
                    pickImage(106);
                    break;
                case R.id.bankpassbook_click:
                    pickImage(107);
                    break;
                case R.id.passport_click:
                    pickImage(108);
                    break;

                // The validators are joined with &&, so they run in this order and stop at the
                // first failure; only that field gets its error and focus. Bank account and IFSC
                // are not part of this chain. The four image checks come last, so text errors are
                // shown before any missing-image toast.
                case R.id.btn_upload:
                    if (validateMobile() && validateEmail() && validateAadhaar() && validatePan() && validateGst() && validateVoterId() && validateFirstName() && validateLastName() && validateShopName() && validateDob() && validatePincode() && validateAddress() && validateDistrict() && validateCity() && validateState() && validateAadhaarFrontImage() && validateAadhaarBackImage() && validateProfileImage() && validatePanImage())
                        submitKyc(firstNameInput.getText().toString().trim(), middleNameInput.getText().toString().trim(), lastNameInput.getText().toString().trim(), outletNameInput.getText().toString().trim(), aadhaarInput.getText().toString().trim(), panInput.getText().toString().trim(), dobInput.getText().toString().trim(), pincodeInput.getText().toString().trim(), mobileInput.getText().toString().trim(), emailInput.getText().toString().trim(), addressInput.getText().toString().trim(), cityInput.getText().toString().trim(), districtInput.getText().toString().trim(), stateInput.getText().toString().trim(), gstInput.getText().toString().trim(), voterInput.getText().toString().trim(), bankInput.getText().toString().trim(), aadhaarFrontBitmap, aadhaarBackBitmap, panBitmap, profileBitmap, shopBitmap, gstBitmap, bankBitmap, passportBitmap);
                    break;

                // The date of birth field is disabled in populateForm, so this calendar button is
                // the only way to change it, and it opens only for the two statuses in which the
                // form can be resubmitted.
                case R.id.calender:
                    if (session.getUser().getKycstatus().equals("REQUIRED") || session.getUser().getKycstatus().equals("REJECTED"))
                        showDatePicker();
                    break;

                // Each verify button sends the trimmed field text with an empty reference and
                // hash. Only the mobile, email and Aadhaar codes lead to an OTP step in onResult;
                // the others return a final result at once.
                case R.id.verify_mob:
                    if (validateMobile())
                        submitVerification("0", mobileInput.getText().toString().trim(), "", "");
                    break;

                case R.id.verify_email:
                    if (validateEmail())
                        submitVerification("2", emailInput.getText().toString().trim(), "", "");
                    break;

                case R.id.verify_aadhaar:
                    if (validateAadhaar())
                        submitVerification("4", aadhaarInput.getText().toString().trim(), "", "");
                    break;

                case R.id.verify_pan:
                    if (validatePan())
                        submitVerification("6", panInput.getText().toString().trim(), "", "");
                    break;

                case R.id.verify_gst:
                    if (validateGst())
                        submitVerification("7", gstInput.getText().toString().trim(), "", "");
                    break;

                case R.id.verify_voter:
                    if (validateVoterId())
                        submitVerification("9", voterInput.getText().toString().trim(), "", "");
                    break;

                // The bank check needs both account number and IFSC. The IFSC goes in the third
                // argument, which submitVerification puts under AppConfig.ifscKyc for type "8"
                // instead of using it as an OTP reference.
                case R.id.verify_bank:
                    if (validateBankAccount() && validateIfsc())
                        submitVerification("8", bankInput.getText().toString().trim(), ifscInput.getText().toString().trim(), "");
                    break;

            }
        } catch (Exception e) {
            // Catches anything thrown in a branch, such as a validator or sender failing, so a tap
            // never brings the screen down; the click simply has no effect after the error is
            // recorded.
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * TextWatcher that remembers which view it watches so one class can serve several fields.
     * populateForm attaches one to the Aadhaar input and one to the PAN input; only onTextChanged
     * does work.
     */
    public class FieldWatcher implements TextWatcher {

        public View watchedView;

        public FieldWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        /**
         * Runs on each keystroke. Clearing the field removes the error instead of flagging an
         * empty value, and any other text is checked live by the matching validator, which also
         * sets or clears the error and asks for focus. Views with other ids fall through the
         * switch and nothing happens.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            switch (this.watchedView.getId()) {

                case R.id.input_pan:
                    try {
                        // Trimmed length zero covers both an empty field and one of only spaces,
                        // so typing a single space does not trigger the length or format error.
                        if (panInput.getText().toString().trim().length() == 0) {
                            panLayout.setErrorEnabled(false);
                            return;
                        }
                        validatePan();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                        return;
                    }

                case R.id.input_aadhaarnumber:
                    try {
                        if (aadhaarInput.getText().toString().trim().length() == 0) {
                            aadhaarLayout.setErrorEnabled(false);
                            return;
                        }
                        validateAadhaar();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                        return;
                    }
            }
        }
    }

    /**
     * TextUtils.isEmpty returns true for null as well as "", so a null or empty string yields
     * false before the pattern is tried. Otherwise the whole string must match Android's
     * Patterns.EMAIL_ADDRESS.
     */
    public static boolean isValidEmail(String str) {
        return !TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     * The soft input mode is changed only when requestFocus succeeds. Fields that populateForm
     * locked with setFocusable(false) refuse focus, so for them an error is shown without the
     * keyboard appearing.
     */
    public final void focusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(5);
        }
    }

    /**
     * Closes the screen directly with finish instead of calling the superclass. The toolbar's
     * navigation icon calls this too, so both back paths behave the same.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Receives the ImagePicker result. The request code is the slot code passed to pickImage,
     * which chooses the preview view, the placeholder view to change and the Bitmap field to fill.
     * Request codes outside 101 to 108 with an OK result are ignored.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        Uri data = null;
        // -1 is compared against the result code; only then is intent.getData read as the picked
        // file's URI.
        if (i2 == -1) {
            data = intent.getData();
            switch (i) {
                case 101:
                    // The same five steps repeat for every slot: remember the URI, show it in the
                    // preview, set the slot's placeholder view to visibility 8, copy the shown
                    // bitmap into the slot's Bitmap field, then load the URI again through
                    // ImageUtils.
                    selectedImageUri = data;
                    aadhaarFrontImg.setImageURI(data);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(8);
                    // The bitmap is taken from the drawable that setImageURI has just put in the
                    // view, before ImageUtils.loadImage is called on the same view, so the
                    // uploaded image is the decoded picked file. The cast assumes setImageURI
                    // produced a BitmapDrawable.
                    aadhaarFrontBitmap = ((BitmapDrawable) aadhaarFrontImg.getDrawable()).getBitmap();
                    ImageView imageView = aadhaarFrontImg;
                    ImageUtils.loadImage(imageView, data, false);
                    return;

                case 102:
                    selectedImageUri = data;
                    aadhaarBackImg.setImageURI(data);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(8);
                    aadhaarBackBitmap = ((BitmapDrawable) aadhaarBackImg.getDrawable()).getBitmap();
                    ImageView imageView2 = aadhaarBackImg;
                    ImageUtils.loadImage(imageView2, data, false);
                    return;

                case 103:
                    selectedImageUri = data;
                    profileImg.setImageURI(data);
                    findViewById(R.id.profile_hide).setVisibility(8);
                    profileBitmap = ((BitmapDrawable) profileImg.getDrawable()).getBitmap();
                    ImageView imageView3 = profileImg;
                    ImageUtils.loadImage(imageView3, data, false);
                    return;

                case 104:
                    selectedImageUri = data;
                    panImg.setImageURI(data);
                    findViewById(R.id.pan_hide).setVisibility(8);
                    panBitmap = ((BitmapDrawable) panImg.getDrawable()).getBitmap();
                    ImageView imageView7 = panImg;
                    ImageUtils.loadImage(imageView7, data, false);
                    return;

                case 105:
                    selectedImageUri = data;
                    shopImg.setImageURI(data);
                    findViewById(R.id.shop_hide).setVisibility(8);
                    shopBitmap = ((BitmapDrawable) shopImg.getDrawable()).getBitmap();
                    ImageView imageView8 = shopImg;
                    ImageUtils.loadImage(imageView8, data, false);
                    return;

                case 106:
                    selectedImageUri = data;
                    gstImg.setImageURI(data);
                    findViewById(R.id.gst_hide).setVisibility(8);
                    gstBitmap = ((BitmapDrawable) gstImg.getDrawable()).getBitmap();
                    ImageView imageView9 = gstImg;
                    ImageUtils.loadImage(imageView9, data, false);
                    return;

                case 107:
                    selectedImageUri = data;
                    bankPassbookImg.setImageURI(data);
                    findViewById(R.id.bankpassbook_hide).setVisibility(8);
                    bankBitmap = ((BitmapDrawable) bankPassbookImg.getDrawable()).getBitmap();
                    ImageView imageView10 = bankPassbookImg;
                    ImageUtils.loadImage(imageView10, data, false);
                    return;

                case 108:
                    selectedImageUri = data;
                    passportImg.setImageURI(data);
                    findViewById(R.id.passport_hide).setVisibility(8);
                    passportBitmap = ((BitmapDrawable) passportImg.getDrawable()).getBitmap();
                    ImageView imageView11 = passportImg;
                    ImageUtils.loadImage(imageView11, data, false);
                    return;

            }
        } else {
            // Result code 64 is the one for which the picker's own error text is read through
            // ImagePicker.getError. Any other non-OK code shows "Task Cancelled".
            String string = i2 == 64 ? ImagePicker.getError(intent) : "Task Cancelled";
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts ImagePicker for one slot, with the slot code as request code so onActivityResult
     * knows where the result belongs. The picker is set to crop, to compress to 1024 and to limit
     * the result to 1080 by 1080.
     */
    public void pickImage(int selectedImage) {
        try {
            // A settings flag decides the source: when set, the picker offers its normal choices;
            // when not set, cameraOnly is added so only a new photo can be taken. Both branches
            // otherwise use the same options.
            if (session.getSettings().isKycfilesshowgallery()) {
                ImagePicker.with(this).crop().compress(1024).maxResultSize(1080, 1080).saveDir(getExternalFilesDir(null)).saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM)).saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker")).saveDir(getExternalFilesDir("ImagePicker")).saveDir(new File(getExternalCacheDir(), "ImagePicker")).saveDir(new File(getCacheDir(), "ImagePicker")).saveDir(new File(getFilesDir(), "ImagePicker")).start(selectedImage);
            } else {
                ImagePicker.with(this).crop().cameraOnly().compress(1024).maxResultSize(1080, 1080).saveDir(getExternalFilesDir(null)).saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM)).saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker")).saveDir(getExternalFilesDir("ImagePicker")).saveDir(new File(getExternalCacheDir(), "ImagePicker")).saveDir(new File(getCacheDir(), "ImagePicker")).saveDir(new File(getFilesDir(), "ImagePicker")).start(selectedImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Order matters here: context, callbackListener and session must exist before populateForm and
     * fetchKycDetails, since both read the session and the fetch needs the listener. The intent
     * extra is read only after both calls.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Sets the window's soft input mode before the layout is inflated, so the keyboard state
        // is fixed before any field can take focus.
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_kyc);
        context = this;
        // Must be set before fetchKycDetails and the other senders run, since every response is
        // routed back through it to onResult.
        callbackListener = this;
        // May be null; it is whatever listener AppConfig holds at the time this screen is created.
        kycHelper = config.AppConfig.cachedListenerC;
        session = new SessionManager(getApplicationContext());
        appPrefs = new AppUtils(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_kyc));
        setSupportActionBar(toolbar);
        // The navigation icon routes to onBackPressed, so the toolbar arrow and the device back
        // button both finish this screen the same way.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KycActivity.this.onBackPressed();
            }
        });
        // populateForm draws the form from the data already stored in the session, so the screen
        // is filled at once. fetchKycDetails then asks the server for fresh data, and its result
        // triggers a second populateForm in onResult. The first call runs before flowMode is read
        // below and sees its default value.
        populateForm();
        fetchKycDetails();

        try {
            // Extras may be absent, in which case flowMode keeps its default value of "false".
            Bundle baseBundle = getIntent().getExtras();
            if (baseBundle != null)
                this.flowMode = (String) baseBundle.get(config.AppConfig.typeKeyAlt);
            // The eKYC status is fetched only when the caller passed "true", at least one eKYC
            // flag in the session is "true", and the user's eKYC is not yet approved. In every
            // other case no eKYC request is sent from here.
            if (flowMode.equals("true") && (session.getPrimaryEkycFlag().equals("true") || session.getSecondaryEkycFlag().equals("true"))) {
                if (!session.getUser().isIsekokycapproved())
                    fetchEkycStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Draws the whole form from the session and is safe to call again: onResult calls it after
     * each details refresh. It finds the views, fills each field, shows or hides each verification
     * row and document slot from the user's KYC settings, registers click listeners, then applies
     * the status branch that locks fields and loads saved documents.
     */
    public final void populateForm() {
        try {

            // Only the "JAI" flow shows a logout button, since that flow can send the user back to
            // this same screen after upload.
            if (flowMode.equals("JAI")) {
                findViewById(R.id.logout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.logout).setVisibility(View.GONE);
            }
            findViewById(R.id.logout).setOnClickListener(this);

            thumbImg = (ImageView) findViewById(R.id.thumb);
            kycStatusText = (TextView) findViewById(R.id.kyc_status);
            kycReasonText = (TextView) findViewById(R.id.kyc_reason);

            firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_firstname);
            firstNameInput = (EditText) findViewById(R.id.input_firstname);
            firstNameInput.setText(session.getFirstName());

            middleNameLayout = (TextInputLayout) findViewById(R.id.input_layout_middlename);
            middleNameInput = (EditText) findViewById(R.id.input_middlename);
            middleNameInput.setText(session.getUser().getMiddlename());


            lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_lastname);
            lastNameInput = (EditText) findViewById(R.id.input_lastname);
            lastNameInput.setText(session.getLastName());

            outletNameLayout = (TextInputLayout) findViewById(R.id.input_layout_outletname);
            outletNameInput = (EditText) findViewById(R.id.input_outletname);
            outletNameInput.setText(session.getOutletName());


            // The date field is never typed into; it is filled from the session here and later
            // only by showDatePicker's callback.
            dobLayout = (TextInputLayout) findViewById(R.id.input_layout_dob);
            dobInput = (EditText) findViewById(R.id.input_dob);
            dobInput.setText(session.getDob());
            dobInput.setFocusable(false);
            dobInput.setEnabled(false);

            // Resets the picker's starting date to today each time the form is drawn, so a redraw
            // after a refresh moves the picker back to today.
            calendar = Calendar.getInstance();
            pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
            pickerMonth = calendar.get(Calendar.MONTH);
            pickerYear = calendar.get(Calendar.YEAR);

            pincodeLayout = (TextInputLayout) findViewById(R.id.input_layout_pincode);
            pincodeInput = (EditText) findViewById(R.id.input_pincode);
            pincodeInput.setText(session.getUser().getPincode());


            addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
            addressInput = (EditText) findViewById(R.id.input_address);
            addressInput.setText(session.getUser().getAddress());


            districtLayout = (TextInputLayout) findViewById(R.id.input_layout_district);
            districtInput = (EditText) findViewById(R.id.input_district);
            districtInput.setText(session.getUser().getDistrict());


            cityLayout = (TextInputLayout) findViewById(R.id.input_layout_city);
            cityInput = (EditText) findViewById(R.id.input_city);
            cityInput.setText(session.getUser().getCity());

            stateLayout = (TextInputLayout) findViewById(R.id.input_layout_state);
            stateInput = (EditText) findViewById(R.id.input_state);
            stateInput.setText(session.getUser().getState());


            //Mobile number layout
            if (session.getUser().getKyc().Mobileverify.Enabled) {
                // Each of the seven verification rows (mobile, email, Aadhaar, PAN, GST, bank,
                // voter) follows one pattern: the row is visible only when its Enabled flag is
                // set, the hint and value come from the session, and Verify plus Isverified choose
                // between a verify button and a verified mark.
                findViewById(R.id.mobileverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.mobileverify).setVisibility(View.GONE);
            }

            // The mobile number is locked here in every state, not just when verified, so the
            // number shown is always the one from the session and validateMobile checks that
            // stored value.
            mobileLayout = (TextInputLayout) findViewById(R.id.input_layout_mobile);
            mobileInput = (EditText) findViewById(R.id.input_mobile);
            mobileLayout.setHint(session.getUser().getKyc().Mobileverify.Title);
            mobileInput.setText(session.getUser().getKyc().Mobileverify.Value);
            mobileInput.setSelection(mobileInput.length());

            mobileInput.setFocusable(false);
            mobileInput.setEnabled(false);
            mobileInput.setCursorVisible(false);
            mobileInput.setKeyListener(null);
            mobileInput.setBackgroundColor(Color.TRANSPARENT);


            // Three cases are handled: verification wanted and not done shows the verify button;
            // wanted and done shows the verified mark and locks the field; not wanted and not done
            // hides both. When Verify is false but Isverified is true, no branch runs and both
            // views keep their layout visibility.
            if (session.getUser().getKyc().Mobileverify.Verify && session.getUser().getKyc().Mobileverify.Isverified == false) {
                findViewById(R.id.verify_mob).setVisibility(View.VISIBLE);
                findViewById(R.id.mob_verify).setVisibility(View.GONE);
            } else if (session.getUser().getKyc().Mobileverify.Verify && session.getUser().getKyc().Mobileverify.Isverified == true) {
                findViewById(R.id.verify_mob).setVisibility(View.GONE);
                findViewById(R.id.mob_verify).setVisibility(View.VISIBLE);

                // After verification the input is made unfocusable, disabled, cursorless and
                // keyless with a transparent background, so the verified value reads as plain text
                // and cannot be edited.
                mobileInput.setSelection(mobileInput.length());

                mobileInput.setFocusable(false);
                mobileInput.setEnabled(false);
                mobileInput.setCursorVisible(false);
                mobileInput.setKeyListener(null);
                mobileInput.setBackgroundColor(Color.TRANSPARENT);
            } else if (session.getUser().getKyc().Mobileverify.Verify == false && session.getUser().getKyc().Mobileverify.Isverified == false) {
                findViewById(R.id.verify_mob).setVisibility(View.GONE);
                findViewById(R.id.mob_verify).setVisibility(View.GONE);
            }


            //Email id layout
            if (session.getUser().getKyc().Emailidverify.Enabled) {
                findViewById(R.id.emailverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.emailverify).setVisibility(View.GONE);
            }
            emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
            emailInput = (EditText) findViewById(R.id.input_email);
            emailLayout.setHint(session.getUser().getKyc().Emailidverify.Title);
            emailInput.setText(session.getUser().getKyc().Emailidverify.Value);

            // Same three-case choice as the mobile row. Unlike mobile, the email field stays
            // editable until it has been verified.
            if (session.getUser().getKyc().Emailidverify.Verify && session.getUser().getKyc().Emailidverify.Isverified == false) {
                findViewById(R.id.verify_email).setVisibility(View.VISIBLE);
                findViewById(R.id.email_verify).setVisibility(View.GONE);
            } else if (session.getUser().getKyc().Emailidverify.Verify && session.getUser().getKyc().Emailidverify.Isverified == true) {
                findViewById(R.id.verify_email).setVisibility(View.GONE);
                findViewById(R.id.email_verify).setVisibility(View.VISIBLE);

                emailInput.setSelection(emailInput.length());

                emailInput.setFocusable(false);
                emailInput.setEnabled(false);
                emailInput.setCursorVisible(false);
                emailInput.setKeyListener(null);
                emailInput.setBackgroundColor(Color.TRANSPARENT);
            } else if (session.getUser().getKyc().Emailidverify.Verify == false && session.getUser().getKyc().Emailidverify.Isverified == false) {
                findViewById(R.id.verify_email).setVisibility(View.GONE);
                findViewById(R.id.email_verify).setVisibility(View.GONE);
            }

            //Aadhaar card layout
            if (session.getUser().getKyc().Aadhaarverify.Enabled) {
                findViewById(R.id.aadhaarverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.aadhaarverify).setVisibility(View.GONE);
            }
            aadhaarLayout = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
            aadhaarInput = (EditText) findViewById(R.id.input_aadhaarnumber);
            aadhaarLayout.setHint(session.getUser().getKyc().Aadhaarverify.Title);
            aadhaarInput.setText(session.getUser().getKyc().Aadhaarverify.Value);


            // Aadhaar follows the same pattern; locking it after verification also means the
            // FieldWatcher on this field no longer sees user edits.
            if (session.getUser().getKyc().Aadhaarverify.Verify && session.getUser().getKyc().Aadhaarverify.Isverified == false) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.VISIBLE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.GONE);
            } else if (session.getUser().getKyc().Aadhaarverify.Verify && session.getUser().getKyc().Aadhaarverify.Isverified == true) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.GONE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.VISIBLE);

                aadhaarInput.setSelection(aadhaarInput.length());

                aadhaarInput.setFocusable(false);
                aadhaarInput.setEnabled(false);
                aadhaarInput.setCursorVisible(false);
                aadhaarInput.setKeyListener(null);
                aadhaarInput.setBackgroundColor(Color.TRANSPARENT);
            } else if (session.getUser().getKyc().Aadhaarverify.Verify == false && session.getUser().getKyc().Aadhaarverify.Isverified == false) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.GONE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.GONE);
            }

            //Pan layout
            if (session.getUser().getKyc().Pancardverify.Enabled) {
                findViewById(R.id.panverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.panverify).setVisibility(View.GONE);
            }
            panLayout = (TextInputLayout) findViewById(R.id.input_layout_pan);
            panInput = (EditText) findViewById(R.id.input_pan);
            panLayout.setHint(session.getUser().getKyc().Pancardverify.Title);
            panInput.setText(session.getUser().getKyc().Pancardverify.Value);


            // PAN follows the same pattern. While unverified the field stays editable and its
            // FieldWatcher checks both length and format on each change.
            if (session.getUser().getKyc().Pancardverify.Verify && session.getUser().getKyc().Pancardverify.Isverified == false) {
                findViewById(R.id.verify_pan).setVisibility(View.VISIBLE);
                findViewById(R.id.pan_verify).setVisibility(View.GONE);
            } else if (session.getUser().getKyc().Pancardverify.Verify && session.getUser().getKyc().Pancardverify.Isverified == true) {
                findViewById(R.id.verify_pan).setVisibility(View.GONE);
                findViewById(R.id.pan_verify).setVisibility(View.VISIBLE);

                panInput.setSelection(panInput.length());

                panInput.setFocusable(false);
                panInput.setEnabled(false);
                panInput.setCursorVisible(false);
                panInput.setKeyListener(null);
                panInput.setBackgroundColor(Color.TRANSPARENT);
            } else if (session.getUser().getKyc().Pancardverify.Verify == false && session.getUser().getKyc().Pancardverify.Isverified == false) {
                findViewById(R.id.verify_pan).setVisibility(View.GONE);
                findViewById(R.id.pan_verify).setVisibility(View.GONE);
            }


            //GST layout
            if (session.getUser().getKyc().Gstinverify.Enabled) {
                findViewById(R.id.gstverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.gstverify).setVisibility(View.GONE);
            }

            gstLayout = (TextInputLayout) findViewById(R.id.input_layout_gst);
            gstInput = (EditText) findViewById(R.id.input_gst);
            gstLayout.setHint(session.getUser().getKyc().Gstinverify.Title);
            gstInput.setText(session.getUser().getKyc().Gstinverify.Value);


            // GST row uses the same three-case rule; only the verified case locks the input.
            if (session.getUser().getKyc().Gstinverify.Verify && session.getUser().getKyc().Gstinverify.Isverified == false) {
                findViewById(R.id.verify_gst).setVisibility(View.VISIBLE);
                findViewById(R.id.gst_verify).setVisibility(View.GONE);
            } else if (session.getUser().getKyc().Gstinverify.Verify && session.getUser().getKyc().Gstinverify.Isverified == true) {
                findViewById(R.id.verify_gst).setVisibility(View.GONE);
                findViewById(R.id.gst_verify).setVisibility(View.VISIBLE);


                gstInput.setSelection(gstInput.length());

                gstInput.setFocusable(false);
                gstInput.setEnabled(false);
                gstInput.setCursorVisible(false);
                gstInput.setKeyListener(null);
                gstInput.setBackgroundColor(Color.TRANSPARENT);
            } else if (session.getUser().getKyc().Gstinverify.Verify == false && session.getUser().getKyc().Gstinverify.Isverified == false) {
                findViewById(R.id.verify_gst).setVisibility(View.GONE);
                findViewById(R.id.gst_verify).setVisibility(View.GONE);
            }


            //Bank account layout
            if (session.getUser().getKyc().Bankacverify.Enabled) {
                // The IFSC row is tied to the bank row: both are shown or hidden together by the
                // bank Enabled flag.
                findViewById(R.id.bankverify).setVisibility(View.VISIBLE);
                findViewById(R.id.bank_ifsc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bankverify).setVisibility(View.GONE);
                findViewById(R.id.bank_ifsc).setVisibility(View.GONE);

            }
            bankLayout = (TextInputLayout) findViewById(R.id.input_layout_bank);
            bankInput = (EditText) findViewById(R.id.input_bank);
            bankLayout.setHint(session.getUser().getKyc().Bankacverify.Title);
            // The bank field is filled from Number and the IFSC from Ifsc, not from Value as in
            // the other rows, because the bank entry carries two values.
            bankInput.setText(session.getUser().getKyc().Bankacverify.Number);


            ifscLayout = (TextInputLayout) findViewById(R.id.input_layout_ifsc);
            ifscInput = (EditText) findViewById(R.id.input_ifsc);
            ifscInput.setText(session.getUser().getKyc().Bankacverify.Ifsc);


            // Once the bank account is verified, both the account number and the IFSC are locked,
            // so neither can be changed without a new verification.
            if (session.getUser().getKyc().Bankacverify.Verify && session.getUser().getKyc().Bankacverify.Isverified == false) {
                findViewById(R.id.verify_bank).setVisibility(View.VISIBLE);
                findViewById(R.id.bank_verify).setVisibility(View.GONE);
            } else if (session.getUser().getKyc().Bankacverify.Verify && session.getUser().getKyc().Bankacverify.Isverified == true) {
                findViewById(R.id.verify_bank).setVisibility(View.GONE);
                findViewById(R.id.bank_verify).setVisibility(View.VISIBLE);


                bankInput.setSelection(bankInput.length());

                bankInput.setFocusable(false);
                bankInput.setEnabled(false);
                bankInput.setCursorVisible(false);
                bankInput.setKeyListener(null);
                bankInput.setBackgroundColor(Color.TRANSPARENT);


                ifscInput.setSelection(ifscInput.length());

                ifscInput.setFocusable(false);
                ifscInput.setEnabled(false);
                ifscInput.setCursorVisible(false);
                ifscInput.setKeyListener(null);
                ifscInput.setBackgroundColor(Color.TRANSPARENT);
            } else if (session.getUser().getKyc().Bankacverify.Verify == false && session.getUser().getKyc().Bankacverify.Isverified == false) {
                findViewById(R.id.verify_bank).setVisibility(View.GONE);
                findViewById(R.id.bank_verify).setVisibility(View.GONE);
            }


            //Voter card layout
            if (session.getUser().getKyc().Voteridverify.Enabled) {
                findViewById(R.id.voterverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.voterverify).setVisibility(View.GONE);
            }
            voterLayout = (TextInputLayout) findViewById(R.id.input_layout_voter);
            voterInput = (EditText) findViewById(R.id.input_voter);
            voterLayout.setHint(session.getUser().getKyc().Voteridverify.Title);
            voterInput.setText(session.getUser().getKyc().Voteridverify.Value);


            // Voter ID follows the same three-case rule as the rows above.
            if (session.getUser().getKyc().Voteridverify.Verify && session.getUser().getKyc().Voteridverify.Isverified == false) {
                findViewById(R.id.verify_voter).setVisibility(View.VISIBLE);
                findViewById(R.id.voter_verify).setVisibility(View.GONE);
            } else if (session.getUser().getKyc().Voteridverify.Verify && session.getUser().getKyc().Voteridverify.Isverified == true) {
                findViewById(R.id.verify_voter).setVisibility(View.GONE);
                findViewById(R.id.voter_verify).setVisibility(View.VISIBLE);

                voterInput.setSelection(voterInput.length());

                voterInput.setFocusable(false);
                voterInput.setEnabled(false);
                voterInput.setCursorVisible(false);
                voterInput.setKeyListener(null);
                voterInput.setBackgroundColor(Color.TRANSPARENT);
            } else if (session.getUser().getKyc().Voteridverify.Verify == false && session.getUser().getKyc().Voteridverify.Isverified == false) {
                findViewById(R.id.verify_voter).setVisibility(View.GONE);
                findViewById(R.id.voter_verify).setVisibility(View.GONE);
            }


            // Listeners are set whether or not the buttons are visible; a hidden button simply
            // cannot be tapped.
            findViewById(R.id.verify_mob).setOnClickListener(this);
            findViewById(R.id.verify_email).setOnClickListener(this);
            findViewById(R.id.verify_aadhaar).setOnClickListener(this);
            findViewById(R.id.verify_pan).setOnClickListener(this);
            findViewById(R.id.verify_gst).setOnClickListener(this);
            findViewById(R.id.verify_bank).setOnClickListener(this);
            findViewById(R.id.verify_voter).setOnClickListener(this);


            // The slot views are looked up on every redraw, so the fields always point at the
            // current layout's views.
            aadhaarFrontImg = (ImageView) findViewById(R.id.aadhaar_front_img);
            aadhaarBackImg = (ImageView) findViewById(R.id.aadhaar_back_img);
            profileImg = (ImageView) findViewById(R.id.profile_img);
            panImg = (ImageView) findViewById(R.id.pan_img);
            shopImg = (ImageView) findViewById(R.id.shop_img);
            gstImg = (ImageView) findViewById(R.id.gst_img);
            bankPassbookImg = (ImageView) findViewById(R.id.bankpassbook_img);
            passportImg = (ImageView) findViewById(R.id.passport_img);

            cameraIcon1 = (ImageView) findViewById(R.id.camera1);
            cameraIcon2 = (ImageView) findViewById(R.id.camera2);
            cameraIcon3 = (ImageView) findViewById(R.id.camera3);
            cameraIcon4 = (ImageView) findViewById(R.id.camera4);
            cameraIcon5 = (ImageView) findViewById(R.id.camera5);
            cameraIcon6 = (ImageView) findViewById(R.id.camera6);
            cameraIcon7 = (ImageView) findViewById(R.id.camera7);
            cameraIcon8 = (ImageView) findViewById(R.id.camera8);

            aadhaarFrontLabel = (TextView) findViewById(R.id.text1);
            aadhaarBackLabel = (TextView) findViewById(R.id.text2);
            profileLabel = (TextView) findViewById(R.id.text3);
            panLabel = (TextView) findViewById(R.id.text4);
            shopLabel = (TextView) findViewById(R.id.text5);
            gstLabel = (TextView) findViewById(R.id.text6);
            bankLabel = (TextView) findViewById(R.id.text7);
            passportLabel = (TextView) findViewById(R.id.text8);

            // All eight slots use this activity as click handler; onClick maps each id to its
            // request code 101 to 108.
            findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
            findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
            findViewById(R.id.profile_click).setOnClickListener(this);
            findViewById(R.id.pan_click).setOnClickListener(this);
            findViewById(R.id.shop_click).setOnClickListener(this);
            findViewById(R.id.gst_click).setOnClickListener(this);
            findViewById(R.id.bankpassbook_click).setOnClickListener(this);
            findViewById(R.id.passport_click).setOnClickListener(this);


            // The first two slot captions come from settings, so their wording is decided by the
            // server. Each slot is shown only when its settings flag is set; a hidden slot leaves
            // its Bitmap null, which submitKyc sends as an empty string.
            aadhaarFrontLabel = (TextView) findViewById(R.id.text1);
            if (session.getSettings().isEnablekycaadhaarcopy()) {
                findViewById(R.id.aadhaar_front_click).setVisibility(View.VISIBLE);
                aadhaarFrontLabel.setText(session.getSettings().getKycaadhaarcopyname());
            } else
                findViewById(R.id.aadhaar_front_click).setVisibility(View.GONE);

            aadhaarBackLabel = (TextView) findViewById(R.id.text2);
            if (session.getSettings().isEnablekyckycbusinessproof()) {
                findViewById(R.id.aadhaar_back_click).setVisibility(View.VISIBLE);
                aadhaarBackLabel.setText(session.getSettings().getKycbusinessproofname());
            } else
                findViewById(R.id.aadhaar_back_click).setVisibility(View.GONE);

            if (session.getSettings().isEnablekycselfie())
                findViewById(R.id.profile_click).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.profile_click).setVisibility(View.GONE);

            if (session.getSettings().isEnablekycpancardcopy())
                findViewById(R.id.pan_click).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.pan_click).setVisibility(View.GONE);

            if (session.getSettings().isEnablekycphotoatshop())
                findViewById(R.id.shop_click).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.shop_click).setVisibility(View.GONE);

            if (session.getSettings().isEnablekycgstcertificate())
                findViewById(R.id.gst_click).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.gst_click).setVisibility(View.GONE);

            if (session.getSettings().isEnablebankpassbook())
                findViewById(R.id.bankpassbook_click).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.bankpassbook_click).setVisibility(View.GONE);

            if (session.getSettings().isEnablekycpassportphoto())
                findViewById(R.id.passport_click).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.passport_click).setVisibility(View.GONE);


            //Until here the documents upload points

            findViewById(R.id.btn_upload).setOnClickListener(this);


            findViewById(R.id.calender).setOnClickListener(this);


            // Live checks are attached only to the Aadhaar and PAN inputs. Each redraw adds
            // another watcher to the same field, so after several refreshes a keystroke runs the
            // check more than once with the same result.
            aadhaarInput.addTextChangedListener(new FieldWatcher(aadhaarInput));
            panInput.addTextChangedListener(new FieldWatcher(panInput));

            // The status string picks one of four looks. Any other value matches no branch, so
            // fields keep the plain filled state above and the upload button keeps its layout
            // visibility.
            if (session.getKycStatus().equals("REQUIRED")) {
                thumbImg.setImageResource(R.drawable.ic_fingerprint_black);
                kycStatusText.setText(context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycReasonText.setText(session.getKycReason());

                // REQUIRED leaves every text field editable and only makes the upload button
                // visible.
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);

            } else if (session.getKycStatus().equals("SCREENING")) {
                // SCREENING means the form has been sent: every text field is refilled from the
                // session and locked, saved documents are shown, and the upload button is made
                // invisible.
                thumbImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                kycStatusText.setText(context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycStatusText.setTextColor(Color.parseColor("#FF9900"));
                kycReasonText.setText(session.getKycReason());

                firstNameInput.setText(session.getFirstName());
                firstNameInput.setSelection(firstNameInput.length());

                // The lock uses five calls together: not focusable, disabled, no cursor, no key
                // listener and a transparent background. Removing the key listener blocks typing
                // even if something re-enables focus later.
                firstNameInput.setFocusable(false);
                firstNameInput.setEnabled(false);
                firstNameInput.setCursorVisible(false);
                firstNameInput.setKeyListener(null);
                firstNameInput.setBackgroundColor(Color.TRANSPARENT);

                middleNameInput.setText(session.getUser().getMiddlename());
                middleNameInput.setSelection(middleNameInput.length());

                middleNameInput.setFocusable(false);
                middleNameInput.setEnabled(false);
                middleNameInput.setCursorVisible(false);
                middleNameInput.setKeyListener(null);
                middleNameInput.setBackgroundColor(Color.TRANSPARENT);

                lastNameInput.setText(session.getLastName());
                lastNameInput.setSelection(lastNameInput.length());

                lastNameInput.setFocusable(false);
                lastNameInput.setEnabled(false);
                lastNameInput.setCursorVisible(false);
                lastNameInput.setKeyListener(null);
                lastNameInput.setBackgroundColor(Color.TRANSPARENT);


                outletNameInput.setText(session.getOutletName());
                outletNameInput.setSelection(outletNameInput.length());

                outletNameInput.setFocusable(false);
                outletNameInput.setEnabled(false);
                outletNameInput.setCursorVisible(false);
                outletNameInput.setKeyListener(null);
                outletNameInput.setBackgroundColor(Color.TRANSPARENT);


                dobInput.setText(session.getDob());
                dobInput.setSelection(dobInput.length());

                dobInput.setFocusable(false);
                dobInput.setEnabled(false);
                dobInput.setCursorVisible(false);
                dobInput.setKeyListener(null);
                dobInput.setBackgroundColor(Color.TRANSPARENT);


                pincodeInput.setText(session.getUser().getPincode());
                pincodeInput.setSelection(pincodeInput.length());

                pincodeInput.setFocusable(false);
                pincodeInput.setEnabled(false);
                pincodeInput.setCursorVisible(false);
                pincodeInput.setKeyListener(null);
                pincodeInput.setBackgroundColor(Color.TRANSPARENT);


                addressInput.setText(session.getUser().getAddress());
                addressInput.setSelection(addressInput.length());

                addressInput.setFocusable(false);
                addressInput.setEnabled(false);
                addressInput.setCursorVisible(false);
                addressInput.setKeyListener(null);
                addressInput.setBackgroundColor(Color.TRANSPARENT);


                districtInput.setText(session.getUser().getDistrict());
                districtInput.setSelection(districtInput.length());

                districtInput.setFocusable(false);
                districtInput.setEnabled(false);
                districtInput.setCursorVisible(false);
                districtInput.setKeyListener(null);
                districtInput.setBackgroundColor(Color.TRANSPARENT);

                cityInput.setText(session.getUser().getCity());
                cityInput.setSelection(cityInput.length());

                cityInput.setFocusable(false);
                cityInput.setEnabled(false);
                cityInput.setCursorVisible(false);
                cityInput.setKeyListener(null);
                cityInput.setBackgroundColor(Color.TRANSPARENT);

                stateInput.setText(session.getUser().getState());
                stateInput.setSelection(stateInput.length());

                stateInput.setFocusable(false);
                stateInput.setEnabled(false);
                stateInput.setCursorVisible(false);
                stateInput.setKeyListener(null);
                stateInput.setBackgroundColor(Color.TRANSPARENT);


                emailInput.setText(session.getUser().getKyc().Emailidverify.Value);
                emailInput.setSelection(emailInput.length());

                emailInput.setFocusable(false);
                emailInput.setEnabled(false);
                emailInput.setCursorVisible(false);
                emailInput.setKeyListener(null);
                emailInput.setBackgroundColor(Color.TRANSPARENT);


                aadhaarInput.setText(session.getUser().getKyc().Aadhaarverify.Value);
                aadhaarInput.setSelection(aadhaarInput.length());

                aadhaarInput.setFocusable(false);
                aadhaarInput.setEnabled(false);
                aadhaarInput.setCursorVisible(false);
                aadhaarInput.setKeyListener(null);
                aadhaarInput.setBackgroundColor(Color.TRANSPARENT);

                panInput.setText(session.getUser().getKyc().Pancardverify.Value);

                panInput.setFocusable(false);
                panInput.setEnabled(false);
                panInput.setCursorVisible(false);
                panInput.setKeyListener(null);
                panInput.setBackgroundColor(Color.TRANSPARENT);


                gstInput.setText(session.getUser().getKyc().Gstinverify.Value);

                gstInput.setFocusable(false);
                gstInput.setEnabled(false);
                gstInput.setCursorVisible(false);
                gstInput.setKeyListener(null);
                gstInput.setBackgroundColor(Color.TRANSPARENT);

                // A slot is drawn only when the session holds a non-empty path for it. The path is
                // joined to AppConfig.siteUrl to make the full address.
                if (session.getAadhaarFrontPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getAadhaarFrontPath();

                    // Takes the text after the last dot. For example "docs/front.pdf" gives "pdf".
                    // With no dot, lastIndexOf returns -1, so the whole address is kept. The
                    // comparison is case-sensitive, so "PDF" goes to the image branch.
                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon1.setImageResource(R.drawable.ic_pdf);
                        aadhaarFrontLabel.setText(getResources().getString(R.string.view_pdf));
                        // PDFs are not drawn in the slot; instead the preview opens the file with
                        // an ACTION_VIEW intent, so another app on the device shows it.
                        aadhaarFrontImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        // For an image, the slot is made non-clickable so a new pick cannot
                        // replace the saved file, the placeholder is hidden and the file is loaded
                        // into the preview.
                        findViewById(R.id.aadhaar_front_click).setClickable(false);
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);

                        ImageLoader.load(aadhaarFrontImg, viewImage, null);
                    }
                }

                if (session.getAadhaarBackPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getAadhaarBackPath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon2.setImageResource(R.drawable.ic_pdf);
                        aadhaarBackLabel.setText(getResources().getString(R.string.view_pdf));
                        aadhaarBackImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_click).setClickable(false);
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        ImageLoader.load(aadhaarBackImg, viewImage, null);
                    }
                }

                if (session.getProfilePhotoPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getProfilePhotoPath();
                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon3.setImageResource(R.drawable.ic_pdf);
                        profileLabel.setText(getResources().getString(R.string.view_pdf));
                        profileImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_click).setClickable(false);
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        ImageLoader.load(profileImg, viewImage, null);
                    }
                }

                if (session.getPanCopyPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getPanCopyPath();
                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon4.setImageResource(R.drawable.ic_pdf);
                        panLabel.setText(getResources().getString(R.string.view_pdf));
                        panImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_click).setClickable(false);
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        ImageLoader.load(panImg, viewImage, null);
                    }
                }

                if (session.getShopPhotoPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getShopPhotoPath();
                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon5.setImageResource(R.drawable.ic_pdf);
                        shopLabel.setText(getResources().getString(R.string.view_pdf));
                        shopImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_click).setClickable(false);
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        ImageLoader.load(shopImg, viewImage, null);
                    }
                }

                if (session.getUser().getKyc().getGstfilepath().length() > 0) {

                    String viewImage = config.AppConfig.siteUrl + session.getUser().getKyc().getGstfilepath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon6.setImageResource(R.drawable.ic_pdf);
                        gstLabel.setText(getResources().getString(R.string.view_pdf));
                        gstImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_click).setClickable(false);
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        ImageLoader.load(gstImg, viewImage, null);
                    }
                }

                if (session.getUser().getKyc().getBankpassbookfilepath().length() > 0) {

                    String viewImage = config.AppConfig.siteUrl + session.getUser().getKyc().getBankpassbookfilepath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon7.setImageResource(R.drawable.ic_pdf);
                        bankLabel.setText(getResources().getString(R.string.view_pdf));
                        bankPassbookImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_click).setClickable(false);
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        ImageLoader.load(bankPassbookImg, viewImage, null);
                    }
                }

                if (session.getUser().getKyc().getPassportphotofilepath().length() > 0) {

                    String viewImage = config.AppConfig.siteUrl + session.getUser().getKyc().getPassportphotofilepath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {

                        cameraIcon8.setImageResource(R.drawable.ic_pdf);
                        passportLabel.setText(getResources().getString(R.string.view_pdf));
                        passportImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_click).setClickable(false);
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        ImageLoader.load(passportImg, viewImage, null);
                    }
                }
                // INVISIBLE keeps the button's space in the layout but hides it, so the page
                // layout does not jump between statuses.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);

            } else if (session.getKycStatus().equals("REJECTED")) {
                // REJECTED refills the fields and only hides their cursors; the fields stay
                // editable so the user can correct and resubmit.
                thumbImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                kycStatusText.setText(context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycStatusText.setTextColor(Color.parseColor(config.AppConfig.colorRed));
                kycReasonText.setText(session.getKycReason());


                firstNameInput.setText(session.getFirstName());
                firstNameInput.setSelection(firstNameInput.length());

                firstNameInput.setCursorVisible(false);

                middleNameInput.setText(session.getUser().getMiddlename());
                middleNameInput.setSelection(middleNameInput.length());

                middleNameInput.setCursorVisible(false);

                lastNameInput.setText(session.getLastName());
                lastNameInput.setSelection(lastNameInput.length());

                lastNameInput.setCursorVisible(false);

                outletNameInput.setText(session.getOutletName());
                outletNameInput.setSelection(outletNameInput.length());

                outletNameInput.setCursorVisible(false);


                dobInput.setText(session.getDob());
                dobInput.setSelection(dobInput.length());

                dobInput.setCursorVisible(false);

                pincodeInput.setText(session.getUser().getPincode());
                pincodeInput.setSelection(pincodeInput.length());

                pincodeInput.setCursorVisible(false);


                addressInput.setText(session.getUser().getAddress());
                addressInput.setSelection(addressInput.length());

                addressInput.setCursorVisible(false);


                cityInput.setText(session.getUser().getCity());
                cityInput.setSelection(cityInput.length());

                cityInput.setCursorVisible(false);


                stateInput.setText(session.getUser().getState());
                stateInput.setSelection(stateInput.length());

                stateInput.setCursorVisible(false);

                emailInput.setText(session.getUser().getKyc().Emailidverify.Value);
                emailInput.setSelection(emailInput.length());

                emailInput.setCursorVisible(false);


                aadhaarInput.setText(session.getUser().getKyc().Aadhaarverify.Value);
                aadhaarInput.setSelection(aadhaarInput.length());

                aadhaarInput.setCursorVisible(false);


                districtInput.setText(session.getUser().getDistrict());
                districtInput.setSelection(districtInput.length());

                districtInput.setCursorVisible(false);


                panInput.setText(session.getUser().getKyc().Pancardverify.Value);
                panInput.setSelection(panInput.length());

                panInput.setCursorVisible(false);


                gstInput.setText(session.getUser().getKyc().Gstinverify.Value);
                gstInput.setSelection(gstInput.length());

                gstInput.setCursorVisible(false);


                // Saved documents are shown as in SCREENING, but the slots are not made
                // non-clickable, so a rejected document can be replaced by a new pick before
                // uploading again.
                if (session.getAadhaarFrontPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getAadhaarFrontPath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon1.setImageResource(R.drawable.ic_pdf);
                        aadhaarFrontLabel.setText(getResources().getString(R.string.view_pdf));
                        aadhaarFrontImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        ImageLoader.load(aadhaarFrontImg, viewImage, null);
                    }
                }

                if (session.getAadhaarBackPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getAadhaarBackPath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon2.setImageResource(R.drawable.ic_pdf);
                        aadhaarBackLabel.setText(getResources().getString(R.string.view_pdf));
                        aadhaarBackImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        ImageLoader.load(aadhaarBackImg, viewImage, null);
                    }
                }

                if (session.getProfilePhotoPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getProfilePhotoPath();
                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon3.setImageResource(R.drawable.ic_pdf);
                        profileLabel.setText(getResources().getString(R.string.view_pdf));
                        profileImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        ImageLoader.load(profileImg, viewImage, null);
                    }
                }

                if (session.getPanCopyPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getPanCopyPath();
                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon4.setImageResource(R.drawable.ic_pdf);
                        panLabel.setText(getResources().getString(R.string.view_pdf));
                        panImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        ImageLoader.load(panImg, viewImage, null);
                    }
                }

                if (session.getShopPhotoPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getShopPhotoPath();
                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon5.setImageResource(R.drawable.ic_pdf);
                        shopLabel.setText(getResources().getString(R.string.view_pdf));
                        shopImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        ImageLoader.load(shopImg, viewImage, null);
                    }
                }

                if (session.getUser().getKyc().getGstfilepath().length() > 0) {

                    String viewImage = config.AppConfig.siteUrl + session.getUser().getKyc().getGstfilepath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon6.setImageResource(R.drawable.ic_pdf);
                        gstLabel.setText(getResources().getString(R.string.view_pdf));
                        gstImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        ImageLoader.load(gstImg, viewImage, null);
                    }
                }

                if (session.getUser().getKyc().getBankpassbookfilepath().length() > 0) {

                    String viewImage = config.AppConfig.siteUrl + session.getUser().getKyc().getBankpassbookfilepath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon7.setImageResource(R.drawable.ic_pdf);
                        bankLabel.setText(getResources().getString(R.string.view_pdf));
                        bankPassbookImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        ImageLoader.load(bankPassbookImg, viewImage, null);
                    }
                }

                if (session.getUser().getKyc().getPassportphotofilepath().length() > 0) {

                    String viewImage = config.AppConfig.siteUrl + session.getUser().getKyc().getPassportphotofilepath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {

                        cameraIcon8.setImageResource(R.drawable.ic_pdf);
                        passportLabel.setText(getResources().getString(R.string.view_pdf));
                        passportImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        ImageLoader.load(passportImg, viewImage, null);
                    }
                }

                // The upload button is shown so a corrected form can be sent again.
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);

            } else if (session.getKycStatus().equals("APPROVED")) {
                // APPROVED locks every field and slot the same way as SCREENING, but with the
                // green icon and colour.
                thumbImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                kycStatusText.setText(context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycStatusText.setTextColor(Color.parseColor(config.AppConfig.colorGreen));
                kycReasonText.setText(session.getKycReason());

                // Some fields here skip setSelection; that only affects cursor position, which
                // does not matter for a locked field.
                firstNameInput.setText(session.getFirstName());

                firstNameInput.setFocusable(false);
                firstNameInput.setEnabled(false);
                firstNameInput.setCursorVisible(false);
                firstNameInput.setKeyListener(null);
                firstNameInput.setBackgroundColor(Color.TRANSPARENT);

                middleNameInput.setText(session.getUser().getMiddlename());
                middleNameInput.setSelection(middleNameInput.length());

                middleNameInput.setFocusable(false);
                middleNameInput.setEnabled(false);
                middleNameInput.setCursorVisible(false);
                middleNameInput.setKeyListener(null);
                middleNameInput.setBackgroundColor(Color.TRANSPARENT);

                lastNameInput.setText(session.getLastName());
                lastNameInput.setSelection(lastNameInput.length());

                lastNameInput.setFocusable(false);
                lastNameInput.setEnabled(false);
                lastNameInput.setCursorVisible(false);
                lastNameInput.setKeyListener(null);
                lastNameInput.setBackgroundColor(Color.TRANSPARENT);


                outletNameInput.setText(session.getOutletName());

                outletNameInput.setFocusable(false);
                outletNameInput.setEnabled(false);
                outletNameInput.setCursorVisible(false);
                outletNameInput.setKeyListener(null);
                outletNameInput.setBackgroundColor(Color.TRANSPARENT);


                dobInput.setText(session.getDob());

                dobInput.setFocusable(false);
                dobInput.setEnabled(false);
                dobInput.setCursorVisible(false);
                dobInput.setKeyListener(null);
                dobInput.setBackgroundColor(Color.TRANSPARENT);

                pincodeInput.setText(session.getUser().getPincode());

                pincodeInput.setFocusable(false);
                pincodeInput.setEnabled(false);
                pincodeInput.setCursorVisible(false);
                pincodeInput.setKeyListener(null);
                pincodeInput.setBackgroundColor(Color.TRANSPARENT);


                addressInput.setText(session.getUser().getAddress());

                addressInput.setFocusable(false);
                addressInput.setEnabled(false);
                addressInput.setCursorVisible(false);
                addressInput.setKeyListener(null);
                addressInput.setBackgroundColor(Color.TRANSPARENT);


                districtInput.setText(session.getUser().getDistrict());
                districtInput.setSelection(districtInput.length());

                districtInput.setFocusable(false);
                districtInput.setEnabled(false);
                districtInput.setCursorVisible(false);
                districtInput.setKeyListener(null);
                districtInput.setBackgroundColor(Color.TRANSPARENT);

                cityInput.setText(session.getUser().getCity());

                cityInput.setFocusable(false);
                cityInput.setEnabled(false);
                cityInput.setCursorVisible(false);
                cityInput.setKeyListener(null);
                cityInput.setBackgroundColor(Color.TRANSPARENT);

                stateInput.setText(session.getUser().getState());

                stateInput.setFocusable(false);
                stateInput.setEnabled(false);
                stateInput.setCursorVisible(false);
                stateInput.setKeyListener(null);
                stateInput.setBackgroundColor(Color.TRANSPARENT);


                emailInput.setText(session.getUser().getKyc().Emailidverify.Value);

                emailInput.setFocusable(false);
                emailInput.setEnabled(false);
                emailInput.setCursorVisible(false);
                emailInput.setKeyListener(null);
                emailInput.setBackgroundColor(Color.TRANSPARENT);


                aadhaarInput.setText(session.getUser().getKyc().Aadhaarverify.Value);

                aadhaarInput.setFocusable(false);
                aadhaarInput.setEnabled(false);
                aadhaarInput.setCursorVisible(false);
                aadhaarInput.setKeyListener(null);
                aadhaarInput.setBackgroundColor(Color.TRANSPARENT);

                panInput.setText(session.getUser().getKyc().Pancardverify.Value);

                panInput.setFocusable(false);
                panInput.setEnabled(false);
                panInput.setCursorVisible(false);
                panInput.setKeyListener(null);
                panInput.setBackgroundColor(Color.TRANSPARENT);


                gstInput.setText(session.getUser().getKyc().Gstinverify.Value);

                gstInput.setFocusable(false);
                gstInput.setEnabled(false);
                gstInput.setCursorVisible(false);
                gstInput.setKeyListener(null);
                gstInput.setBackgroundColor(Color.TRANSPARENT);


                // Saved documents are drawn as in SCREENING, with image slots made non-clickable
                // so approved files cannot be replaced.
                if (session.getAadhaarFrontPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getAadhaarFrontPath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon1.setImageResource(R.drawable.ic_pdf);
                        aadhaarFrontLabel.setText(getResources().getString(R.string.view_pdf));
                        aadhaarFrontImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_front_click).setClickable(false);
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        ImageLoader.load(aadhaarFrontImg, viewImage, null);
                    }
                }

                if (session.getAadhaarBackPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getAadhaarBackPath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon2.setImageResource(R.drawable.ic_pdf);
                        aadhaarBackLabel.setText(getResources().getString(R.string.view_pdf));
                        aadhaarBackImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_click).setClickable(false);
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        ImageLoader.load(aadhaarBackImg, viewImage, null);
                    }
                }

                if (session.getProfilePhotoPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getProfilePhotoPath();
                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon3.setImageResource(R.drawable.ic_pdf);
                        profileLabel.setText(getResources().getString(R.string.view_pdf));
                        profileImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_click).setClickable(false);
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        ImageLoader.load(profileImg, viewImage, null);
                    }
                }

                if (session.getPanCopyPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getPanCopyPath();
                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon4.setImageResource(R.drawable.ic_pdf);
                        panLabel.setText(getResources().getString(R.string.view_pdf));
                        panImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_click).setClickable(false);
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        ImageLoader.load(panImg, viewImage, null);
                    }
                }

                if (session.getShopPhotoPath().length() > 0) {
                    String viewImage = config.AppConfig.siteUrl + session.getShopPhotoPath();
                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon5.setImageResource(R.drawable.ic_pdf);
                        shopLabel.setText(getResources().getString(R.string.view_pdf));
                        shopImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_click).setClickable(false);
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        ImageLoader.load(shopImg, viewImage, null);
                    }
                }

                if (session.getUser().getKyc().getGstfilepath().length() > 0) {

                    String viewImage = config.AppConfig.siteUrl + session.getUser().getKyc().getGstfilepath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon6.setImageResource(R.drawable.ic_pdf);
                        gstLabel.setText(getResources().getString(R.string.view_pdf));
                        gstImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_click).setClickable(false);
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        ImageLoader.load(gstImg, viewImage, null);
                    }
                }

                if (session.getUser().getKyc().getBankpassbookfilepath().length() > 0) {

                    String viewImage = config.AppConfig.siteUrl + session.getUser().getKyc().getBankpassbookfilepath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {
                        cameraIcon7.setImageResource(R.drawable.ic_pdf);
                        bankLabel.setText(getResources().getString(R.string.view_pdf));
                        bankPassbookImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_click).setClickable(false);
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        ImageLoader.load(bankPassbookImg, viewImage, null);
                    }
                }

                if (session.getUser().getKyc().getPassportphotofilepath().length() > 0) {

                    String viewImage = config.AppConfig.siteUrl + session.getUser().getKyc().getPassportphotofilepath();

                    String imgExt = viewImage.substring(viewImage.lastIndexOf(".") + 1);
                    if (imgExt.equals("pdf")) {

                        cameraIcon8.setImageResource(R.drawable.ic_pdf);
                        passportLabel.setText(getResources().getString(R.string.view_pdf));
                        passportImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewImage));
                                startActivity(browserIntent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_click).setClickable(false);
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        ImageLoader.load(passportImg, viewImage, null);
                    }
                }

                // Nothing can be uploaded once approved.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            // An exception anywhere above stops the drawing at that point, so views after the
            // failing step keep whatever state they had before; it is logged and the screen stays
            // open.
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Refreshes the user's data from the server using the stored password, the code "1", true and
     * AppConfig.loginUrl. The reply arrives in onResult; its "SUCCESS" branch redraws the form
     * from the updated session. When offline an error dialog is shown and no redraw happens.
     */
    public final void fetchKycDetails() {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                // Sent empty; the sender receives the password and URL as separate arguments.
                Map<String, String> entryParams = new HashMap<>();
                // The result comes back through callbackListener to onResult.
                TransactionListRequestSender.getInstance(context).sendRequest(callbackListener, session.getPassword(), "1", true, config.AppConfig.loginUrl, entryParams);
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sends the API token and format to AppConfig.ekoKycRequestOtpUrl with
     * UserDetailsRequestSender. Called only from onCreate under the eKYC condition. The reply
     * comes back through onResult like every other request.
     */
    public final void fetchEkycStatus() {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                Map<String, String> portalParams = new HashMap<>();
                portalParams.put(config.AppConfig.apiTokenKey, session.getApiToken());

                portalParams.put(config.AppConfig.formatKey, config.AppConfig.jsonKey);
                UserDetailsRequestSender.getInstance(context).sendRequest(callbackListener, config.AppConfig.ekoKycRequestOtpUrl, portalParams);

            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker that starts at the last picked date (today at first) and cannot go past
     * today. On confirm, the date is formatted with AppConfig.dateFormatDmy into the date field
     * and remembered for next time.
     */
    public final void showDatePicker() {

        try {
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i2, int i3, int i4) {
                    // The picker's month is zero-based, so 1 is added. Picking 5 March 1990 gives
                    // i2 1990, i3 2, i4 5 and the string "3/5/1990", which is month/day/year.
                    String curDate = (i3 + 1) + "/" + i4 + "/" + i2;
                    // The legacy Date(String) constructor parses the month/day/year string built
                    // above; the result is then reformatted into the app's day-month-year format
                    // with an English locale.
                    Date date = new Date(curDate);
                    SimpleDateFormat format = new SimpleDateFormat(config.AppConfig.dateFormatDmy, Locale.ENGLISH);
                    dobInput.setText(format.format(date));

                    pickerYear = i2;
                    pickerMonth = i3;
                    pickerDay = i4;
                }
            }, pickerYear, pickerMonth, pickerDay);
            // The upper bound is the current time, so a date of birth in the future cannot be
            // chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * OTP prompt for the eKYC step. It uses the kycotp layout, shows the server text as summary,
     * and on submit sends the code through requestVerification. onResult opens it for request
     * types "1282" and "302".
     */
    public final void showOtpDialog(String otpText) {

        try {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            // Not cancelable, so it only closes through its own Cancel or Submit buttons.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(17170445);
            dialog.setContentView(R.layout.kycotp);

            ((TextView) dialog.findViewById(R.id.summary)).setText(otpText);
            final EditText otpInput = (EditText) dialog.findViewById(R.id.input_otp);


            Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submit needs at least two characters after trimming. With fewer, the tap
                    // does nothing and the dialog stays open, with no error shown.
                    if (otpInput.getText().toString().trim().length() > 1) {
                        dialog.dismiss();

                        requestVerification(otpInput.getText().toString().trim());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends the eKYC OTP with the API token and format to AppConfig.ekoKycVerifyUserUrl through
     * StatusRequestSender. The progress dialog is shown only when online; offline it shows the
     * network error and nothing is sent.
     */
    public final void requestVerification(final String otp) {

        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {

                // The progress dialog stays up until onResult dismisses it.
                progressDialog.setMessage(config.AppConfig.pleaseWaitText);
                showProgress();

                Map<String, String> portalParams = new HashMap<>();
                portalParams.put(config.AppConfig.apiTokenKey, session.getApiToken());

                portalParams.put(config.AppConfig.otpKey, otp);
                portalParams.put(config.AppConfig.formatKey, config.AppConfig.jsonKey);

                StatusRequestSender.getInstance(context).sendRequest(callbackListener, config.AppConfig.ekoKycVerifyUserUrl, portalParams);

            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * OTP prompt for the field checks. verifyType is the code of the request that sent the OTP,
     * and the submit button maps it to the matching second step. The reference and hash are held
     * by the click listener until the user submits.
     */
    public final void showVerificationOtp(final String verifyType, String otpText, final String otpReference, final String hash) {

        try {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(17170445);
            dialog.setContentView(R.layout.kycotp);

            ((TextView) dialog.findViewById(R.id.summary)).setText(otpText);
            final EditText otpInput = (EditText) dialog.findViewById(R.id.input_otp);


            Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same two-character minimum as the eKYC prompt; shorter input is ignored
                    // silently.
                    if (otpInput.getText().toString().trim().length() > 1) {
                        // "0" (mobile) leads to "1" and "4" (Aadhaar) to "5", both carrying the
                        // reference and hash from the first reply. "2" (email) leads to "3" with
                        // no reference. Any other code makes the button do nothing.
                        if (verifyType.equals("0")) {
                            dialog.dismiss();
                            submitVerification("1", otpInput.getText().toString().trim(), otpReference, hash);
                        } else if (verifyType.equals("2")) {
                            dialog.dismiss();
                            submitVerification("3", otpInput.getText().toString().trim(), "", "");
                        } else if (verifyType.equals("4")) {
                            dialog.dismiss();
                            submitVerification("5", otpInput.getText().toString().trim(), otpReference, hash);
                        }
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Builds one request for a verification step and sends it with KycVerifyRequestSender. Every
     * request carries the API token and format; each code adds its own fields and picks its own
     * URL. A code not listed shows the progress dialog but sends nothing, so nothing in onResult
     * would close it.
     */
    public final void submitVerification(String verifyType, String verifyText, String otpReference, String hash) {
        try {

            if (ConnectivityUtils.Companion.isConnected(context)) {
                // Shown before the request is sent; onResult closes it first thing when any reply
                // arrives.
                progressDialog.setMessage(config.AppConfig.pleaseWaitText);
                showProgress();

                Map<String, String> postParams = new HashMap<>();
                postParams.put(config.AppConfig.apiTokenKey, session.getApiToken());

                postParams.put(config.AppConfig.formatKey, config.AppConfig.jsonKey);

                // The verify type is a string code. "0" mobile, "2" email, "4" Aadhaar, and "6" to
                // "9" PAN, GST, bank and voter ID start a check. "1", "3" and "5" submit the OTP
                // for mobile, email and Aadhaar. The same code is handed to KycVerifyRequestSender
                // and comes back as requestType in onResult.
                if (verifyType.equals("0")) {
                    // The mobile step adds no number; only the token and format are sent, so the
                    // server works from the account's stored number.
                    KycVerifyRequestSender.getInstance(context).send(callbackListener, config.AppConfig.kycVerifyMobileSendOtpUrl, postParams, verifyType);
                } else if (verifyType.equals("2")) {
                    postParams.put(config.AppConfig.emailKey, verifyText);
                    KycVerifyRequestSender.getInstance(context).send(callbackListener, config.AppConfig.kycVerifyEmailSendOtpUrl, postParams, verifyType);
                } else if (verifyType.equals("4")) {
                    postParams.put(config.AppConfig.aadhaarNumberKey, verifyText);
                    KycVerifyRequestSender.getInstance(context).send(callbackListener, config.AppConfig.kycVerifyAadhaarSendOtpUrl, postParams, verifyType);
                } else if (verifyType.equals("1")) {
                    postParams.put(config.AppConfig.otpKey, verifyText);
                    // The reference and hash are the ones onResult read from the "0"
                    // response and passed through showVerificationOtp.
                    postParams.put(config.AppConfig.otpReferenceKey, otpReference);
                    postParams.put(config.AppConfig.hashKey, hash);
                    KycVerifyRequestSender.getInstance(context).send(callbackListener, config.AppConfig.kycVerifyMobileVerifyOtpUrl, postParams, verifyType);
                } else if (verifyType.equals("3")) {
                    postParams.put(config.AppConfig.otpKey, verifyText);
                    KycVerifyRequestSender.getInstance(context).send(callbackListener, config.AppConfig.kycVerifyEmailVerifyOtpUrl, postParams, verifyType);
                } else if (verifyType.equals("5")) {
                    postParams.put(config.AppConfig.otpKey, verifyText);
                    postParams.put(config.AppConfig.otpReferenceKey, otpReference);
                    postParams.put(config.AppConfig.hashKey, hash);
                    KycVerifyRequestSender.getInstance(context).send(callbackListener, config.AppConfig.kycVerifyAadhaarVerifyOtpUrl, postParams, verifyType);
                } else if (verifyType.equals("6")) {
                    postParams.put(config.AppConfig.panCardKey, verifyText);
                    KycVerifyRequestSender.getInstance(context).send(callbackListener, config.AppConfig.kycVerifyPanUrl, postParams, verifyType);
                } else if (verifyType.equals("7")) {
                    postParams.put(config.AppConfig.gstinKey, verifyText);
                    KycVerifyRequestSender.getInstance(context).send(callbackListener, config.AppConfig.kycVerifyGstUrl, postParams, verifyType);
                } else if (verifyType.equals("8")) {
                    // For the bank check, the third argument holds the IFSC, not an OTP reference;
                    // onClick passes the IFSC field there.
                    postParams.put(config.AppConfig.acNumberKey, verifyText);
                    postParams.put(config.AppConfig.ifscKyc, otpReference);
                    KycVerifyRequestSender.getInstance(context).send(callbackListener, config.AppConfig.kycVerifyBankAcUrl, postParams, verifyType);
                } else if (verifyType.equals("9")) {
                    postParams.put(config.AppConfig.voterIdNumberKey, verifyText);
                    KycVerifyRequestSender.getInstance(context).send(callbackListener, config.AppConfig.kycVerifyVoterIdUrl, postParams, verifyType);
                }
            } else {
                // Offline, the same network dialog is shown as in every other sender method, and
                // no progress dialog appears.
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends the full form to AppConfig.updateKycUrl through UpdateKycRequestSender. Text comes in
     * already trimmed from onClick and each Bitmap is turned into Base64 JPEG text. The bank
     * argument is taken but is not put into the request map. The reply reaches onResult as the
     * "UPDATE" branch.
     */
    public final void submitKyc(String first_name, String middle_name, String last_name, String outlet_name, String aadhaar, String pan, String dob, String pincode, String mobile, String email, String address, String city, String district,
                           String state, String gst, String voter, String bank, Bitmap aadhaarFrontBitmap, Bitmap aadhaarBackBitmap, Bitmap panBitmap, Bitmap profileBitmap, Bitmap shopBitmap,
                           Bitmap gstBitmap, Bitmap bankBitmap, Bitmap passportBitmap) {

        try {
            if (ConnectivityUtils.Companion.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // Slots without a picked image have null bitmaps and become empty strings, so
                // every document key is always present in the request.
                String aadhaarFrontImg = encodeBitmapToBase64(aadhaarFrontBitmap);
                String aadhaarBackImg = encodeBitmapToBase64(aadhaarBackBitmap);
                String panbitmap = encodeBitmapToBase64(panBitmap);
                String profileImg = encodeBitmapToBase64(profileBitmap);
                String shopImg = encodeBitmapToBase64(shopBitmap);
                String gstImg = encodeBitmapToBase64(gstBitmap);
                String bankImg = encodeBitmapToBase64(bankBitmap);
                String passportImg = encodeBitmapToBase64(passportBitmap);

                // All values go into one map of strings keyed by AppConfig constants; the request
                // sender decides how the map is encoded on the wire.
                Map<String, String> postParams = new HashMap<>();
                postParams.put(config.AppConfig.apiTokenKey, session.getApiToken());

                postParams.put(config.AppConfig.firstNameKey, first_name);
                postParams.put(config.AppConfig.middleNameKey, middle_name);
                postParams.put(config.AppConfig.lastNameKey, last_name);
                postParams.put(config.AppConfig.outletNameKey, outlet_name);
                postParams.put(config.AppConfig.mobileKey, mobile);
                postParams.put(config.AppConfig.emailKey, email);
                postParams.put(config.AppConfig.dobKey, dob);
                postParams.put(config.AppConfig.pincodeKey, pincode);
                postParams.put(config.AppConfig.addressKey, address);
                postParams.put(config.AppConfig.cityKey, city);
                postParams.put(config.AppConfig.districtKey, district);
                postParams.put(config.AppConfig.ekoStateKey, state);
                postParams.put(config.AppConfig.aadhaarNumberKeyKyc, aadhaar);
                postParams.put(config.AppConfig.panCardKyc, pan);
                postParams.put(config.AppConfig.gstinKyc, gst);
                postParams.put(config.AppConfig.voterIdNumberKey, voter);
                postParams.put(config.AppConfig.aadhaarFrontKey, aadhaarFrontImg);
                postParams.put(config.AppConfig.aadhaarBackKey, aadhaarBackImg);
                postParams.put(config.AppConfig.panCopyKyc, panbitmap);
                postParams.put(config.AppConfig.profileImageKyc, profileImg);
                postParams.put(config.AppConfig.shopImageKey, shopImg);
                postParams.put(config.AppConfig.gstFileKey, gstImg);
                postParams.put(config.AppConfig.bankPassbookKey, bankImg);
                postParams.put(config.AppConfig.passportPhotoKey, passportImg);

                postParams.put(config.AppConfig.formatKey, config.AppConfig.jsonKey);

                // Uses the application context, not the activity, to get the sender; the reply
                // still reaches this activity through callbackListener.
                UpdateKycRequestSender.getInstance(getApplicationContext()).send(callbackListener, config.AppConfig.updateKycUrl, postParams);
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Returns "" for a null bitmap or when compression or encoding throws, and otherwise the
     * Base64 text of the JPEG bytes. A caller cannot tell an empty slot from a failed encode,
     * since both give "".
     */
    public String encodeBitmapToBase64(Bitmap bitmap) {
        String base64EncodeImg = "";
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 80 is written into memory, so even a PNG pick is sent as JPEG.
                // Any transparency is lost in the JPEG encoding.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] b = baos.toByteArray();


                // NO_WRAP keeps the encoded text on one line, with no newline every 76 characters
                // as the default mode would add.
                base64EncodeImg = Base64.encodeToString(b, Base64.NO_WRAP).toString();
                return base64EncodeImg;
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().log(logTag);
                CrashReporter.getInstance().recordException(e);
                return base64EncodeImg;
            }
        } else {
            return base64EncodeImg;
        }
    }

    /**
     * Checks the Aadhaar field only when the session marks it mandatory; otherwise it passes
     * whatever was typed, even an empty field. The trimmed length must lie between Minlength and
     * Maxlength inclusive. For example with both set to 12, "1234 5678" (9 characters) fails with
     * the short error.
     */
    public final boolean validateAadhaar() {
        if (session.getUser().getKyc().Aadhaarverify.Ismandatory) {
            if (aadhaarInput.getText().toString().trim().length() < session.getUser().getKyc().Aadhaarverify.Minlength) {
                aadhaarLayout.setError(getString(R.string.err_msg_kyc_aadhaar));
                focusWithKeyboard(aadhaarInput);
                return false;
            } else if (aadhaarInput.getText().toString().trim().length() > session.getUser().getKyc().Aadhaarverify.Maxlength) {
                aadhaarLayout.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
                focusWithKeyboard(aadhaarInput);
                return false;
            }
            aadhaarLayout.setErrorEnabled(false);
            return true;
        }
        return true;
    }

    /**
     * Like validateAadhaar, but the long-or-invalid branch also runs Validators.isValidPan, so a
     * PAN of the right length still fails when its format is rejected. Not mandatory means the
     * check always passes.
     */
    public final boolean validatePan() {
        if (session.getUser().getKyc().Pancardverify.Ismandatory) {
            if (panInput.getText().toString().trim().length() < session.getUser().getKyc().Pancardverify.Minlength) {
                panLayout.setError(getString(R.string.err_msg_kyc_pan));
                focusWithKeyboard(panInput);
                return false;
            } else if (panInput.getText().toString().trim().length() > session.getUser().getKyc().Pancardverify.Maxlength || !Validators.isValidPan(panInput.getText().toString().trim())) {
                panLayout.setError(getString(R.string.err_msg_kyc_valid_pan));
                focusWithKeyboard(panInput);
                return false;
            }
            panLayout.setErrorEnabled(false);
            return true;
        }
        return true;
    }

    /**
     * Only requires at least one non-space character. An exception counts as a failure, so the
     * upload chain stops.
     */
    public final boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_first_name));
                focusWithKeyboard(firstNameInput);
                return false;
            }
            firstNameLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateLastName() {
        try {
            if (lastNameInput.getText().toString().trim().length() < 1) {
                lastNameLayout.setError(getString(R.string.err_msg_last_name));
                focusWithKeyboard(lastNameInput);
                return false;
            }
            lastNameLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateShopName() {
        try {
            if (outletNameInput.getText().toString().trim().length() < 1) {
                outletNameLayout.setError(getString(R.string.error_shop));
                focusWithKeyboard(outletNameInput);
                return false;
            }
            outletNameLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The date must be at least ten characters after trimming; empty gets one error, one to nine
     * characters another. For example "05/03/1990" has ten characters and passes, while "5/3/1990"
     * has eight and fails.
     */
    public final boolean validateDob() {
        if (dobInput.getText().toString().trim().length() < 1) {
            dobLayout.setError(getString(R.string.err_msg_date));
            focusWithKeyboard(dobInput);
            return false;
        } else if (dobInput.getText().toString().trim().length() > 9) {
            dobLayout.setErrorEnabled(false);
            return true;
        } else {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusWithKeyboard(dobInput);
            return false;
        }
    }

    /**
     * Non-empty check. This one and the address, district, city and state checks return true when
     * an exception is thrown, so an error in them lets the upload chain continue.
     */
    public final boolean validatePincode() {
        try {
            if (pincodeInput.getText().toString().trim().length() < 1) {
                pincodeLayout.setError(getString(R.string.err_msg_pincode));
                focusWithKeyboard(pincodeInput);
                return false;
            }
            pincodeLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Non-empty check for the address, with the error string taken from R.string.err_msg_pincode.
     */
    public final boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_pincode));
                focusWithKeyboard(addressInput);
                return false;
            }
            addressLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    public final boolean validateDistrict() {
        try {
            if (districtInput.getText().toString().trim().length() < 1) {
                districtLayout.setError(getString(R.string.err_msg_district));
                focusWithKeyboard(districtInput);
                return false;
            }
            districtLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    public final boolean validateCity() {
        try {
            if (cityInput.getText().toString().trim().length() < 1) {
                cityLayout.setError(getString(R.string.err_msg_taluk));
                focusWithKeyboard(cityInput);
                return false;
            }
            cityLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    public final boolean validateState() {
        try {
            if (stateInput.getText().toString().trim().length() < 1) {
                stateLayout.setError(getString(R.string.err_msg_state));

                focusWithKeyboard(stateInput);
                return false;
            }
            stateLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Runs only when mobile is mandatory and checks the trimmed length against Minlength and
     * Maxlength. Not mandatory returns true without touching the error. An exception returns
     * false.
     */
    public final boolean validateMobile() {

        try {
            if (session.getUser().getKyc().Mobileverify.Ismandatory) {
                if (mobileInput.getText().toString().trim().length() < session.getUser().getKyc().Mobileverify.Minlength) {
                    mobileLayout.setError(getString(R.string.err_msg_rbl_mobile));
                    focusWithKeyboard(mobileInput);
                    return false;
                } else if (mobileInput.getText().toString().trim().length() > session.getUser().getKyc().Mobileverify.Maxlength) {
                    mobileLayout.setError(getString(R.string.err_msg_rbl_valid_mobile));
                    focusWithKeyboard(mobileInput);
                    return false;
                }
                mobileLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * When mandatory, the trimmed email must be non-empty and match the email pattern. It does not
     * call focusWithKeyboard, so the error appears without moving focus. When not mandatory any
     * value passes, including an empty one.
     */
    public final boolean validateEmail() {
        try {
            if (session.getUser().getKyc().Emailidverify.Ismandatory) {
                String email = emailInput.getText().toString().trim();

                if (email.isEmpty() || !isValidEmail(email)) {
                    emailLayout.setError(getString(R.string.err_v_msg_email));
                    return false;
                } else {
                    emailLayout.setErrorEnabled(false);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }


    /**
     * Each image check looks only at whether a bitmap was picked in this session of the screen.
     * Documents already saved on the server do not count, so a resubmission needs new picks for
     * these four slots. A failure shows a long toast.
     */
    public final boolean validateAadhaarFrontImage() {
        if (aadhaarFrontBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public final boolean validateAadhaarBackImage() {
        if (aadhaarBackBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_back_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public final boolean validateProfileImage() {
        if (profileBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public final boolean validatePanImage() {
        if (panBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_pancard_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * GST is checked only when mandatory, using the length limits from the session, with the hint
     * text as the error for both too short and too long.
     */
    public final boolean validateGst() {
        try {
            if (session.getUser().getKyc().Gstinverify.Ismandatory) {
                if (gstInput.getText().toString().trim().length() < session.getUser().getKyc().Gstinverify.Minlength) {
                    gstLayout.setError(getString(R.string.hint_kyc_gst));
                    focusWithKeyboard(gstInput);
                    return false;
                } else if (gstInput.getText().toString().trim().length() > session.getUser().getKyc().Gstinverify.Maxlength) {
                    gstLayout.setError(getString(R.string.hint_kyc_gst));
                    focusWithKeyboard(gstInput);
                    return false;
                }
                gstLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }


    /**
     * Voter ID uses the same mandatory and length rule as GST, with its hint as the error message.
     */
    public final boolean validateVoterId() {

        try {
            if (session.getUser().getKyc().Voteridverify.Ismandatory) {
                if (voterInput.getText().toString().trim().length() < session.getUser().getKyc().Voteridverify.Minlength) {
                    voterLayout.setError(getString(R.string.hint_kyc_voter));
                    focusWithKeyboard(voterInput);
                    return false;
                } else if (voterInput.getText().toString().trim().length() > session.getUser().getKyc().Voteridverify.Maxlength) {
                    voterLayout.setError(getString(R.string.hint_kyc_voter));
                    focusWithKeyboard(voterInput);
                    return false;
                }
                voterLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Used only by the bank verify button, not by the upload chain. Same mandatory and length rule
     * as the other ID fields.
     */
    public final boolean validateBankAccount() {
        try {

            if (session.getUser().getKyc().Bankacverify.Ismandatory) {
                if (bankInput.getText().toString().trim().length() < session.getUser().getKyc().Bankacverify.Minlength) {
                    bankLayout.setError(getString(R.string.hint_kyc_bank));
                    focusWithKeyboard(bankInput);
                    return false;
                } else if (bankInput.getText().toString().trim().length() > session.getUser().getKyc().Bankacverify.Maxlength) {
                    bankLayout.setError(getString(R.string.hint_kyc_bank));
                    focusWithKeyboard(bankInput);
                    return false;
                }
                bankLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only requires a non-empty IFSC; no length or format is checked here.
     */
    public final boolean validateIfsc() {
        try {

            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.ifsc_code));
                focusWithKeyboard(ifscInput);
                return false;
            }
            ifscLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Guarded by isShowing so calling it while a request is already running leaves the one dialog
     * in place.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog is showing; onResult calls it on every reply.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the token and format to one of two logout URLs: primary true uses logoutUrl, false
     * uses logoutAllDevicesUrl. In this file it is only called with true from the logout button.
     */
    public void logout(boolean primary) {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                Map<String, String> postParams = new HashMap<>();
                postParams.put(config.AppConfig.apiTokenKey, session.getApiToken());
                postParams.put(config.AppConfig.formatKey, config.AppConfig.jsonKey);
                if (primary) {
                    LogoutRequestSender.getInstance(context).sendRequest(callbackListener, config.AppConfig.logoutUrl, postParams);
                } else {
                    LogoutRequestSender.getInstance(context).sendRequest(callbackListener, config.AppConfig.logoutAllDevicesUrl, postParams);
                }
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // listener
    @Override
    public void onResult(String requestType, String resultJson) {
        // Every reply from every sender arrives here with a type string and a body. Branches
        // either return early after their own action or set dialog, which is shown once at the
        // end. Any exception, such as a missing JSON key, is logged and no dialog appears.
        try {
            // Closed first, whatever the reply type, so no branch has to remember to dismiss it.
            dismissProgress();
            Dialog dialog = null;
            // After an upload the details are fetched again so the redraw shows the new status,
            // and a success dialog shows the server's message. The dialog's OK only navigates in
            // the "JAI" flow.
            if (requestType.equals("UPDATE")) {
                fetchKycDetails();
                dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(context.getResources().getString(R.string.success)).setMessage(resultJson).setPositiveText(context.getResources().getString(R.string.ok)).setPositiveListener(new MessageDialog.DialogActionListener() {
                    @Override
                    public void onAction(MessageDialog messageDialog) {
                        messageDialog.dismiss();
                        // In the "JAI" flow, an approved status leaves for CustomActivity;
                        // otherwise this screen is restarted with the "JAI" extra so it is drawn
                        // fresh. The status read here is whatever the session holds when OK is
                        // pressed, which may already include the refetch.
                        if (flowMode.equals("JAI")) {
                            if (session.getKycStatus().equals("APPROVED")) {
                                context.startActivity(new Intent(context, CustomActivity.class));
                                ((Activity) context).finish();
                            } else {
                                Intent intent = new Intent(context, KycActivity.class);
                                intent.putExtra(config.AppConfig.typeKeyAlt, "JAI");
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        }
                    }
                });
            } else if (requestType.equals("LOGOUT")) {
                // The session's login status is updated before LoginActivity starts, then this
                // screen finishes and the server's text is shown as a toast.
                session.updateLoginStatus(config.AppConfig.logoutAction, config.AppConfig.successCode, config.AppConfig.successCode);
                context.startActivity(new Intent(context, LoginActivity.class));
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(context, "" + resultJson, Toast.LENGTH_LONG).show();
                return;
            } else if (requestType.equals("SUCCESS")) {
                // kycHelper comes from AppConfig.cachedListenerC and may be null; it is only told about
                // the update when present.
                if (kycHelper != null)
                    kycHelper.onRechargeUpdate(session, null, "1", "2");

                // Rebuilds the whole form from the session, so status colours, locks and document
                // previews follow the new data. After a verification the fields' text is saved
                // first and put back, so what the user typed but has not submitted is kept;
                // otherwise nothing is saved and the restore changes nothing.
                SparseArray<Parcelable> typedInput = new SparseArray<>();
                if (keepTypedInput)
                    coordinatorLayout.saveHierarchyState(typedInput);
                keepTypedInput = false;
                populateForm();
                coordinatorLayout.restoreHierarchyState(typedInput);
                return;
            } else if (requestType.equals("1317")) {

                // This type is accepted and ignored; only the progress dialog is closed.
                return;
            } else if (requestType.equals("1282")) {
                // The body here is shown as plain text in the eKYC OTP prompt, not parsed as JSON.
                showOtpDialog(resultJson);
                return;
            } else if (requestType.equals("876")) {
                // The body is shown as a short toast placed with gravity 17.
                Toast toast = Toast.makeText(context, resultJson, Toast.LENGTH_SHORT);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            } else if (requestType.equals("302")) {
                showOtpDialog(resultJson);
                return;
            } else {
                // The mobile OTP send reply. Bodies "null", "" or "[]" are dropped without a
                // message. On SUCCESS with a data object, its otpreference and hash go to the OTP
                // prompt; on SUCCESS without data nothing happens.
                if (requestType.equals("0")) {
                    if (!resultJson.equals("null") && !resultJson.equals("") && !resultJson.equals("[]")) {
                        JSONObject mobJson = new JSONObject(resultJson);
                        String statusCode = mobJson.getString("statuscode");
                        String statusText = mobJson.getString("status");

                        if (statusCode.equals("SUCCESS")) {
                            if (!mobJson.has("data")) {
                                return;
                            }
                            // data is read as a string and parsed again, so the server may send it
                            // either as a nested object or as a JSON string.
                            JSONObject rptBj = new JSONObject(mobJson.getString("data"));

                            String otpRef = rptBj.getString("otpreference");
                            String hash = rptBj.getString("hash");
                            showVerificationOtp(requestType, statusText, otpRef, hash);
                            return;
                        }
                        // Any statuscode other than SUCCESS becomes the dialog title and status
                        // the message; the dialog is shown at the end of the method.
                        dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(statusCode).setMessage(statusText);
                    } else {
                        return;
                    }
                } else if (requestType.equals("2")) {
                    // The email OTP send reply needs no reference or hash, so a SUCCESS opens the
                    // prompt with empty ones. Only "null" and "" are dropped here; any other
                    // non-JSON body throws and is logged.
                    if (!resultJson.equals("null") && !resultJson.equals("")) {
                        JSONObject emailJson = new JSONObject(resultJson);
                        String statusCode = emailJson.getString("statuscode");
                        String status = emailJson.getString("status");

                        if (statusCode.equals("SUCCESS")) {
                            showVerificationOtp(requestType, status, "", "");
                            return;
                        }
                        dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(statusCode).setMessage(status);
                    } else {
                        return;
                    }
                } else if (requestType.equals("4")) {
                    // The Aadhaar OTP send reply is handled like the mobile one, including the
                    // silent return when SUCCESS has no data.
                    if (!resultJson.equals("null") && !resultJson.equals("")) {
                        JSONObject aadhaarJson = new JSONObject(resultJson);
                        String statusCode = aadhaarJson.getString("statuscode");
                        String status = aadhaarJson.getString("status");

                        if (statusCode.equals("SUCCESS")) {
                            if (!aadhaarJson.has("data")) {
                                return;
                            }

                            JSONObject rptBj = new JSONObject(aadhaarJson.getString("data"));

                            String otpRef = rptBj.getString("otpreference");
                            String hash = rptBj.getString("hash");
                            showVerificationOtp(requestType, status, otpRef, hash);
                            return;
                        }
                        dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(statusCode).setMessage(status);
                    } else {
                        return;
                    }
                } else if (requestType.equals("1") || requestType.equals("3") || requestType.equals("5") || requestType.equals("6") || requestType.equals("7") || requestType.equals("8") || requestType.equals("9")) {
                    // Final results: the three OTP confirmations and the PAN, GST, bank and voter
                    // checks. Empty bodies return quietly. Otherwise the status is shown and the
                    // details are fetched again.
                    if (!resultJson.equals("null") && !resultJson.equals("")) {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        String statusCode = jsonObject.getString("statuscode");
                        String status = jsonObject.getString("status");

                        if (statusCode.equals("SUCCESS")) {
                            dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(statusCode).setMessage(status);
                        } else {
                            dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(statusCode).setMessage(status);
                        }
                        // Final results are shown at once and the details refetched, so the
                        // verified badges can update without losing the typed fields. Success and
                        // failure use different dialog types.
                        dialog.show();
                        // Set before the fetch so the next "SUCCESS" redraw saves and restores the
                        // typed fields. It is cleared in that redraw.
                        keepTypedInput = true;
                        fetchKycDetails();
                        return;

                    } else {
                        return;
                    }
                } else if (requestType.equals("FAILED")) {
                    // Like the error and default branches, this shows the body text with the
                    // "oops" title; it passes 1 as the dialog type instead of the named constant.
                    dialog = new MessageDialog(context, 1).setTitle(getString(R.string.oops)).setMessage(resultJson);
                } else if (requestType.equals("ERROR")) {
                    dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(resultJson);
                } else {
                    dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(resultJson);
                }
            }
            // Reached only by branches that set dialog; every early-return branch has already
            // acted on its own.
            dialog.show();
        } catch (Exception e) {
            // Catches JSON errors, such as a body that is not an object or lacks statuscode, and
            // failures in dialogs, so a bad reply is logged and the screen stays as it was.
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
