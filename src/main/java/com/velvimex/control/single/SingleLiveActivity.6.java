package com.velvimex.control.single;

import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.MultiTouch;
import com.velvimex.control.SimpleGesture;
import com.velvimex.data.WindowInfo;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.Timer;
import java.util.List;

/**
 * Single-camera live screen. It switches between portrait and landscape layouts and keeps
 * recording, audio, PTZ and stream-switch controls in step with the selected window,
 * mSurfaceIndex.
 */
public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener, SingleLiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener, SingleLiveView.LiveCoverButtonClickListener
        , PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener {

    /**
     * @Fields mLiveView
     * @Description 直播界面
     */
    private SingleLiveView mLiveView;

    /**
     * @Fields mScreenOrientation
     * @Description 屏幕方向
     */
    private boolean mScreenOrientation;

    /**
     * @Fields mPTZMark
     * @Description 标志是否处于云台界面
     */
    private boolean mPTZMark;

    /**
     * @Fields mFadeOutAnimation 菜单消失动画
     */
    private Animation mFadeOutAnimation;

    /**
     * @Fields mFadeInAnimation 菜单出现动画
     */
    private Animation mFadeInAnimation;

    /**
     * @Fields mControlBar 播放时的按钮布局
     */
    private RelativeLayout mControlBar;

    /**
     * @Fields mLiveTileBar 顶部标题布局
     */
    private RelativeLayout mLiveTileBar;

    /**
     * @Fields mSmallLiveViewParentLayout 云台控制，窗口切换等控制块的父布局
     */
    private ViewGroup mSmallLiveViewParentLayout;

    /**
     * @Fields mFullScreenControlBar 全屏后播放界面下放的如云台控制、对讲等控制块的父布局
     */
    private LinearLayout mFullScreenControlBar;

    /**
     * @Fields mPortraitLayout 竖屏下云台控制、窗口切换等控制块的父布局
     */
    private View mPortraitLayout;

    /**
     * @Fields mStramSwitchControlBar 竖屏时码流切换控制条
     */
    private View mStramSwitchControlBar;
    private View fullscreen_switchStreamTypebehind;
    private boolean isStreamSwitchBarDisplay;
    /**
     * @Fields fullscreen_Control_front 横屏下的前置控制视图
     */
    private View fullscreen_Control_front;

    /**
     * @Fields fullscreen_Control_behind 横屏下滑出框
     * @Description ptz控制滑动具体视图
     */
    private View fullscreen_Control_behind;

    private View totalView;

    /**
     * @Fields mRecordBtn 竖屏下的录像按钮
     */
    private SwitchButton mRecordBtn;

    /**
     * @Fields mPTZBtn 竖屏下的高级按钮
     */
    private SwitchButton mPTZBtn;
    private SwitchButton mAudioBtn;
    private SwitchButton mSwitchFrameBtn;
    private SwitchButton mFullScreenAudioBtn;
    private SwitchButton mFullScreenRecordBtn;
    private SwitchButton mFullScreenPTZBtn;
    private List<RelativeLayout> mGestureLayList;
    private List<SurfaceView> mPlayerViews;

    /**
     * @Fields mLiveRemoveBar
     * @Description 竖屏下当前活动桢的一些控制
     */
    private RelativeLayout mLiveRemoveBar;

    /**
     * @Fields mRecordStateBars 竖屏下的录像状态栏
     */
    private List<View> mRecordStateBars;
    private List<View> mFullScreenRecordStateBars;
    private List<View> mRecorderStateLayList;
    private List<View> mFullScreenCameraNameTxts;

    /**
     * The per-window lists (players, record marks, timers, state layouts) are indexed by the same
     * window index as mSurfaceIndex.
     */
    private List<SingleLiveControl> mRealPlayList;
    /**
     * @Fields mSurfaceIndex 解码窗口索引
     */
    private int mSurfaceIndex;

    /**
     * 各窗口是否正在录像的标志列表
     */
    private List<Boolean> mRecordMarks;

    /**
     * @Fields mRecordTimers 录制时间显示
     */
    private List<Timer> mRecordTimers;

    /**
     * @Fields mFullscreenControlBarMarks .全屏下的控制条
     * @Description 该列表内的值控制全屏后控制条的visibility
     */
    private List<Boolean> mFullscreenControlBarMarks;

    /**
     * 是否显示菜单
     */
    private boolean mIsMainMenuOn;

    /**
     * @Fields mIsAnimationEnd 动画是否切换到底
     */
    private boolean mIsAnimationEnd;

    private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;
    private List<CustomerView> customerViewList;
    private List<RelativeLayout> mLiveViewCoverLayouts;

    private boolean m3DZoom;


    /**
     * Counts the elapsed recording time for one window. startRecord schedules it with 1000, and
     * each run adds one second and carries upward, so 59 s becomes 0 s with one more minute, and
     * 59:59 becomes 1:00:00. Hours have no upper limit.
     */
    private class RecordTime implements Runnable {
        int second = 0;
        int minute = 0;
        int hour = 0;
        int index;

        public RecordTime(int selectViewIndex) {
            index = selectViewIndex;
        }

        @Override
        public void run() {
            second++;
            if (second > 59) {
                second -= 60;
                minute++;

                if (minute > 59) {
                    minute -= 60;
                    hour++;
                }
            }

            updateRecordTimeShow(second, minute, hour, index);
            // The index is checked again here because the run can fire after the timer lists have
            // changed size.
            if (index >= 0 && index < mRecordTimers.size()) {
                mRecordTimers.get(index).updataTime();
            }
        }
    }

    /**
     * @param view
     * @Title: menuBtnClick
     */
    private void menuBtnClick(View view) {
        // mIsAnimationEnd is set before the fade starts, so repeated clicks do not restart it. The
        // fade distance is the control bar's current height.
        if (!mIsAnimationEnd) {
            mIsAnimationEnd = true;
            if (!mIsMainMenuOn) {
                mFadeOutAnimation = getFadeOutAnimation(mControlBar, mControlBar.getHeight());
                mControlBar.startAnimation(mFadeOutAnimation);
            }
        }
    }

    private void startRecord(int index) {
        if (mRealPlayList == null
                || mRecorderStateLayList == null){
            return;
        }
        if (index<0
                || index >= mRealPlayList.size()
                || index >= mRecorderStateLayList.size()
                || index >= mRecordTimers.size()){
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(index);
        if (tempRealPlay != null) {
            // The window index is passed to the player before it starts, so the recording is tied
            // to this window.
            tempRealPlay.setCaptureOrVideoIndex(index);

            boolean ret = tempRealPlay.startRecord();
            // Timer, buttons and record mark change only when the player reports success. On
            // failure the UI stays as it was.
            if (ret) {
                if (mRecorderStateLayList != null
                        && mRecorderStateLayList.size()>0){
                    mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
                }
                mRecordTimers.get(index).startTime(new RecordTime(index), 1000);
                mRecordBtn.setButtonOn();
                mFullScreenRecordBtn.setButtonOn();
                mRecordMarks.set(index, true);
            }
        }
    }

    private void stopRecord(int index) {
        if (mRealPlayList == null
                || mRecorderStateLayList == null){
            return;
        }
        if (index<0
                || index >= mRealPlayList.size()
                || index >= mRecorderStateLayList.size()
                || index >= mRecordTimers.size()){
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(index);
        if (tempRealPlay != null) {

            boolean ret = tempRealPlay.stopRecord();
            if (ret) {
                mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.GONE);
                // Stopping resets the shown time to 00:00:00 so the next recording starts its
                // display from zero.
                mRecordTimers.get(index).stopTime();
                mRecordBtn.setButtonOff();
                mFullScreenRecordBtn.setButtonOff();
                mRecordMarks.set(index, false);
                updatePortraitRecordTime2(0,0,0,index);
                updateLandscapeRecordTime2(0,0,0,index);
            }
        }
    }

    private void updatePortraitRecordTime(int second,int minute,int hour,int index){
    	if (index >= 0
                && index < mRecordStateBars.size()) {
                ViewGroup vg = (ViewGroup) mRecordStateBars.get(index);
                for(int i = 0; i< vg.getChildCount(); i ++) {
                    // Only direct children of the status bar are matched by id, so the text views
                    // must sit directly inside it.
                    if(vg.getChildAt(i).getId() == R.id.recordSecondTxt){
                        ((TextView)vg.getChildAt(i)).setText(":" + (second >= 10 ? second + "" : "0" + second));
                    }
                    if(vg.getChildAt(i).getId() == R.id.recordMinuteTxt){
                        ((TextView)vg.getChildAt(i)).setText(":" + (minute >= 10 ? minute + "" : "0" + minute));
                    }
                    if(vg.getChildAt(i).getId() == R.id.recordHourTxt){
                        ((TextView)vg.getChildAt(i)).setText("" + (hour >= 10 ? hour + "" : "0" + hour));
                    }
                }
            }

    }

    private void updatePortraitRecordTime2(int second,int minute,int hour,int index){
        if (index >= 0
                && mRecorderStateLayList != null
                && mRecorderStateLayList.size()>0
                && index < mRecorderStateLayList.size()) {
            //get child view-id to fetch second,min,hour text view
            ViewGroup vg = (ViewGroup) mRecorderStateLayList.get(index);
            for(int i = 0; i< vg.getChildCount(); i ++) {
                if(vg.getChildAt(i).getId() == R.id.recordSecondTxt2){
                    ((TextView)vg.getChildAt(i)).setText(":" + (second >= 10 ? second + "" : "0" + second));
                }
                if(vg.getChildAt(i).getId() == R.id.recordMinuteTxt2){
                    ((TextView)vg.getChildAt(i)).setText(":" + (minute >= 10 ? minute + "" : "0" + minute));
                }
                if(vg.getChildAt(i).getId() == R.id.recordHourTxt2){
                    ((TextView)vg.getChildAt(i)).setText("" + (hour >= 10 ? hour + "" : "0" + hour));
                }
            }
        }

    }

    private void updateLandscapeRecordTime(int second,int minute,int hour,int index){
        if (index >= 0
                && index < mFullScreenRecordStateBars.size()) {
            ViewGroup fvg = (ViewGroup)mFullScreenRecordStateBars.get(index);
            for(int i = 0; i < fvg.getChildCount(); i ++){
                if(fvg.getChildAt(i).getId() == R.id.recordSecondTxt){
                    ((TextView)fvg.getChildAt(i)).setText(":" + (second >= 10 ? second + "" : "0" + second));
                }
                if(fvg.getChildAt(i).getId() == R.id.recordMinuteTxt){
                    ((TextView)fvg.getChildAt(i)).setText(":" + (minute >= 10 ? minute + "" : "0" + minute));
                }
                if(fvg.getChildAt(i).getId() == R.id.recordHourTxt){
                    ((TextView)fvg.getChildAt(i)).setText("" + (hour >= 10 ? hour + "" : "0" + hour));
                }
            }
        }
    }

    private void updateLandscapeRecordTime2(int second,int minute,int hour,int index){
        if (index >= 0
                && mRecorderStateLayList != null
                && mRecorderStateLayList.size()>0
                && index >= mRecorderStateLayList.size()) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("onConfigurationChanged", "onConfigurationChanged:" + isLandscape());
        super.onConfigurationChanged(newConfig);
        mScreenOrientation = isLandscape();

        if (mScreenOrientation) {
            // FULLSCREEN and FORCE_NOT_FULLSCREEN are swapped as a pair, because leaving both set
            // would make the window state depend on flag precedence.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            // A half-finished menu fade is cancelled and reset so it cannot leave the control bar
            // partly animated after the layout switch.
            if (mFadeOutAnimation != null) {
                mFadeOutAnimation.cancel();
                mFadeOutAnimation.reset();
            }

            if (mFadeInAnimation != null) {
                mFadeInAnimation.cancel();
                mFadeInAnimation.reset();
            }
            hidePortraitView();
            showLandscapeView();
            disappearRemoveBar();

            //全屏后，全屏控制条默认是显示的
            mFullscreenControlBarMarks.set(mSurfaceIndex,true);
            // In landscape the stream-switch panel wins over PTZ, and PTZ wins over the plain
            // front control bar. showPortrainView uses the same order.
            if (isStreamSwitchBarDisplay){
                showStreamTypeUI(fullscreen_switchStreamTypebehind);
            }else{
                if (mPTZMark) {
                    showPtzUI();
                }else{
                    mFullScreenControlBar.setVisibility(View.VISIBLE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                    fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                }
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            hideLandscapeView();
            showPortrainView();

        }

        // Finishes any scroll in progress for both orientations so the live view does not keep
        // scrolling with the old geometry.
        if (mLiveView != null) {
            mLiveView.setScrollerFinish();
        }
    }

    /**
     * @return boolean
     * @Title: isLandscape
     * @Description : check if the current screen is landscape or not
     */
    private boolean isLandscape() {
        boolean isLandscape = false;
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                isLandscape = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                isLandscape = true;
                break;
            // Square and undefined orientations count as portrait.
            case Configuration.ORIENTATION_SQUARE:
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                break;
        }
        return isLandscape;
    }

    /**
     * @Title: hidePortraitView
     * @Description : hide portrait layout
     */
    private void hidePortraitView() {
        mLiveTileBar.setVisibility(View.GONE);
        mSmallLiveViewParentLayout.setVisibility(View.GONE);
        mControlBar.setVisibility(View.GONE);
        mLiveRemoveBar.setVisibility(View.INVISIBLE);
    }

    /**
     * @Title: hideLandscapeView
     * @Description : hide landscape layout
     */
    private void hideLandscapeView() {
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        mFullScreenControlBar.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
            mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
        }
        mLiveRemoveBar.setVisibility(View.INVISIBLE);
    }

    private void showPortrainView() {
        mLiveTileBar.setVisibility(View.VISIBLE);

        // The stream-switch bar wins over PTZ. With neither on, both toggle buttons are switched
        // off and their panels hidden.
        if (isStreamSwitchBarDisplay){
            showStreamTypeUI(mStramSwitchControlBar);
        }else if (mPTZMark) {
            showPtzUI();
        } else {
            mPTZBtn.setButtonOff();
            mSwitchFrameBtn.setButtonOff();

            mSmallLiveViewParentLayout.setVisibility(View.GONE);
            mPortraitLayout.setVisibility(View.GONE);
            mStramSwitchControlBar.setVisibility(View.GONE);
        }

        mControlBar.setVisibility(View.VISIBLE);

        //update recorder status and audio status for the current window
        updatePortrainViewForRecord();
        updatePortrainViewForAudio();
        // 6: portrait orientation type
        mLiveView.setOrientationType(6);

        adjustPortraitSurfaceView();
        adjustPortraintViewCover();
        disappearRemoveBar();
    }

    private void adjustPortraitSurfaceView() {
        int startIndex = 0;
        int endIndex = mPlayerViews.size();
        RelativeLayout.LayoutParams rl  = getSurfaceViewLayoutParams();
        for (int i = startIndex; i < endIndex; i++) {
            mPlayerViews.get(i).setVisibility(View.VISIBLE);
            mPlayerViews.get(i).invalidate();
            mPlayerViews.get(i).setLayoutParams(rl);
            //if there is no camera under window no.i or it is paused, do not show it
            if (getWindowInfos().get(i % 4).getCameraInfo() == null
                    || mRealPlayList.get(i % 4).isPause) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
            mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
            mRecorderStateLayList.get(i % 4).invalidate();
            if (mRecordMarks.get(i % 4) == false) {
                mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }
            // The view is first made visible and then hidden when needed, so only the final state
            // counts. The customer view shows only on the selected window and only while m3DZoom
            // is set.
            customerViewList.get(i % 4).setVisibility(View.VISIBLE);
            customerViewList.get(i % 4).invalidate();
            if ((i % 4) != mSurfaceIndex) {
                customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            }else{
                if (!m3DZoom)
                    customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            }
            // The gesture layer shows only on the selected window and only while PTZ mode is on.
            // The landscape layout applies the same rule.
            mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
            mGestureLayList.get(i % 4).invalidate();
            if ((i % 4) != mSurfaceIndex) {
                mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }else{
                if (!mPTZMark)
                    mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void adjustPortraintViewCover() {
        for (int index = 0; index < mLiveViewCoverLayouts.size(); index++) {
            RelativeLayout coverViewLayout = mLiveViewCoverLayouts.get(index);
            if (coverViewLayout != null) {
                // The first four covers get back the sizes saved in mLiveViewCoverLayoutParams.
                // Any further cover gets fresh parameters.
                if (index < 4) {
                    RelativeLayout.LayoutParams preLayoutParams = mLiveViewCoverLayoutParams.get(index);
                    coverViewLayout.setLayoutParams(preLayoutParams);
                } else {
                    coverViewLayout.setLayoutParams(getLiveCoverLayoutParams2());
                }
            }
        }
    }

    private void showLandscapeView() {
        // When the selected window has no player, the method returns before the record, audio and
        // layout updates. The views keep their portrait sizing in that case.
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay != null) {
            // The full-screen control bar follows mFullscreenControlBarMarks only while playing. A
            // stopped window always loses PTZ mode and hides the bar.
            if (tempRealPlay.getPlayerState() == true) {
                if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
                    mFullScreenControlBar.setVisibility(View.VISIBLE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                    fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                }
            } else {
                mLiveView.setPTZState(false);
                mPTZMark = false;

                mFullScreenControlBar.setVisibility(View.INVISIBLE);
                fullscreen_Control_front.setVisibility(View.VISIBLE);
                fullscreen_Control_behind.setVisibility(View.GONE);
            }

            for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
                mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
            }
        } else {
            return;
        }
        updateLandscapeViewForRecord();
        updateLandscapeViewForAudio();
        // 5: landscape orientation type
        mLiveView.setOrientationType(5);

        adjustLandscapeSurfaceView();

        adjustLandscapeViewCover();
    }

    private void adjustLandscapeSurfaceView() {
        int startIndex = 0;
        int endIndex = mPlayerViews.size();
        for (int i = startIndex; i < endIndex; i++) {
            // In landscape every player view fills its parent.
            mPlayerViews.get(i).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mPlayerViews.get(i).requestLayout();
            mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
            mGestureLayList.get(i % 4).invalidate();
            if ((i % 4) != mSurfaceIndex) {
                mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }else{
                if (!mPTZMark)
                    mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }
            mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
            mRecorderStateLayList.get(i % 4).invalidate();
            if (mRecordMarks.get(i % 4) == false) {
                mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }
            customerViewList.get(i % 4).setVisibility(View.VISIBLE);
            customerViewList.get(i % 4).invalidate();
            if ((i % 4) != mSurfaceIndex) {
                customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            }else{
                if (!m3DZoom)
                    customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void adjustLandscapeViewCover() {
        int startIndex = 0;
        int endIndex = mPlayerViews.size();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        for (int i = startIndex; i < endIndex; i++) {
            // One LayoutParams instance is shared by every cover. The loop is bounded by
            // mPlayerViews, so mLiveViewCoverLayouts must be at least as long.
            mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
        }
    }

    private void updateLandscapeViewForRecord() {
        if (mSurfaceIndex >= 0
                && mRecorderStateLayList != null
                && mRecorderStateLayList.size() > 0
                && mSurfaceIndex < mRecorderStateLayList.size()){
            if (mRecordMarks.get(mSurfaceIndex) == true) {
                mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
                mFullScreenRecordBtn.setButtonOn();
                mRecordBtn.setButtonOn();
            } else {
                mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.INVISIBLE);
                mFullScreenRecordBtn.setButtonOn();
                mRecordBtn.setButtonOff();
                mFullScreenRecordBtn.setButtonOff();
            }
        }
    }

    private void updateLandscapeViewForAudio() {
        // Audio state is read only for windows 0 to 3. Any other index leaves the button
        // unchanged.
        if (mSurfaceIndex>=0
                && mSurfaceIndex<4){
            boolean audio = isWindowAudioOn(mSurfaceIndex);
            if (audio == true) {
                mFullScreenAudioBtn.setButtonOn();
            } else {
                mFullScreenAudioBtn.setButtonOff();
            }
        }
    }

    private void updatePortrainViewForRecord() {
        // Stops at the shorter of the two lists. Portrait uses GONE, while landscape uses
        // INVISIBLE, which keeps the space.
        for (int i = 0; i < mRecorderStateLayList.size(); i++) {
            if (i >= mRecordMarks.size()) {
                return;
            }
            if (mRecordMarks.get(i) == true) {
                mRecorderStateLayList.get(i).setVisibility(View.VISIBLE);
            } else {
                mRecorderStateLayList.get(i).setVisibility(View.GONE);
            }
        }

        // mSurfaceIndex must be a valid index into mRecordMarks here, since there is no range
        // check.
        if (mRecordMarks.get(mSurfaceIndex) == true) {
            mRecordBtn.setButtonOn();
        } else {
            mRecordBtn.setButtonOff();
        }
    }

    private void updatePortrainViewForAudio() {
        if (mSurfaceIndex>=0
                && mSurfaceIndex<4){
            boolean audio = isWindowAudioOn(mSurfaceIndex);
            if (audio == true) {
                mAudioBtn.setButtonOn();
            } else {
                mAudioBtn.setButtonOff();
            }
        }
    }

    @Override
    public void onViewChange(int index) {
        CLog.d("SingleLiveActivity", "onViewChange");
        // mSurfaceIndex is set before the helpers run because recordOnViewChange and the quality
        // UI read it rather than their argument.
        mSurfaceIndex = index;
        setQualityUI(mSurfaceIndex);
        controlBarOnViewChange(index);
        recordOnViewChange(index);
        audioOnViewChange(index);
        screenMarkOnViewChange(index);
        ptzUseableViewChange(index);

        mSurfaceIndex = index;
        // Redraws the whole layout 500 ms later, after the per-window visibility changes above
        // have settled.
        totalView.postDelayed(new Runnable() {
            @Override
            public void run() {
                totalView.invalidate();
            }
        },500);
        CLog.d("SingleLiveActivity", "onViewChange success");
    }

    private void ptzUseableViewChange(int index) {
        setAutoButtonState();
        WindowInfo windowInfo = getWindowInfo(index);
        // Both PTZ buttons follow the window's PTZ flag. With no window info they keep their
        // previous state.
        if (windowInfo != null) {
            mPTZBtn.setEnabled(windowInfo.getPTZUseable());
            mFullScreenPTZBtn.setEnabled(windowInfo.getPTZUseable());
        }
    }

    private void screenMarkOnViewChange(int index) {
        isLandscape();
    }

    private void recordOnViewChange(int index) {
        if (index<0
                || index>=mRealPlayList.size()){
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(index);
        //window has no real time playback
        if (tempRealPlay == null
                || (index < 0 || index >= mRecordMarks.size() ) ) {
            return;
        }
        // The recording indicator and both record buttons are on only when this window is playing
        // and has a recording in progress. Otherwise all three are cleared.
        if (tempRealPlay.getPlayerState() == true
                && mRecordMarks.get(index) == true) {
            //record under this window
            mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
            mFullScreenRecordBtn.setButtonOn();
            mRecordBtn.setButtonOn();
        } else {
            mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.INVISIBLE);
            mFullScreenRecordBtn.setButtonOff();
            mRecordBtn.setButtonOff();
        }
    }

}
