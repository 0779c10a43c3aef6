/*
 * Wraps the HTTP API for video subscriptions, video article lists, navigation menus and word
 * books, and keeps local copies and learning statistics in preferences through the inherited
 * savePref/getPref. Each list method passes a URL to the inherited handle along with a converter.
 * The converter parses the response with Gson into a map, turns it into typed objects through
 * MapConverter.toList, and often caches the list under a preference key for a matching load
 * method. Loads wrap the stored JSON array under "datas", the same map shape the parsed response
 * is given to MapConverter in. Daily word statistics and sign-in days also live in static lists
 * that getDataMan fills once, when it creates the singleton.
 */
package com.tormevex.etool.video;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.TextCodec;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.tingshu.NavigationMenu;
import com.tormevex.etool.video.index.VideoSubscription;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * Callers obtain the single shared instance through getDataMan, and the private constructor blocks
 * other creation. This matters because the static wordStats and signInStats lists are loaded only
 * once, when that instance is made.
 */
public class VideoDataMan extends SuperDataMan {
    /**
     * One remembered-word event: the word and the millisecond time it was recorded, as kept in
     * wordStats and persisted under "wordbook_wordstats".
     */
    class WordStat {
        @Expose
        private String word;
        @Expose
        private long time;

        public WordStat() {
        }

        public WordStat(String word, long time) {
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

    private static VideoDataMan dataMan;

    private VideoDataMan() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Both loads run inside
     * the same lock, so no caller receives the instance before wordStats and signInStats hold the
     * stored data. Later calls return the same object without reloading those lists.
     */
    public static synchronized VideoDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new VideoDataMan();
            dataMan.loadWordStats();
            dataMan.loadSignStat();
        }
        return dataMan;
    }

