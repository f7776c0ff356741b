package h8

import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.lordafen.aepssdk.data.BankListResponse
import com.lordafen.aepssdk.data.SettingResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import sdk.AepsSdk
import kotlin.coroutines.resume

/**
 * The SDK's calls to its server, https://<the configuration's domain>/, as form posts. A call that
 * fails gives a reply without a statuscode.
 */
class ApiService(private val queue: RequestQueue) {

    /** params: apiToken, format, type (the provider). */
    suspend fun fetchSetting(params: HashMap<String, String>): SettingResponse =
        post("ws/mobile/v5/getsettingsaeps", params, SettingResponse::class.java)

    /** params: apiToken, format, type (the provider). */
    suspend fun fetchBanks(params: HashMap<String, String>): BankListResponse =
        post("ws/mobile/v5/getbanksaepsdynamic", params, BankListResponse::class.java)

    private suspend fun <T> post(path: String, params: Map<String, String>, type: Class<T>): T =
        suspendCancellableCoroutine { continuation ->
            val domain = AepsSdk.getStore().getConfiguration().sslPinningConfiguration?.domain
            val request = object : StringRequest(Method.POST, "https://$domain/$path",
                { continuation.resume(try { Gson().fromJson(it, type) } catch (e: JsonParseException) { Gson().fromJson("{}", type) }) },
                { continuation.resume(Gson().fromJson("{}", type)) }) {
                override fun getParams() = params
            }
            continuation.invokeOnCancellation { request.cancel() }
            queue.add(request)
        }
}
