/*
 * Draws one text element showing the email label read from context resources, with the other
 * arguments left at the values shown.
 */
package com.welsaro.android.sdk.ekyc

import android.content.Context

import f0.x1_2

import gr.p_2

import hr.q_2

import j0.j_2
import j0.l_2

internal class EmailLabel(val context: Context) : q_2<Unit>(2), p_2<j_2, Int, Unit> {
    override fun invoke(composer: j_2, changed: Int) {
        // The body is skipped through composer.A() only when changed and 0xb equals 2 and
        // composer.s() is true; for example, changed 3 gives 3, so the label is drawn.
        if ((changed and 0xb) == 2 && composer.s()) {
            composer.A()
        } else {
            if (l_2.O()) {
                l_2.Z(918944452, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.EKycFormPersonalInfo.<anonymous> (EKycActivity.kt:789)")
            }

            x1_2.b(context.getString(R.string.fingpay_ekyc_tf_email), null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, null, null, composer, 0, 0, 65534)
            if (l_2.O()) {
                l_2.Y()
            }
        }
    }
}