    /**
     * 添加收藏
     *
     * @param id
     * @param listener
     */
    public void addVideoSubscription(Integer id, HttpModuleHandleListener listener) {
        // The id is joined to the URL as text, so a null id is sent as the word null. The
        // converter ignores the response body and always yields "ok"; whether the call counts as a
        // success is decided by handle and the listener.
        String url = "http://api.example/api/api.s?h=AddRemoveVideoSubscriptionHandler&method=add&id=" + id;
        handle(url, new HashMap(), listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String jsonStr) {
                return "ok";
            }
        });
    }

    /**
     * 删除收藏
     *
     * @param id
     * @param listener
     */
    public void deleteVideoSubscription(Integer id, HttpModuleHandleListener listener) {
        // Same request shape as addVideoSubscription but with method=delete; the body is likewise
        // ignored and "ok" is returned.
        String url = "http://api.example/api/api.s?h=AddRemoveVideoSubscriptionHandler&method=delete&id=" + id;
        handle(url, new HashMap(), listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String jsonStr) {
                return "ok";
            }
        });
    }

    /**
     * 列出我收藏的视频专题
     *
     * @param listener
     */
    public void listMyFavoriteVideoSubscriptions(HttpModuleHandleListener listener) {
        // The parsed list is written to the favourites cache that loadFavorVideoSubscriptions
        // reads. Because of the nested try blocks, a failed parse yields an empty list and skips
        // the cache write, while a failed cache write still returns the parsed list.
        handle("http://api.example/api/api.s?h=QueryMyVideoTopicFavoritesHandler", new HashMap(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        List<VideoSubscription> list = new ArrayList<VideoSubscription>();
                        try {
                            list = MapConverter.toList(VideoSubscription.class,
                                    GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));
                            try {
                                saveFavorVideoSubcriptions(list);
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {

                        }

                        return list;
                    }
                });
    }

    /**
     * 列出所有视频专题分类下的子目录
     *
     * @param category
     * @param listener
     */
    public void listVideoSubscriptionsByCategory(String category,
                                                 HttpModuleHandleListener listener) {
        // The category is sent as a URL-encoded name/value pair rather than in the URL. If
        // encoding throws, for example on a null category, the exception is swallowed and the
        // request goes out with no parameters at all.
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        try {
            param.add(new BasicNameValuePair("category", URLEncoder.encode(category,
                    "utf-8")));
        } catch (Exception e) {
        }
        handle("http://api.example/api/api.s?h=QueryVideoSubscriptionsByCategoryHandler", param, listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        // This result is never cached; any parse failure returns an empty list.
                        List<VideoSubscription> list = new ArrayList<VideoSubscription>();
                        try {
                            list = MapConverter.toList(VideoSubscription.class,
                                    GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));
                        } catch (Exception e) {
                        }
                        return list;
                    }
                });
    }

    /**
     * Fetches the full subscription list and caches it under "evideo_subcriptions" for
     * loadVideoSubscriptions. Failures follow the same rule as the favourites call: an empty list
     * if parsing fails, and the parsed list even if saving fails.
     */
    public void listVideoSubscriptions(
            HttpModuleHandleListener listener) {
        handle("http://api.example/api/api.s?h=QueryVideoSubscriptionsHandler", new HashMap(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        List<VideoSubscription> list = new ArrayList<VideoSubscription>();
                        try {
                            list = MapConverter.toList(VideoSubscription.class,
                                    GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));
                            try {
                                saveVideoSubcriptions(list);
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {

                        }

                        return list;
                    }
                });
    }

    /**
     * Overwrites the favourites cache with the whole list as a JSON array; an empty list is stored
     * as "[]" and loads back as an empty list.
     */
    public void saveFavorVideoSubcriptions(List<VideoSubscription> list) {
        savePref("evideo_subcriptions_favor", GsonHolder.getInstance().getGson().toJson(list));
    }

    public List<VideoSubscription> loadFavorVideoSubscriptions() {
        List<VideoSubscription> list;
        // When nothing was ever saved, the default makes isEmpty true and a new empty list is
        // returned without touching Gson.
        String json = getPref("evideo_subcriptions_favor", "");
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<VideoSubscription>();
        } else {
            // For an untyped List, Gson yields a list of maps, and putting it under "datas" gives
            // MapConverter.toList the same shape as a parsed server response, so one converter
            // serves both paths. Corrupt stored JSON is not caught here and propagates to the
            // caller.
            List<Map> listMap = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", listMap);
            list = MapConverter.toList(VideoSubscription.class, map);
        }
        return list;
    }

    /**
     * Cache for listVideoSubscriptions, kept under a different key from the favourites so the two
     * lists load independently.
     */
    public void saveVideoSubcriptions(List<VideoSubscription> list) {
        savePref("evideo_subcriptions", GsonHolder.getInstance().getGson().toJson(list));
    }

    public List<VideoSubscription> loadVideoSubscriptions() {
        List<VideoSubscription> list;
        // Same decode path as loadFavorVideoSubscriptions, reading the key that
        // saveVideoSubcriptions writes.
        String json = getPref("evideo_subcriptions", "");
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<VideoSubscription>();
        } else {
            List<Map> listMap = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", listMap);
            list = MapConverter.toList(VideoSubscription.class, map);
        }
        return list;
    }

    /**
     * 列出视频索引目录
     *
     * @param listener
     */
    public void listEVideoIndex(
            HttpModuleHandleListener listener) {
        // The index result is cached under the same daily-article key that listVideoRelevant uses,
        // so loadDailyCache returns whichever of the two last parsed successfully.
        handle("http://api.example/api/api.s?h=QueryVideoIndexHandler", new HashMap(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        List<BaikeActicle> list = new ArrayList<BaikeActicle>();
                        try {
                            list = MapConverter.toList(BaikeActicle.class,
                                    GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));
                            try {
                                saveVideoDailyCache(list);
                            } catch (Exception e) {

                            }
                        } catch (Exception e) {

                        }

                        return list;
                    }
                });
    }

    /**
     * 列出相关视频
     *
     * @param listener
     */
    public void listVideoRelevant(String code, HttpModuleHandleListener listener) {
        // The code goes into the URL as given, without encoding. A successful result replaces the
        // cache that listEVideoIndex writes.
        handle("http://api.example/api/api.s?h=QueryVideoRelevantHandler&code=" + code, new HashMap(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        List<BaikeActicle> list = new ArrayList<BaikeActicle>();
                        try {
                            list = MapConverter.toList(BaikeActicle.class,
                                    GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));
                            try {
                                saveVideoDailyCache(list);
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {

                        }

                        return list;
                    }
                });
    }

    public void listVideoByRecomment(HttpModuleHandleListener listener) {
        // Recommended videos are returned but never cached; a failed parse gives an empty list.
        handle("http://api.example/api/api.s?h=QueryVideoRecommentHandler", new HashMap(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        List<BaikeActicle> list = new ArrayList<BaikeActicle>();
                        try {
                            list = MapConverter.toList(BaikeActicle.class,
                                    GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));
                        } catch (Exception e) {

                        }

                        return list;
                    }
                });
    }

    /**
     * Single cache slot shared by listEVideoIndex and listVideoRelevant; each call replaces the
     * previous list entirely.
     */
    public void saveVideoDailyCache(List<BaikeActicle> list) {
        savePref("evideo_article_newdaily", GsonHolder.getInstance().getGson().toJson(list));
    }

    /**
     * Returns the last list saved by saveVideoDailyCache, or an empty list when none was stored.
     */
    public List<BaikeActicle> loadDailyCache() {
        List<BaikeActicle> list;
        String json = getPref("evideo_article_newdaily", "");
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<BaikeActicle>();
        } else {
            List<Map> listMap = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", listMap);
            list = MapConverter.toList(BaikeActicle.class, map);
        }
        return list;
    }

    public void queryVideoBySelect(String code, int page,
                                   HttpModuleHandleListener listener) {
        String url = "";
        try {
            // Every Java platform must support UTF-8, so the catch branch is not expected to run.
            // That branch reports failure with null arguments and sends nothing.
            url = "http://api.example/api/api.s?h=QuerySelectVideoByCategoryHandler"
                    + "&page=" + page + "&code=" + URLEncoder.encode(code, "utf-8");
        } catch (UnsupportedEncodingException e) {
            listener.onFail(null, null);
            return;
        }
        // All parameters are already in the URL; the plain Object passed here carries none.
        handle(url, new Object(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        // Returns the whole BaikeActiclesList object rather than a list, or null
                        // when the JSON is malformed. Only JsonSyntaxException is caught, and
                        // nothing is cached.
                        Object acticles = null;
                        try {
                            acticles = GsonHolder.getInstance().getGson()
                                    .fromJson(jsonStr, BaikeActiclesList.class);
                        } catch (JsonSyntaxException e) {
                        }
                        return acticles;
                    }
                });
    }

    public void queryVideoBySubscription(String code, int page,
                                         HttpModuleHandleListener listener) {
        String url = "";
        try {
            // Page and encoded code go into the URL as in queryVideoBySelect, but for the
            // subscription handler; the result is likewise returned uncached as a
            // BaikeActiclesList or null.
            url = "http://api.example/api/api.s?h=QueryVideoBySubscriptionsHandler"
                    + "&page=" + page + "&code=" + URLEncoder.encode(code, "utf-8");
        } catch (UnsupportedEncodingException e) {
            listener.onFail(null, null);
            return;
        }

        handle(url, new Object(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        Object acticles = null;
                        try {
                            acticles = GsonHolder.getInstance().getGson()
                                    .fromJson(jsonStr, BaikeActiclesList.class);
                        } catch (JsonSyntaxException e) {
                        }
                        return acticles;
                    }
                });
    }

    public void listVideoNaviMenus(HttpModuleHandleListener listener) {
        // Menus fetched here are cached under "video_nav_menus" for loadMenus. A parse failure
        // gives an empty list and skips the cache, while a failed save still returns the list.
        handle("http://api.example/api/api.s?h=QueryVideoMenuHandler", new HashMap(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        List<NavigationMenu> list = new ArrayList<NavigationMenu>();
                        try {
                            list = MapConverter.toList(NavigationMenu.class,
                                    GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));
                            try {
                                saveMenus(list);
                            } catch (Exception e) {

                            }
                        } catch (Exception e) {
                        }

                        return list;
                    }
                });
    }

    /**
     * Starts with an empty list, which is returned directly when no cache exists. Otherwise
     * NavigationMenu objects are rebuilt from the stored array through the "datas" wrapper.
     */
    public List<NavigationMenu> loadMenus() {
        String json = getPref("video_nav_menus", "");
        List<NavigationMenu> list = new ArrayList<NavigationMenu>();
        if (!TextUtils.isEmpty(json)) {
            List<Map> listMap = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", listMap);
            list = MapConverter.toList(NavigationMenu.class, map);
        }
        return list;
    }

    public void saveMenus(List<NavigationMenu> list) {
        savePref("video_nav_menus", GsonHolder.getInstance().getGson().toJson(list));
    }

    /**
     * Static and long-lived: loadWordStats fills it when the singleton is created, saveWordStat
     * appends to it, and listRecentWordStats reads it, always in the order entries were added.
     */
    private static List<WordStat> wordStats = new ArrayList<WordStat>();

    /**
     * Writing an empty string makes getRememberedWords return an empty list for this code; the
     * global remembered count and wordStats are left unchanged.
     */
    public void clearRememberedWords(final String code) {
        savePref("etata_words_remembered_" + code, "");
    }

    /**
     * Increments one count shared across all codes, and the word argument does not affect it.
     * Example: a stored 41 becomes 42.
     */
    public void addRememberCount(String word) {
        int count = getRememberedCount();
        count++;
        savePref("etata_rememberwords_count", count);
    }

    public int getRememberedCount() {
        return getPref("etata_rememberwords_count", 0);
    }

    /**
     * Words are lowercased before comparison and storage, so "Apple" and "apple" count once per
     * code. Only a new word raises the global count, is appended and saved, and gets a WordStat
     * entry; a repeat changes nothing. A null word throws from toLowerCase.
     */
    public void addRememberedWords(final String code, String word) {
        List<String> words = getRememberedWords(code);
        word = word.toLowerCase();
        if (!words.contains(word)) {
            addRememberCount(word);
            words.add(word);
            String json = GsonHolder.getInstance().getGson().toJson(words);
            savePref("etata_words_remembered_" + code, json);

            saveWordStat(word);
        }
    }

    /**
     * Counts the distinct stored words for one code. This differs from the global counter, which
     * also includes words from other codes and words later cleared.
     */
    public int getRememberedWordsCount(String code) {
        List<String> words = getRememberedWords(code);
        return words.size();
    }

    public List<String> getRememberedWords(final String code) {
        // The stored JSON is an array of strings, so Gson's untyped List yields strings here. A
        // new list is built on each call, so callers may modify it without affecting storage until
        // it is saved again.
        String json = getPref("etata_words_remembered_" + code, "");
        List<String> words;
        if (TextUtils.isEmpty(json)) {
            words = new ArrayList<String>();
        } else {
            words = GsonHolder.getInstance().getGson().fromJson(json, List.class);
        }
        return words;
    }

    /**
     * Collects up to 15 cached menu words whose lowercased form is not in the remembered list,
     * keeping cache order. Example: with 20 cached words where the 2nd, 5th and 9th are
     * remembered, the loop stops after the 18th entry holding 15 words. The result is empty when
     * the menu words were never cached.
     */
    public List<WordBook> generateUnRememberedWords(String code) {
        List<String> words = getRememberedWords(code);
        List<WordBook> books = loadCacheMenuWords(code);
        List<WordBook> list = new ArrayList<WordBook>();
        int count = 0;
        for (WordBook wordBook : books) {
            if (!words.contains(wordBook.getWord().toLowerCase())) {
                list.add(wordBook);
                count++;
            }
            // The limit is checked after adding, so the loop breaks as soon as the 15th word is
            // taken instead of scanning the rest.
            if (count >= 15) {
                break;
            }
        }

        return list;
    }

    /**
     * Defaults to "cet4" when no level was saved; listWordMenus sends this value as its type
     * parameter.
     */
    public String getCetLevel() {
        return getPref("cet_level", "cet4");
    }

    /**
     * Stores "all" as the level, which getCetLevel then returns and listWordMenus sends as
     * type=all.
     */
    public void saveLevelNoSense() {
        savePref("cet_level", "all");
    }

    public void saveCetLevel(String cet4) {
        savePref("cet_level", cet4);
    }

    public void setCet4Level() {
        saveCetLevel("cet4");
    }

    public void setCet6Level() {
        saveCetLevel("cet6");
    }

    public void listWordMenus(HttpModuleHandleListener listener) {
        // The level is read when the request is built, so a level change affects only the next
        // call. Menus are cached under "etata_wordmenus" whatever the level, so the cache holds
        // the menus of the most recent successful fetch.
        handle("http://api.example/api/api.s?h=QueryWordMenusHandler&type=" + getCetLevel(), new HashMap(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        List<WordBookMenu> list = new ArrayList<WordBookMenu>();
                        try {
                            list = MapConverter.toList(WordBookMenu.class,
                                    GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));
                            try {
                                saveWordMenus(list);
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                        }

                        return list;
                    }
                });
    }

    /**
     * Returns an empty list when nothing was cached; otherwise WordBookMenu objects are rebuilt
     * through the "datas" wrapper.
     */
    public List<WordBookMenu> loadCacheWordMenus() {
        String json = getPref("etata_wordmenus", "");
        List<WordBookMenu> list;
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<WordBookMenu>();
        } else {
            List<Map> listMap = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", listMap);
            list = MapConverter.toList(WordBookMenu.class, map);
        }
        return list;
    }

    public void saveWordMenus(List<WordBookMenu> list) {
        savePref("etata_wordmenus", GsonHolder.getInstance().getGson().toJson(list));
    }

    public void listMenuWords(final String code, HttpModuleHandleListener listener) {
        // Each non-empty word passes through TextCodec.decode and then TextCodec.encode before
        // caching, so stored and returned words are in the form encode produces. Saving shares the
        // parse try block, so any failure skips the save and leaves the cache and its flag as they
        // were. If the failure comes after parsing, the parsed list is still returned.
        handle("http://api.example/api/api.s?h=QueryMenuWordsHandler&code=" + code, new HashMap(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        List<WordBook> list = new ArrayList<WordBook>();
                        try {
                            list = MapConverter.toList(WordBook.class,
                                    GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));

                            if (list != null) {
                                for (WordBook wordBook : list) {
                                    String word = wordBook.getWord();
                                    if (!TextUtils.isEmpty(word)) {
                                        word = TextCodec.decode(word);
                                        word = TextCodec.encode(word);
                                        wordBook.setWord(word);
                                    }
                                }
                            }

                            saveMenuWords(code, list);
                        } catch (Exception e) {
                        }

                        return list;
                    }
                });
    }

    /**
     * Reads the list that saveMenuWords stored for this code; generateUnRememberedWords builds on
     * it.
     */
    public List<WordBook> loadCacheMenuWords(String code) {
        String json = getPref("etata_menuwords_" + code, "");
        List<WordBook> list;
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<WordBook>();
        } else {
            List<Map> listMap = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", listMap);
            list = MapConverter.toList(WordBook.class, map);
        }
        return list;
    }

    /**
     * The flag is written after the data and is set even for an empty list. isCachedMenuWords
     * therefore reports that a fetch for this code succeeded, not that it returned any words.
     */
    public void saveMenuWords(String code, List<WordBook> list) {
        String json = GsonHolder.getInstance().getGson().toJson(list);
        savePref("etata_menuwords_" + code, json);
        savePref("etata_menuwords_" + code + "_flag", "1");
    }

    /**
     * The flag defaults to "0", so any code that saveMenuWords never stored reports false.
     */
    public boolean isCachedMenuWords(String code) {
        String strValue = getPref("etata_menuwords_" + code + "_flag", "0");
        return "1".equals(strValue);
    }

    public void listActicleWords(final String id, final String type,
                                 HttpModuleHandleListener listener) {
        // id and type go into the URL unencoded. The result is cached per id-and-type pair for
        // loadCacheActicleWords.
        handle("http://api.example/api/api.s?h=QueryActicleWordsHandler"
                + "&id="
                + id + "&type=" + type, new HashMap(), listener,
                new IHttpJsonConvert() {

                    @Override
                    public Object convert(String jsonStr) {
                        List<WordBook> list = new ArrayList<WordBook>();
                        try {
                            list = MapConverter.toList(WordBook.class,
                                    GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));
                            try {
                                saveActicleWords(id, type, list);
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                        }

                        return list;
                    }
                });
    }

    public List<WordBook> loadCacheActicleWords(String id, String type) {
        // The key joins id and type with an underscore exactly as saveActicleWords does; any
        // change must be made in both.
        String json = getPref("etata_actcilewords_" + id + "_" + type, "");
        List<WordBook> list;
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<WordBook>();
        } else {
            List<Map> listMap = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", listMap);
            list = MapConverter.toList(WordBook.class, map);
        }
        return list;
    }

    public void saveActicleWords(String id, String type, List<WordBook> list) {
        String json = GsonHolder.getInstance().getGson().toJson(list);
        savePref("etata_actcilewords_" + id + "_" + type, json);
    }

    /**
     * Holds millisecond timestamps as decimal strings, at most one per sign-in day when added
     * through signIn, oldest first; its size is the sign-in day count.
     */
    private static List<String> signInStats = new ArrayList<String>();

    /**
     * Replaces signInStats with the stored JSON array, using "[]" as the default when nothing was
     * saved. If parsing fails, the list keeps its current contents.
     */
    private void loadSignStat() {
        String json = getPref("signin_stats", "[]");
        try {
            List<Map> list = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map results = new HashMap();
            results.put("datas", list);

            // Gson reads the stored strings back as strings, so no MapConverter step is needed for
            // this list.
            List<String> lst = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            signInStats.clear();
            signInStats.addAll(lst);
        } catch (Exception e) {
        }
    }

    /**
     * Compares DateFormatter's string for now with the one for the newest timestamp; a match,
     * ignoring case, means today is already signed. With no entries it returns false without
     * parsing anything.
     */
    public boolean isTodaySignIn() {
        if (signInStats.size() < 1) return false;
        String ymd1 = DateFormatter.format(System.currentTimeMillis());
        String ymd2 = DateFormatter.format(Long.parseLong(signInStats.get(signInStats.size() - 1)));
        return ymd1.equalsIgnoreCase(ymd2);
    }

    /**
     * Counts the stored entries. Since signIn adds at most one per formatted day, this is the
     * number of days signed in, not a streak of consecutive days.
     */
    public int getSignInDay() {
        return signInStats.size();
    }

    /**
     * A timestamp is added only when the list is empty or the newest entry formats differently
     * from now, so repeated calls on one day keep a single entry. Example: with the last entry
     * from yesterday, the first call today appends and saves; a second call today changes nothing
     * and saves nothing.
     */
    public void signIn() {
        String ymd1 = DateFormatter.format(System.currentTimeMillis());
        if (signInStats.size() < 1) {
            signInStats.add(String.valueOf(System.currentTimeMillis()));
            saveData();
        } else {
            String ymd2 = DateFormatter.format(Long.parseLong(signInStats.get(signInStats.size() - 1)));
            if (!ymd1.equalsIgnoreCase(ymd2)) {
                signInStats.add(String.valueOf(System.currentTimeMillis()));
                saveData();
            }
        }

    }

    /**
     * Persists the whole list, then reports its size to TataDataMan.transferStat with "gaokao".
     * Any exception from that report is swallowed, so the sign-in still counts locally.
     */
    private void saveData() {
        savePref("signin_stats", GsonHolder.getInstance().getGson().toJson(signInStats));

        try {
            TataDataMan dataMan = TataDataMan.getDataMan();
            dataMan.transferStat(String.valueOf(signInStats.size()), "gaokao");
        } catch (Exception e) {
        }
    }

    /**
     * Scans from the newest entry backwards to find the latest one for this word, ignoring case.
     * If that entry formats to today, only its time is refreshed in memory rather than a second
     * entry added; otherwise a new entry is appended. Example: "apple" seen yesterday, then twice
     * today, gives two entries, the second holding the latest time.
     */
    public void saveWordStat(String word) {
        for (int i = wordStats.size() - 1; i >= 0; i--) {
            WordStat wordStat = wordStats.get(i);
            if (word.equalsIgnoreCase(wordStat.getWord())) {
                String now = DateFormatter.format(System.currentTimeMillis());
                String time = DateFormatter.format(wordStat.getTime());
                if (now.equalsIgnoreCase(time)) {
                    String json = GsonHolder.getInstance().getGson().toJson(wordStats);
                    wordStat.setTime(System.currentTimeMillis());
                    savePref("wordbook_wordstats", json);
                } else {
                    wordStats.add(new WordStat(word, System.currentTimeMillis()));
                    String json = GsonHolder.getInstance().getGson().toJson(wordStats);
                    savePref("wordbook_wordstats", json);
                }
                return;
            }
        }
        // Reached only when no entry matches, so a word seen for the first time is appended and
        // the whole list saved.
        wordStats.add(new WordStat(word, System.currentTimeMillis()));
        String json = GsonHolder.getInstance().getGson().toJson(wordStats);
        savePref("wordbook_wordstats", json);
    }

    /**
     * Rebuilds WordStat objects from the stored array via the "datas" wrapper and replaces the
     * list contents. On any failure the list is left as it was.
     */
    private void loadWordStats() {
        String json = getPref("wordbook_wordstats", "[]");
        try {
            List<Map> list = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map results = new HashMap();
            results.put("datas", list);

            List<WordStat> wordStatsList = MapConverter.toList(WordStat.class, results);

            wordStats.clear();
            wordStats.addAll(wordStatsList);
        } catch (Exception e) {
        }
    }

    /**
     * Returns seven entries keyed "0" to "6", where "6" is today and "0" is six days ago. Each
     * value is the number of wordStats entries whose formatted time matches that day. Example:
     * three entries today and two yesterday give "6"→3, "5"→2 and 0 for the rest.
     */
    public Map<String, Object> listRecentWordStats() {
        Map<String, Object> results = new HashMap<String, Object>();
        Map<String, Integer> daysCount = new HashMap<String, Integer>();
        Set<String> days = new HashSet<String>();

        // Walks newest first and stops on reaching an eighth distinct day, so only the seven most
        // recent active days are counted. Any of those days older than a week is simply not picked
        // up below. The walk relies on entries being stored in time order.
        for (int i = wordStats.size() - 1; i >= 0; i--) {
            WordStat wordStat = wordStats.get(i);
            String day = DateFormatter.format(wordStat.getTime());
            if (!days.contains(day)) {
                if (days.size() >= 7) {
                    break;
                }
                days.add(day);
            }

            Integer count = daysCount.get(day);
            if (count == null) {
                daysCount.put(day, 1);
            } else {
                daysCount.put(day, ++count);
            }
        }

        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            // i * 24 * 60 * 60 * 1000 is int arithmetic; its largest value, for i = 6, is
            // 518,400,000, which is within int range before it is widened for the subtraction.
            long time = now - i * 24 * 60 * 60 * 1000;
            String day = DateFormatter.format(time);
            Integer count = daysCount.get(day);
            if (count == null) {
                count = 0;
            }
            // 6 - i reverses the order, so the keys rise towards today.
            results.put(String.valueOf(6 - i), count);
        }
        return results;
    }

}
