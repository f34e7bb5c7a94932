/*
 * Keeps one boolean flag per first-use guide in a private preferences file. A missing flag reads
 * as false, so a guide counts as not shown until its setter runs. This class never clears a flag.
 */
package com.velvimex.smartGuide.control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which first-use guides have been shown, so each is shown only once.
 */
public class SmartGuideControl {

	private static final String PREFERENCES_NAME = "smart_guide";
	private static final String REALPLAY_MAIN = "realplay_main";
	private static final String STOP_REALPLAY = "stop_realplay";
	private static final String REALPLAY_TOOLBAR_MORE_FUC = "realplay_toolbar_more_fuc";
	private static final String PLAYBACK = "playback";

	/**
	 * Every getter and setter reads or writes this one file.
	 */
	private SharedPreferences mPreferences;

	public SmartGuideControl(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public boolean isRealPlayMainGuided() {
		return mPreferences.getBoolean(REALPLAY_MAIN, false);
	}

	public void setRealPlayMainGuided() {
		setGuided(REALPLAY_MAIN);
	}

	public boolean isStopRealPlayGuided() {
		return mPreferences.getBoolean(STOP_REALPLAY, false);
	}

	public void setStopRealPlayGuided() {
		setGuided(STOP_REALPLAY);
	}

	public boolean isRealPlayToolBarMoreFucGuided() {
		return mPreferences.getBoolean(REALPLAY_TOOLBAR_MORE_FUC, false);
	}

	public void setRealPlayToolBarMoreFucGuided() {
		setGuided(REALPLAY_TOOLBAR_MORE_FUC);
	}

	public boolean isPlayBackGuided() {
		return mPreferences.getBoolean(PLAYBACK, false);
	}

	public void setPlayBackGuided() {
		setGuided(PLAYBACK);
	}

	private void setGuided(String guide) {
		// commit writes synchronously before returning, so the flag is stored even if the guide
		// activity closes right after.
		mPreferences.edit().putBoolean(guide, true).commit();
	}
}
