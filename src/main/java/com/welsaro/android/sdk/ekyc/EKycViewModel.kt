/*
 * Runs an eKYC onboarding flow: form fields are held as Compose state, and each request goes
 * through a CommonRepo flow whose ViewModelResponse (Error, Failed or Success) is turned into a
 * new HomeViewState in one StateFlow. fetchStates loads the state list and then calls
 * checkOnboarding. A Failed result there leads to fetchOnboardingData, which fills in the form.
 * submitKycDetails then chains into sendOtp, which stores encodeFPTxnId and primaryKeyId.
 * verifyOtp and ekyc send those two values back, and a successful ekyc runs checkOnboarding again.
 * Each request first sets a loading state, and each update builds a fresh HomeViewState instead of
 * copying the old one, so flags from an earlier state never carry over.
 */
package com.welsaro.android.sdk.ekyc

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The repository defaults to the one held by Graph.INSTANCE, and another CommonRepo can be passed
 * through the constructor instead.
 */
class EKycViewModel(private val commonRepo: CommonRepo = Graph.INSTANCE.commonRepo) : ViewModel() {
    /**
     * The writable backing flow, exposed read-only through state; every branch below replaces its
     * whole value.
     */
    private val _state = MutableStateFlow(HomeViewState())
    val state: StateFlow<HomeViewState>
        get() = _state
    /**
     * Set back to false once a request's flow has finished collecting.
     */
    private val refreshing = MutableStateFlow(false)
    /**
     * Form fields start empty. fetchOnboardingData fills them from the server, and
     * submitKycDetails reads them back into its request.
     */
    val firstName = mutableStateOf("")
    val middleName = mutableStateOf("")
    val lastName = mutableStateOf("")
    val phone = mutableStateOf("")
    val email = mutableStateOf("")
    val address = mutableStateOf("")
    /**
     * merchantState holds the display name and merchantStateId the id. Only the id is sent, under
     * the key merchantState, in submitKycDetails.
     */
    val merchantState = mutableStateOf("")
    val merchantStateId = mutableStateOf("")
    val city = mutableStateOf("")
    val district = mutableStateOf("")
    val pincode = mutableStateOf("")
    val aadhar = mutableStateOf("")
    val pan = mutableStateOf("")
    val pin = mutableStateOf("")
    val otp = mutableStateOf("")
    val matmSerialNumber = mutableStateOf("")

    /**
     * Holds the server's kyc.aadhaarcopyfront value, and the flag below copies
     * enable_file_aadhaar_front as it is.
     */
    val aadharFront = mutableStateOf("")
    val aadharFrontEnabled = mutableStateOf(false)

    val aadharBack = mutableStateOf("")
    val aadharBackEnabled = mutableStateOf(false)

    /**
     * Both stay empty until an OTP send succeeds. verifyOtp and ekyc read them, so calling those
     * earlier sends empty strings.
     */
    val encodeFPTxnId = mutableStateOf("")
    val primaryKeyId = mutableStateOf("")

