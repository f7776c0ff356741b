/*
 * Lets a user enter a beneficiary's customer username, name, account number, bank, IFSC and
 * mobile, checks each field and sends them as string maps to remote endpoints. Tapping the bank
 * icon opens a searchable list built from AppData.bankItems; choosing a row stores its code and
 * branch code, and Done asks the server for that bank's IFSC rules. The validate button, after a
 * yes on a confirmation dialog, calls addBeneficiary through EkoRequestManager, while the add
 * button calls submitPayment through RequestManager. One shared ProgressDialog is shown before
 * each request and dismissed first thing in both reply handlers. onCreate must run before
 * onCreateView and the request methods, since it creates the session, progress dialog and listener
 * fields they use.
 */
package welnovel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import cc.EkoRequestManager;

import com.dravabex.R;
import com.dravabex.ekodmr.eko.AddBeneMain;
import com.dravabex.model.RechargeBean;
import com.google.android.material.textfield.TextInputLayout;

import db.BeneficiaryResultListener;
import db.FileSearchCallback;

import session.SessionManager;

import config.AppConfig;
import config.AppUtils;
import config.ConnectivityUtils;
import config.ErrorMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import crash.CrashReporter;

import mv.MessageDialog;

import org.json.JSONObject;

import request.RequestManager;

import pc.AppData;

