/*
 * Keeps a notification service's push connection alive, choosing a route from VMSNetSDK and the
 * current ServInfo. On a new, non-internet platform it registers with the MAG server and connects
 * through PushClient. Otherwise it registers at the push gateway, fetches the XMPP host and port,
 * then connects and logs in with Smack. Each step is a Runnable passed to addTask, which submits
 * it through the service's TaskSubmitter or appends it to mTaskList, and each task calls runTask
 * when done to submit the next queued one. Settings and registration results share one
 * SharedPreferences file, and failures hand off to the ReconnectionThread.
 */
package com.velvimex.androidpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.hik.mcrsdk.push.PushClient;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.ServiceInfo;
import com.velvimex.more.control.interf.IXmppListener;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * This class is to manage the XMPP connection between client and server.
 * 
 */
public class XmppManager
{

	private static final String TAG = "XmppManager";

	/**
	 * Resource part of the XMPP login in LoginXappTask; the device id is the user name.
	 */
	private static final String XMPP_RESOURCE_NAME = "SYS";

	/**
	 * Told once of a disconnect by terminatePersistentConnection, then set to null, so a later
	 * disconnect is only reported after setXmppListener is called again.
	 */
	private IXmppListener xmppListener;

	private NotificationService mNotificationService = null;

	private PushConnect mPushConnect = null;

	private TaskSubmitter mTaskSubmitter = null;

	private TaskTracker mTaskTracker = null;

	/**
	 * Runnables waiting to be submitted; the list's own lock also guards bRunning.
	 */
	private List<Runnable> mTaskList = null;

	/**
	 * Also the lock for startReconnectionThread and stopReconnectionThread.
	 */
	private ReconnectionThread mReconnectThread = null;

	private XMPPConnection mXMPPConnection = null;

	private PersistentConnectionListener mConnectionListener = null;

	private NotificationPacketListener mNotificationPacketListener = null;

	private Handler mHandler = null;

	/**
	 * Set when a task is submitted and cleared in runTask, so addTask can tell whether to submit
	 * directly or queue.
	 */
	private boolean bRunning = false;

	/**
	 * XMPP host and port, loaded from preferences (port default 5222) and replaced by RegisterTask
	 * after a successful getXappAddress.
	 */
	private XappAddr mXappAddr = null;

	private String mAddress = "";// 平台地址

	private String mUseName = "";// 登陆用户名

	private String mPassword = "";// 登陆密码

	private String mPhoneMac = "";// mobile device mac address

	private String mVersionName = "";// 客户端版本号

	private String mDeviceID = null;// register到push后的返回值

	private String mPushSeverIp = "";

	/**
	 * Same default as the preferences lookup below, so a missing entry and a missing file give the
	 * same port.
	 */
	private int mPushSeverPort = 8443;

	private SharedPreferences mSharedPrefs = null;

	private VMSNetSDK mVMSNetSDK = null;

	private int mLineId = -1;// 网络线路id

	private String mSssionId = "";// login后返回的session id

	/**
	 * Refreshed from the service in connect(); a null value or isInternet() sends every task down
	 * the push gateway and XMPP route.
	 */
	private com.hikvision.vmsnetsdk.ServInfo mServInfo;

