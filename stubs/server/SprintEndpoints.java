package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend's paysprint settlement part (stand-in, see BackendServer): the banks a settlement
 * account can be at (the bank list "bank2" at /banks, each bank with the IFSC prefix its branches
 * have), and per account its paysprint settlement accounts. An account is added with holder name,
 * holder type, bank, IFSC and account number and is listed once its documents are uploaded: the
 * PAN card or the Aadhaar card's two sides, and the bank passbook, each a JPEG.
 */
public class SprintEndpoints {
    /** A bank of the list: its id, name and the IFSC prefix of its branches. */
    public static class Bank {
        public final String id, name, ifscPrefix;

        Bank(String id, String name, String ifscPrefix) {
            this.id = id;
            this.name = name;
            this.ifscPrefix = ifscPrefix;
        }
    }

    public static final List<Bank> BANKS = List.of(
            new Bank("101", "State Bank of India", "SBIN"),
            new Bank("102", "Punjab National Bank", "PUNB"),
            new Bank("103", "HDFC Bank", "HDFC"),
            new Bank("104", "ICICI Bank", "ICIC"),
            new Bank("105", "Bank of Baroda", "BARB"),
            new Bank("106", "Axis Bank", "UTIB"));

    /** A settlement account with the documents uploaded for it (empty until then). */
    public static class SettlementAccount {
        public final String id, name, accountNo, ifsc, holderType, latLong;
        public final Bank bank;
        public String docType;
        public final Map<String, byte[]> documents = new LinkedHashMap<>();

        SettlementAccount(String id, String name, String accountNo, Bank bank, String ifsc, String holderType, String latLong) {
            this.id = id;
            this.name = name;
            this.accountNo = accountNo;
            this.bank = bank;
            this.ifsc = ifsc;
            this.holderType = holderType;
            this.latLong = latLong;
        }
    }

    private static final Map<BackendServer.Account, List<SettlementAccount>> ACCOUNTS = new WeakHashMap<>();
    private static int nextId = 5001;

    public static void install(BackendServer server) {
        server.register(BackendServer.API + "/banks", form -> banks(server, form));
        server.register(BackendServer.API + "/paysprint_getsettlementaccounts", form -> list(server, form));
        server.register(BackendServer.API + "/paysprint_addsettlementaccount", form -> add(server, form));
        server.register(BackendServer.API + "/paysprint_uploaddocument", form -> upload(server, form));
    }

    /** An account's paysprint settlement accounts, added or not yet documented. */
    public static List<SettlementAccount> accounts(BackendServer.Account account) {
        synchronized (ACCOUNTS) {
            return ACCOUNTS.computeIfAbsent(account, a -> new ArrayList<>());
        }
    }

    private static String banks(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            if (server.accountFor(form.get("apiToken")) == null) {
                return expired();
            }
            if (!"bank2".equals(form.get("bank"))) {
                return BackendServer.reply("FAILED", "Unknown bank list").toString();
            }
            JSONArray data = new JSONArray();
            for (Bank bank : BANKS) {
                data.put(new JSONObject().put("id", bank.id).put("name", bank.name));
            }
            return BackendServer.reply("SUCCESS", data.length() + " banks").put("data", data).toString();
        }
    }

    private static String list(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            JSONArray data = new JSONArray();
            for (SettlementAccount settlement : accounts(account)) {
                if (!settlement.documents.isEmpty()) {
                    data.put(new JSONObject().put("id", settlement.id).put("accountno", settlement.accountNo)
                            .put("bank", settlement.bank.name).put("ifsc", settlement.ifsc));
                }
            }
            return BackendServer.reply("SUCCESS", data.length() + " settlement account(s)").put("data", data).toString();
        }
    }

    private static String add(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            String name = form.getOrDefault("acname", "").trim();
            String accountNo = form.getOrDefault("accountno", "").trim();
            String ifsc = form.getOrDefault("ifsc", "").trim().toUpperCase(Locale.ROOT);
            String holderType = form.getOrDefault("accounttype", "");
            Bank bank = null;
            for (Bank candidate : BANKS) {
                if (candidate.id.equals(form.get("bankid"))) {
                    bank = candidate;
                }
            }
            if (name.isEmpty()) {
                return BackendServer.reply("FAILED", "Account holder name is required").toString();
            }
            if (bank == null) {
                return BackendServer.reply("FAILED", "Please select a valid bank").toString();
            }
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !ifsc.startsWith(bank.ifscPrefix)) {
                return BackendServer.reply("FAILED", "Invalid IFSC code for " + bank.name).toString();
            }
            if (!accountNo.matches("\\d{9,18}")) {
                return BackendServer.reply("FAILED", "Invalid account number").toString();
            }
            if (!holderType.equals("PRIMARY") && !holderType.equals("RELATIVE")) {
                return BackendServer.reply("FAILED", "Invalid account type").toString();
            }
            for (SettlementAccount settlement : accounts(account)) {
                if (settlement.accountNo.equals(accountNo) && settlement.ifsc.equals(ifsc)) {
                    if (!settlement.documents.isEmpty()) {
                        return BackendServer.reply("FAILED", "Account already added").toString();
                    }
                    // added before without its documents: they are still to come for that account
                    return added(settlement);
                }
            }
            SettlementAccount settlement = new SettlementAccount(String.valueOf(nextId++), name, accountNo, bank, ifsc,
                    holderType, form.getOrDefault("latlong", ""));
            accounts(account).add(settlement);
            return added(settlement);
        }
    }

    private static String added(SettlementAccount settlement) throws JSONException {
        return BackendServer.reply("SUCCESS", "Settlement account added, upload its documents")
                .put("bene_id", settlement.id).toString();
    }

    private static String upload(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            SettlementAccount settlement = null;
            for (SettlementAccount candidate : accounts(account)) {
                if (candidate.id.equals(form.get("bene_id"))) {
                    settlement = candidate;
                }
            }
            if (settlement == null) {
                return BackendServer.reply("FAILED", "Settlement account not found").toString();
            }
            if (!settlement.documents.isEmpty()) {
                return BackendServer.reply("FAILED", "Documents already uploaded").toString();
            }
            String docType = form.getOrDefault("doctype", "");
            String[] required;
            if (docType.equals("PAN")) {
                required = new String[]{"doc1image", "passbookimage"};
            } else if (docType.equals("AADHAAR")) {
                required = new String[]{"doc1image", "doc2image", "passbookimage"};
            } else {
                return BackendServer.reply("FAILED", "Invalid document type").toString();
            }
            Map<String, byte[]> documents = new LinkedHashMap<>();
            for (String key : required) {
                byte[] image = jpeg(form.getOrDefault(key, ""));
                if (image == null) {
                    return BackendServer.reply("FAILED", "Please upload a clear image of each document").toString();
                }
                documents.put(key, image);
            }
            settlement.docType = docType;
            settlement.documents.putAll(documents);
            return BackendServer.reply("SUCCESS", "Documents uploaded for account " + settlement.accountNo).toString();
        }
    }

    /** The JPEG the Base64 text holds, or null when it holds none. */
    private static byte[] jpeg(String base64) {
        try {
            byte[] bytes = Base64.getDecoder().decode(base64);
            return bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? bytes : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String expired() throws JSONException {
        return BackendServer.reply("FAILED", "Session expired, please login again").toString();
    }
}
