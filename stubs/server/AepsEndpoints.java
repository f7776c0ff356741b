package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The AEPS part of the backend stand-in: the AEPS SDK's server (https://<site host>/ws/mobile/v5/…).
 * It keeps in memory the fingerprint devices each provider accepts, the banks, the customers' bank
 * accounts (balance and statement, by Aadhaar number and bank IIN), the agents' 2FA and eKYC
 * records and the transactions. A cash withdrawal or Aadhaar Pay moves the amount from the
 * customer's account to the retailer's main wallet; balance enquiry and mini statement read the
 * account. Biometric requests must carry a captured PidData (Resp errCode 0, Skey, Hmac, Data).
 */
public final class AepsEndpoints {
    /** The most one AEPS withdrawal or payment may move. */
    public static final int AEPS_LIMIT = 10000;

    /** A customer's bank account as AEPS reaches it. */
    public static final class BankAccount {
        public final String aadhaar;
        public final String iin;
        public double balance;
        /** Entries, oldest first: date, txnType (Cr/Dr), amount, narration. */
        public final List<JSONObject> statement = new ArrayList<>();

        BankAccount(String aadhaar, String iin, double balance) {
            this.aadhaar = aadhaar;
            this.iin = iin;
            this.balance = balance;
        }
    }

    /** One successful agent authentication: DAILY, TXN or EKYC. */
    public static final class TwoFactor {
        public final String username, provider, type, spKey, bankIin, day;

        TwoFactor(String username, String provider, String type, String spKey, String bankIin, String day) {
            this.username = username;
            this.provider = provider;
            this.type = type;
            this.spKey = spKey;
            this.bankIin = bankIin;
            this.day = day;
        }
    }

    /** IIN → bank name. */
    public final Map<String, String> banks = new LinkedHashMap<>();
    /** Provider (upper case) → its devices: name and RD service package. */
    public final Map<String, List<String[]>> devices = new LinkedHashMap<>();
    /** By aadhaar + "@" + iin. */
    public final Map<String, BankAccount> bankAccounts = new LinkedHashMap<>();
    public final List<TwoFactor> twoFactors = new ArrayList<>();
    /** Done transactions: id, username, txntype, aadhaar, iin, amount. */
    public final List<JSONObject> transactions = new ArrayList<>();

    private final BackendServer server;

    private AepsEndpoints(BackendServer server) {
        this.server = server;
    }

    public static AepsEndpoints install(BackendServer server) {
        AepsEndpoints aeps = new AepsEndpoints(server);
        server.register(BackendServer.API + "/getsettingsaeps", aeps::settings);
        server.register(BackendServer.API + "/getbanksaepsdynamic", aeps::banks);
        server.register(BackendServer.API + "/aeps2fa", aeps::twoFactor);
        server.register(BackendServer.API + "/aepstransaction", aeps::transaction);
        server.onReset(aeps::reset);
        return aeps;
    }

    /** The seeded state: three banks, two customers, devices for each provider, no 2FA done. */
    synchronized void reset() {
        banks.clear();
        banks.put("607094", "State Bank of India");
        banks.put("607027", "Punjab National Bank");
        banks.put("606985", "Bank of Baroda");
        String[] mantra = {"Mantra MFS100", "com.mantra.rdservice"};
        String[] morpho = {"Morpho MSO 1300", "com.scl.rdservice"};
        String[] startek = {"Startek FM220", "com.acpl.registersdk"};
        devices.clear();
        devices.put("INSTANTPAY", Arrays.asList(mantra, morpho));
        devices.put("EKO", Arrays.asList(mantra, startek));
        devices.put("FINGPAY", Arrays.asList(mantra, morpho, startek));
        bankAccounts.clear();
        addBankAccount("234123412346", "607094", 12000.00);
        addBankAccount("987698769876", "607027", 850.50);
        twoFactors.clear();
        transactions.clear();
    }

    private void addBankAccount(String aadhaar, String iin, double balance) {
        BankAccount account = new BankAccount(aadhaar, iin, balance);
        bankAccounts.put(aadhaar + "@" + iin, account);
        entry(account, "Cr", balance, "OPENING BALANCE");
    }

