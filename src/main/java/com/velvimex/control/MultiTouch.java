/*
 * Turns two-finger touch events into zoom callbacks. One shared instance from getInstance keeps
 * the start and latest positions of both pointers between calls, so every event of a gesture must
 * reach handleMotionEvent in order. POINTER_DOWN records the start, each MOVE compares the finger
 * spread against it and reports ZOOMIN or ZOOMOUT once the change passes 40, and POINTER_UP clears
 * the points and reports STOP. A listener must be set before gestures arrive, since each of these
 * branches calls it directly.
 */
package com.velvimex.control;

import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import com.velvimex.data.Gesture;

public class MultiTouch {

	private final String TAG = "MutilTouch";
	private final int SDK_VERSION_DONUT = 4;

	private float beginfirstPointX = 0.0f;
	private float beginsecondPointX = 0.0f;
	private float beginfirstPointY = 0.0f;
	private float beginsecondPointY = 0.0f;

	private float endfirstPointX = 0.0f;
	private float endsecondPointX = 0.0f;
	private float endfirstPointY = 0.0f;
	private float endsecondPointY = 0.0f;

	private float mBeginDistance = 0.0f;
	private float mEndDistance = 0.0f;

	private int mMoveCount = 0;

	/**
	 * Change in finger spread, in event coordinate units, that must be exceeded before a zoom is
	 * reported; the reported scale is the change divided by this value.
	 */
	private final int DISTANCE_UNIT = 40;
	
	private OnZoomListener mOnZoomListener = null;

	private MultiTouch() {

	}

	private static class MutilTouchHolder {
		/**
		 * Created when getInstance first touches the holder class, so the single instance is built
		 * lazily.
		 */
		private static MultiTouch instance = new MultiTouch();
	}

	public static MultiTouch getInstance() {
		return MutilTouchHolder.instance;
	}

	public void setOnZoomListener(OnZoomListener onZoomListner) {
		this.mOnZoomListener = onZoomListner;
	}
	
	public void handleMotionEvent(MotionEvent event) {
		if (event == null) {
			Log.e(TAG, "MotionEvent is null!");
			return;
		}

		// Events are ignored on API level 4 and below, where the indexed getX(int) and getY(int)
		// used here are unavailable.
		if (Build.VERSION.SDK_INT <= SDK_VERSION_DONUT) {
			return;
		}
		int eventAction = event.getAction();
		int eventCode = eventAction & MotionEvent.ACTION_MASK;

		// Only events with exactly two pointers pass. On POINTER_UP the count still includes the
		// finger being lifted, so lifting one of two fingers reaches the STOP branch, while a
		// third finger makes every event be ignored.
		if (event.getPointerCount() != 2) {
			Log.e(TAG, "event Pointer count: " + event.getPointerCount());
			return;
		}

		switch (eventCode) {
		case MotionEvent.ACTION_MOVE:
			handleActionMove(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			handleActionPointerDown(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			handleAcitonPointUp(event);
			break;
		}
	}

	private void handleActionPointerDown(MotionEvent event) {
		mMoveCount = 0;
		beginfirstPointX = event.getX(0);
		beginfirstPointY = event.getY(0);
		beginsecondPointX = event.getX(1);
		beginsecondPointY = event.getY(1);
	}

	private void handleActionMove(MotionEvent event) {
		// The counter wraps through 0 to 9; at 0 the start distance is recomputed from the stored
		// start points.
		if(mMoveCount < 0 || mMoveCount > 9){
			mMoveCount = 0;
		}
		endfirstPointX = event.getX(0);
		endfirstPointY = event.getY(0);
		endsecondPointX = event.getX(1);
		endsecondPointY = event.getY(1);

		// mBeginDistance: 每十次移动重新计算一次初始距离；
		if (mMoveCount == 0) {
			// Squared distance; the square root is taken only when the difference is computed.
			mBeginDistance = (beginfirstPointX - beginsecondPointX)
					* (beginfirstPointX - beginsecondPointX)
					+ (beginfirstPointY - beginsecondPointY)
					* (beginfirstPointY - beginsecondPointY);
		}
		mEndDistance = (endfirstPointX - endsecondPointX)
				* (endfirstPointX - endsecondPointX)
				+ (endfirstPointY - endsecondPointY)
				* (endfirstPointY - endsecondPointY);
		double deltaDistance = Math.sqrt(mEndDistance)
				- Math.sqrt(mBeginDistance);
		// Example: a start spread of 100 and a current spread of 190 give a delta of 90, which is
		// above 40, so ZOOMIN is sent with scale 2.25; a current spread of 130 (delta 30) reports
		// nothing and keeps the old start.
		if (Math.abs(deltaDistance) > DISTANCE_UNIT) {
			if (deltaDistance >= 0) {
				mOnZoomListener.onZoom(Gesture.GESTURE_ZOOMIN,
						(float) (Math.abs(deltaDistance / DISTANCE_UNIT)));
				Log.e(TAG, "ZoomIn: deltaDistance: " + deltaDistance);
			} else {
				mOnZoomListener.onZoom(Gesture.GESTURE_ZOOMOUT,
						(float) (Math.abs(deltaDistance / DISTANCE_UNIT)));
				Log.e(TAG, "ZoomOut: deltaDistance: " + deltaDistance);
			}

			// Moving the start to the current points makes the next report measure only further
			// change, not the total since the fingers went down.
			beginfirstPointX = endfirstPointX;
			beginfirstPointY = endfirstPointY;
			beginsecondPointX = endsecondPointX;
			beginsecondPointY = endsecondPointY;
			mBeginDistance = mEndDistance;
		}
		Log.e(TAG, "mMoveCount: " + mMoveCount);
		mMoveCount++;
	}

	private void handleAcitonPointUp(MotionEvent event) {

		// mBeginDistance and mMoveCount are left as they are; the next POINTER_DOWN resets the
		// count and the start points.
		endfirstPointX = 0.0f;
		endsecondPointX = 0.0f;
		beginfirstPointX = 0.0f;
		beginsecondPointX = 0.0f;
		endfirstPointY = 0.0f;
		endsecondPointY = 0.0f;
		beginfirstPointY = 0.0f;
		beginsecondPointY = 0.0f;
		mOnZoomListener.onZoom(Gesture.GESTURE_STOP, 0.0f);

	}

	public interface OnZoomListener {
		abstract void onZoom(Gesture gesture, float scale);
	}

}
