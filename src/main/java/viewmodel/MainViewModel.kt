/*
 * Loads the provider's bank list once, as soon as the model is created, and exposes it together
 * with a loading flag as LiveData. The init block sets LOADING, reads the SDK store's
 * configuration, calls fetchBanks on viewModelScope and sets DISMISS whether the call returns or
 * throws. The list is published only on a SUCCESS status.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordafen.aepssdk.data.Bank
import h8.ApiClient
import kotlinx.coroutines.launch
import sdk.AepsSdk
import state.LoadingState

/** The main menu's model: asks the server for the provider's banks as soon as it is made. */
class MainViewModel : ViewModel() {
    private val bankList = MutableLiveData<List<Bank>>()
    fun bankListLiveData(): LiveData<List<Bank>> = bankList

    private val tranNetworkLoadingState = MutableLiveData<LoadingState>()
    fun tranNetworkLoadingStateLiveData(): LiveData<LoadingState> = tranNetworkLoadingState

    init {
        tranNetworkLoadingState.value = LoadingState.LOADING
        viewModelScope.launch {
            try {
                val configuration = AepsSdk.getStore().getConfiguration()
                // A null retailer detail or token is not rejected: Kotlin's toString on null sends
                // the text "null" as the apiToken.
                val params = hashMapOf(
                    "apiToken" to configuration.retailerDetail?.apiToken.toString(),
                    "format" to "json",
                    "type" to configuration.provider.toString()
                )
                val reply = ApiClient.getApiService().fetchBanks(params)
                // DISMISS comes before the status check, so a reply that is not SUCCESS still ends
                // loading and leaves bankList without a value.
                tranNetworkLoadingState.value = LoadingState.DISMISS
                if (reply.statuscode == "SUCCESS") {
                    bankList.value = reply.data
                }
            } catch (e: Exception) {
                tranNetworkLoadingState.value = LoadingState.DISMISS
            }
        }
    }
}
