/*
 * Android login screen that checks the entered credentials against the VMS server through
 * VMSNetSDK, then opens the main tab screen. onCreate reads the stored user, line, service and
 * system records from GlobalApplication and fills the form from them. A login click checks the
 * input and the network, then starts two background logins at once: one fetches the line list and
 * logs in on a chosen line, the other logs in with no line. Both threads post their results to a
 * Handler on the main thread, so all login state is changed there only. Each click gets an attempt
 * number, and failures from an earlier attempt are dropped; the first success wins, and for
 * failures the first is held back unless it is urgent, while the second decides the message.
 */
package com.velvimex.control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.androidpn.NotificationService;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.ConstantLogin;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LineInformation;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.SystemInformation;
import com.velvimex.data.UserInformation;
import com.velvimex.demo.DemoCameraActivity;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";
    /**
     * Bundle key that carries the SDK error description from sendMessageCase to
     * handleLoginErrorCode.
     */
    private static final String ERRORDES = "errorCode";
	// -1 表示未选定线路，登录时取线路列表的第一条
	private int mLine = -1;
	private float mScreenDensity = 1.0f;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;

	/**
	 * Read from the form by getUserInformationFromEdt, then read by both login threads.
	 */
	private String mUserName = "";
	private String mPassword = "";
	private String mAddress = "";

	/**
	 * Copied from the stored user record; when true, setUpView fills the password field even if
	 * remember-password is off.
	 */
	private boolean mIsLogin = false;
	private Toast mToast = null;
	private EditText mUserNameEdt = null;
	private EditText mPasswordEdt = null;
	/**
	 * Filled by the SDK in getLineList and then stored in mLineInformation.
	 */
	private List<LineInfo> mLineList = null;
	private Button mLoginButton = null;
	private ImageButton mIpSetImageButton = null;
	/**
	 * Values of Message.what posted by sendMessageCase and switched on in MyHandler.
	 */
	private static final int LOGIN_SUCCESS = 0;
	private static final int LOGIN_FAIL = 1;
	private static final int NO_NETWORK = 2;
	/**
	 * SDK error codes compared with getLastErrorCode(); LINE_NOT_EXIST is also sent locally when
	 * the line list cannot be fetched.
	 */
	private static final int ACCOUNT_NOT_EXIST = 0xa3;
	private static final int PASSWORD_ERROR = 0xa4;
	private static final int LINE_NOT_EXIST = 0xa7;

	private VMSNetSDK mVMSNetSDK = null;
	/**
	 * 服务器返回的信息类
	 */
	private ServInfo mServInfo = null;
	private GlobalApplication mGlobalApplication = null;
	private UserInformation mUserInformation = null;
	private ServiceInfo mServiceInfo = null;
	private LineInformation mLineInformation = null;
	private Dialog mLoginingDialog = null;
	private SystemInformation mSystemInformation = null;
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views and login state.
	 */
	private Handler mMessageHandler = new MyHandler();
	// 用来保存刻画唯一标识码
	private String mOnlyMarkedString = "";
	/**
	 * Filled by the background thread started in handleLoginSuccess.
	 */
	private SDKGISInitInfo mSdkgisInitInfo = null;
	public static final String SUPPORT_PUSH = "supportPush";
	/**
	 * Set by the first handled success so later success or failure messages for the same attempt
	 * are ignored; reset on each click.
	 */
	private boolean isLoginSucessHandled = false;
	/**
	 * Count of failures for the current attempt that passed the attempt filter; with two login
	 * threads, only the second decides the final message.
	 */
	private int loginFailNum = 0;
	/**
	 * The held-back first failure (code, whether the request reached the server, and its
	 * description), used when the second failure arrives.
	 */
	private int lastLoginUnHandleErrorCode = -1;
	private boolean isLastLoginRequestOk = false;
	private Bundle lastLoginUnHandleBundle = null;
	/**
	 * Bumped on every login click on the main thread, even when validation then fails, and
	 * compared with msg.arg2 in MyHandler.
	 */
	private int mLoginAttempt = 0;
	// Attempt number of the login thread that sends a failure, so failures of an earlier attempt can be told apart.
	private final ThreadLocal<Integer> mSenderAttempt = new ThreadLocal<Integer>();
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.login);

		// The order matters: init creates mLineList, getInformationFromLocal must load
		// mSystemInformation before getScreenInformation writes to it, and setUpView reads the
		// loaded user record.
		getMacAddress();
		init();
		getInformationFromLocal();
		getScreenInformation();
		setUpView();
	}

	private void getMacAddress() {
		// The device id sent with each login is the Wi-Fi MAC address, or the SystemUtils.getUUID
		// value when getMacAddress() returns null.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);// 获取WIFI服务
		WifiInfo info = wifi.getConnectionInfo();
		mOnlyMarkedString = info.getMacAddress();
		if (mOnlyMarkedString == null) {

			mOnlyMarkedString = SystemUtils.getUUID(this);

		}

	}

	/**
	 * Stores the display width, height and density in the shared SystemInformation, which must
	 * already be loaded.
	 */
	@SuppressLint("NewApi")
	private void getScreenInformation() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenDensity = dm.density;
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		mSystemInformation.setScreenWidth(mScreenWidth);
		mSystemInformation.setScreenHeight(mScreenHeight);
		mSystemInformation.setScreenDensity(mScreenDensity);
	}

	/**
	 * Back shows the exit confirmation instead of calling the superclass handler; false is
	 * returned for every key, so no key is reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			popExitDialog();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Only the positive button finishes the activity; the negative button just closes the dialog.
	 */
	public void popExitDialog() {
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		exitDialog.setTitle(R.string.login_exit);
		exitDialog.setMessage(R.string.login_exit_dialog_message);
		exitDialog.setPositiveButton(R.string.login_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						LoginActivity.this.finish();
					}
				});
		exitDialog.setNegativeButton(R.string.login_cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});
		exitDialog.show();
	}

	/**
	 * Stored credentials are shown only when both the name and the password are non-null.
	 */
	private void setUpView() {
		mUserNameEdt = (EditText) findViewById(R.id.userNameEdt);
		mPasswordEdt = (EditText) findViewById(R.id.passwordEdt);
		mPasswordEdt.setTypeface(Typeface.SANS_SERIF);
		// 记住密码
		if (mUserInformation != null
				&& mUserInformation.getUserName() != null
				&& mUserInformation.getPassword() != null) {
			mUserNameEdt.setText(mUserInformation.getUserName());
			// The password is filled only if the user is still marked as logged in or chose to
			// remember the password.
			if (mIsLogin || mUserInformation.getRememberPassword()) {
				mPasswordEdt.setText(mUserInformation.getPassword());
			}
		}

		mLoginButton = (Button) findViewById(R.id.loginBtn);
		mLoginButton.setOnClickListener(this);
		mIpSetImageButton = (ImageButton) findViewById(R.id.Ip_set_btn);
		mIpSetImageButton.setOnClickListener(this);
		// The same dialog instance is shown on each login and dismissed on success or on a decided
		// failure.
		mLoginingDialog = createDialog();
		mDemoCameraIb = (RelativeLayout) findViewById(R.id.demo_camera_layout);
		mDemoCameraIb.setOnClickListener(this);
	}

	private void init() {
		mSdkgisInitInfo = new SDKGISInitInfo();
		mVMSNetSDK = VMSNetSDK.getInstance();
		// The SDK is a shared instance, so its last error code and description are read right
		// after each failed call on the same thread.
		mVMSNetSDK.openLog(true);
		mLineList = new ArrayList<LineInfo>();
	}

	/**
	 * Any of these records may be null if the application object is missing, so later code checks
	 * some of them before use.
	 */
	private void getInformationFromLocal() {
		mGlobalApplication = (GlobalApplication) this.getApplication();
		mUserInformation = getUserInformation();
		mLineInformation = getLineInformation();
		mServiceInfo = getServiceInfo();
		mSystemInformation = getSystemInformation();
		if (mUserInformation != null) {
			mIsLogin = mUserInformation.isLogined();
		}
	}

	private SystemInformation getSystemInformation() {
		SystemInformation information = null;
		if (mGlobalApplication == null) {
			Log.e(TAG, "getUserInformation():: mLastInformation is null");
		} else {
			information = mGlobalApplication.getSystemInformation();
		}
		return information;
	}

	private ServiceInfo getServiceInfo() {
		ServiceInfo information = null;
		if (mGlobalApplication == null) {
			Log.e(TAG, "getServiceInfo():: mLastInformation is null");
		} else {
			information = mGlobalApplication.getServiceInfo();
		}
		return information;
	}

	private LineInformation getLineInformation() {
		return mGlobalApplication == null ? null : mGlobalApplication
				.getLineInformation();
	}

	public UserInformation getUserInformation() {
		return mGlobalApplication == null ? null : mGlobalApplication
				.getUserInformation();
	}

	/**
	 * Handles clicks for the server settings button, the login button and the demo camera area,
	 * all registered in setUpView.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Ip_set_btn:
			setIpBtnOnClick();
			break;
		case R.id.loginBtn:
			loginBtnOnClick();
			break;
		case R.id.demo_camera_layout:
			gotoDemoCamera();
			break;

		default:
			break;
		}
	}

	private void gotoDemoCamera() {
		Intent intent = new Intent(this, DemoCameraActivity.class);
		startActivity(intent);
	}

	/**
	 * State for the previous attempt is cleared before validation, so results still in flight from
	 * older threads start from fresh counters.
	 */
	private void loginBtnOnClick() {	
		isLoginSucessHandled = false;
		loginFailNum = 0;
		lastLoginUnHandleErrorCode = -1;
		isLastLoginRequestOk = false;
		lastLoginUnHandleBundle = null;
		// Captured as final so each thread can tag its failures with this click's number.
		final int attempt = ++mLoginAttempt;
		boolean ret = getUserInformationFromEdt();
		// Short-circuit order: the network is checked, and NO_NETWORK posted, only after the form
		// passes.
		if (ret && checkLoginInformation() && checkNetwork()) {
			if (mVMSNetSDK != null) {
				if (null != mLoginingDialog) {
					mLoginingDialog.show();
				}

				// Name, password and address are written to the shared user record before the
				// server replies.
				saveUserInformation();
				// 获取线路列表
				Thread loginThread = new Thread() {

					@Override
					public void run() {
						// Tags failures sent from this thread; sendMessageCase reads the value
						// back as msg.arg2.
						mSenderAttempt.set(attempt);

						if (null != mLineList) {
							// 拉取线路列表
							boolean isGetLineSuccess = mVMSNetSDK.getLineList(
									mAddress, mLineList);
							// If the line list fails or mLineInformation is null, the else branch
							// sends LINE_NOT_EXIST with isRequestOk false.
							if (isGetLineSuccess && mLineInformation != null) {
								mLineInformation.setLineNumber(mLineList.size());
								mLineInformation.setLineList(mLineList);
								//设定线路初始值（默认）
								if (mLine==-1 && mLineList != null && mLineList.size() > 0) {
									// With no stored line (-1), the first line in the list is
									// used; e.g. a list with ids 3 and 5 gives mLine 3.
									mLine = mLineList.get(0).lineID;  
								}
								CLog.i(TAG, "loginBtnOnClick,isGetLineSuccess"
										+ isGetLineSuccess + "mLine:" + mLine);
								// A fresh ServInfo per thread keeps the two concurrent logins from
								// writing into one object.
								ServInfo mServInfo = new ServInfo();
								// 按线路登录
								boolean isSuccess = mVMSNetSDK.login(
										mAddress,  mUserName,
										mPassword,  mLine,
										mOnlyMarkedString, mServInfo);
								if (isSuccess) {
									//登录成功，处理结果
									sendMessageCase(LOGIN_SUCCESS, mServInfo);
								} else {
									//登录失败，处理结果
									int tempErrorCode = mVMSNetSDK
											.getLastErrorCode();
									// isRequestOk tells whether the request got an answer from the
									// server; handleLoginFail trusts such errors over ones that
									// never reached it.
									boolean isRequest = false;
									if (mServInfo != null) {
										isRequest = mServInfo
												.isLoginRequestOk();
									}
									CLog.i(TAG, "loginBtnOnClick,old isRequest:" + isRequest
											   + ",tempErrorCode:" + tempErrorCode);
									sendMessageCase(
											LOGIN_FAIL,
											tempErrorCode,
											isRequest,
											mVMSNetSDK.getLastErrorDesc());
								}
							} else {
								//拉不到线路
								sendMessageCase(LOGIN_FAIL, LINE_NOT_EXIST, false,
										mVMSNetSDK.getLastErrorDesc());
							}
						}
						
					}
				};
				// Both threads run at the same time and report independently, so each attempt
				// yields up to two messages.
				loginThread.start();

				Thread loginthread = new Thread() {
					public void run() {
						mSenderAttempt.set(attempt);
						// 同时不指定线路进行登录
						ServInfo mServInfo = new ServInfo();
						// This login passes no line id.
						boolean isSuccess = mVMSNetSDK.login(mAddress,
								mUserName, mPassword, mOnlyMarkedString,
								mServInfo);
						if (isSuccess) {
							//登录成功
							sendMessageCase(LOGIN_SUCCESS, mServInfo);
						} else {
							//登录失败
							int tempErrorCode = mVMSNetSDK.getLastErrorCode();
							// 密码错误改用 20005（用户名或密码错误）提示
							if (tempErrorCode == PASSWORD_ERROR) {
								// This thread reports a wrong password as 20005, so it shows the
								// combined name-or-password message; the line thread still reports
								// PASSWORD_ERROR.
								tempErrorCode = 20005;
							}
							boolean isRequest = false;
							if (null != mServInfo) {
								isRequest = mServInfo.isLoginRequestOk();
							}
							CLog.i(TAG, "loginBtnOnClick,new isRequest:" + isRequest
									   + ",tempErrorCode:" + tempErrorCode);
							sendMessageCase(LOGIN_FAIL, tempErrorCode,
									isRequest, mVMSNetSDK.getLastErrorDesc());
						}
					}
				};
				loginthread.start();
			}
		}
	}

	/**
	 * Runs on the main thread, where mSenderAttempt is unset, so NO_NETWORK is tagged with the
	 * current mLoginAttempt.
	 */
	private boolean checkNetwork() {
		boolean z = false;
		if (!isNetworkAvailable()) {
			sendMessageCase(NO_NETWORK, -1, false, "");
		} else {
			z = true;
		}
		return z;
	}

	/**
	 * 地址没有 http:// 协议头时补上
	 */
	public String addHttpToAddress(String address) {
		boolean hasHttpString = false;
		String tempString = address;
		if (tempString.length() >= 7) {
			if (tempString.subSequence(0, 7).equals("http://")) {
				hasHttpString = true;
			}
		}
		if (!hasHttpString) {// 如果提前没有http，表示需要添加
			tempString = "http://" + tempString.trim();
			tempString = tempString.trim();
		}
		return tempString;
	}

	private void saveUserInformation() {
		if (mUserInformation != null) {
			mUserInformation.setUserName(mUserName);
			mUserInformation.setPassword(mPassword);
			mUserInformation.setServerAddress(mAddress);
		}
	}

	/**
	 * Input made only of spaces is kept as is, so it is not empty and passes
	 * checkLoginInformation; any other input is trimmed at both ends. Always returns true.
	 */
	private boolean getUserInformationFromEdt() {
		mUserName = mUserNameEdt.getText().toString();
		if (null != mUserName && mUserName.length() != 0
				&& mUserName.trim().length() == 0) {
		} else {
			mUserName = mUserName.trim();
		}
		mPassword = mPasswordEdt.getText().toString();
		if (null != mPassword && mPassword.length() != 0
				&& mPassword.trim().length() == 0) {
		} else {
			mPassword = mPassword.trim();
		}

		// The address and line id come from the stored records, not the form, so mUserInformation
		// and mLineInformation must have been loaded.
		mAddress = mUserInformation.getServerAddress();
		mLine = mLineInformation.getLineId();
		return true;
	}

	/**
	 * Checks run in order (name, password, address) and only the first missing one is toasted; an
	 * empty address also opens the settings screen.
	 */
	private boolean checkLoginInformation() {
		boolean z = false;
		if (null == mUserName || mUserName.equalsIgnoreCase("")) {
			myToast(R.string.login_user_name_tip, "");
		} else if (null == mPassword || mPassword.equalsIgnoreCase("")) {
			myToast(R.string.login_password_tip, "");
		} else if (null == mAddress || mAddress.equalsIgnoreCase("")) {
			myToast(R.string.login_ip_tip, "");
			setIpBtnOnClick();
		} else {
			// A null device id fails the check without any toast.
			if (null == mOnlyMarkedString) {
				return false;
			}
			z = true;
		}
		return z;
	}

	/**
	 * ip设置事件触发
	 */
	private void setIpBtnOnClick() {
		Intent intent = new Intent(LoginActivity.this, LoginSetActivity.class);
		LoginActivity.this.startActivity(intent);
		LoginActivity.this.overridePendingTransition(
				R.anim.login_anim_in_from_right,
				R.anim.login_anim_out_to_left);
	}

	/**
	 * Only the auto-login box is handled, and its state is stored on the user record.
	 */
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		switch (v.getId()) {
		// 处理自动登录
		case R.id.autoLoginCheckBox:
			if (mUserInformation != null) {
				mUserInformation.setRememberAutoLogin(isChecked);
			}
			break;
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates it, here the main thread.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				handleLoginSuccess((ServInfo) msg.obj);
				break;

			case LOGIN_FAIL:
				// Failures sent by the threads of an earlier attempt are dropped.
				if (msg.arg2 != mLoginAttempt) {
					break;
				}
				// Counted only after the attempt filter, so stale failures cannot make a current
				// failure look like the second one.
				loginFailNum++;
				handleLoginFail(msg.arg1, (Boolean) msg.obj, msg.getData());
				break;
			case NO_NETWORK:
				handleNoNetWork();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Failure message: arg1 holds the error code, obj the boxed isRequestOk, arg2 the attempt
	 * number, and the data Bundle the description if any.
	 */
	private void sendMessageCase(int caseId, int errorCode,
			boolean isRequestOk, String string) {
		if (mMessageHandler != null) {
			Message msg = Message.obtain();
			msg.what = caseId;
			msg.arg1 = errorCode;
			msg.obj = isRequestOk;
			// Inside a login thread this is the attempt captured at its click; elsewhere it falls
			// back to the current attempt.
			Integer attempt = mSenderAttempt.get();
			msg.arg2 = attempt != null ? attempt : mLoginAttempt;
			// With an empty description no Bundle is set; the handler's getData() then returns an
			// empty Bundle, so errorDes is null.
			if (string != null && string.length() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString(ERRORDES, string);
				msg.setData(bundle);
			}
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Success message carries only the ServInfo; no attempt number is attached, and MyHandler does
	 * not filter success by attempt.
	 */
	private void sendMessageCase(int caseId, ServInfo servInfo) {
		if (mMessageHandler == null) {
			CLog.e(TAG, "sendMessageCase,param error,mMessageHandler is null");
		} else {
			Message msg = Message.obtain();
			msg.what = caseId;
			msg.obj = servInfo;
			mMessageHandler.sendMessage(msg);
		}
	}

	/***
	 * 一个传入id获取字符串；一个传入string
	 * 
	 * @param id
	 * @param str
	 */
	public void myToast(int id, String str) {
		// One Toast is reused, so a new message replaces the one on screen instead of queuing; a
		// null suffix shows nothing.
		if (str != null) {
			if (mToast == null) {
				mToast = Toast.makeText(LoginActivity.this,
						getString(id) + str, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(getString(id) + str);
			}
			mToast.show();
		}
	}

	/**
	 * 直接toast 字符串
	 * 
	 * @param des
	 */
	private void myToast(String des) {
		// An empty or null description shows no toast and is only logged.
		if (null != des && des.length() != 0) {
			if (mToast == null) {
				mToast = Toast.makeText(LoginActivity.this, des,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(des);
			}
			mToast.show();
		} else {
			CLog.e(TAG, "myToast(), des == null");
		}
	}

	/**
	 * Runs on the main thread for each failure of the current attempt; nothing is shown once a
	 * success was handled.
	 */
	public void handleLoginFail(int tempErrorCode, boolean isRequestOk,
			Bundle bundle) {
		if (isLoginSucessHandled) {
			CLog.e(TAG, "handleLoginFail,isLoginSucessHandled:"
					+ isLoginSucessHandled + "no need to handle errorCode");
			return;
		}

		// First failure: stored, and shown at once only if the server answered and the code is
		// urgent.
		if (loginFailNum == 1) {
			CLog.e(TAG, "handleLoginFail,loginFailNum:" + loginFailNum
					+ "no need to handle the first error");
			lastLoginUnHandleErrorCode = tempErrorCode;
			isLastLoginRequestOk = isRequestOk;
			lastLoginUnHandleBundle = bundle;
			CLog.e(TAG, "handleLoginFail,isRequestOk:" + isRequestOk + "tempErrorCode:" + tempErrorCode);
			if (isRequestOk && isUrgentErrorCode(tempErrorCode)) {
				if (mLoginingDialog != null) {
					mLoginingDialog.dismiss();
				}

				handleLoginErrorCode(tempErrorCode, bundle);
			}
		} else {
			// Second failure: the dialog closes and one message is chosen.
			if (mLoginingDialog != null) {
				mLoginingDialog.dismiss();
			}

			// Example: the line thread failed with no server answer and the other thread then
			// returns 20005 with an answer, so 20005 is shown.
			if (isRequestOk) {
				handleLoginErrorCode(tempErrorCode, bundle);
			} else {
				if (isLastLoginRequestOk) {
					// If the first failure was urgent it was already shown in the first-failure
					// branch, so it is not shown twice.
					if (!isUrgentErrorCode(lastLoginUnHandleErrorCode)) {
						handleLoginErrorCode(lastLoginUnHandleErrorCode, lastLoginUnHandleBundle);
					}
				} else {
					handleLoginErrorCode(tempErrorCode, bundle);
				}
			}
		}
	}

	/**
	 * Maps an error code to a toast; codes without a case show the generic text with "(N" code
	 * ")", e.g. 12 gives "(N12)".
	 */
	private void handleLoginErrorCode(int errorCode, Bundle bundle) {
		String errorDes = null;
		if (bundle != null) {
			errorDes = bundle.getString(ERRORDES);
		}
		switch (errorCode) {
		case ACCOUNT_NOT_EXIST:
			myToast(R.string.login_user_name_not_exist, "");
			break;
		case PASSWORD_ERROR:
			myToast(R.string.login_password_error, "");
			break;
		case 173:
			myToast(R.string.login_account_frozen, "");
			break;
		case 174:
			myToast(R.string.login_account_has_logged, "");
			break;
		// Clearing the stored line id to -1 and the list makes the next attempt pick the first
		// line of a freshly fetched list.
		case LINE_NOT_EXIST:
			myToast(R.string.login_line_not_exist, "");
			mLineInformation.setLineId(-1);
			mLineInformation.setLineList(null);
			break;
		case ConstantLogin.HTTP_REQUEST_TIMEOUT:
			myToast(R.string.login_time_out, "");
			break;
		case 20005:
			myToast(R.string.login_user_password_error, "");
			break;
		// 错误码 200 时直接显示返回的错误描述
		case ConstantLogin.SERVER_EXCEPTION:
			// For this code the server's own description is shown; if there is none,
			// myToast(String) only logs.
			myToast(errorDes);
			break;
		default:
			myToast(R.string.login_fail_tip, "(N" + errorCode + ")");
			break;
		}
		
	}

	/**
	 * Codes that come from the server's verdict on the account or password; with an answered
	 * request they are shown as soon as they arrive.
	 */
	private boolean isUrgentErrorCode(int errorCode) {
		return (ACCOUNT_NOT_EXIST == errorCode)
				|| (PASSWORD_ERROR == errorCode)
				|| (173 == errorCode)
				|| (174 == errorCode)
				|| (20005 == errorCode);
	}

	/**
	 * Returns early if any required object is null or a success was already handled, so a second
	 * successful thread does nothing.
	 */
	public void handleLoginSuccess(ServInfo servInfo) {
		if (servInfo == null || mUserInformation == null || mServiceInfo == null) {
			CLog.e(TAG, "handleLoginSuccess, param error.");
			return;
		}
		if (isLoginSucessHandled) {
			CLog.e(TAG, "handleLoginSuccess, isLoginSucessHandled:"
					+ isLoginSucessHandled + "no need handle twice");
			return;
		}
		
		mServInfo = servInfo;
		isLoginSucessHandled = true;
		if (mLineInformation != null) {
			// Saves mLine, set from the stored line id or by the line thread.
			mLineInformation.setLineId(mLine);
		}
		//保存服务器返回的平台信息提供其他类读取
		mServiceInfo.setServiceInfo(mServInfo);
		mUserInformation.setSessionId(mServInfo.getSessionID());
		mUserInformation.setIsNewPlatform(mServInfo.isNewPlatform());
		
		mUserInformation.setIsFirstStart(false);
		mUserInformation.setLogined(true);

		// 异步获取地图信息，写入userinformation
		new Thread() {
			// GIS info is fetched in the background and stored on the user record only on success,
			// so the next screen may start before it is set.
			public void run() {
				boolean ret = mVMSNetSDK.getGISInitInfo(mAddress,
						mServInfo.getSessionID(), mSdkgisInitInfo);
				if (ret) {
					mUserInformation.setGisInitInfo(mSdkgisInitInfo);
				}
				super.run();
			}
		}.start();
		
		if (mLoginingDialog != null) {
			mLoginingDialog.dismiss();
		}

		boolean supportPush = false;
		// A user capability list holding 7 enables push and starts the service; on a new platform
		// without it the service still starts but supportPush stays false.
		if (mServInfo != null && mServInfo.getUserCapability() != null &&
				mServInfo.getUserCapability().contains(7)) {
			supportPush = true;
			CLog.d(TAG, "handleLoginSuccess start NotificationService");
			startNotificationService();
		} else if (mVMSNetSDK.isPlatformNew()) {
			startNotificationService();
		}

		// Opens the tab screen with the web-app default flag and the push flag, then finishes so
		// Back does not return to login.
		Intent intent = new Intent(this, TabHostActivity.class);
		Bundle tempBundle = new Bundle();
		tempBundle.putBoolean("isWebAppDefaultSel", mServInfo.isWebAppDefaultSel());
		tempBundle.putBoolean(SUPPORT_PUSH, supportPush);
		intent.putExtras(tempBundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.login_anim_in_from_right,
				R.anim.login_anim_out_to_left);
	}

	/**
	 * Started on the application context so the service is not tied to this activity, which
	 * finishes right after.
	 */
	private void startNotificationService() {
		Intent intent = new Intent(this, NotificationService.class);
		this.getApplicationContext().startService(intent);
	}

	public void handleNoNetWork() {
		AlertDialog.Builder netWorkBuilder = new AlertDialog.Builder(this);
		netWorkBuilder.setTitle(R.string.login_no_netWork_title_tip);
		netWorkBuilder.setMessage(R.string.login_no_netWork_message_tip);
		netWorkBuilder.setPositiveButton(R.string.login_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
						overridePendingTransition(
								R.anim.login_anim_in_from_right,
								R.anim.login_anim_out_to_left);
					}
				});
		netWorkBuilder.setNegativeButton(R.string.login_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		netWorkBuilder.show();
	}

	/**
	 * False when there is no ConnectivityManager or no active network.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMan != null) {
			NetworkInfo info = connMan.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
			
		}
		return false;
	}

	/**
	 * Translucent, untitled dialog shown as the login progress overlay.
	 */
	private Dialog createDialog() {
		Dialog testDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		testDialog.setContentView(R.layout.dialog_login);
		return testDialog;
	}

	/**
	 * Demo camera area, looked up and given its click listener in setUpView.
	 */
	private RelativeLayout mDemoCameraIb; 

}
