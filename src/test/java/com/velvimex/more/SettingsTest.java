/*
 * Exercises the settings screen reached from More. The stream quality chosen on its own screen
 * shows again when settings resumes, and it is stored in the user information. The push switch
 * writes a shared preference and shows its state when the screen is opened again. On the old
 * platform, a confirmed line change opens login and stores the new line. openSettings clicks the
 * row on a More screen that is already built, then builds the activity from the started intent.
 */
package com.velvimex.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.Waiting;
import com.velvimex.control.ConfigureActivity;
import com.velvimex.control.LineSelectActivity;
import com.velvimex.control.LoginActivity;
import com.velvimex.more.setting.BitstreamSelectActivity;
import com.velvimex.more.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings: the stream quality chosen is kept; choosing another line logs out and returns to login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void resetPlatform() {
        // Only the SDK reset is shared, because the line test signs in to a different platform
        // than the others.
        VMSNetSDK.reset();
    }

    private static ActivityController<SettingActivity> openSettings(ConfigureActivity more) {
        more.findViewById(R.id.set_layout).performClick();
        // The controller is returned rather than the activity, so the quality test can pause and
        // resume the same screen.
        return Robolectric.buildActivity(SettingActivity.class, Waiting.nextStarted(more)).setup();
    }

    @Test
    public void streamQualityChoiceIsKept() {
        SignIn.as(SignIn.NEW_PLATFORM, SignIn.USER, SignIn.PASSWORD);
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        ActivityController<SettingActivity> settings = openSettings(more);
        settings.get().findViewById(R.id.bit_stream_layout).performClick();
        Intent choose = shadowOf(settings.get()).getNextStartedActivity();
        BitstreamSelectActivity quality = Robolectric.buildActivity(BitstreamSelectActivity.class, choose).setup().get();
        // Choosing the HD row stores it, and back then finishes the quality screen.
        quality.findViewById(R.id.bit_stream_hd_layout).performClick();
        quality.findViewById(R.id.bit_stream_select_back_btn).performClick();
        assertTrue(quality.isFinishing());

        // Pausing and resuming stands in for returning from the quality screen; the label must
        // then show the HD choice.
        settings.pause().resume();
        assertEquals(settings.get().getString(R.string.config_bit_stream_hd),
                ((TextView) settings.get().findViewById(R.id.bit_stream_text)).getText().toString());
        // The HD choice is stored as stream type 3.
        assertEquals(3, SignIn.app().getUserInformation().getStreamType());
    }

    @Test
    public void messagePushSwitchIsKept() {
        SignIn.as(SignIn.NEW_PLATFORM, SignIn.USER, SignIn.PASSWORD);
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        SettingActivity settings = openSettings(more).get();
        ImageButton push = (ImageButton) settings.findViewById(R.id.push_btn);
        assertTrue(push.isShown());
        // One tap from the starting state turns push off.
        push.performClick();
        assertFalse(pushSetting());

        // opened again, the switch shows off; a tap turns push on again
        push = (ImageButton) openSettings(more).get().findViewById(R.id.push_btn);
        // The reopened screen is a new activity, so its switch image must come from the stored
        // setting: off here, and on after the next tap.
        assertEquals(R.drawable.switch_off, shadowOf(push.getDrawable()).getCreatedFromResId());
        push.performClick();
        assertEquals(R.drawable.switch_on, shadowOf(push.getDrawable()).getCreatedFromResId());
        assertTrue(pushSetting());
    }

    /** the setting Notifier reads before it shows a pushed message */
    private static boolean pushSetting() {
        // getBoolean falls back to true when the key was never written, which matches push being
        // on before the first tap.
        return SignIn.app().getSharedPreferences("sharePreferencesName", Context.MODE_PRIVATE)
                .getBoolean("is_message_push", true);
    }

    @Test
    public void lineChangeReturnsToLogin() {
        // The line test signs in to the old platform, and the line row is checked as visible
        // below.
        SignIn.as(SignIn.OLD_PLATFORM, SignIn.USER, SignIn.PASSWORD);
        // As with log out, the push service is made bindable before the screens are built.
        SignIn.bindablePushService();
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        SettingActivity settings = openSettings(more).get();
        assertTrue(settings.findViewById(R.id.LineRelativeLayout).isShown());
        settings.findViewById(R.id.LineRelativeLayout).performClick();
        LineSelectActivity lines = Robolectric.buildActivity(LineSelectActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // the platform's second line, "Internet" (id 5)
        ListView list = (ListView) lines.findViewById(R.id.line_select_listview);
        // Index 1 is the list's second row, and the change is then confirmed in the dialog.
        shadowOf(list).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), Waiting.nextStarted(lines).getComponent().getClassName());
        // the result follows the start of the login screen on the screen's worker thread
        Waiting.waitFor("the line change's result", () -> lines.isFinishing());
        // The line screen finishes with result code 1, and the stored line id becomes 5, the
        // chosen line's id.
        assertEquals(1, shadowOf(lines).getResultCode());
        assertEquals(5, SignIn.app().getLineInformation().getLineId());
    }
}
