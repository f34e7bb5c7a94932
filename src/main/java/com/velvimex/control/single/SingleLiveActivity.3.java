package com.velvimex.control.single;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.MultiTouch;
import com.velvimex.control.SimpleGesture;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Gesture;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live-view screen that plays cameras in up to four window slots. It handles PTZ gestures, pinch
 * zoom, recording timers and talkback buttons.
 */
public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener,
        SingleLiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
        MessageListener, SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
        new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener {
    private VMSNetSDK mVMSNetSDK;

    private List<SurfaceView> mPlayerViews;
    private List<SingleLiveControl> mRealPlayList;
    private SparseBooleanArray mIsRemoveViewMark;

    private SparseBooleanArray mIsAutoMarkList;
    private List<Timer> mRecordTimers;
    private List<CameraListItemData> mCameraInfoList;
    private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;
    private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
    private List<Map<Gesture, ImageView>> mPTZViewsList;

    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mPTZMark;
    private View totalView;
    private SingleLiveView mLiveView;
    private GestureDetector mGestureDetector;
    private MultiTouch mMultiTouch;
    private SwitchButton mPTZBtn;
    private SwitchButton mFullScreenPTZBtn;
    private Timer mCheckStreamTimer;
    private List<Integer> mLiveViewTimes;

    private GlobalApplication mApplicationData;
    private ServiceInfo mServiceInfo;
    private UserInformation mUserInformation;
    private SwitchButton mTalkBtn;
    private SwitchButton mFullscreenTalkBtn;


    public void fillGestureImages(ViewGroup vp) {
        if (null == mPTZAnimationsList) {
            mPTZAnimationsList = new ArrayList<Map<Gesture, AnimationDrawable>>();
        }
        if (mPTZViewsList == null) {
            mPTZViewsList = new ArrayList<Map<Gesture, ImageView>>();
        }

        vp.setLongClickable(true);
        vp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPTZMark && mMultiTouch != null && mGestureDetector != null) {

                    // Two or more pointers are treated as a zoom pinch and skip the gesture
                    // detector entirely. Only single-finger input can start a PTZ direction.
                    if (event.getPointerCount() > 1) {
                        mMultiTouch.handleMotionEvent(event);
                    } else {
                        mGestureDetector.onTouchEvent(event);

                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_UP:
                            // Lifting or cancelling the finger must stop the camera movement.
                            // Without this call the PTZ motion started by the gesture would keep
                            // running.
                            case MotionEvent.ACTION_CANCEL:
                                // 停止PTZ
                                quitPTZControl();
                                break;
                        }
                    }
                }
                // Returning true consumes every touch on the window, even when PTZ is off or the
                // detectors are not yet built. Touches therefore never reach views underneath.
                return true;
            }
        });

        Map<Gesture, AnimationDrawable> mPTZAnimations = new HashMap<Gesture, AnimationDrawable>();
        Map<Gesture, ImageView> mPTZViews = new HashMap<Gesture, ImageView>();
        ImageView imgv = new ImageView(this);
        imgv.setBackgroundDrawable(null);
        imgv.setBackgroundResource(R.drawable.live_ptz_gesture_up);
        mPTZViews.put(Gesture.GESTURE_UPLEFT,
                (ImageView) vp.findViewById(R.id.ptzLeftUp2));
        // Each background is cast to AnimationDrawable, so these image views must use an animation
        // drawable as background, or this throws ClassCastException.
        mPTZAnimations.put(
                Gesture.GESTURE_UPLEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftUp2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_UP,
                (ImageView) vp.findViewById(R.id.ptzUp2));
        mPTZAnimations.put(Gesture.GESTURE_UP,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzUp2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_UPRIGHT,
                (ImageView) vp.findViewById(R.id.ptzRightUp2));
        mPTZAnimations.put(
                Gesture.GESTURE_UPRIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightUp2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_DOWN,
                (ImageView) vp.findViewById(R.id.ptzDown));
        mPTZAnimations.put(Gesture.GESTURE_DOWN,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzDown))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_DOWNLEFT,
                (ImageView) vp.findViewById(R.id.ptzLeftDown2));
        mPTZAnimations.put(
                Gesture.GESTURE_DOWNLEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftDown2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_DOWNRIGHT,
                (ImageView) vp.findViewById(R.id.ptzRightDown2));
        mPTZAnimations.put(
                Gesture.GESTURE_DOWNRIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightDown2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_LEFT,
                (ImageView) vp.findViewById(R.id.ptzLeft2));
        mPTZAnimations.put(Gesture.GESTURE_LEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeft2))
                        .getBackground());

        mPTZViews.put(Gesture.GESTURE_RIGHT,
                (ImageView) vp.findViewById(R.id.ptzRight2));
        mPTZAnimations.put(Gesture.GESTURE_RIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRight2))
                        .getBackground());

        // Every call appends one map per window. The list position follows call order and must
        // match the window index used to look animations up.
        mPTZAnimationsList.add(mPTZAnimations);
        mPTZViewsList.add(mPTZViews);
    }

    private RelativeLayout.LayoutParams getNewLiveViewLay() {
        RelativeLayout.LayoutParams temp = getSurfaceViewLayoutParams();
        // Only width and height are copied. Rules and margins of the source params are not carried
        // over.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(temp.width, temp.height);
        return rl;
    }

    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams2() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams rl;
        if (isLandscape()) {
            // Each window gets half the full frame in both directions, less the name label. In
            // landscape the whole label height is taken off; in portrait only half. A 1080 × 810
            // portrait frame with a 40 px label gives 540 × 385.
            rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width / 2, getNewLiveViewLay().height / 2 - liveNameHeight);
        } else {
            rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width / 2, getNewLiveViewLay().height / 2 - liveNameHeight / 2);
        }
        return rl;
    }

    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams() {
        int titleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
        int smallHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
        int controlBarheight = getResources().getDrawable(R.drawable.transparent_bg).getIntrinsicHeight();
        int recordTimeHeight = (int) getResources().getDimension(R.dimen.live_record_time_height);
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        int systemStateHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);

        int height = mScreenHeight - titleHeight - smallHeight - controlBarheight - recordTimeHeight - liveNameHeight - systemStateHeight;

        RelativeLayout.LayoutParams rl;

        if (!isLandscape()) {
            // Portrait height is the space left after the title, small-view strip, control bar,
            // record-time row, name label and status bar, capped at a 4:3 frame (width × 0.75).
            // With a width of 1080 the cap is 810, so 700 px of leftover space gives 1080 × 700,
            // while 900 px gives 1080 × 810.
            if (height < mScreenWidth * .75f)
                rl = new RelativeLayout.LayoutParams(mScreenWidth, height);
            else
                rl = new RelativeLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * .75f));
        } else {
            // Landscape swaps the stored dimensions: the width takes mScreenHeight and the height
            // takes mScreenWidth.
            rl = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
        }
        return rl;
    }

    private void setLiveViewCoverLayoutParams(View view, int index) {
        // These are the view's own params, changed in place and then stored, so the list and the
        // view share the same object.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        RelativeLayout.LayoutParams liveCoverLayoutParams = getLiveCoverLayoutParams();

        if (lParams != null && liveCoverLayoutParams != null) {
            lParams.height = liveCoverLayoutParams.height;
            lParams.width = liveCoverLayoutParams.width;
            // This inserts at the index rather than replacing, so later entries shift. The index
            // must not exceed the current size, or an IndexOutOfBoundsException is thrown. Nothing
            // is recorded when the view has no layout params.
            mLiveViewCoverLayoutParams.add(index, lParams);
            view.setLayoutParams(lParams);
        }
    }


    private RelativeLayout.LayoutParams getLiveCoverLayoutParams() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams();

        RelativeLayout.LayoutParams params;
        if (surfaceViewLayoutParams == null) {
            params = null;
        } else {
            int width = surfaceViewLayoutParams.width;
            // The cover spans the video frame plus the name strip beneath it.
            int height = surfaceViewLayoutParams.height + liveNameHeight;

            params = new RelativeLayout.LayoutParams(width, height);
        }

        return params;
    }

    private RelativeLayout.LayoutParams getLiveCoverLayoutParams2() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams2();

        RelativeLayout.LayoutParams params;
        if (surfaceViewLayoutParams == null) {
            params = null;
        } else {
            int width = surfaceViewLayoutParams.width;
            int height = surfaceViewLayoutParams.height + liveNameHeight;

            params = new RelativeLayout.LayoutParams(width, height);
        }

        return params;
    }

    private void setupPTZView() {
        // The touch handler in fillGestureImages ignores all input until both of these exist.
        mGestureDetector = new GestureDetector(new SimpleGesture(this));
        mMultiTouch = MultiTouch.getInstance();
        mMultiTouch.setOnZoomListener(this);

    }


    private void initLivePlayers() {
        if (mPlayerViews == null)
            return;

        // The flag arrays and camera list have four fixed slots, 0 to 3, one per window. Other
        // code can index them without bounds growth.
        mIsAutoMarkList = new SparseBooleanArray();
        mIsAutoMarkList.put(0, false);
        mIsAutoMarkList.put(1, false);
        mIsAutoMarkList.put(2, false);
        mIsAutoMarkList.put(3, false);

        mIsRemoveViewMark = new SparseBooleanArray();
        mIsRemoveViewMark.put(0, false);
        mIsRemoveViewMark.put(1, false);
        mIsRemoveViewMark.put(2, false);
        mIsRemoveViewMark.put(3, false);

        mCameraInfoList = new ArrayList<CameraListItemData>();
        mCameraInfoList.add(0, null);
        mCameraInfoList.add(1, null);
        mCameraInfoList.add(2, null);
        mCameraInfoList.add(3, null);

        mRealPlayList = new ArrayList<SingleLiveControl>();
        // One controller per surface view, created with its position as the window index. The
        // controllers must exist before window infos are applied below.
        for (int i = 0; i < mPlayerViews.size(); i++) {
            SingleLiveControl tempRealPlay = new SingleLiveControl(SingleLiveActivity.this);
            tempRealPlay.setMessageListener(SingleLiveActivity.this);
            tempRealPlay.initialize(mPlayerViews.get(i), null, i);
            mRealPlayList.add(mRealPlayList.size(), tempRealPlay);
        }

        initLiveRecordTimers();
        initWindowInfos();

        initTalkbackBtnState();
    }

    private void initTalkbackBtnState(){
        if(mRealPlayList==null){
            mTalkBtn.setVisibility(View.GONE);
            mFullscreenTalkBtn.setVisibility(View.GONE);
        }else {
            // Talkback visibility follows the first player only, so this needs at least one player
            // view. With an empty mPlayerViews, get(0) throws.
            if(mRealPlayList.get(0).isShowTalkBackBtn()){
                mTalkBtn.setVisibility(View.VISIBLE);
                mFullscreenTalkBtn.setVisibility(View.VISIBLE);
            }else {
                mTalkBtn.setVisibility(View.GONE);
                mFullscreenTalkBtn.setVisibility(View.GONE);
            }
        }

    }


    private void initLiveStreamTimer() {
        mLiveViewTimes = new ArrayList<Integer>();
        // One counter per window slot, matching the four fixed windows.
        mLiveViewTimes.add(0, 0);
        mLiveViewTimes.add(1, 0);
        mLiveViewTimes.add(2, 0);
        mLiveViewTimes.add(3, 0);
        mCheckStreamTimer = new Timer();
        // CheckStreamState is started with 10000 as its timing value.
        if (mCheckStreamTimer != null)
            mCheckStreamTimer.startTime(new CheckStreamState(), 10000);
    }

    // 一旦用其进行录像，马上对应上
    private void initLiveRecordTimers() {
        mRecordTimers = new ArrayList<Timer>();
        // Timers are kept by window slot, so timer i belongs to window i.
        mRecordTimers.add(0, new Timer());
        mRecordTimers.add(1, new Timer());
        mRecordTimers.add(2, new Timer());
        mRecordTimers.add(3, new Timer());
    }

    private void initWindowInfos() {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (null == windowInfos)
            return;
        // getCurrentIndex always returns 0, so the intent's camera always goes into the first
        // window.
        int index = getCurrentIndex();
        if (index < 0 || index >= windowInfos.size())
            return;

        WindowInfo windowInfo = windowInfos.get(index);
        if (windowInfo == null) {
            return;
        }

        // This may set a null camera when the intent has no usable id or the server lookup fails.
        // That window is then skipped in the loop below.
        windowInfo.setCameraInfo(getCameraInfo());
        if(mUserInformation!=null){
            windowInfo.setStreamType(mUserInformation.getStreamType());
        }

        onViewChange(index);
        if (mLiveView != null)
            mLiveView.snapToScreen(index);
        if (!windowInfo.getPTZUseable()) {
            // The PTZ buttons are only ever disabled here, never re-enabled, so their earlier
            // state carries over for a usable window.
            mPTZBtn.setEnabled(false);
            mFullScreenPTZBtn.setEnabled(false);
        }
        for (int viewIndex = 0; viewIndex < windowInfos.size(); viewIndex++) {
            WindowInfo tempwInfo = windowInfos.get(viewIndex);
            if (tempwInfo != null) {
                CameraListItemData cameraInfo = tempwInfo.getCameraInfo();
                if (cameraInfo != null) {
                    String cameraId = cameraInfo.id;
                    String cameraName = cameraInfo.name;
                    boolean isPTZControl = cameraInfo.isPTZControl;

                    // A window with a missing or empty id or name is reported as empty through
                    // message -888. Otherwise its PTZ state and label are applied and the slot is
                    // marked in mIsRemoveViewMark.
                    if (cameraId == null
                            || cameraId.equals("")
                            || cameraName == null || cameraName.equals("")) {
                        // 空窗口
                        sendMessage(-888,
                                viewIndex);
                    } else {
                        savePTZState(isPTZControl, viewIndex);
                        livePlayViewUpdate(cameraName, viewIndex);
                        mIsRemoveViewMark.put(viewIndex, true);
                    }
                }
            }
        }
        // 延迟刷新整个界面
        totalView.postDelayed(new Runnable(){
            @Override
            public void run() {
                totalView.invalidate();
            }},500);
    }


    /**
     * Returns null for a missing list or an index outside it, instead of throwing.
     */
    private WindowInfo getWindowInfo(int index) {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (null == windowInfos || index < 0 || index >= windowInfos.size())
            return null;

        return windowInfos.get(index);
    }


    private CameraListItemData getCameraInfo() {
        CLog.d("SingleLiveActivity", "getCameraInfo");

        Intent intent = this.getIntent();
        if (null == intent) {
            CLog.e("SingleLiveActivity", "getCameraInfo null == intent");
            return null;
        }

        CameraListItemData cameraData = null;
        String cameraID = null;
        Bundle bundle = null;

        Serializable object = intent
                .getSerializableExtra("camera_data_info");
        // A serialized camera item takes precedence over a CAMERA_ID extra. Only its id is used,
        // and full details are fetched again from the server.
        if (null == object) {
            bundle = intent.getExtras();
            if (null != bundle) {
                bundle.getBoolean("is_gis_detail", false);
                cameraID = bundle.getString("CAMERA_ID");
            }
        } else {
            CameraListItemData cameraItem = (CameraListItemData) object;
            if (null != cameraItem) {
                cameraID = cameraItem.id;
            }
        }

        // A null, empty or whitespace-only id yields null without contacting the server.
        if (null != cameraID && !cameraID.trim().equals("")) {
            cameraData = getCameraDetailInfo(cameraID);
        }

        CLog.d("SingleLiveActivity", "getCameraInfo success");
        return cameraData;
    }

    public CameraListItemData getCameraDetailInfo(
            String CameraID) {
        CameraInfoEx cameraInfo = new CameraInfoEx();

        cameraInfo.setId(CameraID);
        // Returns null when there is no user information or when the SDK lookup reports failure.
        // mServiceInfo must be non-null once a user is present.
        if (mUserInformation == null)
            return null;
        if (mVMSNetSDK == null)
            mVMSNetSDK = VMSNetSDK.getInstance();

        boolean temp = mVMSNetSDK.getCameraInfoEx(mUserInformation.getServerAddress(),
                mServiceInfo.getSessionID(), CameraID, cameraInfo);
        if (!temp) {
            cameraInfo.setId(CameraID);
            return null;
        } else {
            return Convert2CameraListItemData(cameraInfo);
        }

    }


    private CameraListItemData Convert2CameraListItemData(CameraInfoEx cameraInfo) {
        if (cameraInfo == null)
            return null;
        CameraListItemData data = new CameraListItemData();
        data.dataType = 3;
        CLog.d("SingleLiveActivity", "Convert2CameraListItemData() data.dataType:" + data.dataType);
        data.cameraType = cameraInfo.getType();
        // Concatenating with "" always yields a String, and turns a null id into the text "null".
        data.id = cameraInfo.getId() + "";
        data.deviceID = cameraInfo.getDeviceId();
        data.name = cameraInfo.getName();
        data.isPTZControl = cameraInfo.isPTZControl();
        data.isOnLine = cameraInfo.isOnline();
        data.recordPos = cameraInfo.getRecordPos();
        data.userCapability = cameraInfo.getUserCapability();
        data.acsIP = cameraInfo.getAcsIP();
        data.acsPort = cameraInfo.getAcsPort();
        data.channelNo = cameraInfo.getChannelNo();
        data.groupID = cameraInfo.getGroupId();
        data.collectedFlag = cameraInfo.getCollectedFlag();
        data.deviceNetId = cameraInfo.getDeviceNetId();
        data.longitude =cameraInfo.getLongitude();
        data.latitude = cameraInfo.getLatitude();
        data.cascadeFlag = cameraInfo.getCascadeFlag();
        return data;

    }


    private int getCurrentIndex() {
        return 0;
    }

    private void setCurrentIndex(int currentIndex) {
        // These setters do nothing when the application data is absent.
        if (mApplicationData == null)
            return;
        mApplicationData.setCurrentWindowIndex(currentIndex);
    }

    private void setLiveState(boolean Islive) {
        if (mApplicationData == null)
            return;
        mApplicationData.setLiveActivityLiveState(Islive);
    }
}
