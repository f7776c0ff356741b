package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend's AEPS settlement part (stand-in, see BackendServer): per account and AEPS provider
 * ("instantpay" at the plain paths, "eko" at the eko_ ones) the unsettled AEPS amount, the bank
 * accounts it may be settled to (added with bank, IFSC and account number; deleted) and the
 * settlements done. A settlement moves the whole unsettled amount to one of the accounts and is
 * recorded; with nothing unsettled or an unknown account it is refused. The demo retailer starts
 * with an unsettled amount for each provider and one InstantPay account.
 */
public class SettlementEndpoints {
    public static final String INSTANTPAY = "instantpay", EKO = "eko";

    /** A bank account the AEPS wallet is settled to. */
    public static class BankAccount {
        public final String id, accountNo, bank, ifsc;

        BankAccount(String id, String accountNo, String bank, String ifsc) {
            this.id = id;
            this.accountNo = accountNo;
            this.bank = bank;
            this.ifsc = ifsc;
        }
    }

    /** A done settlement: the account it went to and the amount moved. */
    public static class Settled {
        public final BankAccount account;
        public final double amount;

        Settled(BankAccount account, double amount) {
            this.account = account;
            this.amount = amount;
        }
    }

    /** One provider's AEPS wallet of an account. */
    public static class Wallet {
        public double unsettled;
        public final Map<String, BankAccount> accounts = new LinkedHashMap<>();
        public final List<Settled> settled = new ArrayList<>();
    }

    private static final Map<BackendServer.Account, Map<String, Wallet>> WALLETS = new WeakHashMap<>();
    private static int nextId = 1;

    public static void install(BackendServer server) {
        for (String provider : new String[]{INSTANTPAY, EKO}) {
            String prefix = BackendServer.API + (provider.equals(EKO) ? "/eko_" : "/");
            server.register(prefix + "getsettlementaccounts", form -> list(server, provider, form));
            server.register(prefix + "addsettlementaccount", form -> add(server, provider, form));
            server.register(prefix + "dosettlement", form -> settle(server, provider, form));
        }
        server.register(BackendServer.API + "/deletesettlementaccount", form -> delete(server, INSTANTPAY, form));
    }

    /** An account's AEPS wallet with a provider; the demo retailer's starts seeded. */
    public static Wallet wallet(BackendServer.Account account, String provider) {
        synchronized (WALLETS) {
            return WALLETS.computeIfAbsent(account, a -> new HashMap<>()).computeIfAbsent(provider, p -> {
                Wallet wallet = new Wallet();
                if (account.username.equals("9876543210")) {
                    wallet.unsettled = p.equals(EKO) ? 420.00 : 1850.00;
                    if (p.equals(INSTANTPAY)) {
                        addAccount(wallet, "123456789012", "State Bank of India", "SBIN0000123");
                    }
                }
                return wallet;
            });
        }
    }

    private static BankAccount addAccount(Wallet wallet, String accountNo, String bank, String ifsc) {
        BankAccount account = new BankAccount(String.valueOf(nextId++), accountNo, bank, ifsc);
        wallet.accounts.put(account.id, account);
        return account;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String list(BackendServer server, String provider, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            Wallet wallet = wallet(account, provider);
            JSONArray data = new JSONArray();
            for (BankAccount bankAccount : wallet.accounts.values()) {
                data.put(new JSONObject().put("id", bankAccount.id).put("accountno", bankAccount.accountNo)
                        .put("bank", bankAccount.bank).put("ifsc", bankAccount.ifsc));
            }
            return BackendServer.reply("SUCCESS", data.length() + " settlement account(s)")
                    .put("unsettledamount", money(wallet.unsettled))
                    .put("unsettledamountstr", "Unsettled amount \u20B9 " + money(wallet.unsettled))
                    .put("data", data).toString();
        }
    }

    private static String add(BackendServer server, String provider, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            String accountNo = form.getOrDefault("accountno", "").trim();
            String bank = form.getOrDefault("bank", "").trim();
            String ifsc = form.getOrDefault("ifsc", "").trim().toUpperCase(Locale.ROOT);
            if (bank.isEmpty()) {
                return BackendServer.reply("FAILED", "Bank name is required").toString();
            }
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                return BackendServer.reply("FAILED", "Invalid IFSC code").toString();
            }
            if (!accountNo.matches("\\d{9,18}")) {
                return BackendServer.reply("FAILED", "Invalid account number").toString();
            }
            Wallet wallet = wallet(account, provider);
            for (BankAccount bankAccount : wallet.accounts.values()) {
                if (bankAccount.accountNo.equals(accountNo) && bankAccount.ifsc.equals(ifsc)) {
                    return BackendServer.reply("FAILED", "Account already added").toString();
                }
            }
            addAccount(wallet, accountNo, bank, ifsc);
            return BackendServer.reply("SUCCESS", "Settlement account added").toString();
        }
    }

    private static String settle(BackendServer server, String provider, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            Wallet wallet = wallet(account, provider);
            BankAccount bankAccount = wallet.accounts.get(form.get("beneid"));
            if (bankAccount == null) {
                return BackendServer.reply("FAILED", "Settlement account not found").toString();
            }
            if (wallet.unsettled <= 0) {
                return BackendServer.reply("FAILED", "No unsettled amount to settle").toString();
            }
            double amount = wallet.unsettled;
            wallet.unsettled = 0;
            wallet.settled.add(new Settled(bankAccount, amount));
            return BackendServer.reply("SUCCESS", "\u20B9 " + money(amount) + " settled to account "
                    + bankAccount.accountNo).toString();
        }
    }

    private static String delete(BackendServer server, String provider, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            if (wallet(account, provider).accounts.remove(form.get("beneid")) == null) {
                return BackendServer.reply("FAILED", "Settlement account not found").toString();
            }
            return BackendServer.reply("SUCCESS", "Settlement account deleted").toString();
        }
    }

    private static String expired() throws JSONException {
        return BackendServer.reply("FAILED", "Session expired, please login again").toString();
    }
}
