package com.velvimex.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A canvas that keeps what a view draws on it: rectangles and lines as {left, top, right, bottom}, and texts. */
public class DrawnCanvas extends Canvas {
	public final List<float[]> rects = new ArrayList<float[]>();
	public final List<float[]> lines = new ArrayList<float[]>();
	public final List<String> texts = new ArrayList<String>();

	public static DrawnCanvas of(View view) {
		DrawnCanvas canvas = new DrawnCanvas();
		view.draw(canvas);
		return canvas;
	}

	/** The time line's slices: its rectangles in the lower half, as "left-right" in whole pixels. */
	public List<String> slices(View timeLine) {
		List<String> slices = new ArrayList<String>();
		for (float[] rect : rects) {
			if (rect[1] == timeLine.getHeight() / 2f) {
				slices.add((int) rect[0] + "-" + (int) rect[2]);
			}
		}
		return slices;
	}

	@Override
	public void drawRect(float left, float top, float right, float bottom, Paint paint) {
		rects.add(new float[] { left, top, right, bottom });
	}

	@Override
	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
		lines.add(new float[] { startX, startY, stopX, stopY });
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		texts.add(text);
	}
}
