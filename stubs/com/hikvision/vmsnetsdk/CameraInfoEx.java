/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** A camera's full record (getCameraInfoEx); position in the platform's unit, "" when it has none. */
public class CameraInfoEx extends CameraInfo {
    /** User capability that allows PTZ control (1 = live, 2 = playback, 3 = position correction). */
    public static final int USER_CAPABILITY_PTZ_CONTROL = 4;

    int deviceNetId;
    String latitude = "";
    String longitude = "";

    public void setId(String id) { this.id = id; }
    public String getDeviceId() { return deviceId; }
    public int getGroupId() { return groupId; }
    public int getDeviceNetId() { return deviceNetId; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
}
