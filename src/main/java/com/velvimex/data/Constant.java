/*
 * Gathers the numeric and string codes the app's screens pass around: message codes for video
 * playback, capture and recording, GIS map events and requests, pan-tilt-zoom commands, favourites
 * and two-way talk. It also holds string keys for passed parameters and a few limits such as
 * ports, free storage and view counts. The class has only static final fields and a private
 * constructor, so it is used by name and cannot be instantiated from outside. Several numbers are
 * reused across groups, so a value has meaning only within the group that sender and receiver
 * share.
 */
package com.velvimex.data;

public class Constant {
	/**
	 * 播放视频相关常量
	 * */
	public static final int CANCEL_FAVORITY_FAIL=101;//取消收藏失败
	/**
	 * Values 100 and 101 also belong to PTZ_UP and PTZ_DOWN, and 100 to CHECK_MEMORY_TIME, so a
	 * receiver reads them within the favourites group.
	 */
	public static final int CANCEL_FAVORITY_SUCCESS=100;//取消收藏成功
	/** 解析播放流方式  流媒体,文件 **/
    public static final int	PLAYER_STREAM_REALTIME = 0;
    /**
     * Selects the stream source: 0 for a live stream, 1 for a recorded file; REALPLAY below also
     * uses 0.
     */
    public static final int	PLAYER_STREAM_FILE     = 1;    
    /** 实时预览 **/
    public static final int REALPLAY = 0;
    /**
     * Player status codes run from 2 up to SESSION_ID_ERROR at 29, and no constant in this run
     * takes 6.
     */
    public final static int PLAYER_INITIALIZE_FINISH =2; //播放器初始化完毕
    public final static int PLAYER_RELEASE_FINISH = 3;   //播放器资源释放完毕
    public final static int PLAYER_START_BEGINING = 4;   //开启播放器之前
    public final static int PLAYER_START_FINISH = 5;     //已完成开启播放器工作
    public final static int PLAYER_START_FAILED = 7;     //播放器开启失败
    public final static int PLAYER_STOP_BEGINING = 8;    //发出关闭播放流命令
    public final static int PLAYER_STOP_FINISH = 9;      //已完成关闭播放流工作
    public final static int PLAYER_FILE_PICTURE = 10;    //文件播放已经结束 - 图片格式
    public final static int PLAYER_FILE_VIDEO = 11;      //文件播放已经结束 - 视频格式
    public final static int PLAYER_CAPTURE_ERROR = 12;	 //抓图失败
    public final static int PLAYER_SDCARD_UNUSABLE = 13;//SD卡不可用
    public final static int PLAYER_SDCARD_NO_ENOUGH_CAPACITY = 14; //SD内存不足
    public final static int PLAYER_RECORD_ERROR = 15;	 //录像失败
    public final static int PLAYER_AUDIO_OPEN_ERROR = 16;//音频功能不可用    
    public final static int PLAYER_FETCH_CAMERA = 17;    //点击拉流失败时，重新获取摄像头信息
    /**
     * Shares 17 with PLAYER_FETCH_CAMERA, and Java rejects two equal case labels in one switch, so
     * a handler can branch on only one of these names.
     */
    public final static int PLAYER_PTZ_CONTROL_ERROR = 17; //PTZ操作失败
    public final static int PLAYER_VIEW_IMAGE_BACK = 18;   //背景切换到图片播放 
    /**
     * Shares 18 with PLAYER_VIEW_IMAGE_BACK, so the same switch rule as the pair at 17 applies.
     */
    public final static int PLAYER_NOT_ON_PLAY = 18;     //播放流没有播放
    public final static int PLAYER_NO_STREAM = 19;       //没有可用播放流
    public final static int LIVE_QUIT = 20;              //退出实况
    public final static int PLAYER_DRAW_FIRST_FRAME = 21; //第一帧画面已绘制    
    public final static int PLAYER_UPDATE_RECORD_TIME = 22; //更新录像时间
    public final static int PLAYER_NOT_SUPPORT_PTZ = 23;   //云台不可用
    public final static int PLAYER_START_TASK = 24;      //通知开始播放
    public final static int PLAYER_STOP_TASK = 25;       //通知停止播放
    public final static int LIVE_VIEW = 26;              //实况界面
    public final static int OUT_OF_MERRORY = 27;         //内存过低
    public final static int  NO_ENOUGH_MEMORY=28;     //内存不足
    public final static int SESSION_ID_ERROR = 29;   //Session失效，请重新登录！
    /**
     * 0x102 is 258, well above the 2–35 run of player and thumbnail codes.
     */
    public final static int PLAYER_CONNECTION_EXCEPTION = 0x102; //播放流异常
    
