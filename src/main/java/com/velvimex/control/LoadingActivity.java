/*
 * Splash screen that decides where the app starts and, with saved credentials, logs in
 * automatically. onCreate reads saved user, line and service state from GlobalApplication, picks a
 * logo, then startLoading routes a first start to GuideActivity and invalid or logged-out state to
 * LoginActivity. Otherwise VMSNetSDK logs in on a worker thread, using the old signature with a
 * line id or the new one without. Worker threads never touch the UI: they send results through
 * sentMessageCase to MyHandler, which runs on the main thread. On success the session is stored, a
 * thread fetches the line list and GIS data, the push service may be started, and TabHostActivity
 * opens.
 */
package com.velvimex.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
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
import com.velvimex.data.UserInformation;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 载入界面控制 
 */
public class LoadingActivity extends BaseActivity {
    private static final String TAG = "LoadingActivity";
    //SDK全局单例
    private VMSNetSDK mVMSNetSDK = null;
    //全局数据
    private GlobalApplication mGlobalApplication = null;
    //用户信息
    private UserInformation mUserInformation = null;
    //线路信息
    private LineInformation mLineInformation = null;
    //登录信息
    private ServInfo mServInfo = null;
    //登陆参数
    private String mUserName = "";
    private String mPassword = "";
    private List<LineInfo> mLineList = null;
    private int mLine = -1;
    private String mAddress = null;
    private ServiceInfo mServiceInfo = null;
    //是否第一次启动
    private boolean mIsFirstStart = true;
    //是否登入
    private boolean mIsLogin = false;
    //msg处理对象
    private Handler mMessageHandler = new MyHandler();
    //语言
    private String mLanguage = "";
    //LOGO
    private ImageView mLoadingLogo = null;
    //提示
    private Toast mToast = null;
    protected static final int TIP = 5;

    /**
     * Values for msg.what; NO_LINE is different, an error code compared in handleLoadingErrorCode.
     */
    private final int LOGIN_SUCCESS = 0;
    private final int LOGIN_FAIL = 1;
    private final int FIRST_START = 3;
    private final int GO_TO_LOGIN = 4;
    private final int NO_LINE = 167;
    private String mMacAddr = "";
    /**
     * Created lazily in handleLoginSuccess and filled by getGISInitInfo on the worker thread.
     */
    private SDKGISInitInfo mSdkgisInitInfo = null;

