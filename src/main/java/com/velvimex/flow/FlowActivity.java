/*
 * Shows four stored data-traffic totals (this session, day, month and history), read from the
 * application's LocalInformation and formatted as KB, MB or GB text. onCreate loads the values in
 * init and fills the text views in setUpView. onResume then redraws the day and month rows,
 * showing zero when the stored date no longer matches the current day or month. The clear button
 * zeroes the stored totals and the display, and the back button closes the screen.
 */
package com.velvimex.flow;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LocalInformation;
import com.velvimex.util.CLog;

import java.util.Calendar;
import java.util.Locale;

public class FlowActivity extends BaseActivity implements View.OnClickListener {
        private static final String TAG = "FlowActivity";

	// View变量声明
	private ImageButton mBackImgBtn = null;
	private Button mClearBtn = null;

	// 全局变量声明
	private GlobalApplication mApplication = null;
	private LocalInformation mLocalInformation = null;

	private TextView mThisTimeFlowTxt = null;
	private TextView mDayFlowTxt = null;
	private TextView mMonthFlowTxt = null;
	private TextView mHistoryFlowTxt = null;

	private long mThisTimeFlow = 0;
	private long mDayFlow = 0;
	private long mMonthFlow = 0;
	private long mHistoryFlow = 0;

	/**
	 * Date of the stored totals as returned by getDate. It stays empty when no LocalInformation is
	 * available, so onResume's comparisons both fail and the day and month rows show zero.
	 */
	private String mTimeString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                //定制顶部栏
                super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flow);
		// init must run first so setUpView formats the loaded totals rather than the zero
		// defaults.
		init();
		setUpView();
	}

	// 全局变量初始化
	private void init() {
		mApplication = (GlobalApplication) getApplication();
		if (null != mApplication) {
			mLocalInformation = mApplication.getLocalInformation();
		}
		if (null != mLocalInformation) {
			mThisTimeFlow = mLocalInformation.getThisTimeFlow();
			mDayFlow = mLocalInformation.getDayFlow();
			mMonthFlow = mLocalInformation.getMonthFlow();
			mHistoryFlow = mLocalInformation.getHistoryFlow();

			mTimeString = mLocalInformation.getDate();

                        CLog.e(TAG, "mThisTimeFlow IS " + mThisTimeFlow);
		}
	}

	// 设置界面
	private void setUpView() {
		mThisTimeFlowTxt = (TextView) findViewById(R.id.flow_time_txt);
		mDayFlowTxt = (TextView) findViewById(R.id.flow_day_txt);
		mMonthFlowTxt = (TextView) findViewById(R.id.flow_month_txt);
		mHistoryFlowTxt = (TextView) findViewById(R.id.flow_history_txt);

		// 设置此次流量
		mThisTimeFlowTxt.setText(calcFlow(mThisTimeFlow));
		// 设置当天流量
		mDayFlowTxt.setText(calcFlow(mDayFlow));
		// 设置当月流量
		mMonthFlowTxt.setText(calcFlow(mMonthFlow));
		// 设置历史流量
		mHistoryFlowTxt.setText(calcFlow(mHistoryFlow));

		mClearBtn = (Button) findViewById(R.id.clearFlowBtn);
		mClearBtn.setOnClickListener(this);

		mBackImgBtn = (ImageButton) findViewById(R.id.flowBackBtn);
		mBackImgBtn.setOnClickListener(this);
	}

	/**
	 * Picks the largest unit the value reaches, with mixed bases: KB is 1000, MB is 1,024,000 and
	 * GB is 1,048,576,000. Example: 2,048,000 reaches MB and gives " 2.00MB ", while 500 gives "
	 * 0.50KB ". Zero and negative values fall into the KB branch. Locale.ENGLISH keeps a dot as
	 * the decimal mark.
	 */
	private String calcFlow(long streamFlow) {
		long GB = 1024 * 1024 * 1000;
		long MB = 1024 * 1000;
		long KB = 1000;
		String flowString = "";
		float flowValue = 0.0f;
		if (streamFlow >= GB) {
			flowValue = (float) streamFlow / (float) GB;
			flowString = String.format(Locale.ENGLISH, " %.2fGB ", flowValue);
		} else if (streamFlow >= MB) {
			flowValue = (float) streamFlow / (float) MB;
			flowString = String.format(Locale.ENGLISH, " %.2fMB ", flowValue);
		} else {
			flowValue = (float) streamFlow / (float) KB;
			flowString = String.format(Locale.ENGLISH, " %.2fKB ", flowValue);
		}
		return flowString;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.flow, menu);
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.clearFlowBtn:
			// 点击清除按钮的响应函数
			clearBtnOnClick();
			break;

		case R.id.flowBackBtn:
			// 点击返回按钮的响应函数
			backBtnOnClick();
			break;
		default:
			break;
		}
	}

	// 清除流量
	private void clearBtnOnClick() {
		// Only the day and month fields are zeroed, because onResume redraws those two rows from
		// these fields.
		mDayFlow = 0;
		mMonthFlow = 0;
		if (null != mLocalInformation) {
			mLocalInformation.setThisTimeFlow(0);
			mLocalInformation.setDayFlow(0);
			mLocalInformation.setMonthFlow(0);
			mLocalInformation.setHistoryFlow(0);
		}
		mThisTimeFlowTxt.setText(calcFlow(0));
		mDayFlowTxt.setText(calcFlow(0));
		mMonthFlowTxt.setText(calcFlow(0));
		mHistoryFlowTxt.setText(calcFlow(0));
	}

	// 返回按钮响应函数
	private void backBtnOnClick() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Builds an eight-character key from a four-digit year, Calendar.MONTH (which counts from
		// zero) and the day of month, with month and day padded to two digits.
		Calendar cal = Calendar.getInstance();
		String curTimeString = String.format(Locale.ENGLISH, "%04d%02d%02d",
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE));

		// Runs after onCreate and on each return to the screen, overriding the day value that
		// setUpView set.
		if (!curTimeString.equals(mTimeString)) {
			// 重置日流量
			if (null != mDayFlowTxt) {
				mDayFlowTxt.setText(calcFlow(0));
			}
		} else {
			// 显示日流量
			if (null != mDayFlowTxt) {
				mDayFlowTxt.setText(calcFlow(mDayFlow));
			}
		}

		// The first six characters are year and month, so a stored date from another month fails
		// this test and the row shows zero, while mMonthFlow itself is left unchanged.
		if (!mTimeString.startsWith(curTimeString.substring(0, 6))) {
			// 重置月流量
			if (null != mMonthFlowTxt) {
				mMonthFlowTxt.setText(calcFlow(0));
			}
		} else {
			// 显示月流量
			if (null != mMonthFlowTxt) {
				mMonthFlowTxt.setText(calcFlow(mMonthFlow));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