    /**
	 * 为操作录像抓拍添加的常量
	 * */
	public static final int CREATE_THUMBILPIC_SUCCESS=30;
	//抓拍和补录记录生成缩略图
	public static final int DETAIL=31;
	/**
	 * Thumbnail and detail codes carry the player numbering on from 30 to 35, right after
	 * SESSION_ID_ERROR (29).
	 */
	public static final int CREATE_CAPTURE_THUMBILPIC_SUCCESS=32;
	public static final int CREATE_RECORD_THUMBILPIC_SUCCESS=33;
	public static final int CREATE_THUMBILPIC_SUCCESS_CAPTURE=34;
	public static final int CREATE_THUMBILPIC_SUCCESS_RECORD=35;
	/**
	 * 256 × 1024 × 1024 = 268435456 bytes; ConstantImages holds the same value under the same
	 * name.
	 */
	public final static long SDCARD_SMALLEST_CAPACITY = 268435456;//SD卡最小剩余容量(256M)
	/**
	 * 0.75 is 3/4; ConstantImages.LIVE_VIEW_RATIO has the same value.
	 */
	public static final float LIVE_VIEW_RATIO = 0.75f;//视频视图宽高比
	/**
	 * Each suffix includes its leading dot, so it appends straight onto a base name, e.g. "clip" +
	 * VIDEO_SUFFIX gives "clip.mp4"; video thumbnails use .jpeg, apart from .jpg captures.
	 */
	public static final String PIC_SUFFIX = ".jpg";
	public static final String VIDEO_SUFFIX = ".mp4";
	public static final String VIDEO_THUMBNAIL_SUFFIX = ".jpeg";
	
	
	public static final int UPDATE_STREAM_TYPE = 150;//更新摄像机码流类型的消息
  
	/**
	 * 为停止实况抓拍添加的常量
	 * */
    public static final int NO_LIVE_CAPABILITY = 0x3E8;//没有开启实况的权限
	/**
	 * 为SDK错误类型添加的错误解译
	 * */
	public static final String PLATFORM_NETSDK_EXCEPTION_MARK = "R";
    /**
     * These one-letter marks repeat ConstantPlayback's marks exactly, so a mark taken from either
     * class compares equal with String.equals.
     */
    public static final String DEVICE_NETSDK_EXCEPTION_MARK = "D";
    public static final String PLAYERSDK_EXCEPTION_MARK ="P";
    public static final String MEDIAPLAYER_EXCEPTION_MARK ="M";
    public static final String VMSNET_EXCEPTION_MARK ="N";
    
    /** 
     *设置和GIS切换的时候定义的常量  
     **/
	public static final String LIVE_STATE = "LiveState";
	
	/**
	 * 0 and 1 tell a search with results from an empty one; GET_CAMERA_DATA_FAIL reuses 1.
	 */
	public static final int SEARCH_RESULT = 0;
	public static final int SEARCH_RESULT_NULL = 1;
	public static final int GET_CAMERA_DATA_FAIL = 1;
	public static final int GET_CAMERA_GIS_FAIL = 5;
	public static final int REQUEST_GO_GISLIST = 562;
	public static final int GO_TO_GIS = 0;	
	/**
	 * 国际化语言之后同GIS交互时候只定义从GIS获取的结果集
	 * **/
	public static final int TRACK_RESULT = 0;
	public static final int TRACK_RESULT_ERROR = 1;
	/**
	 * Each request code is the negative of its response code: -558 pairs with 558 for tracks and
	 * -557 with 557 for search, so negating a request gives the expected reply code.
	 */
	public static final int REQUEST_TRACK=-558;
	public static final int RESPONSE_TRACK=558;
	public static final int REQUEST_SEARCH=-557;
	public static final int RESPONSE_SEARCH=557;
	
	/* 主页点击摄像头标注改变成白色的message值*/
	public static final int SENDBROADCAST_TO_GODETAIL = 568;
	
