/*
 * Turns card-reader callbacks from ConfigCallback.Listener into calls on the PosApplication held
 * in context. Results are published with message codes, numeric handler messages drive the next
 * step, and card data is collected into the account map as tag-to-value strings. A run usually
 * starts when onQposIdResult passes the reader id to processDirectSale, which either starts an EMV
 * application update or sends a handler message. onRequestSetAmount then starts a payment or
 * inquiry on posDevice, and onDoTradeResult branches on how the card was read. Chip data arrives
 * later through onRequestOnlineProcess, onRequestBatchData and onRequestTransactionResult, which
 * parse TLV data into the same map; sendTlvData encodes a host response back to the reader.
 */
package app.pos;

import com.dravabex.R;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import b9.TlvItem;
import b9.TlvParser;
import vpos.ConfigCallback;

/**
 * Most callbacks here have empty bodies, so only the ones with code react to the reader. State
 * kept in fields such as statusMessage, swipeOnly and amount carries over from one callback to the
 * next, so a later event sees what an earlier event left behind.
 */
public class PosTransactionListener implements ConfigCallback.Listener {

    /**
     * These two keys are written into the decoded map in the tap branch of onDoTradeResult. The
     * swipe branch writes the same literal strings directly, except for the swipe-only mode
     * override, which uses transactionModeKey.
     */
    public final String terminalTxnResultKey = "terminalTxnResult";
    public final String transactionModeKey = "transactionMode";
    public final String modeCodeOne = "1";
    public final String modeCodeTwo = "2";
    public final String modeCodeThree = "3";
    public final String modeCodeFour = "4";
    public final String modeCodeSix = "6";
    public final String modeCodeSeven = "7";
    public final String pinModeOne = "1";
    public final String pinModeTwo = "2";
    public final String pinModeThree = "3";
    public final String pinModeZero = "0";
    /**
     * getInstance sets this once and never replaces it. Later getInstance calls return the first
     * listener with its first context, device and activity, and ignore the arguments they pass.
     */
    public static PosTransactionListener instance;
    /**
     * Nearly every outcome goes through this object: publishResult for user-visible results,
     * sendHandlerMessage for numeric step codes, and putAccountMap or getResultMap for the tag map
     * shared across callbacks.
     */
    public PosApplication context;
    public Context appContext;
    public ConfigCallback posDevice;
    public Activity activity;
    /**
     * Built by onRequestSetAmount and resetAmount as getAmount plus getLastTerminalState,
     * formatted with getStan decimal places. For example, 100.5 plus 0 with two places gives
     * "100.50". onRequestSetAmount checks its length before starting a payment.
     */
    public String amount;
    public enum ConnectionType {
        BLUETOOTH, AUDIO, UART
    }
    public String listenerName = "MyPosListener";
    /**
     * Overwritten by several callbacks and appended to in onRequestTransactionResult. onError
     * reads it back by text, so an error code with no branch there reuses whatever message an
     * earlier event left.
     */
    public String statusMessage = "";
    public ConnectionType connectionType = ConnectionType.BLUETOOTH;
    /**
     * Each of these codes has two uses: it is sent as a handler message, and it is stored as the
     * "PINStatus" string in the decoded map. onReturnGetPinResult compares that stored string with
     * pinRequestCode to decide whether to ask for the PIN again.
     */
    public int noPinRequestCode = 1005;
    public int pinRequestCode = 1006;
    /**
     * processDirectSale replaces this with an empty list before it calls an update method, so on
     * that path setSupportedCards receives exactly the two entries that method adds. Calling an
     * update method again without that reset appends two more entries to the same list.
     */
    public ArrayList<String> emvAidList = new ArrayList<>();
    /**
     * Set to true on every fallback path that restarts reading for a swipe, and cleared only by
     * resetAmount. In the swipe branch of onDoTradeResult it switches transactionMode to "3" for
     * service codes starting with 2 or 6.
     */
    public boolean swipeOnly;
    /**
     * isExpiryDateValid builds strings such as "31-12-1" for this pattern, and isCardNotExpired
     * parses both the expiry and today with it. The parse errors only reach that method's
     * ParseException handler.
     */
    public SimpleDateFormat expiryDateFormat = new SimpleDateFormat("yy-MM-dd");

    public String nfcLog;

    /**
     * The listener is created on the first call only. No locking is shown around the null check.
     */
    public static PosTransactionListener getInstance(Context context, PosApplication controller, ConfigCallback click, Activity activity) {
        if (instance == null) {
            instance = new PosTransactionListener(context, controller, click, activity);
        }
        return instance;
    }

    /**
     * The controller argument is stored as context and the Android context as appContext.
     * connectionType is set to BLUETOOTH again, the same value the field initializer gives.
     */
    public PosTransactionListener(Context context, PosApplication controller, ConfigCallback posDevice, Activity activity) {
        this.context = controller;
        this.activity = activity;
        this.appContext = context;
        this.posDevice = posDevice;
        this.connectionType = ConnectionType.BLUETOOTH;
    }

    @Override
    public void onRequestNoQposDetected() {
        // Reports a missing reader as a failed result with code MD19 and the message looked up for
        // that code. Empty strings fill the other text slots and no JSON object is attached.
        context.publishResult("onRequestNoQposDetected", Boolean.FALSE, "MD19", context.lookupMessage("MD19"), "", "", null);
    }

    @Override
    public void onRequestQposConnected() {
        // In Bluetooth mode the empty branch falls through to 1022. Outside Bluetooth mode, an EMI
        // enquiry also ends at 1022 and any other sale sends 1021 and returns early, so exactly
        // one message is sent on every path that does not throw.
        try {
            if (context.isBluetoothMode()) {
            } else {
                if (!context.isEmi()) {
                    AppLog.debug("Is EMI enquiry : false");
                    context.sendHandlerMessage(1021);
                    return;
                } else {
                    AppLog.debug("Is EMI enquiry : true");
                }
            }
            context.sendHandlerMessage(1022);
        } catch (Exception e) {
            new ErrorReporter(e, "onRequestQposConnected", context);
        }
    }

    @Override
    public void onRequestSelectEmvApp(ArrayList<String> arg0) {
        AppLog.debug("onRequestSelectEmvApp--------------");
        // The list is copied into an array for the selection dialog. An empty list gives an empty
        // array, and the dialog is still shown.
        String[] appNameList = new String[arg0.size()];
        for (int i = 0; i < appNameList.length; i++) {
            appNameList[i] = arg0.get(i);
        }
        context.displayCommand("Select App..");
        context.showSelectionDialog(appNameList, this.appContext);
    }

    @Override
    public void onRequestIsServerConnected() {
    }

    @Override
    public void onRequestFinalConfirm(boolean serverConnected) {
        // While the EMV application list is being updated, cash withdrawal and balance enquiry send
        // 1023 and leave the updating flag set. Other sales send 1022 for EMI or 1021 otherwise, then
        // clear the flag.
        if (context.isTipAllowed()) {
            if (context.getSettings().equals(SaleType.CASH_WITHDRAWAL) || context.getSettings().equals(SaleType.BALANCE_ENQUIRY)) {
                context.sendHandlerMessage(1023);
                return;
            }
            if (context.isEmi()) {
                context.sendHandlerMessage(1022);
            } else {
                AppLog.debug("Is EMI enquiry : false");
                context.sendHandlerMessage(1021);
            }
            context.setEmvUpdating(false);
        } else {
            // The boolean is joined as text onto the device name, so a device named "P1" with a
            // connected server yields the terminal id "P1true". 1021 is then sent whatever the
            // connection state.
            context.setTerminalId(context.getDeviceName() + serverConnected);
            context.sendHandlerMessage(1021);
        }
    }

    @Override
    public void onQposIdResult(Hashtable<String, String> posIdTable) {
        String posId;
        // A missing "posId" becomes an empty string. processDirectSale then compares settlement
        // markers against the bare prefix or an empty name.
        if (posIdTable.get("posId") == null) {
            posId = "";
        } else {
            posId = posIdTable.get("posId");
        }
        AppLog.debug("onQposIdResult :--------------------" + posId);
        context.setPosId(posId);
        processDirectSale(posId);
    }

    @Override
    public void onRequestUpdateKey(String result) {
    }

    @Override
    public void onRequestUpdateIPEK(String data) {

    }

    @Override
    public void onRequestUpdateKeyResult(boolean result, String keyData) {
    }

    @Override
    public void onRequestTime() {
        // The 14-digit year-to-second stamp uses the default locale and time zone, and it is
        // pushed to the reader straight away.
        String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        posDevice.setDateTime(dateTime);
    }

    @Override
    public void onRequestDisplay(ConfigCallback.DisplayState state) {
        AppLog.debug("onRequestDisplay :--------------------" + state);
        // Clear-display, please-wait and try-another-interface states are accepted but change
        // nothing. Each other listed state maps to one display action, and states not listed are
        // ignored.
        if (state == ConfigCallback.DisplayState.CLEAR_DISPLAY_MSG || state == ConfigCallback.DisplayState.PLEASE_WAIT) {

        } else if (state == ConfigCallback.DisplayState.REMOVE_CARD) {
            posDevice.showRemoveCard();
        } else if (state == ConfigCallback.DisplayState.TRY_ANOTHER_INTERFACE) {

        } else if (state == ConfigCallback.DisplayState.PROCESSING) {
            context.displayCommand("Processing...");
        } else if (state == ConfigCallback.DisplayState.INPUT_PIN_ING || state == ConfigCallback.DisplayState.INPUT_OFFLINE_PIN_ONLY) {
            context.displayCommand("Enter PIN..");
        } else if (state == ConfigCallback.DisplayState.MAG_TO_ICC_TRADE) {
            context.displayCommand("Insert card");
        }
    }

    @Override
    public void onRequestUpdateWorkKeyResult(ConfigCallback.UpdateInformationResult updateInformationResult) {

    }

    @Override
    public void onRequestWaitingUser() {
        String message;
        // The chosen prompt is also kept in statusMessage, so a later onError with no matching
        // branch would reuse this text.
        if (context.isChipUnsupported()) {
            message = "Unsupported chip... Please swipe card";
        } else {
            message = "Please insert/swipe/tap card now.";
        }
        statusMessage = message;
        context.displayCommand(message);
    }

    @Override
    public void onBluetoothBonded() {

    }

    @Override
    public void onBluetoothConnecting() {

    }

    @Override
    public void onBluetoothBondFailed() {

    }

    @Override
    public void onRequestCalculateMac(String calMac) {
    }

