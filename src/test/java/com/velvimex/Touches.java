package com.velvimex;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Test support: touch events handed to a view as a finger makes them. */
public final class Touches {

    private static long downTime;
    private static long eventTime;

    private Touches() {
    }

    /** a touch event on the view, 10 ms after the one before */
    public static void touch(View view, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
            eventTime = downTime;
        }
        eventTime += 10;
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** a slow drag at the height y through the x positions, one every 200 ms: down at the first, up at the last */
    public static void slowDrag(View view, int y, int... xs) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 200, action, xs[i], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
