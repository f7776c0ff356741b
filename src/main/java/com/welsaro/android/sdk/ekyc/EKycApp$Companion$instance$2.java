/*
 * Initializer behind EKycApp's lazy instance; it defers to Holder.getINSTANCE, so the singleton is
 * built from the static context on the first getInstance call.
 */
package com.welsaro.android.sdk.ekyc;

import com.welsaro.android.sdk.ekyc.EKycApp.Companion.Holder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EKycApp$Companion$instance$2 extends Lambda<EKycApp> implements Function0<EKycApp> {


    public static final EKycApp$Companion$instance$2 INSTANCE = new EKycApp$Companion$instance$2();

    public EKycApp$Companion$instance$2() {
        super(0);
    }

    @Override
    public final EKycApp invoke() {
        return Holder.INSTANCE.getINSTANCE();
    }
}