	/**
	 * Only gathers state: the service's submitter, tracker and ServInfo, stored settings and the
	 * listeners. Nothing connects until connect() queues the login tasks.
	 */
	public XmppManager(NotificationService notificationService)
	{
		mNotificationService = notificationService;
		mTaskSubmitter = notificationService.getTaskSubmitter();
		mTaskTracker = notificationService.getTaskTracker();
		mXappAddr = new XappAddr();
		mServInfo = notificationService.getServInfo();

		mSharedPrefs = mNotificationService.getSharedPreferences("sharePreferencesName", Context.MODE_PRIVATE);
		// If no preferences are returned, every field keeps the default set in its declaration.
		if (null != mSharedPrefs)
		{
			mPhoneMac = mSharedPrefs.getString("mac_addr", "");
			mAddress = mSharedPrefs.getString("serverip", "");
			mUseName = mSharedPrefs.getString("username", "");
			mPassword = mSharedPrefs.getString("password", "");
			mPushSeverIp = mSharedPrefs.getString("push_server_ip", "");
			mPushSeverPort = mSharedPrefs.getInt("push_server_port", 8443);
			mXappAddr.xappIP = mSharedPrefs.getString("XMPP_HOST", "");
			mXappAddr.xappPort = mSharedPrefs.getInt("XMPP_PORT", 5222);
			mDeviceID = mSharedPrefs.getString("deviceid", "");
			mLineId = mSharedPrefs.getInt("lineId", -1);
			mSssionId = mSharedPrefs.getString("session_id", "");
		}

		mVersionName = SystemUtils.getAppVersionName(notificationService);

		mConnectionListener = new PersistentConnectionListener(this);
		mNotificationPacketListener = new NotificationPacketListener(this);
		mHandler = new Handler();
		mTaskList = new ArrayList<Runnable>();
		mReconnectThread = new ReconnectionThread(this);
		mPushConnect = PushConnect.getInstance(mNotificationService.getApplicationContext());
		mVMSNetSDK = VMSNetSDK.getInstance();

	}

	public Context getContext()
	{
		return mNotificationService;
	}

	/**
	 * ServInfo is re-read before queuing, so the route chosen by each task reflects the latest
	 * login held by the service.
	 */
	public void connect()
	{
		CLog.d(TAG, "connect()...");
		if (null != mNotificationService)
			mServInfo = mNotificationService.getServInfo();
		submitLoginTask();
	}

	public void setXmppListener(IXmppListener xmppListener)
	{
		this.xmppListener = xmppListener;
	}

	public void disconnect()
	{
		CLog.d(TAG, "disconnect()...");
		terminatePersistentConnection();
	}

	/**
	 * Queues the teardown as a task, so it runs after register, connect and login tasks already
	 * waiting in mTaskList.
	 */
	public void terminatePersistentConnection()
	{
		CLog.d(TAG, "terminatePersistentConnection()...");
		Runnable runnable = new Runnable()
		{
			final XmppManager xmppManager = XmppManager.this;

			public void run()
			{
				// With no SDK nothing can be logged out, but the listener is still told the
				// connection is gone.
				if (null == mVMSNetSDK || null == xmppManager)
				{
					CLog.e(TAG, "terminatePersistentConnection,param error");
					if (xmppListener != null)
					{
						xmppListener.onXmppDisConnected();
						xmppListener = null;
					}
					return;
				}
				// Where RegisterTask registered at the gateway (old and internet platforms), the
				// device logs out there before the XMPP connection closes.
				if (null == mServInfo || !mVMSNetSDK.isPlatformNew() || mServInfo.isInternet())
					mPushConnect.registerOut();
				if (mVMSNetSDK.isPlatformNew())
				{
					// Without ServInfo there is no session to log out, so only the XMPP side is
					// closed. Because this path returns early, it notifies the listener and
					// releases the next task itself.
					if (null == mServInfo)
					{
						CLog.e(TAG, "terminatePersistentConnection,param error,mServInfo is null");
						xmppManager.stopReconnectionThread();
						if (xmppManager.isConnected())
						{
							xmppManager.getConnection().removePacketListener(xmppManager.getNotificationPacketListener());
							xmppManager.getConnection().disconnect();
						}
						if (xmppListener != null)
						{
							xmppListener.onXmppDisConnected();
							xmppListener = null;
						}
						xmppManager.runTask();
						return;
					}
					// The non-internet route connected through PushClient (connectMag), so that
					// session is closed and the library finalised instead of touching XMPP.
					if (!mServInfo.isInternet())
					{
						mVMSNetSDK.reLogoutMag(mServInfo.getSessionID());
						PushClient.getInstance().disConnect();
						PushClient.finiLib();
					}
					else
					{
						mVMSNetSDK.reLogoutMag(mServInfo.getSessionID());
						if (xmppManager.isConnected())
						{
							CLog.d(TAG, "terminatePersistentConnection()... run()");
							xmppManager.getConnection().removePacketListener(xmppManager.getNotificationPacketListener());
							xmppManager.stopReconnectionThread();
							xmppManager.getConnection().disconnect();
						}
					}
				}
				else
				{
					// Old platforms only used XMPP. The packet listener is removed and the
					// reconnection thread stopped before disconnecting, so the thread does not
					// reopen the link.
					if (xmppManager.isConnected())
					{
						CLog.d(TAG, "terminatePersistentConnection()... run()");
						xmppManager.getConnection().removePacketListener(xmppManager.getNotificationPacketListener());
						xmppManager.stopReconnectionThread();
						xmppManager.getConnection().disconnect();
					}
				}

				// Cleared after the call, so one registration hears of at most one disconnect.
				if (xmppListener != null)
				{
					xmppListener.onXmppDisConnected();
					xmppListener = null;
				}
				// Releases the next queued task, as every task does when it finishes.
				xmppManager.runTask();
			}

		};
		addTask(runnable);
	}

