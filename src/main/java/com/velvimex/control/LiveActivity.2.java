package com.velvimex.control;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.module.LiveControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.LiveMarkImageView;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.MScrollView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import java.util.ArrayList;
import java.util.List;

/**
 * Live preview screen with a multi-view pager, a row of small preview windows and a single-view
 * layout, each with portrait and landscape control bars; it also receives gesture, zoom, surface
 * and scroll callbacks.
 */
public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
        LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
        Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {

    /**
     * Index of the currently selected view. setupScreenView resets it to 0, which matches the
     * first small window and first fullscreen mark being drawn as selected.
     */
    private int selectViewIndex;

    private SwitchButton swt3DZoom, fullscreen_swt3DZoom;
    private SwitchButton swtAuto, fullscreen_swtAuto;

    /**
     * Top offset from the last setMarginTop call. It is stored in both orientations but applied to
     * the layouts only in portrait.
     */
    private int MarginTop;

    private boolean mIsToastExit; // Toast 是否已失效
    // 录像标志，记录四个视图的录像状态(true:有录像，false:未录像)
    private List<Boolean> mRecordMarks;
    // 横屏状态下，底部控制条显示状态，(true 显示, false 不显示)
    private List<Boolean> mFullscreenControlBarMarks;
    // 竖屏状态下，控制条显示（中间控制条、右侧PTZ控制条）状态, (true 显示，false 不显示)
    private List<Boolean> mCurrentPTZControlMarks;
    private LiveView mLiveView; // 轮播控件
    private LinearLayout mSmallLiveView;// 小预览窗口

    private RelativeLayout mLiveRemoveBar;
    // 竖屏控制栏
    private View mPtzPortraitLayout;// 云台控制布局
    private RelativeLayout mControlBar; // 控制栏
    private MScrollView scrollViewLay;
    private ImageView control_left_img;
    private ImageView control_right_img;
    private ImageView leftImageView;
    private ImageView rightImageView;
    // 标题栏
    private TextView mLiveTitleTxt;
    private SwitchButton mRecordBtn;// 录像
    private SwitchButton mAudioBtn;
    private SwitchButton mPTZBtn;// 云台
    private SwitchButton mSwitchStreamBtn;// 切换视频流
    private SwitchButton mExitBtnButton;// 退出播放界面
    // 标题栏
    private RelativeLayout mLiveTileBar;
    // 横屏状态下控制条和标题栏
    private LinearLayout mFullScreenControlBar;
    private RelativeLayout mFullScreenMarkBar;
    // 横屏控制条
    private SwitchButton mFullScreenRecordBtn;// 录像
    private SwitchButton mFullScreenPTZBtn;// 云台
    private SwitchButton mFullScreenAudioBtn;// 声音
    // 小视窗遮罩
    private ViewGroup mPtzSmallLiveViewCover;
    private ViewGroup mSmallLiveViewParentLayout;
    // 提示信息对象
    private Toast mMessagePrompt;
    private List<SurfaceView> mPlayerViews;
    private List<ProgressBar> mProcessbars;
    private List<View> mPlayerViewBgs;
    private List<View> mPlayerViewParentBgs;
    private List<View> mSmallPlayerViewCovers;

    private List<View> mRecordStateBars;//录像标识
    private List<ViewGroup> mCameraNameBars;
    private List<View> mFullScreenRecordStateBars;//录像标识
    private List<View> mRecorderStateLayList;
    private List<LiveMarkImageView> mFullScreenViewChangeMarks;
    private List<View> mFullScreenCameraNameTxts;
    private List<LiveControl> mRealPlayList;


    private List<RelativeLayout> mLiveViewCoverLayouts;
    private List<ImageView> refreshImages;
    private List<RelativeLayout> mGestureLayList;
    private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;

    private List<View> liveItemFrameList;
    private List<CustomerView> customerViewList;
    private ImageView mLiveRemoveMarkImg;
    boolean isSmall;

    private List<ImageView> mPreviewImageList;
    private List<ImageView> mPreviewImageWaterList;

    private SwitchButton mTalkBtn;
    private SwitchButton mFullscreenTalkBtn;
    private GlobalApplication mApplicationData;

    private List<ImageView> m3DImageViewTipList;
    private SwitchButton swtFocalLength, fullscreen_swtFocalLength;
    private SwitchButton swtFocuse, fullscreen_swtFocuse;
    private SwitchButton swtCapture, fullscreen_swtCapture;
    private SwitchButton swtPresePoint, fullscreen_swtPresePoint;
    private SwitchButton swt_favorite;
    private SwitchButton swt_fullscreen_favorite;

    private View mPortriatStreamSwitchBar;
    private View fullscreen_Control_front,fullscreen_Control_behind,fullscreen_switchStreamTypebehind;
    private View totalView;
    private View liveLay;
    private RelativeLayout layView;

    private void showMessagePrompt(String promptString, int index) {
        // Out-of-range indexes and empty slots are ignored, so callers may pass any index without
        // checking.
        if(index>=0 && index<mRealPlayList.size()){
            LiveControl tempRealPlay = mRealPlayList.get(index);
            if (tempRealPlay != null) {
                // The control's error code is appended to the prompt text, so the text passed in
                // should end where the code should follow.
                String s = promptString + tempRealPlay.getErrorCode();
                // Nothing is shown once mIsToastExit is set, or before the toast exists.
                if (!mIsToastExit && mMessagePrompt != null) {
                    mMessagePrompt.setText(s);
                    mMessagePrompt.show();
                }
            }
        }
    }

    private void dissMessagePrompt() {
        if (mMessagePrompt != null) {
            mMessagePrompt.cancel();
        }
    }

    /**
     * 设置view中控件
     */
    private void setupView() {
        // 设置全局控件
        setupControlView();
        // 设置轮播屏相关控件
        setupScreenView();
        setupPTZView();
    }

    /**
     * 设置全局控件
     */
    private void setupControlView() {
        totalView = findViewById(R.id.topView);
        liveLay = findViewById(R.id.LiveView);
        layView = (RelativeLayout) findViewById(R.id.layView);
        mLiveRemoveBar = (RelativeLayout) findViewById(R.id.RemoveBar);
        mLiveRemoveMarkImg = (ImageView) findViewById(R.id.removeLiveMark);
        mLiveTileBar = (RelativeLayout) findViewById(R.id.TitleBar);
        mControlBar = (RelativeLayout) findViewById(R.id.ControlBar);
        scrollViewLay = (MScrollView) findViewById(R.id.sv);
        scrollViewLay.setDisplayBack(this);
        swt_favorite = (SwitchButton) findViewById(R.id.favoriteBtn);
        swt_fullscreen_favorite = (SwitchButton) findViewById(R.id.fullscreenFavoriteBtn);
        leftImageView = (ImageView) findViewById(R.id.control_left_img);
        rightImageView = (ImageView) findViewById(R.id.control_right_img);
        control_left_img = (ImageView) findViewById(R.id.control_bg_left);
        control_right_img = (ImageView) findViewById(R.id.control_bg_right);
        reComputeImageViewMargin();
        // 横屏按钮
        mFullScreenControlBar = (LinearLayout) findViewById(R.id.fullscreenControlBar);
        mFullScreenMarkBar = (RelativeLayout) findViewById(R.id.screenMarkBar);
        mLiveTitleTxt = (TextView) findViewById(R.id.liveTitleTxt);
        // 竖屏控制条
        mPTZBtn = (SwitchButton) findViewById(R.id.ptzBtn);
        mSwitchStreamBtn = (SwitchButton) findViewById(R.id.switchTypeBtn);
        mRecordBtn = (SwitchButton) findViewById(R.id.recordBtn);
        mAudioBtn = (SwitchButton) findViewById(R.id.audioBtn);
        mExitBtnButton = (SwitchButton) findViewById(R.id.ExitBtn);
        mTalkBtn = (SwitchButton) findViewById(R.id.talk_Btn);
        // 横屏控制条
        mFullScreenPTZBtn = (SwitchButton) findViewById(R.id.fullscreenPTZBtn);
        mFullScreenRecordBtn = (SwitchButton) findViewById(R.id.fullscreenRecordBtn);
        mFullScreenAudioBtn = (SwitchButton) findViewById(R.id.fullscreenAudioBtn);
        mFullscreenTalkBtn = (SwitchButton) findViewById(R.id.fullscreen_talk_Btn);
        mPortriatStreamSwitchBar = findViewById(R.id.live_switchtype_portriat);
        mPtzPortraitLayout = findViewById(R.id.ptz_control_portriat);
        fullscreen_Control_front = findViewById(R.id.fullscreen_front);
        fullscreen_Control_behind = findViewById(R.id.fullscreen_behind);
        fullscreen_switchStreamTypebehind = findViewById(R.id.fullscreen_switchStreamTypebehind);

        // 云台控制按钮（竖屏/横屏）
        swtAuto = (SwitchButton) findViewById(R.id.live_control_portrait_auto);
        fullscreen_swtAuto  = (SwitchButton)findViewById(R.id.full_control_auto);
        swtFocalLength = (SwitchButton) findViewById(R.id.live_control_portrait_focal);

        fullscreen_swtFocalLength = (SwitchButton) findViewById(R.id.full_control_focal);
        swtFocuse = (SwitchButton) findViewById(R.id.live_control_portrait_focus);

        fullscreen_swtFocuse = (SwitchButton) findViewById(R.id.full_control_focus);
        swtCapture = (SwitchButton) findViewById(R.id.live_control_portrait_aperture);

        fullscreen_swtCapture = (SwitchButton) findViewById(R.id.full_control_capture);
        swtPresePoint = (SwitchButton) findViewById(R.id.live_control_portrait_preset_point);
        fullscreen_swtPresePoint = (SwitchButton) findViewById(R.id.full_control_preset_point);


        // Looked up inside mPtzPortraitLayout, so that layout must be assigned first; the
        // fullscreen twin below likewise depends on fullscreen_Control_behind.
        swt3DZoom = (SwitchButton) mPtzPortraitLayout
                .findViewById(R.id.live_control_portrait_zoom3D);
        fullscreen_swt3DZoom = (SwitchButton)fullscreen_Control_behind.findViewById(R.id.full_control_zoom3D);
        // 录像
        mRecordMarks = new ArrayList<Boolean>();
        // Four slots, one per view position 0..3; every view starts with no recording.
        mRecordMarks.add(0, false);
        mRecordMarks.add(1, false);
        mRecordMarks.add(2, false);
        mRecordMarks.add(3, false);
        // 横屏运行模式下，当前的视图位置，所对应的原始视图位置和录像状态
        mFullScreenViewChangeMarks = new ArrayList<LiveMarkImageView>();
        mFullScreenViewChangeMarks
                .add((LiveMarkImageView) findViewById(R.id.firstScreenMark));
        mFullScreenViewChangeMarks
                .add((LiveMarkImageView) findViewById(R.id.secondScreenMark));
        mFullScreenViewChangeMarks
                .add((LiveMarkImageView) findViewById(R.id.thirdScreenMark));
        mFullScreenViewChangeMarks
                .add((LiveMarkImageView) findViewById(R.id.fourthScreenMark));
        // Only the first mark starts selected, matching selectViewIndex = 0.
        mFullScreenViewChangeMarks.get(0).setSelectState(true);
        // 横屏控制条
        mFullscreenControlBarMarks = new ArrayList<Boolean>();
        // In landscape the bottom control bar starts visible for all four views.
        mFullscreenControlBarMarks.add(0, true);
        mFullscreenControlBarMarks.add(1, true);
        mFullscreenControlBarMarks.add(2, true);
        mFullscreenControlBarMarks.add(3, true);
        // 竖屏PTZ控制条状态
        mCurrentPTZControlMarks = new ArrayList<Boolean>();
        // In portrait the PTZ control bars start hidden for all four views.
        mCurrentPTZControlMarks.add(0, false);
        mCurrentPTZControlMarks.add(1, false);
        mCurrentPTZControlMarks.add(2, false);
        mCurrentPTZControlMarks.add(3, false);
    }

    private void setupScreenView() {
        mGestureLayList = new ArrayList<RelativeLayout>();
        mRecorderStateLayList = new ArrayList<View>();
        mRecordStateBars = new ArrayList<View>();
        mCameraNameBars = new ArrayList<ViewGroup>();
        mPlayerViews = new ArrayList<SurfaceView>();
        mProcessbars = new ArrayList<ProgressBar>();
        mPlayerViewBgs = new ArrayList<View>();
        mPlayerViewParentBgs = new ArrayList<View>();
        mSmallPlayerViewCovers = new ArrayList<View>();

        mFullScreenRecordStateBars = new ArrayList<View>();
        mFullScreenCameraNameTxts = new ArrayList<View>();

        mLiveViewCoverLayouts = new ArrayList<RelativeLayout>();
        mLiveViewCoverLayoutParams = new ArrayList<RelativeLayout.LayoutParams>();
        liveItemFrameList = new ArrayList<View>();
        customerViewList = new ArrayList<CustomerView>();

        mPreviewImageList = new ArrayList<ImageView>();
        m3DImageViewTipList = new ArrayList<ImageView>();
        mPreviewImageWaterList = new ArrayList<ImageView>();
        refreshImages = new ArrayList<ImageView>();

        // 实时图像层
        mLiveView = (LiveView) findViewById(R.id.LiveView);
        mLiveView.setOnViewChangeListener(this);
        mLiveView.setLongClickListener(this);
        mLiveView.setLiveCoverButtonClickListner(this);
        mLiveView.setOnDoubleClickListener(this);
        // 手势识别
        mLiveView.setGestureDetector(new GestureDetector(new SimpleGesture(
                this)), null);
        // 小预览窗口
        mSmallLiveView = (LinearLayout) findViewById(R.id.SmallViews);
        mPtzSmallLiveViewCover = (ViewGroup) findViewById(R.id.ptzSmallViewCover);
        mSmallLiveViewParentLayout = (ViewGroup) findViewById(R.id.SmallViewsParentLayout);
        // 获取列表中的每个的view
        int i;
        // The multi-view pager is scanned before the small windows and the single-view layout.
        // List order follows scan order, and onStart relies on it: in small mode it hides
        // mPlayerViews entries 0..7 and shows 8 onward.
        for (i = 0; i < mLiveView.getChildCount(); i++) {
            ViewGroup tv = (ViewGroup) mLiveView.getChildAt(i);
            for (int j = 0; j < tv.getChildCount(); j++) {
                ViewGroup tempView = (ViewGroup) tv.getChildAt(j);
                if (tempView.getId() == R.id.live_view_item_frame) {
                    // 3D变焦视图
                    CustomerView customerView = (CustomerView)tempView.findViewById(R.id.view_3D_lay);
                    customerView.setOnZoom3DListener(this);
                    customerViewList.add(customerView);
                    for (int k = 0; k < tempView.getChildCount(); k++) {
                        if (tempView.getChildAt(k).getId() == R.id.surfaceViewLayout){
                            liveItemFrameList.add(liveItemFrameList.size(),tempView);
                            mGestureLayList.add((RelativeLayout) tempView
                                    .findViewById(R.id.gesture_lay));
                            getSurfaceView((ViewGroup) tempView.getChildAt(k),i);
                        }
                        if (tempView.getChildAt(k).getId() == R.id.cameraNameLayout){
                            mCameraNameBars.add(mCameraNameBars.size(),
                                    (ViewGroup) tempView.getChildAt(k));
                        }
                    }
                }else if(tempView.getId() == R.id.live_cove_layout){
                    // Inserted at position i, not appended. Each earlier pager child must already
                    // have added exactly one cover, otherwise add throws
                    // IndexOutOfBoundsException.
                    mLiveViewCoverLayouts.add(i, (RelativeLayout) tempView);
                    // 刷新按钮
                    ImageView refreshImage =(ImageView) tempView.findViewById(R.id.liveview_refresh_imageview);
                    // The tag is the button's position in refreshImages. The numbering continues
                    // across the pager and single-view loops, so a click can map its tag back to a
                    // list index.
                    refreshImage.setTag(refreshImages.size());
                    refreshImages.add(refreshImage);

                    // mCameraNameBars gets entries from both item frames and cover layouts, so its
                    // order interleaves the two kinds.
                    mCameraNameBars.add(mCameraNameBars.size(),
                            (ViewGroup) tempView.findViewById(R.id.cameraNameLayout));
                    setLiveViewCoverLayoutParams(tempView,i);
                }
            }
        }
        //小预览窗口 获取列表中的每个的view
        for (i = 0; i < mSmallLiveView.getChildCount(); i++) {
            ViewGroup vpParent = (ViewGroup) mSmallLiveView.getChildAt(i);
            ViewGroup tv = (ViewGroup) vpParent.getChildAt(0);
            // 小视窗背景
            mPlayerViewBgs.add(i, tv);
            mPlayerViewParentBgs.add(vpParent);
            // Only the first small window gets the selection frame and highlight colour; the
            // others get a plain background.
            if (i != 0) {// 默认选中第一个视图
                vpParent.setBackgroundDrawable(null);
                tv.setBackgroundColor(Color.rgb(123, 130, 136));
            } else {
                vpParent.setBackgroundResource(R.drawable.liveview_smallview_sel);
                tv.setBackgroundColor(Color.rgb(128, 187, 255));
            }
            // 具体的小视窗  SurfaceView ，ProgressBar ，视图遮罩
            for (int j = 0; j < tv.getChildCount(); j++) {
                View tempView = tv.getChildAt(j);
                if (tempView.getId() == R.id.surfaceView) {
                    ((PlayerSurfaceView)tempView).setIndex(mPlayerViews.size());
                    mPlayerViews.add(mPlayerViews.size(),(PlayerSurfaceView) tempView);
                }
                if (tempView.getId() == R.id.progressBar) {
                    mProcessbars.add(mProcessbars.size(), (ProgressBar) tempView);
                }
                if (tempView.getId() == R.id.smallViewCover) {
                    mSmallPlayerViewCovers.add(mSmallPlayerViewCovers.size(),tempView);
                }
            }
        }
        //单画面
        int j;
        // Single-view layout. Its surfaces, frames and covers are appended after those of the
        // pager and the small windows.
        for ( i = 0; i < layView.getChildCount(); i++) {
            ViewGroup tv = (ViewGroup) layView.getChildAt(i);
            tv.setBackgroundDrawable(null);
            tv.setBackgroundColor(Color.TRANSPARENT);
            for ( j = 0; j < tv.getChildCount(); j++) {
                ViewGroup tempView = (ViewGroup) tv.getChildAt(j);
                if(tempView.getId() == R.id.live_view_item_frame){
                    // Here the item frame wraps one more container, so the scan moves down to its
                    // first child before looking for the surface and name layouts.
                    tempView = (ViewGroup) tempView.getChildAt(0);
                    for (int k = 0; k < tempView.getChildCount(); k++) {
                        if (tempView.getChildAt(k).getId() == R.id.surfaceViewLayout){
                            liveItemFrameList.add(liveItemFrameList.size(),tempView);
                            getSurfaceView2((ViewGroup) tempView.getChildAt(k),i);
                        }
                        if (tempView.getChildAt(k).getId() == R.id.cameraNameLayout){
                            mCameraNameBars.add(mCameraNameBars.size(),
                                    (ViewGroup) tempView.getChildAt(k));
                        }
                    }
                }else if(tempView.getId() == R.id.live_cove_layout){
                    // Appended rather than inserted at i, so single-view covers follow every pager
                    // cover in the list.
                    mLiveViewCoverLayouts.add(mLiveViewCoverLayouts.size(), (RelativeLayout) tempView);
                    // 刷新按钮
                    ImageView refreshImage =(ImageView) tempView.findViewById(R.id.liveview_refresh_imageview);
                    refreshImage.setTag(refreshImages.size());
                    refreshImages.add(refreshImage);
                    mCameraNameBars.add(mCameraNameBars.size(),
                            (ViewGroup) tempView.findViewById(R.id.cameraNameLayout));
                    setLiveViewCoverLayoutParams2(tempView, i);
                }
            }
        }
        // 设置surfaceHold回掉
        for (i = 0; i < mPlayerViews.size(); i++) {
            PlayerSurfaceView mSurfaceView = (PlayerSurfaceView)mPlayerViews.get(i);
            mSurfaceView.setSurfaceChangeCallback(this);
        }
        setMarginTop();
        setSingleLayParamForLayView();
        layView.invalidate();
        mLiveView.invalidate();

        selectViewIndex = 0; // 设置默认当前视图,第一个视图
    }

    private void setMarginTop(){
        View firstLay  = (View)layView.findViewById(R.id.firstLay);
        View SecondLay  = (View)layView.findViewById(R.id.secondLay);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)firstLay.getLayoutParams();
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)SecondLay.getLayoutParams();
        // The offset is computed from the height of the layout that getNewLiveViewLay returns.
        int top = getMarginTop(getNewLiveViewLay().height);
        MarginTop =  top;
        // In portrait both layouts are pushed down by the computed offset. In landscape the
        // margins are reset to zero so the layouts sit flush at the top.
        if(!isLandscape()){

            lp1.setMargins(0,top,0,0);
            lp2.setMargins(0,top,0,0);
            firstLay.setLayoutParams(lp1);
            SecondLay.setLayoutParams(lp2);
        }else{
            lp1.setMargins(0,0,0,0);
            lp2.setMargins(0,0,0,0);
            firstLay.setLayoutParams(lp1);
            SecondLay.setLayoutParams(lp2);
        }
    }

    @Override
    protected void onStart() {
         // Small mode is read again on every start, so a change made while the activity was
         // stopped takes effect.
         isSmall = ((GlobalApplication)getApplication()).isSmallMode();
        // The layout below is rebuilt only when the application does not report the live screen as
        // already running. onViewChange still runs in every case.
        if(!mApplicationData.getLiveActivityLive()) {
            if (isSmall) {
                // Assumes at least eight entries in mPlayerViews, the surfaces collected before
                // the single-view layout. Fewer throws IndexOutOfBoundsException.
                for (int i = 0; i < 8; i++) {
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                }
                mLiveView.setVisibility(View.GONE);
                mSmallLiveView.setVisibility(View.GONE);
                mPtzPortraitLayout.setVisibility(View.GONE);
                // In landscape the small-window row is GONE and frees its space. In portrait it is
                // INVISIBLE and keeps its space.
                if (isLandscape()) {
                    mSmallLiveViewParentLayout.setVisibility(View.GONE);
                    adjustLandscapeSurfaceView();
                    adjustLandscapeViewCover();
                } else {
                    mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);
                    adjustPortraitSurfaceView();
                    adjustPortraintViewCover();
                }
                layView.setVisibility(View.VISIBLE);
                for (int i = 8; i < mPlayerViews.size(); i++) {
                    mPlayerViews.get(i).setVisibility(View.VISIBLE);
                }
            } else {
                // The flag is forced to true before changeLive, whatever the application reported.
                isSmall = true;
                changeLive();
            }
            InitPopupRemove();
        }
        // Runs after the visibility changes above so the selected view is applied to the surfaces
        // now visible, and before super.onStart.
        onViewChange(selectViewIndex);  //根据playerView变化后先设置视图
        super.onStart();

    }
    /**
     * Toggles only direct children with the record-state-bar id; other children are left as they
     * are. GONE is used rather than INVISIBLE, so a hidden bar takes no space.
     */
    void setVisibleByView(ViewGroup tempView,boolean IsVisible){
        for (int k = 0; k < tempView.getChildCount(); k++) {
            if(tempView.getChildAt(k).getId() == R.id.live_record_state_bar) {
                if (!IsVisible) {
                    tempView.getChildAt(k).setVisibility(View.GONE);
                }else{
                    tempView.getChildAt(k).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
