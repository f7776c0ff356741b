package app.pos;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qrcode.EncodeException;
import vpos.ConfigCallback;

public class PosApplication extends Application implements CardReaderListener {
    public TransactionController mf919Device;
    public AppStatus listener;
    public boolean emvEnabled;
    public TerminalProtocol deviceManager;
    public String[] availableDevices;
    public SharedPreferences prefs;
    public String sessionLabel;
    public String merchantName;
    public Activity activity;
    public ConfigCallback posDevice;
    public boolean busy;
    public PosTransactionListener binValidator;
    public StringBuilder logBuffer;
    public Mp63Controller mp63Device;
    public Thread workerThread;
    public LocationActivity activityRef;
    public String pendingCommand;
    public BluetoothAdapter bluetoothAdapter;
    public SaleType saleType;
    public com.vfi.smartpos.deviceservice.aidl.i_2 deviceService;
    public int retryCount;
    public ResponseCode lastResponse;
    public String pinKey;
    public boolean autoSave;
    public String keySyncFlag;
    public String posSerial;
    public boolean debugMode;
    public String currentTransactionId;
    public String emvTags;
    public boolean isRunning;
    public String userName;
    public ArrayList<String> binList;
    public AppContext.TransactionType transactionType;
    public String cardHolder;
    public LocationActivity cardReader;
    public String cardExpiry;
    public Dispatcher dispatcher;
    public Spinner bankSpinner;
    public String currentRequest;
    public BinStore binStore;
    public Map<String, String> dataMap;
    public boolean debugMode2;
    public boolean isCancelled;
    public String cardNumber2;
    public String defaultTip;
    public final String sdkName;
    public String amount;
    public String cardTypeName;
    public String defaultOne;
    public boolean batchOpen;
    public String responseText;
    public String merchantId;
    public String terminalId;
    public boolean hasEmv;
    public String batchNumber;
    public Double amountValue;
    public String bankCode3;
    public String invoiceNumber;
    public String cardTypeCode;
    public String currencyCode2;
    public boolean autoReversal;
    public boolean debugMode3;
    public Map<String, String> cardMap;
    public String cardBrand;
    public boolean lockedFlag;
    public String approvalCode;
    public String tipAmount;
    public String cardTrack;
    public String ksn;
    public String deviceSerial;
    public String cardNumber3;
    public String firmwareVersion;
    public String bankName;
    public String merchantCity;
    public String transactionDate;
    public String transactionTime;
    public String cardScheme;
    public String issuerName;
    public SimpleDateFormat dateFormat;
    public ConnectionType connectionType;
    public boolean testMode;
    public Handler handler;
    public SecretKey encryptionKey;
    public boolean cancelFlag;
    public String pinTag;
    public String customerEmail;
    public boolean signatureRequired;
    public String orderId;
    public ArrayList<String> nameList;
    public JSONObject emvPayload;
    public String partnerId;
    public String cardHolderName;
    public String amountText;
    public String customerPhone;
    public String authCode;
    public String descriptionText;
    public boolean printEnabled;
    public int timeoutSeconds;
    public String debugLog;


