package com.velvimex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvimex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The playback time line: the scale of one day (an hour every 120 px, so 30 s a pixel), the
 * recorded slices coloured by their type, and the middle line with the time it stands on. It lies
 * in a TimeBarHorizontalScrollView and is one day plus the visible width of that bar wide: the
 * middle line stands the middle-line left padding (half the visible width) right of the bar's
 * scroll offset (setStartDrawX), and a time of x seconds after midnight of the day set with
 * setTimeDate is drawn at that padding + x / 30. So the scroll offset times 30 is the time under
 * the middle line, as PlaybackActivity reads it.
 */
public class TimeLineView extends View {
	private static final int PIXELS_PER_HOUR = 120;
	private static final int SECONDS_PER_PIXEL = 30;
	private static final int HOURS_OF_DAY = 24;
	private static final int SECONDS_OF_DAY = HOURS_OF_DAY * 3600;
	/** a short mark every 10 minutes */
	private static final int MARKS_PER_HOUR = 6;
	/** slice colours by the slice type PlaybackActivity gives (0 to 3); other types use the last */
	private static final int[] SLICE_COLORS = { 0xFF3A9A3A, 0xFF3A6ACA, 0xFFE0A020, 0xFFD03030 };

	private final List<TimeSlice> mTimeSlices = new ArrayList<TimeSlice>();
	private Calendar mTimeDate = null;
	private Calendar mCurrentTime = null;
	private int mStartDrawX = 0;
	private int mMiddleLinePaddingLeft = 0;
	private int mMiddleLinePaddingTop = 0;
	private int mMiddleLinePaddingRight = 0;
	private int mMiddleLinePaddingBottom = 0;

	private final Paint mTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMiddleLinePaint = new Paint();
	private final Paint mUnitTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnitMarkPaint = new Paint();
	private final Paint mSlicePaint = new Paint();
	private final Paint mTimeBackgroundPaint = new Paint();

	private static class TimeSlice {
		final Calendar begin;
		final Calendar end;
		final int type;

		TimeSlice(Calendar begin, Calendar end, int type) {
			this.begin = (Calendar) begin.clone();
			this.end = (Calendar) end.clone();
			this.type = type;
		}
	}

