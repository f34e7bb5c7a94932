package com.velvimex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of numbers: the current item sits in the middle, one item shows above and
 * below it. Dragging turns the wheel item by item; on release it settles on the middle item.
 * getCurrentIndex is the position of the current item, getCurrentItem the number it shows.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 3;

	/** listeners told when the current item changes */
	public List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private NumericWheelAdapter mAdapter = null;

	private int mCurrentIndex = 0;

	private boolean mIsCyclic = false;

	/** pixels the items are moved down from their places while the wheel turns */
	private int mScrollOffset = 0;

	private float mLastTouchY = 0;

	private boolean mIsScrolling = false;

	private boolean mIsTouching = false;

	private Scroller mScroller;

	private Paint mTextPaint;

	private Paint mLinePaint;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
				context.getResources().getDisplayMetrics()));
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.GRAY);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	/** the interpolator of the settling after a drag */
	public void setInterpolator(Interpolator interpolator) {
		mScroller.forceFinished(true);
		mScroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/** the number shown by the current item */
	public int getCurrentItem() {
		if (mAdapter == null || mAdapter.getItemsCount() <= 0) {
			return 0;
		}
		return mAdapter.getItemValue(Math.min(mCurrentIndex, mAdapter.getItemsCount() - 1));
	}

	/**
	 * Makes the item at the index current. On a cyclic wheel the index wraps round, otherwise an
	 * index outside the items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() <= 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!mIsCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentIndex) {
			int oldIndex = mCurrentIndex;
			mCurrentIndex = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, oldIndex, index);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		return (int) (mTextPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) (mTextPaint.getTextSize() * 3), widthMeasureSpec);
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mLinePaint);
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getItemsCount();
		int textOffset = (int) ((mTextPaint.descent() + mTextPaint.ascent()) / 2);
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentIndex + i;
			if (mIsCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			int y = centerY + i * itemHeight + mScrollOffset - textOffset;
			canvas.drawText(mAdapter.getItemText(index), getWidth() / 2, y, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastTouchY = event.getY();
			mIsTouching = true;
			startScrolling();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (event.getY() - mLastTouchY));
			mLastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// settles on the middle item
			mIsTouching = false;
			mScroller.startScroll(0, mScrollOffset, 0, -mScrollOffset, 300);
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Moves the items by distance pixels; each item height passed turns the current item by one,
	 * down the list when moved up.
	 */
	private void scrollBy(int distance) {
		int itemHeight = getItemHeight();
		mScrollOffset += distance;
		while (mScrollOffset > itemHeight / 2 && (mIsCyclic || mCurrentIndex > 0)) {
			mScrollOffset -= itemHeight;
			setCurrentItem(mCurrentIndex - 1);
		}
		while (mScrollOffset < -itemHeight / 2
				&& (mIsCyclic || mCurrentIndex < mAdapter.getItemsCount() - 1)) {
			mScrollOffset += itemHeight;
			setCurrentItem(mCurrentIndex + 1);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mScrollOffset = mScroller.getCurrY();
			invalidate();
		} else if (mIsScrolling && !mIsTouching) {
			mScrollOffset = 0;
			finishScrolling();
			invalidate();
		}
	}

	private void startScrolling() {
		if (!mIsScrolling) {
			mIsScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mIsScrolling = false;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
