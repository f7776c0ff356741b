package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The backend's retailer KYC part (stand-in, see BackendServer): the KYC form upload, the OTP checks
 * of the mobile number, email and Aadhaar, the PAN, GSTIN, bank account and voter ID checks against
 * the issuers' records (a small seeded registry) and the Eko KYC OTP. An account's KYC state is in its
 * profile, the login reply's data: the status and reason, names, address and document paths, and the
 * "user" object with one check per field. The documents' bytes and the OTPs sent are kept here.
 */
public class KycEndpoints {
    /** An OTP sent for one check and not used yet. */
    public static class Otp {
        public final String code, reference, hash, value;

        Otp(String code, String value) {
            this.code = code;
            this.reference = UUID.randomUUID().toString();
            this.hash = UUID.randomUUID().toString().replace("-", "");
            this.value = value;
        }
    }

    private static final Map<BackendServer.Account, Map<String, Otp>> OTPS = new WeakHashMap<>();
    private static final Map<BackendServer.Account, Map<String, byte[]>> DOCUMENTS = new WeakHashMap<>();
    /** The issuers' records: document number to holder. */
    private static final Map<String, String> REGISTRY = Map.of(
            "pan:ABCPK1234D", "ASHA KUMARI",
            "gst:10ABCPK1234D1Z5", "ASHA MOBILE POINT",
            "bank:123456789012/SBIN0000123", "ASHA KUMARI",
            "voter:BRV1234567", "ASHA KUMARI");
    /** Form key of each document, and where its path is kept (top level, or in the "kyc" object). */
    private static final String[][] FILES = {
            {"aadhaarcopyfront", "aadhaarfrontpath"}, {"aadhaarcopyback", "aadhaarbackpath"},
            {"profileimage", "profilephotopath"}, {"pancopy", "pancopypath"}, {"shopimage", "shopphotopath"},
            {"gstfile", "kyc.gstfilepath"}, {"bankpassbook", "kyc.bankpassbookfilepath"},
            {"passportphoto", "kyc.passportphotofilepath"}};
    private static final String[] REQUIRED = {"fname", "lname", "outletname", "dob", "pincode", "address", "city",
            "district", "state", "aadhaarcopyfront", "aadhaarcopyback", "profileimage", "pancopy"};
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void install(BackendServer server) {
        server.register(BackendServer.API + "/updatekyc", form -> update(server, form));
        server.register(BackendServer.API + "/kycverifymobilenumbersendotp", form -> sendOtp(server, form, "Mobileverify", null));
        server.register(BackendServer.API + "/kycverifymobilenumberverifyotp", form -> verifyOtp(server, form, "Mobileverify"));
        server.register(BackendServer.API + "/kycverifyemailsendotp", form -> sendOtp(server, form, "Emailidverify", "email"));
        server.register(BackendServer.API + "/kycverifyemailverifyotp", form -> verifyOtp(server, form, "Emailidverify"));
        server.register(BackendServer.API + "/kycverifyaadhaarsendotp", form -> sendOtp(server, form, "Aadhaarverify", "aadhaarnumber"));
        server.register(BackendServer.API + "/kycverifyaadhaarverifyotp", form -> verifyOtp(server, form, "Aadhaarverify"));
        server.register(BackendServer.API + "/kycverifypan", form -> check(server, form, "Pancardverify", "pan", "pancard"));
        server.register(BackendServer.API + "/kycverifygst", form -> check(server, form, "Gstinverify", "gst", "gstin"));
        server.register(BackendServer.API + "/kycverifybankac", form -> check(server, form, "Bankacverify", "bank", "acnumber"));
        server.register(BackendServer.API + "/kycverifyvoterid", form -> check(server, form, "Voteridverify", "voter", "voteridnumber"));
        server.register("/ws/ekokyc/RequestOTP", form -> ekoRequestOtp(server, form));
        server.register("/ws/ekokyc/VerifyUser", form -> ekoVerify(server, form));
    }

    /** The OTP last sent to an account for a check (a "kyc" field name, or "eko"), or null. */
    public static Otp otp(BackendServer.Account account, String check) {
        return otps(account).get(check);
    }

    /** The documents an account uploaded, by path. */
    public static Map<String, byte[]> documents(BackendServer.Account account) {
        synchronized (DOCUMENTS) {
            return DOCUMENTS.computeIfAbsent(account, a -> new LinkedHashMap<>());
        }
    }

    /** The back office's decision on an account's KYC: its status (REQUIRED, SCREENING, APPROVED, REJECTED) and reason. */
    public static void setStatus(BackendServer.Account account, String status, String reason) throws JSONException {
        account.profile.put("kycstatus", status).put("kycreason", reason);
        account.profile.getJSONObject("user").put("kycstatus", status);
    }

    private static Map<String, Otp> otps(BackendServer.Account account) {
        synchronized (OTPS) {
            return OTPS.computeIfAbsent(account, a -> new HashMap<>());
        }
    }

    private static JSONObject kyc(BackendServer.Account account) throws JSONException {
        return account.profile.getJSONObject("user").getJSONObject("kyc");
    }

    private static String expired() throws JSONException {
        return BackendServer.reply("FAILED", "Session expired, please login again").toString();
    }

