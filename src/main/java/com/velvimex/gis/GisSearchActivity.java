/*
 * Lets the user pick point types and a keyword, then searches off the main thread and returns any
 * matches to the caller. The confirm button checks for a network and a chosen type, then shows a
 * full-screen searching dialog. A worker thread queries HikMapControl or GisController depending
 * on the map type and posts message 0 (matches found) or 1 (none) to MyHandler. The handler
 * dismisses the dialog and either returns the keyword and results or shows a toast.
 */
package com.velvimex.gis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.Constant;
import com.velvimex.gis.control.GisController;
import com.velvimex.gis.control.GisSearchListAdapter;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.map.control.HikMapControl;
import com.velvimex.map.ui.MapActivityManager;
import com.velvimex.util.GlobalUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GisSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "GisSearchActivity";
	private ImageButton mGisSearchBackImageBtn = null;
	private EditText mEditText = null;
	private ListView mListView = null;
	private List<String> mListName = null;
	private GisSearchListAdapter mGisSearchListAdapter = null;
	/**
	 * Selection flags parallel to mListName: index i tells whether the type named at mListName
	 * index i is checked.
	 */
	private List<Boolean> mList = null;
	/**
	 * Type selection string taken from the adapter; an empty value means no type was chosen.
	 */
	private String mType = "";
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * UI thread.
	 */
	private Handler mMessageHandler = new MyHandler();
	private Dialog mSerachDialog = null;
	private List<MGisCameraInfo> mSearchList = null;
	private Button mSearchBtn = null;
	private HikMapControl mHikMapControl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(514);
		getWindow().setBackgroundDrawableResource(R.color.white);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gis_search);
		
		setUpView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSerachDialog != null) {
			mSerachDialog.dismiss();
			mSerachDialog = null;
		}
		// Drops messages that are already queued, so a pending result cannot finish the activity
		// or show a toast after it is destroyed.
		mMessageHandler.removeCallbacksAndMessages(null);
	}

	private void init() {
		mHikMapControl = new HikMapControl(this);
		mHikMapControl.init();
		
		mListName = new ArrayList<String>();
		mList = new ArrayList<Boolean>();
		mSearchList = new ArrayList<MGisCameraInfo>();
		// The three true flags pair by position with the three names added below, so every type
		// starts out selected.
		mList.add(true);
		mList.add(true);
		mList.add(true);
		
		mListName.add(getResources().getString(R.string.gis_search_type_camera));
		mListName.add(getResources().getString(R.string.gis_search_type_phone));
		mListName.add(getResources().getString(R.string.gis_search_type_car));
		
		mGisSearchListAdapter = new GisSearchListAdapter(GisSearchActivity.this,
				mListName, mList);
		mListView.setAdapter(mGisSearchListAdapter);
	}

	private void setUpView() {
		mGisSearchBackImageBtn = (ImageButton) this
				.findViewById(R.id.Gis_search_back_btn);
		mGisSearchBackImageBtn.setOnClickListener(this);
		mSearchBtn = (Button) this.findViewById(R.id.Gis_search_confire_btn);
		mSearchBtn.setOnClickListener(this);
		mEditText = (EditText) this.findViewById(R.id.Gis_search_edit);
		mListView = (ListView) this.findViewById(R.id.gis_search_listview);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Gis_search_back_btn:
			gisSearchBackBtnOnClick();
			break;
		case R.id.Gis_search_confire_btn:
			gisSearchBtnOnClcik();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns false when there is no connectivity service or no active network, and otherwise
	 * reports whether the active network is available.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connMan) {
			NetworkInfo info = connMan.getActiveNetworkInfo();
			if (null != info) {
				return info.isAvailable();
			}
		}
		return false;
	}

	private void gisSearchBtnOnClcik() {
		if (!isNetworkAvailable()){
			GlobalUtil.showToast(
					GisSearchActivity.this,
					R.string.network_is_unavailable, "");
		}else{
			if (mGisSearchListAdapter != null) {
				mType = mGisSearchListAdapter.getTypeList();
			}
			if (mType.equals("")) {
				GlobalUtil.showToast(
						GisSearchActivity.this,
						R.string.gis_search_type_tip, "");
			} else {
				// A new dialog is created for each search; the handler or onDestroy dismisses it.
				mSerachDialog = createDialog();
				mSerachDialog.show();
				Thread thread = new Thread(){
					@Override
					public void run() {
						super.run();
						if (MapActivityManager.getmMapType() == 3){
							// The keyword is the trimmed text of the edit box; the result replaces
							// mSearchList for the handler to send back.
							mSearchList = mHikMapControl.getGisCamerasByKey(mEditText.getText().toString().trim(), mType);
						}else{
							mSearchList = GisController.getGisCamerasByKey(
									mEditText.getText().toString().trim(), mType,
									GisSearchActivity.this);
						}
						
						// A null or empty result both send message 1, the "no data" toast; only a
						// non-empty list sends message 0.
						if (mSearchList != null && mSearchList.size() != 0) {
							sendMessage(0, 0);
						} else {
							sendMessage(1, 0);
						}
						
					}
				};
				thread.start();
			}
		}
	}

	private void gisSearchBackBtnOnClick() {
		finish();
	}

	private Dialog createDialog() {
		Dialog testDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		testDialog.setContentView(R.layout.dialog_searching);
		return testDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (mGisSearchListAdapter != null) {
			// Checking or unchecking a type is handled by the adapter, which builds the string
			// that getTypeList later returns.
			mGisSearchListAdapter.onItemClick(arg2);
		}
	}
	
	private void sendMessage(int what,int args){
		if (mMessageHandler == null){
			return;
		}
		
		// Message.obtain reuses a pooled message; arg1 is carried along, but the handler reads
		// only what.
		Message msg = Message.obtain();
		msg.what =what;
		msg.arg1 = args;
		mMessageHandler.sendMessage(msg);
	}
	
	
	class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if (mSerachDialog != null) {
					mSerachDialog.dismiss();
				}
				 Intent intent = new Intent();
				 Bundle tempBundle = new Bundle();
				 tempBundle.putString("gis_search_name", mEditText.getText().toString().trim());
				 // The result list travels as a Serializable under "gis_search_result", next to
				 // the keyword under "gis_search_name".
				 tempBundle.putSerializable("gis_search_result", (Serializable)mSearchList);
				 intent.putExtras(tempBundle);		
				 // Returned with result code RESPONSE_SEARCH, after which this screen closes.
				 setResult(Constant.RESPONSE_SEARCH, intent);
				 finish();
				break;
			case 1:
				if (mSerachDialog != null) {
					mSerachDialog.dismiss();
				}
				
				// The dialog is closed but the activity stays open, so the user can change the
				// keyword or types and search again.
				GlobalUtil.showToast(GisSearchActivity.this, R.string.gis_search_no_data, "");
				break;
			default:
				break;
			}
		}
	}
}
