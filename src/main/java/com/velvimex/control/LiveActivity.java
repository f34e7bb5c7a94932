/*
 * Runs a four-window live camera screen. Each window index 0 to 3 has one LiveControl player and
 * one WindowInfo kept in the application object. A window is drawn on up to three surfaces: the
 * big LiveView pager, the small preview row and the layView 2x2 grid. That is why many view lists
 * are read at index, index + 4 and index + 8. Clicks, gestures, surface callbacks and player, talk
 * and SDK results all converge on selectViewIndex and on handleMessage. Playback starts when a
 * grid surface is created (PLAYER_START_TASK, then playCamera) and ends through PLAYER_STOP_TASK
 * and liveStop. onCreate's setup calls must keep their order, since each fills lists the next one
 * reads.
 */
package com.velvimex.control;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraInfo;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Constant;
import com.velvimex.data.Gesture;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LocalInformation;
import com.velvimex.data.MsgType;
import com.velvimex.data.PTZFunction;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.data.WindowInfo;
import com.velvimex.dialog.PTZDialog;
import com.velvimex.dialog.PresetPointDialog;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.module.LiveControl;
import com.velvimex.smartGuide.activity.SmartGuideRealplayMainActivity;
import com.velvimex.smartGuide.activity.SmartGuideRealplayToolbarMoreFucActivity;
import com.velvimex.smartGuide.activity.SmartGuideStopRealplayActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;
import com.velvimex.talk.TalkCallInfo;
import com.velvimex.talk.TalkControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.LiveMarkImageView;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.MScrollView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.GlobalUtil;
import com.velvimex.util.ImageAPI;
import com.velvimex.util.SystemUtils;
import com.velvimex.util.Timer;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Live view screen. It implements many view, gesture and SDK callbacks, so most events end up on
 * this one object.
 *
 * Live preview screen with a multi-view pager, a row of small preview windows and a single-view
 * layout, each with portrait and landscape control bars; it also receives gesture, zoom, surface
 * and scroll callbacks.
 *
 * Live preview screen with several windows. The selected window (selectViewIndex) is the target of
 * capture, record, audio and PTZ actions.
 *
 * Screen that shows up to four live camera windows and keeps the record, audio, PTZ and
 * stream-switch controls in step with the selected window in portrait and fullscreen.
 *
 * Live screen with window indexes 0 to 3; several view lists hold two views per window, at i and i
 * + 4, and both must be updated together.
 *
 * 实况界面
 */
