/*
 * Shows a row of full-width pages that the user can swipe between, and turns touches on the
 * current page into page changes, long presses, vertical drag-to-remove and cover-button clicks.
 * onTouchEvent feeds each event in turn to the gesture detector, upDownMoveScreen,
 * liveCoverButtonClick and switchScreen. These share mCurScreen and mLongClickMode, and long-click
 * mode blocks horizontal dragging. Snaps are animated by mScroller and applied frame by frame in
 * computeScroll. PTZ state turns off paging, and PTZ plus 3D zoom mode ignores touches altogether.
 */
package com.velvimex.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.velvimex.R;
import com.velvimex.control.MultiTouch;
import com.velvimex.util.CLog;

public class LiveView extends ViewGroup{
	private final String TAG=this.getClass().getSimpleName();
	/**
	 * Horizontal speed in pixels per second above which lifting the finger moves one page,
	 * whatever the scroll position.
	 */
	private static final int SNAP_VELOCITY = 600;
	public static final int LANDSCAPE  = 5;
	public static final int PORTRAINT  = 6;
	/**
	 * Pixels a finger must travel before a horizontal drag scrolls, and before a pending long
	 * press is cancelled.
	 */
	private static final int TOUCH_SLOP = 20;
	/**
	 * In long-click mode the page enters remove mode once its top is at or above -width/10. With a
	 * width of 1080 that is a top of -108 or less.
	 */
	private static final int REMOVE_MODE_RATIO = 10;
	/**
	 * mLongClickMode holds LONG_CLICK_MODE or NOMARL_CLICK_MODE, and mRemoveMode holds REMOVE_MODE
	 * or REMAIN_MODE.
	 */
	private static final int 	LONG_CLICK_MODE = 0;
	private static final int	NOMARL_CLICK_MODE = 1;
	private static final int	REMOVE_MODE = 3;
	private static final int 	REMAIN_MODE = 4;
	private Context ctx;
	private VelocityTracker mVelocityTracker = null;
	public Scroller mScroller = null;
	private int mCurScreen = 0;
	private int mDefaultScreen = 0;
	/**
	 * Only updated when a move actually scrolls, so small moves add up until they pass the slop.
	 */
	private float mLastMotionX = 0;
	private float mLastMotionRawX = 0;
	private float mLastMotionRawY = 0;
	/**
	 * Down position, used for the slop check that cancels a long press.
	 */
	private float mDownMotionRawX = 0;
	private float mDownMotionRawY = 0;
	/**
	 * Goes up by one on each down and down by one in each ProcessLongClick run. Only the runnable
	 * of the latest down can bring it to zero, so an earlier down's timer never fires a long
	 * press.
	 */
	private int mTouchDownCount = 0;
	private boolean mIsCancelLongTouch = false;
	private int mLongClickMode = NOMARL_CLICK_MODE;
	private int mRemoveMode = REMAIN_MODE;
	private OnViewChangeListener 		mOnViewChangeListener 		= null;
	private LongClickListener 			mLongClickListener 			= null;
	private LiveCoverButtonClickListener	mLiveCoverBtnClickListener = null;

