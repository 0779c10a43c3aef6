/*
 * Parses a word menu's word list into WordBook entries, runs each non-empty word through
 * TextCodec.decode and then TextCodec.normalize, and caches the result under the menu code with
 * saveMenuWords, which also sets the cached flag. Any exception stops the rest: a parse failure
 * returns an empty list, and a failure partway through the loop returns the partly rewritten list
 * without saving it.
 */
package com.tormevex.etool.gaokao;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.TextCodec;
import com.tormevex.etool.wordbook.WordBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class MenuWordsConverter implements IHttpJsonConvert {
	final GaokaoDataMan dataMan;

	MenuWordsConverter(GaokaoDataMan dataMan, String code) {
		this.dataMan = dataMan;
		this.code = code;
	}

	@Override
	public Object convert(String str) {
		List<WordBook> acticles = new ArrayList();
		try {
			acticles = MapConverter.toList(WordBook.class, GsonHolder.getInstance().getGson().fromJson(str, HashMap.class));
			if (acticles != null) {
				Iterator<WordBook> iterator = acticles.iterator();
				while (iterator.hasNext()) {
					WordBook tmp = (WordBook) iterator.next();
					String word = tmp.getWord();
					if (!TextUtils.isEmpty(word)) {
						// The stored words are already decoded and normalized, so readers of
						// loadMenuWords, such as getUnrememberedWords, compare this rewritten
						// form.
						String wordFin = TextCodec.normalize(TextCodec.decode(word));
						tmp.setWord(wordFin);
					}
				}
			}
			this.dataMan.saveMenuWords(this.code, acticles);
		} catch (Exception e) {
		}
		return acticles;
	}

	private final String code;
}
