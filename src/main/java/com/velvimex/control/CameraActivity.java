/*
 * Shows a drill-down list of control units, regions and cameras, plus a separate favourites view,
 * and loads each level on worker threads through CameraListControl. Worker threads store results
 * in shared fields (mNewDataList, mMoreDataList, mFavorityList, mFavroityNum) and then post a code
 * through sendMessageCase. MyHandler reads those fields on the UI thread and calls replaceData,
 * which refills mDataList, the list given to the adapter in init. A pull-to-refresh header driven
 * from dispatchTouchEvent and a load-more footer started when scrolling stops at the bottom feed
 * the same handler. mTitleTipList works as a breadcrumb stack whose size decides whether the back
 * button shows, and mIsAnimFinish lets only one child screen start per resume.
 */
package com.velvimex.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Constant;
import com.velvimex.data.ConstantLogin;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.module.CameraListControl;
import com.velvimex.ui.MyCameraListViewAdapter;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for button clicks, list scrolling, item clicks and long clicks, adapter
 * callbacks and CameraListControl error callbacks, so every event path ends in a method of this
 * class.
 */
public class CameraActivity extends BaseActivity implements
        View.OnClickListener,
        AbsListView.OnScrollListener,
        MyCameraListViewAdapter.MyCameraListViewAdapterCallback,
        CameraListControl.CameraListControlCallback,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Posted by handleLoadMore when CameraListControl returns null for the next page; the handler
     * only re-enables the back button.
     */
    private static final int      LOAD_FINISH                     = 1003;
    /**
     * Posted after favourites are reloaded by a refresh in favourites mode; the handler redraws
     * the favourites view, or leaves it when the list has become empty.
     */
    private static final int      GET_CANCELED_FAVORITY           = 117;

    private final String TAG = "CameraActivity";

    /**
     * Message codes for MyHandler. They are case labels in one switch together with
     * Constant.NO_NETWORK and Constant.SET_FAVORITY_BTN, so a clash with any of them would not
     * compile.
     */
    protected static final int    FIRST_LOAD_DATA                 = 100;
    protected static final int    MSG_CLEAR_DATA                  = 101;
    protected static final int    MSG_GET_CONTROL_UNIT_DATA       = 102;
    protected static final int    MSG_GET_REGION_DATA             = 103;
    protected static final int    REFRESH_DATA                    = 104;
    protected static final int    LOAD_MORE_DATA                  = 105;
    protected static final int    LOAD_MORE_DATA_FINISH           = 106;
    /**
     * Also arrives as an incoming code in cameraListControlCallbackMessage, which forwards it
     * unchanged; NO_DATA is handled the same way.
     */
    public static final int       GET_DATA_FAIL                   = 109;
    private static final int      GET_DETAIL_FAIL                 = 108;
    private static final int      GET_CAMERA_DATA_FAIL            = 110;
    private static final int      GET_FAVORITY_FAIL               = 111;
    private static final int      GET_FAVORITY_SUCCESS            = 112;
    public static final int       NO_DATA                         = 119;
    /**
     * The three GO_TO codes are handled in adapterMessageCallback, not in MyHandler, and each
     * opens a different child screen.
     */
    private static final int      GO_TO_CAMERA_DETAIL             = 1000;
    private static final int      GO_TO_LIVE                      = 1001;
    private static final int      GO_TO_PLAYBACK                  = 1002;
    private static final int      GET_CANCELED_FAVORITY_FAIL      = 118;
    /**
     * One toast reused by myToast, so a new message replaces the text of the toast on screen
     * instead of queueing a second one.
     */
    private Toast                 mToast                          = null;

    /**
     * Arrow flip duration in milliseconds, and the turn angles in degrees for the two header arrow
     * animations.
     */
    private final int             ANIMATION_TIME                  = 250;
    private final int             ANIMATION_FORWARD_TURN_RADIAN   = 180;
    private final int             ANIMATION_REVERSE_TURN_RADIAN   = -180;

    /**
     * Pull-to-refresh header states kept in mRefreshLayouState. DONE hides the header,
     * PULL_TO_REFRESH and RELEASE_TO_REFRESH follow the finger, and REFRESHING holds the header
     * open until a handler result sets DONE again.
     */
    private static final int      RELEASE_TO_REFRESH              = 0;
    private static final int      PULL_TO_REFRESH                 = 1;
    private static final int      REFRESHING                      = 2;
    private static final int      DONE                            = 3;
    private static final int      LOADING                         = 4;

    // 实际的padding的距离与界面上偏移距离的比例
    private static final int      RATIO                           = 5;

    /**
     * Measured header height in pixels, set once in setUpRefreshLayout. A top padding of minus
     * this value hides the header completely.
     */
    private int                   mRefreshLayoutHeight            = 0;

    private LinearLayout          mLoadMoreLayout                 = null;

    /**
     * First visible position reported by onScroll. The refresh header is position 0, so touch
     * tracking for pull-to-refresh starts only while this is 0.
     */
    private int                   mFirstItem                      = 0;
    /**
     * True while a gesture that started at the list top is being tracked; mLastY then holds its
     * starting y. ACTION_UP resets both.
     */
    private boolean               mIsRecored                      = false;
    /**
     * Set when the header passes from pull to release, so that a later drop back to
     * PULL_TO_REFRESH plays the reverse arrow animation exactly once.
     */
    private boolean               mIsBack                         = false;
    private int                   mLastY                          = 0;
    private int                   mRefreshLayouState              = DONE;

    /**
     * Server and session used for CameraListControl.init, the SDK logout and the favourite removal
     * call.
     */
    private String                mServerAddress                  = null;
    private String                mSessionID                      = null;

    /**
     * Created during field initialisation on the thread that builds the activity, the main thread,
     * so messages sent from worker threads are handled on the UI thread.
     */
    private Handler               mMessageHandler                 = new MyHandler();

    /**
     * mDataList is changed only in place, through replaceData and addNewDataToListView. The other
     * two lists are written by worker threads and read by MyHandler after the matching message
     * arrives.
     */
    private List<CameraListItemData> mDataList                                = null;
    private List<CameraListItemData> mNewDataList                             = null;
    private List<CameraListItemData> mMoreDataList                            = null;
    /**
     * Set up in init; it holds the navigation history (getPrevData, getCurrentData, getRootData)
     * and the paging state that the scroll and back handlers query.
     */
    private CameraListControl     mCameraListControl              = null;
    private ImageButton           mBackImageButton                = null;
    private ImageButton           mVideoPlayerButton              = null;
    private ListView              mCameraListView                 = null;
    private MyCameraListViewAdapter mCameraListViewAdapter        = null;
    private LinearLayout          mRefreshLayout                  = null;
    private ImageView             mRefreshArrow                   = null;
    private ProgressBar           mRefreshProgressBar             = null;
    private TextView              mRefreshTextViewTip             = null;
    private TextView              mLastRefreshTip                 = null;
    private GlobalApplication     mGlobalApplication              = null;
    private UserInformation       mUserInformation                = null;
    private ServiceInfo           mServiceInfo                    = null;
    private VMSNetSDK             mVmsNetSDK                      = null;
    /**
     * Arrow animations built once in setUpRefreshLayout and restarted by changeHeaderViewByState.
     */
    private RotateAnimation       mDownToUpRotateAnimation        = null;
    private RotateAnimation       mUpToDownRotateAnimation        = null;

    /**
     * Each showLoadingDialog call replaces this with a new dialog, so a later dismiss only reaches
     * the most recent one.
     */
    private Dialog                mLoadingDialog                  = null;

    private RelativeLayout        mCameraDetailRelativeLayout     = null;
    private RelativeLayout        mCameraListLayout               = null;
    private TextView              mCameraListTitleText            = null;

    /**
     * Breadcrumb stack of titles. init adds the root title first, each opened control unit or
     * region pushes its name, back pops one, and a size of 1 hides the back button.
     */
    private List<String>          mTitleTipList                   = null;

    /**
     * Copied from UserInformation in onResume; it decides whether the live-video button is shown.
     */
    private boolean               mLiveState                      = false;

    private ImageButton           mMyFavorityBtn                  = null;
    private ImageButton           mCloseFavorityBtn               = null;
    private TextView              mFavorityText                   = null;
    private RelativeLayout        mFavorityLayout                 = null;
    private RelativeLayout        mTitleLayout                    = null;

    /**
     * Favourites title prefix; the count is appended in parentheses, so a list of 3 cameras gives
     * this text followed by (3).
     */
    private String                mFavorityTitleName              = "";

    /**
     * mFavorityList is replaced by each background fetch. mFavroityNum keeps its size for button
     * visibility and is 0 after a failed fetch. mIsFavority is true while mDataList shows
     * favourites, and it switches long press and pull-to-refresh into favourites mode.
     */
    private List<CameraListItemData>    mFavorityList                   = null;
    private boolean               mIsFavority                     = false;
    private int                   mFavroityNum                    = 0;

    /**
     * Progress dialog shown while a favourite is being removed; it is dismissed in both the
     * success and the failure branch.
     */
    private Dialog                mCancleFavorityDialog           = null;

    /**
     * Launch guard: set when a child screen starts and cleared in onResume, so repeated taps
     * before returning start only one screen.
     */
    private boolean               mIsAnimFinish                   = false;

    /**
     * Order matters here. The application object must be read before init takes user and service
     * info from it. Views must exist before init attaches the adapter. loadCameraList runs last
     * because it needs mCameraListControl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_list);

        getApplicationData();
        showLoadingDialog();
        setUpView();
        init();

        loadCameraList();
    }

    @Override
    protected void onStart() {
        CLog.d(TAG, "onStart()");
        super.onStart();
    }

    /**
     * Runs on the first show and on every return from a child screen. It re-arms the launch guard,
     * matches the live-video button to the stored live state and refreshes favourites.
     */
    @Override
    protected void onResume() {
        CLog.d(TAG, "onResume()");

        mIsAnimFinish = false;

        super.onResume();
        if (null != mUserInformation) {
            mLiveState = mUserInformation.getLiveState();
        }

        // mVideoPlayerButton is assigned in setUpView, which onCreate runs before the first
        // onResume.
        if (mLiveState) {
            mVideoPlayerButton.setVisibility(View.VISIBLE);
        } else {
            mVideoPlayerButton.setVisibility(View.INVISIBLE);
        }

        // In favourites view this reloads the whole list; otherwise only the favourites count and
        // button are updated.
        refreshFavority();

    }

    @Override
    protected void onPause() {
        CLog.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        CLog.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CLog.d(TAG, "onDestroy()");
        super.onDestroy();

        // mCameraListControl is assigned in init, which onCreate calls before any data is loaded.
        mCameraListControl.releaseData();

    }

    private void getApplicationData() {
        mGlobalApplication = (GlobalApplication) getApplication();
    }

    private void showLoadingDialog() {
        mLoadingDialog = createDialog();
        mLoadingDialog.show();
    }

    /**
     * The header and footer are added to the list here, before init calls setAdapter. Header rows
     * count in list positions, so the refresh header is position 0.
     */
    private void setUpView() {
        mBackImageButton = (ImageButton) findViewById(R.id.cameraBackbtn);
        mBackImageButton.setOnClickListener(this);
        mVideoPlayerButton = (ImageButton) findViewById(R.id.videoPlayerBtn);
        mVideoPlayerButton.setOnClickListener(this);

        mMyFavorityBtn = (ImageButton) findViewById(R.id.favorityBtn);
        mMyFavorityBtn.setOnClickListener(this);

        mCloseFavorityBtn = (ImageButton) findViewById(R.id.closeFavorityBtn);
        mCloseFavorityBtn.setOnClickListener(this);

        mFavorityText = (TextView) findViewById(R.id.favorityTitleText);

        mFavorityLayout = (RelativeLayout) findViewById(R.id.FavorityTitleLayout);

        mTitleLayout = (RelativeLayout) findViewById(R.id.cameraTitleLayout);

        mCameraListTitleText = (TextView) findViewById(R.id.cameraTitleText);

        mCameraListView = (ListView) findViewById(R.id.camera_listView);
        mCameraListView.setOnScrollListener(this);
        mCameraListView.setOnItemClickListener(this);
        mCameraListView.setOnItemLongClickListener(this);

        setUpRefreshLayout();
        setUpAddMoreLayout();

        mCameraListLayout = (RelativeLayout) findViewById(R.id.CameraListLayout);
    }

    /**
     * The session id comes from ServiceInfo and falls back to UserInformation when ServiceInfo is
     * missing or its id is null or empty.
     */
    private void init() {
        mUserInformation = getUserInformation();
        mServiceInfo = getServiceInfo();
        mVmsNetSDK = VMSNetSDK.getInstance();

        mServerAddress = mUserInformation.getServerAddress();

        if (mServiceInfo != null) {
            mSessionID = mServiceInfo.getSessionID();
        }
        if ((null == mSessionID) || (mSessionID.equalsIgnoreCase(""))) {
            mSessionID = mUserInformation.getSessionId();
        }

        // The shared CameraListControl instance is initialised with this server and session before
        // any data call, and this activity registers for its callbacks.
        mCameraListControl = CameraListControl.getInstace(this);
        mCameraListControl.init(mServerAddress, mSessionID);
        mDataList = new ArrayList<CameraListItemData>();
        mFavorityList = new ArrayList<CameraListItemData>();
        mTitleTipList = new ArrayList<String>();
        mCameraListControl.setCameraListControlCallback(this);
        // The adapter is given mDataList itself, which is why replaceData clears and refills that
        // list instead of assigning a new one.
        mCameraListViewAdapter = new MyCameraListViewAdapter(this, mDataList);
        mCameraListView.setAdapter(mCameraListViewAdapter);
        mCameraListViewAdapter.setCallback(this);

        // Seeds the breadcrumb with the root title, so the stack size is 1 at the top level.
        mTitleTipList.add(getResources().getString(R.string.tabhost_video_text));

        mFavorityTitleName = getResources().getString(R.string.camera_favorite);
    }

    /**
     * If CameraListControl already has data, the current level is shown at once. Otherwise the
     * root control unit (id 0) and the favourites are fetched on a worker thread. Either way the
     * list appears through FIRST_LOAD_DATA. When offline, only the toast shows and the loading
     * dialog is closed.
     */
    private void loadCameraList() {
        boolean ret = SystemUtils.isNetworkAvailable(this);
        if (!ret) {
            myToast(R.string.network_is_unavailable, "");
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            return;
        }

        boolean tempHasData = mCameraListControl.hasData();
        if (tempHasData) {
            mNewDataList = mCameraListControl.getCurData();
            if (mNewDataList != null) {
                sendMessageCase(FIRST_LOAD_DATA, 0);
            }

        } else {
            // A null root list posts nothing from this thread. mFavroityNum is set from whatever
            // favourites result came back, and 0 if it was null.
            new Thread(
                    new Runnable() {
                        public void run() {
                            mNewDataList = mCameraListControl
                                    .handleCtrlUnitItemClick(0,
                                            false);
                            mFavorityList = mCameraListControl.getFavorityCameraList();
                            if (mNewDataList != null) {
                                sendMessageCase(FIRST_LOAD_DATA, 0);
                            }
                            if (mFavorityList != null) {
                                mFavroityNum = mFavorityList.size();
                            } else {
                                mFavroityNum = 0;
                            }
                        }
                    }).start();
        }
    }

    /**
     * Routes title-bar buttons by view id; ids with no case are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cameraDetailbackBtn:
            handleCameraDetailbackOnClick();
            break;
        case R.id.videoPlayerBtn:
            handleVideoPlayerBtnOnClick();
            break;
        case R.id.cameraBackbtn:
            handleCameraBackBtnOnClick();
            break;
        case R.id.closeFavorityBtn:
            handleCloseFavorityBtnOnClick();
            break;
        case R.id.favorityBtn:
            handleFavorityBtnOnClick();
            break;
        default:
            break;
        }
    }

    /**
     * Leaves favourites view. It restores the normal title bar, shows the favourites button only
     * if the last fetched list is non-empty, sets back-button visibility from the breadcrumb depth
     * and shows the level CameraListControl reports as current.
     */
    private void handleCloseFavorityBtnOnClick() {

        if ((mFavorityList != null) && (mFavorityList.size() > 0)) {
            mMyFavorityBtn.setVisibility(View.VISIBLE);

        } else {
            mMyFavorityBtn.setVisibility(View.INVISIBLE);

        }

        mFavorityLayout.setVisibility(View.GONE);
        mTitleLayout.setVisibility(View.VISIBLE);

        if (mTitleTipList.size() == 1) {
            mBackImageButton.setVisibility(View.GONE);
        } else {
            mBackImageButton.setVisibility(View.VISIBLE);
        }

        // Only a non-null current list clears mIsFavority; with null, the title bar has already
        // switched back while mIsFavority stays true.
        List<CameraListItemData> previousDataList = mCameraListControl.getCurrentData();

        if (previousDataList != null) {

            replaceData(previousDataList);
            mIsFavority = false;

            mBackImageButton.setEnabled(true);
        }
    }

    /**
     * Fetches favourites on a worker thread. A non-empty list opens favourites view through
     * GET_FAVORITY_SUCCESS. A null result reports the SDK's last error code through
     * GET_FAVORITY_FAIL. An empty list only closes the loading dialog and leaves the normal list
     * in place.
     */
    private void handleFavorityBtnOnClick() {

        boolean ret = SystemUtils.isNetworkAvailable(this);
        if (!ret) {
            myToast(R.string.network_is_unavailable, "");
            return;
        }

        if (mVmsNetSDK != null) {

            showLoadingDialog();

            if (mFavorityList != null) {
                // The worker thread below assigns a new list; until then the previous list is
                // emptied.
                mFavorityList.clear();
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    mFavorityList = mCameraListControl.getFavorityCameraList();
                    if (mFavorityList == null) {
                        sendMessageCase(GET_FAVORITY_FAIL, mVmsNetSDK.getLastErrorCode());
                        mFavroityNum = 0;
                        mIsFavority = false;
                        return;
                    } else if (mFavorityList.size() > 0) {
                        sendMessageCase(GET_FAVORITY_SUCCESS, 0);
                        mFavroityNum = mFavorityList.size();

                    } else {
                        // Posted to the handler because the dialog has to be dismissed on the UI
                        // thread that owns it.
                        mMessageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                            }
                        });
                    }

                }
            }).start();
        }
    }

    private void handleVideoPlayerBtnOnClick() {
        // Starts at most one LiveActivity until onResume. Request code LIVE_VIEW must match the check in
        // onActivityResult.
        if (!mIsAnimFinish) {

            Intent videoIntent = new Intent(this, LiveActivity.class);
            startActivityForResult(videoIntent, Constant.LIVE_VIEW);
            mIsAnimFinish = true;

        }
    }

    /**
     * The back key closes the activity instead of stepping up the breadcrumb. It clears the live
     * state and the camera info held by TabHostActivity and LiveActivity, closes GPS and finishes.
     * Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (mUserInformation != null) {
                mUserInformation.setLiveState(false);
            }
            TabHostActivity.setCameraInfo(null);
            LiveActivity tempLive=new LiveActivity();
            if (tempLive != null) {
                tempLive.cleanCameraInfos();
                tempLive.clearLiveState();
            }
            SystemUtils.closeGps(this);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Asks for confirmation first. On OK the SDK logout runs on its own thread, and the activity
     * finishes without waiting for it.
     */
    public void popExitDialog() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle(R.string.login_exit);
        exitDialog.setMessage(R.string.login_exit_dialog_message);

        exitDialog.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Logout is skipped when the SDK, server or session is missing, but the live state
                // is still cleared and the activity still finishes.
                if (mVmsNetSDK != null && mServerAddress != null && mSessionID != null) {
                    Thread tempLogoutThread = new Thread() {
                        public void run() {
                            mVmsNetSDK.logout(mServerAddress,
                                    mSessionID,
                                    mUserInformation.getDeviceId());
                        }
                    };
                    tempLogoutThread.start();
                }

                if (mUserInformation != null) {
                    mUserInformation.setLiveState(false);
                }

                CameraActivity.this.finish();
            }
        });

        exitDialog.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        exitDialog.show();

    }

    private void handleCameraDetailbackOnClick() {
        mCameraListLayout.setVisibility(View.VISIBLE);
        mCameraDetailRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up the row by id, which must be a valid index into mDataList. dataType 1 opens a
     * control unit, 2 opens a region and 3 expands or collapses a camera row; other values are
     * ignored.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (null == mDataList) {
            return;
        }

        // Ids outside 0 to size-1, for example a negative one, return before mDataList.get is
        // reached.
        if ((id < 0) || (id >= mDataList.size()) || (mDataList.size() < 0)) {
            return;
        }

        CameraListItemData tempData = mDataList.get((int) id);
        if (tempData != null) {
            switch (tempData.dataType) {
            case 1:
                handleControlUnitOnClick(tempData.id, tempData.name);
                break;

            case 2:

                handleRegionOnClick(tempData.id, tempData.name);
                break;

            case 3:
                handleCameraOnClick(tempData, (int) id);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Same dispatch as onItemClick, reached from the adapter's click callback with a plain row
     * index instead of a list id.
     */
    public void onItemOnClcik(int id) {

        if (null == mDataList) {
            return;
        }

        if ((id < 0) || (id >= mDataList.size()) || (mDataList.size() < 0)) {
            return;
        }

        CameraListItemData tempData = mDataList.get(id);
        if (tempData != null) {
            switch (tempData.dataType) {
            case 1:
                handleControlUnitOnClick(tempData.id, tempData.name);
                break;

            case 2:
                handleRegionOnClick(tempData.id, tempData.name);
                break;

            case 3:
                handleCameraOnClick(tempData, id);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Only the first visible position is kept; dispatchTouchEvent uses it to decide whether a drag
     * starts at the list top.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        mFirstItem = firstVisibleItem;
    }

    /**
     * When scrolling stops with the last row visible, this tries to load the next page. On every
     * scroll state change it also clears the adapter tags and hides the load-more footer.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mCameraListViewAdapter != null) {
            switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 判断滚动到底部
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    handleListViewScroll();
                }
                break;
            default:
                break;
            }

            mCameraListViewAdapter.clearTag();
            mLoadMoreLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Measures the inflated header before layout so its height is known, then hides it with a
     * negative top padding of that height; dispatchTouchEvent reveals it by raising that padding
     * toward 0.
     */
    private void setUpRefreshLayout() {
        mRefreshLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.camera_list_refresh, null);
        mRefreshArrow = (ImageView) mRefreshLayout.findViewById(R.id.camera_list_refresh_arrow);
        mRefreshProgressBar = (ProgressBar) mRefreshLayout.findViewById(R.id.camera_list_refresh_pb);
        mRefreshTextViewTip = (TextView) mRefreshLayout.findViewById(R.id.camera_list_tips_tv);
        mLastRefreshTip = (TextView) mRefreshLayout.findViewById(R.id.camera_list_last_updated_tv);

        measureView(mRefreshLayout);
        mRefreshLayoutHeight = mRefreshLayout.getMeasuredHeight();

        // For a 60px header the padding is -60, so nothing of it shows until the user pulls.
        mRefreshLayout.setPadding(0, -1 * mRefreshLayoutHeight, 0, 0);

        mRefreshLayout.invalidate();
        mCameraListView.addHeaderView(mRefreshLayout);

        // Turns the arrow from 0 to -180 degrees about its centre when the header enters release
        // state; fillAfter keeps the final angle after the animation ends.
        mDownToUpRotateAnimation = new RotateAnimation(0,
                                                       ANIMATION_REVERSE_TURN_RADIAN,
                                                       Animation.RELATIVE_TO_SELF,
                                                       0.5f,
                                                       Animation.RELATIVE_TO_SELF,
                                                       0.5f);
        mDownToUpRotateAnimation.setInterpolator(new LinearInterpolator());
        mDownToUpRotateAnimation.setDuration(ANIMATION_TIME);
        mDownToUpRotateAnimation.setFillAfter(true);

        // Turns the arrow back from 180 to 0 degrees when a pull drops below the release distance
        // again.
        mUpToDownRotateAnimation = new RotateAnimation(ANIMATION_FORWARD_TURN_RADIAN,
                                                       0,
                                                       Animation.RELATIVE_TO_SELF,
                                                       0.5f,
                                                       Animation.RELATIVE_TO_SELF,
                                                       0.5f);
        mUpToDownRotateAnimation.setInterpolator(new LinearInterpolator());
        mUpToDownRotateAnimation.setDuration(ANIMATION_TIME);
        mUpToDownRotateAnimation.setFillAfter(true);
    }

    private void setUpAddMoreLayout() {
        mLoadMoreLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.camera_list_load_more, null);
        // Returning true consumes every touch on the footer itself, so touches on that row do not
        // pass through to the list.
        mLoadMoreLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mCameraListView.addFooterView(mLoadMoreLayout);
        mLoadMoreLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Measures a view that has no parent yet. Width comes from its layout params against an
     * unspecified parent. Height is exact when the params give a positive size, and otherwise
     * unspecified, so the view takes its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams childView = child.getLayoutParams();
        if (null == childView) {
            // Inflating with a null root leaves the view without layout params, so full width and
            // content height are used instead.
            childView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Parent spec 0 is UNSPECIFIED with size 0, so the width stays open unless the params give
        // an exact pixel width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, childView.width);
        int lpHeight = childView.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Both getters return null when the application object has not been read yet.
     */
    private ServiceInfo getServiceInfo() {
        return (null == mGlobalApplication) ? null : mGlobalApplication.getServiceInfo();
    }

    private UserInformation getUserInformation() {
        return (null == mGlobalApplication) ? null :mGlobalApplication.getUserInformation();
    }

    /**
     * Steps up one level. CameraListControl supplies the previous list, the top breadcrumb is
     * popped and the new top becomes the title; at the root the back button hides. With a stack of
     * [root, A, B] the title becomes A. If getPrevData returns null, nothing changes, including
     * the breadcrumb.
     */
    private void handleCameraBackBtnOnClick() {

        List<CameraListItemData> previousDataList = mCameraListControl.getPrevData();

        if ((previousDataList != null) && (mTitleTipList != null)) {
            mTitleTipList.remove(mTitleTipList.size() - 1);
            if (mTitleTipList.get(mTitleTipList.size() - 1) != null) {
                if (mTitleTipList.size() == 1) {
                    mBackImageButton.setVisibility(View.GONE);
                }
                mCameraListTitleText.setText(mTitleTipList.get(mTitleTipList
                        .size() - 1));
                replaceData(previousDataList);
            }
        }
    }

    /**
     * Jumps to the root level. It resets the breadcrumb to the single root title, shows
     * CameraListControl's root list and disables the back button. Nothing changes when getRootData
     * returns null.
     */
    private void handleCameraHomeBtnOnClick() {
        List<CameraListItemData> rootDataList = mCameraListControl.getRootData();

        if (rootDataList != null) {
            if (mCameraListTitleText != null) {
                mCameraListTitleText.setText(R.string.tabhost_video_text);
            }

            if (mTitleTipList != null) {
                mTitleTipList.clear();
                String TempCameraListTitle = getResources().getString(R.string.tabhost_video_text);
                mTitleTipList.add(TempCameraListTitle);
            }
            mBackImageButton.setEnabled(false);
            replaceData(rootDataList);
        }
    }

    /**
     * Pushes the unit's name onto the breadcrumb, empties the list and shows the loading dialog at
     * once, then fetches the unit's children on a worker thread. MSG_GET_CONTROL_UNIT_DATA fills
     * the list only when the result is non-null.
     */
    private void handleControlUnitOnClick(final String id, String name) {
        boolean ret = SystemUtils.isNetworkAvailable(this);
        if (!ret) {
            myToast(R.string.network_is_unavailable, "");
            return;
        }
        mBackImageButton.setEnabled(true);
        mBackImageButton.setVisibility(View.VISIBLE);

        if (mTitleTipList != null) {
            mTitleTipList.add(name);
            if (mTitleTipList.get(mTitleTipList.size() - 1) != null) {
                mCameraListTitleText.setText(mTitleTipList
                        .get(mTitleTipList.size() - 1));
                // Empties the shown list before the fetch, so the old level's rows are gone while
                // the new level loads.
                replaceData(null);
                showLoadingDialog();
                new Thread(
                        new Runnable() {
                            public void run() {
                                // The id arrives as a string and is parsed on the worker thread; a
                                // non-numeric id throws NumberFormatException there.
                                int tempId = Integer.parseInt(id);
                                mNewDataList = mCameraListControl
                                        .handleCtrlUnitItemClick(tempId,
                                                false);
                                if (mNewDataList != null) {
                                    sendMessageCase(MSG_GET_CONTROL_UNIT_DATA, 0);
                                }
                            }
                        }).start();
            }
        }

    }

    /**
     * Same flow as handleControlUnitOnClick, but it asks CameraListControl for a region's children
     * and answers with MSG_GET_REGION_DATA.
     */
    private void handleRegionOnClick(final String id, String name) {
        boolean ret = SystemUtils.isNetworkAvailable(this);
        if (!ret) {
            myToast(R.string.network_is_unavailable, "");
            return;
        }
        mBackImageButton.setEnabled(true);
        mBackImageButton.setVisibility(View.VISIBLE);
        if (mTitleTipList != null) {
            mTitleTipList.add(name);
            if (mTitleTipList.get(mTitleTipList.size() - 1) != null) {
                mCameraListTitleText.setText(mTitleTipList.get(mTitleTipList
                                                                       .size() - 1));
                replaceData(null);
                showLoadingDialog();
                new Thread(
                        new Runnable() {
                            public void run() {
                                mNewDataList = mCameraListControl
                                        .handleRegionItemClick(Integer
                                                .parseInt(id),
                                                               false);
                                if (mNewDataList != null) {
                                    sendMessageCase(MSG_GET_REGION_DATA, 0);
                                }
                            }
                        }).start();
            }
        }
    }

    /**
     * Camera rows do not navigate; the adapter toggles the expanded state of the row at this
     * position.
     */
    private void handleCameraOnClick(CameraListItemData data, int position) {
        CLog.d(TAG, "handleCameraOnClick() ");
        mCameraListViewAdapter.handleUnFold(position);
    }

    /**
     * Worker threads call this. sendMessage queues the message, so handleMessage runs later on the
     * handler's UI thread with what and arg1 set.
     */
    private void sendMessageCase(int what, int arg1) {
        if (mMessageHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * Clears mDataList in place and copies in the new items, so passing null simply empties the
     * list. It then clears the adapter tags and hides the footer.
     */
    private void replaceData(List<CameraListItemData> newDataList) {
        if (null != mDataList) {
            mDataList.clear();

            if ((null != newDataList) && (newDataList.size() >= 0)) {
                mDataList.addAll(newDataList);
            }
        }

        if (null != mCameraListViewAdapter) {
            mCameraListViewAdapter.clearTag();
        }
        if (null != mLoadMoreLayout) {
            mLoadMoreLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Appends one page to mDataList. A null or empty page leaves the list as it is, but the footer
     * is still hidden.
     */
    private void addNewDataToListView(List<CameraListItemData> newDataList) {
        if ((null != mDataList) && (null != newDataList) && (newDataList.size() > 0)) {
            mDataList.addAll(newDataList);
            mCameraListViewAdapter.clearTag();
        }
        if (null != mLoadMoreLayout) {
            mLoadMoreLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Refreshes whatever list is on screen. In favourites mode it reloads favourites and answers
     * with GET_CANCELED_FAVORITY or its fail code; otherwise it asks CameraListControl to refresh
     * the current level and answers with REFRESH_DATA. When offline, the header goes straight back
     * to DONE. The back button stays disabled until a result message enables it.
     */
    private void handleRefresh(final boolean isRefresh, boolean isCancelFavority) {

        boolean ret = SystemUtils.isNetworkAvailable(this);
        if (!ret) {
            myToast(R.string.network_is_unavailable, "");
            mRefreshLayouState = DONE;
            changeHeaderViewByState();
            return;
        }
        // Date.toLocaleString formats the time in the device locale; the last-updated label is put
        // in front of it.
        String tempTime = new Date().toLocaleString();
        mLastRefreshTip.setText(getResources().getString(R.string.camera_last_undate)
                + tempTime);
        mBackImageButton.setEnabled(false);

        if (isCancelFavority) {
            mFavorityList.clear();

            new Thread(
                    new Runnable() {
                        public void run() {
                            mFavorityList = mCameraListControl
                                    .getFavorityCameraList();

                            if (mFavorityList == null) {
                                sendMessageCase(GET_CANCELED_FAVORITY_FAIL, 0);
                                mFavroityNum = 0;

                            } else {
                                sendMessageCase(GET_CANCELED_FAVORITY, 0);
                                mFavroityNum = mFavorityList.size();

                            }

                        }
                    }).start();

        } else {
            new Thread(new Runnable() {
                public void run() {
                    mNewDataList = mCameraListControl.handleRefresh(isRefresh);
                    // A null or empty refresh result posts nothing from here, so the header stays
                    // REFRESHING until another message sets DONE.
                    if ((mNewDataList != null)
                            && (mNewDataList.size() > 0)) {
                        sendMessageCase(REFRESH_DATA, 0);
                    }
                }
            }).start();
        }
    }

    /**
     * Applies the views for the current mRefreshLayouState without changing the state. Padding is
     * set here only for REFRESHING (header fully shown) and DONE (fully hidden); during a drag,
     * dispatchTouchEvent sets it.
     */
    private void changeHeaderViewByState() {
        switch (mRefreshLayouState) {

        // 松开可以进行刷新
        case RELEASE_TO_REFRESH:
            mRefreshProgressBar.setVisibility(View.GONE);
            mRefreshTextViewTip.setVisibility(View.VISIBLE);
            mLastRefreshTip.setVisibility(View.VISIBLE);
            mRefreshArrow.setVisibility(View.VISIBLE);

            mRefreshArrow.clearAnimation();
            mRefreshArrow.startAnimation(mDownToUpRotateAnimation);

            mRefreshTextViewTip.setText(R.string.camera_release_refresh);

            break;

        // 下拉刷新状态
        case PULL_TO_REFRESH:
            mRefreshProgressBar.setVisibility(View.GONE);
            mRefreshTextViewTip.setVisibility(View.VISIBLE);
            mLastRefreshTip.setVisibility(View.VISIBLE);

            mRefreshArrow.clearAnimation();
            mRefreshArrow.setVisibility(View.VISIBLE);

            // 从pressed反弹回down导致的直接
            if (mIsBack) {
                mIsBack = false;
                mRefreshArrow.clearAnimation();
                mRefreshArrow.startAnimation(mUpToDownRotateAnimation);
            }
            mRefreshTextViewTip.setText(R.string.camera_down_refresh);

            break;

        // 正在刷新的状态
        case REFRESHING:
            mRefreshLayout.setPadding(0, 0, 0, 0);
            mRefreshProgressBar.setVisibility(View.VISIBLE);
            mRefreshArrow.clearAnimation();
            mRefreshArrow.setVisibility(View.GONE);
            mRefreshTextViewTip.setText(R.string.camera_refreshing);
            mLastRefreshTip.setVisibility(View.VISIBLE);

            break;

        // 刷新完成初始化的状态
        case DONE:
            mRefreshLayout.setPadding(0, -1 * mRefreshLayoutHeight, 0, 0);
            mRefreshProgressBar.setVisibility(View.GONE);
            mRefreshProgressBar.clearAnimation();
            mRefreshTextViewTip.setText(R.string.camera_down_refresh);
            mLastRefreshTip.setVisibility(View.VISIBLE);
            break;
            
        default:
            break;
        }
    }

    /**
     * Does nothing in favourites view. If CameraListControl still has pages, it shows the footer,
     * disables back and loads the next page; otherwise it closes any loading dialog and enables
     * back.
     */
    private void handleListViewScroll() {

        if (mFavorityLayout.getVisibility() != View.VISIBLE) {

            if (null == mLoadMoreLayout) {
                if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
                    mLoadingDialog.dismiss();
                }
                return;
            }

            boolean ret = mCameraListControl.isAllDataLoadFinish();
            if (!ret) {
                mLoadMoreLayout.setVisibility(View.VISIBLE);
                mBackImageButton.setEnabled(false);
                handleLoadMore();
            } else {
                if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
                    mLoadingDialog.dismiss();
                }

                mBackImageButton.setEnabled(true);
            }
        }
    }

    /**
     * Fetches the next page on a worker thread. Null posts LOAD_FINISH, a non-empty page posts
     * LOAD_MORE_DATA, and an empty page posts nothing, so the back button stays disabled.
     */
    private void handleLoadMore() {
        new Thread(new Runnable() {
            public void run() {
                mMoreDataList = mCameraListControl.handelLoadMore();
                if (mMoreDataList == null) {
                    sendMessageCase(LOAD_FINISH, 0);
                    return;
                } else if (mMoreDataList.size() > 0) {
                    sendMessageCase(LOAD_MORE_DATA, 0);
                }
            }
        }).start();

    }

    /**
     * Drives pull-to-refresh from raw touches on the whole activity, then passes every event on so
     * the list still scrolls. deltaY is the distance dragged down from the point where tracking
     * began. The header follows the finger at 1/RATIO of that distance, and release state is
     * reached once deltaY / RATIO reaches the header height.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int y = (int) e.getY();
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Tracking starts only at the list top; mLastY becomes the baseline for every later
            // deltaY in this gesture.
            if ((mFirstItem == 0) && (!mIsRecored)) {
                mIsRecored = true;
                mLastY = y;
            }

            break;

        case MotionEvent.ACTION_UP:
            // Lifting in pull state snaps the header shut. Lifting in release state starts the
            // refresh, in favourites mode when mIsFavority is set. During REFRESHING or LOADING a
            // lift changes nothing but still ends tracking.
            if (mRefreshLayouState != REFRESHING && mRefreshLayouState != LOADING) {
                if (mRefreshLayouState == PULL_TO_REFRESH) {
                    mRefreshLayouState = DONE;
                    changeHeaderViewByState();
                }
                if (mRefreshLayouState == RELEASE_TO_REFRESH) {
                    mRefreshLayouState = REFRESHING;
                    changeHeaderViewByState();

                    handleRefresh(true, mIsFavority);

                }
            }
            // Tracking ends on every lift, so each gesture measures from its own start.
            mIsRecored = false;
            mIsBack = false;

            break;

        case MotionEvent.ACTION_MOVE:
            if ((mFirstItem == 0) && (!mIsRecored)) {
                mIsRecored = true;
                mLastY = y;
            }

            // With RATIO 5 and a 60px header, a 200px drag gives 40, which stays PULL_TO_REFRESH
            // with a top padding of -20; a 300px drag gives 60 and switches to RELEASE_TO_REFRESH.
            // Integer division drops remainders, so 304px also gives 60.
            int deltaY = y - mLastY;
            if ((mRefreshLayouState != REFRESHING) && (mRefreshLayouState != LOADING)
                    && (mIsRecored == true)) {

                // 两条分支，一种为RELEASE_To_REFRESH == mRefreshLayouState，
                // 一种为PULL_To_REFRESH ==mRefreshLayouState
                // 即下拉与回弹效果
                if (mRefreshLayouState == RELEASE_TO_REFRESH) {
                    // Keeping the selection at 0 holds the list at its top while the header is
                    // being dragged.
                    mCameraListView.setSelection(0);

                    // 往上推了，推到了屏幕足够掩base刷新头的时候
                    if (((deltaY / RATIO) < mRefreshLayoutHeight) && (deltaY > 0)) {
                        mRefreshLayouState = PULL_TO_REFRESH;
                        changeHeaderViewByState();
                    }

                    // 一下子推到顶了
                    else if ((y - mLastY) <= 0) {
                        mRefreshLayouState = DONE;
                        changeHeaderViewByState();
                    }
                }

                // These checks are separate ifs, so a state set by an earlier block is handled
                // again by later blocks in the same event; a drag back from release to pull gets
                // its pull padding right away.
                if (mRefreshLayouState == PULL_TO_REFRESH) {
                    mCameraListView.setSelection(0);

                    // 下拉到可以进入RELEASE_TO_REFRESH的状态
                    if ((deltaY / RATIO) >= mRefreshLayoutHeight) {
                        mRefreshLayouState = RELEASE_TO_REFRESH;
                        mIsBack = true;
                        changeHeaderViewByState();
                    }
                    // 上推到顶了
                    else if (deltaY <= 0) {
                        mRefreshLayouState = DONE;
                        changeHeaderViewByState();
                    }
                }

                // done状态下
                if (mRefreshLayouState == DONE) {
                    if (deltaY > 0) {
                        mRefreshLayouState = PULL_TO_REFRESH;
                        changeHeaderViewByState();
                    }
                }
                if (mRefreshLayouState == PULL_TO_REFRESH) {

                    // Padding grows from minus the height toward 0 as the finger moves down; at a
                    // 100px drag with a 60px header it is -60 + 20 = -40.
                    mRefreshLayout.setPadding(0, (-1 * mRefreshLayoutHeight) + (deltaY / RATIO), 0, 0);
                }
                if (mRefreshLayouState == RELEASE_TO_REFRESH) {
                    // Same formula as the pull branch. Past the threshold it becomes positive and
                    // opens a gap above the header; a 350px drag with a 60px header gives 70 - 60
                    // = 10.
                    mRefreshLayout.setPadding(0, (deltaY / RATIO) - mRefreshLayoutHeight, 0, 0);
                }
            }

            break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * 创建dialog
     */
    private Dialog createDialog() {
        // Full-screen translucent dialog with no title bar showing the loading layout; each call
        // builds a new dialog.
        Dialog testDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        testDialog.setContentView(R.layout.dialog_loading);
        return testDialog;
    }

    /**
     * Single entry point for adapter events. The GO_TO codes open detail, live or playback screens
     * using the camera bundle; only gotoLive and gotoPlayback also take the capability list.
     */
    public void adapterMessageCallback(int msg, Bundle bundle, List<Integer> userCapability,
                                       boolean isOnLine) {
        switch (msg) {
        // ITME_ON_CLAIK and ITME_ON_LONG_CLAIK come from the adapter as item click and long click, carrying the row index under
        // "item_id" and "item_long_id".
        case Constant.ITME_ON_CLAIK:
            if (bundle != null) {
                onItemOnClcik(bundle.getInt("item_id"));
            }
            break;

        case Constant.ITME_ON_LONG_CLAIK:
            if (bundle != null) {
                longItemOnClick(bundle.getInt("item_long_id"));
            }
            break;
        case GO_TO_CAMERA_DETAIL:
            CLog.d(TAG, "adapterMessageCallback,msg:GO_TO_CAMERA_DETAIL");
            gotoCameraDetail(bundle);
            break;

        case GO_TO_LIVE:
            gotoLive(bundle, userCapability);
            break;
        case GO_TO_PLAYBACK:
            gotoPlayback(bundle, userCapability);
            break;
        // Same network toast as handler case NO_NETWORK, which the goto methods post when offline.
        case Constant.NO_NETWORK:
            myToast(R.string.network_is_unavailable, "");
            break;

        default:
            break;
        }

    }

    /**
     * Opens CameraDetailsActivity with request code 31, which onActivityResult matches to reload
     * favourites. When offline it posts NO_NETWORK instead of showing the toast directly.
     */
    private void gotoCameraDetail(Bundle bundle) {
         boolean ret=SystemUtils.isNetworkAvailable(this);
        if (!ret) {
            sendMessageCase(Constant.NO_NETWORK, 0);
            return;
        }
        if (bundle == null) {
            myToast(R.string.network_is_unavailable, "");
            CLog.e(TAG, "gotoCameraDetail,param error");
            return;
        }

        CLog.i(TAG, "gotoCameraDetail,start.mIsAnimFinish:" + mIsAnimFinish);
        if (!mIsAnimFinish) {

            Intent cameraDetailIntent = new Intent(this, CameraDetailsActivity.class);
            cameraDetailIntent.putExtras(bundle);
            startActivityForResult(cameraDetailIntent, 31);
            mIsAnimFinish = true;
        }
    }

    /**
     * Live view needs the value 1 in userCapability; without it, or without a bundle or list, the
     * no-live-permission toast shows. The screen is started for a result under Constant.LIVE_VIEW
     * so onActivityResult can read back the live state.
     */
    private void gotoLive(Bundle bundle, List<Integer> userCapability) {
        
        boolean ret=SystemUtils.isNetworkAvailable(this);
        if (!ret) {
            sendMessageCase(Constant.NO_NETWORK, 0);
            return;
        }
        if ((userCapability == null) || (bundle == null)) {
            myToast(R.string.camera_list_no_live_permission, "");
            return;
        }

        if (!userCapability.contains(1)) {
            myToast(R.string.camera_list_no_live_permission, "");
            return;
        }
        if (!mIsAnimFinish) {
            Intent intent = new Intent(this, LiveActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, Constant.LIVE_VIEW);
            mIsAnimFinish = true;
        }
    }

    /**
     * Playback needs the value 2 in userCapability and a CameraListItemData under camera_data_info
     * in the bundle; if the item is missing it returns without a toast. Playback is not started
     * for a result, so only onResume's favourites refresh follows its return.
     */
    private void gotoPlayback(Bundle bundle, List<Integer> userCapability) {
        
        boolean ret=SystemUtils.isNetworkAvailable(this);
        if (!ret) {
            sendMessageCase(Constant.NO_NETWORK, 0);
            return;
        }
        if ((userCapability == null) || (bundle == null)) {
            myToast(R.string.camera_list_no_playback_permission, "");
            return;
        }

        if (!userCapability.contains(2)) {
            myToast(R.string.camera_list_no_playback_permission, "");
            return;
        } else {

            CameraListItemData tempCameraListItemData = (CameraListItemData) bundle
                    .getSerializable("camera_data_info");
            if (tempCameraListItemData == null) {
                return;
            }
            if (!mIsAnimFinish) {
                Intent intent = new Intent(this, PlaybackActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                mIsAnimFinish = true;
            }
        }
    }

    /**
     * Handles every result on the UI thread. Each case reads the fields its worker filled before
     * sending. Several cases also set the refresh header to DONE and restore the back and
     * favourites buttons, because a refresh disables back before it starts.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // Shows the first level and sets the favourites button from mFavorityList itself
            // rather than from mFavroityNum, then closes the loading dialog.
            case FIRST_LOAD_DATA:
                replaceData(mNewDataList);

                if ((mFavorityList != null) && (mFavorityList.size() > 0)) {

                    mMyFavorityBtn.setVisibility(View.VISIBLE);

                } else {
                    mMyFavorityBtn.setVisibility(View.INVISIBLE);

                }
                if ((mLoadingDialog != null)) {
                    mLoadingDialog.dismiss();
                }
                break;
            // Control-unit and region results are handled alike: the new level replaces the list
            // and back is enabled again.
            case MSG_GET_CONTROL_UNIT_DATA:
                replaceData(mNewDataList);
                mBackImageButton.setEnabled(true);
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;

            case MSG_GET_REGION_DATA:
                replaceData(mNewDataList);
                mBackImageButton.setEnabled(true);
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;
            // Ends a pull refresh. The header returns to DONE, the back button hides at root depth
            // and shows otherwise, and the favourites button follows the last count.
            case REFRESH_DATA:
                mRefreshLayouState = DONE;
                replaceData(mNewDataList);
                changeHeaderViewByState();
                if (mTitleTipList.size() == 1) {
                    mBackImageButton.setVisibility(View.GONE);
                } else {
                    mBackImageButton.setVisibility(View.VISIBLE);
                }

                if (mFavroityNum > 0) {
                    mMyFavorityBtn.setVisibility(View.VISIBLE);
                } else {
                    mMyFavorityBtn.setVisibility(View.INVISIBLE);
                }

                mBackImageButton.setEnabled(true);
                break;
            case LOAD_MORE_DATA:

                // Unlike the other data cases this appends the page instead of replacing the list,
                // so earlier pages stay.
                addNewDataToListView(mMoreDataList);

                if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mBackImageButton.setEnabled(true);
                mLoadMoreLayout.setVisibility(View.INVISIBLE);

                break;

            case GET_DETAIL_FAIL:

                myToast(R.string.camera_get_detail_fail, "");

                if ((mLoadingDialog != null)) {
                    mLoadingDialog.dismiss();
                }
                break;
            case GET_DATA_FAIL:

                // Reads the code from the SDK's last error rather than msg.arg1. Code 160 only
                // resets the header and buttons without a toast, and HTTP_REQUEST_TIMEOUT shows the timeout text
                // instead of the number.
                if (mVmsNetSDK != null) {
                    int errorCode = mVmsNetSDK.getLastErrorCode();

                    // 162 selects the session-id error text with no code appended.
                    if (errorCode == 162) {
                        myToast(R.string.camera_list_session_id_error, "");
                    } else if (errorCode == ConstantLogin.HTTP_REQUEST_TIMEOUT) {
                        myToast(R.string.camera_list_get_data_fail,
                                getString(R.string.request_err_timeout));
                        
                    } else if (errorCode != 160) {
                        // Other codes show the error-code label followed by (N and the code), so a
                        // code of 500 shows (N500).
                        String temp = getString(R.string.endstr_errorCode) + "(N" + errorCode + ")";
                        myToast(R.string.camera_list_get_data_fail, temp);
                    }
                    mRefreshLayouState = DONE;
                    changeHeaderViewByState();
                    if (mTitleTipList.size() == 1) {
                        mBackImageButton.setVisibility(View.GONE);
                    } else {
                        mBackImageButton.setVisibility(View.VISIBLE);
                    }

                    if (mFavroityNum > 0) {
                        mMyFavorityBtn.setVisibility(View.VISIBLE);
                    } else {
                        mMyFavorityBtn.setVisibility(View.INVISIBLE);
                    }
                    mBackImageButton.setEnabled(true);
                }

                break;
            // Unlike GET_DATA_FAIL, this uses the code carried in msg.arg1 and leaves the refresh
            // header as it is.
            case GET_CAMERA_DATA_FAIL:

                if ((mLoadingDialog != null)) {
                    mLoadingDialog.dismiss();
                }

                String temp = getString(R.string.endstr_errorCode) + "(N" + msg.arg1 + ")";

                if (msg.arg1 == 162) {
                    myToast(R.string.camera_list_session_id_error, "");
                } else if (msg.arg1 == ConstantLogin.HTTP_REQUEST_TIMEOUT) {
                    myToast(R.string.camera_get_data_fail,
                    		getString(R.string.request_err_timeout));
                }else {
                    myToast(R.string.camera_get_data_fail, temp);
                }

                break;
            case GET_FAVORITY_FAIL:
                // arg1 is either the SDK's last error code from handleFavorityBtnOnClick or the
                // value passed with callback code 0.
                int error = msg.arg1;
                if (error == ConstantLogin.HTTP_REQUEST_TIMEOUT) {
                    myToast(R.string.camera_list_get_favority_data_fail, getString(R.string.request_err_timeout));
                    
                } else {
                    String errStr = getString(R.string.endstr_errorCode) + "(N" + error + ")";
                    myToast(R.string.camera_list_get_favority_data_fail, errStr);
                }

                if ((mLoadingDialog != null)) {
                    mLoadingDialog.dismiss();
                }
                mRefreshLayouState = DONE;
                changeHeaderViewByState();
                mIsFavority = false;

                break;
            // Enters favourites view. The list shows mFavorityList, the favourites title with its
            // count replaces the normal title bar, the favourites button is hidden and mIsFavority
            // switches long press and refresh to favourites mode.
            case GET_FAVORITY_SUCCESS:
                replaceData(null);

                replaceData(mFavorityList);
                if (mFavorityList != null) {
                    mFavorityText.setText(mFavorityTitleName + "(" + mFavorityList.size() + ")");
                    mFavorityLayout.setVisibility(View.VISIBLE);
                    mTitleLayout.setVisibility(View.INVISIBLE);
                    mMyFavorityBtn.setVisibility(View.GONE);
                }
                if ((mLoadingDialog != null)) {
                    mLoadingDialog.dismiss();
                }
                mRefreshLayouState = DONE;
                changeHeaderViewByState();
                mIsFavority = true;

                break;
            case LOAD_FINISH:
                mBackImageButton.setEnabled(true);
                break;

            case Constant.NO_NETWORK:
                myToast(R.string.network_is_unavailable, "");
                break;

            case NO_DATA:
                myToast(R.string.camera_list_no_data, "");
                mRefreshLayouState = DONE;
                replaceData(mNewDataList);
                changeHeaderViewByState();

                mBackImageButton.setEnabled(true);
                break;
            // Redraws favourites after a reload. When the reloaded list is empty, the view falls
            // back to the browsing list through handleCloseFavorityBtnOnClick and the favourites
            // button stays hidden.
            case GET_CANCELED_FAVORITY:

                if ((mFavorityList != null) && (mFavorityList.size() > 0)) {

                    mMyFavorityBtn.setVisibility(View.VISIBLE);

                } else {
                    mMyFavorityBtn.setVisibility(View.INVISIBLE);

                }

                replaceData(null);

                replaceData(mFavorityList);
                if (mFavorityList != null) {
                    mFavorityText.setText(mFavorityTitleName + "(" + mFavorityList.size() + ")");
                    mFavorityLayout.setVisibility(View.VISIBLE);
                    mTitleLayout.setVisibility(View.INVISIBLE);
                    mMyFavorityBtn.setVisibility(View.GONE);
                }
                if ((mLoadingDialog != null)) {
                    mLoadingDialog.dismiss();
                }
                mRefreshLayouState = DONE;
                changeHeaderViewByState();
                mIsFavority = true;
                if (mFavorityList.size() == 0) {

                    handleCloseFavorityBtnOnClick();

                    mMyFavorityBtn.setVisibility(View.INVISIBLE);

                }
                break;
            // Falls back to the browsing list. mIsFavority is set to false before handleRefresh
            // runs, so this refreshes the current level rather than retrying favourites.
            case GET_CANCELED_FAVORITY_FAIL:

                if (mFavroityNum > 0) {
                    mMyFavorityBtn.setVisibility(View.VISIBLE);
                } else {
                    mMyFavorityBtn.setVisibility(View.INVISIBLE);
                }
                handleCloseFavorityBtnOnClick();
                mIsFavority = false;
                handleRefresh(true, mIsFavority);

                break;
            
            // Sent by refreshFavority; arg1 is ignored and visibility follows mFavroityNum.
            case Constant.SET_FAVORITY_BTN:
                if (mFavroityNum > 0) {
                    mMyFavorityBtn.setVisibility(View.VISIBLE);
                } else {
                    mMyFavorityBtn.setVisibility(View.INVISIBLE);

                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * Acts only in favourites view. After confirmation it removes the camera at pos from
     * favourites through discollectCamera on a worker thread, using the row's id and groupID. The
     * result is posted back so the toast, dialog dismissal and follow-up refresh run on the UI
     * thread; success reloads favourites through handleRefresh.
     */
    private void longItemOnClick(final int pos) {
        if (mIsFavority) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.camera_delete_favority);
            builder.setNegativeButton(R.string.images_view_delete_cancel,
                                      new DialogInterface.OnClickListener() {

                                          @Override
                                          public void onClick(DialogInterface dialog, int whichButton) {
                                              return;
                                          }

                                      });

            builder.setPositiveButton(R.string.images_view_delete_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                    if (mVmsNetSDK != null) {

                        mCancleFavorityDialog = createDialog(R.layout.dialog_cancel_favority);
                        mCancleFavorityDialog.show();

                        // The row is read from mDataList when OK is pressed, not when the long
                        // press happened.
                        final CameraListItemData tempData = mDataList.get(pos);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                        final boolean rej = mVmsNetSDK.discollectCamera(mServerAddress,
                                                                  mSessionID,
                                                                  tempData.id,
                                                                  tempData.groupID);
                        // The error code is read on the same worker thread right after the failed
                        // call; on success it stays 0.
                        final int errorCode = rej ? 0 : mVmsNetSDK.getLastErrorCode();
                        mMessageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                        if (rej) {

                            myToast(R.string.cancel_favority_success, "");
                            handleRefresh(true, mIsFavority);
                            mCancleFavorityDialog.dismiss();

                        } else {
                            if (errorCode == ConstantLogin.HTTP_REQUEST_TIMEOUT) {
                                myToast(R.string.cancel_favority_faile, getString(R.string.request_err_timeout));
                                
                            }else {
                                String temp = getString(R.string.endstr_errorCode) + "(N"
                                        + errorCode + ")";
                                myToast(R.string.cancel_favority_faile, temp);
                            
                            }
                            mCancleFavorityDialog.dismiss();
                        }
                            }
                        });
                            }
                        }).start();

                    }
                }

            });
            builder.show();

        }
    }

    /**
     * 创建dialog
     */
    private Dialog createDialog(int layoutId) {
        Dialog testDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        testDialog.setContentView(layoutId);
        return testDialog;
    }

    /**
     * Live view returns its live state under LiveState. That state is stored in UserInformation,
     * shown on the player button, and then favourites are reloaded. Detail screens, request 31,
     * only reload favourites. A missing intent or extras leaves everything unchanged. onResume
     * runs after this and refreshes favourites again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.LIVE_VIEW) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (mUserInformation != null) {
                mUserInformation.setLiveState(bundle.getBoolean("LiveState"));
            }
            if (bundle.getBoolean("LiveState")) {
                mVideoPlayerButton.setVisibility(View.VISIBLE);
            } else {
                mVideoPlayerButton.setVisibility(View.INVISIBLE);
            }
            refreshFavority();
        }
        if (requestCode == 31) {
            refreshFavority();

        }
    }

    /**
     * In the favourites view the whole favourites list is reloaded. Otherwise only the count is
     * refreshed in the background, so message SET_FAVORITY_BTN can show or hide the favourites button.
     */
    private void refreshFavority() {

        if (mIsFavority) {
            handleRefresh(true, mIsFavority);
        } else {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    mFavorityList = mCameraListControl.getFavorityCameraList();

                    if (mFavorityList != null) {

                        mFavroityNum = mFavorityList.size();
                        sendMessageCase(Constant.SET_FAVORITY_BTN, -1);

                    } else {

                        mFavroityNum = 0;
                        sendMessageCase(Constant.SET_FAVORITY_BTN, -1);

                    }

                }
            }).start();
        }
    }

    /**
     * Shows the string resource with str appended; a null str shows nothing. The one toast is
     * created on first use and only has its text replaced afterwards.
     */
    public void myToast(int id, String str) {

        if (str != null) {
            if (mToast == null) {
                mToast = Toast.makeText(this, getString(id) + str, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(getString(id) + str);
            }
            mToast.show();
        }
    }

    /**
     * Turns CameraListControl callback codes into handler messages with value as arg1. This class
     * calls the control's fetch methods from worker threads, so a callback made during them runs
     * there and must be posted to reach the views.
     */
    @Override
    public void cameraListControlCallbackMessage(int errorCode, int value) {

        switch (errorCode) {
        case 0:
            sendMessageCase(GET_FAVORITY_FAIL, value);
            break;
        case 1:
            sendMessageCase(GET_CAMERA_DATA_FAIL, value);
            break;
        case GET_DATA_FAIL:
            sendMessageCase(GET_DATA_FAIL, value);
            break;
        case NO_DATA:
            sendMessageCase(NO_DATA, value);

            break;
        default:
            break;
        }

    }

    /**
     * Consumes the long press only in favourites view, where it opens the removal dialog and the
     * following click is not delivered; otherwise it returns false and normal click handling
     * applies.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (mIsFavority) {

            longItemOnClick((int) id);

            return true;
        }

        return false;
    }

}
