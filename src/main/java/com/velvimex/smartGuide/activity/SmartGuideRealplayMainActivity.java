package com.velvimex.smartGuide.activity;

import android.os.Bundle;
import android.view.View;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

/**
 * First-use guide over the live view: swiping between windows, double tap, dragging a window up
 * to close it and the toolbar. It is shown once: it marks itself as shown and closes on a tap
 * anywhere.
 */
public class SmartGuideRealplayMainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_guide_realplay_main);
		findViewById(R.id.smart_guide_layout).setOnClickListener(this);
		new SmartGuideControl(this).setRealPlayMainGuided();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
