/*
 * Holds the shared state and control flow of a card-payment terminal library in one lazily created
 * object, whose public fields carry transaction, session and reader state. The reader is chosen by
 * device model and by vendor or connection-mode strings, and its events reach uiHandler as
 * numbered messages handled on the main thread. Requests leave through sendTransaction. Replies
 * return through handleResponse or handleDecryptedResponse, then go to processResponse on success
 * or handleTransactionResponse on error, and end at the Dispatcher. Results for the user go
 * through publishResult and message 1013 to transactionListener. Offline transactions are stored,
 * then posted one record at a time.
 */
package app.pos;

import com.dravabex.R;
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
import b9.TlvItem;
import b9.TlvParser;
import vpos.ConfigCallback;
import android.util.Base64;
import android.util.Patterns;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import printer.PrinterInstance;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import android.bluetooth.BluetoothDevice;
import java.io.StringWriter;
import java.util.UUID;
import mp63.ConnectMode;
import mp63.Mp63Helper;
import mp63data.ConnectResult;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedHashMap;
import android.content.Intent;
import android.provider.Settings;
import java.util.HashSet;
import java.util.Set;
import app.pos.TransactionController;
import vl.PairedDeviceStore;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import java.util.Collections;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import pinpad.PinpadService;
import pinpad.TlvUtils;
import android.widget.Toast;

public class PosApplication extends Application implements CardReaderListener, DeviceEventListener {


    /**
     * The transport the reader uses. connectionMode starts as BLUETOOTH, and message 2 of
     * connectionHandler switches it to UART. The string returned by getConnectionMode is a
     * separate field and is not derived from this enum.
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
     * Same constants as ConnectionMode, but held in connectionType. The USB branch of
     * onDeviceItemClick sets it to OTG after opening the CDC-ACM device.
     */
    public enum ConnectionType {
        BLUETOOTH, AUDIO, UART, USB, OTG, BLUETOOTH_BLE;
    }


    /**
     * Filled only by createMp63Helper on its first call. A PosApplication built with new elsewhere
     * is not stored here, so a later createMp63Helper call would build a second object.
     */
    public static PosApplication instance;
    public String serialNumber;
    public TelephonyManager telephonyManager;
    public boolean bluetoothEnabled;
    public int selectedIndex;
    public AppContext appState;
    public String imei;
    public String imsi;
    public TransactionType dataStore;
    public String simSerial;
    public String txnReference;
    /**
     * Receives resultData when uiHandler handles message 1013, which publishResult posts. It must
     * be set before any result is published, or that handler throws NullPointerException.
     */
    public TransactionStatusListener transactionListener;
    public boolean initialized;
    public String firmwareVersion;
    /**
     * Rebuilt by every publishResult call, so the listener sees only the latest outcome; message
     * 1013 reads it again when delivering.
     */
    public TransactionResult resultData;
    public session.SessionManager sessionManager;
    public String[] emiTenures;
    public SharedPreferences preferences;
    public BluetoothSocket bluetoothSocket;
    public String deviceAddress;
    public String sessionId;
    public Activity currentActivity;
    public boolean running;
    public StringBuilder logBuffer;
    public Thread connectThread;
    public String authToken;
    public BluetoothAdapter bluetoothAdapter;
    public String bluetoothAddress;
    public FrameLayout signatureLayout;
    public String[] bankNames;
    public com.vfi.smartpos.deviceservice.aidl.IBeeper deviceService;
    public String selectedBank;
    public com.vfi.smartpos.deviceservice.aidl.IMagCardReader cardService;
    public String selectedAccount;
    public com.vfi.smartpos.deviceservice.aidl.IPinpad pinService;
    public String selectedTenure;
    public com.vfi.smartpos.deviceservice.aidl.ILed auxService;
    public String selectedProduct;
    public com.vfi.smartpos.deviceservice.aidl.IEMV deviceService2;
    public int selectedPosition;
    public com.vfi.smartpos.deviceservice.aidl.key_manager.ISecurityManager keyManagerService;
    public String displayMessage;
    public String posId;
    public ReceiptBuilder receiptBuilder;
    public com.vfi.smartpos.deviceservice.aidl.IPrinter deviceService3;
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
    /**
     * Main-looper handler returned by getMainHandler. startMessageThread replaces it with a new
     * main-looper handler before starting its thread.
     */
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
    /**
     * The requested transaction kind, written by setTransactionTypeEnum. handleTransaction
     * completes with it, publishResult writes it into the payload as transType, and
     * handleTransactionResponse2 stops at MSR entry when it is EMI_SALE.
     */
    public AppContext.TransactionType pendingTxnState;
    public Thread readerThread;
    public String remarks;
    public String referenceNumber;
    public Context uiContext;
    public String[] tenureOptions;
    public UsbDevice usbDevice;
    public Spinner bankSpinner;
    public String mobileNumber;
    public String language;
    public AppContext.TransactionType cardListener;
    public Context activityContext;
    public int retryLimit;
    public HashMap<String, String> ctlsDataMap;
    public String transactionStatus;
    public HashMap<String, String> cacheMap;
    /**
     * Per-card tag map returned live by getResultMap: TLV tags plus keys such as maskedPAN,
     * transactionMode and tcResult. putAccountMap swaps in a new HashMap instead of editing this
     * one, so code holding an older reference keeps the old contents. clearTagMap empties it in
     * place.
     */
    public Map<String, String> cardMap = new HashMap<>();
    public String emailId;
    public String orderId;
    public String sppUuid;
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
    public String accountTypeKey;
    public String rrn;
    public String authCode;
    public String floorLimitText;
    public Float floorLimit;
    public Float maxFloorLimit;
    public String tipPercent;
    public String tipAmount;
    public String customerName;
    public String cashAmount;
    public String saleKey;
    public String cashKey;
    public String chequeKey;
    public String cashbackWithPurchaseKey;
    public String purchaseWithCashbackKey;
    public String balanceEnquiryKey;
    public String cashWithdrawalKey;
    public String brandEmiKey;
    public String historyKey;
    public String saleTipKey;
    public String logonKey;
    public String tmkKey;
    public String terminalTxnResultKey;
    public String resultSuccess;
    public String resultFailure;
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
    public String defaultMode;
    public String errorMessage;
    public String prefsName;
    public String typeTransactionKey;
    public String actionKey;
    public String transactionModeKey;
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
    /**
     * Main-looper handler built in the constructor. The serial branch of onDeviceItemClick sends
     * it message 0 and then message 2.
     */
    public Handler connectionHandler;
    public int connectionAttempts;
    /**
     * Reads its argument through accessSecretKey2, which returns currentDate as stored by
     * setCurrentDate, so setCurrentDate must run before message 2 is sent.
     */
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
    /**
     * Created anew by showConnectDialog and set back to null by dismissConnectDialog once
     * dismissed. publishResult, processResponse and handleTransactionResponse all dismiss it
     * first.
     */
    public CardReaderDialog connectDialog;
    public boolean cashEnabled;
    public int maxAttempts;
    public String bankName;
    public String bankName2;
    public TransactionController mf919Device;
    /**
     * Key and offline-data store built in initialize. It backs device ids, offline keys, BIN
     * tables, stored offline requests, and the encrypt and decrypt helpers.
     */
    public KeyManager binStore;
    public String[] availableDevices;
    public SharedPreferences prefs;
    public SaleType saleType;
    public String loginStatus;
    public String currentDate;
    public String accountNumber2;
    public boolean receiptEnabled;
    public String cachedKey;
    public String merchantName;
    public String statusMessage;
    public String secretKey;
    /**
     * Optional listener. handleResponse notifies it instead of handling an error itself, while
     * handleDecryptedResponse notifies it and also handles the error.
     */
    public TransactionListener cardReaderState;
    /**
     * Final receiver of host replies through onSuccess and onFailure, set by setResponseCallback.
     * Many response paths call it without a null check, so it must be set before the first
     * request.
     */
    public Dispatcher dispatcher;
    public String authCode3;
    public boolean busy2;
    public String apiEndpoint;
    public String debitExpiry;
    public String accountTypeKey2;
    public String deviceModel2;
    public String osVersion;
    public String manufacturer;
    public boolean batchOpen;
    public boolean offlineSupported;
    public String traceNumber;
    public String expMonth;
    public String expYear;
    /**
     * Card bytes kept between reads. setResponseBytes stores "NA" bytes for null, clearCardData
     * sets it to null, and getCardDataString turns it into text through decryptBytes.
     */
    public byte[] cardData;
    public String errorDetail;
    public boolean cardPresent;
    public String phoneNumber;
    public Handler pinHandler;
    public String ackCode;
    public String authStatus;
    public String pinValue;
    public boolean cashFlag;
    public String pinText;
    public boolean declined;
    public boolean connectedFlag = false;
    public String customerPhone;
    /**
     * Second store built in initialize. It counts, queries and deletes stored offline records by
     * stored user name, and keeps the temporary and main keys.
     */
    public KeyStorage helperState;
    public String connectionKey;
    public com.vfi.smartpos.deviceservice.aidl.IEMV emvService;
    public KeyManager keyManager;
    public String keyData;
    public com.vfi.smartpos.deviceservice.aidl.IPrinter printerService;
    public boolean autoSave;
    public JSONObject posInfoObject;
    public String userName;
    public String[] buttonLabels;
    public HashMap<String, Bitmap> bitmapCache;
    public String accountNo;
    public String batchNo;
    public JSONArray batchArray;
    public boolean approved;
    public String branchCode;
    public String invoiceNo;
    public String result;
    public String encryptedTrack;
    public String currency;
    public String cardTypeName;
    public String lastMessage;
    public SimpleDateFormat dateFormat;
    public String[] qrTagNames;
    public String accountType;
    public boolean isInitialized;
    public boolean refundFlag;
    public String hostResponse;
    public TelephonyManager manager;
    public String terminalCode;
    /**
     * Protocol object for the reader reached over the RFCOMM socket, created on connectThread in
     * onDeviceItemClick. continueTransaction, refreshDevice, onUsbConnected and the account-type
     * callbacks use it for the vendor whose reader runs through it.
     */
    public TerminalProtocol deviceManager;
    public Activity activity;
    /**
     * Current reader interface, replaced by every openDevice call. getTerminal returns it to the
     * handlers, and many methods call it without a null check, so no reader message may be handled
     * before a device is opened.
     */
    public ConfigCallback posDevice;
    public Thread workerThread;
    public LocationActivity activityRef;
    public String sdkVersion;
    public String callbackUrl;
    public String requestMessage;
    public String txnCounter;
    public String lastResponse;
    public String deviceName2;
    public String deviceName3;
    public String printText;
    /**
     * Last type given to setPostType. sendTransaction sets it before any check, so it holds the
     * requested type even when the request is refused.
     */
    public AppContext.TransactionType postType;
    public String accountNumber3;
    public boolean processing;
    public boolean isTransacting;
    public String debugLog;
    public String appId;
    public JSONArray cardAppList;
    public boolean offlineFlag;
    public String acquirerStatus;
    public String defaultPin;
    public String pinTag;
    public String nullText;
    public String printTag;
    public String pinKey;
    public boolean isWalletTxn;
    public boolean isCancelled;
    public String amountValue;
    public JSONObject jsonPayload;
    public String pendingSelection;
    public String receiptFooter;
    public ConnectionType connectionType;
    public String aidText;
    public String tgName;
    public String readerState;
    public boolean spiTransaction;
    public String pendingCommand;
    public String lastOperationTime;
    public String offlineTxnReceiptJson;
    public boolean cancelFlag;
    public boolean debitCard;
    public int batchCount;
    public int formatId;
    /**
     * Receives display commands from displayCommand when no network is available.
     */
    public AppStatus listener;
    public String sessionLabel;
    public boolean busy;
    /**
     * Reader-listener singleton from PosTransactionListener.getInstance, refreshed by openDevice.
     * It checks BINs for offline sales and receives host EMV data for the USB group.
     */
    public PosTransactionListener binValidator;
    /**
     * Set by openMp63Device. Message 5001 starts its transaction, and handleEmvData hands it host
     * EMV data for the vendor that the "MP-" branch of onDeviceItemClick records.
     */
    public TerminalController mp63Device;
    public String keySyncFlag;
    public String posSerial;
    public String currentTransactionId;
    public String emvTags;
    public boolean isRunning;
    public String cardHolder;
    public LocationActivity cardReader;
    public String cardExpiry;
    public Map<String, String> dataMap;
    public boolean debugMode2;
    public String cardNumber2;
    public String defaultTip;
    public String sdkName;
    public String defaultOne;
    public String responseText;
    public boolean hasEmv;
    public String bankCode3;
    public String cardTypeCode;
    public String currencyCode2;
    public boolean autoReversal;
    public boolean debugMode3;
    public boolean lockedFlag;
    public String cardTrack;
    public String cardNumber3;
    public String transactionDate;
    public String transactionTime;
    public boolean testMode;
    public Handler handler;
    public JSONObject emvPayload;
    public String partnerId;
    public String amountText;
    public String descriptionText;
    public int timeoutSeconds;
    public int loginTimestamp;
    public AppContext transactionManager;
    public Thread thread;
    public String pendingTransAmount;
    public FrameLayout container;
    public String[] deviceNames;
    public com.vfi.smartpos.deviceservice.aidl.IMagCardReader cardService2;
    public String cardOwner;
    public String arqc;
    public com.vfi.smartpos.deviceservice.aidl.ILed keyService;
    public String terminalVerificationResult;
    public int keyLength;
    /**
     * Latest host reply, set by setCurrentRequest and read by getResponseHolder. handleUpdateTc,
     * handleSignatureResult and printBharatQr reuse its JSON.
     */
    public ResponseCode currentRequest2;
    public com.vfi.smartpos.deviceservice.aidl.key_manager.ISecurityManager scurityManager;
    public String adfRequired;
    public com.vfi.smartpos.deviceservice.aidl.IPrinter securityNativeApi;
    public String dataJsonWrapper;
    public Float tax;
    public String tip;
    public String adfSkippedReason;
    public boolean syncPending;
    public boolean busyFlag;
    public String modelName;
    public String authMode;
    public boolean signatureFlag;
    public String description;
    public String cardStatus;
    public String errorText;
    public String receiptHeader;
    public Float amountFloat2;
    public Float floatLimit;
    public String transactionIdValue;
    public String appType;
    public String bankCode2;
    public String receiptTitle;
    public boolean autoSettlement;
    public String nii;
    public String unPredictableNumber;
    public String status;
    public String countryCode;
    public String storeCode;
    public String truncatedPan;
    public String regNumber;
    public String cardSequence;
    public String libraryName;
    public String logFolder;
    public String receiptBody;
    public String cvvData;
    public byte[] dataBytes;
    public String authCode4;
    public String balanceText;
    public String batchNo2;
    public String authCode5;
    public String emvOnline;
    public String customerId;
    public Handler printHandler;
    public boolean emvResult;
    public Handler updateTcHandler;
    public boolean mobileGridStatus;
    public String statusText;
    public String issuerCountry;
    public boolean featureEnabled;
    public String debitOrCredit;
    public String emiBankName;
    public int keyType;
    public String connectionModeName;
    public String customerPhone2;
    public ServiceConnection serviceConnection;
    public String finalRC;

    /**
     * Report object for one offline posting run. onPostPerformed fills it when the queue empties,
     * publishes it, then replaces it with a new object.
     */
    public JSONObject finalResult;
    /**
     * Holds the successTransactions and failedTransactions arrays when a posting run ends. The
     * same object is reused across runs, so its two keys are overwritten each time.
     */
    public JSONObject postingReport;
    public String apiKey;
    public FrameLayout rootLayout;
    public String expiry;
    public String authCode2;
    public String saleType2;
    public String batchNumberValue;
    public String authCode9;
    public String connectionType2;
    public String chipStatus;
    public String mdKeyName;
    public Handler uiHandler2;
    public String offlineUrl;
    public String batchLabel;
    public String invoiceId;
    public String sessionToken;
    public String extraInfo;
    public TransactionController deviceCPrinter;
    public boolean pinVerified;
    public TerminalProtocol terminalProtocol;
    public String terminalInfo;
    public com.vfi.smartpos.deviceservice.aidl.IMagCardReader cardDeviceService;
    public com.vfi.smartpos.deviceservice.aidl.IPinpad pinPadService;
    public com.vfi.smartpos.deviceservice.aidl.IEMV baseDeviceService;
    public String deviceSerialNo;
    public com.vfi.smartpos.deviceservice.aidl.IPrinter printerDeviceService;
    public String cardCode;
    public boolean mIsRunning;
    public ArrayList<String> tagList;
    public String printerSerialNo;
    public String initVersion;
    public String hardwareVersion;
    public String tpnName;
    public AppContext.TransactionType lastTransactionType;
    public TransactionController transactionController;
    public String[] merchantNames;
    public Spinner merchantSpinner;
    public String deviceVendor;
    public HashMap<String, String> stringMap;
    public String batchId;
    public String paymentCode;
    public String transactionMode;
    public String cashBackAmount;
    public String offlineAmount;
    public String merchantAcqId;
    public String merchantAdditionalData;
    public String acceptorTerminalId;
    public JSONArray cappArray;
    public String hsmStatus;
    public String errorCode = "";
    public String baseAmount;
    public String retrievalRefNo;
    public String name;
    public String operator;
    public String pendingResponse;
    public String emvPinBlock;
    public String transactionSubType;
    public String keyIndex;
    public byte[] responseBytes;
    public int keySlot;
    public int ksnCounter;
    public String accessCode;
    public String requestUrl;
    public String tipPercentage;
    public String productCode;
    public String encryptedKey;
    public String terminalStatus;
    public String extraAmount;
    public String loginTime;
    public String brandEmi;
    public boolean signatureCaptured;
    public String posOperationType;
    public String blinkMessage;
    public boolean loginFlag;
    public boolean tpinEnabled;
    public boolean msrKeySet;
    public boolean logoOnKeypad;
    public String menuItemCancel;
    public String amountFormat;
    public String selectedDevice;
    public String deviceId;
    public String requestType;
    public String sessionKey;
    public String walletName;
    public String billId;
    public boolean autoPrint;
    /**
     * The dialog that showProgressDialog updates. It is separate from connectDialog, which
     * showConnectDialog creates.
     */
    public CardReaderDialog connectDialog2;
    public com.vfi.smartpos.deviceservice.aidl.key_manager.ISecurityManager keyManager2;
    public String transactionId2;
    public AppContext.TransactionType previousTxnType;
    public String cardHolderName3;
    public String merchantRegMobile;
    public boolean emvFlag;
    public String reTypePin2;
    public Float amountFloat;
    public String bankName4;
    public String terminalModel;
    public Double cashBackValue;
    public String binFetchRemark;
    public String emiAllowedFlag;
    public String customerName2;
    public String currencyValue;
    public String bankName3;
    public String adminPassword;
    public String offlineBinVersion;
    public String batchValue;


