/*
 * Shows the settings screen with line selection, stream type and a message-push switch, each
 * filled from the user, line and service info held by GlobalApplication. setUpView fills the rows
 * once at creation and hides the rows that do not apply. onResume refreshes only the stream-type
 * label, so a change made in BitstreamSelectActivity shows on return. The push switch writes its
 * new state straight into the user info. When the line selection screen ends with result code 1,
 * this screen passes that result up and closes.
 */
package com.velvimex.more.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.LineSelectActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LineInformation;
import com.velvimex.data.UserInformation;
import com.velvimex.util.CLog;

import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "SettingActivity";
	/**
	 * Starts as on, and keeps that value when there is no user info.
	 */
	private boolean mIsPushOpen = true;

	private UserInformation mUserInformation;
	private LineInformation mLineInformation;
	private GlobalApplication mGlobalApplication;
	private VMSNetSDK mVmsNetSDK;

	private RelativeLayout mLineSelectLayout;
	private RelativeLayout mBitStreamSelectLayout;
	private RelativeLayout mMessagePushLayout;
	private ImageButton mSettingBackImageBtn;
	private ImageButton mPushImageBtn;
	private TextView lineIdText;
	private TextView bitStreamTypeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		init();
		setUpView();
	}

	private void init() {

		mVmsNetSDK = VMSNetSDK.getInstance();
		mGlobalApplication = (GlobalApplication) getApplication();
		if (mGlobalApplication == null) {
			CLog.e(TAG, "init,param error,mGlobalApplication is null.");
		} else {
			mUserInformation = mGlobalApplication.getUserInformation();
			mLineInformation = mGlobalApplication.getLineInformation();
		}
	}

	private void setUpView() {

		mLineSelectLayout = (RelativeLayout) findViewById(R.id.LineRelativeLayout);
		mBitStreamSelectLayout = (RelativeLayout) findViewById(R.id.bit_stream_layout);
		mMessagePushLayout = (RelativeLayout) findViewById(R.id.MessagePushLayout);
		mSettingBackImageBtn = (ImageButton) findViewById(R.id.setting_back_btn);
		mPushImageBtn = (ImageButton) findViewById(R.id.push_btn);

		lineIdText = (TextView) findViewById(R.id.lineid_text);
		bitStreamTypeText = (TextView) findViewById(R.id.bit_stream_text);

		mLineSelectLayout.setOnClickListener(this);
		mBitStreamSelectLayout.setOnClickListener(this);
		mSettingBackImageBtn.setOnClickListener(this);
		mPushImageBtn.setOnClickListener(this);

		int tempNumber = 0;
		// -1000 marks the case with no line info; since it is below 1, the line text is hidden
		// then.
		int lineId = -1000;
		int realLineSize = 0;

		String lineName = null;

		if (mLineInformation != null && mLineInformation.getLineList() != null) {
			tempNumber = mLineInformation.getLineNumber();
			lineId = mLineInformation.getLineId();

			realLineSize = mLineInformation.getLineList().size();

			// The name is looked up only when both the reported count and the list hold more than
			// one line. The loop does not stop at a match, so the last entry with that ID wins.
			if ((tempNumber > 1) && (realLineSize > 1)) {
				List<LineInfo> list = mLineInformation.getLineList();
				for (LineInfo lineinfo : list) {
					if (lineId == lineinfo.lineID) {
						lineName = lineinfo.lineName;
					}
				}
			}
		}

		// hide line selection when there is at most one line or on the new platform
		if ((tempNumber > 1)) {
			// Example: 3 lines on an old platform, or with no SDK, keep the row. 3 lines on the
			// new platform, or a single line, hide it and give the stream row the single-row
			// background.
			if (mVmsNetSDK == null || !mVmsNetSDK.isPlatformNew()) {
			} else {
				mLineSelectLayout.setVisibility(View.GONE);
				mBitStreamSelectLayout.setBackgroundResource(R.drawable.more_single_layout_bg);
			}
		} else {
			mLineSelectLayout.setVisibility(View.GONE);
			mBitStreamSelectLayout.setBackgroundResource(R.drawable.more_single_layout_bg);
		}

		// A lineId of 1 or more with no matching name keeps whatever text the layout supplied.
		if (lineId < 1) {
			lineIdText.setVisibility(View.GONE);
		} else if (lineName != null) {
			lineIdText.setText(lineName);
		}

		if (mUserInformation != null) {
			int bitStreamType = mUserInformation.getStreamType();
			setSelectedTypeText(bitStreamTypeText, bitStreamType);
		}

		List<Integer> userCapabilityList = getUserCapability();
		// A null capability list leaves the push row shown; the row is hidden only when a list is
		// present and lacks the push capability.
		if (userCapabilityList != null) {

			if (!userCapabilityList.contains(ServInfo.USER_CAPABILITY_PUSH)) {
				mMessagePushLayout.setVisibility(View.GONE);
			}
		}

		if (mUserInformation != null) {
			mIsPushOpen = mUserInformation.getIsMessagePush();
		}

		if (mIsPushOpen) {
			mPushImageBtn.setImageResource(R.drawable.switch_on);
		} else {
			mPushImageBtn.setImageResource(R.drawable.switch_off);
		}
	}

	/**
	 * A type outside 1 to 3 leaves the label text unchanged.
	 */
	private void setSelectedTypeText(TextView selectedTextView, int bitStreamType) {

		if (selectedTextView == null) {
			return;
		}

		switch (bitStreamType) {
		case 1:
			selectedTextView.setText(getString(R.string.config_bit_stream_fluent));
			break;
		case 2:
			selectedTextView.setText(getString(R.string.config_bit_stream_sd));
			break;
		case 3:
			selectedTextView.setText(getString(R.string.config_bit_stream_hd));
			break;
		}
	}

	/**
	 * This also runs right after onCreate, so on first display the label is set twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if ((mUserInformation != null) && (bitStreamTypeText != null)) {
			int bitStreamType = mUserInformation.getStreamType();
			setSelectedTypeText(bitStreamTypeText, bitStreamType);
		}
	}

	private List<Integer> getUserCapability() {

		if (mGlobalApplication == null || mGlobalApplication.getServiceInfo() == null
				|| mGlobalApplication.getServiceInfo().getServiceInfo() == null) {
			CLog.e(TAG, "getUserCapability,param error.");
			return null;
		}

		return mGlobalApplication.getServiceInfo().getServiceInfo().getUserCapability();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {

		case R.id.setting_back_btn:
			finish();
			break;
		case R.id.LineRelativeLayout:
			enterLineSelectActivity();
			break;
		case R.id.bit_stream_layout:
			enterBitStreamSelectActivity();
			break;
		case R.id.push_btn:
			pushBtnOnClick();
			break;

		default:
			break;
		}

	}

	/*
	 * 返回后退出本界面主界面也返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1 from a child started for a result, here only the line selection screen
		// with request code 1, is relayed as result 1 and closes this screen too.
		if (resultCode == 1) {

			setResult(1, null);
			finish();
		}
	}

	private void enterLineSelectActivity() {
		Intent intent = new Intent(this, LineSelectActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
	}

	/**
	 * Started without a result; the chosen type is picked up in onResume instead.
	 */
	private void enterBitStreamSelectActivity() {
		Intent intent = new Intent(this, BitstreamSelectActivity.class);
		startActivity(intent);
	}

	/**
	 * Flips the switch image and the flag together and then stores the flag; with no user info the
	 * change lasts only as long as this screen.
	 */
	private void pushBtnOnClick() {

		if (mIsPushOpen) {
			mPushImageBtn.setImageResource(R.drawable.switch_off);
			mIsPushOpen = false;
		} else {
			mPushImageBtn.setImageResource(R.drawable.switch_on);
			mIsPushOpen = true;
		}

		if (mUserInformation != null) {
			mUserInformation.setIsMessagePush(mIsPushOpen);
		}
	}
}
