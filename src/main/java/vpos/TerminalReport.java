package vpos;

/**
 * Terminal description put together by DeviceConfig.buildConfig.
 */
public class TerminalReport {
    public String brand, model, terminalSn, deviceUid, appKey, time, deviceId, hardwareId, terminalType, merchantId, extraInfo;
    public boolean debugMode;

    public void setBrand(String brand) { this.brand = brand; }
    public void setModel(String model) { this.model = model; }
    public void setTerminalSn(String terminalSn) { this.terminalSn = terminalSn; }
    public void setDeviceUid(String deviceUid) { this.deviceUid = deviceUid; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setTime(String time) { this.time = time; }
    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public void setTerminalType(String terminalType) { this.terminalType = terminalType; }
    public void setMerchantId(String merchantId) { this.merchantId = merchantId; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
}
