/*
 * Builds process-wide state once in onCreate and hands it out through getters, reached via the
 * static getInstance. onCreate first records the instance, then starts the map and media SDKs,
 * then creates the settings holders over one shared SharedPreferences file so they all read and
 * write the same store. Window info, the current window index, the eye-view image data and the
 * live-mode flags are kept only in fields and are lost when the process ends. The map manager is
 * released in onTerminate.
 */
package com.velvimex.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.talk.TalkClientSDK;
import com.hikvision.vmsnetsdk.ServerVersionInfo;
import com.velvimex.imageManager.module.Image;
import com.velvimex.util.CrashHandler;
import com.velvimex.util.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * @note  用于全局操作的应用程序类
 */
public class GlobalApplication extends Application 
{
	public Timer update_Get_GisCamera;
    /**
     * Set at the start of onCreate; getInstance returns null before that point.
     */
    private static GlobalApplication mAppInstance;
    private SQLiteHelper dbHelper;
    // 用于存储配置信息
    private SharedPreferences sharedPreferences = null;
    // 用于存储用户信息
    private UserInformation mUserInformation = null;
    // 用于存储系统信息
    private SystemInformation mSystemInformation = null;
    // 用于存储服务器信息
    private LineInformation mLineInformation = null;
    // 用于存储登录业务服务器信息
    private ServiceInfo mServiceInfo = null;
    // 用于存储服务器版本信息
    private ServerVersionInfo mServerVersionInformation = null;
    // 用于存储软件信息
    private MyAppInformation mMyAppInformation = null;
    // 用于存储画面回放配置信息
    private PlaybackConfigureInfo mPlaybackConfigureInfo = null;
    // 客户端鹰眼图片数据
    private Map<String, List<Image>> mImagesData = null;
    // 客户端窗口信息
    private ArrayList<WindowInfo> mWindowInfosList = null;
    // 用于当前窗口索引
    private int mCurrentWindowIndex = 0;
    // 本地缓存信息
    private LocalInformation mLocalInformation = null;
    // 地图引擎授权Key
    public static final String KEY = "YOUR_BAIDU_MAP_KEY";
    /**
     * Starts true and is cleared by MyGeneralListener when the map engine reports error 300;
     * nothing in this class sets it back to true.
     */
    public boolean m_bKeyRight = true; 
    /**
     * Created in initEngineManager, then destroyed and set to null in onTerminate.
     */
    public BMapManager mBMapManager = null;    
    /**
     * Kept only in memory, so each process start begins in small mode until setLiveMode changes
     * it.
     */
    private boolean isSmall = true;
	public int audioIndex = -1;
    
	/**
	 * 判断实时画面是否处于直播状态（如果处于直播的话，就不用修改图片管理器设备是否为播放状态）
	 */
	private boolean LiveActivityIsLive = false;
	
	/**
	 * @note    方法描述:  重写onCreate，创建UserInformation、SystemInformation、LineInformation、ServiceInfo对象
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Stored before anything else so that later code, including the map listener that calls
		// getInstance, can reach this object.
		mAppInstance = this;	
		//异常捕获
		CrashHandler crashHandler = CrashHandler.getInstance();  
        crashHandler.init(getApplicationContext());
		
        // Runs before the settings holders are created; initEngineManager does not use
        // sharedPreferences, so this order is possible.
        initEngineManager(this);  
		
		// 获取系统SharedPreferences对象
		sharedPreferences = this.getSharedPreferences("sharePreferencesName", 0);
		// 创建用户用户对象
		mUserInformation = new UserInformation(sharedPreferences);
		// 创建服务器对象
		mLineInformation = new LineInformation(sharedPreferences);
		// 创建业务服务信息对象
		mServiceInfo = new ServiceInfo(sharedPreferences);
		// 创建系统信息对象
		mSystemInformation = new SystemInformation(sharedPreferences);
		// 创建软件信息对象
		mMyAppInformation = new MyAppInformation(sharedPreferences);
		// 客户端鹰眼图片数据
		mImagesData = new TreeMap<String, List<Image>>();
		// 创建服务器版本信息对象
		mServerVersionInformation = new ServerVersionInfo();
		// 创建画面回放配置对象信息
		mPlaybackConfigureInfo = new PlaybackConfigureInfo(sharedPreferences);
		// 客户端窗口信息
		mWindowInfosList = new ArrayList<WindowInfo>();
		// 当前窗口索引默认为第一个索引为0
		mCurrentWindowIndex = 0;
		// 本地缓存信息
		mLocalInformation = new LocalInformation(sharedPreferences);
		// Opens the "hik.db" database through SQLiteHelper as the last step; getDBHelper returns
		// null until this line has run.
		dbHelper = new SQLiteHelper(this, "hik.db");//初始化数据库
	}

	public SQLiteHelper getDBHelper() {
		return dbHelper;
	}
	
	/**
     * 初始化地图引擎及媒体SDK
     */
    private void initEngineManager(Context context) {
        // Reuses an existing manager rather than creating a second one, but init below still runs
        // on every call.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }
 
        // Key-check results are reported to MyGeneralListener, which treats code 300 as a rejected
        // key.
        mBMapManager.init(KEY, new MyGeneralListener());    
		
        // MCRSDK is initialized before the RTSP and talk libraries, and setPrint is called only
        // after all three.
        MCRSDK.init();
		
		//初始化框架库
		RtspClient.initLib();
		TalkClientSDK.initLib();

		MCRSDK.setPrint(1, null);
    }
    
