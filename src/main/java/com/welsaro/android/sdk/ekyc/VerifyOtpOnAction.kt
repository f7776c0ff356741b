package com.welsaro.android.sdk.ekyc

import androidx.compose.foundation.text.KeyboardActionScope

/**
 * The KeyboardActionScope argument is ignored; every call triggers verifyOtp.
 */
internal class VerifyOtpOnAction(private val viewModel: EKycViewModel) : (KeyboardActionScope) -> Unit {
    override fun invoke(actionScope: KeyboardActionScope) {
        viewModel.verifyOtp()
    }
}
