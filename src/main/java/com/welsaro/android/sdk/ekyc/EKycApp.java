package com.welsaro.android.sdk.ekyc;

import android.annotation.SuppressLint;
import android.content.Context;

import hr.h_2;
import hr.p_2;

import uq.i_2;
import uq.j_2;
import uq.z_2;

public final class EKycApp {


    /**
     * Holds whatever init receives. App passes the Application, so this reference lives as long as
     * the process.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static Context context;

    public static final Companion Companion = new Companion(null);

    public static final int $stable = 8;

    /**
     * The lazy delegate builds the singleton on first getInstance. That instance keeps the context
     * present at that moment, and later init calls do not update its appContext.
     */
    private static final i_2<EKycApp> instance$delegate = j_2.a(EKycApp$Companion$instance$2.INSTANCE);

    private Context appContext;

    /**
     * Both start null and stay null until set. Readers must handle null, as lambda_1 does for the
     * config name.
     */
    private EKycConfig eKycConfig;

    private OnboardingData onboardingData;

    public static final class Companion {


        private Companion() {
        }

        public Companion(h_2 marker) {
            this();
        }

        public static final class Holder {

            public static final Holder INSTANCE = new Holder();

            private Holder() {
            }

            /**
             * An unset context surfaces as z_2 and is rethrown as IllegalStateException, with a
             * message that names the missing init call.
             */
            public final EKycApp getINSTANCE() {
                try {
                    return new EKycApp(EKycApp.Companion.getContext$ekyc_release());
                } catch (z_2 uninitializedPropertyAccessException) {
                    throw new IllegalStateException("EKycApp.init must be called before referencing the singleton instance");
                }
            }
        }

        public static void getInstance$annotations() {
        }

        public final Context getContext$ekyc_release() {
            Context context = EKycApp.context;
            if (context != null) {
                return context;
            }
            p_2.u("context");
            return null;
        }

        public final EKycApp getInstance() {
            return (EKycApp) EKycApp.instance$delegate.getValue();
        }

        public final void init(Context context) {
            p_2.g(context, "context");
            setContext$ekyc_release(context);
        }

        public final void setContext$ekyc_release(Context context) {
            p_2.g(context, "<set-?>");
            EKycApp.context = context;
        }
    }

    public EKycApp(Context context) {
        p_2.g(context, "context");
        this.appContext = context;
    }

    public static final EKycApp getInstance() {
        return Companion.getInstance();
    }

    public final Context getContext() {
        return this.appContext;
    }

    public final EKycConfig getEKycConfig() {
        return this.eKycConfig;
    }

    public final OnboardingData getOnboardingData() {
        return this.onboardingData;
    }

    public final void setContext(Context context) {
        p_2.g(context, "<set-?>");
        this.appContext = context;
    }

    public final void setEKycConfig(EKycConfig config) {
        this.eKycConfig = config;
    }

    public final void setOnboardingData(OnboardingData data) {
        this.onboardingData = data;
    }
}
