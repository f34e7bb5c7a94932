/*
 * Checks the external storage helpers. With storage mounted, the free size is the available block
 * count times the block size. With it unmounted, the storage is not usable and the free size is 0.
 */
package com.velvimex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Snapshots and recordings are refused below 256 MB free: the answer must be the bytes free. */
@RunWith(RobolectricTestRunner.class)
public class SDCardUtilTest {

  @Test
  public void remainSizeIsTheAvailableBytesOfTheExternalStorage() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // These are the total, free and available block counts; only the available 70000 count toward
    // the answer.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 80000, 70000);
    assertTrue(SDCardUtil.isSDCardUsable());
    // The answer is 70000 blocks times ShadowStatFs.BLOCK_SIZE, as a long.
    assertEquals(70000L * ShadowStatFs.BLOCK_SIZE, SDCardUtil.getSDCardRemainSize());
  }

  @Test
  public void unmountedStorageIsNotUsableAndHasNoRoom() {
    // The same stats are registered here, so the 0 below comes from the unmounted state alone.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 80000, 70000);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    assertFalse(SDCardUtil.isSDCardUsable());
    assertEquals(0L, SDCardUtil.getSDCardRemainSize());
  }
}
