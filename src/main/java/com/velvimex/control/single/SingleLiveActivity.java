/*
 * Runs a live camera preview with four window slots. Each slot pairs a SingleLiveControl player
 * with a WindowInfo from the application-wide window list, and the camera named in the launching
 * Intent is placed in window 0. Player callbacks, talk results and internal requests all pass
 * through sendMessage into mMessageHandler, and handleMessage routes them by what code, reading
 * the window index from the "PlayerIndex" bundle entry. Playback begins when a player surface is
 * created, which queues PLAYER_START_TASK; error handlers close a window with liveStopViewUpdate
 * and a queued PLAYER_STOP_TASK. mSurfaceIndex selects the window that every button acts on, and
 * onViewChange must run after it changes so the portrait and full-screen copies of the record,
 * audio, PTZ and stream controls match that window.
 */
package com.velvimex.control.single;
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
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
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
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.MultiTouch;
import com.velvimex.control.SimpleGesture;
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
import com.velvimex.talk.TalkCallInfo;
import com.velvimex.talk.TalkControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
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
 * Per-window state is held in parallel lists. Their positions follow the order in which
 * setupScreenView finds the views.
 *
 * Live-view screen that plays cameras in up to four window slots. It handles PTZ gestures, pinch
 * zoom, recording timers and talkback buttons.
 *
 * Live view screen. It dispatches clicks for capture, record, audio, talk, PTZ, 3D zoom and stream
 * type to the selected window, and keeps the portrait and full-screen controls in matching states.
 *
 * Single-camera live screen. It switches between portrait and landscape layouts and keeps
 * recording, audio, PTZ and stream-switch controls in step with the selected window,
 * mSurfaceIndex.
 *
 * 实时监控界面
 *
 * @说明：单机版预览界面
 */
