/*
 * Snapshot of the home screen's loading, form, OTP, onboarding and error flags, plus an optional
 * error message and token; each defaults to false or null.
 */
package com.welsaro.android.sdk.ekyc

data class HomeViewState(
    val isLoading: Boolean = false,
    val showEKycForm: Boolean = false,
    val isEkyced: Boolean = false,
    val isError: Boolean = false,
    val ekycError: String? = null,
    val isSendingOtp: Boolean = false,
    val showOtp: Boolean = false,
    val isOnboarded: Boolean = false,
    val apiToken: String? = null,
)
