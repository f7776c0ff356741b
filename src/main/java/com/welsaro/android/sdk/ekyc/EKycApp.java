/*
 * Process-wide holder for the SDK's context, EKycConfig and OnboardingData. init stores a context
 * in the static field; the first getInstance call then builds the single EKycApp through a Kotlin
 * lazy delegate and copies that context into appContext. Later init calls change only the static
 * field, not an instance already built. Config and onboarding data start null and stay null until
 * their setters run.
 */
package com.welsaro.android.sdk.ekyc;

import android.annotation.SuppressLint;
import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EKycApp {


    @SuppressLint({"StaticFieldLeak"})
    public static Context context;

    public static final Companion Companion = new Companion(null);

    public static final int $stable = 8;

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls build one instance; if
     * construction throws, nothing is cached and the next getInstance tries again.
     */
    private static final Lazy<EKycApp> instance$delegate = LazyKt.lazy(EKycApp$Companion$instance$2.INSTANCE);

    private Context appContext;

    private EKycConfig eKycConfig;

    private OnboardingData onboardingData;

    public static final class Companion {


        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static final class Holder {

            public static final Holder INSTANCE = new Holder();

            private Holder() {
            }

            /**
             * An unset context surfaces as UninitializedPropertyAccessException and is rethrown as IllegalStateException, with a
             * message that names the missing init call.
             */
            public final EKycApp getINSTANCE() {
                try {
                    return new EKycApp(EKycApp.Companion.getContext$ekyc_release());
                } catch (UninitializedPropertyAccessException uninitializedPropertyAccessException) {
                    throw new IllegalStateException("EKycApp.init must be called before referencing the singleton instance");
                }
            }
        }

        public static void getInstance$annotations() {
        }

        /**
         * Returns the static context or throws UninitializedPropertyAccessException when init has
         * not run; the return null after the throw is never reached.
         */
        public final Context getContext$ekyc_release() {
            Context context = EKycApp.context;
            if (context != null) {
                return context;
            }
            Intrinsics.throwUninitializedPropertyAccessException("context");
            return null;
        }

        public final EKycApp getInstance() {
            return (EKycApp) EKycApp.instance$delegate.getValue();
        }

        /**
         * Must run before the first getInstance; App.onCreate calls it after SharedPref and Graph
         * are set up.
         */
        public final void init(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            setContext$ekyc_release(context);
        }

        public final void setContext$ekyc_release(Context context) {
            Intrinsics.checkNotNullParameter(context, "<set-?>");
            EKycApp.context = context;
        }
    }

    public EKycApp(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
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
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.appContext = context;
    }

    /**
     * Accepts null, which clears the config; readers such as the composable that shows the name
     * must then handle null.
     */
    public final void setEKycConfig(EKycConfig config) {
        this.eKycConfig = config;
    }

    public final void setOnboardingData(OnboardingData data) {
        this.onboardingData = data;
    }
}
