package com.welsaro.android.sdk.ekyc

/**
 * All flags default to false and texts to null, so HomeViewState() is the idle state.
 */
data class HomeViewState(
    val refreshing: Boolean = false,
    val showEKycForm: Boolean = false,
    val isSuccess: Boolean = false,
    val isError: Boolean = false,
    val errorMessage: String? = null,
    val isSendingOtp: Boolean = false,
    val isVerifyingOtp: Boolean = false,
    val startRDService: Boolean = false,
    val apiToken: String? = null,
)
