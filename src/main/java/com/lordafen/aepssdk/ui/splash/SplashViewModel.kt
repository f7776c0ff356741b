/*
 * Loads the SDK settings for the splash screen and publishes them through two LiveData values, a
 * loading state and the setting response. getSetting marks loading, builds the request parameters
 * from the stored retailer token, and collects the repository flow on viewModelScope.
 */
package com.lordafen.aepssdk.ui.splash

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lordafen.aepssdk.data.SettingResponse
import h8.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.AepsSdk
import state.LoadingState

class SplashViewModel(application: Application) : AndroidViewModel(application) {
    private val splashRepository = SplashRepository(ApiClient.getApiService())

    private val tranNetworkLoadingState = MutableLiveData<LoadingState>()
    fun tranNetworkLoadingStateLiveData(): MutableLiveData<LoadingState> = tranNetworkLoadingState

    private val settingLiveData = MutableLiveData<SettingResponse?>()
    fun settingLiveData(): MutableLiveData<SettingResponse?> = settingLiveData

    fun getSetting() {
        tranNetworkLoadingState.value = LoadingState.LOADING
        viewModelScope.launch {
            val details = AepsSdk.getStore().getConfiguration().retailerDetail

            // The cast requires a non-null apiToken in the stored retailer details.
            val params = hashMapOf(
                "apiToken" to details?.apiToken as String,
                "format" to "json"
            )
            try {
                val responseFlow = withContext(coroutineContext) {
                    splashRepository.getSetting(params)
                }

                // Collecting starts the request. Each emitted value, null included, ends the
                // loading state and replaces the setting response.
                responseFlow.collect {
                    tranNetworkLoadingState.value = LoadingState.DISMISS
                    settingLiveData.value = it
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                tranNetworkLoadingState.value = LoadingState.DISMISS
            }
        }
    }
}