    /**
     * Sets field defaults and builds the handlers and the service connection, and only then calls
     * initialize. initialize may bind the device service with deviceServiceConnection, so that
     * connection must already exist when it runs.
     */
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
        // The chained assignment gives floorLimit and maxFloorLimit the same boxed 10.0, the value
        // floorLimitText holds as text.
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
        terminalTxnResultKey = "terminalTxnResult";
        // resultSuccess and resultFailure are the text forms "1" and "0", the same values message
        // 8003 writes as terminalTxnResult.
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
        longitude = latitude = 0.0;
        batchNumber = "";
        receiptPrinted = false;
        cardType = "";
        cardBrand = "";
        deviceAddress = "";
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
        currencyCode = "0356";
        // formatAmount reads this as the number of decimals, so "2" prints 12.5 as "12.50".
        // getStan and getDecimalPlaces also return it.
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
        dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy:HH:mm:ss");
        connectionMode = ConnectionMode.BLUETOOTH;
        bluetoothName = "";
        // Message 0 only looks up the power service. Message 1 runs the default printer command.
        // Message 2 runs that command too and then reopens the reader on the built-in UART port.
        // Other codes have no effect.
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
                            // setPortType(UART) calls openDevice, which replaces posDevice, so
                            // every getTerminal call after this line talks to the new UART device.
                            // The address must be set on that new device, not the old one.
                            PosApplication.accessSetPortType(PosApplication.this, ConfigCallback.PortType.UART);
                            AppLog.log("+++++++UART");
                            PosApplication.accessSetConnectionMode(PosApplication.this, ConnectionMode.UART);
                            // The port path is stored in deviceAddress first, so the next
                            // statement can copy it onto the terminal through accessDeviceAddress.
                            PosApplication.accessSetDeviceAddress(PosApplication.this, "/dev/ttyMT0");
                            PosApplication.getTerminal(PosApplication.this)
                                    .setDeviceAddress(PosApplication.accessDeviceAddress(PosApplication.this));
                            // openUart runs on the main thread, because this handler uses the main
                            // looper.
                            PosApplication.getTerminal(PosApplication.this).openUart();
                        }
                    } else {
                        PrinterCommander.getInstance().execute(PrinterCommander.defaultCommand);
                    }
                } else {
                    PowerManager systemService = (PowerManager) PosApplication.this.context.getSystemService("power");
                }
            }
        };
        connectionAttempts = 0;
        secretKeyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Only message 2 is acted on. A JSONException from handleResponse is logged and the
                // message is dropped.
                if (message.what == 2) {
                    try {
                        AppContext.getInstance().handleResponse(PosApplication.accessSecretKey2(PosApplication.this));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        // Message 2 stores currentDate, read through getDeviceKey, as a key through
        // processDeviceKey and binStore.insertKey. Any exception is printed and the message is
        // dropped.
        deviceKeyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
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
        // Handler() without a Looper binds to the looper of the constructing thread, so the
        // constructor must run on a thread that has one, such as the main thread.
        timeoutHandler = new Handler();
        settlementStatus = "NA";
        settlementDate = "";
        pendingCount = "0";
        encryptionKey = null;
        encryptedData = "";
        keysLoaded = false;
        // Central dispatcher for reader events on the main thread; sendHandlerMessage posts codes
        // here. 1701 pushes the EMV list to the reader, 2001 reports a connection, 5001 starts the
        // second reader's transaction, 8003 handles a contactless read and 9001 rebinds the device
        // service. The 1002 to 1024 codes in the switch drive the connect, trade, PIN, signature,
        // result and card-check steps. Codes it does not know are ignored.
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
                                                // Connects to the address stored in deviceAddress.
                                                // onDeviceItemClick and showAmountDialog set up that
                                                // address or state before sending 1002.
                                                PosApplication.getTerminal(PosApplication.this)
                                                        .connectBluetoothDevice(true, 25, PosApplication.accessDeviceAddress(PosApplication.this));
                                                return;
                                            }
                                        case 1003:
                                            PosApplication.getTerminal(PosApplication.this).doTrade(30);
                                            return;
                                        case 1004:
                                            {
                                                // The reader gets the local clock as a 14-digit
                                                // yyyyMMddHHmmss string.
                                                String time = new SimpleDateFormat("yyyyMMddHHmmss")
                                                        .format(Calendar.getInstance().getTime());
                                                PosApplication.getTerminal(PosApplication.this).sendTime(time);
                                                return;
                                            }
                                        // 1005 and 1006 differ only in the order of display and
                                        // log. Message 8003 sends 1006 for a mode-7 read whose
                                        // 9F34 starts with "4203" and whose amount is above 2000.
                                        case 1005:
                                            PosApplication.this.displayCommand("Enter PIN..");
                                            AppLog.log("1005--getTranscationMap().get(maskedPAN)::::::::::"
                                                    + PosApplication.this.getResultMap().get("maskedPAN"));
                                            break;
                                        case 1006:
                                            AppLog.log("1006--getTranscationMap().get(maskedPAN)::::::::::"
                                                    + PosApplication.this.getResultMap().get("maskedPAN"));
                                            PosApplication.this.displayCommand("Enter PIN..");
                                            break;
                                        default:
                                            switch (what) {
                                                case 1011:
                                                    PosApplication.this.displayCommand("Signature Required.");
                                                    // setVisibility(0) is View.VISIBLE. getFrameLayout
                                                    // returns container, so setContainer must have run,
                                                    // or this throws NullPointerException.
                                                    PosApplication.this.getFrameLayout().setVisibility(0);
                                                    return;
                                                case 1012:
                                                    PosApplication.this.displayCommand("Processing...");
                                                    return;
                                                case 1013:
                                                    {
                                                        // publishResult sends this code. isFinished guards
                                                        // against finishing the transaction a second time,
                                                        // but the listener is called on every 1013, so two
                                                        // publishResult calls give two callbacks.
                                                        AppLog.debug(PosApplication.this.isFinished()
                                                                + "--setObjectOfResultData ::: resultData.getReason*******************"
                                                                + PosApplication.this.resultData.getReason());
                                                        if (!PosApplication.this.isFinished()) {
                                                            PosApplication.this.finishTransaction("1013", true);
                                                            PosApplication.this.setTransacting(false);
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
                                                        // CASH_BACK in processResponse sends this after
                                                        // switching to SALE. The reader shows
                                                        // UNALLOWED_LOW_TRADE and then checks for a card.
                                                        case 1020:
                                                            PosApplication.getTerminal(PosApplication.this)
                                                                    .showDisplay(ConfigCallback.DisplayMessage.UNALLOWED_LOW_TRADE);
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
                                                            AppLog.debug("PosInfo");
                                                            return;
                                                        // Any other code inside these ranges is ignored.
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
                                    // cancelPayment only calls launchSetupTask, which rebinds the
                                    // device service when isX990 matches. On other models 9001
                                    // does nothing.
                                    PosApplication.cancelPayment(PosApplication.this);
                                }
                            } else {
                                // The 200 ms sleep runs on the main thread, because this handler
                                // uses the main looper, so it holds up UI work for that time.
                                try {
                                    Thread.sleep(200L);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                TlvParser tlvParser = new TlvParser();
                                // map is the live cardMap, so the tags written below are visible
                                // through getResultMap before putAccountMap copies them.
                                Map map = PosApplication.this.getResultMap();
                                if (PosApplication.this.getStoredBatchData() == null) {
                                    Hashtable hashtable = PosApplication.getTerminal(PosApplication.this).getNfcBatchData();
                                    AppLog.log("nfc batchdata: " + hashtable);
                                    String batchText = "\nNFCbatchData: " + (String) hashtable.get("tlv");
                                    // The raw TLV string is kept under key "h" beside the parsed
                                    // tags. A parse failure keeps only the tags read before it.
                                    map.put("h", hashtable.get("tlv"));
                                    try {
                                        for (TlvItem item : tlvParser.parse((String) hashtable.get("tlv"))) map.put(item.tag, item.value);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // An application cryptogram (9F26) with its info data (9F27) marks an online contactless read
                                    if (map.get("9F26") != null && map.get("9F27") != null
                                            && ((String) map.get("9F26")).length() > 10
                                            && ((String) map.get("9F27")).length() > 1) {
                                        new StringBuilder().append(batchText).append("transactionMode").append(": ")
                                                .append("7").append("\n");
                                        // The online case writes "1" and "7", and the other case
                                        // writes "0" and "6"; getCardEntryModes labels 7 and 6 as
                                        // the two contactless modes. For example, a 9F26 of 16 hex
                                        // characters with a 9F27 of two characters counts as
                                        // online.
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
                                    // The entry mode was just set to "07" or "06", so only a
                                    // missing or empty tag 82 reaches the else branch, which
                                    // forces transactionMode to "6".
                                    String aip = (String) map.get("82");
                                    String entryMode = (String) map.get("9F39");
                                    if (aip != null && !aip.equals("") && entryMode != null && !entryMode.equals("")) {
                                        // The two characters after the first AIP byte are parsed
                                        // as hex, and this test passes when the top bit of that
                                        // second byte is set. For example, "1980" gives 0x80, so
                                        // it passes, while "1940" does not. An AIP shorter than
                                        // four characters makes substring throw.
                                        if ((Integer.parseInt(aip.substring(2, 4), 16) & 0x80) != 0
                                                || entryMode.equals("07")) {
                                            // Either an AIP with the top bit of its second byte
                                            // set or the "07" entry mode forces mode "7".
                                            map.put("transactionMode", "7");
                                            // A 9F34 starting with "4203" and an amount above 2000
                                            // request a PIN through message 1006 and stop here, so
                                            // the map is not copied and handleValidTransaction
                                            // does not run yet. For example, amount "2500.00" with
                                            // 9F34 "420300" requests a PIN. A missing 9F34 throws
                                            // NullPointerException, and getAmount must hold a
                                            // number.
                                            if (((String) map.get("9F34")).startsWith("4203")
                                                    && Float.parseFloat(PosApplication.this.getAmount()) > 2000.0F) {
                                                PosApplication.this.sendHandlerMessage(1006);
                                                return;
                                            }
                                        }
                                    } else {
                                        map.put("transactionMode", "6");
                                    }
                                } else {
                                    // With cached batch data nothing is parsed, and the map keeps
                                    // the tags it already holds.
                                    new StringBuilder().append("\nNFCbatchData: ").append(PosApplication.this.getStoredBatchData());
                                }
                                if ((map.get("57") == null ? "" : (String) map.get("57")).equals("")) {
                                    (map.get("9F6B") == null ? "" : (String) map.get("9F6B")).equals("");
                                }
                                AppLog.log("Content::::::::::" + PosApplication.this.getResultMap() + "\n----"
                                        + PosApplication.this.getResultMap().get("transactionMode"));
                                // putAccountMap replaces cardMap with a copy of map plus
                                // transactionTypeId. If isRunning is set, cardMap becomes only
                                // tcResult=1 and the parsed tags are dropped.
                                PosApplication.this.putAccountMap(map);
                                PosApplication app = PosApplication.this;
                                // handleValidTransaction does not read its argument;
                                // handleTransaction reads the new map through getResultMap.
                                app.handleValidTransaction(app.getResultMap());
                            }
                        } else {
                            // 5001 comes from the connect thread in the "MP-" branch of
                            // onDeviceItemClick, once the reader is connected.
                            PosApplication.this.mp63Device.startTransaction();
                        }
                    } else {
                        PosApplication.this.handleConnected();
                    }
                } else {
                    // 1701 sends the concatenated binList entries from getEmvList to the reader as
                    // an update.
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
        // Receives the bound device service. The binder is wrapped once and kept in
        // DeviceServiceHolder.deviceService. The beeper, card reader, pinpad 1, LED, EMV, security
        // manager and printer interfaces are then fetched from it in that order. A RemoteException
        // stops the sequence and leaves the later fields as they were.
        deviceServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                com.vfi.smartpos.deviceservice.aidl.IDeviceService service = DeviceServiceHolder.deviceService = com.vfi.smartpos.deviceservice.aidl.IDeviceService.Stub.asInterface(binder);
                try {
                    PosApplication.this.deviceService = service.getBeeper();
                    PosApplication.this.cardService = DeviceServiceHolder.deviceService.getMagCardReader();
                    PosApplication.this.pinService = DeviceServiceHolder.deviceService.getPinpad(1);
                    PosApplication.this.auxService = DeviceServiceHolder.deviceService.getLed();
                    PosApplication.this.deviceService2 = DeviceServiceHolder.deviceService.getEMV();
                    PosApplication.this.keyManagerService = DeviceServiceHolder.deviceService.getSecurityManager();
                    PosApplication.this.deviceService3 = DeviceServiceHolder.deviceService.getPrinter();
                    AppLog.debug("DEVICE:::VF:: " + DeviceServiceHolder.deviceService.getDeviceInfo().getSerialNo() + " :: "
                            + DeviceServiceHolder.deviceService.getDeviceInfo().getModel());
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }

            // Disconnection leaves the fetched service fields unchanged.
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
        terminalInfo = "default";
        requestPayload = "";
        mainHandler = new Handler(Looper.getMainLooper());
        // the offline posting report starts empty, as onPostPerformed leaves it after each run
        finalResult = new JSONObject();
        postingReport = new JSONObject();
        cardAppList = new JSONArray();
        batchArray = new JSONArray();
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
        initialize(context);
    }


    /**
     * These static access helpers let the anonymous handlers and inner classes read or change
     * instance state. Each one only forwards to the field or method it names.
     */
    public static BluetoothSocket accessBluetoothSocket(PosApplication app) {
        return app.bluetoothSocket;
    }


    public static void accessSetPortType(PosApplication app, ConfigCallback.PortType portType) {
        app.setPortType(portType);
    }


    /**
     * The reader's transport follows the port: the built-in reader on the UART, a USB reader or a
     * Bluetooth one.
     */
    public void setPortType(ConfigCallback.PortType portType) {
        // PortType values other than UART and USB map to BLUETOOTH.
        openDevice(portType == ConfigCallback.PortType.UART ? ConfigCallback.CommunicationMode.UART
                : portType == ConfigCallback.PortType.USB ? ConfigCallback.CommunicationMode.USB_OTG_CDC_ACM
                : ConfigCallback.CommunicationMode.BLUETOOTH);
    }


    /**
     * Returns the shared instance, creating it on the first call with that call's context.
     * Contexts passed on later calls are ignored; only setContext or initialize changes what
     * getContext returns.
     */
    public static PosApplication createMp63Helper(Context context) {
        if (instance == null) {
            instance = new PosApplication(context);
        }
        return instance;
    }


    /**
     * Build.MODEL decides the device branch throughout. isX990, isMf919, isDx8000,
     * checkDx8000Device and isDeviceA all call this, and several of them also record a vendor
     * string as a side effect.
     */
    public static String getBuildModel() {
        String model = Build.MODEL;
        AppLog.log("Model :" + model);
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
     * Only rebinds the device service through launchSetupTask; message 9001 arrives here.
     */
    public static void cancelPayment(PosApplication app) {
        app.launchSetupTask();
    }


    public static String accessDeviceAddress(PosApplication app) {
        return app.deviceAddress;
    }


    public static String accessSetDeviceAddress(PosApplication app, String address) {
        app.deviceAddress = address;
        return address;
    }


    public static ConnectionMode accessSetConnectionMode(PosApplication app, ConnectionMode mode) {
        app.connectionMode = mode;
        return mode;
    }


    public static boolean accessProcessDeviceKey(PosApplication app, String key) {
        return app.processDeviceKey(key);
    }


    /**
     * The handlers reach the terminal only through this accessor, so posDevice must be set before
     * any reader message is posted.
     */
    public static ConfigCallback getTerminal(PosApplication app) {
        return app.posDevice;
    }


    /**
     * With a listener set, an error goes only to onError. Without one, it goes to
     * handleTransactionResponse. SUCCESS and DA notify the listener and then always run
     * processResponse. Any other non-error code is ignored.
     */
    public void handleResponse(ResponseCode responseCode) {
        // Errors are tested first, so an error code never reaches processResponse. A failure
        // inside handleTransactionResponse or processResponse is handed to ErrorReporter and not
        // rethrown, so the caller sees a normal return.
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
                processResponse(responseCode);
            } catch (Exception e) {
                ErrorReporter errorReporter3 = new ErrorReporter(e, " handleResponse issuc", this);

            }
        }
    }


    public String getMerchantName() {
        return merchantName;
    }


    /**
     * Stores the names as availableDevices, which getSupportedBins reads back, and asks a new
     * PosTransactionController to build its buttons with a null argument.
     */
    public void startDeviceScan(String[] strArr) {
        PosTransactionController posTransactionController = new PosTransactionController(this.context);
        this.availableDevices = strArr;
        posTransactionController.buildDeviceButtons(null);
    }


    // Codes look like "MD34": the number after the two-letter prefix is a 1-based index into the message table.
    public String lookupMessage(String str) {
        // getDeviceNames returns the deviceNames array that initErrorMessages fills, so that
        // method must have run first, or length throws NullPointerException.
        int length = getDeviceNames().length;
        String str2 = "";
        AppLog.log(str2);
        // Parsing happens outside the try, so a code with a non-numeric tail throws
        // NumberFormatException to the caller. For example, "MD17" gives 17 and returns the
        // seventeenth text, "Enable your internet connection and proceed".
        int parseInt = Integer.parseInt(str.substring(2));
        try {
            String[] strArr = getDeviceNames();
            if (parseInt <= length) {
                // An index of 0, as in "MD0", reads strArr[-1]. The exception is caught and the
                // result stays "".
                str2 = strArr[parseInt - 1];
            } else {
                // An index above the table length publishes a failure with the MD34 text. That
                // lookup is in range (34 of 68), so the recursion stops there, and the caller
                // still gets "".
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
     * Unlike handleResponse, an error here both notifies cardReaderState and is handled. Card-sale
     * types go to handleTransactionResponse. The SI code fails with the original JSON typed SI,
     * and other types fail with the response payload and their own type. SUCCESS and DA go to
     * processResponse, CP publishes the MD21 text, and any exception ends at ErrorReporter.
     */
    public void handleDecryptedResponse(JSONObject jSONObject, AppContext.TransactionType transactionType, ResponseCode responseCode) {
        try {
            if (responseCode.isError()) {
                if (cardReaderState != null) {
                    cardReaderState.onError(getTransactionManager().getStatus());
                }
                if (transactionType == AppContext.TransactionType.SALE || transactionType == AppContext.TransactionType.REFUND
                        || transactionType == AppContext.TransactionType.PRE_AUTH || transactionType == AppContext.TransactionType.CASH_WITHDRAWAL
                        || transactionType == AppContext.TransactionType.BALANCE_ENQUIRY || transactionType == AppContext.TransactionType.BRAND_EMI) {
                    handleTransactionResponse(responseCode);
                } else if (responseCode.equals(ResponseCode.SI)) {
                    this.dispatcher.onFailure(jSONObject, AppContext.TransactionType.SI);
                }
                else {
                    this.dispatcher.onFailure(responseCode.getPayload(), transactionType);
                }
            } else if (responseCode == ResponseCode.SUCCESS || responseCode == ResponseCode.DA) {
                processResponse(responseCode);
            } else if (responseCode == ResponseCode.CP) {
                publishResult("CP", Boolean.FALSE, "MD21", lookupMessage("MD21"), "", "", null);
            }
        } catch (Exception e) {
            ErrorReporter errorReporter3 = new ErrorReporter(e, " handle decrypt", this);
        }
    }


    /**
     * Needs both the PHONE pattern and exactly ten characters. "9876543210" passes, while "98765
     * 43210" fails on length even though the pattern accepts it. A null argument throws
     * NullPointerException.
     */
    public boolean isValidPhone(String str) {
        return Patterns.PHONE.matcher(str).matches() && str.length() == 10;
    }


    public void setCustomerPhone(String str) {
        this.customerPhone = str;
    }


    /**
     * Stores the current epoch milliseconds under "time"; isLoginExpired measures the session age
     * from it.
     */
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


    /**
     * Prefers the device id binStore obtained online. A null or empty id falls back to the offline
     * device id, and the choice is logged.
     */
    public String getPosDeviceId() {
        if (binStore.getDeviceId() != null && !binStore.getDeviceId().equals("")) {
            return binStore.getDeviceId();
        }
        AppLog.log("Using Offline Device Id");
        return binStore.getOfflineDeviceId();
    }


    public boolean isValidEmail(String str) {
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }


    /**
     * Signs the text with AesHelper, keyed by the fixed 48-character string from
     * buildPaddingString.
     */
    public String buildSignature(String str) {
        return AesHelper.sign(buildPaddingString(), str);
    }


    /**
     * Returns -1 when no login time is stored, which makes isLoginExpired report an expired
     * session.
     */
    public final long getSavedTime() {
        return this.prefs.getLong("time", -1L);
    }


    /**
     * Reports a user decline through onSuccess, not onFailure, with result "failed" and type
     * INITIALIZATION. JSONObject.put returns the same object, so the message is already in the
     * JSON when the call is made.
     */
    public void notifyUserDeclined() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("result", "failed");
            jSONObject.put("transactionId", "NA");
            this.dispatcher.onSuccess(jSONObject.put("message", "Transaction declined by user."), AppContext.TransactionType.INITIALIZATION);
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


    public void setPaymentMode(TransactionType dataStore2) {
        this.dataStore = dataStore2;
    }


    /**
     * Matching ignores case. SaleType and TransactionType are always set together. Any unrecognised
     * string falls back to SALE. A null string throws.
     */
    public void selectPaymentMode(String str) {
        TransactionType salesType;
        if (str.equalsIgnoreCase("sale")) {
            setSaleType(SaleType.SALE);
            salesType=TransactionType.SALE;
        } else if (str.equalsIgnoreCase("cash")) {
            setSaleType(SaleType.CASH);
            salesType=TransactionType.CASH;
        } else if (str.equalsIgnoreCase("cheque")) {
            setSaleType(SaleType.CHEQUE);
            salesType=TransactionType.CHEQUE;
        } else if (str.equalsIgnoreCase("CBWP")) {
            setSaleType(SaleType.CBWP);
            salesType=TransactionType.CBWP;
        } else if (str.equalsIgnoreCase("PWCB")) {
            setSaleType(SaleType.PWCB);
            salesType=TransactionType.PWCB;
        } else if (str.equalsIgnoreCase("BALANCE ENQUIRY")) {
            setSaleType(SaleType.BALANCE_ENQUIRY);
            salesType=TransactionType.BALANCE_ENQUIRY;
        } else if (str.equalsIgnoreCase("CASH WITHDRAWAL")) {
            setSaleType(SaleType.CASH_WITHDRAWAL);
            salesType=TransactionType.CASH_WITHDRAWAL;
        } else if (str.equalsIgnoreCase("BRAND EMI")) {
            setSaleType(SaleType.BRAND_EMI);
            salesType=TransactionType.BRAND_EMI;
        } else {
            setSaleType(SaleType.SALE);
            salesType=TransactionType.SALE;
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
     * The status text in str is not used. With a network, a request goes out if the last
     * transaction was approved, if offline mode is off, or if the type is one of the sign-in,
     * handshake, key or offline-post types; otherwise MD65 is published. For example, online with
     * offline mode on and no approval, a SALE is refused with "Could not perform transaction in
     * online mode".
     */
    public void sendTransaction(AppContext.TransactionType postType, String str) {
        // The post type is recorded before any check, so getSelectedRequestType reports it even
        // when the request is refused.
        setPostType(postType);
        AppLog.log(" POST TYPE " + postType);
        String str3 = "";
        String str4 = "";
        Boolean valueOf = Boolean.FALSE;
        if (isNetworkAvailable()) {
            if (isApproved() || !isOffline()
                    || postType == AppContext.TransactionType.SIGN_IN
                    || postType == AppContext.TransactionType.FETCH_OFFLINE_KEY
                    || postType == AppContext.TransactionType.HAND_SHAKE
                    || postType == AppContext.TransactionType.INITIALIZATION_FETCH_OFFLINE_KEY
                    || postType == AppContext.TransactionType.OFFLINE_SIGN_IN
                    || postType == AppContext.TransactionType.INITIALIZATION_HAND_SHAKE
                    || postType == AppContext.TransactionType.KEY_SYNC
                    || postType == AppContext.TransactionType.KEY_SYN_SIGN_IN
                    || postType == AppContext.TransactionType.OFFLINE_POST
                    || postType == AppContext.TransactionType.KEY_SYNC_OFFLINE) {
                this.transactionManager.dispatchRequest(postType);
            } else {
                publishResult("Post", Boolean.FALSE, "MD65", "Could not perform transaction in online mode", "00", "00", null);
            }
        } else if (isOffline() && isDeviceConnected()) {
            // Without a network, offline mode is usable only if isDeviceConnected is true, which
            // means binStore holds records, not that a reader is connected. Only SALE and VOID may
            // then proceed.
            if (postType == AppContext.TransactionType.SALE || postType == AppContext.TransactionType.VOID) {
                // Offline requests get a new terminalInfo made of the terminal id plus epoch
                // milliseconds. processOfflineTransaction later reads it as the record uid through
                // getMerchantName3.
                setTerminalInfo(generateUniqueId());
                this.transactionManager.dispatchRequest(postType);
            } else {
                publishResult("Post",Boolean.FALSE, "MD65", "Could not perform transaction in offline mode", "NA", "00", null);
            }
        } else {
            // No network and no usable offline setup publishes the MD17 text, "Enable your
            // internet connection and proceed", with empty detail fields.
            publishResult("post",valueOf, "MD17", lookupMessage("MD17"), str4, str3,null);
        }
    }


    /**
     * PNG is lossless, so the quality of 100 has no effect. Base64 flag 0 is DEFAULT, which breaks
     * the output into lines.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
    }



    public String getCardType() {
        return this.cardType;
    }




    /**
     * Stores the text through setDisplayText, then calls pinHandler.handleMessage directly with
     * what=2 inside a posted Runnable. The message body therefore runs on pinHandler's thread
     * without a second trip through the queue. pinHandler must be set, or this throws
     * NullPointerException.
     */
    public void postUiUpdate(String str) {
        this.pinHandler.post(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                PosApplication.this.setDisplayText(str);
                PosApplication.this.pinHandler.handleMessage(message);
            }
        });
    }


    public void setReferenceNumber(String str) {
        this.referenceNumber = str;
    }


    /**
     * When busy2 is set, stored session prefs are cleared once before the check. A session older
     * than the isLoginExpired limit signs in again when online and publishes the MD62 text when
     * offline. A fresh session reports SIGN_IN success with result "DA" through the dispatcher
     * without contacting the host.
     */
    public void checkLogin() {
        if (this.busy2) {
            clearStoredPrefs();
            this.busy2 = false;
        }
        SharedPreferences sharedPreferences = this.prefs;
        sharedPreferences.getString("loginTime", "");
        AppLog.log("loginTime::: " + this.prefs.getString("loginTime", ""));
        try {
            if (isLoginExpired()) {
                if (isNetworkAvailable()) {
                    saveNameAndSignIn();
                } else {
                    publishResult("Session Validation", Boolean.FALSE, "MD62", "Session not available. Please go online and do initialization setup.", "NA", "NA", null);
                }
            } else {
                this.loginStatus = "success";
                JSONObject put = new JSONObject().put("message", "Success");
                put.put("result", "DA");
                this.dispatcher.onSuccess(put, AppContext.TransactionType.SIGN_IN);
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





    public String getAuthCode2() {
        return this.authCode2;
    }


    // Falls back to a built-in key when none has been stored.
    public String getSecretKey() {
        String str = this.secretKey;
        return (str == null || str.equals("")) ? "YOUR_SECRET_KEY" : this.secretKey;
    }


    /**
     * An empty JSON publishes MD58. Otherwise the device model picks the printer, in the order
     * isDeviceA, isX990, isMf919; no match prints nothing and publishes nothing. isX990 and
     * isMf919 also record the vendor string. The reprint flag is not read.
     */
    public void printSummary(Context context2, PrinterInstance printerInstance, JSONObject jSONObject, boolean reprint) {
        if (jSONObject.length() == 0) {
            publishResult("Print Summary", Boolean.FALSE, "MD58", lookupMessage("MD58"), "NA", "NA", null);
        } else {
            try {
                if (isDeviceA()) {
                    new ReceiptPrinter().startPrint(this, context2, printerInstance, jSONObject);
                } else if (isX990()) {
                    new X990ReceiptPrinter().printSettlementSummary(this, context2, jSONObject);
                } else if (isMf919()) {
                    try {
                        // A new TransactionController is stored in mf919Device for each print,
                        // replacing the one startMf919Session built.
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


    /**
     * Sends on a new thread, so the caller is not blocked. The subject joins the stored user name
     * and the terminal id, the body starts with the current date, and any failure is only printed.
     */
    public void emailReport(String str) {
        AppLog.log("Sending mail");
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
        // Offline mode is off until configure stores "isOnline" as false.
        return !this.prefs.getBoolean("isOnline", true);
    }


    /**
     * Number of stored offline records for the stored user name. The posting loops keep going
     * while it is above zero and clear the stores once it reaches zero.
     */
    public int getNameCode() {
        return helperState.countRecords(getStoredName());
    }


    public boolean isReady() {
        return isInitialized;
    }


    public boolean isDeviceConnected() {
        return binStore.hasRecords();
    }


    /**
     * Builds one TLV string from the host's EMV JSON and passes it, with the Bundle, to
     * PosTransaction.handleScriptUpdate. Tag 8A goes first with a fixed length of 02, tag 91
     * second with its byte length, and the rest follow in key order. For example, 8A "3030", a 91
     * of 16 hex characters and a 71 of 10 give "8A023030", "9108..." and "7105...". An empty
     * object does nothing.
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

                    if (key.equals("8A")) {
                        setCardExpiry(tlvObject.getString(key));
                        cardDetails = key + "02" + value;
                    } else if (key.equals("91")) {
                        // The length is the value's character count over two, as two uppercase hex
                        // digits, so a 16-character value gives "08".
                        extraData = key + String.format("%02X", value.length() / 2) + value;
                    } else {
                        originalData += key + String.format("%02X", value.length() / 2) + value;
                    }
                }

                transactionData = (cardDetails) + (extraData) + (originalData);


                AppLog.d("result+dataString::" + transactionData);

                // getContext is cast to Activity, so this works only when the stored context is an
                // Activity. createMp63Helper returns the existing instance here.
                PosTransaction queryInstance = PosTransaction.getInstance(getContext(), createMp63Helper(getContext()), (Activity) getContext(), cardService, pinService,
                        printerService, emvService, keyManagerService, deviceService);
                queryInstance.handleScriptUpdate(args, transactionData, tlvObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Appends the text, with a date line, to a per-day file under external storage, creating the
     * folder and the file as needed. On API 29 and later it does nothing. Write errors are only
     * printed.
     */
    public void writeLogFile(String logText) {

        if (Build.VERSION.SDK_INT < 29) {
            Date myDate = new Date();
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            String folderpath = Environment.getExternalStorageDirectory().toString() + "/PaySdkJar/";
            File dir = new File(folderpath);
            dir.mkdirs();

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
     * Handles the host's reply to a TC update. tcResult "1" reports success. With a live
     * bluetoothSocket and a TVR other than "NA", the socket field is cleared and the transaction
     * kind picks the success type; otherwise the vendor decides between a receipt request and an
     * immediate success. Any other tcResult reports failure, with either the display text or a
     * card-decline message.
     */
    public final void handleUpdateTcResponse(ResponseCode message) {
        String status = getJsonString(message.getData(), "tcResult");
        String txnType = getJsonString(message.getData(), "transactionType");
        clearCardData();
        setTransactionIdValue(getJsonString(message.getData(), "transactionId"));

        // getJsonString gives "NA" when tcResult is missing, so a missing result takes the failure
        // branch.
        if (status != null && status.equals("1")) {
            if (bluetoothSocket != null && !"NA".equalsIgnoreCase(
                    getJsonString(message.getData(), "tvr"))) {

                // Once bluetoothSocket is cleared, a second update for the same transaction takes
                // the other branch.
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

                // For the USB group (connection mode "usb" or either of the two vendor strings
                // tested beside it) the status is already "1" here. The inner test therefore never
                // returns, and control reaches the receipt request below.
                if ((getConnectionMode()!= null && getConnectionMode().toLowerCase().equals("usb")) || "QPOS".equalsIgnoreCase(getDeviceVendor()) || "MPOS".equalsIgnoreCase(getDeviceVendor())) {

                    if (!status.equals("1")) {
                        AppLog.i("Transaction declined");
                        return;
                    }
                } else if (getDeviceVendor().equals("MF919")) {
                    // getDeviceVendor must not be null on this branch, since equals is called on
                    // it. The status is "1" here too, so the dialog is dismissed and control goes
                    // on to the receipt request.
                    AppLog.d("-----------------MF919");
                    dismissConnectDialog();
                    if (!status.equals("1"))
                        return;
                    else
                        dismissConnectDialog();
                } else {
                    // Vendors outside these groups report success at once, with no receipt
                    // request. A txnType other than PWCB or CBWP is reported as SALE.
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
                // Card data and the transaction id are refreshed before the receipt request.
                // sendTransaction gates that request on network and offline state like any other
                // request.
                clearCardData();
                setTransactionIdValue(getJsonString(message.getData(), "transactionId"));
                sendTransaction(AppContext.TransactionType.TRANSACTION_RECEIPT,
                        "Generating receipt&#8230;");
            }


        } else {
            try {
                // The "3030" auth response code gives the card-decline text. Any other code shows
                // getDisplayText, the host message kept in accountNumber3.
                message.getData().put("isSignatureRequired", false).put("message",
                        getAuthResponseCode().equals("3030") ?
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



    /**
     * Error path for host replies, switched on the transaction manager's current type. Card-sale
     * types may hand the reply back to the reader through handleEmvData; otherwise they reset the
     * reader, strip key and session data, and publish a failure with the mdKeyName code. Most
     * other types send onFailure with the reply's message or a fixed fallback text. The key-sync
     * types are silent.
     */
    public final void handleTransactionResponse(ResponseCode response) throws JSONException {
        String displayMessageTemp;
        JSONObject responseJson;
        // The dialog is dismissed, and setRunning(false) stores false in debugMode2, before any
        // branch runs.
        dismissConnectDialog();
        setRunning(false);
        // The type is read once here and passed to every dispatcher.onFailure() call below. The
        // switch itself asks the transaction manager again.
        AppContext.TransactionType type = getTransactionManager().getTransactionType();
        setCurrentRequest(response);
        // The transaction id is reset to "NA" here; handleEmvData may set it again from the reply.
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
                // transactionMode comes from the card tag map, where "1" is the chip entry mode in
                // getCardEntryModes.
                String transactionMode = (String) getResultMap().get("transactionMode");
                AppLog.debug("Transaction Mode :-" + transactionMode);
                // isSignatureRequiredFlag returns testMode. With that flag set and no device
                // address, the reply is treated as a timeout and MD42, the pending-transaction
                // text, is published.
                if (isSignatureRequiredFlag() && "".equalsIgnoreCase(getDeviceAddress().trim())) {
                    if ("QPOS".equalsIgnoreCase(getAcquirerType())) {
                        resetPos();
                    }
                    publishResult("Timeout Case", Boolean.FALSE, "MD42", lookupMessage("MD42"), "", "", null);
                    return;
                }
                // A chip reply that carries emvData goes back to the reader so it can finish the
                // card side. Nothing is published here in that case.
                if ("1".equals(transactionMode) && payloadJson != null && handleEmvData(response)) {
                    return;
                }
                try {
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

                // lookupMessage("MD23") gives "Transaction Declined ", and the host message is
                // appended on a new line. publishResult stores MD43 instead only when mdKeyName is
                // MD23 and the message contains "check Transaction History".
                publishResult(getAcquirerType() + " failure", Boolean.FALSE, mdKeyName,
                        lookupMessage("MD23") + "\n" + response.getMessage(),
                        getJsonString(payloadJson, "transactionId"), getAmount(), payloadJson);
                break;
            case WALLET:
                // Wallet replies must carry JSON, since getJson() is used without a null check.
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
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    displayMessageTemp = response.getMessage();
                } else {
                    displayMessageTemp = "TMK Download Failed.";
                }

                // TMK failures reuse the host JSON and add its message, or a fixed text when the
                // message is blank. The JSON must not be null.
                this.dispatcher.onFailure(responseJson.put("message", displayMessageTemp), type);
                break;
            case INITIALIZATION_HAND_SHAKE:
            case INITIALIZATION_FETCH_OFFLINE_KEY:
                AppLog.info("Offline initialization failed");
                // The current BIN table is written back to binStore and also to the BIN file, so
                // offline use keeps the last table after a failed initialization.
                binStore.persistBin(binStore.getBin());
                saveBinsData(binStore.getBin());
                publishResult("Offline initialization failed", Boolean.FALSE, mdKeyName, "INITIALIZATION FAILED\n", "", "",
                        null);
                break;
            case OFFLINE_SIGN_IN:
                AppLog.info("Offline sign in initialization failed");
                binStore.persistBin(binStore.getBin());
                saveBinsData(binStore.getBin());
                publishResult("Offline initialization failed", Boolean.FALSE, mdKeyName, "INITIALIZATION FAILED\n", "", "",
                        null);
                break;
            case SMS:
                try {
                    JSONObject errorJson = new JSONObject();
                    dispatcher.onFailure(errorJson.put("message", "Sorry, the sms was not delivered."), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case EMAIL:
                try {
                    JSONObject errorJson = new JSONObject();
                    dispatcher.onFailure(errorJson.put("message", "Sorry, Email not delivered."), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RECEIPT:
            case TRANSACTION_RECEIPT:
            case PRINT_RECEIPT:
                // Clearing isRunning lets the next putAccountMap store real tag data again,
                // instead of only tcResult.
                isRunning = false;
                JSONObject recJson = response.getJson();
                // A blank host message gives a fixed fallback. A null JSON is replaced by a new
                // object, so onFailure still gets a message.
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    if (recJson == null) {
                        dispatcher.onFailure(new JSONObject().put("message", response.getMessage()), type);
                    } else {
                        dispatcher.onFailure(recJson.put("message", response.getMessage()), type);
                    }
                } else {
                    dispatcher.onFailure(new JSONObject().put("message", "Could not fetch transaction receipt"), type);
                }
                break;
            case UPI_QR:
                try {
                    JSONObject errorJson = new JSONObject();
                    String displayMessage2 = "Connection timeout. Please check you internet connection and try again.";
                    dispatcher.onFailure(errorJson.put("message", displayMessage2), type);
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
                dispatcher.onFailure(logonJson.put("message", displayMessageTemp), type);
                break;
            case VOID_LIST:
            case SALE_COMPLETE_LIST:
                responseJson = response.getJson();
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    if (responseJson == null) {
                        this.dispatcher.onFailure(new JSONObject().put("message", response.getMessage()), type);
                    } else {
                        this.dispatcher.onFailure(responseJson.put("message", response.getMessage()), type);
                    }
                } else {
                    this.dispatcher.onFailure(new JSONObject().put("message", "Could not fetch list"), type);
                }
                break;
            case LAST_BATCH_REPORT:
                isRunning = false;
                responseJson = response.getJson();
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    if (responseJson == null) {
                        this.dispatcher.onFailure(new JSONObject().put("message", response.getMessage()), type);
                    } else {
                        this.dispatcher.onFailure(responseJson.put("message", response.getMessage()), type);
                    }
                } else {
                    this.dispatcher.onFailure(new JSONObject().put("message", "Could not fetch last batch report"), type);
                }
                break;
            case SUMMARY_REPORT:
                isRunning = false;
                responseJson = response.getJson();
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    if (responseJson == null) {
                        this.dispatcher.onFailure(new JSONObject().put("message", response.getMessage()), type);
                    } else {
                        this.dispatcher.onFailure(responseJson.put("message", response.getMessage()), type);
                    }
                } else {
                    this.dispatcher.onFailure(new JSONObject().put("message", "Could not fetch Summary report"), type);
                }
                break;
            case DETAIL_SUMMARY:
                isRunning = false;
                responseJson = response.getJson();
                if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                    if (responseJson == null) {
                        this.dispatcher.onFailure(new JSONObject().put("message", response.getMessage()), type);
                    } else {
                        this.dispatcher.onFailure(responseJson.put("message", response.getMessage()), type);
                    }
                } else {
                    this.dispatcher.onFailure(new JSONObject().put("message", "Could not fetch Detail Summary report"),
                            type);
                }
                break;
            case BHARAT_QR:
                JSONObject qrJson = response.getJson();
                // Failure is reported only when receipts are enabled, but the saved QR status is
                // set to "NA" in every case.
                if (getReceiptEnabled()) {
                    if (response.getMessage() != null && !"".equals(response.getMessage().trim())) {
                        displayMessageTemp = response.getMessage();
                    } else {
                        displayMessageTemp = "QR generation Failed.";
                    }

                    this.dispatcher.onFailure(qrJson.put("message", displayMessageTemp), type);
                }

                QrHelper.saveStatus(this.getContext(), "NA");

                break;
            case CHECK_INVOICE:
                try {
                    JSONObject errorJson = new JSONObject();
                    String displayMessage4 = "Error report. Please contact norvale";
                    dispatcher.onFailure(errorJson.put("message", displayMessage4), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Key-sync failures send no callback, so the posting flow that started them ends here.
            case KEY_SYNC_OFFLINE:
            case KEY_SYN_SIGN_IN:
                break;

            // Other types get the generic connection-timeout text.
            default:
                try {
                    JSONObject errorJson = new JSONObject();
                    String displayMessage2 = "Connection timeout. Please check you internet connection and try again.";
                    this.dispatcher.onFailure(errorJson.put("message", displayMessage2), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }



    /**
     * Success path for card sales, reached from processResponse. For the USB group and the listed
     * vendors, EMV data goes back to the reader first. Otherwise tcResult is set, balance
     * enquiries succeed at once, and statusCode "7" or a pending EMI_SALE stops at MSR entry. The
     * other branch serves TerminalProtocol readers, which continue with host tags or stop when the
     * PIN was not verified. The String field transactionMode picks the success type.
     */
    public void handleTransactionResponse2(ResponseCode response) {
        try {
            if ((getConnectionMode() != null && getConnectionMode().toLowerCase().equals("usb")) || "QPOS".equalsIgnoreCase(getDeviceVendor())
                    || "MPOS".equalsIgnoreCase(getDeviceVendor()) || "VERIFONE".equalsIgnoreCase(getDeviceVendor())
                    || "MF919".equalsIgnoreCase(getDeviceVendor()) || "DX8000".equalsIgnoreCase(getDeviceVendor()) || "MP63".equalsIgnoreCase(getDeviceVendor())) {

                // When handleEmvData takes the reply, the reader finishes the card side and this
                // method reports nothing.
                if (handleEmvData(response))
                    return;

                JSONObject pinJson = response.getJsonObject();

                cardMap.put("tcResult", "1");

                AppLog.debug("isIspinVerified::::::::::" + isPinVerified());

                // Type code 29 is reported as BALANCE_ENQUIRY. getSettings must be set, or this
                // throws NullPointerException, which ErrorReporter receives.
                if (getSettings().getTxnTypeCode() == 29) {
                    dispatcher.onSuccess(response.getJsonObject().put("isSignatureRequired", false), AppContext.TransactionType.BALANCE_ENQUIRY);
                } else {

                    // A missing statusCode throws JSONException, which ends in ErrorReporter with
                    // no callback.
                    if (pinJson.getString("statusCode").equalsIgnoreCase("7") || (getPendingTxnState() == AppContext.TransactionType.EMI_SALE)) {

                        setCardEntryMode("MSR");
                        return;
                    }

                    // A transactionMode of "sale" reports the PWCB type, and only with a network;
                    // without one nothing is sent.
                    if ("sale".equalsIgnoreCase(transactionMode)) {
                        if (!isNetworkAvailable())
                            return;
                        dispatcher
                                .onSuccess(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.PWCB);
                    } else if ("PWCB".equalsIgnoreCase(transactionMode)) {
                        dispatcher
                                .onSuccess(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.PWCB);
                    } else if ("CBWP".equalsIgnoreCase(transactionMode)) {
                        dispatcher
                                .onSuccess(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.CBWP);
                    } else if ("CASH WITHDRAWAL".equalsIgnoreCase(transactionMode)) {
                        dispatcher
                                .onSuccess(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.CASH_WITHDRAWAL);
                    } else if ("BRAND EMI".equalsIgnoreCase(transactionMode)) {
                        dispatcher
                                .onSuccess(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.BRAND_EMI);
                    } else {
                        dispatcher
                                .onSuccess(
                                        response.getJsonObject().put(
                                                "isSignatureRequired", false), AppContext.TransactionType.SALE);
                    }

                }

            } else {
                // handleEmvResponse is true when the reply has a non-empty emvData object;
                // continueTransaction then passes those tags to deviceManager.
                if (handleEmvResponse(response)) {
                    continueTransaction(response);
                    return;
                }

                cardMap.put("tcResult", "1");
                if (!isPinVerified()) {

                    setCardEntryMode("MSR");
                    return;

                }
                if ("sale".equalsIgnoreCase(transactionMode)) {
                    if (!isNetworkAvailable())
                        return;
                    dispatcher
                            .onSuccess(
                                    response.getJsonObject().put(
                                            "isSignatureRequired", false), AppContext.TransactionType.PWCB);
                } else if ("PWCB".equalsIgnoreCase(transactionMode)) {
                    dispatcher
                            .onSuccess(
                                    response.getJsonObject().put(
                                            "isSignatureRequired", false), AppContext.TransactionType.PWCB);
                } else if ("CBWP".equalsIgnoreCase(transactionMode)) {
                    dispatcher
                            .onSuccess(
                                    response.getJsonObject().put(
                                            "isSignatureRequired", false), AppContext.TransactionType.CBWP);
                } else {
                    dispatcher
                            .onSuccess(
                                    response.getJsonObject().put(
                                            "isSignatureRequired", false), AppContext.TransactionType.SALE);
                }

            }
        } catch (Exception e) {
            new ErrorReporter(e, " handleTransactionResponse", PosApplication.this);
        }
    }


    public boolean isTransactionDone() {
        return approved;
    }


    /**
     * Decrypts the reply with the offline key and returns true only for a SUCCESS or DA result. A
     * decrypt or parse failure leaves the object null, which returns false.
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


    /**
     * Copies the given map into a new cacheMap whose initial capacity is twice its entry count. A
     * null map throws NullPointerException.
     */
    public void setParameterMap(Map<String, String> paramMap) {
        cacheMap = new HashMap<>(paramMap.size() * 2);
        cacheMap.putAll(paramMap);
    }


    /**
     * Returns deviceName, which the Bluetooth reader branch of onDeviceItemClick sets to the
     * device's MAC address.
     */
    public String getTerminalId2() {
        return deviceName;
    }


    /**
     * Reads the same key and default as isOffline, so the two always return opposite values.
     */
    public boolean isOnline() {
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



    /**
     * Returns the fixed "1.1.0.0006" once the package lookup succeeds, and "na" when it fails. The
     * PackageInfo itself is not read.
     */
    public String getAppVersion2() {
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "1.1.0.0006";
        } catch (PackageManager.NameNotFoundException e) {
            return "na";
        }
    }


    /**
     * Ignores its arguments and runs checkLogin again.
     */
    public void onTransactionCompleted(JSONObject data, AppContext.TransactionType type,
                                       ResponseCode response) {
        checkLogin();
    }


    /**
     * Chains the key sync into KEY_SYN_SIGN_IN, as processResponse does for KEY_SYNC.
     */
    public void handleKeySyncResponse(JSONObject response, AppContext.TransactionType type,
                                      ResponseCode status) {
        AppLog.d("Handling Key Sync Response");

        completeTransaction(AppContext.TransactionType.KEY_SYN_SIGN_IN);

    }


    /**
     * Writes the name through PosTransactionController.prefs, while getStoredName reads
     * this.prefs; both use the key "name".
     */
    public void saveNameAndSignIn() {
        PosTransactionController.prefs.edit().putString("name", userName).apply();
        sendTransaction(AppContext.TransactionType.SIGN_IN, "Please wait&#8230;");
    }


    public String getStoredName() {
        return prefs.getString("name", "");
    }


    public String getLastMessage() {
        return lastMessage;
    }


    public final void setCurrentRequest(ResponseCode message) {
        this.currentRequest2 = message;
    }


    /**
     * Builds the dialog on uiHandler, which uses the main looper, so it can be called from any
     * thread. The chosen index lands in selectedIndex through startOperation.
     */
    public void showSelectionDialog(String[] operations, Context activity) {
        new PosTransactionController(context);
        this.availableDevices = operations;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Please select");
                builder.setItems(operations, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AppLog.d("CLICKED:::ON::: " + which);
                        PosApplication.this.startOperation(which);
                    }
                });
                builder.create().show();
            }
        });
    }


    // the reader's vendor, as setDeviceVendor keeps it
    public String getAcquirerType() {
        return deviceVendor;
    }


    public String getConnectionKey() {
        return connectionKey;
    }


    /**
     * Builds the fixed 48-character key text "3030...30" by alternating "3" and "0", starting at
     * index 0. AesHelper uses it for signatures, the stored session id and the posting URL.
     */
    public String buildPaddingString() {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < 48; index++) {
            builder.append(index % 2 == 0 ? "3" : "0");
        }
        return builder.toString();
    }


    /**
     * Decrypts a host reply through binStore; onServiceResponse treats a null result as a failed
     * post.
     */
    public JSONObject parseJson(String key) {
        return binStore.decryptResponse(key);
    }


    // Builds the QR payload as tag/length/value fields followed by its CRC; returns "" on malformed data.
    public final String buildQrData() {
        String tlv = null;
        String payeeAddress = "", referenceString = "", maskedPan = "";

        StringBuilder qrBuilder = new StringBuilder();
        StringBuilder resultBuilder;
        try {
            // The saved QR fields come from QrHelper, which processResponse fills for BHARAT_QR. A
            // missing or malformed save throws JSONException, and the method returns "".
            String response = QrHelper.read(getContext());


            this.posInfoObject = new JSONObject(response);
            AppLog.d("DATA::::::::::" + posInfoObject);
            AppLog.d("DATA QR TAGS::::::::::" + qrTagNames);

            // branchCode is derived from tag62.tag07 and the acquirer name before the loop,
            // because tags 27 and 62 read it.
            if (posInfoObject.has("tag62")) {
                JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag62"));
                AppLog.d("TAG 62" + jsonObject);
                this.branchCode = ReferenceGenerator.generateReferenceId(jsonObject.getString("tag07"), getAcquirerName());
                AppLog.d("UPIREFNO:::::::::::::::" + branchCode);
            }

            // qrTagNames must be set and ordered. Tag 26 must come before 27 and 28, because it
            // sets payeeAddress. Tag 63 must come last, so the CRC follows its "6304" header.
            for (String tagNumber : qrTagNames) {
                String tagValue = "";
                if (tagNumber.equals("00")) {

                    // Length fields are two decimal digits, zero-padded below 10. Tag 00 uses the
                    // tag name's length (2) as the length of "01", giving "000201".
                    qrBuilder = qrBuilder
                            .append(tagNumber + (tagNumber.length() < 10 ? "0" + tagNumber.length() : tagNumber.length() + "") + "01");
                } else if (tagNumber.equals("01")) {

                    // In the same way, tag 01 becomes "010212".
                    qrBuilder = qrBuilder
                            .append(tagNumber + (tagNumber.length() < 10 ? "0" + tagNumber.length() : tagNumber.length() + "") + "12");
                } else if (tagNumber.equals("03") || tagNumber.equals("05") || tagNumber.equals("07") || tagNumber.equals("11") || tagNumber.equals("12")
                        || tagNumber.equals("56") || tagNumber.equals("57")) {
                    // These tags are left out of the payload.
                    qrBuilder = qrBuilder.append("");
                } else if (tagNumber.equals("26")) {

                    AppLog.d("TAG 26:::::true");
                    if (posInfoObject.has("tag" + tagNumber)) {
                        // Tag 26 is emitted only when its saved object has tag01; an empty sub-tag
                        // 00 gives "0000". For tag00 "ab" and tag01 "xyz" the inner text is
                        // "0002ab0103xyz0200", which is 17 characters, so the field is "2617"
                        // followed by that text.
                        JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag" + tagNumber));

                        payeeAddress = jsonObject.has("tag01") ? jsonObject.getString("tag01") : null;

                        resultBuilder = new StringBuilder();
                        if (payeeAddress != null) {
                            if (jsonObject.has("tag00") && !jsonObject.getString("tag00").equals("") && jsonObject.getString("tag00") != null) {
                                String tag00String = jsonObject.getString("tag00");
                                resultBuilder = resultBuilder.append("00" + (tag00String.length() < 10 ? "0" + tag00String.length() : tag00String.length()) + tag00String);
                            } else {
                                resultBuilder = resultBuilder.append("0000");
                            }
                            if (jsonObject.has("tag01") && !jsonObject.getString("tag01").equals("") && jsonObject.getString("tag01") != null) {
                                String tag01String = jsonObject.getString("tag01");

                                resultBuilder = resultBuilder.append("01" + (tag01String.length() < 10 ? "0" + tag01String.length() : tag01String.length()) + tag01String);
                                resultBuilder = resultBuilder.append("0200");
                            } else {
                                resultBuilder = resultBuilder.append("0100");
                            }
                            qrBuilder = qrBuilder.append(tagNumber + (resultBuilder.length() < 10 ? "0" + resultBuilder.length() : resultBuilder.length() + "") + resultBuilder);
                        }
                    } else {
                        qrBuilder = qrBuilder.append("");
                    }

                } else if (tagNumber.equals("27")) {

                    AppLog.d("TAG 27:::::true");

                    // For the acquirer name tested here, the reference joins branchCode,
                    // tag62.tag07 and getBankName2(), and its lengths are written without zero
                    // padding. A 15-character reference therefore gives "0115..." inside, and a
                    // 9-character one gives "019...".
                    if (getAcquirerName().equalsIgnoreCase("YES")) {
                        JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag62"));
                        referenceString = branchCode + jsonObject.getString("tag07") + getBankName2();
                        String tag27Value = "01" + referenceString.length() + referenceString;
                        qrBuilder = qrBuilder.append(tagNumber + tag27Value.length() + tag27Value);
                    } else {

                        if (posInfoObject.has("tag" + tagNumber)) {
                            JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag" + tagNumber));
                            resultBuilder = new StringBuilder();
                            // payeeAddress is null only when tag 26 was saved without tag01, and
                            // then only "0200" goes inside this field. If tag 26 was skipped,
                            // payeeAddress is still "" and the sub-tags are written.
                            if (payeeAddress != null) {
                                if (jsonObject.has("tag00") && !jsonObject.getString("tag00").equals("") && jsonObject.getString("tag00") != null) {
                                    String tag00String = jsonObject.getString("tag00");
                                    resultBuilder = resultBuilder.append("00" + (tag00String.length() < 10 ? "0" + tag00String.length() : tag00String.length()) + tag00String);
                                } else {
                                    resultBuilder = resultBuilder.append("0000");
                                }
                                if (getBankName2() != null && !getBankName2().equals("")) {
                                    String tag01String = "01" + (getBankName2().length() < 10 ? "0" + getBankName2().length() : getBankName2().length()) + getBankName2();
                                    resultBuilder = resultBuilder.append(tag01String);
                                } else if (branchCode != null) {
                                    // branchCode's length is written without padding here.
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
                    // Tag 28 needs both its saved object and a non-null payeeAddress. Absent
                    // sub-tags are left out, and blank ones become "0000" or "0100".
                    if (posInfoObject.has("tag" + tagNumber)) {
                        if (payeeAddress != null) {
                            JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag" + tagNumber));
                            resultBuilder = new StringBuilder();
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
                    // The amount text from getAmount is written as is, so "150.00" gives
                    // "5406150.00".
                    tagValue = tagNumber
                            + (getAmount().length() < 10 ? "0" + getAmount().length() : getAmount().length() + "") + getAmount();

                    qrBuilder = qrBuilder.append(tagValue);
                } else if (tagNumber.equals("63")) {

                    // Only the CRC tag and length go here; the four-character CRC is appended
                    // after the loop.
                    qrBuilder = qrBuilder.append("6304");
                } else if (tagNumber.equals("55")) {
                    AppLog.d("TAG 55:::::true");
                    // Tag 55 set to "1" becomes "550201", and any other saved value leaves the tag
                    // out. A missing tag55 throws JSONException.
                    if (posInfoObject.getString("tag" + tagNumber).equalsIgnoreCase("1")) {
                        qrBuilder = qrBuilder.append(tagNumber + "0201");
                    } else {
                        qrBuilder = qrBuilder.append("");
                    }
                } else if (tagNumber.equals("62")) {
                    AppLog.d("TAG 62:::::true");

                    // Tag 62 holds sub-tags 01 and 05 with the same value (getBankName2() or
                    // branchCode), and tag07 under sub-tag 06 or 07 depending on the acquirer
                    // name. The masked PAN is set to the reference or to that value. A null
                    // branchCode with an empty getBankName2() throws NullPointerException, which
                    // is not caught here.
                    JSONObject jsonObject = new JSONObject(posInfoObject.getString("tag62"));
                    String tag05Value;
                    if (getBankName2() != null && !getBankName2().equals("")) {
                        tag05Value = "05" + (getBankName2().length() < 10 ? "0" + getBankName2().length() : getBankName2().length()) + getBankName2();
                    } else {
                        tag05Value = "05" + (branchCode.length() < 10 ? "0" + branchCode.length() : branchCode.length()) + branchCode;
                    }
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
                        // Other tags copy the saved "tagNN" string. A tag missing from the save
                        // throws JSONException, and the method returns "".
                        tagValue = posInfoObject.getString("tag" + tagNumber);
                        qrBuilder = qrBuilder
                                .append(tagNumber + (tagValue.length() < 10 ? "0" + tagValue.length() : tagValue.length() + "") + tagValue);
                    }
                }

            }
            AppLog.d("Generated String:::::::" + qrBuilder.toString());

            // The CRC covers everything built so far, including "6304".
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
        com.mosambee.lib.dx8000.Dx8000Manager.getInstance().init(getContext().getApplicationContext());
        com.mosambee.lib.dx8000.Dx8000Manager.getInstance().start();
    }


    public final void startDx8000() {
        AppLog.d("DX8000");
        Dx8000Session.getInstance(getContext(), this, getCurrentActivity()).start("1");
    }


    /**
     * True only when "result" maps to SUCCESS or DA. A null object returns false, and a missing
     * result key is passed to fromCode as null.
     */
    public final boolean checkDecryptResponse(JSONObject object) {
        if (object != null) {
            AppLog.debug("handleDecryptResponse data >>Controller :" + object.toString());
            ResponseCode responseCode = ResponseCode.fromCode(readString(object, "result"));
            if (responseCode == ResponseCode.SUCCESS || responseCode == ResponseCode.DA) {
                AppLog.debug(">>Controller Class: " + responseCode);
                return true;
            }
            AppLog.debug(">>Controller Class: " + responseCode);
            return false;
        } else {
            return false;
        }
    }


    public final boolean checkServiceResponse(JSONObject object) {
        boolean status = false;
        if (object != null && !object.equals("")) {
            AppLog.debug("Response::::::" + object.toString());
            ResponseCode responseCode = ResponseCode.fromCode(readStringLogged(object, "result"));
            if (responseCode == ResponseCode.SUCCESS || responseCode == ResponseCode.DA) {
                AppLog.debug(">>Service response success: " + responseCode);
                status = true;
            } else {
                AppLog.debug(">>Service response fail: " + responseCode);
                status = false;
            }
        }
        return status;
    }


    public String getTransactionType() {
        return transactionType;
    }


    public JSONObject parseJson2(String str) {
        return binStore.parseAndInsertKeys(str);
    }


    /**
     * The map argument is not read; handleTransaction reads getResultMap itself.
     */
    public void handleValidTransaction(Map<String, String> map) {
        AppLog.debug("handlevalidTranscation========");
        handleTransaction();
    }


    public final Activity getActivity() {
        return activityRef;
    }


    public String getDisplayText() {
        return accountNumber3;
    }


    public String getCurrentTimestamp() {
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        System.out.println(timeStamp);
        return timeStamp;
    }


    /**
     * Also records "DX8000" as the vendor when the model matches, so calling it changes what
     * getDeviceVendor returns.
     */
    public boolean checkDx8000Device() {
        if (getBuildModel().equalsIgnoreCase("DX8000")) {
            setDeviceVendor("DX8000");
            return true;
        } else {
            return false;
        }
    }


    public void setTimedOut(boolean value) {
        this.cardPresent = value;
    }


    /**
     * Queues the code on uiHandler, so the case runs later on the main thread, not inside this
     * call. An exception while sending goes to ErrorReporter.
     */
    public void sendHandlerMessage(int what) {
        try {
            Message msg = new Message();
            msg.what = what;
            uiHandler.sendMessage(msg);
        } catch (Exception e) {
            new ErrorReporter(e, " sendMsg", this);
        }
    }


    /**
     * Replaces mainHandler with a new main-looper handler, then starts a MessageThread with the
     * text.
     */
    public final void startMessageThread(String msg) {
        mainHandler = new Handler(Looper.getMainLooper());
        new MessageThread(this, msg).start();
    }


    /**
     * Chooses the reader by device model first, then by connection mode or paired-device name.
     * isX990 rebinds the device service, isMf919 starts its session, and the checkDx8000Device
     * model starts its own session. "usb" opens the first USB device and "serial" switches to
     * UART. Bluetooth names pick RFCOMM, the Bluetooth reader interface or the MP63 helper.
     * Exceptions end in ErrorReporter.
     */
    public void onDeviceItemClick(BluetoothDevice device) {
        try {
            // The display text, transaction id and 8A holder are reset before each new connection.
            setDisplayText("");
            setTransactionIdValue("0");
            setCardExpiry("NA");
            AppLog.debug("+++++++listItemClick");
            if (isX990()) {
                launchSetupTask();
            } else if (isMf919()) {
                startMf919Session();
            } else if (getBuildModel().equals("DX8000")) {
                setDeviceVendor("DX8000");
                startDx8000();
            } else if (getConnectionMode() != null
                    && getConnectionMode().toLowerCase().equals("usb")) {

                // For USB, a null list publishes MD38 and an empty one publishes MD39. Otherwise
                // the first listed name is kept in aidText and mapped to its UsbDevice. An
                // IllegalArgumentException publishes MD51.
                try {

                    UsbDeviceHelper usbDriver = new UsbDeviceHelper();
                    ArrayList deviceList = usbDriver.getDeviceNames(getContext());
                    if (deviceList == null) {
                        publishResult("deviceList == null", false, "MD38",
                                lookupMessage("MD38"), "", "", null);
                        return;
                    } else if (deviceList.size() == 0) {
                        publishResult("deviceList == null---else", false, "MD39",
                                lookupMessage("MD39"), "", "", null);
                        return;
                    }
                    AppLog.debug("+++++++USB");
                    setDeviceVendor("QPOS");
                    String deviceKey = aidText =
                            (String) deviceList.toArray(new CharSequence[deviceList.size()])[0];
                    usbDevice = (UsbDevice) UsbDeviceHelper.getDeviceMap().get(deviceKey);
                    openDevice(ConfigCallback.CommunicationMode.USB_OTG_CDC_ACM);
                    connectionType = ConnectionType.OTG;
                    posDevice.openUsb(usbDevice);
                } catch (IllegalArgumentException e) {
                    publishResult("USBBBBB", false, "MD51", lookupMessage("MD51"), "",
                            "", null);
                    return;
                } catch (Exception e) {
                    new ErrorReporter(e, " usb communication", this);
                    return;
                }
            } else if (getConnectionMode() != null
                    && getConnectionMode().toLowerCase().equals("serial")) {
                String generateUniqueId =
                        new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());

                try {
                    setDeviceVendor("QPOS");
                    // Message 0 only looks up the power service, and message 2 reopens the reader
                    // on UART. Both run later on the main thread, in that order.
                    connectionHandler.sendEmptyMessage(0);
                    connectionHandler.sendEmptyMessage(2);
                } catch (NoSuchMethodError e) {
                    publishResult("serial", false, "MD48", lookupMessage("MD48"), "",
                            "", null);
                    return;
                } catch (Exception e) {
                    new ErrorReporter(e, "Serial communication", this);
                    return;
                }
            } else if (device != null && device.getName().startsWith("Mosambee")) {
                // connectRfcomm blocks until the socket connects or fails. On failure the socket
                // stays unconnected and MD19 is published. On success the protocol is built and
                // started on connectThread, so stream setup does not run on this thread.
                connectRfcomm(device);
                setDeviceName(device.getName());
                if (bluetoothSocket.isConnected()) {
                    connectThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                setDeviceVendor("MIURA");
                                setReaderState("NA");
                                setTransactionIdValue("");
                                deviceManager = new TerminalProtocol(PosApplication.this,
                                        accessBluetoothSocket(PosApplication.this).getInputStream(),
                                        accessBluetoothSocket(PosApplication.this).getOutputStream());
                                deviceManager.connect();
                                deviceManager.startSession();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    connectThread.start();
                } else {
                    publishResult("listItemClick", false, "MD19",
                            lookupMessage("MD19"), "", "", null);
                }

            } else if (device != null && (device.getName().startsWith("MPOS")
                    || device.getName().startsWith("QPOS"))) {
                // The 500 ms pause runs on the calling thread, before the Bluetooth device
                // interface is opened.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setDeviceName(device.getName());
                setDeviceVendor("QPOS");
                openDevice(ConfigCallback.CommunicationMode.BLUETOOTH);
                displayCommand("Processing");
                // deviceName takes the MAC address here. A different saved address is disconnected
                // first and then replaced, an empty one is just replaced, and an equal one is
                // kept. Message 1002 then connects to the address now stored.
                deviceName = device.getAddress();
                if (getDeviceAddress().equalsIgnoreCase(deviceName)) {

                } else {
                    if (getDeviceAddress() != null && !getDeviceAddress().equalsIgnoreCase("")) {
                        posDevice.disconnectBluetooth(getDeviceAddress());
                        accessSetDeviceAddress(this, deviceName);
                        deviceName = device.getAddress();
                    } else {
                        accessSetDeviceAddress(this, deviceName);
                    }
                }
                if (posDevice == null) {
                    return;
                }
                sendHandlerMessage(1002);
                AppLog.info("CONNECTED");
                // binValidator.resetAmount runs right after 1002 is queued, before the connection
                // attempt itself.
                binValidator.resetAmount();
            } else if (device.getName().startsWith("MP-")) {
                requestTransaction(CardReaderDialog.ReaderState.CONNECTING);
                setDeviceName(device.getName());
                setDeviceVendor("MP63");
                openMp63Device();
                // Connecting runs on its own thread. A failed connect publishes MD33 with "Pos
                // powered off." and stops; a connected reader gets message 5001.
                Thread connThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        displayCommand("Processing");
                        AppLog.info("MP63 Format ID : " + getFormatId());
                        Mp63Helper.setFormatId(getFormatId());
                        if (!Mp63Helper.isConnected()) {
                            ConnectResult bluetoothResult =
                                    Mp63Helper.connect(device.getAddress());
                            AppLog.debug("Status::::::::::" + Mp63Helper.isConnected());
                            if (!bluetoothResult.success) {
                                publishResult("MP63 Device connect failed", false, "MD33",
                                        "Pos powered off.", "NA", getAmount(), null);
                                AppLog.debug("BT Status::::;" + bluetoothResult.success);
                                return;
                            } else {
                                AppLog.debug("BT Status::::;" + bluetoothResult.success);
                            }
                        }
                        sendHandlerMessage(5001);
                    }
                });
                connThread.start();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReporter(e, " onclickListener", this);
        }


    }


    /**
     * Returns saleType. putAccountMap, setTransactionResult and others read its getTxnTypeCode, so
     * saleType must be set through selectPaymentMode or setSaleType first.
     */
    public SaleType getSettings() {
        return saleType;
    }


    public void clearCardData() {
        cardData = null;
    }


    public void clearStoredData() {
        binStore.clearAll();
    }


    public boolean isAidRidSet() {
        return prefs.getBoolean("setAidRid", false);
    }


    /**
     * Writes isCancelled, the same field isConnected returns.
     */
    public void setReady(boolean val) {
        this.isCancelled = val;
    }


    public void doTrade(int timeout) {
        displayCommand("Processing...");
        posDevice.doTrade(timeout);
    }


    /**
     * Walks the stored offline records and copies each one's fields into instance fields, so after
     * the loop they describe the last record; the returned map's keys are also overwritten on each
     * pass. For example, a requestMessage of "0123456789abcdefPAYLOAD!" becomes "PAYLOAD" after
     * the first 16 characters and the last one are dropped. A record id that is not a number
     * throws NumberFormatException, which is not caught here.
     */
    public HashMap parseRequestList(JSONArray batchJson2) {
        HashMap cxt = new HashMap<>();
        AppLog.info("JSON ARRAY HASHMAP" + batchJson2);
        for (int i = 0; i < batchJson2.length(); i++) {
            try {
                JSONObject obj = batchJson2.getJSONObject(i);
                if (obj != null) {
                    AppLog.info("JSON OBJECT " + obj);
                    sessionId = obj.getString("id");
                    AppLog.info("JSON OBJECT SID " + sessionId);
                    cardScheme = obj.getString("deviceId");
                    AppLog.info("JSON OBJECT Device ID" + cardScheme);
                    pinValue = obj.getString("status");
                    AppLog.info("JSON OBJECT Status " + pinValue);
                    requestMessage = obj.getString("requestMessage");
                    AppLog.info("JSON OBJECT REquest Message " + requestMessage);
                    callbackUrl = obj.getString("url");
                    AppLog.info("JSON OBJECT URL " + callbackUrl);
                    deviceName3 = obj.getString("userId");
                    AppLog.info("JSON OBJECT userId " + deviceName3);
                    txnCounter = obj.getString("txnCounter");
                    AppLog.info("JSON OBJECT txnCounter " + txnCounter);
                    requestMessage = requestMessage.substring(16, requestMessage.length() - 1);
                    AppLog.info("url::;" + callbackUrl);
                    AppLog.info(">>>>>>>>SID::::::::" + sessionId);
                    // retryCount holds the record id, which getRetryCount returns.
                    retryCount = Integer.parseInt(sessionId);
                    cxt.put("requestMessage", decryptData(requestMessage));
                    cxt.put("deviceId", getPosDeviceId());
                    cxt.put("userId", decryptData(deviceName3));
                    // uniqueRefId is a fixed prefix plus txnCounter, passed through decryptData
                    // like the other values.
                    cxt.put("uniqueRefId", decryptData("ACMEPAY" + txnCounter));
                    AppLog.info("HMAPTEMP REquest msg in getRequest::::" + cxt);
                }
            } catch (JSONException e) {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                AppLog.debug(errors.toString());
            }
        }
        return cxt;
    }


    public void setDeviceName(String deviceName2) {
        this.deviceName2 = deviceName2;
    }


    /**
     * prefs, transactionManager and the stores are set up before the device services are bound. Each bind
     * has its own try block, so a RemoteException from one does not stop the next.
     */
    public void initialize(Context activity) {
        // The context passed here replaces the stored one, and is what getContext returns. prefs
        // opens the private preferences file that every pref-backed getter in this class reads.
        context = activity;
        prefs = activity.getSharedPreferences("com.mosambee.mpos", MODE_PRIVATE);
        manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        transactionManager = AppContext.getInstance();
        transactionManager.setCallback(this);
        transactionManager.setContext(context);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        binStore = new KeyManager(context);
        bitmapCache = new HashMap<>(2);
        helperState = new KeyStorage(context);
        // When called from the constructor, getFormatId is 0 here, because formatId has not been
        // set yet.
        Mp63Helper.init(activity, ConnectMode.BLUETOOTH, getFormatId());
        try {
            bindDeviceService();
        } catch (RemoteException e) {
            AppLog.error(e);
        }
        try {
            initMf919Device();
        } catch (RemoteException e) {
            AppLog.error(e);
        }
        if (getBuildModel().equals("DX8000")) {
            try {
                initDeviceService();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }

    }


    public String getSessionPin() {
        return pinKey;
    }


    public String getSavedTgName() {
        return prefs.getString("tgName", "NA");
    }


    public String getSavedUsername() {
        AppLog.info("SAVED USERNAME" + prefs.getString("username", ""));
        return prefs.getString("username", "");
    }


    public boolean isUiReady() {
        return debitCard;
    }


    public void setLoggedIn(boolean value) {
        this.isWalletTxn = value;
    }


    public void setFormatIdValue(int val) {
        AppLog.debug("Format Id : " + val);
        formatId = val;
    }


    public String getDeviceName() {
        return deviceName2;
    }


    /**
     * getDisplayText reads this field; it holds the host message shown on failure.
     */
    public final void setDisplayText(String val) {
        accountNumber3 = val;
    }


    /**
     * Uses the Serial Port Profile UUID, the same value as sppUuid. BluetoothSocket.connect blocks
     * until it connects or fails.
     */
    public final void connectRfcomm(BluetoothDevice dumpDevice) {
        try {
            bluetoothSocket = dumpDevice
                    .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            bluetoothSocket.connect();
        } catch (IOException e2) {
            // On connect failure the socket and the existing TerminalProtocol are closed. Any
            // error from those closes is only printed. The socket field then holds a socket that
            // is not connected.
            try {
                bluetoothSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                deviceManager.closeConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            e2.printStackTrace();
        }
    }


    public String getReferenceNumber() {
        return referenceNumber;
    }


    public String getAcquirerName() {
        return prefs.getString("acquirerName", "NA");
    }


    public String getSavedPassword() {
        AppLog.info("SAVED PASSWORD");
        return prefs.getString("password", "");
    }


    public int getStatusCode() {
        return batchCount;
    }


    public void setTransacting(boolean val) {
        this.offlineFlag = val;
    }


    /**
     * Returns "" when no card bytes are held. Otherwise it returns the result of decryptBytes,
     * which forwards to binStore.encryptBytes with the encryption key.
     */
    public String getCardDataString() {
        return cardData == null ? "" : decryptBytes(cardData);
    }


    /**
     * Writes both the pref that getSavedTgName reads and the tgName field.
     */
    public void saveTgName(String tgName) {
        prefs.edit().putString("tgName", tgName).apply();
        this.tgName = tgName;
    }


    public void setUiContext(Context uiContext) {
        this.uiContext = uiContext;
    }


    public String getAccountNo() {
        return accountNo;
    }


    /**
     * buildTransactionData sends this fixed value as latitude.
     */
    public Float getDisplayRatio() {
        return 19.103075f;
    }


    /**
     * Joins getUniqueIdPrefix (the terminal id, "NA" by default) and the epoch milliseconds. When
     * no terminal id was assigned, the result is "NA" followed by the millisecond digits.
     */
    public final String generateUniqueId() {
        long time = new Date().getTime();
        System.out.println("Time in Milliseconds: " + time);
        return getUniqueIdPrefix() + String.valueOf(time);
    }


    /**
     * Writes batchOpen, which isBatchOpen returns; onPostPerformed clears it when a run ends.
     */
    public void setPostRequested(boolean value) {
        this.batchOpen = value;
    }


    public void setPostType(AppContext.TransactionType postType) {
        AppLog.debug("PostType" + postType);
        AppLog.info("sET Post type Transaction" + getResultMap());
        this.postType = postType;
    }


    public String getAcquirerStatus() {
        return acquirerStatus;
    }


    /**
     * Saves the acquirer name that getAcquirerName reads (default "NA"), and mirrors it in the
     * acquirerName field.
     */
    public void saveAcquirerName(String sessionPin) {
        prefs.edit().putString("acquirerName", sessionPin).apply();
        acquirerName = sessionPin;
    }


    /**
     * Does nothing when no reader interface is open.
     */
    public void resetPos() {
        ConfigCallback device = posDevice;
        if (device != null) {
            device.resetPosStatus();
            AppLog.debug("Pos Reset========");
        }
    }


    public String getPendingSelection() {
        return pendingSelection;
    }


    /**
     * buildTransactionData sends this fixed value as longitude.
     */
    public Float getLayoutRatio() {
        return 72.88628f;
    }


    public JSONArray getJsonRequests() {
        return helperState.queryOfflineRecords(getStoredName());
    }


    public int getFormatId() {
        return formatId;
    }


    public void setProcessing(boolean processing) {
        this.processing = processing;
    }


    /**
     * Replaces posDevice with the interface for the mode and rebinds the listener singleton to it.
     * A null device publishes MD38 and returns, after binValidator has already been given the null
     * device. Otherwise the device gets the context, reports events to binValidator on a
     * main-looper handler, and is reset if it asks for that. getActivity here returns activityRef,
     * not the activity set by setActivity.
     */
    public final void openDevice(ConfigCallback.CommunicationMode mode) {
        AppLog.info("open");
        posDevice = ConfigCallback.getInstance(mode);
        binValidator = PosTransactionListener.getInstance(getContext(),
                createMp63Helper(getContext()), posDevice, getActivity());
        // the listener built on an earlier open answers the reader through the device opened now
        binValidator.posDevice = posDevice;
        ConfigCallback device = posDevice;
        if (device == null) {
            publishResult("open", false, "MD38", lookupMessage("MD38"), "", "", null);
            return;
        }
        device.setContext(getContext());
        Handler handler = new Handler(Looper.getMainLooper());
        posDevice.initListener(handler, binValidator);
        sdkVersion = ConfigCallback.getSdkVersion();
        if (posDevice.isResetNeeded()) {
            posDevice.resetPosStatus();
        }
    }


    // the transaction id, as setTransactionIdValue keeps it
    public String getOutputText() {
        return transactionIdValue;
    }



    public void setDebugLog(String value) {
        debugLog = value;
    }




    public void setActivity(Activity activity) {
        this.activity = activity;

    }


    public String getReceiptFooter() {
        return receiptFooter;
    }


    // the cash-back amount PosTransactionController sets through setDeviceSerial
    public String getLastTerminalState() {
        return deviceSerial;
    }



    /**
     * Parses the fixed BIN table on every call. Each row holds two 10-digit range bounds followed
     * by five more fields, the sixth of which is hex text.
     */
    public JSONArray getCardBins() throws JSONException {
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
        return this.currencyExponent;
    }



    /**
     * Aborts through deviceManager for the TerminalProtocol vendor and resets the reader for the
     * USB group; other vendors are left alone.
     */
    public void refreshDevice() {
        if ("MIURA".equals(getAcquirerType())) {
            deviceManager.sendAbort();
        } else if (getConnectionMode() != null && getConnectionMode().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {
            resetPos();
        }

    }


    /**
     * Builds a new map on each call, from entry-mode codes to labels; there is no code "5".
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
        // Checks run in order and ignore case, so a name containing both "visa" and "master" gives
        // VISA. A null or empty hex string decodes to "" and gives "NA".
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


    /**
     * Writes defaultTip, which getAmount returns. processResponse stores the cash-back balance,
     * the EMI auth amount and the wallet amount here.
     */
    public void setSdkVersion(String version) {
        this.defaultTip = version;
    }



    public boolean isBatchOpen() {
        return this.batchOpen;
    }



    public SecretKey getEncryptionKey() {
        return this.encryptionKey;
    }



    public void saveUserName() {
        prefs.edit().putString("name", userName).apply();
        prefs.edit().putString("username", userName).apply();
    }



    public String getPanMasked() {
        return this.customerPhone;
    }



    /**
     * Writes "isOffline" and autoReversal. isOffline() and isOnline() read "isOnline", so this
     * call does not change them; setOnline is the method that does.
     */
    public void setOffline(boolean offline) {
        prefs.edit().putBoolean("isOffline", offline).apply();
        this.autoReversal = offline;
    }



    /**
     * Saves the acquirer and TG names, the currency digits and the app version text from the
     * reply, with defaults when a key is missing. cardRange is saved as the BIN table only when it
     * has at least one entry. Only JSONException is caught.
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

            if (jsonArray.length() < 1) {
                return;
            }
            this.binStore.persistBin(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void setBins(String bins) {
        this.binStore.persistBin(bins);
    }


    /**
     * Hands a host reply's emvData to the reader that started the transaction and returns true. It
     * returns false when there is no emvData, when handling throws, or when the
     * checkDx8000Device-vendor branch declines. The transaction id is updated first in every case.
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
                        // Tag 8A, if present, and an online flag go into the Bundle that
                        // sendTransactionData passes on.
                        Bundle bundle = new Bundle();

                        if (jsonEmvData.has("8A"))
                            bundle.putString("8A", jsonEmvData.getString("8A"));


                        bundle.putBoolean("isOnline", true);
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
                    // The TerminalProtocol vendor gets the tags in key order. A missing 8A throws,
                    // and the method returns false.
                    setCardExpiry(jsonEmvData.get("8A").toString());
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
                    TerminalController.getInstance(getContext(), this, getCurrentActivity()).processCardData(jsonEmvData, requestCode);
                }
            } catch (Exception ex) {
                new ErrorReporter(ex, " getDataMapString", this);
                return false;
            }
            // A vendor that none of the branches match also returns true, with nothing forwarded.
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



    public boolean isResponseReceived() {
        return this.cancelFlag;
    }


    /**
     * Reads the BIN file that saveBinsData writes, adding '\n' after each line. A missing or
     * unreadable file gives what was read so far, possibly "". hasBinsDataFile checks a file of
     * the same name in a different folder.
     */
    public String readBinsFile() {

        String path = android.os.Environment.getExternalStorageDirectory().toString() + "/" + ".NorvaleOffline" + "/";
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
     * Writes the "isOnline" flag that isOffline and isOnline read; debugMode3 mirrors it.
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



    public void sendUpiQr(String transactionId) {
        try {
            Bitmap bitmap = createImage(transactionId);
            dispatcher.onSuccess(new JSONObject().put("message", encodeBitmap(bitmap)), AppContext.TransactionType.UPI_QR);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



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



    public void setTransactionResult(Map<String, String> dataMap) {

        if (dataMap != null && !isRunning) {
            this.dataMap = new HashMap<>();
            this.dataMap.putAll(dataMap);
            this.dataMap.put("transactionTypeId", "" + getSettings().getTxnTypeCode());
        } else if (isRunning ||
                dataMap == null) {
            this.dataMap = new HashMap<>();
            this.dataMap.put("tcResult", "1");
        }
    }



    public void putAccountMap(Map<String, String> dataMap) {
        AppLog.debug("$$$$$$$$$$$$$$$$$$");
        AppLog.info("Transaction Map Before" + dataMap);
        AppLog.info("Transaction GET Map Before" + cardMap);
        if (getResultMap() != null) {
            if (dataMap != null && !isRunning) {
                this.cardMap = new HashMap<>();
                this.cardMap.putAll(dataMap);
                this.cardMap.put("transactionTypeId", "" + getSettings().getTxnTypeCode());
            } else if (isRunning ||
                    dataMap == null) {
                this.cardMap = new HashMap<>();
                this.cardMap.put("tcResult", "1");
            }
        }
        AppLog.debug("Transaction GET Map After" + cardMap);
    }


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
        AppLog.info("cardNumber:::::" + maskCardNumber(cardNumber));
        AppLog.info("onRequestBatchData ksnLength:POW " + ksn);
        AppLog.info("onRequestBatchData trackdata: " + trackData);
        AppLog.info("onRequestBatchData cardNumber: " + maskCardNumber(cardNumber));

        setCardNumber(cardNumber);

        Map<String, String> tlvObjects = new HashMap<>();
        tlvObjects.put("DFAE02", trackData);
        tlvObjects.put("DFAE03", ksn);


        putAccountMap(tlvObjects);
    }


    public void setMerchantAddress(String merchantAddress) {
        this.currentTransactionId = merchantAddress;
    }



    public String getMerchantName3() {
        return this.terminalInfo;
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


    public void handleUpdateTc(AppContext.TransactionType updateTcType) {


        transactionManager = AppContext.getInstance();
        RequestBuilder requestBuilder = new RequestBuilder(transactionManager);
        String finalUpdateTC = requestBuilder.getEndpoint(updateTcType);

        AppLog.log
                (
                        "\n" +
                        "inside handleUPDATE_TC:: \n" +
                        " Aquirer:: " + getAcquirerName() + "\n" +
                        "tcResult:: " + getResultMap().get("tcResult") + "\n" +
                        "ResponseCode:: " + getJsonString(getResponseHolder().getJson(), "responseCode")
                );


        if (!"HDFC".equalsIgnoreCase(getAcquirerName()) && !"ATOS".equalsIgnoreCase(getAcquirerName())) {
            if ("1".equalsIgnoreCase(getResultMap().get("tcResult")) && "00".equalsIgnoreCase(getJsonString(getResponseHolder().getJson(), "responseCode"))) {
                helperState.updateRecords(finalUpdateTC, buildTransactionData(), getPosDeviceId(), getCardDataString());

            }
        }
        isRunning = false;
        try {
            if ("PWCB".equalsIgnoreCase(transactionType))
                dispatcher.onSuccess(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.PWCB);

            else if ("CBWP".equalsIgnoreCase(transactionType))
                dispatcher.onSuccess(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.CBWP);
            else if ("CASH WITHDRAWAL".equalsIgnoreCase(transactionType))
                dispatcher.onSuccess(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.CASH_WITHDRAWAL);
            else if ("BALANCE ENQUIRY".equalsIgnoreCase(transactionType))
                dispatcher.onSuccess(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.BALANCE_ENQUIRY);
            else if ("BRAND EMI".equalsIgnoreCase(transactionType))
                dispatcher.onSuccess(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.BRAND_EMI);
            else {
                AppLog.debug("################insile HandleUpdateTC SALE");
                dispatcher.onSuccess(getResponseHolder().getJson().put("isSignatureRequired", false), AppContext.TransactionType.SALE);
            }
        } catch (Exception exception) {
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

        if(cardNumber.matches("^[a-zA-Z]*$")){
            AppLog.log("card data is junk");
            return false;
        }

        try {
            int[] cardIntArray = new int[cardNumber.length()];
            for (int i = 0; i < cardNumber.length(); i++) {
                cardIntArray[i] = Integer.parseInt(cardNumber.substring(i, i + 1));
            }
            for (int i = cardIntArray.length - 2; i >= 0; i = i - 2) {
                int num = cardIntArray[i];
                num = num * 2;
                if (num > 9) {
                    num = (num % 10) + 1;
                }
                cardIntArray[i] = num;
            }
            int sum = 0;
            for (int i = 0; i < cardIntArray.length; i++) {
                sum += cardIntArray[i];
            }
            if (sum % 10 == 0) {
                AppLog.log(maskCardNumber(cardNumber) + " is a valid credit card number");
                return true;
            } else {
                AppLog.log(maskCardNumber(cardNumber) + " is an invalid credit card number");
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
        setTransactionType(transactionType.toString());
        this.pendingTxnState = transactionType;
    }


    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }





    public void setCardType(String cardType) {
        AppLog.debug("Card Type set called:::::" + cardType);
        this.cardType = cardType;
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
            if ("MIURA".equals(getAcquirerType())) {
                try {
                    sign.put("cardNumber", maskCardNumber(cardMap.get("DFAE5A")));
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

                    AppLog.log("signatureData" + sign);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            storeOfflineJson(sign);
            setDeviceVendor("QPOS");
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
        if (jObjectEmv != null) {
            setDisplayText(getJsonString(jObjectEmv, "message"));
        }
        setTransactionIdValue(getJsonString(jObjectEmv, "transactionId"));
        try {

            if (jObjectEmv != null) {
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





    /**
     * The id of the last pending request (see getPendingRequests).
     */
    public int getRetryCount() {
        return retryCount;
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



    public void startThread(String bytes) {

        new Thread(new HttpPostTask(null, bytes)).start();

    }


    public void setRetryCount(int option) {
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
            deviceManager.connect();
        } else if (getConnectionMode() != null && getConnectionMode().toLowerCase().equalsIgnoreCase("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {
            posDevice.openUsb();
        }
    }


    /**
     * Set the card bytes response; "NA" bytes when null.
     */
    public void setResponseBytes(byte[] bytes) {
        if (bytes == null) {
            bytes = "NA".getBytes();
        }
        this.cardData = bytes;
    }



    public void setAuthCode5(String authCode5) {
        this.authCode5 = authCode5;
    }


    public String hexToAscii(String hexStr) {

        AppLog.log
                (
                        "HEX :: " + hexStr
                );

        StringBuilder output = new StringBuilder("");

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

        logBuffer = new StringBuilder();
        RequestBuilder requestBuilder = new RequestBuilder(transactionManager);
        logBuffer.append("userId=").append(getPosUserId()).append("|");
        logBuffer.append("sessionId=").append(getDecryptedSessionId()).append("|");
        logBuffer.append("latitude=").append(getDisplayRatio()).append("|");
        logBuffer.append("longitude=").append(getLayoutRatio()).append("|");
        logBuffer.append("transactionId=").append(getOutputText()).append("|");
        logBuffer.append("signatureKey=").append(requestBuilder.createSessionKey()).append("|");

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

        AppLog.log
                (
                        "open MP63 : " + getFormatId()
                );


        mp63Device = TerminalController.getInstance(getContext(), createMp63Helper(getContext()), getCurrentActivity());
    }


    @Override
    public void onSavingsSelected() {
        deviceManager.retryWithPin(getStringMap(), 1, "1");
    }



    public String decryptBytes(byte[] bytes) {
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
        return tipAmount;
    }



    /**
     * Starts update TC service when there are pending records.
     */
    public void startUpdateTcService() {
        AppLog.debug("Update_TC Table size:::::::" + helperState.getUpdateTcCount());
        if (helperState.getUpdateTcCount() > 0) {
            AppLog.debug(">>Service Intialize:");
            Intent reqServiceIntent = new Intent(context, EmiRequestService.class);
            context.startService(reqServiceIntent);
        }
    }


    public boolean isAutoSettlement() {
        return approved;
    }


    @Override
    public void onCurrentSelected() {
        deviceManager.retryWithPin(getStringMap(), 1, "2");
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

        if (getConnectionMode() != null && getConnectionMode().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {
            Map<String, String> temp = getResultMap();
            temp.put("accountType", "saving");
            putAccountMap(temp);
            displayCommand("Processing...");
            handleValidTransaction(temp);
        } else {
            deviceManager.retryWithPin(getStringMap(), 2, "saving");
        }
    }


    public String getJsonString(JSONObject jObjectEmv, String tnxId) {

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
        return binStore.getOfflineRequests(jsonString);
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

        if (getConnectionMode() != null && getConnectionMode().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {
            Map<String, String> temp = getResultMap();
            temp.put("accountType", "current");
            displayCommand("Processing...");

            putAccountMap(temp);
            handleValidTransaction(temp);
        } else {
            deviceManager.retryWithPin(getStringMap(), 2, "current");
        }
    }


    public void printReport(Context context, PrinterInstance printConstruct, JSONObject jsonObjectInput, boolean flag) {
        if (jsonObjectInput.length() == 0) {

            publishResult("Print Settlement Detail Batch Report", false, "MD58", lookupMessage("MD58"), "NA", "NA", null);

        } else {
            try {
                // Checks run in the order A, X990, MF919. When none matches, nothing is printed and
                // nothing is published.
                if (isDeviceA()) {
                    new ReceiptPrinter().startPrint(this, context, printConstruct, jsonObjectInput);
                } else if (isX990()) {
                    new X990ReceiptPrinter().printTerminalReport(jsonObjectInput);
                } else if (isMf919()) {

                    try {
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



    public String getStatusText() {
        return statusText;
    }


    public boolean isFeatureEnabled() {
        return featureEnabled;
    }



    @Override
    public void onCheckingSelected() {

        if (getConnectionMode() != null && getConnectionMode().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(getAcquirerType()) || "MPOS".equalsIgnoreCase(getAcquirerType())) {
            Map<String, String> temp = getResultMap();
            temp.put("accountType", "checking");
            displayCommand("Processing...");

            putAccountMap(temp);
            handleValidTransaction(temp);
        } else {
            deviceManager.retryWithPin(getStringMap(), 2, "checking");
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


        return binStore.encryptRequest(id);
    }


    public Map<String, String> getTagMap() {
        return dataMap;
    }



    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }



    public void printBharatQr() {


        try {
            if (currentRequest2 != null) {

                currentRequest2.getJson().remove("qrFields");

                Bitmap qrCode = createImage(buildQrData());

                dispatcher.onSuccess(currentRequest2.getJson().put("message", encodeBitmap(qrCode)), AppContext.TransactionType.BHARAT_QR);
            } else {

                Bitmap qrCode = createImage(buildQrData());

                dispatcher.onSuccess(new JSONObject().put("message", encodeBitmap(qrCode)), AppContext.TransactionType.BHARAT_QR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    public String getSettlementDate() {
        return terminalInfo;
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
        helperState.deleteRecord(id);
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


    public void onPostPerformed(String response, String cid) {
        AppLog.debug("Manual Posting Response : " + response);
        AppLog.debug("Manual Posting Response TXN Counter: " + cid);
        AppLog.log("Manual Posting Response");
        AppLog.log("Offline Post Response:" + response);
        JSONObject j5 = null;
        JSONObject serverResponse = null;
        new ArrayList<>();
        JSONArray arrayList;

        if (response == null || response.equals("") || response.trim().contains("IDK") || response.trim().contains("Duplicate") || response.trim().contains("Invalid") || response.trim().contains("Settled")) {
            AppLog.log("Offline Post Outer IF");
            AppLog.log("Failed Transaction Id" + cid);
            if (response == null) {
                AppLog.log("Response null");
                serverResponse = new JSONObject();
                // No reply came (the post failed), so the record stays stored for the next posting.
                return;
            }
            if ("".equals(response)) {
                setDeviceLog(cid);
                j5 = new JSONObject();
                try {
                    j5.put(cid, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                batchArray.put(j5);
                return;
            } else {
                if (response.contains("IDK")) {
                    AppLog.log("Received IDK::::: Starting handshake");
                    syncKeys();
                    return;
                } else {
                    j5 = new JSONObject();
                    try {
                        j5.put(cid, response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response.contains("result") || response.contains("message")) {
                        try {
                            JSONObject parsedServerResponse = new JSONObject(response);
                            if (getJsonString(parsedServerResponse, "result").equalsIgnoreCase("97") || getJsonString(parsedServerResponse, "message").startsWith("97") || getJsonString(parsedServerResponse, "message").startsWith("97 Communication Error")) {
                                AppLog.debug("Timeout Case");
                            } else {
                                AppLog.log("Not Timeout");
                                batchArray.put(j5);
                                setDeviceLog(cid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            batchArray.put(j5);
                            setDeviceLog(cid);
                            if (getNameCode() > 0) {
                                postOfflineData();
                            } else {
                                clearStoredData();
                                try {
                                    postingReport.put("successTransactions", cardAppList);
                                    postingReport.put("failedTransactions", batchArray);
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                JSONObject j4 = new JSONObject();
                                try {
                                    j4.put("result", "success");
                                    j4.put("transactions", postingReport);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                finalResult = j4;
                                AppLog.log("Final JSON OBJECT" + finalResult);
                                publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                                setPostRequested(false);
                                AppLog.log("Manual Posting SET TO FALSE in response");
                                finalResult = new JSONObject();
                                cardAppList = new JSONArray(new ArrayList());
                                batchArray = new JSONArray(new ArrayList());
                            }
                        }
                    } else {
                        batchArray.put(j5);
                        setDeviceLog(cid);
                    }
                }
                if (response.trim().contains("Duplicate") || response.trim().contains("Settled")) {
                    //delete
                    AppLog.log("Duplicate Transaction Found");
                    AppLog.log("Before removing value:::::" + helperState.getRecordTotal());
                    binStore.deleteRecords(cid);
                    AppLog.log("After removing value:::::" + helperState.getRecordTotal());
                    if (getNameCode() > 0) {
                        postOfflineData();
                        return;
                    } else {
                        clearStoredData();
                        try {
                            postingReport.put("successTransactions", cardAppList);
                            postingReport.put("failedTransactions", batchArray);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        JSONObject j4 = new JSONObject();
                        try {
                            j4.put("result", "success");
                            j4.put("transactions", postingReport);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        finalResult = j4;
                        AppLog.log("Final JSON OBJECT" + finalResult);
                        publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                        setPostRequested(false);
                        AppLog.log("Manual Posting SET TO FALSE in response");
                        finalResult = new JSONObject();
                        cardAppList = new JSONArray(new ArrayList());
                        arrayList = new JSONArray(new ArrayList());
                    }
                } else {
                    try {
                        j5.put(cid, response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response.contains("result") && response.contains("message")) {
                        try {
                            JSONObject parsedServerResponse = new JSONObject(response);
                            if (getJsonString(parsedServerResponse, "result").equalsIgnoreCase("97") || getJsonString(parsedServerResponse, "message").startsWith("97") || getJsonString(parsedServerResponse, "message").startsWith("97 Communication Error"))
                                AppLog.debug("Timeout Case");
                            else {
                                AppLog.log("Not Timeout");
                                setDeviceLog(cid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            setDeviceLog(cid);
                            setDeviceLog(cid);
                            if (getNameCode() > 0) {
                                postOfflineData();
                            } else {
                                clearStoredData();
                                try {
                                    postingReport.put("successTransactions", cardAppList);
                                    postingReport.put("failedTransactions", batchArray);
                                } catch (JSONException e2) {
                                    StringWriter sw = new StringWriter();
                                    PrintWriter pw = new PrintWriter(sw);
                                    e2.printStackTrace(pw);
                                    String sStackTrace = sw.toString(); // stack trace as a string
                                    AppLog.debug(sStackTrace);
                                }
                            }
                        }
                    } else {
                        setDeviceLog(cid);
                    }
                    setDeviceLog(cid);
                    if (getNameCode() > 0) {
                        postOfflineData();
                        return;
                    } else {
                        clearStoredData();
                        try {
                            postingReport.put("successTransactions", cardAppList);
                            postingReport.put("failedTransactions", batchArray);
                        } catch (JSONException e2) {
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            e2.printStackTrace(pw);
                            String sStackTrace = sw.toString(); // stack trace as a string
                            AppLog.debug(sStackTrace);
                        }
                        JSONObject j4 = new JSONObject();
                        try {
                            j4.put("result", "success");
                            j4.put("transactions", postingReport);
                        } catch (JSONException e) {
                            AppLog.error(e);
                        }
                        finalResult = j4;
                        AppLog.log("Final JSON OBJECT" + finalResult);
                        publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                        setPostRequested(false);
                        AppLog.log("Manual Posting SET TO FALSE in response");
                        finalResult = new JSONObject();
                        cardAppList = new JSONArray(new ArrayList());
                        arrayList = new JSONArray(new ArrayList());
                    }
                }
            }
        } else {
            serverResponse = parseJson(response);
            if (checkServiceResponse(serverResponse)) {
                j5 = new JSONObject();
                try {
                    j5.put(cid, serverResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cardAppList.put(j5);
                AppLog.log("Before removing value:::::" + helperState.getRecordTotal());
                binStore.deleteRecords(cid);
                AppLog.log("After removing value:::::" + helperState.getRecordTotal());
                if (getNameCode() > 0) {
                    postOfflineData();
                    return;
                } else {
                    clearStoredData();
                    try {
                        postingReport.put("successTransactions", cardAppList);
                        postingReport.put("failedTransactions", batchArray);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // the report goes into the existing result object
                    try {
                        finalResult.put("result", "success");
                        finalResult.put("transactions", postingReport);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    AppLog.log("Final JSON OBJECT" + finalResult);
                    publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                    setPostRequested(false);
                    AppLog.log("Manual Posting SET TO FALSE in response");
                    finalResult = new JSONObject();
                    cardAppList = new JSONArray(new ArrayList());
                    arrayList = new JSONArray(new ArrayList());
                }
            } else {
                AppLog.log("Offline Post Inner Else");
                AppLog.log("Failed Transaction Id in " + cid);
                j5 = new JSONObject();
                try {
                    j5.put(cid, serverResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                batchArray.put(j5);
                if (serverResponse == null) {
                    AppLog.log("Response null");
                    serverResponse = new JSONObject();
                }
                if (serverResponse.toString().contains("IDK")) {
                    AppLog.log("Received IDK::::: Starting handshake");
                    syncKeys();
                    return;
                }
                if (!response.contains("result") && !response.contains("message")) {
                    return;
                }
                try {
                    JSONObject parsedServerResponse = new JSONObject(response);
                    if (getJsonString(parsedServerResponse, "result").equalsIgnoreCase("97") || getJsonString(parsedServerResponse, "message").startsWith("97") || getJsonString(parsedServerResponse, "message").startsWith("97 Communication Error")) {
                        AppLog.debug("Timeout Case");
                    } else {
                        AppLog.log("Not Timeout");
                        setDeviceLog(cid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setDeviceLog(cid);
                    if (getNameCode() > 0) {
                        postOfflineData();
                    } else {
                        clearStoredData();
                        try {
                            postingReport.put("successTransactions", cardAppList);
                            postingReport.put("failedTransactions", batchArray);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        JSONObject j4 = new JSONObject();
                        try {
                            j4.put("result", "success");
                            j4.put("transactions", postingReport);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        finalResult = j4;
                        AppLog.log("Final JSON OBJECT" + finalResult);
                        publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                        setPostRequested(false);
                        AppLog.log("Manual Posting SET TO FALSE in response");
                        finalResult = new JSONObject();
                        cardAppList = new JSONArray(new ArrayList());
                        batchArray = new JSONArray(new ArrayList());
                    }
                }
                if (getNameCode() > 0) {
                    postOfflineData();
                    return;
                } else {
                    clearStoredData();
                    try {
                        postingReport.put("successTransactions", cardAppList);
                        postingReport.put("failedTransactions", batchArray);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    JSONObject j4 = new JSONObject();
                    try {
                        j4.put("result", "success");
                        j4.put("transactions", postingReport);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    finalResult = j4;
                    AppLog.log("Final JSON OBJECT" + finalResult);
                    publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                    setPostRequested(false);
                    AppLog.log("Manual Posting SET TO FALSE in response");
                    finalResult = new JSONObject();
                    cardAppList = new JSONArray(new ArrayList());
                    batchArray = new JSONArray(new ArrayList());
                    new JSONObject();
                    return;
                }
            }
        }
        batchArray = arrayList;
    }


    public void setListener(AppStatus theAppListener) {
        listener = theAppListener;
    }



    public void setDeviceName2(String deviceNumber) {
        accountNo = deviceNumber;
    }



    public void setPendingResponse(String pendingResponse) {
        connectionModeName = pendingResponse;
    }


    public String lookupParam(String description) {
        String result = "";
        for (Map.Entry entry : (Set<Map.Entry>) getCardEntryModes().entrySet()) {
            if (entry.getKey().equals(description)) {
                result = String.valueOf(entry.getValue());
            }
        }
        return result;
    }



    public String getTerminalSerial() {
        return cardNumber3;
    }


    public String getManufacturer() {
        return Build.MANUFACTURER;
    }




    public String[] getDeviceNames() {
        return deviceNames;
    }



    public Set<BluetoothDevice> getPairedPosDevices() {
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        Set<BluetoothDevice> supportedDevices = new HashSet<>();
        // keep only paired readers whose names carry a known prefix
        for (BluetoothDevice device : pairedDevices) {
            if (device.getName().startsWith("MPOS") || device.getName().startsWith("QPOS") || device.getName().startsWith("Mosambee ") || device.getName().startsWith("MP-")) {
                supportedDevices.add(device);
            }
        }
        return supportedDevices;
    }


    public void onServiceResponse(String response, String cid) {
        AppLog.debug("Service Response : " + response);
        AppLog.debug("Service Response TXN Counter: " + cid);
        if (response == null || response.equals("") || response.trim().contains("IDK") || response.trim().contains("Duplicate") || response.trim().contains("Invalid") || response.trim().contains("Settled")) {
            if (response == null) {
                // No reply came (the post failed), so the record stays stored for the next posting.
            } else if (response.equals("")) {
                setDeviceLog(cid);
                if (getNameCode() > 0) {
                    //start posting intent
                    Intent posting = new Intent(getContext(), PostingService.class);
                    getContext().startService(posting);
                } else {
                    clearStoredData();
                }
            } else {

                if (response.trim().contains("IDK")) {
                    syncKeys();
                } else {
                    setDeviceLog(cid);
                    if (response.trim().contains("Duplicate") || response.trim().contains("Settled"))
                        binStore.deleteRecords(cid);
                    if (getNameCode() > 0) {
                        //start posting intent
                        Intent posting = new Intent(getContext(), PostingService.class);
                        getContext().startService(posting);
                    } else {
                        clearStoredData();
                    }
                }
            }
        } else {
            try {
                JSONObject j5 = parseJson(response);
                if (j5 == null) {
                    AppLog.debug("*******************COULD NOT POST*****************" + cid);
                } else {
                    if (checkServiceResponse(j5)) {
                        AppLog.log("TRANSACTION POsted");
                        AppLog.log("Before removing value:::::" + helperState.getRecordTotal());
                        binStore.deleteRecords(cid);
                        AppLog.log("After removing value:::::" + helperState.getRecordTotal());
                        if (getNameCode() > 0) {
                            if (isBatchOpen()) {
                                postOfflineData();
                            } else {//start posting intent
                                Intent posting = new Intent(getContext(), PostingService.class);
                                getContext().startService(posting);
                            }
                        } else {
                            clearStoredData();
                        }
                    } else {
                        if (j5.has("IDK")) {
                            syncKeys();
                        } else {
                            if (j5.has("result") || j5.has("message")) {
                                try {
                                    if (getJsonString(j5, "result").equalsIgnoreCase("97") || getJsonString(j5, "message").startsWith("97") || getJsonString(j5, "message").startsWith("97 Communication Error"))
                                        AppLog.debug("Timeout Case");
                                    else {
                                        AppLog.log("Not Timeout");
                                        setDeviceLog(cid);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            AppLog.log("TRANSACTION Failed");
                            if (getNameCode() > 0) {
                                //start posting intent
                                Intent posting = new Intent(getContext(), PostingService.class);
                                getContext().startService(posting);
                            } else {
                                clearStoredData();
                            }
                        }
                    }

                }
            } catch (Exception e) {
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


    public void connectPosDevice(String amount, String sdkTxnId) {
        setPendingAmount(amount);
        setPendingTxnId(sdkTxnId);
        displayCommand("Processing...");
        openMp63Device();

        if (PairedDeviceStore.hasDeviceAddress()) {
            mp63Device.checkDeviceStatus();
        } else {
            Set<BluetoothDevice> pairedDevices = getPairedPosDevices();
            BluetoothDevice device;
            String message;
            String status;
            String messageCode;
            Boolean success;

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

            publishResult(status, success, messageCode, message, "00", "00", null);
        }
    }


    public String getBinVersion() {
        return helperState.getBinVersion();
    }


    public String getKsn() {
        return ksn;
    }


    public String getDeviceId2() {
        return telephonyManager.getDeviceId();
    }


    public void postOfflineData() {
        boolean isNetwork = isNetworkAvailable();
        if (isNetwork) {
            AppLog.info("Manual Posting true posting data");

            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                AppLog.error(e);
            }

            JSONArray jArray = getJsonRequests();
            AppLog.info("JARRAY From PostData:::::" + jArray);
            // A null or empty queue is reported through onSuccess(), not onFailure(), with
            // result "failure" and type OFFLINE_POST.
            if (jArray != null && jArray.length() > 0) {
                try {
                    HashMap dataMap = this.parseRequestList(jArray);
                    AppLog.info("HashMap::;" + dataMap);
                    AppLog.info("url::;" + this.callbackUrl);
                    AppLog.info("Url Contains Base URL::::::::: Base URL:::::::"
                            + AesHelper.decrypt(this.buildPaddingString(), this.getUrlKey()).toString() + "URL:::::::"
                            + offlineUrl);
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

                dispatcher.onSuccess(noDataJson, AppContext.TransactionType.OFFLINE_POST);
            }
        }
    }


    public void processOfflineTransaction(String transactionType, String invoiceNumber) {

        AppLog.info("REQUEST MSG::::::::::" + getDeviceModel());
        if (getTransactionMode().equalsIgnoreCase("VOID")) {
            String uid = getMerchantName3();
            String dateTime = getCurrentTimestamp();
            String cardNumber = "";

            JSONObject transObject = getOfflineTransaction(getCardType2());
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

                boolean success = binStore.makeRequest(transactionType, getStoredName(), getDeviceModel(),
                        getPosDeviceId(), invoiceNumber, "userId=" + getPosUserId(), uid, getAmount(), cardNumber, dateTime,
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
                    dispatcher.onFailure(resultJsonObj, AppContext.TransactionType.SALE);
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
            if (this.getResultMap().get("maskedPAN") != null) {
                cardNumber = (String) this.getResultMap().get("maskedPAN");
                if (!cardNumber.contains("*")) {
                    cardNumber = maskCardNumber(cardNumber);
                    AppLog.info("Card digits:::::" + cardNumber);
                }
            }

            boolean success = binStore.makeRequest(transactionType, getStoredName(), getDeviceModel(),
                    getPosDeviceId(), invoiceNumber, "userId=" + getPosUserId(), uid, getAmount(), cardNumber, dateTime,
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
                dispatcher.onFailure(resultJsonObj, AppContext.TransactionType.SALE);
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
        mf919Device.finishTransaction();
    }


    public void completeTransaction(AppContext.TransactionType transType) {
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
            if ("MSR".equals(string) && isPinVerified()) {
                signatureObj.put("isSignatureRequired", false);
                if ("PWCB".equalsIgnoreCase(saleType2)) {
                    dispatcher.onSuccess(currentRequest2.getJson().put("isSignatureRequired", false),
                            AppContext.TransactionType.PWCB);
                } else if ("CBWP".equalsIgnoreCase(saleType2)) {
                    dispatcher.onSuccess(currentRequest2.getJson().put("isSignatureRequired", false),
                            AppContext.TransactionType.CBWP);
                } else {
                    dispatcher.onSuccess(currentRequest2.getJson().put("isSignatureRequired", false),
                            AppContext.TransactionType.SALE);
                }
            } else {
                signatureObj.put("isSignatureRequired", true);
                storeOfflineJson(signatureObj);
                if ("PWCB".equalsIgnoreCase(saleType2)) {
                    dispatcher.onSuccess(signatureObj, AppContext.TransactionType.PWCB);
                } else if ("CBWP".equalsIgnoreCase(saleType2)) {
                    dispatcher.onSuccess(signatureObj, AppContext.TransactionType.CBWP);
                } else {
                    dispatcher.onSuccess(signatureObj, AppContext.TransactionType.SALE);
                }
            }
        } catch (Exception e) {
            new ErrorReporter(e, " show signature", this);
        }
    }


    public JSONObject getOfflineTransaction(String inv) {
        JSONObject obj = helperState.queryJsonObject(inv, getStoredName());
        return obj;
    }


    public String getCardTrack() {
        return cardTrack;
    }


    public String getSimSerialNumber() {
        return telephonyManager.getSimSerialNumber();
    }



    public String getDebitOrCredit() {
        return debitOrCredit;
    }


    public void storeOfflineJson(JSONObject object) {
        binStore.persistJson(object.toString());
    }


    public void setCardTypeName(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }


    public void setLastOperationTime(String lastOperationTime6) {
        this.lastOperationTime = lastOperationTime6;
    }


    public void saveBinsData(String binRecord) {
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
            if (fileitem.exists())
                fileitem.delete();
            fileitem.createNewFile();
            PrintWriter fileWrite = new PrintWriter(new FileWriter(fileitem, true));
            fileWrite.flush();
            String data = "\n" + date + "\n" + binRecord;
            fileWrite.append(data);
            fileWrite.close();

        } catch (IOException e) {
            publishResult("Initialization", Boolean.FALSE, "NA", "Initialization Error", "NA", "NA", null);
            e.printStackTrace();
        }
    }


    public String getChipStatus() {
        return chipStatus;
    }


    public String getPublicKey() {
        return binStore.getPublicKey();
    }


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


    public void handleInitHandshake(JSONObject object, AppContext.TransactionType transactionType, ResponseCode response) {
        AppLog.info("Handle initilization hand shake");
        startRequest(AppContext.TransactionType.OFFLINE_SIGN_IN);
    }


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
        binStore.persistOfflineBinVersion(binVersion);
    }


    public String getCardCode() {
        return cardCode;
    }


    public String getSdkVersion() {
        return binStore.getEncryptedExponent();
    }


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


    public final void bindSDKDeviceService() {
        PosTransaction.getInstance(getContext(), createMp63Helper(getContext()), (Activity) getContext(), cardDeviceService, pinPadService, printerDeviceService, baseDeviceService, keyManagerService, deviceService).setAidRid();
    }


    public void setTransactionDate(String transactionDateTime) {
        this.transactionDate = transactionDateTime;
    }


    public void setTipAdjust(String ackCode) {
        this.ackCode = ackCode;
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectionManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }


    public String getPinBlock() {
        return pinBlock;
    }


    public String getDeviceVendor() {
        return deviceVendor;
    }


    public void incrementKsnCounter() {
        ksnCounter = getKsnCounter();
        if (ksnCounter < 1) {
            ksnCounter = 1;
        }
        prefs.edit().putInt("ksnCounter", ksnCounter + 1).apply();
    }


    /**
     * Only the X990 prints a batch report. On any other device a non-empty report does
     * nothing.
     */
    public void printBatchReport(Context context, JSONObject object, boolean reprint) {
        if (object.length() == 0) {
            publishResult("Print Empty Batch Report", Boolean.FALSE, "MD58", lookupMessage("MD58"), "NA", "NA", null);
        } else if (isX990()) {
            try {
                new X990ReceiptPrinter().printLastBatchReport(this, context, object);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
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




    public String getInitVersion() {
        return initVersion;
    }


    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    public Map<String, String> getResultMap() {
        AppLog.info("GET TRANSACTION" + cardMap);
        return cardMap;
    }


    public int getKsnCounter() {
        return prefs.getInt("ksnCounter", 1);
    }


    public void printReceipt(Context context, PrinterInstance printerInstance, JSONObject object, boolean reprint) {
        if (object.length() == 0) {
            publishResult("Print Receipt", Boolean.FALSE, "MD58", lookupMessage("MD58"), "NA", "NA", null);
        } else if (isDeviceA()) {
            new ReceiptPrinter().startPrint(this, context, printerInstance, object);
        } else if (isX990()) {
            try {
                new X990ReceiptPrinter().printTransaction(this, context, object);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (isMf919()) {
            try {
                // A new TransactionController is built for each receipt and kept in deviceCPrinter. A
                // RemoteException is only logged.
                deviceCPrinter = new TransactionController(this, getCurrentActivity());
                deviceCPrinter.printReceipt(object, this);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (isDx8000()) {
            new Dx8000ReceiptPrinter().printReceipt(this, context, object);
        }
    }


    public void setTpinEnabled(boolean tpinEnabled) {
        this.tpinEnabled = tpinEnabled;
    }


    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }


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


    public boolean isX990() {
        if (getBuildModel().equalsIgnoreCase("X990")) {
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


    public Map<String, Boolean> checkTipBins(String bin) {

        AppLog.debug("--------------checkTipBisStatus");

        Map<String, Boolean> mBinMap = new HashMap<String, Boolean>();
        mBinMap.put("pinPrompt", false);
        mBinMap.put("AccSelection", false);

        try {
            if (getOfflineBins() == null) return mBinMap;
            JSONArray tipBins = new JSONArray(getOfflineBins());
            if (tipBins.length() < 1) return mBinMap;

            int tipLength = tipBins.length();

            //Check tip settings for bin range
            for (int i = 0; i < tipLength; i++) {
                JSONArray JsonBin = new JSONArray(tipBins.get(i).toString());
                String start = JsonBin.get(0).toString().substring(0, 6);
                String end = JsonBin.get(1).toString().substring(0, 6);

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
        Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        mBitmap.setPixels(pixels, 0, 500, 0, 0, w, h);
        return mBitmap;
    }


    public String getMid() {
        return prefs.getString("mid", "");
    }


    public String getTransactionMode() {
        return transactionType;
    }


    public Map<String, String> getStringMap() {
        return stringMap == null ? null : Collections.checkedMap(stringMap, String.class, String.class);
    }


    /**
     * Binding happens only on the X990. The outcome arrives through deviceServiceConnection, and the
     * return value here is only logged.
     */
    public final void bindDeviceService() throws RemoteException {
        if (isX990()) {
            Intent intent = new Intent();
            intent.setAction("com.vfi.smartpos.device_service");
            intent.setPackage("com.vfi.smartpos.deviceservice");
            boolean bindService = getContext().bindService(intent, deviceServiceConnection, Context.BIND_AUTO_CREATE);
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


    public String getBatchNumber() {
        return prefs.getString("batchNumber", "");
    }


    public boolean hasCardReader() {
        return binStore.hasDes();
    }


    public AppContext.TransactionType getPendingTxnState() {
        return pendingTxnState;
    }


    public boolean isDeviceA() {
        String model = getBuildModel();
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


    public void showConnectDialog() {

        connectDialog = new CardReaderDialog(getCurrentActivity());
        if (!connectDialog.isShowing()) {
            connectDialog.show();
        }

        connectDialog.setListener(this);
        requestTransaction(CardReaderDialog.ReaderState.CONNECTING);

    }


    public void publishResult(String transactionType, Boolean result, String code, String msg, String info, String resmsg, JSONObject jsonObject) {

        AppLog.debug("-------------setObjectOfResultData  Called::::::::" + transactionType + "\n" + code + "\n" + msg + "\n" + info + "\n" + resmsg + "\n" + jsonObject);

        dismissConnectDialog();

        resultData = new TransactionResult();
        resultData.setSuccess(result);

        if (msg.contains("check Transaction History") && code.equalsIgnoreCase("MD23")) {
            resultData.setCode("MD43");
        } else {
            resultData.setCode(code);
        }
        resultData.setMessage(msg);
        resultData.setDetail(info);
        resultData.setResponse(resmsg);

        try {
            if (jsonObject == null) jsonObject = new JSONObject();
            if (!result) {
                if (jsonObject.has("result")) jsonObject.remove("result");
                jsonObject.put("result", "Failed");
            }
            jsonObject.put("transType", (getSdkVersionFlag() ? "CARD_DETAILS" : getPendingTxnState()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultData.setPayload("" + jsonObject);

        sendHandlerMessage(1013);

    }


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


    // the host's answer code (tag 8A), as the reader listener keeps it through setCardExpiry
    public String getTransactionTag() {
        return cardExpiry;
    }


    public void dismissConnectDialog() {
        AppLog.info("Stop transaction dialog");

        if (connectDialog != null && connectDialog.isShowing()) {

            connectDialog.dismiss();
            AppLog.info("Transaction dialog dismissed");
            connectDialog = null;
        }
    }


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
                if (getSettings().getTxnTypeCode() == 16) {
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
        tip.setText(tipAmount);
        footer.setText(headerText);
        dialog.show();

    }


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


    public void clearStoredPrefs() {
        prefs.edit().remove("time").apply();
        prefs.edit().remove("loginTime").apply();
        prefs.edit().remove("tgName").apply();
        prefs.edit().remove("name").apply();
        prefs.edit().remove("acquirerName").apply();
        prefs.edit().remove("userID").apply();
        prefs.edit().remove("sessionID").apply();
    }


    public JSONObject getResponseJson() {
        return this.configJson;
    }



    public void loadWalletList(String rsp) {
        final Dialog marqueeDialog = new OtpDialog(this.getCurrentActivity(), this);
        marqueeDialog.show();
        this.nameList.clear();
        try {
            JSONArray messages = new JSONArray(rsp);
            String[] walletList = new String[messages.length()];
            if (this.getBankSpinner() != null) {
                this.nameList.add("NA");
                this.valueList.add("--Select Wallet--");
                this.getBankSpinner().setAdapter(new WalletAdapter(this.getCurrentActivity(), this.nameList, this.valueList));
                int wallet_count = messages.length();
                int i = 0;
                while (i < wallet_count) {
                    JSONObject walletObj = new JSONObject(messages.getString(i).toString());
                    if (walletObj.getString("status").equals("Y")) {
                        String value2 = walletObj.getString("code");
                        this.nameList.add(value2);
                        String name = walletObj.getString("name");
                        this.valueList.add(name);
                        walletList[i] = value2;
                        AppLog.d("Wallet Name:::" + name);
                        this.getBankSpinner().setAdapter(new WalletAdapter(this.getCurrentActivity(), this.nameList, this.valueList));
                    }
                    ++i;
                }
            }

            setMenuItems(walletList);
        } catch (JSONException e) {
            marqueeDialog.dismiss();
            e.printStackTrace();
        }
    }


    public String getWalletName() {
        return cardTypeCode;
    }



    public void connectOrRetry() {
        if (this.hasCardReader()) {
            this.checkLogin();
        } else {
            this.connect2();
        }
    }


    public void setSelectedDevice(String bankCode){
        this.selectedDevice=bankCode;
    }


    public String getConnectionMode() {
        return connectionModeName;
    }




    public String getSessionId2() {
        return sessionId;
    }




    public boolean isConnected2() {
        return this.connected;
    }



    // Reports an MF919 terminal and records it as the device vendor.
    public boolean isMf919() {
        if (getBuildModel().equals("MF919")) {
            setDeviceVendor("MF919");
            return true;
        }
        return false;
    }




    public void processPrintRequest(Context c, PrinterInstance pPrinterInstance,
                                    JSONObject printMessage,boolean printerBusy) {
        if(printMessage.length() == 0){
            this.publishResult("Print Last Batch Report", Boolean.FALSE, "MD58",
                    lookupMessage("MD58"), "NA", "NA", null);
        }else
            try {
                // Models are tried in order A, X990, MF919; if none matches, nothing is printed and no
                // result is published.
                if(isDeviceA()){
                    ReceiptPrinter rp = new ReceiptPrinter();
                    rp.startPrint(this, c, pPrinterInstance,
                            printMessage);
                }else if(isX990()){
                    X990ReceiptPrinter rp = new X990ReceiptPrinter();
                    rp.printLastBatchReport(this, c,
                            printMessage);
                }else if(isMf919()){
                    try {
                        mf919Device = new TransactionController(this, getCurrentActivity());
                        mf919Device.startTransaction(printMessage,this);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }



    // Offline transactions need EMV cryptogram tags and a supported BIN before they are completed.
    public void handleTransaction() {
        AppLog.debug("Handle Transaction"+getResultMap());
            AppLog.debug("PostType"+this.getPendingTxnState());
            String serviceCode = this.getResultMap().get("serviceCode");
               if (this.isNetworkAvailable() == false) {
                if (this.isOffline() == true && this.isDeviceConnected()) {
                    if (this.getResultMap().get("transactionMode").equals("1")) {
                        if (!this.getResultMap().containsKey("9F26") || !this.getResultMap().containsKey("9F27") || this.getResultMap().get("9F27") == null || this.getResultMap().get("9F26") == null) {
                            this.publishResult("Missing 9F26 and 9F27", Boolean.FALSE, "MD64", lookupMessage("MD64"), "NA", this.getAmount(), null);
                            if(getBuildModel().equalsIgnoreCase("MF919")||getBuildModel().equalsIgnoreCase("DX8000")||getBuildModel().equalsIgnoreCase("X990")){

                            }else
                                posDevice.cancelTransaction();
                            return;
                        }
                    }
                    String bin = this.getResultMap().get("maskedPAN").substring(0, 6);
                    AppLog.debug("HANDLE TRANSACTion bin "+bin);
                    if(!binValidator.isBinSupported(bin))
                    {
                        AppLog.debug("HANDLE TRANSACTion bin present fail:::::::::::::: handle Transaction"+bin);
                        this.publishResult("Bin check", Boolean.FALSE, "MD57", lookupMessage("MD57"), "", this.getAmount(), null);
                        posDevice.cancelTransaction();
                        return;
                    }
                    AppLog.debug("Service code:::::::::::::: handle Transaction"+serviceCode);
                    AppLog.debug("serviceCode::: " + serviceCode+" transactionMode:: "+this.getResultMap().get("transactionMode"));

                } else {
                    this.publishResult("No internet connection", Boolean.FALSE, "MD17", lookupMessage("MD17"), "", "", null);
                    return;
                }
            }
        this.completeTransaction(this.getPendingTxnState());
    }


    public void setDeviceSerial(String deviceNo) {
        this.deviceSerial = deviceNo;
    }


    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }


    public final void startMf919Session(){
        setDeviceVendor("MF919");
        mf919Device = new TransactionController(this, getCurrentActivity());
        mf919Device.startEmvFlow();
    }



    public void syncKeys() {
        if (this.isNetworkAvailable()) {
            this.binStore.resetSession();
            this.setPostType(AppContext.TransactionType.KEY_SYNC);
            this.completeTransaction(AppContext.TransactionType.KEY_SYNC);
        }
    }


    public final void initMf919Device() throws RemoteException {
        if (this.getBuildModel().equals("MF919")) {
            PinpadService.getInstance().init(getContext().getApplicationContext());
            TlvUtils.getInstance().register(this);
        }
    }



    public void connect2() {
        this.binStore.resetSession();
        this.sendTransaction(AppContext.TransactionType.HAND_SHAKE, "Connecting&#8230;");
    }


    public void requestTransaction(CardReaderDialog.ReaderState timeoutReader) {
        this.showProgressDialog(timeoutReader, this.autoPrint, null);
    }


    public void requestTransactionWithService(CardReaderDialog.ReaderState timeoutReader, String serviceCode) {
        this.showProgressDialog(timeoutReader, false, serviceCode);
    }


    public void setEncryptionKey(SecretKey encryptionKey2) {
        this.encryptionKey = encryptionKey2;
    }


    // The offline BIN table counts as present only once it holds more than 1 KB.
    public boolean hasBinsDataFile() {
        String path = Environment.getExternalStorageDirectory().toString() + "/.MosambeeOffline/";
        File file = new File(path, "BinsData.txt");
        return file.exists() == true && file.length() > 1024;
    }


    public final void processResponse(ResponseCode responseCode) throws JSONException {
        dismissConnectDialog();
        setRunning(true);
        AppContext.TransactionType postType = getTransactionManager().getPostType();
        AppLog.debug("postType--" + postType);
        AppLog.debug("\n" + "responseType--" + responseCode + "\n@@@@@@@@@@@@" + responseCode.getJsonData());
        responseCode.getJsonData().remove("DES3Key");
        setCurrentRequest(responseCode);
        if (AppContext.TransactionType.UPDATE_TC != postType)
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
                if (postType == AppContext.TransactionType.BALANCE_ENQUIRY || postType == AppContext.TransactionType.CASH_WITHDRAWAL) {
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
                dispatcher.onSuccess(responseCode.getJsonData(), postType);
                return;
            case PRINT_RECEIPT:
                isRunning = false;
                printReceipt(context, null, responseCode.getJsonData(), true);
                return;
            case TRANSACTION_RECEIPT:
            case RECEIPT:
            case LAST_TXN_RECEIPT:
                AppLog.info("Last TXN RECEIPT RECEIved");
                if (isPinRequired()) {
                    AppLog.info("Last TXN RECEIPT WALLET CALL");

                    setSessionKey(getJsonString(responseCode.getJsonData(), "merchantId"));
                    setTransactionIdValue(getJsonString(responseCode.getJsonData(), "transactionId"));
                    setCardHolderName(getJsonString(responseCode.getJsonData(), "cardHolderName"));
                    setSdkVersion(getJsonString(responseCode.getJsonData(), "amount").replace(".", ""));
                    setFlagC4(false);
                    completeTransaction(AppContext.TransactionType.WALLET_STATUS);
                    return;
                }
                AppLog.info("Last TXN RECEIPT NORMAL CALL");
                isRunning = false;
                dispatcher.onSuccess(responseCode.getJsonData(), postType);
                return;
            case LOGON:
                dispatcher.onSuccess(responseCode.getJsonData().put("message", "Logon Successful."), postType);
                return;
            case TMK_DOWNLOAD:
                dispatcher.onSuccess(responseCode.getJsonData().put("message", "TMK Downloaded."), postType);
                return;
            case BHARAT_QR:
                try {
                    String qrFields = responseCode.getJsonData().getString("qrFields");
                    QrHelper.save(getContext(), qrFields);
                    startMessageThread(buildQrData());
                    if (getSelectedRequestType().equals(AppContext.TransactionType.BHARAT_QR))
                        printBharatQr();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case INITIALIZATION_HAND_SHAKE:
                AppLog.debug("Initialization handshake response success");
                completeTransaction(AppContext.TransactionType.OFFLINE_SIGN_IN);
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
                                AppLog.info("Jar Bin Version::::::" + getOfflineBinVersion());
                                AppLog.info("Service Bin Version::::::" + jsonObject.getString("offlineBINversion"));
                                setLastTransType("2");
                            } else {
                                setLastTransType("1");
                            }
                            setBinVersion(jsonObject.getString("offlineBINversion"));
                        }
                        sendTransaction(AppContext.TransactionType.INITIALIZATION_FETCH_OFFLINE_KEY, "Fetching Offline Data");
                        return;
                    }
                    setOnline(true);
                    helperState.saveTempKey("");
                } else {
                    helperState.saveTempKey("");
                    setOnline(true);
                    prefs.edit().putString("userID", getJsonString(responseCode.getJsonData(), "userId")).apply();
                    prefs.edit().putString("sessionID", AesHelper.encrypt(buildPaddingString(), getJsonString(responseCode.getJsonData(), "sessionId"))).apply();
                    prefs.edit().putString("username", getUserName()).apply();
                    prefs.edit().putString("name", getUserName()).apply();
                    AppLog.info("PIN::::: ");
                    prefs.edit().putString("password", getPassword()).apply();
                }
                publishResult("IsOffline 0", true, "MD63", lookupMessage("MD63"), "NA", "NA", null);
                return;
            case INITIALIZATION_FETCH_OFFLINE_KEY:
                try {
                    helperState.insertTempKey();
                    jsonObject = responseCode.getJsonData();
                    AppLog.info("OFFLINE KEY FETCHED++++++++++++++++++++");
                    AppLog.debug("OFFLINE DATA FETCHED++++++++++++++++++++");
                    binStore.insertOfflineKey(jsonObject.getString("offlineKey"));
                    setFlagP0(true);
                    saveTerminalId(jsonObject.getString("terminalId"));
                    setMerchantId(jsonObject.getString("merchantcode"));
                    setMerchantName(jsonObject.getString("batchNumber"));
                    AppLog.debug("OFFLINEJSON: " + jsonObject);
                    if (jsonObject.has("offlineBins")) {
                        saveBinsData(jsonObject.getString("offlineBins"));
                    }
                    AppLog.info("OFFLINE KEY**************");
                    if (getPassword() != null && (!("").equals(getPassword().trim()))) {
                        binStore.persistPinHash(getPassword());
                    }
                    prefs.edit().putString("userID", getJsonString(responseCode.getJsonData(), "userId")).apply();
                    prefs.edit().putString("sessionID", AesHelper.encrypt(buildPaddingString(), getJsonString(responseCode.getJsonData(), "sessionId"))).apply();
                    prefs.edit().putString("username", getUserName()).apply();
                    prefs.edit().putString("name", getUserName()).apply();
                    AppLog.info("PIN::::: ");
                    prefs.edit().putString("password", getPassword()).apply();
                    saveLoginTime();
                    clearCachedKey();
                    dispatcher.onSuccess(null, postType);
                    publishResult("Initialization Success", true, "NA", "INITIALIZATION SETUP COMPLETE", "", "", null);
                } catch (JSONException e) {
                    dispatcher.onFailure(new JSONObject().put("result", "failed"), postType);
                    e.printStackTrace();
                }
                return;
            case KEY_SYNC_OFFLINE:
                helperState.insertTempKey();
                jsonObject = responseCode.getJsonData();
                AppLog.info("OFFLINE KEY FETCHED++++++++++++++++++++");
                AppLog.debug("OFFLINE DATA FETCHED++++++++++++++++++++");
                binStore.insertOfflineKey(jsonObject.getString("offlineKey"));
                setFlagP0(true);
                saveTerminalId(jsonObject.getString("terminalId"));
                setMerchantId(jsonObject.getString("merchantcode"));
                setMerchantName(jsonObject.getString("batchNumber"));
                if (getPassword() != null && (!("").equals(getPassword().trim()))) {
                    binStore.persistPinHash(getPassword());
                }
                prefs.edit().putString("userID", getJsonString(responseCode.getJsonData(), "userId")).apply();
                prefs.edit().putString("sessionID", AesHelper.encrypt(buildPaddingString(), getJsonString(responseCode.getJsonData(), "sessionId"))).apply();
                prefs.edit().putString("username", getUserName()).apply();
                prefs.edit().putString("name", getUserName()).apply();
                AppLog.info("PIN::::: ");
                prefs.edit().putString("password", getSavedPassword()).apply();
                saveLoginTime();
                clearCachedKey();
                boolean ret = isBatchOpen();
                if (ret) {
                    postOfflineData();
                } else {
                    Intent intent = new Intent(getContext(), PostingService.class);
                    getContext().startService(intent);
                    setTransacting(true);
                }
                return;
            case KEY_SYN_SIGN_IN:
                completeTransaction(AppContext.TransactionType.KEY_SYNC_OFFLINE);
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
                processPrintRequest(context, null, responseCode.getJsonData(), true);
                return;
            case SUMMARY_REPORT:
                isRunning = false;
                printSummary(context, null, responseCode.getJsonData(), true);
                return;
            case DETAIL_SUMMARY:
                isRunning = false;
                if (getJsonString(responseCode.getJsonData(), "message").contains("Batch not present")) {
                    printBatchReport(context, responseCode.getJsonData(), true);
                } else
                    printReport(context, null, responseCode.getJsonData(), true);
                return;
            case SIGN_IN:
                if (getPassword() != null && (!("").equals(getPassword().trim()))) {
                    binStore.persistPinHash(getPassword());
                }
                applyTerminalConfig(responseCode);
                jsonObject = responseCode.getJsonData();
                prefs.edit().putString("userID", getJsonString(responseCode.getJsonData(), "userId")).apply();
                prefs.edit().putString("sessionID", AesHelper.encrypt(buildPaddingString(), getJsonString(responseCode.getJsonData(), "sessionId"))).apply();
                prefs.edit().putString("username", getUserName()).apply();
                prefs.edit().putString("password", getPassword()).apply();
                clearCachedKey();
                setAutoSave(getJsonString(responseCode.getJsonData(), "debitOnlySale").equals("1") ? true : false);
                setEmiAllowedFlag(getJsonString(jsonObject, "isMosambeeEMIAllowed"));
                setCustomerPhone(getJsonString(jsonObject, "ismerchantIntegrated"));
                setReferenceNumber(getJsonString(jsonObject, "partnerId"));
                AppLog.info("Partner Id: " + getPartnerId());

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
                        AppLog.debug("when txn type equal null:::::::" + "14|22|1|13|15|5|7|4|21|16|8|2|3|6|9|18|19");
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
                AppLog.debug("SETTLEMENT:::RESPO::: " + responseCode.getJsonData());
                break;
            case UPDATE_TC:
                if (getSettings().getTxnTypeCode() == 29 || getSettings().getTxnTypeCode() == 36)
                    responseCode.getJsonData().put("balanceAmount", getDeviceCode());
                handleUpdateTcResponse(responseCode);
                return;
            case SIGANTURE_BLANK:
                handleUpdateTcResponse(responseCode);
                return;
            case FETCH_OFFLINE_KEY:
                try {
                    jsonObject = responseCode.getJsonData();
                    AppLog.debug("OFFLINE TEMP KEY INSERTED++++++++++++++++++++");
                    helperState.insertTempKey();
                    AppLog.debug("OFFLINE DATA FETCHED++++++++++++++++++++");
                    binStore.insertOfflineKey(jsonObject.getString("offlineKey"));
                    setFlagP0(true);
                    saveTerminalId(jsonObject.getString("terminalId"));
                    setMerchantId(jsonObject.getString("merchantcode"));
                    setMerchantName(jsonObject.getString("batchNumber"));
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
                        saveBinsData(jsonObject.getString("offlineBins"));
                    }
                    AppLog.info("OFFLINE KEY**************");
                    dispatcher.onSuccess(null, postType);
                } catch (JSONException e) {
                    AppLog.error(e);
                    e.printStackTrace();
                }
                return;
            case KEY_SYNC:
                AppLog.debug("Handling Key Sync Response in response handler");
                completeTransaction(AppContext.TransactionType.KEY_SYN_SIGN_IN);
                return;
            case CASH_BACK:
                System.out.println("CashBack  Enquiry Success............................");
                AppLog.info("Cash Back response" + responseCode.getJsonData());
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
                    setTransactionTypeEnum(AppContext.TransactionType.SALE);
                    setPostType(AppContext.TransactionType.SALE);
                    sendHandlerMessage(1020);
                    AppLog.debug("Check Type::::::::::::::::::::" + responseCode);
                } else {
                    AppLog.debug("Invalid Response:::::::::::::::::::::::::::" + responseCode.getRawResponse());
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
                    AppLog.debug("AUTH AMOUNT:::::::::::::::::::::::::::" + authamount);
                    if (!getJsonString(responseCode.getJsonData(), "emiInquiry").equals("NA")
                            && new JSONArray(getJsonString(responseCode.getJsonData(), "emiInquiry")).length() > 0
                            && Double.parseDouble(authamount) >= 0.0) {
                        Intent intent = new Intent(getContext(), EmiOptionsActivity.class);
                        getContext().startActivity(intent);
                        AppLog.debug("Check Type::::::::::::::::::::" + responseCode);
                    } else {
                        publishResult("EMI ENQUIRY", false, "MD23", "EMI ENQUIRY FAILED", "NA", getAmount(), null);
                        AppLog.debug("Invalid Response:::::::::::::::::::::::::::" + responseCode.getRawResponse());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setPrintReceipt(false);
                return;
            case GET_OTP:
                jsonObject = responseCode.getJsonData();
                AppLog.info("GET_OTP::::" + jsonObject);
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
                        completeTransaction(AppContext.TransactionType.TRANSACTION_RECEIPT);
                        return;
                    }
                    Toast.makeText(context, "Wallet Provider>>> " + jsonObject.getString("walletProvider"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getCurrentActivity(), Frame.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }

        dispatcher.onSuccess(responseCode.getJsonData(), postType);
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


    public String getPosUserId() {
        return prefs.getString("userID", "197");
    }


    public AppContext.TransactionType getCurrentTxnType() {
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
        AppLog.info("----------------" + prefs.getString("sessionID", "QQU72HZ3B40QOW0AF1JE69F"));
        return AesHelper.decrypt(buildPaddingString(), prefs.getString("sessionID", "SdnU+YYKyVjJjLNUwAn8Ibcv2H32vOk7"));
    }


    public final String getSecretKey2() {
        return currentDate;
    }


    public void settleOfflineKey() {

        AppLog.debug("Offline Key Settlement");
        boolean isOfflineDES = binStore.hasOfflineDes();
        if (isOfflineDES)
            helperState.insertMainKey(binStore.getOfflineDes());
        else
            AppLog.info("Offline Main Key IS Also Missing");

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
        AppLog.info("Check login days " + days);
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


    // ---- members the POS part calls that no piece held; each reads or writes the value its
    // callers mean (the sale amount PosTransactionController sets through setSdkVersion, the
    // password through setPasswordValue, the order number through setMerchantAddress ...)

    public String cardEntryMode, currentAmount;
    public String lastTransType, nfcLog, pendingAmount, pendingTxnId, primaryColor, transactionAmount;
    public String pinServiceName;
    public boolean connectionFailed, emvUpdating, fallback, flagC4, flagP0, requestInProgress, transactionFlag;
    public boolean walletReceiptPending;

    public String getAmount() {
        return defaultTip;
    }

    public String getAmountInput() {
        return getAmount();
    }

    // the merchant's password, as setPasswordValue keeps it
    public String getPassword() {
        return errorText;
    }

    public String getMerchantName2() {
        return currentTransactionId;
    }

    public String getCurrency() {
        return currencyName;
    }

    public String getDecimalPlaces() {
        return currencyExponent;
    }

    public String getAuthResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAuthCode3() {
        return authCode3;
    }

    public String getDeviceLabelType() {
        return getAppVersion2();
    }

    public String getDevicePort() {
        return bluetoothAddress;
    }

    public com.mosambee.lib.dx8000.DeviceServiceManager getDeviceService() {
        return com.mosambee.lib.dx8000.DeviceServiceManager.getInstance();
    }

    public void initDeviceService() throws RemoteException {
        initDx8000();
    }

    public boolean shouldStartDeviceHelper() {
        return checkDx8000Device();
    }

    public boolean isDx8000() {
        return "DX8000".equals(getBuildModel());
    }

    public String getEmiCashBackAmount() {
        return currentAmount;
    }

    public String getEmiInquiryId() {
        return customerEmail;
    }

    public String getEmiProductCode() {
        return emiProductCode;
    }

    public String getEmiProgramCode() {
        return cardTrack;
    }

    public String getMerchantTag() {
        return emiAmount;
    }

    public String getLastMode() {
        return emiTenure;
    }

    public void setTenure(String tenure) {
        this.emiTenure = tenure;
    }

    public void setRateOfInterest(String rate) {
        this.pinBlock = rate;
    }

    public void setProcessingFee(String fee) {
        this.serialNumber = fee;
    }

    public void setTotalPayable(String total) {
        this.emiTotalAmount = total;
    }

    public void setEmiAmount(String amount) {
        this.emiAmount = amount;
    }

    public void setCashBackPercentage(String percentage) {
        this.amountText = percentage;
    }

    public void setTotalAmount(String totalAmount) {
        this.bankCode2 = totalAmount;
    }

    public void setEmiAllowedFlag(String flag) {
        this.emiAllowedFlag = flag;
    }

    public String getErrorCode() {
        return errorCode;
    }

    // the terminal's RSA public exponent, sent with its modulus (getSdkVersion) in the handshake
    public String getExponent() {
        return binStore.getPublicKey();
    }

    public String getImei() {
        return imei;
    }

    public String getLastReceipt() {
        return getResultMap().get(terminalTxnResultKey);
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getPartnerId() {
        return referenceNumber;
    }

    public String getPartnerPassword() {
        return getPassword();
    }

    public String getSessionLabel() {
        return sessionLabel;
    }

    public String getTerminalCode() {
        return emiAllowedFlag;
    }

    public String getTerminalModel() {
        return terminalModel;
    }

    public String getUniqueIdPrefix() {
        return getTerminalId();
    }

    public AppContext.TransactionType getSelectedRequestType() {
        return postType;
    }

    public boolean getSdkVersionFlag() {
        return walletReceiptPending;
    }

    public void setWalletReceiptPending(boolean pending) {
        this.walletReceiptPending = pending;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isChipUnsupported() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public boolean isEmi() {
        return getPendingTxnState() == AppContext.TransactionType.EMI_HDFC_ENQUIRY;
    }

    // the reader's EMV application list is being updated (see setEmvUpdating)
    public boolean isTipAllowed() {
        return emvUpdating;
    }

    public boolean isInstantCashbackAllowed() {
        return prefs.getBoolean("isInstantCashbackAllowed", false);
    }

    public boolean isInstantDiscountEnabled() {
        return prefs.getBoolean("isInstantDiscountEnabled", false);
    }

    public boolean isMosambeeCashbackAllowed() {
        return prefs.getBoolean("isMosambeeCashbackAllowed", false);
    }

    public boolean isSessionExpired() {
        return printEnabled;
    }

    public boolean isNeedsIccSettlement() {
        return settlementRequired;
    }

    public void handleBluetoothFailure() {
        publishResult("Bluetooth", Boolean.FALSE, "MD43", lookupMessage("MD43"), "NA", "NA", null);
    }

    // Binds the Verifone device service, which runs the transaction on an X990
    public void launchSetupTask() {
        try {
            bindDeviceService();
        } catch (RemoteException e) {
            AppLog.error(e);
        }
    }

    public boolean processDeviceKey(String key) {
        binStore.insertKey(key);
        return true;
    }

    public void resetSignature() {
        signatureBytes = null;
    }

    public void resetTransaction() {
        resetPos();
    }

    public void startOperation(int index) {
        selectedIndex = index;
    }

    public void showSignaturePage(String mode) {
        sendHandlerMessage(1011);
    }

    public void startRequest(AppContext.TransactionType type) {
        sendTransaction(type, "Processing...");
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAutoSettlement(boolean autoSettlement) {
        this.autoSettlement = autoSettlement;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setCardEntryMode(String mode) {
        this.cardEntryMode = mode;
    }

    public void setCardExpiry(String cardExpiry) {
        this.cardExpiry = cardExpiry;
    }

    public void setConnectionFailed(boolean failed) {
        this.connectionFailed = failed;
    }

    public void setRequestInProgress(boolean inProgress) {
        this.requestInProgress = inProgress;
    }

    public void setCurrencyExponent(String exponent) {
        this.currencyExponent = exponent;
    }

    public void setCurrencyName(String name) {
        this.currencyName = name;
    }

    public void setCurrentAmount(String amount) {
        this.currentAmount = amount;
    }

    public void setCustomerEmail(String email) {
        this.customerEmail = email;
    }

    public void setCustomerId(String id) {
        this.sessionLabel = id;
    }

    public void setCustomerName2(String name) {
        this.acquirerStatus = name;
    }

    public void setCvmResults(String cvm) {
        this.cvmResult = cvm;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmvUpdating(boolean updating) {
        this.emvUpdating = updating;
    }

    public void setFlagC4(boolean flag) {
        this.flagC4 = flag;
    }

    public void setFlagP0(boolean flag) {
        this.flagP0 = flag;
    }

    public void setHostResponse(String hostResponse) {
        this.hostResponse = hostResponse;
    }

    public void setLastTransType(String type) {
        this.lastTransType = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNfcLog(String log) {
        this.nfcLog = log;
    }

    public void setPendingAmount(String amount) {
        this.pendingAmount = amount;
    }

    public void setPendingTxnId(String id) {
        this.pendingTxnId = id;
    }

    public void setPinService(String service) {
        this.pinServiceName = service;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setPrimaryColor(String color) {
        this.primaryColor = color;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTransactionAmount(String amount) {
        this.transactionAmount = amount;
    }

    public void setTransactionCardType(String type) {
        this.cardTypeCode = type;
    }

    public void setTransactionData(String data) {
        this.pendingSelection = data;
    }

    public void setTransactionFlag(boolean flag) {
        this.transactionFlag = flag;
    }

    public void setTransactionTime(String time) {
        this.amount = time;
    }

    public String storedBatchData;

    // Marks the transaction finished (isFinished) for the handler message that finished it
    public void finishTransaction(String from, boolean finished) {
        AppLog.debug(from + " finished: " + finished);
        this.cancelled = finished;
    }

    // NFC batch data kept from an earlier read, or null when the reader has to give it
    public String getStoredBatchData() {
        return storedBatchData;
    }

    public void handleConnected() {
        binValidator.onRequestQposConnected();
    }

    // The EMV application parameters for the reader, as one TLV string
    public String getEmvList() {
        StringBuilder list = new StringBuilder();
        for (String entry : binList) {
            list.append(entry);
        }
        return list.toString();
    }

    public void setReaderState(String state) {
        this.readerState = state;
    }

    public String getUrlKey() {
        return offlineUrl;
    }

    public void setEncryptedCardData(String data) {
        this.encryptedData = data;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    // The card's PAN sequence number as three digits
    public String formatPanSequence(String panSequence) {
        String digits = panSequence == null ? "" : panSequence;
        while (digits.length() < 3) {
            digits = "0" + digits;
        }
        return digits;
    }
}
