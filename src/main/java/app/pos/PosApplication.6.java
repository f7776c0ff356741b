package app.pos;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import barcode.BarcodeException;
import printer.PrinterInstance;
import vpos.ConfigCallback;

/**
 * Representation of the POS application.
 *
 * Stores all the state variable globally
 */
public class PosApplication extends Application implements CardReaderListener {

    public static PosApplication instance;
    public boolean connected;
    public int loginTimestamp;
    public AppContext transactionManager;
    public String serialNumber;
    public String deviceModel;
    public TransactionController mf919Device;
    public String bankName2;
    public SessionManager sessionManager;
    public TerminalProtocol deviceManager;
    public SharedPreferences prefs;
    public Activity activity;
    public ConfigCallback posDevice;
    public boolean busy;
    public StringBuilder logBuffer;
    public TerminalController mp63Device;
    public Thread thread;
    public BluetoothAdapter bluetoothAdapter;
    public String pendingTransAmount;
    public FrameLayout container;
    public String[] deviceNames;
    public com.vfi.smartpos.deviceservice.aidl.q_2 deviceService3;
    public String txnCounter;
    public com.vfi.smartpos.deviceservice.aidl.l_2 cardService2;
    public String cardNumber3;
    public com.vfi.smartpos.deviceservice.aidl.r_2 pinService;
    public String cardOwner;
    public String arqc;
    public com.vfi.smartpos.deviceservice.aidl.i_2 keyService;
    public String terminalVerificationResult;
    public com.vfi.smartpos.deviceservice.aidl.o_2 deviceService2;
    public int keyLength;
    public ResponseCode currentRequest2;
    public com.vfi.smartpos.deviceservice.aidl.key_manager.a_2 scurityManager;
    public String transactionStatus;
    public String adfRequired;
    public KeyStorage helperState;
    public com.vfi.smartpos.deviceservice.aidl.s_2 securityNativeApi;
    public boolean autoSave;
    public String dataJsonWrapper;
    public String tax;
    public String tip;
    public Context appContext;
    public String adfSkippedReason;
    public boolean syncPending;
    public boolean busyFlag;
    public Handler uiHandler;
    public String modelName;
    public String cachedKey;
    public String currencyCode;
    public String authMode;
    public boolean isRunning;
    public String userName;
    public ArrayList<String> binList;
    public String lastResponse;
    public boolean signatureFlag;
    public String batchNumber;
    public String cardHolder;
    public Context context;
    public Dispatcher dispatcher;
    public AppContext.TransactionType transactionType2;
    public int formatId;
    public KeyManager binStore;
    public Map<String, String> dataMap;
    public final String appLabel;
    public String description;
    public String cardStatus;
    public String errorText;
    public String transactionType;
    public String receiptHeader;
    public Float amountFloat2;
    public Float floatLimit;
    public String receiptFooter;
    public String transactionIdValue;
    public final String appType;
    public boolean refundFlag;
    public String amountText;
    public String bankCode2;
    public Double cashAmount;
    public String receiptTitle;
    public boolean autoSettlement;
    public String nii;
    public String unPredictableNumber;
    public String status;
    public String countryCode;
    public String storeCode;
    public String accountType;
    public String pinBlock;
    public String ksn;
    public String truncatedPan;
    public String regNumber;
    public String cardSequence;
    public Map<String, String> cardMap;
    public byte[] cardData;
    public final String libraryName;
    public final String logFolder;
    public String receiptBody;
    public boolean lockedFlag;
    public String cvvData;
    public byte[] dataBytes;
    public int retryLimit;
    public int timeoutSeconds;
    public String authCode4;
    public String balanceText;
    public String approvalCode;
    public String encryptedTrack;
    public String batchNo2;
    public String authCode5;
    public String emvTags;
    public boolean cancelled;
    public String acquirerStatus;
    public String sessionLabel;
    public String emvOnline;
    public String customerId;
    public Handler serialEventHandler;
    public int retryCount;
    public Handler pinHandler;
    public Handler printHandler;
    public String requestMessage;
    public boolean emvResult;
    public Handler updateTcHandler;
    public boolean mobileGridStatus;
    public String defaultPin;
    public String pinTag;
    public boolean testMode;
    public String statusText;
    public com.mosambee.lib.verifone.util.caseA.VerifoneHelper verifoneHelper;
    public boolean isInitialized;
    public String issuerCountry;
    public JSONObject emvPayload;
    public String authStatus;
    public boolean cashEnabled;
    public int maxAttempts;
    public boolean approved;
    public boolean declined;
    public boolean featureEnabled;
    public String currentRequest;
    public String customerName;
    public String debitOrCredit;
    public String cardType;
    public String emiBankName;
    public int keyType;

