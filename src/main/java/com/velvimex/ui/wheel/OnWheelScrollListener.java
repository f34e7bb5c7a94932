package com.velvimex.ui.wheel;

import com.velvimex.ui.wheel.adapter.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * Interface should be implemented by clients when they need to handle
 * scrolling notifications.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling finished
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
