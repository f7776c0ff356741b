/*
 * Runs one AEPS transaction chosen by the menu title given to start; that title sets the server's
 * transaction code and whether the amount field shows. Proceed first goes to the TXN 2FA screen
 * when enableTxn2fa is true. That screen's SUCCESS result comes back through onActivityResult and
 * leads on to the device bottom sheet. The chosen device's request2fa is sent as PID_OPTIONS to
 * the RD service capture intent. A good capture is posted with the form fields to the configured
 * domain through Volley under a loading dialog, and the reply becomes a message dialog or the mini
 * statement screen. The request queue is made on first use and stopped on destroy only if it was
 * made.
 */
package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.AepsDeviceList
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity
import com.lordafen.scandata.LoadingDialogFragment
import common.ArgumentKeys
import org.json.JSONObject
import rdparser.SplitXML
import sdk.AepsSdk

/**
 * One AEPS transaction (the menu title names it): the customer's Aadhaar, mobile, bank and amount;
 * the agent's TXN 2FA when the host turns it on; the customer's fingerprint through the device
 * chosen in the bottom sheet; then the server's reply as a receipt dialog or the mini statement.
 */
class ActionActivity : AppCompatActivity(), BankSelectionBottomSheet.DeviceSelectionListener {

    /**
     * A missing extra turns into the text "null", which matches no menu string, so such a screen
     * shows no amount field and sends "BE".
     */
    private val menuTitle: String by lazy { intent.getStringExtra(MENU_TITLE).toString() }
    private val aadhaarNumber: EditText by lazy { findViewById(R.id.aadhaarNumber) }
    private val mobileNumber: EditText by lazy { findViewById(R.id.mobileNumber) }
    private val bankSpinner: Spinner by lazy { findViewById(R.id.bankSpinner) }
    private val amount: EditText by lazy { findViewById(R.id.amount) }

