package app.pos;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.pos.TransactionController;
import vl.PairedDeviceStore;

public class PosApplication extends Application implements CardReaderListener {
    public TelephonyManager telephonyManager;
    public String apiKey;
    public PaymentHandler paymentHandler;
    public CardHandler cardHandler;
    public SharedPreferences prefs;
    public String pinValue;
    public Activity currentActivity;
    public TransactionController mf919Device;
    public TerminalController mp63Device;
    public Thread thread;
    public FrameLayout rootLayout;
    public String[] deviceNames;
    public String callbackUrl;
    public String txnCounter;
    public int batchCount;
    public ResponseCode currentRequest2;
    public String pinTag;
    public com.vfi.smartpos.deviceservice.aidl.s_2 posDevice;
    public String keyData;
    public String expiry;
    public EditText amountInput;
    public String authCode2;
    public String authCode3;
    public String authCode5;
    public JSONObject posInfoObject;
    public String currencyCode;
    public boolean isRunning;
    public String amountText;
    public String authMode;
    public String userName;
    public String accountNumber;
    public Context context;
    public Dispatcher dispatcher;
    public int retryCount;
    public KeyManager binStore;
    public HashMap<String, Bitmap> bitmapCache;
    public String saleType2;
    public String approvalCode;
    public String terminalCode;
    public String merchantName;
    public String balanceText;
    public String cardHolder;
    public String cardExpiry;
    public String cardScheme;
    public String cachedKey;
    public String batchNumberValue;
    public String cardTypeCode;
    public boolean debugMode3;
    public byte[] cardData;
    public final String apiEndpoint;
    public String authCode;
    public final String actionKey;
    public String customerEmail;
    public String authCode9;
    public String connectionType2;
    public String cardTrack;
    public String ksn;
    public String statusText;
    public String chipStatus;
    public String receiptText;
    public String transactionStatus;
    public String mdKeyName;
    public String[] qrTagNames;
    public String lastResponse;
    public String deviceSerial;
    public Handler uiHandler2;
    public String lastOperationTime;
    public String merchantId;
    public String terminalId;
    public String offlineUrl;
    public String batchLabel;
    public String invoiceId;
    public String referenceNumber;
    public String debitOrCredit;
    public String cardType;
    public String sessionToken;
    public String extraInfo;
    public int timeoutSeconds;

