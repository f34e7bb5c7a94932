package com.velvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.androidpn.NotificationService;
import com.velvimex.control.LoginActivity;
import com.velvimex.control.TabHostActivity;
import com.velvimex.data.GlobalApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: the login a user makes before the tabs, on the platform stand-in's data. */
public final class SignIn {

    public static final String NEW_PLATFORM = "127.0.0.1";
    public static final String OLD_PLATFORM = "127.0.0.2";
    public static final String USER = "operator";
    public static final String PASSWORD = "op12345";

    private SignIn() {
    }

    public static GlobalApplication app() {
        return (GlobalApplication) RuntimeEnvironment.getApplication();
    }

    /** types the user and password on the login screen (address as the address screen saves it) until the tabs open */
    public static void as(String address, String user, String password) {
        app().getUserInformation().setServerAddress(address);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, user, password);
        assertEquals(TabHostActivity.class.getName(), Waiting.nextStarted(login).getComponent().getClassName());
    }

    /** types the user and password on the login screen and taps login */
    public static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.userNameEdt)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEdt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /**
     * What LoginActivity keeps of a successful login of USER at the address, which the screens
     * after it read: the address, the platform's answer and its session.
     */
    public static ServInfo loggedIn(String address) {
        ServInfo servInfo = new ServInfo();
        assertTrue(VMSNetSDK.getInstance().login(address, USER, PASSWORD, "02:00:00:00:00:01", servInfo));
        app().getUserInformation().setServerAddress(address);
        app().getServiceInfo().setServiceInfo(servInfo);
        app().getUserInformation().setSessionId(servInfo.getSessionID());
        return servInfo;
    }

    /** lets logout bind the push service as on a device (Robolectric hands out no binder by itself) */
    public static void bindablePushService() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), NotificationService.class), service.onBind(new Intent()));
    }
}