    /**
     * 获取软件信息对象
     * 
     * @return MyAppInformation 软件信息对象
     */
    public MyAppInformation getMyAppInformation() {
		return mMyAppInformation;
	}
    
    /**
     * 设置客户端鹰眼图片数据
     */
    public void setImagesData(Map<String, List<Image>> mImagesData) {
		// Replaces the map reference, so the TreeMap from onCreate is dropped and key ordering
		// then depends on the map passed in.
		this.mImagesData = mImagesData;
	}
    
    /**
     * 设置直播方式
     */
    public void setLiveMode(boolean IsSmallMode){
    	isSmall = IsSmallMode;
    }
    
    /**
     * 判断直播的方式
     */
    public boolean isSmallMode(){
    	return isSmall;
    }
      
    
    /**
     * 获取客户端鹰眼图片数据
     * @return 客户端鹰眼图片数据
     */
    public Map<String, List<Image>> getImagesDate() {
		// Returns the live map, not a copy, so every caller sees changes made through it.
		return mImagesData;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return UserInformation 用户信息
	 */
	public UserInformation getUserInformation() {
		return mUserInformation;
	}
	
	/**
	 * 获取本地信息
	 * 
	 * @return LocalInformation 本地信息
	 */
	public LocalInformation getLocalInformation() {
		return mLocalInformation;
	}
	
	/**
	 * 获取系统信息
	 * 
	 * @return SystemInformation 系统信息
	 */
	public SystemInformation getSystemInformation() {
		return mSystemInformation;
	}
	
	/**
	 * 获取服务器信息
	 * 
	 * @return LineInformation 服务器信息
	 */
	public LineInformation getLineInformation() {
		return mLineInformation;
	}
	
	/**
	 * 获取登陆服务器信息
	 * 
	 * @return ServiceInfo 登陆服务器信息
	 */
	public ServiceInfo getServiceInfo() {
		return mServiceInfo;
	}
	
	/**
	 * 获取服务器版本信息
	 * 
	 * @return ServerVersionInfo 服务器版本信息
	 */
	public ServerVersionInfo getServerVersionInformation() {
		return mServerVersionInformation;
	}
	
	/**
	 * 设置服务器版本信息
	 * 
	 * @param mServerVersionInformation 服务器版本信息
	 */
	public void setServerVersionInfo(ServerVersionInfo mServerVersionInformation) {
		this.mServerVersionInformation = mServerVersionInformation;
	}
	
	/**
	 * 获取画面回放配置信息
	 * 
	 * @return PlaybackConfigureInfo 画面回放配置信息
	 */
	public PlaybackConfigureInfo getPlaybackConfigureInfo() {
		return mPlaybackConfigureInfo;
	}
	
	/**
	 * 设置画面回放配置信息
	 * 
	 * @param mPlaybackConfigureInfo 画面回放配置信息
	 */
	public void setPlaybackConfigureInfo(PlaybackConfigureInfo mPlaybackConfigureInfo) {
		this.mPlaybackConfigureInfo = mPlaybackConfigureInfo;
	}
	
	/**
	 * 获取窗口信息列表
	 * 
	 * @return List<WindowInfo> 窗口信息列表
	 */
	public ArrayList<WindowInfo> getWindowInfos() {
		// Returns the list itself, so adding or removing entries changes state shared by all
		// callers.
		return mWindowInfosList;
	}
	
	/**
	 * 设置窗口信息列表
	 * @param mWindowInfos 窗口信息列表
	 */
	public void setWindowInfos(ArrayList<WindowInfo> mWindowInfos) {
		this.mWindowInfosList = mWindowInfos;
	}
	
	/**
	 * 获取当前窗口索引
	 * 
	 * @return int 当前窗口索引
	 */
	public int getCurrentWindowIndex() {
		return mCurrentWindowIndex;
	}
	
	/**
	 * 设置当前窗口索引
	 * 
	 * @param currentWindowIndex 当前窗口索引
	 */
	public void setCurrentWindowIndex(int currentWindowIndex) {
		// The index is not checked against the size of the window list; callers must keep it in
		// range.
		this.mCurrentWindowIndex = currentWindowIndex;
	}
	
	public void setLiveActivityLiveState(boolean Islive){//设置实时画面为直播的标志位
		this.LiveActivityIsLive = Islive;
	}
	public boolean getLiveActivityLive(){//获取实时画面为直播的标志位
		return (LiveActivityIsLive);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		if (mBMapManager != null) {
            mBMapManager.destroy();
            // Setting the field to null lets a later initEngineManager call create a new manager.
            mBMapManager = null;
        }
	}
	
	/**
	 * 获取应用程序实例
	 * 
	 * @return GlobalApplication 应用程序实例
	 */
	public static GlobalApplication getInstance() {
		return mAppInstance;
	}
	// 地图引擎事件监听，用来处理授权验证错误
	    public static class MyGeneralListener implements MKGeneralListener {
	        
	        /**
	         * Network-state reports are ignored.
	         */
	        @Override
	        public void onGetNetworkState(int iError) {
	        }

	        @Override
	        public void onGetPermissionState(int iError) {
	            // Code 300 shows a toast asking for a correct key and clears m_bKeyRight.
	            if (iError == 300) {
	                //授权Key错误
	            	Toast.makeText(GlobalApplication.getInstance().getApplicationContext(),
	                        "Put in correct Key！",Toast.LENGTH_LONG).show();
	            	GlobalApplication.getInstance().m_bKeyRight = false;
	            }
				// Logged for every permission result, including the 300 case.
				Log.e("mktest", "onGetPermissionState error:" + iError);
	        }
	    }

}
