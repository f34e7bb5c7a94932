package com.velvimex.control;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.Gesture;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction,
        MultiTouch.OnZoomListener, MessageListener, LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {

    private View fullscreen_Control_behind;
    private View fullscreen_Control_front;
    private SwitchButton fullscreen_swtAuto;
    private HandleVisible handleVisible;
    private RelativeLayout layView;
    private View liveLay;
    private View mPortriatStreamSwitchBar;
    private PopupWindow popRemove;
    private SwitchButton swtAuto;
    private View totalView;
    private final String TAG = this.getClass().getSimpleName();
    private int selectViewIndex;
    private boolean mRemoveMark;
    private boolean mPTZMark;
    private boolean mIsMainMenuOn;
    private boolean mIsAnimationEnd;
    private boolean mAutoMarks;
    private List<Boolean> mFullscreenControlBarMarks;
    private List<Boolean> mCurrentPTZControlMarks;
    private LiveView mLiveView;
    private LinearLayout mSmallLiveView;
    private RelativeLayout mLiveRemoveBar;
    private Animation mAlphaInAnimation;
    private Animation mAlphaInAnimation2;
    private View mPtzPortraitLayout;
    private RelativeLayout mControlBar;
    private TextView mLiveTitleTxt;
    private SwitchButton mPTZBtn;
    private SwitchButton mSwitchStreamBtn;
    private SwitchButton mExitBtnButton;
    private RelativeLayout mLiveTileBar;
    private LinearLayout mFullScreenControlBar;
    private RelativeLayout mFullScreenMarkBar;
    private SwitchButton mFullScreenPTZBtn;
    private ViewGroup mSmallLiveViewParentLayout;
    private Animation mFadeInAnimation;
    private List<SurfaceView> mPlayerViews;
    private List<View> mPlayerViewBgs;
    private List<View> mPlayerViewParentBgs;
    private List<LiveControl> mRealPlayList;
    private SparseBooleanArray mIsAutoMarkList;
    private List<RelativeLayout> mGestureLayList;
    private AnimationDrawable mCurrentAnimationDrawable;
    private ImageView mCurrentImageView;
    private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
    private List<Map<Gesture, ImageView>> mPTZViewsList;
    boolean isSmall;
    boolean isDisplaySwitchStream;
    private boolean isCanChange;
    private boolean IsCanDelete;
    private GlobalApplication mApplicationData;
    Handler mLiveHandle;

    /**
     * Fewer than four stored entries are replaced by four defaults and written back, so later
     * calls see the same list. Without application data, a new default list is returned each time
     * and nothing is stored.
     */
    private ArrayList<WindowInfo> getWindowInfos() {
        ArrayList<WindowInfo> windowInfos = null;
        if (mApplicationData == null) {
            windowInfos = getDefaultWindowInfos();
        } else {
            windowInfos = mApplicationData.getWindowInfos();
            if (windowInfos == null || windowInfos.size() < 4) {
                windowInfos = getDefaultWindowInfos();
                mApplicationData.setWindowInfos(windowInfos);
            }
        }
        return windowInfos;
    }

    /**
     * Always exactly four entries, one per window.
     */
    private ArrayList<WindowInfo> getDefaultWindowInfos() {
        ArrayList<WindowInfo> windowInfos = new ArrayList<>();
        windowInfos.add(0, new WindowInfo());
        windowInfos.add(1, new WindowInfo());
        windowInfos.add(2, new WindowInfo());
        windowInfos.add(3, new WindowInfo());
        return windowInfos;
    }
    /**
     * May be called from any thread, since both the portrait and landscape labels are updated on
     * the UI thread.
     */
    private void updateRecordTimeShow (final int second, final int minute, final int hour, final int mIndex) {
        runOnUiThread(new Runnable() {

            @Override
            public void run () {
                updatePortraitRecordTime2(second, minute, hour, mIndex);
                updateLandscapeRecordTime2(second, minute, hour, mIndex);
            }
        });
    }
    /**
     * Surface indices 0-3 are the large views and bind player index%4 in mode 1. Indices 4-7 bind
     * index%4 in mode 2 and are only handled in portrait. Indices 8 and up are the small views and
     * bind (index-4)%4 in mode 0, so 8, 9, 10 and 11 map to players 0, 1, 2 and 3; for example, 9
     * gives (9-4)%4 = 1.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder, int index) {
        CLog.d(TAG, "surfaceCreated(), index:" + index);
        if (isLandscape()) {
            if (index < 4) {
                mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
            } else if (index > 7) {
                // After a small surface is rebound, message 24 is sent with the same player index.
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
                sendMessage(24, (index - 4) % 4);
            }
        } else {
            if (index < 8) {
                if (index < 4) {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
                    if (mRealPlayList.get(selectViewIndex).getPlayerState() && isSmall && selectViewIndex == (index - 8)) {
                        mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
                    }
                } else {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 2);
                    CLog.e(TAG, "surfaceCreated(),  index:" + index);
                }
            } else {
                if (mRealPlayList.get(selectViewIndex).getPlayerState() && !isSmall && selectViewIndex == index) {
                    mPlayerViews.get(index - 8).setVisibility(View.INVISIBLE);
                    return;
                } else {
                    mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
                    sendMessage(24, (index - 4) % 4);
                }
            }
        }
        CLog.d(TAG, "surfaceCreated() complete, index:" + index);
    }

    /**
     * This uses the same index-to-player mapping and modes as surfaceCreated, and in landscape
     * surfaces 4-7 are ignored here too.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height, int index) {
        CLog.d(TAG, "surfaceChanged(), index:" + index);
        if (isLandscape()) {
            if (index < 4) {
                mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
            } else if (index > 7) {
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
            }
        } else {
            if (index < 8) {
                if (index < 4) {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
                } else {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 2);
                }
            } else {
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
            }
        }
        CLog.d(TAG, "surfaceChanged() complete, index:" + index);
    }

    /**
     * Every index is unbound with a null holder, whatever the orientation, using the same mapping
     * and modes as surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder, int index) {
        CLog.d(TAG, "surfaceDestroyed(),index:" + index);
        if (index < 8) {
            if (index < 4) {
                mRealPlayList.get(index % 4).reSetPlayerView(null, 1);
            } else {
                mRealPlayList.get(index % 4).reSetPlayerView(null, 2);
            }
        } else {
            mRealPlayList.get((index - 4) % 4).reSetPlayerView(null, 0);
        }
        CLog.d(TAG, "surfaceDestroyed() complete, index:" + index);
    }

    @Override
    public void onGesture(final Gesture action, final int speed) {
        // Gestures are ignored unless PTZ mode is on and selectViewIndex is a valid index into
        // mRealPlayList.
        if (!mPTZMark || selectViewIndex >= mRealPlayList.size() || selectViewIndex < 0) {
            return;
        }
        final LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
        if (tempRealPlay != null) {
            CLog.e("Thread", "onGesture,Thread before");
            // Each gesture starts its own thread for the PTZ command, so successive commands have
            // no guaranteed order relative to each other.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CLog.e("Thread", "onGesture,Thread in");
                    tempRealPlay.ptzControl(action, speed);
                }
            }).start();
            // Any PTZ gesture switches auto mode off for the selected window. SparseBooleanArray
            // returns false for windows that were never marked.
            if (mIsAutoMarkList.get(selectViewIndex) == true) {
                swtAuto.setButtonOff();
                fullscreen_swtAuto.setButtonOff();
                mAutoMarks = false;
                mIsAutoMarkList.put(selectViewIndex, false);
            }
            processPTZAnimation(action);
        }
    }

    /* ptz按钮动画 */
    private void processPTZAnimation(final Gesture ptzCommand) {
        // Only one PTZ arrow animation runs at a time across all windows: the previous one is
        // stopped and its image hidden before the new one is shown. A gesture with no image in the
        // selected window's map returns early and leaves the previous animation running.
        CLog.i(TAG, "processPTZAnimation,gesturelay width:" + mGestureLayList.get(selectViewIndex).getWidth());
        if (mPTZAnimationsList == null || mPTZViewsList == null) {
            CLog.e(TAG, "processPTZAnimation,mPTZAnimationsList is null or mPTZViewsList is null");
            return;
        }
        int targetIndex  = selectViewIndex;
        Map<Gesture, AnimationDrawable> mPTZAnimations = mPTZAnimationsList.get(targetIndex);
        Map<Gesture, ImageView> mPTZViews = mPTZViewsList.get(targetIndex);
        if (mPTZAnimations == null || mPTZViews == null || !mPTZViews.containsKey(ptzCommand)) {
            return;
        }

        if (mCurrentAnimationDrawable != null && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }

        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        mCurrentImageView = mPTZViews.get(ptzCommand);
        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.VISIBLE);
            Log.e(TAG, "drawable visible:" + targetIndex + "cmd:" + ptzCommand.toString());
        }
        mCurrentAnimationDrawable = mPTZAnimations.get(ptzCommand);
        if (mCurrentAnimationDrawable != null && !mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.start();
            Log.e(TAG, "drawable start");
        }
    }

    /**
     * The float zoom is truncated toward zero before being passed on, and a failed call sends
     * message 17 for the selected window. Only the upper bound of selectViewIndex is checked here.
     */
    @Override
    public void onZoom(Gesture scaleAction, float zoom) {
        if (selectViewIndex < mRealPlayList.size()) {
            LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.ptzControl(scaleAction, (int) zoom);
                if (!ret) {
                    sendMessage(17, selectViewIndex);
                }
            }
        }
    }

    /**
     * Stops and hides the current PTZ animation, then sends a stop gesture through onGesture. That
     * gesture is dropped unless mPTZMark is still true, so this has to run before the mark is
     * cleared.
     */
    private void quitPTZControl() {
        if (mCurrentAnimationDrawable != null && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }
        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        onGesture(Gesture.GESTURE_STOP, 0);
        if (!isSmall && isLandscape()) {//满屏时显示横屏的控制栏
            mFullScreenControlBar.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onSingleTap() {
    }

    /**
     * isCanChange is cleared and restored within this call, so it only rejects a double tap that
     * arrives while changeLive is still running. PTZ mode blocks the switch entirely. The 300 ms
     * sleep blocks the calling thread.
     */
    @Override
    public void onDoubleTap() {
        CLog.e(TAG,"onDoubleTap()");
        if (mPTZMark) {
            CLog.d(TAG,"onDoubleTap() mPTZMark:"+mPTZMark);
            return;
        }
        if(!isCanChange){
            CLog.d(TAG,"onDoubleTap() isCanChange:"+isCanChange);
            return;
        }
        isCanChange = false;
        changeLive();
        SystemClock.sleep(300);
        isCanChange = true;
    }
    //显示动画
    private Animation getLiveViewCoverInAnimation(final View view, final View liveViewFrame) {
        // A 1000 ms fade-in that stays applied after finishing. On end it clears mRemoveMark and
        // drops the references to both cached cover animations.
        Animation animAlphain = AnimationUtils.loadAnimation(this, R.anim.alphain);
        animAlphain.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        animAlphain.setDuration(1000);
        animAlphain.setFillAfter(true);
        animAlphain.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                view.invalidate();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                mRemoveMark = false;
                mAlphaInAnimation2 = null;
                mAlphaInAnimation = null;
                view.invalidate();
                Log.e("getLiveViewCoverInAnimation", "getLiveViewCoverInAnimation");

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animAlphain;
    }
    //主要是移除的主页面的下面的正方形的bar
    private void disappearRemoveBar() {
        if (popRemove != null && popRemove.isShowing()) {
            popRemove.dismiss();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLiveRemoveBar.getWidth(),
                mLiveRemoveBar.getHeight());
        // A negative top margin equal to the bar's own height moves it fully above its parent's
        // top edge. Before layout both sizes are 0, so the bar is not moved.
        params.setMargins(0, mLiveRemoveBar.getHeight() * (-1), 0, 0);
        mLiveRemoveBar.setLayoutParams(params);
        if (isLandscape()) {
            mLiveTileBar.setVisibility(View.GONE);
        } else {
            mLiveTileBar.setVisibility(View.VISIBLE);
        }
        totalView.invalidate();
        layView.invalidate();
        mLiveTitleTxt.setVisibility(View.VISIBLE);
        mExitBtnButton.setVisibility(View.VISIBLE);
    }

    //获取下下面的动画
    private Animation getFadeInAnimation(final View view, int fromY) {
        // Slides the view from fromY pixels below its final position up to it in 300 ms. On end,
        // mIsMainMenuOn becomes false only when the slid view is the control bar.
        TranslateAnimation tranFadeIn = new TranslateAnimation(0, 0, fromY, 0);
        tranFadeIn.setDuration(300);
        tranFadeIn.setFillAfter(true);
        tranFadeIn.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        tranFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                if (view.getId() == R.id.ControlBar) {
                    mIsMainMenuOn = false;
                } else {
                    mIsMainMenuOn = true;
                }

                mIsAnimationEnd = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return tranFadeIn;
    }

    //获得向下动画
    private Animation getFadeOutAnimation(final View view, int toY) {
        // Slides the view down by toY over 300 ms, then hides it and chains a slide-in of
        // mControlBar starting its own height below; for example, a 120 px bar starts 120 px
        // lower.
        TranslateAnimation transFadeOut = new TranslateAnimation(0, 0, 0, toY);
        transFadeOut.setDuration(300);
        transFadeOut.setFillAfter(true);
        transFadeOut.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_interpolator));
        transFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE);
                mFadeInAnimation = getFadeInAnimation(mControlBar,
                        mControlBar.getHeight());
                mControlBar.startAnimation(mFadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return transFadeOut;
    }

    // Posts the double-click message to mLiveHandle from a worker thread
    @Override
    public void doubleClick() {
        // mLiveHandle must be assigned before this can fire, or the worker thread throws a
        // NullPointerException.
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                msg.what = -999999;
                mLiveHandle.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Toggles between one enlarged window (isSmall false) and the grid of small windows (isSmall
     * true). The message to handleVisible carries selectViewIndex for the large layout and
     * selectViewIndex + 8 for the small one, matching the surface index ranges. IsCanDelete stays
     * false for the whole switch, including the final 300 ms sleep on the calling thread.
     */
    private void changeLive() {
        IsCanDelete = false;
        isSmall = !isSmall;
        if (!isSmall) {
            for (int i = 0; i < mPlayerViewBgs.size(); i++) {
                if (i == selectViewIndex) {
                    mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(128, 187, 255));
                    mPlayerViewParentBgs.get(i).setBackgroundResource(R.drawable.liveview_smallview_sel);
                } else {
                    mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
                    mPlayerViewParentBgs.get(i).setBackgroundDrawable(null);
                }
            }
            // Small surfaces start at index 8, and only the selected window's small surface
            // (selectViewIndex + 8) keeps its visibility.
            for (int i = 8; i < mPlayerViews.size(); i++) {
                if (i != selectViewIndex + 8) {
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
            mLiveView.setVisibility(View.VISIBLE);
            if (isLandscape()) {
                mFullScreenMarkBar.setVisibility(View.VISIBLE);
                mSmallLiveViewParentLayout.setVisibility(View.GONE);
                mSmallLiveView.setVisibility(View.GONE);
                mLiveTileBar.setVisibility(View.GONE);
                mLiveView.setOrientationType(5);
                adjustLandscapeSurfaceView();
                adjustLandscapeViewCover();
                disappearRemoveBar();
                mFullScreenControlBar.setVisibility(View.VISIBLE);
                // One flag per window records whether its full-screen control bar was shown.
                mFullscreenControlBarMarks.set(selectViewIndex, true);
            } else {
                if(mPTZMark){
                    mSmallLiveView.setVisibility(View.GONE);
                    mPtzPortraitLayout.setVisibility(View.VISIBLE);
                }else {
                    mSmallLiveView.setVisibility(View.VISIBLE);
                    mPtzPortraitLayout.setVisibility(View.GONE);
                }
                mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                isDisplaySwitchStream = false;
                mSwitchStreamBtn.setButtonOff();
                adjustPortraitSurfaceView();
                adjustPortraintViewCover();
                mFullScreenControlBar.setVisibility(View.INVISIBLE);
                mFullscreenControlBarMarks.set(selectViewIndex, false);
            }
            layView.setVisibility(View.GONE);
            Message msg = handleVisible.obtainMessage();
            msg.what = selectViewIndex ;
            msg.sendToTarget();
            mLiveView.refresh();
            mLiveView.snapToScreen(selectViewIndex);
        } else {
            isDisplaySwitchStream = false;
            mFullScreenMarkBar.setVisibility(View.INVISIBLE);
            // Keeps the selected large surface and hides the other three, plus all of 4-7.
            for (int i = 0; i < 4; i++) {
                if (i != selectViewIndex) {
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                }
                mPlayerViews.get(i + 4).setVisibility(View.INVISIBLE);
            }
            layView.setVisibility(View.VISIBLE);
            if (isLandscape()) {
                mSmallLiveViewParentLayout.setVisibility(View.GONE);
                adjustLandscapeSurfaceView();
                adjustLandscapeViewCover();
            } else {
                mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);
                adjustPortraitSurfaceView();
                adjustPortraintViewCover();
            }
            mSmallLiveView.setVisibility(View.GONE);
            mLiveView.setVisibility(View.GONE);
            liveLay.setVisibility(View.GONE);
            Message msg = handleVisible.obtainMessage();
            msg.what = selectViewIndex + 8;
            msg.sendToTarget();
        }
        mLiveView.snapToScreen(selectViewIndex);
        onViewChange(selectViewIndex);
        SystemClock.sleep(300);
        IsCanDelete = true;

    }

    /**
     * Shows the whole group for the current mode and hides the other: surfaces 0-7 for the large
     * layout, 8 and up for the small one. Unlike changeLive, it makes no exception for the
     * selected window.
     */
    void changeViewByIsSmall(){
        if(!isSmall){ //当前显示的是大图，隐藏小图
            layView.setVisibility(View.INVISIBLE);
            for (int i = 8; i < mPlayerViews.size(); i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
            mLiveView.setVisibility(View.VISIBLE);
            for (int i = 0; i < 8; i++) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            }
        }else{ //当前显示的是小图，隐藏大图
            mLiveView.setVisibility(View.INVISIBLE);
            for (int i = 0; i < 8; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
            layView.setVisibility(View.VISIBLE);
            for (int i = 8; i < mPlayerViews.size(); i++) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches to the large layout first. If the selected window has no PTZ mark yet, message 23
     * is sent instead of toggling. Otherwise PTZ mode flips and the front and behind control
     * layouts swap, and turning PTZ off also calls stopPtz.
     */
    void Landscape_PTZBtnClick(View v){
        if(isSmall){
            changeLive();
        }
        LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
        if (tempRealPlay != null && selectViewIndex >= 0 && selectViewIndex < mRealPlayList.size() && tempRealPlay.getPlayerState()) {
            if(!mCurrentPTZControlMarks.get(selectViewIndex)){
                sendMessage(23, selectViewIndex);
            }else{ //显示出控制bar
                mFullScreenControlBar.setVisibility(View.VISIBLE);
                if (!mPTZMark) {
                    mLiveView.setPTZState(true);
                    mPTZBtn.setButtonOn();
                    mFullScreenPTZBtn.setButtonOn();
                    mPTZMark = true;
                    fullscreen_Control_front.setVisibility(View.GONE);
                    fullscreen_Control_behind.setVisibility(View.VISIBLE);
                } else {
                    mLiveView.setPTZState(false);
                    mPTZBtn.setButtonOff();
                    mFullScreenPTZBtn.setButtonOff();
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                    mPTZMark = false;
                    stopPtz(selectViewIndex);
                }
                setGestureImagesVisiblity();
            }
        }
    }

    /**
     * ptzBtnClick runs before the layout switch, so it acts while the small layout may still be
     * showing.
     */
    void ChangeToSinglePTZ( View v){
        ptzBtnClick(v);
        if(isSmall){//是小图 转换到大图
            changeLive();
        }
    }

}
