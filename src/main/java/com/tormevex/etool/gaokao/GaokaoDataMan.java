/*
 * Process-wide singleton that fetches gaokao categories, category articles, word menus and word
 * lists over HTTP and caches them as JSON in preferences through SuperDataMan's savePref and
 * getPref. Each fetch passes a URL and a converter to handle; for every endpoint except the
 * category index, the converter calls back into this object to save the parsed result, and a
 * matching load method reads it back by the same key. Remembered words are stored per category in
 * preferences. Sign-in timestamps and word-lookup records are held in static lists that are loaded
 * once when the instance is created and written back to preferences after each change.
 */
package com.tormevex.etool.gaokao;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookMenu;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GaokaoDataMan extends SuperDataMan {
	private static GaokaoDataMan instance;

	
	protected GaokaoDataMan() {
	}

	/**
	 * Synchronized so that only one instance is created, and the static stats lists are filled
	 * only once, even when several threads call this first.
	 */
	public static synchronized GaokaoDataMan getInstance() {
		if (instance == null) {
			instance = new GaokaoDataMan();
			instance.loadWordStats();
			instance.loadSigninStats();
		}
		return instance;
	}

	
	
	public void fetchCategoryArticles(final String code, final HttpModuleHandleListener l) {
		String url = "http://api.wordapp.example/appapi/api.s?h=QueryGaokaoActicleByCategoryHandler";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// The code is URL-encoded as UTF-8, and String.valueOf turns a null code into "null";
			// if encoding throws, the request goes out without a code parameter.
			params.add(new BasicNameValuePair("code", (URLEncoder.encode(String.valueOf(code), "utf-8"))));
		} catch (Exception e) {
		}
		handle(url, params, l, new CategoryArticleConverter(this, code));

	}

	public void saveCategoryArticles(String code, List<TataActicle> acticles) {
		String json = GsonHolder.getInstance().getGson().toJson(acticles);
		savePref("gaokao_article_category_" + code, json);
	}

	/**
	 * An empty or missing cache gives a new empty list; otherwise the stored JSON array is placed
	 * under "datas" before MapConverter.toList, the same wrapping every load method here uses.
	 */
	public List<TataActicle> loadCategoryArticles(String code) {
		String json = getPref("gaokao_article_category_" + code, "");
		if (TextUtils.isEmpty(json))
			return new ArrayList<TataActicle>();
		List maps = GsonHolder.getInstance().getGson().fromJson(json, List.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas", maps);

		List<TataActicle> acticles = MapConverter.toList(TataActicle.class, map);

		return acticles;
	}

	//分类信息
	public void fetchCategoryIndex(final HttpModuleHandleListener l) {
		String url = "http://api.wordapp.example/appapi/api.s?&h=QueryGaokaoCategoryIndexHandler";
		Map<String, Object> parmas = new HashMap<String, Object>();
		handle(url, parmas, l, new CategoryIndexConverter(this));
	}

	//单词查询记录
	private static List<WordLookupStat> wordStats = new ArrayList<WordLookupStat>();

	public void clearRememberedWords(String categoryCode) {
		// Saving an empty string makes loadRememberedWords return an empty list, so the category
		// starts over while the global remember count is left as it is.
		savePref("etata_words_remembered_" + categoryCode, "");
	}

	public void incrementRememberCount(String word) {
		// The count is global across all categories; addRememberedWord raises it by one only when
		// a word is new to its category.
		int count = getRememberCount() + 1;
		savePref("etata_rememberwords_count", Integer.valueOf(count));
	}

	public int getRememberCount() {
		return getPref("etata_rememberwords_count", Integer.valueOf(0));
	}

	/**
	 * Words are lower-cased before the check and before storing, so "Apple" and "apple" count
	 * once. Only a new word raises the global count, is saved to the category list, and is
	 * recorded as a lookup.
	 */
	public void addRememberedWord(String categoryCode, String word) {
		List<String> words = loadRememberedWords(categoryCode);
		word = word.toLowerCase();
		if (!words.contains(word)) {
			incrementRememberCount(word);
			words.add(word);
			String json = GsonHolder.getInstance().getGson().toJson(words);
			savePref("etata_words_remembered_" + categoryCode, json);
			recordWordLookup(word);
		}

	}

	public int getRememberedWordCount(String categoryCode) {
		List<String> words = loadRememberedWords(categoryCode);
		return words.size();
	}

	public List<String> loadRememberedWords(String categoryCode) {
		String json = getPref("etata_words_remembered_" + categoryCode, "");
		return TextUtils.isEmpty(json) ? new ArrayList<String>() : ((List<String>) GsonHolder.getInstance().getGson()
				.fromJson(json, List.class));
	}

	/**
	 * Returns at most 15 of the category's cached menu words whose lower-cased form is not
	 * remembered, kept in menu order. Example: with 20 menu words of which 3 among the first 10
	 * are remembered, the loop collects 15 words and stops at index 17. n counts only the words
	 * added.
	 */
	public List<WordBook> getUnrememberedWords(String categoryCode) {
		List<String> words = loadRememberedWords(categoryCode);

		List<WordBook> books = loadMenuWords(categoryCode);

		List<WordBook> targets = new ArrayList<WordBook>();
		for (int i = 0, n = 0; i < books.size(); i++) {
			WordBook bookTmp = books.get(i);
			if (words.contains(bookTmp.getWord().toLowerCase()) == false) {
				targets.add(bookTmp);
				n++;
			}
			if (n >= 15)
				break;
		}
		return targets;
	}

	public String getCetLevel() {
		// When no level has been set, "cet4" is used; resetCetLevel stores "all", which
		// fetchWordMenus sends unchanged as its type parameter.
		String value = getPref("cet_level", "cet4");
		return value;
	}

	public void resetCetLevel() {
		savePref("cet_level", "all");
	}

	public void setCetLevel(String level) {
		savePref("cet_level", level);
	}

	public void setCet4() {
		setCetLevel("cet4");
	}

	public void setCet6() {
		setCetLevel("cet6");
	}

	//单词接口
	public void fetchWordMenus(final HttpModuleHandleListener l) {
		// Unlike fetchCategoryArticles, the level, id and type values in these URLs are appended
		// without URL encoding.
		String url = "http://api.wordapp.example/appapi/api.s?h=QueryWordMenusHandler&type=" + getCetLevel();
		Map<String, Object> parmas = new HashMap<String, Object>();
		handle(url, parmas, l, new WordBookMenuConverter(this));
	}

	public List<WordBookMenu> loadWordMenus() {
		String json = getPref("etata_wordmenus", "");
		if (TextUtils.isEmpty(json))
			return new ArrayList<WordBookMenu>();
		List maps = GsonHolder.getInstance().getGson().fromJson(json, List.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas", maps);

		List<WordBookMenu> menus = MapConverter.toList(WordBookMenu.class, map);

		return menus;
	}

	public void saveWordMenus(List<WordBookMenu> menus) {
		String json = GsonHolder.getInstance().getGson().toJson(menus);
		savePref("etata_wordmenus", json);
	}

	public void fetchMenuWords(String id, final HttpModuleHandleListener l) {
		String url = "http://api.wordapp.example/appapi/api.s?h=QueryMenuWordsHandler&code=" + id;
		Map<String, Object> parmas = new HashMap<String, Object>();
		handle(url, parmas, l, new MenuWordsConverter(this, id));
	}

	public List<WordBook> loadMenuWords(String id) {
		String json = getPref("etata_menuwords_" + id, "");
		if (TextUtils.isEmpty(json))
			return new ArrayList<WordBook>();
		List maps = GsonHolder.getInstance().getGson().fromJson(json, List.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas", maps);

		List<WordBook> menus = MapConverter.toList(WordBook.class, map);

		return menus;
	}

	public void saveMenuWords(String id, List<WordBook> words) {
		String json = GsonHolder.getInstance().getGson().toJson(words);
		savePref("etata_menuwords_" + id, json);
		// The flag is stored separately from the content, so isMenuWordsCached reports that a save
		// happened even when the saved list is empty.
		savePref("etata_menuwords_" + id + "_flag", "1");
	}

	public boolean isMenuWordsCached(String id) {
		String json = getPref("etata_menuwords_" + id + "_flag", "0");
		return "1".equals(json);
	}

	public void fetchArticleWords(String articleId, String from, final HttpModuleHandleListener l) {
		String url = "http://api.wordapp.example/appapi/api.s?h=QueryActicleWordsHandler&id=" + articleId
				+ "&type=" + from;
		Map<String, Object> parmas = new HashMap<String, Object>();
		handle(url, parmas, l, new ArticleWordsConverter(this, articleId, from));
	}

	public List<WordBook> loadArticleWords(String articleId, String from) {
		// The key joins the article id and the source type, so the same article fetched for two
		// sources is cached twice.
		String json = getPref("etata_actcilewords_" + articleId + "_" + from, "");
		if (TextUtils.isEmpty(json))
			return new ArrayList<WordBook>();
		List maps = GsonHolder.getInstance().getGson().fromJson(json, List.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas", maps);

		List<WordBook> menus = MapConverter.toList(WordBook.class, map);

		return menus;
	}

	public void saveArticleWords(String articleId, String from, List<WordBook> words) {
		String json = GsonHolder.getInstance().getGson().toJson(words);
		savePref("etata_actcilewords_" + articleId + "_" + from, json);
	}

	/**
	 * Sign-in times are stored as millisecond strings in the order they were recorded, so the last
	 * element is the most recent sign-in.
	 */
	private static List<String> signinStamps = new ArrayList<String>();

	private void loadSigninStats() {
		// The "[]" default gives an empty list on first run. If parsing throws, signinStamps is
		// left as it was.
		String json = getPref("signin_stats", "[]");

		try {
			List maps = GsonHolder.getInstance().getGson().fromJson(json, List.class);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("datas", maps);
			signinStamps.clear();
			List<String> li = GsonHolder.getInstance().getGson().fromJson(json, List.class);
			signinStamps.addAll(li);
		} catch (Exception e) {
		}
	}

	public boolean isSignedInToday() {
		if (signinStamps.size() < 1)
			return false;
		// Both timestamps are reduced to DateFormatter's date string, so "today" means the same
		// formatted calendar day, not the last 24 hours.
		String today = DateFormatter.formatDate(System.currentTimeMillis());
		String last = DateFormatter.formatDate(Long.parseLong(signinStamps.get(signinStamps.size() - 1)));
		return today.equalsIgnoreCase(last);
	}

	public int getSigninCount() {
		return signinStamps.size();
	}

	/**
	 * Appends at most one stamp per formatted day, so further calls on the same day do nothing;
	 * the first sign-in ever is always stored.
	 */
	public void recordSignin() {
		String today = DateFormatter.formatDate(System.currentTimeMillis());
		if (signinStamps.size() < 1) {
			signinStamps.add(String.valueOf(System.currentTimeMillis()));
			saveSigninStats();
		} else if (!today.equalsIgnoreCase(DateFormatter.formatDate(Long.parseLong(signinStamps.get(signinStamps.size() - 1))))) {
			signinStamps.add(String.valueOf(System.currentTimeMillis()));
			saveSigninStats();
		}
	}

	private void saveSigninStats() {
		String json = GsonHolder.getInstance().getGson().toJson(signinStamps);
		savePref("signin_stats", json);
		try {
			// The new total is reported to TataDataMan under "gaokao"; a failure there is ignored,
			// and the local save above still stands.
			TataDataMan.getDataMan().transferStat(String.valueOf(signinStamps.size()), "gaokao");
		} catch (Exception e) {
		}
	}

	/**
	 * One lookup record: the word and the millisecond time it was last looked up on that record's
	 * day.
	 */
	class WordLookupStat {
		@Expose
		private String word;
		@Expose
		private long time;

		public WordLookupStat() {
		}

		public WordLookupStat(String word, long time) {
			this.word = word;
			this.time = time;
		}

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}

	/**
	 * Scans from newest to oldest for the latest record of the word, ignoring case. If that record
	 * is from today, its time is moved to now; otherwise a new record is appended, which gives one
	 * record per word per day. A word never seen before is also appended.
	 */
	public void recordWordLookup(String word) {

		for (int i = wordStats.size() - 1; i >= 0; i--) {
			WordLookupStat stat = wordStats.get(i);
			if (word.equalsIgnoreCase(stat.getWord())) {
				if (DateFormatter.formatDate(System.currentTimeMillis())
						.equalsIgnoreCase(DateFormatter.formatDate(stat.getTime()))) {
					String json = GsonHolder.getInstance().getGson().toJson(wordStats);
					stat.setTime(System.currentTimeMillis());
					savePref("wordbook_wordstats", json);
				} else {
					wordStats.add(new WordLookupStat(word, System.currentTimeMillis()));
					String json = GsonHolder.getInstance().getGson().toJson(wordStats);
					savePref("wordbook_wordstats", json);
				}
				return;
			}
		}
		wordStats.add(new WordLookupStat(word, System.currentTimeMillis()));
		String json = GsonHolder.getInstance().getGson().toJson(wordStats);
		savePref("wordbook_wordstats", json);

	}

	/**
	 * Called only from getInstance. Records are read through the same "datas" wrapping as the
	 * cache loaders, and a parse error leaves wordStats unchanged.
	 */
	private void loadWordStats() {
		String json = getPref("wordbook_wordstats", "[]");

		try {
			List maps = GsonHolder.getInstance().getGson().fromJson(json, List.class);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("datas", maps);

			List<WordLookupStat> stats = MapConverter.toList(WordLookupStat.class, map);

			wordStats.clear();
			wordStats.addAll(stats);
		} catch (Exception e) {
		}

	}

	/**
	 * First walks the records from newest to oldest and counts records per formatted date,
	 * stopping on reaching an eighth distinct date. It then looks up today and the six earlier
	 * days, stepping back 24 hours each time, and stores 0 for days with no count. Keys run from
	 * "6" for today down to "0" for six days ago. Example: three records today and one two days
	 * ago give "6"=3, "4"=1 and 0 for the other keys.
	 */
	public Map<String, Object> getRecentWordStats() {
		Map<String, Object> result = new HashMap<String, Object>();
		Map<String, Integer> tStat = new HashMap<String, Integer>();
		Set<String> dates = new HashSet<String>();
		for (int i = wordStats.size() - 1; i >= 0; i--) {
			WordLookupStat stat = wordStats.get(i);
			String ds = DateFormatter.formatDate(stat.getTime());
			if (!dates.contains(ds)) {
				if (dates.size() >= 7)
					break;
				else
					dates.add(ds);
			}
			Integer count = tStat.get(ds);
			if (count == null)
				count = Integer.valueOf(1);
			else
				count = Integer.valueOf(count + 1);

			tStat.put(ds, count);

		}

		long now = System.currentTimeMillis();
		for (int i = 0; i < 7; i++) {
			// The cast makes the day length a long, so i * day is computed in long arithmetic.
			long day = (long) 1000 * 60 * 60 * 24L;

			long time = now - i * day;
			String ds = DateFormatter.formatDate(time);
			Integer count = tStat.get(ds);
			if (count == null)
				count = Integer.valueOf(0);
			result.put(String.valueOf(6 - i), count);
		}

		return result;
	}

}