    /**
     * Bundle key under which a failed login's error description travels to the main thread.
     */
    private static final String ERRORDES = "errorDes";
    /**
     * Picks the login signature and whether the line list is fetched after login.
     */
    private boolean isNewPlatform = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        //初始化登录参数
        initInformation();
        setUpView();
        startLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    /**
     * 初始化登录参数
     */
    private void initInformation() {
        TelephonyManager tm = (TelephonyManager) LoadingActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            CLog.d(TAG, "IMEI:" + tm.getDeviceId());
        } catch (SecurityException e) {
            // From Android 10 on only privileged apps may read the IMEI; it is only logged here.
        }
        mLanguage = getResources().getConfiguration().locale.getDisplayLanguage();
        mLineList = new ArrayList<LineInfo>();
        mGlobalApplication = (GlobalApplication) getApplication();
        if (mGlobalApplication != null) {
            mUserInformation = getUserInformation();
            mLineInformation = getLineInformation();
            mServiceInfo = getServiceInfo();
            mVMSNetSDK = VMSNetSDK.getInstance();
            if (mUserInformation != null) {
                mIsFirstStart = mUserInformation.getIsFirstStart();
                mAddress = mUserInformation.getServerAddress();
                mUserName = mUserInformation.getUserName();
                mPassword = mUserInformation.getPassword();
                mIsLogin = mUserInformation.isLogined();
                isNewPlatform = mUserInformation.isNewPlatform();

                // The MAC address is only loaded when line info exists as well; without it
                // mMacAddr stays empty, checkLoginInformation fails, and the user lands on the
                // login screen.
                if (mLineInformation != null) {
                    mLine = mLineInformation.getLineId();

                    //mac
                    mMacAddr = mUserInformation.getMacAddress();
                    // A missing or empty saved MAC is looked up from the device and saved back, so
                    // later launches reuse it.
                    if ((mMacAddr == null) || mMacAddr.equals("")) {
                        mMacAddr = SystemUtils.getPhoneMac(LoadingActivity.this);
                        mUserInformation.setMacAddress(mMacAddr);
                    }

                    //未读消息数清零
                    TabHostActivity.setUnMessageCount(0);
                }
            }
        }
    }

    /**
     * 获取服务信息
     *
     * @return
     */
    private ServiceInfo getServiceInfo() {
        // Precondition: mGlobalApplication is non-null; the caller checks it first.
        return mGlobalApplication.getServiceInfo();
    }

    /**
     * 配置控件
     */
    private void setUpView() {
        mLoadingLogo = (ImageView) findViewById(R.id.loading_logo);
        if (mLanguage != null) {
            // Compares the display language, ignoring case, with a fixed string: a match uses the
            // cn logo, anything else the en logo; a null language keeps the layout's default
            // image.
            if (!mLanguage.equalsIgnoreCase("\u4e2d\u6587")) {
                mLoadingLogo.setImageResource(R.drawable.loading_logo_en);
            } else {
                mLoadingLogo.setImageResource(R.drawable.loading_logo_cn);
            }
        }
    }

    /**
     * 启动登录
     */
    private void startLoading() {
        // 第一次启动引导
        if (mIsFirstStart) {
            sentMessageCase(FIRST_START, -1, false, null);
        } else {
            // 判断用户信息
            boolean isLoginInfoValid = checkLoginInformation();
            if (!isLoginInfoValid) {
                CLog.e(TAG, "startLoading checkLoginInformation fail");
                //密码清空
                mUserInformation.setRememberAutoLogin(false);
                mUserInformation.setPassword("");
                sentMessageCase(GO_TO_LOGIN, -1, false, null);
            } else {
                // 载入
                loading();
            }
        }
    }

    /**
     * 检查用户信息是否有效
     *
     * @return
     */
    private boolean checkLoginInformation() {
        // Checks run in order and log only the first missing field; for example, an empty user
        // name and password logs only the user-name message.
        boolean result = false;
        if ((null == mUserName) || mUserName.equalsIgnoreCase("")) {
            CLog.e(TAG, "checkLoginInformation null == mUserName");
        } else if ((null == mPassword) || mPassword.equalsIgnoreCase("")) {
            CLog.e(TAG, "checkLoginInformation null == mPassword");
        } else if ((null == mAddress) || mAddress.equalsIgnoreCase("")) {
            CLog.e(TAG, "checkLoginInformation null == mAddress");
        } else if (mMacAddr == null || mMacAddr.equalsIgnoreCase("")) {
            CLog.e(TAG, "checkLoginInformation mMacAddr == null");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 登录
     */
    private void loading() {
        if (!mIsLogin) {
            // Not logged in: called directly on the main thread with -1, which shows no toast, and
            // the login screen opens.
            handleGoToLogin(-1, true, null);
        } else {
            new Thread() {
                @Override
                public void run() {
                    // A local ServInfo that login fills in and that travels to the main thread in
                    // the message.
                    ServInfo mServInfo = new ServInfo();
                    if(!isNewPlatform){
                        //老平台
                        boolean isLoginSuccess = mVMSNetSDK.login(mAddress, mUserName,
                                mPassword, mLine, mMacAddr, mServInfo);
                        if (isLoginSuccess) {
                            sentMessageCase(LOGIN_SUCCESS, mServInfo);
                        } else {
                            CLog.e(TAG, "loading old login fail");
                            // Error code and description are read right after the failed call, on
                            // the same thread, before anything else uses the SDK.
                            int tempErrorCode = mVMSNetSDK.getLastErrorCode();
                            boolean isRequest = false;
                            if (mServInfo != null){
                                isRequest = mServInfo.isLoginRequestOk();
                            }
                            // Every failure goes through GO_TO_LOGIN, carrying the SDK error code,
                            // whether the request itself succeeded, and the description.
                            sentMessageCase(GO_TO_LOGIN, tempErrorCode, isRequest, mVMSNetSDK.getLastErrorDesc());
                        }
                    } else {
                        boolean isSuccess = mVMSNetSDK.login(mAddress, mUserName, mPassword, mMacAddr, mServInfo);
                        if (isSuccess) {
                            sentMessageCase(LOGIN_SUCCESS, mServInfo);
                        } else {
                            CLog.e(TAG, "loading new login fail");
                            int tempErrorCode = mVMSNetSDK.getLastErrorCode();
                            boolean isRequest = false;
                            if (mServInfo != null){
                                isRequest = mServInfo.isLoginRequestOk();
                            }
                            sentMessageCase(GO_TO_LOGIN, tempErrorCode, isRequest, mVMSNetSDK.getLastErrorDesc());
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 获取线路信息
     *
     * @return
     */
    public LineInformation getLineInformation() {
        return mGlobalApplication.getLineInformation();
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public UserInformation getUserInformation() {
        return mGlobalApplication.getUserInformation();
    }

    /**
     * 发送消息
     *
     * @param caseId
     * @param errorCode
     */
    private void sentMessageCase(int caseId, int errorCode, boolean isRequestOk, String errorDes) {
        if (mMessageHandler == null) {
            CLog.e(TAG, "sentMessageCase,param error,mMessageHandler is null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = caseId;
        // arg1 holds the error code; the boolean is boxed into obj, and MyHandler casts it back to
        // Boolean.
        msg.arg1 = errorCode;
        msg.obj = isRequestOk;
        // The Bundle is attached only for a non-empty description; otherwise getData later returns
        // an empty Bundle, getString yields null, and no description toast appears.
        if (errorDes != null && errorDes.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString(ERRORDES, errorDes);
            msg.setData(bundle);
        }
        mMessageHandler.sendMessage(msg);
    }

    /**
     * Success variant: obj carries the filled ServInfo instead of an error flag.
     */
    private void sentMessageCase(int caseId, ServInfo servInfo) {
        if (mMessageHandler == null) {
            CLog.e(TAG, "sentMessageCase,param error,mMessageHandler is null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = caseId;
        msg.obj = servInfo;
        mMessageHandler.sendMessage(msg);
    }

    /**
     * 登陆成功处理
     */
    public void handleLoginSuccess(ServInfo servInfo) {
        // Without server info there is nothing to store or open, so the splash screen stays.
        if (servInfo == null) {
            CLog.e(TAG, "handleLoginSuccess,param error.");
            return;
        }
        mServInfo = servInfo;
        // The session id is saved to the user information only when the shared service info
        // exists.
        if (mServiceInfo != null) {
            mServiceInfo.setServiceInfo(mServInfo);
            mUserInformation.setSessionId(mServInfo.getSessionID());
        }
        if (mSdkgisInitInfo == null){
            mSdkgisInitInfo = new SDKGISInitInfo();
        }
        //获取线路列表
        new Thread() {
            @Override
            public void run() {
                if (!isNewPlatform) {
                    // The SDK fills mLineList; on success the line count and list are stored and
                    // the saved line id is kept as the current line.
                    boolean isGetLineSuccess = mVMSNetSDK.getLineList(mAddress, mLineList);
                    if (isGetLineSuccess && mLineInformation != null) {
                        mLineInformation.setLineNumber(mLineList.size());
                        mLineInformation.setLineList(mLineList);
                        mLineInformation.setLineId(mLine);
                    } else {
                        int errorCode = mVMSNetSDK.getLastErrorCode();
                        CLog.e(TAG, "handleLoginSuccess getLineList fail, errorCode:" + errorCode);
                    }
                }
                //保存GIS信息
                boolean ret = mVMSNetSDK.getGISInitInfo(mAddress, mServInfo.getSessionID(), mSdkgisInitInfo);
                if (ret && mUserInformation != null){
                    mUserInformation.setGisInitInfo(mSdkgisInitInfo);
                }
            }
        }.start();

        boolean supportPush = false;
        // When the user capabilities contain the value 7, push is marked supported and the service
        // started; a new platform also starts the service but supportPush stays false.
        if (mServInfo != null && mServInfo.getUserCapability() != null
                && mServInfo.getUserCapability().contains(7)) {
            // 打开消息推送服务
            supportPush = true;
            startNotificationService();
        }else if (mVMSNetSDK.isPlatformNew()) {
            startNotificationService();
        }
        Intent intent = new Intent(LoadingActivity.this, TabHostActivity.class);
        Bundle tempBundle = new Bundle();
        // Extras for TabHostActivity: the default-tab flag from the server info and whether push
        // is supported.
        tempBundle.putBoolean("isWebAppDefaultSel", mServInfo.isWebAppDefaultSel());
        tempBundle.putBoolean("supportPush",supportPush);
        intent.putExtras(tempBundle);
        startActivity(intent);
        // Finishing keeps Back from returning to this splash screen.
        finish();
    }

    private void startNotificationService() {
        CLog.d(TAG, "startNotificationService");
        Intent intent = new Intent(this, NotificationService.class);
        // Started through the application context, so the service is not tied to this short-lived
        // activity.
        getApplicationContext().startService(intent);
    }
    /**
     * 登陆失败返回登录界面处理
     */
    public void handleGoToLogin(int errCode, boolean isRequestOk, Bundle bundle) {
        //显示错误码
        handleLoadingErrorCode(errCode, bundle);
        //进入登录
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 载入错误码处理
     *
     * @param errorCode
     */
    private void handleLoadingErrorCode(int errorCode, Bundle bundle) {
        String errorDes = null;
        if (bundle != null){
            errorDes = bundle.getString(ERRORDES);
        }
        // -1 means no error and shows nothing; NO_LINE clears the saved line without a toast;
        // SERVER_EXCEPTION shows the server's description; any other code gets the generic tip
        // plus the code, e.g. 42 shows the tip followed by "(N42)".
        switch (errorCode) {
            case ConstantLogin.PASSWORD_ERROR:
                //密码错误
                myToast(R.string.login_password_error, "");
                break;
            case ConstantLogin.USER_NOT_EXIST:
                // 用户不存在
                myToast(R.string.login_user_name_not_exist, "");
                break;
            case 173:
                //用户被冻结
                myToast(R.string.login_account_frozen, "");
                break;
            case 174:
                // 用户已登录
                myToast(R.string.login_account_has_logged, "");
                break;
            case ConstantLogin.HTTP_REQUEST_TIMEOUT:
                // 请求超时
                myToast(R.string.login_time_out, "");
                break;
            case NO_LINE:
                //无线路
                mLineInformation.setLineId(-1);
                mLineInformation.setLineList(null);
                break;
            case ConstantLogin.SERVER_EXCEPTION:
                myToast(errorDes);
                break;
            case -1:
                break;
            default:
                myToast(R.string.login_fail_tip,
                        "(N" + errorCode + ")");
                break;
        }
    }

    /**
     * 跳转引导界面
     */
    public void handlerFirstStart() {
        // First start opens the guide and drops the splash screen.
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    public void handleLoginFail() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * 提示
     *
     * @param id
     * @param message
     */
    public void myToast(final int id, String message) {
        // Same reuse rule as the other overload: one Toast, text replaced on later calls, nothing
        // shown for a null message.
        if (null != message) {
            if (mToast == null) {
                mToast = Toast.makeText(LoadingActivity.this, getString(id) + message, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(getString(id) + message);
            }
            mToast.show();
        }
    }

    private void myToast(String errorDes) {
        // An empty or missing description shows nothing, which is the case when the SDK sends no
        // text.
        if (errorDes == null || errorDes.length() == 0) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(LoadingActivity.this, errorDes, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(errorDes);
        }
        mToast.show();
    }

    /**
     * msg处理类
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so each case may start activities and show toasts.
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    // 登录回调处理
                    handleLoginSuccess((ServInfo) msg.obj);
                    break;
                case LOGIN_FAIL:
                    // 登录回调处理
                    handleLoginFail();
                    break;
                case FIRST_START:
                    // 引导界面
                    handlerFirstStart();
                    break;
                case GO_TO_LOGIN:
                    // 进入登入界面
                    handleGoToLogin(msg.arg1, (Boolean) msg.obj, msg.getData());
                    break;
                default:
                    break;
            }
        }
    }

}
