/*
 * A map overlay item that also keeps its id, title and description in public fields, and carries
 * an optional camera id that is empty until set.
 */
package com.velvimex.map.module;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * 
 * 功能： 覆盖物对象 <br/>
 * 
 */
public class PointOverlayItem extends OverlayItem {
	public String mUid = "";
	public String mTitle = "";
	public String mDescription = "";
	private String mCameraId = "";

	/**
	 *
	 * @param aUid
	 *            点ID
	 * @param aTitle
	 *            OverlayItem的Title
	 * @param aDescription
	 *            OverlayItem的Description
	 * @param aGeoPoint
	 *            地理位置
	 */
	public PointOverlayItem(String aUid, String aTitle, String aDescription,
			GeoPoint aGeoPoint) {
		// The base item receives null as its uid; the given id is held only in mUid.
		super(null, aTitle, aDescription, aGeoPoint);
		mTitle = aTitle;
		mDescription = aDescription;
		mUid = aUid;
	}

	public void setCameraId(String id) {
		mCameraId = id;
	}

	public String getCameraId() {
		return mCameraId;
	}

}
