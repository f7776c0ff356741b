package com.dravabex.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.ArrayList;

import crash.CrashReporter;
import pc.AppData;

/**
 * Activity that holds the state of a form whose fields are set up at run time. Each numbered field
 * keeps one shown flag per input kind (textbox, multiline, dropdown, file) and a value holder for
 * each kind. The select dialogs below pick values from the shared lists in AppData.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener,
        BeneficiaryResultListener,
        FileSearchCallback,
        DeviceInfo2 {

    public static final String TAG = DyanmicActivity.class.getSimpleName();

    public Toolbar toolbar;
    public boolean isBusy = false;
    public TextView titleText;
    public Context context;
    public FileSearchCallback callback;
    public BeneficiaryResultListener callback2;
    public String serviceType = "Recharge";
    public String selectedId = "";
    public AlertDialog.Builder dialog;
    public EditText searchField;
    public TextView ifscSelectLabel;

    public LinearLayout field1DropdownLayout;
    public EditText field1DropdownEdit;
    public String field1DropdownValue;
    public String field1Label = "";
    public ArrayList<String> filteredOneNames;
    public ListView field1ListView;
    public LinearLayout field1FileLayout;
    public TextView field1FileText;
    public ImageView field1FileImage;
    public String optionOneFourthValue = null;
    public boolean field1Mandatory = false;

    public boolean field2Shown = false;
    public boolean field2TextboxShown = false;
    public boolean field2TextboxMultilineShown = false;
    public boolean field2DropdownShown = false;
    public boolean field2FileShown = false;
    public String field2Error = "invalid ";
    public LinearLayout field2TextboxLayout;
    public TextView field2TextboxError;
    public LinearLayout field2TextboxMultilineLayout;
    public EditText field2TextboxMultilineEdit;
    public TextView field2TextboxMultilineError;
    public LinearLayout field2DropdownLayout;
    public EditText field2DropdownEdit;
    public String field2DropdownValue;
    public String field2Label = "";
    public ArrayList<String> filteredTwoNames;
    public ListView field2ListView;
    public boolean field2Mandatory = false;
    public TextView field2FileText;

    public LinearLayout field3TextboxLayout;
    public EditText field3TextboxEdit;
    public TextView field3TextboxError;
    public LinearLayout field3DropdownLayout;
    public EditText field3DropdownEdit;
    public String field3DropdownValue;
    public String field3Label = "";
    public LinearLayout field3FileLayout;
    public TextView field3FileText;
    public ImageView field3FileImage;
    public String field3FileValue = null;
    public LinearLayout labelLayout;

    public String field6Label = "";
    public ArrayList<String> firstOptionNames;
    public ListView firstOptionListView;
    public ArrayAdapter<String> firstOptionAdapter;

    public boolean field7Shown = false;
    public boolean field7TextboxShown = false;
    public boolean field7TextboxMultilineShown = false;
    public boolean field7DropdownShown = false;
    public boolean field7FileShown = false;
    public EditText field7TextboxEdit;
    public EditText field7TextboxMultilineEdit;
    public String field7DropdownValue;
    public String pendingTicket = "";
    public ArrayList<String> complaintItems;
    public ListView rechargeListView;
    public ArrayAdapter<String> operatorAdapter;
    /**
     * Stays null until it is set. getFieldSevenValue returns it unchanged, so a shown file field
     * with nothing picked yields null, not an empty string.
     */
    public String field7FileValue = null;

    public boolean field8Shown = false;
    public boolean field8TextboxShown = false;
    public boolean field8TextboxMultilineShown = false;
    public boolean field8DropdownShown = false;
    public boolean field8FileShown = false;
    public EditText field8TextboxEdit;
    public EditText field8TextboxMultilineEdit;
    public String field8DropdownValue;
    public String pendingGas = "";
    public ArrayList<String> dthItems;
    public ListView dthListView;
    public ArrayAdapter<String> meterAdapter;
    /**
     * Stays null until it is set, and getFieldEightValue returns it unchanged, so callers can
     * receive null.
     */
    public String field8FileValue = null;

    public boolean field9Shown = false;
    public boolean field9TextboxShown = false;
    public boolean field9TextboxMultilineShown = false;
    public boolean field9DropdownShown = false;
    public boolean field9FileShown = false;
    public EditText field9TextboxEdit;
    public EditText field9TextboxMultilineEdit;
    public String field9DropdownValue;
    public String fourthSearchHint = "";
    public ArrayList<String> challanItems;
    public ListView fourthOptionListView;
    public ArrayAdapter<String> fourthOptionAdapter;
    /**
     * Stays null until it is set, and getFieldNineValue returns it unchanged, so callers can
     * receive null.
     */
    public String field9FileValue = null;

    public ArrayList<String> cardItems;


    /**
     * Rebuilds filteredOneNames from scratch on every call, keeping only entries whose id equals
     * selectedId. A null or empty source list leaves an empty list, never null. Because c always
     * equals the current size, add(c, ...) appends, so the source order is kept. For example, ids
     * [A, B, A] with selectedId A give the names of entries 0 and 2, in that order.
     */
    public final void loadOneNames() {
        filteredOneNames = new ArrayList<>();
        if (AppData.fieldOneList != null && AppData.fieldOneList.size() > 0) {
            int c = 0;
            for (int i = 0; i < AppData.fieldOneList.size(); i++) {
                // Every entry needs a non-null id, since equals is called on it.
                if (AppData.fieldOneList.get(i).getId().equals(selectedId)) {
                    filteredOneNames.add(c, AppData.fieldOneList.get(i).getName());
                    c++;
                }
            }
        }
    }


    /**
     * Same rules as loadOneNames, reading fieldTwoList into filteredTwoNames.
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
     * Same rules as loadOneNames, reading fieldTenList into cardItems.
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
            // A field that is not shown yields an empty string, whatever its inputs hold.
            if (field7Shown) {
                // The checks run in a fixed order. If more than one kind flag is set, the textbox
                // wins, then multiline, then dropdown, then file.
                if (field7TextboxShown) {
                    // Typed text is trimmed. Dropdown and file values are returned untrimmed and
                    // may be null.
                    return field7TextboxEdit.getText().toString().trim();
                }
                if (field7TextboxMultilineShown) {
                    return field7TextboxMultilineEdit.getText().toString().trim();
                }
                if (field7DropdownShown) {
                    return field7DropdownValue;
                }
                if (field7FileShown) {
                    value = field7FileValue;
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
            if (field8Shown) {
                if (field8TextboxShown) {
                    return field8TextboxEdit.getText().toString().trim();
                }
                if (field8TextboxMultilineShown) {
                    return field8TextboxMultilineEdit.getText().toString().trim();
                }
                if (field8DropdownShown) {
                    return field8DropdownValue;
                }
                if (field8FileShown) {
                    value = field8FileValue;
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
            if (field9Shown) {
                if (field9TextboxShown) {
                    return field9TextboxEdit.getText().toString().trim();
                }
                if (field9TextboxMultilineShown) {
                    return field9TextboxMultilineEdit.getText().toString().trim();
                }
                if (field9DropdownShown) {
                    return field9DropdownValue;
                }
                if (field9FileShown) {
                    value = field9FileValue;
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
     * Builds and shows a new searchable pick list on each call. The shared fields searchField,
     * ifscSelectLabel, firstOptionListView and dialog are overwritten each time, so they refer
     * only to the most recently opened dialog.
     */
    public void showFirstSelectDialog(Context context) {
        try {
            View dialogLayout = View.inflate(context, R.layout.abc_unit, null);
            // Runs before the adapter is built, because the adapter is handed whatever list
            // firstOptionNames holds at that moment.
            loadSixNames();
            ifscSelectLabel = dialogLayout.findViewById(R.id.ifsc_select);
            firstOptionListView = dialogLayout.findViewById(R.id.banklist);
            firstOptionAdapter = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_list_item_1,
                    firstOptionNames);

            searchField = dialogLayout.findViewById(R.id.search_field);
            // The search box hint is field6Label, which is an empty string unless it has been set.
            searchField.setHint(field6Label);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // reload the full list, then keep only the names containing the typed text
                    if (s.length() == 0) {
                        refreshHistory(DyanmicActivity.this);
                        getFirstOptionListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, getHistoryItems(DyanmicActivity.this)));

                    } else {
                        // Refreshing before filtering makes each keystroke filter the full list,
                        // not the previous result. Deleting characters therefore brings names
                        // back.
                        refreshHistory(DyanmicActivity.this);
                        ArrayList<String> accountItemsTemp = new ArrayList<>(getHistoryItems(DyanmicActivity.this).size());
                        for (int i = 0; i < getHistoryItems(DyanmicActivity.this).size(); i++) {
                            String text = (String) getHistoryItems(DyanmicActivity.this).get(i);
                            // This is a case-insensitive substring match. Typing "ba" keeps both
                            // "Bank" and "Alba".
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                accountItemsTemp.add(text);
                            }
                        }

                        // The shown list is replaced by the filtered one. The click handler looks
                        // positions up in this same list, so a tapped row index points at the
                        // filtered entry, not the original one.
                        getHistoryItems(DyanmicActivity.this).clear();
                        setHistoryItems(DyanmicActivity.this, accountItemsTemp);
                        getFirstOptionListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, getHistoryItems(DyanmicActivity.this)));

                    }

                    getCircleAdapter(DyanmicActivity.this).notifyDataSetChanged();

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

                // Maps the tapped name back to its entry by comparing names. With duplicate names,
                // the first matching entry wins because of the break. A name with no match changes
                // nothing.
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (AppData.fieldSixList != null && AppData.fieldSixList.size() > 0) {
                        for (int c = 0; c < AppData.fieldSixList.size(); c++) {
                            if (AppData.fieldSixList.get(c).getName().equals(getHistoryItems(DyanmicActivity.this).get(i))) {
                                // The display name goes into the edit field, while the entry's
                                // value is stored as the selection.
                                getInvoiceEdit(DyanmicActivity.this).setText(AppData.fieldSixList.get(c).getName());
                                setSelectedNumber(DyanmicActivity.this, AppData.fieldSixList.get(c).getValue());
                                // Every select dialog writes its chosen value into this same
                                // label, so the last pick from any dialog is what it shows.
                                getBalanceLabel(DyanmicActivity.this).setText(AppData.fieldSixList.get(c).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Both buttons have empty handlers. AlertDialog dismisses itself on a button click, so
            // "Select" and "Cancel" only close the dialog; the choice is made when a row is
            // tapped.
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
            // A failure while building the dialog leaves nothing on screen; it is only logged and
            // reported.
            e.printStackTrace();
            CrashReporter.getInstance().log(DyanmicActivity.TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Same flow as showFirstSelectDialog, for complaintItems filled by loadSevenNames. The hint is
     * pendingTicket and taps resolve against fieldSevenList.
     */
    public void showSecondSelectDialog(Context context) {
        try {
            View dialogLayout = View.inflate(context, R.layout.abc_unit, null);
            // Must run before the adapter is built, since the adapter takes the list
            // complaintItems holds at that moment.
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
                        refreshStatement(DyanmicActivity.this);
                        getRechargeListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, getReportList(DyanmicActivity.this)));

                    } else {
                        // Refreshing first makes each keystroke filter the full list, so removing
                        // characters widens the results again.
                        refreshStatement(DyanmicActivity.this);
                        ArrayList<String> accountItemsTemp = new ArrayList<>(getReportList(DyanmicActivity.this).size());
                        for (int i = 0; i < getReportList(DyanmicActivity.this).size(); i++) {
                            String text = (String) getReportList(DyanmicActivity.this).get(i);
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                accountItemsTemp.add(text);
                            }
                        }

                        // The click handler reads positions from this replaced list, so row
                        // indexes follow the filtered order.
                        getReportList(DyanmicActivity.this).clear();
                        setReportList(DyanmicActivity.this, accountItemsTemp);
                        getRechargeListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, getReportList(DyanmicActivity.this)));

                    }

                    getCardAdapter(DyanmicActivity.this).notifyDataSetChanged();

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

                // Looks the tapped name up in fieldSevenList. The first entry with an equal name
                // wins, and no match leaves the fields untouched.
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (AppData.fieldSevenList != null && AppData.fieldSevenList.size() > 0) {
                        for (int c = 0; c < AppData.fieldSevenList.size(); c++) {
                            if (AppData.fieldSevenList.get(c).getName().equals(getReportList(DyanmicActivity.this).get(i))) {
                                getTicketEdit(DyanmicActivity.this).setText(AppData.fieldSevenList.get(c).getName());
                                setSelectedChallan(DyanmicActivity.this, AppData.fieldSevenList.get(c).getValue());
                                getBalanceLabel(DyanmicActivity.this).setText(AppData.fieldSevenList.get(c).getValue());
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
     * Same flow as showFirstSelectDialog, for dthItems filled by loadEightNames. The hint is
     * pendingGas and taps resolve against fieldEightList.
     */
    public void showThirdSelectDialog(Context context) {
        try {
            View dialogLayout = View.inflate(context, R.layout.abc_unit, null);
            // Must run before the adapter is built, since the adapter takes the list dthItems
            // holds at that moment.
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
                        refreshReport(DyanmicActivity.this);
                        getDthListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, getDthItems(DyanmicActivity.this)));

                    } else {
                        // Refreshing first makes each keystroke filter the full list, so removing
                        // characters widens the results again.
                        refreshReport(DyanmicActivity.this);
                        ArrayList<String> accountItemsTemp = new ArrayList<>(getDthItems(DyanmicActivity.this).size());
                        for (int i = 0; i < getDthItems(DyanmicActivity.this).size(); i++) {
                            String text = (String) getDthItems(DyanmicActivity.this).get(i);
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                accountItemsTemp.add(text);
                            }
                        }

                        // The click handler reads positions from this replaced list, so row
                        // indexes follow the filtered order.
                        getDthItems(DyanmicActivity.this).clear();
                        setDthItems(DyanmicActivity.this, accountItemsTemp);
                        getDthListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, getDthItems(DyanmicActivity.this)));

                    }

                    getMeterAdapter(DyanmicActivity.this).notifyDataSetChanged();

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

                // Looks the tapped name up in fieldEightList. The first entry with an equal name
                // wins, and no match leaves the fields untouched.
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (AppData.fieldEightList != null && AppData.fieldEightList.size() > 0) {
                        for (int c = 0; c < AppData.fieldEightList.size(); c++) {
                            if (AppData.fieldEightList.get(c).getName().equals(getDthItems(DyanmicActivity.this).get(i))) {
                                getWaterEdit(DyanmicActivity.this).setText(AppData.fieldEightList.get(c).getName());
                                setSelectedVoucherCode(DyanmicActivity.this, AppData.fieldEightList.get(c).getValue());
                                getBalanceLabel(DyanmicActivity.this).setText(AppData.fieldEightList.get(c).getValue());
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
     * Same flow as showFirstSelectDialog, for challanItems filled by loadNineNames. The hint is
     * fourthSearchHint and taps resolve against fieldNineList.
     */
    public void showFourthSelectDialog(Context context) {
        try {
            View dialogLayout = View.inflate(context, R.layout.abc_unit, null);
            // Must run before the adapter is built, since the adapter takes the list challanItems
            // holds at that moment.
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
                        refreshPending(DyanmicActivity.this);
                        getFourthOptionListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, getComplaintItems(DyanmicActivity.this)));

                    } else {
                        // Refreshing first makes each keystroke filter the full list, so removing
                        // characters widens the results again.
                        refreshPending(DyanmicActivity.this);
                        ArrayList<String> accountItemsTemp = new ArrayList<>(getComplaintItems(DyanmicActivity.this).size());
                        for (int i = 0; i < getComplaintItems(DyanmicActivity.this).size(); i++) {
                            String text = (String) getComplaintItems(DyanmicActivity.this).get(i);
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                accountItemsTemp.add(text);
                            }
                        }

                        // The click handler reads positions from this replaced list, so row
                        // indexes follow the filtered order.
                        getComplaintItems(DyanmicActivity.this).clear();
                        setComplaintItems(DyanmicActivity.this, accountItemsTemp);
                        getFourthOptionListView(DyanmicActivity.this).setAdapter(new ArrayAdapter<>(DyanmicActivity.this.context, android.R.layout.simple_list_item_1, getComplaintItems(DyanmicActivity.this)));

                    }

                    getBroadbandAdapter(DyanmicActivity.this).notifyDataSetChanged();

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

                // Looks the tapped name up in fieldNineList. The first entry with an equal name
                // wins, and no match leaves the fields untouched.
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (AppData.fieldNineList != null && AppData.fieldNineList.size() > 0) {
                        for (int c = 0; c < AppData.fieldNineList.size(); c++) {
                            if (AppData.fieldNineList.get(c).getName().equals(getComplaintItems(DyanmicActivity.this).get(i))) {
                                getMobileEdit(DyanmicActivity.this).setText(AppData.fieldNineList.get(c).getName());
                                setSelectedTicket(DyanmicActivity.this, AppData.fieldNineList.get(c).getValue());
                                getBalanceLabel(DyanmicActivity.this).setText(AppData.fieldNineList.get(c).getValue());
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

}
