/*
 * Lets the user pick a date and a time of day on scrolling wheels, starting from a Calendar passed
 * in the launching intent, and hands the choice back to the caller as an activity result. onCreate
 * reads the intent, copies the calendar into the int fields and formatted strings, builds the
 * wheel listeners, and then inflates and wires the views. When a wheel stops scrolling, its
 * listener writes the wheel's current item into the shared fields and reformats the strings shown
 * on screen. Tapping the date or time row switches which wheel group is visible, and confirm
 * writes the fields into the calendar and returns it with a result code chosen by the time type.
 */
package com.velvimex.gis;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.ConstantGis;
import com.velvimex.ui.wheel.OnDayWheelChangedListener;
import com.velvimex.ui.wheel.OnDayWheelScrollListener;
import com.velvimex.ui.wheel.OnMonthWheelChangedListener;
import com.velvimex.ui.wheel.OnMonthWheelScrollListener;
import com.velvimex.ui.wheel.OnWheelChangedListener;
import com.velvimex.ui.wheel.OnWheelScrollListener;
import com.velvimex.ui.wheel.adapter.DayWheelView;
import com.velvimex.ui.wheel.adapter.MonthWheelAdapter;
import com.velvimex.ui.wheel.adapter.MonthWheelView;
import com.velvimex.ui.wheel.adapter.NumbericWheelAdapter;
import com.velvimex.ui.wheel.adapter.WheelView;
import com.velvimex.ui.wheel.adapter.YearWheelAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 历史轨迹选择时间窗口
 * 
 */