	//消息标志
	public static final int NO_LOACTION_TIP=3;//提示没定位
	/**
	 * 检测内存时间
	 */
	public final static int CHECK_MEMORY_TIME = 100;
	/**问题GIS和Monitor消息交互**/
	public static final int SENDBROADCAST_TO_UPDATE_LOCATION = 551;
	/**
	 * The GIS message values in this class fill 551 through 572 with each number used by exactly
	 * one constant, so a new GIS message needs a value outside that band.
	 */
	public static final int SENDBROADCAST_TO_UPDATE_ADDRESS = 552;
	public static final int SENDBROADCAST_TO_DRAW_TRACKS = 553;
	public static final int SENDBROADCAST_TO_REPLAY = 554;
	public static final int SENDBROADCAST_TO_ADDITEMOVERLAY = 555;
	public static final int SENDBROADCAST_TO_SHOWGISLIST = 556;	
	public static final int SENDBROADCAST_TO_HIDEPOP = 561;  //移动到屏幕中心，弹框退下去
	public static final int SENDMESSAGE_FIRST_LOADFINISH = 569;		//GIS第一次加载完成 并配置图层之后 通知观察者开始加载POI
	public static final int SENDMESSAGE_LOADFINISH = 560;		//当地图加载完成  通知观察者
	public static final int SENDMESSAGE_REFRESH_ALLGIS = 570;//当路线发生变换 刷新全部摄像头
	public static final int SENDMESSAGE_SHOW_GISLIST = 571;//显示搜索到的列表
	
	public final static int SENDBROADCAST_TO_POPCLICK = 564;//通知  气泡点击  弹出对话框
	public final static int SENDBROADCAST_TO_RESPONSE_LONGPRESS = 563;//通知  地图点击事件
	public final static int SENDBROADCAST_TO_RESPONSE_ONTOUCH = 565;//通知  onTouch事件
	public final static int SENDBROADCAST_TO_RESPONSE_RESEVERCODE = 566;//通知  Receve事件
	public final static int REQUEST_GO_GUIDE = 567;//跳到guideActivity
	/**
	 * 10000 is shared with FROM_LIST_TO_DETAIL and LIVE_STREAM_CHECK_TIME here and with
	 * ConstantGis.GIS_NOT_FOUND_GIS_CAMERA.
	 */
	public final static int TRACK = 10000;//轨迹
	/**
	 * 云台控制命令
	 */
	public static final int PTZ_UP = 100;
	public static final int PTZ_DOWN = 101;
	public static final int PTZ_LEFT = 102;
	public static final int PTZ_RIGHT = 103;
	public static final int PTZ_ZOOMIN = 104;
	public static final int PTZ_ZOOMOUT = 105;
	/**
	 * PTZ_STOP (106) ends the command run 100–106; PTZ_ERROR further down takes the next value,
	 * 107.
	 */
	public static final int PTZ_STOP = 106;
		
	/**
	 * 快速收藏和GIS界面之间的信息交互常量
	 * */	
	public static final int GIS_ADVANCE = 0;
	public static final int GIS_ADVANCE_SERACH_RESULT=559;//从GIS获取高级搜索列表数据成功
		
	/**
	 * 是否被收藏的标志
	 *  */
	public static final int GET_FAVORITY_FAILE=0;//未获取是否收藏成功
	/**
	 * Favourite outcomes are 102 for success and 103 for failure, next to the cancel results 100
	 * and 101.
	 */
	public static final int FAVORITY_FAIL =103;//收藏失败
	public static final int FAVORITY_SUCCESS =102;//成功收藏
	public static final int SET_FAVORITY_BTN =99;//如果改变收藏按钮
	
	
	//进入图片预览
	public static final int ENTER_PICTURE_PREVIEW=1;
	
	/**
	 * 收藏摄像机和GIS的操作时候
	 * */
	public static final int MIN_PORT = 0;
    /**
     * 0 to 65535 is the full range of a 16-bit TCP/UDP port number, so a port p is in range when
     * MIN_PORT <= p <= MAX_PORT.
     */
    public static final int MAX_PORT = 65535;
    public final static int FROM_GIS_DETAIL = 0;
    public final static int FROM_LIST_TO_DETAIL = 10000;
    public final static String IS_FROM_LIVE = "is_from_live"; 
    public static final String IS_GIS_DETAIL = "is_gis_detail";
    public static final String GIS_LIST_MARK = "gisList_Marker";

