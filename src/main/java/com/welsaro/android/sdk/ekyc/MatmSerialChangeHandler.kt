/*
 * Copies each new serial number text into viewModel.matmSerialNumber with no filtering.
 */
package com.welsaro.android.sdk.ekyc

internal class MatmSerialChangeHandler(private val viewModel: EKycViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        viewModel.matmSerialNumber.setValue(it)
    }
}
