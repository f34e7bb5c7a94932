package com.velvimex.control;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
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
import com.velvimex.module.LiveControl;
import com.velvimex.smartGuide.activity.SmartGuideRealplayMainActivity;
import com.velvimex.smartGuide.activity.SmartGuideRealplayToolbarMoreFucActivity;
import com.velvimex.smartGuide.activity.SmartGuideStopRealplayActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;
import com.velvimex.talk.TalkControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.LiveMarkImageView;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.MScrollView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.Timer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Live view screen. It implements many view, gesture and SDK callbacks, so most events end up on
 * this one object.
 */
public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener,
		LiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction,
		MultiTouch.OnZoomListener, MessageListener ,
		LiveView.LiveCoverButtonClickListener,PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener,Handler.Callback, CustomerView.Zoom3DListener,MScrollView.displayCallback 
		{

	private final String TAG = getClass().getSimpleName();
	private final String LIVE_PLAYER_INDEX = "PlayerIndex";

	private final int INIT_LIVE = 0;
	private final int QUIT_LIVE = 1;

	private int selectViewIndex = 0;
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private boolean mRemoveMark = false;// 是否正在移除
	private boolean mPTZMark = false;// 云台是否打开
	private boolean m3DZoom = false;
	/**
	 * -1 means no window has sound open.
	 */
	private int mScreenIndexOnAudio = -1;// 正在打开声音的视频开窗序号
	private boolean mIsMainMenuOn = false;// 主界面是否开启
	private boolean mIsAnimationEnd = false;
	private boolean mIsLandscape = false;// 标记当前是否为横屏模式

	private boolean mIsShowQuitLiveDialog = false;
	private boolean mScreenOrientation = false;

	private boolean mIsToastExit = false;	//Toast是否在主界面退出时已经显示

	private boolean mIsQuitLive = false;
	private boolean IsPause = false;
    /**
     * -1 means no index is set.
     */
    private int unStopIndex = -1;

	private int MarginTop;
	private AlertDialog alertDg;
	private List<CustomerView> customerViewList;
	private List<DisplayPreViewImage> displayThumbnails;
	private View fullscreen_Control_behind;
	private View fullscreen_Control_front;
	private View fullscreen_switchStreamTypebehind;
	private SwitchButton fullscreen_swt3DZoom;
	private SwitchButton fullscreen_swtAuto;
	private SwitchButton fullscreen_swtCapture;
	private SwitchButton fullscreen_swtFocalLength;
	private SwitchButton fullscreen_swtFocuse;
	private SwitchButton fullscreen_swtPresePoint;
	private HandleVisible handleVisible;
	private HandlerThread handlerTH;
	private GestureDetector layGestureDector;
	private layTouchListener layListener;
	private RelativeLayout layView;
	private List<View> liveItemFrameList;
	private View liveLay;
	private Timer mCheckMemoryTimer;
	private View mPortriatStreamSwitchBar;
	private VMSNetSDK mVMSNetSDK;
	private ProgressDialog progressdialog;
	private SwitchButton swt3DZoom;
	private SwitchButton swtAuto;
	private SwitchButton swtCapture;
	private SwitchButton swtFocalLength;
	private SwitchButton swtFocuse;
	private SwitchButton swtPresePoint;
	private View totalView;

	private List<Boolean> mRecordMarks = null;
	private boolean mAutoMarks = false;
	private boolean mFocalMarks = false;
	private boolean mFocuseMarks = false;
	private boolean mCaptureMarks = false;
	private boolean mPresetPointMarks = false;
	private List<Boolean> mFullscreenControlBarMarks = null;
	private List<Boolean> mCurrentPTZControlMarks = null;
	private List<Integer> mLiveViewTimes = null;

	private LiveView mLiveView;

	private LinearLayout mSmallLiveView;
	private RelativeLayout mLiveRemoveBar;
	private Animation mAlphaInAnimation = null;
	private Animation mAlphaInAnimation2 = null;
	private GestureDetector mGestureDetector = null;
	private MultiTouch mMultiTouch;
	private View mPtzPortraitLayout;
	private RelativeLayout mControlBar;
	private MScrollView scrollViewLay = null;
	private ImageView control_left_img = null;
	private ImageView control_right_img = null;
	private SwitchButton swt_favorite = null;
	private SwitchButton swt_fullscreen_favorite = null;
	private ImageView leftImageView = null;
	private ImageView rightImageView = null;
	private TextView mLiveTitleTxt = null;
	private SwitchButton mRecordBtn = null;
	private SwitchButton mAudioBtn = null;
	private SwitchButton mPTZBtn = null;
	private SwitchButton mSwitchStreamBtn = null;
	private LinearLayout mFullScreenControlBar;
	private RelativeLayout mFullScreenMarkBar;
	private SwitchButton mFullScreenRecordBtn = null;
	private SwitchButton mFullScreenPTZBtn = null;
	private SwitchButton mFullScreenAudioBtn = null;
	private ViewGroup mPtzSmallLiveViewCover;
	private ViewGroup mSmallLiveViewParentLayout;
	private Handler mMessageHandler;
	private Toast mMessagePrompt;
	private Timer mCheckStreamTimer = null;
	private Animation mFadeOutAnimation = null;
	private Animation mFadeInAnimation = null;

	private List<SurfaceView> mPlayerViews;
	private List<ProgressBar> mProcessbars;
	private List<View> mPlayerViewBgs;
	private List<View> mPlayerViewParentBgs = null;

	private List<View> mSmallPlayerViewCovers;
	private List<View> mRecordStateBars;
	private List<ViewGroup> mCameraNameBars;
	private List<View> mFullScreenRecordStateBars;
	private List<View> mRecorderStateLayList = null;
	private List<LiveMarkImageView> mFullScreenViewChangeMarks;
	private List<View> mFullScreenCameraNameTxts;

	private List<LiveControl> mRealPlayList;
	private SparseBooleanArray mIsRemoveViewMark;
	private SparseBooleanArray mIsAutoMarkList;
	private List<Timer> mRecordTimers = null;
	private List<CameraListItemData> mCameraInfoList = null;
	private List<RelativeLayout> mLiveViewCoverLayouts = null;
	private List<ImageView> refreshImages = null;
	private List<RelativeLayout> mGestureLayList = null;
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams = null;

	private AnimationDrawable mCurrentAnimationDrawable;
	private ImageView mCurrentImageView;
	private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
	private List<Map<Gesture, ImageView>> mPTZViewsList;
	private ImageView mLiveRemoveMarkImg = null;
	
	private RelativeLayout mLiveTileBar;
	
	private ActivityManager mActivityManager;
	private long mCurrentMemmory =0;
	
	boolean isSmall=true; 
	
	/**
	 * The only message code mLiveHandle acts on; it then calls changeLive(). Any other code is
	 * ignored.
	 */
	private final int CHANGE_LIVE_FRAME = -999999;
	private List<ImageView> mPreviewImageList;
	private List<ImageView> mPreviewImageWaterList;
	
	

	private SwitchButton mExitBtnButton;
	private SwitchButton mTalkBtn;
	private SwitchButton mFullscreenTalkBtn;
	int ControlStatus =0;
	
	private PTZDialog ptzDialog = null;
	private PresetPointDialog presetDialog = null;
	boolean IsToAddCamera = false;
	
	
	
	boolean isDisplaySwitchStream=false;//是否正在显示切换码流对话框
	private Timer Timer_ShowFullScreenControl = new Timer();
	
	private boolean isCanChange = true;
	private boolean IsCanDelete = true;
	private boolean mIsFromGisDetail = false;
	
	private long mFlow = 0;
	
	private GlobalApplication mApplicationData = null;
	private ServiceInfo mServiceInfo = null;
	private LocalInformation mLocalInformation=null;
	private UserInformation mUserInformation=null;
	private List<ImageView> m3DImageViewTipList = null; 
	
	private TalkControl mTalkControl=null;
	/**
	 * -1 means no window has talk open.
	 */
	private int mScreenIndexOnTalk=-1;//正在打开对讲功能的视频开窗序号

	/**
	 * A no-argument Handler binds to the looper of the thread that builds this activity, so
	 * changeLive() runs there.
	 */
	Handler mLiveHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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

	// obj为"-1"时关闭对应的云台功能按钮；obj为其他值时调用或设置预置点；obj为空时执行云台功能
	Handler PTZHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null message is ignored.
			if (msg != null) {
				Object obj = msg.obj;
				Bundle bd = msg.getData();
				if (obj != null) {
					if (obj.toString().equals("-1")) {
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
						// Senders must put "functionType" and "pointIndex" into the data. A type
						// equal to MsgType.Call calls the preset point; any other type sets it.
						String functionType = bd.getString("functionType");
						String index = bd.getString("pointIndex");
						if (functionType.equals(MsgType.Call.toString())) {
							NewPTZControl_Function_PresetPoint(index, true);
						} else {
							NewPTZControl_Function_PresetPoint(index, false);
						}
					}
				} else {
					// Without obj, the data must hold "functionType" and "IsAdd".
					String functionType = bd.getString("functionType");
					boolean IsAdd = bd.getBoolean("IsAdd");
					NewPTZControl_Function(functionType, IsAdd);
				}
				super.handleMessage(msg);
			}
		}
	};

	// 定时隐藏全屏控制栏
	TimerTask showFullScreenTask = new TimerTask() {
		@Override
		public void run() {
			Log.e("onTime", "TimerTask do it");
			if (Timer_ShowFullScreenControl != null) {
				// Stop the timer first so the bar is hidden only once per start.
				Timer_ShowFullScreenControl.stopTime();
			}
			// While the PTZ panel is open, the bar stays visible.
			if (mFullScreenControlBar != null && !mPTZMark) {
				mFullScreenControlBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
						// This flips the selected window's mark rather than setting it, so the
						// mark tracks each show and hide.
						mFullscreenControlBarMarks.set(selectViewIndex,
								!mFullscreenControlBarMarks.get(selectViewIndex));
					}
				}, 10L);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView, or the request throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉title栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, // 屏幕常亮无黑屏
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.live);

		
		layGestureDector = new GestureDetector(new SimpleGesture(this /* Context */)); 
        layListener = new layTouchListener(layGestureDector); 
		
		// The order matters: init reads the application data, then setuplocalSet stores the screen
		// size and creates the handlers that the later steps use.
		init();
		setuplocalSet();
		setupView();
		initLivePlayers();
		initLiveStreamTimer();
		
		mIsQuitLive = false;
	
		// mActivityManager is set only here. getSystemAvaialbeMemorySize must not be called before
		// this line.
		mActivityManager =(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		showMainSmartGuide();
		
	}
	
	// 判断是否已经播放过向导，未播放时显示向导
	private static boolean isShowned = false;
	private void showMainSmartGuide() {
		if (!isShowned) {
			SmartGuideControl smartGuideControl = new SmartGuideControl(this);
			boolean isGuided = smartGuideControl.isRealPlayMainGuided();
			if (!isGuided) {
				Intent intent = new Intent(this,
						SmartGuideRealplayMainActivity.class);
				startActivity(intent);
				isShowned = true;
			}
		}
	}
	
	/**
	 * Returns true only when the stop guide activity was started.
	 */
	private boolean showStopSmartGuide() {
		SmartGuideControl smartGuideControl = new SmartGuideControl(this);
		boolean isGuided = smartGuideControl.isStopRealPlayGuided();
		boolean z = false;
		if (isGuided) {
			z = false;
		} else {
			Intent intent = new Intent(this,
					SmartGuideStopRealplayActivity.class);
			startActivity(intent);
			z = true;

		}
		return z;
	}
	
	private void showToolbarMoreFucSmartGuide(){
		SmartGuideControl smartGuideControl = new SmartGuideControl(this);
		boolean isGuided = smartGuideControl
				.isRealPlayToolBarMoreFucGuided();
		if (!isGuided) {
			Intent intent = new Intent(
					this,
					SmartGuideRealplayToolbarMoreFucActivity.class);
			startActivity(intent);
		}
	}
	

	private void init() {
		mApplicationData=((GlobalApplication) getApplication());

		if(mApplicationData !=null){
			mServiceInfo=mApplicationData.getServiceInfo();
			mUserInformation=mApplicationData.getUserInformation();
			mLocalInformation=mApplicationData.getLocalInformation();

		}
		
		displayThumbnails = new ArrayList<DisplayPreViewImage>();
		// One entry for each index 0 to 3.
		for (int i = 0; i < 4; i++) {
			displayThumbnails.add(new DisplayPreViewImage(i));
		}
			
	}
	
	private View layPop;
	private PopupWindow popRemove;
	private View LiveRemoveBar;
	private ImageView LiveRemoveMarkImg;
	private void InitPopupRemove(){
		layPop = getLayoutInflater().inflate(R.layout.view_remove, null);
		// The popup and its child views are created only once. Later calls only resize it.
		if(popRemove==null)
		{
			popRemove = new PopupWindow(layPop);
			LiveRemoveBar = (View)layPop.findViewById(R.id.view_remove_RemoveBar);
			LiveRemoveMarkImg = (ImageView)layPop.findViewById(R.id.view_remove_removeLiveMark);
		}		
		// The stored sizes are read once in getScreenParam and not refreshed on rotation. In
		// landscape the stored height is therefore used as the popup width.
		if(isLandscape()){
			popRemove.setWidth(mScreenHeight);
			popRemove.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
		}else{
			popRemove.setWidth(mScreenWidth);
			popRemove.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
		}
	}
	
	// 根据屏幕宽度（去掉左右两边的margin）计算左右两张图片的左边距
	private void reComputeImageViewMargin(){
		// Worked example: a 1080 px display with a 20 px margin gives width 1040. The left image
		// margin is 1040/5*2 = 416 and the right one is 1040/6 = 173 after truncation.
		float width = getWindowManager().getDefaultDisplay().getWidth()- getResources().getDimension(R.dimen.live_ctrolBar_megin)*2;
		double left = (width/5)*2;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) control_left_img.getLayoutParams();
		// The layout params object is changed in place.
		lp.setMargins((int)left,0, 0, 0);
		left = (width/6)*1;
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) control_right_img.getLayoutParams();
		lp2.setMargins((int)left,0, 0, 0);
	}
	
	public long getSystemAvaialbeMemorySize(){
		ActivityManager.MemoryInfo memoryInfo=new  ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(memoryInfo);
		// availMem is the system-wide free memory in bytes, not this process's usage.
		long tempSize = memoryInfo.availMem;
		return tempSize; 
	}
	
	private void setuplocalSet() {
		getScreenParam();
		cancelLockScreen();
		openOrientationSensor();
		createMessageHandler();
		createMessagePrompt();
		// The thread must be started before getLooper(). getLooper() waits until the looper
		// exists, so HandleVisible runs on this background thread, not the UI thread.
		handlerTH = new HandlerThread("handlerThread");
		handlerTH.start();
		handleVisible = new HandleVisible(handlerTH.getLooper());
	}

	private void getScreenParam() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
	}

	private void cancelLockScreen() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// The keyguard lock is tagged with the class name, so the disable stays tied to this
		// activity's tag.
		KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock(TAG);
		mKeyguardLock.disableKeyguard();
	}

	private void openOrientationSensor() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	private void createMessageHandler() {
		// Messages are passed to this activity's handleMessage callback on the thread that calls
		// this method.
		mMessageHandler = new Handler(this);
	}

	@SuppressLint("ShowToast")
	private void createMessagePrompt() {
		// A single Toast is reused, so a new prompt replaces the text shown instead of queuing
		// another toast.
		if (mMessagePrompt == null) {
			mMessagePrompt = Toast.makeText(this, "",
					2000);
			mMessagePrompt.setGravity(Gravity.CENTER, 0, 0);
		}
	}

	private void showMessagePrompt(String promptString) {
		// Once the exit toast has been shown, further prompts are dropped.
		if(mIsToastExit) 
		{
			return;
		}
		if (mMessagePrompt != null) {
			mMessagePrompt.setText(promptString);
			mMessagePrompt.show();
		}
	}

	
}
