/*
 * Shows a web map in a WebView and exposes this activity to page scripts under the name "android".
 * A script call passes a camera description string, which has its whitespace stripped and is
 * parsed tag by tag into a CameraListItemData. The result is posted to a Handler, which starts
 * live view or playback only while the WebView is still on the map page's scheme, host and port.
 * getStringInfo writes into the mCameraListItemData field, and getCameraInformation replaces that
 * field with a fresh object before each parse. The two WebView client classes only show toasts and
 * log messages; they do not change how pages load.
 */
package com.velvimex.map.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.LiveActivity;
import com.velvimex.control.PlaybackActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Constant;
import com.velvimex.util.CLog;
import com.velvimex.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebMapActivity extends BaseActivity {

	private static final String TAG = "WebMapActivity";
	private WebView mWebView = null;
	private Uri mWebViewMapUrl = null;
	public  CameraListItemData mCameraListItemData = null;
	/**
	 * Created during field initialisation in onCreate's thread, so it is bound to the main looper
	 * and handleMessage starts activities on the UI thread rather than on the thread that runs the
	 * JavaScript calls.
	 */
	private Handler mMessageHandler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_map);

		init();
		setUpView();
	}
	
	private void init() {
		mCameraListItemData = new CameraListItemData();
		// The scheme, host and port of this URI are also the reference that isMapPageLoaded checks
		// the current page against.
		mWebViewMapUrl = Uri.parse("https://webmap.example/license!getExpireDateOfDays.action");
	}

	private void setUpView() {
		mWebView = (WebView) findViewById(R.id.map_webView);
		mWebView.loadUrl(mWebViewMapUrl.toString());

		WebSettings webSettinigs = mWebView.getSettings();
		if (null == webSettinigs) {
			CLog.e(TAG, "setUpView():: webSettinigs is null");
		} else {
			webSettinigs.setJavaScriptEnabled(true); // 设置web页面支持js代码
			webSettinigs.setSupportZoom(true); // 设置支持缩放
			webSettinigs.setBuiltInZoomControls(true); // 设置支持缩放按钮
			// Makes every @JavascriptInterface method of this activity callable from page scripts
			// as android.methodName(...).
			mWebView.addJavascriptInterface(this,"android"); //设置js可以直接访问java里面的方法

			WebChromeClient tempWebChromeClient = new WebChromeClientDemo();
			if (null != tempWebChromeClient) {
				mWebView.setWebChromeClient(tempWebChromeClient);//WebChromeClient帮助WebView处理Javascript的对话框、网站图标、网站标题、加载进度等 
			}

			WebViewClient tempWebViewClient = new WebViewClientDemo();
			if (null != tempWebViewClient) {
				mWebView.setWebViewClient(tempWebViewClient); //WebViewClient帮助WebView去处理一些页面控制和请求通知 
			}
		}
	}
	
	/**
	 * 供盒子端JS调用，启动“实况”
	 */
    @JavascriptInterface
    public void startToLive(String stringResponsed) {
    	Log.e(TAG , "startToLive is run " + stringResponsed );
    	String formatString = formatString(stringResponsed);
    	// Message what 0 means live view; the parsed camera object travels as msg.obj.
    	mMessageHandler.obtainMessage(0, getCameraInformation(formatString)).sendToTarget();
    }
    
	/**
	 * 供盒子端JS调用，启动“回放”
	 */
    @JavascriptInterface
    public void startToPlayback(String stringResponsed) {
    	String formatString = formatString(stringResponsed);
    	// Message what 1 means playback.
    	mMessageHandler.obtainMessage(1, getCameraInformation(formatString)).sendToTarget();
    }

	/**
	 * 供盒子端JS调用，启动“回放”
	 */
    @JavascriptInterface
    public void startToPlayBack(String stringResponsed) {
    	// Same behaviour as startToPlayback; both capitalisations can be called from scripts.
    	String formatString = formatString(stringResponsed);
    	mMessageHandler.obtainMessage(1, getCameraInformation(formatString)).sendToTarget();
    }    
    
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Drops requests if the WebView has navigated to a different scheme, host or port.
			if (!isMapPageLoaded()) {
				CLog.e(TAG, "handleMessage():: current page is not the map page");
				return;
			}
			Intent intent = null;
			switch (msg.what) {
			case 0:// 实况
				Bundle tempBundle = new Bundle();
				tempBundle.putSerializable("camera_data_info", (CameraListItemData) msg.obj);
				intent = new Intent(WebMapActivity.this, LiveActivity.class);
				intent.putExtras(tempBundle);
				intent.putExtra("isInFromApp", true);
				// Live view is started for a result under Constant.LIVE_VIEW and carries
				// isInFromApp = true; playback below uses a plain startActivity.
				startActivityForResult(intent, Constant.LIVE_VIEW);
				break;

			case 1:// 回放
				Bundle bundle = new Bundle();
				bundle.putSerializable("camera_data_info", (CameraListItemData) msg.obj);
				Intent playback_intent = new Intent(WebMapActivity.this, PlaybackActivity.class);
				playback_intent.putExtras(bundle);
				startActivity(playback_intent);
				break;
			}
		}
	}

	private boolean isMapPageLoaded() {
		if (null == mWebView || null == mWebViewMapUrl) {
			return false;
		}
		String currentUrl = mWebView.getUrl();
		if (null == currentUrl) {
			return false;
		}
		Uri currentUri = Uri.parse(currentUrl);
		String scheme = currentUri.getScheme();
		String host = currentUri.getHost();
		// Only scheme, host and port are compared, so any path or query on the same server counts
		// as the map page; getPort returns -1 when no port is given, and both sides must agree.
		return null != scheme && scheme.equalsIgnoreCase(mWebViewMapUrl.getScheme())
				&& null != host && host.equalsIgnoreCase(mWebViewMapUrl.getHost())
				&& currentUri.getPort() == mWebViewMapUrl.getPort();
	}

	/**
	 * 从WebView的HTML中获取摄像机信息放到CameraListItemData结构中
	 * @param formatString ： 格式化过的HTML字符串 
	 * @return
	 */
	private synchronized CameraListItemData getCameraInformation(String formatString) {
		// A fresh object each call means a message already posted keeps its own data; synchronized
		// keeps concurrent script calls from filling the same object.
		mCameraListItemData = new CameraListItemData();
		
		///<过滤格式示例: <camera><ID>1000</ID><Name>摄像机1</Name><ChannelNo>1</ChannelNo><DeviceID>203.0.113.10</DeviceID>
		///<Type>1</Type><IsOnline>1</IsOnline></camera>///>
		//ID
		getStringInfo( formatString, "<ID>", "</ID>", "id" );
		
		//Name
		getStringInfo( formatString, "<Name>", "</Name>", "name" );
		
		//DeviceID
		getStringInfo( formatString, "<DeviceID>", "</DeviceID>", "deviceID" );
		
		//ChannelNo
		getStringInfo( formatString, "<ChannelNo>", "</ChannelNo>", "channelNo" );
		
		//Type
		getStringInfo( formatString, "<Type>", "</Type>", "cameraType" );
		
		//IsOnline
		getStringInfo( formatString, "<IsOnline>", "</IsOnline>", "isOnLine" );
		
		//IsPTZControl
		getStringInfo( formatString, "<IsPTZControl>", "</IsPTZControl>", "isPTZControl" );
		
		//UserCapability
		getStringInfo( formatString, "<UserCapability>", "</UserCapability>", "userCapability" );
		
		//RecordPos
		getStringInfo( formatString, "<RecordPos>", "</RecordPos>", "recordPos" );
		
		//ACSIP
		getStringInfo( formatString, "<ACSIP>", "</ACSIP>", "acsIP" );
		
		//ACSPort
		getStringInfo( formatString, "<ACSPort>", "</ACSPort>", "acsPort" );
		
		return mCameraListItemData;
	}

	/**
	 * 过滤掉字符串中的空白字符(空格、换行、回车、tab),返回过滤后的字符串
	 * @param str：原始的字符串 
	 * @return
	 */
	private String formatString( String str)
	{
		String tempString = "";
		
		if( null != str )
		{
			// Removes whitespace, so "<ID> 12 </ID>" becomes "<ID>12</ID>"; spaces inside values
			// are removed too, so a name "Cam 1" becomes "Cam1".
			Pattern tempPatter = Pattern.compile("\\s*|\t|\r|\n");
			Matcher tempMatcher = tempPatter.matcher(str);
			tempString = tempMatcher.replaceAll("");
		}
		
		return tempString;
	}
	
	/**
	 * 从HTML字符串中获取节点信息
	 * @param html：HTML字符串
	 * @param startStr：查找的起始字符串
	 * @param endStr：查找的结尾字符串
	 * @param infoField：要填充的字段名
	 */
	private void getStringInfo( String html, String startStr, String endStr , String infoField)
	{
		if( null == html || null == startStr || null == endStr || null == infoField || null == mCameraListItemData )
		{
			return;
		}
		
		// If either tag is absent, the field keeps its default value from the new
		// CameraListItemData.
		if( html.contains( startStr ) && html.contains(endStr)  )
		{
			// Takes the text from the first start tag up to the last end tag and then strips the
			// start tag; "<ID>12</ID>" gives "<ID>12", then "12".
			String tempString =  (String) html.subSequence(html.indexOf(startStr), html.lastIndexOf(endStr));
			tempString = tempString.replace(startStr, "");
			// 去除前后空格   
			tempString = tempString.trim(); 
			
			// An empty value leaves the field unset.
			if( null == tempString || tempString.equalsIgnoreCase("") )
			{
				return;
			}
			
			if( infoField.equalsIgnoreCase("id") )//ID
			{
				mCameraListItemData.id = tempString;
			}
			else if( infoField.equalsIgnoreCase("name") )//Name
			{
				mCameraListItemData.name = tempString; 
			}
			else if( infoField.equalsIgnoreCase("deviceID") )//DeviceID
			{
				mCameraListItemData.deviceID = tempString;
			}
			else if( infoField.equalsIgnoreCase("cameraType") )//CameraType
			{
				// A non-numeric value makes parseInt throw NumberFormatException, which leaves
				// getCameraInformation and the calling script method; the same holds for acsPort
				// and channelNo.
				mCameraListItemData.cameraType = Integer.parseInt(tempString);
			}
			else if( infoField.equalsIgnoreCase("isOnLine") )//IsOnLine
			{
				// Only exactly "1" counts as online; any other text means offline.
				if( tempString.equals("1") )//在线
				{
					mCameraListItemData.isOnLine = true;
				}
				else//不在线
				{
					mCameraListItemData.isOnLine = false;
				}
			}
			else if( infoField.equalsIgnoreCase("isPTZControl") )//IsPTZControl
			{
				if( tempString.equalsIgnoreCase("1") )//yes，支持云台控制
				{
					mCameraListItemData.isPTZControl = true;
				}
				else //不支持云台
				{
					mCameraListItemData.isPTZControl = false;
				}
			}
			else if( infoField.equalsIgnoreCase("userCapability") )//UserCapability
			{
				// A value containing 0x or 0X gives an empty list; otherwise the value is parsed
				// as a comma-separated list of integers.
				if( tempString.contains("0x") || tempString.contains("0X") )
				{
					mCameraListItemData.userCapability = new ArrayList<Integer>(1);
				}
				else
				{
					mCameraListItemData.userCapability = getListFromString(tempString);
				}
				
			}
			else if( infoField.equalsIgnoreCase("recordPos") )//RecordPos
			{
				mCameraListItemData.recordPos = getListFromString( tempString );
			}
			else if( infoField.equalsIgnoreCase("acsIP") )//ACSIP
			{
				mCameraListItemData.acsIP = tempString;
			}
			else if( infoField.equalsIgnoreCase("acsPort") )//ACSPort
			{
				mCameraListItemData.acsPort = Integer.parseInt(tempString);
			}
			else if( infoField.equalsIgnoreCase("channelNo") )//channelNo
			{
				mCameraListItemData.channelNo = Integer.parseInt(tempString);
			}
		}
	}
	
	/**
	 * 将逗号分隔的字符串解析为整数列表，有非法数字时返回null
	 * @param str：原始的字符串 
	 * @return
	 */
	public static List<Integer> getListFromString( String str )
	{
		if (null == str)
		{
			return null;
		}

		List<Integer> ret = null;
		// Full-width commas are normalised first, so "1，2,3" gives [1, 2, 3], while "1,a" gives
		// null because one item fails to parse.
		String tmp = str.replace("，", ",");// 中文逗号换成英文逗号
		String[] temp = tmp.split(",");
		int len = temp.length;
		// Any single bad item discards the whole list and returns null rather than a partial list.
		if (len > 0) {
			ret = new ArrayList<Integer>();
			for (int i = 0; i < len; i++) {
				try {
					ret.add(Integer.parseInt(temp[i]));
				} catch (NumberFormatException ne) {
					ret = null;
					break;
				}
			}
		}
		return ret;
	}
	
	
    private class WebChromeClientDemo extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A progress value of 100 means the page has finished loading, and a toast reports it.
            if (newProgress == 100) {
                // 网页加载完成  
                GlobalUtil.showToast(WebMapActivity.this, "加载完成");
            }
            super.onProgressChanged(view, newProgress);
        }

    }
	
    private class WebViewClientDemo extends WebViewClient {
        @Override  
        public void onReceivedError(WebView view, int errorCode,  
                String description, String failingUrl) {  
            super.onReceivedError(view, errorCode, description, failingUrl);  
            // errorWebSet only logs when the view is null; it does not change the page.
            errorWebSet(view);
        }  
        
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            try {  
                Uri uri = Uri.parse(url);  
                GlobalUtil.showToast(WebMapActivity.this, uri.toString());  
            } catch (Exception e) {  
                e.printStackTrace();  
            }
            // Returning false lets the WebView load the URL itself after the URL has been shown in
            // a toast.
            return false;
        } 
        
        private void errorWebSet(WebView webView) {  
            if( null == webView )  
            {  
                CLog.e(TAG, "WebViewClientDemo:: webView is null "); 
            }  
        }
    }
}
