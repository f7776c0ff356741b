/*
 * Runs payment transactions on an Android device by collecting the inputs a host screen sets,
 * passing them to one shared PosApplication helper, and turning each reply the helper reports into
 * a single publishResult call. One static instance, together with the static app, appContext and
 * prefs, is shared by every caller, so getInstance must run before any method that delegates to
 * app. The expected order is getInstance, initialize, configure, optionally
 * initializeSignatureView2 with a container, then processTransaction. After that the helper calls
 * back into onSuccess or onFailure, which may continue the flow by choosing a reader, showing a
 * signature pad, printing or sending a follow-up request. In the JSON they publish, the reply has
 * sessionId and usually DES3Key removed and order and shipper ids added.
 */
package app.pos;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import printer.PrinterInstance;
import result.ResultCallback;

/**
 * Serves as the Dispatcher and ResultCallback the helper reports to; initialize hands this object
 * over through registerCallback, and the host screen supplies the FrameLayout that device buttons
 * and the signature pad are drawn into.
 */
public class PosTransactionController extends LocationActivity implements Dispatcher, ResultCallback {
    /**
     * Created by the first getInstance call and reused afterwards; requestInvoiceCheck,
     * processTransaction and the offline-key branches reach the object through this field rather
     * than through this, so they need getInstance to have run.
     */
    public static PosTransactionController instance;

    /**
     * Built once in getInstance; almost every method below delegates to it, so calling them before
     * getInstance dereferences null.
     */
    public static PosApplication app;
    public SaleType state;
    public static AppContext appContext;
    /**
     * Key under which onAccountTypeSelected stores the chosen account type in the helper's result
     * map.
     */
    public final String accountTypeKey = "accountType";
    public Context context;
    /**
     * Opened by initialize; getSavedName, getSavedPassword and isOfflineMode read it and throw
     * NullPointerException if initialize has not run.
     */
    public static SharedPreferences prefs;
    /**
     * Holds the map last returned by app.getResultMap() in onAccountTypeSelected; the account type
     * is added to it and the same map goes back to the helper through putAccountMap and
     * handleValidTransaction.
     */
    public Map<String, String> requestParams;
    public AppStatus callback;
    /**
     * These transaction inputs keep their defaults until configure replaces all of them at once;
     * processTransaction then passes them to startTransaction, whose switch matches only
     * upper-case type names, which is why configure upper-cases the type.
     */
    public String transactionType = "sale";
    public String username, merchantId, deviceId;
    public String description = "";
    public String authCode;
    /**
     * When true, processTransaction rejects a blank order number; when false and no network is
     * available, only a SALE may go ahead.
     */
    public boolean online = true;
    public String supportEmail = "user@mail.example";
    public String merchantRef = "merchantRef1";
    public String connectionType = "bluetooth";
    public String transactionDate = "13-11-2015";
    /**
     * Extra amount as text; startTransaction parses it with Double.parseDouble only for PWCB and
     * SALE+TIP, so a non-numeric value fails only for those two types and the failure is reported
     * through ErrorReporter.
     */
    public String amountText = "0.00";
    /**
     * Filled by buildDeviceButtons in the set's iteration order, so entry i names the same device
     * as element i of set.toArray() when button i is tapped.
     */
    public List<String> deviceNames = new ArrayList<String>();

    /**
     * Account-type labels from app.getSupportedBins(), shown when buildDeviceButtons gets a null
     * set; each button's listener reads its label back from here by index.
     */
    public String[] menuItems;

    /**
     * Set true by initializeSignatureView2; when true, processTransaction hides the container
     * before its checks, and a sale-type success whose reply asks for a signature opens the pad
     * instead of publishing at once.
     */
    public boolean signatureRequired = false;

    public SignatureView signatureView;

    /**
     * PNG bytes of the last captured signature; cleared by initialize and whenever the pad is
     * built, and Base64-encoded into the CAPTURE_SIGNATURE reply.
     */
    public byte[] signatureBytes;

    /**
     * Shared drawing surface for device buttons, account buttons and the signature pad;
     * buildDeviceButtons takes it from app.getFrameLayout(), while initializeSignatureView2 takes
     * it from the caller's WeakReference.
     */
    public FrameLayout container;

    /**
     * Colour strings handed to Color.parseColor; initializeSignatureView2 replaces blank ones with
     * defaults, and a null or malformed value makes parseColor throw wherever a button is
     * coloured.
     */
    public String primaryColor, secondaryColor;

    public Button continueButton;

    public Button clearButton;

    /**
     * Set through setSignatureDone; the Continue button ignores taps until it is true.
     */
    public boolean signatureDone;

    /**
     * Defaults until processTransaction overwrites them; orderId and shipperId are written into
     * receipt, sale and some failure replies before they are published.
     */
    public String orderId = "111";
    public Double totalAmount = 34309.320949;
    public Double amountValue = 2289.344389 ;
    public String shipperId = "123";
    /**
     * processTransaction stores the currency's numeric code here, and startTransaction passes it
     * to app.setCurrencyCode.
     */
    public String merchantCode = "0356";

    public String currencyCode = "INR";

    public String currencyExponent = "2";

    /**
     * @param context
     * @return PosTransactionController instance
     */
    public static PosTransactionController getInstance(Context context) {
        // Only the first call builds the object and the helper; later calls return the same
        // instance and ignore their context, so the helper keeps the first caller's context until
        // registerService replaces it.
        if (instance == null) {
            instance = new PosTransactionController(context);
            appContext = AppContext.getInstance();
            app = PosApplication.createMp63Helper(context);
            app.setContext(context);
            // logs the encrypted form of the url
            AppLog.info("ENcrypt url : " + app.buildSignature("https://test.gateway.example/service"));
        }
        return instance;
    }

    /**
     * Stores only the context; the helper and app context are static and set by getInstance, so an
     * object built directly uses whatever an earlier getInstance left behind.
     */
    public PosTransactionController(Context context) {
        this.context = context;
    }

    /**
     * These static accessors take the controller as an argument so other code can read or replace
     * its fields; each setter returns the value it stored.
     */
    public static String[] getMenuItems(PosTransactionController posTransactionController) {
        return posTransactionController.menuItems;
    }

    public static Context getContext(PosTransactionController posTransactionController) {
        return posTransactionController.context;
    }

    public static SignatureView getSignatureView(PosTransactionController posTransactionController) {
        return posTransactionController.signatureView;

    }

    public static Button getContinueButton(PosTransactionController posTransactionController) {
        return posTransactionController.continueButton;
    }

    public static String getPrimaryColor(PosTransactionController posTransactionController) {
        return posTransactionController.primaryColor;

    }

    public static boolean isSignatureDone(PosTransactionController posTransactionController) {
        return posTransactionController.signatureDone;
    }

    public static Button getClearButton(PosTransactionController posTransactionController) {
        return posTransactionController.clearButton;
    }

    public static String getSecondaryColor(PosTransactionController posTransactionController) {
        return posTransactionController.secondaryColor;
    }

    public static Button setContinueButton(PosTransactionController posTransactionController, Button button) {
        posTransactionController.continueButton = button;
        return button;
    }

    public static SignatureView setSignatureView(PosTransactionController posTransactionController, SignatureView view) {
        posTransactionController.signatureView = view;
        return view;
    }

