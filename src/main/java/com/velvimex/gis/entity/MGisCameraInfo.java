/*
 * Serializable record for one map point. cameraType -1 with null IDs marks the big pin, and the
 * coordinates are read as microdegrees, or as degrees for alarm items.
 */
package com.velvimex.gis.entity;

import java.io.Serializable;

public class MGisCameraInfo implements Serializable
{
	public String	cameraID;
	public String	cameraName;
	public String	regionID = "";
	public String	deviceID;
	public String	deviceName;
	public Integer	deviceType = 1;
	public Integer	cameraType = 1;
	public float	latitude;
	public float	lontitude;
	public String	addressInfo;
	public boolean isOnline = false;
	public boolean isCanLive = false;
	public boolean isCanPlayback = false;
	
}
