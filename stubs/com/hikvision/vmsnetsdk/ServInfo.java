/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

import com.hikvision.vmsnetsdk.netLayer.mag.MAGServer;

import java.util.List;

/** What a login returns: session, user rights and the platform's servers. */
public class ServInfo {
    /** User capability that allows push messages. */
    public static final int USER_CAPABILITY_PUSH = 7;

    public ServerAddrInfo pushServerInfo;
    public ServerAddrInfo vtduInfo;
    public List<WebAppInfo> webAppList;
    String sessionId;
    String userId;
    MAGServer magServer;
    boolean internet;
    List<Integer> userCapability;
    boolean loginRequestOk;
    boolean webAppDefaultSel;
    boolean tokenVerify;
    boolean newPlatform;
    int appNetId;
    int userAuthority;
    Boolean titleVisable;

    public String getSessionID() { return sessionId; }
    public String getUserID() { return userId; }
    public MAGServer getMagServer() { return magServer; }
    public boolean isInternet() { return internet; }
    public List<Integer> getUserCapability() { return userCapability; }
    /** True once the server answered the login, whatever the answer. */
    public boolean isLoginRequestOk() { return loginRequestOk; }
    public boolean isWebAppDefaultSel() { return webAppDefaultSel; }
    public boolean isTokenVerify() { return tokenVerify; }
    public boolean isNewPlatform() { return newPlatform; }
    public int getAppNetId() { return appNetId; }
    public int getUserAuthority() { return userAuthority; }
    public Boolean isTitleVisable() { return titleVisable; }
}
