package com.velvimex.control.single;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.MultiTouch;
import com.velvimex.control.SimpleGesture;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Gesture;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LocalInformation;
import com.velvimex.data.MsgType;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.dialog.PTZDialog;
import com.velvimex.dialog.PresetPointDialog;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.talk.TalkControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;
import com.velvimex.util.Timer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class SingleLiveActivity extends BaseActivity implements
		SingleLiveView.OnViewChangeListener, SingleLiveView.LongClickListener, View.OnClickListener,
		SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,SingleLiveView.LiveCoverButtonClickListener,
		PlayerSurfaceView.surfaceStateChange,new_LiveView.doubleClickListener,Handler.Callback,CustomerView.Zoom3DListener {

	// 隐藏指定窗口的预览缩略图
	private class DisplayPreViewImage implements Runnable {
		/**
		 * The window index this task hides. init creates one task for each of windows 0 to 3.
		 */
		private int index;

		public DisplayPreViewImage(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		private void setViewInvisible(View view) {
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void run() {
			// Before the thumbnail list exists this does nothing. Once it exists, index must be
			// within its size.
			if (mPreviewImageRytList != null) {
				RelativeLayout thumbnailLayout = mPreviewImageRytList.get(index);
				setViewInvisible(thumbnailLayout);
			}
		}
	}

	private final String TAG = "SingleLiveActivity";
	private final String LIVE_PLAYER_INDEX = "PlayerIndex";
	private final int INIT_LIVE = 0;
	private final int QUIT_LIVE = 1;

	private int mSurfaceIndex = 0;
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;

	private ProgressDialog progressdialog;
	private AlertDialog alertDg;
	private HandlerThread handlerTH;
	private boolean mPTZMark = false; // ### 云台控制标记.
	private boolean m3DZoom = false; // 3D缩放聚焦
	// ### 音频开启的窗口索引(-1 表示音频未开启).
	private int mScreenIndexOnAudio = -1;
	private boolean mIsMainMenuOn = false;
	// ### 是否动画运行结束标志.
	private boolean mIsAnimationEnd = false;
	// ### 是否显示关闭直播确认对话框.
	private boolean mIsShowQuitLiveDialog = false;
	// ### 方向是否为水平方向: FALSE: 纵向;TRUE : 横向.
	private boolean mScreenOrientation = false;

	private boolean isShowToast = false;

	// ### 判断是否退出直播;只供外部退出直播判断状态使用,不代表实际退出状态,TRUE 表示正在退出,
	// ### FALSE 表示未退出.
	private boolean mIsQuitLive = false;

	private boolean isPause = false; // 标示当前界面是否处于暂停状态

	/**
	 * Window whose audio is left running through onStop. -1 means none. onResume restarts audio on
	 * it and then resets it to -1.
	 */
	private int UNStopIndex = -1;
	// ### 录像标记列表(不录像设置为FALSE, 录像设置为TRUE).
	private List<Boolean> mRecordMarks = null;
	// ### 云台标记.
	private boolean mAutoMarks = false;
	private boolean mFocalMarks = false;
	private boolean mFocuseMarks = false;
	private boolean mCaptureMarks = false;
	private boolean mPresetPointMarks = false;

	// ### 云台功能按钮.
	private SwitchButton swt3DZoom;
	private SwitchButton swtAuto;
	private SwitchButton swtCapture;
	private SwitchButton swtFocalLength;
	private SwitchButton swtFocuse;
	private SwitchButton swtPresePoint;
	// ### 全屏状态下云台功能按钮.
	private SwitchButton fullscreen_swt3DZoom;
	private SwitchButton fullscreen_swtAuto;
	private SwitchButton fullscreen_swtCapture;
	private SwitchButton fullscreen_swtFocalLength;
	private SwitchButton fullscreen_swtFocuse;
	private SwitchButton fullscreen_swtPresePoint;

	// ### 全屏状态下控制直播区间布局显示标志 .
	private List<Boolean> mFullscreenControlBarMarks = null;
	/** ### 存放实时的云台控制标志 */
	private List<Boolean> mCurrentPTZControlMarks = null;

	private List<Integer> mLiveViewTimes = null;

	private SingleLiveView mLiveView = null;

	//悬浮退出层
	private RelativeLayout mLiveRemoveBar = null;
	private View LiveRemoveBar;
	private View layPop;
	private View totalView;
	private List<View> liveItemFrameList;

	//动画效果
	private Animation mAlphaInAnimation = null;

	// ### 手势识别器.
	private GestureDetector mGestureDetector = null;
	private MultiTouch mMultiTouch = null;

	//竖屏布局
	private View mPortraitLayout = null;

	// ### 底部导航条.
	private RelativeLayout mControlBar = null;

	// ### 直播信息标题显示文本.
	private TextView mLiveTitleTxt = null;

	// ### 录像按钮.
	private SwitchButton mRecordBtn = null;

	// ### 音频按钮.
	private SwitchButton mAudioBtn = null;
	// ### 云台控制按钮;控制开启&云台的横纵向.
	private SwitchButton mPTZBtn = null;
	// ### 切换画面按钮.
	private SwitchButton mSwitchFrameBtn = null;
	// ### 退出播放界面按钮
	private SwitchButton mExitBtnButton = null;


	//顶部bar
	private RelativeLayout mLiveTileBar = null;

	// ### 直播区间全屏显示切换功能菜单栏.
	private LinearLayout mFullScreenControlBar = null;
	// ### 全屏状态下录像按钮.
	private SwitchButton mFullScreenRecordBtn = null;
	// ### 全屏状态下云台控制按钮.
	private SwitchButton mFullScreenPTZBtn = null;
	// ### 全屏状态下音频按钮.
	private SwitchButton mFullScreenAudioBtn = null;

	// ### 小窗口视图的 ViewGroup.
	private ViewGroup mSmallLiveViewParentLayout = null;

	private Handler mMessageHandler = null;
	private Toast mMessagePrompt = null;

	private Timer mCheckStreamTimer = null;
	private Timer mCheckMemoryTimer;

	// ### 渐失动画效果
	private Animation mFadeOutAnimation = null;
	// ### 渐显动画效果
	private Animation mFadeInAnimation = null;

	// ### 播放视图.
	private List<SurfaceView> mPlayerViews = null;
	// ### 播放加载进度条.
	private List<ProgressBar> mProcessbars = null;

	// ### 选中画面边框 ###
    private List<View> mPlayerViewBgs = null;
	// ### 选中小窗口画面边框.
    private List<View> mPlayerViewParentBgs = null;
	// ### 始终显示录像图标提示 ###
	private List<View> mRecordStateBars = null;
	// ### 显示颜色提示摄像机名称 ###
	private List<ViewGroup> mCameraNameBars = null;
	// ### 全屏状态录像状态标志
	private List<View> mFullScreenRecordStateBars = null;
	// ### 全屏状态显示LED录像图标 ###
    private List<View> mRecorderStateLayList = null;
	// ### 全屏状态显示名称 ###
    private List<View> mFullScreenCameraNameTxts = null;

	//播放器引擎
	private List<SingleLiveControl> mRealPlayList = null;

    private SparseBooleanArray mIsRemoveViewMark = null;

	//悬浮退出层
	private PopupWindow popRemove;
	private ImageView LiveRemoveMarkImg;


	//存放当前直播窗口状态信息
	private  SparseBooleanArray mIsAutoMarkList = null;

	private List<Timer> mRecordTimers = null;

	private List<CameraListItemData> mCameraInfoList = null;
	private List<RelativeLayout> mLiveViewCoverLayouts = null;

	private List<ImageView> refreshImages = null;

	private List<RelativeLayout> mGestureLayList = null;
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams = null;

	// ### AnimationDrawable.
	private AnimationDrawable mCurrentAnimationDrawable = null;

	// ### ImageView.
	private ImageView mCurrentImageView = null;

	private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList = null;
	private List<Map<Gesture, ImageView>> mPTZViewsList = null;

	private ActivityManager mActivityManager = null;
	// ### 当前分配内存大小
	private long mCurrentMemmory = 0;

	private final int CHANGE_LIVE_FRAME = -999999;

	//切换码流区域
	private View mStramSwitchControlBar;

	// VMS SDK
	private VMSNetSDK mVMSNetSDK;
	// 图片显示控制列表
	private List<RelativeLayout> mPreviewImageRytList;
	// 直播画面提示图片
	private List<ImageView> mPreviewImageList;

	// PTZ 控制台
	int ControlStatus = 0;
	private PTZDialog ptzDialog = null;
	private PresetPointDialog presetDialog = null;

	private List<CustomerView> customerViewList;
	private ImageView liveView3DImgTip;
	private boolean isStreamSwitchBarDisplay = false;

	//三个区域对应的全屏控制条
	private View fullscreen_switchStreamTypebehind;
	private View fullscreen_Control_behind;
	private View fullscreen_Control_front;
	private Timer Timer_ShowFullScreenControl = new Timer();

	//流量统计
	private long mFlow = 0;

	private GlobalApplication mApplicationData = null;
	private ServiceInfo mServiceInfo = null;
	// ### 本地信息对象(包括用户云列表&布局方式&播放顺序等等).
	private LocalInformation mLocalInformation = null;
	// ### 用户信息对象(包含用户名和密码等信息);
	private UserInformation mUserInformation = null;

	private boolean isShowTakePic = true;	//是否显示截图按钮

	private TalkControl mTalkControl = null;
	//talkcontrol
	private SwitchButton mTalkBtn = null;
	private SwitchButton mFullscreenTalkBtn = null;

	Handler mLiveHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only CHANGE_LIVE_FRAME is acted on. Every message still reaches the base handler.
			switch (msg.what) {
			case CHANGE_LIVE_FRAME:
				changeLive();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	Handler PTZHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				Object obj = msg.obj;
				Bundle bd = msg.getData();
				if (obj != null) {
					// "-1" 表示对应云台功能已关闭,复位按钮状态
					if (obj.toString().equals("-1")) {
						// Codes 1 to 4 reset focus, focal length, capture and preset point, in
						// that order. Any other code is ignored.
						switch (msg.what) {
						case 1:
							mFocuseMarks = false;
							swtFocuse.setButtonOff();
							fullscreen_swtFocuse.setButtonOff();
							break;
						case 2:
							mFocalMarks = false;
							swtFocalLength.setButtonOff();
							fullscreen_swtFocalLength.setButtonOff();
							break;
						case 3:
							mCaptureMarks = false;
							swtCapture.setButtonOff();
							fullscreen_swtCapture.setButtonOff();
							break;
						case 4:
							mPresetPointMarks = false;
							swtPresePoint.setButtonOff();
							fullscreen_swtPresePoint.setButtonOff();
							break;
						default:
							break;
						}
					} else {
						// 预置点调用或设置
						String functionType = bd.getString("functionType");
						String index = bd.getString("pointIndex");
						// Any function type other than Call is handled as setting the preset
						// point.
						if (functionType.equals(MsgType.Call.toString())) {
							NewPTZControl_Function_PresetPoint(index, true);
						} else {
							NewPTZControl_Function_PresetPoint(index, false);
						}
					}
				} else {
					// A message with no obj carries a general PTZ function name plus an add flag.
					String functionType = bd.getString("functionType");
					boolean IsAdd = bd.getBoolean("IsAdd");
					NewPTZControl_Function(functionType, IsAdd);
				}
				super.handleMessage(msg);
			}
		}
	};

	// 定时隐藏全屏控制条
	TimerTask showFullScreenTask = new TimerTask() {
		@Override
		public void run() {
			Log.e("onTime", "TimerTask do it");
			if (Timer_ShowFullScreenControl != null) {
				Timer_ShowFullScreenControl.stopTime();
			}
			// While PTZ control is on, the bar is left showing. The hide is posted to the bar's
			// view, so the visibility change runs on the UI thread and not the timer thread.
			if (mFullScreenControlBar != null && !mPTZMark) {
				mFullScreenControlBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
						// This flips the current window's mark rather than clearing it.
						mFullscreenControlBarMarks.set(mSurfaceIndex,
								!mFullscreenControlBarMarks.get(mSurfaceIndex));
					}
				}, 10L);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CLog.d(TAG, "onCreate");		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_single_live);		
		new GestureDetector(
				new SimpleGesture(SingleLiveActivity.this));		
		init();
		setuplocalSet();
		// ### 初始化控件.
		setupView();
		// ### 初始化播放器.
		initLivePlayers();
		initLiveStreamTimer();		
		mIsQuitLive= false;
		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	}

	@Override
	protected void onStart() {
		CLog.d(TAG, "onStart");

		// The layout is rebuilt for the current orientation only when the application's
		// live-activity flag is false.
		if(!mApplicationData.getLiveActivityLive())
		{
			mLiveView.setVisibility(View.VISIBLE);
			if(isLandscape()){
				// In landscape the small-window strip is removed from the layout, not just hidden.
				mSmallLiveViewParentLayout.setVisibility(View.GONE);
				adjustLandscapeSurfaceView();
				adjustLandscapeViewCover();
			}

			else{
				adjustPortraitSurfaceView();

				adjustPortraintViewCover();
			}

			for (int i = 0; i < mPlayerViews.size(); i++) {
				mPlayerViews.get(i).setVisibility(View.VISIBLE);
			}

			InitPopupRemove();

		}

		onViewChange(mSurfaceIndex); // ### 强制执行一次流程以实现界面的初始显示. 
		super.onStart();
	}

	@Override
	public void onResume() {
		CLog.d(TAG, "onResume");
		isPause = false;
		// Restores audio on the window kept alive across the stop, before the index is cleared
		// below.
		startAudio(UNStopIndex);
		audioOnViewChange(UNStopIndex);
		super.onResume();
		isShowToast = true;
		// Cleared so a later resume does not restart audio on a stale window.
		UNStopIndex = -1;
	}

	@Override
	public void onPause() {
		CLog.d(TAG, "onPause");
		super.onPause();
		setCurrentFlow();
		isShowToast = false;
		// ### 隐藏提示信息.
		dissMessagePrompt();		
		// ### 关闭云台控制.
		quitPTZControl();	
		// The full-screen bar mark of the current window is cleared, so it starts hidden after
		// pause.
		mFullscreenControlBarMarks.set(mSurfaceIndex, false);
		// Only the first window found with audio on is stopped here. Setting isPause makes the
		// next onStop stop audio on every window, including UNStopIndex.
		for (int i = 0; i < mRecordMarks.size(); i++) {
			if (isWindowAudioOn(i)) {
				stopAudio2(i);
				isPause = true;				
				break;
			}
		}
	}

	@Override
	public void onStop() {
		CLog.e(TAG, "onStop");
		super.onStop();		
		//关闭全屏客户对讲
		if(mTalkControl != null){
			mTalkControl.stopTalk();
		}
       if(mRecordMarks == null){
    	   CLog.e(TAG, "onStop mRecordMarks == null");
       }else{
    	   CLog.e(TAG, "onStop sTART IS PAUSE:"+isPause);
    	   for (int i = 0; i < mRecordMarks.size(); i++) {
               boolean recordMark = mRecordMarks.get(i);
               // Any window still recording is stopped whenever the activity leaves the screen.
               if (recordMark) {
            	   stopRecord(i);
               }
            // Without a pause-time audio stop, the window at UNStopIndex keeps its audio. Every
            // other window has its audio stopped.
            if(!isPause){
            	if(i != UNStopIndex){
            		stopAudio(i);
            		CLog.e(TAG, "setWindowAudioState false index:"+i);
            	}
            }else{
            	stopAudio(i);
            }	
		}
       }
	}

	@Override
	protected void onDestroy() {
		CLog.d(TAG, "onDestroy");
		super.onDestroy();
		mPTZMark = false;
		mLiveView.setPTZState(false);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		setLiveState(false);
		//关闭全屏客户对讲
		if(mTalkControl != null){
			mTalkControl.stopTalk();
		}
		// ### 播放器的销毁.
		if (mRealPlayList != null && mRealPlayList.size() > 0) {
			for (SingleLiveControl lv : mRealPlayList) {
				// Null player entries are skipped. Each live player has its input stopped before
				// its live session.
				if (lv != null) {
					lv.stopInputData();
					lv.stopLive();
					CLog.e(TAG,"onDestroy lv.stopLive()");
				}
			}
		}

		if (mPlayerViews != null && mPlayerViews.size() > 0) {
			for (int i = 0; i < mPlayerViews.size(); i++) {
				mPlayerViews.get(i).setVisibility(View.GONE);
                // Windows are numbered modulo 4. The result here is only logged.
                boolean res = isWindowAudioOn(i % 4);
				CLog.e(TAG,"onDestroy isWindowAudioOn:"+res);
			}
		}
		destoryComponment();
		if(progressdialog != null){
			progressdialog.dismiss();
		}		
		// Cleared after dismissal so no later dismiss acts on a stale dialog.
		progressdialog = null;
		CLog.d(TAG, "onDestroy complete");
	}

	/** 类初始化函数 */
	private void init() {
		mApplicationData = (GlobalApplication) getApplication();
		if (mApplicationData != null) {
			mUserInformation = mApplicationData.getUserInformation();
			mServiceInfo = mApplicationData.getServiceInfo();
		}

		displayThumbnails = new ArrayList<DisplayPreViewImage>();
		// One hide task is made for each of the four live windows.
		for (int i = 0; i < 4; i++) {
			displayThumbnails.add(new DisplayPreViewImage(i));
		}

	}

	private List<DisplayPreViewImage> displayThumbnails;

	/**
	 * Adds the players' traffic into the stored this-time, day, month and history totals. It is
	 * called from onPause.
	 */
	public void setCurrentFlow() {

		int type = SystemUtils.getNetWorkType(this);
		// Flow is counted only on a mobile connection. On any other network the player counters
		// are neither read nor cleared.
		if (type == ConnectivityManager.TYPE_MOBILE) {
			if (mRealPlayList != null) {
				int size = mRealPlayList.size();
				for (int i = 0; i < size; i++) {
					// Each player's counter is cleared right after it is read, so the next read
					// sees only traffic since this call.
					mFlow += mRealPlayList.get(i).getFlowLength();
					mRealPlayList.get(i).clearFlowLength();
				}

				CLog.e(TAG, "setCurrentFlow():: mFlow  " + mFlow);

				if(mLocalInformation !=null)
				{
					// 更新当日、每月、累计流量
					String date = mLocalInformation.getDate();

					Calendar cal = Calendar.getInstance();
					// Builds an eight-digit key from the Calendar YEAR, MONTH and DAY_OF_MONTH
					// fields. Its first six digits serve as the month key, so the stored date must
					// be written in this same format for the string comparisons below to match.
					String today =  String.format("%04d%02d%02d",
							cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH));

					long thisTimeFlow =  mLocalInformation.getThisTimeFlow();
					mLocalInformation.setThisTimeFlow(mFlow+thisTimeFlow);

					// With no stored date, only the this-time total grows. Day, month and history
					// totals stay untouched and the date is never written, so they stay that way
					// on every later call.
					if(date != null && !date.equals(""))
					{
						if(date.equalsIgnoreCase(today))
						{
							long todayFlow = mLocalInformation.getDayFlow();
							mLocalInformation.setDayFlow(mFlow+todayFlow);
						}else{

							mLocalInformation.setDayFlow(mFlow);
						}

						// The stored date must be at least six characters long, or substring
						// throws. Only null and empty values are screened out above.
						String lMonth = date.substring(0, 6);
						String cMonth = today.substring(0, 6);

						if(lMonth.equalsIgnoreCase(cMonth))
						{
							long monthFlow = mLocalInformation.getMonthFlow();
							mLocalInformation.setMonthFlow(mFlow+monthFlow);
						}else{

							mLocalInformation.setMonthFlow(mFlow);
						}

						long tempHistoryFlow = mLocalInformation.getHistoryFlow();
						mLocalInformation.setHistoryFlow(mFlow + tempHistoryFlow);

						mLocalInformation.setDate(today);

					}

				}
			} else {
				CLog.e(TAG, "setCurrentFlow():: mRealPlayList is null ");
			}
		}

	}
}
