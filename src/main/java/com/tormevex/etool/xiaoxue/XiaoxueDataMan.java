/*
 * Singleton data manager for the primary-school section, plus word-book and sign-in tracking. Each
 * load method builds a request and passes it to the inherited handle together with a converter
 * from this package. Several of those converters write the parsed result back through the matching
 * save method, so the get methods can serve the last result from preferences. Cached lists are
 * stored as Gson JSON strings and rebuilt through MapConverter. Word statistics and sign-in days
 * live in static lists, filled once when the instance is created and rewritten to preferences on
 * every change.
 */
package com.tormevex.etool.xiaoxue;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.MapConverter;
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

public class XiaoxueDataMan extends SuperDataMan {

    private static XiaoxueDataMan INSTANCE;
    /**
     * New entries are appended with the current time, so the list runs oldest to newest;
     * recordWordStat and getWeekWordStats rely on that by scanning from the end.
     */
    private static List<WordStat> wordStats = new ArrayList();
    /**
     * Sign-in times as millisecond strings, at most one per formatted day, newest last;
     * isSignedInToday and recordSignin read only the last one.
     */
    private static List<String> signinDays = new ArrayList();

    private XiaoxueDataMan() {
    }

    /**
     * Synchronized so that concurrent first calls create and load only one instance; the static
     * lists are filled only on that first creation.
     */
    public static synchronized XiaoxueDataMan getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new XiaoxueDataMan();
            INSTANCE.loadWordStats();
            INSTANCE.loadSigninStats();
        }
        return INSTANCE;
    }

    public static XiaoxueDataMan getXiaoxueDataMan() { return getInstance(); }

    public void loadToday(HttpModuleHandleListener handleListener) {
        String url = "http://duoting.tatatimes.com/tataeraapi/api.s?h=XiaoxueQueryTodayHandler";
        Map<String, Object> args = new HashMap();
        handle(url, args, handleListener, new TodayArticleConverter(this));
    }

    public void setJiaocaiCategory(String category) {
        savePref("xiaoxue_jiaocai_category", category);
    }

    /**
     * Falls back to a fixed default edition when none has been chosen; getSelectedCategory returns
     * this same value.
     */
    public String getJiaocaiCategory() {
        return getPref("xiaoxue_jiaocai_category", "人教版一起点");
    }

    public String getSelectedCategory() { return getJiaocaiCategory(); }

    public void saveToday(List<TataActicle> articles) {
        String json = GsonHolder.getInstance().getGson().toJson(articles);
        savePref("xiaoxue_today", json);
    }

    /**
     * Gson yields a raw list of maps here. It is wrapped in a map under "datas" and rebuilt into
     * TataActicle objects by MapConverter, and an empty or missing preference gives an empty list.
     * getDianduLines, getDianduPages, getCategoryArticles, getWordMenus, getMenuWords and
     * getActicleWords read their caches the same way.
     */
    public List<TataActicle> getToday() {
        String json = getPref("xiaoxue_today", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList();
        }
        List<TataActicle> result = GsonHolder.getInstance().getGson().fromJson(json, List.class);
        Map map = new HashMap();
        map.put("datas", result);
        return MapConverter.toList(TataActicle.class, map);
    }

    public void loadCategories(HttpModuleHandleListener handleListener) {
        String url = "http://duoting.tatatimes.com/tataeraapi/api.s?&h=QueryXiaoxueCategoryIndexHandler";
        Map<String, Object> args = new HashMap();
        handle(url, args, handleListener, new CategoryConverter(this));
    }

    public void loadDianduIndex(HttpModuleHandleListener handleListener) {
        String url = "http://duoting.tatatimes.com/tataeraapi/api.s?&h=QueryXiaoxueDianDuIndexHandler";
        Map<String, Object> args = new HashMap();
        handle(url, args, handleListener, new DianduIndexConverter(this));
    }

    /**
     * The code is URL-encoded as UTF-8. If encoding throws, for example on a null code, the
     * request is sent with no code parameter.
     */
    public void loadDianduById(String code, HttpModuleHandleListener handleListener) {
        String url = "http://duoting.tatatimes.com/tataeraapi/api.s?h=QueryXiaoxueDianduByIdHandler";
        List<NameValuePair> nvs = new ArrayList();
        try {
            nvs.add(new BasicNameValuePair("code", URLEncoder.encode(code, "utf-8")));
        } catch (Exception e) {
        }
        handle(url, nvs, handleListener, new DianduDetailConverter(this));
    }

    /**
     * Reads only the local PeiyinCacheManager record written by DianduDetailSaver after a
     * successful loadDianduById; no request is made.
     */
    public Article getDianduDetail(String code) {
        return PeiyinCacheManager.getInstance().loadRecord(code);
    }

    public void loadPagesByDiandu(String diandu, HttpModuleHandleListener handleListener) {
        String url = "http://duoting.tatatimes.com/tataeraapi/api.s?h=QueryXiaoxuePagesByDianduHandler";
        List<NameValuePair> nvs = new ArrayList();
        try {
            // String.valueOf turns a null diandu into the text "null" instead of throwing, so a
            // code parameter is still sent.
            nvs.add(new BasicNameValuePair("code", URLEncoder.encode(String.valueOf(diandu), "utf-8")));
        } catch (Exception e) {
        }
        handle(url, nvs, handleListener, new PagesConverter(this, diandu));
    }

    public void loadArticlesByCategory(String category, HttpModuleHandleListener handleListener) {
        String url = "http://duoting.tatatimes.com/tataeraapi/api.s?h=QueryXiaoxueActicleByCategoryHandler";
        List<NameValuePair> nvs = new ArrayList();
        try {
            nvs.add(new BasicNameValuePair("code", URLEncoder.encode(String.valueOf(category), "utf-8")));
        } catch (Exception e) {
        }
        // category is also handed to the converter, which uses it as the cache key for
        // saveCategoryArticles.
        handle(url, nvs, handleListener, new ArticleByCategoryConverter(this, category));
    }

    public List<PracticeItem> getDianduLines(String code) {
        String json = getPref("xiaoxue_dianduline_" + code, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList();
        }
        List<PracticeItem> result = GsonHolder.getInstance().getGson().fromJson(json, List.class);
        Map map = new HashMap();
        map.put("datas", result);
        return MapConverter.toList(PracticeItem.class, map);
    }

    public void saveDianduLines(String code, List<PracticeItem> lines) {
        String json = GsonHolder.getInstance().getGson().toJson(lines);
        savePref("xiaoxue_dianduline_" + code, json);
    }

    public List<Lesson> getDianduPages(String code) {
        String json = getPref("xiaoxue_diandupage_" + code, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList();
        }
        List<Lesson> result = GsonHolder.getInstance().getGson().fromJson(json, List.class);
        Map map = new HashMap();
        map.put("datas", result);
        return MapConverter.toList(Lesson.class, map);
    }

    public void saveDianduPages(String code, List<Lesson> lines) {
        String json = GsonHolder.getInstance().getGson().toJson(lines);
        savePref("xiaoxue_diandupage_" + code, json);
    }

    public List<TataActicle> getCategoryArticles(String category) {
        String json = getPref("xiaoxue_article_category_" + category, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList();
        }
        List<TataActicle> result = GsonHolder.getInstance().getGson().fromJson(json, List.class);
        Map map = new HashMap();
        map.put("datas", result);
        return MapConverter.toList(TataActicle.class, map);
    }

    public void saveCategoryArticles(String category, List<TataActicle> articles) {
        String json = GsonHolder.getInstance().getGson().toJson(articles);
        savePref("xiaoxue_article_category_" + category, json);
    }

    /**
     * Stores an empty string rather than removing the key, which getRememberedWords treats as no
     * words; the global remember count is not reduced.
     */
    public void clearRememberedWords(String key) {
        savePref("etata_words_remembered_" + key, "");
    }

    public void incrementRememberCount(String word) {
        // A single count covers all keys: a stored 4 becomes 5.
        savePref("etata_rememberwords_count", this.getRememberCount() + 1);
    }

    public int getRememberCount() {
        return this.getPref("etata_rememberwords_count", 0);
    }

    /**
     * Words are lowercased before the duplicate check, so "Apple" after "apple" changes nothing. A
     * new word raises the global count, is appended to this key's list and saved, then logged by
     * recordWordStat. A null word throws.
     */
    public void rememberWord(String key, String word) {
        List<String> words = getRememberedWords(key);
        word = word.toLowerCase();
        if (!words.contains(word)) {
            incrementRememberCount(word);
            words.add(word);
            String json = GsonHolder.getInstance().getGson().toJson(words);
            savePref("etata_words_remembered_" + key, json);
            recordWordStat(word);
        }
    }

    public int getRememberedWordCount(String key) {
        return getRememberedWords(key).size();
    }

    /**
     * Returned straight from Gson without MapConverter; rememberWord appends to this list before
     * saving it back.
     */
    public List<String> getRememberedWords(String key) {
        String json = getPref("etata_words_remembered_" + key, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList();
        }
        List<String> result = GsonHolder.getInstance().getGson().fromJson(json, List.class);
        return result;
    }

    /**
     * Walks the cached words for key in order and keeps those not yet remembered, compared in
     * lower case, stopping once 15 are collected. With 20 unremembered words only the first 15
     * come back. It reads only cached menu words, so it is empty until menu words have been saved
     * for key.
     */
    public List<WordBook> getUnrememberedWordBooks(String key) {
        List<String> rememberedWords = getRememberedWords(key);
        List<WordBook> books = getMenuWords(key);
        int count = 0;
        List<WordBook> remainWords = new ArrayList();
        for (WordBook wb : books) {
            if (!rememberedWords.contains(wb.getWord().toLowerCase())) {
                remainWords.add(wb);
                count++;
            }
            if (count >= 15) {
                break;
            }
        }
        return remainWords;
    }

    /**
     * Defaults to cet4; resetCetLevel stores "all". The value is sent as the type parameter of
     * loadWordMenus.
     */
    public String getCetLevel() {
        return getPref("cet_level", "cet4");
    }

    public void resetCetLevel() {
        savePref("cet_level", "all");
    }

    public void setCetLevel(String cetLevel) {
        savePref("cet_level", cetLevel);
    }

    public void setCet4() {
        setCetLevel("cet4");
    }

    public void setCet6() {
        setCetLevel("cet6");
    }

    public void loadWordMenus(HttpModuleHandleListener handleListener) {
        String url = "http://duoting.tatatimes.com/tataeraapi/api.s?h=QueryWordMenusHandler&type=" + getCetLevel();
        Map<String, Object> args = new HashMap();
        handle(url, args, handleListener, new WordMenuConverter(this));
    }

    public List<WordBookMenu> getWordMenus() {
        String json = getPref("etata_wordmenus", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<WordBookMenu>();
        } else {
            List<WordBookMenu> result = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", result);
            return MapConverter.toList(WordBookMenu.class, map);
        }
    }

    public void saveWordMenus(List<WordBookMenu> wordMenus) {
        String json = GsonHolder.getInstance().getGson().toJson(wordMenus);
        savePref("etata_wordmenus", json);
    }

    public void loadMenuWords(String code, HttpModuleHandleListener handleListener) {
        String url = "http://duoting.tatatimes.com/tataeraapi/api.s?h=QueryMenuWordsHandler&code=" + code;
        Map<String, Object> args = new HashMap();
        handle(url, args, handleListener, new WordListConverter(this, code));
    }

    public List<WordBook> getMenuWords(String code) {
        String json = getPref("etata_menuwords_" + code, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<WordBook>();
        } else {
            List<WordBook> result = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", result);
            return MapConverter.toList(WordBook.class, map);
        }
    }

    /**
     * isMenuWordsLoaded checks the "_flag" entry set to "1", so a saved empty word list still
     * counts as loaded.
     */
    public void saveMenuWords(String code, List<WordBook> words) {
        String json = GsonHolder.getInstance().getGson().toJson(words);
        savePref("etata_menuwords_" + code, json);
        savePref("etata_menuwords_" + code + "_flag", "1");
    }

    public boolean isMenuWordsLoaded(String code) {
        return "1".equals(getPref("etata_menuwords_" + code + "_flag", "0"));
    }

    public void loadActicleWords(String id, String actionType, HttpModuleHandleListener handleListener) {
        String url = "http://duoting.tatatimes.com/tataeraapi/api.s?h=QueryActicleWordsHandler&id=" + id + "&type=" + actionType;
        Map<String, Object> args = new HashMap();
        handle(url, args, handleListener, new WordBookResultConverter(this, id, actionType));
    }

    /**
     * Keyed by both id and action type, so each pair is cached separately.
     */
    public List<WordBook> getActicleWords(String id, String actionType) {
        String json = getPref("etata_actcilewords_" + id + "_" + actionType, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<WordBook>();
        } else {
            List<WordBook> result = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", result);
            return MapConverter.toList(WordBook.class, map);
        }
    }

    public void saveActicleWords(String id, String actionType, List<WordBook> words) {
        String json = GsonHolder.getInstance().getGson().toJson(words);
        savePref("etata_actcilewords_" + id + "_" + actionType, json);
    }

    /**
     * Defaults to an empty JSON array; any parse failure leaves signinDays as it was.
     */
    private void loadSigninStats() {
        String json = getPref("signin_stats", "[]");
        try {
            List<String> days = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", days);
            days = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            signinDays.clear();
            signinDays.addAll(days);
        } catch (Exception e) {

        }
    }

    /**
     * Only today's formatted day and the day of the latest sign-in are compared, and an empty
     * history gives false. An entry that is not a number makes parseLong throw.
     */
    public boolean isSignedInToday() {
        if (signinDays.size() < 1) {
            return false;
        } else {
            String day = DateFormatter.formatDay(System.currentTimeMillis());
            String lastSignInDay = DateFormatter.formatDay(Long.parseLong(signinDays.get(signinDays.size() - 1)));
            return day.equalsIgnoreCase(lastSignInDay);
        }
    }

    public int getSigninDayCount() {
        return signinDays.size();
    }

    /**
     * Appends the current time only if there is no history or the last sign-in fell on another
     * formatted day, so repeated calls on one day add one entry. Each append is persisted at once.
     */
    public void recordSignin() {
        String day = DateFormatter.formatDay(System.currentTimeMillis());
        if (signinDays.size() < 1) {
            signinDays.add(String.valueOf(System.currentTimeMillis()));
            persistSignin();
            return;
        }
        String lastSignInDay = DateFormatter.formatDay(Long.parseLong(signinDays.get(signinDays.size() - 1)));
        if (!day.equalsIgnoreCase(lastSignInDay)) {
            signinDays.add(String.valueOf(System.currentTimeMillis()));
            persistSignin();
            return;
        }

    }

    /**
     * Saves the whole list as JSON, then reports the day count to TataDataMan; failures in that
     * report are swallowed, so the local save stands.
     */
    private void persistSignin() {
        String json = GsonHolder.getInstance().getGson().toJson(signinDays);
        savePref("signin_stats", json);
        try {
            TataDataMan.getDataMan().transferStat(String.valueOf(signinDays.size()), "gaokao");
        } catch (Exception ex) {
        }
    }

    /**
     * Scans from the newest entry back to the most recent stat for this word, compared ignoring
     * case. If that stat falls on today, only its time is changed, so the day gains no extra
     * entry. On another day a new entry is appended, and a word never seen is appended too. Every
     * path writes the list to preferences.
     */
    public void recordWordStat(String word) {
        int pos = wordStats.size() - 1;
        while (pos >= 0) {
            WordStat stat = wordStats.get(pos);
            if (word.equalsIgnoreCase(stat.getWord())) {
                String day1 = DateFormatter.formatDay(System.currentTimeMillis());
                String day2 = DateFormatter.formatDay(stat.getTime());
                if (day1.equalsIgnoreCase(day2)) {
                    String json = GsonHolder.getInstance().getGson().toJson(wordStats);
                    stat.setTime(System.currentTimeMillis());
                    savePref("wordbook_wordstats", json);
                } else {
                    wordStats.add(new WordStat(word, System.currentTimeMillis()));
                    savePref("wordbook_wordstats", GsonHolder.getInstance().getGson().toJson(wordStats));
                }
                return;
            }
            pos--;
        }
        wordStats.add(new WordStat(word, System.currentTimeMillis()));
        savePref("wordbook_wordstats", GsonHolder.getInstance().getGson().toJson(wordStats));
    }

    /**
     * Gson yields maps, which MapConverter turns into WordStat objects through the "datas"
     * wrapper; on failure the in-memory list keeps its contents.
     */
    private void loadWordStats() {
        String json = getPref("wordbook_wordstats", "[]");
        try {
            List<String> stats = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", stats);
            List<WordStat> stats2 = MapConverter.toList(WordStat.class, map);
            wordStats.clear();
            wordStats.addAll(stats2);
        } catch (Exception e) {

        }
    }

    // word counts of the last seven days, keyed "0" (six days ago) to "6" (today)
    public Map<String, Object> getWeekWordStats() {
        Map map = new HashMap();

        Map<String, Integer> cacheDays = new HashMap<String, Integer>();
        Set<String> days = new HashSet();
        // Pass one walks newest to oldest, counting entries per formatted day, and stops before an
        // eighth distinct day would be added.
        for (int index = wordStats.size() - 1; index >= 0; index--) {
            WordStat stat = wordStats.get(index);
            String day = DateFormatter.formatDay(stat.getTime());
            if (!days.contains(day)) {
                if (days.size() >= 7) {
                    break;
                } else {
                    days.add(day);
                }
            }
            Integer counter = cacheDays.get(day);
            if (counter == null) {
                counter = 1;
            } else {
                counter++;
            }
            cacheDays.put(day, counter);
        }
        long now = System.currentTimeMillis();
        // Pass two looks up the seven days ending today, stepping back 86,400,000 ms per index;
        // index 6 is 518,400,000 ms, still within int range. Days counted in pass one that fall
        // outside this window are dropped. Worked example: three stats today and one two days ago
        // give "6"=3, "4"=1 and 0 for the rest.
        for (int index = 0; index < 7; index++) {
            String day = DateFormatter.formatDay(now - 24 * 3600 * 1000 * index);
            Integer val = cacheDays.get(day);
            if (val == null) {
                val = 0;
            }

            map.put(String.valueOf(6 - index), val);
        }

        return map;
    }

    /**
     * Holds one word and the millisecond time it was recorded, or last refreshed by
     * recordWordStat.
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
}
