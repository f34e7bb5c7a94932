package com.velvimex.ui.wheel;

import com.velvimex.ui.wheel.adapter.MonthWheelView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * Interface should be implemented by clients when they need to handle
 * scrolling notifications.
 */
public interface OnMonthWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(MonthWheelView wheel);

	/**
	 * Callback method to be invoked when scrolling finished
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(MonthWheelView wheel);
}