    /**
     * Routes a tapped device through selectDevice, which checks login state before the helper
     * connects to it.
     */
    public static void onDeviceSelected(PosTransactionController posTransactionController, BluetoothDevice device) {
        posTransactionController.selectDevice(device);
    }

    public static Button setClearButton(PosTransactionController posTransactionController, Button button) {
        posTransactionController.clearButton = button;
        return button;
    }

    /**
     * Turns an error code such as "MD62" into its display text through the helper.
     */
    public String getMessage(String errorCode) {
        return app.lookupMessage(errorCode);
    }

    /**
     * onSuccess reads this on TRANSACTION_RECEIPT to choose between printing the receipt and
     * publishing it.
     */
    public boolean isReady() {
        return app.isTransactionDone();
    }

    public String getDeviceModel() {
        return PosApplication.getBuildModel();
    }

    public String getTerminalModel() {
        return app.getTerminalModel();
    }

    /**
     * Keeps the helper's copy and this object's copy in step; startTransaction later sends the
     * local copy again through app.setUserName.
     */
    public void setUsername(String username) {
        app.setUserName(username);
        this.username = username;
    }

    public void setDeviceId(String deviceId) {
        app.setDeviceId(deviceId);
        this.deviceId = deviceId;
    }

    public void setCallback(AppStatus callback) {
        this.callback = callback;
        app.setListener(callback);
    }

    /**
     * Must run after getInstance and before processTransaction: it opens the preferences file,
     * resets the helper's error messages, forgets any old signature and registers this object for
     * results. The deviceId also becomes merchantId, which processTransaction later passes to
     * startTransaction as the device id.
     */
    public void initialize(String username, String deviceId, AppStatus callback) {
        prefs = context.getSharedPreferences("com.mosambee.mpos", 0);
        clearSession();
        signatureBytes = null;
        merchantId = deviceId;
        this.username = username;
        setDeviceId(deviceId);
        setUsername(username);
        this.callback = callback;
        app.setListener(callback);
        // Without this registration the helper has no Dispatcher to report results to.
        registerCallback(this);
    }

    /**
     * Replaces every transaction input together; type is upper-cased so that, for example,
     * "sale+tip" becomes "SALE+TIP" and matches startTransaction's switch, and a null type throws
     * NullPointerException here.
     */
    public void configure(String type, String description, String authCode,
                          boolean online, String supportEmail,
                          String merchantRef, String connectionType,
                          String date, String amount) {

        this.transactionType = type.toUpperCase();
        this.description = description;
        this.authCode = authCode;
        this.online = online;
        this.supportEmail = supportEmail;
        this.merchantRef = merchantRef;
        this.connectionType = connectionType;
        this.transactionDate = date;
        this.amountText = amount;
    }

    /**
     * Reports whether a network is available; processTransaction uses it to decide whether the
     * offline rule applies.
     */
    public boolean isServiceRunning() {
        return app.isNetworkAvailable();
    }

    public void registerService(Context context) {
        app.setContext(context);
    }

    /**
     * Passes the device to the helper only while login has not expired; with an expired login and
     * no network it publishes MD62, and with an expired login and a network present it does
     * nothing here.
     */
    public void onDeviceItemClick(BluetoothDevice device) {
        if (!app.isLoginExpired()) {
            app.onDeviceItemClick(device);
        } else if (!app.isNetworkAvailable()) {
            showResult("Login Status check", false, "MD62", getMessage("MD62"), "NA", "NA", null);
        }
    }

    public final void selectDevice(BluetoothDevice device) {
        onDeviceItemClick(device);
    }

    /**
     * Prints a receipt: copy is stored as the helper's retry count before printReceipt runs, and
     * onSuccess passes app.getSelectedOption() as that value.
     */
    public void sendRequest(Context context, final PrinterInstance printerInstance, JSONObject jsonInput, int copy) {

        app.setRetryCount(copy);
        app.printReceipt(context, printerInstance, jsonInput, true);
    }

    @Override
    public void setSignatureDone(boolean signatureDone) {
        this.signatureDone = signatureDone;
    }

    public void bindActivity(Activity activity) {
        app.setActivity(activity);
    }

    /**
     * Binds the activity before passing the print flag to app.setTimedOut, so the helper has its
     * activity when the flag is applied.
     */
    public void attachActivity(Activity activity, boolean print) {
        bindActivity(activity);

        app.setTimedOut(print);
    }

    /**
     * Keeps the bytes for the CAPTURE_SIGNATURE reply and passes them to the helper as well.
     */
    public void setSignatureBytes(byte[] signature) {
        this.signatureBytes = signature;
        app.setResponseBytes(signature);

    }

    /**
     * Called from the Continue handler after a signature is accepted and before its image is
     * captured.
     */
    public void markSignatureSent() {
        app.isRunning = true;
    }

    // checks the 'Default Post Type' of the pending transaction
    public final void checkPostType() {
        // Runs after SIGN_IN or FETCH_OFFLINE_KEY succeeds. For the card types listed, a pending
        // invoice is checked first and otherwise a reader is chosen; key injection connects to the
        // stored address and port; any other type checks a pending invoice, finishes a wallet
        // receipt, or is sent directly. Exceptions, including a null pending state, go to
        // ErrorReporter and are not rethrown.
        try {
            if (app.getPendingTxnState().equals(AppContext.TransactionType.SALE)
                    || app.getPendingTxnState().equals(AppContext.TransactionType.SALE_TIP)
                    || app.getPendingTxnState().equals(AppContext.TransactionType.PRE_AUTH)
                    || app.getPendingTxnState().equals(AppContext.TransactionType.CBWP)
                    || app.getPendingTxnState().equals(AppContext.TransactionType.PWCB)
                    || app.getPendingTxnState().equals(AppContext.TransactionType.REFUND)
                    || app.getPendingTxnState().equals(AppContext.TransactionType.EMI_HDFC_ENQUIRY)
                    || app.getPendingTxnState().equals(AppContext.TransactionType.EMI_SALE)
                    || app.getPendingTxnState().equals(AppContext.TransactionType.CASH_WITHDRAWAL)
                    || app.getPendingTxnState().equals(AppContext.TransactionType.BALANCE_ENQUIRY)
                    || app.getPendingTxnState().equals(AppContext.TransactionType.BRAND_EMI)) {

                // The invoice check's result comes back through onSuccess as CHECK_INVOICE, which
                // applies the same reader choice as the branch below.
                if (hasPendingInvoice()) {
                    requestInvoiceCheck();
                } else {
                    final String transactionMode = app.getConnectionMode().toLowerCase();
                    // USB or serial links, or the one build model named here, skip the
                    // paired-device list; the lower-casing is redundant next to equalsIgnoreCase
                    // but harmless.
                    if (transactionMode.equalsIgnoreCase("usb") || transactionMode.equalsIgnoreCase("serial") || PosApplication.getBuildModel().equalsIgnoreCase("MF919")) {


                        // These paths pass null instead of a Bluetooth device, so selectDevice
                        // still checks login before the helper proceeds.
                        selectDevice(null);
                    } else {
                        // Bluetooth path: bonded devices are filtered by name prefix, and
                        // showDeviceList connects only when exactly one remains.
                        showDeviceList(getPairedDevices());
                    }

                }

            } else if (app.getPendingTxnState().equals(AppContext.TransactionType.KEYINJECTION)) {
                // Key injection goes straight to the helper's saved device address and port, with
                // no device selection or invoice check.
                app.connectPosDevice(app.getDeviceAddress(), app.getDevicePort());
            } else if (hasPendingInvoice()) {
                AppLog.info("Invoice check is true");
                requestInvoiceCheck();
            } else if (app.getPendingTxnState() == AppContext.TransactionType.WALLET_STATUS) {
                app.setWalletReceiptPending(true);
                app.completeTransaction(AppContext.TransactionType.TRANSACTION_RECEIPT);
            } else {
                // Any other pending type is sent directly with a waiting message.
                app.sendTransaction(app.getPendingTxnState(), "Please wait&#8230;");
            }
        } catch (Exception e) {
            new ErrorReporter(e, " check default post type", app);
        }
    }

