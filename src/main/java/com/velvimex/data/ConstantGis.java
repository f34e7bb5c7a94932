/*
 * Collects GIS-side values: camera type numbers, message codes for map requests and results, and
 * string keys for track time ranges and camera ids, in a class that cannot be instantiated from
 * outside.
 */
package com.velvimex.data;

/***
 * GIS前缀常量
 *
 */
public class ConstantGis 
{
	private ConstantGis()
	{
		
	};
	/**摄像机类型常量*/
    public static final int CAMERA_TYPE_BOX_CAMERA = 0;//枪机
    public static final int CAMERA_TYPE_DOME_CAMERA = 1;//球机
    public static final int CAMERA_TYPE_FAST_CAMERA = 2;//快速球机
    public static final int CAMERA_TYPE_PTZ_CAMERA = 3;//云台
    /**
     * Unknown is -1, outside the 0–3 range of known camera types.
     */
    public static final int CAMERA_TYPE_UNKNOWN = -1;//未知
    
  /**********************轨迹范围***********************/
    public final static String GIS_START_TIME_TIP = "track_start_time";
    public final static String GIS_END_TIME_TIP = "track_end_time";
    public static final int GIS_EXCEPTION=8;
    public static final int GIS_DIALOG_DISMISS=1;
    public static final int GIS_NO_INPUT=3;
    /**
     * GIS_LIVE reuses 1 with GIS_DIALOG_DISMISS, so each is read within its own message group.
     */
    public static final int GIS_LIVE=1;
    public static final int GIS_LIST=2;
    /************地图常量***********************/
    public static final int GIS_GET_CAMERAS_FAILE=0;
    /**
     * Start and end time codes (100, 101) sit apart from the other map codes, which use 0 and 4 to
     * 11.
     */
    public static final int GIS_GET_START_TIME=100;
    public static final int GIS_GET_END_TIME=101;
    public static final int GIS_GET_SEARCH_LIST=4;
    //快速收藏
	public static final int GIS_GET_FAST_REGION_LIST=5;
	//地理编码列表
	public static final int GIS_GET_LOCATION_LIST=6;
	///高级搜索
	public static final int GIS_GET_REGION_ADVANCE_SEARCH=7;
	public final static String GIS_TRACK_TIME_TYPE = "time_type";
	public static final String  CAMERA_ID = "CAMERA_ID";
	public static final int GIS_RESCODE=10;
	public static final int GIS_LIST_LIVE=11;
	public static final int GIS_INVISIBLE=9;
	/**
	 * 10000 matches Constant.TRACK and the other 10000 values there.
	 */
	public static final int GIS_NOT_FOUND_GIS_CAMERA = 10000;
}