public class GisTrackTimeSelectActivity extends BaseActivity implements
		OnClickListener {

	protected static final String TAG = "GisTrackTimeSelectActivity";
	private String mDateString = "";
	private String mTimeString = "";
	/**
	 * Selected fields as shown on the wheels; mMonth is 1-based (1 to 12), unlike Calendar.MONTH,
	 * so it is shifted by one when read from and written to a Calendar.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private int mHour = 0;
	private int mMinute = 0;
	private int mSecond = 0;

	private WheelView mYearWheelView = null;
	private MonthWheelView mMonthWheelView = null;
	private DayWheelView mDayWheelView = null;
	private WheelView mHourWheelView = null;
	private WheelView mMinuteWheelView = null;
	private WheelView mSecondWheelView = null;

	private OnWheelChangedListener mOnWheelChangedListener = null;
	private OnWheelScrollListener mOnWheelScrollListener = null;
	private OnMonthWheelScrollListener mOnMonthWheelScrollListener = null;
	private OnMonthWheelChangedListener mOnMonthWheelChangedListener = null;
	private OnDayWheelChangedListener mOnDayWheelChangedListener = null;
	private OnDayWheelScrollListener mOnDayWheelScrollListener = null;
	private OnWheelChangedListener mOnHourWheelChangedListener = null;
	private OnWheelScrollListener mOnHourWheelScrollListener = null;
	private OnWheelChangedListener mOnMinuteWheelChangedListener = null;
	private OnWheelScrollListener mOnMinuteWheelScrollListener = null;
	private OnWheelChangedListener mOnSecondWheelChangedListener = null;
	private OnWheelScrollListener mOnSecondWheelScrollListener = null;

	private TextView mTitleTextView = null;
	private ImageView mDateView = null;
	private ImageView mHourView = null;
	private TextView mDateTextView = null;
	private TextView mHourTextView = null;

	private LinearLayout mDateWheelLayout = null;
	private LinearLayout mHourWheelLayout = null;
	private ImageButton mCancelImageButton = null;
	private ImageButton mConfireImageButton = null;

	private RelativeLayout mDateLayout = null;
	private RelativeLayout mTimeLayout = null;
	private ImageView mDateIconImageView = null;
	private ImageView mTimeIconImageView = null;

	/**
	 * 0 selects the start-time flow and 1 the end-time flow; it stays -1 when the intent has no
	 * "time_type" extra.
	 */
	private int mTimeType = -1;
	/**
	 * Calendar received from the caller; confirm writes the new selection into this same object
	 * and returns it.
	 */
	private Calendar mCalendar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gis_track_time_select);
		getTrackIntent();
		getCurrentData();
		// Listeners must be built before setUpView, which registers these fields on the wheels; in
		// the other order the wheels would be given the null the fields start with.
		initListener();
		setUpView();
		init();
	}

	// 获取意图中的数据
	private void getTrackIntent() {
		// The extras read here are the only input; missing extras leave mTimeType at -1 and
		// mCalendar null.
		Intent intent = this.getIntent();
		// 是开始按钮还是结束按钮
		mTimeType = intent.getIntExtra("time_type", -1);
		// 获取传递过来的calendar对象
		mCalendar = (Calendar) intent
				.getSerializableExtra("gis_track_time_calendar");
	}

	// 获取当前的时间
	private void getCurrentData() {
		// Runs before setUpView, so the text views are still null and only mDateString and
		// mTimeString are filled; setUpView puts them on screen later.
		if (mCalendar != null) {
			mYear = mCalendar.get(Calendar.YEAR);
			mMonth = mCalendar.get(Calendar.MONTH) + 1;
			mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
			mMinute = mCalendar.get(Calendar.MINUTE);
			mSecond = mCalendar.get(Calendar.SECOND);
			changeDateFormat(mYear, mMonth, mDay);
			changeTimeFormat(mHour, mMinute, mSecond);
		}
	}

	// 将时间转换为string格式
	private void changeDateFormat(int year, int month, int day) {
		// Zero-pads month and day to two digits, e.g. year Y, month 3, day 5 gives "Y-03-05"; the
		// year is not padded.
		String tempMonth;
		// 首先转换月份
		if (month < 10) {
			tempMonth = "0" + month;
		} else {
			tempMonth = "" + month;
		}
		// 转换日
		String tempDay;
		if (day < 10) {
			tempDay = "0" + day;
		} else {
			tempDay = "" + day;
		}

		mDateString = year + "-" + tempMonth + "-" + tempDay;
		if (mDateTextView != null) {
			mDateTextView.setText(mDateString);
		}
	}

	// 将小时，分钟，秒分别转换进行格式化
	private void changeTimeFormat(int hour, int minute, int second) {
		// Zero-pads each part to two digits, e.g. hour 9, minute 7, second 3 gives "09:07:03".
		String tempHour;
		String tempMinute;
		String tempSecond;
		// 初始化小时
		if (hour < 10) {
			tempHour = "0" + hour;
		} else {
			tempHour = "" + hour;
		}
		// 初始化分钟
		if (minute < 10) {
			tempMinute = "0" + minute;
		} else {
			tempMinute = "" + minute;
		}
		// 初始化秒
		if (second < 10) {
			tempSecond = "0" + second;
		} else {
			tempSecond = "" + second;
		}
		mTimeString = tempHour + ":" + tempMinute + ":" + tempSecond;
		if (mHourTextView != null) {
			mHourTextView.setText(mTimeString);
		}
	}

	private void setUpView() {
		mTitleTextView = (TextView) this
				.findViewById(R.id.Gis_track_select_title_txt);
		// Any other time type leaves the title text from the layout unchanged.
		if (mTimeType == 0) {
			mTitleTextView.setText(R.string.gis_track_title_start_time);
		} else if (mTimeType == 1) {
			mTitleTextView.setText(R.string.gis_track_title_end_time);
		}// 找到年月日按钮
		mDateView = (ImageView) this.findViewById(R.id.Gis_Track_Date_View);
		// 找到时间按钮
		mHourView = (ImageView) this.findViewById(R.id.Gis_Track_Hour_View);
		// 找到显示日期的TextView控件
		mDateTextView = (TextView) this
				.findViewById(R.id.Gis_Track_Day_Time_Txt);
		mDateTextView.setText(mDateString);
		// White date text and gray time text match the date row being highlighted, the same look
		// the Date_Layout branch of onClick sets.
		mDateTextView.setTextColor(Color.WHITE);
		// 找到显示时间的TextView控件
		mHourTextView = (TextView) this
				.findViewById(R.id.Gis_Track_Hour_Time_Txt);
		mHourTextView.setText(mTimeString);
		mHourTextView.setTextColor(Color.GRAY);
		// 日期中包含年月日的布局
		mDateWheelLayout = (LinearLayout) this
				.findViewById(R.id.Gis_Track_Time_Wheels_Date_Layout);
		// 时间中包含时分秒的布局
		mHourWheelLayout = (LinearLayout) this
				.findViewById(R.id.Gis_Track_Time_Wheels_Hour_Layout);
		mCancelImageButton = (ImageButton) this
				.findViewById(R.id.Gis_track_select_back_btn);
		mCancelImageButton.setOnClickListener(this);
		mConfireImageButton = (ImageButton) this
				.findViewById(R.id.Gis_track_select_confire_btn);
		mConfireImageButton.setOnClickListener(this);
		mDateLayout = (RelativeLayout) this.findViewById(R.id.Date_Layout);
		mDateLayout.setOnClickListener(this);
		mTimeLayout = (RelativeLayout) this.findViewById(R.id.Time_Layout);
		mTimeLayout.setOnClickListener(this);
		mDateIconImageView = (ImageView) this
				.findViewById(R.id.Gis_Track_Date_Icon);
		mTimeIconImageView = (ImageView) this
				.findViewById(R.id.Gis_Track_Time_Icon);
		// Wheels are positioned from the fields filled by getCurrentData; without an incoming
		// calendar they all start at item 0.
		setUpDateWheelView();
		setUpHourWheelView();
	}

	private void setUpHourWheelView() {
		mHourWheelView = (WheelView) this.findViewById(R.id.Gis_Track_Hour_Wheel);
		// Item index equals the value here, because the adapter runs from 0, so the hour field is
		// used directly as the index and read back directly; minute and second wheels below follow
		// the same pattern with 0 to 59.
		mHourWheelView.setAdapter(new YearWheelAdapter(0, 23));
		mHourWheelView.setLabel(getString(R.string.gis_track_wheel_hour));
		mHourWheelView.setCyclic(true);
		mHourWheelView.setCurrentItem(mHour);
		mHourWheelView.addChangingListener(mOnHourWheelChangedListener);
		mHourWheelView.addScrollingListener(mOnHourWheelScrollListener);

		mMinuteWheelView = (WheelView) this
				.findViewById(R.id.Gis_Track_Minute_Wheel);
		mMinuteWheelView.setAdapter(new YearWheelAdapter(0, 59));
		mMinuteWheelView.setLabel(getString(R.string.gis_track_wheel_minute));
		mMinuteWheelView.setCyclic(true);
		mMinuteWheelView.setCurrentItem(mMinute);
		mMinuteWheelView.addChangingListener(mOnMinuteWheelChangedListener);
		mMinuteWheelView.addScrollingListener(mOnMinuteWheelScrollListener);

		mSecondWheelView = (WheelView) this
				.findViewById(R.id.Gis_Track_Second_Wheel);
		mSecondWheelView.setAdapter(new YearWheelAdapter(0, 59));
		mSecondWheelView.setLabel(getString(R.string.gis_track_wheel_second));
		mSecondWheelView.setCyclic(true);
		mSecondWheelView.setCurrentItem(mSecond);
		mSecondWheelView.addChangingListener(mOnSecondWheelChangedListener);
		mSecondWheelView.addScrollingListener(mOnSecondWheelScrollListener);
	}

	private void setUpDateWheelView() {
		// 找到滑轮年的wheel控件
		mYearWheelView = (WheelView) this.findViewById(R.id.Gis_Track_Year_Wheel);
		// Non-cyclic range 0 to 10000, so setCurrentItem(mYear) places the wheel on the year
		// itself and getCurrentItem later reads it back as the year.
		mYearWheelView.setAdapter(new YearWheelAdapter(0, 10000));
		mYearWheelView.setLabel(getString(R.string.gis_track_wheel_year));
		mYearWheelView.setCyclic(false);
		mYearWheelView.setCurrentItem(mYear);
		mYearWheelView.addChangingListener(mOnWheelChangedListener);
		mYearWheelView.addScrollingListener(mOnWheelScrollListener);

		// 找到滑轮月的wheel控件
		mMonthWheelView = (MonthWheelView) this
				.findViewById(R.id.Gis_Track_Month_Wheel);
		// The current item is used as the month number both here and in changeDayAdapter, which
		// acts only when it lies in 1 to 12.
		mMonthWheelView.setAdapter(new MonthWheelAdapter(1, 12));
		mMonthWheelView.setLabel(getString(R.string.gis_track_wheel_month));
		mMonthWheelView.setCyclic(true);
		mMonthWheelView.setCurrentItem(mMonth);
		mMonthWheelView.addChangingListener(mOnMonthWheelChangedListener);
		mMonthWheelView.addScrollingListener(mOnMonthWheelScrollListener);

		// 找到滑轮日的wheel控件
		mDayWheelView = (DayWheelView) this.findViewById(R.id.Gis_Track_Day_Wheel);
		// Starts with 31 days; changeDayAdapter narrows the range once year or month scrolling
		// finishes.
		mDayWheelView.setAdapter(new NumbericWheelAdapter(1, 31));
		mDayWheelView.setLabel(getString(R.string.gis_track_wheel_day));
		mDayWheelView.setCyclic(true);
		mDayWheelView.setCurrentItem(mDay);
		mDayWheelView.addChangingListener(mOnDayWheelChangedListener);
		mDayWheelView.addScrollingListener(mOnDayWheelScrollListener);
	}

	private void init() {

	}

	private void initListener() {
		// Every onChanged and onScrollingStarted callback in this method is empty; fields change
		// only in onScrollingFinished, after a wheel comes to rest.
		mOnWheelChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};
		mOnWheelScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The day count can change with the year (February in leap years), so the day
				// adapter is rebuilt and mDay is read back afterwards, because changeDayAdapter
				// may have moved the day wheel.
				mYear = wheel.getCurrentItem();
				changeDayAdapter(mYear);
				mDay = mDayWheelView.getCurrentItem();
				changeDateFormat(mYear, mMonth, mDay);
				Log.e(TAG, "mYear is " + mYear);
			}
		};
		mOnMonthWheelScrollListener = new OnMonthWheelScrollListener() {

			@Override
			public void onScrollingStarted(MonthWheelView wheel) {
			}

			@Override
			public void onScrollingFinished(MonthWheelView wheel) {
				// changeDayAdapter reads the month from the wheel itself rather than from mMonth
				// and uses mYear for the leap-year check.
				mMonth = wheel.getCurrentItem();
				changeDayAdapter(mYear);
				mDay = mDayWheelView.getCurrentItem();
				changeDateFormat(mYear, mMonth, mDay);
				Log.e(TAG, "mMonth is " + mMonth);
			}
		};
		mOnMonthWheelChangedListener = new OnMonthWheelChangedListener() {

			@Override
			public void onChanged(MonthWheelView wheel, int oldValue, int newValue) {

			}
		};
		mOnDayWheelChangedListener = new OnDayWheelChangedListener() {
			@Override
			public void onChanged(DayWheelView wheel, int oldValue, int newValue) {

			}
		};
		mOnDayWheelScrollListener = new OnDayWheelScrollListener() {

			@Override
			public void onScrollingStarted(DayWheelView wheel) {

			}

			@Override
			public void onScrollingFinished(DayWheelView wheel) {
				// Day scrolling does not touch the adapter; the day range already fits the current
				// month and year.
				mDay = wheel.getCurrentItem();
				changeDateFormat(mYear, mMonth, mDay);
				Log.e(TAG, "mDay is " + mDay);
			}
		};

		// 当小时滑轮发生滑动时
		mOnHourWheelChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};
		// 当小时滑轮滚动停止后
		mOnHourWheelScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the time string changes; the date fields are not involved.
				mHour = wheel.getCurrentItem();
				changeTimeFormat(mHour, mMinute, mSecond);
				Log.e(TAG, "mHour is " + mHour);
			}
		};
		// 当分钟滑轮滚动停止前
		mOnMinuteWheelChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};
		// 当分钟滑轮滚动停止后
		mOnMinuteWheelScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				mMinute = wheel.getCurrentItem();
				changeTimeFormat(mHour, mMinute, mSecond);
				Log.e(TAG, "mMinute is " + mMinute);
			}
		};
		// 当秒滑轮滚动停止前
		mOnSecondWheelChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};
		// 当秒滑轮滚动停止后
		mOnSecondWheelScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				mSecond = wheel.getCurrentItem();
				changeTimeFormat(mHour, mMinute, mSecond);
				Log.e(TAG, "mSecond is " + mSecond);
			}
		};

	}

	protected void changeDayAdapter(int year) {
		// Rebuilds the day adapter for the month: 31 days for months 1, 3, 5, 7, 8, 10, 12; 29 or
		// 28 for month 2; 30 otherwise. When the old item is past the new end, it is moved to the
		// last day, e.g. item 31 when switching to month 4 becomes 30.
		int month = mMonthWheelView.getCurrentItem();
		if (month <= 12 && month > 0) {
			if (month == 1 || month == 3 || month == 5 || month == 7
					|| month == 8 || month == 10 || month == 12) {
				mDayWheelView.setAdapter(new NumbericWheelAdapter(1, 31));
			} else if (month == 2) {
				if (checkIsLeapYear(year)) {
					// The item is saved before setAdapter so the clamp can compare against the day
					// chosen under the previous adapter.
					int temp = mDayWheelView.getCurrentItem();
					mDayWheelView.setAdapter(new NumbericWheelAdapter(1, 29));
					if (temp == 30 || temp == 31) {
						mDayWheelView.setCurrentItem(29);
					}
				} else {
					int temp = mDayWheelView.getCurrentItem();
					mDayWheelView.setAdapter(new NumbericWheelAdapter(1, 28));
					// Non-leap February also has to pull item 29 back to 28, which the leap branch
					// allows.
					if (temp == 30 || temp == 31 || temp == 29) {
						mDayWheelView.setCurrentItem(28);
					}
				}
			} else {
				int temp = mDayWheelView.getCurrentItem();
				mDayWheelView.setAdapter(new NumbericWheelAdapter(1, 30));
				if (temp == 31) {
					mDayWheelView.setCurrentItem(30);
				}
			}
		}
	}

	/**
	 * Uses GregorianCalendar's rule: divisible by 4, except years divisible by 100 but not by 400.
	 */
	protected boolean checkIsLeapYear(int year) {
		GregorianCalendar temp = new GregorianCalendar();
		return temp.isLeapYear(year);
	}

	@Override
	public void onClick(View v) {
		// Back and confirm close the screen; the two row clicks only swap highlight, icons, text
		// colors and which wheel group is visible.
		switch (v.getId()) {
		case R.id.Gis_track_select_back_btn:
			gisTrackBackBtnOnClick();
			break;
		case R.id.Gis_track_select_confire_btn:
			gisTrackConfireBtnOnClick();
			break;
		case R.id.Date_Layout:
			mDateView.setImageResource(R.drawable.playback_search_box_sel);
			mHourView.setImageResource(R.drawable.playback_search_box);
			mDateLayout
					.setBackgroundResource(R.drawable.gis_time_layout_color);
			mTimeLayout.setBackgroundResource(R.drawable.transparent);
			mDateIconImageView
					.setImageResource(R.drawable.gis_track_time_date_stay);
			mTimeIconImageView.setImageResource(R.drawable.gis_track_time_hour);
			mHourTextView.setTextColor(Color.GRAY);
			mDateTextView.setTextColor(Color.WHITE);
			// INVISIBLE keeps the hidden group's space in the layout, so the visible wheels do not
			// shift when switching rows.
			mDateWheelLayout.setVisibility(View.VISIBLE);
			mHourWheelLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.Time_Layout:
			mHourView.setImageResource(R.drawable.playback_search_box_sel);
			mDateView.setImageResource(R.drawable.playback_search_box);
			mDateLayout.setBackgroundResource(R.drawable.transparent);
			mTimeLayout
					.setBackgroundResource(R.drawable.gis_time_layout_color);
			mDateIconImageView.setImageResource(R.drawable.gis_track_time_date);
			mTimeIconImageView
					.setImageResource(R.drawable.gis_track_time_hour_stay);
			mHourTextView.setTextColor(Color.WHITE);
			mDateTextView.setTextColor(Color.GRAY);
			mHourWheelLayout.setVisibility(View.VISIBLE);
			mDateWheelLayout.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	// 点击退出取消按钮时
	private void gisTrackBackBtnOnClick() {
		// No setResult is called on this path, so the caller receives the default canceled result
		// and no extras.
		this.finish();
		this.overridePendingTransition(R.anim.gis_zoom_exit,
				R.anim.gis_zoom_enter);
	}

	// 点击退出确认按钮事件
	private void gisTrackConfireBtnOnClick() {
		// 设置新的时间
		mCalendar.set(mYear, mMonth - 1, mDay, mHour, mMinute, mSecond);
		// The set call above converts mMonth back to 0-based for Calendar. Time type 0 returns
		// start extras with GIS_GET_START_TIME, 1 returns end extras with GIS_GET_END_TIME, and
		// any other value finishes without setting a result.
		if (mTimeType == 0) {
			Intent intent = new Intent();
			// Display string is the date and time strings joined by two spaces, e.g. "Y-03-05
			// 09:07:03".
			intent.putExtra("track_start_time", mDateString + "  " + mTimeString);
			// 将时间戳发送到前一个activity
			intent.putExtra("gis_start_calendar", changeTimeFormat());
			// 发送calendar型数据类型
			intent.putExtra("gis_track_start_select_calendar", mCalendar);
			this.setResult(ConstantGis.GIS_GET_START_TIME, intent);
		} else if (mTimeType == 1) {
			Intent intent = new Intent();
			intent.putExtra("gis_end_calendar", changeTimeFormat());
			intent.putExtra("track_end_time", mDateString + "  " + mTimeString);
			// 发送calendar型数据类型
			intent.putExtra("gis_track_end_select_calendar", mCalendar);
			this.setResult(ConstantGis.GIS_GET_END_TIME, intent);
		}
		// Same close animation pair as the back button, so both exits look alike.
		this.finish();
		this.overridePendingTransition(R.anim.gis_zoom_exit,
				R.anim.gis_zoom_enter);
	}

	// 将选择的时间转换为时间戳
	private String changeTimeFormat() {
		// Builds the epoch milliseconds of the selection in the default time zone as a decimal
		// string; this set call does not clear MILLISECOND, so it keeps the sub-second value from
		// the moment getInstance ran.
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.set(mYear, mMonth - 1, mDay, mHour, mMinute, mSecond);
		Long time = tempCalendar.getTimeInMillis();
		return "" + time;
	}
}