	private boolean mIsOnPTZ = false;
	private boolean mIsTouchLiveCoverBtn = false;
	private GestureDetector mGestureDetector = null;
	private new_LiveView.doubleClickListener mDoubleClickListener = null;
	/**
	 * Downs counted on the same page. It restarts at 1 when the touched page differs from
	 * preViewSelectedIndex.
	 */
	private int clickCount = 0; 
	private int preViewSelectedIndex = 0;
	private boolean is3DZoomMode = false;
	public LiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	public LiveView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mCurScreen = mDefaultScreen;
		mScroller = new Scroller(context);
		ctx = context;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		
		if (changed) {
			for(int i = 0; i < childCount; i++) {
				
				final View childView = getChildAt(i);
				
				if(childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	public void close3DZoomMode()
	{
		is3DZoomMode = false;
		CLog.d(TAG, "set3DZoomMode(), is3DZoomMode:"+is3DZoomMode);
	}
	
	public void open3DZoomMode()
	{
		is3DZoomMode = true;
		CLog.d(TAG, "set3DZoomMode(), is3DZoomMode:"+is3DZoomMode);
	}
	
	public boolean is3DMode()
	{
		return is3DZoomMode;
	}
	
	public void setOnDoubleClickListener(new_LiveView.doubleClickListener Dclistener)
	{
		this.mDoubleClickListener = Dclistener;
	}
	
	/**
	 * Fires the double-click listener only when exactly two downs were counted, and resets the
	 * count then or when it is above two. A count of 1 is kept. The listener must be set before
	 * this runs with a count of 2.
	 */
	class DoubleClick implements Runnable
	{
		public void run() 
		{
			if (clickCount == 2) 
			{
				clickCount = 0;
				mDoubleClickListener.doubleClick();
			}
			else if(clickCount > 2) 
			{
				clickCount = 0;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		
		for(int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		scrollTo(mCurScreen * width, 0);
	}

	public void snapToDestination() {
		final int screenWidth = getWidth();
		if(screenWidth > 0) {
			// Rounds to the nearest page. With width 1080, scrollX 1700 gives 2240/1080 = 2, and
			// scrollX 1500 gives 2040/1080 = 1. A zero width does nothing.
			final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
			snapToScreen(destScreen);
		}
	}
	
	public void setInitScreenNo(int currentScreen){
		// With no children the inner min gives -1 and the max turns it into 0. Only the field is
		// set; onMeasure applies the scroll.
		mCurScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
	}
	
	/**
	 * The context must be an Activity. The target scroll is whichScreen times the default display
	 * width. The duration is |delta|/8 ms, so 1080 px takes 135 ms. The listener is told even when
	 * the page does not change.
	 */
	public void snapToScreen(int whichScreen) {
		Activity act = (Activity)ctx;
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		CLog.d(TAG, "snapToScreen(), width:" + getWidth() + "---index:" + whichScreen);
		final int delta = (act.getWindowManager().getDefaultDisplay().getWidth() * whichScreen) - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) / 8);
		mCurScreen = whichScreen;
		invalidate();
		
		if(mOnViewChangeListener != null) {
			mOnViewChangeListener.onViewChange(whichScreen);
			CLog.d(TAG, "snapToScreen(), do it index:" + whichScreen);
		}
	}
	
	/**
	 * Like snapToScreen, but it uses this view's width, needs no Activity and does not notify the
	 * listener.
	 */
	public void snapToScreen2(int index) {
		int delta = 0;
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		delta = getWidth() * index - getScrollX();	
		// A zero distance would start no scroll, so a 1 px scroll is forced. The second
		// startScroll replaces it with a 0 ms scroll of -1 px back onto the page.
		if(delta == 0){
			delta = 1;
			if(!mScroller.isFinished())
				mScroller.forceFinished(true);
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) / 8);
			delta = -1;
			mScroller.startScroll(getScrollX() + 1, 0, delta, 0, Math.abs(delta) / 8);
		} else {
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) / 8);
		}
		mCurScreen = index;
		invalidate();
	}
	
	public void refresh() {
		invalidate();
	}
	
	public void setScrollerFinish() {
		if (mScroller != null) {
			mScroller.forceFinished(true);
		}
	}
	
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CLog.d(TAG, "onTouchEvent()");
		
