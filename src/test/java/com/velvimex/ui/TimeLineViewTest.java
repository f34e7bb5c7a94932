package com.velvimex.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The time line rules PlaybackActivity rests on: a slice lies at the middle-line padding plus its
 * seconds after midnight / 30, and the scroll offset x puts the middle line on the time x * 30 s.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineViewTest {
	private static final int HALF_BAR = 160;
	private static final int HEIGHT = 60;

	private static Calendar at(int hour, int minute, int second) {
		Calendar time = Calendar.getInstance();
		time.clear();
		time.set(2024, Calendar.MAY, 1, hour, minute, second);
		return time;
	}

	private static TimeLineView dayLine() {
		TimeLineView view = new TimeLineView(RuntimeEnvironment.getApplication());
		view.setTimeDate(at(0, 0, 0));
		view.setMiddleLinePadding(HALF_BAR, 2, 0, 2);
		view.layout(0, 0, 2880 + 2 * HALF_BAR, HEIGHT);
		return view;
	}

	@Test
	public void slicesLieAtTheirTimeOfTheDayAndGoWithTheDay() {
		TimeLineView view = dayLine();
		view.addTimeSlice(0, at(9, 0, 0), at(12, 0, 0), 0);
		view.addTimeSlice(1, at(20, 0, 0), at(22, 0, 0), 3);

		// 09:00 is 32400 s = 1080 px, 12:00 1440 px, 20:00 2400 px, 22:00 2640 px
		assertEquals(Arrays.asList((HALF_BAR + 1080) + "-" + (HALF_BAR + 1440),
				(HALF_BAR + 2400) + "-" + (HALF_BAR + 2640)), DrawnCanvas.of(view).slices(view));

		view.cleanTimeSlice();
		assertEquals(Arrays.asList(), DrawnCanvas.of(view).slices(view));
	}

	@Test
	public void theScrollOffsetPutsTheMiddleLineOnItsTime() {
		TimeLineView view = dayLine();
		view.addTimeSlice(0, at(8, 31, 30), at(9, 0, 0), 1);
		// PlaybackActivity seeks to offset * 30 s: 08:31:30 = 30690 s is offset 1023
		view.setStartDrawX(1023);

		DrawnCanvas canvas = DrawnCanvas.of(view);
		int sliceLeft = HALF_BAR + 1023;
		assertEquals(sliceLeft + "-" + (HALF_BAR + 1080), canvas.slices(view).get(0));
		List<Float> middleLines = new ArrayList<Float>();
		for (float[] line : canvas.lines) {
			if (line[0] == line[2] && line[1] == 2 && line[3] == HEIGHT - 2) {
				middleLines.add(line[0]);
			}
		}
		assertEquals(Arrays.asList((float) sliceLeft), middleLines);
		assertEquals(true, canvas.texts.contains("2024-05-01 08:31:30"));
	}
}
