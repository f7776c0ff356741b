package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The card POS part's payment server (stand-in, see BackendServer; the app reads its URL from the
 * site.url setting): the key exchange, the merchant's sign-in, card transactions against the card's
 * bank account (each type as its id says), EMI plans, the terminal's transaction certificate, receipts
 * of the recorded transactions, the terminal's offline key and the offline sales it posts later.
 *
 * Requests are forms whose requestMessage is "key=value|key=value|...": plain for the handshake,
 * otherwise AES-encrypted under the 48-character session key the handshake gave the terminal (AES
 * key = SHA-256 of the key text, CBC, IV before the cipher text, Base64). The handshake sends the
 * terminal's RSA public key; the session key goes back RSA-encrypted with it (hex). Replies are JSON
 * with result "success" or "failed". A posted offline sale carries its stored request, encrypted under
 * the terminal's offline key, inside the session encryption; its reply is encrypted under the session key.
 */
public class PosEndpoints {
    public static final String BASE = "/pos";

    /** A card's bank account at the issuer; held is what approved pre-authorisations keep back. */
    public static class CardAccount {
        public final String pan;
        public double balance, held;

        CardAccount(String pan, double balance) {
            this.pan = pan;
            this.balance = balance;
        }
    }

    /**
     * State: the session keys and offline keys given out, signed-in sessions, card accounts, EMI
     * enquiries and transactions (those posted from offline marked so).
     */
    public static class State {
        public final List<String> sessionKeys = new ArrayList<>();
        public final List<String> offlineKeys = new ArrayList<>();
        public final Map<String, String> sessions = new HashMap<>();
        public final Map<String, CardAccount> cards = new LinkedHashMap<>();
        public final Map<String, JSONObject> emiInquiries = new LinkedHashMap<>();
        public final Map<String, JSONObject> transactions = new LinkedHashMap<>();
        int nextId = 1000;

        public void seed() {
            sessionKeys.clear();
            offlineKeys.clear();
            sessions.clear();
            cards.clear();
            emiInquiries.clear();
            transactions.clear();
            nextId = 1000;
            cards.put("4761739001010119", new CardAccount("4761739001010119", 12500.00));
        }
    }

    // The transaction type ids the terminal sends
    static final Map<String, String> TYPES = new HashMap<>();
    // the receipt printers' type codes (unlisted ones print as a sale)
    static final Map<String, String> RECEIPT_TYPES = new HashMap<>();
    static final String[] ENTRY_MODES = {"", "CHIP", "SWIPE", "SWIPE_FALLBACK", "SWIPE", "", "CONTACTLESS SWIPE", "CONTACTLESS CHIP"};
    // EMI programme: tenures in months and their yearly interest rates
    static final int[] TENURES = {3, 6, 9, 12};
    static final double[] RATES = {13.0, 14.0, 15.0, 16.0};
    static final double EMI_MINIMUM = 2000.00;

    static {
        String[] names = {"1", "SALE", "6", "SALE+TIP", "4", "REFUND", "5", "PREAUTH", "16", "EMI", "40", "BRAND EMI",
                "10", "CBWP", "11", "PWCB", "36", "CASH WITHDRAWAL", "29", "BALANCE ENQUIRY"};
        for (int i = 0; i < names.length; i += 2) {
            TYPES.put(names[i], names[i + 1]);
        }
        RECEIPT_TYPES.put("4", "4");
        RECEIPT_TYPES.put("5", "8");
        RECEIPT_TYPES.put("6", "27");
        RECEIPT_TYPES.put("10", "14");
        RECEIPT_TYPES.put("11", "13");
    }

    public static final State STATE = new State();

