package com.velvimex.control.single;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.MultiTouch;
import com.velvimex.control.SimpleGesture;
import com.velvimex.data.CameraInfo;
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
import com.velvimex.util.Timer;
import java.util.List;

public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener,
		SingleLiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
		MessageListener, SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener {

	private ImageView LiveRemoveMarkImg;
	private TextView mLiveTitleTxt;
	private RelativeLayout mLiveTileBar;
	private SwitchButton mAudioBtn;
	private SwitchButton mPTZBtn;
	private SwitchButton mRecordBtn;
	private SwitchButton mExitBtnButton;
	private RelativeLayout mControlBar;
	private View LiveRemoveBar;

	private LinearLayout mFullScreenControlBar;
	private SwitchButton mFullScreenPTZBtn;
	private SwitchButton mFullScreenAudioBtn;
	private SwitchButton mFullScreenRecordBtn;
	private Animation mAlphaInAnimation;
	private ViewGroup mSmallLiveViewParentLayout;

	private SingleLiveView mLiveView;
	// PTZ
	private boolean mPTZMark;

	private boolean m3DZoom;

	// variable for handle live data
	private GlobalApplication mApplicationData;
	private UserInformation mUserInformation;
	private ServiceInfo mServiceInfo;

	// top and bottom callback button action
	private Handler mMessageHandler;

	private boolean mAutoMarks;
	private boolean mIsMainMenuOn;
	private boolean mIsQuitLive;
	private int mSurfaceIndex;
	private boolean isStreamSwitchBarDisplay;

	private PopupWindow popRemove;

	private long mCurrentMemmory;

	private View totalView;

	private void audioOnViewChange(int index) {
		// Only window indices 0 to 3 are handled; other values leave the buttons as they are.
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

	private void controlBarOnViewChange(int index) {
		CLog.d("SingleLiveActivity", "controlBarOnViewChange");
		if (index >= 0 && index < mFullscreenControlBarMarks.size() && index >= 0 && index < mRealPlayList.size()) {
			SingleLiveControl tempRealPlay = mRealPlayList.get(index);
			if (null != tempRealPlay && isLandscape()) {
				// A window that is neither playing nor paused has nothing to control, so its bar
				// is hidden and its mark left unchanged.
				if (!tempRealPlay.getPlayerState() && !tempRealPlay.isPause) {
					mFullScreenControlBar.setVisibility(View.INVISIBLE);
				} else {
					// The mark read and then flipped is the one at mSurfaceIndex, not index, so
					// each call toggles the bar of the current window between shown and hidden.
					boolean ret = mFullscreenControlBarMarks.get(mSurfaceIndex).booleanValue();
					if (ret) {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
					} else {
						mFullScreenControlBar.setVisibility(View.VISIBLE);
						// Exactly one of the three panels stays visible: the stream-type bar wins
						// over the PTZ panel, which wins over the front controls.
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
			// The negative height offset places the popup over totalView instead of below it; an
			// already showing popup is not shown again.
			popRemove.showAsDropDown(totalView, 0, -totalView.getHeight());
		}
		Log.e("onCreate", "height:" + popRemove.getHeight() + "--isshow:" + popRemove.isShowing());
		mLiveTitleTxt.setVisibility(View.INVISIBLE);
		mExitBtnButton.setVisibility(View.INVISIBLE);
	}
	
    private List<Boolean> mCurrentPTZControlMarks;
	
    private List<Boolean> mRecordMarks;

	private List<Boolean> mFullscreenControlBarMarks;

	private View mPortraitLayout;

	private List<Timer> mRecordTimers;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 18: {
				// The control bar hidden for the main menu is shown again only if the menu was
				// open.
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

	private void savePTZState(boolean isPTZControl, int viewIndex) {
		if (null != mCurrentPTZControlMarks && mSurfaceIndex >= 0 && mSurfaceIndex < mCurrentPTZControlMarks.size()) {
			mCurrentPTZControlMarks.add(viewIndex, Boolean.valueOf(isPTZControl));
		}
	}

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
		// False is returned for an out-of-range index, an empty player slot or a failed startLive;
		// true only when startLive succeeds.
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
					// Free memory is read again before every start and handed to startLive with
					// the session and camera data.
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
			if (!addr.contains("http://")) {
				addr = "http://" + addr;
			}
			s = addr.trim();
		}
		return s;
	}

	private void liveStop(int viewIndex) {
		mPTZMark = false;
		if (null != mLiveView) {
			mLiveView.setPTZState(false);
		}
		// PTZ state and its dialogs are cleared first so no PTZ command targets the window being
		// stopped.
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		SingleLiveControl tempRealPlay = mRealPlayList.get(viewIndex);
		if (null != tempRealPlay) {
			// Input is stopped before the stream so no data is fed to a player that is shutting
			// down.
			tempRealPlay.stopInputData();
			tempRealPlay.stopLive();
			// The big-resolution count is reset whenever a window stops.
			SingleLiveControl.setmBigResolutionNum(0);
		}
		WindowInfo windowInfo = getWindowInfo(viewIndex);
		if (null != windowInfo) {
			windowInfo.setPlayed(false);
			windowInfo.setStarting(false);
		}
	}

	private void liveStopUI(int viewIndex) {
		// Recording, audio and PTZ are reset in turn; each step acts only if that feature is on.
		stopRecordUI(viewIndex);
		stopAudioUI(viewIndex);
		stopPTZUI();
	}

	private void stopRecordUI(int viewIndex) {
		// Nothing happens unless this window is recording; the timer stopped and the times zeroed
		// are those of mSurfaceIndex.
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
			// Both the frame and the cover child must exist in the window layout, otherwise these
			// calls fail on null.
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
			// Marking the window open lets later stop handling know it holds a live view.
			WindowInfo windowInfo = getWindowInfo(viewIndex);
			if (null != windowInfo) {
				windowInfo.setWindowClose(false);
			}
		}
	}

	private void liveStopViewUpdate(int index, boolean IsFullStop) {
		// Windows without a camera are left untouched; only a window that held a stream is
		// switched to its cover.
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
			if (null == mAlphaInAnimation) {
				// The animation is built once, from the first cover and frame it meets, and is
				// reused for every later window.
				mAlphaInAnimation = getLiveViewCoverInAnimation(liveCoverView, liveViewFrame);
			}
			// Only a full stop fades the cover in; a pause swaps it in at once.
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

    private List<ProgressBar> mProcessbars;

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		// Dialog 0 is shown while preview starts and 1 while it quits; both are not cancelable,
		// and any other id yields null.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Camera infos are cleared before finishing so they are not carried over.
			cleanCameraInfos();
			finishActivity();
			break;
		default:
			break;
		}
		// Returning false in every case means the key is never reported as consumed.
		return false;
	}

	/**
	 * quit live activity exit live preview
	 * **/
	private void quitLive() {
		new Thread(null, new Runnable() {
			@Override
			public void run() {
                // mIsQuitLive keeps a second quit from releasing the players again while the first
                // is still running on this thread.
                if (!mIsQuitLive) {
                    mIsQuitLive = true;
                        for (SingleLiveControl player : mRealPlayList) {
                            player.release();
                        }
                        // Message 20 is posted only after every player has been released, so the
                        // handler can finish without racing native teardown.
                        sendMessage(20);
                        mIsQuitLive = false;

                }
			}
		}, "").start();
		
	}

	@Override
	public void onReceiveMessage(int message, int userId, int data) {
		// userId is dropped; the message is forwarded to the handler thread with data as the
		// player index.
		sendMessage(message, data);
	}

	private void sendMessage(int message) {
		Message msg = new Message();
		msg.what = message;
		// Without a handler the message is silently dropped.
		if (null != mMessageHandler) {
			mMessageHandler.sendMessage(msg);
		}

	}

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

	private void sendMessage(int message, int data) {
		Message msg = new Message();
		msg.what = message;
		// The index travels twice, boxed in obj for removeMessage matching and as "PlayerIndex" in
		// the bundle for the handler.
		msg.obj = data;
		Bundle db = new Bundle();
		db.putInt("PlayerIndex", data);
		msg.setData(db);
		if (null != mMessageHandler) {
			mMessageHandler.sendMessage(msg);
		}
	}

	private void removeMessage(int message, int data) {
		if (null != mMessageHandler) {
			// Handler.removeMessages matches obj by identity, so this finds the message only
			// because sendMessage boxed the same int through the Integer cache; that holds for
			// data in -128..127.
			mMessageHandler.removeMessages(message, Integer.valueOf(data));
		}
	}
    
    /**
     * Holds the auto mark per window index; a landscape stop clears the entry of the current
     * window.
     */
    private SparseBooleanArray mIsAutoMarkList;
    
    private View fullscreen_Control_front;
    private View fullscreen_Control_behind;
    private View fullscreen_switchStreamTypebehind;
    private SwitchButton swtAuto;
    private SwitchButton swt3DZoom;
    private SwitchButton fullscreen_swtAuto;
    private SwitchButton fullscreen_swt3DZoom;
    private List<SurfaceView> mPlayerViews;
    private List<ViewGroup> mCameraNameBars;
    private List<View> mRecorderStateLayList;
    private List<View> mFullScreenCameraNameTxts;
    private List<SingleLiveControl> mRealPlayList;
    private List<CustomerView> customerViewList; 
    private List<RelativeLayout> mGestureLayList;
}
