/*
 * The retailer; its apiToken goes with each transaction, and Java callers may omit aadharNumber.
 */
package com.lordafen.aepssdk.data

class RetailerDetail @JvmOverloads constructor(
    val apiToken: String?,
    val retailerName: String?,
    val aadharNumber: String? = null
)