    public static void install(BackendServer server) {
        STATE.seed();
        server.register(BASE + "/handshake", PosEndpoints::handshake);
        server.register(BASE + "/login", form -> login(server, form));
        server.register(BASE + "/paymentMerged", form -> payment(server, form));
        server.register(BASE + "/saleandTip", form -> payment(server, form));
        server.register(BASE + "/updateTCMerged", PosEndpoints::updateTc);
        server.register(BASE + "/emiInquiryHdfc", PosEndpoints::emiInquiry);
        server.register(BASE + "/detailreceipt", PosEndpoints::receipt);
        server.register(BASE + "/fetchOfflineKey", PosEndpoints::offlineKey);
    }

    static synchronized String handshake(Map<String, String> form) throws Exception {
        Map<String, String> request = fields(form.get("requestMessage"));
        BigInteger exponent = new BigInteger(request.get("exponent"));
        BigInteger modulus = new BigInteger(request.get("modulus"));
        byte[] raw = new byte[24];
        new SecureRandom().nextBytes(raw);
        String key = hex(raw);
        STATE.sessionKeys.add(key);
        String encrypted = new BigInteger(1, key.getBytes(StandardCharsets.UTF_8)).modPow(exponent, modulus).toString(16);
        return ok("Handshake successful").put("DES3Key", encrypted).toString();
    }

    static synchronized String login(BackendServer server, Map<String, String> form) throws Exception {
        Map<String, String> request = decrypt(form.get("requestMessage"));
        if (request == null) {
            return failed("Terminal not initialised").toString();
        }
        BackendServer.Account account = server.accounts.get(request.get("userName"));
        String password = account == null ? null : account.password;
        // a Fingpay merchant the eKYC onboarded signs in with the merchant password its retailer's profile keeps
        BackendServer.Account merchant = MicroAtmEndpoints.merchantAccount(server, request.get("userName"));
        if (merchant != null) {
            account = merchant;
            password = merchant.profile.optString("merchantpassword");
        }
        if (account == null || !password.equals(request.get("password"))) {
            return failed("Invalid username or password").toString();
        }
        String session = hex(random(8));
        STATE.sessions.put(session, account.username);
        // the merchant's gateway is HDFC with its EMI programme; offline sales are allowed besides online ones ("2")
        return ok("Login successful")
                .put("userId", account.username)
                .put("sessionId", session)
                .put("acquirerName", "ICICI")
                .put("tgName", "HDFC")
                .put("isMosambeeEMIAllowed", "1")
                .put("isOffline", "2")
                .put("currencyDigits", "2")
                .put("debitOnlySale", "0")
                .put("allowedTxnType", String.join("|", TYPES.keySet()))
                .toString();
    }

    /**
     * A card transaction of the type the request names: a sale or EMI sale debits the card's account,
     * sale and tip debits both, cash back adds the cash back, a cash withdrawal debits it, a refund
     * credits it, a pre-authorisation holds the amount and a balance enquiry only reads it. The
     * issuer's answer goes back as the EMV tag 8A: "3030" approved, "3531" insufficient funds, "3134"
     * unknown card. A posted offline sale (with its uniqueRefId) is taken the same way.
     */
    static synchronized String payment(BackendServer server, Map<String, String> form) throws Exception {
        String[] outer = open(form.get("requestMessage"), STATE.sessionKeys);
        boolean posted = form.containsKey("uniqueRefId");
        String[] inner = outer == null || !posted ? outer : open(outer[1], STATE.offlineKeys);
        Map<String, String> request = inner == null ? null : fields(inner[1]);
        if (request == null || !STATE.sessions.containsKey(request.get("sessionId"))) {
            return failed("Session expired").put("responseCode", "MD01").toString();
        }
        String type = request.get("transactionType");
        if (!TYPES.containsKey(type)) {
            return failed("Transaction type not supported").toString();
        }
        JSONObject txn = authorise(server, request, type, posted ? open(form.get("uniqueRefId"), STATE.sessionKeys)[1] : null);
        JSONObject reply = "3030".equals(txn.remove("authCode")) ? ok("Transaction approved") : failed("Transaction declined");
        for (String key : new String[]{"transactionId", "transactionType", "amount", "tipAmount", "cardNumber", "retrievalReferenceNumber",
                "terminalId", "acquirerName", "cardType", "isSignatureRequired", "approvalCode", "balanceAmount", "responseCode"}) {
            reply.putOpt(key, txn.opt(key));
        }
        reply.put("emvData", new JSONObject().put("8A", txn.getString("issuerAnswer")));
        return posted ? seal(outer[0], reply.put("DES3Key", "NA").toString()) : reply.toString();
    }

