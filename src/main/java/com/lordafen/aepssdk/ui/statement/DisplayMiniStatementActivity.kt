/*
 * Shows a mini statement that arrives as a JSON string in the launch intent, lists its entries and
 * closing balance, and offers ways to print or share it. The companion start method puts the JSON
 * under a shared argument key, and onCreate parses it back before any view is filled. The parsed
 * response is kept in one field that the setup step and the URL buttons read later. One button
 * captures the on-screen print area as an image and shares it, while two others open the print and
 * PDF links carried in the response.
 */
package com.lordafen.aepssdk.ui.statement

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.google.gson.Gson

import adapter.StatementAdapter
import common.ArgumentKeys
import res.R
import util.ActionHelper

import java.io.ByteArrayOutputStream

class DisplayMiniStatementActivity : AppCompatActivity() {

    private val close: ImageView by lazy { findViewById(R.id.close) }
    private val headerTextView: TextView by lazy { findViewById(R.id.header_text_view) }
    private val printLayout: ConstraintLayout by lazy { findViewById(R.id.print_layout) }
    private val headerLayout: LinearLayout by lazy { findViewById(R.id.header_layout) }
    private val statementRecyclerView: RecyclerView by lazy { findViewById(R.id.statement_recycler_view) }
    private val statusLayout: LinearLayout by lazy { findViewById(R.id.status_layout) }
    private val closingAmountTextView: TextView by lazy { findViewById(R.id.closing_amount_text_view) }
    private val printButton: Button by lazy { findViewById(R.id.print_button) }
    private val buttonPrint: Button by lazy { findViewById(R.id.button_print) }
    private val buttonPdf: Button by lazy { findViewById(R.id.button_pdf) }
    private lateinit var statementAdapter: StatementAdapter

    /**
     * Set once in loadResponse; setupStatement and the two URL click handlers read it, so it must
     * be loaded before either runs.
     */
    private lateinit var processAepsResponse: ProcessAepsResponse

    companion object {
        /**
         * Expects data to be the JSON form of a ProcessAepsResponse; loadResponse reads it back
         * under the same key.
         */
        fun start(context: Context, data: String) {
            val intent = Intent(context, DisplayMiniStatementActivity::class.java)
                .putExtra(ArgumentKeys.ArgumentKeyNames.instance.processAepsResponseKey(), data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_mini_statement)

        // Must run before setupStatement, which reads the parsed response at once, whereas the
        // print listeners only read it when clicked.
        loadResponse()
        setupPrintListeners()
        setupStatement()
        setupCloseListener()
    }

    private fun onCloseClicked(activity: DisplayMiniStatementActivity, view: View?) {
        activity.finish()
    }

    private fun onPrintButtonClicked(activity: DisplayMiniStatementActivity, view: View?) {
        // Renders the print layout, as it is currently drawn, into a bitmap that shareBitmap then
        // saves and shares.
        val b = activity.captureView(activity.printLayout) as Bitmap
        activity.shareBitmap(b)
    }

    private fun onPrintUrlClicked(activity: DisplayMiniStatementActivity, view: View?) {
        ActionHelper.openUrl(activity, processAepsResponse.printurl)
    }

    private fun onPdfUrlClicked(activity: DisplayMiniStatementActivity, view: View?) {
        ActionHelper.openUrl(activity, processAepsResponse.pdfurl)
    }

    private fun captureView(view: View): Bitmap? {
        // The drawing cache is switched on only for this capture, and the cached image is copied
        // with createBitmap so the returned bitmap stays usable after the cache is switched off
        // again.
        view.isDrawingCacheEnabled = true
        val b: Bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        return b
    }

    private fun loadResponse() {
        val data =
            intent.getStringExtra(ArgumentKeys.ArgumentKeyNames.instance.processAepsResponseKey())
        val gson = Gson()
        // Gson maps the JSON fields onto ProcessAepsResponse by reflection.
        processAepsResponse = gson.fromJson(data, ProcessAepsResponse::class.java)

        Log.d("Sample", "Mini statement response loaded")
    }

    private fun setupCloseListener() {
        close.setOnClickListener { view ->
            onCloseClicked(this, view)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupStatement() {
        val linearLayoutManager = LinearLayoutManager(this)
        val data = processAepsResponse.data
        // Shows the balance prefixed with the rupee sign, so a balance of 1500.00 displays as
        // ₹1500.00.
        closingAmountTextView.text = "₹" + data.bankAccountBalance
        statementAdapter = StatementAdapter(this, data.miniStatement)
        statementRecyclerView.layoutManager = linearLayoutManager
        statementRecyclerView.adapter = statementAdapter
    }

    private fun setupPrintListeners() {

        printButton.setOnClickListener { view ->
            onPrintButtonClicked(this, view)
        }

        buttonPrint.setOnClickListener { view ->
            onPrintUrlClicked(this, view)
        }

        buttonPdf.setOnClickListener { view ->
            onPdfUrlClicked(this, view)
        }
    }

    private fun shareBitmap(bitmap: Bitmap) {
        try {
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // Saves the bitmap into the shared image store under the title AccountStatement and
            // returns a content URI string for the new image.
            val path = MediaStore.Images.Media.insertImage(
                this.contentResolver, bitmap,
                "AccountStatement", null
            )
            val imageUri = Uri.parse(path)
            val share = Intent()
            // Limits the share to one fixed app package and grants it read access to the saved
            // image URI through the flag below.
            share.setPackage("com.whatsapp")
            share.action = Intent.ACTION_SEND
            share.putExtra(Intent.EXTRA_TEXT, "Account Statement")
            share.putExtra(Intent.EXTRA_STREAM, imageUri)
            share.type = "image/*"
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(share, "Share with"))
        } catch (e: Exception) {
            Log.e("Error on sharing", "$e ")
            Toast.makeText(this, "App not Installed", Toast.LENGTH_SHORT).show()
        }
    }

}
