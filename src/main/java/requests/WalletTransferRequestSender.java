/*
 * Asks the server to move an amount between wallets and reports back through a FileSearchCallback.
 * sendRequest saves the callback and a description and queues the form request, with this object
 * as both listeners. A success statuscode reaches the callback as "MOVE" and any other code
 * unchanged. A malformed reply and a failed request both reach it as ERROR, each with its own
 * message. No balance is updated here.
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

/**
 * Moves an amount from the DMT wallet to the main wallet (moveWalletUrl). The callback gets ("MOVE",
 * the server's message) when the server moved it, else the reply's statuscode and status.
 */
public class WalletTransferRequestSender implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "WalletTransferRequestSender";
    public static WalletTransferRequestSender instance;
    public RequestQueue requestQueue;
    public FileSearchCallback callback;
    public String requestDescription = "blank";

    public WalletTransferRequestSender(Context context) {
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    /**
     * Shared instance; each sendRequest replaces its callback, so overlapping transfers report to
     * the last caller.
     */
    public static WalletTransferRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new WalletTransferRequestSender(context);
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
            // Any parse failure or missing statuscode falls into the catch, which reports ERROR
            // and records the raw body.
            JSONObject object = new JSONObject(response);
            String statusCode = object.getString("statuscode");
            callback.onResult(statusCode.equals(AppConfig.statusSuccess) ? "MOVE" : statusCode, object.optString("status"));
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
        // With zero retries and a 300000 ms timeout, Volley never resends a slow transfer.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
