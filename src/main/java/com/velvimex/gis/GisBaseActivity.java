/*
 * Base activity for map screens, built on the Baidu map SDK. onCreate makes sure the application
 * holds one map manager and an open database, then clears the stored camera rows. Subclasses
 * assign the static mMapView and then call the init methods. These set up the controller, the
 * location client and overlay, the map and long-press listeners, the search engine and a shared
 * refresh timer. Map taps, touches and reverse-geocoding results are passed on as Message objects
 * to mHandle, which subclasses supply. The lifecycle overrides forward to the map view while
 * holding its lock, and onDestroy also clears and closes the database.
 */
package com.velvimex.gis;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.Constant;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.SQLiteHelper;
import com.velvimex.gis.control.GisController;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.gis.entity.TrackPoint;
import com.velvimex.util.Timer;

public class GisBaseActivity extends BaseActivity {

    /**
     * Static, so every instance of this class and its subclasses shares one view. It must be set
     * before the init methods run, and the lifecycle overrides lock on it.
     */
    public static MapView mMapView = null;
    /**
     * Assigned in onCreate only when the application had no manager yet, and set to null in
     * onDestroy. initMapViewListener passes it when registering the listener.
     */
    protected static BMapManager mBMapManager = null;
    protected MapController mMapController = null;

    // 设置百度地图缩放比例
    private int zoomScale = 12;
    // 是否允许地图响应点击，默认为是
    protected boolean isEnableUse = true;

    // 地图搜索服务

    protected GisMkSearch mMkSearch = null;

    // 地图定位控件的相关变量
    protected LocationData mLocationData = null; // 经纬度、精确度、方向,见API
    private MyLocationOverlay myLocationOverlay = null; // 用于显示自己所在的位置信息的类
    protected LocationClient mLocationClient = null; // 百度地图定位的客户端

    // 接收地图事件消息的Handler
    protected Handler mHandle = null;

    // 地图的监听
    protected MKMapViewListener mMapViewListener = null;
    
    //判断locationClient是否被请求过
    private boolean mIsLocationClientStop = true;
    /**
     * Set by requestLocation() and cleared once the next fix has moved the map, so only a
     * requested fix recenters the view.
     */
    private boolean mIsRequestLocate = false;
    /**
     * Set by stopRequestLocation, so the first fix after the client is started again also
     * recenters the map.
     */
    private boolean mIsFirstLocate = false;

    /**
     * Read in onCreate. Timer and search code fetch the application again through
     * GlobalApplication.getInstance() or getApplication().
     */
    private GlobalApplication app = null;

    private GestureDetector gestureDector = null;
    private GestureDetector.OnGestureListener gestenerListener = null;
    
	/**
	 * Helper shared through the application. It is opened in onCreate and closed in onDestroy.
	 */
	private SQLiteHelper dbHelper;

    // 刷新摄像头数据的时间间隔（毫秒）
    protected int updateTime = 10 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	app = (GlobalApplication)this.getApplication();
    	
    	if (app != null) {
    		// The manager is created once and kept on GlobalApplication, so later activities reuse
    		// it and do not create or init another.
    		if (app.mBMapManager == null) {
    			app.mBMapManager = new BMapManager(this);
    			mBMapManager = app.mBMapManager;
    			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new GlobalApplication.MyGeneralListener());
    		}
    		
