package com.welsaro.android.sdk.ekyc;

import com.welsaro.android.sdk.ekyc.EKycApp.Companion.Holder;

import gr.a_2;

import hr.q_2;

/**
 * Initializer passed to the instance delegate. It builds EKycApp from the context that init
 * stored.
 */
final class EKycApp$Companion$instance$2 extends q_2<EKycApp> implements a_2<EKycApp> {


    public static final EKycApp$Companion$instance$2 INSTANCE = new EKycApp$Companion$instance$2();

    public EKycApp$Companion$instance$2() {
        super(0);
    }

    @Override
    public final EKycApp invoke() {
        return Holder.INSTANCE.getINSTANCE();
    }
}
