/*
 * Converts a JSON response into a list of WordBook objects and stores that list through
 * XiaoxueDataMan under the cache key and category given at construction.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.wordbook.WordBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class WordBookResultConverter implements IHttpJsonConvert {
    private final String cacheKey;
    private final String category;
    final XiaoxueDataMan owner;

    WordBookResultConverter(final XiaoxueDataMan owner2, final String cacheKey2, final String category2) {
        this.owner = owner2;
        this.cacheKey = cacheKey2;
        this.category = category2;
    }

    public Object convert(String s) {
        // Starting with an empty list means a parse failure still returns a non-null, empty
        // result.
        List<WordBook> wordBooklist = new ArrayList();
        try {
            wordBooklist = (List<WordBook>) MapConverter.toList(WordBook.class,
                    GsonHolder.getInstance().getGson().fromJson(s, HashMap.class));
        } catch (Exception e) {
            // On a parse error nothing is saved.
            return wordBooklist;
        }
        // Saving is guarded on its own, so a storage error still returns the parsed list to the
        // caller.
        try {
            owner.saveActicleWords(cacheKey, category, wordBooklist);
        } catch (Exception e2) {
        }
        return wordBooklist;
    }
}
