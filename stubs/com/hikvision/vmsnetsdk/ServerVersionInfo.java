/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** The platform's version, from the data file. */
public class ServerVersionInfo {
    public String version = VMSNetSDK.getInstance().serverVersion();
}
