/*
 * Asks the server whether onboarding is done and delivers the reply as a CheckOnboardingResponse
 * through a cold flow.
 */
package com.welsaro.android.sdk.ekyc

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import network.await

import okhttp3.OkHttpClient
import okhttp3.Request

internal class CheckOnboardingFetcher(private val okHttpClient: OkHttpClient, private val ioDispatcher: CoroutineDispatcher) {

    /**
     * Built once, when the fetcher is created, from the configured domain.
     */
    private val checkOnboardingUrl: String =
        "${EKycApp.getInstance().eKycConfig?.domain}/ws/mobile/v5/fingpay_check_onboarding"

    private suspend fun callCheckOnboarding(url: String): CheckOnboardingResponse {
        val request = Request.Builder().url(url).build()
        val call = okHttpClient.newCall(request)
        val response = call.await()
        // A non-2xx reply closes the response and throws, which invoke turns into an Error.
        return if (!response.isSuccessful) { response.close(); throw Exception("Http request is not successful.") } else {
            // Reading the body runs on the injected dispatcher. A SUCCESS status yields Success
            // with the data, and any other status yields Failed.
            withContext(ioDispatcher) {
                val dataResponse =
                    Gson().fromJson<DataResponse<String>>(
                        response.body?.string(),
                        object : TypeToken<DataResponse<String>>() {}.type
                    )
                if (dataResponse.status == "SUCCESS") CheckOnboardingResponse.Success((dataResponse.data)) else CheckOnboardingResponse.Failed(
                    dataResponse.status
                )
            }
        }
    }

    /**
     * Each collection makes one request; exceptions from the call, the status check or parsing are
     * emitted as Error.
     */
    operator fun invoke() = flow { emit(callCheckOnboarding(checkOnboardingUrl)) }
        .catch { ex ->
            ex.printStackTrace()
            emit(CheckOnboardingResponse.Error(ex))
        }
}
