/*
 * Draws the text rdPackageList[index] for one list entry, passing a modifier built with a 16 value
 * and a text style built with s_2.d(14).
 */
package com.welsaro.android.sdk.ekyc

import f0.x1_2

import g2.s_2

import gr.p_2

import hr.q_2

import j0.j_2
import j0.l_2

import u0.g_2

import u1.g0_2

import y.c0_2

internal class RdPackageItemContent(val rdPackageList: List<String>, val index: Int) : q_2<Unit>(2), p_2<j_2, Int, Unit> {
    override fun invoke(composer: j_2, changed: Int) {
        // Skipping needs changed and 0xb to equal 2 and composer.s() to be true; any other masked
        // value draws the entry.
        if ((changed and 0xb) == 2 && composer.s()) {
            composer.A()
        } else {
            if (l_2.O()) {
                // The key -1175743566 matches the one RdPackageItems passes to c_2.b when it wraps
                // this class, so both must change together.
                l_2.Z(-1175743566, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.ShowRdServiceList.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EKycActivity.kt:628)")
            }

            // get throws unless index is below rdPackageList.size; RdPackageLazyColumn sets the
            // item count from that same list.
            x1_2.b(rdPackageList.get(index), c0_2.i(g_2.O, g2.g_2.B(16)), 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, null, g0_2(0, s_2.d(14), null, null, null, null, null, 0, null, null, null, 0, null, null, null, null, 0, null, 262141, null), composer, 48, 196608, 32764)
            if (l_2.O()) {
                l_2.Y()
            }
        }
    }
}
