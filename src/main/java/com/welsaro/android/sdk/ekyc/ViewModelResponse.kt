/*
 * Gives a view model result as a failure status, typed success data, or a throwable.
 */
package com.welsaro.android.sdk.ekyc

sealed class ViewModelResponse {
    data class Failed(val status: String) : ViewModelResponse()
    data class Success<T>(val data: T) : ViewModelResponse()
    data class Error(val throwable: Throwable?) : ViewModelResponse()
}
