/*
 * Serializable record of one GPS point, holding an id, a GPS device id, a time string and a LonLat
 * position. All four are public fields with plain getters and setters, and the position stays null
 * until setLonLat is called.
 */
package com.velvimex.map.control;

import java.io.Serializable;

public class GeoPointInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String _id = "";
	public String gpsid = "";
	public String time = "";  
	public LonLat mLonLat = null;
	
	public void setId(String id)
	{
		_id = id;
	}
	public String getId()
	{
		return _id;
	}
	
	public void setGpsId(String id)
	{
		gpsid = id;
	}
	public String getGpsId()
	{
		return gpsid;
	}

	public void setTime(String t)
	{
		time = t;
	}
	public String getTime()
	{
		return time;
	} 
	
	public void setLonLat(LonLat lonlat)
	{
		mLonLat = lonlat;
	}
	public LonLat getLonLat()
	{
		return mLonLat;
	}
}
