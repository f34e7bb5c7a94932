/*
 * Shows the cameras passed in by the launching intent and fills in each one's address by
 * reverse-geocoding them strictly one at a time. The first request starts on a background thread,
 * and each onGetAddrResult stores the address on the camera GisMkSearch last queried, advances the
 * shared index and queues the next camera. Typing in the search box filters the list by camera
 * name, and mIsNotify keeps the geocode callback from overwriting that filtered view. Tapping a
 * row returns that camera to the caller, adapter callbacks open the live or detail screen, and the
 * back-to-live button follows the stored live state.
 */
package com.velvimex.gis;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.LiveActivity;
import com.velvimex.data.Constant;
import com.velvimex.data.ConstantGis;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;
import com.velvimex.gis.control.GisListAdapter;
import com.velvimex.gis.entity.MGisCameraInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GisListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, GisListAdapter.GisListAdapterCallback,TextWatcher{
	private static final String TAG = "GisListActivity";
	private static final String GIS_MAP = "GIS_MAP";
	private static final String SOURCE = "SOURCE";
	/**
	 * Operation codes compared against the operation value the adapter passes to
	 * adapterMessageCallback.
	 */
	private static final int LIVE = 0;
	private static final int DETAIL = 1;
	private GisListAdapter mGisListAdapter = null;
	private ImageButton mGisListBackBtn = null;
	private EditText mSearchEditText = null;
	private ListView mGisListView = null;
	private GlobalApplication mApp = null;
	private UserInformation mUserInformation = null;
	private List<MGisCameraInfo> mCameraInfoList = null;
	/**
	 * Subset of mCameraInfoList whose names contain the typed keyword; afterTextChanged builds a
	 * new list on every edit.
	 */
	private List<MGisCameraInfo> mSearchList = null;
	private ImageButton mBackToLiveBtn = null;
	private boolean mIsLive = false;
	private Toast mToast = null;
	private GisMkSearch mMkSearch = null;
	/**
	 * Set in onDestroy; the geocode callback checks it before queuing the next camera, which ends
	 * the chain once the screen is gone.
	 */
	private boolean IsStop = false;
	/**
	 * True while a filter is active, so geocode replies keep updating addresses but stop pushing
	 * the full list into the adapter.
	 */
	private boolean mIsNotify = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.white);
		setContentView(R.layout.gis_list_layout);
		// setUpView must run before init, because init sets the adapter on mGisListView and the
		// visibility of mBackToLiveBtn.
		setUpView();
		init();
	}
	
	protected void initMkSearch(){
		// The search object is created once, and only onGetAddrResult does any work; the other
		// callbacks are left empty.
		if (mMkSearch == null){
			mMkSearch = new GisMkSearch();
			
			mMkSearch.init(((GlobalApplication) getApplication()).mBMapManager, new MKSearchListener(){

				@Override
				public void onGetWalkingRouteResult(
						MKWalkingRouteResult arg0, int arg1) {
					
				}

				@Override
				public void onGetTransitRouteResult(
						MKTransitRouteResult arg0, int arg1) {
					
				}

				@Override
				public void onGetSuggestionResult(MKSuggestionResult arg0,
						int arg1) {
					
				}

				@Override
				public void onGetPoiDetailSearchResult(int arg0, int arg1) {
					
				}

				@Override
				public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
						int arg1) {
					
				}

				@Override
				public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
					
				}

				@Override
				public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
					// POI results are only logged and never used.
					Log.e(TAG,"------------onmksearch");
					 			        
				}

				@Override
				public void onGetAddrResult(MKAddrInfo res, int error) {
					// On a nonzero error the code is shown in a toast, and the index is not
					// advanced and no further request is made, so the later cameras get no
					// address.
					if (error != 0) {  
						String str = String.format(Locale.CHINA,"错误号：%d", error); 
						Toast.makeText(GisListActivity.this, str, Toast.LENGTH_LONG).show();  
						
			        }else{
			        	int type = res.type;
			        	// Only reverse-geocode replies are handled; other address result types
			        	// fall through silently.
			        	if (res.type == MKAddrInfo.MK_REVERSEGEOCODE){
			        		String strInfo = res.strAddr;
			        		// The reply is matched to the camera last passed to reverseGeocode2,
			        		// which holds only while a single request is outstanding at a time.
			        		MGisCameraInfo gisCamera = mMkSearch.getCurrentGisCameraInfo();
			        		if (gisCamera != null){
			        			gisCamera.addressInfo = strInfo;
			        			// resolve the addresses one after another
			        			mMkSearch.index++;
			        			// With three cameras, the first reply moves index from 0 to 1 and
			        			// requests camera 1; after the third reply index is 3, no request
			        			// is made and the chain ends.
			        			if (mMkSearch.index < mCameraInfoList.size()){
			        				// This runs after the address is stored and the index is
			        				// advanced; returning here also skips the adapter refresh
			        				// below.
			        				if (IsStop){
			        					return;
			        				}
			        				
			        				MGisCameraInfo gis = mCameraInfoList.get(mMkSearch.index);
			        				mMkSearch.reverseGeocode2(gis);
			        			}
			        			// The adapter is refreshed after every reply, so rows fill in
			        			// their addresses one by one.
			        			if (!mIsNotify){
			        				mGisListAdapter.setDataSource(mCameraInfoList);
			        			}
			        		}
			        	}
			        }
				}

				@Override
				public void onGetShareUrlResult(MKShareUrlResult arg0,
						int arg1, int arg2) {
					
				}});
		}
	}
	
	private void init() {
		// Must come before getGisListFromIntent, whose thread dereferences mMkSearch and reads its
		// index.
		initMkSearch();
		mApp = (GlobalApplication) this.getApplication();
		if (mApp != null) {
			mUserInformation = mApp.getUserInformation();
		}
		
		if (mUserInformation != null) {
			mIsLive = mUserInformation.getLiveState();
		}
		// getGisListFromIntent replaces this list with the intent extra, and that extra is null
		// when it is absent.
		mCameraInfoList = new ArrayList<MGisCameraInfo>();
		getGisListFromIntent();
		mGisListAdapter = new GisListAdapter(this,mCameraInfoList);
		mGisListView.setAdapter(mGisListAdapter);
		mGisListAdapter.setCallback(this);	
		if (mIsLive){
			mBackToLiveBtn.setVisibility(View.VISIBLE);
		}else{
			mBackToLiveBtn.setVisibility(View.INVISIBLE);
		}
		
		
	}
	private void getGisListFromIntent(){
		Intent intent = this.getIntent();
		if (intent != null){
			// Expects the camera list under the key "gisList_Marker".
			mCameraInfoList = (List<MGisCameraInfo>) intent.getSerializableExtra("gisList_Marker");
			Thread thread = new Thread(){
				@Override
				public void run() {
					// The thread issues only the request at the current index, which is 0 on a new
					// search object; every later request is chained from onGetAddrResult.
					if (mCameraInfoList != null && mCameraInfoList.size()>0){
						if (mMkSearch.index < mCameraInfoList.size()){
							MGisCameraInfo gis = mCameraInfoList.get(mMkSearch.index);
							mMkSearch.reverseGeocode2(gis);
						}
						
					}
					super.run();
				}
				
			};
			thread.start();
			
		}
	}
	
	private void setUpView() {
		mGisListBackBtn = (ImageButton) this.findViewById(R.id.gisListBackBtn);
		mSearchEditText = (EditText) this
				.findViewById(R.id.gis_list_search_editText);
		mSearchEditText.addTextChangedListener(this);
		mGisListBackBtn.setOnClickListener(this);
		mGisListView = (ListView) this.findViewById(R.id.gis_listView);
		mGisListView.setOnItemClickListener(this);
		mBackToLiveBtn = (ImageButton) findViewById(R.id.backToLiveBtn);
		mBackToLiveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gisListBackBtn:
			gisListBackBtnOnClick();
			break;
		case R.id.backToLiveBtn:
			handleBackToLiveBtnOnClick();
			break;
		default:
			break;
		}
	}

	private void handleBackToLiveBtnOnClick() {
		// Opens the live screen with no camera extras; its result comes back through
		// onActivityResult under GIS_LIST_LIVE.
		Intent intent = new Intent(GisListActivity.this, LiveActivity.class);
		startActivityForResult(intent, ConstantGis.GIS_LIST_LIVE);
	}

	private void gisListBackBtnOnClick() {
		finish();
	}

	
	/**
	 * Reuses a single Toast, so a new message replaces the text shown instead of queuing behind
	 * it; a null str shows nothing.
	 */
	public void myToast(int promt, String str) {
		if (str != null) {
			if (mToast == null) {
				mToast = Toast.makeText(this, getString(promt) + str,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(getString(promt) + str);
			}
			mToast.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// size() - 1 >= arg2 accepts positions 0 to 2 for three rows. It reads the adapter's list,
		// so while filtering it returns an entry from the filtered list.
		if ((mGisListAdapter.mCameraInfoList != null)
				&& (mGisListAdapter.mCameraInfoList.size() - 1 >= arg2)) {
			MGisCameraInfo tempMGisCameraInfo = mGisListAdapter.mCameraInfoList
					.get(arg2);
			 Bundle tempBundle = new Bundle();
			 tempBundle.putSerializable("gis_search_result", tempMGisCameraInfo);
			 Intent intent = new Intent();
			 intent.putExtras(tempBundle);		
			 setResult(Constant.REQUEST_GO_GISLIST, intent);
			 finish();
		}
	}

	@Override
	public void adapterMessageCallback(int operation, int id, String str) {
		// Does nothing when the adapter or its list is missing, id is past the end, or the entry
		// at id is null.
		if ((mGisListAdapter == null) || (mGisListAdapter.mCameraInfoList == null)||
			   (mGisListAdapter.mCameraInfoList.size() - 1 < id) || (mGisListAdapter.mCameraInfoList.get(id) == null) ){
		    return;
		}
		String cameraID = mGisListAdapter.mCameraInfoList.get(id).cameraID;
		int cameraType = mGisListAdapter.mCameraInfoList.get(id).cameraType;
		boolean ret = false;
		switch (operation){
		case LIVE:
			VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
			if (vmsNetSDK != null){
				// On the new platform no permission check is made; otherwise a camera without
				// isCanLive shows a toast and the break leaves the switch without opening live
				// view.
				if(vmsNetSDK.isPlatformNew()){
				}else{
					ret = mGisListAdapter.mCameraInfoList.get(id).isCanLive;
					if(ret == false){
						myToast(R.string.camera_list_no_live_permission,"");
						break;
					}
				}
				// The bounds check uses the full list, while cameraID was read from the adapter's
				// list, which may be the filtered one.
				if (mCameraInfoList != null && id <= mCameraInfoList.size()) {
					Bundle gisBundle = new Bundle();					
					gisBundle.putString(SOURCE, GIS_MAP);
					gisBundle.putString("CAMERA_ID", cameraID);
					Intent gisIntent = new Intent(this, LiveActivity.class);					
					gisIntent.putExtras(gisBundle);
					// The live screen receives only the camera ID and SOURCE set to GIS_MAP.
					startActivityForResult(gisIntent,ConstantGis.GIS_LIST_LIVE);
				}		
			}
			break;
		case DETAIL:
			if (mCameraInfoList != null && id <= mCameraInfoList.size()) {
				Bundle tempBundle = new Bundle();
				tempBundle.putString(SOURCE, GIS_MAP);
				tempBundle.putString("CAMERA_ID", cameraID);
				// The detail screen also receives the point type along with the same ID and
				// source.
				tempBundle.putInt("gis_point_type", cameraType);
				Intent detailIntent = new Intent(this,
						GisCameraDetailsActivity.class);
				detailIntent.putExtras(tempBundle);
				startActivityForResult(detailIntent, Constant.FROM_LIST_TO_DETAIL);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch needs a non-null data intent; a result with no data changes nothing.
		if(data != null)
		{
		if (requestCode == ConstantGis.GIS_LIST_LIVE) {
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			// The live state is written back to the shared UserInformation, so that onResume later
			// reads the same value.
			if (mUserInformation != null) {
				mUserInformation
				.setLiveState(bundle.getBoolean("LiveState"));
			}

			if (bundle.getBoolean("LiveState")) {
				mBackToLiveBtn.setVisibility(View.VISIBLE);
			} else {
				mBackToLiveBtn.setVisibility(View.INVISIBLE);
			}
		}
		
		// The detail result is passed on unchanged as RESPONSE_TRACK, and this list closes too, so
		// the data reaches this screen's caller.
		if (requestCode == Constant.FROM_LIST_TO_DETAIL) {
			this.setResult(Constant.RESPONSE_TRACK, data);
			finish();
		}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			// The screen finishes here, and the key event is then still handed to the superclass.
			gisListBackBtnOnClick();
		}
		
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	@Override
	public void afterTextChanged(Editable s) {
		// Matching is a case-sensitive substring test: "Gate" matches "North Gate 2" but not
		// "gate". Clearing the box restores the full list and lets geocode replies refresh it
		// again.
		if (s.length() > 0){
			String keyword = mSearchEditText.getText().toString();
			mSearchList = new ArrayList<MGisCameraInfo>();
			for (int i=0;i<mCameraInfoList.size();i++){
				if (mCameraInfoList.get(i).cameraName.contains(keyword)){
					mSearchList.add(mCameraInfoList.get(i));
				}
			}
			mIsNotify = true;
			mGisListAdapter.setDataSource(mSearchList);
		}else{
			mIsNotify = false;
			mGisListAdapter.setDataSource(mCameraInfoList);
		}
		
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// The live state is read again on every resume because the live screen may have changed it
		// in the meantime.
		if (mApp != null) {
			mUserInformation = mApp.getUserInformation();
		}
		if (mUserInformation != null) {
			mIsLive = mUserInformation.getLiveState();
		}
		if (mIsLive){
			mBackToLiveBtn.setVisibility(View.VISIBLE);
		}else{
			mBackToLiveBtn.setVisibility(View.INVISIBLE);
		}
		if (mGisListAdapter != null){
			// Redraws the rows so that addresses resolved while the screen was paused appear.
			mGisListAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void onPause() {
	
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy() {
		// The flag is set before teardown; a reply already in flight still stores its address, but
		// no new request follows it.
		IsStop = true;
		super.onDestroy();
	}
}
