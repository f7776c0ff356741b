/*
 * Builds the pipe-separated "key=value" request strings that the point-of-sale client sends for
 * each TransactionType, and wraps them into form parameter maps. Values come from the
 * PosApplication obtained from the AppContext, and card or EMV data comes from the shared
 * extraParams map. buildRequest first creates a fresh session key and records requestType, then
 * fills the string in a per-type switch, and finally passes it to buildNameValuePairs, which
 * leaves it plain, hands it to the terminal's transform, or takes the offline path. getEndpoint
 * maps the same types to a path under the terminal's base URL. buildWalletRequest produces a
 * URL-encoded form body that carries a JSON object.
 */
package app.pos;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONObject;

import app.pos.AppContext.TransactionType;

/**
 * The builder holds mutable state that persists between calls (requestType, txnReference, and the
 * entries left in extraParams), so it expects one request to be built at a time.
 */
public class RequestBuilder {

    /**
     * Ends almost every field. A few cases leave their last field without it; for example,
     * FETCH_OFFLINE_KEY yields "userId=U|requestType=1".
     */
    public final String separator = "|";
    /**
     * Set only on the offline card-payment path, from terminal.getMerchantName3(). It keeps the
     * last such value across calls and is never cleared here.
     */
    public String txnReference = "";
    /**
     * Assigned once in the constructor from terminal.getResultMap(). removeParam deletes entries
     * from it, and appendFields writes out whatever remains, so the order of those calls decides
     * which keys are sent and under which name.
     */
    public Map<String, String> extraParams = null;

    public AppContext service;
    public PosApplication terminal;

    /**
     * The order of assignments matters: terminal must be read from the service before extraParams
     * can be taken from it.
     */
    public RequestBuilder(AppContext mainService) {
        this.service = mainService;
        terminal = service.getPosApplication();
        extraParams = terminal.getResultMap();
    }

    public SecretKey secretKey = null;