    /**
     * Goes through the static instance, so it needs getInstance to have run; the reply arrives in
     * onSuccess as CHECK_INVOICE.
     */
    public final void requestInvoiceCheck() {
        instance.updateStatus(AppContext.TransactionType.CHECK_INVOICE, "Processing...");
    }

    /**
     * Keeps bonded devices whose names start with one of four fixed prefixes; assumes a Bluetooth
     * adapter exists, since getDefaultAdapter returns null on hardware without one.
     */
    public Set<BluetoothDevice> getPairedDevices() {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        Set<BluetoothDevice> POSTypes = new HashSet<BluetoothDevice>();
        // If there are paired devices
        if (pairedDevices.size() > 0) {

            for (BluetoothDevice device : pairedDevices) {
                // The prefix test is case-sensitive, so a device whose name uses a lower-case form
                // of a prefix is left out.
                if (device.getName().startsWith("MPOS") || device.getName().startsWith("QPOS")
                        || device.getName().startsWith("Mosambee ") || device.getName().startsWith("MP-")) {
                    POSTypes.add(device);
                }
            }
        }
        return POSTypes;
    }

    /**
     * Draws a centred column of full-width buttons into the helper's frame layout. A null set
     * produces account-type buttons from app.getSupportedBins(), each calling
     * onAccountTypeSelected; a non-null set produces one button per device, which selects that
     * device and hides the container. Any exception is passed to ErrorReporter.
     */
    public void buildDeviceButtons(final Set<BluetoothDevice> set) {
        try {
            container = app.getFrameLayout();
            // With no layout there is nowhere to draw, so the problem is published as MD52 and no
            // buttons are made.
            if (container == null) {
                app.publishResult("14", false, "MD52", app.lookupMessage("MD52"), "00", "00", null);
                return;
            }
            // Removes earlier buttons or an old signature pad first so lists from separate calls
            // do not stack.
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);

            RelativeLayout layout = new RelativeLayout(context);
            final LinearLayout contentView = new LinearLayout(context);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.setGravity(Gravity.CENTER);
            contentView.setPadding(0, 10, 0, 10);

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(10, 5, 10, 5);

            if (set == null) {

                menuItems = app.getSupportedBins();

                final Button[] buttons = new Button[menuItems.length];
                for (int i = 0; i < menuItems.length; i++) {

                    buttons[i] = new Button(context);
                    buttons[i].setText(menuItems[i]);
                    buttons[i].setTextColor(Color.parseColor(app.getSessionKey()));
                    buttons[i].setBackgroundColor(Color.parseColor("#ffffff"));
                    // Each listener needs its own final copy of the index, because Java lambdas
                    // and anonymous classes can capture only effectively final locals, not the
                    // loop variable.
                    final int d = i;
                    buttons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAccountTypeSelected(menuItems[d], d);
                        }
                    });

