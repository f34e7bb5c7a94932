/*
 * Tests SingleLiveActivity as an alarm's "real play" reaches it. realPlay reads the alarm and its
 * camera from the platform through BulletinCtrl and passes the camera under "camera_data_info". It
 * builds the activity with a controller kept in a field, so @After can tear it down. play() then
 * calls surfaceCreated by hand and waits until the progress spinner hides and window 0 reports
 * playing. Every test runs these two steps before using a control: snapshot, recording, PTZ swipe,
 * presets, 3D zoom, stream type, sound and talk, or back. PTZ results are read as strings from
 * VMSNetSDK's list of sent commands.
 */
package com.velvimex.control.single;

import static com.velvimex.Touches.touch;
import static com.velvimex.Waiting.waitFor;
import static com.velvimex.control.LiveViews.assertStopped;
import static com.velvimex.control.LiveViews.waitForPtzUpSent;
import static com.velvimex.control.LiveViews.oneClipRecordingToday;
import static com.velvimex.control.LiveViews.onePictureSavedToday;
import static com.velvimex.control.LiveViews.phoneWithRoom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.bulletin.BulletinCtrl;
import com.velvimex.bulletin.alarm.AlarmBulletinDetail;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.WindowInfo;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.ui.PlayerSurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Single live view from an alarm: "real play" on an alarm's detail opens SingleLiveActivity for
 * the alarm's camera, which plays it; its controls act on it (snapshot, record, PTZ) and back
 * returns to the alarm. The platform, stream and player are the stand-ins in stubs/; the tests
 * create the window's surface where the system would, when the window is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleLiveActivityTest {

    // an unread alarm of the platform stand-in's data, "Motion at Gate Entrance" (camera 10001, PTZ)
    private static final String GATE_ALARM = "13";
    /**
     * The id of that alarm's camera, which the expected PTZ command strings contain.
     */
    private static final String GATE_ENTRANCE = "10001";

    private GlobalApplication app;
    /**
     * Kept as a field so tests can pause, resume and destroy the activity, and so teardown can
     * reach it.
     */
    private ActivityController<SingleLiveActivity> controller;

    /** what LoginActivity keeps of a successful login */
    @Before
    public void logIn() {
        // The reset comes before signing in, so every test starts from the same platform data.
        VMSNetSDK.reset();
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        SignIn.loggedIn(SignIn.NEW_PLATFORM);
        phoneWithRoom(app);
    }

    @After
    public void closeLiveView() {
        // Tests that already destroyed the activity, such as the back test, are skipped here so it
        // is not destroyed twice.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * As AlarmBulletinDetailActivity does: it reads the alarm and its camera from the platform,
     * and "real play" starts the single live view with that camera.
     */
    private SingleLiveActivity realPlay(String alarmId) {
        BulletinCtrl bulletins = new BulletinCtrl();
        // The server address and session come from the signed-in user information, as the alarm's
        // detail screen uses them.
        bulletins.setServAddr(app.getUserInformation().getServerAddress());
        bulletins.setSessionID(app.getUserInformation().getSessionId());
        AlarmBulletinDetail alarm = new AlarmBulletinDetail();
        // The alarm must be found; its cameraID then fetches the camera's details.
        assertTrue(bulletins.getAlarmBulletinDetail(alarmId, alarm));
        CameraListItemData camera = bulletins.getCameraDetailInfo(alarm.cameraID);
        assertTrue(camera.userCapability.contains(1));

        Intent intent = new Intent(app, SingleLiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera_data_info", camera);
        intent.putExtras(bundle);
        // After setup() no surface exists yet, so the progress spinner is still visible when
        // play() checks it.
        controller = Robolectric.buildActivity(SingleLiveActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The system creates the window's surface when it is shown; the window then plays: its
     * progress spinner goes when the player shows the first frame of the stream.
     */
    private void play(SingleLiveActivity live) {
        View progress = live.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        PlayerSurfaceView surface = (PlayerSurfaceView) live.findViewById(R.id.surfaceView);
        // The callback is invoked directly with the view's own holder, as the system would do when
        // the window is shown.
        surface.surfaceCreated(surface.getHolder());
        waitFor("the camera plays", () -> progress.getVisibility() == View.INVISIBLE);
        // Window 0 is the only window the single live view uses.
        assertTrue(app.getWindowInfos().get(0).isPlayed());
    }

    @Test
    public void realPlayShowsTheAlarmsCameraPlaying() {
        SingleLiveActivity live = realPlay(GATE_ALARM);
        play(live);

        View frame = live.findViewById(R.id.live_view_item_frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.live_cove_layout).getVisibility());
        TextView name = (TextView) frame.findViewById(R.id.cameraNameLayout).findViewById(R.id.cameraNameTxt);
        // The label is the camera name followed by its stream type in parentheses.
        assertEquals("Gate Entrance(HD)", name.getText().toString());
        // the stream's data reaches the player: the traffic of this session counts it
        waitFor("stream data arrives", () -> {
            controller.pause().resume();
            return app.getLocalInformation().getThisTimeFlow() > 0;
        });
    }

    @Test
    public void snapshotWritesJpegAndItsThumbnailOpensThePictures() throws IOException {
        SingleLiveActivity live = realPlay(GATE_ALARM);
        play(live);

        live.findViewById(R.id.takePictureBtn).performClick();
        // Idling the main looper runs the work posted by the snapshot, so the thumbnail is visible
        // when it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        onePictureSavedToday();
        View thumbnail = live.findViewById(R.id.view_live_preview_img_ryt);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        thumbnail.performClick();
        assertEquals(ImagesManagerActivity.class.getName(),
                shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordingLeavesClipWithTheReceivedData() throws Exception {
        SingleLiveActivity live = realPlay(GATE_ALARM);
        play(live);

        // The first click starts recording and shows the record state bar; the second click stops
        // it and sets the bar to GONE.
        live.findViewById(R.id.recordBtn).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_record_state_bar2).getVisibility());
        // The clip file is captured while recording, so assertStopped checks that same file after
        // the stop.
        File clip = oneClipRecordingToday();
        live.findViewById(R.id.recordBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, live.findViewById(R.id.live_record_state_bar2).getVisibility());
        assertStopped(clip);
    }

    @Test
    public void ptzSwipeUpSendsStartAndStopForTheCamera() {
        SingleLiveActivity live = realPlay(GATE_ALARM);
        play(live);

        live.findViewById(R.id.ptzBtn).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.ptz_control_portriat).getVisibility());
        View gestures = live.findViewById(R.id.gesture_lay);
        assertEquals(View.VISIBLE, gestures.getVisibility());
        // a finger drawn up the picture, a little to the right
        touch(gestures, MotionEvent.ACTION_DOWN, 100, 300);
        for (int i = 1; i <= 20; i++) {
            touch(gestures, MotionEvent.ACTION_MOVE, 100 + i / 5, 300 - 10 * i);
        }
        touch(gestures, MotionEvent.ACTION_UP, 104, 100);

        // Waits until the camera's start and stop commands for moving up are among the sent
        // commands.
        waitForPtzUpSent(GATE_ENTRANCE);
    }

    @Test
    public void presetIsSetAndCalled() {
        SingleLiveActivity live = realPlay(GATE_ALARM);
        play(live);
        live.findViewById(R.id.ptzBtn).performClick();

        live.findViewById(R.id.live_control_portrait_preset_point).performClick();
        // The preset dialog is a PopupWindow, found as the latest one shown on the application.
        PopupWindow presetDialog = shadowOf(app).getLatestPopupWindow();
        assertTrue(presetDialog.isShowing());
        // the wheels start at preset 002
        presetDialog.getContentView().findViewById(R.id.presetpoint_set).performClick();
        presetDialog.getContentView().findViewById(R.id.presetpoint_recall).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Set and recall each send exactly one start command, in the order they were clicked, with
        // nothing else recorded.
        assertEquals(Arrays.asList("start " + GATE_ENTRANCE + " cmd=17 speed=2 timeout=0",
                "start " + GATE_ENTRANCE + " cmd=18 speed=2 timeout=0"), VMSNetSDK.getInstance().getSentPTZCommands());
    }

    @Test
    public void zoom3DSendsTheDrawnBox() {
        SingleLiveActivity live = realPlay(GATE_ALARM);
        play(live);
        live.findViewById(R.id.ptzBtn).performClick();

        live.findViewById(R.id.live_control_portrait_zoom3D).performClick();
        View zoom = live.findViewById(R.id.view_3D_lay);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        touch(zoom, MotionEvent.ACTION_DOWN, 50, 50);
        touch(zoom, MotionEvent.ACTION_MOVE, 100, 100);
        touch(zoom, MotionEvent.ACTION_UP, 150, 150);

        // the box's corners on a scale of 0 to 255 of the picture
        int width = zoom.getWidth();
        int height = zoom.getHeight();
        // The box runs from the down point (50,50) to the up point (150,150); the move in between
        // does not appear in the command.
        assertEquals(Arrays.asList("start " + GATE_ENTRANCE + " cmd=99 params=" + 50 * 255 / width + ","
                + 50 * 255 / height + "," + 150 * 255 / width + "," + 150 * 255 / height),
                VMSNetSDK.getInstance().getSentPTZCommands());
    }

    @Test
    public void streamTypeChangeRestartsTheStreamWithTheNewType() {
        SingleLiveActivity live = realPlay(GATE_ALARM);
        play(live);

        live.findViewById(R.id.switchTypeBtn).performClick();
        View types = live.findViewById(R.id.live_switchtype_portriat);
        waitFor("the stream types show", () -> types.getVisibility() == View.VISIBLE);
        types.findViewById(R.id.live_switchtype_superhigh).performClick();
        // Choosing the super-high button stops the window and stores type 3 before the stream
        // plays again.
        assertFalse(app.getWindowInfos().get(0).isPlayed());
        assertEquals(3, app.getWindowInfos().get(0).getStreamType());
        // the window shown again gets its surface again
        play(live);

        TextView name = (TextView) live.findViewById(R.id.live_view_item_frame)
                .findViewById(R.id.cameraNameLayout).findViewById(R.id.cameraNameTxt);
        // the player reports the stream's type once it plays (message 150), then the label shows it
        waitFor("the stream type label", () -> name.getText().toString().endsWith(")"));
        // With this type playing, the label ends in "(Ultra HD)".
        assertEquals("Gate Entrance(Ultra HD)", name.getText().toString());
    }

    @Test
    public void soundAndTalkTurnOnAndOff() {
        SingleLiveActivity live = realPlay(GATE_ALARM);
        play(live);
        WindowInfo window = app.getWindowInfos().get(0);

        live.findViewById(R.id.audioBtn).performClick();
        // Audio toggles during the click itself, while the talk state is read only after the main
        // looper idles.
        assertTrue(window.getAudioState());
        live.findViewById(R.id.audioBtn).performClick();
        assertFalse(window.getAudioState());

        assertEquals(View.VISIBLE, live.findViewById(R.id.talk_Btn).getVisibility());
        live.findViewById(R.id.talk_Btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.getTalkState());
        live.findViewById(R.id.talk_Btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.getTalkState());
    }

    @Test
    public void backReturnsToTheAlarm() {
        SingleLiveActivity live = realPlay(GATE_ALARM);
        play(live);

        // Back goes through onKeyDown, as a hardware key press would.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(live.isFinishing());
        // nothing else is opened, so the alarm's detail below shows again
        assertNull(shadowOf(live).getNextStartedActivity());
        controller.pause().stop().destroy();
        // The camera is checked after destroy; teardown then skips this activity because it is
        // already destroyed.
        assertNull("the camera is not kept for the next live view", app.getWindowInfos().get(0).getCameraInfo());
    }

    @Test
    public void ptzOnCameraWithoutPtzSaysSoAndSendsNothing() {
        // "Video lost on Gate Exit": a fixed camera
        SingleLiveActivity live = realPlay("12");
        play(live);

        live.findViewById(R.id.ptzBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.live_not_support_ptz), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, live.findViewById(R.id.ptz_control_portriat).getVisibility());
        assertTrue(VMSNetSDK.getInstance().getSentPTZCommands().isEmpty());
    }
}
