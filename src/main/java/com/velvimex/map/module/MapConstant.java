package com.velvimex.map.module;

/**
 * Shared constants: string keys and names for screens, map types and search data, Chinese display
 * labels, and integer codes for handler messages, request codes and track drawing. The integer
 * codes are not unique across groups: 0 and 1 each appear more than once, so a handler can tell
 * such codes apart only by knowing which kind of message it receives.
 */
public class MapConstant {

	public static final String BAIDU_MAP_ACTIVITY = "GisActivity";//百度地图

	public static final String HIK_MAP_ACTIVITY = "HIKMapActivity";//HIK自定义地图
	
	public static final String WEB_MAP_ACTIVITY = "WebMapActivity";//GIS响应地图

	public static final String GIS_MAP = "GIS_MAP";

	public static final String GIS_LIST_MARK = "gisList_Marker";

	public static final String GIS_SEARCH_NAME = "gis_search_name";

	public static final String GIS_ADVANCE_SEARCH_NAME = "gis_advance_search_name";

	public static final String GIS_ADVANCE_SEARCH_TYPE = "gis_advance_serach_type";
	
	public static final String GIS_TRACK_SEARCH_NAME = "gis_track_search_name";

	public static final String GIS_SEARCH_RESULT = "gis_search_result";
	/**
	 * 影像地图 
	 */
    public static final String IMAGE_MAP = "imagemap";
    
    /**
     * 矢量地图
     */
    public static final String GOV_MAP = "govmap";
    
    /**
     * 地形图
     */
    public static final String DEM_MAP = "demmap";

	/**
	 * 点位查询页面用来记录点击的哪个页面，包括告警能力、资源核验、在线监测、我录像的；
	 */
	public static final String POINT_TYPE = "gis_point_type";

	/**
	 * 现场查询可传点位到简单查询结果页。在简单查询结果页就无需在选择页面了；
	 */
	public static final String GIS_GUIDE_INFO = "gis_guide_info";

	public static final String CAMERA_ID = "CAMERA_ID";

	public static final int GET_INFO_SUCCESS = 1;

	/**
	 * 获取信息失败
	 */
	public static final int GET_INFO_FAIL = 0;

	/**
	 * 获取列表结束
	 */
	public static final int GET_LIST_FINISH = 0;

	/**
	 * The three labels follow the same order as IMAGE_MAP, GOV_MAP and DEM_MAP, and are Chinese
	 * text rather than keys.
	 */
	public static final String IMAGE_MAP_TXT = "影像图";
	
	public static final String GOV_MAP_TXT = "矢量图";
	
	public static final String DEM_MAP_TXT = "地形图";

	public static final int MILLION = 1000000;

	public static final int LIVE_VIEW = 26;

	/**
	 * 告警坐标点定位纠偏成功的标志位
	 */
	public static final int CORRECT_SUCCESS = 2;

	/**
	 * 告警坐标点定位纠偏失败的标志位
	 */
	public static final int CORRECT_FAIL = 3;

	/**
	 * 告警坐标点定位失败的标志
	 */
	public static final int GET_LOCATION_FAIL = 4;

	/**
	 * 简单查询数量限制时的标志位
	 */
	public static final int GET_SIGNEL_GIS_INFO = 11112;

	/**
	 * 跟踪速度最快每个点的间隔时间
	 */
	public static final int TRACK_FAST_DRAW_NUM = 20;

	/**
	 * 跟踪速度中绘制的时间间隔
	 */
	public static final int TRACK_MIDDLE_DRAW_NUM = 1;

	/**
	 * 跟踪速度慢绘制的时间间隔
	 */
	public static final int TRACK_SLOW_DRAW_NUM = 1;

	/**
	 * Latitude and longitude are kept under separate names, so both must be written and read for
	 * one location.
	 */
	public static final String ALARM_LAT = "alarm_lat";
	public static final String ALARM_LON = "alarm_lon";

	public static final String ALARM_CAMERA_NAME = "alarm_camera_name";
	public static final String SOURCE = "SOURCE";

	/**
	 * 轨迹播放完毕
	 */
	public static final int TRACK_PLAY_FINISHED = 1000;

	/**
	 * The camera-info codes take 100 to 102, and LOCATION_FAIL continues the run at 103.
	 */
	public static final int GET_CAMERAINFO_SUCCESS = 101;

	public static final int GET_CAMERAINFO_FAIL = 100;

	public static final int GET_FINISHED = 102;

	/**
	 * 警告详情中的一张图，前往告警实况
	 */
	public static final int GO_TO_LIVE = 0;

	/**
	 * Pairs with GO_TO_LIVE (0); both reuse values that the info success and failure codes also
	 * use.
	 */
	public static final int GO_TO_PLAYBACK = 1;

	public static final int LOCATION_FAIL = 103;

	/**
	 * 点位查询列表一张图，点击更多返回到100条显示摄像机信息点位限制；
	 */
	public static final int NUMBER_LIMIT = 11111;

	/**
	 * 返回到列表的限制时的标志
	 */
	public static final int RESPONSE_SEARCH = 557;

	/**
	 * 跳转到轨迹页面
	 */
	public static final int RESPONSE_TRACK = 558;

	/**
	 * 高级查询的搜索按钮的相应标志
	 */
	public static final int GIS_ADVANCE_SERACH_RESULT = 559;

	/**
	 * 请求列表页面的标志位
	 */
	public static final int REQUEST_GO_GISLIST = 562;

	/**
	 * 一张图搜索结果，点击考勤一张图，中是指向考勤一张图的，从导航进来的是指向导航一张图的；
	 */
	public static final int REQUEST_GO_GUIDE = 567;
	/***
	 * 导航返回到考勤页面报点聚合点的标志
	 */

	public static final int SENDBROADCAST_TO_GODETAIL = 568;

}
