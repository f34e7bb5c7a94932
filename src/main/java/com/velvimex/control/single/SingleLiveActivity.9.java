package com.velvimex.control.single;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.SurfaceHolder;
import android.view.View;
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
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.MultiTouch;
import com.velvimex.control.SimpleGesture;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Gesture;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.WindowInfo;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 实时监控界面
 */
public class SingleLiveActivity extends BaseActivity  implements SingleLiveView.OnViewChangeListener,SingleLiveView.LongClickListener,View.OnClickListener, SimpleGesture.GestureAction,MultiTouch.OnZoomListener, MessageListener,SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,new_LiveView.doubleClickListener,Handler.Callback,CustomerView.Zoom3DListener{


    /******************************View定义***********************************/
    //四路播放器控件容器ViewGroup
    private SingleLiveView mLiveView;
    //移除栏，隐藏时移出屏幕之外
    private RelativeLayout mLiveRemoveBar;
    //退出按钮
    private SwitchButton mExitBtnButton;
    private TextView mLiveTitleTxt;




    //视频相关菜单控制父容器
    private RelativeLayout mControlBar;

    //视频相关菜单控制的子View：声音控制按钮
    private SwitchButton mAudioBtn;
    private SwitchButton fullscreen_swtAuto;
    //视频相关菜单控制的子View：窗口切换按钮
    private SwitchButton mSwitchFrameBtn;
    //码流切换控制栏及其全屏时的对应控件
    private View mStramSwitchControlBar;
    private View fullscreen_switchStreamTypebehind;

    //标题栏
    private RelativeLayout mLiveTileBar;

    private View totalView;
    //视频全屏下的操作层
    private LinearLayout mFullScreenControlBar;
    //视频全屏下的声音控制
    private SwitchButton mFullScreenAudioBtn;



    private Toast mMessagePrompt;

    private List<RelativeLayout> mGestureLayList;

    private PopupWindow popRemove;
    private SparseBooleanArray mIsRemoveViewMark;
    //当前窗口的播放器的自动浏览状态，若处于自动浏览状态，则为true，否则为false
    private SparseBooleanArray mIsAutoMarkList;
    //自动浏览按钮
    private SwitchButton swtAuto;
    private boolean mIsAnimationEnd;
    //云台控制键监听函数是否激活，若激活则为true，否则为false
    private boolean mPTZMark;
    //视频相关菜单控制view是否显示
    private boolean mIsMainMenuOn;
    //自动浏览状态，若自动浏览，则为true
    private boolean mAutoMarks;
    //播放器控件SingleLiveControl列表
    private List<SingleLiveControl> mRealPlayList;
    //当前surface的窗口号
    private int mSurfaceIndex;

    Handler mLiveHandle;

    //滑动过程中的GIF动画状态控制项目状态集，按类型封装
    private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
    private List<Map<Gesture, ImageView>> mPTZViewsList;
    private AnimationDrawable mCurrentAnimationDrawable;
    private ImageView mCurrentImageView;

    /******************************变量定义***************************************/









    private List<ProgressBar> mProcessbars;

    //播放菜单显示动画，从底部飞出
    private Animation mFadeInAnimation;
    //播放器封面渐显动画
    private Animation mAlphaInAnimation;
    //码流切换栏是否显示
    private boolean isStreamSwitchBarDisplay;
    private GlobalApplication mApplicationData;

    /**
     * Resets every window to no camera, audio off and stream type 2, and moves the current index
     * to 0.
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

    private void handlePlayerDrawFirstFrame(int index) {
        // The index is checked against the progress bar list. An index outside it changes nothing,
        // not even the window info.
        if (mProcessbars != null && index >= 0 && index < mProcessbars.size()) {
            WindowInfo windowInfo = getWindowInfo(index);
            if (windowInfo != null) {
                // Marks the window as playing and ends the starting state set in playCamera.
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
                        // The flag is cleared only when audio restarts, so a failed restart is
                        // tried again on the next first frame.
                        windowInfo.setVideoOnBeforeStreamChanged(false);
                    }
                }

                Log.e("RtspEngine", "handlePlayerDrawFirstFrame" +
                        " index：" + index);
            }
        }
    }


    /**
     * Turns PTZ off, closes the stream switch bars in both layouts and both PTZ dialogs, then
     * shows the not-supported prompt.
     */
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


    public void setCurrentIndexOfStreamType(int type) {
        CLog.d("SingleLiveActivity", "setCurrentIndexOfStreamType() type:" + type);

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        // The surface index must fall inside the window list, which getWindowInfos keeps at four
        // or more entries.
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

        // Teardown order is view update, UI, player, remove mark, then camera info. Returning
        // early after this point leaves the window stopped with no replay.
        liveStopViewUpdate(mSurfaceIndex, false);
        liveStopUI(mSurfaceIndex);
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
        // but a null name, sends message -888 for this window and stops.
        if (cameraName == null || cameraName.trim().equals("")) {
            cameraInfo = getCameraDetailInfo(cameraId);
            if (cameraInfo == null) {
                CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType,getCameraDetailInfo failed ,cameraInfo == null");
                sendMessage(-888, mSurfaceIndex);
                return;
            }

            if (cameraInfo.id != null && !cameraInfo.id.equals("") && cameraInfo.name == null) {
                CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType,getCameraDetailInfo failed ,cameraInfo.id");
                sendMessage(-888, mSurfaceIndex);
                return;
            }
        }

        // The type is set on both the control and the window info, so a later playCamera, which
        // reads the window info, keeps the new type.
        tempRealPlay.setStreamType(type);
        windowInfo.setStreamType(type);

        mLiveView.setIsRefresh(true);
        livePlayViewUpdate(cameraInfo.name, mSurfaceIndex);
        onViewChange(mSurfaceIndex);
        CLog.d("SingleLiveActivity", "setCurrentIndexOfStreamType complete");
    }


