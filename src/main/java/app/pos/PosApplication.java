package app.pos;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import commander.PrinterCommander;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import vpos.ConfigCallback;

/**
 * Holds process-wide POS state and routes reader events through the handlers built in the
 * constructor. It also keeps the card, transaction, EMI and receipt fields that those events fill
 * in.
 */
public class PosApplication extends Application implements CardReaderListener {

    /**
     * Transport used to reach the card reader. It defaults to BLUETOOTH and is switched to UART by
     * connectionHandler message 2.
     */
    public enum ConnectionMode {
        BLUETOOTH,
        AUDIO,
        UART,
        USB,
        OTG,
        BLUETOOTH_BLE
    }

    /**
     * Assigned only through createMp63Helper in this class.
     */
    public static PosApplication instance;
    public DeviceHelper deviceHelper;
    public String serialNumber;
    public TelephonyManager telephonyManager;
    public boolean bluetoothEnabled;
    public int selectedIndex;
    public AppContext appState;
    public String imei;
    public String imsi;
    public DataStore dataStore;
    public String simSerial;
    public String txnReference;
    public TransactionStatusListener transactionListener;
    public boolean initialized;
    public String firmwareVersion;
    public CardHandler cardHandler;
    public TransactionResult resultData;
    public SessionManager sessionManager;
    public String[] emiTenures;
    public SharedPreferences preferences;
    public BluetoothSocket bluetoothSocket;
    public String deviceAddress;
    public String sessionId;
    public Activity currentActivity;
    public ConfigCallback terminal;
    public boolean running;
    public EmvHandler emvHandler;
    public StringBuilder logBuffer;
    public TerminalController terminalController;
    public Thread connectThread;
    public ReaderConnection readerConnection;
    public String authToken;
    public BluetoothAdapter bluetoothAdapter;
    public PrintHelper printHelper;
    public String bluetoothAddress;
    public FrameLayout signatureLayout;
    public String[] bankNames;
    public com.vfi.smartpos.deviceservice.aidl.q_2 deviceService;
    public String selectedBank;
    public com.vfi.smartpos.deviceservice.aidl.l_2 cardService;
    public String selectedAccount;
    public com.vfi.smartpos.deviceservice.aidl.r_2 pinService;
    public String selectedTenure;
    public com.vfi.smartpos.deviceservice.aidl.i_2 auxService;
    public String selectedProduct;
    public com.vfi.smartpos.deviceservice.aidl.o_2 deviceService2;
    public int selectedPosition;
    public KeyHelper keyHelper;
    public com.vfi.smartpos.deviceservice.aidl.key_manager.a_2 keyManagerService;
    public String displayMessage;
    public String posId;
    public ReceiptBuilder receiptBuilder;
    public com.vfi.smartpos.deviceservice.aidl.s_2 deviceService3;
    public boolean printing;
    public String txnDate;
    public String deviceName;
    public String txnTime;
    public Context context;
    public String txnId;
    public boolean cancelled;
    public boolean pinEntered;
    public JSONObject configJson;
    public String operatorId;
    public Handler mainHandler;
    public String operatorName;
    public EditText amountInput;
    public String amount;
    public String userId;
    public String accountNumber;
    public JSONObject transactionJson;
    public String cardLabel;
    public boolean swipeEnabled;
    public String userRole;
    public String cardIssuer;
    public ArrayList<String> binList;
    public String cardScheme;
    public String appName;
    public String cardCountry;
    public boolean chipEnabled;
    public String cardCategory;
    public AppContext.TransactionType pendingTxnState;
    public Thread readerThread;
    public String remarks;
    public ReaderConnection secondaryReaderConnection;
    public String referenceNumber;
    public Context uiContext;
    public PosSettings posSettings;
    public String[] tenureOptions;
    public UsbDevice usbDevice;
    public TerminalState terminalState;
    public Spinner bankSpinner;
    public String mobileNumber;
    public String language;
    public AppContext.TransactionType cardListener;
    public Context activityContext;
    public int retryLimit;
    public HashMap<String, String> ctlsDataMap;
    public String transactionStatus;
    public UsbHelper usbHelper;
    public HashMap<String, Bitmap> cacheMap;
    public Map<String, String> cardMap;
    public String emailId;
    public String orderId;
    public final String sppUuid;
    public boolean connected;
    public String merchantId;
    public String terminalId;
    public String deviceSerial;
    public String cardNumber;
    public String cardHolderName;
    public boolean signatureRequired;
    public String transactionType;
    public boolean pinRequired;
    public boolean offlineMode;
    public final String accountTypeKey;
    public String rrn;
    public String authCode;
    public String floorLimitText;
    public Float floorLimit;
    public Float maxFloorLimit;
    public String tipPercent;
    public String tipAmount;
    public String customerName;
    public String cashAmount;
    public final String saleKey;
    public final String cashKey;
    public final String chequeKey;
    public final String cashbackWithPurchaseKey;
    public final String purchaseWithCashbackKey;
    public final String balanceEnquiryKey;
    public final String cashWithdrawalKey;
    public final String brandEmiKey;
    public final String historyKey;
    public final String saleTipKey;
    public final String logonKey;
    public final String tmkKey;
    public final String terminalTxnResultKey;
    public final String resultSuccess;
    public final String resultFailure;
    public String responseCode;
    public String responseMessage;
    public String approvalCode;
    public JSONObject requestJson;
    public JSONArray transactionArray;
    public JSONArray historyArray;
    public JSONObject responseJson;
    public String invoiceCounter;
    public boolean cashbackEnabled;
    public boolean tipEnabled;
    public boolean emiEnabled;
    public String totalAmount;
    public String txnCount;
    public String stan;
    public boolean voidEnabled;
    public boolean refundEnabled;
    public String invoiceNumber;
    public Double latitude;
    public Double longitude;
    public String batchNumber;
    public boolean receiptPrinted;
    public String cardType;
    public String cardBrand;
    public String expiryDate;
    public String track2Data;
    public String emvData;
    public String pinBlock;
    public String ksn;
    public String aid;
    public String appLabel;
    public String tvr;
    public String tsi;
    public String cvmResult;
    public String issuerName;
    public String acquirerName;
    public String currencyCode;
    public String currencyExponent;
    public String currencyName;
    public String merchantAddress;
    public String merchantCity;
    public boolean debugMode;
    public boolean printEnabled;
    public Map<String, String> extraData;
    public byte[] signatureBytes;
    public final String defaultMode;
    public String errorMessage;
    public final String prefsName;
    public final String typeTransactionKey;
    public final String actionKey;
    public final String transactionModeKey;
    public String appVersion;
    public boolean emvEnabled;
    public String defaultSerialNumber;
    public byte[] pinBlockBytes;
    public int printCopies;
    public int retryCount;
    public String emiTenure;
    public String emiAmount;
    public String emiInterest;
    public String emiProcessingFee;
    public String emiTotalAmount;
    public String emiProductCode;
    public String emiSchemeId;
    public String emiDiscount;
    public String emiProductLabel;
    public String emiBrandName;
    public boolean emiSelected;
    public String emiSerialNumber;
    public boolean emiValidated;
    public String emiStatus;
    public boolean showReceipt;
    public boolean reversalPending;
    public String customerMobile;
    public String customerEmail;
    public String panHash;
    public String bankCode;
    public String walletId;
    public JSONObject emiJson;
    public String rdServicePackage;
    public String balanceAmount;
    public String aadhaarNumber;
    public String bankIin;
    public String pidData;
    public String biometricData;
    public String deviceInfoText;
    public SimpleDateFormat dateTimeFormat;
    public ConnectionMode connectionMode;
    public String bluetoothName;
    public Handler connectionHandler;
    public int connectionAttempts;
    public Handler secretKeyHandler;
    public Handler deviceKeyHandler;
    public String modelCode;
    public String[] responseCodes;
    public String lastResponseCode;
    public String lastTransactionId;
    public boolean nfcEnabled;
    public Handler timeoutHandler;
    public String settlementStatus;
    public String settlementDate;
    public String pendingCount;
    public SecretKey encryptionKey;
    public String encryptedData;
    public boolean keysLoaded;
    public Handler uiHandler;
    public int sessionTimeout;
    public String processingCode;
    public String mcc;
    public String merchantCategory;
    public String terminalLocation;
    public boolean autoSettle;
    public String settlementCount;
    public com.mosambee.lib.verifone.util.caseA.VerifoneHelper verifoneHelper;
    public ServiceConnection deviceServiceConnection;
    public boolean serviceBound;
    public String deviceModel;
    public ArrayList<String> nameList;
    public ArrayList<String> valueList;
    public JSONObject posInfo;
    public String qrData;
    public boolean qrEnabled;
    public int qrRetryCount;
    public String upiId;
    public boolean loggedIn;
    public boolean settlementRequired;
    public String lastError;
    public boolean demoMode;
    public String currentRequest;
    public String requestPayload;
    public Handler mainThreadHandler;
    public String storeName;
    public String storeAddress;
    public String storeCity;
    public String storePhone;
    public String footerText;
    public String headerText;
    public String promoText;
    public String supportNumber;
    public boolean receiptLoaded;
    public int receiptLineCount;
    public String receiptText;
    public int maxEmiTenure;

