/*
 * Runs a merchant KYC flow on Android: a Compose form gathers personal, address and document
 * details, the camera and an image cropper supply front and back document photos, and fingerprint
 * data is captured through an external service app before a result goes back to the caller. The
 * caller's launcher starts the activity once the config sits on the EKycApp singleton, and
 * onCreate switches the screen on the view model's state between loading, form, OTP, error and
 * service-list views. Form fields write straight into the view model's state holders. Every child
 * activity result comes back through one onActivityResult, which tells the steps apart by request
 * code. Several fields carry state between steps and must be set in order: settingImageFor and
 * currentPhotoPath before a photo, selectedRdPackageName before the info request, and deviceInfo
 * before the capture result.
 */
package com.welsaro.android.sdk.ekyc

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import theme.EKycTheme

/**
 * Child activities are started with startActivityForResult throughout, so the camera, the cropper
 * and both fingerprint steps all report back through onActivityResult rather than through
 * registered result launchers.
 */
class EKycActivity : ComponentActivity() {

    /**
     * Assigned in onCreate before setContent; the composables below read it both through this
     * property and through their viewModel parameter, which is passed this same instance.
     */
    lateinit var viewModel: EKycViewModel

    /**
     * Request codes for the platform calls, and the two tags that say which document side a
     * captured photo belongs to.
     */
    object IMAGES {
        /**
         * Passed with the camera intent and matched in onActivityResult, where the saved photo is
         * handed to the cropper.
         */
        const val CAMERA_REQUEST_CODE = 102
        const val STORAGE_REQUEST_CODE = 102
        const val GALLERY_REQUEST_CODE = 105
        /**
         * Passed to requestPermissions and matched in onRequestPermissionsResult, which opens the
         * camera once the grant arrives.
         */
        const val CAMERA_PERM_CODE = 101
        /**
         * Stored in settingImageFor before the camera opens; the crop result compares against
         * these two values to pick aadharFront or aadharBack.
         */
        const val IMAGE_AADHAR_FRONT = "aadhar_front"
        const val IMAGE_AADHAR_BACK = "aadhar_back"
    }

    private val TAKE_PICTURE = 1
    private var imageUri: Uri? = null
    /**
     * Filled by parsing the device-info extra in the scan-info step and read when the capture
     * result arrives, so the capture step depends on the info step having run in this activity
     * instance; reading it while unset throws.
     */
    private lateinit var deviceInfo: DeviceInfo
    /**
     * Set when a row of the service list is tapped and used only to choose the PID options
     * template in onActivityResult; the fingerprint intents themselves are addressed by action
     * alone.
     */
    lateinit var selectedRdPackageName: String
    /**
     * Absolute path of the file the camera writes into; saved in onSaveInstanceState and restored
     * in onCreate, so the camera result can still find the file if this activity was recreated in
     * the meantime.
     */
    var currentPhotoPath: String? = null
    /**
     * Tag of the document side being photographed, kept across the permission dialog, the camera
     * and the cropper; it is saved and restored with the instance state.
     */
    private lateinit var settingImageFor: String

