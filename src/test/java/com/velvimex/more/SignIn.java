package com.velvimex.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvimex.R;
import com.velvimex.androidpn.NotificationService;
import com.velvimex.control.LoginActivity;
import com.velvimex.control.TabHostActivity;
import com.velvimex.data.GlobalApplication;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: the login a user makes before the tabs, and waiting for the screens' threads. */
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
        ((EditText) login.findViewById(R.id.userNameEdt)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEdt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(TabHostActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** the screen the activity opens next, waiting for its worker threads */
    public static Intent nextStarted(final Activity activity) {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    /** runs the main looper until check gives a value other than null or false (10 s at most) */
    public static <T> T waitFor(Callable<T> check) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = check.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("waited in vain");
        return null;
    }

    /** lets logout bind the push service as on a device (Robolectric hands out no binder by itself) */
    public static void bindablePushService() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), NotificationService.class), service.onBind(new Intent()));
    }
}
