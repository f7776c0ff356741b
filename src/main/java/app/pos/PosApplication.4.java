package app.pos;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mp63.ConnectMode;
import mp63.Mp63Helper;
import mp63data.ConnectResult;
import vpos.ConfigCallback;

public class PosApplication extends Application implements DeviceEventListener {

    public TelephonyManager manager;

    public AppContext appContext;

    public String terminalCode;

    public CardReadCallback cardReadCallback;

    public TerminalProtocol deviceManager;

    public String[] availableDevices;

    public SharedPreferences prefs;

    public BluetoothSocket bluetoothSocket;

    public String deviceName;

    public Activity activity;

    public ConfigCallback posDevice;

    public PosTransactionListener transactionListener;

    public Thread workerThread;

    public LocationActivity activityRef;

    public String sdkVersion;

    public BluetoothAdapter bluetoothAdapter;

    public SaleType saleType;

    public String sessionId;

    public String callbackUrl;

    public String requestMessage;

    public String txnCounter;

    public com.vfi.smartpos.deviceservice.aidl.o_2 deviceService2;

    public int retryCount;

    public ResponseCode lastResponse;

    public String cardScheme;

    public KeyStorage helperState;

    public com.vfi.smartpos.deviceservice.aidl.s_2 deviceService3;

    public String pinValue;

    public String deviceName2;

    public String deviceName3;

    public Handler mainHandler;

    public String printText;

    public AppContext.TransactionType postType;

    public Thread connectThread;

    public Context context;

    public UsbDevice usbDevice;

    public ResponseListener responseListener;

    public String userName;

    public Context uiContext;

    public KeyManager binStore;

    public HashMap<String, Bitmap> bitmapCache;

    public String accountNumber3;

    public boolean processing;

    public boolean isTransacting;

    public String debugLog;

    public String acquirerName;

    public String otpValue;

    public final String merchantId;

    public final String appId;

    public JSONObject requestJson;

    public JSONArray cardAppList;

    public JSONArray batchArray;

    public JSONObject responseJson;

    public boolean batchOpen;

    public boolean offlineFlag;

    public String encryptedTrack;

    public String customerName;

    public String acquirerStatus;

    public byte[] cardData;

    public final String defaultPin;

    public final String pinTag;

    public final String nullText;

    public final String printTag;

    public String referenceNumber;

    public String batchNo;

    public String authCode;

    public String pinKey;

    public String cardType;

    public boolean isWalletTxn;

    public boolean isCancelled;

    public boolean cardPresent;

    public String amountValue;

    public JSONObject jsonPayload;

    public String bankName;

    public String accountNo;

    public String pendingSelection;

    public String customerMobile;

    public String receiptFooter;

    public ConnectionType connectionType;

    public String aidText;

    public Handler serialEventHandler;

    public String tgName;

    public String readerState;

    public String lastTerminalState;

    public boolean spiTransaction;

    public Handler messageHandler;

    public int retryLimit;

    public String pendingCommand;

    public String lastOperationTime;

    public String offlineTxnReceiptJson;

    public boolean cancelFlag;

    public String pinBlock;

    public String cardHolderName;

    public Handler uiHandler;

    public String customerEmail;

    public String customerPhone;

    public String invoiceNumber;

    public String transactionType;

    public boolean debitCard;

    public int batchCount;

    public String merchantName;

    public int formatId;

    public enum ConnectionType {
        BLUETOOTH, AUDIO, UART, USB, OTG, BLUETOOTH_BLE;
    }

