/*
 * Renders the merchant district label, passing the string resource from context and the composer
 * to x1_2.b whenever the changed check allows drawing.
 */
package com.welsaro.android.sdk.ekyc

import android.content.Context
import f0.x1_2
import j0.j_2
import j0.l_2

internal class DistrictLabel(private val context: Context) : Function2<j_2, Int, Unit> {
    override fun invoke(composer: j_2, changed: Int) {
        // A masked value of 2, as from changed = 2, draws only if composer.s() returns false;
        // values such as 1 or 8 always draw.
        if ((changed and 0xb) != 2 || !composer.s()) {
            if (l_2.O()) {
                l_2.Z(1898080824, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.EKycFormAddress.<anonymous> (EKycActivity.kt:847)")
            }
            val label = context.getString(R.string.fingpay_ekyc_tf_merchant_district)
            x1_2.b(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65534)
            if (l_2.O()) {
                l_2.Y()
            }
        } else {
            composer.A()
        }
    }
}
