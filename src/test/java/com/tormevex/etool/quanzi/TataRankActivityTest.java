/*
 * Checks that the rank screen's three counters match the speaking statistics kept by the
 * KouyuDataMan singleton after two new sentences are scored. The expected strings are built before
 * the screen opens. The sentence count is the earlier size plus two, and the day count is the size
 * of the persist-days list; both carry the same suffix the screen adds.
 */
package com.tormevex.etool.quanzi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.kouyu.KouyuDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TataRankActivityTest {

	@Test
	public void speakingStatsCountUpToThePractisedSentencesAndDays() {
		KouyuDataMan kouyu = KouyuDataMan.getDataMan();
		// Read before saving, so the expectation does not depend on what earlier tests left in the
		// shared store; for example, 5 stored gives "7 名".
		int before = kouyu.getKouyuSize();
		// Two scored attempts, as the speaking screens keep them.
		// sentences of their own: one already practised today would be counted once
		String first = "Good morning, how are you today? " + System.nanoTime();
		String second = "See you later. " + System.nanoTime();
		kouyu.saveKouyuStat(first, first);
		kouyu.saveKouyuStat(second, second);
		String sentences = (before + 2) + " 名";
		String days = kouyu.getPersistDays().size() + " 名";

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		QuanziForwardHelper.toTataRankActivity(host);
		// The screen is built from the intent the helper started on the host, so it gets the same
		// extras the app sends.
		TataRankActivity rank = Robolectric.buildActivity(TataRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		TextView lookUp = rank.findViewById(R.id.lookUpText);
		// The counters fill in asynchronously, so they are polled instead of read right after
		// setup.
		Waits.until(() -> sentences.equals(lookUp.getText().toString()));
		Waits.until(() -> days.equals(((TextView) rank.findViewById(R.id.dayText)).getText().toString()));
		assertEquals(kouyu.listRecentTotalAvgKouyuScores() + " 名", ((TextView) rank.findViewById(R.id.readNumText)).getText().toString());
	}
}
