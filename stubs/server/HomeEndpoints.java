/*
 * Serves the home-screen calls, each under the server lock and each refused for an unknown
 * apiToken. Banner paths are reseeded at every reset and are prefixed with the server URL in
 * replies. The newest ten entries of the account's recharge ledger are read backwards. An amount
 * moves from the DMT wallet to the main wallet only if it is positive and no larger than the DMT
 * balance.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend's home screen part (stand-in, see BackendServer): the banners of the two sliders
 * (image paths on this server), the retailer's last ten transactions (what the recharge part
 * recorded for the account, newest first) and moving an amount from the DMT wallet to the main
 * wallet (refused for an amount that is not positive or more than the DMT wallet holds).
 */
public class HomeEndpoints {
    /** The banner image paths of the top and bottom sliders, seeded at each reset. */
    public static final List<String> primaryBanners = new ArrayList<>(), secondaryBanners = new ArrayList<>();

    public static void install(BackendServer server) {
        server.register(BackendServer.API + "/getsliderimages", form -> banners(server, primaryBanners, form));
        server.register(BackendServer.API + "/getsliderimages2", form -> banners(server, secondaryBanners, form));
        server.register(BackendServer.API + "/getlasttentxns", form -> lastTen(server, form));
        server.register(BackendServer.API + "/movewallet", form -> moveWallet(server, form));
        server.onReset(() -> {
            synchronized (server) {
                primaryBanners.clear();
                primaryBanners.add("/images/banners/recharge offer.png");
                primaryBanners.add("/images/banners/aeps.png");
                secondaryBanners.clear();
                secondaryBanners.add("/images/banners/money transfer.png");
            }
        });
    }

    private static String banners(BackendServer server, List<String> paths, Map<String, String> form) throws JSONException {
        synchronized (server) {
            if (server.accountFor(form.get("apiToken")) == null) {
                return expired();
            }
            JSONArray data = new JSONArray();
            for (String path : paths) {
                data.put(new JSONObject().put("bannerurl", server.url() + path));
            }
            return BackendServer.reply("SUCCESS", data.length() + " banners").put("data", data).toString();
        }
    }

    private static String lastTen(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            List<JSONObject> ledger = RechargeEndpoints.transactions(account);
            JSONArray data = new JSONArray();
            for (int i = ledger.size() - 1; i >= 0 && data.length() < 10; i--) {
                JSONObject txn = ledger.get(i);
                data.put(new JSONObject().put("mn", txn.getString("mn")).put("amt", String.valueOf(txn.getDouble("amt")))
                        .put("status", txn.getString("status")).put("providername", txn.getString("providername"))
                        .put("timestamp", txn.getString("timestamp")));
            }
            return BackendServer.reply("SUCCESS", data.length() + " transactions").put("data", data).toString();
        }
    }

    private static String moveWallet(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            double amount;
            try {
                amount = Double.parseDouble(form.get("amt"));
            } catch (RuntimeException e) {
                return BackendServer.reply("ERROR", "Invalid amount").toString();
            }
            if (amount <= 0) {
                return BackendServer.reply("ERROR", "Invalid amount").toString();
            }
            if (amount > account.dmrBalance) {
                return BackendServer.reply("ERROR", "Insufficient DMT wallet balance").toString();
            }
            account.dmrBalance -= amount;
            account.balance += amount;
            return BackendServer.reply("SUCCESS", "Moved " + amount + " to the main wallet. Main wallet: "
                    + account.balance + ", DMT wallet: " + account.dmrBalance).toString();
        }
    }

    private static String expired() throws JSONException {
        return BackendServer.reply("FAILED", "Session expired, please login again").toString();
    }
}
