package com.velvimex.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;

import pushserver.PushServer;

/**
 * Push notifications: after a login the service connects to the push server replacement (XMPP on
 * the internet line, the MAG notify link on the LAN line) and a pushed message reaches Notifier.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushNotificationTest {

    // a user of the platform stand-in's data with the push capability; its platforms: a new one on
    // the LAN (push through the MAG notify link) and an old one (push through XMPP)
    private static final String USER = "operator";
    private static final String PASSWORD = "op12345";
    private static final String NEW_LAN_PLATFORM = "127.0.0.1";
    private static final String OLD_PLATFORM = "127.0.0.2";
    private static final int LINE = 1;
    private static final String ACTION = "com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW";

    private final PushServer pushServer = new PushServer();
    private GlobalApplication app;
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() throws Exception {
        pushServer.start();
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        pushServer.stop();
    }

    /** what LoginActivity does on a successful login, then its startNotificationService() */
    private void logInAndStartService(String address) {
        UserInformation userInformation = app.getUserInformation();
        userInformation.setServerAddress(address);
        userInformation.setUserName(USER);
        userInformation.setPassword(PASSWORD);
        userInformation.setMacAddress("02:00:00:00:00:01");
        ServInfo servInfo = new ServInfo();
        assertTrue(VMSNetSDK.getInstance().login(address, USER, PASSWORD, LINE, "02:00:00:00:00:01", servInfo));
        app.getServiceInfo().setServiceInfo(servInfo);
        service = Robolectric.buildService(NotificationService.class, new Intent(app, NotificationService.class))
                .create().startCommand(0, 1);
    }

    /** as ConfigureActivity's logout: bind, set the listener, wait to hear of the disconnection */
    private void logOut() throws InterruptedException {
        final CountDownLatch disconnected = new CountDownLatch(1);
        NotificationService.MsgBinder binder = (NotificationService.MsgBinder) service.get().onBind(new Intent());
        binder.getService().setXmppLinster(disconnected::countDown);
        assertTrue("disconnected", disconnected.await(30, TimeUnit.SECONDS));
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
    public void xmppPushReachesNotifier() throws Exception {
        logInAndStartService(OLD_PLATFORM);
        // pushed again until the client has it: a bulletin already known is shown once only
        pushUntil(() -> !shown().isEmpty(), "9001", "AM", "Alarm", "Motion at the gate");
        assertEquals(1, shown().size());
        assertEquals("9001", shown().get(0).getStringExtra("bulletinId"));
        logOut();
    }

    @Test
    public void lanPushLinkReachesNotifier() throws Exception {
        logInAndStartService(NEW_LAN_PLATFORM);
        pushUntil(() -> !shown().isEmpty(), "9002", "SM", "System", "Maintenance tonight");
        assertEquals(1, shown().size());
        assertEquals("9002", shown().get(0).getStringExtra("bulletinId"));
        logOut();
    }

    @Test
    public void messagePushSettingOffDropsMessages() throws Exception {
        // as SettingActivity saves the switch
        app.getUserInformation().setIsMessagePush(false);
        logInAndStartService(OLD_PLATFORM);
        // the client answers each notification after handing it to Notifier
        pushUntil(() -> !pushServer.getAcknowledged().isEmpty(), "9004", "AM", "Alarm", "Motion at the gate");
        assertTrue(pushServer.getAcknowledged().size() > 0);
        assertTrue(shown().isEmpty());
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notificationManager).size());
        logOut();
    }
}
