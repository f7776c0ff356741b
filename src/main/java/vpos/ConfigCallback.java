/*
 * Connects an app to a card reader. getInstance builds an instance around the transport picked for
 * a communication mode; each call replaces the stored instance and shuts down the old one's
 * worker. The app's calls either store values in fields that reader operations read later, or
 * queue work on a single worker thread that EmvController, DeviceCommands and AmountWaiter (each
 * built with this instance) carry out. Every callback to the app goes through post: it runs on the
 * Handler given to initListener, or inline on the calling thread when there is none, and it is
 * dropped while no listener is set. The shared flags running, cancelled and pinActive link both
 * sides: startEmv, doTrade and doCheckCard raise running, while onError, setTransResult,
 * resetDevice, onTransactionFinished and cancelTransaction clear it. Call setContext after every
 * getInstance, because a new instance starts with no context and an uninitialised transport.
 */
package vpos;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import b9.TlvItem;
import b9.TlvParser;

/**
 * The reader service: holds the transport (PosDevice) chosen by the communication mode, runs the
 * reader operations on a worker thread and hands their results to the Listener on the Handler.
 * The app answers the reader's requests (amount, PIN, application, online result) through it.
 */
public class ConfigCallback {

    /**
     * transportFor maps each mode to a transport object; BLUETOOTH is the only mode with no case
     * of its own.
     */
    public enum CommunicationMode {AUDIO, BLUETOOTH, BLUETOOTH_VER2, BLUETOOTH_4MODE, BLUETOOTH_BLE, UART, UART_SWITCH, USB, USB_OTG_CDC_ACM}

    /**
     * transportFor sets CDCACM on the OTG connection when the mode is USB_OTG_CDC_ACM; the other
     * values are not chosen anywhere in this class.
     */
    public enum ChipType {CH34XU, FTDI, CH340, CDCACM, CP21XX, PROLIFIC}

    public enum ConnectMode {AUTO}

    public enum CancelType {CANCEL}

    public enum TradeType {GOODS, CASH, REFUND, INQUIRY}

    /**
     * Errors reach the app through onError, which also clears running: checkFrame picks CRC_ERROR
     * or TIMEOUT, and doTrade and startEmv report DEVICE_RESET when no amount is confirmed.
     */
    public enum ErrorCode {TIMEOUT, CMD_TIMEOUT, CRC_ERROR, DEVICE_RESET, UNKNOWN, INPUT_INVALID, INPUT_INVALID_FORMAT, INPUT_OUT_OF_RANGE, APP_SELECT_TIMEOUT, ICC_ONLINE_TIMEOUT, MAC_ERROR, INPUT_ZERO_VALUES, DEVICE_BUSY, COMM_ERROR, CMD_NOT_AVAILABLE, CASHBACK_NOT_SUPPORTED}

    /**
     * doCheckCard reports ICC, with an empty map, when the slot check gets a zero answer from the
     * reader.
     */
    public enum ResultType {NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, NFC_ONLINE, NFC_OFFLINE, NFC_DECLINED}

    /**
     * A transaction ends on one of these through setTransResult; onCancel turns any CancelType
     * into CANCEL.
     */
    public enum EmvResult {APPROVED, DECLINED, CANCEL, TERMINATED, CAPK_FAIL, SELECT_APP_FAIL, DEVICE_ERROR, CARD_BLOCKED_OR_NO_EMV_APPS, TRADE_LOG_FULL, NOT_ICC, NFC_TERMINATED, MISSING_MANDATORY_DATA, INVALID_ICC_DATA, FALLBACK, CARD_NOT_SUPPORTED}

    public enum UpdateInformationResult {UPDATE_SUCCESS, UPDATE_FAIL, UPDATE_PACKET_VEFIRY_ERROR, UPDATE_PACKET_LEN_ERROR}

    /**
     * setDisplayState passes these unchanged to onRequestDisplay.
     */
    public enum DisplayState {PLEASE_WAIT, PROCESSING, REMOVE_CARD, PIN_OK, TRANSACTION_TERMINATED, TRY_ANOTHER_INTERFACE, MAG_TO_ICC_TRADE, INPUT_PIN_ING, INPUT_OFFLINE_PIN_ONLY, CLEAR_DISPLAY_MSG}

    // Messages the app asks the reader to show
    public enum DisplayMessage {UNALLOWED_LOW_TRADE, SWIPE_INSERT_CARD, CARD_ERROR, REMOVE_CARD}

    public enum PortType {UART, USB, BLUETOOTH}

    /**
     * processMessage stores its list the same way whatever value it is given.
     */
    public enum MessageType {update}

    public enum KeyType {TMK, PIN_KEY, DATA_KEY, MAC_KEY}

    public enum KeyError {SUCCESS, FAIL}

    public enum PrintResult {SUCCESS, FAIL, NO_PAPER, BUSY}

    /**
     * startEmv stores the mode and getStartMode reads it back; a fresh instance starts with START.
     */
    public enum StartMode {START, START_WITH_FORCE_ONLINE, START_WITH_FORCE_PIN, START_WITH_FORCE_ONLINE_FORCE_PIN}

    public enum CommandType {Clear, Add, Delete, AttainList, update, getEmv, getCustomEmv}

    public enum FelicaOperation {POWER_ON, POWER_OFF, SEND_APDU}

    public enum FelicaResult {NFC_FELICA_SUCCESS, NFC_FELICA_PARAM_ERROR, NFC_FELICA_POLL_ERROR, NFC_FELICA_OPERATION_ERROR, NFC_FELICA_RAW_TRANS_ERROR, NFC_FELICA_ERROR_END, NFC_FELICA_TIMEOUT}

    // Card interfaces the reader may use: bit 0 swipe, bit 1 insert, bit 2 tap
    public enum ReaderOption {
        /**
         * Each code is a bit set in the layout given above: 0x01 is swipe only, 0x06 is insert and
         * tap, and 0x07 is all three.
         */
        ONLY_SWIPE_CARD(0x01), UNALLOWED_LOW_TRADE(0x06), SWIPE_TAP_INSERT_CARD_NOTUP(0x07);

        public final byte code;

        ReaderOption(int code) {
            // Narrowing to byte keeps the low eight bits, and every code here fits below 0x80, so
            // none of them changes sign.
            this.code = (byte) code;
        }
    }

