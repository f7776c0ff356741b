package com.lordafen.scandata;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import rdservice.RdDevice;

// Type token for parsing the device list passed in the launching intent
public final class DeviceListTypeToken extends TypeToken<ArrayList<RdDevice>> {
}
