package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The DMT part of the backend stand-in: the remitters (money-transfer senders) the retailers
 * register, at the IPAY (/ws/ipaydmrv2/…) and DMR6 (/ws/dmr6/…) URLs alike, kept by mobile number.
 * A registration (the form's fields) stays pending until the OTP the stand-in sends for it comes
 * back, with a second registration request or to the validate URL; the remitter then exists with
 * its mobile verified and needs its biometric KYC (a captured PidData from the RD service, at
 * /ws/ipaydmrv2/remitter_kyc) to be complete. A remitter whose mobile is not verified gets a fresh
 * OTP when looked up. Every request needs a live API token and the reference key the remitter
 * details handed out for the mobile. Replies carry the remitter ("data": mobile, remitterid,
 * remitterstatus "1" once verified, otpflag "0" while an OTP waits, referencekey; the details also
 * the form's "fields", filled with the values held for the mobile) under the statuscodes the
 * screens read: TXN, TXN0, TXN11, RNF, IRN, KYC, ERR.
 */
public final class DmtEndpoints {
    /** A registered remitter. */
    public static final class Remitter {
        public final String mobile, id;
        public final Map<String, String> details;
        public boolean verified, kyc;
        /** The retailer's location sent with the remitter's KYC. */
        public String kycLatLong;

        Remitter(String mobile, String id, Map<String, String> details, boolean verified, boolean kyc) {
            this.mobile = mobile;
            this.id = id;
            this.details = details;
            this.verified = verified;
            this.kyc = kyc;
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Remitter> remitters = new LinkedHashMap<>();
    /** Registrations waiting for their OTP: their form values, by mobile. */
    private static final Map<String, Map<String, String>> pending = new LinkedHashMap<>();
    /** The OTP last sent to a mobile and not used yet. */
    private static final Map<String, String> otps = new LinkedHashMap<>();
    private static final Map<String, String> referenceKeys = new LinkedHashMap<>();
    /** The registration form: key, title, parameter name, type, min, max (all mandatory). */
    private static final String[][] FIELDS = {
            {"field1", "First Name", "fname", "text", "2", "30"},
            {"field2", "Last Name", "lname", "text", "1", "30"},
            {"field3", "Pincode", "pincode", "numeric", "6", "6"}};
    private static int nextId;

    private DmtEndpoints() {
    }

    public static void install(BackendServer server) {
        for (String path : new String[]{"/ws/ipaydmrv2/", "/ws/dmr6/"}) {
            server.register(path + "remitter_details", form -> withToken(server, form, DmtEndpoints::details));
            server.register(path + "remitter", form -> withToken(server, form, DmtEndpoints::register));
            server.register(path + "remitter_validate", form -> withToken(server, form, DmtEndpoints::validate));
        }
        server.register("/ws/ipaydmrv2/remitter_kyc", form -> withToken(server, form, DmtEndpoints::kyc));
        server.onReset(DmtEndpoints::reset);
    }

    /**
     * Seeded: 9000000002 registered with KYC done but its mobile not verified; 9000000003 complete;
     * 9000000004 verified, its KYC not done.
     */
    static synchronized void reset() {
        remitters.clear();
        pending.clear();
        otps.clear();
        referenceKeys.clear();
        nextId = 1001;
        add("9000000002", details("Ravi", "Verma"), false, true);
        add("9000000003", details("Sunita", "Devi"), true, true);
        add("9000000004", details("Anil", "Kumar"), true, false);
    }

    private static Map<String, String> details(String firstName, String lastName) {
        Map<String, String> details = new LinkedHashMap<>();
        details.put("fname", firstName);
        details.put("lname", lastName);
        details.put("pincode", "800001");
        return details;
    }

    private static Remitter add(String mobile, Map<String, String> details, boolean verified, boolean kyc) {
        Remitter remitter = new Remitter(mobile, "R" + nextId++, details, verified, kyc);
        remitters.put(mobile, remitter);
        return remitter;
    }

    public static synchronized Remitter remitter(String mobile) {
        return remitters.get(mobile);
    }

    /** The OTP the stand-in sent to the mobile and that is still unused, or null. */
    public static synchronized String otp(String mobile) {
        return otps.get(mobile);
    }

    private interface Handler {
        String handle(Map<String, String> form, String mobile) throws JSONException;
    }

    private static String withToken(BackendServer server, Map<String, String> form, Handler handler) throws JSONException {
        if (server.accountFor(form.get("apiToken")) == null) {
            return BackendServer.reply("ERR", "Session expired, please login again").toString();
        }
        synchronized (DmtEndpoints.class) {
            return handler.handle(form, String.valueOf(form.get("mobile")));
        }
    }

    private static String details(Map<String, String> form, String mobile) throws JSONException {
        referenceKeys.computeIfAbsent(mobile, m -> UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        Remitter remitter = remitters.get(mobile);
        if (remitter != null && !remitter.verified) {
            sendOtp(mobile);
        }
        // the form comes filled with what the server holds for the mobile (remitter or pending registration)
        Map<String, String> known = remitter != null ? remitter.details : pending.getOrDefault(mobile, Map.of());
        JSONArray fields = new JSONArray();
        for (int i = 0; i < FIELDS.length; i++) {
            String[] f = FIELDS[i];
            fields.put(new JSONObject().put("key", f[0]).put("title", f[1]).put("parametername", f[2]).put("type", f[3])
                    .put("mandatory", true).put("min", Integer.parseInt(f[4])).put("max", Integer.parseInt(f[5]))
                    .put("enabled", true).put("defaultvalue", known.getOrDefault(f[2], "")).put("sequence", i + 1));
        }
        JSONObject data = data(mobile).put("fields", fields);
        if (remitter == null) {
            return reply("RNF", "Remitter not found", data);
        } else if (!remitter.verified) {
            return reply("TXN", "OTP sent to the remitter's mobile " + mobile + " for verification", data);
        } else if (!remitter.kyc) {
            return reply("KYC", "The remitter's biometric KYC is pending", data);
        }
        return reply("TXN", "Remitter " + remitter.details.get("fname") + " " + remitter.details.get("lname"), data);
    }

    /** Registration: without an OTP it (re)sends one; with the OTP it completes the registration. */
    private static String register(Map<String, String> form, String mobile) throws JSONException {
        String refused = refusedReference(form, mobile);
        if (refused != null) {
            return refused;
        }
        Remitter remitter = remitters.get(mobile);
        String otp = form.get("otp");
        if (remitter == null && otp == null) {
            Map<String, String> values = new LinkedHashMap<>();
            for (String[] f : FIELDS) {
                String value = String.valueOf(form.getOrDefault(f[2], "")).trim();
                if (value.length() < Integer.parseInt(f[4]) || value.length() > Integer.parseInt(f[5])
                        || f[3].equals("numeric") && !value.matches("\\d*")) {
                    return reply("IRN", "Remitter details incomplete: " + f[1], null);
                }
                values.put(f[2], value);
            }
            pending.put(mobile, values);
            sendOtp(mobile);
            return reply("TXN11", "OTP sent to " + mobile, data(mobile));
        } else if (remitter == null) {
            if (!pending.containsKey(mobile)) {
                return reply("RNF", "Remitter not found", null);
            }
            return confirm(mobile, otp, "TXN", "Remitter registered");
        } else if (!remitter.verified && otp == null) {
            sendOtp(mobile);
            return reply("TXN11", "OTP sent to " + mobile, data(mobile));
        } else if (!remitter.verified) {
            return confirm(mobile, otp, "TXN", "Remitter verified");
        }
        return done(remitter, "TXN", "Remitter already registered");
    }

    private static String validate(Map<String, String> form, String mobile) throws JSONException {
        String refused = refusedReference(form, mobile);
        if (refused != null) {
            return refused;
        }
        Remitter remitter = remitters.get(mobile);
        if (remitter == null && !pending.containsKey(mobile)) {
            return reply("RNF", "Remitter not found", null);
        } else if (remitter != null && !remitter.id.equals(form.get("remitter_id"))) {
            return reply("ERR", "Unknown remitter id", null);
        } else if (remitter != null && remitter.verified) {
            return done(remitter, "TXN0", "Remitter already verified");
        }
        return confirm(mobile, form.get("otp"), "TXN0", "Remitter verified");
    }

    /** The OTP for a pending registration or an unverified remitter: a right one verifies the mobile. */
    private static String confirm(String mobile, String otp, String code, String message) throws JSONException {
        if (otp == null || !otp.equals(otps.get(mobile))) {
            return reply("ERR", "Invalid OTP", null);
        }
        otps.remove(mobile);
        Remitter remitter = remitters.get(mobile);
        if (remitter == null) {
            remitter = add(mobile, pending.remove(mobile), true, false);
        }
        remitter.verified = true;
        return done(remitter, code, message);
    }

    /** A verified remitter's answer: the code given once its KYC is done, else KYC. */
    private static String done(Remitter remitter, String code, String message) throws JSONException {
        if (!remitter.kyc) {
            return reply("KYC", message + ". Complete the remitter's biometric KYC", data(remitter.mobile));
        }
        return reply(code, message, data(remitter.mobile));
    }

    private static String kyc(Map<String, String> form, String mobile) throws JSONException {
        String refused = refusedReference(form, mobile);
        if (refused != null) {
            return refused;
        }
        Remitter remitter = remitters.get(mobile);
        if (remitter == null || !remitter.verified) {
            return reply("RNF", "Remitter not found", null);
        }
        String pidData;
        try {
            pidData = new JSONObject(String.valueOf(form.get("capturedata"))).optString("pidData");
        } catch (JSONException e) {
            pidData = "";
        }
        if (!AepsEndpoints.captured(pidData)) {
            return reply("ERR", "Biometric capture failed, please try again", null);
        }
        remitter.kyc = true;
        remitter.kycLatLong = form.get("latlong");
        return reply("TXN", "Remitter KYC completed", data(mobile));
    }

    private static String refusedReference(Map<String, String> form, String mobile) throws JSONException {
        String key = referenceKeys.get(mobile);
        if (key == null || !key.equals(form.get("referenceKey"))) {
            return reply("ERR", "Invalid reference key", null);
        }
        return null;
    }

    private static void sendOtp(String mobile) {
        otps.put(mobile, String.format(Locale.US, "%06d", random.nextInt(1000000)));
    }

    private static JSONObject data(String mobile) throws JSONException {
        Remitter remitter = remitters.get(mobile);
        JSONObject data = new JSONObject().put("mobile", mobile).put("referencekey", referenceKeys.get(mobile))
                .put("otpflag", otps.containsKey(mobile) ? "0" : "1");
        if (remitter != null) {
            data.put("remitterid", remitter.id).put("remitterstatus", remitter.verified ? "1" : "0");
        }
        return data;
    }

    private static String reply(String code, String message, JSONObject data) throws JSONException {
        JSONObject reply = BackendServer.reply(code, message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply.toString();
    }
}