    /**
     * 实况上传常量 
     */
    public final static int START_TALK_SUCCESS = 0x3E9; //开始对讲成功
    /**
     * Talk and network codes run 0x3E9–0x3ED, that is 1001–1005, directly after NO_LIVE_CAPABILITY
     * (0x3E8, 1000).
     */
    public final static int START_TALK_FAIL = 0x3EA; //开始对讲失败
    public final static int STOP_TALK_SUCCESS = 0x3EB; //停止对讲成功
    public final static int STOP_TALK_FAIL = 0x3EC; //停止对讲失败
    
    public final static int NO_NETWORK = 0x3ED; //没有网络连接 
    
    // 流量常量
    public final static String HISTORY_FLOW = "history_flow";
    public final static String DAY_FLOW = "day_flow";
    public final static String MONTH_FLOW = "month_flow";
    public final static String THIS_TIME_FLOW = "this_time_flow";
    
    //GIS 标注标记
    public static final int leftUp = 1;//0 1
    public static final int rightUp = 2;//1 0
    public static final int leftDown = 3;//1 1
    public static final int rightDown = 4;//0 0
    
    /** 轨迹日历条件key*/
    public static final String GIS_START_TIME="gis_start_calendar";
    public static final String GIS_END_TIME="gis_end_calendar";
    public static final String GIS_TRACK_TIME_CALENDAR="gis_track_time_calendar";
    public static final String GIS_TRACK_START_SELECT_CALENDAR="gis_track_start_select_calendar";
    public static final String GIS_TRACK_END_SELECT_CALENDAR="gis_track_end_select_calendar";
    public static final String GIS_TRACK_RESULT="gis_track_result";
    public final static String GIS_TRACK_SPEED = "gis_track_speed";
    
    public static final String GIS_RADIUS ="gis_r";
    public static final String GIS_DETAIL="gis_detail";
    public static final String GIS_GUIDE_INFO="gis_guide_info";
    public static final String GIS_SEARCH_RESULT="gis_search_result";
    public static final String GIS_ADVANCE_SEARCH_TYPE="gis_advance_serach_type";
    public static final String GIS_ADVANCE_SEARCH_NAME="gis_advance_search_name";//快速收藏从GIS高级搜索结果中获得camera_name(车牌)
    public static final String GIS_SEARCH_NAME="gis_search_name";//快速收藏从GIS高级搜索结果中获得camera_name(车牌)
    public static final String GIS_CAMERA_NAME="gis_camera_name";
    public static final String GIS_CAR_NUM = "gis_car_num";//gis查问车牌时候公用车牌号
    public static final String ITEM_ID = "item_id";//点击列表获得item_id用于消息传递
    public final static String ITEM_LONG_ID="item_long_id";//长按列表获得item_id用于消息传递
    public static final int ITME_ON_CLAIK = 4;//列表项点击
    public static final int ITME_ON_LONG_CLAIK = 5;//列表项长按
    public static final String POINT_TYPE = "gis_point_type";
    
	/*请求异常*/
    public static final int PTZ_ERROR = 107;//请求遇到异常
    /**
     * The only constant at -888; the other negative values are the request codes -558 and -557.
     */
    public static final int GET_CAMERAINFO_FAILED = -888;//获取摄像机信息失败
    
    public static final int UnAbleStreamDevice = 170;//设备不支持码流
    
    public static final int GIS_MAP_INVISIBLE = 572;//地图不可见
    
    /**直播常量*/
    public static final int LIVE_STREAM_CHECK_TIME = 10000;//  流检测时间
    public static final int LIVE_SMALLVIEW_NUM =4;          //播放流小视图画面数
    /**
     * Bounds for the camera count in one view are 0 and 8.
     */
    public static final int PLAYER_VIEW_MAX_NUM = 8;     //单画面播放支持最多摄像头数目
    public static final int PLAYER_VIEW_MIN_NUM = 0;      //单画面播放支持最少摄像头数目
	
	/**
	 * Private so the class cannot be created from outside; every member is a static constant
	 * reached through the class name.
	 */
	private Constant()
    {
        
    }
}
