package com.dravabex.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravabex.R;

import config.AppConfig;
import crash.CrashReporter;
import pc.AppData;
import db.BeneficiaryResultListener;
import db.FileSearchCallback;
import device.DeviceInfo2;
import session.SessionManager;
import java.util.ArrayList;

public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, BeneficiaryResultListener, FileSearchCallback, DeviceInfo2 {
    public static final String TAG = DyanmicActivity.class.getSimpleName();
    public Context context;
    public ListView dropdownListView;
    public AlertDialog.Builder dialog;
    public String billerName, ifscValue, bankNameValue;
    public Toolbar toolbar;
    public FileSearchCallback callback;
    public LinearLayout cityLayout, branchLayout;
    public TextView cityLabel, branchLabel, billPeriod, bankNameLabel, ifscSelectLabel;
    public EditText consumerEdit, amountEdit, confirmEdit, challanEdit, bankCodeInput, searchField, branchInput, bankNameInput, extraInput, field5TextboxMultilineEdit;
    public ArrayList<String> bankItems;
    public ListView bankListView;
    public ListView branchListView;
    public ProgressDialog progressDialog;
    public ArrayAdapter<String> adapter, bankAdapter, branchAdapter;
    public ArrayList<String> dropdownItems, billItems;
    public BeneficiaryResultListener callback2;
    public TextView balanceText;
    public boolean isBusy = false;
    public String serviceType = "Recharge";
    public int maxDigits = 9;
    public String invalidPrefix = "invalid ";
    public int minAmount = 1;
    public int maxAmount = 100000;
    public String amountError2 = "invalid ";
    public SessionManager repository;
    public TextView amountErrorLabel;
    public boolean anyFieldShown = false;

    public boolean field1TextboxShown = false;
    public boolean field1TextboxMultilineShown = false;

    public EditText accountInput;
    public boolean field1DropdownShown = false;
    public boolean field1FileShown = false;

    public EditText amountInput;

    public String field2Label = "";
    public boolean field3Shown = false;

    public boolean field3TextboxShown = false;
    public boolean field3TextboxMultilineShown = false;

    public boolean field3DropdownShown = false;
    public LinearLayout field3SpinnerLayoutIfsc;

    public boolean field3FileShown = false;
    public String currentStatus = "";
    public String lastValue = null;
    public boolean field4Shown = false;
    public boolean field4TextboxShown = false;
    public boolean field4TextboxMultilineShown = false;

    public boolean field4DropdownShown = false;
    public LinearLayout field4SpinnerLayoutBank;
    public boolean field4FileShown = false;
    public String bankSearchHint = "";
    public String optionFiveFourthValue = null;
    public boolean field5Shown = false;
    public boolean field5TextboxShown = false;
    public boolean field5TextboxMultilineShown = false;

    public boolean field5DropdownShown = false;
    public boolean field5FileShown = false;
    public String branchSearchHint = "";
    public String branchFallbackValue = null;
    public boolean isReady = false;

    /**
     * Reads the field3 group. Its flags are tried in a fixed order: textbox, multiline, dropdown,
     * file. The first true flag decides the result. Returns "" when field3Shown is false, when no
     * flag is set, or when reading throws. The dropdown and file branches return their stored
     * value as is, which can be null, for example lastValue before anything assigns it.
     */
    public final String getFirstFieldValue() {
        String value = "";
        try {
            if (field3Shown) {
                if (field3TextboxShown) return bankCodeInput.getText().toString().trim();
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

    public void showIfscDialog(Context context) {
        try {

            final View v = LinearLayout.inflate(context, R.layout.abc_unit, null);
            // Runs before dropdownItems is wrapped in the adapter below, so whatever it sets up is
            // in place when the list is first bound.
            loadThreeNames();
            ifscSelectLabel = v.findViewById(R.id.ifsc_select);
            dropdownListView = v.findViewById(R.id.banklist);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dropdownItems);
            searchField = v.findViewById(R.id.search_field);

            searchField.setHint(currentStatus);

            // A new listener is added each time the dialog opens. It is attached to the
            // searchField inflated for that dialog, so listeners do not pile up on one view.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    ArrayAdapter filteredAdapter;
                    // Both branches call refreshLpg first, so filtering works on whatever list
                    // that call leaves behind.
                    if (s.length() == 0) {
                        // Search field is empty, reset the list
                        refreshLpg(DyanmicActivity.this);

                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, getHistoryList(DyanmicActivity.this));
                        getDropdownListView(DyanmicActivity.this).setAdapter(filteredAdapter);
                    } else {
                        refreshLpg(DyanmicActivity.this);
                        // Sized to the current list, which is the most entries the filter can
                        // keep.
                        ArrayList<String> nList =new ArrayList<>(getHistoryList(DyanmicActivity.this).size());
                        for (int i=0;i<getHistoryList(DyanmicActivity.this).size();i++){
                            String data=(String) getHistoryList(DyanmicActivity.this).get(i);
                            // Case-insensitive substring match. For example, typing "sb" keeps
                            // "SBI Bank" and drops "HDFC Bank".
                            if (data.toLowerCase().contains(s.toString().toLowerCase())){
                                nList.add(data);
                            }
                        }
                        // The existing list object is emptied before the filtered copy replaces
                        // it. Any adapter still bound to the old object shows no rows until a new
                        // adapter is set.
                        getHistoryList(DyanmicActivity.this).clear();
                        setHistoryList(DyanmicActivity.this,nList);

                        // A fresh adapter is built on every keystroke, so the list always shows
                        // the list as it now stands.
                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, getHistoryList(DyanmicActivity.this));
                        getDropdownListView(DyanmicActivity.this).setAdapter(filteredAdapter);

                    }
                    getPlanAdapterView(DyanmicActivity.this).notifyDataSetChanged();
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
                    // fieldThreeContents. The entry is found by matching names, so a null or empty
                    // fieldThreeContents makes the tap do nothing.
                    if (AppData.fieldThreeContents != null && AppData.fieldThreeContents.size() > 0) {
                        for (int i = 0; i < AppData.fieldThreeContents.size(); i++) {
                            // The first entry whose name matches wins. With duplicate names, the
                            // earliest entry's value is the one applied.
                            if (AppData.fieldThreeContents.get(i).getName().equals(getHistoryList(DyanmicActivity.this).get(position))) {
                                getReceiptEdit(DyanmicActivity.this).setText(AppData.fieldThreeContents.get(i).getName());
                                // The display name goes into the edit field, while the value is
                                // stored and also shown in the balance label.
                                setSelectedPlan(DyanmicActivity.this, AppData.fieldThreeContents.get(i).getValue());

                                getBalanceLabel(DyanmicActivity.this).setText(AppData.fieldThreeContents.get(i).getValue());


                                break;
                            }
                        }
                    }


                }
            });

            // Neither button does any work beyond the dialog's default dismiss. The choice is
            // applied when a row is tapped, not when "Select" is pressed.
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
            // The builder is kept in the shared dialog field. Each of the three dialogs overwrites
            // it with its own.
            dialog = dialogBuilder;
            dialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Same rules as getFirstFieldValue, for the field4 group: the first true flag wins, "" when
     * nothing applies or on error, and the dropdown and file branches may return null.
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

    public void showBranchDialog(Context context) {

        try {

            final View v = LinearLayout.inflate(context, R.layout.abc_unit, null);
            // Runs before bankItems is wrapped in bankAdapter below.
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
                    // Both branches call refreshInvoice before filtering. The filtered items then
                    // replace the challan list in place.
                    if (s.length() == 0) {
                        // Search field is empty, reset the list
                        refreshInvoice(DyanmicActivity.this);
                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, getChallanItems(DyanmicActivity.this));
                        getBankListView(DyanmicActivity.this).setAdapter(filteredAdapter);
                    } else {
                        refreshInvoice(DyanmicActivity.this);
                        ArrayList<String> nList =new ArrayList<>(getChallanItems(DyanmicActivity.this).size());
                        // Case-insensitive substring match against the challan list.
                        for (int i=0;i<getChallanItems(DyanmicActivity.this).size();i++){
                            String data=(String) getChallanItems(DyanmicActivity.this).get(i);
                            if (data.toLowerCase().contains(s.toString().toLowerCase())){
                                nList.add(data);
                            }
                        }
                        getChallanItems(DyanmicActivity.this).clear();
                        setChallanItems(DyanmicActivity.this,nList);

                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, getChallanItems(DyanmicActivity.this));
                        getBankListView(DyanmicActivity.this).setAdapter(filteredAdapter);

                    }
                    getBroadbandAdapterView(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListView.setAdapter(bankAdapter);

            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Matches the tapped row back to fieldFourContents by name. The first match
                    // wins, and a null or empty list leaves the fields untouched.
                    if (AppData.fieldFourContents != null && AppData.fieldFourContents.size() > 0) {
                        for (int i = 0; i < AppData.fieldFourContents.size(); i++) {
                            if (AppData.fieldFourContents.get(i).getName().equals(getChallanItems(DyanmicActivity.this).get(position))) {
                                getCardNumberEdit(DyanmicActivity.this).setText(AppData.fieldFourContents.get(i).getName());
                                setSelectedDthPlan(DyanmicActivity.this, AppData.fieldFourContents.get(i).getValue());

                                getBalanceLabel(DyanmicActivity.this).setText(AppData.fieldFourContents.get(i).getValue());


                                break;
                            }
                        }
                    }


                }
            });

            // The buttons only dismiss the dialog. Selection happens on row tap.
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
     * Same rules as getFirstFieldValue, for the field5 group: the first true flag wins, ""
     * otherwise or on error, and the dropdown and file branches may return null.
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

    public void showBankDialog(Context context) {

        try {

            final View v = LinearLayout.inflate(context, R.layout.abc_unit, null);
            // Runs before billItems is wrapped in branchAdapter below.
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
                    // Both branches call refreshBroadband before filtering. The filtered items
                    // then replace the bill list.
                    if (s.length() == 0) {
                        // Search field is empty, reset the list
                        refreshBroadband(DyanmicActivity.this);
                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, getBillItems(DyanmicActivity.this));
                        getBranchListView(DyanmicActivity.this).setAdapter(filteredAdapter);
                    } else {
                        refreshBroadband(DyanmicActivity.this);
                        ArrayList<String> nList =new ArrayList<>(getBillItems(DyanmicActivity.this).size());
                        // Case-insensitive substring match against the bill list.
                        for (int i=0;i<getBillItems(DyanmicActivity.this).size();i++){
                            String data=(String) getBillItems(DyanmicActivity.this).get(i);
                            if (data.toLowerCase().contains(s.toString().toLowerCase())){
                                nList.add(data);
                            }
                        }
                        getBillItems(DyanmicActivity.this).clear();
                        setBillItems(DyanmicActivity.this,nList);

                        filteredAdapter = new ArrayAdapter<>(DyanmicActivity.this.context,
                                android.R.layout.simple_list_item_1, getBillItems(DyanmicActivity.this));
                        getBranchListView(DyanmicActivity.this).setAdapter(filteredAdapter);

                    }
                    getPlanAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            branchListView.setAdapter(branchAdapter);

            branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The row is mapped back to fieldFiveContents by name. The first match wins,
                    // and nothing happens when the list is null or empty.
                    if (AppData.fieldFiveContents != null && AppData.fieldFiveContents.size() > 0) {
                        for (int i = 0; i < AppData.fieldFiveContents.size(); i++) {
                            if (AppData.fieldFiveContents.get(i).getName().equals(getBillItems(DyanmicActivity.this).get(position))) {
                                getFeeEdit(DyanmicActivity.this).setText(AppData.fieldFiveContents.get(i).getName());
                                setSelectedOperator(DyanmicActivity.this, AppData.fieldFiveContents.get(i).getValue());

                                getBalanceLabel(DyanmicActivity.this).setText(AppData.fieldFiveContents.get(i).getValue());


                                break;
                            }
                        }
                    }


                }
            });

            // The buttons only dismiss the dialog. Selection happens on row tap.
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
     * One watcher per input, attached with the view it watches. Its behaviour is chosen by that
     * view's id, and views with any other id are ignored.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                // Non-empty input runs isConnected. Clearing the field hides the amount label
                // instead.
                case R.id.mnlabel:
                    try {
                        if (!getEmailEdit(DyanmicActivity.this).getText().toString().trim().isEmpty()) {
                            isConnected(DyanmicActivity.this);
                        } else {
                            getAmountLabel(DyanmicActivity.this).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures are logged with the " input_pn" suffix and swallowed, so typing
                        // never crashes the screen.
                        CrashReporter.getInstance().log(getLogTag() + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                // Non-empty input runs isLoggedIn. Clearing the field hides the gas label.
                case R.id.mnno:
                    try {
                        if (!getInsuranceEdit(DyanmicActivity.this).getText().toString().trim().isEmpty()) {
                            isLoggedIn(DyanmicActivity.this);
                        } else {
                            getGasLabel(DyanmicActivity.this).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(getLogTag() + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_amount:
                    boolean noAmt;
                    // noAmt is true when the field holds non-blank text.
                    noAmt = !getPasswordEdit(DyanmicActivity.this).getText().toString().trim().isEmpty();
                    if (noAmt) {
                        // The amount error is cleared on any non-blank input, before the zero
                        // check.
                        clearAmountError(DyanmicActivity.this);
                        // A lone "0" (after trim, so " 0 " too) is wiped. Setting the text to ""
                        // fires this watcher again, which takes the empty branch and resets the
                        // button. "00" or "05" do not match and are kept.
                        if (getPasswordEdit(DyanmicActivity.this).getText().toString().trim().equals("0")) {
                            getPasswordEdit(DyanmicActivity.this).setText("");
                        } else {
                            // The button reads rech_pay, two spaces, the rupee prefix, then the
                            // trimmed amount. For example, typing "250" gives rech_pay + "  " +
                            // prefix + "250".
                            getSubmitButton(DyanmicActivity.this).setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeePrefix + getPasswordEdit(DyanmicActivity.this).getText().toString().trim());
                        }
                    } else {
                        // With no amount, the button falls back to the plain rech_pay text.
                        getNameLabel(DyanmicActivity.this).setVisibility(View.GONE);
                        getSubmitButton(DyanmicActivity.this).setText(getString(R.string.rech_pay));
                    }
                    break;
            }

        }

        public void afterTextChanged(Editable s) {

        }
    }

}
