/*
 * Mutable generic wrapper holding a status code, status text and a nullable payload of type T.
 */
package com.welsaro.android.sdk.ekyc

data class DataResponse<T>(
    var statuscode: String,
    var status: String,
    var data: T?
)
