package com.velvimex.smartGuide.activity;

import android.os.Bundle;
import android.view.View;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

/**
 * First-use guide shown on the first tap of the live view's stop button: how to stop one window.
 * It is shown once: it marks itself as shown and closes on a tap anywhere.
 */
public class SmartGuideStopRealplayActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_guide_stop_realplay);
		findViewById(R.id.smart_guide_layout).setOnClickListener(this);
		new SmartGuideControl(this).setStopRealPlayGuided();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
