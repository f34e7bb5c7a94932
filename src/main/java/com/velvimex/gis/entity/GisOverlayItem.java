/*
 * Overlay marker that carries the camera record it was built from, so overlay taps and searches
 * can map back to the data.
 */
package com.velvimex.gis.entity;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class GisOverlayItem extends OverlayItem
{

    private MGisCameraInfo tag = null;
	
	public GisOverlayItem(GeoPoint place, String title, String snippet)
	{
		super(place, title, snippet);
	}

	
	public void setItemInfo(MGisCameraInfo item)
	{
		this.tag = item;
	}
	
	public MGisCameraInfo getTag()
	{
		return this.tag;
	}
}
