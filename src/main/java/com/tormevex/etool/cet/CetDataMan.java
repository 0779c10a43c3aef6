/*
 * Exposes GaokaoDataMan's word storage and download calls under the method names the CET screens
 * use; most methods forward without change. The two fetches adapt HttpModuleHandleListener results
 * to FunctionCallback, which gets either the data with a null error or null with an Exception
 * carrying the failure message. The single instance is made only after GaokaoDataMan.getInstance
 * has run.
 */
package com.tormevex.etool.cet;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.gaokao.GaokaoDataMan;
import com.tormevex.etool.wordbook.FunctionCallback;
import com.tormevex.etool.wordbook.WordBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The CET word data: GaokaoDataMan's word menus, article words, remembered words and word stats,
 * under the names the CET plan and the word-book screens call.
 */
public class CetDataMan extends GaokaoDataMan {

	private static CetDataMan dataMan;

	private CetDataMan() {
	}

	/**
	 * Synchronized, so concurrent first calls still build one instance.
	 */
	public static synchronized CetDataMan getDataMan() {
		if (dataMan == null) {
			// Loads the shared word and sign-in stats once.
			GaokaoDataMan.getInstance();
			dataMan = new CetDataMan();
		}
		return dataMan;
	}

	public int getRememberedCount() {
		return getRememberCount();
	}

	public Map<String, Object> listRecentWordStats() {
		return getRecentWordStats();
	}

	public boolean isCachedMenuWords(String code) {
		return isMenuWordsCached(code);
	}

	public List<WordBook> loadCacheMenuWords(String code) {
		return loadMenuWords(code);
	}

	/**
	 * One name per WordBook, in the cached order, with duplicates kept.
	 */
	public List<String> loadCacheMenuWordsName(String code) {
		List<String> names = new ArrayList<String>();
		for (WordBook book : loadMenuWords(code)) {
			names.add(book.getWord());
		}
		return names;
	}

	public List<WordBook> loadCacheActicleWords(String articleId, String from) {
		return loadArticleWords(articleId, from);
	}

	public int getRememberedWordsCount(String code) {
		return getRememberedWordCount(code);
	}

	public void addRememberedWords(String code, String word) {
		addRememberedWord(code, word);
	}

	public List<WordBook> generateUnRememberedWords(String code) {
		return getUnrememberedWords(code);
	}

	/** Fetches and caches an article's words; the callback gets them, or the failure. */
	public void listActicleWords(String articleId, String from, final FunctionCallback<List<WordBook>> callback) {
		fetchArticleWords(articleId, from, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				// The result is cast unchecked to List<WordBook>, so the callback gets whatever
				// list fetchArticleWords produced.
				callback.done((List<WordBook>) result, null);
			}

			@Override
			public void onFail(Object key, String msg) {
				// The failure message is wrapped in an Exception, so callbacks only need to test
				// the second argument.
				callback.done(null, new Exception(msg));
			}
		});
	}

	/** Fetches and caches a menu's words; the callback gets the words' names, or the failure. */
	public void downloadMenuWords(String code, final FunctionCallback<List<String>> callback) {
		fetchMenuWords(code, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				List<String> names = new ArrayList<String>();
				// Reduces the fetched WordBooks to their words, the same shape
				// loadCacheMenuWordsName returns.
				for (WordBook book : (List<WordBook>) result) {
					names.add(book.getWord());
				}
				callback.done(names, null);
			}

			@Override
			public void onFail(Object key, String msg) {
				callback.done(null, new Exception(msg));
			}
		});
	}
}
