/*
 * Renders the eKYC activity's screen from the view model's state and turns a successful
 * verification into an activity result. Each run reassigns the activity's viewModel, reads its
 * state and hands a content lambda to activity.Content. That lambda picks one view by checking
 * state flags in a fixed order: refreshing, isSuccess, startRDService, showEKycForm,
 * isVerifyingOtp, isError. On success it writes three onboarding fields to SharedPref, returns
 * RESULT_OK with a status intent and finishes the activity. The shared errorToastShown flag limits
 * each error to one toast, and fetchStates is called after the content is handed over.
 */
package com.welsaro.android.sdk.ekyc

import android.content.Intent
import android.widget.Toast

import androidx.compose.ui.platform.p0_2

import c4.b_2

import f0.x1_2

import j0.e2_2
import j0.h_2
import j0.j2_2
import j0.j_2
import j0.l_2
import j0.o1_2
import j0.w1_2

import m1.x_2

import o1.f_2

import q0.c_2

import u0.g_2

import y.c0_2
import y.e_2
import y.k0_2
import y.m0_2

/**
 * Holds the activity whose viewModel field it reassigns and whose composables, strings, setResult
 * and finish it calls; the toast flag lives on this instance, so it persists across invocations of
 * the same object.
 */
internal class EKycScreen(private val activity: EKycActivity) : (j_2, Int) -> Unit {

    private fun currentState(viewState: e2_2<HomeViewState>) = viewState.value

    /**
     * True once the toast for the current error has been shown; cleared when the error flag drops.
     */
    private var errorToastShown = false

