/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

import java.util.List;

/** A camera with a map position (getGISCameraList); latitude and longitude in 1/360000 degree. */
public class GISCameraInfo {
    String cameraId;
    String name;
    Integer pointType;
    String deviceId;
    String deviceName;
    Integer type;
    boolean online;
    String latitude;
    String longitude;
    List<Integer> userCapability;

    public String getCameraID() { return cameraId; }
    public String getName() { return name; }
    public Integer getPointType() { return pointType; }
    public String getDeviceID() { return deviceId; }
    public String getDeviceName() { return deviceName; }
    public Integer getType() { return type; }
    public boolean isOnline() { return online; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public List<Integer> getUserCapability() { return userCapability; }
}
