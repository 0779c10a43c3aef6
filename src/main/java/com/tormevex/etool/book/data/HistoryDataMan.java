package com.tormevex.etool.book.data;

import com.google.gson.reflect.TypeToken;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Search history kept in the preferences: the latest keywords first, without repeats, at most
 * MAX_SIZE of them.
 */
public class HistoryDataMan extends SuperDataMan {

    private static final int MAX_SIZE = 12;
    private static final String BOOK_QUERY_KEYWORDS = "history_book_query_keywords";
    private static final String QUERY_KEYWORDS = "history_query_keywords";

    private static HistoryDataMan historyDataMan;

    private HistoryDataMan() {
    }

    public static synchronized HistoryDataMan getHistoryDataMan() {
        if (historyDataMan == null) {
            historyDataMan = new HistoryDataMan();
        }
        return historyDataMan;
    }

    public void addHistoryBookQueryKeyword(String keyword) {
        addKeyword(BOOK_QUERY_KEYWORDS, keyword);
    }

    public Collection<String> getHistoryBookQueryKeywords() {
        return getKeywords(BOOK_QUERY_KEYWORDS);
    }

    public void clearHistoryBookQueryKeywords() {
        removePref(BOOK_QUERY_KEYWORDS);
    }

    public void addHistoryQueryKeyword(String keyword) {
        addKeyword(QUERY_KEYWORDS, keyword);
    }

    private List<String> getKeywords(String key) {
        List<String> keywords = null;
        try {
            keywords = GsonHolder.getInstance().getGson().fromJson(getPref(key, "[]"),
                    new TypeToken<List<String>>() {
                    }.getType());
        } catch (Exception e) {
        }
        return keywords == null ? new ArrayList<String>() : keywords;
    }

    private void addKeyword(String key, String keyword) {
        if (keyword == null || keyword.trim().length() < 1) {
            return;
        }
        keyword = keyword.trim();
        List<String> keywords = getKeywords(key);
        keywords.remove(keyword);
        keywords.add(0, keyword);
        while (keywords.size() > MAX_SIZE) {
            keywords.remove(keywords.size() - 1);
        }
        savePref(key, GsonHolder.getInstance().getGson().toJson(keywords));
    }
}
