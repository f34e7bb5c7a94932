/*
 * Displays the user's bulletin list, loading it from the server through BulletinCtrl and keeping a
 * copy in the shared BulletinManager, which every later filter, delete and paging step reads from.
 * onCreate clears that cache, loads the list with getData and registers a broadcast receiver that
 * is removed again in onDestroy. Network calls run in AsyncTasks: doInBackground calls the
 * controller and the manager, and onPostExecute switches between four view states (loading,
 * failed, list, no data). The search box filters the cached list as the user types. Taps open a
 * detail screen chosen by bulletin type, and results coming back from it refresh the list.
 */
package com.velvimex.bulletin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.velvimex.bulletin.alarm.AlarmBulletinDetailActivity;
import com.velvimex.bulletin.platform.PlatformBulletinActivity;
import com.velvimex.bulletin.system.SystemBulletinActivity;
import com.velvimex.control.TabHostActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;
import com.velvimex.ui.CustomListView;
import com.velvimex.util.CLog;
import com.velvimex.util.CSleep;
import com.velvimex.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class BulletinMgtActivity extends BaseActivity implements
BulletinMgtAdapter.OnCusItemClickListener, View.OnTouchListener,PullToRefreshBase.OnRefreshListener2<ScrollView>,TextWatcher,View.OnClickListener{
	/**
	 * Tag passed to every CLog call in this activity.
	 */
	private static final String TAG = "BullentinMgtActivity";
	private CustomListView mBullentinLv = null;
	private BulletinCtrl mBulletinCtr = null;
	private BulletinManager mBullentinManager = null;
	private BulletinMgtAdapter mBullentinAdapter = null;
	private ImageView mNoBullentinIv = null;
	private Toast mToast = null;
	private EditText mHeaderSearchContentEt = null;
	private BroadcastReceiver mReceiver = null;
	private PullToRefreshScrollView mPullRefreshScrollView = null;
	/**
	 * Bulletin last long-pressed, kept so that the context menu handler knows which item to delete
	 * or open.
	 */
	private Bulletin mBullentin = null;
	/**
	 * Gate shared by item taps and context-menu actions: each runs only while isRuning() is false,
	 * then starts runWithTime(500).
	 */
	private CSleep mCSleep = null;
	private ProgressBar mLoadingPb = null;
	private TextView mLoadingtv = null;
	private TextView mReloadTv = null;
	
	private ImageButton mDeleteTextBtn = null;
	/**
	 * Trimmed text of the search box; an empty string means the full list is shown unfiltered.
	 */
	private String mSearchText = "";
	
	/**
	 * Request code for the detail screens; onActivityResult refreshes the list only for this code
	 * with RESULT_OK.
	 */
	public static final int BLTNATY_REQUEST_CODE = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CLog.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bullentin_mgt);
		// init must run before getData, because the controller's server address and session id are
		// set there.
		init();
		findView();
		
		getData();
		
		/* Register message receiver */
		registerMessageReceiver();
	}
	
	@Override
	protected void onDestroy() {
		CLog.d(TAG, "onDestroy");
		super.onDestroy();
		unregisterMessageReceiver();
	}
	
	@Override
	protected void onStart() {
		CLog.d(TAG, "onStart");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		CLog.d(TAG, "onStop");
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		CLog.d(TAG, "onResume");
		// The list is re-filtered from the cache on every resume, so it reflects changes made
		// while another screen was in front.
		mHeaderSearchContentEt.setCursorVisible(false);
		
		updateBulletinListView(mSearchText);
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		CLog.d(TAG, "onPause");
		super.onPause();
	}
	
	/**
	 * Clearing the singleton cache here stops bulletins left over from an earlier visit from
	 * showing before the first load finishes. If the application or its user information is null,
	 * the controller keeps no address or session.
	 */
	private void init() {
		mBulletinCtr = new BulletinCtrl();
		mBullentinAdapter = new BulletinMgtAdapter(this);
		mBullentinManager = BulletinManager.getInstance();
		mBullentinManager.clearBulletinList();
		mCSleep = new CSleep();
		
		GlobalApplication appObj = (GlobalApplication) getApplication();
		if(appObj != null){
			UserInformation userInfoObj = appObj.getUserInformation();
			if(userInfoObj != null){
				mBulletinCtr.setServAddr(userInfoObj.getServerAddress());
				mBulletinCtr.setSessionID(userInfoObj.getSessionId());
			}
		}
	}
	
	private void findView() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(this);
		
		mReloadTv = (TextView) findViewById(R.id.reload_tv);
		mReloadTv.setOnClickListener(this);
		
		mNoBullentinIv = (ImageView) findViewById(R.id.no_bullentin_iv);
		mBullentinLv = (CustomListView) findViewById(R.id.bullentin_lv);
		mLoadingPb = (ProgressBar) findViewById(R.id.loading_pb);
		mLoadingtv = (TextView) findViewById(R.id.loading_tv);
		
		mHeaderSearchContentEt = (EditText) findViewById(R.id.search_content_et);
		mHeaderSearchContentEt.setCursorVisible(false);
		mHeaderSearchContentEt.setOnTouchListener(this);
		mHeaderSearchContentEt.addTextChangedListener(this);
		
		// Enter or the search action only hides the keyboard and cursor and returns true to
		// consume the key; filtering already happens on each text change.
		mHeaderSearchContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				CLog.d(TAG, "onEditorAction:" + actionId + "," + event);
				boolean bRet = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH ||
				   (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mHeaderSearchContentEt.getWindowToken(), 0);
					mHeaderSearchContentEt.setCursorVisible(false);
					CLog.d(TAG, "onEditorAction:IME_ACTION_SEARCH");
					bRet = true;
				}
				return bRet;
			}
		});
		
		mDeleteTextBtn = (ImageButton) findViewById(R.id.delete_text_btn);
		mDeleteTextBtn.setOnTouchListener(this);
	}
	
	/**
	 * The four show*UI methods set every view's visibility, so each one leaves exactly one state
	 * on screen whatever was shown before.
	 */
	private void showLoadingUI() {
		mLoadingtv.setVisibility(View.VISIBLE);
		mLoadingPb.setVisibility(View.VISIBLE);
		mReloadTv.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.GONE);
		mNoBullentinIv.setVisibility(View.GONE);
		mBullentinLv.setVisibility(View.GONE);
	}
	
	private void showLoadFailUI() {
		mReloadTv.setVisibility(View.VISIBLE);
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.GONE);
		mNoBullentinIv.setVisibility(View.GONE);
		mBullentinLv.setVisibility(View.GONE);
	}
	
	private void showBullentinListUI() {
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.VISIBLE);
		mBullentinLv.setVisibility(View.VISIBLE);
		mNoBullentinIv.setVisibility(View.GONE);
	}
	
	private void showNoDataUI() {
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
		// The pull-to-refresh container stays visible in the no-data state so the user can still
		// pull down to retry.
		mPullRefreshScrollView.setVisibility(View.VISIBLE);
		mBullentinLv.setVisibility(View.GONE);
		mNoBullentinIv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adds the code in brackets unless it is 0 or 200; for example, code 500 turns the message
	 * into "text(500)". A single Toast is reused, so a new message replaces the one on screen.
	 */
	private void showToast(int id, int errorCode) {
		String txt = getString(id);
		if (errorCode != 0 && errorCode != 200) {
			txt = txt + "(" + errorCode + ")";
		}
		if (txt != null && !txt.equalsIgnoreCase("")) {
			if (mToast == null) {
				mToast = Toast.makeText(BulletinMgtActivity.this, txt,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(txt);
			}
			mToast.show();
		}
	}

	private void showToast(int id) {
		String txt = getString(id);
		if (txt != null && !txt.equalsIgnoreCase("")) {
			if (mToast == null) {
				mToast = Toast.makeText(BulletinMgtActivity.this, txt,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(txt);
			}
			mToast.show();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(v.getId() == R.id.search_content_et) {
				mHeaderSearchContentEt.setCursorVisible(true);
			} else if(v.getId() == R.id.delete_text_btn) {
				// Setting the text also fires the TextWatcher callbacks, which reset mSearchText
				// and filter the list again.
				mHeaderSearchContentEt.setText("");
				mSearchText = "";
				updateBulletinListView(mSearchText);
			}
		}
		return false;
	}
	
	private void deleteBullentin(final Bulletin bullentin) {
		if (bullentin != null) {
			// The list stays disabled until onPostExecute, which stops more input on it while the
			// delete request is running.
			mBullentinLv.setEnabled(false);
			new AsyncTask<Void, Void, String[]>() {
				boolean bRet = false;
				List<Bulletin> bullentinList = null;
				int errorCode = 0;
				
				@Override
				protected String[] doInBackground(Void... arg0) {
					bRet = mBulletinCtr.deleteBullentById(bullentin.id);
					if (bRet) {
						//del bullentine update the message numbers on the notification
						if(bullentin.isChecked == false) {
							Intent intent2 = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
							intent2.putExtra("notification_new_bltn_num", -1);
							sendBroadcast(intent2);
						}
						mBullentinManager.deleteBulletinByID(bullentin.id);
						// The list is read again with the current filter so the view keeps
						// matching the search box after the removal.
						bullentinList = mBullentinManager.getBulletinList(mSearchText);
					}
					else{
						errorCode = mBulletinCtr.getErroeCode();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(String[] result) {
				
					mBullentinLv.setEnabled(true);
					if(bRet) {
						// If the delete emptied the cache, the whole list is fetched again from
						// the server instead of showing an empty adapter.
						if((mBullentinManager != null) && (mBullentinManager.isEmpty())) {
							getData();
						}
						else {
							mBullentinAdapter.setBullentinList(bullentinList);
							mBullentinLv.setAdapter(mBullentinAdapter);
							showBullentinListUI();
						}
					}
					else {
						// Failures with code 160 end without a toast; the current list stays on
						// screen.
						if(errorCode != 160){
							showToast(R.string.delete_bullent_fail_text_toast, errorCode);
						}
					}
				}
			}.execute();
			new Thread() {
				public void run() {
				}
			}.start();
		}
	}
	
	private void registerMessageReceiver() {
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				CLog.d(TAG, "onReceive:" + intent.getAction());
				if (intent.getAction().equals(
						"com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW")) {
					// The re-read runs in UpdateListview so the cache query stays off the main
					// thread.
					new UpdateListview().execute();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
		// From Android 13 (TIRAMISU) a runtime receiver needs an export flag;
		// RECEIVER_NOT_EXPORTED still accepts broadcasts sent by this app, including the ones this
		// activity sends itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
	}
	
	private void unregisterMessageReceiver() {
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * Without a network connection the request is never started and the failed state is shown with
	 * a toast. Otherwise the unread count is fetched first, and the full list is requested only if
	 * that call succeeds.
	 */
	private void getData() {
		if (!SystemUtils.detectorNetwork(BulletinMgtActivity.this)) {
			showLoadFailUI();
			showToast(R.string.network_exception);
			return;
		}
		else {
			showLoadingUI();
		}
		
		new AsyncTask<Void, Void, Boolean>() {
			List<Bulletin> bllentinList = null;

			@Override
			protected Boolean doInBackground(Void... arg0) {
				return getBullentList();
			}

			private boolean getBullentList() {
				// get the count of BULLETINS that have not been read yet
				BulletinCount bullentinCount = new BulletinCount();
				boolean ret = mBulletinCtr.getUnReadCount(bullentinCount);

				if (ret) {
					// get all BULLETINS
					List<Bulletin> bullentins = new ArrayList<Bulletin>();
					ret = mBulletinCtr.getBulletinList(bullentins);
					if (ret) {
						// An empty server list leaves the cache untouched, so onPostExecute sees
						// an empty manager and shows the no-data state.
						if (!bullentins.isEmpty()) {
							mBullentinManager.setBulletinList(bullentins);
							// This takes the unfiltered list, so after a reload the adapter
							// ignores any text still in the search box.
							bllentinList = mBullentinManager.getBulletinList();

							TabHostActivity.setUnMessageCount(bullentinCount.totalCount);
							
							// send broadcast to notification
							Intent intent2 = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
							sendBroadcast(intent2);
						}
					}
				}

				return ret;
			}

			protected void onPostExecute(Boolean result) {
				if (result) {
					if ((mBullentinManager != null)
							&& (mBullentinManager.isEmpty())) {
						showNoDataUI();
					}
					else{
						showBullentinListUI();
						mBullentinAdapter.setBullentinList(bllentinList);
						mBullentinLv.setAdapter(mBullentinAdapter);
					}

				} 
				else {
					int errorCode = mBulletinCtr.getErroeCode();
					// Code 160 is shown as the no-data state instead of an error, matching how the
					// other requests treat it.
					if (errorCode == 160) {
						showNoDataUI();
					}
					else {
						showToast(R.string.get_bullentin_list_detail_toast,
								errorCode);
						showLoadFailUI();
					}
				}
			}
		}.execute();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		new AsyncTask<Void, Void, Boolean>() {
			List<Bulletin> bullentinList = null;

			@Override
			protected Boolean doInBackground(Void... arg0) {
				// get the count of BULLETINS that have not been read yet
				BulletinCount bullentinCount = new BulletinCount();
				boolean ret = mBulletinCtr.getUnReadCount(bullentinCount);

				if (ret) {
					// Get the latest bullentins to update database,
					List<Bulletin> bullentins = new ArrayList<Bulletin>();
					ret = mBulletinCtr.getBulletinList(bullentins);
					if (ret) {
						if(!bullentins.isEmpty()){
							mBullentinManager.setBulletinList(bullentins);
							TabHostActivity.setUnMessageCount(bullentinCount.totalCount);
							// send broadcast to notification
							Intent intent2 = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
							sendBroadcast(intent2);
						}
						bullentinList = mBullentinManager.getBulletinList(mSearchText);
					}
				}

				return ret;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The refresh indicator is stopped first, whatever the result.
				mPullRefreshScrollView.onRefreshComplete();
				if (result) {
					if ((mBullentinManager != null) && (mBullentinManager.isEmpty())) {
						showNoDataUI();
					}
					else{
						showBullentinListUI();
						mBullentinAdapter.setBullentinList(bullentinList);
						mBullentinLv.setAdapter(mBullentinAdapter);
					}
					
				}
				else{
					int errorCode = mBulletinCtr.getErroeCode();
					if(errorCode == 160){
						showNoDataUI();
						// On code 160 the cache is cleared as well, so later filtering and paging
						// start from an empty list.
						mBullentinManager.clearBulletinList();
					}
					else{
						// Other failures show only a toast and leave the current view in place.
						showToast(R.string.get_bullentin_list_detail_toast, errorCode);
					}
				}
			}

		}.execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		new AsyncTask<Void, Void, String[]>() {
			List<Bulletin> bullentinList = null;
			boolean bRet = true;
			int errorCode;

			@Override
			protected String[] doInBackground(Void... arg0) {

				String bullentinLowId = mBullentinManager.getLowBulletinId();
				if (bullentinLowId != null && !bullentinLowId.equalsIgnoreCase("")) {
					
					List<Bulletin> bullentins = new ArrayList<Bulletin>();
					bRet = mBulletinCtr.getBulletinHistoryList(bullentinLowId,"AM",bullentins);
					if (bRet) {
						// Older bulletins are appended to the cache, so they are kept through
						// later filtering.
						mBullentinManager.addBulletinList(bullentins);
						bullentinList = mBullentinManager.getBulletinList(mSearchText);
					}
					else{
						errorCode = mBulletinCtr.getErroeCode();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				mPullRefreshScrollView.onRefreshComplete();
				if (bRet) {
					if (bullentinList != null && !bullentinList.isEmpty()) {
						mBullentinAdapter.setBullentinList(bullentinList);
						mBullentinLv.setAdapter(mBullentinAdapter);
						// Moves the selection to the last item, where the newly loaded bulletins
						// were appended.
						mBullentinLv.setSelection(mBullentinAdapter.getCount()-1);
					}
				}
				else if(errorCode != 160){
					showToast(R.string.more_bullentin_fail_text, errorCode);
				}
				
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void onCusItemClick(Bulletin bullentin) {
		CLog.d(TAG, "onCusItemClick");
		// A tap made while the 500 ms gate is running is dropped rather than queued.
		if(!mCSleep.isRuning()){
			handleClickItemEvent(bullentin);
			mCSleep.runWithTime(500);
		}
	}

	@Override
	public void onCusItemLongClick(Bulletin bullentin) {
		CLog.d(TAG, "onCusItemLongClick");
		mBullentin = bullentin;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			if(!mCSleep.isRuning()){
				deleteBullentin(mBullentin);
				mCSleep.runWithTime(500);
			}
			break;

		case 2:
			if(!mCSleep.isRuning()){
				handleClickItemEvent(mBullentin);
				mCSleep.runWithTime(500);
			}
			break;

		default:
			break;
		}

		return super.onContextItemSelected(item);
	}
	
	private void handleClickItemEvent(Bulletin bullentin) {
		if (bullentin != null) {
			Intent intent = null;
			// Types SM, PM and AM each open their own detail screen. TM returns early, and any
			// other type leaves intent null, so nothing opens.
			if (bullentin.type.equalsIgnoreCase("SM")) {
				intent = new Intent(BulletinMgtActivity.this, SystemBulletinActivity.class);	
			} 
			else if (bullentin.type.equalsIgnoreCase("PM")) {
				intent = new Intent(BulletinMgtActivity.this, PlatformBulletinActivity.class);
			}
			else if(bullentin.type.equalsIgnoreCase("AM")){	
				intent = new Intent(BulletinMgtActivity.this, AlarmBulletinDetailActivity.class);
			}
			else if (bullentin.type.equalsIgnoreCase("TM")) {	
				return;
			}
			
			if(intent != null){
				intent.putExtra("bulletinId", bullentin.id);
				startActivityForResult(intent, BLTNATY_REQUEST_CODE);
				// The slide transition is applied through the parent activity rather than this
				// one.
				getParent().overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == BLTNATY_REQUEST_CODE) {
				new UpdateListview().execute();
			}
		}
	}
	
	@Override
	public void afterTextChanged(Editable view) {
		CLog.d(TAG, "afterTextChanged text:" + mSearchText);
		updateBulletinListView(mSearchText);
	}

	@Override
	public void beforeTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
		CLog.d(TAG, "beforeTextChanged text:" + text);
	}

	@Override
	public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
		CLog.d(TAG, "onTextChanged text:" + text);
		mSearchText = text.toString().trim();
	}
	
	/**
	 * A non-empty search shows the clear button and a filtered list; an empty or null search hides
	 * the button and shows every cached bulletin. If the manager is null nothing changes.
	 */
	private void updateBulletinListView(String searchText){
		if(mBullentinManager != null){
			if(searchText != null && !searchText.equals("")){
				
				mDeleteTextBtn.setVisibility(View.VISIBLE);
				
				List<Bulletin> bullentinList = mBullentinManager.getBulletinList(searchText);
				mBullentinAdapter.setBullentinList(bullentinList);
				mBullentinLv.setAdapter(mBullentinAdapter);
			}
			else{
				
				mDeleteTextBtn.setVisibility(View.INVISIBLE);
				
				List<Bulletin> bullentinList = mBullentinManager.getBulletinList();
				mBullentinAdapter.setBullentinList(bullentinList);
				mBullentinLv.setAdapter(mBullentinAdapter);
			}
		}
	}
	
	/**
	 * Reads the cache again with the current filter in the background. An empty or null result
	 * keeps the adapter's previous contents, but the list state is shown either way.
	 */
	public class UpdateListview extends AsyncTask<Void, Void, String[]> {
		List<Bulletin> bullentinList = null;

		@Override
		protected String[] doInBackground(Void... arg0) {
			if (mBullentinManager != null) {
				bullentinList = mBullentinManager.getBulletinList(mSearchText);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (bullentinList != null && !bullentinList.isEmpty()) {
				mBullentinAdapter.setBullentinList(bullentinList);
				mBullentinLv.setAdapter(mBullentinAdapter);
			}
			showBullentinListUI();
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The reload link repeats the full load, including the network check.
		case R.id.reload_tv:
			getData();
			break;

		default:
			break;
		}
	}
}