    // Records the transaction and moves the card's account; a posted offline sale keeps the unique
    // reference the terminal gave it. The copy returned carries the issuer's answer as authCode.
    static JSONObject authorise(BackendServer server, Map<String, String> request, String type, String uniqueRefId) throws JSONException {
        double amount = parseLong(request.get("amount")) / 100.0;
        double tip = "6".equals(type) ? parseLong(request.get("tipAmount")) / 100.0 : 0;
        double cashBack = "10".equals(type) || "11".equals(type) ? parseLong(request.get("cashbackAmount")) / 100.0 : 0;
        double charge = amount + tip + cashBack;
        boolean debit = !"4".equals(type) && !"29".equals(type);
        String pan = panOf(request);
        CardAccount card = STATE.cards.get(pan);
        String id = String.valueOf(STATE.nextId++);
        String user = STATE.sessions.get(request.get("sessionId"));
        BackendServer.Account account = server.accounts.get(user);
        String cvm = request.getOrDefault("9F34", "");
        Date now = new Date();
        JSONObject txn = new JSONObject()
                .put("transactionId", id)
                .put("typeId", type)
                .put("billNumber", request.getOrDefault("billNumber", ""))
                .put("transactionType", TYPES.get(type))
                .put("amount", String.format("%.2f", charge))
                .put("cardNumber", mask(pan))
                .put("cardHolderName", request.getOrDefault("cardHolderName", ""))
                .put("retrievalReferenceNumber", String.format("%012d", Long.parseLong(id) * 7919))
                .put("userId", user)
                .put("merchantId", "MID" + user)
                .put("businessName", account == null ? user : account.profile.optString("firmname"))
                .put("terminalId", "TID" + request.get("userId"))
                .put("batchNumber", "000001")
                .put("invoiceNumber", String.format("%06d", Long.parseLong(id)))
                .put("date", new SimpleDateFormat("dd/MM/yyyy").format(now))
                .put("time", new SimpleDateFormat("HH:mm:ss").format(now))
                .put("acquirerName", "ICICI")
                .put("cardType", "VISA")
                .put("transactionMode", ENTRY_MODES[(int) Math.min(parseLong(request.get("transactionMode")), ENTRY_MODES.length - 1)])
                // the card's own record of its holder verification (EMV 9F34): PIN methods end in 02 when verified
                .put("isPinVerified", cvm.length() == 6 && "010203040544".contains(cvm.substring(0, 2)) && cvm.endsWith("02"))
                .put("applicationId", request.get("4F"))
                .put("tvr", request.get("95"))
                .put("tsi", request.get("9B"))
                .put("ac", request.get("9F26"))
                .put("isSignatureRequired", "false");
        if (uniqueRefId != null) {
            txn.put("offline", true).put("uniqueRefId", uniqueRefId);
        }
        if (tip > 0) {
            txn.put("tipAmount", String.format("%.2f", tip));
        }
        if (request.containsKey("tenure")) {
            txn.put("tenure", request.get("tenure")).put("emiAmount", String.format("%.2f", parseLong(request.get("emiAmount")) / 100.0))
                    .put("emiInquiryId", request.get("emiInquiryId"));
        }
        String authCode;
        if (card == null) {
            authCode = "3134";
        } else if (debit && card.balance - card.held < charge) {
            authCode = "3531";
        } else {
            authCode = "3030";
            if ("4".equals(type)) {
                card.balance += charge;
            } else if ("5".equals(type)) {
                card.held += charge;
            } else if (debit) {
                card.balance -= charge;
            }
            txn.put("approvalCode", hex(random(3)));
        }
        txn.put("balanceAmount", card == null ? "0.00" : String.format("%.2f", card.balance - card.held));
        txn.put("responseCode", "3030".equals(authCode) ? "00" : new String(unhex(authCode), StandardCharsets.US_ASCII));
        txn.put("status", "3030".equals(authCode) ? "authorised" : "declined");
        txn.put("issuerAnswer", authCode);
        STATE.transactions.put(id, txn);
        return new JSONObject(txn.toString()).put("authCode", authCode);
    }

