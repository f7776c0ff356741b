/*
 * Posts form parameters over Volley and forwards the server's statuscode and status unchanged to a
 * FileSearchCallback. sendRequest stores the callback and queues the request; Volley later calls
 * onResponse or onErrorResponse on this singleton, and each maps its outcome to one callback call.
 */
package app.settlement;

import android.content.Context;
import android.util.Log;

import db.FileSearchCallback;

import session.SessionManager;

import fb.MapStringRequest;
import fb.NetworkHelper;

import config.AppConfig;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Sends a request and passes the returned statuscode and status to the callback.
 */
public class StatusPoster implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "b";
    public static StatusPoster instance;
    public RequestQueue queue;
    public Context context;
    /**
     * Overwritten by each sendRequest, so overlapping requests all report to the latest callback.
     */
    public FileSearchCallback callback;
    public static SessionManager helper;

    public StatusPoster(Context context) {
        this.context = context;
        queue = NetworkHelper.getInstance(this.context)
                .getRequestQueue();
    }

    /**
     * Lazily creates the single instance and its SessionManager from the first context passed in;
     * later contexts are ignored.
     */
    public static StatusPoster getInstance(Context context) {
        if (instance == null) {
            instance = new StatusPoster(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error, including HTTP error statuses, gets this same connectivity message.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.enabledFlag)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {

        try {

            // A null response makes equals throw, which the catch below reports as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {

                JSONObject object = new JSONObject(response);

                // Both keys are required; if either is missing getString throws and the caller
                // gets ERROR instead of a server status.
                String resId = object.getString("statuscode");
                String msg = object.getString("status");
                callback.onResult(resId, msg);
            }

        } catch (Exception exception) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.enabledFlag)
                Log.e(TAG, exception.toString());
        }

        if (AppConfig.enabledFlag)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(FileSearchCallback callbacks, String url, final Map<String, String> params) {

        this.callback = callbacks;

        Request<String> stringRequest = new MapStringRequest(url,
                params, this, this);
        if (AppConfig.enabledFlag)
            Log.e(TAG, url.toString() + params.toString());
        // 300000 ms timeout and one retry, whose timeout Volley raises to 600000 ms with a
        // multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        queue.add(stringRequest);
    }
}
