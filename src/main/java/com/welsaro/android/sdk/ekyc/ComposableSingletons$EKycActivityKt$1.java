/*
 * Composable body that shows the configured name as text, read from the EKycApp singleton's
 * EKycConfig each time it runs. It is wrapped as lambda_1 in ComposableSingletons$EKycActivityKt
 * under key 2062483505, the same key its l_2.Z call passes.
 */
package com.welsaro.android.sdk.ekyc;

import f0.x1_2;

import gr.p_2;

import hr.q_2;

import j0.j_2;
import j0.l_2;

import uq.a0_2;

final class ComposableSingletons$EKycActivityKt$1 extends q_2 implements p_2 {


    public static final ComposableSingletons$EKycActivityKt$1 INSTANCE = new ComposableSingletons$EKycActivityKt$1();

    public ComposableSingletons$EKycActivityKt$1() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((j_2) composer, ((Number) changed).intValue());
        return a0_2.a;
    }

    public final void invoke(j_2 composer, int i) {
        // The body is bypassed when i & 11 equals 2 and composer.s() is true; i = 6 gives 6 & 11 =
        // 2, while i = 3 gives 3.
        if ((i & 11) == 2 && composer.s()) {
            composer.A();
            return;
        }
        if (l_2.O()) {
            l_2.Z(2062483505, i, -1, "com.welsaro.android.sdk.ekyc.ComposableSingletons$EKycActivityKt.lambda-1.<anonymous> (EKycActivity.kt:651)");
        }
        // getInstance throws IllegalStateException if EKycApp.init has not run; with no config
        // set, null is handed to String.valueOf.
        EKycConfig eKycConfig = EKycApp.Companion.getInstance().getEKycConfig();
        x1_2.b(String.valueOf(eKycConfig != null ? eKycConfig.getName() : null), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65534);
        if (l_2.O()) {
            l_2.Y();
        }
    }
}
