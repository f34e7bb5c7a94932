/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** Address and port of a platform server (push gateway, stream server). */
public class ServerAddrInfo {
    String servAddr;
    int servPort;

    public String getServAddr() { return servAddr; }
    public int getServPort() { return servPort; }
}
