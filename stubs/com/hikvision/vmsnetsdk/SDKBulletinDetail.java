/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** A message with its text. */
public class SDKBulletinDetail extends SDKBulletin {
    String content;

    public String getContent() { return content; }
}
