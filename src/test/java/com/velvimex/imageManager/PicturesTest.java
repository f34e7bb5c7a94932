package com.velvimex.imageManager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.Waiting;
import com.velvimex.data.GlobalApplication;
import com.velvimex.imageManager.module.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The picture and clip manager (J33) and the viewer and clip player (J34), on the folder the live
 * view saves to: a day folder yyyyMMdd holds the pictures (.jpg) and clips (.mp4), its
 * "thumbnails" folder their thumbnails (.jpg, and .jpeg for a clip), named by a 17-digit time and
 * the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
  private GlobalApplication app;
  private File root;
  private ImagesManagerActivity manager;
  private ListView list;

  @Before
  public void signedInWithTheCardMounted() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 150000, 150000);
    app = (GlobalApplication) RuntimeEnvironment.getApplication();
    app.getUserInformation().setUserName("operator");
    root = new File(app.getLocalInformation().getFilePath());
  }

  @Test
  public void listsPicturesAndClipsUnderTheirDaysNewestFirst() throws Exception {
    picture("20240105", "20240105093000000_Gate");
    picture("20240107", "20240107080000000_Lobby");
    clip("20240107", "20240107100000000_Lobby");

    startManager();
    expectRows("2024-01-07", "20240107100000000_Lobby 20240107080000000_Lobby",
        "2024-01-05", "20240105093000000_Gate");
    View row = list.getChildAt(1);
    assertEquals(View.VISIBLE, row.findViewById(R.id.img_video1).getVisibility());
    assertEquals(View.GONE, row.findViewById(R.id.img_video2).getVisibility());
    // The thumbnails replace the placeholder once they are drawn.
    ImageView thumbnail = row.findViewById(R.id.imageview2);
    waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
        && shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.images_cache_bg);
  }

  @Test
  public void aDayFillsRowsOfThreeAndDropsAThumbnailWithoutItsPicture() throws Exception {
    for (String time : asList("20240105080000000", "20240105110000000", "20240105090000000",
        "20240105100000000")) {
      picture("20240105", time + "_Gate");
    }
    File orphan = new File(root, "20240105/thumbnails/20240105120000000_Gate.jpg");
    jpeg(orphan);

    startManager();
    expectRows("2024-01-05",
        "20240105110000000_Gate 20240105100000000_Gate 20240105090000000_Gate",
        "20240105080000000_Gate");
    assertFalse(orphan.exists());
  }

  @Test
  public void aFileWithoutAnExtensionOrWithAShortNameIsPassedOver() throws Exception {
    picture("20240105", "20240105093000000_Gate");
    picture("20240105", "20240105080000000_Gate");
    File notes = new File(root, "20240105/thumbnails/notes");
    jpeg(notes);
    jpeg(new File(root, "20240105/thumbnails/Gate.txt"));

    startManager();
    expectRows("2024-01-05", "20240105093000000_Gate 20240105080000000_Gate");
    assertTrue(notes.exists());
  }

  @Test
  public void aClipInACapitalisedThumbnailsFolderIsListedAndKept() throws Exception {
    clip("20240107", "20240107100000000_Lobby");
    File thumbnails = new File(root, "20240107/thumbnails");
    File capitalised = new File(root, "20240107/Thumbnails");
    assertTrue(thumbnails.renameTo(capitalised));

    startManager();
    expectRows("2024-01-07", "20240107100000000_Lobby");
    assertTrue(new File(capitalised, "20240107100000000_Lobby.jpeg").exists());
  }

  @Test
  public void deletingSelectedPicturesRemovesTheirFilesAndRows() throws Exception {
    picture("20240105", "20240105093000000_Gate");
    picture("20240107", "20240107080000000_Lobby");
    startManager();
    expectRows("2024-01-07", "20240107080000000_Lobby", "2024-01-05", "20240105093000000_Gate");

    manager.findViewById(R.id.ImageManager_switchdelete_btn).performClick();
    list.getChildAt(1).findViewById(R.id.imageview1).performClick();
    TextView confirm = manager.findViewById(R.id.ImageManager_confirm_btn);
    assertEquals("Delete(1)", confirm.getText().toString());
    confirm.performClick();

    assertFalse(new File(root, "20240107/20240107080000000_Lobby.jpg").exists());
    assertFalse(new File(root, "20240107/thumbnails/20240107080000000_Lobby.jpg").exists());
    expectRows("2024-01-05", "20240105093000000_Gate");
  }

  @Test
  public void withNoFilesTheManagerShowsItsEmptyState() {
    startManager();
    View empty = manager.findViewById(R.id.no_Images_tip_Layout);
    waitFor(() -> empty.getVisibility() == View.VISIBLE);
    assertEquals(0, list.getAdapter().getCount());
    assertEquals(View.GONE, manager.findViewById(R.id.waitting_pb).getVisibility());
  }

  @Test
  public void theListGoesWithTheCardAndComesBackWithIt() throws Exception {
    picture("20240105", "20240105093000000_Gate");
    startManager();
    expectRows("2024-01-05", "20240105093000000_Gate");

    Uri card = Uri.fromFile(Environment.getExternalStorageDirectory());
    manager.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, card));
    idle();
    assertEquals(View.VISIBLE, manager.findViewById(R.id.no_Images_tip_Layout).getVisibility());
    assertEquals(0, list.getAdapter().getCount());

    manager.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
    expectRows("2024-01-05", "20240105093000000_Gate");
  }

  @Test
  public void openingAPictureShowsItAndASwipeShowsTheNext() throws Exception {
    clip("20240107", "20240107100000000_Lobby");
    picture("20240107", "20240107080000000_Lobby");
    picture("20240105", "20240105093000000_Gate");
    ImageDetailActivity viewer = openFromManager(1, R.id.imageview2, "2024-01-07",
        "20240107100000000_Lobby 20240107080000000_Lobby", "2024-01-05", "20240105093000000_Gate");

    TextView title = viewer.findViewById(R.id.imagedetail_title_tv);
    assertEquals("2/3", title.getText().toString());
    Gallery gallery = viewer.findViewById(R.id.imagedetail_picture_gallery);
    waitFor(() -> shownWidth(gallery) == 64);
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.DeleteLayout).getVisibility());

    swipeToTheNext(gallery);
    waitFor(() -> "3/3".equals(title.getText().toString()));
    assertEquals(2, gallery.getSelectedItemPosition());
  }

  @Test
  public void deletingTheShownPictureInTheViewerRemovesItsFiles() throws Exception {
    picture("20240107", "20240107080000000_Lobby");
    picture("20240105", "20240105093000000_Gate");
    ImageDetailActivity viewer = openFromManager(1, R.id.imageview1, "2024-01-07",
        "20240107080000000_Lobby", "2024-01-05", "20240105093000000_Gate");

    viewer.findViewById(R.id.imageDetail_delete_btn).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();

    assertFalse(new File(root, "20240107/20240107080000000_Lobby.jpg").exists());
    assertFalse(new File(root, "20240107/thumbnails/20240107080000000_Lobby.jpg").exists());
    assertEquals("1/1", text(viewer.findViewById(R.id.imagedetail_title_tv)));
  }

  @Test
  public void aClipPlaysAndItsSnapshotIsSavedAsAJpeg() throws Exception {
    clip("20240107", "20240107100000000_Lobby");
    ImageDetailActivity player = openFromManager(1, R.id.imageview1, "2024-01-07",
        "20240107100000000_Lobby");
    Gallery gallery = player.findViewById(R.id.imagedetail_picture_gallery);
    idle();
    gallery.getSelectedView().findViewById(R.id.imagedetail_playback_play_btn).performClick();

    // The player's surface comes up: the screen opens the clip from surfaceCreated.
    SurfaceView surface = player.findViewById(R.id.imagedetail_playback_wnd_sv);
    ShadowSurfaceView.FakeSurfaceHolder holder =
        ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
      callback.surfaceCreated(holder);
    }
    TextView played = player.findViewById(R.id.imagedetail_start_time_tv);
    assertEquals("00:00:10", text(player.findViewById(R.id.imagedetail_end_time_tv)));
    waitFor(() -> !"00:00:00".equals(played.getText().toString()));

    player.findViewById(R.id.imageDetail_Capture_SwitchBtn).performClick();
    File day = new File(root, new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()));
    File[] snapshots = day.listFiles((dir, name) -> name.endsWith("_Lobby.jpg"));
    assertNotNull(snapshots);
    assertEquals(1, snapshots.length);
    byte[] start = new byte[2];
    try (RandomAccessFile in = new RandomAccessFile(snapshots[0], "r")) {
      in.readFully(start);
    }
    assertEquals(0xFFD8, ((start[0] & 0xFF) << 8) | (start[1] & 0xFF));
    assertTrue(new File(day, "thumbnails/" + snapshots[0].getName()).exists());
  }

  /** The manager as the More menu starts it. */
  private void startManager() {
    manager = Robolectric.buildActivity(ImagesManagerActivity.class,
        new Intent(app, ImagesManagerActivity.class)).setup().get();
    list = manager.findViewById(R.id.listView);
  }

  /**
   * Opens the manager, waits for its rows, taps a thumbnail (a cell of a row) and opens the viewer
   * that the tap starts.
   */
  private ImageDetailActivity openFromManager(int row, int cell, String... rows) {
    startManager();
    expectRows(rows);
    list.getChildAt(row).findViewById(cell).performClick();
    Intent[] started = new Intent[1];
    waitFor(() -> started[0] != null
        || (started[0] = shadowOf(manager).getNextStartedActivity()) != null);
    assertEquals(ImageDetailActivity.class.getName(), started[0].getComponent().getClassName());
    return Robolectric.buildActivity(ImageDetailActivity.class, started[0]).setup().get();
  }

  /** The rows the list shows: a day's date, or the names of a row's thumbnails. */
  private List<String> rowNames() {
    idle();
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      TextView day = row.findViewById(R.id.day);
      if (day != null) {
        rows.add(text(day));
        continue;
      }
      List<String> names = new ArrayList<>();
      for (int id : new int[] {R.id.imageview1, R.id.imageview2, R.id.imageview3}) {
        Image image = (Image) row.findViewById(id).getTag();
        if (image != null) {
          names.add(image.getName());
        }
      }
      rows.add(String.join(" ", names));
    }
    return rows;
  }

  private void expectRows(String... rows) {
    waitFor(() -> rowNames().equals(asList(rows)));
    assertEquals(asList(rows), rowNames());
  }

  private static int shownWidth(Gallery gallery) {
    View shown = gallery.getSelectedView();
    if (!(shown instanceof ImageView)
        || !(((ImageView) shown).getDrawable() instanceof BitmapDrawable)) {
      return -1;
    }
    return ((BitmapDrawable) ((ImageView) shown).getDrawable()).getBitmap().getWidth();
  }

  /** A quick stroke of a finger from right to left across the gallery. */
  private static void swipeToTheNext(View view) {
    long down = SystemClock.uptimeMillis();
    float y = view.getHeight() / 2f;
    float from = view.getWidth() * 0.8f;
    float to = view.getWidth() * 0.2f;
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
    for (int i = 1; i <= 5; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
          from + (to - from) * i / 5, y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, to, y, 0));
  }

  /** A snapshot as the live view saves it: the picture and its thumbnail. */
  private void picture(String day, String name) throws IOException {
    jpeg(new File(root, day + "/" + name + ".jpg"));
    jpeg(new File(root, day + "/thumbnails/" + name + ".jpg"));
  }

  /**
   * A recorded clip: the stream's 40-byte header (bytes per second at 12) and ten seconds of
   * packets, with the thumbnail taken when the recording started.
   */
  private void clip(String day, String name) throws IOException {
    int bytesPerFrame = 512;
    ByteBuffer clip = ByteBuffer.allocate(40 + 250 * bytesPerFrame);
    clip.put("VSTM".getBytes("US-ASCII")).putShort((short) 352).putShort((short) 288);
    clip.put((byte) 25).put((byte) 2).putShort((short) 0).putInt(25 * bytesPerFrame);
    clip.putLong(System.currentTimeMillis()).putInt(0x406080).putInt(bytesPerFrame).putLong(0);
    for (long frame = 0; frame < 250; frame++) {
      clip.putLong(frame).put(new byte[bytesPerFrame - 8]);
    }
    File file = new File(root, day + "/" + name + ".mp4");
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(clip.array());
    }
    jpeg(new File(root, day + "/thumbnails/" + name + ".jpeg"));
  }

  private static void jpeg(File file) throws IOException {
    file.getParentFile().mkdirs();
    BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
    image.setRGB(0, 0, 0x406080);
    assertTrue(ImageIO.write(image, "jpg", file));
  }

  private static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  /**
   * Runs the main looper over 20 ms of clock. A gallery's scroll posts itself again at once until
   * its clock-driven animation ends, so the clock moves on between the tasks.
   */
  private static void idle() {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    for (int step = 0; step < 20; step++) {
      for (int task = 0; task < 50 && !looper.isIdle(); task++) {
        looper.runOneTask();
      }
      ShadowSystemClock.advanceBy(Duration.ofMillis(1));
    }
  }

  private static void waitFor(Callable<Boolean> condition) {
    Waiting.waitFor("the condition holds", PicturesTest::idle, condition);
  }
}