    // Kotlin reads X.Companion of these Java classes as the nested class, not the static instance
    private val authentication: AuthenticateActivity.Companion = AuthenticateActivity.Companion
    private val messageDialogs: MessageDialogFragment.Companion = MessageDialogFragment.Companion

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts; the RD service's capture reply arrives in onCaptureResult.
     */
    private val captureLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onCaptureResult(it) }

    /**
     * Kept as a Lazy so onDestroy can ask isInitialized and not build a queue only to stop it.
     */
    private val requestQueueDelegate = lazy { Volley.newRequestQueue(applicationContext) }
    private val requestQueue by requestQueueDelegate

    companion object {
        private const val MENU_TITLE = "menuTitle"

        fun start(context: Context, menuTitle: String) {
            context.startActivity(Intent(context, ActionActivity::class.java).putExtra(MENU_TITLE, menuTitle))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_action)
        findViewById<TextView>(R.id.titleTextView).text = menuTitle
        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
        // Bank names are listed in the store's order; bankIin relies on that same order to map the
        // selected position back to an IIN.
        bankSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
            AepsSdk.getStore().getBanks().map { it.bankname })
        // Only cash withdrawal and Aadhaar Pay take an amount; every other transaction sends "0".
        if (!withAmount()) {
            amount.visibility = View.GONE
        }
        findViewById<Button>(R.id.proceedButton).setOnClickListener { onProceedClicked() }
    }

    override fun onDestroy() {
        if (requestQueueDelegate.isInitialized()) {
            requestQueue.stop()
        }
        super.onDestroy()
    }

    private fun withAmount() =
        menuTitle == getString(R.string.aeps_menu_withdrawal) || menuTitle == getString(R.string.aeps_menu_aadhar_pay)

    // The server's name for the transaction
    private fun transactionType() = when (menuTitle) {
        // The title is compared with these localized strings, so start must receive one of them
        // exactly; eKYC and any unknown title fall through to "BE".
        getString(R.string.aeps_menu_withdrawal) -> "CW"
        getString(R.string.aeps_menu_aadhar_pay) -> "AP"
        getString(R.string.aeps_menu_mini_statement) -> "MS"
        else -> "BE"
    }

    /**
     * With an empty bank list, getOrNull gives null and toString turns it into the text "null".
     */
    private fun bankIin() = AepsSdk.getStore().getBanks().getOrNull(bankSpinner.selectedItemPosition)?.iin.toString()

    private fun onProceedClicked() {
        // enableTxn2fa is nullable, so an unset value counts as off and goes straight to device
        // selection.
        if (AepsSdk.getStore().getConfiguration().enableTxn2fa == true) {
            // WAPY is Aadhaar Pay's service key, WAP the other AEPS transactions'
            val spKey = if (menuTitle == getString(R.string.aeps_menu_aadhar_pay)) "WAPY" else "WAP"
            // The answer arrives in onActivityResult under ArgumentKeys' request code, not through
            // captureLauncher.
            authentication.startAuthenticationForResult(this, spKey, "TXN", false, bankIin())
        } else {
            selectDevice()
        }
    }

    // AuthenticateActivity answers through startActivityForResult
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an exact "SUCCESS" result under the shared request code continues; "FAILED", a
        // cancel or any other code leaves the form open with no message.
        if (requestCode == ArgumentKeys.instance.requestCode() &&
            data?.getStringExtra(ArgumentKeys.ArgumentKeyNames.instance.resultName()) == "SUCCESS"
        ) {
            selectDevice()
        }
    }

    private fun selectDevice() {
        // A new sheet is made on each call, and it reports the choice back through
        // onDeviceSelected.
        val sheet = BankSelectionBottomSheet.createInstance()
        sheet.setDeviceSelectionListener(this)
        sheet.show(supportFragmentManager, "deviceSelection")
    }

    override fun onDeviceSelected(device: AepsDeviceList) {
        // The device entry's request2fa string from the settings goes unchanged as the PID_OPTIONS
        // extra of the RD capture action.
        captureLauncher.launch(
            Intent(ArgumentKeys.instance.pidOptionsAction()).putExtra("PID_OPTIONS", device.request2fa)
        )
    }

    private fun onCaptureResult(result: ActivityResult) {
        // A cancelled or failed capture returns quietly, and the user can press Proceed again.
        if (result.resultCode != RESULT_OK) {
            return
        }
        val pidData = result.data?.getStringExtra("PID_DATA")
        val captureResponse = SplitXML().splitPidData(pidData)
        // A blank Data element means no PID was captured; the RD service's errInfo is shown when
        // it is present.
        if (captureResponse == null || captureResponse.data.isNullOrBlank()) {
            Snackbar.make(findViewById(android.R.id.content),
                captureResponse?.errInfo ?: "Retry! Capture Failed", Snackbar.LENGTH_LONG).show()
            return
        }
        // The server receives what extractPidData returns for the raw PID_DATA string, not the
        // fields checked above.
        sendTransaction(SplitXML.extractPidData(pidData))
    }

    private fun sendTransaction(rawPid: String) {
        val configuration = AepsSdk.getStore().getConfiguration()
        // The provider's enum name is lowercased for type, and txntype is transactionType's code,
        // e.g. CW for a withdrawal; a null domain or provider becomes the text "null".
        val url = "https://" + configuration.sslPinningConfiguration?.domain +
                "/ws/mobile/v5/aepstransaction?format=json&type=" + configuration.provider.toString().lowercase() +
                "&txntype=" + transactionType()
        val request = JSONObject()
            .put("latitude", "18.5204")
            .put("longitude", "73.8567")
            .put("raw", rawPid)
            .put("aadhaar", aadhaarNumber.text.toString())
            .put("mobile", mobileNumber.text.toString())
            .put("bankiin", bankIin())
            .put("amount", if (withAmount()) amount.text.toString() else "0")
        // The form fields go nested under request, beside the retailer's apiToken.
        val body = JSONObject().put("apiToken", configuration.retailerDetail?.apiToken).put("request", request)

        val loadingDialog = LoadingDialogFragment.factory.newInstance(getString(R.string.aeps_transaction_loading))
        // The dialog is shown before the request is queued and is dismissed in both the success
        // and the error callback.
        loadingDialog.show(supportFragmentManager, "loadingDialog")
        val jsonRequest = JsonObjectRequest(Request.Method.POST, url, body,
            { response ->
                loadingDialog.dismiss()
                showResult(response)
            },
            { error ->
                loadingDialog.dismiss()
                val dialog = messageDialogs.newInstance(error.message ?: "Transaction failed", false, "", "", "OK")
                dialog.setOkButtonListener(object : MessageDialogFragment.OkButtonListener {
                    // OK only closes the dialog, so the filled form stays for another try.
                    override fun onOkButtonClicked() {}
                })
                dialog.show(supportFragmentManager, "displayMessageDialog")
            })
        // A money transfer is never sent twice: no retries
        jsonRequest.retryPolicy = DefaultRetryPolicy(
            AepsSdk.getStore().getSettingResponse().aeps2faapitimeout?.times(1000) ?: DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // The timeout is aeps2faapitimeout seconds, e.g. 60 gives 60000 ms, or Volley's default
        // when the setting is absent; Volley calls back on the main thread, where the dialogs are
        // shown.
        requestQueue.add(jsonRequest)
    }

    private fun showResult(response: JSONObject) {
        // Gson maps the reply by field name, and only statuscode "SUCCESS" counts as success.
        val reply = Gson().fromJson(response.toString(), ProcessAepsResponse::class.java)
        val success = reply.statuscode == "SUCCESS"
        // A successful mini statement opens its own screen with the raw JSON and closes this one.
        if (success && transactionType() == "MS") {
            DisplayMiniStatementActivity.start(this, response.toString())
            finish()
            return
        }
        // For example, status "Done" with balance "1500" shows "Done\nBalance: ₹1500"; a failure
        // shows only the status.
        val message = if (success) reply.status + "\nBalance: ₹" + reply.data.bankAccountBalance else reply.status.toString()
        val dialog = messageDialogs.newInstance(message, success,
            reply.printurl.toString(), reply.pdfurl.toString(), "OK")
        dialog.setOkButtonListener(object : MessageDialogFragment.OkButtonListener {
            override fun onOkButtonClicked() {
                // Only success closes the screen; after a failure the form stays filled for a
                // retry.
                if (success) {
                    finish()
                }
            }
        })
        dialog.show(supportFragmentManager, "displayMessageDialog")
    }
}
