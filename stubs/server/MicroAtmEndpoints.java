package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The backend's Fingpay micro-ATM part (stand-in, see BackendServer): a cash withdrawal is initiated
 * here first (an amount above zero, by a retailer whose Fingpay eKYC is done), which gives the
 * transaction its TXN_ID and records it; the retailer's micro-ATM transactions are listed with their
 * outcome at the payment server (PosEndpoints, where the TXN_ID travels as the bill number):
 * FAILED when the issuer declined it, SUCCESS when it approved it, PENDING while the payment server
 * has none.
 */
public class MicroAtmEndpoints {
    /** Withdrawals initiated, oldest first: username, TXN_ID, amount, time. */
    public static final List<JSONObject> initiated = new ArrayList<>();
    private static int lastId;

    public static void install(BackendServer server) {
        server.onReset(() -> {
            synchronized (MicroAtmEndpoints.class) {
                initiated.clear();
            }
        });
        server.register(BackendServer.API + "/initiatefingpaymatmtxn", form -> initiate(server, form));
        server.register(BackendServer.API + "/fingpay_getmatmtxns", form -> transactions(server, form));
    }

    /** The account whose Fingpay merchant (onboarded by the eKYC) has this user id, or null. */
    public static BackendServer.Account merchantAccount(BackendServer server, String merchantUserId) {
        for (BackendServer.Account account : server.accounts.values()) {
            String id = EkycEndpoints.merchant(account).merchantUserId;
            if (id != null && id.equals(merchantUserId)) {
                return account;
            }
        }
        return null;
    }

    static synchronized String initiate(BackendServer server, Map<String, String> form) throws JSONException {
        BackendServer.Account account = server.accountFor(form.get("apiToken"));
        if (account == null) {
            return answer("FAILED", "Session expired, please login again").toString();
        }
        if (EkycEndpoints.merchant(account).merchantUserId == null) {
            return answer("FAILED", "Merchant eKYC is not completed").toString();
        }
        double amount;
        try {
            amount = Double.parseDouble(form.getOrDefault("amt", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return answer("FAILED", "Invalid amount").toString();
        }
        String txnId = account.profile.optString("transactionidprefix") + "MATM" + (++lastId);
        initiated.add(new JSONObject().put("username", account.username).put("txnId", txnId)
                .put("amount", String.format("%.2f", amount))
                .put("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));
        return answer("SUCCESS", "Transaction initiated").put("TXN_ID", txnId).toString();
    }

    static synchronized String transactions(BackendServer server, Map<String, String> form) throws JSONException {
        BackendServer.Account account = server.accountFor(form.get("apiToken"));
        if (account == null) {
            return BackendServer.reply("FAILED", "Session expired, please login again").toString();
        }
        JSONObject profile = account.profile;
        JSONArray data = new JSONArray();
        for (int i = initiated.size() - 1; i >= 0; i--) {
            JSONObject record = initiated.get(i);
            if (!record.getString("username").equals(account.username)) {
                continue;
            }
            JSONObject paid = new JSONObject();
            synchronized (PosEndpoints.class) {
                for (JSONObject txn : PosEndpoints.STATE.transactions.values()) {
                    if (record.getString("txnId").equals(txn.optString("billNumber"))) {
                        paid = txn;
                    }
                }
            }
            String status = !paid.has("status") ? "PENDING" : "declined".equals(paid.getString("status")) ? "FAILED" : "SUCCESS";
            data.put(new JSONObject()
                    .put("username", account.username)
                    .put("FirstName", profile.optString("firstname"))
                    .put("MiddleName", "")
                    .put("LastName", profile.optString("lastname"))
                    .put("outletname", profile.optString("outletname"))
                    .put("amt", record.getString("amount"))
                    .put("settledamt", "SUCCESS".equals(status) ? record.getString("amount") : "0.00")
                    .put("status", status)
                    .put("pgrefno", record.getString("txnId"))
                    .put("ipaddress", "")
                    .put("transactionStatus", paid.optString("status", "initiated"))
                    .put("mobile", profile.optString("mobile"))
                    .put("errorMessage", "FAILED".equals(status) ? "Transaction declined" : "")
                    .put("bankRRN", paid.optString("retrievalReferenceNumber"))
                    .put("merchantName", profile.optString("outletname"))
                    .put("terminalID", paid.optString("terminalId"))
                    .put("bankName", paid.optString("acquirerName"))
                    .put("cardNumber", paid.optString("cardNumber"))
                    .put("ist", record.getString("time"))
                    .put("requestedTimestamp", record.getString("time")));
        }
        if (data.length() == 0) {
            return BackendServer.reply("FAILED", "No micro ATM transactions").toString();
        }
        return BackendServer.reply("SUCCESS", "Micro ATM transactions").put("data", data).toString();
    }

    private static JSONObject answer(String code, String message) throws JSONException {
        return new JSONObject().put("response_code", code).put("response_msg", message);
    }
}
