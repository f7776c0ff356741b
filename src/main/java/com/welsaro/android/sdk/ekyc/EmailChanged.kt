/*
 * One-argument callback that writes each received string into viewModel.email as is, with no
 * filtering.
 */
package com.welsaro.android.sdk.ekyc

import gr.l_2

import hr.q_2

internal class EmailChanged(val viewModel: EKycViewModel) : q_2<Unit>(1), l_2<String, Unit> {
    override
    fun invoke(it: String) {
        viewModel.email.setValue(it)
    }
}
