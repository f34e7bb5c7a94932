/*
 * Lets the user walk down a tree of control units, regions and cameras, pick one camera, look up
 * its map coordinates and hand them back to the calling screen through setResult before finishing.
 * Network calls run on short-lived worker threads through the GisGuideCameraListControl singleton.
 * Each worker stores its result in a shared field (mNewDataList, mMoreDataList or mFavorityList)
 * and then posts a message, and MyHandler applies that field to the list on the main thread. A
 * pull-down header, driven by dispatchTouchEvent, refreshes the current level, and a footer loads
 * further pages when the list is scrolled to its end. A favourites mode, tracked by mIsFavority,
 * swaps in the user's saved cameras and lets a long press remove one. mTitleTipList is a stack of
 * titles kept in step with the controller's navigation.
 */
package com.velvimex.gis;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.gisPoint.GISPointInfo;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Constant;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.gis.control.GisController;
import com.velvimex.gis.control.GisGuideCameraListControl;
import com.velvimex.gis.control.GisGuideCameraListControl.GisGuideCameraListControlCallback;
import com.velvimex.gis.control.GisGuideListAdapter;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.map.module.MapConstant;
import com.velvimex.map.ui.MapActivityManager;
import com.velvimex.util.CLog;
import com.velvimex.util.GlobalUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GisGuideListActivity extends BaseActivity implements
		OnClickListener, OnScrollListener, OnItemClickListener,
		GisGuideCameraListControlCallback, OnItemLongClickListener {

	/**
	 * Display language written by onSaveInstanceState and compared in onRestoreInstanceState.
	 */
	private String mLanguage = "";

	private final String TAG = "GisGuideListActivity";

	// 首次加载数据
	protected static final int FIRST_LOAD_DATA = 100;
	// 清空数据
	protected static final int MSG_CLEAR_DATA = 101;
	// 控制组点击
	protected static final int MSG_GET_CONTROL_UNIT_DATA = 102;
	// 区域点击
	protected static final int MSG_GET_REGION_DATA = 103;
	// 下拉刷新数据
	protected static final int REFRESH_DATA = 104;
	// 加载更多数据
	protected static final int LOAD_MORE_DATA = 105;
	// 获取完更多的数据
	protected static final int LOAD_MORE_DATA_FINISH = 106;
	// 获取数据失败
	public static final int GET_DATA_FAIL = 109;
	// 获取详细信息失败
	private static final int GET_DETAIL_FAIL = 108;

	// 获取收藏夹数据失败
	private static final int GET_FAVORITY_FAIL = 111;
	// 获取收藏夹数据成功
	private static final int GET_FAVORITY_SUCCESS = 112;
	// 取消收藏后重新获取收藏夹数据成功
	private final int GET_CANCELED_FAVORITY = 117;
	// 取消收藏后重新获取收藏夹数据失败
	private static final int GET_CANCELED_FAVORITY_FAIL = 118;
	// 无数据
	public static final int NO_DATA = 119;

	// 初始化Toast
	private Toast mToast = null;

	// 动画执行时间
	private final int ANIMATION_TIME = 250;
	// 正转弧度数值
	private final int ANIMATION_FORWARD_TURN_RADIAN = 180;
	// 反转弧度数值
	private final int ANIMATION_REVERSE_TURN_RADIAN = -180;

	// 刷新的五个状态
	private static final int PULL_TO_REFRESH = 1;
	/**
	 * Pull-to-refresh header states used by dispatchTouchEvent and changeHeaderViewByState; every
	 * state except REFRESHING and LOADING accepts drag input.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/**
	 * The touch handler treats LOADING the same as REFRESHING: drags and releases are ignored
	 * while either is set.
	 */
	private static final int LOADING = 4;

	// 布局刷新layout的高度
	private int mRefreshLayoutHeight = 0;

	// 拉动时参数
	private static final int RATIO = 5;

	// 添加更多View
	private LinearLayout mLoadMoreLayout = null;
	// 显示滚动第一个索引position
	private int mFirstItem = 0;
	// 是否已经记录下按下的点
	private boolean mIsRecored = false;
	// 小箭头是否反转过来
	private boolean mIsBack = false;
	// 按下点的y坐标
	private int mLastY = 0;

	// 设置刷新布局的状态
	private int mRefreshLayouState = DONE;

	// 服务器地址
	private String mServerAddress = null;
	// 用于保存session_id
	private String mSessionID = null;

	// 消息处理Handler
	private Handler mMessageHandler = new MyHandler();
	// 列表显示的数据
	private List<CameraListItemData> mDataList = null;
	// 获取当前登录获取摄像机列表
	private List<CameraListItemData> mNewDataList = null;
	// 保存加载更多的的实例
	private List<CameraListItemData> mMoreDataList = null;

	// 摄像机列表的控制类
	private GisGuideCameraListControl mCameraListControl = null;

	// 返回按钮
	private ImageButton mBackImageButton = null;
	// 摄像机列表的listview
	private ListView mCameraListView = null;
	// listview适配器
	private GisGuideListAdapter mGisGuideListAdapter = null;

	// 刷新布局的实例
	private LinearLayout mRefreshLayout = null;
	// 刷新布局的箭头图片
	private ImageView mRefreshArrow = null;
	// 布局刷新进度条状态
	private ProgressBar mRefreshProgressBar = null;
	// 布局刷新提示tip
	private TextView mRefreshTextViewTip = null;
	// 布局刷新最后一次更新的时间tip
	private TextView mLastRefreshTip = null;
	// 全局变量实例
	private GlobalApplication mGlobalApplication = null;

	// 当前登录用户信息
	private UserInformation mUserInformation = null;

	// 当前服务器信息
	private ServiceInfo mServiceInfo = null;

	// 建立VMSNetSDK实例
	private VMSNetSDK mVmsNetSDK = null;

	// 下拉刷新布局画面向上的旋转动画
	private RotateAnimation mDownToUpRotateAnimation = null;
	// 下拉刷新布局画面向下的旋转动画
	private RotateAnimation mUpToDownRotateAnimation = null;

	// 进度条dialog
	private Dialog mLoadingDialog = null;

	// 摄像机详细信息页
	private RelativeLayout mCameraDetailRelativeLayout = null;

	// 摄像机列表页
	private RelativeLayout mCameraListLayout = null;

	// 标题栏框
	private TextView mCameraListTitleText = null;

	// 存储标题栏字符串的队列
	private List<String> mTitleTipList = null;

	// 我的收藏夹按钮
	private ImageButton mMyFavorityBtn = null;

	// 关闭我的收藏按钮
	private ImageButton mCloseFavorityBtn = null;

	// 我的收藏栏Text
	private TextView mFavorityText = null;

	// 我的收藏栏布局
	private RelativeLayout mFavorityLayout = null;

	// 标题栏布局
	private RelativeLayout mTitleLayout = null;

	// 我的收藏栏标题名称
	private String mFavorityTitleName = "";

	// 存储收藏夹数据的队列
	private List<CameraListItemData> mFavorityList = null;

	// 是否已经点击进入收藏夹
	private boolean mIsFavority = false;

	// 存储收藏夹数量的变量
	private int mFavroityNum = 0;

	// 取消收藏时显示的dialog
	private Dialog mCancleFavorityDialog = null;

	private Bundle mBundle = new Bundle();

	/**
	 * If the language saved by onSaveInstanceState differs from the current display language, the
	 * controller's navigation index is reset and the activity finishes instead of carrying on with
	 * the restored state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String tempLanguage = getResources().getConfiguration().locale
				.getDisplayLanguage();
		if (savedInstanceState != null) {
			if (!savedInstanceState.getString("language").equals(
					tempLanguage)) {
				resetIndex();
				GisGuideListActivity.this.finish();
			}
		}

	}

	/**
	 * Records the current display language under "language" so a restore can detect a locale
	 * change.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			mLanguage = getResources().getConfiguration().locale
					.getDisplayLanguage();
			outState.putString("language", mLanguage);
		}
	}

	/**
	 * The order below matters: init reads mGlobalApplication, which getApplicationData sets, and
	 * it attaches the adapter to the ListView that setUpView finds. The loading dialog is shown
	 * before loadCameraList, and the handler dismisses it when the first data arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.gis_guide_camera_list);

		// 第一步从自定义全局类里面获取数据
		getApplicationData();

		showLoadingDialog();

		// 第二步设置页面Id
		setUpView();

		// 第三步进行变量初始化
		init();

		// 第四步加载列表数据
		loadCameraList();
	}

	/**
	 * 从GlobalApplication获取数据
	 */
	private void getApplicationData() {
		// Requires the application object to be a GlobalApplication, otherwise the cast throws.
		this.mGlobalApplication = (GlobalApplication) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 显示进度条Dialog
	 */
	private void showLoadingDialog() {
		// Each call builds a new dialog and overwrites mLoadingDialog, so later dismiss calls only
		// reach the most recent one.
		this.mLoadingDialog = createDialog();
		this.mLoadingDialog.show();
	}

	/**
	 * The refresh header and load-more footer are added to the ListView here, before init calls
	 * setAdapter on it.
	 */
	private void setUpView() {

		this.mBackImageButton = (ImageButton) this.findViewById(R.id.cameraBackbtn);
		this.mBackImageButton.setOnClickListener(this);

		this.mMyFavorityBtn = (ImageButton) this.findViewById(R.id.favorityBtn);
		this.mMyFavorityBtn.setOnClickListener(this);

		this.mCloseFavorityBtn = (ImageButton) this.findViewById(R.id.closeFavorityBtn);
		this.mCloseFavorityBtn.setOnClickListener(this);

		this.mFavorityText = (TextView) this.findViewById(R.id.favorityTitleText);

		this.mFavorityLayout = (RelativeLayout) this.findViewById(R.id.FavorityTitleLayout);

		this.mTitleLayout = (RelativeLayout) this.findViewById(R.id.cameraTitleLayout);

		this.mCameraListTitleText = (TextView) this.findViewById(R.id.cameraTitleText);
		// The root title shown here matches the first entry init pushes onto mTitleTipList.
		this.mCameraListTitleText.setText(R.string.gis_guide);

		this.mCameraListView = (ListView) this.findViewById(R.id.camera_listView);

		this.mCameraListView.setOnScrollListener(this);

		this.mCameraListView.setOnItemClickListener(this);

		this.mCameraListView.setOnItemLongClickListener(this);

		this.setUpRefreshLayout();

		setUpAddMoreLayout();

		this.mCameraListLayout = (RelativeLayout) this.findViewById(R.id.CameraListLayout);

	}

	/**
	 * Prefers the session ID from ServiceInfo and falls back to the one in UserInformation when it
	 * is null or empty. mUserInformation must be non-null, because its server address is read
	 * unconditionally.
	 */
	private void init() {
		this.mUserInformation = getUserInformation();

		this.mServiceInfo = getServiceInfo();

		this.mVmsNetSDK = VMSNetSDK.getInstance();

		this.mServerAddress = mUserInformation.getServerAddress();

		if (this.mServiceInfo != null) {
			this.mSessionID = mServiceInfo.getSessionID();
		}

		if (this.mSessionID == null || this.mSessionID.equalsIgnoreCase("")) {
			this.mSessionID = mUserInformation.getSessionId();
		}

		// The controller is a shared instance that keeps its own data and navigation position
		// between uses of this screen, which is why resetIndex is called before each finish.
		this.mCameraListControl = GisGuideCameraListControl.getInstace(this);

		// The address is passed through GlobalUtil.addHttpToAddress before both the controller and
		// the direct VMSNetSDK calls below use it.
		this.mServerAddress = GlobalUtil.addHttpToAddress(this.mServerAddress);

		// 设置服务器地址和会话Id
		this.mCameraListControl.init(this.mServerAddress, this.mSessionID);

		// The adapter is given this same list instance. replaceData and addNewDataToListView
		// change it in place and never reassign it, so the adapter stays bound to the rows shown.
		this.mDataList = new ArrayList<CameraListItemData>();

		this.mFavorityList = new ArrayList<CameraListItemData>();

		this.mTitleTipList = new ArrayList<String>();

		this.mCameraListControl.setGisGuideCameraListControlCallback(this);

		this.mGisGuideListAdapter = new GisGuideListAdapter(this,
				this.mDataList);

		this.mCameraListView.setAdapter(this.mGisGuideListAdapter);

		// 初始化标题栏第一个标题
		this.mTitleTipList.add(getResources().getString(R.string.gis_guide));

		// The favourites title is cached once; the handler later appends the count to it, for
		// example "title(3)".
		this.mFavorityTitleName = getResources().getString(
				R.string.camera_favorite);

	}

	/**
	 * With no network, the dialog is dismissed after a toast and nothing is loaded. If the
	 * controller already holds data from an earlier visit, that data is shown without a request.
	 * In that case mFavorityList is still the empty list from init, so FIRST_LOAD_DATA hides the
	 * favourites button.
	 */
	private void loadCameraList() {

		boolean ret = this.isNetworkAvailable();

		if (!ret) {
			this.myToast(R.string.network_is_unavailable, "");
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
		} else {
			boolean hasData = this.mCameraListControl.hasData();
			if (hasData) {
				this.mNewDataList = this.mCameraListControl.getCurData();
				if (mNewDataList != null) {
					sendMessageCase(FIRST_LOAD_DATA, 0, null);
				}
			} else {
				// Control unit 0 is requested as the root level. The favourites list and its count
				// are fetched afterwards on the same worker thread.
				new Thread(new Runnable() {
					public void run() {
						mNewDataList = mCameraListControl
								.handleCtrlUnitItemClick(0, false);
						mFavorityList = mCameraListControl
								.getFavorityCameraList();
						if (mNewDataList != null) {
							sendMessageCase(FIRST_LOAD_DATA, 0, null);
						}
						if (mFavorityList != null) {
							mFavroityNum = mFavorityList.size();
						} else {
							mFavroityNum = 0;
						}
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Routes clicks from the back, favourites and close-favourites buttons, plus the detail back
	 * button, by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cameraDetailbackBtn:
				handleCameraDetailbackOnClick();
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
	 * 关闭收藏夹事件
	 */
	private void handleCloseFavorityBtnOnClick() {
		// The favourites button stays visible only while the favourites list has entries. The list
		// returns to the controller's current level, and favourites mode is left only if that
		// level's data is non-null.
		if (mFavorityList != null && mFavorityList.size() > 0) {
			this.mMyFavorityBtn.setVisibility(View.VISIBLE);
		} else {
			this.mMyFavorityBtn.setVisibility(View.INVISIBLE);
		}
		this.mFavorityLayout.setVisibility(View.GONE);
		this.mTitleLayout.setVisibility(View.VISIBLE);
		this.mBackImageButton.setEnabled(true);
		List<CameraListItemData> previousDataList = this.mCameraListControl
				.getCurrentData();
		if (previousDataList != null) {
			this.replaceData(previousDataList);
			this.mIsFavority = false;
		}
	}

	private void handleFavorityBtnOnClick() {
		// The old favourites are cleared before the fetch. A null result reports failure with the
		// SDK's last error code. A non-empty result enters favourites mode through
		// GET_FAVORITY_SUCCESS. An empty result only dismisses the dialog and stays on the current
		// list.
		boolean ret = isNetworkAvailable();
		if (!ret) {
			this.myToast(R.string.network_is_unavailable, "");
		} else {
			if (mVmsNetSDK != null) {
				showLoadingDialog();
				if (this.mFavorityList != null) {
					this.mFavorityList.clear();
				}
				new Thread(new Runnable() {
					public void run() {
						mFavorityList = mCameraListControl
								.getFavorityCameraList();
						if (mFavorityList == null) {
							sendMessageCase(GET_FAVORITY_FAIL,
									mVmsNetSDK.getLastErrorCode(), null);
							mFavroityNum = 0;
							mIsFavority = false;
						} else if (mFavorityList.size() > 0) {
							sendMessageCase(GET_FAVORITY_SUCCESS, 0, null);
							mFavroityNum = mFavorityList.size();
						} else {
							mMessageHandler.post(new Runnable() {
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
	}

	/**
	 * The hardware Back key always leaves the screen, after resetting the controller, rather than
	 * stepping up one level as the on-screen back button does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			resetIndex();
			GisGuideListActivity.this.finish();
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	/**
	 * 摄像机详细信息页返回按钮处理事件
	 */
	private void handleCameraDetailbackOnClick() {
		// Switches from the camera detail page back to the list page.
		this.mCameraListLayout.setVisibility(View.VISIBLE);
		this.mCameraDetailRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
							final int position, long id) {
		// The adapter id, not the position, indexes mDataList. It is range-checked first, so taps
		// whose id falls outside the list do nothing.
		boolean ret = this.isNetworkAvailable();
		if (!ret) {
			this.myToast(R.string.network_is_unavailable, "");
		} else {
			if (this.mDataList != null && id >= 0 && id < this.mDataList.size()) {
				if (mDataList.size() >= 0 && id < mDataList.size()) {
					CameraListItemData tempData = this.mDataList.get((int) id);
					if (tempData != null) {
						// dataType chooses the action: 1 opens a control unit, 2 opens a region, 3
						// resolves a camera's location, and any other value is ignored.
						switch (tempData.dataType) {
							case 1:
								// 控制组点击
								this.handleControlUnitOnClick(tempData.id, tempData.name);
								break;
							case 2:
								// 区域点击
								this.handleRegionOnClick(tempData.id, tempData.name);
								break;
							case 3:
								// 摄像机点击
								this.handleCameraOnClick(tempData, (int) id);
								break;
							default:
								break;
						}
					}
				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Pull tracking in dispatchTouchEvent only starts while this is 0, meaning the list is
		// scrolled to the top.
		this.mFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so the check is true when the footer row
		// is the last visible row as scrolling stops.
		if (this.mGisGuideListAdapter != null) {
			switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						handleListViewScroll();
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
			}
			// These run after the switch for every scroll state, so the footer is hidden again
			// right after handleListViewScroll shows it.
			this.mGisGuideListAdapter.clearTag();
			this.mLoadMoreLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void setUpRefreshLayout() {
		// The header is measured before it is attached so its natural height is known. A negative
		// top padding of that height then hides it. For example, a height of 120 px gives padding
		// -120, and dispatchTouchEvent raises it toward 0 as the user pulls.
		mRefreshLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.camera_list_refresh, null);
		mRefreshArrow = (ImageView) mRefreshLayout
				.findViewById(R.id.camera_list_refresh_arrow);
		mRefreshProgressBar = (ProgressBar) mRefreshLayout
				.findViewById(R.id.camera_list_refresh_pb);
		mRefreshTextViewTip = (TextView) mRefreshLayout
				.findViewById(R.id.camera_list_tips_tv);
		mLastRefreshTip = (TextView) mRefreshLayout
				.findViewById(R.id.camera_list_last_updated_tv);

		measureView(mRefreshLayout);
		mRefreshLayoutHeight = mRefreshLayout.getMeasuredHeight();
		mRefreshLayout.setPadding(0, -1 * mRefreshLayoutHeight, 0, 0);
		mRefreshLayout.invalidate();

		// Header rows sit above the data rows, so ListView row positions are offset by one from
		// mDataList indexes.
		mCameraListView.addHeaderView(mRefreshLayout);

		// 设置下拉刷新布局小箭头向下转至向上方向的动画
		mDownToUpRotateAnimation = new RotateAnimation(0, ANIMATION_REVERSE_TURN_RADIAN,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mDownToUpRotateAnimation.setInterpolator(new LinearInterpolator());
		mDownToUpRotateAnimation
				.setDuration(ANIMATION_TIME);
		mDownToUpRotateAnimation.setFillAfter(true);

		// 设置下拉刷新布局小箭头向上转至向下方向的动画
		mUpToDownRotateAnimation = new RotateAnimation(ANIMATION_FORWARD_TURN_RADIAN, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mUpToDownRotateAnimation.setInterpolator(new LinearInterpolator());
		mUpToDownRotateAnimation
				.setDuration(ANIMATION_TIME);
		mUpToDownRotateAnimation.setFillAfter(true);
	}

	private void setUpAddMoreLayout() {
		// Returning true from the touch listener consumes every touch on the footer, so it never
		// turns into a row click.
		this.mLoadMoreLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.camera_list_load_more, null);
		this.mLoadMoreLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		this.mCameraListView.addFooterView(this.mLoadMoreLayout);
		this.mLoadMoreLayout.setVisibility(View.INVISIBLE);
	}

	private void measureView(View child) {
		// Measures a view that is not yet laid out. A positive layout height is used exactly;
		// otherwise an UNSPECIFIED spec lets the view report its natural height.
		ViewGroup.LayoutParams childView = child.getLayoutParams();
		if (childView == null) {
			childView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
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
	 * 获取全局变量类中的服务器信息
	 *
	 * @return
	 */
	private ServiceInfo getServiceInfo() {
		// Returns null when there is no application object; init handles a null ServiceInfo.
		return this.mGlobalApplication == null ? null : this.mGlobalApplication
				.getServiceInfo();
	}

	/**
	 * 获取全局变量类中的用户数据
	 *
	 * @return
	 */
	private UserInformation getUserInformation() {
		// Returns null when there is no application object, but init then reads from the result
		// without a check.
		return this.mGlobalApplication == null ? null : this.mGlobalApplication
				.getUserInformation();
	}

	/**
	 * 处理后退按钮事件
	 */
	private void handleCameraBackBtnOnClick() {
		// With only the root title left, the screen finishes. Otherwise the top title is popped
		// only when the controller returns previous data, so the title stack and the controller
		// step back together. For example, titles [root, A, B] become [root, A], and the title bar
		// shows A.
		if (this.mTitleTipList != null) {
			if (this.mTitleTipList.size() == 1) {
				resetIndex();
				GisGuideListActivity.this.finish();
			}
			List<CameraListItemData> previousDataList = this.mCameraListControl
					.getPrevData();
			if (previousDataList != null
					&& mTitleTipList.get(mTitleTipList.size() - 1) != null) {
				mTitleTipList.remove(mTitleTipList.size() - 1);
				this.mBackImageButton.setEnabled(true);
				this.mCameraListTitleText.setText(mTitleTipList.get(mTitleTipList.size() - 1));
				this.replaceData(previousDataList);
			}
		}
	}

	/**
	 * 处理家按钮事件
	 */
	private void handleCameraHomeBtnOnClick() {
		// 获取根数据
		List<CameraListItemData> rootDataList = this.mCameraListControl
				.getRootData();
		// The title stack is reset to the single root entry and back is disabled, because the root
		// level has nothing above it.
		if (rootDataList != null) {
			if (this.mCameraListTitleText != null) {
				this.mCameraListTitleText.setText(R.string.gis_guide);
			}
			if (this.mTitleTipList != null) {
				this.mTitleTipList.clear();
				String TempCameraListTitle = getResources().getString(
						R.string.gis_guide);
				this.mTitleTipList.add(TempCameraListTitle);
			}
			this.mBackImageButton.setEnabled(false);
			// 加载根数据
			this.replaceData(rootDataList);
		}
	}

	/**
	 * 控制组的子项点击处理事件
	 *
	 * @param id
	 * @param name
	 */
	private void handleControlUnitOnClick(final String id, String name) {
		// The name is pushed before loading, so the title stack gains one entry per level. The id
		// must parse as an int, and that parse happens on the worker thread.
		this.mBackImageButton.setEnabled(true);
		mBackImageButton.setVisibility(View.VISIBLE);
		if (this.mTitleTipList != null) {
			this.mTitleTipList.add(name);
			if (this.mTitleTipList.get(this.mTitleTipList.size() - 1) != null) {
				this.mCameraListTitleText.setText(mTitleTipList
						.get(mTitleTipList.size() - 1));
				// Emptying the list first removes the old rows while the child level loads. A null
				// result posts no message.
				this.replaceData(null);
				this.showLoadingDialog();
				new Thread(new Runnable() {
					public void run() {
						int tempId = Integer.parseInt(id);
						mNewDataList = mCameraListControl
								.handleCtrlUnitItemClick(tempId, false);
						if (mNewDataList != null) {
							sendMessageCase(MSG_GET_CONTROL_UNIT_DATA, 0, null);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 区域的子项点击事件处理
	 *
	 * @param id
	 * @param name
	 */
	private void handleRegionOnClick(final String id, String name) {
		// Same flow as handleControlUnitOnClick, except the controller is asked for a region's
		// children instead of a control unit's.
		this.mBackImageButton.setEnabled(true);
		mBackImageButton.setVisibility(View.VISIBLE);
		if (this.mTitleTipList != null) {
			this.mTitleTipList.add(name);
			if (this.mTitleTipList.get(this.mTitleTipList.size() - 1) != null) {
				mCameraListTitleText.setText(mTitleTipList
						.get(mTitleTipList.size() - 1));
				this.replaceData(null);
				this.showLoadingDialog();
				new Thread(new Runnable() {
					public void run() {
						mNewDataList = mCameraListControl.handleRegionItemClick(
								Integer.parseInt(id), false);
						if (mNewDataList != null) {
							sendMessageCase(MSG_GET_REGION_DATA, 0, null);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 摄像机类子项点击处理
	 *
	 * @param data
	 * @param position
	 */
	private void handleCameraOnClick(final CameraListItemData data,
									 final int position) {
		// Map type 3 queries the server, using the newer or older SDK call as reported by
		// isPlatformNew. Any other map type uses GisController.isExistCameraInfo. The result is
		// always posted, even when null, and GET_SIGNEL_GIS_INFO validates it.
		new Thread() {
			public void run() {
				super.run();
				MGisCameraInfo temGisCameraInfo = null;
				String tempCameraId = data.id;
				temGisCameraInfo = new MGisCameraInfo();
				if (MapActivityManager.getmMapType() == 3) {
					if (mVmsNetSDK.isPlatformNew()) {
						temGisCameraInfo = getCameraLocationNew(tempCameraId);
					} else {
						temGisCameraInfo = getCameraLocation(tempCameraId);
					}
				} else {
					temGisCameraInfo = GisController.isExistCameraInfo(
							tempCameraId, GisGuideListActivity.this);
				}
				sendMessageCase(MapConstant.GET_SIGNEL_GIS_INFO, 0,
						temGisCameraInfo);
			}
		}.start();
	}

	/**
	 * 获取新版摄像机位置即新接口，与getCameraLocation()不同
	 *
	 * @param indexCode
	 * @return
	 */
	private MGisCameraInfo getCameraLocationNew(String indexCode) {
		// Returns null when the index code is null or empty, when the SDK is missing or the search
		// fails, when no point has both coordinates, or when a coordinate cannot be parsed. Only
		// the first GISPointInfo returned is used.
		MGisCameraInfo temGisCameraInfo;
		if (indexCode == null || indexCode.equals("")) {
			temGisCameraInfo = null;
		} else {
			if (this.mVmsNetSDK != null) {
				List<GISPointInfo> gisPointInfos = new ArrayList<GISPointInfo>();
				boolean ret = this.mVmsNetSDK.searchGisPoint(
						this.mServerAddress, this.mSessionID, indexCode, "1",
						gisPointInfos);
				if (ret) {
					temGisCameraInfo = new MGisCameraInfo();
					try {
						if (gisPointInfos == null
								|| gisPointInfos.size() == 0
								|| gisPointInfos.get(0) == null
								|| gisPointInfos.get(0).getLatitude() == null
								|| gisPointInfos.get(0).getLongitude() == null
								|| gisPointInfos.get(0).getLatitude()
										.equals("")
								|| gisPointInfos.get(0).getLongitude()
										.equals("")) {
							return null;
						} else {
							temGisCameraInfo.cameraID = indexCode;
							temGisCameraInfo.deviceType = gisPointInfos.get(0)
									.getMonitorType();
							temGisCameraInfo.cameraType = gisPointInfos.get(0)
									.getPointType();
							temGisCameraInfo.cameraName = gisPointInfos.get(0)
									.getObjectName();
							temGisCameraInfo.deviceID = gisPointInfos.get(0)
									.getDeviceID();
							temGisCameraInfo.isOnline = gisPointInfos.get(0)
									.isOnline();
							temGisCameraInfo.latitude = Float
									.parseFloat(gisPointInfos.get(0)
											.getLatitude());
							temGisCameraInfo.lontitude = Float
									.parseFloat(gisPointInfos.get(0)
											.getLongitude());
							if (gisPointInfos.get(0).getUserCapability() != null
									&& gisPointInfos.get(0)
											.getUserCapability().size() > 0) {
								for (Integer enumInt : gisPointInfos.get(0)
										.getUserCapability()) {
									// Capability 1 enables live view and 2 enables playback; any
									// other value is ignored.
									if (enumInt.intValue() == 1) {
										temGisCameraInfo.isCanLive = true;
									} else if (enumInt.intValue() == 2) {
										temGisCameraInfo.isCanPlayback = true;
									}
								}
							}
						}
					} catch (NumberFormatException e) {
						CLog.e(TAG, "getCameraLocation():: e is " + e);
						return null;
					}

					// Reached from handleCameraOnClick only on a new platform, where degrees are
					// turned into millionths, for example 31.5 becomes 31500000, the unit isLegal
					// divides back out.
					if (this.mVmsNetSDK.isPlatformNew()) {
						temGisCameraInfo.latitude = temGisCameraInfo.latitude * 1000000;
						temGisCameraInfo.lontitude = temGisCameraInfo.lontitude * 1000000;
					} else {
						// The other branch scales by 100/36, for example 72.0 becomes 200.0.
						temGisCameraInfo.latitude = temGisCameraInfo.latitude
								* 100 / 36;
						temGisCameraInfo.lontitude = temGisCameraInfo.lontitude
								* 100 / 36;
					}
				} else {
					temGisCameraInfo = null;
				}
			} else {
				temGisCameraInfo = null;
			}
		}
		return temGisCameraInfo;
	}

	/**
	 * 判断GIS信息合法性（经纬度范围）
	 *
	 * @param info
	 * @return
	 */
	private boolean isLegal(MGisCameraInfo info) {
		// Converts millionths back to degrees and rejects latitudes outside -90..90 and longitudes
		// outside -180..180, with both ends excluded. For example, 91000000 becomes 91, which
		// fails. A null info is also rejected.
		boolean res = true;
		if (info == null) {
			return false;
		}
		if ((info.latitude / 1000000) >= 90) {
			res = false;
		}
		if ((info.latitude / 1000000) <= -90) {
			res = false;
		}

		if ((info.lontitude / 1000000) >= 180) {
			res = false;
		}
		if ((info.lontitude / 1000000) <= -180) {
			res = false;
		}
		return res;
	}

	/**
	 * 从地址服务器中读取某个设备的经纬度信息
	 *
	 * @param tempCameraId
	 * @return
	 */
	private MGisCameraInfo getCameraLocation(String tempCameraId) {

		// Uses getCameraInfoEx and fills the same fields as getCameraLocationNew, except
		// cameraType. It returns null on an empty id, a missing SDK, a failed call, a blank
		// coordinate or a coordinate that cannot be parsed.
		MGisCameraInfo temGisCameraInfo = null;

		if (tempCameraId == null || tempCameraId.equals("")) {
			return null;
		} else {

			if (mVmsNetSDK != null) {

				CameraInfoEx tempInfo = new CameraInfoEx();

				boolean rej = this.mVmsNetSDK.getCameraInfoEx(mServerAddress,
						mSessionID, tempCameraId, tempInfo);

				// 解析返回的内容tempInfo
				if (rej) {
					temGisCameraInfo = new MGisCameraInfo();
					if (tempInfo.getLatitude() != null
							&& tempInfo.getLongitude() != null
							&& !tempInfo.getLatitude().equals("")
							&& !tempInfo.getLongitude().equals("")) {
						try {
							temGisCameraInfo.cameraID = tempInfo.getId();
							temGisCameraInfo.deviceType = tempInfo.getType();
							temGisCameraInfo.cameraName = tempInfo.getName();
							temGisCameraInfo.deviceID = tempInfo.getDeviceId();
							temGisCameraInfo.isOnline = tempInfo.isOnline();
							temGisCameraInfo.latitude = Float
									.parseFloat(tempInfo.getLatitude());
							temGisCameraInfo.lontitude = Float
									.parseFloat(tempInfo.getLongitude());

							if (tempInfo.getUserCapability() != null
									&& tempInfo.getUserCapability().size() > 0) {
								for (Integer enumInt : tempInfo
										.getUserCapability()) {
									if (enumInt.intValue() == 1) {
										temGisCameraInfo.isCanLive = true;
									} else if (enumInt.intValue() == 2) {
										temGisCameraInfo.isCanPlayback = true;
									}
								}
							}
						} catch (NumberFormatException e) {
							CLog.e(TAG, "getCameraLocation():: e is " + e);
							return null;
						}
						// From handleCameraOnClick this is reached only when isPlatformNew is
						// false, so the 100/36 scaling applies, for example 36.0 becomes 100.0.
						if (mVmsNetSDK.isPlatformNew()) {
							temGisCameraInfo.latitude = temGisCameraInfo.latitude * 1000000;
							temGisCameraInfo.lontitude = temGisCameraInfo.lontitude * 1000000;
						} else {
							temGisCameraInfo.latitude = temGisCameraInfo.latitude * 100 / 36;
							temGisCameraInfo.lontitude = temGisCameraInfo.lontitude * 100 / 36;
						}
					} else {
						temGisCameraInfo = null;
					}
				} else {
					temGisCameraInfo = null;
				}
			} else {
				temGisCameraInfo = null;
			}
		}
		return temGisCameraInfo;
	}

	/**
	 * Called before each finish in this class.
	 */
	public void resetIndex() {
		if (this.mCameraListControl != null) {
			this.mCameraListControl.resetIndex();
		}
	}

	/**
	 * 发送消息主函数
	 *
	 * @param what
	 * @param msg
	 * @param obj
	 */
	private void sendMessageCase(int what, int msg, Object obj) {
		// Safe to call from worker threads, since the message is queued to the handler created
		// with the activity on the main thread. arg1 carries an error code, and obj is used only
		// for the GIS lookup result.
		if (this.mMessageHandler != null) {
			Message msgData = Message.obtain();
			msgData.what = what;
			msgData.arg1 = msg;
			msgData.obj = obj;
			this.mMessageHandler.sendMessage(msgData);
		}
	}

	/**
	 * Reads the shared fields that worker threads filled before posting, and performs all view
	 * updates for the background loads.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FIRST_LOAD_DATA:
					// Shows the root level and sets the favourites button from the favourites list
					// as it stands when the message is handled.
					replaceData(mNewDataList);
					if (mFavorityList != null && mFavorityList.size() > 0) {
						mMyFavorityBtn.setVisibility(View.VISIBLE);
					} else {
						mMyFavorityBtn.setVisibility(View.INVISIBLE);
					}
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					break;
				case MSG_GET_CONTROL_UNIT_DATA:
					replaceData(mNewDataList);
					mBackImageButton.setVisibility(View.VISIBLE);
					mBackImageButton.setEnabled(true);
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					break;
				case MSG_GET_REGION_DATA:
					replaceData(mNewDataList);
					mBackImageButton.setVisibility(View.VISIBLE);
					mBackImageButton.setEnabled(true);
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					break;
				// Collapses the header and re-enables the back button, which handleRefresh
				// disabled.
				case REFRESH_DATA:
					mRefreshLayouState = DONE;
					replaceData(mNewDataList);
					changeHeaderViewByState();
					mBackImageButton.setVisibility(View.VISIBLE);
					mBackImageButton.setEnabled(true);
					if (mFavroityNum > 0) {
						mMyFavorityBtn.setVisibility(View.VISIBLE);
					} else {
						mMyFavorityBtn.setVisibility(View.INVISIBLE);
					}
					break;
				case LOAD_MORE_DATA:
					// Appends the next page rather than replacing the list.
					addNewDataToListView(mMoreDataList);
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					mLoadMoreLayout
							.setVisibility(View.INVISIBLE);
					break;
				case GET_DETAIL_FAIL:
					myToast(R.string.camera_get_detail_fail, "");
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					break;
				// Sent after a favourite is removed and the list is fetched again. It redisplays
				// favourites with the new count and stays in favourites mode.
				case GET_CANCELED_FAVORITY:
					if (mFavorityList != null && mFavorityList.size() > 0) {
						mMyFavorityBtn.setVisibility(View.VISIBLE);
					} else {
						mMyFavorityBtn.setVisibility(View.INVISIBLE);
					}
					replaceData(null);
					replaceData(mFavorityList);
					if (mFavorityList != null) {
						mFavorityText
								.setText(mFavorityTitleName + "("
										+ mFavorityList.size() + ")");
						mFavorityLayout.setVisibility(View.VISIBLE);
						mTitleLayout.setVisibility(View.INVISIBLE);
						mMyFavorityBtn.setVisibility(View.GONE);
					}
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					mRefreshLayouState = DONE;
					changeHeaderViewByState();
					mIsFavority = true;
					break;
				// Leaves favourites mode and starts a normal refresh of the current level, because
				// mIsFavority is false when handleRefresh is called.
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
				case GET_DATA_FAIL:
					if (mVmsNetSDK != null) {
						// Error 162 shows the session-id message, 122 appends the timeout text,
						// and any other code is appended in the form "(N" + code + ")", for
						// example 17 gives "(N17)". The whole branch is skipped when the SDK is
						// null.
						int errCode = msg.arg1;
						String tempstr = "(N" + errCode + ")";
						if (errCode == 162) {
							myToast(R.string.camera_list_session_id_error, "");
						} else if (errCode == 122) {
							myToast(R.string.camera_list_get_data_fail,
									getString(R.string.request_err_timeout));
						} else {
							myToast(R.string.camera_list_get_data_fail, tempstr);
						}
						mRefreshLayouState = DONE;
						changeHeaderViewByState();
						mBackImageButton.setVisibility(View.VISIBLE);
						mBackImageButton.setEnabled(true);
						if (mFavroityNum > 0) {
							mMyFavorityBtn.setVisibility(View.VISIBLE);
						} else {
							mMyFavorityBtn
									.setVisibility(View.INVISIBLE);
						}
					}
					break;
				// Code 1 comes straight from the controller callback. It uses the same error
				// mapping as GET_DATA_FAIL but a different base string, and it closes the loading
				// dialog.
				case 1:
					// 获取摄像机数据失败
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					int errorCode = msg.arg1;
					String temp = "(N" + errorCode + ")";
					if (errorCode == 162) {
						myToast(R.string.camera_list_session_id_error, "");
					} else if (errorCode == 122) {
						myToast(R.string.camera_get_data_fail,
								getString(R.string.request_err_timeout));
					} else {
						myToast(R.string.camera_get_data_fail, temp);
					}
					break;
				case GET_FAVORITY_FAIL:
					// The code is appended as code + ")", for example 5 gives "5)".
					int error = msg.arg1;
					myToast(R.string.camera_list_get_favority_data_fail,
							error + ")");
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					mRefreshLayouState = DONE;
					changeHeaderViewByState();
					mIsFavority = false;

					break;
				case GET_FAVORITY_SUCCESS:
					// Enters favourites mode by replacing the title bar with the favourites bar,
					// which shows the count, and hiding the favourites button.
					replaceData(null);
					replaceData(mFavorityList);
					if (mFavorityList != null) {
						mFavorityText.setText(mFavorityTitleName + "("
								+ mFavorityList.size() + ")");
						mFavorityLayout.setVisibility(View.VISIBLE);
						mTitleLayout.setVisibility(View.INVISIBLE);
						mMyFavorityBtn.setVisibility(View.GONE);
					}
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					mRefreshLayouState = DONE;
					changeHeaderViewByState();
					mIsFavority = true;
					break;
				// Shows whatever mNewDataList currently holds and collapses the header.
				case NO_DATA:
					myToast(R.string.camera_list_no_data, "");
					mRefreshLayouState = DONE;
					replaceData(mNewDataList);
					changeHeaderViewByState();
					mBackImageButton.setEnabled(true);
					break;
				case MapConstant.GET_SIGNEL_GIS_INFO:
					// A null result means no location, an out-of-range one is rejected, and a
					// valid one is returned to the caller under "gis_guide_info" with result code
					// Constant.REQUEST_GO_GUIDE before the screen closes.
					MGisCameraInfo temGisCameraInfo = (MGisCameraInfo) msg.obj;
					if (temGisCameraInfo == null) {
						myToast(R.string.gis_camera_no_geo, "");
					} else if (!isLegal(temGisCameraInfo)) {
						myToast(R.string.gis_camera_geo_illegal, "");
					} else {
						Intent intent = new Intent();
						Bundle tempBundle = new Bundle();
						tempBundle.putSerializable(
								"gis_guide_info",
								temGisCameraInfo);
						intent.putExtras(tempBundle);
						setResult(Constant.REQUEST_GO_GUIDE, intent);
						resetIndex();
						GisGuideListActivity.this.finish();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Copies the items into the adapter's own list, so it does not share the caller's list. A null
	 * argument leaves the list empty. Adapter tags are cleared and the footer is hidden each time.
	 */
	private void replaceData(List<CameraListItemData> newDataList) {
		if (mDataList != null) {
			mDataList.clear();
			if (newDataList != null) {
				if (newDataList.size() >= 0) {
					mDataList.addAll(newDataList);
				}
			}
		}
		if (this.mGisGuideListAdapter != null) {
			this.mGisGuideListAdapter.clearTag();
		}
		if (this.mLoadMoreLayout != null) {
			this.mLoadMoreLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Appends a page. A null or empty page only hides the footer.
	 */
	private void addNewDataToListView(List<CameraListItemData> newDataList) {
		if (mDataList != null) {
			if (newDataList != null && newDataList.size() > 0) {
				mDataList.addAll(newDataList);
				this.mGisGuideListAdapter.clearTag();
			}
		}
		if (this.mLoadMoreLayout != null) {
			this.mLoadMoreLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 下拉刷新处理事件
	 *
	 * @param isRefresh
	 * @param isCancelFavority
	 */
	private void handleRefresh(final boolean isRefresh,
							   final boolean isCancelFavority) {
		// Without network, the header collapses at once. Otherwise the time is stamped and back is
		// disabled until a result message re-enables it. In favourites mode the favourites are
		// fetched again, ending in GET_CANCELED_FAVORITY or its failure message. Otherwise the
		// controller refreshes the current level, and only a non-empty result is posted.
		boolean ret = this.isNetworkAvailable();
		if (!ret) {
			this.myToast(R.string.network_is_unavailable, "");
			mRefreshLayouState = DONE;
			changeHeaderViewByState();
		} else {
			// Formats the current time with the device's default locale for the "last updated"
			// line.
			String tempTime = (new Date()).toLocaleString();
			this.mLastRefreshTip.setText(getResources().getString(
					R.string.camera_last_undate)
					+ tempTime);
			this.mBackImageButton.setEnabled(false);

			if (isCancelFavority) {
				this.mFavorityList.clear();
				new Thread(new Runnable() {
					public void run() {
						mFavorityList = mCameraListControl
								.getFavorityCameraList();
						if (mFavorityList == null) {
							sendMessageCase(GET_CANCELED_FAVORITY_FAIL, 0, null);
							mFavroityNum = 0;
						} else {
							Log.e(TAG, "mFavorityList is "
									+ mFavorityList.size());
							sendMessageCase(GET_CANCELED_FAVORITY, 0, null);
							mFavroityNum = mFavorityList.size();
						}
					}
				}).start();
			} else {
				new Thread(new Runnable() {
					public void run() {
						mNewDataList = mCameraListControl.handleRefresh(isRefresh);
						if (mNewDataList != null && mNewDataList.size() > 0) {
							sendMessageCase(REFRESH_DATA, 0, null);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 检测网络是否连接上
	 *
	 * @return
	 */
	public boolean isNetworkAvailable() {
		// Returns false when the connectivity service or an active network is missing; otherwise
		// returns whether the active network reports itself available.
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(
				CONNECTIVITY_SERVICE);
		if (connMan != null) {
			NetworkInfo info = connMan.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 根据拉动头部视图的状态动态改变头部视图
	 */
	private void changeHeaderViewByState() {
		// Top padding decides how much of the header shows: REFRESHING sets 0 to show it in full,
		// and DONE sets minus its height to hide it.
		switch (this.mRefreshLayouState) {
			case RELEASE_TO_REFRESH:
				mRefreshProgressBar.setVisibility(View.GONE);
				mRefreshTextViewTip.setVisibility(View.VISIBLE);
				mLastRefreshTip.setVisibility(View.VISIBLE);
				mRefreshArrow.setVisibility(View.VISIBLE);
				mRefreshArrow.clearAnimation();
				mRefreshArrow.startAnimation(mDownToUpRotateAnimation);
				mRefreshTextViewTip.setText(R.string.camera_release_refresh);

				break;
			case PULL_TO_REFRESH:
				mRefreshProgressBar.setVisibility(View.GONE);
				mRefreshTextViewTip.setVisibility(View.VISIBLE);
				mLastRefreshTip.setVisibility(View.VISIBLE);
				mRefreshArrow.clearAnimation();
				mRefreshArrow.setVisibility(View.VISIBLE);
				// The back rotation plays only when coming from release-to-refresh, which sets
				// mIsBack, so a fresh pull does not animate the arrow.
				if (mIsBack) {
					mIsBack = false;
					mRefreshArrow.clearAnimation();
					mRefreshArrow.startAnimation(mUpToDownRotateAnimation);
				}
				mRefreshTextViewTip.setText(R.string.camera_down_refresh);

				break;
			case REFRESHING:
				mRefreshLayout.setPadding(0, 0, 0, 0);
				mRefreshProgressBar.setVisibility(View.VISIBLE);
				mRefreshArrow.clearAnimation();
				mRefreshArrow.setVisibility(View.GONE);
				mRefreshTextViewTip.setText(R.string.camera_refreshing);
				mLastRefreshTip.setVisibility(View.VISIBLE);
				break;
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
	 * 处理添加更多控件情况，在ListView滑到底部时，加载更多数据
	 */
	private void handleListViewScroll() {
		// When the controller reports more pages, the footer is shown and the next page is
		// requested. Otherwise any showing loading dialog is closed.
		if (mLoadMoreLayout == null) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} else {
			boolean ret = this.mCameraListControl.isAllDataLoadFinish();
			if (!ret) {
				this.mLoadMoreLayout.setVisibility(View.VISIBLE);
				handleLoadMore();
			} else {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 处理加载更多数据
	 */
	private void handleLoadMore() {
		// Only a non-empty page posts LOAD_MORE_DATA, so an empty or failed page leaves the list
		// unchanged.
		new Thread(new Runnable() {
			public void run() {
				mMoreDataList = mCameraListControl.handelLoadMore();
				if (mMoreDataList != null && mMoreDataList.size() > 0) {
					// 添加更多数据
					sendMessageCase(LOAD_MORE_DATA, 0, null);
				}
			}
		}).start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Tracks pulls at activity level before any view sees the event, and always passes the
		// event on. With a header height of 120 and RATIO 5, a 100 px drag gives 100/5 = 20, which
		// is below 120, so the state is PULL with padding -100. A 650 px drag gives 130, which is
		// at least 120, so the state is RELEASE with padding 10. Integer division truncates the
		// drag distance.
		int y = (int) e.getY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded only when the list is at its top, so pulls that
				// begin mid-list never move the header.
				if (mFirstItem == 0 && !mIsRecored) {
					mIsRecored = true;
					mLastY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mRefreshLayouState != REFRESHING
						&& mRefreshLayouState != LOADING) {
					if (mRefreshLayouState == PULL_TO_REFRESH) {
						mRefreshLayouState = DONE;
						changeHeaderViewByState();
					}
					// Releasing in RELEASE_TO_REFRESH starts a refresh, and releasing in
					// PULL_TO_REFRESH cancels it. These checks run in sequence, so a PULL that
					// becomes DONE is not also treated as RELEASE.
					if (mRefreshLayouState == RELEASE_TO_REFRESH) {
						mRefreshLayouState = REFRESHING;
						changeHeaderViewByState();
						handleRefresh(true, mIsFavority);
					}
				}
				mIsRecored = false;
				mIsBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mFirstItem == 0 && !mIsRecored) {
					mIsRecored = true;
					mLastY = y;
				}
				// deltaY is used only while a start point is recorded, which the guard on the next
				// line enforces.
				int deltaY = y - mLastY;
				if (mRefreshLayouState != REFRESHING
						&& mRefreshLayouState != LOADING && mIsRecored) {
					// 松开刷新状态下的拉动
					if (mRefreshLayouState == RELEASE_TO_REFRESH) {
						// Selecting row 0 keeps the list pinned to its top while the header grows.
						mCameraListView.setSelection(0);
						if (((deltaY / RATIO) < mRefreshLayoutHeight)
								&& (deltaY > 0)) {
							mRefreshLayouState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (deltaY <= 0) {
							mRefreshLayouState = DONE;
							changeHeaderViewByState();
						}
					}

					// 下拉刷新状态下的拉动
					if (mRefreshLayouState == PULL_TO_REFRESH) {
						mCameraListView.setSelection(0);
						if ((deltaY / RATIO) >= mRefreshLayoutHeight) {
							mRefreshLayouState = RELEASE_TO_REFRESH;
							mIsBack = true;
							changeHeaderViewByState();
						} else if (deltaY <= 0) {
							mRefreshLayouState = DONE;
							changeHeaderViewByState();
						}
					}

					// From DONE, any downward drag starts PULL_TO_REFRESH. The padding updates
					// below then track the finger.
					if (mRefreshLayouState == DONE && deltaY > 0) {
						mRefreshLayouState = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}

					if (mRefreshLayouState == PULL_TO_REFRESH) {
						mRefreshLayout.setPadding(0, -1 * mRefreshLayoutHeight
								+ (deltaY / RATIO), 0, 0);
					}
					if (mRefreshLayouState == RELEASE_TO_REFRESH) {
						mRefreshLayout.setPadding(0, (deltaY / RATIO)
								- mRefreshLayoutHeight, 0, 0);
					}
				}
				break;

			default:
				break;
		}
		return super.dispatchTouchEvent(e);
	}

	/**
	 * 创建加载中的dialog
	 */
	private Dialog createDialog() {
		// 创建Dialog
		Dialog testDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		// A translucent, untitled full-screen dialog holding the loading layout.
		testDialog.setContentView(R.layout.dialog_loading);

		return testDialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 26 copies the returned "LiveState" flag into the user information; other
		// requests are ignored.
		switch (requestCode) {
			case 26: {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null && this.mUserInformation != null) {
						this.mUserInformation.setLiveState(bundle.getBoolean("LiveState"));
					}
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * 封装Toast信息
	 *
	 * @param id
	 * @param str
	 */
	public void myToast(int id, String str) {
		// One Toast is reused, so rapid messages replace its text rather than stack up. The text
		// is the resource string followed by str, and a null str shows nothing.
		if (str != null) {
			if (mToast == null) {
				mToast = Toast.makeText(this, getString(id) + str,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(getString(id) + str);
			}
			mToast.show();
		}
	}

	@Override
	public void gisGuideCameraListControlCallbackMessage(int errorCode, int value) {
		// Controller code 0 maps to GET_FAVORITY_FAIL and 1 is passed on as the raw what value 1.
		// GET_DATA_FAIL and NO_DATA are passed through unchanged, and any other code is dropped.
		// Going through sendMessageCase moves the UI work to the handler's thread, whichever
		// thread calls this.
		switch (errorCode) {
			// 正常获取收藏夹数据失败
			case 0:
				sendMessageCase(GET_FAVORITY_FAIL, value, null);
				break;
			// 获取摄像机数据失败
			case 1:
				sendMessageCase(1, value, null);
				break;
			case GET_DATA_FAIL:
				sendMessageCase(GET_DATA_FAIL, value, null);
				break;
			case NO_DATA:
				sendMessageCase(NO_DATA, value, null);
				break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
								   long id) {
		// Long presses act only in favourites mode. Returning true consumes the press there, and
		// false elsewhere leaves normal handling in place.
		if (this.mIsFavority) {
			longItemOnClick((int) id);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * After confirmation, the row is read on the main thread and discollectCamera runs on a worker
	 * with its id and groupID. The outcome is posted back to the main thread, where success
	 * refreshes the favourites and failure shows "(N" + code + ")".
	 */
	private void longItemOnClick(final int pos) {
		if (this.mIsFavority) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.camera_delete_favority);
			builder.setNegativeButton(R.string.images_view_delete_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int whichButton) {
						}
					});
			builder.setPositiveButton(R.string.images_view_delete_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int whichButton) {
							if (mVmsNetSDK != null) {
								mCancleFavorityDialog = createDialog(R.layout.dialog_cancel_favority);
								mCancleFavorityDialog.show();
								final CameraListItemData tempData = mDataList
										.get(pos);
								new Thread(new Runnable() {
									public void run() {
								final boolean rej = mVmsNetSDK.discollectCamera(
										mServerAddress, mSessionID,
										tempData.id, tempData.groupID);
								// The SDK error code is read on the worker right after the failed
								// call, before the result is posted.
								final int errorCode = rej ? 0 : mVmsNetSDK
										.getLastErrorCode();
								mMessageHandler.post(new Runnable() {
									public void run() {
								if (rej) {
									myToast(R.string.cancel_favority_success,
											"");
									handleRefresh(true, mIsFavority);
									mCancleFavorityDialog.dismiss();
								} else {
									myToast(
											R.string.cancel_favority_faile,
											"(N"
													+ errorCode
													+ ")");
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
	 * 根据指定布局创建dialog
	 */
	private Dialog createDialog(int layoutId) {
		// 创建Dialog
		Dialog testDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		// Same as createDialog() but with a caller-chosen layout, used here for the
		// cancel-favourite progress dialog.
		testDialog.setContentView(layoutId);

		return testDialog;
	}

}
