/*
 * Sends the login form and, on success, rebuilds the stored session from the reply. sendRequest
 * fills in the user id when it is absent, remembers the id and password in fields, adds the format
 * and password entries and queues the request. onResponse later hands those remembered values to
 * SessionManager.createLoginSession together with the reply's "data". The instance and its static
 * SessionManager are created together in getInstance, so the instance must be obtained there. On
 * success the session is written before the callback runs.
 */
package requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

import config.AppConfig;
import crash.CrashReporter;
import db.FileSearchCallback;
import fb.MapStringRequest;
import fb.NetworkHelper;
import session.SessionManager;

/**
 * Login request: sends the user id and password to the login URL and, on SUCCESS, starts the
 * session from the reply's data. The login screen and the home refresh both use it, so one parse
 * fills the session for both. The callback gets the reply's statuscode (SUCCESS, LOGINOTP, FAILED)
 * and its status message.
 */
public class TransactionListRequestSender implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "TransactionListRequestSender";
    public static TransactionListRequestSender instance;
    public RequestQueue requestQueue;
    public static SessionManager session;
    public FileSearchCallback callback;
    public String requestDescription = "blank";
    /**
     * Kept from the latest sendRequest until its reply arrives; createLoginSession stores them as
     * username and password.
     */
    public String username, password;

    public TransactionListRequestSender(Context context) {
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    public static TransactionListRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListRequestSender(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies "null", "" and "[]" are reported as ELSE instead of being parsed, since
            // none of them is a JSON object.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject object = new JSONObject(response);
                String statusCode = object.getString("statuscode");
                String status = object.optString("status");
                if (statusCode.equals(AppConfig.statusSuccess)) {
                    // A reply whose "data" is missing or not an object throws here, so nothing is
                    // stored and the callback gets ERROR.
                    session.createLoginSession(username, password, object.getJSONObject("data"));
                }
                callback.onResult(statusCode, status);
            } else {
                callback.onResult("ELSE", "Server not Responding!");
                CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        if (AppConfig.enabledFlag)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * The user id is taken from params when given (login screen), else from the session (refresh).
     */
    public void sendRequest(FileSearchCallback callback, String password, String loginType, boolean rememberMe,
                            String url, Map<String, String> params) {
        this.callback = callback;
        // Worked case: a refresh call without the uid key gets session.getUsername(), which is ""
        // if no user was ever stored.
        if (!params.containsKey(AppConfig.uidKey)) {
            params.put(AppConfig.uidKey, session.getUsername());
        }
        this.username = params.get(AppConfig.uidKey);
        this.password = password;
        params.put(AppConfig.formatKey, AppConfig.jsonKey);
        // The description is taken before the password is added, so crash reports carry the other
        // params but not the password. params is the caller's map and is changed in place.
        requestDescription = url + params;
        params.put(AppConfig.pwdKey, password);
        Request<String> request = new MapStringRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
