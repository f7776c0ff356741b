/*
 * Pairs two nullable strings, either of which may be absent.
 */
package com.welsaro.android.sdk.ekyc

data class SendOtpResponse(
    val encodeFPTxnId: String?,
    val primaryKeyId: String?
)
