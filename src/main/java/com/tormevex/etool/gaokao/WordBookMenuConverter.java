/*
 * Parses word menus from JSON and caches them with saveWordMenus, which is where loadWordMenus
 * later reads them. A parse failure returns a new empty list and leaves the cache alone; a save
 * failure is ignored and the parsed menus are still returned.
 */
package com.tormevex.etool.gaokao;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.wordbook.WordBookMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class WordBookMenuConverter implements com.tormevex.etool.common.dta.IHttpJsonConvert {
	final GaokaoDataMan dataMan;

	WordBookMenuConverter(GaokaoDataMan dataMan) {
		this.dataMan = dataMan;
	}

	@Override
	public Object convert(String str) {
		List<WordBookMenu> acticles;
		try {
			acticles = MapConverter.toList(WordBookMenu.class, GsonHolder.getInstance().getGson().fromJson(str, HashMap.class));
		} catch (Exception e) {

			return new ArrayList();
		}

		try {
			this.dataMan.saveWordMenus(acticles);
		} catch (Exception e) {
		}

		return acticles;
	}
}