    /**
     * Failure path for a response. It first clears the connect dialog and the running state, keeps
     * the response as the current request and resets the transaction id to "NA". Then it reports
     * the failure in a shape that depends on the transaction type.
     */
    public final void handleTransactionResponse(ResponseCode response) throws JSONException {
        String displayMessageTemp;
        JSONObject responseJson;
        dismissConnectDialog();
        setRunning(false);
        // The type is read once here and passed to every dispatcher.sendError() call below. The
        // switch itself asks the transaction manager again.
        TransactionManager.TransactionType type = getTransactionManager().getTransactionType();
        setCurrentRequest(response);
        setTransactionIdValue("NA");
        switch (getTransactionManager().getTransactionType()) {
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
                setEmvConfig(null);
                JSONObject payloadJson = response.getJson();
                response.getMessage();
                String transactionMode = (String) getResultMap().get("transactionMode");
                AppLog.debug("Transaction Mode :-" + transactionMode);
                // When a signature is required but no device address is set, the result is
                // reported as a timeout (MD42) with a null payload. This return comes before the
                // payload scrubbing below, so no response JSON is published from this branch.
                if (isSignatureRequiredFlag() && "".equalsIgnoreCase(getDeviceAddress().trim())) {
                    if ("QPOS".equalsIgnoreCase(getAcquirerType())) {
                        resetPos();
                    }
                    publishResult("Timeout Case", Boolean.FALSE, "MD42", lookupMessage("MD42"), "", "", null);
                    return;
                }
                // In transaction mode "1" with a JSON body, handleEmvData() may take over the
                // response. A true result ends processing here, and the generic failure is not
                // published.
                if ("1".equals(transactionMode) && payloadJson != null && handleEmvData(response)) {
                    return;
                }
                try {
                    // The device service is closed before the result goes out. A RemoteException
                    // is only printed, so the failure is still published.
                    if (checkDx8000Device()) {
                        Dx8000Helper.create(getContext(), this, getDeviceService()).close();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if ("QPOS".equalsIgnoreCase(getAcquirerType())) {
                    resetPos();
                }

                // key material and session data must not reach the result listener
                if (payloadJson != null) {
                    if (payloadJson.has("DES3Key")) {
                        payloadJson.remove("DES3Key");
                    }
                    if (payloadJson.has("sessionId")) {
                        payloadJson.remove("sessionId");
                    }
                }

                // The transaction id is read from the scrubbed payload. The message joins the MD23
                // text and the server message with a newline.
                publishResult(getAcquirerType() + " failure", Boolean.FALSE, mdKeyName,
                        lookupMessage("MD23") + "\n" + response.getMessage(),
                        getJsonString(payloadJson, "transactionId"), getAmount(), payloadJson);
                break;
            case WALLET:
                // The wallet branches call getJson() without a null check, so these responses must
                // carry a JSON body. Both keys are removed before publishing, as in the card
                // branch.
                response.getJson().remove("sessionId");
                response.getJson().remove("DES3Key");
                publishResult("WALLET FAILED", Boolean.FALSE, "", "Transaction Declined\n" + response.getMessage(), "NA",
                        getAmount(), response.getJson());
                break;
            case DEBIT_WALLET:
                response.getJson().remove("sessionId");
                response.getJson().remove("DES3Key");
                publishResult("DEBIT WALLET FAILED", Boolean.FALSE, "", "Payment Failed\n" + response.getMessage(), "NA",
                        getAmount(), response.getJson());
                break;
            case WALLET_STATUS:
                response.getJson().remove("sessionId");
                response.getJson().remove("DES3Key");
                publishResult("WALLET STATUS", Boolean.FALSE, "", "Transaction Declined\n" + response.getMessage(), "NA",
                        getAmount(), response.getJson());
                break;
            case TMK_DOWNLOAD:
                responseJson = response.getJson();
                // A null or blank server message falls back to the fixed text for this type.
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    displayMessageTemp = response.getMessage();
                } else {
                    displayMessageTemp = "TMK Download Failed.";
                }

                // JSONObject.put() returns the same object, so the error sent is the server JSON
                // with its "message" overwritten. A null body would throw here.
                this.dispatcher.sendError(responseJson.put("message", displayMessageTemp), type);
                break;
            case INITIALIZATION_HAND_SHAKE:
            case INITIALIZATION_FETCH_OFFLINE_KEY:
                AppLog.info("Offline initialization failed");
                // The current bin array is written back and persisted even though initialization
                // failed, so the stored bins reflect the latest data.
                binStore.storeBinArray(binStore.getBinArray());
                saveBins(binStore.getBinData());
                publishResult("Offline initialization failed", Boolean.FALSE, mdKeyName, "INITIALIZATION FAILED\n", "", "",
                        null);
                break;
            case OFFLINE_SIGN_IN:
                AppLog.info("Offline sign in initialization failed");
                binStore.storeBinArray(binStore.getBinArray());
                saveBins(binStore.getBinData());
                publishResult("Offline initialization failed", Boolean.FALSE, mdKeyName, "INITIALIZATION FAILED\n", "", "",
                        null);
                break;
            case SMS:
                try {
                    JSONObject errorJson = new JSONObject();
                    dispatcher.sendError(errorJson.put("message", "Sorry, the sms was not delivered."), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case EMAIL:
                try {
                    JSONObject errorJson = new JSONObject();
                    dispatcher.sendError(errorJson.put("message", "Sorry, Email not delivered."), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RECEIPT:
            case TRANSACTION_RECEIPT:
            case PRINT_RECEIPT:
                isRunning = false;
                JSONObject recJson = response.getJson();
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    if (recJson == null) {
                        // Without a response body, a new object carrying only the message is sent.
                        // With a body, the message is added to it.
                        dispatcher.sendError(new JSONObject().put("message", response.getMessage()), type);
                    } else {
                        dispatcher.sendError(recJson.put("message", response.getMessage()), type);
                    }
                } else {
                    // A blank or missing server message is replaced by a fixed per-type text. The
                    // server JSON is dropped in that case.
                    dispatcher.sendError(new JSONObject().put("message", "Could not fetch transaction receipt"), type);
                }
                break;
            case UPI_QR:
                try {
                    JSONObject errorJson = new JSONObject();
                    String displayMessage2 = "Connection timeout. Please check you internet connection and try again.";
                    dispatcher.sendError(errorJson.put("message", displayMessage2), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case LOGON:
                JSONObject logonJson = response.getJson();
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    displayMessageTemp = response.getMessage();
                } else {
                    displayMessageTemp = "Logon Failed.";
                }
                dispatcher.sendError(logonJson.put("message", displayMessageTemp), type);
                break;
            case VOID_LIST:
            case SALE_COMPLETE_LIST:
                responseJson = response.getJson();
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    if (responseJson == null) {
                        this.dispatcher.sendError(new JSONObject().put("message", response.getMessage()), type);
                    } else {
                        this.dispatcher.sendError(responseJson.put("message", response.getMessage()), type);
                    }
                } else {
                    this.dispatcher.sendError(new JSONObject().put("message", "Could not fetch list"), type);
                }
                break;
            case LAST_BATCH_REPORT:
                isRunning = false;
                responseJson = response.getJson();
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    if (responseJson == null) {
                        this.dispatcher.sendError(new JSONObject().put("message", response.getMessage()), type);
                    } else {
                        this.dispatcher.sendError(responseJson.put("message", response.getMessage()), type);
                    }
                } else {
                    this.dispatcher.sendError(new JSONObject().put("message", "Could not fetch last batch report"), type);
                }
                break;
            case SUMMARY_REPORT:
                isRunning = false;
                responseJson = response.getJson();
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    if (responseJson == null) {
                        this.dispatcher.sendError(new JSONObject().put("message", response.getMessage()), type);
                    } else {
                        this.dispatcher.sendError(responseJson.put("message", response.getMessage()), type);
                    }
                } else {
                    this.dispatcher.sendError(new JSONObject().put("message", "Could not fetch Summary report"), type);
                }
                break;
            case DETAIL_SUMMARY:
                isRunning = false;
                responseJson = response.getJson();
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    if (responseJson == null) {
                        this.dispatcher.sendError(new JSONObject().put("message", response.getMessage()), type);
                    } else {
                        this.dispatcher.sendError(responseJson.put("message", response.getMessage()), type);
                    }
                } else {
                    this.dispatcher.sendError(new JSONObject().put("message", "Could not fetch Detail Summary report"),
                            type);
                }
                break;
            case BHARAT_QR:
                JSONObject qrJson = response.getJson();
                // The error reaches the dispatcher only when receipts are enabled. The QR status
                // is reset to "NA" in every case.
                if (getReceiptEnabled()) {
                    if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                        displayMessageTemp = response.getMessage();
                    } else {
                        displayMessageTemp = "QR generation Failed.";
                    }

                    this.dispatcher.sendError(qrJson.put("message", displayMessageTemp), type);
                }

                QrStatusStore.save(this.getContext(), "NA");

                break;
            case CHECK_INVOICE:
                try {
                    JSONObject errorJson = new JSONObject();
                    String displayMessage4 = "Error report. Please contact norvale";
                    dispatcher.sendError(errorJson.put("message", displayMessage4), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // These key-sync types end with no callback at all.
            case KEY_SYNC_OFFLINE:
            case KEY_SYN_SIGN_IN:
                break;

            // Any type not listed is reported to the caller as a connection timeout.
            default:
                try {
                    JSONObject errorJson = new JSONObject();
                    String displayMessage2 = "Connection timeout. Please check you internet connection and try again.";
                    this.dispatcher.sendError(errorJson.put("message", displayMessage2), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    public void setReceiptText(String receiptText) {
        this.receiptText = receiptText;
    }

    public void setApiKey(String value) {
        this.apiKey = value;
    }

    /**
     * The amount and SDK transaction id are stored before any connection attempt, so the later
     * device callback can pick them up. The recursive call stores them a second time with the same
     * values.
     */
    public void connectPosDevice(String amount, String sdkTxnId) {
        setPendingAmount(amount);
        setPendingTxnId(sdkTxnId);
        displayCommand("Processing...");
        openMp63Device();

        // When no device address is stored yet, the only automatic pairing happens with exactly
        // one bonded device whose name starts with "MP-". Its address is saved and the method
        // calls itself. The second call depends on hasDeviceAddress() returning true once
        // setDeviceAddress() has run, or the recursion would not stop.
        if (PairedDeviceStore.hasDeviceAddress()) {
            mp63Device.checkDeviceStatus();
        } else {
            Set<BluetoothDevice> pairedDevices = getPairedPosDevices();
            BluetoothDevice device;
            String message;
            String status;
            String messageCode;
            Boolean success;

            // Outcomes when no address is stored: one bonded device without the "MP-" prefix gives
            // status "13" / MD16 with fixed text. No bonded device gives "13" / MD16 with the
            // looked-up text. Several bonded devices give "14" / MD15, because no single device
            // can be chosen.
            if (pairedDevices.size() == 1) {
                device = (BluetoothDevice) pairedDevices.toArray()[0];

                if (device.getName().startsWith("MP-")) {
                    PairedDeviceStore.setDeviceAddress(device.getAddress());
                    connectPosDevice(amount, sdkTxnId);
                    return;
                }

                success = Boolean.FALSE;
                status = "13";
                messageCode = "MD16";
                message = "Connect MP63 device to complete this process";

            } else if (pairedDevices.size() == 0) {
                success = Boolean.FALSE;
                status = "13";
                messageCode = "MD16";
                message = lookupMessage(messageCode);

            } else {
                success = Boolean.FALSE;
                status = "14";
                messageCode = "MD15";
                message = lookupMessage(messageCode);
            }

            // "00" fills the transaction id and amount slots, since no transaction was started.
            publishResult(status, success, messageCode, message, "00", "00", null);
        }
    }

    public String getBinVersion() {
        return binStore.getBinVersion();
    }

    public String getKsn() {
        return ksn;
    }

    public String getDeviceId2() {
        // TelephonyManager.getDeviceId() needs the phone-state permission and throws a
        // SecurityException without it.
        return telephonyManager.getDeviceId();
    }

    public void postOfflineData() {
        // Without a network nothing happens and no callback is sent.
        boolean isNetwork = isNetworkAvailable2();
        if (isNetwork) {
            AppLog.info("Manual Posting true posting data");

            try {
                // An interrupt during the 500 ms pause is only logged, and posting continues.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                AppLog.error(e);
            }

            JSONArray jArray = getJsonRequests();
            AppLog.info("JARRAY From PostData:::::" + jArray);
            // A null or empty queue is reported through sendResponse(), not sendError(), with
            // result "failure" and type OFFLINE_POST.
            if (jArray != null && jArray.length() > 0) {
                try {
                    HashMap dataMap = this.parseRequestList(jArray);
                    AppLog.info("HashMap::;" + dataMap);
                    AppLog.info("url::;" + this.callbackUrl);
                    AppLog.info("Url Contains Base URL::::::::: Base URL:::::::"
                            + AesHelper.decrypt(this.buildPaddingString(), this.getUrlKey()).toString() + "URL:::::::"
                            + offlineUrl);
                    // Posting runs asynchronously. Exceptions thrown while parsing the queue are
                    // only logged, so the caller gets no callback on that path.
                    new OfflinePostTask(dataMap, this.callbackUrl, this.txnCounter, this).execute();

                } catch (Exception e) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    AppLog.debug(errors.toString());
                }
            } else {
                JSONObject noDataJson = new JSONObject();

                try {
                    noDataJson.put("result", "failure");
                    noDataJson.put("message", "No data found");
                } catch (JSONException e) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    AppLog.debug(errors.toString());
                }

                dispatcher.sendResponse(noDataJson, TransactionManager.TransactionType.OFFLINE_POST);
            }
        }
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void processOfflineTransaction(String transactionType, String invoiceNumber) {

        AppLog.info("REQUEST MSG::::::::::" + getDeviceModel());
        // A void looks up the stored offline record by getCardType2(). The stored amount is
        // replayed negated: a record of "150.00" becomes "-150.00".
        if (getTransactionMode().equalsIgnoreCase("VOID")) {
            String uid = getMerchantName3();
            String dateTime = getCurrentTimestamp();
            String cardNumber = "";

            JSONObject transObject = getOfflineTransaction(getCardType2());
            // An empty object means no record matched. The result is reported as MD61 with "NA"
            // for the id and amount.
            if (transObject.length() == 0) {
                setResponseFlag("Offline void", false);
                publishResult("Offline " + this.getTransactionMode(), Boolean.FALSE, "MD61",
                        "No transaction found for given transaction id", "NA", "NA", null);
                mf919Device.finishTransaction();
            } else {
                try {
                    setTransactionAmount("-" + transObject.getString("amount"));
                    cardNumber = transObject.getString("cardNumber");
                    setTransactionCardType(transObject.getString("cardType"));
                    setTransactionTime(transObject.getString("cardCategory"));
                    setTransactionData(transObject.getString("transactionData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The insert reports success with a value above zero. Zero or less counts as a
                // failed save.
                boolean success = binStore.insertOfflineTransaction(transactionType, getStoredName(), getDeviceModel(),
                        getDeviceId(), invoiceNumber, "userId=" + getUserId(), uid, getAmount(), cardNumber, dateTime,
                        getBatchNumber(), getBankName2() + ":" + uid, getTransactionMode(), getWalletName(), getMid(),
                        getTerminalId3(), getCardHolder(), getPendingSelection()) > 0;
                if (!success) {
                    JSONObject resultJsonObj = new JSONObject();
                    try {
                        resultJsonObj.put("result", "failed");
                        resultJsonObj.put("message", "Failed to save offline data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Save failures are always reported with type SALE, whatever the transaction
                    // type.
                    dispatcher.sendError(resultJsonObj, TransactionManager.TransactionType.SALE);
                    postUiUpdate("Failed to save offline data");
                } else {
                    getAmount();
                    getBankName2();
                    JSONObject resultJsonObj = new JSONObject();
                    try {
                        resultJsonObj.put("result", "success");
                        resultJsonObj.put("merchantCode", getMid());
                        resultJsonObj.put("uid", uid);
                        resultJsonObj.put("rrn", "NA");
                        resultJsonObj.put("apprCode", "NA");
                        resultJsonObj.put("terminalId", getTerminalId3());
                        resultJsonObj.put("cardNumber", cardNumber);
                        resultJsonObj.put("dateTime", dateTime);
                        resultJsonObj.put("expiryDate", "**/**");
                        resultJsonObj.put("cardType", getWalletName());
                        resultJsonObj.put("invoiceNumber", getBatchId());
                        resultJsonObj.put("batchNumber", getBatchNumber());
                        resultJsonObj.put("amount", getAmount());
                        resultJsonObj.put("billNumber", getBankName2() + ":" + uid);
                        resultJsonObj.put("cardCategory", getCardHolder());
                        resultJsonObj.put("transactionData", getPendingSelection());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    publishResult("Offline void", Boolean.TRUE, "NA", "Offline record saved successfully", uid,
                            getAmount(), resultJsonObj);
                    AppLog.info("Offline record saved successfully");
                }
            }
        } else {
            String uid = getMerchantName3();
            String dateTime = getCurrentTimestamp();
            String cardNumber = "";
            // A PAN already containing '*' is kept as is. An unmasked PAN is masked before it is
            // stored or returned. With no PAN, an empty card number is saved.
            if (this.getResultMap().get("maskedPAN") != null) {
                cardNumber = (String) this.getResultMap().get("maskedPAN");
                if (!cardNumber.contains("*")) {
                    cardNumber = maskPan(cardNumber);
                    AppLog.info("Card digits:::::" + cardNumber);
                }
            }

            // The field order here must match insertOfflineTransaction(), and it is the same as in
            // the void branch.
            boolean success = binStore.insertOfflineTransaction(transactionType, getStoredName(), getDeviceModel(),
                    getDeviceId(), invoiceNumber, "userId=" + getUserId(), uid, getAmount(), cardNumber, dateTime,
                    getBatchNumber(), getBankName2() + ":" + uid, getTransactionMode(), getWalletName(), getMid(),
                    getTerminalId3(), getCardHolder(), getPendingSelection()) > 0;
            if (!success) {
                JSONObject resultJsonObj = new JSONObject();
                try {
                    resultJsonObj.put("result", "failed");
                    resultJsonObj.put("message", "Failed to save offline data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dispatcher.sendError(resultJsonObj, TransactionManager.TransactionType.SALE);
                postUiUpdate("Failed to save offline data");
            } else {
                getAmount();
                getBankName2();
                JSONObject resultJsonObj = new JSONObject();
                try {
                    resultJsonObj.put("result", "success");
                    resultJsonObj.put("merchantCode", getMid());
                    resultJsonObj.put("uid", uid);
                    resultJsonObj.put("rrn", "NA");
                    resultJsonObj.put("apprCode", "NA");
                    resultJsonObj.put("terminalId", getTerminalId3());
                    resultJsonObj.put("cardNumber", cardNumber);
                    resultJsonObj.put("dateTime", dateTime);
                    resultJsonObj.put("expiryDate", "**/**");
                    resultJsonObj.put("cardType", getWalletName());
                    resultJsonObj.put("invoiceNumber", getBatchId());
                    resultJsonObj.put("batchNumber", getBatchNumber());
                    resultJsonObj.put("amount", getAmount());
                    resultJsonObj.put("billNumber", getBankName2() + ":" + uid);
                    resultJsonObj.put("cardCategory", getCardHolder());
                    resultJsonObj.put("transactionData", getPendingSelection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                publishResult("Offline " + this.getTransactionMode(), Boolean.TRUE, "NA",
                        "Offline record saved successfully", uid, getAmount(), resultJsonObj);
                AppLog.info("Offline record saved successfully");
            }

        }
        // finishTransaction() runs at the end of every path, success or failure.
        mf919Device.finishTransaction();
    }

    public void completeTransaction(TransactionManager.TransactionType transType) {
        this.sendTransaction(transType, "");
    }

    public void setBatchNumberValue(String batchNumberValue) {
        this.batchNumberValue = batchNumberValue;
    }

    public void handleSignatureResult(String string) {
        String showSignatureMsg = "Success";
        String showSignatureStatus = "NA";
        String typeTransaction = "sale";
        String tcResult = "1";

        JSONObject signatureObj = toJsonObject(getResultMap());
        try {

            signatureObj.put("result", showSignatureMsg);
            signatureObj.put("message", showSignatureStatus);
            signatureObj.put("typeTransaction", typeTransaction);
            signatureObj.put("tcResult", tcResult);
            // A swiped card with a verified PIN needs no signature. In that case the stored
            // current request JSON is sent with isSignatureRequired=false. Otherwise the result
            // map is saved offline before it is dispatched with the flag set to true.
            if ("MSR".equals(string) && isPinVerified()) {
                signatureObj.put("isSignatureRequired", false);
                // The dispatch type follows saleType2, compared without case. Anything other than
                // PWCB or CBWP is sent as SALE.
                if ("PWCB".equalsIgnoreCase(saleType2)) {
                    dispatcher.sendResponse(currentRequest2.getJson().put("isSignatureRequired", false),
                            TransactionManager.TransactionType.PWCB);
                } else if ("CBWP".equalsIgnoreCase(saleType2)) {
                    dispatcher.sendResponse(currentRequest2.getJson().put("isSignatureRequired", false),
                            TransactionManager.TransactionType.CBWP);
                } else {
                    dispatcher.sendResponse(currentRequest2.getJson().put("isSignatureRequired", false),
                            TransactionManager.TransactionType.SALE);
                }
            } else {
                signatureObj.put("isSignatureRequired", true);
                storeOfflineJson(signatureObj);
                if ("PWCB".equalsIgnoreCase(saleType2)) {
                    dispatcher.sendResponse(signatureObj, TransactionManager.TransactionType.PWCB);
                } else if ("CBWP".equalsIgnoreCase(saleType2)) {
                    dispatcher.sendResponse(signatureObj, TransactionManager.TransactionType.CBWP);
                } else {
                    dispatcher.sendResponse(signatureObj, TransactionManager.TransactionType.SALE);
                }
            }
        } catch (Exception e) {
            // Any failure while building or sending the signature result goes to ErrorReporter
            // instead of the caller.
            new ErrorReporter(e, " show signature", this);
        }
    }

    public JSONObject getOfflineTransaction(String inv) {
        JSONObject obj = binStore.findOfflineTransaction(inv, getStoredName());
        return obj;
    }

    public String getCardTrack() {
        return cardTrack;
    }

    public String getSimSerialNumber() {
        return telephonyManager.getSimSerialNumber();
    }

    public String getAuthCode() {
        return authCode;
    }


    public String getDebitOrCredit() {
        return debitOrCredit;
    }

    /**
     * The object is stored as its JSON string form.
     */
    public void storeOfflineJson(JSONObject object) {
        binStore.saveOfflineJson(object.toString());
    }

    public void setCardTypeName(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public void setLastOperationTime(String lastOperationTime6) {
        this.lastOperationTime = lastOperationTime6;
    }

    public void saveBinsData(String binRecord) {
        // Writes only when external storage reports the "mounted" state, otherwise it returns
        // silently.
        boolean status = Environment.getExternalStorageState().equals("mounted");

        if (!status) return;

        Date date = new Date();
        String formattedString = "dd-MM-yyyy";
        SimpleDateFormat df = new SimpleDateFormat(formattedString);
        String directory = Environment.getExternalStorageDirectory().toString() + "/" + ".NorvaleOffline" + "/";
        File file = new File(directory);
        file.mkdirs();
        File fileitem = new File(directory, "BinsData" + ".txt");

        try {
            // The old file is deleted and recreated, so only the latest record is kept even though
            // the writer opens in append mode.
            if (fileitem.exists())
                fileitem.delete();
            fileitem.createNewFile();
            PrintWriter fileWrite = new PrintWriter(new FileWriter(fileitem, true));
            fileWrite.flush();
            // Layout: a newline, then Date.toString(), then a newline and the record.
            String data = "\n" + date + "\n" + binRecord;
            fileWrite.append(data);
            fileWrite.close();

        } catch (IOException e) {
            // A write failure is published as an initialization error with "NA" placeholders.
            publishResult("Initialization", Boolean.FALSE, "NA", "Initialization Error", "NA", "NA", null);
            e.printStackTrace();
        }
    }

    public String getChipStatus() {
        return chipStatus;
    }

    public String getCardType() {
        return cardType;
    }

    public String getPublicKey() {
        return binStore.getPublicKey();
    }

}
