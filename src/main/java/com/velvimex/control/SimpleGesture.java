/*
 * Turns touch gestures into tap and direction callbacks on a GestureAction receiver. Single and
 * double taps are forwarded directly, and a fling sends GESTURE_STOP and restarts sampling. During
 * a scroll, only about one event in fifteen is examined. The vector from the gesture's down point
 * to the current point gives one of eight directions, plus a count of one per 40 pixels.
 */
package com.velvimex.control;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velvimex.data.Gesture;

public class SimpleGesture extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Receives the results; the count in onGesture is the swipe length in whole 40-pixel steps,
	 * and it is 0 for GESTURE_STOP.
	 */
	public interface GestureAction {
		void onSingleTap();

		void onDoubleTap();

		void onGesture(Gesture orientation, int count);
	}

	private final int MIN_POINT_NUM = 1;
	private final int MAX_POINT_NUM = 15;

	private final String TAG = "SimpleGesture";

	private GestureAction mGestureReceiver = null;

	/**
	 * Counts scroll events between samples; it is 0 after a fling, and onScroll resets any value
	 * outside 1..15 to 1.
	 */
	private int mCountPoint = MIN_POINT_NUM;

	private final int DISTANCE_UNIT = 40;

	public SimpleGesture(GestureAction gestureReceiver) {
		mGestureReceiver = gestureReceiver;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// 0 lies outside 1..15, so the next onScroll restarts the sampling cycle from the
		// beginning.
		mCountPoint = 0;

		mGestureReceiver.onGesture(Gesture.GESTURE_STOP, 0);

		Log.e(TAG, "onFling");

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	
		// Trace from 1: successive calls raise the counter through 2..15, and only the call that
		// reaches 15 (the 14th) is examined. The next call makes 16, and the one after resets to 1
		// then 2, so later samples come on every 15th call.
		if (!(mCountPoint >= MIN_POINT_NUM && mCountPoint <= MAX_POINT_NUM)) {
			mCountPoint = MIN_POINT_NUM;
		}

		mCountPoint++;
		// 抽点处理
		if (!(mCountPoint == MAX_POINT_NUM)) {
			return false;
		}

		// e1 is the gesture's down event, so this is the total movement since the finger went
		// down, not the last step.
		double dValueX = e2.getX() - e1.getX();
		double dValueY = e2.getY() - e1.getY();

		double distance = Math.sqrt(dValueX * dValueX + dValueY * dValueY);
		// This also rules out dx and dy both being zero before the division below.
		if (distance < DISTANCE_UNIT) {
			return false;
		}

		// For dx >= 0, atan gives [-π/2, π/2] (a straight vertical swipe gives ±π/2). Adding π when
		// dx < 0 covers the left half, so angles span -π/2 to 3π/2. Screen y grows downward, so
		// positive angles point down.
		double arc = Math.atan(dValueY / dValueX);
		
		// 求周角
		if (dValueX < 0) {
			arc = arc + Math.PI;
		}
		// 右上角
		if (arc >= -3 * Math.PI / 8 && arc < -1 * Math.PI / 8) {
			// The eight half-open ranges are disjoint and cover the whole angle span, so exactly
			// one direction fires. Example: dx=100 and dy=-100 give atan(-1) = -π/4, which is
			// UPRIGHT; the distance is 141.4, so the count is 3.
			Log.e(TAG, "arc: [-3π/8 -π/8] right up!");
			mGestureReceiver.onGesture(Gesture.GESTURE_UPRIGHT,
					(int) (distance / DISTANCE_UNIT));
		}
		
		// 右
		if (arc >= -1 * Math.PI / 8 && arc < 1 * Math.PI / 8) {
			Log.e(TAG, "arc: [-π/8 π/8]right");
			mGestureReceiver.onGesture(Gesture.GESTURE_RIGHT,
					(int) (distance / DISTANCE_UNIT));
		}
		
		// 右下角
		if (arc >= 1 * Math.PI / 8 && arc < 3 * Math.PI / 8) {
			Log.e(TAG, "arc: [π/8  3π/8]right down");
			mGestureReceiver.onGesture(Gesture.GESTURE_DOWNRIGHT,
					(int) (distance / DISTANCE_UNIT));
		}
		
		// 下
		if (arc >= 3 * Math.PI / 8 && arc < 5 * Math.PI / 8) {
			Log.e(TAG, "arc: [3π/8 5π/8]down");
			mGestureReceiver.onGesture(Gesture.GESTURE_DOWN,
					(int) (distance / DISTANCE_UNIT));
		}
		
		// 左下角
		if (arc >= 5 * Math.PI / 8 && arc < 7 * Math.PI / 8) {
			Log.e(TAG, "arc: [5π/8 7π/8]left down");
			mGestureReceiver.onGesture(Gesture.GESTURE_DOWNLEFT,
					(int) (distance / DISTANCE_UNIT));
		}
		
		// 左
		if (arc >= 7 * Math.PI / 8 && arc < 9 * Math.PI / 8) {
			Log.e(TAG, "arc: [7π/8 9π/8]left");
			mGestureReceiver.onGesture(Gesture.GESTURE_LEFT,
					(int) (distance / DISTANCE_UNIT));
		}
		
		// 左上角
		if (arc >= 9 * Math.PI / 8 && arc < 11 * Math.PI / 8) {
			Log.e(TAG, "arc: [9π/8 11π/8]left up");
			mGestureReceiver.onGesture(Gesture.GESTURE_UPLEFT,
					(int) (distance / DISTANCE_UNIT));
		}
		
		// 上
		if ((arc >= -1 * Math.PI / 2 && arc < -3 * Math.PI / 8)
				|| (arc >= 11 * Math.PI / 8 && arc < 3 * Math.PI / 2)) {
			// Up straddles both ends of the span: dx=0 with dy<0 gives -π/2, and a steep
			// left-upward swipe lands just under 3π/2.
			Log.e(TAG, "arc: [11π/8 13π/8]up");
			mGestureReceiver.onGesture(Gesture.GESTURE_UP,
					(int) (distance / DISTANCE_UNIT));
		}
		// Returns false even after a direction has been sent.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Returning true reports the double tap as handled.
		mGestureReceiver.onDoubleTap();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// GestureDetector calls this only when no second tap follows, so a double tap never also
		// produces onSingleTap.
		mGestureReceiver.onSingleTap();
		Log.e(TAG, "onSingleTapConfirmed");
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.e(TAG, "onSingleTapUp");
		return false;
	}

}
