package com.dravabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import com.dravabex.R;

import pc.AppData;
import common.ImageLoader;
import config.AppConfig;
import config.AppUtils;
import crash.CrashReporter;
import db.BeneficiaryResultListener;
import db.FileSearchCallback;
import device.DeviceInfo2;
import dialog.ConfirmDialog;
import session.SessionManager;

import java.util.ArrayList;

/**
 * Payment form screen driven by the operator passed in the launching intent. It implements its own
 * result, search and input callbacks and registers itself as each of them in onCreate.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, BeneficiaryResultListener, FileSearchCallback, DeviceInfo2 {

    public static final String TAG = DyanmicActivity.class.getSimpleName();

    public AppUtils presenter;
    public LinearLayout cityLayout;
    public FileSearchCallback callback;
    public EditText cityEdit;
    public BeneficiaryResultListener callback2;
    public TextView cityError;
    public LinearLayout bankPanel;
    public ArrayAdapter<String> optionAdapter;
    public EditText cardEdit2;
    public LinearLayout dropdownLayout;
    public EditText dropdownEdit;
    public TextView dropdownError;
    public EditText extraInput;
    public EditText billEdit;
    public TextView extraError;
    public LinearLayout fileLayout;
    public EditText customerNumberInput;
    public EditText confirmEdit;
    public TextView customerNumberError;
    public Toolbar toolbar;
    public String selectedValue;
    public CoordinatorLayout coordinatorLayout;
    public TextView billError;
    public LinearLayout attachmentLayout;
    public Button rechargeButton;
    public ArrayList<String> searchItems;
    public ListView searchListView;
    public TextView caText;
    public EditText emailEdit;
    public ArrayAdapter<String> searchAdapter;
    public TextView billCustName;
    public TextView emailErrorLabel;
    public LinearLayout imageLayout;
    public TextView billNumber;
    public TextView imageLabel;
    public TextView billAmount;
    public ImageView previewImage;
    public TextView billDate;
    public ArrayAdapter<String> dropdownAdapter;
    public TextView billPeriod;
    public EditText amountInput;
    public LinearLayout billLayout;
    public TextView billStatus;
    public TextView amountErrorLabel;
    public TextView billDue;
    public TextView noteText;
    public TextView billMax;
    public TextView acPay;
    public TextView acPartPayment;
    public TextView addInfo;
    public TextView marqueeText;
    public TextView balanceLabel2;
    public TextView dueLabel;
    public ImageView iconImage;
    public Context context;
    public LinearLayout customerLayout;
    public ProgressDialog progressDialog;
    public EditText customerEdit;
    public SessionManager repository;
    public TextView customerError;
    /**
     * These defaults hold only when the activity starts without extras. When extras exist, each
     * one is overwritten, and a missing key leaves it null.
     */
    public String serviceType = "Recharge";
    public String bankName = "";
    public String selectedId = "";
    public String branchName = "";
    public String defaultAction = "Pay";
    public String field1Error = "invalid ";
    public boolean billFetched = false;
    public boolean partPayAllowed = false;
    public boolean amountEditable = false;
    public String invalidPrefix2 = "invalid ";
    public boolean fieldsConfigured = false;
    public boolean imageSelected = false;
    public String bankSearchHint = "";
    public String optionFiveFourthValue = null;
    public boolean fileSelected = false;
    public boolean dropdownShown = false;
    public DeviceInfo2 inputListener = null;


    @Override
    public void onClick(View view) {
        // Each case has its own try, so a failing dialog or picker is only printed. The outer
        // catch reports to CrashReporter only what is thrown outside those inner blocks.
        try {
            switch (view.getId()) {


                case R.ViewIds.showfield1_dropdown_search:
                    try {
                        // The search dialog opens only when its option list has at least one
                        // entry. A null or empty list makes the click do nothing, with no message
                        // to the user.
                        if (AppData.fieldOneList != null && AppData.fieldOneList.size() > 0) {
                            showPrimarySearchDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield2_dropdown_search:
                    try {
                        if (AppData.fieldTwoList != null && AppData.fieldTwoList.size() > 0) {
                            showTertiarySearchDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield10_dropdown_search:
                    try {
                        if (AppData.fieldTenList != null && AppData.fieldTenList.size() > 0) {
                            showSecondarySearchDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield3_dropdown_search:
                    try {
                        if (AppData.fieldThreeList != null && AppData.fieldThreeList.size() > 0) {
                            showIfscDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield4_dropdown_search:
                    try {
                        if (AppData.fieldFourList != null && AppData.fieldFourList.size() > 0) {
                            showBranchDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield5_dropdown_search:
                    try {
                        if (AppData.fieldFiveList != null && AppData.fieldFiveList.size() > 0) {
                            showBankDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield6_dropdown_search:
                    try {
                        if (AppData.fieldSixList != null && AppData.fieldSixList.size() > 0) {
                            showFirstSelectDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield7_dropdown_search:
                    try {
                        if (AppData.fieldSevenList != null && AppData.fieldSevenList.size() > 0) {
                            showSecondSelectDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield8_dropdown_search:
                    try {
                        if (AppData.fieldEightList != null && AppData.fieldEightList.size() > 0) {
                            showThirdSelectDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield9_dropdown_search:
                    try {
                        if (AppData.fieldNineList != null && AppData.fieldNineList.size() > 0) {
                            showFourthSelectDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                // the request code tells which field the picked PDF belongs to
                case R.ViewIds.showfield1_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Only content with the PDF MIME type is offered by the picker.
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 111);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield2_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 112);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield10_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        // Field 10 uses 1110 rather than 120, so it falls outside the 111–119 run
                        // and must be matched on its own when the result comes back.
                        startActivityForResult(intent, 1110);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield3_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 113);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield4_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 114);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield5_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 115);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield6_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 116);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield7_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 117);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield8_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 118);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield9_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 119);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                case R.ViewIds.showfield1_image_search:
                    try {
                        // Image requests use 101–109 for fields 1–9 and 1010 for field 10. They
                        // stay apart from the PDF codes 111–119 and 1110, so a result can be told
                        // apart as image or PDF and mapped to its field.
                        openImagePicker(101);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield2_image_search:
                    try {
                        openImagePicker(102);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield10_image_search:
                    try {
                        openImagePicker(1010);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield3_image_search:
                    try {
                        openImagePicker(103);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield4_image_search:
                    try {
                        openImagePicker(104);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield5_image_search:
                    try {
                        openImagePicker(105);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield6_image_search:
                    try {
                        openImagePicker(106);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.showfield7_image_search:
                    try {
                        openImagePicker(107);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield8_image_search:
                    try {
                        openImagePicker(108);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.ViewIds.showfield9_image_search:
                    try {
                        openImagePicker(109);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.ViewIds.recharge:

                    try {
                        // The && chain runs the validators in this order and stops at the first
                        // false, so later fields are not checked until earlier ones pass.
                        // validateOptionTwo runs after the three section checks and the amount is
                        // checked last; reordering changes which check fails first.
                        if (validateOperator() && validateNumber() && validateCustomerNumber() && validateOptionOne() && validateOptionThree() &&
                                validateOptionFour() && validateOptionFive() && validateOptionSix() &&
                                validateOptionSeven() && validateSectionOne() &&
                                validateSectionTwo() && validateSectionThree() && validateOptionTwo()
                                && validateAmount()) {
                            // The confirmation title is the rupee prefix followed by the trimmed
                            // amount. For example, an amount typed as " 250 " shows the prefix
                            // followed by "250".
                            new ConfirmDialog.Builder(DyanmicActivity.this)
                                    .setIcon(iconImage.getDrawable())
                                    .setTitle(AppConfig.rupeePrefix + amountInput.getText().toString().trim())
                                    .setSubtitle(bankName)
                                    .setMessage(emailEdit.getText().toString().trim())
                                    .setNegativeBtnBackground(R.color.red)
                                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                                    .onNegativeClicked(new ConfirmDialog.NegativeListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            // Cancel clears the two entries returned by
                                            // getEmailEdit and getPasswordEdit, so they are not
                                            // carried into the next attempt.
                                            dialog.dismiss();
                                            getEmailEdit(DyanmicActivity.this).setText("");
                                            getPasswordEdit(DyanmicActivity.this).setText("");
                                        }
                                    })
                                    .setPositiveBtnText(getResources().getString(R.string.Continue))
                                    .setPositiveBtnBackground(R.color.green)
                                    .onPositiveClicked(new ConfirmDialog.PositiveListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            // The dialog is dismissed before submitForm runs. The
                                            // values passed are read and trimmed at the moment
                                            // Continue is tapped, not when the dialog was built.
                                            dialog.dismiss();
                                            submitForm(DyanmicActivity.this,getEmailEdit(DyanmicActivity.this).getText().toString().trim(),
                                                    getPasswordEdit(DyanmicActivity.this).getText().toString().trim(),
                                                    getDefaultNumber(DyanmicActivity.this), getPendingMessage(DyanmicActivity.this), getHeaderValue(DyanmicActivity.this), getOperatorName(DyanmicActivity.this),
                                                    getPendingStatus(DyanmicActivity.this), getMobileStatus(DyanmicActivity.this),
                                                    getSelectedPlanText(DyanmicActivity.this), getFirstValue(DyanmicActivity.this), getSecondValue(DyanmicActivity.this), getThirdValue(DyanmicActivity.this),getFirstText(DyanmicActivity.this));
                                        }
                                    }).build().show();
                        }
                        // This runs whether validation passed or not, so the keyboard is hidden on
                        // every tap of the button.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        DyanmicActivity.this.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // This tag marks the recharge path in crash reports, separate from the
                        // generic "onClk" tag of the outer handler.
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;

                case R.ViewIds.view_bill:
                    try {
                        // This is the same chain as the pay button minus validateAmount, so
                        // fetching a bill does not require an amount to be entered.
                        if (validateOperator() && validateNumber() && validateCustomerNumber() && validateOptionOne() && validateOptionThree() &&
                                validateOptionFour() && validateOptionFive() && validateOptionSix() &&
                                validateOptionSeven() && validateSectionOne() &&
                                validateSectionTwo() && validateSectionThree() && validateOptionTwo()) {
                            submitRequest(emailEdit.getText().toString().trim(), selectedId, getSecondaryValue(),
                                    getTertiaryValue(), getFirstFieldValue(), getSecondFieldValue(), getThirdFieldValue(), getSelectedOperatorText(),
                                    readFirstInputText(), readOutputText(), readTertiaryText(), getPrimaryValue()
                            );
                        }
                        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
                        DyanmicActivity.this.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  onClk");
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // Set before super.onCreate and setContentView so the keyboard stays hidden when the
        // layout first appears. The same mode is set again after the inputs are bound and after
        // each button handler.
        DyanmicActivity.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyanmic);

        try {

            // The activity registers itself under every listener role. AppConfig.cachedDeviceInfo
            // keeps this instance in a static field until something else replaces it.
            context = this;
            callback = this;
            callback2 = this;
            inputListener = this;
            AppConfig.cachedDeviceInfo = this;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // These are raw casts. A non-String extra throws ClassCastException, which the
                // catch below swallows, skipping all remaining setup and leaving later views null.
                serviceType = (String) bundle.get(AppConfig.typeKeyAlt);
                selectedId = (String) bundle.get(AppConfig.opCodeTag);
                branchName = (String) bundle.get(AppConfig.opIconTag);
                bankName = (String) bundle.get(AppConfig.opNameTag);
                defaultAction = (String) bundle.get(AppConfig.titleKey);

            }

            repository = new SessionManager(context);
            presenter = new AppUtils(context);
            progressDialog = new ProgressDialog(this);
            // The back button cannot dismiss this progress dialog.
            progressDialog.setCancelable(false);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.ViewIds.coordinatorprepaid);
            toolbar = findViewById(R.ViewIds.toolbar);
            toolbar.setTitle(defaultAction);
            setSupportActionBar(toolbar);
            getSupportActionBar().m(true);

            marqueeText = findViewById(R.ViewIds.marqueetext);
            // TextView marquee scrolling needs single-line mode and the selected state. Without
            // setSelected(true) the text stays still.
            marqueeText.setSingleLine(true);
            marqueeText.setText(Html.fromHtml(repository.getNotice()));
            marqueeText.setSelected(true);
            balanceLabel2 = findViewById(R.ViewIds.balance);
            refreshBalance();

            iconImage = (ImageView) findViewById(R.ViewIds.icon);
            // branchName holds the opIconTag extra and is used here as the image source for the
            // operator icon.
            ImageLoader.loadImage(iconImage, branchName, null);

            dueLabel = findViewById(R.ViewIds.input_op);
            // bankName holds the opNameTag extra. It is shown here and also becomes the confirm
            // dialog's subtitle.
            dueLabel.setText(bankName);

            emailEdit = (EditText) findViewById(R.ViewIds.mnlabel);
            focusView(emailEdit);
            emailErrorLabel = (TextView) findViewById(R.ViewIds.errormnlabel);

            emailEdit.addTextChangedListener(new FieldTextWatcher(emailEdit));
            amountInput = findViewById(R.ViewIds.input_amount);
            amountErrorLabel = (TextView) findViewById(R.ViewIds.errorinputAmount);
            noteText = (TextView) findViewById(R.ViewIds.note);
            amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
            customerNumberInput = findViewById(R.ViewIds.mnno);
            focusView(customerNumberInput);
            customerNumberError = (TextView) findViewById(R.ViewIds.errormnno);
            customerNumberInput.addTextChangedListener(new FieldTextWatcher(customerNumberInput));
            rechargeButton = findViewById(R.ViewIds.recharge);
            findViewById(R.ViewIds.recharge).setOnClickListener(this);
            findViewById(R.ViewIds.view_bill).setOnClickListener(this);
            DyanmicActivity.this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            caText = findViewById(R.ViewIds.ca_text);
            billCustName = findViewById(R.ViewIds.bill_cust_name);
            billNumber = findViewById(R.ViewIds.bill_number);
            billAmount = findViewById(R.ViewIds.b_amt);
            billDate = findViewById(R.ViewIds.billdate);
            billPeriod = findViewById(R.ViewIds.billperiod);
            billStatus = findViewById(R.ViewIds.b_status);
            billDue = findViewById(R.ViewIds.b_due);
            billMax = findViewById(R.ViewIds.b_max);
            acPay = findViewById(R.ViewIds.ac_pay);
            acPartPayment = findViewById(R.ViewIds.ac_part_ment);
            addInfo = (TextView) findViewById(R.ViewIds.addinfo);

            findViewById(R.ViewIds.view_bill).setOnClickListener(this);
            findViewById(R.ViewIds.txt).setVisibility(View.GONE);
            // This is called last, after all views and extras are in place. An exception earlier
            // in this block means the dynamic fields are never configured.
            configureFields();
        } catch (Exception e) {
            // A failure here leaves the screen partly built. Click handlers then meet null views
            // and end in their own catch blocks.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
