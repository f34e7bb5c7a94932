/*
 * Stand-in for the live-stream request of the maker's native RTSP client library: what
 * RtspClient.generateLiveUrl builds the live URL from.
 */
package com.hik.mcrsdk.rtsp;

public class LiveInfo {
	String magIp = null;
	int magPort = 0;
	String cameraIndexCode = null;
	String token = null;
	int streamType = 0;
	int isInternet = 0;
	boolean bTranscode = false;
	int mcuNetID = 0;
	int deviceNetID = 0;
	int iPriority = 0;
	int cascadeFlag = 0;

	public void setMagIp(String magIp) {
		this.magIp = magIp;
	}

	public void setMagPort(int magPort) {
		this.magPort = magPort;
	}

	public void setCameraIndexCode(String cameraIndexCode) {
		this.cameraIndexCode = cameraIndexCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public void setIsInternet(int isInternet) {
		this.isInternet = isInternet;
	}

	public void setbTranscode(boolean bTranscode) {
		this.bTranscode = bTranscode;
	}

	public void setMcuNetID(int mcuNetID) {
		this.mcuNetID = mcuNetID;
	}

	public void setDeviceNetID(int deviceNetID) {
		this.deviceNetID = deviceNetID;
	}

	public void setiPriority(int iPriority) {
		this.iPriority = iPriority;
	}

	public void setCascadeFlag(int cascadeFlag) {
		this.cascadeFlag = cascadeFlag;
	}
}
