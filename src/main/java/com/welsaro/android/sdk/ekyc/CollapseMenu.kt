/*
 * Zero-argument callback that sets the shared expanded flag to false through EKycActivity's
 * StateSelection$lambda$18 helper.
 */
package com.welsaro.android.sdk.ekyc

import gr.a_2

import hr.q_2

import j0.t0_2

internal class CollapseMenu(val expanded: t0_2<Boolean>) : q_2<Unit>(0), a_2<Unit> {
    override
    fun invoke() {
        EKycActivity.`StateSelection$lambda$18`(expanded, false)
    }
}