    public void handleUpdateTc(AppContext.TransactionType updateTcType) {


        transactionManager = AppContext.getInstance();
        RequestBuilder requestBuilder = new RequestBuilder(transactionManager);
        String finalUpdateTC = requestBuilder.getEndpoint(updateTcType);

        Logger.log
                (
                        "\n" +
                        "inside handleUPDATE_TC:: \n" +
                        " Aquirer:: " + getAcquirerName() + "\n" +
                        "tcResult:: " + getResultMap().get("tcResult") + "\n" +
                        "ResponseCode:: " + getJsonString(getResponseHolder().getJson(), "responseCode")
                );


        // Pending TC records are stored only for acquirers other than HDFC and ATOS, and only when
        // tcResult is "1" and the host answered "00". getJsonString yields "NA" for a missing key,
        // which fails the "00" test.
        if (!"HDFC".equalsIgnoreCase(getAcquirerName()) && !"ATOS".equalsIgnoreCase(getAcquirerName())) {
            if ("1".equalsIgnoreCase(getResultMap().get("tcResult")) && "00".equalsIgnoreCase(getJsonString(getResponseHolder().getJson(), "responseCode"))) {
                helperState.insertRecords(finalUpdateTC, buildTransactionData(), getDeviceIdentifier(), getCardDataString());

            }
        }
        // Cleared before dispatch, so the flag is already false even when the dispatch below
        // throws.
        isRunning = false;
        try {
            // Matching is case-insensitive. Any other value, including null, is dispatched as
            // SALE. put adds isSignatureRequired to the held response object and returns that same
            // object, so the stored response carries the flag afterwards.
            if ("PWCB".equalsIgnoreCase(transactionType))
                dispatcher.dispatch(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.PWCB);

            else if ("CBWP".equalsIgnoreCase(transactionType))
                dispatcher.dispatch(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.CBWP);
            else if ("CASH WITHDRAWAL".equalsIgnoreCase(transactionType))
                dispatcher.dispatch(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.CASH_WITHDRAWAL);
            else if ("BALANCE ENQUIRY".equalsIgnoreCase(transactionType))
                dispatcher.dispatch(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.BALANCE_ENQUIRY);
            else if ("BRAND EMI".equalsIgnoreCase(transactionType))
                dispatcher.dispatch(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.BRAND_EMI);
            else {
                Logger.debug("################insile HandleUpdateTC SALE");
                dispatcher.dispatch(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.SALE);
            }
        } catch (Exception exception) {
            // A failure here is only printed, so no result is dispatched for this call.
            exception.printStackTrace();
        }
    }

    /**
     * Determine whether the provided card number is valid
     * <p>
     * Luhn algorithm
     *
     * @param cardNumber card number
     * @return true if the number passes the Luhn check, false otherwise
     */
    public boolean isValidCardNumber(String cardNumber) {

        // This regex also matches the empty string, so "" returns false here. A null argument
        // throws at this call, because the call sits outside the try.
        if(cardNumber.matches("^[a-zA-Z]*$")){
            Logger.log("card data is junk");
            return false;
        }

        // A non-digit character makes parseInt throw inside this block, so the exception is
        // swallowed and the method falls through to return false.
        try {
            int[] cardIntArray = new int[cardNumber.length()];
            for (int i = 0; i < cardNumber.length(); i++) {
                cardIntArray[i] = Integer.parseInt(cardNumber.substring(i, i + 1));
            }
            // Starts at the second-to-last digit and doubles every other digit moving left, so the
            // check digit itself is never doubled. For "59", the 5 doubles to 10 and becomes 1,
            // and 1 + 9 = 10, so the number passes.
            for (int i = cardIntArray.length - 2; i >= 0; i = i - 2) {
                int num = cardIntArray[i];
                num = num * 2;
                if (num > 9) {
                    // Doubling a digit gives at most 18, so num % 10 + 1 equals the sum of its two
                    // digits. For example, 9 doubles to 18 and becomes 8 + 1 = 9.
                    num = (num % 10) + 1;
                }
                cardIntArray[i] = num;
            }
            int sum = 0;
            for (int i = 0; i < cardIntArray.length; i++) {
                sum += cardIntArray[i];
            }
            if (sum % 10 == 0) {
                Logger.log(maskCardNumber(cardNumber) + " is a valid credit card number");
                return true;
            } else {
                Logger.log(maskCardNumber(cardNumber) + " is an invalid credit card number");
                return false;
            }
        }catch (Exception e){

        }


        return false;

    }


