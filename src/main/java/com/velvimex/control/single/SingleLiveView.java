/*
 * Pages horizontally between full-width child panels. onMeasure hands each child the parent's
 * specs, onLayout places them left to right, and page changes run through a Scroller whose offsets
 * computeScroll applies frame by frame. onTouchEvent routes touches: in PTZ state it only feeds
 * the gesture detector, and not even that in 3D zoom mode; otherwise it checks the page's cover
 * button, feeds the detector, then drags or flings between pages. zoom3D tracks a drag rectangle
 * on the current page's frame and reports its corners, scaled to 0–255, to the view-change
 * listener. All of these read mCurScreen as the shared current-page index.
 */
package com.velvimex.control.single;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.velvimex.R;
import com.velvimex.control.MultiTouch;
import com.velvimex.ui.new_LiveView;

public class SingleLiveView extends ViewGroup {
	private final String TAG = this.getClass().getSimpleName().toString();
	private VelocityTracker mVelocityTracker = null;
	public Scroller mScroller = null;
	
	
	private Context ctx;
	
	private int mCurScreen = 0;  // 当前所在页面
	private int mDefaultScreen = 0;  // 默认页面
	
	/**
	 * A move must shift at least this many pixels from the last accepted x before the view
	 * scrolls; smaller moves leave mLastMotionX alone, so they add up.
	 */
	private final static int TOUCH_SLOP = 20;  // 拖动有效距离
	private final static int SNAP_VELOCITY = 600;  // 页面切换速度
	private float mLastMotionX = 0;  // 当前用户触摸事件的x坐标
	
	/**
	 * ProcessLongClick decrements this and fires the long press only once it drops to zero or
	 * below while mIsCancelLongTouch is false.
	 */
	private int mTouchDownCount = 0;
	private boolean mIsCancelLongTouch = false;
	private static final int LONG_CLICK_MODE = 0;
	private static final int NOMARL_CLICK_MODE = 1;
	/**
	 * While in LONG_CLICK_MODE, switchScreen ignores drags, so pages don't scroll during a long
	 * press.
	 */
	private int mLongClickMode = NOMARL_CLICK_MODE;  // 当前处理的点击模式
	
	// 是否处于3D放大模式
	private boolean Is3DZoomMode = false;
	
	public static final int LANDSCAPE = 5;  //横屏
	public static final int PORTRAINT = 6;  //竖屏
	
	private OnViewChangeListener mOnViewChangeListener = null;
	private LongClickListener mLongClickListener = null;
	
	private LiveCoverButtonClickListener mLiveCoverBtnClickListener = null;
	
	/**
	 * When true, onTouchEvent skips both the cover-button check and page switching.
	 */
	private boolean mIsOnPTZ = false;  // 当前是否处于PTZ操作状态
	private boolean mIsTouchLiveCoverBtn = false;

	private GestureDetector mGestureDetector = null;
	private new_LiveView.doubleClickListener mDoubleClickListener = null;
	
	/**
	 * Read by DoubleClick: exactly 2 fires the double-click listener, more than 2 resets without
	 * firing.
	 */
	private int clickCount = 0;
	
	Paint pen;
	
	//mark3D
	float lastX, lastY;
	/**
	 * Selection rectangle built by zoom3D: horizontal edges are in scrolled content coordinates,
	 * vertical edges in view coordinates.
	 */
	float left, top, right, bottom;
	private int mCurrX, mCurrY;
	/**
	 * Set on ACTION_DOWN only when the press lands in the frame above the name strip; MOVE and UP
	 * do nothing while it is false.
	 */
	boolean IsValidate = false;
	Bitmap cashBitmap;
	Canvas cashCanvas;
	
	public SingleLiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public SingleLiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleLiveView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mCurScreen = mDefaultScreen;
		mScroller = new Scroller(context);
		ctx = context;
		// Pixel height of the name strip at the bottom of each frame, which zoom3D keeps out of
		// the selectable area.
		CameraNameHeight = (int) context.getResources().getDimension(R.dimen.live_view_name_height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children sit edge to edge from x=0, so page i starts at the summed widths of earlier
		// visible children; GONE children take no space.
		if (changed) {
			int childLeft = 0;
			final int childCount=this.getChildCount();
			
			for (int i=0; i<childCount; ++i)
			{
				final View childView=this.getChildAt(i);
				if (childView.getVisibility() != View.GONE)
				{
					final int childWidth=childView.getMeasuredWidth();
					childView.layout(childLeft, 0,
							childLeft+childWidth, childView.getMeasuredHeight());
					childLeft+=childWidth;
				}
			}	
		}
	}
	
