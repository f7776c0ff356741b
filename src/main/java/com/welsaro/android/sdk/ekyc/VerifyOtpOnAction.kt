package com.welsaro.android.sdk.ekyc

import d0.r_2

/**
 * The r_2 argument is ignored; every call triggers verifyOtp.
 */
internal class VerifyOtpOnAction(private val viewModel: EKycViewModel) : (r_2) -> Unit {
    override fun invoke(actionScope: r_2) {
        viewModel.verifyOtp()
    }
}