    private void playCamera(int viewIndex) {
        CLog.d("SingleLiveActivity", "playCamera");

        // An index outside the window list or a missing window, camera or player only logs and
        // returns.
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

        // The starting flag is set before the camera checks, so an early return below leaves it
        // set.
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

        // Play starts only for a non-empty camera id.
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
        ArrayList<WindowInfo> windowInfos;

        if (mApplicationData == null) {
            windowInfos = getDefaultWindowInfos();
        } else {
            windowInfos = mApplicationData.getWindowInfos();
            // A missing list, or one with fewer than four entries, is replaced by four fresh
            // entries and stored back, so callers can always index 0 to 3.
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


    private void updateRecordTimeShow(final int second, final int minute, final int hour, final int index) {
        // Posted to the UI thread so callers on other threads can update the time views. Portrait
        // and landscape are both refreshed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updatePortraitRecordTime2(second, minute, hour, index);
                updateLandscapeRecordTime2(second, minute, hour, index);
            }
        });
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder, int index) {
        CLog.d("SingleLiveActivity", "surfaceCreated");
        // With no network, message 1005 is sent and no player is bound to the holder.
        if (!SystemUtils.isNetworkAvailable(this)) {
            sendMessage(1005);
        } else {
            // The surface index is folded onto the players by modulo 4, e.g. surface 5 binds
            // player 1.
            mRealPlayList.get(index % 4).reSetPlayerView(holder, 0);
            sendMessage(24, index);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height, int index) {
        CLog.d("SingleLiveActivity", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder, int index) {
        CLog.d("SingleLiveActivity", "surfaceDestroyed");
        // Unbinds the player's view so it stops drawing to a destroyed surface.
        mRealPlayList.get(index).reSetPlayerView(null, 0);
    }

    @Override
    public void onGesture(Gesture action, int speed) {

        // Gestures act only while PTZ is active and the index is inside the player list.
        if (mPTZMark && mSurfaceIndex < mRealPlayList.size() && mSurfaceIndex >= 0) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay == null) {
                return;
            }

            boolean ret = tempRealPlay.ptzControl(action, speed);
            if (!ret) {
                // A rejected PTZ command sends message 17 for the current window.
                sendMessage(17, mSurfaceIndex);
            } else {
                Log.e("LiveActivity", "can ptz");

                // A PTZ command that succeeds ends auto browsing for this window and turns both
                // auto buttons off.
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

    private void processPTZAnimation(Gesture ptzCommand) {
        Log.e("onMessure", "gesturelay width:" + mGestureLayList.get(mSurfaceIndex).getWidth());

        if (mPTZAnimationsList == null || mPTZViewsList == null) {
            return;
        }
        int targetIndex = mSurfaceIndex;

        // Only one direction animation runs at a time across all windows. The previous one is
        // stopped and its image hidden before the new one starts.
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

    @Override
    public void onZoom(Gesture scaleAction, float zoom) {
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay == null) {
                return;
            }
            // The zoom factor is cut to an int, e.g. 1.8 becomes speed 1.
            boolean ret = tempRealPlay.ptzControl(scaleAction, (int) zoom);
            if (!ret) {
                sendMessage(17, mSurfaceIndex);
            }
        }
    }

    //退出此次PTZ会话
    private void quitPTZControl() {
        if (mCurrentAnimationDrawable != null && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }

        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        // The stop goes through onGesture, so it is only sent while mPTZMark is still set.
        onGesture(Gesture.GESTURE_STOP, 0);
        // Restores the full-screen control layer, in landscape only.
        if (this.isLandscape()) {
            mFullScreenControlBar.setVisibility(View.VISIBLE);
        }

    }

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
        Animation animAlphain = AnimationUtils.loadAnimation(this, R.anim.alphain);
        animAlphain.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        // Fades in over 1000 ms. fillAfter keeps the end state, and ending clears
        // mAlphaInAnimation.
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


    private void disappearRemoveBar() {
        if (popRemove != null && popRemove.isShowing() == true) {
            popRemove.dismiss();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLiveRemoveBar.getWidth(), mLiveRemoveBar.getHeight());
        // A negative top margin equal to the bar height moves the bar above the top edge, e.g.
        // height 80 gives margin -80.
        params.setMargins(0, mLiveRemoveBar.getHeight() * -1, 0, 0);
        mLiveRemoveBar.setLayoutParams(params);

        // The title bar is hidden in landscape and shown in portrait.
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

        // Slides up from height pixels below the final spot over 300 ms.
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
                // When this ends on the ControlBar view, mIsMainMenuOn is cleared. Ending on any
                // other view sets it.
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
        // Slides the view down by height pixels. At the end the view is hidden and the control bar
        // slides in at its current height.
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
        // The double click goes to mLiveHandle as message -999999, so it is handled on the
        // handler's thread.
        new Thread() {//通过消息交给mLiveHandle处理
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = -999999;
                mLiveHandle.sendMessage(msg);
            }
        }.start();
    }

    private void changeLive() {
    }


}
