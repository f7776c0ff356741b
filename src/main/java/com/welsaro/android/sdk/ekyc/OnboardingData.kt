/*
 * Carries merchant onboarding fields, nearly all nullable, plus two flags that default to false so
 * callers may omit them.
 */
package com.welsaro.android.sdk.ekyc

/**
 * Only firstname is declared var, so it alone can be reassigned after construction.
 */
data class OnboardingData(
    var firstname: String?,
    val middlename: String?,
    val lastname: String?,
    val merchantPhoneNumber: String?,
    val emailId: String?,
    val merchantAddress: Address?,
    val merchantCityName: String?,
    val merchantDistrictName: String?,
    val merchantLoginPin: String?,
    val merchantPinCode: String?,
    val kyc: Kyc?,
    val MERCHANT_USERID: String?,
    val MOBILE_NUMBER: String?,
    val SUPER_MERCHANTID: String?,
    val enable_file_aadhaar_front: Boolean = false,
    val enable_file_aadhaar_back: Boolean = false
)
