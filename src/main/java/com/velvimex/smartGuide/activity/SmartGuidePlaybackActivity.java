package com.velvimex.smartGuide.activity;

import android.os.Bundle;
import android.view.View;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

/**
 * First-use guide over the playback screen: the time bar, the date and medium choice and the
 * controls. It is shown once: it marks itself as shown and closes on a tap anywhere.
 */
public class SmartGuidePlaybackActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_guide_playback);
		findViewById(R.id.smart_guide_layout).setOnClickListener(this);
		new SmartGuideControl(this).setPlayBackGuided();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
