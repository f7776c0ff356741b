/*
 * Sends a view-bill POST and, on a bill reply, stores the parsed bill in shared AppData for the
 * bill screen to read, then tells the FileSearchCallback. The single shared instance keeps the
 * most recent caller's callback and request description, which the Volley callbacks use; errors
 * and unparseable replies are also sent to the crash reporter. Both the success and the failed
 * status codes carry a data object; any other code is passed on as an error with the server's
 * message.
 */
package cc;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravabex.model.BillBean;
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
 * View-bill request. The reply's "data" is the bill (with its "addinfo" lines) and goes to
 * AppData.billBeans and AppData.addInfoItems; the callback gets ("BILL", "true") when a bill was
 * found, ("BILL", "false") when not (the bill then only holds the status message), or ("ERROR",
 * the server's message).
 */
public class RequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "RequestManager";
    public static RequestManager instance;
    public RequestQueue requestQueue;
    public FileSearchCallback callback;
    /**
     * URL plus the params map's text, kept only for crash reports.
     */
    public String requestDescription = "blank";

    public RequestManager(Context context) {
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    /**
     * Created on the first call; later contexts are ignored.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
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
            JSONObject object = new JSONObject(response);
            String statusCode = object.getString("statuscode");
            // Both codes are parsed the same way; only the action's second value tells them apart.
            if (statusCode.equals(AppConfig.statusSuccess) || statusCode.equals(AppConfig.statusFailed)) {
                JSONObject data = object.getJSONObject("data");
                // A fresh list each time, so AppData.billBeans holds exactly this reply's bill.
                AppData.billBeans = new ArrayList<>();
                AppData.billBeans.add(new Gson().fromJson(data.toString(), BillBean.class));
                // When "addinfo" is absent an empty list is stored, so the previous bill's lines
                // never show with this bill.
                AppData.addInfoItems = data.has("addinfo") ? new Gson().<ArrayList<FieldItem>>fromJson(data.getJSONArray("addinfo").toString(),
                        new TypeToken<ArrayList<FieldItem>>() {}.getType()) : new ArrayList<FieldItem>();
                // Example: statuscode equal to AppConfig.statusSuccess gives ("BILL", "true");
                // equal to AppConfig.statusFailed gives ("BILL", "false").
                callback.onResult("BILL", String.valueOf(statusCode.equals(AppConfig.statusSuccess)));
            } else {
                callback.onResult("ERROR", object.optString("status"));
            }
        } catch (Exception e) {
            // Reached by invalid JSON, a missing statuscode, or a success or failed code without a
            // data object.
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
        // 300000 ms timeout, no retries, no backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
