/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

import java.util.List;

/** A camera as the tree lists give it. */
public class CameraInfo {
    String id;
    String name;
    Integer type;
    boolean ptzControl;
    boolean online;
    String deviceId;
    List<Integer> recordPos;
    List<Integer> userCapability;
    String acsIP;
    int acsPort;
    int cascadeFlag;
    int collectedFlag;
    int groupId;
    int channelNo;

    public String getId() { return id; }
    public String getName() { return name; }
    public Integer getType() { return type; }
    public boolean isPTZControl() { return ptzControl; }
    public boolean isOnline() { return online; }
    public String getDeviceID() { return deviceId; }
    public List<Integer> getRecordPos() { return recordPos; }
    public List<Integer> getUserCapability() { return userCapability; }
    public String getAcsIP() { return acsIP; }
    public int getAcsPort() { return acsPort; }
    public int getCascadeFlag() { return cascadeFlag; }
    public int getCollectedFlag() { return collectedFlag; }
    public int getGroupID() { return groupId; }
    public int getChannelNo() { return channelNo; }
}
