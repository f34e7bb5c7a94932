package com.velvimex.ui.wheel.adapter;

/**
 * The numbers from min to max for the years, and the hours, minutes and seconds of the track time picker.
 */
public class YearWheelAdapter extends NumbericWheelAdapter {

	public YearWheelAdapter(int minValue, int maxValue) {
		super(minValue, maxValue);
	}
}
