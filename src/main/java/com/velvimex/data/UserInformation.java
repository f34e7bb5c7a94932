/*
 * Keeps login and app settings in SharedPreferences and mirrors many of them in fields. Each
 * setter writes through the single editor made in the constructor and commits. When the
 * constructor gets null, setters that touch preferences do nothing and return false or nothing,
 * and getters fall back to field or default values. Some getters cache: they read preferences only
 * while the field still holds its initial null, false or empty value. Others read on every call.
 * The SDKGISInitInfo object lives only in memory.
 */
package com.velvimex.data;

import android.content.SharedPreferences;

import com.hikvision.vmsnetsdk.SDKGISInitInfo;

/**
 * 
 * @ClassName: UserInformation
 * @Description: 记录用户信息的实体类
 */
public class UserInformation {

    private SharedPreferences mSharePreferences = null;

    /**
     * One editor is shared by all setters; each setter calls commit() right after its put.
     */
    private SharedPreferences.Editor preferencesEditor = null;

    private String mUserName = null;

    /**
     * Same default as the one getStreamType passes to getInt.
     */
    private int mBitStreamType = 2;

    private String mPassword = null;

    private String mSeverIp = null;

    private boolean mRememberMark = false;

    private boolean mLiveState = false;
    // 是否记住登录
    private boolean mRememberAutoLogin = false;
    // 是否第一次启动
    private boolean mIsFirstStart = false;

    /*
     * 是否记住了用户名
     */
    private boolean mIsRememberUserName = false;

    /**
     * Starts as an empty string rather than null, because getSessionId calls equals on it.
     */
    private String mSessionId = "";

    private SDKGISInitInfo mSDKGISInitInfo = null;

    public UserInformation(SharedPreferences sp) {
        // With a null argument, both mSharePreferences and preferencesEditor stay null, which
        // every preference-backed method checks first.
        if (null != sp) {
            mSharePreferences = sp;
            preferencesEditor = mSharePreferences.edit();
        }

        mSDKGISInitInfo = new SDKGISInitInfo();
    }

    /**
     * 
     * @Title: setStreamType
     * @Description: 设置码流类型
     * @param streamType
     */
    public void setStreamType(int streamType) {
        if (null == preferencesEditor) {
            return;
        }
        // The field is updated only when the value can also be stored.
        mBitStreamType = streamType;
        preferencesEditor.putInt("bitStreamType", streamType);
        preferencesEditor.commit();
    }

    /**
     * 
     * @Title: getStreamType
     * @Description: 获得码流类型
     * @return int
     */
    public int getStreamType() {
        if (null == mSharePreferences) {
            return mBitStreamType;
        }
        // Reads the stored value on every call, so the field always tracks the preference.
        mBitStreamType = mSharePreferences.getInt("bitStreamType", 2);
        return mBitStreamType;
    }

    public boolean setUserName(String userName) {
        if (null == preferencesEditor) {
            return false;
        }
        mUserName = userName;
        preferencesEditor.putString("username", userName);
        preferencesEditor.commit();
        return true;
    }

    public String getUserName() {
        // Loaded once. A missing key yields "", which is non-null, so later calls return the
        // cached value without rereading.
        if (null == mUserName && null != mSharePreferences) {
            mUserName = mSharePreferences.getString("username", "");
        }
        return mUserName;
    }

    public boolean setPassword(String password) {
        if (null == preferencesEditor) {
            return false;
        }
        mPassword = password;
        preferencesEditor.putString("password", password);
        preferencesEditor.commit();
        return true;
    }

    public String getPassword() {
        if (null == mPassword && null != mSharePreferences) {
            mPassword = mSharePreferences.getString("password", "");
        }
        return mPassword;
    }

    public boolean setServerAddress(String serverAddress) {
        if (null == preferencesEditor) {
            return false;
        }
        mSeverIp = serverAddress;
        preferencesEditor.putString("serverip", serverAddress);
        preferencesEditor.commit();
        return true;
    }

    public String getServerAddress() {
        if (null == mSeverIp && null != mSharePreferences) {
            mSeverIp = mSharePreferences.getString("serverip", "");
        }
        return mSeverIp;
    }

    public String getDeviceId() {
        return null == mSharePreferences ? "" : mSharePreferences.getString(
                "deviceid", "");
    }

    public void setDeviceId(String deviceId) {
        if (null == preferencesEditor) {
            return;
        }
        preferencesEditor.putString("deviceid", deviceId);
        preferencesEditor.commit();
    }

    public boolean getLiveState() {
        // Only true is cached; while the field is false, every call rereads the preference.
        if (!mLiveState && null != mSharePreferences) {
            mLiveState = mSharePreferences.getBoolean("live_state", false);
        }
        return mLiveState;
    }

    public boolean setLiveState(boolean livestate) {
        if (null == preferencesEditor) {
            return false;
        }
        mLiveState = livestate;
        preferencesEditor.putBoolean("live_state", livestate);
        preferencesEditor.commit();
        return true;
    }

