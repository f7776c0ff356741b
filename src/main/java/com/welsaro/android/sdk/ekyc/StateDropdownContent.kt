/*
 * Dropdown content that emits one a_2.b entry for each State in viewModel.states.f(). Each entry
 * pairs a StateItemClick action with a wrapped StateItemText label built from the same State and
 * the shared expanded flag.
 */
package com.welsaro.android.sdk.ekyc

import f0.a_2

import hr.q_2

import j0.j_2
import j0.t0_2

import q0.c_2

import y.l_2

internal class StateDropdownContent(
    val viewModel: EKycViewModel,
    val expanded: t0_2<Boolean>
) : q_2<Unit>(3), gr.q_2<l_2, j_2, Int, Unit> {
    override
    fun invoke(
        dropdownMenu: l_2,
        composer: j_2,
        changed: Int
    ) {
        // Skipping needs (changed and 0x51) to equal 0x10 and composer.s() to be true; for
        // example, changed 0x11 gives 0x11, so the entries are drawn.
        if ((changed and 0x51 xor 0x10) == 0 && composer.s()) {
            composer.A()

        } else {
            if (j0.l_2.O()) {
                j0.l_2.Z(-1267847340, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.StateSelection.<anonymous>.<anonymous>.<anonymous> (EKycActivity.kt:1164)")
            }

            // A null result from f() emits no entries, the same as an empty list.
            viewModel.states.f()?.let { states ->
                for (state in states) {
                    // Key 248722508 must match the one StateItemText passes to Z.
                    a_2.b(StateItemClick(viewModel, state, expanded), null, false, null, null, c_2.b(composer, 248722508, true, StateItemText(state)), composer, 196608, 30)

                }
            }

            if (j0.l_2.O()) {
                j0.l_2.Y()
            }
        }
    }
}
