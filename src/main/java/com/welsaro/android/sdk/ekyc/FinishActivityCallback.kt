/*
 * Calls finish() on the stored activity every time it is invoked.
 */
package com.welsaro.android.sdk.ekyc

internal class FinishActivityCallback(private val activity: EKycActivity) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
