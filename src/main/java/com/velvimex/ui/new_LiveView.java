/*
 * A RelativeLayout that maps touches to one of four cells in a two-by-two grid and turns them into
 * cell selection, double-tap, long-press and drag-to-remove events. onTouchEvent passes each event
 * to upDownMoveScreen unless PTZ state is set. On a down, getCurrentIndex picks the cell and
 * notifies the view-change listener, and two delayed runnables are posted. Those runnables later
 * read the shared counters and flags on the view's handler. Once long-press mode is on, moves drag
 * the chosen child and switch remove mode by its top edge; the up event ends the mode.
 */
package com.velvimex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.velvimex.R;
import com.velvimex.control.MultiTouch;

public class new_LiveView extends RelativeLayout{
	
	/**
	 * Set by the first drag move in long-press mode, so showRemoveBar(true) is called once per
	 * gesture; the up event clears it and hides the bar.
	 */
	private boolean IsMoved = false;
	private Scroller mScroller = null;
	/**
	 * 表示当前的屏幕
	 */
	private int mCurScreen = 0;
	/**
	 * 默认的当前屏幕
	 */
	private int mDefaultScreen = 0;
	/**
	 * 记录上次触摸的最后位置
	 */
	private float mLastMotionRawX = 0;
	private float mLastMotionRawY = 0;
	private float mDownMotionRawX = 0;
	private float mDownMotionRawY = 0;

	/**
	 * Raised on each down and lowered by each ProcessLongClick, so only the check from the latest
	 * down can fire: two downs within 500 ms give 2, the first check leaves 1, the second reaches
	 * 0.
	 */
	private int mTouchDownCount = 0;
	/**
	 * Set once the finger leaves the slop around the down point, or on up, so a pending long-press
	 * check does nothing.
	 */
	private boolean mIsCancelLongTouch = false;
	private int mLongClickMode = NOMARL_CLICK_MODE;

	/**
	 * Whether the dragged cell is past the removal line; onRemove is called only when this
	 * changes.
	 */
	private int mRemoveMode = REMAIN_MODE;

	private LiveView.OnViewChangeListener mOnViewChangeListener = null;

	private LiveView.LongClickListener mLongClickListener = null;
	private doubleClickListener mDoubleClickListener = null;
	
	private static final int LONG_CLICK_TIME = 500;
	private static final int LONG_CLICK_MODE = 0;
	private static final int NOMARL_CLICK_MODE = 1;
	private static final int REMOVE_MODE = 3;
	private static final int REMAIN_MODE = 4;

	/**
	 * The removal line is minus one tenth of the width in portrait, or of the height in landscape;
	 * a width of 1080 gives -108.
	 */
	private static final int REMOVE_MODE_RATIO = 10;

	/**
	 * Raw pixels, compared against the distance from the down point on each axis separately.
	 */
	private static final int TOUCH_SLOP = 20;

	public static final int PORTRAINT = 6;		//竖屏
	public static final int LANDSCAPE = 5;		//横屏
	
	private boolean mIsOnPTZ = false;
	int contentHeight;
	int MarginTop;
	int contentWidth;
	private int clickCount = 0;
	/**
	 * The cell of the previous down; a down on another cell restarts clickCount.
	 */
	private int preViewSelectedIndex = 0;


	/**
	 * Posted on every down with a 500 ms delay; it enters long-press mode only if no later down,
	 * slop move, up or double-tap state came in between.
	 */
	class ProcessLongClick implements Runnable {
		@Override
		public void run() {
			mTouchDownCount -= 1;
			if (mTouchDownCount <= 0 && !mIsCancelLongTouch && !IsDoubleState) {
				if (mLongClickListener != null) {
					mLongClickMode = LONG_CLICK_MODE;
					mLongClickListener.onLongPress();
				}
			}
		}
	}

	/**
	 * True only while the doubleClick callback runs.
	 */
	private boolean IsDoubleState = false;
	class  DoubleClick implements Runnable{
		@Override
		public void run() {
			// Posted by the first down; fires only if exactly one more down on the same cell came
			// within the double-tap timeout, and resets the count whatever it found, so the next
			// tap starts over.
			if (clickCount == 2 && mDoubleClickListener != null) {
				IsDoubleState = true;
				mDoubleClickListener.doubleClick();
				IsDoubleState = false;
			}
			clickCount = 0;
		}
	}

