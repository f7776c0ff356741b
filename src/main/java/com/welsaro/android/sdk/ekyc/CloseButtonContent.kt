/*
 * Builds the close button content: j0_2.a receives a FinishActivityButtonCallback bound to the
 * stored activity, so triggering it ends that activity, together with the shared lambda_2 content
 * from ComposableSingletons$EKycActivityKt.
 */
package com.welsaro.android.sdk.ekyc

import f0.j0_2
import j0.j_2
import j0.l_2

internal class CloseButtonContent(private val activity: EKycActivity) : Function2<j_2, Int, Unit> {
    override fun invoke(composer: j_2, changed: Int) {
        // Masking with 0xb means changed = 2 or 6 leaves the result at 2, and only then can
        // composer.s() route the call to composer.A() instead of building the button.
        if ((changed and 0xb) != 2 || !composer.s()) {
            if (l_2.O()) {
                l_2.Z(293011891, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.Content.<anonymous>.<anonymous> (EKycActivity.kt:654)")
            }
            j0_2.a(
                FinishActivityButtonCallback(activity),
                null,
                false,
                null,
                `ComposableSingletons$EKycActivityKt`.lambda_2,
                composer,
                24576,
                14
            )
            if (l_2.O()) {
                l_2.Y()
            }
        } else {
            composer.A()
        }
    }
}
