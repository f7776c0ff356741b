package app.pos;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import b9.TlvItem;
import b9.TlvParser;
import vpos.HexUtil;

/**
 * Shared as a single process-wide object through getInstance. Its overrides c, b, d and
 * a(BluetoothDevice) only log or do nothing, so reader work is driven by the public methods below
 * and not by these callbacks.
 */
public class TerminalController implements vl.s_2.c_2, vl.s_2.d_2, vl.s_2.e_2 {
    /**
     * Receives the prompts, results and follow-up requests this class produces; most outcomes
     * leave through publishResult, displayCommand, startRequest or handleTransaction.
     */
    public PosApplication controller;
    /**
     * Set when the next read must be swipe-only: by result codes 8 and 9 and by the chip fallback
     * in processCardData. Cleared by startTransaction and after a forced-swipe card is read.
     * buildTransactionRequest reads it to change the request mode and prompt.
     */
    public boolean swipeRequired;
    /**
     * Filled on the first getInstance call and returned unchanged after that.
     */
    public static TerminalController instance;

    /**
     * Eleven hex entries; downloadAids decodes each one with yl.b_2.h and sends it in this order,
     * and its progress text counts against this length.
     */
    public final String[] aidList = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""};
    /**
     * Thirty-one hex entries loaded by injectPublicKeys in array order; the "(n/31)" progress text
     * is derived from this length.
     */
    public final String[] publicKeyTags = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""};
    /**
     * Copied from the reader by checkDeviceStatus and sent as "serialNumber" in
     * sendKeyInjectionRequest, so the status check has to run before key injection.
     */
    public String serialNumber = "";
    public final String emptyValue = "";
    /**
     * Key under which processCardData's caller code and the controller find the transaction
     * outcome; transactionModeKey below holds the read mode.
     */
    public final String terminalTxnResultKey = "terminalTxnResult";
    public final String transactionModeKey = "transactionMode";
    /**
     * Values stored under transactionModeKey by processTransactionResult: card type 1 stores
     * chipMode, or pinMode after a forced swipe; type 2 stores magStripeMode; type 3 stores
     * fallbackMode.
     */
    public final String magStripeMode = "1";
    public final String chipMode = "2";
    public final String pinMode = "3";
    public final String contactlessMode = "4";
    public final String onlineMode = "6";
    public final String fallbackMode = "7";
    public final String cardTypeMag = "1";
    public final String cardTypeIc = "2";
    public final String cardTypeRf = "3";
    public final String cardTypeNone = "0";
    /**
     * Hex text of the device public key, written by generatePublicKey and read by
     * sendKeyInjectionRequest, which requires at least two characters here.
     */
    public String publicKey = "";
    public String listenerName = "QPOSListener";
    /**
     * Grows by "Please swipe card now." each time processCardData falls back to a swipe.
     */
    public String pendingMessage = "";
    public Activity activity;
    /**
     * Set when a balance enquiry or cash withdrawal gets card type 1; the next "waiting for card"
     * step then shows "Please Insert Card" once and clears the flag, so the normal "Insert card"
     * prompt returns afterwards.
     */
    public boolean cardInsertPending = false;
    public int readCardRequestCode = 1005;
    public int cardReadResultCode = 1006;
    /**
     * Written by startTransaction from the controller amount; buildTransactionRequest uses its own
     * local of the same name, taken straight from the controller.
     */
    public String amount;
    public ArrayList<String> emvTagNames = new ArrayList<>();
    /**
     * Card data gathered for one sale: cleared in startTransaction, filled in
     * processTransactionResult, then handed over with putAccountMap.
     */
    public Map<String, String> transactionData = new HashMap<>();
    /**
     * Step callback handed to each request through buildTransactionRequest. Step codes 1 to 7 are
     * logged; 1 shows a card prompt directly, while 2 and 3 are forwarded to uiHandler so their
     * prompts appear on the main thread.
     */
    public wl.a_2.b_2 statusListener = new wl.a_2.b_2() {
        @Override
        public void a(byte step) {
            switch (step) {
                case 1:
                    AppLog.info("MP63:::::::::: Waiting For Card");
                    if (controller.getSettings() == SaleType.CASH_WITHDRAWAL ||
                            controller.getSettings() == SaleType.BALANCE_ENQUIRY) {
                        // The one-time "Please Insert Card" prompt appears only right after a
                        // retry asked for an inserted card; clearing the flag here means later
                        // waits fall back to "Insert card".
                        if (cardInsertPending) {
                            controller.displayCommand("Please Insert Card");
                            cardInsertPending = false;
                        }
                        else {
                            controller.displayCommand("Insert card");
                        }
                    } else {
                        controller.displayCommand("Please insert/swipe/tap card now.");
                    }
                    // Shown after the prompt above, so a pending swipe retry always ends with the
                    // swipe prompt on screen.
                    if (swipeRequired) {
                        controller.displayCommand("Please swipe card");
                    }
                    break;
                case 2:
                    AppLog.info("MP63:::::::::: Reading Card");
                    // The codes are crossed: reader step 2 posts message 3 ("Processing..."), and
                    // step 3 below posts message 2 ("Enter PIN").
                    uiHandler.sendEmptyMessage(3);
                    break;
                case 3:
                    AppLog.info("MP63:::::::::: Waiting For PIN");
                    uiHandler.sendEmptyMessage(2);
                    break;
                case 4:
                    AppLog.info("MP63:::::::::: Waiting For Amount");
                    break;

                case 5:
                    AppLog.info("MP63:::::::::: Waiting For 5");
                    break;
                case 6:
                    AppLog.info("MP63:::::::::: Waiting For 6");
                    break;
                case 7:
                    AppLog.info("MP63:::::::::: Waiting For 7");
                    break;
            }
        }
    };
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts the
     * message. Only message codes 1, 2, 3, 4, 5, 7, 8 and 10 do anything; 6 and any other code are
     * ignored.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Same prompt choice as step 1 of statusListener, without the one-time
                        // insert prompt; exceptions from the controller are printed and the swipe
                        // check still runs.
                        if (controller.getSettings() == SaleType.CASH_WITHDRAWAL ||
                                controller.getSettings() == SaleType.BALANCE_ENQUIRY) {
                            controller.displayCommand("Insert card");
                        } else {
                            controller.displayCommand("Please insert/swipe/tap card now.");
                        }
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (swipeRequired) {
                        controller.displayCommand("Please swipe card");
                    }
                    break;
                case 2:
                    try {
                        controller.displayCommand("Enter PIN");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    controller.displayCommand("Processing...");
                    break;
                case 4:
                    controller.displayCommand("Chip enabled card. Please insert card...");
                    break;
                case 5:
                    controller.displayCommand("Processing...");
                    // Messages 5 and 8 do the same thing: show progress and pass the card data
                    // already in the controller on to handleTransaction.
                    controller.handleTransaction();
                    break;
                case 6:
                    break;
                case 7:
                    controller.displayCommand("Processing...");
                    // Message 7 sends the TC update request directly, without checking any card
                    // result.
                    controller.startRequest(AppContext.TransactionType.UPDATE_TC);
                    break;
                case 8:
                    controller.displayCommand("Processing...");
                    controller.handleTransaction();
                    break;
                case 10:
                    controller.displayCommand("Processing...");
                    controller.startRequest(AppContext.TransactionType.EMI_HDFC_ENQUIRY);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds a fresh list on each call with the tag constants from vl.t_2 in a fixed order,
     * repeats included; buildTransactionRequest passes it to request.L.
     */
    public final List<byte[]> buildEmvTagList() {
        List<byte[]> tagList = new ArrayList<>();
        tagList.add(vl.t_2.H0);
        tagList.add(vl.t_2.a);
        tagList.add(vl.t_2.B);
        tagList.add(vl.t_2.V);
        tagList.add(vl.t_2.q1);
        tagList.add(vl.t_2.r);
        tagList.add(vl.t_2.e1);
        tagList.add(vl.t_2.i1);
        tagList.add(vl.t_2.p1);
        tagList.add(vl.t_2.g1);
        tagList.add(vl.t_2.i);
        tagList.add(vl.t_2.Z0);
        tagList.add(vl.t_2.J0);
        tagList.add(vl.t_2.Y0);
        tagList.add(vl.t_2.P0);
        tagList.add(vl.t_2.d1);
        tagList.add(vl.t_2.R0);
        tagList.add(vl.t_2.D);
        tagList.add(vl.t_2.M0);
        tagList.add(vl.t_2.P1);
        tagList.add(vl.t_2.m1);
        tagList.add(vl.t_2.x);
        tagList.add(vl.t_2.V0);
        tagList.add(vl.t_2.o1);
        tagList.add(vl.t_2.m0);
        tagList.add(vl.t_2.l);
        tagList.add(vl.t_2.z);
        tagList.add(vl.t_2.L0);
        tagList.add(vl.t_2.H0);
        tagList.add(vl.t_2.E0);
        tagList.add(vl.t_2.a);
        tagList.add(vl.t_2.B);
        tagList.add(vl.t_2.t0);
        tagList.add(vl.t_2.W0);
        tagList.add(vl.t_2.n1);
        tagList.add(vl.t_2.h);
        tagList.add(vl.t_2.e);
        tagList.add(vl.t_2.s);
        tagList.add(vl.t_2.m);
        tagList.add(vl.t_2.f);
        tagList.add(vl.t_2.F0);
        tagList.add(vl.t_2.b1);
        tagList.add(vl.t_2.r1);
        tagList.add(vl.t_2.T);
        tagList.add(vl.t_2.r0);
        tagList.add(vl.t_2.k);
        tagList.add(vl.t_2.X0);
        tagList.add(vl.t_2.X);
        tagList.add(vl.t_2.S);
        tagList.add(vl.t_2.U);
        tagList.add(vl.t_2.j);
        tagList.add(vl.t_2.x);
        tagList.add(vl.t_2.t);
        return tagList;
    }


    /**
     * Turns each byte into two uppercase hex digits; for example {0x0A, (byte) 0xFF} gives "0AFF",
     * and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes in the range 0 to 255, so 0xFF becomes "ff"
            // and not a sign-extended "ffffffff".
            String str = Integer.toHexString(bytes[i] & 0XFF);
            // Pads single-digit values so each byte always takes two characters; 0x0A would
            // otherwise come out as "a".
            if (str.length() == 1) {
                str = "0" + str;
            }
            result.append(str.toUpperCase());
        }
        return result.toString();
    }

    /**
     * The check and assignment are not synchronized. Once an instance exists, later calls return
     * it and ignore their context, controller and activity arguments.
     */
    public static TerminalController getInstance(Context context, PosApplication controller, Activity activity) {
        if (instance == null) {
            instance = new TerminalController(context, controller, activity);
        }
        return instance;
    }

    /**
     * Keeps the controller and activity; the context argument is not stored.
     */
    public TerminalController(Context context, PosApplication controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void c(int status, int progress) {
        AppLog.info("Hit one::"+status);
        AppLog.info("Hit two::"+progress);
    }

    /**
     * Decodes the hex envelope from the key-injection reply and returns vl.s_2.J's verdict on the
     * bytes. KeyInjectionTask calls downloadAids only when this returns true.
     */
    public boolean checkRkiResponse(String envelope) {
        byte[] responseData = HexUtil.hexToBytes(envelope);
        boolean rki_result = vl.s_2.J(responseData);
        AppLog.debug("RKI Result:::"+rki_result);
        return rki_result;
    }


    /**
     * Entry point for a sale. When vl.s_2.K() returns false nothing is started and no result is
     * published.
     */
    public void startTransaction() {
        swipeRequired =false;
        // Clearing the flag and the map here keeps a forced swipe or card data left from the
        // previous sale out of this one.
        transactionData.clear();
        amount = String.format("%."+controller.getDecimalPlaces()+"",Double.parseDouble(controller.getAmount()));
        AppLog.debug("Amount--------------------"+amount);
        if (vl.s_2.K()) {
            updateEmvParams();
           // The read runs on a new thread because processTransactionResult waits on the reader
           // through vl.s_2.s.
           Thread t =new Thread(new Runnable() {
                @Override
                public void run() {
                        processTransactionResult();
                }
            });
           t.start();
        }
    }

    /**
     * Reads one card and sorts the outcome by result.d: 0, unknown codes, 5 and 6 publish a
     * failure; 8 and 9 retry as swipe-only; 4 only prompts for an inserted card; 7 does nothing; 1
     * to 3 collect card data and call handleTransaction. It calls itself to retry, which is
     * allowed because Java monitors are reentrant, so a retry on the same thread does not block on
     * its own lock.
     */
    public synchronized void processTransactionResult() {
        // Clearing the controller's card map first means a cancelled or failed read leaves no
        // stale card data for handleTransaction.
        controller.putAccountMap(null);
        // The request is rebuilt on every call, so a retry picks up the current swipeRequired and
        // cardInsertPending values.
        xl.o_2 result =vl.s_2.s(buildTransactionRequest(statusListener));

        // When the read itself reports an error, no card type is examined and a read error is
        // published.
        if (result.a.equals(vl.b_2.NOERROR)) {
            AppLog.info("result:::::::: ****" + result);
            // Card type reported by the reader: 1 magnetic stripe, 2 chip, 3 contactless
            switch (result.d) {
                case 0:
                    controller.publishResult("Transaction Cancel", false, "", "Transaction Cancel",
                            "", "", null);
                    break;
                case 8:
                    // Codes 8 and 9 restart the read with swipeRequired set, so
                    // buildTransactionRequest asks for a swipe only.
                    swipeRequired = true;
                    processTransactionResult();
                    break;
                case 9:
                    swipeRequired = true;
                    processTransactionResult();
                    break;
                case 1:
                case 2:
                case 3:
                    StringBuilder sb = new StringBuilder();
                    if (result.d == 1) {
                        // A swiped card read after a forced swipe is recorded as pinMode, and
                        // clearing the flag keeps the following sale from starting in swipe-only
                        // mode.
                        if(swipeRequired) {
                            transactionData.put(transactionModeKey, pinMode);
                            swipeRequired =false;
                        } else {
                            // Balance enquiry and cash withdrawal refuse card type 1 here: the
                            // flag turns the next prompt into "Please Insert Card" and the read
                            // restarts. The break leaves the switch without storing any data or
                            // calling handleTransaction.
                            if (controller.getSettings() == SaleType.BALANCE_ENQUIRY  ||
                                    controller.getSettings() == SaleType.CASH_WITHDRAWAL ) {
                                cardInsertPending = true;
                                processTransactionResult();
                                break;
                            }
                            transactionData.put(transactionModeKey, chipMode);
                            sb.append("\ncardType:Mag Card");
                        }
                        transactionData.put("", result.j);
                        transactionData.put("", result.r);
                    } else if (result.d == 2) {
                        transactionData.put(transactionModeKey, magStripeMode);
                        transactionData.put("", result.j);
                        transactionData.put("", result.r);
                        sb.append("\ncardType:IC Card");
                        transactionData.put(transactionModeKey, magStripeMode);
                        // Parses result.o as TLV and stores each tag and value in uppercase, so
                        // the EMV tags can be looked up by uppercase hex names; a null parse
                        // result adds nothing.
                        List<TlvItem> decodeData = TlvParser.parse(result.o);
                        if (decodeData != null) {
                            for (TlvItem ksn : decodeData) {
                                transactionData.put(ksn.tag.toUpperCase(Locale.getDefault()), ksn.value.toUpperCase());
                                AppLog.info(ksn.tag.toUpperCase(Locale.getDefault()));
                            }
                        }
                    } else if (result.d == 3) {
                        transactionData.put(transactionModeKey, fallbackMode);
                        transactionData.put("", result.j);
                        transactionData.put("", result.r);
                        sb.append("\ncardType:RF Card");
                        List<TlvItem> decodeData = TlvParser.parse(result.o);
                        if (decodeData != null) {
                            for (TlvItem ksn : decodeData) {
                                transactionData.put(ksn.tag.toUpperCase(Locale.getDefault()), ksn.value.toUpperCase());
                                AppLog.info(ksn.tag.toUpperCase(Locale.getDefault()));
                            }
                        }
                    }

                    sb.append("\npan:" + result.e).append(
                            "\npansn:" + result.s).append(
                            "\npinBlock:" + result.r).append(
                            "\ntrack2:" + result.
                                    j).append(
                            "\ntrack3:" + result.
                                    k).append(
                            "" + result.o).append(
                            "\nexpData:" + result.
                                    f).append(
                            "" + result.t).append(
                            "" + result.
                                    D).append(
                            "" + result.
                                    C).append(
                            "" + result.
                                    A);

                    AppLog.info("RESULT CARD TYPE:::;"+result.d);
                    AppLog.info("Step Listener:::::::::::::::;2");
                    AppLog.info(""+result.y);
                    // These entries are stored for every card type from 1 to 3, after the
                    // type-specific ones.
                    transactionData.put("cardHolderName", result.x);
                    transactionData.put("", result.C);
                    transactionData.put("", result.A);
                    AppLog.info("pansn::::::::"+result.s);
                    // The PAN sequence number goes through the controller's formatter before it is
                    // stored.
                    transactionData.put("", controller.formatPanSequence(result.s));
                    transactionData.put("serviceCode", result.g);
                    // Card data must reach the controller before the EMV flag below and before
                    // handleTransaction, which works from the controller's maps.
                    controller.putAccountMap(transactionData);
                    // EMV handling is switched on only when the looked-up result-map entry exists
                    // and is not an empty string.
                    controller.setEmvEnabled(!(controller.getResultMap().get("") == null || controller.getResultMap().get("").equals("")));
                    controller.displayCommand("Processing...");
                    controller.handleTransaction();
                    break;
                case 6:
                    controller.publishResult("Read card error", false, "", "Reason Card Error",
                            "", "", null);
                    break;
                case 5:
                    controller.publishResult("Timeout", false, "", "Transaction Timeout",
                            "", "", null);
                    break;
                case 4:
                    // Code 4 only shows the insert prompt; no result is published and no new read
                    // is started from here.
                    controller.displayCommand("Chip enabled card. Please insert card...");
                    break;
                case 7:
                    break;
                default:
                    controller.publishResult("Transaction Cancel", false, "", "Transaction Cancel",
                            "", "", null);
                    break;
            }
        } else {
            AppLog.debug("Constants.ERROR_READ_ERROR");
            controller.publishResult("Read card error", false, "", "READ CARD ERROR",
                    "", "", null);
        }
    }

    /**
     * Decides what follows an approved chip exchange. With no stored ICC value it goes straight to
     * the TC update. Otherwise the first byte of that value, or an auth response code of "3038",
     * leads to a TC update when the sale code is "20" and to finishTransaction for any other sale
     * code; every other case sends the TC update.
     */
    public final void handleTcResponse() {
        try {
            String icc = controller.getResultMap().get("");
            if (icc == null) {
                controller.startRequest(AppContext.TransactionType.UPDATE_TC);
            } else {
                // Taking bytes 1 to 3 needs the stored value to be at least six hex characters; a
                // shorter value throws, and the catch below hands it to ErrorReporter.
                String byte1 = icc.substring(0, 2);
                String byte2 = icc.substring(2, 4);
                String byte3 = icc.substring(4, 6);
                AppLog.debug("byte1: " + byte1 + " controller.getResponseCode(): " + controller
                        .getAuthResponseCode());
                if (byte1.equals("") || byte1.equals("") || controller
                        .getAuthResponseCode().equalsIgnoreCase("3038")) {
                    if (controller.getSettings().getCode().equals("20")) {
                        controller.startRequest(AppContext.TransactionType.UPDATE_TC);
                    } else {
                        controller.finishTransaction("MP63", true);
                    }
                } else {
                    controller.startRequest(AppContext.TransactionType.UPDATE_TC);
                }
            }
        } catch (Exception e) {
            // Any exception here, including a missing settings code or auth response code, goes to
            // ErrorReporter, and no request is sent.
            new ErrorReporter(e, "", controller);
        }
    }


    /**
     * Sends the parameter update through vl.s_2.x before each sale and logs the status it returns;
     * startTransaction calls this on the calling thread before starting the read thread.
     */
    public final void updateEmvParams(){
        if (controller.getSettings() == SaleType.CASH_WITHDRAWAL || controller.getSettings() == SaleType
                .BALANCE_ENQUIRY ) {
            AppLog.info("EMV Param Update Status:::"+ vl.s_2.x(""));
        }else {
            AppLog.info("EMV Param Update Status:::"+ vl.s_2.x(""));
        }
    }
    /**
     * Final step of provisioning. Each public key runs on a new thread and is added through
     * vl.s_2.k with vl.h_2.ADD; when vl.s_2.K() returns false, "Device Not Connected" is
     * published.
     */
    public final void  injectPublicKeys(){
        if (vl.s_2.K()) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Progress counts from one; the third key shows "(3/31)".
                    for (int index = 0; index < publicKeyTags.length; index++) {
                        String bytes = publicKeyTags[index];
                        controller.displayCommand("Downlaod PUK(" + (index + 1) + "/" + publicKeyTags.length + ")");
                        // Each key's result is only logged, and the loop goes on to the next key
                        // either way.
                        AppLog.info("AID Result :: " + vl.s_2.k(vl.h_2.ADD, yl.b_2.h(bytes)).a);
                    }

                    controller.displayCommand("Cap keys success");
                    try {
                        // The ready message is published after the loop has sent every entry.
                        controller.publishResult("MP63 download public keys", true, "", "", "", "", new JSONObject().put("message","Device is ready for transaction."));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    else {
            controller.publishResult("MP63 download aid", false, "", "Device Not Connected",
                    "", "", null);
        }
    }

    /**
     * Runs after a successful key injection. It adds each AID with vl.s_2.j and vl.g_2.ADD on a
     * background thread, then chains to injectPublicKeys.
     */
    public void downloadAids() {
        if (vl.s_2.K()) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    controller.displayCommand("Downloading AIDs");
                    for (int index = 0; index < aidList.length; index++) {
                        String bytes = aidList[index];
                        controller.displayCommand("Start download AID(" + (index + 1) + "/" + aidList.length + ")");
                        AppLog.info("AID Result :: " + vl.s_2.j(vl.g_2.ADD, yl.b_2.h(bytes)).a);
                    }
                    controller.displayCommand("Download Aid success");
                    controller.displayCommand("Downloading Public Keys");
                    // Called from the AID thread; injectPublicKeys checks vl.s_2.K() again and
                    // starts a thread of its own, so this thread ends right after.
                    injectPublicKeys();
                }
            });
        } else {
            controller.publishResult("MP63 download aid", false, "", "Device Not Connected",
                    "", "", null);
        }
    }

    /**
     * Reads the reader's info and picks one path from it: key injection when part of the field e
     * text matches the expected value, otherwise a battery check followed by a firmware update.
     * The field e text must be at least 20 characters long, because substring(12,20) and
     * substring(15,17) throw StringIndexOutOfBoundsException on shorter text.
     */
    public void checkDeviceStatus() {
        xl.p_2 deviceInfo = vl.s_2.t();
        String PN =deviceInfo.e +"";
        String FW =  deviceInfo.f+"";
        String model="\nModel:" + deviceInfo.h;
        String serialNo  = deviceInfo.b+"";
        String status="\nStatus:" + deviceInfo.c;
        String batteryLevel=String.valueOf(deviceInfo.d);
        // Stored for sendKeyInjectionRequest, which runs later in KeyInjectionTask.
        serialNumber=deviceInfo.b;
        AppLog.info("Print value Serial Number::::::::::::::::::"+PN.substring(13,17));
        AppLog.info("Print value Serial Number::::::::::::::::::" +PN+FW+model+serialNo+status);

        if(PN.substring(12,20).equalsIgnoreCase("")){
            try {
                this.publicKey = generatePublicKey();
                // Sleeps for two seconds on the calling thread after the key is made, before the
                // task is started.
                Thread.sleep(2000);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            AppLog.debug("Print value Serial Number::::::::::::::::::"+PN.substring(12,20));

            // The task runs only when a key was produced; otherwise the user is asked to try
            // again.
            if(publicKey!=null && !publicKey.equals("")) {
                new  KeyInjectionTask().execute();
            }else{
                controller.publishResult("MP63 result null", false, "", "Public Key Missing. Please Try Again",
                        "", "", null);
            }
        }else {
            AppLog.debug("Battery:"+batteryLevel);
            // Battery levels of 0 or 1 stop the path here, before any firmware is sent.
            if(batteryLevel.equals("0") || batteryLevel.equals("1")){
                controller.publishResult("MP63 result battery fail", false, "", "Battery Low. Please Charge Device.",
                        "", "", null);
                return;
            }

            AppLog.debug("Print value Serial Number::::::::::::::::::"+PN.substring(15,17));

            // The firmware update runs on a new thread, so this method returns before the result
            // is published.
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (performFirmwareUpdate()) {
                        controller.publishResult("firmware update success", true, "", "Firmware updated successfully",
                                "", "", null);
                    } else {
                        controller.publishResult("firmware update fail", false, "", "Firmware update fail",
                                "", "", null);
                    }
                }
            });
            AppLog.debug("Firmware Version::::::::::::::::::"+PN.substring(15,17));
        }
        AppLog.debug("Serial Number::::::::::::::::::"+deviceInfo.b);
    }

    /**
     * Passes a decoded Base64 constant to vl.s_2.I and returns the hex of the key bytes from a().
     * It also stores that hex in the publicKey field, so the field is set even when the caller
     * ignores the return value.
     */
    public final String generatePublicKey() {
        xl.n_2 publicKey = vl.s_2.I(Base64.decode("", 0));
        AppLog.info("Device Public Key:" + publicKey.b());
        AppLog.debug("device public key " + HexUtil.bytesToHex(publicKey.a()));
        this.publicKey=HexUtil.bytesToHex(publicKey.a());
        return HexUtil.bytesToHex(publicKey.a());
    }

    /**
     * Posts the key-injection request and returns the response body, or null when an encoding,
     * URL, I/O or JSON exception is caught. KeyInjectionTask runs it on a worker thread because
     * the call blocks for up to the timeouts.
     */
    public final String sendKeyInjectionRequest()
    {
        String url = "";
        String response = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // Sixty-second limits on both connecting and waiting for data, so a stalled server
            // makes the method return null after a timeout instead of hanging.
            int timeoutConnection = 60000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 60000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            MessageDigest mDigest = null;
            try {
                // Every Java platform has to provide SHA-256, so the catch is not expected to
                // leave the digest null.
                mDigest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();
            }
            // Because of the string concatenation, a null IMEI is hashed as the text "null" and
            // never causes an exception here.
            byte[] result = mDigest.digest((controller.getImei()+"").getBytes("UTF-8"));
            String encryptedkey = CryptoUtil.toHex(result);

            JSONObject jo = new JSONObject();
            jo.put("userName", controller.getUserName());
            jo.put("password", controller.getPassword());
            jo.put("partnerId", controller.getPartnerId());
            jo.put("requestCode", "200");
            jo.put("partnerPassword", controller.getPartnerPassword());
            jo.put("serialNumber", serialNumber);
            jo.put("deviceId", controller.getPosDeviceId());
            jo.put("flag", "");
            jo.put("terminalType", "");
            jo.put("terminalName", "");
            jo.put("checksum", encryptedkey);
            jo.put("imeinumber", controller.getImei());
            // Drops the last two hex characters of the device key and adds "30" in front; "ABCD12"
            // is sent as "30ABCD". The key needs at least two characters.
            jo.put("publicKey", "30".concat(publicKey.substring(0,publicKey.length()-2)));
            HttpClient client = new DefaultHttpClient(httpParameters);
            url = "https://payments.example/QposKeyInjection/initialize";
            HttpPost post = new HttpPost(url);
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            // The whole JSON body travels as one URL-encoded form field named requestMessage.
            postParameters.add(new BasicNameValuePair("requestMessage", jo.toString()));
            post.setEntity(new UrlEncodedFormEntity(postParameters));
            HttpResponse resp = client.execute(post);
            HttpEntity entity = resp.getEntity();
            // Reads the body whatever the HTTP status is, so an error page is returned as text and
            // left for onPostExecute to judge.
            response = EntityUtils.toString(entity);
            System.out.println("response :" + response);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends the bundled "dev.bin" asset to the reader through vl.s_2.B. It returns TRUE only when
     * the result's b() is true; a missing asset (IOException) or a NullPointerException returns
     * FALSE.
     */
    public Boolean performFirmwareUpdate() {
        // The transaction type is set to FIRMWARE_UPDATE before streaming begins.
        controller.setTransactionTypeEnum(AppContext.TransactionType.FIRMWARE_UPDATE);
        controller.getContext().getResources().getAssets();
        try {
            InputStream inputStream = controller.getContext().getAssets().open("dev.bin");
            // FirmwareStream lets the reader pull bytes from the asset and report block progress
            // on screen.
            if (vl.s_2.B(new FirmwareStream(inputStream)).b()) {
                return Boolean.TRUE;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    /**
     * Only SALE, CASH_WITHDRAWAL and REFUND have function codes; every other sale type returns
     * null, which buildTransactionRequest replaces with FUNC_BALANCE.
     */
    public final vl.o_2 toFunctionCode(SaleType type) {
        switch (type) {
            case SALE:
                return vl.o_2.FUNC_SALE;

            case CASH_WITHDRAWAL:
                return vl.o_2.FUNC_CASH_EP_LOAD;

            case REFUND:
                return vl.o_2.FUNC_REFUND;
            default:
                return null;

        }
    }

    /**
     * Cash withdrawal, cash and CBWP share code 1; PWCB gets 9, balance enquiry 49, and any other
     * type 0. The result goes to request.A.
     */
    public byte getTransactionTypeCode(SaleType type) {
        switch (type) {
            case CASH_WITHDRAWAL:
            case CASH:
            case CBWP:
                return 1;
            case PWCB:
                return 9;
            case BALANCE_ENQUIRY:
                return 49;
            default:
                return 0;
        }
    }

    /**
     * Builds the reader request for the current sale. The card mode and prompt depend on the sale
     * type, and a pending swipe overrides both; the function code, amount, sale-type codes, EMV
     * tag list and step listener are filled in from the controller.
     */
    public final wl.a_2 buildTransactionRequest(wl.a_2.b_2 listener) {
        wl.a_2 request = new wl.a_2();
        AppLog.info("Amount::::::" + controller.getAmount());
        // Removes the decimal point to get minor units: "12.50" becomes 1250. A value without a
        // point, such as "12", stays 12, and any other character makes Long.parseLong throw.
        String amount = controller.getAmount().replace(".", "");
        request.w(true);
        // Balance enquiry and cash withdrawal use mode 3 with the "Insert Card" prompt; other
        // sales use mode 7 with "Swipe/Insert/Tap".
        if(controller.getSettings() == SaleType.BALANCE_ENQUIRY ||
                controller.getSettings() == SaleType.CASH_WITHDRAWAL ){
            request.z((byte) 3);
            request.K("Insert Card");
        }else {
            request.z((byte) 7);
            request.K("Swipe/Insert/Tap");
        }
        // Comes after the sale-type choice so that it wins: a forced swipe sets mode 1 and the
        // "Swipe Card" prompt, and also shows the swipe prompt through the controller.
        if (swipeRequired) {
            request.z((byte) 1);
            controller.displayCommand("Please swipe card");
            request.K("Swipe Card");
        }
        request.H(5000L);
        request.O(toFunctionCode(controller.getSettings()));
        request.x(Long.parseLong(amount));
        request.I(controller.getAmount() + " " + controller.getCurrency());
        request.F((byte) 1);
        request.G((byte) 6);
        request.y( (byte)0x3C);
        request.J((byte) 1);
        request.A(getTransactionTypeCode(controller.getSettings()));
        request.B(true);
        // Setting the function code a second time replaces the null from toFunctionCode for sale
        // types without their own code.
        if (toFunctionCode(controller.getSettings()) == null) request.O( vl.o_2.FUNC_BALANCE);
        request.N(controller.getSettings().getTransactionCode());
        request.M((byte) 1);
        request.L(buildEmvTagList());
        // Steps reported during this read go to the listener passed in, which is statusListener
        // when processTransactionResult builds the request.
        request.E(listener);
        return request;
    }

    /**
     * Interface callbacks with no behaviour; the string and device arguments are ignored.
     */
    @Override
    public void b(String arg0) {

    }
    @Override
    public void d(String arg0) {

    }
    @Override
    public void a(BluetoothDevice arg0) {

    }

    /**
     * Starts a new thread for each call and does not wait for it, so callers return before the
     * work finishes and any outcome arrives through the controller.
     */
    public void runInBackground(Runnable r) {
        new Thread(r).start();
    }

    /**
     * Handles the host's reply to an online chip transaction. It turns the reply fields into one
     * TLV hex string, passes it to the reader with vl.s_2.c, reads back a fixed list of EMV tags
     * with vl.s_2.f, and merges them into the controller maps. It then picks the next step from
     * the reader's status and result.b together with the auth response code and the reply's
     * "result" field.
     */
    public void processCardData(JSONObject resp, ResponseCode type) {
        String tag91 = "";
        String tag9F26 = "";
        String dataString="";
        // Rebuild the host response fields as TLV data for the card
        if (resp.length()> 0) {
            try {
                // Each JSON key is taken as a tag and its string value as hex data. The matched
                // response-code entry and the "91" entry are held apart so they are placed ahead
                // of all other elements, whatever order the keys come in.
                Iterator<String> it = resp.keys();
                while (it.hasNext()) {
                    String s = (String) it.next();
                    String val = resp.getString(s);
                   if(s.equals("")){
                        String getResponseCode  =  resp.getString(s);
                        // The raw response code is stored on the controller before it is rewritten
                        // into TLV, and the later branches compare against it.
                        controller.setResponseCode(getResponseCode);
                        if(getResponseCode.equals("3031")){
                            val = "";
                        }
                        String TT = String.format("02", getResponseCode.length()/2);
                        tag9F26 =  s +TT+ val;
                    }else if(s.equals("91")){
                        String TT91 = String.format("", val.length()/2);
                        tag91  =  s+TT91+val;
                    } else{

                        String TT2 = String.format("", val.length()/2);
                        dataString =  dataString+ s +TT2+ val;
                    }
                }
                AppLog.debug("result+dataString::"+ tag9F26 + tag91+ dataString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // If the reply is empty, only the held-apart parts (still empty) and no other data are
            // decoded and sent.
            byte[] ic_ReportData = yl.b_2.h( tag9F26+tag91+dataString);
            List<byte[]> tlvds = new ArrayList<>();
            xl.d_2 result =
                    vl.s_2.c(true, ic_ReportData, ic_ReportData.length);
            AppLog.info("Script update value:::"+result.b);

            // Tags whose EMV values the reader should return after the script step; emvResult.b
            // holds them as one TLV byte string.
            tlvds.add(new byte[]{(byte) 0x9F, (byte) 0x26});
            tlvds.add(new byte[]{(byte) 0x95});
            tlvds.add(new byte[]{(byte) 0x5A});
            tlvds.add(new byte[]{(byte) 0x4F});
            tlvds.add(new byte[]{});
            tlvds.add(new byte[]{});
            tlvds.add(new byte[]{});
            tlvds.add(new byte[]{});
            tlvds.add(new byte[]{});
            tlvds.add(new byte[]{});
            tlvds.add(new byte[]{(byte) 0x9B});
            tlvds.add(new byte[]{(byte) 0x9C});
            tlvds.add(new byte[]{(byte) 0x8A});
            tlvds.add(new byte[]{(byte) 0x9A});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x36});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x1E});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x1A});
            tlvds.add(new byte[]{(byte) 0x82});
            tlvds.add(new byte[]{(byte) 0x84});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x37});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x35});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x34});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x02});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x03});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x06});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x12});
            tlvds.add(new byte[]{(byte) 0x9F, (byte)0x27});
            tlvds.add(new byte[]{(byte) 0x50});
            tlvds.add(new byte[]{(byte) 0xDF, (byte)0x31});
            tlvds.add(new byte[]{});

            xl.e_2 emvResult =  vl.s_2.f(tlvds, true);
            HashMap<String, String> TLVDataMap = new HashMap<String, String>();
            List tlv_data = null;
            String TAG_CARDNO = "";
            try {
                // The returned TLV bytes are parsed into uppercase tag/value pairs; when parsing
                // fails, the catch stores fallback entries, including the current auth response
                // code.
                tlv_data = TlvParser.parse(bytesToHex(emvResult.b));
                AppLog.info("List ::::" + (tlv_data != null ? tlv_data.size() : 0));

                if (tlv_data != null && !tlv_data.isEmpty()) {
                    for (TlvItem ksn : (List<TlvItem>) tlv_data) {
                        TLVDataMap.put(ksn.tag.toUpperCase(Locale.getDefault()), ksn.value.toUpperCase());
                    }
                }
                TLVDataMap.put("", TLVDataMap.remove(""));

                byte[] stream = emvResult.b;
                // The full hex of the returned tags is kept so it can be encrypted as card data on
                // the error paths below.
                TAG_CARDNO = bytesToHex(stream);
            } catch (Exception e) {
                TLVDataMap.put("", "");
                TLVDataMap.put("", controller.getAuthResponseCode());
            }
            // The parsed tags go both into the account map and into the existing result map, so
            // handleTcResponse and the checks below can read them.
            controller.putAccountMap(TLVDataMap);
            controller.getResultMap().putAll(TLVDataMap);
            AppLog.info("Controller Transaction MAP :::" + controller.getResultMap().keySet());
            AppLog.info("R Data : =" + emvResult);

            // A reader error skips every branch on result.b and publishes a failure after storing
            // the encrypted tag data.
            if (result.a.equals(vl.b_2.NOERROR)) {
                if (result.b.equals(vl.e_2.SUCC)) {
                    // On approval ("3030") with a "success" result the card's outcome goes through
                    // handleTcResponse; approval without "success" sends the TC update directly;
                    // anything else is published as a failure showing the controller's message.
                    if (controller.getAuthResponseCode().equals("3030")&& "success".equalsIgnoreCase(controller.getResponseHolder().getJson
                            ().getString("result"))) {
                        controller.displayCommand("Processing...");
                        AppLog.info("controller.getTranscationMap()" + controller.getResultMap().keySet());
                        controller.getResultMap().put("tcResult", "1");
                        handleTcResponse();
                    } else if (controller.getAuthResponseCode().equals("3030")
                            && !"success".equalsIgnoreCase(controller.getResponseHolder().getJson().getString("result"))) {
                        controller.startRequest(AppContext.TransactionType.UPDATE_TC);
                    } else {
                        controller.displayCommand("Processing...");
                        AppLog.info("controller.getTranscationMap()" + controller.getResultMap().keySet());
                        controller.getResultMap().put("tcResult", "0");
                        controller.getResultMap().put("", controller.getAuthResponseCode());
                        if ("3937".equalsIgnoreCase(controller.getAuthResponseCode())) {
                           controller.publishResult("onRequestTransactionResult---else"
                                    , false, "", controller.lookupMessage("") + "\n" + controller.getDisplayText(),
                                    "", "", null);
                        } else {
                            controller.publishResult("onRequestTransactionResult---3937 else", false, "", controller.lookupMessage("") + "\n" +controller.getDisplayText(),
                                    "", "", null);
                        }
                    }
                } else if (result.b.equals(vl.e_2.GAC2_AAC)) {
                    controller.publishResult("Fail mp63", false, "", "by card",
                            "", controller.getAmount(), controller.getTransactionTag()!=null?new JSONObject(controller.getTransactionTag()):null);

                    if (controller.getAuthResponseCode().equals("3030")&& "success".equalsIgnoreCase(controller.getResponseHolder().getJson().getString("result"))) {
                        TLVDataMap.put("tcResult", "0");
                        controller.putAccountMap(TLVDataMap);
                        controller.startRequest(AppContext.TransactionType.UPDATE_TC);
                    } else {
                        controller.publishResult("Fail mp63", false, "", controller.getDisplayText(),
                                "", controller.getAmount(), controller.getTransactionTag()!=null?new JSONObject(controller.getTransactionTag()):null);
                    }
                }  else if (result.b.equals(vl.e_2.GOTOONLINE)) {
                    controller.publishResult("Fail mp63", false, "", controller.getDisplayText(),
                            "", controller.getAmount(), controller.getTransactionTag()!=null?new JSONObject(controller.getTransactionTag()):null);
                } else if (result.b.equals(vl.e_2.GOTOSTRIPE)) {
                    controller.setFallback(true);
                    pendingMessage = pendingMessage + "Please swipe card now.";
                    swipeRequired = true;
                    controller.displayCommand("Unsupported chip card ");
                    swipeRequired = true;
                    processTransactionResult();
                } else if (result.b.equals(vl.e_2.FAIL) || result.b.equals(vl.e_2.REJECT)) {
                    // When the looked-up result-map entry is "00": a missing or "0" output text
                    // publishes DECLINED3; an auth code of "3030" sends the TC update; a non-empty
                    // auth code publishes DECLINED1; and an empty or missing one publishes
                    // DECLINED2.
                    if (controller.getResultMap().containsKey("") && controller.getResultMap().get("").equals("00")) {
                        controller.getResultMap().put("tcResult", "0");
                        AppLog.info("transaction id" + controller.getOutputText());
                        if (controller.getOutputText() == null || "0".equals(controller.getOutputText())) {
                            controller.publishResult("DECLINED3", false, "",
                                    controller.lookupMessage("") + "by card.", "", "", controller.getTransactionTag()!=null?new JSONObject(controller.getTransactionTag()):null);
                        }
                        else  if(controller.getAuthResponseCode()!=null && "3030".equals(controller.getAuthResponseCode())){
                            controller.sendTransaction(AppContext.TransactionType.UPDATE_TC, "Please wait&#8230;");
                        }else if (controller.getAuthResponseCode() != null && !"".equals(controller
                                .getAuthResponseCode())) {
                            controller.publishResult("DECLINED1", false, "", controller.lookupMessage("") + "\n" + controller.getDisplayText(),
                                    "", "", new JSONObject(controller.getTransactionTag()));
                        } else {
                            controller.publishResult("DECLINED2", false, "", controller.lookupMessage("") + "\n" + controller.getDisplayText(),
                                    "", "", new JSONObject(controller.getTransactionTag()));
                        }
                    } else {
                        // Without that "00" entry, FAIL and REJECT follow the same approval checks
                        // as the SUCC branch above.
                        if (controller.getAuthResponseCode().equals("3030")&& "success".equalsIgnoreCase(controller.getResponseHolder().getJson().getString("result"))) {
                            controller.displayCommand("Processing...");
                            AppLog.info("controller.getTranscationMap()" + controller.getResultMap().keySet());
                            controller.getResultMap().put("tcResult", "1");
                            handleTcResponse();
                        } else if (controller.getAuthResponseCode().equals("3030")
                                && !"success".equalsIgnoreCase(controller.getResponseHolder().getJson().getString("result"))) {
                            controller.startRequest(AppContext.TransactionType.UPDATE_TC);
                        } else {
                            controller.displayCommand("Processing...");
                            AppLog.info("controller.getTranscationMap()" + controller.getResultMap().keySet());
                            controller.getResultMap().put("tcResult", "0");
                            controller.getResultMap().put("", controller.getAuthResponseCode());
                            if ("3937".equalsIgnoreCase(controller.getAuthResponseCode())) {
                                controller.publishResult("onRequestTransactionResult---else"
                                        , false,  "",  controller.lookupMessage("") + "\n" +  controller.getDisplayText(), "", "",  null);
                            } else {
                                controller.publishResult("onRequestTransactionResult---3937 else", false,
                                        "", controller.lookupMessage("") + "\n" + controller.getDisplayText(), "", "", null);
                            }
                        }
                    }
                } else {
                    // Any other result.b stores the encrypted tag data, then sends the TC update
                    // when the auth code is "3030" and publishes a failure otherwise.
                    controller.setEncryptedCardData("" + AesHelper.encrypt(controller
                            .getEncryptionKey(), TAG_CARDNO));
                    if (controller.getAuthResponseCode() != null && "3030".equals(controller.getAuthResponseCode())) {
                        TLVDataMap.put("tcResult", "0");
                        controller.putAccountMap(TLVDataMap);
                        controller.startRequest(AppContext.TransactionType.UPDATE_TC);
                    } else {
                        controller.publishResult("Fail mp63", false, "",controller.getDisplayText(),
                                "", controller.getAmount(), controller.getTransactionTag()!=null?new JSONObject(controller.getTransactionTag()):null);
                    }
                }
            } else {
                controller.setEncryptedCardData("" + AesHelper.encrypt(controller
                        .getEncryptionKey(), TAG_CARDNO));
                controller.publishResult("Fail mp63", false, "", controller.getDisplayText(),
                        "", controller.getAmount(), controller.getTransactionTag()!=null?new JSONObject(controller.getTransactionTag()):null);
            }
        } catch (  NullPointerException npe){
            new ErrorReporter(npe, "Reader Exception", controller);
        } catch (Exception e) {
            new ErrorReporter(e, "Reader Exception", controller);
        }
    }

    /**
     * Runs the key-injection request as an AsyncTask: onPreExecute and onPostExecute run on the
     * main thread and doInBackground on a worker thread. Must be started after checkDeviceStatus
     * has set serialNumber and publicKey.
     */
    public class KeyInjectionTask extends AsyncTask<Void, Void, String> {

        @Override
        public String doInBackground(Void... arg0) {
            return sendKeyInjectionRequest();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            controller.displayCommand("Please Wait");
        }

        @Override
        public void onPostExecute(String result) {
            AppLog.debug("KeyInjection Result:" + result);
            super.onPostExecute(result);
            if (result!=null) {
                // The "success" check is a plain substring match on the raw body before any JSON
                // parsing; a body that contains the word but is not valid JSON, or has no
                // "envelope" field, ends in the JSONException branch.
                if (result.contains("success")) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        controller.displayCommand("Updating Keys..");
                        String respEnvolope = jsonObj.getString("envelope");
                        // Only an envelope that passes checkRkiResponse continues provisioning
                        // with downloadAids, which then leads to injectPublicKeys.
                        if (checkRkiResponse(respEnvolope)) {
                            controller.displayCommand("key has been injected successfully");
                            downloadAids();
                        } else {
                            controller.publishResult("", false, "", "Key Injection Failed", "", "", null);
                        }
                    } catch (JSONException e) {
                        controller.publishResult("MP63 RKI Exception", false, "", "Key Injection Failed", "",
                                "", null);
                        AppLog.debug("Exception message: " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    controller.publishResult("", false, "", "Key Injection Failed", "", "", null);
                }
            } else {
                // A null body means sendKeyInjectionRequest caught an exception, so the user is
                // told to check the connection.
                controller.publishResult("MP63 result null", false, "", "Check Internet Connection", "", "", null);
            }
        }
    }

    /**
     * Adapter that feeds the firmware asset to the reader: a and b pass through to the wrapped
     * stream, and c shows block progress. It does not close the stream.
     */
    public class FirmwareStream implements vl.v_2 {
        public InputStream inputStream;

        public FirmwareStream(InputStream inputStream2) {
            this.inputStream = inputStream2;
        }

        @Override
        public int a() throws IOException {
            return this.inputStream.available();
        }

        @Override
        public int b(byte[] buffer, int index, int count) throws IOException {
            // Reads up to count bytes into buffer starting at index and returns how many were
            // read, or -1 once the asset is used up.
            return this.inputStream.read(buffer, index, count);
        }

        @Override
        public void c(int currentBlockIndex, int count) {
            // The second argument is printed first: c(3, 10) shows "Upgrading...10/3".
            controller.displayCommand("Upgrading..." + count + "/" + currentBlockIndex);
        }
    }
}
