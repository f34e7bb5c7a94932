package com.velvimex.data;

import java.io.Serializable;
import java.util.List;

/**
 * One camera as the camera lists, live, playback and details screens hand it on
 * (Intent/Bundle extra "camera_data_info").
 */
public class CameraListItemData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String deviceID;
	public String acsIP;
	public int groupID;
	public int cameraType;
	public int acsPort;
	public int cascadeFlag;
	public int channelNo;
	public int collectedFlag;
	public int dataType;
	public int deviceNetId;
	public boolean isOnLine;
	public boolean isPTZControl;
	public List<Integer> recordPos;
	public List<Integer> userCapability;
	public String latitude;
	public String longitude;
}
