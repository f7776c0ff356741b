/*
 * Holds the settings an eKYC session is started with, as read-only values that can only be made
 * through the nested Builder. Callers chain the Builder's setters, each of which returns the same
 * Builder, then call build. Build checks that six required values were set and throws before any
 * config exists if one was not. Unset optional values keep the Builder's defaults, so a config is
 * never half-filled.
 */
package com.welsaro.android.sdk.ekyc

/**
 * Private, so build is the only way to get an instance and every instance has passed its checks.
 */
class EKycConfig private constructor(
    private val myName: String,
    private val myDomain: String,
    private val myToken: String,
    private val myImei: String,
    private val myEnableOnboarding: Boolean?,
    private val myEnableResendOtp: Boolean?,
    private val myLat: Double,
    private val myLng: Double,
    private val myEkycTheme: EkycTheme,
    private val myFileProvider: String,
    private val myShowMatmSerialNumberInput: Boolean = false,
) {

    val domain: String get() = myDomain
    val name: String get() = myName
    val apiToken: String get() = myToken
    val imei: String get() = myImei
    /**
     * Typed as nullable, yet build always passes a value: true unless the Builder's constructor
     * was given otherwise.
     */
    val enableOnboarding: Boolean? get() = myEnableOnboarding
    val enableResendOtp: Boolean? get() = myEnableResendOtp
    val lat: Double get() = myLat
    val lng: Double get() = myLng
    val ekycTheme: EkycTheme get() = myEkycTheme
    val fileProvider: String get() = myFileProvider

    val showMatmSerialNumberInput: Boolean get() = myShowMatmSerialNumberInput

    /**
     * As a data class its constructor is public, and that constructor is the only place
     * enableOnboarding and enableResendOtp can be changed, since neither has a setter.
     */
    data class Builder(
        private var domain: String? = null,
        private var name: String? = null,
        private var apiToken: String? = null,
        private var imei: String? = null,
        private var ekycTheme: EkycTheme? = null,
        private var enableOnboarding: Boolean = true,
        private var enableResendOtp: Boolean = true,
        private var lat: Double = 1.11,
        private var lng: Double = 1.11,
        private var fileProvider: String? = null,
        private var showMatmSerialNumberInput: Boolean = false
    ) {
        fun domain(domain: String) = apply { this.domain = domain }
        fun name(name: String) = apply { this.name = name }
        fun token(apiToken: String) = apply { this.apiToken = apiToken }
        fun imei(imei: String) = apply { this.imei = imei }
        fun theme(ekycTheme: EkycTheme) = apply { this.ekycTheme = ekycTheme }

        fun lat(lat: Double) = apply { this.lat = lat }
        fun lng(lng: Double) = apply { this.lng = lng }
        fun fileProvider(fileProvider: String) = apply { this.fileProvider = fileProvider }
        fun showMatmSerialNumberInput(showMatmSerialNumberInput: Boolean) =
            apply { this.showMatmSerialNumberInput = showMatmSerialNumberInput }

        /**
         * Throws a plain Exception: requireNotNull runs the message lambda only on null, and that
         * lambda throws its own Exception instead of returning a message, so no
         * IllegalArgumentException comes out.
         */
        @Throws(Exception::class)
        fun build(): EKycConfig {
            requireNotNull(name) { throw Exception("App name should not be null. Please call name() on builder first!") }
            requireNotNull(domain) { throw Exception("Domain should not be null. Please call domain() on builder first!") }
            requireNotNull(apiToken) { throw Exception("Api Token should not be null. Please call token() on builder first!") }
            requireNotNull(imei) { throw Exception("Imei should not be null. Please call imei() on builder first!") }
            requireNotNull(ekycTheme) { throw Exception("Ekyc Theme should not be null. Please call theme() on builder first!") }
            requireNotNull(fileProvider) { throw Exception("Ekyc File Provider should not be null. Please call fileProvider() on builder first!") }
            // Smart casts don't apply to mutable class properties, so each checked value is read
            // again with !!.
            return EKycConfig(
                myName = name!!,
                myDomain = domain!!,
                myToken = apiToken!!,
                myImei = imei!!,
                myEnableOnboarding = enableOnboarding,
                myEnableResendOtp = enableResendOtp,
                myLat = lat,
                myLng = lng,
                myEkycTheme = ekycTheme!!,
                myFileProvider = fileProvider!!,
                myShowMatmSerialNumberInput = showMatmSerialNumberInput
            )
        }
    }
}