	public TimeLineView(Context context) {
		this(context, null);
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeLineView);
		mTimeTextPaint.setTextSize(a.getDimension(R.styleable.TimeLineView_TimeScaleTextSize, 14 * density));
		mTimeTextPaint.setColor(a.getColor(R.styleable.TimeLineView_TimeScaleTextColor, Color.WHITE));
		mTimeTextPaint.setTextAlign(Paint.Align.CENTER);
		mMiddleLinePaint.setColor(a.getColor(R.styleable.TimeLineView_TimeScaleLineColor, Color.RED));
		mMiddleLinePaint.setStrokeWidth(a.getDimension(R.styleable.TimeLineView_TimeScaleLineWidth, 2));
		mUnitTextPaint.setTextSize(a.getDimension(R.styleable.TimeLineView_TimeScaleUnitTextSize, 12 * density));
		mUnitTextPaint.setColor(a.getColor(R.styleable.TimeLineView_TimeScaleUnitTextColor, Color.LTGRAY));
		mUnitTextPaint.setTextAlign(Paint.Align.CENTER);
		mUnitMarkPaint.setColor(a.getColor(R.styleable.TimeLineView_TimeScaleUnitMarkColor, Color.LTGRAY));
		mUnitMarkPaint.setStrokeWidth(a.getDimension(R.styleable.TimeLineView_TimeScaleUnitMarkWidth, 1));
		a.recycle();
		mTimeBackgroundPaint.setColor(0xC0000000);
	}

	/** Keeps the slice; a slice added again under the same index replaces the earlier one. */
	public void addTimeSlice(int index, Calendar begin, Calendar end, int type) {
		if (begin == null || end == null) {
			return;
		}
		TimeSlice slice = new TimeSlice(begin, end, type);
		if (index >= 0 && index < mTimeSlices.size()) {
			mTimeSlices.set(index, slice);
		} else {
			mTimeSlices.add(slice);
		}
	}

	public void cleanTimeSlice() {
		mTimeSlices.clear();
		invalidate();
	}

	public int getStartDrawX() {
		return mStartDrawX;
	}

	public void setStartDrawX(int startDrawX) {
		mStartDrawX = startDrawX;
		invalidate();
	}

	public void setMiddleLinePadding(int left, int top, int right, int bottom) {
		mMiddleLinePaddingLeft = left;
		mMiddleLinePaddingTop = top;
		mMiddleLinePaddingRight = right;
		mMiddleLinePaddingBottom = bottom;
		invalidate();
	}

	/** The day shown; its slices and the time under the middle line count from its midnight. */
	public void setTimeDate(Calendar timeDate) {
		mTimeDate = timeDate == null ? null : (Calendar) timeDate.clone();
		mCurrentTime = null;
		invalidate();
	}

	/** The time now playing, shown on the middle line while it stands there. */
	public void updateCurrentTime(Calendar currentTime) {
		mCurrentTime = currentTime == null ? null : (Calendar) currentTime.clone();
		invalidate();
	}

	/** Seconds from midnight of the day shown (or of the time's own day), within the day. */
	private int secondsOfDay(Calendar time) {
		long seconds;
		if (mTimeDate != null) {
			seconds = (time.getTimeInMillis() - mTimeDate.getTimeInMillis()) / 1000;
		} else {
			seconds = time.get(Calendar.HOUR_OF_DAY) * 3600 + time.get(Calendar.MINUTE) * 60
					+ time.get(Calendar.SECOND);
		}
		return (int) Math.max(0, Math.min(SECONDS_OF_DAY, seconds));
	}

	private float timeToX(int secondsOfDay) {
		return mMiddleLinePaddingLeft + (float) secondsOfDay / SECONDS_PER_PIXEL;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		float sliceTop = height / 2f;

		for (TimeSlice slice : mTimeSlices) {
			float left = timeToX(secondsOfDay(slice.begin));
			float right = timeToX(secondsOfDay(slice.end));
			if (right > left) {
				int type = Math.max(0, Math.min(SLICE_COLORS.length - 1, slice.type));
				mSlicePaint.setColor(SLICE_COLORS[type]);
				canvas.drawRect(left, sliceTop, right, height, mSlicePaint);
			}
		}

		float dayLeft = timeToX(0);
		canvas.drawLine(dayLeft, height - 1, timeToX(SECONDS_OF_DAY), height - 1, mUnitMarkPaint);
		float unitTextY = -mUnitTextPaint.ascent();
		for (int mark = 0; mark <= HOURS_OF_DAY * MARKS_PER_HOUR; mark++) {
			float x = dayLeft + (float) mark * PIXELS_PER_HOUR / MARKS_PER_HOUR;
			if (mark % MARKS_PER_HOUR == 0) {
				canvas.drawLine(x, sliceTop - height / 6f, x, height, mUnitMarkPaint);
				String hour = String.format(Locale.ENGLISH, "%02d:00", mark / MARKS_PER_HOUR);
				canvas.drawText(hour, x, unitTextY, mUnitTextPaint);
			} else {
				canvas.drawLine(x, height * 0.75f, x, height, mUnitMarkPaint);
			}
		}

		float middleX = mStartDrawX + mMiddleLinePaddingLeft;
		canvas.drawLine(middleX, mMiddleLinePaddingTop, middleX, height - mMiddleLinePaddingBottom,
				mMiddleLinePaint);

		String timeText = getMiddleTimeText();
		if (timeText != null) {
			float textWidth = mTimeTextPaint.measureText(timeText);
			float textHeight = mTimeTextPaint.descent() - mTimeTextPaint.ascent();
			canvas.drawRect(middleX - textWidth / 2 - 4, 0, middleX + textWidth / 2 + 4, textHeight,
					mTimeBackgroundPaint);
			canvas.drawText(timeText, middleX, -mTimeTextPaint.ascent(), mTimeTextPaint);
		}
	}

	/**
	 * The time under the middle line: the playing time while the line stands on it, else the
	 * time of the scroll offset (a drag).
	 */
	private String getMiddleTimeText() {
		if (mTimeDate == null) {
			return null;
		}
		Calendar time = (Calendar) mTimeDate.clone();
		if (mCurrentTime != null && secondsOfDay(mCurrentTime) / SECONDS_PER_PIXEL == mStartDrawX) {
			time = mCurrentTime;
		} else {
			time.add(Calendar.SECOND, mStartDrawX * SECONDS_PER_PIXEL);
		}
		return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", time.get(Calendar.YEAR),
				time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
				time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
	}
}
