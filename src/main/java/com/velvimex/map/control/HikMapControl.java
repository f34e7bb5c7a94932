/*
 * Links the map view to the VMS SDK to fetch camera GIS points and GPS track points, and converts
 * their coordinates into the map's scale of millionths of a degree. init() must run first, because
 * it sets the SDK handle, the application object, the server address, the platform flag and the
 * viewport helper that the rest of the class reads. Each public query checks the platform flag. On
 * the new platform the server is searched by rectangle. On the old platform the full camera list
 * is fetched once, cached, and then filtered locally by key, type or screen position. Results are
 * written to the application's local information (camera list, search list, track list), and later
 * calls such as getGroupCameraList and getAllArcgisTrackList read them back from there.
 */
package com.velvimex.map.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hikvision.vmsnetsdk.GISCameraInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceGps.GISTrackPoint;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceGps.GpsTrackListInfo;
import com.hikvision.vmsnetsdk.netLayer.msp.gisPoint.GISPointInfo;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.gis.entity.TrackPoint;
import com.velvimex.map.module.FourCornersInfo;
import com.velvimex.map.module.HikMapView;
import com.velvimex.util.CLog;
import com.velvimex.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;

public class HikMapControl {
	public static interface HikMapControlCallback{
		void messageCallback(int messageType, int messageArg);
	}
	
	private Context context;
	private static final String TAG = "HikMapControl";
	
	public HikMapControl(Context context){
		this.context = context;
	}
	private VMSNetSDK mVmsNetSDK = null;
	
	/**
	 * The early returns happen in a fixed order. With a null context nothing but the SDK handle
	 * and an empty camera list is set, so the class stays on the old-platform path. The platform
	 * flag is read before the user-information check, so it is valid even when screen metrics,
	 * mAddress and mFourCornersInfo are left unset. In that case the new-platform viewport queries
	 * return null.
	 */
	public void init(){
		mVmsNetSDK = VMSNetSDK.getInstance();
		
		mAllGisCameraInfo = new ArrayList<MGisCameraInfo>();
		if(context == null)
		{        
			return ;
		}
		
		mApp = (GlobalApplication) context.getApplicationContext();
		if(mApp == null)
		{        
			return ;
		}

		
		mUserInformation = mApp.getUserInformation();
		if(null != mVmsNetSDK)
		{        
			mIsNewPlatform = mVmsNetSDK.isPlatformNew();
		}
		if(mUserInformation == null)
		{        
			return ;
		}
		
		//屏幕宽高
		mScreenHeight = mApp.getSystemInformation().getScreenHeight();
		mScreenWidth = mApp.getSystemInformation().getScreenWidth();
		mScreenDensity = mApp.getSystemInformation().getScreenDensity();
		mAddress = GlobalUtil.addHttpToAddress(mUserInformation.getServerAddress());
		mFourCornersInfo = new FourCornersInfo(mScreenHeight, mScreenWidth, mScreenDensity);
	}
	
	/**
	 * The new-platform path needs the projection to bound the search to the viewport. The
	 * old-platform path ignores it and fetches every camera.
	 */
	public List<MGisCameraInfo> getGisCameraInfo(MapView.Projection projection)
	{
		List<MGisCameraInfo> list = null;
		if(mIsNewPlatform)
		{
			list = getNewGisCameraInfo(projection);
		}
		else
		{
			list = getOldGisCameraInfo();
		}
		
		return list;
	}

	/**
	 * Returns null when there is no session or no SDK. Otherwise it requests page 1 with up to
	 * 10000 entries, converts them, keeps them in mAllGisCameraInfo (read by isHaveLiveAblity) and
	 * also stores them as the app's camera list.
	 */
	private List<MGisCameraInfo> getOldGisCameraInfo()
	{
		List<GISCameraInfo> gisList = new ArrayList<GISCameraInfo>();
		int pageIndex = 1;
		String sessinID = null;
		
		if(null != GlobalApplication.getInstance()
				&& null != GlobalApplication.getInstance().getServiceInfo())
		{
			sessinID = GlobalApplication.getInstance().getServiceInfo()
					.getSessionID();
		}
		else
		{
			return null;
		}
		
		if(mVmsNetSDK == null)
		{
			CLog.e(TAG, "getAllGisCameraInfo()::mVmsNetSDK is null");
			return null;
		}
		// The SDK fills gisList in place and its boolean result is not checked. If the call fails,
		// the empty list converts to an empty result.
		mVmsNetSDK.getGISCameraList(mAddress, sessinID, 10000, pageIndex, gisList);
		mAllGisCameraInfo = saveAllGisCameraInfo(gisList);
		if(null != mApp && null != mApp.getLocalInformation())
		{		
			mApp.getLocalInformation().setCameraListInfo(mAllGisCameraInfo);
		}
		return mAllGisCameraInfo;
	}
	