	public new_LiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public new_LiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public new_LiveView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		
		mCurScreen = mDefaultScreen;
		mScroller = new Scroller(context);
	}

	public void setLayParams(int TotalMarginTop,int singleheight){
		MarginTop = TotalMarginTop;
		contentHeight = singleheight;
		invalidate();
	}

	public void setInitScreenNo(int currentScreen) {
		// Clamps to the range from 0 to childCount-1; with no children, min gives -1 and max turns
		// it into 0. Unlike snapToScreen it neither redraws nor notifies.
		this.mCurScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
	}


	public void snapToScreen(int whichScreen) {
		this.mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		invalidate();

		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.onViewChange(mCurScreen);
		}
	}

	public void setScrollerFinish() {
		if (mScroller != null) {
			mScroller.forceFinished(true);
		}
	}

	@Override
	public void computeScroll() {
		// While the scroller is still running, each frame scrolls to its current offset and asks
		// for another frame; setScrollerFinish ends this loop.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false in PTZ state leaves the event unconsumed and skips all gesture tracking.
		if (mIsOnPTZ) {
			return false;
		}
		upDownMoveScreen(event);
		return true;
	}
	
	/**
	 * Always true in long-press mode. Otherwise raw y must lie strictly inside both rows below the
	 * margin and the two title heights: margin 0, titles 50 and 25, and row height 300 give 75 < y
	 * < 675.
	 */
	public boolean isCanMove(MotionEvent e){
		boolean canScroll = true;
		if (mLongClickMode != LONG_CLICK_MODE) 
		{
			int titleheight = (int) this.getResources().getDimension(R.dimen.live_title_height);
			int systemstitleheight = (int) this.getResources().getDimension(R.dimen.system_state_title_height);
			float y = e.getRawY();
			if (y > (MarginTop +titleheight +systemstitleheight) && y < (contentHeight *2 + MarginTop + titleheight+systemstitleheight))
			{
				canScroll = true;
			}
			else {
				canScroll = false;
			}
		}
		
		return canScroll;
	}
	
	/**
	 * Portrait picks the row from the contentHeight bands, so a y outside both rows keeps the
	 * previous mCurScreen but still notifies. Landscape splits the view's height in half. Both
	 * compare raw screen x with half the view's width.
	 */
	public void getCurrentIndex(MotionEvent e){
		int titleheight = (int) this.getResources().getDimension(R.dimen.live_title_height);
		//状态title高度
		int systemstitleheight = (int) this.getResources().getDimension(R.dimen.system_state_title_height);
		float x = e.getRawX();
		float y = e.getRawY();
		if (!isLandscape()) {
			if (x < getWidth()/2.00) {
				//处于第一行
				if (y > (MarginTop +titleheight +systemstitleheight) && y<(contentHeight + MarginTop + titleheight+systemstitleheight)) {
					mCurScreen = 0;
				}
				else if (y < (contentHeight *2 + MarginTop + titleheight+systemstitleheight) && y >= (contentHeight + MarginTop + titleheight+systemstitleheight)) {
					mCurScreen = 2;
				}
			}
			else {
				if (y > (MarginTop +titleheight +systemstitleheight) && y<(contentHeight + MarginTop + titleheight+systemstitleheight)) {
					mCurScreen = 1;
				}
				else if (y < (contentHeight *2 + MarginTop + titleheight+systemstitleheight) && y >= (contentHeight + MarginTop + titleheight+systemstitleheight)) {
					mCurScreen = 3;
				}
			}
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.onViewChange(mCurScreen);
			}
			invalidate();
		}
		else {
			if (x < getWidth()/2.00) {
				if (y < getHeight()/2.00) {
					mCurScreen = 0;
				}else if (y >= getHeight()/2.00) {
					mCurScreen = 2;
				}
			}
			else {
				if (y < getHeight()/2.00) {
					mCurScreen = 1;
				}else if (y >= getHeight()/2.00) {
					mCurScreen = 3;
				}
			}
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.onViewChange(mCurScreen);
			}
			invalidate();
		}
	}

	private boolean isCanMove(float separationX, float separationY) {
		boolean canMove = false;
		if (Math.abs(separationX) > TOUCH_SLOP || Math.abs(separationY) > TOUCH_SLOP) {
			canMove = true;
		}

		return canMove;
	}

	public void setOnViewChangeListener(LiveView.OnViewChangeListener listener) {
		this.mOnViewChangeListener = listener;
	}
	public void setOnDoubleClickListener(doubleClickListener Dlistener) {
		this.mDoubleClickListener = Dlistener;
	}
	public void setLongClickListener(LiveView.LongClickListener lcListener) {
		this.mLongClickListener = lcListener;
	}
	/**
	 * 一下函数在此方法中不用了。
	 * @param gestureDetector
	 */
	public void setGestureDetector(GestureDetector gestureDetector, MultiTouch mulitTouch) {}

	public void setPTZState(boolean isOnPTZ) {
		this.mIsOnPTZ = isOnPTZ;
	}

	private void upDownMoveScreen(MotionEvent event) {
		int action = event.getAction();
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			getCurrentIndex(event);
			// Example: two downs on cell 1 within the double-tap timeout give clickCount 2, which
			// the DoubleClick posted by the first down then sees.
			if (preViewSelectedIndex != mCurScreen) {
				clickCount = 1;
			}
			else {
				clickCount += 1;
			}
			// Only the first down of a series posts DoubleClick; a third quick down makes the
			// count 3, so no double-tap fires.
			if (clickCount == 1) {
				postDelayed(new DoubleClick(), ViewConfiguration.getDoubleTapTimeout());
			}
			preViewSelectedIndex = mCurScreen;
			mTouchDownCount += 1;
			mLastMotionRawX = rawX;
			mLastMotionRawY = rawY;
			mDownMotionRawX = rawX;
			mDownMotionRawY = rawY;
			mIsCancelLongTouch = false;
			postDelayed(new ProcessLongClick(), LONG_CLICK_TIME);
			break;
		case MotionEvent.ACTION_MOVE:
			// The slop that cancels a long press is measured from the down position. The deltas
			// are taken from the previous move event, so each move shifts the cell by the
			// increment only.
			float separationX = (rawX - mLastMotionRawX);
			float separationY = (rawY - mLastMotionRawY);
			if (isCanMove(rawX - mDownMotionRawX, rawY - mDownMotionRawY)) {
				mIsCancelLongTouch = true;
			}
			// Drags only after ProcessLongClick has set long-press mode; before that, moves just
			// track positions and may cancel the press.
			if (mLongClickMode == LONG_CLICK_MODE) {
				View tempView = getChildView(mCurScreen);
				if (tempView != null) {
					if (IsMoved == false) {
						IsMoved = true;
						mOnViewChangeListener.showRemoveBar(true);
					}
					move(tempView, (int) separationY, (int) separationX);
					int value;
					if (!isLandscape()) {
						value = getWidth()/REMOVE_MODE_RATIO*-1;
					}
					else {
						value = getHeight()/REMOVE_MODE_RATIO*-1;
					}
					// Portrait width 1080 arms removal once the child's top reaches -108 or higher
					// up; moving back below the line disarms it.
					if (tempView.getTop() <= value) {
						if (mRemoveMode == REMAIN_MODE) {
							mRemoveMode = REMOVE_MODE;
							mLongClickListener.onRemove(true);
						}
					} else {
						if (mRemoveMode == REMOVE_MODE) {
							mRemoveMode = REMAIN_MODE;
							mLongClickListener.onRemove(false);
						}
					}
				}
			}
			mLastMotionRawX = event.getRawX();
			mLastMotionRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Leaves long-press mode and resets the remove state, so the next gesture starts in
			// normal mode and REMAIN_MODE.
			if (mLongClickMode == LONG_CLICK_MODE) {
				mLongClickMode = NOMARL_CLICK_MODE;
				mLongClickListener.onLongPressEnd();
				recoverChildView(mCurScreen);
			}
			mRemoveMode = REMAIN_MODE;
			mIsCancelLongTouch = true;
			if (IsMoved) {
				mOnViewChangeListener.showRemoveBar(false);
				IsMoved = false;
			}
			break;
		}
	}

	private boolean isLandscape() {
		boolean isLandscape = false;

        // Android's Configuration uses 1 for portrait and 2 for landscape; any other value is
        // treated as portrait.
        int orien = getResources().getConfiguration().orientation;
        switch (orien) {
		case 1:
			isLandscape = false;
			break;
		case 2:
			isLandscape = true;
			break;
        default:
        	break;
        }
		
		return isLandscape;
	}

	/**
	 * Shifts the child by the increment. Bottom is taken from the new top plus the height, so the
	 * size is kept. bringToFront draws it above its siblings.
	 */
	private void move(View view, int separationY, int separationX) {
		int left = view.getLeft() + separationX;
		int top = view.getTop() + separationY;
		int right = view.getRight() + separationX;
		int bottom = view.getTop() + separationY + view.getHeight();

		view.layout(left, top, right, bottom);
		view.bringToFront();
		view.forceLayout();
		view.postInvalidate();
	}

	private void recoverChildView(int childViewIndex) {
	}

	/**
	 * 获取子view
	 * @param childViewIndex
	 * @return
	 */
	private View getChildView(int childViewIndex) {
		View child = null;
		// An index outside the children gives null, which the drag branch checks before moving.
		if (childViewIndex >= 0 && childViewIndex <= getChildCount() - 1) {
			child = getChildAt(childViewIndex);
		}

		return child;
	}
 
	public interface doubleClickListener {
		public void doubleClick();
	}
}
