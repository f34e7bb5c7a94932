package com.velvimex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.velvimex.Touches;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * PlaybackActivity seeks when a drag of the time bar ends: the bar must frame a drag with one
 * start and one stop once it rests, and take drags only once enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeBarHorizontalScrollViewTest {
	private final List<String> events = new ArrayList<String>();

	@Test
	public void aDragIsFramedByStartAndStopOnceTheBarIsEnabled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimeBarHorizontalScrollView bar = new TimeBarHorizontalScrollView(activity);
		LinearLayout line = new LinearLayout(activity);
		line.addView(new View(activity), new LinearLayout.LayoutParams(2880 + 320, 60));
		bar.addView(line);
		activity.setContentView(bar, new ViewGroup.LayoutParams(320, 60));
		shadowOf(Looper.getMainLooper()).idle();
		bar.setTimeScrollBarScrollListener(new TimeBarHorizontalScrollView.TimeScrollBarScrollListener() {
			public void onScrollStart(HorizontalScrollView scrollView) {
				events.add("start");
			}

			public void onScrollChanged(int l, int t, int oldl, int oldt, HorizontalScrollView scrollView) {
				if (!events.get(events.size() - 1).equals("changed")) {
					events.add("changed");
				}
			}

			public void onScrollStop(HorizontalScrollView scrollView) {
				events.add("stop at " + scrollView.getScrollX());
			}
		});
		events.add("-");

		drag(bar);
		assertEquals(0, bar.getScrollX());

		bar.setEnable(true);
		drag(bar);
		assertTrue(bar.getScrollX() > 100);
		assertEquals("[-, start, changed, stop at " + bar.getScrollX() + "]", events.toString());
	}

	/** A slow drag to the left by 200 px, held still before the finger is lifted. */
	private static void drag(View bar) {
		Touches.slowDrag(bar, 30, 300, 280, 200, 100, 100, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