	/**
	 * Relies on mApp and its service info being non-null. Only mFourCornersInfo is checked, and
	 * that is null when init stopped early.
	 */
	private List<MGisCameraInfo> getNewGisCameraInfo(MapView.Projection projection)
	{		
		if(mFourCornersInfo == null)
		{
			return null;
		}
		
		// Fills the leftTop and rightDown longitude and latitude fields from the current
		// projection. The search call below reads these fields, so this must come first.
		mFourCornersInfo.getFourCornersLonLat(projection);
		
		String sessinID = mApp.getServiceInfo().getSessionID();	
		List<GISPointInfo> gisInfo = new ArrayList<GISPointInfo>();
		if(null != mVmsNetSDK)
		{		
			// The bounds are passed as the longitude pair and then the latitude pair, each turned
			// to text by string concatenation. The type filter is fixed to "1,5,6", the page size
			// is 10000 and the page is 1.
			mVmsNetSDK.searchGisPointInRectangle(sessinID, "", "1,5,6" , 10000, 1, "" + mFourCornersInfo.leftTopLon, "" + mFourCornersInfo.rightDownLon, 
					"" + mFourCornersInfo.leftTopLat, "" + mFourCornersInfo.rightDownLat, gisInfo);
		}
		
		return saveGisCameraInfo(gisInfo);
	}

	
	/**
	 * Converts new-platform points, whose coordinates are decimal-degree strings. Points missing
	 * either coordinate are dropped. An empty string becomes 0 and is then dropped by the range
	 * test, which requires 0 < |lat| < 90 and 0 < |lon| < 180. For example "30.5" becomes 30.5 and
	 * is stored as 30500000. A null input list yields an empty list and does not touch the stored
	 * camera list.
	 */
	private List<MGisCameraInfo> saveGisCameraInfo(List<GISPointInfo> gisList)
	{
		List<MGisCameraInfo> tempList = new ArrayList<MGisCameraInfo>();
		if (gisList != null) 
		{
			for (GISPointInfo gisInfo : gisList) 
			{
				if(gisInfo != null)
				{
					MGisCameraInfo info = new MGisCameraInfo();
					info.addressInfo = "";
					info.cameraID = gisInfo.getObjectId();
					info.cameraName = gisInfo.getObjectName();
					info.cameraType = gisInfo.getPointType();
					info.deviceID =gisInfo.getDeviceID();
					info.deviceName = gisInfo.getDeviceName();
					info.deviceType = gisInfo.getMonitorType();
					info.isOnline = gisInfo.isOnline();
					
					if(gisInfo.getLatitude() != null && gisInfo.getLongitude() != null)
					{			
						info.latitude = "".equals(gisInfo.getLatitude()) ? 0 : Float.valueOf(gisInfo.getLatitude());
						info.lontitude = "".equals(gisInfo.getLongitude()) ? 0 : Float.valueOf(gisInfo.getLongitude());
						
						info.regionID = "";
						// 获取权限
						if(null != gisInfo.getUserCapability() 
								&& gisInfo.getUserCapability().size() > 0)
						{
							// Capability 1 sets isCanLive and capability 2 sets isCanPlayback.
							// Other codes are ignored. The flags are only ever set to true here,
							// so a camera with neither code keeps the initial value from
							// MGisCameraInfo.
							for(Integer capability:gisInfo.getUserCapability())
							{
								if(capability == 1)
								{
									info.isCanLive = true;
								}
								else if(capability == 2)
								{
									info.isCanPlayback = true;
								}
							}
						}
						
						if(Math.abs(info.latitude) > 0 && Math.abs(info.latitude) < 90)
						{
							if(Math.abs(info.lontitude) > 0 && Math.abs(info.lontitude) < 180)
							{
								info.latitude = info.latitude * NUM_1000000;
								info.lontitude = info.lontitude * NUM_1000000;
								tempList.add(info);
							}
						}			
					}
				}
			}

			// Each successful conversion replaces the app's camera list. getGroupCameraList reads
			// that list on the new platform.
			setSearchCameraList(tempList);
			return tempList;
		}
		else
		{
			CLog.e(TAG, "saveAllGisCameraInfo()::gisList is null ");
			return tempList;
		}
	}
	
