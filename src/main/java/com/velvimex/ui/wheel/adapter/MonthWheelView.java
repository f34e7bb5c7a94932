/*
 * Makes the shared wheel a month wheel. The offset of 1 moves every value through setCurrentItem,
 * getCurrentItem and change events up by one. Each notify hook calls the base version before its
 * own loop, so month-typed listeners are told after the base ones. Which events fire, and when, is
 * decided entirely by the base class.
 */
package com.velvimex.ui.wheel.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.velvimex.ui.wheel.OnMonthWheelChangedListener;
import com.velvimex.ui.wheel.OnMonthWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of the months of a year. Its items count from 1, so its current item is the month number
 * itself (set and read back as such), and its listeners are the Month wheel ones.
 */
public class MonthWheelView extends WheelView {

	private final List<OnMonthWheelChangedListener> monthChangingListeners = new ArrayList<OnMonthWheelChangedListener>();
	private final List<OnMonthWheelScrollListener> monthScrollingListeners = new ArrayList<OnMonthWheelScrollListener>();

	public MonthWheelView(Context context) {
		super(context);
	}

	public MonthWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MonthWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * With a twelve-item adapter, setCurrentItem(12) selects index 11, and on a cyclic wheel
	 * setCurrentItem(13) gives index 12, which wraps to 0 and reads back as 1.
	 */
	@Override
	protected int getItemOffset() {
		return 1;
	}

	public void addChangingListener(OnMonthWheelChangedListener listener) {
		monthChangingListeners.add(listener);
	}

	public void addScrollingListener(OnMonthWheelScrollListener listener) {
		monthScrollingListeners.add(listener);
	}

	/**
	 * Values arrive already shifted by getItemOffset, so both sets of listeners get month numbers,
	 * not adapter indexes.
	 */
	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		super.notifyChangingListeners(oldValue, newValue);
		for (OnMonthWheelChangedListener listener : monthChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void notifyScrollingListenersAboutStart() {
		super.notifyScrollingListenersAboutStart();
		for (OnMonthWheelScrollListener listener : monthScrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	@Override
	protected void notifyScrollingListenersAboutEnd() {
		super.notifyScrollingListenersAboutEnd();
		for (OnMonthWheelScrollListener listener : monthScrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