    		if(app!=null){
    			dbHelper = app.getDBHelper();
    			if(dbHelper!=null){
    				// The database is reopened when the helper has no handle yet or the handle was
    				// closed. An open handle is left as it is.
    				if (dbHelper.db==null){
    					dbHelper.openDB();
    				}else if(!dbHelper.db.isOpen()){
    					dbHelper.openDB();
    				}
    				//每次进入时清空数据库中的摄像头数据
	    			dbHelper.deleteAllGisCameraInfo();
    			}
    		}
    		
		}
    	
	}
    

    /**
     * 初始化百度地图的控制器
     */
    public void initMapController() {
    	if (mMapView != null) {
    		// Does nothing when mMapView is still null, which leaves mMapController null for
    		// setMapZoomSize.
    		mMapController = mMapView.getController();
    		mMapController.enableClick(isEnableUse);
    		mMapController.setZoom(zoomScale);
    		
    		//设置不启用绕其中心点旋转
    		mMapController.setRotateWithTouchEventCenterEnabled(false);
    		
    		//设置不启用俯视手势
    		mMapController.setOverlookingGesturesEnabled(false);
    	}
    }

    /**
     * 初始化百度地图的控制器，并传入一个地图初始的放大级别
     * 
     * @param zoomSize
     *            地图初始的放大级别
     */
    public void initMapController(int zoomSize) {
    	if (mMapView != null) {
    		mMapController = mMapView.getController();
    		mMapController.enableClick(isEnableUse);
    		// Replaces the default of 12 for this instance before applying it, so zoomScale always
    		// matches the last level set here.
    		zoomScale = zoomSize;
    		mMapController.setZoom(zoomScale);
    		
    		//设置不启用绕其中心点旋转
    		mMapController.setRotateWithTouchEventCenterEnabled(false);
    		
    		//设置不启用俯视手势
    		mMapController.setOverlookingGesturesEnabled(false);
    	}
    }

    /**
     * 设置百度地图的放大级别
     * 
     * @param scaleZoom
     *            设置的百度地图的放大级别
     */
    protected void setMapZoomSize(int scaleZoom) {
    	// Needs mMapController, so one of the initMapController overloads must have found a
    	// non-null map view first.
    	zoomScale = scaleZoom;
    	mMapController.setZoom(zoomScale);
    }

    /**
     * 初始化定位控件的一些设置，包括坐标类型、缓存及定位优先级
     */
    private void initOption() {
    	LocationClientOption option = new LocationClientOption();
    	option.setCoorType("bd09ll"); // 设置经纬度
    	option.disableCache(true);
    	option.setPriority(2); // 设置优先级为网络定位
    	// Applied before start() in initLoaction, so every start uses these coordinate and cache
    	// settings.
    	mLocationClient.setLocOption(option);
    }

    /**
     * 初始化定位控件，在启动期间只要调用一次就可以了。
     */
    protected void initLoaction() {
    	// Both guards make repeated calls reuse the same overlay and client. The listener is
    	// therefore registered only once, and each fix is handled once.
    	if (myLocationOverlay == null) {
    		myLocationOverlay = new MyLocationOverlay(mMapView);
    		myLocationOverlay.setMarker(getResources().getDrawable(
    				R.drawable.gis_location));
    		myLocationOverlay.enableCompass();
    	}
    	if (mLocationClient == null) {
    		mLocationClient = new LocationClient(getApplicationContext());
    		mLocationClient.registerLocationListener(new MyLocationListener());
    	}
    	// The options are reapplied and the client is started on every call, including after
    	// stopRequestLocation.
    	initOption();
    	mLocationClient.start();
    }

    /**
     * 通过百度内置定位功能，来获取本地经纬度坐标及位置信息。
     */
    protected void requestLocation() {
    	if (mLocationClient != null) {
    		// Only asks for a fix. The result arrives later in
    		// MyLocationListener.onReceiveLocation.
    		mLocationClient.requestLocation();
    		mIsRequestLocate = true;
    	}
    }
    
    /**
     * 把定位图标切换回默认图片
     */
    protected void changeLocationMarkToDefault(){
    	// Needs initLoaction to have created myLocationOverlay.
    	myLocationOverlay.setMarker(getResources().getDrawable(
				R.drawable.gis_location));
    	// Removing and then adding leaves exactly one copy of the overlay, at the end of the
    	// overlay list, before the refresh.
    	if( mMapView.getOverlays().contains(myLocationOverlay)){
    		mMapView.getOverlays().remove(myLocationOverlay);
    	}
 		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.refresh();
    }
    
    /**
     * 根据定位信息来显示本地的定位信息。
     * @param poi
     */
    protected void requestLocation(TrackPoint poi){
    	 mLocationData = new LocationData();
    	 // Track points hold coordinates as integers in millionths of a degree. For example,
    	 // lantuide 39915000 / 1E6 gives 39.915 degrees.
    	 mLocationData.latitude = poi.lantuide/1E6;
    	 mLocationData.longitude = poi.lontuide/1E6;
    	 mLocationData.direction = poi.direction;
    	// Swaps the default marker for the arrow image. changeLocationMarkToDefault swaps it back.
    	myLocationOverlay.setMarker(getResources().getDrawable(
				R.drawable.arrow));
		myLocationOverlay.setData(mLocationData); 
		// The overlay is added only when absent, so repeated track points just update its data.
		if(! mMapView.getOverlays().contains(myLocationOverlay)){
			mMapView.getOverlays().add(myLocationOverlay);
			Log.e("localoverlay", "not exist");
		}
		
    }

    
    
    /**
     * 停止百度地图的定位功能
     */
    protected void stopRequestLocation() {
    	if (mLocationClient != null) {
    		mLocationClient.stop();
    		// Clearing the request flag and setting the first-locate flag means the first fix
    		// after a restart recenters the map, even without a requestLocation() call.
    		mIsRequestLocate = false;
    		mIsFirstLocate = true;
    		
    		mIsLocationClientStop = true;
    	}
    }

    /**
     * 百度地图的定位事件监听类
     */
    private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
		    
		    // mIsLocationClientStop is only ever assigned true in this class, so this check passes
		    // for every non-null fix.
		    if(bdLocation!=null && mIsLocationClientStop){
		        
	            mLocationData = new LocationData();
	            mLocationData.latitude = bdLocation.getLatitude();
	            mLocationData.longitude = bdLocation.getLongitude();
	            mLocationData.accuracy = bdLocation.getRadius();
	            mLocationData.direction = bdLocation.getDerect();
	            if (myLocationOverlay != null) {
	                myLocationOverlay.setData(mLocationData);
	                // GeoPoint takes integer millionths of a degree, and the cast truncates. For
	                // example, 39.9151237 × 1E6 becomes 39915123.
	                int temptLatitude = (int) (mLocationData.latitude * 1E6);
	                int temptLongitude = (int) (mLocationData.longitude * 1E6);
	                if (null != mMapView && null != mMapView.getOverlays()) {
	                    if (mMapView.getOverlays().contains(myLocationOverlay)) {
	                        // Remove then add keeps a single copy of the overlay in the list and
	                        // places it last.
	                        mMapView.getOverlays().remove(myLocationOverlay);
	                    }
	                    if (null != myLocationOverlay) {
	                        mMapView.getOverlays().add(myLocationOverlay);
	                        mMapView.refresh();
	                        // The camera moves only for an explicit request or the first fix after
	                        // a stop. Both flags are then cleared, so later fixes move just the
	                        // marker.
	                        if (mIsRequestLocate || mIsFirstLocate) {
	                            mMapController.animateTo(new GeoPoint(temptLatitude,
	                                    temptLongitude));
	                            mIsRequestLocate = false;
	                            mIsFirstLocate = false;
	                        }
	                    mIsLocationClientStop = true;
	                    }
	                }
	            }
	        }
		}

		@Override
		public void onReceivePoi(BDLocation bdLocation) {
		}
    }

    /**
     * 自定义的地图接口监听类，主要用于监听地图移动、动画等结束时的状态
     */
    public void initMapViewListener() {

    	if (mMapViewListener == null) {
    		// The listener object is built once and kept. Later calls only register it again with
    		// the current map view.
    		mMapViewListener = new MKMapViewListener() {

    			@Override
    			public void onMapMoveFinish() {
    				Log.e("testMap", "move finish");

    			}

    			@Override
    			public void onMapLoadFinish() {

    			}

    			@Override
    			public void onMapAnimationFinish() {
    				Log.e("testMap", "onMapAnimationFinish finish");
    			}

    			@Override
    			public void onGetCurrentMap(Bitmap arg0) {

    			}

    			@Override
    			public void onClickMapPoi(MapPoi mapPoi) {

    				Log.e("testMap", "onMapAnimationFinish finish");
    				// A tap on a labeled map point shows its text in a short toast. Taps that
    				// return no point are ignored.
    				if (mapPoi != null) {

    					String strInfo = mapPoi.strText;
    					Toast.makeText(GisBaseActivity.this, strInfo, Toast.LENGTH_SHORT)
    					.show();
    				}
    			}

    		};
    	}

    	if (mMapView != null) {
    		mMapView.regMapViewListener(mBMapManager, mMapViewListener);
    	}
    }


    /**
     * 初始化长按地图的监听类
     */
    protected void initOnLongPressListener() {
    	if (gestenerListener == null) {
    		gestenerListener = new GestureDetector.OnGestureListener() {

    			@Override
    			public boolean onDown(MotionEvent e) {
    				// Every touch-down reaches the handler, even though no long press may follow.
    				sendOnTouchMessageToTarget();
    				// With false returned here, the detector reports the event as unhandled, so
    				// the touch listener below returns false and the map still handles its own
    				// panning.
    				return false;
    			}

    			@Override
    			public boolean onFling(MotionEvent e1, MotionEvent e2,
    					float velocityX, float velocityY) {
    				return false;
    			}

    			@Override
    			public void onLongPress(MotionEvent e) {
    				if (mHandle != null) {
    					Log.e("test", "onlong press");
    					sendLongPressMessageToTarget(e);
    				}
    			}

    			@Override
    			public boolean onScroll(MotionEvent e1, MotionEvent e2,
    					float distanceX, float distanceY) {
    				return false;
    			}

    			@Override
    			public void onShowPress(MotionEvent e) {
    			}

    			@Override
    			public boolean onSingleTapUp(MotionEvent e) {
    				return false;
    			}
    		};
    	}

    	if (gestureDector == null) {
    		// Created once and reused by every call, since it keeps the gesture state across touch
    		// events.
    		gestureDector = new GestureDetector(gestenerListener);
    	}

    	// The touch listener is replaced on every call, but it always feeds the same detector.
    	mMapView.setOnTouchListener(new View.OnTouchListener() {

    		@Override
    		public boolean onTouch(View v, MotionEvent event) {


    			return gestureDector == null ? false : gestureDector.onTouchEvent(event);
    		}
    	});
    }

    /**
     * 初始化全局的定时器任务，每隔 updateTime 的时间更新摄像头位置
     */
    protected void initGlobalTimer() {
        
        // The timer lives on GlobalApplication, so one refresh schedule is shared across
        // activities. This method only starts it when it is missing or stopped.
        if(GlobalApplication.getInstance() != null){
            if (GlobalApplication.getInstance().update_Get_GisCamera == null) {
                GlobalApplication.getInstance().update_Get_GisCamera = new Timer();
                // Each tick starts a new thread, so the camera download runs on that worker rather
                // than on the thread running the timer task.
                GlobalApplication.getInstance().update_Get_GisCamera.startTime(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(){
                            public void run() {
                                Log.e("test", "global internet thread run ");
                                GisController.getGisCameraListFromInternet(null,GisBaseActivity.this);
                                if(GlobalApplication.getInstance().update_Get_GisCamera!=null){
                                    // Called from the worker after getGisCameraListFromInternet
                                    // returns, and only while the application still holds the
                                    // timer.
                                    GlobalApplication.getInstance().update_Get_GisCamera.updataTime();
                                }
                                super.run();
                            }
                        }.start();
                    }
                }, updateTime);
            } else if (GlobalApplication.getInstance().update_Get_GisCamera.isStop()) {
                // A stopped timer is started again with the same task and interval, updateTime,
                // which defaults to 10 000 ms.
                GlobalApplication.getInstance().update_Get_GisCamera.startTime(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(){
                            public void run() {
                                Log.e("test", "global internet thread run ");
                                GisController.getGisCameraListFromInternet(null,GisBaseActivity.this);
                                if(GlobalApplication.getInstance().update_Get_GisCamera!=null){
                                    GlobalApplication.getInstance().update_Get_GisCamera.updataTime();
                                }
                                super.run();
                            }
                        }.start();
                    }
                }, updateTime);
            }
        }
    }

    /**
     * 初始化百度地图所需要的搜索引擎
     */
    protected void initMkSearch() {
    	if (mMkSearch == null) {
    		mMkSearch = new GisMkSearch();
    	}
    	// Uses the manager stored on the application, not the static copy, so the search engine
    	// still gets it after onDestroy has cleared that copy.
    	mMkSearch.init(((GlobalApplication) getApplication()).mBMapManager,
    			new MKSearchListener() {
    		@Override
    		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
    				int arg1) {

    		}

    		@Override
    		public void onGetTransitRouteResult(MKTransitRouteResult arg0,
    				int arg1) {

    		}

    		@Override
    		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

    		}

    		@Override
    		public void onGetPoiResult(MKPoiResult res, int type, int error) {
    			Log.e("mktest", "------------onmksearch" );
    		}

    		@Override
    		public void onGetPoiDetailSearchResult(int res, int arg1) {

    		}

    		@Override
    		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
    				int arg1) {

    		}

    		@Override
    		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

    		}

    		@Override
    		public void onGetAddrResult(MKAddrInfo res, int error) {

    			// The map moves to the result point for every address result, before the type
    			// check below.
    			mMapView.getController().animateTo(res.geoPt);

    			if (res.type == 1) {

    				// 反地理编码：通过坐标点检索详细地址及周边poi
    				String strInfo = res.strAddr;
    				// Empty or missing addresses produce no message.
    				if (strInfo != null && !strInfo.equals("")) {
    					// The camera that mMkSearch last looked up receives the address text. It
    					// is then sent to the handler with the reverse-geocode message code.
    					MGisCameraInfo gisCamera = mMkSearch
    							.getCurrentGisCameraInfo();
    					if (gisCamera != null) {
    						gisCamera.addressInfo = strInfo;
    						sendMessageToTarget(Constant.SENDBROADCAST_TO_RESPONSE_RESEVERCODE,
    								gisCamera);
    					}
    				}
    			}
    		}

    		@Override
    		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
    				int arg2) {

    		}
    	});

    }

    // 发送消息给目标handler
    private void sendMessageToTarget(int msgType, MGisCameraInfo gisInfo) {

    	if (mHandle != null) {
    		Message msg = new Message();
    		msg.what = msgType;
    		msg.obj = gisInfo;
    		mHandle.sendMessage(msg);
    		// gisInfo must be non-null here, since its addressInfo is read for the log.
    		Log.e("mktest", "base Activity reserverCode:" + gisInfo.addressInfo);
    	}

    }

    // 长按时发送某些消息
    private void sendLongPressMessageToTarget(MotionEvent event) {

    	if (mHandle != null) {
    		Message msg = new Message();
    		msg.what = Constant.SENDBROADCAST_TO_RESPONSE_LONGPRESS;
    		// The raw MotionEvent is passed as msg.obj, so the handler gets the screen coordinates
    		// of the long press.
    		msg.obj = event;
    		mHandle.sendMessage(msg);

    	}
    }

    // 触屏时发送某些消息
    private void sendOnTouchMessageToTarget() {

    	if (mHandle != null) {
    		Message msg = new Message();
    		msg.what = Constant.SENDBROADCAST_TO_RESPONSE_ONTOUCH;
    		mHandle.sendMessage(msg);
    	}
    }

    @Override
    protected void onDestroy() {
    	if (mMapView != null) {
    		// Locks on the shared static view, the same lock the other lifecycle overrides take.
    		synchronized (mMapView) {
    			mMapView.destroy();
    			
    			if(dbHelper!=null){
    				  // Camera rows are deleted before the connection closes, matching the clear
    				  // done in onCreate.
    				  dbHelper.deleteAllGisCameraInfo();
        			 dbHelper.closeDB();
        			 dbHelper.close();
    			}
    			
    			Log.e("test", "close db");
				 
    			// Only the static copy is cleared. app.mBMapManager keeps its manager, so onCreate
    			// does not create a new one.
    			mBMapManager = null;
    		}
    	}
    	super.onDestroy();

    }

    @Override
    protected void onPause() {
    	if (mMapView != null) {
    		synchronized (mMapView) {
    			// The map view is paused before the superclass's onPause runs.
    			mMapView.onPause();
    		}

    	}
    	super.onPause();
    }

    @Override
    protected void onResume() {
    	// The map view is resumed before the superclass's onResume runs.
    	if (mMapView != null) {
    		synchronized (mMapView) {
    			mMapView.onResume();
    		}

    	}
    	Log.e("test", "base Activity onResume");
    	super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// The superclass saves its state first, and the map view then adds its own to the same
    	// Bundle.
    	super.onSaveInstanceState(outState);
    	if (mMapView != null) {
    		synchronized (mMapView) {
    			mMapView.onSaveInstanceState(outState);
    		}
    	}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// The superclass restores first, then the map view reads its state from the same Bundle.
    	super.onRestoreInstanceState(savedInstanceState);
    	if (mMapView != null) {
    		synchronized (mMapView) {
    			mMapView.onRestoreInstanceState(savedInstanceState);
    		}
    	}
    }
}
