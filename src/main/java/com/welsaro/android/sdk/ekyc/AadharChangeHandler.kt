/*
 * Filters edits to the Aadhaar field: a string reaches viewModel.aadhar only if numericPattern's b
 * accepts it and it has at most 12 characters, so rejected text leaves the stored value unchanged.
 */
package com.welsaro.android.sdk.ekyc

import xt.i_2

internal class AadharChangeHandler(
    private val numericPattern: i_2,
    private val viewModel: EKycViewModel
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // Aadhaar numbers have 12 digits
        if (numericPattern.b(it) && it.length <= 12) {
            viewModel.aadhar.setValue(it)
        }
    }
}