	public XMPPConnection getConnection()
	{
		return mXMPPConnection;
	}

	public void setConnection(XMPPConnection connection)
	{
		mXMPPConnection = connection;
	}

	public PersistentConnectionListener getConnectionListener()
	{
		return mConnectionListener;
	}

	public NotificationPacketListener getNotificationPacketListener()
	{
		return mNotificationPacketListener;
	}

	/**
	 * Starts the thread only when it reports stopped and is not alive, so repeated failures from
	 * several tasks do not start it twice.
	 */
	public void startReconnectionThread()
	{
		synchronized (mReconnectThread)
		{
			if (mReconnectThread.isStoped() && !mReconnectThread.isAlive())
			{
				mReconnectThread.setName("Xmpp Reconnection Thread");
				mReconnectThread.start();
			}
		}
	}

	/**
	 * Interrupts only a thread that is running; an idle one is left alone.
	 */
	public void stopReconnectionThread()
	{
		synchronized (mReconnectThread)
		{
			if (!mReconnectThread.isStoped() && mReconnectThread.isAlive())
			{
				mReconnectThread.interrupt();
			}
		}
	}

	public Handler getHandler()
	{
		return mHandler;
	}

	/**
	 * Example: with the list empty and nothing running, the runnable is submitted at once and
	 * bRunning is set. Otherwise it is appended and runTask is called, which removes the list's
	 * head and submits it. The tracker count is raised on entry and lowered afterwards only while
	 * it is above zero.
	 */
	private void addTask(Runnable runnable)
	{
		mTaskTracker.increase();
		{
			synchronized (mTaskList)
			{
				if (mTaskList.isEmpty() && !bRunning)
				{
					bRunning = true;
					Future<?> futureTask = mTaskSubmitter.submit(runnable);
					if (futureTask == null)
					{
						CLog.d(TAG, "addTask submit task fail");
					}
				}
				else
				{
					mTaskList.add(runnable);
					runTask();
				}
			}
		}
		if (mTaskTracker.getCount() > 0)
		{
			mTaskTracker.decrease();
		}
		CLog.d(TAG, "addTask(runnable)... done");
	}

	/**
	 * Called at the end of each task. bRunning is cleared first, so if the list is empty the next
	 * addTask submits its runnable directly.
	 */
	public void runTask()
	{
		synchronized (mTaskList)
		{
			bRunning = false;
			if (!mTaskList.isEmpty())
			{
				Runnable runnable = mTaskList.get(0);
				mTaskList.remove(0);
				bRunning = true;
				Future<?> futureTask = mTaskSubmitter.submit(runnable);
				if (futureTask == null)
				{
					CLog.d(TAG, "runTask() futureTask == null");
				}
				if (mTaskTracker.getCount() > 0)
				{
					mTaskTracker.decrease();
				}
			}
		}
		CLog.d(TAG, "runTask()...done");
	}