    @Override
    public void onRequestSignatureResult(byte[] arg0) {
    }

    @Override
    public void onRequestQposDisconnected() {
        AppLog.debug("onRequestQposDisconnected--------------");
        // Reports a disconnect the same way as a missing reader, but with code MD43.
        context.publishResult("onRequestQposDisconnected", Boolean.FALSE, "MD43", context.lookupMessage("MD43"), "", "", null);
    }

    @Override
    public void onRequestTransactionLog(String transactionlog) {
    }

    @Override
    public void onRequestOnlineProcess(String tlv) {
        try {
            Map<String, String> trackDataMap = new HashMap<>();
            // The TLV is uppercased before decoding. The encrypted track 2 and its KSN are kept
            // under DFAE02 and DFAE03 before any card tags are merged in.
            Hashtable<String, String> decodeData = posDevice.decodeTrack(tlv.toUpperCase(Locale.getDefault()));
            trackDataMap.put("DFAE02", decodeData.get("encTrack2"));
            trackDataMap.put("DFAE03", decodeData.get("trackksn"));
            trackDataMap.put("serviceCode", decodeData.get("serviceCode"));
            AppLog.info("Service code:::::::::::::: Online process" + decodeData.get("serviceCode"));

            // Asks the reader to decode a fixed tag list, with 37 as the count argument. Its "tlv"
            // output is joined in front of the ICC data further down.
            Hashtable<String, String> decodeData1 = posDevice.decodeData(0, 37, "005A0095009A008A009C008200849F1A9F1E0050004F009B5F2A5F205F285F3000575F245F349F029F039F069F079F089F099F109F119F129F1C9F269F279F339F349F359F369F379F41");
            // The expiry check runs before the BIN check, and each publishes its own code and
            // shows a card error. Both helpers return true while a network is available, so these
            // rejections only happen offline.
            if (!isExpiryDateValid(decodeData.get("expiryDate"))) {
                context.publishResult("Card Validation", Boolean.FALSE, "MD65", context.lookupMessage("MD65"), "NA", context.getAmount(), null);
                posDevice.showCardError();
                return;
            }
            String maskedPan = decodeData.get("maskedPAN");
            AppLog.info("Service code:::::::::::::: Online process 2" + decodeData.get("serviceCode"));
            // The BIN is the first six characters of the masked PAN. A null or shorter PAN makes
            // this throw, and the catch reports the exception through ErrorReporter instead of
            // publishing a result.
            if (!isBinSupported(maskedPan.substring(0, 6))) {
                context.publishResult("Bin check", Boolean.FALSE, "MD57", context.lookupMessage("MD57"), "", context.getAmount(), null);
                posDevice.showCardError();
                return;
            }

            String cardTrackData = (decodeData1.get("tlv") + decodeData.get("iccdata"));
            // Each parsed node is stored under its uppercased tag with an uppercased value. A tag
            // that appears twice keeps the value of the later node in the list, and a null or
            // empty list adds nothing.
            List<TlvItem> nodeList = TlvParser.parse(cardTrackData);
            if (nodeList != null && !nodeList.isEmpty()) {
                for (TlvItem node : nodeList) {
                    trackDataMap.put(node.tag.toUpperCase(Locale.getDefault()), node.value.toUpperCase());
                }
            }
            AppLog.debug("inside onRequestOnlineProcess--");
            // The CVM result must be present with at least six characters, otherwise the
            // substrings throw and land in the catch. A first byte of "02" or "42" adds the PIN
            // block and PIN KSN from the track decode.
            String cvmFromCard = trackDataMap.get("9F34");
            AppLog.info("CVM----------" + cvmFromCard);

            String byte1 = cvmFromCard.substring(0, 2);
            String byte2 = cvmFromCard.substring(2, 4);
            String byte3 = cvmFromCard.substring(4, 6);
            AppLog.debug("byte1: " + byte1 + " controller.getResponseCode(): " + context.getTransactionTag());
            if ((cvmFromCard.startsWith("02")) || (cvmFromCard.startsWith("42"))) {
                trackDataMap.put("DFAE04", decodeData.get("pinBlock"));
                trackDataMap.put("DFAE05", decodeData.get("pinKsn"));
                trackDataMap.put("maskedPAN", decodeData.get("maskedPAN"));
                AppLog.info("MASKED PAN::::::" + decodeData.get("maskedPAN"));
            }
            // The masked PAN is stored whether or not the CVM branch ran, so the PIN branch's own
            // put of it has no extra effect.
            trackDataMap.put("maskedPAN", decodeData.get("maskedPAN"));
            context.setCardNumber(trackDataMap.get("5A"));
            // An online chip transaction is marked with result "1" and mode "1". Swipe and tap
            // paths in onDoTradeResult use "0" and "2", so these values tell later code which path
            // filled the map.
            trackDataMap.put("terminalTxnResult", "1");
            trackDataMap.put("transactionMode", "1");
            // The map has to be stored before handleTransaction is called, because the controller
            // reads the transaction data from the account map.
            context.putAccountMap(trackDataMap);
            context.handleTransaction();
        } catch (Exception e) {
            new ErrorReporter(e, "  onRequestOnlineProcess", context);
        }
    }

    @Override
    public void onRequestDeviceScan() {
    }

    @Override
    public void onRequestUpdateTerminalTime(String s) {

    }

    @Override
    public void onRequestBatchData(String tlv) {
        try {
            if (context.isBluetoothMode()) {
                // In Bluetooth mode the TLV is read as three length-prefixed fields, each with a
                // two-hex-digit length counted in characters, not bytes. For "04ABCD" + "02EF" +
                // "06313233": the first length is 4, so tag_ff01 is "ABCD"; the next length is 2,
                // so the second field is "EF"; the last length is 6, so track 2 is "313233", which
                // hexToAscii then converts.
                int i = context.hexToDecimalDouble(tlv.substring(0, 2)) + 2;
                String tag_ff01 = tlv.substring(2, i);
                int i2 = i + 2;
                int i3 = i2 + context.hexToDecimalDouble(tlv.substring(i, i2));
                String track2Length = tlv.substring(i2, i3);
                int i4 = i3 + 2;
                int i5 = i4 + context.hexToDecimalDouble(tlv.substring(i3, i4));
                String track2AfterDecode = tlv.substring(i4, i5);
                String track2 = context.hexToAscii(track2AfterDecode);

                String secretKey = context.getSecretKey().substring(0, 10) + "<KEY_SUFFIX>";

                JSONObject obj = new JSONObject();
                try {
                    obj.put("result", true);
                    // The card number is sent only as CryptoUtil.sha512Hex of the track 2 text.
                    // The first six characters go out as cardBin only when the track is longer
                    // than six characters.
                    obj.put("cardNo", CryptoUtil.sha512Hex(track2));
                    if (track2 != null && track2.length() > 6) {
                        obj.put("cardBin", track2.substring(0, 6));
                    }
                    AppLog.debug("Card Number Encrypted :::::: " + CryptoUtil.sha512Hex(track2));
                    context.publishResult("onGetCardNoResult", Boolean.TRUE, "NA", "NA", "", "", obj);
                } catch (JSONException e1) {
                    AppLog.error(e1);
                }
            } else {
                // For an EMI enquiry, a terminal serial that is empty or fails isValidCardNumber
                // sets the running flag and sends 1022. A valid one goes straight to
                // handleValidTransaction with the current result map and returns without 1022.
                if (context.isEmi()) {
                    context.parseTlvData(tlv);
                    AppLog.info("card number status : " + context.isValidCardNumber(context.getTerminalSerial()));
                    if (context.getTerminalSerial().equals("") || !context.isValidCardNumber(context.getTerminalSerial()))
                        context.setRunning(true);
                    else {
                        context.handleValidTransaction(context.getResultMap());
                        return;
                    }
                    context.sendHandlerMessage(1022);
                    return;
                }
                AppLog.info("ICC transaction ends");
                // The reader TLV is parsed together with a decode of a fixed tag list, with 29 as
                // the count argument. Tags and values are uppercased, and a duplicate tag keeps
                // the later node's value.
                Hashtable<String, String> decodeData = posDevice.decodeData(0, 29, "005A0095009A008A009B009C008200849F1A9F1E0050004F5F2A5F205F285F3000575F245F349F029F039F069F129F269F279F339F349F359F36");
                Map<String, String> tlvData = new HashMap<>();
                List<TlvItem> nodeList = TlvParser.parse(tlv + decodeData.get("tlv"));
                if (nodeList != null && !nodeList.isEmpty()) {
                    for (TlvItem node : nodeList) {
                        tlvData.put(node.tag.toUpperCase(Locale.getDefault()), node.value.toUpperCase());
                    }
                }

                // move the DF31 value to 9F5B
                String df31 = tlvData.remove("DF31");
                // DF31 is removed even when it is absent. In that case 9F5B is stored with a null
                // value, which HashMap accepts. The same map object then becomes both the account
                // map and the parameter map.
                tlvData.put("9F5B", df31);
                context.putAccountMap(tlvData);
                context.setParameterMap(tlvData);
            }
        } catch (Exception e) {
            new ErrorReporter(e, " onRequestBatchData", context);
        }
    }

    @Override
    public void onLcdShowCustomDisplay(boolean arg0) {
    }

    @Override
    public void onRequestSetMasterKey(String key) {
    }

    @Override
    public void onRequestSetPin() {


    }

    @Override
    public void onRequestStartCountdown() {

    }

    @Override
    public void onRequestDeviceFound(BluetoothDevice bt) {

    }

    @Override
    public void onRequestUpdatePinKey(String key) {
    }

    @Override
    public void onRequestGetPin(boolean arg0, String arg1) {
    }

    @Override
    public void onRequestClearDisplay() {
    }

