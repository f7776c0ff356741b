/*
 * Shows a bottom sheet listing the AEPS devices from the stored setting response and reports the
 * tapped device to a listener supplied by the caller. onCreateView inflates the layout and binds
 * the views. onViewCreated then fills the RecyclerView, wires the close button and opens the sheet
 * at full height. A tap arrives from DeviceListAdapter through onDeviceSelected, which dismisses
 * the sheet and forwards the device, so setDeviceSelectionListener must be called before any tap
 * can arrive.
 */
package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.os.Bundle
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.data.AepsDeviceList
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.ui.authenticate.DeviceListAdapter
import sdk.AepsSdk

class BankSelectionBottomSheet : BottomSheetDialogFragment(), DeviceListAdapter.DeviceClickListener {

    lateinit var root: View
    lateinit var bankSelectionBottomSheet: LinearLayout
    lateinit var close: ImageView
    lateinit var bankRecyclerView: RecyclerView

    lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    lateinit var deviceAdapter: DeviceListAdapter
    /**
     * Assigned only through setDeviceSelectionListener; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onDeviceSelectionLister: DeviceSelectionListener

    companion object {
        fun createInstance(): BankSelectionBottomSheet {
            return BankSelectionBottomSheet()
        }
    }

    /**
     * Called by DeviceListAdapter, which receives this sheet as its click listener in
     * setupBankList.
     */
    override fun onDeviceSelected(device: AepsDeviceList) {
        dismiss()
        onDeviceSelectionLister.onDeviceSelected(device)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = layoutInflater.inflate(R.layout.bottom_sheet_bank_selection, container, false)
        init(root)

        return root
    }

    private fun init(rootView: View) {
        bankSelectionBottomSheet = rootView.findViewById(R.id.bankSelectionBottomSheet)
        close = rootView.findViewById(R.id.close)
        bankRecyclerView = rootView.findViewById(R.id.bankRecyclerView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBankList()
        close.setOnClickListener {
            onCloseClicked(view = it)
        }
        // BottomSheetBehavior.from throws IllegalArgumentException unless bankSelectionBottomSheet
        // is a child of a CoordinatorLayout that carries a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(bankSelectionBottomSheet)
        // Open fully expanded, peeking at the whole screen height
        bottomSheetBehavior.peekHeight = getScreenHeight()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Uses Resources.getSystem(), so the height comes from the device display metrics rather than
     * from this fragment's own resources.
     */
    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    fun setDeviceSelectionListener(onDeviceSelectionLister: DeviceSelectionListener) {
        this.onDeviceSelectionLister = onDeviceSelectionLister
    }

    /**
     * The setting response must already be in the AepsSdk store, as SplashActivity puts it there
     * before opening MainActivity. The fragment must also be attached, since the cast of context
     * fails while context is null.
     */
    fun setupBankList() {
        val configuration = AepsSdk.getStore().getSettingResponse()
        val layoutManager = LinearLayoutManager(context)
        val ctx = context as Context
        val bankList = configuration.aepsdevicelist
        deviceAdapter = DeviceListAdapter(ctx, bankList, this@BankSelectionBottomSheet)
        bankRecyclerView.layoutManager = layoutManager
        bankRecyclerView.adapter = deviceAdapter
    }

    interface DeviceSelectionListener {
        fun onDeviceSelected(device: AepsDeviceList)
    }
}
