/*
 * Parses the word-menu response into WordBookMenu objects and caches them with saveWordMenus.
 * loadWordMenus requests menus for the current CET level, but the cache key holds no level, so
 * each load replaces menus cached for any other level. Parse failures give an empty list without
 * saving.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.wordbook.WordBookMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WordMenuConverter implements IHttpJsonConvert {
    final XiaoxueDataMan owner;

    WordMenuConverter(XiaoxueDataMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String jsonStr) {

        List<WordBookMenu> result = new ArrayList();

        try {
            Map json = GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class);
            result = MapConverter.toList(WordBookMenu.class, json);
        } catch (Exception e) {
            return new ArrayList<WordBookMenu>();
        }
        try {
            owner.saveWordMenus(result);
        } catch (Exception e) {

        }

        return result;
    }
}
