/*
 * Binds a list of AepsDeviceList items into RecyclerView rows that show each device's name, and
 * passes the device of a tapped row to a DeviceClickListener. The adapter keeps the list it is
 * given by reference, and getItemCount and onBindViewHolder read that list directly.
 */
package com.lordafen.aepssdk.ui.authenticate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.data.AepsDeviceList;

import resources.R;

import java.util.List;

public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    public final Context context;
    public final List<AepsDeviceList> devices;
    public final DeviceClickListener onDeviceItemClickListener;

    public DeviceListAdapter(
            Context context,
            List<AepsDeviceList> banks,
            DeviceClickListener onDeviceItemClickListener
    ) {
        this.context = context;
        // The constructor parameter named banks is stored as the device list.
        this.devices = banks;
        this.onDeviceItemClickListener = onDeviceItemClickListener;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        AepsDeviceList device = devices.get(position);
        holder.getDeviceName().setText(device.getName());
        // Each bind replaces the row's click listener, so a recycled row reports the device it
        // currently shows, not one it showed before.
        holder.itemView.setOnClickListener(v -> {
            onDeviceItemClickListener.onDeviceSelected(device);
        });
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_device_list_item, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Looks up its views once when the holder is created, so binding does not repeat findViewById
     * calls.
     */
    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView deviceImage;
        public TextView deviceName;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceImage = itemView.findViewById(R.id.deviceImageView);
            deviceName = itemView.findViewById(R.id.deviceNameTextView);
        }

        public final TextView getDeviceName() {
            return deviceName;
        }
    }

    public interface DeviceClickListener {
        void onDeviceSelected(AepsDeviceList device);
    }
}
