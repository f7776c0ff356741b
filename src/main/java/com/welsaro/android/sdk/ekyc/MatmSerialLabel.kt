/*
 * Renders the mATM serial number label: the string resource read from context goes with the
 * composer to x1_2.b on each invocation that passes the changed check.
 */
package com.welsaro.android.sdk.ekyc

import android.content.Context
import f0.x1_2
import j0.j_2
import j0.l_2

internal class MatmSerialLabel(private val context: Context) : Function2<j_2, Int, Unit> {
    override fun invoke(composer: j_2, changed: Int) {
        // 0xb keeps bits 0, 1 and 3; with changed = 6 the result is 2, so drawing then depends on
        // composer.s() being false, otherwise composer.A() is called.
        if ((changed and 0xb) != 2 || !composer.s()) {
            if (l_2.O()) {
                l_2.Z(-1691640385, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.EKycFormKycDetails.<anonymous> (EKycActivity.kt:1063)")
            }
            val label = context.getString(R.string.fingpay_ekyc_tf_matm_serial_number)
            x1_2.b(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65534)
            if (l_2.O()) {
                l_2.Y()
            }
        } else {
            composer.A()
        }
    }
}
