/*
 * Turns the shared wheel into a day wheel. Returning 1 from getItemOffset shifts every value the
 * base class takes or reports by one. Each notify hook runs the base listeners first and then a
 * second, day-typed set kept here. The base class decides when the hooks fire, so both sets hear
 * the same events in the same order.
 */
package com.velvimex.ui.wheel.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.velvimex.ui.wheel.OnDayWheelChangedListener;
import com.velvimex.ui.wheel.OnDayWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of the days of a month. Its items count from 1, so its current item is the day number
 * itself (set and read back as such), and its listeners are the Day wheel ones.
 */
public class DayWheelView extends WheelView {

	private final List<OnDayWheelChangedListener> dayChangingListeners = new ArrayList<OnDayWheelChangedListener>();
	private final List<OnDayWheelScrollListener> dayScrollingListeners = new ArrayList<OnDayWheelScrollListener>();

	public DayWheelView(Context context) {
		super(context);
	}

	public DayWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DayWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * With offset 1, setCurrentItem(15) selects adapter index 14 and getCurrentItem answers 15;
	 * setCurrentItem(0) gives index -1, which is ignored unless the wheel is cyclic.
	 */
	@Override
	protected int getItemOffset() {
		return 1;
	}

	/**
	 * This is an overload, not an override: a listener of the base type still goes to the base
	 * list and is told first.
	 */
	public void addChangingListener(OnDayWheelChangedListener listener) {
		dayChangingListeners.add(listener);
	}

	public void addScrollingListener(OnDayWheelScrollListener listener) {
		dayScrollingListeners.add(listener);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		super.notifyChangingListeners(oldValue, newValue);
		for (OnDayWheelChangedListener listener : dayChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void notifyScrollingListenersAboutStart() {
		super.notifyScrollingListenersAboutStart();
		for (OnDayWheelScrollListener listener : dayScrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	@Override
	protected void notifyScrollingListenersAboutEnd() {
		super.notifyScrollingListenersAboutEnd();
		for (OnDayWheelScrollListener listener : dayScrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
