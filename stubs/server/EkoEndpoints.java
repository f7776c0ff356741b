package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend's Eko money transfer part (stand-in, see BackendServer): the banks money can be sent
 * to, each bank's IFSC and account verification rule, account validation (operator "166" at the
 * recharge URL: the validation charge from the main wallet, the amount sent credited to the account
 * and the holder's name read from the banks' records, a small seeded registry) and adding a
 * recipient for a sender. The recipients are kept per account and sender, the rupees credited per
 * bank account.
 */
public class EkoEndpoints {
    /** What a validation takes from the wallet; the amount sent of it is credited to the account. */
    public static final double VALIDATION_CHARGE = 3;

    /** A bank: name, bank code, Eko bank id, whether an IFSC is needed, whether accounts can be verified, whether it is open. */
    private static class Bank {
        final String name, code, id;
        final boolean ifscRequired, verification, open;

        Bank(String name, String code, String id, boolean ifscRequired, boolean verification, boolean open) {
            this.name = name;
            this.code = code;
            this.id = id;
            this.ifscRequired = ifscRequired;
            this.verification = verification;
            this.open = open;
        }
    }

    private static final Bank[] BANKS = {
            new Bank("State Bank of India", "SBIN", "108", false, true, true),
            new Bank("Punjab National Bank", "PUNB", "33", true, true, true),
            new Bank("Bihar Gramin Bank", "BGBK", "412", true, false, true),
            new Bank("Yes Bank", "YESB", "80", true, true, false)};
    /** The banks' records: account number to its IFSC and holder. */
    private static final Map<String, String[]> REGISTRY = Map.of(
            "20012345678", new String[]{"SBIN0001234", "RAHUL SINGH"},
            "4012000100023456", new String[]{"PUNB0401200", "SUNITA DEVI"},
            "7700112233", new String[]{"BGBK0000101", "MOHAN LAL"});
    private static final Map<String, Double> CREDITED = new HashMap<>();
    private static final Map<BackendServer.Account, Map<String, List<JSONObject>>> RECIPIENTS = new WeakHashMap<>();

    public static void install(BackendServer server) {
        server.register("/ws/ekodmr/GetBankList", form -> bankList(server, form));
        server.register("/ws/ekodmr/GetBank", form -> bank(server, form));
        server.register("/ws/ekodmr/AddReceipent", form -> addRecipient(server, form));
        server.onReset(() -> {
            synchronized (CREDITED) {
                CREDITED.clear();
            }
        });
    }

    /** The recipients an account added for a sender, oldest first. */
    public static List<JSONObject> recipients(BackendServer.Account account, String sender) {
        synchronized (RECIPIENTS) {
            return RECIPIENTS.computeIfAbsent(account, a -> new LinkedHashMap<>()).computeIfAbsent(sender, s -> new ArrayList<>());
        }
    }

    /** The rupees validations credited to a bank account. */
    public static double credited(String accountNumber) {
        synchronized (CREDITED) {
            return CREDITED.getOrDefault(accountNumber, 0.0);
        }
    }

    private static Bank bank(String code, String id) {
        for (Bank bank : BANKS) {
            if (bank.code.equals(code) || bank.id.equals(id)) {
                return bank;
            }
        }
        return null;
    }

    private static String bankList(BackendServer server, Map<String, String> form) throws JSONException {
        if (server.accountFor(form.get("apiToken")) == null) {
            return expired("ERROR");
        }
        JSONArray banks = new JSONArray();
        for (Bank bank : BANKS) {
            banks.put(new JSONObject().put("name", bank.name).put("code", bank.code).put("branchcode", bank.id));
        }
        return BackendServer.reply("SUCCESS", banks.length() + " banks").put("data", banks).toString();
    }

