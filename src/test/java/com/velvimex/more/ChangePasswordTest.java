/*
 * Drives the password change through the real chain of screens: the signed-in user opens More,
 * then the account entry, then the change-password entry. Each test fills the three fields and
 * submits. Setup resets the fake platform SDK and signs in first, so every test starts with
 * SignIn.PASSWORD as the stored password. Results are checked by waiting for the toast with the
 * expected string, then by the screen's state and the stored user information.
 */
package com.velvimex.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.Waiting;
import com.velvimex.control.ConfigureActivity;
import com.velvimex.more.account.AccountActivity;
import com.velvimex.more.account.ChangePasswordActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account: the user name shows; the password changes on the platform with the code's message for each error. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private ChangePasswordActivity screen;

    @Before
    public void openPasswordScreen() {
        // The reset comes before sign-in so that a password changed by an earlier test does not
        // carry over.
        VMSNetSDK.reset();
        SignIn.as(SignIn.NEW_PLATFORM, SignIn.USER, SignIn.PASSWORD);
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        more.findViewById(R.id.account_layout).performClick();
        // Waiting.nextStarted takes the intent that the More screen started, so the account screen
        // is built just as the click would launch it.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, Waiting.nextStarted(more)).setup().get();
        // The account screen must show the user name that was used to sign in.
        assertEquals(SignIn.USER, ((android.widget.TextView) account.findViewById(R.id.account_text)).getText().toString());
        account.findViewById(R.id.password_change_layout).performClick();
        screen = Robolectric.buildActivity(ChangePasswordActivity.class, Waiting.nextStarted(account)).setup().get();
    }

    private void submit(String oldPassword, String newPassword, String confirmPassword) {
        ((EditText) screen.findViewById(R.id.old_password_edit)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.new_password_edit)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.confirm_password_edit)).setText(confirmPassword);
        screen.findViewById(R.id.change_password_ok_btn).performClick();
    }

    /**
     * The callable gives null while the latest toast differs, and the toast text once it matches
     * the string resource; Waiting.waitFor decides how long to keep asking.
     */
    private String toastSaying(final int text) {
        return Waiting.waitFor(new Callable<String>() {
            @Override
            public String call() {
                String shown = ShadowToast.getTextOfLatestToast();
                return screen.getString(text).equals(shown) ? shown : null;
            }
        });
    }

    @Test
    public void rightOldPasswordChangesItAndTheNewOneLogsIn() {
        submit(SignIn.PASSWORD, "newpass1", "newpass1");
        // The toast comes after the platform call, so the checks below wait for it rather than
        // running right after the click.
        toastSaying(R.string.config_password_changed);
        assertTrue(screen.isFinishing());
        // After a successful change, the stored user information must hold the new password.
        assertEquals("newpass1", SignIn.app().getUserInformation().getPassword());

        // The test ends by signing in again with the new password.
        SignIn.as(SignIn.NEW_PLATFORM, SignIn.USER, "newpass1");
    }

    @Test
    public void wrongOldPasswordShowsItsMessage() {
        submit("wrong-old", "newpass1", "newpass1");
        toastSaying(R.string.config_msg_ori_password_error);
        // A wrong old password clears only that field, and the stored password stays as it was.
        assertEquals("", ((EditText) screen.findViewById(R.id.old_password_edit)).getText().toString());
        assertEquals(SignIn.PASSWORD, SignIn.app().getUserInformation().getPassword());
    }

    @Test
    public void mismatchedConfirmationShowsItsMessage() {
        submit(SignIn.PASSWORD, "newpass1", "newpass2");
        toastSaying(R.string.config_msg_twice_password_unequal);
        // A mismatch clears the confirmation field; no platform result is checked in this case.
        assertEquals("", ((EditText) screen.findViewById(R.id.confirm_password_edit)).getText().toString());
    }
}