		if(mIsOnPTZ && is3DZoomMode)
		{
			return true;
		}
		if (mGestureDetector != null) 
		{
			mGestureDetector.onTouchEvent(event);
		}
		if(!mIsOnPTZ)
		{
			upDownMoveScreen(event);
			liveCoverButtonClick(event);
			switchScreen(event);	
		}
		return true;
	}
	/**
	 * A positive deltaX means the finger moved left, towards the next page. Moves under 20 px, and
	 * moves past the first or last page, are refused.
	 */
	private boolean isCanMove(int deltaX) {
		return ((Math.abs(deltaX) >= TOUCH_SLOP) && 
				(!(((getScrollX() <= 0) && (deltaX < 0)) ||
				((getScrollX() >= (getChildCount() - 1) * getWidth()) && (deltaX > 0)))));
	}
	
	/**
	 * Either axis passing the slop is enough, and the test is strict (over 20).
	 */
	private boolean isCanMove(float deltaX, float deltaY) {
		return (((Math.abs(deltaX) > TOUCH_SLOP) ||
				(Math.abs(deltaY) > TOUCH_SLOP)));
	}
	
	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
	
	public void setLongClickListener(LongClickListener listener) {
		mLongClickListener = listener;
	}
	
	public void setLiveCoverButtonClickListner(LiveCoverButtonClickListener listener) {
		mLiveCoverBtnClickListener = listener;
	}
	
	public void setGestureDetector(GestureDetector gestureDetector, MultiTouch multiTouch) {
		mGestureDetector = gestureDetector;
	}
	
	public void setPTZState(boolean isOnPTZ) {
		mIsOnPTZ = isOnPTZ;
	}
	
	public void setOrientationType(int orientationType) {
		CLog.d(TAG, "orientationType :" + orientationType);
	}
	
	/**
	 * onViewChange is called from snapToScreen with the clamped index.
	 */
	public interface OnViewChangeListener {
		public void onViewChange(int position);
		public void showRemoveBar(boolean isShow);
		public void onZoom3D(int sx, int sy, int ex, int ey, int displayCount);
	}

	/**
	 * onLongPress comes from ProcessLongClick and onLongPressEnd from up or cancel. onRemove is
	 * sent once each time the remove threshold is crossed, in either direction.
	 */
	public interface LongClickListener {
		public void onLongPress();
		public void onLongPressEnd();
		public void onRemove(boolean isRemove);
	}
	
	public interface LiveCoverButtonClickListener {
		public void onClick(View view);
	}
	
	/**
	 * The velocity tracker is created on down and recycled on up. A running snap is stopped on
	 * down so the finger takes over.
	 */
	private void switchScreen(MotionEvent event) {
		final int action = event.getAction();
		float x = event.getX();
		
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			if(mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
			}
			
			if(!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE: {
				// Dragging is refused while in long-click mode. Because mLastMotionX is not
				// updated until a scroll happens, the first scroll after down jumps by at least 20
				// px.
				int  deltaX = (int)(mLastMotionX - x);
				if(isCanMove(deltaX) && mLongClickMode == NOMARL_CLICK_MODE) {
					if(mVelocityTracker != null) {
						mVelocityTracker.addMovement(event);
					}
					
					mLastMotionX = x;
					scrollBy(deltaX, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP: {
				int velocityX = 0;
				
				if(mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
					// Velocity is in pixels per second. A positive value means the finger
					// moved right, towards the previous screen.
					mVelocityTracker.computeCurrentVelocity(1000);
					velocityX = (int)mVelocityTracker.getXVelocity();
				}
				
				// For example, velocity 800 on page 2 snaps to page 1. Velocity -800 on the last
				// page falls through to the nearest-page snap.
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
					snapToScreen(mCurScreen + 1);
				} else {
					snapToDestination();
				}
				
				if(mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Handles long-press timing and, once in long-click mode, vertical dragging of the current
	 * page towards removal.
	 */
	private void upDownMoveScreen(MotionEvent event) {
		final int action = event.getAction();
		float x;
		float y;
		
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			x = event.getRawX();
			y = event.getRawY();
			if (preViewSelectedIndex != mCurScreen) 
			{
				clickCount = 1;
			}
			else
			{
				clickCount++;
			}
			preViewSelectedIndex = mCurScreen;
			mTouchDownCount++;
			mLastMotionRawX = x;
			mLastMotionRawY = y;
			mDownMotionRawX = x;
			mDownMotionRawY = y;
			mIsCancelLongTouch = false;
			
			// Each down posts its own check, which runs 500 ms later on the UI thread.
			postDelayed(new ProcessLongClick(), 500);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
				
				// Long-click mode is only entered when a listener is set, so the listener is
				// non-null here. The page is put back in its slot, and setting the cancel flag
				// stops any pending check from firing.
				if(mLongClickMode == LONG_CLICK_MODE) {
					mLongClickMode = NOMARL_CLICK_MODE;
					mLongClickListener.onLongPressEnd();
					recoverChildView(mCurScreen);
					invalidate();
				}
				mRemoveMode = REMAIN_MODE;
				mIsCancelLongTouch = true;
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			x = event.getRawX();
			y = event.getRawY();
			// The slop that cancels a long press is measured from the down point. The deltas that
			// move the page are taken from the previous event, because the last raw position is
			// updated on every move.
			final float  deltaX = x - mLastMotionRawX;
			final float deltaY = y - mLastMotionRawY;
			
			if(isCanMove(x - mDownMotionRawX, y - mDownMotionRawY)) {
				mIsCancelLongTouch = true;
			}
			if(mLongClickMode == LONG_CLICK_MODE) {
				View tempView = getChildView(mCurScreen);
				if(tempView != null) {
					// Only the vertical delta is applied, so the page slides up or down in place.
					move(tempView, (int)deltaY);
					invalidate();
					
					// With width 1080, a top of -120 enters remove mode and sends onRemove(true)
					// once. Dragging back above -108 sends onRemove(false).
					if(tempView.getTop() <= getWidth() / REMOVE_MODE_RATIO * -1) {
						if(mRemoveMode == REMAIN_MODE) {
							mRemoveMode = REMOVE_MODE;
							mLongClickListener.onRemove(true);
						}
					} else {
						if(mRemoveMode == REMOVE_MODE) {
							mRemoveMode = REMAIN_MODE;
							mLongClickListener.onRemove(false);
						}
					}
				}
			}
			
			mLastMotionRawX = event.getRawX();
			mLastMotionRawY = event.getRawY();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * A click counts only when both down and up fall inside the current page's cover button. On
	 * down, the cover layout and the button must be visible and the frame layout must not be. y is
	 * made relative to the cover layout, because the button's bounds are in that layout's
	 * coordinates; x is compared as it is. Each page must be a ViewGroup holding live_cove_layout
	 * with live_cover_add_btn inside.
	 */
	private void liveCoverButtonClick(MotionEvent event) {
		final int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		
		switch(action) {
		case MotionEvent.ACTION_DOWN: 
			mIsTouchLiveCoverBtn = false;
			View v = getLiveCoverBtn(mCurScreen);
			View liveLay = getLiveCoverLayout(mCurScreen);
			View FrameLay = getLiveFrameout(mCurScreen);
			if((liveLay.getVisibility() == View.VISIBLE) && 
					(liveLay.findViewById(R.id.live_cover_add_btn).getVisibility() == View.VISIBLE)) {
				if(FrameLay.getVisibility() == View.VISIBLE)
				{
					CLog.e(TAG, " frameLay is visible");
				}
				else
				{
					y = y - liveLay.getTop();
					if((x > v.getLeft()) && (x < v.getRight()) && (y > v.getTop()) && (y < v.getBottom())) {
						mIsTouchLiveCoverBtn = true;
					}
				}				
			}
			else
			{
				CLog.e(TAG, " livercover invisible");
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsTouchLiveCoverBtn = false;
			break;
		case MotionEvent.ACTION_UP: {
			View v2 = getLiveCoverBtn(mCurScreen);
			y = y - getLiveCoverLayout(mCurScreen).getTop();
			if((x > v2.getLeft()) && (x < v2.getRight()) && (y > v2.getTop()) && (y < v2.getBottom())) {
				// The down flag makes sure a finger that lands outside and lifts inside does not
				// click.
				if(mLiveCoverBtnClickListener != null && mIsTouchLiveCoverBtn) {
					mLiveCoverBtnClickListener.onClick(v2);
					mIsTouchLiveCoverBtn = false;
				}
			}
		}
		break;
		default:
			break;
		}
	}
	
	/**
	 * Shifts the view vertically and keeps its height. Top 0, height 600 and deltaY -30 give top
	 * -30 and bottom 570.
	 */
	private void move(View view, int deltaY) {
		int left = view.getLeft();
		int top = view.getTop() + deltaY;
		int right = view.getRight();
		int bottom = view.getTop() + deltaY + view.getHeight();
		
		view.layout(left, top, right, bottom);
		view.buildDrawingCache();
		view.invalidate();
	}
	
	private View getChildView(int position) {
		return ((position < 0) || (position > getChildCount() - 1)) ? null : getChildAt(position);
	}
	
	/**
	 * Returns the last matching child, because the loop does not stop at the first match. It
	 * returns null when there is none or the position is out of range.
	 */
	private ViewGroup getLiveCoverLayout(int position) {
		ViewGroup ret = null;
		
		if((position < 0 ) || (position > getChildCount() - 1)) {
			return ret;
		}
		
		ViewGroup view = (ViewGroup) getChildAt(position);
		for(int i = 0; i < view.getChildCount(); i++) {
			if(view.getChildAt(i).getId() == R.id.live_cove_layout) {
				ret =(ViewGroup) view.getChildAt(i);
			}
		}
		
		return ret;
	}
	
	private ViewGroup getLiveFrameout(int position) {
		ViewGroup ret = null;
		
		if((position < 0 ) || (position > getChildCount() - 1)) {
			return ret;
		}
		
		ViewGroup view = (ViewGroup) getChildAt(position);
		for(int i = 0; i < view.getChildCount(); i++) {
			if(view.getChildAt(i).getId() == R.id.live_view_item_frame) {
				ret =(ViewGroup) view.getChildAt(i);
			}
		}
		
		return ret;
	}
	/**
	 * Unlike the layout lookups, this stops at the first matching button.
	 */
	private View getLiveCoverBtn(int position) {
		View ret = null;
		
		if((position < 0) || (position > getChildCount() - 1)) {
			return ret;
		}
		
		ViewGroup liveItem = (ViewGroup) getChildAt(position);
		ViewGroup tempLiveLayout = null;
		for(int i = 0; i < liveItem.getChildCount(); i++) {
			if(liveItem.getChildAt(i).getId() == R.id.live_cove_layout) {
				tempLiveLayout = (ViewGroup) liveItem.getChildAt(i);
			}
		}
		
		for(int i = 0; i < tempLiveLayout.getChildCount(); i++) {
			if(tempLiveLayout.getChildAt(i).getId() == R.id.live_cover_add_btn) {
				ret =tempLiveLayout.getChildAt(i);
				break;
			}
		}

		return ret;
	}
	
	private void recoverChildView(int position) {
		if((position < 0) || (position > getChildCount() - 1)) {
			return;
		}
		
		View tempView = getChildAt(position);
		// Matches where onLayout puts equal-width pages. Width 1080 at position 2 gives 2160 to
		// 3240, with top 0.
		int left = tempView.getWidth() * position;
		int right = left + tempView.getWidth();
		int top = 0;
		int bottom = top + tempView.getHeight();
		
		tempView.layout(left, top, right, bottom);
		tempView.invalidate();
	}
	
	/**
	 * Enters long-click mode only if this is the latest down's check, the gesture was not lifted
	 * or moved past the slop, and a listener is set.
	 */
	class ProcessLongClick implements Runnable {

		@Override
		public void run() {
			mTouchDownCount--;
			if((mTouchDownCount <= 0) && (mIsCancelLongTouch == false)) {
				if(mLongClickListener != null) {
					mLongClickMode = LONG_CLICK_MODE;
					mLongClickListener.onLongPress();
				}
			} 
		}
		
	}
}
