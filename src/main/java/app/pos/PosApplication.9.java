package app.pos;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import printer.PrinterInstance;

public class PosApplication extends Application implements CardReaderListener {
    public CardReaderDialog connectDialog;
    public String transactionTag;
    public TelephonyManager telephonyManager;
    public String acquirerName;
    public DeviceCPrinter deviceCPrinter;
    public boolean pinVerified;
    public String currencyCode;
    public TransactionResult resultData;
    public TerminalProtocol terminalProtocol;
    public SharedPreferences prefs;
    public String terminalInfo;
    public Activity currentActivity;
    public DeviceListener deviceListener;
    public FrameLayout container;
    public com.vfi.smartpos.deviceservice.aidl.q_2 deviceService;
    public com.vfi.smartpos.deviceservice.aidl.l_2 cardDeviceService;
    public com.vfi.smartpos.deviceservice.aidl.r_2 pinPadService;
    public com.vfi.smartpos.deviceservice.aidl.o_2 baseDeviceService;
    public ResponseCode lastResponse;
    public com.vfi.smartpos.deviceservice.aidl.key_manager.a_2 keyManagerService;
    public String deviceSerialNo;
    public com.vfi.smartpos.deviceservice.aidl.s_2 printerDeviceService;
    public Handler uiHandler;
    public EditText amountInput;
    public String terminalId;
    public String bankCode;
    public String cardCode;
    public boolean mIsRunning;
    public ArrayList<String> tagList;
    public String printerSerialNo;
    public String initVersion;
    public String hardwareVersion;
    public boolean loginStatus;
    public String tpnName;
    public AppContext.TransactionType lastTransactionType;
    public Thread workerThread;
    public String mcc;
    public DeviceListener statusListener;
    public String stan;
    public Context context;
    public TransactionController transactionController;
    public String[] merchantNames;
    public UsbDevice usbDevice;
    public Dispatcher dispatcher;
    public Spinner merchantSpinner;
    public String deviceVendor;
    public String retryCount;
    public AppContext.TransactionType pendingTxnState;
    public HashMap<String, String> stringMap;
    public String batchId;
    public KeyManager keyManager;
    public HashMap<String, Bitmap> bitmapCache;
    public String chipStatus;
    public String customerName;
    public String customerEmail;
    public String mobileNumber;
    public String orderId;
    public String paymentCode;
    public boolean signatureRequired;
    public String transactionMode;
    public Float tax;
    public String tipAmount;
    public String cashBackAmount;
    public String offlineAmount;
    public final String merchantAcqId;
    public final String merchantAdditionalData;
    public final String acceptorTerminalId;
    public final String merchantCity;
    public final String deviceModel;
    public final String appName;
    public String invoiceNumber;
    public String transactionDate;
    public JSONArray cappArray;
    public String approvalCode;
    public String hsmStatus;
    public String errorCode;
    public String baseAmount;
    public Double latitude;
    public Double longitude;
    public String cardHolderName;
    public String retrievalRefNo;
    public String cardExpiry;
    public String name;
    public String operator;
    public String passwordValue;
    public String pendingResponse;
    public String responseMessage;
    public String transactionTime;
    public Map<String, String> resultMap;
    public String emvPinBlock;
    public String transactionSubType;
    public String keyIndex;
    public byte[] responseBytes;
    public int keySlot;
    public int ksnCounter;
    public String pinBlock;
    public String cardNumber;
    public String accessCode;
    public String requestUrl;
    public String tipPercentage;
    public String productCode;
    public String serialNumber;
    public String encryptedKey;
    public String terminalStatus;
    public String extraAmount;
    public String cardType;
    public String loginTime;
    public String brandEmi;
    public boolean signatureCaptured;
    public Handler mainHandler;
    public String posOperationType;
    public String ackCode;
    public ServiceConnection serviceConnection;
    public boolean initialized;
    public String blinkMessage;
    public boolean loginFlag;
    public boolean tpinEnabled;
    public boolean msrKeySet;
    public boolean logoOnKeypad;
    public String menuItemCancel;
    public String amountFormat;

