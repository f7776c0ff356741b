package util

import android.app.Activity
import android.provider.Settings
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color
import com.dravabex.R
import com.welsaro.android.sdk.ekyc.EKycConfig
import com.welsaro.android.sdk.ekyc.EkycTheme
import config.AppConfig
import session.SessionManager

class EKycConfigFactory {
    companion object {
        /**
         * The eKYC SDK's config for the logged-in retailer: the app's own backend (AppConfig.siteUrl)
         * with the session's API token and location, the device's Android id as its IMEI, the
         * app's colours, and the app's file provider for the Aadhaar photos.
         */
        fun create(activity: Activity, session: SessionManager): EKycConfig {
            return EKycConfig.Builder()
                .name(activity.getString(R.string.app_name))
                .domain(AppConfig.siteUrl)
                .token(session.apiToken)
                .imei(Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: "")
                .theme(EkycTheme(lightColors(primary = Color(0xFF1565C0), primaryVariant = Color(0xFF0D47A1), secondary = Color(0xFFFF8F00))))
                .lat(session.latitude.toDoubleOrNull() ?: 0.0)
                .lng(session.longitude.toDoubleOrNull() ?: 0.0)
                .fileProvider(activity.packageName + ".fileprovider")
                .build()
        }
    }
}
