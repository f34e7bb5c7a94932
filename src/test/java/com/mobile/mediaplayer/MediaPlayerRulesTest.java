package com.mobile.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.view.SurfaceView;

import com.mobile.exception.MediaPlayerException;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerRulesTest {
	private static final String LIVE = "rtsp://127.0.0.1:554/live/cam1?streamType=0&token=";
	private static final String PLAYBACK = "rtsp://127.0.0.1:554/playback/cam1?token=t"
			+ "|&startTime=1000&endTime=90000&deviceName=admin&devicePassword=12345";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void factoryPicksThePlayerForTheUri() throws Exception {
		assertEquals(Live.class, MediaPlayerFactory.createMediaPlayer(Uri.parse(LIVE)).getClass());
		assertEquals(VodPlayer.class,
				MediaPlayerFactory.createMediaPlayer(Uri.parse(PLAYBACK)).getClass());
		assertEquals(LocalFilePlayer.class,
				MediaPlayerFactory.createMediaPlayer(Uri.parse("file:///sdcard/a.mp4")).getClass());
	}

	@Test
	public void recordingGrowsWhileDataComesAndPlaysBackAsAClip() throws Exception {
		MediaPlayer live = startPlaying(LIVE);
		live.startRecord(folder.getRoot().getPath(), "clip.mp4");
		File clip = new File(folder.getRoot(), "clip.mp4");
		long first = clip.length();
		Thread.sleep(1500);
		assertTrue(clip.length() > first);
		live.stop();

		MediaPlayer player = MediaPlayerFactory.createMediaPlayer(Uri.fromFile(clip));
		final AtomicInteger message = new AtomicInteger();
		player.setMessageCallback(new MediaPlayerMessageCallback() {
			@Override
			public void onMessageCallback(int msg, int arg1, int arg2) {
				message.set(msg);
			}
		});
		player.start(new SurfaceView(RuntimeEnvironment.getApplication()));
		assertEquals(1, player.getFileLengthOfTime());
		for (int i = 0; i < 100 && message.get() != 1; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, message.get());
		player.stop();
	}

	@Test
	public void aStoppedPlayerRefusesACapture() throws Exception {
		MediaPlayer live = startPlaying(LIVE);
		live.stop();
		assertCaptureRefused(live, 19);
		assertCaptureRefused(MediaPlayerFactory.createMediaPlayer(Uri.parse("file:///sdcard/a.mp4")),
				14);
	}

	private MediaPlayer startPlaying(String uri) throws Exception {
		MediaPlayer player = MediaPlayerFactory.createMediaPlayer(Uri.parse(uri));
		player.start(new SurfaceView(RuntimeEnvironment.getApplication()));
		for (int i = 0; i < 100 && player.getState() != 1; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, player.getState());
		return player;
	}

	private void assertCaptureRefused(MediaPlayer player, int errorCode) throws Exception {
		try {
			player.capture(folder.getRoot().getPath(), "a.jpg");
			fail();
		} catch (MediaPlayerException e) {
			assertEquals(errorCode, e.getErrorCode());
		}
		assertTrue(!new File(folder.getRoot(), "a.jpg").exists());
	}
}