    /**
     * Returns null when the key is missing or the value cannot be read as a string.
     */
    public final String readString(JSONObject jsonObject, String key) {
        String value;
        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    /**
     * The parameters are ignored, and every handshake starts an offline sign-in.
     */
    public void handleInitHandshake(JSONObject object, AppContext.TransactionType transactionType, ResponseCode response) {
        AppLog.info("Handle initilization hand shake");
        startTransaction(AppContext.TransactionType.OFFLINE_SIGN_IN);
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    /**
     * Null or empty input returns sixteen X characters. For example "4111FFFFFF1111F" becomes
     * "4111xxxxxx1111".
     */
    public String maskCreditCardPan(String cardPan) {
        String panNumber = "XXXXXXXXXXXXXXXX";
        try {
            if (cardPan != null && !"".equals(cardPan)) {
                // Drop the trailing pad digit and mask the remaining 'F' digits
                if (cardPan.endsWith("F")) {
                    cardPan = cardPan.substring(0, cardPan.length() - 1);
                }
                panNumber = cardPan.replaceAll("F", "x");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return panNumber;
    }

    public void setBinVersion(String binVersion) {
        AppLog.info("Insert Bin Version :::::::::::" + binVersion);
        keyManager.saveDeviceId(binVersion);
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getSdkVersion() {
        return keyManager.getEncryptedExponent();
    }

    /**
     * Each bitmap is recycled before the map is cleared, so no caller may still draw a cached
     * bitmap after this.
     */
    public void clearBitmapCache() {

        if (bitmapCache == null) {
            return;
        }
        for (String data : bitmapCache.keySet()) {
            Bitmap b = bitmapCache.get(data);
            if (b != null) {
                b.recycle();
            }

        }
        bitmapCache.clear();
    }

    /**
     * The current context is cast to Activity, so this must run while the context is an Activity.
     */
    public final void bindSDKDeviceService() {
        PosTransaction.getInstance(getContext(), getInstance(getContext()), (Activity) getContext(), cardDeviceService, pinPadService, printerDeviceService, baseDeviceService, keyManagerService, deviceService).setAidRid();
    }

    public void setTransactionDate(String transactionDateTime) {
        this.transactionDate = transactionDateTime;
    }

    public void setTipAdjust(String ackCode) {
        this.ackCode = ackCode;
    }

    /**
     * context must be set before this call, or the system service lookup fails.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectionManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getPinBlock() {
        return pinBlock;
    }

    /**
     * The package lookup only decides between the fixed version string and "na". Nothing from the
     * package info is used.
     */
    public String getAppVersion() {
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "1.1.0.0006";
        } catch (PackageManager.NameNotFoundException e) {
            return "na";
        }
    }

    public String getDeviceVendor() {
        return deviceVendor;
    }

    /**
     * The stored value is one ahead of the field. With nothing stored the read gives 1, so the
     * field becomes 1 and 2 is saved. A stored 0 or a negative value is also raised to 1 before 2
     * is saved.
     */
    public void incrementKsnCounter() {
        ksnCounter = getKsnCounter();
        if (ksnCounter < 1) {
            ksnCounter = 1;
        }
        // apply() writes asynchronously, so a read right after this call may still see the old
        // value.
        prefs.edit().putInt("ksnCounter", ksnCounter + 1).apply();
    }

    /**
     * Only the device B family prints a batch report. On any other device a non-empty report does
     * nothing.
     */
    public void printBatchReport(Context context, JSONObject object, boolean reprint) {
        if (object.length() == 0) {
            publishResult("Print Empty Batch Report", Boolean.FALSE, "MD58", getErrorMessage("MD58"), "NA", "NA", null);
        } else if (isDeviceB()) {
            new VerifonePrinter().printBatchReport(this, context, object);
        }
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setEmvPinBlock(String emvPinBlock) {
        this.emvPinBlock = emvPinBlock;
    }

    public void saveSetting(String value) {
        keyManager.saveSetting(value);
    }

    public String getInitVersion() {
        return initVersion;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public Map<String, String> getResultMap() {
        AppLog.info("GET TRANSACTION" + resultMap);
        return resultMap;
    }

    /**
     * Defaults to 1 when the key has never been written.
     */
    public int getKsnCounter() {
        return prefs.getInt("ksnCounter", 1);
    }

    /**
     * An empty object publishes an MD58 failure. Otherwise the first matching device family
     * prints. If no family matches, nothing prints and no result is published.
     */
    public void printReceipt(Context context, PrinterInstance printerInstance, JSONObject object, boolean reprint) {
        if (object.length() == 0) {
            publishResult("Print Receipt", Boolean.FALSE, "MD58", getErrorMessage("MD58"), "NA", "NA", null);
        } else if (isDeviceA()) {
            new DeviceAPrinter().printReceipt(this, context, printerInstance, object);
        } else if (isDeviceB()) {
            new VerifonePrinter().printReceipt(this, context, object);
        } else if (isDeviceC()) {
            try {
                // A new DeviceCPrinter is built for each receipt and kept in deviceCPrinter. A
                // RemoteException is only logged.
                deviceCPrinter = new DeviceCPrinter(this, getCurrentActivity());
                deviceCPrinter.printReceipt(object, this);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (isDeviceD()) {
            new DeviceDPrinter().printReceipt(this, context, object);
        }
    }

    public void setTpinEnabled(boolean tpinEnabled) {
        this.tpinEnabled = tpinEnabled;
    }

    public void setCardType(String cardType) {
        AppLog.debug("Card Type set called:::::" + cardType);
        this.cardType = cardType;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Parses hex and doubles it, for example "1A" gives 26, which returns 52. Input that is not
     * hex throws NumberFormatException. Values above 7FFFFFFF do not parse as an int.
     */
    public int hexToDecimalDouble(String hex) {
        AppLog.debug("HEX:::" + hex);

        int decimal = Integer.parseInt(hex, 16);
        AppLog.debug("GENERATED DECIMAL:::" + decimal);
        int rvalue = decimal * 2;
        AppLog.debug("RETURNED VALUE:::" + rvalue);
        return rvalue;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getTerminalId() {
        return this.terminalId;
    }

    public boolean isPinVerified() {
        return this.pinVerified;
    }

    /**
     * This has a side effect: every call that matches sets the device vendor to "VERIFONE".
     * getDeviceModel() must not return null.
     */
    public boolean isDeviceB() {
        if (getDeviceModel().equalsIgnoreCase("X990")) {
            AppLog.info("Device Type: Verifone");
            setDeviceVendor("VERIFONE");
            return true;
        }
        return false;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void setMsrKeySet(boolean msrKeySet) {
        this.msrKeySet = msrKeySet;
    }

    public void setTerminalInfo(String terminalInfo) {
        this.terminalInfo = terminalInfo;
    }

    /**
     * Returns both flags set to false unless a configured range contains the BIN. Missing, empty
     * or unparsable range data also gives false for both.
     */
    public Map<String, Boolean> checkTipBins(String bin) {

        AppLog.debug("--------------checkTipBisStatus");

        Map<String, Boolean> mBinMap = new HashMap<String, Boolean>();
        mBinMap.put("pinPrompt", false);
        mBinMap.put("AccSelection", false);

        try {
            if (getBinRanges() == null) return mBinMap;
            JSONArray tipBins = new JSONArray(getBinRanges());
            if (tipBins.length() < 1) return mBinMap;

            int tipLength = tipBins.length();

            //Check tip settings for bin range
            for (int i = 0; i < tipLength; i++) {
                // Each entry is an array whose index 0 is the range start and index 1 the range
                // end. Index 3 is the PIN prompt flag and index 6 the account selection flag,
                // where "1" means true.
                JSONArray JsonBin = new JSONArray(tipBins.get(i).toString());
                // The bounds are cut to six characters and compared as strings. This matches
                // numeric order only when bin is also six digits. Both bounds need at least six
                // characters.
                String start = JsonBin.get(0).toString().substring(0, 6);
                String end = JsonBin.get(1).toString().substring(0, 6);

                // The first matching range wins, so overlapping ranges resolve in list order.
                if (start.compareTo(bin) <= 0 && end.compareTo(bin) >= 0) {
                    //This bin is in tip bin range
                    mBinMap.put("pinPrompt", JsonBin.get(3).toString().equalsIgnoreCase("1") ? true : false);
                    mBinMap.put("AccSelection", JsonBin.get(6).toString().equalsIgnoreCase("1") ? true : false);

                    return mBinMap;
                }
            }

            return mBinMap;

        } catch (JSONException e) {
            e.printStackTrace();
            return mBinMap;
        }
    }

    /**
     * Encodes the text as a 500 by 500 QR code. An IllegalArgumentException from the encoder
     * returns null, while a WriterException reaches the caller.
     */
    public final Bitmap createImage(String txtContent) throws WriterException {
        // Encode the text as a QR code
        BitMatrix encode;
        try {
            MultiFormatWriter barCodeEncoder = new MultiFormatWriter();
            encode = barCodeEncoder.encode(txtContent,
                    BarcodeFormat.QR_CODE,
                    500, 500, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int w = encode.getWidth();
        int h = encode.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = encode.get(x, y) ? getContext().getResources().getColor(android.R.color.black)
                        : getContext().getResources().getColor(android.R.color.white);
            }
        }
        // ARGB_4444 uses half the memory of ARGB_8888, which is enough for pure black and white
        // pixels.
        Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        mBitmap.setPixels(pixels, 0, 500, 0, 0, w, h);
        return mBitmap;
    }

    /**
     * Returns an empty string until a MID has been saved.
     */
    public String getMid() {
        return prefs.getString("mid", "");
    }

    public String getTransactionMode() {
        return transactionMode;
    }

    /**
     * The checked view writes through to stringMap and throws ClassCastException on a non-String
     * put. It returns null while stringMap is null.
     */
    public Map<String, String> getStringMap() {
        return stringMap == null ? null : Collections.checkedMap(stringMap, String.class, String.class);
    }

    /**
     * Binding happens only on device B. The outcome arrives through serviceConnection, and the
     * return value here is only logged.
     */
    public final void bindDeviceService() {
        if (isDeviceB()) {
            Intent intent = new Intent();
            intent.setAction("com.vfi.smartpos.device_service");
            intent.setPackage("com.vfi.smartpos.deviceservice");
            boolean bindService = getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            AppLog.debug(bindService ? "deviceService connect success" : "deviceService connect fail!");
        }
    }

    public void setMerchantSpinner(Spinner merchantSpinner) {
        this.merchantSpinner = merchantSpinner;
    }

    public void setLogoOnKeypad(boolean logoOnKeypad) {
        this.logoOnKeypad = logoOnKeypad;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Each char becomes its hex code without zero padding, so "AB" gives "4142" but "\n" gives
     * just "a". Null input gives an empty string.
     */
    public String toHexString(String str) {
        StringBuilder sb = new StringBuilder();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                sb.append(Integer.toHexString(str.charAt(i)));
            }
        }
        return sb.toString();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty string until a batch number has been saved.
     */
    public String getBatchNumber() {
        return prefs.getString("batchNumber", "");
    }

    public boolean hasCardReader() {
        return keyManager.hasDes();
    }

    public AppContext.TransactionType getPendingTxnState() {
        return pendingTxnState;
    }

    public boolean isDeviceA() {
        String model = getDeviceModel();
        return model.startsWith("SPPF-4") || model.startsWith("SPPF 4") || model.startsWith("SPPL-4") || model.startsWith("SPPL 4")
                || model.startsWith("MT6737N") || model.startsWith("SPPF-3") || model.startsWith("SPPF 3")
                || model.startsWith("SPPL-3") || model.startsWith("SPPL 3") || model.startsWith("Mosambee")
                || model.startsWith("Qphone2 3") || model.startsWith("Qphone2 4");
    }

    public void setTaxRate(Float tax) {
        this.tax = tax;
    }

    public void setAidRidFlag(boolean status) {
        prefs.edit().putBoolean("setAidRid", status).apply();

    }

    public void setBaseAmount(String baseAmount) {
        this.baseAmount = baseAmount;
    }

    public void setDeviceVendor(String vendor) {
        this.deviceVendor = vendor;
    }

    public void handleTransactionResponse(ResponseCode response) {
        try {
            // USB connection mode or one of these vendors selects the first path; any other
            // vendor, including a null one, takes the second path below. A null vendor matches
            // none of the names here.
            if ((getConnectionMode() != null && getConnectionMode().toLowerCase().equals("usb")) || "QPOS".equalsIgnoreCase(getDeviceVendor())
                    || "MPOS".equalsIgnoreCase(getDeviceVendor()) || "VERIFONE".equalsIgnoreCase(getDeviceVendor())
                    || "MF919".equalsIgnoreCase(getDeviceVendor()) || "DX8000".equalsIgnoreCase(getDeviceVendor()) || "MP63".equalsIgnoreCase(getDeviceVendor())) {

                // A true result means the EMV data step has taken over this response, so nothing
                // is dispatched from here.
                if (handleEmvData(response))
                    return;

                JSONObject pinJson = response.getJsonObject();

                resultMap.put("tcResult", "1");

                AppLog.debug("isIspinVerified::::::::::" + isPinVerified());

                // Settings code 29 always dispatches as a balance enquiry, whatever
                // transactionMode holds.
                if (getSettings().getCode() == 29) {
                    dispatcher.dispatch(response.getJsonObject().put("isSignatureRequired", false), AppContext.TransactionType.BALANCE_ENQUIRY);
                } else {

                    // Status code 7 or a pending EMI sale switches card entry to MSR and returns
                    // without dispatching anything.
                    if (pinJson.getString("statusCode").equalsIgnoreCase("7") || (getPendingTxnState() == AppContext.TransactionType.EMI_SALE)) {

                        setCardEntryMode("MSR");
                        return;
                    }

                    // In "sale" mode the response is dispatched as PWCB, not SALE. With no network
                    // it returns with no dispatch and no published result.
                    if ("sale".equalsIgnoreCase(transactionMode)) {
                        if (!isNetworkAvailable())
                            return;
                        dispatcher
                                .dispatch(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.PWCB);
                    } else if ("PWCB".equalsIgnoreCase(transactionMode)) {
                        dispatcher
                                .dispatch(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.PWCB);
                    } else if ("CBWP".equalsIgnoreCase(transactionMode)) {
                        dispatcher
                                .dispatch(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.CBWP);
                    } else if ("CASH WITHDRAWAL".equalsIgnoreCase(transactionMode)) {
                        dispatcher
                                .dispatch(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.CASH_WITHDRAWAL);
                    } else if ("BRAND EMI".equalsIgnoreCase(transactionMode)) {
                        dispatcher
                                .dispatch(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.BRAND_EMI);
                    } else {
                        dispatcher
                                .dispatch(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.SALE);
                    }

                }

            } else {
                // A true result hands the response to continueTransaction instead of dispatching
                // it here.
                if (handleEmvResponse(response)) {
                    continueTransaction(response);
                    return;
                }

                resultMap.put("tcResult", "1");
                // If the PIN is not verified, card entry drops to MSR and nothing is dispatched.
                if (!isPinVerified()) {

                    setCardEntryMode("MSR");
                    return;

                }
                if ("sale".equalsIgnoreCase(transactionMode)) {
                    if (!isNetworkAvailable())
                        return;
                    dispatcher
                            .dispatch(
                                    response.getJsonObject().put(
                                            "isSignatureRequired", false), AppContext.TransactionType.PWCB);
                } else if ("PWCB".equalsIgnoreCase(transactionMode)) {
                    dispatcher
                            .dispatch(
                                    response.getJsonObject().put(
                                            "isSignatureRequired", false), AppContext.TransactionType.PWCB);
                } else if ("CBWP".equalsIgnoreCase(transactionMode)) {
                    dispatcher
                            .dispatch(
                                    response.getJsonObject().put(
                                            "isSignatureRequired", false), AppContext.TransactionType.CBWP);
                } else {
                    dispatcher
                            .dispatch(
                                    response.getJsonObject().put(
                                            "isSignatureRequired", false), AppContext.TransactionType.SALE);
                }

            }
        } catch (Exception e) {
            // Any exception on either path, including a JSONException from a missing statusCode,
            // goes to ErrorReporter and is not rethrown.
            new ErrorReporter(e, " handleTransactionResponse", PosApplication.this);
        }
    }

    /**
     * Only the live flavor gets the live URL, and every other flavor uses the test URL.
     */
    public String getBaseUrl() {
        if (BuildConfig.ENV_FLAVOR.equals(BuildConfig.FLAVOR_LIVE)) {
            return BuildConfig.BASE_URL_LIVE;
        } else {
            return BuildConfig.BASE_URL_TEST;
        }
    }

    public String getMobileNumber() {
        // A placeholder number counts as no number
        return mobileNumber.trim().equals("9000000000") ? "" : mobileNumber;
    }

    public String getBatchId() {
        return batchId;
    }

    /**
     * A new dialog replaces any previous reference without dismissing it. The listener is attached
     * before the CONNECTING state is requested, so the dialog can receive callbacks from that
     * request.
     */
    public void showConnectDialog() {

        connectDialog = new CardReaderDialog(getCurrentActivity());
        if (!connectDialog.isShowing()) {
            connectDialog.show();
        }

        connectDialog.setListener(this);
        requestTransaction(CardReaderDialog.ReaderState.CONNECTING);

    }

    /**
     * msg and code must be non-null and result must not be null, because all three are
     * dereferenced below.
     */
    public void publishResult(String transactionType, Boolean result, String code, String msg, String info, String resmsg, JSONObject jsonObject) {

        AppLog.debug("-------------setObjectOfResultData  Called::::::::" + transactionType + "\n" + code + "\n" + msg + "\n" + info + "\n" + resmsg + "\n" + jsonObject);

        // Any open card reader dialog is closed before the result is built.
        dismissConnectDialog();

        resultData = new TransactionResult();
        resultData.setSuccess(result);

        // MD23 is reported as MD43 only when the message also contains the transaction history
        // hint.
        if (msg.contains("check Transaction History") && code.equalsIgnoreCase("MD23")) {
            resultData.setCode("MD43");
        } else {
            resultData.setCode(code);
        }
        resultData.setMessage(msg);
        resultData.setDetail(info);
        resultData.setResponse(resmsg);

        try {
            // A null payload becomes an empty object, so the published payload is always a JSON
            // object string.
            if (jsonObject == null) jsonObject = new JSONObject();
            // On failure any existing "result" is replaced with "Failed", so callers cannot pass a
            // success value through on a failed result.
            if (!result) {
                if (jsonObject.has("result")) jsonObject.remove("result");
                jsonObject.put("result", "Failed");
            }
            // transType is "CARD_DETAILS" when the SDK version flag is set, otherwise the pending
            // transaction state.
            jsonObject.put("transType", (getSdkVersionFlag() ? "CARD_DETAILS" : getPendingTxnState()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultData.setPayload("" + jsonObject);

        // Message 1013 tells the handler that resultData is ready to read.
        sendHandlerMessage(1013);

    }

    /**
     * The number of decimals comes from getDecimalPlaces(). For example, with 2 places 12.5
     * formats as "12.50".
     */
    public String formatAmount(Double amount) {
        return String.format("%." + getDecimalPlaces() + "f", amount);
    }

    public void saveTerminalId(String terminalId) {
        prefs.edit().putString("tid", terminalId).apply();
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setTransactionSubType(String transactionSubType) {
        this.transactionSubType = transactionSubType;
    }

    /**
     * Nothing is reset while auto settlement is active. Any exception during the reset is logged
     * and ends the reset early.
     */
    public void clearTransactionData() {

        try {

            if (!isAutoSettlement()) {

                setPinService("");
                setCardCode("");
                setTipAmount("0.00");
                setTransactionTypeEnum(AppContext.TransactionType.SALE);
                setDebugMode(false);
                setOperator("");
                setBatchId("");
                setTransactionFlag(false);
                mIsRunning = false;
                setName("");
                setPasswordValue("");
                setChipStatus("");
                setPendingResponse("");
                setDeviceSerial("0.00");
                setResponseBytes(null);
                setTipAdjust("");
                setResponseFlag("clearTransactionData", false);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or non-numeric retryCount throws NumberFormatException.
     */
    public int getRetryCount() {
        return Integer.parseInt(retryCount);
    }

    public String getTransactionTag() {
        return transactionTag;
    }

    /**
     * The reference is cleared only when the dialog was showing, so a hidden dialog keeps its
     * reference.
     */
    public void dismissConnectDialog() {
        AppLog.info("Stop transaction dialog");

        if (connectDialog != null && connectDialog.isShowing()) {

            connectDialog.dismiss();
            AppLog.info("Transaction dialog dismissed");
            connectDialog = null;
        }
    }

    /**
     * Only the confirm button needs non-blank input, which it stores as the product code before
     * sending message 1002. Skip acts only when settings code is 16.
     */
    public void showAmountDialog(String transactionTypeText, String availableAmountText, String totalAmountText, String inputAmountText, String amountText, String balanceAmountText, String extraText, String headerText) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_amount);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        TextView heading = (TextView) dialog.findViewById(R.id.heading);
        TextView merchantNameAndLocation = (TextView) dialog.findViewById(R.id.merchant_name_and_location);
        TextView tpn = (TextView) dialog.findViewById(R.id.tpn);
        TextView mcc = (TextView) dialog.findViewById(R.id.mcc);
        TextView amount = (TextView) dialog.findViewById(R.id.amount);
        TextView tip = (TextView) dialog.findViewById(R.id.tip);
        amountInput = (EditText) dialog.findViewById(R.id.amount_input);
        TextView footer = (TextView) dialog.findViewById(R.id.footer);
        Button confirm = (Button) dialog.findViewById(R.id.confirm);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button skip = (Button) dialog.findViewById(R.id.skip);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = amountInput.getText().toString();
                if (input != null && !input.trim().equals("") && input.length() != 0) {
                    dialog.dismiss();
                    setProductCode(input);
                    AppLog.info("Transaction Map Check ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::" + getResultMap().toString());
                    setLoggedIn(true);
                    sendHandlerMessage(1002);
                } else {
                    amountInput.setError("Enter Product Code");
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSettings().getCode() == 16) {
                    dialog.dismiss();
                    setSaleType(SaleType.SALE);
                    setLoggedIn(false);
                    sendHandlerMessage(1002);
                }
            }
        });

        heading.setText(transactionTypeText);
        merchantNameAndLocation.setText(totalAmountText);
        tpn.setText(availableAmountText);
        mcc.setText(inputAmountText);
        amount.setText(amountText);
        // The tip line shows the current tipAmount field, not one of the parameters.
        tip.setText(tipAmount);
        footer.setText(headerText);
        dialog.show();

    }

    /**
     * Same as readString, but the stack trace goes to the app log instead of standard error.
     */
    public final String readStringLogged(JSONObject jsonObject, String key) {
        String value;
        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            AppLog.debug(exceptionAsString);
            value = null;
        }
        return value;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setChipStatus(String value) {
        this.chipStatus = value;
    }

    public void setStan(String value) {
        this.stan = value;
    }

    /**
     * Each key is removed in a separate asynchronous edit, so a read right after this call can
     * still see old values.
     */
    public void clearStoredPrefs() {
        prefs.edit().remove("time").apply();
        prefs.edit().remove("loginTime").apply();
        prefs.edit().remove("tgName").apply();
        prefs.edit().remove("name").apply();
        prefs.edit().remove("acquirerName").apply();
        prefs.edit().remove("userID").apply();
        prefs.edit().remove("sessionID").apply();
    }

}
