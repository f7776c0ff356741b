package app.pos;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosApplication extends Application implements CardReaderListener {
    public CardReaderDialog connectDialog2;
    public String customerName;
    public int loginTimestamp;
    public String errorText;
    public String customerPhone;
    public String name;
    public CardReader cardReaderState;
    public SharedPreferences prefs;
    public String currencyCode;
    public Activity activity;
    public int timeoutSeconds;
    public com.vfi.smartpos.deviceservice.aidl.key_manager.a_2 keyManager2;
    public String currentDate;
    public String bankName;
    public com.vfi.smartpos.deviceservice.aidl.s_2 deviceService3;
    public boolean autoSave;
    public String transactionId2;
    public Context appContext;
    public boolean debugMode;
    public JSONObject configJson;
    public String currentTransactionId;
    public String bankName2;
    public String authCode2;
    public boolean isRunning;
    public ArrayList<String> binList;
    public AppConfig2.RequestType pendingTxnState;
    public LocationActivity cardReader;
    public String accountNumber;
    public Context context;
    public TransactionType dataStore;
    public Dispatcher dispatcher;
    public AppConfig2.RequestType previousTxnType;
    public Context uiContext;
    public int retryCount;
    public HashMap<String, String> cacheMap;
    public String cardSequence;
    public KeyManager binStore;
    public HashMap<String, Bitmap> bitmapCache;
    public Map<String, String> dataMap;
    public String pinText;
    public String cardHolderName3;
    public String merchantRegMobile;
    public String pinValue;
    public boolean emvFlag;
    public String reTypePin2;
    public String bankCode;
    public Float amountFloat;
    public String bankCode2;
    public final String bankName4;
    public final String deviceModel2;
    public final String terminalModel;
    public String balanceText;
    public JSONArray cardAppList;
    public boolean offlineMode;
    public String nullText;
    public Double cashBackValue;
    public String binFetchRemark;
    public String otpValue;
    public String emiAllowedFlag;
    public String customerName2;
    public String customerId;
    public String currencyValue;
    public String customerEmail;
    public String balanceAmount;
    public String bankName3;
    public String batchNumberValue;
    public String currencyCode2;
    public String adminPassword;
    public Map<String, String> cardMap;
    public String keySyncFlag;
    public String offlineBinVersion;
    public boolean isWalletTxn;
    public boolean busy;
    public String errorDetail;
    public JSONObject jsonPayload;
    public ConnectionType connectionType;
    public String cardExpiry;
    public Handler uiHandler2;
    public String cardNumber2;
    public String responseText;
    public String cardStatus;
    public JSONObject emvPayload;
    public String authStatus;
    public String errorMessage;
    public String currentRequest;
    public String accountNumber2;
    public String batchValue;

    public final void processResponse(ResponseCode responseCode) throws JSONException {
        dismissConnectDialog();
        setRunning(true);
        AppConfig2.RequestType postType = getTransactionManager().getPostType();
        Logger.debug("postType--" + postType);
        Logger.debug("\n" + "responseType--" + responseCode + "\n@@@@@@@@@@@@" + responseCode.getJsonData());
        responseCode.getJsonData().remove("DES3Key");
        setCurrentRequest(responseCode);
        if (AppConfig2.RequestType.UPDATE_TC != postType)
            setCustomerName("");

        JSONObject jsonObject;
        switch (postType) {

            case CBWP:
            case PWCB:
            case SALE:
            case PRE_AUTH:
            case REFUND:
            case EMI_SALE:
            case CASH_WITHDRAWAL:
            case BALANCE_ENQUIRY:
            case BRAND_EMI:
            case SALE_TIP:
                if (postType == AppConfig2.RequestType.BALANCE_ENQUIRY || postType == AppConfig2.RequestType.CASH_WITHDRAWAL) {
                    setCustomerName(getJsonString(responseCode.getJsonData(), "balanceAmount"));
                }
                setEmvConfig(null);
                setTransactionIdValue(getJsonString(responseCode.getJsonData(), "transactionId"));
                if (shouldStartDeviceHelper())
                    DeviceHelper.start(getContext(), this, getCurrentActivity()).run();
                handleTransactionResponse2(responseCode);
                return;
            case CHECK_INVOICE:
            case SMS:
            case EMAIL:
                dispatcher.dispatch(responseCode.getJsonData(), postType);
                return;
            case PRINT_RECEIPT:
                isRunning = false;
                printReceipt(appContext, null, responseCode.getJsonData(), true);
                return;
            case TRANSACTION_RECEIPT:
            case RECEIPT:
            case LAST_TXN_RECEIPT:
                Logger.info("Last TXN RECEIPT RECEIved");
                if (isPinRequired()) {
                    Logger.info("Last TXN RECEIPT WALLET CALL");

                    setSessionKey(getJsonString(responseCode.getJsonData(), "merchantId"));
                    setTransactionIdValue(getJsonString(responseCode.getJsonData(), "transactionId"));
                    setCardHolderName(getJsonString(responseCode.getJsonData(), "cardHolderName"));
                    setSdkVersion(getJsonString(responseCode.getJsonData(), "amount").replace(".", ""));
                    setFlagC4(false);
                    completeTransaction(AppConfig2.RequestType.WALLET_STATUS);
                    return;
                }
                Logger.info("Last TXN RECEIPT NORMAL CALL");
                isRunning = false;
                dispatcher.dispatch(responseCode.getJsonData(), postType);
                return;
            case LOGON:
                dispatcher.dispatch(responseCode.getJsonData().put("message", "Logon Successful."), postType);
                return;
            case TMK_DOWNLOAD:
                dispatcher.dispatch(responseCode.getJsonData().put("message", "TMK Downloaded."), postType);
                return;
            case BHARAT_QR:
                try {
                    String qrFields = responseCode.getJsonData().getString("qrFields");
                    QrHelper.save(getContext(), qrFields);
                    startMessageThread(buildQrData());
                    if (getSelectedRequestType().equals(AppConfig2.RequestType.BHARAT_QR))
                        printBharatQr();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case INITIALIZATION_HAND_SHAKE:
                Logger.debug("Initialization handshake response success");
                completeTransaction(AppConfig2.RequestType.OFFLINE_SIGN_IN);
                return;
            case OFFLINE_SIGN_IN:
                applyTerminalConfig(responseCode);
                jsonObject = responseCode.getJsonData();
                applyTerminalConfig(responseCode);
                prefs.edit().putString("userID", getJsonString(responseCode.getJsonData(), "userId")).apply();
                prefs.edit().putString("sessionID", AesHelper.encrypt(buildPaddingString(), getJsonString(responseCode.getJsonData(), "sessionId"))).apply();
                setAutoSave(getJsonString(responseCode.getJsonData(), "debitOnlySale").equals("1") ? true : false);
                if (jsonObject.has("isOffline")) {
                    String isOffLineStatus = getJsonString(jsonObject, "isOffline");
                    if (isOffLineStatus.equals("1") || isOffLineStatus.equals("2")) {
                        if (isOffLineStatus.equals("1")) {
                            setFlagP0(true);
                            setOnline(false);
                        } else if (isOffLineStatus.equals("2")) {
                            setFlagP0(true);
                            setOnline(true);
                        } else {
                            setFlagP0(false);
                            setOnline(true);
                        }

                        if (jsonObject.has("offlineBINversion")) {
                            // Bins are only reused when the stored version matches the server's and the file exists
                            if (!getJsonString(jsonObject, "offlineBINversion").equals("NA")
                                    && getOfflineBinVersion() == Integer.parseInt(jsonObject.getString("offlineBINversion"))
                                    && hasBinsDataFile()) {
                                Logger.info("Jar Bin Version::::::" + getOfflineBinVersion());
                                Logger.info("Service Bin Version::::::" + jsonObject.getString("offlineBINversion"));
                                setLastTransType("2");
                            } else {
                                setLastTransType("1");
                            }
                            setBinVersion(jsonObject.getString("offlineBINversion"));
                        }
                        sendTransaction(AppConfig2.RequestType.INITIALIZATION_FETCH_OFFLINE_KEY, "Fetching Offline Data");
                        return;
                    }
                    setOnline(true);
                    binStore.saveTempKey("");
                } else {
                    binStore.saveTempKey("");
                    setOnline(true);
                    prefs.edit().putString("userID", getJsonString(responseCode.getJsonData(), "userId")).apply();
                    prefs.edit().putString("sessionID", AesHelper.encrypt(buildPaddingString(), getJsonString(responseCode.getJsonData(), "sessionId"))).apply();
                    prefs.edit().putString("username", getUserName()).apply();
                    prefs.edit().putString("name", getUserName()).apply();
                    Logger.info("PIN::::: ");
                    prefs.edit().putString("password", getTerminalSerial2()).apply();
                }
                publishResult("IsOffline 0", true, "MD63", lookupMessage("MD63"), "NA", "NA", null);
                return;
            case INITIALIZATION_FETCH_OFFLINE_KEY:
                try {
                    binStore.storeTempKey();
                    jsonObject = responseCode.getJsonData();
                    Logger.info("OFFLINE KEY FETCHED++++++++++++++++++++");
                    Logger.debug("OFFLINE DATA FETCHED++++++++++++++++++++");
                    binStore.saveTempKey(jsonObject.getString("offlineKey"));
                    setFlagP0(true);
                    saveTerminalId(jsonObject.getString("terminalId"));
                    setMerchantId(jsonObject.getString("merchantcode"));
                    setMerchantName(jsonObject.getString("batchNumber"));
                    Logger.debug("OFFLINEJSON: " + jsonObject);
                    if (jsonObject.has("offlineBins")) {
                        saveBinsData(jsonObject.getString("offlineBins"));
                    }
                    Logger.info("OFFLINE KEY**************");
                    if (getTerminalSerial2() != null && (!("").equals(getTerminalSerial2().trim()))) {
                        binStore.savePinHash(getTerminalSerial2());
                    }
                    prefs.edit().putString("userID", getJsonString(responseCode.getJsonData(), "userId")).apply();
                    prefs.edit().putString("sessionID", AesHelper.encrypt(buildPaddingString(), getJsonString(responseCode.getJsonData(), "sessionId"))).apply();
                    prefs.edit().putString("username", getUserName()).apply();
                    prefs.edit().putString("name", getUserName()).apply();
                    Logger.info("PIN::::: ");
                    prefs.edit().putString("password", getTerminalSerial2()).apply();
                    saveLoginTime();
                    clearCachedKey();
                    dispatcher.dispatch(null, postType);
                    publishResult("Initialization Success", true, "NA", "INITIALIZATION SETUP COMPLETE", "", "", null);
                } catch (JSONException e) {
                    dispatcher.dispatchError(new JSONObject().put("result", "failed"), postType);
                    e.printStackTrace();
                }
                return;
            case KEY_SYNC_OFFLINE:
                binStore.storeTempKey();
                jsonObject = responseCode.getJsonData();
                Logger.info("OFFLINE KEY FETCHED++++++++++++++++++++");
                Logger.debug("OFFLINE DATA FETCHED++++++++++++++++++++");
                binStore.saveTempKey(jsonObject.getString("offlineKey"));
                setFlagP0(true);
                saveTerminalId(jsonObject.getString("terminalId"));
                setMerchantId(jsonObject.getString("merchantcode"));
                setMerchantName(jsonObject.getString("batchNumber"));
                if (getTerminalSerial2() != null && (!("").equals(getTerminalSerial2().trim()))) {
                    binStore.savePinHash(getTerminalSerial2());
                }
                prefs.edit().putString("userID", getJsonString(responseCode.getJsonData(), "userId")).apply();
                prefs.edit().putString("sessionID", AesHelper.encrypt(buildPaddingString(), getJsonString(responseCode.getJsonData(), "sessionId"))).apply();
                prefs.edit().putString("username", getUserName()).apply();
                prefs.edit().putString("name", getUserName()).apply();
                Logger.info("PIN::::: ");
                prefs.edit().putString("password", getSavedPassword()).apply();
                saveLoginTime();
                clearCachedKey();
                boolean ret = isBatchOpen();
                if (ret) {
                    postOfflineData();
                } else {
                    Intent intent = new Intent(getContext(), ByteUtils.class);
                    getContext().startService(intent);
                    setTransacting(true);
                }
                return;
            case KEY_SYN_SIGN_IN:
                completeTransaction(AppConfig2.RequestType.KEY_SYNC_OFFLINE);
                return;
            case UPI_QR:
                setTransactionIdValue(getJsonString(responseCode.getJsonData(), "transactionId"));
                try {
                    sendUpiQr(responseCode.getJsonData().getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case VOID_LIST:
            case SALE_COMPLETE_LIST:
            case HISTORY:
            case ADVANCE_HISTORY:
            case PAY_BY_LINK:
            case TIP:
                break;
            case LAST_BATCH_REPORT:
                isRunning = false;
                processPrintRequest(appContext, null, responseCode.getJsonData(), true);
                return;
            case SUMMARY_REPORT:
                isRunning = false;
                printSummary(appContext, null, responseCode.getJsonData(), true);
                return;
            case DETAIL_SUMMARY:
                isRunning = false;
                if (getJsonString(responseCode.getJsonData(), "message").contains("Batch not present")) {
                    printBatchReport(appContext, responseCode.getJsonData(), true);
                } else
                    printReport(appContext, null, responseCode.getJsonData(), true);
                return;
            case SIGN_IN:
                if (getTerminalSerial2() != null && (!("").equals(getTerminalSerial2().trim()))) {
                    binStore.savePinHash(getTerminalSerial2());
                }
                applyTerminalConfig(responseCode);
                jsonObject = responseCode.getJsonData();
                prefs.edit().putString("userID", getJsonString(responseCode.getJsonData(), "userId")).apply();
                prefs.edit().putString("sessionID", AesHelper.encrypt(buildPaddingString(), getJsonString(responseCode.getJsonData(), "sessionId"))).apply();
                prefs.edit().putString("username", getUserName()).apply();
                prefs.edit().putString("password", getTerminalSerial2()).apply();
                clearCachedKey();
                setAutoSave(getJsonString(responseCode.getJsonData(), "debitOnlySale").equals("1") ? true : false);
                setEmiAllowedFlag(getJsonString(jsonObject, "isMosambeeEMIAllowed"));
                setCustomerPhone(getJsonString(jsonObject, "ismerchantIntegrated"));
                setReferenceNumber(getJsonString(jsonObject, "partnerId"));
                Logger.info("Partner Id: " + getPartnerId());

                Date date = new Date();
                date.getHours();
                date.getMinutes();
                date.getSeconds();
                saveLoginTime();
                // Default set of allowed transaction types when the server sends none
                String txnType = "14|22|1|13|15|5|7|4|21|16|8|2|3|6|9|18|19";
                try {
                    String merchantTxnType = responseCode.getJsonData().getString("allowedTxnType");
                    if ((merchantTxnType != null) && (!(merchantTxnType.equals("")))) {
                        txnType = merchantTxnType;
                    } else {
                        Logger.debug("when txn type equal null:::::::" + "14|22|1|13|15|5|7|4|21|16|8|2|3|6|9|18|19");
                    }
                    txnType.split("\\|");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CAPTURE_SIGNATURE:
                clearCardData();
                break;
            case BHARAT_QR_CHECK_STATUS:
                setTransactionIdValue(getJsonString(responseCode.getJsonData(), "transactionID"));
                break;
            case SALE_COMPLETE:
            case CASH:
            case CHEQUE:
            case VOID:
            case UPI_COLLECT:
            case UPI_TXN_STATUS:
                setTransactionIdValue(getJsonString(responseCode.getJsonData(), "transactionId"));
                break;
            case SETTLEMENT:
                Logger.debug("SETTLEMENT:::RESPO::: " + responseCode.getJsonData());
                break;
            case UPDATE_TC:
                if (getSettings().getTxnTypeCode() == 29 || getSettings().getTxnTypeCode() == 36)
                    responseCode.getJsonData().put("balanceAmount", getDeviceCode());
                handleTransactionResponse(responseCode);
                return;
            case SIGANTURE_BLANK:
                handleTransactionResponse(responseCode);
                return;
            case FETCH_OFFLINE_KEY:
                try {
                    jsonObject = responseCode.getJsonData();
                    Logger.debug("OFFLINE TEMP KEY INSERTED++++++++++++++++++++");
                    binStore.storeTempKey();
                    Logger.debug("OFFLINE DATA FETCHED++++++++++++++++++++");
                    binStore.saveTempKey(jsonObject.getString("offlineKey"));
                    setFlagP0(true);
                    saveTerminalId(jsonObject.getString("terminalId"));
                    setMerchantId(jsonObject.getString("merchantcode"));
                    setMerchantName(jsonObject.getString("batchNumber"));
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
                        saveBinsData(jsonObject.getString("offlineBins"));
                    }
                    Logger.info("OFFLINE KEY**************");
                    dispatcher.dispatch(null, postType);
                } catch (JSONException e) {
                    Logger.error(e);
                    e.printStackTrace();
                }
                return;
            case KEY_SYNC:
                Logger.debug("Handling Key Sync Response in response handler");
                completeTransaction(AppConfig2.RequestType.KEY_SYN_SIGN_IN);
                return;
            case CASH_BACK:
                System.out.println("CashBack  Enquiry Success............................");
                Logger.info("Cash Back response" + responseCode.getJsonData());
                setTransactionIdValue(getJsonString(responseCode.getJsonData(), "transactionId"));

                setBaseAmount(getJsonString(responseCode.getJsonData(), "enquiryId"));

                if (!getJsonString(responseCode.getJsonData(), "enquiryId").equals("NA")) {
                    // Amounts arrive in minor units; the remaining sale amount is amount minus cash back
                    double desiredPrice = (Double.parseDouble(getJsonString(responseCode.getJsonData(), "amount"))) / 100.0;
                    String.format("%.2f", desiredPrice);
                    double cash_price = (Double.parseDouble(getJsonString(responseCode.getJsonData(), "cashBackAmount"))) / 100.0;
                    String.format("%.2f", cash_price);
                    String balance_dis = String.format("%.2f", (desiredPrice - cash_price));
                    setSdkVersion(balance_dis);
                    setTransactionTypeEnum(AppConfig2.RequestType.SALE);
                    setPostType(AppConfig2.RequestType.SALE);
                    sendHandlerMessage(1020);
                    Logger.debug("Check Type::::::::::::::::::::" + responseCode);
                } else {
                    Logger.debug("Invalid Response:::::::::::::::::::::::::::" + responseCode.getRawResponse());
                }
                return;
            case EMI_ENQUIRY:
                setPrintReceipt(false);
                System.out.println("EMI Enquiry Success............................");

                setTransactionIdValue(getJsonString(responseCode.getJsonData(), "transactionId"));
                setDeviceName2(getJsonString(responseCode.getJsonData(), "issuerName"));
                setCustomerEmail(getJsonString(responseCode.getJsonData(), "emiInquiryId"));

                try {
                    Intent intent = new Intent(getContext(), EmiOptionsActivity.class);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case EMI_HDFC_ENQUIRY:
                setCustomerName2("000");
                setPrintReceipt(false);
                System.out.println("EMI Enquiry Success............................");
                setTransactionIdValue(getJsonString(responseCode.getJsonData(), "transactionId"));
                setDeviceName2(getJsonString(responseCode.getJsonData(), "issuerName"));
                setCustomerEmail(getJsonString(responseCode.getJsonData(), "emiInquiryId"));
                setCustomerId(getJsonString(responseCode.getJsonData(), "emiType"));
                final String authamount = getJsonString(responseCode.getJsonData(), "authAmount");
                if (getSessionLabel().equals("debit")) {
                    setCustomerName2(authamount);
                    setSdkVersion(authamount);
                } else {
                    setCustomerName2("000");
                    setCustomerId("NA");
                }
                try {
                    Logger.debug("AUTH AMOUNT:::::::::::::::::::::::::::" + authamount);
                    if (!getJsonString(responseCode.getJsonData(), "emiInquiry").equals("NA")
                            && new JSONArray(getJsonString(responseCode.getJsonData(), "emiInquiry")).length() > 0
                            && Double.parseDouble(authamount) >= 0.0) {
                        Intent intent = new Intent(getContext(), EmiOptionsActivity.class);
                        getContext().startActivity(intent);
                        Logger.debug("Check Type::::::::::::::::::::" + responseCode);
                    } else {
                        publishResult("EMI ENQUIRY", false, "MD23", "EMI ENQUIRY FAILED", "NA", getAmount(), null);
                        Logger.debug("Invalid Response:::::::::::::::::::::::::::" + responseCode.getRawResponse());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setPrintReceipt(false);
                return;
            case GET_OTP:
                jsonObject = responseCode.getJsonData();
                Logger.info("GET_OTP::::" + jsonObject);
                setSelectedDevice(String.valueOf(jsonObject));
                try {
                    if (jsonObject.getString("walletProvider").startsWith("1.")) {
                        try {
                            JSONObject receipt = responseCode.getJsonData();
                            setSelectedDevice(String.valueOf(receipt));
                            setTransactionIdValue(receipt.getString("transactionId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        completeTransaction(AppConfig2.RequestType.TRANSACTION_RECEIPT);
                        return;
                    }
                    Toast.makeText(appContext, "Wallet Provider>>> " + jsonObject.getString("walletProvider"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getCurrentActivity(), Frame.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }

        dispatcher.dispatch(responseCode.getJsonData(), postType);
    }

    public String getReceiptNumber() {
        return currencyCode2;
    }

    public void setMerchantId(String s) {
        prefs.edit().putString("mid", s).apply();
    }

    public void setCardHolderName(String cardHolderName3) {
        this.authStatus = cardHolderName3;
    }

    public String getUserId() {
        return prefs.getString("userID", "197");
    }

    public AppConfig2.RequestType getCurrentTxnType() {
        return pendingTxnState;
    }

    public int getOfflineBinVersion() {
        return binStore.getRecordCount();
    }

    public void incrementTransactionCounter() {
        int transactionCounter = prefs.getInt("transactionCounter", -1);
        if (transactionCounter < 1) transactionCounter = 1;
        prefs.edit().putInt("transactionCounter", transactionCounter + 1).apply();
    }

    public void setResponseCallback(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public String getIssuerName() {
        return this.batchNumberValue;
    }

    public void showProgressDialog(final CardReaderDialog.ReaderState state, final boolean complete, final String message) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog connectionDialog = connectDialog2;
                if (connectionDialog != null && connectionDialog.isShowing()) {
                    connectDialog2.updateState(state, complete, message);
                }
            }
        });
    }

    public void setTerminalId(String terminalId) {
        errorMessage = terminalId;
    }

    public String getDecryptedSessionId() {
        Logger.info("----------------" + prefs.getString("sessionID", "QQU72HZ3B40QOW0AF1JE69F"));
        return AesHelper.decrypt(buildPaddingString(), prefs.getString("sessionID", "SdnU+YYKyVjJjLNUwAn8Ibcv2H32vOk7"));
    }

    public final String getSecretKey2() {
        return currentDate;
    }

    public void settleOfflineKey() {

        Logger.debug("Offline Key Settlement");
        boolean isOfflineDES = binStore.hasOfflineDes();
        if (isOfflineDES)
            binStore.insertMainKey(binStore.getOfflineDes());
        else
            Logger.info("Offline Main Key IS Also Missing");

    }

    public int getTransactionCounter() {
        return prefs.getInt("transactionCounter", -1);
    }

    public void setResponseListener(LocationActivity responseListener) {
        cardReader = responseListener;
    }

    public void setConfigJson(JSONObject json) {
        configJson = json;
    }

    public String getBankName2() {
        return this.currentTransactionId;
    }

    public void setMerchantName(String merchantName) {
        prefs.edit().putString("merchantName", merchantName).apply();
    }

    public void setEmiType(String emiType) {
        this.currentRequest = emiType;
    }

    public boolean isLoginExpired() {
        Date currentDate = new Date();
        int days = (int) ((currentDate.getTime() - getSavedTime()) / (1000 * 60 * 60 * 24));
        Logger.info("Check login days " + days);
        if (days > 2) {
            return true;
        } else
            return false;
    }

    public final String getDeviceKey() {
        return currentDate;
    }

    public String getOfflineKeyValue() {
        return this.binStore.getOfflineDeviceId();
    }

    public String getAuthCode() {
        return this.authCode2;
    }

    public enum ConnectionType {
        BLUETOOTH, AUDIO, UART, USB, OTG, BLUETOOTH_BLE
    }

}
