/*
 * Selection callback that sets the expanded flag to false, then copies the chosen State's name and
 * id into the view model.
 */
package com.welsaro.android.sdk.ekyc

import gr.a_2

import hr.q_2

import j0.t0_2

internal class StateItemClick(val viewModel: EKycViewModel, val tempState: State, val expanded: t0_2<Boolean>) : q_2<Unit>(0), a_2<Unit> {
    override
    fun invoke() {
        EKycActivity.`StateSelection$lambda$18`(expanded, false)

        // A null state or stateId is stored as an empty string.
        viewModel.merchantState.setValue(tempState.state ?: "")
        viewModel.merchantStateId.setValue(tempState.stateId ?: "")
    }

}
