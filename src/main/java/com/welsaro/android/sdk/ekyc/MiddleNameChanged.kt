/*
 * Callback that stores the incoming string in viewModel.middleName only when alphaPattern.b
 * accepts it.
 */
package com.welsaro.android.sdk.ekyc

import gr.l_2

import hr.q_2

import xt.i_2

internal class MiddleNameChanged(
    val alphaPattern: i_2,
    val viewModel: EKycViewModel
) : q_2<Unit>(1), l_2<String, Unit> {
    override
    fun invoke(it: String) {
        // Rejected input is dropped, so middleName keeps its previous text.
        if (alphaPattern.b(it)) {
            viewModel.middleName.setValue(it)
        }
    }
}
