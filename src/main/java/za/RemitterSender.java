/*
 * Posts remitter requests through one shared Volley queue and turns each reply into a status code
 * and message for a FileSearchCallback. send builds a MapStringRequest whose listeners first put
 * that request's own callback and description back into the shared fields and then hand off to
 * onResponse or onErrorResponse. A reply therefore reaches the callback passed with its own
 * request, even if a later send has overwritten the fields. The session and FieldRegistry are
 * updated before the callback runs, so the callback can read the fresh remitter.
 */
package za;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import config.AppConfig;
import crash.CrashReporter;
import db.FileSearchCallback;
import fb.MapStringRequest;
import fb.NetworkHelper;
import model.FieldConfig;
import registry.FieldRegistry;
import session.SessionManager;

/**
 * The DMT remitter requests (IPAY or DMR6): remitter details, registration and OTP validation. A
 * reply's "data" is the remitter as the server now knows it: its mobile, id, status, OTP flag and
 * reference key go to the session, and its "fields" (the registration form's field configs) to
 * FieldRegistry. The callback then gets the reply's statuscode (TXN, TXN0, TXN11, RNF, IRN, KYC …)
 * and status message; "ERROR" or "ELSE" when no reply could be read.
 */
public class RemitterSender implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "RemitterSender";
    /**
     * Built by the first getInstance call; the Context given to later calls is not used.
     */
    public static RemitterSender instance;
    public RequestQueue requestQueue;
    public SessionManager session;
    /**
     * Shared by all requests: send overwrites it, and each request's listener sets it back to that
     * request's callback just before its reply is handled.
     */
    public FileSearchCallback callback;
    /**
     * The URL followed by the parameter map's text, put in front of every crash report; it reads
     * "blank" until the first send.
     */
    public String requestDescription = "blank";

    public RemitterSender(Context context) {
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
        session = new SessionManager(context);
    }

    public static RemitterSender getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterSender(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every Volley failure, timeouts included, gives "ERROR" with the same connectivity
        // message, whatever the real cause.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies null, empty and [] count as no reply and go to the ELSE branch without
            // being parsed.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject object = new JSONObject(response);
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    session.saveRemitter(data);
                    if (data.has("fields")) {
                        List<FieldConfig> fields = new Gson().fromJson(data.getJSONArray("fields").toString(),
                                new TypeToken<List<FieldConfig>>() {
                                }.getType());
                        // Replaces the registry's whole list; a reply without "fields" leaves the
                        // previous list in place.
                        FieldRegistry.fieldConfigs = fields;
                    }
                }
                // getString throws when statuscode is missing, which lands in the catch and
                // reports ERROR; a missing status gives an empty message.
                callback.onResult(object.getString("statuscode"), object.optString("status"));
            } else {
                callback.onResult("ELSE", "Server not Responding!");
                CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        // The raw reply is logged only when the app-wide flag is on, and only after the callback
        // has run.
        if (AppConfig.enabledFlag)
            Log.e(TAG, "Response  :: " + response);
    }

    public void send(FileSearchCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        requestDescription = url + params;
        // Copies taken now, because another send may overwrite the fields before this reply
        // arrives.
        final FileSearchCallback requestCallback = callback;
        final String description = requestDescription;
        Request<String> request = new MapStringRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                RemitterSender.this.callback = requestCallback;
                requestDescription = description;
                RemitterSender.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                RemitterSender.this.callback = requestCallback;
                requestDescription = description;
                RemitterSender.this.onErrorResponse(volleyError);
            }
        });
        // Five-minute timeout with no retries, so Volley never resends the request.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