    /**
     * Records which side is being captured first. It opens the camera at once only when both
     * camera and external-storage write permissions are already granted; otherwise it asks for
     * both together and onRequestPermissionsResult continues the flow.
     */
    private fun askCameraPermissions(settingImageFor: String) {
        this.settingImageFor = settingImageFor
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Both permissions are requested even if only one is missing; the grant result array
            // keeps this order, with camera first.
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), IMAGES.CAMERA_PERM_CODE
            )
        } else {
            dispatchTakePictureIntent()
        }
    }

    /**
     * Checks the required fields in a fixed order and stops at the first empty one, showing only
     * that field's message. For example, with the front image enabled but empty and the first name
     * also blank, only the front-image message appears. Only null or empty is rejected, so a
     * single space passes. Middle name, last name, aadhar number, pan, pin and serial number are
     * not checked here.
     */
    private fun checkValidation(): Boolean {
        // The image checks apply only when the matching enabled flag is on, the same flag that
        // decides whether the capture button is drawn.
        if (viewModel.aadharFrontEnabled.value && viewModel.aadharFront.value.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_aadhar_front), Toast.LENGTH_LONG)
                .show()
            return false
        }

        if (viewModel.aadharBackEnabled.value && viewModel.aadharBack.value.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_aadhar_back), Toast.LENGTH_LONG)
                .show()
            return false
        }

        // The state is required through its id, which is set together with the visible name when a
        // dropdown item is picked.
        if (viewModel.merchantStateId.value.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_merchant_state), Toast.LENGTH_LONG)
                .show()
            return false
        }
        if (viewModel.firstName.value.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_first_name), Toast.LENGTH_LONG)
                .show()
            return false
        }
        if (viewModel.phone.value.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_phone), Toast.LENGTH_LONG)
                .show()
            return false
        }
        if (viewModel.email.value.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_email), Toast.LENGTH_LONG)
                .show()
            return false
        }
        if (viewModel.address.value.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_address), Toast.LENGTH_LONG)
                .show()
            return false
        }
        if (viewModel.city.value.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_city), Toast.LENGTH_LONG)
                .show()
            return false
        }
        if (viewModel.district.value.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_district), Toast.LENGTH_LONG)
                .show()
            return false
        }
        if (viewModel.pincode.value.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_pincode), Toast.LENGTH_LONG)
                .show()
            return false
        }
        return true
    }

    /**
     * Keys and values for the result intent handed back to the caller, plus the entry point that
     * starts the flow.
     */
    companion object {
        const val INTENT_DATA: String = "intent_data"
        /**
         * INTENT_STATUS carries SUCCESS and INTENT_RESULT a readable message when the eKYC
         * completes in onCreate's state handling.
         */
        const val INTENT_STATUS: String = "intent_status"
        const val INTENT_RESULT: String = "intent_result"
        const val SUCCESS: String = "success"
        const  val FAILED: String = "failed"
        /**
         * Stores the config on the EKycApp singleton instead of in intent extras, so the activity
         * reads it from there in onCreate, in the composables and in the camera step. The intent
         * carries nothing, the outcome reaches the caller through resultReceiver, and the context
         * is used only to build the intent.
         */
        fun launch(context: Context, config: EKycConfig, resultReceiver: ActivityResultLauncher<Intent>) {
            val ekycApp = EKycApp.getInstance()
            ekycApp.eKycConfig = config
            val intent = Intent(context, EKycActivity::class.java)
            resultReceiver.launch(intent)
        }
    }


    /**
     * Creates an empty temp file in the app cache for the camera to fill and records its absolute
     * path in currentPhotoPath as a side effect. createTempFile inserts a unique part between
     * prefix and suffix, so two shots in the same second still get different files. An IOException
     * here is caught by dispatchTakePictureIntent.
     */
    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The FileProvider used in dispatchTakePictureIntent has to be configured to serve this
        // cache directory, or getUriForFile throws IllegalArgumentException.
        val storageDir: File? = applicationContext.cacheDir
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Compresses at JPEG quality 100 and base64-encodes the bytes. The string is what the view
     * model holds for each document image, and decodeImage turns it back into a bitmap for the
     * preview. Base64.DEFAULT wraps the output with line breaks, which Base64.decode accepts.
     */
    private fun encodeImage(bm: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val b: ByteArray = baos.toByteArray()
        return Base64.encodeToString(b, Base64.DEFAULT)
    }

    private fun decodeImage(encodedImage: String): Bitmap {
        // Flag 0 is Base64.DEFAULT, matching the encoding in encodeImage.
        val imageBytes: ByteArray = Base64.decode(encodedImage, 0)
        val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        return decodedImage
    }

    /**
     * Capture image from camera
     */
    private fun dispatchTakePictureIntent() {
        // Starts the camera with an output file, so the full-size photo lands in a file this app
        // owns. When no app can handle the capture intent, resolveActivity returns null and
        // nothing happens, with no message.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    // Also sets currentPhotoPath, which onActivityResult needs to find the photo.
                    createImageFile()
                } catch (ex: IOException) {
                    Toast.makeText(this, "Error creating image file", Toast.LENGTH_SHORT).show()
                    null
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    // Wraps the file in a content URI so the camera app can write to it; the
                    // authority comes from the config's fileProvider value and has to match a
                    // provider declared for this app.
                    val photoURI: Uri = FileProvider.getUriForFile(
                        this, EKycApp.getInstance().eKycConfig?.fileProvider.toString(), photoFile
                    )
                    // With EXTRA_OUTPUT set, the camera writes to the file and returns no image in
                    // its result intent, which is why onActivityResult opens the file by
                    // currentPhotoPath instead of reading data.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, IMAGES.CAMERA_REQUEST_CODE)
                } ?: run {
                    // photoFile is null only when createImageFile threw, so in that case this
                    // toast follows the error toast from the catch block.
                    Toast.makeText(this, "Photo file is null", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * function to check String is valid
     */
    private fun isValidString(strVal: String?): Boolean {
        // For example, null, "" and "  \n" give false, while " 12 " gives true.
        var isValid = false
        if (strVal != null) {
            // The predicate trims every character up to and including a space, control characters
            // too, from both ends, so "\t 42 \n" becomes "42".
            val trimmedStr = strVal.trim { it <= ' ' }
            if (trimmedStr.isNotEmpty()) {
                isValid = true
            }
        }
        return isValid
    }

    private fun getFileExt(uri: Uri): String? {
        val c: ContentResolver = contentResolver
        val mime = MimeTypeMap.getSingleton()
        return mime.getExtensionFromMimeType(c.getType(uri))
    }

    /**
     * function to handle activity result.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles every child result. The blocks below are separate ifs, so the cancel check at
        // the end runs for each request code, including the camera, the crop and both fingerprint
        // steps.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGES.CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            // currentPhotoPath was set by createImageFile and survives recreation through the
            // saved instance state.
            val file = File(currentPhotoPath!!)
            // Asks the media scanner to index the new photo, then hands the same file to the
            // cropper; the crop result is handled in the next block on a later call.
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val contentUri: Uri = Uri.fromFile(file)
            mediaScanIntent.data = contentUri
            sendBroadcast(mediaScanIntent)
            //crop image
            startCropImageWith(Uri.fromFile(file))
        }
        // The cropper's result comes back under its own request code with the cropped image's URI;
        // the error result code shows a generic message.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                val resultUri: Uri = result.uri
                // use closes the stream after decoding the cropped image into a bitmap.
                val bitmap = contentResolver.openInputStream(resultUri).use {
                    BitmapFactory.decodeStream(it)
                }
                // The cropped bitmap is re-encoded as base64 and stored under whichever side
                // settingImageFor names; any other tag drops the image.
                val profileImageUrl = encodeImage(bitmap)
                if (settingImageFor == IMAGES.IMAGE_AADHAR_BACK) {
                    viewModel.aadharBack.value = profileImageUrl
                } else if (settingImageFor == IMAGES.IMAGE_AADHAR_FRONT) {
                    viewModel.aadharFront.value = profileImageUrl
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.error
                Toast.makeText(this, getString(R.string.fingpay_ekyc_error_something), Toast.LENGTH_LONG)
                    .show()
            }
        }

        // The two fingerprint steps run only on RESULT_OK: first the info request started from the
        // service list, then the capture request launched from inside the info branch.
        if (resultCode == RESULT_OK) {
            /*-----------------------------------------Scan Finger Print Functionality --------------------------------------------*/
            if (requestCode == Constants.INSTANCE.getSCAN_INFO_REQUEST()) {
                // Any non-null DNC or DNR extra, even an empty one, stops the flow with the
                // matching message before the service info is looked at.
                val dnc = data?.getStringExtra("DNC")
                val dnr = data?.getStringExtra("DNR")
                val deviceInfo = data?.getStringExtra("DEVICE_INFO")
                val rd_service_info = data?.getStringExtra("RD_SERVICE_INFO")
                if (dnc != null) {
                    Toast.makeText(
                        this, "Device not connected", Toast.LENGTH_LONG
                    ).show()
                } else if (dnr != null) {
                    Toast.makeText(
                        this, "Device not registered", Toast.LENGTH_LONG
                    ).show()
                } else if (rd_service_info == null || rd_service_info.length == 0) {
                    Toast.makeText(this, "RD Service info empty", Toast.LENGTH_LONG).show()
                } else {
                    // A null parse result means no usable service info and ends with the
                    // connect-device message.
                    val splitXML = SplitXML()
                    val rdServiceInfoXML = splitXML.splitRDServiceInfo(rd_service_info)
                    if (rdServiceInfoXML != null) {
                        // The device info string must be non-blank; it is parsed into the
                        // deviceInfo field here so the capture result can copy its values later.
                        if (isValidString(deviceInfo)) {
                            // These FormXML settings feed only the default options string, which
                            // is used when selectedRdPackageName matches none of the branches
                            // below.
                            val formXML = FormXML()
                            formXML.fCount = "1"
                            formXML.fType = "2"
                            formXML.format = "0"
                            formXML.posh = "1"
                            formXML.timeout = "15000"
                            formXML.env = "P"
                            // The same wadh value appears unchanged in every fixed template below.
                            formXML.wadh = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc="
                            // Must run before the capture intent starts, since the capture branch
                            // reads this field.
                            SplitXML().splitDeviceInfo(deviceInfo!!).also { this.deviceInfo = it }
                            var pidOptions: String? = formXML.formCaptureRequestXML()
                            // Each listed package replaces the built string with a fixed XML
                            // template. The templates differ mainly in the timeout and posh
                            // attributes: for example, 15000 and UNKNOWN for the mantra package,
                            // 10000 and LEFT_THUMB for the secugen package, and no timeout
                            // attribute at all for the nextbiometrics package.
                            when (selectedRdPackageName) {
                                "com.scl.rdservice" -> {
                                    formXML.posh = "UNKNOWN"
                                    pidOptions =
                                        "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"200\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\" /><Demo></Demo><CustOpts><Param name=\"\" value=\"\" /></CustOpts></PidOptions>"
                                }

                                "com.mantra.rdservice" -> {
                                    pidOptions = "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"  /></PidOptions>"
                                }

                                "com.secugen.rdservice" -> {
                                    pidOptions = ("<PidOptions ver=\"1.0\">" +
                                            "<Opts fCount=\"1\" fType=\"2\" format=\"0\" timeout=\"10000\" pidVer=\"2.0\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"LEFT_THUMB\"  />" +
                                            "</PidOptions>")
                                }

                                "com.nextbiometrics.rdservice" -> {
                                    pidOptions =
                                        "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" format=\"0\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" pidVer=\"2.0\"/><Demo></Demo><CustOpts></CustOpts></PidOptions>"
                                }

                                "com.acpl.registersdk" -> {
                                    pidOptions =
                                        "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" env=\"P\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"/><Demo/><CustOpts><Param name=\"\" value=\"\"/></CustOpts></PidOptions>"
                                }

                                "com.tatvik.bio.tmf20" -> {
                                    formXML.posh = "UNKNOWN"
                                    pidOptions =
                                        "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"200\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\" /><Demo></Demo><CustOpts><Param name=\"\" value=\"\" /></CustOpts></PidOptions>"
                                }

                                "com.evolute.rdservice" -> {
                                    pidOptions =
                                        "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"/><Demo></Demo><CustOpts><Param name=\"\" value=\"\"/> <Param name=\"Connection\" value=\"Y\"/></CustOpts></PidOptions>"
                                }

                                "" -> {
                                    // Used when the selected package name is empty; its timeout
                                    // and otp attributes are empty strings.
                                    pidOptions =
                                        "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver=\"1.0\" ><Opts fCount=\"1\" fType=\"2\"  format=\"0\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"Unknown\" env=\"P\"/></PidOptions>"
                                }
                            }
                            // An empty options string skips the capture without any message.
                            if (pidOptions!!.isNotEmpty()) {
                                val intent = Intent()
                                // The capture intent names only an action, not a package, so the
                                // system resolves it by action; selectedRdPackageName affects only
                                // which options are sent.
                                intent.action = Constants.INSTANCE.getCUSTOM_ACTION_CAPTURE_FINGERPRINT()
                                intent.putExtra("PID_OPTIONS", pidOptions)
                                startActivityForResult(intent, Constants.INSTANCE.getSCAN_CAPTURE_REQUEST())
                            }
                        } else {
                            Toast.makeText(
                                this, "No device info found", Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            this, "Please connect device", Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            //Capture finger response back
            if (requestCode == Constants.INSTANCE.getSCAN_CAPTURE_REQUEST()) {
                val pid_data = data?.getStringExtra("PID_DATA")
                isValidString(pid_data)
                val splitXML = SplitXML()
                // A null parse result leads to the retry message.
                val piddataXML = splitXML.splitCaptureResponse(pid_data)
                if (piddataXML != null) {
                    // Session key, hmac and pid data must all be non-blank; otherwise the parsed
                    // errInfo is shown as the message.
                    val skey = piddataXML.sessionKey
                    val hmac = piddataXML.hmac
                    val pData = piddataXML.piddata
                    if (isValidString(skey) && isValidString(hmac) && isValidString(pData)) {
                        // Each device field overwrites the parsed response's value only when the
                        // device value is non-blank, so a blank device value leaves the response's
                        // own value in place.
                        if (isValidString(deviceInfo.dpId)) piddataXML.dpID =
                            deviceInfo.dpId
                        if (isValidString(deviceInfo.rdsId)) piddataXML.rdsID =
                            deviceInfo.rdsId
                        if (isValidString(deviceInfo.rdsVer)) piddataXML.rdsVer =
                            deviceInfo.rdsVer
                        if (isValidString(deviceInfo.dc)) piddataXML.dc =
                            deviceInfo.dc
                        if (isValidString(deviceInfo.mi)) piddataXML.mi =
                            deviceInfo.mi
                        if (isValidString(deviceInfo.mc)) piddataXML.mc =
                            deviceInfo.mc
                        if (isValidString(deviceInfo.dpId)) piddataXML.dpID =
                            deviceInfo.dpId
                        if (isValidString(deviceInfo.pidDatatype)) piddataXML.pidDatatype =
                            deviceInfo.pidDatatype
                        // The view model gets both the enriched parsed object and the raw PID_DATA
                        // string.
                        viewModel.ekyc(piddataXML, pid_data)
                    } else {
                        Toast.makeText(this, piddataXML.errInfo, Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(applicationContext, "Retry finger print scan", Toast.LENGTH_LONG).show()
                }
            }
        }
        // Any cancelled child activity, whether the camera, the cropper or a fingerprint step,
        // shows the user-cancelled message.
        if(resultCode == RESULT_CANCELED){
            Toast.makeText(this, getString(R.string.fingpay_ekyc_error_user_cancelled), Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Draws the form with a full-width submit button pinned over its bottom edge; the form's last
     * spacer keeps the final fields from sitting under the button.
     */
    @Composable
    private fun showKycForm() {
        Box(modifier = Modifier.fillMaxSize()) {
            EKycForm(viewModel, this@EKycActivity)
            Button(
                onClick = {
                    if (checkValidation()) {
                        viewModel.submitKycDetails()
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp)
                    .height(50.dp)
                    .fillMaxWidth()
            ) {
                Text(getString(R.string.fingpay_ekyc_title_submit_kyc_form))
            }
        }
    }

    /**
     * First fingerprint step: asks for device and service info by action. The result is handled
     * under SCAN_INFO_REQUEST, which in turn starts the capture step.
     */
    private fun startCaptureFingerPrint(){
        val intent = Intent()
        intent.action = Constants.INSTANCE.getCUSTOM_ACTION_INFO_FINGERPRINT()
        startActivityForResult(intent, Constants.INSTANCE.getSCAN_INFO_REQUEST())
    }

    /**
     * Opens the cropper with grid guidelines; its result comes back to onActivityResult under
     * CropImage's own request code.
     */
    private fun startCropImageWith(uri: Uri){
        CropImage.activity(uri)
            .setGuidelines(CropImageView.Guidelines.ON)
            .start(this)
    }


    // Once shown, the PIN field stays visible even after a PIN has been entered
    private var hidePinInput = false

    /**
     * The top bar's back icon also calls this; finishing without a setResult call gives the caller
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The isInitialized guard is needed because reading a lateinit property before assignment
     * throws.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("current_photo_path", currentPhotoPath)
        if (::settingImageFor.isInitialized) {
            outState.putString("setting_image_for", settingImageFor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring these first lets a camera or crop result delivered to a recreated activity
        // find the photo file and the document side.
        savedInstanceState?.let { saved ->
            currentPhotoPath = saved.getString("current_photo_path")
            saved.getString("setting_image_for")?.let { tag -> settingImageFor = tag }
        }
        // Forces light mode for the whole process, not only for this activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // The provider returns the same view model across configuration changes, so typed values
        // and the loaded state list survive rotation.
        viewModel = ViewModelProvider(this)[EKycViewModel::class.java]

        setContent {
            // Read from the singleton filled in by launch.
            val ekycConfig: EKycConfig? = EKycApp.getInstance().eKycConfig
            // Collecting the state recomposes the content whenever the view model publishes a new
            // state.
            val viewState = viewModel.state.collectAsState()
            EKycTheme(
                false,
                eKycTheme = ekycConfig?.ekycTheme
            ) {
                // If none of the flags below is set, only the top bar is drawn.
                Content(defaultContent = {
                    // One view per state. The order sets precedence: loading beats eKYC done, which
                    // beats every other flag.
                    val state = viewState.value
                    if (state.isLoading) {
                        Loading(Modifier.fillMaxSize())
                    } else if (state.isEkyced) {
                        // On success, the three onboarding values are saved to SharedPref, the
                        // caller receives RESULT_OK with status SUCCESS and a message, and the
                        // activity finishes.
                        val resultIntent = Intent()
                        resultIntent.putExtra(INTENT_STATUS, SUCCESS)
                        resultIntent.putExtra(INTENT_RESULT, getString(R.string.fingpay_ekyc_message_kyc_done))
                        SharedPref.getInstance().put(SharedPref.Key.MERCHANT_USERID, viewModel.onboardingData.value?.MERCHANT_USERID)
                        SharedPref.getInstance().put(SharedPref.Key.SUPER_MERCHANTID, viewModel.onboardingData.value?.SUPER_MERCHANTID)
                        SharedPref.getInstance().put(SharedPref.Key.MOBILE_NUMBER, viewModel.onboardingData.value?.MOBILE_NUMBER)
                        setResult(RESULT_OK, resultIntent)
                        finish()
                    } else if (state.isOnboarded) {
                        // After onboarding, the user picks a service from the list, which starts
                        // the fingerprint steps.
                        ShowRdServiceList(viewModel)
                    } else if (state.showEKycForm) {
                        showKycForm()
                    } else if (state.showOtp) {
                        // Same bottom-button layout as the KYC form, laid over the OTP column.
                        Box(modifier = Modifier.fillMaxSize()) {
                            VerifyOtpForm(viewModel, this@EKycActivity)
                            Button(
                                onClick = { viewModel.verifyOtp() },
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .padding(16.dp)
                                    .height(50.dp)
                                    .fillMaxWidth()
                            ) {
                                Text(getString(R.string.fingpay_ekyc_title_verify))
                            }
                        }
                    } else if (state.isError) {
                        // The KYC form is drawn again under the message, shown once per error state.
                        LaunchedEffect(state) {
                            Toast.makeText(applicationContext, state.ekycError, Toast.LENGTH_LONG).show()
                        }
                        showKycForm()
                    }
                })
            }
        }
        // Called on every onCreate, including after recreation, to load the list used by the state
        // dropdown.
        viewModel.fetchStates()
    }

    /**
     * Only the first grant result decides whether the camera opens; because of the request order,
     * that result is the camera permission. An empty array, as when the request is interrupted,
     * shows the combined message.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == IMAGES.CAMERA_PERM_CODE) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Camera permission is required to use camera.", Toast.LENGTH_SHORT).show()
                    return
                }
                // The tag was already stored by askCameraPermissions, so the crop result still
                // knows the side.
                dispatchTakePictureIntent()
            } else {
                Toast.makeText(this, "Camera and Storage permission is required to use camera.", Toast.LENGTH_SHORT).show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Stacks the three form sections in one vertically scrolling column.
     */
    @Composable
    fun EKycForm(viewModel: EKycViewModel, context: Context) {
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(16.dp)
                .wrapContentHeight()
                .fillMaxWidth()
        ) {
            EKycFormPersonalInfo(viewModel, context)
            EKycFormAddress(viewModel, context)
            EKycFormKycDetails(viewModel, context)
        }
    }

    @Composable
    fun EKycFormPersonalInfo(viewModel: EKycViewModel, context: Context) {

        // Letters and whitespace only. A keystroke that would make the text fail the pattern is
        // dropped and the field keeps its previous value: "Ram" stays when "Ram1" is typed.
        // remember keeps the compiled regex across recompositions.
        val aadharRegEx = remember { "[a-zA-Z\\s]*".toRegex() }
        Text(
            text = context.getString(R.string.fingpay_ekyc_title_personal_details),
            fontSize = 16.sp
        )
        Spacer(
            modifier = Modifier.height(15.dp)
        )

        TextField(
            value = viewModel.firstName.value as String,
            onValueChange = {
                if (it.matches(aadharRegEx)) {
                    viewModel.firstName.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_first_name)) }
        )

        Spacer(modifier = Modifier.height(10.dp))

        TextField(
            value = viewModel.middleName.value as String,
            onValueChange = {
                if (it.matches(aadharRegEx)) {
                    viewModel.middleName.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_middle_name)) }
        )

        Spacer(modifier = Modifier.height(10.dp))

        TextField(
            value = viewModel.lastName.value.toString(),
            onValueChange = {
                if (it.matches(aadharRegEx)) {
                    viewModel.lastName.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_last_name)) }
        )

        Spacer(
            modifier = Modifier.height(10.dp)
        )

        // Only the length is capped at 10, so an eleventh character is refused; the numeric
        // keyboard is a hint, not a filter.
        TextField(
            value = viewModel.phone.value as String,
            onValueChange = {
                if (it.length <= 10) {
                    viewModel.phone.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_phone)) }
        )
        Spacer(
            modifier = Modifier.height(10.dp)
        )

        // Email is accepted as typed; checkValidation only requires it to be non-empty.
        TextField(
            value = viewModel.email.value as String,
            onValueChange = {
                    viewModel.email.value = it
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_email)) }
        )

        Spacer(
            modifier = Modifier.height(10.dp)
        )
    }

    @Composable
    fun EKycFormAddress(viewModel: EKycViewModel, context: Context) {
        // Letters, digits and whitespace only; punctuation such as commas, slashes or hyphens
        // makes the text fail, so "12, Main St" cannot be entered.
        val addressRegEx = remember { "[a-zA-Z0-9 \\s]*".toRegex() }
        Text(
            text = context.getString(R.string.fingpay_ekyc_tf_merchant_address),
            fontSize = 16.sp
        )
        Spacer(
            modifier = Modifier.height(15.dp)
        )
        TextField(
            value = viewModel.address.value as String,
            onValueChange = {
                if (it.matches(addressRegEx)) {
                    viewModel.address.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_merchant_address)) }
        )

        Spacer(
            modifier = Modifier.height(10.dp)
        )

        // The state comes from a dropdown rather than free text, so its name and id stay paired.
        StateSelection(viewModel)

        Spacer(
            modifier = Modifier.height(10.dp)
        )

        // City and district have no input filter.
        TextField(
            value = viewModel.city.value as String,
            onValueChange = {
                viewModel.city.value = it
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_merchant_city)) }
        )

        Spacer(
            modifier = Modifier.height(10.dp)
        )

        TextField(
            value = viewModel.district.value as String,
            onValueChange = {
                viewModel.district.value = it
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_merchant_district)) }
        )

        Spacer(
            modifier = Modifier.height(10.dp)
        )

        // Length is capped at 6, with no digit filter.
        TextField(
            value = viewModel.pincode.value as String,
            onValueChange = {
                if (it.length <= 6) {
                    viewModel.pincode.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_merchant_pincode)) }
        )

        Spacer(
            modifier = Modifier.height(10.dp)
        )
    }

    /**
     * Document section: the aadhar number, optional front and back photos, pan, pin and the
     * optional serial number.
     */
    @Composable
    fun EKycFormKycDetails(viewModel: EKycViewModel, context: Context) {

        // This pattern filters the pan field below: uppercase letters, digits and whitespace, so
        // "abc" is refused and "ABC" accepted.
        val aadharRegEx = remember { "[A-Z0-9\\s]*".toRegex() }

        //document details
        val pinRegEx = remember { "[0-9\\s]*".toRegex() }
        Text(
            text = context.getString(R.string.fingpay_ekyc_title_document_details),
            fontSize = 16.sp
        )
        Spacer(
            modifier = Modifier.height(15.dp)
        )

        TextField(
            value = viewModel.aadhar.value as String,
            onValueChange = {
                if (it.matches(pinRegEx)) {
                    viewModel.aadhar.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_aadhar_number)) }
        )
        // Drawn only when the enabled flag is on; the same flag makes the image required in
        // checkValidation.
        if (viewModel.aadharFrontEnabled.value) {
            Spacer(
                modifier = Modifier.height(10.dp)
            )

            // The stored value is either a URL or base64 from encodeImage. Base64 has no colon, so
            // a captured image never matches the https prefix and falls through to the decode
            // branch.
            if (viewModel.aadharFront.value != null) {
                when {
                    viewModel.aadharFront.value!!.startsWith("https://") -> {
                        if (viewModel.aadharFront.value!!.isNotEmpty()) {
                            val painter = rememberAsyncImagePainter(viewModel.aadharFront.value)
                            // While the URL is still loading, the looping animation is drawn above
                            // the image.
                            if (painter.state is AsyncImagePainter.State.Loading) {
                                val composition by rememberLottieComposition(
                                    spec = LottieCompositionSpec.RawRes(R.raw.loading)
                                )
                                LottieAnimation(
                                    composition = composition,
                                    modifier = Modifier.requiredHeight(100.dp),
                                    iterations = LottieConstants.IterateForever
                                )
                            }
                            Image(
                                painter = painter,
                                contentDescription = null,
                                modifier = Modifier.requiredHeight(130.dp)
                            )
                        }
                    }

                    viewModel.aadharFront.value!!.startsWith("http://") -> {

                    }

                    else -> {
                        // Any other non-empty value is taken as base64 and decoded into a bitmap
                        // for the painter.
                        if (viewModel.aadharFront.value!!.isNotEmpty()) {
                            val painter = rememberAsyncImagePainter(
                                decodeImage(viewModel.aadharFront.value!!)
                            )
                            Image(
                                painter = painter,
                                contentDescription = null,
                                modifier = Modifier.requiredHeight(128.dp)
                            )
                        }
                    }
                }
                Spacer(
                    modifier = Modifier.height(10.dp)
                )
            }

            // Tags the front side before the permission check and the camera.
            Button(onClick = {
                askCameraPermissions(IMAGES.IMAGE_AADHAR_FRONT)

            }, modifier = Modifier
                .background(MaterialTheme.colors.onPrimary)
                .height(45.dp)
                .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
                .wrapContentWidth()
            ) {
                Text(
                    text = getString(R.string.fingpay_ekyc_tf_select_aadhar_front),
                )
            }
        }

        if (viewModel.aadharBackEnabled.value) {
            Spacer(
                modifier = Modifier.height(10.dp)
            )

            if (viewModel.aadharBack.value != null) {
                when {
                    // The back side tells a loadable image from captured base64 by a ".jpg" suffix
                    // rather than by a scheme. Base64 output cannot contain a dot, so a captured
                    // image always takes the decode branch.
                    viewModel.aadharBack.value!!.endsWith(".jpg") -> {
                        if (viewModel.aadharBack.value!!.isNotEmpty()) {
                            val painter = rememberAsyncImagePainter(viewModel.aadharBack.value)
                            if (painter.state is AsyncImagePainter.State.Loading) {
                                val composition by rememberLottieComposition(
                                    spec = LottieCompositionSpec.RawRes(R.raw.loading)
                                )
                                LottieAnimation(
                                    composition = composition,
                                    modifier = Modifier.requiredHeight(100.dp),
                                    iterations = LottieConstants.IterateForever
                                )
                            }
                            Image(
                                painter = painter,
                                contentDescription = null,
                                modifier = Modifier.requiredHeight(128.dp)
                            )
                        }
                    }

                    else -> {
                        if (viewModel.aadharBack.value!!.isNotEmpty()) {
                            val painter = rememberAsyncImagePainter(
                                decodeImage(viewModel.aadharBack.value!!)
                            )
                            Image(
                                painter = painter,
                                contentDescription = null,
                                modifier = Modifier.requiredHeight(128.dp)
                            )
                        }
                    }
                }

            }

            // Same flow as the front button, tagged for the back side.
            Button(onClick = {
                askCameraPermissions(IMAGES.IMAGE_AADHAR_BACK)

            }, modifier = Modifier
                .background(MaterialTheme.colors.onPrimary)
                .height(45.dp)
                .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
                .wrapContentWidth()
            ) {
                Text(
                    text = getString(R.string.fingpay_ekyc_tf_select_aadhar_back),
                )
            }
        }

        Spacer(
            modifier = Modifier.height(10.dp)
        )

        // Uses the uppercase pattern, so lowercase letters typed here are refused.
        TextField(
            value = viewModel.pan.value as String,
            onValueChange = {
                if (it.matches(aadharRegEx)) {
                    viewModel.pan.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_pan_number)) }
        )

        Spacer(
            modifier = Modifier.height(10.dp)
        )

        // hidePinInput is a plain field, not Compose state. It is set on the first composition
        // that sees an empty pin, and it keeps the field drawn after typing starts. If the pin is
        // already non-empty the first time this runs, the field is never shown.
        if ((viewModel.pin.value.toString().isEmpty()) || hidePinInput) {
            hidePinInput = true
            TextField(value = viewModel.pin.value as String,
                onValueChange = { viewModel.pin.value = it},
                modifier = Modifier
                    .fillMaxWidth(), keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ), keyboardActions = KeyboardActions(onDone = {
                    if (checkValidation()) {
                        viewModel.submitKycDetails()
                    }
                }
                ), label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_login_pin)) }
            )
            Spacer(
                modifier = Modifier.height(10.dp)
            )
        }

        // Shown only when the config flag is exactly true, so a missing config hides it; the value
        // is not validated.
        if (EKycApp.getInstance().eKycConfig?.showMatmSerialNumberInput == true) {
            Spacer(
                modifier = Modifier.height(10.dp)
            )
            TextField(
                value = viewModel.matmSerialNumber.value as String,
                onValueChange = {
                        viewModel.matmSerialNumber.value = it
                },
                modifier = Modifier
                    .fillMaxWidth(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done
                ),
                label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_matm_serial_number)) }
            )
        }

        // 82dp equals the bottom button's 50dp height plus 16dp of padding above and below, so the
        // last field can scroll clear of the button.
        Spacer(
            modifier = Modifier.height(82.dp)
        )
    }

    /**
     * Looping animation fixed at 100dp high; it appears once the raw resource has loaded into the
     * composition.
     */
    @Composable
    fun Loading(modifier: Modifier = Modifier) {
        val composition by rememberLottieComposition(
            spec = LottieCompositionSpec.RawRes(
                R.raw.loading
            )
        )
        LottieAnimation(
            composition = composition,
            modifier = modifier.requiredHeight(100.dp),
            iterations = LottieConstants.IterateForever
        )
    }

    @Composable
    fun ShowRdServiceList(viewModel: EKycViewModel) {
        // Labels and package names come from two passes over the same map, so index i of items
        // matches index i of itemKeys as long as the map is unchanged.
        val items = RDServiceManager.mapRDDriverWhitelist.map{
            it.value
        }
        val itemKeys = RDServiceManager.mapRDDriverWhitelist.map{
            it.key
        }
        Column {
            Text("Select RD Service", modifier = Modifier.padding(16.dp), fontSize = 16.sp)

            Spacer(modifier = Modifier
                .height(15.dp)
            )

            LazyColumn(modifier = Modifier.wrapContentHeight()) {
                itemsIndexed(items) { index, item ->
                    Text(
                        text = item,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The package name must be stored before startCaptureFingerPrint,
                                // since the info result reads it to choose the options template.
                                selectedRdPackageName = itemKeys[index]
                                startCaptureFingerPrint()
                            }
                            .padding(16.dp)
                    )
                }
            }
        }
    }

    @Composable
    fun StateSelection(viewModel: EKycViewModel) {
        // Remembered so the menu's open flag survives recomposition; it resets to closed if this
        // composable leaves the composition.
        var expanded by remember { mutableStateOf(false) }
        // The border and background use the default text field colours, so this box matches the
        // TextFields around it.
        val textFieldColors = TextFieldDefaults.textFieldColors()
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(55.dp)
                .border(
                    BorderStroke(
                        1.dp,
                        textFieldColors.indicatorColor(true, false, interactionSource).value
                    ),
                    MaterialTheme.shapes.small.copy(CornerSize(5.dp))
                ),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(55.dp)
                    .clickable {
                        // Tapping anywhere on the row opens the menu.
                        expanded = true
                    }
                    .background(TextFieldDefaults.textFieldColors().backgroundColor(true).value)
                    .padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the chosen state name; picking an item updates it through the view model's
                // state holder.
                Text(
                    text = viewModel.merchantState.value.toString(),
                    modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                    fontSize = 18.sp
                )
                Icon(
                    Icons.Default.KeyboardArrowDown,
                    contentDescription = "",
                )
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = {
                        expanded = false
                    },
                    modifier = Modifier
                        .padding(8.dp)
                        .fillMaxWidth()
                ) {
                    // With no state list from the server, the menu opens empty. Name and id come
                    // from the same State, so they stay matched.
                    viewModel.states.value?.forEach { s ->
                        DropdownMenuItem(
                            onClick = {
                                expanded = false
                                viewModel.merchantState.value = s.state ?: ""
                                viewModel.merchantStateId.value = s.stateId ?: ""
                            }
                        ) {
                            Text(text = s.state.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps each screen in a Scaffold whose top bar shows the config's name and a back icon; the
     * Scaffold's inner padding is ignored, which is what the lint suppression covers.
     */
    @SuppressLint("UnusedMaterialScaffoldPaddingParameter")
    @Composable
    fun Content(defaultContent: @Composable () -> Unit) {
        Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        EKycApp.getInstance().eKycConfig?.name.toString(),
                    )
                },
                modifier = Modifier.clickable { },
                navigationIcon = {
                    IconButton(onClick = {
                        onBackPressed()
                    }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary,
                elevation = 12.dp
            )
        }, content = { _ ->
                defaultContent()
            }
        )
    }

    /**
     * A single OTP field in a scrolling column; the bottom button and the keyboard's Done key both
     * call verifyOtp.
     */
    @Composable
    fun VerifyOtpForm(viewModel: EKycViewModel, context: Context) {
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(16.dp)
                .wrapContentHeight()
                .fillMaxWidth()
        ){
            Text(
                text = context.getString(R.string.fingpay_ekyc_title_enter_otp),
                fontSize = 16.sp
            )
            Spacer(
                modifier = Modifier.height(15.dp)
            )
            // No filter or length cap is applied to the OTP.
            TextField(
                value = viewModel.otp.value as String,
                onValueChange = {
                    viewModel.otp.value = it
                },
                modifier = Modifier
                    .fillMaxWidth(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = {
                    viewModel.verifyOtp()
                }),
                label = { Text(text = context.getString(R.string.fingpay_ekyc_tf_otp)) }
            )
            // Same 82dp clearance as the KYC form, for the verify button laid over this column.
            Spacer(
                modifier = Modifier.height(82.dp)
            )
        }
    }

}