	/**
	 * Converts old-platform camera records, with the same field mapping and capability handling as
	 * saveGisCameraInfo but a different coordinate scale. Latitude must satisfy 0 < |v| <
	 * 32,400,000 and longitude 0 < |v| < 64,800,000. Each value is then multiplied by 100 and
	 * divided by 36 in float, so 10,800,000 becomes 30,000,000, which is 30 degrees on the map
	 * scale. Unlike the new-platform conversion, this does not store the result itself.
	 */
	private List<MGisCameraInfo> saveAllGisCameraInfo(List<GISCameraInfo> gisList)
	{
		List<MGisCameraInfo> tempList = new ArrayList<MGisCameraInfo>();
		if (gisList != null) 
		{
			for (GISCameraInfo gisInfo : gisList) 
			{
				if(gisInfo != null)
				{
					MGisCameraInfo info = new MGisCameraInfo();
					info.addressInfo = "";
					info.cameraID = gisInfo.getCameraID();
					info.cameraName = gisInfo.getName();
					info.cameraType = gisInfo.getPointType();
					info.deviceID =gisInfo.getDeviceID();
					info.deviceName = gisInfo.getDeviceName();
					info.deviceType = gisInfo.getType();
					info.isOnline = gisInfo.isOnline();
					
					if(gisInfo.getLatitude() != null && gisInfo.getLongitude() != null)
					{			
						info.latitude = "".equals(gisInfo.getLatitude()) ? 0 : Float.valueOf(gisInfo.getLatitude());
						info.lontitude = "".equals(gisInfo.getLongitude()) ? 0 : Float.valueOf(gisInfo.getLongitude());
						
						info.regionID = "";
						// 获取权限
						if(null != gisInfo.getUserCapability() 
								&& gisInfo.getUserCapability().size() > 0)
						{
							for(Integer capability:gisInfo.getUserCapability())
							{
								if(capability == 1)
								{
									info.isCanLive = true;
								}
								else if(capability == 2)
								{
									info.isCanPlayback = true;
								}
							}
						}
						
						if(Math.abs(info.latitude) > 0 && Math.abs(info.latitude) < 3600 * 9000)
						{
							if(Math.abs(info.lontitude) > 0 && Math.abs(info.lontitude) < 3600 * 18000)
							{
								info.latitude = info.latitude * 100 / 36; 
								info.lontitude = info.lontitude * 100 / 36; 
								tempList.add(info);
							}
						}			
					}
				}
			}

			return tempList;
		}
		else
		{
			CLog.e(TAG, "saveAllGisCameraInfo()::gisList is null ");
			return tempList;
		}
	}
	
	/**
	 * 搜索区域内的摄像机，arcgis版本
	 */
	public List<MGisCameraInfo> getGisCamerasByRegionAndKeyArcgis(String keyString, String type,HikMapView mapView, StringBuffer errCode){		
			
		if(mIsNewPlatform)
		{
			return getGisCamerasByRegionAndKeyArcgisNew(keyString, type, mapView, errCode);
		}
		else
		{
			return getGisCamerasByRegionAndKeyArcgisOld(keyString, type, mapView, errCode);
		}
	}
	
