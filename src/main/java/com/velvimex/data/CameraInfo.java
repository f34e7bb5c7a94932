/*
 * Plain holder for the camera a live window plays, with one getter and setter per field and no
 * checks; unset strings stay null and numbers 0.
 */
package com.velvimex.data;

/**
 * The camera a live window plays: its id, name, device and PTZ server.
 */
public class CameraInfo {
	/**
	 * Id and name are reached through getmCameraId/setmCameraId and getmCameraName/setmCameraName;
	 * the other fields through accessors named after them.
	 */
	private String mCameraId;
	private String mCameraName;
	private String mDeviceId;
	private String mPTZServer;
	/**
	 * The PTZ port is kept apart from the server string it goes with.
	 */
	private int mPTZPort;
	private int mCascadeFlag;
	private int mDeviceNetID;

	public String getmCameraId() {
		return mCameraId;
	}

	public void setmCameraId(String cameraId) {
		mCameraId = cameraId;
	}

	public String getmCameraName() {
		return mCameraName;
	}

	public void setmCameraName(String cameraName) {
		mCameraName = cameraName;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public String getPTZServer() {
		return mPTZServer;
	}

	public void setPTZServer(String PTZServer) {
		mPTZServer = PTZServer;
	}

	public int getPTZPort() {
		return mPTZPort;
	}

	public void setPTZPort(int PTZPort) {
		mPTZPort = PTZPort;
	}

	public int getCascadeFlag() {
		return mCascadeFlag;
	}

	public void setCascadeFlag(int cascadeFlag) {
		mCascadeFlag = cascadeFlag;
	}

	public int getDeviceNetID() {
		return mDeviceNetID;
	}

	public void setDeviceNetID(int deviceNetID) {
		mDeviceNetID = deviceNetID;
	}
}
