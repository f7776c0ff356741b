package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The card POS part's payment server (stand-in, see BackendServer; the app reads its URL from the
 * site.url setting): the key exchange, the merchant's sign-in, card transactions (cash withdrawal and
 * balance enquiry against the card's bank account) and the terminal's transaction certificate.
 *
 * Requests are forms whose requestMessage is "key=value|key=value|...": plain for the handshake,
 * otherwise AES-encrypted under the 48-character session key the handshake gave the terminal (AES
 * key = SHA-256 of the key text, CBC, IV before the cipher text, Base64). The handshake sends the
 * terminal's RSA public key; the session key goes back RSA-encrypted with it (hex). Replies are JSON
 * with result "success" or "failed".
 */
public class PosEndpoints {
    public static final String BASE = "/pos";

    /** A card's bank account at the issuer. */
    public static class CardAccount {
        public final String pan;
        public double balance;

        CardAccount(String pan, double balance) {
            this.pan = pan;
            this.balance = balance;
        }
    }

    /** State: the session keys given out, signed-in sessions, card accounts and transactions. */
    public static class State {
        public final List<String> sessionKeys = new ArrayList<>();
        public final Map<String, String> sessions = new HashMap<>();
        public final Map<String, CardAccount> cards = new LinkedHashMap<>();
        public final Map<String, JSONObject> transactions = new LinkedHashMap<>();
        int nextId = 1000;

        public void seed() {
            sessionKeys.clear();
            sessions.clear();
            cards.clear();
            transactions.clear();
            cards.put("4761739001010119", new CardAccount("4761739001010119", 12500.00));
        }
    }

    public static final State STATE = new State();

    public static void install(BackendServer server) {
        STATE.seed();
        server.register(BASE + "/handshake", PosEndpoints::handshake);
        server.register(BASE + "/login", form -> login(server, form));
        server.register(BASE + "/paymentMerged", PosEndpoints::payment);
        server.register(BASE + "/updateTCMerged", PosEndpoints::updateTc);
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
        return ok("Login successful")
                .put("userId", account.username)
                .put("sessionId", session)
                .put("acquirerName", "ICICI")
                .put("tgName", "ATOS")
                .put("currencyDigits", "2")
                .put("debitOnlySale", "0")
                .put("allowedTxnType", "2|29|36")
                .toString();
    }

    // Cash withdrawal (transactionType 36) debits the card's account; balance enquiry (29) reads it.
    // The issuer's answer goes back as the EMV tag 8A: "3030" approved, "3531" insufficient funds,
    // "3134" unknown card.
    static synchronized String payment(Map<String, String> form) throws Exception {
        Map<String, String> request = decrypt(form.get("requestMessage"));
        if (request == null || !STATE.sessions.containsKey(request.get("sessionId"))) {
            return failed("Session expired").put("responseCode", "MD01").toString();
        }
        String type = request.get("transactionType");
        long amountMinor = parseLong(request.get("amount"));
        String pan = panOf(request);
        CardAccount card = STATE.cards.get(pan);
        String id = String.valueOf(STATE.nextId++);
        JSONObject txn = new JSONObject()
                .put("transactionId", id)
                .put("billNumber", request.getOrDefault("billNumber", ""))
                .put("transactionType", "36".equals(type) ? "CASH WITHDRAWAL" : "BALANCE ENQUIRY")
                .put("amount", String.format("%.2f", amountMinor / 100.0))
                .put("cardNumber", mask(pan))
                .put("retrievalReferenceNumber", String.format("%012d", Long.parseLong(id) * 7919))
                .put("terminalId", "TID" + request.get("userId"))
                .put("acquirerName", "ICICI")
                .put("cardType", "VISA")
                .put("isSignatureRequired", "false");
        String authCode;
        if (card == null) {
            authCode = "3134";
        } else if ("36".equals(type) && card.balance < amountMinor / 100.0) {
            authCode = "3531";
        } else {
            authCode = "3030";
            if ("36".equals(type)) {
                card.balance -= amountMinor / 100.0;
            }
            txn.put("approvalCode", hex(random(3)));
        }
        txn.put("balanceAmount", card == null ? "0.00" : String.format("%.2f", card.balance));
        txn.put("responseCode", "3030".equals(authCode) ? "00" : new String(unhex(authCode), StandardCharsets.US_ASCII));
        txn.put("status", "3030".equals(authCode) ? "authorised" : "declined");
        STATE.transactions.put(id, txn);
        JSONObject reply = "3030".equals(authCode) ? ok("Transaction approved") : failed("Transaction declined");
        for (String key : new String[]{"transactionId", "transactionType", "amount", "cardNumber", "retrievalReferenceNumber",
                "terminalId", "acquirerName", "cardType", "isSignatureRequired", "balanceAmount", "responseCode"}) {
            reply.put(key, txn.get(key));
        }
        return reply.put("emvData", new JSONObject().put("8A", authCode)).toString();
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
        if (message == null) {
            return null;
        }
        for (String key : STATE.sessionKeys) {
            try {
                byte[] in = Base64.getDecoder().decode(message);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                byte[] aes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aes, "AES"), new IvParameterSpec(in, 0, 16));
                String plain = new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
                if (plain.contains("=")) {
                    return fields(plain);
                }
            } catch (Exception wrongKey) {
                // not under this key
            }
        }
        return null;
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
