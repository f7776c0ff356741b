package com.dravabex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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

import com.dravabex.R;

import db.BeneficiaryResultListener;
import db.FileSearchCallback;
import device.DeviceInfo2;
import session.SessionManager;
import config.AppConfig;
import config.AppUtils;
import crash.CrashReporter;
import mv.MessageDialog;
import pc.AppData;
import java.util.ArrayList;

/**
 * Activity that renders a biller's dynamic input fields and shows the fetched bill. The boolean
 * flags decide which widget each value getter reads from.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, BeneficiaryResultListener, FileSearchCallback, DeviceInfo2 {
    public static final String TAG = DyanmicActivity.class.getSimpleName();

    public AppUtils presenter;
    public EditText branchInput;
    public EditText field3DropdownEdit;
    public EditText bankNameInput;
    public String selectedValue;
    public String secondaryDirectValue;
    public EditText balanceEdit;
    public ArrayList<String> filteredOneNames;
    public ListView ifscListView;
    public ArrayAdapter<String> fieldAdapter;
    public EditText dueEdit;
    /**
     * Stays null until a dropdown choice is stored, so primaryValue() can return null.
     */
    public String field10DropdownValue;
    public ArrayList<String> cardItems;
    public ListView otpListView;
    public ArrayAdapter<String> secondaryAdapter;
    public TextView field2FileText;
    public EditText field2TextboxEdit;
    public Toolbar toolbar;
    public EditText field2TextboxMultilineEdit;
    public TextView cityLabel;
    public Button rechargeButton2;
    public LinearLayout amountLayout2;
    public EditText field9DropdownEdit;
    public String tertiaryDirectValue;
    public TextView billCustName;
    public TextView field10FileText;
    public LinearLayout addInfoLayout;
    public TextView balanceTextLabel;
    public ArrayList<String> filteredTwoNames;
    public TextView billAmount;
    public ListView fifthOptionListView;
    public TextView billDate;
    public ArrayAdapter<String> fieldThreeAdapter;
    public TextView billPeriod;
    public EditText amountInput;
    public TextView billStatus;
    public TextView dueLabel;
    public TextView billDue;
    public ImageView arrowImageView;
    public TextView billMax;
    public TextView acPay;
    public TextView acPartPayment;
    public TextView addInfo;
    public AlertDialog.Builder dialogBuilder;
    public LinearLayout bankPanel;
    public EditText field10DropdownEdit;
    public EditText searchField;
    public TextView balanceCheckButton;
    public TextView ifscSelectLabel;
    public TextView rechargeButton;
    public ImageView iconImage;
    public Context context;
    public SessionManager repository;
    public TextView field1FileText;
    public boolean isBusy = false;
    public String bankName = "";
    public String selectedId = "";
    public String branchName = "";
    public String paymentLabel = "Pay";
    public int minDigits = 1;
    /**
     * Gate for secondaryValue(): while false, every field1 flag is ignored and "" is returned.
     */
    public boolean anyFieldShown = false;
    public boolean field1TextboxShown = false;
    public boolean field1TextboxMultilineShown = false;
    public boolean field1DropdownShown = false;
    public boolean field1FileShown = false;
    public String field1Label = "";
    public String optionOneFourthValue = null;
    /**
     * Gate for tertiaryValue(), the same way anyFieldShown gates the field1 getters.
     */
    public boolean field2Shown = false;
    public boolean field2TextboxShown = false;
    public boolean field2TextboxMultilineShown = false;
    public boolean field2DropdownShown = false;
    public boolean field2FileShown = false;
    public String field2Label = "";
    public String optionThreeFourthValue = null;
    public boolean field3Shown = false;
    public boolean field3TextboxShown = false;
    public boolean field3DropdownShown = false;
    public boolean field3FileShown = false;
    public boolean field2Mandatory = false;
    public String invalidPrefix = "invalid ";
    public String paymentMode = "";
    public boolean isReady = false;
    public boolean field4DropdownShown = false;
    /**
     * Gate for primaryValue(): flagThree to flagSix are only consulted while this is true.
     */
    public boolean flagTwo = false;
    public boolean flagThree = false;
    public boolean flagFour = false;
    public boolean flagFive = false;
    public boolean flagSix = false;
    public String field10Label = "";
    public String optionTwoFourthValue = null;


    /**
     * Handles the bill fetch result. code "BILL" with message "true" fills the bill card from the
     * first bean only, "false" shows that bean's status message, and any other code shows message
     * as is. A null code throws in the first equals() and ends in the outer catch.
     */
    @Override
    public void onResult(String code, String message) {
        try {
            // The progress indicator is hidden before any branch runs, so it also goes away on
            // errors and unknown codes.
            hideProgress();
            if (code.equals("BILL")) {
                try {
                    if (message.equals("true")) {
                        // An empty or null list on "true" leaves the screen unchanged, with no
                        // dialog.
                        if (AppData.billBeans != null && AppData.billBeans.size() > 0) {

                            View txtViewId = findViewById(R.id.txt);
                            txtViewId.setVisibility(View.VISIBLE);

                            // Each bill field counts as absent when it is null, empty or the
                            // literal text "null". An absent field is hidden rather than shown
                            // with a blank value.
                            if (AppData.billBeans.get(0).getCustomername() != null && !AppData.billBeans.get(0).getCustomername().equals("null") && AppData.billBeans.get(0).getCustomername().length() > 0) {
                                billCustName.setText(AppData.billBeans.get(0).getCustomername());
                            } else {
                                billCustName.setText("");
                                billCustName.setVisibility(View.GONE);
                            }

                            if (AppData.billBeans.get(0).getBillnumber() != null && !AppData.billBeans.get(0).getBillnumber().equals("null") && AppData.billBeans.get(0).getBillnumber().length() > 0) {
                                balanceTextLabel.setText("Bill Number : " + AppData.billBeans.get(0).getBillnumber());
                            } else {
                                balanceTextLabel.setText("Bill Number : ");
                                balanceTextLabel.setVisibility(View.GONE);
                            }

                            // The amount goes into amountInput before the pay button label is
                            // built further down, so the label shows the fetched amount. For
                            // example, "450.00" puts the cursor at index 6 and makes the label
                            // rech_pay + "  " + rupeePrefix + "450.00".
                            if (AppData.billBeans.get(0).getBillAmount() != null && !AppData.billBeans.get(0).getBillAmount().equals("null") && AppData.billBeans.get(0).getBillAmount().length() > 0) {
                                billAmount.setText("₹ " + AppData.billBeans.get(0).getBillAmount());
                                amountInput.setText(AppData.billBeans.get(0).getBillAmount());
                                amountInput.setSelection(AppData.billBeans.get(0).getBillAmount().length());
                                focusView(amountInput);

                                View rechargeViewId = findViewById(R.id.recharge);
                                rechargeViewId.setVisibility(View.VISIBLE);

                            } else {
                                billAmount.setText("N/A");
                                billAmount.setVisibility(View.GONE);
                                amountInput.setText("");
                                View rechargeViewId = findViewById(R.id.recharge);
                                rechargeViewId.setVisibility(View.GONE);
                            }

                            if (AppData.billBeans.get(0).getBilldate() != null && !AppData.billBeans.get(0).getBilldate().equals("null") && AppData.billBeans.get(0).getBilldate().length() > 0) {
                                billDate.setText("Bill Date : " + AppData.billBeans.get(0).getBilldate());
                            } else {
                                billDate.setText("Bill Date : ");
                                billDate.setVisibility(View.GONE);
                            }

                            if (AppData.billBeans.get(0).getBillperiod() != null && !AppData.billBeans.get(0).getBillperiod().equals("null") && AppData.billBeans.get(0).getBillperiod().length() > 0) {
                                billPeriod.setText("Bill Period : " + AppData.billBeans.get(0).getBillperiod());
                            } else {
                                billPeriod.setText("Bill Period : ");
                                billPeriod.setVisibility(View.GONE);
                            }

                            // Status is always hidden here, whatever the bean holds.
                            billStatus.setVisibility(View.GONE);


                            // The due date also treats "NA" as absent, unlike the other fields.
                            if (AppData.billBeans.get(0).getDueDate() != null && !AppData.billBeans.get(0).getDueDate().equals("null") && !AppData.billBeans.get(0).getDueDate().equals("NA") && AppData.billBeans.get(0).getDueDate().length() > 0) {
                                AppData.billBeans.get(0).getDueDate();
                                billDue.setText("Bill Due Date : " + AppData.billBeans.get(0).getDueDate());
                            } else {
                                billDue.setText("");
                                billDue.setVisibility(View.GONE);
                            }

                            AppData.billBeans.get(0).getMaxBillAmount();

                            if (AppData.billBeans.get(0).getMaxBillAmount() != null && !AppData.billBeans.get(0).getMaxBillAmount().equals("null") && AppData.billBeans.get(0).getMaxBillAmount().length() > 0) {
                                billMax.setText("Max Bill Amt : " + AppData.billBeans.get(0).getMaxBillAmount());
                            } else {
                                billMax.setText("");
                                billMax.setVisibility(View.GONE);
                            }

                            // Both accept flags are hidden unconditionally. Only the part pay
                            // value drives the amount row below.
                            acPay.setVisibility(View.GONE);
                            acPartPayment.setVisibility(View.GONE);

                            // "true" shows the editable amount row and any other non-empty value
                            // hides it. If the value is null, empty or "null", neither branch
                            // runs, so the Amt row visibility and the button label are left as
                            // they were.
                            if (AppData.billBeans.get(0).getAcceptPartPay() != null && !AppData.billBeans.get(0).getAcceptPartPay().equals("null") && AppData.billBeans.get(0).getAcceptPartPay().length() > 0) {
                                if (AppData.billBeans.get(0).getAcceptPartPay().equals("true")) {
                                    View amtViewId = findViewById(R.id.Amt);
                                    amtViewId.setVisibility(View.VISIBLE);
                                    rechargeButton2.setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeePrefix + amountInput.getText().toString().trim());
                                } else {
                                    View amtViewId = findViewById(R.id.Amt);
                                    amtViewId.setVisibility(View.GONE);
                                    rechargeButton2.setText(getString(R.string.rech_pay) + "  " + AppConfig.rupeePrefix + amountInput.getText().toString().trim());
                                }
                            }

                            // Builds one "name : value" line per item, each ending in a newline.
                            // Two items give "A : 1\nB : 2\n". An empty list leaves addinfo and
                            // its text untouched.
                            String add_info = "";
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
                        // If billBeans is empty here, get(0) throws. The inner catch logs it under
                        // " BILL ST" and no dialog appears.
                        new MessageDialog(context, 3).setTitle(getString(R.string.oops)).setMessage(AppData.billBeans.get(0).getStatusMessage()).show();
                    } else {
                        new MessageDialog(context, 3).setTitle(getString(R.string.oops)).setMessage(getString(R.string.something)).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + " BILL ST");
                    CrashReporter.getInstance().recordException(e);
                }
            } else if (code.equals("ERROR")) {
                // ERROR and unknown codes are handled identically, with the server message shown
                // directly.
                new MessageDialog(context, 3).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(context, 3).setTitle(getString(R.string.oops)).setMessage(message).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " ONST");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Returns the value of the field group gated by flagTwo. The first true flag wins, in the
     * order flagThree, flagFour, flagFive, flagSix. Text inputs are trimmed, and the dropdown and
     * fourth option values are returned as stored, possibly null. With no flag set, or on an
     * exception, the result is "".
     */
    public final String primaryValue() {
        String s = "";
        try {
            if (flagTwo) {
                if (flagThree) {
                    return balanceEdit.getText().toString().trim();
                } else if (flagFour) {
                    return dueEdit.getText().toString().trim();
                } else if (flagFive) {
                    return field10DropdownValue;
                } else if (flagSix) {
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
     * Opens a searchable picker over field one's names. Tapping a row applies the choice at once,
     * and the dialog buttons only close the dialog.
     */
    public void showPrimarySearchDialog(Context c) {
        try {
            View view = View.inflate(c, R.layout.abc_unit, null);

            // Must run before the adapter is built, because the adapter is created over
            // filteredOneNames.
            loadOneNames();

            ifscSelectLabel = (TextView) view.findViewById(R.id.ifsc_select);
            ifscListView = (ListView) view.findViewById(R.id.banklist);

            fieldAdapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, filteredOneNames);

            // searchField and ifscSelectLabel are shared by all three pickers, so they always
            // refer to the most recently opened dialog.
            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(field1Label);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke calls refreshPayment first in both branches. Filtering then
                    // runs over whatever list getVoucherList returns after that call.
                    if (s.length() == 0) {
                        DyanmicActivity.refreshPayment(DyanmicActivity.this);
                        DyanmicActivity.getOperatorListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, DyanmicActivity.getVoucherList(DyanmicActivity.this)));
                    } else {
                        DyanmicActivity.refreshPayment(DyanmicActivity.this);
                        // Sized to the full list so that adding matches never grows the backing
                        // array.
                        ArrayList<String> contains = new ArrayList<>(DyanmicActivity.getVoucherList(DyanmicActivity.this).size());
                        // Matching is a case-insensitive substring test, so "sb" matches "SBI
                        // Bank".
                        String query = s.toString().toLowerCase();
                        for (int i = 0; i < DyanmicActivity.getVoucherList(DyanmicActivity.this).size(); i++) {
                            String item = (String) DyanmicActivity.getVoucherList(DyanmicActivity.this).get(i);
                            if (item.toLowerCase().contains(query)) {
                                contains.add(item);
                            }
                        }

                        // The old list object is emptied before the filtered copy replaces it.
                        // Anything still holding the old list sees it as empty.
                        DyanmicActivity.getVoucherList(DyanmicActivity.this).clear();
                        DyanmicActivity.setVoucherList(DyanmicActivity.this, contains);
                        // A new adapter is set on each change, so the rows shown always come from
                        // the list just stored.
                        DyanmicActivity.getOperatorListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, DyanmicActivity.getVoucherList(DyanmicActivity.this)));
                    }
                    DyanmicActivity.getOperatorAdapter(DyanmicActivity.this).notifyDataSetChanged();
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
                    // fieldOneItems by name, and the first item with an equal name wins when names
                    // repeat. If nothing matches, or the source list is null or empty, nothing is
                    // changed.
                    if (AppData.fieldOneItems != null && AppData.fieldOneItems.size() > 0) {
                        for (int i = 0; i < AppData.fieldOneItems.size(); i++) {
                            if (AppData.fieldOneItems.get(i).getName().equals(DyanmicActivity.getVoucherList(DyanmicActivity.this).get(position))) {
                                // The visible name goes into the edit box. The item's value
                                // becomes the selection and is also written to the balance label.
                                DyanmicActivity.getAmountEdit(DyanmicActivity.this).setText(AppData.fieldOneItems.get(i).getName());
                                DyanmicActivity.setSelectedVoucher(DyanmicActivity.this, AppData.fieldOneItems.get(i).getValue());
                                DyanmicActivity.getBalanceLabel(DyanmicActivity.this).setText(AppData.fieldOneItems.get(i).getValue());
                                return;
                            }
                        }
                    } else {
                        return;
                    }

                }
            });

            // Both buttons are no-ops apart from the default dismiss. Because a choice is already
            // applied on row tap, Cancel does not undo it.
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
     * Returns field1's value when anyFieldShown is set. The first true flag wins, in the order
     * textbox, multiline, dropdown, file. Text inputs are trimmed, and the dropdown and file
     * values are returned as stored, possibly null. Otherwise the result is "".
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
     * and cardItems, and matching runs against AppData.fieldTenItems.
     */
    public void showSecondarySearchDialog(Context c) {
        try {
            View view = View.inflate(c, R.layout.abc_unit, null);

            // Must run before the adapter is built, because the adapter is created over cardItems.
            loadTenNames();

            ifscSelectLabel = (TextView) view.findViewById(R.id.ifsc_select);
            otpListView = (ListView) view.findViewById(R.id.banklist);

            secondaryAdapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, cardItems);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(field10Label);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // refreshMobile runs before both branches, so filtering works on the list that
                    // getTaxItems returns after it.
                    if (s.length() == 0) {
                        DyanmicActivity.refreshMobile(DyanmicActivity.this);
                        DyanmicActivity.getOtpListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, DyanmicActivity.getTaxItems(DyanmicActivity.this)));
                    } else {
                        DyanmicActivity.refreshMobile(DyanmicActivity.this);
                        ArrayList<String> contains = new ArrayList<>(DyanmicActivity.getTaxItems(DyanmicActivity.this).size());
                        String query = s.toString().toLowerCase();
                        for (int i = 0; i < DyanmicActivity.getTaxItems(DyanmicActivity.this).size(); i++) {
                            String item = (String) DyanmicActivity.getTaxItems(DyanmicActivity.this).get(i);
                            if (item.toLowerCase().contains(query)) {
                                contains.add(item);
                            }
                        }

                        // Empties the old list object before storing the filtered copy, the same
                        // as in the primary picker.
                        DyanmicActivity.getTaxItems(DyanmicActivity.this).clear();
                        DyanmicActivity.setTaxItems(DyanmicActivity.this, contains);
                        DyanmicActivity.getOtpListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, DyanmicActivity.getTaxItems(DyanmicActivity.this)));
                    }
                    DyanmicActivity.getVoucherAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            otpListView.setAdapter(secondaryAdapter);
            otpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes the filtered list and is matched to fieldTenItems by name,
                    // with the first match winning. If there is no match or no items, nothing
                    // changes.
                    if (AppData.fieldTenItems != null && AppData.fieldTenItems.size() > 0) {
                        for (int i = 0; i < AppData.fieldTenItems.size(); i++) {
                            if (AppData.fieldTenItems.get(i).getName().equals(DyanmicActivity.getTaxItems(DyanmicActivity.this).get(position))) {
                                DyanmicActivity.getRefundEdit(DyanmicActivity.this).setText(AppData.fieldTenItems.get(i).getName());
                                DyanmicActivity.setSelectedCardType(DyanmicActivity.this, AppData.fieldTenItems.get(i).getValue());
                                DyanmicActivity.getBalanceLabel(DyanmicActivity.this).setText(AppData.fieldTenItems.get(i).getValue());
                                return;
                            }
                        }
                    } else {
                        return;
                    }

                }
            });

            // The buttons only dismiss the dialog. The selection was already applied when a row
            // was tapped.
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
     * Returns field2's value when field2Shown is set. The first true flag wins, in the order
     * textbox, multiline, dropdown, file. The file case can yield null when optionThreeFourthValue
     * is unset. Otherwise the result is "".
     */
    public final String tertiaryValue() {
        String s = "";
        try {
            if (field2Shown) {
                if (field2TextboxShown) {
                    return field2TextboxEdit.getText().toString().trim();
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
     * matching runs against AppData.fieldTwoItems.
     */
    public void showTertiarySearchDialog(Context c) {
        try {
            View view = View.inflate(c, R.layout.abc_unit, null);

            // Must run before fieldThreeAdapter is created over filteredTwoNames.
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
                    // refreshWater runs before both branches, and filtering uses the list
                    // getLpgItems returns after it.
                    if (s.length() == 0) {
                        DyanmicActivity.refreshWater(DyanmicActivity.this);
                        DyanmicActivity.getLpgListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, DyanmicActivity.getLpgItems(DyanmicActivity.this)));
                    } else {
                        DyanmicActivity.refreshWater(DyanmicActivity.this);
                        ArrayList<String> contains = new ArrayList<>(DyanmicActivity.getLpgItems(DyanmicActivity.this).size());
                        String query = s.toString().toLowerCase();
                        for (int i = 0; i < DyanmicActivity.getLpgItems(DyanmicActivity.this).size(); i++) {
                            String item = (String) DyanmicActivity.getLpgItems(DyanmicActivity.this).get(i);
                            if (item.toLowerCase().contains(query)) {
                                contains.add(item);
                            }
                        }

                        // The old list object is cleared before the filtered copy replaces it.
                        DyanmicActivity.getLpgItems(DyanmicActivity.this).clear();
                        DyanmicActivity.setLpgItems(DyanmicActivity.this, contains);
                        DyanmicActivity.getLpgListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, DyanmicActivity.getLpgItems(DyanmicActivity.this)));
                    }
                    DyanmicActivity.getLpgAdapter(DyanmicActivity.this).notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            fifthOptionListView.setAdapter(fieldThreeAdapter);
            fifthOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes the filtered list and is mapped to fieldTwoItems by name,
                    // with the first match winning. If there is no match or no items, nothing
                    // changes.
                    if (AppData.fieldTwoItems != null && AppData.fieldTwoItems.size() > 0) {
                        for (int i = 0; i < AppData.fieldTwoItems.size(); i++) {
                            if (AppData.fieldTwoItems.get(i).getName().equals(DyanmicActivity.getLpgItems(DyanmicActivity.this).get(position))) {
                                DyanmicActivity.getBroadbandEdit(DyanmicActivity.this).setText(AppData.fieldTwoItems.get(i).getName());
                                DyanmicActivity.setSelectedBroadband(DyanmicActivity.this, AppData.fieldTwoItems.get(i).getValue());
                                DyanmicActivity.getBalanceLabel(DyanmicActivity.this).setText(AppData.fieldTwoItems.get(i).getValue());
                                return;
                            }
                        }
                    } else {
                        return;
                    }

                }
            });

            // Both buttons only dismiss the dialog, and Cancel does not revert a choice already
            // applied on row tap.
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

}
