package com.velvimex.control;

import static com.velvimex.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.data.LocalInformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Test support for the live views (LiveActivity, SingleLiveActivity): the phone and the files they save. */
public final class LiveViews {

    private LiveViews() {
    }

    /** a phone with 1 GB free memory and a mounted SD card with room */
    public static void phoneWithRoom(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
    }

    /** the folder of today's pictures and clips: the one the picture manager lists */
    public static File todaysFolder() {
        return new File(Environment.getExternalStorageDirectory() + LocalInformation.PATH,
                new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    public static List<File> todaysFiles(String suffix) {
        List<File> found = new ArrayList<>();
        File[] files = todaysFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    /** the one picture saved today: a JPEG */
    public static File onePictureSavedToday() throws IOException {
        List<File> pictures = todaysFiles(".jpg");
        assertEquals(1, pictures.size());
        byte[] jpeg = head(pictures.get(0), 2);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        return pictures.get(0);
    }

    /** the one clip recorded today, once the stream's data is written to it */
    public static File oneClipRecordingToday() {
        List<File> clips = todaysFiles(".mp4");
        assertEquals(1, clips.size());
        File clip = clips.get(0);
        // the stream stand-in's header is 40 bytes, then a packet a frame
        waitFor("stream data is written", () -> clip.length() > 40 + 512);
        return clip;
    }

    /** a clip whose recording was stopped: the stream's header first, and nothing written any more */
    public static void assertStopped(File clip) throws IOException, InterruptedException {
        assertEquals("VSTM", new String(head(clip, 4), "US-ASCII"));
        long length = clip.length();
        Thread.sleep(200);
        assertEquals("nothing is written after the stop", length, clip.length());
    }

    /** PTZ up was started and stopped for the camera (each command is sent from a thread of its own). */
    public static void waitForPtzUpSent(String cameraId) {
        waitFor("start up and stop are sent", () -> {
            List<String> sent = VMSNetSDK.getInstance().getSentPTZCommands();
            return sent.contains("stop " + cameraId)
                    && sent.stream().anyMatch(c -> c.startsWith("start " + cameraId + " cmd=1 "));
        });
    }

    private static byte[] head(File file, int length) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] head = new byte[length];
            assertEquals(length, in.read(head));
            return head;
        }
    }
}
