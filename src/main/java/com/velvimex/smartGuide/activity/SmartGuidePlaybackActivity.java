package com.velvimex.smartGuide.activity;

import com.velvimex.R;
import com.velvimex.smartGuide.control.SmartGuideControl;

/**
 * First-use guide over the playback screen: the time bar, the date and medium choice and the
 * controls.
 */
public class SmartGuidePlaybackActivity extends SmartGuideActivity {

	public SmartGuidePlaybackActivity() {
		super(R.layout.activity_smart_guide_playback);
	}

	@Override
	protected void setGuided(SmartGuideControl control) {
		control.setPlayBackGuided();
	}
}
