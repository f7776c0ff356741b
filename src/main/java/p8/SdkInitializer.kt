package p8

import android.content.Context
import h8.ApiClient

/** Sets up what the SDK needs before its first screen: the API client on the app's context. */
object SdkInitializer {
    fun initialize(context: Context) {
        ApiClient.init(context)
    }
}
