package com.velvimex.control;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.data.WindowInfo;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.module.LiveControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.LiveMarkImageView;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.MScrollView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.Timer;
import java.util.List;

/**
 * Screen that shows up to four live camera windows and keeps the record, audio, PTZ and
 * stream-switch controls in step with the selected window in portrait and fullscreen.
 */
public class LiveActivity extends BaseActivity implements
		LiveView.OnViewChangeListener, LiveView.LongClickListener,
		View.OnClickListener, SimpleGesture.GestureAction,
		MultiTouch.OnZoomListener, MessageListener,
		LiveView.LiveCoverButtonClickListener,
		PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
		Handler.Callback, CustomerView.Zoom3DListener,
		MScrollView.displayCallback {

	private final String TAG = getClass().getSimpleName();
	private LiveView mLiveView;
	private ImageView mLiveRemoveMarkImg;
	private ImageView LiveRemoveMarkImg;
	private RelativeLayout mLiveTileBar;
	private TextView mLiveTitleTxt;
	private SwitchButton mRecordBtn;
	private SwitchButton mAudioBtn;
	private SwitchButton mPTZBtn;
	private SwitchButton mSwitchStreamBtn;
	private LinearLayout mFullScreenControlBar;
	private RelativeLayout mFullScreenMarkBar;
	private SwitchButton mFullScreenRecordBtn;
	private SwitchButton mFullScreenAudioBtn;
	private SwitchButton mFullScreenPTZBtn;
	private SwitchButton mExitBtnButton;
	private PopupWindow popRemove;
	private View LiveRemoveBar;
	private View totalView;
	private View fullscreen_Control_behind;
	private View fullscreen_Control_front;
	private View fullscreen_switchStreamTypebehind;
	private View mPortriatStreamSwitchBar;
	private RelativeLayout layView;
	private boolean mRemoveMark;
	private RelativeLayout mControlBar;
	private ViewGroup mPtzSmallLiveViewCover;

	private int selectViewIndex;
	private boolean mPTZMark;
	private boolean mIsMainMenuOn;
	private boolean mIsLandscape;
	private List<Boolean> mRecordMarks;
	private List<Boolean> mFullscreenControlBarMarks;
	private List<Boolean> mCurrentPTZControlMarks;

	private List<SurfaceView> mPlayerViews;
	private List<ProgressBar> mProcessbars;
	private List<View> mSmallPlayerViewCovers;
	private List<ViewGroup> mCameraNameBars;
	private List<View> mRecorderStateLayList;
	private List<LiveMarkImageView> mFullScreenViewChangeMarks;
	private List<LiveControl> mRealPlayList;
	private SparseBooleanArray mIsRemoveViewMark;
	private List<Timer> mRecordTimers;

	private long mCurrentMemmory;// current memory
	boolean isSmall;
	boolean isDisplaySwitchStream;

	private List<View> mFullScreenCameraNameTxts;
	private UserInformation mUserInformation;

	/**
	 * 
	 * @Title: screenMarkOnViewChange
	 * @Description: refresh the fullscreen marks when the selected view changes
	 * @param index
	 * @return void
	 */
	private void screenMarkOnViewChange(int index) {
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
				// Clearing the old selection before setting the new one matters: when index equals
				// selectViewIndex the mark must end up selected, and reversing these two calls
				// would leave it cleared.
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
		if (index >= 0 && index < mRealPlayList.size()) {
			LiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null && index >= 0
					&& index < mRecordMarks.size()) {
				if (tempRealPlay.getPlayerState() && mRecordMarks.get(index)) {
					mRecorderStateLayList.get(selectViewIndex).setVisibility(
							View.VISIBLE);
					// Each window has two record-state views, at i and i + 4, and both are kept in
					// step. The mark is read at index, but the views changed are those of
					// selectViewIndex.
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
		// Only the four window indices 0 to 3 update the audio buttons; any other index leaves
		// them unchanged.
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
		// Loops over the size of mRealPlayList but reads mRecordMarks, so mRecordMarks must be at
		// least as long.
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
		if (index >= 0 && index < mFullscreenControlBarMarks.size()
				&& index >= 0 && index < mRealPlayList.size()) {
			LiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null) {
				mFullScreenCameraNameTxts.get(index).setVisibility(
						View.INVISIBLE);
				if (isLandscape()) {
					// A window that is neither playing nor paused always hides the bar and leaves
					// its flag unchanged, so the next toggle after playback starts begins from the
					// old state.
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
						// The flag flips on every call, so repeated calls alternate the bar. A
						// true flag means the bar is shown now and this call hides it; false means
						// it is shown and the flag becomes true.
						mFullscreenControlBarMarks.set(selectViewIndex, !ret);
					}
				}
			}
		}
	}

	@Override
	public void onLongPress() {
		showRemoveBar();
	}

	private void showRemoveBar() {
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

			// A negative offset equal to the anchor's height places the popup over the top of
			// totalView instead of below it. It is shown only if it is not already showing.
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
		mRemoveMark = isRemove;
		// Both orientations set the same bar and image; portrait also makes mLiveRemoveMarkImg
		// visible.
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

			// The view update and the record, audio and PTZ UI reset run before the slot is marked
			// and its camera info dropped. stopRecordUI reads mRecordMarks, which is still set at
			// that point.
			liveStopViewUpdate(selectViewIndex, true);
			liveStopUI(selectViewIndex);
			mIsRemoveViewMark.put(selectViewIndex, false);
			removeCameraInfo(selectViewIndex);
		}
		mLiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
		String name = cameraName + streamType;
		((TextView) mFullScreenCameraNameTxts.get(index)).setText(name);
		((TextView) mFullScreenCameraNameTxts.get(index))
				.setVisibility(View.INVISIBLE);

		// Name bars are stored at even positions, two per window: window 1 uses entries 2 and 10.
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

		boolean ret = false;
		// The camera data is built before the index checks, so an out-of-range index still returns
		// false without starting anything.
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

		// Available memory is sampled again on each start and passed to startLive.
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

			if (strOut.contains("http://") == false) {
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

		if (mUserInformation != null) {
			strOut = mUserInformation.getSessionId();
			// A null session id becomes an empty string, so callers never receive null.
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
		mLiveView.setPTZState(false);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		// stop live
		LiveControl tempRealPlay = mRealPlayList.get(index);
		if (tempRealPlay != null) {

			// Data input is stopped before the player, the same order as in onLongPressEnd.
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
		// Does nothing unless this window is recording. Otherwise it stops the timer, clears the
		// mark and resets both time displays to zero.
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
			// Only windows 0 to 3 have a record tip view; other indices skip this step.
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
		if (mPTZMark) {
			mLiveView.setPTZState(false);
			mPTZBtn.setButtonOff();
			mFullScreenPTZBtn.setButtonOff();
			mPTZMark = false;

			// The small PTZ cover is hidden only in portrait.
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
		int i;
		RelativeLayout indexLay = getLayViewwbyIndex(viewIndex);
		ViewGroup indexViewFrame = null;
		ViewGroup indexCoverView = null;
		// Both the item frame and the cover layout must be children of this layout; if either is
		// missing, the loops below throw a NullPointerException.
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

		// Progress bars and player views keep three copies per window, at i, i + 4 and i + 8; for
		// window 2 these are 2, 6 and 10.
		mProcessbars.get(viewIndex + 4).setVisibility(View.VISIBLE);
		mProcessbars.get(viewIndex).setVisibility(View.VISIBLE);
		mProcessbars.get(viewIndex + 8).setVisibility(View.VISIBLE);

		if (!isLandscape()) {
			// The i + 4 player view is shown only in portrait and hidden in landscape.
			mPlayerViews.get(viewIndex + 4).setVisibility(View.VISIBLE);
		} else {
			mPlayerViews.get(viewIndex + 4).setVisibility(View.INVISIBLE);
		}

		mPlayerViews.get(viewIndex).setVisibility(View.VISIBLE);
		mPlayerViews.get(viewIndex + 8).setVisibility(View.VISIBLE);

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
		RelativeLayout res = null;
		if (layView != null) {
			// Any index other than 0, 1 or 2, including a negative one, maps to the fourth layout.
			// This returns null when layView is not set.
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
}
