/*
 * Adapts a two-argument content lambda to a three-argument slot: the e0_2 argument is ignored and
 * defaultContent runs with the composer and flags captured at construction.
 */
package com.welsaro.android.sdk.ekyc

import j0.j_2
import j0.l_2
import y.e0_2

internal class ContentSlotWrapper(
    private val defaultContent: Function2<j_2, Int, Unit>,
    private val dirtyFlags: Int
) : Function3<e0_2, j_2, Int, Unit> {
    override fun invoke(it: e0_2, composer: j_2, changed: Int) {
        // Mask 0x51 keeps bits 0, 4 and 6; changed = 16 yields 16, so defaultContent runs only
        // when composer.s() is false.
        if ((changed and 0x51) != 16 || !composer.s()) {
            if (l_2.O()) {
                l_2.Z(-700871596, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.Content.<anonymous> (EKycActivity.kt:669)")
            }
            // Only bits 1 to 3 of the captured flags are forwarded, e.g. 0x1F becomes 0x0E; this
            // call's own changed value is not passed on.
            defaultContent.invoke(composer, dirtyFlags and 0x0E)
            if (l_2.O()) {
                l_2.Y()
            }
        } else {
            composer.A()
        }
    }
}