public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener,
		LiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction,
		MultiTouch.OnZoomListener, MessageListener ,
		LiveView.LiveCoverButtonClickListener,PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener,Handler.Callback, CustomerView.Zoom3DListener,MScrollView.displayCallback 
		{

	/**
	 * The simple class name. It is the log tag and also the tag of the keyguard lock taken in
	 * cancelLockScreen.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Holds the bundle key "PlayerIndex" that the sendMessage overloads write and handleMessage
	 * reads back. Those methods spell the literal themselves rather than reading this field, so a
	 * change here must be made there too.
	 */
	private final String LIVE_PLAYER_INDEX = "PlayerIndex";

	private final int INIT_LIVE = 0;
	private final int QUIT_LIVE = 1;

	/**
	 * Index of the currently selected view. setupScreenView resets it to 0, which matches the
	 * first small window and first fullscreen mark being drawn as selected.
	 */
	// 选中view的index
	private int selectViewIndex = 0;
	// 获得屏幕的高度
	private int mScreenHeight = 0;
	// 获得屏幕的宽度
	private int mScreenWidth = 0;
	/**
	 * Set by onRemove while a dragged grid cell sits past the remove threshold. onLongPressEnd
	 * stops the selected window only when this is true. The end listener of the cover fade-in
	 * animation sets it back to false.
	 */
	private boolean mRemoveMark = false;// 是否正在移除
	// ptz switch
	// 云台控制的标志
	//PTZ
	private boolean mPTZMark = false;// 云台是否打开
	// 3D zoom markers
	// 3D缩放的标记
	private boolean m3DZoom = false;
	/**
	 * -1 means no window is playing sound. startAudio stores the window it opened, and stopAudio
	 * clears the value only when it stops that same window. audioBtnClick stops this window before
	 * starting the selected one, so sound stays on one window at a time.
	 */
	private int mScreenIndexOnAudio = -1;// 正在打开声音的视频开窗序号
	/**
	 * When true, showPortrainView leaves mControlBar invisible. A return with request code 18 and
	 * the end of the control bar's slide-in animation both set it back to false.
	 */
	private boolean mIsMainMenuOn = false;// 主界面是否开启
	/**
	 * True while the menu slide-out and slide-in chain is running. menuBtnClick ignores clicks
	 * until the slide-in's end listener sets it back to false.
	 */
	private boolean mIsAnimationEnd = false;
	/**
	 * Cached by onConfigurationChanged. stopPTZUI and livePlayViewUpdate read this cached value;
	 * most other methods call isLandscape() each time instead.
	 */
	private boolean mIsLandscape = false;// 标记当前是否为横屏模式

	/**
	 * Records that progress dialog 1 was shown, so handleLiveQuit calls dismissDialog(1) only for
	 * a dialog that was created.
	 */
	private boolean mIsShowQuitLiveDialog = false;
	// 屏幕的方向，true:表示横屏，false:表示竖屏
	private boolean mScreenOrientation = false;

	// Toast 是否已失效
	private boolean mIsToastExit = false;	//Toast是否在主界面退出时已经显示

	/**
	 * Set while quitLive's worker releases the players. A second quitLive worker that starts
	 * meanwhile finds it true and does nothing.
	 */
	private boolean mIsQuitLive = false;
	/**
	 * True when onPause stopped one window's sound through stopAudio2. onStop then stops sound on
	 * every window instead of sparing unStopIndex.
	 */
	private boolean IsPause = false;
    /**
     * The window whose sound onPause stopped without clearing its WindowInfo audio state. onResume
     * restarts sound there and then resets this to -1; startAudio(-1) just returns false.
     */
    private int unStopIndex = -1;

	/**
	 * Top margin that setMarginTop gives the first grid row in portrait. IsCanMove adds it when it
	 * works out the vertical band the grid occupies.
	 */
	private int MarginTop;
	private AlertDialog alertDg;
	// 3D缩放 用来显示区域的list
	private List<CustomerView> customerViewList;
	/**
	 * One hide-thumbnail runnable per window, made in init. The capture and record thumbnail
	 * handlers find the runnable with the matching index and post it two seconds later.
	 */
	private List<DisplayPreViewImage> displayThumbnails;
	/**
	 * The landscape bar has two button sets: this front set for ordinary actions and the behind
	 * set for PTZ. Outside the stream-switch panel the code shows one of the two, chosen by
	 * mPTZMark.
	 */
	private View fullscreen_Control_behind;
	private View fullscreen_Control_front;
	// 全屏码流切换区域
	private View fullscreen_switchStreamTypebehind;
	private SwitchButton fullscreen_swt3DZoom;
	private SwitchButton fullscreen_swtAuto;
	private SwitchButton fullscreen_swtCapture;
	private SwitchButton fullscreen_swtFocalLength;
	private SwitchButton fullscreen_swtFocuse;
	private SwitchButton fullscreen_swtPresePoint;
	/**
	 * Handler on handlerTH's looper. changeLive sends it a surface index; it shows that surface
	 * and hides the same window's surface in the other layout.
	 */
	private HandleVisible handleVisible;
	/**
	 * Background thread started in setuplocalSet. Its looper serves handleVisible, and onDestroy
	 * quits it.
	 */
	private HandlerThread handlerTH;
	/**
	 * Lock from KeyguardManager.newKeyguardLock. cancelLockScreen disables the keyguard with it
	 * and onDestroy re-enables it.
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock;
	/**
	 * Gesture detector passed to layListener, the touch listener that setSingleLayParamForLayView
	 * puts on every grid cell.
	 */
	private GestureDetector layGestureDector;
	private layTouchListener layListener;
	private RelativeLayout layView;
	/**
	 * Surface frames in the order setupScreenView finds them: pager windows first, then grid
	 * windows.
	 */
	private List<View> liveItemFrameList;
	private View liveLay;
	/**
	 * CheckMemory re-arms this timer at the end of each run.
	 */
	private Timer mCheckMemoryTimer;
	/**
	 * 清晰度UI
	 */
	private View mPortriatStreamSwitchBar;
	/**
	 * Taken lazily from VMSNetSDK.getInstance in getCameraDetailInfo. reStart reads its last error
	 * code when a camera lookup returns nothing.
	 */
	private VMSNetSDK mVMSNetSDK;
	/**
	 * Shared loading dialog shown before the activity finishes from the add-camera paths. It is
	 * created on first use and dismissed in stopPlay.
	 */
	private ProgressDialog progressdialog;
	/**
	 * Portrait PTZ switches. Each has a fullscreen_ twin, and the handlers here set a switch and
	 * its twin together so portrait and landscape agree.
	 */
	private SwitchButton swt3DZoom;
	private SwitchButton swtAuto;
	private SwitchButton swtCapture;
	private SwitchButton swtFocalLength;
	private SwitchButton swtFocuse;
	private SwitchButton swtPresePoint;
	// 总的view 用来invalidate
	private View totalView;

	// 录像标志，记录四个视图的录像状态(true:有录像，false:未录像)
	/* 每个窗口的录像标记 */
	private List<Boolean> mRecordMarks = null;
	// Auto markers
	private boolean mAutoMarks = false;
	/**
	 * These four flags record whether the focal length, focus, aperture and preset dialogs are
	 * open. The toggle handlers open or dismiss a dialog by its flag. PTZHandler clears the
	 * matching flag when a dialog reports "-1".
	 */
	private boolean mFocalMarks = false;
	private boolean mFocuseMarks = false;
	private boolean mCaptureMarks = false;
	private boolean mPresetPointMarks = false;
	// 横屏状态下，底部控制条显示状态，(true 显示, false 不显示)
	/* 每个窗口的全屏控制条显示标记 */
	private List<Boolean> mFullscreenControlBarMarks = null;
	// 竖屏状态下，控制条显示（中间控制条、右侧PTZ控制条）状态, (true 显示，false 不显示)
	private List<Boolean> mCurrentPTZControlMarks = null;
	/**
	 * Per-window tick counters read by CheckStreamState. handlePlayerStartFinish puts a started
	 * window's entry back to 0.
	 */
	private List<Integer> mLiveViewTimes = null;

	// 轮播控件
	// camera live interface
	// Live UI
	private LiveView mLiveView;

	// 小预览窗口
	private LinearLayout mSmallLiveView;
	/**
	 * In-layout remove bar. disappearRemoveBar parks it above its parent with a negative top
	 * margin equal to its own height. The bar the user sees during a drag is the popup popRemove.
	 */
	private RelativeLayout mLiveRemoveBar;
	/**
	 * Cover fade-in animations, the first for the pager cover and the second for the grid cover.
	 * liveStopViewUpdate builds each once and reuses it. The animation end listener sets both to
	 * null, so the next stop builds new ones bound to that window's views.
	 */
	private Animation mAlphaInAnimation = null;
	private Animation mAlphaInAnimation2 = null;
	/**
	 * Detector for one-finger PTZ gestures on the pager's gesture layers. layTouchListener
	 * declares no field of this name, so its constructor writes here too. setupPTZView runs later
	 * in onCreate and sets the value that stays.
	 */
	private GestureDetector mGestureDetector = null;
	/**
	 * Shared instance from MultiTouch.getInstance. In PTZ mode it takes multi-finger events and
	 * reports pinch zoom back through onZoom.
	 */
	private MultiTouch mMultiTouch;
	// 竖屏控制栏
	// 云台控制布局
	private View mPtzPortraitLayout;
	// 控制栏
	// 底部开关的View
	private RelativeLayout mControlBar;
	/**
	 * Scroller holding the portrait control buttons. It reports swipes through
	 * displayDirectionImageView and changeBGWhenMoving.
	 */
	private MScrollView scrollViewLay = null;
	/**
	 * Background halves behind the scroller. reComputeImageViewMargin sets their left margins from
	 * the display width.
	 */
	private ImageView control_left_img = null;
	private ImageView control_right_img = null;
	// favorite button
	private SwitchButton swt_favorite = null;
	// favorite button of full screen
	private SwitchButton swt_fullscreen_favorite = null;
	/**
	 * Direction arrows, shown according to the last scroll direction reported by scrollViewLay.
	 */
	private ImageView leftImageView = null;
	private ImageView rightImageView = null;
	// 标题栏
	private TextView mLiveTitleTxt = null;
	// 录像
	// 开关按钮
	private SwitchButton mRecordBtn = null;
	//声音
	private SwitchButton mAudioBtn = null;
	// 云台
	// ptz button
	private SwitchButton mPTZBtn = null;
	// 切换视频流
	// 切换码流显示的按钮
	private SwitchButton mSwitchStreamBtn = null;
	// 横屏状态下控制条和标题栏
	/* 全屏控制条 */
	private LinearLayout mFullScreenControlBar;
	/* 全屏下的标记区域 */
	private RelativeLayout mFullScreenMarkBar;
	// 横屏控制条
	// 录像
	// 全屏按钮
	private SwitchButton mFullScreenRecordBtn = null;
	// 云台
	private SwitchButton mFullScreenPTZBtn = null;
	// 声音
	private SwitchButton mFullScreenAudioBtn = null;
	// 小视窗遮罩
	private ViewGroup mPtzSmallLiveViewCover;
	/**
	 * Container of the small preview row. It is INVISIBLE in portrait grid mode and GONE in
	 * landscape.
	 */
	private ViewGroup mSmallLiveViewParentLayout;
	/**
	 * Created in onCreate with this activity as its Callback, so it runs on the UI thread's
	 * looper. Every sendMessage overload posts here, and handleMessage dispatches the codes.
	 */
	private Handler mMessageHandler;
	// 提示信息对象
	private Toast mMessagePrompt;
	/**
	 * Runs CheckStreamState every Constant.LIVE_STREAM_CHECK_TIME. onDestroy stops it.
	 */
	private Timer mCheckStreamTimer = null;
	// 淡入淡出动画
	private Animation mFadeOutAnimation = null;
	/**
	 * Menu slide animations. When the screen rotates to landscape both are cancelled and reset, so
	 * a half-finished slide does not go on.
	 */
	private Animation mFadeInAnimation = null;

	//播放视频的surfaceView List
	private List<SurfaceView> mPlayerViews;
	/**
	 * Loading spinners in the same order as the surfaces: pager 0-3, small row 4-7, grid 8 and up.
	 * livePlayViewUpdate shows a window's three spinners, and the first drawn frame hides them.
	 */
	private List<ProgressBar> mProcessbars;
	//mPlayerViews的背景list
	private List<View> mPlayerViewBgs;
	/**
	 * Outer frames of the small previews. The selected one gets the selection drawable and the
	 * others get no background.
	 */
	private List<View> mPlayerViewParentBgs = null;

	/**
	 * A cover over each small preview, shown while its window has no running camera.
	 */
	private List<View> mSmallPlayerViewCovers;
	//录像标识
	private List<View> mRecordStateBars;
	/**
	 * Two name bars per cell: pager windows give entries 0-7 and grid windows 8-15.
	 * viewCameraNameUpdate writes window n's first bar at n * 2 and its grid twin at (n + 4) * 2,
	 * so window 1 uses entries 2 and 10.
	 */
	private List<ViewGroup> mCameraNameBars;
	//录像标识
	private List<View> mFullScreenRecordStateBars;
	/* 录像状态布局：前四个对应大窗口，后四个对应小窗口 */
	private List<View> mRecorderStateLayList = null;
	/**
	 * Four landscape selection marks in window order. Only the selected window's mark is drawn
	 * selected.
	 */
	private List<LiveMarkImageView> mFullScreenViewChangeMarks;
	/* 全屏下的摄像机名称list */
	private List<View> mFullScreenCameraNameTxts;

	//预览控制器
	/* 每个窗口的预览控制 */
	private List<LiveControl> mRealPlayList;
	/**
	 * True while the window holds a camera. initWindowInfos sets it for each filled window, the
	 * stop paths set it to false, and addCameraBtnClick acts only on windows where it is false.
	 */
	private SparseBooleanArray mIsRemoveViewMark;
	// Auto signs is open
	private SparseBooleanArray mIsAutoMarkList;
	/**
	 * One Timer per window. startRecord has it run RecordTime every 1000 ms, and RecordTime
	 * re-arms it after each tick.
	 */
	private List<Timer> mRecordTimers = null;
	/**
	 * Four null slots, one per window.
	 */
	private List<CameraListItemData> mCameraInfoList = null;
	/* 预览遮盖层：前四个是大窗口，后四个是小窗口 */
	private List<RelativeLayout> mLiveViewCoverLayouts = null;
	/**
	 * Refresh buttons tagged with their list position: 0-3 on pager covers, 4-7 on grid covers.
	 * handleClickRefreshEvent takes the tag modulo 4, so both buttons of a window refresh the same
	 * window.
	 */
	private List<ImageView> refreshImages = null;
	// 滑动界面用的Layout
	private List<RelativeLayout> mGestureLayList = null;
	/**
	 * Entries 0-3 are the pager covers' params computed at setup, which adjustPortraintViewCover
	 * puts back after landscape. Entries 4-7 belong to the grid covers.
	 */
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams = null;

	/**
	 * The PTZ arrow animation and image now showing. processPTZAnimation stops and hides them
	 * before it shows the next arrow, and quitPTZControl hides them when the finger lifts.
	 */
	private AnimationDrawable mCurrentAnimationDrawable;
	private ImageView mCurrentImageView;
	/**
	 * One map per pager window, in fillGestureImages call order, from gesture direction to that
	 * direction's arrow animation or arrow image.
	 */
	private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
	private List<Map<Gesture, ImageView>> mPTZViewsList;
	private ImageView mLiveRemoveMarkImg = null;
	
	// 标题栏
	private RelativeLayout mLiveTileBar;
	
	/**
	 * Used by getSystemAvaialbeMemorySize. It is assigned in onCreate after initLivePlayers.
	 */
	private ActivityManager mActivityManager;
	// current memory
	private long mCurrentMemmory =0;
	
	// 是否为小屏状态标志
	boolean isSmall=true; 
	
	/**
	 * Message code that mLiveHandle maps to changeLive; doubleClick sends it.
	 */
	private final int CHANGE_LIVE_FRAME = -999999;
	/**
	 * Thumbnail views: pager windows at 0-3 and grid windows at 4-7.
	 */
	private List<ImageView> mPreviewImageList;
	/**
	 * The icon drawn over each thumbnail to mark a capture or a recording, in the same order as
	 * mPreviewImageList.
	 */
	private List<ImageView> mPreviewImageWaterList;
	
	

	// 退出播放界面
	private SwitchButton mExitBtnButton;
	//讲话按钮
	private SwitchButton mTalkBtn;
	//全屏讲话按钮
	private SwitchButton mFullscreenTalkBtn;
	int ControlStatus =0;
	
	/**
	 * Created once in AlertPTZDialog and reused for focus, focal length and aperture by changing
	 * its function and target switch.
	 */
	private PTZDialog ptzDialog = null;
	/**
	 * Created once in AlertPresetPointDialog and reused after that.
	 */
	private PresetPointDialog presetDialog = null;
	boolean IsToAddCamera = false;
	
	
	
	boolean isDisplaySwitchStream=false;//是否正在显示切换码流对话框
	/**
	 * The timer that showFullScreenTask stops when it runs.
	 */
	private Timer Timer_ShowFullScreenControl = new Timer();
	
	/**
	 * False while onDoubleTap runs changeLive and during onResume's 100 ms sleep. onDoubleTap
	 * returns early while it is false.
	 */
	private boolean isCanChange = true;
	/**
	 * False while changeLive rebuilds the layout. During that time handleClickCloseEvent only logs
	 * instead of closing a window.
	 */
	private boolean IsCanDelete = true;
	/**
	 * Read from the intent's "is_gis_detail" when SOURCE is gis_detail, and passed back in
	 * addCameraBtnClick's result bundle.
	 */
	private boolean mIsFromGisDetail = false;
	
	/**
	 * Traffic summed over all players by setCurrentFlow before it goes into the local totals.
	 */
	private long mFlow = 0;
	
	/**
	 * The application object, which outlives this activity. It keeps the window infos, the current
	 * window index, the audio window index and the layout mode between visits.
	 */
	private GlobalApplication mApplicationData = null;
	private ServiceInfo mServiceInfo = null;
	private LocalInformation mLocalInformation=null;
	private UserInformation mUserInformation=null;
	/**
	 * 3D zoom hint images of the pager windows only, indexed by window.
	 */
	private List<ImageView> m3DImageViewTipList = null; 
	
	/**
	 * Talk controller built with mMessageHandler. Its results arrive as START_TALK_* and
	 * STOP_TALK_* messages carrying the window index in arg1.
	 */
	private TalkControl mTalkControl=null;
	private int mScreenIndexOnTalk=-1;//正在打开对讲功能的视频开窗序号

	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it
	 * handles messages on the UI thread. changeLive therefore runs there, even though doubleClick
	 * sends from a new thread.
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
			if (msg != null) {
				Object obj = msg.obj;
				Bundle bd = msg.getData();
				if (obj != null) {
					if (obj.toString().equals("-1")) {
						// With obj "-1", msg.what names the dialog that closed: 1 focus, 2 focal
						// length, 3 aperture, 4 preset point. That function's flag and both of its
						// switches go off.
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
						// Any other obj comes from the preset dialog. pointIndex names the point;
						// a functionType equal to MsgType.Call's string calls it, and any other
						// value sets it.
						String functionType = bd.getString("functionType");
						String index = bd.getString("pointIndex");
						if (functionType.equals(MsgType.Call.toString())) {
							NewPTZControl_Function_PresetPoint(index, true);
						} else {
							NewPTZControl_Function_PresetPoint(index, false);
						}
					}
				} else {
					// No obj means a PTZ function from the PTZ dialog: functionType names it and
					// IsAdd chooses its direction.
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
			// Stops its own timer first, then hides the landscape bar 10 ms later unless PTZ is
			// open. It flips the selected window's bar mark so controlBarOnViewChange stays in
			// step with the bar.
			if (Timer_ShowFullScreenControl != null) {
				Timer_ShowFullScreenControl.stopTime();
			}
			if (mFullScreenControlBar != null && !mPTZMark) {
				mFullScreenControlBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
						mFullscreenControlBarMarks.set(selectViewIndex,
								!mFullscreenControlBarMarks.get(selectViewIndex));
					}
				}, 10L);
			}
		}
	};
	
	/**
	 * Window flags come first, then the layout. After that the setup runs in a fixed order. init
	 * caches application data, and setuplocalSet reads the screen size and creates the handlers.
	 * setupView fills the view lists, and initLivePlayers builds the players and restores window
	 * state. initLiveStreamTimer starts the no-stream check. Each later step reads what the
	 * earlier ones built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android rejects it.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉title栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, // 屏幕常亮无黑屏
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.live);

		
		layGestureDector = new GestureDetector(new SimpleGesture(this /* Context */)); 
        // layTouchListener's constructor assigns the outer mGestureDetector field; setupPTZView
        // replaces that value later in onCreate.
        layListener = new layTouchListener(layGestureDector); 
		
		init();
		setuplocalSet();
		setupView();
		initLivePlayers();
		initLiveStreamTimer();
		
		mIsQuitLive = false;
	
		// getSystemAvaialbeMemorySize needs this. It is only called from livePlay, which runs
		// after a PLAYER_START_TASK message is handled, after onCreate returns.
		mActivityManager =(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		showMainSmartGuide();
		
	}
	
	// 判断是否已经播放过向导，未播放时显示向导
	private static boolean isShowned = false;
	/**
	 * isShowned is static, so within one process this opens the main guide at most once, even if
	 * the guide control still reports it as not seen.
	 */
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
	 * Returns true when it opened the stop guide. onClick then skips closing the window for that
	 * tap, so the first close tap may only show the guide.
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
	
	/**
	 * Called from displayDirectionImageView on a left swipe. It opens the toolbar guide each time
	 * while the guide control reports it as not seen.
	 */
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
		// The service, user and local information stay null only when the application object is
		// null. Many later paths check these fields before use.
		mApplicationData=((GlobalApplication) getApplication());

		if(mApplicationData !=null){
			mServiceInfo=mApplicationData.getServiceInfo();
			mUserInformation=mApplicationData.getUserInformation();
			mLocalInformation=mApplicationData.getLocalInformation();

		}
		
		displayThumbnails = new ArrayList<DisplayPreViewImage>();
		// One DisplayPreViewImage per window 0-3, in index order.
		for (int i = 0; i < 4; i++) {
			displayThumbnails.add(new DisplayPreViewImage(i));
		}
			
	}
	
	private View layPop;
	private PopupWindow popRemove;
	private View LiveRemoveBar;
	private ImageView LiveRemoveMarkImg;
	/**
	 * The popup and its two views are created on the first call only; later calls only reset the
	 * size. The screen size is read once in onCreate, so in landscape the stored height is used as
	 * the width.
	 */
	private void InitPopupRemove(){
		layPop = getLayoutInflater().inflate(R.layout.view_remove, null);
		if(popRemove==null)
		{
			popRemove = new PopupWindow(layPop);
			LiveRemoveBar = layPop.findViewById(R.id.view_remove_RemoveBar);
			LiveRemoveMarkImg = (ImageView)layPop.findViewById(R.id.view_remove_removeLiveMark);
		}		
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
		// The usable width is the display width minus the bar margin on both sides. The left
		// half's margin is two fifths of it and the right half's is one sixth. With 1000 px
		// usable, the margins become 400 px and 166 px (166.6 truncated).
		float width = getWindowManager().getDefaultDisplay().getWidth()- getResources().getDimension(R.dimen.live_ctrolBar_megin)*2;
		double left = (width/5)*2;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) control_left_img.getLayoutParams();
		lp.setMargins((int)left,0, 0, 0);
		left = (width/6)*1;
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) control_right_img.getLayoutParams();
		lp2.setMargins((int)left,0, 0, 0);
	}
	
	/**
	 * Returns availMem from ActivityManager.MemoryInfo, in bytes. livePlay passes it to startLive,
	 * and CheckMemory compares it with 100 MiB.
	 */
	public long getSystemAvaialbeMemorySize(){
		ActivityManager.MemoryInfo memoryInfo=new  ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}
	
	private void setuplocalSet() {
		// The screen size must be read before setupView sizes the surfaces. The message handler
		// must exist before initLivePlayers creates TalkControl with it.
		getScreenParam();
		cancelLockScreen();
		openOrientationSensor();
		createMessageHandler();
		createMessagePrompt();
		handlerTH = new HandlerThread("handlerThread");
		handlerTH.start();
		handleVisible = new HandleVisible(handlerTH.getLooper());
	}

	/**
	 * Read once, in the orientation current when onCreate runs. The layout code swaps width and
	 * height for landscape itself.
	 */
	private void getScreenParam() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
	}

	private void cancelLockScreen() {
		// Uses the KeyguardLock API. The lock is kept in mKeyguardLock so onDestroy can re-enable
		// the keyguard.
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		mKeyguardLock = mKeyguardManager.newKeyguardLock(TAG);
		mKeyguardLock.disableKeyguard();
	}

	private void openOrientationSensor() {
		// Lets the device sensor choose between portrait and landscape, and onConfigurationChanged
		// rebuilds the layout for each.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	private void createMessageHandler() {
		// Handler(Callback) binds to the calling thread's looper, which here is the UI thread
		// running onCreate.
		mMessageHandler = new Handler(this);
	}

	@SuppressLint("ShowToast")
	private void createMessagePrompt() {
		// One Toast, created with empty text and centred. Both showMessagePrompt overloads reuse
		// it by changing its text.
		if (mMessagePrompt == null) {
			mMessagePrompt = Toast.makeText(this, "",
					2000);
			mMessagePrompt.setGravity(Gravity.CENTER, 0, 0);
		}
	}

	private void showMessagePrompt(String promptString) {
		// Prompts are suppressed between onPause and onResume, while mIsToastExit is true.
		if(mIsToastExit) 
		{
			return;
		}
		if (mMessagePrompt != null) {
			mMessagePrompt.setText(promptString);
			mMessagePrompt.show();
		}
	}

	

    private void showMessagePrompt(String promptString, int index) {
        // Shows the prompt with the player's error code appended; for example, an error code of 12
        // is added right after the prompt text. An index outside the player list, or a null
        // player, shows nothing.
        if(index>=0 && index<mRealPlayList.size()){
            LiveControl tempRealPlay = mRealPlayList.get(index);
            if (tempRealPlay != null) {
                String s = promptString + tempRealPlay.getErrorCode();
                if (!mIsToastExit && mMessagePrompt != null) {
                    mMessagePrompt.setText(s);
                    mMessagePrompt.show();
                }
            }
        }
    }

    private void dissMessagePrompt() {
        // Cancels the shared toast. onPause calls this so a prompt does not stay on screen after
        // the activity leaves.
        if (mMessagePrompt != null) {
            mMessagePrompt.cancel();
        }
    }

    /**
     * 设置view中控件
     */
    private void setupView() {
        // 设置全局控件
        setupControlView();
        // 设置轮播屏相关控件
        setupScreenView();
        // setupControlView must run before setupScreenView, because setupScreenView uses layView
        // and other views it looks up. setupPTZView needs only the activity.
        setupPTZView();
    }

    /**
     * 设置全局控件
     */
    private void setupControlView() {
        // Root view. It is redrawn after layout changes and is the anchor for the remove popup and
        // the PTZ dialogs.
        totalView = findViewById(R.id.topView);
        liveLay = findViewById(R.id.LiveView);
        layView = (RelativeLayout) findViewById(R.id.layView);
        mLiveRemoveBar = (RelativeLayout) findViewById(R.id.RemoveBar);
        mLiveRemoveMarkImg = (ImageView) findViewById(R.id.removeLiveMark);
        mLiveTileBar = (RelativeLayout) findViewById(R.id.TitleBar);
        mControlBar = (RelativeLayout) findViewById(R.id.ControlBar);
        scrollViewLay = (MScrollView) findViewById(R.id.sv);
        scrollViewLay.setDisplayBack(this);
        swt_favorite = (SwitchButton) findViewById(R.id.favoriteBtn);
        swt_fullscreen_favorite = (SwitchButton) findViewById(R.id.fullscreenFavoriteBtn);
        leftImageView = (ImageView) findViewById(R.id.control_left_img);
        rightImageView = (ImageView) findViewById(R.id.control_right_img);
        control_left_img = (ImageView) findViewById(R.id.control_bg_left);
        control_right_img = (ImageView) findViewById(R.id.control_bg_right);
        // Needs control_left_img and control_right_img, found on the two lines above.
        reComputeImageViewMargin();
        // 横屏按钮
        mFullScreenControlBar = (LinearLayout) findViewById(R.id.fullscreenControlBar);
        mFullScreenMarkBar = (RelativeLayout) findViewById(R.id.screenMarkBar);
        mLiveTitleTxt = (TextView) findViewById(R.id.liveTitleTxt);
        // 竖屏控制条
        mPTZBtn = (SwitchButton) findViewById(R.id.ptzBtn);
        mSwitchStreamBtn = (SwitchButton) findViewById(R.id.switchTypeBtn);
        mRecordBtn = (SwitchButton) findViewById(R.id.recordBtn);
        mAudioBtn = (SwitchButton) findViewById(R.id.audioBtn);
        mExitBtnButton = (SwitchButton) findViewById(R.id.ExitBtn);
        mTalkBtn = (SwitchButton) findViewById(R.id.talk_Btn);
        // 横屏控制条
        mFullScreenPTZBtn = (SwitchButton) findViewById(R.id.fullscreenPTZBtn);
        mFullScreenRecordBtn = (SwitchButton) findViewById(R.id.fullscreenRecordBtn);
        mFullScreenAudioBtn = (SwitchButton) findViewById(R.id.fullscreenAudioBtn);
        mFullscreenTalkBtn = (SwitchButton) findViewById(R.id.fullscreen_talk_Btn);
        mPortriatStreamSwitchBar = findViewById(R.id.live_switchtype_portriat);
        mPtzPortraitLayout = findViewById(R.id.ptz_control_portriat);
        fullscreen_Control_front = findViewById(R.id.fullscreen_front);
        fullscreen_Control_behind = findViewById(R.id.fullscreen_behind);
        fullscreen_switchStreamTypebehind = findViewById(R.id.fullscreen_switchStreamTypebehind);

        // 云台控制按钮（竖屏/横屏）
        swtAuto = (SwitchButton) findViewById(R.id.live_control_portrait_auto);
        fullscreen_swtAuto  = (SwitchButton)findViewById(R.id.full_control_auto);
        swtFocalLength = (SwitchButton) findViewById(R.id.live_control_portrait_focal);

        fullscreen_swtFocalLength = (SwitchButton) findViewById(R.id.full_control_focal);
        swtFocuse = (SwitchButton) findViewById(R.id.live_control_portrait_focus);

        fullscreen_swtFocuse = (SwitchButton) findViewById(R.id.full_control_focus);
        swtCapture = (SwitchButton) findViewById(R.id.live_control_portrait_aperture);

        fullscreen_swtCapture = (SwitchButton) findViewById(R.id.full_control_capture);
        swtPresePoint = (SwitchButton) findViewById(R.id.live_control_portrait_preset_point);
        fullscreen_swtPresePoint = (SwitchButton) findViewById(R.id.full_control_preset_point);


        swt3DZoom = (SwitchButton) mPtzPortraitLayout
                .findViewById(R.id.live_control_portrait_zoom3D);
        fullscreen_swt3DZoom = (SwitchButton)fullscreen_Control_behind.findViewById(R.id.full_control_zoom3D);
        // 录像
        mRecordMarks = new ArrayList<Boolean>();
        // All four windows start out not recording.
        mRecordMarks.add(0, false);
        mRecordMarks.add(1, false);
        mRecordMarks.add(2, false);
        mRecordMarks.add(3, false);
        // 横屏运行模式下，当前的视图位置，所对应的原始视图位置和录像状态
        mFullScreenViewChangeMarks = new ArrayList<LiveMarkImageView>();
        mFullScreenViewChangeMarks
                .add((LiveMarkImageView) findViewById(R.id.firstScreenMark));
        mFullScreenViewChangeMarks
                .add((LiveMarkImageView) findViewById(R.id.secondScreenMark));
        mFullScreenViewChangeMarks
                .add((LiveMarkImageView) findViewById(R.id.thirdScreenMark));
        mFullScreenViewChangeMarks
                .add((LiveMarkImageView) findViewById(R.id.fourthScreenMark));
        // The first mark starts selected, matching the default selectViewIndex of 0.
        mFullScreenViewChangeMarks.get(0).setSelectState(true);
        // 横屏控制条
        mFullscreenControlBarMarks = new ArrayList<Boolean>();
        // All marks start true. controlBarOnViewChange hides the landscape bar when the selected
        // window's mark is true, then flips the mark.
        mFullscreenControlBarMarks.add(0, true);
        mFullscreenControlBarMarks.add(1, true);
        mFullscreenControlBarMarks.add(2, true);
        mFullscreenControlBarMarks.add(3, true);
        // 竖屏PTZ控制条状态
        mCurrentPTZControlMarks = new ArrayList<Boolean>();
        // These stay false until savePTZState records a camera. ptzBtnClick and
        // Landscape_PTZBtnClick send PLAYER_NOT_SUPPORT_PTZ while a window's entry is false.
        mCurrentPTZControlMarks.add(0, false);
        mCurrentPTZControlMarks.add(1, false);
        mCurrentPTZControlMarks.add(2, false);
        mCurrentPTZControlMarks.add(3, false);
    }

    private void setupScreenView() {
        // Builds the per-surface lists by walking three layouts in a fixed order: pager, small
        // row, grid. That order sets the indexes. Pager surfaces land at 0-3, small previews at
        // 4-7 and grid surfaces at 8 and up. Lists filled only from the pager and the grid hold
        // pager entries first.
        mGestureLayList = new ArrayList<RelativeLayout>();
        mRecorderStateLayList = new ArrayList<View>();
        mRecordStateBars = new ArrayList<View>();
        mCameraNameBars = new ArrayList<ViewGroup>();
        mPlayerViews = new ArrayList<SurfaceView>();
        mProcessbars = new ArrayList<ProgressBar>();
        mPlayerViewBgs = new ArrayList<View>();
        mPlayerViewParentBgs = new ArrayList<View>();
        mSmallPlayerViewCovers = new ArrayList<View>();

        mFullScreenRecordStateBars = new ArrayList<View>();
        mFullScreenCameraNameTxts = new ArrayList<View>();

        mLiveViewCoverLayouts = new ArrayList<RelativeLayout>();
        mLiveViewCoverLayoutParams = new ArrayList<RelativeLayout.LayoutParams>();
        liveItemFrameList = new ArrayList<View>();
        customerViewList = new ArrayList<CustomerView>();

        mPreviewImageList = new ArrayList<ImageView>();
        m3DImageViewTipList = new ArrayList<ImageView>();
        mPreviewImageWaterList = new ArrayList<ImageView>();
        refreshImages = new ArrayList<ImageView>();

        // 实时图像层
        mLiveView = (LiveView) findViewById(R.id.LiveView);
        // The pager reports selection changes, long presses, cover button clicks and double taps
        // back to this activity.
        mLiveView.setOnViewChangeListener(this);
        mLiveView.setLongClickListener(this);
        mLiveView.setLiveCoverButtonClickListner(this);
        mLiveView.setOnDoubleClickListener(this);
        // 手势识别
        mLiveView.setGestureDetector(new GestureDetector(new SimpleGesture(
                this)), null);
        // 小预览窗口
        mSmallLiveView = (LinearLayout) findViewById(R.id.SmallViews);
        mPtzSmallLiveViewCover = (ViewGroup) findViewById(R.id.ptzSmallViewCover);
        mSmallLiveViewParentLayout = (ViewGroup) findViewById(R.id.SmallViewsParentLayout);
        // 获取列表中的每个的view
        int i;
        // Each pager child holds one window's surface frame and its cover, in window order.
        for (i = 0; i < mLiveView.getChildCount(); i++) {
            ViewGroup tv = (ViewGroup) mLiveView.getChildAt(i);
            for (int j = 0; j < tv.getChildCount(); j++) {
                ViewGroup tempView = (ViewGroup) tv.getChildAt(j);
                if (tempView.getId() == R.id.live_view_item_frame) {
                    // 3D变焦视图
                    CustomerView customerView = (CustomerView)tempView.findViewById(R.id.view_3D_lay);
                    customerView.setOnZoom3DListener(this);
                    // One 3D zoom view per pager window, in window order. set3DLayVisible and the
                    // adjust methods index it by window.
                    customerViewList.add(customerView);
                    for (int k = 0; k < tempView.getChildCount(); k++) {
                        if (tempView.getChildAt(k).getId() == R.id.surfaceViewLayout){
                            liveItemFrameList.add(liveItemFrameList.size(),tempView);
                            mGestureLayList.add((RelativeLayout) tempView
                                    .findViewById(R.id.gesture_lay));
                            // Collects the pager window's surface together with its record bar,
                            // spinner, thumbnail, 3D hint and landscape info views.
                            getSurfaceView((ViewGroup) tempView.getChildAt(k),i);
                        }
                        if (tempView.getChildAt(k).getId() == R.id.cameraNameLayout){
                            mCameraNameBars.add(mCameraNameBars.size(),
                                    (ViewGroup) tempView.getChildAt(k));
                        }
                    }
                }else if(tempView.getId() == R.id.live_cove_layout){
                    // Inserted at position i, so the pager covers take positions 0-3 in window
                    // order.
                    mLiveViewCoverLayouts.add(i, (RelativeLayout) tempView);
                    // 刷新按钮
                    ImageView refreshImage =(ImageView) tempView.findViewById(R.id.liveview_refresh_imageview);
                    // The tag is the button's position, 0-3 here. handleClickRefreshEvent maps it
                    // back to a window.
                    refreshImage.setTag(refreshImages.size());
                    refreshImages.add(refreshImage);

                    mCameraNameBars.add(mCameraNameBars.size(),
                            (ViewGroup) tempView.findViewById(R.id.cameraNameLayout));
                    setLiveViewCoverLayoutParams(tempView,i);
                }
            }
        }
        //小预览窗口 获取列表中的每个的view
        for (i = 0; i < mSmallLiveView.getChildCount(); i++) {
            // Each small-row child wraps one preview. Its first child holds the surface, spinner
            // and cover.
            ViewGroup vpParent = (ViewGroup) mSmallLiveView.getChildAt(i);
            ViewGroup tv = (ViewGroup) vpParent.getChildAt(0);
            // 小视窗背景
            mPlayerViewBgs.add(i, tv);
            mPlayerViewParentBgs.add(vpParent);
            // Window 0 starts selected, with the light blue colour and the selection frame; the
            // others get the grey colour. onViewChange and changeLive use the same pair of
            // colours.
            if (i != 0) {// 默认选中第一个视图
                vpParent.setBackgroundDrawable(null);
                tv.setBackgroundColor(Color.rgb(123, 130, 136));
            } else {
                vpParent.setBackgroundResource(R.drawable.liveview_smallview_sel);
                tv.setBackgroundColor(Color.rgb(128, 187, 255));
            }
            // 具体的小视窗  SurfaceView ，ProgressBar ，视图遮罩
            for (int j = 0; j < tv.getChildCount(); j++) {
                View tempView = tv.getChildAt(j);
                if (tempView.getId() == R.id.surfaceView) {
                    ((PlayerSurfaceView)tempView).setIndex(mPlayerViews.size());
                    mPlayerViews.add(mPlayerViews.size(),(PlayerSurfaceView) tempView);
                }
                if (tempView.getId() == R.id.progressBar) {
                    mProcessbars.add(mProcessbars.size(), (ProgressBar) tempView);
                }
                if (tempView.getId() == R.id.smallViewCover) {
                    mSmallPlayerViewCovers.add(mSmallPlayerViewCovers.size(),tempView);
                }
            }
        }
        //单画面
        int j;
        // Grid cells. Their backgrounds are cleared here, and setBackGroundByIndex later draws the
        // selection frame.
        for ( i = 0; i < layView.getChildCount(); i++) {
            ViewGroup tv = (ViewGroup) layView.getChildAt(i);
            tv.setBackgroundDrawable(null);
            tv.setBackgroundColor(Color.TRANSPARENT);
            for ( j = 0; j < tv.getChildCount(); j++) {
                ViewGroup tempView = (ViewGroup) tv.getChildAt(j);
                if(tempView.getId() == R.id.live_view_item_frame){
                    // A grid frame wraps its contents in one more layer, so the search moves into
                    // its first child.
                    tempView = (ViewGroup) tempView.getChildAt(0);
                    for (int k = 0; k < tempView.getChildCount(); k++) {
                        if (tempView.getChildAt(k).getId() == R.id.surfaceViewLayout){
                            liveItemFrameList.add(liveItemFrameList.size(),tempView);
                            // Grid surfaces get indexes 8 and up, after the pager and small-row
                            // surfaces.
                            getSurfaceView2((ViewGroup) tempView.getChildAt(k),i);
                        }
                        if (tempView.getChildAt(k).getId() == R.id.cameraNameLayout){
                            mCameraNameBars.add(mCameraNameBars.size(),
                                    (ViewGroup) tempView.getChildAt(k));
                        }
                    }
                }else if(tempView.getId() == R.id.live_cove_layout){
                    // Appended after the four pager covers, so the grid covers sit at positions
                    // 4-7.
                    mLiveViewCoverLayouts.add(mLiveViewCoverLayouts.size(), (RelativeLayout) tempView);
                    // 刷新按钮
                    ImageView refreshImage =(ImageView) tempView.findViewById(R.id.liveview_refresh_imageview);
                    refreshImage.setTag(refreshImages.size());
                    refreshImages.add(refreshImage);
                    mCameraNameBars.add(mCameraNameBars.size(),
                            (ViewGroup) tempView.findViewById(R.id.cameraNameLayout));
                    setLiveViewCoverLayoutParams2(tempView, i);
                }
            }
        }
        // 设置surfaceHold回掉
        for (i = 0; i < mPlayerViews.size(); i++) {
            // Every surface, including the small row, reports create, change and destroy to this
            // activity.
            PlayerSurfaceView mSurfaceView = (PlayerSurfaceView)mPlayerViews.get(i);
            mSurfaceView.setSurfaceChangeCallback(this);
        }
        // Grid margins and cell sizes follow the orientation current at this point.
        setMarginTop();
        setSingleLayParamForLayView();
        layView.invalidate();
        mLiveView.invalidate();

        selectViewIndex = 0; // 设置默认当前视图,第一个视图
    }

    private void setMarginTop(){
        // Centres the 2x2 grid vertically in portrait by giving the top-row cells (first and
        // second) the margin from getMarginTop. Landscape uses no margin.
        View firstLay  = layView.findViewById(R.id.firstLay);
        View SecondLay  = layView.findViewById(R.id.secondLay);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)firstLay.getLayoutParams();
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)SecondLay.getLayoutParams();
        int top = getMarginTop(getNewLiveViewLay().height);
        MarginTop =  top;
        if(!isLandscape()){

            lp1.setMargins(0,top,0,0);
            lp2.setMargins(0,top,0,0);
            firstLay.setLayoutParams(lp1);
            SecondLay.setLayoutParams(lp2);
        }else{
            lp1.setMargins(0,0,0,0);
            lp2.setMargins(0,0,0,0);
            firstLay.setLayoutParams(lp1);
            SecondLay.setLayoutParams(lp2);
        }
    }

    @Override
    protected void onStart() {
         // The layout is rebuilt only when getLiveActivityLive() is false;
         // NativateToImagesManagerActivity sets it true before it leaves. In grid mode, pager and
         // small surfaces 0-7 are hidden and the grid surfaces shown. Otherwise isSmall is forced
         // to true so that changeLive's flip lands on the big layout.
         isSmall = ((GlobalApplication)getApplication()).isSmallMode();
        if(!mApplicationData.getLiveActivityLive()) {
            if (isSmall) {
                for (int i = 0; i < 8; i++) {
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                }
                mLiveView.setVisibility(View.GONE);
                mSmallLiveView.setVisibility(View.GONE);
                mPtzPortraitLayout.setVisibility(View.GONE);
                if (isLandscape()) {
                    mSmallLiveViewParentLayout.setVisibility(View.GONE);
                    adjustLandscapeSurfaceView();
                    adjustLandscapeViewCover();
                } else {
                    mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);
                    adjustPortraitSurfaceView();
                    adjustPortraintViewCover();
                }
                layView.setVisibility(View.VISIBLE);
                for (int i = 8; i < mPlayerViews.size(); i++) {
                    mPlayerViews.get(i).setVisibility(View.VISIBLE);
                }
            } else {
                isSmall = true;
                changeLive();
            }
            // The remove popup is sized for the orientation current at this point.
            InitPopupRemove();
        }
        // Brings every button back in step with the selected window before the screen shows.
        onViewChange(selectViewIndex);  //根据playerView变化后先设置视图
        super.onStart();

    }
    void setVisibleByView(ViewGroup tempView,boolean IsVisible){
        // Shows or hides the live_record_state_bar children of a cell. livePlayViewUpdate uses it
        // to hide them in the pager.
        for (int k = 0; k < tempView.getChildCount(); k++) {
            if(tempView.getChildAt(k).getId() == R.id.live_record_state_bar) {
                if (!IsVisible) {
                    tempView.getChildAt(k).setVisibility(View.GONE);
                }else{
                    tempView.getChildAt(k).setVisibility(View.VISIBLE);
                }
            }
        }
    }
	
    //初始化view
    private void getSurfaceView(ViewGroup view,int index) {
    	// Walks one pager surface layout and appends its parts to the shared lists. Because it
    	// runs once per pager window in order, each list gets this window's entry at the window
    	// index.
    	for (int i = 0; i < view.getChildCount(); i++) {
    		if(view.getChildAt(i).getId() == R.id.surfaceView){
    			PlayerSurfaceView sv = (PlayerSurfaceView)view.getChildAt(i);
    			// Index 0-3 here. The surface callbacks use it to pick the player and view slot.
    			sv.setIndex(mPlayerViews.size());
    			mPlayerViews.add(mPlayerViews.size(), sv);
    			RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams();
    			if(rl != null){
    				sv.setLayoutParams(rl);
    			}
    		}
    		if(view.getChildAt(i).getId() == R.id.gesture_lay){
    			// Filled once per pager window, so mPTZAnimationsList and mPTZViewsList are
    			// indexed by window.
    			fillGestureImages((ViewGroup)view.getChildAt(i));
    		}
    		
    		if(view.getChildAt(i).getId() == R.id.live_record_state_bar2){
    			mRecorderStateLayList.add(view.getChildAt(i));
    		}
    		
    		if(view.getChildAt(i).getId() == R.id.progressBar){
    			mProcessbars.add(mProcessbars.size(), (ProgressBar)view.getChildAt(i));
    		}
    		
    		if(view.getChildAt(i).getId() == R.id.view_live_preview_img_ryt){
    			mPreviewImageList.add(mPreviewImageList.size(), (ImageView)view.getChildAt(i));
    		}
    		
    		if (view.getChildAt(i).getId() == R.id.live_view_3D_img_tip) {
    			m3DImageViewTipList.add(m3DImageViewTipList.size(),
    					(ImageView)view.getChildAt(i));
			}
    		
    		if(view.getChildAt(i).getId() == R.id.view_live_preview_water_img){
    			mPreviewImageWaterList.add(mPreviewImageWaterList.size(), (ImageView)view.getChildAt(i));
    		}
    		
    		if (view.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
				ViewGroup tempView = (ViewGroup)view.getChildAt(i);
				for (int j = 0; j < tempView.getChildCount(); j++) {
					// The landscape record state and camera name text for this window.
					if (tempView.getChildAt(j).getId() == R.id.fullscreenRcecordState) {
						mFullScreenRecordStateBars.add(mFullScreenRecordStateBars.size(), 
								tempView.getChildAt(j));
					}
					
					if (tempView.getChildAt(j).getId() == R.id.cameraNameTxt) {
						mFullScreenCameraNameTxts.add(mFullScreenCameraNameTxts.size(), 
								tempView.getChildAt(j));
					}
				}
			}
		}
    }
    
    /**
     * Grid twin of getSurfaceView. It adds no gesture layer, 3D hint or camera name text, so those
     * lists hold four pager entries only.
     */
    private void getSurfaceView2(ViewGroup view,int index) {
    	for (int i = 0; i < view.getChildCount(); i++) {
    		if(view.getChildAt(i).getId() == R.id.surfaceView){
    			PlayerSurfaceView sv = (PlayerSurfaceView)view.getChildAt(i);
    			sv.setIndex(mPlayerViews.size());
    			mPlayerViews.add(mPlayerViews.size(), sv);
    			// Each grid surface is the grid cell size less one padding. With a 1080x810 pager,
    			// a 40 px name bar and 8 px padding in portrait, the cell is 540x385 and the
    			// surface 532x377.
    			int padding=getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
    			RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams2();
    			rl.width-=padding;
    			rl.height-=padding;
    			if(rl != null){
    				sv.setLayoutParams(rl);
    			}
    		}
    		
    		view.getChildAt(i).getId();
    		// Grid record bars are appended after the pager ones, so they take positions 4-7.
    		if(view.getChildAt(i).getId() == R.id.live_record_state_bar2){
    			mRecorderStateLayList.add(view.getChildAt(i));
    		}
    		
    		if(view.getChildAt(i).getId() == R.id.progressBar){
    			mProcessbars.add(mProcessbars.size(), (ProgressBar)view.getChildAt(i));
    		}
    		if(view.getChildAt(i).getId() == R.id.view_live_preview_img_ryt){
    			mPreviewImageList.add(mPreviewImageList.size(), (ImageView)view.getChildAt(i));
    		}
    		
    		if(view.getChildAt(i).getId() == R.id.view_live_preview_water_img){
    			mPreviewImageWaterList.add(mPreviewImageWaterList.size(), (ImageView)view.getChildAt(i));
    		}
    		
    		if (view.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
				ViewGroup tempView = (ViewGroup)view.getChildAt(i);
				for (int j = 0; j < tempView.getChildCount(); j++) {
					if (tempView.getChildAt(j).getId() == R.id.fullscreenRcecordState) {
						mFullScreenRecordStateBars.add(mFullScreenRecordStateBars.size(), 
								tempView.getChildAt(j));
					}
				}
			}
    	}
    }
    
    void setGestureImagesVisiblity() {
    	// The selected window's gesture layer shows only in PTZ mode with 3D zoom off. With 3D
    	// zoom on, all four layers are hidden.
    	if (mPTZMark) {
    		if (m3DZoom) {
    			for (int i = 0; i < 4; i++) {
					mGestureLayList.get(i).setVisibility(View.GONE);
				}
    			mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);
    		}else {
    			mGestureLayList.get(selectViewIndex).setVisibility(View.VISIBLE);
    		}
		}else {
			mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);
		}
    }
    
    /**
     * Sets up one pager window's gesture layer. In PTZ mode, one finger goes to mGestureDetector,
     * and lifting or cancelling ends the PTZ move through quitPTZControl. Two or more fingers go
     * to MultiTouch for zoom.
     */
    public void fillGestureImages(ViewGroup vp) {
    	if(mPTZAnimationsList == null){
    		mPTZAnimationsList = new ArrayList<Map<Gesture, AnimationDrawable>>();
    	}
    	
    	if(mPTZViewsList == null){
    		mPTZViewsList = new ArrayList<Map<Gesture,ImageView>>();
    	}
    	
    	vp.setLongClickable(true);
    	vp.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mPTZMark && mMultiTouch != null && mGestureDetector != null){
					if (event.getPointerCount() > 1)
	                {
						mMultiTouch.handleMotionEvent(event);
	                }
	                else
	                {
	                	mGestureDetector.onTouchEvent(event);
	                	switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							quitPTZControl();
							break;
						default:
							break;
						}
	                }
				}
				// Every touch is consumed, even outside PTZ mode, so touches on the layer never
				// reach the views beneath it.
				return true;
			    }
		});
    	

    	Map<Gesture, AnimationDrawable> mPTZAnimations = new HashMap<Gesture, AnimationDrawable>();
    	Map<Gesture, ImageView> mPTZViews = new HashMap<Gesture, ImageView>();
    
    	ImageView imgv = new ImageView(this);
    	imgv.setBackgroundDrawable(null);
    	imgv.setBackgroundResource(R.drawable.live_ptz_gesture_up);
    	
    	// Each arrow view's background must be an AnimationDrawable, or the cast throws.
    	mPTZViews.put(Gesture.GESTURE_UPLEFT, (ImageView) vp.findViewById(R.id.ptzLeftUp2));
		mPTZAnimations.put(Gesture.GESTURE_UPLEFT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftUp2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_UP, (ImageView) vp.findViewById(R.id.ptzUp2));
		mPTZAnimations.put(Gesture.GESTURE_UP,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzUp2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_UPRIGHT, (ImageView) vp.findViewById(R.id.ptzRightUp2));
		mPTZAnimations.put(Gesture.GESTURE_UPRIGHT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightUp2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_DOWNLEFT, (ImageView) vp.findViewById(R.id.ptzLeftDown2));
		mPTZAnimations.put(Gesture.GESTURE_DOWNLEFT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftDown2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_DOWNRIGHT, (ImageView) vp.findViewById(R.id.ptzRightDown2));
		mPTZAnimations.put(Gesture.GESTURE_DOWNRIGHT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightDown2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_LEFT, (ImageView) vp.findViewById(R.id.ptzLeft2));
		mPTZAnimations.put(Gesture.GESTURE_LEFT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeft2)).getBackground());

		mPTZViews.put(Gesture.GESTURE_RIGHT, (ImageView) vp.findViewById(R.id.ptzRight2));
		mPTZAnimations.put(Gesture.GESTURE_RIGHT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRight2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_DOWN, (ImageView) vp.findViewById(R.id.ptzDown));
		mPTZAnimations.put(Gesture.GESTURE_DOWN,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzDown)).getBackground());
		
		
		// Appended, so the list position equals the order of calls, which is window order.
		mPTZAnimationsList.add(mPTZAnimations);
    	mPTZViewsList.add(mPTZViews);
    }
   
    //获取矩阵间距
   private int getMarginTop(int height) {
    	// Space for the grid is the screen height less the title bar, status bar and small row.
    	// Half of what is left after the grid becomes the top margin, less the name bar and record
    	// time heights. With a 1920 px screen, 96, 75 and 300 px bars and an 810 px grid: (1449 -
    	// 810) / 2 - 40 - 30 = 249.
    	int titleHeight = (int)getResources().getDimension(R.dimen.live_title_height);
    	int systemTitleHeight = (int)getResources().getDimension(R.dimen.system_state_title_height);
    	int smallHeight = (int)getResources().getDimension(R.dimen.live_smallView_hight);
    	int recordTimeHeight = (int)getResources().getDimension(R.dimen.live_record_time_height);
    	int liveNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
    	
    	int res = 0;
    	res = mScreenHeight - titleHeight - systemTitleHeight - smallHeight;
    	return (res - height)/2 - liveNameHeight - recordTimeHeight;
    }
    
    //获取视频预览布局参数
    private RelativeLayout.LayoutParams getNewLiveViewLay() {
    	// A new params object with the size of one pager surface, used as the grid's height in
    	// setMarginTop.
    	RelativeLayout.LayoutParams temp = getSurfaceViewLayoutParams();
    	return new RelativeLayout.LayoutParams(temp.width, temp.height);
    }
    
    //获取全屏后视频布局参数
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams2(){
    	int liveNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
    	// Half the pager surface each way, less half the name bar in portrait or the whole bar in
    	// landscape. A 1080x810 surface with a 40 px bar gives 540x385 in portrait.
    	RelativeLayout.LayoutParams rl = null;
		if (!isLandscape()) {
			rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width/2, 
				 	  getNewLiveViewLay().height/2 - liveNameHeight / 2);
		}else {
			rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width/2, 
					  getNewLiveViewLay().height/2 - liveNameHeight);
		}
		
		return rl; 
    }
    
    //获取视频布局参数
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams() {
    	// Portrait height is what remains after all the bars, capped at width times
    	// Constant.LIVE_VIEW_RATIO. Landscape uses the stored height as the width and the stored
    	// width as the height, since both were read once in onCreate.
    	int titleHeight = (int)getResources().getDimension(R.dimen.live_title_height);
    	int smallHeight = (int)getResources().getDimension(R.dimen.live_smallView_hight);
    	int controlBarHeight = getResources().getDrawable(R.drawable.transparent_bg).getIntrinsicHeight();
    	int recordTimeHeight = (int)getResources().getDimension(R.dimen.live_record_time_height);
    	int liveNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
    	int systemTitleHeight = (int)getResources().getDimension(R.dimen.system_state_title_height);

		RelativeLayout.LayoutParams rl = null;
		int height = mScreenHeight - titleHeight - smallHeight - controlBarHeight -
									recordTimeHeight - liveNameHeight - systemTitleHeight;
		if (!isLandscape()) {
			
			// With a 1080 px width and a ratio of 0.75 the cap is 810. If only 700 px remain after
			// the bars, the surface is 1080x700; otherwise it is 1080x810.
			if(height<mScreenWidth*Constant.LIVE_VIEW_RATIO){
				rl = new RelativeLayout.LayoutParams(mScreenWidth, 
						height);
			}else{
				rl = new RelativeLayout.LayoutParams(mScreenWidth, 
						(int)(mScreenWidth*Constant.LIVE_VIEW_RATIO));
			}
		}else {
			rl = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
		}
		
		return rl;
    }
    
    /**
     * Resizes a pager cover to the surface plus the name bar and stores its params at the window
     * index for adjustPortraintViewCover.
     */
    private void setLiveViewCoverLayoutParams(View view, int index) {
    	RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
    	RelativeLayout.LayoutParams liveCoverLayoutParams = getLiveCoverLayoutParams();
    	if (lParams != null && liveCoverLayoutParams != null) {
    		lParams.height = liveCoverLayoutParams .height;
    		lParams.width = liveCoverLayoutParams.width;
    		mLiveViewCoverLayoutParams.add(index, lParams);
    		view.setLayoutParams(lParams);
		}
    }
    
    /**
     * 全屏覆盖
     * @param view
     * @param index
     */
    private void setLiveViewCoverLayoutParams2(View view, int index) {
    	// Appends, so the grid covers' params follow the four pager entries. The padding
    	// subtracted matches the one taken from the grid surfaces.
    	RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
    	RelativeLayout.LayoutParams liveCoverLayoutParams = getLiveCoverLayoutParams2();
    	if (lParams != null && liveCoverLayoutParams != null) {
    		int padding=getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
    		lParams.height = liveCoverLayoutParams .height-padding;
    		lParams.width = liveCoverLayoutParams.width-padding;
    		mLiveViewCoverLayoutParams.add(mLiveViewCoverLayoutParams.size(), lParams);
    		view.setLayoutParams(lParams);
    	}
    }
    
    /**
     * The surface size plus one name bar of height; 1080x810 becomes 1080x850 with a 40 px bar.
     */
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams() {
    	int liveNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
    	RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams();
    	RelativeLayout.LayoutParams params = null;
    	if (surfaceViewLayoutParams == null) {
			params = null;
		}else {
			int width = surfaceViewLayoutParams.width;
			int height = surfaceViewLayoutParams.height + liveNameHeight;
			params = new RelativeLayout.LayoutParams(width, height);
		}
    	
    	return params;
    }
    
    /**
     * The same calculation for grid surfaces: the grid surface size plus one name bar of height.
     */
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams2() {
    	int liveNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
    	RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams2();
    	RelativeLayout.LayoutParams params = null;
    	if (surfaceViewLayoutParams == null) {
			params = null;
		}else {
			int width = surfaceViewLayoutParams.width;
			int height = surfaceViewLayoutParams.height + liveNameHeight;
			params = new RelativeLayout.LayoutParams(width, height);
		}
    	
    	return params;
    }
    
    /**
     * Gives each grid cell the touch listener and the grid cover size, so cells and covers stay
     * the same size after rotation.
     */
    void setSingleLayParamForLayView() {
    	for (int i = 0; i < layView.getChildCount(); i++) {
    		View v = layView.getChildAt(i);
    		v.setOnTouchListener(layListener);
    		RelativeLayout.LayoutParams singleParam = getLiveCoverLayoutParams2();
    		RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) v.getLayoutParams();
    		layParam.width = singleParam.width;
    		layParam.height = singleParam.height;
    		v.setLayoutParams(layParam);
    		v.invalidate();
    	}
    }
    
    /**
     * PTZ
     */
    private void setupPTZView() {
    	// A separate detector from the grid's. The PTZ gestures it recognises reach onGesture.
    	mGestureDetector = new GestureDetector(new SimpleGesture(this));
    	mMultiTouch = MultiTouch.getInstance();
    	mMultiTouch.setOnZoomListener(this);
    }
    
    /**
     * 初始化播放SurfaceView
     */
    private void initLivePlayers() {
    	// Resets the per-window flags, then builds one LiveControl per grid surface. Player n gets
    	// grid surface n + 8 and pager surface n, so mRealPlayList is indexed by window. The
    	// camera passed in the intent is then attached to the current window.
    	if (mPlayerViews != null ) {
    		mIsAutoMarkList = new SparseBooleanArray();
    		mIsAutoMarkList.put(0, false);
    		mIsAutoMarkList.put(1, false);
    		mIsAutoMarkList.put(2, false);
    		mIsAutoMarkList.put(3, false);
    		
    		mIsRemoveViewMark = new SparseBooleanArray();
    		mIsRemoveViewMark.put(0, false);
    		mIsRemoveViewMark.put(1, false);
    		mIsRemoveViewMark.put(2, false);
    		mIsRemoveViewMark.put(3, false);
    		mCameraInfoList = new ArrayList<CameraListItemData>();
    		mCameraInfoList.add(0, null);
    		mCameraInfoList.add(1, null);
    		mCameraInfoList.add(2, null);
    		mCameraInfoList.add(3, null);
    		
    		// Talk results come back through mMessageHandler to handleMessage.
    		mTalkControl  = new TalkControl(mMessageHandler);
    		mRealPlayList = new ArrayList<LiveControl>();
    		// The loop starts at the first grid surface; window number is the surface index minus
    		// 8.
    		for(int i = 8;i < mPlayerViews.size();i++) {
    			LiveControl tempRealPlay = new LiveControl(this);
    			tempRealPlay.setMessageListener(this);
    			tempRealPlay.initialize(mPlayerViews.get(i), mPlayerViews.get(i-8),i-8);
    			mRealPlayList.add(mRealPlayList.size(), tempRealPlay);
    		}
    		
    		initLiveRecordTimers();
    		initWindowInfos();
    		
    		initTalkbackBtnState();
    	}
    	
    }
    
    private void initTalkbackBtnState() {
    	// Both talk buttons follow player 0's isShowTalkBackBtn.
    	if (mRealPlayList == null) {
    		mTalkBtn.setVisibility(View.GONE);
    		mFullscreenTalkBtn.setVisibility(View.GONE);
    	}else if (mRealPlayList.get(0).isShowTalkBackBtn()) {
    		mTalkBtn.setVisibility(View.VISIBLE);
    		mFullscreenTalkBtn.setVisibility(View.VISIBLE);
    	}else {
    		mTalkBtn.setVisibility(View.GONE);
    		mFullscreenTalkBtn.setVisibility(View.GONE);
    	}
    }
    
    private void initLiveStreamTimer() {
    	// All four counters start at 0 before the periodic no-stream check begins.
    	mLiveViewTimes = new ArrayList<Integer>();
    	mLiveViewTimes.add(0,0);
    	mLiveViewTimes.add(1,0);
    	mLiveViewTimes.add(2,0);
    	mLiveViewTimes.add(3,0);
    	
    	mCheckStreamTimer = new Timer();
    	if (mCheckStreamTimer != null) {
    		mCheckStreamTimer.startTime(new CheckStreamState(), Constant.LIVE_STREAM_CHECK_TIME);
		}
    }
    
    private void initLiveRecordTimers() {
    	// One Timer per window, used by startRecord and stopRecord.
    	mRecordTimers = new ArrayList<Timer>();
    	mRecordTimers.add(0, new Timer());
    	mRecordTimers.add(1, new Timer());
    	mRecordTimers.add(2, new Timer());
    	mRecordTimers.add(3, new Timer());
    }
    
    private CameraListItemData getCurrentLiveCameraInfo(int index) {
    	// The camera of a window, or null when the index is out of range or the window is empty.
    	CameraListItemData res = null;
    	ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (windowInfos == null ||    	
    		(index < 0 || index >= windowInfos.size())) {
    		return res;
		}
        
    	WindowInfo windowInfo = windowInfos.get(index);
    	if (windowInfo != null) {
    		res = windowInfo.getCameraInfo();
		}
    	
    	return res;
    }


    /**
     * Attaches the intent's camera to the current window, selects and scrolls to it, and disables
     * the PTZ buttons if it lacks PTZ. Every window that has a camera then gets its PTZ flag
     * saved, its views switched to playing and its remove mark set. Playback starts later, from
     * surfaceCreated.
     */
    private void initWindowInfos()
    {

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (windowInfos == null)
        {
            return;
        }

        // The window chosen before this screen opened, stored in the application object; 0 when
        // there is no application data.
        int index = getCurrentIndex();
        if (index < 0 || index >= windowInfos.size())
        {
            return;
        }

        WindowInfo windowInfo = windowInfos.get(index);
        if (windowInfo == null)
        {
            return;
        }

        // Null when the intent carries no camera. In that case the current window is left empty.
        CameraListItemData cameraInfo = getCameraInfo(index);
        windowInfo.setCameraInfo(cameraInfo);
        if(mUserInformation!=null)
        {
            windowInfo.setStreamType(mUserInformation.getStreamType());
        }
        onViewChange(index);
        snapLayIndex(index);
        if (null != mLiveView)
        {
            mLiveView.snapToScreen(index);
        }

        if (!windowInfo.getPTZUseable())
        {
            mPTZBtn.setEnabled(false);
            mFullScreenPTZBtn.setEnabled(false);
        }

        for (int i = 0; i < windowInfos.size(); i++)
        {
            WindowInfo tempwInfo = windowInfos.get(i);
            if (tempwInfo == null)
            {
                // A missing WindowInfo brings that grid cell to the front.
                CLog.e(TAG, "initWindowInfos windowInfo == null!");
                layView.getChildAt(i).bringToFront();
                continue;
            }

            cameraInfo = tempwInfo.getCameraInfo();
            if (cameraInfo == null)
            {
                CLog.e(TAG, "initWindowInfos cameraInfo == null!");
                continue;
            }
            String cameraName = cameraInfo.name;
            boolean isPTZControl = cameraInfo.isPTZControl;
            // Saved per window so the PTZ buttons can refuse cameras without PTZ.
            savePTZState(isPTZControl, i);
            livePlayViewUpdate(cameraName,i);
            mIsRemoveViewMark.put(i,true);
        }
        // The whole screen is redrawn 500 ms later.
        totalView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                totalView.invalidate();

            }
        }, 500);
    }

    private WindowInfo getWindowInfo(int index)
    {
        // Null for a missing list or an index outside it.
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (windowInfos == null || index < 0 || index >= windowInfos.size())
        {
            return null;
        }
        return windowInfos.get(index);
    }

    /**
     * Handles three intent shapes. One is a serialized item under "camera_data_info". The other
     * two are extras whose SOURCE is "GIS_MAP", or "gis_detail" ignoring case, with CAMERA_ID; the
     * gis_detail case also reads is_gis_detail. A camera found either way is refreshed through
     * getCameraDetailInfo, and anything else gives null.
     */
    private CameraListItemData getCameraInfo(int index)
    {
        CameraListItemData data = null;
        Intent intent = getIntent();
        if (intent != null)
        {
            Serializable serializable = intent.getSerializableExtra("camera_data_info");
            if (serializable == null)
            {
                Bundle bundleFromGis = intent.getExtras();
                if (bundleFromGis == null)
                {
                    return data;
                }
                else {
                    String source = bundleFromGis.getString("SOURCE");
                    // "GIS_MAP" is matched case-sensitively, unlike "gis_detail".
                    if (source != null && source.equals("GIS_MAP")) {
                        String cameraID = bundleFromGis.getString("CAMERA_ID");
                        if (cameraID != null && !cameraID.trim().equals("")) {
                            CameraListItemData defaultItemData = new CameraListItemData();
                            defaultItemData.id = cameraID;
                            data = getCameraDetailInfo(defaultItemData, cameraID, index);
                            return data;
                        }
                    }

                    Log.e(TAG, "SOURCE IS " + source);
                    if (source != null && source.equalsIgnoreCase("gis_detail")) {
                        String cameraID = bundleFromGis.getString("CAMERA_ID");
                        mIsFromGisDetail = bundleFromGis.getBoolean("is_gis_detail", false);
                        Log.e(TAG, "mIsFromGisDetail is " + mIsFromGisDetail);
                        if (cameraID != null && !cameraID.trim().equals("")) {
                            CameraListItemData defaultItemData = new CameraListItemData();
                            defaultItemData.id = cameraID;
                            data = getCameraDetailInfo(defaultItemData, cameraID, index);
                            return data;
                        }
                    }
                }
            }
            // With no serialized item and no matching SOURCE, this casts null and the method
            // returns null.
            CameraListItemData cameraListItemData = (CameraListItemData) serializable;
            if (cameraListItemData != null)
            {
                data = getCameraDetailInfo(cameraListItemData,cameraListItemData.id,index);
            }
        }
        return data;
    }

    /**
     * Asks the SDK for a camera's full details by id. The server address gets an http prefix
     * through GlobalUtil. The session comes from the service info and falls back to the user info
     * when empty. On success the SDK result is converted. On failure the given default is
     * returned, except for error 160.
     */
    public CameraListItemData getCameraDetailInfo(CameraListItemData defaultItemData,String CameraID,final int index)
    {
        CLog.d(TAG, "getCameraDetailInfo");
        CameraListItemData res;
        CameraInfoEx outRes = new CameraInfoEx();
        outRes.setId(CameraID);
        String mServerAddress = mUserInformation.getServerAddress();
        mServerAddress = GlobalUtil.addHttpToAddress(mServerAddress);
        String mSessionID = "";
        if(mServiceInfo!=null)
        {
            mSessionID = mServiceInfo.getSessionID();
        }
        // An empty or missing service session falls back to the one in the user information.
        if(mSessionID==null||mSessionID.equalsIgnoreCase(""))
        {
            mSessionID = mUserInformation.getSessionId();
        }
        if(mVMSNetSDK==null)
        {
            mVMSNetSDK = VMSNetSDK.getInstance();
        }
        boolean temp = mVMSNetSDK.getCameraInfoEx(mServerAddress, mSessionID, CameraID, outRes);
        if(!temp)
        {
            int errorCode = mVMSNetSDK.getLastErrorCode();
            res = defaultItemData;
            // error 160 is reported to the UI and yields no camera data
            if(errorCode == 160)
            {
                sendMessage(Constant.GET_CAMERAINFO_FAILED,index,errorCode);
                res = null;
            }
        }
        else
        {
            res = Convert2CameraListItemData(outRes);
        }
        return res;
    }

    private CameraListItemData Convert2CameraListItemData(CameraInfoEx cameraInfo)
    {
        CLog.d(TAG, "Convert2CameraListItemData");
        CameraListItemData res;
        if (cameraInfo == null)
        {
            res = null;
        }
        else
        {
            CLog.d(TAG, "Id:" + cameraInfo.getId());
            CLog.d(TAG, "DeviceId:" + cameraInfo.getDeviceId());
            CLog.d(TAG, "Name:" + cameraInfo.getName());
            CLog.d(TAG, "Type:" + cameraInfo.getType());
            CLog.d(TAG, "PTZControl:" + cameraInfo.isPTZControl());
            CLog.d(TAG, "isOnline:" + cameraInfo.isOnline());
            CLog.d(TAG, "RecordPos:" + cameraInfo.getRecordPos());
            CLog.d(TAG, "UserCapability:" + cameraInfo.getUserCapability());
            CLog.d(TAG, "AcsIP:" + cameraInfo.getAcsIP());
            CLog.d(TAG, "AcsPort:" + cameraInfo.getAcsPort());
            CLog.d(TAG, "ChannelNo:" + cameraInfo.getChannelNo());
            CLog.d(TAG, "CollectedFlag:" + cameraInfo.getGroupId());
            CLog.d(TAG, ":" + cameraInfo.getCollectedFlag());
            CLog.d(TAG, "DeviceNetId:" + cameraInfo.getDeviceNetId());
            CLog.d(TAG, "Latitude:" + cameraInfo.getLongitude());
            CLog.d(TAG, "Latitude:" + cameraInfo.getLatitude());
            CLog.d(TAG, "CascadeFlag:" + cameraInfo.getCascadeFlag());
            res = new CameraListItemData();
            res.dataType = 3;
            CLog.d(TAG, "Convert2CameraListItemData() data.dataType:" + res.dataType);
            res.cameraType = cameraInfo.getType();
            res.id = "" + cameraInfo.getId();
            res.deviceID = cameraInfo.getDeviceId();
            res.name = cameraInfo.getName();
            res.isPTZControl = cameraInfo.isPTZControl();
            res.isOnLine = cameraInfo.isOnline();
            res.recordPos = cameraInfo.getRecordPos();
            res.userCapability = cameraInfo.getUserCapability();
            res.acsIP = cameraInfo.getAcsIP();
            res.acsPort = cameraInfo.getAcsPort();
            res.channelNo = cameraInfo.getChannelNo();

            res.groupID = cameraInfo.getGroupId();
            res.collectedFlag = cameraInfo.getCollectedFlag();
            res.deviceNetId = cameraInfo.getDeviceNetId();
            res.longitude = cameraInfo.getLongitude();
            res.latitude = cameraInfo.getLatitude();
            res.cascadeFlag = cameraInfo.getCascadeFlag();
        }
        return res;
    }

    private int getCurrentIndex()
    {
        // 0 when there is no application data.
        return mApplicationData == null ? 0 : mApplicationData.getCurrentWindowIndex();
    }

    private void setCurrentIndex(int currentIndex)
    {
        // The index is kept in the application object so the next visit starts on this window.
        if (mApplicationData != null)
        {
            mApplicationData.setCurrentWindowIndex(currentIndex);
        }
    }

    private void setLiveState(boolean Islive)
    {
        // Stored in the application object. onStart reads it back through getLiveActivityLive.
        if (mApplicationData != null)
        {
            mApplicationData.setLiveActivityLiveState(Islive);
        }
    }


    /**
     * Restores the sound that onPause stopped, then brings the audio buttons in step for that
     * window and for the selected one. In big-layout landscape the small row surfaces 4-7 are
     * hidden.
     */
    @Override
    public void onResume()
    {
        // isCanChange is false during a 100 ms sleep on this thread.
        isCanChange = false;
        SystemClock.sleep(100);
        isCanChange = true;
        IsPause = false;

        CLog.e(TAG, "onResume unStopIndex:" + unStopIndex);
        startAudio(unStopIndex);
        audioOnViewChange(unStopIndex);
        audioOnViewChange(selectViewIndex);
        if(isLandscape())
        {
            if(!isSmall)
            {
                // Views 4 to 7 are hidden in landscape unless the layout is small, so
                // mPlayerViews needs at least eight entries.
                for(int i=4;i<8;i++)
                {
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }

        super.onResume();
        mIsToastExit = false;
        // Reset after use, so a later onStop without a pause-time stop spares no window.
        unStopIndex = -1;
    }

    /**
     * Adds this visit's traffic to the stored totals, suppresses prompts and ends any PTZ move. It
     * stops sound on the first window that has it through stopAudio2, which keeps the WindowInfo
     * state so onResume can restore it.
     */
    @Override
    public void onPause()
    {
        CLog.e(TAG, "onPause");
        super.onPause();
        setCurrentFlow();
        mIsToastExit = true;
        dissMessagePrompt();
        quitPTZControl();

        for (int i= 0;i < mRecordMarks.size();i++)
        {

            if(isWindowAudioOn(i))
            {
                stopAudio2(i);
                IsPause = true;
                break;
            }
        }

    }

    /**
     * Ends talk, saves the layout mode in the application object, stops every running recording
     * and stops sound according to IsPause and unStopIndex.
     */
    @Override
    public void onStop()
    {
        CLog.d(TAG, "onStop()");
        super.onStop();
        if (mTalkControl != null)
        {
            mTalkControl.stopTalk();
        }

        if(mApplicationData != null)
        {
            mApplicationData.setLiveMode(isSmall);
        }

        if (mRecordMarks != null)
        {
            for (int i = 0; i < mRecordMarks.size(); i++)
            {
                boolean recordMark = mRecordMarks.get(i);
                if (recordMark)
                {
                    stopRecord(i);
                }
                // unless audio was paused in onPause, the window at unStopIndex keeps its audio
                if(!IsPause)
                {
                    if(i != unStopIndex)
                    {
                        stopAudio(i);
                    }
                }
                else
                {
                    stopAudio(i);
                }

            }
        }

    }

    /**
     * Routes the buttons of both bars. Paired portrait and fullscreen ids share one handler. The
     * three stream options map to types 1 normal, 2 high and 3 super high.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.firstPlayerView:
                screenSnapBtnClick(0);
                break;
            case R.id.surfaceView:
                // The surface index modulo 4 gives the window, so small preview 6 snaps the pager
                // to window 2.
                screenSnapBtnClick(view);
                break;
            case R.id.secondPlayerView:
                screenSnapBtnClick(1);
                break;
            case R.id.thirdPlayerView:
                screenSnapBtnClick(2);
                break;
            case R.id.fourthPlayerView:
                screenSnapBtnClick(3);
                break;
            case R.id.closeBtn:
                // The first close tap may only open the stop guide; the window closes when no
                // guide was shown.
                if(!showStopSmartGuide())
                {
                    handleClickCloseEvent();
                }
                break;
            case R.id.ExitBtn:
                handleClickExitEvent();
                break;
            case R.id.menuBtn:
                menuBtnClick(view);
                break;
            case R.id.takePictureBtn:
            case R.id.fullscreenTakePictureBtn:
                captureBtnClick(view);
                break;
            case R.id.fullscreenAudioBtn:
            case R.id.audioBtn:
                audioBtnClick(view);
                break;
            case R.id.recordBtn:
            case R.id.fullscreenRecordBtn:
                recordBtnClick();
                break;
            case R.id.ptzBtn:
                if(isCanControlPTZ())
                {
                    ChangeToSinglePTZ(view);
                }
                break;
            case R.id.fullscreenPTZBtn:
                if(isCanControlPTZ())
                {
                    Landscape_PTZBtnClick(view);
                }
                break;
            case R.id.switchTypeBtn:
                switchTypeBtnOnClick(view);
                break;
            case R.id.fullSwitchStreamTypeBtn:
                fullSwitchStreamTypeBtnOnClick(view);
                break;
            case R.id.fullscreencloseBtn:
                handleClickCloseEvent();
                break;
            case R.id.fullscreenFavoriteBtn:
            case R.id.favoriteBtn:
                // A new AsyncTask for each click, since one AsyncTask instance runs only once.
                new Control_favoriteCamera().execute();
                break;

            case R.id.full_control_auto:
            case R.id.live_control_portrait_auto:
                PTZ_Auto();
                break;

            case R.id.full_control_focus:
            case R.id.live_control_portrait_focus:
                PTZ_Focus((SwitchButton) view);
                break;
            case R.id.full_control_focal:
            case R.id.live_control_portrait_focal:
                PTZ_Focal((SwitchButton) view);
                break;
            case R.id.full_control_capture:
            case R.id.live_control_portrait_aperture:
                PTZ_Capture((SwitchButton) view);
                break;
            case R.id.full_control_preset_point:
            case R.id.live_control_portrait_preset_point:
                PTZ_PresetPoint();
                break;
            case R.id.full_control_zoom3D:
            case R.id.live_control_portrait_zoom3D:
                handleClick3DEvent();
                break;
            case R.id.full_control_close:
                PTZ_Close();
                break;

            case R.id.live_switchtype_normal:
                switchStreamTypeForFrame(1);
                break;
            case R.id.live_switchtype_high:
                switchStreamTypeForFrame(2);
                break;
            case R.id.live_switchtype_superhigh:
                switchStreamTypeForFrame(3);
                break;
            case R.id.fullscreen_switchstream_close:
                // Closing the landscape stream panel brings back the button set that matches PTZ
                // mode.
                isDisplaySwitchStream = false;
                fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                if(mPTZMark)
                {
                    fullscreen_Control_front.setVisibility(View.GONE);
                    fullscreen_Control_behind.setVisibility(View.VISIBLE);
                }
                else
                {
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                }
                break;
            case R.id.view_live_preview_img_ryt:
                // Opening the images screen while any window records asks first, with dialog type
                // 4.
                if (IsRecord()) {
                    ShowAlertDialg(4);
                } else {
                    NativateToImagesManagerActivity();
                }
                break;
            case R.id.live_cover_add_btn:
            {
                addCameraBtnClick(view);
                break;
            }
            case R.id.liveview_refresh_imageview:
            {
                handleClickRefreshEvent(view);
                break;
            }
            case R.id.talk_Btn:
            case R.id.fullscreen_talk_Btn:
            {
                talkBtnOnClick();
                break;
            }

        }
    }

    /**
     * Toggles talk on the selected window when it is open and has drawn a frame. The buttons
     * change only when the talk result message arrives.
     */
    private void talkBtnOnClick()
    {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null)
        {
            if(windowInfo.getWindowState())
            {
                return;
            }
            if (!windowInfo.isPlayed())
            {
                return;
            }
            if (selectViewIndex >= 0 && selectViewIndex < 4)
            {
                if (windowInfo.getTalkState())
                {
                    stopTalk(selectViewIndex);
                }
                else
                {
                    startTalk(selectViewIndex);
                }
            }
        }
    }

    private void stopTalk(int index)
    {
        // Clears mScreenIndexOnTalk only when the stop succeeded for the window that holds it.
        if (index >= 0 && index < 4)
        {
            boolean bRet = mTalkControl.stopTalk();
            if (!bRet)
            {
                CLog.d(TAG, "stopTalk() stopTalk fial");
            }
            else
            {
                if (mScreenIndexOnTalk == index)
                {
                    mScreenIndexOnTalk = -1;
                }
            }
        }
        else
        {
            CLog.d(TAG, "stopTalk() index < 0 || index >= 4");
        }
    }

    private void startTalk(int index)
    {
        // Stops any talk first, then restarts it with the window's camera. mScreenIndexOnTalk is
        // set even when reStartTalk fails.
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null)
        {
            if(windowInfo.getWindowState())
            {
                return;
            }
            stopTalk(index);
            CameraListItemData cameraInfo = windowInfo.getCameraInfo();
            TalkCallInfo talkInfo = getTalkInfo(cameraInfo);
            boolean bRet = mTalkControl.reStartTalk(talkInfo, index);
            if (!bRet)
            {
                CLog.d(TAG, "startTalk fail");
            }
            mScreenIndexOnTalk = index;
        }
    }

    private TalkCallInfo getTalkInfo(CameraListItemData cameraInfo)
    {
        // Null when the service info or its MAG server is missing. Otherwise talk goes to the MAG
        // server's talk address and port, from this session's id, to the camera's device id.
        TalkCallInfo talkInfo = null;
        if (mServiceInfo != null && mServiceInfo.getServiceInfo() != null && mServiceInfo.getServiceInfo().getMagServer() != null)
        {
            talkInfo = new TalkCallInfo();
            talkInfo.servIP = mServiceInfo.getServiceInfo().getMagServer().getMagTalkAddr();
            talkInfo.servPort = mServiceInfo.getServiceInfo().getMagServer().getMagTalkPort();
            talkInfo.userID = mServiceInfo.getSessionID();
            talkInfo.toUserID = cameraInfo.deviceID;
        }
        return talkInfo;
    }

    private void handleStartTalkSuccess(int index)
    {
        // Marks talk on for the window. The buttons change only if that window is still the
        // selected one.
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null)
        {
            windowInfo.setTalking(true);
        }
        if (!isFinishing())
        {
            if (index == selectViewIndex)
            {
                mTalkBtn.setButtonOn();
                mFullscreenTalkBtn.setButtonOn();
            }
        }
    }

    private void handleStartTalkFail(int index)
    {
        // The failure prompt shows only when the window is still the selected one.
        if (!isFinishing())
        {
            if (index == selectViewIndex)
            {
                showMessagePrompt(getString(R.string.start_talk_fail));
            }
        }
    }

    private void handleStopTalkSuccess(int index)
    {
        // Marks talk off for the window and turns the buttons off if it is the selected one.
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null)
        {
            windowInfo.setTalking(false);
        }
        if (!isFinishing())
        {
            if (index == selectViewIndex)
            {
                mTalkBtn.setButtonOff();
                mFullscreenTalkBtn.setButtonOff();
            }
        }
    }

    private void handleStopTalkFail(int index)
    {
        if (!isFinishing())
        {
            if (index == selectViewIndex)
            {
                showMessagePrompt(getString(R.string.stop_talk_fail));
            }
        }
    }

    /**
     * Works only in PTZ mode. It toggles 3D zoom for the selected window, so the hint image and
     * both switches follow the new state. The pager is told through open3DZoomMode, and the 3D
     * area and gesture layers are updated.
     */
    private void handleClick3DEvent()
    {
        if (!mPTZMark)
        {
            CLog.e(TAG, "handleClick3DEvent ptz not open");
            return ;
        }
        if(m3DZoom)
        {
            if(m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex)
            {
                m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
            }
            swt3DZoom.setButtonOff();
            fullscreen_swt3DZoom.setButtonOff();
        }
        else
        {
            if(m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex)
            {
                m3DImageViewTipList.get(selectViewIndex).setVisibility(View.VISIBLE);
            }
            swt3DZoom.setButtonOn();
            fullscreen_swt3DZoom.setButtonOn();
        }
        m3DZoom = !m3DZoom;

        mLiveView.open3DZoomMode();
        set3DLayVisible(m3DZoom);

        setGestureImagesVisiblity();


    }

    private void handleClickExitEvent()
    {
        // Shows the quit progress dialog, clears every window's camera and finishes with LiveState
        // false.
        if (!isFinishing())
        {
            showDialog(1);
            mIsShowQuitLiveDialog = true;
        }
        cleanCameraInfos();
        finishActivity();
    }

    /**
     * Closes the selected window: the stream panel closes and the views reset with the add button
     * shown. The player stops through PLAYER_STOP_TASK, and the window's camera, sound flag and
     * stream type are cleared.
     */
    private void handleClickCloseEvent() {
        if (!IsCanDelete) {
            CLog.e(TAG, "handleClickFullScreenOtherEvent false");
        } else {
            WindowInfo windowInfo = getWindowInfo(selectViewIndex);
            if (windowInfo != null) {
                isDisplaySwitchStream = false;
                mSwitchStreamBtn.setButtonOff();
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                Log.e("Sleep", "pause");
                liveStopViewUpdate(selectViewIndex, true);
                liveStopUI(selectViewIndex);
                // Queued, so liveStop runs after this click handler returns.
                sendMessage(Constant.PLAYER_STOP_TASK, selectViewIndex);
                mIsRemoveViewMark.put(selectViewIndex, false);
                removeCameraInfo(selectViewIndex);
                swt_favorite.setButtonOff();
                swt_fullscreen_favorite.setButtonOff();
            }
        }
    }

    private void handleClickRefreshEvent(View view) {
        // Without a network it sends NO_NETWORK for the selected window instead.
        if (!isNetworkAvailable()) {
            sendMessage(Constant.NO_NETWORK, selectViewIndex);
        } else {
            // The tag modulo 4 gives the window: grid cover tag 6 refreshes window 2. That window
            // becomes selected before reStart.
            selectViewIndex = Integer.parseInt(view.getTag().toString()) % 4;
            onViewChange(selectViewIndex);
            reStart(selectViewIndex);
            view.requestFocus();
            CLog.d(TAG, "view refresh onclick index:" + selectViewIndex);
        }
    }

    /**
     * Opening the panel first leaves PTZ mode, turning off auto cruise, 3D zoom and the gesture
     * layers. displayMAGHandler then checks whether the player supports MAG and decides which
     * stream options to show. Closing hides the landscape panels and refreshes the portrait area.
     */
    private void switchTypeBtnOnClick(View view){
        if (isCanSwitchStream()) {
            if (!isDisplaySwitchStream) {
                isDisplaySwitchStream = true;
                if (mPTZMark) {
                    mLiveView.setPTZState(false);
                    mPTZBtn.setButtonOff();
                    mFullScreenPTZBtn.setButtonOff();
                    swtAuto.setButtonOff();
                    fullscreen_swtAuto.setButtonOff();
                    mIsAutoMarkList.put(selectViewIndex, false);
                    if (m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex) {
                        m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
                    }
                    set3DLayVisible(false);
                    swt3DZoom.setButtonOff();
                    fullscreen_swt3DZoom.setButtonOff();
                    m3DZoom = false;
                    stopPtz(selectViewIndex);
                    mPTZMark = false;
                }
                displayMAGBTVisible(mPortriatStreamSwitchBar, view);
            } else {
                isDisplaySwitchStream = false;
                ((SwitchButton) view).setButtonOff();

                fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                fullscreen_Control_front.setVisibility(View.GONE);
                fullscreen_Control_behind.setVisibility(View.GONE);
                displayswitchStreamTypeFrame();
            }
        }
    }

    private void fullSwitchStreamTypeBtnOnClick(View view){
        // In landscape the panel opens on each click; setQualityUI highlights the current type
        // before it appears.
        if (isCanSwitchStream()) {
            isDisplaySwitchStream = true;
            setQualityUI(selectViewIndex);
            displayMAGBTVisible(fullscreen_switchStreamTypebehind, view);
        }
    }

    private void ChangeCollectButtonBG(int index) {
        // The favourite switches turn on only when the window's camera has collectedFlag 1.
        CameraListItemData temp =getCurrentLiveCameraInfo(index);
        if ( temp == null) {
            swt_favorite.setButtonOff();
            swt_fullscreen_favorite.setButtonOff();
        } else if (temp.collectedFlag == 1) {
            swt_favorite.setButtonOn();
            swt_fullscreen_favorite.setButtonOn();
        } else {
            swt_favorite.setButtonOff();
            swt_fullscreen_favorite.setButtonOff();
        }
    }

    /**
     * Copies the new collectedFlag to every window showing a camera with the same id.
     */
    private void reFreshCollectFlag(final CameraListItemData temp) {
        if (temp != null) {
            ArrayList<WindowInfo> windowInfos = getWindowInfos();
            for (WindowInfo windowInfo : windowInfos) {
                if (windowInfo == null){
                    continue;
                }
                CameraListItemData cameraInfo =windowInfo.getCameraInfo();
                if(cameraInfo == null){
                    continue;
                }
                if (cameraInfo.id.equals(temp.id)) {
                    cameraInfo.collectedFlag = temp.collectedFlag;
                }
            }
        }
    }

    void set3DLayVisible(boolean isShow) {

        // Acts only on the selected window's 3D view.
        if (customerViewList != null && customerViewList.size() > 0) {

            CustomerView view = customerViewList.get(selectViewIndex);
            if (view != null) {
                if ((isShow)) {
                    CLog.d(TAG, "set3DLayVisible(), set 3DView visible");
                    view.setVisibility(View.VISIBLE);
                } else {
                    CLog.d(TAG, "set3DLayVisible(), set 3DView invisible");
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    int getCurrentStreamType(int index) {
        // Defaults to 2, high, when the window is missing.
        int res = 2;

        WindowInfo windowInfo = getWindowInfo(index);
        if(windowInfo != null){
            if ((selectViewIndex >= 0) && (selectViewIndex < mRealPlayList.size())) {
                res = windowInfo.getStreamType();
            }
        }
        return res;
    }

    String getCurrentStreamTypeName(int index) {
        // 1 normal, 2 high, 3 super high; other values keep the high name.
        String res = getResources().getString(R.string.string_high);
        switch (getCurrentStreamType(index)) {
            case 1:
                res = getResources().getString(R.string.string_normal);
                break;
            case 2:
                res = getResources().getString(R.string.string_high);
                break;
            case 3:
                res = getResources().getString(R.string.string_superhigh);
                break;
            default:
                break;
        }
        return res;
    }

    public void setQualityUI(int index) {
        // Highlights the current stream type in yellow, and the others in white, in the panel that
        // matches the orientation.
        View vparent= mPortriatStreamSwitchBar;
        if(isLandscape()){
            vparent = fullscreen_switchStreamTypebehind;
        }
        TextView VNormal = (TextView)vparent.findViewById(R.id.live_switchtype_normal);
        TextView VHigh = (TextView)vparent.findViewById(R.id.live_switchtype_high);
        TextView VSuperHigh = (TextView)vparent.findViewById(R.id.live_switchtype_superhigh);

        switch (getCurrentStreamType(index)) {
            case 1:
                VNormal.setTextColor(Color.YELLOW);
                VHigh.setTextColor(Color.WHITE);
                VSuperHigh.setTextColor(Color.WHITE);
                break;
            case 2:
                VNormal.setTextColor(Color.WHITE);
                VHigh.setTextColor(Color.YELLOW);
                VSuperHigh.setTextColor(Color.WHITE);
                break;
            case 3:
                VNormal.setTextColor(Color.WHITE);
                VHigh.setTextColor(Color.WHITE);
                VSuperHigh.setTextColor(Color.YELLOW);
                break;
            default:
                break;
        }
    }

    private boolean isNetworkAvailable() {
        // Uses the active network only; a null manager or null network info counts as unavailable.
        ConnectivityManager connMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connMan != null) {
            NetworkInfo info = connMan.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * PTZ needs a network, a camera in the selected window, a frame already drawn and a player
     * that reports it is playing.
     */
    public boolean isCanControlPTZ() {
        boolean res = false;
        if (isNetworkAvailable()) {
            WindowInfo windowInfo = getWindowInfo(selectViewIndex);
            if (windowInfo != null) {
                if (windowInfo.getCameraInfo() != null) {
                    if (windowInfo.isPlayed()) {
                        if ((selectViewIndex >= 0) && (selectViewIndex < mRealPlayList.size())) {
                            LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
                            if (tempRealPlay != null && tempRealPlay.getPlayerState()) {
                                res = true;
                            }
                        }
                    }
                }
            }

        }
        return res;
    }

    /**
     * Differs from isCanControlPTZ: the window must not be starting, and the player need not be
     * playing yet.
     */
    public boolean isCanSwitchStream() {
        boolean res = false;
        if (isNetworkAvailable()) {
            WindowInfo windowInfo = getWindowInfo(selectViewIndex);
            if(windowInfo != null) {
                if (windowInfo.getCameraInfo() != null) {
                    if (!windowInfo.isStarting()) {
                        if ((selectViewIndex >= 0)
                                && (selectViewIndex < mRealPlayList.size())) {
                            LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
                            if (tempRealPlay != null) {
                                res = true;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Sets the selected window's stream type (1-3), which restarts the window, then closes the
     * stream panels.
     */
    void switchStreamTypeForFrame(int type) {
        setCurrentIndexOfStreamType(type);
        setQualityUI(selectViewIndex);
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        fullscreen_Control_front.setVisibility(View.VISIBLE);
        fullscreen_Control_behind.setVisibility(View.GONE);
        isDisplaySwitchStream = false;
        mSwitchStreamBtn.setButtonOff();
        displayswitchStreamTypeFrame();
    }

    private void displayMAGBTVisible(View v, View switchBT) {
        // Runs displayMAGHandler for the selected window's player and camera id. v is the panel
        // and switchBT is the button that opened it, which may be null.
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        WindowInfo windowInfo = windowInfos.get(selectViewIndex);
        if (windowInfo != null) {
            CameraListItemData cameraInfo = windowInfo.getCameraInfo();
            if (cameraInfo != null) {
                LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
                if (tempRealPlay != null) {
                    new displayMAGHandler(switchBT, v, tempRealPlay, cameraInfo.id).execute(100);
                }
            }
        }
    }

    private void displayswitchStreamTypeFrame() {
        // Acts in portrait only. While the panel is open in big layout, it replaces the small row
        // and PTZ area. When it closes, big layout brings back the PTZ area or the small row with
        // its four surfaces, and the panel flag is cleared.
        setQualityUI(selectViewIndex);

        if (!isLandscape()) {
            mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
            if (isDisplaySwitchStream) {
                if (!isSmall) {
                    mPtzPortraitLayout.setVisibility(View.GONE);
                    mSmallLiveView.setVisibility(View.GONE);
                }
                mPortriatStreamSwitchBar.setVisibility(View.VISIBLE);
            } else {
                if (!isSmall) {
                    if (!mPTZMark) {
                        mPtzPortraitLayout.setVisibility(View.GONE);
                        for (int i = 4; i < 8; i++) {
                            mPlayerViews.get(i).setVisibility(View.VISIBLE);
                        }
                        mSmallLiveView.setVisibility(View.VISIBLE);
                    } else {
                        mPtzPortraitLayout.setVisibility(View.VISIBLE);
                        mSmallLiveView.setVisibility(View.GONE);
                    }
                }
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                isDisplaySwitchStream = false;
            }
        }
    }

    /**
     * Auto cruise is tracked per window in mIsAutoMarkList. Turning it on calls
     * ptzControl_Auto(false); turning it off calls it with true, the stop value.
     */
    private void PTZ_Auto() {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null && !windowInfo.getWindowState()) {
            if (!mIsAutoMarkList.get(selectViewIndex)) {

                swtAuto.setButtonOn();
                fullscreen_swtAuto.setButtonOn();
                mAutoMarks = true;
                NewPTZControl_Function_Auto(false);

            } else {

                swtAuto.setButtonOff();
                fullscreen_swtAuto.setButtonOff();
                mAutoMarks = false;
                NewPTZControl_Function_Auto(true);
            }
            mIsAutoMarkList.put(selectViewIndex, mAutoMarks);
        }
    }

    private void PTZ_Focus(View v) {
        // Toggles the focus dialog and both focus switches together.
        if (!mFocuseMarks) {

            swtFocuse.setButtonOn();
            fullscreen_swtFocuse.setButtonOn();
            mFocuseMarks = true;
            AlertPTZDialog(PTZFunction.Focuse, (SwitchButton) v);
        } else {

            swtFocuse.setButtonOff();
            fullscreen_swtFocuse.setButtonOff();

            mFocuseMarks = false;
            dismissPTZDialog();
        }
    }

    private void PTZ_Focal(View v) {
        // Toggles the focal length dialog for an open window; closing dismisses the shared PTZ
        // dialog.
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null && !windowInfo.getWindowState()) {
            if (!mFocalMarks) {

                swtFocalLength.setButtonOn();
                fullscreen_swtFocalLength.setButtonOn();
                mFocalMarks = true;
                AlertPTZDialog(PTZFunction.ChangeTargetDistance, (SwitchButton) v);
            } else {

                swtFocalLength.setButtonOff();
                fullscreen_swtFocalLength.setButtonOff();
                mFocalMarks = false;
                dismissPTZDialog();
            }
        }
    }

    private void PTZ_Capture(SwitchButton v) {
        // Toggles the aperture dialog for an open window, targeting the switch that was tapped.
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null && !windowInfo.getWindowState()) {
            if (!mCaptureMarks) {

                swtCapture.setButtonOn();
                fullscreen_swtCapture.setButtonOn();
                mCaptureMarks = true;
                AlertPTZDialog(PTZFunction.Capture, v);
            } else {
                swtCapture.setButtonOff();
                fullscreen_swtCapture.setButtonOff();
                mCaptureMarks = false;
                dismissPTZDialog();
            }
        }
    }

    private void PTZ_PresetPoint() {
        // Toggles the preset point dialog for an open window.
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null && !windowInfo.getWindowState()) {
            if (!mPresetPointMarks) {

                swtPresePoint.setButtonOn();
                fullscreen_swtPresePoint.setButtonOn();
                mPresetPointMarks = true;
                AlertPresetPointDialog();
            } else {

                swtPresePoint.setButtonOff();
                fullscreen_swtPresePoint.setButtonOff();
                mPresetPointMarks = false;
                dismissPresetPointPTZDialog();
            }
        }

    }

    // reset status
    private void PTZ_Close() {
        // Leaves PTZ mode completely. 3D zoom goes off, auto cruise stops for the selected window
        // on a worker thread, the PTZ buttons go off and the gesture layers hide. The landscape
        // bar goes back to its front set, and it shows if the window's bar mark is true.
        set3DLayVisible(false);
        swt3DZoom.setButtonOff();
        if (m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex) {
            m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
        }
        fullscreen_swt3DZoom.setButtonOff();
        m3DZoom = false;
        mLiveView.setPTZState(false);
        mPTZBtn.setButtonOff();
        mFullScreenPTZBtn.setButtonOff();
        fullscreen_Control_front.setVisibility(View.VISIBLE);
        fullscreen_Control_behind.setVisibility(View.GONE);
        swtAuto.setButtonOff();
        fullscreen_swtAuto.setButtonOff();
        mIsAutoMarkList.put(selectViewIndex, false);

        stopPtz(selectViewIndex);
        mPTZMark = false;

        setGestureImagesVisiblity();

        if (mFullscreenControlBarMarks.get(selectViewIndex)) {
            mFullScreenControlBar.setVisibility(View.VISIBLE);
        }
        fullscreen_Control_front.setVisibility(View.VISIBLE);
        fullscreen_Control_behind.setVisibility(View.GONE);
    }

    public void finishActivity() {

        // Stops data on every player and resets every window's played and starting flags and its
        // stream type (-1). The caller receives LiveState false.
        for(LiveControl liveControl:mRealPlayList){
            if(liveControl != null){
                liveControl.stopInputData();
                liveControl.setmBigResolutionNum(0);
            }
        }

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if(windowInfos != null){
            for(WindowInfo winInfo:windowInfos){
                if(winInfo != null){
                    winInfo.setPlayed(false);
                    winInfo.setStarting(false);
                    winInfo.setStreamType(-1);
                }
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("LiveState", false);
        intent.putExtras(bundle);
        // Result code LIVE_VIEW with LiveState false tells the caller live view has ended.
        setResult(Constant.LIVE_VIEW, intent);
        if (mUserInformation != null) {
            mUserInformation.setLiveState(false);
        }
        isSmall = true;
        finish();
    }

    public void clearLiveState() {
        // The same player and user-state reset as finishActivity, without touching the window
        // infos or finishing.
        if (mRealPlayList != null) {
            for(LiveControl liveControl:mRealPlayList){
                if(liveControl != null){
                    liveControl.stopInputData();
                    liveControl.setmBigResolutionNum(0);
                }
            }
        }

        if (mUserInformation != null) {
            mUserInformation.setLiveState(false);
        }
        isSmall = true;
    }

    private void finishActivity(Bundle data) {
        // Stops data on every player but keeps the window infos. The user live state follows
        // isLiveOn.
        if (mRealPlayList != null) {
            for (int i = 0; i < mRealPlayList.size(); i++) {
                LiveControl liveControl = mRealPlayList
                        .get(i);
                if (liveControl != null) {
                    liveControl.getPlayerState();
                    liveControl.stopInputData();
                }
            }
        }
        if (mUserInformation != null) {
            mUserInformation.setLiveState(isLiveOn());
        }
        Intent intent = new Intent();
        // The caller's bundle is passed back unchanged under result code LIVE_VIEW.
        intent.putExtras(data);
        setResult(Constant.LIVE_VIEW, intent);
        isSmall = true;
        finish();
    }

    private void screenSnapBtnClick(View view){
        // The surface index modulo 4; ignored in PTZ mode so the pager cannot move away from the
        // window under control.
        int index = ((PlayerSurfaceView) view).getIndex() % 4;
        if (!mPTZMark) {
            mLiveView.snapToScreen(index);
        }
    }

    private void screenSnapBtnClick(int index){
        // Same as the view overload, with the window already known.
        if (!mPTZMark) {
            mLiveView.snapToScreen(index);
        }
    }

    private void addCameraBtnClick(View view) {
        // Acts only on an empty window. If any window records, it confirms first with dialog type
        // 1. Otherwise it stores the window and sound window in the application object, sets
        // stream type 2 and finishes with LiveState true.
        CLog.e(TAG, "addCameraBtnClick()");

        if (!mIsRemoveViewMark.get(selectViewIndex)) {
            if (IsRecord()) {
                ShowAlertDialg(1);
            } else {
                if (progressdialog == null) {
                    progressdialog = new ProgressDialog(LiveActivity.this);
                    progressdialog.setMessage(getResources().getString(
                            R.string.live_loding));
                }
                progressdialog.show();
                setCurrentIndex(selectViewIndex);
                ArrayList<WindowInfo> windowInfos = getWindowInfos();
                windowInfos.get(selectViewIndex).setStreamType(2);
                Bundle dataBundle = new Bundle();
                dataBundle.putBoolean("LiveState", true);
                dataBundle.putBoolean("is_gis_detail", mIsFromGisDetail);

                setCurrentAudioIndex();
                finishActivity(dataBundle);
            }
        }
    }

    // remembers the first window whose audio is on
    private void setCurrentAudioIndex(){
        // audioIndex is left unchanged when no window has sound. handlePlayerStartFinish reads it
        // to reopen sound.
        List<WindowInfo> windows = getWindowInfos();
        for (int i = 0; i < windows.size(); i++) {
            if (isWindowAudioOn(i)) {
                if (mApplicationData != null) {
                    mApplicationData.audioIndex = i;
                }
                break;
            }
        }
    }

	/**
	 * A confirm dialog with one message for all types. Type 1 adds a camera as addCameraBtnClick
	 * does, 2 clears cameras and finishes, 3 does the same after the quit progress dialog, and 4
	 * opens the images screen. "No" only closes the dialog.
	 */
	private void ShowAlertDialg(final int ShowType){
		AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setTitle(R.string.live_alertTitle);
		bd.setMessage(R.string.live_quit_alertTip);
		bd.setPositiveButton(R.string.live_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (ShowType == 1) {
							if (progressdialog == null) {
								progressdialog = new ProgressDialog(LiveActivity.this);
								progressdialog.setMessage(getResources().getString(R.string.live_loding));
							}
							progressdialog.show();

							setCurrentIndex(selectViewIndex);//设置预览窗口号
							setCurrentAudioIndex();//设置预览音频窗口号
							ArrayList<WindowInfo> windowInfos = getWindowInfos();
							windowInfos.get(selectViewIndex).setStreamType(2);
							Bundle dataBundle = new Bundle();
							// Here LiveState follows isLiveOn rather than being true as in
							// addCameraBtnClick.
							dataBundle.putBoolean("LiveState", isLiveOn());
							finishActivity(dataBundle);

						} else if (ShowType == 2) {
							cleanCameraInfos();
							finishActivity();
						} else if (ShowType == 3) {
							if (!isFinishing()) {
								showDialog(1);
								mIsShowQuitLiveDialog = true;
							}
							cleanCameraInfos();
							finishActivity();
						}
						else if (ShowType == 4) {
							NativateToImagesManagerActivity();
						}
					}
				});
		bd.setNegativeButton(R.string.live_no, null);
		alertDg = bd.create();
		alertDg.show();
	}

	private boolean isLiveOn() {
		// True if any window reports getWindowState() false.
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		for (WindowInfo windowInfo : windowInfos) {
			if (windowInfo != null) {
				if (!windowInfo.getWindowState()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A capture needs an open window that has drawn a frame. The capture icon goes on the
	 * thumbnail overlay, and the button is disabled for 500 ms so taps in a row do not queue
	 * several captures.
	 */
	private void captureBtnClick(View view){
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null) {
			if (!windowInfo.getWindowState()) {
				if (windowInfo.isPlayed()){
					if (mRealPlayList != null && mRealPlayList.size() >= 1 && selectViewIndex < mRealPlayList.size()) {
						if (mPreviewImageWaterList != null && mPreviewImageWaterList.size() > selectViewIndex) {
							ImageView imageView = mPreviewImageWaterList.get(selectViewIndex);
							imageView.setImageResource(R.drawable.liveview_capture_bg);
						}
						LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
						if (tempRealPlay != null){
							final SwitchButton sButton = (SwitchButton)view;
							sButton.setEnabled(false);
							tempRealPlay.setCaptureOrVideoIndex(selectViewIndex);
							tempRealPlay.capture();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									sButton.setEnabled(true);
								}
							}, 500);
						}
					}

				}
			}
		}

	}
	private void ptzBtnClick(View view){
		// Portrait PTZ toggle for a playing window that supports PTZ. Turning it off brings back
		// the small row, stops auto cruise and refreshes the stream area. Turning it on replaces
		// the small row with the PTZ area and closes the stream panel.
		WindowInfo windowInfo  = getWindowInfo(selectViewIndex);
		if (windowInfo != null) {
			if (!windowInfo.getWindowState()) {
				//判断选中的
				if (selectViewIndex >= 0 && selectViewIndex < mRealPlayList.size()) {
					LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
					if( tempRealPlay !=null&&tempRealPlay.getPlayerState()){
						if (!mCurrentPTZControlMarks.get(selectViewIndex)) {
							sendMessage(Constant.PLAYER_NOT_SUPPORT_PTZ, selectViewIndex);
						}else {
							if (mPTZMark){
								if (m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex) {
									m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
								}
								set3DLayVisible(false);
								swt3DZoom.setButtonOff();
								fullscreen_swt3DZoom.setButtonOff();
								m3DZoom = false;
								mLiveView.setPTZState(false);
								setSmallViewVisible();
								mPtzPortraitLayout.setVisibility(View.GONE);
								for (int i = 4; i < 8; i++) {
									mPlayerViews.get(i).setVisibility(View.VISIBLE);
								}
								mSmallLiveView.setVisibility(View.VISIBLE);
								mPortriatStreamSwitchBar.setVisibility(View.GONE);
								mPTZBtn.setButtonOff();
								mFullScreenPTZBtn.setButtonOff();

								//退出PTZ后，需要释放自动巡航
								swtAuto.setButtonOff();
								fullscreen_swtAuto.setButtonOff();
								mIsAutoMarkList.put(selectViewIndex, false);
								stopPtz(selectViewIndex);

								mPTZMark = false;
								displayswitchStreamTypeFrame();
							}else {
								mLiveView.setPTZState(true);
								mSmallLiveView.setVisibility(View.GONE);
								mPtzPortraitLayout.setVisibility(View.VISIBLE);
								mPortriatStreamSwitchBar.setVisibility(View.GONE);
								isDisplaySwitchStream = false;
								mSwitchStreamBtn.setButtonOff();
								mPTZBtn.setButtonOn();
								mFullScreenPTZBtn.setButtonOn();
								mPTZMark = true;
							}
							setAutoButtonState();
							setGestureImagesVisiblity();
						}
					}
				}
			}
		}

	}
	private void setAutoButtonState() {
		// Both auto switches follow the selected window's cruise flag.
		if (mIsAutoMarkList.get(selectViewIndex)) {
			swtAuto.setButtonOn();
			fullscreen_swtAuto.setButtonOn();
		} else {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
		}
	}
	private void stopPtz(int index){
		// ptzControl_Auto(true) stops cruise; the call runs on a new thread, off the UI thread.
		if (index < mRealPlayList.size() && index >= 0) {
			final LiveControl tempRealPlay = mRealPlayList.get(index);
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (tempRealPlay != null) {
						tempRealPlay.ptzControl_Auto(true);
					}
				}
			}).start();
		}
	}
	private void setSmallViewVisible() {
		// Shows the small preview surfaces of playing windows in order. It returns at the first
		// window that is missing, closed or without a player, so if window 1 is empty, windows 2
		// and 3 are not reached.
		List<WindowInfo> windows = getWindowInfos();
		if (windows != null) {
			for (int i = 0; i < windows.size(); i++) {
				WindowInfo windowInfo = getWindowInfo(i);
				if (windowInfo != null) {
					if (!windowInfo.getWindowState()) {
						LiveControl tempRealPlay = mRealPlayList.get(i);
						if (tempRealPlay != null) {
							if (tempRealPlay.getPlayerState()) {
								mPlayerViews.get(i+4).setVisibility(View.VISIBLE);
							}
						}else {
							return;
						}
					}else {
						return;
					}
				} else {
					return;
				}
			}
		}
	}
	private void audioBtnClick(View view){
		// Keeps sound on one window. If the selected window has sound, it is stopped. Otherwise
		// the window in mScreenIndexOnAudio stops first (stopAudio(-1) returns true), then the
		// selected one starts. The buttons follow success.
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null) {
			if (!windowInfo.getWindowState()) {
				if (windowInfo.isPlayed()){
					if (selectViewIndex >= 0 &&selectViewIndex < 4) {
						if (isWindowAudioOn(selectViewIndex)) {
							boolean ret = stopAudio(selectViewIndex);
							if (ret) {
								mAudioBtn.setButtonOff();
								mFullScreenAudioBtn.setButtonOff();
							}
						} else {
							boolean ret = stopAudio(mScreenIndexOnAudio);
							if (ret) {
								if (startAudio(selectViewIndex)) {
									mAudioBtn.setButtonOn();
									mFullScreenAudioBtn.setButtonOn();
								}
							}
						}
					}
				}
			}
		}
	}
	private boolean isWindowAudioOn(int viewIndex) {
		// False for a bad index or a missing window.
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null) {
			if (viewIndex >= 0 && viewIndex < windowInfos.size()) {
				WindowInfo windowInfo = windowInfos.get(viewIndex);
				if (windowInfo != null) {
					return windowInfo.getAudioState();
				}
			}
		}
		return false;
	}
	private void setWindowAudioState(int viewIndex,boolean audioState){
		// Stores the sound state in the window's shared WindowInfo.
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null) {
			WindowInfo windowInfo = windowInfos.get(viewIndex);
			if (windowInfo != null) {
				windowInfo.setAudioState(audioState);
			}
		}
	}
	private boolean startAudio(int index) {
		// Returns false for an index outside the player list, including -1. On success it updates
		// the window's sound state and mScreenIndexOnAudio.
		if (mRealPlayList == null || mRealPlayList.size() == 0) {
			return false;
		}
		boolean ret = false;
		if (index < mRealPlayList.size() && index >= 0) {
			LiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null) {
				ret = tempRealPlay.startAudio();
				if (ret) {
					setWindowAudioState(index,true);
					mScreenIndexOnAudio = index;
					return true;
				}
			}
		}
		return ret;
	}
	private boolean stopAudio(int index) {
		// -1 means nothing to stop and returns true. Otherwise it returns false when the player is
		// missing or refuses.
		CLog.e(TAG, "stopAudio index:" + index);
		if (index != -1) {
			if (mRealPlayList == null || mRealPlayList.size() == 0) {
				return false;
			}
			boolean ret = true;
			if (index < mRealPlayList.size() && index >= 0) {
				LiveControl tempRealPlay = mRealPlayList.get(index);
				if (tempRealPlay != null) {
					ret = tempRealPlay.stopAudio();
					if (ret) {
						setWindowAudioState(index, false);
						if (mScreenIndexOnAudio == index) {
							mScreenIndexOnAudio = -1;
						}
					}
				} else {
					ret = false;
				}
			}else {
				ret = false;
			}
			return ret;
		}
		return true;
	}
	private boolean stopAudio2(int index) {
		// Stops sound like stopAudio but keeps the WindowInfo state and mScreenIndexOnAudio, and
		// records the window in unStopIndex for onResume.
		CLog.e(TAG, "stopAudio index:" + index);
		if (index != -1) {
			if (mRealPlayList == null || mRealPlayList.size() == 0) {
				return false;
			}
			boolean ret = true;
			if (index < mRealPlayList.size() && index >= 0) {
				LiveControl tempRealPlay = mRealPlayList.get(index);
				if (tempRealPlay != null) {
					ret = tempRealPlay.stopAudio();
					if (ret) {
						unStopIndex = index;
					}
				} else {
					ret = false;
				}
			}else {
				ret = false;
			}
			return ret;
		}
		return true;
	}
	private void menuBtnClick(View view){
		// Slides the portrait control bar down by its own height. The end listener hides it and
		// slides it back in, and further clicks are ignored until the slide-in ends.
		if (!mIsAnimationEnd) {
			mIsAnimationEnd = true;
			if (!mIsMainMenuOn) {
				mFadeOutAnimation = getFadeOutAnimation(mControlBar,mControlBar.getHeight());
				mControlBar.startAnimation(mFadeOutAnimation);
			}
		}
	}
	private void recordBtnClick(){
		// Toggles recording for an open window that has drawn a frame, by its mark.
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null) {
			if (!windowInfo.getWindowState()) {
				if (windowInfo.isPlayed()){
					if (mRecordMarks != null && selectViewIndex < mRecordMarks.size() && selectViewIndex >= 0) {
						boolean recordMark = mRecordMarks.get(selectViewIndex);
						if (recordMark == false){
							startRecord(selectViewIndex);
						}else{
							stopRecord(selectViewIndex);
						}
					}
				}
			}
		}
	}
	private void startRecord(int index){
		 // Starts recording. It shows the recording indicator in pager and grid and starts the
		 // per-second timer with a new RecordTime counting from zero. It also turns both record
		 // buttons on and shows the window's recording tip.
		 if (mRealPlayList != null && mRecorderStateLayList != null && index >= 0 && index < mRealPlayList.size() && index < mRecorderStateLayList.size() && index < mRecordTimers.size()) {
			 LiveControl tempRealPlay = mRealPlayList.get(index);
			 if (tempRealPlay != null) {
				 tempRealPlay.setCaptureOrVideoIndex(index);

				 boolean ret = tempRealPlay.startRecord();
				 if (ret) {
					 if(mRecorderStateLayList != null && mRecorderStateLayList.size() >0)
					 {
						 mRecorderStateLayList.get(selectViewIndex).setVisibility(View.VISIBLE);
						 mRecorderStateLayList.get(selectViewIndex+4).setVisibility(View.VISIBLE);
					 }
					 mRecordTimers.get(index).startTime(new RecordTime(index), 1000);
					 mRecordBtn.setButtonOn();
					 mFullScreenRecordBtn.setButtonOn();
					 mRecordMarks.set(index, true);

					 switch (index) {
					 case 0:
						 ((TextView)findViewById(R.id.recordViewTipOne)).setVisibility(View.VISIBLE);
						 break;
					 case 1:
						 ((TextView)findViewById(R.id.recordViewTipTwo)).setVisibility(View.VISIBLE);
						 break;
					 case 2:
						 ((TextView)findViewById(R.id.recordViewTipThree)).setVisibility(View.VISIBLE);
						 break;
					 case 3:
						 ((TextView)findViewById(R.id.recordViewTipFour)).setVisibility(View.VISIBLE);
						 break;

					 default:
						 break;
					 }
				 }
			 }
		 }

	}
	private void stopRecord(int index){
		// Stops recording, hides the indicators and tip, stops the timer and writes 00:00:00 into
		// both record time displays.
		if(mRealPlayList != null && mRecorderStateLayList != null && index >= 0 && index < mRealPlayList.size() && index < mRecorderStateLayList.size() && index < mRecordTimers.size())
		{
			LiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null) {
				boolean ret = tempRealPlay.stopRecord();
				if (ret) {
					mRecorderStateLayList.get(selectViewIndex).setVisibility(View.GONE);
					mRecorderStateLayList.get(selectViewIndex+4).setVisibility(View.GONE);
					mRecordTimers.get(index).stopTime();
					mRecordBtn.setButtonOff();
					mFullScreenRecordBtn.setButtonOff();
					mRecordMarks.set(index, false);

					switch (index) {
					case 0:
						((TextView)findViewById(R.id.recordViewTipOne)).setVisibility(View.GONE);
						break;
					case 1:
						((TextView)findViewById(R.id.recordViewTipTwo)).setVisibility(View.GONE);
						break;
					case 2:
						((TextView)findViewById(R.id.recordViewTipThree)).setVisibility(View.GONE);
						break;
					case 3:
						((TextView)findViewById(R.id.recordViewTipFour)).setVisibility(View.GONE);
						break;

					default:
						break;
					}
					updatePortraitRecordTime2(0,0,0,index);
					updateLandscapeRecordTime2(0,0,0,index);
				}
			}
		}

	}
	private void updatePortraitRecordTime( int second,int minute,int hour,int index ) {
		// Writes hh, :mm and :ss into a record bar, with a leading 0 below 10. 1 h 12 min 5 s
		// gives "01", ":12" and ":05".
		if ( index >= 0 && index < mRecordStateBars.size()) {
			ViewGroup vg = (ViewGroup)mRecordStateBars.get(index);
			for (int i = 0; i < vg.getChildCount(); i++) {
				if ( vg.getChildAt(i).getId() == R.id.recordSecondTxt) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder(":").append((second>=10)?(""+second):("0"+second)).toString());
				}

				if ( vg.getChildAt(i).getId() == R.id.recordMinuteTxt ) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder(":").append((minute>=10)?(""+minute):("0"+minute)).toString());
				}

				if ( vg.getChildAt(i).getId() == R.id.recordHourTxt) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder().append((hour>=10)?(""+hour):("0"+hour)).toString());
				}
			}
		}
	}

	private void updatePortraitRecordTime2( int second,int minute,int hour,int index ) {
		// The same format for the pager entry of mRecorderStateLayList.
		if ( index >= 0 && mRecorderStateLayList != null && mRecorderStateLayList.size() >0 && index < mRecorderStateLayList.size()) {
			ViewGroup vg = (ViewGroup)mRecorderStateLayList.get(index);
			for (int i = 0; i < vg.getChildCount(); i++) {
				if ( vg.getChildAt(i).getId() == R.id.recordSecondTxt2) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder(":").append((second>=10)?(""+second):("0"+second)).toString());
				}

				if ( vg.getChildAt(i).getId() == R.id.recordMinuteTxt2 ) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder(":").append((minute>=10)?(""+minute):("0"+minute)).toString());
				}

				if ( vg.getChildAt(i).getId() == R.id.recordHourTxt2) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder().append((hour>=10)?(""+hour):("0"+hour)).toString());
				}
			}
		}
	}
	private void updateLandscapeRecordTime( int second,int minute,int hour,int index ) {
		// The same format for a landscape record bar.
		if ( index >= 0 && index < mFullScreenRecordStateBars.size()) {
			ViewGroup fvg = (ViewGroup)mFullScreenRecordStateBars.get(index);
			for (int i = 0; i < fvg.getChildCount(); i++) {
				if ( fvg.getChildAt(i).getId() == R.id.recordSecondTxt) {
					((TextView) fvg.getChildAt(i)).setText(new StringBuilder(":").append((second>=10)?(""+second):("0"+second)).toString());
				}

				if ( fvg.getChildAt(i).getId() == R.id.recordMinuteTxt ) {
					((TextView) fvg.getChildAt(i)).setText(new StringBuilder(":").append((minute>=10)?(""+minute):("0"+minute)).toString());
				}

				if ( fvg.getChildAt(i).getId() == R.id.recordHourTxt) {
					((TextView) fvg.getChildAt(i)).setText(new StringBuilder().append((hour>=10)?(""+hour):("0"+hour)).toString());
				}
			}
		}
	}

	/*
	 *  小界面录像计时
	 *  */
	private void updateLandscapeRecordTime2(int second, int minute, int hour,
			int index) {
		// Writes into entry index + 4, the grid twin of the window's bar.
		if ((index >= 0) && (null != mRecorderStateLayList)
				&& (mRecorderStateLayList.size() > 0)
				&& (index < mRecorderStateLayList.size())) {
			ViewGroup vg = (ViewGroup) mRecorderStateLayList.get(index + 4);

			for (int i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i).getId() == R.id.recordSecondTxt2) {
					((TextView) vg.getChildAt(i))
							.setText(":" + (second >= 10 ? (second + "") : ("0" + second)));
				}
				if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt2) {
					((TextView) vg.getChildAt(i))
							.setText(":" + (minute >= 10 ? (minute + "") : ("0" + minute)));
				}
				if (vg.getChildAt(i).getId() == R.id.recordHourTxt2) {
					((TextView) vg.getChildAt(i))
							.setText("" + (hour >= 10 ? (hour + "") : ("0" + hour)));
				}
			}
		}
	}

	/**
	 * In landscape it sets fullscreen flags, cancels pending menu slides, hides portrait views and
	 * shows landscape ones with the front or PTZ set; an open stream panel reopens in landscape.
	 * In portrait the flags are swapped, and an open panel is reopened by switchTypeBtnOnClick
	 * after the flag is cleared, so the call opens it rather than closes it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		mScreenOrientation = isLandscape();
		
		
		if (mScreenOrientation) {
			// 横屏的处理方式
			// landscape
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			if (mFadeOutAnimation != null) {
				mFadeOutAnimation.cancel();
				mFadeOutAnimation.reset();
			}
			
			if (mFadeInAnimation != null) {
				mFadeInAnimation.cancel();
				mFadeInAnimation.reset();
			}
			
			mIsLandscape = true;
			hidePortraitView();
			showLandscapeView();
			disappearRemoveBar();
			mFullScreenControlBar.setVisibility(View.VISIBLE);
			if (mPTZMark) {
				fullscreen_Control_front.setVisibility(View.GONE);
				fullscreen_Control_behind.setVisibility(View.VISIBLE);
			} else {
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				fullscreen_Control_behind.setVisibility(View.GONE);
			}
			
			// 码流显示bar
			CLog.e(TAG, "IsDisplaySwitchStream is " + isDisplaySwitchStream);
			if(isDisplaySwitchStream) {
				//走全屏动画
				View v = findViewById(R.id.fullSwitchStreamTypeBtn);
				fullSwitchStreamTypeBtnOnClick(v);
			}else {
				findViewById(R.id.fullscreen_switchStreamTypebehind).setVisibility(View.GONE);
			}
			
		} else {
			// 竖屏的处理方式
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			mIsLandscape = false;
			hideLandscapeView();
			showPortrainView();
			
			// 码流显示bar
			//动画取消
			if(isDisplaySwitchStream) {
				View v = findViewById(R.id.switchTypeBtn);
				isDisplaySwitchStream = false;
				switchTypeBtnOnClick(v);
			}
		}

		if (null != mLiveView) {
			// Ends any scrolling animation so the pager settles on one screen.
			mLiveView.setScrollerFinish();
		}
	}

	private boolean isLandscape() {
		boolean isLandscape = false;

		// Square or undefined orientations count as portrait.
		final int orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			isLandscape = false;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			isLandscape = true;
			break;
		default:
			break;
		}

		return isLandscape;
	}

	private void hidePortraitView() {
		// Hides the title bar, PTZ small cover, small row, control bar and remove bar for
		// landscape.
		mLiveTileBar.setVisibility(View.GONE);
		mPtzSmallLiveViewCover.setVisibility(View.GONE);

		mSmallLiveViewParentLayout.setVisibility(View.GONE);
		mControlBar.setVisibility(View.GONE);
		mLiveRemoveBar.setVisibility(View.INVISIBLE);
	}

	private void hideLandscapeView() {
		// Hides the landscape stream panel, control bar, camera names, remove bar and mark bar.
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		mFullScreenControlBar.setVisibility(View.INVISIBLE);
		for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
			mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
		}

		mLiveRemoveBar.setVisibility(View.INVISIBLE);
		mFullScreenMarkBar.setVisibility(View.INVISIBLE);
	}

	private void showPortrainView() {
		// In grid mode the small row and PTZ area are hidden. Orientation type 6 is the same value
		// as layTouchListener.PORTRAINT.
		mLiveTileBar.setVisibility(View.VISIBLE);
		if (!isSmall) {
			mSmallLiveView.setVisibility(View.VISIBLE);
			mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
		} else {
			mSmallLiveView.setVisibility(View.GONE);
			mPtzPortraitLayout.setVisibility(View.GONE);
			mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);
		}

		mControlBar.setVisibility(View.VISIBLE);
		if (!mIsMainMenuOn) {
			mControlBar.setVisibility(View.VISIBLE);
		} else {
			mControlBar.setVisibility(View.INVISIBLE);
		}

		updatePortrainViewForRecord();
		updatePortrainViewForAudio();
		// 设置预览的方向类型
		mLiveView.setOrientationType(6);
		adjustPortraitSurfaceView();

		adjustPortraintViewCover();

		disappearRemoveBar();
	}

	/**
	 * Grid mode sizes the grid surfaces (8 and up) like grid cells. Big layout sizes pager
	 * surfaces 0-3 and shows the PTZ area or the small row. A surface is hidden if its window is
	 * empty or paused. i % 4 maps each surface to its window's record bar, 3D view and gesture
	 * layer.
	 */
	private void adjustPortraitSurfaceView() {
		// 所有view普通状态重置、位置 
		int startIndex = 0;
		int endIndex = 4;
		RelativeLayout.LayoutParams rl = null;
		int i = 0;

		// 让surface显示
		if (isSmall) {
			rl = getSurfaceViewLayoutParams2();
			int padding = this.getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
			rl.width = rl.width - padding;
			rl.height = rl.height - padding;
			startIndex = 8;
			endIndex = mPlayerViews.size();
			mSwitchStreamBtn.setButtonOff();
			mPortriatStreamSwitchBar.setVisibility(View.GONE);
			
		} else {
			if (mPTZMark) {
				mSmallLiveView.setVisibility(View.GONE);
				mPtzPortraitLayout.setVisibility(View.VISIBLE);
				mPortriatStreamSwitchBar.setVisibility(View.GONE);
				mSwitchStreamBtn.setButtonOff();
			} else {
				mSmallLiveView.setVisibility(View.VISIBLE);
				mPtzPortraitLayout.setVisibility(View.GONE);
				mPortriatStreamSwitchBar.setVisibility(View.GONE);
				mSwitchStreamBtn.setButtonOff();
				for(i = 4; i < 8; i++){
					Log.e("surface","set small bottom view visible:" + i + "before set visible" + (mPlayerViews.get(i).getVisibility() == View.VISIBLE ? 0 :1));
					
					mPlayerViews.get(i).setVisibility(View.INVISIBLE);
					mPlayerViews.get(i).setVisibility(View.VISIBLE);
					mPlayerViews.get(i).invalidate();//重绘制
				}
			}
			rl = getSurfaceViewLayoutParams();
		}

		// i % 4 maps grid surface 9 to window 1 and pager surface 1 to window 1 alike.
		for (i = startIndex; i < endIndex; i++) {
			mPlayerViews.get(i).setVisibility(View.VISIBLE);
			mPlayerViews.get(i).invalidate();
			mPlayerViews.get(i).setLayoutParams(rl);
			// 没有摄像机或已暂停的窗口不显示surface
			if ((getWindowInfos().get(i % 4).getCameraInfo() == null)
					|| mRealPlayList.get(i % 4).isPause){
				mPlayerViews.get(i).setVisibility(View.INVISIBLE);
			}
			
			//录像状态显示
			mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
			mRecorderStateLayList.get(i % 4).invalidate();//重绘制
			if (!mRecordMarks.get(i % 4)) {
				mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);
			}
			
			//3D缩放区域显示 & 隐藏
			customerViewList.get(i % 4).setVisibility(View.VISIBLE);
			customerViewList.get(i % 4).invalidate();//重绘制
			if (i % 4 != selectViewIndex) {
				customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
			}else {
				if(!m3DZoom){
					customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
				}
			}
			
			mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
			mGestureLayList.get(i % 4).invalidate();//重绘制
			if (i % 4 != selectViewIndex) {
				mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
			}else {
				if(!mPTZMark){
					mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
				}
			}
		}

		//同步切换间距
		setMarginTop();

		//同步切换宽度
		setSingleLayParamForLayView();
	}

	// 设置竖屏下的实况布局参数
	private void adjustPortraintViewCover() {
		int index;
		// Puts back the stored pager cover params and recomputes the grid ones for portrait.
		RelativeLayout.LayoutParams preLayoutParams = null;
		for (index = 0; index < mLiveViewCoverLayouts.size(); index++) {
			RelativeLayout CoverViewLayout = mLiveViewCoverLayouts.get(index);
			if (CoverViewLayout != null) {
				if (index < 4) {
					preLayoutParams = mLiveViewCoverLayoutParams.get(index);
					CoverViewLayout.setLayoutParams(preLayoutParams);
				} else {
					CoverViewLayout.setLayoutParams(getLiveCoverLayoutParams2());
				}
			}
		}
	}

	private void showLandscapeView() {
		// 判断当前预览状态,
		LiveControl tempRealPlay = mRealPlayList
				.get(selectViewIndex);
		if (tempRealPlay != null) {
			if (tempRealPlay.getPlayerState()) {
				if (mFullscreenControlBarMarks.get(selectViewIndex)) {
					mFullScreenControlBar.setVisibility(View.VISIBLE);
					fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
					fullscreen_Control_front.setVisibility(View.VISIBLE);
					fullscreen_Control_behind.setVisibility(View.GONE);
				}
			} else {
				mLiveView.setPTZState(false);
				mPTZMark = false;
				
				mFullScreenControlBar.setVisibility(View.INVISIBLE);
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				fullscreen_Control_behind.setVisibility(View.GONE);
			}
			// 隐藏掉所有名字
			for (int i = 0; i < this.mFullScreenCameraNameTxts.size(); i++) {
				mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
			}

			if(!isSmall) {
				mFullScreenMarkBar.setVisibility(View.VISIBLE);
			}else {
				mFullScreenMarkBar.setVisibility(View.GONE);
			}
			
			updateLandscapeViewForRecord();
			updateLandscapeViewForAudio();
			// 设置预览的方向类型
			mLiveView.setOrientationType(5);

			adjustLandscapeSurfaceView();

			adjustLandscapeViewCover();
		}
	}

	private void adjustLandscapeSurfaceView(){
		// In landscape the small row is hidden. Pager surfaces fill their parent (-1 is
		// MATCH_PARENT) and show only in big layout. Grid surfaces take the grid cell size less
		// padding and show only in grid mode.
		int startIndex = 0;
		int endIndex = 4;
		new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
		RelativeLayout.LayoutParams rl = null;
		int i = 0;
		
		for(i = 4; i < 8; i++){
			mPlayerViews.get(i).setVisibility(View.INVISIBLE);
		}
		
		for(i = startIndex; i < endIndex; i++) {
			mPlayerViews.get(i).setLayoutParams(new RelativeLayout.LayoutParams(-1,-1));
			mPlayerViews.get(i).requestLayout();

			//滑动层
			mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
			mGestureLayList.get(i % 4).invalidate();
			if (i % 4 != selectViewIndex) {
				mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
			}else {
				if(!mPTZMark){
					mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
				}
			}
			
			//录像状态显示
			mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
			mRecorderStateLayList.get(i % 4).invalidate();//重绘制
			if (!mRecordMarks.get(i % 4)) {
				mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);
			}
			
			//3D缩放区域显示 & 隐藏
			customerViewList.get(i % 4).setVisibility(View.VISIBLE);
			customerViewList.get(i % 4).invalidate();//重绘制
			if (i % 4 != selectViewIndex) {
				customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
			}else {
				if(!m3DZoom){
					customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
				}
			}
			
			if(!isSmall) {
				mPlayerViews.get(i).setVisibility(View.VISIBLE);
			}else {
				mPlayerViews.get(i).setVisibility(View.INVISIBLE);
			}
		}

		//小窗口的显示
		rl = getSurfaceViewLayoutParams2();
		startIndex = 8;
		endIndex = mPlayerViews.size();
		for(i = startIndex; i < endIndex; i++){
			RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams)mPlayerViews.get(i).getLayoutParams();
			int padding = this.getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
			LP.width = rl.width - padding;
			LP.height = rl.height - padding;
			mPlayerViews.get(i).setLayoutParams(LP);
			if(isSmall) {
				mPlayerViews.get(i).setVisibility(View.VISIBLE);
			}else {
				mPlayerViews.get(i).setVisibility(View.INVISIBLE);
			}
		}

		//同步切换间距
		setMarginTop();
		
		//同步切换宽度
		setSingleLayParamForLayView();
	}

	private void adjustLandscapeViewCover() {
		// Pager covers fill their parent and grid covers get the grid size. This method only turns
		// covers visible; it never hides them.
		int startIndex = 0;
		int endIndex = 4;
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				-1, -1);
		int i = 0;
		for(i = startIndex; i < endIndex; i++) {
			mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
			if(!isSmall) {
				mLiveViewCoverLayouts.get(i).setVisibility(View.VISIBLE);
			}

		}

		rl = getLiveCoverLayoutParams2();
		startIndex = 4;
		endIndex = 8;
		for(i = startIndex; i < endIndex; i++) {
			mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
			if(isSmall) {
				mLiveViewCoverLayouts.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateLandscapeViewForRecord() {
		// Brings the selected window's record indicators and record buttons in step for landscape.
		if ((selectViewIndex >= 0) && (null != mRecorderStateLayList)
				&& (mRecorderStateLayList.size() > 0)
				&& (selectViewIndex < mRecorderStateLayList.size())) {
			if (mRecordMarks.get(selectViewIndex)) {
				mRecorderStateLayList.get(selectViewIndex)
				.setVisibility(View.VISIBLE);
				mFullScreenRecordBtn.setButtonOn();
				mRecorderStateLayList.get(selectViewIndex + 4).setVisibility(
						View.VISIBLE);
				mRecordBtn.setButtonOn();
			} else {
				mRecorderStateLayList.get(selectViewIndex)
				.setVisibility(View.INVISIBLE);
				mFullScreenRecordBtn.setButtonOn();
				mRecorderStateLayList.get(selectViewIndex + 4).setVisibility(
						View.INVISIBLE);
				mRecordBtn.setButtonOff();
				mFullScreenRecordBtn.setButtonOff();
			}
		}
	}

	private void updateLandscapeViewForAudio() {
		// The landscape sound button follows the selected window's sound state.
		if ((selectViewIndex >= 0) && (selectViewIndex < 4)) {
			if (isWindowAudioOn(selectViewIndex)) {
				mFullScreenAudioBtn.setButtonOn();
			} else {
				mFullScreenAudioBtn.setButtonOff();
			}
		}
	}

	private void updatePortrainViewForRecord() {
		// The loop sets window i's pager bar and its grid twin at i + 4, and returns once i
		// reaches the four record marks.
		for (int i = 0; i < mRecorderStateLayList.size(); i++) {
			if (i >= mRecordMarks.size()) {
				return;
			}
			if (mRecordMarks.get(i)) {
				mRecorderStateLayList.get(i).setVisibility(View.VISIBLE);
				mRecorderStateLayList.get(i + 4).setVisibility(View.VISIBLE);
			} else {
				mRecorderStateLayList.get(i).setVisibility(View.GONE);
				mRecorderStateLayList.get(i + 4).setVisibility(View.GONE);
			}
		}

		if (mRecordMarks.get(selectViewIndex)) {
			mRecordBtn.setButtonOn();
		} else {
			mRecordBtn.setButtonOff();
		}
	}

	private void updatePortrainViewForAudio() {	
		// The portrait sound button follows the selected window's sound state.
		if ((selectViewIndex >= 0) && (selectViewIndex < 4)) {
			if (isWindowAudioOn(selectViewIndex)) {
				mAudioBtn.setButtonOn();
			} else {
				mAudioBtn.setButtonOff();
			}
		}
	}

	/**
	 * Central sync when a window becomes selected. It highlights the window's small preview in big
	 * layout, closes the stream panel and updates the favourite and grid highlights. It then
	 * updates record, audio, talk, landscape marks and PTZ availability. The control bar step
	 * flips the window's landscape bar mark, so selecting a window in landscape shows or hides the
	 * bar.
	 */
	@Override
	public void onViewChange(int index) {
		if (!isSmall) {
			// 清除掉前一次的选择View的背景
			for (int i = 0; i < mPlayerViewBgs.size(); i++) {
				if(i == index){
					mPlayerViewBgs.get(index).setBackgroundColor(Color.rgb(128, 0xbb, 0xff));
					mPlayerViewParentBgs.get(i).setBackgroundResource(
									R.drawable.liveview_smallview_sel);
				}else{
					mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
					mPlayerViewParentBgs.get(i).setBackgroundDrawable(null);
				}			
			}
		}

		if (!isSmall) {
			for (int i = 4; i < 8; i++) {
				mPlayerViews.get(i).setVisibility(View.VISIBLE);
			}

			if (mPTZMark) {
				mPtzPortraitLayout.setVisibility(View.VISIBLE);
				mSmallLiveView.setVisibility(View.GONE);
			} else {
				mPtzPortraitLayout.setVisibility(View.GONE);
				mSmallLiveView.setVisibility(View.VISIBLE);
			}

		}

		// 切换窗口时隐藏码流切换
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		isDisplaySwitchStream = false;

		ChangeCollectButtonBG(index);
		setBackGroundByIndex(index);

		// Set before the helpers below, which read selectViewIndex rather than index.
		selectViewIndex = index;
		setQualityUI(selectViewIndex);

		// 控制条
		controlBarOnViewChange(index);
		recordOnViewChange(index);
		audioOnViewChange(index);
		talkbackViewChange(index);
		
		screenMarkOnViewChange(index);

		ptzUseableViewChange(index);
		selectViewIndex = index;
		totalView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				totalView.invalidate();
			}
		}, 500);
	}
	
	private void talkbackViewChange(int index) {
		// Both talk buttons follow the window's talk state.
		if ((index >= 0) && (index < 4)) {
			if(isWindowTalkingOn(index)) {
				mTalkBtn.setButtonOn();
				mFullscreenTalkBtn.setButtonOn();
			}else {
				mTalkBtn.setButtonOff();
				mFullscreenTalkBtn.setButtonOff();
			}
		}
	}
	
	private boolean isWindowTalkingOn(int viewIndex) {
		// False for a bad index or a missing window.
		boolean result = false;
		ArrayList<WindowInfo> winInfoList = getWindowInfos();
		if ((winInfoList != null) && (viewIndex >= 0)
				&& (viewIndex < winInfoList.size())) {
			WindowInfo winInfo = winInfoList.get(viewIndex);
			if ((winInfo != null) && winInfo.getTalkState()) {
				result = true;
			}
		}
		return result;
	}
	
	private void ptzUseableViewChange(int index) {
		// 设置云台能否使用的标志
		setAutoButtonState();
		WindowInfo tempInfo = getWindowInfo(index);
		if (null != tempInfo) {
			mPTZBtn.setEnabled(tempInfo.getPTZUseable());
			mFullScreenPTZBtn.setEnabled(tempInfo.getPTZUseable());
		}
	}

	/**
	 * 
	 * @Title: screenMarkOnViewChange
	 * @Description: refresh the fullscreen marks when the selected view changes
	 * @param index
	 * @return void
	 */
	private void screenMarkOnViewChange(int index) {
		// The mark bar shows only in landscape big layout. The loop clears the old selection mark
		// and sets the new one.
		if (isLandscape()) {
			if (!isSmall) {
				CLog.e(TAG,
						"screenMarkOnViewChange(), screen mark overview change----big");
				mFullScreenMarkBar.setVisibility(View.VISIBLE);
			} else {
				Log.e(TAG,
						"screenMarkOnViewChange(), screen mark overview change----small");
				mFullScreenMarkBar.setVisibility(View.INVISIBLE);
			}
		} else {
			mFullScreenMarkBar.setVisibility(View.INVISIBLE);
		}

		for (int i = 0; i < mFullScreenViewChangeMarks.size(); i++) {
			if (i != index && i != selectViewIndex) {
				mFullScreenViewChangeMarks.get(i).setSelectState(false);
			} else {
				mFullScreenViewChangeMarks.get(selectViewIndex).setSelectState(
						false);
				mFullScreenViewChangeMarks.get(index).setSelectState(true);
			}
		}
	}

	/**
	 * 
	 * @Title: recordOnViewChange
	 * @Description: refresh the record state when the selected view changes
	 * @param index
	 * @return void
	 */
	private void recordOnViewChange(int index) {
		// The indicators and buttons show recording only when the window's player is playing and
		// its record mark is set.
		if (index >= 0 && index < mRealPlayList.size()) {
			LiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null && index >= 0
					&& index < mRecordMarks.size()) {
				if (tempRealPlay.getPlayerState() && mRecordMarks.get(index)) {
					mRecorderStateLayList.get(selectViewIndex).setVisibility(
							View.VISIBLE);
					mRecorderStateLayList.get(selectViewIndex + 4)
							.setVisibility(View.VISIBLE);
					mFullScreenRecordBtn.setButtonOn();
					mRecordBtn.setButtonOn();
				} else {
					mRecorderStateLayList.get(selectViewIndex).setVisibility(
							View.INVISIBLE);
					mRecorderStateLayList.get(selectViewIndex + 4)
							.setVisibility(View.INVISIBLE);
					mFullScreenRecordBtn.setButtonOff();
					mRecordBtn.setButtonOff();
				}
			}
		}
	}

	/**
	 * 
	 * @Title: audioOnViewChange
	 * @Description: refresh the audio buttons when the selected view changes
	 * @param index
	 * @return void
	 */
	private void audioOnViewChange(int index) {
		// Both sound buttons follow the window's sound state.
		if (index >= 0 && index < 4) {
			if (isWindowAudioOn(index)) {
				mAudioBtn.setButtonOn();
				mFullScreenAudioBtn.setButtonOn();
			} else {
				mAudioBtn.setButtonOff();
				mFullScreenAudioBtn.setButtonOff();
			}
		}
	}

	/**
	 * 
	 * @Title: IsRecord
	 * @Description: whether any window is recording
	 * @return boolean
	 */
	private boolean IsRecord() {
		boolean res = false;
		// Looks at record marks 0 up to the player count less one.
		for (int i = 0; i < mRealPlayList.size(); i++) {
			if (mRecordMarks.get(i)) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * 
	 * @Title: controlBarOnViewChange
	 * @Description: toggle the fullscreen control bar when the selected view
	 *               changes
	 * @param index
	 * @return void
	 */
	private void controlBarOnViewChange(int index) {
		// In landscape a window that is stopped and not paused hides the bar. Otherwise the bar is
		// hidden when the selected window's mark is true and shown with the right button set when
		// false, and the mark is flipped. Two selections in a row therefore toggle the bar.
		if (index >= 0 && index < mFullscreenControlBarMarks.size()
				&& index >= 0 && index < mRealPlayList.size()) {
			LiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null) {
				mFullScreenCameraNameTxts.get(index).setVisibility(
						View.INVISIBLE);
				if (isLandscape()) {
					if (!tempRealPlay.getPlayerState() && !tempRealPlay.isPause) {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
					} else {
						boolean ret = mFullscreenControlBarMarks
								.get(selectViewIndex);
						if (ret) {
							mFullScreenControlBar.setVisibility(View.INVISIBLE);
						} else {
							mFullScreenControlBar.setVisibility(View.VISIBLE);
							if (!isDisplaySwitchStream) {
								fullscreen_switchStreamTypebehind
										.setVisibility(View.GONE);
								if (!mPTZMark) {
									mPTZBtn.setButtonOff();
									mFullScreenPTZBtn.setButtonOff();
									fullscreen_Control_front
											.setVisibility(View.VISIBLE);
									fullscreen_Control_behind
											.setVisibility(View.GONE);
								} else {
									fullscreen_Control_front
											.setVisibility(View.GONE);
									fullscreen_Control_behind
											.setVisibility(View.VISIBLE);
								}
							}
							mPortriatStreamSwitchBar.setVisibility(View.GONE);
						}
						mFullscreenControlBarMarks.set(selectViewIndex, !ret);
					}
				}
			}
		}
	}

	@Override
	public void onLongPress() {
		// A long press on the pager opens the remove popup.
		showRemoveBar();
	}

	private void showRemoveBar() {
		// Shows the remove popup at the top of the screen. showAsDropDown places it below
		// totalView, and the y offset of minus totalView's height moves it to totalView's top. In
		// portrait the title bar hides; the title text and exit button hide in both orientations.
		InitPopupRemove();

		if (!isLandscape()) {
			mLiveTileBar.setVisibility(View.INVISIBLE);
			LiveRemoveBar
					.setBackgroundResource(R.drawable.fullscreen_delete_dis);
			LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
		} else {
			LiveRemoveBar
					.setBackgroundResource(R.drawable.fullscreen_delete_dis);
			LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
			LiveRemoveMarkImg.setVisibility(View.VISIBLE);
		}

		if (!popRemove.isShowing()) {

			popRemove.showAsDropDown(totalView, 0, -totalView.getHeight());
		}
		Log.e("onCreate",
				"height:" + popRemove.getHeight() + "--isshow:"
						+ popRemove.isShowing());

		mLiveTitleTxt.setVisibility(View.INVISIBLE);
		mExitBtnButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onRemove(boolean isRemove) {
		// Highlights the remove popup while the dragged cell is past the threshold, and shows it
		// plain otherwise.
		mRemoveMark = isRemove;
		if (!isLandscape()) {
			mLiveRemoveMarkImg.setVisibility(View.VISIBLE);
			if (isRemove) {
				LiveRemoveBar
						.setBackgroundResource(R.drawable.fullscreen_delete);
				LiveRemoveMarkImg.setImageResource(R.drawable.live_delete_sel);
			} else {
				LiveRemoveBar
						.setBackgroundResource(R.drawable.fullscreen_delete_dis);
				LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
			}
		} else {
			if (isRemove) {
				LiveRemoveBar
						.setBackgroundResource(R.drawable.fullscreen_delete);
				LiveRemoveMarkImg.setImageResource(R.drawable.live_delete_sel);
			} else {
				LiveRemoveBar
						.setBackgroundResource(R.drawable.fullscreen_delete_dis);
				LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
			}
		}
	}

	@Override
	public void onLongPressEnd() {
		// End of a drag. The popup closes. If the cell was dropped past the threshold, the
		// selected window stops at once rather than through a message, its views reset with the
		// add button, and its camera is cleared.
		disappearRemoveBar();
		// real-play stop
		if (mRemoveMark) {
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if (tempRealPlay != null) {
				tempRealPlay.stopInputData();// 停止接收数据流

				tempRealPlay.stopLive();// 调用停止播放接口
			}

			isDisplaySwitchStream = false;
			mSwitchStreamBtn.setButtonOff();
			mPortriatStreamSwitchBar.setVisibility(View.GONE);

			liveStopViewUpdate(selectViewIndex, true);
			liveStopUI(selectViewIndex);
			mIsRemoveViewMark.put(selectViewIndex, false);
			removeCameraInfo(selectViewIndex);
		}
		mLiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 18 is the return from the main menu: the control bar shows again and every
		// player resumes.
		switch (requestCode) {
		case 18: {
			// 从主菜单界面返回
			if (mIsMainMenuOn) {
				mControlBar.setVisibility(View.VISIBLE);
				mIsMainMenuOn = false;
			}
			// 恢复播放
			for (LiveControl lControl : mRealPlayList) {
				if (lControl != null) {
					lControl.resumePlayer();
				}
			}
		}
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @Title: savePTZState
	 * @Description: 存储当前窗体的控制状态
	 * @param isPTZControl
	 * @param viewIndex
	 * @return void
	 */
	private void savePTZState(boolean isPTZControl, int viewIndex) {
		// Records whether a window's camera supports PTZ. ptzBtnClick and Landscape_PTZBtnClick
		// read this entry.
		if (null != mCurrentPTZControlMarks && selectViewIndex >= 0
				&& selectViewIndex < mCurrentPTZControlMarks.size()) {
			mCurrentPTZControlMarks.add(viewIndex, isPTZControl);
		}
	}

	/**
	 * 
	 * @Title: viewCameraNameUpdate
	 * @Description: refresh camera view title
	 * @param cameraName
	 * @param index
	 * @param streamType
	 * @return void
	 */
	private void viewCameraNameUpdate(String cameraName, int index,
			String streamType) {
		// The title is the camera name followed by the stream type text in brackets. It sets the
		// landscape text, which stays hidden, the pager bar at index * 2 and its grid twin at
		// (index + 4) * 2.
		String name = cameraName + streamType;
		((TextView) mFullScreenCameraNameTxts.get(index)).setText(name);
		((TextView) mFullScreenCameraNameTxts.get(index))
				.setVisibility(View.INVISIBLE);

		RelativeLayout vg = (RelativeLayout) mCameraNameBars.get(index * 2);
		int size = vg.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = vg.getChildAt(i);
			if (view.getId() == R.id.cameraNameTxt) {
				((TextView) view).setText(name);
			}
		}

		vg = (RelativeLayout) mCameraNameBars.get((index + 4) * 2);
		size = vg.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = vg.getChildAt(i);
			if (view.getId() == R.id.cameraNameTxt) {
				((TextView) view).setText(name);
			}
		}
		vg.invalidate();
	}

	/**
	 * 
	 * @Title: livePlay
	 * @Description: Live-play
	 * @param viewIndex
	 * @param cameraid
	 * @param cameraName
	 * @param deviceIp
	 * @param ptzServer
	 * @param PTZPort
	 * @param cascadeFlag
	 * @param deviceNETID
	 * @return boolean
	 */
	private boolean livePlay(int viewIndex, String cameraid, String cameraName,
			String deviceIp, String ptzServer, int PTZPort, int cascadeFlag,
			int deviceNETID) {

		// Builds a CameraInfo and starts the window's player with the server address, session and
		// current free memory. It returns false for a bad index or a missing player, and
		// playCamera is its caller.
		boolean ret = false;
		CameraInfo cameraData = new CameraInfo();
		cameraData.setmCameraId(cameraid);
		cameraData.setmCameraName(cameraName);
		cameraData.setDeviceId(deviceIp);
		cameraData.setPTZPort(PTZPort);
		cameraData.setPTZServer(ptzServer);
		cameraData.setCascadeFlag(cascadeFlag);
		cameraData.setDeviceNetID(deviceNETID);

		if (viewIndex < 0 || viewIndex >= mRealPlayList.size()) {
			return ret;
		}

		if (viewIndex >= mRealPlayList.size()) {
			return ret;
		}

		LiveControl tempRealPlay = mRealPlayList.get(viewIndex);
		if (tempRealPlay == null) {
			return ret;
		}

		mCurrentMemmory = getSystemAvaialbeMemorySize();
		ret = tempRealPlay.startLive(getServerAddress(), getServerSessionId(),
				cameraData, mCurrentMemmory);
		return ret;
	}

	/**
	 * 
	 * @Title: getServerAddress
	 * @Description: get server address
	 * @return String
	 */
	protected String getServerAddress() {
		String strOut = "";

		if (mUserInformation != null) {
			strOut = mUserInformation.getServerAddress();
			if (strOut == null)
				strOut = "";

			if (strOut.contains("http://") == false && strOut.contains("https://") == false) {
				strOut = "http://" + strOut;
			}

			strOut = strOut.trim();
		}

		return strOut;
	}

	/**
	 * 
	 * @Title: getServerSessionId
	 * @Description: get sessionid
	 * @return String
	 */
	protected String getServerSessionId() {
		String strOut = "";

		// The user session id, trimmed; empty when there is none.
		if (mUserInformation != null) {
			strOut = mUserInformation.getSessionId();
			if (strOut == null)
				strOut = "";

			strOut = strOut.trim();
		}

		return strOut;
	}

	/**
	 * 
	 * @Title: liveStop
	 * @Description: stop ptz and live play of a window
	 * @param index
	 * @return void
	 */
	private void liveStop(int index) {
		// stop ptz
		mPTZMark = false;
		// Runs from PLAYER_STOP_TASK, or directly from setCurrentIndexOfStreamType. It leaves PTZ,
		// closes both dialogs, stops data and playback, resets the big resolution count and marks
		// the window neither played nor starting.
		mLiveView.setPTZState(false);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		// stop live
		LiveControl tempRealPlay = mRealPlayList.get(index);
		if (tempRealPlay != null) {

			tempRealPlay.stopInputData();// 停止接收数据流

			tempRealPlay.stopLive();// 调用停止播放接口

			tempRealPlay.setmBigResolutionNum(0);
		}

		// reset stop state
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null) {
			windowInfo.setPlayed(false);
			windowInfo.setStarting(false);
		}
	}

	/**
	 * 
	 * @Title: liveStopUI
	 * @Description: live stop UI display
	 * @param viewIndex
	 * @return void
	 */
	private void liveStopUI(int viewIndex) {

		// Resets the UI only; the player is not touched.
		stopRecordUI(viewIndex);

		stopAudioUI(viewIndex);

		stopPTZUI();
	}

	/**
	 * 
	 * @Title: stopRecordUI
	 * @Description: stop record, UI display
	 * @return void
	 */
	private void stopRecordUI(int viewIndex) {
		// Acts only if the window records. It clears the indicators, buttons, timer and mark,
		// writes zero times into the record bars and hides the window's tip.
		if (mRecordMarks.get(viewIndex)) {
			mRecorderStateLayList.get(viewIndex).setVisibility(View.INVISIBLE);
			mRecorderStateLayList.get(viewIndex + 4).setVisibility(
					View.INVISIBLE);
			mRecordBtn.setButtonOff();
			mFullScreenRecordBtn.setButtonOff();

			mRecordTimers.get(viewIndex).stopTime();
			mRecordMarks.set(viewIndex, false);

			// refresh live record time
			updatePortraitRecordTime(0, 0, 0, viewIndex);
			updateLandscapeRecordTime(0, 0, 0, viewIndex);
			switch (viewIndex) {
			case 0:
				((TextView) findViewById(R.id.recordViewTipOne))
						.setVisibility(View.GONE);
				break;
			case 1:
				((TextView) findViewById(R.id.recordViewTipTwo))
						.setVisibility(View.GONE);
				break;
			case 2:
				((TextView) findViewById(R.id.recordViewTipThree))
						.setVisibility(View.GONE);
				break;
			case 3:
				((TextView) findViewById(R.id.recordViewTipFour))
						.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * @Title: stopAudioUI
	 * @Description: stop audio, UI display
	 * @param viewIndex
	 * @return void
	 */
	private void stopAudioUI(int viewIndex) {
		// Turns the sound buttons and the window's sound state off when it had sound.
		if (isWindowAudioOn(viewIndex)) {
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
			setWindowAudioState(viewIndex, false);
		}
	}

	/**
	 * 
	 * @Title: stopPTZUI
	 * @Description: stop ptz, UI display
	 * @return void
	 */
	private void stopPTZUI() {
		// In portrait the PTZ small cover is also hidden.
		if (mPTZMark) {
			mLiveView.setPTZState(false);
			mPTZBtn.setButtonOff();
			mFullScreenPTZBtn.setButtonOff();
			mPTZMark = false;

			if (!mIsLandscape) {
				mPtzSmallLiveViewCover.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 
	 * @Title: livePlayViewUpdate
	 * @Description: show the player views of a window that starts playing
	 * @return void
	 */
	private void livePlayViewUpdate(String cameraName, int viewIndex) {
		// For the grid cell and the pager cell of a window, it hides the cover and its children
		// and brings the surface frame forward. It then hides the small cover and shows the three
		// spinners. The small preview shows only in portrait. Finally it sets the titles and marks
		// the window open.
		int i;
		RelativeLayout indexLay = getLayViewwbyIndex(viewIndex);
		ViewGroup indexViewFrame = null;
		ViewGroup indexCoverView = null;
		for (i = 0; i < indexLay.getChildCount(); i++) {
			if (indexLay.getChildAt(i).getId() == R.id.live_view_item_frame) {
				indexViewFrame = (ViewGroup) indexLay.getChildAt(i);
			}
			if (indexLay.getChildAt(i).getId() == R.id.live_cove_layout) {
				indexCoverView = (ViewGroup) indexLay.getChildAt(i);
			}
		}

		for (i = 0; i < indexCoverView.getChildCount(); i++) {
			indexCoverView.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		indexCoverView.setVisibility(View.INVISIBLE);
		indexViewFrame.setVisibility(View.VISIBLE);
		indexViewFrame.bringToFront();

		RelativeLayout playerLay = (RelativeLayout) mLiveView
				.getChildAt(viewIndex);
		ViewGroup playerViewFrame = null;
		ViewGroup playerCoverView = null;
		for (i = 0; i < playerLay.getChildCount(); i++) {
			if (playerLay.getChildAt(i).getId() == R.id.live_view_item_frame) {
				playerViewFrame = (ViewGroup) playerLay.getChildAt(i);
				setVisibleByView(playerViewFrame, false);
			}
			if (playerLay.getChildAt(i).getId() == R.id.live_cove_layout) {
				playerCoverView = (ViewGroup) playerLay.getChildAt(i);
			}
		}

		for (i = 0; i < playerCoverView.getChildCount(); i++) {
			playerCoverView.getChildAt(i).setVisibility(View.INVISIBLE);
		}

		playerCoverView.setVisibility(View.INVISIBLE);
		playerViewFrame.setVisibility(View.VISIBLE);
		playerViewFrame.bringToFront();

		mSmallPlayerViewCovers.get(viewIndex).setVisibility(View.GONE);

		mProcessbars.get(viewIndex + 4).setVisibility(View.VISIBLE);
		mProcessbars.get(viewIndex).setVisibility(View.VISIBLE);
		mProcessbars.get(viewIndex + 8).setVisibility(View.VISIBLE);

		if (!isLandscape()) {
			mPlayerViews.get(viewIndex + 4).setVisibility(View.VISIBLE);
		} else {
			mPlayerViews.get(viewIndex + 4).setVisibility(View.INVISIBLE);
		}

		mPlayerViews.get(viewIndex).setVisibility(View.VISIBLE);
		mPlayerViews.get(viewIndex + 8).setVisibility(View.VISIBLE);

		// The stream type name in brackets goes after the camera name in both title bars.
		String streamTypeString = "(" + getCurrentStreamTypeName(viewIndex)
				+ ")";
		viewCameraNameUpdate(cameraName, viewIndex, streamTypeString);
		if (mIsLandscape) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);
			if (!isDisplaySwitchStream) {
				mFullScreenMarkBar.setVisibility(View.VISIBLE);
			} else {
				mFullScreenMarkBar.setVisibility(View.INVISIBLE);
			}
		}
		WindowInfo windowInfo = getWindowInfo(viewIndex);
		if (windowInfo != null) {
			windowInfo.setWindowClose(false);
		}
	}

	/**
	 * 
	 * @Title: getLayViewwbyIndex
	 * @Description: get view by view index
	 * @param index
	 * @return RelativeLayout
	 */
	private RelativeLayout getLayViewwbyIndex(int index) {
		// Any index other than 0, 1 or 2 gives the fourth cell.
		RelativeLayout res = null;
		if (layView != null) {
			if (index == 0) {
				res = (RelativeLayout) layView.findViewById(R.id.firstLay);
			} else if (index == 1) {
				res = (RelativeLayout) layView.findViewById(R.id.secondLay);

			} else if (index == 2) {
				res = (RelativeLayout) layView.findViewById(R.id.thirdLay);
			} else {
				res = (RelativeLayout) layView.findViewById(R.id.fourthLay);
			}
		}

		return res;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Dialog 0 is the start progress and 1 the quit progress. Both are indeterminate and
		// cannot be cancelled; other ids give null.
		ProgressDialog dialog;
		switch (id)
		{

			case 0:
				dialog = new ProgressDialog(this);
				dialog.setTitle(getString(R.string.live_init_preview));
				dialog.setMessage(getString(R.string.live_progress_dialog_title));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				break;
			case 1:
				dialog = new ProgressDialog(this);
				dialog.setTitle(getString(R.string.live_quit_preview));
				dialog.setMessage(getString(R.string.live_progress_dialog_title));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	/**
	 * Resets a window's views after a stop. IsFullStop true is a close: the cover shows the add
	 * button, fades in and isPause becomes false. False is a failure or refresh: the cover shows
	 * refresh and the name without fading, and isPause becomes true. That keeps the surface hidden
	 * in adjustPortraitSurfaceView. The method returns early when the window has no camera.
	 */
	private void liveStopViewUpdate(int index, boolean IsFullStop)
	{

		if (getWindowInfo(index).getCameraInfo() == null)
		{
			return;
		}

		mPTZMark = false;
		isDisplaySwitchStream = false;
		mLiveView.setPTZState(false);

		m3DZoom = false;
		fullscreen_swt3DZoom.setButtonOff();
		swt3DZoom.setButtonOff();

		customerViewList.get(selectViewIndex).setVisibility(View.GONE);
		mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);

		// Dismiss PTZ and preset point Dialog immediately
		dismissPresetPointPTZDialog();
		dismissPTZDialog();

		mPtzPortraitLayout.setVisibility(View.GONE);

		if (isLandscape())
		{
			fullscreen_Control_behind.setVisibility(View.GONE);
			fullscreen_Control_front.setVisibility(View.VISIBLE);

			mIsAutoMarkList.put(selectViewIndex, false);
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
		}

		mPTZBtn.setButtonOff();
		mFullScreenPTZBtn.setButtonOff();

		// Layout update && animation of large view
		RelativeLayout v = (RelativeLayout) mLiveView.getChildAt(index);

		ViewGroup liveViewFrame = null;
		ViewGroup liveCoverView = null;

		for (int i = 0; i < v.getChildCount(); i++)
		{
			if (v.getChildAt(i).getId() == R.id.live_view_item_frame)
			{
				liveViewFrame = (ViewGroup) v.getChildAt(i);
			}

			if (v.getChildAt(i).getId() == R.id.live_cove_layout)
			{
				liveCoverView = (ViewGroup) v.getChildAt(i);
				for (int j = 0; j < liveCoverView.getChildCount(); j++)
				{
					liveCoverView.getChildAt(j).setVisibility(View.VISIBLE);
				}

				View btAddView = liveCoverView.findViewById(R.id.live_cover_add_btn);
				View btRefresh = liveCoverView.findViewById(R.id.liveview_refresh_imageview);
				View CameraLay = liveCoverView.findViewById(R.id.cameraNameLayout);
				if (IsFullStop)
				{
					Log.e("onDraw", "liveview livestop true");
					btRefresh.setVisibility(View.INVISIBLE);
					CameraLay.setVisibility(View.INVISIBLE);
					liveCoverView.invalidate();
					btAddView.setVisibility(View.VISIBLE);
				}
				else
				{
					Log.e("onDraw", "liveview livestop false");
					btRefresh.setVisibility(View.VISIBLE);
					CameraLay.setVisibility(View.VISIBLE);
					// The pager's refresh button takes focus in big layout, and the grid's in grid
					// mode.
					if (!isSmall)
					{
						btRefresh.requestFocus();
					}
					btAddView.setVisibility(View.INVISIBLE);
				}

			}
		}
		liveCoverView.setVisibility(View.VISIBLE);
		liveCoverView.invalidate();

		liveViewFrame.setVisibility(View.INVISIBLE);

		mPlayerViews.get(index).setVisibility(View.INVISIBLE);

		// Layout update of small view
		if (isSmall)
		{
			mSmallLiveView.setVisibility(View.GONE);
			mSmallPlayerViewCovers.get(index).setVisibility(View.VISIBLE);
		}
		else if (!isDisplaySwitchStream)
		{
			setSmallViewVisible();
			mSmallLiveView.setVisibility(View.VISIBLE);

			for (int i = 4; i < 8; i++)
			{
				mPlayerViews.get(i).setVisibility(View.VISIBLE);
			}
			mSmallPlayerViewCovers.get(index).setVisibility(View.VISIBLE);
		}
		else
		{
			mSmallLiveView.setVisibility(View.GONE);
			mSmallPlayerViewCovers.get(index).setVisibility(View.GONE);
		}

		mPlayerViews.get(index + 4).setVisibility(View.INVISIBLE);
		mPlayerViews.get(index).setVisibility(View.INVISIBLE);

		// Built once for this cover and reused until the animation's end listener clears it.
		if (mAlphaInAnimation == null)
		{
			mAlphaInAnimation = getLiveViewCoverInAnimation(liveCoverView, liveViewFrame);
		}

		if (IsFullStop)
		{
			liveCoverView.startAnimation(mAlphaInAnimation);
		}
		liveCoverView.invalidate();

		if (mProcessbars != null && index >= 0 && index < 4)
		{
			mProcessbars.get(index).setVisibility(View.VISIBLE);
			mProcessbars.get(index + 4).setVisibility(View.VISIBLE);
		}

		// Layout update of full screen
		RelativeLayout v2 = getLayViewwbyIndex(index);
		v2.setBackgroundDrawable(null);
		v2.setBackgroundColor(Color.TRANSPARENT);

		ViewGroup liveViewFrame2 = null;
		ViewGroup liveCoverView2 = null;
		for (int i = 0; i < v2.getChildCount(); i++)
		{
			if (v2.getChildAt(i).getId() == R.id.live_view_item_frame)
			{
				liveViewFrame2 = (ViewGroup) v2.getChildAt(i);
			}

			if (v2.getChildAt(i).getId() == R.id.live_cove_layout)
			{
				liveCoverView2 = (ViewGroup) v2.getChildAt(i);
				View btAddView2 = liveCoverView2.findViewById(R.id.live_cover_add_btn);
				View btRefresh2 = liveCoverView2.findViewById(R.id.liveview_refresh_imageview);
				View CameraLay2 = liveCoverView2.findViewById(R.id.cameraNameLayout);
				if (IsFullStop)
				{
					Log.e("onDraw", "layview livestop true");
					btRefresh2.setVisibility(View.INVISIBLE);
					CameraLay2.setVisibility(View.INVISIBLE);
					btAddView2.setVisibility(View.VISIBLE);
				}
				else
				{
					Log.e("onDraw", "layview livestop false");
					btRefresh2.setVisibility(View.VISIBLE);
					CameraLay2.setVisibility(View.VISIBLE);
					if (isSmall)
					{
						btRefresh2.requestFocus();
					}
					btAddView2.setVisibility(View.INVISIBLE);
				}

			}
		}
		liveCoverView2.setVisibility(View.VISIBLE);
		liveCoverView2.invalidate();

		liveViewFrame2.setVisibility(View.INVISIBLE);

		mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);

		for (int i = 0; i < liveCoverView2.getChildCount(); i++)
		{
			liveCoverView2.getChildAt(i).setVisibility(View.VISIBLE);
		}

		if (mAlphaInAnimation2 == null)
		{
			mAlphaInAnimation2 = getLiveViewCoverInAnimation(liveCoverView2, liveViewFrame2);
		}

		if (IsFullStop)
		{
			liveCoverView2.startAnimation(mAlphaInAnimation2);
		}
		liveCoverView2.invalidate();

		mProcessbars.get(index + 8).setVisibility(View.VISIBLE);

		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null)
		{
			windowInfo.setWindowClose(true);
		}

		mPTZBtn.setEnabled(true);
		mFullScreenPTZBtn.setEnabled(true);

		// A close sets isPause false, while a failure or refresh sets it true so the window waits
		// for a refresh.
		if (IsFullStop)
		{
			mRealPlayList.get(index).isPause = false;
		}
		else
		{
			mRealPlayList.get(index).isPause = true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back leaves the live view the same way as exit, without the progress dialog.
		switch (keyCode)
		{
			// Back key leaves the live view
			case KeyEvent.KEYCODE_BACK:
				cleanCameraInfos();
				finishActivity();
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Runs only when SystemUtils.getNetWorkType returns 0. It sums and clears every player's flow
	 * and adds it to this-time flow. When a date is stored, the sum also goes to the day total
	 * (same date) or restarts it, to the month total compared by the first six characters, and to
	 * history, and then today's date is stored. With no stored date, only this-time flow changes.
	 */
	public void setCurrentFlow()
	{
		if (SystemUtils.getNetWorkType(LiveActivity.this) == 0)
		{
			if (mRealPlayList != null)
			{
				int size = mRealPlayList.size();
				mFlow = 0;
				for (int i = 0; i < size; i++)
				{
					mFlow += mRealPlayList.get(i).getFlowLength();
					mRealPlayList.get(i).clearFlow();
				}

				if (mLocalInformation != null)
				{
					String date = mLocalInformation.getDate();
					Calendar cal = Calendar.getInstance();
					// The date string is the year in four digits and Calendar.MONTH and the day in
					// two digits each.
					String today = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
							.get(Calendar.DAY_OF_MONTH));

					long thisTimeFlow = mLocalInformation.getThisTimeFlow();
					mLocalInformation.setThisTimeFlow(mFlow + thisTimeFlow);

					if (date != null && !date.equals(""))
					{
						if (date.equalsIgnoreCase(today))
						{
							long todayFlow = mLocalInformation.getDayFlow();
							mLocalInformation.setDayFlow(mFlow + todayFlow);
						}
						else
						{
							mLocalInformation.setDayFlow(mFlow);
						}

						String lMonth = date.substring(0, 6);
						String cMonth = today.substring(0, 6);

						if (lMonth.equalsIgnoreCase(cMonth))
						{
							long monthFlow = mLocalInformation.getMonthFlow();
							mLocalInformation.setMonthFlow(mFlow + monthFlow);
						}
						else
						{
							mLocalInformation.setMonthFlow(mFlow);
						}

						long tempHistoryFlow = mLocalInformation.getHistoryFlow();
						mLocalInformation.setHistoryFlow(mFlow + tempHistoryFlow);
						mLocalInformation.setDate(today);
					}
				}

			}
			else
			{
				CLog.e(TAG, "setCurrentFlow():: mRealPlayList is null ");
			}
		}

	}

	/**
	 * Releases every player on a background thread, then posts LIVE_QUIT, which handleMessage routes to
	 * handleLiveQuit on the handler's thread. A call made while a release is running does nothing,
	 * because mIsQuitLive is still set.
	 */
	private void quitLive()
	{
		new Thread(null, new Runnable()
		{
			public void run()
			{
				if (!mIsQuitLive)
				{
					mIsQuitLive = true;

					for (LiveControl player : mRealPlayList)
					{
						player.release();
					}

					sendMessage(Constant.LIVE_QUIT);

					mIsQuitLive = false;

				}
			}
		}, "").start();
	}

	@Override
	public void onReceiveMessage(int messageCode, int userId, int status)
	{
		// The player's status value is used as the window index.
		sendMessage(messageCode, status);
	}

	private void sendMessage(int message)
	{
		// No bundle, so handleMessage reads PlayerIndex as 0.
		Message msg = new Message();
		msg.what = message;

		if (mMessageHandler != null)
		{
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int message, int data, String msgContent)
	{

		// For thumbnail messages: the window is in obj and the file path in the bundle.
		// handleMessage reads PlayerIndex as 0 for these, so their handlers read obj.
		Message msg = new Message();
		msg.what = message;
		msg.obj = data;
		Bundle bd = new Bundle();
		bd.putString("filePath", msgContent);
		msg.setData(bd);
		if (mMessageHandler != null)
		{
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int messageCode, int indexCode, int errorCode)
	{
		// The error code goes in arg1; the window goes in obj and in the bundle.
		Message msg = new Message();
		msg.what = messageCode;
		msg.obj = indexCode;
		msg.arg1 = errorCode;
		Bundle db = new Bundle();
		db.putInt("PlayerIndex", indexCode);
		msg.setData(db);
		if (mMessageHandler != null)
		{
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int message, int data)
	{
		// The window goes both in obj and in the bundle under PlayerIndex.
		Message msg = new Message();
		msg.what = message;

		msg.obj = data;
		Bundle db = new Bundle();
		db.putInt("PlayerIndex", data);
		msg.setData(db);
		if (mMessageHandler != null)
		{
			mMessageHandler.sendMessage(msg);
		}
	}

	private void removeMessage(int message, int data)
	{
		// Drops queued messages of this code whose obj matches the boxed data.
		if (mMessageHandler != null)
		{
			mMessageHandler.removeMessages(message, data);
		}
	}

	/**
	 * Refreshes one window. Its views reset as a failure, the stop is queued through
	 * PLAYER_STOP_TASK, the sound flag is cleared but the camera kept, and the pager is refreshed.
	 * Details are fetched if the name is blank, then the views switch back to playing. Playback
	 * restarts when a grid surface is created, since surfaceCreated sends PLAYER_START_TASK.
	 */
	public void reStart(int index)
	{
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (index < 0 || index >= windowInfos.size())
		{
			return;
		}

		WindowInfo windowInfo = windowInfos.get(index);

		if (windowInfo != null)
		{
			windowInfo.setVideoOnBeforeStreamChanged(false);

			CameraListItemData cameraInfo = windowInfo.getCameraInfo();

			if (cameraInfo != null)
			{
				LiveControl tempRealPlay = mRealPlayList.get(index);
				if (tempRealPlay != null)
				{
					liveStopViewUpdate(index, false);
					liveStopUI(index);

					// PLAYER_STOP_TASK, which handleMessage routes to liveStop(index).
					sendMessage(Constant.PLAYER_STOP_TASK, index);
					mIsRemoveViewMark.put(index, false);
					removeCameraInfo2(index);
					mLiveView.refresh();

					CameraListItemData cameraInfoTemp = null;
					if (cameraInfo.id != null && !cameraInfo.id.trim().equalsIgnoreCase(""))
					{
						// Camera details are fetched only when the name is blank. On failure GET_CAMERAINFO_FAILED
						// is posted with the SDK's last error code and the window stays stopped.
						if (cameraInfo.name == null || cameraInfo.name.trim().equals(""))
						{

							cameraInfoTemp = getCameraDetailInfo(cameraInfo, cameraInfo.id, index);
							if (cameraInfoTemp == null)
							{
								CLog.e(TAG, "reStart,getCameraDetailInfo failed.cameraInfo is null");
								int errorCode = mVMSNetSDK.getLastErrorCode();
								sendMessage(Constant.GET_CAMERAINFO_FAILED, index, errorCode);
								return;
							}
							else
							{
								cameraInfo = cameraInfoTemp;
							}
						}

						livePlayViewUpdate(cameraInfo.name, index);
						if (isSmall)
						{
							mPlayerViews.get(index).setVisibility(View.INVISIBLE);
						}
						else
						{
							mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
						}
						// After one second a worker posts hiding the surface for the layout not on
						// screen: 500 ms later in big layout, 10 ms in grid mode.
						new Thread()
						{
							public void run()
							{
								try
								{
									Thread.sleep(1000);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								if (!isSmall)
								{
									mPlayerViews.get(index + 8).postDelayed(new Runnable()
									{

										public void run()
										{
											mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
										}
									}, 500);
								}
								else
								{
									mPlayerViews.get(index).postDelayed(new Runnable()
									{

										public void run()
										{
											mPlayerViews.get(index).setVisibility(View.INVISIBLE);
										}
									}, 10);

								}
							}
						}.start();

						onViewChange(index);
					}
				}
			}
		}
	}

	/**
	 * Runs on the UI thread for mMessageHandler. Most codes carry the window in the bundle's
	 * PlayerIndex, which reads 0 when absent. Talk codes carry it in arg1 and thumbnail codes in
	 * obj. Returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		int index = msg.getData().getInt("PlayerIndex");

		CLog.e(TAG, "handleMessage index:" + String.valueOf(index));

		switch (msg.what)
		{
			case Constant.GET_CAMERAINFO_FAILED:
				handleGetCameraInfoFailed(index, msg.arg1);
				break;
			case Constant.PLAYER_START_FINISH:
				handlePlayerStartFinish(index);
				break;
			case Constant.PLAYER_START_FAILED:
				handleStartPlayFail(index);
				break;
			case Constant.PLAYER_CAPTURE_ERROR:
				handlePlayerCaptureError(index);
				break;
			case Constant.PLAYER_SDCARD_UNUSABLE:
				hanldeSDCardUnusable(index);
				break;
			case Constant.PLAYER_SDCARD_NO_ENOUGH_CAPACITY:
				handleSDCardNoEnoughCapacity(index);
				break;
			case Constant.PLAYER_RECORD_ERROR:
				handlePlayerRecordError(index);
				break;
			case Constant.PLAYER_AUDIO_OPEN_ERROR:
				handlePlayerAudioOpenError(index);
				break;
			case Constant.PLAYER_PTZ_CONTROL_ERROR:
				handlePlayerPTZControlError(index);
				break;
			case Constant.PLAYER_NOT_ON_PLAY:
				handleNoPlay(index);
				break;
			case Constant.PLAYER_NO_STREAM:
				handleNoStream(index);
				break;
			case Constant.LIVE_QUIT:
				handleLiveQuit();
				break;
			case Constant.PLAYER_DRAW_FIRST_FRAME:
				handlePlayerDrawFirstFrame(index);
				break;
			case Constant.PLAYER_NOT_SUPPORT_PTZ:
				handlePlayerNotSupportPTZ(index);
				break;
			case Constant.PLAYER_START_TASK:
				playCamera(index);
				break;
			case Constant.PLAYER_STOP_TASK:
				liveStop(index);
				break;
			case Constant.OUT_OF_MERRORY:
				handlePhoneNoEnoughMemory(index);
				break;
			case Constant.NO_ENOUGH_MEMORY:
				handleNoEnoughMemory(index);
				break;
			case Constant.SESSION_ID_ERROR:
				handleSessionIdError(index);
				break;
			case Constant.CREATE_THUMBILPIC_SUCCESS_CAPTURE:
				hanldeCreatePicThumbSuccess(msg);
				break;
			case Constant.CREATE_THUMBILPIC_SUCCESS_RECORD:
				hanldeCreateVideoThumbSuccess(msg);
				break;
			case Constant.UPDATE_STREAM_TYPE:
				updateStreamType(index);
				break;
			case Constant.UnAbleStreamDevice:
				hanldeNotFindVtdu(index);
				break;
			case Constant.NO_LIVE_CAPABILITY:
				handleNoLiveCapability(index);
				break;
			case Constant.START_TALK_SUCCESS:
				handleStartTalkSuccess(msg.arg1);
				break;
			case Constant.START_TALK_FAIL:
				handleStartTalkFail(msg.arg1);
				break;
			case Constant.STOP_TALK_SUCCESS:
				handleStopTalkSuccess(msg.arg1);
				break;
			case Constant.STOP_TALK_FAIL:
				handleStopTalkFail(msg.arg1);
				break;
			case Constant.NO_NETWORK:
				handleNoNetWork(index);
				break;
			default:
				break;
		}
		return false;
	}

	private void updateStreamType(int index)
	{
		// A window asking for normal (1) on a player without MAG support is moved to high (2),
		// then its title is refreshed.
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo == null)
		{
			CLog.e(TAG, "updateStreamType(), windowInfo == null");
			return;
		}

		boolean isSupportFlunt = false;

		LiveControl tempRealPlay = mRealPlayList.get(index);
		if (tempRealPlay != null)
		{
			isSupportFlunt = tempRealPlay.getIsSupportMAG();

		}

		if (windowInfo.getStreamType() == 1 && isSupportFlunt == false)
		{
			windowInfo.setStreamType(2);
		}

		CameraListItemData cameraInfo = windowInfo.getCameraInfo();

		if (cameraInfo != null)
		{
			String sType = "(" + getCurrentStreamTypeName(index) + ")";
			viewCameraNameUpdate(cameraInfo.name, index, sType);
		}

	}

	private void handleNoLiveCapability(int index)
	{
		// No live permission: the window stops as a failure and keeps its camera, then a prompt
		// shows.
		liveStopViewUpdate(index, false);
		sendMessage(Constant.PLAYER_STOP_TASK, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);

		if (mMessagePrompt != null)
		{
			mMessagePrompt.setText(getString(R.string.camera_list_no_live_permission));
			mMessagePrompt.show();
		}

	}

	private void handleNoNetWork(int index)
	{
		// Stops the window as a failure and also stops the selected window's sound if it has any.
		liveStopViewUpdate(index, false);
		sendMessage(Constant.PLAYER_STOP_TASK, index);

		if (isWindowAudioOn(selectViewIndex))
		{
			stopAudio(selectViewIndex);
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
		}

		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);

		if (mMessagePrompt != null)
		{
			mMessagePrompt.setText(getString(R.string.network_is_unavailable));
			mMessagePrompt.show();
		}

	}

	private void hanldeCreateVideoThumbSuccess(Message msg)
	{
		// The window comes from obj and the video path from the bundle.
		Bundle tempBd = msg.getData();
		if (msg.obj != null)
		{
			int index = Integer.parseInt(msg.obj.toString());
			handleDisplayRecordPreviewImage(index, tempBd.get("filePath").toString());
		}
	}

	private void hanldeCreatePicThumbSuccess(Message msg)
	{
		// The window comes from obj and the picture path from the bundle.
		Bundle bd = msg.getData();
		if (msg.obj != null)
		{
			int index = Integer.parseInt(msg.obj.toString());
			handleDisplayCapturePreviewImage(index, bd.get("filePath").toString());
		}
	}

	private void handleSDCardNoEnoughCapacity(int index) {
		// Like the other player-error handlers below, this first drops PTZ mode, closes the stream
		// panel and closes both PTZ dialogs. This one only shows a prompt and keeps the window
		// playing.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_SDCard_no_enough_capacity));
	}

	private void handlePlayerCaptureError(int index) {
		// Shows the capture failure prompt with the player's error code and keeps the window
		// playing.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_capture_failed), index);
	}

	private void handlePlayerRecordError(int index) {
		// Shows the record failure prompt and keeps the window playing.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_record_failed));
	}

	private void handleSessionIdError(int index) {
		// Shows the session error with the error code, then stops the window as a failure.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.camera_list_session_id_error),
				index);
		liveStopViewUpdate(index, false);
		sendMessage(Constant.PLAYER_STOP_TASK, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	private void handleNoEnoughMemory(int tempIndex) {
		// Drops PTZ and shows the memory prompt with the error code; the stream panel is left as
		// it is. It then stops the window as a failure.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.out_of_merrory), tempIndex);
		liveStopViewUpdate(tempIndex, false);
		sendMessage(Constant.PLAYER_STOP_TASK, tempIndex);
		mIsRemoveViewMark.put(tempIndex, false);
		removeCameraInfo2(tempIndex);
	}

	private void handlePhoneNoEnoughMemory(int index) {
		// Stops only an open window, resetting its record, sound and PTZ UI, then shows the memory
		// prompt.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			liveStopViewUpdate(index, false);
			liveStopUI(index);
			sendMessage(Constant.PLAYER_STOP_TASK, index);
			mIsRemoveViewMark.put(index, false);
			removeCameraInfo2(index);
			if (mMessagePrompt != null) {
				mMessagePrompt.setText(getString(R.string.out_of_merrory));
				mMessagePrompt.show();
			}
		}
	}

	private void handlePlayerAudioOpenError(int index) {
		// Shows the sound failure prompt and keeps the window playing.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_audio_open_failed));
	}

	private void handleLiveQuit() {
		// Reply to quitLive's LIVE_QUIT after the players are released. It closes panels and
		// dialogs, then finishes.
		dismissPTZDialog();
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPresetPointPTZDialog();
		if (!isFinishing()) {
			if (mIsShowQuitLiveDialog) {
				dismissDialog(1);
				mIsShowQuitLiveDialog = false;
			}
		}

		finishActivity();
	}

	private void handlePlayerStartFinish(int index) {
		// A started window resets its no-stream counter. Sound reopens if this is the window
		// remembered in audioIndex, or the one whose sound was on before a stream change;
		// audioIndex is then cleared.
		CLog.e(TAG, "handlePlayerStartFinish index:" + index);
		if (mLiveViewTimes != null && mLiveViewTimes.size() > 0 && index >= 0
				&& index < mLiveViewTimes.size()) {
			mLiveViewTimes.set(index, 0);
		} else {
			return;
		}
		CLog.e(TAG, "handlePlayerStartFinish isWindowAudioOn:"
				+ isWindowAudioOn(index));
		if (mApplicationData != null) {
			// reopen audio when this window was the audio window or had audio on before a stream switch
			if (index == mApplicationData.audioIndex
					|| (getWindowInfo(index) != null && getWindowInfo(index)
							.isVideoOnBeforeStreamChanged())) {
				mApplicationData.audioIndex = -1;
				stopAudio(index);
				boolean OpenResult = startAudio(index);
				setWindowAudioState(index, OpenResult);
				CLog.e(TAG, "handlePlayerDrawFirstFrame:" + OpenResult);
				audioOnViewChange(selectViewIndex);
				if (getWindowInfo(index) != null) {
					getWindowInfo(index).setVideoOnBeforeStreamChanged(false);
				}
			}
		}
	}

	private void handlePlayerDrawFirstFrame(int index) {
		// First frame: the window is played and no longer starting, and its three spinners hide.
		// Sound comes back if it was on before a stream change.
		if (mProcessbars != null && index >= 0 && index < mProcessbars.size()) {
			WindowInfo windowInfo = getWindowInfo(index);
			if (windowInfo != null) {
				windowInfo.setPlayed(true);
				windowInfo.setStarting(false);
			}
			mProcessbars.get(index).setVisibility(View.INVISIBLE);
			mProcessbars.get(index + 4).setVisibility(View.INVISIBLE);
			mProcessbars.get(index + 8).setVisibility(View.INVISIBLE);
			CLog.e(TAG, "handlePlayerDrawFirstFrame index：" + index);
			if (windowInfo != null && windowInfo.isVideoOnBeforeStreamChanged()) {
				boolean ret = startAudio(index);
				if (ret) {
					setWindowAudioState(index, true);
					windowInfo.setAudioState(true);
					mAudioBtn.setButtonOn();
					mFullScreenAudioBtn.setButtonOn();
					windowInfo.setVideoOnBeforeStreamChanged(false);
				}
			}
		}
	}

	private void handlePlayerNotSupportPTZ(int index) {
		// Shows the no-PTZ prompt after dropping PTZ mode.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		if (mMessagePrompt != null) {
			mMessagePrompt.setText(getString(R.string.live_not_support_ptz));
			mMessagePrompt.show();
		}
	}

	private void handlePlayerPTZControlError(int index) {
		// In big-layout landscape the control bar shows again before the prompt with the error
		// code.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		if (!isSmall) {
			if (isLandscape()) {
				mFullScreenControlBar.setVisibility(View.VISIBLE);
			}
		}
		showMessagePrompt(getString(R.string.live_PTZ_control_failed), index);
	}

	private void handleNoPlay(int index) {
		// Shows the not-playing prompt after dropping PTZ mode.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_not_on_play));
	}

	private void removeCameraInfo(int index) {
		// Empties a window: no sound, no camera, high stream.
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null && (index >= 0 && index < windowInfos.size())) {
			WindowInfo windowInfo = windowInfos.get(index);
			if (windowInfo != null) {
				windowInfo.setAudioState(false);
				windowInfo.setCameraInfo(null);
				windowInfo.setStreamType(2);
			}
		}
	}

	private void removeCameraInfo2(int index) {
		// Keeps the camera so a refresh can restart the window; only the sound flag is cleared.
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null && (index >= 0 && index < windowInfos.size())) {
			WindowInfo windowInfo = windowInfos.get(index);
			if (windowInfo != null) {
				windowInfo.setAudioState(false);
			}
		}

	}

	public void cleanCameraInfos() {
		// Used on exit: grid mode, window 0 and every window emptied with stream type high.
		isSmall = true;
		setCurrentIndex(0);
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null) {
			for (WindowInfo windowInfo : windowInfos) {
				if (windowInfo != null) {
					windowInfo.setAudioState(false);
					windowInfo.setCameraInfo(null);
					windowInfo.setStreamType(2);
				}
			}
		}
	}

	private void handleStartPlayFail(int index) {
		// Drops PTZ and the stream panel, then handlePlayerSatrtFailed stops the window.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		handlePlayerSatrtFailed(index);
	}

	private void handleNoStream(int index) {
		// PLAYER_NO_STREAM comes from CheckStreamState. This shows the prompt, then stops the
		// window as a failure.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_no_stream));
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		sendMessage(Constant.PLAYER_STOP_TASK, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);

	}

	private void hanldeSDCardUnusable(int index) {
		// Shows the SD card prompt and keeps the window playing.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_SDCard_unusable));
	}

	private void hanldeNotFindVtdu(int index) {
		// Stream device offline: prompt, then the window stops as a failure.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_streamDevice_offline));
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		sendMessage(Constant.PLAYER_STOP_TASK, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	private void handlePlayerSatrtFailed(int index) {
		// Prompt with the error code, sound off, and the window stopped as a failure with its
		// camera kept.
		showMessagePrompt(getString(R.string.live_start_failed), index);
		stopAudio(index);
		mAudioBtn.setButtonOff();
		mFullScreenAudioBtn.setButtonOff();
		getWindowInfo(index).setAudioState(false);
		liveStopViewUpdate(index, false);
		sendMessage(Constant.PLAYER_STOP_TASK, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	private void handleGetCameraInfoFailed(int index, int errorCode) {
		// Error 160 has its own message. Other codes are appended after the failure text as "N",
		// the code and ")", so code 17 gives the text followed by N17).
		String errorStr = "";
		if (errorCode == 160) {
			errorStr = getString(R.string.live_start_camera_not_exist);
		} else {
			errorStr = getString(R.string.live_start_failed_errorcode) + "N"
					+ errorCode + ")";
		}

		showMessagePrompt(errorStr);

		liveStopViewUpdate(index, false);
		if (isWindowAudioOn(selectViewIndex)) {
			stopAudio(selectViewIndex);
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
		}

		sendMessage(Constant.PLAYER_STOP_TASK, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * Shows the capture thumbnail on the window and its grid twin (index + 4), with the capture
	 * icon on the twin. The hide runnable is reposted two seconds out, so a new capture restarts
	 * the delay.
	 */
	private void handleDisplayCapturePreviewImage(int index, String filePath) {
		if (!isFinishing() && displayThumbnails != null
				&& !displayThumbnails.isEmpty()) {
			int width = getResources().getDimensionPixelSize(
					R.dimen.live_preview_width);
			int height = getResources().getDimensionPixelSize(
					R.dimen.live_preview_height);
			Bitmap bitmap = ImageAPI.getImageByFilePath(filePath, width, height);
			if (bitmap != null) {
				mPreviewImageList.get(index + 0).setImageBitmap(bitmap);
				mPreviewImageList.get(index + 0 + 4).setImageBitmap(bitmap);
				mPreviewImageList.get(index + 0).setVisibility(View.VISIBLE);
				mPreviewImageList.get(index + 0 + 4).setVisibility(
						View.VISIBLE);

				mPreviewImageWaterList.get(index + 0 + 4).setImageBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.liveview_capture_bg));
				mPreviewImageWaterList.get(index + 0).setVisibility(
						View.VISIBLE);
				mPreviewImageWaterList.get(index + 0 + 4).setVisibility(
						View.VISIBLE);
				// hide the preview again after a short delay
				for (DisplayPreViewImage displayThumbnail : displayThumbnails) {
					if (displayThumbnail.getIndex() == index) {
						mPreviewImageList.get(index).removeCallbacks(
								displayThumbnail);
						mPreviewImageList.get(index).postDelayed(
								displayThumbnail, 2000);
					}
				}
			}
		}
	}

	public void setCurrentIndexOfStreamType(int type) {
		// Changes the selected window's stream type. The sound state is saved, the window stops at
		// once through liveStop, and the type is set on player and window before the views switch
		// back. A blank camera name triggers a detail lookup with a null default, so any failure
		// returns with the window stopped.
		ArrayList<WindowInfo> WindowInfos = getWindowInfos();

		if (!(selectViewIndex >= 0 && selectViewIndex < WindowInfos.size())) {
			return;
		}

		WindowInfo tmpWindowInfo = WindowInfos.get(selectViewIndex);
		if (tmpWindowInfo != null) {
			CameraListItemData tmpCameraInfo = tmpWindowInfo.getCameraInfo();
			if (tmpCameraInfo != null) {
				boolean IsOpenAudio = tmpWindowInfo.getAudioState();
				tmpWindowInfo.setVideoOnBeforeStreamChanged(IsOpenAudio);
				LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
				if (tempRealPlay != null) {

					mPTZMark = false;
					mLiveView.setPTZState(false);
					dismissPTZDialog();
					dismissPresetPointPTZDialog();
					liveStopViewUpdate(selectViewIndex, false);
					liveStopUI(selectViewIndex);
					liveStop(selectViewIndex);
					CLog.e(TAG, "setCurrentIndexOfStreamType frame index:"
							+ selectViewIndex);
					mIsRemoveViewMark.put(selectViewIndex, false);

					removeCameraInfo2(selectViewIndex);

					if (tmpCameraInfo.id == null
							|| tmpCameraInfo.id.trim()
									.equalsIgnoreCase("")) {
						return;
					}

					if (tmpCameraInfo.name == null
							|| tmpCameraInfo.name.trim().equals("")) {
						CameraListItemData tmpCameraInfoTemp = getCameraDetailInfo(
								null, tmpCameraInfo.id, selectViewIndex);
						if (tmpCameraInfoTemp == null
								|| tmpCameraInfoTemp.id == null
								|| tmpCameraInfoTemp.id.length() <= 0
								|| tmpCameraInfoTemp.name == null) {
							return;
						}
						tmpCameraInfo = tmpCameraInfoTemp;
					}

					tempRealPlay.setStreamType(type);
					tmpWindowInfo.setStreamType(type);
					mLiveView.refresh();
					livePlayViewUpdate(tmpCameraInfo.name, selectViewIndex);
					if (isSmall) {
						mPlayerViews.get(selectViewIndex).setVisibility(
								View.INVISIBLE);
					} else {
						mPlayerViews.get(selectViewIndex + 8).setVisibility(
								View.INVISIBLE);
					}
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (isSmall) {
								mPlayerViews.get(selectViewIndex)
										.postDelayed(new Runnable() {

											@Override
											public void run() {
												mPlayerViews.get(
														selectViewIndex)
														.setVisibility(
																View.INVISIBLE);
											}
										}, 10);
							} else {
								mPlayerViews.get(selectViewIndex + 8)
										.postDelayed(new Runnable() {

											@Override
											public void run() {
												mPlayerViews.get(
														selectViewIndex + 8)
														.setVisibility(
																View.INVISIBLE);
											}
										}, 500);
							}
						}
					}.start();

					onViewChange(selectViewIndex);
				}
			}
		}
	}

	/**
	 * Handler for PLAYER_START_TASK. It sets the player's stream type from the window, marks the
	 * window starting and calls livePlay with the camera's ids, PTZ server and port.
	 */
	private void playCamera(int viewIndex) {
		// With no network, message NO_NETWORK is sent and nothing else changes.
		if (!isNetworkAvailable()) {
			sendMessage(Constant.NO_NETWORK, viewIndex);
			return;
		}

		ArrayList<WindowInfo> WindowInfos = getWindowInfos();

		if (!(viewIndex >= 0 && viewIndex < WindowInfos.size())) {
			return;
		}

		WindowInfo windowInfo = WindowInfos.get(viewIndex);
		if (windowInfo != null) {
			CameraListItemData cameraInfo = windowInfo.getCameraInfo();
			if (cameraInfo != null) {
				LiveControl tempRealPlay = mRealPlayList.get(viewIndex);
				if (tempRealPlay != null) {
					tempRealPlay.setStreamType(windowInfo.getStreamType());

					String id = cameraInfo.id;
					String name = cameraInfo.name;
					String DeviceID = cameraInfo.deviceID;
					int ptzPort = cameraInfo.acsPort;
					String ptzServer = cameraInfo.acsIP;
					if (id == null || id.equals("")) {
						return;
					}

					// Playback starts only when the user capability list contains 1; otherwise
					// message NO_LIVE_CAPABILITY is sent.
					if (cameraInfo.userCapability != null
							&& cameraInfo.userCapability.contains(1)) {
						windowInfo.setStarting(true);
						CLog.e(TAG, "playCamera cascadeFlag:"
								+ cameraInfo.cascadeFlag);
						livePlay(viewIndex, id, name, DeviceID, ptzServer,
								ptzPort, cameraInfo.cascadeFlag,
								cameraInfo.deviceNetId);

					} else {
						sendMessage(Constant.NO_LIVE_CAPABILITY, viewIndex);
					}
				}
			}
		}
	}

    /**
     * Window state lives in the application object. A missing list, or one with fewer than four
     * entries, is replaced by four new empty infos that are stored back. Without application data
     * a new list is returned on each call, so changes to it are not kept.
     */
    private ArrayList<WindowInfo> getWindowInfos() {
        ArrayList<WindowInfo> windowInfos = null;
        if (mApplicationData == null) {
            windowInfos = getDefaultWindowInfos();
        } else {
            windowInfos = mApplicationData.getWindowInfos();
            if (windowInfos == null || windowInfos.size() < 4) {
                windowInfos = getDefaultWindowInfos();
                mApplicationData.setWindowInfos(windowInfos);
            }
        }
        return windowInfos;
    }

    private ArrayList<WindowInfo> getDefaultWindowInfos() {
        // Four empty WindowInfo objects, one per window.
        ArrayList<WindowInfo> windowInfos = new ArrayList<>();
        windowInfos.add(0, new WindowInfo());
        windowInfos.add(1, new WindowInfo());
        windowInfos.add(2, new WindowInfo());
        windowInfos.add(3, new WindowInfo());
        return windowInfos;
    }
    private void updateRecordTimeShow (final int second, final int minute, final int hour, final int mIndex) {
        // Both record time updates are posted with runOnUiThread.
        runOnUiThread(new Runnable() {

            @Override
            public void run () {
                updatePortraitRecordTime2(second, minute, hour, mIndex);
                updateLandscapeRecordTime2(second, minute, hour, mIndex);
            }
        });
    }
    /**
     * The index tells the layout. 0-3 is the pager (view slot 1) and 4-7 the small row (slot 2,
     * portrait only). 8 and up is the grid (slot 0); the window is (index - 4) % 4, which is 0-3
     * for 8-11. A new grid surface also sends PLAYER_START_TASK, which starts playback.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder, int index) {
        CLog.d(TAG, "surfaceCreated(), index:" + index);
        if (isLandscape()) {
            if (index < 4) {
                mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
            } else if (index > 7) {
                // After a small surface is rebound, message PLAYER_START_TASK is sent with the same player index.
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
                sendMessage(Constant.PLAYER_START_TASK, (index - 4) % 4);
            }
        } else {
            if (index < 8) {
                if (index < 4) {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
                    if (mRealPlayList.get(selectViewIndex).getPlayerState() && isSmall && selectViewIndex == (index - 8)) {
                        mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
                    }
                } else {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 2);
                    CLog.e(TAG, "surfaceCreated(),  index:" + index);
                }
            } else {
                if (mRealPlayList.get(selectViewIndex).getPlayerState() && !isSmall && selectViewIndex == index) {
                    mPlayerViews.get(index - 8).setVisibility(View.INVISIBLE);
                    return;
                } else {
                    mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
                    sendMessage(Constant.PLAYER_START_TASK, (index - 4) % 4);
                }
            }
        }
        CLog.d(TAG, "surfaceCreated() complete, index:" + index);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height, int index) {
        CLog.d(TAG, "surfaceChanged(), index:" + index);
        if (isLandscape()) {
            if (index < 4) {
                mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
            } else if (index > 7) {
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
            }
        } else {
            if (index < 8) {
                if (index < 4) {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
                } else {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 2);
                }
            } else {
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
            }
        }
        CLog.d(TAG, "surfaceChanged() complete, index:" + index);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder, int index) {
        // Detaches the surface from its player slot with a null holder, in both orientations.
        CLog.d(TAG, "surfaceDestroyed(),index:" + index);
        if (index < 8) {
            if (index < 4) {
                mRealPlayList.get(index % 4).reSetPlayerView(null, 1);
            } else {
                mRealPlayList.get(index % 4).reSetPlayerView(null, 2);
            }
        } else {
            mRealPlayList.get((index - 4) % 4).reSetPlayerView(null, 0);
        }
        CLog.d(TAG, "surfaceDestroyed() complete, index:" + index);
    }

    @Override
    public void onGesture(final Gesture action, final int speed) {
        if (!mPTZMark || selectViewIndex >= mRealPlayList.size() || selectViewIndex < 0) {
            return;
        }
        final LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
        if (tempRealPlay != null) {
            CLog.e("Thread", "onGesture,Thread before");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CLog.e("Thread", "onGesture,Thread in");
                    tempRealPlay.ptzControl(action, speed);
                }
            }).start();
            if (mIsAutoMarkList.get(selectViewIndex) == true) {
                swtAuto.setButtonOff();
                fullscreen_swtAuto.setButtonOff();
                mAutoMarks = false;
                mIsAutoMarkList.put(selectViewIndex, false);
            }
            processPTZAnimation(action);
        }
    }

    /* ptz按钮动画 */
    private void processPTZAnimation(final Gesture ptzCommand) {
        // Only one arrow animates at a time: the previous one stops and hides before the new one
        // starts.
        CLog.i(TAG, "processPTZAnimation,gesturelay width:" + mGestureLayList.get(selectViewIndex).getWidth());
        if (mPTZAnimationsList == null || mPTZViewsList == null) {
            CLog.e(TAG, "processPTZAnimation,mPTZAnimationsList is null or mPTZViewsList is null");
            return;
        }
        int targetIndex  = selectViewIndex;
        Map<Gesture, AnimationDrawable> mPTZAnimations = mPTZAnimationsList.get(targetIndex);
        Map<Gesture, ImageView> mPTZViews = mPTZViewsList.get(targetIndex);
        if (mPTZAnimations == null || mPTZViews == null || !mPTZViews.containsKey(ptzCommand)) {
            return;
        }

        if (mCurrentAnimationDrawable != null && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }

        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        mCurrentImageView = mPTZViews.get(ptzCommand);
        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.VISIBLE);
            Log.e(TAG, "drawable visible:" + targetIndex + "cmd:" + ptzCommand.toString());
        }
        mCurrentAnimationDrawable = mPTZAnimations.get(ptzCommand);
        if (mCurrentAnimationDrawable != null && !mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.start();
            Log.e(TAG, "drawable start");
        }
    }

    /**
     * The float zoom is truncated toward zero before being passed on, and a failed call sends
     * message PLAYER_PTZ_CONTROL_ERROR for the selected window. Only the upper bound of selectViewIndex is checked here.
     */
    @Override
    public void onZoom(Gesture scaleAction, float zoom) {
        if (selectViewIndex < mRealPlayList.size()) {
            LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.ptzControl(scaleAction, (int) zoom);
                if (!ret) {
                    sendMessage(Constant.PLAYER_PTZ_CONTROL_ERROR, selectViewIndex);
                }
            }
        }
    }

    private void quitPTZControl() {
        // On finger up the arrow stops and GESTURE_STOP with speed 0 is sent. In big-layout
        // landscape the control bar shows again.
        if (mCurrentAnimationDrawable != null && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }
        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        onGesture(Gesture.GESTURE_STOP, 0);
        if (!isSmall && isLandscape()) {//满屏时显示横屏的控制栏
            mFullScreenControlBar.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onSingleTap() {
    }

    @Override
    public void onDoubleTap() {
        // Ignored in PTZ mode and while isCanChange is false; otherwise it flips the layout and
        // blocks further flips for 300 ms.
        CLog.e(TAG,"onDoubleTap()");
        if (mPTZMark) {
            CLog.d(TAG,"onDoubleTap() mPTZMark:"+mPTZMark);
            return;
        }
        if(!isCanChange){
            CLog.d(TAG,"onDoubleTap() isCanChange:"+isCanChange);
            return;
        }
        isCanChange = false;
        changeLive();
        SystemClock.sleep(300);
        isCanChange = true;
    }
    //显示动画
    private Animation getLiveViewCoverInAnimation(final View view, final View liveViewFrame) {
        // A 1000 ms alpha fade-in that keeps its end state. Its end listener clears the cached
        // animations and mRemoveMark.
        Animation animAlphain = AnimationUtils.loadAnimation(this, R.anim.alphain);
        animAlphain.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        animAlphain.setDuration(1000);
        animAlphain.setFillAfter(true);
        animAlphain.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                view.invalidate();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                mRemoveMark = false;
                mAlphaInAnimation2 = null;
                mAlphaInAnimation = null;
                view.invalidate();
                Log.e("getLiveViewCoverInAnimation", "getLiveViewCoverInAnimation");

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animAlphain;
    }
    //主要是移除的主页面的下面的正方形的bar
    private void disappearRemoveBar() {
        // Dismisses the popup and parks the in-layout bar above with a negative margin equal to
        // its height. It then brings back the title bar in portrait, plus the title text and exit
        // button.
        if (popRemove != null && popRemove.isShowing()) {
            popRemove.dismiss();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLiveRemoveBar.getWidth(),
                mLiveRemoveBar.getHeight());
        params.setMargins(0, mLiveRemoveBar.getHeight() * (-1), 0, 0);
        mLiveRemoveBar.setLayoutParams(params);
        if (isLandscape()) {
            mLiveTileBar.setVisibility(View.GONE);
        } else {
            mLiveTileBar.setVisibility(View.VISIBLE);
        }
        totalView.invalidate();
        layView.invalidate();
        mLiveTitleTxt.setVisibility(View.VISIBLE);
        mExitBtnButton.setVisibility(View.VISIBLE);
    }

    //获取下下面的动画
    private Animation getFadeInAnimation(final View view, int fromY) {
        // Slides up from fromY to 0 in 300 ms. When the slid view is the control bar, its end
        // marks the menu closed.
        TranslateAnimation tranFadeIn = new TranslateAnimation(0, 0, fromY, 0);
        tranFadeIn.setDuration(300);
        tranFadeIn.setFillAfter(true);
        tranFadeIn.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        tranFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                if (view.getId() == R.id.ControlBar) {
                    mIsMainMenuOn = false;
                } else {
                    mIsMainMenuOn = true;
                }

                mIsAnimationEnd = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return tranFadeIn;
    }

    //获得向下动画
    private Animation getFadeOutAnimation(final View view, int toY) {
        // Slides down by toY in 300 ms. Its end hides the view and starts the control bar's
        // slide-in from its own height.
        TranslateAnimation transFadeOut = new TranslateAnimation(0, 0, 0, toY);
        transFadeOut.setDuration(300);
        transFadeOut.setFillAfter(true);
        transFadeOut.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_interpolator));
        transFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE);
                mFadeInAnimation = getFadeInAnimation(mControlBar,
                        mControlBar.getHeight());
                mControlBar.startAnimation(mFadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return transFadeOut;
    }

    // Posts the double-click message to mLiveHandle from a worker thread
    @Override
    public void doubleClick() {
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                msg.what = CHANGE_LIVE_FRAME;
                mLiveHandle.sendMessage(msg);
            }
        }.start();
    }

    private void changeLive() {
        // Flips isSmall. Going to big layout highlights the small previews, hides the other grid
        // surfaces, shows the pager and lays it out for the orientation. Going to grid mode hides
        // pager and small surfaces and shows the grid. Either way handleVisible swaps the selected
        // window's surface, and the method sleeps 300 ms before allowing deletion again.
        IsCanDelete = false;
        isSmall = !isSmall;
        if (!isSmall) {
            for (int i = 0; i < mPlayerViewBgs.size(); i++) {
                if (i == selectViewIndex) {
                    mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(128, 187, 255));
                    mPlayerViewParentBgs.get(i).setBackgroundResource(R.drawable.liveview_smallview_sel);
                } else {
                    mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
                    mPlayerViewParentBgs.get(i).setBackgroundDrawable(null);
                }
            }
            for (int i = 8; i < mPlayerViews.size(); i++) {
                if (i != selectViewIndex + 8) {
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
            mLiveView.setVisibility(View.VISIBLE);
            if (isLandscape()) {
                mFullScreenMarkBar.setVisibility(View.VISIBLE);
                mSmallLiveViewParentLayout.setVisibility(View.GONE);
                mSmallLiveView.setVisibility(View.GONE);
                mLiveTileBar.setVisibility(View.GONE);
                mLiveView.setOrientationType(5);
                adjustLandscapeSurfaceView();
                adjustLandscapeViewCover();
                disappearRemoveBar();
                mFullScreenControlBar.setVisibility(View.VISIBLE);
                mFullscreenControlBarMarks.set(selectViewIndex, true);
            } else {
                if(mPTZMark){
                    mSmallLiveView.setVisibility(View.GONE);
                    mPtzPortraitLayout.setVisibility(View.VISIBLE);
                }else {
                    mSmallLiveView.setVisibility(View.VISIBLE);
                    mPtzPortraitLayout.setVisibility(View.GONE);
                }
                mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                isDisplaySwitchStream = false;
                mSwitchStreamBtn.setButtonOff();
                adjustPortraitSurfaceView();
                adjustPortraintViewCover();
                mFullScreenControlBar.setVisibility(View.INVISIBLE);
                mFullscreenControlBarMarks.set(selectViewIndex, false);
            }
            layView.setVisibility(View.GONE);
            Message msg = handleVisible.obtainMessage();
            // Surface index < 4: show pager surface and hide its grid twin.
            msg.what = selectViewIndex ;
            msg.sendToTarget();
            mLiveView.refresh();
            mLiveView.snapToScreen(selectViewIndex);
        } else {
            isDisplaySwitchStream = false;
            mFullScreenMarkBar.setVisibility(View.INVISIBLE);
            for (int i = 0; i < 4; i++) {
                if (i != selectViewIndex) {
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                }
                mPlayerViews.get(i + 4).setVisibility(View.INVISIBLE);
            }
            layView.setVisibility(View.VISIBLE);
            if (isLandscape()) {
                mSmallLiveViewParentLayout.setVisibility(View.GONE);
                adjustLandscapeSurfaceView();
                adjustLandscapeViewCover();
            } else {
                mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);
                adjustPortraitSurfaceView();
                adjustPortraintViewCover();
            }
            mSmallLiveView.setVisibility(View.GONE);
            mLiveView.setVisibility(View.GONE);
            liveLay.setVisibility(View.GONE);
            Message msg = handleVisible.obtainMessage();
            // Index + 8: show the grid surface and hide the pager one.
            msg.what = selectViewIndex + 8;
            msg.sendToTarget();
        }
        mLiveView.snapToScreen(selectViewIndex);
        onViewChange(selectViewIndex);
        SystemClock.sleep(300);
        IsCanDelete = true;

    }

    void changeViewByIsSmall(){
        // Shows the pager surfaces 0-7 and hides the grid ones in big layout, and the reverse in
        // grid mode.
        if(!isSmall){ //当前显示的是大图，隐藏小图
            layView.setVisibility(View.INVISIBLE);
            for (int i = 8; i < mPlayerViews.size(); i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
            mLiveView.setVisibility(View.VISIBLE);
            for (int i = 0; i < 8; i++) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            }
        }else{ //当前显示的是小图，隐藏大图
            mLiveView.setVisibility(View.INVISIBLE);
            for (int i = 0; i < 8; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
            layView.setVisibility(View.VISIBLE);
            for (int i = 8; i < mPlayerViews.size(); i++) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches to the large layout first. If the selected window has no PTZ mark yet, message PLAYER_NOT_SUPPORT_PTZ
     * is sent instead of toggling. Otherwise PTZ mode flips and the front and behind control
     * layouts swap, and turning PTZ off also calls stopPtz.
     */
    void Landscape_PTZBtnClick(View v){
        if(isSmall){
            changeLive();
        }
        LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
        if (tempRealPlay != null && selectViewIndex >= 0 && selectViewIndex < mRealPlayList.size() && tempRealPlay.getPlayerState()) {
            if(!mCurrentPTZControlMarks.get(selectViewIndex)){
                sendMessage(Constant.PLAYER_NOT_SUPPORT_PTZ, selectViewIndex);
            }else{ //显示出控制bar
                mFullScreenControlBar.setVisibility(View.VISIBLE);
                if (!mPTZMark) {
                    mLiveView.setPTZState(true);
                    mPTZBtn.setButtonOn();
                    mFullScreenPTZBtn.setButtonOn();
                    mPTZMark = true;
                    fullscreen_Control_front.setVisibility(View.GONE);
                    fullscreen_Control_behind.setVisibility(View.VISIBLE);
                } else {
                    mLiveView.setPTZState(false);
                    mPTZBtn.setButtonOff();
                    mFullScreenPTZBtn.setButtonOff();
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                    mPTZMark = false;
                    stopPtz(selectViewIndex);
                }
                setGestureImagesVisiblity();
            }
        }
    }

    void ChangeToSinglePTZ( View v){
        // Toggles PTZ as in portrait, then leaves grid mode for big layout.
        ptzBtnClick(v);
        if(isSmall){//是小图 转换到大图
            changeLive();
        }
    }
	private void handleDisplayRecordPreviewImage(final int index,final String filePath){
		// Shows the record thumbnail on the window and its twin at index + 4, both with the record
		// icon, then reposts the hide runnable two seconds out.
		if(isFinishing()){
			return;
		}
		if(displayThumbnails == null || displayThumbnails.isEmpty()){
			return;
		}

		int width = getResources().getDimensionPixelSize(R.dimen.live_preview_width);
		int height = getResources().getDimensionPixelSize(R.dimen.live_preview_height);
		Bitmap bitmap = ImageAPI.getImageByFilePath(filePath,width,height);
		if(bitmap != null){
			mPreviewImageList.get(index).setImageBitmap(bitmap);
			mPreviewImageList.get(index+4).setImageBitmap(bitmap);
			mPreviewImageList.get(index).setVisibility(View.VISIBLE);
			mPreviewImageList.get(index+4).setVisibility(View.VISIBLE);
			
			mPreviewImageWaterList.get(index).setImageResource(R.drawable.liveview_record_bg);
			mPreviewImageWaterList.get(index+4).setImageResource(R.drawable.liveview_record_bg);
			mPreviewImageWaterList.get(index).setVisibility(View.VISIBLE);
			mPreviewImageWaterList.get(index+4).setVisibility(View.VISIBLE);
			
			for(DisplayPreViewImage displayThumbnail: displayThumbnails){
				if(displayThumbnail.getIndex() == index){
					mPreviewImageList.get(index).removeCallbacks(displayThumbnail);
					mPreviewImageList.get(index).postDelayed(displayThumbnail, 2000);
				}
			}
		}
	}

	void NativateToImagesManagerActivity() {
		// Marks the live state in the application object so onStart skips its rebuild on return.
		// It ends talk, opens the images screen with IsLive and hides the record indicators.
		setLiveState(true);

		if (mTalkControl != null) {
			mTalkControl.stopTalk();
		}
		
		
		Intent itn = new Intent(this, ImagesManagerActivity.class);
		Bundle bd = new Bundle();
		bd.putBoolean("IsLive", true);
		itn.putExtras(bd);
		startActivity(itn);

		for (int i = 0; i < 4; i++) {
			mRecorderStateLayList.get(i).setVisibility(View.INVISIBLE);
			mRecorderStateLayList.get(i + 4).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onReceiveMessage(int message, int userId, int data, String filePath) {
		// Thumbnail result from a player, forwarded with the window and file path.
		sendMessage(message, data, filePath);
	}
	
	
	void NewPTZControl_Function(String functionName, boolean IsAdd) {

		// Any PTZ function cancels auto cruise first.
		if (mIsAutoMarkList.get(selectViewIndex)) {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}
		// An out-of-range selection or an empty slot sends nothing; a failed command posts message
		// PLAYER_PTZ_CONTROL_ERROR with the window index.
		if (selectViewIndex < mRealPlayList.size()) {
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if (tempRealPlay != null) {
				boolean ret = tempRealPlay.ptzControl(functionName, IsAdd);
				if (!ret) {
					sendMessage(Constant.PLAYER_PTZ_CONTROL_ERROR, selectViewIndex);
				}
			}
		}
	}

	void NewPTZControl_Function_Auto(boolean IsStop) {
		// ptzControl_Auto(IsStop) starts or stops cruise; a failure posts
		// PLAYER_PTZ_CONTROL_ERROR.
		if (selectViewIndex < mRealPlayList.size()) {
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if (tempRealPlay != null) {
				boolean ret = tempRealPlay.ptzControl_Auto(IsStop);
				if (!ret) {
					sendMessage(Constant.PLAYER_PTZ_CONTROL_ERROR, selectViewIndex);
				}
			}
		}
	}

	void NewPTZControl_Function_PresetPoint(String pointIndex, boolean IsCall) {
		// Calling or setting a preset also cancels auto cruise first.
		if (mIsAutoMarkList.get(selectViewIndex)) {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}

		if (selectViewIndex < mRealPlayList.size()) {
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if (tempRealPlay != null) {
				Log.e("LiveActivity","presetpoint index:"+pointIndex+"IsCall"+IsCall);
				boolean ret = tempRealPlay.ptzControl_PresetPoint(pointIndex, IsCall);
				if (!ret) {
					sendMessage(Constant.PLAYER_PTZ_CONTROL_ERROR, selectViewIndex);
				}
			}
		}
	}

	void AlertPresetPointDialog() {
		// Created once, wired to PTZHandler, with a background alpha of 5 out of 255, and shown
		// vertically centred over totalView.
		int width = this.getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
		int height = this.getResources().getDimensionPixelOffset(R.dimen.live_presetdialog_height);
		if (presetDialog == null) {
			presetDialog = new PresetPointDialog(this);
			presetDialog.setHandler(PTZHandler);
			presetDialog.setWidth(width);
			presetDialog.setHeight(height);
			presetDialog.getBackground().setAlpha(5);
		}
		presetDialog.showAtLocation(totalView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	void dismissPresetPointPTZDialog() {
		// Closes the preset dialog if it was ever created.
		if (presetDialog != null) {
			presetDialog.dismiss();
		}

	}

	void dismissPTZDialog() {
		// Closes the PTZ dialog if it was ever created.
		if (ptzDialog != null) {
			ptzDialog.dismiss();
		}
	}

	void AlertPTZDialog(PTZFunction frameName, SwitchButton view) {
		// Created once with the first function. Later calls retarget it to the tapped switch and
		// the new function before showing.
		int width = this.getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
		int height = this.getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_height);
		if (ptzDialog == null) {
			ptzDialog = new PTZDialog(this, frameName);
			ptzDialog.setHandler(PTZHandler);
			ptzDialog.setWidth(width);
			ptzDialog.setHeight(height);
			ptzDialog.getBackground().setAlpha(5);
		}
		ptzDialog.setTargetView(view);
		ptzDialog.setFrameFunction(frameName);
		ptzDialog.showAtLocation(totalView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	@Override
	protected void onDestroy() {
		// Stops playback and talk, stops the stream timer, quits the handler thread and re-enables
		// the keyguard disabled in cancelLockScreen.
		CLog.e(TAG, "onDestroy");
		super.onDestroy();
		stopPlay();
		progressdialog = null;
		if (mCheckStreamTimer != null) {
			mCheckStreamTimer.stopTime();
		}
		if (handlerTH != null) {
			handlerTH.quit();
		}
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
	}

	private void stopPlay() {

		// Drops PTZ and closes dialogs, clears the live state, ends talk, stops every player and
		// hides every surface.
		mPTZMark = false;
		mLiveView.setPTZState(mPTZMark);

		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		
		setLiveState(false);
		if (mTalkControl != null) {
			mTalkControl.stopTalk();
		}
		
		if (mRealPlayList != null && mRealPlayList.size() > 0) {
			for (LiveControl lv : mRealPlayList) {
				if (lv != null) {
					lv.stopInputData();
					lv.stopLive();
				}
			}
		}

		if (mPlayerViews != null && mPlayerViews.size() > 0) {
			for (int i = 0; i < mPlayerViews.size(); i++) {
				mPlayerViews.get(i).setVisibility(View.GONE);
				boolean res = isWindowAudioOn(i % 4);
				CLog.e(TAG, "onDestroy() " + res);
			}
		}
		if (progressdialog != null) {
			progressdialog.dismiss();
		}
	}

	

	@Override
	public void showRemoveBar(boolean IsShow) {
		// Shows or hides the remove popup for the pager.
		if (IsShow) {
			showRemoveBar();
		} else {
			disappearRemoveBar();
		}
	}

	public void snapLayIndex(int index) {
		// Highlights the grid cell of the window.
		setBackGroundByIndex(index);
	}

	void setBackGroundByIndex(int index) {
		// Any index other than 1, 2 or 3 highlights the first cell.
		int viewID = R.id.firstLay;
		if (index == 1) {
			viewID = R.id.secondLay;
		} else if (index == 2) {
			viewID = R.id.thirdLay;
		} else if (index == 3) {
			viewID = R.id.fourthLay;
		}

		for (int i = 0; i < layView.getChildCount(); i++) {
			View v = layView.getChildAt(i);
			View surfaceSubLay = v.findViewById(R.id.live_view_item_frame);
			View liveCoverSubLay = v.findViewById(R.id.live_cove_layout);
			if (v.getId() == viewID) {
				CLog.e(TAG, "setBackGroundByIndex(), onviewchange index:" + index);

				surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
				liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
			} else {
				surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
				liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
				CLog.e(TAG, "setBackGroundByIndex(), onviewchange index:" + index);
			}
		}
	}

	void destoryComponment() {
		// Stops the stream timer and drops references to views, lists and animations.
		mCheckStreamTimer.stopTime();
		mCheckStreamTimer = null;
		mLiveView = null;
		mSmallLiveView = null;
		mLiveRemoveBar = null;
		mAlphaInAnimation = null;
		mAlphaInAnimation2 = null;
		mGestureDetector = null;
		mMultiTouch = null;
		mPtzPortraitLayout = null;
		mControlBar = null;
		mLiveTitleTxt = null;
		mRecordBtn = null;
		mAudioBtn = null;
		mPTZBtn = null;
		mExitBtnButton = null;

		mLiveTileBar = null;
		mFullScreenControlBar = null;
		mFullScreenMarkBar = null;
		mFullScreenRecordBtn = null;
		mFullScreenPTZBtn = null;
		mFullScreenAudioBtn = null;
		mPtzSmallLiveViewCover = null;
		mSmallLiveViewParentLayout = null;
		mMessagePrompt = null;

		mCheckStreamTimer = null;

		mFadeOutAnimation = null;
		mFadeInAnimation = null;

		if (mPlayerViews != null) {
			mPlayerViews.clear();
			mPlayerViews = null;
		}
		if (mProcessbars != null) {
			mProcessbars.clear();
			mProcessbars = null;
		}
		if (mPlayerViewBgs != null) {
			mPlayerViewBgs.clear();
			mPlayerViewBgs = null;
		}
		if (mPlayerViewParentBgs != null) {
			mPlayerViewParentBgs.clear();
			mPlayerViewParentBgs = null;
		}
		if (mSmallPlayerViewCovers != null) {
			mSmallPlayerViewCovers.clear();
			mSmallPlayerViewCovers = null;
		}
		if (mRecordStateBars != null) {
			mRecordStateBars.clear();
			mRecordStateBars = null;
		}
		if (mCameraNameBars != null) {
			mCameraNameBars.clear();
			mCameraNameBars = null;
		}
		if (mFullScreenRecordStateBars != null) {
			mFullScreenRecordStateBars.clear();
			mFullScreenRecordStateBars = null;
		}
		if (mRecorderStateLayList != null) {
			mRecorderStateLayList.clear();
			mRecorderStateLayList = null;
		}

		if (mFullScreenViewChangeMarks != null) {
			mFullScreenViewChangeMarks.clear();
			mFullScreenViewChangeMarks = null;
		}

		if (mFullScreenCameraNameTxts != null) {
			mFullScreenCameraNameTxts.clear();
			mFullScreenCameraNameTxts = null;
		}

		if (mIsRemoveViewMark != null) {
			mIsRemoveViewMark.clear();
			mIsRemoveViewMark = null;
		}

		if (mRecordTimers != null) {
			mRecordTimers.clear();
			mRecordTimers = null;
		}

		if (mCameraInfoList != null) {
			mCameraInfoList.clear();
			mCameraInfoList = null;
		}

		if (mLiveViewCoverLayouts != null) {
			mLiveViewCoverLayouts.clear();
			mLiveViewCoverLayouts = null;
		}

		if (mLiveViewCoverLayoutParams != null) {
			mLiveViewCoverLayoutParams.clear();
			mLiveViewCoverLayoutParams = null;
		}

		mCurrentAnimationDrawable = null;
		mCurrentImageView = null;

		mPTZAnimationsList = null;
		mPTZViewsList = null;
		mLiveRemoveMarkImg = null;

		mUserInformation = null;
	}

	// Sends a 3D zoom for the dragged rectangle to the selected window's camera
	@Override
	public void onZoom3D(int index, int downX, int downY, int upX, int upY) {
		// Cancels auto cruise, then, for an open window, sends the dragged rectangle with the
		// service user id to the selected window's player.
		if (mIsAutoMarkList.get(selectViewIndex)) {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			if (index < 0 || index >= mRealPlayList.size()) {
				return;
			}
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if (tempRealPlay == null || mServiceInfo == null) {
				return;
			}
			CLog.e(TAG, "onZoom3D userid:" + mServiceInfo.getUserID());
			CLog.e(TAG, "onZoom3D downX:" + downX);
			CLog.e(TAG, "onZoom3D downY:" + downY);
			CLog.e(TAG, "onZoom3D upX:" + upX);
			CLog.e(TAG, "onZoom3D upY:" + upY);
			tempRealPlay.ptzControl_Zoom3D(mServiceInfo.getUserID(), downX, downY, upX, upY);
		}
	}
	@Override
	public void displayDirectionImageView(int showType){
		// showType 1 is a left swipe and shows the left arrow plus the toolbar guide; 2 is a right
		// swipe; any other value shows both arrows.
		control_left_img.setVisibility(View.VISIBLE);
		control_right_img.setVisibility(View.VISIBLE);
		// 向左滑动
		if (showType == 1) {
			leftImageView.setVisibility(View.VISIBLE);
			rightImageView.setVisibility(View.INVISIBLE);
			showToolbarMoreFucSmartGuide();
		} else
		// 向右滑动
		if (showType == 2) {
			leftImageView.setVisibility(View.INVISIBLE);
			rightImageView.setVisibility(View.VISIBLE);
		} else {
			rightImageView.setVisibility(View.VISIBLE);
			leftImageView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void changeBGWhenMoving() {
		// Hides the background halves while the scroller moves.
		control_left_img.setVisibility(View.INVISIBLE);
		control_right_img.setVisibility(View.INVISIBLE);
	}

	/**
	 * Below 100 * 1024 * 1024 = 104,857,600 free bytes, players 0-3 each finish their current
	 * window. The timer is then re-armed.
	 */
	class CheckMemory implements Runnable {
		@Override
		public void run() {
			if (getSystemAvaialbeMemorySize() < 100 * 1024 * 1024) {
				Log.e("low memory", "low memory come in");
				mRealPlayList.get(0).finishCurrentWindow();
				mRealPlayList.get(1).finishCurrentWindow();
				mRealPlayList.get(2).finishCurrentWindow();
				mRealPlayList.get(3).finishCurrentWindow();
			}
			mCheckMemoryTimer.updataTime();
		}
	}

	/**
	 * 检测码流：播放中的窗口若没有收到数据则发送超时消息
	 */
	private class CheckStreamState implements Runnable {
		/**
		 * Each run resets a counter at 1 or more, or below 0, to 0 and then adds one, so the
		 * counter reads 1 on every run. Every window is therefore checked on each tick.
		 */
		@Override
		public void run() {
			for (int i = 0; i < mLiveViewTimes.size(); i++) {
				int tempTime = mLiveViewTimes.get(i);
				if (tempTime >= 1 || tempTime < 0) {
					mLiveViewTimes.set(i, 0);
					tempTime = 0;
				}
				tempTime++;
				mLiveViewTimes.set(i, tempTime);
				if (tempTime == 1) {
					if (i >= mRealPlayList.size()) {
						continue;
					}

					boolean state = mRealPlayList.get(i).getPlayerState();
					if (state && !mRealPlayList.get(i).isPause) {
						// A playing, unpaused window with no blocks since the last run posts
						// message PLAYER_NO_STREAM. Otherwise the count is cleared, so the next run sees only
						// newly arrived blocks.
						if (mRealPlayList.get(i).getStreamDataBlockNum() <= 0) {
							sendMessage(Constant.PLAYER_NO_STREAM, i);
						} else {
							mRealPlayList.get(i).cleanStreamDataBlockNum();
						}
					}
				}
			}
			mCheckStreamTimer.updataTime();
		}
	}

    /** 设置触摸时的背景和坏境图片 **/
    class layTouchListener implements View.OnTouchListener {
        /**
         * Pixels a finger may move from the down point before the pending long press is cancelled.
         */
        private static final int TOUCH_SLOP = 20;

        /**
         * Set when the first drag move in long-click mode opens the remove popup, and cleared on
         * finger up.
         */
        private boolean IsMoved = false;

        /**
         * The cell last touched, 0-3. Odd values, the right column, shift the add button's hit
         * area by half its width.
         */
        private int preViewSelectedIndex = 0;

        private boolean mIsTouchLiveCoverBtn = false;

        private float mLastMotionRawX = 0;

        private float mLastMotionRawY = 0;

        private float mDownMotionRawX = 0;

        private float mDownMotionRawY = 0;

        /**
         * Down events not yet matched by a long-press check; the long press starts only when it
         * reaches zero.
         */
        private int mTouchDownCount = 0;

        private boolean mIsCancelLongTouch = false;

        /**
         * Runs 200 ms after a down. It enters long-click mode only when no newer down is pending
         * and the finger has not moved more than TOUCH_SLOP or lifted.
         */
        class ProcessLongClick implements Runnable {

            @Override
            public void run() {
                mTouchDownCount--;
                if (mTouchDownCount <= 0 && !mIsCancelLongTouch) {
                    mLongClickMode = LONG_CLICK_MODE;
                }
            }
        }

        public layTouchListener(GestureDetector gestureDetector) {
            // layTouchListener has no field of this name, so this writes the activity's
            // mGestureDetector.
            mGestureDetector = gestureDetector;
        }

        public void setGestureDetector(GestureDetector gestureDetector) {
            mGestureDetector = gestureDetector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Outside PTZ mode the touch drives drag-to-remove, the add button and the detector,
            // and is consumed. In PTZ mode it is left to other listeners.
            if (!mPTZMark) {
                CLog.d(TAG, "layTouchListener onTouch(), liver no do");
                this.upDownMoveScreen(event, v);
                this.liveCoverButtonClick(event, v);
                if (mGestureDetector != null) {
                    CLog.d(TAG, "layTouchListener onTouch() mGestureDetector.onTouchEvent(event)");
                    mGestureDetector.onTouchEvent(event);
                }
                return true;
            }
            return false;
        }

        /**
         * Set during a long-click drag so the following up is not treated as an add button tap.
         */
        private boolean Moving = false;

        /**
         * Acts only when the cover and add button are visible and the surface frame is not. A tap
         * counts when down and up both land inside the button.
         */
        private void liveCoverButtonClick(MotionEvent ev, View v) {
            int action = ev.getAction();
            final float x = ev.getX();
            final float y = ev.getY();
            CLog.d(TAG, "liveCoverButtonClick(), livercover start");
            if (v.findViewById(R.id.live_cove_layout).getVisibility() != View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_cove_layout invisible");
                return;
            }

            if (v.findViewById(R.id.live_cover_add_btn).getVisibility() != View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_cover_add_btn invisible");
                return;
            }
            if (v.findViewById(R.id.live_view_item_frame).getVisibility() == View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_view_item_frame invisible");
                return;
            }
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                View view = v.findViewById(R.id.live_cover_add_btn);
                int left = view.getLeft();
                // For a right-column cell with an 80 px button, the hit area moves right by 40 px.
                left += preViewSelectedIndex % 2 * view.getWidth() / 2;
                int right = view.getRight();
                right += preViewSelectedIndex % 2 * view.getWidth() / 2;
                int top = view.getTop();
                int buttom = view.getBottom();
                if (x > left && x < right && y > top && y < buttom) {
                    mIsTouchLiveCoverBtn = true;
                    CLog.d(TAG, "liveCoverButtonClick(), ACTION_DOWN livercoverclick do it");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTouchLiveCoverBtn = false;
                layView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (Moving) {
                    Moving = false;
                    break;
                }
                view = v.findViewById(R.id.live_cover_add_btn);
                left = view.getLeft();
                left += preViewSelectedIndex % 2 * view.getWidth() / 2;
                right = view.getRight();
                right += preViewSelectedIndex % 2 * view.getWidth() / 2;
                top = view.getTop();
                buttom = view.getBottom();
                if (x > left && x < right && y > top && y < buttom && mIsTouchLiveCoverBtn) {
                    addCameraBtnClick(v);
                    Log.e(TAG, " livercover com in ");
                    mIsTouchLiveCoverBtn = false;
                }
                layView.invalidate();
                break;
            default:
                break;
            }
        }

        private void move(View v, int y, int x) {

            int left = v.getLeft() + x;
            int top = v.getTop() + y;
            int right = v.getRight() + x;
            int bottom = v.getTop() + y + v.getHeight();

            v.layout(left, top, right, bottom);
            v.buildDrawingCache();
            v.invalidate();
        }

        public boolean IsCanMove(MotionEvent ev, View v) {
            // Outside long-click mode, a touch counts only within the band from title, status bar
            // and MarginTop down to two cell heights below that.
            if (mLongClickMode != LONG_CLICK_MODE) {
                int height = (int) getResources().getDimension(R.dimen.live_title_height);
                int height1 = (int) getResources().getDimension(R.dimen.system_state_title_height);

                float y = ev.getRawY();
                if (!(y > height + height1 + MarginTop && y < v.getHeight() * 2 + height + height1 + MarginTop)) {
                    return false;
                }
            }
            return true;
        }

        private boolean isCanMove(float offsetX, float offsetY) {
            // True once either offset exceeds TOUCH_SLOP, 20 px.
            return (Math.abs(offsetX) > TOUCH_SLOP || Math.abs(offsetY) > TOUCH_SLOP);
        }

        /**
         * Switches to LONG_CLICK_MODE when ProcessLongClick fires, and back to NOMARL_CLICK_MODE
         * on finger up.
         */
        private int mLongClickMode = NOMARL_CLICK_MODE;

        private static final int REMOVE_MODE_RATIO = 10;

        private static final int NOMARL_CLICK_MODE = 1;

        private static final int REMOVE_MODE = 3;

        private static final int LONG_CLICK_MODE = 0;

        public static final int LANDSCAPE = 5;

        public static final int PORTRAINT = 6;

        private static final int REMAIN_MODE = 4;

        private static final int LONG_CLICK_TIME = 200;

        /**
         * REMOVE_MODE while the dragged cell is past the threshold, REMAIN_MODE otherwise;
         * onRemove runs only when it changes.
         */
        private int mRemoveMode = REMAIN_MODE;

        /**
         * Down selects the cell and schedules the long-press check. Move measures slop from the
         * down point and, in long-click mode, drags the cell by the offset since the last move. Up
         * ends long-click mode and calls onLongPressEnd.
         */
        private void upDownMoveScreen(MotionEvent ev, View v) {
            int action = ev.getAction();
            float x = ev.getRawX();
            float y = ev.getRawY();

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                v.bringToFront();
                getCurrentIndex(v);
                mTouchDownCount++;
                mLastMotionRawX = x;
                mLastMotionRawY = y;
                mDownMotionRawX = x;
                mDownMotionRawY = y;
                mIsCancelLongTouch = false;
                v.postDelayed(new ProcessLongClick(), LONG_CLICK_TIME);
                break;

            case MotionEvent.ACTION_MOVE:
                // The slop that cancels the pending long press is measured from the down point.
                float mOffsetX = x - mDownMotionRawX;
                float mOffsetY = y - mDownMotionRawY;

                if (isCanMove(mOffsetX, mOffsetY)) {
                    mIsCancelLongTouch = true;
                }

                if (mLongClickMode == LONG_CLICK_MODE) {
                    final View tempView = v;
                    Moving = true;
                    if (tempView != null) {
                        float offsetX = x - mLastMotionRawX;
                        float offsetY = y - mLastMotionRawY;

                        if (Math.abs(offsetX) > 1 || Math.abs(offsetY) > 1) {
                            if (!IsMoved) {
                                IsMoved = true;
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE ismove");
                                showRemoveBar(true);
                            }
                        }

                        move(tempView, (int) offsetY, (int) offsetX);
                        // dragged above a tenth of the view's size: enter remove mode
                        int ratio = -1;
                        // For a 540 px wide portrait cell, the threshold is -54, so a cell whose
                        // top reaches -54 or higher up enters remove mode.
                        if (!isLandscape()) {
                            ratio *= v.getWidth() / REMOVE_MODE_RATIO;
                        } else {
                            ratio *= v.getHeight() / REMOVE_MODE_RATIO;
                        }
                        if (tempView.getTop() <= ratio) {
                            if (mRemoveMode == REMAIN_MODE) {
                                mRemoveMode = REMOVE_MODE;
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE true");

                                onRemove(true);
                            }
                        } else {
                            if (mRemoveMode == REMOVE_MODE) {
                                mRemoveMode = REMAIN_MODE;

                                onRemove(false);
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE false");
                            }
                        }
                    }

                }
                mLastMotionRawX = ev.getRawX();
                mLastMotionRawY = ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                IsMoved = false;
                layView.invalidate();
                if (mLongClickMode == LONG_CLICK_MODE) {

                    mLongClickMode = NOMARL_CLICK_MODE;

                    onLongPressEnd();
                }

                mRemoveMode = REMAIN_MODE;
                mIsCancelLongTouch = true;
                break;
            }
        }

        /** 获取当前触摸的屏幕 */
        public void getCurrentIndex(View v) {
            // Maps the cell id to window 0-3, selects it and highlights the cell. An open stream
            // panel is refreshed for the new window. When the window cannot switch streams, the
            // panels close and the landscape bar hides.
            if (v != null) {
                switch (v.getId()) {
                case R.id.firstLay:
                    preViewSelectedIndex = 0;
                    selectViewIndex = 0;
                    break;

                case R.id.secondLay:
                    preViewSelectedIndex = 1;
                    selectViewIndex = 1;
                    break;

                case R.id.thirdLay:
                    preViewSelectedIndex = 2;
                    selectViewIndex = 2;
                    break;

                case R.id.fourthLay:
                    preViewSelectedIndex = 3;
                    selectViewIndex = 3;
                    break;
                }

                onViewChange(selectViewIndex);
                mLiveView.setInitScreenNo(selectViewIndex);
                setBackGroundById(v.getId());
                if (isCanSwitchStream()) {
                    if (isDisplaySwitchStream) {
                        View vparent = mPortriatStreamSwitchBar;
                        if (isLandscape()) {
                            vparent = fullscreen_switchStreamTypebehind;
                        }
                        displayMAGBTVisible(vparent, null);
                        setQualityUI(selectViewIndex);
                    }
                } else {
                    isDisplaySwitchStream = false;
                    mSwitchStreamBtn.setButtonOff();
                    mPortriatStreamSwitchBar.setVisibility(View.GONE);
                    fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    mFullScreenControlBar.setVisibility(View.GONE);
                }
            }
        }

        /** 按下时设置屏幕背景颜色 */
        void setBackGroundById(int id) {
            // Highlights the cell with the given id and clears the others.
            for (int i = 0; i < layView.getChildCount(); i++) {
                View v = layView.getChildAt(i);
                View surfaceSubLay = v.findViewById(R.id.live_view_item_frame);
                View liveCoverSubLay = v.findViewById(R.id.live_cove_layout);
                if (id == v.getId()) {
                    surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                    liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                } else {
                    surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
                    liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
                }
            }
        }
    }

    class visibleT implements Runnable {
        /**
         * Runnable that hides one view.
         */
        View view;

        public visibleT(View v) {
            view = v;
        }

        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on handlerTH, but it changes visibility through View.post, which runs the change on the
     * UI thread. A value below 4 shows pager surface n and hides grid surface n + 8; 8-11 does the
     * reverse.
     */
    class HandleVisible extends Handler {

        public HandleVisible(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final int index = msg.what;

            if (index < 4) {
                CLog.e(TAG, "HandleVisible handlerMessage(), index" + index);
                //回显到1/4屏幕后释放4/16屏幕             
                mPlayerViews.get(index).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index).setVisibility(View.VISIBLE);
                    }
                });

                mPlayerViews.get(index + 8).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
                    }
                });
                //回显到1屏幕后释放4/16屏幕   
            } else if (index > 7 && index < 12) {
                CLog.e(TAG, "HandleVisible handlerMessage() >" + index);
                mPlayerViews.get(index).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index).setVisibility(View.VISIBLE);
                    }
                });

                mPlayerViews.get(index - 8).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index - 8).setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

    }

    class displaySurfaceHandler implements Runnable {
        /**
         * Hides the surfaces from startIndex up to, but not including, endIndex.
         */
        int startIndex;

        int endIndex;

        List<SurfaceView> mPlayerViews;

        public displaySurfaceHandler(int Index1, int Index2, List<SurfaceView> mPlayerViews2) {
            startIndex = Index1;
            endIndex = Index2;
            mPlayerViews = mPlayerViews2;
        }

        @Override
        public void run() {
            for (int i = startIndex; i < endIndex; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 收藏实况窗口
     */
    public class Control_favoriteCamera extends AsyncTask<Boolean, Boolean, Boolean> {
        /**
         * True when the task adds the favourite, false when it removes it, chosen from
         * collectedFlag.
         */
        boolean IsAdd = false;

        StringBuffer errCode = new StringBuffer();

        CameraListItemData temp = null;

        /**
         * Off the UI thread, it toggles the favourite of the selected window's camera through
         * GlobalUtil.controlGisCamera. Nothing is sent without a camera or a network.
         */
        @Override
        protected Boolean doInBackground(Boolean... params) {
            boolean res = false;

            if (!isFinishing()) {
                temp = getCurrentLiveCameraInfo(selectViewIndex);
                if (null != temp) {
                    if (isNetworkAvailable()) {
                        if (1 == temp.collectedFlag) {
                            IsAdd = false;
                        } else {
                            IsAdd = true;
                        }
                        boolean doRes = GlobalUtil.controlGisCamera(temp, IsAdd, errCode, LiveActivity.this);
                        res = doRes;

                    }
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isFinishing()) {
                if (result) {
                    if (!IsAdd) {
                        GlobalUtil.showToast(LiveActivity.this, R.string.cancel_favority_success, "");
                        temp.collectedFlag = 0;
                        if (null != swt_favorite) {
                            swt_favorite.setButtonOff();
                        }
                        if (null != swt_fullscreen_favorite) {
                            swt_fullscreen_favorite.setButtonOff();

                        }
                    } else {
                        GlobalUtil.showToast(LiveActivity.this, R.string.favority_success, "");
                        temp.collectedFlag = 1;
                        if (null != swt_favorite) {
                            swt_favorite.setButtonOn();

                        }

                        if (null != swt_fullscreen_favorite) {
                            swt_fullscreen_favorite.setButtonOn(); //控制全屏收藏on按钮
                        }
                    }

                    reFreshCollectFlag(temp);
                } else {
                    if (!"".equals(errCode.toString().trim())) {
                        if (!IsAdd) {
                            GlobalUtil.showToast(LiveActivity.this, R.string.cancel_favority_faile, "(N"
                                    + errCode.toString() + ")");
                        } else {
                            GlobalUtil.showToast(LiveActivity.this, R.string.favority_faile, "(N"
                                    + errCode.toString() + ")");
                        }
                    }
                }
                // 收藏结束
                super.onPostExecute(result);
            }
        }
    }

    /**
     * 设置切换清晰度的参数和状态
     * 
     */
    class displayMAGHandler extends AsyncTask<Integer, Integer, Boolean> {
        View v;

        LiveControl lv;

        String cameraId;

        View switchBT;

        public displayMAGHandler(View ViewSwitchBT, View view, LiveControl liveControl, String StringcameraID) {
            this.v = view;
            this.lv = liveControl;
            this.cameraId = StringcameraID;
            this.switchBT = ViewSwitchBT;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            if (isFinishing()) {
                return false;
            }
            return lv.getIsSupportMAG();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.i(TAG, "onPostExecute,start");
            if (!isFinishing()) {
                View TV;
                if (result) {
                    v.findViewById(R.id.live_switchtype_normal).setVisibility(View.VISIBLE);

                    TV = v.findViewById(R.id.live_switchtype_firstDividerLine);

                    if (null != TV) {
                        TV.setVisibility(View.VISIBLE);
                    }

                } else {
                    v.findViewById(R.id.live_switchtype_normal).setVisibility(View.GONE);
                    TV = v.findViewById(R.id.live_switchtype_firstDividerLine);

                    if (null != TV) {
                        TV.setVisibility(View.GONE);
                    }

                }
                displayswitchStreamTypeFrame();
                if (isDisplaySwitchStream) {
                    if (null != switchBT && switchBT.getId() != R.id.fullSwitchStreamTypeBtn) {
                        ((SwitchButton) switchBT).setButtonOn();
                    }

                    fullscreen_switchStreamTypebehind.setVisibility(View.VISIBLE); //显示切换清晰度布局
                    fullscreen_Control_front.setVisibility(View.GONE); //清晰度布局出现，其他控制栏消失
                    fullscreen_Control_behind.setVisibility(View.GONE);
                }
                super.onPostExecute(result);
            }
        }

    }

    /* 隐藏预览缩略图 */
    private class DisplayPreViewImage implements Runnable {

        /**
         * The window whose thumbnails this runnable hides.
         */
        private int index;

        public DisplayPreViewImage(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        private void setViewInvisible(View view) {
            if (null != view) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run() {

            if (mPreviewImageList != null && mPreviewImageWaterList != null) {
                View smallViewThumbnailBg = mPreviewImageList.get(index);
                View bigViewThumbnailBg = mPreviewImageList.get(index + 4);

                View smallViewThumbnailCImg = mPreviewImageWaterList.get(index);
                View bigViewThumbnailCImg = mPreviewImageWaterList.get(index + 4);

                setViewInvisible(smallViewThumbnailBg);
                setViewInvisible(bigViewThumbnailBg);
                setViewInvisible(smallViewThumbnailCImg);
                setViewInvisible(bigViewThumbnailCImg);

            }
        }
    }

    /**
     * 录像时间变化
     * 
     */
    private class RecordTime implements Runnable {
        /**
         * The elapsed time counted since this recording started.
         */
        int second = 0;

        int minute = 0;

        int hour = 0;

        int index = 0;

        public RecordTime(int selectViewIndex) {
            this.index = selectViewIndex;
        }

        @Override
        public void run() {

            second++;

            if (second > 59) {
                second -= 60;

                minute++;
                if (minute > 59) {
                    minute -= 60;

                    hour++;
                }
            }

            updateRecordTimeShow(second, minute, hour, index);
            if (index >= 0 && index < mRecordTimers.size()) {
                mRecordTimers.get(index).updataTime();
            }
        }

    }
}
