package com.velvimex.smartGuide.activity;

import android.os.Bundle;
import android.view.View;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

/**
 * First-use guide shown when the live view's toolbar is first swiped: its further functions. It
 * is shown once: it marks itself as shown and closes on a tap anywhere.
 */
public class SmartGuideRealplayToolbarMoreFucActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_guide_realplay_morefuc);
		findViewById(R.id.smart_guide_layout).setOnClickListener(this);
		new SmartGuideControl(this).setRealPlayToolBarMoreFucGuided();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
