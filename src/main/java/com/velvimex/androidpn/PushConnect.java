/*
 * Talks to the registration server over HTTPS through one process-wide instance. register checks
 * its inputs, stores the server address without its scheme and the user name, posts
 * action=register to /sys.do and keeps the device id the server returns. registerOut and
 * getXappAddress reuse the stored address, user name and device id, so they depend on an earlier
 * register or on the setters. Each response is read as comma-separated text whose first field is a
 * status code, with 1 meaning success, and whose second field is the payload: a device id or a
 * host:port for the push service.
 */
package com.velvimex.androidpn;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.velvimex.util.CLog;
import com.velvimex.util.HttpUtil;

public class PushConnect {

    private static final String TAG = "PushConnect"; //$NON-NLS-1$
    
	/**
	 * Status values compared against the first response field; ERROR is also what parseStatus
	 * returns when that field is not an integer.
	 */
	private final static int SUCESSFUL = 1;
	private final static int ERROR = -1;
	private final static int SERVER_INTERNAL_ERROR = 101;


	private HttpUtil httpUtil = null;

	private String serverAddr = ""; //$NON-NLS-1$
	private String userName = ""; //$NON-NLS-1$
	private String deviceId = ""; //$NON-NLS-1$
	
	/**
	 * Single shared instance created lazily by getInstance; its address, user name and device id
	 * persist between calls.
	 */
	private static PushConnect mPushConnect = null;

	private PushConnect(Context context) {
		/* initialize http util */
		httpUtil = HttpUtil.getInstace(context);
	}
	
	public String getServerAddr() {
		return serverAddr;
	}
	public void setServerAddr(String serverAddr) {
		this.serverAddr = serverAddr;
	}
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public void setDeviceId(String deviceId) {	
		this.deviceId = deviceId;
	}
	
	/**
	 * 获取对象 
	 * @param context 
	 * @return PushConnect
	 */
	public synchronized static PushConnect getInstance(Context context) {
		// Only the first caller's context reaches HttpUtil, and later contexts are ignored;
		// synchronized means concurrent first calls still create only one instance.
		if (null == mPushConnect) {
			mPushConnect = new PushConnect(context);
		}
		return mPushConnect;
	}