	/**
	 * Null-safe: false when no connection was ever created.
	 */
	private boolean isConnected()
	{
		boolean connected = false;
		if (mXMPPConnection != null && mXMPPConnection.isConnected())
		{
			connected = true;
		}
		return connected;
	}

	/**
	 * Clears the stored device id and XMPP address, then queues the full login sequence. The extra
	 * runTask submits the head of the list if nothing else does.
	 */
	public void reregisterAccount()
	{
		removeRegisterInfo();
		submitLoginTask();
		runTask();
	}

	private void submitConnectTask()
	{
		CLog.d(TAG, "submitConnectTask()...");
		addTask((new ConnectTask()));
	}

	/**
	 * RegisterTask is queued first because ConnectTask needs the session or XMPP address that
	 * registration stores.
	 */
	private void submitRegisterTask()
	{
		CLog.d(TAG, "submitRegisterTask()...");
		addTask(new RegisterTask());
		submitConnectTask();
	}

	/**
	 * Both routes queue RegisterTask and ConnectTask. Only the gateway route adds LoginXappTask,
	 * since the PushClient connect takes the session id directly. The condition matches the ones
	 * in ConnectTask and RegisterTask.
	 */
	private void submitLoginTask()
	{
		CLog.d(TAG, "submitLoginTask()...");
		if (null != mServInfo && mVMSNetSDK.isPlatformNew() && !mServInfo.isInternet())
		{
			submitRegisterTask();
		}
		else
		{
			submitRegisterTask();
			addTask(new LoginXappTask());
		}
	}

	/**
	 * commit() writes at once, but mDeviceID and mXappAddr in memory keep their values until
	 * RegisterTask replaces them.
	 */
	private void removeRegisterInfo()
	{
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.remove("LEADER_HOST");
		editor.remove("deviceid");
		editor.remove("XMPP_HOST");
		editor.remove("XMPP_PORT");
		editor.commit();
	}

	/**
	 * True only when a connection exists, is open and has logged in.
	 */
	private boolean isAuthenticated()
	{
		boolean isAuthenticated = false;
		if (mXMPPConnection != null && mXMPPConnection.isConnected() && mXMPPConnection.isAuthenticated())
		{
			isAuthenticated = true;
		}
		return isAuthenticated;
	}

	/**
	 * Opens the link chosen by the same platform test as RegisterTask, and always releases the
	 * next task afterwards.
	 */
	private class ConnectTask implements Runnable
	{

		final XmppManager xmppManager = XmppManager.this;

		public void run()
		{
			CLog.d(TAG, "ConnectTask.run()...");
			// 如果SDK初始化返回SDK对象不为空，表明mServInfo引用，为本地保留的最后一次连接的SDK引用，以此做登录注册区分
			if (null != mServInfo && mVMSNetSDK.isPlatformNew() && !mServInfo.isInternet())
				connectMag();
			else
				connectPush();
		}

		/**
		 * Listeners are added before connect so the first notices and drops are seen. A result of
		 * -1 starts the reconnection thread, but runTask is still called.
		 */
		private void connectMag()
		{
			// SDK初始步骤1和2
			PushClient.initLib();
			PushClient pushClient = PushClient.getInstance();

			// 设置连接断开监测监听器和Notice监听器
			if (xmppManager.getConnectionListener() != null)
			{
				pushClient.addNotifyPacketLister(xmppManager.getNotificationPacketListener());
				pushClient.addConnectionListener(xmppManager.getConnectionListener());
			}

			// SDK初始化步骤4
			int res = pushClient.connect(mServInfo.getMagServer().getMagNotifyAddr(), mServInfo.getMagServer()
				.getMagNotifyPort(), mServInfo.getSessionID());
			if (res == -1)
			{
				xmppManager.startReconnectionThread();
			}
			xmppManager.runTask();
		}

