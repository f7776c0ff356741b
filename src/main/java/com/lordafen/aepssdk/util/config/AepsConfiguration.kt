/*
 * Holds the host's settings in read-only fields, copied once from a Builder whose setters each
 * return the builder so calls can be chained. The flags default to false and the other settings to
 * null until they are set, and build accepts any state, so no setting is required. ActionActivity
 * reads enableTxn2fa, provider, the pinning domain and the retailer's apiToken from the stored
 * configuration.
 */
package com.lordafen.aepssdk.util.config

import com.lordafen.aepssdk.data.DirectLaunch
import com.lordafen.aepssdk.data.MenuAction
import com.lordafen.aepssdk.data.Provider
import com.lordafen.aepssdk.data.RetailerDetail

/** What the host hands the SDK at start; built with [Builder]. */
class AepsConfiguration private constructor(builder: Builder) {
    val doRootCheck: Boolean = builder.doRootCheck
    val doTestDeviceCheck: Boolean = builder.doTestDeviceCheck
    val doVersionCheck: Boolean = builder.doVersionCheck
    val provider: Provider? = builder.provider
    /**
     * Both 2FA flags are nullable: null means the host never set them, which ActionActivity treats
     * as off for TXN.
     */
    val enableDaily2fa: Boolean? = builder.enableDaily2fa
    val enableTxn2fa: Boolean? = builder.enableTxn2fa
    val sslPinningConfiguration: SslPinningConfiguration? = builder.sslPinning
    val menus: List<MenuAction>? = builder.menus
    val retailerDetail: RetailerDetail? = builder.retailerDetail
    val directLaunch: DirectLaunch? = builder.directLaunch

    /**
     * The fields are internal, so only code in this module can read them; a builder can be reused,
     * and each build takes its values as they stand at that moment.
     */
    class Builder {
        internal var doRootCheck = false
        internal var doTestDeviceCheck = false
        internal var doVersionCheck = false
        internal var provider: Provider? = null
        internal var enableDaily2fa: Boolean? = null
        internal var enableTxn2fa: Boolean? = null
        internal var sslPinning: SslPinningConfiguration? = null
        internal var menus: List<MenuAction>? = null
        internal var retailerDetail: RetailerDetail? = null
        internal var directLaunch: DirectLaunch? = null

        fun doRootCheck(value: Boolean) = apply { doRootCheck = value }
        fun doTestDeviceCheck(value: Boolean) = apply { doTestDeviceCheck = value }
        fun doVersionCheck(value: Boolean) = apply { doVersionCheck = value }
        fun provider(value: Provider) = apply { provider = value }
        fun enableDaily2fa(value: Boolean) = apply { enableDaily2fa = value }
        fun enableTxn2fa(value: Boolean) = apply { enableTxn2fa = value }
        fun sslPinning(value: SslPinningConfiguration) = apply { sslPinning = value }
        fun mainMenu(value: List<MenuAction>) = apply { menus = value }
        fun retailerDetail(value: RetailerDetail) = apply { retailerDetail = value }
        fun directLaunch(value: DirectLaunch) = apply { directLaunch = value }
        fun build() = AepsConfiguration(this)
    }
}