	/**
	 * 推送服务器注册
	 * @param serverAddr 网关IP地址
	 * @param userName 用户名
	 * @param phoneMac 手机的MAC地址
	 * @param appVersion 当前版本名称
	 */
	public String register(String serverAddr, String userName, String phoneMac, String appVersion) {
		CLog.d(TAG, "register"); //$NON-NLS-1$
		CLog.d(TAG, "register serverAddr:" + serverAddr); //$NON-NLS-1$
		CLog.d(TAG, "register userName:" + userName); //$NON-NLS-1$
		CLog.d(TAG, "register phoneMac:" + phoneMac); //$NON-NLS-1$
		CLog.d(TAG, "register appVersion:" + appVersion); //$NON-NLS-1$
		int status;
		if ((serverAddr == null) || serverAddr.equals("")) { //$NON-NLS-1$
			CLog.d(TAG, "register serverAddr == null"); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		setServerAddr(deleteUrlWithHttp(serverAddr));
		if ((userName == null) || userName.equals("")) { //$NON-NLS-1$
			CLog.d(TAG, "register userName == null"); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		setUserName(userName);
		if ((phoneMac == null) || phoneMac.equals("")) { //$NON-NLS-1$
			CLog.d(TAG, "register phoneMac == null"); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		if ((appVersion == null) || appVersion.equals("")) { //$NON-NLS-1$
			CLog.d(TAG, "register appVersion == null"); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		
        StringBuilder servHttpsAddr = new StringBuilder();
        servHttpsAddr.append("https://"); //$NON-NLS-1$
        servHttpsAddr.append(this.serverAddr);
        servHttpsAddr.append("/sys.do?");	 //$NON-NLS-1$
        CLog.d(TAG, "register servHttpsAddr=" + servHttpsAddr.toString()); //$NON-NLS-1$
		
        // User name, MAC and version are URL-encoded (a user name "a b" becomes "a+b"), while the
        // other values are literals sent exactly as written.
        StringBuilder xmlBody = new StringBuilder();
        xmlBody.append("action=register"); //$NON-NLS-1$
        xmlBody.append("&username="); //$NON-NLS-1$
        xmlBody.append(encodeValue(userName));
        xmlBody.append("&type="); //$NON-NLS-1$
        xmlBody.append(1);
        xmlBody.append("&mac="); //$NON-NLS-1$
        xmlBody.append(encodeValue(phoneMac));
        xmlBody.append("&token=''"); //$NON-NLS-1$
        xmlBody.append("&apptype="); //$NON-NLS-1$
        xmlBody.append("5060"); //$NON-NLS-1$
        xmlBody.append("&appversion="); //$NON-NLS-1$
        xmlBody.append(encodeValue(appVersion));
        CLog.d(TAG, "register xmlBody=" + xmlBody.toString()); //$NON-NLS-1$
        
		/* set the register result */
		String deviceId = ""; //$NON-NLS-1$
		String result = httpUtil.httpsPostRequest(servHttpsAddr.toString(),xmlBody.toString());
		CLog.d(TAG, "register response:" + result); //$NON-NLS-1$
		
		// The device id is returned and stored only when the status is 1 and a non-empty second
		// field exists; any other outcome returns "" and leaves the stored device id unchanged.
		status = parseStatus(result);
		if (status == SUCESSFUL) {
			deviceId = parseDeviceId(result);
			if ((deviceId == null) || deviceId.equals("")) { //$NON-NLS-1$
				CLog.d(TAG, "register parseDeviceId device error:" + deviceId); //$NON-NLS-1$
				return ""; //$NON-NLS-1$
			}
			CLog.d(TAG, "register deviceId:" + deviceId); //$NON-NLS-1$
			
			setDeviceId(deviceId);
			CLog.d(TAG, "register success"); //$NON-NLS-1$
			return deviceId;
		}

		CLog.d(TAG, "register parseStatus error:" + status); //$NON-NLS-1$
		return "";
	}
	
	/**
	 * Uses URLEncoder's form rules: a space becomes '+', and reserved characters become %XX
	 * escapes of their UTF-8 bytes.
	 */
	private String encodeValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Removes a leading "http://" or "https://" from the address.
	 * @param url
	 * @return the address without the scheme, or "" for null
	 */
	private String deleteUrlWithHttp(String url) {
		if (url == null) {
			url = ""; //$NON-NLS-1$
		} else if (url.startsWith("http://")) { //$NON-NLS-1$
			url = url.substring(7);
		} else if (url.startsWith("https://")) { //$NON-NLS-1$
			url = url.substring(8);
		}		
		return url;
	}
	
	/**
	 * Sends action=logout with the stored user name and device id and returns true whatever the
	 * server answers; a status other than 1 is only logged.
	 */
	public boolean registerOut() {
		CLog.d(TAG, "registerOut"); //$NON-NLS-1$
		
        StringBuilder servHttpsAddr = new StringBuilder();
        servHttpsAddr.append("https://"); //$NON-NLS-1$
        servHttpsAddr.append(deleteUrlWithHttp(serverAddr));
        servHttpsAddr.append("/sys.do?");	 //$NON-NLS-1$
        CLog.d(TAG, "registerOut xmlBody=" + servHttpsAddr.toString()); //$NON-NLS-1$
		
		StringBuilder xmlBody = new StringBuilder();
		xmlBody.append("action=logout"); //$NON-NLS-1$
		xmlBody.append("&username="); //$NON-NLS-1$
		xmlBody.append(encodeValue(userName));
		xmlBody.append("&type="); //$NON-NLS-1$
		xmlBody.append(1);
		xmlBody.append("&deviceid="); //$NON-NLS-1$
		xmlBody.append(deviceId);
		xmlBody.append("&apptype="); //$NON-NLS-1$
		xmlBody.append("5060"); //$NON-NLS-1$
        CLog.d(TAG, "registerOut xmlBody=" + xmlBody.toString()); //$NON-NLS-1$
        
		String result = httpUtil.httpsPostRequest(servHttpsAddr.toString(), xmlBody.toString());
		CLog.d(TAG, "registerOut response:" + result); //$NON-NLS-1$
		int status = parseStatus(result);

		if (status != SUCESSFUL) {
			CLog.d(TAG, "registerOut registerOut parseStatus error:" + status); //$NON-NLS-1$
		}
		
		CLog.d(TAG, "registerOut success"); //$NON-NLS-1$
        return true;
	}
	
	/**
	 * 获取ANDROIDPN服务的IP和端口
	 * @param xappAddr XappAddr
	 */
	public boolean getXappAddress(XappAddr xappAddr) {
		// Returns false for a null xappAddr, a status other than 1, or an answer that
		// parseXappAddr rejects; in that last case xappAddr may already be partly updated.
		CLog.d(TAG, "getXappAddress"); //$NON-NLS-1$
		if(null == xappAddr) {
			CLog.e(TAG, "getXappAddress xappAddr  == null:"); //$NON-NLS-1$
			return false;
		}
		
        StringBuilder servHttpsAddr = new StringBuilder();
        servHttpsAddr.append("https://"); //$NON-NLS-1$
        servHttpsAddr.append(deleteUrlWithHttp(serverAddr));
        servHttpsAddr.append("/sys.do?");	 //$NON-NLS-1$
        CLog.d(TAG, "getXappAddress servHttpsAddr=" + servHttpsAddr.toString()); //$NON-NLS-1$
		
        StringBuilder xmlBody = new StringBuilder();
        xmlBody.append("action=pushserveraddr"); //$NON-NLS-1$
        xmlBody.append("&username="); //$NON-NLS-1$
        xmlBody.append(encodeValue(userName));
        xmlBody.append("&deviceid="); //$NON-NLS-1$
        xmlBody.append(deviceId);
        CLog.d(TAG, "getXappAddress xmlBody=" + xmlBody.toString()); //$NON-NLS-1$
		
		String result = httpUtil.httpsPostRequest(servHttpsAddr.toString(), xmlBody.toString());
		CLog.d(TAG, "getXappAddress response:" + result); //$NON-NLS-1$

		int status = parseStatus(result);
		if(status != SUCESSFUL){
			CLog.d(TAG, "getXappAddress registerOut parseStatus error:" + status); //$NON-NLS-1$
			return false;
		}
		
		boolean bRet = parseXappAddr(result, xappAddr);
		if (!bRet) {
			CLog.d(TAG, "getXappAddress parseXappAddr fail"); //$NON-NLS-1$
			return false;
		}

		CLog.d(TAG, "getXappAddress success"); //$NON-NLS-1$
		return true;
	}

	/**
	 * 根据注册返回信息解析设备Id
	 * @param info 注册返回信息
	 * @return 设备Id
	 */
	private String parseDeviceId(String info) {
		String device = ""; //$NON-NLS-1$
		// Takes the second comma-separated field: "1,dev42" yields "dev42", while "1" or "1,"
		// (split drops the trailing empty field) yields "".
		String[] fields = info.split(","); //$NON-NLS-1$
		if ((fields == null) || (fields.length < 2)) {
			return ""; //$NON-NLS-1$
		}
		device = fields[1];
		if ((device == null) || device.equals("")) { //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		return device;
	}

	/**
	 * 根据注册返回信息获取ANDROIDPN的ip和端口号
	 * @param info 注册返回信息 
	 * @param xappAddr 解析结果
	 * @return 解析成功返回true
	 */
	private boolean parseXappAddr(String info, XappAddr xappAddr) {
		if (null == xappAddr) {
			CLog.e(TAG, "parseXappAddr xappAddr == null"); //$NON-NLS-1$
			return false;
		}

		String[] fields = info.split(","); //$NON-NLS-1$
		if ((fields == null) || (fields.length < 2)) {
			CLog.e(TAG, "parseXappAddr results == null"); //$NON-NLS-1$
			return false;
		}
		
		String severAddr = fields[1];
		if ((severAddr == null) || severAddr.equals("")) { //$NON-NLS-1$
			CLog.e(TAG, "parseXappAddr severAddr == null"); //$NON-NLS-1$
			return false;
		}
		
		// 解析出IP地址和端口号
		String[] address = severAddr.split(":"); //$NON-NLS-1$
		if ((address == null) || (address.length < 1)) {
			CLog.e(TAG, "parseXappAddr address = null"); //$NON-NLS-1$
		}
		// The host is taken only when non-empty; otherwise xappIP keeps its
		// previous value.
		if ((address[0] != null) && (address[0].length() > 0) ) {
			xappAddr.xappIP = address[0];// IP
		}
		// The port is set only when a non-empty value follows the colon, so "host" alone keeps the
		// existing port (5222 for a new XappAddr); a non-numeric port such as "host:abc" resets it
		// to 0 and fails after xappIP has already been set.
		if ((address.length > 1) && (address[1] != null) && !address[1].equals("")) { //$NON-NLS-1$
			try {
				xappAddr.xappPort = Integer.parseInt(address[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				xappAddr.xappPort = 0;
				return false;
			}
		}
		
		return true;
	}

	/**
	 * 根据用户登入或注册返回信息中解析状态码
	 * 
	 * @param info 返回信息
	 * @return 返回状态代码
	 */
	private int parseStatus(String info) {
		// info must be non-null because split is called on it directly; "1,abc" gives 1, and "ok"
		// or "" gives ERROR (-1) because parseInt fails on the first field.
		int status = ERROR;
		String[] fields = info.split(","); //$NON-NLS-1$
		if ((fields == null) || (fields.length < 1)) {
			CLog.e(TAG, "parseStatus results == null"); //$NON-NLS-1$
		} else {
			String status1 = fields[0];
			if (status1 == null) {
				CLog.e(TAG, "parseStatus status == null"); //$NON-NLS-1$
			} else {
				try {
					status = Integer.parseInt(status1);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return status;
	}

}
