package network;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's OkHttp client, for the requests that post a JSON body (the DMT remitter KYC). The
 * caller enqueues the call it gets.
 */
public class ApiClient {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static ApiClient instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * A POST of the JSON text to the URL.
     */
    public Call postJson(String url, String json) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        return client.newCall(request);
    }
}
