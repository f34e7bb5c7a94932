/*
 * Wraps a ServInfo and exposes its session id, video stream server address and user id as strings,
 * returning "" while no info has been set. When built from SharedPreferences, setServiceInfo also
 * writes the push server address, push server port and session id there. The Context constructor
 * keeps no editor, so with it nothing is written.
 */
package com.velvimex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.hikvision.vmsnetsdk.ServInfo;

public class ServiceInfo
{

    private ServInfo mServiceInfo = null;

    private final String NULL_STRING = "";

    // ------------- For Cache Data Zone
    private SharedPreferences.Editor preferencesEditor = null;

    public ServiceInfo(Context context)
    {

    }

    public ServiceInfo(SharedPreferences sp)
    {
        if (null != sp)
        {
            preferencesEditor = sp.edit();
        }
    }

    /**
     * When an editor exists, serviceInfo and its pushServerInfo must be non-null. commit writes
     * synchronously before returning.
     */
    public void setServiceInfo(ServInfo serviceInfo)
    {
        mServiceInfo = serviceInfo;

        // 缓存业务服务器信息
        if (null != preferencesEditor)
        {
            preferencesEditor.putString("push_server_ip",
                    serviceInfo.pushServerInfo.getServAddr());
            preferencesEditor.putInt("push_server_port",
                    serviceInfo.pushServerInfo.getServPort());
            preferencesEditor.putString("session_id", serviceInfo.getSessionID());
            preferencesEditor.commit();
        }
    }

    public ServInfo getServiceInfo()
    {
        return mServiceInfo;
    }

    public String getSessionID()
    {
        String sessionID = NULL_STRING;
        if (null == mServiceInfo)
        {
        	// Logs and returns "" when no info has been set.
        	Log.e("ServiceInfo", "mServiceInfo is " + mServiceInfo);
        }
        else
        {
            sessionID = mServiceInfo.getSessionID();
        }

        return sessionID;
    }

    public String getVideoStreamServiceAddr()
    {
        String videoStreamServiceAddr = NULL_STRING;
        if (null == mServiceInfo)
        {
            // Do nothing
        }
        else
        {
            // vtduInfo must be non-null once info is set; a null address is turned into "".
            videoStreamServiceAddr = mServiceInfo.vtduInfo.getServAddr();
            if (null == videoStreamServiceAddr || videoStreamServiceAddr.equals(""))
            {
                videoStreamServiceAddr = NULL_STRING;
            }
        }

        return videoStreamServiceAddr;
    }

    public String getUserID()
    {
        String userID = NULL_STRING;
        if (null != mServiceInfo)
        {
            userID = mServiceInfo.getUserID();
            // A null user id is turned into "".
            if (null == userID || userID.equals(""))
            {
                userID = NULL_STRING;
            }
        }

        return userID;
    }

}
