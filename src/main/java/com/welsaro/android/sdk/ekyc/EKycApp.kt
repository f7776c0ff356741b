package com.welsaro.android.sdk.ekyc

import android.annotation.SuppressLint
import android.content.Context

class EKycApp(var context: Context) {

    /**
     * Both start null and stay null until set. Readers must handle null, as lambda_1 does for the
     * config name.
     */
    var eKycConfig: EKycConfig? = null

    var onboardingData: OnboardingData? = null

    companion object {

        /**
         * Holds whatever init receives. App passes the Application, so this reference lives as long as
         * the process.
         */
        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context

        /**
         * The lazy delegate builds the singleton on first getInstance. That instance keeps the context
         * present at that moment, and later init calls do not update its appContext.
         */
        @JvmStatic
        val instance: EKycApp by lazy { Holder.INSTANCE }

        fun init(context: Context) {
            this.context = context
        }

        object Holder {
            /**
             * An unset context surfaces as UninitializedPropertyAccessException and is rethrown as
             * IllegalStateException, with a message that names the missing init call.
             */
            val INSTANCE: EKycApp
                get() = try {
                    EKycApp(context)
                } catch (uninitializedPropertyAccessException: UninitializedPropertyAccessException) {
                    throw IllegalStateException("EKycApp.init must be called before referencing the singleton instance")
                }
        }
    }
}
