/*
 * Shows the list of platform bulletins (type "PM"). The list is loaded in the background into the
 * shared BulletinDetailManager singleton and bound to a CustomListView through BulletinAdapter. On
 * create, init copies the server address and session id from the application's user info into a
 * BulletinCtrl, and getData runs the first fetch. Pull-down replaces the stored list with a fresh
 * fetch, pull-up appends older items, and a receiver for the notification-show action adds one new
 * bulletin. Each fetch also republishes the list to BulletinManager and can update the tab unread
 * count, while the show*UI methods choose which of the loading, reload, empty and list views is
 * visible.
 */
package com.velvimex.bulletin.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.widget.pulltorefresh.library.PullToRefreshBase;
import com.custom.widget.pulltorefresh.library.PullToRefreshScrollView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.bulletin.Bulletin;
import com.velvimex.bulletin.BulletinCount;
import com.velvimex.bulletin.BulletinCtrl;
import com.velvimex.bulletin.BulletinDetail;
import com.velvimex.bulletin.BulletinDetailManager;
import com.velvimex.bulletin.BulletinManager;
import com.velvimex.bulletin.system.BulletinAdapter;
import com.velvimex.control.TabHostActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;
import com.velvimex.ui.CustomListView;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class PlatformBulletinActivity extends BaseActivity implements 
		PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, View.OnTouchListener {
	
	protected static final String TAG = "PlatformBullentinActivity";
	
	/**
	 * Carries the server address and session id set in init, and keeps the last error code, which
	 * the tasks read after each request.
	 */
	private BulletinCtrl mBulletinCtr = null;
	private BulletinAdapter mBullentinAdapter = null;
	/**
	 * Process-wide singleton shared by the tasks and the receiver; it is cleared when the user
	 * leaves through the back button or back key.
	 */
	private BulletinDetailManager mBulletinDetailManager = null;
	
	private PullToRefreshScrollView mPullRefreshScrollView = null;
	private CustomListView mBullentinLv = null;
	private ImageView mNoBullentinIv = null;
	private TextView mReloadTv = null;
	private ProgressBar mLoadingPb = null;
	private TextView mLoadingtv = null;
	
	private ImageButton mBackBtn = null;
	
	/**
	 * A single Toast is reused so that a new message replaces the text of the one on screen
	 * instead of queueing behind it.
	 */
	private Toast mToast = null;
	
	private BroadcastReceiver mReceiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platform_bullentin);
		
		// init must run before getData because the task uses mBulletinCtr, and findViews must run
		// before it because getData starts by toggling the views.
		init();
		findViews();
		getData();
		
		// Registered here and released in onDestroy, so the receiver lives exactly as long as the
		// activity.
		registerMessageReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterMessageReceiver();
	}

	/**
	 * 初始化
	 */
	private void init(){
		mBulletinCtr = new BulletinCtrl();
		GlobalApplication appObj = (GlobalApplication)getApplication();
		// Without an application object or user info, the controller is left with no server
		// address or session id.
		if (appObj != null) {
			UserInformation userInfoObj = appObj.getUserInformation();
			if (userInfoObj != null) {
				//加入获取数据的
				mBulletinCtr.setServAddr(userInfoObj.getServerAddress());
				mBulletinCtr.setSessionID(userInfoObj.getSessionId());
			}
		}
		
		mBulletinDetailManager = BulletinDetailManager.getInstance();
		mBullentinAdapter = new BulletinAdapter(PlatformBulletinActivity.this);
	}
	
	/**
	 * 获取界面控件
	 */
	private void findViews() {
		// The pull scroll view reports both gestures to this activity: pull-down goes to
		// onPullDownToRefresh and pull-up goes to onPullUpToRefresh.
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);  
		// 设置刷新监听器  
		mPullRefreshScrollView.setOnRefreshListener(this);
		
		mBullentinLv = (CustomListView)findViewById(R.id.bullentin_lv);
		mNoBullentinIv = (ImageView)findViewById(R.id.no_bullentin_iv);
		mReloadTv = (TextView)findViewById(R.id.reload_tv);
		mReloadTv.setOnClickListener(this);
		mLoadingPb = (ProgressBar) findViewById(R.id.loading_pb);
		mLoadingtv = (TextView)findViewById(R.id.loading_tv);
		
		mBackBtn = (ImageButton)findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		// With no network, only the reload view and a toast are shown and no task starts; tapping
		// reload calls getData again.
		boolean isNet = SystemUtils.detectorNetwork(this);
		if (!isNet) {
			showLoadFailUI();
			showToast(R.string.network_exception);
			return;
		}
		
		showLoadingUI();
		
		new AsyncTask<Void, Void, Boolean>() {
			List<BulletinDetail> bulletinDetailList = null;
			
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean ret;
				ret = mBulletinCtr.checkBullentByType("PM");
				
				List<BulletinDetail> bulletinDetails = new ArrayList<BulletinDetail>();
				// This overwrites the result of checkBullentByType, so only the list fetch decides
				// whether the load counts as successful.
				ret = mBulletinCtr.getBulletinDetailList("PM", bulletinDetails);
				if (ret) {
					// The fetched items go into the shared manager and are read back, so the
					// adapter shows exactly what the manager holds.
					mBulletinDetailManager.setBulletinDetailList(bulletinDetails);
					
					bulletinDetailList = mBulletinDetailManager.getBulletinDetailList();
					
					BulletinCount bullentinCount = new BulletinCount();
                    // The tab badge and the notification-show broadcast change only when the
                    // unread count request succeeds; this activity's own receiver also listens for
                    // that action.
                    if (mBulletinCtr.getUnReadCount(bullentinCount)) {
                        TabHostActivity.setUnMessageCount(bullentinCount.totalCount);
                        Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
                        sendBroadcast(intent);
                    }
					
					// BulletinManager is given the same list under type "PM", so other screens see
					// it too.
					BulletinManager.getInstance().setBulletinList(bulletinDetailList, "PM");
					BulletinManager.getInstance().checkBulletinByType("PM");
				}
				return ret;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				int errorCode = mBulletinCtr.getErroeCode();
				if (result) {
					// A successful fetch that leaves the manager empty shows the no-data view
					// instead of an empty list.
					if (mBulletinDetailManager == null || mBulletinDetailManager.isEmpty()) {
						//配置无数据界面
						showNoDataUI();
						return;
					}
					showBullentinListUI();
					
					mBullentinAdapter.setBullentinList(bulletinDetailList);
					mBullentinLv.setAdapter(mBullentinAdapter);
				} else {
					//无数据显示
					if (errorCode == 160) {
						showNoDataUI();
					} else  {
						showToast(R.string.get_platform_bullentin_detail_list_toast, errorCode);
						showLoadFailUI();
					}
				}
			}
		}.execute();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		new RefreshDataTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		new MoreDataTask().execute();
	}
	
	/**
	 * 刷新数据
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, Boolean> {
		List<BulletinDetail> bulletinDetailList = null;

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean ret;
			ret = mBulletinCtr.checkBullentByType("PM");
			
			List<BulletinDetail> bulletinDetails = new ArrayList<BulletinDetail>();
			ret = mBulletinCtr.getBulletinDetailList("PM", bulletinDetails);
			if (ret) {
				// An empty but successful fetch keeps the existing items rather than clearing
				// them; the list is still republished below.
				if (!bulletinDetails.isEmpty()) {
					/**
					 * 替换原有数据
					 */
					mBulletinDetailManager.clearBulletinDetailList();
					mBulletinDetailManager.setBulletinDetailList(bulletinDetails);
					
					BulletinCount bullentinCount = new BulletinCount();
                    if (mBulletinCtr.getUnReadCount(bullentinCount)) {
                        TabHostActivity.setUnMessageCount(bullentinCount.totalCount);
                        Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
                        sendBroadcast(intent);
                    }
                    
				}
				
				bulletinDetailList = mBulletinDetailManager.getBulletinDetailList();
				BulletinManager.getInstance().setBulletinList(bulletinDetailList, "PM");
				BulletinManager.getInstance().checkBulletinByType("PM");
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The pull header is reset first, so it also closes on the early return for empty
			// data.
			mPullRefreshScrollView.onRefreshComplete();
			int errorCode = mBulletinCtr.getErroeCode();
			if (result) {
				if (mBulletinDetailManager == null || mBulletinDetailManager.isEmpty()) {
					//配置无数据界面
					showNoDataUI();
					return;
				}
				showBullentinListUI();
				
				mBullentinAdapter.setBullentinList(bulletinDetailList);
				mBullentinLv.setAdapter(mBullentinAdapter);
			} else {
				// On 160 the stored list is cleared; other errors only show a toast and leave the
				// current view as it was, unlike the first load, which switches to the reload
				// view.
				if (errorCode == 160) {
					showNoDataUI();
					mBulletinDetailManager.clearBulletinDetailList();
				} else {
					showToast(R.string.refesh_bullentin_fail_text, errorCode);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 获取更多数据
	 */
	private class MoreDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * These fields are set in doInBackground and read in onPostExecute, which AsyncTask runs
		 * only after the background step has finished.
		 */
		boolean bRet = false;
		int errorCode = 0;
		List<BulletinDetail> bulletinDetailList = null;

		@Override
		protected String[] doInBackground(Void... params) {
			String bulletinID = "";
			// The lowest stored bulletin id is the paging cursor. If nothing is stored, no request
			// is made: bRet stays false and errorCode stays 0, so onPostExecute shows the "more"
			// failure text with no code suffix.
			if (mBulletinDetailManager != null && !mBulletinDetailManager.isEmpty()) {
				bulletinID = mBulletinDetailManager.getLowBulletinId();
			}
			if (bulletinID == null || bulletinID.equalsIgnoreCase("")) {
				return null;
			}
			List<BulletinDetail> bulletinDetails = new ArrayList<BulletinDetail>();
			bRet = mBulletinCtr.getBulletinDetailHistoryList(bulletinID, "PM", bulletinDetails);
			if (bRet) {
				if (!bulletinDetails.isEmpty()) {
					// Older items are appended to the stored list; an empty response leaves it
					// unchanged.
					mBulletinDetailManager.addBulletinDetailList(bulletinDetails);
				}
				
				bulletinDetailList = mBulletinDetailManager.getBulletinDetailList();
				BulletinManager.getInstance().setBulletinList(bulletinDetailList, "PM");
			} else {
				errorCode = mBulletinCtr.getErroeCode();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshScrollView.onRefreshComplete();
			if (bRet) {
				// When the adapter holds no items, the list is not rebound.
				if (mBullentinAdapter == null || mBullentinAdapter.isEmpty()) {
					return;
				}
				mBullentinAdapter.setBullentinList(bulletinDetailList);
				mBullentinLv.setAdapter(mBullentinAdapter);
				
				// After rebinding, the list jumps to its last row, where the appended older items
				// end.
				mBullentinLv.setSelection(mBullentinAdapter.getCount() - 1);
			} else {
				if (errorCode != 160) {
					showToast(R.string.more_bullentin_fail_text, errorCode);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Returning false leaves every touch event unconsumed, so normal handling goes on.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// The back button and the back key share one exit path: set RESULT_OK, clear the
			// shared detail list, finish, and play the slide-out animation.
			setResult(RESULT_OK);
			mBulletinDetailManager.clearBulletinDetailList();
			finish();
	        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			break;
		case R.id.reload_tv:
			getData();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, including back after finishing, so the event is not
		// reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			mBulletinDetailManager.clearBulletinDetailList();
			finish();
	        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
		}
		return false;
	}
	
	/**
	 * toast显示
	 * 说明：本函数提供文本资源id，由函数根据id获取文本。
	 * @param id 文本资源id
	 */
	private void showToast(int id) {
		String txt = getString(id);
		// A missing or empty resource text shows nothing.
		if (txt == null || txt.equalsIgnoreCase("")) {
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(txt);
		}
		mToast.show();
	}
	
	/**
	 * toast显示
	 * 说明：本函数提供文本资源id和错误码，由函数根据id获取文本，并加上错误码一起显示。
	 * @param id 文本资源id
	 * @param errorCode 错误码
	 */
	private void showToast(int id, int errorCode) {
		String txt = getString(id);
		// Codes 0 and 200 add no suffix. For example, text "T" with code 500 becomes "T(500)",
		// while code 200 leaves "T".
		if (errorCode != 0 && errorCode != 200) {
			txt += "(" + errorCode +")";
		}
		if (txt == null || txt.equalsIgnoreCase("")) {
			return;
		}
		
		if (mToast == null) {
			mToast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(txt);
		}
		mToast.show();
	}
	
	/**
	 * 点击重加载时显示
	 */
	private void showLoadingUI(){
		mLoadingPb.setVisibility(View.VISIBLE);
		mLoadingtv.setVisibility(View.VISIBLE);
		// While loading, the scroll view and the reload text are hidden, so the list and the empty
		// image go out of sight with the scroll view.
		mPullRefreshScrollView.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
	}
	
	/**
	 * 加载失败显示
	 */
	private void showLoadFailUI(){
		mReloadTv.setVisibility(View.VISIBLE);
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.GONE);
		mNoBullentinIv.setVisibility(View.GONE);
		mBullentinLv.setVisibility(View.GONE);
	}
	
	/**
	 * 显示公告列表界面
	 */
	private void showBullentinListUI(){
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
		
		mPullRefreshScrollView.setVisibility(View.VISIBLE);
		mBullentinLv.setVisibility(View.VISIBLE);
		mNoBullentinIv.setVisibility(View.GONE);
	}
	
	/**
	 * 显示无数据界面
	 */
	private void showNoDataUI(){
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
		
		// The no-data view keeps the pull scroll view visible, so the user can still pull down to
		// refresh.
		mPullRefreshScrollView.setVisibility(View.VISIBLE);
		mBullentinLv.setVisibility(View.GONE);
		mNoBullentinIv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 注册新信息广播
	 * 说明：收到新信息广播时，预先判断该消息类型，如果是平台消息，
	 * 则获取该信息以及更新adapter和listview
	 */
	private void registerMessageReceiver() {
        mReceiver = new BroadcastReceiver() {
    	    
    	    @Override
    	    public void onReceive(Context context, Intent intent) {
    	    	CLog.d(TAG, "onReceive:" + intent.getAction());
    	        if (intent.getAction().equals("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW")) {
    	        	// The bulletin id comes from the broadcast extra "bulletinId" and is captured
    	        	// as final for the background task.
    	        	final String bulletinId = intent.getStringExtra("bulletinId");
    	        	new AsyncTask<Void, Void, String[]>() {
    	        		
    	        		boolean bRet = false;
    	        		List<BulletinDetail> bulletinDetailList = null;

    	    			@Override
    	    			protected String[] doInBackground(Void... params) {
    	    				Bulletin bulletin = BulletinManager.getInstance().getBulletinById(bulletinId);
    	    				// Ids that BulletinManager does not know, and bulletins whose type is
    	    				// not "PM", are ignored, leaving bRet false.
    	    				if (bulletin == null || !bulletin.type.equalsIgnoreCase("PM")) {
    	    					return null;
    	    				}
    	    				
    	    				// If the bulletin is already stored, bRet is true but
    	    				// bulletinDetailList stays null, so onPostExecute changes nothing.
    	    				bRet = mBulletinDetailManager.contain(bulletin);
    	    				if (!bRet) {
    	    					BulletinDetail bltnDetail = new BulletinDetail();
    	    					bRet = mBulletinCtr.getBulletinDetail(bulletinId, bltnDetail);
    	    					if (bRet) {
    	    						mBulletinDetailManager.addBulletinDetail(bltnDetail);
    	    						bulletinDetailList = mBulletinDetailManager.getBulletinDetailList();
	                                // The bulletin is marked checked only when the server check
	                                // call succeeds.
	                                if (mBulletinCtr.checkBullentByType("PM")) {
	                                	bulletin.isChecked = true;
	                            	}
	                                // The new bulletin is announced again under the same action,
	                                // with -1 under notification_new_bltn_num and no bulletinId.
	                                Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
	            					intent.putExtra("notification_new_bltn_num", -1);
	            					sendBroadcast(intent);
    	    					}
    	    					
    	    				}
    	    				
    	    				return null;
    	    			}
    	    			
    	    			@Override
    	    			protected void onPostExecute(String[] result) {
    	    				// The list view is shown only when a detail was fetched and added,
    	    				// which also replaces any no-data or reload view.
    	    				if (bRet && bulletinDetailList != null && !bulletinDetailList.isEmpty()) {
    	    					mBullentinAdapter.setBullentinList(bulletinDetailList);
        	    				mBullentinLv.setAdapter(mBullentinAdapter);
        	    				
        	    				showBullentinListUI();
    	    				}
    	    			}
            		}.execute();
    	        }
    	    }
    	};
    	IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
		// On API 33 and above, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this
		// app; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
    }
	
	/**
     * 注销广播
     */
    private void unregisterMessageReceiver() {
    	// Pairs with the registration in onCreate; mReceiver is set there before onDestroy can
    	// run.
    	unregisterReceiver(mReceiver);
    }
}
