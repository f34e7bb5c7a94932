/*
 * Checks the More screen of a signed-in user: each menu row is visible and starts its own
 * activity, and About shows the version and closes on back. Logging out, once the dialog is
 * confirmed, opens the login screen and clears the logged-in flag. Each test resets the fake
 * platform SDK and signs in again.
 */
package com.velvimex.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.Waiting;
import com.velvimex.control.AboutActivity;
import com.velvimex.control.ConfigureActivity;
import com.velvimex.control.GuideActivity;
import com.velvimex.control.LoginActivity;
import com.velvimex.flow.FlowActivity;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.more.account.AccountActivity;
import com.velvimex.more.setting.SettingActivity;
import com.velvimex.scan.main.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The More tab: each menu entry opens its screen; log out returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    @Before
    public void logIn() {
        VMSNetSDK.reset();
        SignIn.as(SignIn.NEW_PLATFORM, SignIn.USER, SignIn.PASSWORD);
    }

    @Test
    public void eachEntryOpensItsScreen() {
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        // entries and screens are parallel arrays: the row at index i must start the activity at
        // index i, so both must keep the same order and length.
        int[] entries = { R.id.Config_ImageManager_layout, R.id.TrafficStatisticsLayout, R.id.scan_layout,
                R.id.account_layout, R.id.set_layout, R.id.aboutRelativeLayout, R.id.helpRelativeLayout };
        Class<?>[] screens = { ImagesManagerActivity.class, FlowActivity.class, CaptureActivity.class,
                AccountActivity.class, SettingActivity.class, AboutActivity.class, GuideActivity.class };
        for (int i = 0; i < entries.length; i++) {
            // isShown is false for a hidden row or a row inside a hidden parent, so a row the user
            // cannot see cannot pass.
            assertTrue(more.findViewById(entries[i]).isShown());
            more.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes each intent off the queue, so each loop step sees only
            // the activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        more.findViewById(R.id.aboutRelativeLayout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, Waiting.nextStarted(more)).setup().get();
        // The version label must read exactly this text.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());
        about.findViewById(R.id.about_back_btn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void logOutReturnsToLogin() {
        // Log out goes through the push listener's thread, so the push service is made bindable
        // before the screen is built.
        SignIn.bindablePushService();
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        more.findViewById(R.id.logOut).performClick();
        // Log out first asks for confirmation, and the test presses the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent login = Waiting.nextStarted(more);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the push listener's thread starts the login screen, then closes this one
        Waiting.waitFor("the More screen closes", more::isFinishing);
        // Once the screen has closed, the stored user information must no longer count as logged
        // in.
        assertFalse(SignIn.app().getUserInformation().isLogined());
    }
}
