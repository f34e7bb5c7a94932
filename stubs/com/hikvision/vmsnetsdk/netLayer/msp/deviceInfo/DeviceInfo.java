/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo;

/** An encoding device (NVR, DVR, encoder) and the credentials to pull its streams. */
public class DeviceInfo {
    private String deviceName;
    private String loginName;
    private String loginPsw;
    private String supplier;
    private String deviceType;
    private String indexCode;

    public void set(String deviceName, String supplier, String deviceType, String indexCode) {
        this.deviceName = deviceName;
        this.supplier = supplier;
        this.deviceType = deviceType;
        this.indexCode = indexCode;
    }

    public void setLoginName(String loginName) { this.loginName = loginName; }
    public void setLoginPsw(String loginPsw) { this.loginPsw = loginPsw; }
    public String getLoginName() { return loginName; }
    public String getLoginPsw() { return loginPsw; }
    public String getDeviceName() { return deviceName; }
    public String getSupplier() { return supplier; }
    public String getDeviceType() { return deviceType; }
    public String getIndexCode() { return indexCode; }
}
