/*
 * Robolectric tests for the Map tab and the screens it opens: search, advanced region search,
 * track query and playback, the time picker, the camera list, the camera tree, and camera details.
 * Each test signs in through logIn, builds MapActivityManager with openMapTab, and finds
 * GisActivity inside it. Child screens follow one pattern: childScreen takes the intent the map
 * started for a result and pauses the tab, the test builds that screen from the intent and acts on
 * it, and backToMap hands the result back and resumes the tab. Map assertions read the first
 * GisOverLay on the shared static map view and compare marker points and map centres in
 * microdegrees.
 */
package com.velvimex.gis;

import static com.velvimex.Touches.longPress;
import static com.velvimex.Touches.rowOf;
import static com.velvimex.Waiting.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.gisPoint.GISPointInfo;
import com.velvimex.EmbeddedActivities;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.Touches;
import com.velvimex.bulletin.alarm.AlarmBulletinDetailActivity;
import com.velvimex.control.LiveActivity;
import com.velvimex.control.PlaybackActivity;
import com.velvimex.control.TabHostActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.gis.control.GisAdvaceListAdapter;
import com.velvimex.gis.control.GisController;
import com.velvimex.gis.entity.GisOverLay;
import com.velvimex.gis.entity.GisOverlayItem;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.gis.entity.TrackPoint;
import com.velvimex.map.ui.MapActivityManager;
import com.velvimex.ui.wheel.adapter.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The Map tab with the default map engine: the old platform stand-in (127.0.0.2, map type 2) and
 * its screens. The platform hands positions out in 1/360000 degree; the map shows microdegrees.
 */
@RunWith(RobolectricTestRunner.class)
public class GisJobsTest {

    /**
     * The server every test signs in to, and the host that the SDK calls name when they read or
     * change platform data directly.
     */
    private static final String SERVER = "127.0.0.2";
    /**
     * The six cameras the platform places on the map; openMapTab waits until the marker overlay
     * and the stored GIS camera list both hold exactly this many.
     */
    private static final List<String> MAPPED_CAMERAS = Arrays.asList("Gate Entrance", "Gate Exit", "Parking Ramp",
            "North Lobby", "Warehouse Door", "HQ Roof");

    /**
     * Set in logIn before each test; the tests read strings from it, grant permissions on it and
     * reach the location service through it.
     */
    private GlobalApplication app;
    /**
     * The login's session id, needed by the direct SDK calls that change or read platform data
     * behind the screens.
     */
    private String sessionId;
    /**
     * Null unless the test called openMapTab; JUnit makes a new instance per test, so closeMapTab
     * tears down only a tab that this test built.
     */
    private ActivityController<MapActivityManager> tabController;
    private MapActivityManager tab;
    /**
     * The GisActivity embedded in the tab under the id "GisActivity"; its views and trackPoints
     * are what most assertions read.
     */
    private GisActivity map;
    /**
     * Written by openTimePicker and read by confirmTimePicker, so each picker must be opened
     * before it is confirmed and the two calls must alternate.
     */
    private Intent pickerRequest;

    @Before
    public void logIn() {
        // Resets the SDK before sign-in so the platform data and any changes from an earlier test
        // do not leak into this one.
        VMSNetSDK.reset();
        // Clears the camera info held statically on TabHostActivity, which would otherwise survive
        // from one test to the next.
        TabHostActivity.setCameraInfo(null);
        sessionId = SignIn.loggedIn(SERVER).getSessionID();
        // what LoginActivity keeps besides, which the map reads: the screen size and the GIS settings
        app = SignIn.app();
        // The map sizes itself from the screen size and density stored in the app's system
        // information, so these are copied from Robolectric's display metrics.
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        app.getSystemInformation().setScreenWidth(dm.widthPixels);
        app.getSystemInformation().setScreenHeight(dm.heightPixels);
        app.getSystemInformation().setScreenDensity(dm.density);
        // The GIS settings are fetched into an empty SDKGISInitInfo and stored on the user
        // information, where the map reads them; if the fetch fails, the test stops here.
        SDKGISInitInfo gisInitInfo = new SDKGISInitInfo();
        assertTrue(VMSNetSDK.getInstance().getGISInitInfo(SERVER, sessionId, gisInitInfo));
        app.getUserInformation().setGisInitInfo(gisInitInfo);
    }

    @After
    public void closeMapTab() {
        // Pausing, stopping and destroying the tab in this order runs the embedded map's own
        // teardown before the SDK is reset.
        if (tabController != null) {
            tabController.pause().stop().destroy();
        }
        VMSNetSDK.reset();
    }

    /** The Map tab as TabHostActivity shows it, once the platform's cameras are on the map. */
    private void openMapTab() {
        // EmbeddedActivities.allow() is called before the tab is built, because the tab starts
        // GisActivity through its LocalActivityManager during setup.
        EmbeddedActivities.allow();
        tabController = Robolectric.buildActivity(MapActivityManager.class).setup();
        tab = tabController.get();
        map = (GisActivity) tab.getLocalActivityManager().getActivity("GisActivity");
        assertNotNull(map);
        // Robolectric keeps an activity's parent apart from the one LocalActivityManager gives it
        shadowOf(map).setParent(tab);
        // The markers arrive asynchronously; polling both the overlay and the controller's camera
        // list means later lookups such as pointOf see all six cameras.
        waitWithClock("cameras on the map", () -> markerNames().size() == MAPPED_CAMERAS.size());
        waitWithClock("cameras stored", () -> GisController.getAllGisCamera(map) != null
                && GisController.getAllGisCamera(map).size() == MAPPED_CAMERAS.size());
    }