    /** A bank's rule by its code: "4" IFSC needed, "1" account verification available, "41" both; "PP" no transfers. */
    private static String bank(BackendServer server, Map<String, String> form) throws JSONException {
        if (server.accountFor(form.get("apiToken")) == null) {
            return expired("ERROR");
        }
        Bank bank = bank(form.get("ifsc"), null);
        if (bank == null) {
            return BackendServer.reply("PP", "Please select a valid bank").toString();
        }
        if (!bank.open) {
            return BackendServer.reply("PP", "Money transfer to " + bank.name + " is not available right now").toString();
        }
        return BackendServer.reply((bank.ifscRequired ? "4" : "") + (bank.verification ? "1" : ""),
                bank.name + (bank.ifscRequired ? ": IFSC required" : ": IFSC not required")).toString();
    }

    /**
     * Account validation: field1 is the IFSC (or the bank code of a bank that needs none), field2 the
     * account number. A found account is charged and credited; one not found is not charged.
     */
    static String validate(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired("ERR");
            }
            double amount;
            try {
                amount = Double.parseDouble(form.get("amt"));
            } catch (RuntimeException e) {
                return refuse("Invalid amount");
            }
            String ifsc = form.getOrDefault("field1", ""), number = form.getOrDefault("field2", "");
            Bank bank = bank(ifsc.length() > 4 ? ifsc.substring(0, 4) : ifsc, null);
            if (bank == null || !bank.open || !bank.verification) {
                return refuse("Account validation is not available for this bank");
            }
            if (account.balance < VALIDATION_CHARGE) {
                return refuse("Insufficient balance");
            }
            String[] record = REGISTRY.get(number);
            JSONObject data = new JSONObject();
            if (record != null && (record[0].equals(ifsc) || !bank.ifscRequired && ifsc.equals(bank.code) && record[0].startsWith(ifsc))) {
                account.balance -= VALIDATION_CHARGE;
                synchronized (CREDITED) {
                    CREDITED.merge(number, amount, Double::sum);
                }
                JSONObject found = new JSONObject().put("recipient_name", record[1]).put("account", number)
                        .put("ifsc", record[0]).put("bank", bank.name);
                data.put("status", "SUCCESS").put("ec", 0).put("remark", new JSONObject().put("data", found).toString());
            } else {
                data.put("status", "FAILED").put("remark", new JSONObject().put("message", "No account " + number + " found at " + bank.name).toString());
            }
            data.put("balance", String.valueOf(account.balance));
            return BackendServer.reply("TXN", "Transaction successful").put("data", data).toString();
        }
    }

    /** recipient_id is the account number and, after "_", its IFSC (or the bank code of a bank that needs none). */
    private static String addRecipient(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired("ERROR");
            }
            Bank bank = bank(null, form.get("bank_id"));
            if (bank == null || !bank.open) {
                return refuse("Please select the recipient's bank");
            }
            String id = form.getOrDefault("recipient_id", "");
            String suffix = id.substring(id.lastIndexOf('_') + 1);
            if (id.indexOf('_') < 1 || !(suffix.length() == 11 && suffix.startsWith(bank.code) || !bank.ifscRequired && suffix.equals(bank.code))) {
                return refuse("Invalid account or IFSC for " + bank.name);
            }
            List<JSONObject> recipients = recipients(account, form.getOrDefault("cust_id", ""));
            for (JSONObject recipient : recipients) {
                if (recipient.getString("recipient_id").equals(id)) {
                    return refuse("Recipient already registered");
                }
            }
            String name = form.getOrDefault("recipient_name", "");
            recipients.add(new JSONObject().put("recipient_id", id).put("recipient_name", name)
                    .put("recipient_mobile", form.getOrDefault("recipient_mobile", "")).put("bank_id", bank.id).put("bank", bank.name));
            return BackendServer.reply("0", name + " added as a recipient").toString();
        }
    }

    private static String expired(String statusCode) throws JSONException {
        return BackendServer.reply(statusCode, "Session expired, please login again").toString();
    }

    private static String refuse(String message) throws JSONException {
        return BackendServer.reply("ERR", message).toString();
    }
}
