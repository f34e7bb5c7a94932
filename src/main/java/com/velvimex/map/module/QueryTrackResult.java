/*
 * Holds a GPS track that Gson fills from the history-path reply: a list of point records plus an
 * identifier.
 */
package com.velvimex.map.module;

import com.velvimex.map.control.GeoPointInfo;

import java.util.List;

public class QueryTrackResult {
	
	public List<GeoPointInfo> pointList = null;
	/**
	 * Gson maps fields by name, so reply keys other than pointList and mId leave these at null and
	 * the empty string.
	 */
	public String mId = "";
	public List<GeoPointInfo> getPointList() {
		return pointList;
	}
	public void setPointList(List<GeoPointInfo> pointList) {
		this.pointList = pointList;
	}
	
	public String getId() {
		return mId;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.mId = id;
	}
	
	
}
