package app.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of terminal state, device service handles and the current transaction's
 * fields. Android creates one Application per process, so every public field here is shared by all
 * screens and callbacks.
 */
public class PosApplication extends Application implements CardReaderListener {

    public String deviceName;
    public boolean emvEnabled;
    public String currencyCode;
    public KeyStorage helperState;
    public TransactionResult resultData;
    public SharedPreferences prefs;
    public BluetoothSocket bluetoothSocket;
    public String acquirerType;
    public com.vfi.smartpos.deviceservice.aidl.q_2 deviceService;
    public com.vfi.smartpos.deviceservice.aidl.l_2 cardService;
    public String deviceModel;
    public com.vfi.smartpos.deviceservice.aidl.r_2 pinService;
    public String connectionKey;
    public com.vfi.smartpos.deviceservice.aidl.o_2 emvService;
    public int retryCount;
    public ResponseCode currentRequest;
    public com.vfi.smartpos.deviceservice.aidl.key_manager.a_2 keyManager;
    public String keyData;
    public DataStore dataStore;
    public com.vfi.smartpos.deviceservice.aidl.s_2 printerService;
    public boolean autoSave;
    public String maxAttempts;
    public JSONObject posInfoObject;
    public String userName;
    public String cardScheme;
    public Context context;
    public String[] buttonLabels;
    public Dispatcher dispatcher;
    public HashMap<String, String> cacheMap;
    public KeyManager binStore;
    public HashMap<String, Bitmap> bitmapCache;
    public String accountNo;
    public String acquirerName;
    public String bankCode;
    public String accountNumber;
    public String batchNo;
    public JSONArray batchArray;
    public boolean approved;
    public String branchCode;
    public String invoiceNo;
    public String result;
    public String encryptedTrack;
    public String responseCode;
    public String currency;
    public String customerPhone;
    public String cardTypeName;
    public String lastMessage;
    public SimpleDateFormat dateFormat;
    public String[] qrTagNames;
    public Handler mainHandler;
    public SecretKey encryptionKey;
    public String accountType;
    public boolean isInitialized;
    public int selectedIndex;
    public boolean refundFlag;
    public boolean declined;
    public String hostResponse;
    public Handler uiHandler;

    public int getNameCode() {
        return binStore.countRecords(getStoredName());
    }

    public boolean isReady() {
        return isInitialized;
    }

    public boolean isDeviceConnected() {
        return binStore.hasRecords();
    }

