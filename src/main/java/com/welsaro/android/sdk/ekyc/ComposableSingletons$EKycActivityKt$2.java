/*
 * Second composable body, wrapped as lambda_2 under key 1584874063, the same key its l_2.Z call
 * passes. It makes one k0_2.b call with the value of h0.a_2.a(a_2.a), an empty string and the
 * composer.
 */
package com.welsaro.android.sdk.ekyc;

import f0.k0_2;

import g0.a_2;

import gr.p_2;

import hr.q_2;

import j0.j_2;
import j0.l_2;

import uq.a0_2;

final class ComposableSingletons$EKycActivityKt$2 extends q_2 implements p_2 {


    public static final ComposableSingletons$EKycActivityKt$2 INSTANCE = new ComposableSingletons$EKycActivityKt$2();

    public ComposableSingletons$EKycActivityKt$2() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((j_2) composer, ((Number) changed).intValue());
        return a0_2.a;
    }

    public final void invoke(j_2 composer, int i) {
        // Same early exit as lambda_1's body: with i = 10, 10 & 11 = 10, so the body is not
        // bypassed.
        if ((i & 11) == 2 && composer.s()) {
            composer.A();
            return;
        }
        if (l_2.O()) {
            l_2.Z(1584874063, i, -1, "com.welsaro.android.sdk.ekyc.ComposableSingletons$EKycActivityKt.lambda-2.<anonymous> (EKycActivity.kt:657)");
        }
        k0_2.b(h0.a_2.a(a_2.a), "", null, 0L, composer, 48, 12);
        if (l_2.O()) {
            l_2.Y();
        }
    }
}