	/**
	 * Searches the current viewport with the caller's key and type. SDK logging is switched on and
	 * the outcome is logged. errCode is never written, and a failed search still falls through to
	 * converting the empty list.
	 */
	private List<MGisCameraInfo> getGisCamerasByRegionAndKeyArcgisNew(String keyString, String type,HikMapView mapView, StringBuffer errCode){		
		if(null == mApp || null == mApp.getServiceInfo())
		{
			return null;
		}
		
		String sessinID = mApp.getServiceInfo().getSessionID();
		List<GISPointInfo> gisInfo = new ArrayList<GISPointInfo>();
		
		if(mFourCornersInfo == null)
		{
			return null;
		}
		
		if(mapView == null)
		{
			return null;
		}
		
		mFourCornersInfo.getFourCornersLonLat(mapView.getProjection());
		
		if(null != mVmsNetSDK)
		{
			mVmsNetSDK.openLog(true);
			boolean ret = mVmsNetSDK.searchGisPointInRectangle(sessinID, keyString, type , 10000, 1, "" + mFourCornersInfo.leftTopLon, "" + mFourCornersInfo.rightDownLon, 
					"" + mFourCornersInfo.leftTopLat, "" + mFourCornersInfo.rightDownLat, gisInfo);	
			
			CLog.e(TAG, "ret is " + ret + mVmsNetSDK.getLastErrorCode());
			CLog.e(TAG, "gisInfo is " + gisInfo);
		}
			
		return saveGisCameraInfo(gisInfo);
	}

	/**
	 * Takes the local key and type matches, then keeps only those whose projected point lies on
	 * screen. It returns null rather than an empty list when nothing matches, when mapView is null
	 * or when the view is not visible.
	 */
	private List<MGisCameraInfo> getGisCamerasByRegionAndKeyArcgisOld(String keyString, String type, HikMapView mapView, StringBuffer errCode) {	
		List<MGisCameraInfo> gisList = getGisCamerasByKey(keyString, type);		
		List<MGisCameraInfo> res = null;
		if(null == gisList || gisList.size() <= 0)
		{		
			return res;
		}
	
		if(mapView == null)
		{
			return res;
		}
		
		// 为了在屏幕内搜索
		Rect rect =  new Rect();
		// getGlobalVisibleRect returns false when no part of the view is visible on screen. The
		// rect it fills is only null-checked later, because the on-screen test uses the
		// projection's own screen rectangle.
		if(!mapView.getGlobalVisibleRect(rect))
		{
			return res;
		}
		for(MGisCameraInfo gis:gisList)
		{
			if(compareRectInPointArcgis(rect, gis, mapView))
			{
				if(null == res)
				{
					res = new ArrayList<MGisCameraInfo>();
				}
				res.add(gis);
			}
		}
		
		return res;
	}
	

	/**
	 * 根据关键字和类型搜索摄像机信息列表
	 */
	public List<MGisCameraInfo> getGisCamerasByKey(String keyString, String type){
		
		if(!mIsNewPlatform) //老平台
		{
			return getGisCamerasByKeyOld(keyString, type);
		}
		else   // 新平台
		{
			return getGisCamerasByKeyNew(keyString, type);
		}
	}
				
	
	/**
	 * The whole-world box from -180 to 180 and -90 to 90 makes this a search by key and type
	 * alone. mApp and its service info are dereferenced without a check.
	 */
	private List<MGisCameraInfo> getGisCamerasByKeyNew(String keyString, String type)
	{
		String sessinID = mApp.getServiceInfo().getSessionID();
		List<GISPointInfo> gisInfo = new ArrayList<GISPointInfo>();
		if(null != mVmsNetSDK)
		{
			mVmsNetSDK.openLog(true);
			mVmsNetSDK.searchGisPointInRectangle(sessinID, keyString, type , 10000, 1, "-180", "180", "-90", "90", gisInfo);	
		}
		return saveGisCameraInfo(gisInfo);
	}
	
