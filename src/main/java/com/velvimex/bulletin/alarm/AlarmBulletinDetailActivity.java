/*
 * Shows the detail of one alarm bulletin, whose id arrives in the launching intent's extras.
 * onCreate sets up the controller with the session and server address, binds the views, then
 * fetches the detail and its camera on a worker thread. Results come back through LocalHandler, so
 * the views are updated on the main thread. After a successful load the screen fills in the text,
 * turns the coordinates into a place name in an AsyncTask and downloads the alarm picture; tapping
 * the picture enlarges it into an overlay that disables the other controls until it is dismissed.
 * The action rows open live view, playback, camera details or the location view, and a fast
 * rightward swipe closes the screen.
 */
package com.velvimex.bulletin.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.ServInfo;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.bulletin.Bulletin;
import com.velvimex.bulletin.BulletinCtrl;
import com.velvimex.bulletin.BulletinManager;
import com.velvimex.control.CameraDetailsActivity;
import com.velvimex.control.PlaybackActivity;
import com.velvimex.control.TabHostActivity;
import com.velvimex.control.single.SingleLiveActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Constant;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.loaderimage.DownloadImage;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;
import com.velvimex.util.TimerUtil;

/**
 * Listens to its own views for both touches and clicks: touches drive swipe-to-close and picture
 * enlarging, while clicks drive the buttons, the reload link and the location link.
 */
public class AlarmBulletinDetailActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    /** log tag. */
    private static final String TAG = "AlarmBulletinDetailActivity";
    /** camera id. */
    public static final String CAMERAID = "camera_id";
    
    /** alarm msg saved key. */
    public static final String KEY_ALARM = "key_alarm";
    
    /** alarm msg creatime. */
    public static final String KEY_CREATTIME = "AlarmMagCreatTime";
    /**
     * Both thresholds are checked together in handleGesture: rawX travel to the right in pixels,
     * and absolute horizontal speed in pixels per second.
     */
    private static final int XDISTANCE_MIN = 100;// 手指向左或向右滑动时的最小距离
    private static final int XSPEED_MIN = 200;// 手指向左或向右滑动时的最小滑动速度
    /** msg:MSG_GET_ALARM_BLTN_DETAIL_SUCCESS. */
    protected static final int MSG_GET_ALARM_BLTN_DETAIL_SUCCESS = 1;
    /** msg:MSG_GET_ALARM_BLTN_DETAIL_FAIL. */
    protected static final int MSG_GET_ALARM_BLTN_DETAIL_FAIL = 2;
    /**
     * Posted when the enlarged picture is tapped; it shares LocalHandler's switch with the load
     * results and Constant.NO_NETWORK, so its value has to stay distinct from those case labels.
     */
    private static final int MSG_HIDE_BIG_IMAG = 3;

/**
 * The three action rows. Each row layout takes the click, and its icon and label are dimmed when
 * no camera is linked to the alarm.
 */
