/*
 * Robolectric tests that drive the Messages tab of TabHostActivity against the platform SDK, then
 * open the system, platform and alarm detail screens from its rows. Each test starts from a reset
 * SDK and empty BulletinManager and BulletinDetailManager singletons, then signs in and keeps the
 * session id so it can query the platform directly. startMessagesTab builds the tab host and the
 * tab content, and waitFor polls until the background loads have landed. Rows are read through the
 * adapter's getView, so they do not depend on layout. The context-menu tests instead take laid-out
 * children. A tapped row's recorded Intent is used to build the detail screen it asks for.
 */
package com.velvimex.bulletin;

import static com.velvimex.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.SDKBulletinDetail;
import com.hikvision.vmsnetsdk.SDKUnBullentinCount;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.androidpn.Notifier;
import com.velvimex.bulletin.alarm.AlarmBulletinDetailActivity;
import com.velvimex.bulletin.platform.PlatformBulletinActivity;
import com.velvimex.bulletin.system.SystemBulletinActivity;
import com.velvimex.control.CameraDetailsActivity;
import com.velvimex.control.PlaybackActivity;
import com.velvimex.control.TabHostActivity;
import com.velvimex.control.single.SingleLiveActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.loaderimage.ImageFileCache;

import fileserver.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The Messages tab after login (stand-in platform data: SM 3 and PM 4 newest of their types, alarms
 * 22..13 the newest ten of twelve, 13 unread in all), its detail screens and the list rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletinJobsTest {
    /**
     * Set only by startMessagesTab; it stays null in the tests that never open the tab, which is
     * why close() checks it.
     */
    private TabHostActivity host;
    private BulletinMgtActivity messages;
    /**
     * Used for direct SDK queries, so the platform's own state can be checked apart from what the
     * UI shows.
     */
    private String sessionId;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void logIn() {
        // The SDK and both managers are singletons that outlive a test; without this reset a
        // bulletin read or deleted earlier would shift counts such as the 13 unread.
        VMSNetSDK.reset();
        BulletinManager.getInstance().clearBulletinList();
        BulletinDetailManager.getInstance().clearBulletinDetailList();
        // Signing in after the reset means the session is issued by the freshly reset SDK.
        sessionId = SignIn.loggedIn(SignIn.NEW_PLATFORM).getSessionID();
    }

    @After
    public void close() {
        if (host != null) {
            host.finish();
        }
    }

    /**
     * The Messages tab as TabHostActivity runs it: its content activity, with the tab host as
     * parent (Robolectric starts no tab content itself).
     */
    private void startMessagesTab() {
        // setup() runs create, start and resume. The click selects the Messages tab in the host
        // before the tab content is built.
        host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        host.findViewById(R.id.messageLayout).performClick();
        ActivityController<BulletinMgtActivity> tab =
                Robolectric.buildActivity(BulletinMgtActivity.class, new Intent(host, BulletinMgtActivity.class));
        // The parent is set before setup(), so the content activity already sees the host while it
        // is created. The badge that badge() reads lives in the host's layout.
        shadowOf(tab.get()).setParent(host);
        messages = tab.setup().get();
    }

    private void openMessagesTab() throws Exception {
        startMessagesTab();
        // The load is asynchronous, so this waits for an adapter with at least one row. It does
        // not wait for the unread badge; tests that check it wait for it separately.
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() > 0);
    }

    private ListView list() {
        return (ListView) messages.findViewById(R.id.bullentin_lv);
    }

    /** Row i as the adapter draws it. */
    private View row(int i) {
        // A null convertView makes the adapter inflate a fresh row, so any position below the
        // count works, whether or not it is on screen.
        return list().getAdapter().getView(i, null, list());
    }

    private String rowTitle(int i) {
        return ((TextView) row(i).findViewById(R.id.bulletin_content_tv)).getText().toString();
    }

    private List<String> rowTitles() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            titles.add(rowTitle(i));
        }
        return titles;
    }

    private String badge() {
        TextView badge = (TextView) host.findViewById(R.id.message_num_tv);
        // A hidden badge reads as "", so a wait for "13" keeps polling until the badge is both
        // shown and reads 13.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private int platformUnread() {
        SDKUnBullentinCount count = new SDKUnBullentinCount();
        // The call's result is asserted so a failed query fails the test instead of returning the
        // count object's default.
        assertTrue(VMSNetSDK.getInstance().getUnreadMsgCount("127.0.0.1", sessionId, count));
        return count.getTotalCount();
    }

    /** Taps row i and returns the screen it asks for. */
    private Intent tapRow(int i) {
        row(i).findViewById(R.id.item_bulletin_ryt).performClick();
        // getNextStartedActivity consumes the recorded Intent. It returns null when the tap
        // started nothing, as theFilterNarrowsTheList expects.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void messagesTabListsThePlatformBulletinsWithTheUnreadCount() throws Exception {
        openMessagesTab();
        waitFor(() -> badge().equals("13"));
        // Twelve rows: one system row, one platform row and ten alarm rows.
        assertEquals(12, list().getAdapter().getCount());
        assertEquals("Maintenance tonight", rowTitle(0));
        assertEquals("Visitor day", rowTitle(1));
        assertEquals("Motion detected", rowTitle(2));
        assertEquals("System bulletin",
                ((TextView) row(0).findViewById(R.id.bullentin_type_describe_tv)).getText().toString());
        // The unread indicator shows on the system row before it is opened.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.unread_count_iv).getVisibility());
    }

    @Test
    public void openingTheSystemBulletinsMarksThemReadAndTheCountDrops() throws Exception {
        openMessagesTab();
        Intent intent = tapRow(0);
        assertEquals(SystemBulletinActivity.class.getName(), intent.getComponent().getClassName());

        Activity system = Robolectric.buildActivity(SystemBulletinActivity.class, intent).setup().get();
        ListView systemList = (ListView) system.findViewById(R.id.bullentin_lv);
        waitFor(() -> systemList.getAdapter() != null && systemList.getAdapter().getCount() == 2);
        View first = systemList.getAdapter().getView(0, null, systemList);
        assertEquals("The platform restarts at 23:00 for maintenance.",
                ((TextView) first.findViewById(R.id.bulletin_content_tv)).getText().toString());
        // Once the system screen has loaded, the platform's unread total has fallen from 13 to 12,
        // and the host badge follows.
        assertEquals(12, platformUnread());
        waitFor(() -> badge().equals("12"));

        // The back button finishes the screen with RESULT_OK. Robolectric does not deliver that
        // result to the tab, so receiveResult hands it over by hand.
        system.findViewById(R.id.back_btn).performClick();
        assertTrue(system.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(system).getResultCode());
        shadowOf(messages).receiveResult(intent, Activity.RESULT_OK, null);
        // With the result delivered, the tab redraws row 0 without its unread indicator.
        waitFor(() -> row(0).findViewById(R.id.unread_count_iv).getVisibility() == View.GONE);
    }

    @Test
    public void openingThePlatformBulletinsListsTheirTextsAndMarksThemRead() throws Exception {
        openMessagesTab();
        Intent intent = tapRow(1);
        assertEquals(PlatformBulletinActivity.class.getName(), intent.getComponent().getClassName());

        Activity platform = Robolectric.buildActivity(PlatformBulletinActivity.class, intent).setup().get();
        ListView platformList = (ListView) platform.findViewById(R.id.bullentin_lv);
        waitFor(() -> platformList.getAdapter() != null && platformList.getAdapter().getCount() == 2);
        View first = platformList.getAdapter().getView(0, null, platformList);
        assertEquals("Visitors are expected at the main gate from 10:00.",
                ((TextView) first.findViewById(R.id.bulletin_content_tv)).getText().toString());
        assertEquals(12, platformUnread());
        waitFor(() -> badge().equals("12"));
        // Besides the platform count, the manager's own copy of bulletin 4 is flagged as checked.
        assertTrue(BulletinManager.getInstance().getBulletinById("4").isChecked);
    }

    @Test
    public void anAlarmShowsItsDetailsAndPicture() throws Exception {
        // The MAG file service: every alarm picture is asked for at /mag/download?ftpPath=<path>.
        File pictures = folder.newFolder();
        // The file mag/download is a 64x48 PNG in a temporary folder served on port 8088, so every
        // picture URL of the form /mag/download?ftpPath=... gets this one image.
        new File(pictures, "mag").mkdir();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "mag/download"));
        // The server starts before the tab opens so the picture request can be answered. The
        // finally block stops it even when an assert fails.
        FileServer server = new FileServer(pictures, 8088).start();
        try {
            openMessagesTab();
            Intent intent = tapRow(2);
            assertEquals(AlarmBulletinDetailActivity.class.getName(), intent.getComponent().getClassName());
            // Row 2 is the newest alarm, id 22, and its id travels in the bulletinId extra.
            assertEquals("22", intent.getStringExtra("bulletinId"));

            Activity alarm = Robolectric.buildActivity(AlarmBulletinDetailActivity.class, intent).setup().get();
            ImageView picture = (ImageView) alarm.findViewById(R.id.bullentin_image_iv);
            // A BitmapDrawable appears only once the picture has been downloaded and decoded.
            waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
            assertEquals("Motion detected", text(alarm, R.id.bulletin_title_tv));
            assertEquals("Motion at Gate Entrance", text(alarm, R.id.bulletin_content_tv));
            // endsWith is used because the time label carries text before the timestamp.
            assertTrue(text(alarm, R.id.time_content_tv).endsWith("2024-05-02 21:30:00"));
            // The address: Robolectric's geocoder knows none, so the screen shows the coordinates.
            waitFor(() -> alarm.findViewById(R.id.location_content_tv).getVisibility() == View.VISIBLE);
            assertEquals("48.208200, 16.373800", text(alarm, R.id.location_content_tv));
            alarm.findViewById(R.id.camera_detail_ryt).performClick();
            Intent camera = shadowOf(alarm).getNextStartedActivity();
            assertEquals(CameraDetailsActivity.class.getName(), camera.getComponent().getClassName());
            assertEquals("Gate Entrance", ((CameraListItemData) camera.getSerializableExtra("camera_data_info")).name);
            // A width of 64 matches the PNG written above, so the picture came from this server.
            assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
            // Exactly one request was recorded, and its recorded entry is the path alone.
            assertEquals(Collections.singletonList("/mag/download"), server.getRequests());
            assertEquals(12, platformUnread());
            // the badge drops with it, once: opened again, the alarm is read already
            waitFor(() -> badge().equals("12"));
            // A second screen built from the same Intent leaves the badge at 12, so reading an
            // alarm twice lowers the count only once.
            Activity again = Robolectric.buildActivity(AlarmBulletinDetailActivity.class, intent).setup().get();
            waitFor(() -> text(again, R.id.bulletin_title_tv).equals("Motion detected"));
            assertEquals("12", badge());
        } finally {
            server.stop();
        }
    }

    @Test
    public void picturesWithOneFileNameInTwoFoldersAreCachedApart() {
        // Mounted external storage with registered free space lets ImageFileCache write the
        // bitmap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 80000, 70000);
        String first = "http://127.0.0.1:8088/mag/download?ftpPath=/alarms/1/cam1.jpg";
        ImageFileCache.getInstance().saveBmpToSd(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), first);
        assertTrue(ImageFileCache.getInstance().getImagePath(first) != null);
        // The same file name cam1.jpg under /alarms/2 is a miss, so the cache key must tell the
        // folders apart.
        assertNull(ImageFileCache.getInstance().getImagePath("http://127.0.0.1:8088/mag/download?ftpPath=/alarms/2/cam1.jpg"));
    }

    /** The alarm's camera opens in single live, in playback at the alarm time, and on the map tab. */
    @Test
    public void anAlarmOffersLivePlaybackAndItsLocation() throws Exception {
        openMessagesTab();
        // Row 2 is alarm 22, the one whose camera is 10001.
        Activity alarm = Robolectric.buildActivity(AlarmBulletinDetailActivity.class, tapRow(2)).setup().get();
        View location = alarm.findViewById(R.id.location_content_tv);
        // The location becomes visible once the alarm's details have loaded, so the later clicks
        // act on a filled screen.
        waitFor(() -> location.getVisibility() == View.VISIBLE);

        alarm.findViewById(R.id.real_play_ryt).performClick();
        Intent live = shadowOf(alarm).getNextStartedActivity();
        assertEquals(SingleLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("10001", ((CameraListItemData) live.getSerializableExtra("camera_data_info")).id);

        alarm.findViewById(R.id.play_back_ryt).performClick();
        Intent playback = shadowOf(alarm).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertTrue(playback.getBooleanExtra(AlarmBulletinDetailActivity.KEY_ALARM, false));
        // Playback is asked to start at the alarm's creation time, as held by the manager.
        assertEquals(BulletinManager.getInstance().getBulletinById("22").createTime,
                playback.getLongExtra(AlarmBulletinDetailActivity.KEY_CREATTIME, 0));

        // Tapping the location stores camera 10001 as TabHostActivity's static camera info and
        // finishes the detail screen.
        location.performClick();
        assertEquals("10001", TabHostActivity.getCameraInfo().cameraID);
        assertTrue(alarm.isFinishing());
    }

    /**
     * Reads the text of the TextView with the given id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void deletingAnItemRemovesItFromTheListAndThePlatform() throws Exception {
        openMessagesTab();
        waitFor(() -> badge().equals("13"));
        // getChildAt(3) counts laid-out children; it matches adapter position 3 only while the
        // list is scrolled to the top. Here it is "Video lost", bulletin 21.
        messages.openContextMenu(list().getChildAt(3).findViewById(R.id.item_bulletin_ryt));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The context menu is an AlertDialog whose first item is Delete.
        assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu.getListView()).performItemClick(0);

        // The list drops from 12 to 11 rows once the deletion has gone through.
        waitFor(() -> list().getAdapter().getCount() == 11);
        assertFalse(rowTitles().contains("Video lost"));
        // The platform no longer returns details for bulletin 21.
        assertFalse(VMSNetSDK.getInstance().getMsgDetail("127.0.0.1", sessionId, "21", new SDKBulletinDetail()));
        // The badge falls from 13 to 12 because the deleted bulletin was unread.
        waitFor(() -> badge().equals("12"));
    }

    /** After a deletion the list takes taps and long presses again. */
    @Test
    public void afterADeletionTheListTakesTapsAgain() throws Exception {
        openMessagesTab();
        messages.openContextMenu(list().getChildAt(3).findViewById(R.id.item_bulletin_ryt));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // The wait succeeds only once the count has fallen and the list is enabled, so a list left
        // disabled after the deletion times out here.
        waitFor(() -> list().getAdapter().getCount() == 11 && list().isEnabled());
    }

    /** A deletion while the filter holds text leaves the list filtered. */
    @Test
    public void deletingUnderTheFilterKeepsTheListFiltered() throws Exception {
        // read already: its deletion sends nothing that would refresh the list
        assertTrue(VMSNetSDK.getInstance().checkMsgByID("127.0.0.1", sessionId, "22"));
        // Alarm 22 was marked read on the platform before the tab opened.
        openMessagesTab();
        ((EditText) messages.findViewById(R.id.search_content_et)).setText("Motion");
        // Running pending main-looper work applies the filter before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Under the "Motion" filter, child 0 is the first of the five matching rows.
        messages.openContextMenu(list().getChildAt(0).findViewById(R.id.item_bulletin_ryt));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // The wait is for any change from the five filtered rows. The assert then shows that four
        // remain and all still match, so the filter was kept.
        waitFor(() -> list().getAdapter().getCount() != 5);
        assertEquals(Collections.nCopies(4, "Motion detected"), rowTitles());
    }

    /** The filter also finds the "other" (TM) bulletins the list leaves out; a tap on one opens nothing. */
    @Test
    public void theFilterNarrowsTheList() throws Exception {
        openMessagesTab();
        EditText search = (EditText) messages.findViewById(R.id.search_content_et);
        // "Note" matches only a bulletin that the unfiltered list of 12 does not show.
        search.setText("Note");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Note"), rowTitles());
        // A tap on that row starts no activity, so tapRow returns null.
        assertNull(tapRow(0));
        search.setText("Motion");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list().getAdapter().getCount());
        // The clear button reacts to a touch rather than a click, so only an ACTION_DOWN is
        // dispatched. Clearing the filter brings back all 12 rows.
        messages.findViewById(R.id.delete_text_btn).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list().getAdapter().getCount());
    }

    @Test
    public void aPushArrivingWhileTheTabShowsIsAddedAtTheTop() throws Exception {
        openMessagesTab();
        waitFor(() -> badge().equals("13"));
        // The process list reports com.velvimex in the foreground, matching the case in the test
        // name where the push arrives while the app shows.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.velvimex";
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        long now = System.currentTimeMillis();
        // The message has type SM and the current time as its last field; the new bulletin is
        // expected as row 0, unread.
        assertTrue(new Notifier(context).notify("n1", "key", "Fire drill", "30,SM,System bulletin," + now));
        waitFor(() -> rowTitle(0).equals("Fire drill"));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.unread_count_iv).getVisibility());
        // The badge becomes 14, one more than the 13 unread before the push.
        assertEquals("14", badge());
    }

    /** Pulling up asks for the alarms older than the oldest alarm held and appends them. */
    @Test
    public void pullingUpAppendsTheAlarmsOlderThanTheOldestHeld() throws Exception {
        openMessagesTab();
        // Alarms 22 down to 13 are held, so 13 is the oldest and the paging start.
        assertEquals("13", BulletinManager.getInstance().getLowBulletinId());
        // The pull-up callback is called directly with a null view.
        messages.onPullUpToRefresh(null);
        // The two older alarms are appended to the 12 rows, making 14.
        waitFor(() -> list().getAdapter().getCount() == 14);
        List<String> titles = rowTitles();
        assertEquals("Video lost", titles.get(12));
        assertEquals("Motion detected", titles.get(13));
        // The oldest held alarm is now 11.
        assertEquals("11", BulletinManager.getInstance().getLowBulletinId());
    }

    /** The oldest alarm is the paging start even when an older bulletin of another type is held. */
    @Test
    public void thePagingStartIsTheOldestAlarm() {
        BulletinManager manager = BulletinManager.getInstance();
        List<Bulletin> bulletins = new ArrayList<Bulletin>();
        // Only AM bulletins count: s1 is older at 100 but of type SM, and a2 at 200 beats a1 at
        // 300, so a2 is the start.
        bulletins.add(bulletin("a1", "AM", 300));
        bulletins.add(bulletin("s1", "SM", 100));
        bulletins.add(bulletin("a2", "AM", 200));
        manager.setBulletinList(bulletins);
        assertEquals("a2", manager.getLowBulletinId());
        manager.clearBulletinList();
        // An empty list gives an empty id rather than null.
        assertEquals("", manager.getLowBulletinId());
    }

    /**
     * Builds a bulletin with just the fields getLowBulletinId reads.
     */
    private static Bulletin bulletin(String id, String type, long createTime) {
        Bulletin bulletin = new Bulletin();
        bulletin.id = id;
        bulletin.type = type;
        bulletin.createTime = createTime;
        return bulletin;
    }

    /** Without a network the tab offers to reload; reloading with the network back lists the bulletins. */
    @Test
    public void withoutANetworkTheTabOffersToReload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the tab start as if offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startMessagesTab();
        View reload = messages.findViewById(R.id.reload_tv);
        // The reload link shows right after setup, with no wait.
        assertEquals(View.VISIBLE, reload.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        reload.performClick();
        // Reloading with the network back loads all 12 rows and hides the link again.
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 12);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals("Maintenance tonight", rowTitle(0));
    }
}
