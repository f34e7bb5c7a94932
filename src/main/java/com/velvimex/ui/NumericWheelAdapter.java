package com.velvimex.ui;

import android.content.Context;

/**
 * The numbers from min to max, one a wheel item.
 */
public class NumericWheelAdapter {

	private int mMinValue;
	private int mMaxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	/** the number shown at the index */
	public int getItemValue(int index) {
		return mMinValue + index;
	}

	public String getItemText(int index) {
		return String.valueOf(getItemValue(index));
	}
}
