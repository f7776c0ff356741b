/*
 * Stores every pincode edit in viewModel.pincode without filtering.
 */
package com.welsaro.android.sdk.ekyc

internal class PincodeChangeHandler(private val viewModel: EKycViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        viewModel.pincode.setValue(it)
    }
}
