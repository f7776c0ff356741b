package com.lordafen.aepssdk.util.config

/**
 * The SDK's server: [domain] is host[:port] of https://<domain>/. With [enabled], the server's
 * certificate chain must hold a key whose pin ("sha256/<base64 of the SHA-256 of the public key>")
 * is one of [pins].
 */
class SslPinningConfiguration(val enabled: Boolean, val domain: String, val pins: List<String>)
