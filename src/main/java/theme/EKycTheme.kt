package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.welsaro.android.sdk.ekyc.EkycTheme

/**
 * The eKYC screens' Material theme: the config's light palette, or its dark one in dark mode when
 * it has one. With no config the current Material colours stay.
 */
@Composable
fun EKycTheme(darkTheme: Boolean, eKycTheme: EkycTheme?, content: @Composable () -> Unit) {
    val palette = if (darkTheme) eKycTheme?.darkThemeColorPalette ?: eKycTheme?.lightThemeColorPalette
    else eKycTheme?.lightThemeColorPalette
    MaterialTheme(colors = palette ?: MaterialTheme.colors, content = content)
}