    public JSONArray getCardBins() throws JSONException {
        // Each row holds seven strings: a ten-digit low and high bound, then five fields passed on
        // unchanged. Rows overlap, and the last one spans 1000000000 to 9999999999, so row order
        // decides any first-match lookup. The string is parsed again on every call.
        String cardsData = "[[\"3400000000\",\"3499999999\",\"00\",\"0\",\"1\",\"414d4558202020202020\",\"0\"],[\"3560000000\",\"3569999999\",\"00\",\"0\",\"1\",\"4a434220202020202020\",\"0\"],[\"3528000000\",\"3588909999\",\"00\",\"0\",\"1\",\"4a434220202020202020\",\"0\"],[\"3600000000\",\"3699899999\",\"00\",\"0\",\"1\",\"44494e45525320202020\",\"0\"],[\"3700000000\",\"3799999999\",\"00\",\"0\",\"1\",\"414d4558202020202020\",\"0\"],[\"4000000000\",\"4999999999\",\"00\",\"0\",\"1\",\"56495341202020202020\",\"0\"],[\"5010730000\",\"5029429999\",\"00\",\"0\",\"1\",\"4d41455354524f202020\",\"0\"],[\"5044330000\",\"5049939999\",\"00\",\"0\",\"1\",\"4d41455354524f202020\",\"0\"],[\"5081250000\",\"5081599999\",\"00\",\"0\",\"1\",\"4d41455354524f202020\",\"0\"],[\"5082270000\",\"5089999999\",\"00\",\"0\",\"1\",\"52555041592020202020\",\"0\"],[\"5100000000\",\"5599999999\",\"00\",\"0\",\"1\",\"4d415354455243415244\",\"0\"],[\"5745300000\",\"5756789999\",\"00\",\"0\",\"1\",\"4d41455354524f202020\",\"0\"],[\"5891640000\",\"5899699999\",\"00\",\"0\",\"1\",\"4d41455354524f202020\",\"0\"],[\"6011000000\",\"6011999999\",\"00\",\"0\",\"1\",\"444953434f5645522020\",\"0\"],[\"6002060000\",\"6038459999\",\"00\",\"0\",\"1\",\"4d41455354524f202020\",\"0\"],[\"6069850000\",\"6083569999\",\"00\",\"0\",\"1\",\"52555041592020202020\",\"0\"],[\"6220180000\",\"6220189999\",\"00\",\"0\",\"1\",\"4d41455354524f202020\",\"0\"],[\"6361120000\",\"6392079999\",\"00\",\"0\",\"1\",\"4d41455354524f202020\",\"0\"],[\"6521500000\",\"6524009999\",\"00\",\"0\",\"1\",\"52555041592020202020\",\"0\"],[\"6440000000\",\"6599999999\",\"00\",\"0\",\"1\",\"52555041592020202020\",\"0\"],[\"6700000000\",\"6799999999\",\"00\",\"0\",\"1\",\"4d41455354524f202020\",\"0\"],[\"8172000000\",\"8272000000\",\"00\",\"0\",\"1\",\"52555041592020202020\",\"0\"],[\"1000000000\",\"9999999999\",\"00\",\"0\",\"1\",\"55504920202020202020\",\"0\"]]";
        AppLog.info("cards bins::::" + cardsData);
        JSONArray cardsJson = new JSONArray(cardsData);
        AppLog.info("cards bins JSON ARRAY::::" + cardsJson);
        return cardsJson;
    }

    public String getCardBrand() {
        return this.cardBrand;
    }

    public void setReadyState(boolean ready) {
    }

    public String getUserName() {
        return this.userName;
    }

    public void setCurrencyDigits(String CurrencyDigits) {
        this.cardNumber2 = CurrencyDigits;
    }

    public void setEmvConfig(JSONObject emvObject) {

        this.emvPayload = emvObject;
    }


    public String getStan() {
        return this.cardTypeCode;
    }


