/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** Unread message counts per type. */
public class SDKUnBullentinCount {
    int totalCount;
    int pmCount;
    int smCount;
    int tmCount;
    int amCount;

    public int getTotalCount() { return totalCount; }
    public int getPmCount() { return pmCount; }
    public int getSmCount() { return smCount; }
    public int getTmCount() { return tmCount; }
    public int getAmCount() { return amCount; }
}
