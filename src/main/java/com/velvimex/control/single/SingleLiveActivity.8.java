package com.velvimex.control.single;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.hikvision.vmsnetsdk.ServInfo;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.MultiTouch;
import com.velvimex.control.SimpleGesture;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.data.WindowInfo;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import java.util.ArrayList;
import java.util.List;

/**
 * @说明：单机版预览界面
 */
public class SingleLiveActivity extends BaseActivity implements
		SingleLiveView.OnViewChangeListener,
		SingleLiveView.LongClickListener, View.OnClickListener,
		SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
		MessageListener, SingleLiveView.LiveCoverButtonClickListener,
		PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback,CustomerView.Zoom3DListener {
	
	// 预览当前画面索引标记
	private int mSurfaceIndex;

	// 多画面时间记录变量
	private List<Integer> mLiveViewTimes;
	// 是否显示流畅度切换监听
	private boolean isStreamSwitchBarDisplay;
	
	
	// 预览多窗口
	private SingleLiveView mLiveView;
	
	// PTZ控制改变预览页面状态
	private boolean mPTZMark;
	
	// 获取全局数据对象
	private GlobalApplication mApplicationData;
	// 用户登录信息对象
	private UserInformation mUserInformation;
	// 多个窗口播放视频信息对象
	private List<SingleLiveControl> mRealPlayList;
	// 服务信息
	private ServiceInfo mServiceInfo;
	// 是否显示退出预览操作提示框
	private boolean mIsShowQuitLiveDialog;
	// 判断预览窗口是否被关闭 防止预览页面卡顿之后播放未停止就开启下一条播放
	private SparseBooleanArray mIsRemoveViewMark;
	// 提示消息框
	private Toast mMessagePrompt;
	
	// 音频开关按钮
	private SwitchButton mAudioBtn;
	
	// 码流切换控制栏
	private View mStramSwitchControlBar;
	
	/**
	 * Turned off together with hiding the stream switch bar whenever switching becomes
	 * unavailable.
	 */
	private SwitchButton mSwitchFrameBtn;
	// 全屏控制
	private LinearLayout mFullScreenControlBar;
	/**
	 * Full-screen copy of the audio button; both are switched off together.
	 */
	private SwitchButton mFullScreenAudioBtn;
	// 切换码流动画按钮
	private View fullscreen_switchStreamTypebehind;
	
	/**
	 * 预览中断后重新开启
	 * 
	 * @param index
	 */
	public void reStart(int index) {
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
		// Cleared before any early return so the next start-finish does not reopen audio for this
		// window.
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
		sendMessage(25, index);
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		// Same stop sequence as the error handlers: view update, stop message 25, remove mark
		// false, then audio flag cleared.
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
		// 刷新预览
		mLiveView.setIsRefresh(true);
		// 获取cameraId
		String cameraId = cameraInfo.id;
		// A blank or whitespace-only id counts as missing.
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
			// Triggers the view change for this window after its name is updated, which drives the
			// new playback.
			onViewChange(index);

		CLog.d("SingleLiveActivity", "reStart() complete index:" + index);
	
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Bundle.getInt yields 0 when the key is absent, so messages without PlayerIndex act on
		// window 0; the talk cases use arg1 and the thumbnail cases use obj instead.
		int index = msg.getData().getInt("PlayerIndex");
		switch (msg.what) {
		// Camera info lookup failed; the prompt goes through the network-aware path rather than
		// the per-window one.
		case -888:
			handleGetCameraInfoFailed(index);
			break;
		case 5:
			handlePlayerStartFinish(index);
			break;
		case 7:
			handlePlayerSatrtFailed(index);
			break;
		case 12:
			handlePlayerCaptureError(index);
			break;
		case 13:
			handleSDCardUnusable();
			break;
		case 14:
			handleSDCardNoEnoughCapacity();
			break;
		case 15:
			handlePlayerRecordError(index);
			break;
		case 16:
			handlePlayerAudioOpenError(index);
			break;
		case 17:
			handlePlayerPTZControlError(index);
			break;
		case 18:
			handlePlayerNotOnPlay(index);
			break;
		case 19:
			handlePlayerNoStream(index);
			break;
		case 20:
			handleLiveQuit();
			break;
		case 21:
			handlePlayerDrawFirstFrame(index);
			break;
		case 23:
			handlePlayerNotSupportPTZ(index);
			break;
		case 24:
			// Message 24 starts playback; 25 stops it and is sent by the error handlers.
			playCamera(index);
			break;
		case 25:
			liveStop(index);
			break;
		case 27:
			handlePhoneNoEnoughMemory(index);
			break;
		case 28:
			handleNoEnoughMemory(index);
			break;
		case 29:
			handleSessionIdError(index);
			break;
		case 32:
			hanldeCreatePicThumbSuccess(msg);
			break;
		case 33:
			hanldeCreateVideoThumbSuccess(msg);
			break;
		case 150:
			updateStreamType(index);
			break;
		case 170:
			handleNotFindVtdu(index);
			break;
		case 258:
			// 主动重新播放
			Log.e("handleMessage", "reconnnection index:" + index);
			// This restarts the window at mSurfaceIndex; the index read from the bundle is only
			// logged.
			reStart(mSurfaceIndex);
			break;
		case 1001:
			handleStartTalkSuccess(msg.arg1);
			break;
		case 1002:
			handleStartTalkFail(msg.arg1);
			break;
		case 1003:
			handleStopTalkSuccess(msg.arg1);
			break;
		case 1004:
			handleStopTalkFail(msg.arg1);
			break;
		case 1005:
			handleNoNetWork();
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage see the message as well.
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
		boolean isSupportFlunt = false;
		SingleLiveControl tempRealPlay = mRealPlayList.get(index);
		if (null != tempRealPlay) {
			isSupportFlunt = tempRealPlay.isSurrportMAG();
		}
		// Type 1 is not kept when the player reports no MAG support; a missing player counts as no
		// support.
		if (windowInfo.getStreamType() == 1
				&& !isSupportFlunt) { // 设备不支持流畅
			windowInfo.setStreamType(2);
		}
		CameraListItemData cameraInfo = windowInfo.getCameraInfo();
		if (null != cameraInfo) {
			// The label is the camera name followed by the current stream type name in
			// parentheses.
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
		Bundle bd1 = msg.getData();
		if (null != msg.obj) {
			// msg.obj must hold the window index as decimal text, otherwise parseInt throws
			// NumberFormatException; the bundle must carry filePath.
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
			// Same rule as for video thumbnails: obj is the index as text and filePath must be
			// present.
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
		// Stop message 25 is handled by liveStop for this index.
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * 内存不足处理
	 * @param tempIndex
	 */
	private void handleNoEnoughMemory(int tempIndex) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		CLog.d("SingleLiveActivity", "handleNoEnoughMemory tempIndex:" + tempIndex);
		showMessagePrompt(getString(R.string.out_of_merrory), tempIndex);
		// 停止播放
		liveStopViewUpdate(tempIndex, false);
		// Unlike the session and start-failure paths, the stream switch bar is left as it is here.
		sendMessage(25, tempIndex);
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
		// Playback is stopped only when the window state is false.
		if (null != windowInfo && !windowInfo.getWindowState()) {
			// 停止播放
			liveStopViewUpdate(index, false);
			// 停止播放
			liveStopUI(index);
			sendMessage(25, index);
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
		// Audio state is cleared here and again by removeCameraInfo2 at the end.
		getWindowInfo(index).setAudioState(false);

		getWindowInfo(index).setVideoOnBeforeStreamChanged(false);
		// 停止播放
		liveStopViewUpdate(index, false);
		sendMessage(25, index);
		if (null != mIsRemoveViewMark)
			mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * 获取设备出错处理
	 */
	private void handleGetCameraInfoFailed(int index) {
		CLog.d("SingleLiveActivity", "handleGetCameraInfoFailed index:" + index);
		showMessagePromptByNetWork(
				getString(R.string.live_start_failed_errorcode));
		// 停止播放
		liveStopViewUpdate(index, false);
		// Audio is checked and stopped on the current surface window, not on the window that
		// failed.
		if (isWindowAudioOn(mSurfaceIndex)) {
			stopAudio(mSurfaceIndex);
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
		}
		sendMessage(25, index);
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
		// Despite the name, only the window's audio flag is cleared; an out-of-range index or a
		// null window is ignored quietly.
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
		// No window is stopped; only the prompt and the PTZ and stream controls are reset.
		showMessagePrompt(getString(R.string.live_not_on_play));
	}

	/**
	 * 无法找到转发vtdu
	 * 
	 * @param index
	 */
	private void handleNotFindVtdu(int index) {
		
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
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * 预览无视频流
	 * 
	 * @param index
	 */
	private void handlePlayerNoStream(int index) {
		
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
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * SDCard不可用
	 */
	private void handleSDCardUnusable() {
		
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
		// SD card problems stop no playback; the controls are reset and a prompt is shown.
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
		mLiveView.setPTZState(false);
		// 无法切换码流
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();

		// Brings the full-screen control bar back in landscape; this handler leaves mPTZMark as it
		// is.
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
					// The buttons follow the visible window, which may differ from the window that
					// just started.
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
		CLog.d("SingleLiveActivity", "setStreamType");
		if (null == windowInfo) {
			CLog.e("SingleLiveActivity", "setStreamType windowInfo == null");
			return;
		}
		if (null == mUserInformation) {
			CLog.e("SingleLiveActivity", "setStreamType mUserInformation == null");
			return;
		}
		// Only an unset type (-1) is filled in, so a stream type already chosen for the window
		// survives restarts and later start-finish messages.
		if (windowInfo.getStreamType() != -1) {
			return;
		}
		int streamType = mUserInformation.getStreamType();
		// Type 1 (fluent) falls back to type 2 on a new platform when the server is not flagged as
		// internet, or on an older platform when the device lacks MAG support.
		if (streamType == 1) { // 流畅

			if (mUserInformation.isNewPlatform()) { // 新版本平台
				if (!isInternet()) { // 如果是非外网
					streamType = 2;
				}
			} else {
				// Support is checked on the player of the current surface window, not on the
				// window passed in.
				SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
				if (null != tempRealPlay && !tempRealPlay.isSurrportMAG()) { // 设备不支持MAG 使用高清流
					streamType = 2;
				}
			}
		}
		windowInfo.setStreamType(streamType);
	}

	private boolean isInternet() {
		// Stays false when no service info is present, so a new platform then never keeps type 1.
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

}
