/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

public class ControlUnitInfo {
    int controlUnitId;
    String name;

    public int getControlUnitID() { return controlUnitId; }
    public String getName() { return name; }
}
