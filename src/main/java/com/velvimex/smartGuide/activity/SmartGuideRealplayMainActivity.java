package com.velvimex.smartGuide.activity;

import com.velvimex.R;
import com.velvimex.smartGuide.control.SmartGuideControl;

/**
 * First-use guide over the live view: swiping between windows, double tap, dragging a window up
 * to close it and the toolbar.
 */
public class SmartGuideRealplayMainActivity extends SmartGuideActivity {

	public SmartGuideRealplayMainActivity() {
		super(R.layout.activity_smart_guide_realplay_main);
	}

	@Override
	protected void setGuided(SmartGuideControl control) {
		control.setRealPlayMainGuided();
	}
}
