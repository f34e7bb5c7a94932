/*
 * Baidu map itemized overlay of OverlayItem markers; the constructor hands the default marker and
 * map view to the base class and ignores the context.
 */
package com.velvimex.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

public class DetailGisOverLay extends ItemizedOverlay<OverlayItem>{
	public DetailGisOverLay(Drawable defaultMarker,Context context,MapView mapview) {
		super(defaultMarker, mapview);

	}

}