private RelativeLayout mRealPlayRyt = null;
    private RelativeLayout mPlaybackRyt = null;
    private RelativeLayout mCameraDetailRyt = null;
    private TextView mRealPlayTv = null;
    private ImageView mRealPlayIv = null;
    private TextView mPlaybackTv = null;
    private ImageView mPlaybackIv = null;
    private TextView mCameraDetailTv = null;
    private ImageView mCameraDetailIv = null;

    /**
     * Read from the "bulletinId" extra; it stays null when the intent has no extras and is then
     * passed as is to the lookup, fetch and check calls.
     */
    private String mBulletinId = null;
    /**
     * Written by the worker thread in getData and read on the main thread by the action rows and
     * the location link; it stays null until a load succeeds.
     */
    private CameraListItemData mCameraListItemData = null;
    private RelativeLayout mAreaRyt = null;
    private RelativeLayout mLocationAreaRyt = null;
    private TextView mLocationContentTv = null;
    private ImageView mBulletinImageIv = null;
    private ProgressBar mImageLoadingPb = null;
    
    /**
     * Holds the server address and session id set in init; used for the detail fetch, the camera
     * lookup and the server-side check.
     */
    private BulletinCtrl mBulletinCtrl = null;
    private Toast mToast = null;
    /**
     * Created empty in init and handed to the controller's fetch; title, content, time,
     * coordinates and picture path are read from it afterwards.
     */
    private AlarmBulletinDetail mAlarmBulletinDetail = null;
    private LocalHandler mLocalHandler = null;
    private TextView mReloadTv = null;
    private ProgressBar mLoadingPb = null;
    private TextView mLoadingtv = null;
    private ImageButton mBackBtn = null;
    private TextView mTitleTv = null;
    private TextView mContentTv = null;
    private TextView mContentTimeTv = null;
    private DownloadImage mDownloadImage = null;
    private ProgressBar mLocationContentpb = null;
    
    /**
     * Set only by the image callback. It decides whether a tap on the small picture enlarges it or
     * retries the download, and how the back key behaves.
     */
    private boolean isLoadImageSuc = false;
    
    private ImageView mBigImageIv = null;
    private RelativeLayout mBigImageRyt = null;
    /**
     * Written by LocationDecoderTask off the main thread and read in its onPostExecute.
     */
    private String mLocation = "";
    private ImageView mNewBulletinIv = null;
    /**
     * Locally held bulletin found by id; only its isChecked flag is used, to decide whether the
     * new-bulletin badge shows.
     */
    private Bulletin mBulletin = null;
    
    // 按下时的横坐标
    private float xDown = 0;
    // 移动时的横坐标
    private float xMove = 0;
    private VelocityTracker mVelocityTracker = null;// 跟踪速度
    /**
     * Set just before a swipe closes the screen, and reset on every ACTION_DOWN and ACTION_UP.
     */
    private boolean bXMove = false;
    
    private RelativeLayout mItemBulletinRyt = null;
    
    /**
     * Server info used only by getLoadUrl for the picture server's address and port; it stays null
     * if the application holds no service info.
     */
    private ServInfo mServInfo = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init creates the controller, handler and mBulletin; findViews needs
        // mBulletin for the badge; getData needs the views for its loading state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_bullentin_detail);
        init();
        findViews();
        getData();
    }
    
    @Override 
    protected void onDestroy() {
        super.onDestroy();
        // mDownloadImage is set unconditionally in init, so this call cannot meet null once
        // onCreate has run.
        mDownloadImage.clearImageCache();
    }
    
    @Override 
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads server and session data from the application object. If either part is missing, the
     * matching setup is skipped, leaving mServInfo null or the controller without an address and
     * session.
     */
    private void init() {
    	mBulletinCtrl = new BulletinCtrl();
        GlobalApplication appObj = (GlobalApplication) getApplication();
        if (null != appObj) {
            ServiceInfo serInfo = appObj.getServiceInfo();
            if (null != serInfo) {
                mServInfo = serInfo.getServiceInfo();
            }
            UserInformation userInfoObj = appObj.getUserInformation();
            if (null != userInfoObj) {
            	mBulletinCtrl.setServAddr(userInfoObj.getServerAddress());
            	mBulletinCtrl.setSessionID(userInfoObj.getSessionId());
            }
        }
        mDownloadImage = new DownloadImage(this);
    	mLocalHandler = new LocalHandler();
    	mAlarmBulletinDetail = new AlarmBulletinDetail();
        // The bulletin id comes only from the extras; findViews treats a null lookup result as an
        // unread bulletin.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mBulletinId = bundle.getString("bulletinId");
            mBulletin = BulletinManager.getInstance().getBulletinById(mBulletinId);
        }
        
    }

    /**
     * Binds every view and routes its events. The container, the detail area and the small picture
     * get the touch listener for swipes; the buttons, the reload and location links and the big
     * picture get the click listener.
     */
    private void findViews() {
    	mItemBulletinRyt = (RelativeLayout) findViewById(R.id.item_bulletin_ryt);
    	mItemBulletinRyt.setOnTouchListener(this);
    	
    	mAreaRyt = (RelativeLayout) findViewById(R.id.area_ryt);
    	mAreaRyt.setOnTouchListener(this);
    	
    	mBigImageRyt = (RelativeLayout) findViewById(R.id.big_image_ryt);
    	mBigImageIv = (ImageView) findViewById(R.id.big_image_iv);
    	// 设置大图片显示的大小
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	// The enlarged picture keeps a 4:3 shape: on a display 1080 pixels wide its height becomes
    	// 810.
    	int width = wm.getDefaultDisplay().getWidth();
    	int height = (int) (width * 0.75);
    	ViewGroup.LayoutParams params = mBigImageIv.getLayoutParams();
    	params.height = height;
    	mBigImageIv.setLayoutParams(params);
    	mBigImageIv.setOnClickListener(this);
    	
        mTitleTv = (TextView) findViewById(R.id.bulletin_title_tv);
        mContentTv = (TextView) findViewById(R.id.bulletin_content_tv);
        mContentTimeTv = (TextView) findViewById(R.id.time_content_tv);
        mLocationAreaRyt = (RelativeLayout) findViewById(R.id.location_text_ryt);
        mLocationContentpb = (ProgressBar) findViewById(R.id.location_content_pb);
        mLocationContentTv = (TextView) findViewById(R.id.location_content_tv);
        // 添加下划线
        mLocationContentTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLocationContentTv.setOnClickListener(this);
        
        mBulletinImageIv = (ImageView) findViewById(R.id.bullentin_image_iv);
        // This view has both listeners, but onTouch returns true, so its taps are handled on
        // ACTION_UP in handleGesture rather than through onClick.
        mBulletinImageIv.setOnTouchListener(this);
        mBulletinImageIv.setOnClickListener(this);
        mImageLoadingPb = (ProgressBar) findViewById(R.id.load_image_pb);
        
        mRealPlayRyt = (RelativeLayout) findViewById(R.id.real_play_ryt);
        mRealPlayRyt.setOnClickListener(this);
        
        mRealPlayIv = (ImageView) findViewById(R.id.real_play_iv);
        mRealPlayTv = (TextView) findViewById(R.id.real_play_tv);
        
        mPlaybackRyt = (RelativeLayout) findViewById(R.id.play_back_ryt);
        mPlaybackRyt.setOnClickListener(this);
        
        mPlaybackIv = (ImageView) findViewById(R.id.play_back_iv);
        mPlaybackTv = (TextView) findViewById(R.id.play_back_tv);
        
        mCameraDetailRyt = (RelativeLayout) findViewById(R.id.camera_detail_ryt);
        mCameraDetailRyt.setOnClickListener(this);
        
        mCameraDetailIv = (ImageView) findViewById(R.id.camera_detail_iv);
        mCameraDetailTv = (TextView) findViewById(R.id.camera_detail_tv);
        
        mReloadTv = (TextView) findViewById(R.id.reload_tv);
        mReloadTv.setOnClickListener(this);
        
        mLoadingPb = (ProgressBar) findViewById(R.id.loading_pb);
        mLoadingtv = (TextView) findViewById(R.id.loading_tv);
        mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        
        mNewBulletinIv = (ImageView) findViewById(R.id.new_bulletin_iv);
        // The badge is hidden only when the local bulletin exists and is already checked; an
        // unknown bulletin shows it.
        if (null != mBulletin) {
        	if (mBulletin.isChecked) {
        		mNewBulletinIv.setVisibility(View.GONE);
            } else {
            	mNewBulletinIv.setVisibility(View.VISIBLE);
            }
        } else {
        	mNewBulletinIv.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Entry point for the first load and for the reload link. Without network it goes straight to
     * the reload state. Otherwise it shows the spinner and runs the fetch on a plain thread, which
     * reports back only through sendMessage so that views are touched on the main thread.
     */
    private void getData() {
    	if (!SystemUtils.detectorNetwork(this)) {
    		hideAlarmBulletinDetailUI();
    	    showToast(R.string.network_exception);
    	} else {
    		showLoadingUI();
    		new Thread() {
                @Override
                public void run() {
                    if (null == mBulletinCtrl) {
                        CLog.e(TAG, "getData,mBulletinCtrl is null param error.");
                        return;
                    }
                    // On failure the controller's error code travels in arg1, so the failure toast
                    // can show it.
                    boolean bRet = mBulletinCtrl.getAlarmBulletinDetail(mBulletinId, mAlarmBulletinDetail);
                    if (bRet == false) {
                        sendMessage(MSG_GET_ALARM_BLTN_DETAIL_FAIL, mBulletinCtrl.getErroeCode());
                    } else {
                        if (null == mAlarmBulletinDetail) {
                            CLog.e(TAG, "getData,mAlarmBulletinDetail is null param error.");
                            return;
                        }
                        // Looked up with the camera id from the detail;
                        // handleAlarmBulletinDetailSuccess greys out the action rows when this is
                        // null or has an empty id.
                        mCameraListItemData = mBulletinCtrl.getCameraDetailInfo(mAlarmBulletinDetail.cameraID);
                        
                        // 更新本地返回值
                        BulletinManager.getInstance().checkBulletinById(mBulletinId);
                        // The server is told, and the unread count lowered by one through the
                        // broadcast, only when the detail says the bulletin was still unchecked,
                        // so reopening a read bulletin sends neither.
                        if (!mAlarmBulletinDetail.isChecked) {
                            // 更新服务器返回值
                            mBulletinCtrl.checkBullentById(mBulletinId);
                            Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
                            intent.putExtra("notification_new_bltn_num", -1);
                            sendBroadcast(intent);
                        }
                        // Posted last, after the camera data and the checks, so the UI reads
                        // finished fields.
                        sendMessage(MSG_GET_ALARM_BLTN_DETAIL_SUCCESS, 0);
                    }
                }
            }.start();
    	} 
    }
    
   /**
    * Obtains one tracker per gesture and feeds it every event; recycleVelocityTracker on ACTION_UP
    * releases it, so the next touch starts with a fresh tracker.
    */
   private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
               mVelocityTracker = VelocityTracker.obtain();// 获取VeloctiyTracker的实例
        }
        mVelocityTracker.addMovement(event);
    }
    
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();// 回收VelocityTracker对象
            mVelocityTracker = null;
        }
    }
    
    /**
     * computeCurrentVelocity(1000) yields pixels per second. The absolute value is returned, so
     * direction comes only from distanceX, and 0 is returned when no tracker exists.
     */
    private int getScrollVelocity() {
        int velocity = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);// 计算当前的速度
            velocity = (int)mVelocityTracker.getXVelocity();
            velocity = Math.abs(velocity);
        }
        return velocity;
    }

    /**
     * Returns true for every view, consuming the whole gesture so that ACTION_MOVE and ACTION_UP
     * keep arriving at this listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	switch (view.getId()) {
            case R.id.item_bulletin_ryt:
            case R.id.area_ryt:
                handleGesture(view, event);
                break;
            case R.id.bullentin_image_iv:
                handleGesture(view, event);
                break;
            default:
                break;
        }
        return true;
    }
    
    /**
     * Example: down at rawX 50, then a move to 200 at 500 px/s gives distanceX 150 > 100 and speed
     * 500 > 200, so the screen closes. A leftward move gives a negative distance and never closes
     * it, whatever its speed.
     */
    private void handleGesture(View view, MotionEvent event) {
    	createVelocityTracker(event);// 监听速度
		int xSpeed;
        int distanceX;
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            bXMove = false;
	            // 获得当前的横坐标
	            xDown = event.getRawX();
	            CLog.d(AlarmBulletinDetailActivity.TAG,"ACTION_DOWN xDown:" + xDown);
	            break;
	        case MotionEvent.ACTION_UP:
	            // Only the small picture reacts to a finger lift; the call runs before bXMove is
	            // reset, so it still sees the state of this gesture.
	            if (view.getId() == R.id.bullentin_image_iv) {
	            	handleTouchUpImageIv();
	            }
	            bXMove = false;
	            CLog.d(AlarmBulletinDetailActivity.TAG,"ACTION_UP");
	            recycleVelocityTracker();
	            break;
	        // 横坐标移动
	        case MotionEvent.ACTION_MOVE:
	            xMove = event.getRawX();
	            CLog.d(AlarmBulletinDetailActivity.TAG,"ACTION_MOVE xMove:" + xMove);
	            // 当前的距离 = 移动点的横坐标 - 按下点的横坐标
	            distanceX = (int) (xMove - xDown);
	            CLog.d(AlarmBulletinDetailActivity.TAG,"ACTION_MOVE distanceX:" + distanceX);
	            // 获取水平移动速度
	            xSpeed = getScrollVelocity();
	            CLog.d(AlarmBulletinDetailActivity.TAG,"ACTION_MOVE xSpeed:" + xSpeed);
	            if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {
	            	bXMove = true;// 右滑
	            	finish();
                    overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	            }
	            break;
	        default:
	            break;
        }
    }
    
    /**
     * Tap on the small picture. Once an image has loaded, it opens the full-size overlay and
     * disables the back button, the action rows and the location link. Before that, each tap
     * retries the download, as long as a picture path exists.
     */
    private void handleTouchUpImageIv() {
    	if (isLoadImageSuc) {
    		if (mBigImageRyt.getVisibility() == View.GONE) {
            	if (!bXMove) {
            		mBigImageRyt.setVisibility(View.VISIBLE);
                	// 设置其它功能失效
                	mBackBtn.setEnabled(false);
                	mRealPlayRyt.setEnabled(false);
                	mPlaybackRyt.setEnabled(false);
                	mCameraDetailRyt.setEnabled(false);
                	mLocationContentTv.setEnabled(false);
            	}
        	}
    	} else {
    	    if (null == mAlarmBulletinDetail) {
                return;
            }
    	    
    	    if ((mAlarmBulletinDetail.pictureUrl == null) || (mAlarmBulletinDetail.pictureUrl.equals(""))) {
    	        return;
    	    }
    	    
    	    if (null == mDownloadImage) {
                return;
            }
    	    
    	    mImageLoadingPb.setVisibility(View.VISIBLE);
            // A disabled view no longer gets touch-listener calls, so further taps cannot start a
            // second download until the callback enables the view again.
            mBulletinImageIv.setEnabled(false);
            mDownloadImage.loadImage(getLoadUrl(mAlarmBulletinDetail.pictureUrl), mBulletinImageIv, mImageCallback);
    	}
    }
    
   /** 
    * ImageCallback 图片回调显示
    */
    private DownloadImage.ImageCallback mImageCallback = new DownloadImage.ImageCallback() {
        @Override
        public void imageLoaded(ImageView imgView, Bitmap imageBitmap) {
        	mImageLoadingPb.setVisibility(View.GONE);
        	mBulletinImageIv.setEnabled(true);
        	if (imageBitmap != null) {
        		mBigImageIv.setImageBitmap(imageBitmap);
        		if (null != imgView) {
        			imgView.setImageBitmap(imageBitmap);
        			imgView.setVisibility(View.VISIBLE);
        		}
        		isLoadImageSuc = true;
            } else {
            	isLoadImageSuc = false;
            	// 加载图片失败后
                if (null != imgView) {
                    imgView.setBackgroundResource(R.drawable.info_loading_image_fail_bg);
                }
            }
        }
    };
    
    /**
     * Closes the overlay and enables again the controls that handleTouchUpImageIv disabled; it
     * does nothing unless an image loaded and the overlay is showing.
     */
    private void handleTouchDownBigImageIv() {
    	if (isLoadImageSuc) {
            if (mBigImageRyt.getVisibility() == View.VISIBLE) {
            	mBigImageRyt.setVisibility(View.GONE);
                // 设置其它功能不失效
                mBackBtn.setEnabled(true);
                mRealPlayRyt.setEnabled(true);
                mPlaybackRyt.setEnabled(true);
                mCameraDetailRyt.setEnabled(true);
                mLocationContentTv.setEnabled(true);
            }
    	}
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                handleClickBackBtn();
                break;
            case R.id.reload_tv:
                getData();
                break;
            case R.id.location_content_tv:
                handleClickLocationTv();
                break;
            case R.id.real_play_ryt:
                handleClickRealplayRyt();
                break;
            case R.id.play_back_ryt:
                handleClickPlaybackRyt();
                break;
            case R.id.camera_detail_ryt:
                handleClickCameraDetailRyt();
                break;
            case R.id.big_image_iv:
            	// Goes through the handler instead of a direct call, so the overlay closes on a
            	// later pass of the main message queue.
            	sendMessage(MSG_HIDE_BIG_IMAG, 0);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Reports RESULT_OK to the caller and slides out to the right, the same exit used by a swipe
     * and by the back key.
     */
    private void handleClickBackBtn() {
        setResult(RESULT_OK);
    	finish();
    	overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }
    
   /** 
    * 触发实时播放功能.
    */
    private void handleClickRealplayRyt() {
    	if (!SystemUtils.isNetworkAvailable(this)) {
            // NO_NETWORK is posted rather than shown directly; LocalHandler shows it with error
            // code 0, which adds no suffix.
            sendMessage(Constant.NO_NETWORK, 0);
            return;
        }
    	
    	// Live view needs loaded camera data whose capability list contains 1; otherwise a
    	// no-permission toast is shown and nothing opens.
    	if ((null == mCameraListItemData) || (null == mCameraListItemData.userCapability) 
    			|| !(mCameraListItemData.userCapability.contains(1))) {
    	    showToast(R.string.alarm_bulletin_no_limit_real_play);
            return;
        }
    	
    	Intent intent = new Intent(this, SingleLiveActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("camera_data_info", mCameraListItemData);
    	intent.putExtras(bundle);
    	startActivity(intent);
    	overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
    }
    
   /** 
    * 触发回放功能.
    */
    private void handleClickPlaybackRyt() {
        if (!SystemUtils.isNetworkAvailable(this)) {
            sendMessage(Constant.NO_NETWORK, 0);
            return;
        }
        
        // Same check as for live view, but the list must contain 2.
        if ((null == mCameraListItemData) || (null == mCameraListItemData.userCapability) 
                || !(mCameraListItemData.userCapability.contains(2))) {
            showToast(R.string.alarm_bulletin_no_limit_play_back);
            return;
        }
        
        Intent intent = new Intent(this, PlaybackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera_data_info", mCameraListItemData);
        // mAlarmBulletinDetail is created in init and never replaced, so reading createTime here
        // cannot hit null.
        bundle.putLong(KEY_CREATTIME, mAlarmBulletinDetail.createTime);
        bundle.putBoolean(KEY_ALARM, true);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
    }
    
   /** 
    * 触发摄像机详情功能.
    */
    private void handleClickCameraDetailRyt() {
    	// Unlike the other two actions, no capability is checked before the camera details open.
    	if (!SystemUtils.isNetworkAvailable(this)) {
            sendMessage(Constant.NO_NETWORK, 0);
            return;
        }
    	
    	Intent intent = new Intent(this,CameraDetailsActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("camera_data_info", mCameraListItemData);
    	intent.putExtras(bundle);
    	startActivity(intent);
    	overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
    }
    
   /** 
    * 触发显示位置信息.
    */
    private void handleClickLocationTv() {
    	// If no camera data has loaded, convertCameraInfo leaves this object with its default
    	// fields, and it is still handed on.
    	MGisCameraInfo gisCameraInfo = new MGisCameraInfo();
    	convertCameraInfo(gisCameraInfo, mCameraListItemData);
    	// The camera info reaches TabHostActivity through a static setter before the broadcast is
    	// sent and this screen finishes.
    	TabHostActivity.setCameraInfo(gisCameraInfo);
    	
    	Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
        intent.putExtra("notification_location_gis", true);
        sendBroadcast(intent);
        finish();
    }
    
    //当从报警消息点击地址链接转到gis时，用于显示摄像机信息.
    private void convertCameraInfo(MGisCameraInfo gisCameraInfo, CameraListItemData cameraListItemData) {
        // Returns at once when either argument is null, so the caller passes on an object with
        // default fields.
        if ((null == gisCameraInfo) || (null == cameraListItemData)) {
            return;
        }
        
        gisCameraInfo.cameraID = cameraListItemData.id;
        gisCameraInfo.cameraName = cameraListItemData.name;
        gisCameraInfo.deviceID = cameraListItemData.deviceID;
        // Coordinates come from the alarm detail, not from the camera data, and are narrowed to
        // float.
        gisCameraInfo.latitude = (float)mAlarmBulletinDetail.latitude;
        gisCameraInfo.lontitude = (float)mAlarmBulletinDetail.longitude;
        gisCameraInfo.cameraType = cameraListItemData.cameraType;
        gisCameraInfo.isOnline = cameraListItemData.isOnLine;
        // When the capability list is null, both flags keep whatever value the new object started
        // with.
        if (cameraListItemData.userCapability != null) {
            if (cameraListItemData.userCapability.contains(1)) {
                gisCameraInfo.isCanLive = true;
            } else {
                gisCameraInfo.isCanLive = false;
            }
            if (cameraListItemData.userCapability.contains(2)) {
                gisCameraInfo.isCanPlayback = true;
            } else {
                gisCameraInfo.isCanPlayback = false;
            }
        }
    }

    /**
     * The back key first closes the enlarged picture if it is showing; otherwise it finishes with
     * RESULT_OK like the back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLoadImageSuc) {
            	if (mBigImageRyt.getVisibility() == View.VISIBLE) {
            		// 让各个控件正常可用
            		handleTouchDownBigImageIv();
                } else {
                	setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                }
            } else {
            	setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            }
            
        }
        return false;
    }
    
    /**
     * Reuses a single Toast, so rapid messages replace each other instead of queueing; empty text
     * is not shown.
     */
    private void showToast(int id) {
        String txt = getString(id);
        if (txt != null && !txt.equalsIgnoreCase("")) {
            if (mToast == null) {
                mToast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(txt);
            }
            mToast.show();
        }
    }
    
    /**
     * Appends the error code in parentheses unless it is 0 or 200: code 17 turns the text into
     * "text(17)".
     */
    private void showToast(int id, int errorCode) {
        String txt = getString(id);
        if (errorCode != 0 && errorCode != 200) {
            txt = txt + "(" + errorCode + ")";
        }
        if (txt != null && !txt.equalsIgnoreCase("")) {
            if (mToast == null) {
                mToast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(txt);
            }
            mToast.show();
        }
    }

    /**
     * Called from the worker thread as well as the main thread; the handler was created on the
     * main thread in init, so handleMessage runs there.
     */
    private void sendMessage(int what, int param1) {
        if (mLocalHandler == null) {
            mLocalHandler = new LocalHandler();
        }
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = param1;
        mLocalHandler.sendMessage(msg);
    }

    /**
     * Turns message codes into UI updates; arg1 carries the error code only for the failure
     * message.
     */
    public class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_ALARM_BLTN_DETAIL_SUCCESS:
                	handleAlarmBulletinDetailSuccess();
                    break;
                case MSG_GET_ALARM_BLTN_DETAIL_FAIL:
                	handleGetAlarmBulletinDetailFail(msg.arg1);
                    break;
                case MSG_HIDE_BIG_IMAG:
                	handleTouchDownBigImageIv();
                    break;
                case Constant.NO_NETWORK:
                    showToast(R.string.network_is_unavailable, 0);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Shows the detail area, fills in the text and starts the two background loads; the formatted
     * time is prefixed with the time_happans_header string.
     */
    private void handleAlarmBulletinDetailSuccess() {
    	showAlarmBulletinDetailUI();
    	if (null == mAlarmBulletinDetail) {
            return;
        }
    	mTitleTv.setText(mAlarmBulletinDetail.title);
    	mContentTv.setText(mAlarmBulletinDetail.content);
    	String time = TimerUtil.getTime_nnnnyydd(mAlarmBulletinDetail.createTime);
    	time = getString(R.string.time_happans_header) + time;
    	mContentTimeTv.setText(time);
    	// The location row is hidden when both coordinates are 0 or either one is negative: 30.5
    	// and -97 hide it, while 30.5 and 97 start the geocoding.
    	if (((mAlarmBulletinDetail.latitude == 0) && (mAlarmBulletinDetail.longitude == 0))
    	        || (mAlarmBulletinDetail.latitude < 0) || (mAlarmBulletinDetail.longitude < 0)) {
    		mLocationAreaRyt.setVisibility(View.GONE);
    	} else {
    		mLocationAreaRyt.setVisibility(View.VISIBLE);
    		mLocationContentpb.setVisibility(View.VISIBLE);
    		mLocationContentTv.setVisibility(View.GONE);
    		new LocationDecoderTask().execute();
    	}
    	CLog.d(AlarmBulletinDetailActivity.TAG, "pictureUrl:" + mAlarmBulletinDetail.pictureUrl);
    	// The first download starts here on its own; later retries come only from taps on the
    	// picture.
    	if ((mAlarmBulletinDetail.pictureUrl != null) && !(mAlarmBulletinDetail.pictureUrl.equals(""))
    	        && (null != mDownloadImage)) {
	        mImageLoadingPb.setVisibility(View.VISIBLE);
            mBulletinImageIv.setEnabled(false);
            mDownloadImage.loadImage(getLoadUrl(mAlarmBulletinDetail.pictureUrl), mBulletinImageIv, mImageCallback);
	    }
    	
    	// With no camera, or an empty camera id, all three action rows are greyed out: alpha 125
    	// of 255 on the icons, gray label text, and the rows disabled.
    	if ((null == mCameraListItemData) || (mCameraListItemData.id == null) || mCameraListItemData.id.equals("")) {
    	    mRealPlayIv.setAlpha(125);
            mRealPlayTv.setTextColor(getResources().getColor(R.color.gray_text));
            mRealPlayRyt.setEnabled(false);
            
            mPlaybackIv.setAlpha(125);
            mPlaybackTv.setTextColor(getResources().getColor(R.color.gray_text));
            mPlaybackRyt.setEnabled(false);
            
            mCameraDetailIv.setAlpha(125);
            mCameraDetailTv.setTextColor(getResources().getColor(R.color.gray_text));
            mCameraDetailRyt.setEnabled(false);
    	}
    }
    
    private String getLoadUrl(String pictureUrl) {
        String newPictureUrl = null;
        if ((pictureUrl == null) || (pictureUrl.length() < 6)) {
            return null;
        } else {
            int headlen = 6;
            int start = pictureUrl.indexOf("/", headlen);
            if (start == -1) {
                return null;
            }
            
            newPictureUrl = pictureUrl.substring(start + 1);
            CLog.d(TAG, "getLoadUrl() hanlde after pictureUrl:" + newPictureUrl);
        }
        
        // Without file server info no address can be built; the null result is passed straight on
        // to loadImage.
        if ((mServInfo == null) || (mServInfo.getMagServer() == null)) {
            return null;
        }
        // http://ip:port/mag/download?ftpPath=
        String loadUrl = "http://";
        loadUrl += mServInfo.getMagServer().getMagFileSerAddr();
        loadUrl += ":" + mServInfo.getMagServer().getMagFileSerPort();
        loadUrl += "/mag/download?ftpPath=";
        loadUrl += newPictureUrl;
        return loadUrl;
    }
    
    /**
     * Leaves only the reload link visible, and the toast carries the controller's error code.
     */
    private void handleGetAlarmBulletinDetailFail(int arg1) {
    	hideAlarmBulletinDetailUI();
    	showToast(R.string.alarm_bulletin_list_load_fail_toast, arg1);
    }
    
    /**
     * Success state: the detail area is visible and the spinner, loading text and reload link are
     * hidden.
     */
    private void showAlarmBulletinDetailUI() {
    	mAreaRyt.setVisibility(View.VISIBLE);
    	mLoadingPb.setVisibility(View.GONE);
    	mLoadingtv.setVisibility(View.GONE);
    	mReloadTv.setVisibility(View.GONE);
    }
    
    /**
     * Failure or no-network state: only the reload link is visible, so the user can call getData
     * again.
     */
    private void hideAlarmBulletinDetailUI() {
    	mReloadTv.setVisibility(View.VISIBLE);
    	mAreaRyt.setVisibility(View.GONE);
    	mLoadingPb.setVisibility(View.GONE);
    	mLoadingtv.setVisibility(View.GONE);
    }
    
    /**
     * Loading state: spinner and text are visible while the detail area and the reload link are
     * hidden.
     */
    private void showLoadingUI() {
    	if ((null == mLoadingPb) || (null == mLoadingtv) 
    			|| (null == mAreaRyt || null == mReloadTv)) {
    		CLog.e(TAG, "showLoadingUI,param error");
    		return;
    	}
    	mLoadingPb.setVisibility(View.VISIBLE);
    	mLoadingtv.setVisibility(View.VISIBLE);
    	mAreaRyt.setVisibility(View.GONE);
    	mReloadTv.setVisibility(View.GONE);
    }
    
    /**
     * Geocodes the alarm coordinates into mLocation off the main thread, then on the main thread
     * swaps the location spinner for the text, falling back to get_location_fail for an empty
     * result. The String[] result is always null and is not used.
     */
    private class LocationDecoderTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
        	mLocation = SystemUtils.geocodeFromLocation(AlarmBulletinDetailActivity.this, 
        	        mAlarmBulletinDetail.latitude, mAlarmBulletinDetail.longitude);
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
        	mLocationAreaRyt.setVisibility(View.VISIBLE);
        	mLocationContentpb.setVisibility(View.GONE);
        	mLocationContentTv.setVisibility(View.VISIBLE);
        	if (mLocation.equals("")) {
        		mLocationContentTv.setText(R.string.get_location_fail);
        	} else {
        		mLocationContentTv.setText(mLocation);
        	}
            super.onPostExecute(result);
        }
    }

}
