/*
 * Fetches a bank list with Volley through MapStringRequest, parses the JSON reply and reports the
 * outcome to a FileSearchCallback. sendRequest stores the callback and a url-plus-params
 * description in shared fields, and each request's own listeners put their values back into those
 * fields before delegating to onResponse or onErrorResponse. That way a reply is reported to the
 * callback that made its request, even if a later sendRequest has overwritten the fields. One
 * shared instance comes from getInstance.
 */
package bank;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravabex.model.FieldItem;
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
 * The bank list a paysprint settlement account is added at (banksUrl). On SUCCESS the reply's
 * "data" array of {id, name} replaces AppData.bankList and the callback gets ("BANK", status);
 * otherwise the reply's statuscode and status, or ("ERROR", message).
 */
public class BankListRequestSender implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "BankListRequestSender";
    public static BankListRequestSender instance;
    public RequestQueue requestQueue;
    public FileSearchCallback callback;
    public String requestDescription = "blank";

    public BankListRequestSender(Context context) {
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    public static BankListRequestSender getInstance(Context context) {
        // The check is unsynchronized, and the context is only used by whichever call creates the
        // instance.
        if (instance == null) {
            instance = new BankListRequestSender(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every Volley failure, including timeouts and HTTP errors, gets this same connectivity
        // message.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // getString throws when "statuscode" is absent, which sends the reply to the catch
            // block and reports ("ERROR", ...).
            String statusCode = object.getString("statuscode");
            if (statusCode.equals(AppConfig.statusSuccess)) {
                // A SUCCESS reply without a "data" array throws here, so the bank list is left
                // unchanged and the catch reports ("ERROR", ...).
                AppData.bankList = new Gson().fromJson(object.getJSONArray("data").toString(),
                        new TypeToken<ArrayList<FieldItem>>() {}.getType());
            }
            // optString gives an empty string when "status" is missing, so the callback still
            // fires.
            callback.onResult(statusCode.equals(AppConfig.statusSuccess) ? "BANK" : statusCode, object.optString("status"));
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
        final FileSearchCallback requestCallback = callback;
        final String description = requestDescription;
        Request<String> request = new MapStringRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // These fields may have been overwritten by a later sendRequest, so this request's
                // values are restored first.
                BankListRequestSender.this.callback = requestCallback;
                requestDescription = description;
                BankListRequestSender.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BankListRequestSender.this.callback = requestCallback;
                requestDescription = description;
                BankListRequestSender.this.onErrorResponse(volleyError);
            }
        });
        // A 300000 ms (five minute) timeout with zero retries means one attempt per call.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
