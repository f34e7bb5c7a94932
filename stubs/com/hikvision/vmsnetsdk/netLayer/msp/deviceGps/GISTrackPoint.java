/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk.netLayer.msp.deviceGps;

/** One GPS fix of a vehicle: position in the platform's unit, direction in degrees, speed in km/h, time in epoch ms. */
public class GISTrackPoint {
    private final String deviceId;
    private final String latitude;
    private final String longitude;
    private final String direction;
    private final String speed;
    private final String gpsTime;

    public GISTrackPoint(String deviceId, String latitude, String longitude, String direction, String speed, String gpsTime) {
        this.deviceId = deviceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.direction = direction;
        this.speed = speed;
        this.gpsTime = gpsTime;
    }

    public String getDeviceID() { return deviceId; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getDirection() { return direction; }
    public String getSpeed() { return speed; }
    public String getGpsTime() { return gpsTime; }
}
