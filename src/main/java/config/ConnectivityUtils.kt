package config

import android.content.Context
import android.net.ConnectivityManager

class ConnectivityUtils {

    companion object {

        /**
         * True when the active network reports connected. No active network, or no
         * ConnectivityManager, counts as not connected. Java callers use
         * ConnectivityUtils.Companion.isConnected(context).
         */
        @Suppress("DEPRECATION")
        fun isConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
            val networkInfo = manager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }
    }
}
