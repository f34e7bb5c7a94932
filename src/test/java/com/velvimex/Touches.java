package com.velvimex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

/** Test support: touch events handed to a view as a finger makes them, and list rows found and tapped by their text. */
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

    /** a long press at (x, y): the finger rests a second before it lifts */
    public static void longPress(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the position of the list's row whose view nameId shows name, or -1 */
    public static int rowOf(ListView list, int nameId, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView rowName = (TextView) adapter.getView(i, null, list).findViewById(nameId);
            if (rowName != null && name.equals(rowName.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** taps the list's row whose view nameId shows name */
    public static void tapRow(ListView list, int nameId, String name) {
        int position = rowOf(list, nameId, name);
        assertTrue("no row " + name, position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }
}