    override fun invoke(composer: j_2, changed: Int) {
        // The body runs unless changed masked with 0xB is exactly 2 and composer.s() returns true;
        // for example changed = 6 gives 6 and 0xB = 2, so s() decides, while changed = 3 gives 3
        // and the body always runs.
        if (changed and 0x0000000B != 0x00000002 || !composer.s()) {
            if (l_2.O()) {
                l_2.Z(
                    -0x2611020f,
                    changed,
                    -0x1,
                    "com.welsaro.android.sdk.ekyc.EKycActivity.onCreate.<anonymous>.<anonymous> (EKycActivity.kt:469)"
                )
            }
            // The activity's viewModel field is overwritten on every run of this body with the
            // value returned for EKycViewModel; the nested lambdas read activity.viewModel when
            // they run, so they see the latest assignment.
            activity.viewModel = b_2.b(EKycViewModel::class.java, null, null, null, null, composer, 8, 30)
            val viewState = w1_2.b(activity.viewModel.state, null, composer, 8, 1)
            activity.Content(c_2.b(composer, 0x6b0f3abf, true, { composer: j_2, changed: Int ->
                if (changed and 0x0000000B != 0x00000002 || !composer.s()) {
                    if (l_2.O()) {
                        l_2.Z(
                            0x6b0f3abf,
                            changed,
                            -0x1,
                            "com.welsaro.android.sdk.ekyc.EKycActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (EKycActivity.kt:475)"
                        )
                    }
                    // The flag is reset only when isError is false, so two different messages in a
                    // row while isError stays true yield only the first toast; a new toast needs
                    // at least one pass without an error in between.
                    if (!currentState(viewState).isError) {
                        errorToastShown = false
                    }
                    // Branch order sets priority: with refreshing and isError both true, Loading
                    // is shown, no toast appears and the flag is not reset, so the toast waits
                    // until refreshing clears and no earlier branch applies.
                    if (currentState(viewState).refreshing) {
                        composer.f(-0x330a741a)
                        activity.Loading(m0_2.l(g_2.O, 0.0f, 1, null), composer, 0x46, 0)
                        composer.M()
                    } else if (currentState(viewState).isSuccess) {
                        composer.f(-0x330a7354)
                        composer.M()
                        val resultIntent = Intent()
                        resultIntent.putExtra("intent_status", "success")
                        resultIntent.putExtra("intent_result", activity.getString(R.string.fingpay_ekyc_message_kyc_done))
                        // Each key gets the matching onboardingData field, or null when
                        // onboardingData holds null, since the cast is to a nullable type and the
                        // access is null-safe.
                        SharedPref.getInstance().put(SharedPref.Key.MERCHANT_USERID, (activity.viewModel.onboardingData.value as OnboardingData?)?.MERCHANT_USERID)
                        SharedPref.getInstance().put(SharedPref.Key.SUPER_MERCHANTID, (activity.viewModel.onboardingData.value as OnboardingData?)?.SUPER_MERCHANTID)
                        SharedPref.getInstance().put(SharedPref.Key.MOBILE_NUMBER, (activity.viewModel.onboardingData.value as OnboardingData?)?.MOBILE_NUMBER)
                        // -1 is Activity.RESULT_OK; setResult comes before finish so the caller
                        // receives this intent.
                        activity.setResult(-1, resultIntent)
                        activity.finish()
                    } else {
                        // startRDService is checked before showEKycForm, isVerifyingOtp and
                        // isError, so the device service list replaces any of those views while it
                        // is set.
                        if (currentState(viewState).startRDService) {
                            composer.f(-0x330a6e68)
                            activity.ShowRdServiceList(activity.viewModel, composer, 0x48)
                        } else if (currentState(viewState).showEKycForm) {
                            composer.f(-0x330a6de0)
                            activity.showKycForm(composer, 8)
                        } else if (currentState(viewState).isVerifyingOtp) {
                            composer.f(-0x330a6d65)
                            // Full-size box holding the OTP form and the verify button
                            val modifier = m0_2.l(g_2.O, 0.0f, 1, null)
                            composer.f(0x2bb5b5d7)
                            val measurePolicy = e_2.h(u0.b_2.a.h(), false, composer, 0)
                            composer.f(-0x4ee9b9da)
                            val density = composer.D(p0_2.e())
                            val layoutDirection = composer.D(p0_2.j())
                            val viewConfiguration = composer.D(p0_2.n())
                            val factory = f_2.M.a()
                            val materializer = x_2.a(modifier)
                            if (composer.v() !is j0.e_2<*>) {
                                h_2.c()
                            }
                            composer.r()
                            if (composer.m()) {
                                composer.B(factory)
                            } else {
                                composer.H()
                            }
                            composer.t()
                            val updater = j2_2.a(composer)
                            j2_2.b(updater, measurePolicy, f_2.M.d())
                            j2_2.b(updater, density, f_2.M.b())
                            j2_2.b(updater, layoutDirection, f_2.M.c())
                            j2_2.b(updater, viewConfiguration, f_2.M.f())
                            composer.i()
                            materializer.invoke(o1_2.a(o1_2.b(composer)), composer, 0)
                            composer.f(0x7ab4aae9)
                            composer.f(-0x7f65a980)
                            val boxScope = y.g_2.a
                            // The button below calls verifyOtp on click, the same action
                            // VerifyOtpOnAction runs from the keyboard, and its label is the
                            // fingpay_ekyc_title_verify string.
                            activity.VerifyOtpForm(activity.viewModel, activity, composer, 0x248)
                            f0.g_2.a(
                                { activity.viewModel.verifyOtp() },
                                m0_2.n(m0_2.o(c0_2.i(boxScope.b(g_2.O, u0.b_2.a.a()), g2.g_2.B(0x10.toFloat())), g2.g_2.B(0x32.toFloat())), 0.0f, 1, null),
                                false,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                c_2.b(composer, -0x3716a8b5, true, { _: k0_2, buttonComposer: j_2, buttonChanged: Int ->
                                    if (buttonChanged and 0x51 != 16 || !buttonComposer.s()) {
                                        if (l_2.O()) {
                                            l_2.Z(
                                                -0x3716a8b5,
                                                buttonChanged,
                                                -0x1,
                                                "com.welsaro.android.sdk.ekyc.EKycActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EKycActivity.kt:532)"
                                            )
                                        }
                                        x1_2.b(
                                            activity.getString(R.string.fingpay_ekyc_title_verify),
                                            null,
                                            0L,
                                            0L,
                                            null,
                                            null,
                                            null,
                                            0L,
                                            null,
                                            null,
                                            0L,
                                            0,
                                            false,
                                            0,
                                            null,
                                            null,
                                            buttonComposer,
                                            0,
                                            0,
                                            65534
                                        )
                                        if (l_2.O()) {
                                            l_2.Y()
                                        }
                                    } else {
                                        buttonComposer.A()
                                    }
                                }),
                                composer,
                                0x30000000,
                                0x1fc
                            )
                            composer.M()
                            composer.M()
                            composer.N()
                            composer.M()
                            composer.M()
                        } else if (currentState(viewState).isError) {
                            composer.f(-0x330a69a1)
                            // The toast uses the state's errorMessage and duration 1, which is
                            // Toast.LENGTH_LONG; setting the flag first keeps later recompositions
                            // during the same error from showing it again.
                            if (!errorToastShown) {
                                errorToastShown = true
                                Toast.makeText(activity.applicationContext, currentState(viewState).errorMessage, 1).show()
                            }
                            // After an error the KYC form is still drawn, as in the showEKycForm
                            // branch.
                            activity.showKycForm(composer, 8)
                        } else {
                            // No flag is set, so nothing is drawn in this slot.
                            composer.f(-0x330a670f)
                        }
                        composer.M()
                    }
                    if (l_2.O()) {
                        l_2.Y()
                    }
                } else {
                    composer.A()
                }
            }), composer, 0x46)
            // fetchStates is called each time this outer body runs, after Content has been given
            // the lambda, not only on the first run.
            activity.viewModel.fetchStates()
            if (l_2.O()) {
                l_2.Y()
            }
        } else {
            composer.A()
        }
    }
}
