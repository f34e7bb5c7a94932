/*
 * Drives a map screen that shows camera and device points, search results and vehicle track
 * playback on a Baidu MapView, and applies results returned from child screens that are launched
 * through the parent tab activity. A few shared fields carry the state. mGisCameraList holds the
 * points, currState and CurrState_IsShowTrack choose the mode, and IsNewDo tells onResume that a
 * new result has arrived and the overlays must be rebuilt. Network loads run on plain background
 * threads that write shared fields and then post a message to mHandle, so overlay and view changes
 * are applied in handleMessage on the UI thread. A repeating Timer re-fetches points and posts
 * refresh messages, and it is stopped whenever track playback or a single selected item takes over
 * the map.
 */
package com.velvimex.gis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.velvimex.R;
import com.velvimex.control.LiveActivity;
import com.velvimex.control.TabHostActivity;
import com.velvimex.data.Constant;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;
import com.velvimex.dialog.GisListDialog;
import com.velvimex.gis.control.GisController;
import com.velvimex.gis.entity.GisGraphicOverlay;
import com.velvimex.gis.entity.GisOverLay;
import com.velvimex.gis.entity.GisOverlayItem;
import com.velvimex.gis.entity.GisPop;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.gis.entity.TrackPoint;
import com.velvimex.map.ui.MapActivityManager;
import com.velvimex.util.CLog;
import com.velvimex.util.GlobalUtil;
import com.velvimex.util.Timer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One class acts as the listener for clicks, handler messages, popup buttons, drawer open and
 * close, and the tab callback, so every UI event and background result comes back to this
 * instance.
 */
