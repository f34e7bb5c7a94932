package com.velvimex.androidpn;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.hikvision.vmsnetsdk.ServInfo;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.ServiceInfo;
import com.velvimex.more.control.interf.IXmppListener;
import com.velvimex.util.CLog;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Keeps the push connection of the logged-in user: started after login (LoadingActivity,
 * LoginActivity), it connects through XmppManager; bound at logout (ConfigureActivity,
 * LineSelectActivity), it disconnects and tells the listener set with setXmppLinster.
 */
public class NotificationService extends Service {

    private static final String TAG = "NotificationService";

    private TaskSubmitter taskSubmitter;

    private TaskTracker taskTracker;

    private XmppManager xmppManager;

    private final MsgBinder msgBinder = new MsgBinder();

    public class MsgBinder extends Binder {
        public NotificationService getService() {
            return NotificationService.this;
        }
    }

    @Override
    public void onCreate() {
        CLog.d(TAG, "onCreate()...");
        super.onCreate();
        taskSubmitter = new TaskSubmitter();
        taskTracker = new TaskTracker();
        // pushed notifications are parsed into NotificationIQ on both paths: the XMPP connection and
        // the push client's link
        ProviderManager.getInstance().addIQProvider(NotificationIQ.ELEMENT_NAME, NotificationIQ.NAMESPACE,
                new NotificationIQProvider());
        xmppManager = new XmppManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CLog.d(TAG, "onStartCommand()...");
        xmppManager.connect();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return msgBinder;
    }

    @Override
    public void onDestroy() {
        CLog.d(TAG, "onDestroy()...");
        xmppManager.stopReconnectionThread();
        taskSubmitter.shutdown();
        super.onDestroy();
    }

    /**
     * Logout: the listener hears once the push connection is closed.
     */
    public void setXmppLinster(IXmppListener xmppListener) {
        xmppManager.setXmppListener(xmppListener);
        xmppManager.disconnect();
    }

    /**
     * The platform's answer to the last login, kept by GlobalApplication; null before a login.
     */
    public ServInfo getServInfo() {
        GlobalApplication globalApplication = (GlobalApplication) getApplication();
        ServiceInfo serviceInfo = globalApplication.getServiceInfo();
        return serviceInfo == null ? null : serviceInfo.getServiceInfo();
    }

    public TaskSubmitter getTaskSubmitter() {
        return taskSubmitter;
    }

    public TaskTracker getTaskTracker() {
        return taskTracker;
    }
}
