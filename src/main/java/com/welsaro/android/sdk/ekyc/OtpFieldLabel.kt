/*
 * Shows the localized OTP text-field label from R.string.fingpay_ekyc_tf_otp as a composable
 * function object; the Context given at construction supplies the text through getString.
 */
package com.welsaro.android.sdk.ekyc

import android.content.Context

import f0.x1_2

import j0.j_2
import j0.l_2

internal class OtpFieldLabel(private val context: Context) : Function2<j_2, Int, Unit> {

    override fun invoke(composer: j_2, changed: Int) {
        // Skip recomposition when nothing changed and the composer allows skipping
        if (changed and 0x0000000B != 0x00000002 || !composer.s()) {
            // Z here and Y below run only when O returns true, so the pair stays matched within
            // one pass through the body.
            if (l_2.O()) {
                l_2.Z(
                    -0xa9f13c,
                    changed,
                    -0x1,
                    "com.welsaro.android.sdk.ekyc.EKycActivity.VerifyOtpForm.<anonymous>.<anonymous> (EKycActivity.kt:1092)"
                )
            }
            // Only the label text and the composer are supplied; every other argument is a null or
            // zero default, with 65534 passed as the last value.
            x1_2.b(
                context.getString(R.string.fingpay_ekyc_tf_otp),
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                null,
                null,
                composer,
                0,
                0,
                65534
            )
            if (l_2.O()) {
                l_2.Y()
            }
        } else {
            composer.A()
        }
    }
}
