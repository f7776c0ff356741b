/*
 * Runs a payment form whose layout is driven by the operator entry in AppData.operators whose
 * provider code matches the intent's operator code. configureFields sets the number and amount
 * limits and turns each of ten extra fields into a textbox, a multiline box, a searchable dropdown
 * or a file/image slot. Picker dialogs and picker results store chosen values in per-field
 * instance variables, and the value getters read them back using the same shape flags. The pay
 * button runs every validator and a confirm dialog, then sendRecharge either hands the data to
 * TransactionPinActivity or posts it to AppConfig.rechargeUrl, with the reply reaching
 * onRechargeResult. The view-bill button posts the same fields to AppConfig.viewBillUrl, and
 * onResult fills the bill panel and amount from AppData.billBeans; configureFields must run before
 * any field validator or getter, since they read the flags and views it assigns.
 */
package com.dravabex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dravabex.R;
import com.dravabex.model.RechargeBean;
import com.dravabex.secure.TransactionPinActivity;
import com.github.dhaval2404.imagepicker.ImagePicker;

import cc.EkoRequestManager;
import cc.RequestManager;
import config.AppConfig;
import config.AppUtils;
import config.ConnectivityUtils;
import cp.ConfirmDialog;
import crash.CrashReporter;
import db.BeneficiaryResultListener;
import db.FileSearchCallback;
import device.RequestCompleteListener;
import mv.MessageDialog;
import pc.AppData;
import pc.ImageLoader;
import session.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, BeneficiaryResultListener, FileSearchCallback, RequestCompleteListener {

    /**
     * Prefix for the CrashReporter log lines written here. It is followed by a short code for the
     * method, for example TAG + "  validateNumber" or TAG + " VDO".
     */
    public static final String TAG = DyanmicActivity.class.getSimpleName();
    /**
     * Container of field three's multiline input (showfield3_3_textboxmultiline). configureFields
     * makes it visible only when field three's type is textboxmultiline, and hides it in the else
     * branch.
     */
    public LinearLayout dropdownLayout;
    /**
     * Holds the name picked for field five in showBankDialog. validateOptionSix checks this text,
     * but the value sent for field five is ifscValue.
     */
    public EditText field5DropdownEdit;
    /**
     * ImageView kept GONE that decodes field nine's picked image (request code 109) before the
     * image is re-encoded into pendingMobile.
     */
    public ImageView field9FileImage;
    /**
     * Container of field one's single-line input. It is shown when field one's type is textbox.
     */
    public LinearLayout bankLayout;
    /**
     * Field three's multiline input. getFirstFieldValue returns its trimmed text when
     * field3TextboxMultilineShown is set.
     */
    public EditText accountInput;
    /**
     * Field one's single-line input. configureFields clears it on each call, and secondaryValue
     * returns it trimmed.
     */
    public EditText branchInput;
    public TextView field3TextboxMultilineError;
    /**
     * Field seven's file row. It is visible when requiresPhotoSeven is set.
     */
    public LinearLayout field7FileLayout;
    public TextView branchLabel;
    /**
     * Container of field three's dropdown, shown when field three's type is dropdown.
     */
    public LinearLayout billLayout;
    /**
     * Shows the display name of the image or PDF picked for field seven, under request codes 107
     * and 117.
     */
    public TextView billTotalLabel;
    /**
     * Container of field one's multiline input.
     */
    public LinearLayout branchLayout;
    /**
     * Shows the name chosen in showIfscDialog. validateOptionFour checks this text, while the
     * value sent for field three is bankNameValue.
     */
    public EditText field3DropdownEdit;
    public ImageView field7FileImage;
    /**
     * Field one's multiline input, read by validateOptionOne and secondaryValue.
     */
    public EditText bankNameInput;
    /**
     * Value, not display name, of the fieldThreeList entry tapped in showIfscDialog.
     * getFirstFieldValue returns it for a field-three dropdown. It stays null until a row is
     * tapped.
     */
    public String bankNameValue;
    public TextView bankNameLabel;
    public LinearLayout field5FileLayout;
    public LinearLayout field1DropdownLayout;
    /**
     * Names listed in field three's picker. loadThreeNames rebuilds it, and each search keystroke
     * replaces it with the filtered list. Row taps index into whatever list it holds at that
     * moment.
     */
    public ArrayList<String> dropdownItems;
    /**
     * Display name of the image or PDF picked for field five.
     */
    public TextView field5FileText;
    /**
     * Holds the name chosen in showPrimarySearchDialog. validateOptionOne checks this text, but
     * secondaryValue returns secondaryDirectValue.
     */
    public EditText field1DropdownEdit;
    /**
     * List inside field three's picker dialog. It gets a new adapter on each search keystroke.
     */
    public ListView dropdownListView;
    public ImageView field5FileImage;
    /**
     * Adapter built over dropdownItems when field three's dialog opens.
     */
    public ArrayAdapter<String> adapter;
    /**
     * Container of field ten's single-line input, shown when flagThree is set.
     */
    public LinearLayout balanceLayout;
    public LinearLayout field3FileLayout;
    /**
     * Field ten's single-line input. primaryValue returns it trimmed, and validateOptionTwo checks
     * it.
     */
    public EditText balanceEdit;
    public TextView field3FileText;
    public TextView balanceLabel;
    public ImageView field3FileImage;
    public LinearLayout dueLayout;
    /**
     * Container of field eight's single-line input, shown when requiresSectionTwoInputA is set.
     */
    public LinearLayout dueListLayout;
    public EditText dueEdit;
    public LinearLayout field1FileLayout;
    /**
     * Field eight's single-line input. getFieldEightValue and validateSectionTwo select it through
     * requiresSectionTwoInputA.
     */
    public EditText field8TextboxEdit;
    public TextView field10TextboxMultilineError;
    public TextView field1FileText;
    public TextView field8TextboxError;
    /**
     * Container of field ten's dropdown, shown when flagSix is set.
     */
    public LinearLayout field10DropdownLayout;
    public ImageView field1FileImage;
    public LinearLayout field8TextboxMultilineLayout;
    /**
     * Shows the name picked for field ten in showSecondarySearchDialog. validateOptionTwo checks
     * this text, while primaryValue returns field10DropdownValue.
     */
    public EditText amountEdit;
    public LinearLayout cardLayout;
    /**
     * Field eight's multiline input, selected by requiresSectionTwoInputB.
     */
    public EditText cardEdit;
    /**
     * Field six's single-line input, returned trimmed by getField6Value.
     */
    public EditText cardNumberEdit;
    public TextView cardLabel;
    public TextView cardTitleLabel;
    public LinearLayout cardListLayout;
    public LinearLayout field6TextboxMultilineLayout;
    public EditText field8DropdownEdit;
    public LinearLayout field4TextboxLayout;
    public EditText field6TextboxMultilineEdit;
    /**
     * Field four's single-line input, returned trimmed by getSecondFieldValue.
     */
    public EditText extraInput;
    public TextView field6TextboxMultilineError;
    public LinearLayout field10FileLayout;
    public TextView dthLabel;
    /**
     * Container of field six's dropdown.
     */
    public LinearLayout dthLayout;
    public TextView dthStatusLabel;
    public LinearLayout amountLayout;
    /**
     * Shows the name picked for field six in showFirstSelectDialog. The value sent is
     * field6DropdownValue.
     */
    public EditText dthEdit;
    /**
     * ImageView kept GONE that decodes field ten's picked image under request code 1010.
     */
    public ImageView dthIcon;
    public LinearLayout field2TextboxLayout;
    /**
     * Field four's multiline input.
     */
    public EditText confirmEdit;
    /**
     * Field two's single-line input, returned trimmed by tertiaryValue.
     */
    public EditText cardEdit2;
    public TextView amountError;
    public LinearLayout field8FileLayout;
    public TextView field2TextboxError;
    public LinearLayout customerLayout;
    public TextView field8FileText;
    public LinearLayout field2TextboxMultilineLayout;
    /**
     * Shows the name picked for field four in showBranchDialog. getSecondFieldValue sends
     * billerName instead.
     */
    public EditText billEdit;
    public ImageView field8FileImage;
    public EditText field2TextboxMultilineEdit;
    public TextView balanceText;
    public LinearLayout field6FileLayout;
    /**
     * Container of field two's dropdown.
     */
    public LinearLayout amountLayout2;
    public TextView broadbandLabel;
    /**
     * Shows the name picked for field two in showTertiarySearchDialog. tertiaryValue sends
     * tertiaryDirectValue.
     */
    public EditText broadbandEdit;
    /**
     * ImageView kept GONE that decodes field six's picked image under request code 106.
     */
    public ImageView broadbandIcon;
    /**
     * Main number input (R.id.mnlabel). Its hint, input type and length bounds come from the
     * operator entry. Its trimmed text is the number both requests send and the confirm dialog
     * shows.
     */
    public EditText emailEdit;
    /**
     * Field four's file row.
     */
    public LinearLayout bankPanel;
    /**
     * Display name of the image or PDF picked for field four.
     */
    public TextView amountLabel2;
    public ImageView field4FileImage;
    /**
     * Container of field nine's single-line input.
     */
    public LinearLayout containerLayout;
    /**
     * Amount entry. configureFields fills and locks it for fixed-price operators, onResult fills
     * it from a fetched bill, and its watcher keeps the pay button label in step with it.
     */
    public EditText amountInput;
    public LinearLayout field2FileLayout;
    /**
     * Field nine's single-line input, selected by requiresSectionThreeInputA.
     */
    public EditText field9TextboxEdit;
    public TextView field2FileText;
    public TextView field9TextboxError;
    /**
     * Only its hint is set, from the operator's note.
     */
    public TextView noteText;
    /**
     * ImageView kept GONE that decodes field two's picked image under request code 102.
     */
    public ImageView arrowImageView;
    public LinearLayout field9TextboxMultilineLayout;
    /**
     * Container of field seven's single-line input.
     */
    public LinearLayout emiLayout;
    /**
     * Field nine's multiline input, selected by requiresSectionThreeInputB.
     */
    public EditText emiEdit;
    /**
     * Field seven's single-line input, selected by field7TextboxShown.
     */
    public EditText emiAmountEdit;
    public TextView emiLabel;
    public TextView emiTitleLabel;
    public LinearLayout emiListLayout;
    /**
     * Container of field seven's multiline input.
     */
    public LinearLayout addInfoLayout;
    public EditText field9DropdownEdit;
    public LinearLayout field5TextboxLayout;
    public EditText field7TextboxMultilineEdit;
    /**
     * Field five's single-line input, returned trimmed by getThirdFieldValue.
     */
    public EditText challanEdit;
    public TextView challanLabel;
    public TextView field5TextboxError;
    /**
     * Container of field seven's dropdown.
     */
    public LinearLayout challanLayout;
    public LinearLayout field5TextboxMultilineLayout;
    public EditText field7DropdownEdit;
    public LinearLayout field3TextboxLayout;
    public EditText field5TextboxMultilineEdit;
    /**
     * Field three's single-line input.
     */
    public EditText field3Text;
    public TextView field5TextboxMultilineError;
    public LinearLayout field9FileLayout;
    /**
     * Session store read for the notice, balances, API token, the pin switch and the
     * customer-number switch. It is created in onCreate before any method that reads it.
     */
    public SessionManager repository;
    public TextView field3TextboxError;
    /**
     * Container of field five's dropdown.
     */
    public LinearLayout complaintLayout;
    /**
     * Display name of the image or PDF picked for field nine.
     */
    public TextView complaintStatusLabel;
    /**
     * Copied from the operator's enablefetchbill flag. When true, configureFields shows the
     * view-bill button and hides the amount row and pay button until a bill arrives.
     */
    public boolean isBusy = false;
    /**
     * Compared with AppConfig.categoryFastag to force capital letters, and with "Electricity"
     * to show the customer-number row. Both comparisons are exact and case-sensitive.
     */
    public String serviceType = "Recharge";
    /**
     * Operator code from the intent. It selects the operator entry, filters every dropdown source
     * list by getId, and is sent as the operator parameter. validateOperator rejects it when it is
     * null or empty.
     */
    public String selectedId = "";
    /**
     * Inclusive length bounds for the trimmed number, replaced by the matching operator's
     * mnlengthmin and mnlengthmax.
     */
    public int minDigits = 1;
    public int maxDigits = 9;
    /**
     * Error text shown for the number. configureFields rebuilds it as "invalid " plus the
     * operator's number label.
     */
    public String invalidPrefix = "invalid ";
    /**
     * Inclusive amount bounds, replaced by the matching operator's minamt and maxamt. The defaults
     * stay in force when no enabled operator matches.
     */
    public int minAmount = 1;
    public int maxAmount = 100000;
    /**
     * Error text shown for every failed amount check, built from the operator's amount label.
     */
    public String amountError2 = "invalid ";
    /**
     * Set only by field one's branches in configureFields. It gates validateOptionOne and
     * secondaryValue.
     */
    public boolean anyFieldShown = false;
    public boolean field1TextboxShown = false;
    public boolean field1TextboxMultilineShown = false;
    public boolean field1DropdownShown = false;
    public boolean field1FileShown = false;
    /**
     * Message shown when field one is mandatory and left empty.
     */
    public String field1Error = "invalid ";
    /**
     * Field one's dropdown label, reused as the hint of its picker's search box.
     */
    public String field1Label = "";
    /**
     * Field one's mandatory flag from the operator entry. Without it, validateOptionOne passes
     * whatever the field holds.
     */
    public boolean field1Mandatory = false;
    /**
     * Field two's flags follow field one's pattern: one shown flag, one flag per shape, and a
     * mandatory flag. At most one shape flag is set true per configureFields run.
     */
    public boolean field2Shown = false;
    public boolean field2TextboxShown = false;
    public boolean field2TextboxMultilineShown = false;
    public boolean field2DropdownShown = false;
    public boolean field2FileShown = false;
    public String field2Error = "invalid ";
    public String field2Label = "";
    public boolean field2Mandatory = false;
    /**
     * Field three's flags follow the same pattern. Its error text is invalidPrefix2, and its
     * dropdown label is currentStatus.
     */
    public boolean field3Shown = false;
    public boolean field3TextboxShown = false;
    public boolean field3TextboxMultilineShown = false;
    public boolean field3DropdownShown = false;
    public boolean field3FileShown = false;
    /**
     * Message shown when field three is mandatory and empty.
     */
    public String invalidPrefix2 = "invalid ";
    /**
     * Field three's dropdown label, reused as the hint of showIfscDialog's search box.
     */
    public String currentStatus = "";
    /**
     * Base64 of the image or PDF picked for field three, under codes 103 and 113. It is null until
     * a pick is made.
     */
    public String lastValue = null;
    public boolean field3Mandatory = false;
    /**
     * Field four's flags. Its mandatory flag is named confirmed, its label bankSearchHint, and its
     * message broadbandMessage.
     */
    public boolean field4Shown = false;
    public boolean field4TextboxShown = false;
    public boolean field4TextboxMultilineShown = false;
    public boolean field4DropdownShown = false;
    public boolean field4FileShown = false;
    /**
     * Message shown when field four is mandatory and empty.
     */
    public String broadbandMessage = "invalid ";
    /**
     * Field four's dropdown label, used as the hint in showBranchDialog.
     */
    public String bankSearchHint = "";
    /**
     * Field four's mandatory flag. validateOptionFive checks input only when both this and
     * field4Shown are true.
     */
    public boolean confirmed = false;
    /**
     * Field five's flags. Its label is branchSearchHint and its message field5Error.
     */
    public boolean field5Shown = false;
    public boolean field5TextboxShown = false;
    public boolean field5TextboxMultilineShown = false;
    public boolean field5DropdownShown = false;
    public boolean field5FileShown = false;
    public String field5Error = "invalid ";
    /**
     * Field five's dropdown label, used as the hint in showBankDialog.
     */
    public String branchSearchHint = "";
    public boolean field5Mandatory = false;
    /**
     * Field six's flags. Its label is field6Label and its message field6Error.
     */
    public boolean field6Shown = false;
    public boolean field6TextboxShown = false;
    public boolean field6TextboxMultilineShown = false;
    public boolean field6DropdownShown = false;
    public boolean field6FileShown = false;
    public String field6Error = "invalid ";
    /**
     * Field six's dropdown label, used as the hint in showFirstSelectDialog.
     */
    public String field6Label = "";
    public boolean field6Mandatory = false;
    /**
     * Field seven's shown and shape flags. Its file flag is requiresPhotoSeven, and its mandatory
     * flag is sectionOneVisible.
     */
    public boolean field7Shown = false;
    public boolean field7TextboxShown = false;
    public boolean field7TextboxMultilineShown = false;
    public boolean field7DropdownShown = false;
    /**
     * Set to this activity in onCreate. Dialogs, adapters, the connectivity check and both request
     * managers use it.
     */
    public Context context;

    /**
     * Base64 of the image or PDF picked for field one, under codes 101 and 111. It is null until a
     * pick, and configureFields does not reset it.
     */
    public String optionOneFourthValue = null;
    /**
     * Base64 of field two's pick, under codes 102 and 112. tertiaryValue returns it for the file
     * shape.
     */
    public String optionThreeFourthValue = null;
    /**
     * Base64 of field four's pick, under codes 104 and 114.
     */
    public String optionFiveFourthValue = null;
    /**
     * Base64 of field five's pick, under codes 105 and 115.
     */
    public String branchFallbackValue = null;
    /**
     * Base64 of field six's pick, under codes 106 and 116.
     */
    public String optionSevenFourthValue = null;
    /**
     * Field seven's file-shape flag, tested last by validateSectionOne and getFieldSevenValue.
     */
    public boolean requiresPhotoSeven = false;
    /**
     * These messages are shown by the MessageDialog call when the matching section fails validation.
     * errorPrefix1 is for section one, emiMessage for section two and errorPrefix3 for section
     * three.
     */
    public String errorPrefix1 = "invalid ";
    /**
     * Base64 of field seven's pick, under codes 107 and 117. It is null until a pick.
     */
    public String pendingEmi = null;

    /**
     * Field seven's mandatory flag, read only by validateSectionOne.
     */
    public boolean sectionOneVisible = false;
    /**
     * Field eight's shown flag. requiresSectionTwoInputA, B and C mark its textbox, multiline and
     * dropdown shapes.
     */
    public boolean isOutputSourceSet = false;
    public boolean requiresSectionTwoInputA = false;
    public boolean requiresSectionTwoInputB = false;
    public boolean requiresSectionTwoInputC = false;
    /**
     * Field eight's file-shape flag.
     */
    public boolean requiresPhotoEight = false;
    public String emiMessage = "invalid ";
    /**
     * Base64 of field eight's pick, under codes 108 and 118. It is null until a pick.
     */
    public String outputLabel = null;

    /**
     * Field eight's mandatory flag, read by validateSectionTwo.
     */
    public boolean flagSet = false;
    /**
     * Field nine's shown flag. requiresSectionThreeInputA and B mark its textbox and multiline
     * shapes.
     */
    public boolean isTertiarySourceSet = false;
    public boolean requiresSectionThreeInputA = false;
    public boolean requiresSectionThreeInputB = false;
    /**
     * Field nine's dropdown-shape flag.
     */
    public boolean isReady = false;
    /**
     * Field nine's file-shape flag.
     */
    public boolean requiresPhotoNine = false;
    public String errorPrefix3 = "invalid ";
    /**
     * Base64 of field nine's pick, under codes 109 and 119. It is null until a pick.
     */
    public String pendingMobile = null;
    /**
     * Field nine's mandatory flag, read by validateSectionThree.
     */
    public boolean flagOne = false;

    /**
     * Base64 of field ten's pick, under codes 1010 and 1110. primaryValue returns it for the file
     * shape.
     */
    public String optionTwoFourthValue = null;

    public AppUtils presenter;
    /**
     * This activity as FileSearchCallback. submitRequest passes it so the bill reply reaches this
     * instance.
     */
    public FileSearchCallback callback;
    /**
     * This activity as BeneficiaryResultListener. sendRecharge passes it to EkoRequestManager for
     * the recharge reply.
     */
    public BeneficiaryResultListener callback2;
    /**
     * Customer-number entry. It is shown only under the condition in validateCustomerNumber. Both
     * requests read it directly instead of taking it as a parameter.
     */
    public EditText customerNumberInput;
    public TextView customerNumberError;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Pay button. Its label is rebuilt with the amount whenever the amount changes or a bill
     * arrives.
     */
    public Button rechargeButton;
    public TextView caText;
    public TextView billCustName;
    public TextView emailErrorLabel;
    public TextView billNumber;
    public TextView billAmount;
    public TextView billDate;
    public TextView billPeriod;
    public TextView billStatus;
    public TextView amountErrorLabel;
    public TextView billDue;
    public TextView billMax;
    public TextView acPay;
    public TextView acPartPayment;
    /**
     * Receives the joined name : value lines from AppData.addInfoItems in onResult.
     */
    public TextView addInfo;
    /**
     * Single-line notice text. It is selected after being set so that it can scroll as a marquee.
     */
    public TextView marqueeText;
    /**
     * Balance display written by refreshBalance.
     */
    public TextView balanceLabel2;
    /**
     * Shows the operator name passed in the intent.
     */
    public TextView dueLabel;
    /**
     * Operator icon loaded from branchName. Its drawable is reused as the confirm dialog's icon.
     */
    public ImageView iconImage;
    /**
     * Non-cancelable progress dialog. It is shown during both requests and hidden in onResult and
     * onRechargeResult.
     */
    public ProgressDialog progressDialog;
    /**
     * Operator name from the intent. It appears in dueLabel, on the confirm dialog and in the pin
     * screen summary.
     */
    public String bankName = "";
    /**
     * Operator icon reference from the intent. It is passed to ImageLoader and forwarded to
     * TransactionPinActivity.
     */
    public String branchName = "";
    /**
     * Toolbar title from the intent. The default "Pay" applies when no extras are present.
     */
    public String defaultAction = "Pay";
    public RequestCompleteListener inputListener = null;
    /**
     * Builder of the most recently opened picker for fields three to nine. Each of those dialogs
     * overwrites it.
     */
    public AlertDialog.Builder dialog;
    /**
     * Search box of whichever picker opened last. Every picker dialog reassigns it.
     */
    public EditText searchField;
    /**
     * Label in the last opened picker that echoes the chosen value. Row taps write to whatever
     * this field holds at the time of the tap, which is the label of the newest dialog.
     */
    public TextView ifscSelectLabel;
    /**
     * Names listed in field one's picker. loadOneNames rebuilds it, and search replaces it with
     * the filtered list.
     */
    public ArrayList<String> filteredOneNames;
    /**
     * Names listed in field two's picker, rebuilt by loadTwoNames.
     */
    public ArrayList<String> filteredTwoNames;
    /**
     * Names listed in field six's picker, rebuilt by loadSixNames.
     */
    public ArrayList<String> firstOptionNames;
    public ListView firstOptionListView;
    public ArrayAdapter<String> firstOptionAdapter;
    /**
     * Value of the fieldSevenList entry tapped for field seven. getFieldSevenValue returns it.
     */
    public String field7DropdownValue;
    /**
     * Field seven's dropdown label, used as its picker's search hint.
     */
    public String pendingTicket = "";
    /**
     * Names listed in field seven's picker, rebuilt by loadSevenNames.
     */
    public ArrayList<String> complaintItems;
    public ListView rechargeListView;
    public ArrayAdapter<String> operatorAdapter;
    /**
     * Value of the fieldEightList entry tapped for field eight.
     */
    public String field8DropdownValue;
    /**
     * Field eight's dropdown label, used as its picker's search hint.
     */
    public String pendingGas = "";
    /**
     * Names listed in field eight's picker, rebuilt by loadEightNames.
     */
    public ArrayList<String> dthItems;
    public ListView dthListView;
    public ArrayAdapter<String> meterAdapter;
    /**
     * Value of the fieldNineList entry tapped for field nine.
     */
    public String field9DropdownValue;
    /**
     * Field nine's dropdown label, used as its picker's search hint.
     */
    public String fourthSearchHint = "";
    /**
     * Names listed in field nine's picker, rebuilt by loadNineNames.
     */
    public ArrayList<String> challanItems;
    public ListView fourthOptionListView;
    public ArrayAdapter<String> fourthOptionAdapter;

    /**
     * Names listed in field ten's picker, rebuilt by loadTenNames.
     */
    public ArrayList<String> cardItems;

    /**
     * Names for field four's picker (bankItems) and field five's picker (billItems).
     */
    public ArrayList<String> bankItems, billItems;
    /**
     * Value of the fieldOneList entry tapped for field one. secondaryValue returns it for the
     * dropdown shape.
     */
    public String secondaryDirectValue;
    public ListView ifscListView;
    public ArrayAdapter<String> fieldAdapter;
    /**
     * Value of the fieldTenList entry tapped for field ten. primaryValue returns it.
     */
    public String field10DropdownValue;
    public ListView otpListView;
    public ArrayAdapter<String> secondaryAdapter;
    /**
     * Value of the fieldTwoList entry tapped for field two. tertiaryValue returns it.
     */
    public String tertiaryDirectValue;
    public ListView fifthOptionListView;
    public ArrayAdapter<String> fieldThreeAdapter;
    /**
     * Builder of the last field one, two or ten picker.
     */
    public AlertDialog.Builder dialogBuilder;
    public boolean flagThree = false;
    public boolean flagFour = false;
    public boolean flagFive = false;
    public boolean flagSix = false;
    /**
     * Values tapped for field four (billerName) and field five (ifscValue), read by
     * getSecondFieldValue and getThirdFieldValue.
     */
    public String billerName, ifscValue;
    public ListView bankListView;
    public ListView branchListView;
    public ArrayAdapter<String> bankAdapter, branchAdapter;
    /**
     * Value of the fieldSixList entry tapped for field six, returned by getField6Value.
     */
    public String field6DropdownValue;
    /**
     * Field 10's file flag, mandatory flag, error text and dropdown label, set in configureFields
     * beside flagFour (shown), flagThree (textbox), flagFive (multiline) and flagSix (dropdown).
     */
    public boolean field10FileShown = false;
    public boolean flagSeven = false;
    public String mobileMessage = "invalid ";
    /**
     * Also used as the hint of the search box in showSecondarySearchDialog.
     */
    public String pendingComplaint = "";




    /**
     * One switch handles every click wired to this listener. Dropdown search buttons open a
     * picker, file buttons start a PDF chooser, and image buttons open the image picker. Recharge
     * and view_bill run the validator chain. Each case has its own try, so a failure on one button
     * only logs, and the outer catch reports anything else.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {


                case R.id.showfield1_dropdown_search:
                    try {
                        // The picker opens only when its source list has at least one item.
                        // Otherwise the tap does nothing and shows no message.
                        if (AppData.fieldOneList != null && AppData.fieldOneList.size() > 0) {
                            showPrimarySearchDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Field two's button opens showTertiarySearchDialog, and field ten's button opens
                // showSecondarySearchDialog. Each button is tied to its list by field number, not
                // by the dialog's name.
                case R.id.showfield2_dropdown_search:
                    try {
                        if (AppData.fieldTwoList != null && AppData.fieldTwoList.size() > 0) {
                            showTertiarySearchDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield10_dropdown_search:
                    try {
                        if (AppData.fieldTenList != null && AppData.fieldTenList.size() > 0) {
                            showSecondarySearchDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Fields three, four and five use showIfscDialog, showBranchDialog and
                // showBankDialog. These store bankNameValue, billerName and ifscValue.
                case R.id.showfield3_dropdown_search:
                    try {
                        if (AppData.fieldThreeList != null && AppData.fieldThreeList.size() > 0) {
                            showIfscDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield4_dropdown_search:
                    try {
                        if (AppData.fieldFourList != null && AppData.fieldFourList.size() > 0) {
                            showBranchDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield5_dropdown_search:
                    try {
                        if (AppData.fieldFiveList != null && AppData.fieldFiveList.size() > 0) {
                            showBankDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Fields six to nine use the four select dialogs in order. They store
                // field6DropdownValue through field9DropdownValue.
                case R.id.showfield6_dropdown_search:
                    try {
                        if (AppData.fieldSixList != null && AppData.fieldSixList.size() > 0) {
                            showFirstSelectDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield7_dropdown_search:
                    try {
                        if (AppData.fieldSevenList != null && AppData.fieldSevenList.size() > 0) {
                            showSecondSelectDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield8_dropdown_search:
                    try {
                        if (AppData.fieldEightList != null && AppData.fieldEightList.size() > 0) {
                            showThirdSelectDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield9_dropdown_search:
                    try {
                        if (AppData.fieldNineList != null && AppData.fieldNineList.size() > 0) {
                            showFourthSelectDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                // the request code tells which field the picked PDF belongs to
                case R.id.showfield1_file_search:
                    try {
                        // ACTION_GET_CONTENT with type application/pdf lets the user choose a PDF
                        // from any provider that offers one. The returned URI is handled in
                        // onActivityResult under the same code.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 111);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield2_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 112);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Field ten's PDF code is 1110, the exact value onActivityResult tests for that
                // field.
                case R.id.showfield10_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 1110);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield3_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 113);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield4_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 114);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield5_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 115);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield6_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 116);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield7_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 117);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield8_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 118);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield9_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 119);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                case R.id.showfield1_image_search:
                    try {
                        // Field N uses 100+N for images and 110+N for PDFs. Field ten is the
                        // exception and uses 1010 and 1110. For example, field three uses 103 and
                        // 113.
                        openImagePicker(101);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield2_image_search:
                    try {
                        openImagePicker(102);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield10_image_search:
                    try {
                        openImagePicker(1010);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield3_image_search:
                    try {
                        openImagePicker(103);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield4_image_search:
                    try {
                        openImagePicker(104);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield5_image_search:
                    try {
                        openImagePicker(105);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield6_image_search:
                    try {
                        openImagePicker(106);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield7_image_search:
                    try {
                        openImagePicker(107);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield8_image_search:
                    try {
                        openImagePicker(108);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield9_image_search:
                    try {
                        openImagePicker(109);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.recharge:

                    try {
                        // The && chain stops at the first failing check, so at most one message
                        // appears per tap. The order is operator, number, customer number, fields
                        // one to nine, field ten, then amount. The validator names do not follow
                        // field numbers: validateOptionThree covers field two, validateOptionFour
                        // field three, and so on up to validateOptionSeven for field six.
                        if (validateOperator() && validateNumber() && validateCustomerNumber() && validateOptionOne() && validateOptionThree() &&
                                validateOptionFour() && validateOptionFive() && validateOptionSix() &&
                                validateOptionSeven() && validateSectionOne() &&
                                validateSectionTwo() && validateSectionThree() && validateOptionTwo()
                                && validateAmount()) {
                            // The confirm dialog shows the operator icon, the amount after
                            // AppConfig.rupeePrefix, the operator name and the number, all as they
                            // stand when validation passed.
                            new ConfirmDialog.Builder(DyanmicActivity.this)
                                    .setIcon(iconImage.getDrawable())
                                    .setAmount(AppConfig.rupeePrefix + amountInput.getText().toString().trim())
                                    .setOperator(bankName)
                                    .setNumber(emailEdit.getText().toString().trim())
                                    .setCancelColor(R.color.red)
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setCancelListener(new ConfirmDialog.CancelListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            // Cancel clears the number and the amount, so they
                                            // are not carried into the next attempt.
                                            dialog.dismiss();
                                            emailEdit.setText("");
                                            amountInput.setText("");
                                        }
                                    })
                                    .setConfirmText(getResources().getString(R.string.Continue))
                                    .setConfirmColor(R.color.green)
                                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            // The dialog is dismissed before sendRecharge runs. The
                                            // values passed are read and trimmed at the moment
                                            // Continue is tapped, not when the dialog was built.
                                            dialog.dismiss();
                                            // The arguments follow field order into sendRecharge.
                                            // secondaryValue is field one, tertiaryValue field
                                            // two, getFirstFieldValue field three,
                                            // getSecondFieldValue field four, getThirdFieldValue
                                            // field five, then fields six to nine, and
                                            // primaryValue is field ten.
                                            sendRecharge(emailEdit.getText().toString().trim(),
                                                    amountInput.getText().toString().trim(),
                                                    selectedId, secondaryValue(), tertiaryValue(), getFirstFieldValue(),
                                                    getSecondFieldValue(), getThirdFieldValue(),
                                                    getField6Value(), getFieldSevenValue(), getFieldEightValue(), getFieldNineValue(),primaryValue());
                                        }
                                    }).build().show();
                        }
                        // This runs whether or not validation passed. Validators call focusView,
                        // which can ask for the keyboard, so hiding it here afterwards is what
                        // leaves it closed.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        DyanmicActivity.this.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;

                case R.id.view_bill:
                    try {
                        // Same chain as the pay button but without validateAmount, so a bill can
                        // be fetched while the amount is still empty.
                        if (validateOperator() && validateNumber() && validateCustomerNumber() && validateOptionOne() && validateOptionThree() &&
                                validateOptionFour() && validateOptionFive() && validateOptionSix() &&
                                validateOptionSeven() && validateSectionOne() &&
                                validateSectionTwo() && validateSectionThree() && validateOptionTwo()) {
                            // Sends the same field values in the same order as sendRecharge,
                            // without an amount. The reply arrives at onResult.
                            submitRequest(emailEdit.getText().toString().trim(), selectedId, secondaryValue(),
                                    tertiaryValue(), getFirstFieldValue(), getSecondFieldValue(), getThirdFieldValue(), getField6Value(),
                                    getFieldSevenValue(), getFieldEightValue(), getFieldNineValue(), primaryValue()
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

    /**
     * Sets up the fixed views, the watchers and the click listeners, then calls configureFields
     * last. The soft-input mode is set before super.onCreate and again after wiring. Everything
     * after setContentView shares one try, so an exception skips the remaining setup and is
     * logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        DyanmicActivity.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyanmic);

        try {

            // The activity registers itself under every listener role. AppConfig.cachedRequestCompleteListener
            // keeps this instance in a static field until something else replaces it or this
            // activity is destroyed.
            context = this;
            // context, callback, callback2 and inputListener all refer to this activity. Later
            // calls pass whichever of them the target API expects.
            callback = this;
            callback2 = this;
            inputListener = this;
            AppConfig.cachedRequestCompleteListener = this;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each extra replaces its field's default. A key absent from the bundle yields
                // null, so serviceType, selectedId or the name fields can become null here.
                serviceType = (String) bundle.get(AppConfig.typeKeyAlt);
                selectedId = (String) bundle.get(AppConfig.opCodeTag);
                branchName = (String) bundle.get(AppConfig.opIconTag);
                bankName = (String) bundle.get(AppConfig.opNameTag);
                defaultAction = (String) bundle.get(AppConfig.titleKey);

            }

            // repository must exist before refreshBalance and the notice below read it.
            repository = new SessionManager(context);
            presenter = new AppUtils(context);
            progressDialog = new ProgressDialog(this);
            // The progress dialog cannot be dismissed by the user. Only hideProgress closes it.
            progressDialog.setCancelable(false);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(defaultAction);
            setSupportActionBar(toolbar);
            // setSupportActionBar just installed the toolbar, which is why getSupportActionBar is
            // not null here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            marqueeText = findViewById(R.id.marqueetext);
            marqueeText.setSingleLine(true);
            // The notice is parsed as HTML. Selecting the single-line view is what lets its
            // marquee scroll.
            marqueeText.setText(Html.fromHtml(repository.getNotice()));
            marqueeText.setSelected(true);
            balanceLabel2 = findViewById(R.id.balance);
            // Needs balanceLabel2, which was found on the line above.
            refreshBalance();

            iconImage = (ImageView) findViewById(R.id.icon);
            // branchName is passed to ImageLoader as the icon source, with null for the third
            // argument.
            ImageLoader.load(iconImage, branchName, null);

            dueLabel = findViewById(R.id.input_op);
            dueLabel.setText(bankName);

            emailEdit = (EditText) findViewById(R.id.mnlabel);
            // The number and then the customer number are each given focus. Either call asks for
            // the keyboard when its view accepts focus.
            focusView(emailEdit);
            emailErrorLabel = (TextView) findViewById(R.id.errormnlabel);

            // One FieldTextWatcher class serves the number, amount and customer-number inputs,
            // switching on the watched view's id.
            emailEdit.addTextChangedListener(new FieldTextWatcher(emailEdit));
            amountInput = findViewById(R.id.input_amount);
            amountErrorLabel = (TextView) findViewById(R.id.errorinputAmount);
            noteText = (TextView) findViewById(R.id.note);
            amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
            customerNumberInput = findViewById(R.id.mnno);
            focusView(customerNumberInput);
            customerNumberError = (TextView) findViewById(R.id.errormnno);
            customerNumberInput.addTextChangedListener(new FieldTextWatcher(customerNumberInput));
            rechargeButton = findViewById(R.id.recharge);
            findViewById(R.id.recharge).setOnClickListener(this);
            findViewById(R.id.view_bill).setOnClickListener(this);
            DyanmicActivity.this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            caText = findViewById(R.id.ca_text);
            billCustName = findViewById(R.id.bill_cust_name);
            billNumber = findViewById(R.id.bill_number);
            billAmount = findViewById(R.id.b_amt);
            billDate = findViewById(R.id.billdate);
            billPeriod = findViewById(R.id.billperiod);
            billStatus = findViewById(R.id.b_status);
            billDue = findViewById(R.id.b_due);
            billMax = findViewById(R.id.b_max);
            acPay = findViewById(R.id.ac_pay);
            acPartPayment = findViewById(R.id.ac_part_ment);
            addInfo = (TextView) findViewById(R.id.addinfo);

            findViewById(R.id.view_bill).setOnClickListener(this);
            // The bill panel starts hidden. onResult shows it only when a bill arrives.
            findViewById(R.id.txt).setVisibility(View.GONE);
            // configureFields runs last because it uses emailEdit, amountInput and noteText, which
            // are found above.
            configureFields();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Applies the enabled operator entry whose provider code equals selectedId. It sets the number
     * hint, type and bounds, the amount hint, bounds and fixed price, and the note, then
     * configures fields one to ten, the error texts and the fetch-bill layout. Each field block
     * looks up and clears the views of all four shapes, wires its buttons, then shows one shape
     * and sets its flags. It runs from onCreate and again after a recharge result or pin hand-off.
     */
    public final void configureFields() {

        try {

            // Runs first so that, after a recharge, the balance onRechargeResult just stored is
            // shown.
            refreshBalance();

            if (AppData.operators != null && AppData.operators.size() > 0) {

                for (int i = 0; i < AppData.operators.size(); i++) {

                    // An entry applies only if it is enabled and its provider code matches
                    // exactly. If several match, each is applied in turn and the last one wins.
                    // With no match, the number and amount bounds keep their current values.
                    if (AppData.operators.get(i).getProvidercode().equals(selectedId) && AppData.operators.get(i).getIsenabled().equals("true")) {

                        emailEdit.setHint(AppData.operators.get(i).getMnlabel());
                        minDigits = AppData.operators.get(i).getMnlengthmin();
                        maxDigits = AppData.operators.get(i).getMnlengthmax();

                        // A data type other than ALPHANUMERIC or NUMERIC leaves the number field's
                        // input type unchanged.
                        if (AppData.operators.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.operators.get(i).getMndatatype().equals("NUMERIC")) {
                            emailEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        // setInputType replaces the value chosen just above rather than adding to
                        // it. For this service the number field becomes a text field with the
                        // capital-letters flag.
                        if (serviceType.equals(AppConfig.categoryFastag))
                            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                        amountInput.setHint(AppData.operators.get(i).getAmtlabel());
                        minAmount = AppData.operators.get(i).getMinamt();
                        maxAmount = AppData.operators.get(i).getMaxamt();

                        // A fixed-price operator fills the amount and makes it read-only;
                        // setKeyListener(null) blocks typing even if focus arrives. Setting the
                        // text fires the amount watcher, so validateAmount runs on the price and
                        // the pay button label gets it.
                        if (AppData.operators.get(i).getIsfixedprice().equals("true")) {

                            amountInput.setText(AppData.operators.get(i).getPrice());
                            amountInput.setFocusable(false);
                            amountInput.setEnabled(false);
                            amountInput.setCursorVisible(false);
                            amountInput.setKeyListener(null);
                            amountInput.setBackgroundColor(Color.TRANSPARENT);
                        }

                        noteText.setHint(AppData.operators.get(i).getNote());

                        // Views are looked up and cleared on every call, so running
                        // configureFields again also wipes what the user typed into the extra
                        // fields. Stored picker values and file encodings are left untouched.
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
                        // Setting the listener again on a repeat call replaces the earlier one
                        // rather than adding a second.
                        findViewById(R.id.showfield1_dropdown_search).setOnClickListener(this);
                        field1FileLayout = (LinearLayout) findViewById(R.id.showfield1_1_file);
                        field1FileText = (TextView) findViewById(R.id.showfield1_file);
                        field1FileText.setText("");
                        findViewById(R.id.showfield1_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield1_file_search).setOnClickListener(this);
                        field1FileImage = (ImageView) findViewById(R.id.field1_file);

                        // Shapes are tested in the order textbox, multiline, dropdown, file. A
                        // showfield1 other than "true", or an unrecognised type, reaches the else
                        // branch, which hides all four shapes.
                        if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("textbox")) {

                            anyFieldShown = true;
                            field1TextboxShown = true;
                            bankLayout.setVisibility(View.VISIBLE);
                            branchInput.setHint(AppData.operators.get(i).getField1label());

                            // Any datatype other than NUMERIC gives a plain text field.
                            if (AppData.operators.get(i).getField1datatype().equals("ALPHANUMERIC")) {
                                branchInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField1datatype().equals("NUMERIC")) {
                                branchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                branchInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            // Here the capitals flag is set alone, without TYPE_CLASS_TEXT, so it
                            // replaces the type chosen just above.
                            if (serviceType.equals(AppConfig.categoryFastag))
                                branchInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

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
                            // Fills filteredOneNames now, so the names are ready before the picker
                            // first opens.
                            loadOneNames();
                            field1Mandatory = AppData.operators.get(i).isField1ismandatory();

                        } else if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("file")) {

                            anyFieldShown = true;
                            field1FileShown = true;
                            field1FileLayout.setVisibility(View.VISIBLE);
                            field1FileText.setHint(AppData.operators.get(i).getField1label());
                            // The image view stays hidden. It is only used to decode a picked
                            // image in onActivityResult.
                            field1FileImage.setVisibility(View.GONE);
                            field1Mandatory = AppData.operators.get(i).isField1ismandatory();

                        } else {

                            // Clearing anyFieldShown here is how validateOptionOne and
                            // secondaryValue learn that field one is off.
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

                        // Field two repeats field one's pattern with its own views and flags. Its
                        // dropdown label is stored in field2Label for the picker hint.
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

                        // Field three follows the same pattern. Its dropdown label goes to
                        // currentStatus, and its multiline container is dropdownLayout.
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

                        // Field four follows the same pattern. Its mandatory flag is stored in
                        // confirmed and its dropdown label in bankSearchHint.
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

                        // Field five follows the same pattern. Its dropdown label goes to
                        // branchSearchHint, and its dropdown container is complaintLayout.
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

                        // Field six follows the same pattern. Its textbox container is cardLayout,
                        // and its dropdown container is dthLayout.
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

                        // Field seven uses different flag names: sectionOneVisible receives the
                        // mandatory flag and requiresPhotoSeven marks the file shape.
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

                            // sectionOneVisible takes field seven's mandatory flag.
                            // validateSectionOne reads it.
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
                            // requiresPhotoSeven, not a field7File flag, marks the file shape.
                            // validateSectionOne and getFieldSevenValue test it.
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

                        // Field eight sets isOutputSourceSet as its shown flag,
                        // requiresSectionTwoInputA, B or C for the text and dropdown shapes,
                        // requiresPhotoEight for file, and flagSet as mandatory.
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

                        // Field nine sets isTertiarySourceSet as its shown flag,
                        // requiresSectionThreeInputA or B for the text shapes, isReady for
                        // dropdown, requiresPhotoNine for file, and flagOne as mandatory.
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

                        // Field ten sets flagFour as its shown flag, flagThree, flagFive or
                        // flagSix for textbox, multiline or dropdown, and flagSeven as mandatory.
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

                        // Each message is "invalid " plus the label, so a label "Consumer No"
                        // gives "invalid Consumer No". Messages are built even for hidden fields,
                        // whose validators then skip them.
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
                        isBusy = AppData.operators.get(i).isEnablefetchbill();

                        // Operators that fetch the bill hide the manual amount entry
                        if (isBusy) {

                            // With fetch-bill on, the amount row and pay button stay hidden until
                            // onResult receives a bill amount. The amount error label is hidden
                            // too, so an earlier message does not remain.
                            findViewById(R.id.view_bill).setVisibility(View.VISIBLE);
                            findViewById(R.id.Amt).setVisibility(View.GONE);
                            findViewById(R.id.errorinputAmount).setVisibility(View.GONE);
                            findViewById(R.id.recharge).setVisibility(View.GONE);

                        } else {

                            // errorinputAmount is not touched on this path, so its current
                            // visibility is kept.
                            findViewById(R.id.view_bill).setVisibility(View.GONE);
                            findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                            findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Runs even when no operator matched. The customer-number row follows the same session
            // switch and service type as validateCustomerNumber.
            if (repository.getShowCustomerNumber().equals("true") && serviceType.equals("Electricity"))
                findViewById(R.id.show_cust_no).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.show_cust_no).setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "UI");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Handles the recharge reply. A RECHARGE status with a bean shows a result dialog and resets
     * the form, ERROR shows the given message, and any other status shows the generic server text.
     * The progress dialog is hidden first in every path inside the try.
     */
    @Override
    public void onRechargeResult(String status, String message, RechargeBean rechargeBean) {
        try {
            hideProgress();
            // A RECHARGE status with a null bean falls through to the last else and shows the
            // server message.
            if (status.equals("RECHARGE") && rechargeBean != null) {
                Dialog dialog;
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED store the bean's balance. Any other bean status
                    // shows its dialog without changing the stored balance.
                    repository.setBalance(rechargeBean.getBalance());
                    dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(rechargeBean.getStatus()).setMessage(rechargeBean.getRemark());
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    repository.setBalance(rechargeBean.getBalance());
                    dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.pending)).setMessage(rechargeBean.getRemark());
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    repository.setBalance(rechargeBean.getBalance());
                    // FAILED and unknown statuses use dialog type 1, while SUCCESS and PENDING use
                    // SUCCESS_TYPE. PENDING is titled with the pending string instead of the raw
                    // status.
                    dialog = new MessageDialog(context, 1).setTitle(rechargeBean.getStatus()).setMessage(rechargeBean.getRemark());
                } else {
                    dialog = new MessageDialog(context, 1).setTitle(rechargeBean.getStatus()).setMessage(rechargeBean.getRemark());
                }
                dialog.show();
                emailEdit.setText("");
                amountInput.setText("");

                // Rebuilds the form, clearing the extra fields, and through refreshBalance shows
                // the balance stored above.
                configureFields();
            } else if (status.equals("ERROR"))
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            else
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Either forwards the payment to the pin screen or posts it to AppConfig.rechargeUrl. bank is
     * the operator code. optionOneValue to optionSevenValue are fields one to seven, and state,
     * rule and bankId are fields eight, nine and ten. With no connection, only an error dialog
     * appears and the form is left as typed.
     */
    public final void sendRecharge(String number, String amount, String bank, String optionOneValue, String optionTwoValue, String optionThreeValue, String optionFourValue, String optionFiveValue, String optionSixValue, String optionSevenValue, String state, String rule, String bankId) {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {
                // Both the per-service setting and the session setting must be exactly "true" for
                // the pin step. Otherwise the request is sent directly.
                if (AppUtils.getPinRequired(serviceType).equals("true") && repository.getPinRequired().equals("true")) {
                    // Summary for the pin screen. With operator X, number 12345 and amount 100, it
                    // has three lines: "Operator : X", "Number : 12345", then "Amount " followed
                    // by AppConfig.rupeePrefix and 100.
                    String textMessage = "Operator : "+ bankName +"\nNumber : "+number+"\nAmount "+ AppConfig.rupeePrefix +amount;
                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.typeKey, serviceType);
                    intent.putExtra(AppConfig.mnKey, number);
                    intent.putExtra(AppConfig.opKey, bank);
                    intent.putExtra(AppConfig.amountKey, amount);
                    // The customer number is read from the field here rather than passed in. It
                    // must still hold its value at this point, since validateCustomerNumber clears it
                    // when the check does not apply.
                    intent.putExtra(AppConfig.custMnKey, customerNumberInput.getText().toString().trim());
                    intent.putExtra(AppConfig.field1Key, optionOneValue);
                    intent.putExtra(AppConfig.field2Key, optionTwoValue);
                    intent.putExtra(AppConfig.field3Key, optionThreeValue);
                    intent.putExtra(AppConfig.field4Key, optionFourValue);
                    intent.putExtra(AppConfig.field5Key, optionFiveValue);
                    intent.putExtra(AppConfig.field6Key, optionSixValue);

                    intent.putExtra(AppConfig.field7Key, optionSevenValue);
                    intent.putExtra(AppConfig.field8Key, state);
                    intent.putExtra(AppConfig.field9Key, rule);
                    intent.putExtra(AppConfig.field10Key, bankId);

                    intent.putExtra(AppConfig.opIconTag, branchName);
                    intent.putExtra(AppConfig.textKey, textMessage);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The form is reset as soon as the pin screen starts. From here on the values
                    // travel only in the intent extras.
                    emailEdit.setText("");
                    amountInput.setText("");
                    configureFields();
                } else {
                    progressDialog.setMessage(AppConfig.pleaseWaitText);
                    showProgress();
                    Map<String, String> params = new HashMap<>();
                    // The API token is read from the session on each send.
                    params.put(AppConfig.apiTokenKey, repository.getApiToken());
                    params.put(AppConfig.mnKey, number);
                    params.put(AppConfig.opKey, bank);
                    params.put(AppConfig.amountKey, amount);
                    params.put(AppConfig.custMnKey, customerNumberInput.getText().toString().trim());
                    params.put(AppConfig.field1Key,optionOneValue);
                    params.put(AppConfig.field2Key,optionTwoValue);
                    params.put(AppConfig.field3Key,optionThreeValue);
                    params.put(AppConfig.field4Key,optionFourValue);
                    params.put(AppConfig.field5Key,optionFiveValue);
                    params.put(AppConfig.field6Key,optionSixValue);
                    params.put(AppConfig.field7Key,optionSevenValue);
                    params.put(AppConfig.field8Key,state);
                    params.put(AppConfig.field9Key,rule);
                    params.put(AppConfig.field10Key,bankId);

                    // Asks the server for a JSON reply, which the manager then hands to callback2.
                    params.put(AppConfig.formatKey, AppConfig.jsonKey);
                    // The reply is delivered to callback2. The form is cleared later in
                    // onRechargeResult, not here.
                    EkoRequestManager.getInstance(context).execute(callback2, AppConfig.rechargeUrl, params);
                }
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

// image picker
    public void openImagePicker(int num) {
        try {
            // Starts a gallery-only pick with cropping, a compression limit of 1024 and a result
            // bounded to 1080 by 1080 pixels. num comes back as the request code, which tells
            // onActivityResult which field to fill.
            ImagePicker.with(DyanmicActivity.this).crop().galleryOnly().compress(1024).maxResultSize(1080, 1080).saveDir(getExternalFilesDir(null)).saveDir(getExternalFilesDir(
                    Environment.DIRECTORY_DCIM)).saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker")).saveDir(getExternalFilesDir("ImagePicker")).saveDir(new File(getExternalCacheDir(), "ImagePicker")).saveDir(new File(getCacheDir(), "ImagePicker")).saveDir(new File(getFilesDir(), "ImagePicker")).start(num);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Shows the wallet balance that applies to serviceType. The value goes through Double, so a
     * stored "250" is shown as the prefix followed by "250.0".
     */
    public void refreshBalance(){
        try{
            // With provider types loaded, the entry whose type equals serviceType picks the main
            // or secondary wallet. If several entries match, the last one wins. If none match,
            // balanceLabel2 keeps its old text.
            if(AppData.providerTypes != null && AppData.providerTypes.size() > 0){
                for (int s = 0; s < AppData.providerTypes.size(); s++) {
                    if(AppData.providerTypes.get(s).getProvidertype().equals(serviceType)){
                        if(AppData.providerTypes.get(s).getUsemainwallet().equals("true")){
                            // Double.valueOf throws for a non-numeric stored balance. The catch
                            // below then leaves the label unchanged.
                            balanceLabel2.setText(AppConfig.rupeePrefix + Double.valueOf(repository.getBalance()).toString());
                        }else{
                            balanceLabel2.setText(AppConfig.rupeePrefix + Double.valueOf(repository.getDmrBalance()).toString());
                        }
                    }
                }

            }else{
                // Without provider types, the session's secondary-wallet switch alone decides
                // which balance is shown.
                if (repository.getSecondaryWalletEnabled().equals("true")) {
                    balanceLabel2.setText(AppConfig.rupeePrefix + Double.valueOf(repository.getDmrBalance()).toString());
                } else {
                    balanceLabel2.setText(AppConfig.rupeePrefix + Double.valueOf(repository.getBalance()).toString());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Length-only check of the trimmed mobile number against minDigits and maxDigits. Both failure
     * cases show the same invalidPrefix text.
     */
    public final boolean validateNumber() {
        try {

            // Example with bounds 10 and 10: "12345" fails here and "123456789012" fails the next
            // test. Only length is checked, not which characters were typed.
            if (emailEdit.getText().toString().trim().length() < minDigits) {
                emailErrorLabel.setText(invalidPrefix);
                emailErrorLabel.setVisibility(View.VISIBLE);
                focusView(emailEdit);

                return false;

            } else if (emailEdit.getText().toString().trim().length() > maxDigits) {
                emailErrorLabel.setText(invalidPrefix);
                emailErrorLabel.setVisibility(View.VISIBLE);
                focusView(emailEdit);

                return false;

            } else {
                emailErrorLabel.setVisibility(View.GONE);
                // focusView also runs on success, so a passing check still takes focus and asks
                // for the keyboard.
                focusView(emailEdit);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
            // An exception returns true, which lets the submit chain continue past this check.
            return true;
        }
    }

    /**
     * An empty amount fails with the same amountError2 message as an out-of-range one.
     */
    public final boolean validateAmount() {
        try {
            boolean ret;
            // Example with bounds 10 and 5000: "5" fails as 5.0 < 10.0, "5000.50" fails as above
            // 5000.0, and "5000" passes. A non-numeric entry makes parseDouble throw, and the
            // catch returns false without showing the error label.
            if (amountInput.getText().toString().trim().length() > 0) {
                // minAmount goes through a String only to become a double; the comparison itself
                // is numeric.
                if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                    amountErrorLabel.setText(amountError2);
                    amountErrorLabel.setVisibility(View.VISIBLE);
                    focusView(amountInput);
                    ret = false;
                } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                    amountErrorLabel.setText(amountError2);
                    amountErrorLabel.setVisibility(View.VISIBLE);
                    focusView(amountInput);
                    ret = false;
                } else {
                    amountErrorLabel.setVisibility(View.GONE);
                    ret = true;
                }
            } else {
                amountErrorLabel.setText(amountError2);
                amountErrorLabel.setVisibility(View.VISIBLE);
                focusView(amountInput);
                ret = false;
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The isShowing guard keeps a second request from calling show on a dialog already on screen.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Asks for the keyboard only when requestFocus succeeds, that is when the view can take focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Applies only when the session enables customer numbers and serviceType is "Electricity". The
     * trimmed value must then be at least 10 characters. An empty entry and one of 1 to 9
     * characters get different messages.
     */
    public final boolean validateCustomerNumber() {
        try {
             // Example: "123456789", nine characters, gets err_msg_cust_numberp, and "1234567890"
             // passes. The check only counts characters after trimming.
             if (repository.getShowCustomerNumber().equals("true") && serviceType.equals("Electricity")) {
                if (customerNumberInput.getText().toString().trim().length() < 1) {
                    customerNumberError.setText(getString(R.string.err_msg_cust_number));
                    customerNumberError.setVisibility(View.VISIBLE);
                    focusView(customerNumberInput);
                    return false;
                } else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                    customerNumberError.setText(getString(R.string.err_msg_cust_numberp));
                    customerNumberError.setVisibility(View.VISIBLE);
                    focusView(customerNumberInput);
                    return false;
                } else {
                    customerNumberError.setVisibility(View.GONE);
                    return true;
                }
            }else{
                 // Clearing the input fires the mnno watcher with empty text, which hides the
                 // error label. Both requests then send an empty customer number.
                 customerNumberInput.setText("");
                 return true;
             }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VN");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Blocks submission with a dialog when the intent supplied no operator code, or an empty one.
     * This is the first check in both validator chains.
     */
    public final boolean validateOperator() {
        try {
            boolean ret;
            if (selectedId == null || selectedId.equals("")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(context.getResources().getString(R.string.select_op_again)).show();
                ret = false;
            } else {
                ret = true;
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

// option1
    public final boolean validateOptionOne() {
        try {
            boolean ret;
            // Nothing is checked unless field one is both shown and mandatory. Only the first true
            // shape flag is examined. Text shapes need at least one non-space character, and the
            // file shape needs a non-empty encoding.
            if(anyFieldShown && field1Mandatory){
                if (field1TextboxShown) {
                    if( branchInput.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field1Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field1TextboxMultilineShown) {
                    if( bankNameInput.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field1Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field1DropdownShown) {
                    if( field1DropdownEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field1Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(field1FileShown){
                    // A null encoding, meaning no image or PDF has been picked, fails with
                    // field1Error just like an empty one.
                    if(optionOneFourthValue == null || optionOneFourthValue.length()<1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field1Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                } else{
                    ret = true;
                }
            }else{
                ret = true;
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

// option2
    public final boolean validateOptionTwo() {
        try {
            boolean ret;
            // Field ten's check, gated by flagFour (shown) and flagSeven (mandatory). It runs last
            // among the fields, just before the amount check in the pay chain.
            if(flagFour && flagSeven){
                if (flagThree) {
                    if( balanceEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(mobileMessage).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (flagFive) {
                    if( dueEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(mobileMessage).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (flagSix) {
                    if( amountEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(mobileMessage).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(field10FileShown){
                    // Before any pick, optionTwoFourthValue is null. length() then throws, and the
                    // catch returns false without showing mobileMessage.
                    if(optionTwoFourthValue.length()<1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(mobileMessage).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                } else{
                    ret = true;
                }
            }else{
                ret = true;
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

// option3
    public final boolean validateOptionThree() {
        try {
            boolean ret;
            // Field two's check, with the same shape order as field one. The dropdown shape tests
            // the visible name in broadbandEdit rather than tertiaryDirectValue.
            if(field2Shown && field2Mandatory){
                if (field2TextboxShown) {
                    if( cardEdit2.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field2Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field2TextboxMultilineShown) {
                    if( field2TextboxMultilineEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field2Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field2DropdownShown) {
                    if( broadbandEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field2Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(field2FileShown){
                    // With no pick yet, optionThreeFourthValue is null. The length call then
                    // throws and the catch returns false without a dialog.
                    if(optionThreeFourthValue.length()<1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field2Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                } else{
                    ret = true;
                }
            }else{
                ret = true;
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

// option4
    public final boolean validateOptionFour() {
        try {
            boolean ret;
            // Field three's check. The file shape reads lastValue, the Base64 stored by codes 103
            // and 113.
            if(field3Shown && field3Mandatory){
                if (field3TextboxShown) {
                    if( field3Text.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(invalidPrefix2).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field3TextboxMultilineShown) {
                    if( accountInput.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(invalidPrefix2).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field3DropdownShown) {
                    if( field3DropdownEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(invalidPrefix2).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(field3FileShown){
                    // lastValue is null until a pick. In that state the length call throws and the
                    // catch returns false without a message.
                    if(lastValue.length()<1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(invalidPrefix2).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                } else{
                    ret = true;
                }
            }else{
                ret = true;
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

// option5
    public final boolean validateOptionFive() {
        try {
            boolean ret;
            // Field four's check, gated by field4Shown and confirmed, its mandatory flag.
            if(field4Shown && confirmed){
                if (field4TextboxShown) {
                    if( extraInput.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(broadbandMessage).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field4TextboxMultilineShown) {
                    if( confirmEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(broadbandMessage).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field4DropdownShown) {
                    if( billEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(broadbandMessage).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(field4FileShown){
                    // With no pick, optionFiveFourthValue is null. length() throws and the catch
                    // returns false silently.
                    if(optionFiveFourthValue.length()<1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(broadbandMessage).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                } else{
                    ret = true;
                }
            }else{
                ret = true;
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

// option6
    public final boolean validateOptionSix() {
        try {
            boolean ret;
            // Field five's check. The dropdown shape tests the visible name in field5DropdownEdit.
            if(field5Shown && field5Mandatory){
                if (field5TextboxShown) {
                    if( challanEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field5Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field5TextboxMultilineShown) {
                    if( field5TextboxMultilineEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field5Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field5DropdownShown) {
                    if( field5DropdownEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field5Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(field5FileShown){
                    // branchFallbackValue is null before a pick. The length call then throws and
                    // the catch returns false without a dialog.
                    if(branchFallbackValue.length()<1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field5Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                } else{
                    ret = true;
                }
            }else{
                ret = true;
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

// option7
    public final boolean validateOptionSeven() {
        try {
            boolean ret;
            // Field six's check, for cardNumberEdit, the multiline box, dthEdit or the stored
            // encoding.
            if(field6Shown && field6Mandatory){
                if (field6TextboxShown) {
                    if( cardNumberEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field6Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field6TextboxMultilineShown) {
                    if( field6TextboxMultilineEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field6Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (field6DropdownShown) {
                    if( dthEdit.getText().toString().trim().length() < 1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field6Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(field6FileShown){
                    // optionSevenFourthValue is null before a pick. length() then throws and the
                    // catch returns false silently.
                    if(optionSevenFourthValue.length()<1){
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(field6Error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                } else{
                    ret = true;
                }
            }else{
                ret = true;
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only refreshes the balance display. The session, message, status and extra parameters passed
     * in are not read.
     */
    @Override
    public void onRequestComplete(SessionManager sessionManager, String message, String status, Map<String, String> extParams) {
        try {
            refreshBalance();
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(ex);
        }
    }


    public final boolean validateSectionOne() {
        try {
            // Field seven's check. It returns true when the field is hidden, not mandatory, or
            // filled in its active shape. The shape order is textbox, multiline, dropdown, file.
            if (field7Shown) {
                if (sectionOneVisible) {
                    if (field7TextboxShown) {
                        if (emiAmountEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix1).show();
                            return false;
                        }
                    } else if (field7TextboxMultilineShown) {
                        if (field7TextboxMultilineEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix1).show();
                            return false;
                        }
                    } else if (field7DropdownShown) {
                        if (field7DropdownEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix1).show();
                            return false;
                        }
                    } else if (requiresPhotoSeven) {
                        if (pendingEmi == null || pendingEmi.length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix1).show();
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(ex);
        }

        // Reached only when something inside the try throws, so an unexpected error blocks
        // submission without the MessageDialog message being shown.
        return false;
    }

    // ВАЛИДАЦИЯ СЕКЦИИ 2
    public final boolean validateSectionTwo() {
        try {
            // Field eight's check, gated by isOutputSourceSet and flagSet. The file shape tests
            // outputLabel for null or empty.
            if (isOutputSourceSet) {
                if (flagSet) {
                    if (requiresSectionTwoInputA) {
                        if (field8TextboxEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE)
                                    .setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage(emiMessage)
                                    .show();
                            return false;
                        }
                    } else if (requiresSectionTwoInputB) {
                        if (cardEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE)
                                    .setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage(emiMessage)
                                    .show();
                            return false;
                        }
                    } else if (requiresSectionTwoInputC) {
                        if (field8DropdownEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE)
                                    .setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage(emiMessage)
                                    .show();
                            return false;
                        }
                    } else if (requiresPhotoEight) {
                        if (outputLabel == null || outputLabel.length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE)
                                    .setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage(emiMessage)
                                    .show();
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(ex);
        }


        return false;
    }

    public final boolean validateSectionThree() {
        try {
            // Field nine's check, gated by isTertiarySourceSet and flagOne. isReady marks the
            // dropdown shape, whose visible name in field9DropdownEdit is tested.
            if (isTertiarySourceSet) {
                if (flagOne) {
                    if (requiresSectionThreeInputA) {
                        if (field9TextboxEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix3).show();
                            return false;
                        }
                    } else if (requiresSectionThreeInputB) {
                        if (emiEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix3).show();
                            return false;
                        }
                    } else if (isReady) {
                        if (field9DropdownEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix3).show();
                            return false;
                        }
                    } else if (requiresPhotoNine) {
                        if (pendingMobile == null || pendingMobile.length() < 1) {
                            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix3).show();
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Each request code fills one field's slot: the display name goes to that field's file label
     * and the Base64 to its value field. Results other than RESULT_OK are ignored, so earlier
     * picks stay. Each branch has its own try, so a failed decode keeps the previous value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 101..109 and 1010 return an image, 111..119 and 1110 return a picked file
        if (resultCode == RESULT_OK) {
            // Both the image picker and the PDF chooser return the chosen content as this URI.
            Uri resultUri = data.getData();
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == 101) {
                try {


                    String displayName = getFileNameFromUri(resultUri);
                    field1FileText.setText(displayName);

                    // The field's ImageView is GONE but still decodes the URI. Its drawable is
                    // read back as a bitmap and re-encoded as JPEG, so the stored value is not the
                    // picked file's original bytes.
                    field1FileImage.setImageURI(resultUri);
                    // If setImageURI produced no bitmap drawable, the cast or getBitmap throws,
                    // and the catch keeps the previous value.
                    Bitmap photo = ((BitmapDrawable) field1FileImage.getDrawable()).getBitmap();
                    optionOneFourthValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 111) {

                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                } else {

                    try {
                        String displayName = getFileNameFromUri(resultUri);
                        field1FileText.setText(displayName);
                        // File picks skip the ImageView and encode the bytes read through the
                        // content resolver. The slot shares its value field and label with the
                        // image pick, so whichever result arrives last wins.
                        optionOneFourthValue = encodeUriToBase64(resultUri);
                        // Shows the picked file's display name as confirmation.
                        Toast.makeText(this, field1FileText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        CrashReporter.getInstance().recordException(ex);
                    }
                }


            }
            // Each field starts a new if chain, so any single code matches at most one branch in
            // the whole method.
            if (requestCode == 102) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    field2FileText.setText(displayName);
                    // Field two: image code 102 and PDF code 112 fill optionThreeFourthValue,
                    // which validateOptionThree and tertiaryValue read.
                    arrowImageView.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) arrowImageView.getDrawable()).getBitmap();
                    optionThreeFourthValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            } else if (requestCode == 112) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    field2FileText.setText(displayName);
                    optionThreeFourthValue = encodeUriToBase64(resultUri);
                    Toast.makeText(this, field2FileText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 103) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    // Field three: codes 103 and 113 fill lastValue, read by validateOptionFour
                    // and getFirstFieldValue.
                    field3FileText.setText(displayName);

                    field3FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) field3FileImage.getDrawable()).getBitmap();
                    lastValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            } else if (requestCode == 113) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    field3FileText.setText(displayName);
                    lastValue = encodeUriToBase64(resultUri);
                    Toast.makeText(this, field3FileText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 104) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    // Field four: codes 104 and 114 fill optionFiveFourthValue, with the name
                    // shown in amountLabel2.
                    amountLabel2.setText(displayName);

                    field4FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) field4FileImage.getDrawable()).getBitmap();
                    optionFiveFourthValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 114) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    amountLabel2.setText(displayName);
                    optionFiveFourthValue = encodeUriToBase64(resultUri);
                    Toast.makeText(this, amountLabel2.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 105) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    // Field five: codes 105 and 115 fill branchFallbackValue, read by
                    // validateOptionSix and getThirdFieldValue.
                    field5FileText.setText(displayName);

                    field5FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) field5FileImage.getDrawable()).getBitmap();
                    branchFallbackValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 115) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    field5FileText.setText(displayName);
                    branchFallbackValue = encodeUriToBase64(resultUri);
                    Toast.makeText(this, field5FileText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 106) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    // Field six: codes 106 and 116 fill optionSevenFourthValue, with the name
                    // shown in broadbandLabel.
                    broadbandLabel.setText(displayName);
                    broadbandIcon.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) broadbandIcon.getDrawable()).getBitmap();
                    optionSevenFourthValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 116) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    broadbandLabel.setText(displayName);
                    optionSevenFourthValue = encodeUriToBase64(resultUri);
                    Toast.makeText(this, broadbandLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }


            if (requestCode == 107) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    // Field seven: codes 107 and 117 fill pendingEmi, read by validateSectionOne
                    // and getFieldSevenValue.
                    billTotalLabel.setText(displayName);
                    field7FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) field7FileImage.getDrawable()).getBitmap();
                    pendingEmi = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 117) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    billTotalLabel.setText(displayName);
                    pendingEmi = encodeUriToBase64(resultUri);
                    Toast.makeText(this, billTotalLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 108) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    // Field eight: codes 108 and 118 fill outputLabel, read by validateSectionTwo
                    // and getFieldEightValue.
                    field8FileText.setText(displayName);

                    field8FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) field8FileImage.getDrawable()).getBitmap();
                    outputLabel = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 118) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    field8FileText.setText(displayName);
                    outputLabel = encodeUriToBase64(resultUri);
                    Toast.makeText(this, field8FileText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }


            if (requestCode == 109) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    // Field nine: codes 109 and 119 fill pendingMobile, with the name shown in
                    // complaintStatusLabel.
                    complaintStatusLabel.setText(displayName);

                    field9FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable)field9FileImage.getDrawable()).getBitmap();
                    pendingMobile = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 119) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    complaintStatusLabel.setText(displayName);
                    pendingMobile = encodeUriToBase64(resultUri);
                    Toast.makeText(this, complaintStatusLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 1010) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    // Field ten: codes 1010 and 1110 fill optionTwoFourthValue, read by
                    // validateOptionTwo and primaryValue.
                    dthStatusLabel.setText(displayName);
                    dthIcon.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) dthIcon.getDrawable()).getBitmap();
                    optionTwoFourthValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 1110) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    dthStatusLabel.setText(displayName);
                    optionTwoFourthValue = encodeUriToBase64(resultUri);
                    Toast.makeText(this, dthStatusLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }


        }


    }


    /**
     * Handles the view-bill reply. Code BILL with message "true" fills the bill panel from the
     * first AppData.billBeans entry. Message "false" shows that entry's status message. Other
     * codes show the message as given. The progress dialog is hidden first.
     */
    @Override
    public void onResult(String code, String message) {
        try {
            hideProgress();
            if (code.equals("BILL")) {
                try {
                    if (message.equals("true")) {
                        if (AppData.billBeans != null && AppData.billBeans.size() > 0) {

                            View txtViewId = findViewById(R.id.txt);
                            txtViewId.setVisibility(View.VISIBLE);

                            // Each optional bill field is shown only when it is non-null, not the
                            // literal text "null", and non-empty. Otherwise it is emptied or reset
                            // and hidden.
                            if (AppData.billBeans.get(0).getCustomername() != null && !AppData.billBeans.get(0).getCustomername().equals("null") && AppData.billBeans.get(0).getCustomername().length() > 0) {
                                billCustName.setText(AppData.billBeans.get(0).getCustomername());
                                billCustName.setVisibility(View.VISIBLE);
                            } else {
                                billCustName.setText("");
                                billCustName.setVisibility(View.GONE);
                            }

                            if (AppData.billBeans.get(0).getBillnumber() != null && !AppData.billBeans.get(0).getBillnumber().equals("null") && AppData.billBeans.get(0).getBillnumber().length() > 0) {
                                billNumber.setText("Bill Number : " + AppData.billBeans.get(0).getBillnumber());
                                billNumber.setVisibility(View.VISIBLE);
                            } else {
                                billNumber.setText("Bill Number : ");
                                billNumber.setVisibility(View.GONE);
                            }

                            if (AppData.billBeans.get(0).getBillAmount() != null && !AppData.billBeans.get(0).getBillAmount().equals("null") && AppData.billBeans.get(0).getBillAmount().length() > 0) {
                                billAmount.setText("₹ " + AppData.billBeans.get(0).getBillAmount());
                                billAmount.setVisibility(View.VISIBLE);
                                // Setting the amount fires the amount watcher, which runs
                                // validateAmount against the operator bounds and puts the amount
                                // on the pay button. The cursor is then moved to the end of the
                                // text.
                                amountInput.setText(AppData.billBeans.get(0).getBillAmount());
                                amountInput.setSelection(AppData.billBeans.get(0).getBillAmount().length());
                                focusView(amountInput);

                                View rechargeViewId = findViewById(R.id.recharge);
                                // Shows the pay button that configureFields hid for fetch-bill
                                // operators.
                                rechargeViewId.setVisibility(View.VISIBLE);

                            } else {
                                billAmount.setText("N/A");
                                billAmount.setVisibility(View.GONE);
                                amountInput.setText("");
                                View rechargeViewId = findViewById(R.id.recharge);
                                // Without a bill amount the pay button stays hidden, so this bill
                                // cannot be paid from here.
                                rechargeViewId.setVisibility(View.GONE);
                            }

                            if (AppData.billBeans.get(0).getBilldate() != null && !AppData.billBeans.get(0).getBilldate().equals("null") && AppData.billBeans.get(0).getBilldate().length() > 0) {
                                billDate.setText("Bill Date : " + AppData.billBeans.get(0).getBilldate());
                                billDate.setVisibility(View.VISIBLE);
                            } else {
                                billDate.setText("Bill Date : ");
                                billDate.setVisibility(View.GONE);
                            }

                            if (AppData.billBeans.get(0).getBillperiod() != null && !AppData.billBeans.get(0).getBillperiod().equals("null") && AppData.billBeans.get(0).getBillperiod().length() > 0) {
                                billPeriod.setText("Bill Period : " + AppData.billBeans.get(0).getBillperiod());
                                billPeriod.setVisibility(View.VISIBLE);
                            } else {
                                billPeriod.setText("Bill Period : ");
                                billPeriod.setVisibility(View.GONE);
                            }

                            // The bill status, pay-mode and part-payment labels are hidden on
                            // every bill.
                            billStatus.setVisibility(View.GONE);


                            // The due date also treats "NA" as missing.
                            if (AppData.billBeans.get(0).getDueDate() != null && !AppData.billBeans.get(0).getDueDate().equals("null") && !AppData.billBeans.get(0).getDueDate().equals("NA") && AppData.billBeans.get(0).getDueDate().length() > 0) {
                                AppData.billBeans.get(0).getDueDate();
                                billDue.setText("Bill Due Date : " + AppData.billBeans.get(0).getDueDate());
                                billDue.setVisibility(View.VISIBLE);
                            } else {
                                billDue.setText("");
                                billDue.setVisibility(View.GONE);
                            }

                            AppData.billBeans.get(0).getMaxBillAmount();

                            if (AppData.billBeans.get(0).getMaxBillAmount() != null && !AppData.billBeans.get(0).getMaxBillAmount().equals("null") && AppData.billBeans.get(0).getMaxBillAmount().length() > 0) {
                                billMax.setText("Max Bill Amt : " + AppData.billBeans.get(0).getMaxBillAmount());
                                billMax.setVisibility(View.VISIBLE);
                            } else {
                                billMax.setText("");
                                billMax.setVisibility(View.GONE);
                            }

                            acPay.setVisibility(View.GONE);
                            acPartPayment.setVisibility(View.GONE);

                            if (AppData.billBeans.get(0).getAcceptPartPay() != null && !AppData.billBeans.get(0).getAcceptPartPay().equals("null") && AppData.billBeans.get(0).getAcceptPartPay().length() > 0) {
                                // Part payment "true" shows the editable amount row, and any other
                                // non-empty value hides it. When the value is missing, the row
                                // keeps the visibility configureFields gave it. In both branches
                                // the button label is rebuilt with the current amount.
                                if (AppData.billBeans.get(0).getAcceptPartPay().equals("true")) {
                                    View amtViewId = findViewById(R.id.Amt);
                                    amtViewId.setVisibility(View.VISIBLE);
                                    rechargeButton.setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeePrefix + amountInput.getText().toString().trim());
                                } else {
                                    View amtViewId = findViewById(R.id.Amt);
                                    amtViewId.setVisibility(View.GONE);
                                    rechargeButton.setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeePrefix + amountInput.getText().toString().trim());
                                }
                            }

                            String add_info = "";
                            // Each line is "name : value" followed by a newline, so items (A, 1)
                            // and (B, 2) give "A : 1" and "B : 2" on two lines. A null
                            // addInfoItems throws into the inner catch after the fields above have
                            // been filled.
                            if (AppData.addInfoItems.size() > 0) {
                                View addInfoViewId = findViewById(R.id.addinfo);
                                addInfoViewId.setVisibility(View.VISIBLE);
                                for (int i = 0; i < AppData.addInfoItems.size(); i++) {
                                    if (i == 0) {
                                        add_info = AppData.addInfoItems.get(i).getName() + " : " + AppData.addInfoItems.get(i).getValue() + "\n";
                                    } else {
                                        add_info = add_info + AppData.addInfoItems.get(i).getName() + " : " + AppData.addInfoItems.get(i).getValue() + "\n";
                                    }
                                }
                                addInfo.setText(add_info);
                            }


                        }
                    } else if (message.equals("false")) {
                        // Shows the first bean's status message. If billBeans is empty, the get
                        // throws and the inner catch logs it without a dialog.
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(AppData.billBeans.get(0).getStatusMessage()).show();
                    } else {
                        new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.something)).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + " BILL ST");
                    CrashReporter.getInstance().recordException(e);
                }
            } else if (code.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " ONST");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Returns the value of the field group gated by flagFour. The first true flag wins, in the
     * order flagThree, flagFive, flagSix, field10FileShown. Text inputs are trimmed, and the dropdown and
     * fourth option values are returned as stored, possibly null. With no flag set, or on an
     * exception, the result is "".
     */
    public final String primaryValue() {
        String s = "";
        try {
            if (flagFour) {
                if (flagThree) {
                    return balanceEdit.getText().toString().trim();
                } else if (flagFive) {
                    return dueEdit.getText().toString().trim();
                } else if (flagSix) {
                    return field10DropdownValue;
                } else if (field10FileShown) {
                    s = optionTwoFourthValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);

        }
        return s;
    }



    /**
     * Opens field one's searchable picker over the names from loadOneNames. The chosen entry is
     * applied as soon as a row is tapped. Select and Cancel only close the dialog.
     */
    public void showPrimarySearchDialog(Context c) {
        try {
            View view = View.inflate(c, R.layout.abc_unit, null);

            loadOneNames();

            ifscSelectLabel = (TextView) view.findViewById(R.id.ifsc_select);
            ifscListView = (ListView) view.findViewById(R.id.banklist);

            // fieldAdapter wraps the list built when the dialog opens. Later keystrokes install
            // new adapters on new lists, so this one keeps the unfiltered names.
            fieldAdapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, filteredOneNames);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(field1Label);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke calls loadOneNames first in both branches. Filtering then
                    // runs over the filteredOneNames that call rebuilds.
                    if (s.length() == 0) {
                        loadOneNames();
                        ifscListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, filteredOneNames));
                    } else {
                        loadOneNames();
                        ArrayList<String> contains = new ArrayList<>(filteredOneNames.size());
                        // Case-insensitive substring match using the default locale. Typing "al"
                        // keeps "Alpha Road" and drops "Beta".
                        String query = s.toString().toLowerCase();
                        for (int i = 0; i < filteredOneNames.size(); i++) {
                            String item = (String) filteredOneNames.get(i);
                            if (item.toLowerCase().contains(query)) {
                                contains.add(item);
                            }
                        }

                        // clear() empties only the list loadOneNames just built. The field then
                        // points to the filtered copy, which the row-tap listener indexes.
                        filteredOneNames.clear();
                        filteredOneNames = contains;
                        ifscListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, filteredOneNames));
                    }
                    fieldAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ifscListView.setAdapter(fieldAdapter);
            ifscListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position refers to the currently filtered list. It is mapped back to
                    // fieldOneList by name, and the first item with an equal name wins when names
                    // repeat. If nothing matches, or the source list is null or empty, nothing is
                    // changed.
                    if (AppData.fieldOneList != null && AppData.fieldOneList.size() > 0) {
                        for (int i = 0; i < AppData.fieldOneList.size(); i++) {
                            if (AppData.fieldOneList.get(i).getName().equals(filteredOneNames.get(position))) {
                                field1DropdownEdit.setText(AppData.fieldOneList.get(i).getName());
                                secondaryDirectValue = AppData.fieldOneList.get(i).getValue();
                                ifscSelectLabel.setText(AppData.fieldOneList.get(i).getValue());
                                return;
                            }
                        }
                    } else {
                        return;
                    }

                }
            });

            // Both buttons have empty handlers, and the dialog closes on either one. Any selection
            // was already stored by the row tap.
            dialogBuilder = new AlertDialog.Builder(c).setView(view).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialogBuilder.create().show();


        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Returns field one's value by shape: trimmed text for the two text shapes, the tapped entry's
     * value for the dropdown, or the Base64 for a file. The dropdown and file values are null if
     * nothing was picked. A hidden field gives "".
     */
    public final String secondaryValue() {
        String b = "";
        try {
            if (anyFieldShown) {
                if (field1TextboxShown) {
                    return branchInput.getText().toString().trim();
                } else if (field1TextboxMultilineShown) {
                    return bankNameInput.getText().toString().trim();
                } else if (field1DropdownShown) {
                    return secondaryDirectValue;
                } else if (field1FileShown) {
                    return optionOneFourthValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);

        }
        return b;
    }

    /**
     * Same picker flow as showPrimarySearchDialog, for field ten. The list comes from loadTenNames
     * and cardItems, and matching runs against AppData.fieldTenList.
     */
    public void showSecondarySearchDialog(Context c) {
        try {
            View view = View.inflate(c, R.layout.abc_unit, null);

            loadTenNames();

            ifscSelectLabel = (TextView) view.findViewById(R.id.ifsc_select);
            otpListView = (ListView) view.findViewById(R.id.banklist);

            secondaryAdapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, cardItems);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(pendingComplaint);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // loadTenNames runs before both branches, so filtering works on the cardItems
                    // it rebuilds.
                    if (s.length() == 0) {
                        loadTenNames();
                        otpListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, cardItems));
                    } else {
                        loadTenNames();
                        ArrayList<String> contains = new ArrayList<>(cardItems.size());
                        String query = s.toString().toLowerCase();
                        for (int i = 0; i < cardItems.size(); i++) {
                            String item = (String) cardItems.get(i);
                            if (item.toLowerCase().contains(query)) {
                                contains.add(item);
                            }
                        }

                        cardItems.clear();
                        cardItems = contains;
                        otpListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, cardItems));
                    }
                    secondaryAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            otpListView.setAdapter(secondaryAdapter);
            otpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes the filtered list and is matched to fieldTenList by name,
                    // with the first match winning. If there is no match or no items, nothing
                    // changes.
                    if (AppData.fieldTenList != null && AppData.fieldTenList.size() > 0) {
                        for (int i = 0; i < AppData.fieldTenList.size(); i++) {
                            if (AppData.fieldTenList.get(i).getName().equals(cardItems.get(position))) {
                                amountEdit.setText(AppData.fieldTenList.get(i).getName());
                                field10DropdownValue = AppData.fieldTenList.get(i).getValue();
                                ifscSelectLabel.setText(AppData.fieldTenList.get(i).getValue());
                                return;
                            }
                        }
                    } else {
                        return;
                    }

                }
            });

            dialogBuilder = new AlertDialog.Builder(c).setView(view).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialogBuilder.create().show();


        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Field two's value in the same shape order. The file shape assigns instead of returning and
     * reaches the final return, which can yield null before a pick.
     */
    public final String tertiaryValue() {
        String s = "";
        try {
            if (field2Shown) {
                if (field2TextboxShown) {
                    return cardEdit2.getText().toString().trim();
                } else if (field2TextboxMultilineShown) {
                    return field2TextboxMultilineEdit.getText().toString().trim();
                } else if (field2DropdownShown) {
                    return tertiaryDirectValue;
                } else if (field2FileShown) {
                    s = optionThreeFourthValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);

        }
        return s;
    }


    /**
     * Same picker flow for field two. The list comes from loadTwoNames and filteredTwoNames, and
     * matching runs against AppData.fieldTwoList.
     */
    public void showTertiarySearchDialog(Context c) {
        try {
            View view = View.inflate(c, R.layout.abc_unit, null);

            loadTwoNames();

            ifscSelectLabel = (TextView) view.findViewById(R.id.ifsc_select);
            fifthOptionListView = (ListView) view.findViewById(R.id.banklist);

            fieldThreeAdapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, filteredTwoNames);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(field2Label);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // loadTwoNames runs before both branches, and filtering uses the
                    // filteredTwoNames it rebuilds.
                    if (s.length() == 0) {
                        loadTwoNames();
                        fifthOptionListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, filteredTwoNames));
                    } else {
                        loadTwoNames();
                        ArrayList<String> contains = new ArrayList<>(filteredTwoNames.size());
                        String query = s.toString().toLowerCase();
                        for (int i = 0; i < filteredTwoNames.size(); i++) {
                            String item = (String) filteredTwoNames.get(i);
                            if (item.toLowerCase().contains(query)) {
                                contains.add(item);
                            }
                        }

                        filteredTwoNames.clear();
                        filteredTwoNames = contains;
                        fifthOptionListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, filteredTwoNames));
                    }
                    fieldThreeAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            fifthOptionListView.setAdapter(fieldThreeAdapter);
            fifthOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes the filtered list and is mapped to fieldTwoList by name,
                    // with the first match winning. If there is no match or no items, nothing
                    // changes.
                    if (AppData.fieldTwoList != null && AppData.fieldTwoList.size() > 0) {
                        for (int i = 0; i < AppData.fieldTwoList.size(); i++) {
                            if (AppData.fieldTwoList.get(i).getName().equals(filteredTwoNames.get(position))) {
                                broadbandEdit.setText(AppData.fieldTwoList.get(i).getName());
                                tertiaryDirectValue = AppData.fieldTwoList.get(i).getValue();
                                ifscSelectLabel.setText(AppData.fieldTwoList.get(i).getValue());
                                return;
                            }
                        }
                    } else {
                        return;
                    }

                }
            });

            dialogBuilder = new AlertDialog.Builder(c).setView(view).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialogBuilder.create().show();


        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Field three's value: trimmed text, bankNameValue for the dropdown, or lastValue for a file.
     * Both of the latter may be null. A hidden field or an exception gives "".
     */
    public final String getFirstFieldValue() {
        String value = "";
        try {
            if (field3Shown) {
                if (field3TextboxShown) return field3Text.getText().toString().trim();
                else if (field3TextboxMultilineShown) return accountInput.getText().toString().trim();
                else if (field3DropdownShown) return bankNameValue;
                else if (field3FileShown) return lastValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
        }
        return value;
    }

    /**
     * Field three's picker. Names come from loadThreeNames, and a tapped row stores its
     * fieldThreeList value in bankNameValue and its name in field3DropdownEdit. The parameter
     * context shadows the field, so the watcher builds its adapters with
     * DyanmicActivity.this.context.
     */
    public void showIfscDialog(Context context) {
        try {

            final View v = LinearLayout.inflate(context, R.layout.abc_unit, null);
            loadThreeNames();
            ifscSelectLabel = v.findViewById(R.id.ifsc_select);
            dropdownListView = v.findViewById(R.id.banklist);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dropdownItems);
            searchField = v.findViewById(R.id.search_field);

            searchField.setHint(currentStatus);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    ArrayAdapter filteredAdapter;
                    // Both branches call loadThreeNames first, so filtering works on whatever list
                    // that call leaves behind.
                    if (s.length() == 0) {
                        // Search field is empty, reset the list
                        loadThreeNames();

                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, dropdownItems);
                        dropdownListView.setAdapter(filteredAdapter);
                    } else {
                        loadThreeNames();
                        ArrayList<String> nList =new ArrayList<>(dropdownItems.size());
                        for (int i=0;i<dropdownItems.size();i++){
                            String data=(String) dropdownItems.get(i);
                            // Lower-cases both sides on each comparison, so matching ignores case.
                            // "ro" keeps "Road One" and "Metro".
                            if (data.toLowerCase().contains(s.toString().toLowerCase())){
                                nList.add(data);
                            }
                        }
                        dropdownItems.clear();
                        dropdownItems = nList;

                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, dropdownItems);
                        dropdownListView.setAdapter(filteredAdapter);

                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            dropdownListView.setAdapter(adapter);

            dropdownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The tapped position indexes the filtered history list, not
                    // fieldThreeList. The entry is found by matching names, so a null or empty
                    // fieldThreeList makes the tap do nothing.
                    if (AppData.fieldThreeList != null && AppData.fieldThreeList.size() > 0) {
                        for (int i = 0; i < AppData.fieldThreeList.size(); i++) {
                            if (AppData.fieldThreeList.get(i).getName().equals(dropdownItems.get(position))) {
                                field3DropdownEdit.setText(AppData.fieldThreeList.get(i).getName());
                                bankNameValue = AppData.fieldThreeList.get(i).getValue();

                                ifscSelectLabel.setText(AppData.fieldThreeList.get(i).getValue());


                                break;
                            }
                        }
                    }


                }
            });

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setView(v);
            dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            // The builder is stored in the shared dialog field, so a later picker for fields three
            // to nine replaces it.
            dialog = dialogBuilder;
            dialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Field four's value: trimmed text, billerName for the dropdown, or optionFiveFourthValue for
     * a file. A hidden field gives "".
     */
    public final String getSecondFieldValue() {
        String value = "";
        try {
            if (field4Shown) {
                if (field4TextboxShown) return extraInput.getText().toString().trim();
                else if (field4TextboxMultilineShown)
                    return confirmEdit.getText().toString().trim();
                else if (field4DropdownShown) return billerName;
                else if (field4FileShown) return optionFiveFourthValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
        }
        return value;
    }

    /**
     * Field four's picker. Names come from loadFourNames, and a tapped row stores billerName and
     * fills billEdit. Selection happens on tap, and the buttons only close the dialog.
     */
    public void showBranchDialog(Context context) {

        try {

            final View v = LinearLayout.inflate(context, R.layout.abc_unit, null);
            loadFourNames();
            ifscSelectLabel = v.findViewById(R.id.ifsc_select);
            bankListView = v.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, bankItems);
            searchField = v.findViewById(R.id.search_field);

            searchField.setHint(bankSearchHint);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    ArrayAdapter filteredAdapter;
                    // Both branches call loadFourNames before filtering. The filtered items then
                    // replace bankItems in place.
                    if (s.length() == 0) {
                        // Search field is empty, reset the list
                        loadFourNames();
                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, bankItems);
                        bankListView.setAdapter(filteredAdapter);
                    } else {
                        loadFourNames();
                        ArrayList<String> nList =new ArrayList<>(bankItems.size());
                        for (int i=0;i<bankItems.size();i++){
                            String data=(String) bankItems.get(i);
                            if (data.toLowerCase().contains(s.toString().toLowerCase())){
                                nList.add(data);
                            }
                        }
                        bankItems.clear();
                        bankItems = nList;

                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, bankItems);
                        bankListView.setAdapter(filteredAdapter);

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

                    // Matches the tapped row back to fieldFourList by name. The first match
                    // wins, and a null or empty list leaves the fields untouched.
                    if (AppData.fieldFourList != null && AppData.fieldFourList.size() > 0) {
                        for (int i = 0; i < AppData.fieldFourList.size(); i++) {
                            if (AppData.fieldFourList.get(i).getName().equals(bankItems.get(position))) {
                                billEdit.setText(AppData.fieldFourList.get(i).getName());
                                billerName = AppData.fieldFourList.get(i).getValue();

                                ifscSelectLabel.setText(AppData.fieldFourList.get(i).getValue());


                                break;
                            }
                        }
                    }


                }
            });

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setView(v);
            dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            dialog = dialogBuilder;
            dialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Field five's value: trimmed text, ifscValue for the dropdown, or branchFallbackValue for a
     * file. A hidden field gives "".
     */
    public final String getThirdFieldValue() {
        String value = "";
        try {
            if (field5Shown) {
                if (field5TextboxShown) return challanEdit.getText().toString().trim();
                else if (field5TextboxMultilineShown)
                    return field5TextboxMultilineEdit.getText().toString().trim();
                else if (field5DropdownShown) return ifscValue;
                else if (field5FileShown) return branchFallbackValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
        }
        return value;
    }

    /**
     * Field five's picker. Names come from loadFiveNames into billItems, and a tapped row stores
     * ifscValue and fills field5DropdownEdit.
     */
    public void showBankDialog(Context context) {

        try {

            final View v = LinearLayout.inflate(context, R.layout.abc_unit, null);
            loadFiveNames();
            ifscSelectLabel = v.findViewById(R.id.ifsc_select);
            branchListView = v.findViewById(R.id.banklist);
            branchAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, billItems);
            searchField = v.findViewById(R.id.search_field);

            searchField.setHint(branchSearchHint);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    ArrayAdapter filteredAdapter;
                    // Both branches call loadFiveNames before filtering. The filtered items
                    // then replace billItems.
                    if (s.length() == 0) {
                        // Search field is empty, reset the list
                        loadFiveNames();
                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, billItems);
                        branchListView.setAdapter(filteredAdapter);
                    } else {
                        loadFiveNames();
                        ArrayList<String> nList =new ArrayList<>(billItems.size());
                        for (int i=0;i<billItems.size();i++){
                            String data=(String) billItems.get(i);
                            if (data.toLowerCase().contains(s.toString().toLowerCase())){
                                nList.add(data);
                            }
                        }
                        billItems.clear();
                        billItems = nList;

                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, billItems);
                        branchListView.setAdapter(filteredAdapter);

                    }
                    branchAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            branchListView.setAdapter(branchAdapter);

            branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The row is mapped back to fieldFiveList by name. The first match wins,
                    // and nothing happens when the list is null or empty.
                    if (AppData.fieldFiveList != null && AppData.fieldFiveList.size() > 0) {
                        for (int i = 0; i < AppData.fieldFiveList.size(); i++) {
                            if (AppData.fieldFiveList.get(i).getName().equals(billItems.get(position))) {
                                field5DropdownEdit.setText(AppData.fieldFiveList.get(i).getName());
                                ifscValue = AppData.fieldFiveList.get(i).getValue();

                                ifscSelectLabel.setText(AppData.fieldFiveList.get(i).getValue());


                                break;
                            }
                        }
                    }


                }
            });

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setView(v);
            dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            dialog = dialogBuilder;
            dialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Watcher shared by the number, customer-number and amount inputs. Each instance keeps the
     * view it was attached to and switches on that view's id.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every change to the watched text, including changes made by code through
         * setText. Programmatic clears and fills therefore trigger these checks too.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                // Non-empty input runs validateNumber. Clearing the field hides the number's
                // error label instead.
                case R.id.mnlabel:
                    try {
                        if (!emailEdit.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            emailErrorLabel.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                // Non-empty input runs validateCustomerNumber. Clearing the field hides its error label.
                case R.id.mnno:
                    try {
                        if (!customerNumberInput.getText().toString().trim().isEmpty()) {
                            validateCustomerNumber();
                        } else {
                            customerNumberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_amount:
                    boolean noAmt;
                    // True when the trimmed amount is non-empty.
                    noAmt = !amountInput.getText().toString().trim().isEmpty();
                    if (noAmt) {
                        // The amount is checked against the operator's bounds on any non-blank
                        // input, before the zero check.
                        validateAmount();
                        if (amountInput.getText().toString().trim().equals("0")) {
                            // Clearing a lone "0" fires this watcher again with empty text, which
                            // hides the error and resets the button label. Only the exact text "0"
                            // is cleared, so "00" stays.
                            amountInput.setText("");
                        } else {
                            // Example: amount 250 gives the rech_pay text, two spaces,
                            // AppConfig.rupeePrefix and 250.
                            rechargeButton.setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeePrefix + amountInput.getText().toString().trim());
                        }
                    } else {
                        amountErrorLabel.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.rech_pay));
                    }
                    break;
            }

        }

        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Rebuilds filteredOneNames as a new list holding the names of AppData.fieldOneList entries
     * whose id equals selectedId, in source order. For example, ids A, B, A with selectedId A give
     * the first and third names. A null or empty source leaves the list empty. An entry with a
     * null id throws to the caller's try.
     */
    public final void loadOneNames() {
        filteredOneNames = new ArrayList<>();
        if (AppData.fieldOneList != null && AppData.fieldOneList.size() > 0) {
            int c = 0;
            for (int i = 0; i < AppData.fieldOneList.size(); i++) {
                if (AppData.fieldOneList.get(i).getId().equals(selectedId)) {
                    // Inserting at index c, which always equals the current size, appends to the
                    // end.
                    filteredOneNames.add(c, AppData.fieldOneList.get(i).getName());
                    c++;
                }
            }
        }
    }


    /**
     * Same rule as loadOneNames, applied to AppData.fieldTwoList and filteredTwoNames.
     */
    public final void loadTwoNames() {
        filteredTwoNames = new ArrayList<>();
        if (AppData.fieldTwoList != null && AppData.fieldTwoList.size() > 0) {
            int c = 0;
            for (int i = 0; i < AppData.fieldTwoList.size(); i++) {
                if (AppData.fieldTwoList.get(i).getId().equals(selectedId)) {
                    filteredTwoNames.add(c, AppData.fieldTwoList.get(i).getName());
                    c++;
                }
            }
        }
    }



    /**
     * Same rule, applied to AppData.fieldTenList and cardItems.
     */
    public final void loadTenNames() {
        cardItems = new ArrayList<>();
        if (AppData.fieldTenList != null && AppData.fieldTenList.size() > 0) {
            int c = 0;
            for (int i = 0; i < AppData.fieldTenList.size(); i++) {
                if (AppData.fieldTenList.get(i).getId().equals(selectedId)) {
                    cardItems.add(c, AppData.fieldTenList.get(i).getName());
                    c++;
                }
            }
        }
    }


    // returns the value of field seven according to the input type that is shown
    public final String getFieldSevenValue() {
        String value = "";
        try {
            if (field7Shown) {
                if (field7TextboxShown) {
                    return emiAmountEdit.getText().toString().trim();
                }
                if (field7TextboxMultilineShown) {
                    return field7TextboxMultilineEdit.getText().toString().trim();
                }
                if (field7DropdownShown) {
                    return field7DropdownValue;
                }
                // The file branch assigns instead of returning and falls through to the return
                // below. The result is null if nothing was picked.
                if (requiresPhotoSeven) {
                    value = pendingEmi;
                }
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(DyanmicActivity.TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return "";
        }
    }


    // returns the value of field eight according to the input type that is shown
    public final String getFieldEightValue() {
        String value = "";
        try {
            if (isOutputSourceSet) {
                if (requiresSectionTwoInputA) {
                    return field8TextboxEdit.getText().toString().trim();
                }
                if (requiresSectionTwoInputB) {
                    return cardEdit.getText().toString().trim();
                }
                if (requiresSectionTwoInputC) {
                    return field8DropdownValue;
                }
                // The file shape yields outputLabel, which is null before a pick. A hidden field
                // leaves value as "".
                if (requiresPhotoEight) {
                    value = outputLabel;
                }
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(DyanmicActivity.TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return "";
        }
    }


    // returns the value of field nine according to the input type that is shown
    public final String getFieldNineValue() {
        String value = "";
        try {
            if (isTertiarySourceSet) {
                if (requiresSectionThreeInputA) {
                    return field9TextboxEdit.getText().toString().trim();
                }
                if (requiresSectionThreeInputB) {
                    return emiEdit.getText().toString().trim();
                }
                if (isReady) {
                    return field9DropdownValue;
                }
                // The file shape yields pendingMobile, which is null before a pick. When no flag
                // is set, the result is "".
                if (requiresPhotoNine) {
                    value = pendingMobile;
                }
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(DyanmicActivity.TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return "";
        }
    }


    /**
     * Field six's picker. Names come from loadSixNames into firstOptionNames, and a tapped row
     * fills dthEdit and field6DropdownValue. The first fieldSixList entry with the same name wins.
     */
    public void showFirstSelectDialog(Context context) {
        try {
            View dialogLayout = View.inflate(context, R.layout.abc_unit, null);
            loadSixNames();
            ifscSelectLabel = dialogLayout.findViewById(R.id.ifsc_select);
            firstOptionListView = dialogLayout.findViewById(R.id.banklist);
            firstOptionAdapter = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_list_item_1,
                    firstOptionNames);

            searchField = dialogLayout.findViewById(R.id.search_field);
            searchField.setHint(field6Label);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // reload the full list, then keep only the names containing the typed text
                    if (s.length() == 0) {
                        loadSixNames();
                        firstOptionListView.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, firstOptionNames));

                    } else {
                        loadSixNames();
                        ArrayList<String> accountItemsTemp = new ArrayList<>(firstOptionNames.size());
                        for (int i = 0; i < firstOptionNames.size(); i++) {
                            String text = (String) firstOptionNames.get(i);
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                accountItemsTemp.add(text);
                            }
                        }

                        // Empties only the list loadSixNames just built, then points
                        // firstOptionNames at the filtered copy used by the row listener.
                        firstOptionNames.clear();
                        firstOptionNames = accountItemsTemp;
                        firstOptionListView.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, firstOptionNames));

                    }

                    firstOptionAdapter.notifyDataSetChanged();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            firstOptionListView.setAdapter(firstOptionAdapter);
            // on item click listener
            firstOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (AppData.fieldSixList != null && AppData.fieldSixList.size() > 0) {
                        for (int c = 0; c < AppData.fieldSixList.size(); c++) {
                            if (AppData.fieldSixList.get(c).getName().equals(firstOptionNames.get(i))) {
                                dthEdit.setText(AppData.fieldSixList.get(c).getName());
                                field6DropdownValue = AppData.fieldSixList.get(c).getValue();
                                ifscSelectLabel.setText(AppData.fieldSixList.get(c).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            dialog = new AlertDialog.Builder(context)
                    .setView(dialogLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = dialog.create();

            // show it
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(DyanmicActivity.TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Field seven's picker. Names come from loadSevenNames into complaintItems, and a tapped row
     * fills field7DropdownEdit and field7DropdownValue.
     */
    public void showSecondSelectDialog(Context context) {
        try {
            View dialogLayout = View.inflate(context, R.layout.abc_unit, null);
            loadSevenNames();
            ifscSelectLabel = dialogLayout.findViewById(R.id.ifsc_select);
            rechargeListView = dialogLayout.findViewById(R.id.banklist);
            operatorAdapter = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_list_item_1,
                    complaintItems);

            searchField = dialogLayout.findViewById(R.id.search_field);
            searchField.setHint(pendingTicket);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // reload the full list, then keep only the names containing the typed text
                    if (s.length() == 0) {
                        loadSevenNames();
                        rechargeListView.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, complaintItems));

                    } else {
                        loadSevenNames();
                        ArrayList<String> accountItemsTemp = new ArrayList<>(complaintItems.size());
                        for (int i = 0; i < complaintItems.size(); i++) {
                            String text = (String) complaintItems.get(i);
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                accountItemsTemp.add(text);
                            }
                        }

                        complaintItems.clear();
                        complaintItems = accountItemsTemp;
                        rechargeListView.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, complaintItems));

                    }

                    operatorAdapter.notifyDataSetChanged();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            rechargeListView.setAdapter(operatorAdapter);
            // on item click listener
            rechargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (AppData.fieldSevenList != null && AppData.fieldSevenList.size() > 0) {
                        for (int c = 0; c < AppData.fieldSevenList.size(); c++) {
                            // Maps the tapped row back to fieldSevenList by name. The first equal
                            // name wins, and a null or empty list leaves everything unchanged.
                            if (AppData.fieldSevenList.get(c).getName().equals(complaintItems.get(i))) {
                                field7DropdownEdit.setText(AppData.fieldSevenList.get(c).getName());
                                field7DropdownValue = AppData.fieldSevenList.get(c).getValue();
                                ifscSelectLabel.setText(AppData.fieldSevenList.get(c).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            dialog = new AlertDialog.Builder(context)
                    .setView(dialogLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = dialog.create();

            // show it
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(DyanmicActivity.TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Field eight's picker. Names come from loadEightNames into dthItems, and a tapped row fills
     * field8DropdownEdit and field8DropdownValue.
     */
    public void showThirdSelectDialog(Context context) {
        try {
            View dialogLayout = View.inflate(context, R.layout.abc_unit, null);
            loadEightNames();
            ifscSelectLabel = dialogLayout.findViewById(R.id.ifsc_select);
            dthListView = dialogLayout.findViewById(R.id.banklist);
            meterAdapter = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_list_item_1,
                    dthItems);

            searchField = dialogLayout.findViewById(R.id.search_field);
            searchField.setHint(pendingGas);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // reload the full list, then keep only the names containing the typed text
                    if (s.length() == 0) {
                        loadEightNames();
                        dthListView.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, dthItems));

                    } else {
                        loadEightNames();
                        ArrayList<String> accountItemsTemp = new ArrayList<>(dthItems.size());
                        for (int i = 0; i < dthItems.size(); i++) {
                            String text = (String) dthItems.get(i);
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                accountItemsTemp.add(text);
                            }
                        }

                        dthItems.clear();
                        dthItems = accountItemsTemp;
                        dthListView.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, dthItems));

                    }

                    meterAdapter.notifyDataSetChanged();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            dthListView.setAdapter(meterAdapter);
            // on item click listener
            dthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (AppData.fieldEightList != null && AppData.fieldEightList.size() > 0) {
                        for (int c = 0; c < AppData.fieldEightList.size(); c++) {
                            // Matches by name against fieldEightList, so duplicate names resolve
                            // to the earliest entry.
                            if (AppData.fieldEightList.get(c).getName().equals(dthItems.get(i))) {
                                field8DropdownEdit.setText(AppData.fieldEightList.get(c).getName());
                                field8DropdownValue = AppData.fieldEightList.get(c).getValue();
                                ifscSelectLabel.setText(AppData.fieldEightList.get(c).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            dialog = new AlertDialog.Builder(context)
                    .setView(dialogLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = dialog.create();

            // show it
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(DyanmicActivity.TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Field nine's picker. Names come from loadNineNames into challanItems, and a tapped row fills
     * field9DropdownEdit and field9DropdownValue.
     */
    public void showFourthSelectDialog(Context context) {
        try {
            View dialogLayout = View.inflate(context, R.layout.abc_unit, null);
            loadNineNames();
            ifscSelectLabel = dialogLayout.findViewById(R.id.ifsc_select);
            fourthOptionListView = dialogLayout.findViewById(R.id.banklist);
            fourthOptionAdapter = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_list_item_1,
                    challanItems);

            searchField = dialogLayout.findViewById(R.id.search_field);
            searchField.setHint(fourthSearchHint);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // reload the full list, then keep only the names containing the typed text
                    if (s.length() == 0) {
                        loadNineNames();
                        fourthOptionListView.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, challanItems));

                    } else {
                        loadNineNames();
                        ArrayList<String> accountItemsTemp = new ArrayList<>(challanItems.size());
                        for (int i = 0; i < challanItems.size(); i++) {
                            String text = (String) challanItems.get(i);
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                accountItemsTemp.add(text);
                            }
                        }

                        challanItems.clear();
                        challanItems = accountItemsTemp;
                        fourthOptionListView.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, challanItems));

                    }

                    fourthOptionAdapter.notifyDataSetChanged();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            fourthOptionListView.setAdapter(fourthOptionAdapter);
            // on item click listener
            fourthOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (AppData.fieldNineList != null && AppData.fieldNineList.size() > 0) {
                        for (int c = 0; c < AppData.fieldNineList.size(); c++) {
                            // Matches by name against fieldNineList, with the first equal name
                            // taken.
                            if (AppData.fieldNineList.get(c).getName().equals(challanItems.get(i))) {
                                field9DropdownEdit.setText(AppData.fieldNineList.get(c).getName());
                                field9DropdownValue = AppData.fieldNineList.get(c).getValue();
                                ifscSelectLabel.setText(AppData.fieldNineList.get(c).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            dialog = new AlertDialog.Builder(context)
                    .setView(dialogLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = dialog.create();

            // show it
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(DyanmicActivity.TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Rebuilds dropdownItems from AppData.fieldThreeList, keeping names whose id equals selectedId
     * in source order.
     */
    public final void loadThreeNames() {
        dropdownItems = new ArrayList<>();

        if (AppData.fieldThreeList != null && AppData.fieldThreeList.size() > 0) {
            int threeposition = 0;

            for (int three = 0; three < AppData.fieldThreeList.size(); three++) {
                if (AppData.fieldThreeList.get(three).getId().equals(selectedId)) {
                    dropdownItems.add(threeposition, AppData.fieldThreeList.get(three).getName());
                    threeposition++;
                }
            }
        }
    }

    /**
     * Rebuilds bankItems from AppData.fieldFourList, keeping names for the current operator code.
     */
    public final void loadFourNames() {
        bankItems = new ArrayList<>();

        if (AppData.fieldFourList != null && AppData.fieldFourList.size() > 0) {
            int fourPosition = 0;

            for (int four = 0; four < AppData.fieldFourList.size(); four++) {
                if (AppData.fieldFourList.get(four).getId().equals(selectedId)) {
                    bankItems.add(fourPosition, AppData.fieldFourList.get(four).getName());
                    fourPosition++;
                }
            }
        }
    }

    /**
     * Rebuilds billItems from AppData.fieldFiveList, keeping names for the current operator code.
     */
    public final void loadFiveNames() {
        billItems = new ArrayList<>();

        if (AppData.fieldFiveList != null && AppData.fieldFiveList.size() > 0) {
            int fivePosition = 0;

            for (int five = 0; five < AppData.fieldFiveList.size(); five++) {
                if (AppData.fieldFiveList.get(five).getId().equals(selectedId)) {
                    billItems.add(fivePosition, AppData.fieldFiveList.get(five).getName());
                    fivePosition++;
                }
            }
        }
    }

    /**
     * Rebuilds firstOptionNames from AppData.fieldSixList, keeping names for the current operator
     * code.
     */
    public final void loadSixNames() {
        firstOptionNames = new ArrayList<>();

        if (AppData.fieldSixList != null && AppData.fieldSixList.size() > 0) {
            int sixPosition = 0;

            for (int six = 0; six < AppData.fieldSixList.size(); six++) {
                if (AppData.fieldSixList.get(six).getId().equals(selectedId)) {
                    firstOptionNames.add(sixPosition, AppData.fieldSixList.get(six).getName());
                    sixPosition++;
                }
            }
        }
    }

    /**
     * Rebuilds complaintItems from AppData.fieldSevenList, keeping names for the current operator
     * code.
     */
    public final void loadSevenNames() {
        complaintItems = new ArrayList<>();

        if (AppData.fieldSevenList != null && AppData.fieldSevenList.size() > 0) {
            int sevenPosition = 0;

            for (int seven = 0; seven < AppData.fieldSevenList.size(); seven++) {
                if (AppData.fieldSevenList.get(seven).getId().equals(selectedId)) {
                    complaintItems.add(sevenPosition, AppData.fieldSevenList.get(seven).getName());
                    sevenPosition++;
                }
            }
        }
    }

    /**
     * Rebuilds dthItems from AppData.fieldEightList, keeping names for the current operator code.
     */
    public final void loadEightNames() {
        dthItems = new ArrayList<>();

        if (AppData.fieldEightList != null && AppData.fieldEightList.size() > 0) {
            int eightPosition = 0;

            for (int eight = 0; eight < AppData.fieldEightList.size(); eight++) {
                if (AppData.fieldEightList.get(eight).getId().equals(selectedId)) {
                    dthItems.add(eightPosition, AppData.fieldEightList.get(eight).getName());
                    eightPosition++;
                }
            }
        }
    }

    /**
     * Rebuilds challanItems from AppData.fieldNineList, keeping names for the current operator
     * code.
     */
    public final void loadNineNames() {
        challanItems = new ArrayList<>();

        if (AppData.fieldNineList != null && AppData.fieldNineList.size() > 0) {
            int ninePosition = 0;

            for (int nine = 0; nine < AppData.fieldNineList.size(); nine++) {
                if (AppData.fieldNineList.get(nine).getId().equals(selectedId)) {
                    challanItems.add(ninePosition, AppData.fieldNineList.get(nine).getName());
                    ninePosition++;
                }
            }
        }
    }


    /**
     * Derives a display name for the picked URI. A content URI is queried for its display-name
     * column, and a file URI uses its last path segment, URL-decoded. Any other scheme, or any
     * exception, gives "".
     */
    public String getFileNameFromUri(Uri uri) {
        try {
            String fileName = "";
            String uriString = uri.toString();
            File myFile = new File(uriString);

            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // A cursor without that column returns index -1, so getString throws and
                        // the outer catch returns "". The finally block still closes the cursor.
                        fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (uriString.startsWith("file://")) {
                fileName = URLDecoder.decode(myFile.getName(), "UTF-8");
            }

            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            return "";
        }
    }
    /**
     * Compresses the bitmap to JPEG at quality 80 and returns it as one Base64 line with no line
     * breaks. A null bitmap or any failure gives "".
     */
    public String encodeBitmapToBase64(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                return Base64.encodeToString(imageBytes, Base64.NO_WRAP).toString();
            } else {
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
     * Posts the bill lookup to AppConfig.viewBillUrl with the same keys as sendRecharge, minus the
     * amount. Parameters are in field order: cn is field one, op1 field two, and so on to op9 as
     * field ten. The reply goes to callback, and the progress dialog stays up until onResult hides
     * it.
     */
    public final void submitRequest(String mno, String opNo, String cn, String op1, String op2, String op3, String op4, String op5, String op6, String op7, String op8, String op9) {
        try {
            if (ConnectivityUtils.Companion.isConnected(context)) {

                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, repository.getApiToken());
                params.put(AppConfig.mnKey, mno);
                params.put(AppConfig.opKey, opNo);
                params.put(AppConfig.custMnKey, customerNumberInput.getText().toString().trim());
                params.put(AppConfig.field1Key, cn);
                params.put(AppConfig.field2Key, op1);
                params.put(AppConfig.field3Key, op2);
                params.put(AppConfig.field4Key, op3);
                params.put(AppConfig.field5Key, op4);
                params.put(AppConfig.field6Key, op5);
                params.put(AppConfig.field7Key, op6);
                params.put(AppConfig.field8Key, op7);
                params.put(AppConfig.field9Key, op8);
                params.put(AppConfig.field10Key, op9);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);


                RequestManager.getInstance(context)
                        .sendRequest(callback, AppConfig.viewBillUrl, params);

            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " GETALOP");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Dismisses only if showing, so it can be called on every reply path.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Clears the static listener only if it still points to this instance, so a newer instance
     * that has registered itself is not removed.
     */
    @Override
    protected void onDestroy() {
        if (AppConfig.cachedRequestCompleteListener == this) {
            AppConfig.cachedRequestCompleteListener = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks and returns it as one Base64 line. The
     * stream is closed by try-with-resources. Any failure, including a null stream from the
     * resolver, returns "".
     */
    private String encodeUriToBase64(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Reads the file at the given path and returns its bytes as Base64 without line breaks.
    public static String encodeFileToBase64(String path) {
        String encoded;
        try {
            File file = new File(path);
            // The buffer has 100 bytes beyond the file length, and only the count returned by the
            // single read call is encoded. A missing file throws FileNotFoundException, an
            // IOException, and yields "".
            byte[] buffer = new byte[(int) file.length() + 100];
            encoded = Base64.encodeToString(buffer, 0, new FileInputStream(file).read(buffer), Base64.NO_WRAP);
        } catch (IOException exception) {
            exception.printStackTrace();
            encoded = "";
        }
        return encoded;
    }

    // Returns the value of dynamic field 6 according to its input type.
    public final String getField6Value() {
        try {
            String value = "";
            // Shape order is textbox, multiline, dropdown, file. The dropdown and file values are
            // null until picked, and a hidden field gives "".
            if (field6Shown) {
                if (field6TextboxShown) {
                    value = cardNumberEdit.getText().toString().trim();
                } else if (field6TextboxMultilineShown) {
                    value = field6TextboxMultilineEdit.getText().toString().trim();
                } else if (field6DropdownShown) {
                    value = field6DropdownValue;
                } else if (field6FileShown) {
                    value = optionSevenFourthValue;
                }
            }
            return value;
        } catch (Exception exception){
            exception.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(exception);
            return "";
        }
    }
}
