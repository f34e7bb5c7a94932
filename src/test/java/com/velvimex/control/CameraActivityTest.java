/*
 * Robolectric tests of CameraActivity, the Video tab: walking the resource tree and back, opening
 * live view, playback and camera details from a row, and the favourites list. Before each test the
 * SDK is reset and a session is opened on the new platform; startVideoTab then builds the activity
 * and keeps its list for the helpers. Loads are asynchronous, so every check of the rows goes
 * through expectRows, which waits with waitWithClock before asserting. The helpers read only the
 * list's laid-out children, so a name must be on screen to be found or tapped.
 */
package com.velvimex.control;

import static com.velvimex.Waiting.waitWithClock;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Video tab after login, against the platform stand-in's tree: Headquarters holds North and
 * South Campus and the camera HQ Roof; North Campus holds the regions Main Gate and Parking and the
 * camera North Lobby; the favourites are Gate Entrance and North Lobby.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
  private GlobalApplication app;
  /**
   * Used for direct platform queries that check what the UI changed.
   */
  private String sessionId;
  private CameraActivity activity;
  private ListView list;

  @Before
  public void logIn() {
    app = (GlobalApplication) RuntimeEnvironment.getApplication();
    // The SDK state is shared across tests; resetting it before signing in gives each test the
    // same tree and favourites.
    VMSNetSDK.reset();
    sessionId = SignIn.loggedIn(SignIn.NEW_PLATFORM).getSessionID();
  }

  /** The tab as TabHostActivity starts it. */
  private void startVideoTab() {
    // setup() runs create, start and resume, so the first load starts here.
    activity = Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class)).setup().get();
    // The helpers read this field, so every test calls startVideoTab before them.
    list = activity.findViewById(R.id.camera_listView);
  }

  @Test
  public void drillsDownTheTreeAndBackGoesUp() {
    startVideoTab();
    // The root shows the single node Headquarters.
    expectRows("Headquarters");

    tap("Headquarters");
    expectRows("North Campus", "South Campus", "HQ Roof");
    tap("North Campus");
    expectRows("Main Gate", "Parking", "North Lobby");
    // The title names the node whose children are listed.
    assertEquals("North Campus", title());

    // Back lists the parent's children again and restores its title.
    activity.findViewById(R.id.cameraBackbtn).performClick();
    expectRows("North Campus", "South Campus", "HQ Roof");
    assertEquals("Headquarters", title());
  }

  @Test
  public void oldPlatformsRootListsTheRootsCameras() {
    // Resets again and signs in to the old platform, replacing the session from logIn. There the
    // root lists the children of Headquarters directly.
    VMSNetSDK.reset();
    SignIn.loggedIn(SignIn.OLD_PLATFORM);
    startVideoTab();
    expectRows("North Campus", "South Campus", "HQ Roof");
  }

  @Test
  public void cameraOpensLiveView() {
    startVideoTab();
    expectRows("Headquarters");
    tap("Headquarters");
    expectRows("North Campus", "South Campus", "HQ Roof");

    tap("HQ Roof");
    // The buttons are looked up on the row found again after the tap.
    row("HQ Roof").findViewById(R.id.preview_btn).performClick();

    IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(LiveActivity.class.getName(), started.intent.getComponent().getClassName());
    // Live view is started for a result with request code 26.
    assertEquals(26, started.requestCode);
    assertEquals("HQ Roof", camera(started.intent).name);
  }

  @Test
  public void cameraOpensPlayback() {
    startVideoTab();
    expectRows("Headquarters");
    tap("Headquarters");
    expectRows("North Campus", "South Campus", "HQ Roof");

    tap("HQ Roof");
    row("HQ Roof").findViewById(R.id.playback_btn).performClick();

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(PlaybackActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("HQ Roof", camera(started).name);
  }

  @Test
  public void detailsShowTheCameraAndRemoveTheFavourite() {
    startVideoTab();
    expectRows("Headquarters");
    tap("Headquarters");
    expectRows("North Campus", "South Campus", "HQ Roof");
    tap("North Campus");
    expectRows("Main Gate", "Parking", "North Lobby");
    tap("North Lobby");
    row("North Lobby").findViewById(R.id.camera_details_btn).performClick();

    IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(CameraDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
    // Details are started for a result with request code 31.
    assertEquals(31, started.requestCode);
    CameraDetailsActivity details = Robolectric.buildActivity(CameraDetailsActivity.class, started.intent).setup().get();
    ImageButton favourite = details.findViewById(R.id.Detail_Favority_Btn);
    waitWithClock(() -> favourite.getVisibility() == View.VISIBLE); // once the platform told the state
    assertEquals("North Lobby", text(details.findViewById(R.id.detail_camera_name)));
    assertEquals(details.getString(R.string.camera_detail_type_box), text(details.findViewById(R.id.camera_type)));
    // The selected drawable marks North Lobby as a favourite already.
    assertEquals(R.drawable.video_details_favorite_btn_sel, shadowOf(favourite.getDrawable()).getCreatedFromResId());

    favourite.performClick();
    // The wait lasts until the platform's answer has switched the drawable to the unselected one.
    waitWithClock(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.video_details_favorite_btn);
    assertEquals(R.drawable.video_details_favorite_btn, shadowOf(favourite.getDrawable()).getCreatedFromResId());
    assertEquals(details.getString(R.string.cancel_favority_success), ShadowToast.getTextOfLatestToast());
    CameraInfoEx saved = new CameraInfoEx();
    // Camera 10006, North Lobby, now has collected flag 0 on the platform.
    assertTrue(VMSNetSDK.getInstance().getCameraInfoEx("127.0.0.1", sessionId, "10006", saved));
    assertEquals(0, saved.getCollectedFlag());
  }

  @Test
  public void removingAFavouriteRemovesItFromTheFavouritesList() {
    startVideoTab();
    expectRows("Headquarters");
    View favourites = activity.findViewById(R.id.favorityBtn);
    // The favourites button shows only after a load, so a click before then would do nothing.
    waitWithClock(() -> favourites.getVisibility() == View.VISIBLE);
    favourites.performClick();
    expectRows("Gate Entrance", "North Lobby");
    // The favourites title shows the number of favourites in parentheses.
    assertEquals(activity.getString(R.string.camera_favorite) + "(2)", text(activity.findViewById(R.id.favorityTitleText)));

    View row = row("Gate Entrance");
    int position = list.getPositionForView(row);
    // The long-click listener is called directly with the row's position and id; the positive
    // button then confirms the removal.
    list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    expectRows("North Lobby");
    assertEquals(activity.getString(R.string.camera_favorite) + "(1)", text(activity.findViewById(R.id.favorityTitleText)));
  }

  @Test
  public void favouritesEmptiedMeanwhileCloseTheLoadingDialog() {
    startVideoTab();
    expectRows("Headquarters");
    View favourites = activity.findViewById(R.id.favorityBtn);
    waitWithClock(() -> favourites.getVisibility() == View.VISIBLE);
    // both favourites are removed elsewhere, e.g. on another phone
    VMSNetSDK.getInstance().discollectCamera("127.0.0.1", sessionId, "10001", 0);
    VMSNetSDK.getInstance().discollectCamera("127.0.0.1", sessionId, "10006", 0);

    favourites.performClick();
    // The latest dialog right after the click is the loading dialog, captured before the wait.
    Dialog loading = ShadowDialog.getLatestDialog();
    waitWithClock(() -> !loading.isShowing());
    // The loading dialog closes even though no favourites come back, and the tree stays listed.
    expectRows("Headquarters");
  }

  @Test
  public void refreshWithThePlatformAnsweringAnErrorShowsItsMessage() {
    startVideoTab();
    expectRows("Headquarters");
    // Without a session, the next platform call answers with an error.
    VMSNetSDK.getInstance().logout("127.0.0.1", sessionId, null); // the platform ends the session

    // A drag with one downTime and event times 50 ms apart: down at y 100, moves to 200 and then
    // 5000, and up, pulling the list far enough down to refresh it.
    long t = SystemClock.uptimeMillis();
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 5000, 0));
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 5000, 0));

    String expected = activity.getString(R.string.camera_list_session_id_error);
    // The refresh fails and its toast shows the session error message.
    waitWithClock(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(expected, ShadowToast.getTextOfLatestToast());
  }

  // ------------------------------------------------------------------ helpers

  private void expectRows(String... names) {
    // Names are compared in order and must match exactly, with no extra rows.
    waitWithClock(() -> rowNames().equals(asList(names)));
    assertEquals(asList(names), rowNames());
  }

  /** The names of the rows the list shows (the refresh header and load-more footer have none). */
  private List<String> rowNames() {
    List<String> names = new ArrayList<String>();
    // getChildCount counts only laid-out children, not every adapter item.
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView name = list.getChildAt(i).findViewById(R.id.camera_name_text);
      // Header and footer views have no camera_name_text and are skipped.
      if (name != null) {
        names.add(text(name));
      }
    }
    return names;
  }

  private View row(String name) {
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(R.id.camera_name_text);
      if (text != null && name.equals(text(text))) {
        return list.getChildAt(i);
      }
    }
    // The error lists the names on screen, to show what was there instead.
    throw new AssertionError("no row " + name + " in " + rowNames());
  }

  /** A tap on the row, as the list hands it on. */
  private void tap(String name) {
    View row = row(name);
    int position = list.getPositionForView(row);
    // performItemClick calls the list's item-click listener with the row, position and id, as a
    // tap would.
    list.performItemClick(row, position, list.getItemIdAtPosition(position));
  }

  private String title() {
    return text(activity.findViewById(R.id.cameraTitleText));
  }

  /**
   * Casts to TextView, so the view must be one.
   */
  private static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  private static CameraListItemData camera(Intent intent) {
    return (CameraListItemData) intent.getSerializableExtra("camera_data_info");
  }
}
