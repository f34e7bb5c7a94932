/*
 * Shows a title-less screen where the user picks a playback date and one playback medium, then
 * hands the choice back to the caller. onCreate reads the caller's extras first ("PlaybackMedium",
 * "PlaybackMediums", "playback_show_medium"). setupView then strips the date picker's buttons,
 * seeds the picker from "playback_time", and shows and checks the listed medium rows. A click on a
 * medium row updates mCurrentPlaybackMedium and moves the check mark. On confirm, RESULT_OK is set
 * with both extras only if the date or the medium differs from its starting value; otherwise the
 * result is RESULT_CANCELED.
 */
package com.velvimex.control;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.ui.SelectItemView;
import com.velvimex.util.CLog;

import java.util.Calendar;
import java.util.List;

public class PlaybackSetActivity extends BaseActivity implements
		View.OnClickListener, DatePicker.OnDateChangedListener {

	final private static String TAG = "PlaybackSetActivity";

	/**
	 * Medium codes exchanged through the "PlaybackMedium" and "PlaybackMediums" extras; there is
	 * no code 6, so a 6 in the list shows no row.
	 */
	private final int PLAYBACK_MEDIUM_NONE = -1;
	private final int PLAYBACK_IPSCAN = 0;
	private final int PLAYBACK_DEVICE = 1;
	private final int PLAYBACK_PCNVR = 2;
	private final int PLAYBACK_ENVR = 3;
	private final int PLAYBACK_CISCO = 4;
	private final int PLAYBACK_DSNVR = 5;
	private final int PLAYBACK_OTHERS = 7;	

	/**
	 * Row that currently carries the check mark; it starts as the IPSCAN row, which is the row
	 * changeMediumCheck first unchecks.
	 */
	private SelectItemView mCurrentItemView = null;
	private SelectItemView mIPSCANView = null;
	private SelectItemView mDeviceMediumView = null;
	private SelectItemView mPCNERMediumView = null;
	private SelectItemView mENVRMediumView = null;
	private SelectItemView mCISCOMediumView = null;
	private Calendar mCurrentTimeSet = null;
	private DatePicker mDatePicker = null;

	/**
	 * Medium received from the caller; mCurrentPlaybackMedium differs from it only after a row
	 * click, and that difference is what counts as a medium change on confirm.
	 */
	private int mInitPlaybackMedium = PLAYBACK_MEDIUM_NONE;
	private int mCurrentPlaybackMedium = PLAYBACK_MEDIUM_NONE;
	private List<Integer> mPlaybackMediums = null;

	private SelectItemView mDSVERMediumView = null;
	private SelectItemView mOtherMediumView = null;
	private LinearLayout mPlaybackMediumTitleLyt = null;
	private LinearLayout mPlaybackMediumListLyt = null;
	/**
	 * When false, the medium title and list are made INVISIBLE, so they still take up their layout
	 * space.
	 */
	private boolean bShowMediums = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playback_query);
		// Extras must be read before setupView, because initPlaybackMedium uses the medium list,
		// the initial medium and the show flag.
		initPlaybackSet();
		setupView();
	}

	private void setupView() {
		mCurrentItemView = (SelectItemView) findViewById(R.id.ipscan_medium_view);
		mDatePicker = (DatePicker) findViewById(R.id.playback_date);
		hideChildView(mDatePicker);
		// The picker starts from the caller's "playback_time", or today when it is missing.
		mCurrentTimeSet = getPlaybackTime();
		if (mCurrentTimeSet == null) {
			mCurrentTimeSet = getDefaultCurrentTime();
		}
		// DatePicker months are zero-based like Calendar.MONTH, so the fields pass straight
		// through; this activity registers as the change listener.
		mDatePicker.init(mCurrentTimeSet.get(Calendar.YEAR),
				mCurrentTimeSet.get(Calendar.MONTH),
				mCurrentTimeSet.get(Calendar.DAY_OF_MONTH), this);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		mIPSCANView = (SelectItemView) findViewById(R.id.ipscan_medium_view);
		mDeviceMediumView = (SelectItemView) findViewById(R.id.device_medium_view);
		mPCNERMediumView = (SelectItemView) findViewById(R.id.pcner_medium_view);
		mENVRMediumView = (SelectItemView) findViewById(R.id.envr_medium_view);
		mCISCOMediumView = (SelectItemView) findViewById(R.id.cisco_medium_view);
		mDSVERMediumView = (SelectItemView) findViewById(R.id.dsver_medium_view);
		mOtherMediumView = (SelectItemView) findViewById(R.id.other_medium_view);
		mPlaybackMediumTitleLyt = (LinearLayout)findViewById(R.id.playback_medium_titile);
		mPlaybackMediumListLyt = (LinearLayout)findViewById(R.id.playback_medium_list);
		initPlaybackMedium();
	}

	// 移除日期选择器中的按钮，按文字宽度缩短日期输入框并设置背景
	private void hideChildView(ViewGroup views) {
		for (int i = 0; i < views.getChildCount(); i++) {

			View view = views.getChildAt(i);
			if (view instanceof ViewGroup) {
				hideChildView((ViewGroup) view);
			}
			if (view instanceof ImageButton) {
				views.removeView(view);
				// Removing a child shifts the next one down into slot i, so the index steps back
				// to avoid skipping it.
				i--;
			}
			// 调整日期输入框的大小和背景
			if (view instanceof EditText) {
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				Rect rect = new Rect();
				Paint paint = new Paint();
				paint.setTextSize(((EditText) view).getTextSize());
				// 获取字符的边界宽度
				paint.getTextBounds(((EditText) view).getText().toString(), 0,
						((EditText) view).getText().toString().length(), rect);
				// Both 80 and 100 are raw pixels, applied the same at every screen density.
				lp.width = rect.width() + 80;// 添加一定的间隔
				lp.height = 100;
				((EditText) view)
						.setBackgroundResource(R.drawable.playback_date_edittext);
			}

		}

	}

	private void initPlaybackMedium() {
		// With no medium list, no row is shown, checked or hidden, and the layout keeps its own
		// visibility.
		if (mPlaybackMediums != null) {
			for (int pMedium : mPlaybackMediums) {
				switch (pMedium) {
				case PLAYBACK_IPSCAN:
					mIPSCANView.setVisibility(View.VISIBLE);
					break;

				case PLAYBACK_DEVICE:
					mDeviceMediumView.setVisibility(View.VISIBLE);
					break;
				case PLAYBACK_PCNVR:
					mPCNERMediumView.setVisibility(View.VISIBLE);
					break;
				case PLAYBACK_ENVR:
					mENVRMediumView.setVisibility(View.VISIBLE);
					break;
				case PLAYBACK_CISCO:
					mCISCOMediumView.setVisibility(View.VISIBLE);
					break;
				case PLAYBACK_DSNVR:
					mDSVERMediumView.setVisibility(View.VISIBLE);
					break;
				case PLAYBACK_OTHERS:
					mOtherMediumView.setVisibility(View.VISIBLE);
					break;
				}
			}

			// PLAYBACK_MEDIUM_NONE or an unknown code matches no case, so changeMediumCheck is not
			// called.
			switch (mInitPlaybackMedium) {
			case PLAYBACK_IPSCAN:
				changeMediumCheck(mIPSCANView);
				break;

			case PLAYBACK_DEVICE:
				changeMediumCheck(mDeviceMediumView);
				break;

			case PLAYBACK_PCNVR:
				changeMediumCheck(mPCNERMediumView);
				break;
			case PLAYBACK_ENVR:
				changeMediumCheck(mENVRMediumView);
				break;

			case PLAYBACK_CISCO:
				changeMediumCheck(mCISCOMediumView);
				break;
			case PLAYBACK_DSNVR:
				changeMediumCheck(mDSVERMediumView);
				break;
			case PLAYBACK_OTHERS:
				changeMediumCheck(mOtherMediumView);
				break;
			}
			if(!bShowMediums)
			{
				mPlaybackMediumTitleLyt.setVisibility(View.INVISIBLE);
				mPlaybackMediumListLyt.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Focus always moves to the given row, but the check only moves when the row is a different
	 * one, so clicking the checked row again changes nothing else.
	 */
	private void changeMediumCheck(SelectItemView checkedItemView) {
		if (checkedItemView != null && mCurrentItemView != null) {
			checkedItemView.requestFocus();
			if (mCurrentItemView.getId() != checkedItemView.getId()) {
				checkedItemView.checkOn();
				mCurrentItemView.checkOff();
				mCurrentItemView = checkedItemView;
			}
		}
	}

	private void initPlaybackSet() {
		getPlaybackMediumInfos();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		// handleConfirmBtnEvent sets the result before finish, so the result goes back with the
		// finishing activity.
		case R.id.confirmBtn:
			handleConfirmBtnEvent();
			finish();
			break;
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.ipscan_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_IPSCAN;
			// The cast holds because these ids belong to the SelectItemView rows found in
			// setupView.
			changeMediumCheck((SelectItemView) v);
			break;
		case R.id.device_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_DEVICE;
			changeMediumCheck((SelectItemView) v);
			break;
		case R.id.pcner_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_PCNVR;
			changeMediumCheck((SelectItemView) v);
			break;
		case R.id.envr_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_ENVR;
			changeMediumCheck((SelectItemView) v);
			break;
		case R.id.cisco_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_CISCO;
			changeMediumCheck((SelectItemView) v);
			break;
		case R.id.dsver_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_DSNVR;
			changeMediumCheck((SelectItemView) v);
			break;
		case R.id.other_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_OTHERS;
			changeMediumCheck((SelectItemView) v);
			break;

		default:
			break;
		}
	}

	private void handleConfirmBtnEvent() {
		// Clearing focus lets the picker take in a value still being typed before its date is
		// read.
		mDatePicker.clearFocus();
		Intent intent = saveDataToSharePreferences();
		// Null means neither the date nor the medium changed, so the caller gets RESULT_CANCELED
		// with no data.
		if (intent == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, intent);
		}
	}

	private Intent saveDataToSharePreferences() {
		Intent intent = null;
		// "PlaybackMedium" carries the int code, and "playback_time" carries the picker date as a
		// Serializable Calendar set to midnight.
		if (isTimeChange() || isPlaybackMediumChange()) {
			intent = new Intent();
			intent.putExtra("PlaybackMedium", mCurrentPlaybackMedium);
			intent.putExtra("playback_time", getCurrentSetTime());
		}
		return intent;
	}

	private Calendar getCurrentSetTime() {
		// The result is the picker's date at 00:00:00.000 local time; without a picker or a start
		// time, it falls back to today at midnight.
		Calendar tempTimeCalendar = Calendar.getInstance();
		if (mCurrentTimeSet != null && mDatePicker != null) {
			mDatePicker.requestFocus();
			Log.e(getClass().getSimpleName(), "Year: " + mDatePicker.getYear()
					+ "Month: " + mDatePicker.getMonth() + "Day: "
					+ mDatePicker.getDayOfMonth());
			tempTimeCalendar.set(Calendar.YEAR, mDatePicker.getYear());
			tempTimeCalendar.set(Calendar.MONTH, mDatePicker.getMonth());
			tempTimeCalendar.set(Calendar.DAY_OF_MONTH,
					mDatePicker.getDayOfMonth());
			tempTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
			tempTimeCalendar.set(Calendar.MINUTE, 0);
			tempTimeCalendar.set(Calendar.SECOND, 0);
			tempTimeCalendar.set(Calendar.MILLISECOND, 0);
		} else {
			tempTimeCalendar = getDefaultCurrentTime();
		}
		return tempTimeCalendar;
	}

	private boolean isTimeChange() {
		Calendar preTime = getCurrentSetTime();
		if (preTime != null && mCurrentTimeSet != null) {
			// before or after is true for any different instant, so a caller time that has hours
			// or minutes never equals the midnight picker value and counts as a change even on the
			// same day.
			if (mCurrentTimeSet.before(preTime)
					|| mCurrentTimeSet.after(preTime)) {
				return true;
			}
		}
		return false;
	}

	private boolean isPlaybackMediumChange() {
		if (mInitPlaybackMedium != mCurrentPlaybackMedium) {
			return true;
		}
		return false;
	}

	private Calendar getDefaultCurrentTime() {
		// Today at 00:00:00.000 in the default time zone, the same form getCurrentSetTime
		// produces, so an untouched default date compares equal.
		Calendar currentTimeCalendar = Calendar.getInstance();
		currentTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentTimeCalendar.set(Calendar.MINUTE, 0);
		currentTimeCalendar.set(Calendar.SECOND, 0);
		currentTimeCalendar.set(Calendar.MILLISECOND, 0);
		return currentTimeCalendar;
	}

	private Calendar getPlaybackTime() {
		Intent intent = getIntent();
		// Without an intent, the current moment is used with its time of day. If the intent lacks
		// the extra, null is returned and setupView substitutes today at midnight. A non-Calendar
		// extra fails the cast.
		if (intent == null) {
			return Calendar.getInstance();
		}
		return (Calendar) intent.getSerializableExtra("playback_time");
	}

	private void getPlaybackMediumInfos() {
		Intent intent = getIntent();
		// Without an intent, the fields keep their defaults: no medium, no list, and mediums
		// hidden.
		if (intent == null) {
			CLog.e(TAG, "getPlaybackMediumInfos,param error");
		} else {
			mInitPlaybackMedium = intent.getIntExtra("PlaybackMedium",
					PLAYBACK_MEDIUM_NONE);
			mCurrentPlaybackMedium = mInitPlaybackMedium;
			mPlaybackMediums = intent.getIntegerArrayListExtra("PlaybackMediums");
			bShowMediums = intent.getBooleanExtra("playback_show_medium", false);
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Only logs; the date is read from the picker itself when confirm is pressed.
		Log.e(getClass().getSimpleName(), "Year: " + year + "monthOfYear: "
				+ monthOfYear + "dayOfMonth: " + dayOfMonth);
	}
}
