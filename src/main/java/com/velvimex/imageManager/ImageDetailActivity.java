/*
 * Shows a swipeable gallery of saved pictures and recorded clips, and plays a selected clip on a
 * SurfaceView through the media player library. onCreate reads the item list and the starting
 * index once from a parcel-marshalled file in the app files directory, then builds the title bar,
 * playback area, control bars and gallery in that order. Starting playback only makes the surface
 * visible, and surfaceCreated then calls play, resume or pause according to
 * mCurrentPlaybackStatus. A Timer polls the played time every 500 ms, and player callbacks and
 * errors go through the sendMessage overloads into handleMessage on the main thread. Selecting
 * another item or finishing playback always passes through playFileFinished, which restores the
 * gallery view and sets the status back to STATUS_STOP.
 */
package com.velvimex.imageManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.Parcel;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.ConstantImages;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LocalInformation;
import com.velvimex.data.UserInformation;
import com.velvimex.imageManager.module.Image;
import com.velvimex.imageManager.module.MyGallery;
import com.velvimex.imageManager.module.MyGalleryAdapter;
import com.velvimex.ui.SwitchButton;
import com.velvimex.util.AudioPlayUtil;
import com.velvimex.util.CLog;
import com.velvimex.util.FilePathUtil;
import com.velvimex.util.SDCardUtil;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地查看界面
 */
