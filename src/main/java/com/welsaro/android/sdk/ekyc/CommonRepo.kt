/*
 * Wraps the eKYC backend's calls in flows of ViewModelResponse for callers to collect. Each method
 * takes a request map from its caller or builds one, calls the shared api from ApiProvider, and
 * maps the reply's status code to Success or Failed. A thrown exception becomes Error.
 * checkOnboarding, getOnboardingData and getStates fill their map from EKycApp's stored config, so
 * that config needs an apiToken before they are called. The methods share no state and need no
 * call order.
 */
package com.welsaro.android.sdk.ekyc

import app.ekyc.ApiProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * The eKYC flow's methods call the API when the returned flow is collected, and each flow emits
 * exactly one value: an HTTP or network failure of the call is emitted as Error. login,
 * verifyOtpLogin and txnId call it when invoked, outside the flow.
 */
class CommonRepo(mainDispatcher: CoroutineDispatcher) {

    /**
     * Success carries the whole response rather than its data, so SUCCESS and LOGINOTP replies
     * both keep their statuscode for whoever collects. Any other code, for example "FAILED", gives
     * Failed with the response's status text.
     */
    suspend fun login(map: HashMap<String, String>): Flow<ViewModelResponse> {
        val response = ApiProvider.getApi().login(map)
        val toResponse =
            if (response.statuscode == "SUCCESS" || response.statuscode == "LOGINOTP")
                ViewModelResponse.Success(response)
            else ViewModelResponse.Failed(response.status)
        // The call has already run by this point, so a failure of it is thrown from login itself
        // and never reaches the catch below.
        return flow {
            emit(toResponse)

        }.catch {
            emit(ViewModelResponse.Error(it))
        }
    }

    /**
     * Uses the same mapping as login but calls the loginOtp endpoint, so a LOGINOTP status code
     * also counts as success here.
     */
    suspend fun verifyOtpLogin(map: HashMap<String, String>): Flow<ViewModelResponse> {
        val response = ApiProvider.getApi().loginOtp(map)
        val toResponse =
            if (response.statuscode == "SUCCESS" || response.statuscode == "LOGINOTP")
                ViewModelResponse.Success(response)
            else ViewModelResponse.Failed(response.status)
        return flow {
            emit(toResponse)

        }.catch {
            emit(ViewModelResponse.Error(it))
        }
    }

    suspend fun checkOnboarding(): Flow<ViewModelResponse> {
        val map: HashMap<String, String> = HashMap()
        map.apply {
            // The as String cast throws when eKycConfig or its apiToken is null. That happens at
            // call time, outside the flow, so the case is not turned into Error.
            put("apiToken", EKycApp.getInstance().eKycConfig?.apiToken as String)
            put("format", "json")
        }
        return flow {
            val response = ApiProvider.getApi().checkOnboarding(map)
            val toResponse =
                if (response.statuscode == "SUCCESS")
                    // Success wraps only response.data. Any statuscode other than exactly SUCCESS
                    // (the match is case-sensitive) sends the status message into Failed.
                    ViewModelResponse.Success(response.data)
                else ViewModelResponse.Failed(response.status)
            emit(toResponse)

        }.catch {
            // Prints the stack trace before emitting Error, which getStates also does.
            it.printStackTrace()
            emit(ViewModelResponse.Error(it))
        }
    }

    /**
     * Sends the same token-and-format request as checkOnboarding, but to the onboarded user's data
     * endpoint.
     */
    suspend fun getOnboardingData(): Flow<ViewModelResponse> {
        val map: HashMap<String, String> = HashMap()
        map.apply {
            put("apiToken", EKycApp.getInstance().eKycConfig?.apiToken as String)
            put("format", "json")
        }
        return flow {
            val response = ApiProvider.getApi().getOnBoardUserData(map)
            val toResponse =
                if (response.statuscode == "SUCCESS")
                    ViewModelResponse.Success(response.data)
                else ViewModelResponse.Failed(response.status)
            emit(toResponse)

        }.catch {
            emit(ViewModelResponse.Error(it))
        }
    }

    /**
     * Map values may be null here, unlike the other methods' maps, and they are passed to
     * submitEkyc as given.
     */
    suspend fun ekyc(map: HashMap<String, String?>): Flow<ViewModelResponse> {
        return flow {
            val response = ApiProvider.getApi().submitEkyc(map)
            val toResponse =
                if (response.statuscode == "SUCCESS")
                    ViewModelResponse.Success(response.data)
                else ViewModelResponse.Failed(response.status)

            emit(toResponse)

        }.catch {
            emit(ViewModelResponse.Error(it))
        }
    }

    suspend fun onboardUser(map: HashMap<String, String>): Flow<ViewModelResponse> {
        return flow {
            val response = ApiProvider.getApi().onboardUser(map)
            val toResponse =
                if (response.statuscode == "SUCCESS")
                    ViewModelResponse.Success(response.data)
                else ViewModelResponse.Failed(response.status)
            emit(toResponse)

        }.catch {
            emit(ViewModelResponse.Error(it))
        }
    }

    suspend fun sendOtp(map: HashMap<String, String>): Flow<ViewModelResponse> {
        return flow {
            val response = ApiProvider.getApi().sendOtp(map)
            val toResponse =
                if (response.statuscode == "SUCCESS")
                    ViewModelResponse.Success(response.data)
                else ViewModelResponse.Failed(response.status)
            emit(toResponse)

        }.catch {
            emit(ViewModelResponse.Error(it))
        }
    }

    suspend fun getStates(): Flow<ViewModelResponse> {

        val map: HashMap<String, String> = HashMap<String, String>()
        map.apply {
            put("apiToken", EKycApp.getInstance().eKycConfig?.apiToken as String)
            put("format", "json")
        }
        return flow {
            val response = ApiProvider.getApi().getStates(map)
            // There is no status check here: every reply the call returns is wrapped in ListState
            // and emitted as Success.
            val toResponse: ViewModelResponse = ViewModelResponse.Success(ListState(response))

            emit(toResponse)

        }.catch {
            it.printStackTrace()
            emit(ViewModelResponse.Error(it))
        }
    }

    suspend fun verifyOtp(map: HashMap<String, String>): Flow<ViewModelResponse> {
        return flow {
            val response = ApiProvider.getApi().verifyOtp(map)
            val toResponse =
                if (response.statuscode == "SUCCESS")
                    ViewModelResponse.Success(response.data)
                else ViewModelResponse.Failed(response.status)
            emit(toResponse)

        }.catch {
            emit(ViewModelResponse.Error(it))
        }
    }

    suspend fun txnId(map: HashMap<String, String>): Flow<ViewModelResponse> {
        val response = ApiProvider.getApi().initiateMatmTransaction(map)
        val toResponse =
            if (response.response_code == "TXN")
                // Only the first transaction's TXN_ID is kept. An empty transactions list throws
                // IndexOutOfBoundsException from txnId itself, before any flow exists.
                ViewModelResponse.Success(response.transactions[0].TXN_ID)
            else ViewModelResponse.Failed(response.response_msg as String)
        return flow {
            emit(toResponse)

        }.catch {
            emit(ViewModelResponse.Error(it))
        }
    }
}