    /** Receives the reader's requests and results on the handler's thread. */
    public interface Listener {
        /**
         * Every method has an empty default body, so an app overrides only the callbacks it uses;
         * the others are silently skipped.
         */
        default void onRequestQposConnected() {}
        default void onRequestNoQposDetected() {}
        default void onRequestQposDisconnected() {}
        /**
         * requestAmount raises this. The app answers with startPayment, which stores the amounts
         * and then calls amountWaiter.confirmAmount, or with confirmTransaction to confirm the
         * amounts already stored.
         */
        default void onRequestSetAmount() {}
        /**
         * showAppList raises this with a copy of the reader's list; the app answers with
         * selectEmvApp, passing the index of its choice in that list.
         */
        default void onRequestSelectEmvApp(ArrayList<String> apps) {}
        /**
         * startPinEntry and getPin raise this after setting pinActive; the app answers with
         * sendPin or cancelPin.
         */
        default void onRequestSetPin() {}
        /**
         * setOnlineResult raises this after storing the TLV that decodeData reads; the app answers
         * with the issuer's data through sendTlv.
         */
        default void onRequestOnlineProcess(String tlv) {}
        /**
         * setApprovedData and setDeclinedData both raise this, and getNfcBatchData returns the
         * same TLV afterwards.
         */
        default void onRequestBatchData(String tlv) {}
        default void onRequestDisplay(DisplayState state) {}
        default void onRequestTransactionResult(EmvResult result) {}
        /**
         * doCheckCard and onDoTradeResult both raise this; the ICC result of the slot check
         * carries an empty map.
         */
        default void onDoTradeResult(ResultType result, Hashtable<String, String> decodeData) {}
        default void onDataReceived(Hashtable<String, String> cardData) {}
        /**
         * setCardNumber and onCardNumber raise this, after the number is stored for getCardNo.
         */
        default void onGetCardNoResult(String cardNo) {}
        default void onReturnGetPinResult(Hashtable<String, String> result) {}
        /**
         * onPosInfo raises this when no id request is pending or the key index is negative; for a
         * negative index the map is empty.
         */
        default void onQposInfoResult(Hashtable<String, String> posInfoData) {}
        default void onRequestUpdateWorkKeyResult(UpdateInformationResult result) {}
        default void onUpdateMasterKeyResult(boolean result, Hashtable<String, String> data) {}
        default void onRequestDeviceFound(BluetoothDevice device) {}
        default void onBluetoothBonding() {}
        default void onBluetoothBonded() {}
        default void onBluetoothBondFailed() {}
        default void onBluetoothBondTimeout() {}
        /**
         * onError, checkFrame, doTrade and startEmv lead here, and running is already false when
         * it arrives.
         */
        default void onError(ErrorCode error) {}
        default void onBluetoothConnecting() {}
        default void onRequestIsServerConnected() {}
        /**
         * processMessage raises this at once with true, whatever list it stored.
         */
        default void onRequestFinalConfirm(boolean serverConnected) {}
        /**
         * onPosInfo raises this once after resetPosStatus or sendTerminalTime, with the vendor id
         * under the key posId.
         */
        default void onQposIdResult(Hashtable<String, String> posIdTable) {}
        default void onRequestUpdateKey(String result) {}
        default void onRequestUpdateIPEK(String data) {}
        default void onRequestUpdateKeyResult(boolean result, String keyData) {}
        default void onRequestTime() {}
        default void onRequestWaitingUser() {}
        default void onRequestCalculateMac(String calMac) {}
        default void onRequestSignatureResult(byte[] arg0) {}
        default void onRequestTransactionLog(String transactionlog) {}
        default void onRequestDeviceScan() {}
        default void onRequestUpdateTerminalTime(String s) {}
        default void onLcdShowCustomDisplay(boolean arg0) {}
        default void onRequestSetMasterKey(String key) {}
        default void onRequestStartCountdown() {}
        default void onRequestUpdatePinKey(String key) {}
        default void onRequestGetPin(boolean arg0, String arg1) {}
        default void onRequestClearDisplay() {}
        default void onReturnApduResult(boolean arg0, String asduData, int asduDataLen) {}
        default void onReturnPowerOffIccResult(boolean arg0) {}
        default void onLcdShowCustomDisplay2(String text) {}
        default void onReturnResetIccResult(String arg0) {}
        default void onReturnPowerOnIccResult(boolean arg0, String ksn, String atr, int atrLen) {}
        default void onReturnPowerOnNfcResult(boolean arg0, String ksn, String atr, int atrLen) {}
        default void onReturnCustomConfigResult(boolean result, String config) {}
        default void onRequestClearKeysResult(KeyType keyType, String data, KeyError clearresult) {}
        default void onRequestUpdateTr31Key(String data) {}
        default void onWaitingReprintOrPrint() {}
        default void onRequestUpdateOfflineNAID(String s) {}
        default void onReturnSignatureData(String signatureData) {}
        default void onRemoveCaAttestionJsonResult(String s) {}
        default void onReturnReversalData(String tlv) {}
        default void onRequestBatchUpdate(String log) {}
        default void onRequestDataExchange(String encrept) {}
        default void onRequestHwsData(String hwsData) {}
        default void onRequestSetAppData(String appData) {}
        default void onRequestRepeatPrint(boolean result) {}
        default void onReturnSetMasterKeyResult(boolean result) {}
        default void onGetKeyCheckValue(List<String> checkValue) {}
        default void onReturnSetParamsResult(boolean result) {}
        default void onReturnGetQuickEmvResult(boolean result) {}
        default void onUpdatePosFirmwareResult(UpdateInformationResult result) {}
        default void onRequestFinalConfirmAmount(boolean flag) {}
        default void onPinKey_TDES_Result(String arg0) {}
        default void onPrinterResult(PrintResult printStatus) {}
        default void onPrintDataResult(PrintResult printResult, String data, String status) {}
        default void onRequestDisplayTime(String displayTime) {}
        default void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {}
        default void onModelName(Hashtable<String, String> modelNameData) {}
        default void onReturnSetBuzzerResult(boolean result) {}
        default void onReturnSetBuzzerTimeResult(boolean result) {}
        default void onReturnBatteryLowResult(int returnCode) {}
        default void onReturnReadStandardCardResult(boolean isSuccess, String result) {}
        default void onReturnSetInputAmountResult(boolean result) {}
        default void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> batchSendAPDUData) {}
        default void onReturnRemoveIccCardAFCResult(boolean result) {}
        default void onReturnGetSignatureResult(Hashtable<String, String> resultData) {}
        default void onReturnNFCApduResult(boolean isSuccess, String result, int retLen) {}
        default void onReturnEncryptPinResult(Hashtable<String, String> result) {}
        default void onReturnEncryptDataResult(Hashtable<String, String> resultData) {}
        default void onReturnSetSleepTimeResult(boolean result) {}
        default void onReturnSetNDEFResult(boolean result) {}
        default void onReturnSetNFCNDEFResult(boolean result) {}
        default void onReturnSetMifareCardBlockConsistencyResult(boolean b) {}
        default void onRequestCheckServerConnectedResult(boolean connected) {}
        default void onRequestTimeoutResult(boolean flag) {}
        default void onReturnDownloadRsaPublicKey(HashMap<String, String> map) {}
        default void onReturnSetPasswordResult(boolean result) {}
        default void onRequestIdentify(PrintResult printResult) {}
        default void onQPOSGenerateSessionKeysResult(Map<String, String> session) {}
        default void onQPOSUpdateSessionKeysResult(boolean verify) {}
        default void onRequestListOptions(List<String> options) {}
        default void onRequestBatteryLow(boolean isStopSwipe, String info) {}
        default void onReturnSetParamsData(boolean result, Hashtable<String, Object> params) {}
        default void onReturnSessionKeysResult(boolean result, Hashtable<String, Object> keys) {}
        default void onReturnTagData(Hashtable tagData) {}
        default void onBatchReadCardResult(String result, Hashtable<String, List<String>> cardData) {}
        default void onBatchWriteCardResult(String result, Hashtable<String, List<String>> cardData) {}
        default void onReturnKsnResult(Hashtable<String, String> ksnData) {}
        default void onRequestSelectOption(List<String> options, int timeout) {}
        default void onReturnCashBackResult(Hashtable<String, String> result) {}
        default void onReturnConfigValueResult(boolean result, String key, String value) {}
        default void onReturnPosCommResult(int mode, String amount, String posId) {}
        default void onReturnMifareCardResult(Hashtable<String, String> cardData) {}
        default void onReturnTradeLogData(String count, String log) {}
        default void onReturnKeyData(String key, String checkValue) {}
        default void onReturnInputAmountResult(boolean result, String amount) {}
        default void onReturnMifareOperateResult(Hashtable<String, String> result) {}
        default void onReturnAddKeyResult(boolean result) {}
        default void onReturnSearchCardResult(Hashtable<String, String> result) {}
        default void onReturnBusinessCardResult(boolean result, String data) {}
        default void onReturnUpdateEmvResult(boolean result) {}
        default void onReturnSignerData(String data, String sign, String time) {}
        default void onReturnTradeLogResult(boolean result, String log) {}
        default void onReturnCardStatus(boolean present, boolean inserted) {}
        default void onReturnEmvListResult(boolean result, String list) {}
        default void onReturnRsaResult(boolean result, String data) {}
        default void onReturnTagList(List<String> tags) {}
        default void onReturnUpdateRidResult(boolean result) {}
        default void onReturnSetRsaKeyResult(boolean result) {}
        default void onReturnSetManagementKeyResult(boolean result) {}
        default void onReturnMifareVersion(Hashtable<String, String> versionData) {}
        // reader results without a request of the app behind them, under the reader's names
        default void onResult(String name, Object... values) {}
    }

    /** The reader's four indicator LEDs. */
    public static class LedControl {
        /**
         * Index 0 to 3 hold LED 1 to 4; all start off, and clearLeds turns each one off again.
         */
        private final boolean[] on = new boolean[4];

        public void setLed1(boolean b) { on[0] = b; }
        public void setLed2(boolean b) { on[1] = b; }
        public void setLed3(boolean b) { on[2] = b; }
        public void setLed4(boolean b) { on[3] = b; }
        public boolean isLed1On() { return on[0]; }
        public boolean isLed2On() { return on[1]; }
        public boolean isLed3On() { return on[2]; }
        public boolean isLed4On() { return on[3]; }
        /**
         * When the LEDs are mixed, isAllOn and isAllOff are both false.
         */
        public boolean isAllOn() { return on[0] && on[1] && on[2] && on[3]; }
        public boolean isAllOff() { return !on[0] && !on[1] && !on[2] && !on[3]; }
    }

    /** A card slot of the terminal itself, driven without a reader (native mode). */
    public static class NativeDevice {
        /**
         * The caller assigns this; isNativeMode is true as soon as a NativeDevice is attached,
         * whether or not its channel is set.
         */
        public IccChannel channel;

        /**
         * The channel has to be assigned first, because powerOff calls it directly.
         */
        public void powerOff() {
            channel.powerOff();
        }
    }

    public interface IccChannel {
        boolean isReady();
        int[] transmit(int[] apdu);
        int[] reset();
        void powerOff();
    }

    /**
     * The instance last built by getInstance; every call replaces it.
     */
    private static ConfigCallback instance;
    /**
     * Static and volatile, so every instance and every thread sees the same value; it starts as
     * "0".
     */
    private static volatile String flag = "0";

    /**
     * The transport from transportFor, with this instance as its listener; open, send, receive and
     * close all go through it.
     */
    public PosDevice device;
    /**
     * cancelTransaction sets this; prepare and startEmv clear it.
     */
    public boolean userCancel;
    public int displayId;
    /**
     * Null unless the app attaches one; isNativeMode tests for this.
     */
    public NativeDevice nativeDevice;

    private Context context;
    private Handler handler;
    private Listener listener;
    /**
     * A single thread, so the tasks queued by openUart, doCheckCard, getPosInfo, doTrade,
     * startReading and startEmv run one at a time in call order. A task still running holds up
     * everything queued behind it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * The app's answers reach this controller through setTradeState and setOnlineData; its
     * transaction is started on the worker.
     */
    private final EmvController emv = new EmvController(this);
    private final DeviceCommands commands = new DeviceCommands(this);
    /**
     * doTrade and startEmv wait on this; startPayment, confirmTransaction and cancelTransaction
     * signal it.
     */
    private final AmountWaiter amountWaiter = new AmountWaiter(this);
    private final LedControl ledControl = new LedControl();

    /**
     * Empty until setDeviceAddress or connectBluetoothDevice sets it; openUart opens whatever
     * address is stored here.
     */
    private String deviceAddress = "";
    /**
     * Empty until startPayment sets it. startEmv asks the app for an amount only while this is
     * still empty.
     */
    private String amount = "";
    private String cashbackAmount = "";
    /**
     * startEmv passes this to runEmvTransaction; no method in this class changes it.
     */
    private String currencyCode = "356";
    private String pinValue;
    private String cardNo;
    private String errorMessage;
    private String psamNo;
    /**
     * The index from selectEmvApp into the list shown by showAppList, read back through
     * getAidIndex.
     */
    private int aidIndex;
    private int keepRunStatus;
    /**
     * Starts at 30 and is read through getOnlineTimeout.
     */
    private int onlineTimeout = 30;
    private byte pinTryLimit;
    /**
     * These three are volatile because the app's thread and the worker both write and read them.
     */
    private volatile boolean running;
    private volatile boolean cancelled;
    private volatile boolean readerActive;
    /**
     * These are set through their setters and through the PIN, app-list and reset methods below;
     * unlike the flags above they are not volatile.
     */
    private boolean busy, pending, pinActive, selecting, onlineFlag, offlinePinRequested, ledOn;
    /**
     * The default allows swipe, tap and insert; setReaderOption replaces it and getReaderOption
     * returns it.
     */
    private ReaderOption readerOption = ReaderOption.SWIPE_TAP_INSERT_CARD_NOTUP;
    private StartMode startMode = StartMode.START;
    private String addressHex = "", payloadHex = "";
    // what the app set on the reader: clock, receipt number, terminal id, sleep time and its display
    private String terminalTime, receiptNumber, terminalId, emvList;
    private int sleepTime;
    /**
     * resetPosStatus and sendTerminalTime raise this before calling getPosInfo. It makes the next
     * onPosInfo with a non-negative key index report only the id, and that call clears it.
     */
    private volatile boolean idRequested;
    /**
     * Holds the last message from showDisplay, showCardError or showRemoveCard; each call
     * overwrites the one before.
     */
    private DisplayMessage display;
    // the EMV data of the last online request and of the last batch
    private String onlineTlv = "", batchTlv = "";
    private int rawValue;

    /**
     * Each call builds a fresh instance, so the listener, handler, context and amounts of the
     * previous one are not carried over, and setContext and initListener must be called again.
     * shutdown lets the old worker finish the tasks already queued but accept no new ones.
     */
    public static synchronized ConfigCallback getInstance(CommunicationMode mode) {
        if (instance != null) {
            instance.worker.shutdown();
        }
        instance = new ConfigCallback();
        instance.device = transportFor(mode);
        instance.device.setListener(instance);
        return instance;
    }

    private static PosDevice transportFor(CommunicationMode mode) {
        switch (mode) {
            case AUDIO:
                return VposAudio.getInstance();
            case BLUETOOTH_VER2:
                return new IvtBluetoothDevice();
            case BLUETOOTH_4MODE:
                return VposBluetooth.getInstance();
            case BLUETOOTH_BLE:
                return BluetoothLeClient.getInstance();
            case UART:
                return PosUartChannel.getInstance();
            case UART_SWITCH:
                return UartSwitchChannel.getInstance();
            case USB:
                return UsbVposConnection.getInstance();
            case USB_OTG_CDC_ACM:
                // The chip type is set to CDCACM on the OTG connection before it is returned.
                OtgConnection otg = OtgConnection.obtainInstance();
                otg.chipType = ChipType.CDCACM;
                return otg;
            // BLUETOOTH, which has no case of its own, ends up here along with any mode not listed
            // above.
            default:
                return VPosBluetooth.getInstance();
        }
    }

    public static String getSdkVersion() {
        return "1.0";
    }

    // "1" while the reader asks the UART sender to hold back
    public static String getFlag() {
        return flag;
    }

    /**
     * Initialises the transport and DeviceConfig with the context; a new instance from getInstance
     * needs this again before its transport is opened.
     */
    public void setContext(Context context) {
        this.context = context;
        device.init(context);
        DeviceConfig.init(context, DeviceConfig.appKey);
    }

    /**
     * With a null handler, post runs each callback inline on whichever thread raised it, for
     * example the worker for openUart's connect result.
     */
    public void initListener(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * The listener is captured when post is called, so a callback already queued still goes to
     * that listener even if initListener later replaces it. With no listener, the callback is
     * dropped rather than saved for later.
     */
    private void post(final Callback call) {
        if (listener == null) {
            return;
        }
        final Listener l = listener;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                call.on(l);
            }
        };
        // With a handler, the callback runs later on the handler's thread, so fields it reads may
        // have changed in the meantime; without one, it runs now on the calling thread.
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    private interface Callback {
        void on(Listener l);
    }

    /**
     * Sends a reader result that has no Listener method of its own through onResult, under the
     * name given. The values follow the method's parameter order, for example onCardInfo sends b,
     * cardNo, term and track.
     */
    private void result(final String name, final Object... values) {
        post(l -> l.onResult(name, values));
    }

    // ---- operations the app starts ----

    public void setDeviceAddress(String address) {
        deviceAddress = address;
    }

    // Opens the transport at the device address (a node for UART/USB, a MAC for Bluetooth)
    public void openUart() {
        // open runs on the worker so a slow connect does not block the caller; afterwards isOpen
        // decides between the connected and the not-detected callback.
        worker.execute(() -> {
            device.open(deviceAddress);
            if (device.isOpen()) {
                post(Listener::onRequestQposConnected);
            } else {
                post(Listener::onRequestNoQposDetected);
            }
        });
    }

    /**
     * The USB device is handed over only when the transport is an OTG connection; for any other
     * transport the stored device address is opened as usual.
     */
    public void openUsb(UsbDevice usbDevice) {
        if (device instanceof OtgConnection) {
            ((OtgConnection) device).setDevice(usbDevice);
        }
        openUart();
    }

    /**
     * Stores the address, then opens the transport the same way openUart does.
     */
    public void connectBluetoothDevice(boolean auto, int timeout, String address) {
        setDeviceAddress(address);
        openUart();
    }

    // Opens the transport chosen by the communication mode at the device address
    public void openUsb() {
        openUart();
    }

    /**
     * The address must not be null, since equals is called on it; the transport is closed only if
     * the address matches its own.
     */
    public void disconnectBluetooth(String address) {
        if (address.equals(device.getAddress())) {
            device.close2();
        }
    }

    // A trade left running from before has to be reset first
    public boolean isResetNeeded() {
        // running is true from startEmv, doTrade or doCheckCard until onError, setTransResult,
        // resetDevice, onTransactionFinished or cancelTransaction clears it.
        return running;
    }

    // Back to idle: any running trade is cancelled; the reset reader reports its id
    public void resetPosStatus() {
        // cancelTransaction signals the amount waiter and the EMV controller first. prepare then
        // clears the cancel flags, so the next trade does not start out cancelled. idRequested is
        // set before getPosInfo, so the answer arrives as onQposIdResult.
        cancelTransaction();
        prepare();
        idRequested = true;
        getPosInfo();
    }

    public void resetDevice() {
        // Does the same as resetDevice with the current transport.
        resetDevice(device);
    }

    /**
     * sendTime and setDateTime only store the time; sendTerminalTime also asks the reader for its
     * id.
     */
    public void sendTime(String time) {
        terminalTime = time;
    }

    // Sets the reader's clock; the reader answers with its id (its vendor id)
    public void sendTerminalTime(String time) {
        terminalTime = time;
        idRequested = true;
        getPosInfo();
    }

    public void setDateTime(String time) {
        terminalTime = time;
    }

    public void setReceiptNumber(String number) {
        receiptNumber = number;
    }

    /**
     * Stored until replaced; no reader operation starts here.
     */
    public void sendTerminalId(String id) {
        terminalId = id;
    }

    public void setSleepTime(int seconds) {
        sleepTime = seconds;
    }

    /**
     * Only stores the message; a later showCardError or showRemoveCard replaces it.
     */
    public void showDisplay(DisplayMessage message) {
        display = message;
    }

    public void showCardError() {
        display = DisplayMessage.CARD_ERROR;
    }

    public void showRemoveCard() {
        display = DisplayMessage.REMOVE_CARD;
    }

    // The EMV application list the app keeps for the reader; the reader confirms it has it
    public void processMessage(MessageType type, String list) {
        // The new list replaces any earlier one whatever the type, and the confirmation is posted
        // at once with true.
        emvList = list;
        post(l -> l.onRequestFinalConfirm(true));
    }

    // The amount asked for by the reader is confirmed as set by startPayment
    public void confirmTransaction() {
        // amount and cashbackAmount are left unchanged, so a waiting trade goes on with the values
        // from the last startPayment, or with empty ones if none were given.
        amountWaiter.confirmAmount();
    }

    // Checks the card without asking for an amount: a card in the slot is a chip card, else the
    // swiped card's tracks are read
    public void doCheckCard(final int timeout) {
        // The flags are set on the calling thread before the task is queued, so isRunning is true
        // at once, even while an earlier task still holds the worker.
        running = true;
        cancelled = false;
        worker.execute(() -> {
            // A missing reply counts the same as a non-zero answer, so a reader that does not
            // answer within the timeout leads to the magnetic read.
            if (chipInserted(timeout)) {
                onDoTradeResult(ResultType.ICC, new Hashtable<String, String>());
            } else {
                commands.readMagneticCard(device, timeout);
            }
        });
    }

    // The card number read under the insert interface only answers for a card in the slot
    private boolean chipInserted(int timeout) {
        // Sends the command bytes as they stand. Only a reply whose readByte3 is 0 counts as a
        // chip in the slot; a null reply counts as no chip.
        byte[] read = {0x01, 0x05, 0x01, (byte) 0xFF, '3', '0', 0x02};
        device.sendCommand(new CommandFrame(0x16, 0xb0, timeout, read));
        FrameReader r = device.receiveCommandWaitResult2(timeout);
        return r != null && r.readByte3() == 0;
    }

    // Asks the cardholder for the PIN of the card read (prompt and PAN shown on the reader)
    public void getPin(int encryptType, int keyIndex, int maxLength, String prompt, String pan, String extra, int timeout) {
        // Keeps the PAN for getCardNo, then startPinEntry sets pinActive and raises
        // onRequestSetPin, so the PIN comes back through sendPin or cancelPin.
        cardNo = pan;
        startPinEntry();
    }

    public void startCardCheck() {
        doCheckCard(30);
    }

    public void startInquiry(String amount, String cashbackAmount, String issuer, TradeType type, boolean print) {
        // issuer and type go on to startPayment, which keeps only the two amounts.
        startPayment(amount, cashbackAmount, issuer, type);
    }

    // The card fields of the chip's TLV: masked PAN (5A), expiry (5F24, YYMM), service code and
    // track 2 (57), the ICC data itself; no track or PIN encryption keys are loaded, so the track
    // goes as read and there is no PIN block for a PIN the chip verified
    public Hashtable<String, String> decodeTrack(String tlv) {
        // Each tag is looked up once in the parsed list; a missing tag leaves its field empty
        // rather than null.
        List<TlvItem> items = TlvParser.parse(tlv);
        TlvItem panTag = TlvParser.find(items, "5A");
        TlvItem expiryTag = TlvParser.find(items, "5F24");
        TlvItem track2Tag = TlvParser.find(items, "57");
        // Every F is removed from the PAN and from track 2 before they are used, so padding
        // nibbles do not count as digits.
        String pan = panTag == null ? "" : panTag.value.replace("F", "");
        String track2 = track2Tag == null ? "" : track2Tag.value.replace("F", "");
        int separator = track2.indexOf('D');
        Hashtable<String, String> data = new Hashtable<String, String>();
        // PANs under 10 digits are not masked. Longer ones keep the first 6 and last 4 digits with
        // one x for each digit between, so 16 digits give 6 x's. The 10-character filler limits
        // this to PANs of at most 20 digits; a longer one makes substring throw.
        data.put("maskedPAN", pan.length() < 10 ? pan : pan.substring(0, 6) + "xxxxxxxxxx".substring(0, pan.length() - 10) + pan.substring(pan.length() - 4));
        // 5F24 holds year, month and day, and its first four digits give YYMM; a value shorter
        // than four digits makes substring throw.
        data.put("expiryDate", expiryTag == null ? "" : expiryTag.value.substring(0, 4));
        // The code is the three characters that start five places after the D separator, past the
        // four expiry digits. For example, with D at index 16 it is characters 21 to 23. A track
        // without a D, or one too short for all three characters, gives an empty code.
        data.put("serviceCode", separator < 0 || track2.length() < separator + 8 ? "" : track2.substring(separator + 5, separator + 8));
        data.put("encTrack2", track2);
        data.put("trackksn", "");
        data.put("iccdata", tlv);
        data.put("pinBlock", "");
        data.put("pinKsn", "");
        return data;
    }

    // The listed tags (four hex digits each, 00-padded) of the last online request, as TLV under "tlv"
    public Hashtable<String, String> decodeData(int mode, int count, String tags) {
        // onlineTlv holds the data stored by the last setOnlineResult.
        List<TlvItem> items = TlvParser.parse(onlineTlv);
        StringBuilder tlv = new StringBuilder();
        // Walks the tags four hex digits at a time and stops after count tags or at the end of the
        // string, whichever comes first; a shorter piece at the end is ignored. For example, tags
        // "9F260095" with a count of 5 lead to two lookups, 9F26 and 95.
        for (int i = 0; i + 4 <= tags.length() && i / 4 < count; i += 4) {
            String tag = tags.substring(i, i + 4);
            // A leading 00 pads a one-byte tag, so 0095 is looked up as 95.
            TlvItem item = TlvParser.find(items, tag.startsWith("00") ? tag.substring(2) : tag);
            if (item != null) {
                // Each found item is written out again as tag, length and value. The length is
                // half the value's hex digit count, in hex through padHex, so 8 digits give 4.
                // Tags not found are left out without notice.
                tlv.append(item.tag).append(HexUtil.padHex(Integer.toHexString(item.value.length() / 2))).append(item.value);
            }
        }
        Hashtable<String, String> data = new Hashtable<String, String>();
        // The whole result is upper-cased, so lower-case hex in onlineTlv comes out in upper case.
        data.put("tlv", tlv.toString().toUpperCase());
        return data;
    }

    // The EMV data of the last batch (approved or declined)
    public Hashtable<String, String> getNfcBatchData() {
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("tlv", batchTlv);
        return data;
    }

    /**
     * If idRequested was set before this call, onPosInfo reports only the id for this answer.
     */
    public void getPosInfo() {
        worker.execute(() -> commands.readPosInfo(device, "", 10));
    }

    // Asks the app for the amount, then reads the swiped card's tracks
    public void doTrade(final int timeout) {
        // running and cancelled are set before the task is queued. If waitForAmount returns false,
        // DEVICE_RESET goes out through onError, which clears running.
        running = true;
        cancelled = false;
        worker.execute(() -> {
            if (amountWaiter.waitForAmount()) {
                commands.readMagneticCard(device, timeout);
            } else {
                onError(ErrorCode.DEVICE_RESET);
            }
        });
    }

    /**
     * Both amounts are stored before confirming, so a waiting doTrade or startEmv task reads the
     * new values once the wait ends.
     */
    public void startPayment(String amount, String cashbackAmount, String issuer, TradeType type) {
        this.amount = amount;
        this.cashbackAmount = cashbackAmount;
        amountWaiter.confirmAmount();
    }

    public void setReaderOption(ReaderOption option) {
        readerOption = option;
    }

    // Reads the card under the reader option: service code, track block and PIN block
    public void startReading() {
        worker.execute(() -> emv.startCardReading(device, "02", "", "30"));
    }

    // Runs the chip's EMV steps; an amount not given yet is asked for first
    public void startEmv(StartMode mode) {
        // askAmount is fixed when startEmv is called: an amount already set by startPayment skips
        // the wait, while one given later is read only after waitForAmount returns.
        startMode = mode;
        running = true;
        cancelled = false;
        userCancel = false;
        final boolean askAmount = amount.isEmpty();
        worker.execute(() -> {
            if (askAmount && !amountWaiter.waitForAmount()) {
                onError(ErrorCode.DEVICE_RESET);
                return;
            }
            // amount and cashbackAmount are read when the task runs, not when startEmv was called.
            emv.runEmvTransaction(amount, "1E", "3C", currencyCode, device, cashbackAmount);
        });
    }

    /**
     * The index is stored before SET is signalled, so whatever reacts to SET already sees it
     * through getAidIndex; sendPin does the same with the PIN.
     */
    public void selectEmvApp(int index) {
        aidIndex = index;
        emv.setTradeState(EmvController.TradeState.SET);
    }

    public void sendPin(String pin) {
        pinValue = pin;
        emv.setTradeState(EmvController.TradeState.SET);
    }

    /**
     * The PIN is cleared before CANCEL is signalled, so getPinValue returns null from then on.
     */
    public void cancelPin() {
        pinValue = null;
        emv.setTradeState(EmvController.TradeState.CANCEL);
    }

    // The issuer's answer to an online request (tag 8A first)
    public void sendTlv(String tlv) {
        // The online data is handed over before SET; it is not stored in onlineTlv, which keeps
        // the request's data for decodeData.
        emv.setOnlineData(tlv);
        emv.setTradeState(EmvController.TradeState.SET);
    }

    /**
     * The flags are set before the amount waiter and the EMV controller are signalled, so a step
     * reacting to either signal already sees cancelled set and running cleared.
     */
    public void cancelTransaction() {
        userCancel = true;
        cancelled = true;
        running = false;
        amountWaiter.cancelAmountWait();
        emv.setTradeState(EmvController.TradeState.CANCEL);
    }

    // ---- state the reader operations read ----

    public boolean checkFrame(FrameReader frame) {
        // A null frame is reported as CRC_ERROR when the transport saw a bad CRC, and as TIMEOUT
        // otherwise. Either way onError clears running and the method returns false.
        if (frame == null) {
            onError(device.crcError ? ErrorCode.CRC_ERROR : ErrorCode.TIMEOUT);
            return false;
        }
        return true;
    }

    public String getPinValue() { return pinValue; }
    public String getCardNo() { return cardNo; }
    public int getAidIndex() { return aidIndex; }
    public int getConnectType() { return 0; }
    public boolean isNativeMode() { return nativeDevice != null; }
    public boolean isRunning() { return running; }
    public boolean isCancelled() { return cancelled; }
    public boolean isReaderActive() { return readerActive; }
    // the reader waits for the cardholder's PIN on its keypad
    public boolean isPinEntryActive() { return pinActive; }
    public boolean isLedEnabled() { return ledOn; }
    public LedControl getLedControl() { return ledControl; }
    public int getOnlineTimeout() { return onlineTimeout; }
    public StartMode getStartMode() { return startMode; }
    public ReaderOption getReaderOption() { return readerOption; }
    public int getKeepRunStatus() { return keepRunStatus; }
    public String getAddressHex() { return addressHex; }
    public String getPayloadHex() { return payloadHex; }
    public int getRawValue() { return rawValue; }

    // the final data always comes in the reader's result frame
    public boolean hasBatch() { return false; }

    // online authorisation is possible unless the transaction was cancelled meanwhile
    public boolean isCardRemovePending() { return cancelled; }

    // The reader reports the PIN being keyed in (frame type 0x41): keep waiting for its result
    public FrameReader requestPin(PosDevice d) {
        // Sends the command, then waits on the same transport, so the calling thread is blocked
        // until the reply comes or the wait ends.
        d.sendCommand(new CommandFrame(0x22, 0x00, 0, 30));
        return d.receiveCommandWaitResult2(30);
    }

    // Continues (1) or stops (0) the transaction after the card number was shown
    public FrameReader keepRunResult(PosDevice d, int run) {
        // run goes out as its low byte, so 1 is sent as 0x01.
        d.sendCommand(new CommandFrame(0x16, 0x43, 60, new byte[]{(byte) run}));
        return d.receiveCommandWaitResult2(60);
    }

    /**
     * Each setter only stores its value; none of them calls back to the app.
     */
    public void setKeepRunStatus(int status) { keepRunStatus = status; }
    public void setLedOn(boolean on) { ledOn = on; }
    public void setBusy(boolean b) { busy = b; }
    public void setPending(boolean b) { pending = b; }
    public void setCancelState(boolean b) { cancelled = b; }
    public void setPinActive(boolean b) { pinActive = b; }
    public void setSelecting(boolean b) { selecting = b; }
    public void setOnlineFlag(boolean b) { onlineFlag = b; }
    public void setOfflinePinRequested(boolean b) { offlinePinRequested = b; }
    public void setPinTryLimit(byte limit) { pinTryLimit = limit; }
    public void setPsamNo(String no) { psamNo = no; }
    public void setErrorMessage(String message) { errorMessage = message; }
    /**
     * clearPinInput drops the PIN value, while clearPinPrompt only ends PIN entry; neither signals
     * the EMV controller.
     */
    public void clearPinInput() { pinValue = null; }
    public void clearPinPrompt() { pinActive = false; }

    /**
     * Turns every LED off but leaves ledOn as it was.
     */
    public void clearLeds() {
        ledControl.setLed1(false);
        ledControl.setLed2(false);
        ledControl.setLed3(false);
        ledControl.setLed4(false);
    }

    /**
     * Clears the cancel flags only; running, the amounts and the card number stay as they were.
     */
    public void prepare() {
        cancelled = false;
        userCancel = false;
    }

    /**
     * Drops the card number and the app-selection flag; pinValue stays until clearPinInput or
     * cancelPin clears it.
     */
    public void resetCardReader() {
        cardNo = null;
        selecting = false;
    }

    // Ends the transaction on this side after a reader failure
    public void resetDevice(PosDevice d) {
        // Clears running, PIN entry and app selection on this side, plus the given transport's
        // cancel wait; cancelled and the stored amounts are left as they were.
        running = false;
        pinActive = false;
        selecting = false;
        d.setCancelWait(false);
    }

    public void resetPort() {
        device.resetLink();
    }

    // ---- requests of the reader ----

    public void requestAmount() {
        // The app answers with startPayment, or with confirmTransaction when the amounts are
        // already stored.
        post(Listener::onRequestSetAmount);
    }

    public void requestPermission() {
        // There is no Listener method for this, so it reaches the app as onResult under
        // "requestPermission" with no values.
        result("requestPermission");
    }

    public void startPinEntry() {
        // pinActive is raised before posting, so isPinEntryActive is already true before the app
        // sees the request.
        pinActive = true;
        post(Listener::onRequestSetPin);
    }

    public void showAppList(List<String> apps) {
        selecting = true;
        // The list is copied before posting, so changes the caller makes afterwards do not reach
        // the app's callback.
        final ArrayList<String> list = new ArrayList<String>(apps);
        post(l -> l.onRequestSelectEmvApp(list));
    }

    public void setOnlineResult(final String iccData) {
        // Stored first, so a decodeData call made from the app's onRequestOnlineProcess sees this
        // request's data.
        onlineTlv = iccData;
        post(l -> l.onRequestOnlineProcess(iccData));
    }

    public void setDisplayState(final DisplayState state) {
        post(l -> l.onRequestDisplay(state));
    }

    public void setTransResult(final EmvResult result) {
        // running is cleared before posting, so isResetNeeded is already false when the app
        // receives the result.
        running = false;
        post(l -> l.onRequestTransactionResult(result));
    }

    public void setApprovedData(final String tlv) {
        // Approved and declined data overwrite the same batchTlv, and getNfcBatchData returns
        // whichever came last.
        batchTlv = tlv;
        post(l -> l.onRequestBatchData(tlv));
    }

    public void setDeclinedData(final String tlv) {
        batchTlv = tlv;
        post(l -> l.onRequestBatchData(tlv));
    }

    public void setCardNumber(final String no) {
        // Stored for getCardNo before the app is told, so the callback can read it back.
        cardNo = no;
        post(l -> l.onGetCardNoResult(no));
    }

    public void onCardNumber(String no) {
        setCardNumber(no);
    }

    public void setCardData(final Hashtable<String, String> data) {
        post(l -> l.onDataReceived(data));
    }

    public void onDoTradeResult(final ResultType type, final Hashtable<String, String> data) {
        post(l -> l.onDoTradeResult(type, data));
    }

    public void onPinData(final Hashtable<String, String> data) {
        post(l -> l.onReturnGetPinResult(data));
    }

    public void onPinList(List<String> list, int result) {
        // Reaches the app through onResult, with the list first and the result code second.
        result("onPinList", list, result);
    }

    public void onError(final ErrorCode error) {
        // running is cleared before posting; cancelled, pinActive and the amounts are left as they
        // were.
        running = false;
        post(l -> l.onError(error));
    }

    public void onCancel(CancelType type) {
        // Whatever the cancel type, the transaction ends as CANCEL through setTransResult, which
        // also clears running.
        setTransResult(EmvResult.CANCEL);
    }

    public void onDisconnected() {
        // Only tells the app; running and the other flags are left as they were.
        post(Listener::onRequestQposDisconnected);
    }

    public void onDeviceFound(final BluetoothDevice found) {
        post(l -> l.onRequestDeviceFound(found));
    }

    public void onBonding() { post(Listener::onBluetoothBonding); }
    public void onBonded() { post(Listener::onBluetoothBonded); }
    public void onBondFailed() { post(Listener::onBluetoothBondFailed); }
    public void onBondTimeout() { post(Listener::onBluetoothBondTimeout); }

    public void onPosInfo(int keyIndex, String vendorId, String inputCode) {
        // A pending id request with a non-negative key index is answered once, as posId only, and
        // the request is cleared. A negative index leaves the request pending and sends an empty
        // info map instead.
        if (idRequested && keyIndex >= 0) {
            idRequested = false;
            final Hashtable<String, String> id = new Hashtable<String, String>();
            id.put("posId", vendorId);
            post(l -> l.onQposIdResult(id));
            return;
        }
        // For example, after resetPosStatus, onPosInfo(1, v, c) sends posId v; a second call with
        // the same values then sends keyIndex 1, vendorId v and inputCode c.
        final Hashtable<String, String> info = new Hashtable<String, String>();
        if (keyIndex >= 0) {
            info.put("keyIndex", String.valueOf(keyIndex));
            info.put("vendorId", vendorId);
            info.put("inputCode", inputCode);
        }
        post(l -> l.onQposInfoResult(info));
    }

    public void onUpdateResult(final UpdateInformationResult result) {
        post(l -> l.onRequestUpdateWorkKeyResult(result));
    }

    public void onRegistrationStep(final boolean ok, final Hashtable<String, String> data) {
        post(l -> l.onUpdateMasterKeyResult(ok, data));
    }

    public void onReadStart() {
        readerActive = true;
    }

    public void onTransactionFinished() {
        // Clears running without telling the app, unlike setTransResult.
        running = false;
    }

    // ---- reader results handed on under their own names ----

    public void onTransactionEnd() { result("onTransactionEnd"); }
    /**
     * Each method from here on passes its arguments unchanged to Listener.onResult under its own
     * method name, in parameter order; the app tells them apart by that name.
     */
    public void onScanStopped() { result("onScanStopped"); }
    public void onCommandReceived(int mode, String title, String tlv) { result("onCommandReceived", mode, title, tlv); }
    public void onTransportKey(Hashtable<String, String> t) { result("onTransportKey", t); }
    public void onEncryptionEnabled(boolean b) { result("onEncryptionEnabled", b); }
    public void onSerialNumber(String s) { result("onSerialNumber", s); }
    public void onVersion(String s) { result("onVersion", s); }
    public void onVendorIdSet(boolean b, Hashtable<String, Object> t) { result("onVendorIdSet", b, t); }
    public void onSystemParamSet(boolean b, Hashtable<String, Object> t) { result("onSystemParamSet", b, t); }
    public void onCardStatus(boolean b, String s) { result("onCardStatus", b, s); }
    public void onDataResult(boolean b, String s) { result("onDataResult", b, s); }
    public void onStringResult(boolean b, String s) { result("onStringResult", b, s); }
    public void onBeepSet(boolean b) { result("onBeepSet", b); }
    public void onCvmSet(boolean b) { result("onCvmSet", b); }
    public void onDeviceCheck(boolean b) { result("onDeviceCheck", b); }
    public void onSecondaryData(String s) { result("onSecondaryData", s); }
    public void onPinBlock(Hashtable<String, String> t) { result("onPinBlock", t); }
    public void onCustomDisplay(boolean b, String s, int id) { result("onCustomDisplay", b, s, id); }
    public void onPinResult(boolean b, String s) { result("onPinResult", b, s); }
    public void onMessageResult(boolean b, String s) { result("onMessageResult", b, s); }
    public void onFileResult(boolean b) { result("onFileResult", b); }
    public void onKeyData(String s) { result("onKeyData", s); }
    public void onKeyType(boolean b, String s) { result("onKeyType", b, s); }
    /**
     * This shares its name with the Listener's onDataReceived but sends a single string through
     * onResult, not the card-data map.
     */
    public void onDataReceived(String s) { result("onDataReceived", s); }
    public void onUpdateStarted(int sum, int size, int count, String data1, String data, String date, int timeout) { result("onUpdateStarted", sum, size, count, data1, data, date, timeout); }
    public void onEmvData(String s) { result("onEmvData", s); }
    public void onEmvResult(boolean b) { result("onEmvResult", b); }
    public void onCommandResult(boolean b) { result("onCommandResult", b); }
    public void onCustomEmv(Map<String, String> m) { result("onCustomEmv", m); }
    public void onReadConfig(String s) { result("onReadConfig", s); }
    public void onRandomKeyResult(HashMap<String, String> m) { result("onRandomKeyResult", m); }
    public void onQueryInfoResult(byte[] b) { result("onQueryInfoResult", b); }
    /**
     * The values go out as b, cardNo, term and track, in that order.
     */
    public void onCardInfo(boolean b, String cardNo, String term, int track) { result("onCardInfo", b, cardNo, term, track); }
    public void onConfirmed(boolean b) { result("onConfirmed", b); }
    public void onRecordResult(boolean b, String s, int offset) { result("onRecordResult", b, s, offset); }
    public void onRecordData(boolean b, String s, int offset) { result("onRecordData", b, s, offset); }
    public void onFelicaPowerOn(FelicaResult r) { result("onFelicaPowerOn", r); }
    public void onFelicaPowerOff(FelicaResult r) { result("onFelicaPowerOff", r); }
    public void onFelicaApduResult(FelicaResult r, String len, String data) { result("onFelicaApduResult", r, len, data); }
    public void onMifareKeyResult(String s, Hashtable<String, List<String>> t) { result("onMifareKeyResult", s, t); }
    public void onMifareBlockResult(String s, Hashtable<String, List<String>> t) { result("onMifareBlockResult", s, t); }
    public void onPollCard(Hashtable<String, String> t) { result("onPollCard", t); }
    public void onResult02(boolean b) { result("onResult02", b); }
    public void onResult04(boolean b) { result("onResult04", b); }
    public void onResult0E(boolean b) { result("onResult0E", b); }
    public void onReadCard(Hashtable<String, String> t) { result("onReadCard", t); }
    public void onReadBlock(Hashtable<String, String> t) { result("onReadBlock", t); }
    public void onCardVersion(Hashtable<String, String> t) { result("onCardVersion", t); }
    public void onWriteBlock(Hashtable<String, String> t) { result("onWriteBlock", t); }
    public void onReadRange(Hashtable<String, String> t) { result("onReadRange", t); }
    public void onWritePack(Hashtable<String, String> t) { result("onWritePack", t); }
    public void onDataResponse(String s) { result("onDataResponse", s); }
    public void onCustomParamResult(boolean b, String s) { result("onCustomParamResult", b, s); }
    public void onCertsWritten(boolean b) { result("onCertsWritten", b); }
    public void onServerCertsRead(String a, String b) { result("onServerCertsRead", a, b); }
    public void onDeviceCertsRead(String a, String b) { result("onDeviceCertsRead", a, b); }
    public void onReadCertsResult(String a, String b, String c) { result("onReadCertsResult", a, b, c); }
    public void onCommandStringResult(String s) { result("onCommandStringResult", s); }
    /**
     * A failed request reaches the app only through onResult under "onRequestFailed"; unlike
     * onError, it leaves running as it was.
     */
    public void onRequestFailed(String s) { result("onRequestFailed", s); }
}
