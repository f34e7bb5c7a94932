/*
 * Shows cameras on a tiled map: it loads the cameras for the visible area on a background thread,
 * draws them as markers with a pop-up per marker, and refreshes them every 20 seconds while no
 * search, track or alarm view is active. onCreate runs init, findView, initOverLays,
 * initMapViewController and getAllCameraInfo in that order. Background work reports back through
 * MyHandler messages. The first camera result either starts UpdateCameraThread or pins the alarm
 * camera handed over by the tab host. handleActivityResult switches the marker overlay between the
 * full list and a search result, or swaps in the path and moving-point overlays to replay a track
 * step by step on the handler. Shared flags such as mIsNeedUpDate, mIsSearch and mIsTrack decide
 * which mode is active, and resumeBtnOnClick or closeTrack return to the normal view.
 */
package com.velvimex.map.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.LiveActivity;
import com.velvimex.control.TabHostActivity;
import com.velvimex.data.Constant;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;
import com.velvimex.dialog.GisListDialog;
import com.velvimex.gis.GisAdvanceSearchActivity;
import com.velvimex.gis.GisCameraDetailsActivity;
import com.velvimex.gis.GisGuideListActivity;
import com.velvimex.gis.GisListActivity;
import com.velvimex.gis.GisSearchActivity;
import com.velvimex.gis.GisTrackActivity;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.gis.entity.TrackPoint;
import com.velvimex.map.control.HikMapControl;
import com.velvimex.map.module.Alert;
import com.velvimex.map.module.CacheTileSource;
import com.velvimex.map.module.CacheTileSourceNew;
import com.velvimex.map.module.ConstantMaps;
import com.velvimex.map.module.EzMapTileSource;
import com.velvimex.map.module.GisConfig;
import com.velvimex.map.module.HikMapView;
import com.velvimex.map.module.MapConstant;
import com.velvimex.map.module.PolylineOverlay;
import com.velvimex.map.module.ResourceProxyImpl;
import com.velvimex.map.module.ServiceInfo;
import com.velvimex.util.CLog;
import com.velvimex.util.GlobalUtil;
import com.velvimex.util.ScreenInfoUtil;
import com.velvimex.util.SystemUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.StreamUtils;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.SimpleLocationOverlay;

/**
 * Acts as its own listener for view clicks, drawer open and close, marker taps and long presses,
 * map gestures, the tab host and the location overlay, so all of these land in the methods below
 * and share the same mode flags.
 */
