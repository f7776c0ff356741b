/*
 * Wraps the settings request in a cold flow that emits one value: the response when its statuscode
 * is SUCCESS, otherwise null. The request runs only when the flow is collected, and it overwrites
 * the caller's type parameter with the configured provider.
 */
package com.lordafen.aepssdk.ui.splash

import com.lordafen.aepssdk.data.SettingResponse
import sdk.AepsSdk
import h8.ApiService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SplashRepository(private val aepsApiService: ApiService) {
    suspend fun getSetting(params: HashMap<String, String>): Flow<SettingResponse?> {
        return flow {
            val config = AepsSdk.getStore().getConfiguration()
            params["type"] = config.provider.toString()

            val json = aepsApiService.fetchSetting(params)
            // Emits null when the server does not report success
            if (json.statuscode == "SUCCESS") {
                emit(json)
            } else {
                emit(null)
            }
        }
    }
}
