package app.pos;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Patterns;
import android.widget.Spinner;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;
import printer.PrinterInstance;

public class PosApplication extends Application implements
        CardReaderListener{

    public CardReaderDialog connectDialog;
    public String balanceAmount;
    public TelephonyManager telephonyManager;
    public boolean cashEnabled;
    public int maxAttempts;
    public TransactionManager pairedDevice;
    public String bankName;
    public String bankName2;
    public TransactionController mf919Device;
    public String cardType;
    public String accountNumber;
    public KeyManager binStore;
    public PaymentMode dataStore;
    public String[] availableDevices;
    public SharedPreferences prefs;
    public SaleType saleType;
    public String loginStatus;
    public String currentDate;
    public String accountNumber2;
    public String accountTypeKey;
    public boolean receiptEnabled;
    public String cardScheme;
    public String cachedKey;
    public String merchantName;
    public String invoiceNumber;
    public String statusMessage;
    public String secretKey;
    public Context context;
    public TransactionListener cardReaderState;
    public Dispatcher dispatcher;
    public Spinner bankSpinner;
    public DeviceStore deviceStore;
    public String authCode3;
    public boolean busy2;
    public boolean debugMode;
    public final String apiEndpoint;
    public String debitExpiry;
    public final String accountTypeKey2;
    public final String deviceModel2;
    public final String osVersion;
    public final String manufacturer;
    public final String serialNumber;
    public boolean batchOpen;
    public boolean offlineSupported;
    public String traceNumber;
    public String authCode;
    public String currencyCode;
    public String expMonth;
    public String expYear;
    public byte[] cardData;
    public final String appLabel;
    public String errorDetail;
    public boolean connected;
    public boolean cardPresent;
    public String stan;
    public String phoneNumber;
    public Handler pinHandler;
    public String ackCode;
    public String deviceAddress;
    public String authStatus;
    public String pinValue;
    public boolean cashFlag;
    public int retryCount;
    public String pinText;
    public boolean declined;
    public boolean connectedFlag;
    public String customerPhone;
    public String customerName;
    public String referenceNumber;

    /**
     * With a listener set, an error goes only to onError. Without one, it goes to
     * handleTransactionResponse. SUCCESS and DA notify the listener and then always run
     * handleSuccess. Any other non-error code is ignored.
     */
    public void handleResponse(ResponseCode responseCode) {
        if (responseCode.isError()) {
            if (cardReaderState != null) {
                cardReaderState.onError(getTransactionManager().getStatus());
            } else {

                try {
                    handleTransactionResponse(responseCode);
                } catch (Exception e) {
                    ErrorReporter errorReporter3 = new ErrorReporter(e, " handleResponse isfail", this);
                }
            }
        } else if (responseCode == ResponseCode.SUCCESS || responseCode == ResponseCode.DA) {
            if (cardReaderState != null) {
                cardReaderState.onComplete(getTransactionManager().getStatus());
            }
            try {
                handleSuccess(responseCode);
            } catch (Exception e) {
                ErrorReporter errorReporter3 = new ErrorReporter(e, " handleResponse issuc", this);

            }
        }
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void startDeviceScan(String[] strArr) {
        PosTransactionController posTransactionController = new PosTransactionController(this.context);
        this.availableDevices = strArr;
        posTransactionController.buildDeviceButtons(null);
    }

    // Codes look like "MD34": the number after the two-letter prefix is a 1-based index into the message table.
    public String lookupMessage(String str) {
        int length = getDeviceNames().length;
        String str2 = "";
        AppLog.log(str2);
        int parseInt = Integer.parseInt(str.substring(2));
        try {
            String[] strArr = getDeviceNames();
            // Codes past the end of the table return "" after publishing the MD34 disconnect
            // result.
            if (parseInt <= length) {
                str2 = strArr[parseInt - 1];
            } else {
                publishResult("onRequestQposDisconnected", Boolean.FALSE, "MD34", lookupMessage("MD34"), "", "", null);
            }
        } catch (Exception e) {
            ErrorReporter errorReporter3 = new ErrorReporter(e, " get hashmap", this);
        }
        return str2;
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    /**
     * Unlike handleResponse, the listener is notified and the error is still routed. Financial
     * types go to handleTransactionResponse. An SI code sends the raw JSON as type SI. Any other
     * error sends the code's payload under the original type.
     */
    public void handleDecryptedResponse(JSONObject jSONObject, TransactionManager.TransactionType transactionType, ResponseCode responseCode) {
        try {
            if (responseCode.isError()) {
                if (cardReaderState != null) {
                    cardReaderState.onError(getTransactionManager().getStatus());
                }
                if (transactionType == TransactionManager.TransactionType.SALE || transactionType == TransactionManager.TransactionType.REFUND
                        || transactionType == TransactionManager.TransactionType.PRE_AUTH || transactionType == TransactionManager.TransactionType.CASH_WITHDRAWAL
                        || transactionType == TransactionManager.TransactionType.BALANCE_ENQUIRY || transactionType == TransactionManager.TransactionType.BRAND_EMI) {
                    handleTransactionResponse(responseCode);
                } else if (responseCode.equals(ResponseCode.SI)) {
                    this.dispatcher.dispatch(jSONObject, TransactionManager.TransactionType.SI);
                }
                else {
                    this.dispatcher.dispatch(responseCode.getPayload(), transactionType);
                }
            } else if (responseCode == ResponseCode.SUCCESS || responseCode == ResponseCode.DA) {
                handleSuccess(responseCode);
            } else if (responseCode == ResponseCode.CP) {
                publishResult("CP", Boolean.FALSE, "MD21", lookupMessage("MD21"), "", "", null);
            }
        } catch (Exception e) {
            ErrorReporter errorReporter3 = new ErrorReporter(e, " handle decrypt", this);
        }
    }

    public boolean isValidPhone(String str) {
        return Patterns.PHONE.matcher(str).matches() && getPhoneNumber().length() == 10;
    }

    public void setCustomerPhone(String str) {
        this.customerPhone = str;
    }

    public final void saveLoginTime() {
        this.prefs.edit().putLong("time", new Date().getTime()).apply();
    }

    public void clearCachedKey() {
        this.cachedKey = null;
    }

    public boolean isSessionActive() {
        return !isLoginExpired();
    }

    public void setSaleType(SaleType saleType2) {
        this.saleType = saleType2;
    }

    public String getDeviceId() {
        // A null or empty device id falls back to the offline device id.
        if (deviceStore.getDeviceId() != null && !deviceStore.getDeviceId().equals("")) {
            return deviceStore.getDeviceId();
        }
        AppLog.log("Using Offline Device Id");
        return deviceStore.getOfflineDeviceId();
    }

    public boolean isValidEmail(String str) {
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    public String buildSignature(String str) {
        return AesHelper.sign(buildPaddingString(), str);
    }

    /**
     * Returns -1 if saveLoginTime has never run. The stored value is epoch milliseconds.
     */
    public final long getSavedTime() {
        return this.prefs.getLong("time", -1L);
    }

    public void notifyUserDeclined() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("result", "failed");
            jSONObject.put("transactionId", "NA");
            // JSONObject.put returns the same object, so all three fields are sent. The decline is
            // reported as an INITIALIZATION result with transactionId "NA".
            this.dispatcher.dispatch(jSONObject.put("message", "Transaction declined by user."), TransactionManager.TransactionType.INITIALIZATION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTraceNumber() {
        return this.traceNumber;
    }

    public String getInvoiceNumber() {
        return this.invoiceNumber;
    }

    public void setPaymentMode(PaymentMode dataStore2) {
        this.dataStore = dataStore2;
    }

    /**
     * Matching ignores case. SaleType and PaymentMode are always set together. Any unrecognised
     * string falls back to SALE. A null string throws.
     */
    public void selectPaymentMode(String str) {
        PaymentMode salesType;
        if (str.equalsIgnoreCase("sale")) {
            setSaleType(SaleType.SALE);
            salesType=PaymentMode.SALE;
        } else if (str.equalsIgnoreCase("cash")) {
            setSaleType(SaleType.CASH);
            salesType=PaymentMode.CASH;
        } else if (str.equalsIgnoreCase("cheque")) {
            setSaleType(SaleType.CHEQUE);
            salesType=PaymentMode.CHEQUE;
        } else if (str.equalsIgnoreCase("CBWP")) {
            setSaleType(SaleType.CBWP);
            salesType=PaymentMode.CBWP;
        } else if (str.equalsIgnoreCase("PWCB")) {
            setSaleType(SaleType.PWCB);
            salesType=PaymentMode.PWCB;
        } else if (str.equalsIgnoreCase("BALANCE ENQUIRY")) {
            setSaleType(SaleType.BALANCE_ENQUIRY);
            salesType=PaymentMode.BALANCE_ENQUIRY;
        } else if (str.equalsIgnoreCase("CASH WITHDRAWAL")) {
            setSaleType(SaleType.CASH_WITHDRAWAL);
            salesType=PaymentMode.CASH_WITHDRAWAL;
        } else if (str.equalsIgnoreCase("BRAND EMI")) {
            setSaleType(SaleType.BRAND_EMI);
            salesType=PaymentMode.BRAND_EMI;
        } else {
            setSaleType(SaleType.SALE);
            salesType=PaymentMode.SALE;
        }
        setPaymentMode(salesType);
    }

    public void setCustomerName(String str) {
        this.customerName = str;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public boolean getDebugMode() {
        return this.debugMode;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    /**
     * The post type is recorded before any branch, so it is set even when the request is refused.
     */
    public void sendTransaction(TransactionManager.TransactionType postType, String str) {
        setPostType(postType);
        AppLog.log(" POST TYPE " + postType);
        String str3 = "";
        String str4 = "";
        Boolean valueOf = Boolean.FALSE;
        if (isNetworkAvailable2()) {
            // While online, a request goes through if it is approved or offline mode is off.
            // Sign-in, handshake, key-sync and offline-post types pass regardless, since they set
            // up or flush offline mode.
            if (isApproved() || !isOffline()
                    || postType == TransactionManager.TransactionType.SIGN_IN
                    || postType == TransactionManager.TransactionType.FETCH_OFFLINE_KEY
                    || postType == TransactionManager.TransactionType.HAND_SHAKE
                    || postType == TransactionManager.TransactionType.INITIALIZATION_FETCH_OFFLINE_KEY
                    || postType == TransactionManager.TransactionType.OFFLINE_SIGN_IN
                    || postType == TransactionManager.TransactionType.INITIALIZATION_HAND_SHAKE
                    || postType == TransactionManager.TransactionType.KEY_SYNC
                    || postType == TransactionManager.TransactionType.KEY_SYN_SIGN_IN
                    || postType == TransactionManager.TransactionType.OFFLINE_POST
                    || postType == TransactionManager.TransactionType.KEY_SYNC_OFFLINE) {
                this.pairedDevice.dispatchRequest(postType);
            } else {
                publishResult("Post", Boolean.FALSE, "MD65", "Could not perform transaction in online mode", "00", "00", null);
            }
        } else if (isOffline() && isDeviceConnected()) {
            if (postType == TransactionManager.TransactionType.SALE || postType == TransactionManager.TransactionType.VOID) {
                // A fresh id is set as terminal info before each offline dispatch.
                setTerminalInfo(generateUniqueId());
                this.pairedDevice.dispatchRequest(postType);
            } else {
                publishResult("Post",Boolean.FALSE, "MD65", "Could not perform transaction in offline mode", "NA", "00", null);
            }
        } else {
            publishResult("post",valueOf, "MD17", lookupMessage("MD17"), str4, str3,null);
        }
    }

    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        // Flag 0 is Base64.DEFAULT, which wraps lines at 76 characters and adds a trailing
        // newline.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
    }

    public String getCardType() {
        return this.cardType;
    }

    public void postUiUpdate(String str) {
        // The update runs on the handler's thread. The text is set before handleMessage is called
        // directly, so the handler sees it at once, without queueing.
        this.pinHandler.post(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                PosApplication.setDisplayText(PosApplication.this, str);
                PosApplication.this.pinHandler.handleMessage(message);
            }
        });
    }

    public void setReferenceNumber(String str) {
        this.referenceNumber = str;
    }

    public void checkLogin() {
        // The busy2 flag clears the stored prefs once and is then reset, so later calls keep them.
        if (this.busy2) {
            clearStoredPrefs();
            this.busy2 = false;
        }
        SharedPreferences sharedPreferences = this.prefs;
        sharedPreferences.getString("loginTime", "");
        AppLog.log("loginTime::: " + this.prefs.getString("loginTime", ""));
        try {
            // An expired session signs in again only when a network is available. Otherwise MD62
            // asks for online initialization.
            if (isLoginExpired()) {
                if (isNetworkAvailable2()) {
                    saveNameAndSignIn();
                } else {
                    publishResult("Session Validation", Boolean.FALSE, "MD62", "Session not available. Please go online and do initialization setup.", "NA", "NA", null);
                }
            } else {
                this.loginStatus = "success";
                JSONObject put = new JSONObject().put("message", "Success");
                put.put("result", "DA");
                this.dispatcher.dispatchResult(put, TransactionManager.TransactionType.SIGN_IN);
            }
        } catch (Exception e) {
            ErrorReporter errorReporter = new ErrorReporter(e, "checklogin", this);
        }
    }

    public boolean getReceiptEnabled() {
        return this.receiptEnabled;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    // Falls back to a built-in key when none has been stored.
    public String getSecretKey() {
        String str = this.secretKey;
        return (str == null || str.equals("")) ? "YOUR_SECRET_KEY" : this.secretKey;
    }

    public void printSummary(Context context2, PrinterInstance printerInstance, JSONObject jSONObject, boolean reprint) {
        // An empty summary publishes MD58 and prints nothing.
        if (jSONObject.length() == 0) {
            publishResult("Print Summary", Boolean.FALSE, "MD58", lookupMessage("MD58"), "NA", "NA", null);
        } else {
            try {
                // Only one printer path runs. A device that matches none of the three checks
                // prints nothing and reports nothing.
                if (isDeviceA()) {
                    new ReceiptPrinter().startPrint(this, context2, printerInstance, jSONObject);
                } else if (isDeviceB()) {
                    new ReceiptPrinter3().printSettlementSummary(this, context2, jSONObject);
                } else if (isDeviceC()) {
                    try {
                        // A new controller is created on every print and replaces the stored
                        // mf919Device.
                        mf919Device = new TransactionController(this, getCurrentActivity());
                        mf919Device.startTransaction(jSONObject, this);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    public boolean getOfflineSupported() {
        return this.offlineSupported;
    }

    public final void setCurrentDate(String str) {
        this.currentDate = str;
    }

    public void emailReport(String str) {
        AppLog.log("Sending mail");
        // Mail goes out on a separate thread because Android forbids network calls on the main
        // thread. Failures are only printed. For example, the subject is "name : TID : 1234" and
        // the body is a newline, the date, a newline, then str.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Date date = new Date();
                    new MailSender(PosApplication.this.getContext()).send(PosApplication.this.getStoredName() + " : TID : " + PosApplication.this.getTerminalId(), "\n" + date + "\n" + str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public boolean isOffline() {
        // Offline mode is off until the "isOffline" preference is stored.
        return this.prefs.getBoolean("isOffline", false);
    }
}
