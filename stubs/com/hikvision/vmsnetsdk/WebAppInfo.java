/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** A web application the platform offers. */
public class WebAppInfo {
    String appName;
    String appLinkUrl;

    public String getAppName() { return appName; }
    public String getAppLinkUrl() { return appLinkUrl; }
}
