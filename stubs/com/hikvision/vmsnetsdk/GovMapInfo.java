/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** The platform's own map service (new platform): service URL and initial extent. */
public class GovMapInfo {
    String mapUrl;
    InitRange initRange;

    public String getMapUrl() { return mapUrl; }
    public InitRange getInitRange() { return initRange; }
}
