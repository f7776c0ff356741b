/*
 * Serves the eKYC onboarding calls from in-memory state kept per account, which is looked up from
 * the request's apiToken, in a WeakHashMap. Every handler runs under the class lock, and a null
 * account gets the expired-session reply. The calls only succeed in this order. First, onboarduser
 * checks for a 12-digit Aadhaar, a PAN of the form five letters, four digits and a letter, and a
 * state id from 1 to 20; it then stores the details and clears any OTP. Next, sendotp makes a
 * six-digit OTP, a new transaction id and the next primary key. Then verifyotp must send back both
 * ids and the OTP. Finally, ekyc needs the verified flag, the same ids and non-empty sessionKey,
 * hmac and Piddata, and it sets the merchant user id to "FP" plus the username, which
 * checkOnboarding requires.
 */
package server;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The backend's Fingpay eKYC endpoints (the eKYC SDK's /ws/mobile/v5/fingpay_* calls), on in-memory
 * state per retailer (the account of the request's apiToken): the onboarding details submitted, the
 * OTP sent to the merchant's phone with the ids it travels with, and the completed eKYC with the
 * merchant ids it gives. Replies have the SDK's shapes: a list of states, or
 * {statuscode, status, data}.
 */
public final class EkycEndpoints {
    /** The super merchant (this backend's Fingpay partner id) under which merchants are onboarded. */
    public static final String SUPER_MERCHANT_ID = "1097";

    /** One retailer's eKYC state. */
    public static final class Merchant {
        /** The onboarding details last submitted, in the SDK's OnboardingData shape; null before. */
        public JSONObject onboarding;
        /** The OTP sent and the ids sent back with it; the OTP is dropped once verified. */
        public String otp, encodeFPTxnId, primaryKeyId;
        public boolean otpVerified;
        /** The biometric eKYC request that completed the onboarding; null before. */
        public Map<String, String> ekyc;
        /** Set when the eKYC completes. */
        public String merchantUserId;
    }

    private static final Map<BackendServer.Account, Merchant> merchants = new WeakHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int lastPrimaryKey = 5000;

    // id, name, code: the states the backend onboards merchants in
    private static final String[][] STATES = {
            {"1", "Andhra Pradesh", "AP"}, {"2", "Assam", "AS"}, {"3", "Bihar", "BR"}, {"4", "Chhattisgarh", "CG"},
            {"5", "Delhi", "DL"}, {"6", "Gujarat", "GJ"}, {"7", "Haryana", "HR"}, {"8", "Jharkhand", "JH"},
            {"9", "Karnataka", "KA"}, {"10", "Kerala", "KL"}, {"11", "Madhya Pradesh", "MP"}, {"12", "Maharashtra", "MH"},
            {"13", "Odisha", "OR"}, {"14", "Punjab", "PB"}, {"15", "Rajasthan", "RJ"}, {"16", "Tamil Nadu", "TN"},
            {"17", "Telangana", "TS"}, {"18", "Uttar Pradesh", "UP"}, {"19", "Uttarakhand", "UK"}, {"20", "West Bengal", "WB"}};

    private EkycEndpoints() {
    }

    public static void install(BackendServer server) {
        String api = BackendServer.API;
        register(server, api + "/fingpay_getstates", (account, form) -> states(account));
        register(server, api + "/fingpay_check_onboarding", EkycEndpoints::checkOnboarding);
        register(server, api + "/fingpay_getonboarduserdata", EkycEndpoints::onboardUserData);
        register(server, api + "/fingpay_onboarduser", EkycEndpoints::onboardUser);
        register(server, api + "/fingpay_sendotp", EkycEndpoints::sendOtp);
        register(server, api + "/fingpay_verifyotp", EkycEndpoints::verifyOtp);
        register(server, api + "/fingpay_ekyc", EkycEndpoints::ekyc);
    }

    /** The eKYC state of a retailer's account. */
    public static synchronized Merchant merchant(BackendServer.Account account) {
        return merchants.computeIfAbsent(account, a -> new Merchant());
    }

    private interface Handler {
        String handle(BackendServer.Account account, Map<String, String> form) throws Exception;
    }

    private static void register(BackendServer server, String path, Handler handler) {
        server.register(path, form -> {
            synchronized (EkycEndpoints.class) {
                return handler.handle(server.accountFor(form.get("apiToken")), form);
            }
        });
    }

    /** Without a live token, no states: the next calls report the expired session. */
    private static String states(BackendServer.Account account) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; account != null && i < STATES.length; i++) {
            list.put(new JSONObject().put("stateId", STATES[i][0]).put("state", STATES[i][1]).put("activeFlag", 1)
                    .put("sortFlag", i + 1).put("stateCode", STATES[i][2]));
        }
        return list.toString();
    }

    private static String stateId(String name) {
        for (String[] state : STATES) {
            if (state[1].equalsIgnoreCase(name)) {
                return state[0];
            }
        }
        return "";
    }

    private static String expired() throws JSONException {
        return BackendServer.reply("FAILED", "Session expired, please login again").toString();
    }

    private static String success(String status, Object data) throws JSONException {
        return BackendServer.reply("SUCCESS", status).put("data", data).toString();
    }

    private static String checkOnboarding(BackendServer.Account account, Map<String, String> form) throws JSONException {
        if (account == null) {
            return expired();
        }
        Merchant merchant = merchant(account);
        if (merchant.merchantUserId == null) {
            return BackendServer.reply("FAILED", "Merchant eKYC is not completed").toString();
        }
        JSONObject data = new JSONObject(merchant.onboarding.toString())
                .put("MERCHANT_USERID", merchant.merchantUserId)
                .put("MOBILE_NUMBER", merchant.onboarding.optString("merchantPhoneNumber"))
                .put("SUPER_MERCHANTID", SUPER_MERCHANT_ID);
        return success("Merchant eKYC is completed", data);
    }

    /** The details submitted last, or the retailer's own profile before any submission. */
    private static String onboardUserData(BackendServer.Account account, Map<String, String> form) throws JSONException {
        if (account == null) {
            return expired();
        }
        Merchant merchant = merchant(account);
        JSONObject data = merchant.onboarding;
        if (data == null) {
            JSONObject profile = account.profile;
            JSONObject user = profile.optJSONObject("user") != null ? profile.optJSONObject("user") : new JSONObject();
            data = new JSONObject()
                    .put("firstname", profile.optString("firstname"))
                    .put("middlename", user.optString("middlename"))
                    .put("lastname", profile.optString("lastname"))
                    .put("merchantPhoneNumber", profile.optString("mobile"))
                    .put("emailId", profile.optString("email"))
                    .put("merchantAddress", new JSONObject().put("merchantAddress", user.optString("address"))
                            .put("merchantState", stateId(user.optString("state"))))
                    .put("merchantCityName", user.optString("city"))
                    .put("merchantDistrictName", user.optString("district"))
                    .put("merchantPinCode", user.optString("pincode"))
                    .put("merchantLoginPin", "")
                    .put("kyc", new JSONObject().put("aadhaarNumber", "").put("userPan", "")
                            .put("aadhaarcopyfront", "").put("aadhaarcopyback", ""));
        }
        // Aadhaar copies are asked for when the retailer's settings ask for KYC Aadhaar copies
        JSONObject settings = account.profile.optJSONObject("settings");
        boolean copies = settings != null && settings.optBoolean("enablekycaadhaarcopy");
        data = new JSONObject(data.toString()).put("enable_file_aadhaar_front", copies).put("enable_file_aadhaar_back", copies);
        return success("Onboarding details", data);
    }

    private static String onboardUser(BackendServer.Account account, Map<String, String> form) throws JSONException {
        if (account == null) {
            return expired();
        }
        String aadhaar = form.getOrDefault("aadhaarNumber", ""), pan = form.getOrDefault("userPan", "");
        if (!aadhaar.matches("\\d{12}")) {
            return BackendServer.reply("FAILED", "Invalid Aadhaar number").toString();
        }
        if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]")) {
            return BackendServer.reply("FAILED", "Invalid PAN").toString();
        }
        String state = form.getOrDefault("merchantState", "");
        if (!state.matches("\\d+") || Integer.parseInt(state) < 1 || Integer.parseInt(state) > STATES.length) {
            return BackendServer.reply("FAILED", "Invalid state").toString();
        }
        Merchant merchant = merchant(account);
        merchant.onboarding = new JSONObject()
                .put("firstname", form.get("firstname"))
                .put("middlename", form.get("middlename"))
                .put("lastname", form.get("lastname"))
                .put("merchantPhoneNumber", account.profile.optString("mobile"))
                .put("emailId", account.profile.optString("email"))
                .put("merchantAddress", new JSONObject().put("merchantAddress", form.get("merchantAddress")).put("merchantState", state))
                .put("merchantCityName", form.get("merchantCityName"))
                .put("merchantDistrictName", form.get("merchantDistrictName"))
                .put("merchantPinCode", form.get("merchantPinCode"))
                .put("merchantLoginPin", form.get("merchantLoginPin"))
                .put("kyc", new JSONObject().put("aadhaarNumber", aadhaar).put("userPan", pan)
                        .put("aadhaarcopyfront", form.get("aadhaarcopyfront")).put("aadhaarcopyback", form.get("aadhaarcopyback")));
        // new details need a new OTP
        merchant.otp = null;
        merchant.otpVerified = false;
        return success("Onboarding details saved", merchant.onboarding);
    }

    /** A new OTP to the merchant's phone (kept in the state, where tests read it). */
    private static String sendOtp(BackendServer.Account account, Map<String, String> form) throws JSONException {
        if (account == null) {
            return expired();
        }
        Merchant merchant = merchant(account);
        if (merchant.onboarding == null) {
            return BackendServer.reply("FAILED", "Submit the onboarding details first").toString();
        }
        merchant.otp = String.format("%06d", random.nextInt(1000000));
        merchant.encodeFPTxnId = UUID.randomUUID().toString().replace("-", "");
        merchant.primaryKeyId = String.valueOf(++lastPrimaryKey);
        merchant.otpVerified = false;
        String phone = merchant.onboarding.optString("merchantPhoneNumber");
        return success("OTP sent to XXXXXX" + phone.substring(Math.max(0, phone.length() - 4)), ids(merchant));
    }

    private static JSONObject ids(Merchant merchant) throws JSONException {
        return new JSONObject().put("encodeFPTxnId", merchant.encodeFPTxnId).put("primaryKeyId", merchant.primaryKeyId);
    }

    private static boolean sameIds(Merchant merchant, Map<String, String> form) {
        return merchant.encodeFPTxnId != null && merchant.encodeFPTxnId.equals(form.get("encodeFPTxnId"))
                && merchant.primaryKeyId.equals(form.get("primaryKeyId"));
    }

    private static String verifyOtp(BackendServer.Account account, Map<String, String> form) throws JSONException {
        if (account == null) {
            return expired();
        }
        Merchant merchant = merchant(account);
        if (merchant.otp == null || !sameIds(merchant, form) || !merchant.otp.equals(form.get("otp"))) {
            return BackendServer.reply("FAILED", "Invalid OTP").toString();
        }
        merchant.otp = null;
        merchant.otpVerified = true;
        return success("OTP verified", ids(merchant));
    }

    /** The biometric eKYC: needs the verified OTP's ids and a PID block; completes the onboarding. */
    private static String ekyc(BackendServer.Account account, Map<String, String> form) throws JSONException {
        if (account == null) {
            return expired();
        }
        Merchant merchant = merchant(account);
        if (!merchant.otpVerified || !sameIds(merchant, form)) {
            return BackendServer.reply("FAILED", "Verify the OTP first").toString();
        }
        if (form.getOrDefault("sessionKey", "").isEmpty() || form.getOrDefault("hmac", "").isEmpty()
                || form.getOrDefault("Piddata", "").isEmpty()) {
            return BackendServer.reply("FAILED", "Invalid biometric data").toString();
        }
        merchant.ekyc = form;
        merchant.merchantUserId = "FP" + account.username;
        return success("eKYC completed", ids(merchant));
    }
}
