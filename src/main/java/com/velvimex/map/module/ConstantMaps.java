/*
 * Holds shared constants: a preferences file name, preference keys for the zoom level, compass and
 * location settings, REST service URLs for query and token, a relative GPS list path, and the
 * POPWINDOW integer code.
 */
package com.velvimex.map.module;

/**
 * 地图常量类
 * 
 */
public class ConstantMaps {
	
	public static final String MAPS_SHARED_PREFERENCES = "com.hikvision.gis.hikdroid";
	
	/* key of aboutsharedPreferences*/
	public static final String MAPS_ZOOM_LEVELS = "zoomLevel";
	public static final String MAPS_SHOW_COMPASS = "showCompass";
	public static final String MAPS_SHOW_LOCATION = "showLocation";
	
	public static final String QUERY_URL = "http://10.64.60.3:8712/gisplatform/services/rest/mapservice/baseline/query";
	public static final String GET_GPS_LIST_URL = "/gisplatform/services/rest/locateservice/getgpsrealtimedata";
	
	public static final String TOKEN = "http://10.64.60.3:8712/gisplatform/services/rest/tokenservice";
	
	public static final int POPWINDOW = 888;
}