    /**
     * Generates a new DES key on each call and stores it on the terminal through setEncryptionKey,
     * replacing any earlier key. It returns the key's raw bytes as text from
     * Base64Codec.encodeToString. Callers that ignore the return value still rotate the terminal's
     * key.
     */
    public String createSessionKey() {
        KeyGenerator keygen = null;
        try {
            keygen = KeyGenerator.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Every call produces a different key, so two calls within one buildRequest leave the
        // terminal holding only the second key.
        SecretKey key = keygen.generateKey();
        terminal.setEncryptionKey(key);

        byte[] encodedKey = key.getEncoded();

        // The returned string is what CAPTURE_SIGNATURE and UPDATE_TC send as signatureKey. It
        // matches the key stored on the terminal only if no further call follows.
        String encodeKey = Base64Codec.encodeToString(encodedKey, false);

        return encodeKey;


    }

    /**
     * Appends each entry still present in extraParams as "key=value|", in the map's iteration
     * order. An empty map adds nothing, and a null value is written as the text "null" by string
     * concatenation. Keys already taken out by removeParam are not repeated.
     */
    public StringBuilder appendFields(StringBuilder request) {
        for (String key : extraParams.keySet())
            request.append(key + "=" + extraParams.get(key)).
                    append(separator);
        // Logs only the length, not the content, of the request built so far.
        AppLog.info("Request String length " + request.length());
        return request;
    }
    /**
     * Builds the plain request for one transaction type and returns the parameter map from
     * buildNameValuePairs. The offline flag only sets the isOffline field of the card-payment
     * group. Whether the request is encrypted for offline use depends on
     * terminal.isNetworkAvailable() in buildNameValuePairs, not on this flag.
     */
    public HashMap<String, String> buildRequest(TransactionType type, RequestOptions requestOptions, boolean offline) {
        // Must happen before the switch, because several cases read requestType.getCode() instead
        // of the type parameter.
        this.requestType = type;
        StringBuilder request = new StringBuilder();
        // The returned string is discarded. The call is made only to install a fresh key on the
        // terminal before any case runs.
        createSessionKey();
        // type1 decides how buildNameValuePairs wraps the string. Only the UPDATE_TC case changes
        // it; every other case passes the incoming type through.
        TransactionType type1 = type;
        switch (type) {
    	// The three offline-key cases send the user id plus a requestType value. The value is 1
    	// here, 2 for KEY_SYNC_OFFLINE, and the merchant code for the initialization variant.
    	case FETCH_OFFLINE_KEY:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("requestType=1");
            break;
        case INITIALIZATION_FETCH_OFFLINE_KEY:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("requestType=" + terminal.getMerchantCode());
            break;
        case KEY_SYNC_OFFLINE:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("requestType=2");
            break;
        // KEY_SYNC and INITIALIZATION_HAND_SHAKE share this body. HAND_SHAKE below differs only in
        // taking imeiNumber from getAndroidId and sending imsiNumber empty.
        case KEY_SYNC:
        case INITIALIZATION_HAND_SHAKE:
            request.append("imeiNumber=" + terminal.getDeviceId2()).append(separator);
            request.append("osId=" + terminal.getAndroidId()).append(separator);
            request.append("applicationId=" + terminal.getChannelCode()).append(separator);
            request.append("imsiNumber=" +terminal. getSimSerialNumber()).append(separator);
            // The field names exponent and modulus are filled from getExponent and getSdkVersion
            // exactly as written.
            request.append("exponent=" +terminal. getExponent()).append(separator);
            request.append("modulus=" +terminal. getSdkVersion()).append(separator);
            request.append("make=" + terminal.getManufacturer()).append(separator);
            request.append("model=" + PosApplication.getBuildModel()).append(separator);
            request.append("appVersion=" + terminal.getAppVersion2()).append(separator);
            request.append("androidVersion=").append(terminal.getOsVersion()).append(separator);
            // versionCode is a fixed literal in every case that sends it, not read from the
            // terminal.
            request.append("versionCode=17").append(separator);
            break;
        // These requests are sent unencrypted, because buildNameValuePairs puts HAND_SHAKE,
        // INITIALIZATION_HAND_SHAKE and KEY_SYNC into requestMessage as they are.
        case HAND_SHAKE:
            request.append("imeiNumber=" +terminal. getAndroidId()).append(separator);
            request.append("osId=" + terminal.getAndroidId()).append(separator);
            request.append("applicationId=" + terminal.getChannelCode()).append(separator);
            request.append("imsiNumber=").append(separator);
            request.append("exponent=" + terminal.getExponent()).append(separator);
            request.append("modulus=" +terminal. getSdkVersion()).append(separator);
            request.append("make=" +terminal. getManufacturer()).append(separator);
            request.append("model=" + PosApplication.getBuildModel()).append(separator);
            request.append("appVersion=" +terminal. getAppVersion2()).append(separator);
            request.append("androidVersion=").append(terminal.getOsVersion()).append(separator);
            request.append("versionCode=17").append(separator);
            break;

        // OFFLINE_SIGN_IN and SIGN_IN produce identical fields. KEY_SYN_SIGN_IN below differs only
        // in using the saved username and saved password.
        case OFFLINE_SIGN_IN:
            request.append("userName=" +terminal. getUserName()).append(separator);
            // latitude and longitude come from getDisplayRatio and getLayoutRatio. The same pair
            // appears in almost every case below.
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("password=" + terminal.getPassword()).append(separator);
            request.append("appVersion=" +terminal. getAppVersion2()).append(separator);
            request.append("versionCode=17").append(separator);
            request.append("jarVersionCode=" + terminal.getDeviceLabelType()).append(separator);
            break;

        case SIGN_IN:
            request.append("userName=" + terminal.getUserName()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("password=" + terminal.getPassword()).append(separator);
            request.append("appVersion=" + terminal.getAppVersion2()).append(separator);
            request.append("versionCode=17").append(separator);
            request.append("jarVersionCode=" + terminal.getDeviceLabelType()).append(separator);
            break;

        case KEY_SYN_SIGN_IN:
            request.append("userName=" +terminal. getSavedUsername()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("password=" + terminal.getSavedPassword()).append(separator);
            request.append("appVersion=" + terminal.getAppVersion2()).append(separator);
            request.append("versionCode=17").append(separator);
            request.append("jarVersionCode=" + terminal.getDeviceLabelType()).append(separator);
            break;
        // The password is sent together with the current decrypted session id. getEndpoint routes
        // this type to the change-password path.
        case SIGN_UP:
            request.append("userId=" +terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("password=" + terminal.getPassword()).append(separator);
            break;

        case TMK_DOWNLOAD:
        case LOGON:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            // One body serves both types; the only difference is type=1 for TMK_DOWNLOAD and
            // type=2 for LOGON.
            request.append("type=" + (type == TransactionType.TMK_DOWNLOAD ? "1" : "2")).append(separator);
            break;

        // The card-payment group. All ten types share one field layout, and EMI_SALE differs only
        // in the block after additionalTransactionData.
        case SALE:
        case CBWP:
        case PWCB:
        case SALE_TIP:
        case PRE_AUTH:
        case REFUND:
        case CASH_WITHDRAWAL:
        case BALANCE_ENQUIRY:
        case EMI_SALE:
        case BRAND_EMI:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);

            // SALE_TIP sends amount, tipAmount and an empty cashbackAmount; the other types send
            // only amount. Every dot is removed, so "10.50" becomes "1050" and a value without a
            // dot passes through unchanged.
            if (type == TransactionType.SALE_TIP) {
                request.append("amount=" + terminal.getAmount().replace(".", "")).append(separator);
                request.append("tipAmount=" + terminal.getUsername().replace(".", "")).append(separator);
                request.append("cashbackAmount=");
            } else
                request.append("amount=" + terminal.getAmount().replace(".", ""));
            // Closes the amount field, or the empty cashbackAmount field for SALE_TIP, in both
            // branches.
            request.append(separator);
            // When online, billNumber is sent as is. When offline, a reference from
            // getMerchantName3 is stored in txnReference, handed to setTransactionDate, and joined
            // with a colon; for example bill "B1" and reference "R9" give "billNumber=B1:R9".
            if ( terminal.isNetworkAvailable()) {
                request.append("billNumber=" + terminal.getBankName2());
            } else {
                txnReference = terminal.getMerchantName3();

                terminal.setTransactionDate(txnReference);
                request.append("billNumber=" +terminal. getBankName2()).append(":").append(txnReference);
            }
            request.append(separator);
            request.append("checkStatusTransactionId=" + terminal.getMerchantName2()).append(separator);
            // Taken from requestType, which buildRequest set from the same type at the start.
            request.append("transactionType=" + requestType.getCode()).append(separator);
            // removeParam takes the key out of extraParams, so the later appendFields does not
            // send it a second time under its own name. If the key is absent, the value is empty.
            request.append("terminalTxnResult=" + removeParam("terminalTxnResult")).append(separator);
            request.append("serialNumber=" + terminal.getDeviceName()).append(separator);
            // cashbackAmount comes from getLastTerminalState with its dots removed. It throws if
            // that value is null.
            request.append("cashbackAmount=" + terminal.getLastTerminalState().replace(".", ""));
            request.append(separator);

            request.append("isMerchantIntegrated=" + terminal.getPanMasked());
            request.append(separator);

            request.append("partnerId=" + terminal.getPartnerId());
            request.append(separator);

            // An acquirer type of "MP63", in any letter case, is reported as terminalType=QPOS;
            // any other value is sent unchanged.
            if ( terminal.getAcquirerType().equalsIgnoreCase("MP63"))
                request.append("terminalType=QPOS");
            else
                request.append("terminalType=" + terminal.getAcquirerType());
            request.append(separator);

            // debitTxnFlag is included only when isSdkReady() is true; otherwise the key is absent
            // rather than sent as 0.
            if ( terminal.isSdkReady()) {
                request.append("debitTxnFlag=1");
                request.append(separator);
            }

            request.append("isPinVerified=" +terminal. isPinVerified()).append(separator);
            request.append("tgName=" + terminal.getSavedTgName()).append(separator);
            request.append("custMobileNumber=" +terminal.getMerchantId()).append(separator);
            request.append("jarVersionCode=" +terminal. getDeviceLabelType()).append(separator);
            // The value is a fixed literal prefix followed directly by getMerchantName3(), with no
            // separator between them.
            request.append("TxnCount=MOSAMBEE" +terminal. getMerchantName3()).append(separator);
            request.append("transactionType=" + requestType.getCode()).append(separator);
            // The only place the offline parameter affects the request text.
            if (offline)
                request.append("isOffline=1");
            else
                request.append("isOffline=0");
            request.append(separator);
            request.append("isPinVerified=" + terminal.isPinVerified()).append(separator);
            request.append("tgName=" + terminal.getSavedTgName()).append(separator);
            request.append("custMobileNumber=" + terminal.getMerchantId()).append(separator);
            request.append("jarVersionCode=" + terminal.getDeviceLabelType()).append(separator);
            // Carries getJsonResponse() as is. Any "|" inside it would not be escaped.
            request.append("additionalTransactionData=" +terminal. getJsonResponse()).append(separator);
            // EMI_SALE passes extraParams to setTransactionResult, appends its EMI fields, and
            // then takes card tags from getResultMap through appendCardData. Every other card type
            // reads EMV tags from extraParams through appendEmvData.
            if ( requestType == TransactionType.EMI_SALE) {
                terminal.setTransactionResult(extraParams);
                request.append("issuerName=" + terminal.getSessionId2()).append(separator);

                request.append("emiProgramCode=" +terminal. getEmiProgramCode()).append(separator);
                request.append("emiProductCode=" + terminal.getEmiProductCode()).append(separator);
                request.append("tenure=" +terminal. getLastMode()).append(separator);

                request.append("emiProgramCode=" + terminal.getEmiProgramCode()).append(separator);
                request.append("emiProductCode=" +terminal. getEmiProductCode()).append(separator);
                // All monetary EMI values have their dots removed in the same way as amount, so
                // "1234.56" is sent as "123456".
                request.append("emiTotalAmountWithInterest=" +terminal. getTerminalLabel().replace(".", "")).append(separator);
                request.append("emiDisclaimer=" +terminal. getSignatureData()).append(separator);
                request.append("rateOfInterest=" + terminal.getPinBlock().replace(".", "")).append(separator);
                request.append("emiAmount=" +terminal. getMerchantTag().replace(".", "")).append(separator);
                request.append("processingFee=" + terminal.getSerialNumber().replace(".", "")).append(separator);
                request.append("emiCashBackAmt=" + terminal.getEmiCashBackAmount().replace(".", "")).append(separator);
                request.append("emiCashBackPercentage=" +terminal. getMerchantName4().replace(".", "")).append(separator);

                request.append("custMobileNumber=" + terminal.getPhoneNumber()).append(separator);
                request.append("authAmount=" + terminal.getAcquirerStatus().replace(".", "")).append(separator);

                request.append("emiType=" + terminal.getSessionLabel()).append(separator);
                request.append("emiInquiryId=" + terminal.getEmiInquiryId()).append(separator);
                // appendCardData ends with appendFields, so the remaining extraParams entries
                // follow the EMI fields.
                request = appendCardData(request);

            } else {
                AppLog.debug("EMV DATA ADD");
                // Adds card and EMV fields and the leftover extraParams entries. It requires
                // extraParams to hold a transactionMode value.
                request = appendEmvData(request);
            }
            break;
        // createSessionKey runs three times on this path (at the start of the method, here, and in
        // the signatureKey field). The key left on the terminal is the one whose encoding goes
        // into signatureKey.
        case CAPTURE_SIGNATURE:
            createSessionKey();
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            // tipAmount comes from getUsername with its dots removed, the same source SALE_TIP and
            // TIP use.
            request.append("tipAmount=" + terminal.getUsername().replace(".", "")).append(separator);
            request.append("transactionId=" +terminal. getOutputText()).append(separator);
            request.append("signatureKey=" + createSessionKey()).append(separator);
            break;

        // type1 starts as CAPTURE_SIGNATURE and becomes UPDATE_TC only when extraParams has
        // entries. Both values lead to the same wrapping in buildNameValuePairs, but
        // service.setTransactionType records which one applied.
        case UPDATE_TC:
            type1 = TransactionType.CAPTURE_SIGNATURE;
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("transactionId=" + terminal.getOutputText()).append(separator);

            // Rotates the terminal key a second time, so the encoded key sent here is the one the
            // terminal keeps.
            request.append("signatureKey=" + createSessionKey()).append(separator);
            request.append("TerminalTxnResult=" + terminal.getLastReceipt()).append(separator);
            // An empty or null map leaves out transactionType, tcResult and all extra fields.
            if (extraParams != null && extraParams.size() > 0) {
                type1 = TransactionType.UPDATE_TC;
                request.append("transactionType=" + extraParams.get("transactionTypeId")).append(separator);
                request.append("tcResult=" + extraParams.get("tcResult")).append(separator);
                // get leaves transactionTypeId and tcResult in the map, so appendFields writes
                // them again under their own keys together with every other entry.
                request = appendFields(request);
            }
            // Runs in both branches, so the service always learns the final type1.
            service.setTransactionType(type1);
            break;

        case SMS:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("mobileNumber=" + terminal.getAccountId()).append(separator);
            request.append("transactionId=" + terminal.getOutputText()).append(separator);
            break;

        // Fixed literals fill transactionType, transactionId and reqType. txnDate comes from
        // getCardType and referenceId from getStatusMessage.
        case BHARAT_QR_CHECK_STATUS:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("sessionId=" +terminal. getDecryptedSessionId()).append(separator);
            request.append("transactionType=24").append(separator);
            request.append("transactionId=0").append(separator);
            request.append("txnAmount=" + terminal.getAmount().replace(".", "")).append(separator);
            request.append("txnDate=" + terminal.getCardType()).append(separator);
            request.append("billNumber=" + terminal.getBankName2()).append(separator);
            request.append("reqType=2").append(separator);
            request.append("referenceId=" + terminal.getStatusMessage()).append(separator);
            break;
        // CHECK_INVOICE and RECEIPT send the same fields, and getEndpoint sends both to the
        // invoice-check path.
        case CHECK_INVOICE:
        case RECEIPT:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("invoiceNo=" + terminal.getBankName2()).append(separator);
            break;

        // amount is the last field and gets no trailing separator.
        case SALE_COMPLETE:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("transactionId=" + terminal.getOutputText()).append(separator);
            request.append("amount=" + terminal.getAmount().replace(".", ""));
            break;

        // This is the only case that guards a null amount; it then sends amount=00. Every other
        // case calls replace on getAmount() directly.
        case CHEQUE:
        case CASH:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("chequeNumber=" + terminal.getLastMessage()).append(separator);
            request.append("customerName=" +terminal. getAccountType()).append(separator);
            if (terminal.getAmount() != null)
                request.append("amount=" + terminal.getAmount().replace(".", ""));
            else
                request.append("amount=00");
            request.append(separator);
            request.append("billNumber=" + terminal.getBankName2()).append(separator);
            request.append("checkStatusTransactionId=" +terminal. getMerchantName2()).append(separator);
            request.append("MobileNumber=").append(separator);
            // CASH is sent as transactionType 10 and CHEQUE as 11. transactionMode is the fixed
            // value 4 for both.
            request.append(type == TransactionType.CASH ? "transactionType=10" :
                    "transactionType=11").append(separator);
            request.append("transactionMode=4").append(separator);
            request.append("jarVersionCode=" + terminal.getDeviceLabelType()).append(separator);
            break;

        case EMAIL:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("emailTo=" + terminal.getBankName()).append(separator);
            request.append("transactionId=" + terminal.getOutputText()).append(separator);
            break;

        case TRANSACTION_RECEIPT:
        case PRINT_RECEIPT:
            request.append("userId=" +terminal.getPosUserId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("transactionId=" +terminal. getOutputText()).append(separator);
            break;

        // The same getPhoneNumber() value is tested first as a phone and then as an email. It
        // becomes custMobileNumber or custEmailAddress, and if neither test passes, no contact
        // field is added.
        case PAY_BY_LINK:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("amount=" + terminal.getAmount().replace(".", "")).append(separator);
            request.append("billNumber=" + terminal.getBankName2()).append(separator);
            request.append("checkStatusTransactionId=" + terminal.getMerchantName2()).append(separator);
            request.append("transactionType=" + requestType.getCode()).append(separator);
            request.append("txnMode=0").append(separator);
            if ( terminal.isValidPhone(terminal.getPhoneNumber()))
                request.append("custMobileNumber=" + terminal.getPhoneNumber()).append(separator);
            else if ( terminal.isValidEmail(terminal.getPhoneNumber()))
                request.append("custEmailAddress=" + terminal.getPhoneNumber()).append(separator);
            break;

        // tipAmount is read from getUsername with its dots removed; transactionId comes from
        // getOutputText.
        case TIP:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("sessionId=" +terminal. getDecryptedSessionId()).append(separator);
            request.append("tipAmount=" + terminal.getUsername().replace(".", "")).append(separator);
            request.append("transactionId=" + terminal.getOutputText()).append(separator);
            break;

        // The list requests differ only in listType: 1 for VOID_LIST, 8 for SALE_COMPLETE_LIST, 3
        // for LAST_TXN_RECEIPT, and 0 or 2 for HISTORY.
        case VOID_LIST:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" +terminal. getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("id=0").append(separator);
            request.append("listType=1").append(separator);
            break;

        case SALE_COMPLETE_LIST:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("id=0").append(separator);
            request.append("listType=8").append(separator);
            break;

        // When online, the void names a transaction id. When offline, it sends a single-space
        // transactionId and a TxnCount built from the same fixed prefix plus getCardType2().
        case VOID:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            if ( terminal.isNetworkAvailable()) {
                request.append("transactionId=" + terminal.getOutputText());
            } else {
                request.append("transactionId= ").append(separator);

                request.append("TxnCount=MOSAMBEE" +terminal. getCardType2());
            }
            // Closes whichever final field the network branch wrote.
            request.append(separator);
            // Logs getMerchantName3(), which this case does not put into the request.
            AppLog.info("void unique reference Id in request msg:::" +terminal. getMerchantName3());
            request.append("jarVersionCode=" +terminal. getDeviceLabelType()).append(separator);


            break;

        case HISTORY:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("id=0").append(separator);
            // listType is 0 when the terminal reports offline support and 2 otherwise.
            // numberOfTransaction comes from getTerminalId.
            request.append(terminal.getOfflineSupported() ? "listType=0" : "listType=2").append(separator);
            request.append("numberOfTransaction=" +terminal. getTerminalId()).append(separator);
            break;

        case SUMMARY_REPORT:
        case LAST_BATCH_REPORT:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            // One body serves both reports, with transactionState 0 for SUMMARY_REPORT and 1 for
            // LAST_BATCH_REPORT.
            request.append(type == TransactionType.SUMMARY_REPORT ? "transactionState=0" : "transactionState=1").append(separator);
            request.append("deviceId=" + terminal.getPosDeviceId()).append(separator);
            break;

        case LAST_TXN_RECEIPT:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("id=0").append(separator);
            request.append("listType=3").append(separator);
            request.append("numberOfTransaction=" +terminal. getTerminalId()).append(separator);
            break;

        case ADVANCE_HISTORY:
            request.append("userId=" +terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            // The date range, type filter and limit are read from getAuthCode, getMerchantName,
            // getTraceNumber and getInvoiceNumber as written.
            request.append("startDate=" + terminal.getAuthCode()).append(separator);
            request.append("endDate=" + terminal.getMerchantName()).append(separator);
            request.append("transactionTypeId=" + terminal.getTraceNumber()).append(separator);
            request.append("limit=" + terminal.getInvoiceNumber()).append(separator);
            break;

        case DETAIL_SUMMARY:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("reportType=2").append(separator);
            break;

        case SETTLEMENT:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            // The batch number is a fixed literal, and the key is spelled exactly as the request
            // sends it.
            request.append("bactchNo=123457").append(separator);
            break;

        case BHARAT_QR:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("sessionId=" +terminal.getDecryptedSessionId()).append(separator);
            request.append("transactionType=" + requestType.getCode()).append(separator);
            break;

        // transactionType is the fixed literal 22 here, unlike UPI_COLLECT and UPI_TXN_STATUS,
        // which use requestType.getCode().
        case UPI_QR:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("bankId=" +terminal. getSessionId2()).append(separator);
            request.append("amount=" + terminal.getAmount().replace(".", "")).append(separator);
            request.append("description=" + terminal.getBankName2()).append(separator);
            request.append("transactionType=22").append(separator);
            request.append("checkStatusTransactionId=" + terminal.getMerchantName2()).append(separator);
            request.append("transactionId=" + terminal.getOutputText()).append(separator);
            break;

        case UPI_COLLECT:
            // Only logs the transaction mode; it does not become a field.
            AppLog.debug("XXXX_TypeUPI = " + terminal.getTransactionMode());
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("bankId=" +terminal. getCurrencyCode()).append(separator);
            request.append("amount=" + terminal.getAmount().replace(".", "")).append(separator);
            request.append("description=" + terminal.getBankName2()).append(separator);
            request.append("transactionType=" + requestType.getCode()).append(separator);
            request.append("transactionId=" + terminal.getOutputText()).append(separator);
            break;

        // bankId, amount and description are sent present but empty. Only the transaction id
        // identifies the UPI transaction being checked.
        case UPI_TXN_STATUS:
            request.append("userId=" +terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("bankId=").append(separator);
            request.append("amount=").append(separator);
            request.append("description=").append(separator);
            request.append("transactionType=" + requestType.getCode()).append(separator);
            request.append("transactionId=" + terminal.getOutputText()).append(separator);
            break;

        // Reads card data from getResultMap() with get, so nothing is removed. The DFAE02 value
        // fills both transactionMode and trackData, and a missing tag is written as "null".
        case CASH_BACK:
            request.append("userId=" +terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("amount=" + terminal.getAmount().replace(".", "")).append(separator);
            request.append("transactionType=1").append(separator);
            request.append("transactionMode=" + terminal.getResultMap().get("DFAE02")).append(separator);
            request.append("panData=" + terminal.getResultMap().get("cardNumber")).append(separator);
            request.append("trackData=" + terminal.getResultMap().get("DFAE02")).append(separator);
            request.append("ksnSread=" + terminal.getResultMap().get("DFAE03")).append(separator);
            request.append("terminalType=QPOS").append(separator);
            break;
        case EMI_ENQUIRY:
        case EMI_HDFC_ENQUIRY:
            request.append("userId=" + terminal.getPosUserId()).append(separator);
            request.append("sessionId=" +terminal. getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("isMosambeeEMIAllowed=" + terminal.getTerminalCode()).append(separator);
            request.append("amount=" + terminal.getAmount().replace(".", "")).append(separator);
            request.append("terminalType=" + terminal.getAcquirerType()).append(separator);
            // Equivalent to concatenating "trackData=" with getTerminalSerial(); the temporary
            // builder gives the same text.
            request.append(new StringBuilder().append("trackData=").append(terminal.getTerminalSerial()).toString()).append(separator);
            request.append("mandatoryFlag=1").append(separator);
            break;

        // referenceId is always empty. pageId comes from getRetryCount.
        case WALLET_STATUS:
            request.append("userId=" +terminal.getPosUserId()).append(separator);
            request.append("sessionId=" + terminal.getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("transactionId=" + terminal.getOutputText()).append(separator);
            request.append("walletProvider=" + terminal.getCardHolderKey()).append(separator);
            request.append("amount=" + terminal.getAmount().replace(".", "")).append(separator);
            request.append("referenceId=").append(separator);
            request.append("transactionType=" + requestType.getCode()).append(separator);
            request.append("pageId=" + terminal.getRetryCount()).append(separator);
            break;
        // The OTP is read from getTokenId and the wallet provider from getWalletId.
        case DEBIT_WALLET:
            request.append("userId=" +terminal.getPosUserId()).append(separator);
            request.append("sessionId=" +terminal. getDecryptedSessionId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("amount=" + terminal.getAmount().replace(".", "")).append(separator);
            request.append("customerMobileNo=" + terminal.getPhoneNumber()).append(separator);
            request.append("walletProvider=" + terminal.getWalletId()).append(separator);
            request.append("otp=" + terminal.getTokenId()).append(separator);
            request.append("transactionType=" + requestType.getCode()).append(separator);
            request.append("transactionId=" + terminal.getOutputText()).append(separator);
            break;
        // Builds the same wallet and customer fields as DEBIT_WALLET but without an OTP. It adds
        // billNumber and checkStatusTransactionId instead.
        case GET_OTP:
            request.append("userId=" +terminal.getPosUserId()).append(separator);
            request.append("latitude=" + terminal.getDisplayRatio()).append(separator);
            request.append("longitude=" + terminal.getLayoutRatio()).append(separator);
            request.append("sessionId=" +terminal. getDecryptedSessionId()).append(separator);
            request.append("amount=" + terminal.getAmount().replace(".", "")).append(separator);
            request.append("customerMobileNo=" + terminal.getPhoneNumber()).append(separator);
            request.append("walletProvider=" + terminal.getWalletId()).append(separator);
            request.append("transactionType=" + requestType.getCode()).append(separator);
            request.append("billNumber=" + terminal.getBankName2()).append(separator);
            request.append("checkStatusTransactionId=" +terminal. getMerchantName2()).append(separator);
            break;
        // Types without a case, such as those only getEndpoint lists, leave the request empty. The
        // empty string is still wrapped by buildNameValuePairs.
        default:
            break;



	}

        AppLog.info("REQUEST length : " + request.length());
        // buildSignature is applied to the finished string only for this debug log; its result is
        // not sent.
        AppLog.debug(type1 + " @@@@@request------ " +terminal. buildSignature(String.valueOf(request)));
        // Wrapping depends on type1, which differs from type only for UPDATE_TC.
        return buildNameValuePairs(type1, request.toString());
    }



    /**
     * Builds the map with null request options. For the two signature-related types it then sets
     * "image" from getCardDataString(), which replaces the value buildNameValuePairs already
     * placed under that key from the same getter.
     */
    public HashMap<String, String> buildRequestMap(TransactionType transactionType, boolean online) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (transactionType == TransactionType.CAPTURE_SIGNATURE) {
            AppLog.info("$$$$$$" + hashMap.toString());
            HashMap<String, String> ret = buildRequest(transactionType, null, online);
            ret.put("image", terminal.getCardDataString());
            return ret;
        } else if (transactionType == TransactionType.UPDATE_TC) {
            AppLog.info("$$$$$$" + hashMap.toString());
            HashMap<String, String> ret = buildRequest(transactionType, null, online);
            ret.put("image", terminal.getCardDataString());
            return ret;

        }
        return buildRequest(transactionType, null, online);
    }

    /**
     * Removes key str from the given map and returns its value. Returns "" when the key is absent
     * or mapped to null, so callers can concatenate without a null check.
     */
    public final String removeValue(String str, Map<String, String> map) {
        String value = map.remove(str);
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Uses extraParams in this order: it reads the flags and the transaction mode, may rewrite the
     * mode, removes the card tags into named fields, adds defaults, and finally writes all
     * remaining entries with appendFields. It requires transactionMode to be present, and
     * serviceCode as well when the mode is "3".
     */
    public final StringBuilder appendEmvData(StringBuilder request) {
        AppLog.info("EMV DATA::::::::::" + extraParams.keySet());
        // EMV handling is enabled whenever a DFAE04 entry exists, even an empty one, unlike
        // appendCardData, which requires more than ten characters.
        terminal.setEmvEnabled(extraParams.get("DFAE04") != null);
        String serviceCode = extraParams.get("serviceCode");
        AppLog.info("service code:::::" + serviceCode + "\nMode:::" + extraParams.get("transactionMode"));
        // Mode "1" drops accountType so appendFields will not send it, and it stores a summary
        // built from tags 9F26, 95 and 9F12 (the last decoded from hex). Any other mode clears the
        // stored transaction data.
        if ("1".equals(extraParams.get("transactionMode"))) {
            extraParams.remove("accountType");
            terminal.setTransactionData("AC : " + nullToEmpty(extraParams.get("9F26")) +
                    "-TVR : " + nullToEmpty(extraParams.get("95")) +
                    "-APN : " + terminal.hexToAscii(nullToEmpty(extraParams.get("9F12"))));
            AppLog.info("TRANSACTIONDATA" + terminal.getPendingSelection());
        } else {
            AppLog.info("TRANSACTION Type not chip" + terminal.getPendingSelection());
            terminal.setTransactionData("");
        }
        // The unmodified mode value is passed to lookupParam before any rewrite below.
        terminal.setTransactionTime(terminal.lookupParam(extraParams.get("transactionMode")));
        // A mode of "3" is kept only when serviceCode starts with 2 or 6; otherwise it is
        // rewritten to "2". For example, serviceCode "201" keeps "3" and "101" becomes "2". The
        // new value is sent later by appendFields.
        if (extraParams.get("transactionMode").equals("3")) {
            if (serviceCode.startsWith("2") || serviceCode.startsWith("6")) {
                extraParams.put("transactionMode", "3");
                AppLog.info("service code:::::" + "-------------");
            } else {
                extraParams.put("transactionMode", "2");
            }
        }

        // Each of these tags is removed from extraParams as it is written, so appendFields does
        // not repeat it under its raw tag name. An absent tag is sent as an empty value.
        request.append("cardHolderName=" + terminal.hexToAscii(removeParam("5F20"))).append(separator);
        request.append("ksnSread=" + removeParam("DFAE03")).append(separator);
        request.append("trackData=" + removeParam("DFAE02")).append(separator);
        request.append("ksnPin=" + removeParam("DFAE05")).append(separator);
        request.append("PINBlock=" + removeParam("DFAE04")).append(separator);
        // When 9F1E is missing, empty or ends in "0000", a 9F1E field is added from the device
        // name without its first four characters. For example, "ABCD1234" gives "1234", and the
        // device name must be at least four characters long. The original entry stays in the map,
        // so appendFields also sends it.
        if (extraParams.get("9F1E") == null || extraParams.get("9F1E").length() == 0 || extraParams.get("9F1E").endsWith("0000")) {
            request.append("9F1E=" + terminal.getDeviceName().substring(4)).append(separator);
        }
        // Guarantees that appendFields always writes a 9F03 field, using twelve zeros when none
        // was read.
        if (extraParams.get("9F03") == null)
            extraParams.put("9F03", "000000000000");
        return appendFields(request);
    }

    /**
     * Lets appendEmvData build its summary string without the text "null" for missing tags.
     */
    public final String nullToEmpty(String str) {

        if (str == null)
            return "";
        else return str;
    }

    /**
     * Wraps the finished request string under "requestMessage". The three handshake types send it
     * as is with no deviceId. The two signature types always add image and deviceId and pass
     * through encryptRequest. Every other type uses the offline path when the network is
     * unavailable, and deviceId plus encryptRequest when it is available.
     */
    public HashMap<String, String> buildNameValuePairs(TransactionType type, String value) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (type == TransactionType.HAND_SHAKE || type == TransactionType.INITIALIZATION_HAND_SHAKE || type == TransactionType.KEY_SYNC) {
            hashMap.put("requestMessage", value);
        } else if (type == TransactionType.CAPTURE_SIGNATURE || type == TransactionType.UPDATE_TC) {
            hashMap.put("image", terminal.getCardDataString());
            hashMap.put("deviceId", terminal.getPosDeviceId());
            hashMap.put("requestMessage", encryptRequest(value));

        } else {
            // Network state is checked here again, independently of buildRequest's offline
            // argument. The offline branch sends no deviceId.
            if (!terminal.isNetworkAvailable()) {
                hashMap.put("requestMessage", encryptOfflineRequest(value));
            } else {
                hashMap.put("deviceId", terminal.getPosDeviceId());
                hashMap.put("requestMessage", encryptRequest(value));
            }
        }

        AppLog.info("namevalue pairs :" + hashMap);


        return hashMap;
    }

    /**
     * Removes the four DFAE tags from the terminal's result map (cardData) rather than from
     * extraParams, and rewrites cardData's transactionMode under the same service-code rule as
     * appendEmvData. It then writes extraParams through appendFields. cardData must contain
     * transactionMode.
     */
    public final StringBuilder appendCardData(StringBuilder request) {
        Map<String, String> cardData = terminal.getResultMap();
        // EMV handling is enabled only when the DFAE04 value has more than ten characters; a
        // shorter or missing value disables it.
        terminal.setEmvEnabled(cardData.get("DFAE04") != null && cardData.get("DFAE04").length() > 10);
        request.append("ksnSread=" + removeValue("DFAE03", cardData)).append(separator);
        request.append("trackData=" + removeValue("DFAE02", cardData)).append(separator);
        request.append("ksnPin=" + removeValue("DFAE05", cardData)).append(separator);
        request.append("PINBlock=" + removeValue("DFAE04", cardData)).append(separator);
        // Mode "1" drops accountType from cardData only.
        if ("1".equals(cardData.get("transactionMode"))) {
            cardData.remove("accountType");
        }
        String serviceCode = cardData.get("serviceCode");
        if (cardData.get("transactionMode").equals("3")) {
            if (serviceCode.startsWith("2") || serviceCode.startsWith("6")) {
                cardData.put("transactionMode", "3");
                AppLog.debug("serice code:::::-------------");
            } else {
                cardData.put("transactionMode", "2");
            }
        }
        // the remaining fields are taken from extraParams
        return appendFields(request);
    }

    /**
     * Returns whatever terminal.decryptData produces for the plain request. buildNameValuePairs
     * relies on this for every non-handshake online request.
     */
    public final String encryptRequest(String value) {
        return terminal.decryptData(value);
    }

    /**
     * Transforms the request through terminal.getEmvTag. On any exception, it publishes a failed
     * "Offline Transaction" result with code MD56, its looked-up message and the current amount,
     * then returns "", so the caller still puts an empty requestMessage.
     */
    public final String encryptOfflineRequest(String value) {

        AppLog.info("OFFLINE REQUEST ENCRYPTION+++++++++++++++");
        try {
            value = terminal.getEmvTag(value);
        } catch (Exception e) {
            AppLog.debug("Exception while saving request" + e.getMessage());
            e.printStackTrace();
            AppLog.debug("inside catch:::: called doHandshake()");

            terminal.publishResult("Offline Transaction", Boolean.FALSE, "MD56", terminal.lookupMessage("MD56"), "NA", terminal.getAmount(), null);
            value = "";
        }
        return value;
    }

    /**
     * Does the same as removeValue, but always on extraParams. It is used wherever a field must be
     * sent once under a chosen name and not again by appendFields.
     */
    public final String removeParam(String str) {
        String value = extraParams.remove(str);
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Holds the type from the most recent buildRequest call; it is null until the first call.
     */
    public TransactionType requestType;

    /**
     * Appends a path chosen by type to terminal.getBaseUrl(). Types without a case, such as
     * WALLET, get the base URL alone. Several payment and list types share a path, so the request
     * body and not the URL tells the server which type was meant.
     */
    public String getEndpoint(TransactionType type) {
        StringBuilder sb = new StringBuilder(terminal.getBaseUrl());

        switch (type) {

            case KEY_SYNC_OFFLINE:
            case INITIALIZATION_FETCH_OFFLINE_KEY:
            case FETCH_OFFLINE_KEY:
                sb.append("/fetchOfflineKey");
                break;

            case HAND_SHAKE:
            case INITIALIZATION_HAND_SHAKE:
            case KEY_SYNC:
                sb.append("/handshake");
                break;

            case UPI_COLLECT:
                sb .append("/upiCollectReq");
                break;
            case UPI_QR:
                sb .append("/upiGenerateQRCodeURI");
                break;
            case DEBIT_WALLET:
                sb .append("/debitwallet");
                break;
            case GET_OTP:
                sb .append("/getOtpWallet");
                break;
            case WALLET_STATUS:
                sb .append("/walletcheckstatus");
                break;
            case EMI_HDFC_ENQUIRY:
                sb .append("/emiInquiryHdfc");
                break;
            case EMI_ENQUIRY:
                // EMI_ENQUIRY uses the same path as EMI_HDFC_ENQUIRY when the saved tg name equals
                // one fixed value or the terminal code is "1"; otherwise it goes to the merged
                // payment path. getSavedTgName must not be null here.
                if(terminal.getSavedTgName().equals("ATOS") || terminal.getTerminalCode().equals("1")){
                    sb .append("/emiInquiryHdfc");

                } else {
                    sb .append("/paymentMerged");
                }
                break;
            case BHARAT_QR:
                sb .append("/qr/qrFields");
                break;
            case RESET_PIN:
                sb .append("/resetpin");
                break;
            case UPI_TXN_STATUS:
                sb .append("/upiTxnStatusReq");
                break;
            case INITIALIZATION:
                sb .append("/parameterDownload");
                break;
            case UPI_CHECK:
                sb .append("/upiCheckVPAReq");
                break;
            case EMI_PROGRAM_ENQUIRY:
                sb .append("/program_inquiry");
                break;
            case CASH_BACK:
                // CASH_BACK uses the cashback enquiry path only when the terminal's
                // cashback-allowed check passes; otherwise it uses the merged payment path.
                if ( terminal.isMosambeeCashbackAllowed())
                sb .append("/cashback/enquiry");
                else
                    sb .append("/paymentMerged");

                break;
            case BHARAT_QR_CHECK_STATUS:
                sb .append("/qr/checkStatus");
                break;

            case VOID:
                sb .append("/void");
                break;
            case SALE:
            case EMI_SALE:
            case BALANCE_ENQUIRY:
            case PWCB:
            case PRE_AUTH:
            case REFUND:
            case CASH_WITHDRAWAL:
            case CBWP:
            case BRAND_EMI:
                sb .append("/paymentMerged");
                break;
            case SALE_COMPLETE:
                sb .append("/salecomplete");
                break;
            case UPDATE_TC:
                sb .append("/updateTCMerged");
                break;
            case SALE_COMPLETE_LIST:
            case LAST_TXN_RECEIPT:
            case VOID_LIST:
                // These three list types share one path with HISTORY; the listType field in the
                // body tells them apart.
                sb .append("/history");
                break;
            case ADVANCE_HISTORY:
                sb .append("/advancedHistory");
                break;
            case CHECK_INVOICE:
            case RECEIPT:
                sb .append("/invoiceCheck");
                break;
            case SIGN_UP:
                sb .append("/changepassword");
                break;
            case TMK_DOWNLOAD:
            case LOGON:
                sb .append("/logon");
                break;
            case LAST_BATCH_REPORT:
            case SUMMARY_REPORT:
                sb .append("/lastSettlementData");
                break;
            case DETAIL_SUMMARY:
                sb .append("/settlementDetailReport");
                break;
            case CAPTURE_SIGNATURE:
                sb .append("/addsignature");
                break;
            case SIGN_IN:
            case OFFLINE_SIGN_IN:
            case KEY_SYN_SIGN_IN:
                sb .append("/login");
                break;
            case SETTLEMENT:
                sb .append("/settletransaction");
                break;
            case TRANSACTION_RECEIPT:
            case PRINT_RECEIPT:
                sb .append("/detailreceipt");
                break;
            case HISTORY:
                sb .append("/history");
                break;
            case SALE_TIP:
                sb .append("/saleandTip");
                break;
            case EMAIL:
                sb .append("/email");
                break;
            case SMS:
                sb .append("/sms");
                break;
            case TIP:
                sb .append("/tip");
                break;
            case CASH:
            case CHEQUE:
                sb .append("/cashcheque");
                break;
            case PAY_BY_LINK:
                sb .append("/payByLink");
                break;
            default:
                break;

        }
        return sb.toString();
    }

    /**
     * Rotates the terminal's session key as buildRequest does, although the key is not put in the
     * body. Only WALLET adds an apiPassword, decrypted by AesHelper from getPaddingString with
     * getAppVersion; any failure there is rethrown as IllegalStateException. Every other type
     * sends an empty JSON object "{}".
     */
    public String buildWalletRequest(TransactionType type) {
        JSONObject requestJSON = null;
        createSessionKey();

        requestJSON = new JSONObject();
        switch (type) {
            case WALLET:
                try {
                    requestJSON.put("apiPassword", AesHelper.decrypt( terminal.buildPaddingString(), terminal.getAppVersion()));
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
                break;
            default:
                break;
        }

        AppLog.debug("Wallet request prepared for " + type);
        // The JSON text becomes the value of the request form parameter.
        return encodeFormData(requestJSON.toString());
    }

    /**
     * Builds a form body from three fields: request (the given data), partnerId from BuildConfig
     * and an empty sessionId, each URL-encoded as UTF-8. The order follows HashMap iteration and
     * is not fixed. For example, data "{}" contributes "request=%7B%7D" and sessionId contributes
     * "sessionId=".
     */
    public final String encodeFormData(String data) {
        StringBuilder result = new StringBuilder();
        HashMap params = new HashMap();
        params.put("request", data);
        params.put("partnerId", BuildConfig.PARTNER_ID);
        params.put("sessionId", "");
        AppLog.debug("getPostDataString Wallet: " + params.keySet());

        // Puts "&" only between pairs, so the body never starts or ends with one.
        boolean first = true;
        Set<Map.Entry<String, String>> entries = (params.entrySet());
        for (Map.Entry<String, String> entry : entries) {
            if (first)
                first = false;
            else
                result.append("&");

            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run for this name. If it did, the pair would be left out silently.
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

}
