/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** A message (bulletin) summary; type SM system, PM platform, AM alarm, TM other. */
public class SDKBulletin {
    String id;
    String type;
    String typeDescribe;
    String title;
    boolean checked;
    long createTime;

    public String getId() { return id; }
    public String getType() { return type; }
    public String getTypeDescribe() { return typeDescribe; }
    public String getTitle() { return title; }
    public boolean isChecked() { return checked; }
    public long getCreateTime() { return createTime; }
}
