package util

import android.content.Context
import android.content.Intent
import android.net.Uri

class ActionHelper {
    companion object {
        /** Opens a receipt URL (print or PDF) in the app that views it. */
        fun openUrl(context: Context, url: String?) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
