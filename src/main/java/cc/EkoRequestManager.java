/*
 * Sends a recharge or bill-payment POST through the shared Volley queue and turns the reply into a
 * BeneficiaryResultListener call. One shared instance serves all callers; execute stores the
 * callback and a description of the request, and the Volley callbacks read both later, so a second
 * execute before the first reply sends both replies to the second caller. Network errors and
 * unparseable replies also go to the crash reporter with the stored description.
 */
package cc;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravabex.model.RechargeBean;

import org.json.JSONObject;

import java.util.Map;

import config.AppConfig;
import crash.CrashReporter;
import db.BeneficiaryResultListener;
import fb.MapStringRequest;
import fb.NetworkHelper;

/**
 * Recharge and bill payment request. A reply with statuscode "TXN" carries the transaction in
 * "data" (status SUCCESS/PENDING/FAILED, wallet balance after it, remark, error code "ec" if any)
 * and reaches the callback as ("RECHARGE", status message, bean); a refused request as ("ERROR",
 * the server's message, null).
 */
public class EkoRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "EkoRequestManager";
    public static EkoRequestManager instance;
    public RequestQueue requestQueue;
    public BeneficiaryResultListener callback;
    /**
     * Holds the URL followed by the params map's text, used only in crash reports.
     */
    public String requestDescription = "blank";

    public EkoRequestManager(Context context) {
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    /**
     * Created on the first call; the context is used only then, to reach the shared request queue.
     */
    public static EkoRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new EkoRequestManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Any Volley error, timeout or HTTP failure alike, gives the same fixed message.
        callback.onRechargeResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.", null);
        CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optString returns an empty string when "status" is absent, so this alone never
            // throws.
            String status = object.optString("status");
            if (object.getString("statuscode").equals("TXN")) {
                JSONObject data = object.getJSONObject("data");
                // Example:
                // {"statuscode":"TXN","status":"Done","data":{"status":"SUCCESS","balance":"950.00","remark":"ok"}}
                // gives ("RECHARGE", "Done", bean with ec 0), since optInt defaults to 0; a
                // missing status, balance or remark in data throws and takes the catch branch.
                callback.onRechargeResult("RECHARGE", status,
                        new RechargeBean(data.getString("status"), data.getString("balance"), data.getString("remark"), data.optInt("ec")));
            } else {
                callback.onRechargeResult("ERROR", status, null);
            }
        } catch (Exception e) {
            // Reached by invalid JSON, a missing statuscode or a missing data field.
            callback.onRechargeResult("ERROR", "Something wrong happening!!", null);
            CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        // The raw reply is logged only while the debug flag is on.
        if (AppConfig.enabledFlag)
            Log.e(TAG, "Response  :: " + response);
    }

    public void execute(BeneficiaryResultListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        requestDescription = url + params;
        Request<String> request = new MapStringRequest(url, params, this, this);
        // 300000 ms timeout, zero retries and no backoff: Volley never sends the payment a second
        // time.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