public class SingleLiveActivity extends BaseActivity implements
		SingleLiveView.OnViewChangeListener, SingleLiveView.LongClickListener, View.OnClickListener,
		SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,SingleLiveView.LiveCoverButtonClickListener,
		PlayerSurfaceView.surfaceStateChange,new_LiveView.doubleClickListener,Handler.Callback,CustomerView.Zoom3DListener {

	// 隐藏指定窗口的预览缩略图
	private class DisplayPreViewImage implements Runnable {
		/**
		 * Window slot whose thumbnail layout this runnable hides. init creates exactly one
		 * instance per slot, 0 to 3, and the thumbnail handlers reuse those same objects.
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
			// Posted two seconds after a capture or record thumbnail appears. index must be a
			// valid position in mPreviewImageRytList, which holds one preview layout per slot in
			// the order getSurfaceView found them.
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

	/**
	 * Index of the last clicked window. It indexes mRealPlayList, mRecordMarks and the other
	 * per-window lists, and is expected to be 0 to 3.
	 */
	// last clicked
	//当前点击的窗口索引
	/**
	 * @Fields mSurfaceIndex 解码窗口索引
	 */
	// 预览当前画面索引标记
	//当前surface的窗口号
	private int mSurfaceIndex = 0;
	/**
	 * Screen size in pixels, read once by getScreenParam during onCreate and never refreshed on
	 * rotation. Landscape layout code therefore swaps the two values itself, for example using
	 * mScreenHeight as a width.
	 */
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;

	/**
	 * Loading dialog shown by confirmation type 1 of ShowAlertDialg. It is created lazily on first
	 * use and dismissed and dropped in onDestroy.
	 */
	private ProgressDialog progressdialog;
	/**
	 * Most recent confirmation built by ShowAlertDialg; each call replaces this reference with a
	 * newly created dialog.
	 */
	private AlertDialog alertDg;
	/**
	 * Background thread whose looper backs a HandleVisible handler. onDestroy quits it so the
	 * thread does not outlive the activity.
	 */
	private HandlerThread handlerTH;
	/**
	 * Keyguard lock taken in cancelLockScreen so the lock screen stays off while live view runs;
	 * onDestroy re-enables the keyguard through the same lock.
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock;
	//云台状态标识
	/**
	 * @Fields mPTZMark
	 * @Description 标志是否处于云台界面
	 */
	// PTZ
	// PTZ控制改变预览页面状态
	//云台控制键监听函数是否激活，若激活则为true，否则为false
	private boolean mPTZMark = false; // ### 云台控制标记.
	// 3D缩放打开关闭标识
	private boolean m3DZoom = false; // 3D缩放聚焦
	// ### 音频开启的窗口索引(-1 表示音频未开启).
	/**
	 * -1 when no window has audio on.
	 */
	//音频打开的窗口
	private int mScreenIndexOnAudio = -1;
	/**
	 * 是否显示菜单
	 */
	//视频相关菜单控制view是否显示
	private boolean mIsMainMenuOn = false;
	// ### 是否动画运行结束标志.
	/**
	 * @Fields mIsAnimationEnd 动画是否切换到底
	 */
	private boolean mIsAnimationEnd = false;
	// ### 是否显示关闭直播确认对话框.
	//是否显示退出视频对话框
	// 是否显示退出预览操作提示框
	private boolean mIsShowQuitLiveDialog = false;
	// ### 方向是否为水平方向: FALSE: 纵向;TRUE : 横向.
	/**
	 * @Fields mScreenOrientation
	 * @Description 屏幕方向
	 */
	private boolean mScreenOrientation = false;

	/**
	 * Gates the three showMessagePrompt variants, which show nothing unless this is true. It is
	 * true only between onResume and onPause. Handlers that call mMessagePrompt.show directly are
	 * not gated by it.
	 */
	private boolean isShowToast = false;

	// ### 判断是否退出直播;只供外部退出直播判断状态使用,不代表实际退出状态,TRUE 表示正在退出,
	// ### FALSE 表示未退出.
	private boolean mIsQuitLive = false;

	/**
	 * Set in onPause once a window with audio on is found and stopAudio2 is called for it. onStop
	 * then cuts audio on every window, and onResume sets it back to false.
	 */
	private boolean isPause = false; // 标示当前界面是否处于暂停状态

	/**
	 * Window whose audio onPause paused through stopAudio2 and onResume restarts. The value -1
	 * means none; startAudio rejects -1, so onResume then changes nothing.
	 */
	private int UNStopIndex = -1;
	// ### 录像标记列表(不录像设置为FALSE, 录像设置为TRUE).
	/**
	 * 各窗口是否正在录像的标志列表
	 */
	private List<Boolean> mRecordMarks = null;
	// ### 云台标记.
	//自动状态标识
	//自动浏览状态，若自动浏览，则为true
	private boolean mAutoMarks = false;
	//焦距状态标识
	private boolean mFocalMarks = false;
	//聚焦状态标识
	private boolean mFocuseMarks = false;
	//光圈状态标示
	private boolean mCaptureMarks = false;
	//预制点状态标示
	private boolean mPresetPointMarks = false;

	// ### 云台功能按钮.
	// 3D缩放按钮
	private SwitchButton swt3DZoom;
	//自动浏览按钮
	private SwitchButton swtAuto;
	/**
	 * Portrait PTZ function toggles. Each has a full-screen twin declared below, and the PTZ_
	 * methods and PTZHandler switch a pair together with its matching mark flag.
	 */
	private SwitchButton swtCapture;
	private SwitchButton swtFocalLength;
	private SwitchButton swtFocuse;
	private SwitchButton swtPresePoint;
	// ### 全屏状态下云台功能按钮.
	// 3D缩放按钮
	private SwitchButton fullscreen_swt3DZoom;
	/**
	 * Full-screen twins of the portrait PTZ toggles, found in the landscape control layouts. They
	 * are kept in the same on or off state as their portrait partners.
	 */
	private SwitchButton fullscreen_swtAuto;
	private SwitchButton fullscreen_swtCapture;
	private SwitchButton fullscreen_swtFocalLength;
	private SwitchButton fullscreen_swtFocuse;
	private SwitchButton fullscreen_swtPresePoint;

	// ### 全屏状态下控制直播区间布局显示标志 .
	//单个窗口的控制条显示状态
	/**
	 * @Fields mFullscreenControlBarMarks .全屏下的控制条
	 * @Description 该列表内的值控制全屏后控制条的visibility
	 */
	private List<Boolean> mFullscreenControlBarMarks = null;
	/** ### 存放实时的云台控制标志 */
	private List<Boolean> mCurrentPTZControlMarks = null;

	// 多画面时间记录变量
	private List<Integer> mLiveViewTimes = null;

	//主视频播放控件
	/**
	 * @Fields mLiveView
	 * @Description 直播界面
	 */
	// 预览多窗口
	//四路播放器控件容器ViewGroup
	private SingleLiveView mLiveView = null;

	//悬浮退出层
	/**
	 * @Fields mLiveRemoveBar
	 * @Description 竖屏下当前活动桢的一些控制
	 */
	//移除栏，隐藏时移出屏幕之外
	private RelativeLayout mLiveRemoveBar = null;
	/**
	 * Bar inside the inflated remove popup; showRemoveBar sets its background each time the popup
	 * is shown.
	 */
	private View LiveRemoveBar;
	/**
	 * Layout inflated by InitPopupRemove. It is inflated on every call, but only the first
	 * inflation is handed to popRemove.
	 */
	private View layPop;
	/**
	 * Root view of the screen. It anchors the remove popup and the PTZ dialogs, and it is
	 * invalidated 500 ms after every window change.
	 */
	private View totalView;
	/**
	 * Each live_view_item_frame that holds a surface layout, appended in discovery order.
	 */
	private List<View> liveItemFrameList;

	//动画效果
	//播放器封面渐显动画
	private Animation mAlphaInAnimation = null;

	// ### 手势识别器.
	private GestureDetector mGestureDetector = null;
	/**
	 * Shared pinch tracker from MultiTouch.getInstance(). setupPTZView registers this activity so
	 * pinch results arrive in onZoom.
	 */
	private MultiTouch mMultiTouch = null;

	//竖屏布局
	// 仅显示云台时的上半部透明显示区域
	/**
	 * @Fields mPortraitLayout 竖屏下云台控制、窗口切换等控制块的父布局
	 */
	private View mPortraitLayout = null;

	// ### 底部导航条.
	/**
	 * @Fields mControlBar 播放时的按钮布局
	 */
	//视频相关菜单控制父容器
	private RelativeLayout mControlBar = null;

	// ### 直播信息标题显示文本.
	private TextView mLiveTitleTxt = null;

	// ### 录像按钮.
	/**
	 * @Fields mRecordBtn 竖屏下的录像按钮
	 */
	private SwitchButton mRecordBtn = null;

	// ### 音频按钮.
	// 音频开关按钮
	//视频相关菜单控制的子View：声音控制按钮
	private SwitchButton mAudioBtn = null;
	// ### 云台控制按钮;控制开启&云台的横纵向.
	//云台控制按钮
	/**
	 * @Fields mPTZBtn 竖屏下的高级按钮
	 */
	private SwitchButton mPTZBtn = null;
	// ### 切换画面按钮.
	//码流切换控制条按钮
	/**
	 * Turned off together with hiding the stream switch bar whenever switching becomes
	 * unavailable.
	 */
	//视频相关菜单控制的子View：窗口切换按钮
	private SwitchButton mSwitchFrameBtn = null;
	// ### 退出播放界面按钮
	//退出按钮
	private SwitchButton mExitBtnButton = null;


	//顶部bar
	/**
	 * @Fields mLiveTileBar 顶部标题布局
	 */
	//标题栏
	private RelativeLayout mLiveTileBar = null;

	// ### 直播区间全屏显示切换功能菜单栏.
	//全屏控制条
	/**
	 * @Fields mFullScreenControlBar 全屏后播放界面下放的如云台控制、对讲等控制块的父布局
	 */
	// 全屏控制
	//视频全屏下的操作层
	private LinearLayout mFullScreenControlBar = null;
	// ### 全屏状态下录像按钮.
	private SwitchButton mFullScreenRecordBtn = null;
	// ### 全屏状态下云台控制按钮.
	//全屏时控制条的云台控制按钮
	private SwitchButton mFullScreenPTZBtn = null;
	// ### 全屏状态下音频按钮.
	/**
	 * Full-screen copy of the audio button; both are switched off together.
	 */
	//视频全屏下的声音控制
	private SwitchButton mFullScreenAudioBtn = null;

	// ### 小窗口视图的 ViewGroup.
	//缩放预览窗口Layout
	/**
	 * @Fields mSmallLiveViewParentLayout 云台控制，窗口切换等控制块的父布局
	 */
	private ViewGroup mSmallLiveViewParentLayout = null;

	// top and bottom callback button action
	private Handler mMessageHandler = null;
	// 提示消息框
	private Toast mMessagePrompt = null;

	/**
	 * Runs CheckStreamState. It is started in initLiveStreamTimer after the players exist and
	 * stopped in destoryComponment.
	 */
	private Timer mCheckStreamTimer = null;
	/**
	 * Timer that CheckMemory reschedules through updataTime at the end of each run.
	 */
	private Timer mCheckMemoryTimer;

	// ### 渐失动画效果
	/**
	 * @Fields mFadeOutAnimation 菜单消失动画
	 */
	private Animation mFadeOutAnimation = null;
	// ### 渐显动画效果
	/**
	 * @Fields mFadeInAnimation 菜单出现动画
	 */
	//播放菜单显示动画，从底部飞出
	private Animation mFadeInAnimation = null;

	// ### 播放视图.
	private List<SurfaceView> mPlayerViews = null;
	// ### 播放加载进度条.
	private List<ProgressBar> mProcessbars = null;

	// ### 选中画面边框 ###
    // 各个窗口选中后的背景图片
    private List<View> mPlayerViewBgs = null;
	// ### 选中小窗口画面边框.
    private List<View> mPlayerViewParentBgs = null;
	// ### 始终显示录像图标提示 ###
	/**
	 * @Fields mRecordStateBars 竖屏下的录像状态栏
	 */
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
	//视频池列表
	/**
	 * The per-window lists (players, record marks, timers, state layouts) are indexed by the same
	 * window index as mSurfaceIndex.
	 */
	// 多个窗口播放视频信息对象
	//播放器控件SingleLiveControl列表
	private List<SingleLiveControl> mRealPlayList = null;

    // 判断预览窗口是否被关闭 防止预览页面卡顿之后播放未停止就开启下一条播放
    private SparseBooleanArray mIsRemoveViewMark = null;

	//悬浮退出层
	private PopupWindow popRemove;
	/**
	 * Mark image inside the remove popup. It is taken together with LiveRemoveBar only when the
	 * popup is first built.
	 */
	private ImageView LiveRemoveMarkImg;


	//存放当前直播窗口状态信息
	/**
	 * Auto-mode flags keyed by window index. An entry is set false whenever PTZ is hidden or the
	 * stream bar opens in portrait.
	 */
	//单个窗口的自动状态列表
	/**
	 * Holds the auto mark per window index; a landscape stop clears the entry of the current
	 * window.
	 */
	//当前窗口的播放器的自动浏览状态，若处于自动浏览状态，则为true，否则为false
	private  SparseBooleanArray mIsAutoMarkList = null;

	/**
	 * @Fields mRecordTimers 录制时间显示
	 */
	private List<Timer> mRecordTimers = null;

	private List<CameraListItemData> mCameraInfoList = null;
	/**
	 * Cover layout of each slot, stored at the slot's own position in mLiveView. A cover shows
	 * over a stopped window with its refresh button and camera name.
	 */
	private List<RelativeLayout> mLiveViewCoverLayouts = null;

	/**
	 * Refresh button of each cover. Its tag is its position in this list, which
	 * handleClickRefreshEvent reduces modulo 4 to get a window index.
	 */
	private List<ImageView> refreshImages = null;

	/**
	 * Gesture overlay of each window. It is visible only for the selected window, and only while
	 * PTZ is on and 3D zoom is off.
	 */
	private List<RelativeLayout> mGestureLayList = null;
	/**
	 * Portrait layout params saved per cover, so that adjustPortraintViewCover can put them back
	 * after landscape has set every cover to MATCH_PARENT.
	 */
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams = null;

	// ### AnimationDrawable.
	private AnimationDrawable mCurrentAnimationDrawable = null;

	// ### ImageView.
	private ImageView mCurrentImageView = null;

	//滑动过程中的GIF动画状态控制项目状态集，按类型封装
	private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList = null;
	/**
	 * Arrow image per gesture direction, one map per gesture layer, kept in the same order as
	 * mPTZAnimationsList.
	 */
	private List<Map<Gesture, ImageView>> mPTZViewsList = null;

	/**
	 * Used by getSystemAvaialbeMemorySize. It is set at the end of onCreate, after the players
	 * have been built.
	 */
	private ActivityManager mActivityManager = null;
	// ### 当前分配内存大小
	private long mCurrentMemmory = 0;

	/**
	 * what code of the double-click message that mLiveHandle turns into a changeLive call.
	 */
	private final int CHANGE_LIVE_FRAME = -999999;

	//切换码流区域
	// 码流切换控件
	/**
	 * @Fields mStramSwitchControlBar 竖屏时码流切换控制条
	 */
	// 码流切换控制栏
	//码流切换控制栏及其全屏时的对应控件
	private View mStramSwitchControlBar;

	// VMS SDK
	private VMSNetSDK mVMSNetSDK;
	// 图片显示控制列表
	// 预览图像
	private List<RelativeLayout> mPreviewImageRytList;
	// 直播画面提示图片
	private List<ImageView> mPreviewImageList;

	// PTZ 控制台
	int ControlStatus = 0;
	/**
	 * Built once by AlertPTZDialog and reused for focus, focal length and aperture. Results come
	 * back through PTZHandler.
	 */
	private PTZDialog ptzDialog = null;
	/**
	 * Built once by AlertPresetPointDialog. Its call and set results come back through PTZHandler.
	 */
	private PresetPointDialog presetDialog = null;

	//正常浏览和3D缩放控件LIST
	private List<CustomerView> customerViewList;
	/**
	 * Tip image shown while 3D zoom is on. getSurfaceView keeps the last one it finds, so it
	 * belongs to the last window discovered.
	 */
	private ImageView liveView3DImgTip;
	/**
	 * True while the stream-type bar is open in either orientation.
	 */
	//是否需要显示码流选项
	// 是否显示流畅度切换监听
	//码流切换栏是否显示
	private boolean isStreamSwitchBarDisplay = false;

	//三个区域对应的全屏控制条
	// 切换码流动画按钮
	private View fullscreen_switchStreamTypebehind;
	//背景图片
	/**
	 * @Fields fullscreen_Control_behind 横屏下滑出框
	 * @Description ptz控制滑动具体视图
	 */
	private View fullscreen_Control_behind;
	//前景图片
	/**
	 * @Fields fullscreen_Control_front 横屏下的前置控制视图
	 */
	private View fullscreen_Control_front;
	/**
	 * Timer that showFullScreenTask stops when the task runs.
	 */
	private Timer Timer_ShowFullScreenControl = new Timer();

	//流量统计
	private long mFlow = 0;

	//内存数据
	// variable for handle live data
	// 获取全局数据对象
	private GlobalApplication mApplicationData = null;
	// 服务信息
	private ServiceInfo mServiceInfo = null;
	// ### 本地信息对象(包括用户云列表&布局方式&播放顺序等等).
	private LocalInformation mLocalInformation = null;
	// ### 用户信息对象(包含用户名和密码等信息);
	//用户信息类
	// 用户登录信息对象
	private UserInformation mUserInformation = null;

	private boolean isShowTakePic = true;	//是否显示截图按钮

	/**
	 * Built in setuplocalSet with mMessageHandler. stopTalk is called on it in onStop, in
	 * onDestroy and before the image manager opens.
	 */
	private TalkControl mTalkControl = null;
	//talkcontrol
	private SwitchButton mTalkBtn = null;
	/**
	 * Full-screen twin of mTalkBtn. initTalkbackBtnState shows or hides both together, and the
	 * talk result handlers switch both.
	 */
	private SwitchButton mFullscreenTalkBtn = null;

	/**
	 * Created by the field initializer with the default Handler constructor, so it uses the looper
	 * of the thread that builds the activity. doubleClick posts CHANGE_LIVE_FRAME here from a
	 * worker thread.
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

	/**
	 * Receives results from PTZDialog and PresetPointDialog, which are both given this handler. A
	 * non-null obj is either "-1", meaning a function panel closed, or a preset request. A null
	 * obj carries a continuous PTZ command in the bundle.
	 */
	Handler PTZHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				Object obj = msg.obj;
				Bundle bd = msg.getData();
				if (obj != null) {
					// "-1" 表示对应云台功能已关闭,复位按钮状态
					if (obj.toString().equals("-1")) {
						// what tells which toggle to reset: 1 focus, 2 focal length, 3 aperture
						// (the capture buttons), 4 preset point. The mark and both buttons go off,
						// so the next click opens the dialog again.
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
						// functionType must be present, since equals is called on it. A value
						// equal to MsgType.Call's name calls the preset at pointIndex; any other
						// value sets that preset.
						if (functionType.equals(MsgType.Call.toString())) {
							NewPTZControl_Function_PresetPoint(index, true);
						} else {
							NewPTZControl_Function_PresetPoint(index, false);
						}
					}
				} else {
					// Continuous command: functionType names the PTZ action and IsAdd picks its
					// direction. Both go unchanged to NewPTZControl_Function, and a missing IsAdd
					// reads as false.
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
			// Stops Timer_ShowFullScreenControl first. It then hides the bar unless PTZ mode is
			// on, because the PTZ panel sits on that same bar.
			if (Timer_ShowFullScreenControl != null) {
				Timer_ShowFullScreenControl.stopTime();
			}
			if (mFullScreenControlBar != null && !mPTZMark) {
				// View.postDelayed runs the hide on the UI thread, whatever thread runs this task.
				// It also flips the current window's bar mark, matching the toggle rule in
				// controlBarOnViewChange.
				mFullScreenControlBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
						mFullscreenControlBarMarks.set(mSurfaceIndex,
								!mFullscreenControlBarMarks.get(mSurfaceIndex));
					}
				}, 10L);
			}
		}
	};

	/**
	 * Order matters. init loads application data and the thumbnail runnables. setuplocalSet reads
	 * the screen size and builds the message handler. setupView collects the per-window views.
	 * Only then can initLivePlayers bind a player to each surface; its initWindowInfos calls
	 * onViewChange, which needs all of these.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CLog.d(TAG, "onCreate");		
		// Keeps the screen on for as long as this window is visible.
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
		// Started only after the players exist, because CheckStreamState reads mRealPlayList and
		// mLiveViewTimes on every run.
		initLiveStreamTimer();		
		mIsQuitLive= false;
		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	}

	/**
	 * The layout pass runs only when getLiveActivityLive() reports false. setLiveState writes the
	 * application's live-activity state: NativateToImagesManagerActivity calls it with true before
	 * opening the image manager, and onDestroy calls it with false.
	 */
	@Override
	protected void onStart() {
		CLog.d(TAG, "onStart");

		if(!mApplicationData.getLiveActivityLive())
		{
			mLiveView.setVisibility(View.VISIBLE);
			if(isLandscape()){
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

		// In landscape this also flips the full-screen control bar mark, through
		// controlBarOnViewChange.
		onViewChange(mSurfaceIndex); // ### 强制执行一次流程以实现界面的初始显示. 
		super.onStart();
	}

	/**
	 * Trace: with audio on window 2, onPause calls stopAudio2(2) and UNStopIndex becomes 2. Here
	 * startAudio(2) restarts the sound, audioOnViewChange(2) lights both audio buttons, and
	 * UNStopIndex returns to -1. With UNStopIndex at -1, both calls change nothing.
	 */
	@Override
	public void onResume() {
		CLog.d(TAG, "onResume");
		isPause = false;
		startAudio(UNStopIndex);
		audioOnViewChange(UNStopIndex);
		super.onResume();
		// Prompts are allowed only after super.onResume has run, and onPause turns them off again.
		isShowToast = true;
		UNStopIndex = -1;
	}

	@Override
	public void onPause() {
		CLog.d(TAG, "onPause");
		super.onPause();
		// Traffic counted on a mobile network is added to the stored totals before playback can
		// stop.
		setCurrentFlow();
		isShowToast = false;
		// ### 隐藏提示信息.
		dissMessagePrompt();		
		// ### 关闭云台控制.
		quitPTZControl();	
		// The current window's bar mark is cleared, so the next tap through controlBarOnViewChange
		// shows the full-screen bar.
		mFullscreenControlBarMarks.set(mSurfaceIndex, false);
		// Only the first window with audio on is paused this way. stopAudio2 keeps that window's
		// audio flag and records it in UNStopIndex so onResume can reopen it. isPause is set once
		// such a window is found, whatever stopAudio2 returns.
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
       // Every window still recording is stopped through stopRecord, which also writes zeros back
       // into its time display.
       if(mRecordMarks == null){
    	   CLog.e(TAG, "onStop mRecordMarks == null");
       }else{
    	   CLog.e(TAG, "onStop sTART IS PAUSE:"+isPause);
    	   for (int i = 0; i < mRecordMarks.size(); i++) {
               boolean recordMark = mRecordMarks.get(i);
               if (recordMark) {
            	   stopRecord(i);
               }
            // If onPause did not pause audio (isPause false), audio is cut on every window except
            // UNStopIndex. After a pause-time stop it is cut on all windows, and onResume reopens
            // UNStopIndex through startAudio.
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
		// Releases the handler thread and gives the lock screen back before the players are torn
		// down.
		if (handlerTH != null) {
			handlerTH.quit();
		}
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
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
                boolean res = isWindowAudioOn(i % 4);
				CLog.e(TAG,"onDestroy isWindowAudioOn:"+res);
			}
		}
		destoryComponment();
		if(progressdialog != null){
			progressdialog.dismiss();
		}		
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

		// One reusable hide runnable per window. Reusing the same object lets removeCallbacks
		// cancel a pending hide before a new one is posted.
		displayThumbnails = new ArrayList<DisplayPreViewImage>();
		for (int i = 0; i < 4; i++) {
			displayThumbnails.add(new DisplayPreViewImage(i));
		}

	}

	/**
	 * Thumbnail hide runnables for slots 0 to 3, built in init and looked up by index in the
	 * thumbnail handlers.
	 */
	private List<DisplayPreViewImage> displayThumbnails;

	/**
	 * Folds the traffic counted by the players into the totals kept in mLocalInformation. It is
	 * called from onPause.
	 */
	public void setCurrentFlow() {

		int type = SystemUtils.getNetWorkType(this);
		// Only mobile-network traffic is counted. On any other network type the players' counters
		// are left untouched.
		if (type == ConnectivityManager.TYPE_MOBILE) {
			if (mRealPlayList != null) {
				int size = mRealPlayList.size();
				mFlow = 0;
				// Sums each player's flow counter and clears it, so a later call adds only the
				// traffic since this one.
				for (int i = 0; i < size; i++) {
					mFlow += mRealPlayList.get(i).getFlowLength();
					mRealPlayList.get(i).clearFlowLength();
				}

				CLog.e(TAG, "setCurrentFlow():: mFlow  " + mFlow);

				if(mLocalInformation !=null)
				{
					// 更新当日、每月、累计流量
					String date = mLocalInformation.getDate();

					Calendar cal = Calendar.getInstance();
					// Builds an eight-character key from the year, Calendar.MONTH and the day,
					// zero-padded to four, two and two digits. Its first six characters form the
					// month key compared below.
					String today =  String.format("%04d%02d%02d",
							cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH));

					// The this-time total always grows. The day, month and history totals and the
					// stored date change only when a non-empty stored date already exists.
					long thisTimeFlow =  mLocalInformation.getThisTimeFlow();
					mLocalInformation.setThisTimeFlow(mFlow+thisTimeFlow);

					if(date != null && !date.equals(""))
					{
						// A matching key adds to the day total; otherwise the day total restarts
						// at mFlow. For example, stored 500 plus mFlow 200 gives 700 on the same
						// day and 200 on a new one.
						if(date.equalsIgnoreCase(today))
						{
							long todayFlow = mLocalInformation.getDayFlow();
							mLocalInformation.setDayFlow(mFlow+todayFlow);
						}else{

							mLocalInformation.setDayFlow(mFlow);
						}

						// Month totals follow the same rule using the six-character prefix. The
						// history total only ever grows, and the date is then replaced by today's
						// key.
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
		
	
	/**
	 * Handler on the background handlerTH looper. A what value below 4 names a player view to make
	 * visible. The change is posted back to that view, because views may only change on the UI
	 * thread.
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
				Log.e("handlerMessage", index + "");
				// 更新UI须在主线程，故post到视图
				mPlayerViews.get(index).post(new Runnable() {
					@Override
					public void run() {
						mPlayerViews.get(index).setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}
	
	//创建一个popup，显示删除窗口
		private void InitPopupRemove() {
			// Inflates the remove bar layout on every call. The PopupWindow and its bar and mark
			// image references are built only the first time, from that first layout.
			layPop = getLayoutInflater().inflate(R.layout.view_remove,
					null);
			if (popRemove == null) {
				popRemove = new PopupWindow(layPop);
				LiveRemoveBar = layPop.findViewById(R.id.view_remove_RemoveBar);
				LiveRemoveMarkImg = (ImageView) layPop
						.findViewById(R.id.view_remove_removeLiveMark);
			}
			// Width follows orientation using sizes captured once at onCreate: landscape uses
			// mScreenHeight and portrait uses mScreenWidth. The height is always the title-bar
			// dimension.
			if (isLandscape()) {
				popRemove.setWidth(mScreenHeight);
				popRemove.setHeight(getResources().getDimensionPixelOffset(
						R.dimen.live_title_height));
			} else {
				popRemove.setWidth(mScreenWidth);
				popRemove.setHeight(getResources().getDimensionPixelOffset(
						R.dimen.live_title_height));
			}
			Log.e("onCreate", "width:" + mScreenWidth + "---height:"
					+ getResources().getDimensionPixelOffset(R.dimen.live_title_height));
		}

	/**
	 * @return 手机剩余运行内存
	 */
	public long getSystemAvaialbeMemorySize() {
		// 获得MemoryInfo对象
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// 获得系统可用内存，保存在MemoryInfo对象上
		mActivityManager.getMemoryInfo(memoryInfo);
		// availMem is the free memory in bytes reported by ActivityManager. livePlay passes it to
		// startLive, and CheckMemory compares it with 100 MiB.
		long memSize = memoryInfo.availMem;

		long tempSize = memSize;
		Log.e("listenermemory", "getmemory:" + tempSize);
		return tempSize;
	}

	/**
	 * Must run before setupView. It fills in the screen size that the layout helpers read, and it
	 * creates mMessageHandler, which every sendMessage variant needs.
	 */
	private void setuplocalSet() {
		getScreenParam();
		cancelLockScreen();
		openOrientationSensor();
		createMessageHandler();
		createMessagePrompt();
		handlerTH = new HandlerThread("handlerThread");
		handlerTH.start();
		new HandleVisible(handlerTH.getLooper());
		if (mApplicationData != null) {
			mLocalInformation = mApplicationData.getLocalInformation();
		}
		// TalkControl is given mMessageHandler. handleMessage routes the START_TALK and STOP_TALK
		// results, reading the window from msg.arg1.
		mTalkControl = new TalkControl(mMessageHandler);
	}

	private void getScreenParam() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
	}

	// 取消锁屏
	private void cancelLockScreen() {
		mKeyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE))
				.newKeyguardLock("SingleLiveActivity");
		mKeyguardLock.disableKeyguard();
	}

	// 根据传感器方向旋转屏幕
	private void openOrientationSensor() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Passing this as the Callback makes handleMessage the single entry for all sendMessage
	 * traffic. The handler uses the looper of the thread running setuplocalSet.
	 */
	private void createMessageHandler() {
		mMessageHandler = new Handler(this);
	}

	@SuppressLint("ShowToast")
	private void createMessagePrompt() {
		// One Toast is kept and reused through setText, so a new prompt replaces the text on
		// screen instead of queueing another toast.
		if (mMessagePrompt == null) {
			mMessagePrompt = Toast.makeText(this, "", 2000);
			mMessagePrompt.setGravity(Gravity.CENTER, 0, 0);
		}
	}

	private void showMessagePrompt(String promptString) {
		if (isShowToast && mMessagePrompt != null) {
			mMessagePrompt.setText(promptString);
			mMessagePrompt.show();
		}
	}

	// 提示信息后附加对应窗口的错误码
	private void showMessagePrompt(String promptString, int index) {
		// Appends the window player's error code to the prompt. An out-of-range index or a missing
		// player shows nothing at all.
		if (index >= 0 && index < mRealPlayList.size()) {
			SingleLiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null) {
				String s = promptString + tempRealPlay.getErrorCode();
				if (isShowToast && mMessagePrompt != null) {
					mMessagePrompt.setText(s);
					mMessagePrompt.show();
				}
			}
		}
	}

	// 提示信息后附加网络SDK的错误码
	private void showMessagePromptByNetWork(String promptString) {
		// Appends "N", VMSNetSDK's last error code and ")" to the prompt. mVMSNetSDK must already
		// be set; getCameraDetailInfo sets it on first use.
		String s = promptString + "N" + mVMSNetSDK.getLastErrorCode() + ")";
		if (isShowToast && mMessagePrompt != null) {
			mMessagePrompt.setText(s);
			mMessagePrompt.show();
		}
	}

	private void dissMessagePrompt() {
		if (mMessagePrompt != null) {
			mMessagePrompt.cancel();
		}
	}

	/**
	 * Builds the controls first, then the per-window views, then the PTZ gesture tools. The lists
	 * built by setupScreenView are what later code indexes by window.
	 */
	private void setupView() {
		setupControlView();
		setupScreenView();
		setupPTZView();
	}

	private void setupControlView() {
		totalView = findViewById(R.id.topView);
		mLiveRemoveBar = (RelativeLayout) findViewById(R.id.RemoveBar);
		mLiveTileBar = (RelativeLayout) findViewById(R.id.TitleBar);
		mControlBar = (RelativeLayout) findViewById(R.id.ControlBar);
		mFullScreenControlBar = (LinearLayout) findViewById(R.id.fullscreenControlBar);
		mLiveTitleTxt = (TextView) findViewById(R.id.liveTitleTxt);
		mPTZBtn = (SwitchButton) findViewById(R.id.ptzBtn);
		mSwitchFrameBtn = (SwitchButton) findViewById(R.id.switchTypeBtn);
		mRecordBtn = (SwitchButton) findViewById(R.id.recordBtn);
		mAudioBtn = (SwitchButton) findViewById(R.id.audioBtn);
		mExitBtnButton = (SwitchButton) findViewById(R.id.ExitBtn);

		mFullScreenPTZBtn = (SwitchButton) findViewById(R.id.fullscreenPTZBtn);
		mFullScreenRecordBtn = (SwitchButton) findViewById(R.id.fullscreenRecordBtn);
		mFullScreenAudioBtn = (SwitchButton) findViewById(R.id.fullscreenAudioBtn);

		// 竖屏情况下的码流切换布局
		mStramSwitchControlBar = findViewById(R.id.live_switchtype_portriat);
		mPortraitLayout= findViewById(R.id.ptz_control_portriat);
		
		fullscreen_Control_front = findViewById(R.id.fullscreen_front);
		fullscreen_Control_behind = findViewById(R.id.fullscreen_behind);
		fullscreen_switchStreamTypebehind = findViewById(R.id.fullscreen_switchStreamTypebehind);
		
		swtAuto = (SwitchButton) findViewById(R.id.live_control_portrait_auto);
		fullscreen_swtAuto = (SwitchButton) findViewById(R.id.full_control_auto);
		swtFocalLength = (SwitchButton) findViewById(R.id.live_control_portrait_focal);
		fullscreen_swtFocalLength = (SwitchButton) findViewById(R.id.full_control_focal);
		swtFocuse = (SwitchButton) findViewById(R.id.live_control_portrait_focus);
		fullscreen_swtFocuse = (SwitchButton) findViewById(R.id.full_control_focus);
		swtCapture = (SwitchButton) findViewById(R.id.live_control_portrait_aperture);
		fullscreen_swtCapture = (SwitchButton) findViewById(R.id.full_control_capture);
		swtPresePoint= (SwitchButton) findViewById(R.id.live_control_portrait_preset_point);
		fullscreen_swtPresePoint = (SwitchButton) findViewById(R.id.full_control_preset_point);
		// The 3D zoom toggles are looked up inside their own panels, so each id resolves within
		// the portrait and the full-screen PTZ layout respectively.
		swt3DZoom= (SwitchButton) mPortraitLayout.findViewById(R.id.live_control_portrait_zoom3D);
		fullscreen_swt3DZoom = (SwitchButton) fullscreen_Control_behind.findViewById(R.id.full_control_zoom3D);
		
		// Per-window flags, four entries each, so they can be indexed by window 0 to 3 before any
		// player exists: no window recording, every full-screen bar marked as shown, and no window
		// with PTZ control.
		mRecordMarks = new ArrayList<Boolean>();
		mRecordMarks.add(0, false);
		mRecordMarks.add(1, false);
		mRecordMarks.add(2, false);
		mRecordMarks.add(3, false);

		mFullscreenControlBarMarks = new ArrayList<Boolean>();
		mFullscreenControlBarMarks.add(0, true);
		mFullscreenControlBarMarks.add(1, true);
		mFullscreenControlBarMarks.add(2, true);
		mFullscreenControlBarMarks.add(3, true);

		mCurrentPTZControlMarks = new ArrayList<Boolean>();
		mCurrentPTZControlMarks.add(0, false);
		mCurrentPTZControlMarks.add(1, false);
		mCurrentPTZControlMarks.add(2, false);
		mCurrentPTZControlMarks.add(3, false);
		mTalkBtn =(SwitchButton) findViewById(R.id.talk_Btn);
		mFullscreenTalkBtn =(SwitchButton) findViewById(R.id.fullscreen_talk_Btn);

	}
	
	/**
	 * Shows or hides only the children whose id is live_record_state_bar. livePlayViewUpdate uses
	 * it to hide that bar when a window starts.
	 */
	void setVisibleByView(ViewGroup tempView,boolean IsVisible){
		for (int k = 0; k < tempView.getChildCount(); k++) {
			if (tempView.getChildAt(k).getId() == R.id.live_record_state_bar) {
				if (!IsVisible) {
					tempView.getChildAt(k).setVisibility(
							View.GONE);
				} else {
					tempView.getChildAt(k).setVisibility(
							View.VISIBLE);
				}
			}
		}
	}
	
	
	// 遍历 用于选取出SurfaceView
	private void getSurfaceView(ViewGroup view, int index) {

		// Children are matched by id, so one surface layout can add to several lists in a single
		// pass, each list growing by one.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getId() == R.id.surfaceView) {
				PlayerSurfaceView sv = (PlayerSurfaceView) view.getChildAt(i);
				// The view's index is its position in mPlayerViews at discovery. initLivePlayers
				// uses the same position for its player in mRealPlayList.
				sv.setIndex(mPlayerViews.size());
				mPlayerViews.add(mPlayerViews.size(), sv);

				RelativeLayout.LayoutParams rl =getSurfaceViewLayoutParams();
				if (rl != null) {
					sv.setLayoutParams(rl);
				}
			}
			// Each gesture layer gets its touch listener and direction-animation maps, appended in
			// discovery order.
			if (view.getChildAt(i).getId() == R.id.gesture_lay) {
				fillGestureImages((ViewGroup) view.getChildAt(i));
			}

			if (view.getChildAt(i).getId() == R.id.live_record_state_bar2) {
				mRecorderStateLayList.add(view.getChildAt(i));
			}

			if (view.getChildAt(i).getId() == R.id.progressBar) {
				mProcessbars.add(mProcessbars.size(),
						(ProgressBar) view.getChildAt(i));
			}

			if (view.getChildAt(i).getId() == R.id.view_live_preview_img_ryt) {
				mPreviewImageRytList.add(mPreviewImageRytList.size(),
						(RelativeLayout) view.getChildAt(i));
				ViewGroup viewTemp = (ViewGroup) view.getChildAt(i);
				for (int j = 0; j < viewTemp.getChildCount(); j++) {
					if (viewTemp.getChildAt(j).getId() == R.id.view_live_preview_img) {
						mPreviewImageList.add(mPreviewImageList.size(),
								(ImageView) viewTemp.getChildAt(j));
					}
				}
			}

			if (view.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
				ViewGroup viewTemp = (ViewGroup) view.getChildAt(i);
				for (int j = 0; j < viewTemp.getChildCount(); j++) {
					if (viewTemp.getChildAt(j).getId() == R.id.fullscreenRcecordState) {
						mFullScreenRecordStateBars.add(
								mFullScreenRecordStateBars.size(),
								viewTemp.getChildAt(j));
					}
					if (viewTemp.getChildAt(j).getId() == R.id.cameraNameTxt) {
						mFullScreenCameraNameTxts.add(
								mFullScreenCameraNameTxts.size(),
								viewTemp.getChildAt(j));
					}
				}
			}
			
			if(view.getChildAt(i).getId() == R.id.live_view_3D_img_tip){
				liveView3DImgTip=(ImageView) view.getChildAt(i);
			}
		}
	}

	/**
	 * Walks each slot of mLiveView. A live_view_item_frame registers its CustomerView for 3D zoom
	 * and, through its surface layout, the player and overlay views. A live_cove_layout registers
	 * the cover, its refresh button and its name bar. Every cover is sized here for portrait.
	 */
	private void setupScreenView() {
		/********* 获取元素布局 ************/
		mGestureLayList = new ArrayList<RelativeLayout>();
		mRecorderStateLayList = new ArrayList<View>();

		mRecordStateBars = new ArrayList<View>();
		mCameraNameBars = new ArrayList<ViewGroup>();
		mPlayerViews = new ArrayList<SurfaceView>();
		mProcessbars = new ArrayList<ProgressBar>();
		mPlayerViewBgs = new ArrayList<View>();
		mPlayerViewParentBgs = new ArrayList<View>();

		mFullScreenRecordStateBars = new ArrayList<View>();
		mFullScreenCameraNameTxts = new ArrayList<View>();

		mLiveViewCoverLayouts = new ArrayList<RelativeLayout>();
		mLiveViewCoverLayoutParams = new ArrayList<RelativeLayout.LayoutParams>();

		liveItemFrameList = new ArrayList<View>();
		customerViewList=new ArrayList<CustomerView>();
		

		// 预览图片布局
		mPreviewImageRytList = new ArrayList<RelativeLayout>();
		// 预览图片
		mPreviewImageList = new ArrayList<ImageView>();

		refreshImages = new ArrayList<ImageView>();
		mLiveView = (SingleLiveView) findViewById(R.id.LiveView);
		mLiveView.setOnViewChangeListener(this);
		mLiveView.setLongClickListener(this);
		mLiveView.setLiveCoverButtonClickListner(this);
		mLiveView.setOnDoubleClickListener(this);
		mLiveView.setGestureDetector(
				new GestureDetector(new SimpleGesture(this)), null);
		// Parent of the portrait PTZ panel and stream bar. It is shown while either of them is
		// open and hidden when both close.
		mSmallLiveViewParentLayout = (ViewGroup) findViewById(R.id.SmallViewsParentLayout);

		for (int i = 0; i < mLiveView.getChildCount(); i++) {
			ViewGroup tv = (ViewGroup) mLiveView.getChildAt(i);
			for (int j = 0; j < tv.getChildCount(); j++) {
				ViewGroup tempView = (ViewGroup) tv.getChildAt(j);
				if (tempView.getId() == R.id.live_view_item_frame) {
					CustomerView customerView=(CustomerView) tempView.findViewById(R.id.view_3D_lay); 
					customerView.setOnZoom3DListener(this);
					customerViewList.add(customerView);
					for (int k = 0; k < tempView.getChildCount(); k++) {
						if (tempView.getChildAt(k).getId() == R.id.surfaceViewLayout) {
							liveItemFrameList.add(liveItemFrameList.size(), tempView);
							mGestureLayList.add((RelativeLayout) tempView
									.findViewById(R.id.gesture_lay));
							getSurfaceView((ViewGroup) tempView.getChildAt(k), i);
						}
						if (tempView.getChildAt(k).getId() == R.id.cameraNameLayout) {
							mCameraNameBars.add(mCameraNameBars.size(), (ViewGroup) tempView.getChildAt(k));
						}
					}
				} else if (tempView.getId() == R.id.live_cove_layout) {
					// The cover is stored at slot position i, while the other lists append in
					// discovery order.
					mLiveViewCoverLayouts.add(i, (RelativeLayout) tempView);
					
					ImageView refreshImage = (ImageView) tempView
							.findViewById(R.id.liveview_refresh_imageview);
					// The tag equals this button's position in refreshImages, and
					// handleClickRefreshEvent reads it back.
					refreshImage.setTag(refreshImages.size());
					refreshImages.add(refreshImage);
					
					// Name bars are appended from both item frames and covers, so positions in
					// mCameraNameBars follow the order in which these are met.
					mCameraNameBars.add(mCameraNameBars.size(), (ViewGroup) tempView.findViewById(R.id.cameraNameLayout));
					setLiveViewCoverLayoutParams(tempView, i);
				}
			}
		}

		//给各个surfaceView设置状态变化回调
		for(int i=0;i<mPlayerViews.size();i++){
			PlayerSurfaceView  playView =(PlayerSurfaceView) mPlayerViews.get(i);
			// Registers this activity for surface create and destroy events, which bind players to
			// their surfaces and start playback.
			playView.setSurfaceChangeCallback(this);
		}
		mLiveView.invalidate();
		// Window 0 is selected at start; initWindowInfos also puts the launched camera there.
		mSurfaceIndex = 0;
	}

	/**
	 * Gesture overlays follow the PTZ and 3D zoom state. 3D zoom hides every overlay. Plain PTZ
	 * shows only the selected window's overlay. Without PTZ, the selected window's overlay is
	 * hidden.
	 */
	void setGestureImagesVisiblity() {
		Log.e("LiveActivity", "setGestureImagesVisiblity");
		if (mPTZMark) {
			if(m3DZoom){
				for (int i = 0; i < mPlayerViews.size(); i++) {
					mGestureLayList.get(i).setVisibility(View.GONE);
				}
				mGestureLayList.get(mSurfaceIndex).setVisibility(View.GONE);
			}else{
				mGestureLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
			}
		} else {
			mGestureLayList.get(mSurfaceIndex).setVisibility(View.GONE);
		}
	}


    /**
     * Called once per gesture layer from getSurfaceView, so entry n of both map lists belongs to
     * the n-th layer found, which is also window n.
     */
    public void fillGestureImages(ViewGroup vp) {
        if (null == mPTZAnimationsList) {
            mPTZAnimationsList = new ArrayList<Map<Gesture, AnimationDrawable>>();
        }
        if (mPTZViewsList == null) {
            mPTZViewsList = new ArrayList<Map<Gesture, ImageView>>();
        }

        vp.setLongClickable(true);
        vp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches act only in PTZ mode. Two or more pointers go to MultiTouch, which
                // reports pinches through onZoom. A single pointer goes to the GestureDetector,
                // whose SimpleGesture reports directions through onGesture.
                if (mPTZMark && mMultiTouch != null && mGestureDetector != null) {

                    if (event.getPointerCount() > 1) {
                        mMultiTouch.handleMotionEvent(event);
                    } else {
                        mGestureDetector.onTouchEvent(event);

                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_MOVE:
                                break;
                            // Lifting or cancelling the finger ends the move. quitPTZControl stops
                            // the arrow animation and sends a stop gesture to the camera.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // 停止PTZ
                                quitPTZControl();
                                break;
                        }
                    }
                }
                // Always consumes the event, so touches on the layer never reach the views below
                // it, even outside PTZ mode.
                return true;
            }
        });

        // Each of the eight directions maps to its arrow ImageView and to that view's background
        // cast to AnimationDrawable, so every arrow's background must be an animation list or the
        // cast fails.
        Map<Gesture, AnimationDrawable> mPTZAnimations = new HashMap<Gesture, AnimationDrawable>();
        Map<Gesture, ImageView> mPTZViews = new HashMap<Gesture, ImageView>();
        ImageView imgv = new ImageView(this);
        imgv.setBackgroundDrawable(null);
        imgv.setBackgroundResource(R.drawable.live_ptz_gesture_up);
        mPTZViews.put(Gesture.GESTURE_UPLEFT,
                (ImageView) vp.findViewById(R.id.ptzLeftUp2));
        mPTZAnimations.put(
                Gesture.GESTURE_UPLEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftUp2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_UP,
                (ImageView) vp.findViewById(R.id.ptzUp2));
        mPTZAnimations.put(Gesture.GESTURE_UP,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzUp2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_UPRIGHT,
                (ImageView) vp.findViewById(R.id.ptzRightUp2));
        mPTZAnimations.put(
                Gesture.GESTURE_UPRIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightUp2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_DOWN,
                (ImageView) vp.findViewById(R.id.ptzDown));
        mPTZAnimations.put(Gesture.GESTURE_DOWN,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzDown))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_DOWNLEFT,
                (ImageView) vp.findViewById(R.id.ptzLeftDown2));
        mPTZAnimations.put(
                Gesture.GESTURE_DOWNLEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftDown2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_DOWNRIGHT,
                (ImageView) vp.findViewById(R.id.ptzRightDown2));
        mPTZAnimations.put(
                Gesture.GESTURE_DOWNRIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightDown2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_LEFT,
                (ImageView) vp.findViewById(R.id.ptzLeft2));
        mPTZAnimations.put(Gesture.GESTURE_LEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeft2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_RIGHT,
                (ImageView) vp.findViewById(R.id.ptzRight2));
        mPTZAnimations.put(Gesture.GESTURE_RIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRight2))
                        .getBackground());

        mPTZAnimationsList.add(mPTZAnimations);
        mPTZViewsList.add(mPTZViews);
    }

    /**
     * Returns a fresh copy of the single-window size, so getSurfaceViewLayoutParams2 can halve it
     * without changing a shared instance.
     */
    private RelativeLayout.LayoutParams getNewLiveViewLay() {
        RelativeLayout.LayoutParams temp = getSurfaceViewLayoutParams();
        return new RelativeLayout.LayoutParams(temp.width, temp.height);
    }

    /**
     * Quarter-screen size: half the width, and half the height minus the name bar in landscape or
     * minus half the name bar in portrait. Example with a 1080 by 600 window and a 40 px name bar:
     * portrait gives 540 by 280, landscape 540 by 260.
     */
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams2() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams rl;
        if (isLandscape()) {
            rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width / 2, getNewLiveViewLay().height / 2 - liveNameHeight);
        } else {
            rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width / 2, getNewLiveViewLay().height / 2 - liveNameHeight / 2);
        }
        return rl;
    }

    /**
     * Portrait height is the screen height minus title, small-view strip, control bar, record
     * time, name bar and status bar, capped at the width times LIVE_VIEW_RATIO, with the full
     * screen width. Landscape swaps the stored sizes, because they were captured once at start.
     */
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams() {
        int titleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
        int smallHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
        // The control bar height comes from the transparent_bg drawable's intrinsic height rather
        // than from a dimension resource.
        int controlBarheight = getResources().getDrawable(R.drawable.transparent_bg).getIntrinsicHeight();
        int recordTimeHeight = (int) getResources().getDimension(R.dimen.live_record_time_height);
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        int systemStateHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);

        int height = mScreenHeight - titleHeight - smallHeight - controlBarheight - recordTimeHeight - liveNameHeight - systemStateHeight;

        RelativeLayout.LayoutParams rl;

        if (!isLandscape()) {
            // The smaller of the available height and the ratio height wins, so the picture never
            // grows beyond the ratio and never overlaps the controls below it.
            if (height < mScreenWidth * Constant.LIVE_VIEW_RATIO)
                rl = new RelativeLayout.LayoutParams(mScreenWidth, height);
            else
                rl = new RelativeLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * Constant.LIVE_VIEW_RATIO));
        } else {
            rl = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
        }
        return rl;
    }

    /**
     * Resizes the cover's existing params in place and stores them at the slot index, for
     * adjustPortraintViewCover to restore after landscape. Nothing is stored or applied when
     * either params object is null.
     */
    private void setLiveViewCoverLayoutParams(View view, int index) {
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        RelativeLayout.LayoutParams liveCoverLayoutParams = getLiveCoverLayoutParams();

        if (lParams != null && liveCoverLayoutParams != null) {
            lParams.height = liveCoverLayoutParams.height;
            lParams.width = liveCoverLayoutParams.width;
            mLiveViewCoverLayoutParams.add(index, lParams);
            view.setLayoutParams(lParams);
        }
    }


    /**
     * A cover is the surface size plus one name bar: a 1080 by 600 surface with a 40 px bar gives
     * 1080 by 640.
     */
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams();

        RelativeLayout.LayoutParams params;
        if (surfaceViewLayoutParams == null) {
            params = null;
        } else {
            int width = surfaceViewLayoutParams.width;
            int height = surfaceViewLayoutParams.height + liveNameHeight;

            params = new RelativeLayout.LayoutParams(width, height);
        }

        return params;
    }

    /**
     * Applies the same rule to the quarter size: 540 by 280 plus a 40 px bar gives 540 by 320 in
     * portrait.
     */
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams2() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams2();

        RelativeLayout.LayoutParams params;
        if (surfaceViewLayoutParams == null) {
            params = null;
        } else {
            int width = surfaceViewLayoutParams.width;
            int height = surfaceViewLayoutParams.height + liveNameHeight;

            params = new RelativeLayout.LayoutParams(width, height);
        }

        return params;
    }

    /**
     * MultiTouch is a shared instance. Registering here routes its pinch results to this
     * activity's onZoom.
     */
    private void setupPTZView() {
        mGestureDetector = new GestureDetector(new SimpleGesture(this));
        mMultiTouch = MultiTouch.getInstance();
        mMultiTouch.setOnZoomListener(this);

    }


    /**
     * Builds one SingleLiveControl per player view found, all reporting to onReceiveMessage, then
     * the record timers and the window state. The four-entry marks cover windows 0 to 3: auto scan
     * off and no window marked as removed.
     */
    private void initLivePlayers() {
        if (mPlayerViews == null)
            return;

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

        mRealPlayList = new ArrayList<SingleLiveControl>();
        for (int i = 0; i < mPlayerViews.size(); i++) {
            SingleLiveControl tempRealPlay = new SingleLiveControl(SingleLiveActivity.this);
            tempRealPlay.setMessageListener(SingleLiveActivity.this);
            // Player i is bound to player view i with index i.
            tempRealPlay.initialize(mPlayerViews.get(i), null, i);
            mRealPlayList.add(mRealPlayList.size(), tempRealPlay);
        }

        initLiveRecordTimers();
        initWindowInfos();

        initTalkbackBtnState();
    }

    /**
     * The talk buttons follow player 0 only, and both copies are shown or hidden together.
     */
    private void initTalkbackBtnState(){
        if(mRealPlayList==null){
            mTalkBtn.setVisibility(View.GONE);
            mFullscreenTalkBtn.setVisibility(View.GONE);
        }else {
            if(mRealPlayList.get(0).isShowTalkBackBtn()){
                mTalkBtn.setVisibility(View.VISIBLE);
                mFullscreenTalkBtn.setVisibility(View.VISIBLE);
            }else {
                mTalkBtn.setVisibility(View.GONE);
                mFullscreenTalkBtn.setVisibility(View.GONE);
            }
        }

    }


    /**
     * One counter per window, each starting at 0. CheckStreamState resets and raises them on every
     * run.
     */
    private void initLiveStreamTimer() {
        mLiveViewTimes = new ArrayList<Integer>();
        mLiveViewTimes.add(0, 0);
        mLiveViewTimes.add(1, 0);
        mLiveViewTimes.add(2, 0);
        mLiveViewTimes.add(3, 0);
        mCheckStreamTimer = new Timer();
        // CheckStreamState is started with LIVE_STREAM_CHECK_TIME as its timing value.
        if (mCheckStreamTimer != null)
            mCheckStreamTimer.startTime(new CheckStreamState(), Constant.LIVE_STREAM_CHECK_TIME);
    }

    // 一旦用其进行录像，马上对应上
    private void initLiveRecordTimers() {
        // One Timer per window, so recordings in different windows count their time separately.
        // startRecord runs a new RecordTime on the window's own timer.
        mRecordTimers = new ArrayList<Timer>();
        mRecordTimers.add(0, new Timer());
        mRecordTimers.add(1, new Timer());
        mRecordTimers.add(2, new Timer());
        mRecordTimers.add(3, new Timer());
    }

    /**
     * getCurrentIndex is fixed at 0, so the camera fetched for the Intent's id (possibly null)
     * goes into window 0 with the user's default stream type, and window 0 is selected and snapped
     * to.
     */
    private void initWindowInfos() {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (null == windowInfos)
            return;
        int index = getCurrentIndex();
        if (index < 0 || index >= windowInfos.size())
            return;

        WindowInfo windowInfo = windowInfos.get(index);
        if (windowInfo == null) {
            return;
        }

        windowInfo.setCameraInfo(getCameraInfo());
        if(mUserInformation!=null){
            windowInfo.setStreamType(mUserInformation.getStreamType());
        }

        onViewChange(index);
        if (mLiveView != null)
            mLiveView.snapToScreen(index);
        // The PTZ buttons are disabled when the window reports PTZ as unusable;
        // ptzUseableViewChange applies this again on each window change.
        if (!windowInfo.getPTZUseable()) {
            mPTZBtn.setEnabled(false);
            mFullScreenPTZBtn.setEnabled(false);
        }
        // Every window holding camera info is checked here, including any left in the application
        // data from an earlier session.
        for (int viewIndex = 0; viewIndex < windowInfos.size(); viewIndex++) {
            WindowInfo tempwInfo = windowInfos.get(viewIndex);
            if (tempwInfo != null) {
                CameraListItemData cameraInfo = tempwInfo.getCameraInfo();
                if (cameraInfo != null) {
                    String cameraId = cameraInfo.id;
                    String cameraName = cameraInfo.name;
                    boolean isPTZControl = cameraInfo.isPTZControl;

                    // A window with a missing or empty id or name is reported as empty through
                    // message GET_CAMERAINFO_FAILED. Otherwise its PTZ state and label are applied and the slot is
                    // marked in mIsRemoveViewMark.
                    if (cameraId == null
                            || cameraId.equals("")
                            || cameraName == null || cameraName.equals("")) {
                        // 空窗口
                        sendMessage(Constant.GET_CAMERAINFO_FAILED,
                                viewIndex);
                    } else {
                        savePTZState(isPTZControl, viewIndex);
                        livePlayViewUpdate(cameraName, viewIndex);
                        mIsRemoveViewMark.put(viewIndex, true);
                    }
                }
            }
        }
        // 延迟刷新整个界面
        totalView.postDelayed(new Runnable(){
            @Override
            public void run() {
                totalView.invalidate();
            }},500);
    }


    /**
     * Returns null instead of throwing when the index is outside the window list or no list
     * exists.
     */
    private WindowInfo getWindowInfo(int index) {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (null == windowInfos || index < 0 || index >= windowInfos.size())
            return null;

        return windowInfos.get(index);
    }


    /**
     * Takes the camera id from the serialized "camera_data_info" extra or, failing that, from the
     * "CAMERA_ID" string extra, then fetches full details from the server. A missing or blank id,
     * or a failed lookup, gives null.
     */
    private CameraListItemData getCameraInfo() {
        CLog.d("SingleLiveActivity", "getCameraInfo");

        Intent intent = this.getIntent();
        if (null == intent) {
            CLog.e("SingleLiveActivity", "getCameraInfo null == intent");
            return null;
        }

        CameraListItemData cameraData = null;
        String cameraID = null;
        Bundle bundle = null;

        Serializable object = intent
                .getSerializableExtra("camera_data_info");
        if (null == object) {
            bundle = intent.getExtras();
            if (null != bundle) {
                bundle.getBoolean("is_gis_detail", false);
                cameraID = bundle.getString("CAMERA_ID");
            }
        } else {
            CameraListItemData cameraItem = (CameraListItemData) object;
            if (null != cameraItem) {
                cameraID = cameraItem.id;
            }
        }

        if (null != cameraID && !cameraID.trim().equals("")) {
            cameraData = getCameraDetailInfo(cameraID);
        }

        CLog.d("SingleLiveActivity", "getCameraInfo success");
        return cameraData;
    }

    /**
     * Asks the server through VMSNetSDK.getCameraInfoEx, which fills cameraInfo on success. It
     * returns null without user information or when the call fails. The SDK instance is fetched on
     * first use and kept for later error codes.
     */
    public CameraListItemData getCameraDetailInfo(
            String CameraID) {
        CameraInfoEx cameraInfo = new CameraInfoEx();

        cameraInfo.setId(CameraID);
        if (mUserInformation == null)
            return null;
        if (mVMSNetSDK == null)
            mVMSNetSDK = VMSNetSDK.getInstance();

        boolean temp = mVMSNetSDK.getCameraInfoEx(mUserInformation.getServerAddress(),
                mServiceInfo.getSessionID(), CameraID, cameraInfo);
        if (!temp) {
            cameraInfo.setId(CameraID);
            return null;
        } else {
            return Convert2CameraListItemData(cameraInfo);
        }

    }


    /**
     * Copies the SDK camera fields into a list item. dataType is always 3, and the id becomes a
     * string by concatenation.
     */
    private CameraListItemData Convert2CameraListItemData(CameraInfoEx cameraInfo) {
        if (cameraInfo == null)
            return null;
        CameraListItemData data = new CameraListItemData();
        data.dataType = 3;
        CLog.d("SingleLiveActivity", "Convert2CameraListItemData() data.dataType:" + data.dataType);
        data.cameraType = cameraInfo.getType();
        data.id = cameraInfo.getId() + "";
        data.deviceID = cameraInfo.getDeviceId();
        data.name = cameraInfo.getName();
        data.isPTZControl = cameraInfo.isPTZControl();
        data.isOnLine = cameraInfo.isOnline();
        data.recordPos = cameraInfo.getRecordPos();
        data.userCapability = cameraInfo.getUserCapability();
        data.acsIP = cameraInfo.getAcsIP();
        data.acsPort = cameraInfo.getAcsPort();
        data.channelNo = cameraInfo.getChannelNo();
        data.groupID = cameraInfo.getGroupId();
        data.collectedFlag = cameraInfo.getCollectedFlag();
        data.deviceNetId = cameraInfo.getDeviceNetId();
        data.longitude =cameraInfo.getLongitude();
        data.latitude = cameraInfo.getLatitude();
        data.cascadeFlag = cameraInfo.getCascadeFlag();
        return data;

    }


    /**
     * Always 0, so this screen starts on the first window.
     */
    private int getCurrentIndex() {
        return 0;
    }

    /**
     * Stores the index in the application data; without application data it does nothing.
     */
    private void setCurrentIndex(int currentIndex) {
        if (mApplicationData == null)
            return;
        mApplicationData.setCurrentWindowIndex(currentIndex);
    }

    private void setLiveState(boolean Islive) {
        if (mApplicationData == null)
            return;
        mApplicationData.setLiveActivityLiveState(Islive);
    }

    /**
     * Portrait and full-screen copies of a button share one branch, so both act on mSurfaceIndex.
     * The three stream ids map to types 1, 2 and 3, the codes getCurrentStreamTypeName calls
     * normal, high and super-high.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.menuBtn:
                menuBtnClick(view);
                break;
            case R.id.ExitBtn:// exit
                handleClickExitBtnEvent();
                break;
            case R.id.takePictureBtn:
            case R.id.fullscreenTakePictureBtn:
                captureBtnClick(view);
                break;
            case R.id.recordBtn:// record
            case R.id.fullscreenRecordBtn:
                recordBtnClick();
                break;
            case R.id.ptzBtn:
                handleClickPTZBarEvent(view);
                break;
            case R.id.switchTypeBtn:
                hanldeClickStreamTypeEvent(view);
                break;

            case R.id.talk_Btn:
            case R.id.fullscreen_talk_Btn:
                talkBtnOnClick();
                break;

            case R.id.audioBtn:
            case R.id.fullscreenAudioBtn:
                audioBtnClick(view);
                break;

            // ptz full screen mode
            case R.id.fullscreenPTZBtn:
                handleClickFullScreenPTZBarEvent(view);
                break;

            // switch stream type
            case R.id.fullSwitchStreamTypeBtn:
                hanldeClickFullScreenSwitchStreamOpenEvent(view);
                break;

            case R.id.full_control_auto:
            case R.id.live_control_portrait_auto:
                PTZ_Auto();
                break;

            case R.id.full_control_focal:
            case R.id.live_control_portrait_focal:
                PTZ_Focal((SwitchButton) view);
                break;

            case R.id.full_control_focus:
            case R.id.live_control_portrait_focus:
                PTZ_Focus((SwitchButton) view);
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
            // stream
            case R.id.live_switchtype_normal:
                hanldeClickFullScreenStreamTypeEvent(1);
                break;
            case R.id.live_switchtype_high:
                hanldeClickFullScreenStreamTypeEvent(2);
                break;
            case R.id.live_switchtype_superhigh:
                hanldeClickFullScreenStreamTypeEvent(3);
                break;
            case R.id.fullscreen_switchstream_close:
                hanldeClickFullScreenSwitchStreamCloseEvent();
                break;
            case R.id.surfaceView:
                handleClickScreenEvent(view);
                break;
            case R.id.view_live_preview_img_ryt:
                handleClickPreviewImageBtnEvent();
                break;
            case R.id.liveview_refresh_imageview:
                handleClickRefreshEvent(view);
                break;
        }
    }

    /**
     * Talk toggles only for a window whose getWindowState() is false and which is marked played;
     * handlePlayerDrawFirstFrame sets that mark. The buttons change later, when the talk result
     * message arrives.
     */
    private void talkBtnOnClick() {
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        if ((windowInfo != null) && !windowInfo.getWindowState() && windowInfo.isPlayed()) {
            if (windowInfo.getTalkState()) {
                stopTalk();
            } else {
                startTalk();
            }
        }
    }

    /**
     * A failed stop is only logged. The buttons wait for STOP_TALK_SUCCESS before they change.
     */
    private void stopTalk() {
        boolean bRet = mTalkControl.stopTalk();
        if (!bRet) {
            CLog.d("SingleLiveActivity", "stopTalk() fial");
            return;
        }
    }

    /**
     * Any running talk is stopped first, so a new session replaces it. A null TalkCallInfo is
     * passed on unchanged when the service info has no MAG server.
     */
    private void startTalk() {
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        if ((windowInfo != null) && !windowInfo.getWindowState()) {
            stopTalk();
            TalkCallInfo talkInfo = getTalkInfo(windowInfo.getCameraInfo());
            boolean bRet = mTalkControl.startTalk(talkInfo, mSurfaceIndex);
            if (!bRet) {
                CLog.d("SingleLiveActivity", "startTalk fail");
                return;
            }
        }
    }

    /**
     * Needs the MAG server from the service info, otherwise returns null. The callee is the
     * camera's device id and the caller is the session id.
     */
    private TalkCallInfo getTalkInfo(CameraListItemData cameraInfo) {
        TalkCallInfo talkInfo = null;
        if ((mServiceInfo != null) && (mServiceInfo.getServiceInfo() != null)
                && (mServiceInfo.getServiceInfo().getMagServer() != null)) {
            talkInfo = new TalkCallInfo();
            talkInfo.servIP = mServiceInfo.getServiceInfo().getMagServer().getMagTalkAddr();
            talkInfo.servPort = mServiceInfo.getServiceInfo().getMagServer().getMagTalkPort();
            talkInfo.userID = mServiceInfo.getSessionID();
            talkInfo.toUserID = cameraInfo.deviceID;
        }
        return talkInfo;
    }

    /**
     * Marks the window as talking and lights both talk buttons. The index comes from msg.arg1.
     */
    private void handleStartTalkSuccess(int index) {
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null) {
            windowInfo.setTalking(true);
        }
        mTalkBtn.setButtonOn();
        mFullscreenTalkBtn.setButtonOn();
    }

    private void handleStartTalkFail(int index) {
        showMessagePrompt(getString(R.string.start_talk_fail));
    }

    private void handleStopTalkSuccess(int index) {
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null) {
            windowInfo.setTalking(false);
        }
        mTalkBtn.setButtonOff();
        mFullscreenTalkBtn.setButtonOff();
    }

    private void handleStopTalkFail(int index) {
        showMessagePrompt(getString(R.string.stop_talk_fail));
    }

    /**
     * Flips 3D zoom and keeps both switches, the tip image, the selected window's CustomerView and
     * the gesture overlays in step. setZoomMode is called on every flip.
     */
    private void handleClick3DEvent() {
        if (m3DZoom) {
            swt3DZoom.setButtonOff();
            fullscreen_swt3DZoom.setButtonOff();
            liveView3DImgTip.setVisibility(View.INVISIBLE);
        } else {
            swt3DZoom.setButtonOn();
            fullscreen_swt3DZoom.setButtonOn();
            liveView3DImgTip.setVisibility(View.VISIBLE);
        }
        m3DZoom = !m3DZoom;
        mLiveView.setZoomMode();
        set3DLayVisible(m3DZoom);
        setGestureImagesVisiblity();
    }

    private void handleClickRefreshEvent(View view) {
        // Without a network, message NO_NETWORK is sent and neither the selected window nor the stream
        // changes.
        if (!SystemUtils.isNetworkAvailable(this)) {
            sendMessage(Constant.NO_NETWORK);
        } else {
            // The refresh button's tag is its position among covers, and modulo 4 turns it into a
            // window index; tag 5 selects window 1. Selecting it first makes onViewChange and
            // reStart act on that window.
            mSurfaceIndex = Integer.parseInt(view.getTag().toString()) % 4;
            onViewChange(mSurfaceIndex);
            reStart(mSurfaceIndex);
            view.requestFocus();
            CLog.d("SingleLiveActivity", "refresh onclick index:" + mSurfaceIndex);
        }
    }

    /**
     * While the current window records, a confirmation (type 4) comes first; otherwise the image
     * manager opens directly.
     */
    private void handleClickPreviewImageBtnEvent() {
        boolean recordMark = mRecordMarks.get(mSurfaceIndex);
        if (recordMark) {
            ShowAlertDialg(4);
        } else {
            NativateToImagesManagerActivity();
        }
    }

    /**
     * A click on a finishing activity is ignored. Otherwise the quit progress dialog shows, every
     * window's camera and audio state is cleared, and finishActivity stops the players and returns
     * the result.
     */
    private void handleClickExitBtnEvent() {
        if (isFinishing()) {
            CLog.e("SingleLiveActivity", "handleClickExitBtnEvent is finishing");
        } else {
            showDialog(1);
            mIsShowQuitLiveDialog = true;
            cleanCameraInfos();
            finishActivity();
        }
    }

    /**
     * Audio plays in one window at a time. Trace: audio is on window 1, the user selects window 3
     * and taps. stopAudio(1) succeeds, startAudio(3) sets mScreenIndexOnAudio to 3, and both
     * buttons light. With no audio anywhere, stopAudio(-1) returns true at once. A failed stop
     * changes nothing.
     */
    private void audioBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        if ((windowInfo != null) && !windowInfo.getWindowState() && windowInfo.isPlayed()) {
            if ((mSurfaceIndex >= 0) && (mSurfaceIndex < 4)) {
                if (isWindowAudioOn(mSurfaceIndex)) {
                    boolean ret = stopAudio(mSurfaceIndex);
                    if (ret) {
                        mAudioBtn.setButtonOff();
                        mFullScreenAudioBtn.setButtonOff();
                    }
                } else {
                    boolean ret = stopAudio(mScreenIndexOnAudio);
                    if (ret) {
                        ret = startAudio(mSurfaceIndex);
                        if (ret) {
                            mAudioBtn.setButtonOn();
                            mFullScreenAudioBtn.setButtonOn();
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens or closes PTZ in full screen for a playing window that has a PTZ control mark.
     * Afterwards the bar is shown again if this window's mark says it should be visible.
     */
    private void handleClickFullScreenPTZBarEvent(View view) {
        if (null == view) {
            CLog.d("SingleLiveActivity", "handleClickFullScreenPTZBarEvent view == null");
        }

        if (!isCanControlPTZ()) {
            CLog.d("SingleLiveActivity", "handleClickFullScreenPTZBarEvent can not control ptz");
        } else {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null && mSurfaceIndex >= 0 && mSurfaceIndex < mRealPlayList.size()
                    && tempRealPlay.getPlayerState()) {
                // When the window has no PTZ control mark, message PLAYER_NOT_SUPPORT_PTZ is posted for this index and
                // the PTZ UI is not toggled.
                if (!mCurrentPTZControlMarks.get(mSurfaceIndex)) {
                    sendMessage(Constant.PLAYER_NOT_SUPPORT_PTZ, mSurfaceIndex);
                } else {
                    if (!mPTZMark) {
                        showPtzUI();
                    } else {
                        hidePtzUI();
                    }
                    setGestureImagesVisiblity();
                    if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
                        mFullScreenControlBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Used by the stream choices in both orientations. A recording window sets isShowTakePic
     * false, so the next record thumbnail is skipped. The window restarts at the new type; the
     * landscape panel returns to the front controls, and displayswitchStreamTypeFrame settles the
     * portrait bars.
     */
    private void hanldeClickFullScreenStreamTypeEvent(int type) {
        boolean mRecordFlag = mRecordMarks.get(mSurfaceIndex);
        if (mRecordFlag) {
            isShowTakePic = false;
        }
        setCurrentIndexOfStreamType(type);
        setQualityUI(mSurfaceIndex);

        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        fullscreen_Control_front.setVisibility(View.VISIBLE);
        fullscreen_Control_behind.setVisibility(View.GONE);
        isStreamSwitchBarDisplay = false;
        mSwitchFrameBtn.setButtonOff();
        displayswitchStreamTypeFrame();
    }

    private void hanldeClickFullScreenSwitchStreamCloseEvent() {
        hideStreamTypeUI();

    }

    /**
     * Opens the landscape stream panel only when switching is allowed, with the current type
     * highlighted.
     */
    private void hanldeClickFullScreenSwitchStreamOpenEvent(View view) {
        if (null == view) {
            CLog.d("SingleLiveActivity", "hanldeClickFullScreenStreamTypeEvent view == null");
        } else if (!isCanSwitchStream()) {
            CLog.d("SingleLiveActivity", "hanldeClickFullScreenStreamTypeEvent can not play");
        } else {
            setQualityUI(mSurfaceIndex);
            showStreamTypeUI(fullscreen_switchStreamTypebehind);
        }
    }

    /**
     * Stops auto scan on a worker thread so the PTZ call does not run on the UI thread. An
     * out-of-range index does nothing.
     */
    private void stopPtz(final int index) {
        if ((index >= mRealPlayList.size()) || (index < 0)) {
            return;
        }

        final SingleLiveControl tempRealPlay = mRealPlayList.get(index);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (tempRealPlay != null) {
                    // ptzControl_Auto(true) is the stop form, as in PTZ_Auto.
                    tempRealPlay.ptzControl_Auto(true);
                }
            }
        }).start();

    }

    /**
     * Portrait PTZ toggle. It needs isCanControlPTZ, an open window and a playing player. After a
     * toggle, the auto buttons show the window's stored auto mark again.
     */
    private void handleClickPTZBarEvent(View view) {
        if (!isCanControlPTZ()) {
            CLog.d("SingleLiveActivity", " ptz can not control");
        } else if (view != null) {
            WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
            if ((windowInfo != null) && !windowInfo.getWindowState()) {
                if ((mSurfaceIndex >= 0) && (mSurfaceIndex < mRealPlayList.size())) {
                    SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
                    if (tempRealPlay != null && tempRealPlay.getPlayerState()) {
                        // Same gate as the full-screen PTZ button: no PTZ control mark means
                        // message PLAYER_NOT_SUPPORT_PTZ is posted instead of the UI changing.
                        if (!mCurrentPTZControlMarks.get(mSurfaceIndex)) {
                            sendMessage(Constant.PLAYER_NOT_SUPPORT_PTZ, mSurfaceIndex);
                        } else {
                            if (!mPTZMark) {
                                showPtzUI();
                            } else {
                                hidePtzUI();
                            }
                            setAutoButtonState();
                            setGestureImagesVisiblity();
                        }
                    }
                }
            }
        }
    }

    /**
     * Portrait shows the PTZ panel in the small-view area and closes the stream bar. Landscape
     * swaps the front controls for the PTZ panel. In both, the stream bar is marked closed and
     * mPTZMark is set last.
     */
    private void showPtzUI() {
        if (!isLandscape()) {
            mLiveView.setPTZState(true);
            mPTZBtn.setButtonOn();
            mSwitchFrameBtn.setButtonOff();

            mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
            mStramSwitchControlBar.setVisibility(View.GONE);
            mPortraitLayout.setVisibility(View.VISIBLE);
            isStreamSwitchBarDisplay = false;
        } else {
            mLiveView.setPTZState(true);
            mFullScreenPTZBtn.setButtonOn();
            mFullScreenControlBar.setVisibility(View.VISIBLE);
            fullscreen_Control_front.setVisibility(View.GONE);
            fullscreen_Control_behind.setVisibility(View.VISIBLE);
            fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
            isStreamSwitchBarDisplay = false;
        }
        mPTZMark = true;
    }

    /**
     * Reverses showPtzUI; portrait also turns 3D zoom off. In both orientations the window's auto
     * mark is cleared and a stop auto command goes out through stopPtz before mPTZMark clears.
     */
    private void hidePtzUI() {
        if (!isLandscape()) {
            mLiveView.setPTZState(false);
            mPTZBtn.setButtonOff();

            set3DLayVisible(false);
            swt3DZoom.setButtonOff();
            m3DZoom = false;

            mSmallLiveViewParentLayout.setVisibility(View.GONE);
            mPortraitLayout.setVisibility(View.GONE);
            mStramSwitchControlBar.setVisibility(View.GONE);

            swtAuto.setButtonOff();
        } else {
            mLiveView.setPTZState(false);
            mFullScreenPTZBtn.setButtonOff();
            mFullScreenControlBar.setVisibility(View.VISIBLE);
            fullscreen_Control_front.setVisibility(View.VISIBLE);
            fullscreen_Control_behind.setVisibility(View.GONE);
            fullscreen_switchStreamTypebehind.setVisibility(View.GONE);

            fullscreen_swtAuto.setButtonOff();
        }
        // The per-window auto mark is cleared so the auto buttons read off the next time this
        // window's PTZ opens.
        mIsAutoMarkList.put(mSurfaceIndex, false);
        liveView3DImgTip.setVisibility(View.INVISIBLE);
        stopPtz(mSurfaceIndex);
        mPTZMark = false;
    }

    /**
     * Starts or stops recording on the selected window according to its mark. Only an open window
     * that is marked played can record.
     */
    private void recordBtnClick() {
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        if ((windowInfo != null) && !windowInfo.getWindowState() && windowInfo.isPlayed()) {
            if (null != mRecordMarks && mSurfaceIndex < mRecordMarks.size() && mSurfaceIndex >= 0) {
                boolean recordMark = mRecordMarks.get(mSurfaceIndex);
                if (!recordMark) {
                    startRecord(mSurfaceIndex);
                } else {
                    stopRecord(mSurfaceIndex);
                }
            }
        }
    }

    /**
     * The button is disabled for 150 ms around each capture, so a quick double tap cannot start
     * two captures.
     */
    private void captureBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        if ((windowInfo != null) && !windowInfo.getWindowState() && windowInfo.isPlayed()) {
            if (mRealPlayList != null && mRealPlayList.size() >= 1
                    && mSurfaceIndex < mRealPlayList.size()) {
                SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);

                if (tempRealPlay != null) {
                    final SwitchButton sButton = (SwitchButton) view;
                    sButton.setEnabled(false);
                    tempRealPlay.setCaptureOrVideoIndex(mSurfaceIndex);
                    tempRealPlay.capture();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sButton.setEnabled(true);
                        }
                    }, 150);
                }
            }
        }
    }

    /**
     * Tapping a surface outside PTZ mode snaps the live view to that window; the index is taken
     * modulo 4. In PTZ mode taps do nothing.
     */
    private void handleClickScreenEvent(View view) {
        int index = ((PlayerSurfaceView) view).getIndex() % 4;
        if (mPTZMark) {
            // do nothing
        } else {
            mLiveView.snapToScreen(index);// click to full screen
        }

    }

    /**
     * The portrait stream button toggles the stream bar, but only when switching is allowed.
     */
    private void hanldeClickStreamTypeEvent(View view) {
        if (isCanSwitchStream()) {
            if (!isStreamSwitchBarDisplay) {
                showStreamTypeUI(mStramSwitchControlBar);
            } else {
                hideStreamTypeUI();
            }
        }
    }

    /**
     * The "normal" option and its divider appear only if the player supports MAG. Portrait closes
     * PTZ entirely (3D zoom, auto scan with a stop command, the PTZ mark) before showing the
     * stream bar. Landscape switches the panel to the stream choices and clears the PTZ mark.
     */
    void showStreamTypeUI(View view) {
        CLog.d("SingleLiveActivity", "showStreamTypeUI");
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);

        if (null == tempRealPlay) {
            CLog.e("SingleLiveActivity", "showStreamTypeUI null == tempRealPlay");
            return;
        }

        if (tempRealPlay.isSurrportMAG()) {
            view.findViewById(R.id.live_switchtype_normal).setVisibility(View.VISIBLE);
            View dividerView = view.findViewById(R.id.live_switchtype_firstDividerLine);
            if (null != dividerView) {
                dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.live_switchtype_normal).setVisibility(View.GONE);
            View dividerView = view.findViewById(R.id.live_switchtype_firstDividerLine);
            if (null != dividerView) {
                dividerView.setVisibility(View.GONE);
            }
        }
        setQualityUI(mSurfaceIndex);

        if (!isLandscape()) {
            CLog.d("SingleLiveActivity", "showStreamTypeUI portain");
            mLiveView.setPTZState(false);
            mPTZBtn.setButtonOff();

            set3DLayVisible(false);
            swt3DZoom.setButtonOff();
            fullscreen_swt3DZoom.setButtonOff();
            m3DZoom = false;

            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mIsAutoMarkList.put(mSurfaceIndex, false);
            liveView3DImgTip.setVisibility(View.INVISIBLE);
            stopPtz(mSurfaceIndex);
            mPTZMark = false;

            mSwitchFrameBtn.setButtonOn();
            mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
            mStramSwitchControlBar.setVisibility(View.VISIBLE);
            mPortraitLayout.setVisibility(View.GONE);
        } else {
            mLiveView.setPTZState(true);

            set3DLayVisible(false);
            swt3DZoom.setButtonOff();
            fullscreen_swt3DZoom.setButtonOff();

            mFullScreenPTZBtn.setButtonOff();
            m3DZoom = false;
            mPTZMark = false;

            mFullScreenControlBar.setVisibility(View.VISIBLE);
            fullscreen_Control_front.setVisibility(View.GONE);
            fullscreen_Control_behind.setVisibility(View.GONE);
            fullscreen_switchStreamTypebehind.setVisibility(View.VISIBLE);
        }

        isStreamSwitchBarDisplay = true;
    }



    /**
     * Closes the stream bar; in landscape the front controls come back.
     */
    private void hideStreamTypeUI() {

        if (!isLandscape()) {
            mSwitchFrameBtn.setButtonOff();
            mSmallLiveViewParentLayout.setVisibility(View.GONE);
            mStramSwitchControlBar.setVisibility(View.GONE);
            mPortraitLayout.setVisibility(View.GONE);
        } else {
            mFullScreenControlBar.setVisibility(View.VISIBLE);
            fullscreen_Control_front.setVisibility(View.VISIBLE);
            fullscreen_Control_behind.setVisibility(View.GONE);
            fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        }
        isStreamSwitchBarDisplay = false;
    }

	
	/**
	 * Acts only on the selected window's CustomerView. Hidden means INVISIBLE, so the view keeps
	 * its layout space.
	 */
	void set3DLayVisible(boolean IsShow){
		if (customerViewList!=null) {
			if (customerViewList.size()>0) {
				CustomerView  customerViewTp=customerViewList.get(mSurfaceIndex);			
				if (customerViewTp!=null) {
					if (IsShow) {
						customerViewTp.setVisibility(View.VISIBLE);
					}
					else
					{
						customerViewTp.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * Portrait only. With the stream bar open, the small-view area shows it and hides the PTZ
	 * panel. With it closed, the small area stays for PTZ or goes away.
	 */
	private void displayswitchStreamTypeFrame() {
		setQualityUI(mSurfaceIndex);
		if (!isLandscape())
		{
			    if (isStreamSwitchBarDisplay) {
			    mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
			    mStramSwitchControlBar.setVisibility(View.VISIBLE);
			    if (mPTZMark) {
			    	
			    	mPortraitLayout.setVisibility(View.GONE);
				}
				
			}
			else
			{	 
				mStramSwitchControlBar.setVisibility(View.GONE);
				mSwitchFrameBtn.setButtonOff();
				if (mPTZMark) {
					mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
					mPortraitLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mSmallLiveViewParentLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Returns the window's stored type, or 2 when there is no window info or mSurfaceIndex is
	 * outside the player list.
	 */
	int getCurrentStreamType(int index){
		WindowInfo windowInfo = getWindowInfo(index);
		int streamType = 2;

		if (null != windowInfo&&mSurfaceIndex>=0&&mSurfaceIndex<mRealPlayList.size()) 
		{
			streamType = windowInfo.getStreamType();
		}

		return streamType;
	}

	/**
	 * 1 is normal, 2 high, 3 super-high. Any other value, such as the -1 that finishActivity
	 * writes, falls back to high.
	 */
	String getCurrentStreamTypeName(int index){
		String streamName = getResources().getString(R.string.string_high);

		switch (getCurrentStreamType(index)) {
		case 1:
			streamName = getResources().getString(R.string.string_normal);
			break;
		case 2:
			streamName = getResources().getString(R.string.string_high);
			break;
		case 3:
			streamName = getResources().getString(R.string.string_superhigh);
			break;
		default:
			break;
		}

		return streamName;
			}

	/**
	 * Colours the current type yellow and the other two white, in the bar of the current
	 * orientation. Any other type value leaves the colours as they were.
	 */
	public void setQualityUI(int index) {		
		View vparent=mStramSwitchControlBar;
		int color = Color.YELLOW;
		if (isLandscape()) {
			vparent = fullscreen_switchStreamTypebehind;
		}
				
		TextView VNormal =(TextView)vparent.findViewById(R.id.live_switchtype_normal);
		TextView VHigh =(TextView)vparent.findViewById(R.id.live_switchtype_high);
		TextView VSuperHigh =(TextView)vparent.findViewById(R.id.live_switchtype_superhigh);
				
		switch (getCurrentStreamType(index)) {
		case 1:
			VNormal.setTextColor(color);
			VHigh.setTextColor(Color.WHITE);
			VSuperHigh.setTextColor(Color.WHITE);
			break;
		case 2:
			VNormal.setTextColor(Color.WHITE);
			VHigh.setTextColor(color);
			VSuperHigh.setTextColor(Color.WHITE);
			break;
		case 3:		
			VNormal.setTextColor(Color.WHITE);
			VHigh.setTextColor(Color.WHITE);
			VSuperHigh.setTextColor(color);
			break;
		default:
			break;
		}

	}

	/**
	 * PTZ needs a network, a window with camera info, a window marked played and a player in play
	 * state. Any failure returns false.
	 */
	public boolean isCanControlPTZ(){
		if (!SystemUtils.isNetworkAvailable(this)) {
			CLog.e("SingleLiveActivity","IsCanControlPTZ  Network can not Available");
			return false;
		}
		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null == windowInfo || windowInfo.getCameraInfo()==null) {
			CLog.e("SingleLiveActivity","IsCanControlPTZ  null == windowInfo || CameraInfo == null");
			return false;
		}

		if (windowInfo.isPlayed()) {
			if (mSurfaceIndex >= 0 && mSurfaceIndex < mRealPlayList.size()) {

				SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);

				if (null == tempRealPlay) 
				{
					CLog.e("SingleLiveActivity","IsCanControlPTZ null == tempRealPlay");
					return false;
				} 
				else 
				{

					if (!tempRealPlay.getPlayerState()) 
					{
						CLog.e("SingleLiveActivity","IsCanControlPTZ not play state");
						return false;
					}
				}
			} 
			else 
			{
				CLog.e("SingleLiveActivity","IsCanControlPTZ mSelectViewIndex is incorrent");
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
	 * Switching is looser than PTZ. It needs a network, camera info, a window that is not starting
	 * and a player object, but not a playing one, so a failed window can still switch.
	 */
	public boolean isCanSwitchStream(){

		if (!SystemUtils.isNetworkAvailable(this)) {
			CLog.e("SingleLiveActivity","IsCanSwitchStream network can not available");
			return false;
		}

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null == windowInfo || windowInfo.getCameraInfo() == null) {
			CLog.e("SingleLiveActivity","IsCanSwitchStream null == windowInfo || cameraInfo() == null");
			return false;
		}

		if (windowInfo.isStarting())
		{
			return false;
		}

		if (mSurfaceIndex >= 0 && mSurfaceIndex < mRealPlayList.size()) {
			SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);

			if (null == tempRealPlay) 
			{
				CLog.e("SingleLiveActivity","IsCanSwitchStream null == tempRealPlay");
				return false;
			}

		} else {
			CLog.e("SingleLiveActivity","IsCanSwitchStream mSelectViewIndex is incorrent");
			return false;
		}

		return true;


	}

	/**
	 * Flips the window's auto-scan mark. Turning it on sends ptzControl_Auto(false) to start;
	 * turning it off sends true to stop. mAutoMarks holds the last value, and the per-window mark
	 * is written at the end.
	 */
	private void PTZ_Auto() {

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mIsAutoMarkList.get(mSurfaceIndex)) {
				swtAuto.setButtonOn();
				fullscreen_swtAuto.setButtonOn();
				mAutoMarks =true;
				NewPTZControl_Function_Auto(false);
			} 
			else
			{
				swtAuto.setButtonOff();
				fullscreen_swtAuto.setButtonOff();
				mAutoMarks = false;
				NewPTZControl_Function_Auto(true);
			}
			mIsAutoMarkList.put(mSurfaceIndex, mAutoMarks);
		}
	}

	/**
	 * Turning focus on opens the focus dialog; turning it off resets both buttons and closes it.
	 * No window state is checked first.
	 */
	private void PTZ_Focus(View v) {

		if (!mFocuseMarks) {
			swtFocuse.setButtonOn();
			fullscreen_swtFocuse.setButtonOn();
			mFocuseMarks = true; 
			// AlertPTZDialog reuses one dialog and switches it to the focus function. PTZHandler
			// with what 1 later resets this toggle.
			AlertPTZDialog(PTZFunction.Focuse, (SwitchButton) v);
		} else {
			swtFocuse.setButtonOff();
			fullscreen_swtFocuse.setButtonOff();
			mFocuseMarks = false; 
			dismissPTZDialog();
		}
	}

	/**
	 * Focal length toggle. PTZHandler with what 2 resets it when the dialog closes.
	 */
	private void PTZ_Focal(View v) {

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mFocalMarks) {
				swtFocalLength.setButtonOn();
				fullscreen_swtFocalLength.setButtonOn();
				mFocalMarks = true; 
				AlertPTZDialog(PTZFunction.ChangeTargetDistance, (SwitchButton) v);
			} 
			else
			{
				swtFocalLength.setButtonOff();
				fullscreen_swtFocalLength.setButtonOff();
				mFocalMarks = false;
				dismissPTZDialog();
			}
		}
	}

	/**
	 * Aperture toggle, named capture in its buttons and flag. PTZHandler with what 3 resets it.
	 */
	private void PTZ_Capture(SwitchButton v) {

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mCaptureMarks) {
				swtCapture.setButtonOn();
				fullscreen_swtCapture.setButtonOn();
				mCaptureMarks = true;
				AlertPTZDialog(PTZFunction.Capture, v);
			} 
			else
			{
				swtCapture.setButtonOff();
				fullscreen_swtCapture.setButtonOff();
				mCaptureMarks = false;
				dismissPTZDialog();
			}
		}		
	}

	/**
	 * Preset point toggle, which uses its own dialog. PTZHandler with what 4 resets it, and the
	 * dialog's other results call or set presets.
	 */
	private void PTZ_PresetPoint() {

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mPresetPointMarks) {
				swtPresePoint.setButtonOn();
				fullscreen_swtPresePoint.setButtonOn();
				mPresetPointMarks = true; 
				AlertPresetPointDialog();
			} 
			else
			{
				swtPresePoint.setButtonOff();
				fullscreen_swtPresePoint.setButtonOff();
				mPresetPointMarks = false;
				dismissPresetPointPTZDialog();
			}
		}
	}

	/**
	 * Full-screen close button. It turns off 3D zoom, the PTZ state and auto scan, sends a stop
	 * auto command, then restores the front controls.
	 */
	private void PTZ_Close() {
		liveView3DImgTip.setVisibility(View.INVISIBLE);
		set3DLayVisible(false);
		swt3DZoom.setButtonOff();
		fullscreen_swt3DZoom.setButtonOff();
		m3DZoom = false;
		mLiveView.setPTZState(false);
		mPTZBtn.setButtonOff();
		mFullScreenPTZBtn.setButtonOff();				
		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);
		swtAuto.setButtonOff();
		fullscreen_swtAuto.setButtonOff();
		mIsAutoMarkList.put(mSurfaceIndex, false);
		stopPtz(mSurfaceIndex);
		mPTZMark = false;
		setGestureImagesVisiblity();
		if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);	
		}
		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);

	}


	/**
	 * Stops every player, resets the big-resolution count to 0 and marks every window not played,
	 * not starting, with stream type -1, so the caller gets result LIVE_VIEW with LiveState false.
	 */
	private void finishActivity() {

		// Only input is stopped here; stopLive on each player happens later, in onDestroy.
		for (SingleLiveControl singleLiveControl : mRealPlayList) { // 停止视频播放

			if (singleLiveControl != null) {
				singleLiveControl.stopInputData();
				SingleLiveControl.setmBigResolutionNum(0);
			}
		}

		// 设置窗口播放状态和清空窗口数据
		ArrayList<WindowInfo> windowInfos = getWindowInfos();

		if (null != windowInfos) {
			for (WindowInfo winInfo : windowInfos) {
				if (null != winInfo) {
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
		setResult(Constant.LIVE_VIEW, intent);
		if (null != mUserInformation) {
			mUserInformation.setLiveState(false);
		}
		// finish is followed by a slide transition between the two screens.
		finish();

		// 执行过渡动画效果
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}
	
	/**
	 * Stops input on every player and records whether any window is still open. Unlike
	 * finishActivity() it leaves the window infos untouched.
	 */
	private void finishActivity(Bundle data) {
		if (mRealPlayList!=null) {
			  for (int i = 0; i < mRealPlayList.size(); i++) {				
				   SingleLiveControl SingleLiveControl1 = mRealPlayList.get(i);
				  if (null != SingleLiveControl1) {
					SingleLiveControl1.getPlayerState();
					SingleLiveControl1.stopInputData();				
				}
			  }
		}

		if (null != mUserInformation) {
			mUserInformation.setLiveState(isLiveOn());
		}
		Intent intent = new Intent();
		intent.putExtras(data);
		setResult(Constant.LIVE_VIEW, intent);
		finish();
	}
	
	/**
	 * Stores the first window with audio on in the application's audioIndex.
	 * handlePlayerStartFinish uses it to reopen audio when that window starts again.
	 */
	private void setCurrentAudioIndex() {		
		List<WindowInfo> windows = getWindowInfos();
		for (int i = 0; i < windows.size(); i++) {
			if (isWindowAudioOn(i)) {
				mApplicationData.audioIndex = i;
				break;
			}
		}
	}
	
	/**
	 * One confirmation dialog for four actions. 1 saves the current and audio windows, sets the
	 * window to type 2 and returns with the live state. 2 and 3 clear all cameras and finish, and
	 * 3 also shows the quit progress. 4 opens the image manager.
	 */
	private void ShowAlertDialg(final int ShowType) {
		AlertDialog.Builder bd = new AlertDialog.Builder(SingleLiveActivity.this);
		bd.setTitle(R.string.live_alertTitle);
		bd.setMessage(R.string.live_quit_alertTip);

		bd.setPositiveButton(R.string.live_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (ShowType == 1) {
					if(progressdialog==null){				
						progressdialog = new ProgressDialog(SingleLiveActivity.this);						
						progressdialog.setMessage(getResources().getString(R.string.live_loding));
					}
					progressdialog.show();
					// 切换码流并返回系列界面
					 setCurrentIndex(mSurfaceIndex);
					 // audioIndex lets handlePlayerStartFinish reopen audio on that window when it
					 // next starts.
					 setCurrentAudioIndex();
					 ArrayList<WindowInfo> windowInfos = getWindowInfos();
					 // The selected window is reset to stream type 2 before the result is
					 // returned.
					 windowInfos.get(mSurfaceIndex).setStreamType(2);					
					 Bundle dataBundle = new Bundle();
					dataBundle.putBoolean("LiveState",isLiveOn());
					
					 finishActivity(dataBundle);

				} else if (ShowType == 2) {					 				
					 cleanCameraInfos();
					 finishActivity();
				} 

				 else if (ShowType == 3) {

					if (!isFinishing()) {// 界面未结束时才显示对话框
						showDialog(1);	
						mIsShowQuitLiveDialog=true;
					}

					// 关闭预览并返回系列界面
					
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

	/**
	 * True as soon as any window's getWindowState() is false; false when every window reports true
	 * or the list is empty.
	 */
	private boolean isLiveOn() {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		for (WindowInfo windowInfo : windowInfos) {
			if (null != windowInfo && !windowInfo.getWindowState()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the selected window's stored auto mark on both auto buttons.
	 */
	private void setAutoButtonState() {
		if (mIsAutoMarkList.get(mSurfaceIndex)) {
			swtAuto.setButtonOn();
			fullscreen_swtAuto.setButtonOn();
		} else {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
		}
	}

	/**
	 * Reads the audio flag from the window info. An out-of-range index or a missing info returns
	 * false.
	 */
	private boolean isWindowAudioOn(int viewIndex) {

		CLog.d("SingleLiveActivity", "isWindowAudioOn");

		ArrayList<WindowInfo> windowInfos = getWindowInfos();

		if (null == windowInfos) {
			CLog.e("SingleLiveActivity", "isWindowAudioOn null == windowInfos");
			return false;
		} else {

			if (viewIndex < 0|| viewIndex>=windowInfos.size()) {
				CLog.e("SingleLiveActivity", "isWindowAudioOn viewIndex < 0");
				return false;
			}

			WindowInfo windowInfo = windowInfos.get(viewIndex);
			if (null == windowInfo) {
				CLog.e("SingleLiveActivity", "isWindowAudioOn null == windowInfo");
				return false;
			} else {
				if (windowInfo.getAudioState()) {
					CLog.d("SingleLiveActivity", "isWindowAudioOn success");
					return true;
				} else {
					return false;
				}
			}

		}

	}

	/**
	 * Writes the audio flag without a bounds check. An index outside the window list throws from
	 * ArrayList.get, so callers must pass indices they have already checked.
	 */
	private void setWindowAudioState(int viewIndex, boolean audioState) {
		
		
		
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		
		if (null == windowInfos) {
			CLog.e("SingleLiveActivity", "setWindowAudioState null == windowInfos");
			
		} else {
			
			WindowInfo windowInfo = windowInfos.get(viewIndex);
			if (null == windowInfo) {
				CLog.e("SingleLiveActivity", "setWindowAudioState null == windowInfo");
				
			} else {
				windowInfo.setAudioState(audioState);
			}

		}
		
	}	

	/**
	 * Starts player audio. The window flag and mScreenIndexOnAudio change only on success, so a
	 * failure leaves the previous audio window recorded.
	 */
	private boolean startAudio(int playerIndex) {

		// 视频池打是否有效
		if (null == mRealPlayList || mRealPlayList.size() == 0
				|| playerIndex >= mRealPlayList.size() || playerIndex < 0) {
			return false;
		}

		// 播放这个窗口的视频
		SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
		if (null == tempRealPlay) {
			return false;
		}

		boolean ret = tempRealPlay.startAudio();

		if (ret) {

			setWindowAudioState(playerIndex, true);
			mScreenIndexOnAudio=playerIndex;
			
			return true;
		}
		return false;
		
	}

	/**
	 * -1 means no audio window, so there is nothing to stop and true is returned; this lets
	 * audioBtnClick stop the previous window without checking first. A failed player stop leaves
	 * the flag on.
	 */
	private boolean stopAudio(int playerIndex) {
		CLog.d("SingleLiveActivity","stopAudio start");
		if (playerIndex == -1) {
			return true;
		}
		
		CLog.d("SingleLiveActivity","stopAudio go ");

		// 视频池打是否有效
		if (null == mRealPlayList || mRealPlayList.size() == 0
				|| playerIndex >= mRealPlayList.size() || playerIndex < 0) {
			return false;
		}

		// 停止语音流
		SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
		if (null == tempRealPlay) {
			return false;
		}
		
		boolean ret = tempRealPlay.stopAudio();	
		if(!ret){
			  return false;
		}
		
		
		// 设置窗口状态为声音关闭
		setWindowAudioState(playerIndex, false);
		
	    if (mScreenIndexOnAudio==playerIndex) {
	    	mScreenIndexOnAudio=-1;
		  }
		return true;
	}
		
	/**
	 * Pause variant: the player's audio stops, but the window flag and mScreenIndexOnAudio stay
	 * set and the index goes to UNStopIndex, so onResume can reopen the same window.
	 */
	private boolean stopAudio2(int playerIndex) {
		CLog.d("SingleLiveActivity","stopAudio start");
		if (playerIndex == -1) {
			return true;
		}
		
		CLog.d("SingleLiveActivity","stopAudio go ");

		// 视频池打是否有效
		if (null == mRealPlayList || mRealPlayList.size() == 0
				|| playerIndex >= mRealPlayList.size() || playerIndex < 0) {
			return false;
		}

		// 停止语音流
		SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
		if (null == tempRealPlay) {
			return false;
		}
		
		boolean ret = tempRealPlay.stopAudio();	
		if(!ret){
			  return false;
		}else{
			UNStopIndex=playerIndex;
		}
		
		return true;
	}


    /**
     * Counts recording time, one second per run. Trace: at 0:59:59 one more run gives second 60,
     * which wraps to 0 and carries into minute 60, which in turn wraps to 0 and carries into hour
     * 1.
     */
    private class RecordTime implements Runnable {
        int second = 0;
        int minute = 0;
        int hour = 0;
        int index;

        public RecordTime(int selectViewIndex) {
            index = selectViewIndex;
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

            // The display goes through runOnUiThread; afterwards updataTime is called on this
            // window's timer, as CheckStreamState does with its own timer.
            updateRecordTimeShow(second, minute, hour, index);
            if (index >= 0 && index < mRecordTimers.size()) {
                mRecordTimers.get(index).updataTime();
            }
        }
    }

    /**
     * @param view
     * @Title: menuBtnClick
     */
    private void menuBtnClick(View view) {
        // mIsAnimationEnd blocks overlapping runs, and the fade-in's end listener clears it. The
        // control bar slides down and, when that ends, slides back up.
        if (!mIsAnimationEnd) {
            mIsAnimationEnd = true;
            if (!mIsMainMenuOn) {
                mFadeOutAnimation = getFadeOutAnimation(mControlBar, mControlBar.getHeight());
                mControlBar.startAnimation(mFadeOutAnimation);
            }
        }
    }

    /**
     * The index must fit the player, recorder-state and timer lists. On success the selected
     * window's recorder state shows, a new RecordTime counts from zero with period 1000, both
     * record buttons light, and the mark turns true.
     */
    private void startRecord(int index) {
        if (mRealPlayList == null
                || mRecorderStateLayList == null){
            return;
        }
        if (index<0
                || index >= mRealPlayList.size()
                || index >= mRecorderStateLayList.size()
                || index >= mRecordTimers.size()){
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(index);
        if (tempRealPlay != null) {
            tempRealPlay.setCaptureOrVideoIndex(index);

            boolean ret = tempRealPlay.startRecord();
            if (ret) {
                if (mRecorderStateLayList != null
                        && mRecorderStateLayList.size()>0){
                    mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
                }
                mRecordTimers.get(index).startTime(new RecordTime(index), 1000);
                mRecordBtn.setButtonOn();
                mFullScreenRecordBtn.setButtonOn();
                mRecordMarks.set(index, true);
            }
        }
    }

    /**
     * On success this hides the selected window's recorder state, stops the timer, turns the
     * buttons off, clears the mark and writes 00:00:00 back into the recorder-state text.
     */
    private void stopRecord(int index) {
        if (mRealPlayList == null
                || mRecorderStateLayList == null){
            return;
        }
        if (index<0
                || index >= mRealPlayList.size()
                || index >= mRecorderStateLayList.size()
                || index >= mRecordTimers.size()){
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(index);
        if (tempRealPlay != null) {

            boolean ret = tempRealPlay.stopRecord();
            if (ret) {
                mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.GONE);
                mRecordTimers.get(index).stopTime();
                mRecordBtn.setButtonOff();
                mFullScreenRecordBtn.setButtonOff();
                mRecordMarks.set(index, false);
                updatePortraitRecordTime2(0,0,0,index);
                updateLandscapeRecordTime2(0,0,0,index);
            }
        }
    }

    /**
     * Uses the same two-digit formatting as updatePortraitRecordTime2, but writes into
     * mRecordStateBars.
     */
    private void updatePortraitRecordTime(int second,int minute,int hour,int index){
    	if (index >= 0
                && index < mRecordStateBars.size()) {
                ViewGroup vg = (ViewGroup) mRecordStateBars.get(index);
                for(int i = 0; i< vg.getChildCount(); i ++) {
                    if(vg.getChildAt(i).getId() == R.id.recordSecondTxt){
                        ((TextView)vg.getChildAt(i)).setText(":" + (second >= 10 ? second + "" : "0" + second));
                    }
                    if(vg.getChildAt(i).getId() == R.id.recordMinuteTxt){
                        ((TextView)vg.getChildAt(i)).setText(":" + (minute >= 10 ? minute + "" : "0" + minute));
                    }
                    if(vg.getChildAt(i).getId() == R.id.recordHourTxt){
                        ((TextView)vg.getChildAt(i)).setText("" + (hour >= 10 ? hour + "" : "0" + hour));
                    }
                }
            }

    }

    /**
     * Writes two-digit fields: hour 1, minute 5 and second 42 become "01", ":05" and ":42", so the
     * three texts read 01:05:42.
     */
    private void updatePortraitRecordTime2(int second,int minute,int hour,int index){
        if (index >= 0
                && mRecorderStateLayList != null
                && mRecorderStateLayList.size()>0
                && index < mRecorderStateLayList.size()) {
            //get child view-id to fetch second,min,hour text view
            ViewGroup vg = (ViewGroup) mRecorderStateLayList.get(index);
            for(int i = 0; i< vg.getChildCount(); i ++) {
                if(vg.getChildAt(i).getId() == R.id.recordSecondTxt2){
                    ((TextView)vg.getChildAt(i)).setText(":" + (second >= 10 ? second + "" : "0" + second));
                }
                if(vg.getChildAt(i).getId() == R.id.recordMinuteTxt2){
                    ((TextView)vg.getChildAt(i)).setText(":" + (minute >= 10 ? minute + "" : "0" + minute));
                }
                if(vg.getChildAt(i).getId() == R.id.recordHourTxt2){
                    ((TextView)vg.getChildAt(i)).setText("" + (hour >= 10 ? hour + "" : "0" + hour));
                }
            }
        }

    }

    /**
     * Same formatting, written into the window's full-screen record state.
     */
    private void updateLandscapeRecordTime(int second,int minute,int hour,int index){
        if (index >= 0
                && index < mFullScreenRecordStateBars.size()) {
            ViewGroup fvg = (ViewGroup)mFullScreenRecordStateBars.get(index);
            for(int i = 0; i < fvg.getChildCount(); i ++){
                if(fvg.getChildAt(i).getId() == R.id.recordSecondTxt){
                    ((TextView)fvg.getChildAt(i)).setText(":" + (second >= 10 ? second + "" : "0" + second));
                }
                if(fvg.getChildAt(i).getId() == R.id.recordMinuteTxt){
                    ((TextView)fvg.getChildAt(i)).setText(":" + (minute >= 10 ? minute + "" : "0" + minute));
                }
                if(fvg.getChildAt(i).getId() == R.id.recordHourTxt){
                    ((TextView)fvg.getChildAt(i)).setText("" + (hour >= 10 ? hour + "" : "0" + hour));
                }
            }
        }
    }

    private void updateLandscapeRecordTime2(int second,int minute,int hour,int index){
        if (index >= 0
                && mRecorderStateLayList != null
                && mRecorderStateLayList.size()>0
                && index >= mRecorderStateLayList.size()) {
        }
    }

    /**
     * mScreenOrientation is refreshed first. The window flags hide the status bar in landscape and
     * bring it back in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("onConfigurationChanged", "onConfigurationChanged:" + isLandscape());
        super.onConfigurationChanged(newConfig);
        mScreenOrientation = isLandscape();

        if (mScreenOrientation) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            // Any running menu slide animations are cancelled and reset before the portrait views
            // are hidden.
            if (mFadeOutAnimation != null) {
                mFadeOutAnimation.cancel();
                mFadeOutAnimation.reset();
            }

            if (mFadeInAnimation != null) {
                mFadeInAnimation.cancel();
                mFadeInAnimation.reset();
            }
            hidePortraitView();
            showLandscapeView();
            disappearRemoveBar();

            //全屏后，全屏控制条默认是显示的
            mFullscreenControlBarMarks.set(mSurfaceIndex,true);
            // The open panel carries over to landscape: stream choices first, then PTZ, otherwise
            // the front controls.
            if (isStreamSwitchBarDisplay){
                showStreamTypeUI(fullscreen_switchStreamTypebehind);
            }else{
                if (mPTZMark) {
                    showPtzUI();
                }else{
                    mFullScreenControlBar.setVisibility(View.VISIBLE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                    fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                }
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            hideLandscapeView();
            showPortrainView();

        }

        if (mLiveView != null) {
            mLiveView.setScrollerFinish();
        }
    }

    /**
     * @return boolean
     * @Title: isLandscape
     * @Description : check if the current screen is landscape or not
     */
    private boolean isLandscape() {
        // Square and undefined orientations count as portrait.
        boolean isLandscape = false;
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                isLandscape = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                isLandscape = true;
                break;
            case Configuration.ORIENTATION_SQUARE:
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                break;
        }
        return isLandscape;
    }

    /**
     * @Title: hidePortraitView
     * @Description : hide portrait layout
     */
    private void hidePortraitView() {
        mLiveTileBar.setVisibility(View.GONE);
        mSmallLiveViewParentLayout.setVisibility(View.GONE);
        mControlBar.setVisibility(View.GONE);
        mLiveRemoveBar.setVisibility(View.INVISIBLE);
    }

    /**
     * @Title: hideLandscapeView
     * @Description : hide landscape layout
     */
    private void hideLandscapeView() {
        // Full-screen names are hidden as well; viewCameraNameUpdate keeps them invisible too.
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        mFullScreenControlBar.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
            mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
        }
        mLiveRemoveBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the open portrait panel in the same order as landscape: stream bar, then PTZ,
     * otherwise both closed. It then refreshes record and audio for the current window and lays
     * out the surfaces and covers again.
     */
    private void showPortrainView() {
        mLiveTileBar.setVisibility(View.VISIBLE);

        if (isStreamSwitchBarDisplay){
            showStreamTypeUI(mStramSwitchControlBar);
        }else if (mPTZMark) {
            showPtzUI();
        } else {
            mPTZBtn.setButtonOff();
            mSwitchFrameBtn.setButtonOff();

            mSmallLiveViewParentLayout.setVisibility(View.GONE);
            mPortraitLayout.setVisibility(View.GONE);
            mStramSwitchControlBar.setVisibility(View.GONE);
        }

        mControlBar.setVisibility(View.VISIBLE);

        //update recorder status and audio status for the current window
        updatePortrainViewForRecord();
        updatePortrainViewForAudio();
        // 6: portrait orientation type
        mLiveView.setOrientationType(6);

        adjustPortraitSurfaceView();
        adjustPortraintViewCover();
        disappearRemoveBar();
    }

    /**
     * Each view is first made visible and then lowered to INVISIBLE by the checks, so it stays
     * visible only if they all pass. A surface needs a camera and an unpaused player; record state
     * needs recording; the CustomerView needs the selected window with 3D zoom; the gesture
     * overlay needs the selected window with PTZ.
     */
    private void adjustPortraitSurfaceView() {
        int startIndex = 0;
        int endIndex = mPlayerViews.size();
        RelativeLayout.LayoutParams rl  = getSurfaceViewLayoutParams();
        for (int i = startIndex; i < endIndex; i++) {
            mPlayerViews.get(i).setVisibility(View.VISIBLE);
            mPlayerViews.get(i).invalidate();
            mPlayerViews.get(i).setLayoutParams(rl);
            //if there is no camera under window no.i or it is paused, do not show it
            if (getWindowInfos().get(i % 4).getCameraInfo() == null
                    || mRealPlayList.get(i % 4).isPause) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
            mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
            mRecorderStateLayList.get(i % 4).invalidate();
            if (mRecordMarks.get(i % 4) == false) {
                mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }
            customerViewList.get(i % 4).setVisibility(View.VISIBLE);
            customerViewList.get(i % 4).invalidate();
            if ((i % 4) != mSurfaceIndex) {
                customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            }else{
                if (!m3DZoom)
                    customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            }
            mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
            mGestureLayList.get(i % 4).invalidate();
            if ((i % 4) != mSurfaceIndex) {
                mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }else{
                if (!mPTZMark)
                    mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Covers for slots below 4 get their saved portrait params back; any further cover uses the
     * quarter-screen size.
     */
    private void adjustPortraintViewCover() {
        for (int index = 0; index < mLiveViewCoverLayouts.size(); index++) {
            RelativeLayout coverViewLayout = mLiveViewCoverLayouts.get(index);
            if (coverViewLayout != null) {
                if (index < 4) {
                    RelativeLayout.LayoutParams preLayoutParams = mLiveViewCoverLayoutParams.get(index);
                    coverViewLayout.setLayoutParams(preLayoutParams);
                } else {
                    coverViewLayout.setLayoutParams(getLiveCoverLayoutParams2());
                }
            }
        }
    }

    /**
     * Without a player for the selected window nothing changes. A playing window shows the front
     * controls if its bar mark is set; a stopped one drops PTZ and hides the bar. Then the record
     * and audio buttons, the orientation type and the sizes are refreshed.
     */
    private void showLandscapeView() {
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay != null) {
            if (tempRealPlay.getPlayerState() == true) {
                if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
                    mFullScreenControlBar.setVisibility(View.VISIBLE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                    fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                }
            } else {
                mLiveView.setPTZState(false);
                mPTZMark = false;

                mFullScreenControlBar.setVisibility(View.INVISIBLE);
                fullscreen_Control_front.setVisibility(View.VISIBLE);
                fullscreen_Control_behind.setVisibility(View.GONE);
            }

            for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
                mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
            }
        } else {
            return;
        }
        updateLandscapeViewForRecord();
        updateLandscapeViewForAudio();
        // 5: landscape orientation type
        mLiveView.setOrientationType(5);

        adjustLandscapeSurfaceView();

        adjustLandscapeViewCover();
    }

    /**
     * Surfaces fill their parent in landscape. Overlays and record state follow the same
     * visibility rules as the portrait pass.
     */
    private void adjustLandscapeSurfaceView() {
        int startIndex = 0;
        int endIndex = mPlayerViews.size();
        for (int i = startIndex; i < endIndex; i++) {
            mPlayerViews.get(i).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mPlayerViews.get(i).requestLayout();
            mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
            mGestureLayList.get(i % 4).invalidate();
            if ((i % 4) != mSurfaceIndex) {
                mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }else{
                if (!mPTZMark)
                    mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }
            mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
            mRecorderStateLayList.get(i % 4).invalidate();
            if (mRecordMarks.get(i % 4) == false) {
                mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }
            customerViewList.get(i % 4).setVisibility(View.VISIBLE);
            customerViewList.get(i % 4).invalidate();
            if ((i % 4) != mSurfaceIndex) {
                customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            }else{
                if (!m3DZoom)
                    customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Loops over the number of player views, so there must be one cover per player view.
     */
    private void adjustLandscapeViewCover() {
        int startIndex = 0;
        int endIndex = mPlayerViews.size();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        for (int i = startIndex; i < endIndex; i++) {
            mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
        }
    }

    /**
     * Shows the recorder state and lights both buttons only when the selected window records;
     * otherwise both buttons end up off.
     */
    private void updateLandscapeViewForRecord() {
        if (mSurfaceIndex >= 0
                && mRecorderStateLayList != null
                && mRecorderStateLayList.size() > 0
                && mSurfaceIndex < mRecorderStateLayList.size()){
            if (mRecordMarks.get(mSurfaceIndex) == true) {
                mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
                mFullScreenRecordBtn.setButtonOn();
                mRecordBtn.setButtonOn();
            } else {
                mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.INVISIBLE);
                mFullScreenRecordBtn.setButtonOn();
                mRecordBtn.setButtonOff();
                mFullScreenRecordBtn.setButtonOff();
            }
        }
    }

    /**
     * Landscape updates only the full-screen audio button; updatePortrainViewForAudio sets the
     * portrait one.
     */
    private void updateLandscapeViewForAudio() {
        if (mSurfaceIndex>=0
                && mSurfaceIndex<4){
            boolean audio = isWindowAudioOn(mSurfaceIndex);
            if (audio == true) {
                mFullScreenAudioBtn.setButtonOn();
            } else {
                mFullScreenAudioBtn.setButtonOff();
            }
        }
    }

    /**
     * Shows each window's recorder state according to its mark, stopping at the end of the marks
     * list, then sets the portrait record button for the selected window.
     */
    private void updatePortrainViewForRecord() {
        for (int i = 0; i < mRecorderStateLayList.size(); i++) {
            if (i >= mRecordMarks.size()) {
                return;
            }
            if (mRecordMarks.get(i) == true) {
                mRecorderStateLayList.get(i).setVisibility(View.VISIBLE);
            } else {
                mRecorderStateLayList.get(i).setVisibility(View.GONE);
            }
        }

        if (mRecordMarks.get(mSurfaceIndex) == true) {
            mRecordBtn.setButtonOn();
        } else {
            mRecordBtn.setButtonOff();
        }
    }

    private void updatePortrainViewForAudio() {
        if (mSurfaceIndex>=0
                && mSurfaceIndex<4){
            boolean audio = isWindowAudioOn(mSurfaceIndex);
            if (audio == true) {
                mAudioBtn.setButtonOn();
            } else {
                mAudioBtn.setButtonOff();
            }
        }
    }

    /**
     * Central refresh after a window change. The quality highlight, full-screen bar, record, audio
     * and PTZ-enable states are rebuilt from that window's data, and the screen is redrawn 500 ms
     * later. The player and window lists must already be built.
     */
    @Override
    public void onViewChange(int index) {
        CLog.d("SingleLiveActivity", "onViewChange");
        mSurfaceIndex = index;
        setQualityUI(mSurfaceIndex);
        controlBarOnViewChange(index);
        recordOnViewChange(index);
        audioOnViewChange(index);
        screenMarkOnViewChange(index);
        ptzUseableViewChange(index);

        mSurfaceIndex = index;
        totalView.postDelayed(new Runnable() {
            @Override
            public void run() {
                totalView.invalidate();
            }
        },500);
        CLog.d("SingleLiveActivity", "onViewChange success");
    }

    /**
     * The auto buttons show the window's stored mark, and both PTZ buttons are enabled only if the
     * window reports PTZ as usable.
     */
    private void ptzUseableViewChange(int index) {
        setAutoButtonState();
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null) {
            mPTZBtn.setEnabled(windowInfo.getPTZUseable());
            mFullScreenPTZBtn.setEnabled(windowInfo.getPTZUseable());
        }
    }

    private void screenMarkOnViewChange(int index) {
        isLandscape();
    }

    /**
     * Lights the record buttons only for a playing player whose window records. The recorder state
     * used is the one at mSurfaceIndex, which onViewChange has just set to index.
     */
    private void recordOnViewChange(int index) {
        if (index<0
                || index>=mRealPlayList.size()){
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(index);
        //window has no real time playback
        if (tempRealPlay == null
                || (index < 0 || index >= mRecordMarks.size() ) ) {
            return;
        }
        if (tempRealPlay.getPlayerState() == true
                && mRecordMarks.get(index) == true) {
            //record under this window
            mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
            mFullScreenRecordBtn.setButtonOn();
            mRecordBtn.setButtonOn();
        } else {
            mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.INVISIBLE);
            mFullScreenRecordBtn.setButtonOff();
            mRecordBtn.setButtonOff();
        }
    }

	/**
	 * Indices outside 0 to 3 leave the buttons unchanged.
	 */
	private void audioOnViewChange(int index) {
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
	 * Landscape only. A window that neither plays nor is paused hides the bar without toggling.
	 * Otherwise the mark works as the shown state and is flipped: true hides the bar and becomes
	 * false; false shows the bar with the stream, PTZ or front panel and becomes true.
	 */
	private void controlBarOnViewChange(int index) {
		CLog.d("SingleLiveActivity", "controlBarOnViewChange");
		if (index >= 0 && index < mFullscreenControlBarMarks.size() && index >= 0 && index < mRealPlayList.size()) {
			SingleLiveControl tempRealPlay = mRealPlayList.get(index);
			if (null != tempRealPlay && isLandscape()) {
				if (!tempRealPlay.getPlayerState() && !tempRealPlay.isPause) {
					mFullScreenControlBar.setVisibility(View.INVISIBLE);
				} else {
					boolean ret = mFullscreenControlBarMarks.get(mSurfaceIndex).booleanValue();
					if (ret) {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
					} else {
						mFullScreenControlBar.setVisibility(View.VISIBLE);
						if (isStreamSwitchBarDisplay) {
							fullscreen_Control_front.setVisibility(View.GONE);
							fullscreen_Control_behind.setVisibility(View.GONE);
							fullscreen_switchStreamTypebehind.setVisibility(View.VISIBLE);
						} else if (mPTZMark) {
							fullscreen_Control_front.setVisibility(View.GONE);
							fullscreen_Control_behind.setVisibility(View.VISIBLE);
							fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
						} else {
							fullscreen_Control_front.setVisibility(View.VISIBLE);
							fullscreen_Control_behind.setVisibility(View.GONE);
							fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
						}
					}
					// toggle the control bar state of the current window
					mFullscreenControlBarMarks.set(mSurfaceIndex, !ret);
				}
			}
		}
	}

	@Override
	public void onLongPress() {
	}

	@Override
	public void onRemove(boolean isRemove) {
	}

	@Override
	public void onLongPressEnd() {
	}

	/**
	 * Shows the popup at the top of totalView. showAsDropDown places it below the anchor, and a y
	 * offset of minus the anchor's height moves it up to the anchor's top. The title and the exit
	 * button hide while it shows.
	 */
	private void showRemoveBar() {
		InitPopupRemove();
		if (!isLandscape()) {
			mLiveTileBar.setVisibility(View.INVISIBLE);// INVISIBLE
			LiveRemoveBar.setBackgroundResource(R.drawable.fullscreen_delete_dis);
			LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
		} else {
			LiveRemoveBar.setBackgroundResource(R.drawable.fullscreen_delete_dis);
			LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
			LiveRemoveMarkImg.setVisibility(View.VISIBLE);
		}
		if (!popRemove.isShowing()) {
			popRemove.showAsDropDown(totalView, 0, -totalView.getHeight());
		}
		Log.e("onCreate", "height:" + popRemove.getHeight() + "--isshow:" + popRemove.isShowing());
		mLiveTitleTxt.setVisibility(View.INVISIBLE);
		mExitBtnButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Request 18 restores the menu bar if it was left off and resumes every player. Other request
	 * codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 18: {
				if (mIsMainMenuOn){
					mControlBar.setVisibility(View.VISIBLE);
					mIsMainMenuOn = false;
				}

				// sdk restart channel play
                for(SingleLiveControl lControl : mRealPlayList)
                {
                    if(lControl != null)
                        lControl.resumePlayer();
                }
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Records the camera's PTZ capability for viewIndex. Both PTZ buttons read it before they open
	 * the panel.
	 */
	private void savePTZState(boolean isPTZControl, int viewIndex) {
		if (null != mCurrentPTZControlMarks && mSurfaceIndex >= 0 && mSurfaceIndex < mCurrentPTZControlMarks.size()) {
			mCurrentPTZControlMarks.add(viewIndex, Boolean.valueOf(isPTZControl));
		}
	}

	/**
	 * Writes the name plus a suffix (empty, or the bracketed stream name from updateStreamType)
	 * into the full-screen name, which stays invisible, and into the name text of mCameraNameBars
	 * at index.
	 */
	private void viewCameraNameUpdate(String cameraName, int index, String streamType) {
		String s = cameraName + streamType;
		((TextView) mFullScreenCameraNameTxts.get(index)).setText(s);
		((TextView) mFullScreenCameraNameTxts.get(index)).setVisibility(View.INVISIBLE);
		RelativeLayout vg = (RelativeLayout) mCameraNameBars.get(index);
		int size = vg.getChildCount();
		for (int i = 0; i < size; i++) {
			if (vg.getChildAt(i).getId() == R.id.cameraNameTxt) {
				((TextView) vg.getChildAt(i)).setText(s);
			}
		}
		vg.invalidate();
	}

	/**
	 * Packs the camera fields into a CameraInfo and asks the window's player to start with the
	 * server address, the session id and the memory available now. Returns false for a bad index,
	 * a missing player or a failed start.
	 */
	private boolean livePlay(int viewIndex, String cameraId, String cameraName, String cameraDeviceId, String ptzServer,
			int ptzPort, int cascadeFlag, int deviceNetId) {
		CLog.d("SingleLiveActivity", "livePlay");
		CameraInfo cameraData = new CameraInfo();
		cameraData.setmCameraId(cameraId);
		cameraData.setmCameraName(cameraName);
		cameraData.setDeviceId(cameraDeviceId);
		cameraData.setPTZPort(ptzPort);
		cameraData.setPTZServer(ptzServer);
		cameraData.setCascadeFlag(cascadeFlag);
		cameraData.setDeviceNetID(deviceNetId);
		boolean result;
		if (viewIndex >= 0 && viewIndex < mRealPlayList.size()) {
			if (viewIndex >= mRealPlayList.size()) {
				CLog.e("SingleLiveActivity", "livePlay viewIndex > mRealPlayList.size()");
				result = false;
			} else {
				SingleLiveControl tempRealPlay = mRealPlayList.get(viewIndex);
				if (null == tempRealPlay) {
					CLog.e("SingleLiveActivity", "livePlay null == tempRealPlay");
					result = false;
				} else {
					mCurrentMemmory = getSystemAvaialbeMemorySize();
					boolean ret = tempRealPlay.startLive(getServerAddress(), mServiceInfo.getSessionID(), cameraData,
							mCurrentMemmory);
					if (!ret) {
						CLog.e("SingleLiveActivity", "livePlay startLive fail");
						result = false;
					} else {
						CLog.d("SingleLiveActivity", "livePlay success");
						result = true;
					}
				}
			}
		} else {
			CLog.e("SingleLiveActivity", "livePlay viewIndex < 0");
			result = false;
		}
		return result;
	}

	protected String getServerAddress() {
		String s;
		if (null == mApplicationData) {
			s = "";
		} else {
			String addr = mUserInformation.getServerAddress();
			if (null == addr) {
				addr = "";
			}
			if (!addr.contains("http://") && !addr.contains("https://")) {
				addr = "http://" + addr;
			}
			s = addr.trim();
		}
		return s;
	}

	/**
	 * Runs for PLAYER_STOP_TASK and during stream switching. It drops PTZ and its dialogs, stops
	 * input and the live stream, resets the shared big-resolution count, and clears the played and
	 * starting marks.
	 */
	private void liveStop(int viewIndex) {
		mPTZMark = false;
		if (null != mLiveView) {
			mLiveView.setPTZState(false);
		}
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		SingleLiveControl tempRealPlay = mRealPlayList.get(viewIndex);
		if (null != tempRealPlay) {
			tempRealPlay.stopInputData();
			tempRealPlay.stopLive();
			SingleLiveControl.setmBigResolutionNum(0);
		}
		WindowInfo windowInfo = getWindowInfo(viewIndex);
		if (null != windowInfo) {
			windowInfo.setPlayed(false);
			windowInfo.setStarting(false);
		}
	}

	/**
	 * UI side of a stop: the record state, the audio buttons and the PTZ buttons.
	 */
	private void liveStopUI(int viewIndex) {
		stopRecordUI(viewIndex);
		stopAudioUI(viewIndex);
		stopPTZUI();
	}

	/**
	 * UI-only reset for a recording window; the player itself is not asked to stop recording here.
	 */
	private void stopRecordUI(int viewIndex) {
		if (mRecordMarks.get(viewIndex).booleanValue()) {
			mRecorderStateLayList.get(viewIndex).setVisibility(View.INVISIBLE);
			mRecordBtn.setButtonOff();
			mFullScreenRecordBtn.setButtonOff();
			mRecordTimers.get(mSurfaceIndex).stopTime();
			mRecordMarks.set(viewIndex, false);
			updatePortraitRecordTime(0, 0, 0, mSurfaceIndex);
			updateLandscapeRecordTime(0, 0, 0, mSurfaceIndex);
		}
	}

	/**
	 * Clears the buttons and the window's audio flag only if audio was on; the player's audio is
	 * not touched.
	 */
	private void stopAudioUI(int viewIndex) {
		if (isWindowAudioOn(viewIndex)) {
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
			setWindowAudioState(viewIndex, false);
		}
	}

	private void stopPTZUI() {
		if (mPTZMark) {
			mLiveView.setPTZState(false);
			mPTZBtn.setButtonOff();
			mFullScreenPTZBtn.setButtonOff();
			mPTZMark = false;
		}
	}

	/**
	 * Prepares a window for playback. The cover and all its children hide; the frame, progress bar
	 * and surface show; the name is set without a stream suffix; and the window is marked not
	 * closed. The slot must contain both an item frame and a cover.
	 */
	private void livePlayViewUpdate(String cameraName, int viewIndex) {
		mLiveView.setVisibility(View.VISIBLE);
		RelativeLayout v = (RelativeLayout) mLiveView.getChildAt(viewIndex);
		ViewGroup liveViewFrame = null;
		ViewGroup liveCoverView = null;
		if (null != v && v.getChildCount() > 0) {
			int i;
			for (i = 0; i < v.getChildCount(); i++) {
				if (v.getChildAt(i).getId() == R.id.live_view_item_frame) {
					liveViewFrame = (ViewGroup) v.getChildAt(i);
					setVisibleByView(liveViewFrame, false);
				}
				if (v.getChildAt(i).getId() == R.id.live_cove_layout) {
					liveCoverView = (ViewGroup) v.getChildAt(i);
				}
			}
			for (i = 0; i < liveCoverView.getChildCount(); i++) {
				liveCoverView.getChildAt(i).setVisibility(View.INVISIBLE);
			}
			liveCoverView.setVisibility(View.INVISIBLE);
			liveViewFrame.setVisibility(View.VISIBLE);
			mProcessbars.get(viewIndex).setVisibility(View.VISIBLE);
			mPlayerViews.get(viewIndex).setVisibility(View.VISIBLE);
			viewCameraNameUpdate(cameraName, viewIndex, "");
			if (isLandscape()) {
				mFullScreenControlBar.setVisibility(View.VISIBLE);
			}
			WindowInfo windowInfo = getWindowInfo(viewIndex);
			if (null != windowInfo) {
				windowInfo.setWindowClose(false);
			}
		}
	}

	/**
	 * Only acts on a window with camera info. Resets PTZ, 3D zoom and dialogs, shows the cover
	 * over a hidden frame and surface with the progress bar visible, and marks the window closed.
	 * With IsFullStop false, as in the error handlers, the refresh button and name stay visible
	 * and the player is marked paused.
	 */
	private void liveStopViewUpdate(int index, boolean IsFullStop) {
		if (getWindowInfo(index).getCameraInfo() != null) {
			mPTZMark = false;
			isStreamSwitchBarDisplay = false;
			mLiveView.setPTZState(false);
			m3DZoom = false;
			fullscreen_swt3DZoom.setButtonOff();
			swt3DZoom.setButtonOff();
			customerViewList.get(mSurfaceIndex).setVisibility(View.GONE);
			mGestureLayList.get(mSurfaceIndex).setVisibility(View.GONE);
			dismissPresetPointPTZDialog();
			dismissPTZDialog();
			mSmallLiveViewParentLayout.setVisibility(View.GONE);
			mPortraitLayout.setVisibility(View.GONE);
			if (isLandscape()) {
				fullscreen_Control_behind.setVisibility(View.GONE);
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				mIsAutoMarkList.put(mSurfaceIndex, false);
				swtAuto.setButtonOff();
				fullscreen_swtAuto.setButtonOff();
				mAutoMarks = false;
			}
			mPTZBtn.setButtonOff();
			mFullScreenPTZBtn.setButtonOff();
			RelativeLayout v = (RelativeLayout) mLiveView.getChildAt(index);
			ViewGroup liveViewFrame = null;
			ViewGroup liveCoverView = null;
			for (int i = 0; i < v.getChildCount(); i++) {
				if (v.getChildAt(i).getId() == R.id.live_view_item_frame) {
					liveViewFrame = (ViewGroup) v.getChildAt(i);
				}
				if (v.getChildAt(i).getId() == R.id.live_cove_layout) {
					liveCoverView = (ViewGroup) v.getChildAt(i);
					for (int j = 0; j < liveCoverView.getChildCount(); j++) {
						liveCoverView.getChildAt(j).setVisibility(View.VISIBLE);
					}
					View btAddView = liveCoverView.findViewById(R.id.live_cover_add_btn);
					View btRefresh = liveCoverView.findViewById(R.id.liveview_refresh_imageview);
					View CameraLay = liveCoverView.findViewById(R.id.cameraNameLayout);
					if (IsFullStop) {
						CLog.d("SingleLiveActivity", "liveview livestop true");
						btRefresh.setVisibility(View.INVISIBLE);
						CameraLay.setVisibility(View.INVISIBLE);
						liveCoverView.invalidate();
						btAddView.setVisibility(View.INVISIBLE);
					} else {
						CLog.d("SingleLiveActivity", "liveview livestop false");
						btRefresh.setVisibility(View.VISIBLE);
						CameraLay.setVisibility(View.VISIBLE);
						btAddView.setVisibility(View.INVISIBLE);
					}
				}
			}
			liveCoverView.setVisibility(View.VISIBLE);
			liveCoverView.invalidate();
			liveViewFrame.setVisibility(View.INVISIBLE);
			mPlayerViews.get(index).setVisibility(View.INVISIBLE);
			Log.e("failed", "index:" + index);
			// The fade animation is built once and cleared by its own end listener, so a later
			// full stop builds a new one.
			if (null == mAlphaInAnimation) {
				mAlphaInAnimation = getLiveViewCoverInAnimation(liveCoverView, liveViewFrame);
			}
			if (IsFullStop) {
				liveCoverView.startAnimation(mAlphaInAnimation);
			}
			liveCoverView.invalidate();
			if (null != mProcessbars && index >= 0 && index < 4) {
				mProcessbars.get(index).setVisibility(View.VISIBLE);
			}
			WindowInfo windowInfo = getWindowInfo(index);
			if (null != windowInfo) {
				windowInfo.setWindowClose(true);
			}
			mPTZBtn.setEnabled(true);
			mFullScreenPTZBtn.setEnabled(true);
			// a full stop ends the window, otherwise the window is only paused
			if (IsFullStop) {
				mRealPlayList.get(index).isPause = false;
				return;
			}
			mRealPlayList.get(index).isPause = true;
		}
	}

	/**
	 * Dialog 0 is the init progress and 1 the quit progress. Both spin indefinitely and cannot be
	 * cancelled; other ids give null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		case 0: {
			dialog = new ProgressDialog(this);
			dialog.setTitle(getString(R.string.live_init_preview));
			dialog.setMessage(getString(R.string.live_progress_dialog_title));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			break;
		}
		case 1: {
			dialog = new ProgressDialog(this);
			dialog.setTitle(getString(R.string.live_quit_preview));
			dialog.setMessage(getString(R.string.live_progress_dialog_title));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			break;
		}
		}
		return dialog;
	}

	/**
	 * Back clears every window's camera and finishes the screen. false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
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
	 * quit live activity exit live preview
	 * **/
	private void quitLive() {
		// mIsQuitLive stops a second call from starting another release pass while one is still
		// running.
		new Thread(null, new Runnable() {
			@Override
			public void run() {
                if (!mIsQuitLive) {
                    mIsQuitLive = true;
                        for (SingleLiveControl player : mRealPlayList) {
                            player.release();
                        }
                        // Message LIVE_QUIT is posted only after every player has been released, so the
                        // handler can finish without racing native teardown.
                        sendMessage(Constant.LIVE_QUIT);
                        mIsQuitLive = false;

                }
			}
		}, "").start();
		
	}

	/**
	 * Player callback: data is the window index, forwarded so that handleMessage can read it as
	 * "PlayerIndex".
	 */
	@Override
	public void onReceiveMessage(int message, int userId, int data) {
		sendMessage(message, data);
	}

	/**
	 * No bundle is set, so handleMessage reads PlayerIndex as 0 for these messages.
	 */
	private void sendMessage(int message) {
		Message msg = new Message();
		msg.what = message;
		if (null != mMessageHandler) {
			mMessageHandler.sendMessage(msg);
		}

	}

	/**
	 * The bundle holds only "filePath", so PlayerIndex reads 0; the thumbnail handlers take the
	 * index from obj instead.
	 */
	private void sendMessage(int message, int data, String msgContent) {
		Message msg = new Message();
		msg.what = message;
		msg.obj = data;
		Bundle bd = new Bundle();
		bd.putString("filePath", msgContent);
		msg.setData(bd);
		if (null != mMessageHandler) {
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * The index goes both into obj and into the "PlayerIndex" bundle entry that handleMessage
	 * reads.
	 */
	private void sendMessage(int message, int data) {
		Message msg = new Message();
		msg.what = message;
		msg.obj = data;
		Bundle db = new Bundle();
		db.putInt("PlayerIndex", data);
		msg.setData(db);
		if (null != mMessageHandler) {
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Handler matches obj by reference. Integer.valueOf returns the same cached object for small
	 * values, so the boxed index matches the one sendMessage stored.
	 */
	private void removeMessage(int message, int data) {
		if (null != mMessageHandler) {
			mMessageHandler.removeMessages(message, Integer.valueOf(data));
		}
	}
	
	/**
	 * 预览中断后重新开启
	 * 
	 * @param index
	 */
	public void reStart(int index) {
		// Closes the window the way the error handlers do, marks the live view for refresh, then
		// returns the window to its playing look with onViewChange. The stop message is queued, so
		// liveStop runs only after this method returns.
		CLog.d("SingleLiveActivity", "reStart() index:" + index);
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (index < 0 || index >= windowInfos.size()) {
			CLog.e("SingleLiveActivity", "reStart() index < 0 || index >= windowInfos.size()");
			return;
		}
		WindowInfo windowInfo = windowInfos.get(index);
		if (null == windowInfo) {
			CLog.e("SingleLiveActivity", "reStart() null == windowInfo");
			return;
		}
		windowInfo.setVideoOnBeforeStreamChanged(false);
		CameraListItemData cameraInfo = windowInfo.getCameraInfo();
		if (null == cameraInfo) {
			CLog.e("SingleLiveActivity", "reStart() null == cameraInfo");
			return;
		}
		SingleLiveControl tempRealPlay = mRealPlayList.get(index);
		if (null == tempRealPlay) {
			CLog.e("SingleLiveActivity", "reStart() null == tempRealPlay");
			return;
		}
		// 直接移除播放
		sendMessage(Constant.PLAYER_STOP_TASK, index);
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		// Same stop sequence as the error handlers: view update, stop message PLAYER_STOP_TASK, remove mark
		// false, then audio flag cleared.
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
		// 刷新预览
		mLiveView.setIsRefresh(true);
		// 获取cameraId
		String cameraId = cameraInfo.id;
		if (null == cameraId || cameraId.trim().equalsIgnoreCase("")) {
			CLog.e("SingleLiveActivity", "reStart() cameraInfo.id == null");
			return;
		}
		// 获取cameraName
		String cameraName = cameraInfo.name;
		if (null == cameraName || cameraName.trim().equals("")) {
			CLog.e("SingleLiveActivity", "reStart() cameraInfo.name == null");
			return;
		}

		
			// 更新预览控件名字
			livePlayViewUpdate(cameraName, index);
			onViewChange(index);

		CLog.d("SingleLiveActivity", "reStart() complete index:" + index);
	
	}

	/**
	 * Runs on mMessageHandler's looper. The window index comes from the bundle, except for talk
	 * results, which use arg1, and thumbnails, which use obj. Returning false lets the Handler's
	 * own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		int index = msg.getData().getInt("PlayerIndex");
		switch (msg.what) {
		case Constant.GET_CAMERAINFO_FAILED:
			handleGetCameraInfoFailed(index);
			break;
		case Constant.PLAYER_START_FINISH:
			handlePlayerStartFinish(index);
			break;
		case Constant.PLAYER_START_FAILED:
			handlePlayerSatrtFailed(index);
			break;
		case Constant.PLAYER_CAPTURE_ERROR:
			handlePlayerCaptureError(index);
			break;
		case Constant.PLAYER_SDCARD_UNUSABLE:
			handleSDCardUnusable();
			break;
		case Constant.PLAYER_SDCARD_NO_ENOUGH_CAPACITY:
			handleSDCardNoEnoughCapacity();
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
			handlePlayerNotOnPlay(index);
			break;
		case Constant.PLAYER_NO_STREAM:
			handlePlayerNoStream(index);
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
			// Message PLAYER_START_TASK starts playback; PLAYER_STOP_TASK stops it and is sent by the error handlers.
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
		case Constant.CREATE_CAPTURE_THUMBILPIC_SUCCESS:
			hanldeCreatePicThumbSuccess(msg);
			break;
		case Constant.CREATE_RECORD_THUMBILPIC_SUCCESS:
			hanldeCreateVideoThumbSuccess(msg);
			break;
		case Constant.UPDATE_STREAM_TYPE:
			updateStreamType(index);
			break;
		case Constant.UnAbleStreamDevice:
			handleNotFindVtdu(index);
			break;
		case Constant.PLAYER_CONNECTION_EXCEPTION:
			// 主动重新播放
			Log.e("handleMessage", "reconnnection index:" + index);
			// Restarts the selected window rather than the reported index.
			reStart(mSurfaceIndex);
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
			handleNoNetWork();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 流畅度更新 刷新窗口名称
	 * 
	 * @param index
	 */
	private void updateStreamType(int index) {
		// 获取该窗口所有信息
		WindowInfo windowInfo = getWindowInfo(index);
		if (null == windowInfo) {
			CLog.e("SingleLiveActivity", "updateStreamType(), windowInfo == null");
			return;
		}
		// A stored type 1 (normal) on a player without MAG support becomes 2. The label then
		// becomes the camera name followed by the bracketed type name.
		boolean isSupportFlunt = false;
		SingleLiveControl tempRealPlay = mRealPlayList.get(index);
		if (null != tempRealPlay) {
			isSupportFlunt = tempRealPlay.isSurrportMAG();
		}
		if (windowInfo.getStreamType() == 1
				&& !isSupportFlunt) { // 设备不支持流畅
			windowInfo.setStreamType(2);
		}
		CameraListItemData cameraInfo = windowInfo.getCameraInfo();
		if (null != cameraInfo) {
			String sType = "("
					+ getCurrentStreamTypeName(index)
					+ ")";
			viewCameraNameUpdate(cameraInfo.name, index, sType);
		}
	}

	/**
	 * 处理无网络情况更新操作
	 */
	private void handleNoNetWork() {
		// This prompt shows even when isShowToast is false, and audio on the selected window is
		// turned off.
		if (null != mMessagePrompt) {
			mMessagePrompt.setText(getString(R.string.network_is_unavailable));
			mMessagePrompt.show();
		}
		//也将当前界面的音频关掉
		if (isWindowAudioOn(mSurfaceIndex)) {
			stopAudio(mSurfaceIndex);
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
		}
	}

	/**
	 * 预览界面获取录像截图成功处理
	 * 
	 * @param msg
	 */
	private void hanldeCreateVideoThumbSuccess(Message msg) {
		// obj holds the window index and the bundle holds the image path.
		Bundle bd1 = msg.getData();
		if (null != msg.obj) {
			int index = Integer.parseInt(msg.obj.toString());
			handleDisplayVideoImage(index,
					bd1.get("filePath").toString());
		}
	}

	/**
	 * 预览界面获取抓拍截图成功处理
	 * 
	 * @param msg
	 */
	private void hanldeCreatePicThumbSuccess(Message msg) {
		Bundle bd = msg.getData();
		if (null != msg.obj) {
			int index = Integer.parseInt(msg.obj.toString());
			handleDisplayPictureImage(index,
					bd.get("filePath").toString());
		}
	}

	/**
	 * session过期处理
	 * 
	 * @param index
	 */
	private void handleSessionIdError(int index) {
		

		// Closes the PTZ and stream panels, prompts with the error code, and stops the window: the
		// cover shows at once, liveStop runs from the queued PLAYER_STOP_TASK, and the window's
		// audio flag is cleared.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.camera_list_session_id_error),
				index);
		// 停止播放
		liveStopViewUpdate(index, false);
		// Stop message PLAYER_STOP_TASK is handled by liveStop for this index.
		sendMessage(Constant.PLAYER_STOP_TASK, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * 内存不足处理
	 * @param tempIndex
	 */
	private void handleNoEnoughMemory(int tempIndex) {
		// Same stop sequence as a session error, but without closing the stream panels.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		CLog.d("SingleLiveActivity", "handleNoEnoughMemory tempIndex:" + tempIndex);
		showMessagePrompt(getString(R.string.out_of_merrory), tempIndex);
		// 停止播放
		liveStopViewUpdate(tempIndex, false);
		sendMessage(Constant.PLAYER_STOP_TASK, tempIndex);
		mIsRemoveViewMark.put(tempIndex, false);
		removeCameraInfo2(tempIndex);
		CLog.d("SingleLiveActivity", "handleNoEnoughMemory complete tempIndex:" + tempIndex);
	}

	/**
	 * 录像返回手机内存不足处理
	 * 
	 * @param index
	 */
	private void handlePhoneNoEnoughMemory(int index) {
		// Stops only a window whose getWindowState() is false. That case also resets the record,
		// audio and PTZ buttons through liveStopUI.
		mPTZMark = false;
		mLiveView.setPTZState(false);
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		CLog.e("SingleLiveActivity", "handlePhoneNoEnoughMemory() index:" + index);
		WindowInfo windowInfo = getWindowInfo(index);
		if (null != windowInfo && !windowInfo.getWindowState()) {
			// 停止播放
			liveStopViewUpdate(index, false);
			// 停止播放
			liveStopUI(index);
			sendMessage(Constant.PLAYER_STOP_TASK, index);
			mIsRemoveViewMark.put(index, false);
			removeCameraInfo2(index);
			if (null != mMessagePrompt) {
				mMessagePrompt.setText(getString(R.string.out_of_merrory));
				mMessagePrompt.show();
			}
			CLog.d("SingleLiveActivity", "handlePhoneNoEnoughMemory complete  index:" + index);
		} else {
			CLog.e("SingleLiveActivity", "handlePhoneNoEnoughMemory null == windowInfo");
		}
	}

	/**
	 * 播放失败
	 */
	private void handlePlayerSatrtFailed(int index) {
		
		// Start failure: audio is stopped and switched off, and the flag that reopens audio after
		// a stream change is dropped, so a restart does not bring audio back.
		mPTZMark = false;
		if (null != mLiveView) {
			mLiveView.setPTZState(false);
		}
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_start_failed), index);
		// 关闭音频
		stopAudio(index);
		if (null != mAudioBtn) {
			mAudioBtn.setButtonOff();
		}
		if (null != mFullScreenAudioBtn) {
			mFullScreenAudioBtn.setButtonOff();
		}
		// index must name an existing window, because getWindowInfo's result is used without a
		// null check.
		getWindowInfo(index).setAudioState(false);

		getWindowInfo(index).setVideoOnBeforeStreamChanged(false);
		// 停止播放
		liveStopViewUpdate(index, false);
		sendMessage(Constant.PLAYER_STOP_TASK, index);
		if (null != mIsRemoveViewMark)
			mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * 获取设备出错处理
	 */
	private void handleGetCameraInfoFailed(int index) {
		// The prompt carries VMSNetSDK's error code. Audio is cut on the selected window, which
		// may differ from index.
		CLog.d("SingleLiveActivity", "handleGetCameraInfoFailed index:" + index);
		showMessagePromptByNetWork(
				getString(R.string.live_start_failed_errorcode));
		// 停止播放
		liveStopViewUpdate(index, false);
		if (isWindowAudioOn(mSurfaceIndex)) {
			stopAudio(mSurfaceIndex);
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
		}
		sendMessage(Constant.PLAYER_STOP_TASK, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
		CLog.d("SingleLiveActivity", "handleGetCameraInfoFailed complete index:" + index);
	}

	/**
	 * 清除窗口音频状态
	 * 
	 * @param index
	 */
	private void removeCameraInfo2(int index) {
		// Only the window's audio flag is cleared; the camera info stays, so the refresh button
		// can restart the window.
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (null == windowInfos || index < 0 || index >= windowInfos.size()) {
			return;
		}
		WindowInfo windowInfo = windowInfos.get(index);
		if (null != windowInfo) {
			windowInfo.setAudioState(false);
		}

	}

	/**
	 * 该设备还没有在播放
	 * 
	 * @param index
	 */
	private void handlePlayerNotOnPlay(int index) {
		
		// Prompt only; the window keeps its state and is not stopped.
		mPTZMark = false;
		if (null != mLiveView) {
			mLiveView.setPTZState(false);
		}
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_not_on_play));
	}

	/**
	 * 无法找到转发vtdu
	 * 
	 * @param index
	 */
	private void handleNotFindVtdu(int index) {
		
		// Stream device offline: the full stop sequence runs, including liveStopUI.
		mPTZMark = false;
		if (null != mLiveView) {
			mLiveView.setPTZState(false);
		}
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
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

	/**
	 * 预览无视频流
	 * 
	 * @param index
	 */
	private void handlePlayerNoStream(int index) {
		
		// CheckStreamState sends this when a playing window has delivered no stream blocks. The
		// window is stopped and can be refreshed from its cover.
		mPTZMark = false;
		if (null != mLiveView) {
			mLiveView.setPTZState(false);
		}
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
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

	/**
	 * SDCard不可用
	 */
	private void handleSDCardUnusable() {
		
		// Storage problems only close the panels and show a prompt; the recording marks are not
		// changed here.
		mPTZMark = false;
		if (null != mLiveView) {
			mLiveView.setPTZState(false);
		}
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_SDCard_unusable));
	}

	/**
	 * SDCard无可用空间
	 */
	private void handleSDCardNoEnoughCapacity() {
		mPTZMark = false;
		if (null != mLiveView) {
			mLiveView.setPTZState(false);
		}
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_SDCard_no_enough_capacity));
	}

	/**
	 * 窗口抓拍失败处理
	 */
	private void handlePlayerCaptureError(int index) {
		// The capture-failure prompt includes the player's error code.
		mPTZMark = false;
		if (null != mLiveView) {
			mLiveView.setPTZState(false);
		}
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_capture_failed), index);
	}

	/**
	 * 预览录像失败处理
	 */
	private void handlePlayerRecordError(int index) {
		// The record-failure prompt has no error code, and mRecordMarks stays unchanged.
		mPTZMark = false;
		if (null != mLiveView) {
			mLiveView.setPTZState(false);
		}
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_record_failed));
	}

	/**
	 * 预览云台控制失败处理
	 */
	private void handlePlayerPTZControlError(int index) {
		// Unlike the other handlers, this leaves mPTZMark set; in landscape the bar is shown
		// again.
		mLiveView.setPTZState(false);
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();

		if (isLandscape()) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 预览音频失败处理
	 */
	private void handlePlayerAudioOpenError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_audio_open_failed));
	}

	/**
	 * 每一路播放完成后处理操作
	 * 
	 * @param index
	 */
	private void handlePlayerStartFinish(int index) {
		// Fills in a default stream type, resets the window's stream counter, and reopens audio
		// when this window is the application's audioIndex or had audio before a stream change.
		// audioIndex is set to -1 so it applies only once.
		CLog.d("SingleLiveActivity", "handlePlayerStartFinish");

		WindowInfo windowInfo = getWindowInfo(index);
		if (null != windowInfo) {
			setStreamType(windowInfo);
		}

		if (null != mLiveViewTimes && mLiveViewTimes.size() > 0) {
			// 重置该窗口计时
			if (index >= 0 && index < mLiveViewTimes.size()) {
				mLiveViewTimes.set(index, 0);
				CLog.d("SingleLiveActivity", "handlePlayerStartFinish:" + isWindowAudioOn(index));
				/*
				 * 以下情况重新开启该窗口音频：
				 * 1.该窗口为记录的音频窗口(audioIndex)
				 * 2.码流切换前该窗口音频已开启
				 */
				if (index == mApplicationData.audioIndex
						|| (getWindowInfo(index) != null && getWindowInfo(index)
								.isVideoOnBeforeStreamChanged())) {// 开启窗口音频
					mApplicationData.audioIndex = -1;
					// 先关闭再重新开启窗口音频
					stopAudio(index);
					boolean OpenResult = startAudio(index);
					setWindowAudioState(index, OpenResult);
					// 音频切换
					CLog.d("SingleLiveActivity", "handlePlayerDrawFirstFrame:" + OpenResult);
					audioOnViewChange(mSurfaceIndex);
					if (getWindowInfo(index) != null) {
						getWindowInfo(index).setVideoOnBeforeStreamChanged(
								false);
					}

				}
			} else {
				CLog.e("SingleLiveActivity",
						"handlePlayerStartFinish index < 0 || index >= mLiveViewTimes.size()");
			}

		} else {
			CLog.e("SingleLiveActivity",
					"handlePlayerStartFinish null == mLiveViewTimes || mLiveViewTimes.size() <= 0");
		}
	}

	/**
	 * 设置指定窗口流类型
	 * 
	 * @param windowInfo
	 */
	private void setStreamType(WindowInfo windowInfo) {
		// Only a window still at -1 gets a type. The user's preference is used, except that type 1
		// falls back to 2 on a new platform outside the internet, or on an old platform whose
		// selected player lacks MAG.
		CLog.d("SingleLiveActivity", "setStreamType");
		if (null == windowInfo) {
			CLog.e("SingleLiveActivity", "setStreamType windowInfo == null");
			return;
		}
		if (null == mUserInformation) {
			CLog.e("SingleLiveActivity", "setStreamType mUserInformation == null");
			return;
		}
		if (windowInfo.getStreamType() != -1) {
			return;
		}
		int streamType = mUserInformation.getStreamType();
		if (streamType == 1) { // 流畅

			if (mUserInformation.isNewPlatform()) { // 新版本平台
				if (!isInternet()) { // 如果是非外网
					streamType = 2;
				}
			} else {
				SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
				if (null != tempRealPlay && !tempRealPlay.isSurrportMAG()) { // 设备不支持MAG 使用高清流
					streamType = 2;
				}
			}
		}
		windowInfo.setStreamType(streamType);
	}

	/**
	 * False when the service info or its ServInfo is missing.
	 */
	private boolean isInternet() {
		boolean isInternet = false;
		if (null != mServiceInfo) {
			ServInfo serviceInfo = mServiceInfo.getServiceInfo();
			if (null != serviceInfo) {
				isInternet = serviceInfo.isInternet();
			}
		}
		return isInternet;
	}

	/**
	 * 退出预览界面
	 */
	private void handleLiveQuit() {
		// 关闭云台对话框
		dismissPTZDialog();

		// Closes the dialogs and stream panels, dismisses the quit progress if it was shown, then
		// finishes.
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPresetPointPTZDialog();
		// 关闭退出预览提示框
		if (!isFinishing() && mIsShowQuitLiveDialog) {
			dismissDialog(1);
			mIsShowQuitLiveDialog = false;
		}
		finishActivity();
	

	}

    /**
     * Resets the current window to 0 and, for every window, drops the camera and audio and sets
     * stream type 2.
     */
    private void cleanCameraInfos() {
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

    /**
     * First frame: the window is marked played and not starting, the spinner hides, and audio
     * reopens if it was on before a stream change. That flag clears only when reopening succeeds.
     */
    private void handlePlayerDrawFirstFrame(int index) {
        if (mProcessbars != null && index >= 0 && index < mProcessbars.size()) {
            WindowInfo windowInfo = getWindowInfo(index);
            if (windowInfo != null) {
                windowInfo.setPlayed(true);
                windowInfo.setStarting(false);
            }
            mProcessbars.get(index).setVisibility(View.INVISIBLE);
            //码流切换后，如果之前有音频，则重新打开音频
            if (windowInfo != null) {
                if (windowInfo.isVideoOnBeforeStreamChanged() == true) {
                    boolean ret = startAudio(index);
                    if (ret == true) {
                        windowInfo.setAudioState(true);
                        mAudioBtn.setButtonOn();
                        mFullScreenAudioBtn.setButtonOn();
                        windowInfo.setVideoOnBeforeStreamChanged(false);
                    }
                }

                Log.e("RtspEngine", "handlePlayerDrawFirstFrame" +
                        " index：" + index);
            }
        }
    }


    private void handlePlayerNotSupportPTZ(int index) {
        mPTZMark = false;
        if (mLiveView != null) {
            mLiveView.setPTZState(false);
        }
        isStreamSwitchBarDisplay = false;
        mSwitchFrameBtn.setButtonOff();
        mStramSwitchControlBar.setVisibility(View.GONE);
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        dismissPTZDialog();
        dismissPresetPointPTZDialog();
        if (mMessagePrompt != null) {
            mMessagePrompt.setText(getString(R.string.live_not_support_ptz));
            mMessagePrompt.show();
        }
    }


    /**
     * Trace for window 0 switching to type 3 with audio on. The audio state is saved in
     * videoOnBeforeStreamChanged, liveStop stops the window at once, its audio flag clears, type 3
     * is set on both player and window, and the window is redrawn for playback. When its first
     * frame arrives, handlePlayerDrawFirstFrame reopens audio.
     */
    public void setCurrentIndexOfStreamType(int type) {
        CLog.d("SingleLiveActivity", "setCurrentIndexOfStreamType() type:" + type);

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (mSurfaceIndex < 0 || mSurfaceIndex >= windowInfos.size()) {
            CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType() mSurfaceIndex < 0 ");
            return;
        }

        WindowInfo windowInfo = windowInfos.get(mSurfaceIndex);
        if (windowInfo == null) {
            CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType() null == windowInfo");
            return;
        }

        CameraListItemData cameraInfo = windowInfo.getCameraInfo();
        if (cameraInfo == null) {
            CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType() null == cameraInfo");
            return;
        }

        //记录切换码流前的音频状态
        boolean IsOpenAudio = windowInfo.getAudioState();
        windowInfo.setVideoOnBeforeStreamChanged(IsOpenAudio);

        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay == null) {
            CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType() null == tempRealPlay");
            return;
        }

        mPTZMark = false;
        mLiveView.setPTZState(false);
        dismissPTZDialog();
        dismissPresetPointPTZDialog();

        liveStopViewUpdate(mSurfaceIndex, false);
        liveStopUI(mSurfaceIndex);
        // liveStop is called directly rather than through PLAYER_STOP_TASK, so the player is
        // already stopped before the new type is set.
        liveStop(mSurfaceIndex);
        mIsRemoveViewMark.put(mSurfaceIndex, false);
        removeCameraInfo2(mSurfaceIndex);

        String cameraId = cameraInfo.id;
        //相机名称为空时需要重新查询一次相机信息
        if (cameraId == null || cameraId.trim().equalsIgnoreCase("")) {
            CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType() cameraInfo.id == null");
            return;
        }
        String cameraName = cameraInfo.name;
        // A blank name triggers a fresh detail lookup. A failed lookup, or one that gives an id
        // but a null name, sends message GET_CAMERAINFO_FAILED for this window and stops.
        if (cameraName == null || cameraName.trim().equals("")) {
            cameraInfo = getCameraDetailInfo(cameraId);
            if (cameraInfo == null) {
                CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType,getCameraDetailInfo failed ,cameraInfo == null");
                sendMessage(Constant.GET_CAMERAINFO_FAILED, mSurfaceIndex);
                return;
            }

            if (cameraInfo.id != null && !cameraInfo.id.equals("") && cameraInfo.name == null) {
                CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType,getCameraDetailInfo failed ,cameraInfo.id");
                sendMessage(Constant.GET_CAMERAINFO_FAILED, mSurfaceIndex);
                return;
            }
        }

        tempRealPlay.setStreamType(type);
        windowInfo.setStreamType(type);

        mLiveView.setIsRefresh(true);
        livePlayViewUpdate(cameraInfo.name, mSurfaceIndex);
        onViewChange(mSurfaceIndex);
        CLog.d("SingleLiveActivity", "setCurrentIndexOfStreamType complete");
    }


    /**
     * Handles PLAYER_START_TASK. It marks the window starting, passes the stored stream type to
     * the player, and starts live play with the camera's ACS address and port as the PTZ server. A
     * blank id is only logged.
     */
    private void playCamera(int viewIndex) {
        CLog.d("SingleLiveActivity", "playCamera");

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (viewIndex < 0 || viewIndex >= windowInfos.size()) {
            CLog.e("SingleLiveActivity", "playCamera viewIndex < 0");
            return;
        }

        WindowInfo windowInfo = windowInfos.get(viewIndex);
        if (windowInfo == null) {
            CLog.e("SingleLiveActivity", "playCamera null == windowInfo");
            return;
        }

        windowInfo.setStarting(true);

        CameraListItemData cameraInfo = windowInfo.getCameraInfo();
        if (cameraInfo == null) {
            CLog.e("SingleLiveActivity", "playCamera null == cameraInfo");
            return;
        }

        SingleLiveControl tempRealPlay = mRealPlayList.get(viewIndex);
        if (tempRealPlay == null) {
            CLog.e("SingleLiveActivity", "playCamera null == tempRealPlay");
            return;
        }
        tempRealPlay.setStreamType(windowInfo.getStreamType());
        String cameraId = cameraInfo.id;
        String cameraName = cameraInfo.name;
        String cameraDeviceId = cameraInfo.deviceID;
        int cameraPTZPort = cameraInfo.acsPort;
        String cameraPTZServer = cameraInfo.acsIP;

        if (cameraId != null && !cameraId.equals("")) {
            livePlay(viewIndex, cameraId, cameraName, cameraDeviceId, cameraPTZServer, cameraPTZPort, cameraInfo.cascadeFlag, cameraInfo.deviceNetId);
            CLog.d("SingleLiveActivity", "playCamera success");
        } else {
            CLog.e("SingleLiveActivity", "playCamera null == cameraId");
        }
    }


    /**
     * @return the window infos
     */
    private ArrayList<WindowInfo> getWindowInfos() {
        // Falls back to four new WindowInfo objects when the application has none or fewer than
        // four, storing them back so later calls share them. Without application data, each call
        // returns a new list that nothing else shares.
        ArrayList<WindowInfo> windowInfos;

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
        ArrayList<WindowInfo> windowInfos = new ArrayList<WindowInfo>();
        windowInfos.add(0, new WindowInfo());
        windowInfos.add(1, new WindowInfo());
        windowInfos.add(2, new WindowInfo());
        windowInfos.add(3, new WindowInfo());
        return windowInfos;
    }


    /**
     * RecordTime runs from a Timer; this moves its text updates onto the UI thread.
     */
    private void updateRecordTimeShow(final int second, final int minute, final int hour, final int index) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updatePortraitRecordTime2(second, minute, hour, index);
                updateLandscapeRecordTime2(second, minute, hour, index);
            }
        });
    }


    /**
     * Binds the new holder to the player at index modulo 4 and queues PLAYER_START_TASK with the
     * raw index. Without a network only NO_NETWORK is sent.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder, int index) {
        CLog.d("SingleLiveActivity", "surfaceCreated");
        // With no network, message NO_NETWORK is sent and no player is bound to the holder.
        if (!SystemUtils.isNetworkAvailable(this)) {
            sendMessage(Constant.NO_NETWORK);
        } else {
            mRealPlayList.get(index % 4).reSetPlayerView(holder, 0);
            sendMessage(Constant.PLAYER_START_TASK, index);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height, int index) {
        CLog.d("SingleLiveActivity", "surfaceChanged");
    }

    /**
     * Unbinds the player from the surface that is being destroyed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder, int index) {
        CLog.d("SingleLiveActivity", "surfaceDestroyed");
        mRealPlayList.get(index).reSetPlayerView(null, 0);
    }

    /**
     * Sends direction or stop commands to the selected window while PTZ is on. A successful
     * command cancels auto scan and animates the matching arrow. GESTURE_STOP from quitPTZControl
     * has no arrow in the maps, so it animates nothing.
     */
    @Override
    public void onGesture(Gesture action, int speed) {

        if (mPTZMark && mSurfaceIndex < mRealPlayList.size() && mSurfaceIndex >= 0) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay == null) {
                return;
            }

            boolean ret = tempRealPlay.ptzControl(action, speed);
            if (!ret) {
                // A rejected PTZ command sends message PLAYER_PTZ_CONTROL_ERROR for the current window.
                sendMessage(Constant.PLAYER_PTZ_CONTROL_ERROR, mSurfaceIndex);
            } else {
                Log.e("LiveActivity", "can ptz");

                if (mIsAutoMarkList.get(mSurfaceIndex) == true) {
                    swtAuto.setButtonOff();
                    fullscreen_swtAuto.setButtonOff();
                    mAutoMarks = false;
                    mIsAutoMarkList.put(mSurfaceIndex, false);
                }

                processPTZAnimation(action);
            }
        }
    }

    /**
     * Only one arrow animates at a time: the previous animation stops and its image hides before
     * the new direction's image shows and starts.
     */
    private void processPTZAnimation(Gesture ptzCommand) {
        Log.e("onMessure", "gesturelay width:" + mGestureLayList.get(mSurfaceIndex).getWidth());

        if (mPTZAnimationsList == null || mPTZViewsList == null) {
            return;
        }
        int targetIndex = mSurfaceIndex;

        Map<Gesture, AnimationDrawable> mPTZAnimations = mPTZAnimationsList.get(targetIndex);
        Map<Gesture, ImageView> mPTZViews = mPTZViewsList.get(targetIndex);
        if (mPTZAnimations != null && mPTZViews != null && mPTZViews.containsKey(ptzCommand)) {
            if (mCurrentAnimationDrawable != null && mCurrentAnimationDrawable.isRunning()) {
                mCurrentAnimationDrawable.stop();
            }

            if (mCurrentImageView != null) {
                mCurrentImageView.setVisibility(View.INVISIBLE);
            }

            mCurrentImageView = mPTZViews.get(ptzCommand);
            if (mCurrentImageView != null) {
                mCurrentImageView.setVisibility(View.VISIBLE);
                Log.e("SingleLiveActivity", "drawable visible:" + targetIndex + "cmd:" + ptzCommand.toString());
            }

            mCurrentAnimationDrawable = mPTZAnimations.get(ptzCommand);

            if (mCurrentAnimationDrawable != null && !mCurrentAnimationDrawable.isRunning()) {
                mCurrentAnimationDrawable.start();
                Log.e("SingleLiveActivity", "drawable start");
            }
        }
    }

    /**
     * Pinch zoom: the zoom factor is cast to int and used as the speed argument, so 2.7 becomes 2.
     * In this class the pinch path starts at the gesture layer listener, which checks PTZ mode.
     */
    @Override
    public void onZoom(Gesture scaleAction, float zoom) {
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay == null) {
                return;
            }
            boolean ret = tempRealPlay.ptzControl(scaleAction, (int) zoom);
            if (!ret) {
                sendMessage(Constant.PLAYER_PTZ_CONTROL_ERROR, mSurfaceIndex);
            }
        }
    }

    //退出此次PTZ会话
    private void quitPTZControl() {
        // Used at the end of each PTZ touch and in onPause. It stops the arrow, sends GESTURE_STOP
        // (which onGesture ignores outside PTZ mode), and shows the full-screen bar in landscape.
        if (mCurrentAnimationDrawable != null && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }

        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        onGesture(Gesture.GESTURE_STOP, 0);
        if (this.isLandscape()) {
            mFullScreenControlBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A single tap runs the same toggle as a window change, so in landscape it shows or hides the
     * full-screen bar.
     */
    @Override
    public void onSingleTap() {
        //在播放器上单击一次，切换播放器的视频相关操作菜单
        controlBarOnViewChange(mSurfaceIndex);
    }

    @Override
    public void onDoubleTap() {
    }


    /**
     * 渐变进入动画，实现一个透明度的渐变
     *
     * @param view 渐变显示的控件
     */
    private Animation getLiveViewCoverInAnimation(final View view, final View liveViewFrame) {
        // One-second fade that keeps its final state. The end listener clears mAlphaInAnimation,
        // so the next full stop builds a new instance.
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
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                mAlphaInAnimation = null;
                view.invalidate();
                Log.e("getLiveViewCoverInAnimation", "getLiveViewCoverInAnimation");
            }
        });
        return animAlphain;
    }


    /**
     * Dismisses the popup and moves the in-layout remove bar above the view with a negative top
     * margin equal to its height; a 120 px bar gets margin -120. The title bar shows again only in
     * portrait.
     */
    private void disappearRemoveBar() {
        if (popRemove != null && popRemove.isShowing() == true) {
            popRemove.dismiss();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLiveRemoveBar.getWidth(), mLiveRemoveBar.getHeight());
        params.setMargins(0, mLiveRemoveBar.getHeight() * -1, 0, 0);
        mLiveRemoveBar.setLayoutParams(params);

        if (isLandscape() == true) {
            mLiveTileBar.setVisibility(View.GONE);
        } else {
            mLiveTileBar.setVisibility(View.VISIBLE);
        }
        totalView.invalidate();
        mLiveTitleTxt.setVisibility(View.VISIBLE);
        mExitBtnButton.setVisibility(View.VISIBLE);

    }


    /**
     * 底部播放菜单从底部飞出
     */
    private Animation getFadeInAnimation(final View view, final int height) {

        // Slides the view up from its own height to its place over 300 ms. The end listener marks
        // the menu off when the view is the control bar and clears mIsAnimationEnd, so
        // menuBtnClick can run again.
        TranslateAnimation tranFadeIn = new TranslateAnimation(0, 0, height, 0);
        tranFadeIn.setDuration(300);
        tranFadeIn.setFillAfter(true);
        tranFadeIn.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        tranFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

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
        });
        return tranFadeIn;


    }

    /**
     * 视图飞到底部，结束后控制栏从底部飞出
     */
    private Animation getFadeOutAnimation(final View view, final int height) {
        // Slides the view down by its height over 300 ms, hides it, then starts the control bar's
        // fade-in, so one menu tap both hides and shows it again.
        TranslateAnimation transFadeOut = new TranslateAnimation(0, 0, 0, height);
        transFadeOut.setDuration(300);
        transFadeOut.setFillAfter(true);
        transFadeOut.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));

        transFadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE);

                mFadeInAnimation = getFadeInAnimation(mControlBar, mControlBar.getHeight());
                mControlBar.startAnimation(mFadeInAnimation);

            }
        });
        return transFadeOut;

    }

    @Override
    public void doubleClick() {
        // The double click goes to mLiveHandle as message CHANGE_LIVE_FRAME, so it is handled on the
        // handler's thread.
        new Thread() {//通过消息交给mLiveHandle处理
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = CHANGE_LIVE_FRAME;
                mLiveHandle.sendMessage(msg);
            }
        }.start();
    }

    private void changeLive() {
    }

    /**
     * Loads the capture scaled to the preview size, shows it with the capture watermark, and
     * schedules the hide in 2 seconds. removeCallbacks runs first, so a second capture restarts
     * the 2-second wait.
     */
    private void handleDisplayPictureImage(int index, String filePath) {
        if (isFinishing()) {
            return;
        }

        if (displayThumbnails == null || displayThumbnails.isEmpty()) {
            return;
        }
        int displayWidthSize = this.getResources().getDimensionPixelSize(R.dimen.live_preview_width);
        int displayHeightSize = this.getResources().getDimensionPixelSize(R.dimen.live_preview_height);
        Bitmap bitmap = ImageAPI.getImageByFilePath(filePath, displayWidthSize, displayHeightSize);
        if (bitmap != null) {
            mPreviewImageList.get(index).setImageBitmap(bitmap);
            mPreviewImageList.get(index).setVisibility(View.VISIBLE);
            RelativeLayout previewImageRy = mPreviewImageRytList.get(index);
            ImageView previewImageWater = (ImageView) previewImageRy.findViewById(R.id.view_live_preview_water_img);
            previewImageWater.setImageResource(R.drawable.liveview_capture_bg);
            previewImageRy.setVisibility(View.VISIBLE);
            previewImageWater.setVisibility(View.VISIBLE);
            for (DisplayPreViewImage displayThumbnail : displayThumbnails) {
                if (displayThumbnail.getIndex() == index) {
                    mPreviewImageRytList.get(index).removeCallbacks(displayThumbnail);
                    mPreviewImageRytList.get(index).postDelayed(displayThumbnail, 2000);
                }
            }
        }
    }

    /**
     * Shown only while the selected player plays. If isShowTakePic is false, one thumbnail is
     * skipped and the flag returns to true; hanldeClickFullScreenStreamTypeEvent clears it while
     * recording.
     */
    private void handleDisplayVideoImage(int index, String filePath) {

        if (isFinishing()) {
            return;
        }
        if (displayThumbnails == null || displayThumbnails.isEmpty()) {
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay != null) {
            if (!tempRealPlay.getPlayerState()) {
                return;
            }
        } else {
            return;
        }
        if (!isShowTakePic) {
            CLog.e("SingleLiveActivity", "handleDisplayVideoImage not show take picture");
            isShowTakePic = true;
            return;
        }

        int displayWidthSize = this.getResources().getDimensionPixelSize(R.dimen.live_preview_width);
        int displayHeightSize = this.getResources().getDimensionPixelSize(R.dimen.live_preview_height);

        Bitmap bitmap = ImageAPI.getImageByFilePath(filePath, displayWidthSize, displayHeightSize);
        if (bitmap != null) {

            mPreviewImageList.get(index).setImageBitmap(bitmap);
            RelativeLayout previewImageRy = mPreviewImageRytList.get(index);
            ImageView previewImageWater = (ImageView) previewImageRy.findViewById(R.id.view_live_preview_water_img);
            previewImageWater.setImageResource(R.drawable.liveview_record_bg);
            previewImageRy.setVisibility(View.VISIBLE);
            previewImageWater.setVisibility(View.VISIBLE);

            for (DisplayPreViewImage displayThumbnail : displayThumbnails) {
                if (displayThumbnail.getIndex() == index) {
                    mPreviewImageRytList.get(index).removeCallbacks(displayThumbnail);
                    mPreviewImageRytList.get(index).postDelayed(displayThumbnail, 2000);
                }
            }
        }
    }

    /**
     * Sets the live flag that onStart reads, stops talk, and hides all recorder-state layouts
     * before leaving for the image manager.
     */
    void NativateToImagesManagerActivity() {
        setLiveState(true);
        if (mTalkControl != null) {
            mTalkControl.stopTalk();
        }
        Intent itn = new Intent(this, ImagesManagerActivity.class);
        Bundle bd = new Bundle();
        bd.putBoolean("IsLive", true);
        itn.putExtras(bd);
        startActivity(itn);
        for (int i = 0; i < mRecorderStateLayList.size(); i++) {
            mRecorderStateLayList.get(i).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReceiveMessage(int message, int userId, int data, String filePath) {
        sendMessage(message, data, filePath);
    }

    /**
     * Any direct PTZ command ends auto scan on the window first, so the buttons and marks show
     * auto as off.
     */
    void NewPTZControl_Function(String functionName, boolean IsAdd) {
        if (mIsAutoMarkList.get(mSurfaceIndex)) {
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.ptzControl(functionName, IsAdd);
                if (!ret) {
                    // Message PLAYER_PTZ_CONTROL_ERROR with the window index is sent whenever the control reports
                    // failure.
                    sendMessage(Constant.PLAYER_PTZ_CONTROL_ERROR, mSurfaceIndex);
                }
            }
        }
    }

    /**
     * Sends the auto-scan start (false) or stop (true) command to the selected window.
     */
    void NewPTZControl_Function_Auto(boolean IsStop) {
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.ptzControl_Auto(IsStop);
                if (!ret) {
                    sendMessage(Constant.PLAYER_PTZ_CONTROL_ERROR, mSurfaceIndex);
                }
            }
        }
    }

    /**
     * Calls or sets a preset on the selected window, ending auto scan first.
     */
    void NewPTZControl_Function_PresetPoint(String pointIndex, boolean IsCall) {
        if (mIsAutoMarkList.get(mSurfaceIndex)) {
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null) {
                Log.e("LiveActivity", "presetpoint index:" + pointIndex + "IsCall" + IsCall);
                boolean ret = tempRealPlay.ptzControl_PresetPoint(pointIndex, IsCall);
                if (!ret) {
                    sendMessage(Constant.PLAYER_PTZ_CONTROL_ERROR, mSurfaceIndex);
                }
            }
        }
    }

    /**
     * The dialog is built once with PTZHandler and a background alpha of 5 out of 255, making it
     * almost transparent. It is then shown vertically centred on totalView.
     */
    void AlertPresetPointDialog() {
        int width = this.getResources().getDimensionPixelOffset(
                R.dimen.live_ptzdialog_width);
        int height = this.getResources().getDimensionPixelOffset(
                R.dimen.live_presetdialog_height);
        if (presetDialog == null) {
            presetDialog = new PresetPointDialog(this);
            presetDialog.setHandler(PTZHandler);
            presetDialog.setWidth(width);
            presetDialog.setHeight(height);
            presetDialog.getBackground().setAlpha(5);
        }
        presetDialog.showAtLocation(totalView,
                Gravity.CENTER_VERTICAL, 0, 0);
    }

    void dismissPresetPointPTZDialog() {
        if (presetDialog != null) {
            presetDialog.dismiss();
        }
    }

    void dismissPTZDialog() {
        if (ptzDialog != null) {
            ptzDialog.dismiss();
        }
    }

    /**
     * @Desc: 弹出PTZDialog对话框
     */
    void AlertPTZDialog(PTZFunction frameName, SwitchButton view) {
        // One PTZ dialog serves all three functions; each call sets its target button and function
        // again before showing it.
        int width = this.getResources().getDimensionPixelOffset(
                R.dimen.live_ptzdialog_width);
        int height = this.getResources().getDimensionPixelOffset(
                R.dimen.live_ptzdialog_height);
        if (ptzDialog == null) {
            ptzDialog = new PTZDialog(this, frameName);
            ptzDialog.setHandler(PTZHandler);
            ptzDialog.setWidth(width);
            ptzDialog.setHeight(height);
            ptzDialog.getBackground().setAlpha(5);
        }
        ptzDialog.setTargetView(view);
        ptzDialog.setFrameFunction(frameName);
        ptzDialog.showAtLocation(totalView,
                Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * Callback from the live view: true shows the remove popup, false hides it.
     */
    @Override
    public void showRemoveBar(boolean IsShow) {
        if (IsShow) {
            showRemoveBar();
        } else {
            disappearRemoveBar();
        }
    }

    /**
     * Stops the stream check timer and drops view and list references after onDestroy has stopped
     * the players. Any later callback that touches them would find null.
     */
    void destoryComponment() {
        mCheckStreamTimer.stopTime();
        mCheckStreamTimer = null;
        mLiveView = null;
        mLiveRemoveBar = null;
        mAlphaInAnimation = null;
        mGestureDetector = null;
        mMultiTouch = null;
        mPortraitLayout = null;
        mControlBar = null;
        mLiveTitleTxt = null;
        mRecordBtn = null;
        mAudioBtn = null;
        mPTZBtn = null;
        mExitBtnButton = null;
        mLiveTileBar = null;
        mFullScreenControlBar = null;
        mFullScreenRecordBtn = null;
        mFullScreenPTZBtn = null;
        mFullScreenAudioBtn = null;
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
    }

    /**
     * Each run sets every counter that reached 1, or went negative, back to 0 and adds 1, so every
     * counter reads 1 and every window is checked on each run. A playing, unpaused window with no
     * stream blocks since its last clean gets PLAYER_NO_STREAM; otherwise its count is cleared for
     * the next interval.
     */
    private class CheckStreamState implements Runnable {

        @Override
        public void run() {
            for (int i = 0; i < mLiveViewTimes.size(); i++) {
                int tempTime;
                tempTime = mLiveViewTimes.get(i);
                if (tempTime >= 1 || tempTime < 0) {
                    mLiveViewTimes.set(i, 0);
                    tempTime = 0;
                }
                tempTime++;
                mLiveViewTimes.set(i, tempTime);
                if (tempTime == 1) {
                    if (i < mRealPlayList.size()) {
                        boolean state = mRealPlayList.get(i).getPlayerState();
                        if (state) {
                            if (!mRealPlayList.get(i).isPause) {
                                // No stream blocks since the last run on a playing, unpaused
                                // window raises message PLAYER_NO_STREAM for that window.
                                if (mRealPlayList.get(i).getStreamDataBlockNum() <= 0) {

                                    sendMessage(Constant.PLAYER_NO_STREAM, i);
                                } else {

                                    mRealPlayList.get(i).cleanStreamDataBlockNum();
                                }
                            }
                        }
                    }
                }
            }
            mCheckStreamTimer.updataTime();
        }

    }

    /**
     * Hides player views from startIndex up to but not including endIndex. It changes views, so it
     * must run on the UI thread.
     */
    class displaySurfaceHandler implements Runnable {

        int startIndex;
        int endIndex;
        List<SurfaceView> mPlayerViews;

        public displaySurfaceHandler(int Index1, int Index2, List<SurfaceView> mPlayerViews2) {
            startIndex = Index1;
            endIndex = Index2;
            this.mPlayerViews = mPlayerViews2;
        }

        @Override
        public void run() {
            for (int i = startIndex; i < endIndex; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);

            }
        }

    }

    /**
     * Hides one view; like every view change, it must run on the UI thread.
     */
    class visibleT implements Runnable {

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
     * Returns the session id trimmed, or an empty string when there is none.
     */
    protected String getServerSessionId() {
        if (mUserInformation == null) {
            return "";
        }
        String addr = mUserInformation.getSessionId();
        if (addr == null) {
            addr = "";
        }
        addr = addr.trim();
        return addr;
    }

    /**
     * CustomerView reports a drag rectangle as its down and up points. After ending auto scan and
     * checking the window, the rectangle and the user id go to ptzControl_Zoom3D.
     */
    @Override
    public void onZoom3D(int index, int downX, int downY, int upX, int upY) {
        if (mIsAutoMarkList.get(mSurfaceIndex)) {
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo == null) {
            return;
        }
        if (windowInfo.getWindowState() || index < 0 || index >= mRealPlayList.size()) {
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay == null || mServiceInfo == null) {
            return;
        }
        tempRealPlay.ptzControl_Zoom3D(mServiceInfo.getUserID(), downX, downY, upX, upY);
    }

    /**
     * When free memory drops below 100 * 1024 * 1024 = 104,857,600 bytes, player 0 is told to
     * finish its window. updataTime then reschedules the check.
     */
    class CheckMemory implements Runnable {

        @Override
        public void run() {
            if (getSystemAvaialbeMemorySize() < 100 * 1024 * 1024) {
                Log.e("low memory", "low memory come in");
                mRealPlayList.get(0).finishCurrentWindow();
            }
            mCheckMemoryTimer.updataTime();
        }

    }
}
