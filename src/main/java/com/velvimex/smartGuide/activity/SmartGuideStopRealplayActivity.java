package com.velvimex.smartGuide.activity;

import com.velvimex.R;
import com.velvimex.smartGuide.control.SmartGuideControl;

/**
 * First-use guide shown on the first tap of the live view's stop button: how to stop one window.
 */
public class SmartGuideStopRealplayActivity extends SmartGuideActivity {

	public SmartGuideStopRealplayActivity() {
		super(R.layout.activity_smart_guide_stop_realplay);
	}

	@Override
	protected void setGuided(SmartGuideControl control) {
		control.setStopRealPlayGuided();
	}
}
