package com.velvimex.control;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Gesture;
import com.velvimex.data.PTZFunction;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.data.WindowInfo;
import com.velvimex.dialog.PTZDialog;
import com.velvimex.dialog.PresetPointDialog;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.module.LiveControl;
import com.velvimex.talk.TalkControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.LiveMarkImageView;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.MScrollView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.ImageAPI;
import com.velvimex.util.Timer;
import java.util.List;
import java.util.Map;

/**
 * Live screen with window indexes 0 to 3; several view lists hold two views per window, at i and i
 * + 4, and both must be updated together.
 */
public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener,
		View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
		LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
		Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {
	private final String TAG = getClass().getSimpleName();
	private View totalView;
	private RelativeLayout layView;
	private SwitchButton fullscreen_swtAuto;
	private SwitchButton swtAuto;
	private ProgressDialog progressdialog;

	private List<DisplayPreViewImage> displayThumbnails;
	private Timer mCheckMemoryTimer;
	
	private int selectViewIndex;
	private boolean mPTZMark;
	private boolean mAutoMarks;
	/**
	 * Per-window tick counters read and reset by CheckStreamState.
	 */
	private List<Integer> mLiveViewTimes;
	private LiveView mLiveView;
	private LinearLayout mSmallLiveView;
	private RelativeLayout mLiveRemoveBar;
	private Animation mAlphaInAnimation;
	private Animation mAlphaInAnimation2;
	private GestureDetector mGestureDetector;
	private MultiTouch mMultiTouch;
	private View mPtzPortraitLayout;
	private RelativeLayout mControlBar;
	private ImageView control_left_img;
	private ImageView control_right_img;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView mLiveTitleTxt;
	private SwitchButton mRecordBtn;
	private SwitchButton mAudioBtn;
	private SwitchButton mPTZBtn;
	private SwitchButton mExitBtnButton;
	private RelativeLayout mLiveTileBar;
	private LinearLayout mFullScreenControlBar;
	private RelativeLayout mFullScreenMarkBar;
	private SwitchButton mFullScreenRecordBtn;
	private SwitchButton mFullScreenPTZBtn;
	private SwitchButton mFullScreenAudioBtn;
	private ViewGroup mPtzSmallLiveViewCover;
	private ViewGroup mSmallLiveViewParentLayout;

	private Toast mMessagePrompt;

	private Timer mCheckStreamTimer;

	private Animation mFadeOutAnimation;
	private Animation mFadeInAnimation;

	 private List<SurfaceView> mPlayerViews;
	private List<ProgressBar> mProcessbars;
	private List<View> mPlayerViewBgs;
	private List<View> mPlayerViewParentBgs;
	private List<View> mSmallPlayerViewCovers;
	private List<View> mRecordStateBars;
	private List<ViewGroup> mCameraNameBars;
	private List<View> mFullScreenRecordStateBars;
	private List<View> mRecorderStateLayList;
	private List<LiveMarkImageView> mFullScreenViewChangeMarks;
	private List<View> mFullScreenCameraNameTxts;

	private List<LiveControl> mRealPlayList;
	private SparseBooleanArray mIsRemoveViewMark;
	/**
	 * Per-window auto flag, keyed by window index; any manual PTZ command or 3D zoom on the
	 * selected window clears it.
	 */
	private SparseBooleanArray mIsAutoMarkList;

	private List<Timer> mRecordTimers;

	private List<CameraListItemData> mCameraInfoList;

	private List<RelativeLayout> mLiveViewCoverLayouts;
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;

	private AnimationDrawable mCurrentAnimationDrawable;
	private ImageView mCurrentImageView;
	private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
	private List<Map<Gesture, ImageView>> mPTZViewsList;
	private ImageView mLiveRemoveMarkImg;
	private List<ImageView> mPreviewImageList;
	private List<ImageView> mPreviewImageWaterList;

	private PTZDialog ptzDialog;
	private PresetPointDialog presetDialog;
	private ServiceInfo mServiceInfo;
	private UserInformation mUserInformation;

	private TalkControl mTalkControl;

	 Handler PTZHandler;
	/**
	 * Shows the recorded snapshot in both preview views of a window, then schedules the matching
	 * DisplayPreViewImage runnable after 2000 ms. The index must leave index + 4 inside both
	 * preview lists.
	 */
	private void handleDisplayRecordPreviewImage(final int index,final String filePath){
		if(isFinishing()){
			return;
		}
		// With no thumbnail runnables registered, the file is not decoded at all.
		if(displayThumbnails == null || displayThumbnails.isEmpty()){
			return;
		}

		int width = getResources().getDimensionPixelSize(R.dimen.live_preview_width);
		int height = getResources().getDimensionPixelSize(R.dimen.live_preview_height);
		Bitmap bitmap = ImageAPI.getImageByFilePath(filePath,width,height);
		// A null bitmap leaves both preview views unchanged.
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
					// Removing before posting restarts the 2 s delay on a repeated snapshot
					// instead of queuing the runnable twice; it is posted on the index view only.
					mPreviewImageList.get(index).removeCallbacks(displayThumbnail);
					mPreviewImageList.get(index).postDelayed(displayThumbnail, 2000);
				}
			}
		}
	}

	/**
	 * Stops talk and opens the image manager in live mode, then hides the recording state views
	 * for all four windows in both sets.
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

		for (int i = 0; i < 4; i++) {
			mRecorderStateLayList.get(i).setVisibility(View.INVISIBLE);
			mRecorderStateLayList.get(i + 4).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onReceiveMessage(int message, int userId, int data, String filePath) {
		// userId is dropped; only message, data and filePath are forwarded.
		sendMessage(message, data, filePath);
	}
	
	
	/**
	 * A manual PTZ command first turns auto off for the selected window, keeping both switch
	 * buttons, mAutoMarks and the per-window flag in step.
	 */
	void NewPTZControl_Function(String functionName, boolean IsAdd) {

		if (mIsAutoMarkList.get(selectViewIndex)) {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}
		// An out-of-range selection or an empty slot sends nothing; a failed command posts message
		// 17 with the window index.
		if (selectViewIndex < mRealPlayList.size()) {
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if (tempRealPlay != null) {
				boolean ret = tempRealPlay.ptzControl(functionName, IsAdd);
				if (!ret) {
					sendMessage(17, selectViewIndex);
				}
			}
		}
	}

	/**
	 * Does not touch the auto flags, unlike the other PTZ commands.
	 */
	void NewPTZControl_Function_Auto(boolean IsStop) {
		if (selectViewIndex < mRealPlayList.size()) {
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if (tempRealPlay != null) {
				boolean ret = tempRealPlay.ptzControl_Auto(IsStop);
				if (!ret) {
					sendMessage(17, selectViewIndex);
				}
			}
		}
	}

	void NewPTZControl_Function_PresetPoint(String pointIndex, boolean IsCall) {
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
					sendMessage(17, selectViewIndex);
				}
			}
		}
	}

	void AlertPresetPointDialog() {
		int width = this.getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
		int height = this.getResources().getDimensionPixelOffset(R.dimen.live_presetdialog_height);
		// The dialog is built once and reused, so width, height, handler and alpha are applied
		// only on first use.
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
		if (presetDialog != null) {
			presetDialog.dismiss();
		}

	}

	void dismissPTZDialog() {
		if (ptzDialog != null) {
			ptzDialog.dismiss();
		}
	}

	void AlertPTZDialog(PTZFunction frameName, SwitchButton view) {
		int width = this.getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
		int height = this.getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_height);
		if (ptzDialog == null) {
			ptzDialog = new PTZDialog(this, frameName);
			ptzDialog.setHandler(PTZHandler);
			ptzDialog.setWidth(width);
			ptzDialog.setHeight(height);
			ptzDialog.getBackground().setAlpha(5);
		}
		// Target view and frame function are set on every show because the reused dialog keeps its
		// last values; frameName in the constructor only counts the first time.
		ptzDialog.setTargetView(view);
		ptzDialog.setFrameFunction(frameName);
		ptzDialog.showAtLocation(totalView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	@Override
	protected void onDestroy() {
		CLog.e(TAG, "onDestroy");
		super.onDestroy();
		// Runs after super.onDestroy(); stopPlay needs mLiveView, so it must come before
		// destoryComponment clears it.
		stopPlay();
		progressdialog = null;
	}

	/**
	 * Order: PTZ mode off and dialogs closed, then talk stopped, then each control stops its input
	 * data before its live stream.
	 */
	private void stopPlay() {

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
				// i % 4 maps both view sets onto windows 0 to 3; the result is only logged.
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
		if (IsShow) {
			showRemoveBar();
		} else {
			disappearRemoveBar();
		}
	}

	public void snapLayIndex(int index) {
		setBackGroundByIndex(index);
	}

	/**
	 * Index 0 and any value outside 1 to 3 select firstLay. Every child of layView must contain
	 * both the frame and the cover sub-view.
	 */
	void setBackGroundByIndex(int index) {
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

	/**
	 * Needs mCheckStreamTimer to be set; the timer is stopped before the reference is dropped.
	 * Lists are cleared before being released.
	 */
	void destoryComponment() {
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
		if (mIsAutoMarkList.get(selectViewIndex)) {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}
		WindowInfo windowInfo = getWindowInfo(index);
		// Nothing is sent unless window info exists and its state is false; an index outside
		// mRealPlayList returns early.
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
		// Side images stay hidden while the view is being dragged.
		control_left_img.setVisibility(View.INVISIBLE);
		control_right_img.setVisibility(View.INVISIBLE);
	}

	class CheckMemory implements Runnable {
		@Override
		public void run() {
			// Threshold is 100 * 1024 * 1024 = 104,857,600 bytes. Below it the first four controls
			// are finished, so mRealPlayList must hold at least four non-null entries.
			if (getSystemAvaialbeMemorySize() < 100 * 1024 * 1024) {
				Log.e("low memory", "low memory come in");
				mRealPlayList.get(0).finishCurrentWindow();
				mRealPlayList.get(1).finishCurrentWindow();
				mRealPlayList.get(2).finishCurrentWindow();
				mRealPlayList.get(3).finishCurrentWindow();
			}
			// Called on every run, whether memory was low or not.
			mCheckMemoryTimer.updataTime();
		}
	}

	/**
	 * 检测码流：播放中的窗口若没有收到数据则发送超时消息
	 */
	private class CheckStreamState implements Runnable {
		@Override
		public void run() {
			for (int i = 0; i < mLiveViewTimes.size(); i++) {
				int tempTime = mLiveViewTimes.get(i);
				// Any count of 1 or more, or below 0, is reset to 0 and then raised to 1, so every
				// window is checked on every run: 0 becomes 1, 1 becomes 0 and then 1.
				if (tempTime >= 1 || tempTime < 0) {
					mLiveViewTimes.set(i, 0);
					tempTime = 0;
				}
				tempTime++;
				mLiveViewTimes.set(i, tempTime);
				if (tempTime == 1) {
					// Windows with no control in mRealPlayList are skipped.
					if (i >= mRealPlayList.size()) {
						continue;
					}

					boolean state = mRealPlayList.get(i).getPlayerState();
					if (state && !mRealPlayList.get(i).isPause) {
						// A playing, unpaused window with no blocks since the last run posts
						// message 19. Otherwise the count is cleared, so the next run sees only
						// newly arrived blocks.
						if (mRealPlayList.get(i).getStreamDataBlockNum() <= 0) {
							sendMessage(19, i);
						} else {
							mRealPlayList.get(i).cleanStreamDataBlockNum();
						}
					}
				}
			}
			mCheckStreamTimer.updataTime();
		}
	}
}
