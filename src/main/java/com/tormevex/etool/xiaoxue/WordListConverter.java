/*
 * Parses a JSON response into WordBook entries, decodes and normalizes each word's text with
 * TextCodec, and saves the list as menu words under the cache key given at construction.
 */
package com.tormevex.etool.xiaoxue;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.TextCodec;
import com.tormevex.etool.wordbook.WordBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class WordListConverter implements IHttpJsonConvert {
    private final String cacheKey;
    final XiaoxueDataMan owner;

    WordListConverter(final XiaoxueDataMan owner5, final String cacheKey) {
        this.owner = owner5;
        this.cacheKey = cacheKey;
    }

    public Object convert(String s) {
        // If parsing throws, the caller gets this empty list and nothing is saved.
        List<WordBook> wordBookList = new ArrayList();
        try {
            wordBookList = (List<WordBook>) MapConverter.toList(WordBook.class,
                    GsonHolder.getInstance().getGson().fromJson(s, HashMap.class));
            // A null result from MapConverter skips the loop, and saveMenuWords still receives
            // that null.
            if (wordBookList != null) {
                for (WordBook word : wordBookList) {
                    String wordstr = word.getWord();
                    // Empty or null words are left unchanged; decode runs before normalize.
                    if (!TextUtils.isEmpty(wordstr)) {
                        word.setWord(TextCodec.normalize(TextCodec.decode(wordstr)));
                    }
                }
            }
            owner.saveMenuWords(cacheKey, wordBookList);
        } catch (Exception e) {
        }
        return wordBookList;
    }
}
