/*
 * Holds a login result: nullable token and status code, but non-null status and username.
 */
package com.welsaro.android.sdk.ekyc

data class LoginResponse(
    val apiToken: String?,
    val statuscode: String?,
    val status: String,
    val username: String
)
