/*
 * Builds each lazy-list entry: for a given index it passes RdPackageClick and a wrapped
 * RdPackageItemContent for that same index to h_2.b. Both receive the index handed in by the list
 * scope.
 */
package com.welsaro.android.sdk.ekyc

import f0.h_2

import gr.r_2

import hr.q_2

import j0.j_2
import j0.l_2

import q0.c_2

import y.m0_2

import z.g_2

internal class RdPackageItems(
    val activity: EKycActivity,
    val rdPackageListKeys: List<String>,
    val rdPackageList: List<String>
) : q_2<Unit>(4), r_2<g_2, Int, j_2, Int, Unit> {
    override
    fun invoke(
        item: g_2,
        index: Int,
        composer: j_2,
        changed: Int
    ) {
        val i: Int
        var changed2: Int = changed
        // When bits 0x70 of changed are zero, 32 or 16 is ORed in from composer.j(index); for
        // example, changed 0 with j true gives i = 32.
        if ((changed and 0x70) == 0) {
            i = (if (composer.j(index)) 32 else 16) or changed2

        } else {
            i = changed2;
        }
        // Skipping needs (i and 0x2d1) to equal 0x90; i = 0x90 (144) qualifies, but i = 32 masks
        // to 0, and 0 xor 0x90 is not zero, so the entry is drawn.
        if ((i and 0x2d1 xor 0x90) == 0 && composer.s()) {
            composer.A()

        } else {
            if (l_2.O()) {
                l_2.Z(-1773255336, changed, -1, "com.welsaro.android.sdk.ekyc.EKycActivity.ShowRdServiceList.<anonymous>.<anonymous>.<anonymous> (EKycActivity.kt:619)")
            }
            // The -1175743566 key here must match the one RdPackageItemContent passes to Z.
            h_2.b(RdPackageClick(activity, rdPackageListKeys, index), m0_2.n(u0.g_2.O, 0f, 1, null), false, null, 0, 0, null, g2.g_2.B(4), null, c_2.b(composer, -1175743566, true, RdPackageItemContent(rdPackageList, index)), composer, 817889328, 380)
            if (l_2.O()) {
                l_2.Y()
            }
        }
    }
}