public class ImageDetailActivity extends BaseActivity implements
		OnClickListener, Callback, SurfaceHolder.Callback,
		OnPageChangeListener, MediaPlayerMessageCallback,
		OnItemSelectedListener {

	// Debugging
	private final String TAG = "ImageDetailActivity";
	/**
	 * Prefix that play puts in front of mFilePath to build the Uri handed to MediaPlayerFactory.
	 */
	private final String FILE = "file://";
	/**
	 * Closes the error texts built in play, resume and capture, which take the form failure text,
	 * then P or M, then the error code, then this mark.
	 */
	private final String TIP_STRING_END_MARK = ")";
	/**
	 * Bundle key shared by sendMessage(int, String), which stores the notice text, and
	 * handleExceptionNotice, which reads it back.
	 */
	private final String NOTICE_MESSAGE = "Notice_Message";

	// 播放的状态
	private final int STATUS_STOP = 0;
	/**
	 * detailPlaySwitchBtnOnClick copies mMediaPlayer.getState() straight into
	 * mCurrentPlaybackStatus and switches on these constants, so their values must match the
	 * player's own state numbers.
	 */
	private final int STATUS_PLAYING = 1;
	private final int STATUS_PAUSE = 2;

	/**
	 * Dialog ids passed to showDialog, onCreateDialog and dismissDialog; only STOP_PLAYBACK is
	 * ever shown, from onBackKeyPress.
	 */
	private final int START_PLAYBACK = 1;
	private final int STOP_PLAYBACK = 2;

	// 当前回放的操作状态
	private int mCurrentPlaybackStatus = STATUS_STOP;

	// 文件播放状态
	private final int PLAYBACK_FILE_SUCCESS = 0;
	/**
	 * These values and the ones below are the msg.what codes that handleMessage switches on, so
	 * every code must stay distinct.
	 */
	private final int FILE_FINISHED = 1;
	private final int PLAYBACK_FILE_FAILED = 2;
	private final int OPEN_AUDIO_FAILURE = 3;
	private final int PLAYBACK_NO_ON_PLAY = 4;
	private final int PLAYBACK_SDCARD_UNUSABLE = 9;
	private final int PLAYBACK_PLAYTIME_UPDATE = 10;

	/**
	 * Posted by onConfigurationChanged so that the gallery item it made visible is hidden again
	 * after the adapter refresh.
	 */
	private final int PLAYBACK_HIDE_IMAGE = 12;
	// Exception提示消息
	private final int EXCEPTION_NOTICE_MESSAGE = 25;

	// 处理总播放的时间
	private final int MSG_FILE_TOTLE_TIME = 100;
	// 更新显示播放的时间
	private final int MSG_UPDATE_PLAY_TIME = 101;

	/**
	 * Set by startPlayback and read by play once the surface exists, which turns it into a file
	 * Uri.
	 */
	private String mFilePath = "";

	// 屏幕高度。
	private int mScreenHeight = 0;

	// 屏幕宽度。
	private int mScreenWidth = 0;

	// 状态栏的高度
	private int mStatusBarHeight = 0;

	// 播放项的类型，1为图片
	private int mImageMode = 1;

	// 当前选择项的位置
	private int mSelectIndex = 0;

	// 停止播放时dialog的显示状态
	private boolean mIsStopDialogShow = false;

	// 是否处于隐藏标题栏和底部工具栏状态。
	private boolean mIsHideTitleAndBottom = false;

	// 上边栏
	private RelativeLayout mTitleBar = null;

	// 返回按钮
	private ImageButton mBackBtn = null;

	// 播放布局
	private RelativeLayout mPlaybackLayout = null;

	// 播放窗口
	private SurfaceView mPlaybackSurfaceView = null;

	// 播放控制的条形框
	private RelativeLayout mPlaybackTimeCtrlBar = null;

	// 播放时间
	private TextView mPlaybackPlayTimeTv = null;

	// 播放时间
	private TextView mPlaybackTotleTimeTv = null;

	// seekBar
	private SeekBar mPlaybackTimeBar = null;

	/**
	 * A new Timer and task are created on every updatePlayingTime call, and stopUpdatePlayTime
	 * cancels them and clears both fields.
	 */
	private Timer mTimer = null;

	private TimerTask mTimerTask = null;

	/**
	 * Stays -1 until play reads the clip length; play clamps negative values to 0 before using it
	 * for the total-time label and the seek bar maximum.
	 */
	protected long mFileTotleTime = -1;

	// 本地图片布局
	private FrameLayout mPictureLayout = null;

	// 本地图片的Gallery
	private MyGallery mPictureGallery = null;

	// 播放控制，图片控制，小图片控制
	private LinearLayout mPlayControlLayout = null;

	// 发送消息Handler
	private Handler mMessageHandler = null;

	// 用于显示提示消息
	private Toast mMessagePrompt = null;

	// 本地播放适配器
	private MyGalleryAdapter mGalleryAdapter = null;

	// MediaPlayer肌体
	private MediaPlayer mMediaPlayer = null;

	// audio switch
	private SwitchButton mAudioSwitchBtn = null;

	// 删除SwitchButton
	private SwitchButton mDeleteSwitchBtn = null;

	// Play Or Pause Switch Button
	private SwitchButton mPlaySwitchBtn = null;

	// delete Switch Button
	private SwitchButton mDeliteSwitchBtn = null;

	// capture Switch Button
	private SwitchButton mCaptureSwitchBtn = null;

	// delete RelativeLayout
	private LinearLayout mDeliteRelativeLayout = null;

	// 是否开启音频的标志
	private boolean mIsAudioOpen = false;

	/**
	 * Large centre button over the playback area: shown when a clip is paused, hidden while it
	 * plays.
	 */
	private ImageButton mCenterPlayImageBtn = null;
	private TextView titleTxt = null;
	/**
	 * Records whether a clip was already paused before the delete dialog opened, so that Cancel
	 * resumes only a clip the dialog itself paused.
	 */
	private boolean isPause = false;

	/**
	 * True only between onPause and onStop; onResume resumes playback directly only in that
	 * window, and after a full stop the resume is left to surfaceCreated.
	 */
	private boolean isActivityPause = false;

	// 存放每一项的文件名
	private ArrayList<Image> mImagesPathArrayList = null;

	/**
	 * Application-wide objects: mUserInformation decides whether the list is loaded at all, and
	 * mLocalInformation is flagged so the image manager screen refreshes after exit or deletion.
	 */
	private GlobalApplication mApplicationData = null;
	private UserInformation mUserInformation = null;
	private LocalInformation mLocalInformation = null;

	// 初始化activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters here: init must set mUserInformation before InitData, which runs
		// inside initMemberParam, checks the user name, and initMemberParam must fill
		// mScreenWidth, the list and mSelectIndex before initViews reads them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_page);

		init();
		openOrientationSensor();
		initMemberParam();
		initViews();
	}

	/**
	 * 初始化应用数据实例
	 */
	private void init() {
		mApplicationData = (GlobalApplication) getApplication();
		if (mApplicationData != null) {
			mUserInformation = mApplicationData.getUserInformation();
			mLocalInformation = mApplicationData.getLocalInformation();
		}
	}

	/**
	 * 打开屏幕旋转传感器
	 */
	private void openOrientationSensor() {
		/* 只要加上这句，就可以使用重力感应 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A clip paused by onPause keeps STATUS_PLAYING as its status, which is what lets it
		// resume here.
		if (isActivityPause) {
			if (mCurrentPlaybackStatus == STATUS_PLAYING) {
				resume(mPlaybackSurfaceView.getHolder());
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the player and the timer are paused here; mCurrentPlaybackStatus is left at
		// STATUS_PLAYING so that onResume or surfaceCreated can resume playback on return.
		if (mCurrentPlaybackStatus == STATUS_PLAYING) {
			try {
				mMediaPlayer.pause();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
			stopUpdatePlayTime();
		}
		isActivityPause = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag means that after a full stop, onResume does nothing and playback
		// resumes through surfaceCreated when the surface is rebuilt.
		isActivityPause = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 关闭计时器
		stopUpdatePlayTime();
		// The player is stopped here as well as in playFileFinished, because the activity can be
		// destroyed while a clip is still open.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}

		// 清除适配器数据
		if (mGalleryAdapter != null) {
			mGalleryAdapter.cleanAdapterData();
			mGalleryAdapter.notifyDataSetChanged();
		}

		// 清楚图片路径数据
		if (mImagesPathArrayList != null) {
			mImagesPathArrayList.clear();
			mImagesPathArrayList = null;
		}
		isActivityPause = false;
	}

	// 类型1为图片
	private boolean isPicture(int mode) {
		// Only type 1 counts as a picture; every other type is handled as a playable clip by
		// setCtrlVisiable, showView and the delete handler.
		boolean res = false;
		if (mode == 1) {
			res = true;
		}

		return res;
	}

	@SuppressLint("ShowToast")
	private void initMemberParam() {
		// 初始化消息处理器
		mMessageHandler = new Handler(this);

		// 用于显示提示消息
		mMessagePrompt = Toast.makeText(this, "", 2000);
		mMessagePrompt.setGravity(Gravity.CENTER, 0, 0);

		// 获取屏幕参数
		WindowManager manager = getWindowManager();
		// The screen size sets the adapter's item size and the 4:3 playback window;
		// onConfigurationChanged reads it again after rotation.
		mScreenWidth = manager.getDefaultDisplay().getWidth();
		mScreenHeight = manager.getDefaultDisplay().getHeight();

		// 获取状态栏高度，默认为25dp密度
		mStatusBarHeight = (int) (Math.ceil(25
				* (getResources().getDisplayMetrics().density)));

		// Loads mImagesPathArrayList and mSelectIndex, which initTitleBar and initPictureGallery
		// read next.
		this.InitData();
	}

	private void initViews() {
		initTitleBar();

		initPlaybackView();

		initControlBar();

		initPictureGallery();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		mTitleBar = (RelativeLayout) findViewById(R.id.imagedetail_title_bar);
		titleTxt = (TextView) findViewById(R.id.imagedetail_title_tv);
		// The title shows a 1-based position over the total; for example mSelectIndex 0 with 5
		// items gives "1/5". With an empty or null list the title text is left unchanged.
		if (mImagesPathArrayList != null && mImagesPathArrayList.size() > 0) {
			titleTxt.setText(mSelectIndex + 1 + "/"
					+ mImagesPathArrayList.size());
		}
		mBackBtn = (ImageButton) findViewById(R.id.imagedetail_back_btn);
		mBackBtn.setOnClickListener(this);

		// 标题栏上点击预览界面不跳转
		mTitleBar.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	/**
	 * 初始化图片预览Gallery
	 */
	private void initPictureGallery() {
		mPictureLayout = (FrameLayout) findViewById(R.id.imagedetail_picture_layout);
		// The listener runs on every layout pass. It takes the top of the visible window frame as
		// the status bar height, but only while the stored value is still 0, and passes it on to
		// the adapter.
		ViewTreeObserver viewTreeObserver = mPictureLayout.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (0 == mStatusBarHeight) {
							Rect frame = new Rect();
							ImageDetailActivity.this.getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							mStatusBarHeight = frame.top;
							if (mGalleryAdapter != null) {
								mGalleryAdapter
										.setStatusBarHeight(mStatusBarHeight);
							}
						}
					}
				});

		mPictureGallery = (MyGallery) findViewById(R.id.imagedetail_picture_gallery);
		// deleteFile removes entries from mImagesPathArrayList and then calls notifyDataSetChanged
		// on this adapter to refresh the gallery.
		mGalleryAdapter = new MyGalleryAdapter(this, mImagesPathArrayList);
		mGalleryAdapter.setScreenWidthHeight(mScreenWidth, mScreenHeight);
		mGalleryAdapter.setStatusBarHeight(mStatusBarHeight);
		// 设置播放事件
		mGalleryAdapter.setPlayClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ImageDetailActivity.this.onPlayBtnClick();
			}
		});
		mPictureGallery.setVerticalFadingEdgeEnabled(false);
		mPictureGallery.setHorizontalFadingEdgeEnabled(false);
		mPictureGallery.setAdapter(mGalleryAdapter);
		mPictureGallery.setOnItemSelectedListener(this);
		// Jumps to the index read from the bundle file, then sets the title and control bars for
		// that item's type.
		mPictureGallery.setSelection(mSelectIndex);
		this.setCtrlEnable(mSelectIndex);
		this.setCtrlVisiable(mSelectIndex);
		// A tap on an item toggles the bars. The item's type is stored in mImageMode first, so
		// that later taps on the picture layout toggle with the same type.
		mPictureGallery.setOnClickListener(new MyGallery.OnClickListener() {

			@Override
			public void onClick(View view, final int position) {
				Image image = mGalleryAdapter.getItem(position);
				if (image != null) {
					mImageMode = image.getType();
					if (mIsHideTitleAndBottom) {
						showView(mImageMode);
						mIsHideTitleAndBottom = false;

					} else {
						hideView(mImageMode);
						mIsHideTitleAndBottom = true;
					}
				}
			}
		});
		// 点击显示
		mPictureLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsHideTitleAndBottom) {
					showView(mImageMode);
					mIsHideTitleAndBottom = false;

				} else {
					hideView(mImageMode);
					mIsHideTitleAndBottom = true;
				}
			}
		});
	}

	private void initPlaybackView() {
		// 初始化时显示播放按钮
		mCenterPlayImageBtn = (ImageButton) findViewById(R.id.imageDetail_Center_Play_SwitchBtn);
		mCenterPlayImageBtn.setOnClickListener(this);

		mPlaybackLayout = (RelativeLayout) findViewById(R.id.imagedetail_playback_layout);

		mPlaybackSurfaceView = (SurfaceView) findViewById(R.id.imagedetail_playback_wnd_sv);
		mPlaybackSurfaceView.getHolder().addCallback(this);

		// The playback window is as wide as the screen with a 4:3 height; for example a 720 px
		// wide screen gives a 540 px tall surface, centred vertically.
		RelativeLayout.LayoutParams lp = new LayoutParams(mScreenWidth,
				(int) (mScreenWidth * 0.75F));
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mPlaybackSurfaceView.setLayoutParams(lp);

		mPlaybackSurfaceView.setOnClickListener(this);
		// The surface starts hidden. startPlayback makes it visible, which creates the surface and
		// fires surfaceCreated, and that is where play() actually starts the clip.
		mPlaybackSurfaceView.setVisibility(View.INVISIBLE);

		mPlaybackTimeCtrlBar = (RelativeLayout) findViewById(R.id.imagedetail_playtime_control_bar);
		mPlaybackPlayTimeTv = (TextView) findViewById(R.id.imagedetail_start_time_tv);
		mPlaybackTotleTimeTv = (TextView) findViewById(R.id.imagedetail_end_time_tv);
		mPlaybackTimeBar = (SeekBar) findViewById(R.id.imagedetail_play_time_sb);
		// The seek bar only shows progress set by the timer and handleMessage; the user cannot
		// drag it to seek.
		mPlaybackTimeBar.setEnabled(false);
	}

	private void initControlBar() {
		mPlayControlLayout = (LinearLayout) findViewById(R.id.imagedetail_public_control_bar);
		mPlayControlLayout.setOnClickListener(this);
		// Hidden until setCtrlVisiable or play shows it for a clip.
		mPlayControlLayout.setVisibility(View.INVISIBLE);

		// 删除操作控制
		mDeliteRelativeLayout = (LinearLayout) findViewById(R.id.DeleteLayout);
		mDeliteRelativeLayout.setVisibility(View.INVISIBLE);

		// 删除栏拦截触摸事件，点击不穿透到预览界面
		mDeliteRelativeLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// This button and the one bound below both go to handleDeleteBtnOnClick through onClick.
		mDeleteSwitchBtn = (SwitchButton) findViewById(R.id.imageDetail_delete_SwitchBtn);
		mDeleteSwitchBtn.setOnClickListener(this);

		// 音频控制
		mAudioSwitchBtn = (SwitchButton) findViewById(R.id.imageDetail_Audio_SwitchBtn);
		mAudioSwitchBtn.setOnClickListener(this);

		// 拍照控制
		mCaptureSwitchBtn = (SwitchButton) findViewById(R.id.imageDetail_Capture_SwitchBtn);
		mCaptureSwitchBtn.setOnClickListener(this);

		// 删除按钮
		mDeliteSwitchBtn = (SwitchButton) findViewById(R.id.imageDetail_delete_btn);
		mDeliteSwitchBtn.setOnClickListener(this);

		// 播放控制
		mPlaySwitchBtn = (SwitchButton) findViewById(R.id.imageDetail_Play_SwitchBtn);
		mPlaySwitchBtn.setOnClickListener(this);
	}

	private void InitData() {

		// 从根据相应的路径把图片路径读取出来
		Intent itn = getIntent();
		// The list is loaded only when there is an Intent and a non-empty user name; otherwise
		// mImagesPathArrayList stays null and mSelectIndex stays 0.
		if (itn != null) {
			if (mUserInformation != null && mUserInformation.getUserName() != null
					&& !mUserInformation.getUserName().equals("")) {
				mImagesPathArrayList = getImagesArrayList();
			}
		}
	}

	/**
	 * 获取显示列表的数据 getImagesArrayList
	 * 
	 * @return 图片列表
	 */
	private ArrayList<Image> getImagesArrayList() {
		// Reads the whole "bundle" file into memory in 1024-byte chunks. The finally block deletes
		// the file, so the data can be used only once, and the next launch finds no file and gets
		// an empty list.
		ArrayList<Image> imagesList = new ArrayList<Image>();
		byte[] bundle = null;

		File file = null;
		ByteArrayOutputStream os = null;
		FileInputStream is = null;
		try {
			file = new File(this.getFilesDir() + "/bundle");
			os = new ByteArrayOutputStream();
			if (file == null) {
				return imagesList;
			}

			if (!file.exists()) {
				return imagesList;
			}

			is = new FileInputStream(file);
			byte[] bs = new byte[1024];
			int len = 0;
			while (true) {
				len = is.read(bs);
				if (len == -1) {
					break;
				}
				os.write(bs, 0, len);
			}

			bundle = os.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// The file is deleted whether the read worked or not, including when it never existed.
			if (file != null) {
				if (file.delete()) {
				}
			}
		}

		// An empty or failed read returns the empty list, leaving mSelectIndex at 0.
		if (bundle != null && bundle.length > 0) {
			// 读取bundle的数据
			Log.d(TAG, "getImagesPath bundle data.length:" + bundle.length);
			Parcel data = Parcel.obtain();
			// unmarshall leaves the parcel position at the end, so it is rewound before reading.
			// The reads must match the writer's layout: an int for the selected index first, then
			// the ArrayList of Image.
			data.unmarshall(bundle, 0, bundle.length);
			data.setDataPosition(0);
			mSelectIndex = data.readInt();
			Log.d(TAG, "getImagesPath mSelectIndex:" + mSelectIndex);
			// 获取数据
			imagesList = data.readArrayList(Image.class.getClassLoader());
			data.recycle();

			Log.d(TAG,
					"getImagesPathArrayList imagesList.size:"
							+ imagesList.size());
		}
		return imagesList;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		// Both dialogs are indeterminate and cannot be cancelled; playFileFinished dismisses
		// STOP_PLAYBACK once playback is torn down.
		switch (id) {
		// 开始播放的dialog
		case START_PLAYBACK:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog)
					.setTitle(getString(R.string.images_playback_start_dialog_title));
			((ProgressDialog) dialog)
					.setMessage(getString(R.string.images_playback_dialog_message));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			break;
		// 停止播放的dialog
		case STOP_PLAYBACK:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog)
					.setTitle(getString(R.string.images_playback_stop_dialog_title));
			((ProgressDialog) dialog)
					.setMessage(getString(R.string.images_playback_dialog_message));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View view) {

		// Dispatches every click this activity is registered for by view id; ids with no case are
		// ignored.
		switch (view.getId()) {

		// 预览区域点击事件
		case R.id.imagedetail_playback_wnd_sv:
			onSurfaceViewClick();
			break;
		// 点击初始化回填
		case R.id.imageDetail_Center_Play_SwitchBtn:
			centerPlaySwitchBtnOnClick();
			break;
		// 回放中，点击暂停后再点击直接显示播放控制界面
		case R.id.imageDetail_Center_audio_Play_SwitchBtn:
			centerAudioPlaySwitchBtnOnClick();
			break;
		// 返回控制按钮
		case R.id.imagedetail_back_btn:
			this.onBackKeyPress();
			break;
		// 拍照控制按钮
		case R.id.imageDetail_Capture_SwitchBtn:
			this.switchCapture(mUserInformation.getUserName());
			break;
		// 播放暂停控制按钮
		case R.id.imageDetail_Play_SwitchBtn:
			this.switchPlayOrPause();
			break;
		// 音频控制按钮
		case R.id.imageDetail_Audio_SwitchBtn:
			this.audioSwitchBtnOnClick();
			break;
		// 删除按钮
		case R.id.imageDetail_delete_SwitchBtn:
		case R.id.imageDetail_delete_btn:
			this.handleDeleteBtnOnClick();
			break;
		// 播放控制的点击事件
		case R.id.imagedetail_playback_play_btn:
			CLog.e(TAG, "onClick do it");
			switchPlayOrPause();
			break;
		default:
			break;
		}
	}

	/**
	 * centerAudioPlaySwitchBtnOnClick
	 */
	private void centerAudioPlaySwitchBtnOnClick() {
		// Resumes only when the player reports the paused state. The timer is restarted so the
		// time label moves again, and then the status is set to STATUS_PLAYING.
		if (mPictureGallery != null) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position >= 0 && position < mImagesPathArrayList.size()) {
				Image image = mImagesPathArrayList.get(position);
				if (image != null) {
					// 播放器状态2为暂停
					if (mMediaPlayer != null
							&& mMediaPlayer.getState() == 2) {
						try {
							mMediaPlayer.resume();
							updatePlayingTime();
						} catch (PlayerException e) {
							e.printStackTrace();
						} catch (PNetSDKException e) {
							e.printStackTrace();
						} catch (DNetSDKException e) {
							e.printStackTrace();
						} catch (MediaPlayerException e) {
							e.printStackTrace();
						}
						mPlaySwitchBtn.setButtonOff();
						mCurrentPlaybackStatus = STATUS_PLAYING;
					}
				}
			}
		}
	}

	/**
	 * switchPlayOrPause
	 */
	private void switchPlayOrPause() {
		// Checks that the gallery has a valid selection and a non-null item before toggling,
		// because detailPlaySwitchBtnOnClick reads the list at that position without checking it.
		if (mPictureGallery != null) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position >= 0 && position < mImagesPathArrayList.size()) {
				Image image = mImagesPathArrayList.get(position);
				if (image != null) {
					detailPlaySwitchBtnOnClick();
				}
			}
		}
	}

	/**
	 * handleDeleteBtnOnClick
	 */
	private void handleDeleteBtnOnClick() {
		// 视频播放中先暂停，再弹出删除确认框
		if (mGalleryAdapter != null) {
			// Uses mSelectIndex, which onItemSelected keeps in step with the gallery, to find the
			// item the dialog is about.
			Image image = mGalleryAdapter.getItem(mSelectIndex);
			if (image != null) {
				final int type = image.getType();
				// A clip is paused before the dialog opens. If it was playing, isPause becomes
				// false, meaning the dialog paused it; if it was already paused, isPause becomes
				// true.
				if (!this.isPicture(type)) {
					if (mCurrentPlaybackStatus == STATUS_PLAYING) {
						// 设置isPause
						isPause = false;
						detailPlaySwitchBtnOnClick();
					} else if (mCurrentPlaybackStatus == STATUS_PAUSE) {
						isPause = true;
					}
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.images_view_delete_dialog_title);
				builder.setNegativeButton(
						R.string.images_view_delete_cancel,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancel resumes playback only when the dialog caused the pause.
								// For example, a playing clip is paused here with isPause false,
								// so Cancel resumes it; a clip already paused has isPause true and
								// stays paused.
								if (!ImageDetailActivity.this.isPicture(type)
										&& STATUS_PAUSE == mCurrentPlaybackStatus
										&& !isPause) {
									ImageDetailActivity.this
											.detailPlaySwitchBtnOnClick();
								}
							}
						});
				builder.setPositiveButton(R.string.images_view_delete_ok,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 确定之后的操作，类型2、3为视频
								if (type == 2 || type == 3) {
									ImageDetailActivity.this
											.handlePlaybackFinished();
								}
								ImageDetailActivity.this.deleteFile();
							}
						});
				builder.show();
			}
		}

	}

	/**
	 * centerPlaySwitchBtnOnClick
	 */
	private void centerPlaySwitchBtnOnClick() {
		// Like centerAudioPlaySwitchBtnOnClick, but it also hides the centre button and turns the
		// play button on.
		if (mPictureGallery != null) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position >= 0 && position < mImagesPathArrayList.size()) {
				Image image = mImagesPathArrayList.get(position);
				if (image != null) {
					// 播放器状态2为暂停
					if (mMediaPlayer != null
							&& mMediaPlayer.getState() == 2) {
						try {
							mMediaPlayer.resume();
							updatePlayingTime();
						} catch (PlayerException e) {
							e.printStackTrace();
						} catch (PNetSDKException e) {
							e.printStackTrace();
						} catch (DNetSDKException e) {
							e.printStackTrace();
						} catch (MediaPlayerException e) {
							e.printStackTrace();
						}
						mCenterPlayImageBtn.setVisibility(View.GONE);
						mPlaySwitchBtn.setButtonOn();
						mCurrentPlaybackStatus = STATUS_PLAYING;
					}
				}
			}
		}
	}

	/**
	 * audioSwitchBtnOnClick
	 */
	private void audioSwitchBtnOnClick() {
		if (mMediaPlayer != null) {
			// Audio can be toggled only while playing. mIsAudioOpen keeps track of the choice, and
			// resume() reads it to turn audio back on after the surface comes back.
			if (mCurrentPlaybackStatus != STATUS_PLAYING) {
				showToast(R.string.images_playback_not_on_play);
			} else {
				if (!mIsAudioOpen) {
					try {
						mMediaPlayer.startAudio();
						mIsAudioOpen = true;
						mAudioSwitchBtn.setButtonOn();
					} catch (PlayerException e) {
						e.printStackTrace();
						// A failure is posted as OPEN_AUDIO_FAILURE, so the button is reset and a
						// toast is shown from handleMessage.
						sendMessage(OPEN_AUDIO_FAILURE);
					} catch (MediaPlayerException e) {
						e.printStackTrace();
						sendMessage(OPEN_AUDIO_FAILURE);
					}
				} else {
					mMediaPlayer.stopAudio();
					mIsAudioOpen = false;
					mAudioSwitchBtn.setButtonOff();
				}
			}
		}
	}

	/**
	 * switchCapture
	 * 
	 * @param userName
	 */
	private void switchCapture(String userName) {
		// Checks the selection like switchPlayOrPause, because getFileName reads the list at the
		// gallery position without checking it.
		int position = mPictureGallery.getSelectedItemPosition();
		if (position >= 0 && position < mImagesPathArrayList.size()) {
			Image image = mImagesPathArrayList.get(position);
			if (image != null) {
				captureSwitchBtnOnClick();
			}
		}
	}

	/**
	 * captureSwitchBtnOnClick
	 */
	private void captureSwitchBtnOnClick() {
		// A capture needs a player that is playing and a usable SD card with enough space. The
		// full image goes into a folder for today's date and a thumbnail into its "thumbnails"
		// subfolder, both named from the same timestamp.
		if (mMediaPlayer != null) {
			if (mCurrentPlaybackStatus != STATUS_PLAYING) {
				showToast(R.string.images_playback_not_on_play);
			} else {
				boolean ret = checkSDCardUsable();
				if (ret) {
					Calendar calendar = Calendar.getInstance();
					String pictureName = getFileName(calendar);
					if (pictureName != null && !pictureName.equals("")) {
						try {
							String picPath = createFileDir(FilePathUtil
									.getPictureDirPath().getAbsolutePath(),
									calendar);
							// createFileDir returns null when mkdir fails and an empty string on
							// an empty path or an exception, so both values are checked.
							if (picPath == null || picPath.equals("")) {
								return;
							}
							String thumbnailPicPath = picPath + File.separator
									+ "thumbnails";
							mMediaPlayer.capture(picPath, pictureName + ".jpg");
							File file = mMediaPlayer.captureThumbnailPicture(
									thumbnailPicPath, pictureName + ".jpg");
							// The thumbnail file returned by the player is scaled to the watermark
							// size and written back over itself.
							getPictureWatermarkBitmap(file);
							// 播放拍照声音
							AudioPlayUtil.playAudioFile(this, R.raw.paizhao);
						} catch (PlayerException e) {
							e.printStackTrace();
							// Error text uses P for PlayerException and M for
							// MediaPlayerException, followed by the error code and the closing
							// mark.
							sendMessage(EXCEPTION_NOTICE_MESSAGE,
									getString(R.string.playback_capture_failed_errorcode)
											+ "P" + e.getErrorCode()
											+ TIP_STRING_END_MARK);
						} catch (MediaPlayerException e) {
							e.printStackTrace();
							// 错误码14表示当前未在播放
							if (e.getErrorCode() == 14) {
								sendMessage(EXCEPTION_NOTICE_MESSAGE,
										getString(R.string.images_playback_not_on_play));
							} else {
								sendMessage(EXCEPTION_NOTICE_MESSAGE,
										getString(R.string.playback_capture_failed_errorcode)
												+ "M" + e.getErrorCode()
												+ TIP_STRING_END_MARK);
							}
						}
						// The capture button is switched on after every capture attempt, whether
						// it worked or not.
						mCaptureSwitchBtn.setButtonOn();
					}
				}
			}
		}
	}

	/**
	 * 将抓图缩放到水印尺寸后写回原文件
	 * 
	 * @param file
	 */
	private void getPictureWatermarkBitmap(File file) {
		// Does nothing when the player returned no file or the file is missing.
		if (file == null || !file.exists()) {
			return;
		}

		int wbHeight = getResources().getDimensionPixelSize(
				R.dimen.live_watermark_height);
		int wbWidth = getResources().getDimensionPixelSize(
				R.dimen.live_watermark_width);
		// Decodes the thumbnail, scales it to exactly the watermark width and height from the
		// dimension resources, and frees the source bitmap straight away.
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		Bitmap scalseBmp = Bitmap.createScaledBitmap(bmp, wbWidth, wbHeight,
				true);
		bmp.recycle();
		if (scalseBmp == null) {
			return;
		}

		Bitmap newbmp = Bitmap.createBitmap(wbWidth, wbHeight,
				Bitmap.Config.ARGB_8888);
		if (newbmp == null) {
			if (scalseBmp != null && !scalseBmp.isRecycled()) {
				scalseBmp.recycle();
			}
			return;
		}

		// The white fill shows only where the scaled image is transparent, because the image is
		// drawn at the origin at full canvas size.
		Canvas cv = new Canvas(newbmp);
		cv.drawColor(Color.WHITE);
		cv.drawBitmap(scalseBmp, 0, 0, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		if (scalseBmp != null && !scalseBmp.isRecycled()) {
			scalseBmp.recycle();
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			// Written as JPEG at quality 100 over the original thumbnail file.
			newbmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			// fOut is set to null after a successful close, so the finally block closes it only
			// when writing failed partway.
			fOut = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (newbmp != null && !newbmp.isRecycled()) {
				newbmp.recycle();
			}
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据时间和监控点名称生成抓图文件名
	 * 
	 * @param calendar
	 * @return 文件名
	 */
	private String getFileName(Calendar calendar) {
		// A null calendar gives an empty name, and captureSwitchBtnOnClick then skips the capture.
		if (calendar == null) {
			return "";
		}

		String cameraName = "";
		if (mPictureGallery != null) {
			int position = mPictureGallery.getSelectedItemPosition();
			// Keeps what follows the first underscore of the selected item's name; for example
			// "A_cam1" gives the substring "_cam1" and then "cam1".
			cameraName = mImagesPathArrayList.get(position).getName();
			String tempCameraName = cameraName.substring(
					cameraName.indexOf("_"), cameraName.length());
			cameraName = (String) tempCameraName.subSequence(1,
					tempCameraName.length());
		}

		// Timestamp fields are zero-padded: 4-digit year, 2-digit month, day, hour, minute and
		// second, then 3-digit milliseconds. MONTH gets +1 because Calendar months start at 0.
		return String.format("%04d%02d%02d%02d%02d%02d%03d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
				calendar.get(Calendar.MILLISECOND))
				+ "_" + cameraName;
	}

	/**
	 * 按日期创建抓图目录
	 * 
	 * @param path
	 * @param Time
	 * @return 目录的绝对路径
	 */
	private String createFileDir(String path, Calendar Time) {
		if (path == null || path.equals("")) {
			return "";
		}

		// Builds a yyyyMMdd folder name by padding month and day under 10 with a leading "0"; for
		// example month 3 and day 12 give "0312" after the year.
		int year = Time.get(Calendar.YEAR);
		int month = Time.get(Calendar.MONTH) + 1;
		int day = Time.get(Calendar.DAY_OF_MONTH);
		StringBuffer folderName = new StringBuffer();
		folderName.append(year)
				.append(month > 9 ? (Object) month : (Object) ("0" + month))
				.append(day > 9 ? (Object) day : (Object) ("0" + day));

		File tempFile = null;
		try {
			tempFile = new File(path + File.separator + folderName);
			if (tempFile != null && !tempFile.exists()) {
				// mkdir creates only the last level, so the picture directory from FilePathUtil
				// must already exist.
				if (!tempFile.mkdir()) {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return tempFile.getAbsolutePath();
	}

	/**
	 * 播放/暂停切换
	 */
	private void detailPlaySwitchBtnOnClick() {
		// From a stopped state this does not create a player. startPlayback shows the surface, and
		// play() runs from surfaceCreated.
		if (mCurrentPlaybackStatus == STATUS_STOP) {
			int position = mPictureGallery.getSelectedItemPosition();
			String path = mImagesPathArrayList.get(position).getBigImagePath();
			mPlaySwitchBtn.setButtonOn();
			startPlayback(path);
		} else if (mMediaPlayer != null) {
			// Otherwise the stored status is first synced from the player's own state. Playing
			// pauses and paused resumes; any other state changes nothing except the stored status.
			mCurrentPlaybackStatus = mMediaPlayer.getState();
			switch (mCurrentPlaybackStatus) {
			case STATUS_PLAYING:
				try {
					mMediaPlayer.pause();
				} catch (PlayerException e) {
					e.printStackTrace();
				} catch (PNetSDKException e) {
					e.printStackTrace();
				} catch (DNetSDKException e) {
					e.printStackTrace();
				} catch (MediaPlayerException e) {
					e.printStackTrace();
				}
				mPlaySwitchBtn.setButtonOff();
				mCurrentPlaybackStatus = STATUS_PAUSE;
				stopUpdatePlayTime();
				mCenterPlayImageBtn.setVisibility(View.VISIBLE);
				break;
			case STATUS_PAUSE:
				try {
					mMediaPlayer.resume();
					updatePlayingTime();
				} catch (PlayerException e) {
					e.printStackTrace();
				} catch (PNetSDKException e) {
					e.printStackTrace();
				} catch (DNetSDKException e) {
					e.printStackTrace();
				} catch (MediaPlayerException e) {
					e.printStackTrace();
				}
				mPlaySwitchBtn.setButtonOn();
				mCurrentPlaybackStatus = STATUS_PLAYING;
				mCenterPlayImageBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 检查SD卡是否可用及剩余空间是否足够
	 * 
	 * @return SD卡可用时返回true
	 */
	private boolean checkSDCardUsable() {
		// An unusable card is reported through the handler as PLAYBACK_SDCARD_UNUSABLE, while low
		// free space shows a toast directly. The method returns true only when both checks pass.
		boolean ret = SDCardUtil.isSDCardUsable();
		if (!ret) {
			sendMessage(PLAYBACK_SDCARD_UNUSABLE);
			return false;
		}

		// 剩余空间不足256MB
		if (SDCardUtil.getSDCardRemainSize() < ConstantImages.SDCARD_SMALLEST_CAPACITY) {
			showToast(R.string.playback_SDCard_no_enough_capacity);
			return false;
		}
		return true;
	}

	/**
	 * 播放窗口点击，切换控制栏的显示
	 */
	private void onSurfaceViewClick() {
		// Toggles with mode 3 so that showView treats the playback window as a clip rather than a
		// picture.
		if (mIsHideTitleAndBottom) {
			showView(3);
			mIsHideTitleAndBottom = false;
		} else {
			hideView(3);
			mIsHideTitleAndBottom = true;
		}
	}

	/**
	 * 点击列表项中的播放按钮
	 */
	private void onPlayBtnClick() {
		int position = mPictureGallery.getSelectedItemPosition();
		int type = mImagesPathArrayList.get(position).getType();
		String path = mImagesPathArrayList.get(position).getBigImagePath();
		// Only type 3 items start playback from the play button inside the gallery item.
		if (type == 3) {
			startPlayback(path);
		}
	}

	/**
	 * 删除当前选中的文件
	 */
	private void deleteFile() {
		if (mPictureGallery != null && mImagesPathArrayList != null) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position >= 0 && position < mImagesPathArrayList.size()) {
				// The entry leaves the list and the gallery before any file is deleted.
				Image image = mImagesPathArrayList.remove(position);
				mGalleryAdapter.notifyDataSetChanged();

				// 类型2没有单独的缩略图文件
				File file = new File(image.getThumbnailsPath());
				// Types other than 2 need their thumbnail deleted first. A missing or undeletable
				// thumbnail ends the method here, so the original file, the title and the bars are
				// left unchanged.
				if (image.getType() != 2) {
					if (file == null || !file.exists()) {
						Log.e(TAG, "thumbnail file is not exists");
						return;
					}
					if (!file.delete()) {
						Log.e(TAG, "delete thumbnail file fail");
						return;
					}
				}

				File file1 = new File(image.getBigImagePath());
				if (file1 != null && file1.exists()) {
					if (!file1.delete()) {
						Log.e(TAG, "original file delete fail");
					} else {
						showToast(R.string.iamges_detail_delete_file_seccess);
						// When the last item has been deleted, the image manager is flagged to
						// refresh and the screen closes.
						if (mImagesPathArrayList.size() == 0) {
							if (mLocalInformation != null) {
								mLocalInformation.setIsRefreshImageManager(true);
							}
							finish();
						} else {
							// Deleting the last entry moves the shown position back by one; for
							// example deleting index 2 of 3 leaves size 2, so position becomes 1
							// and the title reads "2/2".
							if (position == mImagesPathArrayList.size()) {
								position--;
							}
							if (titleTxt != null) {
								titleTxt.setText((position + 1) + "/"
										+ mImagesPathArrayList.size());
							}
							setCtrlEnable(position);
							setCtrlVisiable(position);
						}
					}
				} else {
					Log.e(TAG, "original file is not exists");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is routed to onBackKeyPress, which stops playback and finishes; false is returned
		// for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackKeyPress();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * onBackKeyPress
	 */
	private void onBackKeyPress() {
		// In playback mode the stop dialog is shown at most once, guarded by mIsStopDialogShow,
		// and the player is stopped with the status set to STATUS_STOP before finishing.
		if (mImageMode == 3) {
			if (!mIsStopDialogShow) {
				showDialog(STOP_PLAYBACK);
				mIsStopDialogShow = true;
			}

			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mCurrentPlaybackStatus = STATUS_STOP;
			}

		}
		//退出时需要刷新页面
		if(mLocalInformation!=null){
			mLocalInformation.setIsRefreshImageManager(true);
		}
		finish();
	}

	/**
	 * 开始文件播放 startPlayback
	 * 
	 * @param path
	 *            void
	 */
	private void startPlayback(String path) {
		if (mPlaybackLayout == null || mCenterPlayImageBtn == null
				|| mPlaybackSurfaceView == null || mPictureGallery == null
				|| mPlaySwitchBtn == null) {
			return;
		}

		// mImageMode 3 marks the screen as playing a clip, which onBackKeyPress checks before
		// stopping the player.
		mFilePath = path;
		mImageMode = 3;

		mPlaybackLayout.setVisibility(View.VISIBLE);
		mCenterPlayImageBtn.setVisibility(View.VISIBLE);
		mPlaybackSurfaceView.setVisibility(View.VISIBLE);

		// The selected gallery item is hidden so that its picture does not show around the
		// playback surface.
		View view = mPictureGallery.getSelectedView();
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}

		if (mCenterPlayImageBtn != null) {
			mCenterPlayImageBtn.setVisibility(View.GONE);
		}

		mPlaySwitchBtn.setButtonOn();

		// The timer starts before play() has created the player; its task posts updates only once
		// mMediaPlayer is non-null.
		updatePlayingTime();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Screen size is read again and the playback views resized for the new orientation, then
		// the adapter is told the new size.
		boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

		WindowManager manager = getWindowManager();
		mScreenWidth = manager.getDefaultDisplay().getWidth();
		mScreenHeight = manager.getDefaultDisplay().getHeight();

		boolean hideImageView = false;
		View view = mPictureGallery.getSelectedView();
		// A gallery item hidden for playback is made visible during the adapter refresh.
		// PLAYBACK_HIDE_IMAGE is posted at the end so the item is hidden again after this call
		// returns.
		if (view != null && view.getVisibility() == View.INVISIBLE) {
			hideImageView = true;
			view.setVisibility(View.VISIBLE);
		}
		if (isLandscape) {
			// In landscape the surface fills its parent. The time bar sits above the control bar
			// when that bar is showing, otherwise at the bottom.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mPlaybackSurfaceView.setLayoutParams(lp);

			RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (mPlayControlLayout.getVisibility() == View.VISIBLE) {
				pp.addRule(RelativeLayout.ABOVE,
						R.id.imagedetail_public_control_bar);
			} else {
				pp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			mPlaybackTimeCtrlBar.setLayoutParams(pp);
		}
		if (isPortrait) {
			// In portrait the surface goes back to screen width with a 4:3 height, centred, and
			// the time bar sits below the playback layout.
			LayoutParams lp = (LayoutParams) mPlaybackSurfaceView
					.getLayoutParams();

			lp.width = mScreenWidth;
			lp.height = (int) (mScreenWidth * 0.75F);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			mPlaybackSurfaceView.setLayoutParams(lp);

			RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			pp.addRule(RelativeLayout.BELOW,
					R.id.imagedetail_playback_layout);
			mPlaybackTimeCtrlBar.setLayoutParams(pp);
		}

		mGalleryAdapter.setScreenWidthHeight(mScreenWidth, mScreenHeight);
		mGalleryAdapter.notifyDataSetChanged();

		super.onConfigurationChanged(newConfig);
		if (hideImageView) {
			sendMessage(PLAYBACK_HIDE_IMAGE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The handler was created on the main thread in initMemberParam, so every case here runs
		// on the main thread even when the message came from the timer or the player.
		switch (msg.what) {
		case PLAYBACK_FILE_SUCCESS:
			handleFilePlaySuccessMsg();
			break;
		// 播放结束消息
		case FILE_FINISHED:
			mPlaySwitchBtn.setButtonOff();
			mAudioSwitchBtn.setButtonOff();
			mIsAudioOpen = false;
			handlePlaybackFinished();
			break;
		case PLAYBACK_FILE_FAILED:
			if (mMessagePrompt != null) {
				mMessagePrompt.setText(getString(R.string.images_playback_file_failed));
				mMessagePrompt.show();
			}
			break;
		// 打开音频失败
		case OPEN_AUDIO_FAILURE:
			handleOpenAudioFailure();
			break;
		case PLAYBACK_NO_ON_PLAY:
			if (mMessagePrompt != null) {
				mMessagePrompt.setText(getString(R.string.images_playback_not_on_play));
				mMessagePrompt.show();
			}
			break;
		case PLAYBACK_SDCARD_UNUSABLE:
			if (mMessagePrompt != null) {
				mMessagePrompt.setText(getString(R.string.images_playback_sdcard_unusable));
				mMessagePrompt.show();
			}
			break;
		// Reads the played-time text and progress from the message Bundle under the keys
		// "playedTime" and "processValue".
		case PLAYBACK_PLAYTIME_UPDATE: {
			Bundle data = msg.getData();
			if (data != null) {
				String playedTime = data.getString("playedTime");
				mPlaybackPlayTimeTv.setText(playedTime);
				int processValue = data.getInt("processValue");
				mPlaybackTimeBar.setProgress(processValue);
			}
		}
			break;
		case PLAYBACK_HIDE_IMAGE: {
			View view = mPictureGallery.getSelectedView();
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}
			break;
		// Playback errors show their notice and then tear playback down, so a failed start in
		// play() ends with the status back at STATUS_STOP.
		case EXCEPTION_NOTICE_MESSAGE: {

			handleExceptionNotice(msg.getData());
			handlePlaybackFinished();

			mPlaySwitchBtn.setButtonOff();
			mAudioSwitchBtn.setButtonOff();
		}
			break;
		// 处理本地播放总时间
		case MSG_FILE_TOTLE_TIME:
			// This message must carry a Long in obj, because handleFileTotltTimeMsg unboxes it
			// directly.
			handleFileTotltTimeMsg(msg.obj);
			break;
		// 更新播放时间
		case MSG_UPDATE_PLAY_TIME:
			handleUpdatePlayTime(msg.arg1);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Does nothing unless the bundle holds a non-empty notice. No toast is shown while the
	 * activity is finishing.
	 */
	private void handleExceptionNotice(Bundle noticeMessage) {
		if (noticeMessage != null) {
			String notice = noticeMessage.getString(NOTICE_MESSAGE);
			if (notice != null && !notice.equals("")) {
				Toast aToast = Toast.makeText(ImageDetailActivity.this, notice,
						Toast.LENGTH_SHORT);
				aToast.setDuration(1000);
				aToast.setGravity(Gravity.CENTER, 0, 0);
				if (!isFinishing()) {
					aToast.show();
				}
			}
		}
	}

	private void handleOpenAudioFailure() {
		mAudioSwitchBtn.setButtonOff();
		showToast(R.string.images_playback_audio_start_failed);
	}

	private void handlePlaybackFinished() {
		playFileFinished();
	}

	private void playFileFinished() {
		// Shared teardown: it resets isPause, closes the stop dialog, stops the player and timer,
		// and shows the gallery again.
		isPause = false;
		if (mIsStopDialogShow) {
			dismissDialog(STOP_PLAYBACK);
			mIsStopDialogShow = false;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}

		stopUpdatePlayTime();
		mPlaybackTimeBar.setProgress(0);
		// 播放结束显示标题栏

		if (mIsHideTitleAndBottom) {
			mTitleBar.setVisibility(View.INVISIBLE);
			mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
				
		} else {
			mTitleBar.setVisibility(View.VISIBLE);
			mDeliteRelativeLayout.setVisibility(View.VISIBLE);
		}
		mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
		mPlayControlLayout.setVisibility(View.INVISIBLE);
		mPictureGallery.setVisibility(View.VISIBLE);
		mPictureLayout.setVisibility(View.VISIBLE);
		mPlaybackLayout.setVisibility(View.INVISIBLE);
		mPlaybackSurfaceView.setVisibility(View.INVISIBLE);
		setCtrlVisiable(mPictureGallery.getSelectedItemPosition());

		View view = mPictureGallery.getSelectedView();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		mPlaySwitchBtn.setButtonOff();
		mAudioSwitchBtn.setButtonOff();
		mPlaybackTimeBar.setProgress(0);
		// Status returns to STATUS_STOP, so the next play action goes through startPlayback and
		// creates a new player.
		mCurrentPlaybackStatus = STATUS_STOP;
	}

	private void handleUpdatePlayTime(int time) {
		// Splits seconds into hours, minutes and seconds; for example 3725 gives 1, 2 and 5, shown
		// as "01:02:05".
		int hours = time / 3600;
		int minites = ((time % 3600) / 60);
		int seconds = (time % 3600) % 60;

		String strTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours,
				minites, seconds);

		Log.e("mpuTest", "update time:" + strTime);

		mPlaybackPlayTimeTv.setText(strTime);
		// Progress is set in the same unit as the seek bar maximum, which play sets from the clip
		// length.
		mPlaybackTimeBar.setProgress(time);
	}

	private void handleFilePlaySuccessMsg() {
		updatePlayingTime();
	}

	private void updatePlayingTime() {
		// 使用计时器来统计播放时间
		mTimer = new Timer(true);

		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer thread. It only reads the played time and posts it to the
				// handler, because the views must be updated on the main thread.
				if (mMediaPlayer != null) {
					long tempPlayTime = 0L;
					try {
						tempPlayTime = mMediaPlayer.getPlayedTime();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
						return;
					} catch (PlayerException e) {
						e.printStackTrace();
						return;
					}

					sendMessage(MSG_UPDATE_PLAY_TIME, tempPlayTime, 0);
				}
			}
		};

		if (mTimerTask != null) {
			// The task runs at once and then every 500 ms until stopUpdatePlayTime cancels it.
			mTimer.schedule(mTimerTask, 0, 500);
		}
	}

	private void stopUpdatePlayTime() {
		// Both fields are cleared after cancelling, so calling this again or with no timer running
		// does nothing.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	private void handleFileTotltTimeMsg(Object obj) {
		// Same hh:mm:ss split as handleUpdatePlayTime; the total also becomes the seek bar
		// maximum.
		long time = (Long) obj;
		long hours = time / 3600;
		long minites = (time % 3600) / 60;
		long seconds = (time % 3600) % 60;

		String strTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours,
				minites, seconds);
		mPlaybackTotleTimeTv.setText(strTime);
		mPlaybackTimeBar.setMax((int) time);
	}

	private void sendMessage(int message) {
		// Every sendMessage overload drops the message when mMessageHandler is still null, that
		// is, before initMemberParam has run.
		Message msg = new Message();
		msg.what = message;
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int message, long arg1, int arg2) {
		Message msg = new Message();
		msg.what = message;
		// The long is cast to int for arg1; handleUpdatePlayTime reads the played time back from
		// arg1.
		msg.arg1 = (int) arg1;
		msg.arg2 = arg2;
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int message, long time) {
		Message msg = new Message();
		msg.what = message;
		msg.arg1 = (int) time;
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Same split done by subtraction; for example 3725 gives hour 1, minute (3725 - 3600) / 60 = 2
	 * and second 5.
	 */
	private String changeTimeFormat(int time) {
		int hour = time / 3600;
		int minute = (time - hour * 3600) / 60;
		int second = (time - hour * 3600 - minute * 60) % 60;

		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute,
				second);
	}

	/**
	 * 回放暂停 pause
	 * 
	 * @param surfaceHolder
	 *            void
	 */
	private void pause(SurfaceHolder surfaceHolder) {
		// Used by surfaceCreated for a paused clip: it binds the new surface and keeps the player
		// paused, with audio and the timer stopped.
		if (mMediaPlayer == null) {
			CLog.e(TAG, "pause mMediaPlayer == null");
			return;
		} else {
			try {
				if (surfaceHolder != null) {
					// 绑定view
					mMediaPlayer.createViewSurface(surfaceHolder);
				}

				mMediaPlayer.pause();
				mMediaPlayer.stopAudio();
				stopUpdatePlayTime();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开始播放
	 */
	public void play() {
		boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		// Creates a new player for the file Uri, renders it onto the surface and registers this
		// activity for callbacks, then reads the clip length.
		try {
			Uri tempUri = Uri.parse(FILE + mFilePath);
			mMediaPlayer = null;
			mMediaPlayer = MediaPlayerFactory.createMediaPlayer(tempUri);
			mMediaPlayer.start(mPlaybackSurfaceView);
			mMediaPlayer.setMessageCallback(this);

			mFileTotleTime = mMediaPlayer.getFileLengthOfTime();

			mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
			mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
			mPlayControlLayout.setVisibility(View.VISIBLE);

			if (isLandscape) {
				RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				pp.addRule(RelativeLayout.ABOVE,
						R.id.imagedetail_public_control_bar);
				mPlaybackTimeCtrlBar.setLayoutParams(pp);
			}

		} catch (PlayerException e) {
			e.printStackTrace();
			// Player and media player errors post an error notice whose handling tears playback
			// down. The two SDK exceptions return without setting the total time or the status.
			sendMessage(EXCEPTION_NOTICE_MESSAGE,
					new StringBuilder()
							.append(getString(R.string.playback_start_failed_errorcode))
							.append("P").append(e.getErrorCode())
							.append(TIP_STRING_END_MARK).toString());
		} catch (PNetSDKException e) {
			e.printStackTrace();
			return;
		} catch (DNetSDKException e) {
			e.printStackTrace();
			return;
		} catch (MediaPlayerException e) {
			e.printStackTrace();
			sendMessage(EXCEPTION_NOTICE_MESSAGE,
					new StringBuilder()
							.append(getString(R.string.playback_start_failed_errorcode))
							.append("M").append(e.getErrorCode())
							.append(TIP_STRING_END_MARK).toString());
		}

		// A missing or negative length shows "00:00:00" and a seek bar maximum of 0.
		if (mFileTotleTime < 0) {
			mFileTotleTime = 0;
		}

		String tempTotalTime = changeTimeFormat((int) mFileTotleTime);
		// 设置总时间
		mPlaybackTotleTimeTv.setText(tempTotalTime);
		mPlaybackTimeBar.setMax((int) mFileTotleTime);

		// Reached after a success and after a PlayerException or MediaPlayerException; in the
		// error case the posted notice then resets the status to STATUS_STOP.
		mCurrentPlaybackStatus = STATUS_PLAYING;
		mCenterPlayImageBtn.setVisibility(View.GONE);
	}

	/**
	 * 回放恢复 void
	 */
	public void resume(SurfaceHolder surfaceHolder) {
		// Binds the new surface, resumes the player, turns audio back on if it was on, and
		// restarts the timer.
		if (null == mMediaPlayer) {
			CLog.e(TAG, "resume null == mMediaPlayer");
			return;
		}

		try {
			if (surfaceHolder != null) {
				// 绑定view
				mMediaPlayer.createViewSurface(surfaceHolder);
			}
			mMediaPlayer.resume();

			// 如果音频打开，则音频播放
			if (mIsAudioOpen) {
				mMediaPlayer.startAudio();
			}
			updatePlayingTime();
			mCurrentPlaybackStatus = STATUS_PLAYING;
			mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
		} catch (PlayerException e) {
			e.printStackTrace();
			// Same error text format as play, using the resume-failure string.
			sendMessage(EXCEPTION_NOTICE_MESSAGE,
					new StringBuilder()
							.append(getString(R.string.playback_resume_failed_errorcode))
							.append("P").append(e.getErrorCode())
							.append(TIP_STRING_END_MARK).toString());
		} catch (PNetSDKException e) {
			e.printStackTrace();
			return;
		} catch (DNetSDKException e) {
			e.printStackTrace();
			return;
		} catch (MediaPlayerException e) {
			e.printStackTrace();
			sendMessage(EXCEPTION_NOTICE_MESSAGE,
					new StringBuilder()
							.append(getString(R.string.playback_resume_failed_errorcode))
							.append("M").append(e.getErrorCode())
							.append(TIP_STRING_END_MARK).toString());
		}

		mCenterPlayImageBtn.setVisibility(View.GONE);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("localPlayer", "surfaceCreated");
		if (holder == null) {
			return;
		}

		if (mPictureGallery != null) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position >= 0 && position < mImagesPathArrayList.size()) {
				Image image = mImagesPathArrayList.get(position);
				if (image != null) {

					// The surface is rebuilt each time it becomes visible again. A stopped clip
					// starts fresh, a playing one resumes on the new surface, and a paused one is
					// rebound and stays paused.
					switch (mCurrentPlaybackStatus) {
					case STATUS_PLAYING:
						resume(holder);
						break;

					case STATUS_PAUSE:
						pause(holder);
						break;

					case STATUS_STOP:
						play();
						break;

					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("localPlayer", "surfaceDestroyed");
		if (mPictureGallery != null) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position >= 0 && position < mImagesPathArrayList.size()) {
				Image image = mImagesPathArrayList.get(position);

				if (image != null) {
					// Only the timer and the player's link to the surface are dropped. The player
					// and the status are kept so that surfaceCreated can attach the next surface.
					stopUpdatePlayTime();
					if (mMediaPlayer != null) {
						mMediaPlayer.destroyViewSurface();
					}
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {

		// Any clip is stopped before the new item is shown, so moving to another item always ends
		// playback.
		if (mGalleryAdapter != null && mPictureGallery != null) {
			// 首先关闭视频播放，然后再显示新的选中项目
			playFileFinished();

			mSelectIndex = position;
			if (titleTxt != null) {

				titleTxt.setText((mSelectIndex + 1) + "/"
						+ mImagesPathArrayList.size());

			}

			// Bars are set and progress cleared only when the new index is inside the adapter's
			// range.
			if (mGalleryAdapter != null && mSelectIndex >= 0
					&& mSelectIndex < mGalleryAdapter.getCount()) {
				setCtrlEnable(position);
				setCtrlVisiable(position);
				mPlaybackTimeBar.setProgress(0);
			}
		}
	}

	private void sendMessage(int message, String messageData) {
		Message msg = new Message();
		msg.what = message;
		Bundle dataBundle = new Bundle();
		// Carries the notice text that handleExceptionNotice shows as a toast.
		dataBundle.putString(NOTICE_MESSAGE, messageData);
		msg.setData(dataBundle);
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	public void setCtrlEnable(int position) {
		// Reads the item at the position together with its type and the list size.
		Image image = mGalleryAdapter.getItem(position);
		int size = 0;
		if (image != null) {
			int type = image.getType();
			if (mImagesPathArrayList != null) {
				size = mImagesPathArrayList.size();
			}

		}
	}

	private void setCtrlVisiable(int position) {
		Image image = mGalleryAdapter.getItem(position);
		// A null item leaves every bar as it is. The title bar is shown for any item.
		if (image != null) {
			mTitleBar.setVisibility(View.VISIBLE);
			int type = image.getType();
			// Pictures get the delete bar and no playback views. Clips get the play controls with
			// the delete bar hidden, and type 2 also hides the audio and capture buttons.
			if (isPicture(type)) {
				mPlaybackLayout.setVisibility(View.GONE);
				mDeliteRelativeLayout.setVisibility(View.VISIBLE);
				mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
				mPlayControlLayout.setVisibility(View.INVISIBLE);
			} else {
				mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
				mPlayControlLayout.setVisibility(View.VISIBLE);
				mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
				if (image.getType() == 2) {
					mPlaybackLayout.setVisibility(View.GONE);
				} else {
					CLog.d(TAG, "setCtrlVisiable(), mPlaybackLayout GONE");
					mPlaybackLayout.setVisibility(View.GONE);
				}
				// 类型2不显示音频和抓图按钮
				if (image.getType() == 2) {
					mAudioSwitchBtn.setVisibility(View.GONE);
					mCaptureSwitchBtn.setVisibility(View.GONE);
				} else {
					mAudioSwitchBtn.setVisibility(View.VISIBLE);
					mCaptureSwitchBtn.setVisibility(View.VISIBLE);
				}
				resetPlayTime();
			}
		}
	}

	/**
	 * resetPlayTime
	 */
	private void resetPlayTime() {
		// Clears the seek bar and both time labels, so a newly selected clip starts from
		// "00:00:00".
		mPlaybackTimeBar.setProgress(0);
		if (mPlaybackPlayTimeTv != null) {
			mPlaybackPlayTimeTv.setText("00:00:00");
		}

		if (mPlaybackTotleTimeTv != null) {
			mPlaybackTotleTimeTv.setText("00:00:00");
		}
	}

	/**
	 * 隐藏控制视图
	 * 
	 * @param mode
	 */
	private void hideView(int mode) {
		// 总是隐藏个标题栏
		mTitleBar.setVisibility(View.INVISIBLE);
		// The bars are hidden whatever the mode; the time bar's visibility is left as it is.
		mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
		mPlayControlLayout.setVisibility(View.INVISIBLE);
		Log.e("controlVisbile", "hide");
		// With the control bar gone, the time bar is pinned to the bottom in landscape.
		boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		// 如果是横屏，调整位置
		if (isLandscape) {
			RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			pp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mPlaybackTimeCtrlBar.setLayoutParams(pp);
		}
	}

	/**
	 * 显示控制视图
	 * 
	 * @param mode
	 */
	private void showView(int mode) {
		// For clips, the full set of bars appears only while playing or paused; when stopped, just
		// the title and play controls are shown. Pictures get the title and delete bar.
		if (!this.isPicture(mode)) {
			if (mCurrentPlaybackStatus == STATUS_PAUSE
					|| mCurrentPlaybackStatus == STATUS_PLAYING) {

				mTitleBar.setVisibility(View.VISIBLE);
				mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
				mPlayControlLayout.setVisibility(View.VISIBLE);
				mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
				boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				// 如果是横屏，调整位置
				if (isLandscape) {
					RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					pp.addRule(RelativeLayout.ABOVE,
							R.id.imagedetail_public_control_bar);
					mPlaybackTimeCtrlBar.setLayoutParams(pp);
				}
				Log.e("controlVisbile", mCurrentPlaybackStatus + "----"
						+ "show visible:"
						+ ((mPlaybackTimeCtrlBar.getVisibility() == View.VISIBLE) ? "true"
								: "false"));
			} else {
				// 只显示播放相关的控制信息
				mTitleBar.setVisibility(View.VISIBLE);
				mPlayControlLayout.setVisibility(View.VISIBLE);
				mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
				Log.e("controlVisbile", mCurrentPlaybackStatus + "----"
						+ "show visible:"
						+ ((mPlaybackTimeCtrlBar.getVisibility() == View.VISIBLE) ? "true"
								: "false"));
				mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			// 跟新图片界面的可见性
			// 如果是图片
			mPlayControlLayout.setVisibility(View.INVISIBLE);
			mTitleBar.setVisibility(View.VISIBLE);
			mDeliteRelativeLayout.setVisibility(View.VISIBLE);
			mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
			Log.e("controlVisbile", "picture " + " show visible:"
					+ ((mPlaybackTimeCtrlBar.getVisibility() == View.VISIBLE) ? "true"
							: "false"));
			mPictureLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void showToast(int id) {
		// Builds a new centred toast on each call, unlike the shared mMessagePrompt used in
		// handleMessage.
		Toast toast = Toast.makeText(this, getString(id), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onMessageCallback(int message, int arg1, int arg2) {
		// Player callbacks are forwarded through the handler so that the UI work in handleMessage
		// runs on the main thread; codes other than 1 are ignored.
		switch (message) {
		// 1表示文件正常播放结束
		case 1:
			sendMessage(FILE_FINISHED, 0L);
			break;

		default:
			break;
		}
	}

}
