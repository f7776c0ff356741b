/*
 * Holds one state record, in which only activeFlag cannot be null.
 */
package com.welsaro.android.sdk.ekyc

data class State(
    val stateId: String?,
    val state: String?,
    val activeFlag: Int,
    val remarks: String?,
    val sortFlag: Int?,
    val stateCode: String?
)
