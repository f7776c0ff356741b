package com.dravabex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import pc.AppData;
import com.dravabex.R;
import com.dravabex.model.RechargeBean;
import com.dravabex.secure.TransactionPinActivity;

import config.AppConfig;
import config.AppUtils;
import config.ConnectivityUtils;
import crash.CrashReporter;
import device.DeviceInfo2;
import mv.MessageDialog;
import db.BeneficiaryResultListener;
import db.FileSearchCallback;
import picker.PhotoPicker;
import requestmanager.EkoRequestManager;
import session.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Form screen for a payment service. Besides the number, amount and customer number, it has seven
 * configurable option fields. Each option is drawn as a single-line box, a multi-line box, a
 * dropdown or a file picker, depending on its flags. The validators below gate sendRecharge, and
 * the server result comes back through onRechargeResult.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, BeneficiaryResultListener, FileSearchCallback, DeviceInfo2 {

    public static final String TAG = DyanmicActivity.class.getSimpleName();
    public EditText et_mobile, et_amount, et_cust_numbers;
    public EditText et_option_one, et_option_one_multiple_line, et_option_one_dropdown;
    public EditText et_option_two, et_option_two_multiple_line, et_option_two_dropdown;
    public EditText et_option_three, et_option_three_multiple_line, et_option_three_dropdown;
    public EditText et_option_four, et_option_four_multiple_line, et_option_four_dropdown;
    public EditText et_option_five, et_option_five_multiple_line, et_option_five_dropdown;
    public EditText et_option_six, et_option_six_multiple_line, et_option_six_dropdown;
    public EditText et_option_seven, et_option_seven_multiple_line, et_option_seven_dropdown;
    public LinearLayout amountLayout, enter_chanum_layout, lay_custnumber, lay_selectoperator;
    public TextView txt_bal, selectedOperator, txter_mobile, txter_amount, txter_cust;
    public TextView txter_option, selectedState, txt_bank;
    public Button btn_cir;
    public ListView bankNamelist;
    public ArrayList<String> bankNameList;
    public ArrayAdapter<String> adapter;
    public String bankCircle;
    public Context context;
    public ProgressDialog pDialog;
    public SessionManager session;
    public BeneficiaryResultListener callback2;
    /**
     * Drives several branches: the PIN requirement lookup, which wallet refreshBalance shows, and
     * whether the customer number check applies (only for "Electricity"). It is also sent to the
     * PIN screen as the type extra.
     */
    public String serviceCode = "Recharge";
    public String bankName = "";
    public String selected_op_id = "";
    public String bankLogo = "";
    /**
     * Bounds on the trimmed length of et_mobile, both inclusive. With 1 and 9, lengths 1 through 9
     * pass and 0 or 10 fail. Only length is checked, not the characters.
     */
    public int mincount = 1;
    public int maxcount = 9;
    public String errormsg_numeric = "invalid ";
    /**
     * Inclusive bounds compared as doubles. With 1 and 100000, "0.5" fails, "100000" passes and
     * "100000.01" fails.
     */
    public int amount_min = 1;
    public int amount_max = 100000;
    public String minamount = "invalid ";
    // option1
    public boolean option1_show = false;
    public boolean option1_single_line_edt_show = false;
    public boolean option1_multi_line_edt_show = false;
    public boolean option1_dropdown_show = false;
    public boolean option1_filepicker_show = false;
    public String str_option1_error = "invalid ";
    /**
     * Stays null until a file is picked for this option. The validator calls length() on it, so a
     * null value lands in the validator's catch and counts as invalid.
     */
    public String str_option1_file_value = null;
    public boolean option1_required = false;
    // option2
    public boolean option2_show = false;
    public boolean option2_single_line_edt_show = false;
    public boolean option2_multi_line_edt_show = false;
    public boolean option2_dropdown_show = false;
    public boolean option2_filepicker_show = false;
    public String str_option2_error = "invalid ";
    public String str_option2_file_name = "";
    public String str_option2_file_value = null;
    public boolean option2_required = false;
    // option3
    public boolean option3_show = false;
    public boolean option3_single_line_edt_show = false;
    public boolean option3_multi_line_edt_show = false;
    public boolean option3_dropdown_show = false;
    public boolean option3_filepicker_show = false;
    public String str_option3_error = "invalid ";
    public String str_option3_file_value = null;
    public boolean option3_required = false;
    // option4
    public boolean option4_show = false;
    public boolean option4_single_line_edt_show = false;
    public boolean option4_multi_line_edt_show = false;
    public boolean option4_dropdown_show = false;
    public boolean option4_filepicker_show = false;
    public String str_option4_error = "invalid ";
    public String str_option4_file_name = "";
    public String str_option4_file_value = null;
    public boolean option4_required = false;
    // option5
    public boolean option5_show = false;
    public boolean option5_single_line_edt_show = false;
    public boolean option5_multi_line_edt_show = false;
    public boolean option5_dropdown_show = false;
    public boolean option5_filepicker_show = false;
    public String str_option5_error = "invalid ";
    public String str_option5_file_value = null;
    public boolean option5_required = false;
    // option6
    public boolean option6_show = false;
    public boolean option6_single_line_edt_show = false;
    public boolean option6_multi_line_edt_show = false;
    public boolean option6_dropdown_show = false;
    public boolean option6_filepicker_show = false;
    public String str_option6_error = "invalid ";
    public String str_option6_file_value = null;
    public boolean option6_required = false;
    // option7
    public boolean option7_show = false;
    public boolean option7_single_line_edt_show = false;
    public boolean option7_multi_line_edt_show = false;
    public boolean option7_dropdown_show = false;
    public boolean option7_filepicker_show = false;
    public String str_option7_error = "invalid ";
    public String str_option7_file_value = null;
    public boolean option7_required = false;

    @Override
    public void onRechargeResult(String status, String message, RechargeBean rechargeBean) {
        try {
            // Runs first so the spinner is dismissed on every path, including the error dialogs
            // below.
            hideProgress();
            // A null status throws here and is only logged by the catch, so no dialog appears.
            if (status.equals("RECHARGE") && rechargeBean != null) {
                Dialog dialog;
                // The balance is stored for SUCCESS, PENDING and FAILED. Any other status leaves
                // it unchanged and only shows the remark.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setBalance(rechargeBean.getBalance());
                    dialog = new MessageDialog(context, 2).setTitle(rechargeBean.getStatus()).setMessage(rechargeBean.getRemark());
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setBalance(rechargeBean.getBalance());
                    // PENDING uses the string resource as the title; the other statuses show the
                    // raw status text.
                    dialog = new MessageDialog(context, 2).setTitle(getString(R.string.pending)).setMessage(rechargeBean.getRemark());
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setBalance(rechargeBean.getBalance());
                    dialog = new MessageDialog(context, 1).setTitle(rechargeBean.getStatus()).setMessage(rechargeBean.getRemark());
                } else {
                    dialog = new MessageDialog(context, 1).setTitle(rechargeBean.getStatus()).setMessage(rechargeBean.getRemark());
                }
                dialog.show();
                // The form is reset only after a RECHARGE response. On ERROR or an unknown status,
                // the entries stay so the user can retry.
                et_mobile.setText("");
                et_amount.setText("");

                configureFields();
            } else if (status.equals("ERROR"))
                new MessageDialog(context, 3).setTitle(getString(R.string.oops)).setMessage(message).show();
            else
                new MessageDialog(context, 3).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);
        }
    }

    public final void sendRecharge(String number, String amount, String bank, String optionOneValue, String optionTwoValue, String optionThreeValue, String optionFourValue, String optionFiveValue, String optionSixValue, String optionSevenValue, String state, String rule, String bankId) {
        try {
            // When offline, nothing is sent and only the network dialog is shown.
            if (ConnectivityUtils.Companion.isConnected(context)) {
                // The PIN screen is used only when the service's PIN flag and the session's PIN
                // status are both the string "true". Otherwise the request goes straight to the
                // server.
                if (AppUtils.getPinRequired(serviceCode).equals("true") && session.getPinRequired().equals("true")) {
                    // Summary text for the PIN screen. For example, bankName "ABC", number "12345"
                    // and amount "50" give the lines "Operator : ABC", "Number : 12345", and
                    // "Amount " followed by the rupee prefix and "50".
                    String textMessage = "Operator : "+ bankName +"\nNumber : "+number+"\nAmount "+ AppConfig.rupeePrefix +amount;
                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.typeKey, serviceCode);
                    intent.putExtra(AppConfig.mnKey, number);
                    intent.putExtra(AppConfig.opKey, bank);
                    intent.putExtra(AppConfig.amountKey, amount);
                    // The customer number is read from the field here rather than passed in. It
                    // must still hold its value at this point, since validatecustnumber clears it
                    // when the check does not apply.
                    intent.putExtra(AppConfig.custMnKey, et_cust_numbers.getText().toString().trim());
                    // The extras use the same keys as the direct request below, so both paths
                    // carry the same fields.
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

                    intent.putExtra(AppConfig.opIconTag, bankLogo);
                    intent.putExtra(AppConfig.textKey, textMessage);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The form can be cleared right away because every value already travels in
                    // the intent.
                    et_mobile.setText("");
                    et_amount.setText("");
                    configureFields();
                } else {
                    // The message is set before the dialog is shown.
                    pDialog.setMessage(AppConfig.pleaseWaitText);
                    showProgress();
                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.apiTokenKey, session.getApiToken());
                    params.put(AppConfig.mnKey, number);
                    params.put(AppConfig.opKey, bank);
                    params.put(AppConfig.amountKey, amount);
                    params.put(AppConfig.custMnKey, et_cust_numbers.getText().toString().trim());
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

                    // Asks the server for a JSON response.
                    params.put(AppConfig.formatKey, AppConfig.jsonKey);
                    // The reply is delivered to callback2. The form is cleared later in
                    // onRechargeResult, not here.
                    EkoRequestManager.getInstance(context).serverRequest(callback2, AppConfig.rechargeUrl, params);
                }
            } else {
                new MessageDialog(context, 3).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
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
            // num is passed to start() as the request code, so the result handler can tell which
            // option the picked image belongs to. Images come from the gallery only, are cropped,
            // and are compressed with a 1024 limit and a 1080 by 1080 maximum size.
            PhotoPicker.with(DyanmicActivity.this).crop().galleryOnly().compress(1024).maxResultSize(1080, 1080).saveDir(getExternalFilesDir(null)).saveDir(getExternalFilesDir(
                    Environment.DIRECTORY_DCIM)).saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker")).saveDir(getExternalFilesDir("ImagePicker")).saveDir(new File(getExternalCacheDir(), "ImagePicker")).saveDir(new File(getCacheDir(), "ImagePicker")).saveDir(new File(getFilesDir(), "ImagePicker")).start(num);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Shows the wallet balance that applies to serviceCode. The value goes through Double, so a
     * stored "250" is shown as the prefix followed by "250.0".
     */
    public void refreshBalance(){
        try{
            // With provider types loaded, the entry whose type equals serviceCode picks the main
            // or secondary wallet. If several entries match, the last one wins. If none match,
            // txt_bal keeps its old text.
            if(AppData.providerTypes != null && AppData.providerTypes.size() > 0){
                for (int s = 0; s < AppData.providerTypes.size(); s++) {
                    if(AppData.providerTypes.get(s).getProvidertype().equals(serviceCode)){
                        if(AppData.providerTypes.get(s).getUsemainwallet().equals("true")){
                            txt_bal.setText(AppConfig.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                        }else{
                            txt_bal.setText(AppConfig.rupeePrefix + Double.valueOf(session.getDmrBalance()).toString());
                        }
                    }
                }

            }else{
                if (session.getSecondaryWalletEnabled().equals("true")) {
                    txt_bal.setText(AppConfig.rupeePrefix + Double.valueOf(session.getDmrBalance()).toString());
                } else {
                    txt_bal.setText(AppConfig.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                }
            }

        }catch (Exception e){
            // Failures only print the stack trace. They are not sent to the crash reporter, and
            // the label keeps its previous text.
            e.printStackTrace();
        }
    }

    /**
     * Length-only check of the trimmed mobile number against mincount and maxcount. Both failure
     * cases show the same errormsg_numeric text.
     */
    public final boolean validatenumber() {
        try {

            if (et_mobile.getText().toString().trim().length() < mincount) {
                txter_mobile.setText(errormsg_numeric);
                txter_mobile.setVisibility(View.VISIBLE);
                focusView(et_mobile);

                return false;

            } else if (et_mobile.getText().toString().trim().length() > maxcount) {
                txter_mobile.setText(errormsg_numeric);
                txter_mobile.setVisibility(View.VISIBLE);
                focusView(et_mobile);

                return false;

            } else {
                txter_mobile.setVisibility(View.GONE);
                // Focus returns to the number field even when it is valid.
                focusView(et_mobile);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * An empty amount fails with the same minamount message as an out-of-range one.
     */
    public final boolean validateamount() {
        try {
            boolean ret;
            if (et_amount.getText().toString().trim().length() > 0) {
                // amount_min goes through a String only to become a double; the comparison itself
                // is numeric.
                if (Double.parseDouble(et_amount.getText().toString().trim()) < Double.parseDouble(Integer.toString(amount_min))) {
                    txter_amount.setText(minamount);
                    txter_amount.setVisibility(View.VISIBLE);
                    focusView(et_amount);
                    ret = false;
                } else if (Double.parseDouble(et_amount.getText().toString().trim()) > Double.parseDouble(Integer.toString(amount_max))) {
                    txter_amount.setText(minamount);
                    txter_amount.setVisibility(View.VISIBLE);
                    focusView(et_amount);
                    ret = false;
                } else {
                    txter_amount.setVisibility(View.GONE);
                    ret = true;
                }
            } else {
                txter_amount.setText(minamount);
                txter_amount.setVisibility(View.VISIBLE);
                focusView(et_amount);
                ret = false;
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    public final void showProgress() {
        // The guard keeps repeated calls from showing the dialog again while it is already
        // visible.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Applies only when the session enables customer numbers and serviceCode is "Electricity". The
     * trimmed value must then be at least 10 characters. An empty entry and one of 1 to 9
     * characters get different messages.
     */
    public final boolean validatecustnumber() {
        try {
             if (session.getShowCustomerNumber().equals("true") && serviceCode.equals("Electricity")) {
                if (et_cust_numbers.getText().toString().trim().length() < 1) {
                    txter_cust.setText(getString(R.string.err_msg_cust_number));
                    txter_cust.setVisibility(View.VISIBLE);
                    focusView(et_cust_numbers);
                    return false;
                } else if (et_cust_numbers.getText().toString().trim().length() <= 9) {
                    txter_cust.setText(getString(R.string.err_msg_cust_numberp));
                    txter_cust.setVisibility(View.VISIBLE);
                    focusView(et_cust_numbers);
                    return false;
                } else {
                    txter_cust.setVisibility(View.GONE);
                    return true;
                }
            }else{
                 // When the check does not apply, the field is cleared, so sendRecharge sends an
                 // empty customer number.
                 et_cust_numbers.setText("");
                 return true;
             }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VN");
            CrashReporter.getInstance().recordException(e);
            // Any exception here counts as invalid.
            return false;
        }
    }

    public final boolean validateoperator() {
        try {
            boolean ret;
            if (selected_op_id.equals("") && selected_op_id.equals(null) && selected_op_id == null) {
                new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(context.getResources().getString(R.string.select_op_again)).show();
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
    public final boolean validateoptionone() {
        try {
            boolean ret;
            if(option1_show && option1_required){
                if (option1_single_line_edt_show) {
                    if( et_option_one.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option1_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option1_multi_line_edt_show) {
                    if( et_option_one_multiple_line.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option1_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option1_dropdown_show) {
                    if( et_option_one_dropdown.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option1_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(option1_filepicker_show){
                    // A file value is not trimmed, so any non-empty string passes.
                    if(str_option1_file_value.length()<1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option1_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                } else{
                    // Shown and required but with no widget flag set, the option passes.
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
    public final boolean validateoptiontwo() {
        try {
            boolean ret;
            if(option2_show && option2_required){
                if (option2_single_line_edt_show) {
                    if( et_option_two.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option2_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option2_multi_line_edt_show) {
                    if( et_option_two_multiple_line.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option2_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option2_dropdown_show) {
                    if( et_option_two_dropdown.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option2_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(option2_filepicker_show){
                    // Option 2's file value is still null until a file is picked, which ends in
                    // the catch and returns false.
                    if(str_option2_file_value.length()<1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option2_error).show();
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
    public final boolean validateoptionthree() {
        try {
            boolean ret;
            if(option3_show && option3_required){
                if (option3_single_line_edt_show) {
                    if( et_option_three.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option3_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option3_multi_line_edt_show) {
                    if( et_option_three_multiple_line.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option3_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option3_dropdown_show) {
                    if( et_option_three_dropdown.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option3_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(option3_filepicker_show){
                    if(str_option3_file_value.length()<1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option3_error).show();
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
    public final boolean validateoptionfour() {
        try {
            boolean ret;
            if(option4_show && option4_required){
                if (option4_single_line_edt_show) {
                    if( et_option_four.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option4_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option4_multi_line_edt_show) {
                    if( et_option_four_multiple_line.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option4_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option4_dropdown_show) {
                    if( et_option_four_dropdown.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option4_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(option4_filepicker_show){
                    if(str_option4_file_value.length()<1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option4_error).show();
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
    public final boolean validateoptionfive() {
        try {
            boolean ret;
            if(option5_show && option5_required){
                if (option5_single_line_edt_show) {
                    if( et_option_five.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option5_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option5_multi_line_edt_show) {
                    if( et_option_five_multiple_line.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option5_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option5_dropdown_show) {
                    if( et_option_five_dropdown.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option5_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(option5_filepicker_show){
                    if(str_option5_file_value.length()<1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option5_error).show();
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
    public final boolean validateoptionsix() {
        try {
            boolean ret;
            if(option6_show && option6_required){
                if (option6_single_line_edt_show) {
                    if( et_option_six.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option6_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option6_multi_line_edt_show) {
                    if( et_option_six_multiple_line.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option6_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option6_dropdown_show) {
                    if( et_option_six_dropdown.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option6_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(option6_filepicker_show){
                    if(str_option6_file_value.length()<1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option6_error).show();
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
    public final boolean validateoptionseven() {
        try {
            boolean ret;
            if(option7_show && option7_required){
                if (option7_single_line_edt_show) {
                    if( et_option_seven.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option7_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option7_multi_line_edt_show) {
                    if( et_option_seven_multiple_line.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option7_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if (option7_dropdown_show) {
                    if( et_option_seven_dropdown.getText().toString().trim().length() < 1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option7_error).show();
                        ret = false;
                    }else{
                        ret = true;
                    }
                }else if(option7_filepicker_show){
                    if(str_option7_file_value.length()<1){
                        new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(str_option7_error).show();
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
            // Every option validator logs the same " VDO" tag, so the log line alone does not say
            // which option failed.
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }
}
