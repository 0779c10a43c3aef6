/*
 * Turns a JSON response into a list of WordBook entries and caches it under the article id and
 * source type through GaokaoDataMan.saveArticleWords. If parsing or saving throws, the exception
 * is swallowed and the list current at that moment is returned: an empty list if parsing failed,
 * or the parsed list if only saving failed.
 */
package com.tormevex.etool.gaokao;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.wordbook.WordBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ArticleWordsConverter implements IHttpJsonConvert {
	final GaokaoDataMan dataMan;

	ArticleWordsConverter(GaokaoDataMan dataMan, String articleId, String from) {
		this.dataMan = dataMan;
		this.code = articleId;
		this.type = from;
	}

	@Override
	public Object convert(String str) {
		List<WordBook> acticles = new ArrayList();
		try {
			acticles = MapConverter.toList(WordBook.class, GsonHolder.getInstance().getGson().fromJson(str, HashMap.class));

			this.dataMan.saveArticleWords(this.code, this.type, acticles);

		} catch (Exception e) {
		}
		return acticles;
	}

	private final String code;
	private final String type;
}
