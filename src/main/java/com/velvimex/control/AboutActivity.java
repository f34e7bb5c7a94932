/*
 * Shows the installed version name on the about screen and closes on the back button. onCreate
 * drops the title bar, sets the layout, then setUpView wires the button and fills the version text
 * from getVersionName.
 */
package com.velvimex.control;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.util.CLog;

/**
 * 关于界面：显示程序名称和版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AboutActivity";

	private ImageButton mAboutBackBtn = null;
	private TextView mVersionTxt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView: Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		setUpView();
	}

	private void setUpView() {
		mAboutBackBtn = (ImageButton) findViewById(R.id.about_back_btn);
		mAboutBackBtn.setOnClickListener(this);
		mVersionTxt = (TextView) findViewById(R.id.about_version_text);
		mVersionTxt.setText(getString(R.string.config_about_version, getVersionName()));
	}

	private String getVersionName() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			CLog.e(TAG, "getVersionName,package not found.");
		}
		return versionName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
