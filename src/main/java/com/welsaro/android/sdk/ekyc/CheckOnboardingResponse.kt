/*
 * Three closed outcomes, either nullable data, a failure status or a nullable throwable, so an
 * exhaustive when over them needs no else.
 */
package com.welsaro.android.sdk.ekyc

sealed class CheckOnboardingResponse {

    data class Success(val data: String?) : CheckOnboardingResponse()
    data class Failed(val status: String) : CheckOnboardingResponse()
    data class Error(val throwable: Throwable?) : CheckOnboardingResponse()

}
