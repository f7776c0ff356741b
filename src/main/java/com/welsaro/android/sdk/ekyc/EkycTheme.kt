/*
 * Holds the color palettes the eKYC screens use; the dark palette is optional.
 */
package com.welsaro.android.sdk.ekyc

import androidx.compose.material.Colors

data class EkycTheme(
    val lightThemeColorPalette: Colors,
    val darkThemeColorPalette: Colors? = null
)