    /**
     * EMI plans for the amount on the card: one per tenure of the programme, its monthly amount by
     * the reducing-balance formula at the tenure's rate. A card the issuer doesn't know, an amount
     * below the programme's minimum or above what the card's account holds gets no plan.
     */
    static synchronized String emiInquiry(Map<String, String> form) throws Exception {
        Map<String, String> request = decrypt(form.get("requestMessage"));
        if (request == null || !STATE.sessions.containsKey(request.get("sessionId"))) {
            return failed("Session expired").toString();
        }
        double amount = parseLong(request.get("amount")) / 100.0;
        String pan = request.getOrDefault("trackData", "").split("[=D]")[0].replace("F", "");
        CardAccount card = STATE.cards.get(pan);
        if (card == null || amount < EMI_MINIMUM || amount > card.balance - card.held) {
            return failed("No EMI plan for this card and amount").toString();
        }
        String id = "EMI" + (STATE.emiInquiries.size() + 1);
        JSONArray plans = new JSONArray();
        for (int i = 0; i < TENURES.length; i++) {
            double r = RATES[i] / 1200.0;
            double monthly = amount * r * Math.pow(1 + r, TENURES[i]) / (Math.pow(1 + r, TENURES[i]) - 1);
            plans.put(new JSONObject()
                    .put("tenure", String.valueOf(TENURES[i]))
                    .put("rateOfInterest", String.format("%.2f", RATES[i]))
                    .put("emiAmount", String.format("%.2f", monthly))
                    .put("totalAmountWithInterest", String.format("%.2f", monthly * TENURES[i]))
                    .put("amount", String.format("%.2f", amount))
                    .put("processingFee", "0.00")
                    .put("emiProgramCode", "HDFC" + TENURES[i])
                    .put("emiProductCode", "DC" + TENURES[i])
                    .put("emiProgramShortName", TENURES[i] + " months"));
        }
        STATE.emiInquiries.put(id, new JSONObject().put("pan", pan).put("amount", amount).put("plans", plans));
        return ok("EMI plans").put("transactionId", id).put("emiInquiryId", id).put("issuerName", "HDFC")
                .put("emiType", "debit").put("authAmount", String.format("%.2f", amount)).put("emiInquiry", plans).toString();
    }

