/*
 * Renders the login PIN label: the string resource from context is handed with the composer to
 * x1_2.b each time the changed check allows it.
 */
package com.welsaro.android.sdk.ekyc

import android.content.Context
import f0.x1_2
import j0.j_2
import j0.l_2

internal class PinLabel(private val context: Context) : Function2<j_2, Int, Unit> {
    override fun invoke(composer: j_2, changed: Int) {
        // changed = 3 masks to 3 and always draws, while changed = 2 masks to 2 and draws only if
        // composer.s() returns false.
        if ((changed and 0xb) != 2 || !composer.s()) {
            if (l_2.O()) {
                l_2.Z(211819710, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.EKycFormKycDetails.<anonymous> (EKycActivity.kt:1033)")
            }
            val label = context.getString(R.string.fingpay_ekyc_tf_login_pin)
            x1_2.b(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65534)
            if (l_2.O()) {
                l_2.Y()
            }
        } else {
            composer.A()
        }
    }
}
