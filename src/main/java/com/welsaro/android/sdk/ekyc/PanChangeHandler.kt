/*
 * Updates viewModel.pan only when alphaNumericPattern's b accepts the new text; anything else is
 * ignored.
 */
package com.welsaro.android.sdk.ekyc

import xt.i_2

internal class PanChangeHandler(
    private val alphaNumericPattern: i_2,
    private val viewModel: EKycViewModel
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        if (alphaNumericPattern.b(it)) viewModel.pan.setValue(it)
    }
}
