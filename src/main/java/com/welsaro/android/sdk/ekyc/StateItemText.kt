/*
 * Draws one dropdown label from tempState.state, using the same 0x51/0x10 skip test as
 * StateDropdownContent.
 */
package com.welsaro.android.sdk.ekyc

import f0.x1_2

import hr.q_2

import j0.j_2
import j0.l_2

import y.k0_2

internal class StateItemText(val tempState: State) : q_2<Unit>(3), gr.q_2<k0_2, j_2, Int, Unit> {
    override
    fun invoke(dropdownMenuItem: k0_2, composer: j_2, changed: Int) {
        // Skipping needs (changed and 0x51) to equal 0x10; for example, changed 0x10 qualifies,
        // while 0x50 gives 0x50 and draws.
        if ((changed and 0x51 xor 0x10) == 0 && composer.s()) {
            composer.A()

        } else {
            if (l_2.O()) {
                l_2.Z(248722508, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.StateSelection.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EKycActivity.kt:1170)")
            }

            // toString on a null state yields the text "null", unlike StateItemClick, which stores
            // an empty string for the same case.
            x1_2.b(tempState.state.toString(), null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, null, null, composer, 0, 0, 65534)
            if (l_2.O()) {
                l_2.Y()
            }
        }
    }
}
