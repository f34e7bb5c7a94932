/*
 * Gathers login-side values: handler message codes for login, logout and start-up, preference file
 * and key names for server, device, screen and session data, line-selection codes and keys, and
 * numeric login and HTTP error codes. Several message codes reuse the same small numbers, so each
 * is meaningful only within its own handler. The private constructor leaves only static access.
 */
package com.velvimex.data;

public class ConstantLogin {
	/**登录界面，Handler常量*/
	/**登入状态**/
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_TIME_OUT = 1;
	public static final int MSG_INIT_INFORMATION = 2;
	/**
	 * MSG_INIT_OK is 1 like LOGIN_TIME_OUT, and MSG_INIT_INFORMATION is 2 like LOGOUT_SUCCESS.
	 */
	public static final int MSG_INIT_OK = 1;
	public static final int MSG_INIT_TIMEOUT = 3;
	/**登出状态**/
	public static final int LOGOUT_SUCCESS = 2;
	public static final int LOGOUT_FAIL= 3;
	
	/**界面间操作自定义SharedPreferences标识符**/
	public static final String PREFERENCE_NAME = "sharePreferencesName";
	public static final String SERVICE = "service";
	public static final String DEVICEID = "deviceid";
	public static final String MAC_ADDR = "mac_addr";	
	/**
	 * These screen keys are the same strings as in ConstantImages, so both read and write the same
	 * entries.
	 */
	public static final String SCREEN_WIDTH="screenWidth";//配置文件中存屏幕宽度
	public static final String SCREEN_HEIGHT="screenHeight";//配置文件中存屏幕高度
	public static final String SCREEN_DENSITY="screenDensity";//配置文件中存屏幕密度
	public static final String SCREEN_TYPE="screenType";//配置文件中存屏幕类型
	public static final String IS_NEW_PLATFORM = "is_new_platform";  // 是否连接大平台
	public static final String REMEMBER_AUTOINFO = "rememberAutoInfo";
	public static final String REMEMBER_USERINFO = "rememberUserInfo";
	public static final String IS_REMEMBER_USER_NAME = "is_remember_username";
	public static final String IS_LOGINED = "is_logined";
	public static final String SESSION_ID="session_id";//配置文件中存sessionid
	
	/***绑定服务操作*/
	public static final int CONFIGURATION=0;
	public static final int GUIDER=1;
	/**选择线路*/
	public static final int CHANGE_LINE_SELECT_BUTTON = 4;//修改LINE.sp  
	public static final int GET_LINE_DIALOG = 7;//获取线路列表
	public static final String LINE_ID = "lineId";//发送线路id到管家
	public static final String LINE_NAME = "linename";//线路名字
	public static final String LINE_NUMBER = "lineNumber";//线路id
	/**绑定解决视图中配置信息是否为空*/
	public static final String USERNAME = "username";
	public static final String SERVER_IP = "serverip";
	
	/**绑定登录错误码和错误信息*/
	public static final int INPUT_PARAM_ERROR=100;//入参错误或未定义的异常
	/**
	 * Login errors use 100 for input, 163–167 for account, device and line errors, 199 unknown,
	 * 200 server and 999 address format.
	 */
	public static final int UNKNOW_ERROR=199;//未知异常
	public static final int SERVER_EXCEPTION=200;//未定义的服务器错误和异常
	public static final int ADDRESS_FORMAT_IS_INCORRECT=999;//地址格式不正确
	public static final int PASSWORD_ERROR = 164;  // 密码不正确
	public static final int USER_NOT_EXIST = 163;  // 该用户不存在
	public static final int MSP_DEVICE_NOT_EXIST = 165;//MSP设备节点不存在
	public static final int LINE_NOT_EXIST = 167;//线路不存在
	public static final String PASSWORD = "password";
	
	/**
	 * HTTP failures take 120–125, one code per step from building the URL to an empty reply.
	 */
	public static final int HTTP_NEW_URL_OBJ_FAIL = 120;//URL连接对象创建失败
	public static final int HTTP_NEW_REQUEST_OBJ_FAIL = 121;//URLConnection连接对象创建失败
	public static final int HTTP_REQUEST_TIMEOUT = 122;//HTTP请求超时
	public static final int HTTP_REQUEST_EXCEPTION = 123;//解析返回的Json异常  
	public static final int HTTP_REQUEST_RETURN_NOT_200 = 124;//HTTP请求返回码不是200
	public static final int HTTP_REQUEST_RETURN_NULL = 125;//HTTP请求返回为空
	
	/** 推送服务器参数 */
	public static final String PUSH_SERVER_IP="push_server_ip";//配置文件推送服务器ip
	public static final String PUSH_SERVER_PORT="push_server_port";//配置文件推送服务器端口
	
	public static final String IS_MESSAGE_PUSH="is_message_push";//配置文件是否开启消息推送
	
	private ConstantLogin()
    {
        
    }
}
