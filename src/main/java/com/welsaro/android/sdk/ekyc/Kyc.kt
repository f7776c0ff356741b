/*
 * Carries a user's identity document numbers and Aadhaar copy values, each possibly null.
 */
package com.welsaro.android.sdk.ekyc

data class Kyc(
    val aadhaarNumber: String?,
    val userPan: String?,
    val gstInNumber: String?,
    val aadhaarcopyfront: String?,
    val aadhaarcopyback: String?
)
