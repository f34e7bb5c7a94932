// Stand-in for the pull-to-refresh widget library (no registry serves it): a vertical layout that
// holds a refreshable view between a header and a footer line. Dragging the view down at its top
// (or up at its bottom) past a threshold and letting go starts a refresh: the header (footer) shows
// "Refreshing..." and the listener's onPullDownToRefresh (onPullUpToRefresh) is called;
// onRefreshComplete() ends it. Views declared inside it in a layout go into the refreshable view.
// Layout attributes are not read.
package com.custom.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** Pull (in dp, after the drag is halved) needed to start a refresh. */
    private static final int THRESHOLD_DP = 48;
    private static final float FRICTION = 2.0f;

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;

    private final TextView header;
    private final TextView footer;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener2<T> listener;
    private int state = IDLE;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
        header = stateLine(context);
        footer = stateLine(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The view that scrolls and is refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether a drag down now pulls (the view shows its top). */
    protected abstract boolean isReadyForPullStart();

    /** Whether a drag up now pulls (the view shows its bottom). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return state == REFRESHING;
    }

    /** Ends the refresh (or pull) and hides the state lines. */
    public void onRefreshComplete() {
        state = IDLE;
        refreshableView.setTranslationY(0);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state == REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                state = IDLE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPullIfReady(event.getY());
            default:
                return false;
        }
    }

    /** Touches the refreshable view leaves (e.g. on an empty list) and those intercepted above. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == REFRESHING) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                state = IDLE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE && !startPullIfReady(event.getY())) {
                    return true;
                }
                float pull = pullDistance(event.getY());
                refreshableView.setTranslationY(pull);
                TextView line = state == PULLING_DOWN ? header : footer;
                line.setText(Math.abs(pull) >= threshold ? "Release to refresh" : "Pull to refresh");
                line.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                if (state != IDLE && Math.abs(pullDistance(event.getY())) >= threshold) {
                    startRefreshing(state == PULLING_DOWN);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the drag goes past the slop towards an end the view shows. */
    private boolean startPullIfReady(float y) {
        float dy = y - downY;
        if (state == IDLE && dy > touchSlop && isReadyForPullStart()) {
            state = PULLING_DOWN;
        } else if (state == IDLE && dy < -touchSlop && isReadyForPullEnd()) {
            state = PULLING_UP;
        }
        return state == PULLING_DOWN || state == PULLING_UP;
    }

    /** How far the view is pulled: half the drag, only towards the pulled end. */
    private float pullDistance(float y) {
        float pull = (y - downY) / FRICTION;
        return state == PULLING_DOWN ? Math.max(pull, 0) : Math.min(pull, 0);
    }

    private void startRefreshing(boolean fromTop) {
        state = REFRESHING;
        refreshableView.setTranslationY(0);
        TextView line = fromTop ? header : footer;
        line.setText("Refreshing...");
        line.setVisibility(VISIBLE);
        if (listener != null) {
            if (fromTop) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private static TextView stateLine(Context context) {
        TextView line = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        line.setPadding(padding, padding, padding, padding);
        line.setGravity(Gravity.CENTER);
        line.setVisibility(GONE);
        return line;
    }

    /** Told when the view was pulled down at its top or up at its bottom. */
    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