    private synchronized String settings(Map<String, String> form) throws Exception {
        BackendServer.Account account = server.accountFor(form.get("apiToken"));
        if (account == null) {
            return expired();
        }
        String provider = String.valueOf(form.get("type")).toUpperCase(Locale.US);
        List<String[]> list = devices.get(provider);
        if (list == null) {
            return BackendServer.reply("FAILED", "AEPS is not enabled for " + provider).toString();
        }
        JSONArray deviceList = new JSONArray();
        for (String[] device : list) {
            deviceList.put(new JSONObject().put("name", device[0]).put("rdservicepackage", device[1])
                    .put("request2fa", pidOptions(""))
                    .put("requestekyc", pidOptions(wadh("2.5", "F", "Y", "N", "N", "N"))));
        }
        String retailer = account.profile.optString("retailername");
        return BackendServer.reply("SUCCESS", "Settings").put("aepsdevicelist", deviceList)
                .put("aepshomescreennotes", "Welcome " + retailer + ". AEPS through " + provider + ".")
                .put("aepsscreennotes", "Place the finger on the device when its light is on.")
                .put("aepsefaterms", "I, " + retailer + ", consent to authenticate with my Aadhaar for AEPS.")
                .put("ekycterms", "I consent to share my Aadhaar eKYC data with " + provider + ".")
                .put("aeps2faapitimeout", 45).toString();
    }

    private synchronized String banks(Map<String, String> form) throws JSONException {
        if (server.accountFor(form.get("apiToken")) == null) {
            return expired();
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> bank : banks.entrySet()) {
            list.put(new JSONObject().put("bankname", bank.getValue()).put("iin", bank.getKey()));
        }
        return BackendServer.reply("SUCCESS", "Banks").put("data", list).toString();
    }

