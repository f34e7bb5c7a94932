/*
 * Fetches GIS camera lists and device GPS tracks from the VMS platform, caches them in the app's
 * SQLite database, and answers local queries by keyword, type, visible map region or distance.
 * Platform calls page through results 50 at a time and turn each raw coordinate from hundredths of
 * an arc-second into Baidu E6 integers, which is the form stored in the database. Every database
 * access goes through getDBHelper, so a null Activity or missing helper turns most methods into a
 * null or false result. Region filters read the cached list and project each camera onto either a
 * Baidu MapView or an osmdroid-based HikMapView.
 */
package com.velvimex.gis.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hikvision.vmsnetsdk.GISCameraInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceGps.GISTrackPoint;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceGps.GpsTrackListInfo;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.SQLiteHelper;
import com.velvimex.data.UserInformation;
import com.velvimex.gis.entity.DeviceType;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.gis.entity.TrackPoint;
import com.velvimex.map.module.HikMapView;
import com.velvimex.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class GisController {
	private static final String TAG = "GisController";
	/**
	 * Equatorial radius in metres; computerFactDistance multiplies the central angle by it.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	public static GeoPoint changeToBaidu(float lontitude, float lantitude) {
		// Input is in hundredths of an arc-second, so multiplying by 100/36 gives degrees×1e6.
		// Example: 39° is 14,040,000, and 100×14,040,000/36 = 39,000,000.
		GeoPoint pp = new GeoPoint((int) (100 * lantitude / 36), (int) (100 * lontitude / 36));
		return CoordinateConvert.fromGcjToBaidu(pp);

	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so a value placed inside a quoted SQL literal stays one
		// literal. For example, O'Hare becomes O''Hare.
		return value == null ? null : value.replace("'", "''");
	}

	// 更新GIS 摄像机列表数据
	public static List<MGisCameraInfo> updateGisListFromLocal(List<MGisCameraInfo> mGisCameraList, Activity context) {
		// Returns the database copy of each camera found by cameraID. Inputs with no stored row
		// are dropped, so the result may be shorter than the input. The result is null when the
		// input list or the helper is null.
		List<MGisCameraInfo> res = null;
		SQLiteHelper dbHelper = getDBHelper(context);
		if (mGisCameraList == null || dbHelper == null)
			return res;
		res = new ArrayList<MGisCameraInfo>();
		for (int i = 0; i < mGisCameraList.size(); i++) {
			if (mGisCameraList.get(i) != null) {
				MGisCameraInfo temp = dbHelper.selectGisCameraInfo("select * from GisCameras where cameraID='"
						+ escapeSql(mGisCameraList.get(i).cameraID) + "'");
				if (temp != null) {
					Log.e("mktest", "temp is null");
					res.add(temp);
				}
			}

		}
		return res;
	}

	// 更新运动设备的数据
	public static boolean updateMoveDeviceGPSInfo(Activity context) {
		boolean res = false;
		// The list is created empty here, so the size check below returns false before the
		// database is touched.
		List<TrackPoint> pointList = new ArrayList<TrackPoint>();

		if (pointList == null || pointList.size() <= 0)
			return res;
		SQLiteHelper dbHelper = getDBHelper(context);
		if (dbHelper == null)
			return res;
		return dbHelper.insertTrackPoint(pointList);
	}

	// 添加GIS 摄像机，如果存在DB,不再重复保存
	public synchronized static void addOrIsExistGisCamera(MGisCameraInfo gis, Activity context) {
		if (gis == null)
			return;
		SQLiteHelper dbHelper = getDBHelper(context);
		if (dbHelper == null)
			return;
		// A camera counts as already stored only when both cameraID and deviceID match. Because
		// the method is synchronized on the class, this check and the insert cannot interleave
		// with the other synchronized methods here.
		MGisCameraInfo tmp = dbHelper.selectGisCameraInfo("select * from GisCameras where cameraID='"
				+ escapeSql(gis.cameraID) + "' and deviceID='" + escapeSql(gis.deviceID) + "'");
		if (tmp == null) {
			List<MGisCameraInfo> tmpList = new ArrayList<MGisCameraInfo>();
			tmpList.add(gis);
			if (!dbHelper.insertGisCameraInfo(tmpList))
				Log.e(TAG, "save single gis failed");
		}
	}

	// 从本地数据库获取Gis摄像机列表
	public synchronized static List<MGisCameraInfo> getAllGisCamera(Activity context) {
		SQLiteHelper dbHelper = getDBHelper(context);
		if (dbHelper == null)
			return null;
		return dbHelper.getAllGisCameraInfo();
	}

	// 获取除了指定摄像机以外的摄像机列表
	public synchronized static List<MGisCameraInfo> getAllGisCameraNotThisCameraID(String cameraID,
			StringBuffer errCode, Activity context) {
		SQLiteHelper dbHelper = getDBHelper(context);
		if (dbHelper == null)
			return null;
		// Excludes every row with this cameraID. A null id reaches the query unescaped as the text
		// null.
		return dbHelper.selectGisCameraInfoList("select * from GisCameras where cameraID!='" + escapeSql(cameraID)
				+ "'");
	}

	/**
	 * Reads the helper owned by the application object, which must be a GlobalApplication for the
	 * cast to succeed. Returns null when the Activity or its application is null.
	 */
	public static SQLiteHelper getDBHelper(Activity context) {
		SQLiteHelper helper = null;
		GlobalApplication application = null;
		if (context != null) {
			application = (GlobalApplication) context.getApplication();
			if (application != null) {
				helper = application.getDBHelper();
			}
		}
		return helper;
	}

	// 通过SDK从平台获取GIS摄像机列表,如果成功，更新DB数据库
	public synchronized static List<MGisCameraInfo> getGisCameraListFromInternet(StringBuffer errCode,
			final Activity context) {
		// Stays null unless at least one camera page converts successfully, so callers must handle
		// null as well as an empty result.
		List<MGisCameraInfo> res = null;
		try {
			UserInformation mUserInformation = GlobalApplication.getInstance().getUserInformation();
			if (mUserInformation == null) {
				return res;
			}
			String serverAddress = GlobalUtil.addHttpToAddress(mUserInformation.getServerAddress());
			String sessionID = GlobalApplication.getInstance().getServiceInfo().getSessionID();
			int pageNum = 50;
			int pageIndex = 1;
			List<GISCameraInfo> gisList = new ArrayList<GISCameraInfo>();

			VMSNetSDK vmsSDK = VMSNetSDK.getInstance();
			boolean fromInternetRes = vmsSDK.getGISCameraList(serverAddress, sessionID, pageNum, pageIndex, gisList);
			final SQLiteHelper dbHelper = getDBHelper(context);
			if (!fromInternetRes) {

				// A failed first page clears the cached camera table on a background thread, so
				// the method can return before the delete finishes.
				new Thread() {
					public void run() {
						if (dbHelper != null)
							dbHelper.deleteAllGisCameraInfo();
					};
				}.start();
				// Error code 160 is not reported through errCode. The loop below then does not
				// run, and the final thread deletes the table again because nothing was collected.
				if (160 == vmsSDK.getLastErrorCode()) {
					Log.e("test", "result false:no data");
				} else {
					if (errCode != null) {
						errCode.append(vmsSDK.getLastErrorCode());
					}
					return res;
				}
			}
			// Keeps fetching pages until a fetch fails or returns an empty page. Each page is
			// appended to res.
			while (fromInternetRes) {
				if (gisList != null && gisList.size() > 0) {
					if (res == null)
						res = new ArrayList<MGisCameraInfo>();
					for (GISCameraInfo camera : gisList) {
						MGisCameraInfo gisCamera = new MGisCameraInfo();
						gisCamera.cameraID = camera.getCameraID();
						gisCamera.deviceID = camera.getDeviceID();
						gisCamera.deviceName = camera.getDeviceName();
						gisCamera.isOnline = camera.isOnline();
						// An empty string becomes 0, which fails the range check below, so that
						// camera is skipped. A non-numeric string throws and jumps to the catch,
						// which returns the partial list without starting the insert thread.
						gisCamera.latitude = camera.getLatitude().equals("") ? 0 : Float.valueOf(camera.getLatitude());
						gisCamera.lontitude = camera.getLongitude().equals("") ? 0 : Float.valueOf(camera
								.getLongitude());
						// Valid values are non-zero and below 90° or 180° in hundredths of an
						// arc-second, for example 90×3600×100 = 32,400,000.
						boolean isValid = (Math.abs(gisCamera.latitude) > 0 && Math.abs(gisCamera.latitude) < 90 * 3600 * 100);
						isValid = isValid
								&& (Math.abs(gisCamera.lontitude) > 0 && Math.abs(gisCamera.lontitude) < 180 * 3600 * 100);
						if (!isValid)
							continue;
						GeoPoint baiduP = CoordinateConvert.fromGcjToBaidu(new GeoPoint((int) (100 * gisCamera.latitude / 36),
								(int) (100 * gisCamera.lontitude / 36)));
						// The coordinates now hold Baidu E6 integers stored as floats.
						// compareRectInPoint casts them back to int, and the osmdroid paths divide
						// them by 1e6.
						gisCamera.latitude = baiduP.getLatitudeE6();
						gisCamera.lontitude = baiduP.getLongitudeE6();
						gisCamera.cameraName = camera.getName();
						gisCamera.cameraType = camera.getPointType();
						gisCamera.deviceType = camera.getType();
						if (camera.getUserCapability() != null && camera.getUserCapability().size() > 0) {
							// Capability 1 enables live view and 2 enables playback. Any other
							// value leaves both flags false.
							for (Integer enumInt : camera.getUserCapability()) {
								if (enumInt == 1)
									gisCamera.isCanLive = true;
								else if (enumInt == 2)
									gisCamera.isCanPlayback = true;
							}
						}
						res.add(gisCamera);
					}
					gisList.clear();
					gisList = new ArrayList<GISCameraInfo>();
					pageIndex++;
					fromInternetRes = vmsSDK.getGISCameraList(serverAddress, sessionID, pageNum, pageIndex, gisList);
					if (!fromInternetRes) {
						// A follow-up page failing with 160 just ends the loop. Other codes are
						// appended to errCode, but the pages already collected are still returned
						// and saved.
						if (160 != (vmsSDK.getLastErrorCode())) {
							if (errCode != null) {
								errCode.append(vmsSDK.getLastErrorCode());
							}
						}
					}
				} else {
					Log.e("test", "result:is null or o");
					break;
				}
			}

			// The insert runs off the calling thread and is not synchronized here, so a caller
			// reading the database right after this returns may still see the old rows.
			final List<MGisCameraInfo> toInsert = res;
			new Thread() {
				public void run() {
					if (dbHelper != null) {
						if (toInsert != null && toInsert.size() > 0)
							dbHelper.insertGisCameraInfo(toInsert);
						else
							dbHelper.deleteAllGisCameraInfo();
					}
				};
			}.start();

		} catch (Exception ex) {
			Log.e(TAG, "getGisCameraListFromInternet:" + ex.getMessage());
		}
		return res;
	}

	// 获取某一区域的摄像机，
	public static List<MGisCameraInfo> getGisCamerasByRegion(MapView mapView, StringBuffer errCode, Activity context) {
		// Returns null, not an empty list, when the view is not visible or no camera projects
		// inside it.
		List<MGisCameraInfo> res = null;
		if (mapView == null)
			return res;
		List<MGisCameraInfo> allGis = getAllGisCamera(context);
		if (allGis != null && allGis.size() > 0) {
			Rect rect = new Rect();
			// getGlobalVisibleRect is false when the view is not on screen, which skips filtering.
			if (mapView.getGlobalVisibleRect(rect) && rect != null) {
				for (MGisCameraInfo gis : allGis) {
					if (compareRectInPoint(rect, gis, mapView)) {

						if (res == null) {
							res = new ArrayList<MGisCameraInfo>();

						}
						res.add(gis);
					}

				}
			}

		}
		return res;
	}

	/**
	 * Same filter as getGisCamerasByRegion, but it projects through the osmdroid-based HikMapView.
	 */
	public static List<MGisCameraInfo> getGisCamerasByRegionArcgis(HikMapView mapView, StringBuffer errCode,
			Activity context) {
		List<MGisCameraInfo> res = null;
		if (mapView == null)
			return res;
		List<MGisCameraInfo> allGis = getAllGisCamera(context);
		if (allGis != null && allGis.size() > 0) {
			Rect rect = new Rect();
			if (mapView.getGlobalVisibleRect(rect) && rect != null) {
				for (MGisCameraInfo gis : allGis) {
					if (compareRectInPointArcgis(rect, gis, mapView)) {

						if (res == null) {
							res = new ArrayList<MGisCameraInfo>();

						}
						res.add(gis);
					}

				}
			}
		}
		return res;
	}

	private static boolean compareRectInPointArcgis(Rect rect, MGisCameraInfo gis, HikMapView mapView) {
		boolean res = false;
		if (rect == null || gis == null || mapView == null)
			return res;
		// Stored E6 values are divided by 1e6 because the osmdroid GeoPoint takes degrees.
		IGeoPoint p = new org.osmdroid.util.GeoPoint(gis.latitude / (float) 1000000,
				gis.lontitude / (float) 1000000);
		Point pt = new Point();
		// The rect argument is only null-checked here. The bounds come from the projection's
		// screen rect, in the same map-pixel space that toMapPixels returns.
		Rect mapPt = mapView.getProjection().getScreenRect();
		Point resPT = mapView.getProjection().toMapPixels(p, pt);
		if (resPT.x > mapPt.left && resPT.x < mapPt.right && resPT.y < mapPt.bottom && resPT.y > mapPt.top)
			res = true;

		return res;
	}

	/**
	 * Returns the stored camera with this id, or null for a null or empty id or a missing helper.
	 */
	public static MGisCameraInfo isExistCameraInfo(String cameraID, Activity context) {
		MGisCameraInfo info = null;
		if (cameraID == null || cameraID.equals(""))
			return info;
		SQLiteHelper dbHelper = getDBHelper(context);
		if (dbHelper != null)
			info = dbHelper.selectGisCameraInfo("select * from GisCameras where cameraID='" + escapeSql(cameraID)
					+ "'");
		return info;
	}

	// 获取某区域，有特定关键字的摄像机列表
	public static List<MGisCameraInfo> getGisCamerasByRegionAndKey(String key, String Type, MapView mapView,
			StringBuffer errCode, Activity context) {
		List<MGisCameraInfo> res = null;
		// Narrows first by keyword and type in SQL, then by visible region. mapView is used
		// without a null check.
		List<MGisCameraInfo> allGis = getGisCamerasByKey(key, Type, context);
		if (allGis != null && allGis.size() > 0) {
			Rect rect = new Rect();
			if (mapView.getGlobalVisibleRect(rect) && rect != null) {
				for (MGisCameraInfo gis : allGis) {
					if (compareRectInPoint(rect, gis, mapView)) {

						if (res == null) {
							res = new ArrayList<MGisCameraInfo>();

						}
						res.add(gis);
					}

				}
			}

		}
		return res;
	}

	// 获取某区域，有特定关键字的摄像机列表
	public static List<MGisCameraInfo> getGisCamerasByRegionAndKeyArcgis(String key, String Type, HikMapView mapView,
			StringBuffer errCode, Activity context) {
		List<MGisCameraInfo> res = null;
		List<MGisCameraInfo> allGis = getGisCamerasByKey(key, Type, context);
		if (allGis != null && allGis.size() > 0) {
			Rect rect = new Rect();
			// Unlike the Baidu variant, this relies only on the visibility result.
			if (mapView.getGlobalVisibleRect(rect)) {
				for (MGisCameraInfo gis : allGis) {
					if (compareRectInPointArcgis(rect, gis, mapView)) {

						if (res == null) {
							res = new ArrayList<MGisCameraInfo>();

						}
						res.add(gis);
					}

				}
			}

		}
		return res;
	}

	// 根据关键字和type获取摄像机列表
	public static List<MGisCameraInfo> getGisCamerasByKey(String CameraKeyString, String TypeString, Activity context) {
		// Builds a WHERE clause from an optional name substring and an optional comma-separated
		// type list. Example: key "gate" with type "1,2" gives select * from GisCameras where
		// cameraName like '%gate%' and (  cameraType='1' or  cameraType='2' ).
		List<MGisCameraInfo> res = null;
		SQLiteHelper dbHelper = getDBHelper(context);
		if (dbHelper == null)
			return res;
		String queryString = "select * from GisCameras where";

		if (CameraKeyString == null || CameraKeyString.trim().equals("")) {
			// " 1=1 " keeps the WHERE clause valid when no keyword is given, so the type branch
			// can always start with " and".
			queryString = queryString + " 1=1 ";
		} else {
			queryString = queryString + " cameraName like '%" + escapeSql(CameraKeyString) + "%'";
		}
		if (TypeString == null || TypeString.trim().equals("")) {
			if (queryString.endsWith("where"))
				queryString = queryString + " 1=1";
			else if (queryString.endsWith("%'"))
				queryString = queryString + " and  1=1";
		} else {

			String[] strList = TypeString.split(",");
			// A type string of only commas splits into an empty array, so no type clause is added.
			if (strList.length > 0) {

				queryString = queryString + " and (";
				for (String str : strList) {
					queryString = queryString + "  cameraType='" + escapeSql(str) + "' or";
				}
				// Removes the trailing "or" from the last term before closing the parenthesis.
				if (queryString.endsWith("or")) {
					queryString = queryString.substring(0, queryString.length() - 2);
					queryString = queryString + ")";
				}
			}

		}
		Log.e("test", queryString);
		res = dbHelper.selectGisCameraInfoList(queryString);

		return res;
	}

	// 从本地数据库获取轨迹点列表
	public synchronized static List<TrackPoint> getAllTrackPoint(Activity context) {
		SQLiteHelper dbHelper = getDBHelper(context);
		if (dbHelper == null)
			return null;
		return dbHelper.getAllTrackPoints();
	}

	// 通过SDK从平台获取设备的运动轨迹,如果成功，更新DB数据库
	public synchronized static boolean getTrackPointByDuringDate(String cameraString, String startTime, String endTime,
			StringBuffer errCode, Activity context) {
		// Becomes true only after at least one non-empty page has been converted and inserted.
		boolean res = false;
		SQLiteHelper dbHelper = getDBHelper(context);
		if (dbHelper == null)
			return res;
		try {
			UserInformation mUserInformation = GlobalApplication.getInstance().getUserInformation();
			if (mUserInformation == null) {
				return res;
			}

			String serverAddress = GlobalUtil.addHttpToAddress(mUserInformation.getServerAddress());
			String sessionID = GlobalApplication.getInstance().getServiceInfo().getSessionID();
			int pageNum = 50;
			int pageIndex = 1;
			List<GISTrackPoint> trackList = new ArrayList<GISTrackPoint>();
			// Existing track points are deleted before the first request. If the fetch then fails,
			// the table is left empty.
			if (dbHelper != null)
				dbHelper.deleteAllTrackpointInfo();
			VMSNetSDK vmsSDK = VMSNetSDK.getInstance();
			// The same result object is reused for every page request. Each iteration reads its
			// list afresh.
			GpsTrackListInfo gpsTrackListInfo = new GpsTrackListInfo();
			int count = 900;
			boolean fromInternetRes = vmsSDK.getDeviceGPSTrackInfoByIndex(serverAddress, sessionID, cameraString,
					pageNum, pageIndex, startTime, endTime, count, gpsTrackListInfo);
			if (!fromInternetRes) {
				if (160 != (vmsSDK.getLastErrorCode())) {
					if (errCode != null) {
						errCode.append(vmsSDK.getLastErrorCode());
						Log.e("ontest", "startTime" + startTime + "---endTime:" + endTime + "---pageIndex:" + pageIndex
								+ "return false;errcode:" + errCode.toString());
					}
					return res;
				}
			}
			while (fromInternetRes) {

				if (gpsTrackListInfo != null)
					trackList = gpsTrackListInfo.getGpsTrackList();
				if (trackList != null && trackList.size() > 0) {
					List<TrackPoint> temp = new ArrayList<TrackPoint>();
					for (GISTrackPoint gisPoint : trackList) {
						TrackPoint point = new TrackPoint();
						point.deviceID = gisPoint.getDeviceID();
						point.direction = gisPoint.getDirection().equals("") ? 0 : Float.valueOf(gisPoint
								.getDirection());
						// Unlike camera coordinates, track coordinates get no range check, so an
						// empty field converts from 0.
						point.lantuide = gisPoint.getLatitude().equals("") ? 0 : Float.valueOf(gisPoint.getLatitude());
						point.lontuide = gisPoint.getLongitude().equals("") ? 0 : Float.valueOf(gisPoint.getLongitude());
						GeoPoint baiduP = CoordinateConvert.fromGcjToBaidu(new GeoPoint((int) (100 * point.lantuide
								/ 36), (int) (100 * point.lontuide / 36)));
						point.lantuide = baiduP.getLatitudeE6();
						point.lontuide = baiduP.getLongitudeE6();
						point.speed = gisPoint.getSpeed().equals("") ? 0 : Float.valueOf(gisPoint.getSpeed());
						point.trackTime = GlobalUtil.changeToDateFromMillSecond(gisPoint.getGpsTime());
						temp.add(point);
					}
					if (dbHelper != null) {
						// Each page is written as soon as it is converted, so an exception mid-run
						// leaves the earlier pages stored.
						dbHelper.insertTrackPoint(temp);
					}
					temp.clear();
				} else {
					break;
				}
				trackList.clear();
				trackList = new ArrayList<GISTrackPoint>();
				pageIndex++;
				fromInternetRes = vmsSDK.getDeviceGPSTrackInfoByIndex(serverAddress, sessionID, cameraString, pageNum,
						pageIndex, startTime, endTime, count, gpsTrackListInfo);
				if (!fromInternetRes) {
					if (160 != (vmsSDK.getLastErrorCode())) {
						if (errCode != null) {
							errCode.append(vmsSDK.getLastErrorCode());

						}

					}
				}
				res = true;
			}
		} catch (Exception ex) {
			Log.e(TAG, "getTrackPointByDuringDate:" + ex.getMessage());
		}
		return res;
	}

	/**
	 * Adds or removes the camera from the user's favourites on the platform, depending on IsAdd.
	 * On failure the SDK error code is appended to errCode.
	 */
	public static boolean controlGisCamera(CameraListItemData data, boolean IsAdd, StringBuffer errCode, Context context) {
		boolean res = false;
		if (data == null)
			return res;
		UserInformation mUserInformation = GlobalApplication.getInstance().getUserInformation();
		if (mUserInformation == null) {
			return res;
		}

		String serverAddress = GlobalUtil.addHttpToAddress(mUserInformation.getServerAddress());
		String sessionID = GlobalApplication.getInstance().getServiceInfo().getSessionID();

		VMSNetSDK vmsSDK = VMSNetSDK.getInstance();
		boolean IsSuccess = false;

		if (IsAdd) {
			IsSuccess = vmsSDK.collectCamera(serverAddress, sessionID, data.id, data.groupID);
		} else {
			IsSuccess = vmsSDK.discollectCamera(serverAddress, sessionID, data.id, data.groupID);
		}

		if (!IsSuccess) {
			errCode.append(vmsSDK.getLastErrorCode());
		} else {
			res = true;
		}

		return res;
	}

	/**
	 * Formats an E6 value as degrees, minutes and seconds, truncating each part. Example:
	 * 39,500,000 gives 39°30′0″.
	 */
	public static String changeToStringFromLanE6(float value) {
		float f = value / (float) 1000000;
		int du = (int) f;
		int minute = (int) ((f - du) * 60);
		int second = (int) (((f - du) * 60 - minute) * 60);

		return du + "°" + minute + "′" + second + "″";
	}

	// 根据两点算取图上距离,单位为米
	private static double computerFactDistance(GeoPoint point1, GeoPoint point2) {
		// Haversine formula on E6 coordinates, rounded to 4 decimal places. Example: two points
		// 0.001° apart in latitude come out to about 111.3195 m.
		double radLat1 = (point1.getLatitudeE6() / 1e6 * Math.PI / 180.0);
		double radLat2 = (point2.getLatitudeE6() / 1e6 * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (point1.getLongitudeE6() - point2.getLongitudeE6()) / 1e6 * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / (double) 10000;
		return s;
	}

	private static boolean compareRectInPoint(Rect rect, MGisCameraInfo gis, MapView mapView) {
		boolean res = false;
		if (rect == null || gis == null || mapView == null)
			return res;
		// Stored values are already Baidu E6, so they are cast straight to int without further
		// conversion.
		GeoPoint p = new GeoPoint((int) gis.latitude, (int) gis.lontitude);
		Point pt = new Point();
		Point resPT = mapView.getProjection().toPixels(p, pt);
		// The vertical test compares against 0 rather than rect.top, while the horizontal test
		// uses rect.left and rect.right.
		if (resPT.x > rect.left && resPT.x < rect.right && resPT.y < rect.bottom && resPT.y > 0)
			res = true;
		return res;
	}

	public static List<DeviceType> getAllDeviceTypes() {
		return null;
	}

	/**
	 * Collects every cached camera within 500 metres of the overlay item's point, using osmdroid's
	 * distanceTo. Returns an empty list, not null, when nothing is cached.
	 */
	public static List<MGisCameraInfo> getGroupCameraList(OverlayItem item, Activity context) {
		List<MGisCameraInfo> allGis = getAllGisCamera(context);
		org.osmdroid.util.GeoPoint gp = item.getPoint();

		List<MGisCameraInfo> gisList = new ArrayList<MGisCameraInfo>();
		if (allGis == null)
			return gisList;
		for (MGisCameraInfo gisInfo : allGis) {

			org.osmdroid.util.GeoPoint tempGp = new org.osmdroid.util.GeoPoint(gisInfo.latitude / (float) 1000000,
					gisInfo.lontitude / (float) 1000000);
			if (gp.distanceTo(tempGp) < 500)
				gisList.add(gisInfo);
		}

		return gisList;
	}
}
