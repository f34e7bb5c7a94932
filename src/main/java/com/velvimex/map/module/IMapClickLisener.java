package com.velvimex.map.module;

import android.view.MotionEvent;
import android.view.View;

import org.osmdroid.api.IGeoPoint;

/**
 * 地图MapClick监听
 *
 */
public interface IMapClickLisener {
	/**
	 * 点击
	 * 返回true拦截后续的点击事件，false的话会继续其它覆盖层的点击
	 * @param view
	 * @param e 点击事件
	 * @param geo 点击的坐标位置{@link org.osmdroid.util.GeoPoint}
	 * @return 
	 */
	public boolean onClick(View view,MotionEvent e,IGeoPoint geo);

}
