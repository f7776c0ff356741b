package com.welsaro.android.sdk.ekyc

import f0.i_2

/**
 * The dark palette is optional and stays null when not supplied.
 */
data class EkycTheme(
    val lightThemeColorPalette: i_2,
    val darkThemeColorPalette: i_2? = null
)
