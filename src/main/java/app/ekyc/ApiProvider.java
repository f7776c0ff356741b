package app.ekyc;

import com.welsaro.android.sdk.ekyc.EKycApp;
import com.welsaro.android.sdk.ekyc.Graph;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The eKYC SDK's Fingpay API: Retrofit on the configured domain, over the SDK's shared OkHttp
 * client (Graph.provide), with Gson for the JSON replies.
 */
public final class ApiProvider {

    private ApiProvider() {
    }

    public static FingpayApi getApi() {
        return new Retrofit.Builder()
                .baseUrl(EKycApp.getInstance().getEKycConfig().getDomain())
                .client(Graph.INSTANCE.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(FingpayApi.class);
    }
}
