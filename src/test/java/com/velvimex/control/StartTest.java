/*
 * Drives the app's start path: the launcher's LoadingActivity, the first-run guide, the login
 * screen with its server-address setting, the tab host after login, and the automatic login on a
 * later start. Each test resets the VMSNetSDK platform first. The GlobalApplication's user
 * information carries state from one step to the next: the saved server address, the first-start
 * flag and the logged-in flag. Helpers build the launcher intent, check which class an intent
 * targets, and prepare a login screen whose address is already saved, so each test then only logs
 * in and follows the started intents.
 */
package com.velvimex.control;

import static com.velvimex.SignIn.PASSWORD;
import static com.velvimex.SignIn.USER;
import static com.velvimex.SignIn.logIn;
import static com.velvimex.Waiting.nextStarted;
import static com.velvimex.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.EmbeddedActivities;
import com.velvimex.R;
import com.velvimex.bulletin.BulletinMgtActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.map.ui.MapActivityManager;
import com.velvimex.ui.GuideGallery;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: splash, first-run guide, login with the server address, the tabs after
 * login, the login's error messages and the silent login of the next start. The platform is the
 * VMSNetSDK stand-in, which answers from its data file for the address 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  /**
   * This is the same application object the activities under test use, so its user information
   * shows the outcome of each step.
   */
  private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();

  @Before
  public void freshPlatform() {
    // Resetting before every test keeps one test's logins or saved state from affecting the next.
    VMSNetSDK.reset();
  }

  private static Intent launcherIntent() {
    // Uses the same action and category as a home-screen launch, aimed explicitly at
    // LoadingActivity.
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
  }

  private static void assertStarts(Class<?> expected, Intent intent) {
    // Fails when no activity was started, or when the intent targets a different class, compared
    // by fully qualified name.
    assertNotNull(intent);
    assertEquals(expected.getName(), intent.getComponent().getClassName());
  }

  /** The login screen as the start and the guide open it, with the address set to 127.0.0.1. */
  private LoginActivity loginScreenWithAddress() {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
        new Intent(app, LoginActivity.class)).setup().get();
    // The address button opens LoginSetActivity, and the login screen stays underneath; it is
    // returned so the test can log in once the address is saved.
    login.findViewById(R.id.Ip_set_btn).performClick();
    Intent setAddress = shadowOf(login).getNextStartedActivity();
    assertStarts(LoginSetActivity.class, setAddress);
    LoginSetActivity loginSet = Robolectric.buildActivity(LoginSetActivity.class, setAddress)
        .setup().get();
    ((EditText) loginSet.findViewById(R.id.ipEdt)).setText("127.0.0.1");
    // Saving stores the address in the user information and closes the setting screen, which
    // isFinishing confirms.
    loginSet.findViewById(R.id.saveBtn).performClick();
    assertTrue(loginSet.isFinishing());
    return login;
  }

  @Test
  public void firstStartShowsTheGuideWhoseEndShowsLogin() {
    LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcherIntent())
        .setup().get();
    // On a fresh platform with no saved login, loading sends the first start to the guide and
    // finishes itself.
    Intent guideIntent = nextStarted(loading);
    assertStarts(GuideActivity.class, guideIntent);
    assertTrue(loading.isFinishing());

    GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
    GuideGallery gallery = guide.findViewById(R.id.gallery);
    View finish = guide.findViewById(R.id.guide_finish_btn);
    // The finish button stays invisible until the last page is selected.
    assertEquals(View.INVISIBLE, finish.getVisibility());
    // Page 0 is already selected, so the loop selects pages 1 through count-1. It idles the main
    // looper after each page so the gallery's selection handling runs before the next page.
    for (int page = 1; page < gallery.getCount(); page++) {
      // Paging as a swipe ends: the gallery's own fling animation never settles under Robolectric.
      gallery.setSelection(page);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(gallery.getCount() - 1, gallery.getSelectedItemPosition());
    assertEquals(View.VISIBLE, finish.getVisibility());

    finish.performClick();
    assertStarts(LoginActivity.class, shadowOf(guide).getNextStartedActivity());
    assertTrue(guide.isFinishing());
    // Finishing the guide clears the first-start flag in the user information.
    assertFalse(app.getUserInformation().getIsFirstStart());
  }

  @Test
  public void loginToTheAddressSetOpensTheTabsEachShowingItsScreen() {
    LoginActivity login = loginScreenWithAddress();
    assertEquals("127.0.0.1", app.getUserInformation().getServerAddress());
    logIn(login, USER, PASSWORD);
    Intent tabsIntent = nextStarted(login);
    assertStarts(TabHostActivity.class, tabsIntent);
    assertTrue(login.isFinishing());

    // Called before the tab host is built; showCurrentTab below then returns the screen embedded
    // in the selected tab.
    EmbeddedActivities.allow();
    TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class, tabsIntent).setup().get();
    // The three arrays are parallel: for each index i they hold the tab's button, its selected
    // mark, and the screen class expected for that tab.
    int[] tabButtons = {R.id.videoLayout, R.id.mapLayout, R.id.messageLayout, R.id.appLayout,
        R.id.moreLayout};
    int[] tabMarks = {R.id.video_select, R.id.map_select, R.id.message_select, R.id.app_select,
        R.id.more_select};
    Class<?>[] screens = {CameraActivity.class, MapActivityManager.class,
        BulletinMgtActivity.class, MyAppActivity.class, ConfigureActivity.class};
    for (int i = 0; i < tabButtons.length; i++) {
      tabs.findViewById(tabButtons[i]).performClick();
      Activity screen = EmbeddedActivities.showCurrentTab(tabs);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(screens[i], screen.getClass());
      // A content view with no children would mean the screen's layout was never set.
      ViewGroup content = screen.findViewById(android.R.id.content);
      assertTrue(screens[i].getSimpleName() + " shows nothing", content.getChildCount() > 0);
      assertEquals(View.VISIBLE, tabs.findViewById(tabMarks[i]).getVisibility());
    }
  }

  @Test
  public void wrongPasswordShowsItsMessageAndStays() {
    LoginActivity login = loginScreenWithAddress();
    logIn(login, USER, PASSWORD + "x");
    // First waits for any toast. The later wait adds 500 ms, so the answer that arrives second has
    // also shown its toast. Either of the two password messages is then accepted, since the last
    // toast may come from either answer.
    waitFor(() -> ShadowToast.getLatestToast() != null);
    // Both login threads answer; let the second one's message arrive too.
    long settled = System.currentTimeMillis() + 500;
    waitFor(() -> System.currentTimeMillis() > settled);
    String shown = ShadowToast.getTextOfLatestToast();
    assertTrue(shown, shown.equals(login.getString(R.string.login_password_error))
        || shown.equals(login.getString(R.string.login_user_password_error)));
    assertFalse(login.isFinishing());
    // With no activity started and no login recorded, the user stays on the login screen.
    assertNull(shadowOf(login).getNextStartedActivity());
    assertFalse(app.getUserInformation().isLogined());
  }

  @Test
  public void emptyUserNameShowsItsMessage() {
    LoginActivity login = loginScreenWithAddress();
    logIn(login, "", PASSWORD);
    // The tip is read without any wait, so it must be shown during the click itself.
    assertEquals(login.getString(R.string.login_user_name_tip), ShadowToast.getTextOfLatestToast());
    assertFalse(login.isFinishing());
    assertNull(shadowOf(login).getNextStartedActivity());
  }

  @Test
  public void secondStartLogsInByItself() {
    LoginActivity login = loginScreenWithAddress();
    // This login saves the user information, which the LoadingActivity built later in the same
    // test reads.
    logIn(login, USER, PASSWORD);
    assertStarts(TabHostActivity.class, nextStarted(login));

    LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcherIntent())
        .setup().get();
    // With this test's login saved, loading goes straight to the tabs without showing the login
    // screen.
    Intent next = nextStarted(loading);
    assertStarts(TabHostActivity.class, next);
    assertTrue(loading.isFinishing());
  }
}