                    contentView.addView(buttons[i], buttonParams);

                }
            } else {
                // Cleared first so names from an earlier call do not shift the indexes the buttons
                // rely on.
                deviceNames.clear();

                for (BluetoothDevice device : set) {
                    deviceNames.add(device.getName());
                }

                final Button[] buttons = new Button[deviceNames.size()];
                for (int i = 0; i < deviceNames.size(); i++) {

                    buttons[i] = new Button(context);
                    buttons[i].setText(deviceNames.get(i));
                    buttons[i].setBackgroundColor(Color.parseColor(primaryColor));
                    final int e = i;
                    buttons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks up the tapped index again in set.toArray(), which matches
                            // deviceNames only while the set stays unchanged after the list is
                            // built.
                            onDeviceSelected(PosTransactionController.this, (BluetoothDevice) set.toArray()[e]);
                            container.setVisibility(View.GONE);
                        }
                    });

                    contentView.addView(buttons[i], buttonParams);
                }
            }

            RelativeLayout.LayoutParams txnParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pins the button column to the top of the relative layout.
            txnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            layout.addView(contentView, txnParams);
            container.addView(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        } catch (Exception e) {
            new ErrorReporter(e, " create list", app);
        }
    }

    /**
     * CHECKING, SAVING and CURRENT are compared upper-cased; each hides the list, stores the
     * lower-case account type in the helper's result map and starts the transaction. Any other
     * label calls app.startOperation with its button index, so a button "Saving" at index 1 stores
     * "saving", while "Other" at index 3 calls startOperation(3).
     */
    public void onAccountTypeSelected(String s, final int i) {
        AppLog.debug("-------listButtonClickEvent-------" + s);
        switch (s.toString().toUpperCase()) {
            case "CHECKING":
                app.displayCommand("Processing...");
                container.setVisibility(View.GONE);
                requestParams = app.getResultMap();
                requestParams.put(accountTypeKey, "checking");
                app.putAccountMap(requestParams);
                // && binds tighter than ||, so this reads as: connection type is usb, or the
                // acquirer type matches either named value; any of these sends the map to
                // handleValidTransaction, otherwise handleTransaction runs without it.
                if (getConnectionType() != null && getConnectionType().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(app.getAcquirerType()) || "MPOS".equalsIgnoreCase(app.getAcquirerType())) {
                    app.handleValidTransaction(requestParams);
                } else {
                    app.handleTransaction();
                }
                break;
            case "SAVING":
                app.displayCommand("Processing...");
                container.setVisibility(View.GONE);
                requestParams = app.getResultMap();
                requestParams.put(accountTypeKey, "saving");
                app.putAccountMap(requestParams);
                if (getConnectionType() != null && getConnectionType().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(app.getAcquirerType()) || "MPOS".equalsIgnoreCase(app.getAcquirerType())) {
                    app.handleValidTransaction(requestParams);
                } else {
                    app.handleTransaction();
                }
                break;
            case "CURRENT":
                app.displayCommand("Processing...");
                container.setVisibility(View.GONE);
                requestParams = app.getResultMap();
                requestParams.put(accountTypeKey, "current");
                app.putAccountMap(requestParams);
                if (getConnectionType() != null && getConnectionType().toLowerCase().equals("usb") || "QPOS".equalsIgnoreCase(app.getAcquirerType()) || "MPOS".equalsIgnoreCase(app.getAcquirerType())) {
                    app.handleValidTransaction(requestParams);
                } else {
                    app.handleTransaction();
                }
                break;
            default:
                // Unknown labels pass only their index, not the text, to the helper.
                app.startOperation(i);
                container.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Works in two modes chosen by whether container is null. With a reference it records the
     * container and colours and marks a signature as required. With null, as onSuccess calls it
     * when a reply asks for a signature, it builds the pad on the UI thread inside the container
     * stored earlier, so the first mode must already have run.
     */
    public void initializeSignatureView2(WeakReference<FrameLayout> container, String primaryColor, String secondaryColor) {
        final String STR_VAL_BLACK = "#55004A";
        final String STR_VAL_WHITE = "#750F5A";
        AppLog.debug("Signature view used---------------------" + (container != null ? container.get() : "Null"));
        try {
            // Set in both modes, so even the building call keeps signatureRequired true for later
            // sales.
            setSignatureRequired(true);

            if (container != null) {
                // get() returns null once the layout has been garbage-collected, leaving
                // this.container null, which processTransaction then reports as MD41.
                this.container = container.get();
                app.setContainer(this.container);
                // A blank colour falls back to a default string; a null one throws on trim and is
                // passed to ErrorReporter.
                this.primaryColor = primaryColor.trim().equals("") ? STR_VAL_BLACK : primaryColor;
                this.secondaryColor = secondaryColor.trim().equals("") ? STR_VAL_WHITE : secondaryColor;
                app.setPrimaryColor(this.primaryColor);
            } else {

                // runOnUiThread runs the work immediately on the UI thread and otherwise posts it
                // there, because views may only be created on that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        PosTransactionController.this.container.setVisibility(View.VISIBLE);


                        // Forgets any earlier capture so an old image cannot be sent with this
                        // transaction.
                        signatureBytes = null;
                        AppLog.debug("Signature view initiated---------------------");
                        signatureView = new SignatureView(PosTransactionController.this.context);
                        signatureView.requestFocus();
                        signatureView.setVisibility(View.VISIBLE);
                        signatureView.setBackgroundColor(Color.WHITE);
                        signatureView.setListener(PosTransactionController.this);

                        continueButton = new Button(PosTransactionController.this.context);
                        continueButton.setText("Continue");
                        continueButton.setPadding(10, 10, 10, 10);
                        continueButton.setBackgroundColor(Color.parseColor(PosTransactionController.this.primaryColor));
                        // Acts only after setSignatureDone(true). It hides the pad, resets the
                        // helper's signature, marks it sent, captures the drawing as PNG, stores
                        // the bytes and then requests UPDATE_TC; the view is cleared only after
                        // its image has been captured.
                        continueButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (PosTransactionController.this.signatureDone) {
                                    PosTransactionController.app.sendHandlerMessage(1012);
                                    PosTransactionController.this.container.setVisibility(View.GONE);
                                    clearSignature();
                                    PosTransactionController.this.markSignatureSent();
                                    // Enables the drawing cache so getDrawingCache() can build the
                                    // bitmap captureSignature copies.
                                    signatureView.setDrawingCacheEnabled(true);
                                    setSignatureBytes(captureSignature());
                                    PosTransactionController.this.updateStatus(AppContext.TransactionType.UPDATE_TC, "Processing...");
                                    signatureView.clearSignature();
                                    AppLog.debug("Signature done---------------------");
                                }
                            }

                            // Copies the cached bitmap before compressing it; PNG is lossless, so
                            // the quality argument 0 has no effect.
                            private byte[] captureSignature() {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                final Bitmap bitmap = Bitmap.createBitmap(signatureView.getDrawingCache());

                                bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                                return byteArrayOutputStream.toByteArray();
                            }
                        });

                        clearButton = new Button(context);
                        clearButton.setText("Clear");
                        clearButton.setBackgroundColor(Color.parseColor(PosTransactionController.this.primaryColor));
                        clearButton.setPadding(10, 10, 10, 10);
                        // Uses a touch listener so the button shows the secondary colour while
                        // pressed and the primary one after release; the pad is cleared on press,
                        // and returning false leaves the event unconsumed.
                        clearButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                boolean processed = false;
                                int action = event.getAction();

                                switch (action) {
                                    case MotionEvent.ACTION_DOWN:
                                        clearButton.setBackgroundColor(Color.parseColor(PosTransactionController.this.secondaryColor));
                                        signatureView.clearSignature();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        clearButton.setBackgroundColor(Color.parseColor(PosTransactionController.this.primaryColor));
                                        break;
                                }
                                return processed;
                            }
                        });

                        // The signature view fills the root layout, and the button bar holding
                        // Clear and Continue is pinned to its bottom edge.
                        RelativeLayout rootLayout = new RelativeLayout(PosTransactionController.this.context);

                        LinearLayout buttonParent = new LinearLayout(context);
                        buttonParent.setBackgroundColor(Color.parseColor(PosTransactionController.this.secondaryColor));
                        buttonParent.setOrientation(LinearLayout.HORIZONTAL);
                        buttonParent.setGravity(Gravity.RIGHT);
                        buttonParent.setPadding(0, 15, 0, 15);

                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        buttonParams.setMargins(0, 0, 10, 0);
                        buttonParent.addView(clearButton, buttonParams);
                        buttonParent.addView(continueButton, buttonParams);


                        RelativeLayout.LayoutParams buttonPanelParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                        buttonPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        buttonPanelParams.addRule(RelativeLayout.BELOW, signatureView.getId());

                        RelativeLayout.LayoutParams signatureParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);

                        rootLayout.addView(signatureView, signatureParams);
                        rootLayout.addView(buttonParent, buttonPanelParams);
                        PosTransactionController.this.container.addView(rootLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    }
                });
            }
        } catch (Exception e) {
            new ErrorReporter(e, " initializeSignatureView()", app);
        }
    }

    /**
     * Only initializeSignatureView2 sets this here; nothing in the class turns it back off.
     */
    public void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    /**
     * Entry point for a payment once initialize and configure have run. A null currency is
     * rejected with MD66; otherwise the order and amount details are stored and the currency code,
     * exponent and name are sent to the helper. The checks then run in order: no container gives
     * MD41, online with a blank order number gives MD49, and offline without a network allows only
     * SALE, else MD65. Exceptions go to ErrorReporter.
     */
    public void processTransaction(String orderNo, String storeCode, Double amountValue, Double totalAmount,
                                   String shipperId, CurrencyType currency) {
        if (currency == null) {
            app.publishResult("setCurrency", false, "MD66", app.lookupMessage("MD66"), "NA", "NA", null);
            return;
        }
        try {
            // Runs before any check, so a call that is later rejected also leaves the signature
            // container hidden.
            if (signatureRequired) {
                container.setVisibility(View.GONE);
            }
            AppLog.info("Process starts here---------------------");
            orderId = orderNo;
            this.totalAmount = totalAmount;
            this.amountValue = amountValue;
            this.shipperId = shipperId;
            // The currency's numeric code is stored as merchantCode, which startTransaction passes
            // back to app.setCurrencyCode.
            this.merchantCode = currency.getNumericCode();
            currencyExponent = currency.getExponent();
            app.setCurrencyCode(currency.getNumericCode());
            app.setCurrencyExponent(currency.getExponent());
            app.setCurrencyName(String.valueOf(currency));
            // A container is required even when no signature is needed, because device and account
            // lists are drawn into it too.
            if (container == null) {
                instance.showResult("processTransaction", false, "MD41", app.lookupMessage("MD41"), "", "", null);
                return;
            }
            if (online) {
                if (orderNo.trim().equals("")) {
                    instance.showResult("processTransaction", false, "MD49", app.lookupMessage("MD49"), "", "", null);
                    return;
                }
            } else if (!instance.isServiceRunning()) {
                // For example, an offline REFUND with no network is refused, while an offline SALE
                // goes ahead.
                if (!transactionType.equalsIgnoreCase("SALE")) {
                    showResult("Post", false, "MD65", "Could not perform transaction in offline mode", "NA", "00", null);
                    return;
                }
            }
            // transactionType fills the first parameter, so startTransaction's switch receives
            // names such as "SALE" or "BRAND EMI".
            startTransaction(transactionType, amountValue, username, merchantId, description, context, authCode, orderNo,
                    storeCode, online, supportEmail, merchantRef, connectionType, transactionDate, amountText, merchantCode);
        } catch (Exception e) {
            new ErrorReporter(e, " Process trans", app);
        }
    }

    /**
     * Copies the session details into the helper, maps the type name in its first parameter to a
     * TransactionType, sets the extra amount, and finally calls refreshSession, which asks the
     * helper to connect or retry. refreshSession comes last so every setting above is in place
     * before the helper starts.
     */
    public void startTransaction(String amount, final Double total, final String username, final String deviceId,
                                 final String description, final Context uiContext, final String authCode, final String orderNo, final String storeCode,
                                 final boolean online, final String supportEmail, final String merchantRef,
                                 final String connectionMode, final String date, final String amountText,
                                 final String merchantCode) {

        app.setUserName(username);
        app.setDeviceId(deviceId);
        app.setSdkVersion(formatAmount(total));
        app.setResponseFlag("startPayment", false);
        app.setCurrencyCode(merchantCode);
        app.setOperator(description);
        app.setName(supportEmail);
        app.setDebugLog(storeCode);
        app.setAuthCode(authCode);

        // An exact, case-sensitive match; configure's toUpperCase makes "Sale+Tip" reach the
        // SALE+TIP case.
        switch (amount) {
            case "SALE":
                app.setTransactionTypeEnum(AppContext.TransactionType.SALE);
                break;

            case "SALE+TIP":
                app.setTransactionTypeEnum(AppContext.TransactionType.SALE_TIP);
                break;

            case "REFUND":
                app.setTransactionTypeEnum(AppContext.TransactionType.REFUND);
                break;
            case "PREAUTH":
                app.setTransactionTypeEnum(AppContext.TransactionType.PRE_AUTH);
                break;

            case "CBWP":
                app.setTransactionTypeEnum(AppContext.TransactionType.CBWP);
                break;

            case "PWCB":
                app.setTransactionTypeEnum(AppContext.TransactionType.PWCB);
                break;

            case "EMI":
                // EMI is the only type that also turns on receipt printing before its type is set.
                app.setPrintReceipt(true);
                app.setTransactionTypeEnum(AppContext.TransactionType.EMI_HDFC_ENQUIRY);
                break;

            case "TIP":
                app.setTransactionTypeEnum(AppContext.TransactionType.TIP);
                break;
            case "BALANCE ENQUIRY":
                app.setTransactionTypeEnum(AppContext.TransactionType.BALANCE_ENQUIRY);
                break;
            case "BRAND EMI":
                app.setTransactionTypeEnum(AppContext.TransactionType.BRAND_EMI);
                break;
            case "CASH WITHDRAWAL":
                app.setTransactionTypeEnum(AppContext.TransactionType.CASH_WITHDRAWAL);
                break;
            default:
                // Unlisted names fall back to SALE, so "VOID" would run as a sale.
                app.setTransactionTypeEnum(AppContext.TransactionType.SALE);
                break;
        }
        app.setOperator(description);
        app.setUiContext(uiContext);
        app.setMerchantAddress(orderNo);
        app.setOnline(online);
        app.setName(supportEmail);
        app.setPasswordValue(merchantRef);
        app.setPendingResponse(connectionMode);
        app.setChipStatus(date);
        app.selectPaymentMode(amount);
        // Checks the parameter, which processTransaction fills from the field, and writes "00" to
        // the field so the parseDouble calls below read a number.
        if (amountText.equals("")) {
            PosTransactionController.this.amountText = "00";
        }
        // Only PWCB and SALE+TIP use the extra amount: PWCB passes it to setDeviceSerial, SALE+TIP
        // passes it as the tip with zero for setDeviceSerial, and every other type resets it to
        // "00". With "50" and app.getStan() returning "2", PWCB sends "50.00".
        if (amount.equals("PWCB")) {
            app.setDeviceSerial(formatAmount(Double.parseDouble(PosTransactionController.this.amountText)));
        } else if (amount.equals("SALE+TIP")) {
            app.setTipAmount(formatAmount(Double.parseDouble(PosTransactionController.this.amountText)));
            app.setDeviceSerial(formatAmount(0d));
        } else {
            PosTransactionController.this.amountText = "00";
            app.setDeviceSerial(formatAmount(Double.parseDouble(PosTransactionController.this.amountText)));
        }
        refreshSession();

    }

    @Override
    public Location fetchLocation() {
        return new LocationActivity().fetchLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug(app.isNetworkAvailable() ? "Service Started" : "Service not Started");
    }

    /**
     * Returns an empty string when nothing was saved under "name".
     */
    public String getSavedName() {
        return prefs.getString("name", "");
    }

    public String getSavedPassword() {
        String password = prefs.getString("password", "");
        // The log shows only whether a password is stored, never its value.
        AppLog.info("SAVED PASSWORD" + (password.isEmpty() ? "" : "******"));
        return password;
    }

    public boolean isAutoPrintEnabled() {
        return app.isSessionExpired();
    }

    public boolean isOfflineMode() {
        AppLog.info("SAVED USERNAME" + prefs.getString("username", ""));
        // Defaults to online when the "isOffline" key was never written.
        return prefs.getBoolean("isOffline", false);
    }

    public void releaseDevice() {
        app.connect2();
    }

    public void setProcessing(boolean flag) {
        app.setProcessing(flag);
    }

    /**
     * Zero means no error and leaves the helper's value untouched; any other code is stored.
     */
    public void handleStatus(int errorCode) {
        if (errorCode != 0) {
            app.setFormatIdValue(errorCode);
        }
    }

    public void setReceiptId(String transactionId) {
        app.setTransactionIdValue(transactionId);
    }

    public void clearSession() {
        app.initErrorMessages();
    }

    public void disconnectDevice() {
        app.checkLogin();
    }

    public void clearSignature() {
        app.resetSignature();
    }

    public void handleBluetoothFailed() {
        app.handleBluetoothFailure();
    }

    public void registerCallback(Dispatcher dispatcher) {
        app.setResponseCallback(dispatcher);
    }

    @Override
    public SaleType getSession() {
        return state;
    }

    public boolean isDeviceConnected() {
        return app.isLoginExpired();

    }

    /**
     * The precision comes from app.getStan(), so if it returns "2" the pattern is "%.2f" and
     * 34309.320949 becomes "34309.32"; String.format uses the default locale, so some locales
     * print a comma as the decimal mark.
     */
    public String formatAmount(Double total) {
        return String.format("%." + app.getStan() + "f", total);
    }

    public boolean hasPendingInvoice() {
        return app.isConnected2();

    }

    public void refreshSession() {
        app.connectOrRetry();

    }

    public boolean hasPrinter() {
        return app.isOnline();
    }

    public boolean isDeviceSecure() {
        return app.hasCardReader();
    }

    /**
     * Turns each successful reply into one publishResult call with a code, success flag, response
     * code, message, transaction number, amount and JSON payload, using the local defaults where a
     * case sets nothing. Several cases instead continue the flow, print, open the signature pad or
     * publish on their own and return early, so only cases ending in break reach the final
     * publish.
     */
    @Override
    public void onSuccess(final JSONObject response, final AppContext.TransactionType type) {
        JSONObject status;
        // The connect dialog is dismissed before any branch, including those that return early.
        app.dismissConnectDialog();
        String code = "NA";
        String responseCode = "NA";
        String message = "NA";
        String transactionNumber = "00";
        String amount = "00";
        boolean success = true;
        switch (type) {
            // Login or key fetch has finished, so checkPostType continues the pending transaction
            // and nothing is published.
            case SIGN_IN:
            case FETCH_OFFLINE_KEY:
                checkPostType();
                return;
            case CHECK_INVOICE:
                // Cash and cheque are sent directly without choosing a device; other types follow
                // checkPostType's reader rule, with two more build models skipping the Bluetooth
                // list.
                if (app.getPendingTxnState() == AppContext.TransactionType.CASH || app.getPendingTxnState() == AppContext.TransactionType.CHEQUE) {
                    updateStatus(app.getPendingTxnState(), "Please wait&#8230;");
                    return;
                } else {
                    String deviceModel = app.getConnectionMode().toLowerCase();
                    if (deviceModel.equalsIgnoreCase("usb") || deviceModel.equalsIgnoreCase("serial") || PosApplication.getBuildModel().equalsIgnoreCase("MF919") || PosApplication.getBuildModel().equalsIgnoreCase("DX8000") || PosApplication.getBuildModel().equalsIgnoreCase("X990")) {


                        selectDevice(null);


                    } else {
                        showDeviceList(getPairedDevices());
                    }
                }
                return;
            case CAPTURE_SIGNATURE:
                try {
                    // Encodes signatureBytes, set by the Continue handler, as Base64;
                    // Base64.DEFAULT inserts line breaks every 76 characters.
                    response.put("signature", Base64.encodeToString(signatureBytes, Base64.DEFAULT));
                    response.remove("sessionId");
                    // For the two cashback types, the helper's stored cash-back and amount values
                    // replace any in the reply.
                    if (app.getPendingTxnState().equals(AppContext.TransactionType.CBWP) || app.getPendingTxnState().equals(AppContext.TransactionType.PWCB)) {
                        response.put("cashBack", app.getLastTerminalState());
                        response.put("amount", app.getAmount());
                    }
                } catch (JSONException e) {
                    AppLog.error(e);
                }
                code = "4";
                success = true;
                message = app.getJsonString(response, "message");
                transactionNumber = getTransactionNumber().toString();
                amount = app.getJsonString(response, "amount");
                status = response;
                break;
            case SMS:
                code = "10";
                success = true;
                message = "SMS has been sent to " + app.getAccountId();
                transactionNumber = app.getOutputText();
                amount = "";
                status = response;
                break;
            case EMAIL:
                code = "11";
                success = true;
                message = "Email has been sent.";
                transactionNumber = app.getOutputText();
                amount = "";
                status = response;
                break;

            case PAY_BY_LINK:
                code = "10 Payby link";
                success = true;
                message = "SMS/Email has been sent successfully to " + app.getPhoneNumber() + ".";
                transactionNumber = app.getOutputText();
                amount = "";
                status = response;
                break;
            // Publishes code 5 as a failure with MD29 and no JSON payload.
            case RECEIPT:
                try {
                    response.put("orderId", orderId);
                    response.put("shipperId", shipperId);
                    if (app.getPendingTxnState().equals(AppContext.TransactionType.CBWP) || app.getPendingTxnState().equals(AppContext.TransactionType.PWCB)) {
                        response.put("cashBack", app.getLastTerminalState());
                        response.put("amount", app.getAmount());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.remove("sessionId");
                response.remove("DES3Key");
                code = "5";
                success = false;
                responseCode = "MD29";
                message = app.lookupMessage("MD29");
                transactionNumber = "";
                amount = "";

                status = null;
                break;
            case HISTORY:
                code = "12";
                success = true;
                message = "NA";
                transactionNumber = "00";
                amount = "";
                status = response;
                break;
            // Reads "history" as an array of rows; when one exists, the first row's first column
            // becomes the receipt id and PRINT_RECEIPT is requested, otherwise MD68 is published.
            // In both cases the method returns without the final publish.
            case LAST_TXN_RECEIPT:
                JSONArray jsonArray = new JSONArray();
                try {
                    JSONArray jsonArray1 = new JSONArray(response.getString("history"));
                    JSONArray jsonarray = new JSONArray();
                    if (jsonArray1.length() != 0) {

                        AppLog.info("Last Transaction Present");
                        if (jsonArray1.length() > 0) {
                            JSONArray row = jsonArray1.getJSONArray(0);
                            AppLog.debug("LAST_TXN::2: " + row.getString(0));
                            setReceiptId(row.getString(0));
                            updateStatus(AppContext.TransactionType.PRINT_RECEIPT, "Generating receipt&#8230;");
                        }

                    } else {

                        AppLog.info("Last Transaction Not Present");
                        app.publishResult("Last Txn Receipt", false, "MD68", "Last Transaction Not Present", "NA", "NA", null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case SETTLEMENT:
                code = "8";
                success = true;
                message = app.getJsonString(response, "message");
                transactionNumber = "00";
                amount = "00";
                status = response;
                break;
            // These types share code 7 and take the transaction number from the helper's output
            // text instead of from the reply.
            case SALE_COMPLETE:
            case CASH:
            case CHEQUE:
            case VOID:
            case BHARAT_QR_CHECK_STATUS:
                response.remove("sessionId");
                response.remove("DES3Key");
                code = "7";
                success = true;
                message = app.getJsonString(response, "message");
                transactionNumber = app.getOutputText().toString();
                amount = app.getJsonString(response, "amount");
                status = response;
                break;

            case SALE_COMPLETE_LIST:
            case VOID_LIST:
                response.remove("sessionId");
                response.remove("DES3Key");
                code = "14";
                success = true;
                message = "NA";
                transactionNumber = "NA";
                amount = "NA";
                status = response;
                break;
            case TIP:
                response.remove("sessionId");
                response.remove("DES3Key");

                code = "9";
                success = true;
                message = "NA";
                transactionNumber = app.getOutputText();
                amount = app.getUsername();
                status = response;
                break;

            case TRANSACTION_RECEIPT:
                response.remove("DES3Key");
                response.remove("sessionId");

                try {
                    if (app.getPendingTxnState().equals(AppContext.TransactionType.CBWP) || app.getPendingTxnState().equals(AppContext.TransactionType.PWCB)) {
                        response.put("cashBack", app.getLastTerminalState());
                        response.put("amount", app.getAmount());
                    }
                    response.put("orderId", orderId);
                    response.put("shipperId", shipperId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When isReady() is true the receipt is printed with app.getSelectedOption() as
                // the copy count and nothing is published; otherwise code 6 publishes the reply's
                // own responseCode, message, transactionId and amount.
                if (isReady()) {
                    sendRequest(context, null, response, app.getSelectedOption());
                    setProcessing(false);
                    return;
                } else {
                    code = "6";
                    success = true;
                    responseCode = app.getJsonString(response, "responseCode");
                    message = app.getJsonString(response, "message");
                    transactionNumber = app.getJsonString(response, "transactionId");
                    amount = app.getJsonString(response, "amount");
                    status = response;
                }
                break;
            // Every path in this group returns, including the catch, so control never falls
            // through into UPI_QR below.
            case SALE_TIP:
            case PWCB:
            case CBWP:
            case PRE_AUTH:
            case SALE:
            case EMI_SALE:
            case CASH_WITHDRAWAL:
            case BALANCE_ENQUIRY:
                AppLog.debug("SALE response received---------------------");
                try {
                    response.remove("sessionId");
                    response.put("orderId", orderId);
                    response.put("shipperId", shipperId);

                    // With a pad configured and a reply asking for a signature, the pad opens and
                    // publishing waits for Continue; with a pad configured and no signature asked
                    // for, the result is published at once with code 1.
                    if (signatureRequired) {
                        if (app.getJsonString(response, "isSignatureRequired").equals("true")) {

                            AppLog.debug("Inside isSignatureRequired:  true");
                            app.sendHandlerMessage(1011);
                            // Null arguments choose the pad-building mode, which reuses the
                            // container and colours recorded by the earlier call.
                            initializeSignatureView2(null, null, null);


                            return;
                        } else {

                            AppLog.debug("Inside isSignatureRequired:  false- ----" + app.getPendingTxnState());
                            if (app.getPendingTxnState().equals(AppContext.TransactionType.CBWP)
                                    || app.getPendingTxnState().equals(AppContext.TransactionType.PWCB)) {
                                if (response.has("cashBack"))
                                    response.remove("cashBack");
                                if (response.has("amount"))
                                    response.remove("amount");
                                response.put("cashBack", app.getLastTerminalState());
                                response.put("amount", app.getAmount());

                            }
                            // emvData is removed before the reply is published.
                            if (response.has("emvData")) {
                                response.remove("emvData");
                            }
                            app.publishResult("1", true, "NA", app.getJsonString(response, "message"), getTransactionNumber().toString(), app.getJsonString(response, "amount"), response);

                            return;
                        }
                    } else {

                        // Without a pad, a reply asking for a signature while the result map's
                        // transactionMode is "1" is refused with MD37. Otherwise code 3 publishes
                        // the message, amount and payload from app.getResponseHolder().getData()
                        // rather than from the edited response.
                        AppLog.debug("Inside isSignatureRequired Acmepay:  true");
                        if ((app.getJsonString(response, "isSignatureRequired").equals("true")) && (app.getResultMap().get("transactionMode").equals("1"))) {

                            app.publishResult("2", false, "MD37", app.lookupMessage("MD37"), "", "", null);
                        } else {
                            if (app.getPendingTxnState().equals(AppContext.TransactionType.CBWP)
                                    || app.getPendingTxnState().equals(AppContext.TransactionType.PWCB)) {
                                if (response.has("cashBack"))
                                    response.remove("cashBack");
                                if (response.has("amount"))
                                    response.remove("amount");
                                response.put("cashBack", app.getLastTerminalState());
                                response.put("amount", app.getAmount());

                            }
                            if (response.has("emvData")) {
                                response.remove("emvData");
                            }
                            app.publishResult("3", true, "NA", app.getJsonString(app.getResponseHolder().getData(), "message"), getTransactionNumber().toString(), app.getJsonString(app.getResponseHolder().getData(), "amount"), app.getResponseHolder().getData());
                        }

                        // Runs after both outcomes of the no-pad branch.
                        app.clearTagMap();
                        return;

                    }
                } catch (Exception e) {
                    new ErrorReporter(e, " onsuccess()", app);
                    return;
                }
            case UPI_QR:
                code = "qr_code";
                success = true;
                message = "NA";
                transactionNumber = app.getOutputText();
                amount = app.getAmount();
                status = response;
                break;
            case INITIALIZATION_FETCH_OFFLINE_KEY:
                // Re-applies the merchant id as device id and the stored username to the helper
                // before the offline key is settled, then publishes initializationSetup directly.
                final String merchant = instance.getMerchantId();
                instance.setDeviceId(merchant);
                instance.setUsername(username);
                app.settleOfflineKey();

                code = "initializationSetup";
                success = true;
                message = "Initialization Complete";
                transactionNumber = "NA";
                amount = "NA";
                status = null;
                app.publishResult(code, success, responseCode, message, transactionNumber, amount, status);
                return;
            // JSONObject.put returns the same object, so status is the trimmed reply with amount
            // set to "00" in debug mode and to the helper's amount otherwise.
            case BHARAT_QR:

                try {
                    response.remove("sessionId");
                    response.remove("DES3Key");
                    response.remove("qrFields");
                    if (app.isDebugMode()) {
                        status = response.put("amount", "00");

                        app.publishResult("qr_code", true, "NA", "Qr Generated successfully.", app.getStatusMessage(), "00", status);
                        return;
                    } else {
                        status = response.put("amount", app.getAmount());

                        app.publishResult("qr_code", true, "NA", "Qr Generated successfully.", app.getStatusMessage(), app.getAmount(), status);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            default:
                // Types without their own case publish code 13 with the whole reply.
                code = "13";
                success = true;
                message = "NA";
                transactionNumber = "00";
                amount = "";
                status = response;
                break;
        }

        // Reached only by cases that end with break.
        app.publishResult(code, success, responseCode, message, transactionNumber, amount, status);


    }

    /**
     * A null reply publishes MD09 at once. Otherwise the switch compares type.ordinal() with fixed
     * numbers, so inserting or reordering TransactionType constants changes which branch a failure
     * takes. Each branch that breaks is published once at the end, and exceptions are printed and
     * passed to ErrorReporter.
     */
    @Override
    public void onFailure(final JSONObject response, final AppContext.TransactionType type) {
        app.dismissConnectDialog();
        JSONObject status;
        String code = "NA";
        String responseCode = "NA";
        String message = "NA";
        String transactionNumber = "NA";
        String amount = "NA";
        boolean success = false;
        try {

            String errorMessage;
            if (response == null) {
                app.publishResult("15", false, "MD09", app.lookupMessage("MD09"), null, null, null);
            } else {
                // the cases are TransactionType ordinals
                switch (type.ordinal()) {
                    // A reply whose message equals one fixed support text is published as failure
                    // code 16 with MD14; any other is published as code 17 with success true and
                    // MD14's lookup text, after the reply's own message is removed.
                    case 19:
                        response.remove("DES3Key");
                        response.remove("sessionId");
                        errorMessage = app.getJsonString(response, "message");
                        if (errorMessage.equals("Error report. Please contact acmepay")) {
                            app.publishResult("16", false, "MD14", errorMessage, app.getJsonString(response, "transactionId"), app.getJsonString(response, "amount"), null);
                            return;
                        }
                        response.remove("message");
                        code = "17";
                        success = true;
                        responseCode = "MD14";
                        message = app.lookupMessage("MD14");
                        transactionNumber = app.getJsonString(response, "transactionId");
                        amount = app.getJsonString(response, "amount");
                        status = response;
                        break;
                    case 38:
                    case 32:
                    case 4:
                    case 44:
                    case 40:
                        // Hides any device list or signature pad still on screen before the
                        // failure is reported.
                        if (container != null && container.getVisibility() == View.VISIBLE) {
                            container.setVisibility(View.GONE);
                        }
                        try {
                            response.put("orderId", orderId);
                            response.put("shipperId", shipperId);
                            response.remove("sessionId");
                            response.remove("DES3Key");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        code = "21";
                        success = false;
                        responseCode = app.getJsonString(response, "responseCode");
                        message = app.getJsonString(response, "message");
                        transactionNumber = app.getOutputText();
                        amount = app.getJsonString(response, "amount");
                        status = response;

                        break;
                    case 8:
                        response.remove("DES3Key");
                        response.remove("sessionId");
                        code = "18";
                        success = false;
                        responseCode = app.getJsonString(response, "responseCode");
                        message = app.getJsonString(response, "message");
                        transactionNumber = app.getJsonString(response, "transactionId");
                        amount = app.getJsonString(response, "amount");
                        status = response;
                        break;
                    case 7:
                        if (container != null && container.getVisibility() == View.VISIBLE) {
                            container.setVisibility(View.GONE);
                        }
                        response.remove("DES3Key");
                        response.remove("sessionId");

                        code = "19";
                        success = false;
                        responseCode = app.getJsonString(response, "responseCode");
                        message = app.getJsonString(response, "message");
                        transactionNumber = app.getJsonString(response, "transactionId");
                        amount = "";
                        status = response;
                        break;
                    // Re-applies the merchant id as device id and the stored username to the
                    // helper, then reports initializationSetup as failed with responseCode left as
                    // "NA".
                    case 51:
                        final String merchant = instance.getMerchantId();
                        instance.setDeviceId(merchant);
                        instance.setUsername(username);
                        code = "initializationSetup";
                        success = false;
                        message = "Initialization Failed";
                        transactionNumber = "NA";
                        amount = "NA";
                        status = null;
                        break;
                    case 28:
                        if (container != null && container.getVisibility() == View.VISIBLE) {
                            container.setVisibility(View.GONE);
                        }
                        // With auto settlement on, the failure is not published: cancelTransaction
                        // runs and the flag is switched off, so the next failure of this kind is
                        // reported as MD01.
                        if (app.isAutoSettlement()) {
                            cancelTransaction();
                            app.setAutoSettlement(false);
                            return;
                        }
                        status = null;
                        code = "20";
                        success = false;
                        responseCode = "MD01";
                        message = app.lookupMessage("MD01");
                        transactionNumber = null;
                        amount = "";
                        break;
                    case 50:
                        if (container != null && container.getVisibility() == View.VISIBLE) {
                            container.setVisibility(View.GONE);
                        }
                        try {
                            response.put("orderId", orderId);
                            response.put("shipperId", shipperId);
                            response.remove("sessionId");
                            response.remove("DES3Key");
                            // Unlike the similar group above, this branch also removes cardRange
                            // before publishing.
                            response.remove("cardRange");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        code = "21";
                        success = false;
                        responseCode = app.getJsonString(response, "responseCode");
                        message = app.getJsonString(response, "message");
                        transactionNumber = app.getOutputText();
                        amount = app.getJsonString(response, "amount");
                        status = response;
                        break;
                    case 20:
                        response.remove("sessionId");
                        response.remove("DES3Key");
                        code = "7";
                        success = false;
                        responseCode = app.getJsonString(response, "responseCode");
                        message = app.getJsonString(response, "message");
                        transactionNumber = "NA";
                        amount = "NA";
                        status = response;
                        break;
                    case 16:
                        response.remove("sessionId");
                        response.remove("DES3Key");
                        code = "7";
                        success = false;
                        responseCode = app.getJsonString(response, "responseCode");
                        message = app.getJsonString(response, "message");
                        transactionNumber = app.getOutputText();
                        // This code 7 branch takes the transaction number from the helper's output
                        // text and fills the amount slot with app.getUsername().
                        amount = app.getUsername();
                        status = response;
                        break;
                    case 10:
                    case 13:
                        response.remove("sessionId");
                        response.remove("DES3Key");
                        code = "7";
                        success = false;
                        responseCode = app.getJsonString(response, "responseCode");
                        message = app.getJsonString(response, "message");
                        transactionNumber = "NA";
                        amount = "NA";
                        status = response;
                        break;
                    // Unlisted ordinals publish code 21 using the reply's responseCode, message
                    // and amount.
                    default:
                        response.remove("sessionId");
                        response.remove("DES3Key");
                        code = "21";
                        success = false;
                        responseCode = app.getJsonString(response, "responseCode");
                        message = app.getJsonString(response, "message");
                        transactionNumber = app.getOutputText();
                        amount = app.getJsonString(response, "amount");
                        status = response;
                        break;

                }
                app.publishResult(code, success, responseCode, message, transactionNumber, amount, status);
            }

        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReporter(e, " onFailure ", app);
        }
    }

    public String getMerchantId() {
        return merchantId;
    }

    public Long getTransactionNumber() {
        // "NA" in any case becomes 0, and other non-numeric text throws NumberFormatException;
        // "000123" gives 123, so leading zeros are dropped.
        String transactionId = "NA".equalsIgnoreCase(app.getOutputText()) ? "00" : app.getOutputText();
        return Long.parseLong(transactionId);
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void handleBluetoothDisabled() {
        app.isNeedsIccSettlement();
    }

    /**
     * Forwards its arguments to publishResult unchanged; callers pass a label such as
     * "processTransaction" or "Post" first.
     */
    public void showResult(String transactionNumber, Boolean success, String code, String message, String extra, String amount, JSONObject jsonObject) {
        app.publishResult(transactionNumber, success, code, message, extra, amount, jsonObject);
    }

    /**
     * Wired links and three listed build models skip the list and call selectDevice(null). Over
     * Bluetooth, exactly one matching device is selected automatically, none publishes MD16, and
     * two or more publish MD15 without offering a choice. A null connection mode also publishes
     * MD15.
     */
    public void showDeviceList(Set<BluetoothDevice> set) {

        try {
            if (app.getConnectionMode() != null) {
                if (app.getConnectionMode().toLowerCase().equals("usb") || app.getConnectionMode().toLowerCase().equals("serial") || instance.getDeviceModel().equalsIgnoreCase("MF919") || instance.getDeviceModel().equalsIgnoreCase("DX8000") || instance.getDeviceModel().equalsIgnoreCase("X990")) {
                    selectDevice(null);
                } else {
                    if (set.size() == 1) {
                        selectDevice((BluetoothDevice) set.toArray()[0]);

                    } else if (set.size() == 0) {
                        app.publishResult("13", false, "MD16", app.lookupMessage("MD16"), "00", "00", null);
                    } else {

                        app.publishResult("14", false, "MD15", app.lookupMessage("MD15"), "00", "00", null);
                    }
                }
            } else {
                app.publishResult("14", false, "MD15", app.lookupMessage("MD15"), "00", "00", null);
            }


        } catch (Exception e) {
            new ErrorReporter(e, " setList", app);
        }
    }

    public void clearPreferences() {
        // Clears every key in the helper's preferences; apply() writes to storage asynchronously.
        app.prefs.edit().clear().apply();
    }

    public void cancelTransaction() {
        // onFailure calls this when auto settlement is on, in place of publishing the failure.
        app.saveNameAndSignIn();

    }

    /**
     * The single path used for the invoice check, signature upload, receipt printing and cash or
     * cheque sending: it sends a typed request together with the progress message to show.
     */
    public void updateStatus(AppContext.TransactionType type, String message) {

        app.sendTransaction(type, message);
    }
}
