/*
 * Stores every edit to the city field in viewModel.city without filtering.
 */
package com.welsaro.android.sdk.ekyc

internal class CityChangeHandler(private val viewModel: EKycViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        viewModel.city.setValue(it)
    }
}