	/**
	 * Filters the cached full camera list that getOldGisCameraInfo stored. A camera is kept when
	 * its cameraType, turned to text, occurs in type, and keyString occurs in its name (a
	 * case-sensitive substring match, so an empty key matches every name). The matches become the
	 * app's search list. A null key, type or cache returns null and leaves the search list
	 * untouched.
	 */
	private List<MGisCameraInfo> getGisCamerasByKeyOld(String keyString, String type)
	{
		List<MGisCameraInfo> gisList = null;
		if(null == mApp || null == mApp.getLocalInformation())
		{		
			return gisList;
		}

		List<MGisCameraInfo> tempGisList = mApp.getLocalInformation().getCameraListInfo();
		if(tempGisList == null || keyString == null || type == null )
		{
			return gisList;
		}
	
		gisList = new ArrayList<MGisCameraInfo>();
		for(MGisCameraInfo gisInfo:tempGisList)
		{
			if(gisInfo != null && gisInfo.cameraName != null)
			{
				if(type.contains( gisInfo.cameraType + ""))
				{
					if(gisInfo.cameraName.contains(keyString))
					{
						gisList.add(gisInfo);
					}
				}
			}
		}
		
		if(null != mApp && null != mApp.getLocalInformation())
		{		
			mApp.getLocalInformation().setSerachCameraListInfo(gisList);
		}
		
		return gisList;
	}
	
	/**
	 * 为选中的对象设定搜索列表
	 */
	public void setSearchCameraList(List<MGisCameraInfo> searchList){
		if(null != mApp && null != mApp.getLocalInformation())
		{
			mApp.getLocalInformation().setCameraListInfo(searchList);
		}
	}

	/**
	 * 判断摄像机是否位于地图当前屏幕范围内
	 */
	private static boolean compareRectInPointArcgis(Rect rect, MGisCameraInfo gis,HikMapView mapView)
	{
		boolean result = false;
		if(rect != null && gis != null && mapView != null)
		{
			IGeoPoint p = new GeoPoint(gis.latitude/(1e6f), gis.lontitude/(1e6f));
			Point pt = new Point();
			if(mapView.getProjection() == null){
				return result;
			}
			Rect mapPt = mapView.getProjection().getScreenRect();
			Point resPT = mapView.getProjection().toMapPixels(p, pt);
			if(mapPt == null || resPT ==null){
				return result;
			}
			
			if(resPT.x > mapPt.left && resPT.x < mapPt.right
					&& resPT.y < mapPt.bottom
					&& resPT.y > mapPt.top)
			{
				return true;
			}
		}
	
		return result;
	}
	
	/**
	 * 根据点精中的摄像机位置，获取该区域内无与摄像机，此处只是单点选择
	 */
	public List<MGisCameraInfo> getGroupCameraList(OverlayItem item,boolean isSearch)
	{
		List<MGisCameraInfo> gisList = null;
		if(null == mApp || null == mApp.getLocalInformation())
		{		
			return gisList;
		}
	
		List<MGisCameraInfo> tempGisList;
		if(mVmsNetSDK.isPlatformNew()){
			tempGisList = mApp.getLocalInformation().getCameraListInfo();
		}else{
			if(isSearch){
				tempGisList = mApp.getLocalInformation().getSearchCameraListInfo();
			}else{
				tempGisList = mApp.getLocalInformation().getCameraListInfo();
			}
		}
		
		if(tempGisList == null || item == null )
		{
			return gisList;
		}
 
		GeoPoint gp = item.getPoint();

		gisList = new ArrayList<MGisCameraInfo>();
		for(MGisCameraInfo gisInfo:tempGisList)
		{
			if(gisInfo != null)
			{
				GeoPoint tempGp = new GeoPoint((float) (gisInfo.latitude/(1e6)), (float) (gisInfo.lontitude/(1e6)));
				if(gp != null)
				{
					if(gp.distanceTo(tempGp) < 100)
					{
						gisList.add(gisInfo);
					}
				}
				else
				{
					// A null item point ends the loop at the first camera, so the caller gets an
					// empty list rather than null.
					break;
				}
			}
		}

		return gisList;
	}
	
	/**
	 * Both platform branches end in the same implementation, because the new-platform method
	 * delegates to the old one.
	 */
	public boolean getTrackListByArcgis(String cameraString, String startTime, String endTime, StringBuffer errCode)
	{
		if(mIsNewPlatform)
		{
			return getTrackListByArcgisNew(cameraString, startTime, endTime, errCode);
		}
		else
		{
			return getTrackListByArcgisOld(cameraString, startTime, endTime, errCode);
		}
	}
	
	private boolean getTrackListByArcgisNew(String cameraString, String startTime, String endTime, StringBuffer errCode)
	{
		return getTrackListByArcgisOld(cameraString, startTime, endTime, errCode);
	}
	