/**
 * Screen for adding a beneficiary. It is its own FileSearchCallback and BeneficiaryResultListener,
 * so every network reply comes back to onRechargeResult or onResult in this class. The
 * status codes in onResult switch the IFSC field and the validate button on or off.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, FileSearchCallback, BeneficiaryResultListener {

    /**
     * Written to CrashReporter before each recorded exception so the log shows which screen
     * failed.
     */
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    /**
     * Null until onCreate sets it to this fragment; passed to RequestManager by requestIfscList
     * and submitPayment.
     */
    public FileSearchCallback rechargeListener;
    /**
     * Null until onCreate sets it to this fragment; passed to EkoRequestManager by addBeneficiary.
     */
    public BeneficiaryResultListener beneficiaryListener;
    public View rootView;
    public AppUtils appUtils;
    public SessionManager sessionManager;
    /**
     * All but searchField are bound in onCreateView; searchField is bound each time showBankDialog
     * inflates its dialog.
     */
    public EditText name_edt, number_edt, bank_edt, ifsc_edt, mobile_edt,username_edt, searchField;
    public TextInputLayout input_name, input_number, input_bank, input_ifsc, input_mobile, input_username;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Rebuilt from AppData.bankItems by loadBankNames and replaced by the filtered matches while
     * searching. Item clicks index into it by position, so it must hold the same rows as the
     * adapter the list is showing.
     */
    public ArrayList<String> bankNames;
    /**
     * Shows the code of the bank last tapped in the dialog.
     */
    public TextView ifscSelectView;

    // bank select related items
    public ListView bankList;
    /**
     * Built over the bankNames list as it stands when the dialog opens; later searches give the
     * ListView new adapters instead.
     */
    public ArrayAdapter<String> bankAdapter;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Both stay empty until a bank row is tapped, so an untouched dialog sends empty codes to
     * requestIfscList, submitPayment and the no-IFSC validate path.
     */
    public String selectedBankCode = "";
    public String selectedBranchCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; getActivity must already be attached
        // here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Both listener fields point at this fragment, so replies from either request manager land
        // in this class's handlers.
        this.rechargeListener = this;
        this.beneficiaryListener = this;
        sessionManager = new SessionManager(getActivity());
        appUtils = new AppUtils(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancellable, so once shown the spinner leaves only through dismissProgress in a
        // reply handler or a later call of it.
        progressDialog.setCancelable(false);
    }

    /**
     * Inflates the bank picker, wires search and row clicks, and shows it as an AlertDialog; any
     * exception is logged and no dialog appears.
     */
    public void showBankDialog(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.abc_dialog, null);
            // Loads a fresh name list before the adapter is created so the dialog starts with
            // every bank.
            loadBankNames();
            ifscSelectView = (TextView) dialogView.findViewById(R.id.ifsc_select);
            bankList = (ListView) dialogView.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) dialogView.findViewById(R.id.search_field);

            // Filters the list on each keystroke; only onTextChanged does work.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty query restores the full list from AppData.bankItems.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankList.setAdapter(new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // Reloads the full list before filtering so each keystroke searches all
                        // banks, not the previous matches; deleting a letter widens the results
                        // again.
                        loadBankNames();
                        ArrayList<String> matches = new ArrayList<>(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String bankName = bankNames.get(i);
                            // Case-insensitive substring match, so typing "nat" matches a name
                            // containing "National".
                            if (bankName.toLowerCase().contains(s.toString().toLowerCase())) matches.add(bankName);
                        }
                        // Clears only the list loadBankNames just built, then points bankNames at
                        // the matches so row clicks resolve against the filtered positions.
                        bankNames.clear();
                        bankNames = matches;
                        // A new adapter per keystroke shows the filtered rows.
                        bankList.setAdapter(new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });

            bankList.setAdapter(bankAdapter);
            // Maps the tapped row back to its bank item by name, since the list holds only names.
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With no bank items loaded the click sets nothing.
                    if(AppData.bankItems!=null && AppData.bankItems.size()>0){
                        for(int i=0; i<AppData.bankItems.size();i++){
                            // Equal names are resolved to the first item in AppData.bankItems; the
                            // loop returns at the first match.
                            if(AppData.bankItems.get(i).getName().equals(bankNames.get(position))){
                                bank_edt.setText(AppData.bankItems.get(i).getName());
                                selectedBankCode = AppData.bankItems.get(i).getCode();
                                selectedBranchCode = AppData.bankItems.get(i).getBranchCode();
                                ifscSelectView.setText(AppData.bankItems.get(i).getCode());
                                return;
                            }
                        }
                    }
                }
            });

            // Done closes the dialog and asks for the IFSC list of whichever bank was last tapped;
            // Cancel only closes it.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(dialogView)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Sends an empty code if no row was tapped during this or an earlier
                            // dialog.
                            requestIfscList(selectedBankCode);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog b = dialogBuilder.create();
            b.show();
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Always allocates a new list, so adapters holding the previous list keep their rows; null or
     * empty AppData.bankItems gives an empty list.
     */
    public final void loadBankNames(){
        bankNames = new ArrayList<>();
        if(AppData.bankItems!=null && AppData.bankItems.size()>0){
            for(int i=0; i<AppData.bankItems.size();i++){
                // Index i equals the current size, so each name is appended in bank item order.
                bankNames.add(i, AppData.bankItems.get(i).getName());
            }
        }
    }

    /**
     * Requests the branch or IFSC list for one bank code. The reply arrives in onResult
     * through rechargeListener. When offline, only a dialog is shown and no progress is started.
     */
    public final void requestIfscList(String bankCode) {

        try {
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {

                progressDialog.setMessage(AppConfig.pleaseWaitText);
                // Shown before the request; the reply handler dismisses it.
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                // The bank code goes under ifscAltKey, and typeKey marks it as "bank_code".
                params.put(AppConfig.ifscAltKey, bankCode);
                params.put(AppConfig.typeKey, "bank_code");
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                RequestManager.getInstance(getActivity()).send(rechargeListener, AppConfig.ekoGetBankUrl, params);
            } else {
                // Offline, only an error dialog is shown, so no progress is left waiting for a
                // reply.
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check makes repeat calls do nothing.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Set only by onResult. They decide whether IFSC is validated and sent.
     */
    public boolean ifscRequired = false;
    public boolean validationEnabled = false;


    /**
     * Sends a request to rechargeUrl through EkoRequestManager using the recharge parameter keys:
     * operator id, label under amountKey, ifsc_code under field1Key and benefMobile under
     * field2Key. Both callers in onClick pass the account number as benefMobile, and pass either
     * the IFSC text or selectedBankCode as ifsc_code.
     */
    public final void addBeneficiary(String operator_id, String label, String ifsc_code, String benefMobile) {

        try {

            if (ConnectivityUtils.Companion.isConnected(getActivity())) {

                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(AppConfig.mnKey, sessionManager.getUsername());
                params.put(AppConfig.opKey, operator_id);
                params.put(AppConfig.amountKey, label);
                params.put(AppConfig.field1Key, ifsc_code);
                params.put(AppConfig.field2Key, benefMobile);
                // Request id is the API token, an underscore and the current epoch milliseconds,
                // e.g. token "t9" at 1234 ms gives "t9_1234", so two calls from one token differ
                // unless made in the same millisecond.
                params.put(AppConfig.reqIdKey, sessionManager.getApiToken() + "_" + System.currentTimeMillis());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                EkoRequestManager.getInstance(getActivity()).execute(beneficiaryListener, AppConfig.rechargeUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the keyboard only when the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard stops a second request from showing the same dialog twice.
     */
    public final void showProgress() {

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    //region -------------validation-section------------------

    public final boolean validateMobile() {
        try {
            if (mobile_edt.getText().toString().trim().length() < 1) {
                input_mobile.setError(getString(R.string.err_msg_mobilep));
                focusView(mobile_edt);
                return false;
            } else if (mobile_edt.getText().toString().trim().length() <= 9) {
                input_mobile.setError(getString(R.string.err_v_msg_mobilep));
                focusView(mobile_edt);
                return false;
            } else {
                input_mobile.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Passes when the trimmed name has at least one character; any exception returns false.
     */
    public final boolean validateName() {
        try {
            if (name_edt.getText().toString().trim().length() < 1) {
                input_name.setError(getString(R.string.err_msg_acount_name));
                focusView(name_edt);
                return false;
            } else {
                input_name.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Passes when the trimmed account number is non-empty; no length or digit check.
     */
    public final boolean validateNumber() {
        try {
            if (number_edt.getText().toString().trim().length() < 1) {
                input_number.setError(getString(R.string.err_msg_acount_number));
                focusView(number_edt);
                return false;
            } else {
                input_number.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same rule as validateMobile: the trimmed username needs at least 10 characters, so a session
     * username shorter than that blocks both buttons.
     */
    public final boolean validateUsername() {
        try {
            if (username_edt.getText().toString().trim().length() < 1) {
                input_username.setError(getString(R.string.err_msg_usernamep));
                focusView(username_edt);
                return false;
            } else if (username_edt.getText().toString().trim().length() <= 9) {
                input_username.setError(getString(R.string.err_v_msg_usernamep));
                focusView(username_edt);
                return false;
            } else {
                input_username.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Passes on any non-empty trimmed IFSC; the format is not checked.
     */
    public final boolean validateIfsc() {
        try {
            if (ifsc_edt.getText().toString().trim().length() < 1) {
                input_ifsc.setError(getString(R.string.err_msg_ifsc_code));
                focusView(ifsc_edt);
                return false;
            } else {
                input_ifsc.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onRechargeResult(String resultCode, String message, RechargeBean model) {

        try {
            // Dismissed first so the spinner closes even if parsing below throws.
            dismissProgress();

            MessageDialog dialog = null;

            // The account validation reply lands here. Balance is stored
            // only for the SUCCESS, PENDING and FAILED statuses.
            if (resultCode.equals("RECHARGE") && model != null) {
                // On SUCCESS the balance is stored, then the remark is parsed as JSON to fill the
                // form.
                if (model.getStatus().equals("SUCCESS")) {

                    /*set new balance in session*/
                    sessionManager.setBalance(model.getBalance());

                    // Compares against the text "null", not a null reference; a null remark would
                    // throw and be caught below, leaving no dialog.
                    if (!model.getRemark().equals("null")) {

                        JSONObject jsonObject = new JSONObject(model.getRemark());
                        // A remark without a "data" object throws JSONException, which the catch
                        // logs, so no dialog is shown.
                        JSONObject data2 = jsonObject.getJSONObject("data");

                        String bene_name = "", bene_bank = "", bene_acno = "", bene_ifsc = "";

                        // Each field is overwritten only when its key is present; otherwise the
                        // user's text stays and the dialog reports that text.
                        if (data2.has("recipient_name")) {

                            bene_name = data2.getString("recipient_name");
                            name_edt.setText(bene_name);
                        }

                        if (data2.has("account")) {
                            bene_acno = data2.getString("account");
                            number_edt.setText(bene_acno);
                        }
                        if (data2.has("ifsc")) {
                            bene_ifsc = data2.getString("ifsc");
                            ifsc_edt.setText(bene_ifsc);
                        }
                        if (data2.has("bank")) {
                            // The bank name is only reported in the dialog, not written to
                            // bank_edt.
                            bene_bank = data2.getString("bank");
                        }

                        // The dialog title comes from the ec code through ErrorMessageUtils; the
                        // message joins the fields with <br/> separators.
                        dialog = new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitle(ErrorMessageUtils.getMessage(getActivity(),model.getEc()))
                                .setMessage("Bank : " + bene_bank + " <br/> Name : " + name_edt.getText().toString().trim() + " <br/> A/C No. : " + number_edt.getText().toString().trim()
                                        + " <br/> IFSC : " + ifsc_edt.getText().toString().trim());

                    } else {

                        dialog = new MessageDialog(getActivity(), 1).setTitle(model.getStatus()).setMessage(model.getRemark());
                    }

                } else if (model.getStatus().equals("PENDING")) {

                        /*set new balance in session*/
                    sessionManager.setBalance(model.getBalance());

                    if (!model.getRemark().equals("null")) {

                        JSONObject rechargeObject = new JSONObject(model.getRemark());
                        // PENDING reads the remark's "message" key; a remark without it throws and
                        // is caught, with no dialog.
                        dialog = new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitle(model.getStatus()).setMessage(rechargeObject.getString("message"));

                    } else {

                        dialog = new MessageDialog(getActivity(), 1).setTitle(model.getStatus()).setMessage(model.getRemark());
                    }


                } else if (model.getStatus().equals("FAILED")) {

                        /*set new balance in session*/
                    sessionManager.setBalance(model.getBalance());

                    if (!model.getRemark().equals("null")) {

                        JSONObject rechargeObject = new JSONObject(model.getRemark());
                        // FAILED also stores the balance and uses the success dialog type with the
                        // remark's "message".
                        dialog = new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitle(model.getStatus()).setMessage(rechargeObject.getString("message"));

                    } else {

                        dialog = new MessageDialog(getActivity(), 1).setTitle(model.getStatus()).setMessage(model.getRemark());
                    }

                } else {

                    // Any other status shows the raw remark with the status as title.
                    dialog = new MessageDialog(getActivity(), 1).setTitle(model.getStatus()).setMessage(model.getRemark());
                }

            } else if(resultCode.equals("ERROR")){
                dialog = new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message);
            }
            else {
                dialog = new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message);
            }

            // Every branch above assigns dialog, so it is non-null here.
            dialog.show();

        } catch (Exception e) {
            // Logs the model's string form so a failed parse can be traced to its reply.
            CrashReporter.getInstance().log(TAG + "" + "  " + String.valueOf(model));
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        try {
            String username = "", mobile = "", name = "", number = "", ifsc = "", bankName = "", branchCode = "";
            MessageDialog dialog = null;

            switch (v.getId()) {

                case R.id.mdi_bank:
                    try {
                        // An exception here is only printed, not sent to CrashReporter.
                        showBankDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_addbenef:
                    try {


                        // ifscRequired, set by onResult, decides whether IFSC is validated and
                        // sent. The && chain stops at the first failing field, so only that field
                        // shows an error and takes focus.
                        if (ifscRequired) {

                            if (validateUsername() && validateName() && validateNumber() && validateIfsc() && validateMobile()) {

                                username = username_edt.getText().toString().trim();
                                name = name_edt.getText().toString().trim();
                                number = number_edt.getText().toString().trim();
                                ifsc = ifsc_edt.getText().toString().trim();
                                mobile = mobile_edt.getText().toString().trim();
                                // bankName actually carries the selected bank code, which
                                // submitPayment uses when no IFSC is given.
                                bankName = selectedBankCode;
                                branchCode = selectedBranchCode;
                                submitPayment(username, name, number, ifsc, mobile, bankName, branchCode);
                            }
                        } else {

                            if (validateUsername() && validateName() && validateNumber() && validateMobile()) {

                                username = username_edt.getText().toString().trim();
                                name = name_edt.getText().toString().trim();
                                number = number_edt.getText().toString().trim();
                                ifsc = "";
                                mobile = mobile_edt.getText().toString().trim();
                                bankName = selectedBankCode;
                                branchCode = selectedBranchCode;
                                // Passing "" makes submitPayment build the recipient id from the
                                // bank code.
                                submitPayment(username, name, number, "", mobile, bankName, branchCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_validate:
                    try {

                        // Both branches ask for confirmation with deduct3ValidationMessage before
                        // sending; a no closes the dialog and sends nothing.
                        if (ifscRequired) {

                            if (validateUsername() && validateName() && validateNumber() && validateIfsc() && validateMobile()) {

                                dialog = new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getActivity().getResources().getString(R.string.title))
                                        .setMessage(AppConfig.deduct3ValidationMessage)
                                        .setNegativeText(getActivity().getResources().getString(R.string.no))
                                        .setPositiveText(getActivity().getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setNegativeListener(new MessageDialog.DialogActionListener() {
                                            @Override
                                            public void onAction(MessageDialog mDialog) {
                                                mDialog.dismiss();
                                            }
                                        }).setPositiveListener(new MessageDialog.DialogActionListener() {
                                            @Override
                                            public void onAction(MessageDialog mDialog) {
                                                mDialog.dismiss();
                                                // Sends the IFSC text as the third argument and the
                                                // account number as the fourth.
                                                addBeneficiary("166", "1", ifsc_edt.getText().toString().trim(), number_edt.getText().toString().trim());
                                            }
                                        });
                            }
                        } else {

                            if (validateUsername() && validateName() && validateNumber() && validateMobile()) {

                                dialog = new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getActivity().getResources().getString(R.string.title))
                                        .setMessage(AppConfig.deduct3ValidationMessage)
                                        .setNegativeText(getActivity().getResources().getString(R.string.no))
                                        .setPositiveText(getActivity().getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setNegativeListener(new MessageDialog.DialogActionListener() {
                                            @Override
                                            public void onAction(MessageDialog mDialog) {
                                                mDialog.dismiss();
                                            }
                                        }).setPositiveListener(new MessageDialog.DialogActionListener() {
                                            @Override
                                            public void onAction(MessageDialog mDialog) {
                                                mDialog.dismiss();
                                                // Without an IFSC, selectedBankCode takes the IFSC's
                                                // place in the request.
                                                addBeneficiary("166", "1", selectedBankCode, number_edt.getText().toString().trim());
                                            }
                                        });
                            }
                        }

                        // dialog stays null when a field failed validation, so nothing opens.
                        if (dialog != null)
                            dialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Binds the form views, sets this fragment as click listener for three controls and prefills
     * the username from the session. ifscshow and btn_validate keep their layout visibility until
     * onResult changes them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_welnovel, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        input_username = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);
        username_edt = (EditText) rootView.findViewById(R.id.input_username);
        input_name = (TextInputLayout) rootView.findViewById(R.id.input_layout_name);
        name_edt = (EditText) rootView.findViewById(R.id.input_name);
        input_number = (TextInputLayout) rootView.findViewById(R.id.input_layout_number);
        number_edt = (EditText) rootView.findViewById(R.id.input_number);
        input_bank = (TextInputLayout) rootView.findViewById(R.id.input_layout_bank);
        bank_edt = (EditText) rootView.findViewById(R.id.input_bank);
        input_ifsc = (TextInputLayout) rootView.findViewById(R.id.input_layout_ifsc);
        ifsc_edt = (EditText) rootView.findViewById(R.id.input_ifsc);
        // Starts with an empty IFSC. onResult also clears it after every reply.
        ifsc_edt.setText("");
        input_mobile = (TextInputLayout) rootView.findViewById(R.id.input_layout_mobile);
        mobile_edt = (EditText) rootView.findViewById(R.id.input_mobile);

        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_bank).setOnClickListener(this);
        username_edt.setText(sessionManager.getUsername());

        return rootView;
    }

    @Override
    public void onResult(String status, String remark) {
        try {
            // Dismissed first so the spinner closes even if the rest throws.
            dismissProgress();

            MessageDialog dialog = null;
            ifsc_edt.setText("");

            // Status "0" clears the form immediately and shows a success dialog; its OK opens
            // AddBeneMain and finishes the current activity. The username and bank fields are not
            // cleared.
            if (status.equals("0")) {
                /* success while add beneficiary*/
                dialog = new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitle(getActivity().getResources().getString(R.string.success))
                        .setMessage(remark)
                        .setPositiveText(getActivity().getResources().getString(R.string.ok))
                        .setPositiveListener(new MessageDialog.DialogActionListener() {
                            @Override
                            public void onAction(MessageDialog mDialog) {
                                mDialog.dismiss();
                                Intent intent = new Intent(getActivity(), AddBeneMain.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                getActivity().finish();

                            }
                        });
                name_edt.setText("");
                number_edt.setText("");
                ifsc_edt.setText("");
                mobile_edt.setText("");
            } else if (status.equals("41")) {
                // validation required
                ifscRequired = true;
                validationEnabled = true;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
            } else if (status.equals("4")) {
                // no validation
                ifscRequired = true;
                validationEnabled = false;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.GONE);
            } else if (status.equals("1")) {
                ifscRequired = false;
                validationEnabled = true;
                // validation required
                rootView.findViewById(R.id.ifscshow).setVisibility(View.GONE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
            } else if (status.equals("PP")) {

                // "PP" clears both flags but leaves the two views as they are, then shows the
                // remark as an error.
                ifscRequired = false;
                validationEnabled = false;

                dialog = new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(remark);
            } else if (status.equals("ERROR")) {

                dialog = new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(remark);
            } else {
                dialog = new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(remark);
            }

            // dialog is null for "41", "4" and "1".
            if (dialog != null)
                dialog.show();

        } catch (Exception e) {

            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sends the recipient to ekoAddRecipientUrl through RequestManager; offline it shows only an
     * error dialog.
     */
    public final void submitPayment(String username, String name, String number, String ifsc, String mobile, String bankName, String branchCode) {
        try {
            if (ConnectivityUtils.Companion.isConnected(getActivity())) {

                progressDialog.setMessage(AppConfig.pleaseWaitText);
                showProgress();

                String bAccId = "";
                // The recipient id joins the account number with the IFSC when one is given, else
                // with the bank code. E.g. number "1234567890" with IFSC "ABCD0001234" gives
                // "1234567890_ABCD0001234"; with no IFSC and bank code "12" it gives
                // "1234567890_12".
                if(ifsc.length() > 0) {
                    bAccId = number + "_" + ifsc;
                } else {
                    bAccId = number + "_" + bankName;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.apiTokenKey, sessionManager.getApiToken());
                // The username is sent as the customer id, and branchCode below goes under the
                // bank id key.
                params.put(AppConfig.ekoCustIdKey, username);
                params.put(AppConfig.ekoRecipientNameKey, name);
                params.put(AppConfig.ekoRecipientMobileKey, mobile);
                params.put(AppConfig.ekoRecipientIdKey, bAccId);
                params.put(AppConfig.ekoBankIdKey, branchCode);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The reply is handled by onResult, the same handler used for the IFSC
                // list request.
                RequestManager.getInstance(getActivity()).send(rechargeListener, AppConfig.ekoAddRecipientUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
