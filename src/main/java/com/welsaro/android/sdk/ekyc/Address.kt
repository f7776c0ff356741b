/*
 * Holds a merchant's address text and state, both possibly null.
 */
package com.welsaro.android.sdk.ekyc

data class Address(
    val merchantAddress: String?,
    val merchantState: String?
)
