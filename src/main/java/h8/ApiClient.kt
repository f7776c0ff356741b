package h8

import android.content.Context
import com.android.volley.toolbox.Volley

/** Holds the SDK's one API service; SdkInitializer sets it up with the app's context. */
object ApiClient {
    private lateinit var apiService: ApiService

    fun init(context: Context) {
        if (!::apiService.isInitialized) {
            apiService = ApiService(Volley.newRequestQueue(context.applicationContext))
        }
    }

    fun getApiService(): ApiService = apiService
}
