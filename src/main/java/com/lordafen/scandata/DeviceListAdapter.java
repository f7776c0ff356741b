/*
 * Shows a list of RD devices in a RecyclerView, one row per device, with each row's label set to
 * the device's name. Rows are inflated from item_device and held by DeviceViewHolder. On each
 * bind, a click listener captures that row's device and hands it to the listener given at
 * construction, so the host learns which device was tapped. The adapter keeps the list reference
 * it was given rather than copying it, so that list's size and order decide the rows.
 */
package com.lordafen.scandata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rdservice.R;
import rdservice.RdDevice;

public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    /**
     * Read on every bind and count call; later changes made by the owner show up only when the
     * RecyclerView binds rows again.
     */
    public final List<RdDevice> devices;
    public final Context context;
    public final OnDeviceSelectedListener listener;

    public DeviceListAdapter(Context context, List<RdDevice> list, OnDeviceSelectedListener onDeviceSelectedListener) {
        super();
        this.context = context;
        this.devices = list;
        this.listener = onDeviceSelectedListener;
    }

    /**
     * Routes a row tap to the listener, passing the device captured when the row was bound rather
     * than looking it up by position at click time.
     */
    public static final void onItemClick(DeviceListAdapter deviceListAdapter, RdDevice device, View view) {
        deviceListAdapter.listener.onDeviceSelected(device);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder deviceViewHolder, int i) {
        RdDevice device = this.devices.get(i);
        deviceViewHolder.getDeviceName().setText(device.getName());
        // A new listener is set on every bind, replacing the one for the row's previous device, so
        // a recycled row never reports the device it showed before.
        deviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onItemClick(DeviceListAdapter.this, device, view);
            }
        });
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own layout params are applied.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device, viewGroup, false);
        return new DeviceViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {

        public ImageView deviceImage;
        public TextView deviceName;

        public DeviceViewHolder(View view) {
            super(view);
            // Both views are looked up once per holder, so binding a recycled row does not search
            // its view tree again.
            View imageView = view.findViewById(R.id.deviceImageView);
            this.deviceImage = (ImageView) imageView;
            View nameView = view.findViewById(R.id.deviceNameTextView);
            this.deviceName = (TextView) nameView;
        }

        public final TextView getDeviceName() {
            return this.deviceName;
        }
    }

    /**
     * Implemented by the host activity, which receives the device of the tapped row.
     */
    public static interface OnDeviceSelectedListener {
        public void onDeviceSelected(RdDevice device);
    }
}
