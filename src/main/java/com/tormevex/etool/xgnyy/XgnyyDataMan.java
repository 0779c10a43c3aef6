/*
 * Singleton store for read progress, kept as JSON lists in preferences through SuperDataMan's
 * getPref and savePref. One key holds the ids of the articles marked read; it is loaded when the
 * instance is created and rewritten after each change. Per-menu keys hold the article ids that
 * belong to each menu, and getMenuProgress checks a menu's ids against the read history to get
 * read and total counts.
 */
package com.tormevex.etool.xgnyy;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.etata.TataActicle;

import java.util.ArrayList;
import java.util.List;

public class XgnyyDataMan extends SuperDataMan {

	private static XgnyyDataMan instance;

	private XgnyyDataMan() {
	}

	/**
	 * Synchronized so that concurrent first calls create and load only one instance.
	 */
	public synchronized static XgnyyDataMan getInstance() {
		if (instance == null) {
			instance = new XgnyyDataMan();
			instance.loadHistory();
		}
		return instance;
	}

	/**
	 * Starts true, and markRead sets it to true on every call.
	 */
	public static boolean refreshNeeded = true;

	
	private List<String> history = new ArrayList<String>();
	
	public void loadHistory() {
		String historyStr = getPref("xgnyy_article_history", "");
		if(!TextUtils.isEmpty(historyStr))
			history = GsonHolder.getInstance().getGson().fromJson(historyStr, List.class);
	}
	
	public List<String> getMenuIds(String menuid) {
		String historyStr = getPref("xgnyy_menu_id_" + menuid, "");
		if(TextUtils.isEmpty(historyStr))
			return new ArrayList<String>();
		List<String> ids = GsonHolder.getInstance().getGson().fromJson(historyStr, List.class);
		return ids;
	}
	
	/**
	 * Returns {read, total}: menu ids [a, b, c] with a and c in the history give {2, 3}, and a
	 * menu with nothing saved gives {0, 0}.
	 */
	public int[] getMenuProgress(String menuid) {
		List<String> menuids = getMenuIds(menuid);
		int ttlCount = menuids.size();
		int readCount = 0;
		for(String id:menuids) {
			if(history.contains(id))
				readCount ++;
		}
		int[] result = new int[2];
		result[0] = readCount;
		result[1] = ttlCount;
		return result;
	}
	
	/**
	 * Overwrites the menu's stored id list with the ids of the given items, in their order.
	 */
	public void saveMenuArticles(String menuid, List<TataActicle> items) {
		List<String> menuids = new ArrayList<String>();
		for(TataActicle item:items) {
			menuids.add(String.valueOf(item.getId()));
		}
		String historyStr = GsonHolder.getInstance().getGson().toJson(menuids);
		savePref("xgnyy_menu_id_" + menuid, historyStr);
	}
	
	public void markRead(String articleId) {
		refreshNeeded = true;
		// markRead never adds an id that is already present, and it saves only when the history
		// grows.
		if(!history.contains(articleId)) {
			history.add(articleId);
			String historyStr = GsonHolder.getInstance().getGson().toJson(history);
			savePref("xgnyy_article_history", historyStr);
		}
	}
	
	public boolean isRead(String articleId) {
		return history.contains(articleId);
	}
	
	public void removeMenuHistory(String menuid) {
		List<String> ids = getMenuIds(menuid);
		if(ids != null) {
			for(String id:ids)
				history.remove(id);
			String historyStr = GsonHolder.getInstance().getGson().toJson(history);
			savePref("xgnyy_article_history", historyStr);
		}
	}
	
	/**
	 * Saves the history even when the id was not in it.
	 */
	public void removeRead(String articleId) {
		history.remove(articleId);
		String historyStr = GsonHolder.getInstance().getGson().toJson(history);
		savePref("xgnyy_article_history", historyStr);
	}
}
