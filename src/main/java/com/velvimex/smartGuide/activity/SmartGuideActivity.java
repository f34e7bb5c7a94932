package com.velvimex.smartGuide.activity;

import android.os.Bundle;
import android.view.View;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

/**
 * A first-use guide over a screen. It is shown once: it marks itself as shown and closes on a tap
 * anywhere.
 */
abstract class SmartGuideActivity extends BaseActivity implements View.OnClickListener {

	private final int mLayoutId;

	SmartGuideActivity(int layoutId) {
		mLayoutId = layoutId;
	}

	/** Marks this guide as shown. */
	protected abstract void setGuided(SmartGuideControl control);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
		findViewById(R.id.smart_guide_layout).setOnClickListener(this);
		setGuided(new SmartGuideControl(this));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
