/*
 * Checks that PlaybackSetActivity returns no result when its confirm button is pressed without any
 * change. It is started with the extras the playback screen sends: a calendar for today at
 * midnight, medium 1, the flag to show media, and the list of selectable media.
 */
package com.velvimex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velvimex.R;

/** J12's rule: the choice goes back to the playback screen only when the date or medium changed. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSetActivityTest {

	@Test
	public void confirmingTheSameDayAndMediumChangesNothing() {
		Calendar today = Calendar.getInstance();
		// The time fields are cleared to midnight, so the date passed is today with no time part;
		// confirming without touching the picker keeps exactly that date.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// as PlaybackActivity's calendar button starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackSetActivity.class);
		intent.putExtra(PlaybackActivity.PLAYBACK_TIME, today);
		// Medium 1 is in the selectable list {1, 2}, so the current medium is a valid choice and
		// stays unchanged.
		intent.putExtra(PlaybackActivity.PLAYBACK_MEDIUM, 1);
		intent.putExtra(PlaybackActivity.PLAYBACK_SHOW_MEDIUM, true);
		intent.putIntegerArrayListExtra(PlaybackActivity.PLAYBACK_MEDIUMS, new ArrayList<Integer>(Arrays.asList(1, 2)));
		PlaybackSetActivity set = Robolectric.buildActivity(PlaybackSetActivity.class, intent).setup().get();

		set.findViewById(R.id.confirmBtn).performClick();

		// RESULT_CANCELED together with a null result intent means the playback screen receives
		// nothing to act on.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());
		assertNull(shadowOf(set).getResultIntent());
	}
}
