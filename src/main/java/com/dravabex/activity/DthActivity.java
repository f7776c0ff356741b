/*
 * Runs a DTH recharge screen. It reads the chosen operator from the launching intent and shapes
 * the subscriber-number, amount and up to two extra inputs from the matching AppData.operators
 * entry. Typed input is checked live by FieldTextWatcher, and again by a chain of validators and a
 * ConfirmDialog before startRecharge submits it, either directly or through
 * TransactionPinActivity. Replies come back to this same object: recharge results in
 * onRechargeResult, customer-info, heavy-refresh and mobile lookups in onResult (which branches on
 * a status code), and plan picks in onPlanSelected. One shared progress dialog is shown before
 * each request and dismissed by the reply handlers.
 */
package com.dravabex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cc.EkoRequestManager;

import com.dravabex.R;
import com.dravabex.model.RechargeBean;
import com.dravabex.plan.activity.PlanActivity;
import com.dravabex.secure.TransactionPinActivity;

import cp.ConfirmDialog;
import db.BeneficiaryResultListener;
import db.FileSearchCallback;
import session.SessionManager;
import config.AppConfig;
import config.AppUtils;
import config.ConnectivityUtils;
import crash.CrashReporter;
import mv.MessageDialog;
import pb.OperatorEntry;
import pc.AppData;
import pc.ImageLoader;
import plans.PlanCache;
import sb.CustomerInfoRequest;
import sb.HeavyInfoRequest;
import sb.RofferRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener and the receiver for three callback interfaces. The
 * request helpers are therefore handed this instance, through rechargeCallback or apiCallback,
 * instead of separate listener objects.
 */
public class DthActivity extends AppCompatActivity implements View.OnClickListener, BeneficiaryResultListener, FileSearchCallback, PlanCache {
    /**
     * Used as the prefix of every crash-report log label in this class, with a short suffix that
     * tells which action failed.
     */
    private static final String TAG = DthActivity.class.getSimpleName();
    private Toolbar toolbar;
    private SessionManager session;
    private Context context;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private TextView marqueeText, balanceText, selectedText, customerNameText, planStatusText, planNameText, monthlyRechargeText, planBalanceText, numberErrorText, amountErrorText, customerText, mobileErrorText, nextRechargeDateText;
    private ListView optionList;
    private TextView operatorText;
    /**
     * Display names shown in the dropdown dialogs. The populate methods replace each list with a
     * fresh one for the current providerCode, and the search watchers replace it again with a
     * filtered copy. A clicked position is read against whichever list is current at that moment.
     */
    private ArrayList<String> field1Options,field2Options;
    /**
     * providerType, providerCode, iconUrl and operatorName come from the intent extras.
     * planOperatorName and operatorCode are filled by loadPlanInfo from the session's operator
     * JSON, and they feed the plan screen and the pin summary message.
     */
    private String providerType = "Recharge", operatorName = "", planOperatorName = "", providerCode = "", iconUrl = "", serviceType = "DTH", operatorCode = "";
    /**
     * Placeholder values put into the customer-info and heavy-refresh URL templates.
     * updateCustomerButtons sets both from the same custinfo entry, and an empty customerInfo
     * hides both buttons.
     */
    private String customerInfo = "", heavyInfo = "";

    private ImageView iconImage;
    private EditText numberInput, searchField, amountInput,mobileInput,field1Dropdown,field2Dropdown,field1Input,field2Input;
    private LinearLayout mobileLayout,field1DropdownLayout,field2DropdownLayout,field1Layout,field2Layout;
    private Button rechargeButton;
    private ArrayAdapter<String> optionAdapter;
    private BeneficiaryResultListener rechargeCallback;
    private FileSearchCallback apiCallback;
    private PlanCache listener;
    private AlertDialog.Builder dialogBuilder;
    private AppUtils appHelper;
    /**
     * Codes chosen in the dropdown dialogs. They stay null until an item is clicked, and they are
     * what startRecharge receives for a dropdown field. The mandatory dropdown check reads the
     * dropdown's visible text instead.
     */
    private String selectedField1Value, selectedField2Value;
    /**
     * DTH operators List
     */
    List<OperatorEntry> operatorList;

    /**
     * Defaults used when no enabled operator entry matches providerCode. When an entry does match,
     * onCreate overwrites all four with that operator's limits.
     */
    private int minNumberLength = 1;
    private int maxNumberLength = 16;
    private int minAmount = 1;
    private int maxAmount = 100000;

    private boolean fetchBillEnabled = false;
    /**
     * For each extra field, the enabled flag plus the dropdown or textbox flag decide the value
     * sent. In the confirm listener that value is the selected dropdown code, the trimmed input
     * text, or an empty string when the field is off.
     */
    private boolean field1Enabled = false;
    private boolean field1IsDropdown = false;
    private boolean field1IsTextbox = false;
    private boolean field2Enabled = false;
    private boolean field2IsDropdown = false;
    private boolean field2IsTextbox = false;
    /**
     * The mandatory flags are read only together with the textbox or dropdown flag in the
     * validators, so a field counts as required only for its active widget kind.
     */
    private boolean field1Mandatory = false;
    private boolean field2Mandatory = false;
    private String field1Label = "";
    private String field2Label = "";

    /**
     * Recharge Errors
     */
    private TextView field1ErrorText;
    private TextView field2ErrorText;
    /**
     * Each message starts as "invalid " and gets the operator's label appended in onCreate. For
     * example, an amount label "Amount" gives "invalid Amount".
     */
    private String numberError = "invalid ", field1Error = "invalid ", field2Error = "invalid ", amountError = "invalid ";

    /**
     * "0" means subscriber-number entry is active and the mobile lookup row is hidden. "1" means
     * the mobile row is shown. The menu_tab click flips between the two.
     */
    private String tabState = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen opens. focusView
        // later switches the mode to always-visible when a field needs attention.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);

        context = DthActivity.this;
        // These self-references are what the request helpers receive as callbacks. The instance is
        // also stored in the static AppConfig.cachedPlanCache slot, which onDestroy clears only
        // while it still points here.
        rechargeCallback = this;
        apiCallback = this;
        listener = this;
        AppConfig.cachedPlanCache = this;
        session = new SessionManager(context);
        appHelper = new AppUtils(context);

        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss it, so each path that shows it depends on a reply handler or on
        // an explicit dismissProgress call to close it.
        progressDialog.setCancelable(false);

