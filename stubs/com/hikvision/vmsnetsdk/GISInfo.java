/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** Map settings as the old platform gives them: map type and centre in 1/360000 degree. */
public class GISInfo {
    int mapType;
    double initLat;
    double initLng;

    public int getMapType() { return mapType; }
    public double getInitLat() { return initLat; }
    public double getInitLng() { return initLng; }
}
