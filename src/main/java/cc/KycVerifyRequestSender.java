package cc;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import config.AppConfig;
import crash.CrashReporter;
import db.FileSearchCallback;
import fb.MapStringRequest;
import fb.NetworkHelper;

/**
 * One KYC verification step (send or check an OTP, check a PAN, GSTIN, bank account or voter ID).
 * The reply is handed on as it came, under the caller's verify type, for the screen to read its
 * statuscode, status and data; a failed request reaches the callback as ("ERROR", message).
 */
public class KycVerifyRequestSender implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "KycVerifyRequestSender";
    public static KycVerifyRequestSender instance;
    public RequestQueue requestQueue;
    public FileSearchCallback callback;
    public String requestDescription = "blank";
    public String verifyType;

    public KycVerifyRequestSender(Context context) {
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    public static KycVerifyRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new KycVerifyRequestSender(context);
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
        callback.onResult(verifyType, response);
        if (AppConfig.enabledFlag)
            Log.e(TAG, "Response  :: " + response);
    }

    public void send(FileSearchCallback callback, String url, Map<String, String> params, String verifyType) {
        this.callback = callback;
        this.verifyType = verifyType;
        requestDescription = url + params;
        Request<String> request = new MapStringRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
