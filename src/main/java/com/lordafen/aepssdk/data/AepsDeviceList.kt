package com.lordafen.aepssdk.data

/** One fingerprint device the provider accepts: its RD service app and the PID options to send it. */
data class AepsDeviceList(
    val name: String?,
    val rdservicepackage: String?,
    val request2fa: String?,
    val requestekyc: String?
)
