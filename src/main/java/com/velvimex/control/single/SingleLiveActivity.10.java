package com.velvimex.control.single;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.velvimex.control.MultiTouch;
import com.velvimex.control.SimpleGesture;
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
import com.velvimex.talk.TalkControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.ImageAPI;
import com.velvimex.util.Timer;
import java.util.List;
import java.util.Map;

public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener,
        SingleLiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction,
        MultiTouch.OnZoomListener, MessageListener, SingleLiveView.LiveCoverButtonClickListener,
        PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener, Handler.Callback,
        CustomerView.Zoom3DListener {


    private LinearLayout mFullScreenControlBar;
    private SwitchButton mFullScreenRecordBtn;
    private SwitchButton mFullScreenPTZBtn;
    private SwitchButton mFullScreenAudioBtn;
    private SwitchButton swtAuto;
    private SwitchButton fullscreen_swtAuto;

    private View totalView;
    private ImageView mCurrentImageView;
    private AnimationDrawable mCurrentAnimationDrawable;

    private boolean isShowTakePic = false;

    private TalkControl mTalkControl;
    Handler PTZHandler;

    private Timer mCheckMemoryTimer;

    private Timer mCheckStreamTimer;
    private Animation mFadeOutAnimation = null;
    private Animation mFadeInAnimation = null;
    private List<DisplayPreViewImage> displayThumbnails;

    private int mSurfaceIndex;
    private boolean isPause;
    private boolean mAutoMarks = false;
    private List<Integer> mLiveViewTimes;
    private SingleLiveView mLiveView;
    private RelativeLayout mLiveRemoveBar;
    private Animation mAlphaInAnimation;
    private GestureDetector mGestureDetector;
    private MultiTouch mMultiTouch;
    private View mPortraitLayout;
    private RelativeLayout mControlBar;
    private TextView mLiveTitleTxt;
    private SwitchButton mRecordBtn;
    private SwitchButton mAudioBtn;
    private SwitchButton mPTZBtn;
    private SwitchButton mExitBtnButton;
    private RelativeLayout mLiveTileBar;
    private ViewGroup mSmallLiveViewParentLayout;
    private Toast mMessagePrompt;
    private List<SurfaceView> mPlayerViews;
    private List<ProgressBar> mProcessbars;
    private List<View> mPlayerViewBgs;
    private List<View> mPlayerViewParentBgs;
    private List<View> mRecordStateBars;
    private List<ViewGroup> mCameraNameBars;
    private List<View> mFullScreenRecordStateBars;
    private List<View> mRecorderStateLayList;
    private List<View> mFullScreenCameraNameTxts;
    private List<SingleLiveControl> mRealPlayList;
    private SparseBooleanArray mIsRemoveViewMark;
    private SparseBooleanArray mIsAutoMarkList;
    private List<Timer> mRecordTimers;
    private List<CameraListItemData> mCameraInfoList;
    private List<RelativeLayout> mLiveViewCoverLayouts;
    private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;
    private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
    private List<Map<Gesture, ImageView>> mPTZViewsList;
    private List<RelativeLayout> mPreviewImageRytList;
    private List<ImageView> mPreviewImageList;
    private ServiceInfo mServiceInfo;
    private UserInformation mUserInformation;

    private void handleDisplayPictureImage(int index, String filePath) {
        if (isFinishing()) {
            return;
        }

        if (displayThumbnails == null || displayThumbnails.isEmpty()) {
            return;
        }
        int displayWidthSize = this.getResources().getDimensionPixelSize(R.dimen.live_preview_width);
        int displayHeightSize = this.getResources().getDimensionPixelSize(R.dimen.live_preview_height);
        // The image is decoded at preview size; a null bitmap leaves every view unchanged.
        Bitmap bitmap = ImageAPI.getImageByFilePath(filePath, displayWidthSize, displayHeightSize);
        if (bitmap != null) {
            mPreviewImageList.get(index).setImageBitmap(bitmap);
            mPreviewImageList.get(index).setVisibility(View.VISIBLE);
            RelativeLayout previewImageRy = mPreviewImageRytList.get(index);
            ImageView previewImageWater = (ImageView) previewImageRy.findViewById(R.id.view_live_preview_water_img);
            previewImageWater.setImageResource(R.drawable.liveview_capture_bg);
            previewImageRy.setVisibility(View.VISIBLE);
            previewImageWater.setVisibility(View.VISIBLE);
            for (DisplayPreViewImage displayThumbnail : displayThumbnails) {
                if (displayThumbnail.getIndex() == index) {
                    // Same restart as for video: each new capture pushes the hide back to 2 s
                    // after itself.
                    mPreviewImageRytList.get(index).removeCallbacks(displayThumbnail);
                    mPreviewImageRytList.get(index).postDelayed(displayThumbnail, 2000);
                }
            }
        }
    }

    private void handleDisplayVideoImage(int index, String filePath) {

        if (isFinishing()) {
            return;
        }
        if (displayThumbnails == null || displayThumbnails.isEmpty()) {
            return;
        }
        // Only proceeds while the player at mSurfaceIndex reports a playing state; a missing
        // control also ends the call with nothing shown.
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay != null) {
            if (!tempRealPlay.getPlayerState()) {
                return;
            }
        } else {
            return;
        }
        // The first call after isShowTakePic is false shows nothing and only sets the flag, so
        // only later calls display a thumbnail.
        if (!isShowTakePic) {
            CLog.e("SingleLiveActivity", "handleDisplayVideoImage not show take picture");
            isShowTakePic = true;
            return;
        }

        int displayWidthSize = this.getResources().getDimensionPixelSize(R.dimen.live_preview_width);
        int displayHeightSize = this.getResources().getDimensionPixelSize(R.dimen.live_preview_height);

        Bitmap bitmap = ImageAPI.getImageByFilePath(filePath, displayWidthSize, displayHeightSize);
        if (bitmap != null) {

            mPreviewImageList.get(index).setImageBitmap(bitmap);
            RelativeLayout previewImageRy = mPreviewImageRytList.get(index);
            ImageView previewImageWater = (ImageView) previewImageRy.findViewById(R.id.view_live_preview_water_img);
            previewImageWater.setImageResource(R.drawable.liveview_record_bg);
            previewImageRy.setVisibility(View.VISIBLE);
            previewImageWater.setVisibility(View.VISIBLE);

            for (DisplayPreViewImage displayThumbnail : displayThumbnails) {
                if (displayThumbnail.getIndex() == index) {
                    // Removing the pending hide before posting restarts the 2000 ms delay, so the
                    // thumbnail stays up 2 s after the latest capture rather than the first.
                    mPreviewImageRytList.get(index).removeCallbacks(displayThumbnail);
                    mPreviewImageRytList.get(index).postDelayed(displayThumbnail, 2000);
                }
            }
        }
    }

    /**
     * Hides the preview thumbnail layout at the given index.
     */
    private class DisplayPreViewImage implements Runnable {

        private int index;

        public DisplayPreViewImage(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        private void setViewInvisible(View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run() {
            // Tolerates a null list and a null layout, since it may run after views are torn down.
            if (mPreviewImageRytList != null) {
                RelativeLayout thumbnailLayout = mPreviewImageRytList.get(index);
                setViewInvisible(thumbnailLayout);
            }
        }
    }

    class HandleVisible extends Handler {
        public HandleVisible(Looper myLooper) {
            super(myLooper);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the window index; values of 4 or more are ignored.
            final int index = msg.what;
            if (index < 4) {
                Log.e("handlerMessage", index + "");
                // The visibility change is posted to the view itself so it runs on that view's UI
                // thread rather than this handler's looper.
                mPlayerViews.get(index).post(new Runnable() {

                    @Override
                    public void run() {
                        mPlayerViews.get(index).setVisibility(View.VISIBLE);
                    }
                });

            }
        }


    }

    void NativateToImagesManagerActivity() {
        // Stops talk before leaving so audio is not left open while the image manager is in front.
        setLiveState(true);
        if (mTalkControl != null) {
            mTalkControl.stopTalk();
        }
        Intent itn = new Intent(this, ImagesManagerActivity.class);
        Bundle bd = new Bundle();
        // IsLive true tells ImagesManagerActivity it was opened from live view.
        bd.putBoolean("IsLive", true);
        itn.putExtras(bd);
        startActivity(itn);
        // Recorder state layouts are hidden after starting the new activity, for every window.
        for (int i = 0; i < mRecorderStateLayList.size(); i++) {
            mRecorderStateLayList.get(i).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReceiveMessage(int message, int userId, int data, String filePath) {
        // userId is not forwarded; only message, data and filePath reach sendMessage.
        sendMessage(message, data, filePath);
    }

    void NewPTZControl_Function(String functionName, boolean IsAdd) {
        // Any manual PTZ move first turns auto mode off on both switches and clears the mark for
        // the selected window.
        if (mIsAutoMarkList.get(mSurfaceIndex)) {
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.ptzControl(functionName, IsAdd);
                if (!ret) {
                    // Message 17 with the window index is sent whenever the control reports
                    // failure.
                    sendMessage(17, mSurfaceIndex);
                }
            }
        }
    }

    /**
     * Unlike the other PTZ calls this leaves the auto mark alone, since it drives the auto mode
     * itself.
     */
    void NewPTZControl_Function_Auto(boolean IsStop) {
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.ptzControl_Auto(IsStop);
                if (!ret) {
                    sendMessage(17, mSurfaceIndex);
                }
            }
        }
    }

    void NewPTZControl_Function_PresetPoint(String pointIndex, boolean IsCall) {
        // Calling or setting a preset also cancels auto mode for the selected window first.
        if (mIsAutoMarkList.get(mSurfaceIndex)) {
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null) {
                Log.e("LiveActivity", "presetpoint index:" + pointIndex + "IsCall" + IsCall);
                boolean ret = tempRealPlay.ptzControl_PresetPoint(pointIndex, IsCall);
                if (!ret) {
                    sendMessage(17, mSurfaceIndex);
                }
            }
        }
    }

    private PresetPointDialog presetDialog;

    void AlertPresetPointDialog() {
        int width = this.getResources().getDimensionPixelOffset(
                R.dimen.live_ptzdialog_width);
        int height = this.getResources().getDimensionPixelOffset(
                R.dimen.live_presetdialog_height);
        // The dialog is built once; handler, size and background alpha are fixed on that first
        // call and later calls only show it again.
        if (presetDialog == null) {
            presetDialog = new PresetPointDialog(this);
            presetDialog.setHandler(PTZHandler);
            presetDialog.setWidth(width);
            presetDialog.setHeight(height);
            // Alpha runs 0 to 255, so 5 leaves the background almost fully transparent.
            presetDialog.getBackground().setAlpha(5);
        }
        presetDialog.showAtLocation(totalView,
                Gravity.CENTER_VERTICAL, 0, 0);
    }

    void dismissPresetPointPTZDialog() {
        if (presetDialog != null) {
            presetDialog.dismiss();
        }
    }

    private PTZDialog ptzDialog;

    void dismissPTZDialog() {
        if (ptzDialog != null) {
            ptzDialog.dismiss();
        }
    }

    /**
     * @Desc: 弹出PTZDialog对话框
     */
    void AlertPTZDialog(PTZFunction frameName, SwitchButton view) {
        int width = this.getResources().getDimensionPixelOffset(
                R.dimen.live_ptzdialog_width);
        int height = this.getResources().getDimensionPixelOffset(
                R.dimen.live_ptzdialog_height);
        // frameName passed to the constructor is used only on first creation; setFrameFunction
        // below updates it on every call.
        if (ptzDialog == null) {
            ptzDialog = new PTZDialog(this, frameName);
            ptzDialog.setHandler(PTZHandler);
            ptzDialog.setWidth(width);
            ptzDialog.setHeight(height);
            ptzDialog.getBackground().setAlpha(5);
        }
        // Target view and frame function are refreshed each time so a reused dialog acts on the
        // current button.
        ptzDialog.setTargetView(view);
        ptzDialog.setFrameFunction(frameName);
        ptzDialog.showAtLocation(totalView,
                Gravity.CENTER_VERTICAL, 0, 0);
    }

    @Override
    public void showRemoveBar(boolean IsShow) {
        if (IsShow) {
            showRemoveBar();
        } else {
            disappearRemoveBar();
        }
    }

    void destoryComponment() {
        // mCheckStreamTimer must be non-null here; a second call after the field is nulled throws.
        mCheckStreamTimer.stopTime();
        mCheckStreamTimer = null;
        mLiveView = null;
        mLiveRemoveBar = null;
        mAlphaInAnimation = null;
        mGestureDetector = null;
        mMultiTouch = null;
        mPortraitLayout = null;
        mControlBar = null;
        mLiveTitleTxt = null;
        mRecordBtn = null;
        mAudioBtn = null;
        mPTZBtn = null;
        mExitBtnButton = null;
        mLiveTileBar = null;
        mFullScreenControlBar = null;
        mFullScreenRecordBtn = null;
        mFullScreenPTZBtn = null;
        mFullScreenAudioBtn = null;
        mSmallLiveViewParentLayout = null;
        mMessagePrompt = null;
        mCheckStreamTimer = null;
        mFadeOutAnimation = null;
        mFadeInAnimation = null;
        // Each list is emptied before the field is nulled, so holders of the same list also see it
        // empty.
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
    }

    private class CheckStreamState implements Runnable {

        @Override
        public void run() {
            // Every value is reset to 0 and incremented, so tempTime is always 1 here and every
            // window is checked on every run.
            for (int i = 0; i < mLiveViewTimes.size(); i++) {
                int tempTime;
                tempTime = mLiveViewTimes.get(i);
                if (tempTime >= 1 || tempTime < 0) {
                    mLiveViewTimes.set(i, 0);
                    tempTime = 0;
                }
                tempTime++;
                mLiveViewTimes.set(i, tempTime);
                if (tempTime == 1) {
                    // mLiveViewTimes may hold more entries than mRealPlayList; extra entries are
                    // counted but never checked.
                    if (i < mRealPlayList.size()) {
                        boolean state = mRealPlayList.get(i).getPlayerState();
                        if (state) {
                            if (!mRealPlayList.get(i).isPause) {
                                // No stream blocks since the last run on a playing, unpaused
                                // window raises message 19 for that window.
                                if (mRealPlayList.get(i).getStreamDataBlockNum() <= 0) {

                                    sendMessage(19, i);
                                } else {

                                    // Clearing the count means the next run sees only blocks that
                                    // arrived after this one.
                                    mRealPlayList.get(i).cleanStreamDataBlockNum();
                                }
                            }
                        }
                    }
                }
            }
            // Runs only after the whole loop; an exception inside the loop skips this call.
            mCheckStreamTimer.updataTime();
        }

    }

    private class RecordTime implements Runnable {

        int second = 0;
        int minute = 0;
        int hour = 0;
        int index = 0;

        public RecordTime(int selectViewIndex) {
            index = selectViewIndex;
        }

        @Override
        public void run() {
            // Carries seconds into minutes and minutes into hours, e.g. 0:59:59 becomes 1:00:00;
            // hour has no upper limit.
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
            // The index is bounds-checked before touching mRecordTimers, which may be null after
            // destoryComponment.
            if (index >= 0 && index < mRecordTimers.size()) {
                mRecordTimers.get(index).updataTime();
            }
        }

    }

    class displaySurfaceHandler implements Runnable {

        int startIndex;
        int endIndex;
        List<SurfaceView> mPlayerViews;

        /**
         * Hides views from Index1 up to but not including Index2, using the list passed in rather
         * than the field.
         */
        public displaySurfaceHandler(int Index1, int Index2, List<SurfaceView> mPlayerViews2) {
            startIndex = Index1;
            endIndex = Index2;
            this.mPlayerViews = mPlayerViews2;
        }

        @Override
        public void run() {
            for (int i = startIndex; i < endIndex; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);

            }
        }

    }

    class visibleT implements Runnable {

        View view;

        public visibleT(View v) {
            view = v;
        }

        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }

    }

    protected String getServerSessionId() {
        // Never returns null: missing user information or session ID yields an empty string,
        // otherwise the trimmed ID.
        if (mUserInformation == null) {
            return "";
        }
        String addr = mUserInformation.getSessionId();
        if (addr == null) {
            addr = "";
        }
        addr = addr.trim();
        return addr;
    }

    @Override
    public void onZoom3D(int index, int downX, int downY, int upX, int upY) {
        // Auto mode is cancelled even when the checks below then return without zooming.
        if (mIsAutoMarkList.get(mSurfaceIndex)) {
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo == null) {
            return;
        }
        // No zoom while the window state is true or the index is outside mRealPlayList.
        if (windowInfo.getWindowState() || index < 0 || index >= mRealPlayList.size()) {
            return;
        }
        // The zoom is sent through the control at mSurfaceIndex, with the user ID from
        // mServiceInfo.
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay == null || mServiceInfo == null) {
            return;
        }
        tempRealPlay.ptzControl_Zoom3D(mServiceInfo.getUserID(), downX, downY, upX, upY);
    }

    class CheckMemory implements Runnable {

        @Override
        public void run() {
            // 100 * 1024 * 1024 is 104,857,600 bytes; below that only window 0 is closed,
            // whichever window is selected.
            if (getSystemAvaialbeMemorySize() < 100 * 1024 * 1024) {
                Log.e("low memory", "low memory come in");
                mRealPlayList.get(0).finishCurrentWindow();
            }
            // Called on every run, whether or not memory was low.
            mCheckMemoryTimer.updataTime();
        }

    }

}
