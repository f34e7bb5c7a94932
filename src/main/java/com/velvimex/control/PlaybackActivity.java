/*
 * Plays back recorded video of one camera, either for a whole day or for a six-minute window
 * around an alarm time, and lets the user seek on a scrollable time line, pause, capture stills,
 * record clips and toggle audio. On start-up a worker thread queries the recording segments
 * through VMSNetSDK and builds a playback URL from them. It then creates a MediaPlayer on the
 * surface and draws the segments on two time lines, portrait and fullscreen, that scroll in step.
 * Player callbacks, worker threads and timers report back only by posting message codes to
 * mMessageHandler, whose handleMessage runs on the main thread and updates the buttons and
 * mMediaPlayerState. Surface creation and destruction decide whether to start, resume, pause or
 * stop, together with the static lifecycle flags and the exit flag.
 */
package com.velvimex.control;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hik.mcrsdk.rtsp.PlaybackInfo;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hikvision.vmsnetsdk.ABS_TIME;
import com.hikvision.vmsnetsdk.RecordInfo;
import com.hikvision.vmsnetsdk.RecordSegment;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.mag.MAGServer;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Constant;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LocalInformation;
import com.velvimex.data.UserInformation;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.smartGuide.activity.SmartGuidePlaybackActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.TimeBarHorizontalScrollView;
import com.velvimex.ui.TimeLineView;
import com.velvimex.util.AudioPlayUtil;
import com.velvimex.util.CLog;
import com.velvimex.util.FilePathUtil;
import com.velvimex.util.ImageAPI;
import com.velvimex.util.SDCardUtil;
import com.velvimex.util.ScreenInfoUtil;
import com.velvimex.util.SystemUtils;
import com.velvimex.util.Timer;
import com.velvimex.util.TimerUtil;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements the scroll listener for both time bars, the surface callback for the video view, the
 * handler callback for its own message loop, click handling and the player's message callback, so
 * every one of these events arrives at this one instance.
 */
