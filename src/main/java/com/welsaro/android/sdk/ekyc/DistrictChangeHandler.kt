/*
 * Stores every district edit in viewModel.district without any filtering.
 */
package com.welsaro.android.sdk.ekyc

internal class DistrictChangeHandler(private val viewModel: EKycViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        viewModel.district.setValue(it)
    }
}
