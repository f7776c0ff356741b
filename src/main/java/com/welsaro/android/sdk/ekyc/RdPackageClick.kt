/*
 * Click callback that stores the package key at index on the activity and then calls
 * startCaptureFingerPrint.
 */
package com.welsaro.android.sdk.ekyc

import gr.a_2

import hr.q_2

internal class RdPackageClick(
    val activity: EKycActivity,
    val rdPackageListKeys: List<String>,
    val index: Int
) : q_2<Unit>(0), a_2<Unit> {
    override
    fun invoke() {
        // get throws when index is outside rdPackageListKeys; the key is set before the capture
        // call that follows.
        activity.selectedRdPackageName = rdPackageListKeys.get(index)

        activity.startCaptureFingerPrint()
    }
}
