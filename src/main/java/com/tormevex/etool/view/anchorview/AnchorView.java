package com.tormevex.etool.view.anchorview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.xiaoxue.Article;
import com.tormevex.etool.xiaoxue.AudioPlayer;
import com.tormevex.etool.xiaoxue.ImageClickReadFragment;
import com.tormevex.etool.xiaoxue.ImageClickReadTabActivity;
import com.tormevex.etool.xiaoxue.Lesson;
import com.tormevex.etool.xiaoxue.PracticeItem;

import java.util.List;

/**
 * Reads the chosen sentence of a click-read page aloud (the first address of its words) on the
 * shared player, and repeats by the loop mode: 0 once, 1 the same sentence again, 2 the next
 * sentence of the page (back to the first after the last), which is then selected on the page.
 * The loop mode is kept across screens. Made for one book's page at a time.
 */
public class AnchorView {

	private static final String PREFS = "diandu_settings";
	private static final String KEY_LOOP_MODE = "diandu_loop_mode";
	private static final long REPEAT_PAUSE = 800;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Lesson page;
	private PracticeItem sentence;
	private int loopMode;
	private long playStart;
	private int playId;

	public AnchorView(Article book, Lesson page) {
		this.page = page;
		SharedPreferences prefs = getPrefs();
		loopMode = prefs != null ? prefs.getInt(KEY_LOOP_MODE, 0) : 0;
	}

	private static SharedPreferences getPrefs() {
		Context context = AppContextHolder.getContext();
		return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
	}

	public int getMode() {
		return loopMode;
	}

	public int getLoopMode() {
		return loopMode;
	}

	public void setLoopMode(int mode) {
		loopMode = mode;
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			prefs.edit().putInt(KEY_LOOP_MODE, mode).apply();
		}
	}

	/**
	 * Shows another page: what the previous page was reading stops.
	 */
	public void setPage(Lesson page) {
		if (this.page != page) {
			release();
		}
		this.page = page;
	}

	/**
	 * Reads the sentence aloud from its start.
	 */
	public void setSentence(PracticeItem sentence) {
		this.sentence = sentence;
		play();
	}

	/**
	 * Stops reading.
	 */
	public void release() {
		playId++;
		handler.removeCallbacksAndMessages(null);
		if (sentence != null) {
			AudioPlayer.stopPlayback();
		}
		sentence = null;
	}

	private void play() {
		final int id = ++playId;
		handler.removeCallbacksAndMessages(null);
		List<String> urls = sentence != null ? sentence.parseWords() : null;
		if (urls == null || urls.isEmpty()) {
			return;
		}
		playStart = SystemClock.uptimeMillis();
		AudioPlayer.prepareAudio(urls.get(0), new AudioPlayer.PlaybackListener() {
			@Override
			public void onReady() {
			}

			@Override
			public void onFailed() {
				// the shared player reports the end of the sound here
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPlayEnd(id);
					}
				});
			}
		});
	}

	private void onPlayEnd(int id) {
		// a newer sentence took over, or the sound broke off at once: nothing to repeat
		if (id != playId || sentence == null || SystemClock.uptimeMillis() - playStart < REPEAT_PAUSE) {
			return;
		}
		if (loopMode == 1) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					play();
				}
			}, REPEAT_PAUSE);
		} else if (loopMode == 2 && page != null && page.getItems() != null && !page.getItems().isEmpty()) {
			List<PracticeItem> items = page.getItems();
			int next = (items.indexOf(sentence) + 1) % items.size();
			final PracticeItem nextSentence = items.get(next);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					selectNext(nextSentence);
				}
			}, REPEAT_PAUSE);
		}
	}

	private void selectNext(PracticeItem next) {
		ImageClickReadTabActivity activity = ImageClickReadTabActivity.currentInstance;
		if (activity == null) {
			setSentence(next);
			return;
		}
		Fragment fragment = activity.currentFragment;
		if (fragment instanceof ImageClickReadFragment) {
			((ImageClickReadFragment) fragment).selectAnchor(next);
		}
		// shows the sentence below the page and reads it through setSentence
		activity.updateSentence(next);
	}
}
