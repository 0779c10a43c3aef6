package com.tormevex.etool.xgnyy;

import android.content.Context;

import com.tormevex.etool.kouyu.KouyuConstants;
import com.tormevex.etool.readfollow.FollowReadDetailActivity;

/**
 * Opens the speaking practice for a text.
 */
public class XgnyyKouyuHelper {

	/**
	 * For a follow-read sentence (type KouyuConstants.KOUYU_TYPE_FOLLOWREAD) opens the sentence's
	 * practice screen, which loads it by id; content is the sentence's text.
	 */
	public static void kouyu(int type, String content, Long id, Context context) {
		if (type == KouyuConstants.KOUYU_TYPE_FOLLOWREAD && id != null) {
			FollowReadDetailActivity.open(String.valueOf(id), context);
		}
	}
}