    /**
     * A static field on GisBaseActivity, so it always refers to the map view of the most recently
     * created map.
     */
    private static MapView mapView() {
        return GisBaseActivity.mMapView;
    }

    private static GisOverLay markers() {
        // Returns the first GisOverLay among the overlays, or null before any has been added.
        for (Overlay overlay : mapView().getOverlays()) {
            if (overlay instanceof GisOverLay) {
                return (GisOverLay) overlay;
            }
        }
        return null;
    }

    private static List<String> markerNames() {
        List<String> names = new ArrayList<String>();
        GisOverLay markers = markers();
        // The null check lets this be polled before the overlay exists, when it returns an empty
        // list; a dropped pin's item has a null camera name, which appears as null in the list.
        for (int i = 0; markers != null && i < markers.size(); i++) {
            names.add(((GisOverlayItem) markers.getItem(i)).getTag().cameraName);
        }
        return names;
    }

    private static GeoPoint pointOf(String cameraName) {
        GisOverLay markers = markers();
        // Matches names exactly, and the first match wins; it fails if no camera marker has the
        // name and throws NullPointerException if there is no overlay at all.
        for (int i = 0; i < markers.size(); i++) {
            if (((GisOverlayItem) markers.getItem(i)).getTag().cameraName.equals(cameraName)) {
                return markers.getItem(i).getPoint();
            }
        }
        throw new AssertionError("no marker " + cameraName);
    }

    /** Degrees as the map shows them: the platform's 1/360000 degree, turned into microdegrees. */
    private static GeoPoint mapPoint(double latitude, double longitude) {
        // Each coordinate is rounded to whole 1/360000 degree units and scaled by 100/36 in float.
        // For example, 48.2082 becomes 17354952 units and then 48208200 microdegrees. GeoPoints
        // are compared exactly, so a change to these float steps can shift the expected value by a
        // few microdegrees.
        return new GeoPoint((int) (100 * (float) Math.round(latitude * 360000) / 36),
                (int) (100 * (float) Math.round(longitude * 360000) / 36));
    }

    private static void assertCentredOn(GeoPoint point) {
        // Projects the point to view pixels and requires it to fall within one pixel of the view's
        // centre on both axes.
        Point p = mapView().getProjection().toPixels(point, null);
        assertEquals(mapView().getWidth() / 2.0, p.x, 1);
        assertEquals(mapView().getHeight() / 2.0, p.y, 1);
    }

