package com.velvimex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The scroll bar of the playback time line. Every change of its offset goes to the listener's
 * onScrollChanged (drags and the player's progress alike); a drag by the user is framed by
 * onScrollStart, at its first move, and onScrollStop, once the finger is up and the bar has come
 * to rest. It takes drags only after setEnable(true).
 */
public class TimeBarHorizontalScrollView extends HorizontalScrollView {
	/** how often the bar is checked for rest after the finger is up */
	private static final int STOP_CHECK_PERIOD = 100;

	public interface TimeScrollBarScrollListener {
		void onScrollStart(HorizontalScrollView scrollView);

		void onScrollChanged(int l, int t, int oldl, int oldt, HorizontalScrollView scrollView);

		void onScrollStop(HorizontalScrollView scrollView);
	}

	private TimeScrollBarScrollListener mScrollListener = null;
	private boolean mEnable = false;
	private boolean mIsTouching = false;
	private boolean mIsScrolling = false;
	private int mLastScrollX = 0;

	private final Runnable mStopCheck = new Runnable() {
		@Override
		public void run() {
			if (mIsTouching || !mIsScrolling) {
				return;
			}
			if (getScrollX() != mLastScrollX) {
				mLastScrollX = getScrollX();
				postDelayed(this, STOP_CHECK_PERIOD);
				return;
			}
			mIsScrolling = false;
			if (mScrollListener != null) {
				mScrollListener.onScrollStop(TimeBarHorizontalScrollView.this);
			}
		}
	};

	public TimeBarHorizontalScrollView(Context context) {
		super(context);
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	public void setTimeScrollBarScrollListener(TimeScrollBarScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnable) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mIsTouching = true;
			removeCallbacks(mStopCheck);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsTouching = false;
			if (mIsScrolling) {
				mLastScrollX = getScrollX();
				postDelayed(mStopCheck, STOP_CHECK_PERIOD);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mIsTouching && !mIsScrolling) {
			mIsScrolling = true;
			if (mScrollListener != null) {
				mScrollListener.onScrollStart(this);
			}
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollChanged(l, t, oldl, oldt, this);
		}
	}
}