        try {
            // Extras are read with plain casts, and a missing key yields null. A null or empty
            // providerCode later makes validateOperator refuse the recharge with a dialog.
            Bundle bun = getIntent().getExtras();
            if (bun != null) {
                providerType = (String) bun.get(AppConfig.typeKeyAlt);
                providerCode = (String) bun.get(AppConfig.opCodeTag);
                iconUrl = (String) bun.get(AppConfig.opIconTag);
                operatorName = (String) bun.get(AppConfig.opNameTag);
                // Both lookups run after setContentView but before the view fields are bound. They
                // work because they toggle button visibility through findViewById directly, not
                // through fields.
                loadPlanInfo(providerCode);
                updateCustomerButtons(providerCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while reading extras is logged and reported. The screen then carries on
            // with whatever values were read before the exception.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        coordinatorLayout = findViewById(R.id.coordinatorprepaid);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_HOME));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is HTML text from the session. Marking the view selected is what lets a
        // single-line marquee TextView start scrolling.
        marqueeText.setText(Html.fromHtml(session.getNotice()));
        marqueeText.setSelected(true);

        balanceText = findViewById(R.id.balance);

        // This must run after balanceText is bound. It also reads providerType, so it depends on
        // the extras read above.
        refreshBalance();

        iconImage = findViewById(R.id.icon);
        // Shows the operator icon from the URL passed in the intent. The same drawable is later
        // reused as the confirm dialog's icon.
        ImageLoader.load(iconImage, iconUrl, null);

        operatorText = findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        mobileLayout=findViewById(R.id.mobilenumber);
        mobileInput = findViewById(R.id.input_mobilenumber);
        /* set mobilenumber error textbox */
        mobileErrorText = findViewById(R.id.errormobileNumber);
        // On this field, each text change that passes validateNumber sends a roffer request, so
        // the lookup fires again with every further keystroke.
        mobileInput.addTextChangedListener(new FieldTextWatcher(mobileInput));

        // The menu tab toggles between number entry and mobile lookup, clearing both inputs each
        // time it is pressed.
        findViewById(R.id.menu_tab).setOnClickListener(this);

        customerText=findViewById(R.id.customer);
        numberInput = findViewById(R.id.input_number);
        numberErrorText = findViewById(R.id.errorNumber);
        amountInput = findViewById(R.id.input_amount);
        amountErrorText = findViewById(R.id.errorinputAmount);
        rechargeButton = findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);

        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);

        findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        findViewById(R.id.mdi_dthheavy).setOnClickListener(this);

        // These watchers run validation on every change, so length and amount errors appear while
        // typing, before the recharge button is pressed.
        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));

        /* Initialize subscriber details */
        customerNameText = findViewById(R.id.CustomerName);
        planStatusText = findViewById(R.id.planstatus);
        planNameText = findViewById(R.id.planname);
        planBalanceText = findViewById(R.id.planbal);
        monthlyRechargeText = findViewById(R.id.planmonthlyrecharge);
        nextRechargeDateText = findViewById(R.id.nextrechargedate);

        // Binds the extra field views first so the operator loop below can show, hide, label and
        // type them.
        try {
            field1DropdownLayout=findViewById(R.id.show_drop_field_one);
            field1Dropdown=findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);
            field1Layout=findViewById(R.id.field1);
            field1Input=findViewById(R.id.input_field1);
            field1ErrorText=findViewById(R.id.errorinputfield1);

            field2DropdownLayout=findViewById(R.id.show_drop_field_two);
            field2Dropdown=findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);
            field2Layout=findViewById(R.id.field2);
            field2Input=findViewById(R.id.input_field2);
            field2ErrorText=findViewById(R.id.errorinputfield2);

            // Every entry whose provider code equals providerCode and whose isenabled is "true"
            // configures the form, and a later match overwrites an earlier one. When nothing
            // matches, the limits keep their defaults, the extra layouts keep their layout-file
            // visibility, and no watchers are attached to the two extra inputs.
            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int i = 0; i < AppData.operators.size(); i++) {
                    if (AppData.operators.get(i).getProvidercode().equals(providerCode)) {
                        if(AppData.operators.get(i).getIsenabled().equals("true")) {
                            numberInput.setHint(AppData.operators.get(i).getMnlabel());
                            minNumberLength = AppData.operators.get(i).getMnlengthmin();
                            maxNumberLength = AppData.operators.get(i).getMnlengthmax();
                            // Only the two exact datatype strings change the number input type.
                            // Any other value leaves the input type set in the layout.
                            if (AppData.operators.get(i).getMndatatype().equals("ALPHANUMERIC"))
                                numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            else if (AppData.operators.get(i).getMndatatype().equals("NUMERIC"))
                                numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);

                            amountInput.setHint(AppData.operators.get(i).getAmtlabel());
                            minAmount = AppData.operators.get(i).getMinamt();
                            maxAmount = AppData.operators.get(i).getMaxamt();
                            // A field becomes a textbox or a dropdown only when showfield is
                            // "true" and the type string matches exactly. Otherwise both of its
                            // layouts are hidden and its flags cleared.
                            if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("textbox")) {
                                field1Enabled = true;
                                field1IsTextbox = true;
                                field1Layout.setVisibility(View.VISIBLE);
                                field1Input.setHint(AppData.operators.get(i).getField1label());
                                // Unlike the number input, any datatype other than the two known
                                // ones falls back to plain text here.
                                if (AppData.operators.get(i).getField1datatype().equals("ALPHANUMERIC"))
                                    field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                                else if (AppData.operators.get(i).getField1datatype().equals("NUMERIC"))
                                    field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                else field1Input.setInputType(InputType.TYPE_CLASS_TEXT);

                                field1Mandatory = AppData.operators.get(i).isField1ismandatory();
                            } else if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("dropdown")) {
                                field1Enabled = true;
                                field1IsDropdown = true;
                                field1DropdownLayout.setVisibility(View.VISIBLE);
                                field1Label=AppData.operators.get(i).getField1label();
                                field1Dropdown.setHint(field1Label);
                                // Builds field1Options for this provider now. showField1Dialog
                                // rebuilds the list again each time it opens.
                                populateField1List();
                                field1Mandatory = AppData.operators.get(i).isField1ismandatory();
                            } else {
                                field1Enabled = false;
                                field1IsTextbox = false;
                                field1Layout.setVisibility(View.GONE);
                                field1IsDropdown = false;
                                field1DropdownLayout.setVisibility(View.GONE);
                            }

                            if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("textbox")) {
                                field2Enabled = true;
                                field2IsTextbox = true;
                                field2Layout.setVisibility(View.VISIBLE);
                                field2Input.setHint(AppData.operators.get(i).getField2label());
                                if (AppData.operators.get(i).getField2datatype().equals("ALPHANUMERIC"))
                                    field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                                else if (AppData.operators.get(i).getField2datatype().equals("NUMERIC"))
                                    field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                else field2Input.setInputType(InputType.TYPE_CLASS_TEXT);

                                field2Mandatory = AppData.operators.get(i).isField2ismandatory();
                            } else if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("dropdown")) {
                                field2Enabled = true;
                                field2IsDropdown = true;
                                field2DropdownLayout.setVisibility(View.VISIBLE);
                                field2Label=AppData.operators.get(i).getField2label();
                                field2Dropdown.setHint(field2Label);
                                populateField2List();
                                field2Mandatory = AppData.operators.get(i).isField2ismandatory();
                            } else {
                                field2Enabled = false;
                                field2IsDropdown = false;
                                field2DropdownLayout.setVisibility(View.GONE);
                                field2IsTextbox = false;
                                field2Layout.setVisibility(View.GONE);
                            }

                            fetchBillEnabled = AppData.operators.get(i).isEnablefetchbill();

                            // Labels come from the same operator entry. A number label "Subscriber
                            // ID", for example, shows "invalid Subscriber ID" under the number
                            // input.
                            numberError = "invalid " + AppData.operators.get(i).getMnlabel();
                            field1Error = "invalid " + AppData.operators.get(i).getField1label();
                            field2Error = "invalid " + AppData.operators.get(i).getField2label();
                            amountError = "invalid " + AppData.operators.get(i).getAmtlabel();
                            // These are added inside the loop, so one watcher per matching enabled
                            // entry is attached to each extra input.
                            field1Input.addTextChangedListener(new FieldTextWatcher(field1Input));
                            field2Input.addTextChangedListener(new FieldTextWatcher(field2Input));
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the slot only if it still points at this instance, so a newer DthActivity that
        // has registered itself is left in place.
        if (AppConfig.cachedPlanCache == this) {
            AppConfig.cachedPlanCache = null;
        }
        super.onDestroy();
    }

    // Roffer lookup for a mobile number
    private void requestRoffer(String inputNumber) {
        // The response comes back through apiCallback to onResult, which dismisses the progress
        // dialog. The offer key "roffer" and the mobile number are sent against the DTH
        // customer-info URL along with the provider code.
        try {
            // When offline, only an error dialog is shown and no progress dialog is raised.
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.apiTokenKey, session.getApiToken());
                params.put(AppConfig.offerKey, "roffer");
                params.put(AppConfig.telKey, inputNumber);
                params.put(AppConfig.operatorKey, providerCode);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The provider code goes out under the operator key, so the lookup is scoped to
                // the chosen DTH operator.
                RofferRequest.getInstance(context).execute(apiCallback, AppConfig.dthCustomerInfoUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    // Mobile number Validation
    private boolean validateNumber() {
        try {
            // The trimmed mobile text must be present and longer than nine characters. "98765"
            // shows the short-number error and moves focus, while "9876543210" hides the error and
            // passes.
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileErrorText.setText(getString(R.string.err_msg_number));
                mobileErrorText.setVisibility(View.VISIBLE);
                focusView(mobileInput);

                return false;
            } else {
                if (mobileInput.getText().toString().trim().length() <= 9) {
                    mobileErrorText.setText(getString(R.string.err_v_msg_number));
                    mobileErrorText.setVisibility(View.VISIBLE);
                    focusView(mobileInput);

                    return false;
                } else {
                    mobileErrorText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    // Operator button Validation
    private boolean validateOperator() {
        // An exception here returns false, which stops the recharge.
        // The number check returns true on an exception instead.
        try {
            // Both null and empty codes count as no operator, since extras may be missing or
            // blank.
            if (providerCode == null || providerCode.equals("")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    // DTH number length Validation
    private boolean validateNumberLength() {
        try {
            // The trimmed length must lie within the operator's inclusive range. With min 10 and
            // max 12, nine characters fail, 10 to 12 pass, and 13 fail. Both failures show the
            // same message.
            if (numberInput.getText().toString().trim().length() < minNumberLength) {
                numberErrorText.setText(numberError);
                numberErrorText.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxNumberLength) {
                numberErrorText.setText(numberError);
                numberErrorText.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberErrorText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
            return true;
        }

        return true;
    }

    // Recharge Amount Validation
    private boolean validateAmount() {
        // The amount is compared as a double, so decimals are allowed. With min 10 and max 5000,
        // "9.99" fails, "5000" passes and "5000.01" fails. An empty amount shows the error without
        // moving focus. Text that Double cannot parse goes to the catch, which returns false.
        try {
            if (amountInput.getText().toString().trim().length() > 0) {
                // The int limits pass through their string form into doubles. The value compared
                // equals minAmount or maxAmount as a double.
                if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                    amountErrorText.setText(amountError);
                    amountErrorText.setVisibility(View.VISIBLE);
                    focusView(amountInput);
                    return false;
                } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                    amountErrorText.setText(amountError);
                    amountErrorText.setVisibility(View.VISIBLE);
                    focusView(amountInput);
                    return false;
                } else {
                    amountErrorText.setVisibility(View.GONE);
                }
            } else {
                amountErrorText.setText(amountError);
                amountErrorText.setVisibility(View.VISIBLE);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * This check applies only when field1 is a mandatory textbox, and it reads the textbox input,
     * not the dropdown.
     */
    private boolean validateField1() {
        try {
            // When field1 is not a mandatory textbox, this returns true without touching the error
            // text.
            if (field1Mandatory && field1IsTextbox) {
                if (field1Input.getText().toString().trim().length() < 1) {
                    field1ErrorText.setText(field1Error);
                    field1ErrorText.setVisibility(View.VISIBLE);
                    focusView(field1Input);
                    return false;
                } else {
                    field1ErrorText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VTO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Applies the same rule as validateField1 to the second field's textbox and its error text.
     */
    private boolean validateField2() {
        try {
            if (field2Mandatory && field2IsTextbox) {
                if (field2Input.getText().toString().trim().length() < 1) {
                    field2ErrorText.setText(field2Error);
                    field2ErrorText.setVisibility(View.VISIBLE);
                    focusView(field2Input);

                    return false;
                } else {
                    field2ErrorText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * For a mandatory dropdown, this checks the displayed dropdown text, not selectedField1Value.
     * On failure the field's label becomes the dialog message.
     */
    private boolean validateField1Dropdown() {
        // The check is skipped unless field1 is both mandatory and a dropdown. Empty text counts
        // as no choice, even if a code was picked earlier and the text was cleared.
        try {
            if (field1Mandatory && field1IsDropdown) {
                if (field1Dropdown.getText().toString().trim().length() < 1) {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitle(context.getResources().getString(R.string.oops))
                            .setMessage(field1Label)
                            .show();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Applies the same rule as validateField1Dropdown to the second field, with field2Label as the
     * dialog message.
     */
    private boolean validateField2Dropdown() {
        try {
            if (field2Mandatory && field2IsDropdown) {
                if (field2Dropdown.getText().toString().trim().length() < 1) {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitle(context.getResources().getString(R.string.oops))
                            .setMessage(field2Label)
                            .show();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    // starts the recharge, through TransactionPinActivity when a pin is required
    private void startRecharge(String number, String amount, String opcode, String fieldOneText, String fieldTwoText) {
        try {
            // Offline, the method shows the connection dialog and submits nothing. The progress
            // dialog is raised only on the connected path.
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();
                // A pin is asked for only when both the provider type's pin setting and the
                // session's pin flag are "true". Otherwise the request goes straight out from this
                // screen.
                if (AppUtils.getPinRequired(providerType).equals("true")&&session.getPinRequired().equals("true")){ //Note: checking if pin is required or not
                    // The summary uses planOperatorName from loadPlanInfo. That value stays empty
                    // when the session's operator JSON has no entry with this code.
                    final String msg="Operator : "+planOperatorName+"\nDTH Number : "+number+"\nAmount "+ AppConfig.rupeePrefix+amount;
                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.typeKey, providerType);
                    intent.putExtra(AppConfig.mnKey, number);
                    intent.putExtra(AppConfig.opKey, opcode);
                    intent.putExtra(AppConfig.amountKey, amount);
                    // The pin screen gets the same values as a direct request, plus an empty
                    // customer mobile, "0" for field3 through field10, the icon URL and the
                    // summary text.
                    intent.putExtra(AppConfig.custMnKey, "");
                    intent.putExtra(AppConfig.field1Key, fieldOneText);
                    intent.putExtra(AppConfig.field2Key, fieldTwoText);
                    intent.putExtra(AppConfig.field3Key, "0");
                    intent.putExtra(AppConfig.field4Key, "0");
                    intent.putExtra(AppConfig.field5Key, "0");
                    intent.putExtra(AppConfig.field6Key, "0");
                    intent.putExtra(AppConfig.field7Key, "0");
                    intent.putExtra(AppConfig.field8Key, "0");
                    intent.putExtra(AppConfig.field9Key, "0");
                    intent.putExtra(AppConfig.field10Key, "0");
                    intent.putExtra(AppConfig.opIconTag, iconUrl);
                    intent.putExtra(AppConfig.textKey, msg);
                    ((Activity) context).startActivity(intent);
                    dismissProgress();
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    numberInput.setText("");
                    amountInput.setText("");
                }
                else {
                    // The recharge result arrives at onRechargeResult through rechargeCallback, and
                    // onRechargeResult dismisses the progress dialog.
                    progressDialog.setMessage(AppConfig.pleaseWaitText);
                    showProgress();
                    // The direct request carries only the token, number, operator code, amount,
                    // the two field values and the response format.
                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.apiTokenKey, session.getApiToken());
                    params.put(AppConfig.mnKey, number);
                    params.put(AppConfig.opKey, opcode);
                    params.put(AppConfig.amountKey, amount);
                    params.put(AppConfig.field1Key, fieldOneText);
                    params.put(AppConfig.field2Key, fieldTwoText);
                    params.put(AppConfig.formatKey, AppConfig.jsonKey);

                    EkoRequestManager.getInstance(context).execute(rechargeCallback, AppConfig.rechargeUrl, params);
                }
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // This log suffix is the same one requestRoffer uses, so reports from the two paths
            // carry the same label.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each case catches its own exceptions. The menu, search and search_two cases only
            // print them, while the others also log and report.
            switch (v.getId()){
                case R.id.menu_tab:
                    try {
                        numberInput.setText("");
                        mobileInput.setText("");
                        customerText.setVisibility(View.GONE);
                        customerText.setText("");
                        // Both inputs and the customer name line are cleared first, so a name
                        // found by an earlier lookup never stays next to a different number.
                        if (tabState.equals("0")) {
                            tabState = "1";
                            mobileLayout.setVisibility(View.VISIBLE);
                            focusView(mobileInput);
                        } else {
                            tabState = "0";
                            mobileLayout.setVisibility(View.GONE);
                            focusView(numberInput);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.recharge:
                    try {
                        // The checks run left to right with short-circuit &&, so only the first
                        // failing check shows its error. With a too-short number and an empty
                        // amount, only the number error appears and the amount check never runs.
                        if (validateOperator() && validateNumberLength() && validateField1Dropdown() && validateField1() && validateField2Dropdown() && validateField2() && validateAmount()) {
                            // The confirm dialog shows the values as they stand now. The listener
                            // reads the inputs again when Continue is pressed.
                            final ConfirmDialog confirmDialog = new ConfirmDialog.Builder(DthActivity.this)
                                    .setIcon(iconImage.getDrawable())
                                    .setAmount(AppConfig.rupeePrefix + amountInput.getText().toString().trim())
                                    .setOperator(operatorName)
                                    .setNumber(numberInput.getText().toString().trim())
                                    .setCancelColor(R.color.red)
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setCancelListener(new ConfirmDialog.CancelListener() {
                                        @Override
                                        public void onClick(View v, Dialog dialog) {
                                            // Cancel clears the number, mobile and amount inputs,
                                            // so the user starts over instead of resubmitting the
                                            // same values.
                                            dialog.dismiss();
                                            mobileInput.setText("");
                                            numberInput.setText("");
                                            amountInput.setText("");
                                        }
                                    }).setConfirmText(getResources().getString(R.string.Continue))
                                    .setConfirmColor(R.color.green)
                                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onClick(View v, Dialog dialog) {
                                            dialog.dismiss();
                                            // The branches pick a source for each field value. For
                                            // example, with field1 as a dropdown and field2 off,
                                            // the call gets selectedField1Value and "". With both
                                            // as textboxes, it gets both trimmed input texts.
                                            if (isField1Enabled() && isField2Enabled()) {
                                                if (isField1Dropdown() && isField2Dropdown()) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), getSelectedField1Value(), getSelectedField2Value());
                                                } else if (isField1Dropdown() && isField2Textbox()) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), getSelectedField1Value(), getField2Input().getText().toString().trim());
                                                } else if (isField1Textbox() && isField2Dropdown()) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), getField1Input().getText().toString().trim(), getSelectedField2Value());
                                                } else if (isField1Textbox() && isField2Textbox()) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), getField1Input().getText().toString().trim(), getField2Input().getText().toString().trim());
                                                }
                                            } else if (isField1Enabled()) {
                                                if (isField1Textbox()) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), getField1Input().getText().toString().trim(), "");
                                                } else if (isField1Dropdown()) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), getSelectedField1Value(), "");
                                                } else {
                                                    // Taken when field1 is enabled but neither of its
                                                    // widget flags is set. It submits with both field
                                                    // values empty.
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), "", "");
                                                }
                                            } else if (isField2Enabled()) {
                                                if (isField2Textbox()) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), "", getField2Input().getText().toString().trim());
                                                } else if (isField2Dropdown()) {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), "", getSelectedField2Value());
                                                } else {
                                                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), "", "");
                                                }
                                            } else {
                                                startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), getProviderCode(), "", "");
                                            }
                                        }
                                    }).build();
                            confirmDialog.show();
                        }
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.search:
                    try {
                        // The dialog opens only when the global field list is non-empty. The
                        // provider-filtered list shown inside it may still be empty.
                        if(AppData.fieldOneList != null && AppData.fieldOneList.size() > 0){
                            showField1Dialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_two:
                    try {
                        if(AppData.fieldTwoList != null && AppData.fieldTwoList.size() > 0){
                            showField2Dialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mdi_customerinfo:
                    try {
                        if (validateNumberLength()) {
                            // The URL is siteUrlAlt plus the session template, with the token,
                            // trimmed number and customerInfo put in and spaces turned into %20.
                            // replaceAll treats each placeholder key as a regular expression, and
                            // treats $ and backslash in the inserted values as special.
                            fetchCustomerInfo(AppConfig.siteUrlAlt + session.getCustomerInfoTemplate()
                                    .replaceAll(AppConfig.mplanTokenKey, session.getApiToken())
                                    .replaceAll(AppConfig.mplanNoKey, numberInput.getText().toString().trim())
                                    .replaceAll(AppConfig.mplanOpKeyAlt, customerInfo).replaceAll(" ", "%20"));
                        }
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_dthplan:
                    try {
                        if (validateNumberLength()) {
                            // The plan screen gets the DTH type, operatorCode and planOperatorName
                            // from loadPlanInfo, plus the current number. The number must first
                            // pass the length check.
                            Intent _intent = new Intent(context, PlanActivity.class);
                            _intent.putExtra(AppConfig.typeKeyAlt, AppConfig.dthTag);
                            _intent.putExtra(AppConfig.opCodeTag, operatorCode);
                            _intent.putExtra(AppConfig.opNameTag, planOperatorName);
                            _intent.putExtra(AppConfig.inputNumberTag, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(_intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_dthheavy:
                    try {
                        if (validateNumberLength()) {
                            // Built the same way as the customer-info URL, but from the
                            // heavy-refresh template and heavyInfo. Its reply also arrives at
                            // onResult.
                            fetchHeavyInfo(AppConfig.siteUrlAlt + session.getHeavyInfoTemplate()
                                    .replaceAll(AppConfig.mplanTokenKey, session.getApiToken())
                                    .replaceAll(AppConfig.mplanNoKey, numberInput.getText().toString().trim())
                                    .replaceAll(AppConfig.mplanOpKeyAlt, heavyInfo).replaceAll(" ", "%20"));
                        }
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                    }

                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  onClk");
            CrashReporter.getInstance().recordException(e);
        }
    }
    @Override
    public void onPlanSelected(String amount, String detail, String description) {
        try {
            if (amount != null && amount.length() > 0) {
                amountInput.setText(amount);
                amountInput.setSelection(amountInput.length());
                focusView(amountInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onRechargeResult(String statusCode, String message, RechargeBean rechargeBean) {
        try {
            // Dismissed first, so the dialog closes even when the branches below throw.
            dismissProgress();
            Dialog dialog;
            // A bean is read only with the RECHARGE code. The balance is stored only for SUCCESS,
            // PENDING and FAILED, while any other bean status just shows its status and remark.
            if (statusCode.equals("RECHARGE")&&rechargeBean!=null){
                if (rechargeBean.getStatus().equals("SUCCESS")){
                    session.setBalance(rechargeBean.getBalance());
                    dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark());
                }
                else if (rechargeBean.getStatus().equals("PENDING")){
                    // PENDING uses the success dialog type but a localized pending title in place
                    // of the raw status.
                    session.setBalance(rechargeBean.getBalance());
                    dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitle(getString(R.string.pending))
                            .setMessage(rechargeBean.getRemark());
                }
                else if (rechargeBean.getStatus().equals("FAILED")){
                    session.setBalance(rechargeBean.getBalance());
                    dialog = new MessageDialog(context, 1)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark());
                }
                else{
                    dialog = new MessageDialog(context, 1)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark());
                }
                // After any bean result, the inputs are cleared and the balance text is redrawn
                // from the session, which includes the balance stored above.
                dialog.show();
                mobileInput.setText("");
                numberInput.setText("");
                amountInput.setText("");
                refreshBalance();
            } else if (statusCode.equals("ERROR")){
                dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message);
                dialog.show();
            } else {
                dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Builds a searchable list dialog for field1. Typing filters the names shown, and clicking a
     * name maps it back to its code through AppData.fieldOneList. The choice takes effect on the
     * click itself.
     */
    public void showField1Dialog(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_unit, null);

            populateField1List();
            selectedText = (TextView) view.findViewById(R.id.ifsc_select);
            optionList = (ListView) view.findViewById(R.id.banklist);
            // This adapter wraps the list object that exists now. Filtering later sets new
            // adapters on the list view instead of changing this one.
            optionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, field1Options);
            searchField = view.findViewById(R.id.search_field);
            searchField.setHint(field1Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change rebuilds the full provider list, then keeps the names that
                    // contain the query, ignoring case on both sides. With "Hindi Basic" and
                    // "Sports Max", typing "SPO" leaves only "Sports Max". Clearing the query
                    // restores the full list.
                    if (s.length() == 0) {
                        populateField1List();
                        optionList.setAdapter(new ArrayAdapter<>(DthActivity.this.context, android.R.layout.simple_list_item_1, field1Options));
                    } else {
                        populateField1List();
                        ArrayList<String> tempList = new ArrayList<>(field1Options.size());
                        for (int i = 0; i < field1Options.size(); i++) {
                            if (field1Options.get(i).toLowerCase().contains(s.toString().toLowerCase())) {
                                tempList.add(field1Options.get(i));
                            }
                        }
                        field1Options.clear();
                        field1Options = tempList;
                        optionList.setAdapter(new ArrayAdapter<>(DthActivity.this.context, android.R.layout.simple_list_item_1, field1Options));
                    }
                    // This notifies the first adapter. The list view already shows the adapter
                    // that was just set.
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            optionList.setAdapter(optionAdapter);
            // The clicked name is looked up in the whole fieldOneList, not only in this provider's
            // entries, and the first entry with an equal name wins. Its name fills the dropdown,
            // and its code becomes selectedField1Value and the dialog's selection text.
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(AppData.fieldOneList != null && AppData.fieldOneList.size() > 0) {
                        for (int i = 0; i < AppData.fieldOneList.size(); i++) {
                            if (AppData.fieldOneList.get(i).getName().equals(field1Options.get(position))) {
                                getField1Dropdown().setText(AppData.fieldOneList.get(i).getName());
                                selectedField1Value = AppData.fieldOneList.get(i).getValue();
                                selectedText.setText(AppData.fieldOneList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // Both buttons have empty handlers. An AlertDialog button closes the dialog by
            // default, and the selection was already applied when the item was clicked.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            AlertDialog b = dialogBuilder.create();
            b.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Works like showField1Dialog, but over fieldTwoList, field2Options, field2Label and
     * selectedField2Value.
     */
    public void showField2Dialog(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_unit, null);

            populateField2List();
            selectedText = (TextView) view.findViewById(R.id.ifsc_select);
            optionList = (ListView) view.findViewById(R.id.banklist);
            optionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, field2Options);
            searchField = view.findViewById(R.id.search_field);
            searchField.setHint(field2Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        populateField2List();
                        optionList.setAdapter(new ArrayAdapter<>(DthActivity.this.context, android.R.layout.simple_list_item_1, field2Options));
                    } else {
                        populateField2List();
                        ArrayList<String> tempList = new ArrayList<>(field2Options.size());
                        for (int i = 0; i < field2Options.size(); i++) {
                            // The option is lowercased and the typed text is compared as typed, so
                            // "spo" matches "Sports Max".
                            if (field2Options.get(i).toLowerCase().contains(s)) {
                                tempList.add(field2Options.get(i));
                            }
                        }
                        field2Options.clear();
                        field2Options = tempList;
                        optionList.setAdapter(new ArrayAdapter<>(DthActivity.this.context, android.R.layout.simple_list_item_1, field2Options));
                    }
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            optionList.setAdapter(optionAdapter);
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(AppData.fieldTwoList!=null&&AppData.fieldTwoList.size()>0) {
                        for (int i = 0; i < AppData.fieldTwoList.size(); i++) {
                            if (AppData.fieldTwoList.get(i).getName().equals(field2Options.get(position))) {
                                getField2Dropdown().setText(AppData.fieldTwoList.get(i).getName());
                                selectedField2Value = AppData.fieldTwoList.get(i).getValue();
                                selectedText.setText(AppData.fieldTwoList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            AlertDialog b = dialogBuilder.create();
            b.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Keeps the names of entries whose id equals providerCode, in list order. j always equals the
     * current size, so add(j, ...) appends. A null or empty global list gives an empty list.
     */
    private void populateField1List() {
        field1Options = new ArrayList<>();
        int j = 0;
        if(AppData.fieldOneList != null && AppData.fieldOneList.size() > 0) {
            for (int i = 0; i < AppData.fieldOneList.size(); i++) {
                if (AppData.fieldOneList.get(i).getId().equals(providerCode)) {
                    field1Options.add(j, AppData.fieldOneList.get(i).getName());
                    j++;
                }
            }
        }
    }

    private void populateField2List() {
        field2Options = new ArrayList<>();
        int j = 0;
        if(AppData.fieldTwoList != null && AppData.fieldTwoList.size() > 0) {
            for (int i = 0; i < AppData.fieldTwoList.size(); i++) {
                if (AppData.fieldTwoList.get(i).getId().equals(providerCode)) {
                    field2Options.add(j, AppData.fieldTwoList.get(i).getName());
                    j++;
                }
            }
        }
    }

    // method to refresh and set balance
    public void refreshBalance() {
        // When provider types are loaded, the entry matching providerType picks the main balance
        // if its usemainwallet is "true", and the secondary balance otherwise. When no entry
        // matches, the text is left as it was. The Double round-trip formats "250" as "250.0".
        // Parse failures are only printed.
        try {
            if (AppData.providerTypes != null && AppData.providerTypes.size() > 0) {
                for (int i = 0; i < AppData.providerTypes.size(); i++) {
                    if (AppData.providerTypes.get(i).getProvidertype().equals(providerType)) {
                        if (AppData.providerTypes.get(i).getUsemainwallet().equals("true")) {
                            balanceText.setText(AppConfig.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                        } else {
                            balanceText.setText(AppConfig.rupeePrefix + Double.valueOf(session.getDmrBalance()).toString());
                        }
                    }
                }
            } else {
                // With no provider types loaded, the session's secondary-wallet flag alone picks
                // which balance to show.
                if (session.getSecondaryWalletEnabled().equals("true")) {
                    balanceText.setText(AppConfig.rupeePrefix+ Double.valueOf(session.getDmrBalance()).toString());
                } else {
                    balanceText.setText(AppConfig.rupeePrefix+ Double.valueOf(session.getBalance()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dismissProgress() {
        // Guarded so it can be called from any reply handler, whether or not the dialog is still
        // showing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResult(String statusCode, String message) {
        try {
            dismissProgress();
            if (statusCode.equals("SUCCESS")) {
                // The card is shown before the payload status is read, then hidden again when that
                // status is not "1".
                View view = findViewById(R.id.card_view);
                view.setVisibility(View.VISIBLE);
                JSONArray records;
                JSONObject object = new JSONObject(message);
                if (object.has("tel")) {
                    object.getString("tel");
                }
                if (object.has("operator")) {
                    object.getString("operator");
                }
                String responseStatus = object.has("status") ? object.getString("status") : "0";
                if (responseStatus.equals("1")) { // success
                    if (object.has("records")) {
                        records = new JSONArray(object.getString("records"));
                        String customerName,planName,planBalance,status,monthlyRecharge,nextRechargeDate;
                        // Each record overwrites the same text views, so with several records only
                        // the last one stays on screen.
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject object1 = records.getJSONObject(i);

                            monthlyRecharge = (object1.has("MonthlyRecharge")) ? object1.getString("MonthlyRecharge") : "";
                            planBalance = (object1.has("Balance")) ? object1.getString("Balance") : "";
                            customerName = (object1.has("customerName")) ? object1.getString("customerName") : "";
                            status = (object1.has("status")) ? object1.getString("status") : "";
                            // A missing NextRechargeDate shows "N/A", while the other missing keys
                            // show as empty text after their prefixes.
                            nextRechargeDate = (object1.has("NextRechargeDate")) ? object1.getString("NextRechargeDate") : "N/A";
                            planName = (object1.has("planname")) ? object1.getString("planname") : "";
                            customerNameText.setText("Name : " + customerName);
                            planBalanceText.setText("=> Balance (\u20b9) : " + planBalance);
                            nextRechargeDateText.setText("=> NextRechargeDate : " + nextRechargeDate);
                            planNameText.setText("=> Plan Name : " + planName);
                            planStatusText.setText("=> Status : " + status);
                            monthlyRechargeText.setText("=> MonthlyRecharge (\u20b9) : " + monthlyRecharge);
                        }
                    }
                } else { // failed
                    view = findViewById(R.id.card_view);
                    view.setVisibility(View.GONE);
                }
            } else if (statusCode.equals("DTH_MOB")) {
                JSONObject object = new JSONObject(message);
                if (object.has("tel")) {
                    object.getString("tel");
                }
                if (object.has("operator")) {
                    object.getString("operator");
                }
                if (object.has("records")) {
                    JSONArray records = new JSONArray(object.getString("records"));
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject object1 = records.getJSONObject(i);
                        // "Custmerid" is read with the response's own key spelling. Setting the
                        // number input fires its watcher, so the filled id is length-checked at
                        // once, and with several records the last one wins.
                        String customerId = (object1.has("Custmerid")) ? object1.getString("Custmerid") : "";
                        String customerName = (object1.has("customerName")) ? object1.getString("customerName") : "";
                        numberInput.setText(customerId);
                        numberInput.setSelection(customerId.length());
                        customerText.setText("Name : " + customerName);
                        customerText.setVisibility(View.VISIBLE);
                    }
                } else {
                    Dialog dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitle(getString(R.string.oops))
                            .setMessage(getString(R.string.something_try));
                    dialog.show();
                }
            } else if (statusCode.equals("DTHH")) {
                JSONObject object = new JSONObject(message);
                if (object.has("tel")) {
                    object.getString("tel");
                }
                if (object.has("operator")) {
                    object.getString("operator");
                }
                // When the DTHH payload status is not "1", nothing is shown beyond the progress
                // dialog closing.
                String responseStatus = object.has("status") ? object.getString("status") : "0";
                if (responseStatus.equals("1")) {
                    Dialog dialog;
                    if (object.has("records")) {
                        // The records value may be an array or a single object. For an array, the
                        // last record's desc is shown, and an empty array gives an empty message.
                        // Without records, the raw response text is shown.
                        if (object.get("records") instanceof JSONArray) {
                            JSONArray records = new JSONArray(object.getString("records"));
                            String description = "";
                            for (int i = 0; i < records.length(); i++) {
                                JSONObject object1 = records.getJSONObject(i);
                                description = (object1.has("desc")) ? object1.getString("desc") : "";
                            }
                            dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                                    .setTitle(getString(R.string.success))
                                    .setMessage(description);
                        } else {
                            JSONObject object1 = new JSONObject(object.getString("records"));
                            String description = (object1.has("desc")) ? object1.getString("desc") : "";
                            dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                                    .setTitle(getString(R.string.success))
                                    .setMessage(description);
                        }
                    } else {
                        dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                                .setTitle(getString(R.string.success))
                                .setMessage(message);
                    }
                    dialog.show();
                }
            } else if (statusCode.equals("FAILED")) {
                // FAILED shows the message and hides the subscriber card, so stale details from an
                // earlier lookup are not left visible.
                Dialog dialog = new MessageDialog(context, 1)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message);
                dialog.show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else if (statusCode.equals("ERROR")) {
                Dialog dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message);
                dialog.show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else {
                Dialog dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message);
                dialog.show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any parse or view error also hides the card, so malformed JSON leaves no stale
            // subscriber details.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // method to show progress dialog
    private void showProgress() {
        // Calling it while the dialog is already up has no effect, so the second show on
        // startRecharge's direct path does nothing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends the prebuilt customer-info URL after a connectivity check. When offline, only the
     * connection dialog appears.
     */
    private void fetchCustomerInfo(String url) {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();
                HashMap<String, String> params = new HashMap<>();
                // The reply arrives at onResult through apiCallback. All parameters are already
                // in the URL, so the map is empty.
                CustomerInfoRequest.getInstance(context).execute(apiCallback, url, params);
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Same as fetchCustomerInfo, but through HeavyInfoRequest. Its reply also goes to onResult.
     */
    private void fetchHeavyInfo(String url) {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();
                HashMap<String, String> params = new HashMap<>();
                HeavyInfoRequest.getInstance(context).execute(apiCallback, url, params);
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Parses the session's operator JSON into operatorList and looks for this code's custinfo
     * value, which becomes both customerInfo and heavyInfo. It shows or hides the two lookup
     * buttons and returns customerInfo, or "" on failure. An entry missing any of the four keys
     * throws, and the catch returns "" without changing button visibility.
     */
    public String updateCustomerButtons(String providerCode) {
        try {
            operatorList = new ArrayList<>();
            // Text of length one or less is treated as no operator data, so an empty session value
            // skips parsing.
            if (session.getOperatorsJson().length() > 1) {
                JSONArray _tmpArray = new JSONArray(session.getOperatorsJson());
                for (int i = 0; i < _tmpArray.length(); i++) {
                    JSONObject _tmpObj = _tmpArray.getJSONObject(i);
                    OperatorEntry _dth = new OperatorEntry();
                    _dth.setOperator(_tmpObj.getString("operator"));
                    _dth.setCode(_tmpObj.getString("code"));
                    _dth.setCustInfo(_tmpObj.getString("custinfo"));
                    _dth.setPlan(_tmpObj.getString("plan"));
                    operatorList.add(_dth);
                }
            }
            if (operatorList.size() > 0 && operatorList != null) {
                for (int i = 0; i < operatorList.size(); i++) {

                    // Only entries with a non-empty custinfo count. If several share the code, the
                    // last one wins.
                    if (operatorList.get(i).getCode().equals(providerCode) && operatorList.get(i).getCustInfo().length() > 0) {
                        customerInfo = operatorList.get(i).getCustInfo();
                        heavyInfo = operatorList.get(i).getCustInfo();
                    }

                }
                // INVISIBLE keeps the customer-info button's space in the layout, while GONE
                // removes the heavy button entirely.
                if (customerInfo.length() > 0) {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.INVISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.GONE);
                }
                return customerInfo;
            } else {
                customerInfo = "";
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Parses the same session JSON as updateCustomerButtons. The last entry with this code sets
     * planOperatorName and operatorCode, and the plan button is shown only when both are
     * non-empty.
     */
    private void loadPlanInfo(String providerCode) {
        try {
            operatorList = new ArrayList<>();
            if (session.getOperatorsJson().length() > 1) {
                JSONArray _tmpArray = new JSONArray(session.getOperatorsJson());
                for (int i = 0; i < _tmpArray.length(); i++) {
                    JSONObject _tmpObj = _tmpArray.getJSONObject(i);
                    OperatorEntry _dth = new OperatorEntry();
                    _dth.setOperator(_tmpObj.getString("operator"));
                    _dth.setCode(_tmpObj.getString("code"));
                    _dth.setCustInfo(_tmpObj.getString("custinfo"));
                    _dth.setPlan(_tmpObj.getString("plan"));
                    operatorList.add(_dth);
                }
            }
            if (operatorList.size() > 0 && operatorList != null) {
                for (int i = 0; i < operatorList.size(); i++) {

                    if (operatorList.get(i).getCode().equals(providerCode)) {
                        planOperatorName = operatorList.get(i).getOperator();
                        operatorCode = operatorList.get(i).getCode();
                    }

                }
                if (operatorCode.length() > 0 && planOperatorName.length() > 0) {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.INVISIBLE);
                }
            } else {
                // With no parsed operators, the plan fields are reset to empty and the plan button
                // keeps its layout visibility.
                operatorCode = "";
                planOperatorName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * The soft input mode becomes always-visible only when the view actually takes focus.
     * Otherwise the keyboard state is left unchanged.
     */
    private void focusView(View view1) {
        if (view1.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One instance is attached per input. It switches on the watched view's id after every change
     * to run that field's live check, or to hide its error when the text is empty.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View watchedView;

        private FieldTextWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (watchedView.getId()) {
                case R.id.input_mobilenumber:
                    try {
                        // The roffer request is sent only when the number passes validateNumber.
                        // Each further keystroke past nine characters sends another request.
                        if (!getMobileInput().getText().toString().trim().isEmpty()) {
                            if (checkNumber())
                                requestRoffer(getMobileInput().getText().toString().trim());
                        } else {
                            getMobileErrorText().setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(getTag() + "  input_pn");
                        CrashReporter.getInstance().recordException(e);

                    }
                    break;
                case R.id.input_number:
                    try {
                        // A non-empty number is length-checked right away. Clearing it hides the
                        // error without any check.
                        if (!getNumberInput().getText().toString().trim().isEmpty()) {
                            checkNumberLength();
                        } else {
                            getNumberErrorText().setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(getTag() + "  input_pn");
                        CrashReporter.getInstance().recordException(e);

                    }
                    break;
                case R.id.input_amount:
                    // A non-empty amount is validated, and the button label then shows it, so
                    // "500" turns the label into the recharge text, two spaces, the currency
                    // prefix and 500. Clearing the amount resets the label.
                    if (!getAmountInput().getText().toString().trim().isEmpty()) {
                        checkAmount();
                        // Exactly "0" is wiped. That setText fires this watcher again with empty
                        // text, which hides the error and resets the label. "00" is not caught
                        // here and stays.
                        if (getAmountInput().getText().toString().trim().equals("0")) {
                            getAmountInput().setText("");
                        } else {
                            getRechargeButton().setText(getString(R.string.recharges) + "  " + AppConfig.rupeePrefix + getAmountInput().getText().toString().trim());
                        }
                    } else {
                        getAmountErrorText().setVisibility(View.GONE);
                        getRechargeButton().setText(getString(R.string.recharges));

                    }
                    break;
                case R.id.input_field1:
                    try {
                        // The field1 textbox is re-checked on each change. Its error shows only
                        // when the field is mandatory and empty.
                        if (!getField1Input().getText().toString().trim().isEmpty()) {
                            checkField1();
                        } else {
                            getField1ErrorText().setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(getTag() + "  input_pn");
                        CrashReporter.getInstance().recordException(e);

                    }
                    break;
                case R.id.input_field2:
                    try {
                        if (!getField2Input().getText().toString().trim().isEmpty()) {
                            checkField2();
                        } else {
                            getField2ErrorText().setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(getTag() + "  input_pn");
                        CrashReporter.getInstance().recordException(e);

                    }
                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Static accessor so the inner watcher can build log labels from the outer class's TAG.
     */
    private static String getTag() {
        return TAG;
    }

    /**
     * These accessors let FieldTextWatcher reach the outer views. Each one returns the field bound
     * in onCreate.
     */
    private EditText getMobileInput() {
        return mobileInput;
    }

    private TextView getMobileErrorText() {
        return mobileErrorText;
    }

    private EditText getNumberInput() {
        return numberInput;
    }

    private EditText getField1Input() {
        return field1Input;
    }
    private EditText getField2Input() {
        return field2Input;
    }

    private EditText getAmountInput() {
        return amountInput;
    }

    private TextView getNumberErrorText() {
        return numberErrorText;
    }

    private TextView getField1ErrorText() {
        return field1ErrorText;
    }
    private TextView getField2ErrorText() {
        return field2ErrorText;
    }

    /**
     * The check wrappers delegate straight to the validators. The watcher ignores their return
     * values and relies only on the error views they update.
     */
    private boolean checkNumber() {
        return validateNumber();
    }

    private boolean checkNumberLength() {
        return validateNumberLength();
    }

    private boolean checkField1() {
        return validateField1();
    }
    private boolean checkField2() {
        return validateField2();
    }

    private TextView getAmountErrorText() {
        return amountErrorText;
    }

    private Button getRechargeButton() {
        return rechargeButton;
    }

    private boolean checkAmount() {
        return validateAmount();
    }

    /**
     * Flags set once per matching operator entry in onCreate and read by the confirm listener to
     * pick each field's source.
     */
    private boolean isField1Enabled() {
        return field1Enabled;
    }

    private boolean isField1Dropdown() {
        return field1IsDropdown;
    }
    private boolean isField2Dropdown() {
        return field2IsDropdown;
    }

    private boolean isField1Textbox() {
        return field1IsTextbox;
    }
    private boolean isField2Textbox() {
        return field2IsTextbox;
    }

    private boolean isField2Enabled() {
        return field2Enabled;
    }

    private EditText getField1Dropdown() {
        return field1Dropdown;
    }
    private EditText getField2Dropdown() {
        return field2Dropdown;
    }

    private String getProviderCode() {
        return providerCode;
    }

    /**
     * Null until a field1 dropdown item has been clicked. If the user confirms before picking one,
     * null is what startRecharge receives.
     */
    private String getSelectedField1Value() {
        return selectedField1Value;
    }

    private String getSelectedField2Value() {
        return selectedField2Value;
    }
}
