package com.welsaro.android.sdk.ekyc

/**
 * The RD service apps the eKYC screen offers: package name to the label shown in its list. Each
 * package has its own PidOptions in EKycActivity.
 */
object RDServiceManager {
    val mapRDDriverWhitelist: Map<String, String> = linkedMapOf(
        "com.scl.rdservice" to "Morpho",
        "com.mantra.rdservice" to "Mantra",
        "com.secugen.rdservice" to "SecuGen",
        "com.nextbiometrics.rdservice" to "Next Biometrics",
        "com.acpl.registersdk" to "Startek",
        "com.tatvik.bio.tmf20" to "Tatvik",
        "com.evolute.rdservice" to "Evolute"
    )
}
