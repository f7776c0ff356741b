/*
 * Splash screen that checks SSL pinning, fetches the SDK settings and then sends the user either
 * to daily authentication or to MainActivity. The static start stores the caller's configuration
 * in the AepsSdk store and in LocalStorage before launching the activity, and onCreate later reads
 * it. onCreate registers the settings observer, then asks SplashViewModel for the settings only if
 * pinning validation passes; otherwise it shows a dialog whose OK button finishes the activity.
 * The observer saves each non-null response to LocalStorage and to the store before choosing where
 * to go.
 */
package com.lordafen.aepssdk.ui.splash

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.lordafen.aepssdk.ui.action.MessageDialogFragment
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity
import com.lordafen.aepssdk.ui.main.MainActivity
import com.lordafen.aepssdk.util.config.AepsConfiguration
import com.lordafen.aepssdk.util.config.SslPinningConfiguration
import com.google.gson.Gson
import com.lordafen.aepssdk.R
import common.LocalStorage
import sdk.AepsSdk
import p8.SdkInitializer
import p8.SslPinningValidator
import java.text.SimpleDateFormat
import java.util.Date

class SplashActivity : AppCompatActivity() {

    private lateinit var splashViewModel: SplashViewModel

    companion object {

        /**
         * The configuration must go into the store first, because onCreate reads its
         * sslPinningConfiguration and the view model reads its retailer details. LocalStorage.init
         * must also run before getInstance is used.
         */
        fun start(context: Context, aepsConfiguration: AepsConfiguration) {
            val sdkStore = AepsSdk.getStore()
            sdkStore.setConfiguration(aepsConfiguration)

            SdkInitializer.initialize(context = context)
            LocalStorage.init(context)
            LocalStorage.getInstance().put(LocalStorage.StorageKey.AEPS_CONFIG, Gson().toJson(aepsConfiguration))
            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }

    // True when the last 2FA stored for this provider and retailer was done today
    @SuppressLint("SimpleDateFormat")
    private fun checkDaily2fa(): Boolean {
        // Compares formatted day strings, so the stored text must exactly match today's date in
        // the default time zone; any other stored value counts as not done.
        val dayFormat = SimpleDateFormat("dd/MM/yyyy")
        val currentDay = dayFormat.format(Date())
        val configuration = AepsSdk.getStore().getConfiguration()
        val storage = LocalStorage.getInstance()

        // The key joins the prefix, the provider and the Aadhaar number; with no retailerDetail,
        // the concatenation appends the text null.
        return (currentDay == storage.get("LAST_2FA_AT" + configuration.provider + configuration.retailerDetail?.aadharNumber))
    }

    private fun setupListeners() {
        splashViewModel.settingLiveData().observe(this) {
            it?.let {
                LocalStorage.getInstance().put(LocalStorage.StorageKey.SETTING_RESPONSE, Gson().toJson(it))
                val sdkStore = AepsSdk.getStore()
                sdkStore.setSettingResponse(it)

                // Comparing with true treats a null enableDaily2fa as disabled.
                if ((sdkStore.getConfiguration().enableDaily2fa == true) &&
                    (!checkDaily2fa())
                ) {
                    AuthenticateActivity.Companion.`startAuthentication$default`(
                        AuthenticateActivity.Companion,
                        this@SplashActivity,
                        "",
                        "DAILY",
                        false,
                        null,
                        16,
                        null
                    )
                    finish()
                    // Leaves the observer so that MainActivity is not started after authentication
                    // has been launched.
                    return@observe
                }

                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splashViewModel = ViewModelProvider(this)[SplashViewModel::class.java]

        setContentView(R.layout.activity_splash)
        setupListeners()

        val sslPinningValidator = SslPinningValidator.getInstance()
        val sslPinningConfiguration =
            AepsSdk.getStore().getConfiguration().sslPinningConfiguration as SslPinningConfiguration
        if (sslPinningValidator.validate(sslPinningConfiguration)) {
            splashViewModel.getSetting()
        } else {
            val dialog = MessageDialogFragment.Companion.newInstanceDefaults(MessageDialogFragment.Companion, getString(R.string.aeps_something_went_wrong), false, null, null, null, 30, null)
            dialog.setOkButtonListener(object : MessageDialogFragment.OkButtonListener {
                override fun onOkButtonClicked() {
                    finish()
                }

            })

            dialog.show(supportFragmentManager, "sslPinningDialog")
        }
    }
}
