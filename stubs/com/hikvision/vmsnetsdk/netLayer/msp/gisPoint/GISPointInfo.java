/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk.netLayer.msp.gisPoint;

import java.util.List;

/** A point on the map: point type 1 camera, 2 alarm input, 3 alarm output, 5 phone, 6 vehicle; position in the platform's unit. */
public class GISPointInfo {
    private final String objectId;
    private final String objectName;
    private final Integer pointType;
    private final String deviceId;
    private final String deviceName;
    private final Integer monitorType;
    private final boolean online;
    private final String latitude;
    private final String longitude;
    private final List<Integer> userCapability;

    public GISPointInfo(String objectId, String objectName, Integer pointType, String deviceId, String deviceName,
            Integer monitorType, boolean online, String latitude, String longitude, List<Integer> userCapability) {
        this.objectId = objectId;
        this.objectName = objectName;
        this.pointType = pointType;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.monitorType = monitorType;
        this.online = online;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userCapability = userCapability;
    }

    public String getObjectId() { return objectId; }
    public String getObjectName() { return objectName; }
    public Integer getPointType() { return pointType; }
    public String getDeviceID() { return deviceId; }
    public String getDeviceName() { return deviceName; }
    public Integer getMonitorType() { return monitorType; }
    public boolean isOnline() { return online; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public List<Integer> getUserCapability() { return userCapability; }
}
