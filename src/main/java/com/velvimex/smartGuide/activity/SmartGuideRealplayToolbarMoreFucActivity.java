package com.velvimex.smartGuide.activity;

import com.velvimex.R;
import com.velvimex.smartGuide.control.SmartGuideControl;

/**
 * First-use guide shown when the live view's toolbar is first swiped: its further functions.
 */
public class SmartGuideRealplayToolbarMoreFucActivity extends SmartGuideActivity {

	public SmartGuideRealplayToolbarMoreFucActivity() {
		super(R.layout.activity_smart_guide_realplay_morefuc);
	}

	@Override
	protected void setGuided(SmartGuideControl control) {
		control.setRealPlayToolBarMoreFucGuided();
	}
}