    /**
     * Flattens a map of hex TLV values into one string and passes it to the script update step. An
     * empty object sends nothing, and a JSONException drops the whole call after logging it.
     */
    public final void sendTransactionData(JSONObject tlvObject, Bundle args) {
        if (tlvObject.length() > 0) {
            try {
                String transactionData;
                String cardDetails = "";
                String extraData = "";
                String originalData = "";

                Iterator<String> keys = tlvObject.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = tlvObject.getString(key);

                    // Tag 8A is always written first with a fixed length of 02, whatever its value
                    // length. Only the last 8A seen survives, because the value is assigned rather
                    // than appended.
                    if (key.equals("8A")) {
                        setCardExpiry(tlvObject.getString(key));
                        cardDetails = key + "02" + value;
                    } else if (key.equals("91")) {
                        // The length is the byte count in two uppercase hex digits. A 16-character
                        // value such as 0102030405060708 becomes "91" + "08" + value. Like 8A,
                        // only one 91 is kept, and it goes second.
                        extraData = key + String.format("%02X", value.length() / 2) + value;
                    } else {
                        // All other tags are appended in the JSONObject's key order, which the
                        // code does not fix, so their order in the output may vary.
                        originalData += key + String.format("%02X", value.length() / 2) + value;
                    }
                }

                transactionData = (cardDetails) + (extraData) + (originalData);


                AppLog.d("result+dataString::" + transactionData);

                PosTransaction queryInstance = PosTransaction.getInstance(getContext(), createMp63Helper(getContext()), (Activity) getContext(), cardService, pinService,
                        printerService, emvService, keyManager, deviceService);
                queryInstance.handleScriptUpdate(args, transactionData, tlvObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void writeLogFile(String logText) {

        // Writes only below API 29. From Android 10 onward, scoped storage blocks direct writes to
        // the shared external root, so on those devices this method does nothing.
        if (Build.VERSION.SDK_INT < 29) {
            Date myDate = new Date();
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            String folderpath = Environment.getExternalStorageDirectory().toString() + "/PaySdkJar/";
            File dir = new File(folderpath);
            dir.mkdirs();

            // One file per calendar day. For example, a call on 5 March 2024 writes
            // PayLog_05-03-2024.txt, and later calls that day append to it.
            File file1 = new File(folderpath, "PayLog_" + format.format(myDate) + ".txt");
            FileWriter writer;
            try {
                if (!file1.exists())
                    file1.createNewFile();
                writer = new FileWriter(file1, true);
                PrintWriter pwriter = new PrintWriter(writer);
                pwriter.append("\n" + myDate + "\n" + logText);
                pwriter.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Routes a completed transaction. When tcResult is "1" it is treated as success, and any other
     * value, or a missing one, as failure. The transactionType text picks the callback type,
     * compared case-insensitively, and unknown types fall back to SALE.
     */
    public final void handleTransactionResponse(ResponseCode message) {
        String status = getJsonString(message.getData(), "tcResult");
        String txnType = getJsonString(message.getData(), "transactionType");
        clearCardData();
        setTransactionIdValue(getJsonString(message.getData(), "transactionId"));

        if (status != null && status.equals("1")) {
            // This branch runs only while a Bluetooth socket is held and the tvr field is anything
            // other than "NA".
            if (bluetoothSocket != null && !"NA".equalsIgnoreCase(
                    getJsonString(message.getData(), "tvr"))) {

                // The socket is cleared before dispatching. A repeat response for the same socket
                // then takes the device-specific path below instead of reporting success twice.
                bluetoothSocket = null;
                try {
                    if ("PWCB".equalsIgnoreCase(txnType)) {

                        dispatcher
                                .onSuccess(message.getData().put("isSignatureRequired", false),
                                        AppContext.TransactionType.PWCB);

                    } else if ("CBWP".equalsIgnoreCase(txnType)) {

                        dispatcher
                                .onSuccess(message.getData().put("isSignatureRequired", false),
                                        AppContext.TransactionType.CBWP);
                    } else if ("CASH WITHDRAWAL".equalsIgnoreCase(txnType)) {

                        dispatcher
                                .onSuccess(message.getData().put("isSignatureRequired", false),
                                        AppContext.TransactionType.CASH_WITHDRAWAL);
                    } else if ("BALANCE ENQUIRY".equalsIgnoreCase(txnType)) {

                        dispatcher
                                .onSuccess(message.getData().put("isSignatureRequired", false),
                                        AppContext.TransactionType.BALANCE_ENQUIRY);
                    } else {
                        dispatcher
                                .onSuccess(message.getData().put("isSignatureRequired", false),
                                        AppContext.TransactionType.SALE);
                    }
                    AppLog.d("getPostType in updateTcApi:: " + getCurrentTxnType());
                } catch (Exception ex) {
                    new ErrorReporter(ex, " handle updatetc", this);
                }
            } else {

                // The USB, QPOS, MPOS and MF919 paths fall through to receipt generation. Every
                // other device type reports success and returns without a receipt.
                if ((getConnectionMode()!= null && getConnectionMode().toLowerCase().equals("usb")) || "QPOS".equalsIgnoreCase(getDeviceType()) || "MPOS".equalsIgnoreCase(getDeviceType())) {

                    if (!status.equals("1")) {
                        AppLog.i("Transaction declined");
                        return;
                    }
                } else if (getDeviceType().equals("MF919")) {
                    AppLog.d("-----------------MF919");
                    dismissConnectDialog();
                    if (!status.equals("1"))
                        return;
                    else
                        dismissConnectDialog();
                } else {
                    try {
                        if ("PWCB".equalsIgnoreCase(txnType)) {
                            dispatcher
                                    .onSuccess(message.getData().put("isSignatureRequired", false),
                                            AppContext.TransactionType.PWCB);
                        } else if ("CBWP".equalsIgnoreCase(txnType)) {
                            dispatcher
                                    .onSuccess(message.getData().put("isSignatureRequired", false),
                                            AppContext.TransactionType.CBWP);
                        } else {
                            dispatcher
                                    .onSuccess(message.getData().put("isSignatureRequired", false),
                                            AppContext.TransactionType.SALE);
                        }
                    } catch (Exception ex) {
                        new ErrorReporter(ex, " handleupdatetc::", this);
                    }
                    return;
                }
                // The card data is cleared and the transaction id set again before the receipt
                // request, repeating the steps from the start of the method.
                clearCardData();
                setTransactionIdValue(getJsonString(message.getData(), "transactionId"));
                sendTransaction(AppContext.TransactionType.TRANSACTION_RECEIPT,
                        "Generating receipt&#8230;");
            }


        } else {
            try {
                // Host response code "3030" is reported as a card decline. Every other failure
                // shows the current display text.
                message.getData().put("isSignatureRequired", false).put("message",
                        getHostResponseCode().equals("3030") ?
                                "Transaction declined by card" :
                                getDisplayText());
                if ("PWCB".equalsIgnoreCase(txnType)) {
                    dispatcher
                            .onFailure(message.getData().put("isSignatureRequired", false),
                                    AppContext.TransactionType.PWCB);
                } else if ("CBWP".equalsIgnoreCase(txnType)) {
                    dispatcher
                            .onFailure(message.getData().put("isSignatureRequired", false),
                                    AppContext.TransactionType.CBWP);
                } else {
                    dispatcher
                            .onFailure(message.getData().put("isSignatureRequired", false),
                                    AppContext.TransactionType.SALE);
                }
            } catch (Exception ex) {
                new ErrorReporter(ex, " handleupdatetcc", this);
            }
        }
    }

    public boolean isTransactionDone() {
        return approved;
    }

    /**
     * If decryption or JSON parsing fails, jsonObject stays null and checkDecryptResponse receives
     * null.
     */
    public final boolean sendUpdateTc(String s) {
        JSONObject jsonObject = null;
        try {
            String decodedString = AesHelper.decrypt(binStore.getOfflineKey(), s);

            jsonObject = new JSONObject(decodedString);
            AppLog.d(">> UpdateTc Response Juno : " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkDecryptResponse(jsonObject);
    }

    public final void setMenuItems(String[] buttonLabels) {
        this.buttonLabels = buttonLabels;
    }

    public void setParameterMap(Map<String, String> paramMap) {
        // Copies the entries, so later changes to the caller's map are not seen here. Sizing to
        // twice the entry count keeps HashMap's default 0.75 load factor from forcing a resize
        // during putAll. A null map throws NullPointerException.
        cacheMap = new HashMap<>(paramMap.size() * 2);
        cacheMap.putAll(paramMap);
    }

    public String getTerminalId2() {
        return deviceName;
    }

    public boolean isOnline() {
        // Reports online when the preference has never been written.
        return prefs.getBoolean("isOnline", true);
    }

    public boolean isSdkReady() {
        return autoSave;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getAppVersion() {
        return BuildConfig.VERSION;
    }

    public void onTransactionCompleted(JSONObject data, AppContext.TransactionType type,
                                       ResponseCode response) {
        checkLogin();
    }

    public void handleKeySyncResponse(JSONObject response, AppContext.TransactionType type,
                                      ResponseCode status) {
        AppLog.d("Handling Key Sync Response");

        completeTransaction(AppContext.TransactionType.KEY_SYN_SIGN_IN);

    }

    public void saveNameAndSignIn() {
        PosTransactionController.preferences.edit().putString("name", userName).apply();
        sendTransaction(AppContext.TransactionType.SIGN_IN, "Please wait&#8230;");
    }

    public String getStoredName() {
        // Returns "" when no name has been saved.
        return prefs.getString("name", "");
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public final void setCurrentRequest(ResponseCode message) {
        this.currentRequest = message;
    }

    public void showSelectionDialog(String[] operations, Context activity) {
        new PosTransactionController(context);
        this.availableDevices = operations;
        // AlertDialog must be built and shown on the UI thread, hence the post. The context passed
        // in must be an Activity, because a dialog needs its window.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Please select");
                builder.setItems(operations, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AppLog.d("CLICKED:::ON::: " + which);
                        // which is the index into operations, so the order of the array decides
                        // which operation each row starts.
                        PosApplication.this.startOperation(which);
                    }
                });
                builder.create().show();
            }
        });
    }

    public String getAcquirerType() {
        return acquirerType;
    }

    public String getConnectionKey() {
        return connectionKey;
    }


    public String[] availableDevices;

    /**
     * Returns "30" repeated 24 times, 48 characters in all, starting with "3".
     */
    public String buildPaddingString() {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < 48; index++) {
            builder.append(index % 2 == 0 ? "3" : "0");
        }
        return builder.toString();
    }

    public JSONObject parseJson(String key) {
        return binStore.decryptResponse(key);
    }

    // Builds the QR payload as tag/length/value fields followed by its CRC; returns "" on malformed data.
    public final String buildQrData() {
        // payeeAddress is set only by tag 26, and referenceString only by tag 27 for acquirer
        // "YES". Tags 27, 28 and 62 read these values, so qrTagNames must list 26 and 27 before
        // them.
        String tlv = null;
        String payeeAddress = "", referenceString = "", maskedPan = "";

        StringBuilder qrBuilder = new StringBuilder();
        StringBuilder resultBuilder;
        try {
            String response = ResponseDecryptor.decrypt(getContext());


            this.posInfoObject = new JSONObject(response);
            AppLog.d("DATA::::::::::" + posInfoObject);
            AppLog.d("DATA QR TAGS::::::::::" + qrTagNames);

            if (posInfoObject.has("tag62")) {
                JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag62"));
                AppLog.d("TAG 62" + jsonObject);
                // branchCode is derived here, before the loop, because tags 27 and 62 fall back to
                // it.
                this.branchCode = ReferenceGenerator.generateReferenceId(jsonObject.getString("tag07"), getAcquirerName());
                AppLog.d("UPIREFNO:::::::::::::::" + branchCode);
            }

            // Every field is tag + decimal length + value, with lengths under 10 zero-padded to
            // two digits. An amount "100.00" therefore gives "5406100.00".
            for (String tagNumber : qrTagNames) {
                String tagValue = "";
                if (tagNumber.equals("00")) {

                    // The length here is that of the tag text itself, always 2, so this emits
                    // "000201".
                    qrBuilder = qrBuilder
                            .append(tagNumber + (tagNumber.length() < 10 ? "0" + tagNumber.length() : tagNumber.length() + "") + "01");
                } else if (tagNumber.equals("01")) {

                    qrBuilder = qrBuilder
                            .append(tagNumber + (tagNumber.length() < 10 ? "0" + tagNumber.length() : tagNumber.length() + "") + "12");
                } else if (tagNumber.equals("03") || tagNumber.equals("05") || tagNumber.equals("07") || tagNumber.equals("11") || tagNumber.equals("12")
                        || tagNumber.equals("56") || tagNumber.equals("57")) {
                    // These tags are never emitted, even when present in the data.
                    qrBuilder = qrBuilder.append("");
                } else if (tagNumber.equals("26")) {

                    AppLog.d("TAG 26:::::true");
                    if (posInfoObject.has("tag" + tagNumber)) {
                        JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag" + tagNumber));

                        // When tag01 is missing, payeeAddress becomes null, and tags 26, 27 and 28
                        // then add no sub-fields.
                        payeeAddress = jsonObject.has("tag01") ? jsonObject.getString("tag01") : null;

                        resultBuilder = new StringBuilder();
                        if (payeeAddress != null) {
                            if (jsonObject.has("tag00") && !jsonObject.getString("tag00").equals("") && jsonObject.getString("tag00") != null) {
                                String tag00String = jsonObject.getString("tag00");
                                resultBuilder = resultBuilder.append("00" + (tag00String.length() < 10 ? "0" + tag00String.length() : tag00String.length()) + tag00String);
                            } else {
                                // An empty or missing sub-tag 00 still emits "0000", keeping
                                // sub-tag 00 present with zero length.
                                resultBuilder = resultBuilder.append("0000");
                            }
                            if (jsonObject.has("tag01") && !jsonObject.getString("tag01").equals("") && jsonObject.getString("tag01") != null) {
                                String tag01String = jsonObject.getString("tag01");

                                resultBuilder = resultBuilder.append("01" + (tag01String.length() < 10 ? "0" + tag01String.length() : tag01String.length()) + tag01String);
                                resultBuilder = resultBuilder.append("0200");
                            } else {
                                resultBuilder = resultBuilder.append("0100");
                            }
                            // The outer length counts the assembled sub-fields. Sub-fields
                            // totalling 30 characters give "26" + "30" + sub-fields.
                            qrBuilder = qrBuilder.append(tagNumber + (resultBuilder.length() < 10 ? "0" + resultBuilder.length() : resultBuilder.length() + "") + resultBuilder);
                        }
                    } else {
                        qrBuilder = qrBuilder.append("");
                    }

                } else if (tagNumber.equals("27")) {

                    AppLog.d("TAG 27:::::true");

                    if (getAcquirerName().equalsIgnoreCase("YES")) {
                        JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag62"));
                        referenceString = branchCode + jsonObject.getString("tag07") + getBankName2();
                        // The lengths in this branch are not zero-padded, so this tag's layout
                        // differs from the others when a value is under 10 characters.
                        String tag27Value = "01" + referenceString.length() + referenceString;
                        qrBuilder = qrBuilder.append(tagNumber + tag27Value.length() + tag27Value);
                    } else {

                        if (posInfoObject.has("tag" + tagNumber)) {
                            JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag" + tagNumber));
                            resultBuilder = new StringBuilder();
                            if (payeeAddress != null) {
                                if (jsonObject.has("tag00") && !jsonObject.getString("tag00").equals("") && jsonObject.getString("tag00") != null) {
                                    String tag00String = jsonObject.getString("tag00");
                                    resultBuilder = resultBuilder.append("00" + (tag00String.length() < 10 ? "0" + tag00String.length() : tag00String.length()) + tag00String);
                                } else {
                                    resultBuilder = resultBuilder.append("0000");
                                }
                                // Prefers getBankName2 and falls back to branchCode. Tag 62 uses
                                // the same choice for sub-tags 01 and 05 and for the masked PAN.
                                if (getBankName2() != null && !getBankName2().equals("")) {
                                    String tag01String = "01" + (getBankName2().length() < 10 ? "0" + getBankName2().length() : getBankName2().length()) + getBankName2();
                                    resultBuilder = resultBuilder.append(tag01String);
                                } else if (branchCode != null) {
                                    String tag01String = "01" + (branchCode.length()) + branchCode;
                                    resultBuilder = resultBuilder.append(tag01String);
                                }

                            }
                            resultBuilder = resultBuilder.append("0200");
                            qrBuilder = qrBuilder.append(tagNumber + (resultBuilder.length() < 10 ? "0" + resultBuilder.length() : resultBuilder.length() + "") + resultBuilder);

                            AppLog.d("UPIREFNO str:::::::::::::::" + qrBuilder);

                        } else {
                            qrBuilder = qrBuilder.append("");
                        }

                    }

                } else if (tagNumber.equals("28")) {
                    if (posInfoObject.has("tag" + tagNumber)) {
                        if (payeeAddress != null) {
                            JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag" + tagNumber));
                            resultBuilder = new StringBuilder();
                            // Unlike tags 26 and 27, sub-fields here are written only when the key
                            // exists. A key with an empty value writes a zero-length sub-field.
                            if (jsonObject.has("tag00")) {
                                if (!jsonObject.getString("tag00").equals("") && jsonObject.getString("tag00") != null) {
                                    String tag00String = jsonObject.getString("tag00");
                                    resultBuilder = resultBuilder.append("00" + (tag00String.length() < 10 ? "0" + tag00String.length() : tag00String.length()) + tag00String);
                                } else {
                                    resultBuilder = resultBuilder.append("0000");
                                }
                            }
                            if (jsonObject.has("tag01")) {
                                if (!jsonObject.getString("tag01").equals("") && jsonObject.getString("tag01") != null) {
                                    String tag01String = jsonObject.getString("tag01");
                                    resultBuilder = resultBuilder.append("01" + (tag01String.length() < 10 ? "0" + tag01String.length() : tag01String.length()) + tag01String);
                                } else {
                                    resultBuilder = resultBuilder.append("0100");
                                }
                            }
                            tagValue = tagNumber + (resultBuilder.length() < 10 ? "0" + resultBuilder.length() : resultBuilder.length() + "") + resultBuilder;
                            qrBuilder = qrBuilder.append(tagValue);

                        } else {
                            qrBuilder = qrBuilder.append("");
                        }
                    }
                } else if (tagNumber.equals("54")) {
                    AppLog.d("TAG 54:::::true");
                    tagValue = tagNumber
                            + (getAmount().length() < 10 ? "0" + getAmount().length() : getAmount().length() + "") + getAmount();

                    qrBuilder = qrBuilder.append(tagValue);
                } else if (tagNumber.equals("63")) {

                    // The CRC field's own tag and length go in before the CRC is computed, so the
                    // checksum covers "6304". Tag 63 must therefore come last in qrTagNames, since
                    // the CRC value is appended after the loop.
                    qrBuilder = qrBuilder.append("6304");
                } else if (tagNumber.equals("55")) {
                    AppLog.d("TAG 55:::::true");
                    // Emits "550201" only when the stored value is "1". Any other value omits the
                    // tag, and a missing tag55 throws and makes the whole result "".
                    if (posInfoObject.getString("tag" + tagNumber).equalsIgnoreCase("1")) {
                        qrBuilder = qrBuilder.append(tagNumber + "0201");
                    } else {
                        qrBuilder = qrBuilder.append("");
                    }
                } else if (tagNumber.equals("62")) {
                    AppLog.d("TAG 62:::::true");

                    JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag62"));
                    String tag05Value;
                    if (getBankName2() != null && !getBankName2().equals("")) {
                        tag05Value = "05" + (getBankName2().length() < 10 ? "0" + getBankName2().length() : getBankName2().length()) + getBankName2();
                    } else {
                        tag05Value = "05" + (branchCode.length() < 10 ? "0" + branchCode.length() : branchCode.length()) + branchCode;
                    }
                    // Acquirer "YES" puts tag07's value under sub-tag 06, and every other acquirer
                    // uses sub-tag 07.
                    if (getAcquirerName().equalsIgnoreCase("YES")) {
                        tlv = "06" + (jsonObject.getString("tag07").length() < 10 ? "0" + jsonObject.getString("tag07").length() : jsonObject.getString("tag07").length()) + jsonObject.getString("tag07");
                    } else {
                        tlv = "07" + (jsonObject.getString("tag07").length() < 10 ? "0" + jsonObject.getString("tag07").length() : jsonObject.getString("tag07").length()) + jsonObject.getString("tag07");
                    }

                    if (getBankName2() != null && !getBankName2().equals("")) {
                        tagValue = "01" + (getBankName2().length() < 10 ? "0" + getBankName2().length() : getBankName2().length()) + getBankName2();
                    } else {
                        tagValue = "01" + (branchCode.length() < 10 ? "0" + branchCode.length() : branchCode.length()) + branchCode;
                    }
                    tagValue = tagValue + tag05Value + tlv;
                    if (getAcquirerName().equalsIgnoreCase("YES")) {
                        // For acquirer "YES", referenceString is empty unless tag 27 was processed
                        // earlier in the loop.
                        maskedPan = referenceString;
                        setMaskedPan(maskedPan);
                    } else {

                        maskedPan = (getBankName2() != null && !getBankName2().equals("")) ? getBankName2() : branchCode;
                        setMaskedPan(maskedPan);
                    }
                    AppLog.i("aa String : " + tagValue);
                    qrBuilder = qrBuilder
                            .append("62" + (tagValue.length() < 10 ? "0" + tagValue.length() : tagValue.length() + "") + tagValue);

                } else {
                    AppLog.d("TAG Else:::::true");
                    if (!tagNumber.equals("28")) {
                        // Tags without special handling are copied verbatim from posInfoObject. A
                        // missing key throws JSONException, and the method then returns "".
                        tagValue = posInfoObject.getString("tag" + tagNumber);
                        qrBuilder = qrBuilder
                                .append(tagNumber + (tagValue.length() < 10 ? "0" + tagValue.length() : tagValue.length() + "") + tagValue);
                    }
                }

            }
            AppLog.d("Generated String:::::::" + qrBuilder.toString());

            String crcTag = CrcCalculator.calculate(qrBuilder.toString());
            AppLog.d("Generated CRC String:::::::" + crcTag);

            qrBuilder = qrBuilder.append(crcTag);
            AppLog.d("Entire String::::" + qrBuilder.toString());
            return qrBuilder.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    public final void initDx8000() {
        // init must run before start, and both use the application context so that no Activity is
        // held.
        com.mosambee.lib.dx8000.Dx8000Manager.getInstance().init(getContext().getApplicationContext());
        com.mosambee.lib.dx8000.Dx8000Manager.getInstance().start();
    }

    public final void startDx8000() {
        AppLog.d("DX8000");
        Dx8000Session.getInstance(getContext(), this, getCurrentActivity()).start("1");
    }

}