    @Override
    public void onRequestSetAmount() {
        // The receipt number goes to the reader before the amount is worked out, so it is set even
        // when the amount is later rejected with MD36.
        posDevice.setReceiptNumber(context.getReceiptNumber());
        // The decimal places come from getStan, and getLastTerminalState is added to the amount.
        // Both strings must parse as numbers at this point, or the parse throws out of this
        // method.
        amount = String.format("%." + context.getStan() + "f", Double.parseDouble(context.getAmount()) + Double.parseDouble(context.getLastTerminalState()));
        AppLog.info("Controller Amount : " + context.getAmount());
        AppLog.info("Amount :: " + amount);
        // Code "30" starts an inquiry with the amount's digits taken as a Long, which drops
        // leading zeros: "0.50" becomes "050" and then "50". The cashback argument is a fixed
        // string of twelve zeros.
        if (context.getSettings().getCode().equalsIgnoreCase("30")) {
            posDevice.startInquiry(String.valueOf(Long.parseLong(context.getAmount().replace(".", ""))), "000000000000", context.getIssuerName(), ConfigCallback.TradeType.INQUIRY, false);
        } else if (!(amount.length() > 9 || amount.length() == 0)) {
            if (context.getSettings().getCode() == "01") {
                // Cash and goods payments send the formatted amount with the dot removed, so
                // "100.50" is sent as "10050" with an empty cashback field.
                posDevice.startPayment(String.valueOf(amount.replace(".", "")), "", context.getIssuerName(), ConfigCallback.TradeType.CASH);
            } else if (context.getSettings().getCode() == "20") {
                // A refund sends the digits of getAmount and, as the second argument, the digits
                // of getLastTerminalState, reading "NA" as "0.00". For example "NA" becomes "000",
                // then the Long 0, then "0".
                posDevice.startPayment(String.valueOf(Long.parseLong(context.getAmount().replace(".", ""))), String.valueOf(Long.parseLong((context.getLastTerminalState().equals("NA") ? "0.00" : context.getLastTerminalState()).replace(".", ""))), context.getIssuerName(), ConfigCallback.TradeType.REFUND);
            } else {
                posDevice.startPayment(String.valueOf(amount.replace(".", "")), "", context.getIssuerName(), ConfigCallback.TradeType.GOODS);
            }
        } else {
            context.publishResult("onRequestSetAmount", Boolean.FALSE, "MD36", context.lookupMessage("MD36"), "", "", null);
        }
    }