    /** A finger tap on the map at view pixel (x, y). */
    private static void tapMap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The down and up events share a position and are 50 ms apart, so the map sees a tap
        // rather than a drag or a long press.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        mapView().dispatchTouchEvent(down);
        mapView().dispatchTouchEvent(up);
        // Idling the main looper runs whatever the tap posted, such as showing a pop-up or
        // starting a screen, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapMap(GeoPoint point) {
        Point p = mapView().getProjection().toPixels(point, null);
        tapMap(p.x, p.y);
    }

    /**
     * Taps the marker's pop-up from its middle towards one side (+1: right, -1: left) until a tap
     * on the part there (details, or a pin's advanced search) opens a screen.
     */
    private Intent tapPopupSide(GeoPoint marker, int side, boolean pin) {
        Point p = mapView().getProjection().toPixels(marker, null);
        // The pop-up sits above its marker, and a pin's pop-up uses a different offset. Both
        // offsets are dimension resources, so y is that many pixels above the marker plus 10 more.
        int above = pin ? R.dimen.pin_pop_overlay_above_height : R.dimen.pop_overlay_above_height;
        int y = p.y - (int) map.getResources().getDimension(above) - 10;
        // Steps 8 pixels at a time from the marker's x towards the chosen side and stops at the
        // view's edge. Each tap is followed by a check for a started-for-result intent, so the
        // first tap that lands on an active part ends the walk.
        for (int x = p.x; x >= 0 && x < mapView().getWidth(); x += 8 * side) {
            tapMap(x, y);
            // Reading the next started intent also removes it, so childScreen cannot see an intent
            // that this loop has already returned.
            ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
            if (started != null) {
                return started.intent;
            }
        }
        throw new AssertionError("no such part on the pop-up");
    }

    private Intent tapPopupDetails(GeoPoint marker) {
        // The right-hand side (+1) of a camera's non-pin pop-up opens its details.
        return tapPopupSide(marker, 1, false);
    }

    /** The screen the map asked the tab to start for a result; the tab pauses while it shows. */
    private Intent childScreen(Class<?> expected, int requestCode) {
        // Takes the oldest intent the tab started for a result and checks both its target class
        // and its request code.
        ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Pausing here matches the tab being covered by the child screen, so backToMap can resume
        // it.
        tabController.pause();
        return started.intent;
    }

    /** The child screen finished: its result goes to the tab, which comes back. */
    private void backToMap(Intent request, Activity child) {
        // A child that has not finished has no result to deliver, so the test stops here rather
        // than feeding back a stale result code.
        assertTrue(child.isFinishing());
        // Delivers the child's result code and data to the tab as the result of the same request
        // intent that started it.
        shadowOf(tab).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        tabController.resume();
        // Resuming and then idling lets the map handle the result and redraw before the caller
        // asserts on markers, title or centre.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The index of the track point whose time the map's track panel shows, -1 for none. */
    private int fixShown(List<TrackPoint> points) {
        // The panel shows the fix's time as text, so the fix is found by comparing that text with
        // each point's trackTime; the first equal time wins.
        String time = text(map, R.id.view_car_spanel_head_GPSDatetime);
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).trackTime.equals(time)) {
                return i;
            }
        }
        return -1;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The position of the row whose view nameId shows the name, -1 for none. */
    private static boolean hasRow(ListView list, String name) {
        // Returns true when some row's camera_name_text view shows exactly this name, i.e. when
        // Touches.rowOf finds a position.
        return rowOf(list, R.id.camera_name_text, name) >= 0;
    }

    private static void tapRow(ListView list, String name) {
        // Taps the row whose camera_name_text shows the name, using the same column as hasRow.
        Touches.tapRow(list, R.id.camera_name_text, name);
    }

    /** The drawable each shown row's tick box was made from, 0 for none. */
    private static List<Integer> tickBoxes(ListView list) {
        List<Integer> boxes = new ArrayList<Integer>();
        // Only the rows laid out as children are read, so rows scrolled out of view are not in the
        // list.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView box = (ImageView) list.getChildAt(i).findViewById(R.id.gis_search_list_btn);
            // Robolectric records the resource id each drawable was created from, which lets the
            // test compare ticked and unticked boxes by drawable id.
            boxes.add(box.getDrawable() == null ? 0 : shadowOf(box.getDrawable()).getCreatedFromResId());
        }
        return boxes;
    }

    /** Drags the wheel by the given number of items (positive: the finger moves down). */
    private static void dragWheel(WheelView wheel, int items) {
        // Treats the wheel as showing five items, so a drag of one item is a fifth of the wheel's
        // height; for a 250-pixel wheel that is 50 pixels.
        int itemHeight = wheel.getHeight() / 5;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 30 ms apart cover the distance in equal tenths; with items -1 and 50-pixel
        // items, the finger rises 5 pixels per step.
        for (int step = 1; step <= 10; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 30 * step, MotionEvent.ACTION_MOVE, x,
                    y + items * itemHeight * step / 10f, 0));
        }
        // the finger rests before it lifts: no fling
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 900, MotionEvent.ACTION_MOVE, x,
                y + items * itemHeight, 0));
        // The finger lifts at the end position 100 ms after resting there, so the wheel settles by
        // that distance alone.
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, x,
                y + items * itemHeight, 0));
        // One second of looper time lets the wheel finish any settling it has scheduled before the
        // picker is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The details of a map point as the map's pop-up opens them. */
    private GisCameraDetailsActivity openDetails(String cameraId, int pointType) {
        // Builds the same extras the map's pop-up sends, so details can be tested without the map;
        // the tests use point type 0 for cameras and 6 for a vehicle.
        Intent intent = new Intent(app, GisCameraDetailsActivity.class).putExtra("SOURCE", "GIS_MAP")
                .putExtra("CAMERA_ID", cameraId).putExtra("gis_point_type", pointType);
        return Robolectric.buildActivity(GisCameraDetailsActivity.class, intent).setup().get();
    }

    /** The track screen as the map's track button opens it. */
    private ActivityController<GisTrackActivity> openTrackScreen() {
        openMapTab();
        map.findViewById(R.id.gis_track_btn).performClick();
        // The track screen is built from the intent the map started with request code 558, and it
        // is returned as a controller so the time-picker helpers can pause and resume it.
        return Robolectric.buildActivity(GisTrackActivity.class, childScreen(GisTrackActivity.class, 558)).setup();
    }

    /** Opens the time picker from the track screen's start (or end) button; the track screen pauses. */
    private GisTrackTimeSelectActivity openTimePicker(ActivityController<GisTrackActivity> track, int buttonId,
            int requestCode) {
        track.get().findViewById(buttonId).performClick();
        // Each button starts the picker for a result with its own request code: the tests use 100
        // for the start time and 101 for the end time.
        ShadowActivity.IntentForResult started = shadowOf(track.get()).getNextStartedActivityForResult();
        assertEquals(GisTrackTimeSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // The track screen is paused while the picker shows and resumed in confirmTimePicker, as
        // when one screen covers another.
        track.pause();
        pickerRequest = started.intent;
        // The picker is built from the same intent the track screen sent, so it starts from the
        // calendar that screen passed in.
        return Robolectric.buildActivity(GisTrackTimeSelectActivity.class, started.intent).setup().get();
    }

    /** Confirms the picker and hands its result back to the track screen, which comes back. */
    private void confirmTimePicker(ActivityController<GisTrackActivity> track, GisTrackTimeSelectActivity picker,
            int resultCode) {
        // Confirming finishes the picker with a result code equal to its request code, as the
        // assertion below requires.
        picker.findViewById(R.id.Gis_track_select_confire_btn).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(resultCode, shadowOf(picker).getResultCode());
        // Hands the picker's result to the track screen as the answer to the stored request
        // intent, then resumes that screen so it shows the chosen time.
        shadowOf(track.get()).receiveResult(pickerRequest, resultCode, shadowOf(picker).getResultIntent());
        track.resume();
    }

    /**
     * All six cameras become markers, and their positions go through the same unit rounding as
     * mapPoint.
     */
    @Test
    public void mapTabShowsTheGisCamerasAsItems() throws Exception {
        openMapTab();

        assertTrue(markerNames().containsAll(MAPPED_CAMERAS));
        assertEquals(mapPoint(48.2082, 16.3738), pointOf("Gate Entrance"));
        assertEquals(mapPoint(48.215, 16.36), pointOf("HQ Roof"));
    }

    /**
     * A lower-case keyword finds the camera named "HQ Roof". Only that marker stays on the map,
     * the title shows the keyword in quotes, and the map centres on the camera.
     */
    @Test
    public void searchByKeywordShowsTheMatchingCameraAndCentresOnIt() throws Exception {
        openMapTab();
        map.findViewById(R.id.gis_search_btn).performClick();
        // The search screen is started for a result with request code 557.
        Intent request = childScreen(GisSearchActivity.class, 557);

        GisSearchActivity search = Robolectric.buildActivity(GisSearchActivity.class, request).setup().get();
        ((EditText) search.findViewById(R.id.Gis_search_edit)).setText("roof");
        search.findViewById(R.id.Gis_search_confire_btn).performClick();
        waitWithClock("search finished", search::isFinishing);
        backToMap(request, search);

        assertEquals(Arrays.asList("HQ Roof"), markerNames());
        assertEquals("\"roof\"", text(map, R.id.titletxt));
        assertCentredOn(mapPoint(48.215, 16.36));
    }

    /**
     * With the first type row unticked, the keyword finds nothing: a toast says so and the search
     * screen stays open. Ticking the row again returns both gate cameras in the result extra, in
     * the order asserted.
     */
    @Test
    public void searchKeepsToTheTickedTypes() throws Exception {
        openMapTab();
        map.findViewById(R.id.gis_search_btn).performClick();
        Intent request = childScreen(GisSearchActivity.class, 557);
        GisSearchActivity search = Robolectric.buildActivity(GisSearchActivity.class, request).setup().get();
        ListView types = (ListView) search.findViewById(R.id.gis_search_listview);
        ((EditText) search.findViewById(R.id.Gis_search_edit)).setText("Gate");

        // cameras not ticked: phones and cars only, and none is named so
        types.performItemClick(types.getChildAt(0), 0, 0);
        search.findViewById(R.id.Gis_search_confire_btn).performClick();
        waitWithClock("no match said",
                () -> app.getString(R.string.gis_search_no_data).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(search.isFinishing());

        types.performItemClick(types.getChildAt(0), 0, 0);
        search.findViewById(R.id.Gis_search_confire_btn).performClick();
        waitWithClock("search finished", search::isFinishing);
        @SuppressWarnings("unchecked")
        List<MGisCameraInfo> found = (List<MGisCameraInfo>) shadowOf(search).getResultIntent()
                .getSerializableExtra("gis_search_result");
        List<String> names = new ArrayList<String>();
        for (MGisCameraInfo camera : found) {
            names.add(camera.cameraName);
        }
        assertEquals(Arrays.asList("Gate Entrance", "Gate Exit"), names);
    }

    /**
     * The phone's last known fix is used as given in degrees, so 48.2 and 16.38 become 48200000
     * and 16380000 microdegrees without the unit rounding of mapPoint.
     */
    @Test
    public void locatingThePhoneCentresTheMapOnIt() throws Exception {
        // Without the fine-location permission the map would not be allowed to read the last known
        // fix set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(48.2);
        phone.setLongitude(16.38);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
        openMapTab();

        map.findViewById(R.id.btLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertCentredOn(new GeoPoint(48200000, 16380000));
    }

    /**
     * After a search the clear button is shown. Pressing it brings all six markers back, restores
     * the default title and hides the button again.
     */
    @Test
    public void clearingTheMapBringsBackAllCameras() throws Exception {
        openMapTab();
        map.findViewById(R.id.gis_search_btn).performClick();
        Intent request = childScreen(GisSearchActivity.class, 557);
        GisSearchActivity search = Robolectric.buildActivity(GisSearchActivity.class, request).setup().get();
        ((EditText) search.findViewById(R.id.Gis_search_edit)).setText("Roof");
        search.findViewById(R.id.Gis_search_confire_btn).performClick();
        waitWithClock("search finished", search::isFinishing);
        backToMap(request, search);
        assertEquals(View.VISIBLE, map.findViewById(R.id.btClear).getVisibility());

        map.findViewById(R.id.btClear).performClick();

        waitWithClock("all cameras back", () -> markerNames().size() == MAPPED_CAMERAS.size());
        assertEquals(app.getString(R.string.gis_title), text(map, R.id.titletxt));
        assertEquals(View.GONE, map.findViewById(R.id.btClear).getVisibility());
    }

    /**
     * A plate number query returns a track: the search screen finishes with result code 558, the
     * map takes the points, shows the car panel and plays the fixes one after another.
     */
    @Test
    public void trackQueryForAVehicleReturnsItsPointsAndPlaysThem() throws Exception {
        openMapTab();
        map.findViewById(R.id.gis_track_btn).performClick();
        Intent request = childScreen(GisTrackActivity.class, 558);

        GisTrackActivity track = Robolectric.buildActivity(GisTrackActivity.class, request).setup().get();
        ((EditText) track.findViewById(R.id.gis_track_edit)).setText("W-1234A");
        track.findViewById(R.id.Gis_Track_Playback_Btn).performClick();
        waitWithClock("track found", track::isFinishing);
        assertEquals(558, shadowOf(track).getResultCode());
        backToMap(request, track);

        // the last 2 hours: a fix every 30 s
        List<TrackPoint> points = map.trackPoints;
        // Two hours at one fix every 30 seconds is 7200 / 30 = 240 fixes; the assertion allows
        // more, for example a fix at both ends of the span.
        assertTrue(points.size() >= 240);
        assertEquals("\"W-1234A\"", text(map, R.id.titletxt));
        View panel = map.findViewById(R.id.car_spanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        waitWithClock("a fix played", () -> fixShown(points) >= 0);
        // the map follows the fix a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        int shown = fixShown(points);
        // Track points hold plain microdegrees, so they are cast to int without mapPoint's unit
        // rounding.
        assertCentredOn(new GeoPoint((int) points.get(shown).lantuide, (int) points.get(shown).lontuide));
        // The index shown must grow, which proves playback moves forward through the list rather
        // than repeating one fix.
        waitWithClock("the next fixes played", () -> fixShown(points) > shown);

        map.findViewById(R.id.btClear).performClick();
    }

    /**
     * Moves the hour wheel by one item and checks that the track screen's start button and the
     * picker's result both carry the start calendar plus one hour.
     */
    @Test
    public void timePickerReturnsTheChosenTime() throws Exception {
        ActivityController<GisTrackActivity> track = openTrackScreen();

        GisTrackTimeSelectActivity picker = openTimePicker(track, R.id.Gis_Track_Start_Time_Btn, 100);
        // A clone, so changing the expected hour does not touch the calendar held in the picker's
        // intent.
        Calendar chosen = (Calendar) ((Calendar) picker.getIntent().getSerializableExtra("gis_track_time_calendar")).clone();
        // Only the hour field is set; the modulo keeps 23 valid by wrapping it to 0 on the same
        // date, which is the value the assertion then expects.
        chosen.set(Calendar.HOUR_OF_DAY, (chosen.get(Calendar.HOUR_OF_DAY) + 1) % 24);
        picker.findViewById(R.id.Time_Layout).performClick();
        // A drag of -1 moves the finger up by one item height; this test expects that to advance
        // the hour by one.
        dragWheel((WheelView) picker.findViewById(R.id.Gis_Track_Hour_Wheel), -1);
        confirmTimePicker(track, picker, 100);

        // The expected text is date and time separated by two spaces, and the button text must end
        // with it.
        String chosenText = String.format(Locale.US, "%1$tY-%1$tm-%1$td  %1$tH:%1$tM:%1$tS", chosen);
        assertTrue(text(track.get(), R.id.Gis_Track_Start_Time_Btn).endsWith(chosenText));
        // The result carries milliseconds as a string; both sides are divided by 1000, so any
        // difference below a second does not count.
        assertEquals(chosen.getTimeInMillis() / 1000,
                Long.parseLong(shadowOf(picker).getResultIntent().getStringExtra("gis_start_calendar")) / 1000);
    }

    /**
     * The track query refuses an end before the start and a span longer than a day, each with its
     * own toast, and the track screen stays open.
     */
    @Test
    public void trackTimesMustEndAfterTheStartAndSpanAtMostOneDay() throws Exception {
        ActivityController<GisTrackActivity> track = openTrackScreen();
        ((EditText) track.get().findViewById(R.id.gis_track_edit)).setText("W-1234A");

        // the end a year earlier: before the start
        GisTrackTimeSelectActivity end = openTimePicker(track, R.id.Gis_Track_End_Time_Btn, 101);
        // Dragging the year wheel by +1 moves the finger down one item; with the start left at its
        // default, the end comes before the start.
        dragWheel((WheelView) end.findViewById(R.id.Gis_Track_Year_Wheel), 1);
        confirmTimePicker(track, end, 101);
        track.get().findViewById(R.id.Gis_Track_Playback_Btn).performClick();
        assertEquals(app.getString(R.string.gis_search_endtime_after_starttime), ShadowToast.getTextOfLatestToast());

        // the start two years earlier: before the end, by more than a day
        GisTrackTimeSelectActivity start = openTimePicker(track, R.id.Gis_Track_Start_Time_Btn, 100);
        // Dragging the start's year wheel by +2 puts the start before the end again, but by far
        // more than one day.
        dragWheel((WheelView) start.findViewById(R.id.Gis_Track_Year_Wheel), 2);
        confirmTimePicker(track, start, 100);
        track.get().findViewById(R.id.Gis_Track_Playback_Btn).performClick();
        assertEquals(app.getString(R.string.gis_search_time_less_one_day), ShadowToast.getTextOfLatestToast());
        assertFalse(track.get().isFinishing());
    }

    /**
     * After a keyword search for "Gate" the list screen shows the two found cameras with
     * addresses. Filtering by name leaves one row, and choosing it centres the map on that camera
     * while both search markers stay.
     */
    @Test
    public void listOfTheFoundCamerasFiltersByNameAndCentresOnTheChosenOne() throws Exception {
        openMapTab();
        map.findViewById(R.id.gis_search_btn).performClick();
        Intent searchRequest = childScreen(GisSearchActivity.class, 557);
        GisSearchActivity search = Robolectric.buildActivity(GisSearchActivity.class, searchRequest).setup().get();
        ((EditText) search.findViewById(R.id.Gis_search_edit)).setText("Gate");
        search.findViewById(R.id.Gis_search_confire_btn).performClick();
        waitWithClock("search finished", search::isFinishing);
        backToMap(searchRequest, search);

        map.findViewById(R.id.gisListBtn).performClick();
        Intent request = childScreen(GisListActivity.class, 562);
        GisListActivity list = Robolectric.buildActivity(GisListActivity.class, request).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.gis_listView);
        // The list holds exactly the cameras the search found, not all six.
        assertEquals(2, rows.getAdapter().getCount());
        // addresses by reverse geocoding (the stand-in's address is the point's coordinates)
        waitWithClock("addresses", () -> rowOf(rows, R.id.gis_list_item_address, "48.208500 N, 16.374500 E") >= 0);
        ((EditText) list.findViewById(R.id.gis_list_search_editText)).setText("Exit");
        // Typing into the filter box changes the adapter's count at once, without any wait.
        assertEquals(1, rows.getAdapter().getCount());
        Touches.tapRow(rows, R.id.gis_list_item_name, "Gate Exit");
        backToMap(request, list);

        // Gate Exit is at 48.2085 / 16.3745 degrees, compared through the same unit rounding as
        // the markers.
        assertCentredOn(mapPoint(48.2085, 16.3745));
        assertEquals(Arrays.asList("Gate Entrance", "Gate Exit"), markerNames());
    }

    /**
     * A long press beside the centre drops a pin, and the map centres on it. The pin's pop-up
     * opens advanced search on its left side, and a keyword search there leaves three markers: the
     * two gates and the pin. The map stays centred on the pin.
     */
    @Test
    public void regionSearchFromAPinShowsTheMatchingCamerasAround() throws Exception {
        openMapTab();
        // a long press drops a pin beside the cameras at the centre
        int x = mapView().getWidth() / 2 + 40;
        int y = mapView().getHeight() / 2 + 50;
        GeoPoint pin = mapView().getProjection().fromPixels(x, y);
        longPress(mapView(), x, y);
        assertCentredOn(pin);
        // The pin's item has no camera name, so it shows up as null among the marker names.
        assertTrue(markerNames().contains(null));

        tapMap(pin);
        Intent request = tapPopupSide(pin, -1, true);
        assertEquals(GisAdvanceSearchActivity.class.getName(), request.getComponent().getClassName());
        // tapPopupSide does not pause the tab, so the pause that childScreen would do is done
        // here.
        tabController.pause();
        GisAdvanceSearchActivity advance = Robolectric.buildActivity(GisAdvanceSearchActivity.class, request)
                .setup().get();
        ((EditText) advance.findViewById(R.id.Gis_Advance_Search_Edit)).setText("Gate");
        advance.findViewById(R.id.Gis_Search_Edit_Btn).performClick();
        waitWithClock("cameras found", advance::isFinishing);
        backToMap(request, advance);

        // Two gate cameras plus the pin make three markers.
        waitWithClock("region searched", () -> markerNames().size() == 3);
        assertTrue(markerNames().containsAll(Arrays.asList("Gate Entrance", "Gate Exit")));
        assertEquals("\"Gate\"", text(map, R.id.titletxt));
        assertCentredOn(pin);
    }

    /**
     * All three type rows start ticked. Tapping the phone row empties only the middle box, and the
     * adapter's type list then holds the two remaining codes, joined by a comma.
     */
    @Test
    public void advancedSearchTypeRowsShowTheirTickBoxes() throws Exception {
        GisAdvanceSearchActivity advance = Robolectric.buildActivity(GisAdvanceSearchActivity.class).setup().get();
        ListView types = (ListView) advance.findViewById(R.id.Gis_Advance_Type_listView);
        // Idling lets the adapter's rows be laid out before the tick boxes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(R.drawable.gis_list_box_full, R.drawable.gis_list_box_full,
                R.drawable.gis_list_box_full), tickBoxes(types));

        Touches.tapRow(types, R.id.gis_search_list_name, app.getString(R.string.gis_search_type_phone));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(R.drawable.gis_list_box_full, R.drawable.gis_list_box_empty,
                R.drawable.gis_list_box_full), tickBoxes(types));
        assertEquals("1,6", ((GisAdvaceListAdapter) types.getAdapter()).getTypeList());
    }

    /**
     * Opening the camera tree with request code 567 and walking down two levels to Gate Exit
     * finishes the tree with that camera's position. The map centres there and then refills with
     * all six markers without moving.
     */
    @Test
    public void locatingACameraFromTheTreeCentresOnIt() throws Exception {
        openMapTab();
        map.findViewById(R.id.gis_guide_btn).performClick();
        Intent request = childScreen(GisGuideListActivity.class, 567);

        GisGuideListActivity guide = Robolectric.buildActivity(GisGuideListActivity.class, request).setup().get();
        ListView tree = (ListView) guide.findViewById(R.id.camera_listView);
        for (String level : new String[] {"North Campus", "Main Gate"}) {
            // Each level's rows load asynchronously, so each name is waited for before it is
            // tapped, in order from the root down.
            waitWithClock(level, () -> hasRow(tree, level));
            tapRow(tree, level);
        }
        waitWithClock("cameras of Main Gate", () -> hasRow(tree, "Gate Exit"));
        tapRow(tree, "Gate Exit");
        waitWithClock("position found", guide::isFinishing);
        backToMap(request, guide);

        assertCentredOn(mapPoint(48.2085, 16.3745));
        // The centre is checked a second time because the markers come back after the map has
        // already moved; reloading them must not re-centre the map.
        waitWithClock("the other cameras back", () -> markerNames().size() == MAPPED_CAMERAS.size());
        assertCentredOn(mapPoint(48.2085, 16.3745));
    }

    /**
     * Long-pressing on the activity's window rather than on the map view still drops the pin under
     * the finger; the map then centres on it.
     */
    @Test
    public void aLongPressOnTheScreenDropsThePinUnderTheFinger() throws Exception {
        openMapTab();
        int[] onScreen = new int[2];
        // The decor view takes screen coordinates, so the map view's screen offset is added to the
        // view-relative x and y.
        mapView().getLocationOnScreen(onScreen);
        int x = mapView().getWidth() / 2 + 40;
        int y = mapView().getHeight() / 2 + 50;
        GeoPoint pin = mapView().getProjection().fromPixels(x, y);
        longPress(tab.getWindow().getDecorView(), onScreen[0] + x, onScreen[1] + y);

        assertCentredOn(pin);
    }

    /**
     * The tree's first level lists the root's child nodes and also the cameras directly under the
     * root, such as HQ Roof.
     */
    @Test
    public void theTreesRootListsTheRootsCameras() throws Exception {
        openMapTab();
        map.findViewById(R.id.gis_guide_btn).performClick();
        Intent request = childScreen(GisGuideListActivity.class, 567);

        GisGuideListActivity guide = Robolectric.buildActivity(GisGuideListActivity.class, request).setup().get();
        ListView tree = (ListView) guide.findViewById(R.id.camera_listView);
        waitWithClock("the root", () -> hasRow(tree, "North Campus"));
        assertTrue(hasRow(tree, "HQ Roof"));
    }

    /**
     * Gate Booth has no position on the map, so choosing it only shows a toast and the tree screen
     * stays open.
     */
    @Test
    public void locatingACameraWithoutPositionSaysSo() throws Exception {
        openMapTab();
        map.findViewById(R.id.gis_guide_btn).performClick();
        Intent request = childScreen(GisGuideListActivity.class, 567);

        GisGuideListActivity guide = Robolectric.buildActivity(GisGuideListActivity.class, request).setup().get();
        ListView tree = (ListView) guide.findViewById(R.id.camera_listView);
        for (String level : new String[] {"North Campus", "Main Gate", "Gate Booth"}) {
            waitWithClock(level, () -> hasRow(tree, level));
            tapRow(tree, level);
        }
        waitWithClock("no position said",
                () -> app.getString(R.string.gis_camera_no_geo).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(guide.isFinishing());
    }

    /**
     * Two cameras at one point open a pop-up list rather than a single camera's pop-up. Choosing
     * one row starts its details with request code 558.
     */
    @Test
    public void severalCamerasAtOnePointOpenTheirList() throws Exception {
        // Gate Exit moved onto Gate Entrance (the old platform takes 1/360000 degree)
        assertTrue(VMSNetSDK.getInstance().modifyGISInfo("http://" + SERVER, sessionId, "10002",
                16.3738 * 360000, 48.2082 * 360000));
        openMapTab();

        tapMap(pointOf("Gate Entrance"));
        // The pop-up list is a PopupWindow, found through the application's shadow rather than
        // through the tab.
        waitWithClock("list of the point", () -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow list = shadowOf(app).getLatestPopupWindow();
        ListView rows = (ListView) list.getContentView().findViewById(R.id.view_showgispop_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(hasRow(rows, "Gate Entrance"));
        tapRow(rows, "Gate Exit");
        shadowOf(Looper.getMainLooper()).idle();

        Intent details = childScreen(GisCameraDetailsActivity.class, 558);
        assertEquals("10002", details.getStringExtra("CAMERA_ID"));
    }

    /**
     * With GPS on and a recent fix, the correct button on Gate Entrance's details moves that
     * camera to the fix. The platform then stores the fix in its units: 48.2101 becomes 17355636
     * and 16.3712 becomes 5893632.
     */
    @Test
    public void correctingACameraPutsItAtThePhonesGpsFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2101);
        fix.setLongitude(16.3712);
        // The fix gets the current time, so its age is near zero when the details screen reads it.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        openMapTab();

        tapMap(pointOf("Gate Entrance"));
        Intent request = tapPopupDetails(pointOf("Gate Entrance"));
        assertEquals(GisCameraDetailsActivity.class.getName(), request.getComponent().getClassName());
        GisCameraDetailsActivity details = Robolectric.buildActivity(GisCameraDetailsActivity.class, request)
                .setup().get();
        waitWithClock("details shown", () -> "Gate Entrance".equals(text(details, R.id.detail_camera_name)));
        // Gate Entrance shows the correct section; camera 10002 hides it in
        // detailsHideCorrectForACameraWithoutThatRight.
        assertEquals(View.VISIBLE, details.findViewById(R.id.correctLayout).getVisibility());

        details.findViewById(R.id.correctBtn).performClick();
        waitWithClock("corrected",
                () -> app.getString(R.string.map_correct_success).equals(ShadowToast.getTextOfLatestToast()));
        List<GISPointInfo> points = new ArrayList<GISPointInfo>();
        // Reads camera 10001 back from the platform with type "1"; the first point returned must
        // carry the new coordinates as strings of whole units.
        assertTrue(VMSNetSDK.getInstance().searchGisPoint("http://" + SERVER, sessionId, "10001", "1", points));
        assertEquals(String.valueOf(Math.round(48.2101 * 360000)), points.get(0).getLatitude());
        assertEquals(String.valueOf(Math.round(16.3712 * 360000)), points.get(0).getLongitude());
    }

    /**
     * Alarm 22's location switches the host to tab 1, where only Gate Entrance remains on the map,
     * centred on it.
     */
    @Test
    public void anAlarmsLocationShowsItsCameraOnTheMap() throws Exception {
        openMapTab();
        // The host is built after the map tab, so the static map view still belongs to the tab
        // built in openMapTab.
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        // alarm 22 (Gate Entrance) as the Messages tab opens it
        Intent intent = new Intent(app, AlarmBulletinDetailActivity.class).putExtra("bulletinId", "22");
        Activity alarm = Robolectric.buildActivity(AlarmBulletinDetailActivity.class, intent).setup().get();
        View location = alarm.findViewById(R.id.location_content_tv);
        // The location row appears only after the alarm's details have loaded.
        waitWithClock("location shown", () -> location.getVisibility() == View.VISIBLE);

        location.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, host.getTabHost().getCurrentTab());
        assertEquals(Arrays.asList("Gate Entrance"), markerNames());
        // Plain microdegrees here, not mapPoint: the unit rounding puts the longitude a
        // microdegree away, which is within assertCentredOn's one-pixel tolerance.
        assertCentredOn(new GeoPoint(48208200, 16373800));
        // The host is not covered by closeMapTab, so it is finished here.
        host.finish();
    }

    /**
     * With the GPS provider disabled, the correct button starts the system's location settings
     * with a plain start rather than one for a result.
     */
    @Test
    public void correctingWithGpsOffOpensTheLocationSettings() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openMapTab();
        tapMap(pointOf("Gate Entrance"));
        Intent request = tapPopupDetails(pointOf("Gate Entrance"));
        GisCameraDetailsActivity details = Robolectric.buildActivity(GisCameraDetailsActivity.class, request)
                .setup().get();
        waitWithClock("details shown", () -> "Gate Entrance".equals(text(details, R.id.detail_camera_name)));

        details.findViewById(R.id.correctBtn).performClick();

        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(details).getNextStartedActivity().getAction());
    }

    /**
     * The left side of a camera's non-pin pop-up starts live view for that camera, with its id
     * 10002 in the intent.
     */
    @Test
    public void aMarkersPopupGoesToLive() throws Exception {
        openMapTab();

        tapMap(pointOf("Gate Exit"));
        Intent live = tapPopupSide(pointOf("Gate Exit"), -1, false);

        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("10002", live.getStringExtra("CAMERA_ID"));
    }

    /**
     * Camera details start playback with the camera's data, and the favourite button adds the
     * camera to the platform's collected list.
     */
    @Test
    public void cameraDetailsPlayBackAndAddToFavourites() throws Exception {
        GisCameraDetailsActivity details = openDetails("10002", 0);
        waitWithClock("details shown", () -> "Gate Exit".equals(text(details, R.id.detail_camera_name)));

        details.findViewById(R.id.gis_playback_btn).performClick();
        // Playback is started without a result, so it is read from the started-activity queue, not
        // the for-result queue.
        Intent playback = shadowOf(details).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("10002", ((CameraListItemData) playback.getSerializableExtra("camera_data_info")).id);

        details.findViewById(R.id.Gis_Detail_Favority_Btn).performClick();
        waitWithClock("added", () -> app.getString(R.string.favority_success).equals(ShadowToast.getTextOfLatestToast()));
        List<CameraInfo> favourites = new ArrayList<CameraInfo>();
        // Reads the first page of up to 50 collected cameras, enough to find 10002 among them.
        assertTrue(VMSNetSDK.getInstance().getCollectedCameraList(SERVER, sessionId, 50, 1, favourites));
        List<String> ids = new ArrayList<String>();
        for (CameraInfo camera : favourites) {
            ids.add(camera.getId());
        }
        assertTrue(ids.contains("10002"));
    }

    /**
     * Camera 10002's details show no correct section, unlike Gate Entrance's.
     */
    @Test
    public void detailsHideCorrectForACameraWithoutThatRight() throws Exception {
        GisCameraDetailsActivity details = openDetails("10002", 0);
        waitWithClock("details shown", () -> "Gate Exit".equals(text(details, R.id.detail_camera_name)));

        assertEquals(View.GONE, details.findViewById(R.id.correctLayout).getVisibility());
    }

    /**
     * A vehicle point (type 6) shows its plate and a track section. The track button starts the
     * track screen for a result with the plate already filled in.
     */
    @Test
    public void vehicleDetailsShowThePlateAndOpenItsTrack() throws Exception {
        GisCameraDetailsActivity details = openDetails("V1001", 6);
        waitWithClock("plate shown", () -> "W-1234A".equals(text(details, R.id.gis_car_num)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.trackLayout).getVisibility());

        details.findViewById(R.id.gis_play_track_btn).performClick();
        Intent request = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(GisTrackActivity.class.getName(), request.getComponent().getClassName());
        GisTrackActivity track = Robolectric.buildActivity(GisTrackActivity.class, request).setup().get();
        assertEquals("W-1234A", text(track, R.id.gis_track_edit));
    }
}