    val deviceInfo = mutableStateOf<DeviceInfo?>(null)
    /**
     * Set only when checkOnboarding succeeds.
     */
    val onboardingData = mutableStateOf<OnboardingData?>(null)
    /**
     * Stays null until fetchStates succeeds. fetchOnboardingData resolves the merchant's state
     * name from this list, so the list has to be loaded first.
     */
    var states = MutableLiveData<List<State>?>()
    /**
     * Used on the Failed path of checkOnboarding to pre-fill the form from the server's onboarding
     * record.
     */
    private fun fetchOnboardingData() {
        _state.update {
            HomeViewState(isLoading = true)
        }
        viewModelScope.launch {
            commonRepo.getOnboardingData().collect { response ->
                _state.update {
                    when (response) {
                        is ViewModelResponse.Error -> {
                            HomeViewState(isError = true, ekycError = response.throwable?.message)
                        }

                        is ViewModelResponse.Failed -> {
                            HomeViewState(isError = true, ekycError = response.status)
                        }

                        is ViewModelResponse.Success<*> -> {
                            // The unchecked cast throws ClassCastException if the repo returns any
                            // other type.
                            val data = response.data as OnboardingData
                            firstName.value = data.firstname ?: ""
                            middleName.value = data.middlename ?: ""
                            lastName.value = data.lastname ?: ""
                            phone.value = data.merchantPhoneNumber ?: ""
                            email.value = data.emailId ?: ""
                            address.value = data.merchantAddress?.merchantAddress ?: ""
                            city.value = data.merchantCityName ?: ""
                            district.value = data.merchantDistrictName ?: ""
                            pincode.value = data.merchantPinCode ?: ""
                            aadhar.value = data.kyc?.aadhaarNumber ?: ""
                            pan.value = data.kyc?.userPan ?: ""
                            pin.value = data.merchantLoginPin ?: ""

                            aadharFront.value = data.kyc?.aadhaarcopyfront ?: ""
                            aadharFrontEnabled.value = data.enable_file_aadhaar_front

                            aadharBack.value = data.kyc?.aadhaarcopyback ?: ""
                            aadharBackEnabled.value = data.enable_file_aadhaar_back

                            // If states is null, nothing matches and both state fields keep their
                            // previous values. If an entry's stateId equals the address's
                            // merchantState, for example "7", that entry's name and id are copied.
                            // If several entries share the id, the last one wins.
                            states.value?.forEach {
                                if (it.stateId == data.merchantAddress?.merchantState) {
                                    merchantState.value = it.state ?: ""
                                    merchantStateId.value = it.stateId ?: ""
                                }
                            }
                            // second flag marks the onboarding data as loaded
                            HomeViewState(false, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reached only from a successful submitKycDetails. A null eKycConfig, apiToken or imei makes
     * the `as String` casts throw before any request is made.
     */
    private fun sendOtp() {
        val params = hashMapOf(
            "apiToken" to EKycApp.getInstance().eKycConfig?.apiToken as String,
            "format" to "json",
            "latlong" to "${EKycApp.getInstance().eKycConfig?.lat},${EKycApp.getInstance().eKycConfig?.lng}",
            "matmSerialNumber" to matmSerialNumber.value,
            "deviceImei" to EKycApp.getInstance().eKycConfig?.imei as String
        )
        _state.update {
            HomeViewState(isLoading = true)
        }
        // The latlong value is written as "lat,lng" from the config, and matmSerialNumber is taken
        // from its field at call time.
        viewModelScope.launch {
            commonRepo.sendOtp(params).collect { response ->
                _state.update {
                    when (response) {
                        is ViewModelResponse.Error -> {
                            HomeViewState(isError = true, ekycError = response.throwable?.message)
                        }

                        is ViewModelResponse.Failed -> {
                            HomeViewState(isError = true, ekycError = response.status)
                        }

                        is ViewModelResponse.Success<*> -> {
                            // The returned transaction and key ids are kept for the later
                            // verifyOtp or ekyc requests.
                            val data = response.data as SendOtpResponse
                            encodeFPTxnId.value = data.encodeFPTxnId ?: ""
                            primaryKeyId.value = data.primaryKeyId ?: ""
                            // showOtp tells the UI to ask the user for the OTP.
                            HomeViewState(showOtp = true)
                        }
                    }
                }
            }
        }
    }

    private fun verifyOtpLogin() {
        val params =
            hashMapOf("apiToken" to EKycApp.getInstance().eKycConfig?.apiToken as String,
                "format" to "json",
                "deviceImei" to EKycApp.getInstance().eKycConfig?.imei as String)
        _state.update {
            HomeViewState(isLoading = true)
        }
        viewModelScope.launch {
            commonRepo.sendOtp(params).collect { response ->
                _state.update {
                    when (response) {
                        is ViewModelResponse.Error -> {
                            HomeViewState(isError = true, ekycError = response.throwable?.message)
                        }

                        is ViewModelResponse.Failed -> {
                            HomeViewState(isError = true, ekycError = response.status)
                        }

                        is ViewModelResponse.Success<*> -> {
                            val data = response.data as SendOtpResponse
                            encodeFPTxnId.value = data.encodeFPTxnId ?: ""
                            primaryKeyId.value = data.primaryKeyId ?: ""
                            HomeViewState(showOtp = true)
                        }
                    }
                }
            }
        }
    }

    /**
     * A Success means the server already has onboarding data, so the state becomes isEkyced. A
     * Failed is treated as not yet onboarded.
     */
    fun checkOnboarding() {
        _state.update {
            HomeViewState(isLoading = true)
        }
        viewModelScope.launch {
            commonRepo.checkOnboarding().collect { response ->
                when (response) {
                    is ViewModelResponse.Error -> _state.update { HomeViewState(isError = true, ekycError = response.throwable?.message) }
                    is ViewModelResponse.Failed -> {
                        // No state update on this branch: the loading state stays until
                        // fetchOnboardingData sets its own.
                        fetchOnboardingData()
                    }

                    is ViewModelResponse.Success<*> -> {
                        onboardingData.value = response.data as OnboardingData
                        _state.update { HomeViewState(isEkyced = true) }
                    }
                }
            }
            // Runs only after the collect returns, which is when the repo flow completes.
            refreshing.emit(false)
        }
    }

    /**
     * Sends the biometric capture fields together with the ids from the OTP step. The map allows
     * null values because many capture fields may be absent.
     */
    fun ekyc(captureData: CaptureResponse, orgPidData: String?) {
        val params = hashMapOf<String, String?>(
            "apiToken" to EKycApp.getInstance().eKycConfig?.apiToken as String,
            "latlong" to "${EKycApp.getInstance().eKycConfig?.lat},${EKycApp.getInstance().eKycConfig?.lng}",
            "deviceImei" to EKycApp.getInstance().eKycConfig?.imei as String,
            "encodeFPTxnId" to encodeFPTxnId.value,
            "primaryKeyId" to primaryKeyId.value,
            "requestRemarks" to "",
            "errCode" to captureData.errCode,
            "errInfo" to captureData.errInfo,
            "fCount" to captureData.fCount,
            "fType" to captureData.fType,
            "iCount" to captureData.iCount,
            "iType" to captureData.iType,
            "pCount" to captureData.pCount,
            "pType" to captureData.pType,
            "nmPoints" to captureData.nmPoints,
            "qScore" to captureData.qScore,
            "dpID" to captureData.dpID,
            "rdsID" to captureData.rdsID,
            "rdsVer" to captureData.rdsVer,
            "dc" to captureData.dc,
            "mi" to captureData.mi,
            "mc" to captureData.mc,
            "ci" to captureData.ci,
            "sessionKey" to captureData.sessionKey,
            "hmac" to captureData.hmac,
            "PidDatatype" to captureData.pidDatatype,
            "Piddata" to captureData.piddata,
        )

        // Added after the map is built, and it may be null.
        params["orgPidData"] = orgPidData
        _state.update {
            HomeViewState(isLoading = true)
        }
        viewModelScope.launch {
            commonRepo.ekyc(params).collect { response ->
                when (response) {
                    is ViewModelResponse.Error -> _state.update {
                        HomeViewState(isError = true, ekycError = response.throwable?.message)
                    }

                    is ViewModelResponse.Failed -> {
                        _state.update {
                            HomeViewState(isError = true, ekycError = response.status)
                        }
                    }

                    is ViewModelResponse.Success<*> -> {
                        // On success, onboarding is checked again so the state becomes isEkyced
                        // once the server reports onboarding data.
                        checkOnboarding()
                    }
                }
            }
            refreshing.emit(false)
        }
    }

    /**
     * The entry point of the chain. The list is stored before checkOnboarding runs, so
     * fetchOnboardingData can match the merchant's state against it.
     */
    fun fetchStates() {
        _state.update {
            HomeViewState(isLoading = true)
        }
        viewModelScope.launch {
            commonRepo.getStates().collect { response ->
                when (response) {
                    is ViewModelResponse.Error -> _state.update { HomeViewState(isError = true, ekycError = response.throwable?.message) }
                    is ViewModelResponse.Success<*> -> {
                        states.value = (response.data as ListState).states
                        checkOnboarding()
                    }
                    is ViewModelResponse.Failed -> _state.update { HomeViewState(isError = true, ekycError = response.status) }
                }
            }
            refreshing.emit(false)
        }
    }

    /**
     * Collects the current form values. A successful onboardUser call chains straight into sendOtp
     * instead of ending the flow.
     */
    fun submitKycDetails() {
        val params = hashMapOf(
            "apiToken" to EKycApp.getInstance().eKycConfig?.apiToken as String,
            "format" to "json",
            "latlong" to "${EKycApp.getInstance().eKycConfig?.lat},${EKycApp.getInstance().eKycConfig?.lng}",
            "firstname" to firstName.value,
            "middlename" to middleName.value,
            "lastname" to lastName.value,
            "merchantAddress" to address.value,
            "merchantState" to merchantStateId.value,
            "merchantCityName" to city.value,
            "merchantDistrictName" to district.value,
            "merchantPinCode" to pincode.value,
            "aadhaarNumber" to aadhar.value,
            "userPan" to pan.value,
            "merchantLoginPin" to pin.value,
            "aadhaarcopyfront" to aadharFront.value.toString(),
            "aadhaarcopyback" to aadharBack.value.toString()
        )
        _state.update {
            HomeViewState(isLoading = true)
        }
        viewModelScope.launch {
            commonRepo.onboardUser(params).collect { response ->
                when (response) {
                    is ViewModelResponse.Error -> _state.update {
                        HomeViewState(isError = true, ekycError = response.throwable?.message)
                    }

                    is ViewModelResponse.Failed -> _state.update {
                        HomeViewState(isError = true, ekycError = response.status)
                    }

                    is ViewModelResponse.Success<*> -> {
                        sendOtp()
                    }
                }
            }
            refreshing.emit(false)
        }
    }

    /**
     * Sends the user-entered OTP with the ids stored by sendOtp. Only a Success sets isOnboarded.
     */
    fun verifyOtp() {
        val params = hashMapOf(
            "apiToken" to EKycApp.getInstance().eKycConfig?.apiToken as String,
            "format" to "json",
            "latlong" to "${EKycApp.getInstance().eKycConfig?.lat},${EKycApp.getInstance().eKycConfig?.lng}",
            "deviceImei" to EKycApp.getInstance().eKycConfig?.imei as String,
            "otp" to otp.value,
            "encodeFPTxnId" to encodeFPTxnId.value,
            "primaryKeyId" to primaryKeyId.value
        )
        _state.update {
            HomeViewState(isLoading = true)
        }
        viewModelScope.launch {
            commonRepo.verifyOtp(params).collect { response ->
                when (response) {
                    is ViewModelResponse.Error -> {
                        _state.update {
                            HomeViewState(isError = true, ekycError = response.throwable?.message)
                        }
                    }

                    is ViewModelResponse.Failed -> {
                        _state.update {
                            HomeViewState(isError = true, ekycError = response.status)
                        }
                    }

                    is ViewModelResponse.Success<*> -> {
                        _state.update {
                            HomeViewState(isOnboarded = true)
                        }
                    }
                }
            }
            refreshing.emit(false)
        }
    }
}
