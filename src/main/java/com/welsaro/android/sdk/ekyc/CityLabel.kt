/*
 * Renders the merchant city label: the string resource from context is passed with the composer to
 * x1_2.b each time the changed check lets drawing proceed.
 */
package com.welsaro.android.sdk.ekyc

import android.content.Context
import f0.x1_2
import j0.j_2
import j0.l_2

internal class CityLabel(private val context: Context) : Function2<j_2, Int, Unit> {
    override fun invoke(composer: j_2, changed: Int) {
        // changed = 10 masks to 10, which is not 2, so the label draws; only a masked result of
        // exactly 2 lets composer.s() decide whether composer.A() runs instead.
        if ((changed and 0xb) != 2 || !composer.s()) {
            if (l_2.O()) {
                l_2.Z(671835033, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.EKycFormAddress.<anonymous> (EKycActivity.kt:834)")
            }
            val label = context.getString(R.string.fingpay_ekyc_tf_merchant_city)
            x1_2.b(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65534)
            if (l_2.O()) {
                l_2.Y()
            }
        } else {
            composer.A()
        }
    }
}
