/*
 * Wraps a single transaction ID string, which may be null.
 */
package com.welsaro.android.sdk.ekyc

data class TransactionId(
        val TXN_ID: String?
)
