package com.velvimex.ui.wheel.adapter;

/**
 * The numbers from min to max for the months 1 to 12 of the track time picker.
 */
public class MonthWheelAdapter extends NumbericWheelAdapter {

	public MonthWheelAdapter(int minValue, int maxValue) {
		super(minValue, maxValue);
	}
}
