/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk.netLayer.msp.deviceGps;

import java.util.ArrayList;
import java.util.List;

/** One page of a GPS track: the points, how many the span holds and how many came back. */
public class GpsTrackListInfo {
    private List<GISTrackPoint> gpsTrackList = new ArrayList<GISTrackPoint>();
    private int totalNum;
    private int realBackNum;

    public void set(List<GISTrackPoint> gpsTrackList, int totalNum) {
        this.gpsTrackList = gpsTrackList;
        this.totalNum = totalNum;
        this.realBackNum = gpsTrackList.size();
    }

    public List<GISTrackPoint> getGpsTrackList() { return gpsTrackList; }
    public int getTotalNum() { return totalNum; }
    public int getRealBackNum() { return realBackNum; }
}
