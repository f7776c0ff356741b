/*
 * Ends the held activity by calling finish() on each invocation.
 */
package com.welsaro.android.sdk.ekyc

internal class FinishActivityButtonCallback(private val activity: EKycActivity) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
