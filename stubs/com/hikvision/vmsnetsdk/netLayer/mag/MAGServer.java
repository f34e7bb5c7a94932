/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk.netLayer.mag;

/** The media gateway's servers: stream, HTTP file/request, push notify and talk. */
public class MAGServer {
    private final String streamAddr;
    private final int streamPort;
    private final String fileAddr;
    private final int filePort;
    private final String notifyAddr;
    private final int notifyPort;
    private final String talkAddr;
    private final int talkPort;

    public MAGServer(String streamAddr, int streamPort, String fileAddr, int filePort,
            String notifyAddr, int notifyPort, String talkAddr, int talkPort) {
        this.streamAddr = streamAddr;
        this.streamPort = streamPort;
        this.fileAddr = fileAddr;
        this.filePort = filePort;
        this.notifyAddr = notifyAddr;
        this.notifyPort = notifyPort;
        this.talkAddr = talkAddr;
        this.talkPort = talkPort;
    }

    public String getMagStreamSerAddr() { return streamAddr; }
    public int getMagStreamSerPort() { return streamPort; }
    /** The HTTP request head of the gateway, with its scheme when withScheme is true. */
    public String getMagHttpRequestAddrHead(boolean withScheme) {
        return (withScheme ? "http://" : "") + fileAddr + ":" + filePort;
    }
    public String getMagFileSerAddr() { return fileAddr; }
    public int getMagFileSerPort() { return filePort; }
    public String getMagNotifyAddr() { return notifyAddr; }
    public int getMagNotifyPort() { return notifyPort; }
    public String getMagTalkAddr() { return talkAddr; }
    public int getMagTalkPort() { return talkPort; }
}
