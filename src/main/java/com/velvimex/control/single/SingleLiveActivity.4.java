package com.velvimex.control.single;

import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.MultiTouch;
import com.velvimex.control.SimpleGesture;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.WindowInfo;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.talk.TalkCallInfo;
import com.velvimex.talk.TalkControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;
import java.util.List;

/**
 * Live view screen. It dispatches clicks for capture, record, audio, talk, PTZ, 3D zoom and stream
 * type to the selected window, and keeps the portrait and full-screen controls in matching states.
 */
public class SingleLiveActivity extends BaseActivity implements
        SingleLiveView.OnViewChangeListener, SingleLiveView.LongClickListener, View.OnClickListener,
        SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
        SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
        new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener {
    private View fullscreen_Control_behind;
    private View fullscreen_Control_front;
    private View fullscreen_switchStreamTypebehind;
    private SwitchButton fullscreen_swt3DZoom;
    private SwitchButton fullscreen_swtAuto;
    private ImageView liveView3DImgTip;
    private View mStramSwitchControlBar;
    private SwitchButton swt3DZoom;
    private SwitchButton swtAuto;

    /**
     * Index of the last clicked window. It indexes mRealPlayList, mRecordMarks and the other
     * per-window lists, and is expected to be 0 to 3.
     */
    private int mSurfaceIndex;// last clicked
    private boolean mPTZMark;

    private boolean m3DZoom;

    /**
     * Window whose audio is stopped before audio starts on another window.
     */
    private int mScreenIndexOnAudio;
    private boolean mIsShowQuitLiveDialog;

    private List<Boolean> mRecordMarks;
    private List<Boolean> mFullscreenControlBarMarks;
    private List<Boolean> mCurrentPTZControlMarks;

    private SingleLiveView mLiveView;
    private View mPortraitLayout;
    private SwitchButton mAudioBtn;
    private SwitchButton mPTZBtn;
    private SwitchButton mSwitchFrameBtn;
    private LinearLayout mFullScreenControlBar;
    private SwitchButton mFullScreenPTZBtn;
    private SwitchButton mFullScreenAudioBtn;
    private ViewGroup mSmallLiveViewParentLayout;


    private List<SingleLiveControl> mRealPlayList;
    /**
     * Auto-mode flags keyed by window index. An entry is set false whenever PTZ is hidden or the
     * stream bar opens in portrait.
     */
    private SparseBooleanArray mIsAutoMarkList;
    /**
     * True while the stream-type bar is open in either orientation.
     */
    private boolean isStreamSwitchBarDisplay = false;
    private ServiceInfo mServiceInfo;

    private boolean isShowTakePic = false;
    private TalkControl mTalkControl;
    private SwitchButton mTalkBtn;
    private SwitchButton mFullscreenTalkBtn;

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
                // Stream types are passed as 1 normal, 2 high, 3 super high.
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

    private void talkBtnOnClick() {
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        // Talk toggles only when the window exists, getWindowState() is false and the window has
        // played. The window's talk state decides between stop and start.
        if ((windowInfo != null) && !windowInfo.getWindowState() && windowInfo.isPlayed()) {
            if (windowInfo.getTalkState()) {
                stopTalk();
            } else {
                startTalk();
            }
        }
    }

    private void stopTalk() {
        boolean bRet = mTalkControl.stopTalk();
        if (!bRet) {
            CLog.d("SingleLiveActivity", "stopTalk() fial");
            return;
        }
    }

    private void startTalk() {
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        if ((windowInfo != null) && !windowInfo.getWindowState()) {
            // Any talk in progress is stopped first and its result is ignored. Only one talk
            // session runs at a time.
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
     * Returns null when the service info, its inner info or the MAG server is missing. startTalk
     * passes that null on to TalkControl.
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
     * Success and failure arrive by index. Both the portrait and the full-screen talk buttons
     * follow the result, so the two layouts stay in step.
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
        // The buttons are switched before the flag flips, so they already show the new state when
        // set3DLayVisible receives it.
        m3DZoom = !m3DZoom;
        mLiveView.setZoomMode();
        set3DLayVisible(m3DZoom);
        setGestureImagesVisiblity();
    }

    private void handleClickRefreshEvent(View view) {
        // Without a network, message 1005 is sent and neither the selected window nor the stream
        // changes.
        if (!SystemUtils.isNetworkAvailable(this)) {
            sendMessage(1005);
        } else {
            // The tag is parsed as an integer and reduced modulo 4 to a window index, so tag 6
            // selects window 2. A tag that is not numeric throws NumberFormatException, and a
            // negative tag gives a negative index.
            mSurfaceIndex = Integer.parseInt(view.getTag().toString()) % 4;
            onViewChange(mSurfaceIndex);
            reStart(mSurfaceIndex);
            view.requestFocus();
            CLog.d("SingleLiveActivity", "refresh onclick index:" + mSurfaceIndex);
        }
    }

    private void handleClickPreviewImageBtnEvent() {
        // While the window is recording, alert 4 is shown instead of opening the image manager.
        boolean recordMark = mRecordMarks.get(mSurfaceIndex);
        if (recordMark) {
            ShowAlertDialg(4);
        } else {
            NativateToImagesManagerActivity();
        }
    }

    private void handleClickExitBtnEvent() {
        // A second tap while the activity is finishing is only logged, so the dialog and the
        // cleanup do not run twice.
        if (isFinishing()) {
            CLog.e("SingleLiveActivity", "handleClickExitBtnEvent is finishing");
        } else {
            // Order: show dialog 1, mark it as shown, clear camera info, then finish.
            showDialog(1);
            mIsShowQuitLiveDialog = true;
            cleanCameraInfos();
            finishActivity();
        }
    }

    private void audioBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        if ((windowInfo != null) && !windowInfo.getWindowState() && windowInfo.isPlayed()) {
            // Audio indexes are limited to the four windows, 0 to 3.
            if ((mSurfaceIndex >= 0) && (mSurfaceIndex < 4)) {
                if (isWindowAudioOn(mSurfaceIndex)) {
                    boolean ret = stopAudio(mSurfaceIndex);
                    if (ret) {
                        mAudioBtn.setButtonOff();
                        mFullScreenAudioBtn.setButtonOff();
                    }
                } else {
                    // Audio is moved, not added: the window in mScreenIndexOnAudio is stopped
                    // first, and the new window starts only if that stop succeeded. If either call
                    // fails, both audio buttons keep their old state.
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
                // When the window has no PTZ control mark, message 23 is posted for this index and
                // the PTZ UI is not toggled.
                if (!mCurrentPTZControlMarks.get(mSurfaceIndex)) {
                    sendMessage(23, mSurfaceIndex);
                } else {
                    if (!mPTZMark) {
                        showPtzUI();
                    } else {
                        hidePtzUI();
                    }
                    setGestureImagesVisiblity();
                    // The full-screen control bar is shown again only if this window's mark says
                    // it should be.
                    if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
                        mFullScreenControlBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    private void hanldeClickFullScreenStreamTypeEvent(int type) {
        // Changing the stream type while recording clears isShowTakePic before the type is
        // applied.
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

    private void stopPtz(final int index) {
        // Out-of-range indexes return quietly, so hidePtzUI and showStreamTypeUI can call this
        // with any mSurfaceIndex.
        if ((index >= mRealPlayList.size()) || (index < 0)) {
            return;
        }

        final SingleLiveControl tempRealPlay = mRealPlayList.get(index);

        // ptzControl_Auto(true) runs on a new thread so the device call does not block the UI
        // thread. The control object is fixed before the thread starts, so a later change to
        // mSurfaceIndex does not redirect it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (tempRealPlay != null) {
                    tempRealPlay.ptzControl_Auto(true);
                }
            }
        }).start();

    }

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
                        // message 23 is posted instead of the UI changing.
                        if (!mCurrentPTZControlMarks.get(mSurfaceIndex)) {
                            sendMessage(23, mSurfaceIndex);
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
     * The same PTZ state is shown in both orientations. Portrait uses the small view and the
     * portrait panel; landscape swaps the front control group for the behind group. Both close the
     * stream-type bar.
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
     * Hiding PTZ clears this window's auto mark, hides the 3D tip and stops PTZ movement on a
     * worker thread. 3D zoom is reset here only in portrait.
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
        mIsAutoMarkList.put(mSurfaceIndex, false);
        liveView3DImgTip.setVisibility(View.INVISIBLE);
        stopPtz(mSurfaceIndex);
        mPTZMark = false;
    }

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

    private void captureBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        if ((windowInfo != null) && !windowInfo.getWindowState() && windowInfo.isPlayed()) {
            if (mRealPlayList != null && mRealPlayList.size() >= 1
                    && mSurfaceIndex < mRealPlayList.size()) {
                SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);

                if (tempRealPlay != null) {
                    final SwitchButton sButton = (SwitchButton) view;
                    // The button is disabled during the capture and re-enabled 150 ms later, which
                    // absorbs repeated taps. The Handler is created on the click thread, so the
                    // re-enable also runs there.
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

    private void handleClickScreenEvent(View view) {
        // Same modulo-4 mapping as the refresh button: surface index 5 snaps to screen 1.
        int index = ((PlayerSurfaceView) view).getIndex() % 4;
        // While PTZ mode is on, taps on a surface are ignored and the screen does not snap.
        if (mPTZMark) {
            // do nothing
        } else {
            mLiveView.snapToScreen(index);// click to full screen
        }

    }

    private void hanldeClickStreamTypeEvent(View view) {
        if (isCanSwitchStream()) {
            if (!isStreamSwitchBarDisplay) {
                showStreamTypeUI(mStramSwitchControlBar);
            } else {
                hideStreamTypeUI();
            }
        }
    }

    void showStreamTypeUI(View view) {
        CLog.d("SingleLiveActivity", "showStreamTypeUI");
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);

        if (null == tempRealPlay) {
            CLog.e("SingleLiveActivity", "showStreamTypeUI null == tempRealPlay");
            return;
        }

        // The normal-quality option and its divider appear only when the control reports MAG
        // support. The divider may be absent from a layout, so it is null-checked.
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

        // In portrait, opening the stream bar fully leaves PTZ: 3D zoom, auto mode and PTZ
        // movement are all stopped.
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

        // hanldeClickStreamTypeEvent reads this flag to toggle the bar, so every path that opens
        // or closes the bar must update it.
        isStreamSwitchBarDisplay = true;
    }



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
        // Cleared in both orientations so the next stream-type click opens the bar again.
        isStreamSwitchBarDisplay = false;
    }
}
