package p8

import android.util.Base64
import com.lordafen.aepssdk.util.config.SslPinningConfiguration
import java.io.IOException
import java.net.URL
import java.security.MessageDigest
import javax.net.ssl.HttpsURLConnection
import kotlin.concurrent.thread

class SslPinningValidator private constructor() {

    /**
     * True when pinning is off, or when the certificate chain https://<domain>/ presents holds a
     * public key whose pin is one of the configured pins.
     */
    fun validate(configuration: SslPinningConfiguration): Boolean {
        if (!configuration.enabled) {
            return true
        }
        var pinned = false
        // The check connects to the server, which is not allowed on the main thread: a worker
        // connects and the caller waits for it.
        thread {
            pinned = try {
                val connection = URL("https://" + configuration.domain + "/").openConnection() as HttpsURLConnection
                connection.connectTimeout = 15000
                connection.connect()
                val serverPins = connection.serverCertificates.map {
                    "sha256/" + Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(it.publicKey.encoded), Base64.NO_WRAP)
                }
                connection.disconnect()
                serverPins.any { it in configuration.pins }
            } catch (e: IOException) {
                false
            }
        }.join()
        return pinned
    }

    companion object {
        private val instance = SslPinningValidator()

        fun getInstance(): SslPinningValidator = instance
    }
}
