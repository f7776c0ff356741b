package com.dravabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cc.RequestManager;

import com.dravabex.R;

import db.BeneficiaryResultListener;
import db.FileSearchCallback;

import device.DeviceInfo2;

import session.SessionManager;

import config.AppConfig;
import config.ConnectivityUtils;

import crash.CrashReporter;

import mv.MessageDialog;

import pc.AppData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen whose dropdown contents come from the shared AppData field lists, filtered by selectedId,
 * and which submits the filled form through RequestManager.
 */
public class DyanmicActivity extends AppCompatActivity implements
        View.OnClickListener, BeneficiaryResultListener, FileSearchCallback,  DeviceInfo2 {

    public static final String TAG = DyanmicActivity.class.getSimpleName();



    public ProgressDialog progressDialog;

    public SessionManager repository;


    public TextView balanceText, field3FileText;
    public EditText customerNumberInput;

    public LinearLayout field3FileLayout, bankPanel, amountLayout;
    /**
     * Every loadXNames method keeps only entries whose id equals this value, so it must be set
     * before any of them runs.
     */
    public String selectedId = "";
    public String field2Label="";
    public FileSearchCallback callback;
    public ListView dropdownListView;
    public ArrayAdapter<String> adapter;
    public ArrayList<String> dropdownItems;
  public Context context;

    public ArrayList<String> bankItems, billItems,  firstOptionNames;

public boolean field3TextboxShown = false;


    public String lastValue = null;

    public boolean field4Shown = false;


    public boolean field4TextboxShown = false;
    public boolean field4TextboxMultilineShown = false, field4DropdownShown = false;


    public String field5Error = "invalid ";



    public ImageView field3FileImage;


    /**
     * Rebuilds dropdownItems from scratch each call. A null or empty source list leaves an empty
     * list, never null. The position counter always equals the current size, so each add appends
     * and the source order is kept.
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
     * Same filtering as loadThreeNames, into bankItems.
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
     * Same filtering as loadThreeNames, into billItems.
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
     * Same filtering as loadThreeNames, into firstOptionNames.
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

    public ArrayList<String> complaintItems;

    /**
     * Same filtering as loadThreeNames, into complaintItems.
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

    public ArrayList<String> dthItems;

    /**
     * Same filtering as loadThreeNames, into dthItems.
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

    public ArrayList<String> challanItems;

    /**
     * Same filtering as loadThreeNames, into challanItems.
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


    public String getFileNameFromUri(Uri uri) {
        try {
            String fileName = "";
            String uriString = uri.toString();
            // Built from the whole URI string. Only getName() is used, which gives the last path
            // segment.
            File myFile = new File(uriString);

            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The name comes from the provider's DISPLAY_NAME column, not from the URI
                        // path.
                        fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading the column
                    // throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (uriString.startsWith("file://")) {
                // The URI string keeps percent-encoding, so a name such as "my%20photo.jpg"
                // becomes "my photo.jpg".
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
     * A null bitmap or any failure gives "", not null, so callers can always put the result into a
     * request map.
     */
    public String encodeBitmapToBase64(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 80 trades some image detail for a smaller upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                // NO_WRAP leaves out line breaks, so the whole image is one unbroken string in the
                // form parameter.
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
     * cn is sent as field1, and op1..op9 as field2..field10, one index higher than their names.
     * The customer number is read from customerNumberInput, not from the arguments. context,
     * progressDialog, repository and callback must all be assigned before this is called.
     */
    public final void submitRequest(String mno, String opNo, String cn, String op1, String op2, String op3, String op4, String op5, String op6, String op7, String op8, String op9) {
        try {
            // Without a network, nothing is sent and the progress dialog is never shown. Only the
            // error dialog appears.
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


                // The result arrives on callback, not on this activity directly.
                RequestManager.getInstance(context)
                        .sendRequest(callback, AppConfig.viewBillUrl, params);

            } else {
                new MessageDialog(context, 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The " GETALOP" suffix sets these logs apart from the other TAG-only crash logs in
            // this class.
            CrashReporter.getInstance().log(TAG + " GETALOP");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing check makes a repeated call harmless.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


}
