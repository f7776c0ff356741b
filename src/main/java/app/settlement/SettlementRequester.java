/*
 * Fetches settlement account records over Volley and reports the outcome through a
 * FileSearchCallback. sendRequest stores the callback, records the URL and parameters for crash
 * reports and queues a form request; Volley then calls onResponse or onErrorResponse on this same
 * object. A successful reply saves the unsettled amount in the session, rebuilds the settlement
 * list and publishes it to AppData before the callback fires.
 */
package app.settlement;

import android.content.Context;
import android.util.Log;

import db.FileSearchCallback;

import session.SessionManager;

import fb.MapStringRequest;
import fb.NetworkHelper;

import config.AppConfig;

import crash.CrashReporter;

import org.json.JSONArray;
import org.json.JSONObject;

import pc.AppData;

import sa.Settlement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Request about the settlement report Request Manager
 */
public class SettlementRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "c";
    /**
     * Holds the URL and parameters of the latest request so crash reports from either listener can
     * say which call failed.
     */
    public String requestInfo = "blank";

    public static SettlementRequester instance;
    public RequestQueue queue;
    public Context context;
    /**
     * Only one callback is kept, so each reply goes to whichever callback the most recent
     * sendRequest supplied.
     */
    public FileSearchCallback callback;
    public static SessionManager helper;
    public List<Settlement> settlements;

    public SettlementRequester(Context context) {
        this.context = context;
        queue = NetworkHelper.getInstance(this.context)
                .getRequestQueue();
    }

    /**
     * The first call fixes the context and creates the SessionManager; later calls return that
     * instance whatever context they pass.
     */
    public static SettlementRequester getInstance(Context context) {
        if (instance == null) {
            instance = new SettlementRequester(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;

            // Status-specific messages are chosen only when the error carries a body; a timeout or
            // lost connection has no networkResponse and falls to the generic title.
            if (networkResponse != null && networkResponse.data != null) {
                if (networkResponse.statusCode == 404) {
                    callback.onResult("ERROR", AppConfig.notFoundMessage);
                } else if (networkResponse.statusCode == 500) {
                    callback.onResult("ERROR", AppConfig.genericErrorMessage);
                } else if (networkResponse.statusCode == 503) {
                    callback.onResult("ERROR", AppConfig.maintenanceMessage);
                } else if (networkResponse.statusCode == 504) {
                    callback.onResult("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", AppConfig.internalErrorTitle);
                }

                if (AppConfig.enabledFlag)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConfig.internalErrorTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConfig.internalErrorTitle);
        }

        // Runs after every error, whichever message was sent to the callback.
        CrashReporter.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            // A fresh list each time, so a reply that is not SUCCESS or lacks data publishes an
            // empty list rather than the previous one.
            settlements = new ArrayList();

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "No Record Found settlement!");
            } else {

                JSONObject object = new JSONObject(response);

                String msg = "";
                // Missing top-level keys become empty strings, so a reply without statuscode is
                // treated as not SUCCESS instead of failing.
                String resId = object.has("statuscode") ? object.getString("statuscode") : "";
                msg = object.has("status") ? object.getString("status") : "";
                String unsettledamount = object.has("unsettledamount") ? object.getString("unsettledamount") : "";
                String unsettledamountstr = object.has("unsettledamountstr") ? object.getString("unsettledamountstr") : "";

                if (resId.equals("SUCCESS")) {

                    helper.saveUnsettledAmount(unsettledamount, unsettledamountstr);

                    if (object.has("data")) {
                        JSONArray jsonArray = new JSONArray(object.getString("data"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            Settlement setl = new Settlement();
                            // Unlike the top-level fields, each record must contain id, accountno,
                            // bank and ifsc; one missing key throws and the whole reply is
                            // reported as ERROR.
                            setl.setId(obj.getString("id"));
                            setl.setAccountNo(obj.getString("accountno"));
                            setl.setBank(obj.getString("bank"));
                            setl.setIfsc(obj.getString("ifsc"));

                            settlements.add(setl);
                        }
                    }

                }

                // Reached for any parsed object, so the callback receives SETTLEMENT with the
                // server's status text even when statuscode was not SUCCESS.
                AppData.settlements = settlements;
                callback.onResult("SETTLEMENT", msg);
            }

        } catch (Exception exception) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(requestInfo + " " + response));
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
        this.requestInfo = url.toString() + params.toString();
        // Timeout 300000 ms with one retry; Volley grows the timeout by the multiplier, so the
        // retry waits 300000 + 300000 × 1.0 = 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        queue.add(stringRequest);
    }
}
