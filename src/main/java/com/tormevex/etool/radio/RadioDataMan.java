/*
 * Keeps radio data in a single shared instance backed by the inherited preference store. It holds
 * two ordered id lists, play history and favorites, each saved as a JSON array, and stores each
 * radio's JSON under "radio_article_" plus its id. It also keeps the last radio and a cached mall
 * index. Network methods pass a URL and parameters to the inherited handle together with an
 * IHttpJsonConvert that turns the body into Radio, RadioCategory or Topic objects through Gson and
 * MapConverter; converters swallow exceptions and return what they built so far. Obtain the
 * instance through getDataMan, which loads both id lists before first use.
 */
package com.tormevex.etool.radio;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.RecentDataMan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RadioDataMan extends SuperDataMan {

    /**
     * The one instance, created lazily inside getDataMan.
     */
    private static RadioDataMan dataMan;
    /**
     * History ids, oldest first; addRadioQueue never appends an id that equals one already
     * present.
     */
    private List<String> radioQueue = new ArrayList<String>();
    /**
     * Favorite ids, oldest first; addFavorRadio moves a re-added id to the end.
     */
    private List<String> favorRadios = new ArrayList<String>();

    private RadioDataMan() {

    }

    /**
     * Synchronized so concurrent first calls cannot build two instances, and loadRadioQueue runs
     * once, right after construction.
     */
    public static synchronized RadioDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new RadioDataMan();
            dataMan.loadRadioQueue();
        }
        return dataMan;
    }

    /**
     * The flag defaults to 1 when never saved, so this is true only after saveInitRadioLib has
     * stored 0.
     */
    public boolean isInitRadioLib() {
        Integer initlib = getPref("radio_init_lib", Integer.valueOf(1));
        if (initlib == 0)
            return true;
        return false;
    }

    public void saveInitRadioLib() {
        savePref("radio_init_lib", Integer.valueOf(0));
    }



    /**
     * Reads the history and the favorites; a list that was never saved keeps its empty default.
     */
    public void loadRadioQueue() {
        String json = getPref("radio_article_history", "");
        if (!TextUtils.isEmpty(json)) {
            radioQueue = GsonHolder.getInstance().getGson().fromJson(json, List.class);
        }

        String favorJson = getPref("radio_article_favor", "");
        if (!TextUtils.isEmpty(favorJson)) {
            favorRadios = GsonHolder.getInstance().getGson().fromJson(favorJson, List.class);
        }
    }

    /**
     * contains uses equals, so case matters here, unlike the case-insensitive history navigation.
     */
    public boolean isFavor(String id) {
        return favorRadios.contains(id);
    }

    /**
     * Drops the first equal id, then rewrites the whole list as JSON.
     */
    public void removeFavor(String id) {
        favorRadios.remove(id);
        savePref("radio_article_favor", GsonHolder.getInstance().getGson().toJson(favorRadios));
    }



    /**
     * Walks ids from last to first, so the most recently added favorite comes first; ids with no
     * stored JSON under "radio_article_"+id are skipped, so the result can be shorter than
     * listFavorRadioSize.
     */
    public List<Radio> listFavorRadio() {
        List<Radio> articles = new ArrayList<>();

        for (int i = favorRadios.size() - 1; i >= 0; i--) {
            String rjson = getPref("radio_article_" + favorRadios.get(i), "");
            if (!TextUtils.isEmpty(rjson)) {
                Radio art = GsonHolder.getInstance().getGson().fromJson(rjson, Radio.class);
                articles.add(art);
            }
        }

        return articles;
    }

    /**
     * Counts ids, including any whose radio JSON is not stored.
     */
    public int listFavorRadioSize() {

        return favorRadios.size();
    }

    /**
     * The empty string is what loadRadioQueue treats as never saved, so the list stays empty on
     * the next load; per-id radio JSON is left in place.
     */
    public void clearFavorRadio() {
        savePref("radio_article_favor", "");
        favorRadios.clear();
    }

    /**
     * Removing before adding moves a repeat to the end: [a,b] plus a gives [b,a], and
     * listFavorRadio then lists a first.
     */
    public void addFavorRadio(String id) {
        if (favorRadios.contains(id)) {
            favorRadios.remove(id);
        }

        favorRadios.add(id);
        savePref("radio_article_favor", GsonHolder.getInstance().getGson().toJson(favorRadios));
    }

    /**
     * Same newest-first walk as listFavorRadio, over the history ids; missing JSON entries are
     * skipped.
     */
    public List<Radio> listHistoryRadio() {
        List<Radio> articles = new ArrayList<>();

        for (int i = radioQueue.size() - 1; i >= 0; i--) {
            String rjson = getPref("radio_article_" + radioQueue.get(i), "");
            if (!TextUtils.isEmpty(rjson)) {
                Radio art = GsonHolder.getInstance().getGson().fromJson(rjson, Radio.class);
                articles.add(art);
            }
        }

        return articles;
    }

    /**
     * Returns the entry right before the newest match of id, compared without case. For [a,b,c]
     * and id b, that is a. If id is the first entry or is absent, previd stays null and the toast
     * is shown.
     */
    public Radio listHistoryPrev(String id) {

        String previd = null;
        for (int i = radioQueue.size() - 1; i >= 0; i--) {
            String curid = radioQueue.get(i);

            if (curid.equalsIgnoreCase(id)) {
                if (i > 0)
                    previd = radioQueue.get(i - 1);
                break;
            }

        }

        Radio art = null;
        // A found previd whose JSON is missing also returns null, but without the toast.
        if (previd != null) {
            String rjson = getPref("radio_article_" + previd, "");
            if (!TextUtils.isEmpty(rjson)) {
                art = GsonHolder.getInstance().getGson().fromJson(rjson, Radio.class);
            }
        } else {
            ToastUtil.show("\u5df2\u7ecf\u662f\u7b2c\u4e00\u4e2a\u4e86");
        }


        return art;
    }

    /**
     * Mirror of listHistoryPrev: finds the newest case-insensitive match of id and returns the
     * entry right after it. For [a,b,c] and id b that is c; for c or an absent id, nextid stays
     * null and the toast is shown.
     */
    public Radio listHistoryNext(String id) {
        String nextid = null;
        int index = radioQueue.size() - 1;

        for (index = radioQueue.size()-1; index >= 0; index--) {
            if (radioQueue.get(index).equalsIgnoreCase(id)) {
                // index is at least 0 inside the loop, so the effective test is whether a later
                // entry exists.
                if ( (index+1) >=0 && (index+1) < radioQueue.size()) {
                    nextid = radioQueue.get(index+1);
                    break;
                }
                else {
                    break;
                }
            }
        }

        Radio art = null;
        // As in listHistoryPrev, a found id with no stored JSON yields null without a toast.
        if (nextid != null) {
            String rjson = getPref("radio_article_" + nextid, "");
            if (!TextUtils.isEmpty(rjson)) {
                art = GsonHolder.getInstance().getGson().fromJson(rjson, Radio.class);
            }
        } else {
            ToastUtil.show("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u4e2a\u4e86");
        }


        return art;
    }

    /**
     * Uses the same empty-string convention as clearFavorRadio; per-id radio JSON is kept.
     */
    public void clearRadioQueue() {
        savePref("radio_article_history", "");
        radioQueue.clear();
    }

    /**
     * Only a first sighting is appended, so replaying a radio does not move it; contains uses
     * equals, so ids differing only in case are both kept.
     */
    public void addRadioQueue(String id) {
        if (!radioQueue.contains(id)) {
            radioQueue.add(id);
            savePref("radio_article_history", GsonHolder.getInstance().getGson().toJson(radioQueue));
        }
    }

    /**
     * The id is queued before the JSON is written. If serializing throws, the id stays in history
     * with no stored JSON, and listHistoryRadio then skips it. For id 42 the key is
     * "radio_article_42".
     */
    public void saveRadio(Radio article) {
        try {
            addRadioQueue(String.valueOf(article.getId()));
            String json = GsonHolder.getInstance().getGson().toJson(article);
            savePref("radio_article_" + article.getId(), json);
        } catch (Exception e) {

        }
    }

    /**
     * Looks id up in the cached array under "radio_index_menus", defaulting to "[]". The array is
     * wrapped as {"datas":[...]} so MapConverter.toObject receives an object and its "datas" value
     * is read as a Radio list. [{"id":5}] becomes {"datas":[{"id":5}]}. The first radio with a
     * non-null id equal to the argument wins; no match or any error gives null.
     */
    public Radio getRadioByAll(Long id) {
        try {
            getDataMan();
            String pres =  getPref("radio_index_menus", "[]");
            Class clazz = Radio.class;
            String json = "{"+"\"datas\":"+pres+"}";
            Map<String,Object> res = MapConverter.toObject(clazz, new JSONObject(json));
            for (Radio r: (List<Radio>)res.get("datas")) {
                if (r.getId() != null && r.getId().equals(id)) {
                    return r;
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Sends no parameters; the converter parses the body into a HashMap and maps it to
     * RadioCategory objects, returning an empty list on any error.
     */
    public void listCategory(HttpModuleHandleListener moduleListener) {
        handle("http://radio-api.example/api/api.s?&h=QueryRadioCategoryIndexHandler", new HashMap<String, String>(), moduleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<Object> radiolist = new ArrayList<Object>();
                try {
                    Map mapjson = (Map) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    Class clazz = RadioCategory.class;
                    radiolist = MapConverter.toList(clazz, mapjson);
                } catch (Exception e) {

                }
                return radiolist;
            }
        });
    }

    /**
     * Same flow as listCategory, mapping to Topic.
     */
    public void listTopics(HttpModuleHandleListener moduleListener) {
        handle("http://radio-api.example/api/api.s?&h=QueryRadioTopicHandler", new HashMap<String, String>(), moduleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<Object> radiolist = new ArrayList<Object>();
                try {
                    Map mapjson = (Map) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    Class clazz = Topic.class;
                    radiolist = MapConverter.toList(clazz, mapjson);
                } catch (Exception e) {

                }
                return radiolist;
            }
        });
    }

    /**
     * Checks the cached index menus before the per-id stored JSON; returns null when neither has
     * the id or the stored JSON is malformed.
     */
    public Radio getRadio(Long radioId) {

        Radio radio = getRadioByAll(radioId);
        if (radio != null)
            return radio;

        String rjson = getPref("radio_article_" + radioId, "");
        Radio article = null;
        if (!TextUtils.isEmpty(rjson)) {
            try {
                article = GsonHolder.getInstance().getGson().fromJson(rjson, Radio.class);
            } catch (JsonSyntaxException e) {

            }
        }
        return article;
    }

    /**
     * Overwrites the single last-radio slot first, then calls RecentDataMan, so that call runs
     * after the new value is stored.
     */
    public void saveLastRadio(Radio radio) {
        savePref("radio_article_last", GsonHolder.getInstance().getGson().toJson(radio));
        RecentDataMan.getDataMan().saveRadioRecent();
    }

    /**
     * Returns null when nothing was saved or the stored JSON does not parse.
     */
    public Radio getLastRadioActicle() {
        String rjson = getPref("radio_article_last", "");
        Radio radio = null;
        if (!TextUtils.isEmpty(rjson)) {
            try {
                radio = GsonHolder.getInstance().getGson().fromJson(rjson, Radio.class);
            } catch (JsonSyntaxException e) {

            }
        }
        return radio;
    }



    /**
     * String.valueOf turns a null category into "null" before encoding. Parameters go as a
     * NameValuePair list here, not the HashMap used elsewhere. UTF-8 is always supported by Java,
     * so the catch does not run for this charset.
     */
    public void listMenu(String category, HttpModuleHandleListener moduleListener) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        try {
            list.add(new BasicNameValuePair("category", URLEncoder.encode(String.valueOf(category), "utf-8")));
        } catch (UnsupportedEncodingException e) {

        }
        handle("http://radio-api.example/api/api.s?h=QueryListenMenuHandler", list, moduleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<Object> radiolist = new ArrayList<Object>();
                try {
                    Map mapjson = (Map) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    Class clazz = Radio.class;
                    radiolist = MapConverter.toList(clazz, mapjson);
                } catch (Exception e) {

                }
                return radiolist;
            }
        });
    }
    /**
     * Same Radio list conversion as listMenu, with no parameters.
     */
    public void listIndex(HttpModuleHandleListener moduleListener) {
        handle("http://radio-api.example/api/api.s?&h=QueryRadioIndexHandler&audit=20160918", new HashMap<String, String>(), moduleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<Object> radiolist = new ArrayList<Object>();
                try {
                    Map mapjson = (Map) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    Class clazz = Radio.class;
                    radiolist = MapConverter.toList(clazz, mapjson);
                } catch (Exception e) {

                }
                return radiolist;
            }
        });
    }

    /**
     * A local hit from getRadio goes straight to onComplete with the id and never calls handle.
     * Otherwise the id travels in the query string, and the converter reads the "data" object. A
     * non-null result is saved, adding it to history and per-id JSON, so the next call for the
     * same id is answered locally. Any error gives null.
     */
    public void detailRadio(Long id, HttpModuleHandleListener moduleListener) {

        Radio radio = getRadio(id);
        if (radio != null) {
            moduleListener.onComplete(id, radio);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        handle("http://radio-api.example/api/api.s?id="+id+"&h=QueryDetailRadioHandler", params, moduleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                Radio radio = null;
                try {
                    Map mapjson = (Map) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    radio = (Radio) MapConverter.toObject(Radio.class, (Map<String, Object>) mapjson.get("data"));
                    if (radio != null) {
                        saveRadio(radio);
                    }
                } catch (Exception e) {
                    radio = null;
                }
                return radio;
            }
        });
    }

    /**
     * The encoded category is appended to the URL as code; the parameter map stays empty.
     */
    public void listRadioByCategory(String category, HttpModuleHandleListener moduleListener) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // Encoded as in listMenu, so a topic with spaces still makes a valid URL.
            category = URLEncoder.encode(String.valueOf(category), "utf-8");
        } catch (UnsupportedEncodingException e) {

        }
        handle("http://radio-api.example/api/api.s?&h=QueryRadioByMenuHandler&code="+category, params, moduleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<Object> radiolist = new ArrayList<Object>();
                try {
                    Map mapjson = (Map) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    Class clazz = Radio.class;
                    radiolist = MapConverter.toList(clazz, mapjson);
                } catch (Exception e) {

                }
                return radiolist;
            }
        });
    }

    /**
     * Rebuilds the mall index from the body cached by the mall fetchers. Radios come from the
     * whole map, then "tops" is copied over "datas" so the next toList call reads categories. The
     * result holds "datas" and "tops", or is empty when nothing is cached or parsing fails before
     * the puts.
     */
    public Map<String, Object> loadIndexCacheWithCategory() {
        String json = getPref("radio_mall_index_cache", "");
        Map<String, Object> res = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(json)) {
            try {

                Class clazz = Radio.class;
                Map mapjson = (Map) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                List<Radio> recentlyRadioList = MapConverter.toList(clazz, mapjson);

                // This must follow the radio conversion, since it overwrites the "datas" that call
                // just read.
                mapjson.put("datas", mapjson.get("tops"));
                clazz = RadioCategory.class;
                List<RadioCategory> list = MapConverter.toList(clazz, mapjson);

                list = MapConverter.toList(RadioCategory.class, mapjson);

                res.put("datas", recentlyRadioList);
                res.put("tops", list);
            } catch (Exception e) {

            }
        }
        return res;
    }

    /**
     * Returns only "datas", but caches the raw body under the same key as the other mall fetchers,
     * so loadIndexCacheWithCategory reads whichever fetch wrote last. The write runs through
     * BackgroundRunner and is skipped if conversion throws first; json is final so the task can
     * capture it.
     */
    public void listTinggeIndex(HttpModuleHandleListener moduleListener) {
        handle("http://radio-api.example/api/api.s?&h=QueryTinggeRadioMallHandler", new HashMap<String, String>(), moduleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(final String json) {
                Map<String, Object> res = new HashMap<String, Object>();
                try {

                    Class clazz = Radio.class;
                    Map mapjson = (Map) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    List<Radio> recentlyRadioList = MapConverter.toList(clazz, mapjson);


                    res.put("datas", recentlyRadioList);

                    BackgroundRunner.run(new BackgroundRunner.BackgroundTask() {
                        @Override
                        public void background() {
                            RadioDataMan.savePref("radio_mall_index_cache", json);
                        }
                    });

                } catch (Exception e) {

                }
                return res;
            }
        });
    }

    /**
     * Same flow as listTinggeIndex against its own handler, sharing the same cache key.
     */
    public void listTingliIndex(HttpModuleHandleListener moduleListener) {
        handle("http://radio-api.example/api/api.s?&h=QueryTingliRadioMallHandler", new HashMap<String, String>(), moduleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(final String json) {
                Map<String, Object> res = new HashMap<String, Object>();
                try {

                    Class clazz = Radio.class;
                    Map mapjson = (Map) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    List<Radio> recentlyRadioList = MapConverter.toList(clazz, mapjson);


                    res.put("datas", recentlyRadioList);

                    BackgroundRunner.run(new BackgroundRunner.BackgroundTask() {
                        @Override
                        public void background() {
                            RadioDataMan.savePref("radio_mall_index_cache", json);
                        }
                    });

                } catch (Exception e) {

                }
                return res;
            }
        });
    }

    /**
     * Splits the fresh body into radios and categories exactly as loadIndexCacheWithCategory does
     * with the cache. The raw body is cached only after both conversions succeed, so a body that
     * fails to parse never replaces the cached copy.
     */
    public void listIndexWithCategory(HttpModuleHandleListener moduleListener) {
        handle("http://radio-api.example/api/api.s?&h=QueryRadioMallHandler", new HashMap<String, String>(), moduleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(final String json) {
                Map<String,Object> res = new HashMap<String, Object>();
                try {

                    Class clazz = Radio.class;
                    Map mapjson = (Map) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    List<Radio> recentlyRadioList = MapConverter.toList(clazz, mapjson);

                    mapjson.put("datas", mapjson.get("tops"));
                    clazz = RadioCategory.class;
                    List<RadioCategory> list = MapConverter.toList(clazz, mapjson);


                    list = MapConverter.toList(RadioCategory.class, mapjson);

                    res.put("datas", recentlyRadioList);
                    res.put("tops", list);

                    BackgroundRunner.run(new BackgroundRunner.BackgroundTask() {
                        @Override
                        public void background() {
                            RadioDataMan.savePref("radio_mall_index_cache", json);
                        }
                    });

                } catch (Exception e) {

                }
                return res;
            }
        });
    }
}