public class GisActivity extends GisBaseActivity implements View.OnClickListener, Handler.Callback, PopupClickListener,
                SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener, TabHostActivity.TabCallback {
    /** 地图点更新定时器 **/
    private Timer               Timer_UpdateGis;
    private final String        TAG                         = getClass().getSimpleName();
    /** 摄像机列表 **/
    public List<MGisCameraInfo> mGisCameraList              = null;
    /** 轨迹播放点 list **/
    public List<TrackPoint>     trackPoints                 = null;
    /** 轨迹播放速度 **/
    public int                  speedType                   = 1;                                 // 轨迹类型 1：正常 2：快速

    /***************** 图层 **************************************/
    /** 轨迹图层 **/
    private GisGraphicOverlay   gisGraphicOverLay           = null;
    /** 摄像机列表图层 **/
    private GisOverLay          gisItemizedOverLay          = null;

    /******************* 侧域显示 ***************************************/
    /** 轨迹移动小车 夹脚 显示 **/
    private View                switchTypeView              = null;

    /** 侧域移动是否显示 **/
    private boolean             IsShow                      = false;

    /**************************** 按钮 **************************************/
    /** 轨迹播放暂停，继续播放 **/
    private ImageView           playOrPauseBT               = null;
    /** 轨迹重放 **/
    private ImageView           ReplayBT                    = null;
    /** 轨迹快速播放 **/
    private ImageView           FastPlayBT                  = null;
    /** 侧域移动显示结束按钮 **/
    private ImageView           HideOrDisplay               = null;
    /** 列表弹出框 **/
    private GisListDialog       gisListDialog               = null;
    /** 导航 **/
    private ImageButton         mGisGuideImageButton        = null;
    /** gis查询 **/
    private ImageButton         mGisSearchImageButton       = null;
    /** gis轨迹回放启动界面 **/
    private ImageButton         mGisTrackImageButton        = null;
    /** 回到直播 **/
    private ImageButton         mBackToLiveBtn              = null;

    /***************** 状态描述 **************************************/
    /** 摄像机更新定时器是否停止 **/
    private boolean             IsStop                      = true;
    /** 摄像机更新通知的是否做缩放到所要显示的区域 **/
    private boolean             IsToAnnation                = true;

    /********** 键盘显示的拉动条 *********************************/
    private SlidingDrawer       mSlidingDrawer              = null;

    /*********** 界面切换状态描述 *******************/

    /** 显示轨迹标志：ture：轨迹显示模式 **/
    private boolean             CurrState_IsShowTrack       = false;
    /** 对State的2次分类做处理的 **/
    private boolean             IsNewDo                     = false;

    /************* 图层 overLayPop ***************************************/
    private GisPop              pop                         = null;
    /************** 结果列表 *****************************************/
    private ImageButton         btList                      = null;

    /*********** Button 动画 ****************************************/

    /** 定位 **/
    private ImageView           btLocation                  = null;
    /** 清除 **/
    private ImageView           btnClear                    = null;

    /*********** 状态描述 **************************************/
    /** 当前状态 0 初始状态 1 本地查询结果列表状态 2 轨迹回放状态 3 区域查询结果状态 **/
    private int                 currState                   = 0;                                 // [0初始状态,1查询状态,2轨迹回放状态]
    /** 标示，当点击列表item后为true **/
    private boolean             IsShowSingleItem            = false;
    /** 是否暂停播放轨迹 **/
    private boolean             IsPause                     = false;
    /** 是否快速播放轨迹 **/
    private boolean             IsFastSpeed                 = false;
    /** 要搜索的摄像机名称 **/
    private String              keyCameraName               = null;
    /** 要搜索的摄像机类型 **/
    private String              cameraType                  = null;
    /** 判断是否重更新过来的 **/
    private boolean             isResume                    = true;
    /** 每次下麦侧拉头状态 **/
    private boolean             mDrawerRet                  = false;
    /** 明确一下是否已经进入到直播 **/
    private boolean             mLiveState                  = false;
    /** 全局变量dlg **/
    private GlobalApplication   mApp                        = null;
    /** 用户信息 **/
    private UserInformation     mUserInformation            = null;
    /** 能否跳转的标志**/
    private boolean             isCanGo                     = true;

    /** 用来与DealView交互 **/
    private GisActivityCallBack mGisCallBack = null;
    /**显示标题的textView*/
    private TextView mTitleTextView=null;

    /** 用来判断每次进Gis界面是否成功加载摄像机列表 **/
    private boolean mIsLoadFinish=false;
    
    /**
     * The order of steps matters here. Views are looked up before init, because init calls
     * changeVisiblity, which touches btnClear, btList and btLocation. mHandle is created inside
     * init, before the loader thread starts and posts to it. The thread's message is handled on
     * the main looper, so it can only run after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gis);

        setUpView();
        init();

        new Thread() {
            @Override
            public void run() {
                // The controller writes an error code into this buffer. An empty string after the
                // call means no code was given, and the first-load handler picks its toast text
                // from that.
                StringBuffer errCode = new StringBuffer();
                // This assignment happens on the worker thread. The UI thread reads the list only
                // after the message below has been handled.
                mGisCameraList = GisController.getGisCameraListFromInternet(errCode, GisActivity.this);
                Message msg = new Message();
                // The first-load message makes handleMessage show a failure toast when the list is
                // empty, recenter through initPosition, set mIsLoadFinish, and then apply any
                // camera passed in through TabHostActivity.
                msg.what = Constant.SENDMESSAGE_FIRST_LOADFINISH;
                msg.obj = errCode.toString();
                mHandle.sendMessage(msg);

                super.run();
            }
        }.start();

        // mGisCameraList is written by the thread above. initPosition runs again when that load
        // finishes (message 569), so the first-camera fallback can apply then.
        initGraphicOverlay();
        // Both overlays are created here, but neither is attached yet. The marker overlay is added
        // later by onResume or the update methods, and the track overlay is added when track mode
        // resumes or a track point is drawn.
        initItemlizedOverlay();
        initPosition();
        // 当前界面锁住屏幕不让侧华
        lockScreen(true);
    }

    /**
	 * 根据Application存储的全局经纬度确定中心点位置(当经纬度合法时) 若经纬度不合法，将中心点移动到摄像机列表中第一个点的位置
	 */
    private void initPosition() {
    	// A legal stored start position takes priority over the first camera. Stored values are
    	// scaled by 100/36 before the GeoPoint is built and are then converted from GCJ to Baidu
    	// coordinates. For example, a stored latitude of 3,600,000 becomes 10,000,000. Camera
    	// coordinates are used as they are, only truncated to int, with no conversion. If neither
    	// source is usable, the map is left where it is.
    	GeoPoint gp = null;
        // Both checks divide by 360,000, so a stored latitude passes within ±32,400,000.
        if (initLatIsLegal(MapActivityManager.getmInitLat())
                && initLonIsLegal(MapActivityManager.getmInitLng())) {
            gp = new GeoPoint((int) (MapActivityManager.getmInitLat() * 100 / 36),
                    (int) (MapActivityManager.getmInitLng() * 100 / 36));
            // The converted point replaces gp, so the center set below uses Baidu coordinates.
            gp=CoordinateConvert.fromGcjToBaidu(gp);
        } else if (mGisCameraList != null && mGisCameraList.size() > 0
                && mGisCameraList.get(0) != null) {
            // Only the first element is checked for null. Later elements are not read here.
            gp = new GeoPoint((int) mGisCameraList.get(0).latitude,
                    (int) mGisCameraList.get(0).lontitude);
        }
        if (gp != null) {
            mMapView.getController().setCenter(gp);
            mMapView.getController().animateTo(gp);
        }
	}

	/** 配置文件中经纬度合法性检查 ，目前只检查纬度*/
    private boolean initLatIsLegal(double lat){
    	// This divides by 60*100*60 = 360,000. For example, 36,000,000 gives 100, which is above
    	// 90 and fails, while 32,400,000 gives exactly 90 and passes, because the bounds are
    	// inclusive.
    	double tempLat=lat/(60*100*60);
    	if(tempLat>90||tempLat<-90){
    		return false;
    	}else{
    		return true;
    	}
    }
    
    /** 配置文件中经纬度合法性检查，目前只测试了经度*/
	private boolean initLonIsLegal(double lon) {
    	// The divisor here is 60*100*60 = 360,000, so any value within ±64,800,000 passes.
    	double tempLon=lon/(60*100*60);
    	// The bounds are inclusive: a value that gives exactly ±180 after division still passes.
    	if(tempLon>180||tempLon<-180){
    		return false;
    	}else{
    		return true;
    	}
	}
    
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // pop is created lazily by the popup handlers, so it stays null if no popup was ever
        // shown.
        if (pop != null) {
            pop.clear();
        }
    }

    /***
     * 用来设置删除直播界面张tab的回调函数 Function:setGisCallBack
     * 
     * @param gisCallBack
     * @see GisActivity
     */
    public void setGisCallBack(GisActivityCallBack gisCallBack) {
        // The callback is stored through GlobalUtil, not in mGisCallBack. lockScreen reads it back
        // from there each time it runs.
        GlobalUtil.setTabActivity(gisCallBack);
    }

    /** popup提示退出对话框 **/
    public void popExitDialog() {
        // Builds a two-button confirmation dialog. Cancel has an empty handler and relies on the
        // dialog closing itself when a button is pressed.
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle(R.string.login_exit);
        exitDialog.setMessage(R.string.login_exit_dialog_message);
        exitDialog.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Logout runs off the UI thread, and finish is called from that same worker thread
                // after loginOut returns.
                new Thread() {
                    public void run () {
                        GlobalUtil.loginOut(GisActivity.this);
                        GisActivity.this.finish();
                        super.run();
                    }
                }.start();
            }
        });
        exitDialog.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        exitDialog.show();
    }

    /**
     * In track mode, playback is paused and the track overlay is detached, but the update timer is
     * left as it is. In every other mode, the update timer is stopped. The application-wide camera
     * timer is stopped in every mode, and onResume ends with initGlobalTimer.
     */
    @Override
    protected void onPause() {
        // This is cleared first, so the isResume part of the check below is always true. onResume
        // sets it back.
        isResume = false;
        if (CurrState_IsShowTrack) {
            if (gisGraphicOverLay != null) {
                gisGraphicOverLay.pausePlayTrack();
                mMapView.getOverlays().remove(gisGraphicOverLay);
            }
        } else {
            if (Timer_UpdateGis != null) {
                Timer_UpdateGis.stopTime();
            }
        }
        if (GlobalApplication.getInstance().update_Get_GisCamera != null) {
            GlobalApplication.getInstance().update_Get_GisCamera.stopTime();
        }
        if (!isResume && null != mMapView) {
            // 注意如果是轨迹查询状态不能移除itemoverlay,因为轨迹查询是一个overlay
            if (!CurrState_IsShowTrack)
                mMapView.getOverlays().remove(gisItemizedOverLay);
        }

        // 配置界面锁屏，当前界面还原状态
        lockScreen(true);

        super.onPause();
    }

   
	/**
	 * Applies a camera handed in through TabHostActivity. The camera is marked with cameraType 7,
	 * every marker is replaced by it as an alarm item, the map is centered on it, and the periodic
	 * update is stopped. When there is no camera, or its coordinates fail a range check, this
	 * falls back to responseLoadFinish, which redraws the normal point list and restarts the
	 * timers. It is called after the first load finishes and from callBack once mIsLoadFinish is
	 * set.
	 */
	private void getInfoFromMsg() {
        MGisCameraInfo msgCamera = TabHostActivity.getCameraInfo();
        if (msgCamera == null) {
            responseLoadFinish();
            CLog.e(TAG,"getInfoFromMsg()::msgCamera is null");
        } else {

            // Type 7 is written onto the shared object before any check, so the caller's instance
            // is changed even when it is later rejected.
            msgCamera.cameraType = 7;
            // The first check treats the values as degrees, within ±90 for latitude and ±180 for
            // longitude.
            if (msgCamera.latitude > 90 || msgCamera.latitude < -90 || msgCamera.lontitude > 180
                    || msgCamera.lontitude < -180) {
            	CLog.e(TAG,"lat or lon is illegal");
                responseLoadFinish();
            } else {
                // Degrees are scaled by 1E6 to build the GeoPoint and are then converted from GCJ
                // to Baidu. For example, 30.5 becomes 30,500,000 before conversion.
                GeoPoint gpl = new GeoPoint((int) (msgCamera.latitude * 1E6),
                        (int) (msgCamera.lontitude * 1E6));
                gpl=CoordinateConvert.fromGcjToBaidu(gpl);
                // The overlay is cleared and the alarm item added before the second check below,
                // which can still fall back to responseLoadFinish.
                gisItemizedOverLay.removeAll(); // 清空图层
                gisItemizedOverLay.addAlarmItem(msgCamera); // itemoverlay 添加项
                btnClear.setVisibility(View.VISIBLE);
                if (initLatIsLegal(msgCamera.latitude) && initLonIsLegal(msgCamera.lontitude)) {
                    mMapController.animateTo(gpl); // 动态移动地图中心点
                    mMapController.setCenter(gpl); // 设置地图中心点
                    // The periodic update is stopped so its refresh messages do not redraw the
                    // point list over the single alarm item.
                    if (Timer_UpdateGis != null) { // 停止地图上的其他图层
                        if (!Timer_UpdateGis.isStop()) {
                            Timer_UpdateGis.stopTime();
                        }
                    }
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    CLog.e(TAG, "lat or lon is illegal");
                    responseLoadFinish();
                }
            }
        }
    }

    /**
     * Re-applies the current mode after returning from a child screen or another tab. When IsNewDo
     * is set, every overlay is dropped. A fresh track overlay is then built from trackPoints, or
     * else the marker overlay is emptied. Track mode resumes playback and unlocks the side
     * drawers. Other modes reattach the markers, lock the drawers and choose how to reload points
     * from currState, IsShowSingleItem and IsNewDo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != mMapView) {
            mMapView.setVisibility(View.VISIBLE);
            mMapView.onResume();
        }
        
        // The back-to-live button is shown only when the user information reports an active live
        // session. With no user information, the last known mLiveState is kept.
        if (mUserInformation != null) {
            mLiveState = mUserInformation.getLiveState();
        }

        if (mLiveState) {
            mBackToLiveBtn.setVisibility(View.VISIBLE);
        } else {
            mBackToLiveBtn.setVisibility(View.INVISIBLE);
        }

        // 添加onResume().目的：（1）将sliding恢复到随可以滑动的状态 （2）onResume()没有按钮重复点击出现隐患，故在此重置
        mDrawerRet = false;

        // Marks the screen as resumed. onPause clears this again.
        isResume = true;
        if (IsNewDo && null != mMapView) {
            // All overlays are removed here, and each branch below puts back only what the current
            // mode needs.
            mMapView.getOverlays().clear();
            mMapView.refresh();
            if (CurrState_IsShowTrack) {
                if (gisGraphicOverLay != null) {
                    // 轨迹界面移动侧华是否可见
                    switchTypeView.setVisibility(View.VISIBLE);
                    // A new overlay is built rather than reusing the old one, with its handler,
                    // speed and points set before it is attached. This branch runs only when an
                    // instance already exists, which onCreate ensures through initGraphicOverlay.
                    gisGraphicOverLay = new GisGraphicOverlay(mMapView);
                    gisGraphicOverLay.setHandler(mHandle);
                    gisGraphicOverLay.setSpeed(speedType);
                    gisGraphicOverLay.setTrackPoints(trackPoints);
                    mMapView.getOverlays().add(gisGraphicOverLay);
                    mMapView.refresh();
                }
            } else {
                if (gisItemizedOverLay != null) {
                    // 查询界面图层移动侧华是否可见
                    gisItemizedOverLay.removeAll();
                }
            }
        }
        if (CurrState_IsShowTrack) {
            IsNewDo = false;
            if (gisGraphicOverLay != null) { // 轨迹模式默认启动轨迹回放
                // Playback restarts only if the user had not paused it. The track-end message also
                // leaves IsPause true, so a finished track is not restarted on resume.
                if (!IsPause) {
                    // 轨迹界面如果正常播放的时候，onPause后再onResume播放轨迹
                    gisGraphicOverLay.startPlayTrack();
                }
            }
            // 轨迹回放时左右侧拉头是否锁定不能点击
            lockScreen(false);

        } else {
            // The marker overlay is put back if the clear above or onPause removed it.
            if (!mMapView.getOverlays().contains(gisItemizedOverLay)) {
                mMapView.getOverlays().add(gisItemizedOverLay);
            }
            // 搜索从新恢复时左右侧拉头是否锁定不能点击
            lockScreen(true);

            initMkSearch();// 初始化搜索
            
            changeLocationMarkToDefault();// 把bklocationmark变成默认图片
            // 查询 又从pause中恢复了
            if (currState == 3) {
                // State 3 is region search. A fresh result (IsNewDo) reruns the keyed region
                // search around the popup's camera. Otherwise, a selected single item reshows its
                // popup; failing that, the update timer is restarted if it is stopped.
                // IsShowSingleItem is not cleared in this branch, so the popup reappears on every
                // resume.
                if (IsNewDo) {
                    regionSearchByKeyAndType();
                    IsNewDo = false;
                } else {
                    if (IsShowSingleItem) {
                        // 这个条件下 单个显示的點 需要显示出来
                        if (pop != null) {
                            pop.show();
                        }
                    } else {
                        if (Timer_UpdateGis != null && Timer_UpdateGis.isStop()) {
                            Timer_UpdateGis.startTime(new doUpdateMoveDeviceRunnable(),
                                            updateTime);
                        }
                    }
                }
            } else {
                // In the other non-track states, a pending single item reshows its popup and then
                // clears the flag, so it appears only on the first resume. A fresh result redraws
                // the markers and starts the timer through updateGPSOverlayInfo. A plain resume
                // only restarts a stopped timer.
                if (IsShowSingleItem) {
                    if (pop != null) {
                        pop.show();
                    }
                    IsShowSingleItem = false;
                } else {
                    if (IsNewDo) {
                        updateGPSOverlayInfo();
                    } else {
                        Log.e("test", "导航-------------shoudong------------");
                        if (Timer_UpdateGis != null && Timer_UpdateGis.isStop()) {
                            Timer_UpdateGis.startTime(new doUpdateMoveDeviceRunnable(),
                                            updateTime);
                        }
                    }
                }
            }
            // IsNewDo is reset on every non-track path, so each result causes one rebuild only.
            IsNewDo = false;
            // After every non-track resume, the map animates to the first marker in the overlay,
            // which can be the region pin or the alarm item as well as a camera.
            if (mMapView != null && mMapView.getController() != null && gisItemizedOverLay != null
                    && gisItemizedOverLay.getItem(0) != null
                    && gisItemizedOverLay.getItem(0).getPoint() != null) {
                mMapView.getController().animateTo(gisItemizedOverLay.getItem(0).getPoint());
            }
        }
        // This runs in every mode, after onPause stopped the application-wide camera timer.
        initGlobalTimer();
    }

    /**
     * Registers this activity as the tab callback, fetches user info, sets up the map at zoom 18
     * with its listeners and location, and then creates mHandle. changeVisiblity runs last with
     * currState 0, which hides the clear button, makes the list button invisible and shows the
     * location button.
     */
    private void init() {
        // 设置TabBase的回调函数
        TabHostActivity.setTabCallback(this);
        // 全局变量
        mApp = (GlobalApplication) getApplication();
        if (mApp != null) {
            mUserInformation = mApp.getUserInformation();
        }

        initMapController(18);
        initMapViewListener();
        initOnLongPressListener();
        // 初始化定位
        initLoaction();
        // 初始化消息机制
        mHandle = new Handler(this);
        changeVisiblity();
    }

    /**
     * Every view is looked up here, before init runs. The track panel starts out GONE. Only the
     * back-to-live, guide, search and track buttons get this activity as their click listener in
     * this method. onClick handles the ids of the list, location, clear and panel buttons only
     * when a listener is set on those views.
     */
    private void setUpView() {
    	mTitleTextView=(TextView)findViewById(R.id.titletxt);
    	mBackToLiveBtn = (ImageButton) findViewById(R.id.gisBackLiveBtn);
    	mBackToLiveBtn.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.map_view);
        switchTypeView = findViewById(R.id.car_spanel);
        switchTypeView.setVisibility(View.GONE);
        playOrPauseBT = (ImageView) switchTypeView.findViewById(R.id.view_car_spanel_pause);
        ReplayBT = (ImageView) switchTypeView.findViewById(R.id.view_car_spanel_replay);
        FastPlayBT = (ImageView) switchTypeView.findViewById(R.id.view_car_spanel_fastPlay);
        HideOrDisplay = (ImageView) switchTypeView.findViewById(R.id.view_car_spanel_switch);
        btList = (ImageButton) findViewById(R.id.gisListBtn);
        btLocation = (ImageView) findViewById(R.id.btLocation);
        btnClear = (ImageView) findViewById(R.id.btClear);
        mGisGuideImageButton = (ImageButton) findViewById(R.id.gis_guide_btn);
        mGisGuideImageButton.setOnClickListener(this);
        mGisSearchImageButton = (ImageButton) findViewById(R.id.gis_search_btn);
        mGisSearchImageButton.setOnClickListener(this);
        mGisTrackImageButton = (ImageButton) findViewById(R.id.gis_track_btn);
        mGisTrackImageButton.setOnClickListener(this);

        mSlidingDrawer = (SlidingDrawer) findViewById(R.id.gis_drawer);
        mSlidingDrawer.setOnDrawerOpenListener(this);
        mSlidingDrawer.setOnDrawerCloseListener(this);
        // The drawer listeners are set before it is opened, so the open-state handle background
        // applies from the start.
        mSlidingDrawer.open();
    }

    /**
     * Dispatches by view id. The list button opens GisListActivity only in states 0, 1 and 3, so
     * it does nothing during track playback (state 2).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gisBackLiveBtn:
                gisBackToLiveBtnOnClcik();
                break;
            case R.id.gisListBtn:
                if (currState == 0) {
                    goToAnotherActivity(GisListActivity.class);
                } else if (currState == 1) {
                    goToAnotherActivity(GisListActivity.class);
                } else if (currState == 3) {
                    goToAnotherActivity(GisListActivity.class);
                }
                break;
            case R.id.btClear:
                clearOverlay();
                break;
            case R.id.btLocation:
                // Location is requested only when a network is available; otherwise a toast is
                // shown.
                if (!isNetworkAvailable()) {
                	GlobalUtil.showToast(this, R.string.network_is_unavailable, "");
                } else {
                    requestLocation();
                }
                break;

            case R.id.gis_guide_btn:
                gisGuideBtnOnClick();

                break;

            case R.id.gis_search_btn:
                gisSearchBtnOnClick();
                break;
            case R.id.gis_track_btn:
                gisTrackBtnOnClick();
                break;
            case R.id.view_car_spanel_switch: // hideOrDisplay
                switchDisplayPanel();
                break;
            case R.id.view_car_spanel_fastPlay: // 加快速度回放(未加快速度回放)
                fastPlaySpeed(v);
                break;
            case R.id.view_car_spanel_pause: // pausePlay
                // Pausing disables and dims fast play, switches the icon to play, and pauses the
                // overlay; the next click reverses each step. ImageView.setAlpha(int) uses a 0–255
                // scale, so 80 is about a third opaque and 255 is fully opaque.
                if (!IsPause) {
                    FastPlayBT.setEnabled(false);
                    FastPlayBT.setAlpha(80);
                    playOrPauseBT.setImageResource(R.drawable.gis_track_info_play);
                    startPlayTracks(1);
                    IsPause = true;
                } else {
                    FastPlayBT.setEnabled(true);
                    FastPlayBT.setAlpha(255);
                    playOrPauseBT.setImageResource(R.drawable.gis_track_info_pause);
                    startPlayTracks(0);
                    IsPause = false;
                }
                break;
            case R.id.view_car_spanel_replay:// replay
                // Replay disables all three buttons. handleMessage enables them again when
                // SENDBROADCAST_TO_REPLAY arrives.
                playOrPauseBT.setAlpha(80);
                FastPlayBT.setAlpha(80);
                ReplayBT.setEnabled(false);
                playOrPauseBT.setEnabled(false);
                FastPlayBT.setEnabled(false);
                startPlayTracks(2);
                break;

            default:
                break;
        }
    }

    // ///////////////////跳转直播按钮事件处理///////////////////////

    /**
     * 当在BackLive界面时，传SOURCE为"GIS_MAP"，在直播界面，点击back键时候，判断SOURCE是否为GIS_MAP。 并添加在图层中
     */
    private void gisBackToLiveBtnOnClcik() {
        // Started from the parent activity, so the result goes back to the parent rather than to
        // this tab activity. The same holds for the other child screens opened through getParent.
        Intent itn = new Intent(GisActivity.this, LiveActivity.class);
        this.getParent().startActivityForResult(itn, Constant.LIVE_VIEW);
    }

    /**
     * Toggles between fast and normal playback and sets the matching icon. It does nothing when
     * the view or the overlay is null. The track-end and replay messages reset IsFastSpeed, so the
     * next click starts from normal speed again.
     */
    private void fastPlaySpeed(View v) {
        if (v != null) {
            if (gisGraphicOverLay != null) {
                if (!IsFastSpeed) {
                    ((ImageView) v).setImageResource(R.drawable.gis_track_info_fast_stay);
                    gisGraphicOverLay.setFastSpeed();
                    IsFastSpeed = true;
                } else {
                    ((ImageView) v).setImageResource(R.drawable.gis_track_info_fast);
                    gisGraphicOverLay.reCoverSpeed();
                    IsFastSpeed = false;
                }
            }
        }
    }

    /**
     * 清空所显示的内容到初始化
     */
    private void clearOverlay() {
        // 首先侧域状态还原
    	mTitleTextView.setText(getResources().getString(R.string.gis_title));
        lockScreen(true);

        // Clearing returns the screen to state 0. Track playback is stopped and its panel hidden,
        // or else the update timer is stopped. Markers and popup are then removed, the map zooms
        // to 12, and all cameras are fetched again in the background.
        if (CurrState_IsShowTrack) {
            if (gisGraphicOverLay != null) {
                gisGraphicOverLay.stopPlayTrack();
                gisGraphicOverLay.removeAll(); // 清空移动的小车
                switchTypeView.setVisibility(View.GONE); // 夹脚面板显示
            }
        } else {
            if (Timer_UpdateGis != null) {
                Timer_UpdateGis.stopTime();
            }
        }
        if (gisItemizedOverLay != null) {
            gisItemizedOverLay.removeAll();
        }
        if (pop != null) {
            pop.hidePop();
        }

        CurrState_IsShowTrack = false;
        currState = 0;
        btLocation.setVisibility(View.VISIBLE);
        changeLocationMarkToDefault();// 把bklocationmark变成默认图片
        setMapZoomSize(12);
        // 通过网络重新取得所有摄像机
        new Thread() {
            @Override
            public void run() {

                // The flags are set on the worker thread before the fetch. Because IsToAnnation is
                // true, the refresh that follows rebuilds the markers and recenters on the first
                // camera.
                IsStop = true;
                IsToAnnation = true;
                mGisCameraList = GisController.getAllGisCamera(GisActivity.this);
                // This message runs updateAllGisCameraGPSOverlayInfo, which merges the markers and
                // restarts both the update timer and the global timer.
                mHandle.sendEmptyMessage(Constant.SENDMESSAGE_REFRESH_ALLGIS);

                super.run();
            }
        }.start();
    }

    /**
     * 跳转到列表界面
     * 
     * @param targetClass
     */
    private void goToAnotherActivity(Class targetClass) {
        // The current list is passed as a Serializable extra named gisList_Marker, and a null list
        // is passed as null. The cast throws at run time if the list's class does not implement
        // Serializable.
        Intent itn = new Intent(GisActivity.this, targetClass);
        Bundle bd = new Bundle();
        bd.putSerializable("gisList_Marker", (Serializable) mGisCameraList);
        itn.putExtras(bd);
        this.getParent().startActivityForResult(itn, Constant.REQUEST_GO_GISLIST);
    }

    private void gisTrackBtnOnClick() {
    	// mDrawerRet blocks a second launch from repeated taps until onResume resets it. The same
    	// flag guards the search and guide buttons, so only one of the three screens can be opened
    	// per resume.
    	if(!mDrawerRet){
    		Intent intent = new Intent(GisActivity.this, GisTrackActivity.class);
    		this.getParent().startActivityForResult(intent, Constant.RESPONSE_TRACK);
    		mDrawerRet = true;
    	}
    }

    private void gisSearchBtnOnClick() {
    	if(!mDrawerRet){
    		Intent intent = new Intent(GisActivity.this, GisSearchActivity.class);
    		this.getParent().startActivityForResult(intent, Constant.RESPONSE_SEARCH);
    		mDrawerRet = true;
    	}
    }

    private void gisGuideBtnOnClick() {
    	if(!mDrawerRet){
    		Intent intent = new Intent(GisActivity.this, GisGuideListActivity.class);
    		this.getParent().startActivityForResult(intent, Constant.REQUEST_GO_GUIDE);
    		mDrawerRet = true;
    	}
    }

    /**
     * 查询网络状况，是否可能能进行网络查询
     * 
     * @return true :可以 网络求情 false 不可以
     */
    public boolean isNetworkAvailable() {
        // Returns false when the connectivity service or an active network is missing. Otherwise
        // the active network's isAvailable decides the result.
        ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMan != null) {
            NetworkInfo info = connMan.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 切换侧域的显示和隐藏
     */
    private void switchDisplayPanel() {
        // Flips IsShow, then shows or hides the four detail rows and sets the matching fold or
        // unfold icon. Only the rows change; the panel itself keeps its visibility. Callers that
        // set IsShow to true first always end with the rows hidden: true becomes false, and the
        // rows go GONE.
        if (switchTypeView != null) {
            IsShow = !IsShow;
            int Visiblility = View.VISIBLE;
            if (!IsShow) {
                Visiblility = View.GONE;
                ((ImageView) switchTypeView.findViewById(R.id.view_car_spanel_switch))
                                .setImageResource(R.drawable.gis_track_info_unfold);
            } else {
                ((ImageView) switchTypeView.findViewById(R.id.view_car_spanel_switch))
                                .setImageResource(R.drawable.gis_track_info_fold);
            }

            switchTypeView.findViewById(R.id.row1).setVisibility(Visiblility);
            switchTypeView.findViewById(R.id.row2).setVisibility(Visiblility);
            switchTypeView.findViewById(R.id.row3).setVisibility(Visiblility);
            switchTypeView.findViewById(R.id.row4).setVisibility(Visiblility);
        }
    }

    /** PlayType: 0 播放 1 暂停 2 重新播放 **/
    private void startPlayTracks(int PlayType) {
        // 0 resumes playback, 1 pauses it and 2 restarts it; a restart also clears IsPause. Any
        // other value, or a null overlay, does nothing.
        if (gisGraphicOverLay != null) {
            if (PlayType == 0) {
                gisGraphicOverLay.startPlayTrack();
            } else if (PlayType == 1) {
                gisGraphicOverLay.pausePlayTrack();
            } else if (PlayType == 2) {
                gisGraphicOverLay.reStartPlayTrack();
                IsPause = false;
            }
        }
    }

    /**
     * Dispatches on resultCode, not requestCode, so each child screen must return one of these
     * constants as its result code. Other result codes are ignored. The data intent may be null,
     * and each handler below checks for that itself.
     */
    public void handleActivityResult(int requestCode, int resultCode,  Intent data) {
    	 switch (resultCode) {
             case Constant.RESPONSE_SEARCH:	//侧拉搜索
                 responseForSearch(data);
                 break;

             case Constant.RESPONSE_TRACK:
                 responseForGisTrackSearch(data);
                 break;

             case Constant.GIS_ADVANCE_SERACH_RESULT:
                 responseForRegionSearch(data);
                 break;

             case Constant.REQUEST_GO_GISLIST:
                 responseForListItemClick(data);
                 break;

             case Constant.REQUEST_GO_GUIDE:
                 responseForGuideItemClick(data);
                 break;

             default:
                 break;
         }
    }

    /**
     * Activity跳转返回的结果处理 方法名：responseForGuideItemClick 返回类型：void
     * 
     * @param itn
     */
    private void responseForGuideItemClick(Intent itn) {
    	// Shows one guide point with a popup and a reverse-geocoded address. The guide point is
    	// put first in a fresh list, and all other cameras are then loaded in the background and
    	// appended after it. IsToAnnation starts false so the map stays on the guide point. The
    	// worker later sets it true, but since index 0 is still the guide point, the later
    	// recenter lands on the same spot.
    	mTitleTextView.setText(getResources().getString(R.string.gis_title));
        if (itn != null) {
            CurrState_IsShowTrack = false;
            currState = 0;
            // 在activity跳转接受到结果后进入到GisActivity新建立轨迹的GrapiOverLay
            // 当新建立gissearch查询替换的时候要考虑是否暂播或正在
            IsNewDo = true;

            IsToAnnation = false;

            final MGisCameraInfo gisIntent = (MGisCameraInfo) itn
                            .getSerializableExtra("gis_guide_info");
            // clear 轨迹等 type
            if (gisIntent != null) {
                if (gisItemizedOverLay != null) {
                    gisItemizedOverLay.removeAll(); // 因为addRegionPin()中添加了pin，因此此处需要移除
                }

                if (mGisCameraList != null) {
                    mGisCameraList.clear();
                    mGisCameraList = null;
                }

                if (gisIntent != null) {
                    // 反地理编码
                    if (mMkSearch != null) {
                        mMkSearch.reverseGeocode2(gisIntent);
                    }

                    // 特殊pop 构建pop
                    mMapController.animateTo(new GeoPoint((int) gisIntent.latitude,
                                    (int) gisIntent.lontitude));
                    // An existing pop is reused. false selects the popup used for camera points;
                    // true is passed only for the unnamed cameraType -1 pin.
                    if (pop == null) {
                        pop = new GisPop(mMapView, GisActivity.this, false, gisIntent,
                                        GisActivity.this);
                    } else {
                        pop.setPopText(gisIntent, false);
                    }

                    // Makes the next onResume show this popup once instead of restarting the
                    // timer.
                    IsShowSingleItem = true;
                }

                // 要把区域点加入到gislist,主要是为返回gislist设置
                mGisCameraList = new ArrayList<MGisCameraInfo>();
                mGisCameraList.add(gisIntent);

                // Any track playback is stopped and the moving car removed, because a guide result
                // leaves track mode.
                if (gisGraphicOverLay != null) {
                    // 轨迹界面移动侧域是否可见
                    switchTypeView.setVisibility(View.GONE);
                    gisGraphicOverLay.stopPlayTrack();
                    gisGraphicOverLay.removeAll(); // 清空移动的小车
                }

            }

            new Thread() {
                public void run() {
                    StringBuffer errCode = null;
                    IsStop = true;
                    IsToAnnation = true;

                    // 取得除此cameraID以外的gis点
                    List<MGisCameraInfo> gisList = GisController.getAllGisCameraNotThisCameraID(
                                    gisIntent.cameraID, errCode, GisActivity.this);
                    // Extra cameras are appended after the guide point. A null or empty result
                    // leaves the list holding only that point.
                    if (gisList != null && gisList.size() > 0) {
                        // 要把区域点加入到gislist,主要是为返回gislist设置
                        mGisCameraList.addAll(gisList);
                    }
                    // LOADFINISH shows a no-data toast when the list is empty, then redraws the
                    // markers and restarts the timers through responseLoadFinish.
                    mHandle.sendEmptyMessage(Constant.SENDMESSAGE_LOADFINISH);
                    new Thread() {
                        public void run() {
                            super.run();
                        }
                    }.start();

                    super.run();
                }
            }.start();
            // All overlays are removed at once on the UI thread. onResume re-adds the marker
            // overlay when it is not in track mode.
            mMapView.getOverlays().clear();
            changeLocationMarkToDefault();// 把bklocationmark变成默认图片

        }
    }

    /**
     * Only records the keyword and type and switches to state 3. The search itself runs in
     * onResume through regionSearchByKeyAndType, because IsNewDo is set. That search centers on
     * the popup's camera, so pop must exist by then.
     */
    private void responseForRegionSearch(Intent itn) {
        if (itn != null) {
            CurrState_IsShowTrack = false;
            currState = 3;
            IsNewDo = true;
            IsToAnnation = true;
            keyCameraName = itn.getStringExtra("gis_advance_search_name");
            cameraType = itn.getStringExtra("gis_advance_serach_type");
            // A non-empty keyword is shown in quotes in the title; for example, gate is shown as
            // "gate". Otherwise the default title is restored.
            if (keyCameraName != null && !keyCameraName.equals("")) {
            	mTitleTextView.setText("\"" + keyCameraName + "\"");
            } else {
            	mTitleTextView.setText(getResources().getString(R.string.gis_title));
            }

            mMapView.getOverlays().clear();
            btnClear.setVisibility(View.VISIBLE);// 区域查询，设置清空按钮可见
            changeLocationMarkToDefault();// 把bklocationmark变成默认图片
        }
    }

    /**
     * 响应侧边栏查询 方法名：responseForSearch 返回类型：void
     * 
     * @param itn
     */
    private void responseForSearch(Intent itn) {
        // Switches to state 1 and takes over the result list from the side search. Track playback
        // and the update timer are stopped first, even when no data came back. Markers are cleared
        // only when a list arrived. Unless a single item is pending, onResume then redraws them
        // through updateGPSOverlayInfo, because IsNewDo is set.
        CurrState_IsShowTrack = false;
        currState = 1;
        btLocation.setVisibility(View.VISIBLE);
        btnClear.setVisibility(View.VISIBLE);
        if (gisGraphicOverLay != null) {
            // 轨迹界面移动侧域是否可见
            switchTypeView.setVisibility(View.GONE);
            gisGraphicOverLay.stopPlayTrack();
            gisGraphicOverLay.removeAll(); // 清空移动的小车
        }
        if (Timer_UpdateGis != null) {
            Timer_UpdateGis.stopTime();
        }
        IsStop = true;
        if (itn != null) {
            // 此gis没有新建立轨迹的GrapiOverLay
            IsNewDo = true;
            IsToAnnation = true;
            mGisCameraList = (List<MGisCameraInfo>) itn.getSerializableExtra("gis_search_result");

            String tempName = itn.getStringExtra("gis_search_name");
            if (tempName != null && !tempName.equals("")) {
                mTitleTextView.setText("\"" + tempName + "\"");
            } else {
            	mTitleTextView.setText(getResources().getString(R.string.gis_title));
            }

            if (gisItemizedOverLay != null) {
                if (mGisCameraList != null) {
                    gisItemizedOverLay.removeAll(); // 在查询后，清空图层，显示查询结果
                }
            }
        }
    }

    /**
     * Enters track mode (state 2). It hides the result list, collapses the panel rows, stops the
     * marker updates and loads the track points from the controller. The buttons are reset to the
     * playing state. When speedType is 2, fast play is dimmed and disabled. The track overlay
     * itself is rebuilt with these points in onResume, because IsNewDo is set.
     */
    private void responseForGisTrackSearch(Intent itn) {
        if (gisListDialog != null) {
            gisListDialog.dismiss();// 从轨迹播放界面进入视区 
            // 时候隐藏搜索结果列表
        }
        CurrState_IsShowTrack = true;
        currState = 2;
        // With state 2, changeVisiblity hides the location button and makes the list button
        // invisible.
        changeVisiblity();
        // 移动侧域开始显示
        IsShow = true;
        switchDisplayPanel();

        if (Timer_UpdateGis != null) {
            Timer_UpdateGis.stopTime();
        }
        changeLocationMarkToDefault();// 把bklocationmark变成默认图片

        // 填写实际的内容显示
        if (itn != null) {
            // 在activity跳转接受到结果后进入到GisActivity新建立轨迹的GrapiOverLay
            IsNewDo = true;
            // Unlike the camera loads, the track points are fetched on the UI thread, so they are
            // already in place when onResume builds the overlay.
            trackPoints = null;
            // 从Controller中取得轨迹点
            trackPoints = GisController.getAllTrackPoint(this);

            // When the extra is missing, speedType defaults to 1.
            speedType = itn.getIntExtra("gis_track_speed", 1);
            String tempName = itn.getStringExtra("gis_track_search_name");
            if (tempName != null && !tempName.equals("")) {
                mTitleTextView.setText("\"" + tempName + "\"");
            } else {
            	mTitleTextView.setText(getResources().getString(R.string.gis_title));
            }

            if (speedType == 2) {
                FastPlayBT.setEnabled(false);
                FastPlayBT.setAlpha(80);
            } else {
                FastPlayBT.setEnabled(true);
                FastPlayBT.setAlpha(255);
            }
            playOrPauseBT.setImageResource(R.drawable.gis_track_info_pause);
            playOrPauseBT.setAlpha(255);
            IsPause = false;
        }

    }

    /**
     * Handles a tapped list entry. It leaves track mode, stops the updates, and shows that
     * camera's popup with a reverse-geocoded address. IsNewDo stays false, so onResume only
     * reshows the popup. currState is left unchanged, so a list opened from a region search stays
     * in state 3. Whether or not data came back, the markers are redrawn and the timer started at
     * the end.
     */
    private void responseForListItemClick(Intent itn) {
        CurrState_IsShowTrack = false;
        btLocation.setVisibility(View.VISIBLE);
        if (gisGraphicOverLay != null) {
            // 轨迹界面移动侧域是否可见
            switchTypeView.setVisibility(View.GONE);
            gisGraphicOverLay.stopPlayTrack();
            gisGraphicOverLay.removeAll(); // 清空移动的小车
        }
        if (Timer_UpdateGis != null) {
            Timer_UpdateGis.stopTime();
        }
        IsStop = true;
        if (itn != null) {
            // 此gis没有新建立轨迹的GrapiOverLay
            IsNewDo = false;
            IsShowSingleItem = true;

            MGisCameraInfo temp = (MGisCameraInfo) itn
                            .getSerializableExtra("gis_search_result");
            if (temp != null) {
                // 反地理编码 取得地址信息表达在一个pop里面
                if (mMkSearch != null) {
                    mMkSearch.reverseGeocode2(temp);
                }
                // 特殊pop 构建pop
                mMapController.animateTo(new GeoPoint((int) temp.latitude,
                                (int) temp.lontitude));
                if (pop == null) {
                    pop = new GisPop(mMapView, GisActivity.this, false, temp,
                                    GisActivity.this);
                } else {
                    pop.setPopText(temp, false);
                }
            }
        }
        // 界面移动列表列表，取得所有的camera
        updateGPSOverlayInfo();
    }

    /**
     * Handles every message posted to mHandle, on the UI thread, whether it comes from worker
     * threads, the timer runnable, or the overlays and list dialog that were given the handler.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            // At track end, playback is treated as paused: only replay stays usable, fast play
            // goes back to normal and is disabled, and the panel rows collapse.
            case 9: // 轨迹播放结束
                IsPause = true;
                ReplayBT.setEnabled(true);
                playOrPauseBT.setEnabled(false);
                playOrPauseBT.setAlpha(80);
                playOrPauseBT.setImageResource(R.drawable.gis_track_info_play);
                IsFastSpeed = false;
                FastPlayBT.setEnabled(false);
                FastPlayBT.setAlpha(80);
                FastPlayBT.setImageResource(R.drawable.gis_track_info_fast);
                IsShow = true;
                switchDisplayPanel();

                break;

            case Constant.SENDBROADCAST_TO_UPDATE_LOCATION:// 用来实时更新地图上的点
                updateGPSOverlayInfo();
                break;

            case Constant.SENDBROADCAST_TO_DRAW_TRACKS:
                // Track points are drawn only while still in track mode, so points that arrive
                // after leaving it are ignored.
                if (CurrState_IsShowTrack) {
                    TrackPoint tarckPoint = (TrackPoint) msg.obj;
                    updateGPSTrackInfo(tarckPoint);
                }
                break;

            case Constant.SENDBROADCAST_TO_REPLAY: // 轨迹重新开始播放
                IsPause = false;
                IsFastSpeed = false;
                // Restores the buttons the same way responseForGisTrackSearch does: fast play
                // stays dimmed and disabled when speedType is 2.
                if (speedType == 2) {
                    FastPlayBT.setEnabled(false);
                    FastPlayBT.setAlpha(80);
                } else {
                    FastPlayBT.setEnabled(true);
                    FastPlayBT.setAlpha(255);
                }
                FastPlayBT.setImageResource(R.drawable.gis_track_info_fast);
                ReplayBT.setEnabled(true);
                playOrPauseBT.setEnabled(true);
                playOrPauseBT.setAlpha(255);
                playOrPauseBT.setImageResource(R.drawable.gis_track_info_pause);

                IsShow = true;
                switchDisplayPanel();
                break;

            case Constant.SENDBROADCAST_TO_ADDITEMOVERLAY: // Show pop
                responseShowPop((MGisCameraInfo) msg.obj);
                break;

            case Constant.SENDBROADCAST_TO_SHOWGISLIST:
                showGisPopup((List<MGisCameraInfo>) msg.obj);
                break;

            case Constant.SENDMESSAGE_LOADFINISH:
                if (mGisCameraList == null || mGisCameraList.size() <= 0) {
                    GlobalUtil.showToast(this, R.string.gis_search_no_data, "");
                }
                responseLoadFinish();
                break;

            case Constant.SENDBROADCAST_TO_HIDEPOP:
                if (pop != null) {
                    pop.hidePop();
                }
                break;

            // The MotionEvent arrives in msg.obj. In track mode, responseLongPress leaves the map
            // unchanged.
            case Constant.SENDBROADCAST_TO_RESPONSE_LONGPRESS:
                responseLongPress((MotionEvent) msg.obj);
                break;

            case Constant.SENDBROADCAST_TO_RESPONSE_ONTOUCH:
                // A touch on the map collapses the panel rows, but only in track mode.
                if (CurrState_IsShowTrack) {
                    IsShow = true;
                    switchDisplayPanel();
                }
                break;

            case Constant.SENDBROADCAST_TO_RESPONSE_RESEVERCODE:
                responseReveserCode((MGisCameraInfo) msg.obj);
                break;

            case Constant.SENDBROADCAST_TO_GODETAIL:
                responseGoToDetail(msg);
                break;

            // This is the first load started in onCreate. On an empty list, the toast includes the
            // error code when one was written; for example, code 12 gives the suffix N12).
            // initPosition can now fall back to the first camera, and mIsLoadFinish lets callBack
            // apply tab camera info from this point on.
            case Constant.SENDMESSAGE_FIRST_LOADFINISH:
                // 更新列表数据
                if (mGisCameraList == null || mGisCameraList.size() <= 0) {
                    String errCode = (String) msg.obj;
                    if (errCode != null && !errCode.equals("")) {
                        GlobalUtil.showToast(this,
                                        R.string.gis_getcameralist_faile, "N" + errCode + ")");
                    } else {
                        GlobalUtil.showToast(this,
                                        R.string.gis_getcameralist_faile_no_errcode, "");
                    }
                }
                
                initPosition();
                mIsLoadFinish = true;
                // getInfoFromMsg ends with either the alarm item shown or a call to
                // responseLoadFinish, so the map always gets content here.
                getInfoFromMsg();

                break;

            case Constant.SENDMESSAGE_REFRESH_ALLGIS:
                updateAllGisCameraGPSOverlayInfo();
                break;

			case Constant.SENDMESSAGE_SHOW_GISLIST:
				responseShowGisListPop(msg);
				break;

            default:
                break;
        }
        return false;
    }

    /*
     * 当查询结束 弹出下拉结果列表 最终位置：偏移列表的宽度一半，垂直距离大图标20px。
     */
    private void responseShowGisListPop(Message msg) {
    	// Places the list dialog centered horizontally on the first camera's screen point, with
    	// its bottom 20 px above that point. For example, with map height 800, point y 500 and
    	// dialog height 60, the vertical offset is -(800-500+60)-20 = -380 from the map's bottom
    	// edge. The dialog then spans y 420 to 480, 20 px above 500. showGisPopup creates the
    	// dialog before it posts this message.
    	if(msg != null){
    		
    		MGisCameraInfo mgC = (MGisCameraInfo)msg.obj;
    		if(mgC != null){
    			Projection proj = mMapView.getProjection();
    			Point p = new Point();
    			proj.toPixels(new GeoPoint((int)mgC.latitude, (int)mgC.lontitude), p);
    			gisListDialog.showAsDropDown(mMapView, p.x - gisListDialog.getWidth()/2, -(mMapView.getHeight()- p.y + gisListDialog.getHeight()) - 20);
    		}
    	}
	}

	/** 响应查找到摄像机id的请求 **/
    private void responseGoToDetail(Message msg) {
        // A null obj is passed on to goToGisCameraDetail, which ignores it.
        if (msg != null) {
            goToGisCameraDetail((MGisCameraInfo)msg.obj);
        }
    }

    /**
     * 点击pop通用方法
     * 
     * @param msgType
     *            0 跳转区域高级搜索 1 区域搜索
     */
    private void responsePopClick(int msgType) {
        // Type 0 opens advanced search and is guarded by isCanGo, so taps within 200 ms of the
        // last navigation are ignored. Type 1 runs a region search around the popup's camera, but
        // never in track mode. Both types are reached only from onClickedPopup, so pop exists.
        if (msgType == 0) {
            if (isCanGo) {
                // The flag is cleared now, and a worker thread sets it back to true after 200 ms.
                isCanGo = false;
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(200);
                            isCanGo = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        super.run();
                    }

                }.start();
                Log.e("cameraTest", "go GisAdvanceSearchActivity:");
                Intent itn = new Intent(GisActivity.this, GisAdvanceSearchActivity.class);
                this.getParent().startActivityForResult(itn, Constant.GIS_ADVANCE_SERACH_RESULT);
            }
        } else if (msgType == 1) {

            Log.e("cameraTest", "regionSearch:" + isCanGo);
            if (!CurrState_IsShowTrack) {
                if (Timer_UpdateGis != null) {
                    Timer_UpdateGis.stopTime();
                }
                MGisCameraInfo gis = pop.getCameraInfo();
                if (gis != null) {
                    GeoPoint gp = new GeoPoint((int) gis.latitude, (int) gis.lontitude);
                    mMapController.animateTo(gp);
                    regionSearch(gp);
                }

            }
        }
    }

    /***
     * 跳转时将界面锁融 Function:lockScreen
     * 
     * @param locked
     * @see GisActivity
     */
    private void lockScreen(boolean locked) {
        // Reads the callback stored by setGisCallBack on each call, but only when the application
        // object is set; if none is stored, nothing happens. onResume passes false only in track
        // mode and true otherwise.
        if (mApp != null) {
            mGisCallBack = GlobalUtil.getTabActivity();
        }
        if (mGisCallBack != null) {
            mGisCallBack.gisCallBack(locked);
        }

    }

    /***
     * 当更新地图点数据加载完毕后调用此函数 Function:responseLoadFinish
     * 
     * @see GisActivity
     */
    private void responseLoadFinish() {
        updateGPSOverlayInfo();// 更新地图
        initGlobalTimer();// 系统timer，防止子界面没有更新
    }

    /**
     * 处理过程：首先根据类型和摄像机名称使用反地址解析获得地址信息， 如果是摄像机点，显示标准头部信息 （这儿信息可以根据服务器返回的camera实体得到）
     * 这些都是来自服务器的摄像机信息，运动设备应该使用假数据或通过其他方法 关于反地址解析结果信息在moGisCamera中获取并显示在Popup上。
     * 
     * @param gisCamera
     *            每个摄像机信息
     */
    private void responseShowPop(MGisCameraInfo gisCamera) {
        // 启动反散编码
        if (gisCamera != null) {
            if (gisCamera.addressInfo == null) {
                mMkSearch.reverseGeocode2(gisCamera);
            }

            if(mMapController != null&&mMapView != null){
            	GeoPoint pointt = new GeoPoint((int) gisCamera.latitude, (int) gisCamera.lontitude);
            	mMapController.animateTo(pointt);
            }
            
            // An item with null device and camera names and cameraType -1 is the pin created by
            // regionSearch, addRegionPin or regionSearchByKeyAndType. It gets the big-pin popup
            // (true); every other item gets the camera popup (false).
            if (gisCamera.deviceName == null && gisCamera.cameraName == null
                            && gisCamera.cameraType == -1) {
            	if (pop == null) {
            		pop = new GisPop(mMapView, GisActivity.this, true, gisCamera, GisActivity.this);
            	} else {
            		pop.setPopText(gisCamera, true);
            	}
            	pop.show();
                Log.e("cameraTest", "show bigPinPop gisCamera.cameraType" + gisCamera.cameraType);
            } else {
                // 构建pop
                if (pop == null) {
                    pop = new GisPop(mMapView, GisActivity.this, false, gisCamera,
                                    GisActivity.this);
                } else {
                    pop.setPopText(gisCamera, false);
                }
                pop.show();
                Log.e("cameraTest", "show Pop gisCamera.cameraType" + gisCamera.cameraType);
            }

        }
    }

    /**
     * 逆向地址反编后传递到此页面，显示到pop上 方法名：responseReveserCode 返回类型：void
     * 
     * @param gisCamera
     */
    private void responseReveserCode(MGisCameraInfo gisCamera) {
        // Uses the same pin-versus-camera choice as responseShowPop. It runs when a
        // reverse-geocoded camera is posted back, so the popup text is rebuilt with the new data.
        if (gisCamera != null) {
            // 公共摄像头和终端设备 可以使用其他方法判断
            if (gisCamera.deviceName == null && gisCamera.cameraName == null
                            && gisCamera.cameraType == -1) {
                Log.e("cameraTest", "responseReveserCode show bigPinPop gisCamera.cameraType"
                                + gisCamera.cameraType);
                // 构建pop
                if (pop == null) {
                    pop = new GisPop(mMapView, GisActivity.this, true, gisCamera,
                                    GisActivity.this);
                } else {
                    pop.setPopText(gisCamera, true);
                }
                pop.show();
            } else {
                Log.e("cameraTest", "responseReveserCode show Pop gisCamera.cameraType"
                                + gisCamera.cameraType);
                // 构建pop
                if (pop == null) {
                    pop = new GisPop(mMapView, GisActivity.this, false, gisCamera,
                                    GisActivity.this);
                } else {
                    pop.setPopText(gisCamera, false);
                }
                pop.show();
            }
        }
    }

    /**
     * 区域搜素
     * 
     * @param gp
     */
    private void regionSearch(GeoPoint gp) {
        // Enters state 3, replaces all markers with a single pin at gp, re-adds the overlay, and
        // then loads the cameras for the map region in the background. The worker clears
        // IsToAnnation before LOADFINISH. With the pin as the only item, updateMoveDeviceGPSInfo
        // treats the overlay as empty, loads the new list, and keeps the map on the pin instead of
        // jumping to the first camera.
        if (gp != null) {
            currState = 3;
            // 添加区域中心点，限制搜索范围
            MGisCameraInfo cameraInfo = new MGisCameraInfo();
            // gp is already in E6 units, so its values are copied without scaling.
            cameraInfo.latitude = gp.getLatitudeE6();
            cameraInfo.lontitude = gp.getLongitudeE6();
            cameraInfo.cameraType = -1;
            if (gisItemizedOverLay != null) {
                gisItemizedOverLay.removeAll();
                if (mMapView.getOverlays().contains(gisItemizedOverLay)) {
                    mMapView.getOverlays().remove(gisItemizedOverLay);
                }
            }

            if (gisItemizedOverLay != null) {
                gisItemizedOverLay.addSingleItem(cameraInfo);
            }

            mMapView.getOverlays().add(gisItemizedOverLay);
            mMapView.refresh();
            IsStop = true;
            btnClear.setVisibility(View.VISIBLE);

            // The worker writes mGisCameraList and then posts LOADFINISH, so the UI thread reads
            // the new list only in that handler.
            new Thread() {
                public void run() {
                    MapView mp = mMapView;
                    mGisCameraList = GisController.getGisCamerasByRegion(mp, null,
                                    GisActivity.this);
                    IsToAnnation = false;
                    mHandle.sendEmptyMessage(Constant.SENDMESSAGE_LOADFINISH);
                    super.run();
                }
            }.start();
        }
    }

    /**
     * 将pin放大到泛区域的中心点位置 Function:addRegionPin
     * 
     * @param gp
     * @see GisActivity
     */
    private void addRegionPin(GeoPoint gp) {

        // Adds a pin without clearing other markers, unlike regionSearch, and attaches the overlay
        // if needed. responseLongPress removes any earlier big pin before calling this.
        if (gp != null) {
            MGisCameraInfo cameraInfo = new MGisCameraInfo();
            cameraInfo.latitude = gp.getLatitudeE6();
            cameraInfo.lontitude = gp.getLongitudeE6();
            cameraInfo.cameraType = -1;
            if (gisItemizedOverLay != null) {
                gisItemizedOverLay.addSingleItem(cameraInfo);
                if (!mMapView.getOverlays().contains(gisItemizedOverLay)) {
                    mMapView.getOverlays().add(gisItemizedOverLay);
                }
                btnClear.setVisibility(View.VISIBLE);
            }

            mMapView.refresh();
        }
    }

    /**
     * 根据查询类型和查询关键字进行区域搜索 方法名：regionSearchByKeyAndType 返回类型：void
     */
    private void regionSearchByKeyAndType() {
        // Works like regionSearch but filters by keyCameraName and cameraType and centers on the
        // popup's camera rather than a tapped point. It neither re-adds the overlay nor changes
        // currState. onResume calls it after reattaching the overlay, with the state already set
        // to 3 by responseForRegionSearch. pop must be non-null here.
        if (Timer_UpdateGis != null) {
            Timer_UpdateGis.stopTime();
        }

        MGisCameraInfo gis = pop.getCameraInfo();
        if (gis != null) {
            GeoPoint gp = new GeoPoint((int) gis.latitude, (int) gis.lontitude);
            if (gp != null) {
                mMapController.animateTo(gp);
                MGisCameraInfo cameraInfo = new MGisCameraInfo();
                cameraInfo.latitude = gp.getLatitudeE6();
                cameraInfo.lontitude = gp.getLongitudeE6();
                cameraInfo.cameraType = -1;
                if (gisItemizedOverLay != null) {
                    gisItemizedOverLay.removeAll();
                }

                if (gisItemizedOverLay != null) {
                    gisItemizedOverLay.addSingleItem(cameraInfo);
                }
                mMapView.refresh();
                IsStop = true;

                // As in regionSearch, the list is written on the worker thread and read only after
                // LOADFINISH is handled.
                new Thread() {
                    public void run() {
                        MapView mp = mMapView;
                        mGisCameraList = GisController.getGisCamerasByRegionAndKey(
                                        keyCameraName, cameraType, mp, null, GisActivity.this);
                        IsToAnnation = false;
                        mHandle.sendEmptyMessage(Constant.SENDMESSAGE_LOADFINISH);
                        super.run();
                    }
                }.start();
            }
        }
    }

    /**
     * Ignored in track mode. Otherwise it hides the popup, removes the earlier big pin, converts
     * the touch pixels to a map point through the current projection, and drops a new pin there.
     */
    private void responseLongPress(MotionEvent event) {
        // 添加长按标记事件
        if (event != null) {

            if (!CurrState_IsShowTrack) {
                if (pop != null) {
                    pop.hidePop();
                }
                if (gisItemizedOverLay != null) {
                    int index_bigpin = gisItemizedOverLay.getBigPinItemIndex();
                    if (index_bigpin > -1) {
                        gisItemizedOverLay.removeItem(gisItemizedOverLay
                                        .getItem(index_bigpin));
                    }
                }

                // The pixel coordinates come from getX/getY.
                GeoPoint gp = mMapView.getProjection().fromPixels((int) event.getX(),
                                (int) event.getY());
                mMapController.animateTo(gp);
                // 长按时存储pin点
                addRegionPin(gp);
            }
        }
    }

    /**
     * 显示结果列表Pop Function:showGisPopup
     * 
     * @param gisList
     *            摄像机列表
     * @see GisActivity
     */
    private void showGisPopup(List<MGisCameraInfo> gisList) {

        // Centers the map on the first camera, then either creates the list dialog once with a
        // fixed width, height and background, or gives the existing dialog the new data. It then
        // posts SENDMESSAGE_SHOW_GISLIST from a worker thread after a 500 ms delay. A null or
        // empty list does nothing.
        if (gisList != null && gisList.size() > 0) {
            if (mMapController != null && mMapView != null) {
                mMapController.animateTo(new GeoPoint((int) gisList.get(0).latitude,
                                (int) gisList.get(0).lontitude));
            }
            if (gisListDialog == null) {
                gisListDialog = new GisListDialog(this, gisList);
                gisListDialog.setHandler(mHandle);
                gisListDialog.setWidth(getResources().getDimensionPixelSize(
                        R.dimen.hit_camera_list_name_width));
                gisListDialog.setHeight(getResources().getDimensionPixelSize(
                        R.dimen.gis_camera_list_item_height));
                gisListDialog.setBackgroundDrawable(this.getResources().getDrawable(
                                R.drawable.gis_overlay_list_bg));
            } else {
                gisListDialog.setDataSource(gisList);
            }

            final MGisCameraInfo mgInfo = gisList.get(0);
            new Thread() {
                public void run () {
                    try {
                        Thread.sleep(500);
                        Message msg = new Message();
                        msg.what = Constant.SENDMESSAGE_SHOW_GISLIST;
                        msg.obj = mgInfo;
                        mHandle.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    super.run();
                }
            }.start();
        }
    }

    /**
     * Fills the panel with the point's longitude, latitude, speed, time and direction. Then, 10 ms
     * later on the UI thread, it re-adds the track overlay at index 0 if it is missing and follows
     * the point. poi must be non-null, because handleMessage passes msg.obj through unchecked. The
     * GeoPoint takes latitude first, so lantuide comes before lontuide.
     */
    private void updateGPSTrackInfo(final TrackPoint poi) {
        ((TextView) switchTypeView.findViewById(R.id.view_car_spanel_head_lontitude))
                        .setText(GlobalUtil.changeToStringFromLanE6(poi.lontuide));// 经度
        ((TextView) switchTypeView.findViewById(R.id.view_car_spanel_head_lantitude))
                        .setText(GlobalUtil.changeToStringFromLanE6(poi.lantuide));// 纬度
        ((TextView) switchTypeView.findViewById(R.id.view_car_spanel_head_speed)).setText(poi.speed + "Km/h");// 速度
        ((TextView) switchTypeView.findViewById(R.id.view_car_spanel_head_GPSDatetime))
                        .setText("" + poi.trackTime);// 时间
        ((TextView) switchTypeView.findViewById(R.id.view_car_spanel_head_direction))
                        .setText(poi.direction + "°"); // 方向

        mMapView.postDelayed(new Runnable() {
            public void run() {
                if (!mMapView.getOverlays().contains(gisGraphicOverLay)) {
                    mMapView.getOverlays().add(0, gisGraphicOverLay);
                    mMapView.onPause();
                    mMapView.onResume();
                }
                // Checked again inside the delayed task, because the mode can change within those
                // 10 ms.
                if (CurrState_IsShowTrack) {
                    requestLocation(poi);
                    mMapView.getController().animateTo(
                                    new GeoPoint((int) poi.lantuide, (int) poi.lontuide));
                    mMapView.refresh();
                }
            }
        }, 10);

    }

    /**
     * Redraws the markers from mGisCameraList and creates the update timer on first use. The timer
     * is started only when isStop reports it stopped, so calls made while it runs do not start it
     * again.
     */
    private void updateGPSOverlayInfo() {
        if (gisItemizedOverLay != null) {
            updateMoveDeviceGPSInfo(); // 地图上的信息
            if (Timer_UpdateGis == null) {
                Timer_UpdateGis = new Timer();
            }

            if (Timer_UpdateGis.isStop()) {
                Timer_UpdateGis.startTime(new doUpdateMoveDeviceRunnable(), updateTime);
            }
        }
    }

    /**
     * Works like updateGPSOverlayInfo, but uses the full-list merge in updateAllGPSInfo and also
     * restarts the global timer. It handles the state-0 refresh messages from clearOverlay and
     * from the update runnable.
     */
    private void updateAllGisCameraGPSOverlayInfo() {
        if (gisItemizedOverLay != null) {
            updateAllGPSInfo(); // 地图上的信息
            if (Timer_UpdateGis == null) {
                Timer_UpdateGis = new Timer();
            }

            if (Timer_UpdateGis.isStop()) {
                Timer_UpdateGis.startTime(new doUpdateMoveDeviceRunnable(), updateTime);
            }

            initGlobalTimer();
        }
    }

    /**
     * 更新地图上的点 方法名：updateAllGPSInfo 返回类型：void
     */
    private void updateAllGPSInfo() {

        // Here changeVisiblity runs before drawing, while updateMoveDeviceGPSInfo calls it after
        // drawing.
        changeVisiblity();

        // Three outcomes are possible. An empty overlay gets the whole list and recenters once if
        // IsToAnnation is set. A populated overlay is merged by cameraID. With no data, the
        // overlay is detached unless a big pin is present, in which case the items of its
        // data-source list are removed instead.
        if (mGisCameraList != null && mGisCameraList.size() > 0) {
            boolean IsAdd = true;
            if (gisItemizedOverLay.size() > 0) {
                IsAdd = false;
            }

            if (IsAdd) {
                if (mMapView.getOverlays().contains(gisItemizedOverLay)) {
                    mMapView.getOverlays().remove(gisItemizedOverLay);
                }

                gisItemizedOverLay.setGisList(mGisCameraList);
                mMapView.getOverlays().add(gisItemizedOverLay);
                mMapView.refresh();

                if (IsToAnnation) {
                    IsToAnnation = false;
                    if (mGisCameraList.size() > 0) {
                        MGisCameraInfo gCamera = mGisCameraList.get(0);
                        if (gCamera != null) {
                            mMapController.animateTo(new GeoPoint(
                                            (int) mGisCameraList.get(0).latitude,
                                            (int) mGisCameraList.get(0).lontitude));
                        }
                    }
                }

                return;
            } else {
                // 让pop消失
                if (pop != null) {
                    pop.hidePop();
                }
                if (gisListDialog != null) {
                    gisListDialog.dismiss();
                }
                List<MGisCameraInfo> oldGisList = gisItemizedOverLay.getDataSourceList();
                // tempList is a same-size list of nulls that Collections.copy fills, giving a
                // shallow copy. Collections.copy needs the destination to be at least as long as
                // the source, which the null padding ensures. Taking matches out of tempList
                // leaves mGisCameraList unchanged.
                List<MGisCameraInfo> tempList = new ArrayList<>(Arrays.asList(new MGisCameraInfo[mGisCameraList
                                .size()]));
                Collections.copy(tempList, mGisCameraList);
                Log.e("test", "before do tempList size:" + tempList.size());
                // 用来存储需要移除的item的tag
                List<MGisCameraInfo> toRemoveList = new ArrayList<>();
                if (oldGisList != null && oldGisList.size() > 0) {
                    for (MGisCameraInfo gisCameraInfo : oldGisList) {
                        if (gisCameraInfo != null) {
                            // 存在时用tempList中的信息更新gisCameraInfo
                            boolean tempRes = isExist(gisCameraInfo, tempList);
                            if (tempRes) {
                                GisOverlayItem itm = gisItemizedOverLay
                                                .getItemByGisCameraInfo(gisCameraInfo);
                                itm.setItemInfo(gisCameraInfo);
                                itm.setGeoPoint(new GeoPoint(
                                                (int) gisCameraInfo.latitude,
                                                (int) gisCameraInfo.lontitude));
                                gisItemizedOverLay.updateItem(itm);
                                // 通过更新item属性。只剩下新加入的项。
                                removeObject(gisCameraInfo, tempList);
                            } else {
                                 
                                oldGisList.indexOf(gisCameraInfo);
                                toRemoveList.add(gisCameraInfo);
                                   
                            }
                        }
                    }
                }
                // Removal is done after the loop, not inside it, so the list being iterated is not
                // changed mid-loop.
                gisItemizedOverLay.removeItemList(toRemoveList);

                Log.e("test", "do after tempList size:" + tempList.size());
                // What is left in tempList has no old item, so each entry is added as a new
                // marker.
                for (MGisCameraInfo gisCameraInfo : tempList) {
                    if (gisCameraInfo != null) {
                        gisItemizedOverLay.addSingleItem(gisCameraInfo);
                    }

                }
                // After the merge, the overlay is emptied and reloaded from the whole list, so it
                // ends up matching mGisCameraList.
                gisItemizedOverLay.removeAll();
                gisItemizedOverLay.setGisList(mGisCameraList);
            }

        } else {
            if (gisItemizedOverLay != null) {
                if (gisItemizedOverLay.getBigPinItemIndex() > -1) {
                    List<MGisCameraInfo> sourceList = gisItemizedOverLay.getDataSourceList();
                    if (sourceList != null && sourceList.size() > 0) {
                        List<MGisCameraInfo> tempList = new ArrayList<MGisCameraInfo>(
                                        Arrays.asList(new MGisCameraInfo[sourceList.size()]));
                        Collections.copy(tempList, sourceList);
                        gisItemizedOverLay.removeItemList(tempList);
                    }
                } else {
                    CLog.e(TAG, "gisItemizedOverLay is "+gisItemizedOverLay);
                    if (mMapView.getOverlays().contains(gisItemizedOverLay)) {
                        mMapView.getOverlays().remove(gisItemizedOverLay);
                    }
                }
            } 
        }
        mMapView.refresh();

    }

    // 合并摄像机与设备地图点的处理函数
    private boolean isExist(MGisCameraInfo gisCamera, List<MGisCameraInfo> newList) {
        // Returns true on the first cameraID match. As a side effect, it overwrites the old
        // object's name, coordinates, type, live/playback/online flags and device fields with the
        // new values. Every non-null new entry must have a non-null cameraID, because equals is
        // called on it.
        boolean res = false;
        if (gisCamera != null) {
            if (newList != null && newList.size() > 0) {
                for (MGisCameraInfo gcm : newList) {
                    if (gcm != null) {
                        if (gcm.cameraID.equals(gisCamera.cameraID)) {
                            gisCamera.cameraName = gcm.cameraName;
                            gisCamera.latitude = gcm.latitude;
                            gisCamera.lontitude = gcm.lontitude;
                            gisCamera.cameraType = gcm.cameraType;
                            gisCamera.isCanLive = gcm.isCanLive;
                            gisCamera.isCanPlayback = gcm.isCanPlayback;
                            gisCamera.isOnline = gcm.isOnline;
                            gisCamera.deviceID = gcm.deviceID;
                            gisCamera.deviceName = gcm.deviceName;
                            gisCamera.deviceType = gcm.deviceType;
                            res = true;
                            break;
                        }
                    }
                }
            }
        }
        return res;
    }

    // 合并摄像机与设备地图点的处理函数
    private void removeObject(MGisCameraInfo gisCamera, List<MGisCameraInfo> newList) {
        // Removes only the first entry with the same cameraID, so duplicates stay. Removing by
        // index and breaking out at once avoids skipping elements as the list shrinks.
        if (gisCamera != null) {
            if (newList != null && newList.size() > 0) {
                for (int i = 0; i < newList.size(); i++) {
                    MGisCameraInfo gcm = newList.get(i);
                    if (gcm != null) {
                        if (gcm.cameraID.equals(gisCamera.cameraID)) {
                            newList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like updateAllGPSInfo, except that an overlay holding only the region pin counts as
     * empty, so the first result of a region search replaces the pin with the camera list. For a
     * populated overlay, old items missing from the new list are removed, and each listed camera's
     * item is refreshed in place by lookup; cameras without an item are not added here.
     */
    private void updateMoveDeviceGPSInfo() {
        if (mGisCameraList != null && mGisCameraList.size() > 0) {
            boolean IsAdd = true;
            if (gisItemizedOverLay.size() > 0) {
                MGisCameraInfo camera = ((GisOverlayItem) gisItemizedOverLay.getItem(0))
                                .getTag();
                // Worked case: an overlay with one item of type -1 and null names keeps IsAdd
                // true, while the same pin plus one camera (size 2) sets it to false.
                if (camera.cameraType == -1 && camera.cameraName == null
                                && camera.deviceName == null) {
                    if (gisItemizedOverLay.size() > 1) {
                        IsAdd = false;
                    }
                } else {
                    IsAdd = false;
                }
            }

            if (IsAdd) {
                if (mMapView.getOverlays().contains(gisItemizedOverLay)) {
                    mMapView.getOverlays().remove(gisItemizedOverLay);
                }

                gisItemizedOverLay.setGisList(mGisCameraList);
                mMapView.getOverlays().add(gisItemizedOverLay);
                mMapView.refresh();

                if (IsToAnnation) {
                    IsToAnnation = false;
                    if (mGisCameraList.size() > 0) {
                        MGisCameraInfo gCamera = mGisCameraList.get(0);
                        if (gCamera != null) {
                            mMapController.animateTo(new GeoPoint(
                                            (int) mGisCameraList.get(0).latitude,
                                            (int) mGisCameraList.get(0).lontitude));
                        }
                    }
                }
                changeVisiblity();
                return;
            } else {
                // 让pop消失
                if (pop != null) {
                    pop.hidePop();
                }
                if (gisListDialog != null) {
                    gisListDialog.dismiss();
                }
                List<MGisCameraInfo> oldGisList = gisItemizedOverLay.getDataSourceList();
                List<MGisCameraInfo> tempList = new ArrayList<MGisCameraInfo>(
                                Arrays.asList(new MGisCameraInfo[mGisCameraList.size()]));
                Collections.copy(tempList, mGisCameraList);

                List<MGisCameraInfo> toRemoveList = new ArrayList<>();
                if (oldGisList != null && oldGisList.size() > 0) {
                    for (MGisCameraInfo gisCameraInfo : oldGisList) {
                        if (gisCameraInfo != null) {
                            boolean tempRes = isExist(gisCameraInfo, tempList);
                            if (!tempRes) {
                                toRemoveList.add(gisCameraInfo);
                            }
                        }
                    }
                }
                // 移除需要移除的所有item。
                gisItemizedOverLay.removeItemList(toRemoveList);

                // 用摄像机list信息更新图层点
                for (int i = 0; i < mGisCameraList.size(); i++) {
                    MGisCameraInfo temp = mGisCameraList.get(i);
                    if (temp != null) {
                        GisOverlayItem itm = gisItemizedOverLay.getItemByGisCameraInfo(temp);
                        itm.setItemInfo(temp);
                        itm.setGeoPoint(new GeoPoint(
                                        (int) mGisCameraList.get(i).latitude,
                                        (int) mGisCameraList.get(i).lontitude));
                        gisItemizedOverLay.updateItem(itm);
                    }
                }
            }

        } else {
            // With no data, the overlay is attached first. If a big pin is present and there are
            // other items, the items of the data-source list are removed and a lone big pin is
            // kept. Otherwise the overlay is emptied and detached.
            if (!mMapView.getOverlays().contains(gisItemizedOverLay)) {
                mMapView.getOverlays().add(gisItemizedOverLay);
            }
            if (gisItemizedOverLay != null) {
                if (gisItemizedOverLay.getBigPinItemIndex() > -1) {
                    if (gisItemizedOverLay.size() > 1) {
                        List<MGisCameraInfo> sourceList = gisItemizedOverLay
                                        .getDataSourceList();
                        List<MGisCameraInfo> tempList = new ArrayList<MGisCameraInfo>(
                                        Arrays.asList(new MGisCameraInfo[sourceList
                                                        .size()]));
                        Collections.copy(tempList, sourceList);
                        gisItemizedOverLay.removeItemList(tempList);
                    }
                } else {
                    gisItemizedOverLay.removeAll();
                    if (mMapView.getOverlays().contains(gisItemizedOverLay)) {
                        mMapView.getOverlays().remove(gisItemizedOverLay);
                    }
                }
            }
        }
        mMapView.refresh();

        changeVisiblity();
    }

    /**
     * 初始化轨迹回放图层
     */
    private void initGraphicOverlay() {
        // Created only once. mHandle is already set, because init runs before this in onCreate.
        if (gisGraphicOverLay == null) {
            gisGraphicOverLay = new GisGraphicOverlay(mMapView);
            gisGraphicOverLay.setHandler(mHandle);
        }
    }

    /**
     * 初始化扩展ItemOverlay
     */
    private void initItemlizedOverlay() {
        // Created only once, with the annotation drawable and mHandle.
        if (gisItemizedOverLay == null) {
            gisItemizedOverLay = new GisOverLay(this, this.getResources().getDrawable(
                            R.drawable.gis_annotation), mMapView);
            gisItemizedOverLay.setHandler(mHandle);
        }
    }

    /**
     * Builds one item per entry of gisList and makes that list the current one. It then stops and
     * detaches any track overlay and re-adds the marker overlay before requesting the location.
     */
    private void drawItemOverlay(List<MGisCameraInfo> gisList) {
        if (gisList != null && gisList.size() > 0) {

            mGisCameraList = gisList;

            for (int i = 0; i < gisList.size(); i++) {
                GisOverlayItem itm = new GisOverlayItem(new GeoPoint(
                                (int) gisList.get(i).latitude, (int) gisList.get(i).lontitude),
                                "", "");
                itm.setItemInfo(gisList.get(i));
                gisItemizedOverLay.addItem(itm);
            }

            if (gisGraphicOverLay != null) {
                gisGraphicOverLay.stopPlayTrack();
                mMapView.getOverlays().remove(gisGraphicOverLay);
            }
            // Removing and then adding puts the overlay at the end of the overlay list instead of
            // adding it a second time.
            mMapView.getOverlays().remove(gisItemizedOverLay);
            mMapView.getOverlays().add(gisItemizedOverLay);

            requestLocation();
            mMapView.refresh();

        }
    }

    /**
     * common popup dialog press event. Function:onClickedPopup
     * 
     * @param index
     *            the tag of the button which is clicked
     * @see GisActivity
     */
    @Override
    public void onClickedPopup(int index) {
        // index comes from the popup's buttons. For the region pin, 0 opens advanced search and 2
        // runs a region search. For a camera, 0 opens live view and 2 opens the details screen.
        // Any other index does nothing. Both camera actions share the 200 ms isCanGo guard.
        MGisCameraInfo gisCamera = pop.getCameraInfo();
        if (gisCamera != null) {
            if (gisCamera.deviceName == null && gisCamera.cameraName == null
                            && gisCamera.cameraType == -1) {
                switch (index) {
                    case 0: // gisAdvanceSearch
                        responsePopClick(0);
                        break;
                    case 2: // 圈选img
                        responsePopClick(1);
                        break;
                    default:
                        break;
                }
            } else {
                switch (index) {
                    case 0: // go To Live.
                        // Live view needs a non-blank cameraID. Unlike the other screens, it is
                        // started from this activity rather than the parent, with SOURCE set to
                        // GIS_MAP.
                        if (gisCamera.cameraID != null
                                        && !gisCamera.cameraID.trim().equals("") && isCanGo) {
                            isCanGo = false;
                            new Thread() {
                                public void run() {
                                    try {
                                        Thread.sleep(200);
                                        isCanGo = true;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    super.run();
                                }
                            }.start();
                            Intent itn_Go_Live = new Intent(this, LiveActivity.class);
                            itn_Go_Live.putExtra("SOURCE", "GIS_MAP");
                            itn_Go_Live.putExtra("CAMERA_ID", gisCamera.cameraID);
                            this.startActivity(itn_Go_Live);
                        }
                        break;
                    case 2: // Go to Detail Infoemation
                        
                        Log.e("cameraTest", " if go detail:" + isCanGo);
                        if (isCanGo) {
                            isCanGo = false;
                            new Thread() {
                                public void run() {
                                    try {
                                        Thread.sleep(200);
                                        isCanGo = true;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    super.run();
                                }
                            }.start();

                            goToGisCameraDetail(pop.getCameraInfo());
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /***
     * 故此你摄像机详细信息界面 Function:goToGisCameraDetail
     * 
     * @param gisCamera
     * @see GisActivity
     */
    private void goToGisCameraDetail(MGisCameraInfo gisCamera) {
        // Sends cameraID and cameraType to the details screen through the parent, using
        // RESPONSE_TRACK as the request code. If that screen returns RESPONSE_TRACK as its result
        // code, handleActivityResult treats it as a track result.
        if (gisCamera != null) {
            Intent itn_Go_Detail = new Intent(this, GisCameraDetailsActivity.class);
            itn_Go_Detail.putExtra("SOURCE", "GIS_MAP");
            itn_Go_Detail.putExtra("CAMERA_ID", gisCamera.cameraID);
            itn_Go_Detail.putExtra("gis_point_type", gisCamera.cameraType);
            this.getParent().startActivityForResult(itn_Go_Detail, Constant.RESPONSE_TRACK);

        }
    }

    /**
     * Maps currState to the buttons. Clear is shown in every state except 0. The list button is
     * visible only in states 1 and 3, and only with a non-empty list. Location is hidden only in
     * state 2. For example, state 3 with five cameras shows clear, list and location.
     */
    private void changeVisiblity() {
        if (currState != 0) {
            btnClear.setVisibility(View.VISIBLE);
        } else {
            btnClear.setVisibility(View.GONE);
        }

        if (currState == 1 || currState == 3) {
            if (mGisCameraList != null && mGisCameraList.size() > 0) {
                btList.setVisibility(View.VISIBLE);
            } else {
                btList.setVisibility(View.INVISIBLE);
            }
        } else {
            btList.setVisibility(View.INVISIBLE);
        }

        if (currState == 2) {
            btLocation.setVisibility(View.GONE);
        } else {
            btLocation.setVisibility(View.VISIBLE);
        }
    }

    /** 拉动条打开时的动画效果 **/
    @Override
    public void onDrawerOpened() {
        // 当打开触角时，触角背景发生变化
        mSlidingDrawer.getHandle().setBackgroundResource(
                        R.drawable.gis_drawer_bar_btn_on_click);
    }

    /** 拉动条关闭时的动画效果 **/
    @Override
    public void onDrawerClosed() {
        // 当关闭触角时，触角背景发生变化
        mSlidingDrawer.getHandle().setBackgroundResource(
                        R.drawable.gis_drawer_bar_btn_up_on_click);
    }

    /** 提供给界面锁屏接口 当当前界面在其他tab中锁屏，当返回当前界面时，界面锁屏 **/
    public interface GisActivityCallBack {
        public void gisCallBack(boolean enable);
    }

    /**
     * Tab callback. It reapplies camera info from TabHostActivity only after the first load has
     * finished; before that, calls are ignored, because the first-load handler calls
     * getInfoFromMsg itself.
     */
    @Override
    public void callBack() {
    	CLog.e(TAG, "callBack() callBack() callBack()");
    	if(mIsLoadFinish){
            getInfoFromMsg();
    	}
    }

    /** GisActivity更新标点执行的线程 **/
    private class doUpdateMoveDeviceRunnable implements Runnable {
        /**
         * Each tick fetches points and posts a message, so the redraw happens in handleMessage. In
         * state 0 it fetches all cameras and asks for the full merge. In other states it refreshes
         * the current list through the controller and asks for the normal update. Track mode skips
         * both but still calls updataTime.
         */
        @Override
        public void run() {
            // The first tick clears IsStop; the code paths that start a new load set it back to
            // true.
            if (IsStop) {
                IsStop = false;

            }

            if (!CurrState_IsShowTrack) {
                Message msg = new Message();
                msg.what = Constant.SENDBROADCAST_TO_UPDATE_LOCATION; // 更新地图点的Msg
                if (currState == 0) {
                    msg.what = Constant.SENDMESSAGE_REFRESH_ALLGIS;
                    mGisCameraList = GisController.getAllGisCamera(GisActivity.this);
                } else {
                    mGisCameraList = GisController.updateGisListFromLocal(mGisCameraList,
                                    GisActivity.this);
                }
                mHandle.sendMessage(msg);
            }

            // updataTime is called on every tick, in track mode too.
            Timer_UpdateGis.updataTime();
        }
    }
}
