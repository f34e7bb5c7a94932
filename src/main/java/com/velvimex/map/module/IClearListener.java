/*
 * Callback that HikMapView.clear() calls on each registered listener before redrawing.
 */
package com.velvimex.map.module;

/**
 * 地图清除
 *
 */
public interface IClearListener {
	public void clear(HikMapView view);
}
