/*
 * Parses the category index JSON into CategoryItem objects and returns an empty list if parsing
 * throws. Nothing is written to preferences here, unlike the article and word converters.
 */
package com.tormevex.etool.gaokao;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CategoryIndexConverter implements IHttpJsonConvert {
	final GaokaoDataMan dataMan;

	CategoryIndexConverter(GaokaoDataMan dataMan) {
		this.dataMan = dataMan;
	}

	@Override
	public Object convert(String str) {
		List<CategoryItem> cis;
		try {
			// Gson reads the whole body as a HashMap and MapConverter.toList builds the items from
			// it; the cache loaders in GaokaoDataMan make the same call with their stored array
			// placed under the "datas" key.
			cis = MapConverter.toList(CategoryItem.class,
					GsonHolder.getInstance().getGson().fromJson(str, HashMap.class));
		} catch (Exception e) {
			cis = new ArrayList();
		}
		return cis;
	}

}
