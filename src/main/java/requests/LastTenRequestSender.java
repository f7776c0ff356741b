/*
 * Requests the retailer's last ten transactions and stores them in AppData.lastTenList for the
 * screen that asked. sendRequest saves the callback and a description, then queues the request
 * with this object as the listener; onResponse or onErrorResponse later reports back through that
 * saved callback. Because getInstance returns one shared object, the callback and description are
 * those of the most recent sendRequest.
 */
package requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravabex.model.LastTenBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import config.AppConfig;
import crash.CrashReporter;
import db.FileSearchCallback;
import fb.MapStringRequest;
import fb.NetworkHelper;
import pc.AppData;

/**
 * The retailer's last ten transactions (lastTenTxnsUrl). On SUCCESS the reply's "data" array of
 * {mn, amt, status, providername, timestamp} replaces AppData.lastTenList and the callback gets
 * ("LAST", status); otherwise the reply's statuscode and status, or ("ERROR", message).
 */
public class LastTenRequestSender implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "LastTenRequestSender";
    public static LastTenRequestSender instance;
    public RequestQueue requestQueue;
    public FileSearchCallback callback;
    public String requestDescription = "blank";

    public LastTenRequestSender(Context context) {
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    /**
     * Built on first use from the Context passed in; its request queue comes from NetworkHelper
     * for that Context.
     */
    public static LastTenRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new LastTenRequestSender(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The user sees the connection message for any failure; the crash report carries
        // requestDescription and the VolleyError text instead.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String statusCode = object.getString("statuscode");
            // Worked case: a success reply with "data": [] sets lastTenList to an empty list and
            // calls back ("LAST", status); any other statuscode is passed through unchanged, and
            // lastTenList is left untouched.
            if (statusCode.equals(AppConfig.statusSuccess)) {
                AppData.lastTenList = new Gson().fromJson(object.getJSONArray("data").toString(),
                        new TypeToken<ArrayList<LastTenBean>>() {}.getType());
                // optString gives "" when status is absent, so the message may be empty.
                callback.onResult("LAST", object.optString("status"));
            } else {
                callback.onResult(statusCode, object.optString("status"));
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        if (AppConfig.enabledFlag)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(FileSearchCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        requestDescription = url + params;
        Request<String> request = new MapStringRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
