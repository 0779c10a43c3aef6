/*
 * Keeps two lists of article id strings, read history and favorites, in one lazily built instance,
 * and writes each list back to preferences as JSON after it changes. getInstance loads both lists
 * once, on its first call. The class also stores, per menu id, the string ids of that menu's
 * lessons, so getMenuProgress can count how many of them appear in history.
 */
package com.tormevex.etool.xiaoxue;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.util.ArrayList;
import java.util.List;

public class ArticleHistoryManager extends SuperDataMan {

	private static ArticleHistoryManager instance;
	private List<String> history = new ArrayList<String>();
	private List<String> favorites = new ArrayList<String>();
	
	public static boolean changed = true;

	private ArticleHistoryManager() {

	}

	public synchronized static ArticleHistoryManager getInstance() {
		if (instance == null) {
			instance = new ArticleHistoryManager();
			instance.loadFromPref();
		}
		return instance;
	}

	public void loadFromPref() {
		String historyStr = getPref("echild_article_history", "");

		if (!TextUtils.isEmpty(historyStr)) {
			// List.class leaves element types to Gson; the lists are saved from lists of strings,
			// so they come back as strings.
			history = GsonHolder.getInstance().getGson().fromJson(historyStr, List.class);
		}

		historyStr = getPref("echild_article_favor", "");
		if (!TextUtils.isEmpty(historyStr)) {
			favorites = GsonHolder.getInstance().getGson().fromJson(historyStr, List.class);
		}
	}

	//获取收藏的课程
	@SuppressWarnings("unchecked")
	public List<Article> getFavorites() {

		List<Article> favs = new ArrayList<Article>();

		// Walking backwards puts the most recently added favorite first: ["3","7"] gives the
		// records for "7" then "3". Ids with no loadable record are skipped.
		for (int i = favorites.size() - 1; i >= 0; i--) {
			Article rd = PeiyinCacheManager.getInstance().loadSimpleRecord(favorites.get(i));
			if (rd != null) {
				favs.add(rd);
			}
		}

		return favs;
	}

	public void addFavorite(String id) {
		changed = true;
		if (!this.favorites.contains(id)) {
			this.favorites.add(id);
			savePref("echild_article_favor", GsonHolder.getInstance().getGson().toJson(this.favorites));
		}
	}

	public boolean isFavorite(String key) {
		return this.favorites.contains(key);
	}

	public void removeFavorite(String id) {
		this.favorites.remove(id);
		savePref("echild_article_favor", GsonHolder.getInstance().getGson().toJson(this.favorites));
		// The favorite id is also used as a menu key here, so history loses every lesson id saved
		// under that key.
		removeMenuFromHistory(id);
	}

	public List<String> getMenuIds(String menuId) {
		String ids = getPref("echild_menu_id_" + menuId, "");
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(ids)) {
			list = GsonHolder.getInstance().getGson().fromJson(ids, List.class);
		}

		return list;
	}

	/**
	 * Returns {read, total}. Lessons ["1","2","3"] with only "2" in history give {1,3}, and a menu
	 * never saved gives {0,0}.
	 */
	public int[] getMenuProgress(String menuId) {
		List<String> list = getMenuIds(menuId);
		int total = list.size();
		int current = 0;
		for (String id : list) {
			if (history.contains(id)) {
				current++;
			}
		}

		return new int[] { current, total };
	}

	public void saveMenuIds(String menuId, List<Lesson> ids) {
		List<String> storeIds = new ArrayList<String>();
		for (Lesson l : ids) {
			storeIds.add(String.valueOf(l.getId()));
		}

		String gsonldStr = GsonHolder.getInstance().getGson().toJson(storeIds);

		savePref("echild_menu_id_" + menuId, gsonldStr);
	}

	public void addHistory(String id) {
		changed = true;
		if (!this.history.contains(id)) {
			this.history.add(id);
			savePref("echild_article_history", GsonHolder.getInstance().getGson().toJson(this.history));
		}
	}

	public boolean isInHistory(String key) {
		return this.history.contains(key);
	}

	public void removeMenuFromHistory(String menuId) {
		List<String> mids = getMenuIds(menuId);
		// A missing key yields an empty list, not null, so the history is still rewritten.
		if (mids == null) {
			return;
		}
		for (String mid : mids) {
			this.history.remove(mid);
		}
		savePref("echild_article_history", GsonHolder.getInstance().getGson().toJson(this.history));
	}

	public void removeHistory(String id) {
		this.history.remove(id);
		savePref("echild_article_history", GsonHolder.getInstance().getGson().toJson(this.history));
	}

}
