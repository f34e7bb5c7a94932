/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** One recorded span; record type 1 timed, 2 alarm, 4 motion, 16 manual. */
public class RecordSegment {
    String playUrl;
    ABS_TIME startTime;
    ABS_TIME endTime;
    int recordType;

    public String getPlayUrl() { return playUrl; }
    public ABS_TIME getStartTime() { return startTime; }
    public ABS_TIME getEndTime() { return endTime; }
    public int getRecordType() { return recordType; }
}
