package com.velvimex.ui.wheel.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.velvimex.ui.wheel.OnWheelChangedListener;
import com.velvimex.ui.wheel.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items with the current item in the middle and an optional
 * label beside it. Dragging or flinging turns the wheel; when it stops it settles on the nearest
 * item. A cyclic wheel goes round from the last item to the first.
 * <p>
 * The changing listeners hear every change of the current item; the scrolling listeners hear
 * when the user starts turning the wheel and when it has settled.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SETTLE_DURATION = 300;
	private static final int FRAME_DELAY = 16;
	private static final int MESSAGE_FLING = 0;
	private static final int MESSAGE_SETTLE = 1;

	private WheelAdapter adapter = null;
	/** Index into the adapter of the item in the middle. */
	private int currentItem = 0;
	private String label = null;
	private boolean isCyclic = false;

	private final Paint itemsPaint;
	private final Paint valuePaint;
	private final Paint centerPaint;
	private final int itemHeight;
	private final int padding;

	/** Pixels the items are moved down from their rest position (negative: up). */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private int lastScrollY = 0;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				context.getResources().getDisplayMetrics());
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(Color.GRAY);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(itemsPaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		centerPaint = new Paint();
		centerPaint.setColor(0x3F808080);
		itemHeight = (int) (textSize * 1.8f);
		padding = (int) (textSize / 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * What the current item counts from: 0 here, so the current item is the adapter index. A wheel
	 * whose items count from 1 returns 1.
	 */
	protected int getItemOffset() {
		return 0;
	}

	/**
	 * Makes the given item the current one. Outside the items, a cyclic wheel goes round; any
	 * other wheel keeps its item.
	 */
	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int index = item - getItemOffset();
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		scrollingOffset = 0;
		changeCurrentIndex(index);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem + getItemOffset();
	}

	private void changeCurrentIndex(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old + getItemOffset(), index + getItemOffset());
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	/** The text of the item at the index, going round on a cyclic wheel; null where there is none. */
	private String getTextItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	private int getLabelWidth() {
		return label == null || label.length() == 0 ? 0 : (int) valuePaint.measureText(label) + padding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? -1 : adapter.getMaximumLength();
		if (length <= 0) {
			length = 2;
		}
		int width = (int) Math.ceil(valuePaint.measureText("0") * length) + getLabelWidth() + 2 * padding;
		int height = VISIBLE_ITEMS * itemHeight;
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
		int labelWidth = getLabelWidth();
		float itemsX = (getWidth() - labelWidth) / 2f;
		Paint.FontMetrics metrics = valuePaint.getFontMetrics();
		float baseline = -(metrics.ascent + metrics.descent) / 2;
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text != null) {
				float y = centerY + i * itemHeight + scrollingOffset + baseline;
				canvas.drawText(text, itemsX, y, i == 0 ? valuePaint : itemsPaint);
			}
		}
		if (labelWidth > 0) {
			canvas.drawText(label, getWidth() - labelWidth / 2f - padding / 2f, centerY + baseline, valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)) {
			settle();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				animationHandler.removeMessages(MESSAGE_FLING);
				animationHandler.removeMessages(MESSAGE_SETTLE);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			animationHandler.sendEmptyMessage(MESSAGE_FLING);
			return true;
		}
	};

	/**
	 * Moves the items down by delta pixels (up when negative), changing the current item as they
	 * pass. Returns true when the first or the last item of a wheel that is not cyclic stopped it.
	 */
	private boolean doScroll(int delta) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return true;
		}
		boolean stopped = false;
		scrollingOffset += delta;
		int passed = scrollingOffset / itemHeight;
		int index = currentItem - passed;
		scrollingOffset -= passed * itemHeight;
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index <= 0 || index >= count - 1) {
			stopped = index < 0 || index > count - 1;
			index = Math.max(0, Math.min(index, count - 1));
			if ((index == 0 && scrollingOffset > 0) || (index == count - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
				stopped = true;
			}
		}
		changeCurrentIndex(index);
		invalidate();
		return stopped;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	/** Turns the wheel the rest of the way to the nearest item, then ends the scrolling. */
	private void settle() {
		int offset = scrollingOffset;
		int distance;
		if (offset > itemHeight / 2) {
			distance = itemHeight - offset;
		} else if (offset < -itemHeight / 2) {
			distance = -itemHeight - offset;
		} else {
			distance = -offset;
		}
		if (distance == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -distance, SETTLE_DURATION);
		animationHandler.sendEmptyMessage(MESSAGE_SETTLE);
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
		invalidate();
	}

	private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			boolean running = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0 && doScroll(delta) && msg.what == MESSAGE_FLING) {
				scroller.forceFinished(true);
				running = false;
			}
			if (running) {
				sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_FLING) {
				settle();
			} else {
				finishScrolling();
			}
		}
	};
}
