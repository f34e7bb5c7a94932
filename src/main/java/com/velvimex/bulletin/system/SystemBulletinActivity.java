/*
 * Shows the list of "SM" bulletins, with pull-down refresh, pull-up paging and live additions from
 * a notification broadcast. onCreate sets up the BulletinCtrl with the user's server address and
 * session, finds the views, starts the first load and registers the receiver. Each load fetches
 * through BulletinCtrl on a background thread and stores the result in the shared
 * BulletinDetailManager. It then pushes that manager's list to BulletinManager and to the adapter,
 * and may update the unread count on TabHostActivity. Four show*UI methods switch between the
 * loading, failure, list and empty states. Leaving through either back path clears the manager's
 * list.
 */
package com.velvimex.bulletin.system;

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
import com.velvimex.control.TabHostActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;
import com.velvimex.ui.CustomListView;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemBulletinActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, View.OnTouchListener{
	
	protected static final String TAG = "SystemBullentinActivity";
	
	/**
	 * Shared by every background task. After a failed call, its last error code is read through
	 * getErroeCode.
	 */
	private BulletinCtrl mBulletinCtr = null;
	private BulletinAdapter mBullentinAdapter = null;
	/**
	 * Shared instance holding the merged list. Refresh replaces it, paging and the receiver add to
	 * it, and back clears it.
	 */
	private BulletinDetailManager mBulletinDetailManager = null;
	
	private PullToRefreshScrollView mPullRefreshScrollView = null;
	private CustomListView mBullentinLv = null;
	private ImageView mNoBullentinIv = null;
	private TextView mReloadTv = null;
	private ProgressBar mLoadingPb = null;
	private TextView mLoadingtv = null;
	private ImageButton mBackBtn = null;
	private Toast mToast = null;
	/**
	 * Created in registerMessageReceiver during onCreate and removed in onDestroy.
	 */
	private BroadcastReceiver mReceiver = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_bullentin);
		
		// init must come before getData, whose task uses the controller and adapter. findViews
		// must also come first, because getData switches view visibility at once.
		init();
		
		findViews();
		
		getData();
		
		registerMessageReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterMessageReceiver();
	}
	
	private void init(){
		mBulletinCtr = new BulletinCtrl();
		mBulletinDetailManager = BulletinDetailManager.getInstance();
		mBullentinAdapter = new BulletinAdapter(this);
		
		GlobalApplication appObj = (GlobalApplication)getApplication();
		// Without user information, the controller is left with no server address or session id
		// set.
		if(appObj != null){
			UserInformation userInfoObj = appObj.getUserInformation();
			if(userInfoObj != null){
				mBulletinCtr.setServAddr(userInfoObj.getServerAddress());
				mBulletinCtr.setSessionID(userInfoObj.getSessionId());
			}
		}
		
	}
	
	private void findViews(){
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(this);
		
		mBullentinLv = (CustomListView) findViewById(R.id.bullentin_lv);
		mNoBullentinIv = (ImageView) findViewById(R.id.no_bullentin_iv);
		
		mReloadTv = (TextView) findViewById(R.id.reload_tv);
		mReloadTv.setOnClickListener(this);
		
		mLoadingPb = (ProgressBar) findViewById(R.id.loading_pb);
		mLoadingtv = (TextView) findViewById(R.id.loading_tv);
		
		mBackBtn = (ImageButton) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
	}
	
	private void getData(){
		
		// With no network, no task starts; the reload link and a toast are shown instead.
		if(!SystemUtils.detectorNetwork(this)){
			showLoadFailUI();
			showToast(R.string.network_exception);
			return;
		}
		
		showLoadingUI();
		
		new AsyncTask<Void, Void, Boolean>(){
			
			List<BulletinDetail> bulletinDetailList = null;
			
			@Override
			protected Boolean doInBackground(Void... params) {
				// The result of this call is not used here; it runs before the list fetch on each
				// full load.
				mBulletinCtr.checkBullentByType("SM");
				
				List<BulletinDetail> bulletinDetails = new ArrayList<BulletinDetail>();
				boolean ret = mBulletinCtr.getBulletinDetailList("SM",bulletinDetails);
				if(ret){
					// Fields of the anonymous task are written on the background thread and read
					// in onPostExecute, which AsyncTask runs after doInBackground finishes.
					mBulletinDetailManager.setBulletinDetailList(bulletinDetails);
					bulletinDetailList = mBulletinDetailManager.getBulletinDetailList();
					
					BulletinCount bullentinCount = new BulletinCount();
					// The tab's unread count and the broadcast change only when the count call
					// succeeds. This activity's own receiver also gets this broadcast and returns
					// at once, because the intent carries no bulletinId.
					if(mBulletinCtr.getUnReadCount(bullentinCount)){
						TabHostActivity.setUnMessageCount(bullentinCount.totalCount);
						Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
				        sendBroadcast(intent);
					}
					
					BulletinManager.getInstance().setBulletinList(bulletinDetailList, "SM");
					BulletinManager.getInstance().checkBulletinByType("SM");
				}
				
				return ret;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// Read before branching so the failure path can show it.
				int errorCode = mBulletinCtr.getErroeCode();
				if(result){
					// A successful fetch that leaves the manager empty shows the empty view, not
					// the list.
					if(null != mBulletinDetailManager && !mBulletinDetailManager.isEmpty()){
						showBullentinListUI();
						mBullentinAdapter.setBullentinList(bulletinDetailList);
						mBullentinLv.setAdapter(mBullentinAdapter);
					}else{
						showNoDataUI();
					}
				}else{
					// Error code 160 is shown as the empty state. Any other code shows the reload
					// link and a toast with that code.
					if(errorCode == 160){
						showNoDataUI();
					}else{
						showLoadFailUI();
						showToast(R.string.get_system_bullentin_detail_list_toast,errorCode);
					}
				}
			}
			
		}.execute();
	}
	
	/**
	 * 下拉刷新.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Each pull starts a new task; pull-down replaces the list and pull-up appends to it.
		new RefreshDataTask().execute();
	}

	/**
	 * 更多数据.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		new MoreDataTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Mirrors the hardware back path in onKeyDown: result OK, shared list cleared, then a
			// slide-out transition.
			setResult(RESULT_OK);
			mBulletinDetailManager.clearBulletinDetailList();
			finish();
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_right_out);
			break;
		case R.id.reload_tv:
			// Reruns the whole first load, including the network check.
			getData();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves touch events unconsumed.
		return false;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		setResult(RESULT_OK);
			mBulletinDetailManager.clearBulletinDetailList();
			finish();
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_right_out);
    	}
    	
        // Reports every key, BACK included, as unhandled.
        return false;
    }
	
	private void showToast(int id) {
		String txt = getString(id);
		// One Toast is kept and reused, so a new message replaces the text of one still on screen
		// rather than queueing behind it.
		if (txt != null && !txt.equalsIgnoreCase("")) {
			if (mToast == null) {
				mToast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(txt);
			}
			mToast.show();
		}
	}

	private void showToast(int id,int errorCode) {
		String txt = getString(id);
		// The code is appended unless it is 0 or 200; for example, code 500 gives the message
		// followed by "(500)".
		if(errorCode != 0 && errorCode != 200){
			txt = txt + "(" + errorCode +  ")";
		}
		
		if (txt != null && !txt.equalsIgnoreCase("")) {
			if (mToast == null) {
				mToast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(txt);
			}
			mToast.show();
		}
	}
	
	private void showLoadingUI(){
		mLoadingPb.setVisibility(View.VISIBLE);
		mLoadingtv.setVisibility(View.VISIBLE);
		mPullRefreshScrollView.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
	}
	
	private void showLoadFailUI(){
		mReloadTv.setVisibility(View.VISIBLE);
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.GONE);
		mNoBullentinIv.setVisibility(View.GONE);
		mBullentinLv.setVisibility(View.GONE);
	}
	
	private void showBullentinListUI(){
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.VISIBLE);
		mBullentinLv.setVisibility(View.VISIBLE);
		mNoBullentinIv.setVisibility(View.GONE);
	}
	
	private void showNoDataUI(){
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.VISIBLE);
		mBullentinLv.setVisibility(View.GONE);
		mNoBullentinIv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 更新ListView的Adapter.
	 *
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Captured in the background and handed to the adapter in onPostExecute.
		 */
		List<BulletinDetail> bulletinDetailList = null;

		@Override
		protected Boolean doInBackground(Void... params) {
			
			mBulletinCtr.checkBullentByType("SM");
			
			List<BulletinDetail> bulletinDetails = new ArrayList<BulletinDetail>();
			boolean ret = mBulletinCtr.getBulletinDetailList("SM",bulletinDetails);
			if(ret){
				// An empty server result keeps the current list and unread count. Only a non-empty
				// one replaces them.
				if(!bulletinDetails.isEmpty()){
					mBulletinDetailManager.clearBulletinDetailList();
					mBulletinDetailManager.setBulletinDetailList(bulletinDetails);
					
					BulletinCount bullentinCount = new BulletinCount();
					if(mBulletinCtr.getUnReadCount(bullentinCount)){
						TabHostActivity.setUnMessageCount(bullentinCount.totalCount);
						Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
				        sendBroadcast(intent);
					}
				}
				// Read whether or not the list was replaced, so the adapter is rebound either way.
				bulletinDetailList = mBulletinDetailManager.getBulletinDetailList();
				
				BulletinManager.getInstance().setBulletinList(bulletinDetailList, "SM");
				BulletinManager.getInstance().checkBulletinByType("SM");
			}
			
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Called first so the pull indicator stops on every outcome.
			mPullRefreshScrollView.onRefreshComplete();
			
			int errorCode = mBulletinCtr.getErroeCode();
			
			if(result){
				if(null != mBulletinDetailManager && !mBulletinDetailManager.isEmpty()){
					mBullentinAdapter.setBullentinList(bulletinDetailList);
					mBullentinLv.setAdapter(mBullentinAdapter);
				}else{
					showNoDataUI();
				}
			}else{
				// On failure the current list stays on screen; only code 160 switches to the empty
				// view.
				if(errorCode == 160){
					showNoDataUI();
				}else{
					showToast(R.string.refesh_bullentin_fail_text,errorCode);
				}
			}
				
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 更多数据.
	 *
	 */
	private class MoreDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Written in doInBackground and read in onPostExecute instead of being passed through the
		 * result, which is always null.
		 */
		boolean bRet = false;
		int errorCode;
		
		List<BulletinDetail> bulletinDetailList = null;
		
		@Override
		protected String[] doInBackground(Void... params) {
			
			// With no id to page from, bRet stays false and errorCode stays 0. onPostExecute then
			// shows the "more" failure toast with no code suffix.
			String bulletinID = mBulletinDetailManager.getLowBulletinId();
			if(null == bulletinID || bulletinID.equalsIgnoreCase("")){
				return null;
			}
			
			List<BulletinDetail> bulletinDetails = new ArrayList<BulletinDetail>();
			CLog.d(TAG, "MoreDataTask bulletinID:"+bulletinID);
			bRet = mBulletinCtr.getBulletinDetailHistoryList(bulletinID,"SM",bulletinDetails);
			if(bRet){
				if(!bulletinDetails.isEmpty()){
					// An empty page leaves the list as it was, but it is still read back and
					// pushed to BulletinManager.
					mBulletinDetailManager.addBulletinDetailList(bulletinDetails);
				}
				bulletinDetailList = mBulletinDetailManager.getBulletinDetailList();
				
				BulletinManager.getInstance().setBulletinList(bulletinDetailList, "SM");
				
			}else{
				errorCode = mBulletinCtr.getErroeCode();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshScrollView.onRefreshComplete();
			
			if(bRet){
				if(null != mBulletinDetailManager && !mBulletinDetailManager.isEmpty()){
					mBullentinAdapter.setBullentinList(bulletinDetailList);
					mBullentinLv.setAdapter(mBullentinAdapter);
					// Jumps to the last row after paging; with 25 items, selection goes to index
					// 24.
					mBullentinLv.setSelection(mBullentinAdapter.getCount()-1);
				}
			}else{
				// Error code 160 ends paging silently; other codes show a toast.
				if(errorCode != 160){
					showToast(R.string.more_bullentin_fail_text,errorCode);
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	private void registerMessageReceiver() {
		mReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	
		    	CLog.d(TAG, "onReceive:"+intent.getAction());
		        if (intent.getAction().equals("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW")) {
		        	// Intents sent by this activity itself carry no bulletinId and stop at the
		        	// check below.
		        	String bulletinId = intent.getStringExtra("bulletinId");
		        	if(null == bulletinId || bulletinId.equalsIgnoreCase("")){
		        		return;
		        	}
		        	
		        	new AsyncTask<Void, Void, String[]>(){
		    			
		    			boolean bRet = false;
		    			List<BulletinDetail> bulletinDetailList = null;
		    			
		    			@Override
		    			protected String[] doInBackground(Void... params) {
		    				
		    				Bulletin bulletin = BulletinManager.getInstance().getBulletinById(bulletinId);
		    				// Only a known bulletin of another type is dropped. An id that
		    				// BulletinManager does not know continues to the fetch.
		    				if(null != bulletin && !bulletin.type.equalsIgnoreCase("SM")){
		    					return null;
		    				}
		    				
		    				// Skips bulletins already in the shared list, so a repeated
		    				// notification adds nothing.
		    				bRet = mBulletinDetailManager.contain(bulletin);
		    				if(bRet){
		    					CLog.d(TAG, "onReceive "+bulletin.id+" is exsit");
		    					return null;
		    				}
		    				
		    				BulletinDetail bltnDetail = new BulletinDetail();
		    				CLog.d(TAG, "onReceive bulletinId:"+bulletinId);
		    				
		    				// Fetches the one bulletin and adds it to the shared list only on
		    				// success.
		    				bRet = mBulletinCtr.getBulletinDetail(bulletinId,bltnDetail);
		    				if(bRet){
		    					mBulletinDetailManager.addBulletinDetail(bltnDetail);
		    					bulletinDetailList = mBulletinDetailManager.getBulletinDetailList();
		    					
		    					if(mBulletinCtr.checkBullentByType("SM") && bulletin != null){
		    						//后台已置为已读，本地同步标记为已读
		    		    			bulletin.isChecked = true;
		    		    		}
		    					
		         				// The -1 extra goes with an intent that has no bulletinId, so this
		         				// receiver ignores its own rebroadcast.
		         				Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
		         				intent.putExtra("notification_new_bltn_num", -1);
		         		        sendBroadcast(intent);
		    				}
		    				
		    				return null;
		    			}
		    			
		    			@Override
		    			protected void onPostExecute(String[] result) {
		    				
		    				// The screen changes only when the fetch succeeded and left a
		    				// non-empty list; it then switches to the list state.
		    				if(bRet && bulletinDetailList!=null&& !bulletinDetailList.isEmpty()){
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
	    // From API 33 on, the receiver is registered as not exported, so broadcasts from other
	    // apps do not reach it.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	    	registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	    } else {
	    	registerReceiver(mReceiver, intentFilter);
	    }
	}
	
	private void unregisterMessageReceiver() {
		// Pairs with the registration made in onCreate.
		unregisterReceiver(mReceiver);
	}

	
}
