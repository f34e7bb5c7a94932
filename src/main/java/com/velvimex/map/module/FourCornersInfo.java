/*
 * Converts the screen's top-left and bottom-right pixels to longitude and latitude through a map
 * projection. The results go into public fields, which stay 0.0 until getFourCornersLonLat runs
 * with a non-null projection.
 */
package com.velvimex.map.module;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

/**
 * 四角信息类
 */
public class FourCornersInfo {
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	
	public Double leftTopLon = 0.0;
	public Double leftTopLat = 0.0;
	public Double rightDownLon = 0.0;
	public Double rightDownLat = 0.0;
	
	public FourCornersInfo(int wHeight,int wWidth, float density)
	{
		// Usable height leaves out 96 density-independent pixels; for example, height 800 at
		// density 1.5 gives 800-144 = 656.
		this.mScreenHeight = (int)(wHeight - 96.0f*density);
		this.mScreenWidth = wWidth;
	}
	
	public void getFourCornersLonLat(MapView.Projection pj) {
		if(pj != null)
		{
			IGeoPoint leftTopGp = pj.fromPixels(0, 0);
			// E6 values are millionths of a degree, so dividing by 1000000.0 gives degrees.
			leftTopLon = leftTopGp.getLongitudeE6() / 1000000.0;
			leftTopLat = leftTopGp.getLatitudeE6() / 1000000.0;
			
			IGeoPoint rightDownGp = pj.fromPixels(mScreenWidth, mScreenHeight);
			rightDownLat = rightDownGp.getLatitudeE6() / 1000000.0;
			rightDownLon = rightDownGp.getLongitudeE6() / 1000000.0;
		}
	}
}
