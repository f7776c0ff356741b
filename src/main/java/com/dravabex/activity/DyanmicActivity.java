package com.dravabex.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;
import db.BeneficiaryResultListener;
import db.FileSearchCallback;
import device.DeviceInfo2;
import session.SessionManager;
import config.AppUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Screen for one payment form: a number, an amount, a note, an "other" input and ten configurable
 * fields. Each configurable field is drawn as a textbox, a multiline box, a dropdown or a file
 * picker, and every one of them has its own views, options list and adapter.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, BeneficiaryResultListener, FileSearchCallback, DeviceInfo2 {

    public static final String TAG = DyanmicActivity.class.getSimpleName();
    public AppUtils appUtils;
    public LinearLayout field3MultilineLayout;
    public EditText field5Dropdown;
    public ListView field7ListView;
    public ImageView field9FileImage;
    public FileSearchCallback fileSearchCallback;
    public LinearLayout field1TextboxLayout;
    public EditText field3Multiline;
    /**
     * Holds the chosen dropdown option and stays null until one is set, so a getter that returns
     * it directly can yield null.
     */
    public String field5DropdownValue;
    public ArrayAdapter<String> field7Adapter;
    public BeneficiaryResultListener beneficiaryResultListener;
    public EditText field1Textbox;
    public TextView field3MultilineError;
    public LinearLayout field7FileLayout;
    public TextView field1TextboxError;
    public LinearLayout field3DropdownLayout;
    public ArrayList<String> field5Options;
    public TextView field7FileName;
    public LinearLayout field1MultilineLayout;
    public EditText field3Dropdown;
    public ListView field5ListView;
    public ImageView field7FileImage;
    public EditText field1Multiline;
    public String field3DropdownValue;
    public ArrayAdapter<String> field5Adapter;
    public TextView field1MultilineError;
    public LinearLayout field5FileLayout;
    public LinearLayout field1DropdownLayout;
    public ArrayList<String> field3Options;
    public TextView field5FileName;
    public EditText field1Dropdown;
    public ListView field3ListView;
    public ImageView field5FileImage;
    public String field1DropdownValue;
    public ArrayAdapter<String> field3Adapter;
    public LinearLayout field10TextboxLayout;
    public LinearLayout field3FileLayout;
    public EditText field10Textbox;
    public ArrayList<String> field1Options;
    public TextView field3FileName;
    public TextView field10TextboxError;
    public ListView field1ListView;
    public ImageView field3FileImage;
    public LinearLayout field10MultilineLayout;
    public ArrayAdapter<String> field1Adapter;
    public LinearLayout field8TextboxLayout;
    public EditText field10Multiline;
    public LinearLayout field1FileLayout;
    public EditText field8Textbox;
    public TextView field10MultilineError;
    public TextView field1FileName;
    public TextView field8TextboxError;
    public LinearLayout field10DropdownLayout;
    public ImageView field1FileImage;
    public LinearLayout field8MultilineLayout;
    public EditText field10Dropdown;
    public LinearLayout field6TextboxLayout;
    public EditText field8Multiline;
    public String field10DropdownValue;
    public EditText field6Textbox;
    public TextView field8MultilineError;
    public TextView field6TextboxError;
    public LinearLayout field8DropdownLayout;
    public ArrayList<String> field10Options;
    public LinearLayout field6MultilineLayout;
    public EditText field8Dropdown;
    public ListView field10ListView;
    public LinearLayout field4TextboxLayout;
    public EditText field6Multiline;
    public String field8DropdownValue;
    public ArrayAdapter<String> field10Adapter;
    public EditText field4Textbox;
    public TextView field6MultilineError;
    public LinearLayout field10FileLayout;
    public TextView field4TextboxError;
    public LinearLayout field6DropdownLayout;
    public ArrayList<String> field8Options;
    public TextView field10FileName;
    public LinearLayout field4MultilineLayout;
    public EditText field6Dropdown;
    public ListView field8ListView;
    public ImageView field10FileImage;
    public LinearLayout field2TextboxLayout;
    public EditText field4Multiline;
    public String field6DropdownValue;
    public ArrayAdapter<String> field8Adapter;
    public EditText field2Textbox;
    public TextView field4MultilineError;
    public LinearLayout field8FileLayout;
    public TextView field2TextboxError;
    public LinearLayout field4DropdownLayout;
    public ArrayList<String> field6Options;
    public TextView field8FileName;
    public EditText otherInput;
    public LinearLayout field2MultilineLayout;
    public EditText field4Dropdown;
    public ListView field6ListView;
    public ImageView field8FileImage;
    public TextView otherError;
    public Toolbar toolbar;
    public EditText field2Multiline;
    public String field4DropdownValue;
    public ArrayAdapter<String> field6Adapter;
    public CoordinatorLayout coordinatorLayout;
    public TextView field2MultilineError;
    public LinearLayout field6FileLayout;
    public Button rechargeButton;
    public LinearLayout field2DropdownLayout;
    public ArrayList<String> field4Options;
    public TextView field6FileName;
    public EditText field2Dropdown;
    public ListView field4ListView;
    public ImageView field6FileImage;
    public TextView paText;
    public EditText numberInput;
    public String field2DropdownValue;
    public ArrayAdapter<String> field4Adapter;
    public TextView ciText;
    public TextView numberError;
    public LinearLayout field4FileLayout;
    public TextView caText;
    public ArrayList<String> field2Options;
    public TextView field4FileName;
    public TextView billAmount;
    public ListView field2ListView;
    public ImageView field4FileImage;
    public TextView billDate;
    public ArrayAdapter<String> field2Adapter;
    public LinearLayout field9TextboxLayout;
    public TextView billDue;
    public EditText amountInput;
    public LinearLayout field2FileLayout;
    public EditText field9Textbox;
    public TextView acPay;
    public TextView amountError;
    public TextView field2FileName;
    public TextView field9TextboxError;
    public TextView addInfo;
    public TextView amountInfo;
    public ImageView field2FileImage;
    public LinearLayout field9MultilineLayout;
    public TextView billMax;
    public LinearLayout field7TextboxLayout;
    public EditText field9Multiline;
    public TextView billStatus;
    public EditText field7Textbox;
    public TextView field9MultilineError;
    public TextView billCustName;
    public TextView field7TextboxError;
    public LinearLayout field9DropdownLayout;
    public TextView balanceText;
    public AlertDialog.Builder dialogBuilder;
    public LinearLayout field7MultilineLayout;
    public EditText field9Dropdown;
    public TextView acPartPayment;
    public EditText noteInput;
    public LinearLayout field5TextboxLayout;
    public EditText field7Multiline;
    public String field9DropdownValue;
    public TextView billPeriod;
    public TextView noteError;
    public EditText field5Textbox;
    public TextView field7MultilineError;
    public TextView bankNameLabel;
    public TextView field5TextboxError;
    public LinearLayout field7DropdownLayout;
    public ArrayList<String> field9Options;
    public ImageView iconImage;
    public LinearLayout field5MultilineLayout;
    public EditText field7Dropdown;
    public ListView field9ListView;
    public Context context;
    public LinearLayout field3TextboxLayout;
    public EditText field5Multiline;
    public String field7DropdownValue;
    public ArrayAdapter<String> field9Adapter;
    public ProgressDialog progressDialog;
    public EditText field3Textbox;
    public TextView field5MultilineError;
    public LinearLayout field9FileLayout;
    public SessionManager sessionManager;
    public TextView field3TextboxError;
    public LinearLayout field5DropdownLayout;
    public ArrayList<String> field7Options;
    public TextView field9FileName;
    /**
     * Everything from here down starts with fixed defaults; the limits and flags below stay at
     * these values until other code assigns them.
     */
    public boolean isBusy = false;
    public String serviceName = "Recharge";
    public String billerId = "";
    public String billerName = "";
    public String billerType = "";
    public String defaultAction = "Pay";
    public int minDigits = 1;
    public int maxDigits = 9;
    public String numberErrorMessage = "invalid ";
    public int minAmount = 1;
    public int maxAmount = 100000;
    public String amountErrorMessage = "invalid ";
    /**
     * Each of the ten fields carries the same nine settings. All fields start hidden,
     * non-mandatory and with no type, so a field plays no part in the form until its flags are
     * set.
     */
    public boolean field1Visible = false;
    public boolean field1IsTextbox = false;
    public boolean field1IsMultiline = false;
    public boolean field1IsDropdown = false;
    public boolean field1IsFile = false;
    /**
     * The default message ends in a space, and that space is part of the value.
     */
    public String field1ErrorMessage = "invalid ";
    public String field1DropdownData = "";
    /**
     * No file data is attached by default. For field 6, this null is what getField6Value returns
     * when the field is a visible file field and nothing has been stored.
     */
    public String field1FileData = null;
    public boolean field1Mandatory = false;
    public boolean field2Visible = false;
    public boolean field2IsTextbox = false;
    public boolean field2IsMultiline = false;
    public boolean field2IsDropdown = false;
    public boolean field2IsFile = false;
    public String field2ErrorMessage = "invalid ";
    public String field2DropdownData = "";
    public String field2FileData = null;
    public boolean field2Mandatory = false;
    public boolean field3Visible = false;
    public boolean field3IsTextbox = false;
    public boolean field3IsMultiline = false;
    public boolean field3IsDropdown = false;
    public boolean field3IsFile = false;
    public String field3ErrorMessage = "invalid ";
    public String field3DropdownData = "";
    public String field3FileData = null;
    public boolean field3Mandatory = false;
    public boolean field4Visible = false;
    public boolean field4IsTextbox = false;
    public boolean field4IsMultiline = false;
    public boolean field4IsDropdown = false;
    public boolean field4IsFile = false;
    public String field4ErrorMessage = "invalid ";
    public String field4DropdownData = "";
    public String field4FileData = null;
    public boolean field4Mandatory = false;
    public boolean field5Visible = false;
    public boolean field5IsTextbox = false;
    public boolean field5IsMultiline = false;
    public boolean field5IsDropdown = false;
    public boolean field5IsFile = false;
    public String field5ErrorMessage = "invalid ";
    public String field5DropdownData = "";
    public String field5FileData = null;
    public boolean field5Mandatory = false;
    public boolean field6Visible = false;
    public boolean field6IsTextbox = false;
    public boolean field6IsMultiline = false;
    public boolean field6IsDropdown = false;
    public boolean field6IsFile = false;
    public String field6ErrorMessage = "invalid ";
    public String field6DropdownData = "";
    public String field6FileData = null;
    public boolean field6Mandatory = false;
    public boolean field7Visible = false;
    public boolean field7IsTextbox = false;
    public boolean field7IsMultiline = false;
    public boolean field7IsDropdown = false;
    public boolean field7IsFile = false;
    public String field7ErrorMessage = "invalid ";
    public String field7DropdownData = "";
    public String field7FileData = null;
    public boolean field7Mandatory = false;
    public boolean field8Visible = false;
    public boolean field8IsTextbox = false;
    public boolean field8IsMultiline = false;
    public boolean field8IsDropdown = false;
    public boolean field8IsFile = false;
    public String field8ErrorMessage = "invalid ";
    public String field8DropdownData = "";
    public String field8FileData = null;
    public boolean field8Mandatory = false;
    public boolean field9Visible = false;
    public boolean field9IsTextbox = false;
    public boolean field9IsMultiline = false;
    public boolean field9IsDropdown = false;
    public boolean field9IsFile = false;
    public String field9ErrorMessage = "invalid ";
    public String field9DropdownData = "";
    public String field9FileData = null;
    public boolean field9Mandatory = false;
    public boolean field10Visible = false;
    public boolean field10IsTextbox = false;
    public boolean field10IsMultiline = false;
    public boolean field10IsDropdown = false;
    public boolean field10IsFile = false;
    public String field10ErrorMessage = "invalid ";
    public String field10DropdownData = "";
    public String field10FileData = null;
    public boolean field10Mandatory = false;
    public DeviceInfo2 deviceInfoListener = null;

    /**
     * These static helpers let other classes read and change this activity's fields and call its
     * methods. They take the instance as the first argument, and each one acts only on that
     * instance.
     */
    public static String getField2ValueFor(DyanmicActivity activity) {
        return activity.getField2Value();
    }

    public static ArrayList getField5Options(DyanmicActivity activity) {
        return activity.field5Options;
    }

    /**
     * This stores the caller's list object itself, not a copy. Later changes the caller makes to
     * it show up in this field, and the list is returned so the assignment can be used as an
     * expression.
     */
    public static ArrayList setField5Options(DyanmicActivity activity, ArrayList list) {
        activity.field5Options = list;
        return list;
    }

    public static ListView getField5ListView(DyanmicActivity activity) {
        return activity.field5ListView;
    }

    public static EditText getNumberInput(DyanmicActivity activity) {
        return activity.numberInput;
    }

    public static ArrayAdapter getField5Adapter(DyanmicActivity activity) {
        return activity.field5Adapter;
    }

    public static String getField7ValueFor(DyanmicActivity activity) {
        return activity.getField7Value();
    }

    public static EditText getField5Dropdown(DyanmicActivity activity) {
        return activity.field5Dropdown;
    }

    public static String getField8ValueFor(DyanmicActivity activity) {
        return activity.getField8Value();
    }

    /**
     * Returns the stored string so the caller can set the field and use the value in one
     * expression.
     */
    public static String setField5DropdownValue(DyanmicActivity activity, String s) {
        activity.field5DropdownValue = s;
        return s;
    }

    public static String getField9ValueFor(DyanmicActivity activity) {
        return activity.getField9Value();
    }

    public static void closeField5DropdownFor(DyanmicActivity activity) {
        activity.closeField5Dropdown();
    }

    public static String getField10ValueFor(DyanmicActivity activity) {
        return activity.getField10Value();
    }

    public static ArrayList getField6Options(DyanmicActivity activity) {
        return activity.field6Options;
    }

    /**
     * The thirteen strings are passed through in the same order. Reordering them here or in
     * sendRecharge changes which value goes into which slot.
     */
    public static void sendRechargeFor(DyanmicActivity activity, String str1, String str2,
                         String str3, String str4, String str5, String str6, String str7, String str8,
                         String str9, String str10, String str11, String str12, String str13){
        activity.sendRecharge(str1, str2, str3, str4, str5, str6, str7, str8, str9, str10, str11, str12, str13);
    }

    public static ArrayList setField6Options(DyanmicActivity activity, ArrayList list) {
        activity.field6Options = list;
        return list;
    }

    public static boolean validateFieldsFor(DyanmicActivity activity) {
        return activity.validateFields();
    }

    public static ListView getField6ListView(DyanmicActivity activity) {
        return activity.field6ListView;
    }

    public static TextView getNumberError(DyanmicActivity activity) {
        return activity.numberError;
    }

    public static ArrayAdapter getField6Adapter(DyanmicActivity activity) {
        return activity.field6Adapter;
    }

    /**
     * Returns the class's simple name, spelled as the class is, which also prefixes the crash-log
     * line below.
     */
    public static String getTag() {
        return TAG;
    }

    public static EditText getField6Dropdown(DyanmicActivity activity) {
        return activity.field6Dropdown;
    }

    public static EditText getOtherInput(DyanmicActivity activity) {
        return activity.otherInput;
    }

    public static String getField3ValueFor(DyanmicActivity activity) {
        return activity.getField3Value();
    }

    public static boolean validateAmountFor(DyanmicActivity activity) {
        return activity.validateAmount();
    }

    public static String setField6DropdownValue(DyanmicActivity activity, String s) {
        activity.field6DropdownValue = s;
        return s;
    }

    // Reads the file at the given path and returns its bytes as Base64 without line breaks.
    public static String encodeFileToBase64(String path) {
        String encoded;
        try {
            File file = new File(path);
            // The buffer is sized from the file length with 100 spare bytes. Only the count the
            // read reports is encoded, so the spare bytes never reach the output. For example, a
            // 1,000-byte file gets a 1,100-byte buffer; if the read returns 1,000, the result is
            // 1,336 Base64 characters (334 groups of 4).
            byte[] buffer = new byte[(int) file.length() + 100];
            // A single read call fills the buffer, and NO_WRAP keeps the whole result on one line
            // with no line breaks.
            encoded = Base64.encodeToString(buffer, 0, new FileInputStream(file).read(buffer), Base64.NO_WRAP);
        } catch (IOException exception) {
            exception.printStackTrace();
            encoded = "";
        }
        return encoded;
    }

    public static EditText getAmountInput(DyanmicActivity activity) {
        return activity.amountInput;
    }

    public static void closeField6DropdownFor(DyanmicActivity activity) {
        activity.closeField6Dropdown();
    }

    public static TextView getOtherError(DyanmicActivity activity) {
        return activity.otherError;
    }

    public static ArrayList getField7Options(DyanmicActivity activity) {
        return activity.field7Options;
    }

    public static boolean validateNumberFor(DyanmicActivity activity) {
        return activity.validateNumber();
    }

    public static ArrayList setField7Options(DyanmicActivity activity, ArrayList list) {
        activity.field7Options = list;
        return list;
    }

    public static Button getRechargeButton(DyanmicActivity activity) {
        return activity.rechargeButton;
    }

    public static ListView getField7ListView(DyanmicActivity activity) {
        return activity.field7ListView;
    }

    public static TextView getAmountError(DyanmicActivity activity) {
        return activity.amountError;
    }

    public static ArrayAdapter getField7Adapter(DyanmicActivity activity) {
        return activity.field7Adapter;
    }

    public static void closeField10DropdownFor(DyanmicActivity activity) {
        activity.closeField10Dropdown();
    }

    public static EditText getField7Dropdown(DyanmicActivity activity) {
        return activity.field7Dropdown;
    }

    public static ArrayList getField1Options(DyanmicActivity activity) {
        return activity.field1Options;
    }

    public static String setField7DropdownValue(DyanmicActivity activity, String s) {
        activity.field7DropdownValue = s;
        return s;
    }

    public static ArrayList setField1Options(DyanmicActivity activity, ArrayList list) {
        activity.field1Options = list;
        return list;
    }

    public static void closeField7DropdownFor(DyanmicActivity activity) {
        activity.closeField7Dropdown();
    }

    public static ListView getField1ListView(DyanmicActivity activity) {
        return activity.field1ListView;
    }

    public static ArrayList getField8Options(DyanmicActivity activity) {
        return activity.field8Options;
    }

    public static ArrayAdapter getField1Adapter(DyanmicActivity activity) {
        return activity.field1Adapter;
    }

    public static ArrayList setField8Options(DyanmicActivity activity, ArrayList list) {
        activity.field8Options = list;
        return list;
    }

    public static EditText getField1Dropdown(DyanmicActivity activity) {
        return activity.field1Dropdown;
    }

    public static ListView getField8ListView(DyanmicActivity activity) {
        return activity.field8ListView;
    }

    public static String setField1DropdownValue(DyanmicActivity activity, String s) {
        activity.field1DropdownValue = s;
        return s;
    }

    public static String getField4ValueFor(DyanmicActivity activity) {
        return activity.getField4Value();
    }

    public static String getBillerName(DyanmicActivity activity) {
        return activity.billerName;
    }

    public static ArrayAdapter getField8Adapter(DyanmicActivity activity) {
        return activity.field8Adapter;
    }

    public static TextView getNoteError(DyanmicActivity activity) {
        return activity.noteError;
    }

    public static EditText getField8Dropdown(DyanmicActivity activity) {
        return activity.field8Dropdown;
    }

    public static void closeField1DropdownFor(DyanmicActivity activity) {
        activity.closeField1Dropdown();
    }

    public static String setField8DropdownValue(DyanmicActivity activity, String s) {
        activity.field8DropdownValue = s;
        return s;
    }

    public static ArrayList getField2Options(DyanmicActivity activity) {
        return activity.field2Options;
    }

    public static void closeField8DropdownFor(DyanmicActivity activity) {
        activity.closeField8Dropdown();
    }

    public static ArrayList setField2Options(DyanmicActivity activity, ArrayList list) {
        activity.field2Options = list;
        return list;
    }

    public static ArrayList getField9Options(DyanmicActivity activity) {
        return activity.field9Options;
    }

    public static ListView getField2ListView(DyanmicActivity activity) {
        return activity.field2ListView;
    }

    public static ArrayList setField9Options(DyanmicActivity activity, ArrayList list) {
        activity.field9Options = list;
        return list;
    }

    public static ArrayAdapter getField2Adapter(DyanmicActivity activity) {
        return activity.field2Adapter;
    }

    public static ListView getField9ListView(DyanmicActivity activity) {
        return activity.field9ListView;
    }

    public static EditText getField2Dropdown(DyanmicActivity activity) {
        return activity.field2Dropdown;
    }

    public static ArrayAdapter getField9Adapter(DyanmicActivity activity) {
        return activity.field9Adapter;
    }

    public static String setField2DropdownValue(DyanmicActivity activity, String s) {
        activity.field2DropdownValue = s;
        return s;
    }

    public static EditText getField9Dropdown(DyanmicActivity activity) {
        return activity.field9Dropdown;
    }

    public static void closeField2DropdownFor(DyanmicActivity activity) {
        activity.closeField2Dropdown();
    }

    public static String setField9DropdownValue(DyanmicActivity activity, String s) {
        activity.field9DropdownValue = s;
        return s;
    }

    public static ArrayList getField3Options(DyanmicActivity activity) {
        return activity.field3Options;
    }

    public static void closeField9DropdownFor(DyanmicActivity activity) {
        activity.closeField9Dropdown();
    }

    public static ArrayList setField3Options(DyanmicActivity activity, ArrayList list) {
        activity.field3Options = list;
        return list;
    }

    public static String getField5ValueFor(DyanmicActivity activity) {
        return activity.getField5Value();
    }

    public static ListView getField3ListView(DyanmicActivity activity) {
        return activity.field3ListView;
    }

    public static ArrayList getField10Options(DyanmicActivity activity) {
        return activity.field10Options;
    }

    public static String getField1ValueFor(DyanmicActivity activity) {
        return activity.getField1Value();
    }

    public static ArrayList setField10Options(DyanmicActivity activity, ArrayList list) {
        activity.field10Options = list;
        return list;
    }

    public static ArrayAdapter getField3Adapter(DyanmicActivity activity) {
        return activity.field3Adapter;
    }

    public static ListView getField10ListView(DyanmicActivity activity) {
        return activity.field10ListView;
    }

    public static EditText getField3Dropdown(DyanmicActivity activity) {
        return activity.field3Dropdown;
    }

    public static ArrayAdapter getField10Adapter(DyanmicActivity activity) {
        return activity.field10Adapter;
    }

    public static String setField3DropdownValue(DyanmicActivity activity, String s) {
        activity.field3DropdownValue = s;
        return s;
    }

    public static EditText getField10Dropdown(DyanmicActivity activity) {
        return activity.field10Dropdown;
    }

    public static void closeField3DropdownFor(DyanmicActivity activity) {
        activity.closeField3Dropdown();
    }

    public static String setField10DropdownValue(DyanmicActivity activity, String s) {
        activity.field10DropdownValue = s;
        return s;
    }

    public static ArrayList getField4Options(DyanmicActivity activity) {
        return activity.field4Options;
    }

    public static String getField6ValueFor(DyanmicActivity activity) {
        return activity.getField6Value();
    }

    public static ArrayList setField4Options(DyanmicActivity activity, ArrayList list) {
        activity.field4Options = list;
        return list;
    }

    public static ListView getField4ListView(DyanmicActivity activity) {
        return activity.field4ListView;
    }

    public static ArrayAdapter getField4Adapter(DyanmicActivity activity) {
        return activity.field4Adapter;
    }

    public static EditText getField4Dropdown(DyanmicActivity activity) {
        return activity.field4Dropdown;
    }

    public static String setField4DropdownValue(DyanmicActivity activity, String s) {
        activity.field4DropdownValue = s;
        return s;
    }

    public static void closeField4DropdownFor(DyanmicActivity activity) {
        activity.closeField4Dropdown();
    }

    // Returns the value of dynamic field 6 according to its input type.
    public final String getField6Value() {
        try {
            String value = "";
            // A hidden field always yields "", whatever its views hold, so stale input in a hidden
            // field is never returned.
            if (field6Visible) {
                // The type flags are checked in a fixed order: textbox, multiline, dropdown, then
                // file. If more than one is set, the first in that order wins. If none is set, the
                // result is "".
                if (field6IsTextbox) {
                    // Text values are trimmed, so input made only of spaces comes back as "".
                    value = field6Textbox.getText().toString().trim();
                } else if (field6IsMultiline) {
                    value = field6Multiline.getText().toString().trim();
                } else if (field6IsDropdown) {
                    // The dropdown and file branches return the stored strings as they are,
                    // untrimmed. Either can be null when nothing has been set.
                    value = field6DropdownValue;
                } else if (field6IsFile) {
                    value = field6FileData;
                }
            }
            return value;
        } catch (Exception exception){
            exception.printStackTrace();
            // The tagged log line is written before the exception is recorded, so it comes first
            // in the crash report.
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(exception);
            return "";
        }
    }
}
