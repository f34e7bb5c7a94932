/*
 * Lets the user view and edit the server address kept in the shared UserInformation held by
 * GlobalApplication. onCreate must run init before getIpFromLocal and setUpView, because the
 * stored address is read through the application object and only then placed in the edit box. The
 * back button just closes the screen. The save button writes the trimmed text back, and when the
 * address really changes it clears the cached line choice in the shared LineInformation, so that
 * list is not reused against another server.
 */
package com.velvimex.control;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LineInformation;
import com.velvimex.data.UserInformation;

public class LoginSetActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "IpActivity";
	private ImageButton mBackImageButton = null;
	private ImageButton mSaveAddressImageButton = null;

	private GlobalApplication mGlobalApplication = null;
	private UserInformation mUserInformation = null;

	private EditText mAddressEdt = null;
	/**
	 * Address read at start; saveAddress compares the new text against it to decide whether the
	 * line data must be cleared.
	 */
	private String mAddress = "";
	private String mCurrentAddress = "";
	private LineInformation mLineInformation = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_set);

		init();
		getIpFromLocal();
		setUpView();
	}

	/**
	 * Both lookups go through mGlobalApplication, so it has to be assigned first; either lookup
	 * yields null when the application object is missing.
	 */
	private void init() {
		mGlobalApplication = (GlobalApplication) getApplication();
		mUserInformation = getUserInformation();
		mLineInformation = getLineInformation();
	}

	private void getIpFromLocal() {
		if (mUserInformation != null) {
			mAddress = mUserInformation.getServerAddress();
		}
	}

	private LineInformation getLineInformation() {
		LineInformation informaton = null;
		if (mGlobalApplication == null) {
			Log.e(TAG, "getLineInformation():: mLastInformation is null");
		} else {
			informaton = mGlobalApplication.getLineInformation();
		}
		return informaton;
	}

	private void setUpView() {
		mBackImageButton = (ImageButton) findViewById(R.id.backBtn);
		mBackImageButton.setOnClickListener(this);

		mSaveAddressImageButton = (ImageButton) findViewById(R.id.saveBtn);
		mSaveAddressImageButton.setOnClickListener(this);

		mAddressEdt = (EditText) findViewById(R.id.ipEdt);
		mAddressEdt.setText(mAddress);
	}

	public UserInformation getUserInformation() {
		return mGlobalApplication == null ? null : mGlobalApplication
				.getUserInformation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			goToLogin();
			break;
		case R.id.saveBtn:
			saveAddress();
			break;
		default:
			break;
		}
	}

	private void saveAddress() {
		// Trimming makes input of only spaces count as an empty address.
		mCurrentAddress = mAddressEdt.getText().toString().trim();
		if(mCurrentAddress != null){
			if (mCurrentAddress.equalsIgnoreCase("")) {
				mUserInformation.setServerAddress("");
				finish();
			}
			String tempAddress = addHttpToAddress(mAddress);
			//，当新旧地址同时不等于新旧url的时候删除line信息
			if (!mCurrentAddress.equalsIgnoreCase(mAddress) &&
					!mCurrentAddress.equalsIgnoreCase(tempAddress) && mLineInformation != null) {
				mLineInformation.setLineId(-1);
				mLineInformation.setLineList(null);
			}
			if (mUserInformation != null) {
				mUserInformation.setServerAddress(mCurrentAddress);
			}
			finish();		
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
		}
	}

	/**
	 * 不以http://开头时加上http://
	 */
	public String addHttpToAddress(String address) {
		boolean isHttpStyle = false;
		String tempString = address;

		if (tempString.length() >= 7) {
			if(tempString.subSequence(0, 7).equals("http://")){
				isHttpStyle = true;
			}
		}

		if (!isHttpStyle) {
			tempString = ("http://" + tempString.trim()).trim();
		}
		return tempString;
	}

	private void goToLogin() {
		finish();
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}
	
	/**
	 * Shows a string resource as a short toast centred on screen rather than at the default
	 * position.
	 */
	public void myToast(int resid) {
		Toast aot = Toast.makeText(this, getString(resid), Toast.LENGTH_SHORT);
		aot.setGravity(Gravity.CENTER, 0, 0);
		aot.show();
	}
}
