/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

import java.util.ArrayList;
import java.util.List;

/** Result of queryCameraRecord. */
public class RecordInfo {
    public List<RecordSegment> recSegmentList = new ArrayList<RecordSegment>();
    public int segmentCount;
    public String segmentListPlayUrl;
}
