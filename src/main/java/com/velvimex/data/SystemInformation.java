/*
 * Holds screen width, height, density and the current language. Width, height and density are
 * written through to SharedPreferences on each set and read back from there when the field holds
 * 0. The language is kept only in memory.
 */
package com.velvimex.data;

import android.content.SharedPreferences;

public class SystemInformation
{

//  ------------- For Cache Data Zone
    private SharedPreferences mSharePreferences = null;
    private SharedPreferences.Editor preferencesEditor = null;

//  屏幕宽、高
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    
//  屏幕的密度
    private float mScreenDensity = 1;
    
//  当前系统语言
    private String mLan = "";
    
    
//  ----------------------- Interface Zone -----------------------    
    public SystemInformation(SharedPreferences sp)
    {   	
        if (null != sp)
        {
            mSharePreferences = sp;
            preferencesEditor = sp.edit();
            // Density is loaded here with 1 as the fallback, while width and height are loaded
            // later by their getters.
            mScreenDensity = sp.getFloat("screenDensity", mScreenDensity);
        }
    }
    
//  set Screen Width
    public boolean setScreenWidth(int screenWidth)
    {
    	boolean ret = true;
        // With no editor, because the constructor got null preferences, this returns false and
        // leaves the field unchanged.
        if (null == preferencesEditor)
        {
            ret = false;
        }
        else
        {
            mScreenWidth = screenWidth;
            preferencesEditor.putInt("screenWidth", screenWidth);
            preferencesEditor.commit();
        }

        return ret;
    }
    
//  get Screen Width
    public int getScreenWidth()
    {
        // 0 means not loaded, so the stored value is read. If nothing was stored, the field stays
        // 0 and is read again on each call.
        if (0 == mScreenWidth && mSharePreferences != null)
        {
        	mScreenWidth = mSharePreferences.getInt("screenWidth", 0);
        }
        
        return mScreenWidth;
    }
    
//  set Screen Height
    public boolean setScreenHeight(int srceenHeight)
    {
    	boolean ret = true;
        if (null == preferencesEditor)
        {
            ret = false;
        }
        else
        {
        	mScreenHeight = srceenHeight;
            preferencesEditor.putInt("screenHeight", srceenHeight);
            preferencesEditor.commit();
        }

        return ret;
    }
    
//  get Screen Height
    public int getScreenHeight()
    {
        if (0 == mScreenHeight && mSharePreferences != null)
        {
        	mScreenHeight = mSharePreferences.getInt("screenHeight", 0);
        }
        
        return mScreenHeight;
    }
    
//  set Screen Density
    public boolean setScreenDensity(float screenDensity)
    {
    	boolean ret = true;
        if (null == preferencesEditor)
        {
        	ret = false;
        }
        else
        {
        	mScreenDensity = screenDensity;
        	preferencesEditor.putFloat("screenDensity", mScreenDensity);
            preferencesEditor.commit();
        }

        return ret;
    }
    
//  get Screen Density
    public float getScreenDensity()
    {
        // Density starts at 1 from the constructor, so a reread happens only after a stored or set
        // value of 0.
        if (0 == mScreenDensity && mSharePreferences != null)
        {
        	mScreenDensity = mSharePreferences.getFloat("screenDensity", 0);
        }
        
        return mScreenDensity;
    }

//  set language
	public void setLan(String lanaguage) {
		mLan = lanaguage;
	}
	
//  get language
	public String getLan(){
		return mLan;
	}
}