    public PosApplication(Context context) {
        // Serial Port Profile UUID
        sppUuid = "00001101-0000-1000-8000-00805F9B34FB";
        connected = false;
        merchantId = "NA";
        terminalId = "NA";
        deviceSerial = "NA";
        cardNumber = "NA";
        cardHolderName = "NA";
        signatureRequired = false;
        transactionType = "SALE";
        pinRequired = false;
        offlineMode = false;
        accountTypeKey = "accountType";
        rrn = "NA";
        authCode = "NA";
        floorLimitText = "10";
        // Both Float fields start at 10.0, matching floorLimitText "10". The text and the two
        // numbers are separate fields, so changing one does not update the others.
        maxFloorLimit = floorLimit = 10.0F;
        tipPercent = "00";
        tipAmount = "0";
        customerName = "";
        cashAmount = "0";
        saleKey = "sale";
        cashKey = "cash";
        chequeKey = "cheque";
        cashbackWithPurchaseKey = "CBWP";
        purchaseWithCashbackKey = "PWCB";
        balanceEnquiryKey = "BALANCE ENQUIRY";
        cashWithdrawalKey = "CASH WITHDRAWAL";
        brandEmiKey = "BRAND EMI";
        historyKey = "history";
        saleTipKey = "SaleTip";
        logonKey = "logon";
        tmkKey = "tmk";
        // The contactless branch of uiHandler writes "terminalTxnResult" and "transactionMode" as
        // literals. Renaming these keys does not change what that branch writes.
        terminalTxnResultKey = "terminalTxnResult";
        // The same "1" and "0" are written into terminalTxnResult for contactless reads.
        resultSuccess = "1";
        resultFailure = "0";
        responseCode = "";
        responseMessage = "";
        approvalCode = "";
        requestJson = new JSONObject();
        transactionArray = new JSONArray();
        historyArray = new JSONArray();
        responseJson = new JSONObject();
        invoiceCounter = "1";
        cashbackEnabled = false;
        tipEnabled = false;
        emiEnabled = false;
        totalAmount = "0.00";
        txnCount = "0";
        stan = "";
        voidEnabled = false;
        refundEnabled = false;
        invoiceNumber = "";
        // Both coordinates start at 0.0 until a location is assigned.
        longitude = latitude = 0.0;
        batchNumber = "";
        receiptPrinted = false;
        cardType = "";
        cardBrand = "";
        expiryDate = "";
        track2Data = "";
        emvData = "";
        pinBlock = "";
        ksn = "";
        aid = "";
        appLabel = "";
        tvr = "";
        tsi = "";
        cvmResult = "";
        issuerName = "";
        acquirerName = "";
        // Set together with currencyExponent and currencyName. Changing the currency means
        // updating all three.
        currencyCode = "0356";
        currencyExponent = "2";
        currencyName = "INR";
        merchantAddress = "";
        merchantCity = "";
        debugMode = false;
        printEnabled = true;
        extraData = new HashMap<>();
        signatureBytes = null;
        defaultMode = "2";
        errorMessage = "NA";
        prefsName = "MyPrefs";
        typeTransactionKey = "typeTransaction";
        actionKey = "action";
        transactionModeKey = "transactionMode";
        appVersion = "";
        emvEnabled = false;
        defaultSerialNumber = "8880197100005603384";
        pinBlockBytes = null;
        printCopies = 1;
        retryCount = 1;
        emiTenure = "0";
        emiAmount = "0.00";
        emiInterest = "0.00";
        emiProcessingFee = "0.00";
        emiTotalAmount = "0.00";
        emiProductCode = "";
        emiSchemeId = "";
        emiDiscount = "0.00";
        emiProductLabel = "Select EMI Product";
        emiBrandName = "";
        emiSelected = false;
        emiSerialNumber = "";
        emiValidated = false;
        emiStatus = "NA";
        showReceipt = true;
        reversalPending = false;
        customerMobile = "";
        customerEmail = "";
        panHash = "";
        bankCode = "";
        walletId = "";
        emiJson = new JSONObject();
        rdServicePackage = "com.nextbiometrics.onetouchrdservice";
        balanceAmount = "0.00";
        aadhaarNumber = "";
        bankIin = "";
        pidData = "";
        biometricData = "";
        deviceInfoText = "";
        // SimpleDateFormat keeps mutable state and is not thread-safe, so this instance should be
        // used from one thread at a time.
        dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy:HH:mm:ss");
        connectionMode = ConnectionMode.BLUETOOTH;
        bluetoothName = "";
        // Bound to the main looper whatever thread runs the constructor, so handleMessage always
        // runs on the UI thread.
        connectionHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                if (what != 0) {
                    if (what != 1) {
                        if (what == 2) {
                            // Switch the reader to the built-in UART port
                            PrinterCommander.getInstance().execute(PrinterCommander.defaultCommand);
                            // Order matters here. Port type and mode are set, the address is
                            // stored on this object and copied to the terminal, and only then is
                            // openUart called.
                            PosApplication.accessSetPortType(PosApplication.this, ConfigCallback.PortType.UART);
                            Logger.log("+++++++UART");
                            PosApplication.accessSetConnectionMode(PosApplication.this, ConnectionMode.UART);
                            PosApplication.accessSetDeviceAddress(PosApplication.this, "/dev/ttyMT0");
                            PosApplication.getTerminal(PosApplication.this)
                                    .setDeviceAddress(PosApplication.accessDeviceAddress(PosApplication.this));
                            PosApplication.getTerminal(PosApplication.this).openUart();
                        }
                    } else {
                        // Message 1 only runs the default printer command. Message 2 runs it too
                        // before switching ports.
                        PrinterCommander.getInstance().execute(PrinterCommander.defaultCommand);
                    }
                } else {
                    PowerManager systemService = (PowerManager) PosApplication.this.getAppContext().getSystemService("power");
                }
            }
        };
        connectionAttempts = 0;
        secretKeyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Only message 2 is acted on. A JSONException from loadConfig is logged and the
                // message is dropped.
                if (message.what == 2) {
                    try {
                        AppContext.getInstance().loadConfig(PosApplication.accessSecretKey2(PosApplication.this));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        deviceKeyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Only message 2 is acted on. Any exception, runtime ones included, is logged and
                // swallowed so it never reaches the main looper.
                if (message.what == 2) {
                    try {
                        PosApplication app = PosApplication.this;
                        PosApplication.accessProcessDeviceKey(app, PosApplication.accessDeviceKey(app));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        modelCode = "MD23";
        responseCodes = new String[]{"00", "01", "02", "04", "06", "08", "26", "27", "28", "52", "53", "54", "58", "59", "60",
                "61", "62", "63"};
        lastResponseCode = "NA";
        lastTransactionId = "";
        nfcEnabled = false;
        // Unlike the other handlers, this one binds to the looper of the thread running the
        // constructor. That thread must therefore have a Looper, or the Handler constructor
        // throws.
        timeoutHandler = new Handler();
        settlementStatus = "NA";
        settlementDate = "";
        pendingCount = "0";
        encryptionKey = null;
        encryptedData = "";
        keysLoaded = false;
        // Dispatches terminal events on the main thread by message code. 1701 pushes the EMV list,
        // 2001 calls handleConnected, 5001 runs the controller, 8003 completes a contactless read
        // and 9001 runs cancelPayment. The 1002 to 1024 codes issue reader commands or status
        // text, and unknown codes are ignored.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                if (what != 1701) {
                    if (what != 2001) {
                        if (what != 5001) {
                            if (what != 8003) {
                                if (what != 9001) {
                                    switch (what) {
                                        case 1002:
                                            {
                                                PosApplication.getTerminal(PosApplication.this)
                                                        .connectBluetoothDevice(true, 25, PosApplication.accessDeviceAddress(PosApplication.this));
                                                return;
                                            }
                                        case 1003:
                                            PosApplication.getTerminal(PosApplication.this).doTrade(30);
                                            return;
                                        case 1004:
                                            {
                                                // Fourteen digits in the device's default time zone.
                                                // Message 1022 sends the same format through
                                                // sendTerminalTime.
                                                String time = new SimpleDateFormat("yyyyMMddHHmmss")
                                                        .format(Calendar.getInstance().getTime());
                                                PosApplication.getTerminal(PosApplication.this).sendTime(time);
                                                return;
                                            }
                                        case 1005:
                                            PosApplication.this.displayStatus("Enter PIN..");
                                            Logger.log("1005--getTranscationMap().get(maskedPAN)::::::::::"
                                                    + PosApplication.this.getResultMap().get("maskedPAN"));
                                            break;
                                        case 1006:
                                            Logger.log("1006--getTranscationMap().get(maskedPAN)::::::::::"
                                                    + PosApplication.this.getResultMap().get("maskedPAN"));
                                            PosApplication.this.displayStatus("Enter PIN..");
                                            break;
                                        default:
                                            switch (what) {
                                                case 1011:
                                                    PosApplication.this.displayStatus("Signature Required.");
                                                    // 0 is View.VISIBLE, so the signature layout must
                                                    // exist before 1011 is posted.
                                                    PosApplication.this.getSignatureLayout().setVisibility(0);
                                                    return;
                                                case 1012:
                                                    PosApplication.this.displayStatus("Processing...");
                                                    return;
                                                case 1013:
                                                    {
                                                        Logger.debug(PosApplication.this.isTransactionFinished()
                                                                + "--setObjectOfResultData ::: resultData.getReason*******************"
                                                                + PosApplication.this.resultData.getReason());
                                                        if (!PosApplication.this.isTransactionFinished()) {
                                                            // finishTransaction runs only while the transaction
                                                            // is unfinished, but the listener is called on every
                                                            // 1013, so a repeated 1013 delivers resultData
                                                            // again. transactionListener must be set before this
                                                            // message arrives.
                                                            PosApplication.this.finishTransaction("1013", true);
                                                            PosApplication.this.setTransactionActive(false);
                                                        }
                                                        PosApplication app = PosApplication.this;
                                                        app.transactionListener.onResult(app.resultData);
                                                        return;
                                                    }
                                                case 1014:
                                                    PosApplication.getTerminal(PosApplication.this).confirmTransaction();
                                                    return;
                                                default:
                                                    switch (what) {
                                                        case 1020:
                                                            PosApplication.getTerminal(PosApplication.this)
                                                                    .showDisplay(ConfigCallback.DisplayMessage.UNALLOWED_LOW_TRADE);
                                                            // The low-amount notice is shown first, then card
                                                            // checking restarts. Message 1023 follows the same
                                                            // show-then-check order.
                                                            PosApplication.getTerminal(PosApplication.this).doCheckCard(30);
                                                            return;
                                                        case 1021:
                                                            PosApplication.getTerminal(PosApplication.this).resetPosStatus();
                                                            return;
                                                        case 1022:
                                                            {
                                                                String time = new SimpleDateFormat("yyyyMMddHHmmss")
                                                                        .format(Calendar.getInstance().getTime());
                                                                PosApplication.getTerminal(PosApplication.this).sendTerminalTime(time);
                                                                return;
                                                            }
                                                        case 1023:
                                                            PosApplication.getTerminal(PosApplication.this)
                                                                    .showDisplay(ConfigCallback.DisplayMessage.SWIPE_INSERT_CARD);
                                                            PosApplication.getTerminal(PosApplication.this).startCardCheck();
                                                            return;
                                                        case 1024:
                                                            PosApplication.getTerminal(PosApplication.this).getPosInfo();
                                                            Logger.debug("PosInfo");
                                                            return;
                                                        default:
                                                            return;
                                                    }
                                            }
                                    }
                                    // Cases 1005 and 1006 fall through to the PIN request
                                    PosApplication.getTerminal(PosApplication.this)
                                            .getPin(1, 0, 10, "PLS INPUT PIN", PosApplication.this.getResultMap().get("maskedPAN"), "",
                                            30);
                                } else {
                                    PosApplication.cancelPayment(PosApplication.this);
                                }
                            } else {
                                try {
                                    // This handler runs on the main looper, so the pause blocks
                                    // the UI thread for 200 ms before the batch data is read.
                                    Thread.sleep(200L);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                TlvParser tlvParser = new TlvParser();
                                Map map = PosApplication.this.getResultMap();
                                // Batch data is fetched from the terminal only when none is
                                // stored. With stored data the map goes on to processTransaction
                                // without parsing and without any transactionMode set here.
                                if (PosApplication.this.getStoredBatchData() == null) {
                                    Hashtable hashtable = PosApplication.getTerminal(PosApplication.this).getNfcBatchData();
                                    Logger.log("nfc batchdata: " + hashtable);
                                    String batchText = "\nNFCbatchData: " + (String) hashtable.get("tlv");
                                    map.put("h", hashtable.get("tlv"));
                                    try {
                                        // A parse failure is logged and the tags are left out.
                                        // Without 9F26 and 9F27 the read then falls to mode 6.
                                        map.putAll(tlvParser.parse((String) hashtable.get("tlv")));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // An application cryptogram (9F26) with its info data (9F27) marks an online contactless read
                                    if (map.get("9F26") != null && map.get("9F27") != null
                                            && ((String) map.get("9F26")).length() > 10
                                            && ((String) map.get("9F27")).length() > 1) {
                                        new StringBuilder().append(batchText).append("transactionMode").append(": ")
                                                .append("7").append("\n");
                                        // These literals match resultSuccess and resultFailure.
                                        // The transactionMode written here is provisional: the AIP
                                        // test below can still raise it to 7 or lower it to 6.
                                        map.put("terminalTxnResult", "1");
                                        map.put("transactionMode", "7");
                                        map.put("9F39", "07");
                                    } else {
                                        new StringBuilder().append(batchText).append("transactionMode").append(": ")
                                                .append("6").append("\n");
                                        map.put("terminalTxnResult", "0");
                                        map.put("transactionMode", "6");
                                        map.put("9F39", "06");
                                    }
                                    String aip = (String) map.get("82");
                                    String entryMode = (String) map.get("9F39");
                                    if (aip != null && !aip.equals("") && entryMode != null && !entryMode.equals("")) {
                                        // The two characters after the first AIP byte are parsed
                                        // as a decimal number, not hex, and toBinaryString of any
                                        // positive value begins with "1". So this test passes
                                        // unless those characters are "00". For example, "1980"
                                        // gives 80, which is binary "1010000". A hex letter in
                                        // that position, such as "3C", makes parseInt throw, and
                                        // an AIP shorter than four characters makes substring
                                        // throw.
                                        if (Integer.toBinaryString(Integer.parseInt(aip.substring(2, 4))).substring(0, 1)
                                                .equals("1") || entryMode.equals("07")) {
                                            map.put("transactionMode", "7");
                                            // Precondition: tag 9F34 must be in the map here, and
                                            // getAmount() must return a parseable number. When
                                            // 9F34 starts with "4203" and the amount is above
                                            // 2000, message 1006 is posted instead, which shows
                                            // the PIN prompt and requests a PIN.
                                            // processTransaction is then not called for this read.
                                            if (((String) map.get("9F34")).startsWith("4203")
                                                    && Float.parseFloat(PosApplication.this.getAmount()) > 2000.0F) {
                                                PosApplication.this.sendHandlerMessage(1006);
                                                return;
                                            }
                                        }
                                    } else {
                                        // Without an AIP (tag 82) or entry mode the mode is forced
                                        // to 6, even when the cryptogram test above chose 7.
                                        map.put("transactionMode", "6");
                                    }
                                } else {
                                    new StringBuilder().append("\nNFCbatchData: ").append(PosApplication.this.getStoredBatchData());
                                }
                                if ((map.get("57") == null ? "" : (String) map.get("57")).equals("")) {
                                    (map.get("9F6B") == null ? "" : (String) map.get("9F6B")).equals("");
                                }
                                Logger.log("Content::::::::::" + PosApplication.this.getResultMap() + "\n----"
                                        + PosApplication.this.getResultMap().get("transactionMode"));
                                PosApplication.this.setTransactionMap(map);
                                PosApplication app = PosApplication.this;
                                app.processTransaction(app.getResultMap());
                            }
                        } else {
                            PosApplication.this.terminalController.process();
                        }
                    } else {
                        PosApplication.this.handleConnected();
                    }
                } else {
                    PosApplication.getTerminal(PosApplication.this)
                            .processMessage(ConfigCallback.MessageType.update, PosApplication.this.getEmvList());
                }
            }
        };
        sessionTimeout = 120;
        processingCode = "000000";
        mcc = "";
        merchantCategory = "";
        terminalLocation = "";
        autoSettle = false;
        settlementCount = "0";
        verifoneHelper = null;
        deviceServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The wrapped binder is stored both in the static DeviceServiceHolder and in the
                // local, and the lookups below go through the holder.
                com.vfi.smartpos.deviceservice.aidl.k_2 service = DeviceServiceHolder.deviceService = com.vfi.smartpos.deviceservice.aidl.k_2.a_2.bd(binder);
                try {
                    // A RemoteException from any lookup stops the sequence. This field and every
                    // one after it keep their previous values.
                    PosApplication.this.deviceService = service.WT();
                    PosApplication.this.cardService = DeviceServiceHolder.deviceService.WX();
                    PosApplication.this.pinService = DeviceServiceHolder.deviceService.iW(1);
                    PosApplication.this.auxService = DeviceServiceHolder.deviceService.WO();
                    PosApplication.this.deviceService2 = DeviceServiceHolder.deviceService.WP();
                    PosApplication.this.keyManagerService = DeviceServiceHolder.deviceService.WY();
                    PosApplication.this.deviceService3 = DeviceServiceHolder.deviceService.WS();
                    Logger.debug("DEVICE:::VF:: " + DeviceServiceHolder.deviceService.WU().OE() + " :: "
                            + DeviceServiceHolder.deviceService.WU().getModel());
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {}
        };
        serviceBound = false;
        deviceModel = "";
        nameList = new ArrayList<>();
        valueList = new ArrayList<>();
        posInfo = null;
        qrData = "";
        qrEnabled = false;
        qrRetryCount = 0;
        upiId = "";
        loggedIn = false;
        settlementRequired = false;
        lastError = "";
        demoMode = false;
        currentRequest = "default";
        requestPayload = "";
        mainThreadHandler = new Handler(Looper.getMainLooper());
        storeName = "";
        storeAddress = "";
        storeCity = "";
        storePhone = "";
        footerText = "";
        headerText = "";
        promoText = "";
        supportNumber = "";
        receiptLoaded = false;
        receiptLineCount = 0;
        receiptText = "";
        maxEmiTenure = 12;
        // Runs after every field default is set, so initialize can overwrite any of them. Calling
        // it earlier would let these defaults replace its values.
        initialize(context);
    }

    public static BluetoothSocket accessBluetoothSocket(PosApplication app) {
        return app.bluetoothSocket;
    }

    public static void accessSetPortType(PosApplication app, ConfigCallback.PortType portType) {
        app.setPortType(portType);
    }

    /**
     * Builds the single instance on the first call. Later calls ignore their context argument and
     * return the same object.
     */
    public static PosApplication createMp63Helper(Context context) {
        if (instance == null) {
            instance = new PosApplication(context);
        }
        return instance;
    }

    /**
     * Returns Build.MODEL and logs it on every call.
     */
    public static String getDeviceModel2() {
        String model = Build.MODEL;
        Logger.log("Model :" + model);
        return model;
    }

    public static String accessSecretKey2(PosApplication app) {
        return app.getSecretKey2();
    }

    public static String accessDeviceKey(PosApplication app) {
        return app.getDeviceKey();
    }

    public static Handler getMainHandler(PosApplication app) {
        return app.mainHandler;
    }

    /**
     * Reached from uiHandler message 9001. It only runs launchSetupTask.
     */
    public static void cancelPayment(PosApplication app) {
        app.launchSetupTask();
    }

    public static String accessDeviceAddress(PosApplication app) {
        return app.deviceAddress;
    }

    /**
     * Returns the address it stored so the call can be used inside an expression.
     */
    public static String accessSetDeviceAddress(PosApplication app, String address) {
        app.deviceAddress = address;
        return address;
    }

    /**
     * Returns the mode it stored so the call can be used inside an expression.
     */
    public static ConnectionMode accessSetConnectionMode(PosApplication app, ConnectionMode mode) {
        app.connectionMode = mode;
        return mode;
    }

    public static boolean accessProcessDeviceKey(PosApplication app, String key) {
        return app.processDeviceKey(key);
    }

    /**
     * The handlers reach the terminal only through this accessor, so terminal must be set before
     * any reader message is posted.
     */
    public static ConfigCallback getTerminal(PosApplication app) {
        return app.terminal;
    }

    public static void accessApplyValue(PosApplication app, String value) {
        app.applyValue(value);
    }
}