    // The receipt of a transaction of the signed-in merchant, as the receipt printers read it
    static synchronized String receipt(Map<String, String> form) throws Exception {
        Map<String, String> request = decrypt(form.get("requestMessage"));
        if (request == null || !STATE.sessions.containsKey(request.get("sessionId"))) {
            return failed("Session expired").toString();
        }
        JSONObject txn = STATE.transactions.get(request.get("transactionId"));
        if (txn == null || !txn.getString("userId").equals(STATE.sessions.get(request.get("sessionId")))) {
            return failed("No such transaction").toString();
        }
        JSONObject reply = ok("Receipt");
        for (Iterator<String> keys = txn.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, txn.get(key));
        }
        reply.put("transactionType", RECEIPT_TYPES.getOrDefault(txn.getString("typeId"), "1"));
        return reply.put("statusCode", "authorised".equals(txn.getString("status")) || "completed".equals(txn.getString("status")) ? "2" : "1").toString();
    }

    // The terminal's offline key (a fresh one each time), with the terminal and batch it stores with it
    // and the BINs of the cards the issuer takes offline
    static synchronized String offlineKey(Map<String, String> form) throws Exception {
        Map<String, String> request = decrypt(form.get("requestMessage"));
        String user = request == null ? null : request.get("userId");
        if (user == null || !STATE.sessions.containsValue(user)) {
            return failed("Session expired").toString();
        }
        String key = hex(random(24));
        STATE.offlineKeys.add(key);
        String session = null;
        for (Map.Entry<String, String> e : STATE.sessions.entrySet()) {
            if (e.getValue().equals(user)) {
                session = e.getKey();
            }
        }
        StringBuilder bins = new StringBuilder();
        for (String pan : STATE.cards.keySet()) {
            bins.append(pan, 0, 6).append('|');
        }
        return ok("Offline key").put("offlineKey", key).put("terminalId", "TID" + user).put("merchantcode", "MID" + user)
                .put("batchNumber", "000001").put("userId", user).put("sessionId", session).put("offlineBins", bins.toString()).toString();
    }

    // The terminal's transaction certificate result: 1 the card accepted the issuer's answer
    static synchronized String updateTc(Map<String, String> form) throws Exception {
        Map<String, String> request = decrypt(form.get("requestMessage"));
        if (request == null || !STATE.sessions.containsKey(request.get("sessionId"))) {
            return failed("Session expired").toString();
        }
        JSONObject txn = STATE.transactions.get(request.get("transactionId"));
        if (txn == null) {
            return failed("No such transaction").toString();
        }
        String tcResult = request.get("tcResult");
        txn.put("tcResult", tcResult);
        if ("1".equals(tcResult)) {
            txn.put("status", "completed");
        }
        JSONObject reply = ok("Transaction successful");
        for (String key : new String[]{"transactionId", "transactionType", "amount", "cardNumber", "retrievalReferenceNumber",
                "terminalId", "acquirerName", "cardType", "balanceAmount", "responseCode", "tcResult"}) {
            reply.put(key, txn.opt(key));
        }
        return reply.put("tvr", "NA").put("isSignatureRequired", false).toString();
    }

    // The card's PAN: tag 5A of the chip data, else the track 2 data before its separator
    static String panOf(Map<String, String> request) {
        String pan = request.get("5A");
        if (pan == null || pan.isEmpty()) {
            String track2 = request.getOrDefault("57", request.getOrDefault("trackData", ""));
            pan = track2.split("[=D]")[0];
        }
        return pan.replace("F", "");
    }

    static Map<String, String> fields(String message) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : message.split("\\|")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                fields.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return fields;
    }

    // Tries each session key given out; a request under none of them gives null
    static Map<String, String> decrypt(String message) {
        String[] opened = open(message, STATE.sessionKeys);
        return opened == null || !opened[1].contains("=") ? null : fields(opened[1]);
    }

    // The key of those given that the message is under, and the text: null when under none of them
    static String[] open(String message, List<String> keys) {
        for (String key : message == null ? new ArrayList<String>() : keys) {
            try {
                byte[] in = Base64.getDecoder().decode(message);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(in, 0, 16));
                return new String[]{key, new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8)};
            } catch (Exception wrongKey) {
                // not under this key
            }
        }
        return null;
    }

    static String seal(String key, String text) throws Exception {
        byte[] iv = random(16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("result", "success").put("message", message);
    }

    static JSONObject failed(String message) throws JSONException {
        return new JSONObject().put("result", "failed").put("message", message);
    }

    static String mask(String pan) {
        return pan.length() < 10 ? "xxxx" : pan.substring(0, 6) + "xxxxxx".substring(0, pan.length() - 10) + pan.substring(pan.length() - 4);
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        new SecureRandom().nextBytes(b);
        return b;
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }

    static byte[] unhex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