    /**
     * && binds tighter than ||, so a null connection mode still allows the QPOS and MPOS reset.
     * Acquirer types outside these cases do nothing.
     */
    public void refreshDevice() {
        if ("MIURA".equals(getAcquirerType())) {
            deviceManager.sendAbort();
        } else if (getConnectionMode() != null && getConnectionMode().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {
            resetPos();
        }

    }

    /**
     * A new map is built on each call. Codes 2 and 4 both give SWIPE. Codes 5, 0 and anything
     * unlisted give null from get().
     */
    public HashMap getCardEntryModes() {
        HashMap<String, String> caardEntryModeList = new HashMap<String, String>();
        caardEntryModeList.put("1", "CHIP");
        caardEntryModeList.put("2", "SWIPE");
        caardEntryModeList.put("3", "SWIPE_FALLBACK");
        caardEntryModeList.put("4", "SWIPE");
        caardEntryModeList.put("6", "CONTACTLESS SWIPE");
        caardEntryModeList.put("7", "CONTACTLESS CHIP");
        return caardEntryModeList;
    }


    public String getCardHolderName() {
        return this.cardHolderName;
    }


    public void setPrintReceipt(boolean printReceipt) {
        this.lockedFlag = printReceipt;
    }


    public void setResponseFlag(String from, boolean responseFlag) {
        AppLog.debug(from + ">>>>>>setResponseFlag::::" + responseFlag);
        this.cancelFlag = responseFlag;
    }


    /**
     * Maps the hex-encoded application name to a card brand, or "NA".
     */
    public final String detectCardBrand(String aid) {
        // Matching is a case-insensitive substring test, and the first match wins. "master" is
        // tested before "maestro", so a name containing both gives MASTERCARD. A null result from
        // hexToAscii gives "NA".
        String app_name = this.hexToAscii(aid);
        if (app_name != null) {
            if (app_name.toLowerCase().contains("visa")) {
                return "VISA";
            } else if (app_name.toLowerCase().contains("master")) {
                return "MASTERCARD";
            } else if (app_name.toLowerCase().contains("american")) {
                return "AMEX";
            } else if (app_name.toLowerCase().contains("maestro")) {
                return "MAESTRO";
            } else if (app_name.toLowerCase().contains("diner")) {
                return "DINERS";
            }
        }
        return "NA";
    }

    /**
     * JSONObject.put removes the key when the value is null and throws on a null key. A failing
     * entry is printed and skipped, and the rest are still copied.
     */
    public final JSONObject toJsonObject(Map<String, String> tlvData) {
        JSONObject object = new JSONObject();
        for (String key : tlvData.keySet()) {
            try {
                object.put(key, tlvData.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public void setSdkVersion(String version) {
        this.defaultTip = version;
    }


    public boolean isBatchOpen() {
        return this.batchOpen;
    }


    public SecretKey getEncryptionKey() {
        return this.encryptionKey;
    }


    /**
     * The name is written under both "name" and "username" as two separate asynchronous apply()
     * calls.
     */
    public void saveUserName() {
        Globals.preferences.edit().putString("name", userName).apply();
        Globals.preferences.edit().putString("username", userName).apply();
    }


    public String getPanMasked() {
        return this.customerPhone;
    }


    /**
     * The persisted "isOffline" value and the in-memory autoReversal field are set together. They
     * can differ only if one is changed elsewhere.
     */
    public void setOffline(boolean offline) {
        prefs.edit().putBoolean("isOffline", offline).apply();
        this.autoReversal = offline;
    }


    /**
     * Each missing key falls back to "NA", except currencyDigits, which falls back to "10". A
     * cardRange that is not an array throws JSONException after the setters above have already
     * run. That exception is only printed.
     */
    public void applyTerminalConfig(ResponseCode requestCode) {
        try {
            JSONObject jsonObject = requestCode.getResponseJson();
            saveAcquirerName(jsonObject.has("acquirerName") ? getJsonString(jsonObject, "acquirerName") : "NA");
            saveTgName(jsonObject.has("tgName") ? getJsonString(jsonObject, "tgName") : "NA");
            setCurrencyDigits(jsonObject.has("currencyDigits") ? getJsonString(jsonObject, "currencyDigits") : "10");
            setReceiptText(jsonObject.has("appVersion") ? getJsonString(jsonObject, "appVersion") : "NA");
            JSONArray jsonArray;
            if (jsonObject.has("cardRange")) {
                jsonArray = jsonObject.getJSONArray("cardRange");
            } else {
                jsonArray = new JSONArray();
            }

            // A missing or empty cardRange returns here, leaving the bins saved earlier untouched.
            if (jsonArray.length() < 1) {
                return;
            }
            this.binStore.saveBin(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setBins(String bins) {
        this.binStore.saveDeviceIdRaw(bins);
    }

    /**
     * Returns false when the response has no emvData, when the DX8000 check holds, or on any
     * exception (a null acquirer type or a missing 8A for MIURA ends up there). Every other path
     * returns true, including PAX, which forwards nothing, and acquirer types that match no
     * branch.
     */
    public final boolean handleEmvData(ResponseCode requestCode) {
        JSONObject jsonObject = requestCode.getResponseJson();

        setTransactionIdValue(getJsonString(jsonObject, "transactionId"));
        AppLog.info("INside getDataMapString---------------------" + jsonObject);
        JSONObject jsonEmvData = new JSONObject();
        if (jsonObject != null && jsonObject.has("emvData")) {
            try {
                jsonEmvData = jsonObject.getJSONObject("emvData");
                if ("PAX".equals(getAcquirerType())) {
                    return true;
                } else if (getConnectionMode() != null && getConnectionMode().toLowerCase().equalsIgnoreCase("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {

                    AppLog.info("------" + jsonEmvData);
                    setDisplayText(requestCode.getHostMessage());
                    binValidator.sendTlvData(jsonEmvData);
                } else if (getAcquirerType().equals("VERIFONE")) {
                    AppLog.debug("jsonEmvData:::::::::::::" + jsonEmvData);
                    setDisplayText(requestCode.getHostMessage());
                    try {

                        AppLog.debug("CALLING:::SCRIPT:::UPDATE");
                        Bundle bundle = new Bundle();

                        if (jsonEmvData.has("8A"))
                            bundle.putString("8A", jsonEmvData.getString("8A"));


                        bundle.putBoolean("isOnline", true);
                        // The bundle carries 8A only when the host sent it, while isOnline is
                        // always true.
                        sendTransactionData(jsonEmvData, bundle);


                    } catch (Exception e) {
                        AppLog.debug("REMOTE::::EXCEPTION::: " + e.getMessage());
                    }
                } else if (getAcquirerType().equals("MF919")) {
                    AppLog.debug("MF919 getJsonEmvData:::::::::::::::" + jsonEmvData);
                    setDisplayText(requestCode.getHostMessage());
                    mf919Device.sendTlvData(jsonEmvData);
                } else if (getAcquirerType().equals("MP63")) {
                    AppLog.debug("MF63 getJsonEmvData:::::::::::::::" + jsonEmvData);
                    setDisplayText(requestCode.getHostMessage());
                    mp63Device.processCardData(jsonEmvData, requestCode);
                } else if ("MIURA".equals(getAcquirerType())) {
                    // org.json get throws JSONException when 8A is absent, so a MIURA response
                    // without 8A forwards nothing.
                    setCardExpiry(jsonEmvData.get("8A").toString());
                    // LinkedHashMap keeps the tags in the order keys() yields them.
                    Map<String, String> tlvData = new LinkedHashMap<>();
                    Iterator<String> keys = jsonEmvData.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        tlvData.put(key, jsonEmvData.getString(key));
                    }
                    deviceManager.handleContinueTransaction(tlvData);
                } else if ("DX8000".equalsIgnoreCase(getAcquirerType())) {
                    AppLog.debug("DX8000 getJsonEmvData:::::::::::::::" + jsonEmvData);
                    // transaction mode 7 without tags 91, 71 or 72 is not passed on to the terminal
                    if (getResultMap().get("transactionMode").equals("7") && (!getResultMap().get("transactionMode").equals("7") || !jsonEmvData.has("91") && !jsonEmvData.has("71") && !jsonEmvData.has("72"))) {
                        return false;
                    }
                    setDisplayText(requestCode.getHostMessage());
                    TerminalController.getInstance(getContext(), this, getCurrentActivity()).processEmvData(jsonEmvData);
                }
            } catch (Exception ex) {
                new ErrorReporter(ex, " getDataMapString", this);
                return false;
            }
            return true;
        }
        return false;
    }







    public void setBusy(boolean busyFlag) {
        this.busy = busyFlag;
    }


    public String getMerchantCode() {
        return this.defaultOne;
    }


    /**
     * Returns the flag last set through setResponseFlag.
     */
    public boolean isResponseReceived() {
        return this.cancelFlag;
    }

    /**
     * Reads BinsData.txt under the external storage directory. Each line gets a trailing '\n', so
     * any non-empty result ends with one. A missing file gives an empty string.
     */
    public String readBinsFile() {

        String path = android.os.Environment.getExternalStorageDirectory().toString() + "/" + ".SamplePayOffline" + "/";
        File file = new File(path, "BinsData.txt");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            // a missing or unreadable file yields what was read so far
        }
        return text.toString();

    }

    /**
     * The persisted "isOnline" value and debugMode3 are set together.
     */
    public void setOnline(boolean onlineFlag) {
        prefs.edit().putBoolean("isOnline", onlineFlag).apply();
        this.debugMode3 = onlineFlag;
    }


    public void dispatchAction(AppContext.TransactionType transactionEvent) {
        completeTransaction(transactionEvent);

    }


    public void setCardNumber(String cardNumber) {
        this.cardNumber3 = cardNumber;
    }


    public void setMaskedPan(String pan) {
        this.bankCode3 = pan;
    }


    public void setDebugLog(String log) {
        this.debugLog = log;
    }


    public String getCardType2() {
        return this.cardTypeName;
    }


    public SaleType getActiveTransactionType() {
        return getCardReader().getSession();
    }


    public String getWalletId() {
        return this.cardHolder;
    }


    public void setRunning(boolean running) {
        this.debugMode2 = running;
    }

    public void setCardTrack(String mappedTrack) {
        this.cardTrack = mappedTrack;
    }


    /**
     * If encoding or building the JSON fails, the error is printed and nothing is dispatched.
     */
    public void sendUpiQr(String transactionId) {
        try {
            Bitmap bitmap = buildQrBitmap(transactionId);
            dispatcher.dispatch(new JSONObject().put("message", encodeBitmap(bitmap)), AppContext.TransactionType.UPI_QR);
        } catch (EncodeException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Command texts are matched exactly apart from case, and any other text is passed on with
     * requestTransactionWithService. Both branches post to the UI thread, so getCurrentActivity()
     * must be non-null when this is called.
     */
    public void displayCommand(String command) {

        AppLog.debug("setCommand************" + command);

        if (isNetworkAvailable()) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissConnectDialog();
                    showConnectDialog();
                    if (command.equalsIgnoreCase("Enter PIN..")) {
                        AppLog.info("Flip handler enter pin command: " + command);
                        showProgressDialog(CardReaderDialog.ReaderState.PIN_ENTRY, false, "");
                    } else if (command.equalsIgnoreCase("Please insert/swipe/tap card now.")) {
                        AppLog.info("Flip handler insert card command: " + command);
                        requestTransaction(CardReaderDialog.ReaderState.INSERT_CARD);
                    } else if (command.equalsIgnoreCase("Processing...")) {
                        AppLog.info("Flip handler processing command: " + command);
                        requestTransaction(CardReaderDialog.ReaderState.CONNECTING);
                    } else {
                        AppLog.info("Flip handler default command: " + command);
                        requestTransactionWithService(CardReaderDialog.ReaderState.CONNECTING, command);
                    }
                }
            });
        } else {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCommand(command);
                }
            });
        }
    }


    public String getCardHolder() {
        return this.amount;
    }


    public final LocationActivity getCardReader() {
        return this.cardReader;
    }


    public String getTokenId() {
        return this.cardExpiry;
    }


    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }


    public void setSupportedCards(ArrayList<String> binList) {
        this.binList = binList;
    }


    public void setKsn(String ksnValue) {
        this.ksn = ksnValue;
    }


    public void setSessionToken(String token) {
        this.posSerial = token;
    }


    public void setRetrievalRef(String refNumber) {
        this.currencyCode2 = refNumber;
    }


    public boolean isConnected() {
        return this.isCancelled;
    }


    public String[] getSupportedBins() {
        return this.availableDevices;
    }

    public Spinner getBankSpinner() {
        return bankSpinner;
    }


    public void setEmvEnabled(boolean flag) {
        emvEnabled = flag;
    }


    /**
     * The caller's map is copied, never kept. The two conditions are exact complements, so dataMap
     * is always replaced. While isRunning is set, or when the input is null, it holds only
     * tcResult "1". transactionTypeId is written after putAll, so it overrides any value the
     * caller sent.
     */
    public void setTransactionResult(Map<String, String> dataMap) {

        if (dataMap != null && !isRunning) {
            this.dataMap = new HashMap<>();
            this.dataMap.putAll(dataMap);
            this.dataMap.put("transactionTypeId", "" + getSettings().getCode());
        } else if (isRunning ||
                dataMap == null) {
            this.dataMap = new HashMap<>();
            this.dataMap.put("tcResult", "1");
        }
    }


    /**
     * Follows the same rules as setTransactionResult, applied to cardMap. When getResultMap() is
     * null, cardMap is left as it was.
     */
    public void putAccountMap(Map<String, String> dataMap) {
        AppLog.debug("$$$$$$$$$$$$$$$$$$");
        AppLog.info("Transaction Map Before" + dataMap);
        AppLog.info("Transaction GET Map Before" + cardMap);
        if (getResultMap() != null) {
            if (dataMap != null && !isRunning) {
                this.cardMap = new HashMap<>();
                this.cardMap.putAll(dataMap);
                this.cardMap.put("transactionTypeId", "" + getSettings().getCode());
            } else if (isRunning ||
                    dataMap == null) {
                this.cardMap = new HashMap<>();
                this.cardMap.put("tcResult", "1");
            }
        }
        AppLog.debug("Transaction GET Map After" + cardMap);
    }

    /**
     * Parses three length-prefixed fields in order: KSN, track data, then the hex-encoded card
     * number. Each length is two hex characters and counts characters, not bytes. A 16-digit card
     * number, for example, is 32 hex characters, so its prefix is "20". Input that is too short
     * throws StringIndexOutOfBoundsException, and nothing here catches it.
     */
    public void parseTlvData(String tlvData) {
        AppLog.info("TLV DATA :::::" + tlvData);

        int offset = 0;
        // KSN length (2 hex chars), then KSN
        int ksnLength = hexToDecimalDouble(tlvData.substring(offset, offset += 2));
        String ksn = tlvData.substring(offset, offset += ksnLength);

        // track data length (2 hex chars), then track data
        int trackDataLength = hexToDecimalDouble(tlvData.substring(offset, offset += 2));
        String trackData = tlvData.substring(offset, offset += trackDataLength);

        // card number length (2 hex chars), then hex-encoded card number
        int cardNumberLength = hexToDecimalDouble(tlvData.substring(offset, offset += 2));
        String cardNumber = hexToAscii(tlvData.substring(offset, offset += cardNumberLength));
        AppLog.info("cardNumber:::::" + cardNumber);
        AppLog.info("onRequestBatchData ksnLength:POW " + ksn);
        AppLog.info("onRequestBatchData trackdata: " + trackData);
        AppLog.info("onRequestBatchData cardNumber: " + cardNumber);

        // The card number is set before the map update, so it is kept even when putAccountMap
        // discards the map below.
        setCardNumber(cardNumber);

        Map<String, String> tlvObjects = new HashMap<>();
        tlvObjects.put("DFAE02", trackData);
        tlvObjects.put("DFAE03", ksn);


        // Track and KSN reach cardMap only if getResultMap() is non-null. They are replaced by
        // tcResult while isRunning is set.
        putAccountMap(tlvObjects);
    }

    public void setMerchantAddress(String merchantAddress) {
        this.currentTransactionId = merchantAddress;
    }


    public String getMerchantName3() {
        return this.merchantName;
    }


    public String getPinTag() {
        return pinTag;
    }

    public ArrayList<String> getSupportedTags() {
        return nameList;
    }


    public void setDebugMode(boolean mode) {
        this.debugMode = mode;
    }

    /**
     * If emvData is missing or a tag fails to read, the error is reported and the empty or partial
     * map is still forwarded. The host message is set first either way.
     */
    public final void continueTransaction(ResponseCode requestCode) {
        JSONObject jEmvData;
        Map<String, String> tlvData = new LinkedHashMap<>();
        try {
            jEmvData = requestCode.getResponseJson().getJSONObject("emvData");
            Iterator<String> keys = jEmvData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                tlvData.put(key, jEmvData.getString(key));
            }

        } catch (Exception e) {
            new ErrorReporter(e, " Continue transaction", this);
        }
        setHostResponse(requestCode.getHostMessage());

        deviceManager.handleContinueTransaction(tlvData);
    }


}