public class PlaybackActivity extends BaseActivity
implements TimeBarHorizontalScrollView.TimeScrollBarScrollListener, SurfaceHolder.Callback, Handler.Callback, View.OnClickListener, MediaPlayerMessageCallback
{
	private final String TAG = getClass().getSimpleName();
	/**
	 * Pixels per hour on the time line: 120 px at 30 seconds per pixel is 3600 seconds, so the 24
	 * hours of a day span 2880 px.
	 */
	private final int GRADUATION_DEFAULT_VALUE = 120;
	/**
	 * Seconds represented by one pixel of time-line scroll. A scroll offset x maps to x * 30
	 * seconds after the day origin, so x = 1200 is 36000 s, which is 10:00:00.
	 */
	private final int SECONDS_PRE_PIX = 30;
	/**
	 * Timer period in milliseconds. The recording counter ticks at this rate, and the
	 * on-screen-time poll ticks at half of it (500 ms).
	 */
	private final int TIMER_PERIOD = 1000;
	/**
	 * Message codes dispatched in handleMessage. A successful player start is posted with the
	 * plain code 1 rather than a named constant.
	 */
	private static final int FAILED_START_PLAYER = 2;
	private static final int FINISH_STOP_PLAYER = 4;
	private static final int UPDATE_PLAYED_TIME = 5;
	private static final int PLAYBACK_FINISHED = 6;
	private static final int FAILED_PAUSE_PLAYER = 7;
	private static final int FINISH_PAUSE_PLAYER = 8;
	private static final int FAILED_RESUME_PLAYER = 9;
	private static final int FINISH_RESUME_PLAYER = 10;
	private static final int SET_NEW_POSITION_RESUME = 11;
	private static final int RECONNECT_FOR_PLAYBACK = 12;
	private static final int SHOW_TOARST = 13;
	/**
	 * Intent extra keys exchanged with PlaybackSetActivity: the chosen storage medium and the list
	 * of available media.
	 */
	public static final String PLAYBACK_MEDIUM = "PlaybackMedium";
	public static final String PLAYBACK_MEDIUMS = "PlaybackMediums";
	/**
	 * Player state values, held in mMediaPlayerState and mPrePlayState. STARTING and STOPING are
	 * transitional: isPlaybackStarted and isPlaybackStoped both return false for them, so
	 * playBtnEvent neither pauses nor starts while a start or stop is under way.
	 */
	private static final int PLAYBACK_STARTED = 12;
	private static final int PLAYBACK_STOPED = 13;
	private static final int PLAYBACK_PAUSED = 14;
	private static final int PLAYBACK_QUERY_SUCCESS = 16;
	private static final int PLAYBACK_QUERY_FAILED = 17;
	private static final int PLAYBACK_VIEW_CREATED = 18;
	private static final int PLAYBACK_VIEW_DESTROYED = 19;
	private static final int HOURS_OF_DAY = 24;
	private static final int EXCEPTION_NOTICE_MESSAGE = 25;
	private static final int PLAYBACK_NO_SEGMENT = 26;
	private static final int PLAYBACK_BE_PLAYING = 27;
	private static final int PLAYBACK_STARTING = 28;
	private static final int PLAYBACK_STOPING = 29;
	/**
	 * Bundle key for a seek target, given in seconds since the day origin.
	 */
	private static final String PLAYBACK_LOCATION_TIME = "Playback_Location_Time";
	/**
	 * Name of the subfolder for thumbnails inside each daily picture or video folder.
	 */
	private static final String THUMBNAILDIR = "thumbnails";
	public static final String PLAYBACK_TIME = "playback_time";
	public static final String PLAYBACK_SHOW_MEDIUM = "playback_show_medium";

	/**
	 * Static lifecycle flags that outlive any one instance of this activity. isActivityPause tells
	 * onResume and onPause that an earlier pause happened. isActivityStop is set when the surface
	 * is destroyed, so the next surface creation resumes instead of starting fresh.
	 * isActivityFinished makes a start in progress return right after its query.
	 */
	private static boolean isActivityFinished = false;
	private static boolean isActivityPause = false;
	private static boolean isActivityStop = false;

	/**
	 * Bundle key for the notice text shown by handleExceptionNotice.
	 */
	private final String NOTICE_MESSAGE = "Notice_Message";
	/**
	 * Bundle key for the Calendar holding the player's on-screen time.
	 */
	private final String PLAYBACK_OSD_TIME = "PlaybackOSDTime";
	private final String TIP_STRING_END_MARK = ")";
	private final String DEFAULT_RECORD_TIME = "00:00:00";

	/**
	 * Absolute paths of the last watermarked capture and record thumbnails. The record path is
	 * shown as a preview when recording stops.
	 */
	private String ThumbilCaptureFilePath;
	private String ThumbilRecordFilePath;

	/**
	 * Current player state. It is written both on the main thread and on the start, stop and seek
	 * worker threads.
	 */
	private int mMediaPlayerState = PLAYBACK_STOPED;
	/**
	 * Set by startPlay. playPosition posts a seek only after a successful record query.
	 */
	private int mPlaybackQueryState = PLAYBACK_QUERY_FAILED;
	/**
	 * Set on return from PlaybackSetActivity, so the next surface creation takes the
	 * restart/resume branch of handlePlaybackViewCreated, which clears it again.
	 */
	private boolean bFromPlaybackSetActivity = false;
	/**
	 * True when PlaybackSetActivity returned a new date. It makes the next query use
	 * queryRecordByMedium with the chosen medium and makes the next surface creation restart;
	 * restart clears it only after startPlay has used it.
	 */
	private boolean mIsSetChangeOfPlaybackQuery = false;

	private LinearLayout mPlaybackWindow = null;
	private LinearLayout mPlaybackRecordStateBar = null;
	private ViewGroup mFullScreenRecordStateBar = null;
	private TextView mFullScreenCameraNameTxt = null;
	private RelativeLayout mPlaybackViewBar = null;
	private RelativeLayout mPlaybackNameBar = null;
	private PlayerSurfaceView mPlaybackSurfaceView = null;
	private ProgressBar mPlaybackWaitBar = null;
	private ImageView preViewImage ;
	private ImageView preViewImageWater ;

	private TimeBarHorizontalScrollView mTimeBar = null;
	private TimeLineView mTimeLineView = null;
	private TimeBarHorizontalScrollView mFullscreenTimeBar = null;
	private TimeLineView mFullscreenTimeLineView = null;
	private SwitchButton mPlayBtn = null;
	private SwitchButton mRecordBtn = null;
	private SwitchButton mAudioBtn = null;

	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private Handler mMessageHandler = null;
	private Uri mUri = null;
	private MediaPlayer mMediaPlayer = null;
	private Thread mStartThread = null;
	private Thread mStopThread = null;
	private boolean mAudioState = false;
	private boolean mRecordState = false;
	private Timer mTimer = null;
	private Timer mRecordTimer;
	private Calendar mPlaybackTime = null;
	/**
	 * Storage medium used for the query. queryRecord leaves it at the first medium that answered,
	 * or at the last one tried when all fail.
	 */
	private int mPlaybackMedium = -1;
	private List<Integer> mPlaybackMediums = null;
	private boolean mIsLandscapeOrientation = false;
	private RelativeLayout mFullscreenTimeBarFrame = null;
	private LinearLayout mFullscreenControlBar = null;
	/**
	 * Width in pixels of the fullscreen time bar, computed in initView and also used as the extra
	 * width of its time-line view.
	 */
	private int mFullscreenTimeBarLength = 0;
	private LinearLayout mControlBar = null;
	private ImageView mDividerLine = null;
	private RelativeLayout mPlaybackTitleBar = null;
	private SwitchButton mFullscreenPlayBtn = null;
	private SwitchButton mFullscreenRecordBtn = null;
	private SwitchButton mFullscreenAudioBtn = null;
	/**
	 * Playback URL ending in a '|&startTime=...' parameter suffix. setPlaybackUrl builds it, and
	 * modifyUrlByToken rewrites its token part before a seek.
	 */
	private String mPlaybackUrl = "";
	private SwitchButton mPlaybackPauseBtn = null;
	private RelativeLayout mPlaybackPauseBtnLayout = null;
	/**
	 * Set by the back key or the exit button, so that surface destruction stops the player instead
	 * of pausing it.
	 */
	private boolean mIsExitPlayback = false;
	/**
	 * Last known position in seconds since the day origin, used to seek back there after a
	 * reconnect or a failed start.
	 */
	private int mCurrentPlaybackTime = 0;
	/**
	 * Set when the player reports a start failure. The next surface creation then seeks to
	 * mCurrentPlaybackTime instead of starting fresh.
	 */
	private boolean mMediaPlayerStartFailed = false;
	/**
	 * Audio state captured when a scroll starts. handlePlayerStartedState restores it after the
	 * seek; a return from PlaybackSetActivity clears it.
	 */
	private boolean mScrollAudioState = false;
	/**
	 * Start of the first and end of the last recording segment found. In day mode mLastTime bounds
	 * how far a seek may go.
	 */
	private ABS_TIME mStartTime = null;
	private ABS_TIME mLastTime = null;
	/**
	 * Stream rate read from the player, which setCurrentFlow adds to the stored traffic totals.
	 */
	private long mFlow = 0;

	private GlobalApplication mApplicationData = null;
	private LocalInformation mLocalInformation = null;
	private UserInformation mUserInformation = null;
	private ServInfo mServInfo;
	private AlertDialog alertDg = null;
	/**
	 * Alarm time in epoch milliseconds. With isAlarm set, the query covers three minutes on each
	 * side of it.
	 */
	private long alarmMagCreatTime = 0;
	private boolean isAlarm = false;
	private SwitchButton mCalendarBtn = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	/**
	 * Player and audio state saved in onPause, so the same state can be applied again after
	 * returning.
	 */
	private int mPrePlayState = PLAYBACK_STOPED;
	private boolean mPreAudioState = false;

	/**
	 * Portrait layout params of the pause-button layout. They are saved on the switch to landscape
	 * and restored in portrait.
	 */
	RelativeLayout.LayoutParams rLayoutParams = null;
	/**
	 * Query window of the last record query. In alarm mode the window also bounds seeks and
	 * becomes the single time-line slice.
	 */
	private Calendar mStartTimeCalendar = Calendar.getInstance();
	private Calendar mEndTimeCalendar = Calendar.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.playback);
		// The static flags are reset here because they keep values from earlier instances of this
		// activity.
		isActivityFinished = false;
		isActivityStop = false;
		isActivityPause = false;
		// The order matters. init reads the alarm extras that getDefaultCurrentTime (in
		// initPlayback) and findView use, and getScreenParam supplies the sizes that initView
		// needs. showPlaybackSmartGuide checks the calendar button's visibility, so it runs after
		// findView.
		init();
		cancelLockScreen();
		openOrientationSensor();
		getScreenParam();
		initPlayback();
		findView();
		initView();
		showPlaybackSmartGuide();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True only after an earlier onPause with no onStop since. A return from the background is
		// handled instead by handlePlaybackViewCreated when the surface comes back.
		if(isActivityPause)
		{
			// Resume first, then pause again if the user had paused before leaving, so the player
			// ends up in the state saved in onPause.
			if (mMediaPlayerState == PLAYBACK_PAUSED) {
				resume();
			}
			if (mPrePlayState == PLAYBACK_PAUSED) {
				pause();
			}
			resumeAudioState();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved before any pause below, so a user pause can be told apart from a pause made here.
		mPrePlayState = mMediaPlayerState;
		mPreAudioState = mAudioState;
		// The player is paused here only if an earlier onPause set the flag and no onStop cleared
		// it. Otherwise handlePlaybackViewDestroyed pauses it when the surface goes away.
		if (isActivityPause) {
			if (mPlaybackQueryState == PLAYBACK_QUERY_SUCCESS) {
				if (mMediaPlayer != null) {
					// state 1: player is playing
					if (mMediaPlayer.getState() == 1) {
						pause();
					}
				}
			}
		}
		isActivityPause = true;
		isActivityStop = false;
		isActivityFinished = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag makes the next onResume skip its resume logic and leave it to surface
		// creation.
		isActivityPause = false;
		isActivityFinished = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the keyguard disabling done in cancelLockScreen.
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
		isActivityFinished = true;
		isActivityStop = false;
		isActivityPause = false;
		// Stops the on-screen-time timer so its task stops posting updates for this activity.
		if (mTimer != null) {
			mTimer.stopTime();
			mTimer = null;
		}
	}

	/**
	 * Applies the audio state saved in onPause to the player and to both audio buttons. It does
	 * nothing when there is no player.
	 */
	private void resumeAudioState() {
		if(mMediaPlayer == null) {
			CLog.d(TAG, "resumeAudioState(), mMediaPlayer == null");
			return ;
		}

		CLog.d(TAG, "resumeAudioState(), mAudioState:" + mAudioState);
		// A failed audio start is only printed, and the buttons keep their current state.
		if(mPreAudioState) {
			try {
				mMediaPlayer.startAudio();
				mAudioBtn.setButtonOn();
				mFullscreenAudioBtn.setButtonOn();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		} else {
			mMediaPlayer.stopAudio();
			mAudioBtn.setButtonOff();
			mFullscreenAudioBtn.setButtonOff();
		}
	}

	/**
	 * Static, so the guide is launched at most once per process, even across new instances of this
	 * activity.
	 */
	private static boolean isShowned = false;

	private void showPlaybackSmartGuide() {
		if(!isShowned){
			// The guide is skipped while the calendar button is hidden, which findView does in
			// alarm mode.
			if(null==mCalendarBtn||mCalendarBtn.getVisibility()!= View.VISIBLE){
				CLog.i(TAG, "showPlaybackSmartGuide,no need guide,cause no mCalendarBtn");
				return;
			}

			SmartGuideControl control = new SmartGuideControl(this);
			boolean isGuided = control.isPlayBackGuided();

			if(!isGuided){
				Intent intent  = new Intent(this,SmartGuidePlaybackActivity.class);
				startActivity(intent);
				isShowned = true;
			}
		}
	}

	/**
	 * Reads the shared user, local and server info from the application object, plus the alarm
	 * extras. It must run before initPlayback and findView, which both read isAlarm.
	 */
	private void init(){
		mApplicationData = (GlobalApplication)getApplication() ;
		if(mApplicationData != null)
		{
			mUserInformation = mApplicationData.getUserInformation() ;
			mLocalInformation = mApplicationData.getLocalInformation();
			mServInfo = mApplicationData.getServiceInfo().getServiceInfo();
		}

		Bundle data = getIntent().getExtras();
		if(data != null){
			// Missing extras give 0 and false, so a plain launch runs in day mode.
			alarmMagCreatTime = data.getLong("AlarmMagCreatTime");
			isAlarm = data.getBoolean("key_alarm");
		}
	}

	/**
	 * Looks up the bars and buttons by id. The surface, wait bar, record bars and name views are
	 * found instead by walking the playback window in initPlaybackWindowView.
	 */
	private void findView()
	{
		mPlaybackTitleBar = (RelativeLayout)findViewById(R.id.TitleBar);
		mPlaybackWindow = (LinearLayout)findViewById(R.id.PlaybackWindow);
		mDividerLine = (ImageView)findViewById(R.id.DividerBetweenViewAndTimeLine);
		mTimeBar = (TimeBarHorizontalScrollView)findViewById(R.id.TimeBar);
		mTimeLineView = (TimeLineView)findViewById(R.id.TimeLineBar);
		mFullscreenTimeBar = (TimeBarHorizontalScrollView)findViewById(R.id.FullscreenTimeBar);
		mFullscreenTimeLineView = (TimeLineView)findViewById(R.id.FullscreenTimeLineView);
		mFullscreenTimeBarFrame = (RelativeLayout)findViewById(R.id.FullscreenTimeBarFrame);
		mControlBar = (LinearLayout)findViewById(R.id.ControlBar);
		mPlayBtn = (SwitchButton)findViewById(R.id.PlayBtn);
		mRecordBtn = (SwitchButton)findViewById(R.id.RecordBtn);
		mAudioBtn = (SwitchButton)findViewById(R.id.AudioBtn);
		mFullscreenControlBar = (LinearLayout)findViewById(R.id.FullScreenControlBar);
		mFullscreenPlayBtn = (SwitchButton)findViewById(R.id.FullscreenPlayBtn);
		mFullscreenRecordBtn = (SwitchButton)findViewById(R.id.FullscreenRecordBtn);
		mFullscreenAudioBtn = (SwitchButton)findViewById(R.id.FullscreenAudioBtn);
		mPlaybackPauseBtnLayout = (RelativeLayout)findViewById(R.id.PlaybackPauseLayout);
		mPlaybackPauseBtn = (SwitchButton)findViewById(R.id.PlaybackPauseBtn);
		mCalendarBtn = (SwitchButton)findViewById(R.id.CalendarBtn);

		// In alarm mode the date picker is hidden, so the query window stays fixed around the
		// alarm.
		if(isAlarm){
			mCalendarBtn.setVisibility(View.GONE);
		}
	}

	private void initView()
	{
		initPlaybackWindowView();
		// Registered only after initPlaybackWindowView has located the surface view.
		// surfaceCreated then triggers the first start.
		mPlaybackSurfaceView.getHolder().addCallback(this);
		CameraListItemData tempCameraData = getCameraInfo();
		if(tempCameraData != null)
		{
			// setCameraName needs mPlaybackNameBar and mFullScreenCameraNameTxt, both set by the
			// window walk above.
			setCameraName(tempCameraData.name);
		}

		if (mTimeBar != null)
		{
			mTimeBar.setTimeScrollBarScrollListener(this);
		}

		if (mFullscreenTimeBar != null)
		{
			mFullscreenTimeBar.setTimeScrollBarScrollListener(this);
		}

		if (mTimeLineView != null)
		{
			// The width is one day (24 * 120 = 2880 px) plus a screen width, and the middle line
			// sits at half the screen, so both ends of the day can scroll under the centre line.
			// On a 720 px screen the view is 3600 px wide with the line at 360 px.
			int screenWidth = ScreenInfoUtil.getScreenWidth(this);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTimeLineView.getLayoutParams();
			params.width = ((HOURS_OF_DAY * GRADUATION_DEFAULT_VALUE) + screenWidth);
			mTimeLineView.setLayoutParams(params);
			mTimeLineView.setMiddleLinePadding((int)(screenWidth / 2.0), 2, 0, 2);
			mTimeLineView.setTimeDate(mPlaybackTime);
		}

		if(mFullscreenTimeLineView != null)
		{
			// Uses the longer screen side because this bar is shown only in landscape, whatever
			// the orientation at creation.
			int adjustScreean = 0;
			if (mScreenHeight > mScreenWidth)
			{
				adjustScreean = mScreenHeight;
			}
			else
			{
				adjustScreean = mScreenWidth;
			}

			int imageBackgroundHeight = getResources().getDrawable(R.drawable.liveview_capture).getIntrinsicHeight();
			int timeBarframeLeftMargin = (int)getResources().getDimension(R.dimen.playback_Fullscreen_TimeLine_Left_Margins);
			// Worked sizes: a 1280 px long side gives a 1120 px control bar. Subtracting five icon
			// heights of 80 px leaves a 720 px frame, and subtracting two 20 px margins leaves a
			// 680 px time bar, whose middle line is at 340 px.
			int controlBarLength = (int)(adjustScreean * 0.875);

			RelativeLayout.LayoutParams controlBarParam = (RelativeLayout.LayoutParams)mFullscreenControlBar.getLayoutParams();
			controlBarParam.width = controlBarLength;
			mFullscreenControlBar.setLayoutParams(controlBarParam);

			controlBarLength = controlBarLength - 5 * imageBackgroundHeight;

			LinearLayout.LayoutParams timeBarFrameLp = (LinearLayout.LayoutParams)mFullscreenTimeBarFrame.getLayoutParams();
			timeBarFrameLp.width = controlBarLength;
			mFullscreenTimeBarFrame.setLayoutParams(timeBarFrameLp);

			controlBarLength = controlBarLength - 2 * timeBarframeLeftMargin;
			mFullscreenTimeBarLength = controlBarLength;

			RelativeLayout.LayoutParams timeBarlp = (RelativeLayout.LayoutParams)mFullscreenTimeBar.getLayoutParams();
			timeBarlp.width = controlBarLength;
			timeBarlp.leftMargin = timeBarframeLeftMargin;
			mFullscreenTimeBar.setLayoutParams(timeBarlp);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFullscreenTimeLineView.getLayoutParams();
			// Same one-day width as the portrait line, plus this bar's width, so the same scroll
			// offset stands for the same time on both bars.
			params.width = ((HOURS_OF_DAY * GRADUATION_DEFAULT_VALUE) + mFullscreenTimeBarLength);
			mFullscreenTimeLineView.setLayoutParams(params);
			mFullscreenTimeLineView.setMiddleLinePadding((int)(controlBarLength / 2.0), 2, 0, 2);
			mFullscreenTimeLineView.setTimeDate(mPlaybackTime);
		}
	}

	/**
	 * Walks the window's first child, then every child with id playback_view_item_frame, and picks
	 * the surface layout, record bar and camera-name bar by id. Every child of that first child is
	 * cast to ViewGroup, so the layout may hold only view groups at that level.
	 */
	private void initPlaybackWindowView()
	{
		ViewGroup tv = null;
		if(mPlaybackWindow != null)
		{
			tv = (ViewGroup)mPlaybackWindow.getChildAt(0);
			for(int j=0; j < tv.getChildCount(); j++)
			{
				ViewGroup tempView = (ViewGroup)tv.getChildAt(j);
				if(tempView.getId() == R.id.playback_view_item_frame)
				{
					for(int k = 0; k < tempView.getChildCount(); k++)
					{
						if(tempView.getChildAt(k).getId() == R.id.surfaceViewLayout)
						{
							mPlaybackViewBar = (RelativeLayout)tempView.getChildAt(k);
							initSurfaceView(mPlaybackViewBar);
						}
						if(tempView.getChildAt(k).getId() == R.id.record_state_bar)
						{
							mPlaybackRecordStateBar = (LinearLayout)tempView.getChildAt(k);
						}
						if(tempView.getChildAt(k).getId() == R.id.cameraNameLayout)
						{
							mPlaybackNameBar = (RelativeLayout)tempView.getChildAt(k);
						}

					}
				}
			}
		}
	}

	/**
	 * Picks the surface, wait bar, fullscreen record bar, name text and preview images out of the
	 * surface layout by id, and gives the surface its portrait size.
	 */
	private void initSurfaceView(ViewGroup playbackViewBar)
	{
		View view = null;
		for(int i=0; i < playbackViewBar.getChildCount(); i++)
		{
			view = playbackViewBar.getChildAt(i);
			if (view.getId() == R.id.surfaceView)
			{
				mPlaybackSurfaceView = (PlayerSurfaceView)view;
				RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams();
				if (rl != null)
				{
					mPlaybackSurfaceView.setLayoutParams(rl);
				}
			}

			if (view.getId() == R.id.progressBar)
			{
				mPlaybackWaitBar = (ProgressBar)view;
			}
			if( view.getId() == R.id.fullscreenRcecordState)
			{
				mFullScreenRecordStateBar = (ViewGroup)view;
			}
			if( view.getId() == R.id.cameraNameTxt)
			{
				mFullScreenCameraNameTxt = (TextView)view;
			}
			if(view.getId()==R.id.view_live_preview_img_ryt){
				preViewImage = ((ImageView)view);
			}
			if(view.getId()==R.id.view_live_preview_img_water){
				preViewImageWater = ((ImageView)view);
			}
		}
	}

	/**
	 * Portrait surface height is the screen height minus the title, small-window, control-bar,
	 * record-time, name and status-bar heights, capped at three quarters of the width. For a 720
	 * px wide screen the cap is 540 px, so a remaining 600 px becomes 540 while 500 stays 500.
	 */
	private RelativeLayout.LayoutParams getSurfaceViewLayoutParams()
	{
		int titleBarHeight = (int)getResources().getDimension(R.dimen.live_title_height);
		int mSmallWindowHeight = (int)getResources().getDimension(R.dimen.live_smallView_hight);
		int mControlBarHeight = getResources().getDrawable(R.drawable.transparent_bg).getIntrinsicHeight();
		int mRecordStateHeight = (int)getResources().getDimension(R.dimen.live_record_time_height);
		int mCameraNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
		int mSystemTimeBarHeight = (int)getResources().getDimension(R.dimen.system_state_title_height);
		int calculateWindowHeight =  this.mScreenHeight - titleBarHeight - mSmallWindowHeight - mControlBarHeight - mRecordStateHeight - mCameraNameHeight - mSystemTimeBarHeight;
		RelativeLayout.LayoutParams rl  = null;
		if (calculateWindowHeight < (this.mScreenWidth * (float)0.75))
		{
			rl = new RelativeLayout.LayoutParams(this.mScreenWidth, calculateWindowHeight);
		}
		else
		{
			rl = new RelativeLayout.LayoutParams(this.mScreenWidth, (int)(this.mScreenWidth * (float)0.75));
		}

		return rl;
	}

	/**
	 * Sets the name in the first matching child of the portrait name bar and in the fullscreen
	 * name text. A null name leaves both unchanged.
	 */
	private void setCameraName(String cameraName)
	{
		if(cameraName != null)
		{
			View view = null;
			for(int index = 0; index < mPlaybackNameBar.getChildCount(); index++)
			{
				view = mPlaybackNameBar.getChildAt(index);
				if(view.getId() == R.id.cameraNameTxt)
				{
					TextView tv = (TextView)view;
					tv.setText(cameraName);
					break;
				}
			}
			mFullScreenCameraNameTxt.setText(cameraName);
		}
	}

	private void getScreenParam()
	{
		mScreenHeight = ScreenInfoUtil.getScreenHight(this);
		mScreenWidth = ScreenInfoUtil.getScreenWidth(this);
	}

	/**
	 * The lock is kept in mKeyguardLock so onDestroy can re-enable the keyguard.
	 */
	private void cancelLockScreen()
	{
		KeyguardManager mKeyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE); 
		mKeyguardLock = mKeyguardManager.newKeyguardLock(TAG);
		mKeyguardLock.disableKeyguard();
	}

	/**
	 * Sensor orientation lets the device's rotation switch between the portrait and fullscreen
	 * layouts through onConfigurationChanged.
	 */
	private void openOrientationSensor()
	{
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * The handler is created on the main thread, so handleMessage runs there whichever thread
	 * posts a message.
	 */
	private void initPlayback()
	{
		mMessageHandler = new Handler(this);
		mPlaybackTime = getDefaultCurrentTime();
		mRecordTimer = new Timer();
		if (mPlaybackTime != null)
		{
			mPlaybackTime.set(Calendar.HOUR_OF_DAY, 0);
			mPlaybackTime.set(Calendar.MINUTE, 0);
			mPlaybackTime.set(Calendar.SECOND, 0);
			mPlaybackTime.set(Calendar.MILLISECOND, 0);
		}
	}

	/**
	 * Returns the serialized camera passed as 'camera_data_info', or null. Callers read name, id,
	 * deviceID and recordPos from it.
	 */
	private CameraListItemData getCameraInfo()
	{
		Intent intent = getIntent();
		CameraListItemData cameraInfo = null;
		if(intent != null)
		{
			cameraInfo = (CameraListItemData) intent.getSerializableExtra("camera_data_info");
		}
		return cameraInfo;
	}

	/**
	 * Returns midnight of today, or of the alarm's day in alarm mode. This is the origin for every
	 * time-line offset.
	 */
	private Calendar getDefaultCurrentTime()
	{
		Calendar currentTimeCalendar = Calendar.getInstance();
		if(isAlarm){
			currentTimeCalendar.setTimeInMillis(alarmMagCreatTime);
		}
		currentTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentTimeCalendar.set(Calendar.MINUTE, 0);
		currentTimeCalendar.set(Calendar.SECOND, 0);
		currentTimeCalendar.set(Calendar.MILLISECOND, 0);
		return currentTimeCalendar;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request code 0 is the one playbackSetBtnEvent uses.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK)
			{
				mIsSetChangeOfPlaybackQuery = true;
				Calendar time = (Calendar) data.getSerializableExtra(PLAYBACK_TIME);
				// A missing time breaks out before the two assignments below, so the change flag
				// stays set while bFromPlaybackSetActivity keeps its old value.
				if (time == null) 
				{
					break;
				}
				mPlaybackTime = time;
				updateTimeLineDate(mPlaybackTime);
				// -1 when the result carries no medium.
				mPlaybackMedium = data.getIntExtra(PLAYBACK_MEDIUM, -1);
			}
			else if (resultCode == RESULT_CANCELED)
			{
				mIsSetChangeOfPlaybackQuery = false;
			}
			// Clearing the saved scroll audio state means a restart after a new query begins
			// without audio. bFromPlaybackSetActivity sends the coming surface creation into the
			// restart/resume branch.
			mScrollAudioState = false;
			bFromPlaybackSetActivity = true;
			break;
		default:
			break;
		}
	}

	private void updateTimeLineDate(Calendar playbackTime)
	{
		if(mTimeLineView != null)
		{
			mTimeLineView.setTimeDate(playbackTime);

		}

		if(mFullscreenTimeLineView != null)
		{
			mFullscreenTimeLineView.setTimeDate(playbackTime);
		}
	}

	/**
	 * Switches the window's fullscreen flags and shows one control set while hiding the other, to
	 * match the new orientation.
	 */
	@Override  
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);

		mIsLandscapeOrientation = isLandscape();
		if (mIsLandscapeOrientation)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			hidePortraitView();
			showLandscapeView();
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			hideLandscapeView();
			showPortraitView();
		}
	}

	/**
	 * Anything other than landscape, including undefined orientations, counts as portrait.
	 */
	private boolean isLandscape()
	{
		boolean isLandscape = false;
		int orientation = getResources().getConfiguration().orientation;
		switch (orientation)
		{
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

	private void hidePortraitView()
	{
		mPlaybackTitleBar.setVisibility(View.GONE);
		mDividerLine.setVisibility(View.GONE);
		mTimeBar.setVisibility(View.GONE);
		mControlBar.setVisibility(View.GONE);
		mPlaybackRecordStateBar.setVisibility(View.GONE);
	}

	/**
	 * The record state bar is visible only while recording. It is made INVISIBLE rather than GONE,
	 * so it keeps its layout space.
	 */
	private void showLandscapeView()
	{
		mFullscreenControlBar.setVisibility(View.VISIBLE);
		mFullScreenCameraNameTxt.setVisibility(View.INVISIBLE);
		adjustLandscapeSurfaceView();
		adjustLandscapePauseBtnView();
		if (mRecordState) 
		{
			mFullScreenRecordStateBar.setVisibility(View.VISIBLE);
		} 
		else 
		{
			mFullScreenRecordStateBar.setVisibility(View.INVISIBLE);
		}
	}

	private void adjustLandscapeSurfaceView()
	{
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		if (rl != null && mPlaybackSurfaceView != null)
		{
			mPlaybackSurfaceView.setLayoutParams(rl);
		}
	}
	
	/**
	 * Saves the portrait params before replacing them with fill-parent, so
	 * adjustPortraintPauseBtnView can put them back.
	 */
	private void adjustLandscapePauseBtnView()
	{
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		if (rl != null && mPlaybackPauseBtnLayout != null)
		{
			rLayoutParams = (RelativeLayout.LayoutParams)mPlaybackPauseBtnLayout.getLayoutParams();
			mPlaybackPauseBtnLayout.setLayoutParams(rl);
		}
	}

	private void hideLandscapeView()
	{
		mFullscreenControlBar.setVisibility(View.INVISIBLE);
		mFullScreenRecordStateBar.setVisibility(View.GONE);
		mFullScreenCameraNameTxt.setVisibility(View.INVISIBLE);
	}

	private void showPortraitView()
	{
		mPlaybackTitleBar.setVisibility(View.VISIBLE);
		mDividerLine.setVisibility(View.VISIBLE);
		mTimeBar.setVisibility(View.VISIBLE);
		mControlBar.setVisibility(View.VISIBLE);
		adjustPortraitSurfaceView();
		adjustPortraintPauseBtnView();
		if (mRecordState)
		{
			mPlaybackRecordStateBar.setVisibility(View.VISIBLE);
		}
		else
		{
			mPlaybackRecordStateBar.setVisibility(View.INVISIBLE);
		}
	}

	private void adjustPortraitSurfaceView()
	{
		RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams();
		if (rl != null && mPlaybackSurfaceView != null)
		{
			mPlaybackSurfaceView.setLayoutParams(rl);
		}
	}
	
	/**
	 * Does nothing until a switch to landscape has saved the portrait params.
	 */
	private void adjustPortraintPauseBtnView()
	{
		if (rLayoutParams != null && mPlaybackPauseBtnLayout != null)
		{
			mPlaybackPauseBtnLayout.setLayoutParams(rLayoutParams);
		}
	}

	/**
	 * Back sets the exit flag before finishing, so the surface destruction that follows stops the
	 * player instead of pausing it.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			mIsExitPlayback = true;
			finishActivity();
			break;
		default:
			break;
		}
		return false;
	}

	private void finishActivity()
	{
		finish();
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}

	public void onClick(View view) 
	{
		boolean ret = true;
		int clickItem = view.getId();
		switch (clickItem) 
		{
		case R.id.ExitBtn:
			mIsExitPlayback = true;
			finishActivity();
			break;
		case R.id.surfaceView:
			hideFullscreenBar();
			break;
		case R.id.view_live_preview_img_ryt:
			NativateToImagesManagerActivity();
			break;
		case R.id.CalendarBtn:
			playbackSetBtnEvent();
			break;
		case R.id.PlaybackPauseBtn:
			pauseBtnEvent();
			break;
		case R.id.CaptureBtn:
		case R.id.FullscreenCaptureBtn:
			// Capture, record and audio need an active player: they are ignored while paused or
			// stopped. STARTING, STOPING and FINISHED all pass this test.
			ret = ( isPlaybackPaused() || isPlaybackStoped() );
			if (!ret ) {

				final SwitchButton sButton = (SwitchButton)view;
				// The button is disabled for 150 ms after a capture, so rapid repeated taps are
				// dropped.
				sButton.setEnabled(false);

				captureBtnEvent();
				Handler handle = new Handler();
				Runnable runnable = new Runnable(){
					@Override
					public void run(){
						sButton.setEnabled(true);
					}
				};
				handle.postDelayed(runnable, 150);
			}
			break;
		case R.id.RecordBtn:
		case R.id.FullscreenRecordBtn:
			ret = ( isPlaybackPaused() || isPlaybackStoped() );
			if (!ret) {
				recordBtnEvent();
			}
			break;
		case R.id.PlayBtn:
		case R.id.FullscreenPlayBtn:
			playBtnEvent();
			break;
		case R.id.AudioBtn:
		case R.id.FullscreenAudioBtn:
			ret = ( isPlaybackPaused() || isPlaybackStoped() );
			if (!ret) {
				audioBtnEvent();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * While recording, asks for confirmation and stops the recording before opening the image
	 * manager. The image manager is opened with IsLive set to false.
	 */
	void  NativateToImagesManagerActivity(){
		if(mRecordState){
			ShowAlertDialg();
		}
		else{
			Intent itn =new Intent(this,ImagesManagerActivity.class);
			Bundle bd = new Bundle();
			bd.putBoolean("IsLive",false);
			itn.putExtras(bd);
			startActivity(itn);
		}
	}

	private void ShowAlertDialg(){
		AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setTitle(R.string.live_alertTitle);
		bd.setMessage(R.string.live_quit_alertTip);
		bd.setPositiveButton(R.string.live_yes, new DialogInterface.OnClickListener()
				{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stopRecord();
				Intent itn =new Intent(PlaybackActivity.this,ImagesManagerActivity.class);
				Bundle bd = new Bundle();
				bd.putBoolean("IsLive",false);
				itn.putExtras(bd);
				startActivity(itn);
			}
				});
		bd.setNegativeButton(R.string.live_no, null);
		alertDg = bd.create();
		alertDg.show();
	}

	/**
	 * Landscape only: each tap on the surface toggles the fullscreen control bar, and the name
	 * text stays invisible either way.
	 */
	private void hideFullscreenBar()
	{
		boolean isLandscape = isLandscape();
		if (isLandscape)
		{
			int visibility = mFullscreenControlBar.getVisibility();
			if (visibility == View.VISIBLE)
			{
				mFullscreenControlBar.setVisibility(View.INVISIBLE);
				mFullScreenCameraNameTxt.setVisibility(View.INVISIBLE);
			}
			else
			{
				mFullscreenControlBar.setVisibility(View.VISIBLE);
				mFullScreenCameraNameTxt.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Freezes playback controls while the user drags a time bar. It remembers the audio state,
	 * disables and resets the buttons, drops pending time updates and stops the time timer so
	 * automatic scrolling does not fight the drag, and marks the player as stopping.
	 */
	public void onScrollStart(HorizontalScrollView scrollView) 
	{
		mScrollAudioState = mAudioState;
		mPlayBtn.setEnabled(false);
		mPlayBtn.setButtonOff();
		mAudioBtn.setEnabled(false);
		mAudioBtn.setButtonOff();
		mFullscreenPlayBtn.setEnabled(false);
		mFullscreenPlayBtn.setButtonOff();
		mFullscreenAudioBtn.setEnabled(false);
		mFullscreenAudioBtn.setButtonOff();
		mMessageHandler.removeMessages(UPDATE_PLAYED_TIME);
		if (mTimer != null)
		{
			mTimer.stopTime();
			mTimer = null;
		}
		mMediaPlayerState = PLAYBACK_STOPING;
	}

	/**
	 * Keeps the two time bars aligned. The bar that moved draws from its new offset and scrolls
	 * the other bar by the difference; when the other bar reports its own change, the difference
	 * is zero, so the echo ends after one round.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt, HorizontalScrollView scrollView) 
	{
		int deltaX = 0;
		switch (scrollView.getId()) 
		{
		case R.id.TimeBar:
			if (mTimeLineView != null)
			{
				mTimeLineView.setStartDrawX(l);
				int deltaXFullscreen = l - mFullscreenTimeLineView.getStartDrawX();
				mFullscreenTimeBar.scrollBy(deltaXFullscreen, 0);
			}
			break;
		case R.id.FullscreenTimeBar:
			if (mFullscreenTimeLineView != null)
			{
				mFullscreenTimeLineView.setStartDrawX(l);
				deltaX = l - mTimeLineView.getStartDrawX();
				mTimeBar.scrollBy(deltaX, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Converts the resting offset to seconds since the day origin (x * 30) and seeks there. For
	 * example, x = 1200 gives 36000 s, which is 10:00:00.
	 */
	public void onScrollStop(HorizontalScrollView scrollView) 
	{
		int time = 0;
		switch (scrollView.getId()) {
		case R.id.TimeBar:
			time = mTimeLineView.getStartDrawX() * SECONDS_PRE_PIX;
			playPosition(time);
			break;
		case R.id.FullscreenTimeBar:
			time = mFullscreenTimeLineView.getStartDrawX() * SECONDS_PRE_PIX;
			playPosition(time);
			break;
		default:
			break;
		}
	}

	/**
	 * A negative target only re-enables the buttons. Otherwise the target becomes the reconnect
	 * position and, once a record query has succeeded, replaces any pending seek message. Without
	 * a successful query the state falls back to stopped, so the play button starts a fresh query.
	 */
	private void playPosition(int time) 
	{
		CLog.d(TAG, "playPosition() time:"+time);
		if(time < 0) 
		{
			CLog.d(TAG, "playPosition() (time < 0) time:"+time);
			mCurrentPlaybackTime = 0;
			mPlayBtn.setEnabled(true);
			mAudioBtn.setEnabled(true);
			mFullscreenAudioBtn.setEnabled(true);
			mFullscreenPlayBtn.setEnabled(true);
		}
		else
		{
			CLog.d(TAG, "playPosition() mCurrentPlaybackTime:"+mCurrentPlaybackTime);
			mCurrentPlaybackTime = time;
			Bundle data = new Bundle();
			data.putInt(PLAYBACK_LOCATION_TIME, time);
			if (mPlaybackQueryState == PLAYBACK_QUERY_SUCCESS) 
			{
				mPlaybackPauseBtn.setVisibility(View.GONE);
				mPlaybackWaitBar.setVisibility(View.VISIBLE);
				mCalendarBtn.setEnabled(false);
				mMessageHandler.removeMessages(SET_NEW_POSITION_RESUME);
				sendMessage(SET_NEW_POSITION_RESUME, data);
			}
			else
			{
				mPlayBtn.setEnabled(true);
				mAudioBtn.setEnabled(true);
				mFullscreenAudioBtn.setEnabled(true);
				mFullscreenPlayBtn.setEnabled(true);
				mPlaybackWaitBar.setVisibility(View.INVISIBLE);
				mMediaPlayerState = PLAYBACK_STOPED;
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{

	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
		// The start/resume decision is posted to the handler and runs after this callback returns.
		// Meanwhile an existing player is reattached to the new holder.
		sendMessage(PLAYBACK_VIEW_CREATED);
		try
		{
			if (mMediaPlayer != null && holder != null)
			{
				mMediaPlayer.createViewSurface(holder);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Marks the stop flag so the next surface creation resumes instead of starting. The player
		// detaches from the surface before the handler decides between stopping and pausing.
		this.isActivityStop = true;
		try
		{
			if (mMediaPlayer == null)
			{
				return;
			}
			mMediaPlayer.destroyViewSurface();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		sendMessage(PLAYBACK_VIEW_DESTROYED);
	}

	/**
	 * Acts according to the state. Finished only re-enables the buttons, started pauses and shows
	 * the pause overlay, paused resumes, and stopped starts. STARTING and STOPING just show the
	 * wait bar.
	 */
	private void playBtnEvent() 
	{
		boolean ret = isPlaybackFinished();
		if (ret) {
			mPlayBtn.setEnabled(true);
			mFullscreenPlayBtn.setEnabled(true);
		} else {
			ret = isPlaybackStarted();
			if (ret) {
				pause();
				mPlaybackPauseBtn.setVisibility(View.VISIBLE);
			} else {

				mPlaybackWaitBar.setVisibility(View.VISIBLE);
				ret = isPlaybackPaused();
				if (ret) {
					resume();
					mPlaybackPauseBtn.setVisibility(View.GONE);
				} else {
					ret = isPlaybackStoped();
					if (ret) {
						start();
					}
				}
			}
		}
	}

	private boolean isPlaybackFinished()
	{
		boolean ret = false;
		if (mMediaPlayerState == PLAYBACK_FINISHED)
		{
			ret = true;
		}
		return ret;
	}

	/**
	 * True only for STOPED. The transitional STOPING state returns false.
	 */
	private boolean isPlaybackStoped()
	{
		boolean ret = false;
		if (mMediaPlayerState == PLAYBACK_STOPED)
		{
			CLog.d(TAG, "isPlaybackStoped() PLAYBACK_STOPED");
			ret = true;
		}
		else if (mMediaPlayerState == PLAYBACK_STOPING) {
			CLog.d(TAG, "isPlaybackStoped() PLAYBACK_STOPING");
		}
		else {
			CLog.d(TAG, "isPlaybackStoped() false");
		}
		return ret;
	}

	private boolean isPlaybackStarted()
	{
		boolean ret = false;
		if (mMediaPlayerState == PLAYBACK_STARTED)
		{
			CLog.d(TAG, "isPlaybackStarted() PLAYBACK_STARTED");
			ret = true;
		}
		else if (mMediaPlayerState == PLAYBACK_STARTING) {
			CLog.d(TAG, "isPlaybackStarted() PLAYBACK_STARTING");
		}
		else {
			CLog.d(TAG, "isPlaybackStarted() false");
		}
		return ret;
	}

	private boolean isPlaybackPaused()
	{
		boolean ret = false;
		if (mMediaPlayerState == PLAYBACK_PAUSED)
		{
			ret = true;
		}
		return ret;
	}

	/**
	 * Runs startPlay on a new thread that first waits for the last stop thread. This way a quick
	 * stop-then-start cannot create the new player before the old one is released.
	 */
	private void start() 
	{
		mMediaPlayerState = PLAYBACK_STARTING;
		// Copied into a final local because the runnable runs later, when mStopThread may already
		// point to another thread.
		final Thread stopThread = mStopThread;
		mStartThread = new Thread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					if (stopThread != null)
					{
						stopThread.join();
					}
				}
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				startPlay();
			}
		}, "Start Playing Thread");

		if (mStartThread != null)
		{
			mStartThread.start();
		}
	}

	/**
	 * Body of the start thread. If the player is already playing it only marks the state;
	 * otherwise it queries recordings, builds the URL, creates the player and starts it on the
	 * surface. Success arrives later through onMessageCallback. Every failure posts
	 * FAILED_START_PLAYER, and for a non-zero code also a notice whose code is prefixed M, P, R or
	 * D according to the exception type.
	 */
	private void startPlay()
	{
		mMediaPlayerState = PLAYBACK_STARTING;
		// state 1: player is playing
		if (mMediaPlayer != null && mMediaPlayer.getState() == 1) {
			CLog.e(TAG, "startPlay,mMediaPlayer is on palying...");
			mMediaPlayerState = PLAYBACK_STARTED;
			return;
		}
		try 
		{
			boolean ret = queryPlaybackTimes();
			if(!ret) 
			{
				CLog.e(TAG, "startPlay,queryPlaybackTimes failed.");
				mPlaybackQueryState = PLAYBACK_QUERY_FAILED;
				sendMessage(FAILED_START_PLAYER);
				return;
			}

			mPlaybackQueryState = PLAYBACK_QUERY_SUCCESS;
			// If the activity finished while the query ran, no player is created.
			if (isActivityFinished)
			{
				return;
			}
			sendMessage(PLAYBACK_QUERY_SUCCESS);

			mUri = Uri.parse(mPlaybackUrl);
			mMediaPlayer = MediaPlayerFactory.createMediaPlayer(mUri);
			if (mMediaPlayer != null) 
			{
				// The callback delivers start success, start failure, end of stream and reconnect
				// requests, which onMessageCallback turns into handler messages.
				mMediaPlayer.setMessageCallback(this);		
				mMediaPlayer.start(mPlaybackSurfaceView);
			} 
			else 
			{
				sendMessage(FAILED_START_PLAYER);
				CLog.e(TAG, "startPlay() mMediaPlayer == null");
			}
		} 
		catch (MediaPlayerException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_start_failed_errorcode) + "M"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			} 
			sendMessage(FAILED_START_PLAYER);
		} 
		catch (PlayerException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_start_failed_errorcode) + "P"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			} 
			sendMessage(FAILED_START_PLAYER);
		} 
		catch (PNetSDKException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_start_failed_errorcode) + "R"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			} 
			sendMessage(FAILED_START_PLAYER);
		} 
		catch (DNetSDKException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_start_failed_errorcode) + "D"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
			sendMessage(FAILED_START_PLAYER);
		}
	}

	/**
	 * Builds the query window and asks for segments. When any segment exists, it records the first
	 * start and last end, builds the playback URL and posts the slices to the time lines. It
	 * returns false when the query failed (the query method has already posted a notice) or when
	 * no segment exists.
	 */
	private boolean queryPlaybackTimes() 
	{
		boolean ret = false;
		RecordInfo recordInfo = new RecordInfo();

		Calendar startTimeCalendar = Calendar.getInstance();
		Calendar endTimeCalendar = Calendar.getInstance();
		if(isAlarm){
			Calendar currentTimeCalendar = Calendar.getInstance();
			currentTimeCalendar.setTimeInMillis(alarmMagCreatTime);
			CLog.d(TAG, "queryPlaybackTimes,"+"isAlarm"+" currentTimeCalendar:"+TimerUtil.getTime_nnnnyydd(currentTimeCalendar));

			// Alarm window: three minutes (180000 ms) on each side of the alarm time, six minutes
			// in all.
			startTimeCalendar.setTimeInMillis(alarmMagCreatTime-1000*60*3);
			CLog.d(TAG, "queryPlaybackTimes,"+"isAlarm"+" startTimeCalendar:"+TimerUtil.getTime_nnnnyydd(startTimeCalendar));
			endTimeCalendar.setTimeInMillis(alarmMagCreatTime+1000*60*3);
			CLog.d(TAG, "queryPlaybackTimes,"+"isAlarm"+" endTimeCalendar:"+TimerUtil.getTime_nnnnyydd(endTimeCalendar));
		}else{

			startTimeCalendar.setTimeInMillis(mPlaybackTime.getTimeInMillis());
			CLog.d(TAG, "queryPlaybackTimes,startTimeCalendar:"+TimerUtil.getTime_nnnnyydd(startTimeCalendar));

			// Day window: from midnight to 23:59:59, that is the start plus 86400000 minus 1000
			// ms.
			endTimeCalendar.setTimeInMillis(startTimeCalendar.getTimeInMillis()+1000*60*60*24-1000);
			CLog.d(TAG, "queryPlaybackTimes,endTimeCalendar:"+TimerUtil.getTime_nnnnyydd(endTimeCalendar));
		}

		// Copied into fields so handlePlaybackLocation and setTimeLineTimeSlices can use the
		// window later.
		mStartTimeCalendar.setTimeInMillis(startTimeCalendar.getTimeInMillis());
		mEndTimeCalendar.setTimeInMillis(endTimeCalendar.getTimeInMillis());
		ABS_TIME startTime = new ABS_TIME(startTimeCalendar);
		ABS_TIME endTime = new ABS_TIME(endTimeCalendar);
		// After a change in PlaybackSetActivity only the chosen medium is queried; otherwise each
		// medium allotted to the camera is tried in turn.
		if (mIsSetChangeOfPlaybackQuery)
		{
			ret = queryRecordByMedium(startTime, endTime, recordInfo);
			if(!ret)
			{
				CLog.e(TAG, "queryPlaybackTimes queryRecordByMedium fail");
				return ret;
			}
		}
		else
		{
			ret = queryRecord(startTime, endTime, recordInfo);
			if(!ret)
			{
				CLog.e(TAG, "queryPlaybackTimes queryRecordByMedium fail");
				return ret;
			}
		}

		if (recordInfo.segmentCount > 0)
		{
			for(RecordSegment recSeg : recordInfo.recSegmentList)
			{
				CLog.d(TAG, "recSeg Url:"+recSeg.getPlayUrl());
				CLog.d(TAG, "recSeg start Time:"+ recSeg.getStartTime().toString());
				CLog.d(TAG, "recSeg end Time:"+ recSeg.getEndTime().toString());
			}

			if(recordInfo != null && recordInfo.recSegmentList != null)
			{
				mStartTime = recordInfo.recSegmentList.get(0).getStartTime();
				mLastTime = recordInfo.recSegmentList.get(recordInfo.recSegmentList.size() - 1).getEndTime();
			}

			// The two window calendars become the startTime and endTime values in the URL suffix.
			setPlaybackUrl(recordInfo.segmentListPlayUrl, startTimeCalendar, endTimeCalendar);
			// Time-line views may be touched only on the UI thread, and this code runs on the
			// start thread.
			runOnUiThread(new Runnable() 
			{
				public void run()
				{
					setTimeLineTimeSlices(recordInfo);
				}
			});
			ret = true;
		}
		else 
		{
			CLog.d(TAG, "queryPlaybackTimes,queryCameraRecord found none record.");
			this.sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_no_record_file));
			ret = false;
		}
		return ret;
	}

	/**
	 * Tries each storage medium in the camera's recordPos in order, clearing the segment list
	 * before each try, and returns true at the first successful query. When all fail, the SDK's
	 * last error code picks the notice: 0xa0 and 0xA2 get specific messages, and any other code a
	 * generic one with 'N' and the code.
	 */
	private boolean queryRecord(ABS_TIME startTime, ABS_TIME endTime, RecordInfo recordInfo)
	{
		boolean ret = false;
		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		if (vmsNetSDK == null)
		{
			CLog.e(TAG, "queryPlaybackTimes,param error.vmsNetSDK is null.");
			sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_query_record_file_failed));
			return ret;
		}

		String sessionID = getServerSessionId();
		CameraListItemData mCamera = getCameraInfo();
		String cameraID = "";
		if(mCamera != null)
		{
			cameraID = mCamera.id;
		}

		int status = 0;
		// Without camera data there is no id or media list, so the query fails without a notice.
		if(mCamera == null)
		{
			return ret;
		}

		List<Integer> recordPos = mCamera.recordPos;
		// If no medium is allotted, a toast is shown instead of a notice and no query is made.
		if (recordPos == null || recordPos.size() == 0)
		{
			CLog.e(TAG, "queryPlaybackTimes queryCameraRecord null == recordPos");
			sendToastMessage(getString(R.string.playback_not_allot_record));
			return ret;
		}

		mPlaybackMediums = recordPos;
		for (int j = 0; j != recordPos.size(); j++)
		{
			mPlaybackMedium = recordPos.get(j);
			recordInfo.recSegmentList.clear();
			// The record-type list '1,2,4,16' holds the same values that getTimeSliceType maps to
			// slice styles.
			ret = vmsNetSDK.queryCameraRecord(getQueryRequestAddrHead(), sessionID, cameraID, "1,2,4,16", String.valueOf(mPlaybackMedium), startTime, endTime, recordInfo);

			if (ret)
			{
				CLog.d(TAG, "queryPlaybackTimes queryCameraRecord success, mPlaybackMediums:" + mPlaybackMediums);
				return ret;
			}
		}

		if (!ret)
		{
			status = vmsNetSDK.getLastErrorCode();
			if(status == 0xa0)
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_no_record_file));
			} 
			else if(status == 0xA2)
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.camera_list_session_id_error));
			} 
			else 
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_query_record_file_failed_errorcode)+"N"+vmsNetSDK.getLastErrorCode()+TIP_STRING_END_MARK);
			}

			CLog.e(TAG, "queryPlaybackTimes queryCameraRecord fail, errorCode:"+vmsNetSDK.getLastErrorCode());
			return ret;
		}
		return ret;
	}

	/**
	 * Makes a single query for mPlaybackMedium as chosen in PlaybackSetActivity, after checking
	 * the times, the record holder and the SDK. Errors are reported the same way as in
	 * queryRecord.
	 */
	private boolean queryRecordByMedium(ABS_TIME startTime, ABS_TIME endTime, RecordInfo recordInfo) 
	{
		boolean ret = false;
		if(startTime == null || endTime == null )
		{
			CLog.e(TAG, "queryPlaybackTimes play time is null");
			return ret;
		}

		if (recordInfo == null)
		{
			CLog.e(TAG, "queryPlaybackTimes recordInfo == null");
			return ret;
		}

		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		if (vmsNetSDK == null)
		{
			CLog.e(TAG, "queryPlaybackTimes,param error.vmsNetSDK is null.");
			sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_query_record_file_failed));
			return ret;
		}

		String sessionID = getServerSessionId();
		CameraListItemData mCamera = getCameraInfo();
		String cameraID = "";
		if(mCamera != null)
		{
			cameraID = mCamera.id;
		}

		int status = 0;
		List<Integer> recordPos = mCamera.recordPos;
		if (recordPos == null || recordPos.size() == 0)
		{
			CLog.e(TAG, "queryPlaybackTimes queryCameraRecord null == recordPos");
			sendToastMessage(getString(R.string.playback_not_allot_record));
			return ret;
		}

		mPlaybackMediums = recordPos;
		ret = vmsNetSDK.queryCameraRecord(getQueryRequestAddrHead(), sessionID, cameraID, "1,2,4,16", String.valueOf(mPlaybackMedium), startTime, endTime, recordInfo);
		if (!ret)
		{
			status = vmsNetSDK.getLastErrorCode();
			if(status == 0xa0)
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_no_record_file));
			} 
			else if(status == 0xA2)
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.camera_list_session_id_error));
			} 
			else 
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_query_record_file_failed_errorcode)+"N"+vmsNetSDK.getLastErrorCode()+TIP_STRING_END_MARK);
			}

			CLog.e(TAG, "queryPlaybackTimes queryCameraRecord fail, errorCode:"+vmsNetSDK.getLastErrorCode());
			return ret;
		}
		return ret;
	}

	/**
	 * Returns early, keeping the previous URL, when the segment URL or either time is missing. On
	 * the new platform RtspClient generates the URL from the stream server address and port, the
	 * segment URL, and a play token when the server checks tokens; otherwise the segment URL is
	 * used as it is. A suffix with the window times in epoch milliseconds and the device login is
	 * then appended.
	 */
	private void setPlaybackUrl(String playUrl, Calendar startTimeCalendar, Calendar endTimeCalendar) 
	{
		if(playUrl == null || playUrl.equals("") 
				|| startTimeCalendar == null || endTimeCalendar == null)
		{
			return ;
		}
		String streamToken = null;
		if(mServInfo != null && mServInfo.isTokenVerify())
		{
			streamToken = VMSNetSDK.getInstance().getPlayToken(mServInfo.getSessionID());
			if(streamToken == null || streamToken.equalsIgnoreCase(""))
			{
				CLog.e(TAG, "setPlaybackUrl() getPlayToken failed! and ErrorCode: " + VMSNetSDK.getInstance().getLastErrorCode());
			}
		}

		mPlaybackUrl = "";
		DeviceInfo deviceInfo = getDeviceInfo();
        // If the device lookup fails, fixed default login values are used, so the suffix is always
        // complete.
        if(deviceInfo == null)
        {
            deviceInfo = new DeviceInfo();
            deviceInfo.setLoginName("admin");
            deviceInfo.setLoginPsw("12345");
        }

		// With no server info, the URL consists of the suffix alone.
		if (mServInfo != null)
		{
			boolean isNewPlatform = mServInfo.isNewPlatform();
			if (isNewPlatform) 
			{
				PlaybackInfo playbackInfo = new PlaybackInfo();
				MAGServer magserver = mServInfo.getMagServer();
				if(magserver != null && magserver.getMagStreamSerAddr() != null)
				{
					playbackInfo.setMagIp(magserver.getMagStreamSerAddr());
					playbackInfo.setMagPort(magserver.getMagStreamSerPort());
					CLog.d(TAG, "setPlaybackUrl magIP:" + magserver.getMagStreamSerAddr());
					CLog.d(TAG, "setPlaybackUrl magPort:" + magserver.getMagStreamSerPort());
				}

				playbackInfo.setPlaybackUrl(playUrl);
				playbackInfo.setToken(streamToken);
				CLog.d(TAG, "setPlaybackUrl url:" + playUrl);
				CLog.d(TAG, "setPlaybackUrl token set:" + (streamToken != null));
				mPlaybackUrl = RtspClient.getInstance().generatePlaybackUrl(playbackInfo);
			}
			else
			{
				mPlaybackUrl = playUrl;
			}
		}

		Calendar currentTimeCalendar = Calendar.getInstance();
		currentTimeCalendar.setTimeInMillis(alarmMagCreatTime);
		mPlaybackUrl += "|&startTime=" + startTimeCalendar.getTimeInMillis() + "&endTime=" + endTimeCalendar.getTimeInMillis() + "&deviceName=" + deviceInfo.getLoginName() + "&devicePassword=" + deviceInfo.getLoginPsw();
		// the url carries the device password and token, so only its length is logged
		CLog.e(TAG, "setPlaybackUrl() PlaybackUrl length:" + mPlaybackUrl.length());
	}

	/**
	 * Asks the SDK for the camera's device record. Returns null when the device id, server address
	 * or session id is empty, or when the SDK call fails.
	 */
	private DeviceInfo getDeviceInfo()
	{
		CameraListItemData tempCameraInfo = getCameraInfo();
		if (tempCameraInfo == null)
		{
			return null;
		}

		String deviceID = null;
		String sessionID = null;
		String addrHeader = null;
		DeviceInfo deviceInfo = null;
		deviceID = tempCameraInfo.deviceID;
		if (deviceID == null || deviceID.equals(""))
		{
			return null;
		}

		addrHeader = getServerAddress();
		if (addrHeader == null || addrHeader.equals(""))
		{
			return null;
		}

		sessionID = getServerSessionId();
		if (sessionID == null || sessionID.equals(""))
		{
			return null;
		}

		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		if (vmsNetSDK == null)
		{
			CLog.e(TAG, "getDeviceInfo,param error.vmsNetSDK is null.");
			return null;
		}

		deviceInfo = new DeviceInfo();
		boolean bRet = vmsNetSDK.getDeviceInfo(addrHeader, sessionID, deviceID, deviceInfo);
		if(!bRet)
		{
			deviceInfo = null;
		}

		return deviceInfo;
	}

	/**
	 * New platforms are queried through the stream server's HTTP address head, older ones through
	 * the user's server address. Returns null without server info.
	 */
	private String getQueryRequestAddrHead()
	{
		if (mServInfo == null)
		{
			CLog.e(TAG, "getQueryRequestAddrHead,param error.");
			return null;
		}

		String magHttpAddrHeader = "";
		boolean isNewPlatform = mServInfo.isNewPlatform();
		if (isNewPlatform)
		{
			MAGServer magServerInfo = mServInfo.getMagServer();
			magHttpAddrHeader = magServerInfo.getMagHttpRequestAddrHead(true);
		} 
		else 
		{
			magHttpAddrHeader = getServerAddress();
		}
		return magHttpAddrHeader;
	}

	protected String getServerAddress()
	{
		if (mUserInformation == null)
		{
			return "";
		}
		String serverAddress = mUserInformation.getServerAddress();
		if (serverAddress == null)
		{
			serverAddress = "";
		}

		if (!serverAddress.contains("http://") && !serverAddress.contains("https://"))
		{
			serverAddress = "http://" + serverAddress;
		}
		return serverAddress.trim();
	}

	/**
	 * Returns an empty string instead of null when no user or session exists, and the trimmed
	 * session id otherwise.
	 */
	protected String getServerSessionId()
	{
		if (mUserInformation == null)
		{
			CLog.e(TAG, "getServerSessionId,param error.mUserInformation is null.");
			return "";
		}

		String sessionId = mUserInformation.getSessionId();
		if (sessionId == null)
		{
			sessionId = "";
		}

		return sessionId.trim();
	}

	/**
	 * Replaces the slices on both time lines. In day mode each segment becomes one indexed slice;
	 * a segment without times ends the method before the redraw, keeping the slices added so far.
	 * In alarm mode a single slice covers the whole query window, with the first segment's type.
	 * queryPlaybackTimes posts this to the UI thread.
	 */
	private void setTimeLineTimeSlices(RecordInfo recordInfo) 
	{
		if (recordInfo == null || recordInfo.recSegmentList == null || recordInfo.recSegmentList.size() == 0)
		{
			return;
		}
		int timeSliceindex = 0;
		mTimeLineView.cleanTimeSlice();
		mFullscreenTimeLineView.cleanTimeSlice();

		if(!isAlarm || mStartTimeCalendar == null || mEndTimeCalendar == null){
			for (RecordSegment recordSegment : recordInfo.recSegmentList)
			{
				if( recordSegment.getStartTime() == null || recordSegment.getEndTime() == null){
					CLog.e(TAG, "setTimeLineTimeSlices() recordSegment.getStartTime() == null");
					return;
				}
				Calendar tempBeginTime = getCalendar(recordSegment.getStartTime());
				Calendar tempEndTime = getCalendar(recordSegment.getEndTime());
				CLog.e(TAG, "setTimeLineTimeSlices() tempBeginTime:" + recordSegment.getStartTime().toString());
				CLog.e(TAG, "setTimeLineTimeSlices() tempEndTime:" + recordSegment.getEndTime().toString());

				mTimeLineView.addTimeSlice(timeSliceindex, tempBeginTime, tempEndTime, getTimeSliceType(recordSegment.getRecordType()));
				mFullscreenTimeLineView.addTimeSlice(timeSliceindex, tempBeginTime, tempEndTime, getTimeSliceType(recordSegment.getRecordType()));
				timeSliceindex += 1;
			}
		}else{
			mTimeLineView.addTimeSlice(timeSliceindex, mStartTimeCalendar, mEndTimeCalendar, getTimeSliceType(recordInfo.recSegmentList.get(0).getRecordType()));
			mFullscreenTimeLineView.addTimeSlice(timeSliceindex, mStartTimeCalendar, mEndTimeCalendar, getTimeSliceType(recordInfo.recSegmentList.get(0).getRecordType()));
		}

		mTimeLineView.invalidate();
		mFullscreenTimeLineView.invalidate();
	}

	/**
	 * Copies year to second from the ABS_TIME fields into a Calendar. Fields that are not set,
	 * such as milliseconds, keep the values of the current time.
	 */
	private Calendar getCalendar(ABS_TIME time)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, time.dwYear);
		calendar.set(Calendar.MONTH, time.dwMonth);
		calendar.set(Calendar.DAY_OF_MONTH, time.dwDay);
		calendar.set(Calendar.HOUR_OF_DAY, time.dwHour);
		calendar.set(Calendar.MINUTE, time.dwMinute);
		calendar.set(Calendar.SECOND, time.dwSecond);
		return calendar;
	}

	// maps a record type to the time line slice type
	private int getTimeSliceType(int recordType)
	{
		// Unknown record types get 2, the same result as type 2.
		int timeType = 2;
		switch (recordType) {
		case 1:
			timeType = 0;
			break;
		case 2:
			timeType = 2;
			break;
		case 4:
			timeType = 3;
			break;
		case 16:
			timeType = 1;
			break;
		default:
			break;
		}
		return timeType;
	}

	/**
	 * Marks the state as stopping, then on a new thread waits for the last start thread, so the
	 * player it creates exists before stopPlay releases it. Completion is posted as
	 * FINISH_STOP_PLAYER, which is handled like a failed start.
	 */
	private void stop()
	{
		mMediaPlayerState = PLAYBACK_STOPING;
		final Thread startThread = mStartThread;
		mStopThread = new Thread(new Runnable()
		{
			public void run() 
			{
				try
				{
					if (startThread != null) 
					{
						startThread.join();
					}
				}
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				boolean rej = stopPlay();
				Log.e(TAG, "stop rej is "+rej);
				sendMessage(FINISH_STOP_PLAYER);
			}
		}, "StopPlayThread");

		if (mStopThread != null)
		{
			mStopThread.start();
		}
	}

	/**
	 * Turns off audio and recording first, records the traffic while the player can still report a
	 * stream rate, then stops the player and drops it. Returns false only when there was no
	 * player.
	 */
	private boolean stopPlay()
	{
		boolean ret = false;
		mMediaPlayerState = PLAYBACK_STOPING;
		if (mMediaPlayer == null)
		{
			mMediaPlayerState = PLAYBACK_STOPED;
			ret = false;
			return ret;
		}

		if (mAudioState)
		{
			mMediaPlayer.stopAudio();
			mAudioState = false;
		}
		if (mRecordState)
		{
			mMediaPlayer.stopRecord();
			mRecordState = false;
		}

		setCurrentFlow();
		mMediaPlayer.stop();
		mMediaPlayer = null;
		mMediaPlayerState = PLAYBACK_STOPED;
		ret = true;
		return ret;
	}

	/**
	 * Used after PlaybackSetActivity changed the query. It resets audio and shows the wait bar,
	 * then runs stopPlay and startPlay one after the other on one thread, so their order is fixed.
	 */
	private void restart() 
	{
		mAudioBtn.setButtonOff();
		mFullscreenAudioBtn.setButtonOff();
		mPlaybackPauseBtn.setVisibility(View.GONE);
		mPlaybackWaitBar.setVisibility(View.VISIBLE);
		mCalendarBtn.setEnabled(false);

		mMediaPlayerState = PLAYBACK_STOPING;
		new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				stopPlay();
				startPlay();
				mIsSetChangeOfPlaybackQuery = false;
			}
		}, "restartThread").start();
	}

	/**
	 * Runs on the calling thread. Success resumes the record timer and posts FINISH_RESUME_PLAYER;
	 * failure posts FAILED_RESUME_PLAYER, which leaves the UI in the paused state.
	 */
	private void resume()
	{
		mPlaybackWaitBar.setVisibility(View.VISIBLE);
		mCalendarBtn.setEnabled(false);
		try
		{
			if (mMediaPlayer == null)
			{
				sendMessage(FAILED_RESUME_PLAYER);
			}
			else
			{
				mMediaPlayer.resume();
				if(mRecordTimer != null){
					mRecordTimer.resumeUpdateTime();
				}
				sendMessage(FINISH_RESUME_PLAYER);
			}
		} 
		catch (PlayerException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_resume_failed_errorcode) + "P"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
			sendMessage(FAILED_RESUME_PLAYER);
		} 
		catch (PNetSDKException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_resume_failed_errorcode) + "R"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
			sendMessage(FAILED_RESUME_PLAYER);
		}
		catch (DNetSDKException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_resume_failed_errorcode) + "D"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
			sendMessage(FAILED_RESUME_PLAYER);
		} 
		catch (MediaPlayerException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_resume_failed_errorcode) + "M"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
			sendMessage(FAILED_RESUME_PLAYER);
		}
	}

	/**
	 * Runs on the calling thread. The record timer is paused together with the player, so the
	 * counter does not advance while playback is paused. A failed pause leaves the UI in the
	 * playing state.
	 */
	private void pause() 
	{
		try
		{
			if (mMediaPlayer == null) 
			{
				sendMessage(FAILED_PAUSE_PLAYER);
			}
			else 
			{

				mMediaPlayer.pause();
				if(mRecordTimer != null){
					mRecordTimer.pauseUpdateTime();
				}
				sendMessage(FINISH_PAUSE_PLAYER);
			}
		} 
		catch (MediaPlayerException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_pause_failed_errorcode) + "M"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			} 
			sendMessage(FAILED_PAUSE_PLAYER);
		}
		catch (PlayerException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_pause_failed_errorcode) + "P"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			} 
			sendMessage(FAILED_PAUSE_PLAYER);
		} 
		catch (PNetSDKException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_pause_failed_errorcode) + "R"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
			sendMessage(FAILED_PAUSE_PLAYER);
		} 
		catch (DNetSDKException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_pause_failed_errorcode) + "D"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
			sendMessage(FAILED_PAUSE_PLAYER);
		} 
	}

	/**
	 * Seeks by starting the existing player on the surface again and setting the played time, in
	 * milliseconds from the reference point (the day's midnight, or the alarm window start), with
	 * a URI rebuilt using a fresh token, or null when the URL is empty. Runs on its own thread,
	 * and errors post FAILED_START_PLAYER. It needs mMediaPlayer to still exist, and the finished
	 * and no-segment handlers stop the player without dropping it.
	 */
	private void setPlayTime(final long time)
	{
		CLog.d(TAG, "setPlayTime() time:"+time);
		mMediaPlayerState = PLAYBACK_STARTING;
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					if (mMediaPlayer == null) 
					{
						sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_location_failed));
						sendMessage(FAILED_START_PLAYER);
					}
					else 
					{
						String playbackUrl = modifyUrlByToken();
						CLog.d(TAG, "setPlayTime(), playbackUrl set:"+(playbackUrl != null));
						Uri uri = null;
						if (playbackUrl != null && playbackUrl.length() != 0) 
						{
							uri = Uri.parse(playbackUrl);
						}
						mMediaPlayer.start(mPlaybackSurfaceView);
						CLog.d(TAG, "setPlayTime() mMediaPlayer.start");
						mMediaPlayer.setPlayedTime(time,uri);
						CLog.d(TAG, "setPlayTime() mMediaPlayer.setPlayedTime");
					}
				} 
				catch (MediaPlayerException e) 
				{
					e.printStackTrace();
					String errorHint = "";
					if (e.getErrorCode() != 0)
					{
						errorHint = getString(R.string.playback_location_failed) + "M" + e.getErrorCode()
								+ TIP_STRING_END_MARK;
						sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
					}
					sendMessage(FAILED_START_PLAYER);
				} 
				catch (PlayerException e) 
				{
					e.printStackTrace();
					String errorHint = "";
					if (e.getErrorCode() != 0)
					{
						errorHint = getString(R.string.playback_location_failed_errorcode) + "P"+e.getErrorCode() + TIP_STRING_END_MARK;
						sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
					}
					sendMessage(FAILED_START_PLAYER);
				}
				catch (PNetSDKException e)
				{
					e.printStackTrace();
					String errorHint = "";
					if (e.getErrorCode() != 0)
					{
						errorHint = getString(R.string.playback_location_failed_errorcode) + "R"+e.getErrorCode() + TIP_STRING_END_MARK;
						sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
					}
					sendMessage(FAILED_START_PLAYER);
				}
				catch (DNetSDKException e)
				{
					e.printStackTrace();
					String errorHint = "";
					if (e.getErrorCode() != 0)
					{
						errorHint = getString(R.string.playback_location_failed_errorcode) + "D"+e.getErrorCode() + TIP_STRING_END_MARK;
						sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
					}
					sendMessage(FAILED_START_PLAYER);
				}
			}
		}).start();
	}

	/**
	 * When the server checks tokens, replaces the text between '?token' plus one character and
	 * '|&startTime' with a fresh token, so '...?token=OLD|&startTime=...' becomes
	 * '...?token=NEW|&startTime=...'. If no token can be obtained or '?token' is absent, the URL
	 * is returned unchanged.
	 */
	private String modifyUrlByToken()
	{
		if(mPlaybackUrl == null || mPlaybackUrl.length() == 0)
		{
			CLog.e(TAG, "modifyUrlByToken(), mPlaybackUrl == null || mPlaybackUrl.length() == 0");
			return mPlaybackUrl;
		}

		String streamToken = null;
		if(mServInfo != null && mServInfo.isTokenVerify())
		{
			streamToken = VMSNetSDK.getInstance().getPlayToken(mServInfo.getSessionID());
			if(streamToken == null || streamToken.equalsIgnoreCase(""))
			{
				CLog.e(TAG, "setPlaybackUrl() getPlayToken failed! and ErrorCode: " + VMSNetSDK.getInstance().getLastErrorCode());
				return mPlaybackUrl;
			}

			int pos1 = mPlaybackUrl.indexOf("?token");
			if(pos1 == -1)
			{
				CLog.e(TAG, "modifyUrlByToken(), mPlaybackUrl not find token");
				return mPlaybackUrl;
			}

			int pos2 = mPlaybackUrl.indexOf("|&startTime", pos1);

			if(pos1 == -1)
			{
				CLog.e(TAG, "modifyUrlByToken(), mPlaybackUrl not find |&startTime");
				return mPlaybackUrl;
			}

			// pos1 + 6 + 1 keeps '?token' and the one character after it.
			mPlaybackUrl = mPlaybackUrl.substring(0, pos1 + "?token".length() + 1) + streamToken + mPlaybackUrl.substring(pos2);
			CLog.d(TAG, "modifyUrlByToken(), mPlaybackUrl token replaced");
			return mPlaybackUrl;
		}
		return mPlaybackUrl;
	}

	/**
	 * The overlay pause button only resumes; pausing goes through the play button.
	 */
	private void pauseBtnEvent() 
	{
		boolean ret = false;
		ret = isPlaybackPaused();
		if (ret) {
			resume();
			mPlaybackPauseBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves a full picture in the daily picture folder and a thumbnail in its thumbnails subfolder
	 * under the same timestamp name, then watermarks the thumbnail and plays the shutter sound. A
	 * failed precondition posts a notice and returns before anything is written.
	 */
	private void captureBtnEvent() 
	{
		try
		{
			if (mMediaPlayer == null)
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_capture_failed));
				return;
			}
			boolean ret = checkSDCardUsable();
			if (!ret) 
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_SDCard_no_enough_capacity));
				return;
			}

			Calendar calendar = Calendar.getInstance();
			String pictureName = getFileName(calendar);
			if (pictureName == null || pictureName.equals("")) 
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_capture_failed));
				return;
			}

			String picPath = createFileDir(FilePathUtil.getPictureDirPath().getAbsolutePath(), calendar);

			if (picPath == null || picPath.equals("")) 
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_capture_failed));
				return;
			}

			String thumbnailPicPath = picPath + File.separator
					+ PlaybackActivity.THUMBNAILDIR;
			File file = null;

			Log.e("PlayBack", "picfile:" + picPath + "---filename:"
					+ pictureName);
			mMediaPlayer.capture(picPath, pictureName + ".jpg");
			file = mMediaPlayer.captureThumbnailPicture(
					thumbnailPicPath, pictureName + ".jpg");
			getPictureWatermarkBitmap(file);
			AudioPlayUtil.playAudioFile(this , R.raw.paizhao);
		} 
		catch (PlayerException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_capture_failed_errorcode) + "P" + e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
		}
		catch (MediaPlayerException e) 
		{
			e.printStackTrace();
			String errorHint = "";
			if (e.getErrorCode() != 0)
			{
				errorHint = getString(R.string.playback_capture_failed_errorcode) + "M"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
			return;
		}
	}

	/**
	 * The card is usable only when it is available and its remaining size is at least
	 * Constant.SDCARD_SMALLEST_CAPACITY.
	 */
	private boolean checkSDCardUsable()
	{
		boolean ret = SDCardUtil.isSDCardUsable();
		if (!ret)
		{
			sendMessage(SHOW_TOARST);
		} 
		else 
		{
			long size = SDCardUtil.getSDCardRemainSize();
			if( size < Constant.SDCARD_SMALLEST_CAPACITY)
			{
				sendMessage(14);
				ret = false;
			}
			else 
				ret = true;
		}
		return ret;
	}

	/**
	 * A 17-digit local timestamp (year, month 1 to 12, day, hour, minute, second, millisecond),
	 * then '_' and the camera name. Two actions in the same millisecond would share a name.
	 */
	private String getFileName(Calendar calendar) {
		if(calendar == null)
		{
			return "";
		}

		String time = String.format("%04d%02d%02d%02d%02d%02d%03d", 
				calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH)+1,
				calendar.get(Calendar.DAY_OF_MONTH), 
				calendar.get(Calendar.HOUR_OF_DAY), 
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND),
				calendar.get(Calendar.MILLISECOND));
		return time + "_" + getCameraInfo().name;
	}

	/**
	 * Creates one folder under path named after the year plus two-digit month and day, so month 3
	 * day 7 appends '0307' to the year. Only the last level is created. Returns its absolute path,
	 * null if mkdir fails, or an empty string for an empty path or an exception; callers treat
	 * both null and empty as failure.
	 */
	private String createFileDir(String path, Calendar Time) 
	{
		if(path == null || path.equals(""))
		{
			return "";
		}

		int year = Time.get(Calendar.YEAR);
		int month = Time.get(Calendar.MONTH) + 1;
		int day = Time.get(Calendar.DAY_OF_MONTH);
		StringBuffer folderName = new StringBuffer();
		folderName
		.append(year)
		.append(
				month > 9 ? month
						: ("0" + month))
						.append(
								day > 9 ? day : ("0" + day));
		Log.e("onDraw","folderpath:"+path + File.separator +folderName);
		File tempFile = null;
		try
		{
			tempFile = new File(path + File.separator +  folderName);
			if (tempFile != null && !tempFile.exists()) 
			{
				boolean ret = tempFile.mkdir();
				if (!ret) 
				{
					return null;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		return tempFile.getAbsolutePath();
	}

	/**
	 * Toggles recording. On start it shows the record bar of the current orientation and restarts
	 * the counter from 00:00:00 with a new RecordTime ticking every 1000 ms.
	 */
	private void recordBtnEvent() 
	{
		if (mRecordState)
		{
			stopRecord();
		}
		else 
		{
			boolean ret = startRecord();
			if (ret)
			{
				if(isLandscape())
				{
					mFullScreenRecordStateBar.setVisibility(View.VISIBLE);
				}
				else 
				{
					mPlaybackRecordStateBar.setVisibility(View.VISIBLE);
				}
				mRecordTimer.startTime(new RecordTime(), TIMER_PERIOD);
				mRecordState = true;
				mRecordBtn.setButtonOn();
				mFullscreenRecordBtn.setButtonOn();
			}
		}
	}

	/**
	 * Checks storage, names the clip the same way as a capture, grabs a thumbnail first and then
	 * starts recording into the daily video folder. Returns true only when every step succeeded.
	 */
	private boolean startRecord() 
	{
		boolean ret = false;
		ret = checkSDCardUsable();
		if (ret !=true) 
		{
			sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_SDCard_no_enough_capacity));
			return ret;
		}

		Calendar calendar = Calendar.getInstance();
		String recordFileName = getFileName(calendar);
		if (recordFileName == null || recordFileName.equals(""))
		{
			sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_record_failed));
			return ret;
		}
		String recordFilePath = createFileDir(FilePathUtil.getVideoDirPath().getAbsolutePath(), calendar);
		if (recordFilePath == null || recordFilePath.equals("")) 
		{
			sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_record_failed));
			return ret;
		}

		String thumbnailPicPath = recordFilePath + File.separator
				+ PlaybackActivity.THUMBNAILDIR;

		try 
		{
			if (mMediaPlayer == null) 
			{
				sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_record_failed));
				return ret;
			}

			File file = mMediaPlayer.captureThumbnailPicture(thumbnailPicPath, recordFileName + ".jpeg");
			mMediaPlayer.startRecord(recordFilePath, recordFileName + ".mp4");
			getRecordWatermarkBitmap(file);
			ret = true;
		} 
		catch (MediaPlayerException e) 
		{
			e.printStackTrace();
			if (e.getErrorCode() != 0)
			{
				String errorHint = getString(R.string.playback_record_failed_errorcode) + "M"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
		}
		catch (PlayerException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0)
			{
				String errorHint = getString(R.string.playback_record_failed_errorcode) + "P"+e.getErrorCode() + TIP_STRING_END_MARK;
				sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
			}
		}
		return ret;
	}

	/**
	 * Posted 2 s after a preview appears. It hides the preview image passed in and also the
	 * activity's overlay image.
	 */
	private class DisplayPreViewImage implements Runnable {

		private ImageView preViewImage ;

		public DisplayPreViewImage(ImageView preViewImage) {
			super();
			this.preViewImage = preViewImage;
		}

		private void setViewInvisible(View view) {
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void run() {
			setViewInvisible(preViewImage);
			setViewInvisible(preViewImageWater);
		}
	}
	private DisplayPreViewImage displayThumbnail;

	/**
	 * Loads the thumbnail scaled to the preview size and shows it with a record or capture
	 * overlay. Removing the pending hide first restarts the 2000 ms countdown, so a newer preview
	 * gets its full time. A file that fails to load shows nothing.
	 */
	private void handleDisplayPreviewImage(String PreviewImagePath,boolean isRecord){
		if(displayThumbnail==null){
			displayThumbnail=new DisplayPreViewImage(this.preViewImage);
		}
		int width =getResources().getDimensionPixelSize(R.dimen.live_preview_width);
		int height = getResources().getDimensionPixelSize(R.dimen.live_preview_height);
		Bitmap b = ImageAPI.getImageByFilePath(PreviewImagePath, width, height);
		if(b!=null){
			preViewImage.setImageBitmap(b);
			preViewImage.setVisibility(View.VISIBLE);
			preViewImageWater.setImageResource(R.drawable.liveview_record_bg);
			if(isRecord){
				preViewImageWater.setImageResource(R.drawable.liveview_record_bg);
			}else{
				preViewImageWater.setImageResource(R.drawable.liveview_capture_bg);
			}
			preViewImageWater.setVisibility(View.VISIBLE);
			preViewImage.removeCallbacks(displayThumbnail);
			preViewImage.postDelayed(displayThumbnail, 2000);
		}

	}

	/**
	 * Adds the player's stream rate to the stored traffic counters. The this-time total always
	 * grows; the day, month and history totals change only when a date was stored before. Day and
	 * month totals continue when the stored date matches today's string (all characters, then the
	 * first six) and restart from this amount otherwise, and the stored date then becomes today.
	 */
	public  void setCurrentFlow()
	{
		int netType = SystemUtils.getNetWorkType(this);
		// flow is only counted for network type 0
		if(netType != 0)
		{
			return;
		}
		if (mLocalInformation == null) {
			mLocalInformation = mApplicationData.getLocalInformation();
		}

		if (mMediaPlayer == null) {
			CLog.e(TAG, "setCurrentFlow():: mMediaPlayer is null ");
			return;
		} else {

			mFlow = mMediaPlayer.getStreamRate();

		}
		if (mLocalInformation != null) {
			String date = mLocalInformation.getDate();
			Calendar cal = Calendar.getInstance();
			String today = String.format(Locale.ENGLISH, "%04d%02d%02d",
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));

			long thisTimeFlow = mLocalInformation.getThisTimeFlow();
			thisTimeFlow += mFlow;
			mLocalInformation.setThisTimeFlow(thisTimeFlow);

			if (date != null && !date.equals("")) {
				if (date.equalsIgnoreCase(today)) {
					//today 即时间相同
					long todayFlow = mLocalInformation.getDayFlow();
					todayFlow += mFlow;
					mLocalInformation.setDayFlow(todayFlow);
				} else {
					mLocalInformation.setDayFlow(mFlow);
				}

				// The first six characters hold the year and month parts.
				String lMonth = date.substring(0, 6);
				String cMonth = today.substring(0, 6);

				if (lMonth.equalsIgnoreCase(cMonth)) {
					long monthFlow = mLocalInformation.getMonthFlow();
					monthFlow += mFlow;

					mLocalInformation.setMonthFlow(monthFlow);
				} else {
					mLocalInformation.setMonthFlow(mFlow);
				}

				long tempHistoryFlow = mLocalInformation.getHistoryFlow();
				tempHistoryFlow += mFlow;
				mLocalInformation.setHistoryFlow(tempHistoryFlow);
				mLocalInformation.setDate(today);
			}
		}
	}

	/**
	 * Rewrites the capture thumbnail in place. It decodes the file, scales it to the watermark
	 * size, draws it on a white ARGB canvas, saves it over the same file as JPEG at quality 100
	 * and shows it as a preview. The finally block recycles both bitmaps.
	 */
	private void getPictureWatermarkBitmap(File file) {
		if (file != null && file.exists()) {
			int wbHeight = getResources().getDimensionPixelSize(R.dimen.live_watermark_height);
			int wbWidth = getResources().getDimensionPixelSize(R.dimen.live_watermark_width);

			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, wbWidth, wbHeight, true);
			// The decoded original is recycled right after scaling, since only the scaled copy is
			// drawn.
			bmp.recycle();

			if(scaleBmp != null)
			{

				Bitmap newbmp = Bitmap.createBitmap(wbWidth + 0, wbHeight + 0, Bitmap.Config.ARGB_8888);

				if(newbmp != null){
					Canvas cv = new Canvas(newbmp);
					cv.drawColor(Color.WHITE);

					cv.drawBitmap(scaleBmp, 0, 0, null);

					cv.save(Canvas.ALL_SAVE_FLAG);

					cv.restore();

					FileOutputStream fOut = null;
					try {
						fOut = new FileOutputStream(file);

						newbmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

						fOut.flush();
						fOut.close();
						fOut = null;
						ThumbilCaptureFilePath = file.getAbsolutePath();
						handleDisplayPreviewImage(ThumbilCaptureFilePath,false);
					}
					catch (FileNotFoundException e) {
						e.printStackTrace();								
					}
					catch (IOException e) {
						e.printStackTrace();
					} finally {

						if (scaleBmp != null && !scaleBmp.isRecycled()) {
							scaleBmp.recycle();
						}
						if (newbmp != null && !newbmp.isRecycled()) {
							newbmp.recycle();
						}

						// only still open when writing failed
						if (fOut != null) {
							try {
								fOut.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}

				}
				else
				{
					if (scaleBmp != null && !scaleBmp.isRecycled()) {
						scaleBmp.recycle();
					}
				}
			}

		}
	}

	/**
	 * Same in-place rewrite as for captures, but it only remembers the path; the preview appears
	 * when recording stops.
	 */
	private void getRecordWatermarkBitmap(File file) {
		if (file != null && file.exists()) {
			int wbHeight = getResources().getDimensionPixelSize(
					R.dimen.live_watermark_height);
			int wbWidth = getResources().getDimensionPixelSize(
					R.dimen.live_watermark_width);

			Bitmap scaleBmp = Bitmap.createScaledBitmap(
					BitmapFactory.decodeFile(file.getAbsolutePath()), wbWidth,
					wbHeight, true);

			if (scaleBmp != null)
			{
				Bitmap newbmp = Bitmap.createBitmap(wbWidth + 0,
						wbHeight + 0, Bitmap.Config.ARGB_8888);
				if (newbmp != null){
				Canvas cv = new Canvas(newbmp);
				cv.drawColor(Color.WHITE);

				cv.drawBitmap(scaleBmp, 0, 0, null);

				cv.save(Canvas.ALL_SAVE_FLAG);

				cv.restore();

				FileOutputStream fOut = null;
				try {

					fOut = new FileOutputStream(file);
					newbmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
					fOut = null;
					ThumbilRecordFilePath = file.getAbsolutePath();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {

					if (scaleBmp != null && !scaleBmp.isRecycled()) {
						scaleBmp.recycle();
					}
					if (newbmp != null && !newbmp.isRecycled()) {
						newbmp.recycle();
					}

					// only still open when writing failed
					if (fOut != null) {
						try {
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
				else
				{
					if (scaleBmp != null && !scaleBmp.isRecycled()) {
						scaleBmp.recycle();
					}
				}
			}
		}
	}

	/**
	 * Ends recording on the player, hides the record bar of the current orientation, stops the
	 * counter, resets both texts to 00:00:00 and previews the saved record thumbnail. Without a
	 * player nothing changes, including mRecordState.
	 */
	private void stopRecord()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.stopRecord();
			if(isLandscape())
			{
				mFullScreenRecordStateBar.setVisibility(View.INVISIBLE);
			}
			else 
			{
				mPlaybackRecordStateBar.setVisibility(View.INVISIBLE);
			}
			mRecordTimer.stopTime();
			updateLandscapeRecordTime(DEFAULT_RECORD_TIME);
			updatePortraitRecordTime(DEFAULT_RECORD_TIME);
			handleDisplayPreviewImage(ThumbilRecordFilePath,true);
			mRecordState = false;
			mRecordBtn.setButtonOff();
			mFullscreenRecordBtn.setButtonOff();
		}
	}

	private void audioBtnEvent()
	{
		if (mAudioState)
		{
			stopAudio();
		}
		else
		{
			startAudio();
		}
	}

	/**
	 * mAudioState and the buttons change only after the player's startAudio succeeds.
	 */
	private void startAudio()
	{
		if (mMediaPlayer == null)
		{
			sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_audio_failed));
		} 
		else 
		{
			try
			{
				mMediaPlayer.startAudio();
				mAudioBtn.setButtonOn();
				mFullscreenAudioBtn.setButtonOn();
				mAudioState = true;
			}
			catch (PlayerException e) 
			{
				e.printStackTrace();
				String errorHint = "";
				if (e.getErrorCode() != 0)
				{
					errorHint = getString(R.string.playback_audio_failed_errorcode) + "P" + e.getErrorCode() + TIP_STRING_END_MARK;
					sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
				}
			}
			catch (MediaPlayerException e) 
			{
				e.printStackTrace();
				String errorHint = "";
				if (e.getErrorCode() != 0)
				{
					errorHint = getString(R.string.playback_audio_failed_errorcode) + "M"+e.getErrorCode() + TIP_STRING_END_MARK;
					sendMessage(EXCEPTION_NOTICE_MESSAGE, errorHint);
				}
			}
		}
	}

	private void stopAudio()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.stopAudio();
			mAudioBtn.setButtonOff();
			mFullscreenAudioBtn.setButtonOff();
			mAudioState = false;
		}
	}

	/**
	 * Opens PlaybackSetActivity with the current date, medium and media list; the medium choice is
	 * offered only on older platforms. The cast needs mPlaybackMediums to be null or an ArrayList.
	 * The result comes back through onActivityResult with request code 0.
	 */
	private void playbackSetBtnEvent()
	{
		Intent intent = new Intent(this, PlaybackSetActivity.class);
		intent.putExtra(PLAYBACK_TIME, mPlaybackTime);
		intent.putExtra(PLAYBACK_MEDIUM, mPlaybackMedium);
		if(mServInfo.isNewPlatform())
		{
			intent.putExtra(PLAYBACK_SHOW_MEDIUM, false);
		}
		else
		{
			intent.putExtra(PLAYBACK_SHOW_MEDIUM, true);
		}
		intent.putIntegerArrayListExtra(PLAYBACK_MEDIUMS, (ArrayList<Integer>) mPlaybackMediums);
		startActivityForResult(intent, 0);
	}

	/**
	 * Drops any pending message with the same code first, so bursts such as repeated stop or
	 * failure reports collapse into one.
	 */
	private void sendMessage(int message) 
	{
		Message msg = new Message();
		msg.what = message;

		if(mMessageHandler != null)
		{
			mMessageHandler.removeMessages(message);
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Same collapsing for notices: only the newest text for a code stays queued.
	 */
	private void sendMessage(int message, String messageData) 
	{
		Message msg = new Message();
		msg.what = message;
		Bundle dataBundle = new Bundle();
		dataBundle.putString(NOTICE_MESSAGE, messageData);
		msg.setData(dataBundle);
		if(mMessageHandler != null)
		{
			mMessageHandler.removeMessages(message);
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Carries the text in msg.obj and does not collapse, so every toast request is shown.
	 */
	private void sendToastMessage(String messageStr)
	{
		Message msg = Message.obtain();
		msg.what = SHOW_TOARST;
		msg.obj = messageStr;
		if(mMessageHandler != null)
		{
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * This variant does not remove pending messages, so callers sending SET_NEW_POSITION_RESUME
	 * remove earlier ones themselves. A null bundle sends nothing.
	 */
	private void sendMessage(int message, final Bundle data)
	{
		if(data == null )
		{
			return;
		}

		Message msg = new Message();
		msg.what = message;
		msg.setData(data);
		if(mMessageHandler != null)
		{
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the main thread. Each failure code leads to the state the player is really in: a
	 * failed pause shows the playing state and a failed resume the paused state, while a finished
	 * stop and a failed start both show stopped. Returns false in every case.
	 */
	public boolean handleMessage(Message msg)
	{
		Bundle data = null;
		switch(msg.what)
		{
		case 1: // player started successfully
			handlePlayerStartedState();
			break;
			
		case FINISH_STOP_PLAYER:
		case FAILED_START_PLAYER:
			handlePlayerStopState();
			break;
			
		case UPDATE_PLAYED_TIME:
			data = msg.getData();
			handleUpdatePlayerTime(data);
			break;
			
		case PLAYBACK_FINISHED:
			handlePlaybackFinished();
			break;
			
		case FINISH_RESUME_PLAYER:
		case FAILED_PAUSE_PLAYER:
			handlePlayerResumeState();
			break;	
			
		case FINISH_PAUSE_PLAYER:
		case FAILED_RESUME_PLAYER:
			handlePlayerPauseState();
			break;
			
		case SET_NEW_POSITION_RESUME:
			data = msg.getData();
			handlePlaybackLocation(data);
			break;
			
		case RECONNECT_FOR_PLAYBACK:
			handleReconnectForPlayback();
			break;
			
		case SHOW_TOARST:
			String messageStr = (String)msg.obj;
			showToast(messageStr);
			break;
			
		case PLAYBACK_VIEW_CREATED:
			handlePlaybackViewCreated();
			break;
			
		case PLAYBACK_VIEW_DESTROYED:
			handlePlaybackViewDestroyed();
			break;
			
		case EXCEPTION_NOTICE_MESSAGE:
			data = msg.getData();
			handleExceptionNotice(data);
			break;
			
		case PLAYBACK_NO_SEGMENT:
			handlePlaybackNoSegMent();
			break;
			
		case PLAYBACK_BE_PLAYING:
			handleBePlaying();
			break;
			
		default:
			break;
		}
		return false;
	}

	private void handleBePlaying()
	{
		mPlaybackWaitBar.setVisibility(View.INVISIBLE);
		mCalendarBtn.setEnabled(true);
	}

	/**
	 * Used when a seek target lies outside the recorded range. It stops recording and the player,
	 * keeping the player object for later seeks, resets all controls, and sets the finished state,
	 * so the play button only re-enables itself until the next seek.
	 */
	private void handlePlaybackNoSegMent()
	{
		CLog.d(TAG, "handlePlaybackNoSegMent()");
		if (mRecordState)
		{
			stopRecord();
		}

		if (mMediaPlayer != null) {
			setCurrentFlow();
			mMediaPlayer.stop();
		}


		mPlayBtn.setButtonOff();
		mPlayBtn.setEnabled(true);
		mFullscreenPlayBtn.setButtonOff();
		mFullscreenPlayBtn.setEnabled(true);
		mAudioBtn.setButtonOff();
		mAudioBtn.setEnabled(true);
		mFullscreenAudioBtn.setButtonOff();
		mFullscreenAudioBtn.setEnabled(true);
		mTimeBar.setEnable(true);
		mFullscreenTimeBar.setEnable(true);
		mPlaybackWaitBar.setVisibility(View.INVISIBLE);
		mCalendarBtn.setEnabled(true);
		sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_no_segment));
		mMediaPlayerState = PLAYBACK_FINISHED;
	}

	/**
	 * Turns audio back on if it was on before the scroll, and starts a new 500 ms timer that moves
	 * the time line with the on-screen time.
	 */
	private void handlePlayerStartedState() 
	{
		CLog.d(TAG, "handlePlayerStartedState()");
		mPlayBtn.setEnabled(true);
		mAudioBtn.setEnabled(true);
		mFullscreenAudioBtn.setEnabled(true);
		mFullscreenPlayBtn.setEnabled(true);
		mMediaPlayerState = PLAYBACK_STARTED;
		mPlayBtn.setButtonOn();
		mPlayBtn.setEnabled(true);
		mFullscreenPlayBtn.setButtonOn();
		mFullscreenPlayBtn.setEnabled(true);
		if (mScrollAudioState)
		{
			startAudio();
		}
		mPlaybackPauseBtn.setVisibility(View.GONE);
		mPlaybackWaitBar.setVisibility(View.INVISIBLE);
		mCalendarBtn.setEnabled(true);
		mTimer = new Timer();
		mTimer.startTime(new updatePlaybackTime(), TIMER_PERIOD / 2);
		mTimeBar.setEnable(true);
		mFullscreenTimeBar.setEnable(true);
	}

	/**
	 * Shared by a normal stop and a failed start; it also stops the time timer.
	 */
	private void handlePlayerStopState() 
	{
		CLog.d(TAG, "handlePlayerStopState");
		mMediaPlayerState = PLAYBACK_STOPED;
		mPlayBtn.setButtonOff();
		mPlayBtn.setEnabled(true);
		mFullscreenPlayBtn.setButtonOff();
		mFullscreenPlayBtn.setEnabled(true);
		mAudioBtn.setEnabled(true);
		mAudioBtn.setButtonOff();
		mFullscreenAudioBtn.setEnabled(true);
		mFullscreenAudioBtn.setButtonOff();
		mPlaybackWaitBar.setVisibility(View.INVISIBLE);
		mCalendarBtn.setEnabled(true);

		if (mTimer != null) 
		{
			mTimer.stopTime();
			mTimer = null;
		}
	}

	private void handlePlayerResumeState()
	{
		CLog.d(TAG, "handlePlayerResumeState()");
		mPlayBtn.setEnabled(true);
		mAudioBtn.setEnabled(true);
		mFullscreenAudioBtn.setEnabled(true);
		mFullscreenPlayBtn.setEnabled(true);
		mMediaPlayerState = PLAYBACK_STARTED;
		mPlayBtn.setButtonOn();
		mPlayBtn.setEnabled(true);
		mFullscreenPlayBtn.setButtonOn();
		mFullscreenPlayBtn.setEnabled(true);
		mPlaybackWaitBar.setVisibility(View.INVISIBLE);
		mCalendarBtn.setEnabled(true);
		mTimeBar.setEnable(true);
		mFullscreenTimeBar.setEnable(true);
	}

	private void handlePlayerPauseState() {
		CLog.d(TAG, "handlePlayerPauseState()");
		mPlayBtn.setEnabled(true);
		mAudioBtn.setEnabled(true);
		mFullscreenAudioBtn.setEnabled(true);
		mFullscreenPlayBtn.setEnabled(true);
		mMediaPlayerState = PLAYBACK_PAUSED;
		mPlayBtn.setButtonOff();
		mPlayBtn.setEnabled(true);
		mFullscreenPlayBtn.setButtonOff();
		mFullscreenPlayBtn.setEnabled(true);
		mPlaybackWaitBar.setVisibility(View.INVISIBLE);
		mCalendarBtn.setEnabled(true);
		mTimeBar.setEnable(true);
		mFullscreenTimeBar.setEnable(true);
	}

	/**
	 * Converts the on-screen time to seconds since midnight and scrolls both bars so that time
	 * sits under the middle line. For example, 10:30:15 is 37815 s, and 37815 / 30 gives 1260 px
	 * after integer division. The seconds are also kept for reconnects and seeks after a failure.
	 */
	private void handleUpdatePlayerTime(Bundle data) 
	{
		if(data != null)
		{
			Calendar playedTime = (Calendar)data.getSerializable(PLAYBACK_OSD_TIME);
			if(playedTime != null)
			{
				mTimeLineView.updateCurrentTime(playedTime);
				mFullscreenTimeLineView.updateCurrentTime(playedTime);

				int seconds = playedTime.get(Calendar.HOUR_OF_DAY) * 3600 + playedTime.get(Calendar.MINUTE) * 60 + playedTime.get(Calendar.SECOND);
				mCurrentPlaybackTime = seconds;
				int drawX = seconds / SECONDS_PRE_PIX;
				
                int deltaX = drawX - mTimeLineView.getStartDrawX();
				mTimeBar.scrollBy(deltaX, 0);

				int deltaXFullscreen = drawX - mFullscreenTimeLineView.getStartDrawX();
				mFullscreenTimeBar.scrollBy(deltaXFullscreen, 0);
			}
		}
	}

	/**
	 * Handles the end of the stream the same way as a missing segment, except that the calendar
	 * button's enabled state is left as it is.
	 */
	private void handlePlaybackFinished()
	{
		CLog.d(TAG, "handlePlaybackFinished()");
		mPlayBtn.setEnabled(true);
		mAudioBtn.setEnabled(true);
		mFullscreenAudioBtn.setEnabled(true);
		mFullscreenPlayBtn.setEnabled(true);
		if (mRecordState)
		{
			stopRecord();
		}

		if (mMediaPlayer != null) {
			setCurrentFlow();
			mMediaPlayer.stop();
		}


		mPlayBtn.setButtonOff();
		mPlayBtn.setEnabled(true);
		mFullscreenPlayBtn.setButtonOff();
		mFullscreenPlayBtn.setEnabled(true);
		mAudioBtn.setButtonOff();
		mAudioBtn.setEnabled(true);
		mFullscreenAudioBtn.setButtonOff();
		mFullscreenAudioBtn.setEnabled(true);
		mTimeBar.setEnable(true);
		mFullscreenTimeBar.setEnable(true);
		mPlaybackWaitBar.setVisibility(View.INVISIBLE);
		sendMessage(EXCEPTION_NOTICE_MESSAGE, getString(R.string.playback_play_finished));
		mMediaPlayerState = PLAYBACK_FINISHED;
	}

	/**
	 * Turns a seek in seconds since the day origin into a player offset in milliseconds. In alarm
	 * mode the gap between the window start and the origin is subtracted: a 10:00:00 alarm has its
	 * window start at 09:57:00 (35820000 ms), so a seek to 09:58:00 (35880 s) plays from 60000 ms.
	 * Before the window it plays from 0; at or past the window end it reports no segment. In day
	 * mode it plays if the target is before both the last segment end and the day end.
	 */
	private void handlePlaybackLocation(Bundle data)
	{
		CLog.d(TAG, "handlePlaybackLocation()");
		if(data == null)
		{
			CLog.e(TAG, "handlePlaybackLocation() null == data");
			return;
		}

		int playerStartTime = data.getInt(PLAYBACK_LOCATION_TIME);
		if(isAlarm){
			if(mStartTimeCalendar != null && mEndTimeCalendar != null){
				long startTime = mStartTimeCalendar.getTimeInMillis();
				long endTime = mEndTimeCalendar.getTimeInMillis();
				CLog.d(TAG, "handlePlaybackLocation() endTime:" + endTime);
				CLog.d(TAG, "handlePlaybackLocation() startTime:" + startTime);
				CLog.d(TAG, "handlePlaybackLocation() playerStartTime:" + playerStartTime);
				long distance =  startTime - mPlaybackTime.getTimeInMillis() ;
				distance = Math.abs(distance);
				// For targets of up to one day the int product stays within range (at most
				// 86400000).
				long playerTime =  playerStartTime * 1000 - distance;
				CLog.d(TAG, "handlePlaybackLocation() playerTime:" + playerTime);
				if ( playerTime < 0){
					setPlayTime(0);
				}
				else if(startTime + playerTime >= endTime){
					sendMessage(PLAYBACK_NO_SEGMENT);
				}
				else{
					setPlayTime(playerTime);
				}
			}
		}else{
			long endTime = 0;
			// mLastTime comes from a successful query, which playPosition requires before posting
			// this message.
			Calendar temEndCalendar = getCalendar(mLastTime);
			endTime = temEndCalendar.getTimeInMillis();
			if(mPlaybackTime != null)
			{
				long startTime = mPlaybackTime.getTimeInMillis();
				long currentEndTime = mPlaybackTime.getTimeInMillis() + 1000*60*60*24;
				CLog.d(TAG, "handlePlaybackLocation() endTime:" + endTime);
				CLog.d(TAG, "handlePlaybackLocation() startTime:" + startTime);
				CLog.d(TAG, "handlePlaybackLocation() playerStartTime:" + playerStartTime);
				if((endTime > playerStartTime * 1000 + startTime)
					 && (playerStartTime * 1000 + startTime < currentEndTime)){
					setPlayTime(playerStartTime * 1000);
				}else{
					sendMessage(PLAYBACK_NO_SEGMENT);
				}
			}
		}
		// Any running recording ends on every seek.
		if (mRecordState)
		{
			stopRecord();
		}
	}

	/**
	 * Re-enables the play and audio buttons so an error does not leave them locked, then shows the
	 * text if there is any.
	 */
	private void handleExceptionNotice(Bundle data) 
	{
		CLog.d(TAG, " handleExceptionNotice()");
		mPlayBtn.setEnabled(true);
		mAudioBtn.setEnabled(true);
		mFullscreenAudioBtn.setEnabled(true);
		mFullscreenPlayBtn.setEnabled(true);
		if (data != null)
		{
			String dataString = data.getString(NOTICE_MESSAGE);
			if (dataString != null && !dataString.equals(""))
			{
				showToast(dataString);
			}
		}
	}

	private void showToast(String rString) 
	{
		// Skipped once the activity is finishing.
		if (!isFinishing())
		{
			Toast aToast = Toast.makeText(this, rString, Toast.LENGTH_SHORT);
			aToast.setDuration(1000);
			aToast.setGravity(Gravity.CENTER, 0, 0);
			aToast.show();
		}
	}

	/**
	 * Decides what a new surface means. On first creation or a normal return, it seeks again after
	 * a reported start failure, or starts when stopped. After PlaybackSetActivity or a return from
	 * the background, it restarts from the day start when the query changed; otherwise it seeks
	 * again after a failure, or resumes and applies the saved pause and audio state.
	 */
	private synchronized void handlePlaybackViewCreated()
	{
		if(!bFromPlaybackSetActivity && !isActivityStop)
		{
			if(mMediaPlayerStartFailed)
			{
				resumeForSurfaceValid();
			}else if(mMediaPlayerState == PLAYBACK_STOPED)
			{
				start();
			}
		} 
		else
		{
			if(mIsSetChangeOfPlaybackQuery)// query settings changed in PlaybackSetActivity
			{
				if(mTimeBar != null)
				{
					// Both time bars go back to the day start before the restart queries the new
					// date.
					mTimeBar.scrollTo(0, 0);
				}
				if(mFullscreenTimeBar != null)
				{
					mFullscreenTimeBar.scrollTo(0, 0);
				}
				restart();
			}
			else
			{
				if(mMediaPlayerStartFailed)
				{
					resumeForSurfaceValid();
					return;
				}

				if (mMediaPlayerState == PLAYBACK_PAUSED) 
				{
					resume();
				}
				if (mPrePlayState == PLAYBACK_PAUSED) {
					pause();
				}
				resumeAudioState();
			}
			bFromPlaybackSetActivity = false;
		}
	}

	/**
	 * Seeks to the last known position through the normal seek message, replacing any pending
	 * seek, and clears the failure flag.
	 */
	private void resumeForSurfaceValid()
	{
		if(mPlaybackWaitBar != null)
		{
			mPlaybackWaitBar.setVisibility(View.VISIBLE);
		}
		
		Bundle data = new Bundle();
		data.putInt(PLAYBACK_LOCATION_TIME, mCurrentPlaybackTime);
		
		if(mMessageHandler != null)
		{
			mMessageHandler.removeMessages(SET_NEW_POSITION_RESUME);
		}
		sendMessage(SET_NEW_POSITION_RESUME, data);
		mMediaPlayerStartFailed = false;
	}

	/**
	 * On exit it stops and releases the player. In every other case it pauses a playing player and
	 * ends any recording.
	 */
	private synchronized void handlePlaybackViewDestroyed()
	{
		if(mIsExitPlayback)
		{
			stop();
		} 
		else
		{
			if (mMediaPlayerState == PLAYBACK_STARTED) 
			{
				pause();
			}
			if (mRecordState)
			{
				stopRecord();
			}
		}
	}

	/**
	 * Locks the play and audio buttons until the seek reports back.
	 */
	private void handleReconnectForPlayback() 
	{
		CLog.d(TAG, "handleReconnectForPlayback()");
		mPlayBtn.setEnabled(false);
		mAudioBtn.setEnabled(false);
		mFullscreenAudioBtn.setEnabled(false);
		mFullscreenPlayBtn.setEnabled(false);
		reConnectForPlayback();
	}

	/**
	 * Turns player notifications into handler messages, so all handling runs on the main thread. A
	 * start failure also sets mMediaPlayerStartFailed, so the next surface creation seeks again
	 * instead of starting fresh.
	 */
	public void onMessageCallback(int message, int param1, int param2) 
	{
		CLog.e(TAG, "onMessageCallback message is "+ message);
		// player messages: 1 start success, 2 start failed, 101 stream end, 258 reconnect needed
		switch(message)
		{
		case 1:
			sendMessage(1);
			break;			
		case 2:
			mMediaPlayerStartFailed  = true;
			sendMessage(FAILED_START_PLAYER);
			break;
		case 101:
			sendMessage(PLAYBACK_FINISHED);
			break;
		case 258:
			sendMessage(RECONNECT_FOR_PLAYBACK);
			break;
		default:
			break;
		}
	}

	/**
	 * Same seek as resumeForSurfaceValid, from the last on-screen time that reached the time line.
	 */
	private void reConnectForPlayback() 
	{
		if(mPlaybackWaitBar != null)
		{
			mPlaybackWaitBar.setVisibility(View.VISIBLE);
		}
		Bundle data = new Bundle();
		data.putInt(PLAYBACK_LOCATION_TIME, mCurrentPlaybackTime);
		if(mMessageHandler != null)
		{
			mMessageHandler.removeMessages(SET_NEW_POSITION_RESUME);
		}
		sendMessage(SET_NEW_POSITION_RESUME, data);
		mMediaPlayerStartFailed = false;
	}

	private void updateRecordTimeShow(final String time)
	{
		// runOnUiThread lets the record counter update both texts from whatever thread it runs on.
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				updatePortraitRecordTime(time);
				updateLandscapeRecordTime(time);
			}
		});
	}

	/**
	 * Sets every child that has the record-time id. A null time or a missing bar changes nothing.
	 */
	private void updatePortraitRecordTime( String time)
	{
		if(mPlaybackRecordStateBar != null && time != null )
		{
			View view = null;
			ViewGroup vg = mPlaybackRecordStateBar;
			for(int i = 0; i < vg.getChildCount(); i++)
			{
				view = vg.getChildAt(i);
				if(view.getId() == R.id.recordTimeTxt)
				{
					TextView timeTextView = (TextView)view;
					timeTextView.setText(time);
				}
			}
		}
	}

	private void updateLandscapeRecordTime(String time)
	{
		if(mFullScreenRecordStateBar != null && time != null)
		{
			View fview = null;
			ViewGroup fvg = mFullScreenRecordStateBar;
			for( int i = 0; i < fvg.getChildCount(); i++)
			{
				fview = fvg.getChildAt(i);
				if(fview.getId() == R.id.fullscreenRecordTimeTxt)
				{
					TextView fTimeTextView = (TextView)fview;
					fTimeTextView.setText(time);
				}
			}
		}
	}

	/**
	 * Timer task. While playing, it reads the player's on-screen time and posts it only when it is
	 * later than the day origin, so earlier times do not move the time line. The same bundle is
	 * reused for every post.
	 */
	private class updatePlaybackTime implements Runnable 
	{
		Bundle timeData = new Bundle();

		public void run()
		{
			if(timeData != null)
			{
				if (mMediaPlayerState == PLAYBACK_STARTED)
				{
					Calendar timeCalendar = getOSDTime();
					Calendar beginCalendar = mPlaybackTime;

					if( timeCalendar != null && beginCalendar != null
							&& timeCalendar.getTimeInMillis() > beginCalendar.getTimeInMillis())
					{
						timeData.putSerializable(PLAYBACK_OSD_TIME, timeCalendar);
						sendMessage(UPDATE_PLAYED_TIME, timeData);
					}
				} 

				if(mTimer != null)
				{
					mTimer.updataTime();
				}
			}
		}

		/**
		 * Returns null when there is no player or on a player error, which skips this tick.
		 */
		private Calendar getOSDTime()
		{
			Calendar time = null;
			try 
			{
				if (mMediaPlayer == null)
				{
					return time;
				}
				time = mMediaPlayer.getOSDTime();
			} 
			catch (MediaPlayerException e) 
			{
				e.printStackTrace();
			}
			catch (PlayerException e)
			{
				e.printStackTrace();
			}
			return time;
		}
	}

	/**
	 * Elapsed recording counter. It counts whole ticks of the record timer and carries seconds
	 * into minutes and minutes into hours.
	 */
	private class RecordTime implements Runnable
	{
		int second = 0;
		int minute = 0;
		int hour = 0;	

		public void run() {
			// Incremented before formatting, so the first tick shows 00:00:01 and the 60th tick
			// rolls over to 00:01:00.
			second++;
			if (second > 59) {
				second-= 60;
				minute++;
				if (minute > 59) {
					minute -= 60;
					hour++;
				}
			}
			String playbackTime= String.format(Locale.ENGLISH, "%02d:%02d:%02d",hour, minute, second);

			if( playbackTime == null || playbackTime.equals(""))
			{
				playbackTime = DEFAULT_RECORD_TIME;
			}
			updateRecordTimeShow(playbackTime);
			if(mRecordTimer != null){
				mRecordTimer.updataTime();
			}
		}
	}
	
}
