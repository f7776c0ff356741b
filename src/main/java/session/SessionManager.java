/*
 * Stores and reads the retailer's session in one private SharedPreferences file.
 * createLoginSession wipes the file and writes every key of a login reply's data object. The typed
 * getters then read single keys with a fallback, getModel turns stored JSON text into model
 * objects, and the setters and save methods overwrite single keys without touching the rest.
 * Android returns the same SharedPreferences object for the same name within a process, so every
 * SessionManager instance sees the same values. An apply is visible to reads at once, even before
 * it reaches disk.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravabex.model.Outlet;
import com.dravabex.model.Profile;
import com.dravabex.model.ServiceNames;
import com.dravabex.model.Settings;
import com.dravabex.model.User;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The logged-in retailer's session, kept in SharedPreferences. The login (and refresh) reply's
 * "data" object is stored key by key: text as it is, objects and arrays as their JSON text. Each
 * getter reads one key; the setters change the values that other screens update afterwards.
 */
public class SessionManager {
    /**
     * The preferences file name; every instance opens this one file.
     */
    public static final String PREFS_NAME = "session";

    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        // The application context is used so that the stored preferences object does not keep an
        // Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts a new session from a login reply: everything of the previous one is dropped.
     */
    public void createLoginSession(String username, String password, JSONObject data) throws JSONException {
        // The editor's clear is applied before its puts, so keys absent from the new reply
        // disappear, including ones written by setters such as fcmtoken or latitude.
        SharedPreferences.Editor editor = prefs.edit().clear();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // String.valueOf stores numbers and booleans as their text, and nested objects or
            // arrays as JSON text. For example, {"balance":120.5,"user":{"id":7}} stores balance
            // as "120.5" and user as {"id":7}. A JSON null is stored as the text "null", which a
            // getter then returns instead of its fallback.
            editor.putString(key, String.valueOf(data.get(key)));
        }
        // Written after the loop, so these three values win over any same-named keys in the reply.
        editor.putString("username", username).putString("password", password).putString("loginstatus", "login").apply();
    }

    private String get(String key, String defaultValue) {
        // The fallback is used only when the key was never stored, not when its stored text is
        // empty.
        return prefs.getString(key, defaultValue);
    }

    private void put(String key, String value) {
        // Each call applies its own editor, so several setters in a row are separate writes.
        prefs.edit().putString(key, value).apply();
    }

    private <T> T getModel(String key, Class<T> type) {
        // An absent key parses "{}", giving a model with default field values rather than null;
        // stored text that is not valid JSON for the type makes Gson throw.
        return new Gson().fromJson(get(key, "{}"), type);
    }

    public String getApiToken() {
        // Defaults to "0" when no session has stored a token.
        return get("apitoken", "0");
    }

    public String getUsername() {
        // Empty until a login stores it; TransactionListRequestSender uses it as the user id when
        // the params carry none.
        return get("username", "");
    }

    public String getPassword() {
        return get("password", "");
    }

    public String getLoginStatus() {
        // With no stored value, the user counts as logged out.
        return get("loginstatus", "logout");
    }

    public String getRetailerName() {
        return get("retailername", "");
    }

    public String getFirmName() {
        return get("firmname", "");
    }

    public String getOutletName() {
        return get("outletname", "");
    }

    public String getFirstName() {
        return get("firstname", "");
    }

    public String getLastName() {
        return get("lastname", "");
    }

    public String getEmail() {
        return get("email", "");
    }

    public String getMobile() {
        return get("mobile", "");
    }

    public String getDob() {
        return get("dob", "");
    }

    public String getUserRole() {
        return get("userrole", "");
    }

    public String getKycStatus() {
        return get("kycstatus", "");
    }

    public String getKycReason() {
        return get("kycreason", "");
    }

    public String getAadhaarNumber() {
        return get("aadhaarnumber", "");
    }

    public String getAadhaarFrontPath() {
        return get("aadhaarfrontpath", "");
    }

    public String getAadhaarBackPath() {
        return get("aadhaarbackpath", "");
    }

    public String getPanCopyPath() {
        return get("pancopypath", "");
    }

    public String getProfilePhotoPath() {
        return get("profilephotopath", "");
    }

    public String getShopPhotoPath() {
        return get("shopphotopath", "");
    }

    public String getPrimaryEkycFlag() {
        // Flags are kept as text, and the fallback is the string "false", so callers compare text,
        // not booleans.
        return get("primaryekycflag", "false");
    }

    public String getSecondaryEkycFlag() {
        return get("secondaryekycflag", "false");
    }

    public String getBalance() {
        // Balances are text too: "0" until a login or setBalance stores one.
        return get("balance", "0");
    }

    public String getDmrBalance() {
        return get("dmrbalance", "0");
    }

    public String getSecondaryWalletEnabled() {
        return get("secondarywalletenabled", "false");
    }

    public String getPinRequired() {
        return get("pinrequired", "false");
    }

    public String getShowCustomerNumber() {
        return get("showcustomernumber", "false");
    }

    public String getNotice() {
        return get("notice", "");
    }

    public String getBaseUrl() {
        return get("baseurl", "");
    }

    public String getIconPath() {
        return get("iconpath", "");
    }

    public String getOperatorsJson() {
        // Falls back to an empty JSON array, so the text can still be parsed as an array.
        return get("operatorsjson", "[]");
    }

    public String getCustomerInfoTemplate() {
        return get("customerinfotemplate", "");
    }

    public String getHeavyInfoTemplate() {
        return get("heavyinfotemplate", "");
    }

    public String getTransactionIdPrefix() {
        return get("transactionidprefix", "");
    }

    public String getMerchantPassword() {
        return get("merchantpassword", "");
    }

    public String getTtsLanguage() {
        return get("ttslanguage", "en-IN");
    }

    public String getVoiceAlertStatus() {
        return get("voicealertstatus", "false");
    }

    public String getClareDmtName() {
        return get("claredmtname", "");
    }

    public String getIpayDmtName() {
        return get("ipaydmtname", "");
    }

    public String getDmtType() {
        return get("dmttype", "");
    }

    public String getOtpFlag() {
        return get("otpflag", "");
    }

    public String getReferenceKey() {
        return get("referencekey", "");
    }

    public String getRemitterId() {
        return get("remitterid", "");
    }

    public String getRemitterStatus() {
        return get("remitterstatus", "");
    }

    public String getScanConfig() {
        return get("scanconfig", "");
    }

    public String getEkycCharge() {
        return get("ekyccharge", "");
    }

    public String getLatitude() {
        // Latitude and longitude fall back to "0", and the combined pair to "", until saveLocation
        // runs.
        return get("latitude", "0");
    }

    public String getLongitude() {
        return get("longitude", "0");
    }

    public String getUnsettledAmountStr() {
        // Reads the display text that saveUnsettledAmount writes beside the plain amount.
        return get("unsettledamountstr", "");
    }

    public String getLatLong() {
        return get("latlong", "");
    }

    public String getAddMoneyFlag() {
        return get("addmoneyflag", "false");
    }

    public String getAepsReportFlag() {
        return get("aepsreportflag", "false");
    }

    public String getBroadbandFlag() {
        return get("broadbandflag", "false");
    }

    public String getBusFlag() {
        return get("busflag", "false");
    }

    public String getCableTvFlag() {
        return get("cabletvflag", "false");
    }

    public String getChallanFlag() {
        return get("challanflag", "false");
    }

    public String getClareDmtFlag() {
        return get("claredmtflag", "false");
    }

    public String getClubsFlag() {
        return get("clubsflag", "false");
    }

    public String getCreditCardFlag() {
        return get("creditcardflag", "false");
    }

    public String getCreditFlag() {
        return get("creditflag", "false");
    }

    public String getDataCardFlag() {
        return get("datacardflag", "false");
    }

    public String getDealerListFlag() {
        return get("dealerlistflag", "false");
    }

    public String getDebitFlag() {
        return get("debitflag", "false");
    }

    public String getDthConnectionFlag() {
        return get("dthconnectionflag", "false");
    }

    public String getDthFlag() {
        return get("dthflag", "false");
    }

    public String getEducationFeesFlag() {
        return get("educationfeesflag", "false");
    }

    public String getElectricityFlag() {
        return get("electricityflag", "false");
    }

    public String getFastagFlag() {
        return get("fastagflag", "false");
    }

    public String getGasFlag() {
        return get("gasflag", "false");
    }

    public String getHealthInsuranceFlag() {
        return get("healthinsuranceflag", "false");
    }

    public String getHospitalFlag() {
        return get("hospitalflag", "false");
    }

    public String getHousingSocietyFlag() {
        return get("housingsocietyflag", "false");
    }

    public String getInsuranceFlag() {
        return get("insuranceflag", "false");
    }

    public String getIpayDmtFlag() {
        return get("ipaydmtflag", "false");
    }

    public String getKycFlag() {
        return get("kycflag", "false");
    }

    public String getLandlineFlag() {
        return get("landlineflag", "false");
    }

    public String getLifeInsuranceFlag() {
        return get("lifeinsuranceflag", "false");
    }

    public String getLoanFlag() {
        return get("loanflag", "false");
    }

    public String getLpgGasFlag() {
        return get("lpggasflag", "false");
    }

    public String getMDealerListFlag() {
        return get("mdealerlistflag", "false");
    }

    public String getMobileFlag() {
        return get("mobileflag", "false");
    }

    public String getMpinFlag() {
        return get("mpinflag", "false");
    }

    public String getMunicipalServicesFlag() {
        return get("municipalservicesflag", "false");
    }

    public String getMunicipalTaxesFlag() {
        return get("municipaltaxesflag", "false");
    }

    public String getMutualFundFlag() {
        return get("mutualfundflag", "false");
    }

    public String getPaymentRequestFlag() {
        return get("paymentrequestflag", "false");
    }

    public String getPostpaidFlag() {
        return get("postpaidflag", "false");
    }

    public String getSubscriptionFeesFlag() {
        return get("subscriptionfeesflag", "false");
    }

    public String getUserPaymentRequestFlag() {
        return get("userpaymentrequestflag", "false");
    }

    public String getVendorListFlag() {
        return get("vendorlistflag", "false");
    }

    public String getWalletFlag() {
        return get("walletflag", "false");
    }

    public String getWaterFlag() {
        return get("waterflag", "false");
    }

    public User getUser() {
        // Parsed from the stored JSON text of the reply's "user" object on every call, so it
        // reflects the latest stored value.
        return getModel("user", User.class);
    }

    public Settings getSettings() {
        return getModel("settings", Settings.class);
    }

    public Outlet getOutlet() {
        return getModel("outlet", Outlet.class);
    }

    public ServiceNames getServiceNames() {
        return getModel("servicenames", ServiceNames.class);
    }

    public Profile getProfile() {
        // The raw "capturedata" text that setCaptureData writes, or "" if there is none; Profile
        // receives it unparsed.
        return new Profile(get("capturedata", ""));
    }

    /**
     * Whether the server enabled this UPI gateway ("native", "mrobo", "icici", ...) for add money.
     */
    public boolean hasUpiGateway(String gateway) {
        try {
            // Worked case: stored ["native","icici"] gives true for "icici" and false for "ICICI",
            // since equals is case-sensitive.
            JSONArray gateways = new JSONArray(get("upigateways", "[]"));
            for (int i = 0; i < gateways.length(); i++) {
                if (gateways.getString(i).equals(gateway)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON array, including a stored "null", ends here, and the method
            // returns false.
            e.printStackTrace();
        }
        return false;
    }

    public void setBalance(String balance) {
        // Overwrites only the balance; the next createLoginSession replaces it with the reply's
        // value or removes it.
        put("balance", balance);
    }

    public void setDmrBalance(String balance) {
        put("dmrbalance", balance);
    }

    public void setDmtType(String dmtType) {
        // Changes what getDmtType returns until the next login reply replaces it.
        put("dmttype", dmtType);
    }

    /**
     * Like the other setters, this value is lost at the next createLoginSession, since clear
     * removes every key.
     */
    public void setFcmToken(String token) {
        put("fcmtoken", token);
    }

    public void setLastTtsMessage(String message) {
        put("lastttsmessage", message);
    }

    public void setCaptureData(String captureData) {
        put("capturedata", captureData);
    }

    /**
     * The device's last location fix: latitude, longitude and both as "lat,lng".
     */
    public void saveLocation(String latitude, String longitude, String latLong) {
        // One editor, so the three values are written together.
        prefs.edit().putString("latitude", latitude).putString("longitude", longitude).putString("latlong", latLong).apply();
    }

    /**
     * The DMT remitter of a remitter reply: each of its mobile, id, status, OTP flag and reference
     * key that the reply carries replaces the stored one.
     */
    public void saveRemitter(JSONObject remitter) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[]{"mobile", "remitterid", "remitterstatus", "otpflag", "referencekey"}) {
            if (remitter.has(key)) {
                // optString stores each value as text, so a numeric remitter id is kept as its
                // digits.
                editor.putString(key, remitter.optString(key));
            }
        }
        editor.apply();
    }

    public void saveUnsettledAmount(String amount, String amountText) {
        prefs.edit().putString("unsettledamount", amount).putString("unsettledamountstr", amountText).apply();
    }

    /**
     * Logout passes ("logout", "00", "00"): the status changes and the token and password are
     * overwritten, so the old credentials can't be sent again.
     */
    public void updateLoginStatus(String loginStatus, String apiToken, String password) {
        // Only these three keys change; profile and flag values stay readable until the next
        // createLoginSession clears them.
        prefs.edit().putString("loginstatus", loginStatus).putString("apitoken", apiToken).putString("password", password).apply();
    }
}
