/*
 * Accepts an address edit into viewModel.address only when alphaNumericSpacePattern's b approves
 * it; other text is discarded.
 */
package com.welsaro.android.sdk.ekyc

import xt.i_2

internal class AddressTextChangeHandler(
    private val alphaNumericSpacePattern: i_2,
    private val viewModel: EKycViewModel
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        if (alphaNumericSpacePattern.b(it)) viewModel.address.setValue(it)
    }
}