	/**
	 * Makes one request: page 1, up to 10000 entries per page, at most 900 points returned. It
	 * returns true only when the SDK call succeeds and yields at least one point. The converted
	 * points are stored as the app's track list. errCode gets the SDK's last error on failure, 160
	 * when no points come back, and 11111 when totalNum exceeds the returned count. In that last
	 * case it still returns true with the partial list.
	 */
	private boolean getTrackListByArcgisOld(String cameraString, String startTime, String endTime, StringBuffer errCode)
	{
		int perPageCount = 10000;	//每页最大轨迹列表项
		int pageIndex = 1;	// 当前第几页
		
		List<GISTrackPoint> trackList = new ArrayList<GISTrackPoint>();
		List<TrackPoint> temp = new ArrayList<TrackPoint>();
		
		if(mVmsNetSDK != null)
		{
			// GlobalApplication's instance and service info are assumed non-null here, unlike in
			// getOldGisCameraInfo.
			String sessinID = GlobalApplication.getInstance().getServiceInfo().getSessionID();
			
			GpsTrackListInfo gpsTrackListInfo = new GpsTrackListInfo();
			int topLimit = 900;//最大单次返回轨迹点个数
			boolean success = mVmsNetSDK.getDeviceGPSTrackInfoByIndex(mAddress, sessinID, cameraString, 
					perPageCount, pageIndex, startTime, endTime, topLimit, gpsTrackListInfo);
			if(success)
			{
				if(gpsTrackListInfo != null)
				{
					trackList = gpsTrackListInfo.getGpsTrackList();
					
					int totalNum = gpsTrackListInfo.getTotalNum();
					if(totalNum > gpsTrackListInfo.getRealBackNum())
					{
						if(errCode != null)
						{
							errCode.delete(0, errCode.length());
							errCode.append(11111);
						}
					}
				}
			}
			else
			{
				if(errCode != null)
				{
					errCode.delete(0, errCode.length());
					if(mVmsNetSDK != null)
					{
						errCode.append(mVmsNetSDK.getLastErrorCode());
					}
				}
				
				return false;
			}
		
			if(trackList != null && trackList.size() > 0)
			{
				for(GISTrackPoint gisPoint:trackList)
				{
					TrackPoint point = new TrackPoint();
					
					point.deviceID = gisPoint.getDeviceID();
					
					// Each field is parsed separately, and unparsable text becomes 0. Scaling
					// follows the platform: the new platform multiplies by 1,000,000 (30.5 becomes
					// 30,500,000), and the old platform multiplies by 100/36 (10,800,000 becomes
					// 30,000,000). This matches the two camera conversions, so tracks and cameras
					// share one map scale. Missing coordinates keep TrackPoint's initial value.
					if(gisPoint.getLatitude() != null && !gisPoint.getLatitude().equals(""))
					{
						try {
							point.lantuide = gisPoint.getLatitude().equals("") ? 0 : Float.valueOf(gisPoint.getLatitude());
						} catch (NumberFormatException e) {
							point.lantuide = 0;
						}
						//转换成arcgis 以百万经纬度为准的格式
						if(mVmsNetSDK.isPlatformNew())
						{
							point.lantuide = point.lantuide * NUM_1000000;
						}
						else
						{
							point.lantuide = point.lantuide * 100 / 36; 
						}
					}
					if(gisPoint.getLongitude() != null && !gisPoint.getLongitude().equals(""))
					{
						try {
							point.lontuide = gisPoint.getLongitude().equals("") ? 0 : Float.valueOf(gisPoint.getLongitude());
						} catch (NumberFormatException e) {
							point.lontuide = 0;
						}
						//转换成arcgis 以百万经纬度为准的格式
						if(mVmsNetSDK.isPlatformNew())
						{
							point.lontuide = point.lontuide * NUM_1000000;
						}
						else
						{
							point.lontuide = point.lontuide * 100 / 36; 
						}
					}
					if(gisPoint.getDirection() != null && !gisPoint.getDirection().equals(""))
					{
						try {
							point.direction = gisPoint.getDirection().equals("") ? 0 : Float.valueOf(gisPoint.getDirection());
						} catch (NumberFormatException e) {
							point.direction = 0;
						}
					}
					if(gisPoint.getSpeed() != null && !gisPoint.getSpeed().equals(""))
					{
						try {
							point.speed = gisPoint.getSpeed().equals("") ? 0 : Float.valueOf(gisPoint.getSpeed());
						} catch (NumberFormatException e) {
							point.speed = 0;
						}
					}
					// getGpsTime is treated as milliseconds and turned into a date by GlobalUtil.
					point.trackTime = GlobalUtil.changeToDateFromMillSecond(gisPoint.getGpsTime());
					temp.add(point);
				}
				
				if(null != mApp && null != mApp.getLocalInformation())
				{		
					mApp.getLocalInformation().setArcgisTrackList(temp);
				}
			}
			else
			{
				if(errCode != null)
				{
					errCode.delete(0, errCode.length());
					errCode.append(160);
				}
				return false;
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns whatever the last successful track query stored, or null when the application or its
	 * local information is missing.
	 */
	public List<TrackPoint> getAllArcgisTrackList()
	{
		if(null != mApp && null != mApp.getLocalInformation())
		{		
			return mApp.getLocalInformation().getArcgisTrackList();
		}
		
		return null;
	}
	
	
	/**
	 * Set by init. Several new-platform methods dereference it without a null check.
	 */
	private GlobalApplication mApp = null;
	// 是否是新平台
	private boolean mIsNewPlatform = false;
	private UserInformation mUserInformation = null;
	public List<MGisCameraInfo> getGisCamerasByRegionArcgis(HikMapView mapView, StringBuffer errCode)
	{
		if(mIsNewPlatform)
		{
			return getGisCamerasByRegionArcgisNew(mapView, errCode);
		}
		else
		{
			return getGisCamerasByRegionArcgisOld(mapView, errCode);
		}	
	}
	
	/**
	 * Works like getNewGisCameraInfo but returns null when the SDK reports failure. mapView is
	 * dereferenced without a null check.
	 */
	private List<MGisCameraInfo> getGisCamerasByRegionArcgisNew(HikMapView mapView, StringBuffer errCode)
	{
		 String sessinID = mApp.getServiceInfo().getSessionID();	
		 List<GISPointInfo> gisInfo = new ArrayList<GISPointInfo>();
		 if(mFourCornersInfo == null)
		 {
			return null;
		 }
		
		 mFourCornersInfo.getFourCornersLonLat(mapView.getProjection());
		
		 if(mVmsNetSDK != null)
		 {
				mVmsNetSDK.openLog(true);
			boolean ret = mVmsNetSDK.searchGisPointInRectangle(sessinID, "", "1,5,6" , 10000, 1, "" + mFourCornersInfo.leftTopLon, "" + mFourCornersInfo.rightDownLon, 
						"" + mFourCornersInfo.leftTopLat, "" + mFourCornersInfo.rightDownLat, gisInfo);		
			if(!ret)
			{
			 	return null;
			}	
		 }
		
		return saveGisCameraInfo(gisInfo);
	}	
	
	/**
	 * Keeps the cached cameras that are visible on the current screen. When the view is not
	 * visible, res stays null and that null is still stored as the search list. The early returns
	 * above skip the store, so in those cases the previous search list is kept.
	 */
	private List<MGisCameraInfo> getGisCamerasByRegionArcgisOld(HikMapView mapView, StringBuffer errCode)
	{
		List<MGisCameraInfo> res = null;
		if(null == mApp || null == mApp.getLocalInformation())
		{		
			return res;
		}
		
		List<MGisCameraInfo> tempGisList = mApp.getLocalInformation().getCameraListInfo();
	
		if(mapView == null)
		{
			return res;
		}
		
		if(tempGisList == null || tempGisList.size() <= 0 )
		{
			return res;
		}
		
		// 为了在屏幕内搜索
		Rect rect =  new Rect();
		if(mapView.getGlobalVisibleRect(rect) && rect != null)
		{
			for(MGisCameraInfo gis:tempGisList)
			{
				if(compareRectInPointArcgis(rect, gis, mapView))
				{
					if(null == res)
					{
						res = new ArrayList<MGisCameraInfo>();
					}
					res.add(gis);
				}
			}
		}
		
		if(null != mApp && null != mApp.getLocalInformation())
		{		
			mApp.getLocalInformation().setSerachCameraListInfo(res);
		}
		
		return res;
	}
	/**
	 * Set in init from the user's server address through GlobalUtil.addHttpToAddress. It is used
	 * in old-platform SDK calls and substituted into tile URLs.
	 */
	private String mAddress = "";
	/**
	 * Despite its name this enlarges the bitmap by 10/7 with integer truncation, so 70x35 becomes
	 * 100x50. Nearest-neighbour sampling is used because the filter is off. The input bitmap is
	 * recycled in every case, including OutOfMemoryError, so callers must not use it afterwards.
	 * On that error the result is null.
	 */
	public BitmapDrawable compressBitMap( Bitmap bitmap)
	{
		BitmapDrawable bd = null;
		Bitmap tempBitmap = null;
				
		if(bitmap != null)
		{		
			try
			{
				int width = bitmap.getWidth() *10 / 7;
				int height = bitmap.getHeight() *10 / 7 ;
				tempBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				bd = new BitmapDrawable(tempBitmap);
			}catch(OutOfMemoryError e)
			{
				CLog.e(TAG, "compressBitMap():: OutOfMemoryError is run ");
			}
			finally
			{
				if(null != bitmap)
				{
					bitmap.recycle();
				}			
			}		
		}
		return bd;
	}

	public String getAgentAddress(String tiledServer)
	{
		if(tiledServer != null && !tiledServer.equals("")
				&& tiledServer.length() > "http://".length())
		{
			//"http://"
			String tempString = tiledServer.substring("http://".length(),tiledServer.length());
			int index = tempString.indexOf("/");
			String agentAddress = index < 0 ? tempString : tempString.substring(0,index);
			tempString = tempString.replace(agentAddress, mAddress);
			
			tiledServer = changeHttpToHttps(tempString);
		}
		return tiledServer;
	}
	
	/**
	 * Null or empty input becomes "", so callers never get null back.
	 */
	private String changeHttpToHttps(String addr)
	{
		if(addr != null && !addr.equals(""))
		{
			// Only a leading "http://" scheme is rewritten; the rest of the string is kept.
			addr = addr.replaceFirst("^http://", "https://");
			CLog.d(TAG, "addr is " + addr);
		}
		else
		{
			addr = "";
		}
		
		return addr;
	}
	//arcgis地图设备list
	private List<MGisCameraInfo> mAllGisCameraInfo = null;
	
	/**
	 * 根据cameraId是否具有权限
	 */
	public boolean isHaveLiveAblity(String cameraID)
	{
		if(mAllGisCameraInfo != null)
		{
			for(int i = 0; i < mAllGisCameraInfo.size(); i++)
			{
				if(mAllGisCameraInfo.get(i) != null)
				{
					if(mAllGisCameraInfo.get(i).cameraID != null
							&& mAllGisCameraInfo.get(i).cameraID.equals(cameraID))
					{
						return mAllGisCameraInfo.get(i).isCanLive; 
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Built in init from the screen metrics. Each viewport query overwrites its corner fields from
	 * the current projection, so its values always reflect the latest query.
	 */
	private FourCornersInfo mFourCornersInfo = null;
	
	//屏幕宽高
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	/**
	 * Defaults to 2 until init reads the real density.
	 */
	private float mScreenDensity = 2;
	
	/**
	 * The factor between decimal degrees and the stored map values. Dividing by 1e6 reverses it
	 * before projection.
	 */
	private final int NUM_1000000 = 1000000;
	
	/**
	 * Returns false when the context, the connectivity service or an active network is missing.
	 * Otherwise it reports whether the active network is available.
	 */
	public boolean isNetworkAvailable() 
	{
		ConnectivityManager connectivityManager = null;
		NetworkInfo activeNetworkInfo = null;
		
		if (null != context)
		{
	        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        
	        if ((null != connectivityManager))
	        {
	            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	            
	            if (null != activeNetworkInfo)
	            {
	            	return activeNetworkInfo.isAvailable();
	            }
	        }
		}
		
		return false;
	}
}
