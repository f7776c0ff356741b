/*
 * Carries a response code, a message and a non-null list of transaction IDs.
 */
package com.welsaro.android.sdk.ekyc

data class TransactionIDResponse(
    var response_code: String?,
    var response_msg: String?,
    var transactions: List<TransactionId>
)
