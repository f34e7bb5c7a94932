package com.velvimex.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.Waiting;
import com.velvimex.control.ConfigureActivity;
import com.velvimex.control.LoadingActivity;
import com.velvimex.data.GlobalApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import fileserver.FileServer;
import pushserver.PushServer;

/**
 * Push notifications: the login screen starts the service, which connects to the push server
 * replacement (XMPP on the old platform, the MAG notify link on the new one on the LAN); a pushed
 * message reaches Notifier; the More tab's logout disconnects and stops the service.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushNotificationTest {

    private static final String ACTION = "com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW";

    private final PushServer pushServer = new PushServer();
    private GlobalApplication app;
    private NotificationManager notificationManager;
    private ServiceController<NotificationService> service;
    private SSLSocketFactory defaultSocketFactory;

    @Before
    public void setUp() throws Exception {
        VMSNetSDK.reset();
        pushServer.start();
        // the phone trusts the platform's certificate
        defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(FileServer.tlsContext().getSocketFactory());
        app = SignIn.app();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // kept by the start screen (LoadingActivity) before the login screen; the gateway registers it
        app.getUserInformation().setMacAddress("02:00:00:00:00:01");
    }

    @After
    public void tearDown() throws InterruptedException {
        if (service != null) {
            // disconnected before the server stops, so that no connection reconnects into the next test
            CountDownLatch disconnected = new CountDownLatch(1);
            service.get().setXmppLinster(disconnected::countDown);
            assertTrue(disconnected.await(30, TimeUnit.SECONDS));
            service.destroy();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
        pushServer.stop();
    }

    /** logs in on the login screen, then runs the push service it starts */
    private void logIn(String address) {
        SignIn.as(address, SignIn.USER, SignIn.PASSWORD);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
    }

    /** logs out on the More tab: the login screen opens, the service is stopped and the push server has no client left */
    private void logOutOnMoreTab() {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), service.get().onBind(new Intent()));
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        more.findViewById(R.id.logOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waiting.nextStarted(more);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // push() tells how many clients a message reaches
        Waiting.waitFor("the push server has no client", () -> pushServer.push("9009", "SM", "System", "Gone") == 0);
    }

    private List<Intent> shown() {
        List<Intent> shown = new ArrayList<Intent>();
        for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
            if (ACTION.equals(intent.getAction())) {
                shown.add(intent);
            }
        }
        return shown;
    }

    /** pushes the message every 300 ms until done (the client connects on its own threads), 30 s at most */
    private void pushUntil(BooleanSupplier done, String bulletinId, String type, String typeDescribe, String title)
            throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            pushServer.push(bulletinId, type, typeDescribe, title);
            Thread.sleep(300);
        }
    }

    @Test
    public void xmppPushIsBroadcastInTheForegroundUntilLogout() throws Exception {
        logIn(SignIn.OLD_PLATFORM);
        // pushed again until the client has it: a bulletin already known is shown once only
        pushUntil(() -> !shown().isEmpty(), "9001", "AM", "Alarm", "Motion at the gate");
        assertEquals(1, shown().size());
        assertEquals("9001", shown().get(0).getStringExtra("bulletinId"));
        assertEquals(0, shadowOf(notificationManager).size());
        String device = PushConnect.getInstance(app).getDeviceId();
        assertTrue(pushServer.isRegistered(device));
        logOutOnMoreTab();
        // logged out at the gateway too
        assertFalse(pushServer.isRegistered(device));
    }

    @Test
    public void lanPushLinkPostsANotificationInTheBackgroundUntilLogout() throws Exception {
        logIn(SignIn.NEW_PLATFORM);
        // the app goes to the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.velvimex", Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        pushUntil(() -> shadowOf(notificationManager).size() > 0, "9002", "SM", "System", "Maintenance tonight");
        assertEquals("9002", shown().get(0).getStringExtra("bulletinId"));
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Maintenance tonight", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        logOutOnMoreTab();
    }

    @Test
    public void aGatewayIsNotRegisteredWithUnlessItsCertificateIsTrustedAndForItsName() {
        // the certificate is for 127.0.0.1, not for localhost
        assertEquals("", PushConnect.getInstance(app).register("localhost:" + PushServer.GATEWAY_PORT,
                SignIn.USER, "02:00:00:00:00:01", "1.0"));
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
        assertEquals("", PushConnect.getInstance(app).register("127.0.0.1:" + PushServer.GATEWAY_PORT,
                SignIn.USER, "02:00:00:00:00:01", "1.0"));
    }

    @Test
    public void messagePushSettingOffDropsMessages() throws Exception {
        // as SettingActivity saves the switch
        app.getUserInformation().setIsMessagePush(false);
        logIn(SignIn.OLD_PLATFORM);
        // the client answers each notification after handing it to Notifier
        pushUntil(() -> !pushServer.getAcknowledged().isEmpty(), "9004", "AM", "Alarm", "Motion at the gate");
        assertTrue(pushServer.getAcknowledged().size() > 0);
        assertTrue(shown().isEmpty());
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
