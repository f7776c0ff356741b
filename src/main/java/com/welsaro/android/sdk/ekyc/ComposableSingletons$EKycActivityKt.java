/*
 * Holds the two composable bodies. Each is wrapped once by c_2.c when the class loads, with its
 * own key and a false flag. The getters hand out those same static objects.
 */
package com.welsaro.android.sdk.ekyc;

import gr.p_2;

import j0.j_2;

import q0.c_2;

import uq.a0_2;

public final class ComposableSingletons$EKycActivityKt {


    public static final ComposableSingletons$EKycActivityKt INSTANCE = new ComposableSingletons$EKycActivityKt();

    public static p_2<j_2, Integer, a0_2> lambda_1 = (p_2<j_2, Integer, a0_2>) (p_2) c_2.c(2062483505, false, ComposableSingletons$EKycActivityKt$1.INSTANCE);

    public static p_2<j_2, Integer, a0_2> lambda_2 = (p_2<j_2, Integer, a0_2>) (p_2) c_2.c(1584874063, false, ComposableSingletons$EKycActivityKt$2.INSTANCE);

    public final p_2<j_2, Integer, a0_2> getLambda_1$ekyc_release() {
        return lambda_1;
    }

    public final p_2<j_2, Integer, a0_2> getLambda_2$ekyc_release() {
        return lambda_2;
    }
}
