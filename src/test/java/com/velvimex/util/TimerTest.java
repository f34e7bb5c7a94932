/*
 * Checks Timer's one-shot runs: startTime schedules the runnable after the delay, and updataTime
 * re-arms it for one more run. stopTime cancels a pending run, and pauseUpdateTime holds a run
 * back until resumeUpdateTime. The runs happen on other threads, so the tests wait on latches with
 * generous timeouts.
 */
package com.velvimex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

/** The live, playback and map screens count and refresh with Timer: a run is re-armed by updataTime. */
public class TimerTest {

  @Test
  public void runsAgainOnlyWhenReArmedAndNotAfterStop() throws Exception {
    final Timer timer = new Timer();
    final AtomicInteger runs = new AtomicInteger();
    final CountDownLatch threeRuns = new CountDownLatch(3);
    assertTrue(timer.isStop());
    timer.startTime(new Runnable() {
      public void run() {
        runs.incrementAndGet();
        threeRuns.countDown();
        // Re-arming inside the run for the first two runs gives exactly three runs, because the
        // third does not re-arm.
        if (runs.get() < 3) {
          timer.updataTime();
        }
      }
    }, 10);
    assertFalse(timer.isStop());
    assertTrue(threeRuns.await(5, TimeUnit.SECONDS));
    // Waiting well past the 10 ms delay shows that no fourth run happens without re-arming.
    Thread.sleep(100);
    assertEquals("not re-armed after the third run", 3, runs.get());

    timer.updataTime();
    // Stopping right after re-arming must cancel that pending run.
    timer.stopTime();
    assertTrue(timer.isStop());
    Thread.sleep(100);
    assertEquals(3, runs.get());
  }

  @Test
  public void pauseHoldsTheRunAndResumeLetsItGo() throws Exception {
    final Timer timer = new Timer();
    final CountDownLatch ran = new CountDownLatch(1);
    timer.startTime(new Runnable() {
      public void run() {
        ran.countDown();
      }
    }, 50);
    timer.pauseUpdateTime();
    // 200 ms is four times the 50 ms delay, so a run now would mean the pause had no effect.
    assertFalse(ran.await(200, TimeUnit.MILLISECONDS));
    timer.resumeUpdateTime();
    assertTrue(ran.await(5, TimeUnit.SECONDS));
    timer.stopTime();
  }
}
