package com.velvimex.control;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.WindowInfo;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.module.LiveControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.MScrollView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.ImageAPI;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements
		LiveView.OnViewChangeListener, LiveView.LongClickListener,
		View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
		LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {
	private final String TAG = getClass().getSimpleName();

	private boolean mPTZMark = false;
	private boolean mIsShowQuitLiveDialog = false;
	private LiveView mLiveView;

	private SwitchButton mAudioBtn;
	private SwitchButton mSwitchStreamBtn;
	private LinearLayout mFullScreenControlBar;
	private SwitchButton mFullScreenAudioBtn;
	private View mPortriatStreamSwitchBar;
	private View fullscreen_switchStreamTypebehind;

	private Toast mMessagePrompt;
	private List<SurfaceView> mPlayerViews;
	private List<ProgressBar> mProcessbars;

	private List<LiveControl> mRealPlayList;
	private SparseBooleanArray mIsRemoveViewMark;
	private SparseBooleanArray mIsAutoMarkList;

	boolean isSmall;
	private List<ImageView> mPreviewImageList;
	private List<ImageView> mPreviewImageWaterList;
	private List<DisplayPreViewImage> displayThumbnails;
	boolean isDisplaySwitchStream;
	private List<Integer> mLiveViewTimes;
	private int selectViewIndex;
	private GlobalApplication mApplicationData;

	/**
	 * Each error handler below first drops PTZ mode and closes the stream-switch bars and PTZ
	 * dialogs, so no control stays open for a window that just failed.
	 */
	private void handleSDCardNoEnoughCapacity(int index) {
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

	/**
	 * Besides the prompt, this stops the window's view and clears only its audio flag; the camera
	 * and stream type are kept so the window can be played again.
	 */
	private void handleSessionIdError(int index) {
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
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	private void handleNoEnoughMemory(int tempIndex) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.out_of_merrory), tempIndex);
		liveStopViewUpdate(tempIndex, false);
		sendMessage(25, tempIndex);
		mIsRemoveViewMark.put(tempIndex, false);
		removeCameraInfo2(tempIndex);
	}

	/**
	 * Only a window whose getWindowState() is false is torn down and the prompt shown; otherwise
	 * just the PTZ and stream-switch UI is reset.
	 */
	private void handlePhoneNoEnoughMemory(int index) {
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
			sendMessage(25, index);
			mIsRemoveViewMark.put(index, false);
			removeCameraInfo2(index);
			if (mMessagePrompt != null) {
				mMessagePrompt.setText(getString(R.string.out_of_merrory));
				mMessagePrompt.show();
			}
		}
	}

	private void handlePlayerAudioOpenError(int index) {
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

	/**
	 * The quit dialog is dismissed only while the activity is not finishing and the flag says it
	 * is showing; clearing the flag stops a second call from dismissing it again. finishActivity()
	 * runs in every case.
	 */
	private void handleLiveQuit() {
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

	/**
	 * An index outside mLiveViewTimes returns before any audio is restored, so the timer reset and
	 * the audio restore happen together or not at all.
	 */
	private void handlePlayerStartFinish(int index) {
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
				// Clearing audioIndex consumes the pending audio request, so audio is reopened
				// once per start and not on every later start of this window.
				mApplicationData.audioIndex = -1;
				// Audio is stopped before it is started so a half-open audio session on this
				// window does not block the new one.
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
		// The bounds check covers only index, but index + 4 and index + 8 are also read, so
		// mProcessbars must hold at least index + 9 bars (12 for index 3).
		if (mProcessbars != null && index >= 0 && index < mProcessbars.size()) {
			WindowInfo windowInfo = getWindowInfo(index);
			if (windowInfo != null) {
				// Clears the starting flag that playCamera sets before livePlay.
				windowInfo.setPlayed(true);
				windowInfo.setStarting(false);
			}
			mProcessbars.get(index).setVisibility(View.INVISIBLE);
			mProcessbars.get(index + 4).setVisibility(View.INVISIBLE);
			mProcessbars.get(index + 8).setVisibility(View.INVISIBLE);
			CLog.e(TAG, "handlePlayerDrawFirstFrame index：" + index);
			// Turns audio back on after a stream switch; the flag is cleared only when startAudio
			// succeeds, so a failed open leaves it set.
			if (windowInfo != null && windowInfo.isVideoOnBeforeStreamChanged()) {
				boolean ret = startAudio(index);
				if (ret) {
					mIsAutoMarkList.put(index, true);
					windowInfo.setAudioState(true);
					mAudioBtn.setButtonOn();
					mFullScreenAudioBtn.setButtonOn();
					windowInfo.setVideoOnBeforeStreamChanged(false);
				}
			}
		}
	}

	private void handlePlayerNotSupportPTZ(int index) {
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
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		// The full-screen control bar is shown again only in the large layout in landscape.
		if (!isSmall) {
			if (isLandscape()) {
				mFullScreenControlBar.setVisibility(View.VISIBLE);
			}
		}
		showMessagePrompt(getString(R.string.live_PTZ_control_failed), index);
	}

	private void handleNoPlay(int index) {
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

	/**
	 * Unlike removeCameraInfo2, this also drops the camera and resets the stream type to 2.
	 */
	private void removeCameraInfo(int index) {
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

	/**
	 * Clears only the audio flag; camera and stream type stay so the window can be replayed.
	 */
	private void removeCameraInfo2(int index) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null && (index >= 0 && index < windowInfos.size())) {
			WindowInfo windowInfo = windowInfos.get(index);
			if (windowInfo != null) {
				windowInfo.setAudioState(false);
			}
		}

	}

	/**
	 * Returns to the small layout with window 0 selected and empties every window.
	 */
	public void cleanCameraInfos() {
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
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);

	}

	private void hanldeSDCardUnusable(int index) {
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
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	private void handlePlayerSatrtFailed(int index) {
		showMessagePrompt(getString(R.string.live_start_failed), index);
		stopAudio(index);
		mAudioBtn.setButtonOff();
		mFullScreenAudioBtn.setButtonOff();
		getWindowInfo(index).setAudioState(false);
		liveStopViewUpdate(index, false);
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	private void handleGetCameraInfoFailed(int index, int errorCode) {
		String errorStr = "";
		// Code 160 gets its own message; any other code is appended, e.g. 57 gives the failure
		// text followed by "N57)".
		if (errorCode == 160) {
			errorStr = getString(R.string.live_start_camera_not_exist);
		} else {
			errorStr = getString(R.string.live_start_failed_errorcode) + "N"
					+ errorCode + ")";
		}

		showMessagePrompt(errorStr);

		liveStopViewUpdate(index, false);
		// Audio is checked and stopped on the selected window, not on the failed index.
		if (isWindowAudioOn(selectViewIndex)) {
			stopAudio(selectViewIndex);
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
		}

		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	private void handleDisplayCapturePreviewImage(int index, String filePath) {
		if (!isFinishing() && displayThumbnails != null
				&& !displayThumbnails.isEmpty()) {
			int width = getResources().getDimensionPixelSize(
					R.dimen.live_preview_width);
			int height = getResources().getDimensionPixelSize(
					R.dimen.live_preview_height);
			Bitmap bitmap = ImageAPI.getImageByFilePath(filePath, width, height);
			if (bitmap != null) {
				// The preview image at index + 4 mirrors the one at index, so both lists need at
				// least index + 5 entries.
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

	/**
	 * Restarts the selected window's camera with a new stream type. Returns silently when
	 * selectViewIndex is outside the window list.
	 */
	public void setCurrentIndexOfStreamType(int type) {
		ArrayList<WindowInfo> WindowInfos = getWindowInfos();

		if (!(selectViewIndex >= 0 && selectViewIndex < WindowInfos.size())) {
			return;
		}

		WindowInfo tmpWindowInfo = WindowInfos.get(selectViewIndex);
		if (tmpWindowInfo != null) {
			CameraListItemData tmpCameraInfo = tmpWindowInfo.getCameraInfo();
			if (tmpCameraInfo != null) {
				boolean IsOpenAudio = tmpWindowInfo.getAudioState();
				// The audio state is saved before stopping so handlePlayerStartFinish and
				// handlePlayerDrawFirstFrame can reopen audio after the restart.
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

					// By this point the window is already stopped, so an empty camera id leaves it
					// stopped and not restarted.
					if (tmpCameraInfo.id == null
							|| tmpCameraInfo.id.trim()
									.equalsIgnoreCase("")) {
						return;
					}

					// A missing name is looked up by id; if the lookup gives no usable id or name,
					// the window also stays stopped.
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
					}

					// The stream type is set on both the player and the window so later replays
					// through playCamera use the new type.
					tempRealPlay.setStreamType(type);
					tmpWindowInfo.setStreamType(type);
					mLiveView.refresh();
					livePlayViewUpdate(tmpCameraInfo.name, selectViewIndex);
					// The small layout uses views 0-3 and the large layout views from index 8 on.
					if (isSmall) {
						mPlayerViews.get(selectViewIndex).setVisibility(
								View.INVISIBLE);
					} else {
						mPlayerViews.get(selectViewIndex + 8).setVisibility(
								View.INVISIBLE);
					}
					// After 500 ms the player view is hidden again from the view's own thread;
					// selectViewIndex is read when the runnable runs, so a selection change in
					// between affects which view is hidden.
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

	private void playCamera(int viewIndex) {
		// With no network, message 1005 is sent and nothing else changes.
		if (!isNetworkAvailable()) {
			sendMessage(1005, viewIndex);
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
					// message 1000 is sent.
					if (cameraInfo.userCapability != null
							&& cameraInfo.userCapability.contains(1)) {
						// Marked as starting before livePlay; handlePlayerDrawFirstFrame clears it
						// on the first frame.
						windowInfo.setStarting(true);
						CLog.e(TAG, "playCamera cascadeFlag:"
								+ cameraInfo.cascadeFlag);
						livePlay(viewIndex, id, name, DeviceID, ptzServer,
								ptzPort, cameraInfo.cascadeFlag,
								cameraInfo.deviceNetId);

					} else {
						sendMessage(1000, viewIndex);
					}
				}
			}
		}
	}

}
