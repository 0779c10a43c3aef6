/*
 * Parses a category's article list from JSON into TataActicle objects and caches it under the
 * category code. If parsing fails, an empty list is returned and nothing is saved, so any earlier
 * cached list for that code stays; if saving fails, the parsed list is still returned.
 */
package com.tormevex.etool.gaokao;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CategoryArticleConverter implements IHttpJsonConvert {
	final GaokaoDataMan dataMan;

	CategoryArticleConverter(GaokaoDataMan dataMan, String code) {
		this.dataMan = dataMan;
		this.code = code;
	}

	@Override
	public Object convert(String str) {
		List<TataActicle> acticles = new ArrayList();
		try {
			acticles = MapConverter.toList(TataActicle.class, GsonHolder.getInstance().getGson().fromJson(str, HashMap.class));
		} catch (Exception e) {
			return acticles;
		}
		try {
			this.dataMan.saveCategoryArticles(this.code, acticles);
		} catch (Exception e) {
		}
		return acticles;
	}

	private final String code;
}