    @Override
    public void onReturnApduResult(boolean arg0, String asduData, int asduDataLen) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean arg0) {

    }

    @Override
    public void onLcdShowCustomDisplay2(String text) {
    }

    @Override
    public void onReturnResetIccResult(String arg0) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean arg0, String ksn, String atr, int atrLen) {
    }

    @Override
    public void onReturnPowerOnNfcResult(boolean arg0, String ksn, String atr, int atrLen) {
    }

    @Override
    public void onReturnCustomConfigResult(boolean result, String config) {
    }

    @Override
    public void onRequestClearKeysResult(ConfigCallback.KeyType keyType, String data, ConfigCallback.KeyError clearresult) {
    }

    @Override
    public void onRequestUpdateTr31Key(String data) {

    }

    @Override
    public void onWaitingReprintOrPrint() {
    }

    @Override
    public void onRequestUpdateOfflineNAID(String s) {

    }

    @Override
    public void onReturnSignatureData(String signatureData) {

    }

    @Override
    public void onRemoveCaAttestionJsonResult(String s) {

    }



    @Override
    public void onReturnReversalData(String tlv) {
        try {
            // Reversal data is parsed the same way as the non-EMI batch path, with the same tag
            // list and the DF31 to 9F5B move. The result goes only to the account map, not to the
            // parameter map.
            Hashtable<String, String> decodeData1 = posDevice.decodeData(0, 29, "005A0095009A008A009B009C008200849F1A9F1E0050004F5F2A5F205F285F3000575F245F349F029F039F069F129F269F279F339F349F359F36");
            Map<String, String> tlvData = new HashMap<>();
            List<TlvItem> nodeList = TlvParser.parse(tlv + decodeData1.get("tlv"));
            if (nodeList != null && !nodeList.isEmpty()) {
                for (TlvItem node : nodeList) {

                    tlvData.put(node.tag.toUpperCase(Locale.getDefault()), node.value.toUpperCase());

                }
            }
            // move the DF31 value to 9F5B
            String df31 = tlvData.remove("DF31");
            tlvData.put("9F5B", df31);
            context.putAccountMap(tlvData);
        } catch (Exception e) {
            new ErrorReporter(e, " onReturnReversalData", context);
        }

    }

    @Override
    public void onRequestTransactionResult(ConfigCallback.EmvResult result) {

        try {
            // Any non-blank error code wins over the card's result: it is published and no tags
            // are merged.
            if (!"".equalsIgnoreCase(context.getErrorCode().trim())) {
                context.publishResult("setErrorCode", Boolean.FALSE, context.getErrorCode(), context.lookupMessage(context.getErrorCode()), "", "", null);
                return;
            }

            // Extract the output from card for the transaction
            AppLog.info("************** transaction map 9F5B:::::" + context.getResultMap().get("9F5B"));


            // A fresh decode of the fixed tag list, with 29 as the count argument, is taken here
            // without the raw TLV. Only a null node list is skipped; an empty list simply adds
            // nothing.
            Hashtable<String, String> decodeData1 = posDevice.decodeData(0, 29, "005A0095009A008A009B009C008200849F1A9F1E0050004F5F2A5F205F285F3000575F245F349F029F039F069F129F269F279F339F349F359F36");
            Map<String, String> tlvData = new HashMap<>();
            List<TlvItem> nodeList = TlvParser.parse(decodeData1.get("tlv"));
            if (nodeList != null) {
                for (TlvItem node : nodeList) {
                    tlvData.put(node.tag.toUpperCase(Locale.getDefault()), node.value.toUpperCase());
                }
            }

            // Set the values of tags in the transaction map
            if (context.getResultMap() == null) {
                // With no result map yet, the decoded tags become the account map. The 8A put just
                // after this relies on getResultMap returning a map once putAccountMap has run.
                context.putAccountMap(tlvData);
            } else
                context.getResultMap().putAll(tlvData);

            // 8A is overwritten with the transaction tag after the merge, so any 8A value decoded
            // from the card does not survive.
            context.getResultMap().put("8A", context.getTransactionTag());


            AppLog.info("**************" + result);
            statusMessage = "";
            String displayText = context.getDisplayText() != null ? context.getDisplayText() : "";
            // statusMessage is rebuilt from the display text, treating null as empty. Later
            // branches append their outcome to it, so a cancel message reads like "Transaction X
            // Terminated".
            statusMessage = "Transaction " + displayText + " ";
            if (result == ConfigCallback.EmvResult.APPROVED) {
                String amount = String.format("%." + context.getStan() + "f", Double.parseDouble(context.getAmount()) + Double.parseDouble(context.getLastTerminalState()));
                String approvedMessage = "Transaction Approved" + " |Please Remove Card" + "\n"
                        + "0.00" + ": INR " + amount + "\n";
                // "3030" with a "success" result marks tcResult 1 and goes on to the CVM check.
                // "3030" with any other result dispatches UPDATE_TC. Any other code marks tcResult
                // 0 and publishes MD23. The code is plain text, so no response object is attached.
                if (context.getTransactionTag().equals("3030") && "success".equalsIgnoreCase(context.getResponseHolder().getJsonObject().getString("result"))) {
                    context.displayCommand("Processing...");
                    context.getResultMap().put("tcResult", "1");
                    handleCvm();

                } else if (!context.getTransactionTag().equals("3030")) {
                    context.displayCommand("Processing...");
                    context.getResultMap().put("tcResult", "0");
                    context.getResultMap().put("8A", context.getTransactionTag());
                    // Both branches publish MD23 with the same message and display text; only the
                    // label passed to publishResult differs.
                    if ("3937".equalsIgnoreCase(context.getTransactionTag())) {
                        context.publishResult("onRequestTransactionResult---else", Boolean.FALSE, "MD23", context.lookupMessage("MD23") + "\n" + context.getDisplayText(), "", "", null);
                    } else {

                        context.publishResult("onRequestTransactionResult---3937 else", Boolean.FALSE, "MD23", context.lookupMessage("MD23") + "\n" + context.getDisplayText(), "", "", null);
                    }
                } else {
                    context.dispatchAction(AppContext.TransactionType.UPDATE_TC);
                }

            } else {
                // Fallback switches the reader to swipe-only and restarts reading without
                // publishing anything. The next card event arrives through onDoTradeResult with
                // swipeOnly now true.
                if (result == ConfigCallback.EmvResult.FALLBACK) {
                    AppLog.debug("********* inside FALLBACK:::::::::::::::;");
                    statusMessage += "Please swipe card now.";
                    swipeOnly = true;
                    posDevice.setReaderOption(ConfigCallback.ReaderOption.ONLY_SWIPE_CARD);
                    posDevice.startReading();
                } else if (result == ConfigCallback.EmvResult.TERMINATED) {
                    statusMessage += "Terminated";
                    context.getResultMap().put("tcResult", "0");
                    if ("3030".equals(context.getTransactionTag())) {
                        context.dispatchAction(AppContext.TransactionType.UPDATE_TC);
                    } else {
                        cancelTransaction(statusMessage);
                    }
                } else if (result == ConfigCallback.EmvResult.DECLINED) {
                    AppLog.debug("DECLINED----" + context.getTransactionTag());
                    statusMessage += "Transaction Declined";
                    context.getResultMap().put("tcResult", "0");
                    AppLog.info("transaction id" + context.getOutputText());

                    // A null output text or "0" publishes DECLINED3. Otherwise the tag decides:
                    // "3030" sends UPDATE_TC with a wait text, any other non-empty tag publishes
                    // DECLINED1, and an empty one publishes DECLINED2.
                    if (context.getOutputText() == null || ("0".equals(context.getOutputText()))) {
                        context.publishResult("DECLINED3", Boolean.FALSE, "MD23", context.lookupMessage("MD23") + "by card.", "", "", context.getTransactionTag() != null ? new JSONObject(context.getTransactionTag()) : null);
                    } else {
                        if (context.getTransactionTag() != null && "3030".equals(context.getTransactionTag())) {
                            context.sendTransaction(AppContext.TransactionType.UPDATE_TC, "Please wait&#8230;");
                        } else if (context.getTransactionTag() != null && !"".equals(context.getTransactionTag())) {
                            context.publishResult("DECLINED1", Boolean.FALSE, "MD23", context.lookupMessage("MD23") + "\n" + context.getDisplayText(), "", "", null);
                        } else {

                            context.publishResult("DECLINED2", Boolean.FALSE, "MD23", context.lookupMessage("MD23") + "\n" + context.getDisplayText(), "", "", null);
                        }
                    }


                } else if (result == ConfigCallback.EmvResult.CANCEL) {
                    statusMessage += "Cancel";
                    cancelTransaction(statusMessage);
                } else if (result == ConfigCallback.EmvResult.CAPK_FAIL) {
                    statusMessage += "Fail (CAPK fail)";
                    cancelTransaction(statusMessage);
                } else if (result == ConfigCallback.EmvResult.NOT_ICC) {
                    AppLog.debug("********* inside FALLBACK:::::::::::::::;");
                    context.setReady(true);
                    statusMessage += "Please swipe card now.";
                    swipeOnly = true;
                    context.displayCommand("Unsupported chip card ");
                    posDevice.setReaderOption(ConfigCallback.ReaderOption.ONLY_SWIPE_CARD);
                    posDevice.startReading();
                } else if (result == ConfigCallback.EmvResult.SELECT_APP_FAIL) {
                    AppLog.debug("********* inside FALLBACK:::::::::::::::;");
                    statusMessage += "Please swipe card now.";
                    swipeOnly = true;
                    posDevice.setReaderOption(ConfigCallback.ReaderOption.ONLY_SWIPE_CARD);
                    posDevice.startReading();
                } else if (result == ConfigCallback.EmvResult.DEVICE_ERROR) {
                    statusMessage += "Pos Error";
                    cancelTransaction(statusMessage);
                } else if (result == ConfigCallback.EmvResult.CARD_NOT_SUPPORTED) {

                    // swipeOnly is set here, but the reader option chosen allows swipe, tap or
                    // insert rather than swipe alone. The prompt still asks for a swipe.
                    swipeOnly = true;
                    posDevice.setReaderOption(ConfigCallback.ReaderOption.SWIPE_TAP_INSERT_CARD_NOTUP);
                    posDevice.startReading();
                    statusMessage += "Card not support";
                    context.displayCommand("Please swipe card now.");
                } else if (result == ConfigCallback.EmvResult.MISSING_MANDATORY_DATA) {
                    statusMessage += "DECLINED";
                    cancelTransaction(statusMessage);
                } else if (result == ConfigCallback.EmvResult.CARD_BLOCKED_OR_NO_EMV_APPS) {
                    statusMessage += "Card blocked or no EMV apps";
                    cancelTransaction(statusMessage);
                } else if (result == ConfigCallback.EmvResult.INVALID_ICC_DATA) {
                    statusMessage += "Invalid ICC data";
                    cancelTransaction(statusMessage);
                } else if (result == ConfigCallback.EmvResult.NFC_TERMINATED) {
                    statusMessage += "Terminated";
                    context.getResultMap().put("tcResult", "0");
                    cancelTransaction(statusMessage);
                }

            }
        } catch (Exception e) {
            new ErrorReporter(e, " onRequestTransactionResult", context);
        }
    }

    @Override
    public void onRequestBatchUpdate(String log) {

    }


    /**
     * Builds one TLV string from the host response. The 8A entry always goes first with a fixed
     * length of "02", and each other key gets its value's length in bytes as two uppercase hex
     * digits. For example "91" with sixteen hex characters becomes "91" + "08" + value, and "8A"
     * with "3030" becomes "8A023030". An empty response sends nothing.
     */
    public void sendTlvData(JSONObject response) {

        if (response.length() > 0) {

            try {

                Iterator<String> iterator = response.keys();
                String tlv = "";
                String tlv_8A = "";
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = response.getString(key);

                    if ("8A".equals(key)) {
                        String tag = "8A";
                        String tagLength = "02";
                        String tagVal = response.getString(key);
                        String resCode = tag + tagLength + value;

                        // The 8A value is passed to setCardExpiry as it stands. If the response
                        // has no 8A key, the string sent starts directly with the other tags.
                        context.setCardExpiry(tagVal);
                        tlv_8A = resCode;

                    } else {
                        String tag = key;
                        // The length is half the value's character count, so an odd-length value
                        // is rounded down. A value longer than 510 characters gives a length of
                        // 256 or more, which prints as three hex digits.
                        int tagLenNum = value.length() / 2;
                        String tagLength = String.format("%02X", tagLenNum);
                        String tagVal = value;

                        String resCode = tag + tagLength + tagVal;
                        tlv += resCode;
                    }

                }

                posDevice.sendTlv(tlv_8A + tlv);
            } catch (JSONException e) {
                AppLog.error(e);
            }
        }
    }

    /**
     * Clears the swipe-only flag and recomputes amount with the same formula as
     * onRequestSetAmount, so the next read starts without fallback mode.
     */
    public void resetAmount() {
        this.swipeOnly = false;
        amount = String.format("%." + context.getStan() + "f", Double.parseDouble(context.getAmount()) + Double.parseDouble(context.getLastTerminalState()));
    }


    /**
     * With no 9F34 in the result map the TC update runs directly. A first CVM byte of "1E" or
     * "5E", or the tag "3038", asks for a signature, except for sale code "20", which dispatches
     * UPDATE_TC instead. Any other CVM goes to handleUpdateTc. A CVM shorter than six characters
     * throws and is reported through ErrorReporter.
     */
    public final void handleCvm() {
        try {
            String cvmFromCard = context.getResultMap().get("9F34");
            if (cvmFromCard == null) {
                context.handleUpdateTc(AppContext.TransactionType.UPDATE_TC);
                return;
            }
            String byte1 = cvmFromCard.substring(0, 2);
            String byte2 = cvmFromCard.substring(2, 4);
            String byte3 = cvmFromCard.substring(4, 6);
            AppLog.debug("byte1: " + byte1 + " controller.getResponseCode(): " + context.getTransactionTag());
            if ((byte1.equals("1E")) || (byte1.equals("5E")) || (context.getTransactionTag().equalsIgnoreCase("3038"))) {
                if (context.getSettings().getCode().equals("20")) {
                    context.dispatchAction(AppContext.TransactionType.UPDATE_TC);
                } else {
                    context.showSignature();
                }
            } else {
                context.handleUpdateTc(AppContext.TransactionType.UPDATE_TC);
            }
        } catch (Exception e) {
            new ErrorReporter(e, " handleCVM", context);
        }
    }

    @Override
    public void onRequestDataExchange(String encrept) {


    }

    @Override
    public void onRequestHwsData(String hwsData) {


    }

    @Override
    public void onRequestSetAppData(String appData) {


    }

    /**
     * Resets the controller's transaction before publishing MD33, so anything reacting to the
     * published result already sees the reset state.
     */
    public final void cancelTransaction(String message) {
        context.resetTransaction();
        context.publishResult("cancelResult", Boolean.FALSE, "MD33", message, "NA", "NA", null);
    }

    /**
     * Publishes MD42 when offline is allowed and MD33 otherwise. Unlike cancelTransaction it does
     * not reset the transaction.
     */
    public final void cancelOnError(String message) {
        if (context.isOfflineAllowed()) {
            context.publishResult("cancelResultFromOnError", Boolean.FALSE, "MD42", message, "NA", "NA", null);
        } else {
            context.publishResult("cancelResultFromOnError", Boolean.FALSE, "MD33", message, "NA", "NA", null);
        }
    }



    @Override
    public void onDataReceived(Hashtable<String, String> decodeData) {

    }

    @Override
    public void onDoTradeResult(ConfigCallback.ResultType result, Hashtable<String, String> decodeData) {
        // Both flags are cleared for every result type before the try, so they are reset even when
        // a branch later throws.
        context.isCancelled = false;
        context.setReadyState(false);
        try {
            AppLog.debug("inside onDoTradeResult-----" + result);
            Map<String, String> tempMap = new HashMap<>();
            if (result == ConfigCallback.ResultType.NONE) {
                statusMessage = "No card detected. Please insert or swipe card again and press check card.";
                cancelTransaction(statusMessage);
            } else if (result == ConfigCallback.ResultType.ICC) {

                statusMessage = "ICC Card Inserted";
                // Cash withdrawal and balance enquiry start EMV with a forced PIN; every other
                // sale type starts it normally.
                if (context.getSettings() == SaleType.CASH_WITHDRAWAL || context.getSettings() == SaleType.BALANCE_ENQUIRY) {
                    posDevice.startEmv(ConfigCallback.StartMode.START_WITH_FORCE_PIN);
                } else {
                    posDevice.startEmv(ConfigCallback.StartMode.START);
                }
                context.displayCommand("Processing...");
            } else if (result == ConfigCallback.ResultType.NOT_ICC) {
                AppLog.debug("Unspported chip :::::::::::Not Icc card");
                statusMessage = "Card Inserted (Not ICC)";
                context.setReady(true);
                context.displayCommand("Please swipe card now.");
                swipeOnly = true;
                posDevice.setReaderOption(ConfigCallback.ReaderOption.ONLY_SWIPE_CARD);
                posDevice.startReading();
                context.displayCommand("Please swipe card now.");
            } else if (result == ConfigCallback.ResultType.BAD_SWIPE) {
                statusMessage = "Bad Swipe. Please swipe again and press check card.";
                context.displayCommand("Bad Swipe. Please swipe again and press check card.");
                posDevice.setReaderOption(ConfigCallback.ReaderOption.UNALLOWED_LOW_TRADE);
                posDevice.setReaderOption(ConfigCallback.ReaderOption.SWIPE_TAP_INSERT_CARD_NOTUP);
                posDevice.startReading();
            } else if (result == ConfigCallback.ResultType.MCR) {
                // Locals start as empty strings, so a field that a format branch never reads stays
                // "" in the text built below it.
                String formatid = "", encTrack1 = "", encTrack2 = "", encTrack3 = "", type = "", cardholderName = "", serviceCode = "", ksn = "", trackksn = "", psamId = "", posId = "", trackblock = "",
                        maskedPAN = "", expiryDate = "", pinKsn = "", partialTrack = "", pinblock = "", pinBlock = "", macblock = "", activateCode = "", encPAN = "", trackRandomNumber = "", pinRandomNumber = "";
                String maskedPanStartSix = "";

                AppLog.debug("Card Swiped:::::::");
                formatid = decodeData.get("formatID");
                // These six format IDs are handled as one group. The masked PAN must have at least
                // six characters, and the expiry check comes before the BIN check. A null formatID
                // makes the equals call throw into the catch.
                if (formatid.equals("31") || formatid.equals("40") || formatid.equals("37") || formatid.equals("17") || formatid.equals("11") || formatid.equals("10")) {
                    maskedPAN = decodeData.get("maskedPAN");
                    maskedPanStartSix = maskedPAN.substring(0, 6);//First Six digits
                    expiryDate = decodeData.get("expiryDate");

                    AppLog.debug("Expiry Date::::" + expiryDate);
                    if (!isExpiryDateValid(expiryDate)) {
                        context.publishResult("card Validation", Boolean.FALSE, "MD65", context.lookupMessage("MD65"), "NA", context.getAmount(), null);
                        posDevice.showCardError();
                        return;
                    }
                    if (!isBinSupported(maskedPanStartSix)) {
                        context.publishResult("Bin check", Boolean.FALSE, "MD57", context.lookupMessage("MD57"), "", context.getAmount(), null);
                        posDevice.showCardError();
                        return;
                    }

                    cardholderName = decodeData.get("cardholderName");

                    serviceCode = decodeData.get("serviceCode");
                    AppLog.info("Service code::::::::::::::" + serviceCode);

                    trackblock = decodeData.get("trackblock");
                    psamId = decodeData.get("psamId");
                    posId = decodeData.get("posId");
                    pinblock = decodeData.get("pinblock");
                    macblock = decodeData.get("macblock");
                    activateCode = decodeData.get("activateCode");

                    trackRandomNumber = decodeData.get("trackRandomNumber");
                    String cardType = "Card Swiped:" + "Format ID: " + formatid + "\n";

                    cardType += "Masked PAN: " + maskedPAN + "\n";
                    cardType += "Expiry Date: " + expiryDate + "\n";
                    cardType += "Cardholder Name:  " + cardholderName + "\n";
                    cardType += "Service Code:  " + serviceCode + "\n";
                    cardType += "trackblock: " + trackblock + "\n";
                    cardType += "psamId: " + psamId + "\n";
                    cardType += "posId: " + posId + "\n";
                    cardType += "pinBlock: " + pinblock + "\n";
                    cardType += "macblock: " + macblock + "\n";
                    cardType += "activateCode: " + activateCode + "\n";
                    cardType += "trackRandomNumber: " + trackRandomNumber + "\n";

                } else if (formatid.equals("FF")) {
                    // The "FF" format skips the expiry and BIN checks and leaves maskedPanStartSix
                    // empty, so the BIN-based PIN decision further down gets no BIN.
                    type = decodeData.get("type");

                    encTrack1 = decodeData.get("encTrack1");
                    encTrack2 = decodeData.get("encTrack2");
                    encTrack3 = decodeData.get("encTrack3");

                    String cardType = "Card Swiped:" + "cardType: " + type + "\n";
                    cardType += "track_1: " + encTrack1 + "\n";
                    cardType += "track_2: " + encTrack2 + "\n";
                    cardType += "track_3: " + encTrack3 + "\n";

                } else {
                    maskedPAN = decodeData.get("maskedPAN");
                    // In this branch a masked PAN shorter than ten characters is refused with
                    // "Invalid card." through cancelTransaction before any other check.
                    if (maskedPAN.length() < 10) {
                        cancelTransaction("Invalid card.");
                        return;
                    }
                    maskedPanStartSix = maskedPAN.substring(0, 6);//First Six digits

                    type = "Card Swiped:";
                    type += "bin : " + maskedPanStartSix;

                    expiryDate = decodeData.get("expiryDate");
                    AppLog.debug("Expiry Date::::" + expiryDate);
                    if (!isExpiryDateValid(expiryDate)) {
                        context.publishResult("Card validation", Boolean.FALSE, "MD65", context.lookupMessage("MD65"), "NA", context.getAmount(), null);
                        posDevice.showCardError();
                        return;
                    }
                    if (!isBinSupported(maskedPanStartSix)) {
                        context.publishResult("Bin check", Boolean.FALSE, "MD57", context.lookupMessage("MD57"), "", context.getAmount(), null);
                        posDevice.showCardError();
                        return;
                    }
                    cardholderName = decodeData.get("cardholderName");
                    ksn = decodeData.get("ksn");
                    serviceCode = decodeData.get("serviceCode");
                    AppLog.info("Service code::::::::::::::" + serviceCode);

                    String track1Len = decodeData.get("track1Length");
                    String track2Len = decodeData.get("track2Length");
                    String track3Len = decodeData.get("track3Length");

                    partialTrack = decodeData.get("partialTrack");
                    pinKsn = decodeData.get("pinKsn");
                    trackksn = decodeData.get("trackksn");
                    pinBlock = decodeData.get("pinBlock");
                    encPAN = decodeData.get("encPAN");

                    trackRandomNumber = decodeData.get("trackRandomNumber");
                    pinRandomNumber = decodeData.get("pinRandomNumber");

                    type += "Format ID: " + formatid + "\n";
                    type += "Masked PAN: " + maskedPAN + "\n";
                    type += "Expiry Date: " + expiryDate + "\n";
                    type += "Cardholder Name:  " + cardholderName + "\n";
                    type += "KSN: " + ksn + "\n";
                    type += "PIN KSN: " + pinKsn + "\n";
                    type += "Track KSN: " + trackksn + "\n";
                    type += "Service Code:  " + serviceCode + "\n";
                    type += "Track 1 Length:  " + track1Len + "\n";
                    type += "Track 2 Length:  " + track2Len + "\n";
                    type += "Track 3 Length:  " + track3Len + "\n";
                    type += "Partial Track:  " + partialTrack + "\n";
                    type += "pinBlock: " + pinBlock + "\n";
                    type += "encPAN: " + encPAN + "\n";
                    type += "trackRandomNumber: " + trackRandomNumber + "\n";
                    type += "pinRandomNumber: " + pinRandomNumber + "\n";
                }

                // These writes go into the reader's Hashtable, which rejects null values. Any
                // source field missing from the decoded data, such as encTrack2 or trackksn,
                // throws NullPointerException and ends in ErrorReporter.
                decodeData.put("maskedPAN", decodeData.get("maskedPAN"));
                decodeData.put("expiryDate", decodeData.get("expiryDate"));
                decodeData.put("serviceCode", serviceCode);
                AppLog.info("Service code::::::::::::::" + serviceCode);
                decodeData.put("terminalTxnResult", "0");
                decodeData.put("transactionMode", "2");
                decodeData.put("DFAE02", decodeData.get("encTrack2"));
                decodeData.put("DFAE03", decodeData.get("trackksn"));
                // The cardholder name is stored under 5F20 as the output of toHexString.
                decodeData.put("5F20", context.toHexString(decodeData.get("cardholderName")));
                // PINStatus defaults to the PIN request code here. Only the service-code-6 and
                // restricted-BIN paths below replace it with the no-PIN code.
                decodeData.put("PINStatus", String.valueOf(pinRequestCode));
                AppLog.info("serviceCode::::::::::" + serviceCode);
                // A swipe taken after a chip fallback, with a service code starting with 2 or 6,
                // overrides transactionMode to "3" instead of "2".
                if (swipeOnly && (serviceCode.startsWith("2") || serviceCode.startsWith("6"))) {
                    decodeData.put(transactionModeKey, "3");
                }
                // Sale code "20" skips the PIN decision and goes straight to
                // handleValidTransaction. Otherwise the last service-code digit decides: 0 asks
                // for a PIN, 6 skips it, and any other digit, such as in "201", falls to the BIN
                // lookup.
                if (!"20".equals(context.getSettings().getCode())) {
                    if (serviceCode.endsWith("0") && !"20".equals(context.getSettings().getCode())) {
                        decodeData.put("PINStatus", String.valueOf(pinRequestCode));
                        context.putAccountMap(decodeData);
                        context.sendHandlerMessage(pinRequestCode);
                    } else if (serviceCode.endsWith("6") && !"20".equals(context.getSettings().getCode())) {
                        decodeData.put("PINStatus", String.valueOf(noPinRequestCode));
                        context.putAccountMap(decodeData);
                        context.sendHandlerMessage(noPinRequestCode);
                    } else {
                        Map<String, Boolean> binMap = context.checkTipBins(maskedPanStartSix);
                        // checkTipBins must return a map holding "pinPrompt", or the equals call
                        // throws. When no PIN prompt is needed, a restricted BIN still goes the
                        // no-PIN route.
                        if (binMap.get("pinPrompt").equals(Boolean.TRUE)) {
                            decodeData.put("PINStatus", String.valueOf(pinRequestCode));
                            context.putAccountMap(decodeData);
                            context.sendHandlerMessage(pinRequestCode);
                        } else {
                            //Bins from the list doesn't need a pin
                            String bin = maskedPanStartSix.substring(0, 6);
                            if (isRestrictedBin(bin)) {
                                decodeData.put("PINStatus", String.valueOf(noPinRequestCode));
                                context.putAccountMap(decodeData);
                                context.sendHandlerMessage(noPinRequestCode);
                            } else {
                                context.putAccountMap(decodeData);
                                context.displayCommand("Processing...");
                                // Here handleValidTransaction gets the empty tempMap, not
                                // decodeData. The card data reaches the controller only through
                                // the putAccountMap call just before it.
                                context.handleValidTransaction(tempMap);
                            }

                        }
                    }
                } else {
                    context.putAccountMap(decodeData);
                    context.displayCommand("Processing...");
                    context.handleValidTransaction(tempMap);
                }
            } else if (result == ConfigCallback.ResultType.NFC_ONLINE || result == ConfigCallback.ResultType.NFC_OFFLINE) {

                AppLog.info("NFC result: " + result);
                // The NFC log is kept in a field and passed to the controller after the map is
                // stored.
                nfcLog = decodeData.get("nfcLog");

                String formatid = "", encTrack1 = "", encTrack2 = "", encTrack3 = "", cardholderName = "", serviceCode = "", trackksn = "", psamId = "", posId = "", trackblock = "",
                        maskedPAN = "", expiryDate = "", pinKsn = "", encTracks = "", partialTrack = "", pinBlock = "", pinblock = "",
                        activateCode = "", macblock = "", encPAN = "", trackRandomNumber = "", pinRandomNumber = "";
                String cardType;

                formatid = decodeData.get("formatID");
                // This test is the reverse of the swipe branch's: IDs outside the six-ID group
                // take the first branch. Both branches check expiry before the BIN, and both need
                // a masked PAN of at least six characters.
                if (!(formatid.equals("31") || formatid.equals("40") || formatid.equals("37") || formatid.equals("17") || formatid.equals("11") || formatid.equals("10"))) {
                    maskedPAN = decodeData.get("maskedPAN");

                    expiryDate = decodeData.get("expiryDate");

                    if (!isExpiryDateValid(expiryDate)) {

                        context.publishResult("NFC card check", Boolean.FALSE, "MD65", context.lookupMessage("MD65"), "NA", context.getAmount(), null);
                        posDevice.showCardError();
                        return;
                    }
                    String maskedPanStartSix = maskedPAN.substring(0, 6);//First Six digits
                    AppLog.debug("Bin::" + maskedPanStartSix);
                    if (!isBinSupported(maskedPanStartSix)) {
                        AppLog.debug("Offline Bin not available");

                        context.publishResult("Bin check", Boolean.FALSE, "MD57", context.lookupMessage("MD57"), "", context.getAmount(), null);
                        posDevice.showCardError();
                        return;
                    }

                    cardholderName = decodeData.get("cardholderName");
                    AppLog.info("cardholderName ****decodeData: " + cardholderName);
                    serviceCode = decodeData.get("serviceCode");
                    decodeData.put("serviceCode", serviceCode);

                    String track1Len = decodeData.get("track1Length");
                    String track2Len = decodeData.get("track2Length");
                    String track3Len = decodeData.get("track3Length");

                    encTracks = decodeData.get("encTracks");
                    encTrack1 = decodeData.get("encTrack1");
                    encTrack2 = decodeData.get("encTrack2");
                    encTrack3 = decodeData.get("encTrack3");
                    partialTrack = decodeData.get("partialTrack");
                    pinKsn = decodeData.get("pinKsn");
                    trackksn = decodeData.get("trackksn");
                    pinBlock = decodeData.get("pinBlock");
                    encPAN = decodeData.get("encPAN");

                    trackRandomNumber = decodeData.get("trackRandomNumber");
                    pinRandomNumber = decodeData.get("pinRandomNumber");
                    cardType = "Tap Card: " + "Format ID: " + formatid + "\n";
                    cardType += "Masked PAN: " + maskedPAN + "\n";
                    cardType += "Expiry Date: " + expiryDate + "\n";
                    cardType += "Cardholder Name:  " + cardholderName + "\n";
                    cardType += "PIN KSN: " + pinKsn + "\n";
                    cardType += "Track KSN: " + trackksn + "\n";
                    cardType += "Service Code:  " + serviceCode + "\n";
                    cardType += "Track 1 Length:  " + track1Len + "\n";
                    cardType += "Track 2 Length:  " + track2Len + "\n";
                    cardType += "Track 3 Length:  " + track3Len + "\n";
                    cardType += "Encrypted Tracks:  " + encTracks + "\n";
                    cardType += "Encrypted Track 1: " + encTrack1 + "\n";
                    cardType += "Encrypted Track 2: " + encTrack2 + "\n";
                    cardType += "Encrypted Track 3: " + encTrack3 + "\n";
                    cardType += "Partial Track:  " + partialTrack + "\n";
                    cardType += "pinBlock: " + pinBlock + "\n";
                    cardType += "encPAN: " + encPAN + "\n";
                    cardType += "trackRandomNumber: " + trackRandomNumber + "\n";
                    cardType += "pinRandomNumber: " + pinRandomNumber + "\n";
                } else {
                    maskedPAN = decodeData.get("maskedPAN");
                    expiryDate = decodeData.get("expiryDate");

                    if (!isExpiryDateValid(expiryDate)) {

                        context.publishResult("NFC card check", Boolean.FALSE, "MD65", context.lookupMessage("MD65"), "NA", context.getAmount(), null);
                        posDevice.showCardError();
                        return;
                    }
                    String maskedPanStartSix = maskedPAN.substring(0, 6);//First Six digits
                    AppLog.debug("Bin::" + maskedPanStartSix);
                    if (!isBinSupported(maskedPanStartSix)) {
                        AppLog.debug("Offline Bin not available");

                        context.publishResult("Bin check", Boolean.FALSE, "MD57", context.lookupMessage("MD57"), "", context.getAmount(), null);
                        posDevice.showCardError();
                        return;
                    }

                    cardholderName = decodeData.get("cardholderName");
                    serviceCode = decodeData.get("serviceCode");
                    decodeData.put("serviceCode", serviceCode);

                    trackblock = decodeData.get("trackblock");
                    psamId = decodeData.get("psamId");
                    posId = decodeData.get("posId");
                    pinblock = decodeData.get("pinblock");
                    macblock = decodeData.get("macblock");
                    activateCode = decodeData.get("activateCode");

                    trackRandomNumber = decodeData.get("trackRandomNumber");
                    cardType = "Tap Card: " + "Format ID: " + formatid + "\n";
                    cardType += "Masked PAN: " + maskedPAN + "\n";
                    cardType += "Expiry Date: " + expiryDate + "\n";
                    cardType += "Cardholder Name:  " + cardholderName + "\n";
                    cardType += "Service Code:  " + serviceCode + "\n";
                    cardType += "trackblock: " + trackblock + "\n";
                    cardType += "psamId: " + psamId + "\n";
                    cardType += "posId: " + posId + "\n";
                    cardType += "pinBlock: " + pinblock + "\n";
                    cardType += "macblock: " + macblock + "\n";
                    cardType += "activateCode: " + activateCode + "\n";
                    cardType += "trackRandomNumber: " + trackRandomNumber + "\n";
                }

                cardType += "terminalTxnResult: 0\n";
                String field55 = decodeData.get("57") == null ? "" : decodeData.get("57");
                String field9F6B = decodeData.get("9F6B") == null ? "" : decodeData.get("9F6B");

                if (!field55.equals("") || !field9F6B.equals("")) {
                    cardType += "transactionMode: 6\n";
                } else {
                    cardType += "transactionMode: 7\n";
                }
                // Tap results are stored with result "0" and mode "2", using the key fields. The
                // same Hashtable null rule applies, so a missing encTrack2, trackksn or cardholder
                // name throws into the catch.
                decodeData.put(terminalTxnResultKey, "0");
                decodeData.put(transactionModeKey, "2");
                decodeData.put("serviceCode", serviceCode);
                decodeData.put("DFAE02", decodeData.get("encTrack2"));
                decodeData.put("DFAE03", decodeData.get("trackksn"));
                decodeData.put("5F20", context.toHexString(decodeData.get("cardholderName")));
                AppLog.info("cardholderName ****5F20: " +  context.toHexString(decodeData.get("cardholderName")));

                // A missing 9B gets "0000" so that the map always carries the tag.
                if (null == decodeData.get("9B")) {
                    decodeData.put("9B", "0000");
                }
                context.putAccountMap(decodeData);
                context.setNfcLog(nfcLog);
                context.displayCommand("Connecting...");
                // After the map and NFC log are stored, 8003 hands the tap result to the
                // controller.
                context.sendHandlerMessage(8003);

            } else if (result == ConfigCallback.ResultType.NFC_DECLINED) {

                // A tap decline sets tcResult to "0" and publishes with code "NA" and the current
                // amount. It does not reset the transaction the way cancelTransaction does.
                statusMessage = "Transaction Declined";
                context.getResultMap().put("tcResult", "0");
                context.publishResult("NFC Declined", Boolean.FALSE, "NA", statusMessage, "NA", context.getAmount(), null);

            } else if (result == ConfigCallback.ResultType.NO_RESPONSE) {
                statusMessage = "Transaction declined by user.";
                cancelTransaction(statusMessage);
            }
        } catch (Exception e) {
            new ErrorReporter(e, " onDoTradeResult", context);
        }
    }

    @Override
    public void onRequestRepeatPrint(boolean result) {
    }

    @Override
    public void onReturnSetMasterKeyResult(boolean result) {
    }

    @Override
    public void onGetKeyCheckValue(List<String> checkValue) {
    }

    @Override
    public void onGetCardNoResult(String cardNo) {
        // The AES key is the first ten characters of getSecretKey followed by a fixed suffix, so
        // the secret key must have at least ten characters. Only a JSONException is caught here.
        String secretKey = context.getSecretKey().substring(0, 10) + "<KEY_SUFFIX>";
        JSONObject obj = new JSONObject();
        try {
            obj.put("result", true);
            obj.put("cardNo", CryptoUtil.encryptAes(cardNo, secretKey));
            AppLog.debug("Encrypted card::::" + obj.getString("cardNo"));
            context.publishResult("onGetCardNoResult", Boolean.TRUE, "NA", "NA", "", "", obj);
        } catch (JSONException e) {
            AppLog.error(e);
        }
    }

    @Override
    public void onReturnSetParamsResult(boolean result) {
    }

    @Override
    public void onReturnGetQuickEmvResult(boolean result) {
    }

    @Override
    public void onQposInfoResult(Hashtable<String, String> posInfoData) {
    }

    @Override
    public void onUpdatePosFirmwareResult(ConfigCallback.UpdateInformationResult result) {
    }

    @Override
    public void onRequestFinalConfirmAmount(boolean flag) {

    }

    @Override
    public void onPinKey_TDES_Result(String arg0) {
    }

    @Override
    public void onPrinterResult(ConfigCallback.PrintResult printStatus) {
    }

    @Override
    public void onPrintDataResult(ConfigCallback.PrintResult printResult, String data, String status) {

    }

    @Override
    public void onReturnGetPinResult(Hashtable<String, String> result) {
        try {
            AppLog.debug("onReturnGetPinResult :--------------------");
            String pinBlock = result.get("pinBlock");
            //If PIN Block not available, the decoded PIN Block value is 0000
            if (pinBlock.startsWith("0000") || pinBlock.length() < 10) {
                pinBlock = null;
            } else {
                pinBlock = result.get("pinBlock");
            }
            String pinKsn = result.get("pinKsn");
            Map<String, String> transactionMap = context.getResultMap();
            String comparePinStauts = transactionMap.get("PINStatus");
            // When the PIN was required, as recorded by PINStatus, a missing block sends the PIN
            // request again and stops here. With the no-PIN status the code carries on and stores
            // a null DFAE04.
            if (pinBlock == null && comparePinStauts.equals(String.valueOf(pinRequestCode))) {
                context.sendHandlerMessage(pinRequestCode);
                return;
            }
            String log = "get pin result\n";
            log += "PIN KSN: " + pinKsn + "\n";
            AppLog.info(log);

            transactionMap.put("DFAE04", pinBlock);
            transactionMap.put("DFAE05", pinKsn);
            String track2maskedPAN = transactionMap.get("maskedPAN");
            String bin = track2maskedPAN.substring(0, 6);//First Six digits
            AppLog.info("BIN : " + bin + "\n" + context.checkTipBins(bin));
            // For one fixed acquirer name, with the BIN's AccSelection flag set, the raw PIN
            // result becomes the parameter map and three account types are offered through
            // startDeviceScan. Every other case processes the full transaction map.
            if (context.getAcquirerName().equals("HDFC") && context.checkTipBins(bin).get("AccSelection").equals(Boolean.TRUE)) {
                context.setParameterMap(result);

                String[] appNameList = new String[]{"Saving", "Current", "Checking"};
                context.displayCommand("Select App..");
                context.startDeviceScan(appNameList);
            } else {
                AppLog.info("inside else");
                context.displayCommand("Processing...");
                context.handleValidTransaction(transactionMap);
            }
        } catch (Exception e) {
            new ErrorReporter(e, " ---onReturnGetPinResult", context);
        }
    }

    @Override
    public void onRequestDisplayTime(String displayTime) {
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
        // Each missing key reads as an empty string, so the text below never contains "null".
        String isSupportedTrack1 = deviceInfoData.get("isSupportedTrack1") == null ? "" : deviceInfoData.get("isSupportedTrack1");
        String isSupportedTrack2 = deviceInfoData.get("isSupportedTrack2") == null ? "" : deviceInfoData.get("isSupportedTrack2");
        String isSupportedTrack3 = deviceInfoData.get("isSupportedTrack3") == null ? "" : deviceInfoData.get("isSupportedTrack3");
        String bootloaderVersion = deviceInfoData.get("bootloaderVersion") == null ? "" : deviceInfoData.get("bootloaderVersion");
        String firmwareVersion = deviceInfoData.get("firmwareVersion") == null ? "" : deviceInfoData.get("firmwareVersion");
        String isUsbConnected = deviceInfoData.get("isUsbConnected") == null ? "" : deviceInfoData.get("isUsbConnected");
        String isCharging = deviceInfoData.get("isCharging") == null ? "" : deviceInfoData.get("isCharging");
        String batteryLevel = deviceInfoData.get("batteryLevel") == null ? "" : deviceInfoData.get("batteryLevel");
        String hardwareVersion = deviceInfoData.get("hardwareVersion") == null ? "" : deviceInfoData.get("hardwareVersion");
        String log = "Bootloader Version:" + bootloaderVersion + "\n";
        log += "Firmware Version: " + firmwareVersion + "\n";
        log += "USB:" + isUsbConnected + "\n";
        log += "Charge:" + isCharging + "\n";
        log += "Battery Level: " + batteryLevel + "\n";
        log += "Hardware Version: " + hardwareVersion + "\n";
        log += "Track 1 Supported:" + isSupportedTrack1 + "\n";
        log += "Track 2 Supported:" + isSupportedTrack2 + "\n";
    }

    @Override
    public void onModelName(Hashtable<String, String> modelNameData) {
    }

    @Override
    public void onUpdateMasterKeyResult(boolean result, Hashtable<String, String> currentMasterKey) {
    }

    @Override
    public void onError(ConfigCallback.ErrorCode errorState) {
        AppLog.debug("onError :--------------------" + errorState);

        // Each listed code sets its own message. DEVICE_BUSY also resets the reader, and
        // CMD_TIMEOUT cancels straight away inside its branch.
        if (errorState == ConfigCallback.ErrorCode.CMD_NOT_AVAILABLE) {
            statusMessage = "Command not available";
        } else if (errorState == ConfigCallback.ErrorCode.TIMEOUT) {
            statusMessage = "Pos no response";
        } else if (errorState == ConfigCallback.ErrorCode.DEVICE_RESET) {
            statusMessage = "POS RESET";
        } else if (errorState == ConfigCallback.ErrorCode.UNKNOWN) {
            statusMessage = "Unknown error";
        } else if (errorState == ConfigCallback.ErrorCode.DEVICE_BUSY) {
            statusMessage = "Pos Busy";
            posDevice.resetDevice();
        } else if (errorState == ConfigCallback.ErrorCode.INPUT_OUT_OF_RANGE) {
            statusMessage = "Input out of range.";
        } else if (errorState == ConfigCallback.ErrorCode.INPUT_INVALID_FORMAT) {
            statusMessage = "Input invalid format.";
        } else if (errorState == ConfigCallback.ErrorCode.INPUT_ZERO_VALUES) {
            statusMessage = "Input are zero values.";
        } else if (errorState == ConfigCallback.ErrorCode.INPUT_INVALID) {
            statusMessage = "Input invalid.";
        } else if (errorState == ConfigCallback.ErrorCode.CASHBACK_NOT_SUPPORTED) {
            statusMessage = "Cashback not supported.";
        } else if (errorState == ConfigCallback.ErrorCode.CRC_ERROR) {
            statusMessage = "CRC Error.";
        } else if (errorState == ConfigCallback.ErrorCode.COMM_ERROR) {
            statusMessage = "Communication Error.";
        } else if (errorState == ConfigCallback.ErrorCode.MAC_ERROR) {
            statusMessage = "MAC ERROR";
        } else if (errorState == ConfigCallback.ErrorCode.CMD_TIMEOUT) {
            statusMessage = "CMD TIMEOUT";
            cancelOnError("TRANSACTION CANCELLED " + statusMessage);
        }
        // The timeout case is detected through the message text. When a second terminal id is set
        // and not blank, it is sent to the reader before the cancel.
        if (statusMessage.equalsIgnoreCase("Pos no response") && context.getTerminalId2() != null && !context.getTerminalId2().equalsIgnoreCase("")) {
            posDevice.sendTerminalId(context.getTerminalId2());
        }
        // Every code except DEVICE_RESET and CMD_TIMEOUT is cancelled here, so CMD_TIMEOUT is
        // still cancelled once, in its branch, and a device reset never is.
        if (errorState != ConfigCallback.ErrorCode.DEVICE_RESET && errorState != ConfigCallback.ErrorCode.CMD_TIMEOUT)
            cancelOnError("TRANSACTION CANCELLED " + statusMessage);
    }

    @Override
    public void onReturnSetBuzzerResult(boolean result) {
    }

    @Override
    public void onReturnSetBuzzerTimeResult(boolean result) {
    }

    @Override
    public void onReturnBatteryLowResult(int returnCode) {
    }

    @Override
    public void onReturnReadStandardCardResult(boolean isSuccess, String result) {
    }

    @Override
    public void onReturnSetInputAmountResult(boolean result) {
    }

    @Override
    public void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> batchSendAPDUData) {
    }

    @Override
    public void onReturnRemoveIccCardAFCResult(boolean result) {

    }

    @Override
    public void onReturnGetSignatureResult(Hashtable<String, String> resultData) {
    }

    @Override
    public void onReturnNFCApduResult(boolean isSuccess, String result, int retLen) {
    }

    @Override
    public void onReturnEncryptPinResult(Hashtable<String, String> result) {
    }

    @Override
    public void onReturnEncryptDataResult(Hashtable<String, String> resultData) {
    }

    @Override
    public void onReturnSetSleepTimeResult(boolean result) {
        try {
            AppLog.debug("------------onReturnSetSleepTimeResult-----------------");
            // On any result, successful or not, the reader option is set and the sleep time is set
            // to 30.
            posDevice.setReaderOption(ConfigCallback.ReaderOption.UNALLOWED_LOW_TRADE);
            posDevice.setSleepTime(30);
        } catch (Exception e) {
            new ErrorReporter(e, " onReturnSetSleepTimeResult", context);
        }
    }

    @Override
    public void onReturnSetNDEFResult(boolean result) {
    }

    @Override
    public void onReturnSetNFCNDEFResult(boolean result) {

    }

    @Override
    public void onReturnSetMifareCardBlockConsistencyResult(boolean b) {

    }

    @Override
    public void onRequestCheckServerConnectedResult(boolean connected) {
    }

    @Override
    public void onRequestTimeoutResult(boolean flag) {
    }

    @Override
    public void onReturnDownloadRsaPublicKey(HashMap<String, String> map) {
    }

    /**
     * Appends two fixed entries to emvAidList and hands the list to the controller. The controller
     * is marked as updating and 1701 is sent to apply the change. processDirectSale calls this for
     * cash withdrawal and balance enquiry.
     */
    public final void updateEmvAppNsdl() {
        String defaultADF1 = "9F33604000";
        String defaultADF2 = "9F15" + "60" + "11";

        emvAidList.add(defaultADF1);
        emvAidList.add(defaultADF2);

        context.setSupportedCards(emvAidList);

        context.setEmvUpdating(true);
        context.displayCommand("updating emvapp...");
        context.sendHandlerMessage(1701);
    }

    /**
     * Works like updateEmvAppNsdl with a different pair of fixed entries, and is used for all
     * other sale types.
     */
    public final void updateEmvAppDefault() {
        String defaultADF1 = "9F33" + "E0F8C8";
        String defaultADF2 = "9F15" + "0002";

        emvAidList.add(defaultADF1);
        emvAidList.add(defaultADF2);

        context.setSupportedCards(emvAidList);

        context.setEmvUpdating(true);
        context.displayCommand("updating emvapp...");
        context.sendHandlerMessage(1701);
    }

    /**
     * Both arguments must match expiryDateFormat. A parse failure is logged and gives false. If
     * the expiry month comes before today's month, the day count is negative and the card is
     * treated as expired.
     */
    public boolean isCardNotExpired(String expiryDate, String todayDate) {
        boolean isCardNotExpired = false;
        try {
            Date d1 = null;
            Date d2 = null;

            d1 = expiryDateFormat.parse(expiryDate);
            d2 = expiryDateFormat.parse(todayDate);
            long diff = d1.getTime() - d2.getTime();
            // This counts whole days between two first-of-month dates, truncated, and zero or more
            // counts as not expired, so a card stays valid through its expiry month.
            int diffDays = (int) (diff / (24 * 60 * 60 * 1000L));
            AppLog.info("Card Expiry Remaining Dates:::::" + diffDays);

            if (diffDays >= 0) {
                isCardNotExpired = true;
                AppLog.info("Card Not Expired:::::" + diffDays);
                AppLog.info("d1:::" + expiryDateFormat.parse(expiryDate) + "d2:::" + expiryDateFormat.parse(todayDate));
                if (expiryDateFormat.parse(expiryDate).before(expiryDateFormat.parse(todayDate))) {
                    isCardNotExpired = false;
                    AppLog.debug("Card is expired");
                } else if (expiryDateFormat.parse(expiryDate).equals(expiryDateFormat.parse(todayDate))) {
                    AppLog.info("Dates are equal");
                } else
                    AppLog.debug("Card is not expired");
            } else {
                AppLog.info("Card Expired:::::" + diffDays);
            }
        } catch (ParseException e) {
            AppLog.error(e);
        }

        return isCardNotExpired;
    }

    /**
     * With a network every BIN is accepted. Offline, a BIN missing from the local ranges also
     * clears the card type name.
     */
    public boolean isBinSupported(String bin) {
        AppLog.info("BIN:::::::::" + bin);
        if (context.isNetworkAvailable()) {
            return true;
        } else if (checkOfflineBin(bin)) {
            AppLog.debug("OFFLINE BINS AVAILABLE");
            return true;
        } else {
            context.setCardTypeName("");
            AppLog.debug("OFFLINE BINS NOT AVAILABLE");
            return false;
        }
    }

    public final boolean checkOfflineBin(String binStart) {
        AppLog.info("Local Bin Check::::: Bin Range::::" + binStart);
        boolean binStatus = false;
        // parseInt runs outside the try, so a BIN that is not all digits throws
        // NumberFormatException to the caller.
        int bin = Integer.parseInt(binStart);
        try {
            JSONArray cardBins = context.getCardBins();
            int binSize = cardBins.length();
            AppLog.info("loop bin size" + binSize);

            for (int i = 0; i < binSize; i++) {

                // Each entry must be an array with the range start at index 0, the end at index 1
                // and a hex-encoded card name at index 5. Only the first six characters of each
                // bound are compared, inclusive, so "412345" falls inside "400000" to "499999".
                JSONArray bins = (JSONArray) cardBins.get(i);
                String range = String.valueOf(bins.get(0));
                String binend = String.valueOf(bins.get(1));
                String binStart1 = range.substring(0, 6);
                String binend1 = binend.substring(0, 6);

                int binStart2 = Integer.parseInt(binStart1);
                int binend2 = Integer.parseInt(binend1);

                if (binStart2 <= bin && bin <= binend2) {
                    binStatus = true;
                    AppLog.info("OFFLINE BNS::::::" + context.getOfflineBins());

                    AppLog.info("OFFLINE BNS lenght::::::" + context.getOfflineBins().length());

                    // The first matching range decides. If the bins file text contains the BIN,
                    // the card name is set and true is returned; if not, false is returned at
                    // once, without checking later ranges.
                    String offlineSupported = context.readBinsFile();
                    if (offlineSupported.contains(binStart)) {
                        AppLog.info("Offline bins contains" + binStart);
                        String paymentCardName = context.hexToAscii(String.valueOf(bins.get(5)));
                        context.setCardTypeName(paymentCardName);
                        AppLog.info("Card Type::::::" + context.getWalletName());
                        return binStatus;

                    } else {
                        AppLog.info("Offline not bins contains" + binStart);
                        return false;
                    }
                }

            }
        } catch (JSONException e) {
            AppLog.error(e);
        }

        AppLog.info("Bin Status " + binStatus);
        return binStatus;
    }

    public final boolean isExpiryDateValid(String expiryDate) {
        AppLog.info("Check for validation::::: Expiry Date::::" + expiryDate);
        // With a network available every expiry is accepted, so only offline reads are checked.
        if (context.isNetworkAvailable()) {
            return true;
        }

        String date = "dd/MM/yyyy";
        String todayDate = String.valueOf(DateFormat.format("dd/MM/yyyy", new Date().getTime()));

        String todayMonth, todayYear;
        AppLog.info("INPUT DATE" + todayDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(date);

        Date todayd = null;
        try {
            todayd = simpleDateFormat.parse(todayDate);
        } catch (ParseException e) {
            AppLog.error(e);
        }
        todayMonth = (String) DateFormat.format("MM", todayd);
        todayYear = (String) DateFormat.format("yyyy", todayd);
        // The expiry is read as YYMM: two digits of year, then two of month. These substrings are
        // taken before the length check, so a null value or one shorter than four characters
        // throws.
        String expiryY = expiryDate.substring(0, 2);
        String expiryM = expiryDate.substring(2, 4);
        AppLog.info("Expiry Year" + expiryDate.substring(0, 2) + "expiry Month" + expiryDate.substring(2, 4));
        AppLog.info("Converted expiry Month" + expiryDate.substring(2, 4));
        if (expiryDate.trim().length() > 3) {
            // This parse fails with NumberFormatException when the month characters are not
            // digits.
            int expiryMonth = Integer.parseInt(expiryDate.substring(2, 4));
            AppLog.info("Expiry Year" + expiryDate.substring(0, 2) + "expiry Month" + expiryDate.substring(2, 4));
            AppLog.info("Converted expiry Month" + expiryDate.substring(2, 4));
            // Both sides become yy-MM-1 strings, so only year and month are compared. An expiry of
            // "3112" becomes "31-12-1" and is still valid on any day of that month.
            expiryDate = expiryY + "-" + expiryM + "-1";
            todayDate = todayYear.substring(2) + "-" + todayMonth + "-1";
            return isCardNotExpired(expiryDate, todayDate);
        }
        return false;
    }

    public void processDirectSale(String deviceName) {
        emvAidList = new ArrayList<>();
        // getSettlementDate holds a marker for the previous run, which is compared with a fixed
        // prefix plus the reader id. For cash withdrawal and balance enquiry, a marker equal to
        // prefix plus this id sends 1023 with no update; any other marker updates the EMV list. In
        // every case of this branch the marker is then stored as prefix plus id.
        if (context.getSettings().equals(SaleType.CASH_WITHDRAWAL) || context.getSettings().equals(SaleType.BALANCE_ENQUIRY)) {
            //Check settlement date either have NSDL or not
            if (context.getSettlementDate().contains("NSDL")) {
                if (context.getSettlementDate().equalsIgnoreCase("NSDL" + deviceName)) {
                    AppLog.info("Previous as well as Current Transaction is NSDL");
                    context.sendHandlerMessage(1023);
                } else {
                    AppLog.info("Previous Transaction was not NSDL EMV Update");
                    updateEmvAppNsdl();
                }
                context.setTerminalInfo("NSDL" + deviceName);
            } else {
                AppLog.info("Previous Transaction was not NSDL EMV Update");
                updateEmvAppNsdl();
                context.setTerminalInfo("NSDL" + deviceName);
            }

        } else {
            // For other sales, a prefixed marker for this id or one containing "default" triggers
            // the default update. A marker equal to the bare id sends 1020 with no update, and
            // anything else also updates. Each path stores the bare id.
            if (context.getSettlementDate().equalsIgnoreCase("NSDL" + deviceName) || context.getSettlementDate().contains("default")) {
                AppLog.info("Previous Transaction was NSDL but current is different");
                context.setTerminalInfo("" + deviceName);
                updateEmvAppDefault();
            } else if (context.getSettlementDate().equalsIgnoreCase(deviceName)) {
                AppLog.info("Direct Sale " + context.getSettlementDate());
                context.setTerminalInfo("" + deviceName);
                context.sendHandlerMessage(1020);
            } else {
                AppLog.info("Previous Transaction was NSDL but current is different");
                context.setTerminalInfo("" + deviceName);
                updateEmvAppDefault();

            }
        }


    }

    public final boolean isRestrictedBin(String bin) {
        // The match is a substring search, so any input that occurs inside an entry returns true,
        // not only a whole six-digit BIN.
        String restrictedBins = "428414|434676|461732|437501|437502|437503|483580|483581|462851|442411|462244|438459|531831|532676|514834|526419|512968|512652|557554|549752|549753|519617|521074|526419|531831|512968|514834|532676|535938|557633|557664|557665|521075|514837|531820|532700|555942|532711|514260|528756|532673|532728|558963|511878|528095|535930|543765|557582|557677|";
        return restrictedBins.contains(bin);
    }

    /**
     * This callback and all those after it have empty bodies, so those reader events are ignored.
     */
    @Override
    public void onReturnSetPasswordResult(boolean result) {

    }

    @Override
    public void onRequestIdentify(ConfigCallback.PrintResult printResult) {

    }

    @Override
    public void onQPOSGenerateSessionKeysResult(Map<String, String> session) {

    }

    @Override
    public void onQPOSUpdateSessionKeysResult(boolean verify) {

    }

    @Override
    public void onRequestListOptions(List<String> options) {

    }

    @Override
    public void onRequestBatteryLow(boolean isStopSwipe, String info) {

    }

    @Override
    public void onReturnSetParamsData(boolean result, Hashtable<String, Object> params) {

    }

    @Override
    public void onReturnSessionKeysResult(boolean result, Hashtable<String, Object> keys) {

    }

    @Override
    public void onReturnTagData(Hashtable tagData) {

    }

    @Override
    public void onBatchReadCardResult(String result, Hashtable<String, List<String>> cardData) {

    }

    @Override
    public void onBatchWriteCardResult(String result, Hashtable<String, List<String>> cardData) {

    }

    @Override
    public void onReturnKsnResult(Hashtable<String, String> ksnData) {

    }

    @Override
    public void onRequestSelectOption(List<String> options, int timeout) {

    }

    @Override
    public void onReturnCashBackResult(Hashtable<String, String> result) {

    }

    @Override
    public void onReturnConfigValueResult(boolean result, String key, String value) {

    }

    @Override
    public void onReturnPosCommResult(int mode, String amount, String posId) {

    }

    @Override
    public void onReturnMifareCardResult(Hashtable<String, String> cardData) {

    }

    @Override
    public void onReturnTradeLogData(String count, String log) {

    }

    @Override
    public void onReturnKeyData(String key, String checkValue) {

    }

    @Override
    public void onReturnInputAmountResult(boolean result, String amount) {

    }

    @Override
    public void onReturnMifareOperateResult(Hashtable<String, String> result) {

    }

    @Override
    public void onReturnAddKeyResult(boolean result) {

    }

    @Override
    public void onReturnSearchCardResult(Hashtable<String, String> result) {

    }

    @Override
    public void onReturnBusinessCardResult(boolean result, String data) {

    }

    @Override
    public void onReturnUpdateEmvResult(boolean result) {

    }

    @Override
    public void onReturnSignerData(String data, String sign, String time) {

    }

    @Override
    public void onReturnTradeLogResult(boolean result, String log) {

    }

    @Override
    public void onReturnCardStatus(boolean present, boolean inserted) {

    }

    @Override
    public void onReturnEmvListResult(boolean result, String list) {

    }

    @Override
    public void onReturnRsaResult(boolean result, String data) {

    }

    @Override
    public void onReturnTagList(List<String> tags) {

    }

    @Override
    public void onReturnUpdateRidResult(boolean result) {

    }

    @Override
    public void onReturnSetRsaKeyResult(boolean result) {

    }

    @Override
    public void onReturnSetManagementKeyResult(boolean result) {

    }

    /**
     * This last callback also does nothing.
     */
    @Override
    public void onReturnMifareVersion(Hashtable<String, String> versionData) {

    }
}
