package com.lordafen.aepssdk.data

/** The AEPS settings the server gives for one provider; the names are the JSON keys. */
data class SettingResponse(
    val statuscode: String?,
    val aepsdevicelist: List<AepsDeviceList>?,
    val aepshomescreennotes: String?,
    val aepsscreennotes: String?,
    val aepsefaterms: String?,
    val ekycterms: String?,
    // seconds
    val aeps2faapitimeout: Int?
)
