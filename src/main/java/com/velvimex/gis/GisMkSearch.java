/*
 * Extends the map SDK's MKSearch so it can walk a camera list. reverseGeocode2 remembers the
 * camera it is asked about, builds a GeoPoint from that camera's coordinates and starts a
 * reverse-geocode request. The asynchronous reply can then be matched back through
 * getCurrentGisCameraInfo.
 */
package com.velvimex.gis;

import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.map.ui.MapActivityManager;

public class GisMkSearch extends MKSearch {
	/**
	 * The cursor into the caller's camera list; the caller advances it, and this class never
	 * changes it.
	 */
	public int index = 0;
	private MGisCameraInfo currentGisCamera;
	@Override
	public int reverseGeocode(GeoPoint arg0) {
		
		return super.reverseGeocode(arg0);
	}
	
	public int reverseGeocode2(MGisCameraInfo gisCameraInfo){
		// The camera is stored before the null check, so a null argument clears the current camera
		// and returns -1.
		currentGisCamera = gisCameraInfo;
		if (gisCameraInfo == null){
			return -1;
		}else{
			GeoPoint POINT;
			if (MapActivityManager.getmMapType() == 3){
				// For map type 3, coordinates are scaled by 100/36 (36.0 becomes 100) and then
				// converted from GCJ to Baidu; otherwise they are truncated to int unchanged.
				GeoPoint tempP = new GeoPoint((int)(currentGisCamera.latitude * 100.0F / 36.0F),
						(int)(currentGisCamera.lontitude * 100.0F / 36.0F));
				GeoPoint baiduP =  CoordinateConvert.fromGcjToBaidu(tempP);
				POINT = baiduP;
			}else{
				POINT = new GeoPoint((int) currentGisCamera.latitude,
		                (int) currentGisCamera.lontitude);
			}
			return reverseGeocode(POINT);
		}
	}
	
	public MGisCameraInfo getCurrentGisCameraInfo(){
		return currentGisCamera;
	}
}
