/*
 * Stores every login PIN edit in viewModel.pin without filtering.
 */
package com.welsaro.android.sdk.ekyc

internal class PinChangeHandler(private val viewModel: EKycViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        viewModel.pin.setValue(it)
    }
}
