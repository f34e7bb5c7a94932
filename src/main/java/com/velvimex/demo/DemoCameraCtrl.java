/*
 * Wraps a single VMSNetSDK session behind a lazily created singleton. The constructor fixes the
 * connection settings and a ServInfo that login fills, and every later request reads the session
 * id from that ServInfo. Callers log in first, then either fetch the configured region's camera
 * list, converted into serializable DemoCamera values, or ask getLiveInfo for a camera's device
 * credentials and live stream URL. getLiveInfo logs in again and retries when the SDK reports an
 * expired session. Each method returns a boolean and writes its data into containers the caller
 * supplies.
 */
package com.velvimex.demo;

import android.content.Context;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DemoCameraCtrl {
    private static final String TAG = "VideoDemoCtrl";
    
    /**
     * Created by the first getInstance call; only that caller's Context is used, for the
     * SystemUtils.getPhoneMac lookup in the constructor.
     */
    private static DemoCameraCtrl demoCameraCtrl;
    
    private String servAddr;
    
    private String userName;
    
    private String password;
    
    private int lineID;
    
    private int regionID;
    
    private VMSNetSDK vmsNetSDK;
    
    private String nacAddr;

    /**
     * Filled by login and read for its session id by every later request, so the same object must
     * be kept across calls.
     */
    private ServInfo servInfo;
    
    private DemoCameraCtrl(Context context) {
        vmsNetSDK = VMSNetSDK.getInstance();
        
        servAddr = "203.0.113.10:85";
        userName = "admin";
        password = "YOUR_PASSWORD";
        lineID = 5;
        regionID = 1;
        
        nacAddr = SystemUtils.getPhoneMac(context);
        servInfo = new ServInfo();
    }
    
    public static DemoCameraCtrl getInstance(Context context) {
        if (demoCameraCtrl == null) {
            demoCameraCtrl = new DemoCameraCtrl(context);
        }
        
        return demoCameraCtrl;
    }
    
    public boolean loginDemoPlatform() {
        // Writes the server's session data into servInfo; calling it again replaces the session,
        // which getLiveInfo relies on after a session error.
        return vmsNetSDK.login(servAddr, userName, password, lineID, nacAddr, servInfo);
    }
    
    public boolean logoutDemoPlatform() {
        return vmsNetSDK.logout(servAddr, servInfo.getSessionID(), "");
    }
    
    /**
     * Appends to the caller's list without clearing it, so entries already in a non-empty list
     * stay. Returns false for a null list, a failed SDK call or an empty result.
     */
    public boolean getCameraList(LinkedList<DemoCamera> demoList) {
        boolean result = true;
        
        if (demoList == null) {
            CLog.e(TAG, "getCameraList fail, demoList == null");
            result = false;
        } else {
            List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
            
            boolean ret = vmsNetSDK.getCameraListFromRegion(servAddr, servInfo.getSessionID(),
                    regionID, 5, 1, cameraList);
            if (!ret) {
                // The SDK's last error code is logged to tell failure causes apart, since the
                // boolean result carries none.
                CLog.e(TAG, "getCameraList fail, getCameraListFromRegion fail, errorCode:"
                        + vmsNetSDK.getLastErrorCode());
                result = false;
            } else {
                // convertData returns false for an empty camera list, so a region with no cameras
                // is reported as a failure, not as an empty success.
                if (!convertData(cameraList, demoList)) {
                    CLog.e(TAG, "getCameraList fail, convertData fail");
                    result = false;
                }
            }
        }
        
        return result;
    }
    
    private boolean convertData(List<CameraInfo> cameraList, LinkedList<DemoCamera> demoList) {
        // Returns false when there is nothing to convert; otherwise each CameraInfo becomes one
        // DemoCamera, appended to demoList in the same order.
        boolean result = false;
        
        if (cameraList == null || cameraList.isEmpty() || demoList == null) {
            return result;
        }
        
        for (CameraInfo cameraInfo : cameraList) {
            DemoCamera demoCamera = new DemoCamera();
            demoCamera.copy(cameraInfo);
            demoList.add(demoCamera);
        }
        
        return true;
    }

    /**
     * Fills liveInf with the device login name and password from getDeviceInfo and the first URL
     * from getRealPlayURL. Returns true only if both requests succeed; when the URL request fails,
     * liveInf can still hold the device credentials.
     */
    public boolean getLiveInfo(final DemoCamera demoCamera, final LiveInf liveInf) {
        boolean result = true;
        
        if (demoCamera == null) {
            CLog.e(TAG, "getLiveUrl fail, cameraId == null");
            result = false;
        } else if (liveInf == null) {
            CLog.e(TAG, "getLiveUrl fail, liveInf == null");
            result = false;
        } else {
            // retry after re-login while the session id is invalid (error 162)
            while (true) {
                DeviceInfo deviceInfo = new DeviceInfo();
                boolean ret = vmsNetSDK.getDeviceInfo(servAddr, servInfo.getSessionID(),
                        demoCamera.getDeviceId(), deviceInfo);
                if (!ret) {
                
                    int errorCode = vmsNetSDK.getLastErrorCode();
                
                    // Only this error leads to a retry; after a successful login the loop starts
                    // over with a fresh DeviceInfo and the new session id from servInfo. Any other
                    // error, or a failed login, ends with false.
                    if (errorCode == 162) {
                        ret = loginDemoPlatform();
                        
                        if (!ret) {
                            CLog.e(TAG, "getLiveUrl fail, loginDemoPlatform fail");
                            result = false;
                            break;
                        } else {
                            continue;
                        }
                    }
                    CLog.e(TAG, "getLiveUrl fail, not SessionId error, errorCode:" + errorCode);
                    result = false;
                    break;
                }

                CLog.d(TAG, "deviceInfo.userName:" + deviceInfo.getLoginName());

                liveInf.deviceName = deviceInfo.getLoginName();
                liveInf.devicePsw = deviceInfo.getLoginPsw();

                RealPlayURL realPlayURL = new RealPlayURL();
                ret = vmsNetSDK.getRealPlayURL(servAddr, servInfo.getSessionID(),
                        demoCamera.getId(), 1, realPlayURL);
                if (!ret) {

                    CLog.e(TAG, "getLiveUrl fail, getRealPlayURL fail, errorCode:"
                            + vmsNetSDK.getLastErrorCode());
                    result = false;
                } else {

                    liveInf.rtspUrl = realPlayURL.getUrl1();
                    CLog.e(TAG, "getLiveUrl success");
                }
                // Leaves the loop after one URL attempt whatever its outcome, so only the device
                // info request is ever retried.
                break;
            }
        }
        return result;
    }
    
    /**
     * Serializable snapshot of the CameraInfo fields the UI needs, so it can pass between
     * activities as an Intent extra under DEMO_CAMERA.
     */
    public static class DemoCamera implements Serializable {
        public static final String DEMO_CAMERA = "demo_camera";
        
        private static final long serialVersionUID = 1L;
        
        private String id;
        
        private String name;

        private int type;
        
        private boolean isOnline;
        
        private String deviceId;
        
        public void copy(CameraInfo cameraInfo) {
            // A null CameraInfo leaves every field at its default: null strings, type 0 and not
            // online.
            if (cameraInfo != null) {
                this.id = cameraInfo.getId();
                this.name = cameraInfo.getName();
                this.type = cameraInfo.getType();
                this.isOnline = cameraInfo.isOnline();
                this.deviceId = cameraInfo.getDeviceID();
            }
        }
        public String getId() {
            return id;
        }
        
        public void setId(String id) {
            this.id = id;
        }
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public int getType() {
            return type;
        }
        
        public void setType(int type) {
            this.type = type;
        }
        
        public boolean isOnline() {
            return isOnline;
        }
        
        public void setOnline(boolean isOnline) {
            this.isOnline = isOnline;
        }
        
        public String getDeviceId() {
            return deviceId;
        }
        
        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Output holder for getLiveInfo, which writes the private fields directly because this class
     * is nested in the same outer class.
     */
    public static class LiveInf {
        private String rtspUrl;
        
        private String deviceName;
        
        private String devicePsw;
        
        public String getRtspUrl() {
            return rtspUrl;
        }
        
        public void setRtspUrl(String rtspUrl) {
            this.rtspUrl = rtspUrl;
        }
        
        public String getDeviceName() {
            return deviceName;
        }
        
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
        
        public String getDevicePsw() {
            return devicePsw;
        }

        public void setDevicePsw(String devicePsw) {
            this.devicePsw = devicePsw;
        }
    }
}
