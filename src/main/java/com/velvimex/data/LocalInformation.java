/*
 * Caches local client state: the file save path, traffic counters (this time, today, this month,
 * history), the date the counters were refreshed and an image-manager refresh flag, each written
 * through to the shared SharedPreferences with commit. GIS query results, search results and track
 * points are held only in memory and are replaced wholesale by their setters. Most getters reread
 * the store on every call, so the fields matter mainly when no preferences were passed in.
 */
package com.velvimex.data;

import android.content.SharedPreferences;
import android.os.Environment;

import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.gis.entity.TrackPoint;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @note   本地缓存信息
 */
public class LocalInformation 
{

	private SharedPreferences mSharePreferences = null; //系统参数
	private SharedPreferences.Editor mPreferencesEditor = null;
	private boolean mIsRefreshImageManager = false; //图片管理是否刷新
	/**
	 * Appended to the external storage root to form the default save directory.
	 */
	public static final String PATH = "/iVMS-5060";
	private String mFilePath = ""; //文件保存路径
	private long mThisTimeFlow = 0; //本条流量
	private long mDayFlow = 0; //今日流量
	private long mMonthFlow = 0; //本月流量
	private long mHistoryFlow = 0; //历史流量
	/**
	 * "000000" matches the default that getDate uses when no date is stored.
	 */
	private String mDate = "000000"; //刷新流量的日期

	/**gis新增项*/
	private List<MGisCameraInfo> mGisList = null; //GIS查询结果列表
	/**
	 * Stays null until setSerachCameraListInfo is called, because only mGisList is created in the
	 * constructor.
	 */
	private List<MGisCameraInfo> mSearchGisList = null; //GIS搜索结果列表
	
	/**
	 * Stays null until setArcgisTrackList is called.
	 */
	private List<TrackPoint> mArcgisTrackList = null; //轨迹上点信息
	
	/**
	 * @note  方法描述: 获取SharePreferences对象
	 * @param sp 配置信息
	 */
	public LocalInformation(SharedPreferences sp) 
	{
		if(null != sp) 
		{
			this.mSharePreferences = sp;
			this.mPreferencesEditor = sp.edit();
			String strPath = Environment.getExternalStorageDirectory().getPath();
			strPath += PATH;
			// A saved "file_path" takes precedence. Otherwise the path is the external storage
			// root plus PATH.
			this.mFilePath = mSharePreferences.getString("file_path", strPath);
			// Created only when preferences are present; otherwise getCameraListInfo returns null
			// until a list is set.
			mGisList = new ArrayList<MGisCameraInfo>();
		}
	}
	
