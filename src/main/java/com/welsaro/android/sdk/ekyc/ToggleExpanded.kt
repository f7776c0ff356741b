/*
 * Flips the expanded flag by reading it through StateSelection$lambda$17 and writing the negated
 * value through StateSelection$lambda$18.
 */
package com.welsaro.android.sdk.ekyc

import gr.a_2

import hr.q_2

import j0.t0_2

internal class ToggleExpanded(val expanded: t0_2<Boolean>) : q_2<Unit>(0), a_2<Unit> {
    override
    fun invoke() {
        EKycActivity.`StateSelection$lambda$18`(expanded, !EKycActivity.`StateSelection$lambda$17`(expanded))
    }
}
