/*
 * Declares Retrofit endpoints for login, OTP login, onboarding lookups, eKYC submission, OTP send
 * and verify, and starting a transaction, all as POST calls asking for JSON. Each method takes a
 * Kotlin Continuation as its last argument and returns Object, the form Retrofit recognizes as a
 * suspending call. Callers must therefore invoke them from a coroutine and receive the parsed
 * response type named in the continuation.
 */
package app.ekyc;

import com.welsaro.android.sdk.ekyc.DataResponse;
import com.welsaro.android.sdk.ekyc.LoginResponse;
import com.welsaro.android.sdk.ekyc.OnboardingData;
import com.welsaro.android.sdk.ekyc.SendOtpResponse;
import com.welsaro.android.sdk.ekyc.State;
import com.welsaro.android.sdk.ekyc.TransactionIDResponse;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

public interface FingpayApi {

    /**
     * Each FieldMap entry is sent as one form-encoded field, so map keys must match the parameter
     * names the server expects; Retrofit rejects a null key or value in the map.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("/ws/mobile/v5/login")
    Object login(@FieldMap Map<String, String> params, Continuation<? super LoginResponse> continuation);

    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("/ws/mobile/v5/loginotp")
    Object loginOtp(@FieldMap Map<String, String> params, Continuation<? super LoginResponse> continuation);

    //=============== onboarding =============================

    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("/ws/mobile/v5/fingpay_getstates")
    Object getStates(@FieldMap Map<String, String> params, Continuation<? super List<State>> continuation);

    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("/ws/mobile/v5/fingpay_check_onboarding")
    Object checkOnboarding(@FieldMap Map<String, String> params, Continuation<? super DataResponse<OnboardingData>> continuation);

    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("/ws/mobile/v5/fingpay_getonboarduserdata")
    Object getOnBoardUserData(@FieldMap Map<String, String> params, Continuation<? super DataResponse<OnboardingData>> continuation);

    /**
     * Unlike the other calls this one is not form encoded: the map is serialized as the request
     * body by the Retrofit instance's converter, and the path adds format=json as a query
     * parameter.
     */
    @POST("/ws/mobile/v5/fingpay_ekyc?format=json")
    @Headers({"Accept: application/json"})
    Object submitEkyc(@Body Map<String, String> body, Continuation<? super DataResponse<SendOtpResponse>> continuation);

    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("/ws/mobile/v5/fingpay_onboarduser")
    Object onboardUser(@FieldMap Map<String, String> params, Continuation<? super DataResponse<OnboardingData>> continuation);

    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("/ws/mobile/v5/fingpay_sendotp")
    Object sendOtp(@FieldMap Map<String, String> params, Continuation<? super DataResponse<SendOtpResponse>> continuation);

    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("/ws/mobile/v5/fingpay_verifyotp")
    Object verifyOtp(@FieldMap Map<String, String> params, Continuation<? super DataResponse<SendOtpResponse>> continuation);

    /**
     * Returns a bare TransactionIDResponse instead of the DataResponse wrapper used by the
     * onboarding calls.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("/ws/mobile/v5/initiatefingpaymatmtxn")
    Object initiateMatmTransaction(@FieldMap Map<String, String> params, Continuation<? super TransactionIDResponse> continuation);
}
