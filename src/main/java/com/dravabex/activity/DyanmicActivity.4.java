package com.dravabex.activity;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

import db.BeneficiaryResultListener;
import db.FileSearchCallback;
import device.DeviceInfo2;
import session.SessionManager;
import config.AppConfig;
import crash.CrashReporter;
import pc.AppData;
import java.util.ArrayList;

/**
 * Activity that fills one shared form from the operator list: a number field, an amount field and
 * ten optional extra fields. Each extra field can appear as a textbox, a multiline textbox, a
 * dropdown or a file picker. Views for every variant are in the layout, and configureFields picks
 * which of the four is visible for each field. This class is the click listener for the dropdown,
 * image and file search buttons of all ten fields.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, BeneficiaryResultListener, FileSearchCallback, DeviceInfo2 {
    /**
     * Also the start of the crash log message: configureFields logs TAG + "UI", which reads
     * "DyanmicActivityUI".
     */
    public static final String TAG = DyanmicActivity.class.getSimpleName();
    public LinearLayout dropdownLayout;
    public EditText field5DropdownEdit;
    public ImageView field9FileImage;
    public LinearLayout bankLayout;
    public EditText accountInput;
    public EditText branchInput;
    public TextView field3TextboxMultilineError;
    public LinearLayout field7FileLayout;
    public TextView branchLabel;
    public LinearLayout billLayout;
    public TextView billTotalLabel;
    public LinearLayout branchLayout;
    public EditText field3DropdownEdit;
    public ImageView field7FileImage;
    public EditText bankNameInput;
    public String bankNameValue;
    public TextView bankNameLabel;
    public LinearLayout field5FileLayout;
    public LinearLayout field1DropdownLayout;
    public ArrayList<String> dropdownItems;
    public TextView field5FileText;
    public EditText field1DropdownEdit;
    public ListView dropdownListView;
    public ImageView field5FileImage;
    public ArrayAdapter<String> adapter;
    public LinearLayout balanceLayout;
    public LinearLayout field3FileLayout;
    public EditText balanceEdit;
    public TextView field3FileText;
    public TextView balanceLabel;
    public ImageView field3FileImage;
    public LinearLayout dueLayout;
    public LinearLayout dueListLayout;
    public EditText dueEdit;
    public LinearLayout field1FileLayout;
    public EditText field8TextboxEdit;
    public TextView field10TextboxMultilineError;
    public TextView field1FileText;
    public TextView field8TextboxError;
    public LinearLayout field10DropdownLayout;
    public ImageView field1FileImage;
    public LinearLayout field8TextboxMultilineLayout;
    public EditText amountEdit;
    public LinearLayout cardLayout;
    public EditText cardEdit;
    public EditText cardNumberEdit;
    public TextView cardLabel;
    public TextView cardTitleLabel;
    public LinearLayout cardListLayout;
    public LinearLayout field6TextboxMultilineLayout;
    public EditText field8DropdownEdit;
    public LinearLayout field4TextboxLayout;
    public EditText field6TextboxMultilineEdit;
    public EditText extraInput;
    public TextView field6TextboxMultilineError;
    public LinearLayout field10FileLayout;
    public TextView dthLabel;
    public LinearLayout dthLayout;
    public TextView dthStatusLabel;
    public LinearLayout amountLayout;
    public EditText dthEdit;
    public ImageView dthIcon;
    public LinearLayout field2TextboxLayout;
    public EditText confirmEdit;
    public EditText cardEdit2;
    public TextView amountError;
    public LinearLayout field8FileLayout;
    public TextView field2TextboxError;
    public LinearLayout customerLayout;
    public TextView field8FileText;
    public LinearLayout field2TextboxMultilineLayout;
    public EditText billEdit;
    public ImageView field8FileImage;
    public EditText field2TextboxMultilineEdit;
    public TextView balanceText;
    public LinearLayout field6FileLayout;
    public LinearLayout amountLayout2;
    public TextView broadbandLabel;
    public EditText broadbandEdit;
    public ImageView broadbandIcon;
    public EditText emailEdit;
    public LinearLayout bankPanel;
    public TextView amountLabel2;
    public ImageView field4FileImage;
    public LinearLayout containerLayout;
    public EditText amountInput;
    public LinearLayout field2FileLayout;
    public EditText field9TextboxEdit;
    public TextView field2FileText;
    public TextView field9TextboxError;
    public TextView noteText;
    public ImageView arrowImageView;
    public LinearLayout field9TextboxMultilineLayout;
    public LinearLayout emiLayout;
    public EditText emiEdit;
    public EditText emiAmountEdit;
    public TextView emiLabel;
    public TextView emiTitleLabel;
    public LinearLayout emiListLayout;
    public LinearLayout addInfoLayout;
    public EditText field9DropdownEdit;
    public LinearLayout field5TextboxLayout;
    public EditText field7TextboxMultilineEdit;
    public EditText challanEdit;
    public TextView challanLabel;
    public TextView field5TextboxError;
    public LinearLayout challanLayout;
    public LinearLayout field5TextboxMultilineLayout;
    public EditText field7DropdownEdit;
    public LinearLayout field3TextboxLayout;
    public EditText field5TextboxMultilineEdit;
    public EditText field3Text;
    public TextView field5TextboxMultilineError;
    public LinearLayout field9FileLayout;
    /**
     * Read at the end of configureFields for the customer-number switch. If it is null there, the
     * call throws inside the try and is only logged.
     */
    public SessionManager repository;
    public TextView field3TextboxError;
    public LinearLayout complaintLayout;
    public TextView complaintStatusLabel;
    /**
     * Copied from the matched operator's isEnablefetchbill. When true, the bill view replaces the
     * amount entry and the recharge button.
     */
    public boolean isBusy = false;
    /**
     * Compared with AppConfig.UPPERCASE_SERVICE to force capital letters, and with "Electricity"
     * to show the customer-number row. Both comparisons are exact and case-sensitive.
     */
    public String serviceType = "Recharge";
    /**
     * Compared with equals against each operator's provider code. Every enabled operator with that
     * code is applied in list order, so with duplicates the last one wins.
     */
    public String selectedId = "";
    /**
     * Length bounds for the number field. These defaults stay in force when no enabled operator
     * matches selectedId.
     */
    public int minDigits = 1;
    public int maxDigits = 9;
    /**
     * Replaced by "invalid " plus the operator's number label. For example, the label "Mobile
     * Number" gives "invalid Mobile Number", and a null label gives "invalid null".
     */
    public String invalidPrefix = "invalid ";
    /**
     * Amount bounds. On a match they become the operator's min and max amount; otherwise 1 to
     * 100000 stays.
     */
    public int minAmount = 1;
    public int maxAmount = 100000;
    /**
     * Error text for the amount field, built the same way as invalidPrefix but from the amount
     * label.
     */
    public String amountError2 = "invalid ";
    /**
     * Despite the name, this tracks field 1 only. It is set true in each field-1 shown branch and
     * false in field 1's else branch, whatever the other fields do.
     */
    public boolean anyFieldShown = false;
    public boolean field1TextboxShown = false;
    public boolean field1TextboxMultilineShown = false;
    public boolean field1DropdownShown = false;
    public boolean field1FileShown = false;
    public String field1Error = "invalid ";
    /**
     * Field 1's dropdown label, kept here as well as being set as the hint.
     */
    public String field1Label = "";
    /**
     * Set only when field 1 is shown. The hidden branch leaves the previous value in place.
     */
    public boolean field1Mandatory = false;
    public boolean field2Shown = false;
    public boolean field2TextboxShown = false;
    public boolean field2TextboxMultilineShown = false;
    public boolean field2DropdownShown = false;
    public boolean field2FileShown = false;
    public String field2Error = "invalid ";
    public String field2Label = "";
    public boolean field2Mandatory = false;
    public boolean field3Shown = false;
    public boolean field3TextboxShown = false;
    public boolean field3TextboxMultilineShown = false;
    public boolean field3DropdownShown = false;
    public boolean field3FileShown = false;
    /**
     * Error text for field 3, built from the field-3 label.
     */
    public String invalidPrefix2 = "invalid ";
    /**
     * Holds field 3's dropdown label, not a status.
     */
    public String currentStatus = "";
    public String lastValue = null;
    public boolean field3Mandatory = false;
    public boolean field4Shown = false;
    public boolean field4TextboxShown = false;
    public boolean field4TextboxMultilineShown = false;
    public boolean field4DropdownShown = false;
    public boolean field4FileShown = false;
    /**
     * Error text for field 4, built from the field-4 label.
     */
    public String broadbandMessage = "invalid ";
    /**
     * Holds field 4's dropdown label.
     */
    public String bankSearchHint = "";
    /**
     * Holds field 4's mandatory flag.
     */
    public boolean confirmed = false;
    public boolean field5Shown = false;
    public boolean field5TextboxShown = false;
    public boolean field5TextboxMultilineShown = false;
    public boolean field5DropdownShown = false;
    public boolean field5FileShown = false;
    public String field5Error = "invalid ";
    /**
     * Holds field 5's dropdown label.
     */
    public String branchSearchHint = "";
    public boolean field5Mandatory = false;
    public boolean field6Shown = false;
    public boolean field6TextboxShown = false;
    public boolean field6TextboxMultilineShown = false;
    public boolean field6DropdownShown = false;
    public boolean field6FileShown = false;
    public String field6Error = "invalid ";
    public String field6Label = "";
    public boolean field6Mandatory = false;
    public boolean field7Shown = false;
    public boolean field7TextboxShown = false;
    public boolean field7TextboxMultilineShown = false;
    public boolean field7DropdownShown = false;

    /**
     * Applies the operator that matches selectedId to the form. The steps run in this order:
     * refresh the balance, set the number and amount rules, set up the ten extra fields, build the
     * error texts, choose bill or amount mode, then set the customer-number row. If any step
     * throws, the method stops there. Earlier steps stay applied, the customer-number row is not
     * touched, and the exception is logged.
     */
    public final void configureFields() {

        try {

            // Runs before the operator lookup, so the balance is refreshed even when the list is
            // empty or nothing matches.
            refreshBalance();

            // A null or empty list skips all operator-driven setup. The view fields assigned
            // inside the loop then keep whatever they held before.
            if (AppData.operators != null && AppData.operators.size() > 0) {

                for (int i = 0; i < AppData.operators.size(); i++) {

                    // Both checks are case-sensitive string equals. A disabled operator, or any
                    // isenabled value other than exactly "true", is skipped. A null provider code
                    // or flag throws and ends the method through the catch. The loop has no break,
                    // so each matching entry is applied in turn and the last one overrides the
                    // others.
                    if (AppData.operators.get(i).getProvidercode().equals(selectedId) && AppData.operators.get(i).getIsenabled().equals("true")) {

                        emailEdit.setHint(AppData.operators.get(i).getMnlabel());
                        minDigits = AppData.operators.get(i).getMnlengthmin();
                        maxDigits = AppData.operators.get(i).getMnlengthmax();

                        // Only the two known data types change the input type. Any other value
                        // leaves the number field with its previous type.
                        if (AppData.operators.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.operators.get(i).getMndatatype().equals("NUMERIC")) {
                            emailEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        // setInputType replaces the value chosen just above rather than adding to
                        // it. For this service the number field ends up with the capital-letters
                        // flag alone.
                        if (serviceType.equals(AppConfig.UPPERCASE_SERVICE))
                            emailEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                        amountInput.setHint(AppData.operators.get(i).getAmtlabel());
                        minAmount = AppData.operators.get(i).getMinamt();
                        maxAmount = AppData.operators.get(i).getMaxamt();

                        // For a fixed-price operator, its price is written into the amount box and
                        // the box is locked. The lock takes several calls so the box can't be
                        // focused or edited, shows no cursor and accepts no keys. Nothing in this
                        // method unlocks it for a later operator that is not fixed price.
                        if (AppData.operators.get(i).getIsfixedprice().equals("true")) {

                            amountInput.setText(AppData.operators.get(i).getPrice());
                            amountInput.setFocusable(false);
                            amountInput.setEnabled(false);
                            amountInput.setCursorVisible(false);
                            // Clearing the key listener blocks typed input even if focus comes
                            // back by another path.
                            amountInput.setKeyListener(null);
                            amountInput.setBackgroundColor(Color.TRANSPARENT);
                        }

                        noteText.setHint(AppData.operators.get(i).getNote());

                        // Field 1 views. bankLayout, branchInput and branchLabel are the textbox.
                        // branchLayout, bankNameInput and bankNameLabel are the multiline box.
                        // field1Dropdown* is the dropdown and field1File* is the file picker. All
                        // four are looked up, cleared and wired on every match, so no text from an
                        // earlier operator survives, and listeners are attached even to variants
                        // that stay hidden.
                        bankLayout = (LinearLayout) findViewById(R.id.showfield1_1_textbox);
                        branchInput = (EditText) findViewById(R.id.showfield1_textbox);
                        branchInput.setText("");
                        branchLabel = (TextView) findViewById(R.id.error_showfield1_textbox);
                        branchLayout = (LinearLayout) findViewById(R.id.showfield1_1_textboxmultiline);
                        bankNameInput = (EditText) findViewById(R.id.showfield1_textboxmultiline);
                        bankNameInput.setText("");
                        bankNameLabel = (TextView) findViewById(R.id.error_showfield1_textboxmultiline);
                        field1DropdownLayout = (LinearLayout) findViewById(R.id.showfield1_1_dropdown);
                        field1DropdownEdit = (EditText) findViewById(R.id.showfield1_dropdown);
                        field1DropdownEdit.setText("");
                        findViewById(R.id.showfield1_dropdown_search).setOnClickListener(this);
                        field1FileLayout = (LinearLayout) findViewById(R.id.showfield1_1_file);
                        field1FileText = (TextView) findViewById(R.id.showfield1_file);
                        field1FileText.setText("");
                        findViewById(R.id.showfield1_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield1_file_search).setOnClickListener(this);
                        field1FileImage = (ImageView) findViewById(R.id.field1_file);

                        // Only the matched variant's layout is made visible here; the other three
                        // layouts of this field are not touched. Only the final else hides all
                        // four. The show flag must be exactly "true" and the type one of
                        // "textbox", "textboxmultiline", "dropdown" or "file". Any other type
                        // sends the field to the hidden branch.
                        if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("textbox")) {

                            anyFieldShown = true;
                            field1TextboxShown = true;
                            bankLayout.setVisibility(View.VISIBLE);
                            branchInput.setHint(AppData.operators.get(i).getField1label());

                            // Unlike the number field, an unknown data type here falls back to
                            // plain text.
                            if (AppData.operators.get(i).getField1datatype().equals("ALPHANUMERIC")) {
                                branchInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField1datatype().equals("NUMERIC")) {
                                branchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                branchInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            // Field 1 is the only extra field with this capital-letters override,
                            // and it replaces the type chosen just above.
                            if (serviceType.equals(AppConfig.UPPERCASE_SERVICE))
                                branchInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                            // The mandatory flag is read only when the field is shown.
                            field1Mandatory = AppData.operators.get(i).isField1ismandatory();

                        } else if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("textboxmultiline")) {

                            anyFieldShown = true;
                            field1TextboxMultilineShown = true;
                            branchLayout.setVisibility(View.VISIBLE);
                            bankNameInput.setHint(AppData.operators.get(i).getField1label());
                            field1Mandatory = AppData.operators.get(i).isField1ismandatory();

                        } else if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("dropdown")) {

                            anyFieldShown = true;
                            field1DropdownShown = true;
                            field1DropdownLayout.setVisibility(View.VISIBLE);
                            field1Label = AppData.operators.get(i).getField1label();
                            field1DropdownEdit.setHint(field1Label);
                            loadOneNames();
                            field1Mandatory = AppData.operators.get(i).isField1ismandatory();

                        } else if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("file")) {

                            anyFieldShown = true;
                            field1FileShown = true;
                            field1FileLayout.setVisibility(View.VISIBLE);
                            field1FileText.setHint(AppData.operators.get(i).getField1label());
                            // The preview image starts hidden, so only the text line and the
                            // search buttons are visible.
                            field1FileImage.setVisibility(View.GONE);
                            field1Mandatory = AppData.operators.get(i).isField1ismandatory();

                        } else {

                            // Clearing anyFieldShown here resets it for field 1 only.
                            // field1Mandatory keeps its previous value.
                            anyFieldShown = false;
                            field1TextboxShown = false;
                            bankLayout.setVisibility(View.GONE);
                            field1TextboxMultilineShown = false;
                            branchLayout.setVisibility(View.GONE);
                            field1DropdownShown = false;
                            field1DropdownLayout.setVisibility(View.GONE);
                            field1FileShown = false;
                            field1FileLayout.setVisibility(View.GONE);
                        }

                        // Field 2 views. field2TextboxLayout, cardEdit2 and field2TextboxError are
                        // the textbox. field2TextboxMultiline* and balanceText are the multiline
                        // box. amountLayout2 and broadbandEdit are the dropdown. field2File* and
                        // arrowImageView are the file picker.
                        field2TextboxLayout = (LinearLayout) findViewById(R.id.showfield2_2_textbox);
                        cardEdit2 = (EditText) findViewById(R.id.showfield2_textbox);
                        cardEdit2.setText("");
                        field2TextboxError = (TextView) findViewById(R.id.error_showfield2_textbox);
                        field2TextboxMultilineLayout = (LinearLayout) findViewById(R.id.showfield2_2_textboxmultiline);
                        field2TextboxMultilineEdit = (EditText) findViewById(R.id.showfield2_textboxmultiline);
                        field2TextboxMultilineEdit.setText("");
                        balanceText = (TextView) findViewById(R.id.error_showfield2_textboxmultiline);
                        amountLayout2 = (LinearLayout) findViewById(R.id.showfield2_2_dropdown);
                        broadbandEdit = (EditText) findViewById(R.id.showfield2_dropdown);
                        broadbandEdit.setText("");
                        findViewById(R.id.showfield2_dropdown_search).setOnClickListener(this);
                        field2FileLayout = (LinearLayout) findViewById(R.id.showfield2_2_file);
                        field2FileText = (TextView) findViewById(R.id.showfield2_file);
                        field2FileText.setText("");
                        findViewById(R.id.showfield2_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield2_file_search).setOnClickListener(this);
                        arrowImageView = (ImageView) findViewById(R.id.field2_file);

                        if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("textbox")) {

                            field2Shown = true;
                            field2TextboxShown = true;
                            field2TextboxLayout.setVisibility(View.VISIBLE);
                            cardEdit2.setHint(AppData.operators.get(i).getField2label());

                            if (AppData.operators.get(i).getField2datatype().equals("ALPHANUMERIC")) {
                                cardEdit2.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField2datatype().equals("NUMERIC")) {
                                cardEdit2.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                cardEdit2.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            // Field 2 has no capital-letters override, unlike field 1.
                            field2Mandatory = AppData.operators.get(i).isField2ismandatory();

                        } else if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("textboxmultiline")) {

                            field2Shown = true;
                            field2TextboxMultilineShown = true;
                            field2TextboxMultilineLayout.setVisibility(View.VISIBLE);
                            field2TextboxMultilineEdit.setHint(AppData.operators.get(i).getField2label());
                            field2Mandatory = AppData.operators.get(i).isField2ismandatory();

                        } else if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("dropdown")) {

                            field2Shown = true;
                            field2DropdownShown = true;
                            amountLayout2.setVisibility(View.VISIBLE);
                            field2Label = AppData.operators.get(i).getField2label();
                            broadbandEdit.setHint(field2Label);
                            // The label is stored in field2Label before the names are loaded, the
                            // same order as for field 1.
                            loadTwoNames();
                            field2Mandatory = AppData.operators.get(i).isField2ismandatory();

                        } else if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("file")) {

                            field2Shown = true;
                            field2FileShown = true;
                            field2FileLayout.setVisibility(View.VISIBLE);
                            field2FileText.setHint(AppData.operators.get(i).getField2label());
                            arrowImageView.setVisibility(View.GONE);
                            field2Mandatory = AppData.operators.get(i).isField2ismandatory();

                        } else {

                            field2Shown = false;
                            field2TextboxShown = false;
                            field2TextboxLayout.setVisibility(View.GONE);
                            field2TextboxMultilineShown = false;
                            field2TextboxMultilineLayout.setVisibility(View.GONE);
                            field2DropdownShown = false;
                            amountLayout2.setVisibility(View.GONE);
                            field2FileShown = false;
                            field2FileLayout.setVisibility(View.GONE);
                        }

                        // Field 3 views. field3TextboxLayout, field3Text and field3TextboxError
                        // are the textbox. Despite its name, dropdownLayout is the multiline box,
                        // together with accountInput and field3TextboxMultilineError. billLayout
                        // and field3DropdownEdit are the dropdown, and field3File* is the file
                        // picker.
                        field3TextboxLayout = (LinearLayout) findViewById(R.id.showfield3_3_textbox);
                        field3Text = (EditText) findViewById(R.id.showfield3_textbox);
                        field3Text.setText("");
                        field3TextboxError = (TextView) findViewById(R.id.error_showfield3_textbox);
                        dropdownLayout = (LinearLayout) findViewById(R.id.showfield3_3_textboxmultiline);
                        accountInput = (EditText) findViewById(R.id.showfield3_textboxmultiline);
                        accountInput.setText("");
                        field3TextboxMultilineError = (TextView) findViewById(R.id.error_showfield3_textboxmultiline);
                        billLayout = (LinearLayout) findViewById(R.id.showfield3_3_dropdown);
                        field3DropdownEdit = (EditText) findViewById(R.id.showfield3_dropdown);
                        field3DropdownEdit.setText("");
                        findViewById(R.id.showfield3_dropdown_search).setOnClickListener(this);
                        field3FileLayout = (LinearLayout) findViewById(R.id.showfield3_3_file);
                        field3FileText = (TextView) findViewById(R.id.showfield3_file);
                        field3FileText.setText("");
                        findViewById(R.id.showfield3_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield3_file_search).setOnClickListener(this);
                        field3FileImage = (ImageView) findViewById(R.id.field3_file);

                        if (AppData.operators.get(i).getShowfield3().equals("true") && AppData.operators.get(i).getField3type().equals("textbox")) {

                            field3Shown = true;
                            field3TextboxShown = true;
                            field3TextboxLayout.setVisibility(View.VISIBLE);
                            field3Text.setHint(AppData.operators.get(i).getField3label());

                            if (AppData.operators.get(i).getField3datatype().equals("ALPHANUMERIC")) {
                                field3Text.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField3datatype().equals("NUMERIC")) {
                                field3Text.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field3Text.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            field3Mandatory = AppData.operators.get(i).isField3ismandatory();

                        } else if (AppData.operators.get(i).getShowfield3().equals("true") && AppData.operators.get(i).getField3type().equals("textboxmultiline")) {

                            field3Shown = true;
                            field3TextboxMultilineShown = true;
                            dropdownLayout.setVisibility(View.VISIBLE);
                            accountInput.setHint(AppData.operators.get(i).getField3label());
                            field3Mandatory = AppData.operators.get(i).isField3ismandatory();

                        } else if (AppData.operators.get(i).getShowfield3().equals("true") && AppData.operators.get(i).getField3type().equals("dropdown")) {

                            field3Shown = true;
                            field3DropdownShown = true;
                            billLayout.setVisibility(View.VISIBLE);
                            currentStatus = AppData.operators.get(i).getField3label();
                            field3DropdownEdit.setHint(currentStatus);
                            loadThreeNames();
                            field3Mandatory = AppData.operators.get(i).isField3ismandatory();

                        } else if (AppData.operators.get(i).getShowfield3().equals("true") && AppData.operators.get(i).getField3type().equals("file")) {

                            field3Shown = true;
                            field3FileShown = true;
                            field3FileLayout.setVisibility(View.VISIBLE);
                            field3FileText.setHint(AppData.operators.get(i).getField3label());
                            field3FileImage.setVisibility(View.GONE);
                            field3Mandatory = AppData.operators.get(i).isField3ismandatory();

                        } else {

                            field3Shown = false;
                            field3TextboxShown = false;
                            field3TextboxLayout.setVisibility(View.GONE);
                            field3TextboxMultilineShown = false;
                            dropdownLayout.setVisibility(View.GONE);
                            field3DropdownShown = false;
                            billLayout.setVisibility(View.GONE);
                            field3FileShown = false;
                            field3FileLayout.setVisibility(View.GONE);
                        }

                        // Field 4 views. field4TextboxLayout, extraInput and dthLabel are the
                        // textbox. amountLayout, confirmEdit and amountError are the multiline
                        // box. customerLayout and billEdit are the dropdown. bankPanel,
                        // amountLabel2 and field4FileImage are the file picker.
                        field4TextboxLayout = (LinearLayout) findViewById(R.id.showfield4_4_textbox);
                        extraInput = (EditText) findViewById(R.id.showfield4_textbox);
                        extraInput.setText("");
                        dthLabel = (TextView) findViewById(R.id.error_showfield4_textbox);
                        amountLayout = (LinearLayout) findViewById(R.id.showfield4_4_textboxmultiline);
                        confirmEdit = (EditText) findViewById(R.id.showfield4_textboxmultiline);
                        confirmEdit.setText("");
                        amountError = (TextView) findViewById(R.id.error_showfield4_textboxmultiline);
                        customerLayout = (LinearLayout) findViewById(R.id.showfield4_4_dropdown);
                        billEdit = (EditText) findViewById(R.id.showfield4_dropdown);
                        billEdit.setText("");
                        findViewById(R.id.showfield4_dropdown_search).setOnClickListener(this);
                        bankPanel = (LinearLayout) findViewById(R.id.showfield4_4_file);
                        amountLabel2 = (TextView) findViewById(R.id.showfield4_file);
                        amountLabel2.setText("");
                        findViewById(R.id.showfield4_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield4_file_search).setOnClickListener(this);
                        field4FileImage = (ImageView) findViewById(R.id.field4_file);

                        if (AppData.operators.get(i).getShowfield4().equals("true") && AppData.operators.get(i).getField4type().equals("textbox")) {

                            field4Shown = true;
                            field4TextboxShown = true;
                            field4TextboxLayout.setVisibility(View.VISIBLE);
                            extraInput.setHint(AppData.operators.get(i).getField4label());

                            if (AppData.operators.get(i).getField4datatype().equals("ALPHANUMERIC")) {
                                extraInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField4datatype().equals("NUMERIC")) {
                                extraInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                extraInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            // Field 4's mandatory flag is stored in confirmed.
                            confirmed = AppData.operators.get(i).isField4ismandatory();

                        } else if (AppData.operators.get(i).getShowfield4().equals("true") && AppData.operators.get(i).getField4type().equals("textboxmultiline")) {

                            field4Shown = true;
                            field4TextboxMultilineShown = true;
                            amountLayout.setVisibility(View.VISIBLE);
                            confirmEdit.setHint(AppData.operators.get(i).getField4label());
                            confirmed = AppData.operators.get(i).isField4ismandatory();

                        } else if (AppData.operators.get(i).getShowfield4().equals("true") && AppData.operators.get(i).getField4type().equals("dropdown")) {

                            field4Shown = true;
                            field4DropdownShown = true;
                            customerLayout.setVisibility(View.VISIBLE);
                            bankSearchHint = AppData.operators.get(i).getField4label();
                            billEdit.setHint(bankSearchHint);
                            loadFourNames();
                            confirmed = AppData.operators.get(i).isField4ismandatory();

                        } else if (AppData.operators.get(i).getShowfield4().equals("true") && AppData.operators.get(i).getField4type().equals("file")) {

                            field4Shown = true;
                            field4FileShown = true;
                            bankPanel.setVisibility(View.VISIBLE);
                            amountLabel2.setHint(AppData.operators.get(i).getField4label());
                            field4FileImage.setVisibility(View.GONE);
                            confirmed = AppData.operators.get(i).isField4ismandatory();

                        } else {

                            field4Shown = false;
                            field4TextboxShown = false;
                            field4TextboxLayout.setVisibility(View.GONE);
                            field4TextboxMultilineShown = false;
                            amountLayout.setVisibility(View.GONE);
                            field4DropdownShown = false;
                            customerLayout.setVisibility(View.GONE);
                            field4FileShown = false;
                            bankPanel.setVisibility(View.GONE);
                        }

                        // Field 5 views. field5TextboxLayout, challanEdit and field5TextboxError
                        // are the textbox. field5TextboxMultiline* is the multiline box.
                        // complaintLayout and field5DropdownEdit are the dropdown, and field5File*
                        // is the file picker.
                        field5TextboxLayout = (LinearLayout) findViewById(R.id.showfield5_5_textbox);
                        challanEdit = (EditText) findViewById(R.id.showfield5_textbox);
                        challanEdit.setText("");
                        field5TextboxError = (TextView) findViewById(R.id.error_showfield5_textbox);
                        field5TextboxMultilineLayout = (LinearLayout) findViewById(R.id.showfield5_5_textboxmultiline);
                        field5TextboxMultilineEdit = (EditText) findViewById(R.id.showfield5_textboxmultiline);
                        field5TextboxMultilineEdit.setText("");
                        field5TextboxMultilineError = (TextView) findViewById(R.id.error_showfield5_textboxmultiline);
                        complaintLayout = (LinearLayout) findViewById(R.id.showfield5_5_dropdown);
                        field5DropdownEdit = (EditText) findViewById(R.id.showfield5_dropdown);
                        field5DropdownEdit.setText("");
                        findViewById(R.id.showfield5_dropdown_search).setOnClickListener(this);
                        field5FileLayout = (LinearLayout) findViewById(R.id.showfield5_5_file);
                        field5FileText = (TextView) findViewById(R.id.showfield5_file);
                        field5FileText.setText("");
                        findViewById(R.id.showfield5_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield5_file_search).setOnClickListener(this);
                        field5FileImage = (ImageView) findViewById(R.id.field5_file);

                        if (AppData.operators.get(i).getShowfield5().equals("true") && AppData.operators.get(i).getField5type().equals("textbox")) {

                            field5Shown = true;
                            field5TextboxShown = true;
                            field5TextboxLayout.setVisibility(View.VISIBLE);
                            challanEdit.setHint(AppData.operators.get(i).getField5label());

                            if (AppData.operators.get(i).getField5datatype().equals("ALPHANUMERIC")) {
                                challanEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField5datatype().equals("NUMERIC")) {
                                challanEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                challanEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            field5Mandatory = AppData.operators.get(i).isField5ismandatory();

                        } else if (AppData.operators.get(i).getShowfield5().equals("true") && AppData.operators.get(i).getField5type().equals("textboxmultiline")) {

                            field5Shown = true;
                            field5TextboxMultilineShown = true;
                            field5TextboxMultilineLayout.setVisibility(View.VISIBLE);
                            field5TextboxMultilineEdit.setHint(AppData.operators.get(i).getField5label());
                            field5Mandatory = AppData.operators.get(i).isField5ismandatory();

                        } else if (AppData.operators.get(i).getShowfield5().equals("true") && AppData.operators.get(i).getField5type().equals("dropdown")) {

                            field5Shown = true;
                            field5DropdownShown = true;
                            complaintLayout.setVisibility(View.VISIBLE);
                            branchSearchHint = AppData.operators.get(i).getField5label();
                            field5DropdownEdit.setHint(branchSearchHint);
                            loadFiveNames();
                            field5Mandatory = AppData.operators.get(i).isField5ismandatory();

                        } else if (AppData.operators.get(i).getShowfield5().equals("true") && AppData.operators.get(i).getField5type().equals("file")) {

                            field5Shown = true;
                            field5FileShown = true;
                            field5FileLayout.setVisibility(View.VISIBLE);
                            field5FileText.setHint(AppData.operators.get(i).getField5label());
                            field5FileImage.setVisibility(View.GONE);
                            field5Mandatory = AppData.operators.get(i).isField5ismandatory();

                        } else {

                            field5Shown = false;
                            field5TextboxShown = false;
                            field5TextboxLayout.setVisibility(View.GONE);
                            field5TextboxMultilineShown = false;
                            field5TextboxMultilineLayout.setVisibility(View.GONE);
                            field5DropdownShown = false;
                            complaintLayout.setVisibility(View.GONE);
                            field5FileShown = false;
                            field5FileLayout.setVisibility(View.GONE);
                        }

                        // Field 6 views. cardLayout, cardNumberEdit and cardTitleLabel are the
                        // textbox. field6TextboxMultiline* is the multiline box. dthLayout and
                        // dthEdit are the dropdown. field6FileLayout, broadbandLabel and
                        // broadbandIcon are the file picker.
                        cardLayout = (LinearLayout) findViewById(R.id.showfield6_6_textbox);
                        cardNumberEdit = (EditText) findViewById(R.id.showfield6_textbox);
                        cardNumberEdit.setText("");
                        cardTitleLabel = (TextView) findViewById(R.id.error_showfield6_textbox);
                        field6TextboxMultilineLayout = (LinearLayout) findViewById(R.id.showfield6_6_textboxmultiline);
                        field6TextboxMultilineEdit = (EditText) findViewById(R.id.showfield6_textboxmultiline);
                        field6TextboxMultilineEdit.setText("");
                        field6TextboxMultilineError = (TextView) findViewById(R.id.error_showfield6_textboxmultiline);
                        dthLayout = (LinearLayout) findViewById(R.id.showfield6_6_dropdown);
                        dthEdit = (EditText) findViewById(R.id.showfield6_dropdown);
                        dthEdit.setText("");
                        findViewById(R.id.showfield6_dropdown_search).setOnClickListener(this);
                        field6FileLayout = (LinearLayout) findViewById(R.id.showfield6_6_file);
                        broadbandLabel = (TextView) findViewById(R.id.showfield6_file);
                        broadbandLabel.setText("");
                        findViewById(R.id.showfield6_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield6_file_search).setOnClickListener(this);
                        broadbandIcon = (ImageView) findViewById(R.id.field6_file);

                        if (AppData.operators.get(i).getShowfield6().equals("true") && AppData.operators.get(i).getField6type().equals("textbox")) {

                            field6Shown = true;
                            field6TextboxShown = true;
                            cardLayout.setVisibility(View.VISIBLE);
                            cardNumberEdit.setHint(AppData.operators.get(i).getField6label());

                            if (AppData.operators.get(i).getField6datatype().equals("ALPHANUMERIC")) {
                                cardNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField6datatype().equals("NUMERIC")) {
                                cardNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                cardNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            field6Mandatory = AppData.operators.get(i).isField6ismandatory();

                        } else if (AppData.operators.get(i).getShowfield6().equals("true") && AppData.operators.get(i).getField6type().equals("textboxmultiline")) {

                            field6Shown = true;
                            field6TextboxMultilineShown = true;
                            field6TextboxMultilineLayout.setVisibility(View.VISIBLE);
                            field6TextboxMultilineEdit.setHint(AppData.operators.get(i).getField6label());
                            field6Mandatory = AppData.operators.get(i).isField6ismandatory();

                        } else if (AppData.operators.get(i).getShowfield6().equals("true") && AppData.operators.get(i).getField6type().equals("dropdown")) {

                            field6Shown = true;
                            field6DropdownShown = true;
                            dthLayout.setVisibility(View.VISIBLE);
                            field6Label = AppData.operators.get(i).getField6label();
                            dthEdit.setHint(field6Label);
                            loadSixNames();
                            field6Mandatory = AppData.operators.get(i).isField6ismandatory();

                        } else if (AppData.operators.get(i).getShowfield6().equals("true") && AppData.operators.get(i).getField6type().equals("file")) {

                            field6Shown = true;
                            field6FileShown = true;
                            field6FileLayout.setVisibility(View.VISIBLE);
                            broadbandLabel.setHint(AppData.operators.get(i).getField6label());
                            broadbandIcon.setVisibility(View.GONE);
                            field6Mandatory = AppData.operators.get(i).isField6ismandatory();

                        } else {

                            field6Shown = false;
                            field6TextboxShown = false;
                            cardLayout.setVisibility(View.GONE);
                            field6TextboxMultilineShown = false;
                            field6TextboxMultilineLayout.setVisibility(View.GONE);
                            field6DropdownShown = false;
                            dthLayout.setVisibility(View.GONE);
                            field6FileShown = false;
                            field6FileLayout.setVisibility(View.GONE);
                        }

                        // Field 7 views. emiLayout, emiAmountEdit and emiTitleLabel are the
                        // textbox. addInfoLayout, field7TextboxMultilineEdit and challanLabel are
                        // the multiline box. challanLayout and field7DropdownEdit are the
                        // dropdown. field7FileLayout, billTotalLabel and field7FileImage are the
                        // file picker.
                        emiLayout = (LinearLayout) findViewById(R.id.showfield7_7_textbox);
                        emiAmountEdit = (EditText) findViewById(R.id.showfield7_textbox);
                        emiAmountEdit.setText("");
                        emiTitleLabel = (TextView) findViewById(R.id.error_showfield7_textbox);
                        addInfoLayout = (LinearLayout) findViewById(R.id.showfield7_7_textboxmultiline);
                        field7TextboxMultilineEdit = (EditText) findViewById(R.id.showfield7_textboxmultiline);
                        field7TextboxMultilineEdit.setText("");
                        challanLabel = (TextView) findViewById(R.id.error_showfield7_textboxmultiline);
                        challanLayout = (LinearLayout) findViewById(R.id.showfield7_7_dropdown);
                        field7DropdownEdit = (EditText) findViewById(R.id.showfield7_dropdown);
                        field7DropdownEdit.setText("");
                        findViewById(R.id.showfield7_dropdown_search).setOnClickListener(this);
                        field7FileLayout = (LinearLayout) findViewById(R.id.showfield7_7_file);
                        billTotalLabel = (TextView) findViewById(R.id.showfield7_file);
                        billTotalLabel.setText("");
                        findViewById(R.id.showfield7_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield7_file_search).setOnClickListener(this);
                        field7FileImage = (ImageView) findViewById(R.id.field7_file);

                        if (AppData.operators.get(i).getShowfield7().equals("true") && AppData.operators.get(i).getField7type().equals("textbox")) {

                            field7Shown = true;
                            field7TextboxShown = true;
                            emiLayout.setVisibility(View.VISIBLE);
                            emiAmountEdit.setHint(AppData.operators.get(i).getField7label());

                            if (AppData.operators.get(i).getField7datatype().equals("ALPHANUMERIC")) {
                                emiAmountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField7datatype().equals("NUMERIC")) {
                                emiAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                emiAmountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            // sectionOneVisible holds field 7's mandatory flag. pendingTicket
                            // holds its dropdown label, and requiresPhotoSeven marks its file
                            // variant.
                            sectionOneVisible = AppData.operators.get(i).isField7ismandatory();

                        } else if (AppData.operators.get(i).getShowfield7().equals("true") && AppData.operators.get(i).getField7type().equals("textboxmultiline")) {

                            field7Shown = true;
                            field7TextboxMultilineShown = true;
                            addInfoLayout.setVisibility(View.VISIBLE);
                            field7TextboxMultilineEdit.setHint(AppData.operators.get(i).getField7label());
                            sectionOneVisible = AppData.operators.get(i).isField7ismandatory();

                        } else if (AppData.operators.get(i).getShowfield7().equals("true") && AppData.operators.get(i).getField7type().equals("dropdown")) {

                            field7Shown = true;
                            field7DropdownShown = true;
                            challanLayout.setVisibility(View.VISIBLE);
                            pendingTicket = AppData.operators.get(i).getField7label();
                            field7DropdownEdit.setHint(pendingTicket);
                            loadSevenNames();
                            sectionOneVisible = AppData.operators.get(i).isField7ismandatory();

                        } else if (AppData.operators.get(i).getShowfield7().equals("true") && AppData.operators.get(i).getField7type().equals("file")) {

                            field7Shown = true;
                            requiresPhotoSeven = true;
                            field7FileLayout.setVisibility(View.VISIBLE);
                            billTotalLabel.setHint(AppData.operators.get(i).getField7label());
                            field7FileImage.setVisibility(View.GONE);
                            sectionOneVisible = AppData.operators.get(i).isField7ismandatory();

                        } else {

                            field7Shown = false;
                            field7TextboxShown = false;
                            emiLayout.setVisibility(View.GONE);
                            field7TextboxMultilineShown = false;
                            addInfoLayout.setVisibility(View.GONE);
                            field7DropdownShown = false;
                            challanLayout.setVisibility(View.GONE);
                            requiresPhotoSeven = false;
                            field7FileLayout.setVisibility(View.GONE);
                        }

                        // Field 8 views. dueListLayout, field8TextboxEdit and field8TextboxError
                        // are the textbox. field8TextboxMultilineLayout, cardEdit and cardLabel
                        // are the multiline box. cardListLayout and field8DropdownEdit are the
                        // dropdown, and field8File* is the file picker.
                        dueListLayout = (LinearLayout) findViewById(R.id.showfield8_8_textbox);
                        field8TextboxEdit = (EditText) findViewById(R.id.showfield8_textbox);
                        field8TextboxEdit.setText("");
                        field8TextboxError = (TextView) findViewById(R.id.error_showfield8_textbox);
                        field8TextboxMultilineLayout = (LinearLayout) findViewById(R.id.showfield8_8_textboxmultiline);
                        cardEdit = (EditText) findViewById(R.id.showfield8_textboxmultiline);
                        cardEdit.setText("");
                        cardLabel = (TextView) findViewById(R.id.error_showfield8_textboxmultiline);
                        cardListLayout = (LinearLayout) findViewById(R.id.showfield8_8_dropdown);
                        field8DropdownEdit = (EditText) findViewById(R.id.showfield8_dropdown);
                        field8DropdownEdit.setText("");
                        findViewById(R.id.showfield8_dropdown_search).setOnClickListener(this);
                        field8FileLayout = (LinearLayout) findViewById(R.id.showfield8_8_file);
                        field8FileText = (TextView) findViewById(R.id.showfield8_file);
                        field8FileText.setText("");
                        findViewById(R.id.showfield8_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield8_file_search).setOnClickListener(this);
                        field8FileImage = (ImageView) findViewById(R.id.field8_file);

                        if (AppData.operators.get(i).getShowfield8().equals("true") && AppData.operators.get(i).getField8type().equals("textbox")) {

                            // For field 8, isOutputSourceSet is the shown flag.
                            // requiresSectionTwoInputA, B and C mark the textbox, multiline and
                            // dropdown variants, and requiresPhotoEight marks the file variant.
                            // pendingGas holds the dropdown label and flagSet the mandatory flag.
                            isOutputSourceSet = true;
                            requiresSectionTwoInputA = true;
                            dueListLayout.setVisibility(View.VISIBLE);
                            field8TextboxEdit.setHint(AppData.operators.get(i).getField8label());

                            if (AppData.operators.get(i).getField8datatype().equals("ALPHANUMERIC")) {
                                field8TextboxEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField8datatype().equals("NUMERIC")) {
                                field8TextboxEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field8TextboxEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            flagSet = AppData.operators.get(i).isField8ismandatory();

                        } else if (AppData.operators.get(i).getShowfield8().equals("true") && AppData.operators.get(i).getField8type().equals("textboxmultiline")) {

                            isOutputSourceSet = true;
                            requiresSectionTwoInputB = true;
                            field8TextboxMultilineLayout.setVisibility(View.VISIBLE);
                            cardEdit.setHint(AppData.operators.get(i).getField8label());
                            flagSet = AppData.operators.get(i).isField8ismandatory();

                        } else if (AppData.operators.get(i).getShowfield8().equals("true") && AppData.operators.get(i).getField8type().equals("dropdown")) {

                            isOutputSourceSet = true;
                            requiresSectionTwoInputC = true;
                            cardListLayout.setVisibility(View.VISIBLE);
                            pendingGas = AppData.operators.get(i).getField8label();
                            field8DropdownEdit.setHint(pendingGas);
                            loadEightNames();
                            flagSet = AppData.operators.get(i).isField8ismandatory();

                        } else if (AppData.operators.get(i).getShowfield8().equals("true") && AppData.operators.get(i).getField8type().equals("file")) {

                            isOutputSourceSet = true;
                            requiresPhotoEight = true;
                            field8FileLayout.setVisibility(View.VISIBLE);
                            field8FileText.setHint(AppData.operators.get(i).getField8label());
                            field8FileImage.setVisibility(View.GONE);
                            flagSet = AppData.operators.get(i).isField8ismandatory();

                        } else {

                            isOutputSourceSet = false;
                            requiresSectionTwoInputA = false;
                            dueListLayout.setVisibility(View.GONE);
                            requiresSectionTwoInputB = false;
                            field8TextboxMultilineLayout.setVisibility(View.GONE);
                            requiresSectionTwoInputC = false;
                            cardListLayout.setVisibility(View.GONE);
                            requiresPhotoEight = false;
                            field8FileLayout.setVisibility(View.GONE);
                        }

                        // Field 9 views. containerLayout, field9TextboxEdit and field9TextboxError
                        // are the textbox. field9TextboxMultilineLayout, emiEdit and emiLabel are
                        // the multiline box. emiListLayout and field9DropdownEdit are the
                        // dropdown. field9FileLayout, complaintStatusLabel and field9FileImage are
                        // the file picker.
                        containerLayout = (LinearLayout) findViewById(R.id.showfield9_9_textbox);
                        field9TextboxEdit = (EditText) findViewById(R.id.showfield9_textbox);
                        field9TextboxEdit.setText("");
                        field9TextboxError = (TextView) findViewById(R.id.error_showfield9_textbox);
                        field9TextboxMultilineLayout = (LinearLayout) findViewById(R.id.showfield9_9_textboxmultiline);
                        emiEdit = (EditText) findViewById(R.id.showfield9_textboxmultiline);
                        emiEdit.setText("");
                        emiLabel = (TextView) findViewById(R.id.error_showfield9_textboxmultiline);
                        emiListLayout = (LinearLayout) findViewById(R.id.showfield9_9_dropdown);
                        field9DropdownEdit = (EditText) findViewById(R.id.showfield9_dropdown);
                        field9DropdownEdit.setText("");
                        findViewById(R.id.showfield9_dropdown_search).setOnClickListener(this);
                        field9FileLayout = (LinearLayout) findViewById(R.id.showfield9_9_file);
                        complaintStatusLabel = (TextView) findViewById(R.id.showfield9_file);
                        complaintStatusLabel.setText("");
                        findViewById(R.id.showfield9_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield9_file_search).setOnClickListener(this);
                        field9FileImage = (ImageView) findViewById(R.id.field9_file);

                        if (AppData.operators.get(i).getShowfield9().equals("true") && AppData.operators.get(i).getField9type().equals("textbox")) {

                            // For field 9, isTertiarySourceSet is the shown flag.
                            // requiresSectionThreeInputA and B mark the textbox and multiline
                            // variants, isReady the dropdown and requiresPhotoNine the file
                            // variant. fourthSearchHint holds the dropdown label and flagOne the
                            // mandatory flag.
                            isTertiarySourceSet = true;
                            requiresSectionThreeInputA = true;
                            containerLayout.setVisibility(View.VISIBLE);
                            field9TextboxEdit.setHint(AppData.operators.get(i).getField9label());

                            if (AppData.operators.get(i).getField9datatype().equals("ALPHANUMERIC")) {
                                field9TextboxEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField9datatype().equals("NUMERIC")) {
                                field9TextboxEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field9TextboxEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            flagOne = AppData.operators.get(i).isField9ismandatory();

                        } else if (AppData.operators.get(i).getShowfield9().equals("true") && AppData.operators.get(i).getField9type().equals("textboxmultiline")) {

                            isTertiarySourceSet = true;
                            requiresSectionThreeInputB = true;
                            field9TextboxMultilineLayout.setVisibility(View.VISIBLE);
                            emiEdit.setHint(AppData.operators.get(i).getField9label());
                            flagOne = AppData.operators.get(i).isField9ismandatory();

                        } else if (AppData.operators.get(i).getShowfield9().equals("true") && AppData.operators.get(i).getField9type().equals("dropdown")) {

                            isTertiarySourceSet = true;
                            isReady = true;
                            emiListLayout.setVisibility(View.VISIBLE);
                            fourthSearchHint = AppData.operators.get(i).getField9label();
                            field9DropdownEdit.setHint(fourthSearchHint);
                            loadNineNames();
                            flagOne = AppData.operators.get(i).isField9ismandatory();

                        } else if (AppData.operators.get(i).getShowfield9().equals("true") && AppData.operators.get(i).getField9type().equals("file")) {

                            isTertiarySourceSet = true;
                            requiresPhotoNine = true;
                            field9FileLayout.setVisibility(View.VISIBLE);
                            complaintStatusLabel.setHint(AppData.operators.get(i).getField9label());
                            field9FileImage.setVisibility(View.GONE);
                            flagOne = AppData.operators.get(i).isField9ismandatory();

                        } else {

                            isTertiarySourceSet = false;
                            requiresSectionThreeInputA = false;
                            containerLayout.setVisibility(View.GONE);
                            requiresSectionThreeInputB = false;
                            field9TextboxMultilineLayout.setVisibility(View.GONE);
                            isReady = false;
                            emiListLayout.setVisibility(View.GONE);
                            requiresPhotoNine = false;
                            field9FileLayout.setVisibility(View.GONE);
                        }

                        // Field 10 views. balanceLayout, balanceEdit and balanceLabel are the
                        // textbox. dueLayout and dueEdit are the multiline box. Despite its name,
                        // amountEdit is the dropdown text, with field10DropdownLayout.
                        // field10FileLayout, dthStatusLabel and dthIcon are the file picker.
                        balanceLayout = (LinearLayout) findViewById(R.id.showfield10_10_textbox);
                        balanceEdit = (EditText) findViewById(R.id.showfield10_textbox);
                        balanceEdit.setText("");
                        balanceLabel = (TextView) findViewById(R.id.error_showfield10_textbox);
                        dueLayout = (LinearLayout) findViewById(R.id.showfield10_10_textboxmultiline);
                        dueEdit = (EditText) findViewById(R.id.showfield10_textboxmultiline);
                        dueEdit.setText("");
                        field10TextboxMultilineError = (TextView) findViewById(R.id.error_showfield10_textboxmultiline);
                        field10DropdownLayout = (LinearLayout) findViewById(R.id.showfield10_10_dropdown);
                        amountEdit = (EditText) findViewById(R.id.showfield10_dropdown);
                        amountEdit.setText("");
                        findViewById(R.id.showfield10_dropdown_search).setOnClickListener(this);
                        field10FileLayout = (LinearLayout) findViewById(R.id.showfield10_10_file);
                        dthStatusLabel = (TextView) findViewById(R.id.showfield10_file);
                        dthStatusLabel.setText("");
                        findViewById(R.id.showfield10_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield10_file_search).setOnClickListener(this);
                        dthIcon = (ImageView) findViewById(R.id.field10_file);

                        if (AppData.operators.get(i).getShowfield10().equals("true") && AppData.operators.get(i).getField10type().equals("textbox")) {

                            // For field 10, flagFour is the shown flag. flagThree, flagFive and
                            // flagSix mark the textbox, multiline and dropdown variants, and
                            // field10FileShown marks the file variant. pendingComplaint holds the
                            // dropdown label and flagSeven the mandatory flag.
                            flagFour = true;
                            flagThree = true;
                            balanceLayout.setVisibility(View.VISIBLE);
                            balanceEdit.setHint(AppData.operators.get(i).getField10label());

                            if (AppData.operators.get(i).getField10datatype().equals("ALPHANUMERIC")) {
                                balanceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField10datatype().equals("NUMERIC")) {
                                balanceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                balanceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            flagSeven = AppData.operators.get(i).isField10ismandatory();

                        } else if (AppData.operators.get(i).getShowfield10().equals("true") && AppData.operators.get(i).getField10type().equals("textboxmultiline")) {

                            flagFour = true;
                            flagFive = true;
                            dueLayout.setVisibility(View.VISIBLE);
                            dueEdit.setHint(AppData.operators.get(i).getField10label());
                            flagSeven = AppData.operators.get(i).isField10ismandatory();

                        } else if (AppData.operators.get(i).getShowfield10().equals("true") && AppData.operators.get(i).getField10type().equals("dropdown")) {

                            flagFour = true;
                            flagSix = true;
                            field10DropdownLayout.setVisibility(View.VISIBLE);
                            pendingComplaint = AppData.operators.get(i).getField10label();
                            amountEdit.setHint(pendingComplaint);
                            loadTenNames();
                            flagSeven = AppData.operators.get(i).isField10ismandatory();

                        } else if (AppData.operators.get(i).getShowfield10().equals("true") && AppData.operators.get(i).getField10type().equals("file")) {

                            flagFour = true;
                            field10FileShown = true;
                            field10FileLayout.setVisibility(View.VISIBLE);
                            dthStatusLabel.setHint(AppData.operators.get(i).getField10label());
                            dthIcon.setVisibility(View.GONE);
                            flagSeven = AppData.operators.get(i).isField10ismandatory();

                        } else {

                            flagFour = false;
                            flagThree = false;
                            balanceLayout.setVisibility(View.GONE);
                            flagFive = false;
                            dueLayout.setVisibility(View.GONE);
                            flagSix = false;
                            field10DropdownLayout.setVisibility(View.GONE);
                            field10FileShown = false;
                            field10FileLayout.setVisibility(View.GONE);
                        }

                        // Error texts for all fields are rebuilt whether each field is shown or
                        // not, by putting "invalid " before its label. For example, the label
                        // "Consumer ID" gives "invalid Consumer ID", and a null label gives
                        // "invalid null". Fields 3 and 4 use invalidPrefix2 and broadbandMessage.
                        // Fields 7 to 10 use errorPrefix1, emiMessage, errorPrefix3 and
                        // mobileMessage.
                        invalidPrefix = "invalid " + AppData.operators.get(i).getMnlabel();
                        amountError2 = "invalid " + AppData.operators.get(i).getAmtlabel();
                        field1Error = "invalid " + AppData.operators.get(i).getField1label();
                        field2Error = "invalid " + AppData.operators.get(i).getField2label();
                        invalidPrefix2 = "invalid " + AppData.operators.get(i).getField3label();
                        broadbandMessage = "invalid " + AppData.operators.get(i).getField4label();
                        field5Error = "invalid " + AppData.operators.get(i).getField5label();
                        field6Error = "invalid " + AppData.operators.get(i).getField6label();
                        errorPrefix1 = "invalid " + AppData.operators.get(i).getField7label();
                        emiMessage = "invalid " + AppData.operators.get(i).getField8label();
                        errorPrefix3 = "invalid " + AppData.operators.get(i).getField9label();
                        mobileMessage = "invalid " + AppData.operators.get(i).getField10label();
                        // isBusy carries the operator's fetch-bill switch, not a busy state.
                        isBusy = AppData.operators.get(i).isEnablefetchbill();

                        // Operators that fetch the bill hide the manual amount entry
                        if (isBusy) {

                            // errorinputAmount is hidden in bill mode, but the other branch leaves
                            // it as it was.
                            findViewById(R.id.view_bill).setVisibility(View.VISIBLE);
                            findViewById(R.id.Amt).setVisibility(View.GONE);
                            findViewById(R.id.errorinputAmount).setVisibility(View.GONE);
                            findViewById(R.id.recharge).setVisibility(View.GONE);

                        } else {

                            findViewById(R.id.view_bill).setVisibility(View.GONE);
                            findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                            findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Runs after the loop whether or not an operator matched. The switch is a string
            // compared with "true", and the row shows only when the service is exactly
            // "Electricity". A null switch or repository throws into the catch.
            if (repository.getShowCustomerNumber().equals("true") && serviceType.equals("Electricity"))
                findViewById(R.id.show_cust_no).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.show_cust_no).setVisibility(View.GONE);

        } catch (Exception e) {
            // Any exception, such as a null in operator data or a view lookup returning null,
            // leaves the form partly configured. It is printed and passed to the crash reporter
            // under the tag with "UI" appended, not rethrown.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "UI");
            CrashReporter.getInstance().recordException(e);
        }
    }
}