    /**
     * Only SUCCESS and DA count as success. A null object returns false.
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

    /**
     * Uses the same success rule as checkDecryptResponse but reads "result" through the logging
     * reader. A null object leaves the status false.
     */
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
     * The map argument is not used.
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
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
        System.out.println(timeStamp);
        return timeStamp;
    }

    /**
     * Side effect: a DX8000 match also sets the device vendor.
     */
    public boolean checkDx8000Device() {
        if (getDeviceModel2().equalsIgnoreCase("DX8000")) {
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
     * Failures, including a null handler, are sent to ErrorReporter and not rethrown.
     */
    public void sendHandlerMessage(int what) {
        try {
            Message msg = new Message();
            msg.what = what;
            messageHandler.sendMessage(msg);
        } catch (Exception e) {
            new ErrorReporter(e, " sendMsg", this);
        }
    }

    public final void startMessageThread(String msg) {
        // Replaces the main-looper handler before the thread starts, so the thread always sees a
        // handler.
        mainHandler = new Handler(Looper.getMainLooper());
        new MessageThread(this, msg).start();
    }

    /**
     * Branch order matters. Vendor-specific hardware is checked first, then the configured USB or
     * serial mode, and only then the Bluetooth name prefix. The USB and serial paths never touch
     * the device argument.
     */
    public void onDeviceItemClick(BluetoothDevice device) {
        try {
            // Clears the per-transaction display values before any connection attempt, so a failed
            // attempt does not show values left over from the last card.
            setDisplayText("");
            setTransactionIdValue("0");
            setCardExpiry("NA");
            AppLog.debug("+++++++listItemClick");
            if (isDeviceB()) {
                launchSetupTask();
            } else if (isDeviceC()) {
                startMf919Session();
            } else if (getDeviceModel2().equals("DX8000")) {
                setDeviceVendor("DX8000");
                openDx8000Screen();
            } else if (getConnectionMode() != null
                    && getConnectionMode().toLowerCase().equals("usb")) {

                try {

                    UsbDeviceHelper usbDriver = new UsbDeviceHelper();
                    // A null list reports MD38 and an empty list reports MD39. Neither case opens
                    // a device.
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
                    // Only the first device name is used. It is also stored in aidText.
                    String deviceKey = aidText =
                            (String) deviceList.toArray(new CharSequence[deviceList.size()])[0];
                    usbDevice = (UsbDevice) UsbDeviceHelper.getDeviceMap().get(deviceKey);
                    // openDevice has to run before openUsb, because openDevice is what assigns
                    // posDevice.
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
                    // Message 0 is sent before message 2, and the handler receives them in that
                    // order.
                    serialEventHandler.sendEmptyMessage(0);
                    serialEventHandler.sendEmptyMessage(2);
                } catch (NoSuchMethodError e) {
                    publishResult("serial", false, "MD48", lookupMessage("MD48"), "",
                            "", null);
                    return;
                } catch (Exception e) {
                    new ErrorReporter(e, "Serial communication", this);
                    return;
                }
            } else if (device != null && device.getName().startsWith("Mosambee")) {
                // The connect call blocks and swallows its own failures, so the isConnected check
                // below is the only sign that it worked.
                connectRfcomm(device);
                setDeviceName(device.getName());
                if (bluetoothSocket.isConnected()) {
                    // Session setup reads and writes the socket streams, so it runs off the
                    // calling thread.
                    connectThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                setDeviceVendor("MIURA");
                                setReaderState("NA");
                                setTransactionIdValue("");
                                deviceManager = new TerminalProtocol(PosApplication.this,
                                        getBluetoothSocket(PosApplication.this).getInputStream(),
                                        getBluetoothSocket(PosApplication.this).getOutputStream());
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
                try {
                    // Pauses the calling thread for 500 ms before the device is opened.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setDeviceName(device.getName());
                setDeviceVendor("QPOS");
                openDevice(ConfigCallback.CommunicationMode.BLUETOOTH);
                displayCommand("Processing");
                deviceName = device.getAddress();
                // If the stored value already equals this address, nothing changes. Otherwise any
                // non-empty stored address is disconnected first, and then the new address is
                // stored.
                if (getCardBrand().equalsIgnoreCase(deviceName)) {

                } else {
                    if (getCardBrand() != null && !getCardBrand().equalsIgnoreCase("")) {
                        posDevice.disconnectBluetooth(getCardBrand());
                        setTransactionType2(deviceName);
                        deviceName = device.getAddress();
                    } else {
                        setTransactionType2(deviceName);
                    }
                }
                if (posDevice == null) {
                    return;
                }
                // Message 1002 is sent only after posDevice is known to be non-null.
                sendHandlerMessage(1002);
                AppLog.info("CONNECTED");
                transactionListener.resetAmount();
            } else if (device.getName().startsWith("MP-")) {
                requestTransaction(CardReaderDialog.ReaderState.CONNECTING);
                setDeviceName(device.getName());
                setDeviceVendor("MP63");
                openMp63Device();
                Thread connThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        displayCommand("Processing");
                        AppLog.info("MP63 Format ID : " + getFormatId());
                        // The format ID is pushed before connecting so the connection uses the
                        // current value.
                        Mp63Helper.setFormatId(getFormatId());
                        // An existing connection is reused. A failed new connection reports MD33
                        // and returns without sending message 5001.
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

    public void setReady(boolean val) {
        this.isCancelled = val;
    }

    public void doTrade(int timeout) {
        displayCommand("Processing...");
        posDevice.doTrade(timeout);
    }

    /**
     * The fields set here stay shared after the call returns. An empty array returns an empty map
     * and leaves them unchanged.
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
                    // Drops the first 16 characters and the last one, so a 20-character message
                    // keeps only characters 16 to 18. A message shorter than 17 characters throws
                    // StringIndexOutOfBoundsException, which the JSONException handler below does
                    // not catch.
                    requestMessage = requestMessage.substring(16, requestMessage.length() - 1);
                    AppLog.info("url::;" + callbackUrl);
                    AppLog.info(">>>>>>>>SID::::::::" + sessionId);
                    // A non-numeric "id" throws NumberFormatException, which escapes the loop and
                    // the method.
                    retryCount = Integer.parseInt(sessionId);
                    // Every element writes the same four keys, so only the values of the last
                    // element that gets this far remain in the returned map.
                    cxt.put("requestMessage", decryptData(requestMessage));
                    cxt.put("deviceId", getDeviceId());
                    cxt.put("userId", decryptData(deviceName3));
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
     * prefs, appContext and the stores are set up before the device services are bound. Each bind
     * has its own try block, so a RemoteException from one does not stop the next.
     */
    public void initialize(Context activity) {
        context = activity;
        prefs = activity.getSharedPreferences("com.mosambee.mpos", MODE_PRIVATE);
        manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        appContext = AppContext.getInstance();
        appContext.setCallback(this);
        appContext.setContext(context);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        binStore = new KeyManager(context);
        bitmapCache = new HashMap<>(2);
        helperState = new KeyStorage(context);
        // Reads formatId as it is at this moment, which is 0 unless setFormatIdValue was called
        // earlier.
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
        // The DX8000 service is only started when the model string matches exactly, case included.
        if (getDeviceModel2().equals("DX8000")) {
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

    public final void setDisplayText(String val) {
        accountNumber3 = val;
    }

    public final void connectRfcomm(BluetoothDevice dumpDevice) {
        try {
            // This is the standard Serial Port Profile UUID used for RFCOMM serial links.
            bluetoothSocket = dumpDevice
                    .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            bluetoothSocket.connect();
        } catch (IOException e2) {
            // On connect failure the existing TerminalProtocol is closed. Any error from that
            // close is only printed. The socket field then holds a socket that is not connected.
            try {
                deviceManager.close();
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
     * Null card data returns an empty string without calling decryptBytes.
     */
    public String getCardDataString() {
        return cardData == null ? "" : decryptBytes(cardData);
    }

    /**
     * apply() writes asynchronously, but the field is updated right away.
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

    public Float getDisplayRatio() {
        return 19.103075f;
    }

    /**
     * The ID is the prefix followed by epoch milliseconds. Two calls in the same millisecond
     * return the same ID.
     */
    public final String generateUniqueId() {
        long time = new Date().getTime();
        System.out.println("Time in Milliseconds: " + time);
        return getUniqueIdPrefix() + String.valueOf(time);
    }

    public String getMerchantName() {
        return merchantName;
    }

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

    public void saveAcquirerName(String sessionPin) {
        prefs.edit().putString("acquirerName", sessionPin).apply();
        acquirerName = sessionPin;
    }

    /**
     * Does nothing when no device has been opened.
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

    public Float getLayoutRatio() {
        return 72.88628f;
    }

    public JSONArray getJsonRequests() {
        return binStore.queryOfflineRecords(getStoredName());
    }

    public int getFormatId() {
        return formatId;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /**
     * posDevice has to be assigned before the listener is built, because the listener takes it as
     * an argument. A null device is reported as MD38 only after that step.
     */
    public final void openDevice(ConfigCallback.CommunicationMode mode) {
        AppLog.info("open");
        posDevice = ConfigCallback.getInstance(mode);
        transactionListener = PosTransactionListener.getInstance(getContext(),
                getInstance(getContext()), posDevice, getActivity());
        ConfigCallback device = posDevice;
        if (device == null) {
            publishResult("open", false, "MD38", lookupMessage("MD38"), "", "", null);
            return;
        }
        device.setContext(getContext());
        // Listener callbacks are delivered on the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        posDevice.initListener(handler, transactionListener);
        sdkVersion = ConfigCallback.getSdkVersion();
        // Resets only when the device says a reset is needed.
        if (posDevice.isResetNeeded()) {
            posDevice.resetPosStatus();
        }
    }

    public String getOutputText() {
        return otpValue;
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

    public String getLastTerminalState() {
        return lastTerminalState;
    }
}
