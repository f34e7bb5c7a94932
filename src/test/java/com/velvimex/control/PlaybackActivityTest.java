package com.velvimex.control;

import static com.velvimex.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.Touches;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.ui.DrawnCanvas;
import com.velvimex.ui.TimeLineView;
import com.velvimex.util.FilePathUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Playback as a signed-in user starts it from the camera list (J11, J12), against the platform
 * stand-in: camera 10001 records every day from 00:00 on medium 1; 10002 only on 2024-05-01/02.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {
	private GlobalApplication app;
	private ActivityController<PlaybackActivity> controller;

	@Before
	public void signIn() {
		VMSNetSDK.reset();
		app = (GlobalApplication) RuntimeEnvironment.getApplication();
		SignIn.loggedIn(SignIn.NEW_PLATFORM);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
	}

	@After
	public void leave() throws Exception {
		if (controller != null) {
			controller.get().findViewById(R.id.ExitBtn).performClick();
			surface(controller.get(), false);
			idle(300);
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void aDayWithRecordingsPlaysFromItsFirstRecording() throws Exception {
		PlaybackActivity activity = open(camera("10001", "Gate Entrance", 1));
		waitUntilPlaying(activity);
		idle(1500);

		TimeLineView timeLine = activity.findViewById(R.id.TimeLineBar);
		assertTrue(DrawnCanvas.of(timeLine).slices(timeLine).get(0).startsWith(halfBar(timeLine) + "-"));
		// the OSD time on the middle line: today, in the first minute of the first recording
		String today = String.format(Locale.ENGLISH, "%1$tY-%1$tm-%1$td 00:00:", Calendar.getInstance());
		assertTrue(shownTime(activity), shownTime(activity).startsWith(today));
	}

	@Test
	public void draggingTheTimeBarPlaysOnFromTheTimeDroppedOn() throws Exception {
		PlaybackActivity activity = open(camera("10001", "Gate Entrance", 1));
		waitUntilPlaying(activity);

		View timeBar = activity.findViewById(R.id.TimeBar);
		drag(timeBar, 1200);
		final int offset = timeBar.getScrollX();
		assertTrue(offset > 1000);
		waitUntilPlaying(activity);
		// a few OSD ticks later the bar still stands there: the player plays from offset * 30 s
		idle(2000);
		assertEquals(offset, timeBar.getScrollX());
		int seconds = offset * 30;
		String dropped = String.format(Locale.ENGLISH, "%02d:%02d", seconds / 3600, seconds / 60 % 60);
		assertTrue(shownTime(activity), shownTime(activity).substring(11).startsWith(dropped));
	}

	@Test
	public void pauseAndResumeChangeThePlayingState() throws Exception {
		final PlaybackActivity activity = open(camera("10001", "Gate Entrance", 1));
		waitUntilPlaying(activity);
		final View pauseOverlay = activity.findViewById(R.id.PlaybackPauseBtn);

		activity.findViewById(R.id.PlayBtn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(activity, R.id.PlayBtn, R.drawable.playback_play_btn);
			}
		});
		assertEquals(View.VISIBLE, pauseOverlay.getVisibility());

		pauseOverlay.performClick();
		waitUntilPlaying(activity);
		assertEquals(View.GONE, pauseOverlay.getVisibility());
	}

	@Test
	public void aDayWithoutRecordingsSaysSoAndAnotherDayChosenInTheSettingsIsQueried() throws Exception {
		// today camera 10002 has nothing; the last medium tried (2) recorded 20:00-22:00 on 2024-05-01
		PlaybackActivity activity = open(camera("10002", "Gate Exit", 1, 2));
		waitForToast(R.string.playback_no_record_file);

		activity.findViewById(R.id.CalendarBtn).performClick();
		Intent setIntent = nextStarted(activity, PlaybackSetActivity.class);
		PlaybackSetActivity set = Robolectric.buildActivity(PlaybackSetActivity.class, setIntent).setup().get();
		((DatePicker) set.findViewById(R.id.playback_date)).updateDate(2024, Calendar.MAY, 1);
		set.findViewById(R.id.confirmBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

		// back on the playback screen its video surface comes again
		shadowOf(activity).receiveResult(setIntent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		surface(activity, false);
		surface(activity, true);
		waitUntilPlaying(activity);

		TimeLineView timeLine = activity.findViewById(R.id.TimeLineBar);
		List<String> slices = DrawnCanvas.of(timeLine).slices(timeLine);
		assertEquals(1, slices.size());
		assertTrue(slices.get(0), slices.get(0).startsWith(halfBar(timeLine) + 20 * 120 + "-"));
		// played from that day's first recording
		idle(1500);
		assertTrue(shownTime(activity), shownTime(activity).startsWith("2024-05-01 20:00:"));
	}

	@Test
	public void aSnapshotIsSavedAsAJpeg() throws Exception {
		PlaybackActivity activity = open(camera("10001", "Gate Entrance", 1));
		waitUntilPlaying(activity);

		activity.findViewById(R.id.CaptureBtn).performClick();

		File dayDir = new File(FilePathUtil.getPictureDirPath(),
				String.format(Locale.ENGLISH, "%1$tY%1$tm%1$td", Calendar.getInstance()));
		File[] pictures = dayDir.listFiles();
		assertNotNull(pictures);
		File picture = null;
		for (File file : pictures) {
			if (file.getName().endsWith("_Gate Entrance.jpg")) {
				picture = file;
			}
		}
		assertNotNull(Arrays.toString(pictures), picture);
		byte[] jpeg = Files.readAllBytes(picture.toPath());
		assertEquals(0xFF, jpeg[0] & 0xFF);
		assertEquals(0xD8, jpeg[1] & 0xFF);
		// the JPEG alone, ending at its end marker, not the frame-sized buffer it was read into
		assertEquals(0xFF, jpeg[jpeg.length - 2] & 0xFF);
		assertEquals(0xD9, jpeg[jpeg.length - 1] & 0xFF);
	}

	// ---------------------------------------------------------------- as the program does it

	/** The camera as the camera list hands it on (CameraListControl fills it from the SDK). */
	private static CameraListItemData camera(String id, String name, Integer... recordPos) {
		CameraListItemData camera = new CameraListItemData();
		camera.dataType = 3;
		camera.id = id;
		camera.name = name;
		camera.deviceID = "D001";
		camera.isOnLine = true;
		camera.recordPos = new ArrayList<Integer>(Arrays.asList(recordPos));
		camera.userCapability = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4));
		return camera;
	}

	/** Opens the screen as CameraActivity does, and its window shows the video surface. */
	private PlaybackActivity open(CameraListItemData camera) {
		Intent intent = new Intent(app, PlaybackActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("camera_data_info", camera);
		intent.putExtras(bundle);
		controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
		surface(controller.get(), true);
		return controller.get();
	}

	private static void surface(Activity activity, boolean created) {
		SurfaceView view = activity.findViewById(R.id.surfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	private static Intent nextStarted(Activity activity, Class<?> screen) {
		Intent next;
		do {
			next = shadowOf(activity).getNextStartedActivity();
		} while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
		assertNotNull(next);
		return next;
	}

	/** The play button shows the pause image while the video plays. */
	private static void waitUntilPlaying(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(activity, R.id.PlayBtn, R.drawable.playback_pause_btn);
			}
		});
	}

	private static boolean shows(Activity activity, int button, int image) {
		ImageView view = activity.findViewById(button);
		return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == image;
	}

	/** The time line is a day (24 * 120 px) plus the bar's width; midnight lies half a bar in. */
	private static int halfBar(TimeLineView timeLine) {
		return (timeLine.getWidth() - 24 * 120) / 2;
	}

	/** The date and time written on the middle line of the time bar. */
	private static String shownTime(Activity activity) {
		for (String text : DrawnCanvas.of(activity.findViewById(R.id.TimeLineBar)).texts) {
			if (text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
				return text;
			}
		}
		return "";
	}

	/** A slow drag of the bar to the left by dx px, held still before the finger is lifted. */
	private static void drag(View bar, int dx) {
		Touches.slowDrag(bar, 20, 300, 280, 300 - dx, 300 - dx, 300 - dx);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	private static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private void waitForToast(int message) throws Exception {
		final String text = app.getString(message);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
