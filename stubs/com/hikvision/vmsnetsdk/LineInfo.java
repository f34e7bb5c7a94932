/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** A network line the user may log in through. */
public class LineInfo {
    public int lineID;
    public String lineName;
}
