package com.tormevex.etool.book.data;

import android.os.Handler;
import android.os.Looper;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.WordQuery;

import java.util.Map;

/**
 * Looks up a word tapped in the book reader, through the dictionary lookup of the listen module,
 * and answers with the WordQuery itself on the main thread. Answers are cached per word.
 */
public class SpeakDataMan {

    private static SpeakDataMan speakDataMan;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeakDataMan() {
    }

    public static synchronized SpeakDataMan getSpeakDataMan() {
        if (speakDataMan == null) {
            speakDataMan = new SpeakDataMan();
        }
        return speakDataMan;
    }

    /**
     * Looks up word; sentence is the sentence it was tapped in and is kept on the result.
     */
    public void queryNewWord(final String word, final String sentence, final HttpModuleHandleListener<WordQuery> listener) {
        final com.tormevex.etool.listen.SpeakDataMan dictionary = com.tormevex.etool.listen.SpeakDataMan.getSpeakDataMan();
        WordQuery cached = dictionary.getCacheQuery(word);
        if (cached != null) {
            cached.setSentence(sentence);
            listener.onComplete(word, cached);
            return;
        }
        dictionary.query(word, new HttpModuleHandleListener() {
            @Override
            public void onFail(final Object key, final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(key, msg);
                    }
                });
            }

            @Override
            public void onComplete(Object key, Object result) {
                Object value = result instanceof Map ? ((Map) result).get("wordResult") : result;
                final WordQuery wordQuery = value instanceof WordQuery ? (WordQuery) value : null;
                if (wordQuery != null) {
                    wordQuery.setSentence(sentence);
                    wordQuery.setQueryTime(System.currentTimeMillis());
                    dictionary.putCacheQuery(wordQuery);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(word, wordQuery);
                    }
                });
            }
        });
    }
}
