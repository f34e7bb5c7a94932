/*
 * Robolectric tests of LiveActivity: playback in the 2x2 window grid, and snapshot, recording,
 * audio and talk, PTZ and presets, stream type, favourites, gestures and closing a window. logIn
 * resets the SDK, signs in, marks the guides as seen and gives the phone storage room. startLive
 * builds the activity and records its controller, and closeLiveViews tears down every one still
 * alive. The per-window state lives in WindowInfo objects on the application, so it outlives one
 * LiveActivity; secondCameraPlaysInWindowTwo relies on this. The LiveViews helpers check the
 * pictures and clips written today.
 */
package com.velvimex.control;

import static com.velvimex.Touches.touch;
import static com.velvimex.Waiting.waitFor;
import static com.velvimex.control.LiveViews.assertStopped;
import static com.velvimex.control.LiveViews.oneClipRecordingToday;
import static com.velvimex.control.LiveViews.onePictureSavedToday;
import static com.velvimex.control.LiveViews.phoneWithRoom;
import static com.velvimex.control.LiveViews.todaysFiles;
import static com.velvimex.control.LiveViews.todaysFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.WindowInfo;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.smartGuide.activity.SmartGuideStopRealplayActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.new_LiveView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Live view: a camera chosen in the camera list plays in a window of LiveActivity, and the
 * window's controls act on it (snapshot, record, PTZ, preset, stream type, favourite). The
 * platform, stream and player are the stand-ins in stubs/; the tests create a window's surface
 * where the system would, when the window is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    // cameras of the platform stand-in's data: with PTZ and already a favourite; without PTZ; with
    // PTZ and no favourite
    private static final String GATE_ENTRANCE = "10001";
    private static final String GATE_EXIT = "10002";
    private static final String HQ_ROOF = "10008";

    private GlobalApplication app;
    private final List<ActivityController<LiveActivity>> started = new ArrayList<>();

    /** what LoginActivity keeps of a successful login; the first-use guides were seen before */
    @Before
    public void logIn() {
        VMSNetSDK.reset();
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        SignIn.loggedIn(SignIn.NEW_PLATFORM);
        SmartGuideControl guides = new SmartGuideControl(app);
        // With both guides marked seen, no guide screen opens on top of the live view.
        guides.setRealPlayMainGuided();
        guides.setRealPlayToolBarMoreFucGuided();
        // Gives the phone's storage room, so snapshots and recordings can be written.
        phoneWithRoom(app);
    }

    @After
    public void closeLiveViews() {
        for (ActivityController<LiveActivity> controller : started) {
            // Skips controllers a test already destroyed itself, as secondCameraPlaysInWindowTwo
            // does.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** as CameraActivity starts the live view for the camera the user picked */
    private LiveActivity startLive(String cameraId) {
        CameraListItemData camera = new CameraListItemData();
        // Only the id is set; the name shown on the window, such as Gate Entrance, comes from the
        // activity's own lookup.
        camera.id = cameraId;
        Intent intent = new Intent(app, LiveActivity.class).putExtra("camera_data_info", camera);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * The system creates the surface of a window of the 2x2 grid when it is shown; the window then
     * plays: its progress spinner goes when the player shows the first frame of the stream.
     */
    private void play(LiveActivity live, int window, int gridCell) {
        View cell = live.findViewById(gridCell);
        View progress = cell.findViewById(R.id.progressBar);
        // A visible spinner before the surface exists shows the window waits for it.
        assertEquals(View.VISIBLE, progress.getVisibility());
        PlayerSurfaceView surface = (PlayerSurfaceView) cell.findViewById(R.id.surfaceView);
        surface.surfaceCreated(surface.getHolder());
        // The spinner becomes INVISIBLE, not GONE, once the first frame shows.
        waitFor("window " + (window + 1) + " plays", () -> progress.getVisibility() == View.INVISIBLE);
        assertTrue(windowInfo(window).isPlayed());
    }

    private WindowInfo windowInfo(int window) {
        // The window infos are held by the application, not by the activity.
        return app.getWindowInfos().get(window);
    }

    @Test
    public void cameraPlaysInWindowOne() {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);

        View firstWindow = live.findViewById(R.id.firstLay);
        assertEquals(View.VISIBLE, firstWindow.findViewById(R.id.live_view_item_frame).getVisibility());
        TextView name = (TextView) firstWindow.findViewById(R.id.live_view_item_frame).findViewById(R.id.cameraNameTxt);
        // The label is the camera name with the stream type in parentheses; HD here.
        assertEquals("Gate Entrance(HD)", name.getText().toString());
    }

    @Test
    public void secondCameraPlaysInWindowTwo() {
        LiveActivity live = startLive(GATE_ENTRANCE);
        ActivityController<LiveActivity> first = started.get(0);
        play(live, 0, R.id.firstLay);

        // a tap on the + of the empty second window goes back to the camera list for it
        View secondWindow = live.findViewById(R.id.secondLay);
        View add = secondWindow.findViewById(R.id.live_cover_add_btn);
        // Aims three quarters across the button and at its middle height, using the button's left
        // and top within its parent.
        float x = add.getLeft() + add.getWidth() * 3 / 4f;
        float y = add.getTop() + add.getHeight() / 2f;
        touch(secondWindow, MotionEvent.ACTION_DOWN, x, y);
        touch(secondWindow, MotionEvent.ACTION_UP, x, y);
        assertTrue(live.isFinishing());
        // The activity finishes with result code 26 and LiveState true, and the application
        // remembers window index 1 as the one to fill.
        assertEquals(26, shadowOf(live).getResultCode());
        assertTrue(shadowOf(live).getResultIntent().getBooleanExtra("LiveState", false));
        assertEquals(1, app.getCurrentWindowIndex());
        // The first activity is destroyed, as it would be once it has finished.
        first.pause().stop().destroy();

        // the camera picked there comes to window two; window one plays its camera again
        LiveActivity again = startLive(GATE_EXIT);
        // Both windows need their surfaces; window one plays Gate Entrance again from the window
        // infos the application kept.
        play(again, 0, R.id.firstLay);
        play(again, 1, R.id.secondLay);
        assertEquals(GATE_ENTRANCE, windowInfo(0).getCameraInfo().id);
        assertEquals(GATE_EXIT, windowInfo(1).getCameraInfo().id);
    }

    @Test
    public void snapshotWritesJpegAndShowsItsThumbnail() throws IOException {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);

        live.findViewById(R.id.takePictureBtn).performClick();
        // Running pending main-looper work lets the file be written and the thumbnail shown.
        shadowOf(Looper.getMainLooper()).idle();

        File picture = onePictureSavedToday();
        // A thumbnail of the same name is written under thumbnails and is not empty.
        assertTrue(new File(todaysFolder(), "thumbnails/" + picture.getName()).length() > 0);

        View thumbnail = live.findViewById(R.id.firstLay).findViewById(R.id.view_live_preview_img_ryt);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        thumbnail.performClick();
        assertEquals(ImagesManagerActivity.class.getName(),
                shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordingLeavesClipWithTheReceivedData() throws Exception {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);

        live.findViewById(R.id.recordBtn).performClick();
        // The recording tip shows while recording.
        assertEquals(View.VISIBLE, live.findViewById(R.id.recordViewTipOne).getVisibility());
        // The clip is looked up while the recording still runs.
        File clip = oneClipRecordingToday();
        live.findViewById(R.id.recordBtn).performClick();
        // Running pending work completes the stop before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, live.findViewById(R.id.recordViewTipOne).getVisibility());
        assertStopped(clip);
        assertEquals(View.VISIBLE,
                live.findViewById(R.id.firstLay).findViewById(R.id.view_live_preview_img_ryt).getVisibility());
    }

    @Test
    public void soundAndTalkTurnOnAndOff() {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);

        live.findViewById(R.id.audioBtn).performClick();
        assertTrue(windowInfo(0).getAudioState());
        // Audio changes state at once, while talk needs the looper run before its state flips.
        live.findViewById(R.id.talk_Btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windowInfo(0).getTalkState());

        live.findViewById(R.id.talk_Btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windowInfo(0).getTalkState());
        live.findViewById(R.id.audioBtn).performClick();
        assertFalse(windowInfo(0).getAudioState());
    }

    /** a finger swiping up on the window while PTZ is on */
    private void swipeUp(LiveActivity live) {
        View gestures = live.findViewById(R.id.LiveView).findViewById(R.id.gesture_lay);
        assertEquals(View.VISIBLE, gestures.getVisibility());
        // Twenty moves rise 10 px each, from y 300 to 100; x drifts by integer halves from 100 to
        // 110, so the gesture is almost purely upward.
        touch(gestures, MotionEvent.ACTION_DOWN, 100, 300);
        for (int i = 1; i <= 20; i++) {
            touch(gestures, MotionEvent.ACTION_MOVE, 100 + i / 2, 300 - 10 * i);
        }
        touch(gestures, MotionEvent.ACTION_UP, 110, 100);
    }

    @Test
    public void ptzUpSendsStartAndStopForTheCamera() {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);

        live.findViewById(R.id.ptzBtn).performClick();
        swipeUp(live);

        // Waits until the upward start and stop have been sent for camera 10001.
        LiveViews.waitForPtzUpSent(GATE_ENTRANCE);
    }

    @Test
    public void presetIsSetAndCalled() {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);
        live.findViewById(R.id.ptzBtn).performClick();

        live.findViewById(R.id.live_control_portrait_preset_point).performClick();
        PopupWindow presetDialog = shadowOf(app).getLatestPopupWindow();
        assertNotNull(presetDialog);
        assertTrue(presetDialog.isShowing());
        // the wheels start at preset 002; the last wheel turned on by one makes it 003
        View dialog = presetDialog.getContentView();
        View lastWheel = dialog.findViewById(R.id.passw_3);
        // A drag of 30 px up on the last wheel turns it by one.
        touch(lastWheel, MotionEvent.ACTION_DOWN, 10, 100);
        touch(lastWheel, MotionEvent.ACTION_MOVE, 10, 70);
        touch(lastWheel, MotionEvent.ACTION_UP, 10, 70);
        dialog.findViewById(R.id.presetpoint_set).performClick();
        dialog.findViewById(R.id.presetpoint_recall).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // preset 003 set, then the same preset called
        assertEquals(List.of("start " + GATE_ENTRANCE + " cmd=17 speed=3 timeout=0",
                "start " + GATE_ENTRANCE + " cmd=18 speed=3 timeout=0"), VMSNetSDK.getInstance().getSentPTZCommands());
    }

    @Test
    public void streamTypeChangeRestartsTheStreamWithTheNewType() throws IOException {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);

        live.findViewById(R.id.switchTypeBtn).performClick();
        View types = live.findViewById(R.id.live_switchtype_portriat);
        waitFor("the stream types show", () -> types.getVisibility() == View.VISIBLE);
        types.findViewById(R.id.live_switchtype_superhigh).performClick();
        // Choosing the top stream type stops the window and sets type 3 before it plays again.
        assertFalse(windowInfo(0).isPlayed());
        assertEquals(3, windowInfo(0).getStreamType());
        // the window shown again gets its surface again
        play(live, 0, R.id.firstLay);

        TextView name = (TextView) live.findViewById(R.id.firstLay).findViewById(R.id.live_view_item_frame)
                .findViewById(R.id.cameraNameTxt);
        // the player reports the stream's type once it plays (message 150), then the label shows it
        waitFor("the stream type label", () -> name.getText().toString().endsWith(")"));
        assertEquals("Gate Entrance(Ultra HD)", name.getText().toString());
        // the main stream is the large picture
        live.findViewById(R.id.takePictureBtn).performClick();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Decodes only the bounds of today's first JPEG.
        BitmapFactory.decodeFile(todaysFiles(".jpg").get(0).getPath(), size);
        // A width of 1280 marks the main stream's picture size.
        assertEquals(1280, size.outWidth);
    }

    /** two taps at (x, y), 100 ms apart */
    private void doubleTap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Advancing the clock by 100 ms puts the second tap within the double-tap time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void quickSwipeOnTheEnlargedWindowTurnsToTheNextWindow() {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);

        // a double tap enlarges the window: the pager shows one window a page
        LiveView pager = (LiveView) live.findViewById(R.id.LiveView);
        doubleTap(pager, 150, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pager.getVisibility());

        // a short quick swipe to the left, 100 px in 20 ms: the pager goes on to the second window
        touch(pager, MotionEvent.ACTION_DOWN, 200, 200);
        touch(pager, MotionEvent.ACTION_MOVE, 150, 200);
        touch(pager, MotionEvent.ACTION_MOVE, 100, 200);
        touch(pager, MotionEvent.ACTION_UP, 100, 200);
        // The scroller ends one pager width to the right: one page, the next window.
        assertEquals(pager.getWidth(), pager.mScroller.getFinalX());
    }

    @Test
    public void doubleTapOnACellFiresTheDoubleClickOnce() {
        LiveActivity live = startLive(GATE_ENTRANCE);
        // A bare new_LiveView of 300x300 is added to the activity so its double-tap handling is
        // tested on its own.
        new_LiveView cells = new new_LiveView(live);
        live.addContentView(cells, new ViewGroup.LayoutParams(300, 300));
        // A one-element array so the lambda can count.
        int[] doubleClicks = {0};
        cells.setOnDoubleClickListener(() -> doubleClicks[0]++);

        // two quick taps on the same cell, then a lone tap
        doubleTap(cells, 50, 50);
        // One second of idle passes the double-tap time, so the lone tap cannot pair with the
        // earlier taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(cells, MotionEvent.ACTION_DOWN, 50, 50);
        touch(cells, MotionEvent.ACTION_UP, 50, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the double tap counts; the lone tap adds nothing.
        assertEquals(1, doubleClicks[0]);
    }

    /**
     * a slow drag: moves of 15 px, 60 px in all, within the long-press time; then the finger
     * rests past it and moves on. No long press: the remove bar does not come up over the title.
     */
    private void slowDragShowsNoRemoveBar(LiveActivity live, View window) {
        touch(window, MotionEvent.ACTION_DOWN, 150, 200);
        // Moves to y 215, 230, 245 and 260: four steps of 15 px from the down at 200.
        for (int y = 215; y <= 260; y += 15) {
            touch(window, MotionEvent.ACTION_MOVE, 150, y);
        }
        // One second of idle lets the long-press time pass with the finger resting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(window, MotionEvent.ACTION_MOVE, 150, 275);
        // The title still shows, so the remove bar did not come up.
        assertEquals(View.VISIBLE, live.findViewById(R.id.liveTitleTxt).getVisibility());
        touch(window, MotionEvent.ACTION_UP, 150, 275);
    }

    @Test
    public void slowDragIsNoLongPress() {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);
        View window = live.findViewById(R.id.firstLay);
        slowDragShowsNoRemoveBar(live, window);

        // a double tap enlarges the window; the same drag there
        doubleTap(window, 150, 200);
        shadowOf(Looper.getMainLooper()).idle();
        View pager = live.findViewById(R.id.LiveView);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The same drag on the enlarged pager also shows no remove bar.
        slowDragShowsNoRemoveBar(live, pager);
    }

    @Test
    public void favouriteToggles() {
        // HQ Roof is not a favourite yet, so the first click adds it.
        LiveActivity live = startLive(HQ_ROOF);
        play(live, 0, R.id.firstLay);

        live.findViewById(R.id.favoriteBtn).performClick();
        waitFor("added", () -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collected().contains(HQ_ROOF));

        live.findViewById(R.id.favoriteBtn).performClick();
        waitFor("removed", () -> "Removed from favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collected().contains(HQ_ROOF));
    }

    private List<String> collected() {
        List<CameraInfo> cameras = new ArrayList<>();
        // Queries the platform with the application's session, so the check does not rely on the
        // button's look.
        VMSNetSDK.getInstance().getCollectedCameraList("http://127.0.0.1",
                app.getServiceInfo().getSessionID(), 100, 1, cameras);
        List<String> ids = new ArrayList<>();
        for (CameraInfo camera : cameras) {
            ids.add(camera.getId());
        }
        return ids;
    }

    @Test
    public void stopGuideShowsOnceThenStopClosesTheWindow() {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);

        // The first close starts the stop guide instead of stopping, and the window keeps playing.
        live.findViewById(R.id.closeBtn).performClick();
        Intent guide = shadowOf(live).getNextStartedActivity();
        assertEquals(SmartGuideStopRealplayActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(windowInfo(0).isPlayed());
        SmartGuideStopRealplayActivity guideScreen =
                Robolectric.buildActivity(SmartGuideStopRealplayActivity.class, guide).setup().get();
        // A tap on the guide's layout finishes the guide.
        guideScreen.findViewById(R.id.smart_guide_layout).performClick();
        assertTrue(guideScreen.isFinishing());

        // The second close starts no guide, clears the window's camera and shows its add button
        // again.
        live.findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(live).getNextStartedActivity());
        assertNull(windowInfo(0).getCameraInfo());
        assertEquals(View.VISIBLE,
                live.findViewById(R.id.firstLay).findViewById(R.id.live_cover_add_btn).getVisibility());
    }

    @Test
    public void snapshotWithUnusableSdCardShowsTheMessage() {
        LiveActivity live = startLive(GATE_ENTRANCE);
        play(live, 0, R.id.firstLay);
        // Unmounting only after playback starts keeps the stream itself unaffected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        live.findViewById(R.id.takePictureBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.live_SDCard_unusable), ShadowToast.getTextOfLatestToast());
        // No JPEG is written when the card is unusable.
        assertTrue(todaysFiles(".jpg").isEmpty());
    }
}
