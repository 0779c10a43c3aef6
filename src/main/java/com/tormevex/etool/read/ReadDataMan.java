/*
 * Keeps the reader's article data in preferences and fetches article lists and details over HTTP.
 * The getPref and savePref calls store JSON made by the shared Gson instance. Favourite ids,
 * history ids, per-article reading stats and looked-up word stats live in static lists that the
 * singleton fills once when it is first created. Every mutator changes its list and then rewrites
 * the whole list under its key. Network methods give handle a URL, parameters, the caller's
 * listener and a converter from the reply JSON to a result, and several converters also cache what
 * they parse. The recent-activity methods fold the stat lists into seven-slot maps for the last
 * seven days.
 */
package com.tormevex.etool.read;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReadDataMan extends SuperDataMan {

    /**
     * Favourite article ids as decimal strings, in the order they were added; each id also has its
     * article JSON under read_article_favor_ plus the id.
     */
    private static List<String> favorReads = new ArrayList<String>();
    /**
     * History article ids, oldest first; saveHistoryReadActicle moves a re-read id to the end.
     */
    private static List<String> historyReads = new ArrayList<String>();
    /**
     * One entry per article id, appended when first recorded, so the list runs from earliest to
     * latest first read; later reads only add to dura.
     */
    private static List<HistoryStat> totalHistoryReads = new ArrayList<HistoryStat>();
    /**
     * Looked-up words with the time of the lookup, appended in time order; a word has at most one
     * entry per calendar day.
     */
    private static List<WordStat> wordStats = new ArrayList<WordStat>();

    private static ReadDataMan readDataMan;

    private ReadDataMan() {
    }

    /**
     * Synchronized so that only one instance is built; the three loads run just once, right after
     * creation, and fill the static lists the other methods read.
     */
    public static synchronized ReadDataMan getReadDataMan() {
        if (readDataMan == null) {
            readDataMan = new ReadDataMan();
            readDataMan.loadFavorReads();
            readDataMan.loadHistoryReads();
            readDataMan.loadWordStats();
        }

        return readDataMan;
    }

    /**
     * Unlike removeFavor, this also deletes the stored article JSON, so listFavors cannot find it
     * even if the id is added back without saving the article again.
     */
    public void removeFavorViews(ReadActicle acticle) {
        SuperDataMan.removePref("read_article_favor_" + acticle.getId());
        favorReads.remove(String.valueOf(acticle.getId()));
        savePref("read_article_favor", GsonHolder.getInstance().getGson().toJson(favorReads));
    }

    /**
     * Uses the cached copy only when it has content and its id is at least 3; otherwise it fetches
     * the detail. The converter reads the reply's data object into an article and caches it only
     * when it has content. Any parse error makes the result null.
     */
    public void listReadArticle(final Long id, HttpModuleHandleListener listener) {
        ReadActicle readActicle = getCacheReadActicle(id);
        if (readActicle != null && !TextUtils.isEmpty(readActicle.getContent())&&readActicle.getId()>=3) {
            listener.onComplete(id, readActicle);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            String url = "http://reader.example/readapi/api.s?id=" + id + "&h=QueryReadDetailActicleHandler";
            handle(url, params,
                    listener, new IHttpJsonConvert() {
                        @Override
                        public Object convert(String json) {
                            ReadActicle acticle;
                            try {
                                Map map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                                Map dataMap = (Map) map.get("data");

                                acticle = (ReadActicle) MapConverter.toBean(ReadActicle.class, dataMap);
                                if (acticle != null&&!TextUtils.isEmpty(acticle.getContent()))
                                    saveCacheReadActicle(acticle);
                            } catch (Exception e) {
                                acticle = null;
                            }

                            return acticle;
                        }
                    });
        }
    }

    /**
     * When withDay is empty the server gets testDay=0 and the cache key has no suffix. Otherwise
     * the dashes are stripped for the URL but kept in the key: withDay "1-2" sends testDay=12 and
     * caches under read_article_daily_duokan1-2.
     */
    public void listDuoKanReadArticle(String withDay, HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        String level = CetDataMan.getDataMan().getCetLevel();

        String url = "http://reader.example/readapi/api.s?h=QueryDuokanIndexHandler&level=" + level + "&testDay=" + "0";
        if (!TextUtils.isEmpty(withDay)) {
            url = "http://reader.example/readapi/api.s?h=QueryDuokanIndexHandler&level=" + level + "&testDay=" + withDay.replace("-", "");
        } else {
            withDay = "";
        }

        final String fWithDay = withDay;

        handle(url, params, listener, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        List<ReadActicle> all;
                        try {
                            // A reply that cannot be parsed gives the listener an empty list
                            // rather than a failure, and nothing is cached.
                            all = MapConverter.toBeanList(ReadActicle.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
                        } catch (Exception e) {
                            return new ArrayList<ReadActicle>();
                        }

                        // A caching error is swallowed so that the fetched list still reaches the
                        // listener.
                        try {
                            saveDuoKanDailyCache(fWithDay, all);
                        } catch (Exception e) {
                        }

                        return all;
                    }
                }

        );
    }

    /**
     * Returns an empty list when nothing is cached under this day. Malformed cached JSON is not
     * caught here, so the Gson exception reaches the caller.
     */
    public List<ReadActicle> loadDuoKanDailyCache(String withDay) {
        String v = getPref("read_article_daily_duokan" + withDay, "");
        if (TextUtils.isEmpty(v)) {
            return new ArrayList<ReadActicle>();
        }

        List<ReadActicle> all;
        Object cc = GsonHolder.getInstance().getGson().fromJson(v, List.class);
        Map<String, Object> m = new HashMap<String, Object>();
        // The cached value is a bare JSON array, so it is wrapped under the datas key before
        // toBeanList, the same way the other stat and cache loaders do.
        m.put("datas", cc);
        all = MapConverter.toBeanList(ReadActicle.class, m);
        return all;
    }

    public void saveDuoKanDailyCache(String withDay, List<ReadActicle> articles) {
        String json = GsonHolder.getInstance().getGson().toJson(articles);
        savePref("read_article_daily_duokan" + withDay, json);
    }

    /**
     * Reads the saved id array, default "[]", and adds ids not already present, so repeated or
     * duplicate entries collapse. Any parse error leaves the list as it was.
     */
    private void loadFavorReads() {
        String json = getPref("read_article_favor", "[]");


        try {
            Object cc = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            if (cc instanceof List) {
                List<String> b = (List) cc;
                for (String a : b) {
                    if (!favorReads.contains(a))
                        favorReads.add(a);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The list is cleared and refilled only after the whole conversion succeeds, so a bad stored
     * value leaves the existing word stats in place.
     */
    private void loadWordStats() {
        String json = getPref("read_article_wordstats", "[]");

        try {
            Object cc = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("datas", cc);
            List<WordStat> all = MapConverter.toBeanList(WordStat.class, m);
            wordStats.clear();

            wordStats.addAll(all);
        } catch (Exception e) {
        }
    }

    /**
     * History ids and total stats share one try block, so a parse error in the id array also skips
     * loading the stats.
     */
    private void loadHistoryReads() {
        String json = getPref("read_article_history", "[]");

        try {
            Object cc = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            if (cc instanceof List) {
                List<String> b = (List) cc;
                for (String a : b) {
                    if (!historyReads.contains(a))
                        historyReads.add(a);
                }
            }

            String stathis = getPref("read_article_total_history", "[]");
            cc = GsonHolder.getInstance().getGson().fromJson(stathis, List.class);

            Map<String, Object> m = new HashMap<String, Object>();
            m.put("datas", cc);
            List<HistoryStat> all = MapConverter.toBeanList(HistoryStat.class, m);
            totalHistoryReads.clear();
            totalHistoryReads.addAll(all);

        } catch (Exception e) {
        }
    }

    public int getHistorySize() {
        return historyReads.size();
    }

    public int getWordsSize() {
        return wordStats.size();
    }

    /**
     * Ids are compared as decimal strings, so id 42 matches the stored entry "42".
     */
    public boolean containHistory(ReadActicle acticle) {
        return historyReads.contains(acticle.getId() + "");
    }

    public void removeHistory(ReadActicle acticle) {
        historyReads.remove(acticle.getId() + "");

        savePref("read_article_history", GsonHolder.getInstance().getGson().toJson(historyReads));
    }

    public void deleteClock(ReadActicle acticle) {
        // Has the same effect as removeHistory.
        removeHistory(acticle);
    }

    /**
     * Clears only the id list; the per-article JSON and totalHistoryReads stay, so
     * getTotalHistorySize and the recent-day stats are unchanged.
     */
    public void removeAllHistory() {
        historyReads.clear();
        savePref("read_article_history", "[]");
    }

    public int getTotalHistorySize() {
        return totalHistoryReads.size();
    }

    /**
     * Counts distinct day strings from DateFormatter.formatDay: three stats on one day and one on
     * another give 2.
     */
    public int getTotalReadDay() {
        Set<String> days = new HashSet<String>();
        for (HistoryStat stat : totalHistoryReads) {
            days.add(DateFormatter.formatDay(stat.getTime()));
        }

        return days.size();
    }

    /**
     * Returns keys "0" to "6" mapped to the number of articles first read on that day, where "6"
     * is today and "0" is six days ago; days without reads map to 0.
     */
    public Map<String, Object> listRecentReadDay() {
        Map<String, Object> result = new HashMap<String, Object>();
        Map<String, Integer> temp = new HashMap<String, Integer>();
        Set<String> dayroot = new HashSet<String>();
        // Walks from the newest stat backwards and stops at the first entry from an eighth
        // distinct day. This relies on the list being in time order, which holds because stats are
        // only appended with the current time.
        for (int i = totalHistoryReads.size() - 1; i >= 0; i--) {
            HistoryStat stat = totalHistoryReads.get(i);
            String d = DateFormatter.formatDay(stat.getTime());

            if (!dayroot.contains(d)) {
                if (dayroot.size() >= 7)
                    break;
                dayroot.add(d);
            }

            Integer m = temp.get(d);
            if (m == null) {
                m = 1;
            } else {
                m++;
            }

            temp.put(d, m);
        }

        long currtime = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            // Day offsets up to 6 days are 518,400,000 ms, which still fits in an int before it is
            // subtracted from the long time.
            String d = DateFormatter.formatDay(currtime - i * 24 * 60 * 60 * 1000);

            Integer re = temp.get(d);
            if (re == null)
                re = 0;
            // The slot is reversed from i, so i=0 (today) lands in "6" and i=6 lands in "0".
            result.put((6 - i) + "", re);
        }

        return result;
    }

    /**
     * Works like listRecentReadDay but sums dura per day instead of counting stats. Each dura
     * total is recorded on the day the article was first read.
     */
    public Map<String, Object> listRecentReadDuration() {
        Map<String, Object> result = new HashMap<String, Object>();
        Map<String, Integer> temp = new HashMap<String, Integer>();
        Set<String> dayroot = new HashSet<String>();
        for (int i = totalHistoryReads.size() - 1; i >= 0; i--) {
            HistoryStat stat = totalHistoryReads.get(i);
            String d = DateFormatter.formatDay(stat.getTime());

            if (!dayroot.contains(d)) {
                if (dayroot.size() >= 7)
                    break;
                dayroot.add(d);
            }

            Integer m = temp.get(d);
            if (m == null) {
                m = stat.getDura();
            } else {
                m += stat.getDura();
            }

            temp.put(d, m);
        }

        long currtime = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            String d = DateFormatter.formatDay(currtime - i * 24 * 60 * 60 * 1000);

            Integer re = temp.get(d);
            if (re == null)
                re = 0;
            // Each day's total is divided by 60 and rounded down, so 150 becomes 2 and 59 becomes
            // 0.
            result.put((6 - i) + "", (int) Math.floor(re / 60.0));
        }

        return result;
    }

    /**
     * Counts word stat entries per day for the last seven days, with the same key layout and early
     * stop as listRecentReadDay.
     */
    public Map<String, Object> listRecentWordStats() {
        Map<String, Object> result = new HashMap<String, Object>();

        Map<String, Integer> temp = new HashMap<String, Integer>();
        Set<String> dayroot = new HashSet<String>();
        for (int i = wordStats.size() - 1; i >= 0; i--) {
            WordStat stat = wordStats.get(i);
            String d = DateFormatter.formatDay(stat.getTime());

            if (!dayroot.contains(d)) {
                if (dayroot.size() >= 7)
                    break;
                dayroot.add(d);
            }

            Integer m = temp.get(d);
            if (m == null) {
                m = 1;
            } else {
                m += 1;
            }

            temp.put(d, m);
        }

        long currtime = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            String d = DateFormatter.formatDay(currtime - i * 24 * 60 * 60 * 1000);

            Integer re = temp.get(d);
            if (re == null)
                re = 0;
            result.put((6 - i) + "", re);
        }

        return result;
    }

    /**
     * Searches from the newest entry backwards for the word, ignoring case, and acts only on the
     * latest match.
     */
    public void saveWordStat(String word) {
        for (int i = wordStats.size() - 1; i >= 0; i--) {
            WordStat stat = wordStats.get(i);

            if (word.equalsIgnoreCase(stat.getWord())) {
                long currtime = System.currentTimeMillis();

                // If the latest entry for the word is from today, its time is refreshed instead of
                // adding a new entry, so the word counts once for that day.
                if (DateFormatter.formatDay(currtime).equalsIgnoreCase(DateFormatter.formatDay(stat.getTime()))) {
                    String json = GsonHolder.getInstance().getGson().toJson(wordStats);
                    stat.setTime(System.currentTimeMillis());
                    savePref("read_article_wordstats", json);
                } else {
                    // The latest entry for the word is from an earlier day, so a new entry records
                    // today's lookup.
                    wordStats.add(new WordStat(word, System.currentTimeMillis()));
                    savePref("read_article_wordstats", GsonHolder.getInstance().getGson().toJson(wordStats));
                }

                return;
            }
        }

        // A word not seen before gets its first entry.
        wordStats.add(new WordStat(word, System.currentTimeMillis()));
        savePref("read_article_wordstats", GsonHolder.getInstance().getGson().toJson(wordStats));

    }

    /**
     * Adds duration to the first stat with this id, compared ignoring case. Without one, it
     * appends a new stat stamped with the current time. Passing 0 only makes sure the entry
     * exists.
     */
    public void saveHistoryReadArticleStat(String id, int duration) {
        for (HistoryStat stat : totalHistoryReads) {
            if (stat.getId().equalsIgnoreCase(id)) {
                stat.setDura(stat.getDura() + duration);
                savePref("read_article_total_history", GsonHolder.getInstance().getGson().toJson(totalHistoryReads));
                return;
            }
        }

        totalHistoryReads.add(new HistoryStat(id, System.currentTimeMillis(), duration));
        savePref("read_article_total_history", GsonHolder.getInstance().getGson().toJson(totalHistoryReads));
    }

    /**
     * Removing the id before adding it again moves a re-read article to the end, so listHistorys
     * shows it first. It also stores the article JSON and makes sure a stat entry exists.
     */
    public void saveHistoryReadActicle(ReadActicle acticle) {
        if (containHistory(acticle)) {
            removeHistory(acticle);
        }

        historyReads.add(acticle.getId() + "");
        savePref("read_article_history", GsonHolder.getInstance().getGson().toJson(historyReads));
        savePref("read_article_history_" + acticle.getId(), GsonHolder.getInstance().getGson().toJson(acticle));

        saveHistoryReadArticleStat(acticle.getId() + "", 0);
    }

    /**
     * Inserting each article at index 0 reverses the id order, so the most recently added history
     * comes first. An entry whose JSON is malformed is skipped.
     */
    public List<ReadActicle> listHistorys() {
        List<ReadActicle> result = new ArrayList<ReadActicle>();
        for (String id : historyReads) {
            try {
                String json = getPref("read_article_history_" + id, "");
                result.add(0, GsonHolder.getInstance().getGson().fromJson(json, ReadActicle.class));
            } catch (JsonSyntaxException e) {
            }
        }
        return result;
    }

    public int getFavorSize() {
        return favorReads.size();
    }

    /**
     * Ids are compared as decimal strings, as in containHistory.
     */
    public boolean containFavor(ReadActicle acticle) {
        return favorReads.contains(acticle.getId() + "");
    }

    /**
     * Only the id is dropped; the stored article JSON stays under its key.
     */
    public void removeFavor(ReadActicle acticle) {
        favorReads.remove(acticle.getId() + "");

        savePref("read_article_favor", GsonHolder.getInstance().getGson().toJson(favorReads));
    }

    /**
     * Newest favourite first, because each article is inserted at index 0; malformed stored JSON
     * is skipped.
     */
    public List<ReadActicle> listFavors() {
        List<ReadActicle> result = new ArrayList<ReadActicle>();
        for (String id : favorReads) {
            try {
                String json = getPref("read_article_favor_" + id, "");
                result.add(0, GsonHolder.getInstance().getGson().fromJson(json, ReadActicle.class));
            } catch (JsonSyntaxException e) {
            }
        }
        return result;
    }

    /**
     * Does nothing when the id is already a favourite, so the stored article JSON is not
     * overwritten by a later call.
     */
    public void saveFavorReadActicle(ReadActicle acticle) {
        if (!containFavor(acticle)) {
            favorReads.add(acticle.getId() + "");

            savePref("read_article_favor", GsonHolder.getInstance().getGson().toJson(favorReads));
            savePref("read_article_favor_" + acticle.getId(), GsonHolder.getInstance().getGson().toJson(acticle));
        }
    }

    /**
     * Returns null when the cached JSON is malformed, and Gson also gives null for the empty
     * default when nothing is cached.
     */
    public ReadActicle getCacheReadActicle(Long id) {
        ReadActicle result = null;
        try {
            String json = getPref("read_article_cache_" + id, "");
            result = GsonHolder.getInstance().getGson().fromJson(json, ReadActicle.class);
        } catch (JsonSyntaxException e) {
        }
        return result;
    }

    public void saveCacheReadActicle(ReadActicle acticle) {
        savePref("read_article_cache_" + acticle.getId(), GsonHolder.getInstance().getGson().toJson(acticle));
    }

    /**
     * An empty withDay becomes "0" both in the URL and in the cache key, so the no-day list is
     * cached under read_article_daily0. Dashes are stripped only for the URL.
     */
    public void listDailyActicle(String withDay, HttpModuleHandleListener listener) {

        if (TextUtils.isEmpty(withDay)) {
            withDay = "0";
        }
        final String fWithDay = withDay;
        Map<String, Object> params = new HashMap<String, Object>();
        handle("http://reader.example/readapi/api.s?h=QueryReadDailyActicleHandler&testDay=" + withDay.replace("-", ""), params,
                listener, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        List<ReadActicle> all;
                        try {
                            all = MapConverter.toBeanList(ReadActicle.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
                        } catch (Exception e) {
                            return new ArrayList<ReadActicle>();
                        }

                        try {
                            saveDailyCache(fWithDay, all);
                        } catch (Exception e) {
                        }

                        return all;
                    }
                }

        );
    }

    /**
     * The channel name is URL-encoded as UTF-8 before it is sent. After a parse, the resulting
     * list replaces the cache for this menu.
     */
    public void listActicleByMenu(String byMenu, HttpModuleHandleListener listener) {
        final String byFMenu = byMenu;

        List<NameValuePair> p = new ArrayList<NameValuePair>();
        try {
            p.add(new BasicNameValuePair("channel", java.net.URLEncoder.encode(byMenu, "utf-8")));
        } catch (UnsupportedEncodingException e) {
        }

        handle("http://reader.example/readapi/api.s?h=QueryReadMenuHandler", p,
                listener, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        Map map;
                        try {
                            map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                        } catch (Exception e) {
                            return new ArrayList<ReadActicle>();
                        }

                        // This conversion runs outside the try, so its errors are not turned into
                        // an empty list.
                        List<ReadActicle> all = MapConverter.toBeanList(ReadActicle.class, map);
                        ReadDataMan.getReadDataMan().saveCacheByMenu(byFMenu, all);

                        return all;
                    }
                }

        );
    }

    /**
     * Same request and parsing shape as listActicleByMenu, but the results are not cached.
     */
    public void listActicleByKeyword(String keyword, HttpModuleHandleListener listener) {
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        try {
            p.add(new BasicNameValuePair("k", java.net.URLEncoder.encode(keyword, "utf-8")));
        } catch (UnsupportedEncodingException e) {
        }
        handle("http://reader.example/readapi/api.s?h=QueryReadActicleByKeywordHandler", p,
                listener, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        Map map;
                        try {
                            map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                        } catch (Exception e) {
                            return new ArrayList<ReadActicle>();
                        }

                        return MapConverter.toBeanList(ReadActicle.class, map);
                    }
                }

        );
    }

    /**
     * Same as listReadArticle except that any cached copy with content is used, whatever its id.
     */
    public void listArticle(final Long id, HttpModuleHandleListener listener) {
        ReadActicle readActicle = getCacheReadActicle(id);
        if (readActicle != null && !TextUtils.isEmpty(readActicle.getContent())) {
            listener.onComplete(id, readActicle);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            handle("http://reader.example/readapi/api.s?id=" + id + "&h=QueryReadDetailActicleHandler", params,
                    listener, new IHttpJsonConvert() {
                        @Override
                        public Object convert(String json) {
                            ReadActicle acticle;
                            try {
                                Map map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                                Map dataMap = (Map) map.get("data");

                                acticle = (ReadActicle) MapConverter.toBean(ReadActicle.class, dataMap);
                                if (acticle != null&&!TextUtils.isEmpty(acticle.getContent()))
                                    saveCacheReadActicle(acticle);
                            } catch (Exception e) {
                                acticle = null;
                            }

                            return acticle;
                        }
                    }

            );
        }
    }

    /**
     * Reads the cache written by saveDailyCache. Empty or missing gives an empty list, and
     * malformed JSON reaches the caller.
     */
    public List<ReadActicle> loadDailyCache(String withDay) {
        String v = getPref("read_article_daily" + withDay, "");
        if (TextUtils.isEmpty(v)) {
            return new ArrayList<ReadActicle>();
        }

        List<ReadActicle> all;
        Object cc = GsonHolder.getInstance().getGson().fromJson(v, List.class);
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("datas", cc);
        all = MapConverter.toBeanList(ReadActicle.class, m);
        return all;
    }

    public void saveDailyCache(String withDay, List<ReadActicle> articles) {
        String json = GsonHolder.getInstance().getGson().toJson(articles);
        savePref("read_article_daily" + withDay, json);
    }

    /**
     * Returns an empty list when no list is cached for this menu. Malformed cached JSON is not
     * caught here.
     */
    public List<ReadActicle> loadCacheByMenu(String byMenu) {

        String v = getPref("read_article_bymenu_" + byMenu, "");
        if (TextUtils.isEmpty(v)) {
            return new ArrayList<ReadActicle>();
        }

        List<ReadActicle> all;
        Object cc = GsonHolder.getInstance().getGson().fromJson(v, List.class);
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("datas", cc);
        all = MapConverter.toBeanList(ReadActicle.class, m);
        return all;
    }

    /**
     * Each call replaces the whole cached list for this menu.
     */
    public void saveCacheByMenu(String byMenu, List<ReadActicle> articles) {
        String json = GsonHolder.getInstance().getGson().toJson(articles);
        savePref("read_article_bymenu_" + byMenu, json);
    }

    public void saveLastReadActicle(ReadActicle acticle) {
        savePref("read_article_last", GsonHolder.getInstance().getGson().toJson(acticle));
    }

    /**
     * Returns null when nothing is stored or the stored JSON is malformed.
     */
    public ReadActicle getLastReadActicle() {
        String json = getPref("read_article_last", "");
        if (TextUtils.isEmpty(json))
            return null;
        try {
            return GsonHolder.getInstance().getGson().fromJson(json, ReadActicle.class);
        } catch (JsonSyntaxException e) {
        }
        return null;
    }

    //全部阅读列表
    public void listIndex(HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();

        handle("http://reader.example/readapi/api.s?" + "&h=QueryReadCategoryHandler", params,
                listener, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        List<ReadCategory> all;
                        try {
                            // A parse error gives an empty category list rather than a failure.
                            all = MapConverter.toBeanList(ReadCategory.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
                        } catch (Exception e) {
                            return new ArrayList<ReadCategory>();
                        }

                        return all;
                    }
                }

        );
    }

    /**
     * imgName is not used: every call returns the same drawable id.
     */
    public Integer getDrawable(String imgName) {
        return R.drawable.sample;
    }

    /**
     * Sends nothing when there is no network or key is null. The key is URL-encoded and type is
     * appended to the URL as given.
     */
    public void report(final String key, String type) {
        if (!NetworkUtil.isConnected(AppContextHolder.getContext()) || key == null)
            return;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("values", java.net.URLEncoder.encode(String.valueOf(key), "utf-8")));
        } catch (Exception e) {
        }

        // The listener ignores both outcomes and the converter returns null, so the caller gets no
        // feedback on whether the report was sent.
        handle("http://reader.example/readapi/api.s?h=ReadUserStatHandler&type=" + type, params, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {

            }

            @Override
            public void onFail(Object tag, String msg) {

            }
        }, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return null;
            }
        });
    }

    /**
     * Listener of a list of articles: laodData with the list (empty when the reply could not be
     * read), or dealtError when the request failed.
     */
    public static abstract class DataPager implements HttpModuleHandleListener {

        public abstract void laodData(List<ReadActicle> readActicles);

        public abstract void dealtError();

        @Override
        public void onComplete(Object key, Object result) {
            // Relies on the converter having produced a list of articles. The list converters in
            // this class return an empty list on bad replies, so laodData is not given null by
            // them.
            laodData((List<ReadActicle>) result);
        }

        @Override
        public void onFail(Object key, String msg) {
            dealtError();
        }
    }

    /**
     * Reading record for one article: id as a decimal string, time of first record in
     * milliseconds, and dura as the total of all durations added.
     */
    class HistoryStat {

        @Expose
        public String id;
        @Expose
        public long time;
        @Expose
        public int dura;

        public HistoryStat(String id, long time, int dura) {
            this.id = id;
            this.time = time;
            this.dura = dura;
        }

        public HistoryStat() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getDura() {
            return dura;
        }

        public void setDura(int dura) {
            this.dura = dura;
        }


    }

    /**
     * One lookup of a word: the word as entered and the lookup time in milliseconds; saveWordStat
     * refreshes the time for repeats on the same day.
     */
    class WordStat {

        @Expose
        private String word;
        @Expose
        private long time;

        public WordStat(String word, long time) {
            this.word = word;
            this.time = time;
        }

        public WordStat() {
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

}
