/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** An alarm message: camera, picture path on the media gateway's file server, position in the platform's unit. */
public class SDKAlarmBulletinDetail extends SDKBulletinDetail {
    String cameraId;
    String pictureUrl;
    double latitude;
    double longitude;

    public String getCameraID() { return cameraId; }
    public String getPictureUrl() { return pictureUrl; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
