/*
 * Fills the lazy scope with rdPackageList.size entries, each drawn by RdPackageItems under key
 * -1773255336, the key that class passes to Z.
 */
package com.welsaro.android.sdk.ekyc

import gr.l_2

import hr.q_2

import q0.c_2

import z.b0_2

internal class RdPackageLazyColumn(
    val rdPackageList: List<String>,
    val activity: EKycActivity,
    val rdPackageListKeys: List<String>
) : q_2<Unit>(1), l_2<b0_2, Unit> {
    override
    /**
     * The count comes from rdPackageList, but RdPackageClick reads rdPackageListKeys by the same
     * index, so the keys list must be at least as long.
     */
    fun invoke(lazy: b0_2) {
        // mask 6: the second and third arguments take their defaults
        b0_2.b(lazy, rdPackageList.size, null, null, c_2.c(-1773255336, true, RdPackageItems(activity, rdPackageListKeys, rdPackageList)), 6, null)
    }
}