    public boolean setRememberPassword(boolean rememberMark) {
        if (null == preferencesEditor) {
            return false;
        }
        mRememberMark = rememberMark;
        preferencesEditor.putBoolean("rememberUserInfo", rememberMark);
        preferencesEditor.commit();
        return true;
    }

    public boolean getRememberPassword() {
        // Same caching as getLiveState: a stored true is latched, a false is reread each time.
        if (!mRememberMark && null != mSharePreferences) {
            mRememberMark = mSharePreferences
                    .getBoolean("rememberUserInfo", false);
        }
        return mRememberMark;
    }

    /**
     * @Description: 是否记住登录
     */
    public boolean setRememberAutoLogin(boolean rememberAutoLogin) {
        if (null == preferencesEditor) {
            return false;
        }
        this.mRememberAutoLogin = rememberAutoLogin;
        preferencesEditor.putBoolean("rememberAutoInfo", rememberAutoLogin);
        preferencesEditor.commit();
        return true;
    }

    public boolean getRememberAutoLogin() {
        // Same true-only caching as the other boolean getters.
        if (!mRememberAutoLogin && null != mSharePreferences) {
            mRememberAutoLogin = mSharePreferences.getBoolean(
                    "rememberAutoInfo", false);
        }
        return mRememberAutoLogin;
    }

    /**
     * @Description: 程序是否第一次启动
     */
    public boolean setIsFirstStart(boolean firstStart) {
        if (null == preferencesEditor) {
            return false;
        }
        this.mIsFirstStart = firstStart;
        preferencesEditor.putBoolean("firststart", firstStart);
        preferencesEditor.commit();
        return true;
    }

    public boolean getIsFirstStart() {
        if (null == mSharePreferences) {
            return false;
        }

        // The default is true, so a key that was never written counts as a first start until
        // setIsFirstStart(false) is called. Without preferences the result is false.
        mIsFirstStart = mSharePreferences.getBoolean("firststart", true);
        return mIsFirstStart;
    }

    /**
     * @Title: setRememberUserName
     * @Description: 是否记住用户名
     * @param isRememberUserName
     * @return boolean
     */
    public boolean setRememberUserName(boolean isRememberUserName) {
        if (null == preferencesEditor) {
            return false;
        }
        this.mIsRememberUserName = isRememberUserName;
        preferencesEditor.putBoolean("is_remember_username",
                isRememberUserName);
        preferencesEditor.commit();
        return true;
    }

    public boolean getRememberUserName() {
        if (null == mSharePreferences) {
            return false;
        }

        // Reread on every call, unlike the cached getters above.
        mIsRememberUserName = mSharePreferences.getBoolean(
                "is_remember_username", false);
        return mIsRememberUserName;
    }

    public boolean setSessionId(String sessionId) {
        if (null == preferencesEditor) {
            return false;
        }
        mSessionId = sessionId;
        preferencesEditor.putString(("session_id"), mSessionId);
        preferencesEditor.commit();
        return true;
    }

    public String getSessionId() {
        // An empty string means the id has not been loaded yet, so an empty stored id is reread on
        // each call.
        if (mSessionId.equals("") && null != mSharePreferences) {
            mSessionId = mSharePreferences.getString("session_id", "");
        }
        return mSessionId;
    }

    public void setGisInitInfo(SDKGISInitInfo mSdkgisInitInfo) {
        // Kept in memory only and not written to preferences.
        this.mSDKGISInitInfo = mSdkgisInitInfo;
    }

    public SDKGISInitInfo getGISInitInfo() {
        return this.mSDKGISInitInfo;
    }

    public boolean isLogined() {
        // No field backs this flag; it is read from preferences on every call.
        return null == mSharePreferences ? false : mSharePreferences
                .getBoolean("is_logined", false);

    }

    public void setLogined(boolean isLogined) {
        if (null == preferencesEditor) {
            return;
        }
        preferencesEditor.putBoolean("is_logined", isLogined);
        preferencesEditor.commit();
    }

    public boolean isNewPlatform() {
        return null == mSharePreferences ? false : mSharePreferences
                .getBoolean("is_new_platform", false);
    }

    public void setIsNewPlatform(boolean isNew) {
        if (null == preferencesEditor) {
            return;
        }
        preferencesEditor.putBoolean("is_new_platform", isNew);
        preferencesEditor.commit();
    }

    /**
     * @Description: 第三方设备唯一标识ID
     * @return String
     */
    public String getMacAddress() {
        return null == mSharePreferences ? "" : mSharePreferences.getString(
                "mac_addr", "");
    }

    public void setMacAddress(String macAdress) {
        if (null == preferencesEditor) {
            return;
        }
        preferencesEditor.putString("mac_addr", macAdress);
        preferencesEditor.commit();
    }

    public void setIsMessagePush(boolean isPushOpen) {
        if (null == preferencesEditor) {
            return;
        }
        preferencesEditor.putBoolean("is_message_push", isPushOpen);
        preferencesEditor.commit();
    }

    public boolean getIsMessagePush() {
        // Defaults to true when the key was never written, but is false when there are no
        // preferences.
        return null == mSharePreferences ? false : mSharePreferences
                .getBoolean("is_message_push", true);
    }
}
