/*
 * Stores each text change as the view model's otp value, replacing it.
 */
package com.welsaro.android.sdk.ekyc

internal class OtpTextChange(private val viewModel: EKycViewModel) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.otp.value = text
    }
}
