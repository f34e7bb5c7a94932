/*
 * Hosts a list of server-configured web apps and shows the chosen one in an embedded WebView,
 * opening it with the current session ID and, when available, a play token. Data flows from
 * GlobalApplication (user and service info) through init into a list adapter, or straight into
 * loadWebApp when exactly one app exists. The page calls back through methods registered under the
 * name "android"; each call turns a camera description into CameraListItemData and posts a message
 * to MyHandler, which starts the live or playback screen on the UI thread. Live state is kept in
 * UserInformation and mirrored into the page with a JavaScript call on resume and when the live
 * screen returns.
 */
package com.velvimex.control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.WebAppInfo;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Constant;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.ui.MyAppListViewAdapter;
import com.velvimex.util.CLog;
import com.velvimex.util.GlobalUtil;
import com.velvimex.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MyAppActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private final static String TAG = "MyAppActivity";
	
	/**
	 * Message codes posted by the JavaScript bridge methods and switched on in
	 * MyHandler.handleMessage.
	 */
	private final int GO_TO_LIVE = 0;
	private final int GO_TO_PLAYBACK = 1;
	
	/**
	 * native toast
	 */
	private Toast mToast = null;

	/**
	 * define a webview to see the web
	 */
	private WebView mWebView = null;
	
	/**
	 * app url
	 */
	private Uri mUri = null;
	

	private GlobalApplication mGlobalApplication = null;
	
	/**
	 * Starts as an empty list and is replaced in init by the server's web app list, which may be
	 * null; its order matches the list rows and loadWebApp positions.
	 */
	private List<WebAppInfo> mWebAppInformation = null;
	/**
	 * Filled from the same GlobalApplication.getServiceInfo() call as mServiceInfo; this one is
	 * used for the app list and title flag.
	 */
	private ServiceInfo mServerInformation = null;
	
	/**
	 * Error Page
	 */
	private ImageView mNoAppImageView = null;
	
	//init view
	private ListView mAppListView = null;
	private RelativeLayout mAppListViewLayout = null;
	private LinearLayout mWebViewLayout = null;
	private MyAppListViewAdapter mAppListViewAdapter = null;
	
	private ImageButton mAppBackImageButton = null;
	
	private VMSNetSDK mVmsNetSDK = null;
	private UserInformation mUserInformation = null;
	private ServiceInfo mServiceInfo = null;
	private String mServerAddress = null;
	private String mDeviceId = null;
	/**
	 * Taken from ServiceInfo first, falling back to UserInformation when missing or blank; it is
	 * appended to every app URL and used for logout and camera lookups.
	 */
	private String mSessionID = null;
	
	/**
	 * language
	 */
	private String mLanguage = "";
	private RelativeLayout mTitleRelativeLayout = null;
	/**
	 * Read from the server info in init and applied to the title bar only once a page reaches 100
	 * percent progress.
	 */
	private Boolean mTitleVisable = false;
	
	/**
	 * live and playback camera data 
	 */
	public CameraListItemData mCameraListItemData = null;
	
	/**
	 * handler
	 */
	private Handler mMessageHandler = new MyHandler();
	/**
	 * waiting dialog
	 */
	private Dialog mLoadingDialog = null;
	
	/**
	 * Copy of UserInformation's live flag, refreshed on each resume and pushed to the page as true
	 * or false.
	 */
	private boolean mLiveState = false;
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: getSystemInfo must set mLanguage before setUpWebView reads it, and
		// setUpView must create the views and loading dialog before init shows the dialog and
		// toggles layouts.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_app);
		getApplicationData();
		getSystemInfo();
		setUpView();
		init();
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume(){
		super.onResume();
		// Reloads the live flag, since LiveActivity may have changed it while this screen was
		// paused.
		if( mUserInformation != null ){
			mLiveState = mUserInformation.getLiveState();
		}
		// A page already fully loaded will not report progress 100 again, so the dialog is
		// dismissed here instead.
		if( mLoadingDialog != null && mWebView != null && mWebView.getProgress() == 100 ){
			mLoadingDialog.dismiss();
		}
		if( mWebView != null ){
			// Calls a page function with the flag rendered as the literal true or false, so the
			// page can show or hide its back-to-video button.
			mWebView.loadUrl("javascript: Power.Mobile.setBackToVedioButtonVisible("+ mLiveState + ")");
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only a result code of Constant.LIVE_VIEW carrying extras is handled; the returned
		// LiveState is saved to UserInformation and forwarded to the page.
		if( (resultCode == Constant.LIVE_VIEW) && data != null ){
			Bundle bundle = data.getExtras();
			if( bundle != null ){
				if( mUserInformation != null ){
					mUserInformation.setLiveState(bundle.getBoolean("LiveState"));
				}
				
				if( bundle.getBoolean("LiveState") ){
					mWebView.loadUrl("javascript: Power.Mobile.setBackToVedioButtonVisible(true)");
				}else{
					mWebView.loadUrl("javascript: Power.Mobile.setBackToVedioButtonVisible(false)");
				}
			}
		}
	}
	
	private void getApplicationData(){
		mGlobalApplication = (GlobalApplication)getApplication();
	}
	
	private void getSystemInfo(){
		// The display name of the current locale's language, later compared with a fixed name to
		// choose the no-app image.
		mLanguage = getResources().getConfiguration().locale.getDisplayLanguage();
	}
	
	/**
	 * initData the view
	 */
	private void setUpView(){
		mAppBackImageButton = (ImageButton)findViewById(R.id.app_back);
		mAppBackImageButton.setOnClickListener(this);
		
		mAppListViewLayout = (RelativeLayout)findViewById(R.id.listview_layout);
		mWebViewLayout = (LinearLayout)findViewById(R.id.webview_layout);
		
		mAppListView = (ListView)findViewById(R.id.app_listview);
		mTitleRelativeLayout = (RelativeLayout)findViewById(R.id.titelBar);
		
		mAppListView.setOnItemClickListener(this);
		
		mAppBackImageButton.setVisibility(View.GONE);
		//set up progressBar
		setUpProgressBar();
		
		setUpWebView();
	}
	
	private void init() {
		// The dialog stays up until the first page finishes loading, and is dismissed on each
		// early return below.
		if( mLoadingDialog != null ){
			mLoadingDialog.show();
		}
		
		mCameraListItemData = new CameraListItemData();
		
		mServerInformation = getServiceInformation();
		mWebAppInformation = new ArrayList<WebAppInfo>();
			
			
		mVmsNetSDK = VMSNetSDK.getInstance();
		
		mServiceInfo = this.getServiceInfo();
		mUserInformation = this.getUserInformation();
		// Without user information nothing can be loaded, so the screen stays on its initial
		// layout.
		if (mUserInformation == null){
			if( mLoadingDialog != null ){
				mLoadingDialog.dismiss();
			}
			return;
		}else{
			mServerAddress = mUserInformation.getServerAddress();
			if (mServiceInfo != null) {
				mSessionID = mServiceInfo.getSessionID();
			}
			mDeviceId = mUserInformation.getDeviceId();
			// A blank session ID from ServiceInfo is treated the same as a missing one.
			if (mSessionID == null || mSessionID.equalsIgnoreCase("")) {
				mSessionID = mUserInformation.getSessionId();
			}
			
			// Used as the address for logout and camera queries.
			mServerAddress = GlobalUtil.addHttpToAddress(mServerAddress);
			
			if(mServerInformation == null || mWebAppInformation == null){
				if( mLoadingDialog != null ){
					mLoadingDialog.dismiss();
				}
				return;
			}
			// When the server info has no inner service info, the empty list created above stays
			// in place and the no-app branch runs.
			if (mServerInformation.getServiceInfo() != null) {
				mWebAppInformation = mServerInformation.getServiceInfo().webAppList;
				mTitleVisable = mServerInformation.getServiceInfo().isTitleVisable();
			}
			if (mWebAppInformation != null && mWebAppInformation.size() > 0) {
				// A single app skips the list and loads at once; the adapter is still set so the
				// list is ready if the back button is used.
				if(mWebAppInformation.size() == 1){
					mAppListViewLayout.setVisibility(View.GONE);
					mWebViewLayout.setVisibility(View.VISIBLE);
					loadWebApp(0);
				}else {
					mAppListViewLayout.setVisibility(View.VISIBLE);
					mWebViewLayout.setVisibility(View.GONE);
				}
				
				mAppListViewAdapter = new MyAppListViewAdapter(this, mWebAppInformation);
				mAppListView.setAdapter(mAppListViewAdapter);
			}else {
				// No apps: the WebView is hidden and the language-specific no-app image is shown.
				mWebView.setVisibility(View.INVISIBLE);
				mNoAppImageView.setVisibility(View.VISIBLE);
				if( mLoadingDialog != null ){
					mLoadingDialog.dismiss();
				}
			}
		}	
	}
	
	/**
	 *  initData the progressBar
	 */
	private void setUpProgressBar() {
		mLoadingDialog = createDialog();
	}
	
	/**
	 * create dialog
	 * 
	 * @return
	 */
	private Dialog createDialog() {

		// The translucent, title-less theme makes the loading layout cover the whole screen.
		Dialog testDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);// Make dialog fullscreen
		testDialog.setContentView(R.layout.dialog_loading);

		return testDialog;
	}
	

	@SuppressWarnings("deprecation")
	@SuppressLint("JavascriptInterface")
	private void setUpWebView() {
		mNoAppImageView = (ImageView)findViewById(R.id.no_app_imageview);
		if (mLanguage != null) {
			// Any language display name other than the one tested here gets the English no-app
			// image.
			if (!mLanguage.equalsIgnoreCase("中文")) {
				mNoAppImageView.setImageResource(R.drawable.no_app_en);
			} else {
				mNoAppImageView.setImageResource(R.drawable.no_app_cn);
			}
			mWebView = (WebView) findViewById(R.id.webView);
			if (mWebView != null) {

				WebSettings webSettings = mWebView.getSettings();
				if (webSettings != null) {
					webSettings.setJavaScriptEnabled(true);
					webSettings.setSupportZoom(true);
					webSettings.setBuiltInZoomControls(true);
					// Exposes this activity to page scripts as "android", so the page can call the
					// methods marked @JavascriptInterface below.
					mWebView.addJavascriptInterface(this, "android");

					WebChromeClient tempWebChromeClient;
					tempWebChromeClient = new WebChromeClientDemo();
					if (tempWebChromeClient != null) {
						mWebView.setWebChromeClient(tempWebChromeClient);
					}
					
					
					WebViewClient tempWebViewClient;
					tempWebViewClient = new WebViewClientDemo();
					if (tempWebViewClient != null) {
						mWebView.setWebViewClient(tempWebViewClient);
					}
				}
			}
		}
	}
	
	

	/**
	 * Get service information
	 */
	private ServiceInfo getServiceInfo(){
		return mGlobalApplication == null ? null :  mGlobalApplication.getServiceInfo(); 
	}
	
	private UserInformation getUserInformation(){
		return mGlobalApplication == null ? null :  mGlobalApplication.getUserInformation(); 
	}
	
	

	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here (returns true) rather than passed to the WebView, so it always
		// leaves the screen instead of going back in page history.
		boolean hasNeedFinsh = true;
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			if( mUserInformation != null ){
				mUserInformation.setLiveState(false);
			}
			// Clears the shared camera selection and turns off GPS before finishing, so the next
			// screen starts without a stale camera.
			TabHostActivity.setCameraInfo(null);
			SystemUtils.closeGps(this);
			finish();
		} else {
			hasNeedFinsh = super.onKeyDown(keyCode, event);
		}
		return hasNeedFinsh;
	}
	
	/**
	 * Pop exit dialog when current option is being executed
	 */
	public void popExitDialog() {
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		
		exitDialog.setTitle(R.string.login_exit);
		exitDialog.setMessage(R.string.login_exit_dialog_message);
		
		exitDialog.setPositiveButton(R.string.login_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Logout needs the SDK, server address and session; without them the
						// dialog just finishes the activity.
						if (mVmsNetSDK != null && mServerAddress != null
								&& mSessionID != null) {
							// The logout call runs on its own thread to keep network work off the
							// UI thread; finish does not wait for it.
							new Thread() {
								public void run() {
									mVmsNetSDK.logout(mServerAddress,
											mSessionID, mDeviceId);
								}
							}.start();
						}
						if( mUserInformation != null ){
							mUserInformation.setLiveState(false);
						}
						finish();
					}
				});

		exitDialog.setNegativeButton(R.string.login_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing
					}
				});
		exitDialog.show();
	}

	/**
	 * Get server information from global application.
	 */
	private ServiceInfo getServiceInformation(){
		return mGlobalApplication == null ? null :  mGlobalApplication.getServiceInfo(); 
	}
	
	
	/**
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Shows the web layout and the back button once the chosen app's URL has been requested.
		if(position >= 0 && position <= mWebAppInformation.size()){
			loadWebApp(position);
			mWebViewLayout.setVisibility(View.VISIBLE);
			mAppListViewLayout.setVisibility(View.INVISIBLE);
			mAppBackImageButton.setVisibility(View.VISIBLE);	
		}
	}
	
	private void loadWebApp(int position){
		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		String playToken = null;
		if (vmsNetSDK != null) {
			// A null token simply leaves the token parameter off the URL.
			playToken = vmsNetSDK.getPlayToken(mSessionID);
		}
		String extraInfo = "?sessionID=" + mSessionID;

		if (playToken != null) {
			extraInfo += "&token=" + playToken;
		}
		
		// mUri also serves shouldOverrideUrlLoading as the reference host for deciding which links
		// open outside the app.
		mUri = Uri.parse(mWebAppInformation.get(position).getAppLinkUrl() + extraInfo);
		
		CLog.d(TAG,"mUri:" + mUri);
		
		mWebView.loadUrl(mUri.toString());
	}
	
	/**
	 *	native toast
	 */
	public void myToast(int id){
		// One Toast is reused so quick repeated calls replace the text instead of stacking toasts.
		if (mToast == null) {
			mToast = Toast.makeText(this, this.getString(id), Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(id);
		}
		mToast.show();
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_back:
			mWebViewLayout.setVisibility(View.INVISIBLE);
			mAppListViewLayout.setVisibility(View.VISIBLE);	
			mAppBackImageButton.setVisibility(View.INVISIBLE);
			// Refreshes the rows when returning from a web app to the list.
			mAppListViewAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * go to live and show the cammer view, via the message handler
	 * 
	 * @param stringResponsed  
	 */
	@JavascriptInterface
	public void startToLive(String stringResponsed) {
		// Called by page script on a WebView thread, so the activity start is handed to MyHandler
		// instead of done here.
		Log.e(TAG, "startToLive is run " + stringResponsed);
		String formatString = formatString(stringResponsed);
		// getCameraInformation may return null, in which case a null camera is passed on to
		// LiveActivity.
		mMessageHandler.obtainMessage(GO_TO_LIVE, getCameraInformation(formatString)).sendToTarget();
	}

	/**
	 * go to playback and show cammer view, via the message handler
	 * @param stringResponsed
	 */
	@JavascriptInterface
	public void startToPlayback(String stringResponsed) {
		String formatString = formatString(stringResponsed);
		// Registered under both spellings, startToPlayback and startToPlayBack; each does the same
		// thing.
		mMessageHandler.obtainMessage(GO_TO_PLAYBACK, getCameraInformation(formatString)).sendToTarget();
	}
	
	/**
	 * go to playback and show cammer view
	 * 
	 * @param stringResponsed
	 */
	@JavascriptInterface
	public void startToPlayBack(String stringResponsed) {
		String formatString = formatString(stringResponsed);
		mMessageHandler.obtainMessage(GO_TO_PLAYBACK, getCameraInformation(formatString)).sendToTarget();
	}
	
	@JavascriptInterface
	public void backToLive() {
		// Starts LiveActivity with no camera extras and no result request.
		Intent intent = new Intent(this, LiveActivity.class);
		startActivity(intent);
	}

	/**
	 * get cammer information
	 * 
	 * @param formatString  webpage information
	 * 
	 * @return  cammer data 
	 */
	private CameraListItemData getCameraInformation(String formatString) {
		CameraListItemData data = null;
		// A fresh object is created on every call, so fields missing from one description are
		// never carried over from the last camera.
		mCameraListItemData = new CameraListItemData();
		if (mVmsNetSDK != null && formatString != null) {
			// Newer platforms are queried by camera ID through the SDK; older ones are parsed from
			// tags in the string itself.
			if (mVmsNetSDK.isPlatformNew() == true) {
				CameraInfoEx cameraInfoEx = new CameraInfoEx();
				boolean ret = mVmsNetSDK.getCameraInfoEx(mServerAddress,
						mSessionID, formatString, cameraInfoEx);
				// A failed SDK lookup returns null, not the empty object.
				if (ret == false) {
					return data;
				}

				if (mCameraListItemData != null) {
					mCameraListItemData.id = cameraInfoEx.getId();
					mCameraListItemData.name = cameraInfoEx.getName();
					mCameraListItemData.deviceID = cameraInfoEx.getDeviceId();
					mCameraListItemData.channelNo = cameraInfoEx.getChannelNo();
					mCameraListItemData.cameraType = cameraInfoEx.getType();
					mCameraListItemData.isOnLine = cameraInfoEx.isOnline();
					if (cameraInfoEx.getUserCapability() != null
							&& cameraInfoEx.getUserCapability().size() > 0) {
						if (cameraInfoEx.getUserCapability().contains(
								CameraInfoEx.USER_CAPABILITY_PTZ_CONTROL)) {
							mCameraListItemData.isPTZControl = true;
						} else {
							mCameraListItemData.isPTZControl = false;
						}
					} else {
						mCameraListItemData.isPTZControl = false;
					}

					mCameraListItemData.userCapability = cameraInfoEx
							.getUserCapability();
					mCameraListItemData.recordPos = cameraInfoEx.getRecordPos();
					// The new-platform path has no ACS address, so it is cleared explicitly.
					mCameraListItemData.acsIP = null;
					mCameraListItemData.acsPort = 0;
				}

			} else {
				// Each call fills one field only when its tags are present with non-empty content,
				// so absent tags keep the default values.
				getStringInfo(formatString, "<ID>", "</ID>", "id");
				getStringInfo(formatString, "<Name>", "</Name>", "name");
				getStringInfo(formatString, "<DeviceID>", "</DeviceID>",
						"deviceID");
				getStringInfo(formatString, "<ChannelNo>", "</ChannelNo>",
						"channelNo");
				getStringInfo(formatString, "<Type>", "</Type>", "cameraType");
				getStringInfo(formatString, "<IsOnline>", "</IsOnline>",
						"isOnLine");
				getStringInfo(formatString, "<IsPTZControl>",
						"</IsPTZControl>", "isPTZControl");
				getStringInfo(formatString, "<UserCapability>",
						"</UserCapability>", "userCapability");
				getStringInfo(formatString, "<RecordPos>", "</RecordPos>",
						"recordPos");
				getStringInfo(formatString, "<ACSIP>", "</ACSIP>", "acsIP");
				getStringInfo(formatString, "<ACSPort>", "</ACSPort>",
						"acsPort");
			}

			data = mCameraListItemData;
		}

		return data;
	}
	
	private void getStringInfo(String source,String startTag,String endTag,String fieldName){
		if(source != null && startTag != null && endTag != null && fieldName != null && mCameraListItemData != null){
			if(source.contains(startTag) && source.contains(endTag)){
				// Takes text from the first start tag up to the last end tag, strips the start tag
				// and trims, e.g. "<ID>12</ID>" gives "<ID>12", then "12".
				String tempString = ((String) source.subSequence(source.indexOf(startTag), source.lastIndexOf(endTag))).replace(startTag, "").trim();
				if(tempString != null && !tempString.equalsIgnoreCase("")){
					if(fieldName.equalsIgnoreCase("id")){
						mCameraListItemData.id = tempString;
					}else if(fieldName.equalsIgnoreCase("name")){
						mCameraListItemData.name = tempString;
					}else if(fieldName.equalsIgnoreCase("deviceID")){
						mCameraListItemData.deviceID = tempString;
					}else if(fieldName.equalsIgnoreCase("cameraType")){
						// Integer.parseInt throws NumberFormatException on non-numeric text, and
						// it is not caught in this method.
						mCameraListItemData.cameraType = Integer.parseInt(tempString);
					}else if(fieldName.equalsIgnoreCase("isOnLine")){
						if(tempString.equals("1")){
							mCameraListItemData.isOnLine = true;
						}else{
							mCameraListItemData.isOnLine = false;
						}
					}else if(fieldName.equalsIgnoreCase("isPTZControl")){
						if(tempString.equalsIgnoreCase("1")){
							mCameraListItemData.isPTZControl = true;
						}else {
							mCameraListItemData.isPTZControl = false;
						}
					}else if(fieldName.equalsIgnoreCase("userCapability")){
						// A capability value written in hex gives an empty list; otherwise it is
						// parsed as comma-separated integers, which may give null.
						if(tempString.contains("0x")||tempString.contains("0X")){
							mCameraListItemData.userCapability = new ArrayList<Integer>(1);
						}else{
							mCameraListItemData.userCapability = getListFromString(tempString);
						}
					}else if(fieldName.equalsIgnoreCase("recordPos")){
						mCameraListItemData.recordPos = getListFromString(tempString);
					}else if(fieldName.equalsIgnoreCase("acsIP")){
						mCameraListItemData.acsIP = tempString;
					}else if(fieldName.equalsIgnoreCase("acsPort")){
						mCameraListItemData.acsPort = Integer.parseInt(tempString);
					}else if(fieldName.equalsIgnoreCase("channelNo")){
						mCameraListItemData.channelNo = Integer.parseInt(tempString);
					}
				}
			}
		}
	}
	
	/**
	 * get data of ListInteger from String
	 * 
	 * @param value   the value which need to change to ListInteger 
	 * 
	 * @return  data of ListInteger
	 */
	public static List<Integer> getListFromString(String value) {
		List<Integer> ret = null;
		if (value != null) {
			// Full-width commas are normalised first, so "1,2，3" gives [1, 2, 3]; any bad element
			// such as in "1,a", or an empty string, gives null, not a partial list.
			String[] tempArray = value.replace("，", ",").split(",");
			int size = tempArray.length;
			if (size > 0) {
				ret = new ArrayList<Integer>();
				for (int i = 0; i < size; i++) {
					try {
						ret.add(Integer.parseInt(tempArray[i]));
					} catch (NumberFormatException e) {
						ret = null;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * remove the "space、Carriage returns" from string
	 * 
	 * @param str  initial string 
	 * 
	 * @return string without "space、Carriage returns" 
	 */
	private String formatString(String str){
		String tempString = "";
		
		if(str != null){
			// The pattern matches any run of whitespace, so all spaces, tabs and line breaks are
			// removed, e.g. "<ID> 12 </ID>" becomes "<ID>12</ID>"; null input gives an empty
			// string.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n"); 
			tempString = p.matcher(str).replaceAll("");
		}
		
		return tempString;	
	}
	
	/**
	 * send the case number to go to live or playback page 
	 * 
	 * @param what
	 * @param errorCode
	 */
	private void sendMessageCase(int what, int errorCode) {
		if (mMessageHandler != null) {
			// Message.obtain reuses a pooled message; arg1 carries the error code alongside the
			// what code.
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = errorCode;
			mMessageHandler.sendMessage(msg);
		}
	}
	
	class MyHandler extends Handler {
		
		/**
		 * Runs on the thread that built the handler, the UI thread, since it is made when the
		 * activity is constructed, so activities can be started here safely from bridge calls.
		 */
		public void handleMessage(Message msg) {
			Bundle tempBundle = null;
			switch (msg.what) {
			case GO_TO_LIVE:

				tempBundle = new Bundle();
				tempBundle.putSerializable("camera_data_info", (CameraListItemData) msg.obj);
				Intent intent = new Intent(MyAppActivity.this, LiveActivity.class);
				intent.putExtras(tempBundle);
				intent.putExtra("isInFromApp", true);
				// Started for a result so onActivityResult can pick up the live state when
				// LiveActivity returns.
				startActivityForResult(intent, Constant.LIVE_VIEW);
				break;
			case GO_TO_PLAYBACK:
				// intent to PlayBackActivity
				tempBundle = new Bundle();
				tempBundle.putSerializable("camera_data_info", (CameraListItemData) msg.obj);
				Intent playback_intent = new Intent(MyAppActivity.this, PlaybackActivity.class);
				playback_intent.putExtras(tempBundle);
				MyAppActivity.this.startActivity(playback_intent);
				break;
			default:// otherwise
				break;
			}
		}
	}
	


	/**
	 * Set the title bar, progress bar
	 * 
	 */
	private class WebChromeClientDemo extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Progress reaches 100 for each loaded page, so the dialog dismissal and title bar
			// setting are applied on every page load.
			if (progress == 100) {
				if( mLoadingDialog != null ){
					mLoadingDialog.dismiss();
				}
				
				if(!mTitleVisable){//隐藏标题栏
					mTitleRelativeLayout.setVisibility(View.GONE);
				}else{
					mTitleRelativeLayout.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, progress); 
		}
	}
	
	/**
	 * Implement webView for multi-application
	 * 
	 */
	private class WebViewClientDemo extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			errorWebSet(view);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri tempUri;
			boolean bRet = false;
			try {
				tempUri = Uri.parse(url);
				// SMS links open the messaging app with an empty body instead of loading in the
				// WebView; returning true stops the WebView from handling them.
				if (tempUri.getScheme().trim().equalsIgnoreCase("sms")) {
					Intent it = new Intent(Intent.ACTION_SENDTO, tempUri);
					it.putExtra("sms_body", ""); // 设置短信内容
					MyAppActivity.this.startActivity(it);
					bRet = true;

				} else if (tempUri.getScheme().trim().equalsIgnoreCase("tel")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL); // 设置了 DIAL 的action
					intent.setData(Uri.parse(url));
					MyAppActivity.this.startActivity(intent); // 启动Activity
					bRet = true;

				} else if (mUri != null && tempUri.getHost() != null
						&& !tempUri.getHost().equalsIgnoreCase(mUri.getHost())) {
					MyAppActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, tempUri));
					bRet = true;

				} else if (view != null) {
					view.loadUrl(url);
					bRet = true;

				} else {
					bRet = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				bRet = false;
			}
			return bRet;
		}
		
		private void errorWebSet(WebView webView){
		}
	}
	
}
