/*
 * Follows the demo path. The login screen's demo entry opens DemoCameraActivity, which loads the
 * demo region's cameras. Choosing one opens DemoLiveActivity, which starts its stream once its
 * surface exists and stops it after back and destroy. openDemoList performs the first part and
 * waits for the loading spinner to go, so each test starts from a finished load, whether it
 * succeeded or failed. The live screen's progress is read as StreamState values from the
 * controller that getDemoLiveCtr returns. The failing case changes the account's password on the
 * platform first, so the demo's login is refused.
 */
package com.velvimex.demo;

import static com.velvimex.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.control.LoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The demo: the login screen's demo entry lists the demo platform's cameras and plays
 * the one chosen. The demo platform is the VMSNetSDK stand-in, which opens no connection.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

  /** The cameras of region 1, the demo's region, in the platform stand-in's data. */
  private static final String[] DEMO_CAMERAS = {"Gate Entrance", "Gate Exit", "Gate Booth"};

  @Before
  public void freshPlatform() {
    // Resetting keeps a password changed in one test from refusing the demo login in the next.
    VMSNetSDK.reset();
  }

  /** Opens the demo list from the login screen's demo entry and waits for its loading to end. */
  private static DemoCameraActivity openDemoList() {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    // The entry only starts an intent; the list activity is then built from that intent
    // separately.
    login.findViewById(R.id.demo_camera_layout).performClick();
    Intent demo = shadowOf(login).getNextStartedActivity();
    assertEquals(DemoCameraActivity.class.getName(), demo.getComponent().getClassName());
    DemoCameraActivity list = Robolectric.buildActivity(DemoCameraActivity.class, demo)
        .setup().get();
    View loading = list.findViewById(R.id.loading_pb);
    // The spinner goes GONE both when the list loads and when loading fails, so this wait covers
    // both outcomes.
    waitFor(() -> loading.getVisibility() == View.GONE);
    return list;
  }

  @Test
  public void demoEntryListsTheDemoCameras() {
    DemoCameraActivity list = openDemoList();
    ListView cameras = list.findViewById(R.id.demo_camera_lv);
    assertEquals(View.VISIBLE, cameras.getVisibility());
    assertEquals(DEMO_CAMERAS.length, cameras.getAdapter().getCount());
    for (int i = 0; i < DEMO_CAMERAS.length; i++) {
      // Each row is built straight from the adapter, without the ListView laying out any rows.
      View row = cameras.getAdapter().getView(i, null, cameras);
      assertEquals(DEMO_CAMERAS[i],
          ((TextView) row.findViewById(R.id.camera_name_text)).getText().toString());
    }
  }

  @Test
  public void chosenCameraPlaysAndBackStopsIt() {
    DemoCameraActivity list = openDemoList();
    ListView cameras = list.findViewById(R.id.demo_camera_lv);
    // The click is made on the row's listview_item_layout, whose own click starts the live screen.
    cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.listview_item_layout)
        .performClick();
    Intent liveIntent = shadowOf(list).getNextStartedActivity();
    assertEquals(DemoLiveActivity.class.getName(), liveIntent.getComponent().getClassName());

    ActivityController<DemoLiveActivity> controller =
        Robolectric.buildActivity(DemoLiveActivity.class, liveIntent).setup();
    DemoLiveActivity live = controller.get();
    // The surface comes up: the screen starts the stream from surfaceCreated.
    SurfaceView video = live.findViewById(R.id.video_sv);
    // Robolectric's fake holder keeps the callbacks the screen registered. Calling surfaceCreated
    // on each does what the system does when the surface comes up.
    ShadowSurfaceView.FakeSurfaceHolder holder =
        ((ShadowSurfaceView) shadowOf(video)).getFakeSurfaceHolder();
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceCreated(holder);
    }
    View waiting = live.findViewById(R.id.wait_pb);
    // The player shows its first frame: the spinner goes and the camera's name shows.
    waitFor(() -> waiting.getVisibility() == View.GONE);
    // The Streamed state, the first camera's name and the hidden refresh button together show a
    // working stream.
    assertEquals(StreamState.Streamed, live.getDemoLiveCtr().getState());
    assertEquals(DEMO_CAMERAS[0],
        ((TextView) live.findViewById(R.id.video_name_tv)).getText().toString());
    assertEquals(View.GONE, live.findViewById(R.id.refresh_ibtn).getVisibility());

    live.findViewById(R.id.back_btn).performClick();
    assertTrue(live.isFinishing());
    controller.pause().stop().destroy();
    // The state is polled because it reaches Stoped only after the destroy above.
    waitFor(() -> live.getDemoLiveCtr().getState() == StreamState.Stoped);
  }

  @Test
  public void videoFitsThePortraitScreenAfterLandscape() {
    DemoCameraActivity list = openDemoList();
    ListView cameras = list.findViewById(R.id.demo_camera_lv);
    cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.listview_item_layout)
        .performClick();
    ActivityController<DemoLiveActivity> controller =
        Robolectric.buildActivity(DemoLiveActivity.class, shadowOf(list).getNextStartedActivity())
            .setup();
    DemoLiveActivity live = controller.get();
    SurfaceView video = live.findViewById(R.id.video_sv);

    // Switching to landscape and back checks that the portrait sizes are recomputed on return
    // rather than kept from landscape.
    RuntimeEnvironment.setQualifiers("+land");
    controller.configurationChange();
    RuntimeEnvironment.setQualifiers("+port");
    controller.configurationChange();
    int width = live.getWindowManager().getDefaultDisplay().getWidth();
    assertEquals(width, video.getLayoutParams().width);
    // In portrait the video takes the full display width and a 4:3 height; for example, a
    // 640-pixel width gives a height of 480.
    assertEquals(width * 3 / 4, video.getLayoutParams().height);
  }

  @Test
  public void failingDemoLoginShowsTheReloadMessage() {
    // The demo account's password was changed on the platform, so the demo's login is refused.
    VMSNetSDK platform = VMSNetSDK.getInstance();
    ServInfo admin = new ServInfo();
    // An admin login followed by a password update changes the account on the platform before the
    // demo list opens.
    assertTrue(platform.login("127.0.0.1", "admin", "YOUR_PASSWORD", "00:11:22:33:44:55", admin));
    assertTrue(platform.updatePassword("127.0.0.1", admin.getSessionID(), "YOUR_PASSWORD",
        "changed1"));

    DemoCameraActivity list = openDemoList();
    TextView reload = list.findViewById(R.id.reload_tv);
    assertEquals(View.VISIBLE, reload.getVisibility());
    // On failure the reload text is shown and the camera list is hidden.
    assertEquals(list.getString(R.string.demo_reload_text), reload.getText().toString());
    assertEquals(View.GONE, list.findViewById(R.id.demo_camera_lv).getVisibility());
  }
}
