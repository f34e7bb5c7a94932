/*
 * Exercises MyAppActivity, the applications tab, after signing in to a new platform. It lists the
 * platform's web apps and loads the clicked app into its WebView, with the session and a token in
 * the query. It also opens live view or playback for the camera id that a page sends through
 * startToLive or startToPlayback. Each test resets VMSNetSDK and signs in again, so the app list
 * and the session come from the same data every time.
 */
package com.velvimex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.Waiting;
import com.velvimex.data.CameraListItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Applications tab: the platform's web apps are listed; one opens with the session and play token. */
@RunWith(RobolectricTestRunner.class)
public class WebAppsTest {

    @Test
    public void listsThePlatformsAppsAndOpensOne() {
        VMSNetSDK.reset();
        SignIn.as(SignIn.NEW_PLATFORM, SignIn.USER, SignIn.PASSWORD);
        MyAppActivity apps = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        ListView list = (ListView) apps.findViewById(R.id.app_listview);
        assertTrue(list.isShown());
        // The platform's data holds two apps. populateItems makes the ListView create its rows, so
        // getChildAt can return them.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("Patrol", ((TextView) list.getChildAt(0).findViewById(R.id.app_name_text)).getText().toString());
        assertEquals("Visitors", ((TextView) list.getChildAt(1).findViewById(R.id.app_name_text)).getText().toString());

        // Item 1 is "Visitors". Its URL must start with that app's page, followed by this login's
        // session ID and then the token parameter.
        shadowOf(list).performItemClick(1);
        String url = shadowOf((WebView) apps.findViewById(R.id.webView)).getLastLoadedUrl();
        String session = SignIn.app().getServiceInfo().getSessionID();
        assertTrue(url, url.startsWith("http://127.0.0.1:8088/apps/visitors.html?sessionID=" + session + "&token="));
        // The token's value is not fixed, only required to be non-empty: the URL must continue
        // past the seven characters of "&token=".
        assertTrue(url, url.length() > url.indexOf("&token=") + 7);
    }

    @Test
    public void pageOpensLiveViewForTheCameraItSends() {
        VMSNetSDK.reset();
        SignIn.as(SignIn.NEW_PLATFORM, SignIn.USER, SignIn.PASSWORD);
        MyAppActivity apps = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        // what the page calls through its bridge "android": on a new platform it sends the camera's id
        apps.startToLive(" 10001\n");

        Intent live = Waiting.nextStarted(apps);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        CameraListItemData camera = (CameraListItemData) live.getSerializableExtra("camera_data_info");
        assertEquals("10001", camera.id);
        assertEquals("Gate Entrance", camera.name);
    }

    @Test
    public void pageOpensPlaybackForTheCameraItSends() {
        VMSNetSDK.reset();
        SignIn.as(SignIn.NEW_PLATFORM, SignIn.USER, SignIn.PASSWORD);
        MyAppActivity apps = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        // The same padded id produces the same camera data in the playback intent as in the live
        // view intent.
        apps.startToPlayback(" 10001\n");

        Intent playback = Waiting.nextStarted(apps);
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        CameraListItemData camera = (CameraListItemData) playback.getSerializableExtra("camera_data_info");
        assertEquals("10001", camera.id);
        assertEquals("Gate Entrance", camera.name);
    }

    @Test
    public void cameraAfterAnUnknownOneStillOpensWithItsData() {
        VMSNetSDK.reset();
        SignIn.as(SignIn.NEW_PLATFORM, SignIn.USER, SignIn.PASSWORD);
        MyAppActivity apps = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        // An id missing from the platform's data still starts a screen. Its intent is taken here,
        // so the next nextStarted call returns the second one.
        apps.startToLive("99999");
        Waiting.nextStarted(apps);
        apps.startToLive("10001");

        // The second camera still carries its own id and name, so the failed lookup leaves nothing
        // that spoils later ones.
        CameraListItemData camera = (CameraListItemData) Waiting.nextStarted(apps).getSerializableExtra("camera_data_info");
        assertEquals("10001", camera.id);
        assertEquals("Gate Entrance", camera.name);
    }
}
