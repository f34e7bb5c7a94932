/*
 * Plain holder for a server address and a session id, each starting as "" rather than null.
 */
package com.velvimex.data;

public class SessionInfo
{
	// 业务服务器地址
    private String mServerAddress = "";
    private String mSessionId = "";
    
    public String getServerAddress()
    {
        return mServerAddress;
    }
    
    public void setServerAddress(String mServerAddress)
    {
        this.mServerAddress = mServerAddress;
    }
    
    public String getSessionId()
    {
        return mSessionId;
    }
    
    public void setSessionId(String mSessionId)
    {
        this.mSessionId = mSessionId;
    } 
}
