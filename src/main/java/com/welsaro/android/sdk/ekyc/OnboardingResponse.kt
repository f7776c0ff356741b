/*
 * Models an onboarding outcome as one of three closed cases, so a when over them can be
 * exhaustive.
 */
package com.welsaro.android.sdk.ekyc

sealed class OnboardingResponse {
    data class Success(val data: OnboardingData?) : OnboardingResponse()
    data class Failed(val status: String) : OnboardingResponse()
    data class Error(val throwable: Throwable?) : OnboardingResponse()
}