    private static String update(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            String status = account.profile.getString("kycstatus");
            if (!status.equals("REQUIRED") && !status.equals("REJECTED")) {
                return BackendServer.reply("FAILED", "KYC is " + status + ", it can't be changed now").toString();
            }
            for (String key : REQUIRED) {
                if (form.getOrDefault(key, "").trim().isEmpty()) {
                    return BackendServer.reply("FAILED", key + " is required").toString();
                }
            }
            JSONObject profile = account.profile, user = profile.getJSONObject("user"), kyc = kyc(account);
            for (String[] file : FILES) {
                String image = form.getOrDefault(file[0], "");
                if (image.isEmpty()) {
                    continue;
                }
                String path = "/uploads/kyc/" + account.username + "/" + file[0] + ".jpg";
                documents(account).put(path, Base64.getDecoder().decode(image));
                if (file[1].startsWith("kyc.")) {
                    kyc.put(file[1].substring(4), path);
                } else {
                    profile.put(file[1], path);
                }
            }
            profile.put("firstname", form.get("fname")).put("lastname", form.get("lname"))
                    .put("outletname", form.get("outletname")).put("dob", form.get("dob"));
            user.put("middlename", form.getOrDefault("mname", "")).put("pincode", form.get("pincode"))
                    .put("address", form.get("address")).put("city", form.get("city"))
                    .put("district", form.get("district")).put("state", form.get("state"));
            String[][] values = {{"Emailidverify", "email"}, {"Aadhaarverify", "aadhaarnumber"},
                    {"Pancardverify", "pancard"}, {"Gstinverify", "gstin"}, {"Voteridverify", "voteridnumber"}};
            for (String[] value : values) {
                kyc.getJSONObject(value[0]).put("Value", form.getOrDefault(value[1], ""));
            }
            setStatus(account, "SCREENING", "Your documents are under review");
            return BackendServer.reply("SUCCESS", "KYC submitted, it will be verified shortly").toString();
        }
    }

    /** Sends an OTP for a check: to the registered mobile, or to the email or Aadhaar number given. */
    private static String sendOtp(BackendServer server, Map<String, String> form, String check, String valueKey) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            String value = valueKey == null ? kyc(account).getJSONObject(check).getString("Value") : form.getOrDefault(valueKey, "");
            if (check.equals("Aadhaarverify") && !value.matches("[0-9]{12}")) {
                return BackendServer.reply("FAILED", "Invalid Aadhaar number").toString();
            }
            if (check.equals("Emailidverify") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return BackendServer.reply("FAILED", "Invalid email address").toString();
            }
            Otp otp = new Otp(String.format("%06d", RANDOM.nextInt(1000000)), value);
            otps(account).put(check, otp);
            JSONObject reply = BackendServer.reply("SUCCESS", "OTP sent to " + value);
            return reply.put("data", new JSONObject().put("otpreference", otp.reference).put("hash", otp.hash)).toString();
        }
    }

    /** Checks the OTP typed for a check (with the reference and hash of its sending, when given); a right one marks the field verified. */
    private static String verifyOtp(BackendServer server, Map<String, String> form, String check) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            Otp otp = otp(account, check);
            if (otp == null || !otp.code.equals(form.get("otp"))
                    || (form.containsKey("otpreference") && !(otp.reference.equals(form.get("otpreference")) && otp.hash.equals(form.get("hash"))))) {
                return BackendServer.reply("FAILED", "Invalid OTP").toString();
            }
            otps(account).remove(check);
            kyc(account).getJSONObject(check).put("Value", otp.value).put("Isverified", true);
            return BackendServer.reply("SUCCESS", kyc(account).getJSONObject(check).getString("Title") + " verified").toString();
        }
    }

    /** Looks a document number up in the issuer's records; a known one marks the field verified. */
    private static String check(BackendServer server, Map<String, String> form, String check, String type, String numberKey) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            String number = form.getOrDefault(numberKey, "").trim().toUpperCase();
            String ifsc = form.getOrDefault("ifsc", "").trim().toUpperCase();
            String holder = REGISTRY.get(type + ":" + number + (type.equals("bank") ? "/" + ifsc : ""));
            JSONObject field = kyc(account).getJSONObject(check);
            if (holder == null) {
                return BackendServer.reply("FAILED", field.getString("Title") + " " + number + " not found").toString();
            }
            if (type.equals("bank")) {
                field.put("Number", number).put("Ifsc", ifsc);
            } else {
                field.put("Value", number);
            }
            field.put("Isverified", true);
            return BackendServer.reply("SUCCESS", field.getString("Title") + " verified: " + holder).toString();
        }
    }

    /** Eko KYC OTP: "876" while the retailer's own KYC isn't approved, "1317" once Eko KYC is done, else "1282" with the OTP sent. */
    private static String ekoRequestOtp(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            JSONObject user = account.profile.getJSONObject("user");
            if (!account.profile.getString("kycstatus").equals("APPROVED")) {
                return BackendServer.reply("876", "Complete your KYC first").toString();
            }
            if (user.optBoolean("isekokycapproved")) {
                return BackendServer.reply("1317", "Eko KYC is already verified").toString();
            }
            String mobile = kyc(account).getJSONObject("Mobileverify").getString("Value");
            otps(account).put("eko", new Otp(String.format("%06d", RANDOM.nextInt(1000000)), mobile));
            return BackendServer.reply("1282", "Enter the OTP sent to " + mobile + " to verify your Eko KYC").toString();
        }
    }

    /** Eko KYC user verification: "1317" for the right OTP (Eko KYC approved), "302" to ask again. */
    private static String ekoVerify(BackendServer server, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired();
            }
            Otp otp = otp(account, "eko");
            if (otp == null || !otp.code.equals(form.get("otp"))) {
                return BackendServer.reply("302", "Wrong OTP, enter the OTP sent to your mobile again").toString();
            }
            otps(account).remove("eko");
            account.profile.getJSONObject("user").put("isekokycapproved", true);
            return BackendServer.reply("1317", "Eko KYC verified").toString();
        }
    }
}
