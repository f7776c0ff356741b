/*
 * Renders the PAN number label by passing the string resource from context and the composer to
 * x1_2.b when the changed check lets drawing go ahead.
 */
package com.welsaro.android.sdk.ekyc

import android.content.Context
import f0.x1_2
import j0.j_2
import j0.l_2

internal class PanLabel(private val context: Context) : Function2<j_2, Int, Unit> {
    override fun invoke(composer: j_2, changed: Int) {
        // Only a masked result of exactly 2, as from changed = 2, lets composer.s() send the call
        // to composer.A(); changed = 0 always draws the label.
        if ((changed and 0xb) != 2 || !composer.s()) {
            if (l_2.O()) {
                l_2.Z(-299777054, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.EKycFormKycDetails.<anonymous> (EKycActivity.kt:1020)")
            }
            val label = context.getString(R.string.fingpay_ekyc_tf_pan_number)
            x1_2.b(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65534)
            if (l_2.O()) {
                l_2.Y()
            }
        } else {
            composer.A()
        }
    }
}
