/*
 * Parcelable date-time value holding year, month, day, hour, minute, second and mMinSecond as
 * plain ints. It offers two comparisons built on Calendar. writeToParcel and CREATOR move the same
 * seven ints in the same order, so any new field must be added at the same position in both.
 */
package com.velvimex.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.TimeZone;

public class Time implements Parcelable{
	/**
	 * Results of compare(Time): this time is earlier, equal or later than the argument;
	 * ERROR_VALUE is returned only for a null argument.
	 */
	public static final int SMALL = -1;
	public static final int EQUAL = 0;
	public static final int LARGE = 1;

	public static final int ERROR_VALUE = 2;
	
	public static final Parcelable.Creator<Time> CREATOR = new Parcelable.Creator<Time>() {

		@Override
		public Time createFromParcel(Parcel source) {
			// The fields are read in exactly the order writeToParcel writes them.
			Time time = new Time();
			
			time.mYear = source.readInt();
			time.mMonth = source.readInt();
			time.mDay = source.readInt();
			
			time.mHour = source.readInt();
			time.mMinute = source.readInt();
			time.mSecond = source.readInt();
			time.mMinSecond = source.readInt();
			return time;
		}

		@Override
		public Time[] newArray(int size) {
			return null;
		}

	};
	
	private int mYear = 0;

	/**
	 * Both comparisons pass this value straight to Calendar.set, so it follows Calendar's 0-based
	 * months (0 is January).
	 */
	private int mMonth = 0;

	private int mDay = 0;

	private int mHour = 0;

	private int mMinute = 0;

	private int mSecond = 0;
	private int mMinSecond = 0;

	public void setYear(int mYear) {
		this.mYear = mYear;
	}

	public int getYear() {
		return this.mYear;
	}

	public void setMonth(int mMonth) {
		this.mMonth = mMonth;
	}

	public int getMonth() {
		return this.mMonth;
	}

	public void setDay(int mDay) {
		this.mDay = mDay;
	}

	public int getDay() {
		return this.mDay;
	}

	public void setHour(int mHour) {
		this.mHour = mHour;
	}

	public int getHour() {
		return this.mHour;
	}

	public void setMinute(int mMinute) {
		this.mMinute = mMinute;
	}

	public int getMinute() {
		return this.mMinute;
	}

	public void setSecond(int mSecond) {
		this.mSecond = mSecond;
	}

	public int getSecond() {
		return this.mSecond;
	}

	/**
	 * 
	 * @Title: compare
	 * @Description: 比较Time不允许超越day天数
	 * @param time
	 * @param day
	 * @return boolean
	 */
	public boolean compare(Time time, int day) {
		// Returns false if this year is later than the other's. Otherwise both dates are set on
		// one UTC Calendar, which keeps the same time of day for each, so their millisecond
		// difference is a whole number of days. The difference is divided by 86,400,000. The
		// result is true when that day count is between 0 and day inclusive. For example, the 1st
		// against the 4th gives 3, which is true for day 3 and false for day 2. Hour, minute and
		// second never change the outcome.
		long candTime = 0;
		int iBefore = this.mYear - time.mYear;

		if (iBefore > 0) {
			return false;
		} else {
			Calendar dc_0 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			long beforTime = 0;
			long compareTime = 0;
			dc_0.set(this.mYear, this.mMonth, this.mDay);
			beforTime = dc_0.getTimeInMillis();
			dc_0.set(time.mYear, time.mMonth, time.mDay);
			compareTime = dc_0.getTimeInMillis();
			candTime = (compareTime - beforTime) / (86400 * 1000);
			if (candTime == day) {
				if ((this.mHour - time.mHour) == 0
						&& (this.mMinute - time.mMinute) == 0
						&& (this.mSecond - time.mSecond) == 0) {
					return true;
				} else {
					return true;
				}
			}

			if (candTime > day || candTime < 0) {
				return false;
			} else {
				return true;
			}
		}

	}

	/**
	 * 
	 * @Title: compare
	 * @Description: 比较两个Time
	 * @param time
	 * @return int 当前时间比time大则返回LARGE
	 */
	public synchronized int compare(Time time) {
		// Both instants are set on one Calendar in the default time zone; the milliseconds left
		// over from getInstance are the same for both and cancel out. mMinSecond is not compared.
		// For example, 10:00:05 against 10:00:03 gives LARGE.
		if(null == time) {
			return ERROR_VALUE;
		}
		Calendar dc_0 = Calendar.getInstance();
		long beforTime = 0;
		long compareTime = 0;
		dc_0.set(this.mYear, this.mMonth, this.mDay, this.mHour, this.mMinute,
				this.mSecond);
		beforTime = dc_0.getTimeInMillis();
		dc_0.set(time.mYear, time.mMonth, time.mDay, time.mHour, time.mMinute,
				time.mSecond);
		compareTime = dc_0.getTimeInMillis();
		return (beforTime > compareTime) ? LARGE : ((beforTime == compareTime) ? EQUAL
				: SMALL);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel destTime, int arg1) {
		// This order must match createFromParcel field for field.
		destTime.writeInt(mYear);
		destTime.writeInt(mMonth);
		destTime.writeInt(mDay);
		destTime.writeInt(mHour);
		destTime.writeInt(mMinute);
		destTime.writeInt(mSecond);
		destTime.writeInt(mMinSecond);
	}

	public int getMinSecond() {
		return mMinSecond;
	}

	public void setMinSecond(int value) {
		mMinSecond = value;
	}
}
