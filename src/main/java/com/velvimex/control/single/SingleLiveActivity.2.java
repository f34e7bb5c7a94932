package com.velvimex.control.single;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LocalInformation;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.talk.TalkControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-window state is held in parallel lists. Their positions follow the order in which
 * setupScreenView finds the views.
 */
public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener,
		SingleLiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
		MessageListener, SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener {

	private View totalView;
	private View LiveRemoveBar;
	private PopupWindow popRemove;
	private View layPop;
	private ImageView LiveRemoveMarkImg;
	private VMSNetSDK mVMSNetSDK;
	private int mScreenWidth;
	private int mScreenHeight;
	private HandlerThread handlerTH;
	
	private SwitchButton swt3DZoom;
	private List<CustomerView> customerViewList ;
	private ImageView liveView3DImgTip;
		
	
	/**
	 * Runs on the looper passed in, which may be a background thread, so views are changed only
	 * through post.
	 */
	class HandleVisible extends Handler {

		public HandleVisible(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the window index. It is final because the Runnable below captures
			// it.
			final int index = msg.what;
			// Only codes 0 to 3 are treated as window indexes; other codes change nothing.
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

	private int mSurfaceIndex;
	private View fullscreen_switchStreamTypebehind;
	
	//创建一个popup，显示删除窗口
		private void InitPopupRemove() {
			layPop = getLayoutInflater().inflate(R.layout.view_remove,
					null);
			// The popup and its two child references are created only on the first call. Later
			// calls only resize the existing popup.
			if (popRemove == null) {
				popRemove = new PopupWindow(layPop);
				LiveRemoveBar = layPop.findViewById(R.id.view_remove_RemoveBar);
				LiveRemoveMarkImg = (ImageView) layPop
						.findViewById(R.id.view_remove_removeLiveMark);
			}
			// The stored metrics are read once and not refreshed on rotation, so in landscape the
			// width comes from mScreenHeight. Both orientations use the title bar height.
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
		// availMem is in bytes; this is the value returned.
		long memSize = memoryInfo.availMem;

		long tempSize = memSize;
		Log.e("listenermemory", "getmemory:" + tempSize);
		return tempSize;
	}

	private void setuplocalSet() {
		getScreenParam();
		cancelLockScreen();
		openOrientationSensor();
		createMessageHandler();
		createMessagePrompt();
		handlerTH = new HandlerThread("handlerThread");
		// The thread must be started before getLooper, which returns null for a thread that is not
		// alive.
		handlerTH.start();
		new HandleVisible(handlerTH.getLooper());
		if (mApplicationData != null) {
			mLocalInformation = mApplicationData.getLocalInformation();
		}
		// TalkControl receives mMessageHandler, so createMessageHandler must have run before this
		// line.
		mTalkControl = new TalkControl(mMessageHandler);
	}

	/**
	 * Captures the size in whatever orientation is current at this call.
	 */
	private void getScreenParam() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
	}

	// 取消锁屏
	private void cancelLockScreen() {
		KeyguardManager.KeyguardLock mKeyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE))
				.newKeyguardLock("SingleLiveActivity");
		mKeyguardLock.disableKeyguard();
	}

	// 根据传感器方向旋转屏幕
	private void openOrientationSensor() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	private void createMessageHandler() {
		mMessageHandler = new Handler(this);
	}

	/**
	 * The toast is built once with empty text and shown later by showMessagePrompt, hence the lint
	 * suppression.
	 */
	@SuppressLint("ShowToast")
	private void createMessagePrompt() {
		if (mMessagePrompt == null) {
			mMessagePrompt = Toast.makeText(this, "", 2000);
			mMessagePrompt.setGravity(Gravity.CENTER, 0, 0);
		}
	}

	private void showMessagePrompt(String promptString) {
		// The single toast is reused, so setText replaces any message still on screen.
		if (isShowToast && mMessagePrompt != null) {
			mMessagePrompt.setText(promptString);
			mMessagePrompt.show();
		}
	}

	// 提示信息后附加对应窗口的错误码
	private void showMessagePrompt(String promptString, int index) {
		// Out-of-range indexes and null controls show nothing. Otherwise the window's error code
		// is appended directly after promptString.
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
		// Only a closing bracket is appended after the network SDK code, so promptString must
		// carry the opening one. For example, "Failed(" with code 5 gives "Failed(N5)".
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

	private View mStramSwitchControlBar;
	private View fullscreen_Control_front;//前景图片
	private SwitchButton swtAuto;
	private SwitchButton swtFocalLength;
	private SwitchButton swtFocuse;
	private SwitchButton swtCapture;
	private SwitchButton swtPresePoint;

	private void setupView() {
		setupControlView();
		setupScreenView();
		setupPTZView();
	}
	
	private SwitchButton fullscreen_swtAuto;
	private SwitchButton fullscreen_swtFocalLength; 
	private SwitchButton fullscreen_swtFocuse; 
	private SwitchButton fullscreen_swtCapture;
	private SwitchButton fullscreen_swtPresePoint;
	private SwitchButton fullscreen_swt3DZoom;
	private View fullscreen_Control_behind;//背景图片

	private ViewGroup mSmallLiveViewParentLayout;
	private SwitchButton mFullScreenPTZBtn;
	private SwitchButton mFullScreenRecordBtn;
	private SwitchButton mFullScreenAudioBtn;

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
		// Looked up inside mPortraitLayout rather than the whole window, so mPortraitLayout must
		// be assigned first. The fullscreen lookup below likewise needs fullscreen_Control_behind.
		swt3DZoom= (SwitchButton) mPortraitLayout.findViewById(R.id.live_control_portrait_zoom3D);
		fullscreen_swt3DZoom = (SwitchButton) fullscreen_Control_behind.findViewById(R.id.full_control_zoom3D);
		
		// One entry per window for four windows. Recording and PTZ marks start false; fullscreen
		// control bar marks start true.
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

	private boolean mPTZMark;
	private boolean m3DZoom;
	private boolean isShowToast;

	private List<Boolean> mRecordMarks;
	private List<Boolean> mFullscreenControlBarMarks;
	private List<Boolean> mCurrentPTZControlMarks;

	/**
	 * @category 各个控件还有视图
	 */
	private SingleLiveView mLiveView;
	private RelativeLayout mLiveRemoveBar;
	private View mPortraitLayout;
	private RelativeLayout mControlBar;
	private TextView mLiveTitleTxt;
	private SwitchButton mRecordBtn;
	private SwitchButton mAudioBtn;
	private SwitchButton mPTZBtn;
	private SwitchButton mSwitchFrameBtn;
	private SwitchButton mExitBtnButton;
	private RelativeLayout mLiveTileBar;
	private LinearLayout mFullScreenControlBar;


	/**
	 * @category 处理handler,消息机制
	 */
	private Handler mMessageHandler;
	private Toast mMessagePrompt;
	private List<SurfaceView> mPlayerViews;
	private List<ProgressBar> mProcessbars;
	private List<View> mPlayerViewBgs;// 各个窗口选中后的背景图片
	private List<View> mPlayerViewParentBgs;
	private List<View> mRecordStateBars;
	private List<ViewGroup> mCameraNameBars;
	private List<View> mFullScreenRecordStateBars;
	private List<View> mRecorderStateLayList;
	private List<View> mFullScreenCameraNameTxts;
	private List<SingleLiveControl> mRealPlayList;
	private List<View> liveItemFrameList;
	private List<RelativeLayout> mLiveViewCoverLayouts;
	private List<ImageView> refreshImages;
	private List<RelativeLayout> mGestureLayList;
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;
	private ActivityManager mActivityManager;

	// 预览图像
	private List<RelativeLayout> mPreviewImageRytList;
	private List<ImageView> mPreviewImageList;
	private GlobalApplication mApplicationData;
	private LocalInformation mLocalInformation;

	private TalkControl mTalkControl;
	private SwitchButton mTalkBtn;
	private SwitchButton mFullscreenTalkBtn;
	
	/**
	 * Only direct children with the record state bar id change. Other children and deeper
	 * descendants keep their visibility.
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

		// Appends to the shared lists in child order. Entries from the same frame line up by
		// position only if each frame supplies each kind exactly once.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getId() == R.id.surfaceView) {
				PlayerSurfaceView sv = (PlayerSurfaceView) view.getChildAt(i);
				// The surface's index is its position in mPlayerViews, read before the add, so
				// HandleVisible's mPlayerViews.get(index) finds this same view. Keep these two
				// lines in this order.
				sv.setIndex(mPlayerViews.size());
				mPlayerViews.add(mPlayerViews.size(), sv);

				RelativeLayout.LayoutParams rl =getSurfaceViewLayoutParams();
				if (rl != null) {
					// A null result keeps the layout params from the XML.
					sv.setLayoutParams(rl);
				}
			}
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
		mSmallLiveViewParentLayout = (ViewGroup) findViewById(R.id.SmallViewsParentLayout);

		for (int i = 0; i < mLiveView.getChildCount(); i++) {
			// Every child of mLiveView and each of their children is cast to ViewGroup. A plain
			// View there throws ClassCastException.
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
					// Inserting at i keeps cover layout i aligned with mLiveView child i. add
					// throws IndexOutOfBoundsException unless every earlier child has already
					// added exactly one cover.
					mLiveViewCoverLayouts.add(i, (RelativeLayout) tempView);
					
					ImageView refreshImage = (ImageView) tempView
							.findViewById(R.id.liveview_refresh_imageview);
					// The tag holds the image's position in refreshImages, so a click can be
					// mapped back to its window.
					refreshImage.setTag(refreshImages.size());
					refreshImages.add(refreshImage);
					
					// Both item frames and cover layouts append here, so mCameraNameBars mixes the
					// two kinds and its positions do not match mPlayerViews.
					mCameraNameBars.add(mCameraNameBars.size(), (ViewGroup) tempView.findViewById(R.id.cameraNameLayout));
					setLiveViewCoverLayoutParams(tempView, i);
				}
			}
		}

		//给各个surfaceView设置状态变化回调
		for(int i=0;i<mPlayerViews.size();i++){
			// Every entry is a PlayerSurfaceView because getSurfaceView only adds those, so this
			// cast holds.
			PlayerSurfaceView  playView =(PlayerSurfaceView) mPlayerViews.get(i);
			playView.setSurfaceChangeCallback(this);
		}
		mLiveView.invalidate();
		// Selection starts at the first window.
		mSurfaceIndex = 0;
	}

	void setGestureImagesVisiblity() {
		Log.e("LiveActivity", "setGestureImagesVisiblity");
		// With PTZ on and 3D zoom on, every gesture layer is hidden. Without PTZ, only the
		// selected window's layer is hidden.
		if (mPTZMark) {
			if(m3DZoom){
				// The loop is bounded by mPlayerViews but indexes mGestureLayList, so there must
				// be at least one gesture layout per collected surface.
				for (int i = 0; i < mPlayerViews.size(); i++) {
					mGestureLayList.get(i).setVisibility(View.GONE);
				}
				mGestureLayList.get(mSurfaceIndex).setVisibility(View.GONE);
			}else{
				// With PTZ on and 3D zoom off, only the selected window's gesture layer is shown.
				// The others keep their current state.
				mGestureLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
			}
		} else {
			mGestureLayList.get(mSurfaceIndex).setVisibility(View.GONE);
		}
	}
}
