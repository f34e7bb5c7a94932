package com.velvimex.ui.wheel.adapter;

import java.util.Locale;

/**
 * Wheel adapter for the whole numbers from min to max: item 0 is min, the last item is max.
 * Numbers below 10 are shown with a leading zero, as the picked date and time are shown.
 */
public class NumbericWheelAdapter implements WheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NumbericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.format(Locale.ENGLISH, "%02d", minValue + index);
	}

	@Override
	public int getMaximumLength() {
		int length = Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
		return Math.max(length, 2);
	}
}