    /** Query: type (provider), sp_key, 2fatype, bankiin; JSON body: apiToken, request {latitude, longitude, raw}. */
    private synchronized String twoFactor(Map<String, String> form) throws JSONException {
        BackendServer.Account account = server.accountFor(form.get("apiToken"));
        if (account == null) {
            return expired();
        }
        String type = String.valueOf(form.get("2fatype"));
        if (!Arrays.asList("DAILY", "TXN", "EKYC").contains(type)) {
            return BackendServer.reply("FAILED", "Unknown authentication type " + type).toString();
        }
        if ("TXN".equals(type) && !banks.containsKey(form.get("bankiin"))) {
            return BackendServer.reply("FAILED", "Select the customer's bank").toString();
        }
        JSONObject request = new JSONObject(String.valueOf(form.get("request")));
        if (!captured(request.optString("raw"))) {
            return BackendServer.reply("FAILED", "Fingerprint not captured, please try again").toString();
        }
        String provider = String.valueOf(form.get("type")).toUpperCase(Locale.US);
        twoFactors.add(new TwoFactor(account.username, provider, type, form.get("sp_key"), form.get("bankiin"),
                new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date())));
        return BackendServer.reply("SUCCESS", "EKYC".equals(type) ? "AEPS eKYC completed"
                : "DAILY".equals(type) ? "Daily authentication successful" : "Agent authenticated").toString();
    }

    /**
     * Query: type (provider), txntype (CW, AP, BE, MS); JSON body: apiToken, request {latitude,
     * longitude, raw, aadhaar, mobile, bankiin, amount}.
     */
    private synchronized String transaction(Map<String, String> form) throws JSONException {
        BackendServer.Account account = server.accountFor(form.get("apiToken"));
        if (account == null) {
            return expired();
        }
        String txnType = String.valueOf(form.get("txntype"));
        JSONObject request = new JSONObject(String.valueOf(form.get("request")));
        String aadhaar = request.optString("aadhaar");
        String iin = request.optString("bankiin");
        boolean moves = "CW".equals(txnType) || "AP".equals(txnType);
        if (!moves && !"BE".equals(txnType) && !"MS".equals(txnType)) {
            return BackendServer.reply("FAILED", "Unknown transaction type " + txnType).toString();
        }
        if (!aadhaar.matches("\\d{12}")) {
            return BackendServer.reply("FAILED", "Enter the customer's 12-digit Aadhaar number").toString();
        }
        if (!request.optString("mobile").matches("\\d{10}")) {
            return BackendServer.reply("FAILED", "Enter the customer's 10-digit mobile number").toString();
        }
        if (!banks.containsKey(iin)) {
            return BackendServer.reply("FAILED", "Select the customer's bank").toString();
        }
        double amount = 0;
        if (moves) {
            try {
                amount = Double.parseDouble(request.optString("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount < 1 || amount > AEPS_LIMIT) {
                return BackendServer.reply("FAILED", "Enter an amount from 1 to " + AEPS_LIMIT).toString();
            }
        }
        if (!captured(request.optString("raw"))) {
            return BackendServer.reply("FAILED", "Fingerprint not captured, please try again").toString();
        }
        BankAccount customer = bankAccounts.get(aadhaar + "@" + iin);
        if (customer == null) {
            return BackendServer.reply("FAILED", "Aadhaar is not linked to an account at " + banks.get(iin)).toString();
        }
        if (customer.balance < amount) {
            return BackendServer.reply("FAILED", "Insufficient balance in the customer's account").toString();
        }
        String id = "AEPS" + (100001 + transactions.size());
        String status;
        if (moves) {
            customer.balance -= amount;
            account.balance += amount;
            entry(customer, "Dr", amount, ("CW".equals(txnType) ? "AEPS CW " : "AADHAAR PAY ") + id);
            status = ("CW".equals(txnType) ? "Cash withdrawal of ₹" : "Aadhaar Pay of ₹") + money(amount) + " successful";
        } else {
            status = "BE".equals(txnType) ? "Balance enquiry successful" : "Mini statement";
        }
        transactions.add(new JSONObject().put("id", id).put("username", account.username).put("txntype", txnType)
                .put("aadhaar", aadhaar).put("iin", iin).put("amount", money(amount)));
        JSONArray miniStatement = new JSONArray();
        if ("MS".equals(txnType)) {
            for (int i = customer.statement.size() - 1; i >= 0 && miniStatement.length() < 10; i--) {
                miniStatement.put(customer.statement.get(i));
            }
        }
        String receipt = server.url() + "/Public/InvoiceAEPS/" + id;
        return BackendServer.reply("SUCCESS", status).put("printurl", receipt).put("pdfurl", receipt + ".pdf")
                .put("data", new JSONObject().put("bankAccountBalance", money(customer.balance))
                        .put("miniStatement", miniStatement)).toString();
    }

    private static void entry(BankAccount account, String txnType, double amount, String narration) {
        try {
            account.statement.add(new JSONObject()
                    .put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()))
                    .put("txnType", txnType).put("amount", money(amount)).put("narration", narration));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String expired() throws JSONException {
        return BackendServer.reply("FAILED", "Session expired, please login again").toString();
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** PidOptions for one finger, FMR and FIR, with the eKYC wadh when one is given. */
    private static String pidOptions(String wadh) {
        return "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\""
                + " pidVer=\"2.0\" timeout=\"10000\" wadh=\"" + wadh + "\" posh=\"UNKNOWN\"/></PidOptions>";
    }

    /** UIDAI's wadh: base64 of the SHA-256 of ver, ra, rc, lr, de and pfr. */
    private static String wadh(String ver, String ra, String rc, String lr, String de, String pfr) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((ver + ra + rc + lr + de + pfr).getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True for PidData of a successful capture: Resp errCode 0 with Skey, Hmac and Data. */
    static boolean captured(String pidData) {
        // Only the form of the PidData is checked here: a PidData root, errCode 0 on the first
        // Resp, and non-empty Skey, Hmac and Data. Nothing is decrypted or matched. In real AEPS
        // the PidData goes on to UIDAI, which decrypts it and matches the fingerprint. So any
        // well-formed successful capture passes here, whatever finger gave it.
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(pidData))).getDocumentElement();
            NodeList resp = root.getElementsByTagName("Resp");
            return "PidData".equals(root.getTagName()) && resp.getLength() > 0
                    && "0".equals(((Element) resp.item(0)).getAttribute("errCode"))
                    && !text(root, "Skey").isEmpty() && !text(root, "Hmac").isEmpty() && !text(root, "Data").isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    private static String text(Element root, String tag) {
        NodeList nodes = root.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
