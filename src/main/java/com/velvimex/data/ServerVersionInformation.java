/*
 * Holds a ServerVersionInfo in memory and returns it through set and get, while also keeping the
 * SharedPreferences and editor passed to the constructor.
 */
package com.velvimex.data;

import android.content.SharedPreferences;

import com.hikvision.vmsnetsdk.ServerVersionInfo;

public class ServerVersionInformation {
	
	private ServerVersionInfo mServerVersionInformation = null;
	
//  ------------- For Cache Data Zone
    private SharedPreferences mSharePreferences = null;
    private SharedPreferences.Editor preferencesEditor = null;

//  ----------------------- Interface Zone -----------------------    
    public ServerVersionInformation(SharedPreferences sp)
    {   	
        // A null argument leaves both preference fields null.
        if (null != sp)
        {
            mSharePreferences = sp;
            preferencesEditor = sp.edit();
        }
    }
    
    public void setServerVersionInfomation(ServerVersionInfo serverVersionInfo)
    {
    	mServerVersionInformation = serverVersionInfo;
    }
    
    public ServerVersionInfo getSeverVersionInfo()
    {
       // Returns the last value set, or null before any call to the setter.
       return  mServerVersionInformation;
    }
}