    public void setDebitOrCredit(String b) {
        this.debitOrCredit = b;
    }

    public boolean isCashbackAllowed() {
        return prefs.getBoolean("isMosambeeCashbackAllowed", false);
    }

    public void clearTagMap() {
        cardMap.clear();
    }

    public JSONObject getJsonResponse() {
        return emvPayload;
    }

    public void setConnected(boolean b) {
        this.connected = b;
    }


    public void setTransactionTypeEnum(AppContext.TransactionType transactionType) {
        // Stores the enum's toString form, which is the string handleUpdateTc compares against.
        setTransactionType(transactionType.toString());
        this.transactionType2 = transactionType;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setCardType(String b) {
        this.cardType = b;
    }

    public boolean isLocked() {
        return lockedFlag;
    }

    /**
     * Show signature dialog for Swipe or EMV transactions.
     */
    public void showSignature() {

        try {
            JSONObject sign = new JSONObject();
            // MIURA readers supply the PAN under tag DFAE5A, which goes through maskPan. Other
            // readers use tag 5A with maskCardNumber. Both payloads otherwise carry the same
            // fields.
            if ("MIURA".equals(getAcquirerType())) {
                try {
                    sign.put("cardNumber", maskPan(cardMap.get("DFAE5A")));
                    sign.put("cardType", detectCardBrand(cardMap.get("50")));
                    sign.put("amount", getAmount());
                    sign.put("cardHolderName", hexToAscii(cardMap.get("5F20")));
                    sign.put("typeTransaction", "sale");
                    sign.put("tcResult", "1");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    sign.put("cardNumber", maskCardNumber(cardMap.get("5A")));
                    sign.put("cardType", detectCardBrand(cardMap.get("50")));
                    sign.put("amount", getAmount());
                    sign.put("cardHolderName", hexToAscii(cardMap.get("5F20")));
                    sign.put("typeTransaction", "sale");
                    sign.put("tcResult", "1");

                    Logger.log("signatureData" + sign);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Stores the payload and sets the device type to "QPOS" whichever reader branch ran. A
            // JSONException in a branch leaves the fields put before it in place and still stores
            // the object.
            storeOfflineJson(sign);
            setDeviceType("QPOS");
        } catch (Exception e) {
            new ErrorReporter(e, " Show signatureeee", this);
        }

    }


    public String getCardHolderKey() {
        return authStatus;
    }

    public void setTestMode(boolean b) {
        this.testMode = b;
    }

    public void setAuthMode(String str) {
        this.authMode = str;
    }

    public final boolean handleEmvResponse(ResponseCode jsonObject) {
        JSONObject jObjectEmv = jsonObject.getJson();
        // setTransactionIdValue still runs when the JSON is null, and then stores "NA".
        if (jObjectEmv != null) {
            setDisplayText(getJsonString(jObjectEmv, "message"));
        }
        setTransactionIdValue(getJsonString(jObjectEmv, "transactionId"));
        try {

            if (jObjectEmv != null) {
                // Returns true only when emvData exists and is non-empty. A missing "8A" key
                // throws, gets reported, and the method returns false.
                if (jObjectEmv.has("emvData")) {
                    JSONObject emvJsonObject = jObjectEmv.getJSONObject("emvData");
                    if (jObjectEmv.getJSONObject("emvData").length() > 0) {
                        setCardExpiry(emvJsonObject.get("8A").toString());
                        return true;

                    }
                }
            }


        } catch (Exception e) {
            new ErrorReporter(e, " is evm response", this);
        }


        return false;
    }

    public void setIssuerCountry(String b) {
        this.issuerCountry = b;
    }

    /**
     * Initialize error messages in array.
     */
    public void initErrorMessages() {


        // Each call replaces the whole array.
        deviceNames = new String[]{
                "Your Session is expired. Please reinitiate transaction."
                , "User name is mandatory in case of USB mode."
                , "Connecting&#8230;"
                , "Please check your internet connection."
                , "Please wait&#8230;"
                , "Device is not registered with us. Paease contact Paylinx."
                , "OK"
                , "Fetching history&#8230;"
                , "Please check you internet connection & try again"
                , "Please re-enter transaction."
                , "processing..."
                , "Please power on your device. or \n press any key on device or \n please make sure Paylinx device is paired ."
                , "Invalid Transaction. Please try again"
                , "Payment has already been made for this invoice number"
                , "Multiple devices are paired. Please Pair single device and try."
                , "Check Bluetooth status or pair Device status. Minimum one device should be paired in order to perform transaction."
                , "Enable your internet connection and proceed"
                , "You can not perform TIP transaction"
                , "Not connected!!! Turn on your paylinx device and try again.."
                , "Connection timeout. Please check you internet connection and try again."
                , "Please reset pin from Paylinx Main Application and try again"
                , "Transaction Approved |Please Remove Card"
                , "Transaction Declined "
                , "Processing.... | Do not remove card"
                , "Please swipe card"
                , "|Insert/swipe card"
                , "Transaction declined by user."
                , "Devices not found.Please pair Paylinx Device to initiate trasnaction."
                , "No successful transaction available for this invoice number"
                , "Please initialise library first."
                , "Please pass username otherwise check bluetooth status in order to get device name as username."
                , "Please check value of communication mode."
                , "cancelResult"
                , "Something went wrong. Please try again."
                , "Please Retry."
                , "Invalid input."
                , "Signature did not captured. Initialize signature pad and Retry."
                , "Transaction Declined\nCommunication Mode Unknown."
                , "Transaction Declined\nNo USB connected device found. Connect device via USB then try."
                , "Required permission. "
                , "Signature view is not initialized."
                , "Transaction might be in pending state. For more detail, check transaction status."
                , "Device disconnected. For more details regarding this transaction, check transaction history."
                , "Transaction Declined\nEncountered Same transaction. Try after some time."
                , "Transaction Declined\nSignature card is not allowed. In this case, you will need to use another card to make the purchase."
                , "Your phone does not support Paylinx application."
                , "Not supported"
                , "Serial communication is not allowed for this smart phone.\nSelect Bluetooth mode and try again."
                , "Order Id should not be null or blank."
                , "Key mismatch. Please Retry."
                , "Unable to connect with device. Try again."
                , "Framelayout is null. Please Re-initiate it."
                , "Failed to scan data."
                , "Not an offline user. Please turn on internet connectivity to proceed further."
                , "Data integrity failed."
                , "Offline configuration issue. Offline transaction data is not available"
                , "This card is not supported for offline transactions"
                , "Transaction not present"
                , "Unable to print receipt. Please check if printer cover is open or you are running out of paper"
                , "Unable to perform transaction. You are connected to internet. Please turn off your internet connection and try again later"
                , "No transaction found for given transaction id"
                , "Session not available. Please go online and do initialization setup."
                , "Offline keys are missing. Please contact paylinx."
                , "Offline transaction declined."
                , "Unable to perform transaction. Card is Expired"
                , "Currency cannot be null"
                , "Amount should be multiples of 100"
                , "Last transaction not present"
        };

        // Codes are numbered by position starting at MD1. The array is local to this method.
        String[] errorCodes = new String[68];
        for (int i = 0; i < errorCodes.length - 1; i++) {
            errorCodes[i] = "MD" + (i + 1);

        }
    }

    public String getMerchantName4() {
        return amountText;
    }

    public String getSessionKey() {
        return defaultPin;
    }

    public int getRetryCount() {
        return loginTimestamp;
    }


    public void setRefundFlag(boolean b) {
        this.refundFlag = b;
    }

    public void setBalanceText(String balanceText) {
        this.balanceText = balanceText;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setCardHolder(String cardHolderName) {
        this.cardHolder = cardHolderName;
    }

    public void setEmvOnline(String device_option) {
        this.emvOnline = device_option;
    }


    public String getTerminalLabel() {
        return bankCode2;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public boolean isPinRequired() {
        return cashEnabled;
    }


    @Override
    public void onStart() {


    }

    public void setInitialized(boolean b) {
        this.isInitialized = b;
    }


    public void setLastResponse(String str) {
        this.lastResponse = str;
    }

    public void setUserName(String s) {
        this.userName = s;
    }


    /**
     * Each call starts a new thread and keeps no reference to it.
     */
    public void startThread(String bytes) {

        new Thread(new HttpPostTask(null, bytes)).start();

    }

    public void setRetryCount(int option) {
        // Written to maxAttempts, the same field getSelectedOption returns.
        this.maxAttempts = option;
    }


    public String getOfflineBins() {

        return prefs.getString("offlineBins", "");
    }

    public boolean isBluetoothMode() {
        return busy;
    }

    public int getSelectedOption() {
        return maxAttempts;
    }

    //Handle USB connected
    @Override
    public void onUsbConnected() {
        if ("MIURA".equalsIgnoreCase(getAcquirerType())) {
            // MIURA is tested first, so a MIURA terminal goes through deviceManager even when the
            // connection mode is usb.
            deviceManager.connect();
        } else if (getConnectionMode() != null && getConnectionMode().toLowerCase().equalsIgnoreCase("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {
            posDevice.openUsb();
        }
    }

    /**
     * Set the card bytes response; "NA" bytes when null.
     */
    public void setResponseBytes(byte[] bytes) {
        // After this call cardData is never null. "NA" is ASCII, so these bytes do not depend on
        // the platform charset.
        if (bytes == null) {
            bytes = "NA".getBytes();
        }
        this.cardData = bytes;
    }


    public void setAuthCode5(String authCode5) {
        this.authCode5 = authCode5;
    }

    public String hexToAscii(String hexStr) {

        Logger.log
                (
                        "HEX :: " + hexStr
                );

        StringBuilder output = new StringBuilder("");

        // null, "" and "NULL" in any case all give "". Otherwise each pair of hex characters
        // becomes one char, so "4A4F" gives "JO". An odd length or a non-hex pair throws, and
        // nothing here catches it.
        if(null !=hexStr ) {
            if(!hexStr.equals("") ){

                if (!hexStr.equalsIgnoreCase("NULL")){
                    for (int i = 0; i < hexStr.length(); i += 2) {
                        String str = hexStr.substring(i, i + 2);

                        output.append((char) Integer.parseInt(str, 16));
                    }
                }
            }
        }

        return output.toString();
    }

    public void setPinTag(String b) {
        this.pinTag = b;
    }

    public void setCardSequence(String b) {
        this.cardSequence = b;
    }


    /**
     * Get terminal id from preferences
     *
     * @return terminal id
     */
    public String getTerminalId3() {
        return prefs.getString("tid", "");
    }


    public String buildTransactionData() {

        // Replaces the logBuffer field on every call. The result is pipe-delimited key=value pairs
        // with a trailing "|", for example "userId=u1|sessionId=s1|...".
        logBuffer = new StringBuilder();
        RequestBuilder requestBuilder = new RequestBuilder(transactionManager);
        logBuffer.append("userId=").append(getUserId()).append("|");
        logBuffer.append("sessionId=").append(getDecryptedSessionId()).append("|");
        logBuffer.append("latitude=").append(getDisplayRatio()).append("|");
        logBuffer.append("longitude=").append(getLayoutRatio()).append("|");
        logBuffer.append("transactionId=").append(getOutputText()).append("|");
        logBuffer.append("signatureKey=").append(requestBuilder.createSessionKey()).append("|");

        // transactionType, tcResult and the RequestBuilder fields are added only when the result
        // map exists and is non-empty.
        if (getResultMap() != null && getResultMap().size() > 0) {
            logBuffer.append("transactionType=").append(getResultMap().get("transactionTypeId")).append("|");

            logBuffer.append("tcResult=").append(getResultMap().get("tcResult")).append("|");

            logBuffer = requestBuilder.appendFields(logBuffer);

        }


        return logBuffer.toString();

    }

    /**
     * Opens the mp63 device and initializes with appropriate callback.
     */
    public final void openMp63Device() {

        Logger.log
                (
                        "open MP63 : " + getFormatId()
                );


        mp63Device = TerminalController.getInstance(getContext(), createMp63Helper(getContext()), getCurrentActivity());
    }

    @Override
    public void onSavingsSelected() {
        // Code 1 with "1" is sent for savings. onCurrentSelected sends "2" for current.
        deviceManager.selectAccount(getStringMap(), 1, "1");
    }


    public String decryptBytes(byte[] bytes) {
        // Delegates to binStore using the key from getEncryptionKey.
        return binStore.encryptBytes(this, bytes, getEncryptionKey());
    }

    /**
     * Set the approval code
     */
    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public String decryptData(String src) {
        return binStore.encryptRequestNormal(src);
    }

    /**
     * Mask PAN, keeping the first 6 and last 4 digits.
     *
     * @param str cardnumber
     * @return Masked string
     */
    public final String maskCardNumber(String str) {
        // First 6 plus last 4 is 10 characters, so a 10-digit value gets no x's and anything of 9
        // or fewer, including null, collapses to "xxxx". A 16-digit value keeps 6 digits, gets 6
        // x's, then keeps 4.
        if (str == null || str.length() <= 9) {
            return ("xxxx");
        }
        StringBuilder newStr = new StringBuilder();
        int length = str.length();
        String visibleString;
        newStr.append(str.substring(0, 6));//first 6 digits visible
        //replace middle digits with 'x's
        visibleString = str.substring(6, length - 4);
        for (int i = 0; i < visibleString.length(); i++) {
            newStr.append("x");
        }
        newStr.append(str.substring(length - 4, length)); //add last 4 digits;
        return newStr.toString();
    }

    public void setTransactionIdValue(String transactionId) {
        this.transactionIdValue = transactionId;
    }

    public String getUsername() {
        return modelName;
    }


    /**
     * Starts update TC service when there are pending records.
     */
    public void startUpdateTcService() {
        Logger.debug("Update_TC Table size:::::::" + helperState.getUpdateTcCount());
        // The service is started only while pending records exist. The count is read again here,
        // separately from the log line above.
        if (helperState.getUpdateTcCount() > 0) {
            Logger.debug(">>Service Intialize:");
            Intent reqServiceIntent = new Intent(context, EmiRequestService.class);
            context.startService(reqServiceIntent);
        }
    }

    public boolean isAutoSettlement() {
        return approved;
    }

    @Override
    public void onCurrentSelected() {
        deviceManager.selectAccount(getStringMap(), 1, "2");
    }

    public void setBatchNo2(String batchNo2) {
        this.batchNo2 = batchNo2;
    }

    public void setCachedKey(String encodedKey) {
        this.cachedKey = encodedKey;
    }

    public void setDefaultPin(String b) {
        this.defaultPin = b;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Currency code.
     *
     * @return currency code
     */

    public String getBankName() {
        return currencyCode;
    }


    public ResponseCode getResponseHolder() {
        return currentRequest2;
    }

    public boolean isOfflineAllowed() {
        return declined;
    }


    @Override
    public void onSavingSelected() {

        // For usb mode or a QPOS/MPOS acquirer, the account type is written into the result map
        // and the transaction proceeds here. Otherwise the choice goes to deviceManager with code
        // 2 and the account name.
        if (getConnectionMode() != null && getConnectionMode().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {
            Map<String, String> temp = getResultMap();
            temp.put("accountType", "saving");
            putAccountMap(temp);
            displayCommand("Processing...");
            handleValidTransaction(temp);
        } else {
            deviceManager.selectAccount(getStringMap(), 2, "saving");
        }
    }

    public String getJsonString(JSONObject jObjectEmv, String tnxId) {

        // Never returns null: a null object, an absent key and a failed read all yield "NA".
        String response = "NA";
        if (jObjectEmv != null) {
            try {
                if (jObjectEmv.has(tnxId)) {
                    response = jObjectEmv.getString(tnxId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return response;

    }

    public void setEncryptedTrack(String encryptedTrack) {
        this.encryptedTrack = encryptedTrack;
    }


    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }


    public JSONArray parseJsonArray(String jsonString) {
        return binStore.queryRecords(jsonString);
    }


    public AppContext getTransactionManager() {
        return transactionManager;
    }


    public String getAccountId() {
        return bankName2;
    }

    public boolean isSignatureRequiredFlag() {
        return testMode;
    }

    public ArrayList<String> getErrorList() {
        return binList;
    }


    @Override
    public void onCurrentAccount() {

        // Same routing as onSavingSelected, with the account type "current".
        if (getConnectionMode() != null && getConnectionMode().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {
            Map<String, String> temp = getResultMap();
            temp.put("accountType", "current");
            displayCommand("Processing...");

            putAccountMap(temp);
            handleValidTransaction(temp);
        } else {
            deviceManager.selectAccount(getStringMap(), 2, "current");
        }
    }

    public void printReport(Context context, PrinterInstance printConstruct, JSONObject jsonObjectInput, boolean flag) {
        // An empty report is published as MD58 and nothing is printed.
        if (jsonObjectInput.length() == 0) {

            publishResult("Print Settlement Detail Batch Report", false, "MD58", lookupMessage("MD58"), "NA", "NA", null);

        } else {
            try {
                // Checks run in the order A, B, C. When none matches, nothing is printed and
                // nothing is published.
                if (isDeviceA()) {
                    new ReceiptPrinter().startPrint(this, context, printConstruct, jsonObjectInput);
                } else if (isDeviceB()) {
                    new ReceiptPrinter3().printTerminalReport(jsonObjectInput);
                } else if (isDeviceC()) {

                    try {
                        // A new TransactionController replaces mf919Device on each print.
                        mf919Device = new TransactionController(this, getCurrentActivity());
                        mf919Device.startTransaction(jsonObjectInput, this);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFirstName(String b) {
        this.authCode4 = b;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceModel(String b) {
        this.deviceModel = b;
    }

    public boolean isFinished() {
        return cancelled;
    }

    public String getConfigValue() {
        return AppConfig.configValue;
    }

    public String getStatusText() {
        return statusText;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }


    @Override
    public void onCheckingSelected() {

        // Same routing as onSavingSelected, with the account type "checking".
        if (getConnectionMode() != null && getConnectionMode().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {
            Map<String, String> temp = getResultMap();
            temp.put("accountType", "checking");
            displayCommand("Processing...");

            putAccountMap(temp);
            handleValidTransaction(temp);
        } else {
            deviceManager.selectAccount(getStringMap(), 2, "checking");
        }


    }

    public void setLatitudeValue(Float latitudeValue) {
        this.floatLimit = latitudeValue;
    }

    public void setAcquirerStatus(String str) {
        this.acquirerStatus = str;
    }

    public void setOperator(String cardStatus) {
        this.cardStatus = cardStatus;
    }


    public String getEmvTag(String id) {


        return binStore.queryJson(id);
    }

    public Map<String, String> getTagMap() {
        return dataMap;
    }


    public String getAndroidId() {
        // Reads ANDROID_ID through the context field, so context must be set before this is
        // called.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public void printBharatQr() {


        try {
            if (currentRequest2 != null) {

                // qrFields is removed from the held response before it is reused as the dispatched
                // payload.
                currentRequest2.getJson().remove("qrFields");

                Bitmap qrCode = buildQrBitmap(buildQrData());

                dispatcher.dispatch(currentRequest2.getJson().put("message", encodeBitmap(qrCode)), AppContext.TransactionType.BHARAT_QR);
            } else {

                // Without a held response, a fresh object carrying only the QR message is
                // dispatched.
                Bitmap qrCode = buildQrBitmap(buildQrData());

                dispatcher.dispatch(new JSONObject().put("message", encodeBitmap(qrCode)), AppContext.TransactionType.BHARAT_QR);
            }
        } catch (JSONException e) {
            // JSON or barcode failures are only printed, so nothing is dispatched.
            e.printStackTrace();
        } catch (BarcodeException e) {
            e.printStackTrace();
        }
    }

    public String getSettlementDate() {
        return currentRequest;
    }

    public boolean isDebugMode() {
        return signatureFlag;
    }


    public void setWorkerThread(Thread t) {
        this.thread = t;
    }

    public void setSessionLabel(String b) {
        this.sessionLabel = b;
    }

    public void setPasswordValue(String str) {
        this.errorText = str;
    }


    public void setDeviceLog(String id) {
        binStore.deleteRecord(id);
    }

    public String getSignatureData() {
        return emvTags;
    }

    public String getChannelCode() {
        return "2";
    }

    public FrameLayout getFrameLayout() {
        return container;

    }

    public String getDeviceCode() {
        return customerName;
    }


}