public class HikMapActivity extends BaseActivity implements View.OnClickListener,
        SlidingDrawer.OnDrawerOpenListener,
        SlidingDrawer.OnDrawerCloseListener,
        ItemizedIconOverlay.OnItemGestureListener<OverlayItem>,
        MapView.MapViewGestureDetectorListenerCallback,
        TabHostActivity.TabCallback,
        MyLocationOverlay.LoactionCallback {
    
    /**
     * TAG for CLog
     */
    private static final String TAG = "HikMapActivity";
    
    /**
     * 源
     */
    private final String SOURCE = "SOURCE";
    
    /**
     * MAP
     */
    private final String GIS_MAP = "GIS_MAP";
    
    /**
     * CAMERA ID
     */
    private final String CAMERA_ID = "CAMERA_ID";
    
    /**
     * 周期更新时间
     */
    protected int updateTime = 20 * 1000;
    
    /**
     * Hands out marker bitmaps by ResourceProxy.bitmap key and is also passed to each overlay; it
     * is built in init from the application context.
     */
    private ResourceProxyImpl mResourceProxy = null;
    
    /**
     * Opened at the end of init and read only for the boolean "showLocation", which defaults to
     * true when absent.
     */
    private SharedPreferences mSharedPreferences = null;
    
    /**
     * Bound in findView and cleared in onDestroy after clear(); the loader threads read its
     * projection, so no load may start before findView.
     */
    private HikMapView mMapView = null;
    
    /**
     * Device location layer created in initOverLays; the govmap setup queued by init's download
     * thread uses it, which works only because that setup runs after onCreate returns.
     */
    private MyLocationOverlay mLocationOverlay = null;
   
    /**
     * Moving point of a track replay; the replay runnable moves it to every point it draws.
     */
    private SimpleLocationOverlay mSimpleLocationOverlay = null;

   private ImageButton mLocationBtn = null;
    
    private ImageButton mResumeBtn = null;
    
    /**
     * Holds the camera markers, a search result, the alarm marker or the user's pin, depending on
     * mode; it is taken off the map while a track plays and put back by closeTrack or
     * resumeBtnOnClick.
     */
    private ItemizedIconOverlay<OverlayItem> mItemizedIconOverlay = null;
    
    /**
     * List given to the marker overlay's constructor; getListFinished appends each new camera item
     * to it rather than calling addItem, and handleBackFromGuideTest searches it by camera ID.
     */
    private List<OverlayItem> mListItem = new ArrayList<OverlayItem>();
    
    /**
     * Red polyline that grows point by point during a replay; replayTrackOnClick empties it before
     * each new run.
     */
    private PolylineOverlay mPathOverlay = null;
    
    /**
     * Grows by one point per camera on every getListFinished call; only its first element is read,
     * as a fallback center in initMapViewController.
     */
    private List<GeoPoint> mListGeoPoint = new ArrayList<GeoPoint>();
    
    /**
     * Index of the next track point the replay runnable will draw; replayTrackOnClick resets it to
     * 0.
     */
    private int mIndex = 0;
    
    /**
     * Cameras for the current view, replaced whole by each background load; getListFinished builds
     * the normal markers from it, and goToGisListActivity sends it when no search is active.
     */
    public List<MGisCameraInfo> mGisCameraList = null;
    
    /**
     * Latest search result, taken from an intent or from a region query, and shown while mIsSearch
     * is set.
     */
    private List<MGisCameraInfo> mSearchGisCameraList = null;
    
    /**
     * Created while the activity is constructed on the UI thread, so messages from the loader
     * threads are handled there; onDestroy sets it to null, after which sendMessageCase drops
     * every message.
     */
    private Handler mMessageHandler = new MyHandler();
    
    private SlidingDrawer mSlidingDrawer = null;
    
    private ImageButton mGoToGuideBtn = null;
    
    private ImageButton mGoToSearchBtn = null;
    
    private ImageButton mGoToTrackBtn = null;
    
    // 轨迹动画按钮
    private ImageView mUnfoldImg = null;
    
    private ImageView mTrackFasterImg = null;
    
    private ImageView mTrackPauseImg = null;
    
    private ImageView mTrackReplayImg = null;
    
    // 是否展开轨迹动画面板
    private boolean mIsOpenTrackSpanel = false;
    
    /** 轨迹动画 */
    private View mTrackSpanel = null;
    
    private LinearLayout mTrackSpanelItemFirst = null;
    
    private LinearLayout mTrackSpanelItemSecond = null;
    
    private LinearLayout mTrackSpanelItemThird = null;
    
    private LinearLayout mTrackSpanelItemFouth = null;
    
    /**
     * Speed chosen on the track screen (intent extra, default 1); changeTrackNum maps 0, 1 and 2
     * to a step size and delay, and any other value leaves both unchanged.
     */
    private int mTrackSpeedType = 0;
    
    // 所有的点
    private List<TrackPoint> mAllTrackPoint = null;
    
    // 是否在轨迹模式
    private boolean mIsTrack = false;
    
    // 轨迹动画播放辅助类
    private Runnable mRunnable = null;
    
    /**
     * True while playback is stopped; pauseTrackOnClick picks its branch from it and flips it, and
     * onResume uses it to choose between pauseTrackOnClick and replayTrackOnClick.
     */
    private boolean mIsTrackPause = false;
    
    /**
     * Number of track points drawn per runnable step, either 1 or 20, set by changeTrackNum or by
     * fast mode.
     */
    private int mNumber = 1;
    
    // popWindow点击coverItem
    private OverlayItem mClickOverlayItem = null;
    
    // Pin
    private OverlayItem mPinItem = null;
    
    private ImageButton mBackToLiveImgBtn = null;
    
    /**
     * Opens GisListActivity with the list currently shown; it is made visible only when a search,
     * advanced search or list selection has put cameras on the map.
     */
    private ImageButton mGisListImgBtn = null;
    
    // 是否是pin窗
    private boolean mIsPinWindow = false;
    
    private GlobalApplication mGlobalApplication = null;

    private UserInformation mUserInformation = null;
    
    private boolean mLiveState = false;
    
    /**
     * Set while a search result, a region result or the alarm camera replaces the normal markers;
     * it stops onResume from turning periodic updates back on and is passed to getGroupCameraList
     * on taps.
     */
    private boolean mIsSearch = false;
    
    /**
     * Created on the first tap that yields several cameras and reused afterwards, with only its
     * data source swapped.
     */
    private GisListDialog mGisListDialog = null;
    
    private HikMapControl mHikMapControl = null;
    
    // 更新线程
    private Thread mUpdateCameraThread = null; 
    
    /**
     * True while the user's pin is on the map; getListFinished re-adds the pin after reloading the
     * markers while this is set.
     */
    private boolean mIsGisPinShow = false;
    
    private TextView mTitleTextView = null;

    /**
     * Gate checked by UpdateCameraThread before each fetch: onPause, search, track and alarm modes
     * clear it, and onResume sets it again outside those modes, as do the return paths.
     */
    private boolean mIsNeedUpDate = true;
      
    private OverlayItem mAlarmItem = null;
    
    /**
     * Set once the first camera load has been handled; callBack() acts only after that.
     */
    private boolean mIsLoadFinished = false;
    
    /**
     * True while fast playback (20 points per step) is on.
     */
    private boolean mIsFastState = false;
    
    /**
     * Latitude bounds in degrees, used by getInfoFromMsg and initLatIsLegal.
     */
    private final int NUM90 = 90;
    
    private final int NUM_90 = -90;
    
    /**
     * Longitude bounds in degrees, used by getInfoFromMsg and initLonIsLegal.
     */
    private final int NUM180 = 180;
    
    private final int NUM_180 = -180;
    
    /**
     * Divisor that turns the stored camera and track coordinates into the values passed to
     * GeoPoint.
     */
    private final int NUM_1000000 = 1000000;
    
    /**
     * Divisor for the start point from MapActivityManager, so a latitude passes only up to 90 ×
     * 360,000 = 32,400,000.
     */
    private final int NUM_360000 = 360000; 
    
    private String mMapUrl = "";
    
    /**
     * Set while the alarm camera is shown; resumeBtnOnClick then starts the periodic updater that
     * getInfoFromMsg skipped, and taps on grouped markers show the single pop-up instead of the
     * list.
     */
    private boolean mIsFromMessage = false;
    
    /**
     * Single marker pop-up; any open one is dismissed before a new one is built.
     */
    private PopupWindow mGisPopWindow = null;
    
    /**
     * Delay in milliseconds between replay steps.
     */
    private int mTrackUpDateTime = 1000;
    
    /**
     * Order matters. init creates mHikMapControl and registers the tile sources. findView binds
     * mMapView. initOverLays needs both of these. initMapViewController uses mLocationOverlay and
     * the "govmap" source (on the new platform init's download thread sets it on the map once it
     * is registered). The camera load comes last because it reads the map projection.
     */
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);       
        setContentView(R.layout.activity_hik_map);  
        init();
        findView();
        initOverLays();
        initMapViewController();
    	getAllCameraInfo();
    }

    protected void onResume() {
        super.onResume();
        
        if (null != mUserInformation) {
            mLiveState = mUserInformation.getLiveState();
        }

        // The back-to-live button shows only when the user information reports a live state.
        if (mLiveState) {
            mBackToLiveImgBtn.setVisibility(View.VISIBLE);
        } else {
            mBackToLiveImgBtn.setVisibility(View.INVISIBLE);    
        }
        
        // During a track the tabs are locked and the panel is shown. Because pauseTrackOnClick
        // toggles, with mIsTrackPause set this call restarts playback where it stopped; an
        // unpaused track is replayed from its first point.
        if (mIsTrack) {
            SystemUtils.setTabsEnabled(false, this);
            mTrackSpanel.setVisibility(View.VISIBLE);
            if (mIsTrackPause) {
                pauseTrackOnClick();             
            } else {
                replayTrackOnClick();
            }
            mIsNeedUpDate = false;
        } else {
            SystemUtils.setTabsEnabled(true, this);
            mTrackSpanel.setVisibility(View.GONE);
            // A search result keeps periodic updates off even across a pause.
            if (!mIsSearch) {
                mIsNeedUpDate = true;
            }
        }
    }
    
    /**
     * Reads the camera stored by the tab host. With none, or with coordinates outside ±90/±180
     * degrees, it starts the periodic updater. Otherwise it shows that camera alone as the alarm
     * marker at zoom 13 and leaves updates off until resumeBtnOnClick.
     */
    private void getInfoFromMsg() {
        MGisCameraInfo msgCamera = TabHostActivity.getCameraInfo();
        if (null == msgCamera) {
            responseLoadFinish();
        } else if (NUM90 < msgCamera.latitude
                || NUM_90 > msgCamera.latitude 
                || NUM180 < msgCamera.lontitude
                || NUM_180 > msgCamera.lontitude) {
            CLog.e(TAG, "Latitude or Lontitude is illelage");
            responseLoadFinish();
        } else {
            String tempCameraName = msgCamera.cameraName;
            // Unlike the camera list, these coordinates are used as degrees directly, the same
            // units the range check above tests.
            Double tempLat = (double)msgCamera.latitude;
            Double tempLon = (double)msgCamera.lontitude;
            GeoPoint tempGp = new GeoPoint(tempLat, tempLon);
            mAlarmItem = new OverlayItem("", "", tempGp);
            mAlarmItem.mCameraID = msgCamera.cameraID;
            mAlarmItem.mPointType = msgCamera.cameraType;
            mAlarmItem.setCameraName(tempCameraName);
            // The bitmap is recycled only after compressBitMap has built the drawable from it.
            Bitmap bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_alarm);
            Drawable alarmDrawable = mHikMapControl.compressBitMap(bitmap);
            if (null != bitmap) {
                bitmap.recycle();
            }
            if (null == alarmDrawable) {
                CLog.e(TAG, "getInfoFromMsg()::alarmDrawable is null");
                responseLoadFinish();
            } else {
                // Zoom 13 is above the tap threshold of 12, so a tap on the alarm marker goes
                // through getGroupCameraList, where mIsFromMessage keeps it to the single pop-up.
                mMapView.getController().setZoom(13);
                mAlarmItem.setMarker(alarmDrawable);
                mIsNeedUpDate = false;
                mIsSearch = true;
                mItemizedIconOverlay.removeAllItems();
                mItemizedIconOverlay.addItem(mAlarmItem);
                mMapView.getController().animateTo(tempGp);
                mResumeBtn.setVisibility(View.VISIBLE);
                mIsFromMessage = true;
            }   
        }
               
        
    }

    protected void onPause() {
        super.onPause();
        // Only stops fetching; the updater thread keeps sleeping and looping until onDestroy
        // interrupts it.
        mIsNeedUpDate = false;
    }
    
    protected void onDestroy() {
        super.onDestroy();
        
        // Pending replay steps are removed before the handler is dropped, so none runs against
        // cleared fields.
        if (null != mMessageHandler) {
            mMessageHandler.removeCallbacks(mRunnable);
        }
        if (null != mUpdateCameraThread) {
            // An interrupt that arrives during a fetch is seen at the next Thread.sleep, which
            // throws at once and ends the loop.
            mUpdateCameraThread.interrupt();
        }
        mLocationOverlay = null;
        mSimpleLocationOverlay = null;
        mItemizedIconOverlay = null;
        mListItem = null;
        mPathOverlay = null;
        mListGeoPoint = null;
        mGisCameraList = null;
        mSearchGisCameraList = null;
        mAllTrackPoint = null;
        mClickOverlayItem = null;
        mAlarmItem = null;
        mPinItem = null;
        // With the handler null, sendMessageCase discards any result a background thread still
        // delivers.
        mMessageHandler = null;
        
        if (null != mMapView) {
            mMapView.clear();
        }      
        mMapView = null;
    }
    
    /**
     * Runs on the UI thread after the first load and after each periodic update. It rebuilds the
     * markers from mGisCameraList, re-adds the pin if it is showing, and closes the pop-up and
     * group list because their items are gone. Nothing happens while mGisCameraList is null.
     */
    public void getListFinished() {
        if (null != mGisCameraList) {
            mItemizedIconOverlay.removeAllItems();
            for (MGisCameraInfo gisCameraInfo : mGisCameraList) {
                if (null != gisCameraInfo) {
                    // Stored coordinates are divided by 1,000,000 before the GeoPoint is built.
                    GeoPoint gp = new GeoPoint(gisCameraInfo.latitude / NUM_1000000,
                            gisCameraInfo.lontitude / NUM_1000000);
                    OverlayItem item = new OverlayItem("", "", gp);
                    int type = gisCameraInfo.cameraType;
                    int cameraType = gisCameraInfo.deviceType;
                    item.mCameraID = gisCameraInfo.cameraID;
                    item.mCameraName = gisCameraInfo.cameraName;
                    item.mPointType = gisCameraInfo.cameraType;
                    setItem(type, cameraType, item);
                    mListGeoPoint.add(gp);
                    mListItem.add(item);
                } else {
                    CLog.e(TAG, "getListFinished():: gisCameraInfo is null ");
                }
            }
            
            if (null != mPinItem && mIsGisPinShow) {
                mItemizedIconOverlay.addItem(mPinItem);
            }
            popWindowDismiss();
            
            if (null != mGisListDialog) {
                mGisListDialog.dismiss();
            }
            
            mMapView.refresh();
        }
    }
    
    /**
     * Picks the marker icon. Type 1 chooses by device type 0, 1 or 2, and types 2 to 6 each have
     * their own icon, with 4 sharing the box icon. Any other type also gets the box, so type 1
     * with device type 2 gets the ball and type 7 gets the box.
     */
    private void setItem(int type, int cameraType, OverlayItem item) {
        Bitmap bitmap = null;
        if (type == 1) { // online
            if (cameraType == 0) {
                bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_overlay_box);
            } else if (cameraType == 1) {
                bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_overlay_harfball);
            } else if (cameraType == 2) {
                bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_overlay_ball);
            }
        }
        else if (type == 2) {
            bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_overlay_alarm_in);
        }
        else if (type == 3) {
            bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_overlay_alarm_out);
        }
        else if (type == 4) {
            bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_overlay_box);
        }
        else if (type == 5) {
            bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_overlay_phone);
        }
        else if (type == 6) {
            bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_overlay_car);
        }
        else // offlineline
        {
            bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_overlay_box);
        }
        
        item.setMarker(mHikMapControl.compressBitMap(bitmap));
        
    }
    
    /**
     * 首先获得当前可视范围内的摄像头列表 Projection:地理位置和屏幕点之间转换
     */
    private void getAllCameraInfo() {
        // Loads the cameras for the current view off the UI thread, once the map is laid out (until
        // then its projection has no size). The result reaches the UI thread as message 0.
        final Thread load = new Thread() {
            // Started only from the post below, so the projection read here belongs to a laid-out
            // map; the error buffer stays empty.
            public void run() {
                super.run();
                
                if (null != mHikMapControl) {
                    StringBuffer errCode = new StringBuffer();
                    mGisCameraList = mHikMapControl.getGisCameraInfo(mMapView.getProjection());
                    sendMessageCase(MapConstant.GET_LIST_FINISH, errCode);
                }
                
            }
        };
        mMapView.post(new Runnable() {
            public void run() {
                load.start();
            }
        });
    }
    
    /**
     * Creates the lists, reads the map URL from the user's GIS init info, builds mHikMapControl
     * and registers the tile sources, asynchronously on the new platform and at once from
     * GisConfig addresses otherwise.
     */
    private void init() {
        mGisCameraList = new ArrayList<MGisCameraInfo>();
        mSearchGisCameraList = new ArrayList<MGisCameraInfo>();
        mGlobalApplication = (GlobalApplication)getApplication();
        if (null != mGlobalApplication) {
            mUserInformation = mGlobalApplication.getUserInformation();
            if (mUserInformation != null && mUserInformation.getGISInitInfo() != null
                    && mUserInformation.getGISInitInfo().getGovMap() != null) {
                mMapUrl = mUserInformation.getGISInitInfo().getGovMap().getMapUrl();
            }
        }

        mAllTrackPoint = new ArrayList<TrackPoint>();

        
        mResourceProxy = new ResourceProxyImpl(this.getApplicationContext());
        mHikMapControl = new HikMapControl(this);
        mHikMapControl.init();
        
        // VMSNetSDK decides between a downloaded service description and the fixed GisConfig
        // addresses.
        if (VMSNetSDK.getInstance() != null && VMSNetSDK.getInstance().isPlatformNew()) {
            GisConfig.build(mMapUrl);
            // The service description is downloaded off the UI thread. Once "govmap" is
            // registered, the map gets it and the location settings, as in initMapViewController,
            // which in onCreate finds it only when an earlier visit registered it.
            new Thread() {
                public void run() {
                    addTileSourcesNew();
                    // runOnUiThread called from this thread queues the runnable, so it runs after
                    // onCreate returns, when mLocationOverlay and mSharedPreferences, both set
                    // later in onCreate, already exist.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // mMapView is null after onDestroy, so a download that finishes late
                            // changes nothing.
                            if (null != mMapView && TileSourceFactory.containsTileSource("govmap")) {
                                mMapView.setTileSource(TileSourceFactory.getTileSource("govmap"));
                                if (mSharedPreferences.getBoolean("showLocation", true)) {
                                    mLocationOverlay.disableMyLocation();
                                    mLocationOverlay.setIsShowCircle(false);
                                }
                            }
                        }
                    });
                }
            }.start();
        } else {
            GisConfig.build(this);
            addTileSourcesOld();
        }

        
        TabHostActivity.setTabCallback(this);
        // Mode 0 is Context.MODE_PRIVATE.
        mSharedPreferences = this.getSharedPreferences("com.hikvision.gis.hikdroid", 0);
    }
    
    /**
     * Binds the views and routes their clicks to onClick; the resume and list buttons start hidden
     * and appear only in search, pin, alarm, list or track modes.
     */
    private void findView() {
        mTitleTextView = (TextView) findViewById(R.id.mapTitletxt);
        mMapView = (HikMapView) findViewById(R.id.hikMapView);        
        mMapView.setOnClickListener(this);
        
        mLocationBtn = (ImageButton) findViewById(R.id.map_Location_Btn);
        mLocationBtn.setOnClickListener(this);
        
        mResumeBtn = (ImageButton) findViewById(R.id.map_Resume_Btn);
        mResumeBtn.setOnClickListener(this);
        mResumeBtn.setVisibility(View.GONE);
        
        mSlidingDrawer = (SlidingDrawer) findViewById(R.id.gis_drawer);
        
        mSlidingDrawer.setOnDrawerOpenListener(this);
        mSlidingDrawer.setOnDrawerCloseListener(this);
        // The drawer starts open, and its handle icon follows the state through onDrawerOpened and
        // onDrawerClosed.
        mSlidingDrawer.open();
        
        mGoToGuideBtn = (ImageButton) findViewById(R.id.gis_guide_btn);
        mGoToGuideBtn.setOnClickListener(this);
        
        mGoToSearchBtn = (ImageButton) findViewById(R.id.gis_search_btn);
        mGoToSearchBtn.setOnClickListener(this);
        
        mGoToTrackBtn = (ImageButton) findViewById(R.id.gis_track_btn);
        mGoToTrackBtn.setOnClickListener(this);
        
        mGisListImgBtn = (ImageButton)findViewById(R.id.mapListBtn);
        mGisListImgBtn.setOnClickListener(this);
        mGisListImgBtn.setVisibility(View.INVISIBLE);
        
        mBackToLiveImgBtn = (ImageButton)findViewById(R.id.mapBackLiveBtn);
        mBackToLiveImgBtn.setOnClickListener(this);
        
        setUpTrackSpanelView();
    }

    /**
     * 
     * setUpViews:轨迹动画按钮初始化
     * 
     */
    private void setUpTrackSpanelView() {
        mTrackSpanel = findViewById(R.id.Include_track_spanel);
        // Stays hidden until a track is loaded; onResume shows it while mIsTrack is set.
        mTrackSpanel.setVisibility(View.GONE);
        
        mTrackSpanelItemFirst = (LinearLayout) findViewById(R.id.row1);
        mTrackSpanelItemSecond = (LinearLayout) findViewById(R.id.row2);
        mTrackSpanelItemThird = (LinearLayout) findViewById(R.id.row3);
        mTrackSpanelItemFouth = (LinearLayout) findViewById(R.id.row4);
        
        mUnfoldImg = (ImageView) findViewById(R.id.view_car_spanel_switch);
        mUnfoldImg.setOnClickListener(this);
        mTrackFasterImg = (ImageView) findViewById(R.id.view_car_spanel_fastPlay);
        mTrackFasterImg.setOnClickListener(this);
        mTrackPauseImg = (ImageView) findViewById(R.id.view_car_spanel_pause);
        mTrackPauseImg.setOnClickListener(this);
        mTrackReplayImg = (ImageView) findViewById(R.id.view_car_spanel_replay);
        mTrackReplayImg.setOnClickListener(this);
        
    }
    
    /**
     * Shows the four info rows and the fold icon; closeTrackSpanelView below undoes it, and
     * mIsOpenTrackSpanel records which one ran last.
     */
    private void openTrackSpanelView() {
        mTrackSpanelItemFirst.setVisibility(View.VISIBLE);
        mTrackSpanelItemSecond.setVisibility(View.VISIBLE);
        mTrackSpanelItemThird.setVisibility(View.VISIBLE);
        mTrackSpanelItemFouth.setVisibility(View.VISIBLE);
        mUnfoldImg.setImageResource(R.drawable.gis_track_info_fold);
        mIsOpenTrackSpanel = true;
    }
    
    private void closeTrackSpanelView() {
        mUnfoldImg.setImageResource(R.drawable.gis_track_info_unfold);
        mTrackSpanelItemFirst.setVisibility(View.GONE);
        mTrackSpanelItemSecond.setVisibility(View.GONE);
        mTrackSpanelItemThird.setVisibility(View.GONE);
        mTrackSpanelItemFouth.setVisibility(View.GONE);
        mIsOpenTrackSpanel = false;
    }

    /**
     * Handles the map controls, the drawer buttons, the pop-up's two buttons wired in
     * responseShowPopWindow, and the track panel buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_Location_Btn:
                locationBtnOnClick();
                break;
            case R.id.map_Resume_Btn:
                resumeBtnOnClick();
                break;
            case R.id.gis_guide_btn:
                goToGuide();
                break;
            case R.id.gis_search_btn:
                goToSearch();
                break;
            case R.id.gis_track_btn:
                goToTrack();
                break;               
            case R.id.mapListBtn:
                goToGisListActivity();
                break;
            case R.id.mapBackLiveBtn:
                backToLive();
                break;
            case R.id.map_item_live:
                popWindowLeftBtnOnClick();
                break;
            case R.id.map_item_details:
                popWindowRightBtnOnClick();
                break;
            case R.id.view_car_spanel_switch:
                unFoldImgOnClick();
                break;
            case R.id.view_car_spanel_fastPlay:
                fastTrackOnClick();
                break;
            case R.id.view_car_spanel_pause:
                pauseTrackOnClick();
                break;
            case R.id.view_car_spanel_replay:
                replayTrackOnClick();
                break;
            default:
                break;
        }
    }
    
    /**
     * Left pop-up button. For a camera it opens live view if mHikMapControl reports live ability
     * for its ID, and otherwise shows a toast; for the pin it opens advanced search.
     */
    private void popWindowLeftBtnOnClick() {
        if (!mIsPinWindow) {
            
            if (null != mClickOverlayItem) {
                boolean ret = mHikMapControl.isHaveLiveAblity(mClickOverlayItem.mCameraID);
                
                if (ret) {
                    Intent intent = new Intent(
                            this,
                            LiveActivity.class);
                    intent.putExtra(SOURCE, GIS_MAP);
                    intent.putExtra(CAMERA_ID, mClickOverlayItem.mCameraID);
                    startActivity(intent);                    
                } else {
                    GlobalUtil.showToast(this, R.string.camera_list_no_live_permission, "");
                }
            }

            
        } else {
            // The map view is handed to GisAdvanceSearchActivity through its static field before
            // the activity starts.
            GisAdvanceSearchActivity.mMapView = mMapView;
            Intent intent = new Intent(this, GisAdvanceSearchActivity.class);
            // Started from the parent activity, so the result is delivered to the parent rather
            // than to this activity's onActivityResult.
            getParent().startActivityForResult(intent, Constant.GIS_ADVANCE_SERACH_RESULT);
        }
    }
    
    /**
     * Right pop-up button. For a camera it opens the details screen; for the pin it runs a region
     * query and shows it through handleBackFromSerach(null), which keeps mSearchGisCameraList as
     * set here and uses the default title.
     */
    private void popWindowRightBtnOnClick() {
        if (null == mClickOverlayItem) {
            CLog.e(TAG, "mClickOverlayItem is " + mClickOverlayItem);
        } else if (!mIsPinWindow) {
            Intent intent = new Intent(
                    this,
                    GisCameraDetailsActivity.class);
            intent.putExtra("SOURCE", GIS_MAP);
            intent.putExtra("CAMERA_ID", mClickOverlayItem.mCameraID);
            intent.putExtra("gis_point_type", mClickOverlayItem.mPointType);
            getParent().startActivityForResult(intent, Constant.RESPONSE_TRACK);
        } else {
            mIsSearch = true;
            mIsNeedUpDate = false;        
            
            if (null != mHikMapControl) {
                // Without a network the markers are cleared instead, leaving search mode on and
                // periodic updates off.
                if (!mHikMapControl.isNetworkAvailable()) {
                    GlobalUtil.showToast(this, R.string.network_is_unavailable, "");
                    if (null != mItemizedIconOverlay) {
                            mItemizedIconOverlay.removeAllItems();
                            mGisPopWindow.dismiss();
                            mMapView.refresh();
                    }
                    
                } else {
                    // The region query runs directly on the UI thread.
                    mSearchGisCameraList = mHikMapControl.getGisCamerasByRegionArcgis(mMapView, null);
                    handleBackFromSerach(null);
                }
            }
            
        }
    }
    
    private void backToLive() {
        // pauseTrackOnClick toggles, so the flag is then forced to true; when the track is shown
        // again, onResume's call to pauseTrackOnClick sees it set and restarts playback, unless a
        // result handler clears it first.
        pauseTrackOnClick();
        mIsTrackPause = true;
        Intent intent = new Intent(
                this,
                LiveActivity.class);
        getParent().startActivityForResult(intent, MapConstant.LIVE_VIEW);
    }
    
    /**
     * Sends the list that is on the map, the search result in search mode and the full camera list
     * otherwise, as a Serializable extra; nothing starts if that list is null.
     */
    private void goToGisListActivity() {
        Intent intent = new Intent(this, GisListActivity.class);
        Bundle tempBundle = new Bundle();
        if (mIsSearch) {
            if (null == mSearchGisCameraList) {
                return;
            }
            tempBundle.putSerializable("gisList_Marker", (Serializable)mSearchGisCameraList);
        } else {
            if (null == mGisCameraList) {
                return;
            }
            tempBundle.putSerializable("gisList_Marker", (Serializable)mGisCameraList);
        }
        intent.putExtras(tempBundle);
        getParent().startActivityForResult(intent, Constant.REQUEST_GO_GISLIST);
    }
    
    private void unFoldImgOnClick() {
        if (mIsOpenTrackSpanel) {
            closeTrackSpanelView();
        } else {
            openTrackSpanelView();
        }
    }
    
    /**
     * Toggles fast playback. Turning it on forces 20 points every 1000 ms, and turning it off lets
     * changeTrackNum restore the speed chosen on the track screen. The running runnable picks up
     * the new values on its next step.
     */
    private void fastTrackOnClick() {
        if (mIsFastState) {
            changeTrackNum();
            mTrackFasterImg.setImageResource(R.drawable.gis_track_info_fast);
            mIsFastState = false;
        } else {
            mNumber = 20;
            mTrackUpDateTime = 1000;
            mTrackFasterImg.setImageResource(R.drawable.gis_track_info_fast_stay);
            mIsFastState = true;
        }
    }
    
    /**
     * Maps the track-screen speed to step size and delay: 0 gives 1 point per 3000 ms, 1 gives 1
     * per 1000 ms and 2 gives 20 per 1000 ms. A 60-point track therefore takes about 180 s, 60 s
     * and 3 s.
     */
    private void changeTrackNum() {
        if (mTrackSpeedType == 0) {
            mNumber = 1;         
            mTrackUpDateTime = 3000;
        } else if (mTrackSpeedType == 1) {
            mNumber = 1;           
            mTrackUpDateTime = 1000;
        } else if (mTrackSpeedType == 2) {
            mNumber = 20;
            mTrackUpDateTime = 1000;
        } 
    }
    
    /**
     * Pausing removes the pending step and dims the fast button. Resuming posts mRunnable at once,
     * so playback continues from mIndex.
     */
    private void pauseTrackOnClick() {
        if (!mIsTrackPause) {
            mTrackPauseImg.setImageResource(R.drawable.gis_track_info_pause);
            mTrackFasterImg.setAlpha(125);
            mTrackFasterImg.setEnabled(false);
            if (null != mMessageHandler) {
                mMessageHandler.removeCallbacks(mRunnable);
            }
            mIsTrackPause = true;
        } else {
            mTrackPauseImg.setImageResource(R.drawable.gis_track_info_play);
            mTrackFasterImg.setAlpha(255);
            mTrackFasterImg.setEnabled(true);
            if (null != mMessageHandler) {
                mMessageHandler.postDelayed(mRunnable, 0);
            }
            mIsTrackPause = false;
        }
    }
    
    /**
     * Restarts playback from the first point. It cancels the pending step, resets the buttons from
     * the chosen speed, swaps the marker overlay for the path and moving-point overlays, clears
     * the path and posts a new runnable. If mAllTrackPoint is null, no new runnable is made.
     */
    private void replayTrackOnClick() {
        
        if (null != mMessageHandler) {
            mMessageHandler.removeCallbacks(mRunnable);
        }
        
        mTrackPauseImg.setImageResource(R.drawable.gis_track_info_play);
        mTrackPauseImg.setAlpha(255);
        mTrackPauseImg.setEnabled(true);
        changeTrackNum();
        // Speed type 2 already plays 20 points per step, so the fast button is disabled and marked
        // as on.
        if (mNumber == 20) {
           mTrackFasterImg.setAlpha(125);
           mTrackFasterImg.setEnabled(false); 
           mIsFastState = true;
        } else {
            mTrackFasterImg.setImageResource(R.drawable.gis_track_info_fast);
            mTrackFasterImg.setAlpha(255);
            mTrackFasterImg.setEnabled(true);
            mIsFastState = false;
        }
        
        if (mMapView.getOverlays().contains(mItemizedIconOverlay)) {
            mMapView.getOverlays().remove(mItemizedIconOverlay);
        }
        
        if (!mMapView.getOverlays().contains(mPathOverlay)) {
            mMapView.getOverlays().add(mPathOverlay);
        }
        
        if (!mMapView.getOverlays().contains(mSimpleLocationOverlay)) {
            mMapView.getOverlays().add(mSimpleLocationOverlay);
        }

        if (null != mPathOverlay) {
            mPathOverlay.removeAllPoint();
        }
        
        popWindowDismiss();
                        
        if (null != mAllTrackPoint) {
            mIndex = 0;
            // Each run draws up to mNumber points starting at mIndex and moves the point and the
            // map to each one. It then advances mIndex and reposts itself after mTrackUpDateTime.
            // Once mIndex reaches the list size, it sends TRACK_PLAY_FINISHED instead and stops
            // reposting.
            mRunnable = new Runnable() {
                public void run() {
                    if (mIndex < mAllTrackPoint.size()) {
                        for (int i = mIndex; i < mIndex + mNumber; i++) {
                            // Skips indexes past the end of the last, partial batch.
                            if (mAllTrackPoint.size() >= i + 1) {
                                GeoPoint gp = new GeoPoint(mAllTrackPoint.get(i).lantuide / NUM_1000000,
                                        mAllTrackPoint.get(i).lontuide / NUM_1000000);
                                mPathOverlay.addPoint(gp);
                                mSimpleLocationOverlay.setLocation(gp);
                                mMapView.getController().animateTo(gp);
                            }
                        }
                        
                        // The info panel shows point mIndex + mNumber - 1, but only when the list
                        // reaches the end of this batch. With 45 points and mNumber 20, the panel
                        // updates to points 19 and 39. The batch 40–44 leaves the panel unchanged.
                        if (mAllTrackPoint.size() >= mIndex + mNumber) {
                            ((TextView) mTrackSpanel.findViewById(R.id.view_car_spanel_head_lontitude))
                                    .setText(GlobalUtil.changeToStringFromLanE6(mAllTrackPoint
                                            .get(mIndex + mNumber - 1).lontuide)
                                            + "");
                            ((TextView) mTrackSpanel.findViewById(R.id.view_car_spanel_head_lantitude))
                                    .setText(GlobalUtil.changeToStringFromLanE6(mAllTrackPoint
                                            .get(mIndex + mNumber - 1).lantuide)
                                            + "");
                            ((TextView) mTrackSpanel.findViewById(R.id.view_car_spanel_head_direction))
                                    .setText(mAllTrackPoint.get(mIndex + mNumber - 1).direction + "\u00b0");
                            ((TextView) mTrackSpanel.findViewById(R.id.view_car_spanel_head_speed))
                                    .setText(mAllTrackPoint.get(mIndex + mNumber - 1).speed + "Km/h");
                            ((TextView) mTrackSpanel.findViewById(R.id.view_car_spanel_head_GPSDatetime))
                                    .setText(mAllTrackPoint.get(mIndex + mNumber - 1).trackTime + "");
                        }
                        // / 执行完毕
                        mIndex = mIndex + mNumber;
                        // The handler is null after onDestroy, which ends the chain.
                        if (null != mMessageHandler) {
                            mMessageHandler.postDelayed(this, mTrackUpDateTime);
                        }
                    } else {
                        // 轨迹完毕
                        sendMessageCase(MapConstant.TRACK_PLAY_FINISHED, new StringBuffer());
                    }
                }
            };

            if (null != mMessageHandler) {
                mMessageHandler.postDelayed(mRunnable, 0);
            }           
        }
    }
    
    private void goToGuide() {
        // Same pause step as backToLive: toggle, then force the flag so onResume resumes playback
        // later.
        pauseTrackOnClick();
        mIsTrackPause = true;
        Intent intent = new Intent(
                this,
                GisGuideListActivity.class);
        getParent().startActivityForResult(intent, Constant.REQUEST_GO_GUIDE);
    }
    
    private void goToSearch() {
        pauseTrackOnClick();
        mIsTrackPause = true;
        Intent intent = new Intent(
                this,
                GisSearchActivity.class);
        getParent().startActivityForResult(intent, Constant.RESPONSE_SEARCH);
    }
    
    private void goToTrack() {
        pauseTrackOnClick();
        mIsTrackPause = true;
        Intent intent = new Intent(
                this,
                GisTrackActivity.class);
        getParent().startActivityForResult(intent, Constant.RESPONSE_TRACK);
    }
    
    /**
     * Leaves search, pin, alarm and track modes and returns to the periodic camera view. In search
     * mode the full list is redrawn from mGisCameraList. After an alarm camera, the periodic
     * updater is started, because getInfoFromMsg skipped it.
     */
    private void resumeBtnOnClick() {
        SystemUtils.setTabsEnabled(true, this);
        mLocationBtn.setVisibility(View.VISIBLE);
        if (null != mItemizedIconOverlay) {
            if (mIsSearch) {
                mItemizedIconOverlay.removeAllItems();
                getListFinished();
            }
            
            if (mIsFromMessage) {
                responseLoadFinish();
                mIsFromMessage = false;
            }
            
            popWindowDismiss();
            // The pin is removed after getListFinished, which re-adds it while mIsGisPinShow is
            // still set.
            mItemizedIconOverlay.removeItem(mPinItem);
            if (!mMapView.getOverlays().contains(mItemizedIconOverlay)) {
                mMapView.getOverlays().add(mItemizedIconOverlay);
            }

            mMapView.getOverlays().remove(mPathOverlay);
            mMapView.getOverlays().remove(mSimpleLocationOverlay);

            mIsSearch = false;
            mIsGisPinShow = false;
            mTitleTextView.setText(this.getResources().getString(R.string.gis_title));
            mIsNeedUpDate = true;
            mGisListImgBtn.setVisibility(View.INVISIBLE);
            mMapView.refreshDrawableState();
            
            mResumeBtn.setVisibility(View.GONE);
            if (null != mMessageHandler) {
                mMessageHandler.removeCallbacks(mRunnable);
            }
            mIsTrackPause = false;
            mIsTrack = false;
            closeTrackSpanelView();
            mTrackSpanel.setVisibility(View.GONE);
            mTrackSpanel.setVisibility(View.GONE);
            if (null != mGisListDialog) {
                mGisListDialog.dismiss();
            }
        }

    }
    
    /**
     * Does nothing when the "showLocation" preference is false; otherwise it turns on location and
     * keeps the map following it.
     */
    private void locationBtnOnClick() {
        // / 这里先默认打开定位
        boolean showLoc = mSharedPreferences.getBoolean("showLocation", true);
        if (showLoc) {
            mLocationOverlay.enableMyLocation();
            mLocationOverlay.followLocation(true);
        }
    }
    
    /**
     * Creates the four overlays and adds them to the map in this order: location, camera markers,
     * track path, moving point. It needs mMapView, mResourceProxy and mHikMapControl, so it must
     * run after init and findView.
     */
    private void initOverLays() {
        // / 1 添加定位图层
        mLocationOverlay = new MyLocationOverlay(this.getBaseContext(), mMapView, mResourceProxy);
        mLocationOverlay.setOptionsMenuEnabled(false);
        mLocationOverlay.setLocationCallback(this);
        mMapView.setMultiTouchControls(true);
        mMapView.getOverlays().add(this.mLocationOverlay);
        
        mMapView.setMapViewGestureDetectorListenerCallback(this);
            
        // / 2 添加标注图层
        Bitmap bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_overlay_harfball);
        // The default marker is compressed before its source bitmap is recycled.
        Drawable drawable = mHikMapControl.compressBitMap(bitmap);
        if (null != bitmap) {
            bitmap.recycle();
        }
        // Taps and long presses on its items come back to onItemSingleTapUp and onItemLongPress on
        // this activity.
        mItemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(
                mListItem, drawable, this, mResourceProxy);
        
        mMapView.getOverlays().add(mItemizedIconOverlay);
               
        // / 3 添加轨迹图层
        mPathOverlay = new PolylineOverlay(Color.RED, mResourceProxy);
        mMapView.getOverlays().add(this.mPathOverlay);
        
        // / 4 添加移动点图层
        mSimpleLocationOverlay = new SimpleLocationOverlay(this, mResourceProxy);
        mSimpleLocationOverlay.draw(new Canvas(), mMapView, true);
        mMapView.getOverlays().add(mSimpleLocationOverlay);
        
    }
        
    /**
     * Sets zoom 10, which is below the tap threshold of 12. It centers on the start point from
     * MapActivityManager when both values are in range, and then applies the govmap source.
     */
    private void initMapViewController() {
        // / 设置地图中心点为上一个activity传过来的值
        if (null != mMapView && null != mMapView.getController()) {
            try {
                mMapView.getController().setZoom(10);                
            } catch (Exception e) {
                CLog.e(TAG, "initMapViewController() :: E is " + e);
                // If zooming fails, both the centering and the tile source are skipped.
                return;
            }

            if (initLatIsLegal(MapActivityManager.getmInitLat())
                    && initLonIsLegal(MapActivityManager.getmInitLng())) {
                // Start values are divided by 360,000; for example, 11,520,000 becomes 32 degrees.
                mMapView.getController().setCenter(
                        new GeoPoint(MapActivityManager.getmInitLat() / NUM_360000,
                                MapActivityManager.getmInitLng() / NUM_360000));
            } else if (null != mListGeoPoint && 0 < mListGeoPoint.size() && null != mListGeoPoint.get(0)) {
                // In onCreate this runs before getAllCameraInfo, so mListGeoPoint is still empty
                // and an out-of-range start point leaves the center unchanged.
                mMapView.getController().setCenter(mListGeoPoint.get(0));
            }

            Alert.setContext(this);
            try
            {
                // "govmap" exists only if addTileSourcesNew or addTileSourcesOld registered it.
                // TileSourceFactory throws IllegalArgumentException for an unknown name, which
                // also skips the location settings below. On the new platform the download runs
                // on a thread started in init, which sets both once the source is registered.
                ITileSource tileSource = TileSourceFactory.getTileSource("govmap");
                mMapView.setTileSource(tileSource);
                if (mSharedPreferences.getBoolean("showLocation", true)) {
                    mLocationOverlay.disableMyLocation();
                    mLocationOverlay.setIsShowCircle(false);
                }
            }
            catch (IllegalArgumentException e)
            {
                CLog.e(TAG, "initMapViewController():: e is " + e);
            }
        }
    }

    /**
     * Accepts lat / 360,000 within [-90, 90]: 32,400,000 gives exactly 90 and passes, while
     * 32,400,360 gives 90.001 and fails.
     */
    private boolean initLatIsLegal(double lat) {
        boolean ret = true;
        double tempLat = lat / NUM_360000;
        if ((NUM90 < tempLat) || (NUM_90 > tempLat)) {
            ret = false;
        }
        return ret;
    }
    
    /**
     * Accepts lon / 360,000 within [-180, 180]: -64,800,000 gives exactly -180 and passes.
     */
    private boolean initLonIsLegal(double lon) {
        boolean ret = true;
        double tempLon = lon / NUM_360000;
        if ((NUM180 < tempLon) || (NUM_180 > tempLon)) {
            ret = false;
        }
        return ret;
    }
    
    /**
     * Downloads the service description synchronously on the calling thread, the one init starts
     * for it. It parses the JSON into ServiceInfo, sends the tile server address through
     * getAgentAddress, and picks the tile source class from the map type. Any exception is only
     * logged and leaves "govmap" unregistered.
     */
    private void addTileSourcesNew() {
        String url = GisConfig.getInstance().getTileAddress();
        HttpClient client = new DefaultHttpClient();
        // A plain GET for the service description at GisConfig's tile address.
        HttpUriRequest head = new HttpGet(url);
        InputStream in = null;
        BufferedOutputStream out = null;
        ByteArrayOutputStream dataStream = null;
        try {
            HttpResponse response = client.execute(head);
            HttpEntity entity = response.getEntity();
            // Without an entity nothing is parsed, and govmap stays unregistered.
            if (entity != null) {
                in = entity.getContent();
                dataStream = new ByteArrayOutputStream();
                out = new BufferedOutputStream(dataStream, 8 * 1024);
                StreamUtils.copy(in, out);
                // The buffered stream must be flushed before toString, or the last bytes still
                // held in its 8 KB buffer would be missing from dataStream.
                out.flush();

                // Decoded with the platform default charset.
                String result = dataStream.toString();
                Gson gson = new Gson();

                ServiceInfo info = gson.fromJson(result, ServiceInfo.class);

                if (info != null) {
                    CacheTileSourceNew hkts = null;
                    // The tile server address is rewritten before the tile source is built, so the
                    // source gets the address returned by getAgentAddress.
                    info.getTileInfo().setTiledServer(
                            mHikMapControl.getAgentAddress(info.getTileInfo().getTiledServer()));
                    
                    // Only the AgsCacheTile and EzServiceTile map types produce a source; the two
                    // Google types and any unknown type leave hkts null, so nothing is registered.
                    if ("AgsCacheTile".equals(info.getMapType())) {
                        hkts = new CacheTileSourceNew(info, "govmap", "矢量图", null);
                    } else if ("GoogleTitle".equals(info.getMapType())) {

                    } else if ("EzServiceTile".equals(info.getMapType())) {
                        hkts = new EzMapTileSource(info, "govmap", "矢量图", null);
                    } else if ("OnlineGoogleTitle".equals(info.getMapType())) {

                    }
                    
                    // TileSourceFactory keeps its sources in a static registry that outlives the
                    // activity, so a later visit finds govmap already present and skips adding it.
                    if (hkts != null && !TileSourceFactory.containsTileSource(hkts.name())) {
                        TileSourceFactory.addTileSource(hkts);
                    }
                }
            }

        } catch (Exception e) {
            CLog.e(TAG, "addTileSourcesNew()::load map fail, e is " + e);
        } finally {
            // Runs on success and failure alike; shutdown releases the client's connections.
            client.getConnectionManager().shutdown();
            try {
                if (in != null)
                    in.close();
                if (null != out)
                    out.close();
                if (null != dataStream)
                    dataStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * Registers govmap, imagemap and demmap from the three GisConfig addresses, each only if no
     * source of that name exists yet; of these, only govmap is applied to the map here.
     */
    private void addTileSourcesOld() {

        if (null != GisConfig.getInstance()) {
            CacheTileSource hkts = new CacheTileSource(GisConfig.getInstance().getTileAddress(),
                    "govmap", "矢量图", null);
            if (!TileSourceFactory.containsTileSource(hkts.name())) {
                TileSourceFactory.addTileSource(hkts);
            }

            CacheTileSource imageMap = new CacheTileSource(GisConfig.getInstance().getImageAddress(),
                    "imagemap", "影像图", null);
            if (!TileSourceFactory.containsTileSource(imageMap.name())) {
                TileSourceFactory.addTileSource(imageMap);
            }

            CacheTileSource demMap = new CacheTileSource(GisConfig.getInstance().getDemAddress(),
                    "demmap", "地形图", null);
            if (!TileSourceFactory.containsTileSource(demMap.name())) {
                TileSourceFactory.addTileSource(demMap);
            }
        }

    }

    /**
     * Runs on the UI thread and turns messages from the loader threads, the replay runnable, the
     * pop-up requests and the location callback into view work.
     */
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MapConstant.LOCATION_FAIL:
                    GlobalUtil.showToast(HikMapActivity.this, R.string.gis_location_fail, "");
                    break;
                case MapConstant.GET_FINISHED:
                    // A periodic refresh from UpdateCameraThread only redraws the markers.
                    getListFinished();
                    break;
                case MapConstant.TRACK_PLAY_FINISHED:
                    // Playback has ended, so the fast and pause buttons are dimmed; the replay
                    // button stays usable.
                    mTrackFasterImg.setImageResource(R.drawable.gis_track_info_fast);
                    mTrackFasterImg.setAlpha(125);
                    mTrackPauseImg.setImageResource(R.drawable.gis_track_info_play);
                    mTrackPauseImg.setAlpha(125);
                    break;
                case ConstantMaps.POPWINDOW: responseShowPopWindow();
                    break;
                // goToDetail casts msg.obj to MGisCameraInfo.
                case Constant.SENDBROADCAST_TO_GODETAIL: goToDetail(msg);
                    break;
                // First load: redraws the markers, marks loading as done, then either shows the
                // tab host's alarm camera or starts the periodic updater.
                case MapConstant.GET_LIST_FINISH: getListFinished();
                    mIsLoadFinished = true;
                    getInfoFromMsg();
                    break;
                case Constant.SENDMESSAGE_SHOW_GISLIST: responseShowGisListPop();
                    break;   
                default:
                    break;
            }
            
        }
    }  
    
    /**
     * Posts a message to the UI thread from any thread; obj carries the buffer's text, or stays
     * null for a null buffer. Nothing is sent once onDestroy has dropped the handler.
     */
    private void sendMessageCase(int i, StringBuffer errorCode) {       
        if (null != mMessageHandler) {
            Message msg = Message.obtain();
            msg.what = i;
            if (null != errorCode) {
                msg.obj = errorCode.toString();
            }
            mMessageHandler.sendMessage(msg);
        }
    }
    
    /**
     * Opens the details screen for the camera in msg.obj, with the same extras as the pop-up's
     * details button; a null obj does nothing.
     */
    public void goToDetail(Message msg) {
        if (null == msg) {
            CLog.e(TAG, "msg is null");
        } else {
            MGisCameraInfo gisCamera = (MGisCameraInfo) msg.obj;
            if (null != gisCamera) {
                Intent detailIntent = new Intent(
                        this,
                        GisCameraDetailsActivity.class);
                detailIntent.putExtra("SOURCE", GIS_MAP);
                detailIntent.putExtra("CAMERA_ID", gisCamera.cameraID);
                detailIntent.putExtra("gis_point_type", gisCamera.cameraType);
                getParent().startActivityForResult(detailIntent, Constant.RESPONSE_TRACK);
            }
        }   
    }
        
    public void responseLoadFinish() {
        // Starts a new UpdateCameraThread unless one is already running.
        if (null != mUpdateCameraThread && mUpdateCameraThread.isAlive()) {
            return;
        }
        // A new Thread is built each time because a finished Thread cannot be started again.
        mUpdateCameraThread = new Thread(new UpdateCameraThread());
        mUpdateCameraThread.start();
    }
    
    /**
     * Builds the marker pop-up for mClickOverlayItem after the map starts panning to it. The pin
     * gets the advanced-search and region-query buttons, and a camera gets the live and details
     * buttons; mIsPinWindow records which, so onClick's handlers can tell them apart.
     */
    public void responseShowPopWindow() {
        popWindowDismiss();
        // / 1 整个点移动到屏幕中心
        if (null != mClickOverlayItem) {
            GeoPoint gp = new GeoPoint(mClickOverlayItem.mGeoPoint);
            mMapView.getController().animateTo(gp);           

            // / 3 初始化popWindow布局
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup popView = (ViewGroup) layoutInflater.inflate(R.layout.map_pop_window, null, true);

            // Focusable; the transparent background drawable set next is what lets it be dismissed
            // by outside touches and the back key.
            mGisPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            mGisPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mGisPopWindow.setOutsideTouchable(false);
            TextView name = (TextView) popView.findViewById(R.id.map_item_text);
            name.setText(mClickOverlayItem.mCameraName);

            ImageButton leftBtn = (ImageButton) popView.findViewById(R.id.map_item_live);
            ImageButton rightBtn = (ImageButton) popView.findViewById(R.id.map_item_details);
            leftBtn.setOnClickListener(this);
            rightBtn.setOnClickListener(this);
            if (mClickOverlayItem == mPinItem) {
                mIsPinWindow = true;
                leftBtn.setImageResource(R.drawable.map_item_advance);
                rightBtn.setImageResource(R.drawable.map_item_fast);              
            } else {
                leftBtn.setImageResource(R.drawable.map_item_live);
                rightBtn.setImageResource(R.drawable.map_item_details);
                mIsPinWindow = false;
            }

            mGisPopWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.gis_popwindow_width));
            mGisPopWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.gis_popwindow_height));

            RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.Map_Layout);
            int mapLayoutHeight = mapLayout.getHeight();
            
            // showAsDropDown measures from the map view's bottom-left corner. xoff centers the
            // pop-up across the screen, and yoff lifts it by half the layout height plus its own
            // height. With a 1080 px screen, a 400×200 pop-up and a 1600 px layout, xoff is 340
            // and yoff is -1000, so the pop-up's bottom sits 800 px above the anchor's bottom.
            int xoffInDip = (ScreenInfoUtil.getScreenWidth(this) - mGisPopWindow.getWidth()) / 2;        
            int yoffInDip = -mapLayoutHeight / 2 - mGisPopWindow.getHeight();

            mGisPopWindow.showAsDropDown(mMapView, xoffInDip, yoffInDip);
            mGisPopWindow.update();       
        }

    }
    
    /**
     * Places the group list the same way as the marker pop-up, using the dialog's size; it does
     * nothing until showGroupListPop has created the dialog and a marker has been tapped.
     */
    private void responseShowGisListPop() {
        if (null != mGisListDialog) {
            if (null != mClickOverlayItem) {
                GeoPoint gp = new GeoPoint(mClickOverlayItem.mGeoPoint);
                mMapView.getController().animateTo(gp);
                RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.Map_Layout);
                int mapLayoutHeight = mapLayout.getHeight();
                int xoffInDip = (ScreenInfoUtil.getScreenWidth(this) - mGisListDialog.getWidth()) / 2;        
                int yoffInDip = -mapLayoutHeight / 2 - mGisListDialog.getHeight();      
                mGisListDialog.showAsDropDown(mMapView, xoffInDip, yoffInDip);
            }

        }
    }
    
    @Override
    public void onDrawerClosed() {
        mSlidingDrawer.getHandle().setBackgroundResource(R.drawable.gis_drawer_bar_btn_up_on_click);
    }
    
    @Override
    public void onDrawerOpened() {
        mSlidingDrawer.getHandle().setBackgroundResource(R.drawable.gis_drawer_bar_btn_on_click);
    }

    /**
     * Dispatches on resultCode, not requestCode, and ignores a null intent; an unknown code leaves
     * track mode. Most cases clear mIsTrackPause, so a later onResume in track mode replays from
     * the start instead of toggling.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (null != intent) {
            switch (resultCode) {
                case Constant.RESPONSE_SEARCH:
                    handleBackFromSerach(intent);
                    mIsTrackPause = false;
                    break;
                case Constant.RESPONSE_TRACK:
                    // handleBackFromTrack sets mIsTrack; with mIsTrackPause cleared here,
                    // onResume's track branch calls replayTrackOnClick.
                    handleBackFromTrack(intent);
                    mIsGisPinShow = false;
                    mIsTrackPause = false;
                    break;
                case Constant.GIS_ADVANCE_SERACH_RESULT:
                    handleBackFromAdvanceSerach(intent);
                    mIsTrackPause = false;
                    break;
                case Constant.REQUEST_GO_GISLIST:
                    handleBackFromGisList(intent);
                    mIsGisPinShow = false;
                    break;
                case Constant.REQUEST_GO_GUIDE:
                    handleBackFromGuideTest(intent);
                    mIsGisPinShow = false;
                    mIsNeedUpDate = true;
                    mIsTrackPause = false;
                    break;
                case MapConstant.LIVE_VIEW:
                    // Returning from live view first resets to the normal camera view.
                    resumeBtnOnClick();
                    handleBackFromLive(intent);
                    mIsGisPinShow = false;
                    mIsNeedUpDate = true;
                    mIsTrackPause = false;
                    break;
                default:
                    mIsTrackPause = false;
                    mIsTrack = false;
            }
        }  
    }
    
    private void popWindowDismiss() {
        if (null != mGisPopWindow) {
            mGisPopWindow.dismiss();
        }
    }
    
    /**
     * Runs the keyword and region query with the returned name and type, and titles the map with
     * the quoted name. It replaces the markers only when cameras are found; an empty result hides
     * the list button and leaves the markers as they were.
     */
    private void handleBackFromAdvanceSerach(Intent intent) {
        mResumeBtn.setVisibility(View.VISIBLE);
        popWindowDismiss();
        if (null != intent) {
            Bundle tempBundle = intent.getExtras();
            if (null != tempBundle) {
                String tempName = tempBundle.getString("gis_advance_search_name");
                String tempType = tempBundle.getString("gis_advance_serach_type");
                
                if (null == tempName || tempName.equals("")) {
                    mTitleTextView.setText(this.getResources().getString(R.string.gis_title));
                } else {
                    mTitleTextView.setText("\"" + tempName + "\"");
                }
                StringBuffer errorCode = new StringBuffer();
                if (null != mHikMapControl) {
                    // The query runs directly on the UI thread, and errorCode is filled but not
                    // read afterwards.
                    mSearchGisCameraList = mHikMapControl.getGisCamerasByRegionAndKeyArcgis(
                            tempName, tempType, mMapView, errorCode);
                    mIsTrack = false;
                    if (null == mSearchGisCameraList || 0 == mSearchGisCameraList.size()) {
                        CLog.e(TAG, "handleBackFromAdvanceSerach():: tempGisCameraList is null ");
                        mGisListImgBtn.setVisibility(View.INVISIBLE);
                    } else {
                        mGisListImgBtn.setVisibility(View.VISIBLE);
                        if (null != mItemizedIconOverlay) {
                            mItemizedIconOverlay.removeAllItems();
                            for (MGisCameraInfo gisInfo : mSearchGisCameraList) {
                                if (null != gisInfo) {
                                    GeoPoint gp = new GeoPoint(
                                            gisInfo.latitude / NUM_1000000,
                                            gisInfo.lontitude / NUM_1000000);
                                    OverlayItem item = new OverlayItem("", "", gp);
                                    int type = gisInfo.cameraType;
                                    int cameraType = gisInfo.deviceType;
                                    item.mCameraID = gisInfo.cameraID;
                                    item.mCameraName = gisInfo.cameraName;
                                    item.mPointType = gisInfo.cameraType;
                                    setItem(type, cameraType, item);
                                    mItemizedIconOverlay.addItem(item);
                                } else {
                                    CLog.e(TAG, "handleBackFromSerach():: gisInfo is null ");
                                }
                                
                            }
                            
                            mIsSearch = true;
                            mIsGisPinShow = false;
                        } else {
                            CLog.e(TAG, "handleBackFromAdvanceSerach():: mItemizedIconOverlay is null ");
                        }
                        
                    }
                }          
            }
        }
    }
    
    private void handleBackFromLive(Intent intent) {
        mIsTrack = false;
    }
    
    @SuppressWarnings("unchecked")
    private void handleBackFromSerach(Intent intent) {
        if (mIsTrack) {
            closeTrack();
        }
        popWindowDismiss();
        
        if (null == intent) {
            mTitleTextView.setText(this.getResources().getString(R.string.gis_title));
        } else {
            mSearchGisCameraList = (List<MGisCameraInfo>)intent.getSerializableExtra("gis_search_result");
            String tempName = intent.getStringExtra("gis_search_name");
            if (null == tempName || tempName.equals("")) {
                mTitleTextView.setText(this.getResources().getString(R.string.gis_title));
            } else {
                mTitleTextView.setText("\"" + tempName + "\"");
            }
        }  
        
        mIsTrack = false;
        if (null == mSearchGisCameraList || 0 == mSearchGisCameraList.size()) {
            CLog.e(TAG, "handleBackFromSerach():: tempGisCameraList is null ");
            GlobalUtil.showToast(this, R.string.gis_not_found_gis_cameras, "");
            mGisListImgBtn.setVisibility(View.INVISIBLE);
        } else {
            mGisListImgBtn.setVisibility(View.VISIBLE);
            if (null != mItemizedIconOverlay) {
                mItemizedIconOverlay.removeAllItems();
                for (MGisCameraInfo gisInfo : mSearchGisCameraList) {
                    if (null != gisInfo) {
                        GeoPoint gp = new GeoPoint(
                                gisInfo.latitude / NUM_1000000,
                                gisInfo.lontitude / NUM_1000000);
                        OverlayItem item = new OverlayItem("", "", gp);
                        int type = gisInfo.cameraType;
                        int cameraType = gisInfo.deviceType;
                        item.mCameraID = gisInfo.cameraID;
                        item.mCameraName = gisInfo.cameraName;
                        item.mPointType = gisInfo.cameraType;
                        setItem(type, cameraType, item);
                        mItemizedIconOverlay.addItem(item);
                    } else {
                        CLog.e(TAG, "handleBackFromSerach():: gisInfo is null ");
                    }
                }
                
                if (null != mSearchGisCameraList && 0 < mSearchGisCameraList.size()) {
                    GeoPoint tempGp = new GeoPoint(mSearchGisCameraList.get(0).latitude / NUM_1000000,
                            mSearchGisCameraList.get(0).lontitude / NUM_1000000);
                    mMapView.getController().animateTo(tempGp);
                }
                mResumeBtn.setVisibility(View.VISIBLE);
                mIsSearch = true;
                mIsGisPinShow = false;
                
            }
            
        }
    }
    
    /**
     * Returns from track mode to the marker view. It restores the marker overlay, removes the path
     * and moving point, stops the replay, hides the panel and turns periodic updates back on.
     * Unlike resumeBtnOnClick, it neither redraws the full camera list nor starts the updater.
     */
    private void closeTrack() {
        popWindowDismiss();
        if (null != mItemizedIconOverlay) {
            mItemizedIconOverlay.removeItem(mPinItem);
            if (!mMapView.getOverlays().contains(mItemizedIconOverlay)) {
                mMapView.getOverlays().add(mItemizedIconOverlay);
            }
        }
        
        mMapView.getOverlays().remove(mPathOverlay);
        mMapView.getOverlays().remove(mSimpleLocationOverlay);

        mIsSearch = false;
        mIsGisPinShow = false;
        mTitleTextView.setText(this.getResources().getString(R.string.gis_title));
        mIsNeedUpDate = true;
        mGisListImgBtn.setVisibility(View.INVISIBLE);
        mMapView.refreshDrawableState();
        
        mResumeBtn.setVisibility(View.GONE);
        if (null != mMessageHandler) {
            mMessageHandler.removeCallbacks(mRunnable);
        }
        mIsTrackPause = false;
        mIsTrack = false;
        closeTrackSpanelView();
        mTrackSpanel.setVisibility(View.GONE);
        mTrackSpanel.setVisibility(View.GONE);
        if (null != mGisListDialog) {
            mGisListDialog.dismiss();
        }
    }
    
    /**
     * Loads the track points held by mHikMapControl, reads the speed (default 1) and the name from
     * the intent, and enters track mode; onResume's track branch starts playback. Location is
     * turned off and the location button hidden while the track is shown.
     */
    private void handleBackFromTrack(Intent intent) {
        if (null != mLocationOverlay) {
            mLocationOverlay.disableMyLocation();
        }
        
        mGisListImgBtn.setVisibility(View.INVISIBLE);
        
        closeTrackSpanelView();
        
        if (null != mGisListDialog) {
            mGisListDialog.dismiss();
        }
        mResumeBtn.setVisibility(View.VISIBLE);
        popWindowDismiss();
        if (null != mHikMapControl) {
            mAllTrackPoint = mHikMapControl.getAllArcgisTrackList();
        }
        // The intent is dereferenced without a check; handleActivityResult calls this only with a
        // non-null intent.
        mTrackSpeedType = intent.getIntExtra("gis_track_speed", 1);
        String tempName = intent.getStringExtra("gis_track_search_name");
        mIsTrack = true;
        if (null == tempName || tempName.equals("")) {
            mTitleTextView.setText(this.getResources().getString(R.string.gis_title));
        } else {
            mTitleTextView.setText("\"" + tempName + "\"");
        }
        changeTrackNum();
        mLocationBtn.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Any running track is closed first. If several markers share the camera ID, the last one
     * wins. If none matches, mClickOverlayItem is cleared and the map is not moved.
     */
    private void handleBackFromGisList(Intent intent) {
        if (mIsTrack) {
            closeTrack();
        }
        MGisCameraInfo gisCameraInfo = null;
        Bundle tempBundle = intent.getExtras();
        if (null == tempBundle) {
            CLog.e(TAG, "handleBackFromGisList():: tempBundle is null ");
        } else {
            gisCameraInfo = (MGisCameraInfo)tempBundle.getSerializable("gis_search_result");
            if (null == gisCameraInfo) {
                CLog.e(TAG, "handleBackFromGisList():: gisCameraInfo is null ");
            } else {
                if (null != mItemizedIconOverlay) {
                    mClickOverlayItem = null;
                    for (int i = 0; i < mItemizedIconOverlay.size(); i++) {
                        if (null != mItemizedIconOverlay.getItem(i) && null != mItemizedIconOverlay.getItem(i).mCameraID) {
                            if (mItemizedIconOverlay.getItem(i).mCameraID.equals(gisCameraInfo.cameraID)) {
                                mClickOverlayItem = mItemizedIconOverlay.getItem(i);   
                            }
                        }
                    }
    
                    if (null != mClickOverlayItem) {
                        mMapView.getController().animateTo(mClickOverlayItem.mGeoPoint);
                        // The pop-up is built later by MyHandler; setCenter jumps to the point at
                        // once, after the animation has started.
                        showGisPopWindow();
                        mMapView.getController().setCenter(mClickOverlayItem.mGeoPoint);
                    }
                    mIsTrack = false;
                    mGisListImgBtn.setVisibility(View.VISIBLE);
                    mResumeBtn.setVisibility(View.VISIBLE);
                } else {
                    CLog.e(TAG, "handleBackFromGisList():: mItemizedIconOverlay is null ");
                }
            }
        }
    }
    
    /**
     * Shows a camera picked from the guide list: after closing any track, it opens the pop-up on a
     * matching marker, or adds a new marker for the camera.
     */
    private void handleBackFromGuideTest(Intent intent) {
        mTitleTextView.setText(this.getResources().getString(R.string.gis_title));
        if (null != mGisListImgBtn) {
            mGisListImgBtn.setVisibility(View.INVISIBLE);
        }
        
        if (mIsTrack) {
            closeTrack();
        }
        
        MGisCameraInfo gisCameraInfo = (MGisCameraInfo) intent.getSerializableExtra("gis_guide_info");
        if (null != gisCameraInfo) {
            boolean isExist = false;
            // Looks only in mListItem, the full camera list, and skips items there without a
            // camera ID, such as the pin. A camera not found there gets a new marker added to the
            // overlay.
            for (int i = 0; i < mListItem.size(); i++) {
                if (null != mListItem.get(i).mCameraID
                        && mListItem.get(i).mCameraID.equals(gisCameraInfo.cameraID)) {
                    mClickOverlayItem = mListItem.get(i);
                    mMapView.getController().animateTo(mClickOverlayItem.mGeoPoint);
                    showGisPopWindow();
                    mMapView.getController().setCenter(mClickOverlayItem.mGeoPoint);
                    isExist = true;
                }
            }
            
            if (!isExist) {
                GeoPoint gp = new GeoPoint(gisCameraInfo.latitude / NUM_1000000,
                        gisCameraInfo.lontitude / NUM_1000000);
                OverlayItem item = new OverlayItem("", "", gp);
                int type = gisCameraInfo.cameraType;
                int cameraType = gisCameraInfo.deviceType;
                item.mCameraID = gisCameraInfo.cameraID;
                item.mCameraName = gisCameraInfo.cameraName;
                item.mPointType = gisCameraInfo.cameraType;
                setItem(type, cameraType, item);
                
                mClickOverlayItem = item;
                
                if (null == mClickOverlayItem) {
                    CLog.e(TAG, "handleBackFromGuide():: mClickOverlayItem is null ");
                    return;
                } else {
                    mItemizedIconOverlay.addItem(mClickOverlayItem);
                    mMapView.getController().animateTo(mClickOverlayItem.mGeoPoint);
                    showGisPopWindow();
                    mMapView.getController().setCenter(mClickOverlayItem.mGeoPoint);  
                }
            }
            mIsTrack = false;
        } else {
            CLog.e(TAG, "handleBackFromGuide():: gisCameraInfo is null ");
        }         
    }

    @Override
    public boolean onItemSingleTapUp(int index, OverlayItem item) {
        boolean handled = true;
        
        mClickOverlayItem = item;
        
        // 点击了聚合点
        if (mMapView.getController().getZoom() < 12) {
            showGisPopWindow();
        } else {
            if (null == mHikMapControl) {
                handled = false;
            } else {
                List<MGisCameraInfo> tempGisList = new ArrayList<MGisCameraInfo>();
                tempGisList = mHikMapControl.getGroupCameraList(item, mIsSearch);
                
                if (null == tempGisList) {
                    // 如果点为空 普通弹窗     
                    showGisPopWindow();
                    handled = false;
                    // 点不为空
                } else if (tempGisList.size() > 1
                        && !mIsFromMessage) {
                    showGroupListPop(tempGisList);
                } else {
                    showGisPopWindow();
                }              
            }
        }
        return handled;
    }
    
    private void showGisPopWindow() {
        // The pop-up is built through the handler, so it appears after the current call returns.
        sendMessageCase(ConstantMaps.POPWINDOW, new StringBuffer());
    }
    
    /**
     * The first call creates and sizes the dialog, gives it the UI handler and shows it directly;
     * later calls only swap its data and request the show through a message. A null or empty list
     * does nothing.
     */
    private void showGroupListPop(List<MGisCameraInfo> gisList) {
        if (null != gisList && 0 < gisList.size()) {
            if (null == mGisListDialog) {
                mGisListDialog = new GisListDialog(this, gisList);  
                mGisListDialog.setHandler(mMessageHandler);
                mGisListDialog.setWidth(getResources().getDimensionPixelSize(R.dimen
                        .hit_camera_list_name_width));
                mGisListDialog.setHeight(getResources().getDimensionPixelSize(R.dimen.gis_camera_list_item_height));
                mGisListDialog.setBackgroundDrawable(getResources().getDrawable(R.drawable.gis_overlay_list_bg));
                responseShowGisListPop();
            } else {
                mGisListDialog.setDataSource(gisList);
                sendMessageCase(Constant.SENDMESSAGE_SHOW_GISLIST, new StringBuffer());
            }
        }
    }

    @Override
    public boolean onItemLongPress(int index, OverlayItem item) {
        // Long presses are not consumed.
        return false;
    }
    
    /**
     * Map gesture events, ignored during a track. Event 0 replaces any pin with a new one at the
     * gesture point, pans there and shows the resume button; event 1 removes the pin.
     */
    public void callback(int event, IGeoPoint gp) {
        if (!mIsTrack) {
            switch (event)
            {
                case 0:
                    popWindowDismiss();
                    if (null != mItemizedIconOverlay) {
                        mItemizedIconOverlay.removeItem(mPinItem);
                        // The E6 integers are copied into a new GeoPoint.
                        GeoPoint tempGp = new GeoPoint(gp.getLatitudeE6(), gp.getLongitudeE6());
                        mPinItem = new OverlayItem("", "", tempGp);
                        mPinItem.setCameraName(this.getResources().getString(R.string.map_pin_tip_txt));
                        Bitmap bitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.gis_regional);
                        mPinItem.setMarker(mHikMapControl.compressBitMap(bitmap));
                        if (null != bitmap) {
                            bitmap.recycle();
                        }
                        mItemizedIconOverlay.addItem(mPinItem);
                        mMapView.getController().animateTo(tempGp);
                        mResumeBtn.setVisibility(View.VISIBLE);
                    }
                    // Set even when the overlay is null, so getListFinished re-adds the pin while
                    // this stays true.
                    mIsGisPinShow = true;
                    break;
                case 1:
                    if (null != mItemizedIconOverlay) {
                        mItemizedIconOverlay.removeItem(mPinItem);
                    }
                    mIsGisPinShow = false;
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Once the first load is done, this re-reads the tab host's camera, so an alarm camera passed
     * later is still shown; until then, the first-load message does this instead.
     * responseLoadFinish keeps a second updater from starting.
     */
    public void callBack() {
        if (mIsLoadFinished) {
            getInfoFromMsg();
        }
    }
    
    public HikMapView getMapView() {
        return mMapView;
    }
    
    @Override
    public void callBack(int code) {
        // 100: location dialog closed, location failed
        if (code == 100) {
            sendMessageCase(MapConstant.LOCATION_FAIL, new StringBuffer());
        }
        
    }

    /**
     * Runnable for the periodic refresh; responseLoadFinish wraps it in the Thread kept in
     * mUpdateCameraThread, and onDestroy interrupts that thread.
     */
    public class UpdateCameraThread implements Runnable {
        
        @Override
        public void run() {
            // Loops every updateTime ms (20 000). It fetches only while mIsNeedUpDate is set,
            // which is false during track, search, alarm-message mode and after onPause. An
            // interrupt is logged and ends the loop. Results reach the UI thread as message
            // 102.
            while (true) {
                try {
                    // Because the sleep comes first, the first refresh arrives 20 s after the
                    // thread starts, not right after the initial load.
                    Thread.sleep(updateTime);
                    if (mIsNeedUpDate) {
                        // Reads the projection off the UI thread, as the first load does, and
                        // replaces mGisCameraList whole.
                        mGisCameraList = mHikMapControl.getGisCameraInfo(mMapView.getProjection());
                        sendMessageCase(MapConstant.GET_FINISHED, new StringBuffer());
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
  
    }
}
