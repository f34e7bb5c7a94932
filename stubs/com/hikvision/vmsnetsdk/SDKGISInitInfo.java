/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** Map settings filled by getGISInitInfo: map type (3 tile map, 4 web map, other = street map engine). */
public class SDKGISInitInfo {
    public GISInfo sdkGIS;
    GovMapInfo govMap;
    int mapType;

    public GovMapInfo getGovMap() { return govMap; }
    public int getMapType() { return mapType; }
}