	public void setZoomMode() {
		this.Is3DZoomMode = !this.Is3DZoomMode;
	}
	
	public boolean is3DMode() {
		return Is3DZoomMode;
	}
	
	public void setOnDoubleClickListener(new_LiveView.doubleClickListener Dclistener) {
		this.mDoubleClickListener = Dclistener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int width=MeasureSpec.getSize(widthMeasureSpec);
		final int count=getChildCount();
		
		for (int i=0; i<count; ++i)
		{
			// Each child gets the parent's own specs, so with an exact width spec every page is as
			// wide as this view.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		// Keeps the current page in view after a size change, e.g. page 2 at width 720 gives
		// scrollX 1440.
		scrollTo(mCurScreen*width, 0);
	}
	
	public void snapToDestination()
	{
		final int screenWidth=getWidth();
		if (screenWidth > 0)
		{
			// Rounds to the nearest page: scrollX 1100, width 720 gives (1100+360)/720 = 2.
			final int destScreen=(getScrollX()+screenWidth/2)/screenWidth;
			snapToScreen(destScreen);
		}
	}
	
	public void setInitScreenNo(int currentScreen) {
		// Clamped to [0, childCount-1]; only the index is set, and the offset follows at the next
		// onMeasure.
		currentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
		mCurScreen = currentScreen;
	}
	
	public void snapToScreen(int whichScreen) {
		// The cast requires the context to be an Activity; the target offset uses the default
		// display width rather than getWidth().
		Activity act=(Activity)ctx;
		
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		Log.e("onDraw","width:" + this .getWidth() + "---index:" + whichScreen );
		int delta=whichScreen*act.getWindowManager().getDefaultDisplay().getWidth()-getScrollX();
		// Duration is an eighth of the distance in milliseconds, e.g. 720 px takes 90 ms; the
		// listener below is told at once, before the animation ends.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta)/8 );
		mCurScreen = whichScreen;
		invalidate();
		
		if (mOnViewChangeListener != null)
		{
			Log.e("onDraw", "snapToScreen do it index:" + whichScreen);
			mOnViewChangeListener.onViewChange(whichScreen);
		}
	}
	
	// 位移为0时来回微移一次，以强制刷新
	public void snapToScreen2(int whichScreen)
	{
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen*getWidth() - getScrollX();
		
		if (delta == 0)
		{
			delta = 1;
			if (!mScroller.isFinished())
			{
				mScroller.forceFinished(true);
			}
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta)/8 );
			delta = -1;
			// This second startScroll replaces the first, so the scroller runs from one pixel
			// right back to the current offset and computeScroll redraws even though the page is
			// unchanged; no listener is told here.
			mScroller.startScroll(getScrollX() + 1, 0, delta, 0, Math.abs(delta)/8 );
		}
		else 
		{
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta)/8 );
		}
		
		mCurScreen = whichScreen;
		
		invalidate();
	}
	
	int CameraNameHeight;
	/**
	 * Requests a redraw whatever the argument is.
	 */
	public void setIsRefresh(boolean IsFresh) {
		Log.e("onTime", "setIsRefresh");
		invalidate();
	}

	/**
	 * Builds the red one-pixel stroke paint once; later calls keep the existing one.
	 */
	public void init() {
		if (pen == null) {
			pen = new Paint();
			pen.setColor(Color.RED);
			pen.setStyle(Paint.Style.STROKE);
			pen.setStrokeWidth(1);
			pen.setAntiAlias(true);
			pen.setDither(true);
		}
	}
	
	public void setScrollerFinish()
	{
		if(mScroller!=null)
		{
			mScroller.forceFinished(true);
		}	
	}
	
	@Override  
	public void computeScroll()
	{
		// True while an animation runs; each frame scrolls to the new offset and posts another
		// invalidate, which calls this again until the scroller finishes.
		if (mScroller.computeScrollOffset())
		{
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}	
		
	} 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed (returns true) so this view keeps receiving the rest of the
		// gesture.
		if (mIsOnPTZ) {
			if (!Is3DZoomMode) {
				if (mGestureDetector != null)
				{
					mGestureDetector.onTouchEvent(event);
				}
			}
		}
		else {
			liveCoverButtonClick(event);  // 计算事件是否在一键云台按钮区域内
			if (mGestureDetector != null)
			{
				mGestureDetector.onTouchEvent(event);
			}
			switchScreen(event);
		}
		
		return true;
	}
	
	public void zoom3D(MotionEvent event) {
		// Coordinates are relative to this view.
		mCurrX = (int) event.getX();
		mCurrY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			View cameraFrame = getLiveFrame(mCurScreen);
			if (cameraFrame != null) {
				Log.e("onDrawTop", "top:" + cameraFrame.getTop() + "---bottom:" + cameraFrame.getBottom() + "---CURRENTY" + mCurrY);
				if (cameraFrame != null) {
					// On a press outside this band, break leaves lastX/lastY from the previous
					// gesture.
					if (mCurrY >= cameraFrame.getTop() && mCurrY <= cameraFrame.getBottom() - CameraNameHeight) {
						IsValidate = true;
					}
					else {
						IsValidate = false;
						break;
					}
				}
				
				this.lastX = mCurrX;
				this.lastY = mCurrY;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (IsValidate) {
				cameraFrame = getLiveFrame(mCurScreen);
				if (cameraFrame != null) {
					// Clamps the drag into the frame's usable band so the rectangle never covers
					// the name strip.
					if (mCurrY < cameraFrame.getTop()) {
						mCurrY = cameraFrame.getTop();
					}
					else if (mCurrY > cameraFrame.getBottom() - CameraNameHeight) {
						mCurrY = cameraFrame.getBottom() - CameraNameHeight ;
					}	
				}
				
				// Orders corners so left <= right and top <= bottom; the page offset turns x into
				// content coordinates, e.g. page 1, width 720, touch 100 gives 820.
				if (lastX - mCurrX > 0) {
					left = mCurrX + mCurScreen * getWidth();
					right = lastX + mCurScreen * getWidth();
				}
				else {
					left = lastX + mCurScreen * getWidth();
					right = mCurrX + mCurScreen * getWidth();
				}
				if (lastY - mCurrY > 0) {
					top = mCurrY;
					bottom = lastY;
				}
				else {
					top = lastY;
					bottom = mCurrY;
				}
				invalidate();	
			}
			break;
		case MotionEvent.ACTION_UP:
			invalidate();
			if (!IsValidate) {
				break;
			}
			cameraFrame = getLiveFrame(mCurScreen);
			Log.e("send3D", "downX:" + lastX + "---downY:" + lastY + "---upX:" + mCurrX + "---upY:" + mCurrY);
			// Scales to 0–255 of the frame: width 400, x 200 gives 127. mCurrX is an int, so its
			// division truncates. On a valid release the frame and the listener must both be
			// non-null.
			lastX = (lastX * 255) / cameraFrame.getWidth();
			mCurrX = (mCurrX * 255) / cameraFrame.getWidth();
			lastY = (lastY * 255) / (cameraFrame.getHeight() - CameraNameHeight);
			mCurrY = (mCurrY * 255) / (cameraFrame.getHeight() - CameraNameHeight);
			mOnViewChangeListener.onZoom3D(mCurScreen, (int)lastX, (int)lastY, mCurrX, mCurrY);
			break;
		}
	}
	
	private boolean isCanMove(int deltaX) {
		// Refuses moves under the slop and moves past either end: at scrollX 0 a negative delta
		// (finger moving right) is rejected.
		return (Math.abs(deltaX) >= TOUCH_SLOP &&
				(getScrollX() > 0 || deltaX >= 0) &&
				(getScrollX() < (getChildCount()-1)*getWidth() || deltaX <= 0));
	}
	
	public void setOnViewChangeListener(OnViewChangeListener vclistener) {
		mOnViewChangeListener = vclistener;
	}
	
	public void setLongClickListener(LongClickListener lcListener) {
		mLongClickListener = lcListener;
	}
	
	public void setLiveCoverButtonClickListner(LiveCoverButtonClickListener lcbListener) {
		mLiveCoverBtnClickListener = lcbListener;
	}
	
	public void setGestureDetector(GestureDetector gestureDetector, MultiTouch mMultiTouch) {
		mGestureDetector = gestureDetector;
	}
	
	public void setPTZState(boolean isOnPTZ) {
		mIsOnPTZ = isOnPTZ;
	}
	
	public void setOrientationType(int type) {
		
	}
	
	/**
	 * 根据手势执行滚屏
	 * @param event
	 */
	private void switchScreen(MotionEvent event) {
		final int action=event.getAction();
		final float x=event.getX();
		
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			// The scroller is aborted so a new drag starts from the offset where the animation
			// stopped.
			if (mVelocityTracker == null)
			{
				mVelocityTracker=VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
			}
			
			if (!mScroller.isFinished())
			{
				mScroller.abortAnimation();
			}
			
			mLastMotionX=x;
			
			break;
		
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward later pages.
			final int deltaX=(int)(mLastMotionX-x);
			
			if (isCanMove(deltaX) && mLongClickMode == NOMARL_CLICK_MODE)
			{
				if (mVelocityTracker != null) 
				{
					mVelocityTracker.addMovement(event);
				}
				
				mLastMotionX=x;
				
				scrollBy(deltaX, 0);  
			}	
			
			break;
		
		case MotionEvent.ACTION_UP:
			int velocityX=0;
			if (mVelocityTracker != null)
			{
				mVelocityTracker.addMovement(event);
				// The units are pixels per second, so SNAP_VELOCITY is compared in px/s. A
				// positive velocity means a rightward fling, which goes to the previous page.
				mVelocityTracker.computeCurrentVelocity(1000);
				velocityX=(int)mVelocityTracker.getXVelocity();
			}
			
			int curScreen=mCurScreen;
			
			if (velocityX > SNAP_VELOCITY && curScreen>0)
			{
				snapToScreen(curScreen-1);
			}
			else if (velocityX < -SNAP_VELOCITY && curScreen<getChildCount()-1)
			{
				snapToScreen(curScreen+1);
			}
			else
			{
				// Releases slower than SNAP_VELOCITY pick the nearest page; the tracker is
				// recycled after every release so the next DOWN gets a fresh one.
				snapToDestination();
			}
			
			if (mVelocityTracker != null)
			{
				mVelocityTracker.recycle();
				mVelocityTracker=null;
			}
			
		default:
			break;
		}
	}
	
	private void liveCoverButtonClick(MotionEvent event) {
		final int action=event.getAction();
		final float x=event.getX();
		float y=event.getY();
		
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			View tempLiveCoverBtn = getLiveCoverBtn(mCurScreen);
			ViewGroup liveLay=getLiveCoverLayout(mCurScreen);
			ViewGroup liveFrame=getLiveFrameout(mCurScreen);
			// The button only counts while the cover layout and its add button are visible and the
			// frame is not.
			if (liveLay != null && tempLiveCoverBtn != null && liveLay.getVisibility() == View.VISIBLE && liveLay.findViewById(R.id.live_cover_add_btn).getVisibility() == View.VISIBLE) {
				if (liveFrame != null && liveFrame.getVisibility() == View.VISIBLE) {
					Log.e(TAG, " frameLay is visible");
					return;
				}
					
				// The button's bounds are relative to the cover layout, so y is shifted into that
				// layout's coordinates.
				y = y - liveLay.getTop();
				if (x > tempLiveCoverBtn.getLeft() &&
						x < tempLiveCoverBtn.getRight() &&
						y > tempLiveCoverBtn.getTop() &&
						y < tempLiveCoverBtn.getBottom()) {
					mIsTouchLiveCoverBtn = true;
				}
			}
			else 
			{
				Log.e(TAG, " livercover invisible");
			}
			break;
		
		case MotionEvent.ACTION_MOVE:
			break;
		
		case MotionEvent.ACTION_UP:
			View liveCoverBtn = getLiveCoverBtn(mCurScreen);
			if (liveCoverBtn == null) {
				mIsTouchLiveCoverBtn = false;
				break;
			}
			// Non-null here because getLiveCoverBtn only finds the button inside this layout.
			int liveCoverLayoutTop = getLiveCoverLayout(mCurScreen).getTop();
			
			y = y - liveCoverLayoutTop;
			if (x > liveCoverBtn.getLeft() &&
					x < liveCoverBtn.getRight() &&
					y > liveCoverBtn.getTop() &&
					y < liveCoverBtn.getBottom()) {
				// A click fires only when both DOWN and UP fell inside the button.
				if (mLiveCoverBtnClickListener != null && mIsTouchLiveCoverBtn) {
					mLiveCoverBtnClickListener.onClick(liveCoverBtn);
					mIsTouchLiveCoverBtn = false;
				}
			}
			mIsTouchLiveCoverBtn = false;
			break;
			
		case MotionEvent.ACTION_CANCEL:
			mIsTouchLiveCoverBtn = false;
		default:
			break;
		}
	}
	
	/**
	 * Searches only the page's direct children; the last child with the id wins; an out-of-range
	 * position gives null.
	 */
	private ViewGroup getLiveCoverLayout(int position) {
		if (position < 0 || position > getChildCount()-1 ) {
			return null;
		}

		ViewGroup itemLayout=(ViewGroup)getChildAt(position);
		ViewGroup tempLiveLayout =null;
		for (int i=0; i<itemLayout.getChildCount(); ++i)
		{
			if (itemLayout.getChildAt(i).getId() == R.id.live_cove_layout) {
				tempLiveLayout = (ViewGroup) itemLayout.getChildAt(i);
			}
		}
		
		return	tempLiveLayout;
	}
	
	private View getLiveFrame(int position) {
		View liveFrame = null;
		if(position < 0 || position > getChildCount() - 1) {
			return liveFrame;
		}
		ViewGroup itemLayout = (ViewGroup) getChildAt(position);
		// findViewById searches the whole page subtree, unlike getLiveFrameout, which checks
		// direct children only and casts to ViewGroup.
		liveFrame = itemLayout.findViewById(R.id.live_view_item_frame);
		
		return liveFrame;
	}
	
	private ViewGroup getLiveFrameout(int position) {
		ViewGroup liveFrame = null;
		if(position < 0 || position > getChildCount() - 1) {
			return liveFrame;
		}
		ViewGroup itemLayout = (ViewGroup) getChildAt(position);
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			if (itemLayout.getChildAt(i).getId() == R.id.live_view_item_frame) {
				liveFrame = (ViewGroup) itemLayout.getChildAt(i);
			}
		}
		
		return liveFrame;
	}
	
	/**
	 * Two-level lookup: finds the cover layout among the page's children, then the add button
	 * among its children, giving null if either is missing.
	 */
	private View getLiveCoverBtn(int position) {
		View tempLiveBtn=null;
		if (position < 0 || position > getChildCount()-1 )
		{
			return tempLiveBtn;
		}
		ViewGroup itemLayout=(ViewGroup)getChildAt(position);
		ViewGroup tempLiveLayout=null;
		for (int i=0; i<itemLayout.getChildCount(); ++i)
		{
			if (itemLayout.getChildAt(i).getId() == R.id.live_cove_layout)
			{
				tempLiveLayout=(ViewGroup)itemLayout.getChildAt(i);
			}
		}
		if (tempLiveLayout == null)
		{
			return tempLiveBtn;
		}
		for (int i=0; i<tempLiveLayout.getChildCount(); ++i)
		{
			if (tempLiveLayout.getChildAt(i).getId() == R.id.live_cover_add_btn)
			{
				tempLiveBtn=tempLiveLayout.getChildAt(i);
				break;
			}
		}
		return tempLiveBtn;
	}
	
	class ProcessLongClick implements Runnable
	{
		public void run()
		{
			// Each run decrements, so only the run that brings the count to zero or below can
			// fire.
			mTouchDownCount--;
			if (mTouchDownCount <= 0 && !mIsCancelLongTouch)
			{
				if (mLongClickListener != null)
				{
					mLongClickMode = LONG_CLICK_MODE;
					mLongClickListener.onLongPress();
				}
			}
		}
	}
	
	class DoubleClick implements Runnable {
		public void run() {
			if(clickCount == 2) {
				clickCount = 0;
				mDoubleClickListener.doubleClick();
			}
			else if(clickCount > 2) {
				clickCount = 0;
			}
			
		}
	}
	
	/**
	 * Callbacks for page changes, remove-bar visibility and the scaled 3D zoom rectangle.
	 */
	public interface OnViewChangeListener
	{
		public void onViewChange(int toScreen);
		
		public void showRemoveBar(boolean isShow);
		
		public void onZoom3D(int toScreen,int lastX, int lastY, int mCurrX, int mCurrY);
	}
	
	public interface LongClickListener
	{
		public void onLongPress();
		
		public void onRemove(boolean isCanceled);
		
		public void onLongPressEnd();
	}
	
	public interface LiveCoverButtonClickListener
	{
		public void onClick(View v);
	}
}
