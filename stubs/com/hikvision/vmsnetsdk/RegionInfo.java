/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

public class RegionInfo {
    int regionId;
    String name;

    public int getRegionID() { return regionId; }
    public String getName() { return name; }
}