		/**
		 * Builds a connection that requires TLS and turns off SASL and compression. It is stored
		 * before connect(), so the login task uses the same object even if connecting throws.
		 */
		private void connectPush()
		{
			if (!xmppManager.isConnected())
			{
				ConnectionConfiguration connConfig = new ConnectionConfiguration(mXappAddr.xappIP, mXappAddr.xappPort);
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);
				XMPPConnection connection = new XMPPConnection(connConfig);
				xmppManager.setConnection(connection);
				try
				{
					connection.connect();
					CLog.d(TAG, "XMPP connected successfully");
					// Registers the parser for notification IQ packets, so they arrive as
					// NotificationIQ and match the PacketTypeFilter set up after login.
					ProviderManager.getInstance().addIQProvider("notification", "androidpn:iq:notification",
						new NotificationIQProvider());
				}
				catch (XMPPException e)
				{
					Log.e(TAG, "XMPP connection failed", e);
				}
				xmppManager.runTask();
			}
			else
			{
				CLog.d(TAG, "XMPP connected already");
				xmppManager.runTask();
			}
		}
	}

	/**
	 * Logs in with the device id from RegisterTask, then attaches the connection listener and a
	 * notification listener filtered to NotificationIQ packets.
	 */
	private class LoginXappTask implements Runnable
	{

		final XmppManager xmppManager = XmppManager.this;

		public void run()
		{
			CLog.d(TAG, "LoginTask.run()...");
			if (!xmppManager.isAuthenticated())
			{
				try
				{
					xmppManager.getConnection().login(mDeviceID, null, XMPP_RESOURCE_NAME);
					CLog.d(TAG, "LoginTask Logg in XAPP successfully");

					if (xmppManager.getConnectionListener() != null)
						xmppManager.getConnection().addConnectionListener(xmppManager.getConnectionListener());

					PacketFilter packetFilter = new PacketTypeFilter(NotificationIQ.class);
					PacketListener packetListener = xmppManager.getNotificationPacketListener();
					mXMPPConnection.addPacketListener(packetListener, packetFilter);
					xmppManager.runTask();
				}
				catch (XMPPException e)
				{
					Log.e(TAG, "LoginTask.run()... xmpp error");
					Log.e(TAG, "Failed to login to xmpp server. Caused by: " + e.getMessage());
					String INVALID_CREDENTIALS_ERROR_CODE = "401";
					String errorMessage = e.getMessage();
					// A message containing "401" means the stored device id is refused. Stored
					// registration is cleared and the whole sequence queued again instead of
					// retrying.
					if (errorMessage != null && errorMessage.contains(INVALID_CREDENTIALS_ERROR_CODE))
					{
						xmppManager.reregisterAccount();
						return;
					}
					// Any other XMPP error is left to the reconnection thread.
					xmppManager.startReconnectionThread();

				}
				catch (Exception e)
				{
					Log.e(TAG, "LoginTask.run()... other error");
					Log.e(TAG, "Failed to login to xmpp server. Caused by: " + e.getMessage());
					xmppManager.startReconnectionThread();
				}
			}
			else
			{
				CLog.d(TAG, "Logged in already");
				xmppManager.runTask();
			}

		}
	}

	private class RegisterTask implements Runnable
	{

		/**
		 * Holds the result of the latest SDK call and is overwritten by each step.
		 */
		boolean bRet = false;

		private String leaderHost;

		final XmppManager xmppManager = XmppManager.this;

		public void run()
		{
			if (null != mServInfo && mVMSNetSDK.isPlatformNew() && !mServInfo.isInternet())
				registerMag();
			else
				registerPush();
		}

		/**
		 * The MAG route registers with only the session id. Failure starts the reconnection
		 * thread; success releases the next task.
		 */
		private void registerMag()
		{
			// register to the mag server with the current session id
			bRet = mVMSNetSDK.registerMag(mServInfo.isInternet(), mServInfo.getSessionID(), null, null, null);
			if (!bRet)
			{
				CLog.e(TAG, "VMSNetSDK registerMag fail");
				xmppManager.startReconnectionThread();
			}
			else
				xmppManager.runTask();
		}

		private void registerPush()
		{
			boolean registered = false;
			leaderHost = new StringBuilder(String.valueOf(mPushSeverIp)).append(":").append(mPushSeverPort).toString();
			String deviceId = mPushConnect.register(leaderHost, mUseName, mPhoneMac, mVersionName);
			if (deviceId != null && !deviceId.equals(""))
			{
				mDeviceID = deviceId;
				registered = true;
			}

			if (registered)
			{
				// login msp
				if (mSssionId == null || mSssionId.equals(""))
				{
					ServInfo servInfo = new ServInfo();
					bRet = mVMSNetSDK.login(mAddress, mUseName, mPassword, mLineId, mPhoneMac, servInfo);
					if (bRet)
					{
						saveLoginMspInfo(servInfo);
						mSssionId = servInfo.getSessionID();
					}
				}

				// Internet platforms register the device id with the MAG server using mServInfo's
				// session; others send it with the stored session id. Failures are only logged,
				// and the address lookup below still runs.
				if (null != mServInfo && mServInfo.isInternet())
				{
					// register sdk
					bRet = mVMSNetSDK.registerMag(mServInfo.isInternet(), mServInfo.getSessionID(), deviceId, mUseName,
							"5060");
					if (!bRet)
					{
						CLog.e(TAG, "VMSNetSDK registerMag fail");
						mVMSNetSDK.getLastErrorCode();
					}
				}
				else
				{
					// sendDeviceID
					bRet = mVMSNetSDK.sendDeviceId(mAddress, mSssionId, deviceId, "5060");
					if (!bRet)
					{
						CLog.e(TAG, "mVMSNetSDK sendDeviceId fail");
						mVMSNetSDK.getLastErrorCode();
					}
				}
			}

			// need get msg server's address
			if (registered)
			{
				// The address is written into a fresh object, so mXappAddr changes only when the
				// lookup succeeds; then it is stored and the next task released.
				XappAddr xappAddr = new XappAddr();
				bRet = mPushConnect.getXappAddress(xappAddr);
				if (bRet)
				{
					mXappAddr = xappAddr;
					saveRegisterInfo();
					xmppManager.runTask();
				}

			}

		}

		/**
		 * save lib mspserver infos to custom's application.
		 * 
		 * @param servInfo
		 */
		private void saveLoginMspInfo(ServInfo servInfo)
		{
			// Each missing link in the chain to the application's ServiceInfo is logged and the
			// ServInfo dropped.
			if (null == servInfo || mNotificationService == null)
			{
				CLog.e(TAG, "saveLoginMspInfo,param error.");
				return;
			}
			GlobalApplication globalApplication = (GlobalApplication) mNotificationService.getApplication();
			if (globalApplication == null)
			{
				CLog.e(TAG, "saveLoginMspInfo,globalApplication is null.");
				return;
			}
			ServiceInfo serviceInfo = globalApplication.getServiceInfo();
			if (serviceInfo == null)
			{
				CLog.e(TAG, "saveLoginMspInfo,serviceInfo is null.");
				return;
			}
			serviceInfo.setServiceInfo(servInfo);
		}

		/**
		 * Writes the same keys the constructor reads and removeRegisterInfo clears, so a new
		 * XmppManager starts with this device id and address.
		 */
		private void saveRegisterInfo()
		{
			if (mSharedPrefs != null)
			{
				SharedPreferences.Editor editor = mSharedPrefs.edit();
				editor.putString("deviceid", mDeviceID);
				editor.putString("XMPP_HOST", mXappAddr.xappIP);
				editor.putInt("XMPP_PORT", mXappAddr.xappPort);
				editor.commit();
			}
		}

	}

}