	/**
	 * @return the mIsRefreshImageManager
	 */
	public boolean getIsRefreshImageManager() 
	{
		// The store is consulted only while the cached flag is false. Once true in memory, the
		// flag is returned without rereading "live_state" until setIsRefreshImageManager(false) is
		// called.
		if((!mIsRefreshImageManager) && (null != mSharePreferences)) 
		{
			mIsRefreshImageManager = mSharePreferences.getBoolean("live_state", false);
		}
		return mIsRefreshImageManager;
	}
	/**
	 * @param isRefresh 图片管理是否刷新
	 */
	public boolean setIsRefreshImageManager(boolean isRefresh) 
	{
		boolean ret = false;
		// Without an editor the field is left unchanged and false is returned.
		if(null == mPreferencesEditor) 
		{
			ret = false;
		}
		else 
		{
			this.mIsRefreshImageManager = isRefresh;
			mPreferencesEditor.putBoolean("live_state", isRefresh);
			mPreferencesEditor.commit();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * @param flow 本条流量
	 */
	public boolean setThisTimeFlow(long flow) 
	{
		boolean ret = false;
		if(null == mPreferencesEditor) 
		{
			ret = false;
		}
		else 
		{
			mThisTimeFlow = flow;
			mPreferencesEditor.putLong("this_time_flow", flow);
			mPreferencesEditor.commit();
			ret = true;
		}
		return ret;
	}
	/**
	 * @return mThisTimeFlow 本条流量
	 */
	public long getThisTimeFlow() 
	{
		if(null != mSharePreferences) 
		{
			// The stored value replaces the field on each call. The field is returned as is only
			// when there are no preferences. The default is 0, and the other flow getters follow
			// the same pattern.
			mThisTimeFlow = mSharePreferences.getLong("this_time_flow", 0);
		}
		return mThisTimeFlow;
	}
	
	/**
	 * @param flow 今日流量
	 */
	public boolean setDayFlow(long flow) 
	{
		boolean ret = false;
		if(null == mPreferencesEditor) 
		{
			ret = false;
		}
		else 
		{
			mDayFlow = flow;
			mPreferencesEditor.putLong("day_flow", flow);
			mPreferencesEditor.commit();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * @return mDayFlow 今日流量
	 */
	public long getDayFlow() 
	{
		if(null != mSharePreferences) 
		{
			mDayFlow = mSharePreferences.getLong("day_flow", 0);
		}
		return mDayFlow;
	}
	
	/**
	 * @param flow 当月流量
	 */
	public boolean setMonthFlow(long flow) 
	{
		boolean ret = false;
		if(null == mPreferencesEditor) 
		{
			ret = false;
		}
		else 
		{
			mMonthFlow = flow;
			mPreferencesEditor.putLong("month_flow", flow);
			mPreferencesEditor.commit();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * @return mMonthFlow 当月流量
	 */
	public long getMonthFlow() 
	{
		if(null != mSharePreferences) 
		{
			mMonthFlow = mSharePreferences.getLong("month_flow", 0);
		}
		return mMonthFlow;
	}
	
	/**
	 * @param flow 历史流量
	 */
	public boolean setHistoryFlow(long flow) 
	{
		boolean ret = false;
		if(null == mPreferencesEditor) 
		{
			ret = false;
		}
		else 
		{
			mHistoryFlow = flow;
			mPreferencesEditor.putLong("history_flow", flow);
			mPreferencesEditor.commit();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * @return mHistoryFlow 历史流量
	 */
	public long getHistoryFlow() 
	{
		if(null != mSharePreferences) 
		{
			mHistoryFlow = mSharePreferences.getLong("history_flow", 0);
		}
		return mHistoryFlow;
	}
	
	public String getFilePath() 
	{
		// Not reread from the store. The constructor loads it once, and setFilePath updates both
		// field and store.
		return mFilePath;
	}
	
	public void setFilePath(String filePath) 
	{
		this.mFilePath = filePath;
		// The field is updated even without preferences, and unlike the flow setters this reports
		// no result.
		if(null != mPreferencesEditor) 
		{
			mPreferencesEditor.putString("file_path", filePath);
			mPreferencesEditor.commit();
		}
	}
	
	/**
	 * 设置刷新流量的日期
	 * @param date 日期
	 */
	
	public void setDate(String date) 
	{
		this.mDate = date;
		if(null != mPreferencesEditor) 
		{
			mPreferencesEditor.putString("date", date);
			mPreferencesEditor.commit();
		}
	}
	
	/**
	 * 获取设置刷新流量的日期
	 * @return mDate
	 */
	public String getDate() 
	{
		if(null != mSharePreferences) 
		{
			// Rereads the store on each call, giving "000000" when no date was ever stored.
			mDate = mSharePreferences.getString("date", "000000");
		}
		return mDate;
	}
	/**
	 * 设置gis查询的结果
	 * @param list 查询结果列表
	 */
	public void setCameraListInfo(List<MGisCameraInfo> list) 
	{
		// Keeps the caller's list reference, so later changes to that list are seen here.
		this.mGisList = list;
	}
	/**
	 * 获取gis查询的结果列表
	 * @return 查询结果列表
	 */
	public List<MGisCameraInfo> getCameraListInfo() 
	{
		return mGisList;
	}
	/**
	 * 设置gis搜索查询的结果
	 * @param list 搜索结果列表
	 */
	public void setSerachCameraListInfo(List<MGisCameraInfo> list) 
	{
		this.mSearchGisList = list;
	}
	/**
	 * 获取gis搜索查询的结果列表
	 * @return 搜索结果列表
	 */
	public List<MGisCameraInfo> getSearchCameraListInfo() 
	{
		return mSearchGisList;
	}
	
	public void setArcgisTrackList(List<TrackPoint> temp){
		this.mArcgisTrackList = temp;
	}
	
	public List<TrackPoint> getArcgisTrackList(){
		return mArcgisTrackList;
	}
}
