/*
 * Writes a first-name edit to viewModel.firstName only when alphaPattern's b accepts it; rejected
 * text is dropped.
 */
package com.welsaro.android.sdk.ekyc

import xt.i_2

internal class FirstNameChangeHandler(
    private val alphaPattern: i_2,
    private val viewModel: EKycViewModel
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        if (alphaPattern.b(it)) viewModel.firstName.setValue(it)
    }
}
